/*
 * Moves a Java 3D TransformGroup in response to key presses, so the user can navigate the scene
 * from the keyboard. The behavior arms a one-shot key-press wakeup in initialize and re-arms it at
 * the end of each processStimulus call. Arrow and Page keys translate the group by a fixed step
 * through translate, which keeps running offsets and refuses to move further past a bound. Home
 * restores the transform captured at initialize and clears those offsets.
 */
package bravirix.voplot3d.plot;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public class VOPlotKeyNavigatorBehavior extends Behavior 
{
    /**
     * Snapshot of the group's transform taken in initialize; Home writes it back.
     */
    private Transform3D _init;
	/**
	 * Scratch transform reused by translate for each read-multiply-write of the group's current
	 * transform.
	 */
	private Transform3D _t3d; 
	private TransformGroup _tGroup;
	/**
	 * The same condition object is both armed with wakeupOn and queried for its events in
	 * processStimulus.
	 */
	private WakeupOnAWTEvent _wakeUpEvent;
	/**
	 * Scale applied to each unit direction, so every key press moves by exactly this distance
	 * along one axis.
	 */
	private float _translateStep;

    public VOPlotKeyNavigatorBehavior(TransformGroup tg, float step)
    {
    	super();
        _t3d = new Transform3D();
        _init = new Transform3D();
        _tGroup = tg;
        _wakeUpEvent = new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED);
		_translateStep = step;
    }

    public void initialize() 
    {
        // Capturing here rather than in the constructor records the transform the group has when
        // the behavior goes live.
        wakeupOn(_wakeUpEvent);

        _tGroup.getTransform(_init);
    }

    public void processStimulus(Enumeration criteria) 
    {
        AWTEvent[] events = _wakeUpEvent.getAWTEvent();
        // Only the first queued event is handled, and the cast holds because the condition wakes
        // only on KEY_PRESSED.
        KeyEvent evt = (KeyEvent) events[0];
        int keyCode = evt.getKeyCode();

        // Up and Down move along z and the Page keys along y, with Page Down positive; other keys
        // do nothing but still re-arm the wakeup.
        switch(keyCode)
        {
            case KeyEvent.VK_LEFT:
                translate(-1,0,0);
                break;
            case KeyEvent.VK_RIGHT:
                translate(1,0,0);
                break;
            case KeyEvent.VK_DOWN:
                translate(0,0,-1);
                break;
            case KeyEvent.VK_UP:
                translate(0,0,1);
                break;
            case KeyEvent.VK_HOME:
                _tGroup.setTransform(_init);
                // The offsets must be cleared along with the transform, or the bound checks would
                // keep measuring from the old position.
                _xpos = _ypos = _zpos = 0.0f;
                break;
            case KeyEvent.VK_PAGE_DOWN:
                translate(0,1,0);
                break;
            case KeyEvent.VK_PAGE_UP:
                translate(0,-1,0);
                break;
        }

        // Java 3D wakeup conditions fire once, so without re-arming no further keys would be seen.
        wakeupOn(_wakeUpEvent);
    }
    
    /**
     * Each check blocks only movement that goes further outward once an offset is already strictly
     * past its bound, so an offset can overshoot by up to one step; with step 0.5 and z at 1.5, Up
     * gives 2.0, then 2.5 because 2.0 > 2.0 is false, and only the next Up is refused.
     */
    private void translate(float x, float y, float z) 
    {
    	x = x * _translateStep;
    	y = y * _translateStep;
    	z = z * _translateStep;

        // do not move further once a navigation bound has been passed
        if(_zpos > Z_MAX && (z > 0.0))
            return;
        if(_ypos > Y_MAX && (y > 0.0))
            return;
        if(_xpos > X_MAX && (x > 0.0))
            return;
        if(_zpos < Z_MIN && (z < 0.0))
            return;
        if(_ypos < Y_MIN && (y < 0.0))
            return;
        if(_xpos < X_MIN && (x < 0.0))
            return;
    	
    	// Offsets are updated only after all checks pass, so they track exactly the translations
    	// actually applied.
    	_xpos += x;
        _ypos += y;
        _zpos += z;
        
        Transform3D tr = new Transform3D();
        
        Vector3d vec = new Vector3d(x,y,z);
        tr.setTranslation(vec);
		
		_tGroup.getTransform(_t3d);
		// Post-multiplying applies the step in the group's local frame, before its existing
		// rotation or scale.
		_t3d.mul(tr);
		_tGroup.setTransform(_t3d);
	}
	
	private void printTransform3D(Transform3D t3d)
	{
		Matrix4d mat4d = new Matrix4d();
		t3d.get(mat4d);
		if (mat4d == null)
			System.out.println("Matrix is null. ***");
			
		System.out.println("\n" + round(mat4d.getElement(0,0)) +
			"   " + round(mat4d.getElement(0,1)) +
			"   " + round(mat4d.getElement(0,2)) +
			"   " + round(mat4d.getElement(0,3)));
			
		System.out.println(round(mat4d.getElement(1,0)) +
			"   " + round(mat4d.getElement(1,1)) +
			"   " + round(mat4d.getElement(1,2)) +
			"   " + round(mat4d.getElement(1,3)));
			
		System.out.println(round(mat4d.getElement(2,0)) +
			"   " + round(mat4d.getElement(2,1)) +
			"   " + round(mat4d.getElement(2,2)) +
			"   " + round(mat4d.getElement(2,3)));
			
		System.out.println(round(mat4d.getElement(3,0)) +
			"   " + round(mat4d.getElement(3,1)) +
			"   " + round(mat4d.getElement(3,2)) +
			"   " + round(mat4d.getElement(3,3)));
	}
	
	private String round(double number)
	{
		return "" + number;
	}
	
	/**
	 * Offsets accumulated since start (or the last Home) and compared against the bounds below;
	 * they are not part of the transform itself.
	 */
	private float _xpos = 0.0f;
    private float _ypos = 0.0f;
    private float _zpos = 0.0f;
    
    /**
     * The bounds are asymmetric and apply to the accumulated offsets, not to the coordinates in
     * the transform.
     */
    private static final float Z_MAX = 2.0f;
    private static final float Z_MIN = -2.0f;
    private static final float X_MIN = -2.0f;
    private static final float X_MAX = 1.7f;
    private static final float Y_MIN = -1.6f;
    private static final float Y_MAX = 1.7f;
}
