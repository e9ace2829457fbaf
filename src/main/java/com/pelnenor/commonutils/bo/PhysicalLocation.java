/*
 * A job location entity with an id, a code, a name, a description and optional coordinates. It
 * only stores these values and derives nothing from them.
 */
package com.pelnenor.commonutils.bo;

/**
 * A job location that roster items can be assigned to.
 */
public class PhysicalLocation extends BaseTimestampEntity {

	private String description;

	private Long id;

	/**
	 * Boxed Double, so latitude and longitude can each be null, unlike the primitive coordinates
	 * of RestrictedLocation.
	 */
	private Double latitude;

	private String locationCode;

	private Double longitude;

	private String name;

	public String getDescription() {
		return description;
	}

	public Long getId() {
		return id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}
}
