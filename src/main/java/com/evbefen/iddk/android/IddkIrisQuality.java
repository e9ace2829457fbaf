/*
 * Pairs two iris-quality figures, a total score and a usable area, each held as a signed Java byte
 * (-128 to 127) and defaulting to zero.
 */
package com.evbefen.iddk.android;

public class IddkIrisQuality {

	/* IrisQuality */
	private byte totalScore;
	private byte usableArea;

	public IddkIrisQuality(){
		totalScore = 0;
		usableArea = 0;
	}

	public IddkIrisQuality(byte totalScore, byte usableArea){
		this.totalScore = totalScore;
		this.usableArea = usableArea;
	}

	public byte getTotalScore() {
		return totalScore;
	}

	public byte getUsableArea() {
		return usableArea;
	}

	public void setTotalScore(byte totalScore) {
		this.totalScore = totalScore;
	}

	public void setUsableArea(byte usableArea) {
		this.usableArea = usableArea;
	}

}
