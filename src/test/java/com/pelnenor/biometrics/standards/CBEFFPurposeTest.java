package com.pelnenor.biometrics.standards;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A CBEFF record's purpose comes from native code as its number; each number maps back to one
 * purpose, so enrolment for identification and audit stay apart.
 */
@RunWith(RobolectricTestRunner.class)
public class CBEFFPurposeTest {

    @Test
    public void eachPurposeNumberMapsToItsOwnPurpose() {
        for (CBEFFPurpose purpose : CBEFFPurpose.values()) {
            assertSame(purpose, CBEFFPurpose.get(purpose.getValue()));
        }
    }
}
