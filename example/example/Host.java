// Stands in for the host client: starts the plug-in as the host does and hands one of its actions a selection.
package example;

import com.ibm.notes.toolbox.email.Activator;
import com.ibm.rcp.content.IDocumentContent;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.management.FragmentManagementUtils;
import com.ibm.workplace.notes.ipc.DispatcherService;
import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Arguments: person KEY=VALUE ... (one person's properties), or widgets ID=TITLE ... (toolbox widgets, all selected). */
public class Host {

	public static void main(String[] args) throws Exception {
		// Uses the first OSGi framework implementation found on the class path, with its bundle
		// cache under target/framework.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, "target/framework"));
		framework.start();
		BundleContext context = framework.getBundleContext();
		// Registered before the activator starts, the same order the tests use, so the plug-in's
		// lookup of the dispatcher can find it.
		context.registerService(IDispatcherService.class.getName(), new DispatcherService(), null);
		Activator activator = new Activator();
		activator.start(context);

		List<Object> selection = new ArrayList<>();
		Properties person = new Properties();
		// Index 0 holds the mode, so pairs start at 1. The split limit of 2 keeps any later '=' in
		// the value, so "a=b=c" gives key a and value b=c.
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			// Any mode other than "person" is treated as widgets.
			if (args[0].equals("person")) {
				person.setProperty(pair[0], pair[1]);
			} else {
				// The widget is stored in the toolbox map so the export can find it by id. The
				// same instance goes into the selection.
				FragmentManagementUtils.TOOLBOX.put(pair[0], new Widget(pair[0], pair[1]));
				selection.add(FragmentManagementUtils.TOOLBOX.get(pair[0]));
			}
		}
		if (args[0].equals("person")) {
			// One document holds every pair given.
			selection.add((IDocumentContent) () -> person);
		}

		// The action that plugin.xml contributes for the selection's type
		NodeList contributions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(Host.class.getResourceAsStream("/plugin.xml")).getElementsByTagName("objectContribution");
		for (int i = 0; i < contributions.getLength(); i++) {
			Element contribution = (Element) contributions.item(i);
			// Only the first selected object's type is matched. Every contribution that matches
			// runs its first action.
			if (Class.forName(contribution.getAttribute("objectClass")).isInstance(selection.get(0))) {
				Element action = (Element) contribution.getElementsByTagName("action").item(0);
				IActionDelegate delegate = (IActionDelegate) Class.forName(action.getAttribute("class")).getConstructor().newInstance();
				Action proxy = new Action(action.getAttribute("label")) {
				};
				// As the host does, the delegate sees the selection first and may disable the
				// action. run is called only while the action stays enabled.
				delegate.selectionChanged(proxy, new StructuredSelection(selection));
				if (proxy.isEnabled()) {
					delegate.run(proxy);
				} else {
					System.out.println(proxy.getText() + " is disabled for this selection");
				}
			}
		}

		// Waits for every job of any family, so the mail job finishes before the plug-in and
		// framework stop.
		Job.getJobManager().join(null, null);
		activator.stop(context);
		framework.stop();
		framework.waitForStop(0);
	}
}
