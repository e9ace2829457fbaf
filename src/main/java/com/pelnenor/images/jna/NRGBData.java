package com.pelnenor.images.jna;

import com.pelnenor.images.NRGB;
import com.pelnenor.jna.NStructure;

/**
 * A native RGB colour: three unsigned bytes, red, green and blue.
 */
public final class NRGBData extends NStructure<NRGB> {

	public NRGBData() {
		super(3);
	}

	@Override
	protected NRGB doGetObject() {
		return new NRGB(getByte(0) & 0xFF, getByte(1) & 0xFF, getByte(2) & 0xFF);
	}

	@Override
	protected void doSetObject(NRGB object) {
		setByte(0, (byte) object.red);
		setByte(1, (byte) object.green);
		setByte(2, (byte) object.blue);
	}

}
