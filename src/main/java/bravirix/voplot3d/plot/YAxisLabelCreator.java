package bravirix.voplot3d.plot;

import javax.media.j3d.Group;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * Places the Y axis title beside the middle of the Y axis, reading upwards, on the side away from
 * the tick labels.
 */
public class YAxisLabelCreator extends AxisLabelCreator {
	public YAxisLabelCreator(Group group) {
		super(group);
	}

	/**
	 * The baseline runs along the axis a little outside it; the turned glyphs extend away from the
	 * tick labels, which lie on the positive x side.
	 */
	protected void setLabelPosition(Transform3D translate) {
		translate.set(new Vector3d(-0.03d, 0.5d, 0.0d));
	}

	protected int getTextAlignment() {
		return Text3D.ALIGN_CENTER;
	}

	/**
	 * Turns the text a quarter turn about Z, so that it reads upwards along the Y axis.
	 */
	protected void setAlignmentAlongAxis(Transform3D rotate) {
		rotate.rotZ(Math.PI / 2.0d);
	}
}
