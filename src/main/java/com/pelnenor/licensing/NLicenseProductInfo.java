/*
 * Wraps a native product-info handle and reads its id, license count, license type, OS family and
 * parameter bag, one native getter each, turning each out-value into a Java value or object. The
 * private constructor is called only by the FromHandle factory registered in the static block, so
 * instances come from handles the native side hands back. These are the objects that
 * NLicenseManager's product-name lookups accept.
 */
package com.pelnenor.licensing;

import com.pelnenor.beans.NParameterBag;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.NOSFamily;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

public final class NLicenseProductInfo extends NObject {

	static {
		Native.register(NLicenseProductInfo.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference pHType) {
				return NLicenseProductInfoTypeOf(pHType);
			}
		}, NLicenseProductInfo.class, new FromHandle() {
			public NObject fromHandle(HNObject handle) {
				return new NLicenseProductInfo(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NLicenseProductInfoTypeOf(hType));
		HNObject value = hType.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// Ownership passed to the returned object
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Each getter passes this object's handle with an IntByReference out-parameter and throws
	 * through NResult.check before reading the value, so a failed call never returns the zero the
	 * reference starts with.
	 */
	public int getID() {
		IntByReference nId = new IntByReference();
		NResult.check(NLicenseProductInfoGetId(getHandle(), nId));
		return nId.getValue();
	}

	public int getLicenseCount() {
		IntByReference nLicenseCount = new IntByReference();
		NResult.check(NLicenseProductInfoGetLicenseCount(getHandle(), nLicenseCount));
		return nLicenseCount.getValue();
	}

	public NLicenseType getLicenseType() {
		IntByReference nLicenseType = new IntByReference();
		NResult.check(NLicenseProductInfoGetLicenseType(getHandle(), nLicenseType));
		// The raw int is mapped through NLicenseType.get, so a native value of 1 becomes
		// CONCURRENT.
		return NLicenseType.get(nLicenseType.getValue());
	}

	public EnumSet<NOSFamily> getOSFamily() {
		IntByReference nOSFamily = new IntByReference();
		NResult.check(NLicenseProductInfoGetOSFamily(getHandle(), nOSFamily));
		// NOSFamily.getSet turns the single native int into an EnumSet of OS families.
		return NOSFamily.getSet(nOSFamily.getValue());
	}

	public NParameterBag getParameters() {
		HNObjectByReference hParams = new HNObjectByReference();
		NResult.check(NLicenseProductInfoGetParameters(getHandle(), hParams));
		HNObject tmp = hParams.getValue();
		try {
			// The bag takes over the handle; if wrapping throws, tmp is still set and the finally
			// block releases it.
			NParameterBag bag = NObject.fromHandle(tmp, true, true, NParameterBag.class);
			// Ownership passed to the returned object
			tmp = null;
			return bag;
		} finally {
			NObject.unref(tmp);
		}
	}

	private static native int NLicenseProductInfoGetId(HNObject hInfo, IntByReference pnId);

	private static native int NLicenseProductInfoGetLicenseCount(HNObject hInfo, IntByReference pnLicenseCount);

	private static native int NLicenseProductInfoGetLicenseType(HNObject hInfo, IntByReference pnLicenseType);

	private static native int NLicenseProductInfoGetOSFamily(HNObject hInfo, IntByReference pnOSFamily);

	private static native int NLicenseProductInfoGetParameters(HNObject hInfo, HNObjectByReference phParams);

	private static native int NLicenseProductInfoTypeOf(HNObjectByReference pHType);

	private NLicenseProductInfo(HNObject handle, boolean hasReference) {
		super(handle, hasReference);
	}
}
