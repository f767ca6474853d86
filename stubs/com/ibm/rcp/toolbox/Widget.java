// Stand-in for the host client's toolbox: one widget of the toolbox.
package com.ibm.rcp.toolbox;

public class Widget {

	private final String id;
	private final String title;

	public Widget(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
