package com.common.pos.api.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class ShellCommand {

	public static ShellCommand.CommandResult runSingle(String command, boolean isSU){
		return execute(new String[]{ command }, isSU, true);
	}
	

	public static ShellCommand.CommandResult runAll(String[] cammand, boolean isSU){
		return execute(cammand, isSU, true);
	}

	public static ShellCommand.CommandResult execCommand(String command, boolean isSU){
		return runSingle(command, isSU);
	}

	public static ShellCommand.CommandResult execCommands(String[] commands, boolean isSU){
		return runAll(commands, isSU);
	}

	/**
	 * Execute sh command, <br/>Don't run from the UI Thread
	 * @param cmds commands
	 * @param isSU if isSU is true will request super user 
	 * @param isNeedResponse isNeedResponse if is true will return the response message
	 * @return ShellCommand.CommandResult
	 */
	public static ShellCommand.CommandResult execute(String[] cmds, boolean isSU, boolean isNeedResponse){
		// A null or empty list returns result -1 with both messages null, and no process is
		// started.
		if (cmds == null || cmds.length == 0){
			return new ShellCommand.CommandResult(-1, null, null);
		}
		
		int result = -1;
		Process process = null;
		DataOutputStream os = null;
		BufferedReader successResult = null;
		BufferedReader errorResult = null;
		StringBuilder successMsg = null;
		StringBuilder errorMsg = null;
		try {
			// One shell runs all commands in turn, so a changed directory or variable carries over
			// to later commands.
			process = Runtime.getRuntime().exec(isSU ? "su" : "sh");
			os = new DataOutputStream(process.getOutputStream());
			for (String command : cmds) {
				if (command == null) continue;
				os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
			}
			// Without exit the shell keeps waiting for input, and waitFor would not return.
			os.writeBytes("exit\n");
			os.flush();
			// Both outputs are read before waitFor, the error output on a thread of its own: a
			// pipe left full blocks the shell, and it would never exit.
			successMsg = new StringBuilder();
			errorMsg = new StringBuilder();
			successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
			errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			final BufferedReader errorLines = errorResult;
			final StringBuilder errorText = errorMsg;
			Thread errorReader = new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						String s;
						while ((s = errorLines.readLine()) != null){ errorText.append(s); }
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			errorReader.start();
			String s;
			// Lines are appended with no separator, so line breaks are lost.
			while ((s = successResult.readLine()) != null){ successMsg.append(s); }
			errorReader.join();
			// Result stays -1 if starting the shell, writing to it or reading from it throws.
			result = process.waitFor();
			if (!isNeedResponse){
				successMsg = null;
				errorMsg = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if (os != null) { 
					os.close(); 
				}
				if (successResult != null){ 
					successResult.close(); 
				}
				if (errorResult != null){
					errorResult.close();
				}
			} catch (IOException e){ 
				e.printStackTrace(); 
			}
			if (process != null) { 
				process.destroy(); 
			}
		}
		
		// Both messages are null when isNeedResponse is false.
		return new ShellCommand.CommandResult(
				result, 
				successMsg == null ? null : successMsg.toString(),
				errorMsg != null ? errorMsg.toString() : null);
	}
	
	public static class CommandResult{

		public int result;
		public String successMsg;
		public String errorMsg;
		
		public CommandResult(int result, String successMsg, String errorMsg){
			this.result = result;
			this.successMsg = successMsg;
			this.errorMsg = errorMsg;
		}
	}

}
