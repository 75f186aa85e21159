/*
 * Drives VOPlot3DApplet as a user would: main opens a frame, and the helpers walk its component
 * tree to find buttons, combo boxes and labels, which the tests click, set and read. Most tests
 * load samples/stars.xml from the test resources and check axis ranges against the {min, max} that
 * range computes from the same PlotData, with a delta of 0. Dialogs, the file chooser and message
 * panes are found by polling Window.getWindows from the test thread. addNearSubset adds a subset
 * the way a dialog would, and closeWindows disposes every window after each test.
 */
package bravirix.voplot3d.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.jvt.applets.VOTableFilter;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

import bravirix.voplot3d.plot.GetEulerAnglesDialogBox;
import ptolemy.plot.PlotFilterDialog;
import ptolemy.plot.PlotStatisticsDialog;
import ptolemy.plot.PlotTransformerDialog;
import ptolemy.plot.PlotVotableDisplayDialog;

public class VOPlot3DAppletTest {

	@After
	public void closeWindows() {
		// start takes the first showing frame that holds an applet, so windows left from an
		// earlier test must be gone before the next one runs.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void startShowsTheControlsAndAnEmptyPlot() throws Exception {
		VOPlot3DApplet applet = start();
		for (String text : new String[] { "Open...", "Plot", "Overlay", "Fill", "Reset axes", "Line of sight" }) {
			assertTrue(text, button(applet, text).isShowing());
		}
		// The four choosers are the x, y and z columns and the subset, in the order that choose
		// fills them.
		assertEquals(4, choosers(applet).size());
		assertTrue(labels(applet).contains("No VOTable loaded."));
		assertTrue(labels(applet).contains("Theta:"));
		assertNull(applet.getPlotData());
		assertArrayEquals(new String[] { "None" }, applet.getFilterNames());
	}

	@Test
	public void mainLoadsAndPlotsTheFileNamedByItsArgument() throws Exception {
		VOPlot3DApplet applet = start(sample().getPath());
		assertTrue(labels(applet).contains("stars"));
		List<JComboBox> c = choosers(applet);
		assertEquals("RA", c.get(0).getSelectedItem());
		assertEquals("Dec", c.get(1).getSelectedItem());
		assertEquals("Vmag", c.get(2).getSelectedItem());
		// The x chooser lists the six columns of the sample; the subset chooser holds only "None"
		// until a subset is added.
		assertEquals(6, c.get(0).getItemCount());
		assertEquals(1, c.get(3).getItemCount());
		// The axes span exactly the column's minimum to maximum over all rows.
		assertArrayEquals(range(applet, "RA", null), applet.getXRange(), 0);
		assertArrayEquals(range(applet, "Vmag", null), applet.getZRange(), 0);
	}

	@Test
	public void openChoosesAVOTableAndLoadsIt() throws Exception {
		VOPlot3DApplet applet = start();
		// The click runs later on the event thread so that the test thread is free to poll for the
		// chooser while it is open.
		SwingUtilities.invokeLater(() -> button(applet, "Open...").doClick());
		JFileChooser chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) {
					chooser = (JFileChooser) all((Container) w).stream().filter(x -> x instanceof JFileChooser)
							.findFirst().orElse(null);
				}
			}
		}
		JFileChooser shown = chooser;
		VOTableFilter filter = (VOTableFilter) shown.getFileFilter();
		File sample = sample();
		// The filter takes the .xml sample, an upper-case .VOT name and a directory, and refuses a
		// .txt file.
		assertTrue(filter.accept(sample) && filter.accept(new File("a.VOT")) && filter.accept(sample.getParentFile()));
		assertFalse(filter.accept(new File("a.txt")));
		SwingUtilities.invokeAndWait(() -> {
			shown.setSelectedFile(sample);
			shown.approveSelection();
		});
		// The load is polled for up to about 10 s until the plot data are set.
		for (int i = 0; i < 100 && applet.getPlotData() == null; i++) {
			Thread.sleep(100);
		}
		// The load goes on in the event thread after the data are set.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(6, applet.getNumOfColumns());
		assertArrayEquals(range(applet, "Dec", null), applet.getYRange(), 0);
	}

	@Test
	public void plotDrawsTheChosenColumnsInsideTheChosenSubset() throws Exception {
		VOPlot3DApplet applet = start(sample().getPath());
		// near is true for the rows whose Dist is under 100.
		boolean[] near = addNearSubset(applet);
		choose(applet, "Dist", "Plx", "RA", "near");
		button(applet, "Plot").doClick();
		// With a subset chosen, each axis covers only the rows where near is true.
		assertArrayEquals(range(applet, "Dist", near), applet.getXRange(), 0);
		assertArrayEquals(range(applet, "Plx", near), applet.getYRange(), 0);
		assertArrayEquals(range(applet, "RA", near), applet.getZRange(), 0);
	}

	@Test
	public void overlayAddsDatasetsWithALegendEntryEach() throws Exception {
		VOPlot3DApplet applet = start(sample().getPath());
		addNearSubset(applet);
		choose(applet, "RA", "Dec", "Plx", "near");
		button(applet, "Overlay").doClick();
		choose(applet, "RA", "Dec", "Dist", "None");
		button(applet, "Overlay").doClick();
		// Legend labels start with the column names; the first entry is the dataset plotted on
		// load, and each overlay appends one, naming its subset in parentheses unless it is
		// "None".
		List<String> legend = labels(applet).stream().filter(t -> t.startsWith("RA, Dec")).collect(Collectors.toList());
		assertEquals(List.of("RA, Dec, Vmag", "RA, Dec, Plx (near)", "RA, Dec, Dist"), legend);
		button(applet, "Plot").doClick();
		// Plot replaces the overlays, leaving no legend entries.
		assertTrue(labels(applet).stream().noneMatch(t -> t.startsWith("RA, Dec")));
	}

	@Test
	public void fillAndResetAxesSwitchBetweenAllDataAndTheFirstDataset() throws Exception {
		VOPlot3DApplet applet = start(sample().getPath());
		boolean[] near = addNearSubset(applet);
		choose(applet, "Dist", "Plx", "RA", "near");
		button(applet, "Plot").doClick();
		choose(applet, "Dist", "Plx", "RA", "None");
		button(applet, "Overlay").doClick();
		// Overlaying all rows widens the x axis to all the data; Reset axes returns it to the
		// first dataset's range and Fill widens it again.
		assertArrayEquals(range(applet, "Dist", null), applet.getXRange(), 0);
		button(applet, "Reset axes").doClick();
		assertArrayEquals(range(applet, "Dist", near), applet.getXRange(), 0);
		button(applet, "Fill").doClick();
		assertArrayEquals(range(applet, "Dist", null), applet.getXRange(), 0);
	}

	@Test
	public void lineOfSightOpensTheEulerAnglesDialog() throws Exception {
		VOPlot3DApplet applet = start(sample().getPath());
		button(applet, "Line of sight").doClick();
		boolean shown = false;
		for (Window w : Window.getWindows()) {
			shown |= w instanceof GetEulerAnglesDialogBox && w.isShowing();
		}
		assertTrue(shown);
	}

	@Test
	public void dialogButtonsOpenTheirDialogsOnTheLoadedTable() throws Exception {
		VOPlot3DApplet applet = start(sample().getPath());
		String[] texts = { "Subsets...", "New column...", "Statistics...", "VOTable..." };
		Class<?>[] dialogs = { PlotFilterDialog.class, PlotTransformerDialog.class, PlotStatisticsDialog.class,
				PlotVotableDisplayDialog.class };
		for (int i = 0; i < texts.length; i++) {
			JButton button = button(applet, texts[i]);
			// The click runs later on the event thread so that a dialog that holds up the click
			// cannot stall the test thread that polls for it.
			SwingUtilities.invokeLater(() -> button.doClick());
			Window shown = null;
			for (int j = 0; j < 100 && shown == null; j++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					shown = w.isShowing() && dialogs[i].isInstance(w) ? w : shown;
				}
			}
			assertTrue(texts[i], shown != null);
			shown.dispose();
		}
		// With no plot data, Statistics shows a single message pane instead of its dialog.
		applet.setPlotData(null, false);
		// The closing thread starts before the click so that the pane is closed even if the click
		// waits for it.
		AtomicInteger messages = closeMessages(1);
		button(applet, "Statistics...").doClick();
		assertEquals(1, messages.get());
	}

	@Test
	public void setPlotDataRefreshesTheChoosersAndKeepsTheChoice() throws Exception {
		VOPlot3DApplet applet = start(sample().getPath());
		addNearSubset(applet);
		choose(applet, "Dist", "Plx", "B-V", "near");
		PlotData pd = applet.getPlotData();
		PlotColumn column = new PlotColumn();
		column.setName("twice");
		column.setData(new Double[pd.getNumOfRows()]);
		pd.addPlotColumn(column);
		PlotFilter far = new PlotFilter();
		far.setName("far");
		pd.addPlotFilter(far);
		// The column and filter are added straight to the PlotData; setPlotData with it must
		// refill the choosers, the new column after the six and "far" after "None" and "near", and
		// keep each choice made before.
		applet.setPlotData(pd, false);
		List<JComboBox> c = choosers(applet);
		assertEquals("twice", c.get(0).getItemAt(6));
		assertEquals("far", c.get(3).getItemAt(2));
		assertEquals("Dist", applet.getSelectedXColumn());
		assertEquals("Plx", applet.getSelectedYColumn());
		assertEquals("B-V", applet.getSelectedZColumn());
		assertEquals("near", applet.getSelectedFilter());
	}

	@Test
	public void internalDataAccessAnswersFromTheLoadedTable() throws Exception {
		VOPlot3DApplet applet = start(sample().getPath());
		assertEquals("Nearby stars", applet.getVOTable().getName());
		assertTrue(applet.getVOTable().getDescription().startsWith("A sample of nearby"));
		assertEquals("sample", applet.getResource().getName());
		assertEquals("Positions, photometry and parallaxes.", applet.getResource().getDescription());
		assertEquals("stars", applet.getTable().getName());
		assertArrayEquals(new String[] { "RA", "Dec", "Vmag", "B-V", "Plx", "Dist" }, applet.getColumnNames());
		assertArrayEquals(new String[] { "None" }, applet.getFilterNames());
		assertEquals("None", applet.getSelectedFilter());
		// No points are selected right after a load.
		assertTrue(applet.getSelectedPointsIndex().isEmpty());
		assertTrue(applet.getShowVOTable());
	}

	@Test
	public void loaderReadsNumericFieldsAndRefusesOtherFiles() throws Exception {
		VOPlot3DApplet applet = start(sample().getPath());
		PlotColumn bv = applet.getPlotData().getPlotColumn(3);
		assertEquals("mag", bv.getUnit());
		assertEquals("float", bv.getDatatype());
		// The B-V value of row 11 of the sample is read as null.
		assertNull(bv.getData(11));
		// A prefixed namespace, nested RESOURCEs, an unnamed TABLE, a skipped char FIELD, an
		// unreadable cell and a short row.
		File file = write("nested.vot", "<v:VOTABLE xmlns:v='urn:v'><v:RESOURCE name='outer'><v:RESOURCE name='inner'>"
				+ "<v:TABLE><v:FIELD name='n' datatype='char'/><v:FIELD name='a' datatype='int' unit='s'/>"
				+ "<v:FIELD name='b' datatype='short'/><v:DATA><v:TABLEDATA>"
				+ "<v:TR><v:TD>x</v:TD><v:TD>1</v:TD><v:TD>abc</v:TD></v:TR><v:TR><v:TD>y</v:TD><v:TD> 2 </v:TD></v:TR>"
				+ "</v:TABLEDATA></v:DATA></v:TABLE></v:RESOURCE></v:RESOURCE></v:VOTABLE>");
		// The char FIELD is skipped, leaving a and b; " 2 " is trimmed to 2.0; "abc" and the cell
		// missing from the short row both give null; the innermost RESOURCE is the one kept, and
		// the file name is shown in a label.
		assertTrue(applet.loadVOTable(file));
		PlotData pd = applet.getPlotData();
		assertArrayEquals(new String[] { "a", "b" }, applet.getColumnNames());
		assertArrayEquals(new Double[] { 1.0, 2.0 }, pd.getPlotColumn(0).getData());
		assertArrayEquals(new Double[] { null, null }, pd.getPlotColumn(1).getData());
		assertEquals("inner", applet.getResource().getName());
		assertTrue(labels(applet).contains("nested.vot"));

		// Two failures are expected, each with a message pane: an HTML page whose TABLE is not in
		// a VOTABLE, and text that is not XML.
		AtomicInteger messages = closeMessages(2);
		assertFalse(applet.loadVOTable(write("page.xml", "<html><TABLE/></html>")));
		assertFalse(applet.loadVOTable(write("text.vot", "not xml")));
		assertEquals(2, messages.get());
		// A failed load returns false and leaves the earlier data, resource and label in place.
		assertSame(pd, applet.getPlotData());
		assertEquals("inner", applet.getResource().getName());
		assertTrue(labels(applet).contains("nested.vot"));
	}

	private static VOPlot3DApplet start(String... args) throws Exception {
		VOPlot3DApplet.main(args);
		// There is no wait here, so the frame must already be showing when main returns.
		for (Frame f : Frame.getFrames()) {
			for (Component c : all(f)) {
				if (f.isShowing() && c instanceof VOPlot3DApplet) {
					return (VOPlot3DApplet) c;
				}
			}
		}
		throw new AssertionError("no window");
	}

	private static File sample() throws Exception {
		// Going through a URI gives a usable path even when it holds spaces or escaped characters.
		return new File(VOPlot3DAppletTest.class.getResource("/samples/stars.xml").toURI());
	}

	private static File write(String name, String text) throws Exception {
		// A fresh temporary directory per file keeps the given name exactly, as the label check
		// expects.
		File file = new File(Files.createTempDirectory("vot").toFile(), name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	/**
	 * Adds the subset of the stars nearer than 100 pc as a dialog does.
	 */
	private static boolean[] addNearSubset(VOPlot3DApplet applet) {
		PlotData pd = applet.getPlotData();
		boolean[] near = new boolean[pd.getNumOfRows()];
		for (int i = 0; i < near.length; i++) {
			// Column 5 is Dist in the sample; getData is unboxed here, so a null Dist would throw.
			near[i] = pd.getPlotColumn(5).getData(i) < 100;
		}
		PlotFilter filter = new PlotFilter();
		filter.setName("near");
		filter.setData(near);
		pd.addPlotFilter(filter);
		applet.setPlotData(pd, true);
		return near;
	}

	private static void choose(VOPlot3DApplet applet, String... items) {
		for (int i = 0; i < 4; i++) {
			choosers(applet).get(i).setSelectedItem(items[i]);
		}
	}

	/**
	 * {min, max} of the column over the rows of the subset (all rows for null).
	 */
	private static double[] range(VOPlot3DApplet applet, String name, boolean[] subset) {
		PlotData pd = applet.getPlotData();
		// Starts at {largest, most negative}, so an unknown name or an empty subset returns these
		// values unchanged.
		double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < pd.getNumOfPlotColumns(); i++) {
			// The name test sits in the loop condition, so only the matching column's rows are
			// visited.
			for (int row = 0; name.equals(pd.getPlotColumn(i).getName()) && row < pd.getNumOfRows(); row++) {
				if (subset == null || subset[row]) {
					range[0] = Math.min(range[0], pd.getPlotColumn(i).getData(row));
					range[1] = Math.max(range[1], pd.getPlotColumn(i).getData(row));
				}
			}
		}
		return range;
	}

	/**
	 * Closes the next count message panes that open within 10 s, counting them.
	 */
	private static AtomicInteger closeMessages(int count) {
		AtomicInteger closed = new AtomicInteger();
		Thread thread = new Thread(() -> {
			// Up to 100 rounds of 100 ms, about 10 s, stopping once count panes are closed.
			for (int i = 0; i < 100 && closed.get() < count; i++) {
				for (Window w : Window.getWindows()) {
					// A showing window holding a JOptionPane is disposed and counted.
					if (w.isShowing() && all((Container) w).stream().anyMatch(x -> x instanceof JOptionPane)) {
						w.dispose();
						closed.incrementAndGet();
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					return;
				}
			}
		});
		// Daemon, so a thread still polling does not keep the JVM alive after the tests end.
		thread.setDaemon(true);
		thread.start();
		return closed;
	}

	private static JButton button(Container container, String text) {
		// get throws if no button has exactly this text, failing the test.
		return (JButton) all(container).stream()
				.filter(x -> x instanceof JButton && text.equals(((JButton) x).getText())).findFirst().get();
	}

	private static List<JComboBox> choosers(Container container) {
		return all(container).stream().filter(x -> x instanceof JComboBox).map(x -> (JComboBox) x)
				.collect(Collectors.toList());
	}

	private static List<String> labels(Container container) {
		// Texts are trimmed, so padded labels compare with plain strings.
		return all(container).stream().filter(x -> x instanceof JLabel && ((JLabel) x).getText() != null)
				.map(x -> ((JLabel) x).getText().trim()).collect(Collectors.toList());
	}

	/**
	 * Depth-first, each container before its children, so list order follows the component tree.
	 */
	private static List<Component> all(Container container) {
		List<Component> list = new ArrayList<>();
		for (Component c : container.getComponents()) {
			list.add(c);
			if (c instanceof Container) {
				list.addAll(all((Container) c));
			}
		}
		return list;
	}
}
