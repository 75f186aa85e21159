package ptolemy.gui;

/**
 * Told when the text of a line of a Query is edited.
 */
public interface QueryListener {
	/**
	 * @param name The name of the line that changed.
	 */
	public void changed(String name);
}
