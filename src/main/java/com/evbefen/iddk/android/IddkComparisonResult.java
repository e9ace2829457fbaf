/*
 * Pairs an enrollment id with a float comparison distance, starting from an empty id and distance
 * 0.
 */
package com.evbefen.iddk.android;

public class IddkComparisonResult {

	private String enrollId;
	private float comparisonDistance;
	
	public IddkComparisonResult() {
		enrollId = "";
		comparisonDistance = 0;
	}

	public IddkComparisonResult(String id, float distance) {
		enrollId = id;
		comparisonDistance =  distance;
	}

	public float getDistance() {
		return comparisonDistance;
	}
	
	public String getEnrollId() {
		return enrollId;
	}
	
	public void setDistance(float distance) {
		this.comparisonDistance = distance;
	}
	
	public void setEnrollId(String id) {
		this.enrollId = id;
	}
	
	/**
	 * Writes the same field as setEnrollId, so either setter has the same effect.
	 */
	public void setID(String id) {
		this.enrollId = id;
	}
}
