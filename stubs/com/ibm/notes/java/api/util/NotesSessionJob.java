// Stand-in for the host client's Notes API: a job that runs with a Notes session of its own.
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class NotesSessionJob extends Job {

	public NotesSessionJob(String name) {
		super(name);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			return runInNotesThread(new Session(), monitor);
		} catch (NotesException e) {
			return new Status(IStatus.ERROR, "com.ibm.notes.java.api", e.getMessage(), e);
		}
	}

	protected abstract IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException;
}
