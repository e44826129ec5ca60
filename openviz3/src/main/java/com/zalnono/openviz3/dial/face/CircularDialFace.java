package com.zalnono.openviz3.dial.face;

import com.zalnono.openviz3.dial.DialBevelStyleEnum;
import com.zalnono.openviz3.dial.DialManipulator;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * Circular dial face that owns one border child and a sector collection. Each face setter writes
 * its attribute and relays out the dial only when the value actually changes. Axis attributes and
 * sector attributes are kept apart, so changing one set never moves the other.
 */
public class CircularDialFace extends DialFace
{
    private DialBorder border;
    private DialFaceSectorCollection sectors;
    
    private AttributeDouble radius;
    private AttributeDouble sectorStartAngle;
    private AttributeDouble sectorEndAngle;
    private AttributePointFloat3 pivotPoint;
    private AttributeDouble axisStartAngle;
    private AttributeDouble axisEndAngle;
    private AttributeDouble axisInnerRadius;
    private AttributeDouble axisOuterRadius;

    /*
     * Constructor(s)
     */

    /**
     * Constructor that creates a CircularDialFace with default parameters.
     */
    public CircularDialFace()
    {
        this("CircularDialFace");
    }

    /**
     * Constructor that allows user to specify a name for the CircularDialFace.
     * 
     * @param name Name of the CircularDialFace.
     */
    public CircularDialFace(String name)
    {
        super(name);

        AttributeList attributeList = this.getAttributeList();

        // Radius
        this.radius = new AttributeDouble("dialRadius", new Double(1.0)); // Renderable units.
        // Also read by getCoordinateExtents, by each sector on every geometry update, and by the
        // border, which grows it for SHALLOW and DEEP widths.
        attributeList.addAttribute(this.radius);

        // Pivot point
        this.pivotPoint = new AttributePointFloat3("", new PointFloat3());
        attributeList.addAttribute(this.pivotPoint);

        // Axis(Arc) start angle.
        this.axisStartAngle = new AttributeDouble("dialAxisStartAngle", new Double(20));
        attributeList.addAttribute(this.axisStartAngle);

        // Axis(Arc) end angle.
        this.axisEndAngle = new AttributeDouble("dialAxisEndAngle", new Double(340));
        attributeList.addAttribute(this.axisEndAngle);

        // Axis(Arc) inner radius.
        this.axisInnerRadius = new AttributeDouble("dialAxisInnerRadius", new Double(0.8));
        attributeList.addAttribute(this.axisInnerRadius);

        // Axis(Arc) outer radius.
        this.axisOuterRadius = new AttributeDouble("dialAxisOuterRadius", new Double(0.95));
        attributeList.addAttribute(this.axisOuterRadius);

        // Sector start angle.
        this.sectorStartAngle = new AttributeDouble("dialSectorStartAngle", new Double(0));
        attributeList.addAttribute(this.sectorStartAngle);

        // Sector end angle.
        this.sectorEndAngle = new AttributeDouble("dialSectorEndAngle", new Double(360));
        attributeList.addAttribute(this.sectorEndAngle);

        // The border is a scene child of the face, so it renders with it. Sectors are not added
        // here; they are managed through the collection.
        this.border = new CircularDialFace.DialBorder(this);
        this.addChild(this.border);

        // The collection is given this face as its owning component.
        this.sectors = new DialFaceSectorCollection(this);
    }

    /*
     * Public methods
     */

    /**
     * Indicates the current ICircularDialBorder for this object.
     * 
     * @return The IDialBorder.
     */
    public ICircularDialBorder getDialBorder()
    {
        return this.border;
    }

    /**
     * Indicates the current IDialFaceSectorCollection for this object.
     * 
     * @return The IDialFaceSectorCollection.
     */
    public IDialFaceSectorCollection getDialSectors()
    {
        return this.sectors;
    }

    /**
     * Indicates the current radius of the CircularDialFace.
     * 
     * @return The radius in real-world units.
     */
    public double getDialRadius()
    {
        return this.radius.getValue().doubleValue();
    }

    /**
     * Sets the current radius of the CircularDialFace to the specified real-world value.
     * This radius forms the backdrop of the dial face.
     * Defaults to 1.0.
     * 
     * @param newRadius The CircularDialFace's new radius to set.
     */
    public void setDialRadius(double newRadius)
    {
        // Doubles are compared exactly, so any nonzero difference triggers a relayout. Setting the
        // same value again does nothing.
        if (this.getDialRadius() == newRadius)
        {
            return;
        }

        this.radius.setValue(new Double(newRadius));
        this.relayoutDial();
    }

    /**
     * Indicates the pivot point of the CircularDialFace.
     * 
     * @return Vector representing the CircularDialFace's pivot point.
     */
    public PointFloat3 getDialPivotPoint()
    {
        return this.pivotPoint.getValue();
    }

    /**
     * Sets the pivot point of the CircularDialFace.
     * 
     * @param newPivotPoint Vector representing the dial's new pivot point to set, in real-world units. 
     */
    public void setDialPivotPoint(PointFloat3 newPivotPoint)
    {
        // This compares references, not coordinates. A different PointFloat3 with equal
        // coordinates still relays out; only the very same object returns early.
        if (this.getDialPivotPoint() == newPivotPoint)
        {
            return;
        }
        // Stores a new PointFloat3 built from the argument, not the caller's object itself.
        this.pivotPoint.setValue(new PointFloat3(newPivotPoint));
        this.relayoutDial();
    }

    /**
     * Indicates the starting angle of the CircularDialFace, in degrees.
     * This does NOT affect any sectors that may exist.
     * Defaults to 20.
     * 
     * @return Starting angle of the CircularDialFace, in degrees.
     */
    public double getDialAxisStartAngle()
    {
        return this.axisStartAngle.getValue().doubleValue();
    }

    /**
     * Sets the starting angle of the CircularDialFace.
     * This does NOT affect any sectors that may exist.
     * Defaults to 20.
     * 
     * @param startAngle New starting angle to set, in degrees.
     */
    public void setDialAxisStartAngle(double startAngle)
    {
        // Only the axis arc uses this angle. Sectors are laid out from the separate sector start
        // and end angles.
        if (this.getDialAxisStartAngle() == startAngle)
        {
            return;
        }
        this.axisStartAngle.setValue(new Double(startAngle));
        this.relayoutDial();
    }

    /**
     * Indicates the ending angle of the CircularDialFace, in degrees.
     * This does NOT affect any sectors that may exist.
     * Defaults to 340.
     * 
     * @return Ending angle of the CircularDialFace, in degrees.
     */
    public double getDialAxisEndAngle()
    {
        return this.axisEndAngle.getValue().doubleValue();
    }

    /**
     * Sets the ending angle of the CircularDialFace.
     * This does NOT affect any sectors that may exist.
     * Defaults to 340.
     * 
     * @param endAngle New ending angle to set, in degrees.
     */
    public void setDialAxisEndAngle(double endAngle)
    {
        if (this.getDialAxisEndAngle() == endAngle)
        {
            return;
        }
        this.axisEndAngle.setValue(new Double(endAngle));
        this.relayoutDial();
    }

    /**
     * Indicates the current radius of the inner surface of the dial's CircularDialFace, in real-world units.
     * This does NOT affect any sectors that may exist.
     * Defaults to 0.8.
     * 
     * @return Inner surface radius, in real-world units.
     */
    public double getDialAxisInnerRadius()
    {
        return this.axisInnerRadius.getValue().doubleValue();
    }

    /**
     * Sets the current radius of the inner surface of the dial's CircularDialFace, in real-world units.
     * This does NOT affect any sectors that may exist.
     * Defaults to 0.8.
     * 
     * @param innerRadius Inner surface radius to set, in real-world units.
     */
    public void setDialAxisInnerRadius(double innerRadius)
    {
        if (this.getDialAxisInnerRadius() == innerRadius)
        {
            return;
        }

        this.axisInnerRadius.setValue(new Double(innerRadius));
        this.relayoutDial();
    }

    /**
     * Indicates the current radius of the outer surface of the dial's CircularDialFace, in real-world units.
     * This does NOT affect any sectors that may exist.
     * Defaults to 0.95.
     * 
     * @return Outer surface radius, in real-world units.
     */
    public double getDialAxisOuterRadius()
    {
        return this.axisOuterRadius.getValue().doubleValue();
    }

    /**
     * Sets the current radius of the outer surface of the dial's CircularDialFace, in real-world units.
     * This does NOT affect any sectors that may exist.
     * Defaults to 0.95.
     * 
     * @param outerRadius Outer surface radius to set, in real-world units.
     */
    public void setDialAxisOuterRadius(double outerRadius)
    {
        if (this.getDialAxisOuterRadius() == outerRadius)
        {
            return;
        }
        this.axisOuterRadius.setValue(new Double(outerRadius));
        this.relayoutDial();
    }

    /**
     * Indicates the current starting angle of the dial's sectors, in degrees.
     * This does NOT affect the CircularDialFace.
     * Defaults to 0.
     * 
     * @return Current start angle of the dial's sectors, in degrees.
     */
    public double getDialSectorStartAngle()
    {
        return this.sectorStartAngle.getValue().doubleValue();
    }

    /**
     * Sets the starting angle of the dial's sectors, in degrees.
     * This does NOT affect the CircularDialFace.
     * Defaults to 0.
     * 
     * @param startAngle New start angle to set, in degrees.
     */
    public void setDialSectorStartAngle(double startAngle)
    {
        // Sector angles bound the range updateGeometry lays the sectors across. The axis arc is
        // unaffected.
        if (this.getDialSectorStartAngle() == startAngle)
        {
            return;
        }
        this.sectorStartAngle.setValue(new Double(startAngle));
        this.relayoutDial();
    }

    /**
     * Indicates the current ending angle of the dial's sectors, in degrees.
     * This does NOT affect the CircularDialFace.
     * Defaults to 360.
     * 
     * @return Current end angle of the dial's sectors, in degrees.
     */
    public double getDialSectorEndAngle()
    {
        return this.sectorEndAngle.getValue().doubleValue();
    }

    /**
     * Sets the ending angle of the dial's sectors, in degrees.
     * This does NOT affect the CircularDialFace.
     * Defaults to 360.
     * 
     * @param endAngle New end angle to set, in degrees.
     */
    public void setDialSectorEndAngle(double endAngle)
    {
        if (this.getDialSectorEndAngle() == endAngle)
        {
            return;
        }
        this.sectorEndAngle.setValue(new Double(endAngle));
        this.relayoutDial();
    }

    /*
     *  Implementation of abstracts.
     */

    @Override
    public ArrayPointFloat3 getCoordinateExtents()
    {
        // Overall dial extents is a cylinder.  Calculate the coordinate bounds.
        // Add the radius to the 2D pivot point coordinates to determine x,y min,max coordinates.
        // Use the border height for the min,max z coordinates.
        
        PointFloat3 pivotPoint = this.getPivotPoint();
        // Worked example: pivot (0,0,0), radius 1.0 and border height 0.1 give corners
        // (-1,-1,-0.1) and (1,1,0.1). Z therefore spans twice the border height.
        float radius = (float)this.getDialRadius();
        float height = (float)this.getDialBorder().getHeight();
        
        ArrayPointFloat3 extents = new ArrayPointFloat3(new Dimensions(2));

        PointFloat3 lowerCorner = new PointFloat3(-radius, -radius, -height);
        lowerCorner.add(pivotPoint);
        
        PointFloat3 upperCorner = new PointFloat3(radius, radius, height);
        upperCorner.add(pivotPoint);
        
        extents.setValue(0, lowerCorner);
        extents.setValue(1, upperCorner);
       
        return extents;
    }
    
    /**
     * These overrides feed the axis attributes to the base layout. None of them reads the sector
     * start or end angle.
     */
    @Override
    protected double getPerferedInnerRadius()
    {
        return this.getDialAxisInnerRadius();
    }

    @Override
    protected double getPerferedOuterRadius()
    {
        return this.getDialAxisOuterRadius();
    }

    @Override
    protected PointFloat3 getPivotPoint()
    {
        return this.getDialPivotPoint();
    }

    @Override
    protected double getPreferedMaximumAngle()
    {
        return this.getDialAxisEndAngle();
    }

    @Override
    protected double getPreferedMinimumAngle()
    {
        return this.getDialAxisStartAngle();
    }

    @Override
    public void updateGeometry(Context context)
    {
        // Sectors must be laid out before the border is marked dirty, because the border reads
        // sector 0's angles when it rebuilds.
        layoutDialArcs(this.getDialSectorStartAngle(), this.getDialSectorEndAngle(), this.sectors);
        
        // Radius and pivot reach sectors only here. A sector's face radius stays at the Java
        // default of 0 until the first update after it is added.
        for (DialFace.DialFaceSector sector : this.sectors)
        {
            sector.setDialRadius(this.getDialRadius());
            sector.setPivotPoint(this.getPivotPoint());
        }
        // The border's shape depends on the sector count and angles, so it is rebuilt whenever the
        // face is.
        this.border.markDirty();
    }

    /*
     * Private classes
     */

    /**
     * A CircularDialFace's border.
     */
    private static class DialBorder extends DialManipulator.DialComponent implements ICircularDialBorder
    {
        private AttributeEnum width;
        private AttributeDouble height;
        private AttributeEnum bevelStyle;
        private AttributeDouble bevelRadius;

        private GeometrySceneNode sceneNode;
        private CircularDialFace owner;
        
        protected AttributeBoolean _showBorder;

        /**
         * The constructor. 
         * 
         * @param owner CircularDialFace that owns this border object.
         */
        public DialBorder(CircularDialFace owner)
        {
            super("CircularDialBorder");
            AttributeList attributeList = this.getAttributeList();

            // Width
            this.width = new AttributeEnum("borderWidth", DialFaceBorderWidthEnum.LINE);
            attributeList.addAttribute(this.width);

            // Height
            this.height = new AttributeDouble("borderHeight", new Double(0.1)); // Renderable units.
            attributeList.addAttribute(this.height);

            // Bevel Style
            this.bevelStyle = new AttributeEnum("bevelStyle", DialBevelStyleEnum.ROUND);
            attributeList.addAttribute(this.bevelStyle);

            // Bevel Radius
            this.bevelRadius = new AttributeDouble("bevelRadius", new Double(0.025)); // Renderable units.
            attributeList.addAttribute(this.bevelRadius);
            
            // The border is hidden by default.
            this._showBorder = new AttributeBoolean("showBorder", new Boolean(false));
            attributeList.addAttribute(this._showBorder);

            // Created with no field; contextUpdate supplies the geometry.
            this.sceneNode = new GeometrySceneNode(null);
            super.addChild(this.sceneNode);

            this.owner = owner;
        }

        /*
         * Implementation of IDialBorder methods
         */

        @Override
        public DialFaceBorderWidthEnum getWidth()
        {
            return (DialFaceBorderWidthEnum)this.width.getValue();
        }

        @Override
        public void setWidth(DialFaceBorderWidthEnum borderWidth)
        {
            if (this.getWidth() == borderWidth)
            {
                return;
            }

            this.width.setValue(borderWidth);
            this.sendUpdateNeeded();
        }

        @Override
        public double getHeight()
        {
            return this.height.getValue().doubleValue();
        }

        @Override
        public void setHeight(double newHeight)
        {
            if (this.getHeight() == newHeight)
            {
                return;
            }

            this.height.setValue(new Double(newHeight));
            this.sendUpdateNeeded();
        }

        @Override
        public DialBevelStyleEnum getBevelStyle()
        {
            return (DialBevelStyleEnum)this.bevelStyle.getValue();
        }

        @Override
        public void setBevelStyle(DialBevelStyleEnum newBevelStyle)
        {
            if (this.getBevelStyle() == newBevelStyle)
            {
                return;
            }

            this.bevelStyle.setValue(newBevelStyle);
            this.sendUpdateNeeded();
        }

        @Override
        public double getBevelRadius()
        {
            return this.bevelRadius.getValue().doubleValue();
        }

        @Override
        public void setBevelRadius(double newBevelRadius)
        {
            if (this.getBevelRadius() == newBevelRadius)
            {
                return;
            }

            this.bevelRadius.setValue(new Double(newBevelRadius));
            this.sendUpdateNeeded();
        }

        @Override
        public boolean getShowBorder()
        {
            return this._showBorder.getValue().booleanValue();
        }
        
        @Override
        public void setShowBorder(boolean showBorder)
        {
            // An equal value returns early only when the attribute is already SET_BY_USER.
            // Otherwise it is still written, so an explicit call with the current value is not
            // skipped.
            if ((this.getShowBorder() == showBorder) && (this._showBorder.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            {
                return;
            }
            this._showBorder.setValue(new Boolean(showBorder));
            this.sendUpdateNeeded();
        }

        /*
         * Geometry generation
         */

        @Override
        public synchronized void contextUpdate(Context context)
        {
            // The old field is cleared first, so the node shows nothing while the new field is
            // built.
            this.sceneNode.setField(null);
            ArrayPointFloat3 apf = new ArrayPointFloat3(new Dimensions(0));
            UnstructuredField field = new UnstructuredField(apf);
            
            double startAngle, endAngle;
            IDialFaceSectorCollection dialSectors = this.owner.getDialSectors(); 
            // The border follows a sector arc only when there is exactly one sector and both its
            // angles are non-null. Zero sectors, several sectors, or a missing angle all give the
            // full circle.
            if ((dialSectors.getNumOfSectors() == 1) && (_getStartAngle(dialSectors.getSector(0)) != null) && (_getEndAngle(dialSectors.getSector(0)) != null))
            {
                DialManipulator.DialArc sector = dialSectors.getSector(0);
                startAngle = _getStartAngle(sector);
                endAngle = _getEndAngle(sector);
            }
            else
            {
                // Without a single sector with both angles set, the border spans the full circle.
                startAngle = 0;
                endAngle = 360;
            } 
            
            // LINE draws a vertical wall exactly at the dial radius, with no bevel.
            if (this.getWidth() == DialFaceBorderWidthEnum.LINE)
            {
                generateVerticalRadiusSurface(field, apf, this.owner.getDialPivotPoint(), this.owner.getDialRadius(), this.getHeight(), startAngle, endAngle, this.getShowBorder());
            }
            else
            {
                // Worked example: a dial radius of 2.0 gives a border radius of 2.1 for SHALLOW
                // and 2.2 for DEEP. The segment spans from the dial radius out to the border
                // radius.
                double dialRadius = this.owner.getDialRadius();
               
                double borderRadius = 0;
                if (this.getWidth() == DialFaceBorderWidthEnum.SHALLOW)
                {
                    borderRadius = dialRadius * 1.05; // Border radius is 5% greater than dial radius for shallow
                }
                else if (this.getWidth() == DialFaceBorderWidthEnum.DEEP)
                {
                    borderRadius = dialRadius * 1.1; // Border radius is 10% greater than dial radius for deep
                }

                generateArcSegment3DSurface(field, apf, 
                                            this.owner.getDialPivotPoint(), dialRadius, borderRadius, 
                                            startAngle, endAngle, 
                                            this.getHeight(), 
                                            true, true, 
                                            this.getBevelRadius(), this.getBevelStyle(), 
                                            this.getShowBorder());
            }

            // The field is attached only after all geometry has been generated into it.
            this.sceneNode.setField(field);
        }
    }

    /**
     * Interface for meta-data pertaining to a CircularDialFace's border.
     */
    public interface ICircularDialBorder extends IDialBorder
    {
        /**
         * Part of the border contract beyond IDialBorder. DialBorder declares no body for it here.
         */
        int getRenderQuality();
        void setRenderQuality(int renderQuality);
        
        boolean getShowBorder();
        void setShowBorder(boolean showBorder);
    }
}
