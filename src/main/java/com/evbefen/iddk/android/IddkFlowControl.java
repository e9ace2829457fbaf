/*
 * Holds one UART flow-control setting, either none or hardware, checking each requested number
 * against usableIndex before storing it and rendering it by constant name.
 */
package com.evbefen.iddk.android;

//UART flow control method
public class IddkFlowControl extends IddkValue {
	private static final long serialVersionUID = 5342450180095821426L;
	
	public static final int IDDK_UART_FC_NONE = 0x0;
	public static final int IDDK_UART_FC_HW = 0x1;
	
	private int[] usableIndex = {0x0, 0x1};
	
	public IddkFlowControl(){
		value = IDDK_UART_FC_NONE;
	}

	/**
	 * If isIndexUsable throws IddkException, the stack trace is printed and the assignment is
	 * skipped, so construction never fails on a bad number.
	 */
	public IddkFlowControl(int v){
		try {
			isIndexUsable(usableIndex, v, "IddkFlowControl invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}

	public void setValue(int v) {
		try {
			isIndexUsable(usableIndex, v, "IddkFlowControl invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	public String toString(){
		String str = "";
		
		switch(value){
			case IDDK_UART_FC_NONE:{
				str = "IDDK_UART_FC_NONE";
			}
			break;
			case IDDK_UART_FC_HW:{
				str = "IDDK_UART_FC_HW";
			}
			break;
			default:{
				str = "Invalid value";
			}
		}
		
		return str;
	}
		
}
