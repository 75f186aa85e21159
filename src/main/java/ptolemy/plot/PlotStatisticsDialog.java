/*
 * Shows a modal two-tab dialog that computes descriptive statistics and correlations for columns
 * chosen from the data behind a plot, read through InternalDataAccess. The constructor builds both
 * tabs in init and wraps them in a JOptionPane in addPanel. It then runs apply once and blocks in
 * setVisible until the dialog is hidden. Each Calculate or Box Plot press calls apply. apply reads
 * the axis ranges and the combo selections, then calls fillArrays, which rebuilds the
 * single-column, pair and triple arrays through filter1, filter2 or filter3. It then writes
 * StatsCalculator results into the Query rows and text fields. If the data source's simple class
 * name is VOPlot3DApplet, the basic tab gets Z controls, the data-scope radio buttons are left out
 * and fillArrays uses only filter1.
 */
package ptolemy.plot;

import cern.colt.list.DoubleArrayList;
import cern.jet.stat.Descriptive;

import com.jvt.statistics.StatsCalculator;
import com.jvt.utils.JVTUtil;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import ptolemy.gui.CloseListener;
import ptolemy.gui.Query;

import bravirix.voplot3d.plot.InternalDataAccess;

/**
   This dialog box allows the user to choose x, y and z columns and the result fields
   against which he wants to display the statistics.
   
*/
public class PlotStatisticsDialog extends JDialog {
    
    /**
     * Component handed to _handleClosing; addPanel sets it to the tabbed pane.
     */
    private Component _contents;
	/**
	 * Plot data fetched from _ida on each apply and read by fillArrays.
	 */
	private PlotData _pd;
	/**
	 * Source of column and filter names, axis ranges, selections and plot data; its class name
	 * also picks the 3D mode.
	 */
	private InternalDataAccess _ida;
    
    /** String representing the action command for filter. */
    public static final String FILTER_LABEL = "Filter";

    /** String representing the action command for calculate. */
    public static final String CALCULATE_LABEL = "Calculate";

    /** String representing the action command for close. */
    public static final String CLOSE_LABEL = "Close";
    
    /** String representing the action command for box plot. */
    public static final String BOXPLOT_LABEL = "Box Plot";
    
    /**
     * Panels of the Basic Functions and Advanced Functions tabs.
     */
    private JPanel _basic,_advanced;
    private JTabbedPane _tabbedBase;
    private JOptionPane _optionPane;
    /**
     * Label of the last button pressed, or empty for any non-button value; passed to the close
     * listener.
     */
    private String _buttonPressed = "";
    /**
     * Button labels for the option pane; the listener tells them apart by index, so index 0 is
     * Calculate (also the initial value), 1 is Close and 2 is Box Plot.
     */
    private Object[] _buttons = new Object[3];
    /**
     * Makes _handleClosing notify the close listener at most once.
     */
    private boolean _doneHandleClosing = false;
    /**
     * Column and filter names selected in the plot when the dialog opened; used only to preselect
     * the combos.
     */
    private String _selectedX, _selectedY, _selectedFilter, _selectedZ;
    /**
     * Basic-tab rows for the X column's statistics; Y values go in the first text-field column and
     * Z values in the second.
     */
    private Query _resultBasic = new Query();
    /**
     * Advanced-tab rows for the linear, rank and partial correlation results.
     */
    private Query _resultAdv = new Query();
    /**
     * Advanced-tab combos; apply reads its choices only from these four.
     */
    private JComboBox _filterCol = new JComboBox();
	private JComboBox _xCol = new JComboBox();
    private JComboBox _yCol = new JComboBox();
    private JComboBox _zCol = new JComboBox();
    /**
     * Basic-tab twins of the combos above, kept in step by ComboListener.
     */
    private JComboBox _filterColB = new JComboBox();
	private JComboBox _xColB = new JComboBox();
    private JComboBox _yColB = new JComboBox();
    private JComboBox _zColB = new JComboBox();
    private JLabel _lblFilter = new JLabel("Filter");
	private JLabel _lblX = new JLabel("X");
    private JLabel _lblY = new JLabel("Y");
    private JLabel _lblZ = new JLabel("Z");
    private JLabel _lblFilterB = new JLabel("Filter");
	private JLabel _lblXB = new JLabel("X");
    private JLabel _lblYB = new JLabel("Y");
    private JLabel _lblZB = new JLabel("Z");
    private JPanel _panFilterlbl = new JPanel();
    private JPanel _panXlbl = new JPanel();
    private JPanel _panYlbl = new JPanel();
    private JPanel _panZlbl = new JPanel();
    private JPanel _panFilterCol = new JPanel();
    private JPanel _panXCol = new JPanel();
    private JPanel _panYCol = new JPanel();
    private JPanel _panZCol = new JPanel();
    private JPanel _panFilterlblB = new JPanel();
    private JPanel _panXlblB = new JPanel();
    private JPanel _panYlblB = new JPanel();
    private JPanel _panZlblB = new JPanel();
    private JPanel _panFilterColB = new JPanel();
    private JPanel _panXColB = new JPanel();
    private JPanel _panYColB = new JPanel();
    private JPanel _panZColB = new JPanel();
    /**
     * Y-column statistic fields, stacked beside the basic result rows in the same order as those
     * rows.
     */
    private JTextField _obsrvTxt = new JTextField("",10);
    private JTextField _rangeTxt = new JTextField("",10);
    private JTextField _minTxt = new JTextField("",10);
    private JTextField _maxTxt = new JTextField("",10);
    private JTextField _meanTxt = new JTextField("",10);
    private JTextField _varTxt = new JTextField("",10);
    private JTextField _stdevTxt = new JTextField("",10);
    private JTextField _skewTxt = new JTextField("",10);
    private JTextField _kurtTxt = new JTextField("",10);
    /**
     * Z-column statistic fields; apply fills them each time, but they are shown only in 3D mode.
     */
    private JTextField _obsrvTxtZ = new JTextField("",10);
    private JTextField _rangeTxtZ = new JTextField("",10);
    private JTextField _minTxtZ = new JTextField("",10);
    private JTextField _maxTxtZ = new JTextField("",10);
    private JTextField _meanTxtZ = new JTextField("",10);
    private JTextField _varTxtZ = new JTextField("",10);
    private JTextField _stdevTxtZ = new JTextField("",10);
    private JTextField _skewTxtZ = new JTextField("",10);
    private JTextField _kurtTxtZ = new JTextField("",10);
    
   
    
    /**
     * Arrays built by fillArrays: X_X, X_Y and X_Z hold each column's values on their own, XY_X
     * and XY_Y hold aligned X,Y pairs for the correlations, and the XYZ arrays hold aligned
     * triples for the partial correlation.
     */
    private double[] X_X,X_Y,X_Z,XY_X,XY_Y,XYZ_X,XYZ_Y,XYZ_Z;
	/**
	 * Lists the filter methods append to; suffix 1 is per column, 2 is pairs and 3 is triples.
	 * fillArrays clears all eight before each fill.
	 */
	private ArrayList _dax1 = new ArrayList();
    private ArrayList _day1 = new ArrayList();
    private ArrayList _daz1 = new ArrayList();
	private ArrayList _dax2 = new ArrayList();
	private ArrayList _dax3 = new ArrayList();
	private ArrayList _day2 = new ArrayList();
	private ArrayList _day3 = new ArrayList();
	private ArrayList _daz3 = new ArrayList();
    /**
     * Selected filter name; the value None means no filter.
     */
    private String _filter;
    private String _colX;
    private String _colY;
	private String _colZ;
	/**
	 * Histogram flag from the data source; it routes the plot and selected-point modes to filter3.
	 */
	private boolean _histogram;
	/**
	 * Axis range bounds as returned by the data source, index 0 the lower and index 1 the upper.
	 */
	private double[] _xRange;
	private double[] _yRange = new double[2];
	/**
	 * Range bounds in data units, after apply undoes a log axis; filter2 and filter3 test values
	 * against them.
	 */
	private double _minX;
	private double _maxX;
	private double _minY;
	private double _maxY;
	private double _minZ;
	private double _maxZ;
    
    //-- radio buttons
	private JRadioButton _entireData;
	private JRadioButton _plotData;
	private JRadioButton _selectedData;
	private ButtonGroup _radioButtonGroup;
	private JPanel _radioButtonsPanel;
	private static final String ENTIRE_DATA_LABEL = "Entire Data";
	private static final String PLOT_DATA_LABEL = "Only Plot Data";
	private static final String SELECTED_DATA_LABEL = "Only Selected Point Data"; 
	/**
	 * Column values being filtered, one entry per row; a null entry is a missing value that the
	 * filters skip.
	 */
	private Double [] dataX,dataY,dataZ;
	/**
	 * Row indexes of the selected points, held as Integer objects.
	 */
	private ArrayList selectedIndexs; 
	
	/**
	 * White background used for all eight combos.
	 */
	private Color _color = new Color(255,255,255);
    	
    /**
     * Simple class name of the data source that turns on the 3D layout and the 3D branch of
     * fillArrays.
     */
    private String _VOPlot3Dapplet = "VOPlot3DApplet";
    
    
    /** Create an modal dialog with the specified parent frame.
      *  @param owner The parent frame, null to indicate that the center of
      *   the screen should be used.
      */
    public PlotStatisticsDialog(Frame owner, InternalDataAccess idAccess) {
        
        // The dialog is modal, so the setVisible call at the end of addPanel blocks this
        // constructor until the dialog is hidden.
        super(owner, "Plot Statistics", true);
        _ida = idAccess;
        // init must run first, because addPanel wraps the tabbed pane that init builds.
        init(_ida);
        addPanel(owner);
    }
    
    /** Initialize the panels of both tabs. */
    public void init(InternalDataAccess idAccess) {
        _basic = new JPanel();
        _advanced = new JPanel();
        _tabbedBase = new JTabbedPane();
        JPanel _panBasicTop = new JPanel();
        JPanel _panBasicBot = new JPanel();
        JPanel _panFuncTop = new JPanel();
        JPanel _panFuncBot = new JPanel();
        JPanel _panValues = new JPanel();
        JPanel _panValuesZ = new JPanel();
        JPanel _validatePanel = new JPanel();
        JPanel  _panLabelX = new JPanel();
        JPanel  _panLabelY = new JPanel();
        JPanel  _panLabelZ = new JPanel();
        JPanel  _centerPan = new JPanel();
        
        final JLabel lblX = new JLabel("X ");
        final JLabel lblY = new JLabel("Y ");
        final JLabel lblZ = new JLabel("Z ");
        String[] colNames = idAccess.getColumnNames();
        _selectedX = idAccess.getSelectedXColumn();
        _selectedY = idAccess.getSelectedYColumn();
        _selectedZ = idAccess.getSelectedZColumn();
        // Only the first getNumOfColumns names are offered. Each goes into all six column combos,
        // and the one matching the plot's current column is preselected in both twins.
        for (int i = 0;i < idAccess.getNumOfColumns();i++) {
        	_xCol.addItem(colNames[i]);
        	_yCol.addItem(colNames[i]);	        	
        	_zCol.addItem(colNames[i]);
        	_xColB.addItem(colNames[i]);
        	_yColB.addItem(colNames[i]);	        	
        	_zColB.addItem(colNames[i]);
        	if(_selectedX.equals(colNames[i])) {
        		_xCol.setSelectedIndex(i);
        		_xColB.setSelectedIndex(i);
        	}
        	if(_selectedY.equals(colNames[i])) {
        		_yCol.setSelectedIndex(i);	
        		_yColB.setSelectedIndex(i);
        	}
			if(_selectedZ.equals(colNames[i])) {
				_zCol.setSelectedIndex(i);
				_zColB.setSelectedIndex(i);
			}
		}
		_xCol.setBackground(_color);
		_xColB.setBackground(_color);
		_yCol.setBackground(_color);
		_yColB.setBackground(_color);
		_zCol.setBackground(_color);
		_zColB.setBackground(_color);
		JVTUtil.usePlainFont(_xCol);
		JVTUtil.usePlainFont(_xColB);
		JVTUtil.usePlainFont(_yCol);
		JVTUtil.usePlainFont(_yColB);
		JVTUtil.usePlainFont(_zCol);
		JVTUtil.usePlainFont(_zColB);
		// Listeners are attached after the preselection above, so filling and preselecting the
		// combos does not trigger any mirroring.
		_xCol.addActionListener(new ComboListener());
		_xColB.addActionListener(new ComboListener());
		_yCol.addActionListener(new ComboListener());
		_yColB.addActionListener(new ComboListener());
		_zCol.addActionListener(new ComboListener());
		_zColB.addActionListener(new ComboListener());
		
		// Every filter name goes into both filter combos, and the plot's current filter is
		// preselected.
		String[] filterNames = idAccess.getFilterNames();
		_selectedFilter = idAccess.getSelectedFilter();
		for (int j = 0;j < filterNames.length;j++) {
        	_filterCol.addItem(filterNames[j]);
        	_filterColB.addItem(filterNames[j]);	
        	if(_selectedFilter.equals(filterNames[j])) {
        		_filterCol.setSelectedIndex(j);
        		_filterColB.setSelectedIndex(j);
        	}
		}        
		
		_filterCol.setBackground(_color);
		_filterColB.setBackground(_color);
		JVTUtil.usePlainFont(_filterCol);
		JVTUtil.usePlainFont(_filterColB);
		_filterCol.addActionListener(new ComboListener());
		_filterColB.addActionListener(new ComboListener());
		_xCol.setMaximumRowCount(6);
		_yCol.setMaximumRowCount(6);
		_zCol.setMaximumRowCount(6);
		_filterCol.setMaximumRowCount(6);
		_filterColB.setMaximumRowCount(6);
		_xColB.setMaximumRowCount(6);
		_yColB.setMaximumRowCount(6);
		_zColB.setMaximumRowCount(6);
		//-------------------------
        //for combo boxes in basic tab
		_panFilterlblB.add(_lblFilterB);
		_panXlblB.add(_lblXB);
        _panYlblB.add(_lblYB);
        _panZlblB.add(_lblZB);
        _panFilterColB.add(_filterColB);
        _panXColB.add(_xColB);
        _panYColB.add(_yColB);
        _panZColB.add(_zColB);
        
        _panBasicTop.setLayout(new FlowLayout(FlowLayout.CENTER,2,2));
        _panBasicTop.add(_panFilterlblB);
        _panBasicTop.add(_panFilterColB);
        _panBasicTop.add(_panXlblB);
        _panBasicTop.add(_panXColB);
        _panBasicTop.add(_panYlblB);
        _panBasicTop.add(_panYColB);
        
       	// The basic tab shows a Z combo only in 3D mode; the advanced tab always has one because
       	// the partial correlation needs Z.
       	if(_VOPlot3Dapplet.equals(getInvokerClassName())) {
	        _panBasicTop.add(_panZlblB);
	        _panBasicTop.add(_panZColB);
        }
		//-------------------------------
		//statistics values in basic tab
		_resultBasic.setTextWidth(9);
		// These keys are the ones apply later passes to set.
		_resultBasic.addLine("obsrv", "No of observations", "");
		_resultBasic.addLine("rang", "Range ", "");
		_resultBasic.addLine("min", "Minimum ", "");
		_resultBasic.addLine("max", "Maximum ", "");
		_resultBasic.addLine("mean", "Mean ", "");
		_resultBasic.addLine("var", "Variance ", "");
		_resultBasic.addLine("stdev", "Standard deviation ", "");
		_resultBasic.addLine("skew", "Skew ", "");
		_resultBasic.addLine("kurt", "Kurtosis ", "");
        
        _panValues.setLayout(new BoxLayout(_panValues,BoxLayout.Y_AXIS));
        _panValues.add(_obsrvTxt);
		_panValues.add(_rangeTxt);
		_panValues.add(_minTxt);
		_panValues.add(_maxTxt);
		_panValues.add(_meanTxt);
		_panValues.add(_varTxt);
		_panValues.add(_stdevTxt);
		_panValues.add(_skewTxt);
		_panValues.add(_kurtTxt);
		
        _panValuesZ.setLayout(new BoxLayout(_panValuesZ,BoxLayout.Y_AXIS));
         
        _panValuesZ.add(_obsrvTxtZ);
		_panValuesZ.add(_rangeTxtZ);
		_panValuesZ.add(_minTxtZ);
		_panValuesZ.add(_maxTxtZ);
		_panValuesZ.add(_meanTxtZ);
		_panValuesZ.add(_varTxtZ);
		_panValuesZ.add(_stdevTxtZ);
		_panValuesZ.add(_skewTxtZ);
		_panValuesZ.add(_kurtTxtZ);
		
		// The flow layout places the labelled X rows, then the Y field column, then the Z field
		// column in 3D mode, side by side.
		_panBasicBot.setLayout(new FlowLayout(FlowLayout.CENTER,1,3));
		_panBasicBot.add(_resultBasic);
		_panBasicBot.add(_panValues);
		if(_VOPlot3Dapplet.equals(getInvokerClassName())) {
			_panBasicBot.add(_panValuesZ);
		}
		// Header labels are sized so that X, Y and Z sit roughly above the three value columns;
		// _panLabelZ stays empty outside 3D mode.
		_panLabelX.add(lblX);
		_panLabelX.setPreferredSize(new Dimension(20,20));
		_panLabelY.add(lblY);
		_panLabelY.setPreferredSize(new Dimension(200,20));
        if(_VOPlot3Dapplet.equals(getInvokerClassName())) {
			_panLabelZ.add(lblZ);
			_panLabelZ.setPreferredSize(new Dimension(70,20));
        }
		_centerPan.setLayout(new FlowLayout(FlowLayout.RIGHT,0,3));
		_centerPan.setPreferredSize(new Dimension(520,25));
		_centerPan.add(_panLabelX);
		_centerPan.add(_panLabelY);
		_centerPan.add(_panLabelZ);
		
		setModal(true);
		_basic.setLayout(new BorderLayout());
		_basic.add(_panBasicTop,BorderLayout.NORTH);
		_basic.add(_centerPan,BorderLayout.CENTER);
		_basic.add(_panBasicBot, BorderLayout.SOUTH);
        //-------------------------------
		//for comboboxes in advanced tab
		_panFilterlbl.add(_lblFilter);
        _panXlbl.add(_lblX);
        _panYlbl.add(_lblY);
        _panZlbl.add(_lblZ);
        _panFilterCol.add(_filterCol);
		_panXCol.add(_xCol);
		_panYCol.add(_yCol);
		_panZCol.add(_zCol);
		_panFuncTop.setLayout(new FlowLayout(FlowLayout.CENTER,2,2));
		_panFuncTop.add(_panFilterlbl);
		_panFuncTop.add(_panFilterCol);
		_panFuncTop.add(_panXlbl);
		_panFuncTop.add(_panXCol);
		_panFuncTop.add(_panYlbl);
		_panFuncTop.add(_panYCol);
		_panFuncTop.add(_panZlbl);
		_panFuncTop.add(_panZCol);
        //-------------------------------
    	_resultAdv.addLine("cor", "Linear correlation of X & Y", "");
		_resultAdv.addLine("signi", "   - Significance(t)", "");
		_resultAdv.addLine("prob", "   - Probablity", "");
		_resultAdv.addLine("rnk", "Rank Correlation of X & Y", "");
		_resultAdv.addLine("signir", "    - Significance(t)", "");
		_resultAdv.addLine("probr", "    - Probablity", "");
		_resultAdv.addLine("par", "Partial correlation of X, Y & Z", "");
		_panFuncBot.add(_resultAdv);

		_advanced.setLayout(new BorderLayout());
		_advanced.add(_panFuncTop, BorderLayout.NORTH);
		_advanced.add(_panFuncBot, BorderLayout.CENTER);        
        
        
		_tabbedBase.addTab("Basic Functions", _basic);
		_tabbedBase.addTab("Advanced Functions", _advanced);
		
		
		
}

	//creating and adding radio buttons panel
	private JPanel addRadioButtonsPanel() {
			// Three buttons in one group pick the data scope for fillArrays, and Only Plot Data
			// starts selected. This runs only outside 3D mode, so in 3D mode these fields stay
			// null and the code reaches them only behind a mode check.
			_radioButtonsPanel = new JPanel();
			_entireData = new JRadioButton(ENTIRE_DATA_LABEL, false);
			_radioButtonsPanel.add(_entireData);
			_plotData = new JRadioButton(PLOT_DATA_LABEL, true);
			_radioButtonsPanel.add(_plotData);
			_selectedData = new JRadioButton(SELECTED_DATA_LABEL, false);
			_radioButtonsPanel.add(_selectedData);
			_radioButtonGroup = new ButtonGroup();
			_radioButtonGroup.add(_entireData);
			_radioButtonGroup.add(_plotData);
			_radioButtonGroup.add(_selectedData);
			return _radioButtonsPanel;
}    
    
	//--------
	//adding panel to dialog
	
	private void addPanel(Frame owner) {
		// Kept so the anonymous listener can pass the dialog as the BoxPlot owner.
		final PlotStatisticsDialog dialog = this;
		_buttons[0] = CALCULATE_LABEL;
		_buttons[1] = CLOSE_LABEL ;
		_buttons[2] = BOXPLOT_LABEL;
		JPanel _content = new JPanel();
		_content.setLayout(new BoxLayout(_content,BoxLayout.Y_AXIS));
		_content.add(_tabbedBase);
		
		// The radio buttons go below the tabs only outside 3D mode.
		if(!_VOPlot3Dapplet.equals(getInvokerClassName())) {
			_content.add(addRadioButtonsPanel());
		}
	
		// _contents is the tabbed pane, so _handleClosing forwards to it only if it is a
		// CloseListener.
		_contents = _tabbedBase;
		// The pane shows _buttons in place of the stock Yes/No buttons, with Calculate as its
		// initial value.
		_optionPane = new JOptionPane(_content,
                JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.YES_NO_OPTION,null,
                _buttons,_buttons[0]);
 
		_optionPane.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    String prop = e.getPropertyName();

                    // Reacts only to value changes of this pane while the dialog is showing.
                    if (isVisible()
                     && (e.getSource() == _optionPane)
                     && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                         prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                        Object value = _optionPane.getValue();

                        // Ignore reset.
                        if (value == JOptionPane.UNINITIALIZED_VALUE) {
                            return;
                        }

                        // Reset the JOptionPane's value.
                        // If you don't do this, then if the user
                        // presses the same button next time, no
                        // property change event will be fired.
                        _optionPane.setValue(
                                JOptionPane.UNINITIALIZED_VALUE);
                        // A button gives its name. Any other value, such as Escape's CLOSED_OPTION,
                        // clears _buttonPressed, so the dialog closes.
                        if(value instanceof String)
							_buttonPressed = (String)value;
                        else
							_buttonPressed = "";
                        // Calculate recomputes in place and keeps the dialog open.
                        if(_buttons[0].equals(_buttonPressed)) {
							apply();
						} else if(_buttons[2].equals(_buttonPressed)){
							// Box Plot first recomputes. getQuantiles then refills and sorts the
							// arrays, and BoxPlot receives five values plus a scope label: Entire
							// Data in 3D mode, otherwise the text of the selected radio button.
							apply();
							try {
								new BoxPlot(dialog, getQuantiles(), _VOPlot3Dapplet.equals(getInvokerClassName()) ? ENTIRE_DATA_LABEL : ((_entireData.isSelected()) ?
										 			_entireData.getText() : ((_plotData.isSelected()) ? _plotData.getText() : ((_selectedData.isSelected()) ?
														_selectedData.getText() : "")))).setVisible(true);
								
							} catch(Exception Ie) {
								// Any failure while building or showing the box plot is only
								// printed, and the dialog stays open.
								System.out.println("Error in showing Box Plot.");
							}
						} else {
							// Close, or any non-button value, hides the dialog. That ends the
							// blocking modal setVisible call.
							setVisible(false);
                        	_handleClosing();
	                    }
	                }
	            }
			});
        getContentPane().add(_optionPane);
        pack();
        setResizable(false);
        // With no owner the dialog is centred on the screen; for example, a 400-pixel-wide dialog
        // on a 1280-pixel screen gets x = 440.
        if (owner != null) {
            setLocationRelativeTo(owner);
        } else {
            Toolkit tk = Toolkit.getDefaultToolkit();
            setLocation((tk.getScreenSize().width-getSize().width)/2, 
                    (tk.getScreenSize().height - getSize().height)/2);
        }
        // Closing from the window frame hides and disposes the dialog without calling
        // _handleClosing.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
            	setVisible(false);
            	dispose();
            }
        });
        // Results are computed once before the dialog first appears, because the modal setVisible
        // below blocks until the dialog is hidden.
        apply();
        setVisible(true);
	}
	
    //------------------------------------------------------------------------------
    // assigning selected combobox values to their respective objects
	/**
	 * Returns currently selected x column.
	 * @return String containing Column name
	 */   
	public String getSelXCol() {
			// Reads the advanced-tab combo; ComboListener keeps the basic-tab twin showing the
			// same item.
			return (String)_xCol.getSelectedItem();
	}

	/**
	 * Returns currently selected y column.
	 * @return String containing Column name
	 */   
	public String getSelYCol() {
			return (String)_yCol.getSelectedItem();
	}
	
	/**
	 * Returns currently selected z column.
	 * @return String containing Column name
	 */   
	public String getSelZCol() {
			return (String)_zCol.getSelectedItem();
	}

	/**
	 * Returns currently selected filter column.
	 * @return string containing Filter column name.
	 */
	public String getSelFilter() {
	        return  (String)_filterCol.getSelectedItem();
    }    
	//------------------------------------------------------------------------------
	//----------------------Main Logic--------------------------------------------//
	public void apply()
	{	
		// show the wait cursor while calculating
		JVTUtil.showWaitCursor(this);
		// The ranges are reread on each call, so the results follow the current plot bounds.
		try
		{
			
			_xRange = _ida.getXRange();
			_yRange =_ida.getYRange();
			_minX = _xRange[0];
			_maxX = _xRange[1];
			_minY = _yRange[0];
			_maxY = _yRange[1];
			// On a log axis the code treats the range as log10 values and turns them back into
			// data units; for example, a log range of 0 to 2 becomes 1 to 100.
			if(_ida.isLogX()) {
				_minX = Math.pow(10,_minX);
				_maxX = Math.pow(10,_maxX);
			}
			if(_ida.isLogY()) {
				_minY = Math.pow(10,_minY);
				_maxY = Math.pow(10,_maxY);
			}
			// Selections are copied into fields before fillArrays, which reads them from there.
			_filter = getSelFilter();
			_colX = getSelXCol();                                
			_colY = getSelYCol();                                
			_colZ = getSelZCol();
			_histogram = _ida.isHistogram();
			_pd = _ida.getPlotData();
            StatsCalculator s = new StatsCalculator();
	        // Rebuilds all eight arrays from the current scope, filter and ranges.
	        fillArrays();
			// Both formats go to applyProperFormat with each value, one fixed-point and one
			// scientific.
			DecimalFormat scien = new DecimalFormat("0.000E0");
			DecimalFormat noten = new DecimalFormat("0.###");
			// X statistics go in the Query rows, Y in the first text-field column and Z in the
			// second.
			_resultBasic.set("obsrv",JVTUtil.applyProperFormat(s.findnoofobservations(X_X),noten,scien));
			_resultBasic.set("rang",JVTUtil.applyProperFormat(s.findrange(X_X),noten,scien));
			_resultBasic.set("min", JVTUtil.applyProperFormat(s.findmin(X_X),noten,scien));
			_resultBasic.set("max", JVTUtil.applyProperFormat(s.findmax(X_X),noten,scien));
			_resultBasic.set("mean",JVTUtil.applyProperFormat(s.findmean(X_X),noten,scien));
			_resultBasic.set("var",JVTUtil.applyProperFormat(s.findvariance(X_X),noten,scien));
			_resultBasic.set("stdev",JVTUtil.applyProperFormat(s.findstddev(X_X),noten,scien));
			_resultBasic.set("skew",JVTUtil.applyProperFormat(s.findskew(X_X),noten,scien));
			_resultBasic.set("kurt",JVTUtil.applyProperFormat(s.findkurtosis(X_X),noten,scien));                                

			_obsrvTxt.setText(JVTUtil.applyProperFormat(s.findnoofobservations(X_Y),noten,scien));
			_rangeTxt.setText(JVTUtil.applyProperFormat(s.findrange(X_Y),noten,scien));
			_minTxt.setText(JVTUtil.applyProperFormat(s.findmin(X_Y),noten,scien));
			_maxTxt.setText(JVTUtil.applyProperFormat(s.findmax(X_Y),noten,scien));
			_meanTxt.setText(JVTUtil.applyProperFormat(s.findmean(X_Y),noten,scien));
			_varTxt.setText(JVTUtil.applyProperFormat(s.findvariance(X_Y),noten,scien));
			_stdevTxt.setText(JVTUtil.applyProperFormat(s.findstddev(X_Y),noten,scien));
			_skewTxt.setText(JVTUtil.applyProperFormat(s.findskew(X_Y),noten,scien));
			_kurtTxt.setText(JVTUtil.applyProperFormat(s.findkurtosis(X_Y),noten,scien));                               

			_obsrvTxtZ.setText(JVTUtil.applyProperFormat(s.findnoofobservations(X_Z),noten,scien));
			_rangeTxtZ.setText(JVTUtil.applyProperFormat(s.findrange(X_Z),noten,scien));
			_minTxtZ.setText(JVTUtil.applyProperFormat(s.findmin(X_Z),noten,scien));
			_maxTxtZ.setText(JVTUtil.applyProperFormat(s.findmax(X_Z),noten,scien));
			_meanTxtZ.setText(JVTUtil.applyProperFormat(s.findmean(X_Z),noten,scien));
			_varTxtZ.setText(JVTUtil.applyProperFormat(s.findvariance(X_Z),noten,scien));
			_stdevTxtZ.setText(JVTUtil.applyProperFormat(s.findstddev(X_Z),noten,scien));
			_skewTxtZ.setText(JVTUtil.applyProperFormat(s.findskew(X_Z),noten,scien));
			_kurtTxtZ.setText(JVTUtil.applyProperFormat(s.findkurtosis(X_Z),noten,scien));
			
			// Correlations use only the aligned pairs, so a row missing X or Y never counts toward
			// them.
			double tmpd = s.findlinearcorrelation(XY_X,XY_Y);
			_resultAdv.set("cor",JVTUtil.applyProperFormat(tmpd,noten,scien));
			tmpd = s.findt_linear(XY_X,XY_Y);
			_resultAdv.set("signi",JVTUtil.applyProperFormat(tmpd,noten,scien));
			tmpd =  s.findlinearcorprob(XY_X,XY_Y);
			// The error number is checked only after the probability calls; when it is set, the
			// row shows Error instead of a number.
			if(s.getErrorNum() != 0)
			_resultAdv.set("prob","Error");
			else
			_resultAdv.set("prob",JVTUtil.applyProperFormat(tmpd,noten,scien));
			tmpd = s.findrankcorrelation(XY_X,XY_Y);
			_resultAdv.set("rnk",JVTUtil.applyProperFormat(tmpd,noten,scien));
			tmpd = s.findt_rank(XY_X,XY_Y);
			_resultAdv.set("signir",JVTUtil.applyProperFormat(tmpd,noten,scien));
			tmpd =  s.findrankcorprob(XY_X,XY_Y);
			if(s.getErrorNum() != 0)
			_resultAdv.set("probr","Error");
			else
			_resultAdv.set("probr",JVTUtil.applyProperFormat(tmpd,noten,scien));	
			tmpd = s.findpartialcorrelation(XYZ_X,XYZ_Y,XYZ_Z);
			_resultAdv.set("par",JVTUtil.applyProperFormat(tmpd,noten,scien));
            
        }//try
        catch(Exception ex)
        {			
			// Any exception is printed and reported in a message box, and the cursor is still
			// restored afterwards.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error in calculating statistics.", "Error", JOptionPane.ERROR_MESSAGE);
			
		}	
		// restore the default cursor after calculating
		JVTUtil.showDefaultCursor(this);
	}
	
	//  Method to return the quantiles of the selected column (expected by BoxPlot)
	private DoubleArrayList getQuantiles() {
		// Refills the arrays so the box plot matches the current selections, then sorts X_X
		// because Descriptive.quantiles expects sorted data.
		fillArrays();
		sort_X_X();
		DoubleArrayList DP = new DoubleArrayList();
		for(int i=0;i<X_X.length;i++)
			DP.add(X_X[i]);
		DoubleArrayList quantiles = new DoubleArrayList();
		// Asks for the 0.25, 0.5 and 0.75 quantiles of the X column.
		quantiles.add(.250);
		quantiles.add(.500);
		quantiles.add(.750);
		quantiles = Descriptive.quantiles(DP,quantiles);
		// The minimum and maximum are appended after the three quantiles, giving five values; for
		// example, X_X {4,1,3,2} sorts to {1,2,3,4} and appends 1 then 4. With no X values the
		// method returns null.
		if(X_X.length>0) {
			quantiles.add(X_X[0]);
			quantiles.add(X_X[X_X.length-1]);
		} else
			return null;
		return quantiles;
	}
	
	//  Method to sort the X_X array
	void sort_X_X() {
		// Ascending exchange sort done in place, with n(n-1)/2 comparisons. For example, {3,1,2}:
		// the first pass swaps 3 and 1, giving {1,3,2}, and the second pass swaps 3 and 2, giving
		// {1,2,3}. It reorders X_X itself.
		double m;
		for(int i=0;i<X_X.length-1;i++) {
			for(int j=i+1;j<X_X.length;j++) {
				if(X_X[i]>X_X[j]) {
					m=X_X[i];
					X_X[i]=X_X[j];
					X_X[j]=m;
				}
			}
		}
	}
	
	/**
	 * filters the data according to the filter type and creates arrays 
	 * with filtered data.
	 */     
	//------------------------------------------------------------------------------    
	public void fillArrays() {
		// Empty flags stand for no filter; the filter methods read sFilter only when isFilterData
		// is true.
		boolean[] filterData = new boolean[0];
		// Clearing first stops values from earlier calls piling up in the lists.
		_dax1.clear();_day1.clear();_daz1.clear();_dax2.clear();_dax3.clear();_day2.clear();_day3.clear();_daz3.clear();
		if(_VOPlot3Dapplet.equals(getInvokerClassName())) {
			// A column whose name matches no plot column stays an empty array.
			dataX = new Double[0];
			dataY = new Double[0];
			dataZ = new Double[0];
			for (int i = 0; i < _pd.getNumOfPlotColumns() ; i++) {
				PlotColumn pc = _pd.getPlotColumn(i);
				if(_colX.equals(pc.getName()))
					dataX = pc.getData();
				if(_colY.equals(pc.getName()))
					dataY = pc.getData();
				if(_colZ.equals(pc.getName()))
					dataZ = pc.getData();
					
			}
			
			// The filter is looked up by name, and its flags are indexed by the same row numbers
			// as the columns.
			if (!"None".equals(_filter)) {
				for (int j = 0; j < _pd.getNumOfFilters() ; j++) {
					PlotFilter pf = _pd.getPlotFilter(j);					
					if (_filter.equals(pf.getName())) {
						filterData = pf.getData();
						break;
					}
				} 
				// 3D mode uses only filter1, so no axis range checks apply.
				filter1(dataX,dataY,dataZ,filterData,true);
			} else 
				filter1(dataX,dataY,dataZ,filterData,false);			
		} else {

			// Entire and plot-data modes, and selected-point mode with a histogram (which filter3
			// treats as plot data), read the whole columns. They differ only in which filter method
			// is applied below.
			if(_entireData.isSelected() || _plotData.isSelected() || _histogram) {

				dataX = new Double[0];
				dataY = new Double[0];
				dataZ = new Double[0];

				for (int i = 0; i < _pd.getNumOfPlotColumns() ; i++) {
					PlotColumn pc = _pd.getPlotColumn(i);					
					if(_colX.equals(pc.getName()))
						dataX = pc.getData();
					if(_colY.equals(pc.getName()))
						dataY = pc.getData();
					if(_colZ.equals(pc.getName()))
						dataZ = pc.getData();	
				}
			}
			// Selected-point mode without a histogram builds arrays of just the selected rows,
			// with position i holding row selectedIndexs[i]. A column name that matches no plot
			// column leaves nulls, which the filters skip.
			if(_selectedData.isSelected() && (!_histogram)) {
				selectedIndexs = _ida.getSelectedPointsIndex();
				dataX = new Double[selectedIndexs.size()];
				dataY = new Double[selectedIndexs.size()];
				dataZ = new Double[selectedIndexs.size()];	
				for (int i = 0; i < selectedIndexs.size() ; i++) {
					for (int j = 0; j < _pd.getNumOfPlotColumns() ; j++) {
						int index = ((Integer)selectedIndexs.get(i)).intValue();
						PlotColumn pc = _pd.getPlotColumn(j);
						if(_colX.equals(pc.getName()))
                            			dataX[i] = pc.getData(index);
                        if(_colY.equals(pc.getName()))
						dataY[i] = pc.getData(index);
						if(_colZ.equals(pc.getName()))
						dataZ[i] = pc.getData(index);
					}
				}
			}
			if (!"None".equals(_filter)) {
				for (int j = 0; j < _pd.getNumOfFilters() ; j++) {
					PlotFilter pf = _pd.getPlotFilter(j);					
					if (_filter.equals(pf.getName())) {
						filterData = pf.getData();
						break;
					}
				} 
				// Entire data ignores the axis ranges, plot data without a histogram keeps only
				// rows with X and Y inside the ranges, and histogram mode checks each column's
				// range on its own.
				if(_entireData.isSelected()) {
					filter1(dataX,dataY,dataZ,filterData,true);
				} else if(_plotData.isSelected() && (!_histogram)) {
					filter2(dataX,dataY,dataZ,filterData,true);
				} else if((_plotData.isSelected() && _histogram) || (_selectedData.isSelected() && _histogram)) {
					filter3(dataX,dataY,dataZ,filterData,true);
				} else if(_selectedData.isSelected() && (!_histogram)) {
					// Position i is the i-th selected point, so its flag is read at its original row.
					boolean[] selectedFilter = new boolean[selectedIndexs.size()];
					for (int i = 0; i < selectedIndexs.size() ; i++)
						selectedFilter[i] = filterData[((Integer)selectedIndexs.get(i)).intValue()];
					filter1(dataX,dataY,dataZ,selectedFilter,true);
				}

			} else {
				// Without a filter the same dispatch runs with empty flags and isFilterData false.
				if(_entireData.isSelected()) {
					filter1(dataX,dataY,dataZ,filterData,false);
				} else if(_plotData.isSelected() && (!_histogram)) {
					filter2(dataX,dataY,dataZ,filterData,false);
				} else if((_plotData.isSelected() && _histogram) || (_selectedData.isSelected() && _histogram)) {
					filter3(dataX,dataY,dataZ,filterData,false);
				} else if(_selectedData.isSelected() && (!_histogram)) {
					// Selected points use filter1, since the rows were already narrowed to the
					// selection.
					filter1(dataX,dataY,dataZ,filterData,false);
				}
			}  			                      
		} 
	// X_X, X_Y and X_Z hold every non-null X, Y and Z value in scope, each counted on its own.
	X_X = new double[_dax1.size()]; 
	X_Y = new double[_day1.size()];
	X_Z = new double[_daz1.size()];
	// Unboxing the lists gives the primitive arrays that StatsCalculator takes.
	for(int j=0;j<_dax1.size();j++) 
		X_X[j] = (Double)_dax1.get(j);
	for(int j=0;j<_day1.size();j++) 
		X_Y[j] = (Double)_day1.get(j);
	for(int j=0;j<_daz1.size();j++) 
			X_Z[j] = (Double)_daz1.get(j);
		
	
	// Every filter grows the pair lists together, so _dax2 and _day2 have equal sizes and index j
	// of both comes from one row.
	XY_X = new double[_dax2.size()]; 
	XY_Y = new double[_day2.size()];
	for(int j=0;j<_dax2.size();j++){
		XY_X[j] = (Double)_dax2.get(j); 
		XY_Y[j] = (Double)_day2.get(j);
	}
	// Likewise, the three triple lists always grow together.
	XYZ_X = new double[_dax3.size()]; 
	XYZ_Y = new double[_day3.size()];
	XYZ_Z = new double[_daz3.size()];
	for(int j=0;j<_dax3.size();j++){
		XYZ_X[j] = (Double)_dax3.get(j); 
		XYZ_Y[j] = (Double)_day3.get(j);
		XYZ_Z[j] = (Double)_daz3.get(j);
	}

	}

	/**
	 * Histogram-mode filter. Each row that passes the flag keeps Y only inside the Y range, keeps
	 * any non-null Z, and keeps X only inside the X range. A pair or triple needs X in range and
	 * Y, and Z, non-null; Y's range is not applied there. For example, with both ranges 0 to 10,
	 * row (5, 50, null) adds 5 to X and the pair (5, 50), but nothing to Y.
	 */
	public void filter3(Double [] sX, Double [] sY,Double [] sZ,boolean [] sFilter,boolean isFilterData) {
		// As in the other filters, sY, sZ and, when used, sFilter are indexed at every position of
		// sX, so they must be at least as long.
		for(int i=0;i<sX.length;i++)
		{
			if((isFilterData && sFilter[i]) || (!isFilterData))
			{			
				if(sY[i] != null) {
					if(sY[i] >= _minY && sY[i] <= _maxY)
					_day1.add(sY[i]);
				}
				if(sZ[i] != null)
					_daz1.add(sZ[i]);
				if(sX[i] != null) {
					if(sX[i] >= _minX && sX[i] <= _maxX) {
						_dax1.add(sX[i]);
						if(sY[i] != null){
							_dax2.add(sX[i]);
							_day2.add(sY[i]);
							if(sZ[i] != null){
								_dax3.add(sX[i]);
								_day3.add(sY[i]);
								_daz3.add(sZ[i]);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Plot-data filter. A row counts only if it passes the flag and has X and Y non-null and
	 * inside their ranges; X and Y then go into the column and pair lists, so X_X and X_Y match in
	 * length. A non-null Z, not range-checked, joins the Z list and the triples. For example, with
	 * X range 0 to 10 and Y range 0 to 1, row (5, 2, 7) is dropped whole, and row (5, 0.5, null)
	 * gives X, Y and one pair.
	 */
	public void filter2(Double [] sX, Double [] sY,Double [] sZ,boolean [] sFilter,boolean isFilterData) {
		for(int i=0;i<sX.length;i++) {
			if(((isFilterData && sFilter[i]) || (!isFilterData))	&&	
				(sX[i] != null && sX[i] >= _minX && sX[i] <= _maxX) && (sY[i] != null && sY[i] >= _minY && sY[i] <= _maxY)) {					
				_dax1.add(sX[i]);
				_day1.add(sY[i]);
				_dax2.add(sX[i]);
				_day2.add(sY[i]);
				if(sZ[i] != null){
					_daz1.add(sZ[i]);
					_dax3.add(sX[i]);
					_day3.add(sY[i]);
					_daz3.add(sZ[i]);
				}
			}
		}
	}

	/**
	 * Range-free filter. Each non-null value in a row that passes the flag goes to its column
	 * list; pairs need X and Y non-null, and triples need all three. For example, row (1, null, 3)
	 * adds 1 to X and 3 to Z but forms no pair.
	 */
	public void filter1(Double [] sX, Double [] sY,Double [] sZ,boolean [] sFilter,boolean isFilterData) {
		for(int i=0;i<sX.length;i++)
		{
			if((isFilterData && sFilter[i]) || (!isFilterData))
			{			
				if(sY[i] != null){
					_day1.add(sY[i]);
				}
				if(sZ[i] != null){
					_daz1.add(sZ[i]);
				}
				if(sX[i] != null){ 
					_dax1.add(sX[i]);
					if(sY[i] != null){
						_dax2.add(sX[i]);
						_day2.add(sY[i]);
						if(sZ[i] != null){
							_dax3.add(sX[i]);
							_day3.add(sY[i]);
							_daz3.add(sZ[i]);
						}
					}
				}
			}
		}
	}


	//------------------------------------------------------------------------------	
	protected void _handleClosing() {
        // Forwards the pressed button to _contents at most once, and only when _contents is a
        // CloseListener.
        if (_contents != null && _contents instanceof CloseListener) {
            if (_doneHandleClosing) {
                return;
            }
            _doneHandleClosing = true;
            ((CloseListener)_contents).windowClosed(this, _buttonPressed);
        }
    }
	
	//------------------------------------------------------------------------------
	public void restore() {
		// Asks the data source to repaint.
		_ida.repaint();
	}
	
	//------------------------------------------------------------------------------
	class ComboListener implements ActionListener {
	    //This method is called automatically when a combobox item is selected.                
	
		public void actionPerformed(ActionEvent event) {
			// Copies a selection to its twin on the other tab, so apply, which reads only the
			// advanced-tab combos, also sees choices made on the basic tab.
			if(event.getSource() == _xCol)
				_xColB.setSelectedItem(_xCol.getSelectedItem());
			if(event.getSource() == _xColB)
				_xCol.setSelectedItem(_xColB.getSelectedItem());
			if(event.getSource() == _yCol)
				_yColB.setSelectedItem(_yCol.getSelectedItem());
			if(event.getSource() == _yColB)
				_yCol.setSelectedItem(_yColB.getSelectedItem());
			if(event.getSource() == _zCol)
				_zColB.setSelectedItem(_zCol.getSelectedItem());
			if(event.getSource() == _zColB)
				_zCol.setSelectedItem(_zColB.getSelectedItem());
			if(event.getSource() == _filterCol)
				_filterColB.setSelectedItem(_filterCol.getSelectedItem());
			if(event.getSource() == _filterColB)
				_filterCol.setSelectedItem(_filterColB.getSelectedItem());
		}
	}

	private String getInvokerClassName() {
		// Class.toString gives "class " plus the full name, so the text after the last dot is the
		// simple name; for example, class a.b.VOPlot3DApplet yields VOPlot3DApplet.
		String className = _ida.getClass().toString();
		return className.substring(className.lastIndexOf('.')+1,className.length());
	}
}
