/*
 * Wraps a native dongle license-manager object through JNA. The static block binds the private
 * native functions and registers the class with NTypeMap, so that handles of this native type are
 * wrapped by the private constructor. Each public method passes getHandle() to one native call,
 * checks the returned status with NResult.check and converts the out-parameter. Methods that
 * receive native objects hand them to a Java wrapper, or release them when wrapping fails.
 */
package com.pelnenor.licensing;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NLicManDongle extends NObject {
	
	static {
		// Binds the private static native methods below to the library named by
		// NLicensing.NATIVE_LIBRARY; this must happen before any of them is called.
		Native.register(NLicManDongle.class, NLicensing.NATIVE_LIBRARY);
		// The registration supplies how to query the native type and how to wrap a handle.
		// Wrapping passes incrementRef as false, so no extra reference is taken.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return NLicManDongle.typeOfNative(value);
			}
		}, NLicManDongle.class, new NObject.FromHandle(){
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NLicManDongle(handle, false);
			}
		});
	}

	static int typeOfNative(HNObjectByReference pType) {
		return NLicManDongleTypeOf(pType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NLicManDongleTypeOf(pType));
		HNObject handle = pType.getValue();
		// handle is cleared once the NType owns it, so the finally passes null instead of the
		// owned handle. If fromHandle throws, the finally receives the original handle.
		try {
			NType type = (NType)NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public NBuffer dump() { 
		HNObjectByReference pDump = new HNObjectByReference();
		NResult.check(NLicManDongleDumpN(getHandle(), pDump));
		HNObject dump = pDump.getValue();
		// This follows the same ownership hand-off as nativeTypeOf: dump is cleared only after the
		// NBuffer wrapper has been built.
		try {
			NBuffer buffer = NObject.fromHandle(dump, NBuffer.class);
			dump = null;
			return buffer;
		} finally {
			NObject.unref(dump);
		}
	}

	public int getDistributorID() {
		IntByReference pValue = new IntByReference();
		NResult.check(NLicManDongleGetDistributorId(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getHardwareID() {
		IntByReference pValue = new IntByReference();
		NResult.check(NLicManDongleGetHardwareId(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * The native call writes a pointer to an array of handles and its count. If building the
	 * NObjectArray fails, the raw handles are released with unrefArray; otherwise the array
	 * wrapper is disposed after its objects are taken.
	 */
	public NLicenseProductInfo[] getLicenses() {
		PointerByReference pLicenses = new PointerByReference();
		IntByReference pLicenseCount = new IntByReference();
		NResult.check(NLicManDongleGetLicenses(getHandle(), pLicenses, pLicenseCount));
		Pointer licenses = pLicenses.getValue();
		int licenseCount = pLicenseCount.getValue();
		NObjectArray<NLicenseProductInfo> array = null;
		try {
			array = new NObjectArray<NLicenseProductInfo>(NLicenseProductInfo.class, licenses, licenseCount);
			return array.getObjectArray();
		} finally {
			if (array == null) {
				NObject.unrefArray(licenses, licenseCount);
			} else {
				array.dispose();
			}
		}
	}

	public void update(NBuffer dump) { 
		// The null check runs before any native call, and the exception names the argument.
		if (dump == null) throw new NullPointerException("buffer");
		NResult.check(NLicManDongleUpdateN(getHandle(), dump.getHandle()));
	}

	/**
	 * Unlike the two-argument overload, no dump is passed, so only the dongle handle and the
	 * ticket handle reach native code.
	 */
	public void updateOnline(NLicManDongleUpdateTicketInfo ticketInfo) { 
		if (ticketInfo == null) throw new NullPointerException("ticketInfo");
		NResult.check(NLicManDongleUpdateOnline(getHandle(), ticketInfo.getHandle()));
	}

	/**
	 * Private, and used in the shown code only by the FromHandle factory registered in the static
	 * block.
	 */
	private NLicManDongle(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Updates a dump taken from a dongle online using NLicManDongle object and a dongle update ticket.
	 * @param ticketInfo Ticket information used for updating.
	 * @param dump Dump data to update.
	 */
	public void updateOnline(NLicManDongleUpdateTicketInfo ticketInfo, NBuffer dump) {
		// Both arguments are checked in order before the native call, so a null ticketInfo is
		// reported even when dump is also null.
		if (ticketInfo == null) throw new NullPointerException("ticketInfo");
		if (dump == null) throw new NullPointerException("dump");
		NResult.check(NLicManDongleUpdateOnlineWithDumpN(getHandle(), ticketInfo.getHandle(), dump.getHandle()));
	}

	/**
	 * Each native function returns an int status, which callers pass to NResult.check; the actual
	 * results come back through the by-reference arguments.
	 */
	private static native int NLicManDongleDumpN(HNObject licMan, HNObjectByReference dumpHandle);

	private static native int NLicManDongleGetDistributorId(HNObject licMan, IntByReference distId);

	private static native int NLicManDongleGetHardwareId(HNObject licMan, IntByReference hwId);

	private static native int NLicManDongleGetLicenses(HNObject licMan, PointerByReference licenses, IntByReference count);

	private static native int NLicManDongleTypeOf(HNObjectByReference type);

	private static native int NLicManDongleUpdateN(HNObject licMan, HNObject dump);

	private static native int NLicManDongleUpdateOnline(HNObject licMan, HNObject ticketInfo);

	private static native int NLicManDongleUpdateOnlineWithDumpN(HNObject licMan, HNObject ticketInfo, HNObject dump);
}
