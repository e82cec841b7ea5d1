/*
 * Sends SOAP requests through ksoap2 and reports their outcome without throwing. Each invokeMethod
 * builds a SoapObject for the method in namespace, adds parameters as properties, wraps it in an
 * envelope whose dotNet flag follows the field, and posts it through makeCall. Failures are mapped
 * onto SoapMessage codes inside a SoapResult. SoapResult then converts the response: scalars from
 * its first property's text, objects and lists through SoapParser, or embedded XML through
 * SCParser.
 */
package com.obsavel.smilescard.webservices;

import com.valvatix.xml.parser.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceInvoker
{
	/**
	 * 120 is ksoap2's value for a SOAP 1.2 envelope.
	 */
	public static final int SOAP_ENVELOPE_VERSION = 120;
	private String namespace;
	private String url;
	private boolean dotNet;

	public String getNamespace()
	{
		return namespace;
	}

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public boolean isDotNet()
	{
		return dotNet;
	}

	public void setDotNet(boolean dotNet)
	{
		this.dotNet = dotNet;
	}

	public WebServiceInvoker(String namesapce, String url)
	{
		this.namespace = namesapce;
		this.url = url;
		this.dotNet = true;
	}

	/**
	 * Leaves url and namespace null and dotNet false; set them before invoking, as a null
	 * namespace fails in makeCall and is reported as PARAMETER_INVALID.
	 */
	public WebServiceInvoker()
	{
	}

	private SoapObject soapInvokeMethod(String methodName) throws IOException,
			XmlPullParserException
	{
		SoapObject request = getSoapObject(methodName);
		SoapSerializationEnvelope envelope = getEnvelope(request);
		return makeCall(url, envelope, namespace, methodName);
	}

	private SoapObject soapInvokeMethod(String methodName,
			Hashtable<String, Object> params) throws IOException,
			XmlPullParserException
	{
		SoapObject request = getSoapObject(methodName);
		String key;
		Object value;
		// Hashtable rejects null values, so value.getClass() has a value; its enumeration order is
		// unspecified, so property order in the request is too.
		Enumeration<String> keys = params.keys();
		while (keys.hasMoreElements())
		{
			key = keys.nextElement();
			value = params.get(key);
			PropertyInfo pi = new PropertyInfo();
			pi.setName(key);
			pi.setValue(value);
			// The runtime class of each value becomes the property's declared type.
			pi.setType(value.getClass());
			request.addProperty(pi);
		}
		SoapSerializationEnvelope envelope = getEnvelope(request);

		return makeCall(url, envelope, namespace, methodName);
	}

	public SoapResult invokeMethod(String methodName, WebServiceParam params)
	{
		// Building the request happens outside the try, so a null params or a failing
		// toXmlWebServiceParameter throws to the caller instead of yielding a SoapResult.
		SoapObject request = getSoapObject(methodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName(params.getParamName());
		// The whole parameter object is sent as one XML string property named by getParamName.
		String value = params.toXmlWebServiceParameter();
		pi.setValue(value);
		pi.setType(value.getClass());
		request.addProperty(pi);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		SoapResult result = new SoapResult();
		try
		{
			result.response = makeCall(url, envelope, namespace, methodName);
			result.message = SoapMessage.SUCCESSFULL;
		} catch (IOException e)
		{
			result.message = SoapMessage.CONNECT_FAILED;
		} catch (XmlPullParserException e)
		{
			result.message = SoapMessage.RESULT_PARSE_ERROR;
		} catch (RuntimeException e)
		{
			// Catches any other unchecked failure during the call, for example a
			// ClassCastException when bodyIn is not a SoapObject; response stays null.
			result.message = SoapMessage.PARAMETER_INVALID;
		}
		return result;
	}

	public SoapResult invokeMethod(String methodName,
			Hashtable<String, Object> params)
	{
		SoapResult result = new SoapResult();
		try
		{
			result.response = soapInvokeMethod(methodName, params);
			result.message = SoapMessage.SUCCESSFULL;
		} catch (IOException e)
		{
			result.message = SoapMessage.CONNECT_FAILED;
		} catch (XmlPullParserException e)
		{
			result.message = SoapMessage.RESULT_PARSE_ERROR;
		} catch (RuntimeException e)
		{
			result.message = SoapMessage.PARAMETER_INVALID;
		}
		return result;
	}

	public SoapResult invokeMethod(String methodName)
	{
		SoapResult result = new SoapResult();
		try
		{
			result.response = soapInvokeMethod(methodName);
			result.message = SoapMessage.SUCCESSFULL;
		} catch (IOException e)
		{
			result.message = SoapMessage.CONNECT_FAILED;
		} catch (XmlPullParserException e)
		{
			result.message = SoapMessage.RESULT_PARSE_ERROR;
		} catch (RuntimeException e)
		{
			result.message = SoapMessage.PARAMETER_INVALID;
		}
		return result;
	}

	private SoapObject makeCall(String url,
			SoapSerializationEnvelope envelope, String namespace,
			String methodName) throws IOException, XmlPullParserException
	{
		// A new transport is created per call, so the invoker holds no connection state.
		HttpTransportSE transport = new HttpTransportSE(url);

		String soapAction = namespace;
		// The action is namespace joined to methodName by exactly one slash: "urn:cards" or
		// "urn:cards/" with "Get" both give "urn:cards/Get".
		if (!namespace.endsWith("/"))
			soapAction += "/" + methodName;
		else soapAction += methodName;
		transport.call(soapAction, envelope);
		return (SoapObject) envelope.bodyIn;
	}

	private SoapSerializationEnvelope getEnvelope(SoapObject soap)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SOAP_ENVELOPE_VERSION);
		envelope.dotNet = dotNet;
		envelope.setOutputSoapObject(soap);
		return envelope;
	}

	private SoapObject getSoapObject(String methodName)
	{
		return new SoapObject(namespace, methodName);
	}

	public static class SoapResult
	{
		/**
		 * Null unless message is SUCCESSFULL; check getMessage before converting, since the
		 * converters dereference it.
		 */
		protected SoapObject response;
		protected SoapMessage message;

		protected SoapResult()
		{
		}

		public SoapMessage getMessage()
		{
			return message;
		}

		public <T> T parse(Class<T> resultType)
		{
			return SoapParser.parse(response, resultType);
		}

		@Override
		public String toString()
		{
			// Reads the body's first property, which holds the single return value; the numeric
			// converters below throw NumberFormatException on non-numeric text, and toBoolean
			// gives false for anything but "true" in any case.
			return response.getProperty(0).toString();
		}

		public int toInt()
		{
			return Integer.valueOf(toString());
		}

		public double toDouble()
		{
			return Double.valueOf(toString());
		}

		public float toFloat()
		{
			return Float.valueOf(toString());
		}

		public boolean toBoolean()
		{
			return Boolean.valueOf(toString());
		}

		public long toLong()
		{
			return Long.valueOf(toString());
		}

		public short toShort()
		{
			return Short.valueOf(toString());
		}

		public byte toByte()
		{
			return Byte.valueOf(toString());
		}

		public char toChar()
		{
			return toString().charAt(0);
		}

		/**
		 * Treats the first property's text as an XML document for XmlParser.
		 */
		public SCParser toSCParser()
		{
			return new SCParser(toString());
		}

		public <T> ArrayList<T> toList(Class<T> itemType)
		{
			return SoapParser.toList(response, itemType);
		}
	}

	public static class SCParser
	{
		private String xmlString;

		/**
		 * Reachable only through SoapResult.toSCParser.
		 */
		private SCParser(String xmlString)
		{
			this.xmlString = xmlString;
			validateXml();
		}

		private void validateXml()
		{
			// Escapes every ampersand, so an already escaped "&amp;" becomes "&amp;amp;".
			if (xmlString != null)
				xmlString = xmlString.replaceAll("&", "&amp;");
		}

		/**
		 * Returns null after printing the stack trace for any exception.
		 */
		public <T> ArrayList<T> toList(Class<T> resultClass)
		{
			XmlParser parser = new XmlParser(xmlString);
			try
			{
				return parser.toList(resultClass);
			} catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			} catch (SAXException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Only the three checked exceptions become null here; runtime exceptions from XmlParser
		 * propagate, unlike in toList.
		 */
		public <T> T parse(Class<T> resultClass)
		{
			XmlParser parser = new XmlParser(xmlString);
			try
			{
				return parser.parse(resultClass);
			} catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			} catch (SAXException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

}
