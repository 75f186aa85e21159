package bravirix.voplot3d.plot;

/**
 * The Y axis of the plot.
 */
public class YAxisCalculator extends AxisCalculator {
	public YAxisCalculator(double min, double max) {
		super(min, max);
	}
}
