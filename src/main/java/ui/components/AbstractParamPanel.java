/*
 * Base class for the parameter-editing panels shown as tabs. setParams walks the Swing component
 * tree and asks each parameter widget to store its value, delegating to nested panels and
 * descending into plain containers. update(boolean) records the panel's validity, then walks the
 * same tree through Common.runOnEDT, enabling buttons and graying text fields and combo boxes.
 * Optional console reporting is indented by the static reportNestLevel, which every panel shares.
 */
package ui.components;

import ctrl.MAIN;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ui.MainPanel;

import util.Common;
import util.XPrintF;

public abstract class AbstractParamPanel extends JPanel implements MainPanel.TabPanel {
    public static boolean reportingEnabled = MAIN.DEBUG_UI_UPDATE;		/// reporting for this class can be enabled by setting any instances static reportingEnabled
	/**
	 * Indent depth shared by all panels; every increment around a nested update is paired with a
	 * decrement, so it returns to its starting value.
	 */
	static int reportNestLevel = 0;
	/**
	 * Last value passed to update(boolean), returned by isDataValid.
	 */
	boolean valid;
	/**
	 * GenericParamEditDialog sets this to 1 on its save-send path.
	 */
	private int specialAction;
	private GenericParamEditDialog genericParamEditDialog;
	/**
	 * -5 means no index has been assigned yet, so getTabIdx throws until setTabIdx runs.
	 */
	private int tabPanelIdx = -5;
	
	@Override
	public void setTabIdx(int idx) {
		tabPanelIdx = idx;	
	}
	
	@Override
	public int getTabIdx() {
		if (tabPanelIdx == -5) throw new IllegalArgumentException("tabPanelIdx not set!");
		return tabPanelIdx;
	}

	public boolean isDataValid() {
		return valid;
	}

	public void setGenericParamEditDialog(GenericParamEditDialog genericParamEditDialog) {
		this.genericParamEditDialog = genericParamEditDialog;
	}

	public GenericParamEditDialog getGenericParamEditDialog() {
		return genericParamEditDialog;
	}


	public AbstractParamPanel() {
		super();
	}
	
	public AbstractParamPanel(LayoutManager layout) {
		super(layout);
	}
	
	public void setParams() {		// set params for all components
		setParams(this);
	}
	
	public void setSpecialAction(int i) {
		specialAction = i;
	}

	public int getSpecialAction () {
		return specialAction;
	}

	/**
	 * The parameter widget checks come before the generic Container branch because Swing
	 * components are themselves Containers; otherwise the widgets would be descended into rather
	 * than asked to setParam. A nested AbstractParamPanel is handed to its own setParams, so a
	 * subclass override of that method applies.
	 */
	public void setParams(Container con) {
		for (Component com : con.getComponents()) {
			if (com instanceof ParamTextField) {
				((ParamTextField)com).setParam();
			}
			else if (com instanceof ParamComboBox) {
				((ParamComboBox)com).setParam();
			}
			else if (com instanceof RadioButtonListPanel<?>) {
				((RadioButtonListPanel<?>)com).setParam();
			}
			else if (com instanceof AbstractParamPanel) {
				((AbstractParamPanel)com).setParams();
			}
			else if (com instanceof Container) {
				setParams((Container)com);
			}
		}
		

	}
	
   /**
    * Prints the child's class name, then the flag in green for true or red for false; it does
    * nothing while reporting is off.
    */
   public static void repChildUpdate(Object o,boolean valid) {
	   	if(!reportingEnabled) return;
		XPrintF.xprintf(Common.colorOrange, nestOffset() + "update child " + o.getClass().getName() + " ");		
		XPrintF.xprintfn(valid ? Common.colorGreen : Common.colorRed, valid + "");
	}
	
	void update(JButton button, boolean valid) {
		repChildUpdate(button,valid);
		// A button whose name contains "doNotTouch" keeps its enabled state. An unnamed button is
		// treated as unmarked, and the null test must come first so that contains is never called
		// on null.
		if (button.getName() == null || !button.getName().contains("doNotTouch")) {
			button.setEnabled(valid);
		}
	}
	
	void update(JToggleButton button, boolean valid) {
		repChildUpdate(button,valid);
		button.setEnabled(valid);
	}

	void update(TextField txt, boolean valid) {
		repChildUpdate(txt,valid);
		txt.setGray(valid);
		// An invalid field shows the placeholder "--", and a valid one keeps its text.
		if (!valid)
			txt.setText("--");
	}

	void update(ComboBox<?> cmb, boolean valid) {
		repChildUpdate(cmb,valid);
		cmb.setGray(valid);
	}
	
	void update(RadioButtonListPanel<?> rb, boolean valid) {
		repChildUpdate(rb,valid);
		rb.update(valid);
	}
	
	/** Recursive controls update 
	 * @param con
	 * @param valid
	 */
	void update(final Container con, final boolean valid) {
		Runnable r = new Runnable() {
			public void run() {
				boolean valid = true;		// children are always updated as valid
				for (final Component com : con.getComponents()) {
					// JCheckBox is tested before the toggle-button branches because it extends
					// JToggleButton, so check boxes are not enabled or disabled here. ToggleButton
					// is tested before JToggleButton so the custom type uses its own update.
					if (com instanceof ParamTextField) {
						((ParamTextField)com).update(valid);
					}
					else if (com instanceof ParamComboBox) {
						((ParamComboBox)com).update(valid);
					}
					else if (com instanceof AbstractParamPanel) {
						((AbstractParamPanel)com).update(valid);
					}
					else if (com instanceof JCheckBox) {
						// check boxes are left untouched
					}
					else if (com instanceof JButton) {
						update((JButton)com,valid);
					}
					else if (com instanceof ToggleButton) {
						((ToggleButton)com).update(valid); 
					}
					else if (com instanceof JToggleButton) {
						update((JToggleButton)com,valid);
					}
					else if (com instanceof TextField) {
						update((TextField)com,valid);
					}
					else if (com instanceof ComboBox) {
						update((ComboBox<?>)com,valid);
					}
					else if (com instanceof JPanel || com instanceof Box) {
						if (reportingEnabled) {
							XPrintF.xprintf(Common.colorOrange, nestOffset() + "update container " + com.getClass().getName() + " ");
							XPrintF.xprintfn(valid ? Common.colorGreen : Common.colorRed, valid + "");
						}
						// Only JPanel and Box containers are entered; other containers and
						// components not listed above are left as they are.
						reportNestLevel++;
						update((Container)com,valid);
						reportNestLevel--;
					}
				}
			}
		};
		Common.runOnEDT(r);
	}

	/**
	 * Builds the report indent, e.g. reportNestLevel 2 gives " >  > ".
	 */
	static String nestOffset() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < reportNestLevel; i++) {
			sb.append(" > ");
		}
		return sb.toString();
	}
	
	/**
	 * If a panel is an instance of any class in this list, reporting is switched on for that
	 * panel's update only.
	 */
	private static List<Class<?>> reportClasses = new ArrayList<Class<?>>();
	
	public void update(final boolean valid) {
		Runnable r = new Runnable() {
			public void run() {
				boolean shortEn = false;
				if (!reportingEnabled) {
					for (Class<?> c : reportClasses) {
						if (c.isInstance(AbstractParamPanel.this)) {
							reportingEnabled = true;
							shortEn = true;
						}
					}
				}
				if (reportingEnabled) {
					XPrintF.xprintf(Common.colorPurple, nestOffset() + "* Update abstract panel "+AbstractParamPanel.this.getClass().getName()+" ");
					XPrintF.xprintfn(valid ? Common.colorGreen : Common.colorRed, valid + ""); 
				}
				// Validity is stored before the children are walked, so isDataValid already
				// reflects it.
				AbstractParamPanel.this.valid = valid;
				reportNestLevel++;
				update(AbstractParamPanel.this,valid);
				reportNestLevel--;
				if (reportingEnabled)
					XPrintF.xprintfn(Common.colorPurple, nestOffset() + "* Update complete\n");
				// Reporting is switched off only if this call switched it on, which keeps the
				// global setting intact.
				if (shortEn) {
					reportingEnabled = false;
				}
			}
		};
		Common.runOnEDT(r);
	}

	/**
	 * GenericParamEditDialog calls this hook while holding Parameter.ParameterMutex, just before
	 * it snapshots Parameter.getCurrentValues(); the default version only prints a line.
	 */
	public void setParamsValues() throws Exception {
		System.out.println("setParams values from abstract param panel");
	}
}
