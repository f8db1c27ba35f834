/*
 * Builds a window with a Collapse button in its menu bar and a BorderLayout content pane. Callers
 * fill its north, center and south slots and attach the Collapse action.
 */
package ctrl;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class CustomConsole extends JFrame {

	private static final long serialVersionUID = -2819379572408187326L;
	private JPanel contentPane;	
	private JButton btnCollapse;	
	
	public CustomConsole() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(CustomConsole.class.getResource("/resources/icon48c.png")));
		
		setTitle("Cusom Console");
		// Closing this window exits the whole application.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 800, 600);
		
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		btnCollapse = new JButton("Collapse");		
		menuBar.add(btnCollapse);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout(0, 0));				
				
	}
	
	/**
	 * Each setter adds its panel to one BorderLayout region of the content pane.
	 */
	public void setTopPanel(JPanel top) {
		contentPane.add(top, BorderLayout.NORTH);
	}
	
	public void setCenterPanel(JScrollPane panel) {
		contentPane.add(panel, BorderLayout.CENTER);
	}
	
	public void setBottomPanel(JPanel panel) {
		contentPane.add(panel, BorderLayout.SOUTH);
	}
	
	public void addActionOnColapse(ActionListener action) {
		btnCollapse.addActionListener(action);
	}
	
	
	/**
	 * Removes every panel added through the setters so they can be added again; the Collapse
	 * button lives in the menu bar and stays.
	 */
	public void cleanupPanels() {
		contentPane.removeAll();
	}

}
