/*
 * Names the three image slots as list indices 0 to 2, with TOTAL giving the slot count for loops.
 */
package com.zalrafen.database;

import java.util.HashMap;
import java.util.Map;

public enum ImageIndex
{
	ONE(0), TWO(1), THREE(2), TOTAL(3);

	private int value;

	private ImageIndex(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return this.value;
	}

	private static Map lookup = new HashMap<Integer, ImageIndex>();

	static
	{
		for (ImageIndex index : ImageIndex.values())
		{
			lookup.put(index.value, index);
		}
	}

	/**
	 * Clamps out-of-range codes: -5 gives ONE, and 3 or 7 gives THREE, so TOTAL is never returned.
	 */
	public static ImageIndex valueOf(int code)
	{
		if (code < ONE.getValue())
		{
			return ONE;
		}

		if (code > THREE.getValue())
		{
			return THREE;
		}

		return (ImageIndex) lookup.get(code);
	}
}
