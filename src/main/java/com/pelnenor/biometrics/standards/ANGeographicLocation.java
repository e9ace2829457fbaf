/*
 * Holds a capture time and place in sixteen private final fields, set once by the constructor and
 * exposed only through getters. Of the numeric values only the two degrees and the elevation are
 * boxed. Minutes, seconds and UTM easting and northing are primitives that always hold a number.
 * The static block binds the native type query and pairs the class with ANGeographicLocationData
 * through NTypeMap.addStructure.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANGeographicLocationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.util.Date;

/**
 * Where and when a record was captured. A null time, degree or elevation is absent.
 */
public final class ANGeographicLocation {

	static {
		Native.register(ANGeographicLocation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANGeographicLocationTypeOf(phType);
			}
		}, ANGeographicLocation.class, ANGeographicLocationData.class);
	}

	private static native int ANGeographicLocationTypeOf(HNObjectByReference phType);

	/**
	 * The Date is kept as the same object the caller passed, and getUniversalTimeEntry returns it
	 * unchanged. Calling setTime on either reference therefore alters what this location reports,
	 * even though the field is final.
	 */
	private final Date universalTimeEntry;
	private final Double latitudeDegree;
	private final double latitudeMinute;
	private final double latitudeSecond;
	private final Double longitudeDegree;
	private final double longitudeMinute;
	private final double longitudeSecond;
	private final Double elevation;
	private final ANGeographicCoordinateSystem geodeticDatumCode;
	private final String otherGeodeticDatumCode;
	private final String utmZone;
	private final int utmEasting;
	private final int utmNorthing;
	private final String referenceText;
	private final String otherSystemId;
	private final String otherSystemValue;

	/**
	 * No argument is checked: null strings, a null datum code and any numbers are stored exactly
	 * as passed.
	 */
	public ANGeographicLocation(Date universalTimeEntry, Double latitudeDegree, double latitudeMinute, double latitudeSecond, Double longitudeDegree, double longitudeMinute, double longitudeSecond, Double elevation, ANGeographicCoordinateSystem geodeticDatumCode, String otherGeodeticDatumCode, String utmZone, int utmEasting, int utmNorthing, String referenceText, String otherSystemId, String otherSystemValue) {
		this.universalTimeEntry = universalTimeEntry;
		this.latitudeDegree = latitudeDegree;
		this.latitudeMinute = latitudeMinute;
		this.latitudeSecond = latitudeSecond;
		this.longitudeDegree = longitudeDegree;
		this.longitudeMinute = longitudeMinute;
		this.longitudeSecond = longitudeSecond;
		this.elevation = elevation;
		this.geodeticDatumCode = geodeticDatumCode;
		this.otherGeodeticDatumCode = otherGeodeticDatumCode;
		this.utmZone = utmZone;
		this.utmEasting = utmEasting;
		this.utmNorthing = utmNorthing;
		this.referenceText = referenceText;
		this.otherSystemId = otherSystemId;
		this.otherSystemValue = otherSystemValue;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANGeographicLocationTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}


	public Date getUniversalTimeEntry() {
		return universalTimeEntry;
	}

	/**
	 * Returns null when no degree was given; assigning the result to a primitive double then
	 * throws NullPointerException through auto-unboxing.
	 */
	public Double getLatitudeDegree() {
		return latitudeDegree;
	}

	/**
	 * Primitive, so the value is always a number, 0.0 included, and never null.
	 */
	public double getLatitudeMinute() {
		return latitudeMinute;
	}

	public double getLatitudeSecond() {
		return latitudeSecond;
	}

	public Double getLongitudeDegree() {
		return longitudeDegree;
	}

	public double getLongitudeMinute() {
		return longitudeMinute;
	}

	public double getLongitudeSecond() {
		return longitudeSecond;
	}

	/**
	 * Same unboxing rule as the degree getters: test for null before using the result as a double.
	 */
	public Double getElevation() {
		return elevation;
	}

	public ANGeographicCoordinateSystem getGeodeticDatumCode() {
		return geodeticDatumCode;
	}

	public String getOtherGeodeticDatumCode() {
		return otherGeodeticDatumCode;
	}

	public String getUtmZone() {
		return utmZone;
	}

	/**
	 * Easting and northing are plain ints with no absent state; whatever int the constructor
	 * received is returned.
	 */
	public int getUtmEasting() {
		return utmEasting;
	}

	public int getUtmNorthing() {
		return utmNorthing;
	}

	public String getReferenceText() {
		return referenceText;
	}

	public String getOtherSystemId() {
		return otherSystemId;
	}

	public String getOtherSystemValue() {
		return otherSystemValue;
	}

}
