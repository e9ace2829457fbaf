/*
 * Binds this class's private native functions to the native library when the class loads, then
 * registers type-lookup callbacks with NTypeMap for NGeometry, NInterpolationMode and each point,
 * size and rectangle value class. Each callback goes through a package-private wrapper that
 * returns the raw status code from one native function. The public methods call the same native
 * functions, pass the status to NResult.check and wrap the returned handle as an NType. The static
 * block must finish before any native function is called, and class initialization guarantees
 * this.
 */
package com.pelnenor.geometry;

import com.pelnenor.geometry.jna.NPoint3FData;
import com.pelnenor.geometry.jna.NPointDData;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.geometry.jna.NPointFData;
import com.pelnenor.geometry.jna.NRectDData;
import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.geometry.jna.NSizeDData;
import com.pelnenor.geometry.jna.NSizeData;
import com.pelnenor.geometry.jna.NSizeFData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * Geometry class that wraps native geometry library.
 *
 */
public final class NGeometry {

	static {
		// JNA direct mapping links every private static native method declared at the end of this
		// class to a function with the same name in NMedia.NATIVE_LIBRARY; none of the callbacks
		// or public methods below can run before this.
		Native.register(NGeometry.class, NMedia.NATIVE_LIBRARY);
		// One callback, backed by NGeometryTypeOf, is registered together with both
		// NGeometry.class and NInterpolationMode.class.
		NTypeMap.add(new NCore.NativeTypeOf() {

			// NTypeMap calls this with an empty handle reference and receives the native status
			// code, not an NType.
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.geometryTypeOf(pType);
			}
		}, NGeometry.class, NInterpolationMode.class);
		// Each addStructure call pairs a Java value class with its JNA data class and the callback
		// that looks up that structure's native type, here NPoint3F with NPoint3FData.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.point3FTypeOf(pType);
			}
		}, NPoint3F.class, NPoint3FData.class);
		// Integer point: NPoint with NPointData.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.pointTypeOf(pType);
			}
		}, NPoint.class, NPointData.class);
		// Single-precision point: NPointF with NPointFData.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.pointFTypeOf(pType);
			}
		}, NPointF.class, NPointFData.class);
		// Double-precision point: NPointD with NPointDData.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.pointDTypeOf(pType);
			}
		}, NPointD.class, NPointDData.class);
		// The three size registrations follow the same pattern for the int, float and double
		// variants.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.sizeTypeOf(pType);
			}
		}, NSize.class, NSizeData.class);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.sizeFTypeOf(pType);
			}
		}, NSizeF.class, NSizeFData.class);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.sizeDTypeOf(pType);
			}
		}, NSizeD.class, NSizeDData.class);
		// The three rectangle registrations follow the same pattern for the int, float and double
		// variants.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.rectTypeOf(pType);
			}
		}, NRect.class, NRectData.class);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.rectFTypeOf(pType);
			}
		}, NRectF.class, NRectFData.class);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGeometry.rectDTypeOf(pType);
			}
		}, NRectD.class, NRectDData.class);
	}

	/**
	 * Unlike the public methods, these wrappers return the status code unchecked and leave the
	 * handle in pType for the caller to own and release.
	 */
	static int geometryTypeOf(HNObjectByReference pType) {
		return NGeometryTypeOf(pType);
	}

	static int point3FTypeOf(HNObjectByReference pType) {
		return NPoint3FTypeOf(pType);
	}

	static int pointDTypeOf(HNObjectByReference pType) {
		return NPointDTypeOf(pType);
	}

	static int pointFTypeOf(HNObjectByReference pType) {
		return NPointFTypeOf(pType);
	}

	static int pointTypeOf(HNObjectByReference pType) {
		return NPointTypeOf(pType);
	}

	static int rectDTypeOf(HNObjectByReference pType) {
		return NRectDTypeOf(pType);
	}

	static int rectFTypeOf(HNObjectByReference pType) {
		return NRectFTypeOf(pType);
	}

	static int rectTypeOf(HNObjectByReference pType) {
		return NRectTypeOf(pType);
	}

	static int sizeDTypeOf(HNObjectByReference pType) {
		return NSizeDTypeOf(pType);
	}

	static int sizeFTypeOf(HNObjectByReference pType) {
		return NSizeFTypeOf(pType);
	}

	static int sizeTypeOf(HNObjectByReference pType) {
		return NSizeTypeOf(pType);
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NGeometry} class.
	 * @return The native type of {@code com.pelnenor.geometry.NGeometry} class.
	 */
	public static NType nativeTypeOf() {
		// pType is an out-parameter that the native call fills with a type handle.
		HNObjectByReference pType = new HNObjectByReference();
		// The status is checked before pType is read, so a failed lookup never reaches fromHandle.
		NResult.check(NGeometryTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			// fromHandle wraps the raw handle in an NType; the two boolean arguments are passed
			// the same way in every method of this class.
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// Once wrapping succeeds, the NType holds the handle, and clearing hValue means the
			// finally block passes null to unref. If fromHandle throws, hValue is still set and
			// reaches unref instead.
			hValue = null;
			return value;
		} finally {
			// Runs on both paths; this is how a handle whose wrapping failed is handed back.
			NObject.unref(hValue);
		}
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NPoint3F} class.
	 * @return The native type of {@code com.pelnenor.geometry.NPoint3F} class.
	 */
	public static NType point3FNativeTypeOf() {
		// The same check, wrap and release sequence as nativeTypeOf, using NPoint3FTypeOf.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NPoint3FTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NPointD} class.
	 * @return The native type of {@code com.pelnenor.geometry.NPointD} class.
	 */
	public static NType pointDNativeTypeOf() {
		// The same sequence, using NPointDTypeOf.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NPointDTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NPointF} class.
	 * @return The native type of {@code com.pelnenor.geometry.NPointF} class.
	 */
	public static NType pointFNativeTypeOf() {
		// The same sequence, using NPointFTypeOf.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NPointFTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NPoint} class.
	 * @return The native type of {@code com.pelnenor.geometry.NPoint} class.
	 */
	public static NType pointNativeTypeOf() {
		// The same sequence, using NPointTypeOf.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NPointTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NRectD} class.
	 * @return The native type of {@code com.pelnenor.geometry.NRectD} class.
	 */
	public static NType rectDNativeTypeOf() {
		// The same sequence, using NRectDTypeOf.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NRectDTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NRectF} class.
	 * @return The native type of {@code com.pelnenor.geometry.NRectF} class.
	 */
	public static NType rectFNativeTypeOf() {
		// The same sequence, using NRectFTypeOf.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NRectFTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NRect} class.
	 * @return The native type of {@code com.pelnenor.geometry.NRect} class.
	 */
	public static NType rectNativeTypeOf() {
		// The same sequence, using NRectTypeOf.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NRectTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NSizeD} class.
	 * @return The native type of {@code com.pelnenor.geometry.NSizeD} class.
	 */
	public static NType sizeDNativeTypeOf() {
		// The same sequence, using NSizeDTypeOf.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NSizeDTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NSizeF} class.
	 * @return The native type of {@code com.pelnenor.geometry.NSizeF} class.
	 */
	public static NType sizeFNativeTypeOf() {
		// The same sequence, using NSizeFTypeOf.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NSizeFTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NSize} class.
	 * @return The native type of {@code com.pelnenor.geometry.NSize} class.
	 */
	public static NType sizeNativeTypeOf() {
		// The same sequence, using NSizeTypeOf.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NSizeTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Native.register resolves each of these by its Java method name, so renaming one breaks the
	 * binding to the library function. Each returns a status code and writes a type handle into
	 * pType.
	 */
	private static native int NGeometryTypeOf(HNObjectByReference pType);
	private static native int NPoint3FTypeOf(HNObjectByReference pType);
	private static native int NPointDTypeOf(HNObjectByReference pType);
	private static native int NPointFTypeOf(HNObjectByReference pType);
	private static native int NPointTypeOf(HNObjectByReference pType);
	private static native int NRectDTypeOf(HNObjectByReference pType);
	private static native int NRectFTypeOf(HNObjectByReference pType);
	private static native int NRectTypeOf(HNObjectByReference pType);
	private static native int NSizeDTypeOf(HNObjectByReference pType);
	private static native int NSizeFTypeOf(HNObjectByReference pType);
	private static native int NSizeTypeOf(HNObjectByReference pType);
}
