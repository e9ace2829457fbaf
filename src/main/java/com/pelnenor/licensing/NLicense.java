/*
 * Static entry points to the native licensing calls. Each public method wraps its Java strings in
 * NStringWrapper handles inside try-with-resources and calls the matching private native function,
 * bound from NLicensing.NATIVE_LIBRARY. Most methods pass the returned int code through
 * checkUnchecked, checkIO and checkAll and declare IOException. Results come back through
 * by-reference out parameters and are turned into strings, booleans, enums or NLicenseInfo
 * wrappers only after the code has been checked. Several short overloads fill a null first slot or
 * convert an int with String.valueOf and then delegate. The class holds no state, and its private
 * constructor keeps it from being instantiated.
 */
package com.pelnenor.licensing;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;

public final class NLicense {

	static {
		// Binds every private native method below to the library named by
		// NLicensing.NATIVE_LIBRARY; it runs during class initialization, so it is done before any
		// native call in this class.
		Native.register(NLicense.class, NLicensing.NATIVE_LIBRARY);
		// Registers a typeOf callback with NTypeMap under NLicense.class, together with
		// NLicenseInfo.class, and routes it to typeOfReference.
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference valueRef) {
				return typeOfReference(valueRef);
			}
		}, NLicense.class, NLicenseInfo.class);
	}

	private NLicense() {
	}

	/**
	 * Hook for the NTypeMap callback: it returns the native status code and leaves the type handle
	 * in valueRef.
	 */
	static int typeOfReference(HNObjectByReference valueRef) {
		return NLicenseTypeOf(valueRef);
	}

	/**
	 * Returns the local ID that the native call writes into localIdRef; the string is read only
	 * after all three checks have accepted the code, and the wrapper closes after that read.
	 */
	public static String activateOnline(String activationID) throws IOException {
		HNStringByReference localIdRef = new HNStringByReference();
		try (NStringWrapper activationIDStr = new NStringWrapper(activationID)) {
			int result = NLicenseActivateOnlineN(activationIDStr.getHandle(), localIdRef);
			// The raw code goes through checkUnchecked first, then checkIO, then checkAll; the
			// same chain guards every IOException-declaring call below.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
			return NTypes.toString(localIdRef.getValue());
		}
	}

	public static void add(String license) throws IOException {
		try (NStringWrapper licenseStr = new NStringWrapper(license)) {
			int result = NLicenseAddN(licenseStr.getHandle());
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
		}
	}

	/**
	 * No wrapper is created here: the buffer's own handle is passed and the buffer is not closed,
	 * so the caller still owns it afterwards.
	 */
	public static void add(NBuffer license) throws IOException {
		int result = NLicenseAddFromBuffer(license.getHandle());
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
	}

	public static void deactivateOnline(String activationID) throws IOException {
		// Passes null for components, so a wrapper is built from null for that slot.
		deactivateOnline(null, activationID);
	}

	public static void deactivateOnline(String components, String activationID) throws IOException {
		// Both wrappers share one try-with-resources and close in reverse order, activationIDStr
		// first and componentsStr last.
		try (NStringWrapper componentsStr = new NStringWrapper(components); NStringWrapper activationIDStr = new NStringWrapper(activationID)) {
			int result = NLicenseDeactivateOnlineN(componentsStr.getHandle(), activationIDStr.getHandle());
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
		}
	}

	public static void deactivateOnlineWithID(String activationID, String localID) throws IOException {
		try (NStringWrapper activationIDStr = new NStringWrapper(activationID)) {
			try (NStringWrapper localIDStr = new NStringWrapper(localID)) {
				int result = NLicenseDeactivateOnlineWithIdN(activationIDStr.getHandle(), localIDStr.getHandle());
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
			}
		}
	}

	/**
	 * The single argument becomes localID and activationID is null; e.g.
	 * generateDeactivationID("x") runs the two-argument form as (null, "x").
	 */
	public static String generateDeactivationID(String components) throws IOException {
		return generateDeactivationID(null, components);
	}

	public static String generateDeactivationID(String activationID, String localID) throws IOException {
		HNStringByReference idRef = new HNStringByReference();
		try (NStringWrapper activationIDStr = new NStringWrapper(activationID); NStringWrapper localIDStr = new NStringWrapper(localID)) {
			int result = NLicenseGenerateDeactivationIdN(activationIDStr.getHandle(), localIDStr.getHandle(), idRef);
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
			return NTypes.toString(idRef.getValue());
		}
	}

	/**
	 * The single argument becomes the license text, with a null activationID.
	 */
	public static String generateDeactivationIDForLicense(String components) throws IOException {
		return generateDeactivationIDForLicense(null, components);
	}

	public static String generateDeactivationIDForLicense(String activationID, String license) throws IOException {
		HNStringByReference idRef = new HNStringByReference();
		try (NStringWrapper activationIDStr = new NStringWrapper(activationID)) {
			try (NStringWrapper licenseStr = new NStringWrapper(license)) {
				int result = NLicenseGenerateDeactivationIdForLicenseN(activationIDStr.getHandle(), licenseStr.getHandle(), idRef);
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
				return NTypes.toString(idRef.getValue());
			}
		}
	}

	/**
	 * As with generateDeactivationID, the single argument is passed on as localID after a null
	 * activationID.
	 */
	public static String generateID(String components) throws IOException {
		return generateID(null, components);
	}

	public static String generateID(String activationID, String localID) throws IOException {
		HNStringByReference idRef = new HNStringByReference();
		try (NStringWrapper activationIDStr = new NStringWrapper(activationID)) {
			try (NStringWrapper localIDStr = new NStringWrapper(localID)) {
				int result = NLicenseGenerateIdN(activationIDStr.getHandle(), localIDStr.getHandle(), idRef);
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
				return NTypes.toString(idRef.getValue());
			}
		}
	}

	/**
	 * Wraps the handle that the native call returns. If fromHandle throws, handle is still set, so
	 * the finally block unrefs it and the native object is released; on success handle is nulled
	 * first, so unref receives null.
	 */
	public static NLicenseInfo getLicenseInfoOnline(String activationID) throws IOException {
		HNObjectByReference infoRef = new HNObjectByReference();
		try (NStringWrapper activationIDStr = new NStringWrapper(activationID)) {
			int result = NLicenseGetLicenseInfoOnlineN(activationIDStr.getHandle(), infoRef);
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
			HNObject handle = infoRef.getValue();
			NLicenseInfo info;
			try {
				info = NObject.fromHandle(handle, NLicenseInfo.class);
				// the handle is owned by the returned object from here on
				handle = null;
				return info;
			} finally {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Same ownership hand-off as getLicenseInfoOnline, here for the license info obtained for the
	 * given components.
	 */
	public static NLicenseInfo getObtainedLicenseInfo(String components) throws IOException {
		HNObjectByReference infoRef = new HNObjectByReference();
		try (NStringWrapper componentsStr = new NStringWrapper(components)) {
			int result = NLicenseGetObtainedLicenseInfoN(componentsStr.getHandle(), infoRef);
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
			HNObject handle = infoRef.getValue();
			NLicenseInfo info;
			try {
				info = NObject.fromHandle(handle, NLicenseInfo.class);
				handle = null;
				return info;
			} finally {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Same hand-off again, for one component.
	 */
	public static NLicenseInfo getObtainedLicenseInfoForComponent(String component) throws IOException {
		HNObjectByReference infoRef = new HNObjectByReference();
		try (NStringWrapper componentStr = new NStringWrapper(component)) {
			int result = NLicenseGetObtainedLicenseInfoForComponentN(componentStr.getHandle(), infoRef);
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
			HNObject handle = infoRef.getValue();
			NLicenseInfo info;
			try {
				info = NObject.fromHandle(handle, NLicenseInfo.class);
				handle = null;
				return info;
			} finally {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Declares no IOException because the code goes only through NResult.check; the int written to
	 * statusRef is mapped to NLicenseObtainedStatus by get. The three nested wrappers close
	 * innermost first.
	 */
	public static NLicenseObtainedStatus getObtainedStatus(String pin, String authUrl, String components) {
		IntByReference statusRef = new IntByReference();
		try (NStringWrapper pinStr = new NStringWrapper(pin)) {
			try (NStringWrapper authUrlStr = new NStringWrapper(authUrl)) {
				try (NStringWrapper componentsStr = new NStringWrapper(components)) {
					NResult.check(NLicenseGetObtainedStatusN(pinStr.getHandle(), authUrlStr.getHandle(), componentsStr.getHandle(), statusRef));
					return NLicenseObtainedStatus.get(statusRef.getValue());
				}
			}
		}
	}

	/**
	 * Returns the flag the native call writes into valueRef, read only after the checks pass.
	 */
	public static boolean isComponentActivated(String components) throws IOException {
		BooleanByReference valueRef = new BooleanByReference();
		try (NStringWrapper componentsStr = new NStringWrapper(components)) {
			int result = NLicenseIsComponentActivatedN(componentsStr.getHandle(), valueRef);
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
			return valueRef.getValue();
		}
	}

	/**
	 * Wraps the native type object as an NType with the same hand-off as the info getters: after a
	 * successful wrap the handle is nulled, so finally unrefs it only if fromHandle failed.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NLicenseTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * The count becomes the components string: obtain(pin, 2, url) calls the String form with
	 * components "2".
	 */
	public static boolean obtain(String pin, int count, String authUrl) throws IOException {
		return obtain(pin, String.valueOf(count), authUrl);
	}

	/**
	 * activatedRef is read after all three wrappers have closed; it is a separate by-reference
	 * holder, so closing them does not reset it.
	 */
	public static boolean obtain(String pin, String components, String authUrl) throws IOException {
		BooleanByReference activatedRef = new BooleanByReference();
		try (NStringWrapper pinStr = new NStringWrapper(pin)) {
			try (NStringWrapper componentsStr = new NStringWrapper(components)) {
				try (NStringWrapper authUrlStr = new NStringWrapper(authUrl)) {
					int result = NLicenseObtainN(pinStr.getHandle(), componentsStr.getHandle(), authUrlStr.getHandle(), activatedRef);
					NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
				}
			}
		}
		return activatedRef.getValue();
	}

	/**
	 * The int count is turned into text, so obtainComponents(pin, 5, comps) passes count as "5".
	 */
	public static boolean obtainComponents(String pin, int count, String components) throws IOException {
		return obtainComponents(pin, String.valueOf(count), components);
	}

	public static boolean obtainComponents(String pin, String count, String components) throws IOException {
		BooleanByReference activatedRef = new BooleanByReference();
		try (NStringWrapper pinStr = new NStringWrapper(pin)) {
			try (NStringWrapper countStr = new NStringWrapper(count)) {
				try (NStringWrapper componentsStr = new NStringWrapper(components)) {
					int result = NLicenseObtainComponentsN(pinStr.getHandle(), countStr.getHandle(), componentsStr.getHandle(), activatedRef);
					NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
				}
			}
		}
		return activatedRef.getValue();
	}

	public static void release(String components) throws IOException {
		try (NStringWrapper componentsStr = new NStringWrapper(components)) {
			int result = NLicenseReleaseN(componentsStr.getHandle());
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
		}
	}

	/**
	 * Differs from release only in the native function it calls.
	 */
	public static void releaseComponents(String components) throws IOException {
		try (NStringWrapper componentsStr = new NStringWrapper(components)) {
			int result = NLicenseReleaseComponentsN(componentsStr.getHandle());
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
		}
	}

	/**
	 * Native signatures bound by Native.register; each returns a status code and writes any output
	 * into its by-reference arguments.
	 */
	private native static int NLicenseActivateOnlineN(HNString activationId, HNStringByReference localId);

	private native static int NLicenseAddN(HNString license);

	private native static int NLicenseAddFromBuffer(HNObject license);

	private native static int NLicenseDeactivateOnlineN(HNString components, HNString pin);

	private native static int NLicenseDeactivateOnlineWithIdN(HNString activationId, HNString localId);

	private native static int NLicenseGenerateDeactivationIdN(HNString activationId, HNString localId, HNStringByReference id);

	private native static int NLicenseGenerateDeactivationIdForLicenseN(HNString activationId, HNString license, HNStringByReference id);

	private native static int NLicenseGenerateIdN(HNString activationId, HNString components, HNStringByReference id);

	private native static int NLicenseGetLicenseInfoOnlineN(HNString activationId, HNObjectByReference info);

	private native static int NLicenseGetObtainedLicenseInfoN(HNString components, HNObjectByReference info);

	private native static int NLicenseGetObtainedLicenseInfoForComponentN(HNString component, HNObjectByReference info);

	private native static int NLicenseGetObtainedStatusN(HNString pin, HNString authUrl, HNString components, IntByReference status);

	private native static int NLicenseIsComponentActivatedN(HNString component, BooleanByReference activated);

	private native static int NLicenseObtainN(HNString pin, HNString components, HNString authUrl, BooleanByReference activated);

	private native static int NLicenseObtainComponentsN(HNString pin, HNString count, HNString components, BooleanByReference activated);

	private native static int NLicenseReleaseN(HNString components);

	private native static int NLicenseReleaseComponentsN(HNString components);

	private native static int NLicenseTypeOf(HNObjectByReference type);
}
