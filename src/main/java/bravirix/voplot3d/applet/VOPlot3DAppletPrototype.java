/*
 * Builds and shows a Java 3D scatter plot of the points held by a PlotData instance, inside a unit
 * cube with axes, axis letters, tick labels, gray grid lines and tick stubs. The constructor calls
 * createSceneGraph, which fills one rotated TransformGroup through addAxisLabels (which also calls
 * addTickLabels), addPlotData and addGrid, then hangs a mouse rotation behavior on that group.
 * Back in the constructor, a keyboard behavior for the viewer's own transform is added to the same
 * root before it is compiled and handed to the universe. Mouse drags therefore turn the plot,
 * while keys move the viewer.
 */
package bravirix.voplot3d.applet;

import com.sun.j3d.utils.applet.MainFrame;
import com.sun.j3d.utils.behaviors.keyboard.KeyNavigatorBehavior;
import com.sun.j3d.utils.behaviors.mouse.MouseBehavior;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.geometry.Text2D;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsConfiguration;

import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import bravirix.voplot3d.data.PlotData;
import bravirix.voplot3d.plot.Axis;
import bravirix.voplot3d.plot.Lines;
import bravirix.voplot3d.plot.UIConstants;
import bravirix.voplot3d.util.PointColorConstants;
import bravirix.voplot3d.util.VOPlot3DUtils;

/**
 * Scene Graph has Axis objects,
 * Data objects, grid objects,
 * TickMark objects, and text labels
 * which are all Java3D scene graph
 * objects.
 *  
 * <p>This contains functionality to 
 * create the Java 3D tree scene graph.
 * It implements a Transform Group for
 * keyboard navigation. </p>
 * 
 */

public class VOPlot3DAppletPrototype extends Applet {

    /**
     * This is a class in the data package.
     * It gives the 3D coordinates of data points.
     * It is used by the Data Plotter.
     */
    private PlotData plotData = new PlotData();

    /**
     * Scene graph has a root branch group objRoot and a transform group objRotate.
     * objRotate is the TG3D with objects for the plot and the
     * Axes. objRoot is only used for the Background and mouse
     * navigation behavior.
     */
    private BranchGroup createSceneGraph() {
        // objRoot holds only the background, the rotating group and the mouse behavior; everything
        // drawn as part of the plot goes under objRotate.
        BranchGroup objRoot = new BranchGroup();

        Transform3D rotateY = new Transform3D();
        Transform3D rotateX = new Transform3D();
        Transform3D translate = new Transform3D();
        rotateY.rotY(-Math.PI / 4.0d);
        rotateX.rotX(Math.PI / 6.0d);
        translate.set(new Vector3d(-.2, -.1, -.6));
        // The product is translate * rotateX * rotateY, so a point is first turned -45 degrees
        // about Y, then 30 degrees about X, then shifted by (-.2, -.1, -.6); this is the starting
        // pose before any mouse drag.
        translate.mul(rotateX);
        translate.mul(rotateY);
        TransformGroup objRotate = new TransformGroup(translate);
        // MouseRotate reads and rewrites this transform while the graph is compiled and live,
        // which Java 3D allows only with both capabilities set.
        objRotate.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        objRotate.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

        Background backg = new Background(1f, 1f, 1f);
        // The default BoundingSphere is centered on the origin with radius 1, so the white
        // background is used only within that region.
        backg.setApplicationBounds(new BoundingSphere());
        objRoot.addChild(backg);

        // We add all the objects into the objRotate transform group. Its
        // transform is rotated by a mouse rotate behavior.

        objRoot.addChild(objRotate);

        // The axes share the 0 to 1 coordinate range that the tick labels, grid and data points
        // are placed in.
        objRotate.addChild(new Axis());

        // These three calls only add independent children to objRotate, so their order changes
        // only child order.
        addAxisLabels(objRotate);
        addPlotData(objRotate);
        addGrid(objRotate);

        // We add mouse navigation to only objRotate.
        MouseRotate myMouseRotate = new MouseRotate();
        // The behavior hangs from objRoot rather than objRotate, so it is not rotated itself; its
        // scheduling bounds, the unit sphere at the origin, decide when it can run.
        myMouseRotate.setTransformGroup(objRotate);
        myMouseRotate.setSchedulingBounds(new BoundingSphere());
        objRoot.addChild(myMouseRotate);

        return objRoot;
    }

    /**
     * This creates the axis labels.
     */
    private void addAxisLabels(Group group) {
        // One appearance object is shared by all three letters, so a change to it changes them
        // all.
        Appearance textAppear = new Appearance();
        ColoringAttributes textColor = new ColoringAttributes();
        textColor.setColor(UIConstants.BLACK_3F);
        textAppear.setColoringAttributes(textColor);
        Material material = new Material();
        textAppear.setMaterial(material);
        String xlabel = "X";
        // The short codes 1, 2 and 3 select the X, Y and Z positions in addLabel.
        addLabel((short) 1, xlabel, textAppear, group);
        String ylabel = "Y";
        addLabel((short) 2, ylabel, textAppear, group);
        String zlabel = "Z";
        addLabel((short) 3, zlabel, textAppear, group);

        addTickLabels(group);
    }

    /**
     * Add labels to each of the tick marks.
     */
    private void addTickLabels(Group group) {
        // Labels run from .1 to 1.0 in ten steps of .1 on each axis; start is a float sum, so
        // later values carry small rounding error, for example the tenth is not exactly 1.0.
        float interval = .1f;
        
        for (int iaxis = 1; iaxis <= 3; iaxis++) {
            float start = .1f;
	    // number of ticks	
            for (int i = 0; i < 10; i++) {
                String ticklabel = VOPlot3DUtils.formatNumber(start, "0.0");
                Text2D text2d = new Text2D(ticklabel, UIConstants.BLACK_3F, "Helvetica", 12, Font.ITALIC);
                Appearance textAppear = text2d.getAppearance();
                PolygonAttributes polyAttrib = new PolygonAttributes();
                // Text2D is a single flat face; with no culling and flipped back normals it stays
                // visible and lit when mouse rotation shows it from behind.
                polyAttrib.setCullFace(polyAttrib.CULL_NONE);
                polyAttrib.setBackFaceNormalFlip(true);
                textAppear.setPolygonAttributes(polyAttrib);
                Transform3D translate = new Transform3D();
                // The label sits at the tick position along its own axis, nudged off the axis
                // line; for axis 1 at start .3 it goes to (.3, .01, -.025).
                if (1 == iaxis) {
                    translate.set(new Vector3d(start, .01d, -.025d));
                }
                else if (2 == iaxis) {
                    translate.set(new Vector3d(.01d, start, -.025d));
                }
                else {
                    // Z labels are pushed to x = -.07 so they do not overlap the Z axis line.
                    translate.set(new Vector3d(-.07, .025, start));
                }
                TransformGroup tg = new TransformGroup(translate);
                tg.addChild(text2d);
                group.addChild(tg);
                start = start + interval;
            }
        }
    }

    /**
     * Adds the grid lines on the three planes and the tick marks on the axes.
     */
    private void addGrid(Group group) {
        // Ten passes give start = .1, .2, ... 1.0, matching the tick label positions.
        float start = 0.1f;
        float interval = 0.1f;
        for (int ix = 0; ix < 10; ix++) {
            // Read as point pairs, the six gray lines put two unit-length lines in each coordinate
            // plane at the current step; for example, at start .2 the x = 0 plane gets a line at y
            // = .2 and one at z = .2.
            group.addChild(new Lines(0d, start, 0d, 0d, start, 1d, UIConstants.GRAY_3F));
            group.addChild(new Lines(0d, 0d, start, 0d, 1d, start, UIConstants.GRAY_3F));
            group.addChild(new Lines(start, 0d, 0d, start, 0d, 1d, UIConstants.GRAY_3F));
            group.addChild(new Lines(0d, 0d, start, 1d, 0d, start, UIConstants.GRAY_3F));
            group.addChild(new Lines(0d, start, 0d, 1d, start, 0d, UIConstants.GRAY_3F));
            group.addChild(new Lines(start, 0d, 0d, start, 1d, 0d, UIConstants.GRAY_3F));

            // The six black lines are stubs .025 long at each axis position start, two per axis,
            // pointing in the two other directions.
            group.addChild(new Lines(start, 0d, 0d, start, 0d, .025f, UIConstants.BLACK_3F));
            group.addChild(new Lines(start, 0d, 0d, start, .025f, 0d, UIConstants.BLACK_3F));
            group.addChild(new Lines(0d, start, 0d, .025f, start, 0d, UIConstants.BLACK_3F));
            group.addChild(new Lines(0d, start, 0d, 0d, start, .025f, UIConstants.BLACK_3F));
            group.addChild(new Lines(0d, 0d, start, .025f, 0d, start, UIConstants.BLACK_3F));
            group.addChild(new Lines(0d, 0d, start, 0d, .025f, start, UIConstants.BLACK_3F));
            start = start + .1f;
        }

    }

    /**
     * Adds a 3D text label near the end of the given axis.
     */
    private void addLabel(short axis, String label, Appearance textAppear, Group group) {
        // A 1-point font keeps the glyphs about one unit high, which the .04 scale below shrinks
        // to plot size.
        Font3D font3D = new Font3D(new Font("Helvetica", Font.PLAIN, 1), new FontExtrusion());
        Text3D textGeom = new Text3D(font3D, label);
        textGeom.setAlignment(Text3D.ALIGN_CENTER);
        Shape3D textShape = new Shape3D();
        textShape.setGeometry(textGeom);
        textShape.setAppearance(textAppear);
        Transform3D translate = new Transform3D();
        Transform3D scale = new Transform3D();
        scale.set(.04d);
        // Axis codes other than 1, 2 or 3 leave translate as the identity, so that label would sit
        // at the origin.
        if (1 == axis) {
            translate.set(new Vector3d(.98d, -.08d, .01d));
        }
        else {
            if (2 == axis) {
                translate.set(new Vector3d(-.08d, 0.98d, .01d));
            }
            else {
                if (3 == axis)
                    translate.set(new Vector3d(-.08d, -.08d, .98d));
            }
        }
        // Multiplying translate by scale means the glyphs are scaled first, then moved, so the
        // offsets themselves are not scaled.
        translate.mul(scale);
        TransformGroup tg = new TransformGroup(translate);
        tg.addChild(textShape);
        group.addChild(tg);
    }

    /**
     * These are the scatter plot data.
     */
    private void addPlotData(Group group) {
        Appearance app1 = new Appearance();
        // The first three entries of POINT_COLORS give the three marker colors, one appearance
        // each, shared by every marker of that kind.
        ColoringAttributes coloringAttributes=new ColoringAttributes(PointColorConstants.POINT_COLORS[0].color, ColoringAttributes.FASTEST);
        app1.setColoringAttributes(coloringAttributes);

        Appearance app2 = new Appearance();
        coloringAttributes=new ColoringAttributes(PointColorConstants.POINT_COLORS[1].color, ColoringAttributes.FASTEST);
        app2.setColoringAttributes(coloringAttributes);

        Appearance app3 = new Appearance();
        coloringAttributes=new ColoringAttributes(PointColorConstants.POINT_COLORS[2].color, ColoringAttributes.FASTEST);
        app3.setColoringAttributes(coloringAttributes);

        // getData(iPoint) returns null only outside 0 to size-1, which this loop never reaches.
        for(int iPoint=0; iPoint<plotData.getNumOfPoints(); iPoint++) {
        	Point3d point3d = plotData.getData(iPoint);
        	Transform3D t3d = new Transform3D();
        	// The point is used as an offset so that the marker, built at the origin, is centered
        	// on the data point.
        	t3d.set(new Vector3d(point3d));
        	TransformGroup tg = new TransformGroup(t3d);
        	Node marker;
        	// The index mod 3 picks the marker and color: point 5 gives 5 % 3 = 2, a cone of
        	// radius .01 and height .02 with the third color, while remainders 0 and 1 give
        	// spheres with the first and second colors. With PlotData's 120 points, each kind gets
        	// 40.
        	if(iPoint%3==0) {
        		marker = new Sphere(.01f, app1);
             }
            else if(iPoint%3==1) {
            	marker = new Sphere(.01f, app2);
            }
            else {
            	marker = new Cone(.01f, .02f, app3);
            }
        	tg.addChild(marker);
        	group.addChild(tg);
        }
    }

    /**
     * Builds the canvas, the scene graph and the universe.
     */
    public VOPlot3DAppletPrototype() {

        // BorderLayout lets the canvas added at Center fill the applet.
        this.setLayout(new BorderLayout());
        GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();

        Canvas3D canvas3D = new Canvas3D(config);
        add("Center", canvas3D);

        // Create the root of the branch graph
        BranchGroup scene = createSceneGraph();

        SimpleUniverse simpleU = new SimpleUniverse(canvas3D);
        // The nominal transform moves the viewer back along +Z so that the region from -1 to 1 is
        // in view.
        simpleU.getViewingPlatform().setNominalViewingTransform();

        TransformGroup vpTrans = simpleU.getViewingPlatform().getViewPlatformTransform();

        // Keys move the viewing platform transform, not objRotate, so keyboard travel and mouse
        // rotation work independently.
        KeyNavigatorBehavior keyNavBeh = new KeyNavigatorBehavior(vpTrans);
        keyNavBeh.setSchedulingBounds(new BoundingSphere());
        // The behavior must be added before compile and before the branch goes live, since scene
        // has no capability set that would let it gain children afterwards.
        scene.addChild(keyNavBeh);
        scene.compile();

        simpleU.addBranchGraph(scene);
    }

    public static void main(String[] args) {
        // MainFrame runs the applet as a desktop program in a 600 by 600 frame.
        new MainFrame(new VOPlot3DAppletPrototype(), 600, 600);
    }
}
