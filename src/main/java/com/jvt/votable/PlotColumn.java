package com.jvt.votable;

/**
 * A numeric column of the table, or one made by the user from an expression.
 */
public class PlotColumn {
	private String _name = "";
	private String _unit = "";
	private String _datatype = "double";
	private String _expression = null;
	private boolean _userCreated = false;
	private Double[] _data = new Double[0];

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getUnit() {
		return _unit;
	}

	public void setUnit(String unit) {
		_unit = unit;
	}

	public String getDatatype() {
		return _datatype;
	}

	public void setDatatype(String datatype) {
		_datatype = datatype;
	}

	public void setExpression(String expression) {
		_expression = expression;
	}

	public void setUserCreated(boolean userCreated) {
		_userCreated = userCreated;
	}

	/**
	 * One value per row, null for a blank or unreadable cell.
	 */
	public Double[] getData() {
		return _data;
	}

	public Double getData(int row) {
		return _data[row];
	}

	public void setData(Double[] data) {
		_data = data;
	}
}
