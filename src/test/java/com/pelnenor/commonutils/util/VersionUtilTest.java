/*
 * Checks VersionUtil.isCompatible on dotted version strings, where the first argument must reach
 * at least the second.
 */
package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Which server versions the app's features may rely on. */
public class VersionUtilTest {

    @Test
    public void comparesDottedVersionsPartByPart() {
        assertTrue(VersionUtil.isCompatible("6.4.0.818", "6.3.0.0"));
        assertTrue(VersionUtil.isCompatible("6.3", "6.3.0.0"));
        assertTrue(VersionUtil.isCompatible("5.1.14.226", "5.1.14.226"));
        // Parts compare as numbers: 9 is below 14, though "9" sorts after "14" as text.
        assertFalse(VersionUtil.isCompatible("5.1.9.999", "5.1.14.226"));
        // A null version fails, while a null minimum passes.
        assertFalse(VersionUtil.isCompatible(null, "6.0.0.0"));
        assertTrue(VersionUtil.isCompatible("5.0.0.0", null));
    }
}
