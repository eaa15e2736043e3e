// Stand-in for ksoap2's SoapSerializationEnvelope: writes the request as a SOAP 1.1 envelope
// and reads the result value out of the reply.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * dotNet is stored but never read in this stub; write always produces the namespaced form.
	 * ksoap2 reads this flag when serializing.
	 */
	public boolean dotNet;
	SoapObject bodyOut;
	SoapPrimitive bodyIn;

	// only SOAP 1.1 (VER11) is written here
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		return bodyIn;
	}

	// the .NET form, as Utilities sets dotNet: the parameters in the method's namespace
	public String write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(ENV).append("\"><soap:Body><").append(bodyOut.name)
				.append(" xmlns=\"").append(bodyOut.namespace).append("\">");
		for (String[] property : bodyOut.properties) {
			xml.append('<').append(property[0]).append('>')
					.append(property[1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(property[0]).append('>');
		}
		return xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>").toString();
	}

	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		Element response = firstElement(body);
		if (ENV.equals(response.getNamespaceURI()) && "Fault".equals(response.getLocalName()))
			throw new IOException("SOAP fault: " + response.getTextContent());
		Element result = firstElement(response);
		bodyIn = result == null ? null : new SoapPrimitive(result.getTextContent());
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element)
				return (Element) child;
		}
		return null;
	}
}
