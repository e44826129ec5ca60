package com.zalnono.openviz3.dial.needle;

import com.zalnono.openviz3.dial.DialBevelStyleEnum;
import com.zalnono.openviz3.dial.DialManipulator;
import com.zalnono.openviz3.dial.IDialNeedle;
import com.zalnono.openviz3.dial.IDialPivotPoint;
import com.zalnono.openviz3.dial.pivotpoint.CircularDialPivotPoint;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.TriangleStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.SurfaceFaceAttributesImpl;
import com.zalnono.openviz3.fw.util.SurfaceFaceUtil;
import com.zalnono.openviz3.geometry.ColorRepeatEnum;
import com.zalnono.openviz3.geometry.GradientInterpolationEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;

/**
 * Implements an extension of  DialManipulator.DialNeedle that allows customized needles to be displayed. 
 * Shortcut methods to access various parameters are also provided.
 * <p>
 * Needle is made of an interior part and a border.
 *
 */
public class DialNeedle
    extends DialManipulator.DialNeedle
    implements IDialNeedle, ISurfaceFaceAttributeSceneNode
{
    /**
     * Scale factor for head-length
     */
    protected AttributeDouble _headLengthScale = new AttributeDouble("headLengthScale", new Double(1.0), //$NON-NLS-1$
            AttributeBehaviorModeEnum.INHERITABLE, false);
    /**
     * Scale factor for head-width
     */
    protected AttributeDouble _headWidthScale = new AttributeDouble("headWidthScale", new Double(0.1), //$NON-NLS-1$
            AttributeBehaviorModeEnum.INHERITABLE, false);
    /**
     * Scale factor for tail-length
     */
    protected AttributeDouble _tailLengthScale = new AttributeDouble("tailLengthScale", new Double(0.2), //$NON-NLS-1$
            AttributeBehaviorModeEnum.INHERITABLE, false);
    /**
     * Scale factor for tail-width
     */
    protected AttributeDouble _tailWidthScale = new AttributeDouble("tailWidthScale", new Double(0.1), //$NON-NLS-1$
            AttributeBehaviorModeEnum.INHERITABLE, false);
    /**
     * Scale factor for pivotPointWidthScale
     */
    protected AttributeDouble _pivotPointWidthScale = new AttributeDouble("pivotPointWidthScale", //$NON-NLS-1$
            AttributeBehaviorModeEnum.INHERITABLE, false);
    /**
     * indicates whether to show a border around the geometry or not. The border is not displayed for bevelled
     * needles.
     */
    protected AttributeBoolean _showBorder = new AttributeBoolean("showBorder", new Boolean(true), //$NON-NLS-1$
            AttributeBehaviorModeEnum.INHERITABLE, false);
    /**
     * DialNeedleEndStyleEnum for head end
     */
    protected AttributeEnum _needleHeadEndStyle = new AttributeEnum("needleHeadEndStyle", //$NON-NLS-1$
            DialNeedleEndStyleEnum.TRIANGULAR, AttributeBehaviorModeEnum.INHERITABLE, false);
    /**
     * DialNeedleEndStyleEnum for tail end
     */
    protected AttributeEnum _needleTailEndStyle = new AttributeEnum("needleTailEndStyle", //$NON-NLS-1$
            DialNeedleEndStyleEnum.FLAT, AttributeBehaviorModeEnum.INHERITABLE, false);
    /**
     * the depth of the needle
     */
    protected AttributeDouble _needleHeight;
    /**
     * the needle bevel style
     */
    private AttributeEnum bevelStyleAttribute;
    /**
     * the radius of the needle bevel, if any
     */
    private AttributeDouble bevelRadiusAttribute;
    /**
     * the needle geometry
     */
    protected GeometrySceneNode _needleShapeGeometry;
    /**
     * the needle border geometry
     */
    protected GeometrySceneNode _needleBorderGeometry;
    /**
     * the needle cap geometry
     */
    protected GeometrySceneNode _needleCapGeometry;
    /**
     * the active geometry
     */
    protected GeometrySceneNode _needleActiveShapeGeometry;
    /**
     * the active geometry for the border
     */
    protected GeometrySceneNode _needleActiveBorderGeometry;
    /**
     * the active cap geometry
     */
    protected GeometrySceneNode _needleActiveCapGeometry;
    /**
     * the surface face attributes implementation object
     */
    private SurfaceFaceAttributesImpl surfaceFaceAttributes;

    /**
     * constructor
     */
    public DialNeedle() {
        this("DialNeedle"); //$NON-NLS-1$
    }

    /**
     * constructor
     *
     * @param nodeID
     *            the ID of the node
     */
    public DialNeedle(String nodeID) {
        // The attributes are registered on the node so they can be inherited and set. The geometry
        // nodes start empty and get their fields from updateGeometry.
        super(nodeID);
        /**
         * Add attributes
         */
        AttributeList nodeAttributes = super.getAttributeList();
        nodeAttributes.addAttribute(_headLengthScale);
        nodeAttributes.addAttribute(_headWidthScale);
        nodeAttributes.addAttribute(_tailLengthScale);
        nodeAttributes.addAttribute(_tailWidthScale);
        nodeAttributes.addAttribute(_pivotPointWidthScale);
        nodeAttributes.addAttribute(_showBorder);
        nodeAttributes.addAttribute(_needleHeadEndStyle);
        nodeAttributes.addAttribute(_needleTailEndStyle);
        // The bevel attributes are built without the inheritable mode used by the other
        // attributes.
        bevelStyleAttribute = new AttributeEnum("bevelStyle", DialBevelStyleEnum.ROUND);
        nodeAttributes.addAttribute(bevelStyleAttribute);
        bevelRadiusAttribute = new AttributeDouble("bevelRadius", new Double(0.025));
        nodeAttributes.addAttribute(bevelRadiusAttribute);
        _needleHeight = new AttributeDouble("needleHeight", new Double(0.0), AttributeBehaviorModeEnum.INHERITABLE,
                false);
        nodeAttributes.addAttribute(_needleHeight);
        
        _needleShapeGeometry = new GeometrySceneNode(null);
        _needleBorderGeometry = new GeometrySceneNode(null); // used for displaying the
                                                             // border.
        _needleCapGeometry = new GeometrySceneNode(null);
        _needleActiveShapeGeometry = new GeometrySceneNode(null);
        _needleActiveBorderGeometry = new GeometrySceneNode(null); // are used for displaying the border when active
        _needleActiveCapGeometry = new GeometrySceneNode(null);
        GroupSceneNode dialNeedleGroup = _dialNeedleGroup;
        dialNeedleGroup.getAttributeList();
        surfaceFaceAttributes = new SurfaceFaceAttributesImpl(dialNeedleGroup.getAttributeList(), this);
        
        // The inactive and active groups each get their own shape, border and cap nodes, which are
        // filled with the same fields.
        _dialNeedlelDefaultGroup.addChild(_needleShapeGeometry);
        _dialNeedlelDefaultGroup.addChild(_needleBorderGeometry);
        _dialNeedlelDefaultGroup.addChild(_needleCapGeometry);
        _dialNeedleDefaultActiveGroup.addChild(_needleActiveShapeGeometry);
        _dialNeedleDefaultActiveGroup.addChild(_needleActiveBorderGeometry);
        _dialNeedleDefaultActiveGroup.addChild(_needleActiveCapGeometry);
    }

    /**
     * Mark the dirty needle flag for the node.
     */
    @Override
    public void markDirty()
    {
        /**
         * Make the flag dirty so that the geometry is rebuilt.
         */
        _updateGeometry = true;
        // The flag is set before the superclass call, so the rebuild request is already recorded
        // when the superclass reacts.
        super.markDirty();
    }

    public void setNeedleHeadLengthScale(double headLengthScale) {
        // Zero is allowed. A needle with zero head and tail length is cleared in updateGeometry.
        if (headLengthScale < 0) {
            throw new IllegalArgumentException("headLengthScale must be greater than or equal to zero"); //$NON-NLS-1$
        }
        _headLengthScale.setValue(new Double(headLengthScale));
        super.sendUpdateNeeded();
    }

    public double getNeedleHeadLengthScale() {
        return _headLengthScale.getValue().doubleValue();
    }

    public void setNeedleTailLengthScale(double scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("tailLengthScale must be greater than or equal to zero"); //$NON-NLS-1$
        }
        _tailLengthScale.setValue(new Double(scale));
        super.sendUpdateNeeded();
    }

    public double getNeedleTailLengthScale() {
        return _tailLengthScale.getValue().doubleValue();
    }

    public void setNeedleHeadWidthScale(double headWidthScale) {
        if (headWidthScale < 0) {
            throw new IllegalArgumentException("headWidthScale must be greater than or equal to zero"); //$NON-NLS-1$
        }
        _headWidthScale.setValue(new Double(headWidthScale));
        super.sendUpdateNeeded();
    }

    public double getNeedleHeadWidthScale() {
        return _headWidthScale.getValue().doubleValue();
    }

    public void setNeedleTailWidthScale(double tailWidthScale) {
        if (tailWidthScale < 0) {
            throw new IllegalArgumentException("tailWidthScale must be greater than or equal to zero"); //$NON-NLS-1$
        }
        _tailWidthScale.setValue(new Double(tailWidthScale));
        super.sendUpdateNeeded();
    }

    public double getNeedleTailWidthScale() {
        return _tailWidthScale.getValue().doubleValue();
    }

    public void setNeedlePivotPointWidthScale(Double scale) {
        // Null is allowed and means the needle keeps its own width at the pivot point.
        if (scale != null && scale < 0) {
            throw new IllegalArgumentException("pivotPointWidthScale must be greater than or equal to zero"); //$NON-NLS-1$
        }
        _pivotPointWidthScale.setValue(scale);
        super.sendUpdateNeeded();
    }

    public Double getNeedlePivotPointWidthScale() {
        return _pivotPointWidthScale.getValue();
    }

    public boolean getShowBorder() {
        return _showBorder.getValue().booleanValue();
    }

    public void setShowBorder(boolean showBorder) {
        // An equal value is written anyway unless the user already set it, so an inherited value
        // becomes user-set.
        if ((getShowBorder() == showBorder) && (_showBorder.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
        _showBorder.setValue(new Boolean(showBorder));
        this.sendUpdateNeeded();
    }

    public DialNeedleEndStyleEnum getNeedleHeadEndStyle() {
        return (DialNeedleEndStyleEnum)_needleHeadEndStyle.getValue();
    }

    public void setNeedleHeadEndStyle(DialNeedleEndStyleEnum endStyle) {
        // Unlike setShowBorder, this compares the local source mode.
        if ((getNeedleHeadEndStyle() == endStyle)
                && (_needleHeadEndStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
        _needleHeadEndStyle.setValue(endStyle);
        this.sendUpdateNeeded();
    }

    public DialNeedleEndStyleEnum getNeedleTailEndStyle() {
        return (DialNeedleEndStyleEnum)_needleTailEndStyle.getValue();
    }

    public void setNeedleTailEndStyle(DialNeedleEndStyleEnum endStyle) {
        if ((getNeedleTailEndStyle() == endStyle)
                && (_needleTailEndStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
        _needleTailEndStyle.setValue(endStyle);
        this.sendUpdateNeeded();
    }

    public DialBevelStyleEnum getBevelStyle() {
        return (DialBevelStyleEnum)bevelStyleAttribute.getValue();
    }

    public void setBevelStyle(DialBevelStyleEnum style) {
        if (getBevelStyle() == style) {
            return;
        }
        // Style, radius and height changes lay out the dial again instead of only requesting an
        // update. The needle depth used for layout comes from the height.
        bevelStyleAttribute.setValue(style);
        // lay out the dial again
        relayoutDial();
    }

    public double getBevelRadius() {
        return bevelRadiusAttribute.getValue().doubleValue();
    }

    public void setBevelRadius(double radius) {
        if (getBevelRadius() == radius) {
            return;
        }

        bevelRadiusAttribute.setValue(new Double(radius));
        // lay out the dial again
        relayoutDial();
    }

    public double getNeedleHeight() {
        return _needleHeight.getValue().doubleValue();
    }

    public void setNeedleHeight(double height) {
        if (getNeedleHeight() == height) {
            return;
        }

        _needleHeight.setValue(new Double(height));
        // lay out the dial again
        relayoutDial();
    }

    /**
     * Returns the needle depth to use for laying out the needle. If the cap is enabled, then add the depth of the cap
     * to this value.
     *
     * @return the needle depth
     */
    @Override
    protected double getNeedleDepth() {
        // With a height of 0.05 and needle caps 0.02 thick, the layout depth is 0.07.
        double depth = getNeedleHeight();
        IDialPivotPoint pivotPoint = _dialManipulator.getDialPivotPoint();
        if (pivotPoint instanceof CircularDialPivotPoint) {
            CircularDialPivotPoint circularPivot = (CircularDialPivotPoint)pivotPoint;
            if (circularPivot.getShowNeedleCaps()) {
                depth += circularPivot.getNeedleCapThickness();
            }
        }
        return depth;
    }

    /* 
     * Part for the active part of cap
     */
    public IAttributeSceneNode getActiveCapPart() {
        return _needleActiveCapGeometry;
    }

    /* 
     * Part for the inactive cap geometry
     */
    public IAttributeSceneNode getInActiveCapPart() {
        return _needleCapGeometry;
    }

    /*
     * @see com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode#getSurfaceFaceAttributes()
     */
    @Override
    public ISurfaceFaceAttributes getSurfaceFaceAttributes() {
        return surfaceFaceAttributes.getSurfaceFaceAttributes();
    }

    /**
     * Returns the scale of the matrix, used as the area onto which textures are mapped.
     *
     * @return PointFloat3
     */
    private PointFloat3 updateImageMapArea()
    {
        // The matrix scale per axis becomes the extent over which texture coordinates are spread.
        PointFloat3 imageMapArea = new PointFloat3((float)_matrix.getMatrix().getXScale(),
                (float)_matrix.getMatrix().getYScale(), (float)_matrix.getMatrix().getZScale());
        return imageMapArea;
    }

    /**
     * Adds quadrilaterals connecting the outline edges of each level of the needle body to those of the next level.
     * 
     * @param field
     *            the field to which the quadrilateral cell set will be added
     * @param points
     *            the list of points for the entire body geometry
     * @param knots
     *            the outline point indices of all levels, stored level after level
     * @param knotIndex
     *            index of the first ring (not used)
     * @param numRadialSegments
     *            number of bands between consecutive levels
     */
    private void addRingQuads(UnstructuredField field, ArrayPointFloat3 points, ArrayInt knots, int knotIndex,
            int numRadialSegments) {
        // Each level pushes the same number of knots in the same order, so the total divides
        // evenly into numRadialSegments + 1 levels. Knots are stored as edge pairs, which is why j
        // steps by two.
        int numKnotsInRing = knots.getNumValues() / (numRadialSegments + 1); // number of knots
        // One quad of four indices per edge pair per band, so numKnotsInRing / 2 * 4 *
        // numRadialSegments. For example, 3 levels of 8 knots give 4 edges per level, 2 bands and
        // 32 indices.
        Dimensions quadds = new Dimensions(numKnotsInRing * 2 * numRadialSegments);
        ArrayInt quadrilaterals = new ArrayInt(quadds);
        int topRingIndex, bottomRingIndex, index = 0;

        for (int i = 0; i < numRadialSegments; i++) {
            topRingIndex = i * numKnotsInRing;
            bottomRingIndex = topRingIndex + numKnotsInRing;
            for (int j = 0; j < numKnotsInRing; j += 2) {
                // The same edge one level further on. This needs every level to have been built
                // with the same outline order; otherwise the quads join unrelated points.
                int nextTop = knots.getValue(bottomRingIndex + j);
                int nextBottom = knots.getValue(bottomRingIndex + j + 1);
                int top = knots.getValue(topRingIndex + j);
                int bottom = knots.getValue(topRingIndex + j + 1);

                quadrilaterals.setValue(index++, top);
                quadrilaterals.setValue(index++, bottom);
                quadrilaterals.setValue(index++, nextBottom);
                quadrilaterals.setValue(index++, nextTop);
            }
        }
        field.addCellSet(new QuadrilateralCellSet(quadrilaterals));
    }

    /**
     * Adds geometry for a needle having a non-zero height and a bevel. The outline is repeated at several levels,
     * each inset according to the bevel profile, and the levels are joined by quadrilaterals.
     *
     * @param field
     *            the field to which the cell sets will be added
     * @param knots
     *            knot list for holding outline point indices
     * @param points
     *            the point list
     * @param headLength
     *            length of the needle head
     * @param headWidth
     *            width at the head end of the needle
     * @param tailLength
     *            length of the needle tail
     * @param tailWidth
     *            width at the tail end of the needle
     * @param junctionWidth
     *            width of the outline at the pivot point
     * @param pivotWidth
     *            width of the needle at the pivot point
     */
    private void addBevelledBody(UnstructuredField field, ArrayInt knots, ArrayPointFloat3 points, float headLength,
            float headWidth, float tailLength, float tailWidth, float junctionWidth, float pivotWidth) {
        int i;
        DialBevelStyleEnum style = getBevelStyle();
        double radius = getBevelRadius();
      
        float height = this._needleHeight.getValue().floatValue(); 
        float topDepth = height / 2;
        float bottomDepth = -topDepth;

        double depth = Math.abs(height);
        double widthLimit;
        // A needle drawn in one piece may be bevelled over its full length. A needle split at the
        // pivot point is limited by the shorter of its two parts.
        if (junctionWidth == pivotWidth) {
            widthLimit = headLength + tailLength;
        }
        else {
            widthLimit = Math.min(headLength, tailLength);
        }

        widthLimit = Math.min(widthLimit, headWidth);
        widthLimit = Math.min(widthLimit, tailWidth);
        widthLimit = Math.min(widthLimit, tailWidth);
        widthLimit = Math.min(widthLimit, pivotWidth);

        int numRadialSegments = getRadialSamples();

        ArrayDouble xCoords = new ArrayDouble(new Dimensions(0));
        ArrayDouble yCoords = new ArrayDouble(new Dimensions(0));

        // Generate the inset (x) and level (y) of each sampled point of the bevel profile.

        float xCenter, yCenter, xLocal, yLocal;

        // The profile gives, for each level from bottom to top, how far the outline is pulled in
        // (x) and at what z the level lies (y).
        if (style == DialBevelStyleEnum.ROUND) {
            // Round bevels use half the width limit, and the bevel depth and radius are then
            // clamped so that depth <= widthLimit and radius <= depth.
            widthLimit /= 2;

            if (depth > widthLimit) {
                depth = widthLimit;
            }

            if (depth < radius) {
                radius = depth;
            }

            if (radius < height) {
                // the profile starts with a straight segment from the bottom
                xCoords.pushBack(0.0);
                yCoords.pushBack(bottomDepth);
            }

            // center of the quarter circle that forms the profile
            xCenter = (float) radius;
            yCenter = (float) (topDepth - radius);

            int numSegments = numRadialSegments;
            for (i = 0; i < numSegments; i++) {
                // The quarter circle runs from angle 0 (inset 0, z = topDepth - radius) to angle
                // pi/2 (inset radius, z = topDepth). The divisor needs at least two samples.
                double angle = (0.5 * Math.PI) * (double) i / (numSegments - 1);
                xLocal = (float) (xCenter - radius * Math.cos(angle));
                yLocal = (float) (yCenter + radius * Math.sin(angle));
                xCoords.pushBack(xLocal);
                yCoords.pushBack(yLocal);
            }
        }

        else {
            // For the elliptical profiles the inset reaches 0.95 of the width limit at its widest,
            // and the radius is clamped to the depth.
            widthLimit *= .95;
            if (depth < radius) {
                radius = depth;
            }
            double startAngle = 0.5 * Math.PI;
            double endAngle;
            // For concave the angle runs from pi/2 (inset 0, z = topDepth - radius) to 0 (inset
            // widthLimit, z = topDepth).
            if (style == DialBevelStyleEnum.CONCAVE) {
                if (radius < height) {
                    xCoords.pushBack(0.0);
                    yCoords.pushBack(bottomDepth);
                }

                xCenter = 0.0f;
                yCenter = (float) (topDepth - radius);
                endAngle = 0.0;
            }
            else {
                // For any other non-flat style the profile always starts with a bottom point. The
                // angle then runs from pi/2 (inset 0, z = topDepth) to pi (inset widthLimit, z =
                // topDepth - radius).
                xCoords.pushBack(0.0);
                yCoords.pushBack(bottomDepth);

                xCenter = 0.0f;
                yCenter = topDepth;
                endAngle = Math.PI;
            }

            // ellipse is defined by: width (this is along X), radius (along Z)
            double divisor = widthLimit;
            double numerator = radius;

            for (i = 0; i < numRadialSegments; i++) {
                double angle = startAngle + (endAngle - startAngle) * i / (numRadialSegments - 1);
                xLocal = (float) (widthLimit - (xCenter + divisor * Math.sin(angle)));
                yLocal = (float) (yCenter + numerator * Math.cos(angle));
                xCoords.pushBack(xLocal);
                yCoords.pushBack(yLocal);
            }
        }

        // add the outline of the needle at every sampled level, inset by the profile
        for (i = 0; i < xCoords.getNumValues(); i++) {
            float level = (float) yCoords.getValue(i);
            float inset = (float) xCoords.getValue(i);
            float localHeadLength = headLength - inset;
            float localHeadWidth = headWidth - inset;
            float localTailLength = tailLength - inset;
            float localTailWidth = tailWidth - inset;
            float localJunctionWidth = junctionWidth - inset;
            float localPivotWidth = pivotWidth - inset;
            // Only the last sampled level gets filled cells, because this flag is passed as
            // addCells. Every level still adds its points and outline knots, which addRingQuads
            // needs to join the levels.
            boolean isBottomTip = (i == xCoords.getNumValues() - 1);

            // Insetting all widths by the same amount keeps a one-piece needle in one piece at
            // every level, because the two values only compare equal when they were equal before.
            if (localJunctionWidth == localPivotWidth) {
                addNeedleSegment(field, knots, points, true, true, isBottomTip, true, localHeadLength, localHeadWidth,
                    -localTailLength, localTailWidth, level);
            }
            else {
                addNeedleSegment(field, knots, points, false, true, isBottomTip, true, localHeadLength, localHeadWidth,
                    0, localPivotWidth, level);
                addNeedleSegment(field, knots, points, localHeadLength <= 0, localHeadLength <= 0, isBottomTip, true, 0, localPivotWidth,
                    -localTailLength, localTailWidth, level);
            }
        }

        // join the levels with quadrilaterals
        addRingQuads(field, points, knots, 0, xCoords.getNumValues() - 1);
    }

    /**
     * Adds geometry for a needle having a non-zero height and a flat bevel style: the outline is added at the bottom
     * and the top of the needle and both are joined by quadrilaterals.
     *
     * @param field
     *            the field to which the cell sets will be added
     * @param knots
     *            knot list for holding outline point indices
     * @param points
     *            the point list
     * @param headLength
     *            length of the needle head
     * @param headWidth
     *            width at the head end of the needle
     * @param tailLength
     *            length of the needle tail
     * @param tailWidth
     *            width at the tail end of the needle
     * @param junctionWidth
     *            width of the outline at the pivot point
     * @param pivotWidth
     *            width of the needle at the pivot point
     */
    private void addFlatBody(UnstructuredField field, ArrayInt knots, ArrayPointFloat3 points, float headLength,
            float headWidth, float tailLength, float tailWidth, float junctionWidth, float pivotWidth) {
        // The needle is centred on z = 0, so a height of 0.1 puts the faces at z = -0.05 and z =
        // 0.05.
        float height = this._needleHeight.getValue().floatValue();
        float topDepth = height / 2;
        float bottomDepth = -topDepth;

        // The bottom outline is added without cells and the top with cells. Both add outline knots
        // in the same order, which gives addRingQuads exactly one band to join.
        if (junctionWidth == pivotWidth) {
            // the bottom face
            addNeedleSegment(field, knots, points, true, true, false, true, headLength, headWidth, -tailLength,
                tailWidth, bottomDepth);
            // the top face
            addNeedleSegment(field, knots, points, true, true, true, true, headLength, headWidth, -tailLength,
                tailWidth, topDepth);
        }
        else {
            // bottom face, from the head to the pivot point
            addNeedleSegment(field, knots, points, false, true, false, true, headLength, headWidth, 0, pivotWidth,
                bottomDepth);
            // bottom face, from the pivot point to the tail
            addNeedleSegment(field, knots, points, headLength <= 0, headLength <= 0, false, true, 0, pivotWidth, -tailLength, tailWidth,
                bottomDepth);
            // top face, from the head to the pivot point
            addNeedleSegment(field, knots, points, false, true, true, true, headLength, headWidth, 0, pivotWidth,
                topDepth);
            // top face, from the pivot point to the tail
            addNeedleSegment(field, knots, points, headLength <= 0, headLength <= 0, true, true, 0, pivotWidth, -tailLength, tailWidth,
                topDepth);
        }

        // join the bottom and top outlines
        addRingQuads(field, points, knots, 0, 1);
    }

    /**
     * Rebuilds the needle, border and cap geometry.
     */
    @Override
    protected void updateGeometry(Context context) {
        UnstructuredField field;
        /*
         * Form a needle using a head part for showing direction and a tail part behind the pivot point
         */

        float headLength = (float)(_headLengthScale.getValue() * _axisRadius);
        float tailLength = (float)(_tailLengthScale.getValue() * _axisRadius);
        float pivotPartWidth;
        float headPartWidth = (float)(_headWidthScale.getValue() * _axisRadius);
        float tailPartWidth = (float)(_tailWidthScale.getValue() * _axisRadius);
        // A needle with no length is cleared from every geometry node. Returning here also keeps
        // the junction width formula below from dividing by zero.
        if (headLength == 0 && tailLength == 0) {
            _needleShapeGeometry.setField(null);
            _needleBorderGeometry.setField(null);
            _needleCapGeometry.setField(null);
            _needleActiveShapeGeometry.setField(null);
            _needleActiveBorderGeometry.setField(null);
            _needleActiveCapGeometry.setField(null);
            return;
        }

        final ArrayPointFloat3 pointList = new ArrayPointFloat3(new Dimensions(0));
        pointList.setGrowSizeHint(4);
        UnstructuredField needleField = new UnstructuredField(pointList);
        // Both fields share one point list, so the outline indices gathered for the needle also
        // address the border's points.
        UnstructuredField needleBorderField = new UnstructuredField(pointList);

        boolean showBorder = getShowBorder();

        // outline point indices, used for the border and for joining levels
        final ArrayInt outline = new ArrayInt(new Dimensions(0));

        // the width of the needle outline at the pivot point
        float junctionWidth = (headPartWidth - tailPartWidth) / (tailLength + headLength) * tailLength + tailPartWidth;

        // Without a pivot point width the needle keeps its own width at the pivot point. The
        // equality checks below then choose the one-piece path.
        if (_pivotPointWidthScale.getValue() == null) {
            pivotPartWidth = junctionWidth;
        }
        else {
            pivotPartWidth = (float)(_pivotPointWidthScale.getValue() * _axisRadius);
        }

        /**
         * If needle height is zero, then form flat geometry. Otherwise, the geometry is given a depth and, unless the
         * bevel style is flat, a bevel.
         */
        if (_needleHeight.getValue().doubleValue() > 0) {
            if (this.getBevelStyle() == DialBevelStyleEnum.FLAT) {
                addFlatBody(needleField, outline, pointList, headLength, headPartWidth, tailLength, tailPartWidth,
                        junctionWidth, pivotPartWidth);
            }
            else {
                addBevelledBody(needleField, outline, pointList, headLength, headPartWidth, tailLength, tailPartWidth,
                        junctionWidth, pivotPartWidth);

                // bevelled needles are drawn without a border
                showBorder = false;
            }
        }
        else {
            /*
             * A flat needle in the plane z = 0, drawn in one piece or split at the pivot point.
             */
            float zBottom = 0;
            boolean addCells = true;
            if (junctionWidth == pivotPartWidth) {
                addNeedleSegment(needleField, outline, pointList, true, true, addCells, showBorder, headLength,
                        headPartWidth, -tailLength, tailPartWidth, zBottom);
            }
            else {
                boolean includeTailEnd = false;
                addNeedleSegment(needleField, outline, pointList, includeTailEnd, true, addCells, showBorder,
                        headLength, headPartWidth, 0, pivotPartWidth, zBottom);
                addNeedleSegment(needleField, outline, pointList, headLength <= 0, headLength <= 0, addCells, showBorder, 0,
                        pivotPartWidth, -tailLength, tailPartWidth, zBottom);
            }
        }
        /*
         * The outline collected while building the segments forms the border.
         */
        if (showBorder) {
            // The outline is a list of index pairs, one pair per border line segment.
            needleBorderField.addCellSet(new LineCellSet(outline));
        }

        // get surface faceatrributes
        if (getSurfaceType() == SurfaceTypeEnum.GRADIENT) {
            DataArray points = new DataArray(pointList);
            ArrayColor gcolors = // gradient colors
                    SurfaceFaceUtil.generateGradientColors(AxisOrderEnum.XYZ, points, getStartColor(), getEndColor(),
                            GradientInterpolationEnum.RGB, getColorRepeat(), getGradientDirection(),
                            getLinearGradientAngle());
            DataArray data = new DataArray(gcolors);
            data.setTag(DataTagEnum.COLOR);
            needleField.addNodeData(data);
            if (showBorder && (surfaceFaceAttributes.isApplyGradientToLinesSet()
                    && surfaceFaceAttributes.getApplyGradientToLines())) {
                needleBorderField.addNodeData(data);
            }
        }
        else if (getSurfaceType() == SurfaceTypeEnum.TEXTURE) {
            // Texture coordinates are mapped over the current scale of the needle's matrix.
            DataArray points = new DataArray(pointList);
            ArrayPointFloat2 texurindex = // texture coordinates
                    SurfaceFaceUtil.generateUVCoordinates(AxisOrderEnum.XYZ, updateImageMapArea(), points,
                            getTextureRepeat(), getTextureAspectRatio());
            DataArray data = new DataArray(texurindex);
            data.setTag(DataTagEnum.TEXTURE_INDEX);
            needleField.addNodeData(data);
        }
        IDialPivotPoint pivotPoint = _dialManipulator.getDialPivotPoint();
        if (pivotPoint instanceof CircularDialPivotPoint) {
            CircularDialPivotPoint circularPivot = (CircularDialPivotPoint)pivotPoint;
            boolean showNeedleCaps = circularPivot.getShowNeedleCaps();
            if (showNeedleCaps) {
                double pivotPointRadius = circularPivot.getPivotPointRadius();
                double needleCapRadius = circularPivot.getNeedleCapRadius();
                double thickness = circularPivot.getNeedleCapThickness();
                // The cap is enlarged by its own thickness plus the needle height, so it encloses
                // a needle of any height.
                double offset = thickness + getNeedleHeight();
                boolean addBorder = circularPivot.getShowNeedleCapBorders();
                final ArrayPointFloat3 capPoint = new ArrayPointFloat3(new Dimensions(0));
                pointList.setGrowSizeHint(4);
                UnstructuredField needleHalfCapField = new UnstructuredField(capPoint);
                addPivotCap(needleHalfCapField, capPoint, headLength, headPartWidth, pivotPartWidth, pivotPointRadius,
                        needleCapRadius, offset, addBorder);
                field = needleHalfCapField;
            }
            else {
                field = null;
            }
        }
        else {
            field = null;
        }
        // The active and inactive nodes share the same field objects, so both always show the same
        // geometry.
        _needleShapeGeometry.setField(needleField);
        _needleBorderGeometry.setField(needleBorderField);
        _needleCapGeometry.setField(field);
        // update active part part also
        _needleActiveShapeGeometry.setField(needleField);
        _needleActiveBorderGeometry.setField(needleBorderField);
        _needleActiveCapGeometry.setField(field);
    }

    /**
     * Adds the needle cap: a box around the needle, enlarged by the cap offset, reaching from where the widened needle
     * edge meets the pivot point circle out to the needle cap radius.
     *
     * @param field
     *            the field to which cell sets will be added
     * @param points
     *            the point list of the cap
     * @param length
     *            length of the needle head
     * @param widthA
     *            width at the head end of the needle
     * @param widthB
     *            width of the needle at the pivot point
     * @param pivotRadius
     *            radius of the pivot point
     * @param needleCapRadius
     *            distance from the center to the outer end of the cap
     * @param offset
     *            cap thickness plus needle height
     * @param addBorder
     *            whether to add border lines to the cap
     */
    private void addPivotCap(UnstructuredField field, ArrayPointFloat3 points, float length, float widthA,
            float widthB, double pivotRadius, double needleCapRadius, double offset, boolean addBorder) {
        double a, b, c;
        double x1, x2;

        // half widths enlarged by the offset
        float ZwidthA = widthA / 2.0F + (float)offset;
        float ZwidthB = widthB / 2.0F + (float)offset;

        // A cap wider than the pivot point circle at the pivot point gets no geometry.
        if (ZwidthB > pivotRadius) {
            return;
        }

        // intersection of the line x = slope * y + intercept with the pivot point circle
        double slope = (ZwidthA - ZwidthB) / length;
        double intercept = ZwidthB;

        // Substituting the edge into y^2 + x^2 = pivotRadius^2 gives the quadratic a*y^2 + b*y + c
        // = 0. x1 and x2 are its two y roots.
        a = slope * slope + 1.0;
        b = 2.0 * slope * intercept;
        c = intercept * intercept - pivotRadius * pivotRadius;

        if ((b * b) < (4.0 * a * c)) {
            return; // not possible
        }

        double root = Math.sqrt(b * b - 4.0 * a * c);
        x1 = (-b + root) / (2.0 * a);
        x2 = (-b - root) / (2.0 * a);

        // The inner end of the cap lies halfway between the center and the point where the edge
        // crosses the circle. For slope 0, a half width of 3 and a pivot radius of 5, the roots
        // are +-4 and yLevel is 2.
        float yLevel = (float)(x1 > x2 ? x1 : x2) / 2.0F;

        // pr1x is the half width at the inner end, and pr2x is the half width at the outer end, at
        // needleCapRadius.
        float pr1x = (float)(slope * yLevel + intercept);
        float pr1y = (float)needleCapRadius;

        float pr2x = (float)(slope * pr1y + intercept);
        // The box spans z from -offset / 2 to offset / 2.
        float tk = (float)(offset / 2.0);

        // Even indices are at the inner end and odd indices at the outer end. Points 0 and 1 are
        // left bottom, 2 and 3 left top, 4 and 5 right top, and 6 and 7 right bottom.
        points.pushBack(new PointFloat3(-pr1x, yLevel, -tk));
        points.pushBack(new PointFloat3(-pr2x, pr1y, -tk));
        points.pushBack(new PointFloat3(-pr1x, yLevel, tk));
        points.pushBack(new PointFloat3(-pr2x, pr1y, tk));
        points.pushBack(new PointFloat3(pr1x, yLevel, tk));
        points.pushBack(new PointFloat3(pr2x, pr1y, tk));
        points.pushBack(new PointFloat3(pr1x, yLevel, -tk));
        points.pushBack(new PointFloat3(pr2x, pr1y, -tk));

        ArrayInt knots = // five faces of the box
                new ArrayInt(new Dimensions(0));

        knots.setGrowSizeHint(14);

        // The faces are left side, top, right side, bottom and outer end. The inner end is left
        // open.
        knots.pushBack(0);
        knots.pushBack(2);
        knots.pushBack(3);
        knots.pushBack(1);

        knots.pushBack(2);
        knots.pushBack(4);
        knots.pushBack(5);
        knots.pushBack(3);

        knots.pushBack(6);
        knots.pushBack(7);
        knots.pushBack(5);
        knots.pushBack(4);

        knots.pushBack(1);
        knots.pushBack(7);
        knots.pushBack(6);
        knots.pushBack(0);

        knots.pushBack(1);
        knots.pushBack(3);
        knots.pushBack(5);
        knots.pushBack(7);
        field.addCellSet(new QuadrilateralCellSet(knots));

        if (addBorder) {

            ArrayInt bknots = // two line strips
                    new ArrayInt(new Dimensions(0));
            bknots.pushBack(0);
            bknots.pushBack(1);
            bknots.pushBack(3);
            bknots.pushBack(2);
            bknots.pushBack(0);
            bknots.pushBack(6);
            bknots.pushBack(4);
            bknots.pushBack(2);
            // The strip offsets are 0, 8 and 16: two strips of eight indices each in one cell set.
            ArrayInt elementVList = new ArrayInt(new Dimensions(3));
            elementVList.setValue(0, 0);
            elementVList.setValue(1, bknots.getNumValues());

            bknots.pushBack(7);
            bknots.pushBack(6);
            bknots.pushBack(4);
            bknots.pushBack(5);
            bknots.pushBack(7);
            bknots.pushBack(1);
            bknots.pushBack(3);
            bknots.pushBack(5);

            elementVList.setValue(2, bknots.getNumValues());

            field.addCellSet(new LineStripCellSet(bknots, elementVList));
        }
    }

    /**
     * Adds the points and cells of one part of the needle at a given level, from a start end (y = startY) to an end
     * (y = endY).
     *
     * @param field
     *            field to which the cells will be added.
     * @param knots
     *            outline point indices, filled when addOutline is set.
     * @param pointList
     *            the point list.
     * @param includeTailEnd
     *            whether the end of this part is the tail end of the needle.
     * @param firstPart
     *            whether this is the first part at this level (its start points are added too).
     * @param addCells
     *            whether to add the cells to the field.
     * @param addOutline
     *            whether to add outline edges to the knots.
     * @param startY
     *            y coordinate of the start of the part.
     * @param startWidth
     *            width at the start of the part.
     * @param endY
     *            y coordinate of the end of the part.
     * @param endWidth
     *            width at the end of the part.
     * @param z
     *            z coordinate of the level.
     */
    private void addNeedleSegment(UnstructuredField field, ArrayInt knots, ArrayPointFloat3 pointList,
            boolean includeTailEnd, boolean firstPart, boolean addCells, boolean addOutline, float startY,
            float startWidth, float endY, float endWidth, float z) {
        CellSetBase cellSet = null;
        int cellListBase = pointList.getNumValues();

        // Parts run from a larger startY down to a smaller endY. A part with startY <= endY adds
        // no points, knots or cells.
        if (startY - endY > 0) {
            if (startWidth == 0 && endWidth == 0) {
                // a part without width is a single line
                int lineStart = firstPart || cellListBase == 0 ? cellListBase : cellListBase - 1;
                if (firstPart) {
                    pointList.pushBack(new PointFloat3(0.0F, startY, z));
                }
                pointList.pushBack(new PointFloat3(0.0F, endY, z));
                ArrayInt knotList = new ArrayInt(new Dimensions(2));
                knotList.setValue(0, lineStart);
                knotList.setValue(1, lineStart + 1);
                cellSet = new LineCellSet(knotList);
            }
            else if (startWidth != 0 && endWidth != 0) {
                // both ends have a width: a strip between the start and the end points
                int endLeft;
                int endRight;
                int startLeft;
                int startRight;
                if (firstPart) {
                    // With a flat head end, the start points are pushed right then left. A rounded
                    // or triangular head end instead takes its first arc point as left and its
                    // last arc point as right.
                    if (getNeedleHeadEndStyle() != DialNeedleEndStyleEnum.ROUND
                            && getNeedleHeadEndStyle() != DialNeedleEndStyleEnum.TRIANGULAR) {
                        startRight = pointList.getNumValues();
                        PointFloat3 headRight = new PointFloat3(startWidth / 2.0F, startY, z);
                        PointFloat3 headLeft = new PointFloat3(-startWidth / 2.0F, startY, z);
                        pointList.pushBack(headRight);
                        pointList.pushBack(headLeft);
                        startLeft = pointList.getNumValues() - 1;
                    }
                    else {
                        startLeft = pointList.getNumValues();
                        addRoundedEnd(field, knots, pointList, startY, startWidth, endY, endWidth, z,
                                getNeedleHeadEndStyle(), addCells, addOutline, true);
                        startRight = pointList.getNumValues() - 1;
                    }
                    if (includeTailEnd && (getNeedleTailEndStyle() == DialNeedleEndStyleEnum.ROUND
                            || getNeedleTailEndStyle() == DialNeedleEndStyleEnum.TRIANGULAR)) {
                        endLeft = pointList.getNumValues();
                        addRoundedEnd(field, knots, pointList, endY, endWidth, startY, startWidth, z,
                                getNeedleTailEndStyle(), addCells, addOutline, false);
                        endRight = pointList.getNumValues() - 1;
                    }
                    else {
                        // Flat ends are pushed right then left. A continuation part depends on
                        // this order when it reads the last two points as startRight and
                        // startLeft.
                        endLeft = pointList.getNumValues() + 1;
                        endRight = pointList.getNumValues();
                        PointFloat3 tail1 = new PointFloat3(endWidth / 2.0F, endY, z);
                        PointFloat3 tail2 = new PointFloat3(-endWidth / 2.0F, endY, z);
                        pointList.pushBack(tail1);
                        pointList.pushBack(tail2);
                    }
                    if (addOutline) {
                        // Only a flat end adds a cross edge to the outline. Rounded and triangular
                        // ends add their arc edges inside addRoundedEnd.
                        if (getNeedleHeadEndStyle() == DialNeedleEndStyleEnum.FLAT) {
                            knots.pushBack(startRight);
                            knots.pushBack(startLeft);
                        }
                        knots.pushBack(startLeft);
                        knots.pushBack(endLeft);
                        knots.pushBack(endRight);
                        knots.pushBack(startRight);
                        if (includeTailEnd && getNeedleTailEndStyle() == DialNeedleEndStyleEnum.FLAT) {
                            knots.pushBack(endLeft);
                            knots.pushBack(endRight);
                        }
                    }
                }
                else {
                    // the start points are the last two points of the previous part
                    startLeft = pointList.getNumValues() - 1;
                    startRight = pointList.getNumValues() - 2;
                    // In a continuation part the tail end style is applied regardless of
                    // includeTailEnd.
                    if (getNeedleTailEndStyle() != DialNeedleEndStyleEnum.ROUND
                            && getNeedleTailEndStyle() != DialNeedleEndStyleEnum.TRIANGULAR) {
                        endLeft = pointList.getNumValues() + 1;
                        endRight = pointList.getNumValues();
                        PointFloat3 tail1 = new PointFloat3(endWidth / 2.0F, endY, z);
                        PointFloat3 tail2 = new PointFloat3(-endWidth / 2.0F, endY, z);
                        pointList.pushBack(tail1);
                        pointList.pushBack(tail2);
                    }
                    else {
                        endLeft = pointList.getNumValues();
                        addRoundedEnd(field, knots, pointList, endY, endWidth, startY, startWidth, z,
                                getNeedleTailEndStyle(), addCells, addOutline, false);
                        endRight = pointList.getNumValues() - 1;
                    }
                    if (addOutline) {
                        if (getNeedleTailEndStyle() == DialNeedleEndStyleEnum.FLAT) {
                            knots.pushBack(endLeft);
                            knots.pushBack(endRight);
                        }
                        knots.pushBack(startLeft);
                        knots.pushBack(endLeft);
                        knots.pushBack(endRight);
                        knots.pushBack(startRight);
                    }
                }

                // Four strip vertices give two triangles covering the quadrilateral between the
                // start and end pairs.
                ArrayInt vlist = new ArrayInt(new Dimensions(4));
                vlist.setValue(0, startLeft);
                vlist.setValue(1, endLeft);
                vlist.setValue(2, startRight);
                vlist.setValue(3, endRight);
                ArrayInt usList = new ArrayInt(new Dimensions(2)); // start at zero, end at numvalues
                usList.setValue(0, 0);
                usList.setValue(1, vlist.getNumValues());
                cellSet = new TriangleStripCellSet(vlist, usList);
            }
            else {
                // one end is a point: a single triangle
                int first;
                if (firstPart) {
                    first = cellListBase;
                    PointFloat3 pointA;
                    PointFloat3 pointB;
                    PointFloat3 pointC;
                    // With a pointed start, the base edge is outlined only when this part ends at
                    // the tail.
                    if (startWidth == 0) {
                        pointA = new PointFloat3(0.0F, startY, z);
                        pointB = new PointFloat3(endWidth / 2.0F, endY, z);
                        pointC = new PointFloat3(-endWidth / 2.0F, endY, z);
                        if (addOutline) {
                            knots.pushBack(first);
                            knots.pushBack(first + 1);
                            knots.pushBack(first);
                            knots.pushBack(first + 2);
                            if (includeTailEnd) {
                                knots.pushBack(first + 1);
                                knots.pushBack(first + 2);
                            }
                        }
                    }
                    else {
                        pointA = new PointFloat3(startWidth / 2.0F, startY, z);
                        pointB = new PointFloat3(-startWidth / 2.0F, startY, z);
                        pointC = new PointFloat3(0.0F, endY, z);
                        if (addOutline) {
                            knots.pushBack(first);
                            knots.pushBack(first + 1);
                            knots.pushBack(first + 1);
                            knots.pushBack(first + 2);
                            knots.pushBack(first + 2);
                            knots.pushBack(first);
                        }
                    }
                    pointList.pushBack(pointA);
                    pointList.pushBack(pointB);
                    pointList.pushBack(pointC);
                }
                else if (startWidth == 0) {
                    PointFloat3 tail1 = new PointFloat3(endWidth / 2.0F, endY, z);
                    PointFloat3 tail2 = new PointFloat3(-endWidth / 2.0F, endY, z);
                    pointList.pushBack(tail1);
                    pointList.pushBack(tail2);
                    // A continuation that starts from a point reuses the previous part's last
                    // point as the apex.
                    first = cellListBase - 1;
                    if (addOutline) {
                        knots.pushBack(first);
                        knots.pushBack(first + 1);
                        knots.pushBack(first + 1);
                        knots.pushBack(first + 2);
                        knots.pushBack(first + 2);
                        knots.pushBack(first);
                    }
                }
                else {
                    pointList.pushBack(new PointFloat3(0.0F, endY, z));
                    // A continuation that ends in a point reuses the previous right and left
                    // points, with the new apex at first + 2.
                    first = cellListBase - 2;
                    if (addOutline) {
                        knots.pushBack(first);
                        knots.pushBack(first + 2);
                        knots.pushBack(first + 2);
                        knots.pushBack(first + 1);
                    }
                }
                ArrayInt triangle = new ArrayInt(new Dimensions(3));
                triangle.setValue(0, first);
                // The first part swaps the last two vertices compared with a continuation part.
                // Changing this order flips the triangle's facing.
                triangle.setValue(1, first + (firstPart ? 2 : 1));
                triangle.setValue(2, first + (firstPart ? 1 : 2));
                cellSet = new TriangleCellSet(triangle);
            }
        }

        // Points and outline knots are added even when cells are not, so levels without cells
        // still feed the ring quads and the border.
        if (addCells && cellSet != null) {
            field.addCellSet(cellSet);
        }
    }

    /**
     * Adds a rounded or triangular end to the needle: an arc tangent to the needle's side edges, sampled into points
     * that are joined by a triangle strip.
     *
     * @param field
     *            the field to which the cells will be added
     * @param knots
     *            outline point indices, filled when addOutline is set
     * @param pointList
     *            the point list
     * @param endY
     *            y coordinate of the end that is rounded
     * @param endWidth
     *            width at the end that is rounded
     * @param otherY
     *            y coordinate of the opposite end
     * @param otherWidth
     *            width at the opposite end
     * @param z
     *            z coordinate of the level
     * @param style
     *            DialNeedleEndStyleEnum of the end
     * @param addCells
     *            whether to add the triangle strip to the field
     * @param addOutline
     *            whether to add outline edges to the knots
     * @param headEnd
     *            true for the head end, false for the tail end
     */
    private void addRoundedEnd(UnstructuredField field, ArrayInt knots, ArrayPointFloat3 pointList, float endY,
            float endWidth, float otherY, float otherWidth, float z, DialNeedleEndStyleEnum style, boolean addCells,
            boolean addOutline, boolean headEnd)
    {
        float otherHalfWidth = (float)(otherWidth / 2.0);
        float endHalfWidth = (float)(endWidth / 2.0);
        double length = Math.abs(endY - otherY);
        // The slope is how fast the half width grows from this end towards the other end.
        double slope = (otherHalfWidth - endHalfWidth) / length;

        // angle at which the arc meets the side edges
        double capAngle;
        // With parallel sides the arc spans -pi/2 to pi/2, a half circle. Otherwise the angle is
        // corrected by half the apex angle of the tapering sides, so the arc meets them
        // tangentially.
        if (slope == 0.0) {
            capAngle = Math.PI / 2;
        }
        else if (endHalfWidth < otherHalfWidth) {
            double apexDistance = endHalfWidth / slope;
            capAngle = Math.PI / 2 - Math.asin(otherHalfWidth / Math.sqrt((apexDistance + length)
                    * (apexDistance + length) + otherHalfWidth * otherHalfWidth));
        }
        else {
            double apexDistance = otherHalfWidth * length / (endHalfWidth - otherHalfWidth);
            capAngle = Math.PI / 2 + Math.asin(endHalfWidth / Math.sqrt((apexDistance + length)
                    * (apexDistance + length) + endHalfWidth * endHalfWidth));
        }

        double sin = Math.sin(capAngle);
        double cos = Math.cos(capAngle);
        // the radius is limited by the length of the part and by its width
        double lengthRadius = length / (1.0 - cos);
        double widthRadius = endHalfWidth / (sin - slope * (1.0 - cos));
        double radius = lengthRadius < widthRadius ? lengthRadius : widthRadius;
        // centerOffset shifts the side points sideways so the two arc halves meet the edges. For
        // parallel sides with a half width of 5 and a length of 100, the radius is 5 and the
        // offset is 0, a plain half circle. With a length of 3, the radius is 3 and the offset is
        // 2.
        double centerOffset = endHalfWidth + radius * slope * (1.0 - cos) - radius * sin;

        // Negating both values mirrors the arc, so a tail end below its other end bulges
        // downwards. The tip stays at endY.
        if (endY - otherY < 0.0F) {
            // the end points downwards
            radius = -radius;
            capAngle = -capAngle;
        }

        int pointBase = pointList.getNumValues();
        int numPoints;
        if (style == DialNeedleEndStyleEnum.TRIANGULAR) {
            numPoints = 3;
        }
        else {
            // A triangular end has three points: two sides and the tip. A round end uses half the
            // angular samples and needs at least two so the angle step is defined. With an odd
            // count the middle point is the tip.
            numPoints = (int)Math.abs(0.5 * getAngularSamples());
        }
        int middle = (numPoints - 1) / 2;
        double centerY = endY - radius;

        for (int i = 0; i < numPoints; i++) {
            double angle = -capAngle + 2.0 * capAngle * i / (numPoints - 1);
            double xOffset = i < middle ? -centerOffset : i == middle ? 0.0 : centerOffset;
            float x = (float)(Math.sin(angle) * radius + xOffset);
            float y = (float)(Math.cos(angle) * radius + centerY);
            pointList.pushBack(new PointFloat3(x, y, z));
        }

        // the strip zigzags between both sides of the arc
        ArrayInt vlist = new ArrayInt(new Dimensions(numPoints));
        ArrayInt usList = new ArrayInt(new Dimensions(2)); // start at zero, end at numvalues
        if (headEnd) {
            // The strip alternates between both ends of the arc inwards. For five points the head
            // order is 0, 4, 1, 3, 2, and the tail reverses each pair, giving 4, 0, 3, 1, 2.
            for (int h = 0; h <= numPoints - 1 - h; h++) {
                vlist.setValue(2 * h, pointBase + h);
                if (h != numPoints - 1 - h) { // the center point appears only once
                    vlist.setValue(2 * h + 1, pointBase + (numPoints - 1 - h));
                }
            }
        }
        else {
            for (int h = 0; h <= numPoints - 1 - h; h++) {
                vlist.setValue(2 * h, pointBase + (numPoints - 1 - h));
                if (h != numPoints - 1 - h) { // the center point appears only once
                    vlist.setValue(2 * h + 1, pointBase + h);
                }
            }
        }
        usList.setValue(0, 0);
        usList.setValue(1, numPoints);
        TriangleStripCellSet triangleStripCellSet = new TriangleStripCellSet(vlist, usList);
        if (addCells) {
            field.addCellSet(triangleStripCellSet);
        }

        if (addOutline) {
            // Arc edges are outlined in opposite directions for arcs centred above and below the
            // pivot point.
            if (centerY > 0.0) {
                for (int h = 0; h < numPoints - 1; h++) {
                    knots.pushBack(h + 1 + pointBase);
                    knots.pushBack(h + pointBase);
                }
            }
            else {
                for (int h = 0; h < numPoints - 1; h++) {
                    knots.pushBack(h + pointBase);
                    knots.pushBack(h + 1 + pointBase);
                }
            }
        }
    }

    /**
     * Gets the surface type
     *
     * @return The surface type
     */
    private SurfaceTypeEnum getSurfaceType() {
        return surfaceFaceAttributes.getSurfaceType();
    }

    /**
     * Gets the gradient direction
     *
     * @return The gradient direction
     */
    private GradientDirectionEnum getGradientDirection() {
        return surfaceFaceAttributes.getGradientDirection();
    }

    /**
     * Gets the gradient angle
     *
     * @return The gradient angle
     */
    private double getLinearGradientAngle() {
        return surfaceFaceAttributes.getLinearGradientAngle();
    }

    /**
     * Gets the start color
     *
     * @return The start color
     */
    private Color getStartColor() {
        return surfaceFaceAttributes.getStartColor();
    }

    /**
     * Gets the end color
     *
     * @return The end color
     */
    private Color getEndColor() {
        return surfaceFaceAttributes.getEndColor();
    }

    /**
     * Gets the color repeat type
     *
     * @return The color repeat
     */
    private ColorRepeatEnum getColorRepeat() {
        return surfaceFaceAttributes.getColorRepeat();
    }

    /**
     * Get the texture aspect ratio
     *
     * @return The texture aspect ratio
     */
    private Double getTextureAspectRatio() {
        return surfaceFaceAttributes.getTextureAspectRatio();
    }

    /**
     * Get the texture repeat
     *
     * @return The texture repeat
     */
    private int getTextureRepeat() {
        return surfaceFaceAttributes.getTextureRepeat();
    }

}
