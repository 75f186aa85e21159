package ptolemy.gui;

/**
 * Told when the caret moves in an expression line of a Query.
 */
public interface QueryExpressionCaretListener {
	/**
	 * @param name The name of the expression line.
	 * @param caretPosition The new position of the caret in its text.
	 */
	public void changed(String name, int caretPosition);
}
