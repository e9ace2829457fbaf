/*
 * Describes one restricted location as a bean: its centre by latitude and longitude, its radius, a
 * bypass flag and an optional assigned person. No method here computes a distance or applies the
 * bypass; the class only stores the values.
 */
package com.pelnenor.commonutils.bo;

/**
 * A place that events may be recorded at only within the radius (meters) of its coordinates;
 * assignedUserId limits it to one person.
 */
public class RestrictedLocation {

	private String address;

	/**
	 * Defaults to false until setAllowBypass(true) is called.
	 */
	private boolean allowBypass;

	/**
	 * Boxed Long, so it can be null, unlike the primitive locationId.
	 */
	private Long assignedUserId;

	private String description;

	private double latitude;

	private long locationId;

	private double longitude;

	private String name;

	/**
	 * Meters as a whole long, e.g. 150 covers points up to 150 m from the centre; it defaults to
	 * 0.
	 */
	private long radius;

	public String getAddress() {
		return address;
	}

	public boolean isAllowBypass() {
		return allowBypass;
	}

	public Long getAssignedUserId() {
		return assignedUserId;
	}

	public String getDescription() {
		return description;
	}

	public double getLatitude() {
		return latitude;
	}

	public long getLocationId() {
		return locationId;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public long getRadius() {
		return radius;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAllowBypass(boolean allowBypass) {
		this.allowBypass = allowBypass;
	}

	public void setAssignedUserId(Long assignedUserId) {
		this.assignedUserId = assignedUserId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRadius(long radius) {
		this.radius = radius;
	}
}
