/*
 * Holds a parameter's label, alias, value, required and visible flags, data type and default text,
 * bound to the expression that owns it.
 */
package DordeVik;

/**
 * <p>Specifies the metadata for a Parameter</p>
 * 
 */
public class ParameterHolder {
	private Expression owner = null;
	
	public String label = "", alias;
	
	public Object value;
	
	public boolean required;
	
	public boolean visible = true;
	
	public Metadata dataType;
	
	public String defaultText;
	
	public ParameterHolder(Expression expr) {
		this.owner = expr;
	}
	
	public Expression getOwner() {
		return owner;
	}
	
	public void setOwner(Expression value) {
		this.owner = value;
	}

}
