package com.zalnono.openviz3.fw;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/*
 * <p>Utility class for converting arrays from one type to another.</p>
 *
 * <p>The convert methods return a Result object. The method getArray of the Result
 * object returns the converted array. The method getNullMask returns a NullMask
 * indicating which elements were null or invalid. If the source array contains
 * no null or invalid values, null is returned.</p>
 */
public class ArrayConvert
{
   /**
    * Pairs a converted array with its NullMask. The mask is null when no element was null or
    * matched the null value, so callers must check for null before using it.
    */
   public static class Result
   {
      private NullMask nullMask;
      private Object array;
      
      public Result(Object array, NullMask nullMask)
      {
         this.array = array;
         this.nullMask = nullMask;
      }
      
      public Object getArray()
      {
         return array;
      }
      
      public NullMask getNullMask()
      {
         return nullMask;
      }
   }

   /**
    * Each long goes through double before becoming a BigDecimal, so values beyond 2^53 are
    * rounded. For example, 9007199254740993 becomes 9007199254740992. Elements equal to nil are
    * marked in the mask, and their output slot stays null.
    */
   private static Result convertPrimitiveArray(long[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      long nil = getNullAsLong(nullAs);

      // The mask is created only when the first null is found, and it always covers the whole
      // array length. If no element is null, it stays null and the Result carries no mask.
      NullMask nullMask = null;
      // an element that fails to convert is marked null and conversion goes on
      while (index < arry.length)
      {
         try
         {
            // index is declared outside this loop so that after a caught exception the while loop
            // resumes at the element after the one that failed. It does not restart from zero.
            for(; index < arry.length; index++)
            {
               long d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            // Without this step the same element would throw again on every pass and the while
            // loop would never end.
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Every int fits exactly in a double, so the (double) cast loses nothing here. Only elements
    * equal to nil are masked.
    */
   private static Result convertPrimitiveArray(int[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      int nil = getNullAsInt(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               int d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Short values convert exactly through double. Masked slots stay null in the output.
    */
   private static Result convertPrimitiveArray(short[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      short nil = getNullAsShort(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               short d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Byte values convert exactly through double. Masked slots stay null in the output.
    */
   private static Result convertPrimitiveArray(byte[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      byte nil = getNullAsByte(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               byte d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
    * 0.1000000000000000055511151231257827021181583404541015625. NaN and infinite values throw
    * NumberFormatException, and the catch below marks them in the mask with a null output slot.
    */
   private static Result convertArray(Double[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Double d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(d.doubleValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Double[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      double nil = getNullAsDouble(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               double d = arry[index];
               // This compares primitive doubles, so a NaN nil never matches anything, since NaN
               // == NaN is false. NaN elements are still masked through the exception path. A nil
               // of 0.0 also matches -0.0, because 0.0 == -0.0 is true.
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(arry[index]);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }

   /**
    * Each Float is unboxed and widened to double before conversion, so 0.1f becomes
    * 0.100000001490116119384765625. NaN and infinite values are masked through the catch below.
    */
   private static Result convertArray(Float[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Float d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(arry[index]);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Float[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      float nil = getNullAsFloat(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               float d = arry[index];
               // As with doubles, a NaN nil matches no element, and 0.0f matches -0.0f.
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(arry[index]);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Long values above 2^53 in magnitude are rounded on the way through double.
    */
   private static Result convertArray(Long[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Long d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d.longValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Long[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      long nil = getNullAsLong(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               long d = arry[index];
               // The match is on the unboxed long value, so any Long holding the same number as
               // nil is masked.
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)arry[index].longValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Short[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Short d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d.shortValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Short[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      short nil = getNullAsShort(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               short d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)arry[index].shortValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Byte[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Byte d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d.byteValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Byte[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      byte nil = getNullAsByte(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               byte d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)arry[index].byteValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Integer[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               Integer d = arry[index];
               if (d == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)d.intValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Integer[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      int nil = getNullAsInt(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               int d = arry[index];
               if (d == nil)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal((double)arry[index].intValue());
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Text is parsed with new BigDecimal(String), which keeps the written scale. For example,
    * "1.50" has scale 2. Text that does not parse, such as "abc", throws NumberFormatException and
    * is masked with a null output slot.
    */
   private static Result convertArray(String[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               String s = arry[index];
               if (s == null)
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(arry[index]);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }

   private static Result convertArray(String[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      int index = 0;
      String nil = getNullAsString(nullAs);

      NullMask nullMask = null;
      while (index < arry.length)
      {
         try
         {
            for(; index < arry.length; index++)
            {
               String s = arry[index];
               // The == test lets a null nil match null elements. Otherwise the match is on exact
               // text, so a nil of "0" does not match "0.0" even though both parse to zero.
               if (s == nil || (s != null && s.equals(nil)))
               {
                  if (nullMask == null)
                     nullMask = new NullMask(new Dimensions(arry.length));
                  nullMask.setNull(index, true);
               }
               else
                  outArray[index] = new BigDecimal(arry[index]);
            }
         }
         catch(NumberFormatException e)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(index, true);
            index++;
         }
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Elements are copied by reference into a new Object array and are not converted. Only null
    * elements are masked.
    */
   private static Result convertArray(Object arry)
   {
      int count = ArrayUtil.getArrayLength(arry);
      Object[] outArray = new Object[count];
      NullMask nullMask = null;
      
      for (int i = 0; i < count; i++)
      {
         Object obj = ArrayUtil.getArrayElement(arry, i);
         if (obj == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(count));
            nullMask.setNull(i, true);
         }
         
         outArray[i] = obj;
      }
      return new Result(outArray, nullMask);
   }

   private static Result convertArray(Object arry, Object nullAs, boolean replaceNulls)
   {
      int count = ArrayUtil.getArrayLength(arry);
      Object[] outArray = new Object[count];
      NullMask nullMask = null;
      
      for (int i = 0; i < count; i++)
      {
         Object obj = ArrayUtil.getArrayElement(arry, i);
         // Here equals is called on the element, not on nullAs. Matching elements are still stored
         // in the output, so only the mask marks them as null. In the numeric versions a masked
         // slot is left null instead.
         if ((obj == null) || obj.equals(nullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(count));
            nullMask.setNull(i, true);
         }
         
         outArray[i] = obj;
      }
      return new Result(outArray, nullMask);
   }
   
   /**
    * Each Date is copied by its millisecond time, so calling setTime on an output Date does not
    * change the source array.
    */
   private static Result convertArray(Date[] arry)
   {
      Date[] outArray = new Date[arry.length];
      NullMask nullMask = null;
      
      for (int i = 0; i < arry.length; ++i)
      {
         Date d = arry[i];
         if (d == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
            outArray[i] = new Date(d.getTime());
      }
      
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Date[] arry, Object nullAs, boolean replaceNulls)
   {
      Date[] outArray;
      NullMask nullMask = null;
      
      Date fNullAs = getNullAsDate(nullAs);
      // with replaceNulls the valid elements are copied into a new array,
      // otherwise the source array is returned as is
      if (replaceNulls)
         outArray = new Date[arry.length];
      else
         outArray = arry;
         
      // When replaceNulls is false, the returned array is the source itself. Masked elements stay
      // in place, and later changes to either array show in both.
      for (int i = 0; i < arry.length; i++)
      {
         Date d = arry[i];
         // Date.equals compares millisecond times, so any Date at the same instant as fNullAs is
         // masked, whichever object it is.
         if ((d == null) || d.equals(fNullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
         if (replaceNulls)
            outArray[i] = new Date(d.getTime());
      }
      
      return new Result(outArray, nullMask);
   }

   /**
    * Color instances are shared with the source and are not copied.
    */
   private static Result convertArray(Color[] arry)
   {
      Color[] outArray = new Color[arry.length];
      NullMask nullMask = null;
      
      for (int i = 0; i < arry.length; ++i)
      {
         Color d = arry[i];
         if (d == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
            outArray[i] = arry[i];
      }
      
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(Color[] arry, Object nullAs, boolean replaceNulls)
   {
      Color[] outArray;
      NullMask nullMask = null;
      
      Color fNullAs = getNullAsColor(nullAs);
      // If replaceNulls is false, the source array is returned with masked elements in place. If
      // it is true, a new array is built in which masked slots are null.
      if (replaceNulls)
         outArray = new Color[arry.length];
      else
         outArray = arry;
         
      for (int i = 0; i < arry.length; i++)
      {
         Color d = arry[i];
         if ((d == null) || d.equals(fNullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
         if (replaceNulls)
            outArray[i] = arry[i];
      }
      
      return new Result(outArray, nullMask);
   }

   /**
    * The new array holds the same BigDecimal instances as the source.
    */
   private static Result convertArray(BigDecimal[] arry)
   {
      BigDecimal[] outArray = new BigDecimal[arry.length];
      NullMask nullMask = null;
      for (int i = 0; i < arry.length; ++i)
      {
         BigDecimal d = arry[i];
         if (d == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
            outArray[i] = arry[i];
      }
      return new Result(outArray, nullMask);
   }

   private static Result convertArray(BigDecimal[] arry, Object nullAs, boolean replaceNulls)
   {
      BigDecimal[] outArray;
      NullMask nullMask = null;
      
      BigDecimal fNullAs = getNullAsBigDecimal(nullAs);
      // If replaceNulls is false, the source array is returned unchanged, with masked values still
      // present.
      if (replaceNulls)
         outArray = new BigDecimal[arry.length];
      else
         outArray = arry;
         
      for (int i = 0; i < arry.length; i++)
      {
         BigDecimal d = arry[i];
         // BigDecimal.equals also compares scale, so a nullAs of 0 does not match 0.00 even though
         // compareTo would report them equal.
         if ((d == null) || d.equals(fNullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
         if (replaceNulls)
            outArray[i] = arry[i];
      }
      
      return new Result(outArray, nullMask);
   }

   /**
    * Each non-null element is rebuilt with new PointFloat2 from the source element. Null elements
    * stay null and are masked.
    */
   private static Result convertArray(PointFloat2[] arry)
   {
      PointFloat2[] outArray = new PointFloat2[arry.length];
      NullMask nullMask = null;
      
      for (int i = 0; i < arry.length; ++i)
      {
         PointFloat2 pf = arry[i];
         if (pf == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
            outArray[i] = new PointFloat2(arry[i]);
      }
      
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(PointFloat2[] arry, Object nullAs, boolean replaceNulls)
   {
      PointFloat2[] outArray;
      NullMask nullMask = null;
      
      PointFloat2 fNullAs = getNullAsPointFloat2(nullAs);
      // If replaceNulls is false, the source array is returned with masked elements in place and
      // no elements are rebuilt. If it is true, only unmasked elements are rebuilt into the new
      // array.
      if (replaceNulls)
         outArray = new PointFloat2[arry.length];
      else
         outArray = arry;
         
      for (int i = 0; i < arry.length; i++)
      {
         PointFloat2 pf = arry[i];
         if ((pf == null) || pf.equals(fNullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
         if (replaceNulls)
            outArray[i] = new PointFloat2(arry[i]);
      }
      
      return new Result(outArray, nullMask);
   }

   /**
    * Each non-null element is rebuilt with new PointFloat3 from the source element. Null elements
    * stay null and are masked.
    */
   private static Result convertArray(PointFloat3[] arry)
   {
      PointFloat3[] outArray = new PointFloat3[arry.length];
      NullMask nullMask = null;
      
      for (int i = 0; i < arry.length; ++i)
      {
         PointFloat3 pf = arry[i];
         if (pf == null)
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
            outArray[i] = new PointFloat3(arry[i]);
      }
      
      return new Result(outArray, nullMask);
   }
   
   private static Result convertArray(PointFloat3[] arry, Object nullAs, boolean replaceNulls)
   {
      PointFloat3[] outArray;
      NullMask nullMask = null;
      
      PointFloat3 fNullAs = getNullAsPointFloat3(nullAs);
      // If replaceNulls is false, the source array itself is returned, and matching elements
      // remain in it. They are marked only by the mask.
      if (replaceNulls)
         outArray = new PointFloat3[arry.length];
      else
         outArray = arry;
         
      for (int i = 0; i < arry.length; i++)
      {
         PointFloat3 pf = arry[i];
         if ((pf == null) || pf.equals(fNullAs))
         {
            if (nullMask == null)
               nullMask = new NullMask(new Dimensions(arry.length));
            nullMask.setNull(i, true);
         }
         else
         if (replaceNulls)
            outArray[i] = new PointFloat3(arry[i]);
      }
      
      return new Result(outArray, nullMask);
   }

}
