/*
 * Wraps a DOM Document as a Spring HttpInputMessage by serializing it to bytes with a fresh
 * Transformer and pairing those bytes with the given headers. CustomXmlConverter uses it to hand a
 * parsed response back to a stream-based reader.
 */
package com.pelnenor.registrationutils.version4.network.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.w3c.dom.Document;

public class HttpMessageUtil {
    public static HttpInputMessage crateHttpInputMessage(HttpHeaders headers, Document document) throws TransformerException {

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        DOMSource source = new DOMSource(document);
        StreamResult out = new StreamResult(outputStream);
        TransformerFactory.newInstance().newTransformer().transform(source, out);

        // The body stream is created once and returned by every getBody call, so it can be read
        // through only once.
        InputStream body = new ByteArrayInputStream(outputStream.toByteArray());
        return new HttpInputMessage() {
            @Override
            public HttpHeaders getHeaders() {
                return headers;
            }

            @Override
            public InputStream getBody() {
                return body;
            }
        };
    }
}
