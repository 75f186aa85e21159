package bravirix.voplot3d.plot;

import static org.junit.Assert.*;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class CaptureMouseRotateTest {
	@Test
	public void anglesStayInsideTheDialogsRanges() {
		// Views whose setEuler angles lie outside -PI/2..3PI/2 are read back a full turn on, as the
		// same view.
		Transform3D view = new Transform3D();
		view.setEuler(new Vector3d(-2.0, 0.3, -3.0));
		view.setTranslation(new Vector3d(1, 2, 3));
		CaptureMouseRotate rot = new CaptureMouseRotate(new ButtonItems(), view);
		assertEquals(-2.0 + 2 * Math.PI, rot.getTheta(), 1e-9);
		assertEquals(0.3, rot.getPhi(), 1e-9);
		assertEquals(-3.0 + 2 * Math.PI, rot.getPsi(), 1e-9);
		// The text of an angle never lies further from zero than the angle, so parsed back it
		// stays in range.
		assertEquals("4.7123", CaptureMouseRotate.round(3 * Math.PI / 2));
		assertEquals("-1.5707", CaptureMouseRotate.round(-Math.PI / 2));
		assertEquals("0.6847", CaptureMouseRotate.round(0.68479));
		assertEquals("0.0000", CaptureMouseRotate.round(-0.00001));
	}
}
