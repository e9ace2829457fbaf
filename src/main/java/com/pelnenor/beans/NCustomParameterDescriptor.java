/*
 * Builds and wraps native parameter descriptors. Loading the class binds its native functions to
 * the core library and registers the class with NTypeMap together with a handle-wrapping factory.
 * The public constructor calls create, which turns every argument into its native form, calls the
 * native create function and hands the new handle to the protected constructor with true as the
 * second argument, whereas the NTypeMap factory passes false.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * A parameter descriptor that a module defines: its name, type, attributes, default, range and
 * standard values.
 */
public final class NCustomParameterDescriptor extends NParameterDescriptor {

	static {
		Native.register(NCustomParameterDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NCustomParameterDescriptorTypeOf(phType);
			}
		}, NCustomParameterDescriptor.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles reaching the class through NTypeMap are wrapped with false, unlike the
				// true passed for handles this class creates itself.
				return new NCustomParameterDescriptor(handle, false);
			}
		});
	}

	private static native int NCustomParameterDescriptorTypeOf(HNObjectByReference phType);
	private static native int NCustomParameterDescriptorCreateN(HNString hName, HNObject hParameterType, int attributes, HNString hFormat, HNObject hDefaultValue, HNObject hMinValue, HNObject hMaxValue, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> stdValues, int stdValueCount, HNString hDescription, HNObjectByReference phDescriptor);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NCustomParameterDescriptorTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Once fromHandle succeeds, the local is cleared so the finally passes null to unref
			// rather than the handle the returned type keeps; if fromHandle throws, unref gets the
			// handle.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NCustomParameterDescriptor(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}


	/**
	 * stdValues (which may be null) are the named values offered for the parameter.
	 */
	public NCustomParameterDescriptor(String name, NType parameterType, EnumSet<NAttribute> attributes, String format, NValue defaultValue, NValue minValue, NValue maxValue, Map.Entry<String, ?>[] stdValues, String description) {
		this(create(name, parameterType, attributes, format, defaultValue, minValue, maxValue, stdValues, description), true);
	}

	@SuppressWarnings("unchecked")
	private static HNObject create(String name, NType parameterType, EnumSet<NAttribute> attributes, String format, NValue defaultValue, NValue minValue, NValue maxValue, Map.Entry<String, ?>[] stdValues, String description) {
		HNObjectByReference phDescriptor = new HNObjectByReference();
		// A null stdValues array counts as zero entries, and with zero entries the structure array
		// is given null instead of an empty array.
		int count = stdValues == null ? 0 : stdValues.length;
		// The double cast through Class<?> is needed because Map.Entry.class has the raw type
		// Class<Map.Entry>, and the cast of the values array is unchecked, hence the annotation on
		// create.
		NStructureArray<Map.Entry<String, Object>, NNameValuePairData> values = new NStructureArray<Map.Entry<String, Object>, NNameValuePairData>((Class<Map.Entry<String, Object>>) (Class<?>) Map.Entry.class, NNameValuePairData.class,
				count == 0 ? null : (Map.Entry<String, Object>[]) stdValues, NTypeMap.getStructureDisposeMethod(NNameValuePairData.class));
		// The three string wrappers are closed whether the native call returns or throws, and
		// values is disposed in the finally in both cases as well.
		try (NStringWrapper hName = new NStringWrapper(name); NStringWrapper hFormat = new NStringWrapper(format); NStringWrapper hDescription = new NStringWrapper(description)) {
			// A null attribute set is sent as 0; otherwise NTypes.getValue converts the set to the
			// single int the native call takes.
			NResult.check(NCustomParameterDescriptorCreateN(hName.getHandle(), toHandle(parameterType), attributes == null ? 0 : NTypes.getValue(attributes), hFormat.getHandle(),
					toHandle(defaultValue), toHandle(minValue), toHandle(maxValue), values, count, hDescription.getHandle(), phDescriptor));
		} finally {
			values.dispose();
		}
		// The handle is read only after NResult.check has accepted the call's result code.
		return phDescriptor.getValue();
	}

}
