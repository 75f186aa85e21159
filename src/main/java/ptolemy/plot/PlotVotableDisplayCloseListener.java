/*
 * A window listener for the VOTable display frame: when the window closes, it switches VOTable
 * showing back on and runs the frame's close notification.
 */
package ptolemy.plot;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PlotVotableDisplayCloseListener extends WindowAdapter {
	private final PlotVotableDisplayDialog dialog;

	PlotVotableDisplayCloseListener(PlotVotableDisplayDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent we) {
		dialog._ida.setShowVOTable(true);
		dialog._handleClosing();
	}
}
