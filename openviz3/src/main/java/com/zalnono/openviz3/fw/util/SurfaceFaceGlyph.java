/*
 * Abstract scene node whose surface face attributes live in a SurfaceFaceAttributesImpl built on
 * its own attribute list, with the node itself as the component marked dirty on changes.
 * Subclasses call buildSurfaceStyle with their field to add per-node data for the chosen surface
 * type: gradient colors or texture coordinates.
 */
package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.geometry.ColorRepeatEnum;
import com.zalnono.openviz3.geometry.GradientInterpolationEnum;

import java.awt.Color;

public abstract class SurfaceFaceGlyph extends ComponentSceneNode implements ISurfaceFaceAttributeSceneNode
{
    protected SurfaceFaceAttributesImpl _surfaceFaceAttributesImpl;

    public SurfaceFaceGlyph( String name )
    {
        super( name );
        // Passing this makes every attribute set through the list mark this node dirty.
        _surfaceFaceAttributesImpl = new SurfaceFaceAttributesImpl( getAttributeList(), this );
    }

    @Override
    public ISurfaceFaceAttributes getSurfaceFaceAttributes()
    {
        return _surfaceFaceAttributesImpl.getSurfaceFaceAttributes();
    }

    private SurfaceTypeEnum getSurfaceType()
    {
        return _surfaceFaceAttributesImpl.getSurfaceType();
    }

    private GradientDirectionEnum getGradientDirection()
    {
        return _surfaceFaceAttributesImpl.getGradientDirection();
    }

    private double getLinearGradientAngle()
    {
        return _surfaceFaceAttributesImpl.getLinearGradientAngle();
    }

    private Color getStartColor()
    {
        return _surfaceFaceAttributesImpl.getStartColor();
    }

    private Color getEndColor()
    {
        return _surfaceFaceAttributesImpl.getEndColor();
    }

    private ColorRepeatEnum getColorRepeat()
    {
        return _surfaceFaceAttributesImpl.getColorRepeat();
    }

    private Double getTextureAspectRatio()
    {
        return _surfaceFaceAttributesImpl.getTextureAspectRatio();
    }

    private int getTextureRepeat()
    {
        return _surfaceFaceAttributesImpl.getTextureRepeat();
    }

    protected void buildSurfaceStyle( FieldBase field )
    {
        // Uses zero offsets and a radius of 1.0.
        buildSurfaceStyle( field, 0.0f, 0.0f, 1.0 );
    }

    protected void buildSurfaceStyle( FieldBase field, float offsetX, float offsetY, double radius )
    {
        // Takes the coordinates from the field's mesh.
        buildSurfaceStyle( field, offsetX, offsetY, radius, field.getMesh().getCoordinates() );
    }

    protected void buildSurfaceStyle( FieldBase field, float offsetX, float offsetY, double radius, IDataArray coordinateArray)
    {
        SurfaceTypeEnum surfaceType = getSurfaceType();
        // Only GRADIENT and TEXTURE add data; any other surface type, such as the SOLID default,
        // leaves the field unchanged.
        if ( surfaceType == SurfaceTypeEnum.GRADIENT )
        {
            // Colors are computed per coordinate from the start and end colors with RGB
            // interpolation, and the new array is tagged COLOR before being added to the field.
            ArrayColor colors = SurfaceFaceUtil.generateGradientColors( AxisOrderEnum.XYZ, coordinateArray, getStartColor(), getEndColor(),
                    GradientInterpolationEnum.RGB, getColorRepeat(), getGradientDirection(), getLinearGradientAngle(), offsetX, offsetY, 0.0, radius );
            DataArray colorDataArray = new DataArray( colors );
            colorDataArray.setTag( DataTagEnum.COLOR );
            field.addNodeData( colorDataArray );
        }
        else if ( surfaceType == SurfaceTypeEnum.TEXTURE )
        {
            // UV coordinates use a unit scale of (1, 1, 1) with the texture repeat and aspect
            // ratio, and are tagged TEXTURE_INDEX.
            ArrayPointFloat2 uvCoord = SurfaceFaceUtil.generateUVCoordinates(
                    AxisOrderEnum.XYZ, new PointFloat3( 1.0f, 1.0f, 1.0f ), coordinateArray, getTextureRepeat(), getTextureAspectRatio() );
            DataArray uvDataArray = new DataArray( uvCoord );
            uvDataArray.setTag( DataTagEnum.TEXTURE_INDEX );
            field.addNodeData( uvDataArray );
        }
    } 
}
