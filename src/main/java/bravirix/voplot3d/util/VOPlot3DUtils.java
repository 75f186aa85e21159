package bravirix.voplot3d.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Helpers shared by the 3D plot classes.
 */
public class VOPlot3DUtils {

	/**
	 * Formats the number with the DecimalFormat pattern, with '.' as decimal point in any locale.
	 */
	public static String formatNumber(double value, String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}
}
