/*
 * Serializes an ICAODocumentData and a GIdData through an object stream and checks that the copies
 * keep text fields, the finger position and minutiae, and image pixels, while an unset field stays
 * null.
 */
package com.zalrafen.icao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A read document's data is declared Serializable, so it can travel in an intent extra or an
 * object stream: every group comes back whole, its images included.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ICAODocumentDataTest {

    /**
     * NATIVE graphics mode gives the Bitmaps real pixels, so a colour read after the round trip
     * shows the image data itself came through.
     */
    @Test
    public void documentDataSurvivesSerialization() throws Exception {
        ICAODocumentData data = new ICAODocumentData();
        data.DG1.setSurname("Doe");
        data.DG2.setFaceImage(image(Color.RED));
        FingerInfo finger = new FingerInfo();
        finger.setPosition(3);
        finger.setBitmap(image(Color.BLUE));
        data.DG3.addFinger(finger);
        data.DG11.setNameOfHolder("Jane Doe");
        ICAODocumentData copy = roundTrip(data);
        assertEquals("Doe", copy.DG1.getSurname());
        // Pixel (1, 2) lies inside the 4 by 3 image, whose every pixel was filled with one colour.
        assertEquals(Color.RED, copy.DG2.getFaceImage().getPixel(1, 2));
        assertEquals(3, copy.DG3.getFingers().get(0).getPosition());
        assertEquals(Color.BLUE, copy.DG3.getFingers().get(0).getBitmap().getPixel(1, 2));
        // DG7 was never set, so its signature must stay null after the copy.
        assertNull(copy.DG7.getSignature());
        assertEquals(data.toString(), copy.toString());

        GIdData card = new GIdData();
        card.DG2.setFaceImage(image(Color.GREEN));
        card.DG10.addFinger(new GhanaIdCardFpTemplateInfo(new byte[] {1, 2}, (byte) 1));
        GIdData cardCopy = roundTrip(card);
        assertEquals(Color.GREEN, cardCopy.DG2.getFaceImage().getPixel(1, 2));
        assertArrayEquals(new byte[] {1, 2}, cardCopy.DG10.getFingers().get(0).getMinutiae());
    }

    private static Bitmap image(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the writer first flushes every byte into the array before the reader is built on
        // it.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // The cast is unchecked; a stream holding another type would fail at the caller's use
            // of the result.
            return (T) in.readObject();
        }
    }
}
