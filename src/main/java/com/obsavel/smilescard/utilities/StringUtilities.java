package com.obsavel.smilescard.utilities;

import android.view.View;
import android.widget.TextView;

public class StringUtilities 
{
	public static boolean IsNullOrEmpty(String string)
	{
		return string == null || string.length() <= 0;
	}
	
	/**
	 * Returns false if either side is null, even when both are null.
	 */
	public static boolean equalsWithTrim(String str1, String str2)
	{
		return str1 != null && str2 != null ? str1.trim().equals(str2.trim()) : false;
	}
	
	/**
	 * Hides the view only for null or empty text with hiddenIfNull set. Otherwise it sets the text
	 * and shows the view, which a recycled row may have hidden before.
	 */
	public static void setTextIfNotNull(TextView tv, String text, boolean hiddenIfNull)
	{
		if(StringUtilities.IsNullOrEmpty(text) && hiddenIfNull)
			tv.setVisibility(View.GONE);
		else {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}
}
