package ui.components;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The program's console: read-only text in colour, written by util.XPrintF. All changes are made
 * on the Swing event thread, in the order they were asked for, so any thread may call append.
 * While frozen, text is still added but the view no longer follows it.
 */
public class ConsolePane extends JTextPane {

	private static final long serialVersionUID = 3263407794170731245L;

	private volatile boolean frozen = false;

	public ConsolePane() {
		setEditable(false);
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// The caret (and with it the view) is moved only by append and freeze.
		((DefaultCaret) getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
	}

	/**
	 * Adds the text at the end in the given colour (null: the default colour).
	 */
	public void append(final String text, final Color c) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				StyledDocument doc = getStyledDocument();
				SimpleAttributeSet attr = new SimpleAttributeSet();
				if (c != null) StyleConstants.setForeground(attr, c);
				try {
					doc.insertString(doc.getLength(), text, attr);
				} catch (BadLocationException e) {
					// cannot happen: both offsets are inside the document
				}
				if (!frozen) setCaretPosition(doc.getLength());
			}
		});
	}

	/** true: the view stays where it is; false: it follows the newest text again. */
	public void freeze(final boolean freeze) {
		frozen = freeze;
		if (!freeze) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setCaretPosition(getDocument().getLength());
				}
			});
		}
	}

	public void clear() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setText("");
			}
		});
	}
}
