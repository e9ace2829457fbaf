/*
 * Maps a native conformance-test record to and from BDIFConformanceTest through JNA. Writing a
 * value hands the three strings (as native string handles) and the level and result codes to a
 * native create function, which fills this structure's memory. Reading walks the same memory by
 * byte offsets and turns each string handle back into a Java String. doDisposeContent releases the
 * native content through the native dispose function. The size in the constructor and the offsets
 * in doGetObject describe the same layout and must change together.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.BDIFConformanceTest;
import com.pelnenor.biometrics.standards.BDIFConformanceTestLevel;
import com.pelnenor.biometrics.standards.BDIFConformanceTestResult;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public class BDIFConformanceTestData extends NStructure<BDIFConformanceTest> {

	static {
		// Binds this class's private static native methods to the biometrics native library when
		// the class loads.
		Native.register(BDIFConformanceTestData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public BDIFConformanceTestData() {
		// Layout: test pointer, fieldIndex int padded to pointer width, fieldName pointer, two int
		// codes, resultMessage pointer. That is 8+4+4+8+8+8 = 40 bytes with 8-byte pointers and
		// 4+4+0+4+8+4 = 24 with 4-byte pointers.
		super(Native.POINTER_SIZE
			+ 4 + (Native.POINTER_SIZE - 4)
			+ Native.POINTER_SIZE
			+ 8
			+ Native.POINTER_SIZE);
	}

	public static void dispose(Pointer p) {
		NResult.check(BdifConformanceTestDispose(p));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected BDIFConformanceTest doGetObject() {
		// o starts just past the test pointer, which is read directly at offset 0.
		int o = 0 + Native.POINTER_SIZE * 1;
		String test = NTypes.toString(new HNString(getPointer(0)));
		int fieldIndex = getInt(o);
		// Skipping the int and its padding puts fieldName on a pointer boundary, at offset 16 with
		// 8-byte pointers.
		o += 4 * 1 + (Native.POINTER_SIZE - 4);
		String fieldName = NTypes.toString(new HNString(getPointer(o)));
		o += Native.POINTER_SIZE * 1;
		BDIFConformanceTestLevel conformanceTestLevel = BDIFConformanceTestLevel.get(getInt(o));
		o += 4 * 1;
		BDIFConformanceTestResult conformanceTestResult = BDIFConformanceTestResult.get(getInt(o));
		o += 4 * 1;
		String resultMessage = NTypes.toString(new HNString(getPointer(o)));
		return new BDIFConformanceTest(test, fieldIndex, fieldName, conformanceTestLevel, conformanceTestResult, resultMessage);
	}

	@Override
	protected void doSetObject(BDIFConformanceTest value) {
		// The try-with-resources block closes the string wrappers once the native create call has
		// returned.
		try (NStringWrapper nTest = new NStringWrapper(value.test);
			NStringWrapper nFieldName = new NStringWrapper(value.fieldName);
			NStringWrapper nResultMessage = new NStringWrapper(value.resultMessage)) {
			// A failing result code from the native create is passed to NResult.check rather than
			// being ignored.
			NResult.check(BdifConformanceTestCreateN(nTest.getHandle(), value.fieldIndex, nFieldName.getHandle(), value.conformanceTestLevel.getValue(), value.conformanceTestResult.getValue(), nResultMessage.getHandle(), this));
		}
	}

	private static native int BdifConformanceTestCreateN(HNString test, int fieldIndex, HNString fieldName, int conformanceTestLevel, int conformanceTestResult, HNString resultMessage, BDIFConformanceTestData result);

	private static native int BdifConformanceTestDispose(Pointer p);
}
