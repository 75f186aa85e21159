package bravirix.voplot3d.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import bravirix.voplot3d.util.LegendIcons;
import bravirix.voplot3d.util.PointColorConstants;

/**
 * Keeps the legend of an overlay: a panel east of the plot with an entry per dataset, the icon of
 * the dataset's colour and shape followed by the legend text.
 */
public class OverlayManager {
	public OverlayManager() {
		_entriesPanel = new JPanel();
		_entriesPanel.setLayout(new BoxLayout(_entriesPanel, BoxLayout.Y_AXIS));
		_entriesPanel.setBackground(UIConstants.BACKGROUND_APPLET_COLOR);

		_legendPanel = new JPanel(new BorderLayout());
		_legendPanel.setBackground(UIConstants.BACKGROUND_APPLET_COLOR);
		_legendPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), " Legend "));
		_legendPanel.add(_entriesPanel, BorderLayout.NORTH);
		// Nothing shows until an overlay starts.
		_legendPanel.setVisible(false);
	}

	/**
	 * Returns the panel that holds the legend.
	 */
	public JPanel getLegendPanel() {
		return _legendPanel;
	}

	/**
	 * Adds the legend entry of the dataset, with the icon of its colour (dataset modulo the
	 * palette size) and the given shape.
	 */
	public void addLegend(int dataset, String legend, int shape) {
		int colorIndex = dataset % PointColorConstants.POINT_COLORS.length;
		JLabel entry = new JLabel(legend, LegendIcons.getIcon(colorIndex, shape), SwingConstants.LEFT);
		entry.setFont(new Font("Helvetica", Font.PLAIN, 12));
		entry.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		_entriesPanel.add(entry);
		_legendPanel.revalidate();
	}

	/**
	 * Makes the legend visible.
	 */
	public void show() {
		_legendPanel.setVisible(true);
		_legendPanel.revalidate();
	}

	/**
	 * Hides the legend and removes its entries.
	 */
	public void hide() {
		_entriesPanel.removeAll();
		_legendPanel.setVisible(false);
		_legendPanel.revalidate();
	}

	private JPanel _legendPanel = null;
	private JPanel _entriesPanel = null;
}
