/*
 * Checks the tick labels, tick positions and exponent that the X, Y and Z axis calculators derive
 * from a value range. It also checks that each value of a range maps into 0..1 through (v -
 * minimum) * scale. The ticks helper renders a whole axis as one string, so one assertion covers
 * it; the exponent gives labels such as 2 for 20000.
 */
package bravirix.voplot3d.plot;

import static org.junit.Assert.*;

import org.junit.Test;

import bravirix.voplot3d.util.VOPlot3DUtils;

public class AxisCalculatorTest {
	/** Each tick as label@position, then the exponent. */
	private static String ticks(AxisCalculator c) {
		String s = "";
		for (int i = 0; i < c.getNumOfTicks(); i++) {
			// Positions are printed with at most two decimals, so 1/7 shows as 0.14.
			s += c.getTickLabel(i) + "@" + VOPlot3DUtils.formatNumber(c.getTickPosition(i), "0.##") + " ";
		}
		return s + "e" + c.getExponent();
	}

	@Test
	public void ticksExponentAndPadding() {
		// The range 20000..90000 gets exponent 4 and labels 2 to 9 across seven equal steps.
		assertEquals("2@0 3@0.14 4@0.29 5@0.43 6@0.57 7@0.71 8@0.86 9@1 e4", ticks(new XAxisCalculator(20000, 90000)));
		assertEquals("1@0 2@0.12 3@0.25 4@0.38 5@0.5 6@0.62 7@0.75 8@0.88 9@1 e-4", ticks(new YAxisCalculator(0.0001, 0.0009)));
		assertEquals("-5.0@0 -4.5@0.13 -4.0@0.25 -3.5@0.38 -3.0@0.5 -2.5@0.63 -2.0@0.75 -1.5@0.88 -1.0@1 e-6",
				ticks(new ZAxisCalculator(-5e-6, -1e-6)));
		assertEquals("-1000@0 -800@0.1 -600@0.2 -400@0.3 -200@0.4 0@0.5 200@0.6 400@0.7 600@0.8 800@0.9 1000@1 e0",
				ticks(new XAxisCalculator(-1000, 1000)));
		// padded out to the round ticks around the range, which is kept as given
		AxisCalculator c = new XAxisCalculator(0.13, 0.87);
		// The range 0.13..0.87 is padded to 0.1..0.9, so 0.2 lies at 1/8 of the axis.
		assertEquals("0.1@0 0.2@0.12 0.3@0.25 0.4@0.38 0.5@0.5 0.6@0.63 0.7@0.75 0.8@0.88 0.9@1 e0", ticks(c));
		assertArrayEquals(new double[] { 0.13, 0.87 }, c.getRangeWithoutPadding(), 0);
		assertNull(c.getTickPosition(-1));
		// Nine ticks exist here, so index 9 lies one past the end, like -1.
		assertNull(c.getTickPosition(9));
	}

	@Test
	public void everyValueOfTheRangeMapsIntoTheUnitCube() {
		double[][] ranges = { { 0.6, 1.4 }, { -3.3e-7, 7.1e-6 }, { 1, 49 }, { 12345.678, 98765.4321 }, { -0.1, 0.7 },
				{ 0.0001, 0.0009 }, { 3, 3 } };
		for (double[] r : ranges) {
			AxisCalculator c = new YAxisCalculator(r[0], r[1]);
			for (double v : r) {
				double pos = (v - c.getMinimumValue()) * c.getScale();
				assertTrue(r[0] + ".." + r[1] + ": " + pos, pos >= 0 && pos <= 1);
			}
			assertEquals(0, c.getTickPosition(0), 1e-9);
			assertEquals(1, c.getTickPosition(c.getNumOfTicks() - 1), 1e-9);
		}
	}

	@Test
	public void singleValueAndEmptyRange() {
		assertEquals("4.5@0 4.6@0.1 4.7@0.2 4.8@0.3 4.9@0.4 5.0@0.5 5.1@0.6 5.2@0.7 5.3@0.8 5.4@0.9 5.5@1 e0", ticks(new XAxisCalculator(5, 5)));
		assertEquals("-1.0@0 -0.8@0.1 -0.6@0.2 -0.4@0.3 -0.2@0.4 0.0@0.5 0.2@0.6 0.4@0.7 0.6@0.8 0.8@0.9 1.0@1 e0", ticks(new XAxisCalculator(0, 0)));
		// A minimum above the maximum falls back to the axis of 0..1, with minimum 0 and scale 1.
		AxisCalculator empty = new ZAxisCalculator(Double.MAX_VALUE, -Double.MAX_VALUE);
		assertEquals(ticks(new ZAxisCalculator(0, 1)), ticks(empty));
		assertEquals("0.0@0 0.1@0.1 0.2@0.2 0.3@0.3 0.4@0.4 0.5@0.5 0.6@0.6 0.7@0.7 0.8@0.8 0.9@0.9 1.0@1 e0", ticks(empty));
		assertEquals(0, empty.getMinimumValue(), 0);
		assertEquals(1, empty.getScale(), 0);
	}
}
