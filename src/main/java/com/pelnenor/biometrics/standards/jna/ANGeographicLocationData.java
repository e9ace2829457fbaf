/*
 * Mirrors a native geographic-location structure in raw memory so an ANGeographicLocation can be
 * handed to the native library and read back. doSetObject passes every field to a native create
 * call that fills this block. doGetObject reads each field back at hand-computed offsets, and
 * doDisposeContent hands the block to native dispose. The static padding widths feed both the size
 * passed to the constructor and every read offset, so both must change together.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANGeographicCoordinateSystem;
import com.pelnenor.biometrics.standards.ANGeographicLocation;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;

import java.util.Date;

public final class ANGeographicLocationData extends NStructure<ANGeographicLocation> {

	/**
	 * Gap after the 4-byte universal time flag at offset 0, before the 8-byte time value; the next
	 * three paddings copy this width and sit after each later presence flag.
	 */
	private static final int headerPadding;
	private static final int secondPadding;
	private static final int thirdPadding;
	private static final int fourthPadding;
	private static final int tailPadding;

	static {
		// Windows and ARM always get 4 bytes, so even with 4-byte pointers the time value lands at
		// offset 8 and every double at a multiple of 8.
		if (Platform.isWindows() || Platform.isARM()) {
			headerPadding = 4;
		} else {
			// Elsewhere the gap follows pointer size: (8 - 4) % 8 = 4 for 8-byte pointers, and (4
			// - 4) % 4 = 0 for 4-byte ones.
			headerPadding = (Native.POINTER_SIZE - 4) % Native.POINTER_SIZE;
		}
		secondPadding = headerPadding;
		thirdPadding = secondPadding;
		fourthPadding = thirdPadding;
		// Gap after the datum code so the string pointers start pointer-aligned; it uses the
		// pointer-size rule on every platform, so 32-bit Windows gets 4 above but 0 here.
		tailPadding = (Native.POINTER_SIZE - 4) % Native.POINTER_SIZE;
		// Binds this class's private native methods to the library before any of them can run.
		Native.register(ANGeographicLocationData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANGeographicLocationData() {
		// Only the total matters here; doGetObject reads each presence flag first and its padding
		// after it. With 8-byte pointers the total is 152 bytes, and with 4-byte pointers outside
		// Windows and ARM it is 112.
		super(headerPadding // padding
			+ 4 // universalTimeEntryPresent
			+ Long.SIZE / Byte.SIZE // universalTimeEntry
			+ secondPadding // padding
			+ 4 // latitudeDegreePresent
			+ Double.SIZE / Byte.SIZE // latitudeDegree
			+ Double.SIZE / Byte.SIZE // latitudeMinute
			+ Double.SIZE / Byte.SIZE // latitudeSecond
			+ thirdPadding // padding
			+ 4 // longitudeDegreePresent
			+ Double.SIZE / Byte.SIZE // longitudeDegree
			+ Double.SIZE / Byte.SIZE // longitudeMinute
			+ Double.SIZE / Byte.SIZE // longitudeSecond
			+ fourthPadding // padding
			+ 4 // elevationPresent
			+ Double.SIZE / Byte.SIZE // elevation
			+ 4 // geodeticDatumCode
			+ tailPadding // padding
			+ Native.POINTER_SIZE // otherGeodeticDatumCode
			+ Native.POINTER_SIZE // utmZone
			+ 4 // utmEasting
			+ 4 // utmNorthing
			+ Native.POINTER_SIZE // referenceText
			+ Native.POINTER_SIZE // otherSystemId
			+ Native.POINTER_SIZE // otherSystemValue
		);
	}

	private static native int ANGeographicLocationDispose(Pointer handle);

	public static void dispose(Pointer handle) {
		NResult.check(ANGeographicLocationDispose(handle));
	}

	@Override
	protected void doDisposeContent() {
		// The structure itself is the handle, so native dispose works on the same memory the
		// create call filled.
		dispose(this);
	}

	private static native int ANGeographicLocationCreateNEx(boolean universalTimeEntryPresent, long universalTimeEntry, boolean latitudeDegreePresent, double latitudeDegree, double latitudeMinute, double latitudeSecond, boolean longitudeDegreePresent, double longitudeDegree, double longitudeMinute, double longitudeSecond, boolean elevationPresent, double elevation, int geodeticDatumCode, HNString otherGeodeticDatumCode, HNString utmZone, int utmEasting, int utmNorthing, HNString referenceText, HNString otherSystemId, HNString otherSystemValue, ANGeographicLocationData handle);

	@Override
	protected void doSetObject(ANGeographicLocation value) {
		// Try-with-resources closes these temporary native strings after the create call returns,
		// so their handles need only last for that call.
		try (NStringWrapper otherGeodeticDatumCode = new NStringWrapper(value.getOtherGeodeticDatumCode());
			 NStringWrapper utmZone = new NStringWrapper(value.getUtmZone());
			 NStringWrapper referenceText = new NStringWrapper(value.getReferenceText());
			 NStringWrapper otherSystemId = new NStringWrapper(value.getOtherSystemId());
			 NStringWrapper otherSystemValue = new NStringWrapper(value.getOtherSystemValue());
		) {
			// An absent optional value is sent with its flag false and a filler: -1 for the time,
			// and 0.0 for the degree and elevation fields. Minutes and seconds are always sent as
			// they are. A null datum code throws NullPointerException at getValue(), and the last
			// argument is this block, which the native call fills.
			NResult.check(ANGeographicLocationCreateNEx(value.getUniversalTimeEntry() != null, value.getUniversalTimeEntry() != null ? NTypes.toNativeDate(value.getUniversalTimeEntry(), true) : -1, value.getLatitudeDegree() != null, value.getLatitudeDegree() != null ? value.getLatitudeDegree() : 0.0, value.getLatitudeMinute(), value.getLatitudeSecond(), value.getLongitudeDegree() != null, value.getLongitudeDegree() != null ? value.getLongitudeDegree() : 0.0, value.getLongitudeMinute(), value.getLongitudeSecond(), value.getElevation() != null, value.getElevation() != null ? value.getElevation() : 0.0, value.getGeodeticDatumCode().getValue(), otherGeodeticDatumCode.getHandle(), utmZone.getHandle(), value.getUtmEasting(), value.getUtmNorthing(), referenceText.getHandle(), otherSystemId.getHandle(), otherSystemValue.getHandle(), this));
		}
	}

	@Override
	protected ANGeographicLocation doGetObject() {
		// Worked offsets below assume 8-byte pointers. Only a flag of exactly 1 counts as present,
		// and an absent field becomes null whatever bytes are stored for it.
		boolean universalTimeEntryPresent = getInt(0) == 1;
		Date universalTimeEntry = universalTimeEntryPresent ? NTypes.toDate(getLong(headerPadding + 4), true) : null;
		boolean latitudeDegreePresent = getInt(headerPadding + 12) == 1;
		// The latitude flag is at 16, and after secondPadding the degree is at 4 + 16 + 4 = 24,
		// the minute at 32 and the second at 40; longitude repeats this pattern from 48.
		Double latitudeDegree = latitudeDegreePresent ? getDouble(headerPadding + 16 + secondPadding) : null;
		double latitudeMinute = getDouble(headerPadding + 16 + secondPadding + Double.SIZE / Byte.SIZE);
		double latitudeSecond = getDouble(headerPadding + 16 + secondPadding + 2 * (Double.SIZE / Byte.SIZE));
		boolean longitudeDegreePresent = getInt(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE)) == 1;
		Double longitudeDegree = longitudeDegreePresent ? getDouble(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding) : null;
		double longitudeMinute = getDouble(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + Double.SIZE / Byte.SIZE);
		double longitudeSecond = getDouble(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 2 * (Double.SIZE / Byte.SIZE));
		boolean elevationPresent = getInt(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 3 * (Double.SIZE / Byte.SIZE)) == 1;
		Double elevation = elevationPresent ? getDouble(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + fourthPadding) : null;
		// The datum code follows the elevation double at 88, so it is read at 96.
		ANGeographicCoordinateSystem geodeticDatumCode = ANGeographicCoordinateSystem.get(getInt(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + fourthPadding + Double.SIZE / Byte.SIZE));
		// String pointers start past the datum code and tailPadding, at 88 + 12 + 4 = 104, with
		// utmZone at 112.
		String otherGeodeticDatumCode = NTypes.toString(new HNString(getPointer(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + fourthPadding + 12 + tailPadding)));
		String utmZone = NTypes.toString(new HNString(getPointer(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + fourthPadding + 12 + tailPadding + Native.POINTER_SIZE)));
		// The two UTM ints at 120 and 124 fill one 8-byte slot, which keeps referenceText at 128
		// and the last two pointers at 136 and 144.
		int utmEasting = getInt(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + fourthPadding + 12 + tailPadding + 2 * Native.POINTER_SIZE);
		int utmNorthing = getInt(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + fourthPadding + 12 + tailPadding + 2 * Native.POINTER_SIZE + 4);
		String referenceText = NTypes.toString(new HNString(getPointer(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + fourthPadding + 12 + tailPadding + 2 * Native.POINTER_SIZE + 4 + 4)));
		String otherSystemId = NTypes.toString(new HNString(getPointer(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + fourthPadding + 12 + tailPadding + 3 * Native.POINTER_SIZE + 4 + 4)));
		String otherSystemValue = NTypes.toString(new HNString(getPointer(headerPadding + 16 + secondPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + thirdPadding + 3 * (Double.SIZE / Byte.SIZE) + 4 + fourthPadding + 12 + tailPadding + 4 * Native.POINTER_SIZE + 4 + 4)));
		return new ANGeographicLocation(universalTimeEntryPresent ? universalTimeEntry : null, latitudeDegreePresent ? latitudeDegree : null, latitudeMinute, latitudeSecond, longitudeDegreePresent ? longitudeDegree : null, longitudeMinute, longitudeSecond, elevationPresent ? elevation : null, geodeticDatumCode, otherGeodeticDatumCode, utmZone, utmEasting, utmNorthing, referenceText, otherSystemId, otherSystemValue);
	}
}
