// Stand-in for the host client's content API: a selected document, such as a person, with its properties.
package com.ibm.rcp.content;

import java.util.Properties;

public interface IDocumentContent {

	Properties getProperties();
}
