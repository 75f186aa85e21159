/*
 * Collects 3-D points into numbered datasets, keeps running minimum and maximum values per axis,
 * and renders them as Java3D spheres or cones inside a unit-cube grid, embedded in a Swing panel
 * with a title bar and a legend panel. Callers add points with addPoint, then call plot or
 * redrawPlot, which build axis calculators from either the data extremes or a range given through
 * setXRange/setYRange/setZRange. Each point is scaled into [0,1] and added under the shared
 * _plotPoints group. The grid group and the point group are attached to the Graph3D transform root
 * once, in the constructor, and are emptied and refilled on each redraw. fill and resetAxes switch
 * between the range of the newest dataset and a stored earlier range when several datasets are
 * overlaid.
 */
package bravirix.voplot3d.plot;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.geometry.Text2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Group;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import bravirix.voplot3d.util.AxesRange;
import bravirix.voplot3d.util.LegendIcons;
import bravirix.voplot3d.util.PointColorConstants;
import bravirix.voplot3d.util.VOPlot3DUtils;

/**
 * Plots the 3-dimensional points using Java3D.
 */

public class Plot3D {
    //data
    private double _xmin = Double.MAX_VALUE;
    private double _ymin = Double.MAX_VALUE;
    private double _zmin = Double.MAX_VALUE;
    private double _xmax = -Double.MAX_VALUE;
    private double _ymax = -Double.MAX_VALUE;
    private double _zmax = -Double.MAX_VALUE;

    /**
     * Set by the first accepted point and reset by clear; while false, plot draws only the grid
     * and getRange reports {0, 1}.
     */
    private boolean pointsAdded = false;

    //primary settings
    private boolean _xlog = false;
    private boolean _ylog = false;
    private boolean _zlog = false;

    //list of datasets
    private Vector datasets = new Vector();

    /**
     * Indices 0 through 15 are accepted by addPoint and addEmptyDataset, so up to 16 datasets can
     * exist.
     */
    public static final int MAX_DATASETS = 15;

    //axis calculators for calculating and formatting
    // axis ranges and labels.
    private XAxisCalculator _xaxisCalc = null;
    private YAxisCalculator _yaxisCalc = null;
    private ZAxisCalculator _zaxisCalc = null;

    //the Graph3D object
    private Graph3D _graph3D = null;

    //Java3D scene objects
    private BranchGroup _plotPoints = null;
    /**
     * Holds one BranchGroup per dataset, at the same index as in datasets; it is rebuilt on each
     * plot and emptied by clearAllPoints.
     */
    private Vector _datasetGroups = new Vector();
    private BranchGroup _gridGroup = null;
    private XAxisLabelCreator _xaxisLabelCreator = null;
    private YAxisLabelCreator _yaxisLabelCreator = null;
    private ZAxisLabelCreator _zaxisLabelCreator = null;
    private JLabel _titleLabel = null;
    private JPanel _mainPanel = null;

    //number of points added
    private int _numOfPointsAdded = 0;
    private int _numOfDisplayedPoints = 0;

    private boolean _overlaySetupDone = false;
    private OverlayManager _overlayManager = new OverlayManager();
    private JPanel _legendPanel = null;
    private JPanel dummyFillerPanel = null;

    private String _plotTitle = "";

    /**
     * Axis bounds that plot uses while isRangeGiven is true; when it is false, plot copies the
     * data extremes in here through storeGivenRange.
     */
    private double xLowGiven = 0;
    private double yLowGiven = 0;
    private double zLowGiven = 0;
    private double xHighGiven = 0;
    private double yHighGiven = 0;
    private double zHighGiven = 0;

    /**
     * Data extremes recorded at the moment a range was set, by setXRange and the other setters or
     * by storeOrigRange.
     */
    private double xLowOrig = 0;
    private double yLowOrig = 0;
    private double zLowOrig = 0;
    private double xHighOrig = 0;
    private double yHighOrig = 0;
    private double zHighOrig = 0;


    /**
     * rangeDataset0 follows the extremes seen whenever a dataset-0 point is added,
     * rangeCurrentDataset holds the extremes captured by fill, and rangeLastDataset is the range
     * that resetAxes restores; rangeLastDataset often refers to the same object as rangeDataset0.
     */
    private AxesRange rangeDataset0 = new AxesRange();
    private AxesRange rangeLastDataset = new AxesRange();
    private AxesRange rangeCurrentDataset = new AxesRange();
    private double _xminLastDataset = 0;
    private double _yminLastDataset = 0;
    private double _zminLastDataset = 0;
    private double _xmaxLastDataset = 1;
    private double _ymaxLastDataset = 1;
    private double _zmaxLastDataset = 1;
    /**
     * Index of the last dataset when fill was last called; zero means no fill since the last
     * reset, which makes resetAxes fall back to rangeDataset0.
     */
    private int _fillDatasetNum = 0;

    /**
     * Position of the first X tick from the last X grid pass, passed on to the Y grid plotter so
     * it can align with it.
     */
    private double _firstXTick = 0;

    //constructor
    public Plot3D(ButtonItems buttonItems) {
        // Any failure while building the Graph3D, the label creators or the scene groups is
        // rethrown as IllegalStateException, so a caller never gets a half-built plot.
        try {
            _graph3D = new Graph3D(buttonItems);
            datasets.clear();
            
            _fillDatasetNum = 0;
            // Until a fill happens, resetAxes restores the dataset-0 range.
            rangeLastDataset = rangeDataset0;
            isRangeGiven=false;
            
            // The label creators are attached to the same transform root as the grid and the
            // points, so they rotate together with the plot.
            _xaxisLabelCreator = new XAxisLabelCreator(_graph3D.getTransformRoot());
            _yaxisLabelCreator = new YAxisLabelCreator(_graph3D.getTransformRoot());
            _zaxisLabelCreator = new ZAxisLabelCreator(_graph3D.getTransformRoot());
            initialize();
            LegendIcons.ICONS.isEmpty();
        } catch (Exception ex) {
            throw new IllegalStateException("The 3D plot could not be set up.", ex);
        }
    }

    /**
     * Runs only once, when a second dataset exists and the overlay is not yet set up: it shows the
     * legend through the overlay manager and resets the fill state, so resetAxes starts again from
     * dataset 0; clearLegend undoes the flag.
     */
    private void checkForOverlay() {
        if ((!_overlaySetupDone) && (datasets.size() > 1)) {
            _overlayManager.show();
            
            _fillDatasetNum = 0;
            rangeLastDataset = rangeDataset0;
            
            _overlaySetupDone = true;

        }
    }

    private void splitMainPlotPanel() {
        _mainPanel.updateUI();
    }

    /**
     * Only allocates the dataset slot, and any lower empty slots, so that later dataset indices
     * line up; indices outside 0..MAX_DATASETS are ignored.
     */
    public void addEmptyDataset(int dataset) {
        if (dataset < 0 || dataset > MAX_DATASETS) {
            return;
        }
        checkDatasetIndex(dataset);
        
    }

    public void addLegend(int dataset, String legend) {
        if (dataset > MAX_DATASETS) {
            return;
        }
        if (_overlayManager == null) {
            return;
        }
        // The legend uses the same shape as the one plot draws for this dataset, so entries match
        // the markers on screen.
        int shape = getShape(dataset);
        _overlayManager.addLegend(dataset, legend, shape);
    }

    /**
     * Rejects null, positive and negative infinity and NaN, because none of them can be scaled
     * into the unit cube.
     */
    private boolean checkIfPointCanBePlotted(Double pt) {
        if (pt == null) {
            return false;
        }
        double ptVal = pt.doubleValue();
        if (ptVal == Double.NEGATIVE_INFINITY) {
            return false;
        }
        if (ptVal == Double.POSITIVE_INFINITY) {
            return false;
        }
        if (Double.isNaN(ptVal)) {
            return false;
        }
        return true;
    }

    public void addPoint(int dataset, Double pointX, Double pointY, Double pointZ) {
        if (dataset < 0 || dataset > MAX_DATASETS) {
            return;
        }
        // Slots are allocated before the values are checked, so a rejected point still creates its
        // dataset slot.
        checkDatasetIndex(dataset);
        if (checkIfPointCanBePlotted(pointX) == false) {
            return;
        }
        if (checkIfPointCanBePlotted(pointY) == false) {
            return;
        }
        if (checkIfPointCanBePlotted(pointZ) == false) {
            return;
        }
        Vector plotPoints = (Vector) datasets.get(dataset);
        PlotPoint point = new PlotPoint(pointX, pointY, pointZ);
        plotPoints.add(point);
        // Counts only points that passed the checks; points later dropped by plot for lying
        // outside the axis range are still counted here.
        _numOfPointsAdded++;
        
         double x = pointX.doubleValue();
        double y = pointY.doubleValue();
        double z = pointZ.doubleValue();
       

        if (x < _xmin) {
            _xmin = x;
        }
        if (x > _xmax) {
            _xmax = x;
        }
       
        if (y < _ymin) {
            _ymin = y;
        }
        if (y > _ymax) {
            _ymax = y;
        }
        if (z < _zmin) {
            _zmin = z;
        }
        if (z > _zmax) {
            _zmax = z;
        }
        
        // The dataset-0 range takes the running extremes of all points so far, not just those of
        // dataset 0. For example, points (1,2,3) and (5,0,9) in dataset 0 give x 1..5, y 0..2, z
        // 3..9.
        if (dataset == 0){
            rangeDataset0.setRange(_xmin, _xmax, _ymin, _ymax,  _zmin, _zmax);
              }
        
        pointsAdded = true;
    }

    public void clear(boolean format) {
        // The counters reset even when nothing was added, so callers always see zero afterwards;
        // the scene and the ranges are cleared only if points exist.
        _numOfPointsAdded = 0;
        _numOfDisplayedPoints = 0;
        if (pointsAdded == false) {
            return;
        }
        clearGrid();
        
        rangeDataset0 = new AxesRange();
        rangeLastDataset = rangeDataset0;
        // Set to null so that the next fill builds a new AxesRange instead of reusing the old
        // extremes.
        rangeCurrentDataset = null;
      
        if (_overlaySetupDone) {
            clearLegend();
        }
        clearAllPoints();
        isRangeGiven = false;
        clearLabels();
        datasets.clear();
        // Restores the min/max sentinels so that the next point sets the extremes anew.
        initializeRanges();
        
        _fillDatasetNum = 0;
        pointsAdded = false;
    }

    /**
     * Redraws the whole plot, then refreshes the Swing panel only when the overlay legend is
     * shown; exceptions are printed, not thrown.
     */
    public void drawOverlay() {
        try {
            redrawPlot();
            if (_overlaySetupDone) {
                splitMainPlotPanel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares the given bounds, exactly, with the unpadded ranges of the axis calculators from
     * the last plot; before any plot, or without points, each axis reports {0, 1}.
     */
    public boolean isRangeEqual(double newxMin, double newxMax, double newyMin, double newyMax, double newzMin, double newzMax) {
        double[] rangeX = getXRange();
        double[] rangeY = getYRange();
        double[] rangeZ = getZRange();
        boolean rangeSame = true;
        if (rangeX[0] != newxMin || rangeX[1] != newxMax ||
                rangeY[0] != newyMin || rangeY[1] != newyMax ||
                rangeZ[0] != newzMin || rangeZ[1] != newzMax) {
            rangeSame = false;
        }
        return rangeSame;
    }

    /**
     * The grid and the point groups must be emptied before plot, which adds new children to them
     * without removing the old ones.
     */
    public void redrawPlot() {
        clearGrid();
        clearAllPoints();
        plot();
    }

    private void clearLabels() {
        setXLabel("");
        setYLabel("");
        setZLabel("");
    }

    /**
     * Hides the legend and resets the fill state, so that checkForOverlay can show it again once
     * more than one dataset exists.
     */
    private void clearLegend() {
        _overlaySetupDone = false;
        _overlayManager.hide();
        
        _fillDatasetNum = 0;
        rangeLastDataset = rangeDataset0;
        _mainPanel.updateUI();
    }

    public void setXLabel(String xlabel) {
        _xaxisLabelCreator.setLabel(xlabel);
    }

    public String getXLabel() {
        return _xaxisLabelCreator.getLabel();
    }

    public void setYLabel(String ylabel) {
        _yaxisLabelCreator.setLabel(ylabel);
    }

    public String getYLabel() {
        return _yaxisLabelCreator.getLabel();
    }

    public void setZLabel(String zlabel) {
        _zaxisLabelCreator.setLabel(zlabel);
    }

    public String getZLabel() {
        return _zaxisLabelCreator.getLabel();
    }

    /**
     * A null title becomes a single space; a title longer than 60 characters is cut to its first
     * 59, so a 75-character title keeps 59. The label shows a leading space before the stored
     * title.
     */
    public void setTitle(String title) {
        if (title == null) {
            title = " ";
        }
        if (title.length() > 60) {
            title = title.substring(0, 59);
        }
        String titlePrefix = " ";
        _plotTitle = title;
        _titleLabel.setText(new StringBuffer(titlePrefix).append(_plotTitle).toString());
    }

    public String getTitle() {
        return _plotTitle;
    }

    public int getNumOfDisplayedPoints() {
        return _numOfDisplayedPoints;
    }

    public int getNumOfPointsAdded() {
        return _numOfPointsAdded;
    }

    /**
     * Appends empty vectors until the index exists; for example, with one dataset and index 3,
     * three vectors are added, for indices 1, 2 and 3.
     */
    private void checkDatasetIndex(int dataset) {
        //allocate datasets
        while (datasets.size() < (dataset + 1)) {
            Vector dataPoints = new Vector();
            datasets.add(dataPoints);
        }
    }

    /**
     * Draws a fixed grid with ticks 0.1 to 1.0 and default axis labels, with no data, then
     * compiles the scene if it is not yet live, since Java3D compiles a scene only before it goes
     * live.
     */
    public void drawEmptyPlot() {
        try {
            drawDefaultGridLines();
            addDefaultLabels();
            addDefaultTicks();
            if (_graph3D.isLive() == false) {
                _graph3D.compile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addDefaultLabels() {
        setXLabel("X Axis");
        setYLabel("Y Axis");
        setZLabel("Z Axis");
    }

    /**
     * For each of the three axes it adds ten tick labels, 0.1 to 1.0 in steps of 0.1, formatted
     * with one decimal; each label is moved a little away from its axis line so that it does not
     * overlap the ticks.
     */
    private void addDefaultTicks() {

        try {
            BranchGroup group = new BranchGroup();
            group.setCapability(BranchGroup.ALLOW_DETACH);
            group.setCapability(Group.ALLOW_CHILDREN_READ);
            group.setCapability(Group.ALLOW_CHILDREN_WRITE);
            //draw tick labels
            float interval = 0.1f;
            float start = 0.1f;
            for (int iaxis = 1; iaxis <= 3; iaxis++) {
                start = 0.1f;
                for (int i = 0; i < 10; i++) {
                    String ticklabel = VOPlot3DUtils.formatNumber(start, "0.0");
                    Text2D text2d = new Text2D(ticklabel, UIConstants.BLACK_3F, "Helvetica", 12, Font.ITALIC);
                    Appearance textAppear = text2d.getAppearance();
                    PolygonAttributes polyAttrib = new PolygonAttributes();
                    // Back faces are not culled and their normals are flipped, so the text is
                    // still drawn when the plot is rotated and seen from behind.
                    polyAttrib.setCullFace(polyAttrib.CULL_NONE);
                    polyAttrib.setBackFaceNormalFlip(true);
                    textAppear.setPolygonAttributes(polyAttrib);

                    Transform3D translate = new Transform3D();
                    if (1 == iaxis) {
                        translate.set(new Vector3d(start, 0.01d, -0.025d));
                    }
                 else if (2 == iaxis) {
                        translate.set(new Vector3d(0.01d, start, -0.025d));
                    } 
                    else {
                        translate.set(new Vector3d(-0.07d, 0.025d, start));
                    }
                    TransformGroup tg = new TransformGroup(translate);
                    tg.addChild(text2d);
                    group.addChild(tg);
                    start = start + interval;
                }
            }
            _gridGroup.addChild(group);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void cleanup() {
        _graph3D.cleanup();
    }

    /**
     * Empties each dataset group and the shared points group, then clears the list, so that plot
     * can insert new groups again starting at index 0.
     */
    private void clearAllPoints() {
        for (int idataset = 0; idataset < _datasetGroups.size(); idataset++) {
            BranchGroup datasetGroup = (BranchGroup) _datasetGroups.get(idataset);
            if (datasetGroup != null) {
                datasetGroup.removeAllChildren();
            }
        }
        if (_plotPoints != null) {
            _plotPoints.removeAllChildren();
        }
        _datasetGroups.clear();
    }

    public void initializeForOverlay() {
        try {
            if (datasets.size() > 1) {
                checkForOverlay();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bounds come from the data extremes, or from the given range if one was set; each axis
     * calculator then supplies a minimum and a scale that map values into [0,1]. The grid is drawn
     * even when no points exist. Each point becomes a sphere or cone under its dataset group, and
     * points that fall outside the cube are left out.
     */
    public void plot() {
        try {
            
            double xcalcmin;
            double xscale;
            double ycalcmin;
            double yscale;
            double zcalcmin;
            double zscale;
            
            
          double xmin = _xmin;
            double ymin = _ymin;
            double zmin = _zmin;
            double xmax = _xmax;
            double ymax = _ymax;
            double zmax = _zmax;
            if (isRangeGiven) {
                xmin = xLowGiven;
                ymin = yLowGiven;
                zmin = zLowGiven;
                xmax = xHighGiven;
                ymax = yHighGiven;
                zmax = zHighGiven;
            }
            
              _xaxisCalc = new XAxisCalculator(xmin, xmax);
              _yaxisCalc = new YAxisCalculator(ymin, ymax);
              _zaxisCalc = new ZAxisCalculator(zmin, zmax);

            xcalcmin = _xaxisCalc.getMinimumValue();
            xscale = _xaxisCalc.getScale();
  
             ycalcmin = _yaxisCalc.getMinimumValue();
             yscale = _yaxisCalc.getScale();
              zcalcmin = _zaxisCalc.getMinimumValue();
              zscale = _zaxisCalc.getScale();


            // With no given range, the data extremes become the stored given range, so that a
            // later single-axis setXRange keeps the other two axes as they were.
            if (isRangeGiven == false) {
                storeGivenRange();
            }

            // The grid needs the axis calculators built above, so it must be drawn after them and
            // before the points.
            drawGridLines();
            int ipoint;
            //number of points not plotted
            int pointsNotPlotted = 0;
            _numOfDisplayedPoints = 0;
            if (pointsAdded == false) {
                return;
            }
            for (int idataset = 0; idataset < datasets.size(); idataset++) {
                Vector points = (Vector) datasets.get(idataset);
                Appearance appearance = getAppearance(idataset);

                BranchGroup datasetGroup = null;
                datasetGroup = createRemovableBranchGroup();
                // Inserted at the dataset's own index; clearAllPoints must have emptied the list,
                // or the groups would shift.
                _datasetGroups.insertElementAt(datasetGroup, idataset);
               

                BranchGroup datasetPointsGroup = createRemovableBranchGroup();

                //see how many points are in this dataset
                //adjust the point size based on how many points we are plotting
                float pointSize = getPointSize(points.size());
                int shape = getShape(idataset);

                for (ipoint = 0; ipoint < points.size(); ipoint++) {

                    PlotPoint point = (PlotPoint) points.get(ipoint);

                    // For example, a calculator minimum of 10 with scale 0.05 (a 20-wide range)
                    // puts x = 25 at 0.75.
                    double xpos = (point.x - xcalcmin) * xscale;
                    double ypos = (point.y - ycalcmin) * yscale;
                    double zpos = (point.z - zcalcmin) * zscale;

                    // Any coordinate outside [0,1] means the point lies beyond the current axis
                    // range, for example after zooming with setXRange, so it is counted as not
                    // plotted and not drawn.
                    if ((xpos < 0) ||
                                    (xpos > 1) ||
                                    (ypos < 0) ||
                                    (ypos > 1)||
                                       (zpos < 0) ||
                                   (zpos > 1))

                    {
                       
                        pointsNotPlotted++;
                    }
                     else {
                      
                        Group pointShape = getPointStyle(appearance, pointSize, shape);
                        _addPoint(datasetPointsGroup, pointShape, xpos, ypos, zpos);
                        _numOfDisplayedPoints++;
                    }


                }
                //add the mini-group to the main group
                datasetGroup.addChild(datasetPointsGroup);
                //add it to the plot points group
                _plotPoints.addChild(datasetGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
          } catch (Error error){
            error.printStackTrace();
           
        }
    }

    /**
     * Counts the children by walking the enumeration, because Group is only read through
     * getAllChildren here.
     */
    private int getNumOfChildren(Group g) {
        int numOfPointChildren = 0;
        Enumeration e = g.getAllChildren();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            numOfPointChildren++;
        }
        return numOfPointChildren;
    }

    /**
     * The X grid must be drawn before the Y grid, since drawXGridLines sets _firstXTick, which
     * drawYGridLines reads.
     */
    private void drawGridLines() {
        if (_gridGroup == null) {
            _gridGroup = createGridBranchGroup();
        } else {
            _gridGroup.removeAllChildren();
        }
        drawXGridLines(_xaxisCalc);
        drawYGridLines(_yaxisCalc);
        drawZGridLines(_zaxisCalc);


    }

    /**
     * Creates the grid group only once and stores it in the field, so that the group attached to
     * the transform root stays the same one across redraws.
     */
    private BranchGroup createGridBranchGroup() {
        if (_gridGroup == null) {
            _gridGroup = createRemovableBranchGroup();
        }
        return _gridGroup;
    }

    private BranchGroup createPlotPointsBranchGroup() {
        if (_plotPoints == null) {
            _plotPoints = createRemovableBranchGroup();
        }
        return _plotPoints;
    }

    /**
     * These capabilities let children be read, added and removed, and let the group be detached,
     * after it is live; without them, Java3D throws a CapabilityNotSetException when a redraw
     * changes the attached groups.
     */
    private BranchGroup createRemovableBranchGroup() {
        BranchGroup bGroup = new BranchGroup();
        bGroup.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        bGroup.setCapability(Group.ALLOW_CHILDREN_READ);
        bGroup.setCapability(Group.ALLOW_CHILDREN_WRITE);
        bGroup.setCapability(BranchGroup.ALLOW_DETACH);
        return bGroup;
    }

    /**
     * Each of the ten steps, at 0.1 up to 1.0, adds six gray lines that run across the x=0, y=0
     * and z=0 faces of the unit cube at offset start, plus six black ticks 0.025 long, two along
     * each axis.
     */
    private void drawDefaultGridLines() {
        try {
            BranchGroup group = new BranchGroup();
            group.setCapability(BranchGroup.ALLOW_DETACH);
            group.setCapability(Group.ALLOW_CHILDREN_READ);
            group.setCapability(Group.ALLOW_CHILDREN_WRITE);
            //draw lines
            float interval = 0.1f;
            float start = 0.1f;
            for (int ix = 0; ix < 10; ix++) {
                //creating default graphics start
                group.addChild(new Lines(0.0, start, 0.0, 0.0, start, 1, UIConstants.GRAY_3F));
                group.addChild(new Lines(0.0, 0.0, start, 0.0, 1, start, UIConstants.GRAY_3F));
                group.addChild(new Lines(start, 0.0, 0.0, start, 0.0, 1, UIConstants.GRAY_3F));
                group.addChild(new Lines(0.0, 0.0, start, 1, 0.0, start, UIConstants.GRAY_3F));
                group.addChild(new Lines(0.0, start, 0.0, 1, start, 0.0, UIConstants.GRAY_3F));
                group.addChild(new Lines(start, 0.0, 0.0, start, 1, 0.0, UIConstants.GRAY_3F));

                //line ticks
                group.addChild(new Lines(start, 0.0, 0.0, start, 0, 0.025f, UIConstants.BLACK_3F));
                group.addChild(new Lines(start, 0.0, 0.0, start, 0.025f, 0.0, UIConstants.BLACK_3F));

                group.addChild(new Lines(0.0, start, 0.0, 0.025f, start, 0.0, UIConstants.BLACK_3F));
                group.addChild(new Lines(0.0, start, 0.0, 0.0, start, 0.025f, UIConstants.BLACK_3F));

                group.addChild(new Lines(0.0, 0.0, start, 0.025f, 0.0, start, UIConstants.BLACK_3F));
                group.addChild(new Lines(0.0, 0.0, start, 0.0, 0.025f, start, UIConstants.BLACK_3F));

                //creating default graphics end
                start = start + interval;
            }
            _gridGroup.addChild(group);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The ranges and the panel are set up first; then the grid and point groups are created once
     * and attached to the transform root, so that later redraws only change their children.
     */
    private void initialize() {
        initializeRanges();
        initializeTitle();

        if (_gridGroup == null) {
            _gridGroup = createGridBranchGroup();
        }
        _graph3D.getTransformRoot().addChild(_gridGroup);

        if (_plotPoints == null) {
            _plotPoints = createPlotPointsBranchGroup();
        }
        _graph3D.getTransformRoot().addChild(_plotPoints);

    }

    private void initializeTitle() {
        // The title bar goes at the top and the 3-D canvas in the center of the inner panel, with
        // the legend panel to its right in the main panel.
        _mainPanel = new JPanel(new BorderLayout());
        _mainPanel.setBackground(UIConstants.BACKGROUND_APPLET_COLOR);
        JPanel titlePanel = new JPanel();
        _titleLabel = new JLabel("", SwingConstants.CENTER);
        titlePanel.setBackground(UIConstants.BACKGROUND_TITLE_COLOR);
        Font titleFont = new Font("Helvetica", Font.BOLD, 14);
        _titleLabel.setFont(titleFont);
        _titleLabel.setText("                                                                No VOTable loaded.                                                                                ");
        titlePanel.add(_titleLabel);
        titlePanel.setBorder(BorderFactory.createEtchedBorder());

        dummyFillerPanel = new JPanel(new BorderLayout());
        dummyFillerPanel.add(titlePanel, BorderLayout.NORTH);
        dummyFillerPanel.add(_graph3D, BorderLayout.CENTER);
        dummyFillerPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
        _legendPanel = _overlayManager.getLegendPanel();

        _mainPanel.add(dummyFillerPanel, BorderLayout.CENTER);
        _mainPanel.add(_legendPanel, BorderLayout.EAST);
    }

    private void initializeRanges() {
        _xmin = Double.MAX_VALUE;
        _ymin = Double.MAX_VALUE;
         _zmin = Double.MAX_VALUE;
        _xmax = -Double.MAX_VALUE;
        _ymax = -Double.MAX_VALUE;
         _zmax = -Double.MAX_VALUE;
    }

    private void clearGrid() {
        if (_gridGroup != null) {
            _gridGroup.removeAllChildren();
        }
    }

    /**
     * Adds the X grid and its ticks, then records where the first tick lies, for use by the Y
     * grid.
     */
    private void drawXGridLines(AxisCalculator axisCalc) {
        try {
            XGridTickPlotter xgridtickPlotter = new XGridTickPlotter(axisCalc);
            _gridGroup.addChild(xgridtickPlotter.drawGridLinesAndTicks());
            //store first tick position to help with Y gridlines
            _firstXTick = xgridtickPlotter.getFirstTickXPosition();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void drawYGridLines(AxisCalculator axisCalc) {
        try {
            YGridTickPlotter ygridtickPlotter = new YGridTickPlotter(axisCalc);
            ygridtickPlotter.setFirstTickXPosition(_firstXTick);
            _gridGroup.addChild(ygridtickPlotter.drawGridLinesAndTicks());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void drawZGridLines(AxisCalculator axisCalc) {
        try {
            ZGridTickPlotter zgridtickPlotter = new ZGridTickPlotter(axisCalc);
            _gridGroup.addChild(zgridtickPlotter.drawGridLinesAndTicks());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Places the marker by a pure translation to its unit-cube position; each call needs a new
     * shape, because a Java3D node can have only one parent.
     */
    private void _addPoint(BranchGroup datasetGroup, Group shape, double xpos, double ypos, double zpos) {
        Point3d point3d = new Point3d(xpos, ypos, zpos);
        Transform3D t3d = new Transform3D();
        t3d.set(new Vector3d(point3d));
        TransformGroup tg = new TransformGroup(t3d);
        tg.addChild(shape);
        datasetGroup.addChild(tg);
    }

    /**
     * The color cycles with the dataset index: with N colors, dataset N+2 gets the same color as
     * dataset 2. Index 0 is used if the lookup fails.
     */
    private Appearance getAppearance(int dataset) {
        ColoringAttributes coloringAttributes = null;
        try {
            int datasetColorIndex = dataset % PointColorConstants.POINT_COLORS.length;
            coloringAttributes = new ColoringAttributes(PointColorConstants.POINT_COLORS[datasetColorIndex].color, ColoringAttributes.FASTEST);
        } catch (Exception ex) {
            coloringAttributes = new ColoringAttributes(PointColorConstants.POINT_COLORS[0].color, ColoringAttributes.FASTEST);
        }
        Appearance appr = new Appearance();

        appr.setColoringAttributes(coloringAttributes);

        return appr;
    }

    /**
     * Changes the shape every N datasets, N being the number of colors, so that datasets that
     * share a color get different shapes; for example, dataset N+2 gets shape index 1. Any
     * exception gives shape 0.
     */
    private int getShape(int dataset) {
        try {
            int shapeIndex = dataset / PointColorConstants.POINT_COLORS.length;
            int shape;
            if (shapeIndex > UIConstants.POINT_SHAPES.length) {
                shape = UIConstants.POINT_SHAPES[0];
            } else {
                shape = UIConstants.POINT_SHAPES[shapeIndex];
            }
            return shape;
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Shape 0 gives a sphere of radius size; any other value gives a cone of radius size and
     * height twice that.
     */
    private Group getPointStyle(Appearance appr, float size, int shape) {
        Group pointShape = null;
        if (shape == 0) {
            pointShape = new Sphere(size, appr);
        } else {
            pointShape = new Cone(size, size * 2, appr);
        }
        return pointShape;
    }

    /**
     * Fewer than 100 points give 0.015, more than 1000 give 0.005, and counts from 100 to 1000
     * inclusive give 0.01.
     */
    private float getPointSize(long numOfPoints) {
        float size = 0.01f;
        if (numOfPoints < 100) {
            size = 0.015f;
        } else if (numOfPoints > 1000) {
            size = 0.005f;
        }
        return size;
    }

    public JPanel getPlotArea() {
        return _mainPanel;
    }
 
    /**
     * Copies the current data extremes of all three axes into the fields that hold the original
     * range.
     */
    private void storeOrigRange()
    {
         xLowOrig = _xmin;
         yLowOrig = _ymin;
         zLowOrig= _zmin;
       xHighOrig = _xmax;
         yHighOrig = _ymax;
          zHighOrig = _zmax;
    }
    
    private void storeGivenRange()
    {
         xLowGiven = _xmin;
         yLowGiven = _ymin;
         zLowGiven= _zmin;
       xHighGiven = _xmax;
         yHighGiven= _ymax;
          zHighGiven = _zmax;
    }
    
    /**
     * Turns on the given range for all three axes, not just X; the Y and Z bounds keep whatever
     * was last stored. The data extremes at this moment are recorded as the original X range.
     */
    public void setXRange(double xMin, double xMax)
    {
        isRangeGiven = true;
       xLowGiven=xMin;
       xHighGiven = xMax;
        xLowOrig = _xmin;
       xHighOrig = _xmax;
    }
    
    public void setYRange(double yMin, double yMax)
    {
        isRangeGiven = true;
       yLowGiven=yMin;
       yHighGiven = yMax;
        yLowOrig = _ymin;
       yHighOrig = _ymax;
    }
    
    public void setZRange(double zMin, double zMax)
    {
        isRangeGiven = true;
       zLowGiven=zMin;
       zHighGiven = zMax;
        zLowOrig = _zmin;
       zHighOrig = _zmax;
    }
  
    /**
     * When true, plot uses the given bounds instead of the data extremes; clear and the
     * constructor set it back to false.
     */
    private boolean isRangeGiven=false;
    /**
     * Records the last dataset index and captures the current extremes of all data. It returns
     * false when the last drawn axes already match those extremes exactly, so no redraw is needed;
     * otherwise it sets all three given ranges to the extremes and returns true.
     */
    public boolean fill(){
        _fillDatasetNum = datasets.size() - 1; 
        
        if (rangeCurrentDataset==null) {
             rangeCurrentDataset = new AxesRange();
        } 
        rangeCurrentDataset.setRange(_xmin, _xmax, _ymin, _ymax, _zmin, _zmax);
        
        if (isRangeEqual(_xmin, _xmax, _ymin, _ymax, _zmin, _zmax)) {
            return false;
        }
        setXRange(_xmin, _xmax);
        setYRange(_ymin, _ymax);
        setZRange(_zmin, _zmax);
        
       
        return true;
        
    }
    
    
    /**
     * Works only once the overlay is shown. With no fill since the last reset, it falls back to
     * the dataset-0 range. If datasets were added since the last fill, the range captured by that
     * fill becomes the one to restore. Otherwise the current range is rebuilt from the last one.
     * Then all three given ranges are set from rangeLastDataset.
     */
    public boolean resetAxes(){
        if (_overlaySetupDone == false) { 
            return false;
        }
        if ((rangeCurrentDataset == null) || (_fillDatasetNum == 0)) {
            rangeLastDataset = rangeDataset0;
        } 

        else if ((datasets.size() - 1) > _fillDatasetNum) {
            rangeLastDataset = new AxesRange(rangeCurrentDataset);
        } 
        else {
            rangeCurrentDataset = new AxesRange( rangeLastDataset)  ;
        } 
        setXRange(  rangeLastDataset.getXMin(),   rangeLastDataset.getXMax());
        setYRange( rangeLastDataset.getYMin(),  rangeLastDataset.getYMax());
        setZRange(rangeLastDataset.getZMin(),  rangeLastDataset.getZMax());
       
        return true;
    }

      public double[] getXRange() {
        return getRange(_xaxisCalc);
    }

    public double[] getYRange() {
        return getRange(_yaxisCalc);
    }

     public double[] getZRange() {
        return getRange(_zaxisCalc);
    }
    /**
     * Before the first plot, or while no points exist, each axis reports {0, 1} instead of the
     * calculator's unpadded range.
     */
    private double[] getRange(AxisCalculator axisCalc) {
        if (axisCalc == null || pointsAdded == false) {
            return new double[] { 0., 1. };
        }
        return axisCalc.getRangeWithoutPadding();
    }

    public Graph3D getGraph3D() {
        return _graph3D;
    }

}
