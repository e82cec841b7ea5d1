/*
 * Outcome codes that WebServiceInvoker records on a SOAP call result.
 */
package com.obsavel.smilescard.webservices;

public enum SoapMessage
{
	CONNECT_FAILED,
	RESULT_PARSE_ERROR,
	PARAMETER_INVALID,
	SUCCESSFULL
}
