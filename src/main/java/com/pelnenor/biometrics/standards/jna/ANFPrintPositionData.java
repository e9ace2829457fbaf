/*
 * Maps an ANFPrintPosition to a 24-byte structure of six ints: finger view and segment as
 * ANFMajorCase values at 0 and 4, then left, right, top and bottom at 8, 12, 16 and 20, with no
 * native calls.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFMajorCase;
import com.pelnenor.biometrics.standards.ANFPrintPosition;
import com.pelnenor.jna.NStructure;

public final class ANFPrintPositionData extends NStructure<ANFPrintPosition> {

	public ANFPrintPositionData() {
		super(24); /* sizeof(ANFPrintPosition); */
	}

	@Override
	protected ANFPrintPosition doGetObject() {
		ANFMajorCase fingerView = ANFMajorCase.get(getInt(0));
		ANFMajorCase segment = ANFMajorCase.get(getInt(4));
		int left = getInt(8);
		int right = getInt(12);
		int top = getInt(16);
		int bottom = getInt(20);
		return new ANFPrintPosition(fingerView, segment, left, right, top, bottom);
	}

	@Override
	protected void doSetObject(ANFPrintPosition element) {
		ANFMajorCase fingerView = element.fingerView;
		ANFMajorCase segment = element.segment;
		if (fingerView == null) {
			throw new NullPointerException("fingerView");
		}
		if (segment == null) {
			throw new NullPointerException("segment");
		}
		setInt(0, fingerView.getValue());
		setInt(4, segment.getValue());
		// Only the two enums are checked; the four bounds are stored without validation, negative
		// values included.
		setInt(8, element.left);
		setInt(12, element.right);
		setInt(16, element.top);
		setInt(20, element.bottom);
	}

}
