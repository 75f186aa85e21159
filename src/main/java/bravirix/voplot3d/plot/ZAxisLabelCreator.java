package bravirix.voplot3d.plot;

import javax.media.j3d.Group;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * Places the Z axis title below the middle of the Z axis, clear of the tick labels, which stand
 * above the axis.
 */
public class ZAxisLabelCreator extends AxisLabelCreator {
	public ZAxisLabelCreator(Group group) {
		super(group);
	}

	protected void setLabelPosition(Transform3D translate) {
		translate.set(new Vector3d(0.0d, -0.08d, 0.5d));
	}

	protected int getTextAlignment() {
		return Text3D.ALIGN_CENTER;
	}

	/**
	 * Turns the text a quarter turn about Y, so that it runs along the Z axis and its front faces
	 * the positive X side, from which the plot is first seen.
	 */
	protected void setAlignmentAlongAxis(Transform3D rotate) {
		rotate.rotY(Math.PI / 2.0d);
	}
}
