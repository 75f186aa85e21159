/*
 * Evaluates expressions with ColumnExprParser over a PlotData of three columns and four rows,
 * where $n names column n counting from 1. Numeric expressions fill a PlotColumn and conditions
 * fill a PlotFilter with one boolean per row. column() and subset() assert that parsing succeeds
 * and return the filled data. Error code 4 marks a column number outside 1..3, with the number's
 * text kept. Error code 5 marks malformed expressions and expressions of the wrong kind for the
 * target.
 */
package ptolemy.plot;

import static org.junit.Assert.*;

import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

import java.util.Arrays;

import org.junit.Test;

public class ColumnExprParserTest {
	private final PlotData _pd = new PlotData();

	public ColumnExprParserTest() {
		// Only the fourth row of the first column is null.
		Double[][] cols = { { 10.0, 40.0, 50.0, null }, { 1.0, 200.0, 50.0, 5.0 },
				{ 0.0, 95.0, 1.0, 2.0 } };
		for (Double[] d : cols) {
			PlotColumn c = new PlotColumn();
			c.setData(d);
			_pd.addPlotColumn(c);
		}
	}

	private Double[] column(String expr) {
		PlotColumn c = new PlotColumn();
		assertTrue(expr, new ColumnExprParser(_pd).parseAndEvaluate(expr, c));
		return c.getData();
	}

	private String subset(String expr) {
		PlotFilter f = new PlotFilter();
		assertTrue(expr, new ColumnExprParser(_pd).parseAndEvaluate(expr, f));
		String s = "";
		for (boolean b : f.getData()) {
			s += b ? "1" : "0";
		}
		return s;
	}

	@Test
	public void arithmeticAndFunctions() {
		// Precedence, unary minus, number forms; null operands and undefined results give null.
		assertEquals(Arrays.asList(-9.0, -790.0, -10.0, null),
				Arrays.asList(column("-$1 + $2 * 2 / (1 + 1) - $3 * 1e1 + .5 * 0")));
		// Row 1 divides 0 by 0, which gives null; the others give ln(1) = 0.
		assertEquals(Arrays.asList(null, 0.0, 0.0, 0.0),
				Arrays.asList(column("ln($3 / $3)")));
		double[][] cases = { { Math.log10(40) + Math.log(40) + Math.sqrt(40), 0 },
				{ Math.pow(40, 2) + Math.pow(10, 2) + Math.exp(2), 1 },
				{ Math.cos(40) + Math.acos(0.5) + Math.sin(40) + Math.asin(0.5), 2 },
				{ Math.tan(40) + Math.atan(40) + Math.toRadians(40) + Math.toDegrees(40), 3 } };
		String[] exprs = { "log($1) + ln($1) + sqrt($1)", "pow($1, 2) + dexp(2) + exp(2)",
				"cos($1) + acos(0.5) + sin($1) + asin(0.5)",
				"tan($1) + atan($1) + toradians($1) + todegrees($1)" };
		for (double[] c : cases) {
			// Each sum is checked on the second row, where $1 is 40; per the expected value,
			// dexp(2) is 10 squared.
			assertEquals(exprs[(int) c[1]], c[0], column(exprs[(int) c[1]])[1], 1e-9);
		}
	}

	@Test
	public void conditions() {
		// Row 2 gives 40 > 30 and (200 < 100 or 95 >= 90), and row 3 gives 50 > 30 and 50 < 100.
		assertEquals("0110", subset("$1 > 30 && ($2 < 100 || $3 >= 90)"));
		// && binds tighter than ||, so only row 2 passes, through 95 >= 90.
		assertEquals("0100", subset("$3 >= 90 || $1 > 30 && $2 < 10"));
		// The ! applies to the whole comparison, so row 1 passes with !(10 > 30).
		assertEquals("1000", subset("! $1 > 30"));
		assertEquals("0010", subset("$1 == $2 && $1 != 1"));
		// Row 1 passes with 10 <= 10, and row 3 with 1 <= 1 and !(50 > 1e6).
		assertEquals("1010", subset("$1 <= 10 || $3 <= 1 && !($2 > 1e6)"));
		// A null operand leaves the row out whatever the rest says.
		assertEquals("1110", subset("$1 < 100 || $2 > 0"));
	}

	@Test
	public void errors() {
		// With three columns, $4, $0 and $12 all name no column.
		String[] bad = { "$4 + 1", "$0", "$1 + $12" };
		String[] numbers = { "4", "0", "12" };
		for (int i = 0; i < bad.length; i++) {
			ColumnExprParser p = new ColumnExprParser(_pd);
			assertFalse(p.parseAndEvaluate(bad[i], new PlotColumn()));
			assertEquals(4, p.getErrorCode());
			assertEquals(numbers[i], p.getColumnNumber());
		}
		String[] malformed = { "$1 +", "($1", "$1)", "$ 1", "$1 = 2", "$1 & $2", "foo($1)",
				"pow($1)", "sqrt $1", "1 < 2 < 3", "$1 $2", "1e", "" };
		for (String m : malformed) {
			ColumnExprParser p = new ColumnExprParser(_pd);
			assertFalse(m, p.parseAndEvaluate(m, new PlotColumn()));
			assertEquals(m, 5, p.getErrorCode());
		}
		// A column needs a number and a subset a condition.
		PlotColumn c = new PlotColumn();
		ColumnExprParser p = new ColumnExprParser(_pd);
		// A condition cannot fill a column; the parse fails with code 5 and leaves the column with
		// no data.
		assertFalse(p.parseAndEvaluate("$1 > 2", c));
		assertEquals(5, p.getErrorCode());
		assertEquals(0, c.getData().length);
		assertFalse(p.parseAndEvaluate("$1 + 2", new PlotFilter()));
		assertFalse(p.parseAndEvaluate("$1 > 2 + ($2 < 3)", new PlotFilter()));
		// A subset rejects a bare number, a comparison nested in arithmetic, and ! applied to a
		// column.
		assertFalse(p.parseAndEvaluate("!$1 && $2 > 1", new PlotFilter()));
		assertEquals(5, p.getErrorCode());
	}
}
