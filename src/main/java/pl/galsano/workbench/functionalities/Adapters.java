package pl.galsano.workbench.functionalities;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Key filters for text fields. One instance serves any number of fields: each works on the field
 * the key event comes from. A refused key is consumed, so the field never sees it.
 */
public class Adapters {

	private static final String DIGITS = "0123456789";
	private static final String HEX = "0123456789abcdefABCDEF";

	/** Digits only. */
	public static final KeyAdapter tf_DigitFilter_KeyAdapter = charFilter(DIGITS);
	/** Hex digits only. */
	public static final KeyAdapter tf_HexFilter_KeyAdapter = charFilter(HEX);
	/** Hex digits only, no separators. */
	public static final KeyAdapter tf_HexCompacktFilter_KeyAdapter = charFilter(HEX);

	public static final KeyAdapter tf_lenght04Filter_KeyAdapter = lengthFilter(4);
	public static final KeyAdapter tf_lenght05Filter_KeyAdapter = lengthFilter(5);
	public static final KeyAdapter tf_lenght06Filter_KeyAdapter = lengthFilter(6);
	public static final KeyAdapter tf_lenght16Filter_KeyAdapter = lengthFilter(16);
	public static final KeyAdapter tf_lenght19Filter_KeyAdapter = lengthFilter(19);
	/** At most 8 hex digits. */
	public static final KeyAdapter tf_HexLengh08Filter_KeyAdapter = lengthFilter(8);

	/** The decimal number in the field stays at most Long.MAX_VALUE. */
	public static final KeyAdapter tf_DecMaxValueFiltr_KeyAdapter = maxValueFilter(10);
	/** The hex number in the field stays at most Long.MAX_VALUE (7FFFFFFFFFFFFFFF). */
	public static final KeyAdapter tf_HexMaxValueFiltr_KeyAdapter = maxValueFilter(16);

	/**
	 * For the command line: its first character, the "$" prompt, can be neither deleted nor typed
	 * over, and nothing can be typed in front of it.
	 */
	public static final KeyAdapter tf_ComandConsoleConstDolar = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			JTextComponent tf = (JTextComponent) e.getSource();
			int start = tf.getSelectionStart();
			int end = tf.getSelectionEnd();
			int key = e.getKeyCode();
			if (key == KeyEvent.VK_BACK_SPACE && (start < 1 || (start == end && start == 1))) {
				e.consume();
			} else if (key == KeyEvent.VK_DELETE && start < 1) {
				e.consume();
			} else if (key == KeyEvent.VK_HOME) {
				tf.setCaretPosition(Math.min(1, tf.getText().length()));
				e.consume();
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
			JTextComponent tf = (JTextComponent) e.getSource();
			if (tf.getSelectionStart() < 1 && tf.getText().startsWith("$")) {
				// typed in front of the prompt or over it: it goes in after the prompt instead
				tf.select(1, Math.max(1, tf.getSelectionEnd()));
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
			// whatever still removed the prompt (for example cutting the whole line) puts it back
			JTextComponent tf = (JTextComponent) e.getSource();
			if (!tf.getText().startsWith("$")) {
				tf.setText("$" + tf.getText());
			}
		}
	};

	/** The text the field would have if the typed character went in. */
	private static String textAfter(KeyEvent e) {
		JTextComponent tf = (JTextComponent) e.getSource();
		String t = tf.getText();
		return t.substring(0, tf.getSelectionStart()) + e.getKeyChar() + t.substring(tf.getSelectionEnd());
	}

	private static boolean isControl(KeyEvent e) {
		return Character.isISOControl(e.getKeyChar()) || e.isControlDown() || e.isAltDown();
	}

	private static KeyAdapter charFilter(final String allowed) {
		return new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (!isControl(e) && allowed.indexOf(e.getKeyChar()) < 0) {
					e.consume();
				}
			}
		};
	}

	private static KeyAdapter lengthFilter(final int max) {
		return new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (!isControl(e) && textAfter(e).length() > max) {
					e.consume();
				}
			}
		};
	}

	private static KeyAdapter maxValueFilter(final int radix) {
		return new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (isControl(e) || Character.digit(e.getKeyChar(), radix) < 0) return;
				try {
					Long.parseLong(textAfter(e), radix);
				} catch (NumberFormatException ex) {
					e.consume();
				}
			}
		};
	}
}
