/*
 * Moves an ANSegmentGeographicLocation between Java and a native structure that mixes pointers,
 * presence flags, doubles and ints, so every field offset depends on the pointer width.
 * doSetObject turns each nullable Double into a flag plus a value, wraps the six strings, and lets
 * the native create function fill this memory. doGetObject walks the same layout with a running
 * offset and turns any flag other than 1 back into null. X, Y and Z enter both the size and the
 * offsets, so that one layout fits both 4-byte and 8-byte pointers.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANGeographicCoordinateSystem;
import com.pelnenor.biometrics.standards.ANSegmentGeographicLocation;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANSegmentGeographicLocationData extends NStructure<ANSegmentGeographicLocation> {

	static {
		Native.register(ANSegmentGeographicLocationData.class, NBiometrics.NATIVE_LIBRARY);
	}

	private static final int Y = 4;
	/**
	 * X is 4 with 8-byte pointers and 0 with 4-byte pointers. doGetObject skips X + Y bytes after
	 * the datum code int so that the next pointer falls on a pointer boundary.
	 */
	private static final int X = Native.POINTER_SIZE - Y;
	/**
	 * With 8-byte pointers this is (40 + 12 + 4) % 8 = 0, and with 4-byte pointers (20 + 12 + 0) %
	 * 8 = 0, so it adds nothing to the size on either width.
	 */
	private static final int Z = (Native.POINTER_SIZE * 5 + 12 + X) % 8;

	public static void dispose(Pointer pointer) {
		NResult.check(ANSegmentGeographicLocationDispose(pointer));
	}

	public ANSegmentGeographicLocationData() {
		// The sum is 152 bytes with 8-byte pointers (56 for seven pointers, then 84, X = 4, 8 and
		// Z = 0) and 120 bytes with 4-byte pointers. In each case this is exactly where
		// doGetObject's last pointer slot ends.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE + 84 + X + Native.POINTER_SIZE + Native.POINTER_SIZE + 8 + Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE + Z);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ANSegmentGeographicLocation doGetObject() {
		long offset = 0;
		Pointer segmentIdentifierList = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer cellPhoneTowerCode = getPointer(offset);
		offset += Native.POINTER_SIZE;
		// Each presence flag is an int followed by padding, so the offset moves 8 bytes to reach
		// the aligned double; only the value 1 counts as present.
		boolean isLatitudeDegreePresent = getInt(offset) == 1;
		offset += 8;
		// When the flag is off, the degree is not read but the offset still advances past it,
		// which keeps the minute and second reads in place; the missing degree becomes null.
		Double latitudeDegree = null;
		if (isLatitudeDegreePresent) {
			latitudeDegree = getDouble(offset);
		}
		offset += 8;
		double latitudeMinute = getDouble(offset);
		offset += 8;
		double latitudeSecond = getDouble(offset);
		offset += 8;
		boolean isLongitudeDegreePresent = getInt(offset) == 1;
		offset += 8;
		Double longitudeDegree = null;
		if (isLongitudeDegreePresent) {
			longitudeDegree = getDouble(offset);
		}
		offset += 8;
		double longitudeMinute = getDouble(offset);
		offset += 8;
		double longitudeSecond = getDouble(offset);
		offset += 8;
		boolean isElevationPresent = getInt(offset) == 1;
		offset += 8;
		Double elevation = null;
		if (isElevationPresent) {
			elevation = getDouble(offset);
		}
		offset += 8;
		// After the datum code the offset jumps X + Y bytes: 8 on 64-bit, going from 96 to 104
		// (the int plus padding), or 4 on 32-bit, going from 88 to 92.
		ANGeographicCoordinateSystem geodeticDatumCode = ANGeographicCoordinateSystem.get(getInt(offset));
		offset += X + Y;
		Pointer otherGeoDeticDatumCode = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer utmZone = getPointer(offset);
		offset += Native.POINTER_SIZE;
		// The two UTM ints fill one 8-byte span with no padding between them, so the pointer after
		// them stays aligned.
		int utmEasting = getInt(offset);
		offset += 4;
		int utmNorthing = getInt(offset);
		offset += 4;
		Pointer referenceText = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer otherSystemIdentifier = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer otherSystemDetermination = getPointer(offset);
		NArray segmentIdentifierListArray = NObject.fromHandle(new HNObject(segmentIdentifierList), false, false, NArray.class);
		String cellPhoneTowerCodeStr = NTypes.toString(new HNString(cellPhoneTowerCode));
		String otherGeoDeticDatumCodeStr = NTypes.toString(new HNString(otherGeoDeticDatumCode));
		String utmZoneStr = NTypes.toString(new HNString(utmZone));
		String referenceTextStr = NTypes.toString(new HNString(referenceText));
		String otherSystemIdentifierStr = NTypes.toString(new HNString(otherSystemIdentifier));
		String otherSystemDeterminationStr = NTypes.toString(new HNString(otherSystemDetermination));
		return new ANSegmentGeographicLocation(segmentIdentifierListArray, cellPhoneTowerCodeStr, latitudeDegree, latitudeMinute, latitudeSecond, longitudeDegree, longitudeMinute, longitudeSecond, elevation, geodeticDatumCode, otherGeoDeticDatumCodeStr, utmZoneStr, utmEasting, utmNorthing, referenceTextStr, otherSystemIdentifierStr, otherSystemDeterminationStr);
	}

	@Override
	protected void doSetObject(ANSegmentGeographicLocation geographicLocation) {
		// Each string wrapper is closed when the block exits, after the native call has returned.
		try (
				NStringWrapper cellPhoneTowerCode = new NStringWrapper(geographicLocation.cellPhoneTowerCode);
				NStringWrapper otherGeodeticDatumCode = new NStringWrapper(geographicLocation.otherGeodeticDatumCode);
				NStringWrapper utmZone = new NStringWrapper(geographicLocation.utmZone);
				NStringWrapper referenceText = new NStringWrapper(geographicLocation.referenceText);
				NStringWrapper otherSystemId = new NStringWrapper(geographicLocation.otherSystemId);
				NStringWrapper otherSystemValue = new NStringWrapper(geographicLocation.otherSystemValue);
				) {
			// Each nullable Double is sent as a 1/0 flag plus a value, with 0.0 as filler when it
			// is null, which mirrors the flag test in doGetObject. geodeticDatumCode is
			// dereferenced, so a null code throws NullPointerException here before the native call
			// runs.
			NResult.check(ANSegmentGeographicLocationCreateInternal(
					NObject.toHandle(geographicLocation.segmentIdentifierList),
					cellPhoneTowerCode.getHandle(),
					geographicLocation.latitudeDegree != null ? 1 : 0,
							geographicLocation.latitudeDegree != null ? geographicLocation.latitudeDegree : 0.0,
							geographicLocation.latitudeMinute,
							geographicLocation.latitudeSecond,
							geographicLocation.longitudeDegree != null ? 1 : 0,
									geographicLocation.longitudeDegree != null ? geographicLocation.longitudeDegree : 0.0,
									geographicLocation.longitudeMinute,
									geographicLocation.longitudeSecond,
									geographicLocation.elevation != null ? 1 : 0,
											geographicLocation.elevation != null ? geographicLocation.elevation : 0.0,
											geographicLocation.geodeticDatumCode.getValue(),
											otherGeodeticDatumCode.getHandle(),
											utmZone.getHandle(),
											geographicLocation.utmEasting,
											geographicLocation.utmNorthing,
											referenceText.getHandle(),
											otherSystemId.getHandle(),
											otherSystemValue.getHandle(),
											this));
		}
	}

	private static native int ANSegmentGeographicLocationDispose(Pointer pointer);

	/**
	 * The parameter order here sets what the native function receives positionally, so the
	 * argument list in doSetObject has to follow it exactly.
	 */
	private static native int ANSegmentGeographicLocationCreateInternal(
			HNObject segmentIdentifierList,
			HNString cellPhoneTowerCode,
			int isLatitudeDegreePresent,
			double latitudeDegree,
			double latitudeMinute,
			double latitudeSecond,
			int isLongitudeDegreePresent,
			double longitudeDegree,
			double longitudeMinute,
			double longitudeSecond,
			int isElevationPresent,
			double elevation,
			int geodeticDatumCode,
			HNString otherGeodeticDatumCode,
			HNString utmZone,
			int utmEasting,
			int utmNorthing,
			HNString referenceText,
			HNString otherSystemId,
			HNString otherSystemValue,
			ANSegmentGeographicLocationData output);

}
