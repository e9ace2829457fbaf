/*
 * Describes a fingerprint scanner whose supported impression types and finger positions are chosen
 * by substrings of its model string. setDeviceModel must supply that string before either list is
 * asked for. The display name is fixed text whatever the model.
 */
package com.pelnenor.devices.multimodal.zalrafen;

import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.impl.NDMInterfaceV1;

import java.util.EnumSet;

final class NDMZalraFenFScannerDevice extends NDMZalraFenDevice {

	private String deviceModel;
	/**
	 * All three sizes start at 0 until they are assigned.
	 */
	public int imageWidth=0, imageHeight=0, imageDPI;
	public NDMInterfaceV1.FScannerPreview preview;

	NDMZalraFenFScannerDevice(String id) {
		super(id);
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType() {
		return EnumSet.of(NDeviceType.FSCANNER);
	}

	@Override
	public String getDisplayName() {
		return String.format("Fingerprint scanner");
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	/**
	 * The substrings are checked in order, so a model that contains both gets the first branch.
	 * The second match and any other model both yield plain live scan only. A null model throws
	 * NullPointerException.
	 */
	public NFImpressionType[] getSupportedImpressionTypes() {
		if(deviceModel.contains("Trident"))
			return new NFImpressionType[] { NFImpressionType.LIVE_SCAN_PLAIN, NFImpressionType.LIVE_SCAN_ROLLED};
		else if(deviceModel.contains("Credence One"))
			return new NFImpressionType[] { NFImpressionType.LIVE_SCAN_PLAIN };
		else
			return new NFImpressionType[] { NFImpressionType.LIVE_SCAN_PLAIN };
	}

	/**
	 * A match on the first substring yields 18 positions: ten single fingers, six adjacent pairs,
	 * unknown two fingers and unknown. A match on the second yields 11, the ten fingers plus
	 * unknown. Any other model yields only UNKNOWN.
	 */
	public NFPosition[] getSupportedPositions() {
		if(deviceModel.contains("Trident"))
			return new NFPosition[] {NFPosition.LEFT_THUMB, NFPosition.LEFT_INDEX_FINGER, NFPosition.LEFT_MIDDLE_FINGER, NFPosition.LEFT_RING_FINGER,
				NFPosition.LEFT_LITTLE_FINGER, NFPosition.RIGHT_THUMB, NFPosition.RIGHT_INDEX_FINGER, NFPosition.RIGHT_MIDDLE_FINGER, NFPosition.RIGHT_RING_FINGER,
				NFPosition.RIGHT_LITTLE_FINGER, NFPosition.LEFT_INDEX_MIDDLE_FINGERS, NFPosition.LEFT_MIDDLE_RING_FINGERS, NFPosition.LEFT_RING_LITTLE_FINGERS,
				NFPosition.RIGHT_INDEX_MIDDLE_FINGERS, NFPosition.RIGHT_MIDDLE_RING_FINGERS, NFPosition.RIGHT_RING_LITTLE_FINGERS, NFPosition.UNKNOWN_TWO_FINGERS, NFPosition.UNKNOWN};
		else if(deviceModel.contains("Credence One"))
			return new NFPosition[] {NFPosition.LEFT_THUMB, NFPosition.LEFT_INDEX_FINGER, NFPosition.LEFT_MIDDLE_FINGER, NFPosition.LEFT_RING_FINGER,
				NFPosition.LEFT_LITTLE_FINGER, NFPosition.RIGHT_THUMB, NFPosition.RIGHT_INDEX_FINGER, NFPosition.RIGHT_MIDDLE_FINGER, NFPosition.RIGHT_RING_FINGER,
				NFPosition.RIGHT_LITTLE_FINGER, NFPosition.UNKNOWN};
		else
			return new NFPosition[] { NFPosition.UNKNOWN };
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
}
