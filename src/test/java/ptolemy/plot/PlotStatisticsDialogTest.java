package ptolemy.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cern.colt.list.DoubleArrayList;

import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ptolemy.gui.Query;
import bravirix.voplot3d.applet.VOPlot3DApplet;

public class PlotStatisticsDialogTest {

	/**
	 * Loads a table of columns a, b, c, d and the subset first2 (its first two rows) into the
	 * applet in a frame.
	 */
	private static VOPlot3DApplet load(VOPlot3DApplet applet) throws Exception {
		File file = File.createTempFile("stats", ".xml");
		file.deleteOnExit();
		// The last row has only c: it counts for Z alone.
		String[] rows = {"1 2 0 1", "2 4 0 2", "3 5 0 3", "4 4 1 4", "5 5 1 10", "  1 "};
		String xml = "<VOTABLE><RESOURCE><TABLE><FIELD name='a' datatype='double'/>"
				+ "<FIELD name='b' datatype='double'/><FIELD name='c' datatype='double'/>"
				+ "<FIELD name='d' datatype='double'/><DATA><TABLEDATA>";
		for (String row : rows) {
			xml += "<TR><TD>" + row.replace(" ", "</TD><TD>") + "</TD></TR>";
		}
		try (FileWriter w = new FileWriter(file)) {
			w.write(xml + "</TABLEDATA></DATA></TABLE></RESOURCE></VOTABLE>");
		}
		SwingUtilities.invokeAndWait(() -> {
			Frame frame = new Frame();
			frame.add(applet);
			frame.setSize(900, 700);
			frame.setVisible(true);
			applet.loadVOTable(file);
			PlotData pd = applet.getPlotData();
			PlotFilter first2 = new PlotFilter();
			first2.setName("first2");
			first2.setData(new boolean[] {true, true, false, false, false, false});
			pd.addPlotFilter(first2);
			applet.setPlotData(pd, true);
		});
		return applet;
	}

	@Test(timeout = 60000)
	public void statisticsOfTheChosenColumnsAndSubset() throws Exception {
		VOPlot3DApplet applet = load(new VOPlot3DApplet());
		// The control bar's button opens the modal dialog on X = a, Y = b, Z = c, calculated.
		PlotStatisticsDialog dialog = Dialogs.open(() -> button(applet, "Statistics...").doClick(),
				PlotStatisticsDialog.class);
		assertNotNull(dialog);
		Thread.sleep(500);
		// 3D layout: Z values shown, no scope radio buttons.
		assertTrue(((Component) get(dialog, "_meanTxtZ")).isShowing());
		assertEquals(null, get(dialog, "_entireData"));
		// By hand (see StatsCalculatorTest): a = 1..5 has mean 3, variance 10/4; b mean 4;
		// r(a, b) = 0.775 with p 0.124, rank r 0.738, partial r given c 0.974; c has 6 values.
		Query basic = (Query) get(dialog, "_resultBasic");
		Query adv = (Query) get(dialog, "_resultAdv");
		assertEquals("5", basic.getStringValue("obsrv"));
		assertEquals("3", basic.getStringValue("mean"));
		assertEquals("2.5", basic.getStringValue("var"));
		assertEquals("4", text(dialog, "_meanTxt"));
		assertEquals("6", text(dialog, "_obsrvTxtZ"));
		assertEquals("0.5", text(dialog, "_meanTxtZ"));
		assertEquals("0.775", adv.getStringValue("cor"));
		assertEquals("0.124", adv.getStringValue("prob"));
		assertEquals("0.738", adv.getStringValue("rnk"));
		assertEquals("0.974", adv.getStringValue("par"));

		// X = d (1 2 3 4 10): mean 4, variance 12.5, skew 0.815.
		PlotStatisticsDialog d = dialog;
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox) get(d, "_xColB")).setSelectedItem("d");
			button(d, "Calculate").doClick();
		});
		assertEquals("4", basic.getStringValue("mean"));
		assertEquals("12.5", basic.getStringValue("var"));
		assertEquals("0.815", basic.getStringValue("skew"));
		// Box Plot of d: Colt's quantiles of 1 2 3 4 10 at (n - 1) * phi: 2, 3, 4.
		SwingUtilities.invokeAndWait(() -> button(d, "Box Plot").doClick());
		BoxPlot boxPlot = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof BoxPlot && w.isShowing()) {
				boxPlot = (BoxPlot) w;
			}
		}
		assertNotNull(boxPlot);
		DoubleArrayList q = (DoubleArrayList) get(boxPlot, "_q");
		assertEquals("[2.0, 3.0, 4.0, 1.0, 10.0]", q.toList().toString());

		// The subset first2 leaves d = 1 2 and b = 2 4: 2 pairs give no probability.
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox) get(d, "_filterCol")).setSelectedItem("first2");
			button(d, "Calculate").doClick();
		});
		assertEquals("2", basic.getStringValue("obsrv"));
		assertEquals("1.5", basic.getStringValue("mean"));
		assertEquals("3", text(d, "_meanTxt"));
		assertEquals("Error", adv.getStringValue("prob"));
		assertEquals("Error", adv.getStringValue("probr"));

		SwingUtilities.invokeAndWait(() -> button(d, "Close").doClick());
		assertFalse(dialog.isShowing());
	}

	/** Another program's plot, whose points can be selected and which can draw histograms. */
	private static class Invoker extends VOPlot3DApplet {
		ArrayList selected = new ArrayList(Arrays.asList(0, 3));
		boolean histogram;

		public ArrayList getSelectedPointsIndex() {
			return selected;
		}

		public boolean isHistogram() {
			return histogram;
		}
	}

	@Test(timeout = 60000)
	public void selectedPointsScope() throws Exception {
		Invoker invoker = (Invoker) load(new Invoker());
		PlotStatisticsDialog d = Dialogs.open(() -> new PlotStatisticsDialog(null, invoker),
				PlotStatisticsDialog.class);
		assertNotNull(d);
		Query basic = (Query) get(d, "_resultBasic");
		// Rows 0 and 3 are selected; of them only row 0 lies in first2: a = 1.
		SwingUtilities.invokeAndWait(() -> {
			((JRadioButton) get(d, "_selectedData")).setSelected(true);
			((JComboBox) get(d, "_filterCol")).setSelectedItem("first2");
			button(d, "Calculate").doClick();
		});
		assertEquals("1", basic.getStringValue("obsrv"));
		assertEquals("1", basic.getStringValue("mean"));
		// With a histogram the scope is the plotted range of the whole column: d = 1 2 3 4 lie
		// in a's range 1..5.
		invoker.histogram = true;
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox) get(d, "_filterCol")).setSelectedItem("None");
			((JComboBox) get(d, "_xColB")).setSelectedItem("d");
			button(d, "Calculate").doClick();
		});
		assertEquals("4", basic.getStringValue("obsrv"));
		assertEquals("2.5", basic.getStringValue("mean"));
		SwingUtilities.invokeAndWait(() -> button(d, "Close").doClick());
	}

	static Object get(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Object dialog, String name) {
		return ((JTextField) get(dialog, name)).getText();
	}

	/** The button of that text inside the container. */
	static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
