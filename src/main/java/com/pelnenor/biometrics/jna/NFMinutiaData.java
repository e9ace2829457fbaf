/*
 * Reads and writes a fingerprint minutia as a 12-byte native structure: shorts x and y at 0 and 2,
 * an int type code at 4, then single bytes for angle, quality, curvature and g at 8 through 11.
 */
package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFMinutia;
import com.pelnenor.biometrics.NFMinutiaType;
import com.pelnenor.jna.NStructure;

public final class NFMinutiaData extends NStructure<NFMinutia> {

	public NFMinutiaData() {
		super(12);
	}

	@Override
	protected NFMinutia doGetObject() {
		short x = getShort(0);
		short y = getShort(2);
		NFMinutiaType type = NFMinutiaType.get(getInt(4));
		// Angle and quality are kept as signed bytes, unlike the two fields that follow.
		byte angle = getByte(8);
		byte quality = getByte(9);
		// curvature and g are stored as unsigned bytes
		short curvature = (short) (getByte(10) & 0xff);
		short g = (short) (getByte(11) & 0xff);
		return new NFMinutia(x, y, type, angle, quality, curvature, g);
	}

	@Override
	protected void doSetObject(NFMinutia minutia) {
		if (minutia.x < 0)
			throw new IllegalArgumentException("x is less than zero");
		if (minutia.y < 0)
			throw new IllegalArgumentException("y is less than zero");
		// All checks run before the first write, and quality must be 0..127 because it is stored
		// as a signed byte.
		if (minutia.type == null)
			throw new NullPointerException("type");
		if (minutia.quality < 0)
			throw new IllegalArgumentException("quality is less than zero");
		if (minutia.g < 0 || minutia.g > 255)
			throw new IllegalArgumentException("g must be in range [0..255].");
		if (minutia.curvature < 0 || minutia.curvature > 255)
			throw new IllegalArgumentException("curvature must be in range [0..255].");
		setShort(0, minutia.x);
		setShort(2, minutia.y);
		setInt(4, minutia.type.getValue());
		setByte(8, minutia.angle);
		setByte(9, minutia.quality);
		// The cast keeps the low 8 bits, so a curvature of 200 is stored as byte -56 and read back
		// as 200 through the mask in doGetObject.
		setByte(10, (byte) minutia.curvature);
		setByte(11, (byte) minutia.g);
	}
}
