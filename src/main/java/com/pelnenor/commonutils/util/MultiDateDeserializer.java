/*
 * Jackson deserializer that turns a JSON text value into a Date by trying each pattern in
 * DATA_FORMATS in order and returning the first successful parse. A failed attempt moves on to the
 * next pattern. When none match, a JsonParseException listing the patterns is thrown, and every
 * throwable leaves through sneakyThrow, so checked exceptions escape deserialize without being
 * declared.
 */
package com.pelnenor.commonutils.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class MultiDateDeserializer extends StdDeserializer<Date> {

    private static final long serialVersionUID = 1L;

    /**
     * The first pattern uses month names, so it relies on the English locale set below; the second
     * pattern is all numeric.
     */
    private static final String[] DATE_FORMATS = new String[] {
            "MMM dd, yyyy HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
    };

    public MultiDateDeserializer() {
        this(null);
    }

    public MultiDateDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public Date deserialize(JsonParser jsonparser, DeserializationContext context) {
        String date;
        try {
            JsonNode node = jsonparser.getCodec().readTree(jsonparser);
            date = node.textValue();
            for (String DATE_FORMAT : DATE_FORMATS) {
                try {
                    // A new formatter is made for each attempt, so no SimpleDateFormat instance is
                    // shared between calls.
                    SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
                    return format.parse(date);
                } catch (ParseException e) {
                }
            }
            throw new JsonParseException(jsonparser, "Unparseable date: \"" + date + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
