/*
 * Stores an ANSubjectCondition as three consecutive 4-byte ints (status, body status, body class)
 * in 12 bytes, written and read directly in Java with no native call.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANSubjectBodyClassCode;
import com.pelnenor.biometrics.standards.ANSubjectBodyStatusCode;
import com.pelnenor.biometrics.standards.ANSubjectCondition;
import com.pelnenor.biometrics.standards.ANSubjectStatusCode;
import com.pelnenor.jna.NStructure;

public class ANSubjectConditionData extends NStructure<ANSubjectCondition> {

	public ANSubjectConditionData() {
		super(12L);
	}

	@Override
	protected ANSubjectCondition doGetObject() {
		return new ANSubjectCondition(ANSubjectStatusCode.get(getInt(0)), ANSubjectBodyStatusCode.get(getInt(4)), ANSubjectBodyClassCode.get(getInt(8)));
	}

	@Override
	protected void doSetObject(ANSubjectCondition value) {
		// Each enum is checked first, so a missing code fails with a named NullPointerException
		// before any slot is written.
		if (value.subjectStatusCode == null) {
			throw new NullPointerException("status code");
		}
		if (value.subjectBodyStatusCode == null) {
			throw new NullPointerException("body status code");
		}
		if (value.subjectBodyClassCode == null) {
			throw new NullPointerException("body class code");
		}
		setInt(0, value.subjectStatusCode.getValue());
		setInt(4, value.subjectBodyStatusCode.getValue());
		setInt(8, value.subjectBodyClassCode.getValue());
	}
}
