/*
 * Renders a code as a barcode: it applies a barcode font from the app's assets to a TextView and
 * shows the text that EAN13CodeBuilder produces for the code.
 */
package com.obsavel.smilescard.barcode;

import android.graphics.Typeface;
import android.widget.TextView;

public class EAN13Generator {
	public static final String DEFAULT_TEXT_CODE = "$!24J5IH-gbdbah!";

	public static void generateToTextView(TextView textView, String code) {
		Typeface font = Typeface.createFromAsset(textView.getContext()
				.getAssets(), "fonts/EanP72Tt Normal.Ttf");
		textView.setTypeface(font);
		EAN13CodeBuilder codeBuilder = new EAN13CodeBuilder(code);
		textView.setText(codeBuilder.getCode());
	}
}
