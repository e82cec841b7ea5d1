// Stand-in for ksoap2's SoapFault: a SOAP Fault answer, left in the envelope's bodyIn.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	/**
	 * Keeps only the reason text; ksoap2's fault also has code and detail fields.
	 */
	public SoapFault(String reason) {
		super(reason);
	}
}
