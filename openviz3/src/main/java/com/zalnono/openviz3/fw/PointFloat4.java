package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.Common;

/** Represents a float point in 3D/4-coordinate space. 4-coordinates contain 
*  1 extra values to represent points in homogeneous coordinate space. <br/>
*  
* <p>A set of useful 4D point operations are provided.</p>
* @see PointFloat3
* @see PointFloat2
* @see Matrix4x4
*/
public class PointFloat4 {
	/**
	 * @exclude
	 * @hide
	 */
	private static final String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";

    /**
     * Storage order matches the indices used by getValue and setValue: 0 is x, 1 is y, 2 is z and
     * 3 is w.
     */
    private float      x;         //0
    private float      y;         //1
    private float      z;         //2
    private float      w;         //3

    /**
     * Constructs a point with the value (0, 0, 0, 0).
     */
    public PointFloat4 ()
    {
    	x = y = z = w = 0.0f;
    }
    
    /**
    * Constructs a point with the given values
    * @param x x value
    * @param y y value
    * @param z z value
    * @param w w value
    */
    public PointFloat4 (float x, float y, float z, float w)
    {
	    this.x = x;
	    this.y = y;
	    this.z = z;
	    this.w = w;
	}

    /**
     * Constructs a point with the values given in the array.
     * @param v array of values
     */
    public PointFloat4 (float[] v)
    {
	    // The array must hold at least four elements, or an ArrayIndexOutOfBoundsException is
	    // thrown. Elements past index 3 are ignored.
	    x = v[0];
	    y = v[1];
	    z = v[2];
	    w = v[3];
    }

    /**
     * Constructs a 4D point from a 2D point. <br/> 
     * Z is set to 0 and W is set to 1. 
     * @param p 2D point
     */
    public PointFloat4 (PointFloat2 p)
    {
	    x = p.getX();
	    y = p.getY();
	    // A z of 0 and a w of 1 make project() return (x, y, 0) with x and y unchanged.
	    z = 0;
	    w = 1;
	}

    /**
     * Constructs a 4D point from a 2D point. <br/> 
     * W is set to 1. 
     * @param p 2D point
     * @param z Z value
     */
    public PointFloat4 (PointFloat2 p, float z)
    {
	    x = p.getX();
	    y = p.getY();
	    this.z = z;
	    w = 1;
	}

    /**
     * Constructs a 4D point from a 2D point.
     * @param p 2D point
     * @param z Z value
     * @param w W value
     */
    public PointFloat4 (PointFloat2 p, float z, float w)
    {
	    x = p.getX();
	    y = p.getY();
	    this.z = z;
	    this.w = w;
	}

    /**
     * Constructs a 4D point from a 3D point.
     * @param p 3D point
     */
    public PointFloat4 (PointFloat3 p)
    {
	    x = p.getX();
	    y = p.getY();
	    z = p.getZ();
	    // A w of 1 makes project() give back the original 3D point.
	    w = 1;
	}

    /**
     * Constructs a 4D point from a 3D point.
     * @param p 3D point
     * @param w W value
     */
    public PointFloat4 (PointFloat3 p, float w)
    {
	    x = p.getX();
	    y = p.getY();
	    z = p.getZ();
	    this.w = w;
	}

    /**
     * Constructs a 4D point by copying an existing 4D point.
     * @param p 4D point
     */
    public PointFloat4 (PointFloat4 p)
    {
	    x = p.x;
	    y = p.y;
	    z = p.z;
	    w = p.w;
	}
       
    /** 
     * Get the X value.
     * @return X value.
     */
    public final float getX()
    { 
        return x; 
    }
    
    /** 
     * Get the Y value.
     * @return Y value.
     */
    public final float getY()
    { 
        return y; 
    }
    
    /** 
     * Get the Z value.
     * @return Z value
     */
    public final float getZ()
    {
        return z; 
    }
    
    /** 
     * Get the W value.
     * @return W value
     */
    public final float getW()
    { 
        return w; 
    }

	/**
	* Gets the value at the given index.
	* @param index index of value where 0 = x, 1 = y, 2 = z, 3 = w.
	* @return value at the given index.
	*/
    public float getValue(int index)
	{
    	float value = 0;
    		
		switch (index)
		{
    		case 0:
    			value = x;
    			break;
    		case 1:
    			value = y;
    			break;
    		case 2:
    			value = z;
    			break;
    		case 3:
    			value = w;
    			break;
    		default:
    			// This throws Error rather than an Exception, so catch (Exception) blocks do not
    			// intercept an out-of-range index.
    			throw new Error("Invalid index");
		}

		return value;
	}

   
	/**
	* Sets the value at the given index.
	* @param index index of value where 0 = x, 1 = y, 2 = z, 3 = w.
	* @param value new value
	*/
    public void setValue(int index, float value)
	{
		switch(index)
		{
    		case 0:
    			x = value;
    			break;
    		case 1:
    			y = value;
    			break;
    		case 2:
    			z = value;
    			break;
    		case 3:
    			w = value;
    			break;
    		default:
    			// Indices outside 0 to 3 throw the same Error as getValue, and no field is
    			// changed.
    			throw new Error("Invalid index");
		}
	}
   
	/**
	* Sets the value of this point.
	* @param x x value
	* @param y y value
	* @param z z value
	* @param w w value
	*/
    public void setValues(float x, float y, float z, float w)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	* Projects this point to 3D coordinate space (divide x, y, z by w). 
	* @return projected 3D point
	*/
    public final PointFloat3 project()
	{
		// The reciprocal is computed once and then multiplied three times. A w of 0 gives infinite
		// or NaN coordinates, not an exception. For example, (2, 4, 6, 2) projects to (1, 2, 3).
		float oneOverW = 1 / w;
		return new PointFloat3 (x * oneOverW, y * oneOverW, z * oneOverW);
	}

	/**
	* Projects this point to 3D coordinate space (divide x, y, z by w). 
	* @param projectedPoint receives the projected 3D point value
	*/
	public final void project(PointFloat3 projectedPoint)
	{
		float oneOverW = 1 / w;
		// The result is written into the caller's point, so no new object is allocated.
		projectedPoint.setValues(x * oneOverW, y * oneOverW, z * oneOverW);
	}

   	/**
   	* Tests for near equality within a given tolerance.
	* @param t point to compare with.
	* @param tolerance value that represents the tolerance.
   	* @return True if the points are equal within the given tolerance.
   	*/
	public boolean epsilonEquals(PointFloat4 t, float tolerance)
	{
		// w is compared too, so points that project to the same 3D point at different scales are
		// not equal.
		if (Common.isEqual(x, t.x, tolerance) &&
			Common.isEqual(y, t.y, tolerance) &&
			Common.isEqual(z, t.z, tolerance) &&
			Common.isEqual(w, t.w, tolerance))
			return true;
		else
			return false;
	}

   	/**
   	* Tests for near equality within a tolerance of 1e-7.
   	* @return True if points are equal within a tolerance of 1e-7.
   	*/
	public boolean epsilonEquals(PointFloat4 t)
	{
		return epsilonEquals(t, 1e-07f);
	}
   
   	/**
   	* Determines if all values are 0.
   	* @return true if all values are 0
   	*/
   	public boolean isZero()
   	{
		// The comparison is exact, and -0.0 counts as zero because -0.0 == 0.
		if (x == 0 && y == 0 && z == 0 && w == 0)
			return true;
		else
			return false;
   	}

	/**
	* Determines if two points are exactly the same.
	* @return True if the points are equal.
	*/
	@Override
	public boolean equals(Object t1)
	{
		// Anything that is not a PointFloat4, including null, is not equal. Components are compared with
		// !=, so a NaN component never matches, while 0.0 and -0.0 do.
		if (!(t1 instanceof PointFloat4))
			return false;
		PointFloat4 t = (PointFloat4) t1;
		if (x != t.x)
			return false;
		if (y != t.y)
			return false;
		if (z != t.z)
			return false;
		if (w != t.w)
			return false;

		return true;
	}

	/**
	* Returns a hash code consistent with equals.
	* @return hash code value.
	*/
	@Override
	public int hashCode()
	{
		int h = hashComponent(x);
		h = 31 * h + hashComponent(y);
		h = 31 * h + hashComponent(z);
		h = 31 * h + hashComponent(w);
		return h;
	}

	private static int hashComponent(float v)
	{
		// 0.0 and -0.0 are equal under equals, so both hash the same.
		return v == 0 ? 0 : Float.floatToIntBits(v);
	}


   	/**
   	* Negates the point.
   	* @return Reference to the negated point.
   	*/
	public PointFloat4 negate()
	{
	    // The point is changed in place and this is returned for chaining. Negating w as well
	    // leaves the projected point unchanged.
	    x = -x;
	    y = -y;
	    z = -z;
	    w = -w;
	    
	    return this;
	}

   	/**
   	* Scales the point by a given value.
   	* @return Reference to the scaled point.
   	*/
	public PointFloat4 multiply(float scale)
	{
		// Scaling w along with the rest keeps the projection the same for any nonzero scale. For
		// example, (2, 4, 6, 2) times 3 is (6, 12, 18, 6), which still projects to (1, 2, 3).
		x *= scale;
		y *= scale;
		z *= scale;
		w *= scale;

		return this;
	}

	/**
	* Returns a string value representation of this point.
	* @return a string value representation.
	*/
	@Override
	public String toString()
	{
	    return "{" + x + "," + y + "," + z + "," + w + "}";
	}

}
