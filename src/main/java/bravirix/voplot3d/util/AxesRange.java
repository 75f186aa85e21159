/*
 * Holds the minimum and maximum of each axis as six doubles; setRange replaces all six at once,
 * and the copy constructor copies another range through it.
 */
package bravirix.voplot3d.util;

/**
 * The minimum and maximum of the three axes.
 */
public class AxesRange {
	/**
	 * Each axis runs from 0 to 1 until setRange is called.
	 */
	private double _xmin = 0;
	private double _xmax = 1;
	private double _ymin = 0;
	private double _ymax = 1;
	private double _zmin = 0;
	private double _zmax = 1;

	public AxesRange() {
	}

	/**
	 * The values are primitives, so a later setRange on either range leaves the other unchanged.
	 */
	public AxesRange(AxesRange range) {
		setRange(range._xmin, range._xmax, range._ymin, range._ymax, range._zmin, range._zmax);
	}

	public void setRange(double xmin, double xmax, double ymin, double ymax, double zmin, double zmax) {
		_xmin = xmin;
		_xmax = xmax;
		_ymin = ymin;
		_ymax = ymax;
		_zmin = zmin;
		_zmax = zmax;
	}

	public double getXMin() {
		return _xmin;
	}

	public double getXMax() {
		return _xmax;
	}

	public double getYMin() {
		return _ymin;
	}

	public double getYMax() {
		return _ymax;
	}

	public double getZMin() {
		return _zmin;
	}

	public double getZMax() {
		return _zmax;
	}
}
