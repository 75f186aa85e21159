package com.jvt.votable;

import java.util.Vector;

/**
 * The loaded table: its numeric columns, the columns made by the user and the data subsets.
 */
public class PlotData {
	private Vector _plotColumns = new Vector();
	private Vector _plotFilters = new Vector();

	public int getNumOfPlotColumns() {
		return _plotColumns.size();
	}

	public PlotColumn getPlotColumn(int index) {
		return (PlotColumn) _plotColumns.get(index);
	}

	public void addPlotColumn(PlotColumn plotColumn) {
		_plotColumns.add(plotColumn);
	}

	public int getNumOfFilters() {
		return _plotFilters.size();
	}

	public PlotFilter getPlotFilter(int index) {
		return (PlotFilter) _plotFilters.get(index);
	}

	public void addPlotFilter(PlotFilter plotFilter) {
		_plotFilters.add(plotFilter);
	}

	/**
	 * The number of rows: the length of the first column, 0 with no column.
	 */
	public int getNumOfRows() {
		if (_plotColumns.isEmpty()) {
			return 0;
		}
		return getPlotColumn(0).getData().length;
	}
}
