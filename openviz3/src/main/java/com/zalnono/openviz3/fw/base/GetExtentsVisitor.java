package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.viewer.Context;

import java.util.List;
import java.util.Stack;

/**
 * The GetExtentsVisitor class accumulates the world space extents of the nodes
 * that it traverses.
 * 
 * After the traversal a call to <code>getMin</code> and <code>getMax</code>
 * will return the assembled min/max bounds.
 * 
 * Mesh coordinates are transformed by the collected set of scene node
 * transforms and the resulting world space points are then aggregated.
 * 
 */
public class GetExtentsVisitor extends VisitorBase
{
    /**
     * Constructor without a clipped workbox
     */
    public GetExtentsVisitor(Context ctx, Matrix4x4 matrix)
    {
        this(ctx, matrix, null);
    }

    /**
     * Constructor specifying an initial transformation and the workbox to
     * which clipping should be applied
     */
    public GetExtentsVisitor(Context ctx, Matrix4x4 matrix, IViewport clippedWorkbox)
    {
        // The caller's matrix is the stack base and is not copied. Pushes and node transforms
        // below work on copies, so this class leaves it unchanged.
        _matrixStack = new Stack<Matrix4x4>();
        _matrixStack.push(matrix);
        _ctx = ctx;
        _clippedWorkbox = clippedWorkbox;
    }

    // -----------------------------------------------------
    // public API
    // -----------------------------------------------------

    /**
     * Gets the minimum world space extent.
     * 
     * @return PointFloat3 - value of the minimum extents
     */
    public PointFloat3 getMin()
    {
        // Null until the first point has been added. The returned object is the live one that
        // later points keep updating.
        return _min;
    }

    /**
     * Gets the maximum world space extent.
     * 
     * @return PointFloat3 - value of the maximum extents
     */
    public PointFloat3 getMax()
    {
        return _max;
    }

    /**
     * Update the max/min extents with this new point.
     * 
     * @param pt
     *        The new point
     */
    protected void _updateWithPoint(PointFloat3 pt)
    {
        // The first point seeds both bounds with copies. Callers often pass the shared
        // transformedPoint, which is overwritten for the next point.
        if (_min != null && _max != null)
        {
            for (int i = 0; i < 3; i++)
            {
                float val = pt.getValue(i);
                if (val < _min.getValue(i))
                    _min.setValue(i, val);
                if (val > _max.getValue(i))
                    _max.setValue(i, val);
            }
        }
        else
        {
            _min = new PointFloat3(pt);
            _max = new PointFloat3(pt);
        }
    }

    /*
     * @see VisitorBase#visit(com.zalnono.openviz3.fw.base.IAttributeSceneNode)
     */
    @Override
    public TraverserResultEnum visit(IAttributeSceneNode node)
    {
        if (node != null)
        {
            // Excluded nodes return OK without adding any points. This check comes before the
            // visibility check.
            if (node.getSceneNodeAttributes().getExcludeFromSceneExtents())
            {
                return TraverserResultEnum.OK;
            }

            // Invisible nodes add no points, and NO_DEEPER keeps the traverser out of their
            // children.
            if (node.getVisible() == false)
                return TraverserResultEnum.NO_DEEPER;
        }

        // Calculate ctmMatrix for this node
        Matrix4x4 nodeMatrix = new Matrix4x4(_getMatrix());

        // The node's own transform is applied to a copy of the stack top, so it does not carry
        // over to sibling nodes.
        Matrix4x4 attrMatrix = _getMatrix(node);
        if (attrMatrix != null)
        {
            nodeMatrix.multiply(attrMatrix);
        }

        IField field = (IField) node;
        // Only fields with a mesh contribute points.
        if (field != null && field.getMesh() != null)
        {
            // A linear field transform places the points where the renderers draw them.
            ITransform fieldTransform = field.getTransform();
            if (fieldTransform != null && fieldTransform.getFlags().isLinear() && !fieldTransform.getFlags().isIdentity())
                nodeMatrix.multiply(fieldTransform.getMatrix());
            FieldAdapter fieldAdapter = new FieldAdapter(field);
            MeshAdapter meshAdapter = new MeshAdapter();
            fieldAdapter.getMesh(meshAdapter);
            DataArrayAdapter coordDataArray = new DataArrayAdapter();
            meshAdapter.getCoordinates(coordDataArray);

            // Handle a lattice mesh
            if (meshAdapter.getType() == MeshTypeEnum.UNIFORM || meshAdapter.getType() == MeshTypeEnum.RECTILINEAR)
            {
                // Lattice meshes contribute only the 8 corners of their coordinate extents, where
                // entry 0 is the minimum and entry 1 the maximum.
                ArrayPointFloat3 latticeExtents = new ArrayPointFloat3(coordDataArray.getExtents());
                PointFloat3 ptMin = latticeExtents.getValue(0);
                PointFloat3 ptMax = latticeExtents.getValue(1);

                // Bit 0 of pnt selects x, bit 1 selects y and bit 2 selects z, and a set bit picks
                // the minimum. For example, pnt 5 (binary 101) gives (minX, maxY, minZ).
                for (int pnt = 0; pnt < 8; ++pnt)
                {
                    float x;
                    float y;
                    float z;
                    if ((pnt & 1) == 1)
                        x = ptMin.getX();
                    else
                        x = ptMax.getX();

                    if ((pnt & 2) == 2)
                        y = ptMin.getY();
                    else
                        y = ptMax.getY();

                    if ((pnt & 4) == 4)
                        z = ptMin.getZ();
                    else
                        z = ptMax.getZ();

                    // The point is transformed in place in the reused scratch point, so nothing is
                    // allocated per corner.
                    transformedPoint.setValues(x, y, z);

                    // Transform and update min/max
                    nodeMatrix.transform(transformedPoint, transformedPoint);
                    _updateWithPoint(transformedPoint);
                }
            }
            else
            {
                // We should have a coordinate data array
                // so create an array of PointFloat3's out of that
                ArrayPointFloat3 vertices = new ArrayPointFloat3(coordDataArray.getValues());

                // Glyph extents come from the geometry node already in world space, and they
                // replace the vertex extents.
                if (node instanceof IGeometrySceneNode)
                {
                    IGeometrySceneNode geomNode = (IGeometrySceneNode) node;

                    // Check to see if there are glyphs that require special extents handling
                    if (geomNode.getHasGlyphs())
                    {
                        // Delegate the extents computation for glyphs to the
                        // geometry node.
                        ArrayPointFloat3 extents = geomNode.getGlyphExtents(_ctx, nodeMatrix);
                        if (extents != null)
                        {
                            // Null entries in the glyph extents are skipped.
                            int numExtents = extents.getNumValues();
                            for (int e = 0; e < numExtents; e++)
                            {
                                PointFloat3 pt = extents.getValue(e);

                                if (pt != null)
                                    _updateWithPoint(pt);
                            }
                        }
                        // The glyph extents replace the vertex extents
                        return TraverserResultEnum.OK;
                    }
                }

                // A visible drop shadow expands the extents by the shadow offset
                boolean dropShadowOffset = _ctx != null && _ctx.getDropShadowVisible() && _ctx.getDropShadowOpacity() > 0;

                // The shadow is counted only when there is a context, the shadow is visible and
                // its opacity is above zero.
                if (dropShadowOffset)
                {
                    int i;

                    if (coordDataArray.getNumValues() > 0)
                    {
                        PointFloat3 v;
                        float fDepth = 0;
                        boolean fFirstTime = true;

                        // This first pass adds every non-null vertex and finds the smallest
                        // untransformed z among them.
                        for (i = 0; i < coordDataArray.getNumValues(); ++i)
                        {
                            v = vertices.getValue(i);

                            if (v == null)
                                continue;

                            if (fFirstTime)
                            {
                                fDepth = v.getZ();
                                fFirstTime = false;
                            }
                            else
                            {
                                if (v.getZ() < fDepth)
                                {
                                    fDepth = v.getZ();
                                }
                            }

                            transformedPoint.setValues(v);
                            nodeMatrix.transform(transformedPoint, transformedPoint);
                            _updateWithPoint(transformedPoint);
                        }

                        // With no offset, only the vertices themselves are counted.
                        PointFloat2 shadowOffset = _ctx.getDropShadowOffset();
                        if (shadowOffset != null)
                        {
                            double xBoxScale = nodeMatrix.getXScale();
                            double yBoxScale = nodeMatrix.getYScale();

                            for (i = 0; i < coordDataArray.getNumValues(); ++i)
                            {
                                v = vertices.getValue(i);

                                if (v == null)
                                    continue;

                                // The pixel offset is converted to workbox units and then divided
                                // by the matrix scale, so the transform below restores the full
                                // size. For example, with a scale of 2, an offset of 10 units adds
                                // 5 here and becomes 10 after the transform.
                                double xoffset = _ctx.convertToWorkboxUnits(v, shadowOffset.getX(), UnitsEnum.PIXEL) / xBoxScale;
                                double yoffset = _ctx.convertToWorkboxUnits(v, shadowOffset.getY(), UnitsEnum.PIXEL) / yBoxScale;

                                // Every shifted copy is placed at the smallest z, fDepth, rather
                                // than at the vertex's own z.
                                transformedPoint.setValues(v.getX() + (float) xoffset, v.getY() + (float) yoffset, fDepth);
                                nodeMatrix.transform(transformedPoint, transformedPoint);
                                _updateWithPoint(transformedPoint);
                            }
                        }

                    }

                }
                else
                    for (int pnt = 0; pnt < coordDataArray.getNumValues(); ++pnt)
                    {
                        // Null vertices are skipped.
                        if (vertices.getValue(pnt) != null)
                        {
                            // Copy the coordinate to the transformedPoint so we don't have to allocate a new one
                            transformedPoint.setValues(vertices.getValue(pnt));
                            // Transform and update min/max
                            nodeMatrix.transform(transformedPoint, transformedPoint);
                            _updateWithPoint(transformedPoint);
                        }
                    }
            }
        }

        return TraverserResultEnum.OK;
    }

    /*
     * @see VisitorBase#preVisit(com.zalnono.openviz3.fw.base.IGroupSceneNode)
     */
    @Override
    public TraverserResultEnum preVisit(IGroupSceneNode groupnode, DrawPassEnum drawpass)
    {
        // Clipping is started only for the exact workbox object given to the constructor, compared
        // by identity. postVisit finishes it for the same node.
        if (_clippedWorkbox != null && _clippedWorkbox == groupnode)
            _ctx.startViewportClipping(_clippedWorkbox);

        // The push comes before the multiply, so the group's transform changes only a copy, which
        // postVisit pops.
        _pushMatrix();

        // apply the group's own transform to the new top of the stack
        Matrix4x4 groupMatrix = this._getMatrix(groupnode);
        if (groupMatrix != null)
            this._getMatrix().multiply(groupMatrix);

        return TraverserResultEnum.OK;
    }

    /*
     * @see VisitorBase#postVisit(com.zalnono.openviz3.fw.base.IGroupSceneNode)
     */
    @Override
    public PostVisitResult postVisit(IGroupSceneNode groupnode, DrawPassEnum drawpass)
    {
        // The steps run in the reverse order of preVisit: the matrix is popped first, then
        // clipping is finished.
        _popMatrix();

        if (_clippedWorkbox != null && _clippedWorkbox == groupnode)
            _ctx.finishViewportClipping(_clippedWorkbox);

        // DONE asks for no further draw passes.
        return new PostVisitResult(TraverserResultEnum.OK, DrawPassEnum.DONE);
    }

    /*
     * @see VisitorBase#visit(com.zalnono.openviz3.fw.base.ISceneNode)
     */
    @Override
    public TraverserResultEnum visit(ISceneNode node)
    {
        if (node.getVisible() == false)
            return TraverserResultEnum.NO_DEEPER;
        return TraverserResultEnum.OK;
    }

    /*
     * @see VisitorBase#visit(com.zalnono.openviz3.fw.base.IGroupSceneNode)
     */
    @Override
    public TraverserResultEnum visit(IGroupSceneNode node)
    {
        if (node.getVisible() == false)
            return TraverserResultEnum.NO_DEEPER;
        return TraverserResultEnum.OK;
    }

    /*
     * @see VisitorBase#visit(com.zalnono.openviz3.fw.base.IComponentSceneNode)
     */
    @Override
    public TraverserResultEnum visit(IComponentSceneNode node)
    {
        if (node.getVisible() == false)
            return TraverserResultEnum.NO_DEEPER;
        return TraverserResultEnum.OK;
    }

    /**
     * Gets the transform level based on the contained node only, skipping
     * parents above it.
     * 
     * @param node -
     *        The node
     * @return Matrix4x4 - an instance of Matrix4x4
     */
    protected Matrix4x4 _getMatrix(IAttributeSceneNode node)
    {
        // The first AttributeMatrix4x4 in the list wins. Null is returned when there is none.
        Iterable<IAttribute> attrs = node.getAttributeList();
        for (IAttribute attr : attrs)
        {
            if (attr instanceof AttributeMatrix4x4)
            {
                AttributeMatrix4x4 attrMatrix = (AttributeMatrix4x4) attr;
                return attrMatrix.getFullMatrix();
            }
        }
        return null;
    }

    protected void _pushMatrix()
    {
        // get the transformation matrix (the one to the top of the list)
        Matrix4x4 currentMatrix = _matrixStack.peek();

        // append the new copy
        Matrix4x4 newMatrix = new Matrix4x4(currentMatrix);
        _matrixStack.push(newMatrix);
    }

    /**
     * Each pop must match a _pushMatrix. Popping the base leaves the stack empty, and peek then
     * throws EmptyStackException.
     */
    protected void _popMatrix()
    {
        // remove the most recent matrix
        _matrixStack.pop();
    }

    protected Matrix4x4 _getMatrix()
    {
        return _matrixStack.peek();
    }

    // The current model transform matrix or ctm
    protected Stack<Matrix4x4> _matrixStack;

    // The computed minimum/maximum world space extents.
    protected PointFloat3 _min;
    protected PointFloat3 _max;

    protected Context _ctx; // Needed for computing pixel extents
    protected IViewport _clippedWorkbox; // The workbox to which clipping should be applied

    /**
     * A single scratch point is overwritten for every point, so anything that keeps it must copy
     * it.
     */
    private final PointFloat3 transformedPoint = new PointFloat3();

    @SuppressWarnings("unused")
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
}
