// Stand-in for the host client's IPC API: a request to run a command, with named parameters.
package com.ibm.workplace.notes.ipc.common.requests;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ExecuteCommandRequest {

	private final Map<String, String> parameters = new LinkedHashMap<>();

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	/** For example &lt;executeCommand&gt;&lt;parameter name="address"&gt;mailto:jdoe&lt;/parameter&gt;&lt;/executeCommand&gt;. */
	public String toXmlString() {
		StringWriter out = new StringWriter();
		try {
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			xml.writeStartElement("executeCommand");
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				xml.writeStartElement("parameter");
				xml.writeAttribute("name", parameter.getKey());
				xml.writeCharacters(parameter.getValue());
				xml.writeEndElement();
			}
			xml.writeEndElement();
			xml.close();
		} catch (XMLStreamException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}
}
