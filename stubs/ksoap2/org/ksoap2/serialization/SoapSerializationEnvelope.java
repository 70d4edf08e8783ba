// Stand-in for ksoap2 (not served by any registry): written from the app's callers, only the members they use.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the request (header elements, then the output SoapObject with one child per property)
 * and reads the response body into bodyIn: a SoapFault for soap:Fault, otherwise a SoapObject
 * tree whose text-only leaves are SoapPrimitives. An empty element reads as a SoapObject with no
 * properties, so an empty list is still a SoapObject; its text is "".
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the method's children are written in the method's namespace. */
    public boolean dotNet;
    /** When false, values written by a Marshal carry an xsi:type attribute. */
    public boolean implicitTypes;

    private final List<Object[]> mappings = new ArrayList<Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        mappings.add(new Object[] {namespace, name, clazz, marshal});
    }

    private Object[] mappingFor(Class<?> clazz) {
        for (Object[] m : mappings) {
            if (m[2].equals(clazz)) return m;
        }
        return null;
    }

    private Object[] mappingFor(String namespace, String name) {
        for (Object[] m : mappings) {
            if (m[0].equals(namespace) && m[1].equals(name)) return m;
        }
        return null;
    }

    /** Writes the whole envelope. */
    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("i", XSI);
        xw.setPrefix("d", XSD);
        xw.setPrefix("c", ENC);
        xw.setPrefix("v", ENV);
        xw.startTag(ENV, "Envelope");
        if (encodingStyle != null) {
            xw.attribute(ENV, "encodingStyle", encodingStyle);
        }
        xw.startTag(ENV, "Header");
        if (headerOut != null) {
            for (int i = 0; i < headerOut.length; i++) {
                headerOut[i].write(xw);
            }
        }
        xw.endTag(ENV, "Header");
        xw.startTag(ENV, "Body");
        SoapObject method = (SoapObject) bodyOut;
        String ns = method.getNamespace();
        xw.startTag(ns, method.getName());
        String childNs = dotNet ? ns : "";
        for (PropertyInfo p : method.properties()) {
            xw.startTag(childNs, p.getName());
            Object value = p.getValue();
            Object[] mapping = value == null ? null : mappingFor(value.getClass());
            if (value == null) {
                xw.attribute(XSI, "nil", "true");
            } else if (mapping != null) {
                if (!implicitTypes) {
                    // Only values with a registered Marshal get an xsi:type here, and other values
                    // are written as bare text. Real ksoap2, with implicitTypes off, also types
                    // plain values such as strings.
                    xw.attribute(XSI, "type", xw.getPrefix((String) mapping[0], true) + ":" + mapping[1]);
                }
                ((Marshal) mapping[3]).writeInstance(xw, value);
            } else {
                xw.text(value.toString());
            }
            xw.endTag(childNs, p.getName());
        }
        xw.endTag(ns, method.getName());
        xw.endTag(ENV, "Body");
        xw.endTag(ENV, "Envelope");
    }

    /** Reads a response envelope (namespace processing must be on) and sets bodyIn. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        bodyIn = null;
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
            bodyIn = readFault(parser);
        } else {
            String ns = parser.getNamespace();
            String name = parser.getName();
            Object body = readElement(parser);
            bodyIn = body instanceof SoapObject ? body : new SoapObject(ns, name).addProperty(name, body);
        }
    }

    /**
     * Only faultcode and faultstring are kept; faultactor, detail and any other child are skipped.
     * Real ksoap2's SoapFault also keeps faultactor and detail.
     */
    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String string = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                code = parser.nextText();
            } else if ("faultstring".equals(name)) {
                string = parser.nextText();
            } else {
                skip(parser);
            }
        }
        return new SoapFault(code, string);
    }

    /** Reads the element at the parser's START_TAG up to its END_TAG. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // href and id attributes are not followed, so a multi-reference response is not rebuilt as
        // real ksoap2 rebuilds it.
        String ns = parser.getNamespace();
        String name = parser.getName();
        if ("true".equals(parser.getAttributeValue(XSI, "nil"))) {
            skip(parser);
            return null;
        }
        String type = parser.getAttributeValue(XSI, "type");
        if (type != null) {
            int colon = type.indexOf(':');
            String typeNs = colon < 0 ? parser.getNamespace("") : parser.getNamespace(type.substring(0, colon));
            Object[] mapping = mappingFor(typeNs, type.substring(colon + 1));
            if (mapping != null) {
                return ((Marshal) mapping[3]).readInstance(parser, ns, name, null);
            }
        }
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) object = new SoapObject(ns, name);
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        if (object != null || text.length() == 0) {
            return object != null ? object : new SoapObject(ns, name);
        }
        return new SoapPrimitive(ns, name, text.toString());
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
            else if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("unexpected end of document");
        }
    }
}
