/*
 * Reflects once over the target class to map lower-cased setter names to methods, then streams the
 * XML through a SAX handler that counts element depth. At recordDepth the handler creates and
 * appends a new record. When an element one level deeper closes, its collected text is converted
 * to the setter's parameter type and set on that record. The first failure stops parsing with an
 * exception.
 */
package com.valvatix.xml.parser;

import com.valvatix.xml.parser.exceptions.InstanceModelException;
import com.valvatix.xml.parser.exceptions.ParseValueException;
import com.valvatix.xml.parser.exceptions.SetValueException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills models from XML text with SAX. Each element of a record goes to the public setter named
 * "set" + element name, matched ignoring case (inherited setters included); other elements are
 * ignored. Dates are read as dd/MM/yyyy HH:mm:ss.
 */
public class XmlParser {
	private String xml;

	public XmlParser(String xml) {
		this.xml = xml;
	}

	/**
	 * The root element is the record.
	 */
	public <T> T parse(Class<T> resultClass) throws ParserConfigurationException, SAXException, IOException {
		// A well-formed document has exactly one root, so the list holds exactly one record.
		return read(resultClass, 1).get(0);
	}

	/**
	 * Each child of the root element is a record.
	 */
	public <T> ArrayList<T> toList(Class<T> resultClass) throws ParserConfigurationException, SAXException, IOException {
		// An empty root gives an empty list.
		return read(resultClass, 2);
	}

	private <T> ArrayList<T> read(final Class<T> resultClass, final int recordDepth) throws ParserConfigurationException, SAXException, IOException {
		final ArrayList<T> result = new ArrayList<T>();
		final HashMap<String, Method> setters = new HashMap<String, Method>();
		for (Method method : resultClass.getMethods()) {
			// Keys drop the set prefix and are lower-cased with Locale.US, so setXCoordinate
			// matches XCoordinate or xcoordinate whatever the device locale. Overloads that share
			// a name keep only one entry.
			if (method.getName().startsWith("set") && method.getParameterTypes().length == 1)
				setters.put(method.getName().substring(3).toLowerCase(Locale.US), method);
		}
		// One formatter per read, used only by this parse.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
		DefaultHandler handler = new DefaultHandler() {
			private int depth;
			private T record;
			private StringBuilder text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				depth++;
				// depth is 1 at the root. text restarts at every start tag, so it holds only the
				// current element's content.
				text.setLength(0);
				if (depth == recordDepth) {
					try {
						// Needs a public no-argument constructor. The record is added to the
						// result before any of its fields are set.
						record = resultClass.newInstance();
					} catch (Exception e) {
						throw new InstanceModelException("Cannot create " + resultClass.getName(), e);
					}
					result.add(record);
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				// SAX may deliver one text node in several pieces, hence the append.
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				// Compares before decrementing, so only direct children of a record count. For
				// example, in toList, Name in root/Row/Name closes at depth 3, which is 2 + 1;
				// deeper or shallower elements are skipped.
				if (depth-- != recordDepth + 1)
					return;
				// qName is used because the default factory is not namespace-aware, so localName
				// may be empty.
				Method setter = setters.get(qName.toLowerCase(Locale.US));
				if (setter == null)
					return;
				String s = text.toString();
				Class<?> type = setter.getParameterTypes()[0];
				// Empty text leaves a non-String field at its default, while a String setter gets
				// the empty string.
				if (type != String.class && s.length() == 0)
					return;
				Object value;
				try {
					// Integer.valueOf and Long.valueOf reject surrounding spaces, while
					// Double.valueOf trims them. Boolean.valueOf gives true only for true in any
					// letter case and false for anything else.
					if (type == int.class || type == Integer.class)
						value = Integer.valueOf(s);
					else if (type == long.class || type == Long.class)
						value = Long.valueOf(s);
					else if (type == double.class || type == Double.class)
						value = Double.valueOf(s);
					else if (type == float.class)
						value = Float.valueOf(s);
					else if (type == boolean.class)
						value = Boolean.valueOf(s);
					else if (type == Date.class)
						value = dateFormat.parse(s);
					else
						value = s;
				} catch (Exception e) {
					throw new ParseValueException("Cannot read " + qName + " from \"" + s + "\"", e);
				}
				try {
					// record is the newest one created, which is the parent of this element.
					setter.invoke(record, value);
				} catch (Exception e) {
					throw new SetValueException("Cannot set " + qName, e);
				}
			}
		};
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return result;
	}
}
