package net.lansatia.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;

import net.lansatia.model.AppInfo;
import net.lansatia.model.AppStore;
import net.lansatia.zip.ZipUtils;
import stub.SignService;

/**
 * Runs the program's panels against the signing service's stand-in, started in-process. Every dialog
 * the program opens is answered from {@link #answers} (or closed with the first option), and the text
 * of each message, confirm or input dialog is kept in {@link #messages}.
 */
public abstract class UiTest {
	static final String PASSWORD = "secret123";
	static final SignService SERVICE;
	static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	static final Queue<Answer> answers = new ConcurrentLinkedQueue<>();
	static int dialogs;
	static int users;
	static File[] certFiles;

	static {
		try {
			// Started before any test, and its port is put into ausigner.baseUrl before the
			// program builds a client.
			SERVICE = SignService.start(0);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("ausigner.baseUrl", "http://localhost:" + SERVICE.port());
		// answered from a thread of its own, after the shown event's listeners (one resets the option pane's value)
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof JDialog) {
				new Thread(() -> answer((Container) e.getSource())).start();
			}
		}, AWTEvent.COMPONENT_EVENT_MASK);
	}

	static void answer(Container dialog) {
		try {
			dialogs++;
			JOptionPane pane = find(dialog, JOptionPane.class);
			// Only option panes with a text message are recorded. File choosers add nothing.
			if (pane != null && pane.getMessage() instanceof String) {
				messages.add((String) pane.getMessage());
			}
			// Queued answers are used in the order dialogs appear. With the queue empty, the
			// dialog gets YES.
			Answer answer = answers.poll();
			if (answer != null) {
				answer.run(dialog);
			} else {
				set(dialog, JOptionPane.YES_OPTION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These are static and shared by all tests, so each test starts with none.
	 */
	@Before
	public void clearDialogs() {
		messages.clear();
		answers.clear();
		dialogs = 0;
	}

	/** Registers a new account and logs it in; a paid one is credited by the test's own call. */
	static String login(boolean paid) throws Exception {
		String email = "user" + ++users + "@test.example";
		new AppStore().login(email, PASSWORD, true);
		if (paid) {
			SERVICE.credit(email, 10);
		}
		new AppStore().login(email, PASSWORD, false);
		return email;
	}

	static void logout() {
		// The logged-in user is kept in account.json in the working directory, so removing it logs
		// out.
		new File("account.json").delete();
	}

	/** The main window as the program builds it, logged in with the current user. */
	static MainFrame main() throws Exception {
		if (MainFrame.getInstance().getFrame() == null) {
			onEdt(() -> MainFrame.getInstance().show());
		}
		return MainFrame.getInstance();
	}

	/** Selects the tab, so that the panel is shown anew. */
	static Component tab(int index) throws Exception {
		onEdt(() -> {
			// Switching to another tab first makes the panel shown again even when it was already
			// selected. Tab 0 uses tab 1 as the other.
			main().getTabs().setSelectedIndex(index == 0 ? 1 : 0);
			main().getTabs().setSelectedIndex(index);
		});
		return main().getTabs().getComponentAt(index);
	}

	/** Signs an ipa for the logged-in user through the program's service client. */
	static AppInfo sign(String name, long expireTime) throws Exception {
		AppStore store = new AppStore();
		if (store.getCerts().isEmpty()) {
			store.addCert(certFiles()[0], PASSWORD, certFiles()[1]);
		}
		AppInfo app = new AppInfo();
		app.setName(name);
		app.setBundleId("com.test." + name);
		app.setContact("qq " + name);
		app.setDescription("desc " + name);
		app.setExpireTime(expireTime);
		store.sign(ipa(), store.getCerts().get(0).getId(), app);
		// Takes the last app of the service's list as the one just signed.
		return store.getApps().get(store.getApps().size() - 1);
	}

	static File ipa() throws Exception {
		// Created under the working directory and never removed.
		File dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "ipa").toFile();
		File plist = new File(dir, "src/Payload/Demo.app/Info.plist");
		plist.getParentFile().mkdirs();
		Files.write(plist.toPath(), "<plist/>".getBytes(StandardCharsets.UTF_8));
		File ipa = new File(dir, "Demo.ipa");
		// Zipping the src folder makes entries start at Payload/.
		ZipUtils.zipDirectory(new File(dir, "src"), ipa);
		return ipa;
	}

	/** A .p12 (password {@link #PASSWORD}) made with keytool, a profile that holds it, one that does not. */
	static File[] certFiles() throws Exception {
		if (certFiles == null) {
			File dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "cert").toFile();
			File p12 = new File(dir, "dev.p12");
			// Uses the running JDK's keytool and waits for it before the keystore is read. The CN
			// is the certificate name the tests expect.
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "dev", "-keyalg",
					"RSA", "-validity", "3650", "-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass", PASSWORD,
					"-dname", "CN=iPhone Distribution: Test Co,O=Test").inheritIO().start().waitFor();
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(new FileInputStream(p12), PASSWORD.toCharArray());
			String der = Base64.getMimeEncoder().encodeToString(store.getCertificate("dev").getEncoded());
			File profile = new File(dir, "dev.mobileprovision");
			File other = new File(dir, "other.mobileprovision");
			String plist = "<plist><dict><key>DeveloperCertificates</key><array><data>%s</data></array></dict></plist>";
			Files.write(profile.toPath(), String.format(plist, der).getBytes(StandardCharsets.UTF_8));
			// The other profile's data element is empty, so it holds no certificate.
			Files.write(other.toPath(), String.format(plist, "").getBytes(StandardCharsets.UTF_8));
			certFiles = new File[] { p12, profile, other };
		}
		return certFiles;
	}

	/** Answers the next dialog: a file chooser with the file, a confirm with the option, an input with the value. */
	static void answer(Object value) {
		answers.add(dialog -> set(dialog, value));
	}

	/** Answers until the dialog closes: an option pane may reset its value once shown. */
	static void set(Container dialog, Object value) throws Exception {
		// Repeated every 50 ms until the dialog closes, because one set may be undone when the
		// pane resets.
		while (dialog.isShowing()) {
			onEdt(() -> {
				JFileChooser chooser = find(dialog, JFileChooser.class);
				JOptionPane pane = find(dialog, JOptionPane.class);
				if (chooser != null) {
					chooser.setSelectedFile((File) value);
					chooser.approveSelection();
				} else if (value instanceof Integer) {
					pane.setValue(value);
				} else {
					pane.setInputValue(value);
					pane.setValue(JOptionPane.OK_OPTION);
				}
			});
			Thread.sleep(50);
		}
	}

	static void fill(Container c, String... texts) {
		List<JTextField> fields = all(c, JTextField.class);
		// Fills the first fields in component order. Fails when the container has fewer fields
		// than texts.
		for (int i = 0; i < texts.length; i++) {
			fields.get(i).setText(texts[i]);
		}
	}

	static void click(Container c, String text) throws Exception {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				click(b, MouseEvent.BUTTON1, 1, 1);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	static void click(Component c, int button, int x, int y) throws Exception {
		// Only a MOUSE_CLICKED event is dispatched, so it reaches mouse listeners but no action
		// listeners.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, button)));
	}

	/** Right-clicks the row and picks the popup menu's item. */
	static void popup(JTable table, JPopupMenu menu, int row, String item) throws Exception {
		Rectangle cell = table.getCellRect(row, 0, true);
		// Two pixels inside the first cell of the row.
		click(table, MouseEvent.BUTTON3, cell.x + 2, cell.y + 2);
		for (JMenuItem menuItem : all(menu, JMenuItem.class)) {
			// Menu texts are compared trimmed, and every item that matches is clicked.
			if (menuItem.getText().trim().equals(item)) {
				onEdt(menuItem::doClick);
			}
		}
	}

	/** Whether one of the panels' background tasks is still running. */
	static boolean busy() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Any thread with a frame whose class name ends in "Task" counts as busy.
				if (frame.getClassName().endsWith("Task")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits until the condition holds, twice in a row, with no background task running. */
	static void await(BooleanSupplier condition) throws Exception {
		int held = 0;
		// At most 100 polls 100 ms apart, about 10 s. The condition must hold on two polls in a
		// row.
		for (int i = 0; i < 100 && held < 2; i++) {
			Thread.sleep(100);
			// The empty task makes events already queued on the EDT run before the check.
			onEdt(() -> {
			});
			held = condition.getAsBoolean() && !busy() ? held + 1 : 0;
		}
		if (held < 2) {
			throw new AssertionError("timed out");
		}
	}

	interface Answer {
		void run(Container dialog) throws Exception;
	}

	interface EdtTask {
		void run() throws Exception;
	}

	static void onEdt(EdtTask task) throws Exception {
		// The array carries the task's exception out of the lambda to the calling thread.
		Exception[] error = new Exception[1];
		Runnable r = () -> {
			try {
				task.run();
			} catch (Exception e) {
				error[0] = e;
			}
		};
		// On the EDT the task runs directly, since invokeAndWait cannot be called from that
		// thread.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeAndWait(r);
		}
		if (error[0] != null) {
			throw error[0];
		}
	}

	static <T> T find(Container c, Class<T> type) {
		List<T> found = all(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Depth-first in getComponents order, so a parent comes before its descendants.
	 */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}
}
