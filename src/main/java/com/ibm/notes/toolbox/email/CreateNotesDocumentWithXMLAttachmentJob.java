/*
 * Builds a Notes memo with the given subject and message, attaches each file with a caption line,
 * and opens it for composing against the user's mail database. runInNotesThread stores the session
 * in a field, then createDocument reads that field to do the work. Once the memo is composed, the
 * attachment files are deleted from disk. Any exception is printed and reported by scheduling a UI
 * job that shows an error dialog, while this job still returns OK status.
 */
package com.ibm.notes.toolbox.email;

import com.ibm.notes.java.api.data.NotesDatabaseData;
import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.java.ui.NotesUIWorkspace;

import java.io.File;

import lotus.domino.Database;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

public class CreateNotesDocumentWithXMLAttachmentJob extends NotesSessionJob  
{
	private String[] filePaths;
	private String[] attatchementNames;
	private String[] widgetNames;
	private String subject;
	private String message;
	private Session session;
	private final static String LOCAL_SERVER_NAME = ""; //$NON-NLS-1$
    
	
	/**
	 * Constructor
	 * 
	 * @param subject 
	 * @param message
	 * @param filePaths
	 * @param attatchName
	 * @param widgetNames
	 */
	public CreateNotesDocumentWithXMLAttachmentJob( String subject, String message, String[] filePaths, String[] attatchName, String[] widgetNames )
	{
		super("CreateNotesDocumentWithXMLAttachmentJob"); //$NON-NLS-1$
		
	    this.subject = subject;
	    this.message = message;
		this.filePaths = filePaths;
		this.attatchementNames = attatchName;
		this.widgetNames = widgetNames;
	}


	/**
	 * Internal helper routine: create the email with attachment.
	 * 
	 * @param filePaths String[] full paths to the attachments
	 * @param attachmentDisplayName optional titles for the attachments
	 */
	private Document createDocument(String[] filePaths, String[] attachmentDisplayName) throws Exception {
		
		// Setup
	    final DbDirectory dbDir = session.getDbDirectory( LOCAL_SERVER_NAME );
	    Database database = null;
	    Document doc = null;
	    RichTextItem body = null;
	    try {
	    database = dbDir.openMailDatabase();
	    final NotesUIWorkspace workspace = new NotesUIWorkspace();
	    
	    // Create a temporary mail message
	    doc = workspace.getTemporaryDocument( session );
    	
	    // Fill in the message parts
	    doc.replaceItemValue( "Form", "Memo" ); //$NON-NLS-1$
	    doc.replaceItemValue( "Subject", subject ); //$NON-NLS-1$
	    body = doc.createRichTextItem( "Body" ); //$NON-NLS-1$
	    body.addNewLine();
	    body.appendText( message );
	    body.addNewLine();
	    body.addNewLine();

	    // The loop is bounded by filePaths, so widgetNames and any non-null attachmentDisplayName
	    // must hold at least as many entries, or indexing throws; for example, three paths with
	    // two widget names fail on the third pass.
	    for (int i = 0; i < filePaths.length; i++) {
    		String name = null;
    		// With no display names supplied, name stays null and is passed to embedObject as the
    		// attachment's display name.
    		if( attachmentDisplayName != null )
    			name = attachmentDisplayName[i];
	    	// Each attachment is preceded by its widget name as plain text, so the caption sits
	    	// just before the embedded file.
	    	body.appendText( widgetNames[i] );
	    	body.embedObject( RichTextItem.EMBED_ATTACHMENT, null, filePaths[i], name );
	    	body.addNewLine();
	    }

	    // Composing happens only after the body is complete, so the memo that opens already holds
	    // every attachment.
	    workspace.composeDocument( new NotesDatabaseData( database ), doc );
	    
	    } finally {
	    // Cleanup, also when a step above throws
        if ( body != null ) body.recycle();
	    if ( doc != null ) doc.recycle();
        if ( database != null ) database.recycle();
        dbDir.recycle();
	    }
        
        
        return doc;
	}
	
	
	/**
	 * @see com.ibm.notes.java.api.util.NotesSessionJob#runInNotesThread
	 */
	protected IStatus runInNotesThread( Session session, IProgressMonitor monitor ) throws NotesException 
	{
	    // createDocument reads the session from this field rather than taking it as a parameter,
	    // so it must be set before that call.
	    this.session = session;
		
		try {
			createDocument( filePaths, attatchementNames );
	    	
			// Files are deleted only when createDocument returns normally; if it throws, control
			// skips to the catch and the files stay on disk.
			for (int i = 0; i < filePaths.length; i++) {
				File f = new File( filePaths[i] );
				if ( f.exists() ) {
					f.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Report the failure to the user
			UIJob job = new UIJob( Messages.getString("CreateNotesDocumentWithXMLAttachmentJob.0") ) { //$NON-NLS-1$
				// The dialog is built here because SWT widgets must be created on the display
				// thread, not the Notes thread this job runs on.
				public IStatus runInUIThread(IProgressMonitor monitor) {
					String ok = Messages.getString("EmailFragmentAction.33"); //$NON-NLS-1$
					String[] selections = { ok };
					MessageDialog dialog = new MessageDialog( Display.getDefault().getActiveShell(), Messages.getString("CreateNotesDocumentWithXMLAttachmentJob.0"), null, //$NON-NLS-1$
							Messages.getString("CreateNotesDocumentWithXMLAttachmentJob.1"), MessageDialog.ERROR, selections, 0 ); //$NON-NLS-1$
					dialog.open();
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		}
		
		return Status.OK_STATUS;
	}

}
