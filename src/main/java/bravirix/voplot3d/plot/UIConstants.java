package bravirix.voplot3d.plot;

import java.awt.Color;

import javax.vecmath.Color3f;

/**
 * Colours and point shapes shared by the 3D plot and its window.
 */
public class UIConstants {
	public static final Color3f BLACK_3F = new Color3f(0f, 0f, 0f);
	public static final Color3f GRAY_3F = new Color3f(0.75f, 0.75f, 0.75f);

	/**
	 * Background of the 3D scene (Graph3D).
	 */
	public static final Color3f BACKGROUND_COLOR = new Color3f(1f, 1f, 1f);

	/**
	 * Backgrounds of Plot3D's main panel and title panel.
	 */
	public static final Color BACKGROUND_APPLET_COLOR = Color.white;
	public static final Color BACKGROUND_TITLE_COLOR = new Color(230, 230, 240);

	/**
	 * Point shapes: 0 draws a sphere, 1 a cone (Plot3D.getPointStyle).
	 */
	public static final int[] POINT_SHAPES = { 0, 1 };
}
