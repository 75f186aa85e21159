package bravirix.voplot3d.applet;

import com.jvt.applets.VOTableFilter;
import com.jvt.utils.JVTUtil;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;
import com.sun.j3d.utils.applet.MainFrame;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import bravirix.voplot3d.plot.ButtonItems;
import bravirix.voplot3d.plot.GetEulerAnglesDialogBox;
import bravirix.voplot3d.plot.InternalDataAccess;
import bravirix.voplot3d.plot.Plot3D;
import ptolemy.plot.PlotFilterDialog;
import ptolemy.plot.PlotStatisticsDialog;
import ptolemy.plot.PlotTransformerDialog;
import ptolemy.plot.PlotVotableDisplayDialog;
import voi.vowrite.VOTable;
import voi.vowrite.VOTableElement;
import voi.vowrite.VOTableResource;
import voi.vowrite.VOTableTable;

/**
 * The 3D VOPlot program. It loads a VOTable, plots three of its numeric
 * columns as points in Java 3D and overlays further choices of columns
 * and data subsets on the same plot.
 *
 * <p>The control bar (<code>ButtonItems</code>) sits above the plot area
 * of <code>Plot3D</code>. The dialogs reach the loaded data and the
 * current choice through <code>InternalDataAccess</code>.</p>
 */

public class VOPlot3DApplet extends Applet implements InternalDataAccess, ActionListener {

    /**
     * The datatypes of the FIELDs that become plot columns. Any other FIELD, such as a char
     * name, is skipped.
     */
    private static final List NUMERIC_DATATYPES = Arrays.asList(new String[] {
            "double", "float", "long", "int", "short", "unsignedByte" });

    /**
     * The name of the subset chooser's entry that plots every row.
     */
    private static final String NO_FILTER = "None";

    private ButtonItems _buttonItems = null;
    private Plot3D _plot3D = null;

    /**
     * The loaded table, null until a VOTable is loaded.
     */
    private PlotData _plotData = null;
    private VOTable _voTable = null;
    private VOTableResource _resource = null;
    private VOTableTable _table = null;

    /**
     * The number of datasets on the plot: 0 before the first plot, 1 after Plot, one more after
     * each Overlay.
     */
    private int _numOfDatasets = 0;

    /**
     * The legend of dataset 0. Its entry is added only when the first overlay makes a legend
     * needed.
     */
    private String _firstLegend = "";

    private boolean _showVOTable = true;

    /**
     * Points cannot be picked in the 3D plot, so these lists stay empty.
     */
    private ArrayList _selectedPointsIndex = new ArrayList();
    private ArrayList _highlightedPointsIndex = new ArrayList();

    private File _currentDirectory = new File(System.getProperty("user.dir"));

    /**
     * Builds the control bar and the empty plot.
     */
    public VOPlot3DApplet() {
        setLayout(new BorderLayout());
        _buttonItems = new ButtonItems();
        // Plot3D's mouse behavior writes the Theta/Phi/Psi read-out of the control bar.
        _plot3D = new Plot3D(_buttonItems);
        add(_buttonItems, BorderLayout.NORTH);
        add(_plot3D.getPlotArea(), BorderLayout.CENTER);
        _plot3D.drawEmptyPlot();
        _buttonItems.addActionListener(this);
    }

    /**
     * Handles the buttons of the control bar.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (ButtonItems.OPEN.equals(command)) {
            openVOTable();
        } else if (ButtonItems.PLOT.equals(command)) {
            plot();
        } else if (ButtonItems.OVERLAY.equals(command)) {
            overlay();
        } else if (ButtonItems.FILL.equals(command)) {
            if (_plot3D.fill()) {
                _plot3D.redrawPlot();
            }
        } else if (ButtonItems.RESET_AXES.equals(command)) {
            if (_plot3D.resetAxes()) {
                _plot3D.redrawPlot();
            }
        } else if (ButtonItems.LINE_OF_SIGHT.equals(command)) {
            // The dialog shows itself; it is not modal.
            new GetEulerAnglesDialogBox(_plot3D);
        } else if (ButtonItems.SUBSETS.equals(command)) {
            // The dialog is modal; it calls setPlotData for each subset it adds.
            if (isVOTableLoaded()) {
                new PlotFilterDialog(getFrame(), this);
            }
        } else if (ButtonItems.NEW_COLUMN.equals(command)) {
            if (isVOTableLoaded()) {
                new PlotTransformerDialog(getFrame(), this);
            }
        } else if (ButtonItems.STATISTICS.equals(command)) {
            if (isVOTableLoaded()) {
                new PlotStatisticsDialog(getFrame(), this);
            }
        } else if (ButtonItems.VOTABLE.equals(command)) {
            // The VOTable window clears the flag while it is open, so only one opens at a time.
            if (isVOTableLoaded() && getShowVOTable()) {
                new PlotVotableDisplayDialog(getFrame(), this);
            }
        }
    }

    /**
     * The dialogs work on the loaded data; without any, a message says so.
     */
    private boolean isVOTableLoaded() {
        if (_plotData == null) {
            JOptionPane.showMessageDialog(this, "No VOTable loaded.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Lets the user choose a VOTable file and loads it.
     */
    private void openVOTable() {
        JFileChooser chooser = new JFileChooser(_currentDirectory);
        chooser.setFileFilter(new VOTableFilter());
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        _currentDirectory = chooser.getCurrentDirectory();
        loadVOTable(chooser.getSelectedFile());
    }

    /**
     * Reads a VOTable file with the JDK's XML parser and plots its first three numeric columns.
     * Each numeric FIELD of the first TABLE becomes a <code>PlotColumn</code> with the values of
     * its TABLEDATA cells, null for a blank or unreadable cell. The names and descriptions of the
     * VOTABLE, RESOURCE and TABLE elements are kept for <code>getVOTable</code>,
     * <code>getResource</code> and <code>getTable</code>.
     *
     * @param file The VOTable file.
     * @return <code>true</code> if the file was loaded; otherwise a message is shown and the
     *         loaded data stay as they were.
     */
    public boolean loadVOTable(File file) {
        Element tableElement = null;
        Document document = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With namespaces on, getLocalName gives "TABLE" whether or not the file declares
            // the VOTable namespace or a prefix.
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(file);
            if ("VOTABLE".equals(document.getDocumentElement().getLocalName())) {
                // The first TABLE in document order, also when RESOURCEs are nested.
                tableElement = (Element) document.getElementsByTagNameNS("*", "TABLE").item(0);
            }
        } catch (Exception ex) {
            System.out.println("Error while reading " + file + " : " + ex);
        }
        if (tableElement == null) {
            JOptionPane.showMessageDialog(this, file.getName() + " is not a VOTable.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        JVTUtil.showWaitCursor(this);
        Element votableElement = document.getDocumentElement();
        Element resourceElement = (Element) tableElement.getParentNode();

        VOTable voTable = new VOTable();
        readNameAndDescription(votableElement, voTable);
        VOTableResource resource = new VOTableResource();
        readNameAndDescription(resourceElement, resource);
        VOTableTable table = new VOTableTable();
        readNameAndDescription(tableElement, table);

        List fields = getChildren(tableElement, "FIELD");
        NodeList rows = tableElement.getElementsByTagNameNS("*", "TR");
        PlotData plotData = new PlotData();
        // The position among the FIELDs of each plot column's FIELD.
        int[] fieldIndexes = new int[fields.size()];
        for (int ifield = 0; ifield < fields.size(); ifield++) {
            Element field = (Element) fields.get(ifield);
            if (!NUMERIC_DATATYPES.contains(field.getAttribute("datatype"))) {
                continue;
            }
            PlotColumn plotColumn = new PlotColumn();
            plotColumn.setName(field.getAttribute("name"));
            plotColumn.setUnit(field.getAttribute("unit"));
            plotColumn.setDatatype(field.getAttribute("datatype"));
            plotColumn.setData(new Double[rows.getLength()]);
            fieldIndexes[plotData.getNumOfPlotColumns()] = ifield;
            plotData.addPlotColumn(plotColumn);
        }
        for (int irow = 0; irow < rows.getLength(); irow++) {
            List cells = getChildren((Element) rows.item(irow), "TD");
            for (int icolumn = 0; icolumn < plotData.getNumOfPlotColumns(); icolumn++) {
                // The cell of a FIELD is the TD at the FIELD's position in the row; a missing
                // TD stays null.
                int ifield = fieldIndexes[icolumn];
                if (ifield < cells.size()) {
                    plotData.getPlotColumn(icolumn).getData()[irow] =
                            parseCell(((Element) cells.get(ifield)).getTextContent());
                }
            }
        }

        _plotData = plotData;
        _voTable = voTable;
        _resource = resource;
        _table = table;
        updateChoosers(null, null, null, NO_FILTER);
        // The first three columns are chosen; a table with fewer columns repeats its last one.
        int numOfColumns = plotData.getNumOfPlotColumns();
        if (numOfColumns > 0) {
            _buttonItems.getXChooser().setSelectedIndex(0);
            _buttonItems.getYChooser().setSelectedIndex(Math.min(1, numOfColumns - 1));
            _buttonItems.getZChooser().setSelectedIndex(Math.min(2, numOfColumns - 1));
        }
        String title = table.getName();
        if (title == null || title.trim().length() == 0) {
            title = file.getName();
        }
        _plot3D.setTitle(title);
        plot();
        JVTUtil.showDefaultCursor(this);
        return true;
    }

    /**
     * A blank cell, or one that is not a number, gives null.
     */
    private static Double parseCell(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Takes the element's name attribute and the trimmed text of its own DESCRIPTION child;
     * each stays null when the element does not have it.
     */
    private static void readNameAndDescription(Element element, VOTableElement target) {
        if (element.hasAttribute("name")) {
            target.setName(element.getAttribute("name"));
        }
        List descriptions = getChildren(element, "DESCRIPTION");
        if (!descriptions.isEmpty()) {
            target.setDescription(((Element) descriptions.get(0)).getTextContent().trim());
        }
    }

    /**
     * The element's child elements of the given local name, in document order.
     */
    private static List getChildren(Element element, String localName) {
        List children = new ArrayList();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && localName.equals(node.getLocalName())) {
                children.add(node);
            }
        }
        return children;
    }

    /**
     * Fills the column and subset choosers from the loaded data and chooses the given names
     * again. A name that is no longer listed leaves its chooser on the first entry.
     */
    private void updateChoosers(String x, String y, String z, String filter) {
        String[] columnNames = getColumnNames();
        setItems(_buttonItems.getXChooser(), columnNames, x);
        setItems(_buttonItems.getYChooser(), columnNames, y);
        setItems(_buttonItems.getZChooser(), columnNames, z);
        setItems(_buttonItems.getFilterChooser(), getFilterNames(), filter);
    }

    private void setItems(JComboBox chooser, String[] items, String selected) {
        chooser.removeAllItems();
        for (int i = 0; i < items.length; i++) {
            chooser.addItem(items[i]);
        }
        if (selected != null) {
            chooser.setSelectedItem(selected);
        }
    }

    /**
     * Plots the chosen X, Y and Z columns as dataset 0, only the rows inside the chosen subset,
     * and removes any overlay.
     */
    private void plot() {
        if (_plotData == null) {
            return;
        }
        _plot3D.clear(true);
        _numOfDatasets = 0;
        // A table without numeric columns leaves the plot empty.
        if (getNumOfColumns() == 0) {
            _plot3D.redrawPlot();
            return;
        }
        _firstLegend = addDataset(0);
        _numOfDatasets = 1;
        _plot3D.setXLabel(getAxisLabel(_buttonItems.getXChooser()));
        _plot3D.setYLabel(getAxisLabel(_buttonItems.getYChooser()));
        _plot3D.setZLabel(getAxisLabel(_buttonItems.getZChooser()));
        _plot3D.redrawPlot();
    }

    /**
     * Adds the chosen columns and subset as the next dataset over the plot, with a legend entry
     * for each dataset.
     */
    private void overlay() {
        if (_plotData == null || getSelectedXColumn() == null) {
            return;
        }
        if (_numOfDatasets == 0) {
            plot();
            return;
        }
        // Plot3D takes the dataset indexes 0 to MAX_DATASETS.
        if (_numOfDatasets > Plot3D.MAX_DATASETS) {
            JOptionPane.showMessageDialog(this, "At most " + (Plot3D.MAX_DATASETS + 1)
                    + " datasets can be plotted together.", "Overlay",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int dataset = _numOfDatasets;
        String legend = addDataset(dataset);
        if (dataset == 1) {
            _plot3D.addLegend(0, _firstLegend);
        }
        _plot3D.addLegend(dataset, legend);
        _numOfDatasets++;
        _plot3D.initializeForOverlay();
        _plot3D.drawOverlay();
    }

    /**
     * Adds a point to the dataset for each row inside the chosen subset.
     *
     * @return The dataset's legend: the three column names, and the subset's name if any.
     */
    private String addDataset(int dataset) {
        PlotColumn x = _plotData.getPlotColumn(_buttonItems.getXChooser().getSelectedIndex());
        PlotColumn y = _plotData.getPlotColumn(_buttonItems.getYChooser().getSelectedIndex());
        PlotColumn z = _plotData.getPlotColumn(_buttonItems.getZChooser().getSelectedIndex());
        // The chooser lists "None" first, then the subsets in PlotData's order.
        int ifilter = _buttonItems.getFilterChooser().getSelectedIndex() - 1;
        boolean[] inSubset = null;
        if (ifilter >= 0) {
            inSubset = _plotData.getPlotFilter(ifilter).getData();
        }
        _plot3D.addEmptyDataset(dataset);
        for (int irow = 0; irow < _plotData.getNumOfRows(); irow++) {
            if (inSubset == null || inSubset[irow]) {
                _plot3D.addPoint(dataset, x.getData(irow), y.getData(irow), z.getData(irow));
            }
        }
        String legend = x.getName() + ", " + y.getName() + ", " + z.getName();
        if (inSubset != null) {
            legend = legend + " (" + getSelectedFilter() + ")";
        }
        return legend;
    }

    /**
     * The chosen column's name, with its unit in brackets when it has one.
     */
    private String getAxisLabel(JComboBox chooser) {
        PlotColumn column = _plotData.getPlotColumn(chooser.getSelectedIndex());
        String unit = column.getUnit();
        if (unit == null || unit.trim().length() == 0) {
            return column.getName();
        }
        return column.getName() + " (" + unit + ")";
    }

    /**
     * The frame that holds the applet, or null.
     */
    private Frame getFrame() {
        Component component = this;
        while (component != null && !(component instanceof Frame)) {
            component = component.getParent();
        }
        return (Frame) component;
    }

    public PlotData getPlotData() {
        return _plotData;
    }

    /**
     * Takes the data changed by a dialog (a new subset or column), refreshes the choosers and
     * keeps the current choice. The plot is left as it is.
     */
    public void setPlotData(PlotData plotData, boolean isVOTableUpdated) {
        String x = getSelectedXColumn();
        String y = getSelectedYColumn();
        String z = getSelectedZColumn();
        String filter = getSelectedFilter();
        _plotData = plotData;
        updateChoosers(x, y, z, filter);
    }

    public boolean isExternalApplication() {
        return false;
    }

    public void addToSelectedPoints(String[] columns, boolean updateVOTable) {
        // Points cannot be selected in the 3D plot.
    }

    public void selectPoints(String[] uids) {
        // Points cannot be selected in the 3D plot.
    }

    public void setShowData(boolean isShowVOTable) {
        setShowVOTable(isShowVOTable);
    }

    public boolean isAladinInvoked() {
        return false;
    }

    /**
     * The row indexes (Integer) of the selected points: always empty here.
     */
    public ArrayList getSelectedPointsIndex() {
        return _selectedPointsIndex;
    }

    public ArrayList getHighlightedPointsIndex() {
        return _highlightedPointsIndex;
    }

    /**
     * {min, max} of the X axis as plotted, {0, 1} before any point.
     */
    public double[] getXRange() {
        return _plot3D.getXRange();
    }

    public double[] getYRange() {
        return _plot3D.getYRange();
    }

    public double[] getZRange() {
        return _plot3D.getZRange();
    }

    /**
     * The name of the chosen X column, null while no VOTable is loaded.
     */
    public String getSelectedXColumn() {
        return (String) _buttonItems.getXChooser().getSelectedItem();
    }

    public String getSelectedYColumn() {
        return (String) _buttonItems.getYChooser().getSelectedItem();
    }

    public String getSelectedZColumn() {
        return (String) _buttonItems.getZChooser().getSelectedItem();
    }

    /**
     * The name of the chosen subset, "None" for every row.
     */
    public String getSelectedFilter() {
        String filter = (String) _buttonItems.getFilterChooser().getSelectedItem();
        if (filter == null) {
            return NO_FILTER;
        }
        return filter;
    }

    public boolean isLogX() {
        return false;
    }

    public boolean isLogY() {
        return false;
    }

    public boolean isLogZ() {
        return false;
    }

    /**
     * The names of the columns in PlotData's order, user-made columns included.
     */
    public String[] getColumnNames() {
        String[] names = new String[getNumOfColumns()];
        for (int i = 0; i < names.length; i++) {
            names[i] = _plotData.getPlotColumn(i).getName();
        }
        return names;
    }

    public int getNumOfColumns() {
        if (_plotData == null) {
            return 0;
        }
        return _plotData.getNumOfPlotColumns();
    }

    /**
     * "None" followed by the names of the subsets.
     */
    public String[] getFilterNames() {
        int numOfFilters = 0;
        if (_plotData != null) {
            numOfFilters = _plotData.getNumOfFilters();
        }
        String[] names = new String[numOfFilters + 1];
        names[0] = NO_FILTER;
        for (int i = 0; i < numOfFilters; i++) {
            names[i + 1] = _plotData.getPlotFilter(i).getName();
        }
        return names;
    }

    public boolean isHistogram() {
        return false;
    }

    public VOTableResource getResource() {
        return _resource;
    }

    public VOTable getVOTable() {
        return _voTable;
    }

    /**
     * The VOTable window sets this to false while it is open.
     */
    public void setShowVOTable(boolean showVOTable) {
        _showVOTable = showVOTable;
    }

    public boolean getShowVOTable() {
        return _showVOTable;
    }

    public VOTableTable getTable() {
        return _table;
    }

    public boolean isWebApp() {
        return false;
    }

    public static void main(String[] args) {
        VOPlot3DApplet applet = new VOPlot3DApplet();
        // MainFrame hosts the applet in a window wide enough for the control bar.
        new MainFrame(applet, 900, 700);
        if (args.length > 0) {
            applet.loadVOTable(new File(args[0]));
        }
    }
}
