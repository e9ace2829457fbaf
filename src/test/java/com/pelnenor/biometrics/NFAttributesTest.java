package com.pelnenor.biometrics;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A finger's possible positions are a collection held by the native object: a plain add appends
 * through the native add, which reports where the value landed.
 */
@RunWith(RobolectricTestRunner.class)
public class NFAttributesTest {

    @Test
    public void possiblePositionsAppendOnPlainAdd() {
        NFAttributes attributes = new NFAttributes();
        attributes.getPossiblePositions().add(NFPosition.RIGHT_THUMB);
        attributes.getPossiblePositions().add(NFPosition.LEFT_INDEX_FINGER);
        assertEquals(Arrays.asList(NFPosition.RIGHT_THUMB, NFPosition.LEFT_INDEX_FINGER), attributes.getPossiblePositions());

        NFinger finger = new NFinger();
        finger.getPossiblePositions().add(NFPosition.RIGHT_THUMB);
        assertEquals(NFPosition.RIGHT_THUMB, finger.getPossiblePositions().get(0));
    }
}
