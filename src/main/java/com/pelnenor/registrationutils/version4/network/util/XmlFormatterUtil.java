package com.pelnenor.registrationutils.version4.network.util;

import com.pelnenor.registrationutils.version4.bo.util.ReturnCode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlFormatterUtil {

    /**
     * Leaves the answer's value as the root of the document: a WRAPPED answer (the method's
     * response element around its result element) is replaced by its first child element; a BARE
     * answer already is the value. A missing value, or one marked nil="true", gives NoValue.
     */
    public static ReturnCode formatXml(Document document, XmlFormat format) {
        Element value = document.getDocumentElement();
        if (format == XmlFormat.WRAPPED) {
            value = firstChildElement(value);
            if (value != null) {
                document.replaceChild(value, document.getDocumentElement());
            }
        }
        return value == null || isNil(value) ? ReturnCode.NoValue : ReturnCode.Ok;
    }

    private static Element firstChildElement(Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) node;
            }
        }
        return null;
    }

    private static boolean isNil(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.item(i).getNodeName();
            if ((name.equals("nil") || name.endsWith(":nil")) && "true".equals(attributes.item(i).getNodeValue())) {
                return true;
            }
        }
        return false;
    }
}
