/*
 * SAXException subtype carrying a message and a cause, so callers can catch this case separately.
 */
package com.valvatix.xml.parser.exceptions;

import org.xml.sax.SAXException;

public class ParseValueException extends SAXException {
	private static final long serialVersionUID = -1716962879943709703L;

	public ParseValueException(String message, Exception e) {
		super(message, e);
	}
}
