/*
 * Stores a quaternion as a scalar part _w and a vector part _x, _y, _z in doubles, and changes it
 * in place. multiply, invert and normalize return this so calls can chain. _norm gives the squared
 * length: invert divides by it directly, normalize divides by its root, and both first assert it
 * is not zero.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;

/** Quaternion class 
*/
public class Quaternion
{
	/**
	 * @exclude
	 * @hide
	 */
	private static final String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";
	
	public Quaternion()
	{
		_w = 0;
		_x = 0;
		_y = 0;
		_z = 0;
	}

	public Quaternion(double w, double x, double y, double z)
	{
		_w = w;
		_x = x;
		_y = y;
		_z = z;
	}

	public Quaternion(Quaternion q)
	{
		_w = q._w;
		_x = q._x;
		_y = q._y;
		_z = q._z;
	}
	
	public Quaternion multiply(Quaternion q)
	{
		double dot = (_w * q._w) - (_x * q._x + _y * q._y + _z * q._z);
		
		PointFloat3 t1 = new PointFloat3((float)_x, (float)_y, (float)_z);
		PointFloat3 t2 = new PointFloat3((float)q._x, (float)q._y, (float)q._z);
		// t1 becomes the cross product of both vector parts
		t1.crossProduct(t2);

		// The cross term comes from float PointFloat3 copies, so it carries only float precision.
		_x = _w * q._x + q._w * _x + t1.getX();
		_y = _w * q._y + q._w * _y + t1.getY();
		_z = _w * q._z + q._w * _z + t1.getZ();
		// _w is written last because the three lines above still read the old _w.
		_w = dot;
		
		return this;
	}

	public Quaternion multiply(double s)
	{
		_w *= s;
		_x *= s;
		_y *= s;
		_z *= s;
		
		return this;
	}
    
	public Quaternion invert()
	{
		conjugate();

		// Example: a quaternion with only z = 2 conjugates to z = -2, has norm 4, and ends as z =
		// -0.5.
		double norm = _norm();
		
		Debug.assertion(!Common.isZero(norm));
		
		multiply(1. / norm);

		return this;
	}
    
	public Quaternion normalize()
	{
		double norm = _norm();
		
		Debug.assertion(!Common.isZero(norm));

		return multiply(1. / Math.sqrt(norm));
	}
    
	public void conjugate()
	{
		_x = -_x;
		_y = -_y;
		_z = -_z;
	}

	public double getW() { return _w; }
	public double getX() { return _x; }
	public double getY() { return _y; }
	public double getZ() { return _z; }
 
	protected double _w;
	protected double _x;
	protected double _y;
	protected double _z;

	protected double _norm()
	{
		return (_w * _w) + (_x * _x) + (_y * _y) + (_z * _z);
	}

}
