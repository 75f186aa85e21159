package bravirix.voplot3d.plot;

/**
 * A point of a dataset in data units.
 */
public class PlotPoint {
	public double x;
	public double y;
	public double z;

	public PlotPoint(Double x, Double y, Double z) {
		this.x = x.doubleValue();
		this.y = y.doubleValue();
		this.z = z.doubleValue();
	}
}
