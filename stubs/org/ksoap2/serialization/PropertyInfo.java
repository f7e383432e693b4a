// Stand-in for ksoap2 (not served by any registry): a small SOAP 1.1 client over HttpURLConnection.
package org.ksoap2.serialization;

public class PropertyInfo {

	String name;
	Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
	}
}
