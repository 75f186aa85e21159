package bravirix.voplot3d.plot;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;

/**
 * Rotates the plot with the mouse as <code>MouseRotate</code> does, and keeps the view transform
 * and its <i>Euler Angles</i> (Theta, Phi, Psi) up to date for the read-out in
 * <code>ButtonItems</code> and for <code>GetEulerAnglesDialogBox</code>.
 * <p>
 * The angles are those of <code>Transform3D.setEuler</code>: the view turns by Theta about X,
 * then by Phi about Y, then by Psi about Z. Theta and Psi lie in -PI/2..3PI/2 and Phi in
 * -PI/2..PI/2, the ranges that the dialog accepts.
 *
 * @see bravirix.voplot3d.plot.Graph3D
 * @see bravirix.voplot3d.plot.GetEulerAnglesDialogBox
 */
public class CaptureMouseRotate extends MouseRotate {
	/**
	 * Creates the behavior and takes the angles of the initial view.
	 *
	 * @param buttonItems the control bar that shows the angles
	 * @param transform3D the view transform, shared with Graph3D and the Euler dialog
	 */
	public CaptureMouseRotate(ButtonItems buttonItems, Transform3D transform3D) {
		super();
		_buttonItems = buttonItems;
		_transform3D = transform3D;
		setAnglesFrom(_transform3D);
		displayThetaPhiPsi();
	}

	/**
	 * Called by MouseRotate after each drag step with the new view. The shared transform and the
	 * angles follow it.
	 */
	public void transformChanged(Transform3D transform) {
		_transform3D.set(transform);
		setAnglesFrom(transform);
		displayThetaPhiPsi();
	}

	/**
	 * Takes the Euler angles of the rotation of the transform. setEuler builds the rotation
	 * Rz(psi) * Ry(phi) * Rx(theta), whose bottom row is (-sin phi, sin theta cos phi,
	 * cos theta cos phi) and whose first column is (cos phi cos psi, cos phi sin psi, -sin phi).
	 */
	private void setAnglesFrom(Transform3D transform) {
		Matrix3d rotation = new Matrix3d();
		transform.get(rotation);
		// Rounding can take the element just outside -1..1, where asin has no value.
		double sinPhi = Math.max(-1.0, Math.min(1.0, -rotation.m20));
		_phi = Math.asin(sinPhi);
		_theta = toValidRange(Math.atan2(rotation.m21, rotation.m22));
		_psi = toValidRange(Math.atan2(rotation.m10, rotation.m00));
	}

	/**
	 * Moves an angle of -PI..PI into -PI/2..3PI/2 by a full turn.
	 */
	private static double toValidRange(double angle) {
		if (angle < -Math.PI / 2) {
			angle += 2 * Math.PI;
		}
		return angle;
	}

	/**
	 * Shows the current angles in the control bar.
	 */
	public void displayThetaPhiPsi() {
		_buttonItems.setThetaPhiPsi(round(_theta), round(_phi), round(_psi));
	}

	/**
	 * Returns the angle as text with four decimals. The angle is rounded to eight decimals, so that
	 * one a hair below 0.3 gives "0.3000", and then cut to four rather than rounded, so that an
	 * angle inside the dialog's ranges stays inside them once parsed back.
	 *
	 * @param number an angle in radians
	 * @return the short text of the angle, e.g. "0.6847"
	 */
	public static String round(double number) {
		// A tiny negative angle gives "0.0000", not "-0.0000".
		return new BigDecimal(number).setScale(8, RoundingMode.HALF_UP).setScale(4, RoundingMode.DOWN).toPlainString();
	}

	public double getTheta() {
		return _theta;
	}

	public double getPhi() {
		return _phi;
	}

	public double getPsi() {
		return _psi;
	}

	public void setTheta(double theta) {
		_theta = theta;
	}

	public void setPhi(double phi) {
		_phi = phi;
	}

	public void setPsi(double psi) {
		_psi = psi;
	}

	private ButtonItems _buttonItems = null;
	private Transform3D _transform3D = null;
	private double _theta = 0;
	private double _phi = 0;
	private double _psi = 0;
}
