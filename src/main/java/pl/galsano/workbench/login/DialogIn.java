/*
 * Shows a modal, undecorated login window with a fixed, read-only user name and a password field,
 * and blocks until that window closes. The constructor builds a separate JDialog rather than using
 * this instance and wires its listeners. Its final setVisible call does not return until the
 * dialog is disposed. The Login button, also fired by Enter in the password field, compares the
 * typed text with the value from sort(). On a match it closes the dialog; otherwise it shows an
 * error. Cancel ends the whole process.
 */
package pl.galsano.workbench.login;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Base64;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import pl.galsano.workbench.functionalities.Uti;

/**
 * Okno panel logowanie
 *
 */
public class DialogIn extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a field so the password field's Enter listener, which is created before the button,
	 * can reach the button when it fires later.
	 */
	private JButton btnLogin;

	private JPasswordField txtPassword;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			new DialogIn();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Zwraca oczekiwane haslo
	private static String sort() {
		String[] data = { "x", "a", "y", "z" };
		Arrays.sort(data);
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data.length; j++) {
				if ("a".equals(data[i]))
					return new String(decodePassword());
			}
		}
		return "";
	}

	/**
	 * Create the dialog.
	 */
	public DialogIn() {
		Uti.getDressed();
		// Modal with no owner frame, so setVisible(true) at the end blocks the caller until
		// dispose() runs.
		final JDialog dialog = new JDialog((Frame) null, "Login", true);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// invokeLater queues the focus request behind events already pending when the
				// window opens.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						txtPassword.requestFocus();
						txtPassword.requestFocusInWindow();
					}
				});
			}
		});

		dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(DialogIn.class.getResource("/pl/galsano/workbench/login/avatar.png")));
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		dialog.setSize(438, 289);
		dialog.getContentPane().setLayout(new BorderLayout());

		// Wysrodkowanie okna
		dialog.setLocationRelativeTo(null);

		// Must happen before the dialog first becomes displayable, which the setVisible call at
		// the end does.
		dialog.setUndecorated(true);

		// Glowny panel dialogu
		JPanel panel = new JPanel(new GridLayout(6, 2, 5, 5));

		JLabel lblLogin = new JLabel("Login:");
		lblLogin.setHorizontalAlignment(SwingConstants.RIGHT);
		JTextField txtLogin = new JTextField("admin");
		txtLogin.setEditable(false);

		JLabel lblPassword = new JLabel("Haslo:");
		lblPassword.setHorizontalAlignment(SwingConstants.RIGHT);
		txtPassword = new JPasswordField();
		txtPassword.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						txtPassword.requestFocus();
						txtPassword.requestFocusInWindow();
					}
				});
			}
		});

		// Po wcisnieciu Enter w polu hasla
		txtPassword.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Enter in the password field reuses the Login button's handler.
				btnLogin.doClick();
			}
		});

		txtPassword.setEchoChar('*');

		JLabel lblNewLabel_1 = new JLabel("");
		panel.add(lblNewLabel_1);

		JLabel lblNewLabel_2 = new JLabel("");
		panel.add(lblNewLabel_2);

		JLabel lblNewLabel = new JLabel("");
		panel.add(lblNewLabel);

		JLabel lblNewLabel_3 = new JLabel("");
		panel.add(lblNewLabel_3);

		panel.add(lblLogin);
		panel.add(txtLogin);
		panel.add(lblPassword);
		panel.add(txtPassword);

		// Panel przyciskow
		JPanel buttonPanel = new JPanel();
		btnLogin = new JButton("Login");
		JButton btnCancel = new JButton("Cancel");
		buttonPanel.add(btnLogin);
		buttonPanel.add(btnCancel);

		// Panel plywajacy
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(new LineBorder(Color.GRAY, 3, true));
		mainPanel.add(panel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		JLabel label1 = new JLabel();
		label1.setHorizontalAlignment(SwingConstants.CENTER);
		label1.setVerticalAlignment(SwingConstants.CENTER);
		label1.setPreferredSize(new Dimension(150, 220));
		label1.setIcon(new ImageIcon(DialogIn.class.getResource("/pl/galsano/workbench/login/avatar.png")));
		mainPanel.add(label1, BorderLayout.EAST);

		// Dodaj panel plywajacy do dialogu
		dialog.getContentPane().add(mainPanel);

		// Po wcisnieciu przycisku
		btnLogin.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// getPassword returns a char array, which is turned into a String for the equals
				// comparison.
				String entered = new String(txtPassword.getPassword());
				
				// A match only disposes the dialog, which releases the blocked constructor; a
				// wrong password leaves the dialog open for another try.
				if (sort().equals(entered))
					dialog.dispose();
				else
					JOptionPane.showMessageDialog(dialog, "Nieprawidlowe haslo!", "Blad", JOptionPane.ERROR_MESSAGE);

			}
		});

		// Po wcisnieciu przycisku cancel
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
				// Terminates the JVM, so code after new DialogIn() never runs when the user
				// cancels.
				System.exit(0);
			}
		});

		dialog.setVisible(true);

	}

	/**
	 * Decodes the embedded Base64 constant into bytes and builds a String from them with the
	 * platform default charset.
	 */
	private static String decodePassword() {
		return new String(Base64.getDecoder().decode("c3VwcG9ydDIwMDA="));
	}

}
