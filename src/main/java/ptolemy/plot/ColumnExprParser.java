package ptolemy.plot;

import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

/**
 * Parses the expression of a new column or data subset and computes it for
 * every row of the plot data.
 * <p>
 * The language, from the loosest binding to the tightest:
 * <pre>
 *   or      := and ( "||" and )*
 *   and     := not ( "&&" not )*
 *   not     := "!" not | compare
 *   compare := sum [ ( "<" | "<=" | ">" | ">=" | "==" | "!=" ) sum ]
 *   sum     := product ( ( "+" | "-" ) product )*
 *   product := unary ( ( "*" | "/" ) unary )*
 *   unary   := "-" unary | primary
 *   primary := number | "$" n | "(" or ")" | function "(" sum [ "," sum ] ")"
 * </pre>
 * $n is the n-th column of the plot data, counted from 1. "!" binds looser
 * than a comparison, so "! $1 > 2" is "!($1 > 2)". Conditions and numbers do
 * not mix: a column needs a number, a subset a condition. The functions are
 * log (base 10), ln, sqrt, pow(a, b), dexp (10 to the power), exp, cos, acos,
 * sin, asin, tan, atan, toradians and todegrees.
 */
public class ColumnExprParser {
	/** The error code of a $n that names no column. */
	public static final int ERROR_INVALID_COLUMN = 4;

	/** The error code of any other fault of the expression. */
	public static final int ERROR_PARSE = 5;

	private static final String[] _functions = { "log", "ln", "sqrt", "pow",
			"dexp", "exp", "cos", "acos", "sin", "asin", "tan", "atan",
			"toradians", "todegrees" };

	private PlotData _pd;

	private int _errorCode = 0;

	/** The n of the last $n that named no column, as written. */
	private String _columnNumber = "";

	/** The expression being parsed and the position of the next character. */
	private String _expr;

	private int _pos;

	public ColumnExprParser(PlotData pd) {
		_pd = pd;
	}

	/**
	 * Compute the column's values from the expression: a value per row, null
	 * where an operand is null or the result is not a finite number.
	 *
	 * @return False, with the error code set, if the expression is faulty.
	 */
	public boolean parseAndEvaluate(String expr, PlotColumn column) {
		Node node = _parse(expr, false);
		if (node == null) {
			return false;
		}
		Double[] data = new Double[_pd.getNumOfRows()];
		for (int row = 0; row < data.length; row++) {
			Double value = node.eval(row);
			if (value != null && !Double.isNaN(value.doubleValue())
					&& !Double.isInfinite(value.doubleValue())) {
				data[row] = value;
			}
		}
		column.setData(data);
		return true;
	}

	/**
	 * Compute which rows the subset holds: true where the condition holds,
	 * false where it does not or an operand is null.
	 *
	 * @return False, with the error code set, if the expression is faulty.
	 */
	public boolean parseAndEvaluate(String expr, PlotFilter filter) {
		Node node = _parse(expr, true);
		if (node == null) {
			return false;
		}
		boolean[] data = new boolean[_pd.getNumOfRows()];
		for (int row = 0; row < data.length; row++) {
			Double value = node.eval(row);
			data[row] = (value != null) && (value.doubleValue() != 0);
		}
		filter.setData(data);
		return true;
	}

	/**
	 * @return 0 after a success, ERROR_INVALID_COLUMN or ERROR_PARSE after a
	 *         failure.
	 */
	public int getErrorCode() {
		return _errorCode;
	}

	/**
	 * @return The n of the $n that named no column, without the "$".
	 */
	public String getColumnNumber() {
		return _columnNumber;
	}

	///////////////////////////////////////////////////////////////////
	////                         parsing                           ////

	/**
	 * Parse the whole expression. Returns null and sets the error code on a
	 * fault, or when the result is not of the kind asked for.
	 */
	private Node _parse(String expr, boolean condition) {
		_expr = expr;
		_pos = 0;
		_errorCode = 0;
		try {
			Node node = _or();
			_skipSpaces();
			if (_pos < _expr.length() || node._condition != condition) {
				throw new ParseException(ERROR_PARSE);
			}
			return node;
		} catch (ParseException e) {
			_errorCode = e._code;
			return null;
		}
	}

	private Node _or() throws ParseException {
		Node left = _and();
		while (_accept("||")) {
			left = new Operation("||", _condition(left), _condition(_and()));
		}
		return left;
	}

	private Node _and() throws ParseException {
		Node left = _not();
		while (_accept("&&")) {
			left = new Operation("&&", _condition(left), _condition(_not()));
		}
		return left;
	}

	private Node _not() throws ParseException {
		// "!=" is an operator of its own, not a "!" before "=".
		if (!_peek("!=") && _accept("!")) {
			return new Operation("!", null, _condition(_not()));
		}
		return _compare();
	}

	private Node _compare() throws ParseException {
		Node left = _sum();
		String[] ops = { "<=", ">=", "==", "!=", "<", ">" };
		for (int i = 0; i < ops.length; i++) {
			if (_accept(ops[i])) {
				return new Operation(ops[i], _number(left), _number(_sum()));
			}
		}
		return left;
	}

	private Node _sum() throws ParseException {
		Node left = _product();
		while (true) {
			if (_accept("+")) {
				left = new Operation("+", _number(left), _number(_product()));
			} else if (_accept("-")) {
				left = new Operation("-", _number(left), _number(_product()));
			} else {
				return left;
			}
		}
	}

	private Node _product() throws ParseException {
		Node left = _unary();
		while (true) {
			if (_accept("*")) {
				left = new Operation("*", _number(left), _number(_unary()));
			} else if (_accept("/")) {
				left = new Operation("/", _number(left), _number(_unary()));
			} else {
				return left;
			}
		}
	}

	private Node _unary() throws ParseException {
		if (_accept("-")) {
			return new Operation("neg", null, _number(_unary()));
		}
		return _primary();
	}

	private Node _primary() throws ParseException {
		_skipSpaces();
		if (_accept("(")) {
			Node node = _or();
			_expect(")");
			return node;
		}
		if (_accept("$")) {
			String digits = _scan("0123456789");
			if (digits.length() == 0) {
				throw new ParseException(ERROR_PARSE);
			}
			int n;
			try {
				n = Integer.parseInt(digits);
			} catch (NumberFormatException e) {
				n = 0;
			}
			if (n < 1 || n > _pd.getNumOfPlotColumns()) {
				_columnNumber = digits;
				throw new ParseException(ERROR_INVALID_COLUMN);
			}
			return new ColumnNode(_pd.getPlotColumn(n - 1).getData());
		}
		if (_pos < _expr.length()
				&& (Character.isDigit(_expr.charAt(_pos)) || _expr.charAt(_pos) == '.')) {
			return _numberLiteral();
		}
		String word = _scan("abcdefghijklmnopqrstuvwxyz");
		for (int i = 0; i < _functions.length; i++) {
			if (_functions[i].equals(word)) {
				_expect("(");
				Node arg = _number(_sum());
				Node arg2 = null;
				if (word.equals("pow")) {
					_expect(",");
					arg2 = _number(_sum());
				}
				_expect(")");
				return new Operation(word, arg, arg2);
			}
		}
		throw new ParseException(ERROR_PARSE);
	}

	/** A number such as 12, 3.5, .5 or 1.2e-3. */
	private Node _numberLiteral() throws ParseException {
		int start = _pos;
		_scan("0123456789");
		if (_pos < _expr.length() && _expr.charAt(_pos) == '.') {
			_pos++;
			_scan("0123456789");
		}
		if (_pos < _expr.length() && "eE".indexOf(_expr.charAt(_pos)) >= 0) {
			_pos++;
			if (_pos < _expr.length() && "+-".indexOf(_expr.charAt(_pos)) >= 0) {
				_pos++;
			}
			if (_scan("0123456789").length() == 0) {
				throw new ParseException(ERROR_PARSE);
			}
		}
		try {
			return new ConstantNode(Double.valueOf(_expr.substring(start, _pos)));
		} catch (NumberFormatException e) {
			throw new ParseException(ERROR_PARSE);
		}
	}

	private Node _number(Node node) throws ParseException {
		if (node._condition) {
			throw new ParseException(ERROR_PARSE);
		}
		return node;
	}

	private Node _condition(Node node) throws ParseException {
		if (!node._condition) {
			throw new ParseException(ERROR_PARSE);
		}
		return node;
	}

	private void _skipSpaces() {
		while (_pos < _expr.length() && Character.isWhitespace(_expr.charAt(_pos))) {
			_pos++;
		}
	}

	private boolean _peek(String token) {
		_skipSpaces();
		return _expr.startsWith(token, _pos);
	}

	/** Move past the token if it comes next. */
	private boolean _accept(String token) {
		if (_peek(token)) {
			_pos += token.length();
			return true;
		}
		return false;
	}

	private void _expect(String token) throws ParseException {
		if (!_accept(token)) {
			throw new ParseException(ERROR_PARSE);
		}
	}

	/** Move past the characters of the set that come next and return them. */
	private String _scan(String set) {
		int start = _pos;
		while (_pos < _expr.length() && set.indexOf(_expr.charAt(_pos)) >= 0) {
			_pos++;
		}
		return _expr.substring(start, _pos);
	}

	///////////////////////////////////////////////////////////////////
	////                      expression tree                      ////

	private static class ParseException extends Exception {
		int _code;

		ParseException(int code) {
			_code = code;
		}
	}

	/**
	 * A part of the expression. A condition evaluates to 1 for true and 0 for
	 * false; any node evaluates to null where an operand is null.
	 */
	private abstract static class Node {
		boolean _condition = false;

		abstract Double eval(int row);
	}

	private static class ConstantNode extends Node {
		Double _value;

		ConstantNode(Double value) {
			_value = value;
		}

		Double eval(int row) {
			return _value;
		}
	}

	private static class ColumnNode extends Node {
		Double[] _data;

		ColumnNode(Double[] data) {
			_data = data;
		}

		Double eval(int row) {
			return _data[row];
		}
	}

	/** An operator or function of one or two operands. */
	private static class Operation extends Node {
		String _op;

		Node _left, _right;

		Operation(String op, Node left, Node right) {
			_op = op;
			_left = left;
			_right = right;
			_condition = " < <= > >= == != && || ! ".indexOf(" " + op + " ") >= 0;
		}

		Double eval(int row) {
			Double l = null, r = null;
			if (_left != null && (l = _left.eval(row)) == null) {
				return null;
			}
			if (_right != null && (r = _right.eval(row)) == null) {
				return null;
			}
			double a = (l == null) ? 0 : l.doubleValue();
			double b = (r == null) ? 0 : r.doubleValue();
			double v;
			if (_op.equals("+")) v = a + b;
			else if (_op.equals("-")) v = a - b;
			else if (_op.equals("*")) v = a * b;
			else if (_op.equals("/")) v = a / b;
			else if (_op.equals("neg")) v = -b;
			else if (_op.equals("<")) v = (a < b) ? 1 : 0;
			else if (_op.equals("<=")) v = (a <= b) ? 1 : 0;
			else if (_op.equals(">")) v = (a > b) ? 1 : 0;
			else if (_op.equals(">=")) v = (a >= b) ? 1 : 0;
			else if (_op.equals("==")) v = (a == b) ? 1 : 0;
			else if (_op.equals("!=")) v = (a != b) ? 1 : 0;
			else if (_op.equals("&&")) v = (a != 0 && b != 0) ? 1 : 0;
			else if (_op.equals("||")) v = (a != 0 || b != 0) ? 1 : 0;
			else if (_op.equals("!")) v = (b == 0) ? 1 : 0;
			else if (_op.equals("log")) v = Math.log10(a);
			else if (_op.equals("ln")) v = Math.log(a);
			else if (_op.equals("sqrt")) v = Math.sqrt(a);
			else if (_op.equals("pow")) v = Math.pow(a, b);
			else if (_op.equals("dexp")) v = Math.pow(10, a);
			else if (_op.equals("exp")) v = Math.exp(a);
			else if (_op.equals("cos")) v = Math.cos(a);
			else if (_op.equals("acos")) v = Math.acos(a);
			else if (_op.equals("sin")) v = Math.sin(a);
			else if (_op.equals("asin")) v = Math.asin(a);
			else if (_op.equals("tan")) v = Math.tan(a);
			else if (_op.equals("atan")) v = Math.atan(a);
			else if (_op.equals("toradians")) v = Math.toRadians(a);
			else v = Math.toDegrees(a); // todegrees
			return Double.valueOf(v);
		}
	}
}
