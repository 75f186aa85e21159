package bravirix.voplot3d.plot;

/**
 * The Z axis of the plot.
 */
public class ZAxisCalculator extends AxisCalculator {
	public ZAxisCalculator(double min, double max) {
		super(min, max);
	}
}
