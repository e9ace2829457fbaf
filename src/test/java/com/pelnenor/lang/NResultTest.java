package com.pelnenor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every native call's result goes through NResult: a result of zero or more is the call's value,
 * a negative one is an error code that must surface as the exception family the code stands
 * for, carrying the code, so that the app's handlers (catch Exception) and its not-activated
 * check see it.
 */
@RunWith(RobolectricTestRunner.class)
public class NResultTest {

    @Test
    public void nonNegativeResultsPassThrough() {
        assertEquals(0, NResult.check(0));
        assertEquals(7, NResult.check(7));
    }

    @Test
    public void errorCodesBecomeTheirExceptionFamily() {
        Map<Integer, Class<? extends Throwable>> families = new LinkedHashMap<>();
        families.put(-1, RuntimeException.class);
        families.put(-3, NullPointerException.class);
        families.put(-5, UnsupportedOperationException.class);
        families.put(-7, IllegalStateException.class);
        families.put(-9, IndexOutOfBoundsException.class);
        families.put(-10, IllegalArgumentException.class);
        families.put(-18, ClassCastException.class);
        families.put(-24, SecurityException.class);
        families.put(-90, ExternalException.class);
        families.put(-200, NotActivatedException.class);
        families.put(-1000, PelnenorException.class);
        for (Map.Entry<Integer, Class<? extends Throwable>> family : families.entrySet()) {
            try {
                NResult.check(family.getKey());
                fail("no exception for " + family.getKey());
            } catch (RuntimeException e) {
                assertTrue(family.getKey() + " gave " + e, family.getValue().isInstance(e));
                assertEquals(family.getKey().intValue(), ((NThrowable) e).getCode());
            }
        }
    }

    @Test
    public void checkedChainThrowsTheUncheckedKindFirst() throws IOException {
        try {
            NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(-200)));
            fail();
        } catch (NotActivatedException e) {
            assertEquals(-200, e.getCode());
        }
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(0)));
    }

    @Test
    public void anErrorOfJavaCodeCalledFromNativeComesBackAsItself() {
        IllegalStateException thrown = new IllegalStateException("from a callback");
        int code = NResult.setLastError(thrown);
        assertEquals(-7, code);
        try {
            NResult.check(code);
            fail();
        } catch (IllegalStateException e) {
            assertSame(thrown, e);
        }
        // Recorded once: the next failure of the same code is built from the code alone.
        try {
            NResult.check(code);
            fail();
        } catch (NIllegalStateException e) {
            assertEquals(-7, e.getCode());
        }
    }

}
