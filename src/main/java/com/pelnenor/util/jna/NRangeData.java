/*
 * Copies an NRange into and out of an 8-byte native structure; the same offsets serve reads and
 * writes, so both values survive a round trip.
 */
package com.pelnenor.util.jna;

import com.pelnenor.jna.NStructure;
import com.pelnenor.util.NRange;

public final class NRangeData extends NStructure<NRange> {

	public NRangeData() {
		// Two ints: from at offset 0, to at 4.
		super(8);
	}

	@Override
	protected NRange doGetObject() {
		return new NRange(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(NRange object) {
		setInt(0, object.from);
		setInt(4, object.to);
	}

}
