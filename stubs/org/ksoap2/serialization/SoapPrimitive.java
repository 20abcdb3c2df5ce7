// Stand-in for ksoap2 org.ksoap2.serialization.SoapPrimitive (ksoap2 is not served by any registry):
// a simple-typed value of a SOAP answer.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
