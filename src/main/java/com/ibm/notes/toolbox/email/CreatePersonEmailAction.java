package com.ibm.notes.toolbox.email;

import com.ibm.rcp.content.IDocumentContent;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;

import java.util.Properties;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Context action that starts an email to the address found in the selected document content.
 */
public class CreatePersonEmailAction implements IObjectActionDelegate
{
	// fields...
	private String _address;
	
	
	/**
	 * run method
	 * @param action - the action
	 */
	public void run( IAction action ) {
		// Does nothing when no address was found for the current selection.
		if ( _address != null ) {
			sendEmail( _address );
		}
	}

	/**
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart( IAction action, IWorkbenchPart part ) {
		
		// do nothing, for now...
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged( IAction action, ISelection selection ) {
		
		// Only the first element of a structured selection is considered.
		IDocumentContent content = getContent( selection );
		
		// set the address (may be null)
		_address = getAddress( content );
		
		// enable this action only when there is an address
		action.setEnabled( _address != null );
	}
	
	/**
	 * Get the address to send the email to. May be null.
	 * @param content the selection
	 * @return the address, or null if there isn't one.
	 */
	private String getAddress( IDocumentContent content ) {
		
		String address = null;
	
		if ( content != null ) {
			
			// ToDo: we should be using some sort of definition or other type of 
			// non-public api to avoid hard code the actual property names...
			// instead of just retrieving "email", first we look for "person.email", then
			// "person.name", then finally "contents", where name is more likely to contain the name
			// but where contents holds the 'mailto:' data.
			address = getProperty( content, "person.email" ); //$NON-NLS-1$
			
			// getProperty returns null for blank values, so the fallback happens whenever a key is
			// missing or blank.
			if ( address == null || address.length() == 0 ) {
				address = getProperty( content, "person.name" ); //$NON-NLS-1$
			}
			
			if ( address == null || address.length() == 0 ) {
				address = getProperty( content, "contents" ); //$NON-NLS-1$
			}
		}

		// return null if not found...
		return address;
	}
	
	/**
	 * Returns the trimmed value for the key, or null when there are no properties, no such key, or
	 * only whitespace (for example "  " gives null).
	 */
	private String getProperty( IDocumentContent content , String key)
	{

		Properties properties = content.getProperties();
		
		if ( properties == null ) {
			return null;
		}
	
		String address = properties.getProperty( key );

		if ( address == null ) {
			return null;
		}
		
		address = address.trim();

		// don't return empty strings..
		if ( address.length() == 0 ) {
			return null;
		}
		
		return address;
	}
	
	/**
	 * 
	 * @param selection
	 * @return the IDocumentContent or null if the selection doesn't exist
	 * or is an unknown type...
	 */
	private IDocumentContent getContent( ISelection selection )
	{
		IDocumentContent content = null;
		
		if ( selection instanceof IDocumentContent ) {
			
			content = (IDocumentContent) selection;
		
		} else if ( selection instanceof IStructuredSelection ) {

			Object first = ((IStructuredSelection) selection).getFirstElement();
		
			if ( first instanceof IDocumentContent ) {
				
				content = (IDocumentContent) first;
			}
		}
		
		return content;
	}
	
	/**
	 * Send an email to a selection.
	 * @param address the selection
	 */
	private static void sendEmail( String address ) 
	{
		// For example "jdoe" becomes "mailto:jdoe".
		address = "mailto:" + address; //$NON-NLS-1$
		ExecuteCommandRequest request = new ExecuteCommandRequest();
		request.addParameter( "address", address ); //$NON-NLS-1$

		String xml = request.toXmlString();
		// The request is sent as XML through the Notes dispatcher service.
		IDispatcherService service = Activator.getDefault().getDispatcherService();
		if ( service == null ) {
			// Report that there is no dispatcher to start the email
			String[] selections = { Messages.getString("EmailFragmentAction.33") }; //$NON-NLS-1$
			new MessageDialog( Display.getDefault().getActiveShell(), Messages.getString("CreatePersonEmailAction.0"), null, //$NON-NLS-1$
					Messages.getString("CreatePersonEmailAction.1"), MessageDialog.ERROR, selections, 0 ).open(); //$NON-NLS-1$
			return;
		}
		service.postMessage( xml );
	}
}
