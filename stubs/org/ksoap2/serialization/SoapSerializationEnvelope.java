// Stand-in for ksoap2 org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is not served by any
// registry): writes bodyOut (a SoapObject of string properties) as a SOAP 1.0/1.1 envelope and reads an
// answer body into a SoapObject tree (text-only elements become SoapPrimitive).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Builds the request XML by hand around bodyOut, and reads the answer's first Body child into
 * bodyIn as a tree of SoapObject and SoapPrimitive values.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services: parameters are qualified by the operation's namespace, no encoding types. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public String write() {
        SoapObject op = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:c=\"").append(ENC)
                .append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><v:Header /><v:Body>");
        if (dotNet) {
            sb.append('<').append(op.getName()).append(" xmlns=\"").append(escape(op.getNamespace())).append("\">");
        } else {
            sb.append("<n0:").append(op.getName()).append(" xmlns:n0=\"").append(escape(op.getNamespace()))
                    .append("\" v:encodingStyle=\"").append(ENC).append("\">");
        }
        for (int i = 0; i < op.getPropertyCount(); i++) {
            String name = op.getPropertyName(i);
            // Each value is written as its string form, unlike ksoap2, which serialises a value by
            // its class type.
            sb.append('<').append(name).append(dotNet ? ">" : " i:type=\"d:string\">")
                    .append(escape(String.valueOf(op.getProperty(i)))).append("</").append(name).append('>');
        }
        sb.append(dotNet ? "</" + op.getName() + ">" : "</n0:" + op.getName() + ">");
        return sb.append("</v:Body></v:Envelope>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a whole answer (parser positioned before the document); a Fault is thrown. */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName())) {
                while (p.next() != XmlPullParser.START_TAG) {
                    if (p.getEventType() == XmlPullParser.END_TAG) {
                        return;
                    }
                }
                // This stub throws the Fault here, unlike ksoap2, which stores it as bodyIn for
                // getResponse to throw.
                if ("Fault".equals(p.getName())) {
                    SoapObject fault = (SoapObject) readElement(p);
                    throw new SoapFault(text(fault, "faultstring"));
                }
                bodyIn = readElement(p);
                return;
            }
        }
        throw new XmlPullParserException("no SOAP Body in the answer");
    }

    private static String text(SoapObject o, String name) {
        for (int i = 0; i < o.getPropertyCount(); i++) {
            if (name.equals(o.getPropertyName(i))) {
                return o.getProperty(i).toString();
            }
        }
        return null;
    }

    private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
        String name = p.getName();
        SoapObject object = new SoapObject(p.getNamespace(), name);
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                hasChildren = true;
                String childName = p.getName();
                object.addProperty(childName, readElement(p));
            } else if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return hasChildren ? object : new SoapPrimitive(text.toString());
    }
}
