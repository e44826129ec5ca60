package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.Line;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.Plane;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.interactor.AxesPlaneEnum;
import com.zalnono.openviz3.viewer.Camera;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ToolkitUtil;

/**
 * CoordinateConversion is a utility class for converting between screen/pixel/window coordinates and world coordinates
 * given a Viewport.
 */
public class CoordinateConversion
{
    /// <summary>
    /// These are cached values to be used by the instance versions below.
    /// </summary>
    private int width;
    private int height;
    private Matrix4x4 modelViewMatrix = null;
    private Matrix4x4 projectionMatrix = null;
    private IManageableComponentSceneNode rootNode = null;

    /**
     * Constructor
     * 
     * @param width
     *        Width of the intended rendering destination in pixels.
     * @param height
     *        Height of the intended rendering destination in pixels.
     * @param rootNode
     *        Root node.
     */
    public CoordinateConversion(int width, int height, ISceneNode rootNode)
    {
        this.width = width;
        this.height = height;

        modelViewMatrix = new Matrix4x4();
        projectionMatrix = new Matrix4x4();
        // width and height are used only when no viewport is found; otherwise the viewport bounds
        // drive the conversion.
        MatricesResult mr = getMatrices(modelViewMatrix, projectionMatrix, rootNode, false);
        this.rootNode = (mr != null) ? mr.getRoot() : null;
    }

    /**
     * Converts a location in window space to a point on the XY plane in world space.
     * 
     * @param windowCoord
     *        A location in Window Space
     * @return pntOnXYPlane
     *         pnt On XY Plane
     */
    public PointFloat3 mapScreenToWorldCoordinate(PointFloat2 windowCoord)
    {
        PointFloat3 ndc = screenToNormalizedDevice(rootNode, windowCoord);
        // The plane passes through the world origin, so the returned x,y are the XY-plane
        // coordinates of the hit.
        return reverseTransformPoint(ndc.getValue(0), ndc.getValue(1), modelViewMatrix, projectionMatrix,
                AxesPlaneEnum.XY);
    }

    /**
     * Converts a location in world coordinate space to screen coordinates.
     * 
     * @param worldCoord
     *        A location in 3D world space.
     * @return coord
     * 
     */
    public PointFloat2 mapWorldToScreenCoordinate(PointFloat3 worldCoord)
    {
        PointFloat3 normPos = CoordinateConversion.transformToNormalizedDevice(worldCoord, modelViewMatrix,
                projectionMatrix);

        // Swap Y axis to match window coordinates.
        normPos.setValue(1, -normPos.getY());

        PointFloat3 un2 = normalizedDeviceToWindow2(rootNode, normPos);
        // The int cast truncates toward zero, e.g. 12.7 → 12 and -0.5 → 0.
        PointFloat2 coord = new PointFloat2((int) un2.getX(), (int) un2.getY());

        return coord;
    }

    private float getDotsPerCm()
    {
        final float cmPerInch = 2.54f;
        // Example: 96 dots per inch gives about 37.8 dots per cm.
        return ToolkitUtil.getScreenResolution() / cmPerInch;
    }

    /** Converts screen coordinates to NDC coordinates */
    private PointFloat3 screenToNormalizedDevice(IManageableComponentSceneNode rootNode, PointFloat2 coordinate)
    {
        if (rootNode != null) {
            ViewportBounds bounds = rootNode.getBounds();
            float dotsPerCm = getDotsPerCm();

            Viewport port = new Viewport(bounds, dotsPerCm, false);
            PointFloat3 normDeviceCoords = port.windowToNormalizedDevice(new PointFloat3(coordinate.getX(),
                    coordinate.getY(), 0.0f));
            // Window Y grows downward while NDC Y grows upward, so the sign is flipped.
            normDeviceCoords.setValue(1, -normDeviceCoords.getValue(1));
            return normDeviceCoords;
        }
        else {
            return screenToNormalizedDeviceRaw(coordinate.getX(), coordinate.getY());
        }
    }

    /**
    * Converts screen coordinates to NDC coordinates
    * 
    * @param xscreen
    * @param yscreen
    * @return
    */
    private PointFloat3 screenToNormalizedDeviceRaw(float xscreen, float yscreen)
    {
        // Example with width 800: x 0 → -1, 400 → 0, 800 → 1. With height 600: y 0 → 1, 600 → -1.
        // A zero width or height yields infinite or NaN results.
        float x = 2 * xscreen / width - 1;
        float y = 1 - 2 * yscreen / height;
        return new PointFloat3(x, y, 0f);
    }

    /** Converts normalized device coordinates to window coordinates */
    private PointFloat3 normalizedDeviceToWindowRaw(PointFloat3 norm)
    {
        float x = (norm.getX() + 1f) * width / 2;
        float y = (norm.getY() + 1f) * height / 2;
        return new PointFloat3(x, y, 0);
    }

    /** Converts normalized device coordinates to window coordinates */
    private PointFloat3 normalizedDeviceToWindow2(IManageableComponentSceneNode rootNode, PointFloat3 normDeviceCoords)
    {
        if (rootNode != null) {
            ViewportBounds bounds = rootNode.getBounds();
            float dotsPerCm = getDotsPerCm();

            Viewport port = new Viewport(bounds, dotsPerCm, false);
            return port.normalizedDeviceToWindow(normDeviceCoords);
        }
        else {
            return normalizedDeviceToWindowRaw(normDeviceCoords);
        }
    }

    /**
     * Converts a location in window space to a point on the specified plane in world space.
     * 
     * @param xscreen
     *        x component of the location in Window Space
     * @param yscreen
     *        y component of the location in Window Space
     * @param modelViewMatrix
     *        World to Image Matrix
     * @param projectionMatrix
     *        Screen to Image Matrix
     * @param axesPlane
     *        axesPlane
     * @return pntOnXYPlane
     *         pnt On XY Plane
     */
    public static PointFloat3 reverseTransformPoint(float xscreen, float yscreen, Matrix4x4 modelViewMatrix,
            Matrix4x4 projectionMatrix, AxesPlaneEnum axesPlane)
    {

        // Get the point on the plane
        return transformPointOntoPlane(xscreen, yscreen, modelViewMatrix, projectionMatrix, null, axesPlane);
    }

    /**
     * Converts a location in window space to a point on a plane in world space.
     * 
     * @param xscreen
     *        x component of the location in Window Space
     * @param yscreen
     *        y component of the location in Window Space
     * @param modelViewMatrix
     *        World to Image Matrix
     * @param projectionMatrix
     *        Screen to Image Matrix
     * @param planLocIn
     *        point on the plane
     * @param axesPlane
     *        enum by axes
     * @return pntxyprij
     *         pntxyprij
     * 
     */
    public static PointFloat3 transformPointOntoPlane(float xscreen, float yscreen, Matrix4x4 modelViewMatrix,
            Matrix4x4 projectionMatrix, PointFloat3 planLocIn, AxesPlaneEnum axesPlane)
    {
        float bu = 0;
        float bv = 0;
        float bw = 0;
        if (planLocIn != null)
        {
            bu = planLocIn.getX();
            bv = planLocIn.getY();
            bw = planLocIn.getZ();
        }

        // Origin point of the plane
        PointFloat4 a1 = new PointFloat4(bu, bv, bw, 1);

        PointFloat4 a2 = null;
        PointFloat4 a3 = null;

        // Determine the other 2 point on the plane
        if (axesPlane == AxesPlaneEnum.XY)
        {
            a2 = new PointFloat4(bu + 1, bv, bw, 1);
            a3 = new PointFloat4(bu, bv + 1, bw, 1);
        }
        else if (axesPlane == AxesPlaneEnum.YZ)
        {
            a2 = new PointFloat4(bu, bv + 1, bw, 1);
            a3 = new PointFloat4(bu, bv, bw + 1, 1);
        }
        else if (axesPlane == AxesPlaneEnum.ZX)
        {
            a2 = new PointFloat4(bu, bv, bw + 1, 1);
            a3 = new PointFloat4(bu + 1, bv, bw, 1);
        }

        // Transform each point to view space
        modelViewMatrix.transform(a1, a1);
        modelViewMatrix.transform(a2, a2);
        modelViewMatrix.transform(a3, a3);

        PointFloat3 b1 = a1.project();
        PointFloat3 b2 = a2.project();
        PointFloat3 b3 = a3.project();

        // Find normal to plane
        b2.subtract(b1);
        b3.subtract(b1);
        PointFloat3 c = PointFloat3.crossProduct(b2, b3);

        double cx = c.getX();
        double cy = c.getY();
        double cz = c.getZ();
        double d = Math.sqrt(cx * cx + cy * cy + cz * cz);
        // The transformed plane points are collinear, so no plane or normal exists and the caller
        // gets null.
        if (Common.isZero(d, 1e-50))
        {
            return null;
        }

        double invLength = 1.0 / d;
        PointFloat3 n = new PointFloat3((float) (cx * invLength), (float) (cy * invLength), (float) (cz * invLength));

        // Form plane equation
        Plane plane = new Plane(b1, n);

        // Duplicate the projection matrix and invert
        Matrix4x4 pTemp = new Matrix4x4(projectionMatrix);
        pTemp.invert();

        // Form line equation by transforming 2 points along the view ray
        // from normalized device coordinates to view coordinates
        PointFloat4 e1 = new PointFloat4(), e2 = new PointFloat4();

        // Points with the same NDC x,y at any two distinct depths lie on one view ray, so depths 2
        // and 4 are enough to define the line.
        pTemp.transform(new PointFloat4(xscreen, yscreen, 2, 1), e1);
        pTemp.transform(new PointFloat4(xscreen, yscreen, 4, 1), e2);
        PointFloat3 t1 = e1.project();
        PointFloat3 t2 = e2.project();
        Line l = new Line(t1, t2);

        // Solve for intersection
        PointFloat3 i = new PointFloat3();
        plane.intersectLine(l, i);

        i.subtract(b1);
        // Cramer's rule expresses the hit point as i = u*b2 + v*b3 + w*c, relative to planLocIn.
        // For XY the first two components are steps along +X and +Y (for ZX: Z, then X), and w
        // stays near zero because the hit lies on the plane.
        return solveCramer(i, b2, b3, c);
    }

    private static PointFloat3 transformToNormalizedDevice(PointFloat3 pos, Matrix4x4 modelViewMatrix,
            Matrix4x4 projectionMatrix)
    {
        Matrix4x4 viewMatrix = new Matrix4x4(projectionMatrix);
        viewMatrix.multiply(modelViewMatrix);

        PointFloat4 ps2 = new PointFloat4();
        viewMatrix.transform(new PointFloat4(pos.getX(), pos.getY(), pos.getZ(), 1), ps2);
        return ps2.project();
    }

    private static double determinant3(double[][] a)
    {
        // Cofactor expansion along the first row.
        return a[0][0] * (a[1][1] * a[2][2] - a[1][2] * a[2][1]) - a[0][1]
                * (a[1][0] * a[2][2] - a[1][2] * a[2][0]) + a[0][2] * (a[1][0] * a[2][1] - a[1][1] * a[2][0]);
    }

    /**
     * Solves [c1 c2 c3] * x = v, with c1..c3 as matrix columns; each copy b swaps one column for
     * v. Example: unit columns (1,0,0), (0,1,0), (0,0,1) give det 1, and the result equals v.
     */
    private static PointFloat3 solveCramer(PointFloat3 v, PointFloat3 c1, PointFloat3 c2, PointFloat3 c3)
    {

        double[][] a = new double[3][3];

        a[0][0] = c1.getX();
        a[0][1] = c2.getX();
        a[0][2] = c3.getX();

        a[1][0] = c1.getY();
        a[1][1] = c2.getY();
        a[1][2] = c3.getY();

        a[2][0] = c1.getZ();
        a[2][1] = c2.getZ();
        a[2][2] = c3.getZ();

        // Because c is the cross product of b2 and b3, this determinant equals |c|², which the
        // length check in transformPointOntoPlane keeps away from zero. A zero determinant here
        // would make idet infinite.
        double idet = 1 / determinant3(a);

        double[][] b;
        b = new double[3][3];

        int i;
        int j;
        for (i = 0; i < 3; i++) {
            for (j = 0; j < 3; j++) {
                b[i][j] = a[i][j];
            }
        }

        b[0][0] = v.getX();
        b[1][0] = v.getY();
        b[2][0] = v.getZ();
        double c1a = determinant3(b);

        b = new double[3][3];
        for (i = 0; i < 3; i++) {
            for (j = 0; j < 3; j++) {
                b[i][j] = a[i][j];
            }
        }
        b[0][1] = v.getX();
        b[1][1] = v.getY();
        b[2][1] = v.getZ();
        double c2a = determinant3(b);

        b = new double[3][3];
        for (i = 0; i < 3; i++) {
            for (j = 0; j < 3; j++) {
                b[i][j] = a[i][j];
            }
        }
        b[0][2] = v.getX();
        b[1][2] = v.getY();
        b[2][2] = v.getZ();
        double c3a = determinant3(b);

        return new PointFloat3((float) (c1a * idet), (float) (c2a * idet), (float) (c3a * idet));
    }

    /**
     * Finds the modelView and perspective matrices for the provided node and its root node.
     */
    public static MatricesResult getMatrices(Matrix4x4 modelViewMatricesOut, Matrix4x4 projectionMatricesOut,
            ISceneNode node, boolean sizeIsGivenInCm)
    {
        boolean multiProjection2D = false;
        Matrix4x4 modelViewMatrix = new Matrix4x4();
        Matrix4x4 projectionMatrix = new Matrix4x4();

        ISceneNode parentNode;
        ISceneNode curNode = node;
        
        // Cascade the viewport transforms
        if (!sizeIsGivenInCm)
        {
            Matrix4x4 vt = CoordinateConversion.findMatrix(curNode);
            modelViewMatrix = new Matrix4x4(vt);
        }

        // A node is tested as a viewport only when it has a parent, and that parent's matrix is
        // already folded in by then. The result is view * ancestors * node.
        while (curNode != null)
        {
            parentNode = curNode.getParentSceneNode();
            if (parentNode != null)
            {
                Matrix4x4 vt = CoordinateConversion.findMatrix(parentNode);
                modelViewMatrix.premultiply(vt);

                // If our source node is a Viewport
                if (curNode instanceof IManageableComponentSceneNode
                        && ((IManageableComponentSceneNode) curNode).isManaged())
                {
                    if (curNode instanceof IViewport)
                    {
                        Camera camera = ((IViewport) curNode).getCamera();
                        if (camera instanceof IReadOnlyCamera)
                        {
                            ViewportBounds bounds = ((IManageableComponentSceneNode) curNode).getBounds();
                            // The aspect ratio is set before the projection is read, so the
                            // projection matches the viewport's current shape.
                            camera.setAspectRatio(bounds.getWidth() / bounds.getHeight());

                            IReadOnlyCamera graph = (IReadOnlyCamera) camera;

                            Matrix4x4 cameraViewTransform = graph.getViewTransform();
                            Matrix4x4 cameraProjection = graph.getProjection();

                            modelViewMatrix.premultiply(cameraViewTransform);
                            multiProjection2D = graph.getType() == CameraTypeEnum.TWO_D;
                            projectionMatrix = cameraProjection;

                            // Values are copied element by element, so the caller's matrix objects
                            // receive the result.
                            CoordinateConversion.copyMatrix(projectionMatricesOut, projectionMatrix);
                            CoordinateConversion.copyMatrix(modelViewMatricesOut, modelViewMatrix);
                            return new MatricesResult((IManageableComponentSceneNode) curNode, multiProjection2D);
                        }
                    }
                }
            }
            curNode = parentNode;
        }

        // If we got here, we couldn't find a viewport..
        CoordinateConversion.copyMatrix(projectionMatricesOut, new Matrix4x4());
        CoordinateConversion.copyMatrix(modelViewMatricesOut, modelViewMatrix);
        return null;
    }

    private static void copyMatrix(Matrix4x4 dest, Matrix4x4 source)
    {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                dest.setValue(r, c, source.getValue(r, c));
            }
        }
    }

    /**
     * Finds the transform matrix on the specified node or an identity matrix if none exists.
     */
    public static Matrix4x4 findMatrix(ISceneNode node)
    {
        // An identity matrix comes back when the node has no attributes, no "matrix" attribute, or
        // one of another type.
        if (node instanceof IAttributeSceneNode)
        {
            IAttribute attribute = ((IAttributeSceneNode) node).getAttributeList().lookupAttribute("matrix");
            if (!(attribute instanceof IAttributeMatrix4x4))
            {
                return new Matrix4x4();
            }

            return ((IAttributeMatrix4x4) attribute).getFullMatrix();
        }
        return new Matrix4x4();
    }

    /**
     * Results struct utility for getMatrices
     */
    public static class MatricesResult
    {
        private IManageableComponentSceneNode root;
        private boolean layerIs2D;

        private MatricesResult(IManageableComponentSceneNode root, boolean layerIs2D)
        {
            this.root = root;
            this.layerIs2D = layerIs2D;
        }

        public boolean getLayerIs2D()
        {
            return this.layerIs2D;
        }

        public IManageableComponentSceneNode getRoot()
        {
            return this.root;
        }
    }

    private static final boolean DEBUG_ENABLED = false;
}
