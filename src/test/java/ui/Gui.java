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
import javax.swing.SwingUtilities;

/** Presses the program's buttons and answers its dialogs (file choosers, message and yes/no boxes) as a user would. */
class Gui {

	static <T> T find(Container c, Class<T> type, String text) {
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

	/** Clicks the (first) button with that text in any window, on the EDT, without waiting. */
	static void click(String text) {
		for (Window w : Window.getWindows()) {
			AbstractButton b = find(w, AbstractButton.class, text);
			if (b != null) {
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + text);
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

	static long count(String logLine) throws Exception {
		return Files.readAllLines(Paths.get("stub.log")).stream().filter(l -> l.contains(logLine)).count();
	}
}
