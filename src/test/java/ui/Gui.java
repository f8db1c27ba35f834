package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** Presses the program's buttons and answers its dialogs (file choosers, message and yes/no boxes) as a user would. */
public class Gui {

	public static <T> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Clicks the (first) button with that text in any window, or in the given one, once it is enabled, on the EDT, without waiting. */
	static void click(String text) throws Exception {
		for (Window w : Window.getWindows())
			if (find(w, AbstractButton.class, text) != null) {
				click(w, text);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	public static void click(Container in, String text) throws Exception {
		AbstractButton b = find(in, AbstractButton.class, text);
		ctrl.StubRun.waitFor(60000, b::isEnabled);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Brings the program's tab with that title to the front, as a user clicking it. */
	static void tab(String title) throws Exception {
		SwingUtilities.invokeAndWait(() -> tab(ctrl.MAIN.frame, title));
	}

	static void tab(Container c, String title) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTabbedPane && ((JTabbedPane) k).indexOfTab(title) >= 0)
				((JTabbedPane) k).setSelectedIndex(((JTabbedPane) k).indexOfTab(title));
			else if (k instanceof Container)
				tab((Container) k, title);
		}
	}

	static Window showing(Class<?> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return w;
		return null;
	}

	/**
	 * Waits for a dialog: a file chooser gets the file and is approved (returns "chooser"), a message box has its first button
	 * (OK / Yes) pressed and its message is returned; null if none came.
	 */
	static String answer(long ms, File file) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing())
					continue;
				JFileChooser fc = find(w, JFileChooser.class, null);
				JOptionPane op = find(w, JOptionPane.class, null);
				if (fc != null) {
					SwingUtilities.invokeAndWait(() -> {
						fc.setSelectedFile(file);
						fc.approveSelection();
					});
					return "chooser";
				}
				if (op != null) {
					String msg = String.valueOf(op.getMessage());
					SwingUtilities.invokeAndWait(find(op, AbstractButton.class, null)::doClick);
					return msg;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Lines of the stand-in's log that hold the text. */
	static long count(String text) {
		try {
			return Files.readAllLines(Paths.get("stub.log")).stream().filter(l -> l.contains(text)).count();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
}
