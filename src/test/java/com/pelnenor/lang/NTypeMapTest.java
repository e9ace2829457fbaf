package com.pelnenor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pelnenor.biometrics.NGender;
import com.pelnenor.images.NPixelFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every class of the layer registers its type in its static initializer. Without the native
 * library's types the registration must drop out quietly and leave the class usable, also for
 * an abstract value type (NSampleFormat, below NPixelFormat) that has no constructor of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NTypeMapTest {

    @Test
    public void classesStayUsableWhenTheirNativeTypeIsMissing() {
        assertSame(NGender.MALE, NGender.get(NGender.MALE.getValue()));
        assertEquals(NPixelFormat.GRAYSCALE_8U.getValue(), new NPixelFormat(NPixelFormat.GRAYSCALE_8U.getValue()).getValue());
    }

}
