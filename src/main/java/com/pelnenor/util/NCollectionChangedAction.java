package com.pelnenor.util;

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

import java.util.EnumSet;
import java.util.Map;

/**
 * This enumeration defines possible actions when collection is changed.
 */
public enum NCollectionChangedAction implements NEnum {

	/**
	 * An item is added to collection.
	 */
	ADD(0),
	/**
	 * An item is removed from collection.
	 */
	REMOVE(1),
	/**
	 * An item is replaced in the collection.
	 */
	REPLACE(2),
	/**
	 * An item is moved within the collection.
	 */
	MOVE(3),
	/**
	 * The entire collection content changed.
	 */
	RESET(4);

	private static native int NCollectionChangedActionTypeOf(HNObjectByReference pType);

	static {
		// Binds the native type function. This runs before the type lookup is registered, because
		// nativeTypeIndex calls it.
		Native.register(NCollectionChangedAction.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return nativeTypeIndex(value);
			}
		}, NCollectionChangedAction.class);
	}

	/**
	 * Retrieves the native type handle of this enumeration into <i>pType</i>.
	 * @param pType Receives the native type handle.
	 * @return The native result code.
	 */
	static int nativeTypeIndex(HNObjectByReference pType) {
		return NCollectionChangedActionTypeOf(pType);
	}

	/**
	 * Must stay above the static block below, since static initializers run in textual order and
	 * that block fills this map.
	 */
	private static final Map<Integer, NCollectionChangedAction> lookup = NTypes.getEnumMap(NCollectionChangedAction.class);

	static {
		for (NCollectionChangedAction NCollectionChangedAction : EnumSet.allOf(NCollectionChangedAction.class)) {
			// Maps each numeric value, 0 to 4, to its member so that get can resolve values
			// received from native code.
			lookup.put(NCollectionChangedAction.getValue(), NCollectionChangedAction);
		}
	}

	private int value;

	private NCollectionChangedAction(int value) {
		this.value = value;
	}

	/**
	 * Returns the <b>NCollectionChangedAction</b> enumeration member that has the specified value.
	 * @param value The value.
	 * @return The member with the specified value.
	 */
	public static NCollectionChangedAction get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns the {@link NType} that is associated with <b>NCollectionChangedAction</b>.
	 * @return The {@link NType} that is associated with <b>NCollectionChangedAction</b>.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NCollectionChangedActionTypeOf(pType));
		HNObject handle = pType.getValue();
		// Once fromHandle takes the handle, the local is nulled so the finally block releases it
		// only if wrapping throws.
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
