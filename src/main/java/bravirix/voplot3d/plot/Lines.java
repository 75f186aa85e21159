package bravirix.voplot3d.plot;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedLineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

/**
 * This class creates lines for <i>axes</i> in the <code>VOPlot</code> using Java3D library.
 * The <code>IndexedLineArray</code> class is used in this <code>Lines</code> class.
 * 
 * @see bravirix.voplot3d.plot.Axis
 * @see javax.media.j3d.IndexedLineArray
 */
public class Lines extends Shape3D {
	/**
	 * This method creates a line using the <code>IndexedLineArray</code> class.
	 * 
	 * @param x1 X coordinate of starting point of the line. <i>x</i> value of the <b><i>A</i></b> end point.
	 * @param y1 Y coordinate of starting point of the line. <i>y</i> value of the <b><i>A</i></b> end point.
	 * @param z1 Z coordinate of starting point of the line. <i>z</i> value of the <b><i>A</i></b> end point.
	 * @param x2 X coordinate of ending point of the line. <i>x</i> value of the <b><i>B</i></b> end point.
	 * @param y2 Y coordinate of ending point of the line. <i>y</i> value of the <b><i>B</i></b> end point.
	 * @param z2 Z coordinate of ending point of the line. <i>z</i> value of the <b><i>B</i></b> end point.
	 * @param linecolor Color of the line.
	 *
	 * @see javax.media.j3d.IndexedLineArray
	 */
	public Lines(double x1, double y1, double z1, double x2, double y2, double z2, Color3f linecolor) {
		setGeometry(createGeometry(x1, y1, z1, x2, y2, z2, linecolor));
	}

	// Utility method to help create lines.
	private Geometry createGeometry(double x1, double y1, double z1, double x2, double y2, double z2, Color3f linecolor) {
		// Two vertices and two indices make exactly one segment, from A to B.
		int vertexCount = 2;
		// COLOR_3 makes per-vertex RGB colour part of the geometry, so both vertices must be given
		// a colour below.
		int vertexFormat = GeometryArray.COORDINATES | GeometryArray.COLOR_3;
		IndexedLineArray axisLines = new IndexedLineArray(vertexCount, vertexFormat, 2);
		axisLines.setCoordinate(0, new Point3d(x1, y1, z1)); // A
		axisLines.setCoordinate(1, new Point3d(x2, y2, z2)); // B
		axisLines.setCoordinateIndex(0, 0); // A
		axisLines.setCoordinateIndex(1, 1); // B
		// Both ends get the same colour, so the line is drawn in one uniform colour.
		axisLines.setColor(0, linecolor);
		axisLines.setColor(1, linecolor);
		return axisLines;
	}
}
