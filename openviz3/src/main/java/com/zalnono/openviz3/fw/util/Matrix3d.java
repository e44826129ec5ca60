package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;

/**
*
* A {@code Matrix3d} is a 4x4 matrix used as a 3x3 matrix. This class just
* wraps OpenViz's {@code Matrix4x4} class.
*
* @see Matrix4x4
*/
public class Matrix3d extends Matrix4x4
{
   public Matrix3d()
   {
      super();
   }

   public Matrix3d(Matrix3d clone)
   {
      super(clone);
   }

   /**
    * The three vectors become the columns of the upper 3x3 block, and the fourth row and column
    * are cleared to identity. When rowMajorOrder is false, the whole matrix is transposed so the
    * vectors become rows instead.
    */
   public Matrix3d(Vector3d v0, Vector3d v1, Vector3d v2, boolean rowMajorOrder)
   {
      //
      // NOTE:  The matrix built by this function, before the optional
      //         transpose, is:
      //
      //                   v0[0] v1[0] v2[0] 0
      //                   v0[1] v1[1] v2[1] 0
      //                   v0[2] v1[2] v2[2] 0
      //                    0     0     0    1
      //
      for (int i=0; i<3; ++i)
      {
         setValue(i, 0, v0.valueAt(i));
         setValue(i, 1, v1.valueAt(i));
         setValue(i, 2, v2.valueAt(i));
         setValue(i, 3, 0.0);
         // Row 3 is cleared in the same loop as column 3. Only the corner element is left for
         // after the loop.
         setValue(3, i, 0.0);
      }
      setValue(3, 3, 1.0);
      if (!rowMajorOrder)
         transpose();
   }


   /**
    * Directly set the diagonal.
    *
    */
   public void setDiagonal(Vector3d v)
   {
      // Only the three diagonal entries change, and every off-diagonal entry keeps its current
      // value.
      setValue(0, 0, v.valueAt(0));
      setValue(1, 1, v.valueAt(1));
      setValue(2, 2, v.valueAt(2));
   }

   /**
    * Multiply a matrix by a vector.
    *
    */
   public Vector3d times(Vector3d v)
   {
      PointFloat3 input = v.toPointFloat3();
      PointFloat3 output = new PointFloat3();

      transform(input, output);
      return new Vector3d(output);
   }
}
