/*
 * Copies an NIndexPair into and out of an 8-byte native structure; reads and writes use the same
 * offsets, so both indexes survive a round trip.
 */
package com.pelnenor.util.jna;

import com.pelnenor.jna.NStructure;
import com.pelnenor.util.NIndexPair;

public final class NIndexPairData extends NStructure<NIndexPair> {

	public NIndexPairData() {
		// Two ints: index1 at offset 0, index2 at 4.
		super(8);
	}

	@Override
	protected NIndexPair doGetObject() {
		return new NIndexPair(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(NIndexPair object) {
		setInt(0, object.index1);
		setInt(4, object.index2);
	}

}
