/*
 * Drives Plot3D together with a ButtonItems panel through points, labels, ranges, overlays with
 * legends, mouse drags, the Euler-angle dialog and arrow-key moves. Tests that call show() put the
 * plot in a real frame and use java.awt.Robot for screen captures and drags, so they need a
 * display. The other tests only inspect the Java 3D scene graph, walking it from the transform
 * root to collect label strings and point places. The angle readout is read back from the labels
 * of the ButtonItems panel.
 */
package bravirix.voplot3d.plot;

import static org.junit.Assert.*;

import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Text2D;

import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.media.j3d.*;
import javax.swing.*;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Test;

import bravirix.voplot3d.util.PointColorConstants;

public class Plot3DTest {
	private ButtonItems _bi = new ButtonItems();
	private Plot3D _plot = new Plot3D(_bi);
	private JFrame _frame;

	@After
	public void close() {
		// Only tests that called show() have a frame to dispose and a plot to clean up.
		if (_frame != null) {
			_frame.dispose();
			_plot.cleanup();
		}
	}

	private void show() throws Exception {
		_frame = new JFrame();
		_frame.add(_plot.getPlotArea());
		_frame.add(_bi, BorderLayout.SOUTH);
		_frame.setBounds(0, 0, 600, 500);
		_frame.setVisible(true);
		// The empty plot is drawn after the frame is visible, and the pause lets the canvas render
		// before captures or robot input.
		_plot.drawEmptyPlot();
		Thread.sleep(2000);
	}

	/** The texts of the 3D labels and the places of the points, in the order of the scene. */
	private static void walk(Node n, List<Object> out) {
		// Text2D and Text3D nodes yield their strings and primitives yield the translation of
		// their parent TransformGroup; other groups are walked in child order.
		if (n instanceof Text2D) {
			out.add(((Text2D) n).getString());
		} else if (n instanceof Shape3D && ((Shape3D) n).getGeometry() instanceof Text3D) {
			out.add(((Text3D) ((Shape3D) n).getGeometry()).getString());
		} else if (n instanceof Primitive) {
			Transform3D t = new Transform3D();
			((TransformGroup) n.getParent()).getTransform(t);
			Vector3d v = new Vector3d();
			t.get(v);
			out.add(v);
		} else if (n instanceof Group) {
			for (Enumeration e = ((Group) n).getAllChildren(); e.hasMoreElements();) {
				walk((Node) e.nextElement(), out);
			}
		}
	}

	private List<Object> scene() {
		List<Object> out = new ArrayList<Object>();
		// Walking from the transform root reaches every label and point the view rotates.
		walk(_plot.getGraph3D().getTransformRoot(), out);
		return out;
	}

	private Canvas3D canvas() {
		return (Canvas3D) _plot.getGraph3D().getComponent(0);
	}

	private String readout() {
		String s = "";
		for (Component c : all(_bi, new ArrayList<Component>())) {
			s += c instanceof JLabel ? ((JLabel) c).getText() : "";
		}
		// All label texts of the panel are joined in component order, and the result keeps only
		// the part from "Theta:" on.
		return s.substring(s.indexOf("Theta:"));
	}

	@Test
	public void emptyPlotShowsTitleLabelsAndGrid() throws Exception {
		show();
		assertTrue(_plot.getGraph3D().isLive());
		// The title label is reached through the first child at each of three nested levels of the
		// plot area.
		JLabel title = (JLabel) ((Container) ((Container) ((Container) _plot.getPlotArea().getComponent(0)).getComponent(0))).getComponent(0);
		assertEquals("No VOTable loaded.", title.getText().trim());
		assertEquals("X Axis Y Axis Z Axis", _plot.getXLabel() + " " + _plot.getYLabel() + " " + _plot.getZLabel());
		Point p = canvas().getLocationOnScreen();
		BufferedImage img = new Robot().createScreenCapture(new Rectangle(p, canvas().getSize()));
		int dark = 0;
		int gray = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				// The low byte of the RGB value is the blue channel: values below 100 count as
				// axes, ticks and labels, and values from 151 to 229 count as grid.
				int b = img.getRGB(x, y) & 0xff;
				dark += b < 100 ? 1 : 0;
				gray += (b > 150 && b < 230) ? 1 : 0;
			}
		}
		assertTrue("axes, ticks and labels " + dark, dark > 1000);
		assertTrue("grid " + gray, gray > 5000);
	}

	@Test
	public void pointsGetTicksExponentsAndPlaces() {
		// Eight points run from x 20000 to 90000, y 0.0002 to 0.0009 and z 0 to 7.
		for (int i = 0; i < 8; i++) {
			_plot.addPoint(0, 20000.0 + 10000 * i, 0.0001 * (i + 2), (double) i);
		}
		// Points with a null, NaN or infinite coordinate are rejected, so both counts stay 8.
		_plot.addPoint(0, null, 1.0, 1.0);
		_plot.addPoint(0, 1.0, Double.NaN, 1.0);
		_plot.addPoint(0, 1.0, 1.0, Double.POSITIVE_INFINITY);
		_plot.addPoint(0, Double.NEGATIVE_INFINITY, 1.0, 1.0);
		_plot.plot();
		assertEquals(8, _plot.getNumOfPointsAdded());
		assertEquals(8, _plot.getNumOfDisplayedPoints());
		List<Object> s = scene();
		// Axis ticks carry their exponent as "x10^4" and "x10^-4", while the z axis with exponent
		// 0 shows plain numbers.
		assertTrue(s.toString(), s.contains("9 x10^4") && s.contains("9 x10^-4") && s.contains("8") && s.contains("7"));
		assertFalse(s.toString(), s.toString().contains("10^0"));
		// The last eight scene entries are the points in the order they were added. The first lies
		// at every minimum and so maps to the origin, and the last lies at every maximum and maps
		// to (1,1,1).
		Vector3d first = (Vector3d) s.get(s.size() - 8);
		Vector3d last = (Vector3d) s.get(s.size() - 1);
		assertTrue(first.toString(), first.epsilonEquals(new Vector3d(0, 0, 0), 1e-9));
		assertTrue(last.toString(), last.epsilonEquals(new Vector3d(1, 1, 1), 1e-9));
		assertArrayEquals(new double[] { 20000, 90000 }, _plot.getXRange(), 0);
	}

	@Test
	public void labelsAndTitleAreSetAndCut() {
		String longText = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz";
		_plot.setXLabel("ra");
		_plot.setYLabel("dec");
		_plot.setZLabel(longText);
		_plot.setTitle(longText);
		assertEquals("ra", _plot.getXLabel());
		assertEquals("dec", _plot.getYLabel());
		// Axis labels are cut to 39 characters and the title to 59.
		assertEquals(longText.substring(0, 39), _plot.getZLabel());
		assertEquals(longText.substring(0, 59), _plot.getTitle());
		List<Object> s = scene();
		// The labels reach the scene without plot() being called.
		assertTrue(s.contains("ra") && s.contains("dec") && s.contains(longText.substring(0, 39)));
	}

	@Test
	public void givenRangeLimitsAxesAndPoints() {
		for (int i = 0; i < 10; i++) {
			_plot.addPoint(0, (double) i, (double) i, (double) i);
		}
		_plot.plot();
		_plot.setXRange(2, 5);
		// The new x range takes effect on the next plot(), and keeps only the points at x 2, 3, 4
		// and 5.
		_plot.plot();
		assertEquals(4, _plot.getNumOfDisplayedPoints());
		assertArrayEquals(new double[] { 2, 5 }, _plot.getXRange(), 0);
		// The arguments are x, y and z minimum and maximum, and y and z keep the data range 0..9.
		assertTrue(_plot.isRangeEqual(2, 5, 0, 9, 0, 9));
		assertTrue(scene().contains("5.0"));
		assertFalse(scene().contains("6.0"));
	}

	@Test
	public void overlayLegendFillResetAndClear() {
		// Set d spans x from 5d to 5d + 9, so the union spans 0..19 while y and z stay at 0..9.
		for (int d = 0; d < 3; d++) {
			for (int i = 0; i < 10; i++) {
				_plot.addPoint(d, (double) (i + 5 * d), (double) i, (double) i);
			}
			_plot.addLegend(d, "set " + d);
		}
		_plot.initializeForOverlay();
		_plot.drawOverlay();
		assertEquals(30, _plot.getNumOfDisplayedPoints());
		// The legend sits in the east of the plot area's BorderLayout, and its first child holds
		// one label per data set.
		JPanel legend = (JPanel) ((BorderLayout) _plot.getPlotArea().getLayout()).getLayoutComponent(BorderLayout.EAST);
		Container entries = (Container) legend.getComponent(0);
		assertTrue(legend.isVisible());
		assertEquals(3, entries.getComponentCount());
		for (int d = 0; d < 3; d++) {
			JLabel entry = (JLabel) entries.getComponent(d);
			assertEquals("set " + d, entry.getText());
			BufferedImage icon = (BufferedImage) ((ImageIcon) entry.getIcon()).getImage();
			// Pixel (6, 6) of each legend icon has the colour of its set in POINT_COLORS.
			assertEquals(PointColorConstants.POINT_COLORS[d].awtColor.getRGB(), icon.getRGB(6, 6));
		}
		assertTrue(_plot.resetAxes());
		_plot.redrawPlot();
		assertArrayEquals(new double[] { 0, 9 }, _plot.getXRange(), 0);
		// Reset axes narrow x to the first set's range 0..9. This keeps all of set 0, the five
		// points of set 1 at x 5..9 and none of set 2.
		assertEquals(15, _plot.getNumOfDisplayedPoints());
		// Fill widens x to the union 0..19, so all 30 points are shown again.
		assertTrue(_plot.fill());
		_plot.redrawPlot();
		assertArrayEquals(new double[] { 0, 19 }, _plot.getXRange(), 0);
		assertEquals(30, _plot.getNumOfDisplayedPoints());
		// clear(true) empties the labels, the legend and the points, and hides the legend.
		_plot.clear(true);
		assertEquals("", _plot.getXLabel());
		assertEquals(0, entries.getComponentCount());
		assertFalse(legend.isVisible());
		assertEquals(0, _plot.getNumOfPointsAdded());
	}

	private Transform3D view() {
		Transform3D t = new Transform3D();
		_plot.getGraph3D().getTransformRoot().getTransform(t);
		return t;
	}

	/**
	 * Presses the left button at (200, 200) in the canvas and moves diagonally by d pixels per
	 * step, with pauses so each move is handled before release.
	 */
	private void drag(int d, int steps) throws Exception {
		Robot r = new Robot();
		Point p = canvas().getLocationOnScreen();
		r.mouseMove(p.x + 200, p.y + 200);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= steps; i++) {
			r.mouseMove(p.x + 200 + i * d, p.y + 200 + i * d);
			Thread.sleep(40);
		}
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(500);
	}

	@Test
	public void dragTurnsPlotAndUpdatesReadout() throws Exception {
		show();
		CaptureMouseRotate rot = _plot.getGraph3D().getCaptureMouseRotate();
		// These are the angles of the default view.
		assertEquals("Theta:0.6847  Phi:-0.6590  Psi:-0.4636", readout());
		Transform3D before = view();
		drag(8, 10);
		assertFalse(view().epsilonEquals(before, 0.01));
		// The root's transform and the one the graph reports stay equal after the drag.
		assertTrue(view().epsilonEquals(_plot.getGraph3D().getTransform3D(), 1e-9));
		String angles = "Theta:" + CaptureMouseRotate.round(rot.getTheta()) + "  Phi:" + CaptureMouseRotate.round(rot.getPhi()) + "  Psi:" + CaptureMouseRotate.round(rot.getPsi());
		assertEquals(angles, readout());
		assertNotEquals("Theta:0.6847  Phi:-0.6590  Psi:-0.4636", readout());
		assertAnglesGiveView(rot.getTheta(), rot.getPhi(), rot.getPsi());
	}

	private void assertAnglesGiveView(double theta, double phi, double psi) {
		Transform3D euler = new Transform3D();
		euler.setEuler(new Vector3d(theta, phi, psi));
		// A view built from the angles with the fixed translation (-0.2, -0.1, -0.6) must match
		// the root's transform. The translation therefore stays unchanged through drags and the
		// dialog.
		euler.setTranslation(new Vector3d(-0.2, -0.1, -0.6));
		assertTrue(euler.epsilonEquals(view(), 1e-9));
	}

	/** The angle of the rotation that turns view a into view b. */
	private static double turn(Transform3D a, Transform3D b) {
		// The relative rotation is the transpose of a times b, and its angle follows from the
		// trace: cos = (trace - 1) / 2. Equal views give trace 3 and angle 0, and min(1, …) keeps
		// rounding above 1 from making acos NaN.
		Matrix3d m = new Matrix3d();
		Matrix3d n = new Matrix3d();
		a.get(m);
		b.get(n);
		m.transpose();
		m.mul(n);
		return Math.acos(Math.min(1, (m.m00 + m.m11 + m.m22 - 1) / 2));
	}

	/** Clicks the button on the event thread; returns the title of the option pane it shows (closed here), or null. */
	private static String click(final JButton button) throws Exception {
		// The click runs on the event thread, so the test thread can keep polling while a modal
		// option pane blocks there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		// Polls for up to about 2 seconds for a visible dialog whose content starts with a
		// JOptionPane; that dialog is disposed and its title returned.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					w.dispose();
					return ((JDialog) w).getTitle();
				}
			}
		}
		return null;
	}

	private static List<Component> all(Container c, List<Component> out) {
		// Collects every descendant depth first, each parent before its children.
		for (Component k : c.getComponents()) {
			out.add(k);
			if (k instanceof Container) {
				all((Container) k, out);
			}
		}
		return out;
	}

	@Test
	public void eulerDialogSetsLineOfSight() throws Exception {
		show();
		CaptureMouseRotate rot = _plot.getGraph3D().getCaptureMouseRotate();
		// The drag gives non-default angles for the dialog to pick up.
		drag(-30, 10);
		String shown = readout();
		GetEulerAnglesDialogBox dialog = new GetEulerAnglesDialogBox(_plot);
		List<JTextField> fields = new ArrayList<JTextField>();
		List<JButton> buttons = new ArrayList<JButton>();
		for (Component c : all(dialog.getContentPane(), new ArrayList<Component>())) {
			if (c instanceof JTextField) {
				fields.add((JTextField) c);
			} else if (c instanceof JButton) {
				buttons.add((JButton) c);
			}
		}
		// The dialog's three fields start with the angles the readout shows.
		assertEquals(shown, "Theta:" + fields.get(0).getText() + "  Phi:" + fields.get(1).getText() + "  Psi:" + fields.get(2).getText());
		// Applying unchanged angles shows no message and closes the dialog.
		assertNull(click(buttons.get(0)));
		assertFalse(dialog.isVisible());
		fields.get(0).setText("1.0");
		fields.get(1).setText("0.5");
		// A Psi of 4.7 lies inside the allowed range up to 3PI/2 (about 4.7124).
		fields.get(2).setText("4.7");
		assertNull(click(buttons.get(0)));
		assertEquals("Theta:1.0000  Phi:0.5000  Psi:4.7000", readout());
		assertAnglesGiveView(1.0, 0.5, 4.7);
		Transform3D applied = view();
		// Text that is not a number, and 4.72 beyond 3PI/2, both bring up the invalid-entry pane
		// and leave the view as applied.
		for (String bad : new String[] { "x", "4.72" }) {
			fields.get(2).setText(bad);
			assertEquals("Invalid Entry. Please check the value. ", click(buttons.get(0)));
			assertTrue(applied.epsilonEquals(view(), 1e-12));
		}
		// The third button shows an information pane with this title, and the second closes the
		// dialog without a message.
		assertEquals("Specifying Line Of Sight for 3D VOPlot ", click(buttons.get(2)));
		assertNull(click(buttons.get(1)));
		assertFalse(dialog.isVisible());
		drag(1, 5);
		// A small drag turns the view only a little from the applied one, so dragging goes on from
		// the angles the dialog set.
		double turned = turn(applied, view());
		assertTrue("" + turned, turned > 0.05 && turned < 0.25);
		assertAnglesGiveView(rot.getTheta(), rot.getPhi(), rot.getPsi());
	}

	private double eyeX() throws Exception {
		Thread.sleep(300);
		Transform3D t = new Transform3D();
		// The translation of the image plate in the virtual world gives the eye position after a
		// short pause for the view to update.
		canvas().getImagePlateToVworld(t);
		Vector3d v = new Vector3d();
		t.get(v);
		return v.x;
	}

	private void press(int key, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			// The key events are dispatched straight to the canvas, so it does not need focus.
			canvas().dispatchEvent(new KeyEvent(canvas(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
			Thread.sleep(60);
		}
	}

	@Test
	public void keysMoveViewByStepWithinBoundsAndHomeReturns() throws Exception {
		show();
		double start = eyeX();
		press(KeyEvent.VK_RIGHT, 1);
		assertEquals(0.1, eyeX() - start, 1e-5);
		press(KeyEvent.VK_RIGHT, 25);
		// Each right press moves the eye 0.1. The 26 presses would give 2.6 but stop at 1.7, HOME
		// returns to the start, and left presses stop at -2.0 from the start.
		assertEquals(1.7, eyeX() - start, 1e-5);
		press(KeyEvent.VK_HOME, 1);
		assertEquals(start, eyeX(), 1e-9);
		press(KeyEvent.VK_LEFT, 30);
		assertEquals(-2.0, eyeX() - start, 1e-5);
	}
}
