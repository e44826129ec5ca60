package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.Matrix4x4;

/**
*
* The Debug class provides a runtime switch for debugging code.
*/
public final class Debug
{
   private static boolean enabled = false;

   /**
   * Enable the debugging code.
   */
   public final static void enable()
   {
      enabled = true;
   }


   /**
   * Disable the debugging code.
   */
   public final static void disable()
   {
      enabled = false;
   }

   /**
   * Check if the debugging code is enabled.
   */
   public final static boolean on()
   {
      return(enabled);
   }

   /**
   * The assertion method insures that the parameter is true.
   */
   public final static void assertion(boolean parm) throws AssertException
   {
      // While disabled this never throws, though the caller still evaluates the condition.
      if((on() == true) && (parm == false))
      {
         throw new AssertException("Assertion Failed");
      }
   }

   /**
   * The notImplemented method must be placed in all methods which are not yet implemented
   */
   public final static void notImplemented() throws AssertException
   {
      // Throws whether or not debugging is enabled. NotImplementedException is an unchecked Error
      // and not a subtype of AssertException.
      throw new NotImplementedException("Method Not Implemented");
   }

   /**
   * The printMatrix method prints the matrix to standard error in human readable form
   */
   public static void printMatrix(Matrix4x4 m)
   {
      if (on() == false) return;
      double[] mArray = m.getNativeArray();
      for (int i = 0; i < 4; i++)
      {
         for (int j = 0; j < 4; j++)
         {
             // The array is read column-major and each printed line is row i, so the first line
             // shows elements 0, 4, 8 and 12.
             System.err.print(mArray[j * 4 + i] + " ");
         }
         System.err.print("\n");
      }
   }


   /**
   * AssertException Error Class for Debug assertions.
   */
   public static class AssertException extends Error
   {
      public AssertException()
      {
         super();
      }

      public AssertException(String s)
      {
         super(s);
      }
   }

   /**
   * NotImplementedException Error Class for Debug methods which are not implemented.
   */
   public static class NotImplementedException extends Error
   {
      public NotImplementedException()
      {
         super();
      }

      public NotImplementedException(String s)
      {
         super(s);
      }
   }
   private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

}
