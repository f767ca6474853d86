// Stand-in for the host client's Notes UI API: names the database a UI document belongs to.
package com.ibm.notes.java.api.data;

import lotus.domino.Database;

public class NotesDatabaseData {

	private final Database database;

	public NotesDatabaseData(Database database) {
		this.database = database;
	}

	@Override
	public String toString() {
		return database.toString();
	}
}
