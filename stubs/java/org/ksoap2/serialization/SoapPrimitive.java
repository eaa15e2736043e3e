// Stand-in for ksoap2's SoapPrimitive: the text of a reply's result element.
package org.ksoap2.serialization;

public class SoapPrimitive {
	String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
