// Stand-in for ksoap2 (not served by any registry): a small SOAP 1.1 client over HttpURLConnection.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	/** The request's body element. */
	public Object bodyOut;
	/** The response's body element, set by the transport. */
	public Object bodyIn;
	public String encodingStyle;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
