/*
 * SAXException subtype carrying a message and a cause, so callers can catch this case separately.
 */
package com.valvatix.xml.parser.exceptions;

import org.xml.sax.SAXException;

public class SetValueException extends SAXException {
	private static final long serialVersionUID = 6863366397825759882L;

	public SetValueException(String message, Exception e) {
		super(message, e);
	}
}
