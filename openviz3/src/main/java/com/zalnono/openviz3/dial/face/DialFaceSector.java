/*
 * Generates the filled pie-slice geometry for one sector of a circular dial face and puts it on a
 * private geometry scene node. The inherited contextUpdate calls updateGeometry only when both
 * start and end angles are set. The owning CircularDialFace pushes in the radius and pivot point
 * before each layout. updateGeometry normalizes the angles, builds an arc segment from the pivot
 * out to that radius, and then, depending on the surface type, adds per-node gradient colors or
 * texture coordinates to the field. Setters signal sendUpdateNeeded, and relayoutDial also flags
 * the circular face so it lays its sectors out again.
 */
package com.zalnono.openviz3.dial.face;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.SurfaceFaceUtil;
import com.zalnono.openviz3.geometry.ColorRepeatEnum;
import com.zalnono.openviz3.geometry.GradientInterpolationEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;

public class DialFaceSector extends DialFace.DialFaceSector implements ISurfaceFaceAttributeSceneNode
{
    /*
     * Private members
     */

    private GeometrySceneNode sceneNode;
    private AttributeEnum surfaceType = new AttributeEnum("surfaceType", SurfaceTypeEnum.SOLID, AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum gradientDirection = new AttributeEnum("gradientDirection", GradientDirectionEnum.VERTICAL, AttributeBehaviorModeEnum.INHERITABLE);
    /**
     * Created with no default value, so getLinearGradientAngle maps a null value to 0.0.
     */
    private AttributeDouble linearGradientAngle = new AttributeDouble("linearGradientAngle", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeColor startColor = new AttributeColor("startColor", Color.blue, AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeColor endColor = new AttributeColor("endColor", Color.cyan, AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum colorRepeat = new AttributeEnum("colorRepeat", ColorRepeatEnum.START_END, AttributeBehaviorModeEnum.INHERITABLE);
    /**
     * Also created with no default; hasTextureAspectRatio requires it to be both locally set and
     * non-null before texture coordinates use it.
     */
    private AttributeDouble textureAspectRatio = new AttributeDouble("textureAspectRatio", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeInt textureRepeat = new AttributeInt("textureRepeat", new Integer(1), AttributeBehaviorModeEnum.INHERITABLE);
    /**
     * The only appearance attribute here created without the INHERITABLE mode.
     */
    private AttributeEnum colorInterpolation = new AttributeEnum("colorInterpolation", GradientInterpolationEnum.RGB);
    
    /**
     * Built at the end of the constructor over this object's attribute list, and returned as is by
     * getSurfaceFaceAttributes.
     */
    private SurfaceFaceAttributes surfaceFaceAttributes;
    
    protected AttributeBoolean _showBorder;

    /*
     * Constructors
     */

    /**
     * Constructor that creates a DialFaceSector with default parameters.
     */
    public DialFaceSector()
    {
        this("DialFaceSector");
    }

    /**
     * The constructor. It allows user to specify a name for the DialFaceSector.
     * 
     * @param name Name of the DialFaceSector.
     */
    public DialFaceSector(String name)
    {
        super(name);
        // Starts with a null field; updateGeometry clears it and installs a freshly built field on
        // every update.
        this.sceneNode = new GeometrySceneNode(null);
        super.addChild(this.sceneNode);
        
        AttributeList attributeList = this.getAttributeList();
        attributeList.addAttribute(this.surfaceType);
        attributeList.addAttribute(this.gradientDirection);
        attributeList.addAttribute(this.linearGradientAngle);
        attributeList.addAttribute(this.startColor);
        attributeList.addAttribute(this.endColor);
        attributeList.addAttribute(this.colorInterpolation);
        attributeList.addAttribute(this.colorRepeat);
        attributeList.addAttribute(this.textureAspectRatio);
        attributeList.addAttribute(this.textureRepeat);
        
        // Defaults to false and is passed straight to generateArcSegmentSurface.
        this._showBorder = new AttributeBoolean("showBorder", new Boolean(false));
        attributeList.addAttribute(this._showBorder);
        // Gives updateGeometry a pivot to work with before the owning face supplies its own
        // through setPivotPoint.
        this._pivotPoint = new PointFloat3();
        // Created last, after every attribute above has been added to the same list it wraps.
        this.surfaceFaceAttributes = new SurfaceFaceAttributes(this.getAttributeList());
    }

    /*
     * Dial Face Sector methods
     */

    private SurfaceTypeEnum getSurfaceType()
    {
        SurfaceTypeEnum surfaceTypeValue = (SurfaceTypeEnum)this.surfaceType.getValue();
        return surfaceTypeValue;
    }

    private GradientDirectionEnum getGradientDirection()
    {
        GradientDirectionEnum gradientDirectionValue = (GradientDirectionEnum)this.gradientDirection.getValue();
        return gradientDirectionValue;
    }

    private double getLinearGradientAngle()
    {
        Number linearGradientAngleValue = this.linearGradientAngle.getValue();
        // An unset angle reads as null and is treated as 0.0 degrees.
        return linearGradientAngleValue == null ? 0.0 : linearGradientAngleValue.doubleValue();
    }

    private Color getStartColor()
    {
        Color startColorValue = this.startColor.getValue();
        return startColorValue;
    }

    private Color getEndColor()
    {
        return this.endColor.getValue();
    }

    private ColorRepeatEnum getColorRepeat()
    {
        ColorRepeatEnum colorRepeatValue = (ColorRepeatEnum)this.colorRepeat.getValue();
        return colorRepeatValue;
    }

    private Double getTextureAspectRatio()
    {
        return this.textureAspectRatio.getValue();
    }

    private int getTextureRepeat()
    {
        return this.textureRepeat.getValue().intValue();
    }

    /*
     * Dial Arc start and end angle methods
     */

    @Override
    public Double getStartAngle()
    {
        return super.getStartAngle();
    }
    
    @Override
    public void setStartAngle(Double startAngle)
    {
        super.setStartAngle(startAngle);
    }

    @Override
    public Double getEndAngle()
    {
        return super.getEndAngle();
    }
    
    @Override
    public void setEndAngle(Double endAngle)
    {
        super.setEndAngle(endAngle);
    }

    /*
     * Gradient and Texture Methods
     */

    /**
     * Indicates the current gradient interpolation method being used on the DialFaceSector.
     * Defaults to RGB.
     * 
     * @return The gradient interpolation method being used on the DialFaceSector.
     */
    public GradientInterpolationEnum getColorInterpolation()
    {
        GradientInterpolationEnum colorInterpolationValue = (GradientInterpolationEnum)this.colorInterpolation.getValue();
        return colorInterpolationValue;
    }

    /**
     * Sets the gradient interpolation method to use on the DialFaceSector.
     * Defaults to RGB.
     * 
     * @param interpolation The new gradient interpolation method to use on the DialFaceSector.
     */
    public void setColorInterpolation(GradientInterpolationEnum interpolation)
    {
        // An unchanged value returns early so no redundant geometry update is requested.
        if (this.getColorInterpolation() == interpolation)
        {
            return;
        }

        this.colorInterpolation.setValue(interpolation);
        this.sendUpdateNeeded();
    }

    /*
     * Attibute methods 
     */
             
    public boolean getShowBorder()
    {
        return this._showBorder.getValue().booleanValue();
    }
    
    public void setShowBorder(boolean showBorder)
    {
        // The early return needs both an equal value and a SET_BY_USER source mode; an equal value
        // coming from any other source mode still goes through setValue and triggers an update.
        if ((this.getShowBorder() == showBorder) && (this._showBorder.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
        {
            return;
        }
        this._showBorder.setValue(new Boolean(showBorder));
        this.sendUpdateNeeded();
    }
    
    private boolean hasTextureAspectRatio()
    {
        // True only when the attribute was set locally and holds a value; otherwise the texture
        // generator receives null for the aspect ratio.
        return (this.textureAspectRatio.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && this.textureAspectRatio.getValue() != null);
    }
    
    /*
     * Overrides
     */
    @Override
    protected void relayoutDial()
    {
        // Send an update to ourselves and our parent (should be a CircularDialFace).
        super.sendUpdateNeeded();
        // The sector's own update is requested first; the parent face is notified only when a
        // manipulator is attached and its face is a CircularDialFace, whose updateGeometry lays
        // out all sectors and pushes radius and pivot into each.
        if (this._dialManipulator == null)
        {
            return;
        }
        if (!(this._dialManipulator.getDialFace() instanceof CircularDialFace))
        {
            return;
        }
        
        ((CircularDialFace)this._dialManipulator.getDialFace()).sendUpdateNeeded();
    }

    /*
     * Implementation of abstracts
     */

    @Override
    public void updateGeometry(Context context)
    {
        // Detaching the old field first means the scene node never holds a half-built field while
        // the new one is generated.
        this.sceneNode.setField(null);

        // Both angles are non-null here, because the inherited contextUpdate returns before
        // calling updateGeometry when either is null.
        double axisStartAngle = normalizeAngle(this._startAngle.getValue().doubleValue());
        double axisEndAngle = normalizeAngle(this._endAngle.getValue().doubleValue());

        // If the position of start and end angles is inverted, adjust the end angle so the arc appears
        // going in the Min to Max direction
        if (axisStartAngle >= axisEndAngle)
        {
            // Makes the arc always run from start toward increasing angles: a normalized start of
            // 300 and end of 30 becomes 300 to 390, crossing zero. Equal angles become a full
            // 360-degree sweep.
            axisEndAngle += 360;
        }
        
        ArrayPointFloat3 apf = new ArrayPointFloat3(new Dimensions(0));
        UnstructuredField field = new UnstructuredField(apf);
       
        // Only a gradient with non-RGB interpolation gets a finer tessellation, twice
        // getRenderQuality(), so a render quality of 3 gives 6. Solid, texture, RGB gradients and
        // any other surface type stay at 1.
        int quality = 1;
        if (this.getSurfaceType() == SurfaceTypeEnum.SOLID)
        {
            quality = 1;
        }
        else if (this.getSurfaceType() == SurfaceTypeEnum.GRADIENT)
        {
            if (this.getColorInterpolation() == GradientInterpolationEnum.RGB)
            {
                quality = 1;
            }
            else
            {
                quality = this.getRenderQuality() * 2;
            }
        }
        else if (this.getSurfaceType() == SurfaceTypeEnum.TEXTURE)
        {
            quality = 1;
        }
        // An inner radius of 0 makes the slice solid from the pivot out to the face radius instead
        // of a ring.
        generateArcSegmentSurface(field, apf, this._pivotPoint, 0, this._dialFaceRadius, axisStartAngle, axisEndAngle, quality, this.getShowBorder());

        this.sceneNode.setField(field);
        
        if (this.getSurfaceType() == SurfaceTypeEnum.GRADIENT)
        {
            // Must come after generateArcSegmentSurface, since the colors are computed from the
            // vertex positions it just wrote into apf. The gradient is centred on the pivot's x
            // and y at z 0.0 and spans the face radius.
            DataArray array = new DataArray(apf);
            ArrayColor color = SurfaceFaceUtil.generateGradientColors(AxisOrderEnum.XYZ,
                                                                         array,
                                                                         this.getStartColor(),
                                                                         this.getEndColor(),
                                                                         this.getColorInterpolation(),
                                                                         this.getColorRepeat(),
                                                                         this.getGradientDirection(),
                                                                         this.getLinearGradientAngle(),
                                                                         this._pivotPoint.getX(),
                                                                         this._pivotPoint.getY(),
                                                                         0.0,
                                                                         this._dialFaceRadius);
            // The color array is tagged COLOR and added to the field as per-node data, one color
            // per generated vertex.
            DataArray array1 = new DataArray(color);
            array1.setTag(DataTagEnum.COLOR);
            field.addNodeData(array1);
        }
        else if (this.getSurfaceType() == SurfaceTypeEnum.TEXTURE)
        {
            // Passes null when no aspect ratio was set, leaving the choice to the coordinate
            // generator.
            Double aspectRatio = (this.hasTextureAspectRatio() ? this.getTextureAspectRatio() : null);
            ArrayPointFloat2 apf1;
            // Unlike the geometry, the UV generation receives the raw, un-normalized start and end
            // angles, together with the pivot, radius and repeat count.
            apf1 = SurfaceFaceUtil.generateSectorUVCoordinates(apf, 
                                                                                      this.getTextureRepeat(),
                                                                                      aspectRatio,
                                                                                      this._pivotPoint.getX(),
                                                                                      this._pivotPoint.getY(),
                                                                                      this._dialFaceRadius,
                                                                                      this._startAngle.getValue().doubleValue(),
                                                                                      this._endAngle.getValue().doubleValue());
            DataArray array = new DataArray(apf1);
            // Tagged TEXTURE_INDEX so the field carries the UV coordinates as per-node data
            // alongside the positions.
            array.setTag(DataTagEnum.TEXTURE_INDEX);
            field.addNodeData(array);
        }
    }

    /*
     * Implementation of ISurfaceFaceAttributeSceneNode methods
     */
    
    @Override
    public ISurfaceFaceAttributes getSurfaceFaceAttributes()
    {
        // Returns the single wrapper built in the constructor, so changes made through it act on
        // this sector's own attribute list.
        return this.surfaceFaceAttributes;
    }
}
