/*
 * Builds the X-axis part of a 3D plot grid as a detachable Java 3D branch group. For each tick
 * whose position is known, it adds gray grid lines from the x axis to 1.0 along z and y, short
 * black tick marks, and a Text2D label. Tick count, positions, labels and exponent come from the
 * AxisCalculator. Label text is built by the inherited createTickText and getLastTickLabel. The
 * first tick's position is kept and exposed through getFirstTickXPosition.
 */
package bravirix.voplot3d.plot;

import com.sun.j3d.utils.geometry.Text2D;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public class XGridTickPlotter extends AxisGridTickPlotter
{
	public XGridTickPlotter(AxisCalculator axisCalc)
    {
    	super(axisCalc);
    }

	public BranchGroup drawGridLinesAndTicks()
	{
		BranchGroup bGroup = new BranchGroup();
		// These capabilities let the group be detached and its children read or changed after it
		// is live.
		bGroup.setCapability(bGroup.ALLOW_DETACH);
		bGroup.setCapability(bGroup.ALLOW_CHILDREN_READ);
		bGroup.setCapability(bGroup.ALLOW_CHILDREN_WRITE);

		try
		{
			int numOfTicks = _axisCalc.getNumOfTicks();
			
			for (int itick = 0; itick < numOfTicks; itick++)
			{
				if (_axisCalc.getTickPosition(itick) != null)
				{
					double gridPosition = _axisCalc.getTickPosition(itick).doubleValue();
					
					// Set only when tick 0 has a position; otherwise the field keeps its initial
					// 0.1.
					if (itick == 0)
						_firstTickPosition = gridPosition;
					
					String tickLabel = _axisCalc.getTickLabel(itick);

					// add grid lines and tick marks to group.
					bGroup.addChild(new Lines(gridPosition, 0.0, 0.0,
									gridPosition, 0.0, 1.0, UIConstants.GRAY_3F));
					bGroup.addChild(new Lines(gridPosition, 0.0, 0.0,
								gridPosition, 1.0, 0.0, UIConstants.GRAY_3F));

					bGroup.addChild(new Lines(gridPosition, 0.0, 0.0, 
									gridPosition, 0.0, 0.025f, UIConstants.BLACK_3F));
					bGroup.addChild(new Lines(gridPosition, 0.0, 0.0,
									gridPosition, 0.025f, 0.0, UIConstants.BLACK_3F));
					
					// Only the last label carries the exponent, and only when it is nonzero.
					if ((itick == (numOfTicks-1)) && (_axisCalc.getExponent() != 0))
					{
						tickLabel = getLastTickLabel(tickLabel);
					}
					
					Text2D text2d = createTickText(tickLabel);
					Transform3D translate = new Transform3D();
					translate.set(new Vector3d(gridPosition, 0.005f, -0.025f));
					TransformGroup tg = new TransformGroup(translate);
					tg.addChild(text2d);
					bGroup.addChild(tg);
				}
			}
			
			return bGroup;
		}
		catch (Exception ex)
		{
			// On any failure the partly built group is still returned, so earlier ticks stay
			// drawn.
			ex.printStackTrace();
		}
		
		return bGroup;
	}

	public double getFirstTickXPosition()
	{
		return _firstTickPosition;
	}

	private double _firstTickPosition = 0.1;
}
