package bravirix.voplot3d.plot;

import com.sun.j3d.utils.behaviors.mouse.MouseBehavior;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.Panel;

import javax.media.j3d.Background;
import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Group;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

/**
 * The <code>Graph3D</code> class implements the Java3D <i>Virtual Universe</i> to display graph \ plot
 * by using the Java3D's High level API, <b>SimpleUniverse</b>. This class handles the displaying of
 * axes. It adds actions to keyboard keys and use <i>mouse events</i> to manipulate or change
 * the current view perspective of the graph or plot.
 * 
 * @see bravirix.voplot3d.plot.Axis
 * @see bravirix.voplot3d.plot.Plot3D
 * @see bravirix.voplot3d.plot.Lines
 * @see bravirix.voplot3d.plot.CaptureMouseRotate
 * @see bravirix.voplot3d.plot.VOPlotKeyNavigatorBehavior
 */
public class Graph3D extends Panel {
	/**
	 * Creates a new instance of Graph3D with its scene graph, mouse rotation
	 * and keyboard navigation.
	 *
	 * @param buttonItems Reference to <code>ButtonItems</code> class
	 */
	public Graph3D(ButtonItems buttonItems) {
		// A failure, such as a display without 3D support, is thrown on, so no partly built Graph3D
		// is returned.
		try {
			_boundingSphere = new BoundingSphere();
			_sceneRoot = new BranchGroup();
			setLayout(new BorderLayout());

			GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();
			_canvas3D = new Canvas3D(config);
			add("Center", _canvas3D);
			
			// The scene is built before SimpleUniverse and is not live until compile(), so
			// children can still be added freely.
			createSceneGraph(_sceneRoot, buttonItems);
			
			_simpleU = new SimpleUniverse(_canvas3D);
			 
			//position of the wiewer
			_simpleU.getViewingPlatform().setNominalViewingTransform();
			
			// Add Keyboard navigation into universe
			TransformGroup vpTrans = _simpleU.getViewingPlatform().getViewPlatformTransform();
			// Key navigation moves the viewing platform, not _transformRoot, so it never changes
			// the Euler angles captured by the mouse behavior. The step is 0.1 per key event.
			VOPlotKeyNavigatorBehavior keyNavBeh = new VOPlotKeyNavigatorBehavior(vpTrans, (float)0.1);
			// Behaviors run only while their scheduling bounds meet the view. The default
			// BoundingSphere is centred at the origin with radius 1.
			keyNavBeh.setSchedulingBounds(_boundingSphere);
			_sceneRoot.addChild(keyNavBeh);	
		} catch (Exception ex) {
			throw new IllegalStateException("Java 3D could not be set up.", ex);
		}
	}

	/**
	 * Compiles VirtualUniverse. 
	 */
	public void compile() {
		try{
			// Everything must be added to _sceneRoot before this point. After addBranchGraph the
			// scene is live and only capability-enabled changes are allowed.
			_sceneRoot.compile();
			_simpleU.addBranchGraph(_sceneRoot);			  
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 
	 * Gets the branch root of the Virtual Universe.
	 * 
	 * @return Scene root from the Virtual Universe
	 *
	 * @see javax.media.j3d.BranchGroup
	 */
	public BranchGroup getSceneRoot() {
		return _sceneRoot;
	}
	
	/**
	 * Gets the TransformGroup of the Virtual Universe
	 * 
	 * @return Transform root from the Virtual Universe
	 *
	 * @see javax.media.j3d.TransformGroup
	 */
	public TransformGroup getTransformRoot() {
		return _transformRoot;
	}

	/**
	 * Gets the current Transform3D object, which defines rotation
	 * and translation in the 3D graphs.
	 *
	 * @return Elements of the current Transform3D
	 * 
	 * @see javax.media.j3d.Transform3D
	 */
	public Transform3D getTransform3D() {
		// This returns the shared instance, not a copy. Changes made through it affect the mouse
		// behavior's state.
		return _translate;
	}

	/**
	 * Gets the behavior which performs the rotations done
	 * using the mouse. 
	 *  
	 * @return Reference to <code>CaptureMouseRotate</code> class.
	 * 
	 * @see bravirix.voplot3d.plot.CaptureMouseRotate
	 */
	public CaptureMouseRotate getCaptureMouseRotate() {
		return _myMouseRotate;
	}
	
	/**
	 * Clean up the sceneGraph. This will remove anything
	 *  under Locale. It clear the Locale object, detach all
	 *  contained branch and view graphs; removes all references to
	 *  this Locale from any ViewPlatform or BehaviorScheduler objects
	 *  attached to it.  It delates instances to this Locale created
	 *  by the simplib utility classes.
	 */
	public void cleanup() {
		try {
			_simpleU.cleanup();
		}catch(Exception ex) {
        	System.out.println("Exception while cleaning up.");
        	ex.printStackTrace();
		}
	}
	
	/**
	 * Checks for whether the scene graph is alive or not.
	 * 
	 * @return <code>true</code> or <code>false</code>, depending on whether the scene graph is alive or not.
	 */
	public boolean isLive() {
		return _sceneRoot.isLive();
	}

	/**
	 * Creates sceneGraph with background and axes, and adds the mouse rotate behavior.
	 *  
	 * @param sceneRoot Branch root of the Virtual Universe
	 *
	 * @return Virtual Universe root with background, axes and mouse behavior
	 * 
	 * @see javax.media.j3d.BranchGroup 
	 */
	private BranchGroup createSceneGraph(BranchGroup sceneRoot, ButtonItems buttonItems) {
		try {	
			_rotateY = new Transform3D();
			_rotateX = new Transform3D();
			_translate = new Transform3D();
			// The initial view is T * Rx(PI/6) * Ry(-PI/4). Points are rotated about Y first, then
			// about X, then moved by (-0.2, -0.1, -0.6).
			_rotateY.rotY(-(Math.PI/4.0d));
			_rotateX.rotX((Math.PI/6.0d));
			_translate.set(new Vector3d(-0.2, -0.1, -0.6));
			_translate.mul(_rotateX);
			_translate.mul(_rotateY);
			_transformRoot = new TransformGroup(_translate);
			// Read and write access is needed at runtime by CaptureMouseRotate and
			// GetEulerAnglesDialogBox. Extend access allows children to be added after the scene
			// goes live.
			_transformRoot.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			_transformRoot.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			_transformRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);
			
			//VOPlot background color
			Background backg = new Background(UIConstants.BACKGROUND_COLOR);
			backg.setApplicationBounds(_boundingSphere);
			sceneRoot.addChild(backg);
			sceneRoot.addChild(_transformRoot);
			_transformRoot.addChild(new Axis());
			
			// set MouseRotate Behavior
			_myMouseRotate = new CaptureMouseRotate(buttonItems, _translate);
			_myMouseRotate.setTransformGroup(_transformRoot);
		    _myMouseRotate.setSchedulingBounds(_boundingSphere);
		    sceneRoot.addChild(_myMouseRotate);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	    return sceneRoot;
	}
	
	// Members of Graph class.
	CaptureMouseRotate _myMouseRotate = null;
	private SimpleUniverse _simpleU = null;
	private Canvas3D _canvas3D = null;
	private BranchGroup _sceneRoot = null;
	private TransformGroup _transformRoot = null;
	private Transform3D _rotateY, _rotateX;
	private Transform3D _translate;
	private BoundingSphere _boundingSphere = null;
}
