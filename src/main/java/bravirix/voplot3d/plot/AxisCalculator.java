package bravirix.voplot3d.plot;

import bravirix.voplot3d.util.VOPlot3DUtils;

/**
 * Computes the axis of a data range: a padded range that ends on round tick values, the mapping
 * of a value into the unit cube as <code>(value - getMinimumValue()) * getScale()</code>, and the
 * tick positions and labels. Labels of very large or very small values are divided by a power of
 * ten, which the plotters add to the last label.
 *
 * @see bravirix.voplot3d.plot.AxisGridTickPlotter
 */
public abstract class AxisCalculator {

	/**
	 * Computes the axis for the range min..max.
	 *
	 * @param min smallest value on the axis
	 * @param max largest value on the axis
	 */
	public AxisCalculator(double min, double max) {
		_givenMin = min;
		_givenMax = max;

		double low = min;
		double high = max;
		if (low > high) {
			// An empty range, as before any point is added, gets the unit axis.
			low = 0;
			high = 1;
		} else if (low == high) {
			// A single value gets a range of a tenth of its size around it, or -1..1 around 0.
			double halfWidth = (low == 0) ? 1 : Math.abs(low) * 0.1;
			low = low - halfWidth;
			high = high + halfWidth;
		}

		_tickStep = getNiceStep((high - low) / MAX_INTERVALS);
		// The tolerance keeps a bound that already lies on a tick (up to rounding) from getting
		// an extra interval.
		long firstIndex = (long) Math.floor(low / _tickStep + TOLERANCE);
		long lastIndex = (long) Math.ceil(high / _tickStep - TOLERANCE);
		if (lastIndex <= firstIndex) {
			lastIndex = firstIndex + 1;
		}
		_firstTickIndex = firstIndex;
		_numOfTicks = (int) (lastIndex - firstIndex + 1);

		// The axis ends cover both the ticks and the range, so that every value of min..max maps
		// inside 0..1 even where the tick values are rounded.
		_minimumValue = Math.min(getTickValue(0), low);
		double maximumValue = Math.max(getTickValue(_numOfTicks - 1), high);
		double width = maximumValue - _minimumValue;
		_scale = 1.0 / width;
		while (width * _scale > 1.0) {
			_scale = Math.nextDown(_scale);
		}

		_exponent = computeExponent();
		_tickLabelPattern = getLabelPattern();
	}

	/**
	 * Returns the range exactly as given to the constructor.
	 */
	public double[] getRangeWithoutPadding() {
		return new double[] { _givenMin, _givenMax };
	}

	/**
	 * Returns the value that maps to 0 on the axis.
	 */
	public double getMinimumValue() {
		return _minimumValue;
	}

	/**
	 * Returns the factor that maps a value into the unit cube once the minimum is subtracted.
	 */
	public double getScale() {
		return _scale;
	}

	public int getNumOfTicks() {
		return _numOfTicks;
	}

	/**
	 * Returns the position of the tick in the unit cube, or null when there is no such tick.
	 */
	public Double getTickPosition(int itick) {
		if (itick < 0 || itick >= _numOfTicks) {
			return null;
		}
		double position = (getTickValue(itick) - _minimumValue) * _scale;
		return new Double(Math.min(1.0, Math.max(0.0, position)));
	}

	/**
	 * Returns the label of the tick: its value divided by ten to the power of the exponent.
	 */
	public String getTickLabel(int itick) {
		double value = getTickValue(itick) / Math.pow(10, _exponent);
		// Adding 0.0 turns a negative zero into zero, so no "-0" is shown.
		return VOPlot3DUtils.formatNumber(value + 0.0, _tickLabelPattern);
	}

	/**
	 * Returns the power of ten taken out of the tick labels, or 0 when the labels show the values
	 * themselves.
	 */
	public int getExponent() {
		return _exponent;
	}

	/**
	 * The tick values are whole multiples of the step, so they do not drift as a running sum
	 * would.
	 */
	private double getTickValue(int itick) {
		return (_firstTickIndex + itick) * _tickStep;
	}

	/**
	 * Returns the smallest of 1, 2 or 5 times a power of ten that is not below the given step.
	 */
	private static double getNiceStep(double rawStep) {
		double power = Math.pow(10, Math.floor(Math.log10(rawStep)));
		double fraction = rawStep / power;
		if (fraction <= 1 + TOLERANCE) {
			return power;
		}
		if (fraction <= 2 + TOLERANCE) {
			return 2 * power;
		}
		if (fraction <= 5 + TOLERANCE) {
			return 5 * power;
		}
		return 10 * power;
	}

	/**
	 * The power of ten of the largest tick magnitude is taken out when it is at least
	 * 10^MIN_LARGE_EXPONENT or at most 10^MAX_SMALL_EXPONENT.
	 */
	private int computeExponent() {
		double largest = Math.max(Math.abs(getTickValue(0)), Math.abs(getTickValue(_numOfTicks - 1)));
		if (largest == 0) {
			return 0;
		}
		int power = (int) Math.floor(Math.log10(largest) + TOLERANCE);
		if (power >= MIN_LARGE_EXPONENT || power <= MAX_SMALL_EXPONENT) {
			return power;
		}
		return 0;
	}

	/**
	 * Gives the labels as many decimals as the scaled step needs, e.g. "0.0" for a step of 0.1
	 * and "0" for a step of 10000 with the exponent 4.
	 */
	private String getLabelPattern() {
		double scaledStep = _tickStep / Math.pow(10, _exponent);
		int decimals = (int) -Math.floor(Math.log10(scaledStep) + TOLERANCE);
		StringBuffer pattern = new StringBuffer("0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++) {
				pattern.append('0');
			}
		}
		return pattern.toString();
	}

	/**
	 * At most this many intervals between ticks.
	 */
	private static final int MAX_INTERVALS = 10;
	private static final int MIN_LARGE_EXPONENT = 4;
	private static final int MAX_SMALL_EXPONENT = -3;
	private static final double TOLERANCE = 1e-9;

	private double _givenMin;
	private double _givenMax;
	private double _minimumValue;
	private double _scale;
	private double _tickStep;
	private long _firstTickIndex;
	private int _numOfTicks;
	private int _exponent;
	private String _tickLabelPattern;
}
