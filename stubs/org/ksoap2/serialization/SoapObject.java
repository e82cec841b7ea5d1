// Stand-in for ksoap2's SoapObject: a named element with ordered, named properties.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	final String namespace;
	final String name;
	final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/**
	 * The value of the first property of that name, or null when there is none.
	 */
	public Object getProperty(String name) {
		for (PropertyInfo p : properties) {
			if (p.name.equals(name)) {
				return p.value;
			}
		}
		// Null here, while ksoap2 throws a RuntimeException for a name it doesn't have.
		return null;
	}

	public boolean hasProperty(String name) {
		for (PropertyInfo p : properties) {
			if (p.name.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
