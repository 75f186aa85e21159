package ptolemy.plot;

import com.jvt.ext.FilterException;
import com.jvt.utils.JVTUtil;
import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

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
import java.util.Vector;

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
 * The PlotFilterDialog displays the dialog for creating data subsets.
 */
public class PlotFilterDialog extends JDialog {
    /** The contents of this window. */
    public Component _contents;

    /**
     * The button label that was clicked to close this dialog.
     */
    protected String _buttonPressed = "";

    /**
     * The listener checks index 0 for "Add" and index 2 for "Help", and treats any other value as
     * close, so this order must be kept.
     */
    private static final String[] _buttons = { "Add", "Close", "Help"
    };

    /**
     * Indicator of whether we've already handled the closing of this dialog.
     */
    private boolean _doneHandleClosing = false;

    private JOptionPane _optionPane;

    private JTextArea _messageArea;

    private InternalDataAccess _ida;

    private PlotData _pd = null;

    /** The query holding the filter name and expression. */
    private Query _wideQuery;

    private JTable _colTable;

    private JTable _filterTable;

    private JScrollPane _scrollPaneCol;

    private JScrollPane _scrollPaneFilter;

    /** The panel holding the contents of the dialog. */
    private JPanel _transPanel;

    /** The panel for column metadata. */
    private JPanel _columnMetadata;

    /**
     * The listener used for QueryExpression which helps the
     * operation button and the columns to write to the expression.
     */
    private QueryExpressionListener _queryExpressionListener;

    /**
     * Entries 0 to 12 of operators ("+" through "!") are infix operators and are inserted with
     * spaces around them. Entries from 13 on are functions and are inserted without spaces.
     */
    private static final int OPERATOR_COUNT = 13;

    /**
     * Must equal the length of operators, operatorsOnDialog, toolTipRequired and toolTipText.
     * These four arrays are parallel, indexed by button number, so an entry added to one must be
     * added at the same position in all four.
     */
    private static final int OPERATOR_FUNCTION_COUNT = 27;

    /**
     * The operator symbols inserted into the expression.
     */
    private static final String[] operators = { "+", "-", "*", "/", "<", "<=",
            ">", ">=", "==", "!=", "&&", "||", "!", "log", "ln", "sqrt",
            "pow", "dexp", "exp", "cos", "acos", "sin", "asin", "tan", "atan",
            "toradians", "todegrees" };

    /**
     * The operator labels shown on the buttons.
     */
    private static final String[] operatorsOnDialog = { "+", "-", "*", "/",
            "<", "<=", ">", ">=", "==", "!=", "&&", "||", "!", "log", "ln",
            "sqrt", "pow", "dexp", "exp", "cos", "acos", "sin", "asin", "tan",
            "atan", "torad", "todeg" };

    private static final boolean toolTipRequired[] = { false, false, false,
            false, false, false, false, false, false, false, false, false,
            false, true, true, false, false, true, true, false, false, false,
            false, false, false, true, true };

    private static final String toolTipText[] = { "", "", "", "", "", "", "",
            "", "", "", "", "", "", "Log to the base 10", "Natural Log", "",
            "", "10 raised to the value", "e raised to the value", "", "", "",
            "", "", "", "toradians", "todegrees" };

    private static final String[] availableFunctions = {
            " ",
            "Operators available for use in the Create new data subsets Dialog Box    ",
            " ",
            "       ' + ' ,  ' - ',  ' * ',  ' / ' , ' < ', ' <= ', ' > ', ' >= ', ' == '(EQUAL TO),",
            "' != ' (NOT EQUAL TO), ' && ' (AND), ' || ' (OR), ' ! ' (NOT EQUAL TO)                 ",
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
            "For example, $1 > 30 && ($2 < 100 || $3 >= 90) ",
            " " };

    /**
     * The error message for filter creation errors.
     */

    public static final String[] errorMessages = {
            "",
            "No filter name. Please enter a filter name.",
            "Filter name already exists. Please enter another name.",
            "No expression entered. Please enter an expression.",
            "Invalid column number. Please enter a correct expression.",
            "Exception while parsing expression. Please check that the "
                    + "expression is correct.",
            "Please enter another filter name.",
            "No Data loaded in VOPlot.",
            "Filter name is too large. Please enter a name less than 15 characters." };

    /**
     * Create a modal dialog with the specified parent frame for creating
     * data subsets.
     *
     * @param parent
     *            The parent of this dialog box.
     * @param ida
     *            The Internal Data Access Class.
     */
    public PlotFilterDialog(Frame parent, InternalDataAccess ida) {
        super(parent, "Create new data subsets ", true);
        init(ida);
        // The dialog is modal, so addPanel, which calls setVisible(true), returns only after the
        // dialog has been hidden.
        addPanel(parent);
        _wideQuery.requestFocus();
        pack();
    }

    /**
     * Add the panel to the frame.
     */
    private void addPanel(Frame parent) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(_transPanel);

        // _handleClosing notifies _contents only when it implements CloseListener.
        _contents = _transPanel;
        _wideQuery.requestFocus();

        _optionPane = new JOptionPane(panel,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_OPTION, null, _buttons,
                _buttons[0]);

        // Respond to option pane changes.
        _optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();

                /*
                 * The dialog must be visible and an action must have taken
                 * place.
                 */
                if (isVisible()
                        && (e.getSource() == _optionPane)
                        && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
                                .equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                    Object value = _optionPane.getValue();

                    /*
                     * Reset the JOptionPane's value. If you don't do this, then
                     * if the user presses the same button next time, no event
                     * will be fired from the JOptionPane.
                     */
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        // Our own setValue below fires another VALUE_PROPERTY change carrying
                        // UNINITIALIZED_VALUE. This return ignores that echo so it is not handled
                        // as a button press.
                        return;
                    }

                    _optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    if (value instanceof String) {
                        _buttonPressed = (String) value;
                    } else {
                        // Escape gives CLOSED_OPTION, which closes.
                        _buttonPressed = "";
                    }

                    if (_buttons[0].equals(_buttonPressed)) {
                        // Check the data entered. If ok, then clear the
                        // panel and render it again.
                        if (!applyChanges()) {
                            // On a rejected filter the panel is left as is, so the user can
                            // correct the name or expression.
                            return;
                        }

                        // Clear and re-render the panel.
                        _transPanel.removeAll();
                        // This rebuilds _wideQuery, so the name and expression fields come back
                        // empty, and the filter table is rebuilt with the new subset. removeAll
                        // must come first because createFiltersTable adds its panes to _transPanel
                        // again.
                        createFiltersTable();
                        // The children of a displayed container changed, so layout has to be
                        // redone.
                        _transPanel.invalidate();
                        _transPanel.validate();
                    } else if (_buttons[2].equals(_buttonPressed)) {
                        // Display help for creating data subsets.
                        JOptionPane.showMessageDialog(null, availableFunctions,
                                "Help for creating data subsets",
                                JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        // User closed the dialog
                        setVisible(false);
                        // Hiding a modal dialog lets the blocked setVisible(true) call return.
                        _handleClosing();
                    }
                }
            }
        });

        getContentPane().add(_optionPane);

        // The dialog must be packed before its size is read for centering.
        pack();
        setResizable(false);

        if (parent != null) {
            setLocationRelativeTo(parent);
        } else {
            // Centre on the screen. For example, a 1920 pixel wide screen and a 600 pixel wide
            // dialog give x = 660.
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            setLocation((toolkit.getScreenSize().width - getSize().width) / 2,
                    (toolkit.getScreenSize().height - getSize().height) / 2);
        }

        // The window listener below also runs on the "X" button. _doneHandleClosing keeps the
        // close notification to one call.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // When the "X" on the window is clicked, handle the closing
        // in the normal way.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent winEvent) {
                _handleClosing();
            }
        });

        // Make the dialog visible.
        setVisible(true);
    }

    /**
     * Notifies at most once per dialog, whichever way it is closed.
     */
    final void _handleClosing() {
        if (_contents instanceof CloseListener && !_doneHandleClosing) {
            _doneHandleClosing = true;
            ((CloseListener) _contents).windowClosed(this, _buttonPressed);
        }
    }

    /**
     * Initialize the dialog. It reads the plotData from parent
     *
     * @param ida
     *            The Internal Data Access Class.
     */
    private void init(InternalDataAccess ida) {
        _ida = ida;
        _pd = ida.getPlotData();
        _transPanel = new JPanel();
        // createFiltersTable reads _pd and adds to _transPanel, so both must be set first.
        createFiltersTable();
    }

    /**
     * Create the table displaying the columns that the user can select to
     * build the expression, the operator buttons, the table of existing
     * filters and the text boxes for the new filter's name and expression.
     */
    private void createFiltersTable() {
        try {
            // create expression text box
            _wideQuery = new Query();
            _wideQuery.setTextWidth(20);
            // The keys "name" and "expr" are read back in applyChanges.
            _wideQuery.addLine("name", "Enter data subset name", "");
            _queryExpressionListener = _wideQuery.addLine("expr",
                    "Enter expression", "", "Expression for the new Filter "
                            + "(e.g $1 > 10)", true);

            _wideQuery.addQueryListener(new QueryListener() {
                public void changed(String name) {
                }
            });
            // Forwards the caret position so that operators and columns are inserted where the
            // caret is in the expression field.
            _wideQuery.addQueryCaretListener(new QueryExpressionCaretListener() {
                public void changed(String name, int caret) {
                    _queryExpressionListener.setCaretPosition(caret);
                }
            });

            _wideQuery.requestFocus();

            // create my own table
            _colTable = new PlotColumnTable(_pd, _queryExpressionListener);
            _colTable
                    .setPreferredScrollableViewportSize(new Dimension(200, 160));
            _scrollPaneCol = new JScrollPane(_colTable);
            _scrollPaneCol.setRequestFocusEnabled(false);

            _columnMetadata = new JPanel(new BorderLayout());
            JLabel _caption = new JLabel("Click on a row to choose a "
                    + "Column Id.");
            JVTUtil.usePlainFont(_caption);
            _columnMetadata.add(_caption, BorderLayout.NORTH);
            _columnMetadata.add(new JLabel(" "), BorderLayout.CENTER);
            _columnMetadata.add(_scrollPaneCol, BorderLayout.SOUTH);

            TitledBorder titled = new TitledBorder("Column Metadata");
            _columnMetadata.setBorder(titled);

            // Create the available filters table
            Vector tableColumnNames = new Vector();
            String[] items = new String[_pd.getNumOfFilters() + 1];

            tableColumnNames.add("Data Subset Name");
            tableColumnNames.add("Condition");

            items[0] = "None";

            Vector filterData = new Vector();
            Vector filterRow1 = new Vector();
            // "None" is always the first row. checkFilterNameValid rejects it as a new filter
            // name.
            filterRow1.add("None");
            filterRow1.add("");
            filterData.add(filterRow1);

            for (int i = 0; i < _pd.getNumOfFilters(); i++) {
                Vector filterRow = new Vector();
                PlotFilter pFilter = _pd.getPlotFilter(i);
                filterRow.add(pFilter.getName());
                items[i + 1] = pFilter.getName();
                filterRow.add(pFilter.getExpression());

                filterData.add(filterRow);
            }

            _filterTable = new JTable(filterData, tableColumnNames);
            _filterTable
                    .setPreferredScrollableViewportSize(new Dimension(150, 100));
            _scrollPaneFilter = new JScrollPane(_filterTable);
            _scrollPaneFilter.setRequestFocusEnabled(false);
            _scrollPaneFilter.setBorder(new TitledBorder("Filter(s)"));

            // create operator panel
            JPanel operatorPanel = createOperatorPanel();

            JPanel centerPane = new JPanel();
            centerPane.setLayout(new BorderLayout());
            centerPane.add(_columnMetadata, BorderLayout.NORTH);
            centerPane.add(operatorPanel, BorderLayout.SOUTH);
            _transPanel.setLayout(new BorderLayout());
            _transPanel.add(centerPane, BorderLayout.NORTH);

            // The query goes into its own panel.
            JPanel panel = new JPanel();
            panel.add(_wideQuery);

            JPanel filterPane = new JPanel();
            filterPane.setLayout(new BorderLayout());
            filterPane.add(_scrollPaneFilter, BorderLayout.NORTH);

            filterPane.add(panel, BorderLayout.SOUTH);

            // add the filters and the query to the _transPanel
            _transPanel.add(filterPane, BorderLayout.SOUTH);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Add the Filter.
     *
     * @param ida
     *            The Data Access Class
     * @param filterName
     *            The Filter name
     * @param filterExpression
     *            The Filter Expression.
     * @exception FilterException
     *                if the filter name or expression is not valid.
     */
    public static boolean addFilter(InternalDataAccess ida, String filterName,
            String filterExpression) throws FilterException {
        // If ida reports an external application, errors are thrown as FilterException. Otherwise
        // they are shown in a message dialog and false is returned.
        PlotFilter pFilter = new PlotFilter();

        // Any code above 0 is an index into errorMessages.
        int error = checkFilterNameValid(ida, filterName);
        if (error > 0) {
            if (ida.isExternalApplication()) {
                throw new FilterException(errorMessages[error]);
            }

            JOptionPane.showMessageDialog(null, errorMessages[error], "Error",
                    JOptionPane.ERROR_MESSAGE);

            return false;
        }

        pFilter.setName(filterName);

        try {
            // A null, empty or whitespace-only expression gets message 3.
            if ((filterExpression == null)
                    || (filterExpression.trim().length() <= 0)) {
                if (ida.isExternalApplication()) {
                    throw new FilterException(errorMessages[3]);
                }

                JOptionPane.showMessageDialog(null, errorMessages[3], "Error",
                        JOptionPane.ERROR_MESSAGE);

                return false;
            }

            // The expression is stored trimmed: "  $1 > 10 " becomes "$1 > 10".
            String trimEx = filterExpression.trim();
            pFilter.setExpression(trimEx);

            PlotData pData = ida.getPlotData();
            ColumnExprParser colExprParser = new ColumnExprParser(pData);

            if (!colExprParser.parseAndEvaluate(trimEx, pFilter)) {
                // Code 4 gets a message naming the column, for example "Invalid column number :
                // $7.". Every other code indexes errorMessages directly, so parser codes must
                // match those indices.
                if (colExprParser.getErrorCode() == ColumnExprParser.ERROR_INVALID_COLUMN) { // Invalid column
                    String number = colExprParser.getColumnNumber();

                    if (ida.isExternalApplication()) {
                        throw new FilterException(
                                "Invalid column number : $"
                                        + number
                                        + ". Please check the expression.");
                    }

                    JOptionPane.showMessageDialog(
                            null,
                            "Invalid column number : $"
                                    + number
                                    + ". Please check the expression.",
                            "Error", JOptionPane.ERROR_MESSAGE);

                    return false;
                } else {
                    if (ida.isExternalApplication()) {
                        throw new FilterException(
                                errorMessages[(colExprParser.getErrorCode())]);
                    }

                    JOptionPane.showMessageDialog(
                            null,
                            errorMessages[(colExprParser.getErrorCode())],
                            "Error", JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }

            // The filter is added to the plot data only after the expression has parsed and
            // evaluated successfully.
            pFilter.setUserCreated(true);
            pData.addPlotFilter(pFilter);

            ida.setPlotData(pData, true);

            if (!ida.isExternalApplication()) {
                JOptionPane.showMessageDialog(null, "Created data subset '"
                        + pFilter.getName() + "' successfully.", "Success",
                        JOptionPane.INFORMATION_MESSAGE);
            }

            return true;
        } catch (FilterException fExc) {
            throw fExc;
        } catch (Exception pExc) {
            if (ida.isExternalApplication()) {
                throw new FilterException(errorMessages[5]);
            }

            JOptionPane.showMessageDialog(null, errorMessages[5], "Error",
                    JOptionPane.ERROR_MESSAGE);

            pExc.printStackTrace();

            return false;
        }
    }

    /**
     * Add the filter entered in the dialog. The filter name and expression
     * are validated first. Returns true if the filter was added.
     */
    private boolean applyChanges() {
        JVTUtil.showWaitCursor(this);

        boolean added = false;

        try {
            added = addFilter(_ida, _wideQuery.getStringValue("name"),
                    _wideQuery.getStringValue("expr"));
        } catch (FilterException exc) {
            // A FilterException is only printed here, so applyChanges returns false and the cursor
            // reset below is still reached.
            System.out.println(exc);
        }

        JVTUtil.showDefaultCursor(this);

        return added;
    }

    /**
     * Check if the filter name is valid and does not exist yet.
     *
     * @param ida
     *            The Internal Data Access
     * @param filterName
     *            The filter Name.
     * @return 0 if the name is valid, otherwise the index of the error message.
     */
    public static int checkFilterNameValid(InternalDataAccess ida,
            String filterName) {
        // The order of checks decides which message appears: no data (7), blank name (1), too long
        // (8), duplicate (2), reserved "None" (6).
        if (null == ida.getPlotData()) {
            return (7);
        }

        if ((null == filterName) || (filterName.trim().length() <= 0)) {
            return (1);
        }

        // Does not allow filter name to be more than 15 chars.
        if (filterName.length() > 15) {
            // The untrimmed length is used: a 15-character name is accepted and a 16-character
            // name is rejected.
            return (8);
        }

        PlotData pData = ida.getPlotData();

        for (int i = 0; i < pData.getNumOfFilters(); i++) {
            // The comparison ignores case, so "Bright" clashes with an existing "bright".
            if (filterName.equalsIgnoreCase(pData.getPlotFilter(i).getName())) {
                return (2);
            }
        }

        // "None" is reserved for the no-subset row in any case, for example "NONE".
        if ("None".equalsIgnoreCase(filterName)) {
            return (6);
        }

        return (0);
    }

    /**
     * Create the Operator Panel which looks something like +-/*< <= ...
     * symbols.
     */
    private JPanel createOperatorPanel() {
        JPanel arithemticPanel = new JPanel();
        // 3 rows of 9 give the 27 cells needed for OPERATOR_FUNCTION_COUNT buttons.
        arithemticPanel.setLayout(new GridLayout(3, 9));
        arithemticPanel.setBorder(new TitledBorder("Operator Calculator"));

        // One button for each entry of operatorsOnDialog.
        JButton[] buttons = new JButton[OPERATOR_FUNCTION_COUNT];

        for (int i = 0; i < OPERATOR_FUNCTION_COUNT; i++) {
            buttons[i] = new JButton(operatorsOnDialog[i]);
            addOperatorListener(i, buttons[i]);
            arithemticPanel.add(buttons[i]);
            JVTUtil.usePlainFont(buttons[i]);

            if (toolTipRequired[i]) {
                buttons[i].setToolTipText(toolTipText[i]);
            }
        }

        return arithemticPanel;
    }

    /**
     * A separate method gives each listener its own final copy of the button index. The loop
     * counter in createOperatorPanel is not final, so it cannot be captured directly.
     */
    private void addOperatorListener(final int i, final JButton b) {
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _operatorButtons_actionPerformed(e, i);
            }
        });
    }

    private void _operatorButtons_actionPerformed(ActionEvent e, int num) {
        // The inserted text can differ from the button label: the "torad" button inserts
        // "toradians".
        String op = operators[num]; //get the actual operator

        if (num < OPERATOR_COUNT) {
            // it is an operator
            _queryExpressionListener.changed(op, true);
        } else {
            // it is a function. Function can be concatenated to the earlier column or
            // function; so do not add a space before and after the operator.
            _queryExpressionListener.changed(op, false);
        }
    }
}
