package ptolemy.plot;

import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import ptolemy.gui.QueryExpressionListener;

/**
 * The table of the columns that an expression can use: a row per PlotColumn
 * with its id ($1, $2, ...), name and unit. A click on a row writes its id
 * into the expression.
 */
public class PlotColumnTable extends JTable {
	private static final String[] _headers = { "Column Id", "Name", "Unit" };

	private QueryExpressionListener _listener;

	/**
	 * @param pd The plot data whose columns are listed, or null for none.
	 * @param listener The listener of the expression line to write ids into.
	 */
	public PlotColumnTable(PlotData pd, QueryExpressionListener listener) {
		_listener = listener;
		int rows = (pd == null) ? 0 : pd.getNumOfPlotColumns();
		Object[][] data = new Object[rows][];
		for (int i = 0; i < rows; i++) {
			PlotColumn col = pd.getPlotColumn(i);
			// The id is the 1-based position that ColumnExprParser reads.
			data[i] = new Object[] { "$" + (i + 1), col.getName(), col.getUnit() };
		}
		setModel(new DefaultTableModel(data, _headers) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row >= 0) {
					// Ids go in without spaces, like the functions.
					_listener.changed((String) getValueAt(row, 0), false);
				}
			}
		});
	}
}
