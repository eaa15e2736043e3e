// Stand-in for the LocateNumber SOAP web service that Utilities.getInfo asks, which can't be
// reached here. It answers LocateNumber (SOAP 1.1, namespace http://tempuri.org/) with the operator
// and region of the number's series, from the small table below. Compiled with the tests only.
// Start it by hand: java stubs/server/LocateNumberServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LocateNumberServer {
	static final Map<String, String> SERIES = new HashMap<String, String>();
	static {
		SERIES.put("9810", "Airtel, Delhi");
		SERIES.put("9820", "Vodafone, Mumbai");
		SERIES.put("9830", "Vodafone, Kolkata");
		SERIES.put("9840", "Airtel, Chennai");
	}

	// the series is the first four digits of the ten-digit national number
	static String locate(String number) {
		number = number.trim();
		if (number.startsWith("+91"))
			number = number.substring(3);
		else if (number.startsWith("0"))
			number = number.substring(1);
		String found = number.length() == 10 ? SERIES.get(number.substring(0, 4)) : null;
		return found != null ? found : "Not found";
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				int status = 200;
				String body;
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setNamespaceAware(true);
					Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
					NodeList method = request.getElementsByTagNameNS("http://tempuri.org/", "LocateNumber");
					NodeList number = request.getElementsByTagNameNS("*", "mobileNumber");
					if (method.getLength() == 0 || number.getLength() == 0)
						throw new IllegalArgumentException("no LocateNumber with a mobileNumber");
					body = "<LocateNumberResponse xmlns=\"http://tempuri.org/\"><LocateNumberResult>"
							+ locate(number.item(0).getTextContent())
							+ "</LocateNumberResult></LocateNumberResponse>";
				} catch (Exception e) {
					status = 500;
					body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + e.getClass().getSimpleName()
							+ "</faultstring></soap:Fault>";
				}
				byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
						+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
						+ "</soap:Body></soap:Envelope>").getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(status, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("LocateNumber stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
