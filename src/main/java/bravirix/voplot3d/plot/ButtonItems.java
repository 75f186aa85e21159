package bravirix.voplot3d.plot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.jvt.utils.JVTUtil;

/**
 * The control bar of the 3D plot: the buttons, the X, Y, Z column and subset choosers, and the
 * Euler angles (Theta, Phi, Psi) of the current view, which CaptureMouseRotate writes. The
 * program fills the choosers and listens to the buttons; each button's action command is its
 * text, one of the constants below.
 */
public class ButtonItems extends JPanel {
	public static final String OPEN = "Open...";
	public static final String PLOT = "Plot";
	public static final String OVERLAY = "Overlay";
	public static final String FILL = "Fill";
	public static final String RESET_AXES = "Reset axes";
	public static final String LINE_OF_SIGHT = "Line of sight";
	public static final String SUBSETS = "Subsets...";
	public static final String NEW_COLUMN = "New column...";
	public static final String STATISTICS = "Statistics...";
	public static final String VOTABLE = "VOTable...";

	public ButtonItems() {
		super(new GridLayout(2, 1));
		setBackground(UIConstants.BACKGROUND_TITLE_COLOR);
		JPanel choicePanel = createRow();
		addButton(choicePanel, OPEN);
		_xChooser = addChooser(choicePanel, " X");
		_yChooser = addChooser(choicePanel, " Y");
		_zChooser = addChooser(choicePanel, " Z");
		_filterChooser = addChooser(choicePanel, " Subset");
		addButton(choicePanel, PLOT);
		addButton(choicePanel, OVERLAY);

		JPanel viewPanel = new JPanel(new BorderLayout());
		viewPanel.setOpaque(false);
		JPanel actionPanel = createRow();
		addButton(actionPanel, FILL);
		addButton(actionPanel, RESET_AXES);
		addButton(actionPanel, LINE_OF_SIGHT);
		addButton(actionPanel, SUBSETS);
		addButton(actionPanel, NEW_COLUMN);
		addButton(actionPanel, STATISTICS);
		addButton(actionPanel, VOTABLE);
		JPanel anglesPanel = createRow();
		_thetaLabel = new JLabel();
		_phiLabel = new JLabel();
		_psiLabel = new JLabel();
		anglesPanel.add(new JLabel("Theta:"));
		anglesPanel.add(_thetaLabel);
		anglesPanel.add(new JLabel("  Phi:"));
		anglesPanel.add(_phiLabel);
		anglesPanel.add(new JLabel("  Psi:"));
		anglesPanel.add(_psiLabel);
		viewPanel.add(actionPanel, BorderLayout.CENTER);
		viewPanel.add(anglesPanel, BorderLayout.EAST);

		add(choicePanel);
		add(viewPanel);
	}

	/**
	 * Shows the Euler angles of the current view, in radians.
	 */
	public void setThetaPhiPsi(String theta, String phi, String psi) {
		_thetaLabel.setText(theta);
		_phiLabel.setText(phi);
		_psiLabel.setText(psi);
	}

	/**
	 * Lets the listener handle every button of the bar.
	 */
	public void addActionListener(ActionListener listener) {
		for (int i = 0; i < _buttons.size(); i++) {
			((JButton) _buttons.get(i)).addActionListener(listener);
		}
	}

	public JComboBox getXChooser() {
		return _xChooser;
	}

	public JComboBox getYChooser() {
		return _yChooser;
	}

	public JComboBox getZChooser() {
		return _zChooser;
	}

	/**
	 * The data subset chooser: "None" and the names of the subsets.
	 */
	public JComboBox getFilterChooser() {
		return _filterChooser;
	}

	private JPanel createRow() {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		row.setOpaque(false);
		return row;
	}

	private void addButton(JPanel row, String text) {
		JButton button = new JButton(text);
		button.setMargin(new Insets(2, 6, 2, 6));
		JVTUtil.usePlainFont(button);
		row.add(button);
		_buttons.add(button);
	}

	/**
	 * The chooser keeps one width whatever names it lists.
	 */
	private JComboBox addChooser(JPanel row, String label) {
		JComboBox chooser = new JComboBox();
		chooser.setPrototypeDisplayValue("XXXXXXXXXXXX");
		// A lightweight popup would open behind the plot's heavyweight Canvas3D.
		chooser.setLightWeightPopupEnabled(false);
		JVTUtil.usePlainFont(chooser);
		row.add(new JLabel(label));
		row.add(chooser);
		return chooser;
	}

	private Vector _buttons = new Vector();
	private JComboBox _xChooser = null;
	private JComboBox _yChooser = null;
	private JComboBox _zChooser = null;
	private JComboBox _filterChooser = null;
	private JLabel _thetaLabel = null;
	private JLabel _phiLabel = null;
	private JLabel _psiLabel = null;
}
