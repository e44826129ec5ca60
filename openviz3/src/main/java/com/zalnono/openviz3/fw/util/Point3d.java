package com.zalnono.openviz3.fw.util;

/**
 *
 * This class stores a normal as well as a coordinate.
 * This class is a subclass of {@link Vector3d}, which holds the coordinate.
 *
 * @see Vector3d
 */
public class Point3d extends Vector3d
{
   /**
    * Every constructor creates this vector, so it is never shared with the caller's vector.
    */
   private Vector3d normal;
   
   public Point3d()
   { 
       this.normal = new Vector3d();
   } 

   public Point3d(Point3d clone)
   { 
       super(clone);
       // The normal is copied, so the clone and the original can change their normals
       // independently.
       this.normal = new Vector3d(clone.normal);
   }

   // Copies the given coordinate and normal
   public Point3d(Vector3d coordinate, Vector3d normal)
   {
       super(coordinate);
       this.normal = new Vector3d(normal);
   }

   /**
    *   Returns a copy of this point.
    *
    */
   public Point3d clonePoint3d()
   {
      return new Point3d(this);
   }

   /**
    * Set normal. No allocation of a new vector is performed;
    * the set method is used on an existing vector.
    */
   public void setNormal(Vector3d in)
   { normal.set(in); }

   /**
    * Get direct access to the normal vector. This is passed by reference.
    */
   public Vector3d getNormal()
   { return normal; }


   /**
    * Returns the coordinate followed by the normal.
    *
    */
   @Override
   public String toString()
   {
      return super.toString() + " " + normal.toString();
   }

   /**
    * Set a point.
    */
   public void set(Point3d in)
   {
      super.set(in);
      // The coordinate and the normal are copied into the existing vectors.
      normal.set(in.normal);
   }
}
