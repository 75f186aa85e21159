/*
 * Opens the VOTable view of a loaded table through the applet's "VOTable..." button, saves it
 * through the view's file chooser, reloads the saved file and checks that names with XML entities,
 * a description, units, an empty cell and a user-made column come back as they were. Modal windows
 * are opened with invokeLater and found by polling: showing waits for a window that is or holds a
 * component type, and closeMessage disposes a message pane and returns its text. A second applet
 * with no table checks the message given when there is nothing to show.
 */
package ptolemy.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ptolemy.plot.PlotStatisticsDialogTest.button;

import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import bravirix.voplot3d.applet.VOPlot3DApplet;

public class PlotVotableDisplayDialogTest {

	@Test(timeout = 60000)
	public void showsSavesAndReloadsTheTable() throws Exception {
		File dir = Files.createTempDirectory("votable").toFile();
		File file = new File(dir, "in.xml");
		// The entities in the table name and description, and the quotes in the unit, must survive
		// the save and reload; they are asserted later in decoded form.
		String xml = "<VOTABLE name='T &amp; &lt;1&gt;'><RESOURCE><TABLE name='t'>"
				+ "<DESCRIPTION>\"x\" &lt; y</DESCRIPTION><FIELD name='n' datatype='int'/>"
				+ "<FIELD name='a&amp;b' datatype='float' unit='\"m\"'/><DATA><TABLEDATA>";
		for (int i = 0; i < 120; i++) {
			// Row 7 has an empty second cell, which must reload as null; the other values are
			// multiples of 1/8, which a float holds exactly, so the reloaded data can be compared
			// without a tolerance.
			xml += "<TR><TD>" + i + "</TD><TD>" + (i == 7 ? "" : i / 8.0) + "</TD></TR>";
		}
		try (FileWriter w = new FileWriter(file)) {
			w.write(xml + "</TABLEDATA></DATA></TABLE></RESOURCE></VOTABLE>");
		}
		VOPlot3DApplet applet = show(new VOPlot3DApplet());
		// This applet is never given a table; it is used at the end for the no-VOTable message.
		VOPlot3DApplet empty = show(new VOPlot3DApplet());
		PlotColumn u = new PlotColumn();
		SwingUtilities.invokeAndWait(() -> {
			applet.loadVOTable(file);
			Double[] data = new Double[120];
			for (int i = 0; i < 120; i++) {
				data[i] = i * 1e-9;
			}
			u.setName("u");
			u.setUserCreated(true);
			u.setData(data);
			// A user-created column of values as small as 1e-9 must also appear in the shown text
			// and come back from the saved file.
			applet.getPlotData().addPlotColumn(u);
			applet.setPlotData(applet.getPlotData(), true);
			button(applet, "VOTable...").doClick();
		});
		PlotVotableDisplayDialog dialog = (PlotVotableDisplayDialog) showing(PlotVotableDisplayDialog.class);
		// While the view is open the applet reports that it is not showing its table; after Close
		// it reports true again.
		assertFalse(applet.getShowVOTable());
		String text = ((JTextArea) find(dialog, JTextArea.class)).getText();
		// Splitting on "<TR>" gives one piece more than the number of rows, so the view holds 100
		// of the 120 loaded rows.
		assertEquals(100, text.split("<TR>").length - 1);
		assertTrue(text.contains("<FIELD name=\"u\" datatype=\"double\"/>"));

		// Save As File: the chooser gets "saved", the writer writes saved.xml.
		SwingUtilities.invokeLater(() -> button(dialog, "Save As File").doClick());
		// Save As File was started with invokeLater because the chooser is modal; this waits for
		// the window holding the chooser and then takes the chooser out of it.
		JFileChooser chooser = (JFileChooser) find(showing(JFileChooser.class), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(dir, "saved"));
			chooser.approveSelection();
		});
		// The chooser was given "saved", so the file written has ".xml" appended.
		assertEquals("saved.xml Saved", closeMessage());
		PlotData before = applet.getPlotData();
		SwingUtilities.invokeAndWait(() -> applet.loadVOTable(new File(dir, "saved.xml")));
		PlotData after = applet.getPlotData();
		assertEquals("T & <1>", applet.getVOTable().getName());
		assertEquals("\"x\" < y", applet.getTable().getDescription());
		assertEquals(3, after.getNumOfPlotColumns());
		for (int i = 0; i < 3; i++) {
			// Name, unit and datatype are joined into one string so a single assert compares all
			// three for each column.
			PlotColumn b = before.getPlotColumn(i), a = after.getPlotColumn(i);
			assertEquals(b.getName() + b.getUnit() + b.getDatatype(),
					a.getName() + a.getUnit() + a.getDatatype());
			assertArrayEquals(b.getData(), a.getData());
		}
		assertEquals("a&b", after.getPlotColumn(1).getName());
		assertEquals(null, after.getPlotColumn(1).getData(7));

		SwingUtilities.invokeAndWait(() -> button(dialog, "Close").doClick());
		assertFalse(dialog.isShowing());
		assertTrue(applet.getShowVOTable());
		// With no VOTable loaded, the button says so.
		SwingUtilities.invokeLater(() -> button(empty, "VOTable...").doClick());
		assertEquals("No VOTable loaded.", closeMessage());
	}

	private static VOPlot3DApplet show(VOPlot3DApplet applet) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Frame frame = new Frame();
			frame.add(applet);
			frame.setSize(900, 700);
			frame.setVisible(true);
		});
		return applet;
	}

	/** The showing window that is or holds a component of the type, waited for. */
	private static Window showing(Class type) throws Exception {
		// Polls up to 100 rounds of 100 ms, about 10 s; a match is returned only after a further
		// 300 ms pause.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && (type.isInstance(w) || find(w, type) != null)) {
					Thread.sleep(300);
					return w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError(type + " not shown");
	}

	/**
	 * Depth-first in component order: each child is tested before its own children and the first
	 * match wins; null when nothing matches.
	 */
	private static Component find(Container container, Class type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return c;
			}
			Component found = c instanceof Container ? find((Container) c, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Closes the message pane that shows (waited for) and returns its message. */
	private static String closeMessage() throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				// Every window is searched, showing or not, but only a showing one whose pane
				// holds a String message counts, so a pane with an array message is passed over.
				JOptionPane pane = (JOptionPane) find(w, JOptionPane.class);
				if (w.isShowing() && pane != null && pane.getMessage() instanceof String) {
					// Disposed on the event thread; the message is then read from the pane kept
					// here.
					SwingUtilities.invokeAndWait(() -> w.dispose());
					return (String) pane.getMessage();
				}
			}
		}
		throw new AssertionError("no message");
	}
}
