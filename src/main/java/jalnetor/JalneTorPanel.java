/*
 * Produces codes files from a check list of device variants and firmware and subversion fields.
 * Buttons check or clear every variant, save a file per checked variant through
 * CodesGnerator.CodesPageGen, and open the folder of the last saved file. The checked state lives
 * in the CheckListItem objects, not in the list's selection, so each change to it is followed by a
 * repaint.
 */
package jalnetor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;

import pl.galsano.workbench.commandLine.CMD;
import pl.galsano.workbench.functionalities.Adapters;
import pl.galsano.workbench.functionalities.Uti;

public class JalneTorPanel extends JPanel
{
    private static final long serialVersionUID = 1008697794950768628L;
    private JTextField fwField;
    private JTextField subversionField;
    private JList list;
    private JCheckBox codesDbgCheckBox;
    /**
     * Null until a Save writes a file.
     */
    private File lastSavedCodesFile;


    /**
     * Create the panel.
     */
    public JalneTorPanel() {
	setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
	setLayout(new BorderLayout(0, 0));
	setPreferredSize(new Dimension(600, 320));

	JPanel panel = new JPanel();
	add(panel, BorderLayout.NORTH);

	// Passed to CodesPageGen as its dbg flag for every file saved.
	codesDbgCheckBox = new JCheckBox("Codes dbg");
	codesDbgCheckBox.setSelected(true);
	panel.add(codesDbgCheckBox);

	JPanel panel_1 = new JPanel();
	panel.add(panel_1);

	JLabel lblNewLabel = new JLabel("firmware:");
	panel_1.add(lblNewLabel);

	fwField = new JTextField();
	// The key filters only shape typing; Save refuses an empty field.
	fwField.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);
	fwField.addKeyListener(Adapters.tf_lenght04Filter_KeyAdapter);
	fwField.setText("9999");
	panel_1.add(fwField);
	fwField.setColumns(10);

	JPanel panel_2 = new JPanel();
	panel.add(panel_2);

	JLabel lblNewLabel_1 = new JLabel("subversion:");
	panel_2.add(lblNewLabel_1);

	subversionField = new JTextField();
	subversionField.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);
	subversionField.addKeyListener(Adapters.tf_lenght04Filter_KeyAdapter);
	subversionField.setText("0");
	panel_2.add(subversionField);
	subversionField.setColumns(10);

	JPanel panel_3 = new JPanel();
	panel.add(panel_3);

	JButton btnNewButton = new JButton("Select all");
	btnNewButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e)
	    {
		// Items are changed in place and the model sends no event, so the repaint is what shows
		// the new marks.
		for(int i=0;i<list.getModel().getSize();i++)
		{
		    CheckListItem item = (CheckListItem)list.getModel().getElementAt(i);
		    item.setSelected(true);
		}
		list.repaint();
	    }
	});
	panel_3.add(btnNewButton);

	JButton btnNewButton_1 = new JButton("Unselect all");
	btnNewButton_1.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e)
	    {
		for(int i=0;i<list.getModel().getSize();i++)
		{
		    CheckListItem item = (CheckListItem)list.getModel().getElementAt(i);
		    item.setSelected(false);
		}
		list.repaint();
	    }
	});
	panel_3.add(btnNewButton_1);

	JPanel panel_4 = new JPanel();
	add(panel_4, BorderLayout.SOUTH);

	JButton btnNewButton_2 = new JButton("Save");
	btnNewButton_2.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {

		// One file per checked item. lastSavedCodesFile keeps only the last file written, and Open Folder uses
		// it.
		for(int i=0;i<list.getModel().getSize();i++)
		{
		    CheckListItem item = (CheckListItem)list.getModel().getElementAt(i);
		    if(item.isSelected() == true)
		    {
			long fw, sub;
			try
			{
			    // Parsed once per checked item. With an empty or bad field the dialog appears and
			    // break skips the remaining items, while files already written stay.
			    fw = Long.parseLong(fwField.getText(),10);
			    sub = Long.parseLong(subversionField.getText(),10);
			}
			catch(NumberFormatException ex)
			{
			    JOptionPane.showMessageDialog(JalneTorPanel.this, "Enter the firmware and subversion numbers.", "Error", JOptionPane.ERROR_MESSAGE);
			    break;
			}
			// The item's toString is the device name that CodesPageGen turns into flags and a file
			// name.
			lastSavedCodesFile = CodesGnerator.CodesPageGen(item.toString(), fw, sub, codesDbgCheckBox.isSelected());
		    }
		}
		// Runs after the loop, whether it finished or stopped at bad input.
		CMD.execute("codes_dbg_off");
	    }
	});
	panel_4.add(btnNewButton_2);

	JButton btnNewButton_3 = new JButton("Open Folder");
	btnNewButton_3.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Before any save, the working directory is opened, which is where CodesPageGen writes its
		// files.
		if(lastSavedCodesFile == null)
		    Uti.openFolder(new File("."));
		else
		{
		    System.out.println(lastSavedCodesFile.getAbsoluteFile().getParent());
		    Uti.openFolder(new File(lastSavedCodesFile.getAbsoluteFile().getParent()));
		}
	    }
	});
	panel_4.add(btnNewButton_3);

	JScrollPane scrollPane = new JScrollPane();
	add(scrollPane, BorderLayout.CENTER);

	// Each entry is "ST-" followed by a three-letter model, a v and a variant suffix; CodesPageGen
	// reads these parts by substring.
	list = new JList(new CheckListItem[] { new CheckListItem("ST-GNSvEC"), new CheckListItem("ST-GNSvCA"),  new CheckListItem("ST-GNSvRF"),  new CheckListItem("ST-GNSvCR"), new CheckListItem("ST-GDSvEC"), new CheckListItem("ST-GDSvRF"), new CheckListItem("ST-GDCvEC"), new CheckListItem("ST-GDCvRF"), new CheckListItem("ST-GNCvEC"), new CheckListItem("ST-GNCvRF") });
	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	list.setCellRenderer(new CheckListRenderer());


	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	list.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent event) {
		JList list = (JList)event.getSource();
		// locationToIndex returns the nearest cell even for a click below the last row, and -1 for
		// an empty list. The bounds test drops both cases, so only a click inside a cell toggles
		// it.
		int index = list.locationToIndex(event.getPoint());
		Rectangle rect = list.getCellBounds(index, index);
		if(rect == null || !rect.contains(event.getPoint()))
		    return;
		CheckListItem item = (CheckListItem)list.getModel().getElementAt(index);
		item.setSelected(! item.isSelected());
		// Only the clicked cell is redrawn.
		list.repaint(rect);
	    }
	});
	scrollPane.setViewportView(list);


    }

}
