/*
 * Gives read-only access to a native dongle update ticket through JNA. The static block binds the
 * native functions and registers the class with NTypeMap together with the ticket status enum.
 * Each getter makes one native call on getHandle(), checks it with NResult.check and converts the
 * out-value: ints are returned as they are, the issue time goes through NTypes.toDate, the number
 * goes through NTypes.toString and is then freed, and the status goes through the enum lookup.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Date;

public final class NLicManDongleUpdateTicketInfo extends NObject {

	static {
		Native.register(NLicManDongleUpdateTicketInfo.class, NLicensing.NATIVE_LIBRARY);
		// Along with the type query and the handle factory, the registration passes
		// NLicManDongleUpdateTicketStatus.class.
		NTypeMap.add(
			new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference value) {
					return NLicManDongleUpdateTicketInfo.typeOfNative(value);
				}
			},
			NLicManDongleUpdateTicketInfo.class,
			new NObject.FromHandle() {
				@Override
				public NObject fromHandle(HNObject handle) {
					// incrementRef is false, so the wrapper adds no reference to the handle it
					// receives.
					return new NLicManDongleUpdateTicketInfo(handle, false);
				}
			},
			NLicManDongleUpdateTicketStatus.class);
	}

	static int typeOfNative(HNObjectByReference pType) {
		return NLicManDongleUpdateTicketInfoTypeOf(pType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NLicManDongleUpdateTicketInfoTypeOf(pType));
		HNObject handle = pType.getValue();
		// handle is cleared once the NType owns it; if fromHandle throws, the finally releases the
		// original handle instead.
		try {
			NType type = (NType)NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public int getDongleDistributorID() {
		IntByReference pValue = new IntByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetDongleDistributorId(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getDongleHardwareID() {
		IntByReference pValue = new IntByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetDongleHardwareId(getHandle(), pValue));
		return pValue.getValue();
	}

	public Date getIssueDate() {
		LongByReference pValue = new LongByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetIssueDate(getHandle(), pValue));
		// The native call writes the issue time as a long, which NTypes.toDate turns into a Date.
		return NTypes.toDate(pValue.getValue(), true);
	}

	/**
	 * Native code returns a pointer to handles plus a count. Raw handles are released with
	 * unrefArray only when the NObjectArray cannot be built; otherwise the wrapper is disposed
	 * after getObjectArray.
	 */
	public NLicenseProductInfo[] getLicenses() {
		PointerByReference pLicenses = new PointerByReference();
		IntByReference pLicenseCount = new IntByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetLicenses(getHandle(), pLicenses, pLicenseCount));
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

	public String getNumber() {
		HNStringByReference pValue = new HNStringByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetNumber(getHandle(), pValue));
		// The finally frees the native string after NTypes.toString has run, and it does so even
		// when the conversion throws.
		try {
			return NTypes.toString(pValue.getValue());
		} finally {
			NTypes.free(pValue.getValue());
		}
	}

	public NLicManDongleUpdateTicketStatus getStatus() {
		IntByReference pValue = new IntByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetStatus(getHandle(), pValue));
		// The native code is mapped through the enum's lookup; for example, 1 gives DISABLED.
		return NLicManDongleUpdateTicketStatus.get(pValue.getValue());
	}

	/**
	 * Private, so new instances come only from the handle factory registered in the static block.
	 */
	private NLicManDongleUpdateTicketInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static native int NLicManDongleUpdateTicketInfoGetDongleDistributorId(HNObject ticketInfo, IntByReference distId);

	private static native int NLicManDongleUpdateTicketInfoGetDongleHardwareId(HNObject ticketInfo, IntByReference hwId);

	private static native int NLicManDongleUpdateTicketInfoGetIssueDate(HNObject ticketInfo, LongByReference issueDateTime);

	private static native int NLicManDongleUpdateTicketInfoGetLicenses(HNObject ticketInfo, PointerByReference licenses, IntByReference count);

	private static native int NLicManDongleUpdateTicketInfoGetNumber(HNObject ticketInfo, HNStringByReference number);

	private static native int NLicManDongleUpdateTicketInfoGetStatus(HNObject ticketInfo, IntByReference status);

	private static native int NLicManDongleUpdateTicketInfoTypeOf(HNObjectByReference type);
}
