package com.jvt.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatsCalculatorTest {
	private StatsCalculator s = new StatsCalculator();

	@Test
	public void basicStatistics() {
		// x = 1 2 3 4 10: mean 4, deviations -3 -2 -1 0 6; squares sum 50, variance 50/4 = 12.5;
		// cubes sum 180, /5 = 36, skew 36 / 12.5^1.5 = 0.81459;
		// fourth powers sum 1394, /5 = 278.8, kurtosis 278.8 / 12.5^2 - 3 = -1.21568.
		double[] x = {1, 2, 3, 4, 10};
		assertEquals(5, s.findnoofobservations(x), 0);
		assertEquals(9, s.findrange(x), 0);
		assertEquals(1, s.findmin(x), 0);
		assertEquals(10, s.findmax(x), 0);
		assertEquals(4, s.findmean(x), 1e-12);
		assertEquals(12.5, s.findvariance(x), 1e-12);
		assertEquals(Math.sqrt(12.5), s.findstddev(x), 1e-12);
		assertEquals(0.81459, s.findskew(x), 1e-5);
		assertEquals(-1.21568, s.findkurtosis(x), 1e-5);
	}

	@Test
	public void correlationsTheirTAndProbability() {
		// x = 1..5, y = 2 4 5 4 5: dx = -2 -1 0 1 2, dy = -2 0 1 0 1; Sxy 6, Sxx 10, Syy 6;
		// r = 6 / sqrt(60) = 0.774597; t = r sqrt(3 / (1 - 0.6)) = 3 / sqrt(2) = 2.121320.
		// Student's t with 3 degrees of freedom: F(t) = 1/2 + (t/sqrt3 / (1 + t^2/3)
		// + atan(t/sqrt3)) / pi = 1/2 + (0.489898 + 0.886077) / pi, so p = 2 (1 - F) = 0.124027.
		double[] x = {1, 2, 3, 4, 5};
		double[] y = {2, 4, 5, 4, 5};
		assertEquals(0.774597, s.findlinearcorrelation(x, y), 1e-6);
		assertEquals(2.121320, s.findt_linear(x, y), 1e-6);
		assertEquals(0.124027, s.findlinearcorprob(x, y), 1e-6);
		assertEquals(0, s.getErrorNum());
		// Ranks of y, ties sharing the mean rank: 1 2.5 4.5 2.5 4.5; dy = -2 -0.5 1.5 -0.5 1.5;
		// Sxy 7, Syy 9: rs = 7 / sqrt(90) = 0.737865; t = rs sqrt(3 / (1 - 49/90)) = 7 sqrt(3/41) = 1.893506.
		assertEquals(0.737865, s.findrankcorrelation(x, y), 1e-6);
		assertEquals(1.893506, s.findt_rank(x, y), 1e-6);
		s.findrankcorprob(x, y);
		assertEquals(0, s.getErrorNum());
		// Reversed ranks: rs = -1 exactly (rounding gives -1.0000000000000002), t is -infinite,
		// p = 0.
		double[] down = {4, 3, 2, 1};
		assertEquals(-1, s.findrankcorrelation(new double[] {1, 2, 3, 4}, down), 0);
		assertEquals(0, s.findrankcorprob(new double[] {1, 2, 3, 4}, down), 0);
		assertEquals(0, s.getErrorNum());
		// z = 0 0 0 1 1: dz = -.4 -.4 -.4 .6 .6, Szz 1.2, Sxz 3, Syz 1; rxz = 3 / sqrt(12),
		// ryz = 1 / sqrt(7.2); (rxy - rxz ryz) / sqrt((1 - .75)(1 - 1/7.2)) = 0.451848 / 0.463980.
		assertEquals(0.973852, s.findpartialcorrelation(x, y, new double[] {0, 0, 0, 1, 1}), 1e-6);
	}

	@Test
	public void whatCannotBeComputed() {
		// Two pairs leave no degree of freedom.
		double[] two = {1, 2};
		assertTrue(Double.isNaN(s.findt_linear(two, two)));
		s.findlinearcorprob(two, two);
		assertNotEquals(0, s.getErrorNum());
		s.findlinearcorprob(new double[] {1, 2, 3}, new double[] {1, 3, 2});
		assertEquals(0, s.getErrorNum());
		// A column without spread has no correlation.
		double[] flat = {5, 5, 5, 5};
		double[] x = {1, 2, 3, 4};
		s.findrankcorprob(x, flat);
		assertNotEquals(0, s.getErrorNum());
		// No observations: a count of 0 and no values.
		double[] none = {};
		assertEquals(0, s.findnoofobservations(none), 0);
		assertTrue(Double.isNaN(s.findmin(none)));
		assertTrue(Double.isNaN(s.findmean(none)));
		assertTrue(Double.isNaN(s.findvariance(new double[] {3})));
	}
}
