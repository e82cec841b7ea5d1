// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.2 request and reads the answer.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.Writer;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope {

	static final String ENV = "http://www.w3.org/2003/05/soap-envelope";

	/**
	 * The answer's body element: a SoapObject, or a SoapFault when the service answered a fault.
	 */
	public Object bodyIn;

	/**
	 * True puts the request's parameters in the operation's namespace, false in none.
	 */
	public boolean dotNet;

	Object bodyOut;

	/**
	 * Only SOAP 1.2 (version 120) is written.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Writes the envelope: the operation element in its namespace, one child per property in the
	 * order added, each value as escaped text (null as an empty element).
	 */
	public void write(Writer w) throws IOException {
		SoapObject op = (SoapObject) bodyOut;
		w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>");
		w.write("<" + op.name + " xmlns=\"" + escape(op.namespace) + "\">");
		for (PropertyInfo p : op.properties) {
			// No type attributes are written, unlike ksoap2 unless its implicitTypes is set.
			w.write("<" + p.name + (dotNet ? ">" : " xmlns=\"\">"));
			if (p.value != null) {
				w.write(escape(String.valueOf(p.value)));
			}
			w.write("</" + p.name + ">");
		}
		w.write("</" + op.name + "></v:Body></v:Envelope>");
	}

	/**
	 * Reads the answer from a namespace-aware parser; headers are skipped.
	 */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, null, "Envelope");
		while (p.nextTag() == XmlPullParser.START_TAG && !p.getName().equals("Body")) {
			read(p, false);
		}
		p.require(XmlPullParser.START_TAG, null, "Body");
		if (p.nextTag() != XmlPullParser.START_TAG) {
			bodyIn = null;
		} else if (p.getName().equals("Fault")) {
			Object reason = ((SoapObject) read(p, true)).getProperty("Reason");
			// A plain SoapFault with the reason text, where ksoap2 answers a SOAP 1.2 fault with a
			// SoapFault12.
			bodyIn = new SoapFault(reason instanceof SoapObject ? String.valueOf(((SoapObject) reason).getProperty("Text")) : String.valueOf(reason));
		} else {
			bodyIn = read(p, true);
		}
	}

	/**
	 * Reads the element the parser is on, up to its end tag: as a SoapObject of its child elements
	 * when it has any (or when asObject), else as its text.
	 */
	private static Object read(XmlPullParser p, boolean asObject) throws IOException, XmlPullParserException {
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
			if (e == XmlPullParser.START_TAG) {
				asObject = true;
				PropertyInfo child = new PropertyInfo();
				child.name = p.getName();
				child.value = read(p, false);
				o.addProperty(child);
			} else if (e == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (e == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of answer");
			}
		}
		// Leaf text comes back as a String, where ksoap2 gives a SoapPrimitive.
		return asObject ? o : text.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
