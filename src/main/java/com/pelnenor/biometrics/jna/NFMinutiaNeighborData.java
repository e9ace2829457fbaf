/*
 * Reads and writes a minutia neighbor as an 8-byte native structure: an int index at offset 0 and
 * a ridge count byte at 4, leaving the last three bytes untouched.
 */
package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFMinutiaNeighbor;
import com.pelnenor.jna.NStructure;

public final class NFMinutiaNeighborData extends NStructure<NFMinutiaNeighbor> {

	public NFMinutiaNeighborData() {
		super(8);
	}

	@Override
	protected NFMinutiaNeighbor doGetObject() {
		int index = getInt(0);
		byte ridgeCount = getByte(4);
		return new NFMinutiaNeighbor(index, ridgeCount);
	}

	@Override
	protected void doSetObject(NFMinutiaNeighbor minutiaNeighbor) {
		// -1 is the only negative ridge count accepted, and the index is written without any
		// check.
		if (minutiaNeighbor.ridgeCount < 0 && minutiaNeighbor.ridgeCount != -1)
			throw new IllegalArgumentException("ridgeCount is less than zero");
		setInt(0, minutiaNeighbor.index);
		setByte(4, minutiaNeighbor.ridgeCount);
	}
}
