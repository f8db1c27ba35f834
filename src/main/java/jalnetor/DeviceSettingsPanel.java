/*
 * Provides a Swing panel that loads a serialized settings container from a .stgns file, shows it
 * on the left of a split pane, and builds a converted view for a chosen version and device type on
 * the right. The open handler reads the file through an ObjectInputStream guarded by
 * SettingsAutoUpdatePanel.SETTINGS_FILE_FILTER and keeps the result in sac. It then moves both the
 * read-only file combos and the conversion combos to the file's version and device name. Convert
 * builds a second SettingsVePanel from sac, and Save and Open Explorer act on that panel, so they
 * depend on Convert having run. Version combos hold 100..300, so a combo index is always version
 * minus 100.
 */
package jalnetor;

import ctrl.MAIN;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import pl.galsano.workbench.functionalities.Dialog;
import pl.galsano.workbench.functionalities.Uti;

import rep.Parameter;

import ui.SettingsAutoUpdatePanel;

public class DeviceSettingsPanel extends JPanel 
{
	private static final long serialVersionUID = 8495054890376418727L;
		private JLabel lbPatch;
		private JComboBox<String> cbConvType,cbConvVer;
		private JButton btnConvert,btnOpen,btnSave;
		private JButton btnExplorer;
		/**
		 * Container read from the last opened file, shared by the open handler (which sets it) and
		 * the convert handler (which passes it on).
		 */
		private SettingsAutoUpdatePanel.SettingsAndCodesContainer sac;
		private JSplitPane splitPane;		
		/**
		 * Left-hand view of the file as loaded; the converted view below goes on the right and is
		 * what Save and Open Explorer use.
		 */
		private SettingsVePanel svePanel;
		private SettingsVePanel sve2Panel;
		private JComboBox<String> cbFileVer;
		private JComboBox<String> cbFileType;
		/**
		 * Protocol choice; its selected index is written straight into a device parameter.
		 */
		private JComboBox<String> comboBox;
		private JLabel lblNewLabel;
	/**
	 * Produces the labels "100" to "300" for both version combos, so label at index i is version
	 * i+100, which the open and convert handlers rely on when mapping between index and version.
	 */
	public static final String[] GetVersionsValue()
	{
		int verMin = 100;
		int verMax = 300;
		// 300 - 100 + 1 = 201 entries, one per version including both ends.
		int verSize = verMax-verMin+1;
		String versions[] = new String[verSize];
		int i,n;
		for(i=100,n=0;i<=300;i++,n++)
		{
			versions[n] = String.format("%d",i);
		}
		return versions;
	}
	public DeviceSettingsPanel() 
	{
		Uti.getDressed();
		
		
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.NORTH);
		panel.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_1 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		panel.add(panel_1, BorderLayout.NORTH);
		
		btnOpen = new JButton("Open Settings File");
		btnOpen.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent event) 
			{
				int res;
				JFileChooser fc = new JFileChooser();
				fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
				fc.setFileHidingEnabled(true);
				fc.setDialogTitle("Podaj plik konfiguracji");
				
	            fc.setFileFilter(new FileNameExtensionFilter("*.stgns", new String[] { "stgns" }));
				
				// Cancelling or a chooser error returns here with every field unchanged.
				if((res = fc.showOpenDialog(MAIN.frame)) != JFileChooser.APPROVE_OPTION)
					return;
				
			    FileInputStream fin = null;
			    ObjectInputStream ois = null;
				try
					{
						fin = new FileInputStream(fc.getSelectedFile().getAbsolutePath());
						ois = new ObjectInputStream(fin);    
						// The filter must be installed before the first readObject; setting it
						// after reading has begun makes ObjectInputStream throw
						// IllegalStateException.
						ois.setObjectInputFilter(SettingsAutoUpdatePanel.SETTINGS_FILE_FILTER);
					}
					catch(IOException er)
					{
						er.printStackTrace();
						// Only the file stream can need closing here, because a failure in the
						// ObjectInputStream constructor (it reads the stream header) leaves ois
						// null.
						if(fin != null)
						{
							try 
							{
								fin.close();
							}
							catch (IOException e2) 
							{
								e2.printStackTrace();
							}
						}
						return;
					}
					
					Object obj = null;
					
					try {
							obj =  ois.readObject();
							// A file holding another type throws ClassCastException, caught below,
							// so sac, the path label and the combos change only for a valid
							// container.
							sac = (SettingsAutoUpdatePanel.SettingsAndCodesContainer) obj;
							lbPatch.setText(fc.getSelectedFile().getAbsolutePath());
							
							// Version to combo index, e.g. software version 215 gives index 115 in
							// both version combos.
							long tempVer = sac.getSwVer()-100;
							// Fallback device name for the left view when no name in the list
							// matches the file's device name.
							String tempDev = MAIN.getVelidNames()[0];
							
							cbFileVer.setSelectedIndex((int)tempVer);
							cbConvVer.setSelectedIndex((int)tempVer);
							
							// Exact string match against the same name list used as the type
							// combos' model, so n is also a valid combo index; with no match the
							// type combos keep their current selection.
							for(int n=0;n<MAIN.getVelidNames().length;n++)
							{
								if(MAIN.getVelidNames()[n].compareTo(sac.getDeviceName()) == 0)
								{
									cbFileType.setSelectedIndex(n);
									cbConvType.setSelectedIndex(n);
									tempDev = MAIN.getVelidNames()[n];
									break;
								}
							}
							// The file view passes false as the last argument, where the converted
							// view passes true.
							svePanel = new SettingsVePanel(sac.getSwVer(), 0L, tempDev,sac,false);
							splitPane.setLeftComponent(svePanel);
							
						}
						catch (ClassNotFoundException | IOException | ClassCastException e) 
						{
							e.printStackTrace();
							try 
							{
								ois.close();
							}
							catch (IOException e1) 
							{
								e1.printStackTrace();
							}
							return;
						}
						
						if(!(obj instanceof SettingsAutoUpdatePanel.SettingsAndCodesContainer))
						{
							try 
							{
								ois.close();
							}
							catch (IOException e) 
							{
								e.printStackTrace();
							}
							return;
						}
						else
						{
							// The success path also closes the stream; sac and the left view
							// already hold everything read.
							try 
							{
								ois.close();
							}
							catch (IOException e) 
							{
								e.printStackTrace();
							}
						}
					}
				});
		
		panel_1.add(btnOpen);
		
		lbPatch = new JLabel("patch...");
		panel_1.add(lbPatch);
		
		JPanel panel_2 = new JPanel();
		FlowLayout flowLayout_1 = (FlowLayout) panel_2.getLayout();
		flowLayout_1.setAlignment(FlowLayout.LEFT);
		panel.add(panel_2, BorderLayout.CENTER);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(null, "File Version", TitledBorder.LEFT, TitledBorder.TOP, null, null));
		panel_2.add(panel_3);
		
		JLabel lblNewLabel_1 = new JLabel("Version:");
		panel_3.add(lblNewLabel_1);
		
		cbFileVer = new JComboBox<String>();
		// Display only: these two combos are set by the open handler, not by the user.
		cbFileVer.setEnabled(false);
		panel_3.add(cbFileVer);
		
		cbFileVer.setModel(new DefaultComboBoxModel<String>(GetVersionsValue()));
		
		JLabel lblNewLabel_2 = new JLabel("Type:");
		panel_3.add(lblNewLabel_2);
		
		cbFileType = new JComboBox<String>();
		cbFileType.setEnabled(false);
		panel_3.add(cbFileType);
		
		cbFileType.setModel(new DefaultComboBoxModel<String>(MAIN.getVelidNames()));
		
		JPanel panel_4 = new JPanel();
		panel_4.setBorder(new TitledBorder(null, "Converted Version", TitledBorder.LEFT, TitledBorder.TOP, null, null));
		panel_2.add(panel_4);
		
		JLabel lblNewLabel_3 = new JLabel("Version:");
		panel_4.add(lblNewLabel_3);
		
		cbConvVer = new JComboBox<String>();
		cbConvVer.setModel(new DefaultComboBoxModel<String>(GetVersionsValue()));
		panel_4.add(cbConvVer);
		
		JLabel lblNewLabel_4 = new JLabel("Type:");
		panel_4.add(lblNewLabel_4);
		
		cbConvType = new JComboBox<String>();
		cbConvType.setModel(new DefaultComboBoxModel<String>(MAIN.getVelidNames()));
		panel_4.add(cbConvType);
		
		lblNewLabel = new JLabel("Protocol:");
		panel_4.add(lblNewLabel);
		
		comboBox = new JComboBox<String>();
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				
				// Index order follows the model below: UDP gives 0, SIA gives 1.
				Parameter.P_MODEM_UDP_TCP.setValue(comboBox.getSelectedIndex());
			}
		});
		comboBox.setModel(new DefaultComboBoxModel<String>(new String[] {"UDP", "SIA"}));
		panel_4.add(comboBox);
		
		JPanel panel_5 = new JPanel();
		FlowLayout flowLayout_2 = (FlowLayout) panel_5.getLayout();
		flowLayout_2.setAlignment(FlowLayout.LEFT);
		panel.add(panel_5, BorderLayout.SOUTH);
		
		btnConvert = new JButton("Convert to new Version");
		panel_5.add(btnConvert);
		btnConvert.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				// Inverse of the open mapping, e.g. index 115 becomes version 215; the device name
				// is looked up by the type index in the same list that fills the combo.
				long tempVer = cbConvVer.getSelectedIndex()+100;
				String tempDev = MAIN.getVelidNames()[cbConvType.getSelectedIndex()];
				sve2Panel = new SettingsVePanel(tempVer, 0L, tempDev,sac,true);
				// Each Convert replaces the previous converted view, and sve2Panel always points
				// at the one shown.
				splitPane.setRightComponent(sve2Panel);
			}
		});
		
		btnSave = new JButton("Save Converted as ...");
		btnSave.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				try 
				{
					// If Convert has not run, sve2Panel is null and the resulting exception is
					// reported through the same warning.
					sve2Panel.save();
				}
				catch (Exception e1) 
				{
					e1.printStackTrace();
					Dialog.warning("Nie udało się zapisać pliku po konwersji!");
				}
			}
		});
		panel_5.add(btnSave);
		
		btnExplorer = new JButton("Open Explorer");
		btnExplorer.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The folder opened is the parent directory of the converted panel's file, so a
				// conversion must exist first.
				if(sve2Panel == null)
				{
					Dialog.warning("Nie odnaleziono pliku po konwersji!");
				}
				else
				{
					Uti.openFolder(sve2Panel.getFile().getParentFile());
				}
			}
		});
		panel_5.add(btnExplorer);
		
		// Created after the handlers that use it; that is enough because they only read splitPane
		// when a button is pressed, after construction ends.
		splitPane = new JSplitPane();
		// Extra width is shared equally, keeping the original and converted views side by side at
		// similar size.
		splitPane.setResizeWeight(0.5);
		add(splitPane, BorderLayout.CENTER);
		
	}

}
