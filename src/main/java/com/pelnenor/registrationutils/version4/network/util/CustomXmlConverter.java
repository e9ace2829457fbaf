/*
 * Spring HTTP message converter that reshapes Simple XML payloads into the element layout of a
 * SOAP-style .NET service and back. On write, writeInternal serializes the object with a
 * Persister, parses that into a DOM, renames the root and its child elements to the method name,
 * namespace and parameter names, and streams the tree out. On read, readInternal parses the body,
 * gets a ReturnCode from XmlFormatterUtil, and on Ok re-serializes the DOM so the Simple XML
 * superclass can bind it to the configured return type. The parser, transformer and Persister are
 * static and shared by all instances, and parsing and transforming are synchronized on them.
 */
package com.pelnenor.registrationutils.version4.network.util;

import com.pelnenor.registrationutils.version4.bo.util.NCheckServiceObject;
import com.pelnenor.registrationutils.version4.bo.util.ReturnCode;
import com.pelnenor.registrationutils.version4.network.util.dotNetType.ArrayObject;
import com.pelnenor.registrationutils.version4.network.util.dotNetType.DotNetStringTypeWrapper;
import com.pelnenor.registrationutils.version4.network.util.dotNetType.NullObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.simpleframework.xml.core.Persister;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CustomXmlConverter extends SimpleXmlHttpMessageConverter {
    private static final String LOG_TAG = null;

    private String methodName;
    private List<String> parameterNames;
    private XmlFormat requestFormat;
    private XmlFormat responseFormat;
    private String namespace;
    private Class<?> returnValueType;
    private NCheckServiceObject<Object> returnValue;

    /**
     * These are shared by every instance and created lazily by the private constructor, which each
     * public constructor reaches through this(). DocumentBuilder and Transformer are not
     * thread-safe, which is why their uses below lock on them.
     */
    private static Persister persistor;
    private static DocumentBuilder db;
    private static Transformer transformer;

    private CustomXmlConverter() {

        if (persistor == null) {
            persistor = new Persister();
        }

        if (db == null) {
            try {
                // If creation fails, the exception is only printed and db stays null, so later
                // parses fail with NullPointerException.
                db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // Do not resolve external entities
                db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        }

        if (transformer == null) {
            try {
                transformer = TransformerFactory.newInstance().newTransformer();
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerFactoryConfigurationError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Round-trips an object into a DOM: the Persister writes XML bytes, which are then parsed back
     * into a Document that can be edited node by node. Every failure, checked or unchecked,
     * becomes HttpMessageNotWritableException.
     */
    private Document extractDocument(Object o) {

        Document document = null;
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            persistor.write(o, outputStream);
            // The bytes are decoded with the platform default charset, so the Persister's output
            // and the platform charset must agree for non-ASCII text to survive.
            String data = new String(outputStream.toByteArray());
            InputSource inputSource = new InputSource(new StringReader(data));
            synchronized (db) {
                document = db.parse(inputSource);
            }
        } catch (SAXException e) {
            throw new HttpMessageNotWritableException("Could not serialize request", e);
        } catch (IOException e) {
            throw new HttpMessageNotWritableException("Could not serialize request", e);
        } catch (Exception e) {
            throw new HttpMessageNotWritableException("Could not serialize request", e);
        } finally {
            if (outputStream != null) {
                try {
                    // Closing a ByteArrayOutputStream has no effect; this only releases nothing
                    // and cannot lose data.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return document;
    }

    /**
     * Renames element children in order to the entries of parameterNames and skips text and other
     * non-element nodes. For example, children [text, elem, text, elem] with names ["a", "b"]
     * become [text, a, text, b]. The list must hold at least as many names as there are elements,
     * or get(j) throws IndexOutOfBoundsException.
     */
    private void formatNodes(NodeList nodes, List<String> parameterNames, Document document) {
        int j = 0;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                document.renameNode(node, null, parameterNames.get(j));
                j++;
            }
        }
    }

    /**
     * Uses a fresh Transformer on each call rather than the shared one, so it needs no lock; it
     * writes indented UTF-8 XML to standard output, and transform errors are only printed.
     */
    public static final void prettyPrint(Document xml) {
        Transformer tf = null;
        try {
            tf = TransformerFactory.newInstance().newTransformer();
            tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            tf.setOutputProperty(OutputKeys.INDENT, "yes");
            Writer out = new StringWriter();
            tf.transform(new DOMSource(xml), new StreamResult(out));
            System.out.println(out.toString());
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }


    }

    /**
     * Streams the DOM as-is into the HTTP request body under the shared transformer's lock, then
     * prints the same document for inspection.
     */
    private void writeResultToMessage(Document document, HttpOutputMessage outputMessage) {
        try {
            Source xmlSource = new DOMSource(document);
            Result out = new StreamResult(outputMessage.getBody());
            synchronized (transformer) {
                transformer.transform(xmlSource, out);
            }
            prettyPrint(document);
        } catch (TransformerException e) {
            throw new HttpMessageNotWritableException("Could not write request", e);
        } catch (IOException e) {
            throw new HttpMessageNotWritableException("Could not write request", e);
        }
    }

    /**
     * Bare request and response formats with no method name, parameter names or namespace; only
     * the plain Simple XML paths and the string-wrapper path use none of those fields.
     */
    public CustomXmlConverter(Class<?> returnValueType) {
        this(returnValueType, XmlFormat.BARE, XmlFormat.BARE, null, null, null);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public CustomXmlConverter(Class<?> returnValueType, XmlFormat requestFormat, XmlFormat responseFormat, String methodName, List<String> parameterNames, String nameSpace) {
        // The private constructor must run first so the shared parser and transformer exist before
        // this instance uses them.
        this();
        this.setReturnValueType(returnValueType);

        this.methodName = methodName;
        this.parameterNames = parameterNames;
        this.requestFormat = requestFormat;
        this.responseFormat = responseFormat;
        this.namespace = nameSpace;
        // One result object per converter: each read overwrites its code and, on success, its
        // value, then returns that same instance.
        this.returnValue = new NCheckServiceObject<>();
    }

    public void setReturnValueType(Class<?> returnValueType) {
        this.returnValueType = returnValueType;
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage mesg) throws IOException {
        try {
            Document document;
            synchronized (db) {
                document = db.parse(mesg.getBody());
            }
            CustomXmlConverter.prettyPrint(document);

            // XmlFormatterUtil reads the document according to responseFormat and yields the
            // ReturnCode; binding happens only for Ok and when a return type other than NullObject
            // is set.
            returnValue.setCode(XmlFormatterUtil.formatXml(document, responseFormat));
            if (returnValue.getCode() == ReturnCode.Ok && !returnValueType.equals(NullObject.class)) {
                // The superclass reads from a stream, so the parsed document is re-serialized into
                // a new input message that keeps the original headers.
                HttpInputMessage inputMessage = HttpMessageUtil.crateHttpInputMessage(mesg.getHeaders(), document);
                Object val = super.readInternal(this.returnValueType, inputMessage);
                returnValue.setValue(val);
            }
        } catch (HttpMessageNotReadableException e) {
            // Already the right exception type, so it is rethrown as-is instead of being wrapped a
            // second time by the catches below.
            throw e;
        } catch (SAXException e) {
            throw new HttpMessageNotReadableException("Could not read response", e);
        } catch (TransformerConfigurationException e) {
            throw new HttpMessageNotReadableException("Could not read response", e);
        } catch (TransformerException e) {
            throw new HttpMessageNotReadableException("Could not read response", e);
        } catch (TransformerFactoryConfigurationError e) {
            throw new HttpMessageNotReadableException("Could not read response", e);
        } catch (NullPointerException e) {
            throw new HttpMessageNotReadableException("Could not read response", e);
        }

        return returnValue;
    }

    @Override
    protected void writeInternal(Object o, HttpOutputMessage outputMessage) throws IOException {
        Document document;
        Node mainNode;

        switch (requestFormat) {
            case BARE:
                if (o instanceof DotNetStringTypeWrapper) {
                    document = extractDocument(o);
                    mainNode = document.getFirstChild();
                    // TODO: Hard coded String move 2003/10/Serialization/ part to constant field
                    document.renameNode(mainNode, "http://schemas.microsoft.com/2003/10/Serialization/", "string");
                    //hard coding that index
                    int index = 1;
                    NodeList nodes = mainNode.getChildNodes();
                    // The text is read from the first child of the node at child position 1. Text
                    // nodes count toward positions, so this depends on the exact layout the
                    // Persister produces for DotNetStringTypeWrapper.
                    String s = nodes.item(index).getFirstChild().getNodeValue();
                    mainNode.removeChild(mainNode.getChildNodes().item(0));
                    // setTextContent replaces all remaining children with a single text node,
                    // leaving a root whose only content is the string value.
                    mainNode.setTextContent(s);
                    writeResultToMessage(document, outputMessage);

                } else if (o instanceof ArrayObject) {
                    document = extractDocument(o);
                    mainNode = document.getFirstChild();
                    // An array payload is sent as a call element named after the method in the
                    // service namespace, with its elements renamed to the parameter names.
                    document.renameNode(mainNode, namespace, methodName);
                    NodeList nodes = mainNode.getChildNodes();
                    formatNodes(nodes, parameterNames, document);
                    writeResultToMessage(document, outputMessage);
                } else {
                    // Other bare payloads are written by the plain Simple XML serialization of the
                    // superclass, with no renaming.
                    super.writeInternal(o, outputMessage);
                }
                break;

            case WRAPPED:
                document = extractDocument(o);
                mainNode = document.getFirstChild();
                document.renameNode(mainNode, namespace, methodName);
                formatNodes(mainNode.getChildNodes(), parameterNames, document);
                writeResultToMessage(document, outputMessage);
                break;
        }
    }
}
