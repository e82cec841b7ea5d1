// Stand-in for the Parse SDK's ParseException: a failed Parse operation.
package com.parse;

/**
 * Carries no error code here, unlike Parse's exception with its getCode.
 */
public class ParseException extends Exception {
}
