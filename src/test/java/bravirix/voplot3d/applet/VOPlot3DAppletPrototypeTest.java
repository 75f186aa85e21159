/*
 * Starts the prototype through its main method, waits for a showing frame that holds a Canvas3D
 * and then checks the screen itself: the frame is 600 by 600, the canvas shows white, black, a
 * grey and the first three point colours with white over half its area, and a mouse drag changes
 * many pixels. Robot captures and moves the real screen, so the test needs a display.
 */
package bravirix.voplot3d.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.media.j3d.Canvas3D;

import org.junit.Test;

import bravirix.voplot3d.util.PointColorConstants;

public class VOPlot3DAppletPrototypeTest {

	@Test
	public void mainShowsThePlotAndADragTurnsIt() throws Exception {
		VOPlot3DAppletPrototype.main(new String[0]);
		Frame frame = null;
		// Polls up to 100 times at 100 ms, about 10 s, because main may return before its window
		// is showing.
		for (int i = 0; i < 100 && frame == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && find(f) != null) {
					frame = f;
				}
			}
		}
		assertNotNull(frame);
		assertEquals(600, frame.getWidth());
		assertEquals(600, frame.getHeight());
		Canvas3D canvas = find(frame);
		// Gives the 3D scene time to render before the first capture.
		Thread.sleep(4000);
		Robot robot = new Robot();
		Rectangle area = new Rectangle(canvas.getLocationOnScreen(), canvas.getSize());
		BufferedImage before = robot.createScreenCapture(area);
		// awt drops the alpha byte so the values match the masked pixels that count compares.
		int[] colours = { 0xffffff, 0x000000, 0xbfbfbf, awt(0), awt(1), awt(2) };
		for (int colour : colours) {
			assertTrue(Integer.toHexString(colour), count(before, colour) > 0);
		}
		// The white background fills most of the canvas.
		assertTrue(count(before, 0xffffff) > area.width * area.height / 2);

		Point start = new Point(area.x + area.width / 2, area.y + area.height / 2);
		robot.mouseMove(start.x, start.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Drags from the centre in 20 steps of 4 px right and 1 px down, 80 px by 20 px in all,
		// with a pause between moves so each one is seen.
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(start.x + 4 * i, start.y + i);
			Thread.sleep(20);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(2000);
		BufferedImage after = robot.createScreenCapture(area);
		int changed = 0;
		for (int x = 0; x < area.width; x++) {
			for (int y = 0; y < area.height; y++) {
				if (before.getRGB(x, y) != after.getRGB(x, y)) {
					changed++;
				}
			}
		}
		// More than 1000 differing pixels counts as a turned plot rather than a few repainted
		// ones.
		assertTrue("the drag turns the plot", changed > 1000);
		frame.dispose();
	}

	private static int awt(int index) {
		return PointColorConstants.POINT_COLORS[index].awtColor.getRGB() & 0xffffff;
	}

	private static int count(BufferedImage image, int rgb) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// getRGB returns the alpha byte too, so it is masked off before comparing with a
				// 24-bit colour.
				if ((image.getRGB(x, y) & 0xffffff) == rgb) {
					n++;
				}
			}
		}
		return n;
	}

	private static Canvas3D find(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof Canvas3D) {
				return (Canvas3D) c;
			}
			// Depth-first, so the first Canvas3D met is returned.
			if (c instanceof Container && find((Container) c) != null) {
				return find((Container) c);
			}
		}
		return null;
	}
}
