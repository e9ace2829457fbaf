/*
 * Holds iris and pupil position values; toString prints irisX, irisY and irisR only.
 */
package com.rentevan.marvisauth;

public class IrisAnatomy {

	public int irisX;
	public int irisY;
	public int pupilX;
	public int irisR;

	@Override
	public String toString() {
		return "IrisAnatomy{" + "irisX=" + irisX + ", irisY=" + irisY + ", irisR=" + irisR + "}";
	}
}
