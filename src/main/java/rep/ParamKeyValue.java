/*
 * Holds one Parameter with a copy of its value and string taken at construction; later changes to
 * the parameter do not change the copy, so it can be compared with the parameter's current state.
 */
package rep;

import java.io.Serializable;
import java.util.Objects;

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
	 * This overloads rather than overrides Object.equals. It compares the parameter and the
	 * stored value and string.
	 */
	public boolean equals(ParamKeyValue paramKeyValue) {
		// The parameter is compared by identity, and Objects.equals also treats two null strings
		// as equal.
		if(this.parameter == paramKeyValue.parameter && this.value == paramKeyValue.value && Objects.equals(this.string, paramKeyValue.string))
			return true;
		return false;
	}
	
	public String getInfo() {
		return parameter +" value: "+value+" string: "+string;
	}

}
