package bravirix.voplot3d.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The legend icons of the overlay: one per point colour and point shape, a disc for the sphere
 * (shape 0) and a triangle for the cone (any other shape), in the colour of the points.
 */
public class LegendIcons {

	/**
	 * The icons of shape 0 in the palette's order, then those of shape 1.
	 */
	public static final Vector ICONS = createIcons();

	/**
	 * Returns the icon of the palette colour and the point shape.
	 */
	public static Icon getIcon(int colorIndex, int shape) {
		int shapeIndex = (shape == 0) ? 0 : 1;
		return (Icon) ICONS.get(shapeIndex * PointColorConstants.POINT_COLORS.length + colorIndex);
	}

	private static Vector createIcons() {
		Vector icons = new Vector();
		for (int shapeIndex = 0; shapeIndex < 2; shapeIndex++) {
			for (int icolor = 0; icolor < PointColorConstants.POINT_COLORS.length; icolor++) {
				BufferedImage image = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = image.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(PointColorConstants.POINT_COLORS[icolor].awtColor);
				if (shapeIndex == 0) {
					g.fillOval(1, 1, ICON_SIZE - 2, ICON_SIZE - 2);
				} else {
					int[] xs = { ICON_SIZE / 2, ICON_SIZE - 1, 1 };
					int[] ys = { 1, ICON_SIZE - 1, ICON_SIZE - 1 };
					g.fillPolygon(xs, ys, 3);
				}
				g.dispose();
				icons.add(new ImageIcon(image));
			}
		}
		return icons;
	}

	private static final int ICON_SIZE = 12;
}
