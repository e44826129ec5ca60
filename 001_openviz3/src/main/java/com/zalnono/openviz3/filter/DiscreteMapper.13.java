package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.util.HashMap;

/**
 * A HashMap from source keys (Color or String) to destination values. The mapValues overloads
 * translate a whole grid of keys into a primitive array, one overload per destination type. Keys
 * and values are whatever callers put into this map. The only value given special meaning is
 * nullMarker.
 */
public class DiscreteMapper extends HashMap<Object, Object>
{
   /**
    * One shared instance, compared with == in every loop. Only this exact object marks a
    * destination null; another Null instance would not match.
    */
   private static Null nullMarker = new Null();
   /**
    * Supplies the default value and the destination null mask consulted by every mapValues call.
    */
   private DiscreteDataMap.DataMap dataMap;




   /**
    * Fills values for every flat index of dims and returns a mask of the elements left without a
    * value. Each element is resolved in this order. A null input uses the null mapping when one
    * exists, otherwise it is null. A key missing from this map takes element 0 of the default,
    * otherwise it is null. A nullMarker entry is null, but only when the data map has a
    * destination mask. Any other found value is converted with TypeUtil.longValue.
    */
   public NullMask mapValues(Dimensions dims, Color[] colors, NullMask nullMask, long[] values)
   {
      // totSize bounds every loop. colors and values must have at least this many elements, or the
      // loop throws ArrayIndexOutOfBoundsException. For example, dims of 4 by 3 give 12 elements,
      // read at flat indices 0 to 11.
      int totSize = dims.calculateProduct();
      // Created lazily on the first null element, so a call that produces no nulls allocates no
      // mask.
      NullMask mask = null;
      Object defVal = dataMap.getDefaultValue3();
      long[] defValArray = null;
      // The default value is converted before any element is written, so a failed conversion
      // leaves values untouched.
      if (null != defVal)
      {
         try
         {
            ArrayLong arrayLong;
            // An array default is accepted, but the loops only ever read element 0, so it must
            // hold at least one element. A scalar default becomes a one-element array, so both
            // forms are read the same way.
            if (defVal.getClass().isArray() == true)
            {
               arrayLong = new ArrayLong(new Array(defVal));
            }
            else
            {
               arrayLong = new ArrayLong(new Dimensions(1));
               arrayLong.setValue(0, TypeUtil.longValue(defVal));
            }
            // Only element 0 is copied into values, so the default array is never modified here.
            defValArray = arrayLong.getNativeArrayLong();
         }
         catch (Throwable e)
         {
            // Every failure, checked or not, becomes an Error with this fixed message, and the
            // original exception is not attached to it.
            throw new Error("failed to coerce the default value");
         }
      }
      // Only whether this mask is present matters here. It decides if the nullMarker check is
      // made, and its contents are never read.
      NullMask dataMapDestMask = dataMap.getDestinationNullMask();

      // There are four loop variants: with or without an input null mask, each with or without a
      // destination mask. They differ only in those two checks, so any rule change must be
      // repeated in all four loops of every overload.
      if (null == nullMask)
      {
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               // The lookup uses Color.equals, which compares the packed ARGB value. Two Color
               // objects with the same components and alpha find the same entry. A null color
               // looks up the null key.
               Object obj = get(colors[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     if (null == mask)
                     {
                        // Sized from dims, so mask indices are the same flat index i used for
                        // colors and values.
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                     // out of range values map to null
                  }
                  else
                     values[i] = defValArray[0];
               }
               else
                  values[i] = TypeUtil.longValue(obj);
            }
         }
         else
         {
            // Only the branches where the data map has a destination null mask test for
            // nullMarker. In the branches without one, every value found in this map is passed
            // straight to conversion.
            for (int i = 0; i < totSize; i++)
            {
               // A key absent from this map and a key mapped to nullMarker behave differently. The
               // first falls back to the default value. The second is always null, even when a
               // default exists.
               Object obj = get(colors[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     // out of range values map to null
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = defValArray[0];
               }
               else if (obj == nullMarker)
               {
                  if (null == mask)
                  {
                     mask = new NullMask(dims);
                  }
                  mask.setNull(i, true);
               }
               else
                  values[i] = TypeUtil.longValue(obj);
            }
         }
      }
      else
      {
         // Read once before the loop. getNullMapping() is still called and converted again for
         // every null input element.
         boolean dataMapHasNullMapping = hasNullMapping();
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               // An input null takes precedence over the map. The element's key is never looked
               // up, so an entry for colors[i] cannot override a null input.
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     // Unlike the default value, the null mapping is converted inside the loop,
                     // once per null input element, not once beforehand.
                     values[i] = TypeUtil.longValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {
                  // Non-null input elements follow the same missing-key, default and conversion
                  // rules as when no input mask is given.
                  Object obj = get(colors[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else
                     values[i] = TypeUtil.longValue(obj);
               }
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.longValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {

                  Object obj = get(colors[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else if (obj == nullMarker)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = TypeUtil.longValue(obj);
               }
            }
         }
      }
      // Returns null when no element ended up null, so a caller must read a null result as "every
      // element has a value", not as a failure. Elements flagged null here are never written and
      // keep whatever the caller left in values.
      return mask;
   }

   /**
    * Same rules as the long[] overload. The default, the null mapping and found values are
    * converted with TypeUtil.intValue instead.
    */
   public NullMask mapValues(Dimensions dims, Color[] colors, NullMask nullMask, int[] values)
   {
      int totSize = dims.calculateProduct();
      NullMask mask = null;
      Object defVal = dataMap.getDefaultValue3();
      int[] defValArray = null;
      if (null != defVal)
      {
         try
         {
            ArrayInt int1;
            if (defVal.getClass().isArray() == true)
            {
               int1 = new ArrayInt(new Array(defVal));
            }
            else
            {
               int1 = new ArrayInt(new Dimensions(1));
               int1.setValue(0, TypeUtil.intValue(defVal));
            }
            defValArray = int1.getNativeArrayInt();
         }
         catch (Throwable e)
         {
            throw new Error("failed to coerce the default value");
         }
      }
      NullMask dataMapDestMask = dataMap.getDestinationNullMask();

      if (null == nullMask)
      {
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               Object obj = get(colors[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                     // out of range values map to null
                  }
                  else
                     values[i] = defValArray[0];
               }
               else
                  values[i] = TypeUtil.intValue(obj);
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               Object obj = get(colors[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     // out of range values map to null
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = defValArray[0];
               }
               else if (obj == nullMarker)
               {
                  if (null == mask)
                  {
                     mask = new NullMask(dims);
                  }
                  mask.setNull(i, true);
               }
               else
                  values[i] = TypeUtil.intValue(obj);
            }
         }
      }
      else
      {
         boolean dataMapHasNullMapping = hasNullMapping();
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.intValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {
                  Object obj = get(colors[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else
                     values[i] = TypeUtil.intValue(obj);
               }
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.intValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {

                  Object obj = get(colors[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else if (obj == nullMarker)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = TypeUtil.intValue(obj);
               }
            }
         }
      }
      return mask;
   }

   /**
    * Same rules as the long[] overload, with conversion through TypeUtil.shortValue.
    */
   public NullMask mapValues(Dimensions dims, Color[] colors, NullMask nullMask, short[] values)
   {
      int totSize = dims.calculateProduct();
      NullMask mask = null;
      Object defVal = dataMap.getDefaultValue3();
      short[] defValArray = null;
      if (null != defVal)
      {
         try
         {
            ArrayShort short1;
            if (defVal.getClass().isArray() == true)
            {
               short1 = new ArrayShort(new Array(defVal));
            }
            else
            {
               short1 = new ArrayShort(new Dimensions(1));
               short1.setValue(0, TypeUtil.shortValue(defVal));
            }
            defValArray = short1.getNativeArrayShort();
         }
         catch (Throwable e)
         {
            throw new Error("failed to coerce the default value");
         }
      }
      NullMask dataMapDestMask = dataMap.getDestinationNullMask();

      if (null == nullMask)
      {
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               Object obj = get(colors[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                     // out of range values map to null
                  }
                  else
                     values[i] = defValArray[0];
               }
               else
                  values[i] = TypeUtil.shortValue(obj);
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               Object obj = get(colors[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     // out of range values map to null
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = defValArray[0];
               }
               else if (obj == nullMarker)
               {
                  if (null == mask)
                  {
                     mask = new NullMask(dims);
                  }
                  mask.setNull(i, true);
               }
               else
                  values[i] = TypeUtil.shortValue(obj);
            }
         }
      }
      else
      {
         boolean dataMapHasNullMapping = hasNullMapping();
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.shortValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {
                  Object obj = get(colors[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else
                     values[i] = TypeUtil.shortValue(obj);
               }
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.shortValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {

                  Object obj = get(colors[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else if (obj == nullMarker)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = TypeUtil.shortValue(obj);
               }
            }
         }
      }
      return mask;
   }

   /**
    * Same rules as the long[] overload, with conversion through TypeUtil.byteValue.
    */
   public NullMask mapValues(Dimensions dims, Color[] colors, NullMask nullMask, byte[] values)
   {
      int totSize = dims.calculateProduct();
      NullMask mask = null;
      Object defVal = dataMap.getDefaultValue3();
      byte[] defValArray = null;
      if (null != defVal)
      {
         try
         {
            ArrayByte byte1;
            if (defVal.getClass().isArray() == true)
            {
               byte1 = new ArrayByte(new Array(defVal));
            }
            else
            {
               byte1 = new ArrayByte(new Dimensions(1));
               byte1.setValue(0, TypeUtil.byteValue(defVal));
            }
            defValArray = byte1.getNativeArrayByte();
         }
         catch (Throwable e)
         {
            throw new Error("failed to coerce the default value");
         }
      }
      NullMask dataMapDestMask = dataMap.getDestinationNullMask();

      if (null == nullMask)
      {
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               Object obj = get(colors[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                     // out of range values map to null
                  }
                  else
                     values[i] = defValArray[0];
               }
               else
                  values[i] = TypeUtil.byteValue(obj);
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               Object obj = get(colors[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     // out of range values map to null
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = defValArray[0];
               }
               else if (obj == nullMarker)
               {
                  if (null == mask)
                  {
                     mask = new NullMask(dims);
                  }
                  mask.setNull(i, true);
               }
               else
                  values[i] = TypeUtil.byteValue(obj);
            }
         }
      }
      else
      {
         boolean dataMapHasNullMapping = hasNullMapping();
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.byteValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {
                  Object obj = get(colors[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else
                     values[i] = TypeUtil.byteValue(obj);
               }
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.byteValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {

                  Object obj = get(colors[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else if (obj == nullMarker)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = TypeUtil.byteValue(obj);
               }
            }
         }
      }
      return mask;
   }

   /**
    * Same rules as the Color overloads, but keys are strings matched with String.equals, so case
    * and whitespace must match exactly. Conversion goes through TypeUtil.doubleValue.
    */
   public NullMask mapValues(Dimensions dims, String[] strings, NullMask nullMask, double[] values)
   {
      int totSize = dims.calculateProduct();
      NullMask mask = null;
      Object defVal = dataMap.getDefaultValue3();
      double[] defValArray = null;
      if (null != defVal)
      {
         try
         {
            ArrayDouble double1;
            if (defVal.getClass().isArray() == true)
            {
               double1 = new ArrayDouble(new Array(defVal));
            }
            else
            {
               double1 = new ArrayDouble(new Dimensions(1));
               double1.setValue(0, TypeUtil.doubleValue(defVal));
            }
            defValArray = double1.getNativeArrayDouble();
         }
         catch (Throwable e)
         {
            throw new Error("failed to coerce the default value");
         }
      }
      NullMask dataMapDestMask = dataMap.getDestinationNullMask();

      if (null == nullMask)
      {
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               // A null string looks up the null key of this map. It is not treated as an input
               // null; only nullMask marks input nulls.
               Object obj = get(strings[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                     // out of range values map to null
                  }
                  else
                     values[i] = defValArray[0];
               }
               else
                  values[i] = TypeUtil.doubleValue(obj);
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               Object obj = get(strings[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     // out of range values map to null
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = defValArray[0];
               }
               else if (obj == nullMarker)
               {
                  if (null == mask)
                  {
                     mask = new NullMask(dims);
                  }
                  mask.setNull(i, true);
               }
               else
                  values[i] = TypeUtil.doubleValue(obj);
            }
         }
      }
      else
      {
         boolean dataMapHasNullMapping = hasNullMapping();
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.doubleValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {
                  Object obj = get(strings[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else
                     values[i] = TypeUtil.doubleValue(obj);
               }
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.doubleValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {

                  Object obj = get(strings[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else if (obj == nullMarker)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = TypeUtil.doubleValue(obj);
               }
            }
         }
      }
      return mask;
   }

   /**
    * Same rules as the double[] overload, with conversion through TypeUtil.floatValue.
    */
   public NullMask mapValues(Dimensions dims, String[] strings, NullMask nullMask, float[] values)
   {
      int totSize = dims.calculateProduct();
      NullMask mask = null;
      Object defVal = dataMap.getDefaultValue3();
      float[] defValArray = null;
      if (null != defVal)
      {
         try
         {
            ArrayFloat float1;
            if (defVal.getClass().isArray() == true)
            {
               float1 = new ArrayFloat(new Array(defVal));
            }
            else
            {
               float1 = new ArrayFloat(new Dimensions(1));
               float1.setValue(0, TypeUtil.floatValue(defVal));
            }
            defValArray = float1.getNativeArrayFloat();
         }
         catch (Throwable e)
         {
            throw new Error("failed to coerce the default value");
         }
      }
      NullMask dataMapDestMask = dataMap.getDestinationNullMask();

      if (null == nullMask)
      {
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               // As in the other overloads, elements not found and without a default stay
               // unwritten in values.
               Object obj = get(strings[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                     // out of range values map to null
                  }
                  else
                     values[i] = defValArray[0];
               }
               else
                  values[i] = TypeUtil.floatValue(obj);
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               Object obj = get(strings[i]);
               if (null == obj)
               {
                  if (null == defValArray)
                  {
                     // out of range values map to null
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = defValArray[0];
               }
               else if (obj == nullMarker)
               {
                  if (null == mask)
                  {
                     mask = new NullMask(dims);
                  }
                  mask.setNull(i, true);
               }
               else
                  values[i] = TypeUtil.floatValue(obj);
            }
         }
      }
      else
      {
         boolean dataMapHasNullMapping = hasNullMapping();
         if (null == dataMapDestMask)
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.floatValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {
                  Object obj = get(strings[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else
                     values[i] = TypeUtil.floatValue(obj);
               }
            }
         }
         else
         {
            for (int i = 0; i < totSize; i++)
            {
               if (nullMask.getNull(i))
               {
                  if (dataMapHasNullMapping)
                  {
                     values[i] = TypeUtil.floatValue(getNullMapping());
                  }
                  else
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
               }
               else
               {

                  Object obj = get(strings[i]);
                  if (null == obj)
                  {
                     if (null == defValArray)
                     {
                        // out of range values map to null
                        if (null == mask)
                        {
                           mask = new NullMask(dims);
                        }
                        mask.setNull(i, true);
                     }
                     else
                        values[i] = defValArray[0];
                  }
                  else if (obj == nullMarker)
                  {
                     if (null == mask)
                     {
                        mask = new NullMask(dims);
                     }
                     mask.setNull(i, true);
                  }
                  else
                     values[i] = TypeUtil.floatValue(obj);
               }
            }
         }
      }
      return mask;
   }

}
