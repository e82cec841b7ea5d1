/*
 * Turns a 12- or 13-digit EAN-13 number into the character string that a barcode font draws as
 * bars.
 */
package com.obsavel.smilescard.barcode;

/**
 * Text for the EAN-13 barcode font: leading digit, '!' guard, six left digits in set A ('0'-'9')
 * or set B ('A'-'J') by the parity of the leading digit, '-' centre guard, six right digits
 * ('a'-'j'), '!' end guard. A 12-digit code gets its check digit; a 13-digit code is used as is.
 */
public class EAN13CodeBuilder {
	/**
	 * Indexed by the leading digit; each letter picks set A or set B for one of the six left-hand
	 * digits.
	 */
	private static final String[] PARITY = { "AAAAAA", "AABABB", "AABBAB", "AABBBA", "ABAABB",
			"ABBAAB", "ABBBAA", "ABABAB", "ABABBA", "ABBABA" };
	private String code;

	public EAN13CodeBuilder(String code) {
		this.code = code;
	}

	public String getCode() {
		String digits = code;
		if (digits.length() == 12) {
			int sum = 0;
			for (int i = 0; i < 12; i++)
				sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
			// Weights alternate 1, 3 from the first digit; the outer % 10 makes a sum ending in 0
			// give 0, not 10. For 400638133393 the sum is 89, so the check digit is (10 - 9) % 10
			// = 1.
			digits += (10 - sum % 10) % 10;
		}
		int first = digits.charAt(0) - '0';
		// Leading digit d is the character '#' + d ('#' to ','): EAN13Generator.DEFAULT_TEXT_CODE
		// "$!24J5IH-gbdbah!" reads as 1 249587 613107 (parity AABABB and check digit 7 both fit 1).
		StringBuilder text = new StringBuilder().append((char) ('#' + first)).append('!');
		// For 4006381333931 the lead is 4, so PARITY[4] is ABAABB and the left digits 0 0 6 3 8 1
		// become 0 A 6 3 I B; the right digits 3 3 3 9 3 1 become d d d j d b.
		for (int i = 1; i < 7; i++)
			text.append((char) ((PARITY[first].charAt(i - 1) == 'A' ? '0' : 'A') + digits.charAt(i) - '0'));
		text.append('-');
		for (int i = 7; i < 13; i++)
			text.append((char) ('a' + digits.charAt(i) - '0'));
		return text.append('!').toString();
	}
}
