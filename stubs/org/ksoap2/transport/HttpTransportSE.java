// Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.2 envelope over HTTP and reads the answer into it.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * SOAP 1.2 names the operation in the body, so the action is not sent. Throws IOException when
	 * the service can't be reached or answers an HTTP error without a body, XmlPullParserException
	 * when the answer is not a well-formed envelope.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		// No timeout is set, so a server that never answers blocks the call, while ksoap2's
		// transport has a default timeout.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
			Writer w = new OutputStreamWriter(c.getOutputStream(), "UTF-8");
			envelope.write(w);
			w.close();
			InputStream in;
			try {
				in = c.getInputStream();
			} catch (IOException e) {
				// An HTTP error: its body (e.g. a SOAP fault) is read when there is one.
				PushbackInputStream error = c.getErrorStream() == null ? null : new PushbackInputStream(c.getErrorStream());
				int first = error == null ? -1 : error.read();
				if (first < 0) {
					throw e;
				}
				error.unread(first);
				in = error;
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser p = factory.newPullParser();
			p.setInput(in, null);
			envelope.parse(p);
			in.close();
		} finally {
			c.disconnect();
		}
	}
}
