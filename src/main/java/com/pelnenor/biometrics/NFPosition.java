/*
 * Maps native finger and palm position codes to constants and splits several-finger positions into
 * their single-finger parts. Single fingers use 1 to 10, plain several-finger captures 13 to 15,
 * palms 20 to 28 and the other several-finger positions 100 to 113, with gaps between, so lookup
 * goes by value. getParts holds the split, which isTwoFingers counts and getAvailableParts
 * filters. Loading the enum binds its native type function to the biometrics library and registers
 * it in NTypeMap.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Finger and palm positions: single fingers and palms by their standard codes (0-28), and
 * the several-finger positions, which are made of single-finger parts.
 */
public enum NFPosition implements NEnum {

	UNKNOWN(0),

	RIGHT_THUMB(1),

	RIGHT_INDEX_FINGER(2),

	RIGHT_MIDDLE_FINGER(3),

	RIGHT_RING_FINGER(4),

	RIGHT_LITTLE_FINGER(5),

	LEFT_THUMB(6),

	LEFT_INDEX_FINGER(7),

	LEFT_MIDDLE_FINGER(8),

	LEFT_RING_FINGER(9),

	LEFT_LITTLE_FINGER(10),

	PLAIN_RIGHT_FOUR_FINGERS(13),

	PLAIN_LEFT_FOUR_FINGERS(14),

	PLAIN_THUMBS(15),

	UNKNOWN_PALM(20),

	RIGHT_WRITERS_PALM(22),

	LEFT_WRITERS_PALM(24),

	RIGHT_LOWER_PALM(25),

	RIGHT_UPPER_PALM(26),

	LEFT_LOWER_PALM(27),

	LEFT_UPPER_PALM(28),

	UNKNOWN_TWO_FINGERS(100),

	UNKNOWN_THREE_FINGERS(101),

	UNKNOWN_FOUR_FINGERS(102),

	RIGHT_INDEX_MIDDLE_FINGERS(103),

	RIGHT_MIDDLE_RING_FINGERS(104),

	RIGHT_RING_LITTLE_FINGERS(105),

	LEFT_INDEX_MIDDLE_FINGERS(106),

	LEFT_MIDDLE_RING_FINGERS(107),

	LEFT_RING_LITTLE_FINGERS(108),

	RIGHT_INDEX_LEFT_INDEX_FINGERS(109),

	RIGHT_INDEX_MIDDLE_RING_FINGERS(110),

	RIGHT_MIDDLE_RING_LITTLE_FINGERS(111),

	LEFT_INDEX_MIDDLE_RING_FINGERS(112),

	LEFT_MIDDLE_RING_LITTLE_FINGERS(113),

	;

	private static native int NFPositionTypeOf(HNObjectByReference typeRef);

	/**
	 * Built from the constants; codes in the gaps, such as 11 or 21, have no entry here.
	 */
	private static final Map<Integer, NFPosition> lookup = NTypes.getEnumMap(NFPosition.class);

	static {
		Native.register(NFPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return NFPositionTypeOf(typeRef);
			}
		}, NFPosition.class);
	}

	public static NFPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFPositionTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private final int value;

	NFPosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * The single-finger parts of this position, of those in availableParts (all when it is null or
	 * empty). A single finger or a palm is its own only part; the parts of an unknown
	 * several-finger position are each UNKNOWN.
	 */
	public NFPosition[] getAvailableParts(NFPosition[] availableParts) {
		NFPosition[] parts = getParts();
		if (availableParts == null || availableParts.length == 0) {
			// A fresh array from getParts, so a caller may change it without affecting later
			// calls.
			return parts;
		}
		List<NFPosition> available = Arrays.asList(availableParts);
		List<NFPosition> result = new ArrayList<>();
		for (NFPosition part : parts) {
			// UNKNOWN parts are kept whatever availableParts holds. Example:
			// RIGHT_INDEX_MIDDLE_FINGERS with [RIGHT_MIDDLE_FINGER, LEFT_THUMB] gives
			// [RIGHT_MIDDLE_FINGER]; UNKNOWN_THREE_FINGERS with any non-empty list gives three
			// UNKNOWNs.
			if (part == UNKNOWN || available.contains(part)) {
				result.add(part);
			}
		}
		// The result keeps the order of getParts, not of availableParts, and may be empty.
		return result.toArray(new NFPosition[0]);
	}

	public boolean isTwoFingers() {
		// True for PLAIN_THUMBS, UNKNOWN_TWO_FINGERS and the two-finger positions 103 to 109;
		// four-finger, three-finger and single positions give false.
		return getParts().length == 2;
	}

	private NFPosition[] getParts() {
		// Parts run from index toward little finger and right hand before left; each call builds a
		// new array.
		switch (this) {
		case PLAIN_RIGHT_FOUR_FINGERS:
			return new NFPosition[] { RIGHT_INDEX_FINGER, RIGHT_MIDDLE_FINGER, RIGHT_RING_FINGER, RIGHT_LITTLE_FINGER };
		case PLAIN_LEFT_FOUR_FINGERS:
			return new NFPosition[] { LEFT_INDEX_FINGER, LEFT_MIDDLE_FINGER, LEFT_RING_FINGER, LEFT_LITTLE_FINGER };
		case PLAIN_THUMBS:
			return new NFPosition[] { RIGHT_THUMB, LEFT_THUMB };
		case UNKNOWN_TWO_FINGERS:
			return new NFPosition[] { UNKNOWN, UNKNOWN };
		case UNKNOWN_THREE_FINGERS:
			return new NFPosition[] { UNKNOWN, UNKNOWN, UNKNOWN };
		case UNKNOWN_FOUR_FINGERS:
			return new NFPosition[] { UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN };
		case RIGHT_INDEX_MIDDLE_FINGERS:
			return new NFPosition[] { RIGHT_INDEX_FINGER, RIGHT_MIDDLE_FINGER };
		case RIGHT_MIDDLE_RING_FINGERS:
			return new NFPosition[] { RIGHT_MIDDLE_FINGER, RIGHT_RING_FINGER };
		case RIGHT_RING_LITTLE_FINGERS:
			return new NFPosition[] { RIGHT_RING_FINGER, RIGHT_LITTLE_FINGER };
		case LEFT_INDEX_MIDDLE_FINGERS:
			return new NFPosition[] { LEFT_INDEX_FINGER, LEFT_MIDDLE_FINGER };
		case LEFT_MIDDLE_RING_FINGERS:
			return new NFPosition[] { LEFT_MIDDLE_FINGER, LEFT_RING_FINGER };
		case LEFT_RING_LITTLE_FINGERS:
			return new NFPosition[] { LEFT_RING_FINGER, LEFT_LITTLE_FINGER };
		case RIGHT_INDEX_LEFT_INDEX_FINGERS:
			return new NFPosition[] { RIGHT_INDEX_FINGER, LEFT_INDEX_FINGER };
		case RIGHT_INDEX_MIDDLE_RING_FINGERS:
			return new NFPosition[] { RIGHT_INDEX_FINGER, RIGHT_MIDDLE_FINGER, RIGHT_RING_FINGER };
		case RIGHT_MIDDLE_RING_LITTLE_FINGERS:
			return new NFPosition[] { RIGHT_MIDDLE_FINGER, RIGHT_RING_FINGER, RIGHT_LITTLE_FINGER };
		case LEFT_INDEX_MIDDLE_RING_FINGERS:
			return new NFPosition[] { LEFT_INDEX_FINGER, LEFT_MIDDLE_FINGER, LEFT_RING_FINGER };
		case LEFT_MIDDLE_RING_LITTLE_FINGERS:
			return new NFPosition[] { LEFT_MIDDLE_FINGER, LEFT_RING_FINGER, LEFT_LITTLE_FINGER };
		// Single fingers, palms, UNKNOWN and UNKNOWN_PALM land here as their own only part, so
		// isTwoFingers is false for them.
		default:
			return new NFPosition[] { this };
		}
	}

}
