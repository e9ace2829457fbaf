package com.pelnenor.commonutils.bo;

/**
 * What a peripheral captures. FACE, FINGER and IRIS are biometric; the others are ids.
 */
public enum IdDataSubType {
	BARCODE(IdDataType.ID), FACE(IdDataType.BIOMETRIC), FINGER(IdDataType.BIOMETRIC), IRIS(IdDataType.BIOMETRIC),
	LICENSE_PLATE(IdDataType.ID), RFID(IdDataType.ID), SECRET(IdDataType.ID), USER_ID(IdDataType.ID);
	private final IdDataType idType;

	private IdDataSubType(final IdDataType idType) {
		this.idType = idType;
	}

	/**
	 * The modality of a biometric sub type; null for an id.
	 */
	public static BiometricType getBiometricType(IdDataSubType idDataSubType) {
		switch (idDataSubType) {
			case FACE:
				return BiometricType.face;
			case FINGER:
				return BiometricType.finger;
			case IRIS:
				return BiometricType.iris;
			default:
				return null;
		}
	}

	public IdDataType getIdType() {
		return idType;
	}

}
