package bravirix.voplot3d.plot;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.vecmath.Vector3d;

/**
 * This Creates a dialog box which captures the <i>Euler Angles</i>.
 * 
 * @see bravirix.voplot3d.plot.Plot3D
 */
public class GetEulerAnglesDialogBox extends JDialog implements ActionListener {
	/**
	 * Creates a new instance of GetEulerAnglesDialogBox
	 *
	 * @param plot
	 * 		Reference to the class that created this instance.
	 */
	public GetEulerAnglesDialogBox(Plot3D plot) {
		_plot3D = plot;
		_graph3d = _plot3D.getGraph3D();
		_rotateGraph = _graph3d.getTransform3D();
		_transformRoot = _graph3d.getTransformRoot();
		_myMouseRotate = _graph3d.getCaptureMouseRotate();
		setTitle("Specify line of sight");
		addPanel();
		Toolkit tk = Toolkit.getDefaultToolkit();
		setSize(_width, _height);
		// The centring uses that final size, so it must come after setSize.
		setLocation((tk.getScreenSize().width - getSize().width)/2, (tk.getScreenSize().height - getSize().height)/2);
		setVisible(true);
	}
	
	/**
	 * This methods creates a panel which will be displayed in the dialog box. This panel 
	 * contains a <i>Apply</i>, <i>Close</i> and <i>Help</i> buttons and three <code>TextField</code>s which
	 * capture the <i>Euler Angles</i>.
	 */	
	private void addPanel() {
		JPanel mainPanel= new JPanel(new BorderLayout());
		JPanel valuesOuterPanel= new JPanel();
		JPanel values= new JPanel(new BorderLayout());
		JPanel panelPhi= new JPanel();
		JPanel panelTheta= new JPanel();
		JPanel panelPsi= new JPanel();
		JPanel buttonsPanel= new JPanel();
		
		JLabel thetaLabel= new JLabel("Enter Theta  :     ");
		JLabel phiLabel= new JLabel("Enter Phi      :      ");
		JLabel psiLabel= new JLabel("Enter Psi      :      ");
		JLabel radiansLabelTheta= new JLabel(" Radians ");
		JLabel radiansLabelPhi= new JLabel(" Radians ");
		JLabel radiansLabelPsi= new JLabel(" Radians ");
		
		// The fields start from the current mouse-rotation angles, rounded by CaptureMouseRotate,
		// so Apply without edits returns to about the current view.
		theta= new JTextField(round(_myMouseRotate.getTheta()), 8);
		phi= new JTextField(round(_myMouseRotate.getPhi()), 8);
		psi= new JTextField(round(_myMouseRotate.getPsi()), 8);
		
		panelTheta.add(thetaLabel);
		panelTheta.add(theta);
		panelTheta.add(radiansLabelTheta);
		
		panelPhi.add(phiLabel);
		panelPhi.add(phi);
		panelPhi.add(radiansLabelPhi);
		
		panelPsi.add(psiLabel);
		panelPsi.add(psi);
		panelPsi.add(radiansLabelPsi);
		

		applyButton= new JButton("Apply ");
		closeButton= new JButton("Close ");
		helpButton= new JButton("Help ");
		
		applyButton.addActionListener(this);
		closeButton.addActionListener(this);
		helpButton.addActionListener(this);
		
		buttonsPanel.add(applyButton);
		buttonsPanel.add(closeButton);
		buttonsPanel.add(helpButton);
		
		values.add(panelTheta, BorderLayout.NORTH);
		values.add(panelPhi, BorderLayout.CENTER);
		values.add(panelPsi, BorderLayout.SOUTH);

		TitledBorder title= BorderFactory.createTitledBorder(" Euler Angles ");
		values.setBorder(title);
		
		valuesOuterPanel.add(values);
		mainPanel.add(valuesOuterPanel, BorderLayout.CENTER);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
		
		getContentPane().add(mainPanel);
		pack();
		setResizable(false);
	}

	/**
	 * Invoked when the user performs an <i>Apply</i>, <i>Close</i> or <i>Help</i> button.
	 * Handles the action operation performed on these three buttons appropriately.
	 * 
	 * @param e  Action Event performed on either or all of these buttons. 
	 */	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == applyButton) {
			try {
				String thetaEntered= theta.getText();
				// new Double throws NumberFormatException for empty or non-numeric text, which the
				// catch below handles. "NaN" parses, but validateValues then rejects it because
				// every comparison with NaN is false.
				Double thetaConverted= new Double(thetaEntered);
				double thetaValue= thetaConverted.doubleValue();
				
				String phiEntered= phi.getText();
				Double phiConverted= new Double(phiEntered);
				double phiValue= phiConverted.doubleValue();
				
				String psiEntered= psi.getText();
				Double psiConverted= new Double(psiEntered);
				double psiValue= psiConverted.doubleValue();
				
				// Nothing is applied unless all three angles pass. On failure the dialog stays
				// open so the entry can be corrected.
				if(validateValues(thetaValue, phiValue, psiValue)) {
					setLineOfSight(thetaValue, phiValue, psiValue);
					// The dialog is hidden, not disposed.
					setVisible(false);
				} else {
					JOptionPane.showMessageDialog(null, errorMessage, "Invalid Entry. Please check the value. ", JOptionPane.ERROR_MESSAGE);					
				}
			}catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(null, errorMessage, "Invalid Entry. Please check the value. ", JOptionPane.ERROR_MESSAGE);
			}
		} else if (e.getSource() == closeButton) {
			setVisible(false);
		} else if (e.getSource() == helpButton) {
			String[] helpMessage= {" ", "The current view of the graph (after rotation using mouse) can be captured using \n" +
			"the Euler Angles (Theta, Phi, Psi). The same projection can be obtained at any \n" +
			"stage by specifing these Euler Angles.\n", " ", "Note: All angles should be specified in radians."};
			JOptionPane.showMessageDialog(null, helpMessage, "Specifying Line Of Sight for 3D VOPlot ", JOptionPane.INFORMATION_MESSAGE);			
		}
	}
	
	/**
	 * Sets the specified <i>Euler Angles</i> or line of sights.
	 * <i>Euler Angles</i> are represented using the variables theta, phi
	 * and psi.
	 * 
	 * @param thetaValue Theta
	 * @param phiValue Phi 
	 * @param psiValue Psi 
	 */	
	public void setLineOfSight(double thetaValue, double phiValue, double psiValue) {
		// _rotateGraph is the same Transform3D that Graph3D built and handed to
		// CaptureMouseRotate, so it is changed in place for both. setEuler replaces the whole
		// matrix and zeroes the translation, so the translation is read first and put back
		// afterwards.
		Vector3d trans= new Vector3d();
		_rotateGraph.get(trans);
		Vector3d euler= new Vector3d(thetaValue, phiValue, psiValue);
		_rotateGraph.setEuler(euler);
		_rotateGraph.setTranslation(trans);
		// This writes to a live TransformGroup, which works only because Graph3D sets
		// ALLOW_TRANSFORM_WRITE.
		_transformRoot.setTransform(_rotateGraph);
		
		// The mouse behavior keeps its own angles. Syncing them makes the next drag continue from
		// this view instead of jumping back.
		_myMouseRotate.setTheta(thetaValue);
		_myMouseRotate.setPhi(phiValue);
		_myMouseRotate.setPsi(psiValue);
		
		_myMouseRotate.displayThetaPhiPsi();
	}
	
	/**
	 * This method checks for the valid range of <i>Euler Angles</i> or line of sights.
	 * The valid range is as follows:
	 * 
	 * <ul>
	 * 		<li>Theta(<i>for X axis</i>) range: -90 &lt;= Theda &lt;= 270 </li>
	 * 		<li>Phi(<i>for Y axis</i>) range: -90 &lt;= Phi &lt;= 90 </li>  
	 * 		<li>Psi(<i>for Z axis</i>) range: -90 &lt;= Psi &lt;= 270 </li>
	 * 		<li>All angles should be specified in radians. </li> 
	 * </ul>
	 * 
	 * @param thetaValue
	 * @param phiValue
	 * @param psiValue
	 * @return <code>true</code> if all three angles are within their valid range
	 */
	public boolean validateValues(double thetaValue, double phiValue, double psiValue) {
		// All bounds are inclusive and in radians. Theta and Psi are in [-PI/2, 3PI/2], Phi is in
		// [-PI/2, PI/2]. For example, Theta 4.71 passes (3PI/2 is about 4.712) and 4.72 fails.
		if((thetaValue >= -Math.PI/2 && thetaValue <= 3*Math.PI/2) && (phiValue >= -Math.PI/2 && phiValue <= Math.PI/2) && (psiValue >= -Math.PI/2 && psiValue <= 3*Math.PI/2)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Converts a <code>double</code> value to its rounded string representation.
	 * This method uses the <code>round</code> method
	 * from the <code>CaptureMouseRotate</code> class.
	 *  
	 * @param  number Double value which needs to be rounded.
	 * @return String representation of the rounded off double number .
	 *
	 * @see CaptureMouseRotate
	 */
	String round(double number) {
		// The fields use the same rounded format as the angle display in CaptureMouseRotate.
		return CaptureMouseRotate.round(number);
	}
	
	/**
	 * This message is shown both for unparsable text and for values out of range.
	 */
	private static final String[] errorMessage= {
		" ",
		"The valid range for euler angles is : ",
		" ",
		" For Theta (for X-axis),  -PI/2 to PI + PI/2  ",
		" For Phi (for Y-axis),    -PI/2 to PI/2 ",
		" For Psi (for Z-axis),    -PI/2 to PI + PI/2 ",
		" "
	};
	
	private JTextField phi, theta, psi;
	private JButton applyButton;
	private JButton closeButton;
	private JButton helpButton;
	private int _height= 200;
	private int _width= 370;
	private Plot3D _plot3D= null;
	private Graph3D _graph3d= null;
	private Transform3D _rotateGraph= null;
	private TransformGroup _transformRoot= null;
	private CaptureMouseRotate _myMouseRotate= null;
}
