// Stand-in for ksoap2's SoapEnvelope (the ksoap2 SOAP client is served by no registry here):
// part of a small working SOAP 1.1 client with only the members that Utilities.getInfo calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
