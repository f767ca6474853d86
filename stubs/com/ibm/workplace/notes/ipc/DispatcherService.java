// Stand-in for the host client's dispatcher: reads a posted request and says what it carries out.
package com.ibm.workplace.notes.ipc;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DispatcherService implements IDispatcherService {

	/** An executeCommand request with an address opens a new memo to that address. */
	@Override
	public void postMessage(String xml) {
		try {
			Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			NodeList parameters = request.getElementsByTagName("parameter");
			for (int i = 0; request.getTagName().equals("executeCommand") && i < parameters.getLength(); i++) {
				Element parameter = (Element) parameters.item(i);
				if (parameter.getAttribute("name").equals("address")) {
					System.out.println("New memo to " + parameter.getTextContent());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Not a request: " + xml, e);
		}
	}
}
