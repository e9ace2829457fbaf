/*
 * Reads a JSON date: numbers as epoch milliseconds, and strings trimmed and parsed in the server's
 * yyyy-MM-dd HH:mm:ss format; blank or null text gives null.
 */
package com.pelnenor.commonutils.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/** Reads dates in the server's format, {@link DateUtil#getYMDHMSSFormat()}, or as epoch millis. */
public class CustomDateDeserializer extends StdDeserializer<Date> {

    public CustomDateDeserializer() {
        super(Date.class);
    }

    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // A numeric token such as 0 skips text parsing and gives the epoch start.
        if (parser.currentToken() != null && parser.currentToken().isNumeric()) {
            return new Date(parser.getLongValue());
        }
        String text = parser.getValueAsString();
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return DateUtil.getYMDHMSSFormat().parse(text.trim());
        } catch (ParseException e) {
            // Jackson's problem handlers may supply a value here; with none, Jackson throws a
            // format error naming the text.
            return (Date) context.handleWeirdStringValue(Date.class, text, "expected format yyyy-MM-dd HH:mm:ss");
        }
    }
}
