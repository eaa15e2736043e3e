/*
 * Posts runnables to the main-thread handler held by ApplicationLoader, either at once or after a
 * delay. getInfo sends a phone number to a remote SOAP LocateNumber method and returns the reply
 * text, or null on any failure.
 */
package com.briritec.Callblocker;

import android.os.Handler;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Utilities {
	public static Handler applicationHandler;

	public static void runOnUIThread(Runnable runnable) {
		runOnUIThread(runnable, 0);
	}

	/**
	 * A delay of 0 posts immediately; any other value is passed to postDelayed in milliseconds.
	 */
	public static void runOnUIThread(Runnable runnable, long delay) {
		if (delay == 0) {
			ApplicationLoader.applicationHandler.post(runnable);
		} else {
			ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
		}
	}

	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = "http://www.mobilenumbertracker.com/service/MNT.asmx?WSDL";
	private static String METHOD_NAME = "LocateNumber";
	private static String SOAP_ACTION = "http://tempuri.org/LocateNumber";

	/**
	 * The SOAP call is synchronous, so callers should run it off the main thread. Any exception,
	 * including a reply that is not a SoapPrimitive, is printed and yields null.
	 */
	public static String getInfo(String incomingnumber) {

		String resTxt = null;
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("mobileNumber", incomingnumber);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// dotNet mode makes ksoap2 serialize the request the way .NET web services expect.
			envelope.dotNet = true;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope
					.getResponse();
			resTxt = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resTxt;
	}
}
