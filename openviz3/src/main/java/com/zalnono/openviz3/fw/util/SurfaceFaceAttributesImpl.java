/*
 * Groups ten surface-face attributes (surface type, gradient settings, colors, texture settings)
 * for one scene component and gives typed read access to their current values. The constructor
 * creates each attribute with a link to the owning component, registers it on the caller's
 * attribute list and then wraps that list in a SurfaceFaceAttributes object. Every attribute is
 * one of the nested wrapper subclasses, so any setValue on it also calls markDirty on the
 * component.
 */
package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.IUpdateComponent;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.geometry.ColorRepeatEnum;

import java.awt.Color;

public class SurfaceFaceAttributesImpl
{
    private SFAttributeEnum _surfaceType;
    private SFAttributeEnum _gradientDirection;
    private SFAttributeColor _startColor;
    private SFAttributeColor _endColor;
    private SFAttributeDouble _linearGradientAngle;
    private SFAttributeEnum _colorRepeat;
    private SFAttributeDouble _textureAspectRatio;
    private SFAttributeInt _textureRepeat;
    private SFAttributeColor _surfaceColor;
    private SFAttributeBoolean _applyGradientToLines;
    private SurfaceFaceAttributes _surfaceFaceAttributes;

    /**
     * The attribute list and component are shared with the owner: the attributes are added to the
     * caller's own list, and the component is kept by each attribute to be marked dirty on later
     * changes.
     */
    public SurfaceFaceAttributesImpl( AttributeList attributeList, IUpdateComponent component )
    {
        // Five attributes get explicit defaults: SOLID surface type, VERTICAL gradient direction,
        // blue start color, cyan end color and START_END color repeat; all ten are INHERITABLE.
        _surfaceType = new SFAttributeEnum( component, "surfaceType", com.zalnono.openviz3.fw.base.SurfaceTypeEnum.SOLID, AttributeBehaviorModeEnum.INHERITABLE );
        _gradientDirection = new SFAttributeEnum( component, "gradientDirection", com.zalnono.openviz3.fw.base.GradientDirectionEnum.VERTICAL, AttributeBehaviorModeEnum.INHERITABLE );
        _startColor = new SFAttributeColor( component, "startColor", Color.blue, AttributeBehaviorModeEnum.INHERITABLE );
        _endColor = new SFAttributeColor( component, "endColor", Color.cyan, AttributeBehaviorModeEnum.INHERITABLE );
        _colorRepeat = new SFAttributeEnum( component, "colorRepeat", com.zalnono.openviz3.geometry.ColorRepeatEnum.START_END, AttributeBehaviorModeEnum.INHERITABLE );
        // The texture aspect ratio, surface color, apply-gradient-to-lines flag and linear
        // gradient angle are created without a value, so their getValue can return null until one
        // is set.
        _textureAspectRatio = new SFAttributeDouble( component, "textureAspectRatio", AttributeBehaviorModeEnum.INHERITABLE );
        _textureRepeat = new SFAttributeInt( component, "textureRepeat", new Integer( 1 ), AttributeBehaviorModeEnum.INHERITABLE );
        _surfaceColor = new SFAttributeColor( component, "surfaceColor", AttributeBehaviorModeEnum.INHERITABLE );
        _applyGradientToLines = new SFAttributeBoolean( component, "applyGradientToLines", AttributeBehaviorModeEnum.INHERITABLE );
        _linearGradientAngle = new SFAttributeDouble( component, "linearGradientAngle", AttributeBehaviorModeEnum.INHERITABLE );

        // Registration happens before SurfaceFaceAttributes is built below, so the list already
        // holds all ten attributes when it is handed over.
        attributeList.addAttribute( _surfaceType );
        attributeList.addAttribute( _gradientDirection );
        attributeList.addAttribute( _startColor );
        attributeList.addAttribute( _endColor );
        attributeList.addAttribute( _colorRepeat );
        attributeList.addAttribute( _textureAspectRatio );
        attributeList.addAttribute( _textureRepeat );
        attributeList.addAttribute( _surfaceColor );
        attributeList.addAttribute( _applyGradientToLines );
        attributeList.addAttribute( _linearGradientAngle );

        _surfaceFaceAttributes = new SurfaceFaceAttributes( attributeList );
    }

    public ISurfaceFaceAttributes getSurfaceFaceAttributes()
    {
        return _surfaceFaceAttributes;
    }

    public SurfaceTypeEnum getSurfaceType()
    {
        // The cast holds only while the attribute holds a SurfaceTypeEnum value; any other enum
        // stored through setValue makes this getter throw ClassCastException. The same applies to
        // the other enum getters.
        return (SurfaceTypeEnum)_surfaceType.getValue();
    }

    public GradientDirectionEnum getGradientDirection()
    {
        return (GradientDirectionEnum)_gradientDirection.getValue();
    }

    public double getLinearGradientAngle()
    {
        Double linearGradientAngle = _linearGradientAngle.getValue();
        // An unset angle reads as 0.0 instead of null.
        return ( linearGradientAngle == null ) ? 0.0 : linearGradientAngle.doubleValue();
    }

    public Color getStartColor()
    {
        return _startColor.getValue();
    }

    public Color getEndColor()
    {
        return _endColor.getValue();
    }

    public ColorRepeatEnum getColorRepeat()
    {
        return (ColorRepeatEnum)_colorRepeat.getValue();
    }

    public Double getTextureAspectRatio()
    {
        return _textureAspectRatio.getValue();
    }

    public int getTextureRepeat()
    {
        // Unboxes the stored Integer; with the default of 1 this returns 1 until another value is
        // set, and a null value would throw NullPointerException.
        return _textureRepeat.getValue().intValue();
    }

    public boolean isTextureAspectRatioSet()
    {
        // Counts as set only when the local source mode is not UNSET and a value is present;
        // either condition alone returns false.
        if ( ( _textureAspectRatio.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
            || ( _textureAspectRatio.getValue() == null ) )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean isApplyGradientToLinesSet()
    {
        if ( ( _applyGradientToLines.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
            || ( _applyGradientToLines.getValue() == null ) )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean getApplyGradientToLines()
    {
        // Unboxes without a null check, so callers should first confirm isApplyGradientToLinesSet,
        // since this attribute has no default value.
        return _applyGradientToLines.getValue().booleanValue();
    }

    /**
     * Each nested wrapper keeps the owning component and overrides setValue, so writes through the
     * attribute list also mark that component dirty.
     */
    private static class SFAttributeInt extends AttributeInt
    {
        private IUpdateComponent _component;

        public SFAttributeInt( IUpdateComponent component, String pName, Integer pValue, AttributeBehaviorModeEnum pBehaviorMode )
        {
            super( pName, pValue, pBehaviorMode, false );
            _component = component;
        }

        public SFAttributeInt( IUpdateComponent component, String pName, AttributeBehaviorModeEnum pBehaviorMode )
        {
            super( pName, pBehaviorMode, false );
            _component = component;
        }

        @Override
        public void setValue( Integer pValue ) 
        { 
            // The value is stored before markDirty, so whatever reacts to the dirty flag sees the
            // new value.
            super.setValue( pValue );
            _component.markDirty();
        }
    }

    private static class SFAttributeDouble extends AttributeDouble
    {
        private IUpdateComponent _component;

        public SFAttributeDouble( IUpdateComponent component, String pName, Double pValue, AttributeBehaviorModeEnum pBehaviorMode )
        {
            super( pName, pValue, pBehaviorMode, false );
            _component = component;
        }

        public SFAttributeDouble( IUpdateComponent component, String pName, AttributeBehaviorModeEnum pBehaviorMode )
        {
            super( pName, pBehaviorMode, false );
            _component = component;
        }

        @Override
        public void setValue( Double pValue ) 
        { 
            super.setValue( pValue );
            _component.markDirty();
        }
    }

    private static class SFAttributeColor extends AttributeColor
    {
        private IUpdateComponent _component;

        public SFAttributeColor( IUpdateComponent component, String pName, Color pValue, AttributeBehaviorModeEnum pBehaviorMode )
        {
            super( pName, pValue, pBehaviorMode, false );
            _component = component;
        }

        public SFAttributeColor( IUpdateComponent component, String pName, AttributeBehaviorModeEnum pBehaviorMode )
        {
            super( pName, pBehaviorMode, false );
            _component = component;
        }

        @Override
        public void setValue( Color pValue ) 
        { 
            super.setValue( pValue );
            _component.markDirty();
        }
    }

    private static class SFAttributeEnum extends AttributeEnum
    {
        private IUpdateComponent _component;

        public SFAttributeEnum( IUpdateComponent component, String pName, Enum<?> pValue, AttributeBehaviorModeEnum pBehaviorMode )
        {
            super( pName, pValue, pBehaviorMode, false );
            _component = component;
        }

        @Override
        public void setValue( Enum<?> pValue ) 
        { 
            super.setValue( pValue );
            _component.markDirty();
        }
    }

    private static class SFAttributeBoolean extends AttributeBoolean
    {
        private IUpdateComponent _component;

        public SFAttributeBoolean( IUpdateComponent component, String pName, AttributeBehaviorModeEnum pBehaviorMode )
        {
            super( pName, pBehaviorMode, false );
            _component = component;
        }

        @Override
        public void setValue( Boolean pValue ) 
        { 
            super.setValue( pValue );
            _component.markDirty();
        }
    }
}
