// Stand-in for the host client's toolbox: holds its widgets and exports them as XML.
package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.toolbox.Widget;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class FragmentManagementUtils {

	/** The widgets in the toolbox, by id. */
	public static final Map<String, Widget> TOOLBOX = new LinkedHashMap<>();

	public static class Outcome {
		public boolean result;
	}

	/** Writes the widgets with these ids to path; result is false when one is not in the toolbox or the file can't be written. */
	public static Outcome exportWidgets(String[] ids, String path) {
		Outcome outcome = new Outcome();
		for (String id : ids) {
			if (!TOOLBOX.containsKey(id)) {
				return outcome;
			}
		}
		try (OutputStream out = new FileOutputStream(path)) {
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			xml.writeStartDocument("UTF-8", "1.0");
			xml.writeStartElement("widgets");
			for (String id : ids) {
				xml.writeEmptyElement("widget");
				xml.writeAttribute("id", id);
				xml.writeAttribute("title", String.valueOf(TOOLBOX.get(id).getTitle()));
			}
			xml.writeEndDocument();
			xml.close();
			outcome.result = true;
		} catch (IOException | XMLStreamException e) {
			// result stays false
		}
		return outcome;
	}
}
