/*
 * Draws the plot frame as one Shape3D: three black axes from the origin to 1 on X, Y and Z, plus
 * the two far edges of each unit-cube face that meets the origin. The constructor passes the
 * result of createGeometry to setGeometry. createGeometry also sets the line appearance, so both
 * are in place once construction ends.
 */
package bravirix.voplot3d.plot;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedLineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;

/**
 * The X, Y, and Z axis.
 */
public class Axis extends Shape3D {

    /**
     * Initialize Geometry.
     */
    public Axis() {
        // If createGeometry fails, it returns null, leaving a shape with no geometry and no line
        // appearance.
        setGeometry(createGeometry());
    }

    /**
     * Uses an IndexedLineArray for the axis lines.
     */
    private Geometry createGeometry() {
        try {
            // 10 vertices and 18 indices make 9 segments, each vertex with an RGB color. Only
            // vertices 0 to 6 get coordinates.
            IndexedLineArray axisLines = new IndexedLineArray(10, GeometryArray.COORDINATES | GeometryArray.COLOR_3, 18);
            // Vertex 3 is the origin, vertices 0 to 2 are the axis ends, and vertices 4 to 6 are
            // the far corners (1,1,0), (1,0,1) and (0,1,1).
            axisLines.setCoordinate(0, new Point3f(1F, 0F, 0F));
            axisLines.setCoordinate(1, new Point3f(0F, 1F, 0F));
            axisLines.setCoordinate(2, new Point3f(0F, 0F, 1F));
            axisLines.setCoordinate(3, new Point3f(0F, 0F, 0F));
            axisLines.setCoordinate(4, new Point3f(1F, 1F, 0F));
            axisLines.setCoordinate(5, new Point3f(1F, 0F, 1F));
            axisLines.setCoordinate(6, new Point3f(0F, 1F, 1F));
            // Each index pair is one segment: (0,3), (1,3) and (2,3) are the axes; (1,6) and (6,2)
            // close the x = 0 face, (1,4) and (4,0) the z = 0 face, and (2,5) and (5,0) the y = 0
            // face.
            axisLines.setCoordinateIndex(0, 0);
            axisLines.setCoordinateIndex(1, 3);
            axisLines.setCoordinateIndex(2, 1);
            axisLines.setCoordinateIndex(3, 3);
            axisLines.setCoordinateIndex(4, 2);
            axisLines.setCoordinateIndex(5, 3);
            axisLines.setCoordinateIndex(6, 1);
            axisLines.setCoordinateIndex(7, 6);
            axisLines.setCoordinateIndex(8, 6);
            axisLines.setCoordinateIndex(9, 2);
            axisLines.setCoordinateIndex(10, 1);
            axisLines.setCoordinateIndex(11, 4);
            axisLines.setCoordinateIndex(12, 4);
            axisLines.setCoordinateIndex(13, 0);
            axisLines.setCoordinateIndex(14, 2);
            axisLines.setCoordinateIndex(15, 5);
            axisLines.setCoordinateIndex(16, 5);
            axisLines.setCoordinateIndex(17, 0);
            // Colors are given for all ten vertices, including 7 to 9, which no index refers to.
            axisLines.setColor(1, UIConstants.BLACK_3F);
            axisLines.setColor(2, UIConstants.BLACK_3F);
            axisLines.setColor(3, UIConstants.BLACK_3F);
            axisLines.setColor(0, UIConstants.BLACK_3F);
            axisLines.setColor(4, UIConstants.BLACK_3F);
            axisLines.setColor(5, UIConstants.BLACK_3F);
            axisLines.setColor(6, UIConstants.BLACK_3F);
            axisLines.setColor(7, UIConstants.BLACK_3F);
            axisLines.setColor(8, UIConstants.BLACK_3F);
            axisLines.setColor(9, UIConstants.BLACK_3F);

            LineAttributes lineAttributes = new LineAttributes();
            // Line width is in pixels, so the axes stay 2 pixels wide at any zoom.
            lineAttributes.setLineWidth(2.0F);
            Appearance app = new Appearance();
            app.setLineAttributes(lineAttributes);
            setAppearance(app);
            return axisLines;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
