/*
 * Writes each Date as a JSON string in the server's yyyy-MM-dd HH:mm:ss format, the same format
 * CustomDateDeserializer parses.
 */
package com.pelnenor.commonutils.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Date;

/** Writes dates in the server's format, {@link DateUtil#getYMDHMSSFormat()}. */
public class CustomDateSerializer extends StdSerializer<Date> {

    public CustomDateSerializer() {
        super(Date.class);
    }

    @Override
    public void serialize(Date value, JsonGenerator generator, SerializerProvider provider) throws IOException {
        // Milliseconds are dropped: 12:00:00.750 is written as 12:00:00.
        generator.writeString(DateUtil.getYMDHMSSFormat().format(value));
    }
}
