package com.jvt.votable;

/**
 * A data subset: the rows for which its expression holds.
 */
public class PlotFilter {
	private String _name = "";
	private String _expression = "";
	private boolean _userCreated = false;
	private boolean[] _data = new boolean[0];

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getExpression() {
		return _expression;
	}

	public void setExpression(String expression) {
		_expression = expression;
	}

	public void setUserCreated(boolean userCreated) {
		_userCreated = userCreated;
	}

	/**
	 * True for each row inside the subset.
	 */
	public boolean[] getData() {
		return _data;
	}

	public void setData(boolean[] data) {
		_data = data;
	}
}
