package com.evbefen.driver;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * Log information to file
 */
public class UsbLog {

	public static final String TAG = "USB Controller";
	private static final String LOG_PATH = "/evbefen/logs/";
	public static boolean enableLog = false;
	/**
	 * Bit mask of LEVEL_ values, where 0 logs every level. For example, 5 passes LEVEL_DRIVER and
	 * LEVEL_IDDK messages, but never LEVEL_ALL messages.
	 */
	static int logLevel = 0;
	
	public static final int LEVEL_ALL = 0; // Log everything
	public static final int LEVEL_DRIVER = 1; // Log USB driver
	public static final int LEVEL_FIRMWARE = 2; // Log firmware
	public static final int LEVEL_IDDK = 4; // Log IDDK
	public static final int LEVEL_APPLICATION = 8; // Log application	

	/**
	 * Enable Log
	 */
	public static void enableLog() {

		enableLog = true;
	}

	/**
	 * Disable Log
	 */
	public static void disableLog() {

		enableLog = false;
	}

	/**
	 * Write log to log file
	 * 
	 * @param log - log data
	 * @param level - log level of the message
	 */
	public static void writeToFile(Object log, int level) {
		
		if (!enableLog)
			return; // Disable log
			
		if(logLevel != 0) // 0 logs everything
		{
			if ((level & logLevel) == 0) {
				return;
			}
		}

		Calendar cal = Calendar.getInstance();
		int second = cal.get(Calendar.SECOND);
		int minute = cal.get(Calendar.MINUTE);
		// HOUR is the 12-hour clock, so the time stamp has no AM/PM. MONTH is zero-based, so file
		// names use 0 for January.
		int hour = cal.get(Calendar.HOUR);
		int date = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		
		String extstorage = Environment.getExternalStorageDirectory().getPath();
		String logPath = extstorage + LOG_PATH;
		// One file per calendar day under external storage. Writes from the same day go to the
		// same file.
		String logFilePath = logPath + "Log_" + date + "_" + month + "_" + year + ".txt";		
		File logFolder = new File(logPath);
		
		if (!logFolder.exists()) {
			writeToLogCat("LOG_PATH not existed !");
			
			if(!logFolder.mkdirs()) {
				writeToLogCat("Failed to create log directory !");
				return;
			}
			
			writeToLogCat("Create log directory ok !");
		}

		// Write log to file
		try {
			File logFile = new File(logFilePath);
			if (!logFile.exists()) {
				if(!logFile.createNewFile()) {
					writeToLogCat("Cannot create file!");
				}
			}

			// Write log file, true to set append to file flag
			FileOutputStream fos = new FileOutputStream(logFile, true);
			OutputStreamWriter oSw = new OutputStreamWriter(fos);		
			
			oSw.append(hour + ":"+  minute + ":" + second + ":" + log + "\n");

			// Close the stream

			oSw.close();
			fos.close();
		} catch (Exception e) {
			
			writeToLogCat("Failed to create log file !");
		}

	}

	/**
	 * Write log to logcat
	 * 
	 * @param message - message need to show
	 */
	public static void writeToLogCat(Object message) {
		
		if(!enableLog)
			return;
		
		String.valueOf(message);
	}	
	
	/**
	 * Clean log file
	 */
	public static void clearFile() {
		
		if(!enableLog)
			return;
		
		// Only today's file is emptied, and only if it exists. The constructor calls this, so each
		// new controller starts the day's log empty.
		Calendar cal = Calendar.getInstance();    
		int date = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		
		String extstorage = Environment.getExternalStorageDirectory().getPath();
		String logPath = extstorage + LOG_PATH;
		String logFilePath = logPath + "Log_" + date + "_" + month + "_" + year + ".txt";
		File logFolder = new File(logPath);
		
		writeToLogCat(logPath);
		
		
		if (logFolder.exists()) {
			try {
				File logFile = new File(logFilePath);
				
				writeToLogCat(logFilePath);				
				
				if(logFile.exists()) {
					// Opening with append false truncates the file to zero length.
					FileOutputStream fOut = new FileOutputStream(logFile, false);
					OutputStreamWriter oSw = new OutputStreamWriter(fOut);					 
					oSw.close();					
					fOut.close();
					
					writeToLogCat("Clear log file successfully!");				
				}
			}
			catch(Exception e) {
				
				writeToLogCat("Failed to clear log file !");
			}
		}
	}
}
