package com.ibm.notes.toolbox.email;

import com.ibm.workplace.notes.ipc.IDispatcherService;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Plugin activator that holds the bundle context and caches the Notes dispatcher service for the
 * email actions.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.notes.toolbox.email"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {
	    plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
	    super.start(context);
	    // getDispatcherService looks services up through this context, so it can only be called
	    // after start has run.
	    _context = context;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	    // Cleared before super.stop so getDefault returns null once the bundle is stopping.
	    plugin = null;
	    super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
	    return plugin;
	}
	
	/**
	 * Returns the dispatcher service for Notes/Domino.
	 *
	 * <blockquote><pre>
	 *    Activator.getDefault().getDispatcherService().postMessage(&lt;xml&gt;);
	 * </pre></blockquote>
	 *
	 * @return instance of a dispatcher service, or null if it is not available
	 */
	public synchronized IDispatcherService getDispatcherService() {
	    
	    // The lookup runs only while the cache is empty, so a failed lookup is tried again on the
	    // next call.
	    if( s_dispService == null ) {
		
		// Get the dispatcher service from the registry (it's a notes service)
		final String serviceName = IDispatcherService.class.getName();
		final ServiceReference servRef = _context.getServiceReference( serviceName );
		if( servRef != null ) {
	    	    
		    s_dispService = (IDispatcherService)_context.getService(servRef);
			
		} else {
		    // Only logged; the caller gets null.
		    System.err.println("ERROR: Service Reference is null: " + serviceName); //$NON-NLS-1$
		}
	    }
    
	    return s_dispService;
	}
	

	
	/**
	 * The execution context.
	 */
	private BundleContext _context;
	public static IDispatcherService s_dispService;

}
