/*
 * Converts an ANCheiloscopicData value to and from a native structure held in this object's own
 * memory. doSetObject hands every field to a native create call, and that call fills the block.
 * doGetObject reads four ints, six enum codes and eight string handles back at fixed offsets.
 * dispose asks the native side to release the block's content. The reader's offsets must agree
 * with the constructor's size and with the native layout, so a field that is added or moved must
 * be changed in all three places.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANCheiloscopicCharacterizationCode;
import com.pelnenor.biometrics.standards.ANCheiloscopicData;
import com.pelnenor.biometrics.standards.ANLPContactLine;
import com.pelnenor.biometrics.standards.ANLPMedium;
import com.pelnenor.biometrics.standards.ANLPSurface;
import com.pelnenor.biometrics.standards.ANLipPathology;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANCheiloscopicDataData extends NStructure<ANCheiloscopicData> {

	static {
		// Binds each static native method below to the function of the same name in
		// NBiometrics.NATIVE_LIBRARY through JNA direct mapping. This runs once, at class
		// initialisation, before any of those methods can be called.
		Native.register(ANCheiloscopicDataData.class, NBiometrics.NATIVE_LIBRARY);
	}

	/**
	 * Padding after a 4-byte enum, so that the next string handle starts on a pointer boundary. It
	 * is 4 bytes with 8-byte pointers ((8-4)%8) and 0 with 4-byte pointers ((4-4)%4). All four
	 * constants have the same value, but each marks its own gap in the layout.
	 */
	private static final int ALIGN_PAD_1 = (Native.POINTER_SIZE - 4) % Native.POINTER_SIZE;
	private static final int ALIGN_PAD_2 = (Native.POINTER_SIZE - 4) % Native.POINTER_SIZE;
	private static final int ALIGN_PAD_3 = (Native.POINTER_SIZE - 4) % Native.POINTER_SIZE;
	private static final int ALIGN_PAD_4 = (Native.POINTER_SIZE - 4) % Native.POINTER_SIZE;

	/**
	 * The first 28 bytes hold the four ints and the first three enums. Then come a pad and a
	 * handle, three enum+pad+handle groups and four trailing handles. That gives 28+16+48+32 = 120
	 * bytes with 8-byte pointers, or 28+4+24+16 = 72 with 4-byte pointers.
	 */
	public ANCheiloscopicDataData() {
		super(4 + 4 + 4 + 4 + // int fields
		4 + 4 + 4 + // enum fields
		+ALIGN_PAD_1 + Native.POINTER_SIZE + // HNString
		4 + +ALIGN_PAD_2 + Native.POINTER_SIZE + // enum field and HNString
		4 + +ALIGN_PAD_3 + Native.POINTER_SIZE + // enum field and HNString
		4 + +ALIGN_PAD_4 + Native.POINTER_SIZE + // enum field and HNString
		Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE); // HNString fields
	}

	/**
	 * Passes the pointer to the native dispose function and hands the status code to
	 * NResult.check. Because the method is static, it works on any Pointer, not only on an
	 * instance.
	 */
	public static void dispose(Pointer pointer) {
		NResult.check(ANCheiloscopicDataDispose(pointer));
	}

	@Override
	protected void doDisposeContent() {
		// The structure is passed as the Pointer itself, which compiles because this class is a
		// Pointer to its own memory block.
		dispose(this);
	}

	@Override
	protected ANCheiloscopicData doGetObject() {
		// With 8-byte pointers, the offsets from the constructor layout put the string handles at
		// 32, 48, 64, 80, 88, 96, 104 and 112, and the pathology, surface and medium codes at 40,
		// 56 and 72. Each int code is mapped through its enum's get, and each handle becomes a
		// Java String through NTypes.toString.
		return new ANCheiloscopicData(
		getInt(0),
		getInt(4),
		getInt(8),
		getInt(12),
		ANCheiloscopicCharacterizationCode.get(getInt(16)),
		ANCheiloscopicCharacterizationCode.get(getInt(20)),
		ANLPContactLine.get(getInt(24)),
		NTypes.toString(new HNString(getPointer(24 + 4 + ALIGN_PAD_1))),
		ANLipPathology.get(getInt(24 + 4 + ALIGN_PAD_1 + Native.POINTER_SIZE)),
		NTypes.toString(new HNString(getPointer(24 + 4 + ALIGN_PAD_1 + 4 + ALIGN_PAD_2 + Native.POINTER_SIZE))),
		ANLPSurface.get(getInt(24 + 4 + ALIGN_PAD_1 + 4 + ALIGN_PAD_2 + Native.POINTER_SIZE * 2)),
		NTypes.toString(new HNString(getPointer(24 + 4 + ALIGN_PAD_1 + 4 + ALIGN_PAD_2 + 4 + ALIGN_PAD_3 + Native.POINTER_SIZE * 2))),
		ANLPMedium.get(getInt(24 + 4 + ALIGN_PAD_1 + 4 + ALIGN_PAD_2 + 4 + ALIGN_PAD_3 + Native.POINTER_SIZE * 3)),
		NTypes.toString(new HNString(getPointer(24 + 4 + ALIGN_PAD_1 + 4 + ALIGN_PAD_2 + 4 + ALIGN_PAD_3 + 4 + ALIGN_PAD_4 + Native.POINTER_SIZE * 3))),
		NTypes.toString(new HNString(getPointer(24 + 4 + ALIGN_PAD_1 + 4 + ALIGN_PAD_2 + 4 + ALIGN_PAD_3 + 4 + ALIGN_PAD_4 + Native.POINTER_SIZE * 4))),
		NTypes.toString(new HNString(getPointer(24 + 4 + ALIGN_PAD_1 + 4 + ALIGN_PAD_2 + 4 + ALIGN_PAD_3 + 4 + ALIGN_PAD_4 + Native.POINTER_SIZE * 5))),
		NTypes.toString(new HNString(getPointer(24 + 4 + ALIGN_PAD_1 + 4 + ALIGN_PAD_2 + 4 + ALIGN_PAD_3 + 4 + ALIGN_PAD_4 + Native.POINTER_SIZE * 6))),
		NTypes.toString(new HNString(getPointer(24 + 4 + ALIGN_PAD_1 + 4 + ALIGN_PAD_2 + 4 + ALIGN_PAD_3 + 4 + ALIGN_PAD_4 + Native.POINTER_SIZE * 7))));
	}

	@Override
	protected void doSetObject(ANCheiloscopicData value) {
		// Each description is wrapped as a native string handle for the call. Try-with-resources
		// closes all eight wrappers when the block ends, whether the create call returns or
		// throws.
		try (
		NStringWrapper lpCharacterizationDescription = new NStringWrapper(value.lpCharacterizationDescription);
		NStringWrapper lipPathologiesDescription = new NStringWrapper(value.lipPathologiesDescription);
		NStringWrapper lpSurfaceDescription = new NStringWrapper(value.lpSurfaceDescription);
		NStringWrapper lpMediumDescription = new NStringWrapper(value.lpMediumDescription);
		NStringWrapper facialHairDescription = new NStringWrapper(value.facialHairDescription);
		NStringWrapper lipPositionDescription = new NStringWrapper(value.lipPositionDescription);
		NStringWrapper lpAdditionalDescription = new NStringWrapper(value.lpAdditionalDescription);
		NStringWrapper lpComparisonDescription = new NStringWrapper(value.lpComparisonDescription);) {
			// The last argument is this structure, whose memory the native create function fills,
			// so the argument order must match the native signature exactly. Enums are passed as
			// their integer values.
			NResult.check(ANCheiloscopicDataCreateN(
			value.lpWidth,
			value.lpHeight,
			value.philtrumWidth,
			value.philtrumHeight,
			value.upperLpCharacterization.getValue(),
			value.lowerLpCharacterization.getValue(),
			value.lpContactLine.getValue(),
			lpCharacterizationDescription.getHandle(),
			value.lipPathologies.getValue(),
			lipPathologiesDescription.getHandle(),
			value.lpSurface.getValue(),
			lpSurfaceDescription.getHandle(),
			value.lpMedium.getValue(),
			lpMediumDescription.getHandle(),
			facialHairDescription.getHandle(),
			lipPositionDescription.getHandle(),
			lpAdditionalDescription.getHandle(),
			lpComparisonDescription.getHandle(),
			this));
		}
	}

	/**
	 * The parameter order and types here define the native signature that the static register
	 * block binds, and they must line up with the argument list in doSetObject.
	 */
	private static native int ANCheiloscopicDataCreateN(int lpWidth, int lpHeight, int philtrumWidth,
	int philtrumHeight, int upperLpCharacterization,
	int lowerLpCharacterization, int lpContactLineCode,
	HNString lpCharacterizationDescription, int lipPathologiesCode,
	HNString lipPathologiesDescription, int lpSurfaceCode,
	HNString lpSurfaceDescription, int lpMediumCode,
	HNString lpMediumDescription, HNString facialHairDescription,
	HNString lipPositionDescription, HNString lpAdditionalDescription,
	HNString lpComparisonDescription, ANCheiloscopicDataData pValue);

	private static native int ANCheiloscopicDataDispose(Pointer pCheiloscopicData);
}
