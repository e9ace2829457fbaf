/*
 * Holds location data for a set of voice segments. The data comes in several forms: a cell tower
 * code, latitude and longitude split into degree, minute and second, elevation, a datum code with
 * a free-text alternative, UTM zone, easting and northing, and free-text reference and
 * other-system fields. The constructor stores every argument unchecked. The static block registers
 * this class and ANSegmentGeographicLocationData with NTypeMap through a type-of callback, and
 * nativeTypeOf returns the native type as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSegmentGeographicLocationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Where the voice segments listed in segmentIdentifierList were recorded. A null degree or elevation is absent.
 */
public final class ANSegmentGeographicLocation {

	static {
		Native.register(ANSegmentGeographicLocation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANSegmentGeographicLocationTypeOf(phType);
			}
		}, ANSegmentGeographicLocation.class, ANSegmentGeographicLocationData.class);
	}

	private static native int ANSegmentGeographicLocationTypeOf(HNObjectByReference phType);

	/**
	 * The constructor stores the NArray reference, not a copy.
	 */
	public NArray segmentIdentifierList;
	public String cellPhoneTowerCode;
	/**
	 * Degrees are a boxed Double, but minutes and seconds are primitive doubles that always hold a
	 * number. A caller who has only degrees must still pass minute and second values, for example
	 * 0.0.
	 */
	public Double latitudeDegree;
	public double latitudeMinute;
	public double latitudeSecond;
	public Double longitudeDegree;
	public double longitudeMinute;
	public double longitudeSecond;
	public Double elevation;
	public ANGeographicCoordinateSystem geodeticDatumCode;
	public String otherGeodeticDatumCode;
	public String utmZone;
	/**
	 * Easting and northing are ints, so they hold whole numbers only.
	 */
	public int utmEasting;
	public int utmNorthing;
	public String referenceText;
	public String otherSystemId;
	public String otherSystemValue;

	/**
	 * Seventeen parameters in field order. Same-typed neighbours, such as the int easting and
	 * northing or the three trailing Strings, can be swapped without a compile error.
	 */
	public ANSegmentGeographicLocation(NArray segmentIdentifierList, String cellPhoneTowerCode, Double latitudeDegree, double latitudeMinute, double latitudeSecond, Double longitudeDegree, double longitudeMinute, double longitudeSecond, Double elevation, ANGeographicCoordinateSystem geodeticDatumCode, String otherGeodeticDatumCode, String utmZone, int utmEasting, int utmNorthing, String referenceText, String otherSystemId, String otherSystemValue) {
		this.segmentIdentifierList = segmentIdentifierList;
		this.cellPhoneTowerCode = cellPhoneTowerCode;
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
		NResult.check(ANSegmentGeographicLocationTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			// hValue is cleared after wrapping, so the finally block unrefs the raw handle only
			// when fromHandle threw.
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
