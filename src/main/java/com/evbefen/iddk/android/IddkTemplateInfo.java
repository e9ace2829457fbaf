/*
 * Filled through setters only, one field at a time. The counts are bytes, so a value above 127 is
 * stored negative. totalIrisCount is set on its own rather than summed from the three per-side
 * counts.
 */
package com.evbefen.iddk.android;

/**
 * What the device reports about an iris template.
 */
public class IddkTemplateInfo {
	private int templateVersion;
	private int creatorVersion;
	private byte leftIrisCount;
	private byte rightIrisCount;
	private byte unknownIrisCount;
	private byte totalIrisCount;

	public void setTemplateVersion(int templateVersion) {
		this.templateVersion = templateVersion;
	}

	public void setCreatorVersion(int creatorVersion) {
		this.creatorVersion = creatorVersion;
	}

	public void setLeftIrisCount(byte leftIrisCount) {
		this.leftIrisCount = leftIrisCount;
	}

	public void setRightIrisCount(byte rightIrisCount) {
		this.rightIrisCount = rightIrisCount;
	}

	public void setUnknownIrisCount(byte unknownIrisCount) {
		this.unknownIrisCount = unknownIrisCount;
	}

	public void setTotalIrisCount(byte totalIrisCount) {
		this.totalIrisCount = totalIrisCount;
	}
}
