// Stand-in for the host client's Notes UI: its compose window prints the memo it opens.
package com.ibm.notes.java.ui;

import com.ibm.notes.java.api.data.NotesDatabaseData;

import lotus.domino.Document;
import lotus.domino.Session;

public class NotesUIWorkspace {

	public Document getTemporaryDocument(Session session) {
		return new Document();
	}

	public void composeDocument(NotesDatabaseData database, Document document) {
		System.out.println("Compose window, in " + database + ":\n" + document);
	}
}
