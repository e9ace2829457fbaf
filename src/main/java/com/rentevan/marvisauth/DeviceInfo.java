/*
 * Scanner details that Init fills natively and copies to callers.
 */
package com.rentevan.marvisauth;

public class DeviceInfo
{
	 public String Make;
	 public String Model;
	 public String SerialNo;
	 public String Firmware;
	 public int	Width;
	 public int	Height;
	 public int	DPI;
}
