package ptolemy.plot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Drives the modal dialogs in tests: closes every message box that they show
 * and keeps its title and text.
 */
class Dialogs {
	final List<String> messages = new ArrayList<String>();

	private final Timer _closer = new Timer(50, e -> {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog && !(w instanceof PlotFilterDialog)
					&& !(w instanceof PlotTransformerDialog)) {
				JOptionPane pane = find((JDialog) w, JOptionPane.class);
				if (pane != null) {
					Object m = pane.getMessage();
					messages.add(((JDialog) w).getTitle() + ": "
							+ (m instanceof Object[] ? Arrays.toString((Object[]) m) : m));
					w.dispose();
				}
			}
		}
	});

	Dialogs() {
		_closer.start();
	}

	void stop() {
		_closer.stop();
	}

	/** Run on the event thread and wait, message boxes included. */
	void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Open a modal dialog without waiting for it and return it once it shows. */
	static <T extends Window> T open(Runnable opener, Class<T> type) throws Exception {
		SwingUtilities.invokeLater(opener);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && type.isInstance(w)) {
					return type.cast(w);
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static <T> T find(Container c, Class<T> type) {
		List<T> all = findAll(c, type);
		return all.isEmpty() ? null : all.get(0);
	}

	static <T> List<T> findAll(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(findAll((Container) k, type));
			}
		}
		return found;
	}
}
