/*
 * Builds the Z-axis grid group: for each tick with a known position, it adds gray grid lines along
 * y and x, black tick marks, and a Text2D label. The label is shifted left by an amount that grows
 * with its length. It overrides the last-tick label so that the exponent comes first as a "10^n x"
 * prefix. On any exception, the stack trace is printed and the partly built group is returned.
 */
package bravirix.voplot3d.plot;

import com.sun.j3d.utils.geometry.Text2D;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public class ZGridTickPlotter extends AxisGridTickPlotter
{
	public ZGridTickPlotter(AxisCalculator axisCalc)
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

					bGroup.addChild(new Lines(0.0, 0.0, gridPosition,
									0.0, 1.0, gridPosition, UIConstants.GRAY_3F));
					bGroup.addChild(new Lines(0.0, 0.0, gridPosition,
									1.0, 0.0, gridPosition, UIConstants.GRAY_3F));
					bGroup.addChild(new Lines(0.0, 0.0, gridPosition, 0.0,
									0.025f, gridPosition, UIConstants.BLACK_3F));
					bGroup.addChild(new Lines(0.0, 0.0, gridPosition, 
									0.025f, 0.0, gridPosition, UIConstants.BLACK_3F));
					
					if ((itick == (numOfTicks-1)) && (_axisCalc.getExponent() != 0))
					{
						tickLabel = getLastTickLabel(tickLabel);
					}
					
					Text2D text2d = createTickText(tickLabel);
					// The shift is computed from the final label text, so it includes the exponent
					// prefix on the last tick.
					double xTranslate = getXTranslationForTick(tickLabel);
					
					Transform3D translate = new Transform3D();
					translate.set(new Vector3d(xTranslate, 0.01f, gridPosition));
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
	 * With exponent 3 and label "2.5", this returns "10^3x 2.5".
	 */
	protected String getLastTickLabel(String tickLabel)
	{
		StringBuffer tickLabelbuffer = new StringBuffer();
		tickLabelbuffer.append("10^").append(_axisCalc.getExponent()).append("x ");
		tickLabelbuffer.append(tickLabel);
					
		return tickLabelbuffer.toString();
	}

	// shifts the label left in proportion to its length
	private double getXTranslationForTick(String tickLabel)
	{
		// Uses the same 0.02355-per-character width estimate as the Y plotter; the 9-character
		// "10^3x 2.5" gives -(0.21195 + 0.01) = -0.22195.
		int length = tickLabel.length();
		return -((length * 0.02355) + 0.01);
	}
}
