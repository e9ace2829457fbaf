/*
 * Checks that MultiDateDeserializer, registered on a Jackson ObjectMapper for java.util.Date,
 * turns both accepted text forms of one moment into the same Date and makes Jackson fail on a
 * third form.
 */
package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server dates arrive in either of two formats; anything else is refused. */
@RunWith(RobolectricTestRunner.class)
public class MultiDateDeserializerTest {

    private final ObjectMapper mapper = new ObjectMapper()
            .registerModule(new SimpleModule().addDeserializer(Date.class, new MultiDateDeserializer()));

    @Test
    public void readsBothServerFormatsAndRefusesOthers() throws Exception {
        // Parsed in the JVM's default time zone; both readings below must equal this instant.
        Date expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 07:08:09");
        assertEquals(expected, mapper.readValue("\"2024-03-05 07:08:09\"", Date.class));
        assertEquals(expected, mapper.readValue("\"Mar 05, 2024 07:08:09\"", Date.class));
        // A day/month/year form is neither of the two accepted forms and surfaces as
        // JsonParseException.
        assertThrows(JsonParseException.class, () -> mapper.readValue("\"05/03/2024\"", Date.class));
    }
}
