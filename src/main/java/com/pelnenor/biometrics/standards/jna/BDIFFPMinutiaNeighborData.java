/*
 * Copies a minutia neighbour, a neighbour index and a ridge count, into and out of an 8-byte
 * block. The block is read and written directly, with no native calls.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFPMinutiaNeighbor;
import com.pelnenor.jna.NStructure;

public final class BDIFFPMinutiaNeighborData extends NStructure<BDIFFPMinutiaNeighbor> {

	public BDIFFPMinutiaNeighborData() {
		// The int index takes 4 bytes, the ridge-count byte 1 more, and 3 padding bytes follow.
		super(4 + 1 + (4 - 1));
	}

	@Override
	protected BDIFFPMinutiaNeighbor doGetObject() {
		int o = 0;
		int index = getInt(o);
		byte ridgeCount = getByte(o += 4);
		return new BDIFFPMinutiaNeighbor(index, ridgeCount);
	}

	@Override
	protected void doSetObject(BDIFFPMinutiaNeighbor value) {
		byte ridgeCount = value.ridgeCount;
		// -1 is accepted as an undefined ridge count
		if (ridgeCount < 0 && ridgeCount != -1) {
			throw new IllegalArgumentException("ridgeCount is less than zero");
		}

		int o = 0;
		setInt(o, value.index);
		// Only the first 5 bytes are written, so the padding keeps whatever it held.
		setByte(o += 4, value.ridgeCount);
	}

}
