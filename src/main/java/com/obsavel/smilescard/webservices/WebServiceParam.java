/*
 * Collects named values and turns them into one escaped XML string, sent as the property called
 * paramName.
 */
package com.obsavel.smilescard.webservices;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The inputs of one call, sent as a single string property named paramName whose text is
 * <root><Name>value</Name>...</root>. Adding a name again replaces its value in place.
 */
public class WebServiceParam
{
	private String paramName;
	/**
	 * LinkedHashMap keeps first-insertion order, so elements come out in the order names were
	 * first added.
	 */
	private LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();

	public WebServiceParam(String paramName)
	{
		this.paramName = paramName;
	}

	public String getParamName()
	{
		return paramName;
	}

	public void addProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	/**
	 * A null value gives an empty element. Names are written as given, so "PIN " gives the
	 * well-formed <PIN >x</PIN >.
	 */
	public String toXmlWebServiceParameter()
	{
		StringBuilder xml = new StringBuilder("<root>");
		for (Map.Entry<String, Object> property : properties.entrySet())
		{
			String value = property.getValue() == null ? "" : String.valueOf(property.getValue());
			// & is replaced first so the entities added after it are not escaped a second time.
			// For example, a<b&c becomes a&lt;b&amp;c.
			value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("\"", "&quot;").replace("'", "&apos;");
			// Only values are escaped; names are written exactly as given.
			xml.append('<').append(property.getKey()).append('>').append(value)
					.append("</").append(property.getKey()).append('>');
		}
		return xml.append("</root>").toString();
	}
}
