/*
 * Describes an iris scanner with a fixed display name and a fixed set of supported eye positions:
 * left, right and both.
 */
package com.pelnenor.devices.multimodal.zalrafen;

import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.devices.NDeviceType;

import java.util.EnumSet;

final class NDMZalraFenIrisScannerDevice extends NDMZalraFenDevice {

	protected final NEPosition[] supportedPositions = {NEPosition.LEFT, NEPosition.RIGHT, NEPosition.BOTH };

	NDMZalraFenIrisScannerDevice(String id) {
		super(id);
		
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType() {
		return EnumSet.of(NDeviceType.IRIS_SCANNER);
	}

	@Override
	public String getDisplayName() {
		return String.format("Iris scanner");
	}

	/**
	 * Returns the field itself, so changes a caller makes to the array show up in later calls.
	 */
	public NEPosition[] getSupportedPositions() {
		return supportedPositions;
	}
}
