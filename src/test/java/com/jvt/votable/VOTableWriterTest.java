/*
 * Checks the table rows VOTableWriter writes from a PlotData that has no VOTable metadata. Integer
 * columns are written without a fraction, null values give empty cells, maxRows caps the rows, and
 * selected rows come out in the given order. A dynamic proxy stands in for the data access: it
 * answers getPlotData with the given data and returns null for every other method. rows() cuts the
 * output from the first <TR> to </TABLEDATA>.
 */
package com.jvt.votable;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import bravirix.voplot3d.plot.InternalDataAccess;

public class VOTableWriterTest {

	/** The data access of a program that has pd loaded, without VOTable metadata. */
	private static InternalDataAccess ida(PlotData pd) {
		return (InternalDataAccess) Proxy.newProxyInstance(VOTableWriterTest.class.getClassLoader(),
				new Class[] {InternalDataAccess.class},
				(proxy, method, args) -> method.getName().equals("getPlotData") ? pd : null);
	}

	private static String rows(VOTableWriter writer, ArrayList selected) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (selected == null) {
			writer.getDataInVOTableFormat(out);
		} else {
			writer.getSelectedDataInVOTableFormat(out, selected);
		}
		String text = out.toString();
		// Empty output yields an empty string instead of a cut.
		return text.isEmpty() ? "" : text.substring(text.indexOf("<TR>"), text.indexOf("</TABLEDATA>"));
	}

	@Test
	public void rowsCellsAndLimits() {
		PlotData pd = new PlotData();
		PlotColumn n = new PlotColumn();
		n.setName("n");
		n.setDatatype("int");
		// The column named n is typed int, so 1.0 is written as 1.
		n.setData(new Double[] {1.0, null, -3.0});
		PlotColumn x = new PlotColumn();
		x.setName("x");
		x.setData(new Double[] {0.5, 2.0, null});
		pd.addPlotColumn(n);
		pd.addPlotColumn(x);
		// Integers without a fraction, blank cells for nulls.
		assertEquals("<TR><TD>1</TD><TD>0.5</TD></TR>\n<TR><TD></TD><TD>2.0</TD></TR>\n"
				+ "<TR><TD>-3</TD><TD></TD></TR>\n", rows(new VOTableWriter(ida(pd)), null));
		// The first maxRows rows; the selected rows in the given order.
		assertEquals("<TR><TD>1</TD><TD>0.5</TD></TR>\n", rows(new VOTableWriter(ida(pd), 1), null));
		// Row indexes 2 then 0 are written in that order, not sorted.
		ArrayList selected = new ArrayList(Arrays.asList(2, 0));
		assertEquals("<TR><TD>-3</TD><TD></TD></TR>\n<TR><TD>1</TD><TD>0.5</TD></TR>\n",
				rows(new VOTableWriter(ida(pd)), selected));
		// With maxRows 1, only the first selected row is written.
		assertEquals("<TR><TD>-3</TD><TD></TD></TR>\n", rows(new VOTableWriter(ida(pd), 1), selected));
		// No table loaded: nothing.
		assertEquals("", rows(new VOTableWriter(ida(null)), null));
	}
}
