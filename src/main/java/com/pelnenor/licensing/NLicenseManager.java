/*
 * Exposes the native license manager as static calls: dongle enumeration, license and serial
 * generation from a dongle, product id and name lookups, update-ticket parsing, and proxy,
 * storage-path, HTTPS, trial-mode and client-id settings. Each call goes through a registered
 * native function, and NResult checks its int result before any out-parameter is read. Strings
 * going in are wrapped in NStringWrapper handles, and native strings coming back are either
 * converted and then freed or read through HNStringByReference. Some settings use dedicated native
 * setters, while others read or write named static properties on the type returned by
 * nativeTypeOf.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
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
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

public final class NLicenseManager extends NObject {

	static {
		// Registers the native methods and the type-map entry, whose FromHandle factory wraps
		// handles with hasReference false; the trailing classes are passed to NTypeMap.add along
		// with it.
		Native.register(NLicenseManager.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference pHType) {
				return NLicenseManagerTypeOf(pHType);
			}
		}, NLicenseManager.class, new FromHandle() {
			public NObject fromHandle(HNObject handle) {
				return new NLicenseManager(handle, false);
			}
		}, NLicManDongle.class,
				NLicenseProductInfo.class,
				NLicManDongleUpdateTicketInfo.class,
				NLicenseType.class);
	}

	/**
	 * Passes the dongle handle and the wrapped source file path to the native generator, which
	 * returns the license text; generatedCount and usedCount are out-parameters that the caller
	 * reads after return.
	 */
	public static String generateLicense(NLicManDongle dongle, String sourceFile, IntByReference generatedCount, IntByReference usedCount) {
		HNStringByReference license = new HNStringByReference();
		NStringWrapper sourceFileHandle = new NStringWrapper(sourceFile);
		NResult.check(NLicManGenerateLicenseExN(dongle.getHandle(), sourceFileHandle.getHandle(), generatedCount, usedCount, license));
		sourceFileHandle.dispose();
		return license.toString();
	}

	/**
	 * Generates the serial against the dongle for the given product id and license count, and
	 * fills pDUsedCount as an out-parameter.
	 */
	public static String generateSerial(NLicManDongle dongle, int producrId, int licenseCount, IntByReference pDUsedCount) {
		HNStringByReference hSerial = new HNStringByReference();
		NResult.check(NLicManGenerateSerialExN(dongle.getHandle(), producrId, licenseCount, pDUsedCount, hSerial));
		return hSerial.toString();
	}

	public static String getClientId() {
		// A null target makes this a read of the static ClientId property on the manager's native
		// type; setClientIdN writes the same property.
		return NLicenseManager.nativeTypeOf().getPropertyValue(null, "ClientId", String.class);
	}

	public static NLicManDongle[] getDongles() {
		PointerByReference hDongles = new PointerByReference();
		IntByReference nCount = new IntByReference();
		NResult.check(NLicManGetDongles(hDongles, nCount));
		try {
			// The pointer and count from NLicManGetDongles are wrapped into NLicManDongle objects,
			// and the finally block hands the native array to unrefArray even if wrapping throws.
			return new NObjectArray<NLicManDongle>(NLicManDongle.class, hDongles.getValue(), nCount.getValue()).getObjectArray();
		} finally {
			NObject.unrefArray(hDongles.getValue(), nCount.getValue());
		}
	}

	public static void getLicenseData(NLicManDongle dongle, String sourceFile, IntByReference generatedCount, IntByReference usedCount, IntByReference errorCount) {
		NStringWrapper sourceFileHandle = new NStringWrapper(sourceFile);
		// Fills the generated, used and error counts for the source file against the dongle
		// through the caller's references; no license text comes back.
		NResult.check(NLicManGetLicenseDataExN(dongle.getHandle(), sourceFileHandle.getHandle(), generatedCount, usedCount, errorCount));
		sourceFileHandle.dispose();
	}

	public static String getLongProductName(NLicenseProductInfo productInfoHandle) {
		if (productInfoHandle == null)
			throw new NullPointerException("productInfo");
		HNStringByReference hName = new HNStringByReference();
		NResult.check(NLicManGetLongProductNameForProductInfoN(productInfoHandle.getHandle(), hName));
		try {
			// The native string is converted to Java and then freed in the finally block, so the
			// native copy is released even if conversion throws; the other name, proxy-host and
			// storage-path getters follow the same pattern.
			return NTypes.toString(hName.getValue());
		} finally {
			NTypes.free(hName.getValue());
		}
	}

	public static int[] getProductIDs() {
		PointerByReference hIDs = new PointerByReference();
		// The first call passes null, and its return value, once checked as a result code, becomes
		// the element count for the second call's array; for example, a return of 4 makes
		// getIntArray copy four ints, which is 16 bytes.
		int count = NLicManGetProductIds(null);
		NResult.check(count);
		NResult.check(NLicManGetProductIds(hIDs));
		Pointer ids = hIDs.getValue();
		try {
			int[] array = ids.getIntArray(0, count);
			return array;
		} finally {
			// The native array is freed after it is copied into a Java array, including when the
			// copy throws.
			NCore.free(ids);
		}
	}

	public static String getProxyHost() {
		HNStringByReference hName = new HNStringByReference();
		NResult.check(NLicManGetProxyHost(hName));
		try {
			return NTypes.toString(hName.getValue());
		} finally {
			NTypes.free(hName.getValue());
		}
	}

	public static int getProxyPort() {
		IntByReference nValue = new IntByReference();
		NResult.check(NLicManGetProxyPort(nValue));
		return nValue.getValue();
	}

	public static String getShortProductName(NLicenseProductInfo productInfoHandle) {
		if (productInfoHandle == null)
			throw new NullPointerException("productInfo");
		HNStringByReference hName = new HNStringByReference();
		NResult.check(NLicManGetShortProductNameForProductInfoN(productInfoHandle.getHandle(), hName));
		try {
			return NTypes.toString(hName.getValue());
		} finally {
			NTypes.free(hName.getValue());
		}
	}

	public static boolean getTrialMode() {
		// TrialMode and UseHttps are read as Boolean properties on the native type and unboxed on
		// return.
		return NLicenseManager.nativeTypeOf().getPropertyValue(null, "TrialMode", Boolean.class);
	}

	public static NLicManDongleUpdateTicketInfo getUpdateTicketInfo(String updateTicket) throws IOException {
		NLicManDongleUpdateTicketInfo value = null;
		HNObjectByReference hTicketInfo = new HNObjectByReference();
		try (NStringWrapper updateTicketHandle = new NStringWrapper(updateTicket)) {
			// The result is run through checkUnchecked, then checkIO, then checkAll in turn; the
			// method declares IOException for this chain.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicManGetUpdateTicketInfoN(updateTicketHandle.getHandle(), hTicketInfo))));
			HNObject tmp = hTicketInfo.getValue();
			try {
				// The ticket-info object takes ownership of the handle, and tmp is nulled so that
				// the finally block releases the handle only when wrapping fails; the string
				// wrapper closes when the try-with-resources block exits.
				value = NObject.fromHandle(tmp, NLicManDongleUpdateTicketInfo.class);
				// Ownership passed to the returned object
				tmp = null;
			} finally {
				NObject.unref(tmp);
			}
		}
		return value;
	}

	public static boolean getUseHttps() {
		return NLicenseManager.nativeTypeOf().getPropertyValue(null, "UseHttps", Boolean.class);
	}

	public static String getWritableStoragePath() {
		HNStringByReference hName = new HNStringByReference();
		NResult.check(NLicManGetWritableStoragePath(hName));
		try {
			return NTypes.toString(hName.getValue());
		} finally {
			NTypes.free(hName.getValue());
		}
	}

	public static void initialize() {
		// The result is checked, so a failed native initialization throws here.
		NResult.check(NLicManInitialize());
	}

	public static boolean isLicenseTypeSupported(int productId, NLicenseType licenseType) {
		if (licenseType == null)
			throw new NullPointerException("licenseType");
		BooleanByReference pbSupported = new BooleanByReference();
		// The enum's int value, such as 2 for SIGNED, is what crosses to native code; the answer
		// comes back through the boolean out-reference.
		NResult.check(NLicManIsLicenseTypeSupported(productId, licenseType.getValue(), pbSupported));
		return pbSupported.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NLicenseManagerTypeOf(hType));
		HNObject value = hType.getValue();
		try {
			// On success the NType owns the type handle and value is nulled; if fromHandle throws,
			// the finally block releases the handle. The property getters and setters call this
			// method afresh on each access.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// Ownership passed to the returned object
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	public static void setClientIdN(String clientId) {
		NLicenseManager.nativeTypeOf().setPropertyValue(null, "ClientId", clientId);
	}

	public static void setProxyHostN(String name) {
		// The host string is wrapped in a native string handle that try-with-resources closes even
		// when the check throws; setWritableStoragePathN does the same.
		try (NStringWrapper hName = new NStringWrapper(name)) {
			NResult.check(NLicManSetProxyHostN(hName.getHandle()));
		}
	}

	public static void setProxyPort(int port) {
		NResult.check(NLicManSetProxyPort(port));
	}

	public static void setTrialMode(boolean value) {
		NLicenseManager.nativeTypeOf().setPropertyValue(null, "TrialMode", value);
	}

	public static void setUseHttps(boolean value) {
		NLicenseManager.nativeTypeOf().setPropertyValue(null, "UseHttps", value);
	}

	public static void setWritableStoragePathN(String name) {
		try (NStringWrapper hName = new NStringWrapper(name)) {
			NResult.check(NLicManSetWritableStoragePathN(hName.getHandle()));
		}
	}

	public static String getLongProductName(int productId, NLicenseType licenseType) {
		if (licenseType == null)
			throw new NullPointerException("licenseType");
		HNStringByReference hName = new HNStringByReference();
		// This overload looks the name up by product id and license type value instead of by a
		// product-info handle.
		NResult.check(NLicManGetLongProductNameN(productId, licenseType.getValue(), hName));
		try {
			return NTypes.toString(hName.getValue());
		} finally {
			NTypes.free(hName.getValue());
		}
	}

	public static String getShortProductName(int productId, NLicenseType licenseType) {
		if (licenseType == null)
			throw new NullPointerException("licenseType");
		HNStringByReference hName = new HNStringByReference();
		NResult.check(NLicManGetShortProductNameN(productId, licenseType.getValue(), hName));
		try {
			return NTypes.toString(hName.getValue());
		} finally {
			NTypes.free(hName.getValue());
		}
	}

	private static native int NLicManGetProductIds(PointerByReference pNIDs);

	private static native int NLicManGenerateLicenseN(HNString sSourceFile, IntByReference pNGenerated, IntByReference pNAllUsed, HNStringByReference pHLicenses);

	private static native int NLicManGetLicenseDataN(HNString sSourceFile, IntByReference pNGenerated, IntByReference pNAllUsed, IntByReference pNAllErrorCount);

	private static native int NLicManGenerateSerialN(int nProductId, int nLicenseCount, IntByReference pNAllUsed, HNStringByReference hNLicense);

	private static native int NLicManGenerateLicenseExN(HNObject hLicManDongle, HNString sSourceFile, IntByReference pNGenerated, IntByReference pNAllUsed, HNStringByReference pHLicenses);

	private static native int NLicManGenerateSerialExN(HNObject hLicManDongle, int nProductId, int nLicenseCount, IntByReference pNAllUsed, HNStringByReference hNLicense);

	private static native int NLicManGetDongles(PointerByReference phDongles, IntByReference pNCount);

	private static native int NLicManGetLicenseDataExN(HNObject hLicManDongle, HNString sSourceFile, IntByReference pNGenerated, IntByReference pNAllUsed, IntByReference pNAllErrorCount);

	private static native int NLicManGetLongProductNameForProductInfoN(HNObject hProductInfo, HNStringByReference phValue);

	private static native int NLicManGetLongProductNameN(int nProductID, int nLicenseType, HNStringByReference phValue);

	private static native int NLicManGetProxyHost(HNStringByReference phValue);

	private static native int NLicManGetProxyPort(IntByReference pnValue);

	private static native int NLicManGetShortProductNameForProductInfoN(HNObject hProductInfo, HNStringByReference phValue);

	private static native int NLicManGetShortProductNameN(int nProductID, int nLicenseType, HNStringByReference phValue);

	private static native int NLicManGetUpdateTicketInfoN(HNString sValue, HNObjectByReference phValue);

	private static native int NLicManGetWritableStoragePath(HNStringByReference phValue);

	private static native int NLicManInitialize();

	private static native int NLicManIsLicenseTypeSupported(int nProductId, int nLicenceType, BooleanByReference pbSupported);

	private static native int NLicManSetProxyHostN(HNString sValue);

	private static native int NLicManSetProxyPort(int nValue);

	private static native int NLicManSetWritableStoragePathN(HNString sValue);

	private static native int NLicenseManagerTypeOf(HNObjectByReference pHType);

	// ===========================================================
	// Private constructor
	// ===========================================================

	private NLicenseManager(HNObject handle, boolean hasReference) {
		// hasReference is forwarded to NObject; the registered factory passes false.
		super(handle, hasReference);
	}
}
