/*
 * Converts a label offset given in some unit into workbox units through the viewer Context. It
 * then divides each component by the scale on that axis of an inheritable "matrix" attribute. The
 * constructor finds or creates that attribute once. Every conversion rereads the matrix, so later
 * changes to it are picked up.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.viewer.Context;

class LabelOffsetUnitsUtil
{
    /** Constants representing attribute names */
    private static final String ATTRIBUTE_NAME = "matrix";
    
    private IAttributeMatrix4x4 matrix;

    /** Constructor */
    LabelOffsetUnitsUtil(AttributeList attrList)
    {
        initMatrix(attrList);
    }

    /**
     * If the list has no "matrix" attribute, an inheritable one is added and kept. If an attribute
     * of that name exists but is not a matrix attribute, matrix stays null and getMatrix falls
     * back to identity.
     */
    private void initMatrix(AttributeList attrList)
    {
        if(attrList.lookupAttribute(ATTRIBUTE_NAME) == null)
        {
            AttributeMatrix4x4 newMatrix = new AttributeMatrix4x4(ATTRIBUTE_NAME, AttributeBehaviorModeEnum.INHERITABLE);
            attrList.addAttribute(newMatrix);
            matrix = newMatrix;
        }
        else
        {
            IAttribute attr = attrList.lookupAttribute(ATTRIBUTE_NAME);
            if (attr instanceof IAttributeMatrix4x4)
            {
                matrix = (IAttributeMatrix4x4)attr;
            }
            else
            {
                matrix = null;
            }
        }
    }
    
    private Matrix4x4 getMatrix()
    {
        // Identity is used when no matrix attribute is held or it has no matrix set, giving scales
        // of 1 so the offset is only unit-converted.
        return ((matrix != null && matrix.getMatrix() != null) ? matrix.getMatrix() : Matrix4x4.createIdentity());
    }
    
    public PointFloat3 transfromLabelOffset(Context context, PointFloat3 labelOffset, UnitsEnum unitsEnum)
    {
        Matrix4x4 mat = getMatrix();
        
        double mat_xscale = mat.getXScale();
        double mat_yscale = mat.getYScale();
        double mat_zscale = mat.getZScale();
        
        // Example: an x offset that converts to 0.2 workbox units, with a matrix x scale of 2,
        // yields 0.1; each axis is handled the same way with its own scale.
        double fx = context.convertToWorkboxUnits(null, labelOffset.getX(), unitsEnum) / mat_xscale;
        double fy = context.convertToWorkboxUnits(null, labelOffset.getY(), unitsEnum) / mat_yscale;
        double fz = context.convertToWorkboxUnits(null, labelOffset.getZ(), unitsEnum) / mat_zscale;
        
        return new PointFloat3((float)fx, (float)fy, (float)fz);
    }

}
