package ptolemy.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A panel of labelled text lines, one under the other, each known by its
 * name. A line added as an expression line also reports its caret to the
 * caret listeners and gets a QueryExpressionListener that writes into it.
 */
public class Query extends JPanel {
	/** The text fields by line name. */
	private HashMap _entries = new HashMap();

	private Vector _listeners = new Vector();

	private Vector _caretListeners = new Vector();

	/** The width, in columns, of the text fields added after it is set. */
	private int _width = 20;

	/** The grid row of the next line. */
	private int _row = 0;

	public Query() {
		setLayout(new GridBagLayout());
	}

	/**
	 * Set the width, in columns, of the text fields of the lines added from
	 * now on.
	 */
	public void setTextWidth(int characters) {
		_width = characters;
	}

	public void addLine(String name, String label, String defaultValue) {
		addLine(name, label, defaultValue, null, false);
	}

	public void addLine(String name, String label, String defaultValue,
			String toolTip) {
		addLine(name, label, defaultValue, toolTip, false);
	}

	/**
	 * Add a line with a label and a text field.
	 *
	 * @param name The name the line is known by.
	 * @param label The label shown left of the field.
	 * @param defaultValue The starting text.
	 * @param toolTip The field's tool tip, or null.
	 * @param isExpression True if its caret moves are reported to the caret
	 *            listeners.
	 * @return The listener that writes into this line.
	 */
	public QueryExpressionListener addLine(final String name, String label,
			String defaultValue, String toolTip, boolean isExpression) {
		JLabel lbl = new JLabel(label + ": ");
		final JTextField field = new JTextField(defaultValue, _width);
		if (toolTip != null) {
			field.setToolTipText(toolTip);
		}

		GridBagConstraints c = new GridBagConstraints();
		c.gridy = _row++;
		c.insets = new Insets(1, 2, 1, 2);
		c.anchor = GridBagConstraints.EAST;
		add(lbl, c);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		add(field, c);
		_entries.put(name, field);

		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				_notifyListeners(name);
			}

			public void removeUpdate(DocumentEvent e) {
				_notifyListeners(name);
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});

		if (isExpression) {
			field.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					for (int i = 0; i < _caretListeners.size(); i++) {
						((QueryExpressionCaretListener) _caretListeners.get(i))
								.changed(name, e.getDot());
					}
				}
			});
		}
		return new QueryExpressionListener(field);
	}

	public void addQueryListener(QueryListener listener) {
		_listeners.add(listener);
	}

	public void addQueryCaretListener(QueryExpressionCaretListener listener) {
		_caretListeners.add(listener);
	}

	/**
	 * @return The text of the named line.
	 * @exception NoSuchElementException If there is no line of that name.
	 */
	public String getStringValue(String name) {
		return _field(name).getText();
	}

	/**
	 * Set the text of the named line.
	 *
	 * @exception NoSuchElementException If there is no line of that name.
	 */
	public void set(String name, String value) {
		_field(name).setText(value);
	}

	private JTextField _field(String name) {
		JTextField field = (JTextField) _entries.get(name);
		if (field == null) {
			throw new NoSuchElementException("No line named " + name);
		}
		return field;
	}

	private void _notifyListeners(String name) {
		for (int i = 0; i < _listeners.size(); i++) {
			((QueryListener) _listeners.get(i)).changed(name);
		}
	}
}
