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
		// The text of an angle in range stays in range parsed back.
		assertEquals("4.7123", CaptureMouseRotate.round(3 * Math.PI / 2));
		assertEquals("-1.5707", CaptureMouseRotate.round(-Math.PI / 2));
		assertEquals("0.6847", CaptureMouseRotate.round(0.68479));
		assertEquals("0.0000", CaptureMouseRotate.round(-0.00001));
		// A view set to Psi 0.3 reads back a hair below it, and still shows as 0.3000.
		view.setEuler(new Vector3d(0.5, 1.0, 0.3));
		assertEquals("0.3000", CaptureMouseRotate.round(new CaptureMouseRotate(new ButtonItems(), view).getPsi()));
	}
}
