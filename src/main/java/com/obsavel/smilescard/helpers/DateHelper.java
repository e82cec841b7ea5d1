/*
 * Static helpers that parse, format and shift java.util.Date values with SimpleDateFormat and
 * Calendar in the default time zone.
 */
package com.obsavel.smilescard.helpers;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat") public class DateHelper {
	public static Date stringToDate(String dateStr,String format){
		SimpleDateFormat dt = new SimpleDateFormat(format);	
		// Stays null when parsing fails; the ParseException is only printed, so callers must check
		// for null.
		Date date=null;
		
		try {
			date = dt.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
		
	}
	public static Date stringToDate(String dateStr){
		return stringToDate(dateStr,"yyyy-MMM-dd hh:mm:ss");
	}
	public static String toMonthAndYear(Date date, String formatString){
		// The month comes out zero-padded to two digits and the year as four digits, and
		// formatString receives them in that order, so "%s/%s" yields month/year.
		SimpleDateFormat df = new SimpleDateFormat("MM");
		String month = df.format(date);
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy");
		String year=df1.format(date);
		return String.format(formatString, month,year);
	}
	public static Date getDateDaysBefore(Date orginalDate,int dayNumber){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(orginalDate);
		// Calendar rolls across month and year ends; a negative dayNumber moves the date forward.
		calendar.add(Calendar.DAY_OF_YEAR, -dayNumber);
		return calendar.getTime();
	}
}
