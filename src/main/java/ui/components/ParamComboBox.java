/*
 * Combo box bound to one Parameter that converts between the parameter's stored long value and a
 * selection. update(boolean) runs on the event dispatch thread and refreshes the border and gray
 * state. When the data is valid, it passes the value through the preUpdate hook into update(long).
 * setParam goes the other way, storing a code or index through the preSet hook under
 * Parameter.ParameterMutex.
 */
package ui.components;

import ctrl.MAIN;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

import rep.LineType;
import rep.OutputType;
import rep.Parameter;
import rep.PilotFunctionType;
import rep.Resistors;

import util.Common;
import util.XPrintF;

/**
 * Combo box for parameters
 */
public class ParamComboBox<E> extends ComboBox<E> {

	Parameter parameter;
	public boolean debug;
	int cnt;
	
	public ParamComboBox(Vector<E> vector, Parameter parameter) {
		super(vector);
		this.parameter = parameter;
		setPreferredSize(new Dimension(getPreferredSize().width+4, MAIN.dimH));
	}

	public ParamComboBox(E[] vector, Parameter parameter) {
		super(vector);
		this.parameter = parameter;
		setPreferredSize(new Dimension(getPreferredSize().width+4, MAIN.dimH));
	}

    @Override
    public void addItem(E object) {
        super.addItem(object);
    }

    @Override
    public void removeItem(Object object) {
        super.removeItem(object);
    }

	/**
	 * Picks the selection by the type of the first model entry. LineType and OutputType entries
	 * are matched by code, falling back to their Unknown constant. Resistors use the value minus
	 * one as index when the model holds exactly Resistors.getValues(true) entries (value 3 selects
	 * index 2), otherwise the value itself.
	 */
	private void update(long value){
		if((dataModel.getElementAt(0) instanceof LineType)){
			for (int i = 0; i < dataModel.getSize(); i++) {
				LineType lineType = (LineType)dataModel.getElementAt(i);
				if(lineType.code==value){
					setSelectedItem(lineType);
					return;
				}
			}
			setSelectedItem(LineType.Unknown);
		} else if(dataModel.getElementAt(0) instanceof OutputType) {
			for (int i = 0; i < dataModel.getSize(); i++) {
				OutputType outputType = (OutputType)dataModel.getElementAt(i);
				if(outputType.code==value){
					setSelectedItem(outputType);
					return;
				}
			}
			setSelectedItem(OutputType.Unknown);
		} else if(dataModel.getElementAt(0) instanceof Resistors) {
			if(dataModel.getSize()==Resistors.getValues(true).length)
				setSelectedIndex((int)value-1);
			else
				setSelectedIndex((int)value);
		} else 	if (dataModel.getElementAt(0) instanceof PilotFunctionType ){
			// An out-of-range PilotFunctionType value selects the first entry when the box is
			// enabled and the last when disabled.
			if (value >= dataModel.getSize() || value<0 ){
					if (isEnabled())
						setSelectedIndex(0);
					else 
						setSelectedIndex(dataModel.getSize()-1);
			} else setSelectedIndex((int)value);
		} else {

			try {
				setSelectedIndex((int)value);
		 	} catch (IllegalArgumentException ex) {
		 		  System.out.println(parameter.name());

		 		  ex.printStackTrace();
		 	   this.setBorder(BorderFactory.createLineBorder(Color.BLACK));     
		 	}
				
		}
	}

	/**
	 * Identity by default; a subclass can override it to translate the stored value before it is
	 * used as a code or index.
	 */
	public long preUpdate(long v) { return v; };

	/**
	 * Update component
	 */
	 public void update(final boolean valid) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// Checked again inside the Runnable; if it runs off the EDT it only logs and
					// changes nothing.
					if( ! SwingUtilities.isEventDispatchThread() )
					{
						XPrintF.xprintfn("NOT EDT!");
						return;
					}
				 												
				if (ParamComboBox.this.isEnabled()) {
						ParamComboBox.this.setBorder(BorderFactory.createEmptyBorder());
					} else {
						ParamComboBox.this.setBorder(BorderFactory.createLineBorder(ParamTextField.updateColor(parameter.updateTime)));
					}
					
				AbstractParamPanel.repChildUpdate(this, valid);
				setGray(!valid);

				if (valid)
					update(preUpdate(parameter.value));
				if (parameter == null)
					return;
				}
			};
			Common.runOnEDT(r);
	}

	/**
	 * Counterpart of preUpdate, applied to the code or index before it is stored.
	 */
	public long preSet(long v) { return v; };

	public void setParam() {
		synchronized(Parameter.ParameterMutex) {
			if (getSelectedItem() instanceof LineType) {
				parameter.value = preSet(((LineType)getSelectedItem()).code);
			} else if (getSelectedItem() instanceof OutputType) {
				parameter.value = preSet(((OutputType)getSelectedItem()).code);
			} else {
				parameter.value = preSet(getSelectedIndex());
			}
		}
	}

}
