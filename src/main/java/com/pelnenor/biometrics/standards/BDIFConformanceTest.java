/*
 * Record of one conformance test outcome: the test's name, the index and name of the checked
 * field, the test level, the result and a message. Loading the class binds the native type query
 * to the biometrics library and registers the class with NTypeMap together with
 * BDIFConformanceTestData, the structure paired with it. nativeTypeOf checks the status of the
 * native query and wraps the returned native type in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFConformanceTestData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class BDIFConformanceTest {

	private static native int BdifConformanceTestTypeOf(HNObjectByReference ppType);

	static int queryNativeType(HNObjectByReference ppType) {
		return BdifConformanceTestTypeOf(ppType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(BdifConformanceTestTypeOf(ppType));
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

	public String test;

	/**
	 * Stored as given; nothing here restricts it to non-negative values.
	 */
	public int fieldIndex;

	public String fieldName;

	/**
	 * Level and result are enums whose integer codes come from BDIFConformanceTestLevel and
	 * BDIFConformanceTestResult.
	 */
	public BDIFConformanceTestLevel conformanceTestLevel;

	public BDIFConformanceTestResult conformanceTestResult;

	public String resultMessage;

	static {
		Native.register(BDIFConformanceTest.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return BDIFConformanceTest.queryNativeType(ppType);
			}
		}, BDIFConformanceTest.class, BDIFConformanceTestData.class);
	}

	/**
	 * All six values are assigned directly, nulls included.
	 */
	public BDIFConformanceTest(String test, int fieldIndex, String fieldName, BDIFConformanceTestLevel conformanceTestLevel, BDIFConformanceTestResult conformanceTestResult, String resultMessage) {
		super();
		this.test = test;
		this.fieldIndex = fieldIndex;
		this.fieldName = fieldName;
		this.conformanceTestLevel = conformanceTestLevel;
		this.conformanceTestResult = conformanceTestResult;
		this.resultMessage = resultMessage;
	}

}
