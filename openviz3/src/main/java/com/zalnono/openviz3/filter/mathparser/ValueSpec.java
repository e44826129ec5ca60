/*
 * Describes the element type and optional array shape of a value in math parser expressions, and
 * works out the result type and shape when two operands meet. A symmetric lookup table, shared by
 * all instances, decides the result type: Null absorbs every type, numbers widen to the larger
 * type, and String absorbs most other types. Dimensions are merged with a broadcast rule in which
 * a null shape, or one with a single element, acts as a scalar. Incompatible types or mismatched
 * shapes throw Exception, and the type is checked before the shape.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.util.Date;

/*****************************************************************************
**
** CLASS VALUE SPEC - value resolution problems for Value Types
**
*****************************************************************************/

class ValueSpec
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * A single static table serves every instance; its element array is static too, so lookups
     * never depend on per-instance state.
     */
    private static LookupTable lookupTable = new LookupTable();
    private Class<?> type;
    /**
     * A null value means scalar: getElementCount and countElements report 1 element for it.
     */
    private Dimensions dimensions;
	
	ValueSpec(Class<?> theType)
	{
		type = theType;
		dimensions = null;
	}

	ValueSpec(Class<?> theType, Dimensions theDimensions)
	{
		type = theType;
		dimensions = theDimensions;
	}

	ValueSpec(ValueSpec s)
	{
		type = s.getType();
		dimensions = s.getDimensions();
	}

	/**
	 * The type comes from s1 and is then resolved against s2, so an incompatible pair throws
	 * before any dimension merging is tried.
	 */
	ValueSpec(ValueSpec s1, ValueSpec s2) throws Exception
	{
		type = s1.getType();
		resolveTypeWith( s2 );
		dimensions = mergeDimensions(s1.getDimensions(), s2.getDimensions());
	}

	Dimensions getDimensions()
	{
		return dimensions;
	}

	/**
	 * Flat element count: a null shape gives 1, otherwise the product of the extents (for example
	 * 3 x 4 gives 12).
	 */
	int getElementCount()
    {
		if (dimensions == null)
            return 1;
        else
            return dimensions.calculateProduct();
	}
	
    static int countElements(Dimensions d)
    {
        if (d == null)
            return 1;
        else
            return d.calculateProduct();
    }

	void setDimensions(Dimensions theDimensions)
	{
		dimensions = theDimensions;
	}

	Class<?> getPrimitiveType() 
	{
		return TypeUtil.getPrimitiveType(type);
	}
	
	Class<?> getType()
	{
		return type;
	}

	void setType(Class<?> theType)
	{
		type = theType;
	}
	
	// maps primitive types to their wrapper classes; other types are returned unchanged
	static Class<?> toWrapperType(Class<?> theType)
	{
		// Only the six numeric primitives are mapped; char.class and boolean.class pass through
		// unchanged and are later rejected by checkSupportedType.
		Class<?> ret = theType;
		
		if (theType == byte.class)
			ret = Byte.class;
		else if (theType == short.class)
			ret = Short.class;
		else if (theType == int.class)
			ret = Integer.class;
		else if (theType == long.class)
			ret = Long.class;
		else if (theType == float.class)
			ret = Float.class;
		else if (theType == double.class)
			ret = Double.class;
		
		return ret;
	}
	
	// returns type coerced from primitive type to java class - represents all types internally
	static Class<?> checkSupportedType(Class<?> theType) throws Exception
	{
		// Wrapping first lets int.class and Integer.class both resolve to Integer.class, and
		// double.class resolves to Double.class.
		Class<?> wrapperType = toWrapperType(theType);
		Class<?>[] supportedTypes = { Byte.class, Short.class, Integer.class, Long.class,
				Float.class, Double.class, String.class, PointFloat2.class, PointFloat3.class,
				Color.class, Date.class, Null.class };
        Class<?> ret = null;
        
        // The match uses identity (==), so a subclass of a listed type, such as java.sql.Date
        // against java.util.Date, is not accepted.
        for (int i = 0; i < supportedTypes.length; i++) {
        	if (wrapperType == supportedTypes[i])
        		ret = wrapperType;
        }
        
		if (ret == null)
			throw new Exception("invalid type \"" + wrapperType.toString() + "\" specified" );
		
		return ret;
	}

	/**
	 * The field is assigned only after validation succeeds, so an unsupported type leaves the
	 * previous type in place.
	 */
	void setValidatedType(Class<?> theType) throws Exception
	{
		type = checkSupportedType(theType);
	}

	boolean isNumber()
	{
		return isNumberType(type);
	}

    /**
     * Checks only the direct superclass; the six numeric wrappers extend Number directly and
     * return true, while a primitive such as int.class has no superclass and returns false.
     * Passing null throws NullPointerException.
     */
    static boolean isNumberType(Class<?> theType)
	{
        return (theType.getSuperclass() == Number.class)? true:false;		
	}
	
    boolean isNull()
    {
        return (type == Null.class)? true : false;        
    }

    static boolean isNullType(Class<?> theType)
    {
        return (theType == Null.class)? true : false;        
    }
    
	/**
	 * Byte, Short and Integer count as small integers; Long is tested separately by isLong.
	 */
	boolean isSmallInteger()
	{
		return ((type == Byte.class) || (type == Short.class) || 
            (type == Integer.class))? true:false;
	}

	static boolean isSmallIntegerType(Class<?> theType)
	{
		return ((theType == Byte.class) || (theType == Short.class) ||
			(theType == Integer.class))? true:false;
	}
	
	boolean isLong()
	{
		return (type == Long.class)? true:false;
	}

	static boolean isLongType(Class<?> theType)
	{
		return (theType == Long.class)? true:false;
	}
	
	boolean isFloat()
	{
		return (type == Float.class)? true:false;
	}

	static boolean isFloatType(Class<?> theType)
	{
		return (theType == Float.class)? true:false;
	}

    /**
     * True for both the 2D and the 3D point types.
     */
    boolean isPoint()
    {
        return (type == PointFloat3.class || type == PointFloat2.class)? true:false;        
    }

    boolean isString()
    {
    	return (type == String.class)? true:false;
    }
    
	
	/**
	 * The type is resolved before the dimensions. If combineDimensions then throws, the type has
	 * already been updated while the dimensions keep their old value.
	 */
	void unifyWith(ValueSpec s) throws Exception
	{
		resolveTypeWith(s);
		combineDimensions(s);
	}
	
	void combineDimensions(ValueSpec s) throws Exception
	{
		dimensions = mergeDimensions(dimensions, s.getDimensions());
	}

	/**
	 * Broadcast merge. If d1 is null or has one element, d2 is returned; otherwise, if d2 is null
	 * or has one element, d1 is returned; otherwise d1 is returned only when d1.equals(d2), and
	 * any other case throws. Examples: null with 3 x 4 gives 3 x 4, a one-element shape with 5
	 * gives 5, and 2 x 3 with 4 throws. Both null gives null, and the chosen object itself is
	 * returned.
	 */
	static Dimensions mergeDimensions(Dimensions d1, Dimensions d2) throws Exception
	{
		Dimensions d = null;
		if((d1 == null) || d1.calculateProduct() == 1)
		{
			d = d2;
		}
		else if ((d2 == null) || d2.calculateProduct() == 1)
		{
			d = d1;
		}
		else if (d1.equals(d2))
		{
			d = d1;
		}
		else
			throw new Exception("mismatched array dimensions");
		
		return d;
	}
	
	// returns true if dimensions are the same
	static boolean sameDimensions(Dimensions d1, Dimensions d2)
	{
		// Unlike mergeDimensions, this applies no scalar broadcast, so a null shape and a
		// one-element shape compare as different.
		boolean ret = true;
		
		if ((d1 == null) && (d2 == null))       // if equal, both null
			ret = true;
		else if ((d1 == null) || (d2 == null))  // if unequal, and one is null
			ret = false;
		else
			ret = d1.equals(d2);
		
		return ret;
	}

	void resolveTypeWith(ValueSpec s) throws Exception
	{
		// A null result comes either from a row whose result is null or from a pair absent from
		// the table; both throw, and the current type is left unchanged.
		Class<?> resultType = lookupTable.lookup(getType(), s.getType());
		
		if (resultType == null) {
			throw new Exception("incompatible operand types \"" + getType() + 
				"\" and \"" + s.getType() + "\"");
        }
        else {
		    setType(resultType);
        }
	}
	
    /**
     * Non-throwing variant: gives null for an incompatible or unlisted pair and leaves the caller
     * to handle it.
     */
    static Class<?> resolveResultType(Class<?> type1, Class<?> type2)
    {
        return lookupTable.lookup(type1, type2);
    }

    /**
     * One row of the type table; a null resultType marks the pair as incompatible.
     */
    private static class LookUpElement {
    	Class<?> leftType;
    	Class<?> rightType;
    	Class<?> resultType;
    	
    	LookUpElement(Class<?> type1, Class<?> type2, Class<?> type3) {
    		leftType = type1;
    		rightType = type2;
    		resultType = type3;
    	}
    };
    
    private static class LookupTable {
    	
    	/**
    	 * Each unordered pair appears once, and lookup tries both orders. Numeric pairs give the
    	 * wider type, for example Integer with Float gives Float and Long with Double gives
    	 * Double. A point combined with String or Color gives String, PointFloat2 with PointFloat3
    	 * gives PointFloat3, and Date combines only with itself, String and Null.
    	 */
    	static LookUpElement[] elements = {
    		// Null type combined with anything should be Null type
    		new LookUpElement(Null.class, Byte.class, Null.class),
    		new LookUpElement(Null.class, Short.class, Null.class),
    		new LookUpElement(Null.class, Integer.class, Null.class),
    		new LookUpElement(Null.class, Long.class, Null.class),
    		new LookUpElement(Null.class, Float.class, Null.class),
    		new LookUpElement(Null.class, Double.class, Null.class),
    		new LookUpElement(Null.class, PointFloat2.class, Null.class),
    		new LookUpElement(Null.class, PointFloat3.class, Null.class),
    		new LookUpElement(Null.class, Color.class, Null.class),
    		new LookUpElement(Null.class, String.class, Null.class),
    		new LookUpElement(Null.class, Date.class, Null.class),
    		new LookUpElement(Null.class, Null.class, Null.class),
    		
    		// Type combined with itself
    		new LookUpElement(Byte.class, Byte.class, Byte.class),
    		new LookUpElement(Short.class, Short.class, Short.class),
    		new LookUpElement(Integer.class, Integer.class, Integer.class),
    		new LookUpElement(Long.class, Long.class, Long.class),
    		new LookUpElement(Float.class, Float.class, Float.class),
    		new LookUpElement(Double.class, Double.class, Double.class),
    		new LookUpElement(PointFloat2.class, PointFloat2.class, PointFloat2.class),
    		new LookUpElement(PointFloat3.class, PointFloat3.class, PointFloat3.class),
    		new LookUpElement(Color.class, Color.class, Color.class),
    		new LookUpElement(String.class, String.class, String.class),
    		new LookUpElement(Date.class, Date.class, Date.class),

    		// Numeric combinations
    		new LookUpElement(Byte.class, Short.class, Short.class),
    		new LookUpElement(Byte.class, Integer.class, Integer.class),
    		new LookUpElement(Byte.class, Long.class, Long.class),
    		new LookUpElement(Byte.class, Float.class, Float.class),
    		new LookUpElement(Byte.class, Double.class, Double.class),
    		new LookUpElement(Short.class, Integer.class, Integer.class),
    		new LookUpElement(Short.class, Long.class, Long.class),
    		new LookUpElement(Short.class, Float.class, Float.class),
    		new LookUpElement(Short.class, Double.class, Double.class),
    		new LookUpElement(Integer.class, Long.class, Long.class),
    		new LookUpElement(Integer.class, Float.class, Float.class),
    		new LookUpElement(Integer.class, Double.class, Double.class),
    		new LookUpElement(Long.class, Float.class, Float.class),
    		new LookUpElement(Long.class, Double.class, Double.class),
    		new LookUpElement(Float.class, Double.class, Double.class),

    		// Numeric combined with non-numeric
    		new LookUpElement(Byte.class, PointFloat2.class, null),
    		new LookUpElement(Byte.class, PointFloat3.class, null),
    		new LookUpElement(Byte.class, Color.class, null),
    		new LookUpElement(Byte.class, String.class, String.class),
    		new LookUpElement(Byte.class, Date.class, null),
    		new LookUpElement(Short.class, PointFloat2.class, null),
    		new LookUpElement(Short.class, PointFloat3.class, null),
    		new LookUpElement(Short.class, Color.class, null),
    		new LookUpElement(Short.class, String.class, String.class),
    		new LookUpElement(Short.class, Date.class, null),
    		new LookUpElement(Integer.class, PointFloat2.class, null),
    		new LookUpElement(Integer.class, PointFloat3.class, null),
    		new LookUpElement(Integer.class, Color.class, null),
    		new LookUpElement(Integer.class, String.class, String.class),
    		new LookUpElement(Integer.class, Date.class, null),
    		new LookUpElement(Long.class, PointFloat2.class, null),
    		new LookUpElement(Long.class, PointFloat3.class, null),
    		new LookUpElement(Long.class, Color.class, null),
    		new LookUpElement(Long.class, String.class, String.class),
    		new LookUpElement(Long.class, Date.class, null),
    		new LookUpElement(Float.class, PointFloat2.class, null),
    		new LookUpElement(Float.class, PointFloat3.class, null),
    		new LookUpElement(Float.class, Color.class, null),
    		new LookUpElement(Float.class, String.class, String.class),
    		new LookUpElement(Float.class, Date.class, null),
    		new LookUpElement(Double.class, PointFloat2.class, null),
    		new LookUpElement(Double.class, PointFloat3.class, null),
    		new LookUpElement(Double.class, Color.class, null),
    		new LookUpElement(Double.class, String.class, String.class),
    		new LookUpElement(Double.class, Date.class, null),
      		
    		// Non-numeric combined with eachother
    		new LookUpElement(PointFloat2.class, PointFloat3.class, PointFloat3.class),
    		new LookUpElement(PointFloat2.class, Color.class, null),
    		new LookUpElement(PointFloat2.class, String.class, String.class),
    		new LookUpElement(PointFloat2.class, Date.class, null),
    		new LookUpElement(PointFloat3.class, Color.class, null),
    		new LookUpElement(PointFloat3.class, String.class, String.class),
    		new LookUpElement(PointFloat3.class, Date.class, null),
    		new LookUpElement(Color.class, String.class, String.class),
    		new LookUpElement(Color.class, Date.class, null),
    		new LookUpElement(String.class, Date.class, String.class) };
    	
    	private LookupTable() {
    		
    	}
    	
    	/**
    	 * Linear scan that stops at the first row matching in either order. For example,
    	 * lookup(Double, Short) matches the row (Short, Double) reversed and returns Double. Types
    	 * not in the table, such as Boolean, find no row and give null.
    	 */
    	Class<?> lookup(Class<?> type1, Class<?> type2) {
    		Class<?> result = null;
    		
    		for (int i = 0; i < elements.length; i++) {
    			Class<?> leftCandidate = elements[i].leftType;
    			Class<?> rightCandidate = elements[i].rightType;
    			    			
    			// look in left and right side of table
    			if (((type1 == leftCandidate) && (type2 == rightCandidate)) ||
    					((type1 == rightCandidate) && (type2 == leftCandidate))) {
    				result = elements[i].resultType;
    				break;
    			}	
    		}
    		
    		return result;
    	}
	}
}
