package bravirix.voplot3d.util;

import java.awt.Color;

import javax.vecmath.Color3f;

/**
 * The palette of 8 point colours; a dataset takes the colour of its index modulo 8.
 */
public class PointColorConstants {

	/**
	 * One palette entry: the Java 3D colour of the points and the AWT colour of the legend.
	 */
	public static class PointColor {
		public final Color3f color;
		public final Color awtColor;

		PointColor(int red, int green, int blue) {
			awtColor = new Color(red, green, blue);
			color = new Color3f(awtColor);
		}
	}

	public static final PointColor[] POINT_COLORS = {
		new PointColor(255, 0, 0),
		new PointColor(0, 0, 255),
		new PointColor(0, 160, 0),
		new PointColor(255, 0, 255),
		new PointColor(255, 140, 0),
		new PointColor(0, 170, 170),
		new PointColor(128, 0, 128),
		new PointColor(128, 64, 0)
	};
}
