package ptolemy.gui;

import javax.swing.JTextField;

/**
 * Writes text into an expression line of a Query at the caret: the operator
 * buttons and the column table of the dialogs call it.
 */
public class QueryExpressionListener {
	/** The text field of the expression line. */
	private JTextField _field;

	/**
	 * Where the next text goes. The field loses its focus when a button is
	 * clicked, so the position is kept here, set by the caret listener.
	 */
	private int _caretPosition = 0;

	public QueryExpressionListener(JTextField field) {
		_field = field;
	}

	/**
	 * Insert text into the expression at the caret and move the caret after it.
	 *
	 * @param text The text to insert.
	 * @param isOperator True to put a space either side of the text.
	 */
	public void changed(String text, boolean isOperator) {
		if (isOperator) {
			text = " " + text + " ";
		}
		String old = _field.getText();
		// The text may have been set since the caret was last reported.
		int pos = Math.min(Math.max(_caretPosition, 0), old.length());
		_field.setText(old.substring(0, pos) + text + old.substring(pos));
		// Setting the caret reports it back through the caret listener too.
		_caretPosition = pos + text.length();
		_field.setCaretPosition(_caretPosition);
		_field.requestFocusInWindow();
	}

	public void setCaretPosition(int caretPosition) {
		_caretPosition = caretPosition;
	}
}
