/*
 * Declares the methods through which plot code reads and changes the shared plot state: the
 * plotted data, the chosen X, Y and Z columns and filter, log-scale and mode flags, axis ranges,
 * selected and highlighted points, and the VOTable resource, table and document behind the table
 * view.
 */
package bravirix.voplot3d.plot;

import com.jvt.votable.PlotData;

import java.util.ArrayList;

import voi.vowrite.VOTable;
import voi.vowrite.VOTableResource;
import voi.vowrite.VOTableTable;

/**
 * This interface gives access to the plot data, the plot settings and the
 * <code>VOTable</code> being displayed.
 */
public interface InternalDataAccess {
	public PlotData getPlotData();

	public boolean isExternalApplication();

	public void setPlotData(PlotData plotData, boolean isVOTableUpdated);

	public void addToSelectedPoints(String [] columns, boolean updateVOTable);

    public void selectPoints(String [] uids);

    public void setShowData(boolean isShowVOTable);

    public boolean isAladinInvoked();

    /**
     * Both index lists are raw ArrayList types, so callers must cast each element themselves.
     */
    public ArrayList getSelectedPointsIndex();

    public ArrayList getHighlightedPointsIndex();

	/**
	 * Each range comes back as a double array whose length and order the implementation fixes.
	 */
	public double[] getXRange();

	public double[] getYRange();

	public double[] getZRange();

	public void repaint();

	public String getSelectedXColumn();

	public String getSelectedYColumn();

	public String getSelectedZColumn();

    public String getSelectedFilter();

	public boolean isLogX();

    public boolean isLogY();

    public boolean isLogZ();

    public String [] getColumnNames();

    public int getNumOfColumns();

    public String [] getFilterNames();

    public boolean isHistogram();

    public VOTableResource getResource();

    public VOTable getVOTable();

    public void setShowVOTable(boolean showVOTable);

    public boolean getShowVOTable();

    public VOTableTable getTable();

    public boolean isWebApp();
}
