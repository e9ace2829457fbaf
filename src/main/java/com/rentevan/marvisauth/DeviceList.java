/*
 * Holds one device model name for the supported and connected lists.
 */
package com.rentevan.marvisauth;

public class DeviceList 
{
	 public String Model;
}
