/*
 * A modal dialog that lets the user build a new double-valued column from an expression over
 * existing columns, which are referred to as $1, $2 and so on. The constructor first builds the
 * content panel through init and createColumnsTable, then addPanel wraps it in a JOptionPane with
 * Add, Close and Help buttons and shows it. Add runs applyChanges, which reads the name, unit and
 * expression fields and passes them to the static addColumn. addColumn validates the name with
 * checkColNameValid, evaluates the expression with ColumnExprParser and appends the result to the
 * PlotData. Operator buttons and the column table write into the expression field through the
 * shared QueryExpressionListener.
 */
package ptolemy.plot;

import com.jvt.ext.ColumnException;
import com.jvt.utils.JVTUtil;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import ptolemy.gui.CloseListener;
import ptolemy.gui.Query;
import ptolemy.gui.QueryExpressionCaretListener;
import ptolemy.gui.QueryExpressionListener;
import ptolemy.gui.QueryListener;

import bravirix.voplot3d.plot.InternalDataAccess;

/**
 * This class provides dialog used to create new virtual columns in VOPlot
 * These virtual columns are constructed by entering expressions 
 * that use existing columns.
 *
 */
public class PlotTransformerDialog extends JDialog {

	/**
	 * The panel passed to _handleClosing; it is told about the close only if it implements
	 * CloseListener.
	 */
	public Component _contents;
	/**
	 * Label of the last option pressed, or "" when the pane's value was not a String.
	 */
	protected String _buttonPressed = "";
	private static final String[] _buttons = {"Add", "Close", "Help"};

	/**
	 * Makes sure the close listener is notified at most once, however many close paths run.
	 */
	private boolean _doneHandleClosing = false;
	private JOptionPane _optionPane;
	private JTextArea _messageArea;
	private InternalDataAccess _ida;
	private PlotData _pd = null;

	private Query _wideQuery;
	private JTable _table;
	private JScrollPane _scrollPane;
	private JPanel _transPanel;
	private JPanel _columnMetadata;
	private QueryExpressionListener _queryExpressionListener;

	private static final int MAX_COL_DIGITS = 3;

	/**
	 * These codes and the parser's error codes are used as indexes into errorMessages. Codes 3, 4
	 * and 5 have no named constant here.
	 */
	private static final short ERROR_NO_COL_NAME = 1;
	private static final short ERROR_COL_EXISTS = 2;
	private static final short ERROR_NO_DATA = 6;
	private static final short ERROR_LARGE_COL_NAME = 7;
	/**
	 * Index 0 is unused. The order of the entries must match the codes above and the parser's
	 * error codes, because each message is picked by its code.
	 */
	private static final String[] errorMessages =
	{
		"",
		"No Column name. Please enter a column name.",
		"Column name already exists. Please enter another name.",
		"No expression entered. Please enter an expression.",
		"Invalid column number. Please enter a correct expression.",
		"Exception while parsing expression. Please check that the expression is correct.",
		"No Data loaded in VOPlot",
		"Column name is too large. Please enter a name less than 15 characters."};
		/**
		 * The four arrays below run in parallel, one entry per calculator button. operators holds
		 * the text that is inserted, operatorsOnDialog holds the shorter button label, and the
		 * last two set optional tooltips. Each array must hold OPERATOR_FUNCTION_COUNT entries.
		 */
		private static final String[] operators = {"+", "-", "*", "/", "log", "ln", "sqrt", "pow", "dexp", "exp", "cos", "acos", "sin", "asin", "tan", "atan", "toradians", "todegrees"};
		private static final String[] operatorsOnDialog = {"+", "-", "*", "/", "log", "ln", "sqrt", "pow", "dexp", "exp", "cos", "acos", "sin", "asin", "tan", "atan", "torad", "todeg"};
		private static final boolean[] toolTipRequired = {false, false, false, false, true, true, false, false, true, true, false, false, false, false, false, false, true, true};
		private static final String[] toolTipText = {"", "", "", "", "Log to the base 10", "Natural Log", "", "", "10 raised to the value", "e raised to the value", "", "", "", "", "", "", "toradians", "todegrees"};
		/**
		 * The first OPERATOR_COUNT entries are the binary operators. They are inserted with a
		 * different flag from the functions that follow.
		 */
		private static final int OPERATOR_COUNT=4;
		private static final int OPERATOR_FUNCTION_COUNT = 18;
		/**
		 * Shown line by line when Help is pressed.
		 */
		private static final String[] availableFunctions =
		{
			" ",
			"Operators available for use in the Transformation Dialog Box    ",
			" ",
			"       ' + ',  ' - ',  ' * ',  ' / '  ",
			" ",
			"Functions available for use in the Transformation Dialog Box    ",
			" ",
			"       log(a)                          ln(a)",
			"       sqrt(a)                        pow(a,b)",
			"       dexp(a)                       exp(a)",
			"       cos(a)                         acos(a)",
			"       sin(a)                          asin(a)",
			"       tan(a)                          atan(a)",
			"       toradians(a)              todegrees(a)",
			" ",
			"For example, $1 + sin((3.14 * $2) / $2)",
			" "
		};

		public PlotTransformerDialog(Frame parent,
				InternalDataAccess ida) {
			// A modal dialog. init must run before addPanel, because addPanel uses _transPanel and
			// _wideQuery.
			super(parent, "Create new virtual columns", true);
			init(ida);

			// addPanel ends by showing this modal dialog, so the constructor does not return until
			// the dialog is hidden.
			addPanel(parent);

			pack();
		}

		private void addPanel(Frame parent) {
			JPanel dialogPanel = new JPanel();
			dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));
			dialogPanel.add(_transPanel);
			_contents = _transPanel;
			_wideQuery.requestFocus();

			// The options are Strings, so the pane's value becomes the label of the pressed
			// button. Add is the default.
			_optionPane = new JOptionPane(dialogPanel,
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null,
					_buttons, _buttons[0]);
			_optionPane.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					String prop = e.getPropertyName();

					// Reacts only to value changes on its own pane while the dialog is showing.
					if (isVisible() && (e.getSource() == _optionPane)
							&& (prop.equals(JOptionPane.VALUE_PROPERTY) ||
					 prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
						Object value = _optionPane.getValue();

						// Resetting the value below fires this listener again with
						// UNINITIALIZED_VALUE. This return ignores that echo.
						if (value == JOptionPane.UNINITIALIZED_VALUE) {
							return;
						}

						// Clearing the value lets the same button fire again on the next press,
						// because a property change is only reported when the value changes.
						_optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

						if (value instanceof String) {
							_buttonPressed = (String) value;
						} else {
							// Escape gives CLOSED_OPTION, which closes.
							_buttonPressed = "";
						}

						if (_buttons[0].equals(_buttonPressed)) {
							// A failed add keeps the dialog open with the entered text so the user
							// can correct it.
							if (applyChanges() == false) {
								return;
							}

							// After a successful add, the panel is rebuilt from scratch. This
							// clears the fields, refreshes the table and replaces
							// _queryExpressionListener, which the operator buttons read at click
							// time.
							_transPanel.removeAll();
							createColumnsTable();
							_transPanel.invalidate();
							_transPanel.validate();

						} else if (_buttons[2].equals(_buttonPressed)) //Help 	
						{
							JOptionPane.showMessageDialog(null, availableFunctions,
									"Help for creating new virtual columns", JOptionPane.INFORMATION_MESSAGE);
						} else {
							setVisible(false);
							_handleClosing();
						}
					}
				}
			});

			getContentPane().add(_optionPane);
			pack();
			setResizable(false);
			// Centres the dialog on the parent if there is one, otherwise on the screen.
			if (parent != null) {
				setLocationRelativeTo(parent);
			} else {
				Toolkit tk = Toolkit.getDefaultToolkit();
				setLocation((tk.getScreenSize().width - getSize().width) / 2,
						(tk.getScreenSize().height - getSize().height) / 2);
			}
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent we) {
					// Routes the window close button through the pane's value, so it takes the
					// same Close path as the button.
					_optionPane.setValue(_buttons[1]);
				}
			});
			setVisible(true);
		}

		/**
		 * <p> This method informs the component that it is closing and performs
		 * appropriate cleanup.</p>
		 */
		final void _handleClosing() {
			if (_contents instanceof CloseListener) {
				// The flag turns any repeated call into a no-op.
				if (!_doneHandleClosing) {
					_doneHandleClosing = true;
					((CloseListener) _contents).windowClosed(this, _buttonPressed);
				}
			}
		}

		/**
		 * Initialization of the dialog box for new column creation
		 * @param ida The access object to the plot data
		 */
		private void init(InternalDataAccess ida) {
			_ida = ida;
			// The PlotData is captured once here and reused by every rebuild of the table.
			_pd = ida.getPlotData();

			_transPanel = new JPanel();
			createColumnsTable();
		}

		private void createColumnsTable() {
			// A new Query is made on every build, so rebuilding discards whatever was typed.
			_wideQuery = new Query();
			_wideQuery.requestFocus();

			_wideQuery.requestFocus();
			_wideQuery.setTextWidth(20);
			_wideQuery.addLine("name", "Enter column name", "",
			"New column name");
			// The expression line is added with the extra true argument, which returns the
			// listener used to insert text into that field.
			_queryExpressionListener = _wideQuery.addLine("expr", "Enter expression", "",
			"Expression for the new Column (e.g ($1+$2)*$3)", true);
			_wideQuery.addLine("unit", "Enter unit", "", "Unit (e.g deg)");

			_wideQuery.addQueryListener(new QueryListener() {
				public void changed(String name) {
				}
			});

			// Keeps the listener's caret in step with the field, so inserted text lands at the
			// cursor.
			_wideQuery.addQueryCaretListener(new QueryExpressionCaretListener() {
				public void changed(String expr, int cursorLoc) {
					_queryExpressionListener.setCaretPosition(cursorLoc);
				}
			});

			// A failure while building the table is only printed. The operator panel and query
			// below are still added.
			try {
				// The table gets the same expression listener that the operator buttons write
				// through.
				_table = new PlotColumnTable(_pd, _queryExpressionListener);
				_table.setPreferredScrollableViewportSize(new Dimension(200, 160));
				_scrollPane = new JScrollPane(_table);
				_scrollPane.setRequestFocusEnabled(false);

				// Create the metadata panel.
				_columnMetadata = new JPanel(new BorderLayout());

				//Add Table Header
				JLabel columnHeader = new JLabel("Click on a row to choose a Column Id.");
				JVTUtil.usePlainFont(columnHeader);

				_columnMetadata.add(columnHeader, BorderLayout.NORTH);
				//Add blank spacer
				_columnMetadata.add(new JLabel(" "), BorderLayout.CENTER);
				_columnMetadata.add(_scrollPane, BorderLayout.SOUTH);
				TitledBorder title = new TitledBorder("Column Metadata");
				_columnMetadata.setBorder(title);

				_transPanel.setLayout(new BorderLayout());
				_transPanel.add(_columnMetadata, BorderLayout.NORTH);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			JPanel operatorPanel = createOperatorPanel();
			_transPanel.add(operatorPanel, BorderLayout.CENTER);
			_transPanel.add(_wideQuery, BorderLayout.SOUTH);

			JPanel addButtonP = new JPanel();
			// This panel replaces the query in the SOUTH slot. Adding the query to it then moves
			// the query inside, because a component can have only one parent.
			_transPanel.add(addButtonP, BorderLayout.SOUTH);
			addButtonP.add(_wideQuery);
		}

		/**
		 * Adds a new Column to the VOPlot Table,  with the calculated rows.
		 * The column is evaluated from the expression and updated
		 * as a PlotColumn object.
		 */

		public static boolean addColumn(InternalDataAccess ida, String colname, String unit, String expr) throws ColumnException {
			// External callers get a ColumnException for every failure. Interactive use shows an
			// error dialog and returns false instead.
			PlotData pd = ida.getPlotData();
			PlotColumn nPlotColumn = new PlotColumn();
			// A non-zero result is also the index of the message to report.
			int res = checkColNameValid(pd, colname);
			if (res > 0) {
				if (ida.isExternalApplication()) {
					throw new ColumnException(errorMessages[res]);
				} else {
					JOptionPane.showMessageDialog(null, errorMessages[res],"Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			// A null unit is stored as an empty string.
			if(null == unit)
				unit="";
			nPlotColumn.setUnit(unit);
			//ucd is neglected
			nPlotColumn.setName(colname);
			nPlotColumn.setDatatype("double");
			try {
				// A blank expression reports message 3. A null expression passes this check, then
				// throws at trim, and the generic catch below reports message 5.
				if (expr != null && expr.trim().length() <= 0) {
					if (ida.isExternalApplication()) {
						throw new ColumnException(errorMessages[ERROR_NO_COL_NAME + 2]);
					} else {
						JOptionPane.showMessageDialog(null, errorMessages[ERROR_NO_COL_NAME + 2],"Error", JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				expr = expr.trim();
				nPlotColumn.setExpression(expr);

				ColumnExprParser cep = new ColumnExprParser(pd);
				// parseAndEvaluate fills nPlotColumn with the computed values. On failure its
				// error code selects the message.
				if (!cep.parseAndEvaluate(expr, nPlotColumn)) {
					// error code 4: invalid column number
					if (cep.getErrorCode() == ColumnExprParser.ERROR_INVALID_COLUMN) {
						String col = cep.getColumnNumber();

						if (ida.isExternalApplication()) {
							throw new ColumnException(
									"Invalid column number : $" + col + ". Please check the expression.");
						} else {
							JOptionPane.showMessageDialog(null, 
									"Invalid column number : $" + col + ". Please check the expression.",
									"Error", JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
					if (ida.isExternalApplication()) {
						throw new ColumnException(errorMessages[cep.getErrorCode()]);
					} else {
						JOptionPane.showMessageDialog(null,
								errorMessages[cep.getErrorCode()],
								"Error", JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				// The column reaches the data only after name validation and evaluation have both
				// succeeded.
				nPlotColumn.setUserCreated(true);
				pd.addPlotColumn(nPlotColumn);
				ida.setPlotData(pd, false);
				if (!ida.isExternalApplication()) {
				    JOptionPane.showMessageDialog(null, 
								"Created column '" + nPlotColumn.getName() + "' successfully.",
								"Success", JOptionPane.INFORMATION_MESSAGE);
				}
				return true;
			} catch (ColumnException e) {
				throw e;
			} catch (Exception e) {
				if (ida.isExternalApplication()) {
					throw new ColumnException(errorMessages[5]);
				} else {
					JOptionPane.showMessageDialog(null, errorMessages[5],"Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		/*
		 * Wrapper around addColumn using the values entered in the query box
		 */
		private boolean applyChanges() {
			// The ColumnException is only printed, so val stays false and the dialog stays open.
			// The wait cursor is reset whatever addColumn returns.
			boolean val = false;
			JVTUtil.showWaitCursor(PlotTransformerDialog.this);
			try {
				val = addColumn(_ida,
						_wideQuery.getStringValue("name"),
						_wideQuery.getStringValue("unit"),
						_wideQuery.getStringValue("expr"));
			} catch (ColumnException e) {
				System.out.println(e);
			}
			JVTUtil.showDefaultCursor(PlotTransformerDialog.this);
			return val;
		}

		/**
		 * Prints the column data for 'debug' purposes.
		 */
		private void printColData(PlotColumn nPlotColumn) {
			Double[] col = nPlotColumn.getData();
			System.out.println(nPlotColumn.getName() + " data length = " + col.length);
			for (int i = 0; i < col.length; i++) {
				System.out.println(col[i].toString());
			}
			System.out.flush();
		}
		/**
		 * Checks whether the Column name is valid
		 * @param pd The plot data holding the existing columns
		 * @param inp String containing the column name
		 * @return ERROR_NO_DATA if no data is loaded
		 *         ERROR_NO_COL_NAME if no column name entered/ null object
		 *         ERROR_LARGE_COL_NAME if the column name is too long
		 *         ERROR_COL_EXISTS if a column name already exists
		 *         0 otherwise
		 */

		public static int checkColNameValid(PlotData pd, String inp) {
			// The checks run in this order: no data, blank name, length, duplicate. The length
			// check counts surrounding spaces, so 15 characters pass and 16 fail. Names are
			// compared exactly with each existing column, so "flux" does not clash with "Flux".
			if (null == pd) {
				return ERROR_NO_DATA;
			}
			if (null == inp || inp.trim().length() <= 0) {
				return ERROR_NO_COL_NAME;
			} else if (inp.length() > 15){
				return ERROR_LARGE_COL_NAME;
			} else {

				for (int i = 0; i < pd.getNumOfPlotColumns(); i++) {
					if (inp.equals(pd.getPlotColumn(i).getName())) {
						return ERROR_COL_EXISTS;
					}
				}
				return 0;
			}
		}

		private JPanel createOperatorPanel() {
			JPanel op = new JPanel();
			// The 3 by 6 grid has 18 cells, one for each of the OPERATOR_FUNCTION_COUNT buttons.
			op.setLayout(new GridLayout(3, 6));
			op.setBorder(new TitledBorder("Operator Calculator"));
			JButton buttons[] = new JButton[OPERATOR_FUNCTION_COUNT];

			for (int i = 0; i < OPERATOR_FUNCTION_COUNT; i++) {
				buttons[i] = new JButton(operatorsOnDialog[i]);
				// Each listener captures its own index i, so a click maps back to its entry in
				// operators.
				addOperatorListener(i, buttons[i]);
				op.add(buttons[i]);
				JVTUtil.usePlainFont(buttons[i]);
				if (toolTipRequired[i]) {
					buttons[i].setToolTipText(toolTipText[i]);
				}
			}
			return op;
		}

		//add a listener to the button
		private void addOperatorListener(final int i, JButton button) {
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					_operatorButtons_actionPerformed(e, i);
				}
			});
		}

		/**
		 * Add the operator to the global  query box
		 * @param e The event.
		 * @param i The index of the button pressed.
		 */
		private void _operatorButtons_actionPerformed(ActionEvent e, int i) {
			// The inserted text comes from operators, not from the label. For example, the "torad"
			// button inserts "toradians".
			String insertOp = operators[i];
			if (i < OPERATOR_COUNT) {
				_queryExpressionListener.changed(insertOp, true);
			}else{
				_queryExpressionListener.changed(insertOp, false); // for functions we dont keep $ and enclosing bracket automatic
			}
		}
	}
