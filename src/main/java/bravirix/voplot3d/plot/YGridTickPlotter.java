/*
 * Builds the Y-axis grid group in the same way as the other axis plotters: gray grid lines from
 * each tick along z and x, black tick marks, and an offset Text2D label. In addition, it may leave
 * out the first tick's label when that tick sits very low on the axis. It decides by comparing an
 * estimated label width with the first X tick position, which must be passed in through
 * setFirstTickXPosition before drawing.
 */
package bravirix.voplot3d.plot;

import com.sun.j3d.utils.geometry.Text2D;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public class YGridTickPlotter extends AxisGridTickPlotter
{
	/**
	 * Stays 0.0 until setFirstTickXPosition is called, in which case every first tick below
	 * DIGIT_HEIGHT loses its label, since the estimated width is always at least 0.01.
	 */
	private double _firstXPosition = 0.0;
	public static final double DIGIT_HEIGHT = 0.05;
	
	public YGridTickPlotter(AxisCalculator axisCalc)
    {
    	super(axisCalc);
    }

	public BranchGroup drawGridLinesAndTicks()
	{
		BranchGroup bGroup = new BranchGroup();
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
					String tickLabel = _axisCalc.getTickLabel(itick);

					// add grid lines and tick marks to group.
					bGroup.addChild(new Lines	(0.0, gridPosition, 0.0, 
									0.0, gridPosition, 1.0, UIConstants.GRAY_3F));
					bGroup.addChild(new Lines	(0.0, gridPosition, 0.0,
									 1.0, gridPosition, 0.0, UIConstants.GRAY_3F));

					bGroup.addChild(new Lines	(0.0, gridPosition, 0.0, 
									0.0, gridPosition, 0.025f, UIConstants.BLACK_3F));
					bGroup.addChild(new Lines	(0.0, gridPosition, 0.0, 
									0.025f, gridPosition, 0.0, UIConstants.BLACK_3F));
					
					if ((itick == (numOfTicks-1)) && (_axisCalc.getExponent() != 0))
					{
						tickLabel = getLastTickLabel(tickLabel);
					}
					
					// Width is estimated at 0.02355 per character plus 0.01; for "0.05" that is
					// 0.1042, which exceeds a first X position of 0.1, so that label is skipped.
					// Only the label is skipped, because the grid lines and tick marks were
					// already added.
					if ((itick == 0) && (gridPosition < DIGIT_HEIGHT))
					{
						// Skip the first Y axis tick label when it is longer than
						// the space left before the first X axis tick label.
						int length = tickLabel.length();
						double ytickLength = (length * 0.02355) + 0.01;
						if (ytickLength > _firstXPosition)
							continue;
					}
					
					Text2D text2d = createTickText(tickLabel);
					Transform3D translate = new Transform3D();
					// The label sits just to the right of the y axis and slightly behind it in z.
					translate.set(new Vector3d(0.01f, gridPosition, -0.025f));
					TransformGroup tg = new TransformGroup(translate);
					tg.addChild(text2d);
					bGroup.addChild(tg);
				}
			}
			
			return bGroup;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return bGroup;
	}


	/**
	 * Must be called before drawGridLinesAndTicks for the first-label check to use a real
	 * position.
	 */
	public void setFirstTickXPosition(double xpos)
	{
		_firstXPosition = xpos;
	}
}
