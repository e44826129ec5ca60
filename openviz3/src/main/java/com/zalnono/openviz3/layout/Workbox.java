package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributes;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.ForwardTraverser;
import com.zalnono.openviz3.fw.base.FramelessForwardTraverser;
import com.zalnono.openviz3.fw.base.GetExtentsVisitor;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.MeasureVisitor;
import com.zalnono.openviz3.fw.base.NonDispatchedComponent;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportInsets;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LinearTransform;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.ClippingArea;
import com.zalnono.openviz3.viewer.ClippingVolume;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.util.List;

/**
 * A Workbox object is a viewport in 3D space which stretches across the viewport up to the area limited 
 * by Insets object of the enclosing Layout object.
 * Workbox automatically adjusts its location and size based on it's contents.
 * Workbox is a group of ISceneNodes similar to GroupSceneNode. It's center is located at the 
 * point specified by its XOrigin, YOrigin, ZOrigin attributes. Workbox dynamically adapts
 * its location and size based on what its contents are and based on parent 
 * layout manager design. The Workbox attributes may change from time to time to accommodate
 * the changes in the geometry of the contained scene, viewport and parent insets.
 *
 * @openviz3.attribute(name="xSize", type="Double", default="2.0")
 * @openviz3.attribute(name="ySize", type="Double", default="2.0")
 * @openviz3.attribute(name="zSize", type="Double", default="2.0")
 * @openviz3.attribute(name="xOrigin", type="Double", default="0.0")
 * @openviz3.attribute(name="yOrigin", type="Double", default="0.0")
 * @openviz3.attribute(name="zOrigin", type="Double", default="0.0")
 * @openviz3.attribute(name="frame", type="Boolean", default="false")
 * @openviz3.attribute(name="aspectRatio", type="Double", default="_undefined_")
 * @openviz3.attribute(name="passLayout", hide="true")
 */
public class Workbox extends ManageableComponentSceneNode implements IContextDispatched {

    public static final int E_ZERO_WORKBOX_SIZES = 1;
    
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final String releaseVersion = "OV31/65479";
    /** group node */
    private GroupSceneNode contentGroup = null;
    private AttributeMatrix4x4 transformAttribute = null;
    /** traverser - needed for applying attributes */
    protected TraverserBase _traverser=null;
    
    private GeometrySceneNode frameNode = null;
    private GeometrySceneNode outlineNode = null;
    private GeometrySceneNode extentsNode = null;

    private boolean layoutDone = false;

    private AttributeDouble xOriginAttribute;
    private AttributeDouble yOriginAttribute;
    private AttributeDouble zOriginAttribute;
    private AttributeDouble xSizeAttribute;
    private AttributeDouble ySizeAttribute;
    private AttributeDouble zSizeAttribute;
    private AttributeBoolean frameAttribute;
    private AttributeDouble aspectRatioAttribute;
        
    private boolean autoLayout = true;
    private int xOriginAdjustments = 0;
    private int yOriginAdjustments = 0;
    private int xSizeAdjustments = 0;
    private int ySizeAdjustments = 0;
    
    private PointFloat3 extentsMin = new PointFloat3();
    private PointFloat3 extentsMax = new PointFloat3();
    
    private double lastXStep = 0.0;
    private double lastYStep = 0.0;

    private final static int maxAdjustments = 5;
    private final static double dampingFactor = 0.8;
    
    private double xSizeHistory[] = new double[2];
    private double ySizeHistory[] = new double[2];

    /** The gap (in cm) between the workbox and the bounding box of content geometry. */
    protected double _gap = 0.0;
    
    /**
     * Creates a workbox geometry element.
     */
    public Workbox() {
        this("Workbox");
    }
    
    /**
     * Creates a workbox geometry element. 
     *
     * @param name The name of this SceneNode. May be null.
     */
    public Workbox(String name) {
        super(name);
        
        // Create a group for the content
        contentGroup = new GroupSceneNode();
        // Attributes live on contentGroup as INHERITABLE, so children of the workbox see xSize,
        // xOrigin and the others.
        contentGroup.setPassLayout(true);
        super.addChild(contentGroup);

        // Create a geometry node for the frame
        frameNode = new GeometrySceneNode(null);
        // The frame node is kept as the last child of contentGroup. insertChildAt,
        // removeAllChildren and drawComponent restore that.
        contentGroup.addChild(frameNode);
        
        AttributeList attrList = contentGroup.getAttributeList();
        
        // Add other attributes        
        xOriginAttribute = new AttributeDouble("xOrigin", new Double(0.0), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(xOriginAttribute);

        yOriginAttribute = new AttributeDouble("yOrigin", new Double(0.0), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(yOriginAttribute);

        zOriginAttribute = new AttributeDouble("zOrigin", new Double(0.0), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(zOriginAttribute);

        xSizeAttribute = new AttributeDouble("xSize", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(xSizeAttribute);

        ySizeAttribute = new AttributeDouble("ySize", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(ySizeAttribute);

        zSizeAttribute = new AttributeDouble("zSize", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(zSizeAttribute);

        frameAttribute = new AttributeBoolean("frame", new Boolean(false), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(frameAttribute);

        // Created without a value, so aspectRatio stays UNSET until set, and getAspectRatio
        // reports -1.0.
        aspectRatioAttribute = new AttributeDouble("aspectRatio");
        attrList.addAttribute(aspectRatioAttribute);

        // Starts as identity. updateOriginTransform replaces it with the origin translation.
        transformAttribute = new AttributeMatrix4x4("matrix", new LinearTransform(new Matrix4x4()), new PointFloat3(), AttributeBehaviorModeEnum.INHERITABLE);
        contentGroup.getAttributeList().addAttribute(transformAttribute);
        
        _setDispatcher(new ContextDispatcher(this));
    }
    
    @Override
    public TraverserResultEnum accept(TraverserBase traverser){
      // Kept so postDraw can measure with the attributes of the traverser that last visited this
      // node.
      _traverser=traverser;
      return traverser.traverseComponentSceneNode(this);
    }

    
    // origin
    /**
     * Gets the X offset of the workbox from the origin.
     * 
     * @return The X origin.
     */
    public synchronized final Double getXOrigin() {
        return (new Double(xOriginAttribute.getValue().doubleValue()));
    }
    
    /**
     * Sets the X offset of the workbox from the origin.
     * 
     * @param xOrigin The X origin.
     */
    public synchronized final void setXOrigin(Double xOrigin) {
        if (xOrigin != null) {
            // An equal value skips the write only if it is already user-set, so setting the same
            // number over a calculated origin still marks it user-set.
            if ((getXOrigin().doubleValue() == xOrigin.doubleValue()) && (xOriginAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
                return;
            }
            xOriginAttribute.setValue(new Double(xOrigin.doubleValue()));
        } else {
            // Null resets the attribute, handing the origin back to automatic layout.
            xOriginAttribute.resetValue();
        }
        
        sendUpdateNeeded();
    }

    /**
     * Used by layout code: a user-set origin is never overwritten, the current source mode is
     * kept, and the transform is updated at once without an update request.
     */
    void setXOriginPreservingSource(Double xOrigin) {
        if (xOrigin != null) {
            if (xOriginAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return;
            }
            xOriginAttribute.setValue(new Double(xOrigin.doubleValue()), xOriginAttribute.getSourceMode());
            updateOriginTransform();
        }
    }

    /**
     * Gets the Y offset of the workbox from the origin.
     * 
     * @return The Y origin.
     */
    public synchronized final Double getYOrigin() {
        return (new Double(yOriginAttribute.getValue().doubleValue()));
    }

    /**
     * Sets the Y offset of the workbox from the origin.
     * 
     * @param yOrigin The Y origin.
     */
    public synchronized final void setYOrigin(Double yOrigin) {
        if (yOrigin != null) {
            if ((getYOrigin().doubleValue() == yOrigin.doubleValue()) && (yOriginAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
                return;
            }
            yOriginAttribute.setValue(new Double(yOrigin.doubleValue()));
        } else {
            yOriginAttribute.resetValue();
        }
        
        sendUpdateNeeded();
    }

    void setYOriginPreservingSource(Double yOrigin) {
        if (yOrigin != null) {
            if (yOriginAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return;
            }
            yOriginAttribute.setValue(new Double(yOrigin.doubleValue()), yOriginAttribute.getSourceMode());
            updateOriginTransform();
        }
    }

    /**
     * Gets the Z offset of the workbox from the origin.
     * 
     * @return The Z origin.
     */
    public synchronized final Double getZOrigin() { 
        return (new Double(zOriginAttribute.getValue().doubleValue())); 
    }

    /**
     * Sets the Z offset of the workbox from the origin.
     * 
     * @param zOrigin The Z origin.
     */
    public synchronized final void setZOrigin(Double zOrigin) {
        if (zOrigin != null) {
            if ((getZOrigin().doubleValue() == zOrigin.doubleValue()) && (zOriginAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
                return;
            }
            zOriginAttribute.setValue(new Double(zOrigin.doubleValue()));
        } else {
            zOriginAttribute.resetValue();
        }
        
        sendUpdateNeeded();
    }

    // size
    /**
     * Gets the X size of the workbox.
     * 
     * @return The X size.
     */
    public synchronized final Double getXSize() {
        return (new Double(xSizeAttribute.getValue().doubleValue())); 
    }

    /**
     * Sets the X size of the workbox and forces the flag that disables 
     * automatic modification
     * 
     * @param xSize The X size.
     * @exception IllegalArgumentException if the value is smaller than zero
     */
    public synchronized final void setXSize(Double xSize) {
        if (xSize != null) {
            // A negative size throws even when the size is user-set. Zero is accepted.
            if (xSize < 0.0) {
                throw new IllegalArgumentException("Size must be positive");
            }
            if ((getXSize().doubleValue() == xSize.doubleValue()) && (xSizeAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
                return;
            }
            xSizeAttribute.setValue(new Double(xSize.doubleValue()));
        } else {
            xSizeAttribute.resetValue();
        }
        
        sendUpdateNeeded();
    }
    
    /**
     * Like the origin variant, but the transform is not touched because size does not enter the
     * translation.
     */
    void setXSizePreservingSource(Double xSize) {
        if (xSize != null) {
            if (xSize < 0.0) {
                throw new IllegalArgumentException("Size must be positive");
            }

            if (xSizeAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return;
            }
            xSizeAttribute.setValue(new Double(xSize.doubleValue()), xSizeAttribute.getSourceMode());
        }
    }
    
    /**
     * Gets the Y size of the workbox.
     * 
     * @return The Y size.
     */
    public synchronized final Double getYSize() {
        return (new Double(ySizeAttribute.getValue().doubleValue())); 
    }

    /**
     * Sets the Y size of the workbox.
     * 
     * @param ySize The Y size.
     * @exception IllegalArgumentException if the value is smaller than zero
     */
    public synchronized final void setYSize(Double ySize) {
        if (ySize != null) {
            if (ySize < 0.0) {
                throw new IllegalArgumentException("Size must be positive");
            }
            if ((getYSize().doubleValue() == ySize.doubleValue()) && (ySizeAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
                return;
            }
            ySizeAttribute.setValue(new Double(ySize.doubleValue()));
        } else {
            ySizeAttribute.resetValue();
        }
        
        sendUpdateNeeded();
    }
    
    void setYSizePreservingSource(Double ySize) {
        if (ySize != null) {
            if (ySize < 0.0) {
                throw new IllegalArgumentException("Size must be positive");
            }

            if (ySizeAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return;
            }
            ySizeAttribute.setValue(new Double(ySize.doubleValue()), ySizeAttribute.getSourceMode());
        }
    }
    
    /**
     * Gets the Z size of the workbox.
     * 
     * @return The Z size.
     */
    public synchronized final Double getZSize() {
        return (new Double(zSizeAttribute.getValue().doubleValue())); 
    }

    /**
     * Sets the Z size of the workbox.
     * 
     * @param zSize The Z size.
     * @exception IllegalArgumentException if the value is smaller than zero
     */
    public synchronized final void setZSize(Double zSize) {
        if (zSize != null) {
            if (zSize < 0.0) {
                throw new IllegalArgumentException("Size must be positive");
            }
            if ((getZSize().doubleValue() == zSize.doubleValue()) && (zSizeAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
                return;
            }
            zSizeAttribute.setValue(new Double(zSize.doubleValue()));
        } else {
            zSizeAttribute.resetValue();
        }
        
        sendUpdateNeeded();
    }

    /**
     * Gets the flag which indicates whether to show the frame outline or not.
     * 
     * @return The frame outline flag.
     */
    public synchronized final boolean getShowFrame() {
        return frameAttribute.getValue().booleanValue();
    }

    /**
     * Sets the flag which indicates whether to show the frame outline or not.
     * 
     * @param frame The frame outline flag.
     */
    public synchronized final void setShowFrame(boolean frame) {
        if ((getShowFrame() == frame) && (frameAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
        frameAttribute.setValue(new Boolean(frame));
        
        sendUpdateNeeded();
    }

    /**
     * Gets the aspect ratio of the workbox.
     * 
     * @return The aspect ratio, or -1.0 if none is set.
     */
    public synchronized final double getAspectRatio() { 
        // An unset aspect is reported as -1.0. Stored values are never negative, so -1.0 always
        // means unset.
        if (aspectRatioAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            return (aspectRatioAttribute.getValue().doubleValue()); 
        }
            
        return (-1.0);
    }
    
    /**
     * Sets the aspect ratio of the workbox. The absolute value of the argument is stored.
     * 
     * @param aspectRatio The aspect ratio.
     */
    public synchronized final void setAspectRatio(double aspectRatio) {
        // The comparison uses the raw argument while the magnitude is stored, so passing -2 over a
        // stored 2 still writes.
        if ((getAspectRatio() == aspectRatio) && (aspectRatioAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
        aspectRatioAttribute.setValue(new Double(Math.abs(aspectRatio)));
        
        sendUpdateNeeded();
    }

    @Override
    public String getReleaseInfo() {
        return (releaseVersion);
    }   
    
    
    void removeContentChild(ISceneNode node) {
        contentGroup.removeChild(node);
    }

    /**
     * Adds a child scene node to this workbox. @see GroupSceneNode.
     * @param node The node to be added.
     */
    @Override
    public synchronized void addChild(ISceneNode node) {
        contentGroup.addChild(node);
    }

    
    /**
     * Inserts a group as a child of this workbox at a given index. @see GroupSceneNode.
     * @param node The node to be added.
     */
    @Override
    public synchronized void insertChildAt(ISceneNode node, int index) {
        // The frame is taken out first, so index counts content children only and the frame ends
        // up last again.
        contentGroup.removeChild(frameNode);
        contentGroup.insertChildAt(node, index);
        contentGroup.addChild(frameNode);
    }

    /**
     * Removes a child scene node from this workbox. @see GroupSceneNode.
     * @param node The node to be removed.
     */
    @Override
    public synchronized void removeChild(ISceneNode node) {
        contentGroup.removeChild(node);
    }
    
    /**
     * Removes all children from this workbox. @see GroupSceneNode.
     */
    @Override
    public synchronized void removeAllChildren() {
        contentGroup.removeAllChildren();
        // removeAllChildren also drops the frame node, so it is added back.
        contentGroup.addChild(frameNode);
    }

    List<ISceneNode> getContentChildren() { return contentGroup.getChildren(); }
    
    /**
     * Sets the bounds and resets calculated sizes when the viewport changed.
     */
    @Override
    public synchronized void setBounds(ViewportBounds bounds) {
        super.setBounds(bounds);
        
        // If _viewportDirty is set, assume that a layout pass will be done
        // if the size is expected to be recalculated, reset it to cause
        // a recalculation of the value
        if (_viewportDirty) {
            // Only CALCULATED sizes are reset. User-set sizes keep their values across viewport
            // changes.
            if (xSizeAttribute.getSourceMode()==AttributeSourceModeEnum.CALCULATED)
              xSizeAttribute.resetValue();
            if (ySizeAttribute.getSourceMode()==AttributeSourceModeEnum.CALCULATED)
              ySizeAttribute.resetValue();
        }
    }

    /**
     * For an unmanaged workbox, checks the sizes and updates the origin
     * transform.
     *
     * @param context The current Context being evaluated.
     */
    @Override
    public synchronized void contextUpdate(Context context) {
        if (_isManaged) 
          return;

        // All three sizes must be below the threshold to fail. One nonzero size is enough.
        if (xSizeAttribute.getValue().doubleValue() < 1.0000000116860974e-07 && ySizeAttribute.getValue().doubleValue() < 1.0000000116860974e-07 && zSizeAttribute.getValue().doubleValue() < 1.0000000116860974e-07) {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_ZERO_WORKBOX_SIZES,
                "Workbox has zero size X, Y and Z");
        }

        updateOriginTransform();
    }

    private void setXSizeCalculated(double xSize) {
        xSizeAttribute.setValue(new Double(xSize), AttributeSourceModeEnum.CALCULATED);
        // Both history entries are set equal so the oscillation test sees no trend after an
        // explicit recalculation.
        xSizeHistory[0] = xSize;
        xSizeHistory[1] = xSize;
    }
    
    private void setYSizeCalculated(double ySize) {
        ySizeAttribute.setValue(new Double(ySize), AttributeSourceModeEnum.CALCULATED);
        ySizeHistory[0] = ySize;
        ySizeHistory[1] = ySize;
    }
    
    @Override
    protected TraverserResultEnum layoutComponent(Context context) {
        // Only a managed workbox is laid out here. An unmanaged one updates its transform in
        // contextUpdate instead.
        if (!_isManaged) 
          return TraverserResultEnum.NO_DEEPER;
        
        // Local source modes are used, so values inherited from above do not count as user-set.
        boolean xSizeSetByUser = xSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        boolean ySizeSetByUser = ySizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        boolean xOriginSetByUser = xOriginAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        boolean yOriginSetByUser = yOriginAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        boolean anySetByUser = xSizeSetByUser || ySizeSetByUser || xOriginSetByUser || yOriginSetByUser;
        boolean allSetByUser = xSizeSetByUser && ySizeSetByUser && xOriginSetByUser && yOriginSetByUser;
        
        // Have both size and origin set by user?  If so, there is no need for automatic layout, just
        // update the origin transform and bail out.
        if (allSetByUser) {
            if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0) {
                infoMessage(NonDispatchedComponent.DEBUG_LEVEL_LAYOUT,"layoutComponent: allSet");
            }
            // With both sizes and both origins user-set there is nothing to compute. layoutDone
            // stays false, so postDraw does not resize.
            updateOriginTransform();
            return TraverserResultEnum.NO_DEEPER;
        } else if (anySetByUser) {
            if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0) {
                infoMessage(NonDispatchedComponent.DEBUG_LEVEL_LAYOUT,"layoutComponent: SET_BY_USER = " + (xSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? "xSize, " : "") + 
                                                                                (ySizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? "ySize, " : "") + 
                                                                                (xOriginAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? "xOrigin, " : "") + 
                                                                                (yOriginAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? "yOrigin, " : ""));
             }
        } else {
            if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0) {
                infoMessage(NonDispatchedComponent.DEBUG_LEVEL_LAYOUT,"layoutComponent: !anySet");
            }
        }

        // If the context has no viewport, don't bother doing anything.
        Viewport viewport = context.getViewport();
        if (viewport == null) {
            return TraverserResultEnum.NO_DEEPER;
        }
        
        // Make sure origin is calculated
        if ((xOriginAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) && (xOriginAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED))
            xOriginAttribute.setValue(new Double(0.0), AttributeSourceModeEnum.CALCULATED);
        // An origin neither user-set nor calculated starts at 0 as CALCULATED. An origin already
        // CALCULATED keeps the value earlier passes converged to.
        if ((yOriginAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) && (yOriginAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED))
            yOriginAttribute.setValue(new Double(0.0), AttributeSourceModeEnum.CALCULATED);
        
        // Aspect ratio of the viewport (width / height).
        double defaultAspect = viewport.getAspectRatio();

        // Default size for an unset dimension: 1.5 in auto layout mode, 2.0 otherwise.
        double defaultSize = autoLayout ? 1.5 : 2.0;

        // Sizes are seeded only when not already CALCULATED, so converged sizes survive relayouts.
        // setBounds clears calculated sizes when the viewport changes, which reseeds them here.
        if (xSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
            if (ySizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                // use aspect ratio if possible
                if (aspectRatioAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    // aspect calculated?
                    if (ySizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                        // set_by_aspect
                        setYSizeCalculated(getXSize().doubleValue() / getAspectRatio());
                    }
                } else {
                    // use default size
                    if (ySizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                        // Example: xSize 3 set with aspect 2 gives ySize 1.5. Without an aspect
                        // the default size (1.5 or 2.0) is used.
                        setYSizeCalculated(defaultSize);
                    }
                }
            }
        } else {
            if (ySizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                // use aspect ratio if possible
                if (aspectRatioAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    // aspect calculated?
                    if (xSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                        // set_by_aspect
                        setXSizeCalculated(getYSize().doubleValue() * getAspectRatio());
                    }
                } else {
                    // use viewport aspect
                    if (xSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                        // Example: default size 1.5 and viewport aspect 1.6 give xSize 2.4.
                        setXSizeCalculated(defaultSize * defaultAspect);
                    }
                }
            } else {
                // neither size is set
                // if aspectRatio is not specified then use viewport aspect ratio
                if (aspectRatioAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    // Use the smaller dimension if the aspect ratio conflicts
                    if (getAspectRatio() > defaultAspect) {
                        // A requested aspect wider than the viewport pins x to the viewport width.
                        // Example: aspect 2, viewport 1.6, default 1.5: x 2.4, y 1.2.
                        if (xSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                            setXSizeCalculated(defaultSize * defaultAspect);
                        }
                        if (ySizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                            setYSizeCalculated(defaultSize * defaultAspect / getAspectRatio());
                        }
                    } else {
                        if (xSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                            // Example: aspect 1.0 with viewport 1.6: x 1.5, y 1.5.
                            setXSizeCalculated(getAspectRatio() * defaultSize);
                        }
                        if (ySizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                            setYSizeCalculated(defaultSize);
                        }
                    }
                } else {
                    // use viewport aspect ratio
                    if (xSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                        setXSizeCalculated(defaultSize * defaultAspect);
                    }
                    if (ySizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                        setYSizeCalculated(defaultSize); 
                    }
                }
            }
        }
        // This flag lets the following LAYOUT postDraw run the resize loop.
        layoutDone = true;
        return (TraverserResultEnum.OK);
    }
    
    @Override
    public ClippingArea getClippingRegion() {
        // data-driven 3D A.A. bounding volume 
        ClippingVolume cv = null;

        if (getClippingEnabled()) {
            // Create clipping region
            double halfSize;
            double origin;
            origin = xOriginAttribute.getValue().doubleValue();
            halfSize = xSizeAttribute.getValue().doubleValue() / 2.0;
            // Axis-aligned box of origin ± size/2 per axis. Example: origin 0.5, size 2 gives
            // [-0.5, 1.5]. Returns null when clipping is disabled.
            double xClipMin = origin - halfSize; 
            double xClipMax = origin + halfSize;

            origin = yOriginAttribute.getValue().doubleValue();
            halfSize = ySizeAttribute.getValue().doubleValue() / 2.0;
            double yClipMin = origin - halfSize;
            double yClipMax = origin + halfSize;

            origin = zOriginAttribute.getValue().doubleValue();
            halfSize = zSizeAttribute.getValue().doubleValue() / 2.0;
            double zClipMin = origin - halfSize;
            double zClipMax = origin + halfSize;

            cv = new ClippingVolume(xClipMin, xClipMax, yClipMin, yClipMax, zClipMin, zClipMax);
        }
        
        return (cv);
    }
    
    @Override
    protected float getDefaultDropShadowDepth() {
        // The back face of the box in local z, -zSize/2. zOrigin is not added.
        return -zSizeAttribute.getValue().floatValue()/2.0f;
    }
        
    /**
     * Call for each sub component after it's context objects have been 
     * updated, but before its draw method is called.
     * @param context The current context for the component.
     * @param tcme  The traversal context for the component.
     * @param dpe The pass through the drawing work for the component.
     */
    @Override
    public TraverserResultEnum preDraw(Context context, TraversalContextModeEnum tcme, DrawPassEnum dpe) {
        if ((tcme == TraversalContextModeEnum.DRAW) && (_isManaged)) {
            // Pushed under the same conditions as the pop in postDraw, so the stack stays
            // balanced.
            if (_createViewport)
            	context.pushDrawDropShadowsFirst(_sceneHasDropShadows);
        }
    
        return (super.preDraw(context, tcme, dpe));
    }
       
    private ViewportBounds computeViewportBounds(Context ctx) {
        double screenResolution = ctx.getScreenResolution();
        Viewport vp = ctx.getViewport();
        // Pixels divided by screen resolution give the same units as the insets and _gap used in
        // postDraw.
        double originX = vp.getOriginX() / screenResolution;
        double originY = vp.getOriginY() / screenResolution;
        double width = vp.getWidth() / screenResolution;
        double height = vp.getHeight() / screenResolution;

        return new ViewportBounds(originX, originY, width, height);
    }
    
    /**
     * Called by traverser after visiting each sub element in a manageable
     * component. Undo things set by preDraw here.
     * @param context The current context for the traversal.
     * @param tcme  The traversal context for the traversal.
     * @param dpe The pass through the drawing work for the traversal.
     */
    @Override
    public DrawPassEnum postDraw(Context context, TraversalContextModeEnum tcme, DrawPassEnum dpe) {
        if ((tcme == TraversalContextModeEnum.DRAW) && (_isManaged)) {
            if (_createViewport)
            context.popDrawDropShadowsFirst();
        }
        
        DrawPassEnum nextDpe = DrawPassEnum.DONE;
        
        // Do dynamic sizing only in the layout phase, after layoutComponent ran, in auto-layout mode.
        boolean doResize = ((tcme == TraversalContextModeEnum.LAYOUT) && layoutDone && autoLayout) ? true : false;
        Viewport viewport=context.getViewport();
        // If there is no viewport or its height is zero then don't do a resize
        if (viewport == null || viewport.getHeight() == 0) {
            // unitMult divides by the bounds height, so a zero-height viewport must skip resizing.
            doResize = false;
        }
        if (doResize) {
            ViewportBounds bounds = computeViewportBounds(context);
            if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0) {
                infoMessage(NonDispatchedComponent.DEBUG_LEVEL_LAYOUT,"postDraw");
            }
            
            if (!_isManaged) {
                return DrawPassEnum.DONE;
            }

            // Counters persist only across CONTINUE re-traversals. Any other incoming pass starts
            // a new count of up to 5.
            if (dpe != DrawPassEnum.CONTINUE) {
                // If this is not a re-traversal, then reset all of the adjustment counts
                xOriginAdjustments = 0;
                xSizeAdjustments = 0;
                yOriginAdjustments = 0;
                ySizeAdjustments = 0;
            }

            // Initialize the min and max extents based on the absolute size
            // of the workbox. If the xOriginAttribute is something crazy like -1000 
            // then the extents don't include 0.0 at all and so we can't resize the box.
            extentsMin.setValue(0, (float)xOriginAttribute.getValue().doubleValue() + (float)(-getXSize() / 2.0));
            // The extents are seeded with the workbox's own box (origin ± size/2), so the merged
            // box always contains it. An origin far from 0 still gives extents around the box.
            extentsMin.setValue(1, (float)yOriginAttribute.getValue().doubleValue() + (float)(-getYSize() / 2.0));
            extentsMin.setValue(2, (float)zOriginAttribute.getValue().doubleValue() + (float)(-getZSize() / 2.0));
            extentsMax.setValue(0, (float)xOriginAttribute.getValue().doubleValue() + (float)(getXSize() / 2.0));
            extentsMax.setValue(1, (float)yOriginAttribute.getValue().doubleValue() + (float)(getYSize() / 2.0));
            extentsMax.setValue(2, (float)zOriginAttribute.getValue().doubleValue() + (float)(getZSize() / 2.0));

            IAttributes traverserAttrs;

            if (_traverser != null)
                traverserAttrs = _traverser.getAttributes();
            else
                traverserAttrs = null;

            IAttributes traAttrs;  //attributes for TRAVERSER!!!
            // The traverser's attributes are cloned and the workbox's attribute list applied to
            // the copy, so measurement sees the inherited state plus this workbox's attributes
            // without changing the live traverser's set.
            if (traverserAttrs!=null)
              traAttrs=(IAttributes)traverserAttrs.clone();
            else
              traAttrs = null;
            
            if (traAttrs!=null)
              traAttrs.applyAttributes(getAttributeList());
            
            MeasureVisitor measureVisitor = new MeasureVisitor(context);
        
            // The try/finally ensures viewport clipping is finished even if the measure traversal
            // throws.
            try {
                // Start layout clipping
                context.startViewportClipping(this);
         
                // Run the measure visitor
                // Note: we're not using TraversalContext here because we don't want to transform the 
                //     measure results into Workbox coords here.
                TraverserBase measureTraverser = new ForwardTraverser(measureVisitor, traAttrs);
                measureTraverser.traverse(contentGroup);  
            } finally {
                // Finish layout clipping
                context.finishViewportClipping(this);
            }
             
            // Now get extents
            GetExtentsVisitor getExtentsVisitor = new GetExtentsVisitor(context, new Matrix4x4());
            TraverserBase getExtentsTraverser;

            // Extents are taken with the full traverser only when the measure pass reports it
            // needs one. Otherwise the frameless traverser runs without the attribute copy.
            if (measureVisitor.needsFullFrameTraverser()) {
                getExtentsTraverser = new ForwardTraverser(getExtentsVisitor, traAttrs); 
            } else {
                getExtentsTraverser = new FramelessForwardTraverser(getExtentsVisitor);
            }
            
            getExtentsTraverser.traverse(contentGroup);  

            if (traAttrs!=null)
              traAttrs.unapplyAttributes(getAttributeList(), null);

            // Empty content yields no extents, and the box then sizes against its own seeded box
            // only.
            if ((getExtentsVisitor.getMin() != null) && (getExtentsVisitor.getMax() != null)) {
                PointFloat3[] contentExtents = new PointFloat3[2];
                contentExtents[0] = getExtentsVisitor.getMin();
                contentExtents[1] = getExtentsVisitor.getMax();
                
                // Merge min/max extents
                for (int ii = 0; ii < 2; ii++) {
                    // Only x and y are merged. The z range stays that of the workbox, since layout
                    // sizes x and y only.
                    if (contentExtents[ii].getValue(0) < extentsMin.getValue(0)) {
                        extentsMin.setValue(0, contentExtents[ii].getValue(0));
                    }
                    if (contentExtents[ii].getValue(0) > extentsMax.getValue(0)) {
                        extentsMax.setValue(0, contentExtents[ii].getValue(0));
                    }
                    if (contentExtents[ii].getValue(1) < extentsMin.getValue(1)) {
                        extentsMin.setValue(1, contentExtents[ii].getValue(1));
                    }
                    if (contentExtents[ii].getValue(1) > extentsMax.getValue(1)) {
                        extentsMax.setValue(1, contentExtents[ii].getValue(1));
                    }
                }
            }

            if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0) {
                infoMessage(NonDispatchedComponent.DEBUG_LEVEL_LAYOUT,"Extents = {" + extentsMin.getValue(0) + "," + extentsMin.getValue(1) + "} {" + extentsMax.getValue(0) + "," + extentsMax.getValue(1) + "}");
            }
            
            // Check the origin to see if it needs adjustment
            double unitMult = 2.0 / bounds.getHeight();
            double viewportHeightToWidth = viewport.getAspectRatio();
            double viewportHeight = 1.0;
            // A zero margin lets the origin clamp reach the viewport edge exactly.
            double margin = 0.0;
            // The minimum size is 0.2 layout units in workbox coordinates, floored at a tiny
            // positive value. Example: unitMult 0.222 gives 0.044.
            double minSize = Math.max(unitMult * 0.2, 1.0000000116860974e-07);
            ViewportInsets insets = getInsetsInCentimeters(context);

            if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0) {
                infoMessage(NonDispatchedComponent.DEBUG_LEVEL_LAYOUT,"Bounds = {" + bounds.getWidth() + "," + bounds.getHeight() + "}");
            }
            
            double xAdjust;
            double yAdjust;
            
            // First handle the origin based on the extents
            if (xOriginAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                // Determine which value to adjust by
                double prev = -viewportHeightToWidth + margin;
                // Target x center minus current extents center. The target is the middle of the
                // strip between the left and right insets, each widened by _gap. Example: width
                // 16, height 9, no insets, gap 0: -1.778 + 8 × 0.222 = 0, so the adjustment is
                // just minus the extents center.
                double current = -viewportHeightToWidth + (insets.getLeft() + _gap + (bounds.getWidth() - insets.getRight() - insets.getLeft() - _gap - _gap)/2.0) * unitMult - (extentsMin.getValue(0) + (extentsMax.getValue(0) - extentsMin.getValue(0)) / 2.0f);
                double next = viewportHeightToWidth - margin;

                // Clamped so the origin shift never exceeds the horizontal half-extent of the
                // viewport (±width/height in workbox units). An adjustment that, converted back to
                // layout units, is below 0.03 is skipped once the origin is CALCULATED. An origin
                // not yet CALCULATED is always written so it becomes CALCULATED.
                xAdjust = Math.min(Math.max(prev, current), next);
                
                // Skip tiny adjustments of an already calculated value
                if (!ComparePrecision.reallySmaller(Math.abs(xAdjust / unitMult), 0.03, 1.0) || xOriginAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                    xOriginAdjustments++;
                    xOriginAttribute.setValue(new Double(xOriginAttribute.getValue().doubleValue() + xAdjust), AttributeSourceModeEnum.CALCULATED);  
                    // The measured extents are shifted by the same amount, so the size step below
                    // sees the content where the new origin will put it.
                    extentsMin.setValue(0, extentsMin.getValue(0) + (float)xAdjust);
                    extentsMax.setValue(0, extentsMax.getValue(0) + (float)xAdjust);
                    nextDpe = DrawPassEnum.CONTINUE;
                }
            }

            if (yOriginAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                // Determine which value to adjust by
                double prev = -viewportHeight + margin;
                // Same as x but vertical, with a fixed half-height of 1 and the bottom inset as
                // the low side.
                double current = -viewportHeight + (insets.getBottom() + _gap + (bounds.getHeight() - insets.getTop() - insets.getBottom() - _gap - _gap)/2.0) * unitMult - (extentsMin.getValue(1) + (extentsMax.getValue(1) - extentsMin.getValue(1)) / 2.0f);
                double next = viewportHeight - margin;

                yAdjust = Math.min(Math.max(prev, current), next);

                // Skip tiny adjustments of an already calculated value
                if (!ComparePrecision.reallySmaller(Math.abs(yAdjust / unitMult), 0.03, 1.0) || yOriginAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                    yOriginAdjustments++;
                    yOriginAttribute.setValue(new Double(yOriginAttribute.getValue().doubleValue() + yAdjust), AttributeSourceModeEnum.CALCULATED);
                    extentsMin.setValue(1, (extentsMin.getValue(1) + (float)yAdjust));
                    extentsMax.setValue(1, (extentsMax.getValue(1) + (float)yAdjust));
                    nextDpe = DrawPassEnum.CONTINUE;
                }
            }
            
            // Update the transform
            updateOriginTransform();
            
            // Set xNewSize and yNewSize to the current sizes
            double xNewSize = xSizeAttribute.getValue().doubleValue();
            double yNewSize = ySizeAttribute.getValue().doubleValue();

            double prev;
            double curr;
            double next;
            
            if (xSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                // Usable horizontal range after insets and gap
                prev = -viewportHeightToWidth + (insets.getLeft() + _gap) * unitMult;
                curr = viewportHeightToWidth - (insets.getRight() + _gap) * unitMult;
                // maxSize scales the current size by usable width / extents width, i.e. the size
                // at which the extents would just fill the usable strip. Example: size 2, strip 3,
                // extents 2.5 gives 2.4. It is used only as a cap in the oscillation fallback.
                double maxSize = xNewSize * ((curr - prev) / (extentsMax.getValue(0) - extentsMin.getValue(0)));
                double tempSize = xNewSize;
                // distLow and distHigh are the free room on each side, negative when the extents
                // cross the usable edge. The size is symmetric about the origin, so a size change
                // of 2d moves each edge by d, hence the doubling below.
                double distLow = extentsMin.getValue(0) - prev;
                double distHigh = curr - extentsMax.getValue(0);
                // A positive step grows xSize and a negative one shrinks it. Example: distLow 0.5,
                // distHigh 0.3 gives 2 × 0.3 × 0.8 = 0.48; distLow -0.2, distHigh -0.4 gives -0.8.
                // The 0.8 damping applies only to growth.
                if ((distLow >= 0) && (distHigh >= 0)) {
                    // Fits either way -> compress by the damped smallest delta
                    next = 2.0 * Math.min(distLow, distHigh) * dampingFactor;
                }
                else if ((distLow < 0) && (distHigh < 0)) {
                    // Doesn't fit either way -> expand by twice the smallest delta
                    next = 2.0 * Math.min(distLow, distHigh);
                }
                else if ((distLow >= 0) && (distHigh < 0))
                {
                    // Fits low but not high -> expand by twice the high delta.
                    next = 2.0 * distHigh;
                }
                else
                {
                    // Fits high but not low -> expand by twice the low delta.
                    next = 2.0 * distLow;
                }

                // On the fourth adjustment (one before maxAdjustments), a growth step is dropped
                // when the previous step shrank or grew by more. This stops a last-pass bounce.
                // lastXStep is not updated on this pass.
                if (xSizeAdjustments == maxAdjustments - 1) {
                    // If there are no positive changes on the last try then don't try to shrink anymore and use the smallest positive value
                    if ((next > 0) && (lastXStep < 0 || lastXStep > next)) {
                        next = 0;
                    }
                }
                else {
                    lastXStep = next;
                }
                
                // The step is applied to the attribute's current value, not to xNewSize, which may
                // differ only for a user-set size, and this block is skipped then.
                xNewSize = getXSize() + next;
                
                // Ensure that xNewSize is larger than the minimum size
                if (xNewSize < minSize) {
                    xNewSize = minSize;
                }

                // Skip tiny changes of an already calculated size
                if (!ComparePrecision.reallySmaller(Math.abs((xNewSize - getXSize().doubleValue()) / unitMult), 0.03, 1.0) || xSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                    // tempSize keeps the current size unless the change is above the 0.03-unit
                    // threshold or the size is not yet CALCULATED.
                    tempSize = xNewSize;
                }
                    
                // On oscillation, fall back to the largest size that fits
                if (((xSizeHistory[1] < xSizeHistory[0]) && (xSizeHistory[0] > tempSize)) ||
                        ((xSizeHistory[1] > xSizeHistory[0]) && (xSizeHistory[0] < tempSize))) {
                    // A direction reversal (grew then would shrink, or shrank then would grow)
                    // means oscillation. The size then becomes twice the smaller distance from the
                    // origin to an edge of the usable strip, capped by maxSize, so the box stays
                    // symmetric and inside the strip.
                    xNewSize = Math.min((xOriginAttribute.getValue().doubleValue() - prev) * 2, 
                            (curr - xOriginAttribute.getValue().doubleValue()) * 2);
                    if (maxSize < xNewSize) {
                        xNewSize = maxSize;
                    }                    
                } else {
                    xNewSize = tempSize;
                }
                
                // Two-entry history: [0] is the latest size, [1] the one before.
                // setXSizeCalculated seeds both equal, so no reversal is detected until two
                // distinct changes occurred.
                xSizeHistory[1] = xSizeHistory[0];
                xSizeHistory[0] = xNewSize;
            }
            
            if (ySizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                // Usable vertical range after insets and gap
                prev = viewportHeight - (insets.getTop() + _gap) * unitMult;
                // Here prev is the top edge and curr the bottom edge of the usable strip, the
                // reverse of the x block.
                curr = -viewportHeight + (insets.getBottom() + _gap) * unitMult;
                double maxSize = yNewSize * ((prev - curr) / (extentsMax.getValue(1) - extentsMin.getValue(1)));
                double tempSize = yNewSize;
                double distLow = extentsMin.getValue(1) - curr;
                double distHigh = prev - extentsMax.getValue(1);
                if ((distLow >= 0) && (distHigh >= 0)) {
                    // Fits either way -> compress by the damped smallest delta
                    next = 2.0 * Math.min(distLow, distHigh) * dampingFactor;
                }
                else if ((distLow < 0) && (distHigh < 0)) {
                    // Doesn't fit either way -> expand by twice the smallest delta
                    next = 2.0 * Math.min(distLow, distHigh);
                }
                else if ((distLow >= 0) && (distHigh < 0))
                {
                    // Fits low but not high -> expand by twice the high delta.
                    next = 2.0 * distHigh;
                }
                else
                {
                    // Fits high but not low -> expand by twice the low delta.
                    next = 2.0 * distLow;
                }

                // Same last-pass rule as x, using lastYStep.
                if (ySizeAdjustments == maxAdjustments - 1) {
                    // If there are no positive changes on the last try then don't try to shrink anymore and use the smallest positive value
                    if ((next > 0) && (lastYStep < 0 || lastYStep > next)) {
                        next = 0;
                    }
                }
                else {
                    lastYStep = next;
                }
                
                yNewSize = getYSize() + next;
                
                // Ensure that yNewSize is larger than the minimum size
                if (yNewSize < minSize) {
                    yNewSize = minSize;
                }

                // Skip tiny changes of an already calculated size
                if (!ComparePrecision.reallySmaller(Math.abs((yNewSize - getYSize().doubleValue()) / unitMult), 0.03, 1.0) || ySizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
                    tempSize = yNewSize;
                }
                
                // On oscillation, fall back to the largest size that fits
                if (((ySizeHistory[1] < ySizeHistory[0]) && (ySizeHistory[0] > tempSize)) ||
                        ((ySizeHistory[1] > ySizeHistory[0]) && (ySizeHistory[0] < tempSize))) {
                    // Fallback as for x, measured from the origin to the bottom (curr) and top
                    // (prev) edges.
                    yNewSize = Math.min((yOriginAttribute.getValue().doubleValue() - curr) * 2, 
                            (prev - yOriginAttribute.getValue().doubleValue()) * 2);
                    if (maxSize < yNewSize) {
                        yNewSize = maxSize;
                    }                    
                } else {
                    yNewSize = tempSize;
                }
                
                ySizeHistory[1] = ySizeHistory[0];
                ySizeHistory[0] = yNewSize;
            }

            // Apply aspect: shrink the dimension that exceeds it.
            if (aspectRatioAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                // With an aspect ratio set, only the dimension exceeding it is reduced, never
                // enlarged. Example: aspect 2, x 3, y 2: 1.5 < 2, so y becomes 1.5. This happens
                // even if one size is user-set, but user-set sizes are never written below.
                double testAspect = xNewSize / yNewSize;

                if (getAspectRatio() > testAspect) {
                    yNewSize = xNewSize / getAspectRatio();
                } else {
                    xNewSize = yNewSize * getAspectRatio();
                }
            }
            
            // Modify the size attributes
            if ((xSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) && 
                (!ComparePrecision.reallySmaller(Math.abs((xNewSize - getXSize().doubleValue()) / unitMult), 0.03, 1.0) ||
                    (xSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED))) {
                // Each accepted size change forces another layout pass and counts toward
                // maxAdjustments.
                xSizeAttribute.setValue(new Double(xNewSize), AttributeSourceModeEnum.CALCULATED);
                nextDpe = DrawPassEnum.CONTINUE;
                xSizeAdjustments++;
            }
            
            if ((ySizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) && 
                    (!ComparePrecision.reallySmaller(Math.abs((yNewSize - getYSize().doubleValue()) / unitMult), 0.03, 1.0) ||
                        (ySizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED))) {
                ySizeAttribute.setValue(new Double(yNewSize), AttributeSourceModeEnum.CALCULATED);
                nextDpe = DrawPassEnum.CONTINUE;
                ySizeAdjustments++;
            }

            
            // The frame is rebuilt for the new sizes before the next pass.
            if (nextDpe == DrawPassEnum.CONTINUE) {
                drawComponent(context);
                // Request another pass until one of the adjustment counts reaches the limit
                if ((xOriginAdjustments < maxAdjustments) && (yOriginAdjustments < maxAdjustments) &&
                    (xSizeAdjustments < maxAdjustments) && (ySizeAdjustments < maxAdjustments)) {
                    // CONTINUE is returned, and layoutDone stays true, only while every counter is
                    // below 5. The first counter to reach 5 ends the loop with DONE even if the
                    // box has not settled.
                    super.postDraw(context, tcme, dpe);
                    return nextDpe;
                }
                // Falls through to reset layoutDone, so the next resize waits for a fresh
                // layoutComponent.
                nextDpe = DrawPassEnum.DONE;
            }
        }
                  
        // Layout pass is finished
        layoutDone = false;
        return (super.postDraw(context, tcme, dpe));
    }
    
    /** 
     * Called to initialize the appearance for the current context.
     * @param context The current context being added.
     */
    @Override
    public synchronized void drawComponent(Context context) {
        // Now update scene here
        contentGroup.removeChild(frameNode);
        // Removing and re-adding moves the frame behind any content added since.
        contentGroup.addChild(frameNode);
        
        // update frame geometry if frame is turned ON

        frameNode.setField(null);
        // The field is cleared first so a hidden frame draws nothing.
        if (getShowFrame())
            updateFrameGeometry();
    }
    
    /**
     * Builds the transform that represents the origin attributes of the workbox
     */
    private void updateOriginTransform() {
            // Construct the translation for the origin attributes
            Matrix4x4 translation = Matrix4x4.createTranslation(new PointFloat3((float)getXOrigin().doubleValue(), 
                                                                                (float)getYOrigin().doubleValue(), 
                                                                                (float)getZOrigin().doubleValue()));
             // Translation only, with origins cast to float. Sizes do not scale the content.
             LinearTransform workboxTransform = new LinearTransform(translation);

            transformAttribute.setValue(workboxTransform);
    }
    
    /**
     * Updates the viewport outline geometry.
     */
    private void updateViewportOutline() {
        // Get the viewport bounds
        ViewportBounds bounds = getBounds();
        
        // The outline is 2.0 high and (2.0 * width / height) wide.
        double aspect = bounds.getWidth() / bounds.getHeight();
        float vpHeight = 2.0f;
        float vpWidth = (float)(vpHeight * aspect);
        float zSize = 0.0f;
        
        // Create the points in the viewport units
        float halfSizeX = vpWidth / 2.0f;
        float halfSizeY = vpHeight / 2.0f;
        float halfSizeZ = zSize / 2.0f;
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(4));
        points.setValue(0, new PointFloat3(-halfSizeX, -halfSizeY, -halfSizeZ));
        points.setValue(1, new PointFloat3(halfSizeX, -halfSizeY, -halfSizeZ));
        points.setValue(2, new PointFloat3(halfSizeX, halfSizeY, -halfSizeZ));
        points.setValue(3, new PointFloat3(-halfSizeX, halfSizeY, -halfSizeZ));
        
        // Create the line cell set
        ArrayInt indices = new ArrayInt(new Dimensions(8));
        indices.setValue(0, 0);
        indices.setValue(1, 1);
        indices.setValue(2, 1);
        indices.setValue(3, 2);
        indices.setValue(4, 2);
        indices.setValue(5, 3);
        indices.setValue(6, 3);
        indices.setValue(7, 0);
        
        // Create and set the field
        DataArray pointsData = new DataArray(points);
        UnstructuredMesh mesh = new UnstructuredMesh(pointsData);
        mesh.addCellSet(new LineCellSet(indices));
        FieldBase field = new FieldBase(mesh);
        outlineNode.setField(field);
    }

    /**
     * Updates the extents outline geometry.
     */
    private void updateExtentsOutline() {
        // Create the points in the viewport units
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(8));
        points.setValue(0, new PointFloat3(extentsMin.getValue(0), extentsMin.getValue(1), 0.0f));
        points.setValue(1, new PointFloat3(extentsMax.getValue(0), extentsMin.getValue(1), 0.0f));
        points.setValue(2, new PointFloat3(extentsMax.getValue(0), extentsMax.getValue(1), 0.0f));
        points.setValue(3, new PointFloat3(extentsMin.getValue(0), extentsMax.getValue(1), 0.0f));
        
        // Create the line cell set
        ArrayInt indices = new ArrayInt(new Dimensions(8));
        indices.setValue(0, 0);
        indices.setValue(1, 1);
        indices.setValue(2, 1);
        indices.setValue(3, 2);
        indices.setValue(4, 2);
        indices.setValue(5, 3);
        indices.setValue(6, 3);
        indices.setValue(7, 0);
        
        // Create and set the field
        DataArray pointsData = new DataArray(points);
        UnstructuredMesh mesh = new UnstructuredMesh(pointsData);
        mesh.addCellSet(new LineCellSet(indices));
        FieldBase field = new FieldBase(mesh);
        extentsNode.setField(field);
    }
    
    /**
     * Update workbox frame. The workbox frame is created as a line field,
     * using 8 points and 24 indices to form a 3D frame.    
     */
    private void updateFrameGeometry() {
        float xSizeFloat=xSizeAttribute.getValue().floatValue();
        float ySizeFloat=ySizeAttribute.getValue().floatValue();
        float zSizeFloat=zSizeAttribute.getValue().floatValue();
        
        // first create the points associated with the frame

        ArrayPointFloat3 framePoints = new ArrayPointFloat3(new Dimensions(8));
        // Eight corners of a box centered at the local origin: 0 to 3 at -z/2 and 4 to 7 at +z/2,
        // each counter-clockwise from (-x, -y).
        framePoints.setValue(0, new PointFloat3(-xSizeFloat/2.0f, -ySizeFloat/2.0f, -zSizeFloat/2.0f) );
        framePoints.setValue(1, new PointFloat3( xSizeFloat/2.0f, -ySizeFloat/2.0f, -zSizeFloat/2.0f) );
        framePoints.setValue(2, new PointFloat3( xSizeFloat/2.0f,  ySizeFloat/2.0f, -zSizeFloat/2.0f) );
        framePoints.setValue(3, new PointFloat3(-xSizeFloat/2.0f,  ySizeFloat/2.0f, -zSizeFloat/2.0f) );

        framePoints.setValue(4, new PointFloat3(-xSizeFloat/2.0f, -ySizeFloat/2.0f,  zSizeFloat/2.0f) );
        framePoints.setValue(5, new PointFloat3( xSizeFloat/2.0f, -ySizeFloat/2.0f,  zSizeFloat/2.0f) );
        framePoints.setValue(6, new PointFloat3( xSizeFloat/2.0f,  ySizeFloat/2.0f,  zSizeFloat/2.0f) );
        framePoints.setValue(7, new PointFloat3(-xSizeFloat/2.0f,  ySizeFloat/2.0f,  zSizeFloat/2.0f) );
    
        // Then create the indices (2 points per line) associated with the frame
        ArrayInt frameIndices = new ArrayInt(new Dimensions(24));

        // base
        frameIndices.setValue(0, 0);
        frameIndices.setValue(1, 1);

        frameIndices.setValue(2, 1);
        frameIndices.setValue(3, 2);
        
        frameIndices.setValue(4, 2);
        frameIndices.setValue(5, 3);
        
        frameIndices.setValue(6, 3);
        frameIndices.setValue(7, 0);
        
        // top
        frameIndices.setValue(8,  4);
        frameIndices.setValue(9,  5);
        
        frameIndices.setValue(10, 5);
        frameIndices.setValue(11, 6);
        
        frameIndices.setValue(12, 6);
        frameIndices.setValue(13, 7);
        
        frameIndices.setValue(14, 7);
        frameIndices.setValue(15, 4);
        
        // connectors
        frameIndices.setValue(16, 0);
        // Connector i joins corner i with corner i + 4, giving the 12 edges as 24 index pairs.
        frameIndices.setValue(17, 4);
        
        frameIndices.setValue(18, 1);
        frameIndices.setValue(19, 5);
        
        frameIndices.setValue(20, 2);
        frameIndices.setValue(21, 6);
        
        frameIndices.setValue(22, 3);
        frameIndices.setValue(23, 7);
        
        // Create and set the field
        DataArray pointsData = new DataArray(framePoints);
        UnstructuredMesh frameMesh = new UnstructuredMesh(pointsData);
        
        frameMesh.addCellSet(new LineCellSet(frameIndices));

        FieldBase pointsField = new FieldBase(frameMesh);
        frameNode.setField(pointsField);
    }

    /**
     * Resets an attribute for this Workbox instance. A reset attribute reverts the 
     * backing Attribute back to its default value and clears all set by user flags.
     * 
     * @param p The enumerator specifying which attributes to reset
     */
    public synchronized void resetProperty(WorkboxPropertyEnum p) {
        if (!(p instanceof WorkboxPropertyEnum)) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
        
        // ALL covers X_ORIGIN through VIEWPORT_HORIZONTAL_DIRECTION. A single property covers just
        // its own ordinal.
        int startProperty = (p == WorkboxPropertyEnum.ALL) ? WorkboxPropertyEnum.X_ORIGIN.ordinal() : p.ordinal();
        int endProperty = (p == WorkboxPropertyEnum.ALL) ? WorkboxPropertyEnum.VIEWPORT_HORIZONTAL_DIRECTION.ordinal() : p.ordinal();
        int xOriginOrdinal = WorkboxPropertyEnum.X_ORIGIN.ordinal();
        
        // The order here must match the enum ordinals counted from X_ORIGIN. The null slot stands
        // for the horizontal direction, which is not an attribute.
        IAttribute[] attributeArray = {
            xOriginAttribute, 
            yOriginAttribute,
            zOriginAttribute,
            xSizeAttribute,
            ySizeAttribute,
            zSizeAttribute,
            frameAttribute,
            aspectRatioAttribute,
            null
        };
        
        boolean changed = false;
        for (int i = startProperty; i <= endProperty; ++i) {
            if (attributeArray[i - xOriginOrdinal] != null) {
                // Only resetting a user-set attribute counts as a change. Resetting a calculated
                // or unset value sends no update.
                changed = changed | (attributeArray[i - xOriginOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);        
                attributeArray[i - xOriginOrdinal].resetValue();
            } else if (i == WorkboxPropertyEnum.VIEWPORT_HORIZONTAL_DIRECTION.ordinal()) {
                // The direction reset always counts as a change, even if it already was
                // LEFT_TO_RIGHT.
                changed = true;
                _viewportHorizontalDirection  = ViewportHorizontalDirectionEnum.LEFT_TO_RIGHT;
            }
        }
        
        if (changed) {
            sendUpdateNeeded();
        }
    }

    protected void setAutoLayout(boolean autoLayout) {
        if (this.autoLayout != autoLayout) {
            // Notifies only on a real change. The flag selects the 1.5 or 2.0 default size and
            // whether postDraw resizes.
            this.autoLayout = autoLayout;
            sendUpdateNeeded();
        }
    }
   
    /**
     * Returns horizontal viewport direction
     * 
     * @return horizontal direction
     */
    public ViewportHorizontalDirectionEnum getViewportHorizontalDirection() {
        return(_viewportHorizontalDirection);
    }
    
    /**
     * Sets viewport horizontal direction.
     * 
     * @param vhde the viewport horizontal direction
     */
    public void setViewportHorizontalDirection(ViewportHorizontalDirectionEnum vhde) {
        _viewportHorizontalDirection = vhde;
    }

}
