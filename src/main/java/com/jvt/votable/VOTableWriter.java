package com.jvt.votable;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import voi.vowrite.VOTableElement;

import bravirix.voplot3d.plot.InternalDataAccess;

/**
 * Writes the loaded table as a VOTable: the VOTABLE, RESOURCE and TABLE of the loaded file
 * (their names and descriptions), a FIELD per PlotColumn, the columns made by the user
 * included, and the rows as TABLEDATA, a blank cell for a null value. The program's loader
 * reads back what this writes.
 */
public class VOTableWriter {

	private InternalDataAccess _ida;

	/** The most rows written, -1 for all. */
	private int _maxRows = -1;

	/** Integer VOTable datatypes: their values are written without a fraction. */
	private static final String[] INTEGER_TYPES = {"short", "int", "long", "unsignedByte"};

	/**
	 * A writer of every row.
	 */
	public VOTableWriter(InternalDataAccess ida) {
		_ida = ida;
	}

	/**
	 * A writer of the first maxRows rows at most.
	 */
	public VOTableWriter(InternalDataAccess ida, int maxRows) {
		_ida = ida;
		_maxRows = maxRows;
	}

	/**
	 * Writes the table in UTF-8 to out and closes it, also when the write fails; nothing when no
	 * table is loaded.
	 * @exception UncheckedIOException When out cannot be written.
	 */
	public void getDataInVOTableFormat(OutputStream out) {
		PlotData pd = _ida.getPlotData();
		int numOfRows = (pd == null) ? 0 : pd.getNumOfRows();
		int[] rows = new int[numOfRows];
		for (int i = 0; i < numOfRows; i++) {
			rows[i] = i;
		}
		write(out, pd, rows);
	}

	/**
	 * As getDataInVOTableFormat, with only the rows whose indexes (Integer) rowIndexes holds,
	 * in its order.
	 */
	public void getSelectedDataInVOTableFormat(OutputStream out, ArrayList rowIndexes) {
		int size = (rowIndexes == null) ? 0 : rowIndexes.size();
		int[] rows = new int[size];
		for (int i = 0; i < size; i++) {
			rows[i] = ((Integer) rowIndexes.get(i)).intValue();
		}
		write(out, _ida.getPlotData(), rows);
	}

	private void write(OutputStream out, PlotData pd, int[] rows) {
		try (Writer w = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			if (pd != null) {
				writeTable(w, pd, rows);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void writeTable(Writer w, PlotData pd, int[] rows) throws IOException {
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		writeStart(w, "VOTABLE version=\"1.1\"", _ida.getVOTable());
		writeStart(w, "RESOURCE", _ida.getResource());
		writeStart(w, "TABLE", _ida.getTable());
		int numOfColumns = pd.getNumOfPlotColumns();
		boolean[] integer = new boolean[numOfColumns];
		for (int i = 0; i < numOfColumns; i++) {
			PlotColumn pc = pd.getPlotColumn(i);
			w.write("<FIELD");
			writeAttribute(w, "name", pc.getName());
			writeAttribute(w, "datatype", pc.getDatatype());
			if (pc.getUnit() != null && pc.getUnit().length() > 0) {
				writeAttribute(w, "unit", pc.getUnit());
			}
			w.write("/>\n");
			for (int j = 0; j < INTEGER_TYPES.length; j++) {
				integer[i] |= INTEGER_TYPES[j].equals(pc.getDatatype());
			}
		}
		w.write("<DATA>\n<TABLEDATA>\n");
		int count = (_maxRows >= 0) ? Math.min(_maxRows, rows.length) : rows.length;
		for (int r = 0; r < count; r++) {
			w.write("<TR>");
			for (int i = 0; i < numOfColumns; i++) {
				Double value = pd.getPlotColumn(i).getData(rows[r]);
				w.write("<TD>");
				if (value != null) {
					boolean whole = integer[i] && value.doubleValue() == Math.rint(value.doubleValue());
					w.write(whole ? Long.toString(value.longValue()) : value.toString());
				}
				w.write("</TD>");
			}
			w.write("</TR>\n");
		}
		w.write("</TABLEDATA>\n</DATA>\n</TABLE>\n</RESOURCE>\n</VOTABLE>\n");
	}

	/**
	 * Writes the start tag with the element's name, then the element's description; only the
	 * tag when the element is null.
	 */
	private void writeStart(Writer w, String tag, VOTableElement element) throws IOException {
		w.write("<" + tag);
		if (element != null) {
			writeAttribute(w, "name", element.getName());
		}
		w.write(">\n");
		if (element != null) {
			writeDescription(w, element.getDescription());
		}
	}

	private void writeAttribute(Writer w, String name, String value) throws IOException {
		if (value != null) {
			w.write(" " + name + "=\"" + escape(value) + "\"");
		}
	}

	private void writeDescription(Writer w, String description) throws IOException {
		if (description != null && description.length() > 0) {
			w.write("<DESCRIPTION>" + escape(description) + "</DESCRIPTION>\n");
		}
	}

	/**
	 * The text with the XML special characters as entities, fit for element text and for
	 * attribute values in double quotes.
	 */
	private static String escape(String text) {
		StringBuilder escaped = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&apos;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
