/*
 * A non-modal frame that shows the plot data as VOTable XML in a scrollable text area, either for
 * all rows or only for the selected points. init turns the show-VOTable flag off on the data
 * access object and renders the text; addPanel then wraps it in a JOptionPane and shows the frame.
 * Desktop use gets a "Save As File" button that writes the same format to a .xml file; web-app use
 * gets only Close. Every close path (Close, Escape, the window close button, missing data or a
 * constructor failure) turns the show-VOTable flag back on and runs _handleClosing.
 */
package ptolemy.plot;

import com.jvt.applets.VOTableFilter;
import com.jvt.votable.PlotData;
import com.jvt.votable.VOTableWriter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ptolemy.gui.CloseListener;

import bravirix.voplot3d.plot.InternalDataAccess;

public class PlotVotableDisplayDialog extends JFrame {
	public Component contents;
	protected String _buttonPressed = "";
	/**
	 * Close is first in both sets, so index 0 is the default, and the Close-only set is used for
	 * web apps.
	 */
	private static String[] _buttons = {"Close"}; 
	private static String[] _buttonsWithSave = { "Close","Save As File"};
	private boolean _doneHandleClosing = false;
	private JOptionPane _optionPane;

	private PlotData _pd = null;
	/**
	 * Package-private so that PlotVotableDisplayCloseListener can reach it.
	 */
	InternalDataAccess _ida;
	private JScrollPane _votableDisplayPane;
	private JPanel _panel;
	private JPanel _votableDisplayPanel;
	private JTextArea _votableDisplayArea;
	private int _verticalscrollbar = 22;
	private int _horizontalscrollbar = 32;
	private JLabel _votable = new JLabel("VOTable  : ");
	private JCheckBox _dataDisplayed;
	public static final int dialogboxHeight = 600;
	public static final int dialogboxWidth = 800;
	public static final int textareaHeight = 27;
	public static final int textareaWidth = 60;
	/**
	 * Re-read from the data access object whenever a selected view is rendered or a file is saved.
	 */
	public ArrayList selectedIndexs;
	String _truncatedVOTable = "";
	/**
	 * Starts at user.dir on the desktop and is updated after each successful save. In a web app it
	 * stays null, so the chooser opens in its default directory.
	 */
	File _currentDirectory;
	String _noVOTable = "There is no VOTable loaded ";
	private String _VOPlot3Dapplet = "VOPlot3DApplet";

	public PlotVotableDisplayDialog(Frame parent,
			InternalDataAccess ida) {
		// Any failure while building the frame is shown, and the frame is closed as by Close.
		try {
			setTitle("Display Data In VOTable Format.");
			init(ida);
			addPanel();
			Image img = Toolkit.getDefaultToolkit().createImage(
					getClass().getResource("/ptolemy/plot/smallImg/voplotlogo.gif"));
			setIconImage(img);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error while opening VOTable display dialog : "
					+ e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			ClosingDialogBox();
		}
	}

	private void addPanel() {
		_panel = new JPanel();
		_panel.setLayout(new BoxLayout(_panel, BoxLayout.Y_AXIS));
		_panel.add(_votableDisplayPanel);
		contents = _votableDisplayPanel;

		if (_ida.isWebApp() == true)
		{
			_optionPane = new JOptionPane(_panel,
				JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null,
				_buttons, _buttons[0]);
		}
		else 
		{
			_optionPane = new JOptionPane(_panel,
					JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null,
					_buttonsWithSave, _buttonsWithSave[0]);
		}
			
		_optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();

				// As in the other dialogs, the value is reset after each press, and the resulting
				// UNINITIALIZED echo is ignored.
				if (isVisible() && (e.getSource() == _optionPane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
						.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					Object value = _optionPane.getValue();

					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						return;
					}

					_optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

					if (value instanceof String) {
						_buttonPressed = (String) value;
					} else {
						// Escape gives CLOSED_OPTION, which closes.
						_buttonPressed = "";
					}

					// In a web app this button is never offered, so every press goes to the close
					// branch.
					if (_buttonsWithSave[1].equals(_buttonPressed)) //Save as file
					{
						// With no data loaded, Save acts like Close and shows the no-VOTable
						// message.
						if(_ida.getPlotData() != null)
						{
							String savedfilename = "";
							// The selection is read again, so the file matches the current
							// selection rather than the one when the frame opened.
							selectedIndexs = _ida.getSelectedPointsIndex();
							try {
								JFileChooser userchoice = new JFileChooser(_currentDirectory);
								userchoice.addChoosableFileFilter(new VOTableFilter());
								int result = userchoice.showSaveDialog(PlotVotableDisplayDialog.this);
								// Cancelling the chooser leaves the frame open.
								if (result != JFileChooser.APPROVE_OPTION) {
									return;
								}
								File file = userchoice.getSelectedFile();
								String filepath = file.toString();
								String filenameX = ".XML";
								String filenamex = ".xml";
								// ".xml" is appended unless the path already ends in ".xml" or
								// ".XML". For example, "data" becomes "data.xml", and "data.Xml"
								// becomes "data.Xml.xml".
								if (!filepath.endsWith(filenameX) && !filepath.endsWith(filenamex)) {
									filepath = filepath + filenamex;
									file = new File(filepath);
								}
								FileOutputStream fileOutput = new FileOutputStream(file);
								VOTableWriter votableOutput = new VOTableWriter(_ida);
								savedfilename = file.getName();
								// The check box decides whether the file gets the selected points
								// or all data. The writer here is built without the second
								// argument the display uses.
								if (_dataDisplayed.isSelected() == true) {
									votableOutput.getSelectedDataInVOTableFormat(fileOutput,
											selectedIndexs);
								}
								else {
									votableOutput.getDataInVOTableFormat(fileOutput);
								}
								_currentDirectory = userchoice.getCurrentDirectory();
								JOptionPane.showMessageDialog(null, savedfilename + " Saved","Saved", JOptionPane.INFORMATION_MESSAGE);
								return;
							}catch (Exception e1){
								// If the failure comes before the file name is recorded,
								// savedfilename is still "" and the message reads " Not Saved".
								JOptionPane.showMessageDialog(null, savedfilename + " Not Saved","Error", JOptionPane.INFORMATION_MESSAGE);
								e1.printStackTrace();
								return;
							}
						}
						else
						{
							ClosingDialogBox();
						} 
					} 
					else {
						ClosingDialogBox();
					}
				}
			}
		});

		getContentPane().add(_optionPane);
		pack();
		setResizable(true);
		// The fixed 800 by 600 size overrides the packed size, and the centring below uses it.
		setSize(dialogboxWidth, dialogboxHeight);

		Toolkit tk = Toolkit.getDefaultToolkit();
		setLocation((tk.getScreenSize().width - getSize().width) / 2,
				(tk.getScreenSize().height - getSize().height) / 2);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The window close button goes through the close listener, which restores the show flag
		// and notifies, before the frame is disposed.
		addWindowListener(new PlotVotableDisplayCloseListener(this));
		setVisible(true);
	}

	protected void _handleClosing() {
		if (contents instanceof CloseListener) {
			if (!_doneHandleClosing) {
				_doneHandleClosing = true;
				((CloseListener) contents).windowClosed(this, _buttonPressed);
			}
		}
	}

	private void init(InternalDataAccess ida) {
		_ida = ida;
		_pd = ida.getPlotData();
		// Stays false while this frame is open; every close path sets it back to true.
		_ida.setShowVOTable(false);
		_dataDisplayed = new JCheckBox("Display Data Of Selected Points");
		_dataDisplayed.addItemListener(new CheckboxListener());
		_votableDisplayPanel = new JPanel(new BorderLayout());
		_votableDisplayArea = new JTextArea(textareaHeight, textareaWidth);
		selectedIndexs = _ida.getSelectedPointsIndex();
		// With any points selected, the frame opens in selected-points mode with the box ticked.
		if (selectedIndexs != null && selectedIndexs.size() > 0) {
			_dataDisplayed.setSelected(true);
			showSelectedPointsTable();
		} else {
			showEntireTable();
		}
		_votableDisplayPane = new JScrollPane(_votableDisplayArea);
		_votableDisplayPanel.add(_votable, BorderLayout.NORTH);
		_votableDisplayPanel.add(_votableDisplayPane, BorderLayout.CENTER);
		// The check box is not shown when invoked from the applet
		if (!_VOPlot3Dapplet.equals(getInvokerClassName())) {
			_votableDisplayPanel.add(_dataDisplayed, BorderLayout.SOUTH);
		}
		// Only desktop use seeds the save directory from user.dir.
		if(_ida.isWebApp() == false) {
			String curDirPath = System.getProperty("user.dir");
			_currentDirectory = new File(curDirPath);
		}
	}

	private void showEntireTable() {
		VOTableWriter votableOutput = new VOTableWriter(_ida, 100);
		ByteArrayOutputStream bO = new ByteArrayOutputStream();
		// The XML is written into memory and converted with the platform's default charset.
		votableOutput.getDataInVOTableFormat(bO);
		_truncatedVOTable = bO.toString();
		_votableDisplayArea.setText(_truncatedVOTable);
		// Scrolls the text back to the top after each re-render.
		_votableDisplayArea.setCaretPosition(0);
	}

	private void showSelectedPointsTable() {
		selectedIndexs = _ida.getSelectedPointsIndex();
		VOTableWriter votableOutput = new VOTableWriter(_ida, 100);
		ByteArrayOutputStream bO = new ByteArrayOutputStream();
		votableOutput.getSelectedDataInVOTableFormat(bO, selectedIndexs);
		_truncatedVOTable = bO.toString();
		_votableDisplayArea.setText(_truncatedVOTable);
		_votableDisplayArea.setCaretPosition(0);
	}

	/**
	 * Toggling the box re-renders the text for the chosen mode. If the data has gone, the frame
	 * closes instead.
	 */
	class CheckboxListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (_ida.getPlotData() != null)
			{
				if (_dataDisplayed.isSelected() == true) {
					showSelectedPointsTable();
				} else {
					showEntireTable();
				}
			}
			else // When there is no data loaded
			{
				ClosingDialogBox();
			}
		}
	}

	private void ClosingDialogBox()
	{
		// Tells the user why the frame is closing when no data is loaded. The hide, flag reset and
		// notification happen either way.
		if(_ida.getPlotData() == null)
		{
			JOptionPane.showMessageDialog(null, _noVOTable,"Error", JOptionPane.INFORMATION_MESSAGE);
		}
		setVisible(false);
		_ida.setShowVOTable(true);
		_handleClosing();	
	}
	private String getInvokerClassName() {
		// Class.toString gives "class " plus the full name, and the text after the last '.' is
		// kept. For example, "class a.b.VOPlot3DApplet" becomes "VOPlot3DApplet", while a class
		// with no package keeps "class Foo".
		String className = _ida.getClass().toString();
		className = className.substring(className.lastIndexOf('.') + 1,
				className.length());
		return className;
	}

}
