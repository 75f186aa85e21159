package bravirix.voplot3d.plot;

/**
 * The X axis of the plot.
 */
public class XAxisCalculator extends AxisCalculator {
	public XAxisCalculator(double min, double max) {
		super(min, max);
	}
}
