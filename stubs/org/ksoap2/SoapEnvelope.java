// Stand-in for ksoap2 org.ksoap2.SoapEnvelope (ksoap2 is not served by any registry): a SOAP envelope
// with the outgoing body (bodyOut) and, after a call, the parsed incoming body (bodyIn).
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
