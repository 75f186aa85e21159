/*
 * Starts the program through its main method, with or without the sample stars table, and drives
 * the subset and new-column dialogs as a user would: clicking a column, pressing operator buttons,
 * typing a name and expression, then Add. A Dialogs helper, created anew for each test instance,
 * closes every message box those actions raise and records its title and text, so each test ends
 * by comparing the recorded messages. Results are checked against values recomputed from the table
 * and against the X range the main window plots. tearDown stops that helper and disposes all
 * windows so none outlives the test.
 */
package ptolemy.plot;

import static org.junit.Assert.*;

import bravirix.voplot3d.applet.VOPlot3DApplet;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;
import ptolemy.gui.Query;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class SubsetsAndColumnsTest {
	private final Dialogs _dialogs = new Dialogs();

	@After
	public void tearDown() {
		_dialogs.stop();
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	/** Start the program as main does, with the sample table when asked. */
	private static VOPlot3DApplet start(boolean load) throws Exception {
		// The sample table path comes from the test class path; with no arguments no table is
		// loaded.
		VOPlot3DApplet.main(load ? new String[] { new File(SubsetsAndColumnsTest.class
				.getResource("/samples/stars.xml").toURI()).getPath() } : new String[0]);
		for (Frame f : Frame.getFrames()) {
			VOPlot3DApplet a = Dialogs.find(f, VOPlot3DApplet.class);
			// Several program windows can be open at once, so the frame is picked by whether its
			// applet holds data matching the load flag.
			if (f.isShowing() && a != null && (a.getPlotData() != null) == load) {
				return a;
			}
		}
		throw new AssertionError();
	}

	/** Choose X and the subset in the main window, plot, and give the X range plotted. */
	private static double[] plot(VOPlot3DApplet a, String x, String subset) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Combo boxes in the order findAll meets them: index 0 is the X column and index 3 the
			// subset.
			List<JComboBox> c = Dialogs.findAll(a, JComboBox.class);
			c.get(0).setSelectedItem(x);
			c.get(3).setSelectedItem(subset);
			button(a, "Plot").doClick();
		});
		// Read after invokeAndWait has returned, so Plot has already run.
		return a.getXRange();
	}

	/**
	 * Returns the first JButton with exactly this text and fails with the text as the message when
	 * there is none.
	 */
	private static JButton button(Container c, String text) {
		for (JButton b : Dialogs.findAll(c, JButton.class)) {
			if (b.getText().equals(text)) {
				return b;
			}
		}
		throw new AssertionError(text);
	}

	/** Click a row of the column table, type and press operator buttons, then Add. */
	private Query fill(final Container d, final String name, final String expr, final String... ops)
			throws Exception {
		// Taken before Add, so the caller can tell whether Add replaced the Query.
		final Query q = Dialogs.find(d, Query.class);
		_dialogs.run(() -> {
			JTable cols = Dialogs.find(d, PlotColumnTable.class);
			// A synthetic click just inside cell (1, 1) of the column table picks the second
			// column, which puts $2 into the expression.
			Rectangle r = cols.getCellRect(1, 1, true);
			cols.dispatchEvent(new MouseEvent(cols, MouseEvent.MOUSE_CLICKED, 0, 0,
					r.x + 2, r.y + 2, 1, false));
			for (String op : ops) {
				button(d, op).doClick();
			}
			// After the click and the two operator buttons the field reads "$2 > log" or "$2 +
			// log"; replacing "+" lets both dialogs share this check.
			assertEquals("$2 > log", q.getStringValue("expr").replace("+", ">"));
			q.set("name", name);
			q.set("expr", expr);
			// Inside Dialogs.run this waits for Add, while the helper's timer closes the message
			// box that Add shows.
			button(d, "Add").doClick();
		});
		return q;
	}

	@Test
	public void subsetDialogAddsTheSubset() throws Exception {
		VOPlot3DApplet a = start(true);
		PlotData pd = a.getPlotData();
		PlotFilterDialog d = Dialogs.open(() -> button(a, "Subsets...").doClick(), PlotFilterDialog.class);
		Query q = fill(d, "bright", "$1 > 30 && ($2 < 0 || $3 >= 9)", ">", "log");
		// Add rebuilds the panel with empty lines.
		assertNotSame(q, Dialogs.find(d, Query.class));
		assertEquals("", Dialogs.find(d, Query.class).getStringValue("expr"));
		// The second table in the dialog lists the subsets, with None in its first row.
		JTable filters = Dialogs.findAll(d, JTable.class).get(1);
		assertEquals("None", filters.getValueAt(0, 0));
		assertEquals("bright", filters.getValueAt(1, 0));
		_dialogs.run(() -> button(d, "Help").doClick());
		_dialogs.run(() -> button(d, "Close").doClick());
		assertFalse(d.isShowing());
		// Min starts at 360 and max at 0, so the first matching row replaces both when RA lies in
		// that span; the loop recomputes the subset from columns 0 to 2 and compares it with the
		// filter row by row.
		double[] range = { 360, 0 };
		for (int row = 0; row < pd.getNumOfRows(); row++) {
			double ra = pd.getPlotColumn(0).getData(row);
			boolean in = ra > 30 && (pd.getPlotColumn(1).getData(row) < 0 || pd.getPlotColumn(2).getData(row) >= 9);
			assertEquals(in, pd.getPlotFilter(0).getData()[row]);
			range = in ? new double[] { Math.min(range[0], ra), Math.max(range[1], ra) } : range;
		}
		assertEquals("[None, bright]", Arrays.toString(a.getFilterNames()));
		assertArrayEquals(range, plot(a, "RA", "bright"), 0);
		assertEquals("Success: Created data subset 'bright' successfully.", _dialogs.messages.get(0));
		// The help message is an array, which Dialogs records through Arrays.toString, hence the
		// bracket after the title.
		assertTrue(_dialogs.messages.get(1).startsWith("Help for creating data subsets: [ , Operators"));
	}

	@Test
	public void columnDialogAddsTheColumn() throws Exception {
		VOPlot3DApplet a = start(true);
		PlotData pd = a.getPlotData();
		double[] ra = plot(a, "RA", "None");
		PlotTransformerDialog d = Dialogs.open(() -> button(a, "New column...").doClick(),
				PlotTransformerDialog.class);
		Dialogs.find(d, Query.class).set("unit", "deg");
		// (3.14 * $2) / $2 is 3.14 wherever $2 is non-zero, so wave is RA + sin(3.14), about RA +
		// 0.0016.
		fill(d, "wave", "$1 + sin((3.14 * $2) / $2)", "+", "log");
		// The sample has six columns, so the new one lands at index 6 and is listed as $7.
		PlotColumn c = pd.getPlotColumn(6);
		assertEquals("deg", c.getUnit());
		assertEquals(pd.getPlotColumn(0).getData(3) + Math.sin(3.14), c.getData(3), 1e-9);
		JTable cols = Dialogs.find(d, PlotColumnTable.class);
		assertEquals("$7 wave deg", cols.getValueAt(6, 0) + " " + cols.getValueAt(6, 1) + " "
				+ cols.getValueAt(6, 2));
		assertEquals("wave", a.getColumnNames()[6]);
		assertEquals("[Success: Created column 'wave' successfully.]", _dialogs.messages.toString());
		_dialogs.run(() -> button(d, "Close").doClick());
		double[] wave = plot(a, "wave", "None");
		// Adding a constant moves both ends of the plotted range by that constant.
		assertArrayEquals(new double[] { ra[0] + Math.sin(3.14), ra[1] + Math.sin(3.14) }, wave, 1e-9);
	}

	@Test
	public void mistakesAreShownAndAddNothing() throws Exception {
		final VOPlot3DApplet empty = start(false);
		final VOPlot3DApplet ida = start(true);
		PlotData pd = ida.getPlotData();
		// Calls the static add methods directly on the event thread; each returns whether it added
		// anything.
		_dialogs.run(() -> {
			try {
				assertTrue(PlotFilterDialog.addFilter(ida, "bright", "$1 > 1"));
				assertTrue(PlotTransformerDialog.addColumn(ida, "twice", "", "$1 * 2"));
				// Each bad case is tried as a subset, then as a column, which gives the pairs of
				// messages below: "abcdefghijklmnop" has 16 characters, "Bright" clashes with the
				// subset "bright" despite its case, for columns it becomes the existing "twice"
				// and "NONE" the existing "RA", and $9 lies past the seven columns.
				String[][] bad = { { "", "$1 > 1" }, { "abcdefghijklmnop", "$1 > 1" },
						{ "Bright", "$1 > 1" }, { "NONE", "$1 > 1" }, { "x", " " },
						{ "x", "$9 > 1" }, { "x", "$1 >" } };
				for (String[] b : bad) {
					assertFalse(PlotFilterDialog.addFilter(ida, b[0], b[1]));
					// Replacing ">" with "+" turns each subset condition into a column expression.
					assertFalse(PlotTransformerDialog.addColumn(ida, b[0].replace("Bright", "twice")
							.replace("NONE", "RA"), "", b[1].replace(">", "+")));
				}
				assertFalse(PlotFilterDialog.addFilter(empty, "x", "$1 > 1"));
			} catch (Exception e) {
				// Checked exceptions are rethrown unchecked, which a Runnable allows.
				throw new RuntimeException(e);
			}
		});
		// Only the two good calls added anything: one subset, and the six sample columns plus
		// twice.
		assertEquals(1, pd.getNumOfFilters());
		assertEquals(7, pd.getNumOfPlotColumns());
		assertEquals(Arrays.asList("Success: Created data subset 'bright' successfully.",
				"Success: Created column 'twice' successfully.",
				"Error: No filter name. Please enter a filter name.",
				"Error: No Column name. Please enter a column name.",
				"Error: Filter name is too large. Please enter a name less than 15 characters.",
				"Error: Column name is too large. Please enter a name less than 15 characters.",
				"Error: Filter name already exists. Please enter another name.",
				"Error: Column name already exists. Please enter another name.",
				"Error: Please enter another filter name.",
				"Error: Column name already exists. Please enter another name.",
				"Error: No expression entered. Please enter an expression.",
				"Error: No expression entered. Please enter an expression.",
				"Error: Invalid column number : $9. Please check the expression.",
				"Error: Invalid column number : $9. Please check the expression.",
				"Error: Exception while parsing expression. Please check that the expression is correct.",
				"Error: Exception while parsing expression. Please check that the expression is correct.",
				"Error: No Data loaded in VOPlot."), _dialogs.messages);
	}
}
