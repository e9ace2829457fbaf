/*
 * Holds an annotation's time and three descriptive strings, and pairs this class with
 * ANAnnotationData in NTypeMap on class load. The time is kept as a native long rather than a
 * Date, converted once in the constructor. nativeTypeOf fetches the native type object through the
 * same function as the registered query.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAnnotationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Date;

public final class ANAnnotation {

	// ==========================================================
	// Public static initializers
	// ==========================================================
	static {
		Native.register(ANAnnotation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return queryNativeType(type);
			}
		}, ANAnnotation.class, ANAnnotationData.class);
	}

	// ==========================================================
	// Public fields
	// ==========================================================
	public long gmt;
	/**
	 * gmt holds the converted time, so assigning it directly skips the conversion the constructor
	 * performs.
	 */
	public String processingAlgorithmName;
	public String algorithmOwner;
	public String processDescription;

	// ==========================================================
	// Package private static methods
	// ==========================================================
	static int queryNativeType(HNObjectByReference type) {
		// Returns the native status code unchecked.
		return ANAnnotationTypeOf(type);
	}

	// ==========================================================
	// Public static methods
	// ==========================================================
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANAnnotationTypeOf(type));
		HNObject typeRef = type.getValue();
		try {
			// If wrapping throws, typeRef is still set and finally releases it. After success
			// typeRef is null, so the handle stays with the returned NType.
			NType result = NObject.fromHandle(typeRef, true, true, NType.class);
			// ownership of the handle passed to the returned object
			typeRef = null;
			return result;
		} finally {
			NObject.unref(typeRef);
		}
	}

	// ==========================================================
	// Public constructors
	// ==========================================================
	public ANAnnotation() {
		// Passes a null date, so gmt takes whatever NTypes.toNativeDate returns for null.
		this(null, null, null, null);
	}

	public ANAnnotation(Date annotationDate, String processingAlgorithmName, String algorithmOwner, String processDescription) {
		// The Date is converted to the native long form here, with true as the second argument;
		// the Date object itself is not kept.
		this.gmt = NTypes.toNativeDate(annotationDate, true);
		this.processingAlgorithmName = processingAlgorithmName;
		this.algorithmOwner = algorithmOwner;
		this.processDescription = processDescription;
	}

	// ==========================================================
	// Private static native methods
	// ==========================================================
	private static native int ANAnnotationTypeOf(HNObjectByReference reference);
}
