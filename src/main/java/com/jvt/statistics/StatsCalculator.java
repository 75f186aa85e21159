package com.jvt.statistics;

import cern.colt.list.DoubleArrayList;
import cern.jet.stat.Descriptive;
import cern.jet.stat.Probability;

import java.util.Arrays;

/**
 * The statistics of the statistics dialog: the basic statistics of one column and the
 * correlations of two or three columns. Colt does the work where it can.
 * <p>
 * The variance and standard deviation are those of a sample (divided by n - 1); the skew and the
 * kurtosis are the third and fourth central moments (divided by n) over the powers of that
 * standard deviation, the kurtosis less 3. A value that cannot be computed (no observations, or
 * too few of them) is NaN.
 */
public class StatsCalculator {

	/** The last probability was computed. */
	private static final int NO_ERROR = 0;

	/** The last probability needs at least 3 pairs (1 degree of freedom). */
	private static final int TOO_FEW_PAIRS = 1;

	/** The t of the last probability is not a number, as when a column has no spread. */
	private static final int NO_T_VALUE = 2;

	private int _errorNum = NO_ERROR;

	public int findnoofobservations(double[] data) {
		return data.length;
	}

	public double findrange(double[] data) {
		return findmax(data) - findmin(data);
	}

	public double findmin(double[] data) {
		if (data.length == 0) {
			return Double.NaN;
		}
		return Descriptive.min(new DoubleArrayList(data));
	}

	public double findmax(double[] data) {
		if (data.length == 0) {
			return Double.NaN;
		}
		return Descriptive.max(new DoubleArrayList(data));
	}

	public double findmean(double[] data) {
		if (data.length == 0) {
			return Double.NaN;
		}
		return Descriptive.mean(new DoubleArrayList(data));
	}

	/** The sample variance, sum((x - mean)^2) / (n - 1); NaN below 2 observations. */
	public double findvariance(double[] data) {
		if (data.length < 2) {
			return Double.NaN;
		}
		DoubleArrayList list = new DoubleArrayList(data);
		return Descriptive.sampleVariance(list, Descriptive.mean(list));
	}

	public double findstddev(double[] data) {
		return Descriptive.standardDeviation(findvariance(data));
	}

	/** sum((x - mean)^3) / n / stddev^3. */
	public double findskew(double[] data) {
		if (data.length < 2) {
			return Double.NaN;
		}
		DoubleArrayList list = new DoubleArrayList(data);
		return Descriptive.skew(list, Descriptive.mean(list), findstddev(data));
	}

	/** sum((x - mean)^4) / n / stddev^4 - 3. */
	public double findkurtosis(double[] data) {
		if (data.length < 2) {
			return Double.NaN;
		}
		DoubleArrayList list = new DoubleArrayList(data);
		return Descriptive.kurtosis(list, Descriptive.mean(list), findstddev(data));
	}

	/**
	 * Pearson's correlation coefficient r of the pairs (x[i], y[i]); NaN below 2 pairs or when
	 * a column has no spread.
	 */
	public double findlinearcorrelation(double[] x, double[] y) {
		if (x.length < 2) {
			return Double.NaN;
		}
		DoubleArrayList listX = new DoubleArrayList(x);
		DoubleArrayList listY = new DoubleArrayList(y);
		double r = Descriptive.correlation(listX, findstddev(x), listY, findstddev(y));
		// Rounding can carry a perfect correlation just past 1 or -1.
		return Math.max(-1, Math.min(1, r));
	}

	/** The t of the linear correlation, r * sqrt((n - 2) / (1 - r^2)). */
	public double findt_linear(double[] x, double[] y) {
		return tValue(findlinearcorrelation(x, y), x.length);
	}

	/**
	 * The two-sided probability of a linear correlation at least this strong between
	 * uncorrelated columns: Student's t distribution with n - 2 degrees of freedom.
	 * getErrorNum() tells whether it could be computed.
	 */
	public double findlinearcorprob(double[] x, double[] y) {
		return probability(findt_linear(x, y), x.length);
	}

	/**
	 * Spearman's rank correlation: Pearson's r of the ranks of x and of y, tied values taking
	 * the mean of their ranks.
	 */
	public double findrankcorrelation(double[] x, double[] y) {
		return findlinearcorrelation(ranks(x), ranks(y));
	}

	/** The t of the rank correlation, r * sqrt((n - 2) / (1 - r^2)). */
	public double findt_rank(double[] x, double[] y) {
		return tValue(findrankcorrelation(x, y), x.length);
	}

	/** As findlinearcorprob, for the rank correlation. */
	public double findrankcorprob(double[] x, double[] y) {
		return probability(findt_rank(x, y), x.length);
	}

	/**
	 * The correlation of x and y with z held fixed:
	 * (rxy - rxz * ryz) / sqrt((1 - rxz^2) * (1 - ryz^2)).
	 */
	public double findpartialcorrelation(double[] x, double[] y, double[] z) {
		double rxy = findlinearcorrelation(x, y);
		double rxz = findlinearcorrelation(x, z);
		double ryz = findlinearcorrelation(y, z);
		return (rxy - rxz * ryz) / Math.sqrt((1 - rxz * rxz) * (1 - ryz * ryz));
	}

	/**
	 * 0 when the last findlinearcorprob or findrankcorprob could be computed, else 1 (fewer
	 * than 3 pairs) or 2 (its t is not a number).
	 */
	public int getErrorNum() {
		return _errorNum;
	}

	private double tValue(double r, int n) {
		if (n < 3) {
			return Double.NaN;
		}
		return r * Math.sqrt((n - 2) / (1 - r * r));
	}

	private double probability(double t, int n) {
		if (n < 3) {
			_errorNum = TOO_FEW_PAIRS;
			return Double.NaN;
		}
		if (Double.isNaN(t)) {
			_errorNum = NO_T_VALUE;
			return Double.NaN;
		}
		_errorNum = NO_ERROR;
		// Both tails: twice the integral from minus infinity to -|t|.
		return 2 * Probability.studentT(n - 2, -Math.abs(t));
	}

	private double[] ranks(double[] data) {
		Integer[] order = new Integer[data.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		Arrays.sort(order, (a, b) -> Double.compare(data[a], data[b]));
		double[] ranks = new double[data.length];
		int i = 0;
		while (i < order.length) {
			int j = i;
			while (j + 1 < order.length && data[order[j + 1]] == data[order[i]]) {
				j++;
			}
			// Positions i..j hold equal values: each gets the mean of the ranks i+1..j+1.
			for (int k = i; k <= j; k++) {
				ranks[order[k]] = (i + j) / 2.0 + 1;
			}
			i = j + 1;
		}
		return ranks;
	}
}
