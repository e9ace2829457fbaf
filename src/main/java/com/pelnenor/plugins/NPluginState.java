/*
 * Lists the plugin states with the int codes the native library uses. NPlugin.getState turns a
 * native code into a constant through get, which reads a lookup map built from the constants. The
 * static block registers the enum's native type with NTypeMap.
 */
package com.pelnenor.plugins;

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

import java.util.Map;

/**
 * The state of a plugin in its manager.
 */
public enum NPluginState implements NEnum {

	NONE(0),

	NOT_RECOGNIZED(1),

	INVALID(2),

	LOAD_ERROR(3),

	INCOMPATIBLE(4),

	LOADED(5),

	PLUG_ERROR(6),

	PLUGGED(7),

	DISABLED(8),

	;

	private static native int NPluginStateTypeOf(HNObjectByReference typeRef);

	/**
	 * Built before the static block below, because static initializers run in textual order. It
	 * maps each code to its constant.
	 */
	private static final Map<Integer, NPluginState> lookup = NTypes.getEnumMap(NPluginState.class);

	static {
		Native.register(NPluginState.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return NPluginStateTypeOf(typeRef);
			}
		}, NPluginState.class);
	}

	public static NPluginState get(int value) {
		// Resolves a native code through the lookup map; for example, 7 gives PLUGGED and 3 gives
		// LOAD_ERROR.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NPluginStateTypeOf(typeRef));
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

	NPluginState(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
