/*
 * A Swing panel for composing SMS messages and keeping a local history of them. Pressing Send
 * appends the phone and message to MessageBox.txt as "P:" and "M:" lines and puts both at the top
 * of the two history lists. It then writes an AT+CMGS command line, followed 200 ms later by the
 * message body, through MAIN's transport. Load reads that file back into the lists, and Filtr
 * removes duplicate entries. Selecting a list entry copies it into the matching text field, so
 * earlier numbers and texts can be reused.
 */
package jalnetor;

import ctrl.MAIN;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SendMessagePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField txtPhone;
	private JTextField txtMessage;
	/**
	 * History models behind the two JLists, newest entry first; Send and Load fill them and Clear
	 * empties them.
	 */
	private DefaultListModel<String> listPhoneModel;
	private DefaultListModel<String> listMessageModel;	
	private JList<String> listPhones;
	private JList<String> listMessages;

	/**
	 * Removes duplicates from the model in place and keeps the first occurrence of each value, in
	 * order. For example, [a, b, a, c, b] becomes [a, b, c]. Because the lists are newest-first,
	 * the newest copy is the one that stays. The check is a linear search for each element, so the
	 * cost grows with the square of the list size.
	 */
	private void removeRpated(DefaultListModel<String> list) {
		ArrayList<String> nl=new ArrayList<String>(); //nowa lisata
		
		// dla wszytkich el w danej liscie
		for (int i=0;i<list.getSize();i++) {
			String patern=list.getElementAt(i);
			boolean exist=false;
			
			// czy element juz istnieje w liscie
			for (int j=0;j<nl.size();j++) {
				// compareTo returning 0 means the two strings are equal character for character.
				if (patern.compareTo(nl.get(j))==0) {
					exist=true;
				}
			}
			
			// dopisz element
			if (!exist) {
				nl.add(patern);				
			}
		}//end petla
		
		// Refills the same model instead of replacing it, so the JList bound to it shows the
		// filtered contents.
		list.removeAllElements();
		
		// dodaj wszytkie el. nowej listy
		for (int i=0;i<nl.size();i++) {
			list.addElement(nl.get(i));			
		}	
	}
	
	public String getSendMessageCommandStart() {
		// Builds the GSM text-mode send command with the number in quotes and a carriage return
		// (13) at the end. A phone of 123 gives AT+CMGS="123" followed by CR.
		return String.format("AT+CMGS=\"%s\"%c", txtPhone.getText(),(char)13);
	}

	public String getSendMessageCommandEnd() {
		// Ctrl-Z (26) after the body marks the end of the SMS text, and a carriage return follows
		// it.
		return String.format("%s%c%c", txtMessage.getText(), (char)26, (char)13);
	}
	
	/****************************************************************************
	 *              Constructor                                                 *
	 *                                                                          *
	 ****************************************************************************/
	public SendMessagePanel() {
		/**
		 *     Create main panel
		 */
		this.setLayout(new BorderLayout(0, 0));
		this.setSize(620, 480);
		this.setPreferredSize(new Dimension(620,480));		
		
		/**
		 *     Create panel for button
		 */
		JPanel panelForButton = new JPanel();
		add(panelForButton, BorderLayout.NORTH);
		
		/**
		 *     Add button - Send Message
		 */
		JButton btnSendMessage = new JButton("Send Message");
		btnSendMessage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				File f = new File("MessageBox.txt"); // utworz obiekt
				// Made absolute against the working directory so getParentFile is not null; a bare
				// relative name has no parent.
				f = f.getAbsoluteFile();
				
				// czy folder istnieje?
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}
				
				// Files.write with APPEND alone fails when the file does not exist, so the file is
				// created first.
				if (!f.exists()) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						JOptionPane.showMessageDialog(null,
								"Wystąpił błąd podczas tworzenia pliku MessageBox.txt\n" + getStackTrace(e),
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				try {
					// The relative path resolves to the same file as f. Each send adds one "P:"
					// line and one "M:" line, encoded in the platform default charset.
					Files.write(Paths.get("MessageBox.txt"), getTxtToSaveInFile().getBytes(), StandardOpenOption.APPEND);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(null,
							"Wystąpił błąd podczas zapisu pliku MessageBox.txt\n" + getStackTrace(e),
							"Error", JOptionPane.ERROR_MESSAGE);
				}				
				
				// dodaj liste w list box
				listPhoneModel.add(0, txtPhone.getText());
				listMessageModel.add(0, txtMessage.getText());
				
				// The command line and the body go out as two separate writes with a pause between
				// them, so the device receives the command before the text.
				MAIN.get().transport.writeString("!MC>"+getSendMessageCommandStart());
				
				try {
					// This sleep runs on the Swing event thread, so the window does not respond
					// for those 200 ms.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				MAIN.get().transport.writeString("!MC>"+getSendMessageCommandEnd());
			}
		});
		btnSendMessage.setFont(new Font("Courier New", Font.BOLD, 16));
		panelForButton.add(btnSendMessage);
		
		/**
		 *     Add button - load
		 */
		JButton btnLoad = new JButton("Load");
		btnLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					BufferedReader br = new BufferedReader(new FileReader("MessageBox.txt"));
					String line;
					
					// Each line goes to autoParser and adds to the top of a list, so the last
					// record in the file ends up first. Existing entries are kept and the file's
					// entries are added above them.
					while ((line=br.readLine())!=null) {
						autoParser(line);
					}
					
					br.close();
					
					// The two lists are deduplicated independently, so after filtering the same
					// index in each list may no longer come from the same record.
					removeRpated(listPhoneModel);
					removeRpated(listMessageModel);					
				} catch (Exception e) {					
					JOptionPane.showMessageDialog(null,
							"Wystąpił błąd podczas odczytu pliku MessageBox.txt\n" + getStackTrace(e),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		btnLoad.setFont(new Font("Courier New", Font.BOLD, 16));
		panelForButton.add(btnLoad);
		
		/**
		 *     Add button - Clear
		 */
		JButton btnClear = new JButton("Clear");
		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Empties only the fields and the lists; MessageBox.txt is left as it is.
				txtPhone.setText("");
				txtMessage.setText("");
				
				listMessageModel.clear();
				listPhoneModel.clear();
			}
		});
		btnClear.setFont(new Font("Courier New", Font.BOLD, 16));
		panelForButton.add(btnClear);
		
		/**
		 *     Add button - Filtr
		 */
		JButton btnFiltr = new JButton("Filtr");
		btnFiltr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {				
				removeRpated(listPhoneModel);
				removeRpated(listMessageModel);
			}
		});
		btnFiltr.setFont(new Font("Courier New", Font.BOLD, 16));
		panelForButton.add(btnFiltr);
		
		/**
		 *     Create main panel(second)
		 */
		JPanel panelFields = new JPanel();
		add(panelFields, BorderLayout.CENTER);
		panelFields.setLayout(new BorderLayout(0, 0));
		
		/**
		 *     Create subpanel (for text fields)
		 */
		JPanel panelTextFields = new JPanel();	
		panelFields.add(panelTextFields, BorderLayout.NORTH);
		panelTextFields.setLayout(new GridLayout(0, 1, 0, 0));
		
		/**
		 *     Add text field - Phone
		 */
		JLabel lblNewLabel = new JLabel("Phone:");
		lblNewLabel.setFont(new Font("Courier New", Font.BOLD, 12));
		panelTextFields.add(lblNewLabel);
		
		txtPhone = new JTextField();
		txtPhone.setFont(new Font("Courier New", Font.BOLD, 12));
		panelTextFields.add(txtPhone);
		txtPhone.setColumns(10);
		
		// Add label
		JLabel lblMessage = new JLabel("Message:");
		lblMessage.setFont(new Font("Courier New", Font.BOLD, 12));
		panelTextFields.add(lblMessage);
		
		/**
		 *     Add text filed - Message 
		 */
		txtMessage = new JTextField();
		txtMessage.setFont(new Font("Courier New", Font.BOLD, 12));
		panelTextFields.add(txtMessage);
		txtMessage.setColumns(10);
		
		/**
		 *     Add JSplit panel
		 */
		JSplitPane splitPane = new JSplitPane();
		// Gives 20% of any extra width to the phone list on the left and 80% to the message list.
		splitPane.setResizeWeight(0.2);	  	
		panelFields.add(splitPane, BorderLayout.CENTER);
				
		/**
		 *     Create panel - for phone (JList)	
		 */
		JPanel panelPhoneList = new JPanel();
		splitPane.setLeftComponent(panelPhoneList);
		panelPhoneList.setLayout(new BorderLayout(0, 0));
		
		/**
		 * 	   Configure list model
		 */
		listPhoneModel = new DefaultListModel<String>();
		
		JScrollPane scrollPane = new JScrollPane();
		panelPhoneList.add(scrollPane, BorderLayout.CENTER);
		
		listPhones = new JList<String>(listPhoneModel);
		scrollPane.setViewportView(listPhones);
		
		listPhones.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
			    // Copies the chosen number into the phone field. When the selection is cleared,
			    // getSelectedValue returns null and the field is emptied.
			    txtPhone.setText(listPhones.getSelectedValue());
			  }
		});
		listPhones.setFont(new Font("Courier New", Font.BOLD, 12));
		
		JPanel panelMessageList = new JPanel();
		splitPane.setRightComponent(panelMessageList);
		panelMessageList.setLayout(new BorderLayout(0, 0));
		
		listMessageModel = new DefaultListModel<String>();	
		
		JScrollPane scrollPane_1 = new JScrollPane();
		panelMessageList.add(scrollPane_1, BorderLayout.CENTER);
		
		listMessages = new JList<String>(listMessageModel);
		scrollPane_1.setViewportView(listMessages);
		
		listMessages.addListSelectionListener(
			new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
				   txtMessage.setText(listMessages.getSelectedValue());					
				}			  
			}
		);
		listMessages.setFont(new Font("Courier New", Font.BOLD, 12));
	}
	 
	/**
	 *     Parser 
	 */
	private void autoParser(String line) {
		// check - P:
		if (line.startsWith("P:")) {
			// substring(2) removes the "P:" prefix; a line that is just "P:" adds an empty entry.
			// Lines with neither prefix are ignored.
			listPhoneModel.add(0, line.substring(2));
		}
		
		// check - M:
		if (line.startsWith("M:")) {
			listMessageModel.add(0, line.substring(2));
		}
	}
	
	/**
	 *     Create string for save file MessageBox.txt
	 */
	private String getTxtToSaveInFile() {
		// Produces the two-line record that autoParser reads back; a newline typed inside a field
		// would break that pairing.
		String s = "P:" + txtPhone.getText() + "\n";
		s += "M:" + txtMessage.getText() + "\n";
		
		return s;
	}
	
	/**
	 *     Stack trace
	 */
	public String getStackTrace(final Exception e) {
	  // Writes the full stack trace into a string so the error dialogs can show it.
	  StringWriter sw = new StringWriter();
	  PrintWriter pw = new PrintWriter(sw);
	  e.printStackTrace(pw);
	  return sw.toString();
	}
}
