package it.ixrafen.prontopharm.connectionUtil;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Lets ksoap2 send and read Double values as xsd:double, written as Double.toString gives them
 * (a '.' decimal separator, whatever the locale).
 */
public class MarshalDouble implements Marshal {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
            throws IOException, XmlPullParserException {
        return Double.parseDouble(parser.nextText());
    }

    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(instance.toString());
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(XSD, "double", Double.class, this);
    }
}
