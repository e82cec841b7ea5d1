/*
 * Maps ksoap2 SoapObject responses onto plain Java objects through reflection. soapParse builds
 * the result with its no-argument constructor, then matches public single-argument methods
 * starting with "set" to response properties and converts each property's text with
 * StringHelper.strToObject before invoking the setter. parse wraps this and turns reflection
 * failures into null, and toList applies parse to every child of the response's first property.
 */
package com.obsavel.smilescard.webservices;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class SoapParser
{
	private static <T> T soapParse(SoapObject response, Class<T> resultClass)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException
	{

		Method[] methods = resultClass.getMethods();
		// Needs an accessible no-argument constructor, otherwise the resulting exception makes
		// parse return null.
		T result = resultClass.newInstance();
		String methodName;
		Class<?>[] paramTypes;
		String fieldName, valueStr;
		Object value;
		// Fill each single-argument setter from the property of the same name
		for (Method method : methods)
		{
			methodName = method.getName();
			if (methodName.startsWith("set"))
			{
				paramTypes = method.getParameterTypes();
				if (paramTypes.length == 1)
				{
					// For "setUserName", substring(3) gives "UserName", which is looked up first,
					// then "userName" if absent.
					fieldName = StringHelper.headUpperCase(methodName
							.substring(3));
					if (!response.hasProperty(fieldName))
						fieldName = StringHelper.headLowerCase(fieldName);
					// A property missing under both spellings leaves the setter uncalled, so that
					// field keeps its constructed value.
					if (response.hasProperty(fieldName))
					{
						valueStr = response.getProperty(fieldName).toString();
						// A malformed number throws NumberFormatException, a subclass of
						// IllegalArgumentException, so parse returns null for the whole object.
						value = StringHelper
								.strToObject(valueStr, paramTypes[0]);
						method.invoke(result, value);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns null after printing the stack trace; runtime exceptions other than
	 * IllegalArgumentException, such as a NullPointerException for a null response, propagate.
	 */
	public static <T> T parse(SoapObject response, Class<T> resultClass)
	{
		try
		{
			return soapParse(response, resultClass);
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (InstantiationException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static <T> ArrayList<T> toList(SoapObject response,
			Class<T> itemType)
	{
		ArrayList<T> result = new ArrayList<T>();
		// Expects the items wrapped one level down: response, then its first property, then one
		// SoapObject child per item.
		SoapObject root = (SoapObject) response.getProperty(0);
		int count = root.getPropertyCount();
		SoapObject soapEntity;
		for (int i = 0; i < count; i++)
		{
			soapEntity = (SoapObject) root.getProperty(i);
			// Items that fail to parse are added as null, so the list length equals the child
			// count.
			result.add(SoapParser.parse(soapEntity, itemType));
		}
		return result;
	}

	public static class StringHelper
	{
		/**
		 * Precondition: str is non-empty, since index 0 is read unchecked; the same holds for
		 * headLowerCase.
		 */
		public static String headUpperCase(String str)
		{
			char[] stringArray = str.toCharArray();
			stringArray[0] = Character.toUpperCase(stringArray[0]);
			return new String(stringArray);
		}

		public static String headLowerCase(String str)
		{
			char[] stringArray = str.toCharArray();
			stringArray[0] = Character.toLowerCase(stringArray[0]);
			return new String(stringArray);
		}

		public static Object strToObject(String s, Class<?> classParam)
		{
			Object o = s;
			// isAssignableFrom is true when classParam equals or is a supertype of the given
			// class, so an Object or CharSequence parameter receives the raw string.
			if (!classParam.isAssignableFrom(String.class))
				if (classParam.isAssignableFrom(int.class)
						|| classParam.isAssignableFrom(Integer.class))
					o = Integer.parseInt(s);
				else if (classParam.isAssignableFrom(double.class)
						|| classParam.isAssignableFrom(Double.class))
					o = Double.parseDouble(s);
				else if (classParam.isAssignableFrom(long.class)
						|| classParam.isAssignableFrom(Long.class))
					o = Long.parseLong(s);
				else if (classParam.isAssignableFrom(float.class)
						|| classParam.isAssignableFrom(Float.class))
					o = Float.parseFloat(s);
				else if (classParam.isAssignableFrom(boolean.class)
						|| classParam.isAssignableFrom(Boolean.class))
					o = Boolean.parseBoolean(s);
				else if (classParam.isAssignableFrom(Date.class))
				{
					// Text not matching this pattern yields the current time instead of an error.
					SimpleDateFormat format = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm:ss");
					try
					{
						o = format.parse(s);
					} catch (ParseException e)
					{
						Log.e("StringHelper", "Part date string \"" + s
								+ "\" to date(dd/MM/yyyy HH:mm:ss) failed");
						o = new Date();
					}
				} else if (classParam.isAssignableFrom(char.class)
						|| classParam.isAssignableFrom(Character.class))
					o = s.charAt(0);
				else if (classParam.isAssignableFrom(short.class)
						|| classParam.isAssignableFrom(Short.class))
					o = Short.parseShort(s);
				else if (classParam.isAssignableFrom(byte.class)
						|| classParam.isAssignableFrom(Byte.class))
					o = Byte.parseByte(s);
				else
					o = null;

			return o;
		}
	}

}
