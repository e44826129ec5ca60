package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * The DiscreteMapper maps each input value to an output value by a discrete lookup.
 * Input values without an entry take the default value of the associated
 * DiscreteDataMap.DataMap, or are flagged in the returned NullMask when there is none.
 * Input values flagged null take the null mapping when one is defined.
 */
public class DiscreteMapper extends HashMap<Object, Object>
{
    // marker for the case of a null mapping.
    private static Null nullMarker = new Null();
    // The map associated with this mapper.
    private DiscreteDataMap.DataMap dataMap;

    /**
     * Maps each of the first size inputs into outData as PointFloat3 and returns the mask of
     * outputs left without a value. A null inoutMask means no input is null. inoutMask is only
     * read here, never changed.
     */
    public NullMask mapValues(Dimensions outputSize, PointFloat3[] inData, NullMask inoutMask, PointFloat3[] outData)
    {
    	NullMask outMask = null;
    	// The product of all dimensions is the element count; dimensions 4 by 3 give 12. inData
    	// and outData must hold at least that many elements, and outData is filled by flat index.
    	int size = outputSize.calculateProduct();
    	PointFloat3[] def = null;
    	Object defval = dataMap.getDefaultValue3();
    	if (defval != null)
    		try {
    			// A single default object is wrapped in a one-element array. Array and non-array
    			// defaults then both reach the loops as def[0].
    			ArrayPointFloat3 tmp = defval.getClass().isArray() ?
    				new ArrayPointFloat3(new Array(defval)) : new ArrayPointFloat3(new Dimensions(1));
    			if (!defval.getClass().isArray())
    				tmp.setValue(0, (PointFloat3)defval);
    			// Only the first element of the coerced default is ever used. A default given as
    			// an array contributes def[0] alone to every unmatched input.
    			def = tmp.getNativeArrayPointFloat3();
    		}catch (Throwable x) {
    			// Any failure while building the default, including a failed cast of a non-array
    			// value, is rethrown as an Error.
    			throw new Error("failed to coerce the default value");
    		}
    	// When the data map has a destination null mask, an entry equal to nullMarker is flagged
    	// in the returned mask instead of being written. Without that mask, no nullMarker test is
    	// made.
    	NullMask destnm = dataMap.getDestinationNullMask();
    	// The else block further down pairs with this outer test, not with "if (destnm == null)".
    	// The outer test picks between unmasked input and input that carries its own null flags.
    	if (inoutMask == null)
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    			{
    				// HashMap.get matches keys by the equals and hashCode of the input values, so
    				// only an equal key hits its entry.
    				Object mapped = this.get(inData[i]);
    				// The first else binds to "if (def == null)" and the second to "if (mapped ==
    				// null)". So a missing key yields the default or a null flag, and a present
    				// key writes its mapped value.
    				if (mapped == null)
    					if (def == null)
    					{
        					// The mask is created only on the first flagged element. A null return
        					// therefore means every element in range received a value in outData.
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else
    					outData[i] = (PointFloat3)mapped;
    			} else
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				// A missing key and a key mapped to nullMarker differ here. Only the missing
    				// key falls back to the default; the nullMarker entry is always flagged.
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else if (mapped == nullMarker)
    				{
    					if (outMask == null)
	    					outMask = new NullMask(outputSize);
    					outMask.setNull(i, true);
    				} else
    					outData[i] = (PointFloat3)mapped;
    			}
    	else {
    		// This is read once before the loop. Every element flagged in inoutMask then either
    		// takes the null mapping or is flagged in the returned mask, and its inData value is
    		// never looked up.
    		boolean safe = hasNullMapping();
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (PointFloat3)this.getNullMapping();
    					else
    					{
    						// A flagged position keeps whatever outData held before the call.
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			// Elements not flagged in inoutMask go through the same lookup and default
    	    			// rules as the unmasked case.
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else
    	    					outData[i] = (PointFloat3)mapped;
       				}
    		else
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (PointFloat3)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else if (mapped == nullMarker)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = (PointFloat3)mapped;
    	    			}
    	}
    	// The result is null when no element was flagged. Otherwise it is a mask of outputSize
    	// whose set positions have no value written to outData.
    	return outMask;
   }

    /**
     * Same rules as the PointFloat3 overload, with Date outputs; the default value is coerced
     * through ArrayDate.
     */
    public NullMask mapValues(Dimensions outputSize, PointFloat3[] inData, NullMask inoutMask, Date[] outData)
    {
    	NullMask outMask = null;
    	int size = outputSize.calculateProduct();
    	Date[] def = null;
    	Object defval = dataMap.getDefaultValue3();
    	if (defval != null)
    		try {
    			ArrayDate tmp = defval.getClass().isArray() ?
    				new ArrayDate(new Array(defval)) : new ArrayDate(new Dimensions(1));
    			if (!defval.getClass().isArray())
    				tmp.setValue(0, (Date)defval);
    			def = tmp.getNativeArrayDate();
    		}catch (Throwable x) {
    			throw new Error("failed to coerce the default value");
    		}
    	NullMask destnm = dataMap.getDestinationNullMask();
    	// Same structure as the PointFloat3 overload: the trailing else block pairs with "if
    	// (inoutMask == null)".
    	if (inoutMask == null)
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else
    					outData[i] = (Date)mapped;
    			} else
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else if (mapped == nullMarker)
    				{
    					if (outMask == null)
	    					outMask = new NullMask(outputSize);
    					outMask.setNull(i, true);
    				} else
    					outData[i] = (Date)mapped;
    			}
    	else {
    		// Input nulls take the null mapping when one exists; otherwise they are flagged in the
    		// returned mask.
    		boolean safe = hasNullMapping();
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (Date)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else
    	    					outData[i] = (Date)mapped;
       				}
    		else
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (Date)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else if (mapped == nullMarker)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = (Date)mapped;
    	    			}
    	}
    	return outMask;
   }

    /**
     * Same rules as the PointFloat3 overload, with BigDecimal outputs; the default value is
     * coerced through ArrayBigDecimal.
     */
    public NullMask mapValues(Dimensions outputSize, PointFloat3[] inData, NullMask inoutMask, BigDecimal[] outData)
    {
    	NullMask outMask = null;
    	int size = outputSize.calculateProduct();
    	BigDecimal[] def = null;
    	Object defval = dataMap.getDefaultValue3();
    	if (defval != null)
    		try {
    			ArrayBigDecimal tmp = defval.getClass().isArray() ?
    				new ArrayBigDecimal(new Array(defval)) : new ArrayBigDecimal(new Dimensions(1));
    			if (!defval.getClass().isArray())
    				tmp.setValue(0, (BigDecimal)defval);
    			def = tmp.getNativeArrayBigDecimal();
    		}catch (Throwable x) {
    			throw new Error("failed to coerce the default value");
    		}
    	NullMask destnm = dataMap.getDestinationNullMask();
    	if (inoutMask == null)
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else
    					outData[i] = (BigDecimal)mapped;
    			} else
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else if (mapped == nullMarker)
    				{
    					if (outMask == null)
	    					outMask = new NullMask(outputSize);
    					outMask.setNull(i, true);
    				} else
    					outData[i] = (BigDecimal)mapped;
    			}
    	else {
    		// Input nulls take the null mapping when one exists; otherwise they are flagged in the
    		// returned mask.
    		boolean safe = hasNullMapping();
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (BigDecimal)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else
    	    					outData[i] = (BigDecimal)mapped;
       				}
    		else
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (BigDecimal)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else if (mapped == nullMarker)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = (BigDecimal)mapped;
    	    			}
    	}
    	return outMask;
   }

    /**
     * Same rules as the PointFloat3 overload, with Color outputs; the default value is coerced
     * through ArrayColor.
     */
    public NullMask mapValues(Dimensions outputSize, PointFloat3[] inData, NullMask inoutMask, Color[] outData)
    {
    	NullMask outMask = null;
    	int size = outputSize.calculateProduct();
    	Color[] def = null;
    	Object defval = dataMap.getDefaultValue3();
    	if (defval != null)
    		try {
    			ArrayColor tmp = defval.getClass().isArray() ?
    				new ArrayColor(new Array(defval)) : new ArrayColor(new Dimensions(1));
    			if (!defval.getClass().isArray())
    				tmp.setValue(0, (Color)defval);
    			def = tmp.getNativeArrayColor();
    		}catch (Throwable x) {
    			throw new Error("failed to coerce the default value");
    		}
    	NullMask destnm = dataMap.getDestinationNullMask();
    	if (inoutMask == null)
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else
    					outData[i] = (Color)mapped;
    			} else
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else if (mapped == nullMarker)
    				{
    					if (outMask == null)
	    					outMask = new NullMask(outputSize);
    					outMask.setNull(i, true);
    				} else
    					outData[i] = (Color)mapped;
    			}
    	else {
    		// Input nulls take the null mapping when one exists; otherwise they are flagged in the
    		// returned mask.
    		boolean safe = hasNullMapping();
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (Color)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else
    	    					outData[i] = (Color)mapped;
       				}
    		else
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (Color)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else if (mapped == nullMarker)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = (Color)mapped;
    	    			}
    	}
    	return outMask;
   }

    /**
     * Same rules as the PointFloat3 overload, with String outputs; the default value is coerced
     * through ArrayString.
     */
    public NullMask mapValues(Dimensions outputSize, PointFloat3[] inData, NullMask inoutMask, String[] outData)
    {
    	NullMask outMask = null;
    	int size = outputSize.calculateProduct();
    	String[] def = null;
    	Object defval = dataMap.getDefaultValue3();
    	if (defval != null)
    		try {
    			ArrayString tmp = defval.getClass().isArray() ?
    				new ArrayString(new Array(defval)) : new ArrayString(new Dimensions(1));
    			if (!defval.getClass().isArray())
    				tmp.setValue(0, (String)defval);
    			def = tmp.getNativeArrayString();
    		}catch (Throwable x) {
    			throw new Error("failed to coerce the default value");
    		}
    	NullMask destnm = dataMap.getDestinationNullMask();
    	if (inoutMask == null)
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else
    					outData[i] = (String)mapped;
    			} else
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else if (mapped == nullMarker)
    				{
    					if (outMask == null)
	    					outMask = new NullMask(outputSize);
    					outMask.setNull(i, true);
    				} else
    					outData[i] = (String)mapped;
    			}
    	else {
    		// Input nulls take the null mapping when one exists; otherwise they are flagged in the
    		// returned mask.
    		boolean safe = hasNullMapping();
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (String)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else
    	    					outData[i] = (String)mapped;
       				}
    		else
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (String)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else if (mapped == nullMarker)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = (String)mapped;
    	    			}
    	}
    	return outMask;
   }

    /**
     * Same rules as the PointFloat3 overload, with Object outputs. Any mapped value can be stored,
     * so the casts here cannot fail.
     */
    public NullMask mapValues(Dimensions outputSize, PointFloat3[] inData, NullMask inoutMask, Object[] outData)
    {
    	NullMask outMask = null;
    	int size = outputSize.calculateProduct();
    	Object[] def = null;
    	Object defval = dataMap.getDefaultValue3();
    	if (defval != null)
    		try {
    			// An array default of any element type goes through ArrayObject. A single object
    			// is stored as the only element.
    			ArrayObject tmp = defval.getClass().isArray() ?
    				new ArrayObject(new Array(defval)) : new ArrayObject(new Dimensions(1));
    			if (!defval.getClass().isArray())
    				tmp.setValue(0, (Object)defval);
    			def = tmp.getNativeArrayObject();
    		}catch (Throwable x) {
    			throw new Error("failed to coerce the default value");
    		}
    	NullMask destnm = dataMap.getDestinationNullMask();
    	if (inoutMask == null)
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else
    					outData[i] = (Object)mapped;
    			} else
    			for (int i=0; i < size; i++)
    			{
    				Object mapped = this.get(inData[i]);
    				if (mapped == null)
    					if (def == null)
    					{
        					if (outMask == null)
    	    					outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else
    						outData[i] = def[0];
    				else if (mapped == nullMarker)
    				{
    					if (outMask == null)
	    					outMask = new NullMask(outputSize);
    					outMask.setNull(i, true);
    				} else
    					outData[i] = (Object)mapped;
    			}
    	else {
    		// Input nulls take the null mapping when one exists; otherwise they are flagged in the
    		// returned mask.
    		boolean safe = hasNullMapping();
    		if (destnm == null)
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (Object)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else
    	    					outData[i] = (Object)mapped;
       				}
    		else
    			for (int i=0; i < size; i++)
    				if (inoutMask.getNull(i))
    					if (safe)
    						outData[i] = (Object)this.getNullMapping();
    					else
    					{
    						if (outMask == null)
    							outMask = new NullMask(outputSize);
    						outMask.setNull(i, true);
    					} else {
    	    			Object mapped = this.get(inData[i]);
    	    			if (mapped == null)
    	    				if (def == null)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = def[0];
    	    				else if (mapped == nullMarker)
    	    				{
    	    					if (outMask == null)
    	    						outMask = new NullMask(outputSize);
    	    					outMask.setNull(i, true);
    	    				} else
    	    					outData[i] = (Object)mapped;
    	    			}
    	}
    	return outMask;
   }

}
