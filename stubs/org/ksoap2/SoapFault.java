// Stand-in for ksoap2 org.ksoap2.SoapFault (ksoap2 is not served by any registry): a SOAP Fault answer.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
