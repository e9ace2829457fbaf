package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.BinaryEnum;

/**
 * The kind of an attendance event. Each type has a bit (1 << index), so a set of allowed
 * events is stored as one int: CHECKIN and CHECKOUT give 3.
 */
public enum EventType implements BinaryEnum {
	CHECKIN(0, 1 << 0), CHECKOUT(1, 1 << 1), ACCESS(2, 1 << 2);
	private final int index;
	private final int binary;

	private EventType(final int index, final int binary) {
		this.index = index;
		this.binary = binary;
	}

	@Override
	public int getBinary() {
		return binary;
	}

	@Override
	public int getIndex() {
		return index;
	}

}
