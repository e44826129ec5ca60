package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.PointFloat3;

/**
 * A vector of three doubles, used by the bevelled shapes.
 * <p>
 * plus, minus, times and xProd return new vectors; normalize, scale, multiplyBy, plusEquals and
 * set change this vector (normalize returns it for chaining).
 */
public class Vector3d
{
   private final double[] v = new double[3];

   public Vector3d()
   {
   }

   public Vector3d(double x, double y, double z)
   {
      v[0] = x;
      v[1] = y;
      v[2] = z;
   }

   public Vector3d(Vector3d clone)
   {
      set(clone);
   }

   public Vector3d(PointFloat3 p)
   {
      this(p.getX(), p.getY(), p.getZ());
   }

   /**
    * Returns a copy of this vector.
    */
   public Vector3d cloneVector3d()
   {
      return new Vector3d(this);
   }

   /**
    * Set a vector.
    */
   public void set(Vector3d in)
   {
      v[0] = in.v[0];
      v[1] = in.v[1];
      v[2] = in.v[2];
   }

   /** Component i (0, 1 or 2). */
   public double valueAt(int i)
   {
      return v[i];
   }

   /** Component i (0, 1 or 2). */
   public double getAt(int i)
   {
      return v[i];
   }

   public PointFloat3 toPointFloat3()
   {
      return new PointFloat3((float) v[0], (float) v[1], (float) v[2]);
   }

   /** @return this + other, as a new vector */
   public Vector3d plus(Vector3d other)
   {
      return new Vector3d(v[0] + other.v[0], v[1] + other.v[1], v[2] + other.v[2]);
   }

   /** @return this - other, as a new vector */
   public Vector3d minus(Vector3d other)
   {
      return new Vector3d(v[0] - other.v[0], v[1] - other.v[1], v[2] - other.v[2]);
   }

   /** @return this * s, as a new vector */
   public Vector3d times(double s)
   {
      return new Vector3d(v[0] * s, v[1] * s, v[2] * s);
   }

   /** Adds other to this vector. */
   public void plusEquals(Vector3d other)
   {
      v[0] += other.v[0];
      v[1] += other.v[1];
      v[2] += other.v[2];
   }

   /** Multiplies this vector by s. */
   public void multiplyBy(double s)
   {
      v[0] *= s;
      v[1] *= s;
      v[2] *= s;
   }

   /** Multiplies this vector by s. */
   public void scale(double s)
   {
      multiplyBy(s);
   }

   /** @return the dot product */
   public double dotProd(Vector3d other)
   {
      return v[0] * other.v[0] + v[1] * other.v[1] + v[2] * other.v[2];
   }

   /** @return this x other (cross product), as a new vector */
   public Vector3d xProd(Vector3d o)
   {
      return new Vector3d(v[1] * o.v[2] - v[2] * o.v[1],
                          v[2] * o.v[0] - v[0] * o.v[2],
                          v[0] * o.v[1] - v[1] * o.v[0]);
   }

   /** @return the squared length */
   public double mag_sqrd()
   {
      return dotProd(this);
   }

   /** @return the length */
   public double magnitude()
   {
      return Math.sqrt(mag_sqrd());
   }

   /**
    * Scales this vector to unit length; a zero vector is left as it is.
    *
    * @return this vector
    */
   public Vector3d normalize()
   {
      double m = magnitude();
      if (m != 0.0)
      {
         multiplyBy(1.0 / m);
      }
      return this;
   }

   @Override
   public String toString()
   {
      return v[0] + " " + v[1] + " " + v[2];
   }
}
