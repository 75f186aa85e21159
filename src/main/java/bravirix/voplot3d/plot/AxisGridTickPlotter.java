package bravirix.voplot3d.plot;

import com.sun.j3d.utils.geometry.Text2D;

import java.awt.Font;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;

/**
 * The main grid has tick marks and associated labels. It also has gridlines. This provides an interface
 * for algorithms to calculate and draw these objects. The actual computed parameters are stored in an
 * AxisCalculator derived object. 
 * 
 *
 */
public abstract class AxisGridTickPlotter {

	/**
	 * Holds the computed axis parameters; getLastTickLabel reads the exponent from it.
	 */
	protected AxisCalculator _axisCalc = null;

	protected static final String EXPONENT_SCALE_SUFFIX=" x10^";
	
	/**
	 * Stores the calculator holding the computed axis parameters.
	 */
	AxisGridTickPlotter(AxisCalculator axisCalc) {
		// Package-private, so subclasses must live in bravirix.voplot3d.plot.
		_axisCalc=axisCalc;
	}

	/**
	 * Draws the grid lines and tick marks into a new branch group.
	 */
	public abstract BranchGroup drawGridLinesAndTicks();

	/**
	 * Creates a two-sided 2D text for a tick label.
	 */
	protected Text2D createTickText(String tickLabel) {
        Text2D text2d = new Text2D(tickLabel, UIConstants.BLACK_3F, "Helvetica", 12, Font.ITALIC);
        Appearance textAppear = text2d.getAppearance();
        PolygonAttributes polyAttrib = new PolygonAttributes();
        // Both sides render, so tick labels stay readable from behind.
        polyAttrib.setCullFace(PolygonAttributes.CULL_NONE);
        polyAttrib.setBackFaceNormalFlip(true);
        textAppear.setPolygonAttributes(polyAttrib);
        return text2d;		
	}

	/**
	 * Appends the exponent scale suffix to the tick label.
	 */
	protected String getLastTickLabel(String tickLabel) {
		StringBuffer tickLabelbuffer=new StringBuffer();
		// For example, "0.8" with an exponent of 3 becomes "0.8 x10^3".
		tickLabelbuffer.append(tickLabel).append(EXPONENT_SCALE_SUFFIX).append(_axisCalc.getExponent());
		return tickLabelbuffer.toString();
    }
}
