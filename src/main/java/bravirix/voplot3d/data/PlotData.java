package bravirix.voplot3d.data;

import java.util.Vector;

import javax.vecmath.Point3d;

/**
 * Give the 3D coordinates of data points.
 * 
 *
 */
public class PlotData {
    
    /**
     * Holds Point3d elements: 20 random points, then 50 on each of two planes, 120 in all.
     */
    Vector _rows = new Vector();
    
    private static final int MAX_NUM_RECORDS=50;
    
    /**
     * Fills the data with random points and points on two planes.
     */
    public PlotData() {
        for(int i = 0; i < 20; i++)
        {
            float xcoord = (float)Math.random();
            float ycoord = (float)Math.random();
            float zcoord = (float)Math.random();
            _rows.add(new Point3d(xcoord, ycoord, zcoord));
        }
        addPointsInPlane1();
        addPointsInPlane2();
    }
    
    /**
     * Get a vector of main grid records.
     * @return
     */
    public Vector getData() {
        return _rows;
    }

    public Point3d getData(int index) {
        if(index>=0 && index < _rows.size()) {
        	return (Point3d)_rows.get(index);
        }
        return null;
    }

    /**
     * Get the number of points (rows of data)
     * @return
     */
    public int getNumOfPoints() {
        return _rows.size();
    }

	private void addPointsInPlane1() {
	    int i = 0;
	    // Points are drawn on the plane x + y + z = 1 and kept only if 0 < z < 1. For example,
	    // x=.3, y=.5 gives z=.2 and is kept; x=.7, y=.6 gives z=-.3 and is redrawn.
	    while(i < MAX_NUM_RECORDS) {
		float xcoord = (float)Math.random();
		float ycoord = (float)Math.random();
		float zcoord = 1.0f-(xcoord+ycoord);
		if (zcoord > 0 && zcoord < 1) {
		    i++;
		    _rows.add(new Point3d(xcoord, ycoord, zcoord));
		}
	    }
	}

    private void addPointsInPlane2() {
        int i = 0;
        // On the plane y = 0.75 every draw is kept.
        while(i < MAX_NUM_RECORDS) {
            float xcoord = (float)Math.random();
            float ycoord = 0.75f;
            float zcoord = (float)Math.random();
            i++;
            _rows.add(new Point3d(xcoord, ycoord, zcoord));
        }
    }
}
