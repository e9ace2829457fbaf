/*
 * Data holder for lip-print measurements, enum codes and free-text descriptions, all in public
 * fields filled by its constructors. The static block binds the native type function and registers
 * this class with NTypeMap as a structure paired with ANCheiloscopicDataData, using a callback
 * that defers to typeCodeOf. nativeTypeOf wraps the handle from that same native call as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANCheiloscopicDataData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANCheiloscopicData {

	/**
	 * No unit or range is enforced on the four int measurements, and the no-argument constructor
	 * leaves them at 0.
	 */
	public int philtrumHeight;
	public int philtrumWidth;
	public int lpWidth;
	public int lpHeight;
	public ANCheiloscopicCharacterizationCode upperLpCharacterization;
	public ANCheiloscopicCharacterizationCode lowerLpCharacterization;
	public ANLPContactLine lpContactLine;
	public String lpCharacterizationDescription;
	public ANLipPathology lipPathologies;
	public ANLPSurface lpSurface;
	public String lipPathologiesDescription;
	public String lpSurfaceDescription;
	public ANLPMedium lpMedium;
	public String lpMediumDescription;
	public String facialHairDescription;
	public String lipPositionDescription;
	public String lpAdditionalDescription;
	public String lpComparisonDescription;

	static {
		Native.register(ANCheiloscopicData.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeCodeOf(value);
			}
		}, ANCheiloscopicData.class, ANCheiloscopicDataData.class);
	}

	/**
	 * By default all four measurements are 0, every enum field is UNSPECIFIED and every string is
	 * null.
	 */
	public ANCheiloscopicData() {
		this(0, 0, 0, 0, ANCheiloscopicCharacterizationCode.UNSPECIFIED, ANCheiloscopicCharacterizationCode.UNSPECIFIED,
				ANLPContactLine.UNSPECIFIED, null, ANLipPathology.UNSPECIFIED, null, ANLPSurface.UNSPECIFIED, null,
				ANLPMedium.UNSPECIFIED, null, null, null, null, null);
	}

	static int typeCodeOf(HNObjectByReference value) {
		return ANCheiloscopicDataTypeOf(value);
	}

	private static native int ANCheiloscopicDataTypeOf(HNObjectByReference result);

	/**
	 * Asks the native side for this structure's type handle, runs NResult.check on the returned
	 * status, then wraps the handle in an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(ANCheiloscopicDataTypeOf(result));
		HNObject handle = result.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// Clearing handle once the NType wraps it keeps the finally block from releasing it.
			// If fromHandle throws, the still-set handle is passed to NObject.unref.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Parameter order differs from field order: lpWidth and lpHeight come before philtrumHeight
	 * and philtrumWidth, and lipPathologiesDescription comes before lpSurface, so positional
	 * callers must follow this list. Each argument is stored as given, with no range or null
	 * check.
	 */
	public ANCheiloscopicData(
			int lpWidth,
			int lpHeight,
			int philtrumHeight,
			int philtrumWidth,
			ANCheiloscopicCharacterizationCode upperLpCharacterization,
			ANCheiloscopicCharacterizationCode lowerLpCharacterization,
			ANLPContactLine lpContactLine,
			String lpCharacterizationDescription,
			ANLipPathology lipPathologies,
			String lipPathologiesDescription,
			ANLPSurface lpSurface,
			String lpSurfaceDescription,
			ANLPMedium lpMedium,
			String lpMediumDescription,
			String facialHairDescription,
			String lipPositionDescription,
			String lpAdditionalDescription,
			String lpComparisonDescription) {
		super();
		this.lpWidth = lpWidth;
		this.lpHeight = lpHeight;
		this.philtrumHeight = philtrumHeight;
		this.philtrumWidth = philtrumWidth;
		this.upperLpCharacterization = upperLpCharacterization;
		this.lowerLpCharacterization = lowerLpCharacterization;
		this.lpContactLine = lpContactLine;
		this.lpCharacterizationDescription = lpCharacterizationDescription;
		this.lipPathologies = lipPathologies;
		this.lpSurface = lpSurface;
		this.lipPathologiesDescription = lipPathologiesDescription;
		this.lpSurfaceDescription = lpSurfaceDescription;
		this.lpMedium = lpMedium;
		this.lpMediumDescription = lpMediumDescription;
		this.facialHairDescription = facialHairDescription;
		this.lipPositionDescription = lipPositionDescription;
		this.lpAdditionalDescription = lpAdditionalDescription;
		this.lpComparisonDescription = lpComparisonDescription;
	}

}
