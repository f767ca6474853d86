/*
 * Tests the email plug-in's activator, actions, mail job and messages inside a real OSGi framework
 * that is started once for the whole class. Before each test a fresh stub dispatcher is
 * registered, the activator's cached service is cleared and a new activator is started. Standard
 * output and error are redirected into a buffer, so the tests assert on what the stubs print, such
 * as memos and compose windows. Each action is driven the way the host drives it: selectionChanged
 * on a shared Action, then run. Background jobs are awaited through the job manager before their
 * output is checked.
 */
package com.ibm.notes.toolbox.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.content.IDocumentContent;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.management.FragmentManagementUtils;
import com.ibm.workplace.notes.ipc.DispatcherService;
import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class EmailTest {

	/**
	 * Shared by every test. It is started and stopped only once per class.
	 */
	private static Framework framework;
	private static BundleContext context;
	private static final String TMPDIR = System.getProperty("java.io.tmpdir");
	private static final PrintStream OUT = System.out;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty buffer.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Action is abstract, hence the empty subclass. This instance is the IAction the delegates
	 * enable or disable, and tests read isEnabled from it.
	 */
	private final Action action = new Action("test") {
	};
	private Activator activator;
	private ServiceRegistration<?> dispatcher;

	@BeforeClass
	public static void startFramework() throws Exception {
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, "target/framework"));
		framework.start();
		context = framework.getBundleContext();
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		framework.stop();
	}

	@Before
	public void startPlugin() throws Exception {
		// Auto-flush is on, and standard error goes into the same buffer, so anything written to
		// either stream can be asserted in one string.
		System.setOut(new PrintStream(printed, true));
		System.setErr(System.out);
		dispatcher = context.registerService(IDispatcherService.class.getName(), new DispatcherService(), null);
		// Clears the static cache, so a service found in an earlier test is not handed out in this
		// one.
		Activator.s_dispService = null;
		activator = new Activator();
		activator.start(context);
	}

	@After
	public void stopPlugin() throws Exception {
		activator.stop(context);
		dispatcher.unregister();
		System.setOut(OUT);
		System.setErr(OUT);
		System.setProperty("java.io.tmpdir", TMPDIR);
		// The toolbox map is static, so widgets left from one test could otherwise satisfy another
		// test's export.
		FragmentManagementUtils.TOOLBOX.clear();
	}

	@Test
	public void activatorFindsTheDispatcherAndCachesIt() throws Exception {
		assertSame(activator, Activator.getDefault());
		IDispatcherService service = activator.getDispatcherService();
		assertTrue(service instanceof DispatcherService);
		dispatcher.unregister();
		// The service is already unregistered, yet the cached instance is still returned.
		assertSame(service, activator.getDispatcherService());
		activator.stop(context);
		assertNull(Activator.getDefault());
		// Re-registered because @After unregisters it again, and OSGi throws IllegalStateException
		// when a registration is unregistered twice.
		dispatcher = context.registerService(IDispatcherService.class.getName(), new DispatcherService(), null);
	}

	@Test
	public void withNoDispatcherTheLookUpGivesNullAndIsTriedAgain() {
		dispatcher.unregister();
		assertNull(activator.getDispatcherService());
		assertTrue(printed.toString().contains("ERROR: Service Reference is null: " + IDispatcherService.class.getName()));
		// Without a dispatcher, the person action shows one dialog titled "Email Person" and posts
		// no memo.
		assertEquals(List.of("Email Person"), dialogsWhile(() -> emailPerson("person.email", "a@b.example")));
		assertFalse(printed.toString().contains("New memo"));
		dispatcher = context.registerService(IDispatcherService.class.getName(), new DispatcherService(), null);
		// The earlier null was not cached, so the lookup is tried again and now finds the new
		// registration.
		assertTrue(activator.getDispatcherService() instanceof DispatcherService);
	}

	/**
	 * Arguments alternate key and value. The result is the whole buffer so far, so a second call
	 * in the same test also returns the first call's output.
	 */
	private String emailPerson(String... keysAndValues) {
		Properties properties = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		CreatePersonEmailAction delegate = new CreatePersonEmailAction();
		delegate.selectionChanged(action, new StructuredSelection((IDocumentContent) () -> properties));
		delegate.run(action);
		return printed.toString();
	}

	@Test
	public void emailPersonOpensAMemoToTheirAddress() {
		// The '&' comes back unescaped: the request writer escapes it in the XML, and the stub
		// dispatcher's getTextContent decodes it.
		assertEquals("New memo to mailto:a&b@example.com\n", emailPerson("person.email", "a&b@example.com", "person.name", "A"));
		assertTrue(action.isEnabled());
	}

	@Test
	public void emailPersonFallsBackToNameThenContentsAndSkipsBlankValues() {
		// A whitespace-only email is skipped, so the name "Jo" becomes the address.
		assertEquals("New memo to mailto:Jo\n", emailPerson("person.email", "  ", "person.name", "Jo"));
		// The first line is left over from the previous call. Here the empty name is skipped and
		// contents supplies the address.
		assertEquals("New memo to mailto:Jo\nNew memo to mailto:jo@x.example\n", emailPerson("person.name", "", "contents", "jo@x.example"));
	}

	@Test
	public void emailPersonIsDisabledWithoutAnAddress() {
		// With no usable value the action is disabled, and run then prints nothing.
		assertEquals("", emailPerson("person.email", " ", "person.name", ""));
		assertFalse(action.isEnabled());
	}

	private void emailWidgets(String tmpdir) {
		// The export writes under java.io.tmpdir. @After puts the old value back.
		System.setProperty("java.io.tmpdir", tmpdir);
		List<Widget> widgets = new ArrayList<>();
		for (String title : new String[] { "First", "Second" }) {
			widgets.add(new Widget(title.toLowerCase(), title));
			// Ids are "first" and "second". The toolbox and the selection hold the same two
			// instances.
			FragmentManagementUtils.TOOLBOX.put(title.toLowerCase(), widgets.get(widgets.size() - 1));
		}
		EmailFragmentAction delegate = new EmailFragmentAction();
		delegate.selectionChanged(action, new StructuredSelection(widgets));
		delegate.run(action);
	}

	@Test
	public void emailWidgetsMailsEachExportedFileAndDeletesIt() throws Exception {
		emailWidgets(temp.getRoot().getPath());
		Job.getJobManager().join(null, null);
		// (?s) lets .* cross line breaks. Each title is followed by its extension.xml attachment
		// with a byte count.
		assertTrue(printed.toString().matches("(?s)Compose window, in .*\\.nsf:\nForm: Memo\nSubject: Widgets from my toolbox\nBody: \n.+\n\n"
				+ "First\\[extension.xml, \\d+ bytes\\]\nSecond\\[extension.xml, \\d+ bytes\\]\n\n\n"));
		// Walks subfolders too, so an export file left in any of them would fail the test.
		assertFalse(Files.walk(temp.getRoot().toPath()).anyMatch(path -> path.endsWith("extension.xml")));
	}

	/** Runs step and gives the titles of the dialogs it opened, each dismissed half a second in. */
	private static List<String> dialogsWhile(Runnable step) {
		Display display = Display.getDefault();
		List<String> dialogs = new ArrayList<>();
		// The timer runs only while an SWT event loop turns, such as a modal dialog's. It closes
		// every open shell and records its title.
		display.timerExec(500, () -> {
			for (Shell shell : display.getShells()) {
				dialogs.add(shell.getText());
				shell.close();
			}
		});
		step.run();
		return dialogs;
	}

	@Test
	public void emailWidgetsShowsAnErrorWhenTheExportFails() throws Exception {
		// The folder cannot be created, so the export fails and one error dialog titled "Email
		// Widgets" appears.
		assertEquals(List.of("Email Widgets"), dialogsWhile(() -> emailWidgets("/proc/no-such-folder")));
		Job.getJobManager().join(null, null);
		assertFalse(printed.toString().contains("Compose window"));
	}

	@Test
	public void mailJobKeepsTheFilesWhenOneCannotBeAttached() throws Exception {
		File file = temp.newFile("extension.xml");
		// The second path does not exist, so embedding it throws NotesException in the stub
		// rich-text item.
		Job job = new CreateNotesDocumentWithXMLAttachmentJob("subject", "message", new String[] { file.getPath(), file.getPath() + ".missing" },
				null, new String[] { "First", "Second" });
		job.schedule();
		job.join();
		// The job still reports OK, keeps the first file and opens no compose window.
		assertTrue(job.getResult().isOK());
		assertTrue(file.exists());
		assertFalse(printed.toString().contains("Compose window"));
	}

	@Test
	public void messagesComeFromTheBundle() {
		assertEquals("OK", Messages.getString("EmailFragmentAction.33"));
		assertEquals("Email Widgets", Messages.getResourceString("CreateNotesDocumentWithXMLAttachmentJob.0", new String[0]));
		// A key missing from the bundle comes back wrapped in exclamation marks.
		assertEquals("!no.such.key!", Messages.getString("no.such.key"));
	}
}
