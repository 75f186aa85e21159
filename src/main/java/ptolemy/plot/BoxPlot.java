package ptolemy.plot;

import cern.colt.list.DoubleArrayList;

import com.jvt.utils.JVTUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
   A window that draws the box plot of a column: a box from the first to the third quartile
   with a line at the median, and whiskers out to the minimum and the maximum, on a vertical
   value scale, under the given title.
*/
public class BoxPlot extends JDialog {

	/** The names of the values of q, in q's order. */
	private static final String[] NAMES = {"First quartile", "Median", "Third quartile",
			"Minimum", "Maximum"};

	private DoubleArrayList _q;
	private String _title;
	private DecimalFormat _plain = new DecimalFormat("0.###");
	private DecimalFormat _scientific = new DecimalFormat("0.000E0");

	/**
	 * Creates the (not yet visible) window.
	 * @param owner The statistics dialog.
	 * @param q [first quartile, median, third quartile, minimum, maximum], or null when there
	 *  are no values.
	 * @param title The text above the plot.
	 */
	public BoxPlot(JDialog owner, DoubleArrayList q, String title) {
		super(owner, "Box Plot", false);
		_q = q;
		_title = title;
		JPanel buttons = new JPanel();
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(close);
		getContentPane().add(new BoxPanel(), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/** The y of value v on a scale with min at bottom and max at top. */
	private static int toY(double v, double min, double max, int top, int bottom) {
		if (max == min) {
			return (top + bottom) / 2;
		}
		return (int) Math.round(bottom - (v - min) / (max - min) * (bottom - top));
	}

	class BoxPanel extends JPanel {

		BoxPanel() {
			setBackground(Color.white);
			setPreferredSize(new Dimension(420, 420));
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			FontMetrics fm = g.getFontMetrics();
			int width = getWidth();
			int height = getHeight();
			g.setColor(Color.black);
			g.drawString(_title, (width - fm.stringWidth(_title)) / 2, fm.getAscent() + 10);
			if (_q == null || _q.size() < NAMES.length) {
				String none = "No data to plot.";
				g.drawString(none, (width - fm.stringWidth(none)) / 2, height / 2);
				return;
			}
			double q1 = _q.get(0), median = _q.get(1), q3 = _q.get(2);
			double min = _q.get(3), max = _q.get(4);
			int top = fm.getHeight() + 30;
			int bottom = height - 30;
			int axisX = 90;
			int boxLeft = axisX + 50;
			int boxRight = boxLeft + 90;
			int centre = (boxLeft + boxRight) / 2;

			// The value scale: an axis with 5 evenly spaced ticks from the minimum to the maximum.
			g.drawLine(axisX, top, axisX, bottom);
			// A single tick when all the values are equal.
			int ticks = (max == min) ? 0 : 4;
			for (int i = 0; i <= ticks; i++) {
				double v = (ticks == 0) ? min : min + (max - min) * i / ticks;
				int y = toY(v, min, max, top, bottom);
				g.drawLine(axisX - 4, y, axisX, y);
				String label = JVTUtil.applyProperFormat(v, _plain, _scientific);
				g.drawString(label, axisX - 8 - fm.stringWidth(label), y + fm.getAscent() / 2);
			}

			int yMin = toY(min, min, max, top, bottom);
			int yQ1 = toY(q1, min, max, top, bottom);
			int yMedian = toY(median, min, max, top, bottom);
			int yQ3 = toY(q3, min, max, top, bottom);
			int yMax = toY(max, min, max, top, bottom);
			// The whiskers, with a cap at each end.
			g.drawLine(centre, yMax, centre, yQ3);
			g.drawLine(centre, yQ1, centre, yMin);
			g.drawLine(centre - 20, yMax, centre + 20, yMax);
			g.drawLine(centre - 20, yMin, centre + 20, yMin);
			// The box and the median.
			g.setColor(new Color(200, 220, 255));
			g.fillRect(boxLeft, yQ3, boxRight - boxLeft, yQ1 - yQ3);
			g.setColor(Color.black);
			g.drawRect(boxLeft, yQ3, boxRight - boxLeft, yQ1 - yQ3);
			g.setColor(Color.red);
			g.drawLine(boxLeft, yMedian, boxRight, yMedian);
			g.setColor(Color.black);

			// Each value named beside the box, from the minimum up, each label at least a line
			// above the one below it so that close values do not overwrite each other.
			int[] order = {3, 0, 1, 2, 4};
			int[] ys = {yMin, yQ1, yMedian, yQ3, yMax};
			int last = Integer.MAX_VALUE;
			for (int i = 0; i < order.length; i++) {
				int y = Math.min(ys[i] + fm.getAscent() / 2, last - fm.getHeight());
				last = y;
				g.drawString(NAMES[order[i]] + " : "
						+ JVTUtil.applyProperFormat(_q.get(order[i]), _plain, _scientific),
						boxRight + 30, y);
			}
		}
	}
}
