package com.ibm.notes.toolbox.email;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.management.FragmentManagementUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Exports each selected widget to its own extension.xml under the temp directory and mails the
 * files as attachments.
 */
public class EmailFragmentAction extends ActionDelegate {
	/**
	 * Set only by structured selections; any other selection keeps the previous array.
	 */
	Widget[]	items;

	@Override
	public void run(IAction action) {

		// Get list of components
		String[] widgets = new String[items.length];
		for ( int i = 0; i < items.length; i++ ) {
			widgets[i] = items[i].getID();
		}

		// Get title of widget
		String attachmentDisplayName = null;
		if ( items.length == 1 ) {
			String title = items[0].getTitle();
			if ( title == null ) {
				title = Messages.getString("EmailFragmentAction.32"); //$NON-NLS-1$		
			} else {
				title = title.replaceAll("\\|", "");	// Pipe //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll("\\\\", "");	// Backslash //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll("/", "");	// Slash //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll(":", "");	// Colon //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll("\\*", "");	// Asterisk //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll("\\?", "");	// Question mark //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll("\"", "");	// Quotation mark //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll("<", "");	// Less than //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll(">", "");	// Greater than //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll("\\^", "");	// Caret //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll("!", ""); // Exclamation point //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll("#", ""); // Pound //$NON-NLS-1$	//$NON-NLS-2$
				title = title.replaceAll("\\$", ""); // Dollar sign //$NON-NLS-1$	//$NON-NLS-2$
			}
		} else {
			attachmentDisplayName = Messages.getString("EmailFragmentAction.Multiple"); //$NON-NLS-1$
		}
		String[] widgetNames = new String[items.length];
		for ( int i = 0; i < items.length; i++ ) {
			widgetNames[i] = items[i].getTitle();
		}

		// Temporary directory
		String path = System.getProperty( "java.io.tmpdir" ); //$NON-NLS-1$
		// Adds a trailing separator so the folder name appended below forms a child path.
		if ( !path.endsWith(File.separator) )
			path += File.separator;
		boolean outcome = true;
		String[] paths = new String[widgets.length];
		for ( int i = 0; i < widgets.length; i++ ) {
			String[] widet = new String[1];
			widet[0] = widgets[i];
			// Create new random folder
			Random r = new Random();
			// Gives a folder name from 0 to Integer.MAX_VALUE - 1.
			int v = r.nextInt( Integer.MAX_VALUE );
			// path keeps growing, so each widget's folder is nested inside the previous one. For
			// example, tmp/123/ is used for the first widget and tmp/123/456/ for the second.
			path += v + File.separator;
			new File(path).mkdirs();
			paths[i] = path + "extension.xml"; //$NON-NLS-1$
			// Exports one widget per call so that each widget gets its own file.
			outcome = FragmentManagementUtils.exportWidgets( widet, paths[i] ).result;
			// Stops at the first failure. Later entries of paths stay null and no email job is
			// scheduled.
			if ( !outcome )
				break;		// If it fails once then bail
		}
		if ( outcome ) {
			// Queue up a job to send the email
			String subject = Messages.getString("EmailFragmentAction.31"); //$NON-NLS-1$
			String message = Messages.getString("EmailFragmentAction.30"); //$NON-NLS-1$
			// Passing null display names gives the attachments no explicit title. The widget
			// titles go into the body text instead.
			Job job = new CreateNotesDocumentWithXMLAttachmentJob( subject, message, paths, null, widgetNames );
			// Marked as a system job so it does not appear in the progress UI.
			job.setSystem( true );
			job.schedule();
		} else
		{
			// Report the export failure
			String ok = Messages.getString("EmailFragmentAction.33"); //$NON-NLS-1$
			String[] selections = new String[] {ok};
			MessageDialog dialog = new MessageDialog( Display.getDefault().getActiveShell(), Messages.getString("CreateNotesDocumentWithXMLAttachmentJob.0"), null, Messages.getString("EmailFragmentAction.29"), MessageDialog.ERROR, selections, 0 ); //$NON-NLS-1$ //$NON-NLS-2$
			dialog.open();
		}

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		if ( selection instanceof IStructuredSelection ) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			Object[] objects = ss.toArray();
			ArrayList<Widget> widgets = new ArrayList<Widget>();
			for ( int i = 0; i < objects.length; i++ ) {
				if ( objects[i] instanceof Widget ) {
					Widget w = (Widget) objects[i];
					widgets.add(w);
				}
			}
			// Elements that are not Widgets are dropped, so an empty or non-widget selection gives
			// an empty array.
			items = widgets.toArray(new Widget[0]); 
		}
	}
}
