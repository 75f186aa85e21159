package bravirix.voplot3d.plot;

import java.awt.Font;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

public abstract class AxisLabelCreator {
	
	/**
	 * Create a branch group for the axis label.
	 * 
	 * @param group
	 */
	public AxisLabelCreator(Group group) {
	    // These capabilities must be set before the branch joins a live graph. CHILDREN_EXTEND and
	    // CHILDREN_WRITE let setLabel remove and add children later.
	    _axisLabelBranch = new BranchGroup();
	    _axisLabelBranch.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
	    _axisLabelBranch.setCapability(BranchGroup.ALLOW_DETACH);
	    _axisLabelBranch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	    _axisLabelBranch.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	    if(null!=group) {
	    	group.addChild(_axisLabelBranch);
	    }
	    else {
	    	// With a null group the label is still built but never shown.
	    	System.out.println("Group is null in AxisLabelCreator");
	    }
	    
	    // The appearance must exist before setLabel uses it. setLabel runs the abstract position
	    // and alignment methods before subclass field initializers, so overrides must not rely on
	    // subclass fields.
	    setLabelAppearance();
	    setLabel(_label);
	}
	
	/**
	 * This method clears the current label information.
	 */
	private void clearExistingLabel() {
		_axisLabelBranch.removeAllChildren();
	}

	/**
	 * Creates the label group and sets the capabilities.
	 *
	 */
	private void createLabelGroup() {
		// A fresh group per call. ALLOW_DETACH lets removeAllChildren take it off a live branch.
		_axisLabelGroup=new BranchGroup();		
	    _axisLabelGroup.setCapability(BranchGroup.ALLOW_DETACH);
	}
	
	
	/**
	 * Sets the label with the label string.
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		
	    // Clearing first keeps at most one label group under the branch.
	    clearExistingLabel();
	    createLabelGroup();
	    label = truncateLabel(label); 
	    Font3D font3D = new Font3D(new Font("Helvetica", Font.BOLD, 1), new FontExtrusion());
	    Text3D textGeom = new Text3D(font3D, label);
	    textGeom.setAlignment(getTextAlignment());
	    Shape3D textShape = new Shape3D();
	    textShape.setGeometry(textGeom);
	    textShape.setAppearance(_textAppear);
	    Transform3D translate = new Transform3D();
	    Transform3D scale = new Transform3D();

	    scale.set(.04d);
	    setLabelPosition(translate);
	    
	    // The product is translate * scale * rotate: glyphs are rotated, shrunk to .04, then
	    // moved, and the offset itself is not scaled.
	    translate.mul(scale);
	    Transform3D rotate = new Transform3D();
	    setAlignmentAlongAxis(rotate);

	    translate.mul(rotate);
	    TransformGroup tg = new TransformGroup(translate);
	    tg.addChild(textShape);
	    _axisLabelGroup.addChild(tg);
	    
	    _axisLabelBranch.addChild(_axisLabelGroup);
	    // Stores the truncated text, so getLabel may differ from the argument.
	    _label=label;
	}	
	
	/**
	 * Truncates the label if its length exceeds the 
	 * MAX_LABEL_LENGTH as defined in the contants.
	 * 
	 * @param label
	 * @return
	 */
	private String truncateLabel(String label) {
		// Null becomes a single space. A 40-character label passes unchanged; 41 or more is cut to
		// 39.
		if(null==label) {
			return " ";
		}
		if(label.length()>MAX_LABEL_LENGTH){
			//Cut off the string to its first 39 characters
			return label.substring(0,39);
		}
		return label;
	}
	
	protected abstract void setLabelPosition(Transform3D translate);
	
	protected abstract int getTextAlignment();
	
	protected void setAlignmentAlongAxis(Transform3D rotate)
	{
		/**
		 * Default implementation that does nothing.
		 * Override if required. 
		 */
	}

	/**
	 * Sets the color of the label.
	 *
	 */
	private void setLabelAppearance() {
	    _textAppear = new Appearance();
	    ColoringAttributes textColor = new ColoringAttributes();
	    textColor.setColor(UIConstants.BLACK_3F);
	    _textAppear.setColoringAttributes(textColor);
	    Material material = new Material();
	    _textAppear.setMaterial(material);		
	}
	
	public String getLabel()
	{
		return _label;
	}

	protected BranchGroup _axisLabelBranch = null;
	protected BranchGroup _axisLabelGroup = null;
	private Appearance _textAppear = null;
	protected String _label = " ";
	public static final int MAX_LABEL_LENGTH = 40;
}
