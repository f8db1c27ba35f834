package rep;

import java.io.Serializable;

/**
 * Holds a copy of a parameter's value and string taken at construction.
 */
public class ParamKeyValue implements Serializable {

	private Parameter parameter;
	private long value;
	private String string;

	public ParamKeyValue(Parameter parameter) {
		this.parameter = parameter;
		this.value = parameter.value;
		this.string = parameter.string;
	}

	public Parameter getParameter() {
		return parameter;
	}
	
	public long getValue() {
		return value;
	}
	
	public String getString() {
		return string;
	}
	
	/**
	 * This overloads rather than overrides Object.equals. It compares the parameters' current
	 * valueToString, not the stored value.
	 */
	public boolean equals(ParamKeyValue paramKeyValue) {
		if(this.parameter == paramKeyValue.parameter && this.parameter.valueToString().contentEquals(paramKeyValue.getParameter().valueToString()))
			return true;
		return false;
	}
	
	public String getInfo() {
		return parameter +" value: "+value+" string: "+string;
	}

}
