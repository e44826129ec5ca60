package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttribute;

/**
 *  This utility class encapsulates the set and get methods for
 *  the various transformation related properties defined by the 
 *  IMatrix interface.
*/

public class Matrix implements IMatrix {
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    
    /**
     * Internal storage for attributes
     */
    private AttributeList attributes = null;

   /**
     *   Creates a new instance of Matrix
     *      
     *   @param	attrs	A reference to the component's internal attributes array.
     *                  Any update made via this helper results in an update to
     *                  the array referenced here.
     */

    public Matrix(AttributeList attrs)
    {
        // The list is kept by reference, not copied, so every setter here writes straight into the
        // owning component's attributes.
        attributes = attrs;
    }

/*------------------------------------------------------------------------
 *		The following are for the IMatrix interface
 *------------------------------------------------------------------------*/

    /**
     * Sets the full transformation matrix.
     *
     * @param m + The transformation matrix to set.
     */
    public void setMatrix(Matrix4x4 m)
    {
	// An existing "matrix" attribute is reused. Only when none exists is a new INHERITABLE one
	// added, and the value is set after it joins the list. The cast assumes anything named
	// "matrix" is an AttributeMatrix4x4; any other type throws ClassCastException.
	IAttribute attr = attributes.lookupAttribute("matrix");
	if (attr != null)
	((AttributeMatrix4x4)attr).setMatrix(m);
	else
	{
	AttributeMatrix4x4 attributeMatrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
	attributes.addAttribute(attributeMatrix);
	attributeMatrix.setMatrix(m);
        }
    }

    /**
     * Gets the current transformation matrix, or null if none is set.
     */
    public Matrix4x4 getMatrix()
	{
	// Returns null, not an identity matrix, when the attribute was never created.
	IAttribute attr = attributes.lookupAttribute("matrix");
	if (attr == null)
	{
	return null;
        }
	return(((AttributeMatrix4x4)attr).getMatrix());
    }

    /**
     * Sets the translation.
     * @param t + The translation vector to set.
     */
    public void setTranslation(PointFloat3 t)
    {
	// Setting only the translation on a list with no matrix creates the attribute, so the other
	// entries keep the new attribute's starting values.
	IAttribute attr = attributes.lookupAttribute("matrix");
	if (attr != null)
	((AttributeMatrix4x4)attr).setTranslation(t);
	else
	{
	AttributeMatrix4x4 attributeMatrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
	attributes.addAttribute(attributeMatrix);
	attributeMatrix.setTranslation(t);
        }
    }

    /**
     * Gets the current translation, or null if no matrix is set.
     */
    public PointFloat3 getTranslation()
    {
	IAttribute attr = attributes.lookupAttribute("matrix");
	if (attr == null)
	{
	return(null);
	} 
	return(((AttributeMatrix4x4)attr).getTranslation());
    }

}
