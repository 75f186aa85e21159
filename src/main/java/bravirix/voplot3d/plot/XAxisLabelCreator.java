package bravirix.voplot3d.plot;

import javax.media.j3d.Group;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * Places the X axis title below the middle of the X axis, clear of the tick labels, which stand
 * above the axis.
 */
public class XAxisLabelCreator extends AxisLabelCreator {
	public XAxisLabelCreator(Group group) {
		super(group);
	}

	protected void setLabelPosition(Transform3D translate) {
		translate.set(new Vector3d(0.5d, -0.08d, 0.0d));
	}

	/**
	 * The title is centred on its position, so it stays centred under the axis whatever its length.
	 */
	protected int getTextAlignment() {
		return Text3D.ALIGN_CENTER;
	}
}
