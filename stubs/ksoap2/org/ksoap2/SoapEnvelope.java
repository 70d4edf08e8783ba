// Stand-in for ksoap2 (not served by any registry): written from the app's callers, only the members they use.
package org.ksoap2;

import org.kxml2.kdom.Element;

/** Constants and the in/out fields shared by SOAP envelopes. */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public int version;
    public String encodingStyle;
    public Element[] headerOut;
    /** The first element of the response body: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
