package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.FogStyleEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.ForwardTraverser;
import com.zalnono.openviz3.fw.base.FramelessForwardTraverser;
import com.zalnono.openviz3.fw.base.GetProjectedExtentsVisitor;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.IViewport3D;
import com.zalnono.openviz3.fw.base.IViewportFog;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.MeasureVisitor;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportSize;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Camera;
import com.zalnono.openviz3.viewer.ClippingArea;
import com.zalnono.openviz3.viewer.ClippingVolume;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.ICamera;
import com.zalnono.openviz3.viewer.ILight;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.Light;
import com.zalnono.openviz3.viewer.LightTypeEnum;
import com.zalnono.openviz3.viewer.ViewVolume;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The <code>Viewport25D</code> provides a 3D viewport that emulates 2D by
 * using a parallel projection in which the z-axis is sheared along the
 * oblique projection vector.
 *
 * <p>
 * The scene can optionally be scaled and centered to fill the viewport.
 * </p>
 *
 */
public class Viewport25D extends ManageableComponentSceneNode
        implements IViewport3D, IViewportFog {

    public static final int E_FAILED_TO_FIT_SCENE = 1;

    /**
     * The copyright statement.
     */
    @SuppressWarnings("unused")
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Software";
    private static final double FIT_SCALE_MARGIN = .995;

    /**
     * The release build number.
     */
    private static final String RELEASE_INFO = "OV31/65479";

    /**
     * The list of lights to be used by context.
     */
    private ArrayList<ILight> lights;

    /**
     * Style of fog.
     */
    private FogStyleEnum fogStyle;

    /**
     * The near bounding distance for FOG_LINEAR.
     */
    private double fogNear;

    /**
     * The far Bounding distance for FOG_LINEAR.
     */
    private double fogFar;

    /**
     * The density used for exponential fog.
     */
    private double fogDensity;

    /**
     * Traverser used during layout traversal.
     */
    protected TraverserBase _traverser;

    /**
     * The matrix used to transform the scene graph into view coordinates.
     */
    protected AttributeMatrix4x4 _matrix;

    protected AttributeMatrix4x4 _savedMatrix;
    /**
     * Matrix used to position the content group.
     */
    protected AttributeMatrix4x4 _groupMatrix;
    /**
     * Matrix used to shear the z-axis.
     */
    protected AttributeMatrix4x4 _shearMatrix;

    /**
     * The material diffuse intensity.
     */
    private IAttribute materialDiffuse;

    /**
     * Indicates if the viewport should automatically adjust the placement of
     * scene graph to be centered and to fill the viewport.
     */
    private boolean autoLayout;

    /**
     * Indicates if the viewport should automatically center the content of the
     * scene graph.
     */
    private boolean autoTranslation;

    /**
     * Indicates if the viewport should adjust the placement of scene graph to be
     * centered and to fill the viewport.
     */
    protected boolean _oneShotLayout;

    /**
     * Top level group that is used to group all the subgroups. It is not used
     * for layout purpose.
     */
    private GroupSceneNode contentGroup;

    /**
     * The child group is used for layout.
     */
    private GroupSceneNode childGroup;

    /**
     * The clipping workbox which defines the clipping region.
     */
    private Workbox clippingWorkbox = null;

    /**
     * Shear vector used to determine the orientation of z-axis.
     */
    private PointFloat2 obliqueProjectionVector = new PointFloat2(.25f, .25f);

    /**
     * Indicates if z-axis contribute the layout of the scene graph. If false,
     * only x and y axis is used during fitting.
     */
    private boolean useDepthAxis = false;

    /**
     * Flag that indicates whether to apply the same scale factor to all axes if
     * true, or independent scale factors to each axis if false.
     */
    private boolean maintainAspectRatio = false;

    /**
     * Indicates whether a depth check is performed.
     */
    private boolean initialized;

    protected ViewportTypeEnum _viewportType = ViewportTypeEnum.VIEWPORT_3D;

    /**
     * Construct a Viewport25D scene node.
     */
    public Viewport25D() {
        this("Viewport25D");
    }

    private static final int MAX_FIT_ITERATIONS = 14;
    private static final int MAX_STAGES = 6;
    private static final int STAGE_3 = 3;
    private static final int STAGE_6 = 6;
    private static final double FIT_TOLERANCE = .025;
    private static final double INITIAL_EPSILON = .001;
    private static final double SHRINK_FACTOR = .95;
    private static final double GROW_FACTOR = 1.05;

    /**
     * Construct a Viewport25D scene node.
     */
    public Viewport25D(String name) {
        super(name);

        _matrix = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                new PointFloat3(), AttributeBehaviorModeEnum.INHERITABLE);
        materialDiffuse = new AttributeDouble("materialDiffuse", new Double(
                0.9), AttributeBehaviorModeEnum.INHERITABLE);
        getAttributeList().addAttribute(_matrix);
        getAttributeList().addAttribute(materialDiffuse);

        // Create sub-groups. The top level group does
        // not participate in layout (only the children
        // of the 'childGroup' will participate in layout.
        contentGroup = new GroupSceneNode();
        // super.addChild is required because addChild is overridden to add into childGroup.
        super.addChild(contentGroup);

        // contentGroup will be positioned by this matrix for autoFit.
        _groupMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                new PointFloat3(), AttributeBehaviorModeEnum.INHERITABLE);
        contentGroup.getAttributeList().addAttribute(_groupMatrix);

        // Create a sub-group that will contain all the
        // subtrees that may participate in layout.
        childGroup = new GroupSceneNode();
        // Only childGroup's children are marked unmanaged during layout; the shear lives on
        // childGroup, below the fitting matrix on contentGroup.
        contentGroup.addChild(childGroup);

        // Apply shear to rotate all geometry about origin.
        _shearMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                new PointFloat3(), AttributeBehaviorModeEnum.INHERITABLE);
        childGroup.getAttributeList().addAttribute(_shearMatrix);

        // No layout initially.
        autoLayout = false;
        autoTranslation = false;
        _oneShotLayout = false;

        // Create the camera and configure it.
        Camera cam = new Camera();
        _camera = cam;

        // Add default headlight
        Light headLight = new Light(LightTypeEnum.DIRECTIONAL);
        headLight.setDirection(new PointFloat3(0.666f, 0.6666f, 1.0f));
        lights = new ArrayList<ILight>();
        lights.add(new Light(LightTypeEnum.AMBIENT));
        lights.add(headLight);

        fogStyle = FogStyleEnum.NONE;
        fogNear = 3.0f;
        fogFar = 5.0f;
        fogDensity = 1.0f;

        setPreferredSize(new ViewportSize(2.0, 2.0));

        configureOrthographicView(cam);
        updateShearMatrix();
        // Assigned last, so getViewportType reports VIEWPORT_2D while the constructor is still
        // running.
        initialized = true;
    }

    /**
     * Return the name and version of the release. The return string is always
     * what ever was set in RELEASE_INFO.
     *
     * @return The release info
     */
    @Override
    public synchronized String getReleaseInfo() {
        return RELEASE_INFO;
    }

    /**
     * Gets the ViewportTypeEnum for this viewport.
     *
     * @return The ViewportTypeEnum for this viewport.
     */
    @Override
    public ViewportTypeEnum getViewportType() {
        // The initialized flag doubles as the depth-check switch, so disabling depth checks makes
        // the viewport report itself as 2D.
        return initialized ? _viewportType : ViewportTypeEnum.VIEWPORT_2D;
    }

    /**
     * Return the number of lights.
     */
    @Override
    public int getNumLights() {
        return lights.size();
    }

    /**
     * Remove a specific light from the context.
     */
    @Override
    public void removeLight(ILight light) {
        // Lights are matched with equals; a light not in the list is rejected with
        // IllegalArgumentException.
        int i = lights.indexOf(light);
        if (i >= 0) {
            lights.remove(i);
        } else {
            throw new IllegalArgumentException(
                    "Invalid light specified for remove");
        }
    }

    /**
     * Remove all lights from the context.
     */
    @Override
    public void removeAllLights() {
        lights.clear();
    }

    /**
     * Return the specified light.
     */
    @Override
    public ILight getLight(int index) {
        return lights.get(index);
    }

    /**
     * Add a new light to the context. Returns ILight that has just been added.
     */
    @Override
    public ILight newLight(LightTypeEnum type) {
        ILight light = new Light(type);
        lights.add(light);

        return light;
    }

    /**
     * Sets the fog style and parameters. If the fog style is NONE, there are no
     * params. For LINEAR fog, params[0] = near and params[1] = far.
     */
    @Override
    public void setFog(FogStyleEnum fogStyle, double[] params) {
        if (fogStyle == FogStyleEnum.NONE) {
            this.fogStyle = FogStyleEnum.NONE;
        } else if (fogStyle == FogStyleEnum.LINEAR) {
            // LINEAR fog needs exactly two values with 0 < near < far. Applying it resets the
            // density to 1.
            if ((params == null) || (params.length != 2)) {
                throw new IllegalArgumentException(
                        "FogStyleEnum.LINEAR requires {near,far}");
            }
            if ((params[0] <= 0) || (params[1] <= params[0])) {
                throw new IllegalArgumentException("0<near<far required");
            }
            this.fogStyle = fogStyle;
            fogNear = params[0];
            fogFar = params[1];
            fogDensity = 1.0f;
        } else {
            throw new IllegalArgumentException("Invalid fog style");
        }
    }

    /**
     * Returns the fog style.
     */
    @Override
    public FogStyleEnum getFogStyle() {
        return fogStyle;
    }

    /**
     * Returns the fog params.
     */
    @Override
    public double[] getFogParams() {
        // NONE yields null, and LINEAR yields a new two-element array {near, far}.
        if (fogStyle == FogStyleEnum.NONE) {
            return null;
        } else if (fogStyle == FogStyleEnum.LINEAR) {
            double[] params = new double[2];
            params[0] = fogNear;
            params[1] = fogFar;
            return params;
        } else {
            return null;
        }
    }

    /**
     * Return the shear projection vector.
     *
     * @return The shear projection vector.
     */
    public synchronized PointFloat2 getObliqueProjectionVector() {
        return obliqueProjectionVector;
    }

    /**
     * Set the shear projection vector. The shear vector specifies the direction
     * for the projection of z axis. The length of the vector is the scale
     * factor for the shear. The larger is the length, more squishy the scene
     * is. The orientation is the direction of the vector.
     *
     * The default is (.25, .25).
     *
     * @param depthDirection
     *            The new shear projection vector.
     */
    public synchronized void setObliqueProjectionVector(PointFloat2 depthDirection) {
        // The vector is stored by reference, and an equal vector causes no shear or camera update.
        if (depthDirection == null) {
            throw new NullPointerException(
                    "ObliqueDepthDirection must be non null.");
        }
        if (depthDirection.equals(obliqueProjectionVector)) {
            return;
        }
        obliqueProjectionVector = depthDirection;
        updateShearMatrix();
        sendUpdateNeeded();
    }

    /**
     * Get the maintain aspect ratio flag.
     */
    public synchronized boolean getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    /**
     * Set the maintain aspect ratio flag. If true, apply the same scale factor
     * to all axes otherwise independent scale factors to each axis.
     */
    public synchronized void setMaintainAspectRatio(boolean flag) {
        maintainAspectRatio = flag;
        sendUpdateNeeded();
    }

    /**
     * Indicates if the viewport should automatically adjust the placement of
     * scene graph to be centered and to fill the viewport. If false, the scene
     * is not moved. The visible layout of the scene is controlled by the camera
     * view volume.
     */
    public boolean getAutoLayout() {
        return autoLayout;
    }

    /**
     * Set auto layout mode. If true, the scene is moved to be centered and to
     * fill the viewport. If false, the scene is not moved. The visible layout
     * of the scene is controlled by the camera view volume.
     */
    public void setAutoLayout(boolean flag) {
        if (getAutoLayout() != flag) {
            autoLayout = flag;
            sendUpdateNeeded();
        }
    }

    /**
     * Indicates if the viewport should automatically center the scene graph
     * during layout.
     */
    public boolean getAutoTranslation() {
        return autoTranslation;
    }

    /**
     * Set auto translation mode. If true, the scene is moved to be centered. If
     * false, the scene is not moved. The visible layout of the scene is
     * controlled by the camera view volume.
     */
    public void setAutoTranslation(boolean flag) {
        if (getAutoTranslation() != flag) {
            autoTranslation = flag;
            sendUpdateNeeded();
        }
    }

    /**
     * Sets whether a depth check is performed. If false, the viewport reports
     * itself as a 2D viewport.
     *
     * @param enable
     *            Perform depth buffer check if true.
     */
    public void setPerformDepthCheck(boolean enable) {
        // No update is sent when the value is unchanged.
        if (initialized == enable)
            return;

        initialized = enable;
        sendUpdateNeeded();
    }

    public boolean getPerformDepthCheck() {
        return initialized;
    }

    /**
     * Requests a one-time layout so that the current scene contents fit the
     * bounds of the viewport on the next draw.
     *
     * @see #setAutoLayout
     */
    public void normalizeView() {
        // No update is sent here; the flag is read by the next drawComponent.
        _oneShotLayout = true;
    }

    /**
     * Callback during preDraw traversal.
     *
     * @param cx
     *            Graphics context.
     * @param mode
     *            Traversal mode.
     * @param cachedDrawPass
     *            Draw pass that will initiate the traversal.
     */
    @Override
    public TraverserResultEnum preDraw(Context cx,
            TraversalContextModeEnum mode, DrawPassEnum cachedDrawPass) {

        // If not managed, treat parent as the viewport and download
        if (!_isManaged) {
            return TraverserResultEnum.OK;
        }

        // Setup all the lights.
        for (int i = 0; i < lights.size(); i++) {
            ILight light = lights.get(i);
            if (light != null && light.getEnabled()) {
                LightTypeEnum type = light.getType();
                Color color = light.getColor();
                PointFloat3 dir = light.getDirection();
                PointFloat3 pos = light.getPosition();
                double angle = light.getAngle();

                // Transform direction, position and angle if specified
                ISceneNode parent = light.getSceneNode();
                if (parent != null) {

                    // Compute the coordinate system from the specified node.
                    Matrix4x4 xform = computeWorldMatrix(parent);
                    // Transform the light from it's coord system to world
                    // coords.
                    PointFloat3 origin = new PointFloat3();
                    xform.transform(origin, origin);
                    xform.transform(dir, dir);
                    xform.transform(pos, pos);
                    // Compute direction component of light.
                    dir.subtract(origin);
                    dir.normalize();
                }
                // Modify light entry.
                cx.setLight(i, type, color, dir, pos, angle);
            }
        }

        // Update the viewport for this draw.
        Viewport vp;
        // An UPDATE traversal draws into the whole window and clears the local dirty flag. Other
        // modes build a viewport from this node's inset bounds and mark it dirty if either the
        // context viewport or this node is dirty.
        if (mode == TraversalContextModeEnum.UPDATE) {
            _viewportDirty = false;
            vp = cx.getWindow();
        } else {
            boolean dirty = cx.getViewport().getDirty() || _viewportDirty;
            vp = new Viewport(getBoundsWithInsets(cx),
                    cx.getScreenResolution(), dirty);
        }

        // Set the head camera.
        cx.setCamera(_camera);

        // Set the depth cue.
        cx.setDepthCue(fogStyle, fogNear, fogFar, fogDensity);

        // Start the draw.
        TraverserResultEnum pass = cx.startViewport(this, vp, cachedDrawPass);

        return pass;
    }

    /**
     * Perform the viewport specific portion of a post draw action.
     *
     * The viewport's clipping is finished and, if managed, the viewport is
     * finished on the graphics context.
     */
    @Override
    public DrawPassEnum postDraw(Context cx, TraversalContextModeEnum mode,
            DrawPassEnum cachedDrawPass) {
        // Return context to previous state.
        cx.finishViewportClipping(this);

        // If not managed, treat parent as the viewport and download
        if (!_isManaged) {
            return DrawPassEnum.DONE;
        }

        // Do the viewport post draw actions.
        DrawPassEnum pass = cx.finishViewport(this);

        return pass;
    }

    // Configure the flat orthographic view.
    private void configureOrthographicView(Camera cam) {
        // _note no rotate
        ViewVolume vv = new ViewVolume();
        vv.setXMin(-5);
        vv.setXMax(5);
        vv.setYMin(-5);
        vv.setYMax(5);
        vv.setZMin(-15);
        vv.setZMax(0);
        cam.setOrthographic25D(vv);
        cam.zoom(2);
    }

    // Update _shearMatrix based on shear vector.
    private void updateShearMatrix() {
        double mag = obliqueProjectionVector.length();
        double theta = Math.atan2(obliqueProjectionVector.getY(),
                obliqueProjectionVector.getX());

        // Position camera to flatten geometry.
        ICamera cam = getCamera();
        cam.setPosition(new PointFloat3(0, 0, 5));
        cam.pointAt(new PointFloat3(0, 0, 0));

        // Update shear matrix.
        Matrix4x4 m = new Matrix4x4();
        double dx = -Math.cos(theta);
        double dy = -Math.sin(theta);
        double scale = mag / Math.sqrt(dx * dx + dy * dy);

        m.setValue(0, 2, dx * scale);
        m.setValue(1, 2, dy * scale);

        _shearMatrix.setMatrix(m);
    }

    /**
     * Derives a matrix from the specified node up to the nearest enclosing
     * viewport, including that viewport's camera view transform.
     *
     * @param node
     *            Node to derive the transform matrix from.
     *
     * @return Transform matrix derived from specified node.
     */
    private Matrix4x4 computeWorldMatrix(ISceneNode node) {

        Matrix4x4 xform = new Matrix4x4();
        while (node != null) {
            // Transforms accumulate from the node upward. The walk stops at the first enclosing
            // viewport after adding its camera view transform, or at the root if there is none.
            xform.premultiply(getNodeTransform(node));
            if (node instanceof IViewport) {
                IViewport vp = (IViewport) node;
                IReadOnlyCamera cam = vp.getCamera();
                if (cam instanceof IReadOnlyCamera) {
                    xform.premultiply(cam.getViewTransform());
                }
                break;
            }
            node = node.getParentSceneNode();
        }
        return xform;
    }

    /**
     * Returns the transform matrix of the specified node, or the identity
     * matrix if the node has none.
     *
     * @param node
     *            Node to return transform matrix for.
     *
     * @return Transform matrix for node.
     */
    private Matrix4x4 getNodeTransform(ISceneNode node) {

        Matrix4x4 xform = null;
        if (node instanceof IAttributeSceneNode) {
            IAttributeSceneNode asn = (IAttributeSceneNode) node;
            IAttribute aa = asn.getAttributeList().lookupAttribute("matrix");
            if (aa != null && aa instanceof IAttributeMatrix4x4) {
                xform = ((IAttributeMatrix4x4) aa).getFullMatrix();
            }
        }

        if (xform == null) {
            xform = new Matrix4x4();
        }
        return xform;
    }

    /**
     * Accept a traverser on this Object. This function is used for double
     * dispatch.
     *
     * @param t
     *            General traverser
     */
    @Override
    public TraverserResultEnum accept(TraverserBase t) {
        _traverser = t;
        return t.traverseComponentSceneNode(this);
    }

    /**
     * Draws the component. When auto layout or a one-shot layout is requested,
     * the content is iteratively scaled (and optionally centered) until it fits
     * the viewport.
     *
     * @param cx
     *            Context of what to draw into
     */
    @Override
    protected void drawComponent(Context cx) {
        boolean repeat = autoLayout || _oneShotLayout;

        // Iteration count
        int cnt = 0;

        // Scale history
        double[][] scaleHistory = new double[MAX_STAGES][];

        // testing variables
        int xyTestCount = useDepthAxis ? 3 : 2;

        // scale slots
        double[] scale = new double[xyTestCount];
        boolean[] gotScale = new boolean[xyTestCount];
        boolean[] scaleDone = new boolean[xyTestCount];
        boolean[] scaleFree = new boolean[xyTestCount];

        for (int i = 0; i < xyTestCount; i++) {
            scaleDone[i] = false;
            scaleFree[i] = true;
        }

        Matrix4x4 lastMatrix = null;
        PointFloat3 translate = new PointFloat3();
        Matrix4x4 savedMatrix = null;
        Matrix4x4 savedInvMatrix = null;
        // The viewport's own matrix is moved onto the content group for the fit. _matrix is reset
        // so that measuring sees the content through _groupMatrix only. Its inverse is kept only
        // when the determinant is not near zero.
        if (repeat) {
            savedMatrix = new Matrix4x4(_matrix.getFullMatrix());
            // Save TMatrix
            _savedMatrix = new AttributeMatrix4x4("matrix", _matrix.getMatrix(),
                    _matrix.getTranslation(), AttributeBehaviorModeEnum.INHERITABLE);

            _matrix.resetValue();
            if (!Common.isZero(savedMatrix.determinant(), 1e-13)) {
                savedInvMatrix = new Matrix4x4(savedMatrix);
                savedInvMatrix.invert(savedMatrix.determinant());
            }
            _groupMatrix.setMatrix(savedMatrix);
        }
        boolean haveScale = false;
        double epsilon = INITIAL_EPSILON;

        // This is the fitting loop. It will drop out after it successfully
        // fits the geometry into the viewport.
        while (repeat) {

            // Apply scale from previous pass if it existed.
            if (haveScale) {
                if (autoTranslation || _oneShotLayout) {
                    _groupMatrix.translate(translate.getX(), translate.getY(),
                            translate.getZ());
                }
                _groupMatrix.premultiply(lastMatrix);
            }

            // Get minimum and maximum projected extents.
            MeasureVisitor measure = new MeasureVisitor(cx);
            ForwardTraverser m = new ForwardTraverser(measure, _traverser.getAttributes());
            m.traverse(contentGroup);

            // Compute the projection test matrix.
            Matrix4x4 mPV = new Matrix4x4(_camera.getProjection());
            mPV.multiply(_camera.getViewTransform());

            // The first pass passes no projection matrix; later passes pass mPV.
            GetProjectedExtentsVisitor extents = new GetProjectedExtentsVisitor(
                    cx, new Matrix4x4(),
                    (cnt == 0) ? null : mPV,
                    clippingWorkbox);

            (measure.needsFullFrameTraverser() ?
                new ForwardTraverser(extents, _traverser.getAttributes())
                : new FramelessForwardTraverser(extents)).traverse(contentGroup);

            PointFloat3 minExtent;
            PointFloat3 maxExtent;
            if (extents.getMin() != null && extents.getMax() != null) {
                minExtent = new PointFloat3(extents.getMin());
                maxExtent = new PointFloat3(extents.getMax());
            } else {
                haveScale = false;
                break;
            }

            // Center content.
            if (autoTranslation || _oneShotLayout) {
                // The offset moves the box centre to the origin: translate = -(min + max) / 2. For
                // example, min (-2, 0, 0) and max (4, 2, 0) give (-1, -1, 0).
                translate = PointFloat3.add(minExtent, maxExtent);
                translate.multiply(-0.5f);
                minExtent.add(translate);
                maxExtent.add(translate);
            }

            // Re-initialize the scale.
            for (int i = 0; i < xyTestCount; i++) {
                // The scales are recomputed from scratch each pass; only scaleDone carries over
                // between passes.
                scale[i] = 0;
                gotScale[i] = false;
            }

            // For each corner, compute a candidate scale factor.
            PointFloat3[] bboxPoints = extents.getCoordinateExtents();
            // For each bounding-box corner p and each tested axis, solve for the factor t at which
            // t*p lands exactly on the +1 edge of that clip axis. The condition (row idx · (t p,
            // 1)) = (row 3 · (t p, 1)) gives t = (m[idx][3] - m[3][3]) / (p · (row3 - row idx)).
            // The smallest positive t over all corners is the largest scale that keeps everything
            // inside on that axis. For example, with an identity mPV and a corner at x = 0.5, t =
            // (0 - 1) / (0.5 * (0 - 1)) = 2, so the content may grow by 2.
            for (int i = 0; i < bboxPoints.length; i++)
                for (int idx = 0; idx < xyTestCount; idx++) {
                    double t;

                    t = 0;
                    for (int j = 0; j < 3; j++)
                        t += bboxPoints[i].getValue(j)
                                * (mPV.getValue(3, j) - mPV.getValue(idx, j));
                    // A zero denominator means scaling this corner never moves it toward that
                    // edge, so it yields no candidate. If no corner yields one, gotScale stays
                    // false for the axis.
                    if (!Common.isZero(t)) {
                        t = (mPV.getValue(idx, 3) - mPV.getValue(3, 3)) / t;
                        if (t > 0 && (!gotScale[idx] || t < scale[idx])) {
                            gotScale[idx] = true;
                            scale[idx] = t;
                        }
                    }

                    // The same solve against the -1 clip edge: t = -(m[idx][3] + m[3][3]) / (p ·
                    // (row3 + row idx)). In the identity example this gives -2 for x = 0.5, which
                    // the t > 0 test rejects. A corner at x = -0.5 yields 2 here instead.
                    t = 0;
                    for (int j = 0; j < 3; j++)
                        t += bboxPoints[i].getValue(j)
                                * (mPV.getValue(3, j) + mPV.getValue(idx, j));
                    if (!Common.isZero(t)) {
                        t = -(mPV.getValue(idx, 3) + mPV.getValue(3, 3)) / t;
                        if (t > 0 && (!gotScale[idx] || t < scale[idx])) {
                            gotScale[idx] = true;
                            scale[idx] = t;
                        }
                    }
                }

            if (cnt < MAX_STAGES) {
                scaleHistory[cnt] = new double[xyTestCount];
            }

            // The tester stops when the new scale is within a 'fudge' region
            // around 1.0. epsilon dictates how large that region is.
            double scale_lo = 1 - epsilon;
            double scale_hi = 1 + epsilon;

            // Epsilon is increased over retries.
            if (cnt == STAGE_3) epsilon *= 5.0;
            else if (cnt == STAGE_6) epsilon *= 2.0;

            for (int i = 0; i < xyTestCount; i++) {
                // An axis with no candidate, or one already accepted, is marked done and left
                // undamped. Its scale keeps whatever this pass computed, which is 0 when there was
                // no candidate.
                if (!gotScale[i] || scaleDone[i]) {
                    scaleDone[i] = true;
                    continue;
                }

                if (cnt == 0) {
                    scaleHistory[cnt][i] = scale[i];
                } else if (cnt < MAX_STAGES) {
                    scaleHistory[cnt][i] = scale[i];

                    // A. If within range, it's done
                    // B. If not done, and old and new scale are both < 1.0, then
                    // reduce scale
                    // C. If not done, and old and new scale are both > 1.0, then
                    // increase scale
                    // D. If not done, and scale as moved to opposite side of target,
                    // then reduce distance from 1.0 in order for it to move to new
                    // side.
                    if (scale[i] > scale_lo && scale[i] < scale_hi) {
                        scaleDone[i] = true;
                    } else if (scaleHistory[cnt - 1][i] < 1.0
                            && scaleHistory[cnt][i] < 1.0) {
                        scale[i] *= SHRINK_FACTOR;
                    } else if (scaleHistory[cnt - 1][i] > 1.0
                            && scaleHistory[cnt][i] > 1.0) {
                        scale[i] *= GROW_FACTOR;
                    } else {
                        scale[i] = (scale[i] - 1f) * SHRINK_FACTOR + 1f;
                    }
                }

                // Test to see if we're done.
                if (cnt < MAX_FIT_ITERATIONS) {
                    if (scale[i] > scale_lo && scale[i] < scale_hi) {
                        scaleDone[i] = true;
                    }
                } else {
                    // Take the best we've got so far
                    scaleDone[i] = true;
                }
            }

            // Apply the scale to the axes.
            double sx = scale[0];
            double sy = scale[1];
            double sz = useDepthAxis ? scale[2] : 1.0;

            // If we're maintaining aspect ratio, choose the smallest scale.
            if (maintainAspectRatio) {

                for (int i = 0; i < xyTestCount; i++) {
                    scaleFree[i] = true;
                }

                if (sx < sy) {
                    if (useDepthAxis) {
                        if (sx < sz) {
                            sy = sx;
                            sz = sx;
                            scaleFree[1] = false;
                            scaleFree[2] = false;
                        } else {
                            sx = sz;
                            sy = sz;
                            scaleFree[0] = false;
                            scaleFree[1] = false;
                        }
                    } else {
                        sy = sx;
                        scaleFree[1] = false;
                    }
                } else {
                    if (useDepthAxis) {
                        if (sy < sz) {
                            sx = sy;
                            sz = sy;
                            scaleFree[0] = false;
                            scaleFree[2] = false;
                        } else {
                            sx = sz;
                            sy = sz;
                            scaleFree[0] = false;
                            scaleFree[1] = false;
                        }
                    } else {
                        sx = sy;
                        scaleFree[0] = false;
                    }
                }
            }

            if (autoTranslation || _oneShotLayout) {
                // Apply the scale to the translate vector
                PointFloat3 consume = _groupMatrix.getTranslation();
                translate.add(consume);
                translate.setValue(0, translate.getValue(0) * (float) scale[0]);
                translate.setValue(1, translate.getValue(1) * (float) scale[1]);
                if (useDepthAxis) {
                    translate.setValue(2, translate.getValue(2) * (float) scale[2]);
                }
                translate.subtract(consume);
            }

            // Now that we know the largest allowable scale, determine if we
            // need to scale to fit the viewport.
            boolean centered = true;
            haveScale = true;
            for (int i = 0; i < xyTestCount; i++) {
                if (scaleFree[i]) {
                    centered = centered && scaleDone[i];
                }
                haveScale = haveScale && gotScale[i];
            }

            // If already fit, test to see if it is centered.
            if (centered && cnt < MAX_FIT_ITERATIONS) {
                for (int i = 0; i < xyTestCount; i++) {
                    boolean correct = Math.abs(translate.getValue(i)) < FIT_TOLERANCE;
                    centered = centered && correct;
                }
            }

            // Decide to repeat based on whether we found an acceptable scale
            repeat = !centered;
            if (repeat) {
                lastMatrix = Matrix4x4.createScale(sx, sy, sz);
            } else {
                lastMatrix = Matrix4x4.createScale(sx * FIT_SCALE_MARGIN, sy
                        * FIT_SCALE_MARGIN, sz * FIT_SCALE_MARGIN);
            }
            cnt++;
        }

        // Apply the scale from the current pass.
        if (haveScale) {
            if (autoTranslation || _oneShotLayout) {
                _groupMatrix.translate(translate.getX(), translate.getY(),
                        translate.getZ());
            }
            _groupMatrix.premultiply(lastMatrix);
        }

        // If necessary, update the groupMatrix so that it only uses
        // the original local transform. This allows the viewport
        // Property mechanism to change TMatrix without losing layout.
        if (savedInvMatrix != null) {
            Matrix4x4 m = new Matrix4x4(_groupMatrix.getFullMatrix());
            m.premultiply(savedInvMatrix);
            _groupMatrix.resetValue();
            _groupMatrix.setMatrix(m);
            _matrix.setInheritedMatrix(_savedMatrix);
            _matrix.setMatrix(savedMatrix);
        }

        // Reset one shot layout.
        _oneShotLayout = false;

        // cnt exceeds MAX_FIT_ITERATIONS only when the loop ran to its forced stop, so this
        // warning marks a fit that did not converge.
        if (cnt > MAX_FIT_ITERATIONS) {
            generateComponentExceptionEvent(new ComponentException(this,
                    ExceptionTypeEnum.WARNING,
                    E_FAILED_TO_FIT_SCENE,
                    "Failed to fit scene, this is usually caused "
                    + "by fixed size billboard text not fitting "
                    + "into the given viewport region."
                    ));
        }
    }

    /**
     * Add the child to the scene node.
     *
     * @param child
     *            Child to add
     */
    @Override
    public synchronized void addChild(ISceneNode child) {
        childGroup.addChild(child);
    }

    /**
     * Removes the specified child from the scene graph.
     *
     * @param child
     *            Child to remove
     */
    @Override
    public synchronized void removeChild(ISceneNode child) {
        childGroup.removeChild(child);
    }

    /**
     * Removes all children from the group.
     */
    @Override
    public synchronized void removeAllChildren() {
        // super.removeAllChildren also detaches contentGroup, so it has to be added back or the
        // viewport would draw nothing.
        super.removeAllChildren();
        childGroup.removeAllChildren();
        // Add back the top-level group.
        super.addChild(contentGroup);
    }

    /**
     * Return the direction of the horizontal axis of the viewport.
     *
     * @return The direction of the X axis.
     */
    public ViewportHorizontalDirectionEnum getViewportHorizontalDirection() {
        return _viewportHorizontalDirection;
    }

    /**
     * Set the direction of the horizontal axis of the viewport.
     *
     * @param vhd
     *            The direction to map the X axis to.
     */
    public void setViewportHorizontalDirection(ViewportHorizontalDirectionEnum vhd) {
        _viewportHorizontalDirection = vhd;
    }

    /**
     * Get the clipping region for this viewport.
     *
     * @return Clipping area to apply to scene graph, in local coordinates, or
     *         null if no clipping area is requested.
     */
    @Override
    public ClippingArea getClippingRegion() {
        ClippingVolume cv = null;
        if (getClippingEnabled()) {
            // The clip box is the unit cube mapped through the group's local matrix. A group scale
            // of 2 gives a box from -2 to 2 on each axis.
            PointFloat3 mn = new PointFloat3(-1, -1, -1);
            PointFloat3 mx = new PointFloat3(1, 1, 1);
            _groupMatrix.getLocalMatrix().transform(mn, mn);
            _groupMatrix.getLocalMatrix().transform(mx, mx);
            cv = new ClippingVolume(mn.getX(), mx.getX(), mn.getY(), mx.getY(),
                    mn.getZ(), mx.getZ());
        }
        return cv;
    }

    /**
     * ComponentSceneNode interface implementation which tell the group it needs
     * a special traverser.
     *
     * @param cx
     *            Context
     */
    @Override
    protected TraverserResultEnum layoutComponent(Context cx) {

        // Mark the children as unmanaged so they are drawn as part of
        // this viewport.
        List<ISceneNode> children = childGroup.getChildren();
        if (children != null) {
            for (ISceneNode n : children) {
                if (n instanceof IManageableComponentSceneNode) {
                    IManageableComponentSceneNode mn = (IManageableComponentSceneNode) n;
                    mn.setManaged(false);
                    // find the workbox with clip property
                    if (n instanceof Workbox) {
                        Workbox w = (Workbox) n;
                        if (w.getClippingEnabled()) {
                            clippingWorkbox = w;
                        }
                    }
                }
            }
        }

        // children contribute to layout
        // but no one has to pop or deal with them on their own
        return TraverserResultEnum.NO_DEEPER;
    }

}
