/*
 * Java-side value type for a native annotation structure, holding a timestamp in native form and a
 * text. Loading the class binds its native method to the biometrics library through JNA and
 * registers the class with NTypeMap, together with ANUlwAnnotationData and a callback that fetches
 * the native type. nativeTypeOf runs the same native query and wraps the result in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANUlwAnnotationData;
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

public final class ANUlwAnnotation {

	private static native int ANUlwAnnotationTypeOf(HNObjectByReference ppType);

	static int queryNativeType(HNObjectByReference ppType) {
		return ANUlwAnnotationTypeOf(ppType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		// The status code is checked before the handle is read, so a failed query throws and no
		// handle is touched.
		NResult.check(ANUlwAnnotationTypeOf(ppType));
		HNObject hType = ppType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The handle now belongs to the returned object; release it only on failure.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	public long dateTime;

	public String text;

	static {
		Native.register(ANUlwAnnotation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return ANUlwAnnotation.queryNativeType(ppType);
			}
		}, ANUlwAnnotation.class, ANUlwAnnotationData.class);
	}

	/**
	 * Passes null for both the date and the text.
	 */
	public ANUlwAnnotation() {
		this(null, null);
	}

	public ANUlwAnnotation(Date dateTime, String text) {
		super();
		// The Date is kept as the long returned by NTypes.toNativeDate, not as a Java Date object.
		this.dateTime = NTypes.toNativeDate(dateTime, true);
		this.text = text;
	}

}
