package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IComponentSceneNode;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.UpdateVisitor;
import com.zalnono.openviz3.fw.base.VisitorBase;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;

/**
 * Visitor that collects the combined extents of the axes it visits.
 */
class AxisVisitor extends UpdateVisitor {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Nothing in this class clears it, so a reused visitor combines new extents with those from
     * earlier traversals.
     */
    protected ArrayPointFloat3 _axisExtents = null; // combined min (0) and max (1) of the axis extents

    /**
     * Constructor.
     * 
     * @param context
     *            The viewer context.
     */
    protected AxisVisitor(Context context) {
        super(context);
    }

    /**
     * Used internally to collect the axis extents info. Only done when
     * debugging is on.
     * 
     */
    TraverserResultEnum accumulateExtents(ISceneNode node) {
        // Only these three axis types contribute; every other node is left as is and traversal
        // continues with OK.
        if ((node instanceof NumericAxis) || (node instanceof DiscreteAxis)
                || (node instanceof DateTimeAxis)) {
            // Accumulation happens only when Debug.on() is true; otherwise _axisExtents stays null
            // and copyExtents returns null.
            if (Debug.on()) {
                if (node instanceof IGroupSceneNode) {
                }
                // An axis counts only if it is also an IAxisComponent, which supplies the extents.
                if (node instanceof IAxisComponent) {
                    IAxisComponent acomp = (IAxisComponent) node;
                    ArrayPointFloat3 extents = acomp.getExtents();
                    if (extents != null) {
                        // Both min and max are seeded from the first point of the first axis seen,
                        // so comparisons start from a real point rather than zero. With all x
                        // between 2 and 5, a zero seed would give a min of 0 instead of 2.
                        if (_axisExtents == null) {
                            _axisExtents = new ArrayPointFloat3(
                                    new Dimensions(2));
                            _axisExtents.setValue(0, new PointFloat3(extents
                                    .getValue(0)));
                            _axisExtents.setValue(1, new PointFloat3(extents
                                    .getValue(0))); // max also starts at the first point
                        }

                        PointFloat3 smin = _axisExtents.getValue(0);
                        PointFloat3 smax = _axisExtents.getValue(1);
                        float xmin = smin.getValue(0), xmax = smax.getValue(0);
                        float ymin = smin.getValue(1), ymax = smax.getValue(1);
                        float zmin = smin.getValue(2), zmax = smax.getValue(2);
                        // This widens the box one coordinate at a time. Example: min (0,0,0) and
                        // max (1,1,1) with a point (-2,0.5,3) give min (-2,0,0) and max (1,1,3).
                        for (int i = 0; i < extents.getNumValues(); ++i) {
                            PointFloat3 pt = extents.getValue(i);
                            xmin = Math.min(xmin, pt.getValue(0));
                            xmax = Math.max(xmax, pt.getValue(0));
                            ymin = Math.min(ymin, pt.getValue(1));
                            ymax = Math.max(ymax, pt.getValue(1));
                            zmin = Math.min(zmin, pt.getValue(2));
                            zmax = Math.max(zmax, pt.getValue(2));
                        }
                        smin.setValue(0, xmin);
                        smax.setValue(0, xmax);
                        smin.setValue(1, ymin);
                        smax.setValue(1, ymax);
                        smin.setValue(2, zmin);
                        smax.setValue(2, zmax);
                    }
                }
            }
        }

        // The result is always OK, for axes and other nodes alike, so traversal goes on into
        // children.
        return TraverserResultEnum.OK;
    }

    /**
     * Visit any non-group scene node. Nothing to do so return
     * TraverserResultEnum.NO_DEEPER.
     */
    @Override
    public TraverserResultEnum visit(ISceneNode node) {
        return TraverserResultEnum.NO_DEEPER;
    }

    /**
     * Visit any attribute scene node. Nothing to do so return
     * TraverserResultEnum.NO_DEEPER.
     */
    @Override
    public TraverserResultEnum visit(IAttributeSceneNode node) {
        return TraverserResultEnum.NO_DEEPER;
    }

    /**
     * Pre-visit a group node. Nothing to do so return TraverserResultEnum.OK.
     */
    @Override
    public TraverserResultEnum preVisit(IGroupSceneNode node,
            DrawPassEnum drawPass) {
        return TraverserResultEnum.OK;
    }

    /**
     * Visit a group node and collect its axis extents.
     */
    @Override
    public TraverserResultEnum visit(IGroupSceneNode node) {
        return accumulateExtents(node);
    }

    /**
     * Post-visit a group node.
     * 
     * @return OK with the DONE draw pass.
     */
    @Override
    public VisitorBase.PostVisitResult postVisit(IGroupSceneNode node, DrawPassEnum drawPass) {
        // DONE is reported as the draw pass for every group; the node and the pass passed in are
        // not used.
        return new VisitorBase.PostVisitResult(TraverserResultEnum.OK, DrawPassEnum.DONE);
    }

    /**
     * Visit a component node and collect its axis extents.
     */
    @Override
    public TraverserResultEnum visit(IComponentSceneNode node) {
        // Component nodes take the same path as group nodes, so an axis is counted whichever way
        // it is visited.
        return accumulateExtents(node);
    }

    /**
     * Get a copy of the combined axis extents found.
     * 
     * @return The extents, or null if no extents were found.
     */
    final ArrayPointFloat3 copyExtents() {
        if (_axisExtents == null)
            return null;

        // A fresh array with new points is built, so the caller does not share these objects with
        // the visitor.
        ArrayPointFloat3 exts = new ArrayPointFloat3(new Dimensions(2));
        exts.setValue(0, new PointFloat3(_axisExtents.getValue(0)));
        exts.setValue(1, new PointFloat3(_axisExtents.getValue(1)));

        return exts;
    }
}
