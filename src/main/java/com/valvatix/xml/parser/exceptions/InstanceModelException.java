/*
 * SAXException subtype carrying a message and a cause, so callers can catch this case separately.
 */
package com.valvatix.xml.parser.exceptions;

import org.xml.sax.SAXException;

public class InstanceModelException extends SAXException {
	private static final long serialVersionUID = 7862821326649393378L;

	public InstanceModelException(String message, Exception e) {
		super(message, e);
	}
}
