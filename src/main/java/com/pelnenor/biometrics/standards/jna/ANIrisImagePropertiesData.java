/*
 * Packs the three enum fields of an ANIrisImageProperties as ints at offsets 0, 4 and 8 of a
 * 12-byte block, and maps them back with BDIFIrisOrientation.get and BDIFIrisScanType.get.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANIrisImageProperties;
import com.pelnenor.biometrics.standards.BDIFIrisOrientation;
import com.pelnenor.biometrics.standards.BDIFIrisScanType;
import com.pelnenor.jna.NStructure;

public final class ANIrisImagePropertiesData extends NStructure<ANIrisImageProperties> {

	public ANIrisImagePropertiesData() {
		super(12);
	}

	@Override
	protected void doSetObject(ANIrisImageProperties object) {
		// All three fields are checked before any write, so a null field leaves the block
		// untouched and throws NullPointerException naming that field.
		if (object.horzOrientation == null) {
			throw new NullPointerException("horzOrientation");
		}
		if (object.vertOrientation == null) {
			throw new NullPointerException("vertOrientation");
		}
		if (object.scanType == null) {
			throw new NullPointerException("scanType");
		}
		setInt(0, object.horzOrientation.getValue());
		setInt(4, object.vertOrientation.getValue());
		setInt(8, object.scanType.getValue());
	}

	@Override
	protected ANIrisImageProperties doGetObject() {
		return new ANIrisImageProperties(
				BDIFIrisOrientation.get(getInt(0)),
				BDIFIrisOrientation.get(getInt(4)),
				BDIFIrisScanType.get(getInt(8))
		);
	}
}
