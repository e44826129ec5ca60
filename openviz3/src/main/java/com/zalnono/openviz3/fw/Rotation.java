package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;

/**
 *  This class encapsulates some calculation on rotation.
 */
public final class Rotation extends Quaternion
{
    /**
	 * @exclude
	 * @hide
	 */
	private static final String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";
    
    /**
     * Constructor.
     * 
     * @param axis rotation axis.
     * @param angle in degrees 
     */
    public Rotation(PointFloat3 axis, double angle)
    {
        Debug.assertion(!axis.isZero());
    	
    	// The axis is copied, so normalizing it leaves the caller's point untouched.
    	PointFloat3 normAxis = new PointFloat3(axis);
    	normAxis.normalize();
    	
        double rad = Common.degreesToRadians(angle);
    	
        // This uses the half-angle form. For example, 90 degrees about Y gives w = cos 45° ≈
        // 0.7071 and y ≈ 0.7071.
        double sinA = Math.sin(0.5 * rad);
        
    	_w = Math.cos(0.5 * rad);
        _x = sinA * normAxis.getX();
        _y = sinA * normAxis.getY();
        _z = sinA * normAxis.getZ();
    }

    /**
     * Constructor.
     */
    public Rotation()
    {
        // An angle of 0 gives the identity rotation: w is 1 and the vector part is zero.
        this(Y_AXIS, 0.);
    }
    
    /**
     * Constructor.
     * 
     * @param v1 start vector of the rotation 
     * @param v2 end vector of the rotation 
     */
    public Rotation(PointFloat3 v1, PointFloat3 v2)
    {
        Debug.assertion(!v1.isZero());
        Debug.assertion(!v2.isZero());
    	
        PointFloat3 lv1 = new PointFloat3(v1);
        PointFloat3 lv2 = new PointFloat3(v2);
        lv1.normalize();
        lv2.normalize();
    	
    	PointFloat3 vv = PointFloat3.crossProduct(lv1, lv2);

    	// Since both vectors have unit length, the length of the cross product is the sine of the
    	// angle between them.
    	double sin = vv.length();
    	
    	if (Common.isZero(sin))
    	{
    	    // Parallel or opposite vectors give no usable axis, so an axis perpendicular to the
    	    // start vector is built from Y, or X is used when the start vector lies along Y.
    	    vv = PointFloat3.crossProduct(lv1, Y_AXIS);
    	    if (Common.isZero(vv.length()))
    	    {
    	        vv = new PointFloat3(1, 0, 0);
    	    }
    	}
    	
    	double cos = Math.sqrt(1.0 - (sin * sin));
    	
     	// sqrt always returns the positive root, so the sign of the dot product restores the sign
     	// of the cosine.
     	if (lv1.dotProduct(lv2) < 0)
        {
            cos = -cos;
        }
    	
    	// These are the half-angle identities. For (1,0,0) to (0,1,0), cos is 0, so w and param
    	// are both about 0.7071, about the Z axis.
    	_w = Math.sqrt(0.5 * (1.0 + cos));

    	double param = Math.sqrt(0.5 * (1.0 - cos));

        // vv has length sin, so it must be normalized before it is scaled by param.
        vv.normalize();
        
        _x = param * vv.getX();
        _y = param * vv.getY();
        _z = param * vv.getZ();
    }
    
    /**
     * Copy constructor.
     * 
     * @param r rotation to copy
     */
    public Rotation(Rotation r)
    {
        _w = r._w;
        _x = r._x;
        _y = r._y;
        _z = r._z;
    }
    
    /**
     * Returns a 4x4 matrix with the rotation expressed as a Matrix4x4 object.
     * 
     * @return a 4x4 matrix with the rotation expressed as a Matrix4x4 object.
     */
    public Matrix4x4 getValues()
    {
        // Dividing by _norm lets a non-unit quaternion still yield a pure rotation matrix. Only
        // the upper 3x3 block is set here.
        double s = 2. / _norm();
        
        double sx = s * _x;
        double sy = s * _y;
        double sz = s * _z;
        double wx = _w * sx;
        double wy = _w * sy;
        double wz = _w * sz;
        double xx = _x * sx;
        double xy = _x * sy;
        double xz = _x * sz;
        double yy = _y * sy;
        double yz = _y * sz;
        double zz = _z * sz;
        
        Matrix4x4 mat = new Matrix4x4();
        
        mat.setValue (0, 0, 1. - (yy + zz));  mat.setValue (1, 0,      xy + wz);  mat.setValue (2, 0     , xz - wy);
        mat.setValue (0, 1,      xy - wz);  mat.setValue (1, 1, 1. - (xx + zz));  mat.setValue (2, 1      , yz + wx);
        mat.setValue (0, 2,      xz + wy);  mat.setValue (1, 2      , yz - wx);  mat.setValue (2, 2 , 1. - (xx+yy));

        return mat;
    }
    
    private static final PointFloat3 Y_AXIS = new PointFloat3(0, 1, 0);
}
