package ptolemy.gui;

import java.awt.Window;

/**
 * Told when a dialog that shows this component is closed.
 */
public interface CloseListener {
	/**
	 * @param window The dialog that was closed.
	 * @param button The label of the button that closed it, or "" when there was none.
	 */
	public void windowClosed(Window window, String button);
}
