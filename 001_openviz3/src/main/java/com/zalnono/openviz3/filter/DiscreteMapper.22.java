package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Maps discrete key values to other values, with support for default
 * values and null mappings.
 *
 */

public class DiscreteMapper extends HashMap<Object, Object>
{
   private static final String copyright = "Copyright 1997-2000 Example Vendor";

   /** An internal marker object used in the map to indicate a null mapping */
   private static Null nullMarker = new Null();

   /** The data map to be used by this mapper. */
   private DiscreteDataMap.DataMap dataMap;

   /**
    * Maps byte keys into a NullMask (blank mask) and a BigDecimal[] array.
    *
    * @param dims the dimensions of the data
    * @param data a byte array of key values to be mapped
    * @param dataNullMask a NullMask (mask) containing
    *    a 1 (or true) whenever a value is null, or null
    * @param mappedResult the array to receive the mapped
    *    values (elements that map to null are not set)
    *
    * @return a NullMask (mask) containing a 1 (or true)
    *    whenever we map to the default null value,
    *    or any other null value (a null-valued key
    *    with no null mapping, a key with no association
    *    and no default value,
    *    or a key associated with the default null value),
    *    or null if there is none
    *
    */

   public NullMask mapValues(Dimensions dims, byte[] data,
                             NullMask dataNullMask,
                             BigDecimal[] mappedResult)
   {
      // Elements 0 to numberOfItems - 1 of data and mappedResult are read or written, so both
      // arrays must hold at least that many entries.
      int numberOfItems = dims.calculateProduct();
      // Stays null until the first element that maps to null. A call in which every element gets a
      // value therefore returns null, not an empty mask, and callers must check for null before
      // reading it.
      NullMask result = null;

      // Read once per call rather than per element. dataMap must be set before any mapping call,
      // or this line throws NullPointerException.
      Object defaultValue = dataMap.getDefaultValue();
      BigDecimal[] defaultValueBigDecimals = null;

      // A null default means unmatched keys become nulls in the returned mask instead of receiving
      // a value.
      if (defaultValue != null)
      {
         try
         {
            ArrayBigDecimal defaultValueABD = null;
            // An array default is converted as a whole, but only its first element is read below.
            // For example, a default of {1.5, 2.5} maps every unmatched key to 1.5.
            if (defaultValue.getClass().isArray())
            {
               Array defaultValueArray = new Array(defaultValue);
               defaultValueABD = new ArrayBigDecimal(defaultValueArray);
            }
            else
            {
               // A scalar default is wrapped in a one-element array, so both forms are read
               // through index 0 afterwards.
               Dimensions defaultValueDims = new Dimensions(1);
               defaultValueABD =
                  new ArrayBigDecimal(defaultValueDims);
               // Throws ClassCastException when the default is not a BigDecimal, which the catch
               // below turns into an Error.
               defaultValueABD.setValue(0, (BigDecimal)defaultValue);
            }
            defaultValueBigDecimals =
               defaultValueABD.getNativeArrayBigDecimal();
         }
         catch (Throwable e)
         {
            // Any failure while building the default, including a bad cast, becomes an Error,
            // which handlers that catch Exception do not intercept.
            throw new Error("failed to coerce the default value");
         }
      }

      // Only whether this mask is null is tested; its contents are never read. A non-null mask
      // turns on recognition of nullMarker values stored in the map.
      NullMask nullDefaultMask =
         dataMap.getNullDefaultMask();

      // Four loops follow, one per combination of input null mask and null default. They differ
      // only in whether flagged input elements are honoured and whether nullMarker is recognised.
      if (dataNullMask == null)
      {
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // Byte keys go through lookup rather than get, and a null result counts as no
               // association.
               Object newObject = lookup(data[i]);

               // Found values are cast to BigDecimal outside any try. A value of another type
               // stops the call with ClassCastException, leaving earlier elements already written.
               if (newObject == null)
               {
                  // no such key

                  if (defaultValueBigDecimals == null)
                  {
                     // there is no default value

                     if (result == null)
                     {
                        // Sized from the full dims so its indices line up with data, and created
                        // at most once per call.
                        result = new NullMask(dims);
                     }
                     // mappedResult[i] is not written here, so whatever it held before remains;
                     // only the mask tells the caller that this element is null.
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value

                     mappedResult[i] = defaultValueBigDecimals[0];
                  }
               }
               else
               {
                  // we map to something

                  mappedResult[i] = (BigDecimal)newObject;
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // Same lookup as the loop above, but here a stored nullMarker is told apart from a
               // real value.
               Object newObject = lookup(data[i]);

               if (newObject == null)
               {
                  // no such key

                  if (defaultValueBigDecimals == null)
                  {
                     // there is no default value

                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValueBigDecimals[0];
                  }
               }
               else if (newObject == nullMarker)
               {
                  // the key maps to the null default
                  
                  if (result == null)
                  {
                     // A key associated with the null default is reported exactly like an
                     // unmatched key with no default, and mappedResult[i] is left untouched.
                     result = new NullMask(dims);
                  }
                  result.setNull(i, true);
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = (BigDecimal)newObject;
               }
            }
         }
      }
      else
      {
         // Evaluated once before the loop because the answer is the same for every element.
         // getNullMapping is still called for each flagged element.
         boolean haveNullMapping = hasNullMapping();
         
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // The input mask is checked before any lookup, so a flagged element never consults
               // the key map, even when data[i] holds a key that is present.
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = (BigDecimal)getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  Object newObject = lookup(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                     
                     if (defaultValueBigDecimals == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value

                        mappedResult[i] = defaultValueBigDecimals[0];
                     }
                  }
                  else
                  {
                     // we map to something
                     
                     mappedResult[i] = (BigDecimal)newObject;
                  }
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // Same precedence as the loop above: flagged input elements are resolved by the
               // null mapping alone.
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = (BigDecimal)getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
               
                  Object newObject = lookup(data[i]);
                  
                  // Reached only for unflagged elements, so an absent key falls back to the
                  // default exactly as when no input mask is given.
                  if (newObject == null)
                  {
                     // no such key

                     if (defaultValueBigDecimals == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value

                        mappedResult[i] = defaultValueBigDecimals[0];
                     }
                  }
                  else if (newObject == nullMarker)
                  {
                     // the key maps to the null default

                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to something
                  
                     mappedResult[i] = (BigDecimal)newObject;
                  }
               }
            }
         }
      }
      
      // Example: with {1 -> 2.0}, no default and data {1, 9}, mappedResult[0] becomes 2.0 and the
      // mask returned here is set only at index 1.
      return result;
   }

   /**
    * Maps byte keys into a NullMask (blank mask) and a Color[] array.
    *
    * @param dims the dimensions of the data
    * @param data a byte array of key values to be mapped
    * @param dataNullMask a NullMask (mask) containing
    *    a 1 (or true) whenever a value is null, or null
    * @param mappedResult the array to receive the mapped
    *    values (elements that map to null are not set)
    *
    * @return a NullMask (mask) containing a 1 (or true)
    *    whenever we map to the default null value,
    *    or any other null value (a null-valued key
    *    with no null mapping, a key with no association
    *    and no default value,
    *    or a key associated with the default null value),
    *    or null if there is none
    *
    */

   public NullMask mapValues(Dimensions dims, byte[] data,
                             NullMask dataNullMask, Color[] mappedResult)
   {
      // As in the BigDecimal overload, data and mappedResult must cover numberOfItems entries.
      int numberOfItems = dims.calculateProduct();
      // Created lazily, so null is returned when every element received a colour.
      NullMask result = null;

      Object defaultValue = dataMap.getDefaultValue();
      Color[] defaultValueColors = null;
      
      if (defaultValue != null)
      {
         try
         {
            ArrayColor defaultValueAColor = null;
            // Only element 0 of an array default is ever used as the fallback colour.
            if (defaultValue.getClass().isArray())
            {
               Array defaultValueArray = new Array(defaultValue);
               defaultValueAColor = new ArrayColor(defaultValueArray);
            }
            else
            {
               Dimensions defaultValueDims = new Dimensions(1);
               defaultValueAColor =
                  new ArrayColor(defaultValueDims);
               // A non-Color default throws ClassCastException here, which surfaces as the Error
               // below.
               defaultValueAColor.setValue(0, (Color)defaultValue);
            }
            defaultValueColors = defaultValueAColor.getNativeArrayColor();
         }
         catch (Throwable e)
         {
            // Every failure while building the default is rethrown as an Error, not as an
            // Exception.
            throw new Error("failed to coerce the default value");
         }
      }

      // Only the presence of this mask matters; it decides whether nullMarker values are
      // recognised.
      NullMask nullDefaultMask =
         dataMap.getNullDefaultMask();

      if (dataNullMask == null)
      {
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // A null result from lookup means no association for this byte key.
               Object newObject = lookup(data[i]);
            
               if (newObject == null)
               {
                  // no such key
                  
                  if (defaultValueColors == null)
                  {
                     // there is no default value
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     // The element's slot in mappedResult keeps its previous contents; the mask
                     // alone marks it null.
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValueColors[0];
                  }
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = (Color)newObject;
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               Object newObject = lookup(data[i]);
               
               if (newObject == null)
               {
                  // no such key
                  
                  if (defaultValueColors == null)
                  {
                     // there is no default value
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValueColors[0];
                  }
               }
               else if (newObject == nullMarker)
               {
                  // the key maps to the null default
                  
                  if (result == null)
                  {
                     // An explicit association with the null default produces the same mask entry
                     // as an unmatched key.
                     result = new NullMask(dims);
                  }
                  result.setNull(i, true);
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = (Color)newObject;
               }
            }
         }
      }
      else
      {
         // Computed once per call, since it does not depend on the element.
         boolean haveNullMapping = hasNullMapping();
         
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // Flagged input elements bypass the key map entirely and use the null mapping or
               // become null.
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = (Color)getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
                  
                  Object newObject = lookup(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                     
                     if (defaultValueColors == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value            
                     
                        mappedResult[i] = defaultValueColors[0];
                     }
                  }
                  else
                  {
                     // we map to something
                  
                     mappedResult[i] = (Color)newObject;
                  }
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // The input flag takes precedence over both the key map and the default value.
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = (Color)getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
               
                  Object newObject = lookup(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                  
                     if (defaultValueColors == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value            
                     
                        mappedResult[i] = defaultValueColors[0];
                     }
                  }
                  else if (newObject == nullMarker)
                  {
                     // the key maps to the null default

                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to something
                     
                     mappedResult[i] = (Color)newObject;
                  }
               }
            }
         }
      }

      // Returns null when no element ended up null.
      return result;
   }

   /**
    * Maps byte keys into a NullMask (blank mask) and a String[] array.
    *
    * @param dims the dimensions of the data
    * @param data a byte array of key values to be mapped
    * @param dataNullMask a NullMask (mask) containing
    *    a 1 (or true) whenever a value is null, or null
    * @param mappedResult the array to receive the mapped
    *    values (elements that map to null are not set)
    *
    * @return a NullMask (mask) containing a 1 (or true)
    *    whenever we map to the default null value,
    *    or any other null value (a null-valued key
    *    with no null mapping, a key with no association
    *    and no default value,
    *    or a key associated with the default null value),
    *    or null if there is none
    *
    */

   public NullMask mapValues(Dimensions dims, byte[] data,
                             NullMask dataNullMask, String[] mappedResult)
   {
      // data and mappedResult must both cover numberOfItems entries.
      int numberOfItems = dims.calculateProduct();
      NullMask result = null;

      Object defaultValue = dataMap.getDefaultValue();
      String[] defaultValueStrings = null;
      
      if (defaultValue != null)
      {
         try
         {
            ArrayString defaultValueAString = null;
            // Only element 0 of an array default is used below.
            if (defaultValue.getClass().isArray())
            {
               Array defaultValueArray = new Array(defaultValue);
               defaultValueAString = new ArrayString(defaultValueArray);
            }
            else
            {
               Dimensions defaultValueDims = new Dimensions(1);
               defaultValueAString =
                  new ArrayString(defaultValueDims);
               // A non-String default throws ClassCastException here, which is reported as the
               // Error below.
               defaultValueAString.setValue(0, (String)defaultValue);
            }
            defaultValueStrings = defaultValueAString.getNativeArrayString();
         }
         catch (Throwable e)
         {
            // The failure is rethrown as an Error, which handlers that catch Exception do not
            // intercept.
            throw new Error("failed to coerce the default value");
         }
      }

      // Tested only for presence; a non-null mask enables recognition of nullMarker.
      NullMask nullDefaultMask =
         dataMap.getNullDefaultMask();

      if (dataNullMask == null)
      {
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // Values found here are cast to String outside the try, so a value of another type
               // propagates ClassCastException.
               Object newObject = lookup(data[i]);
               
               if (newObject == null)
               {
                  // no such key
                  
                  if (defaultValueStrings == null)
                  {
                     // there is no default value
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValueStrings[0];
                  }
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = (String)newObject;
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               Object newObject = lookup(data[i]);
               
               if (newObject == null)
               {
                  // no such key
                  
                  if (defaultValueStrings == null)
                  {
                     // there is no default value
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValueStrings[0];
                  }
               }
               else if (newObject == nullMarker)
               {
                  // the key maps to the null default
                  
                  if (result == null)
                  {
                     result = new NullMask(dims);
                  }
                  // mappedResult[i] is left as it was; the mask carries the null.
                  result.setNull(i, true);
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = (String)newObject;
               }
            }
         }
      }
      else
      {
         // Hoisted out of the loop because it is the same for every element.
         boolean haveNullMapping = hasNullMapping();
         
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // A flagged element never reaches the key lookup, even if its byte value is a
               // mapped key.
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = (String)getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
                  
                  Object newObject = lookup(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                     
                     if (defaultValueStrings == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value                  
                  
                        mappedResult[i] = defaultValueStrings[0];
                     }
                  }
                  else
                  {
                     // we map to something
                  
                     mappedResult[i] = (String)newObject;
                  }
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = (String)getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
               
                  Object newObject = lookup(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                     
                     if (defaultValueStrings == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value                  

                        mappedResult[i] = defaultValueStrings[0];
                     }
                  }
                  else if (newObject == nullMarker)
                  {
                     // the key maps to the null default

                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to something
                  
                     mappedResult[i] = (String)newObject;
                  }
               }
            }
         }
      }

      // Returns null when every element received a string.
      return result;
   }

   /**
    * Maps byte keys into a NullMask (blank mask) and an Object[] array.
    *
    * @param dims the dimensions of the data
    * @param data a byte array of key values to be mapped
    * @param dataNullMask a NullMask (mask) containing
    *    a 1 (or true) whenever a value is null, or null
    * @param mappedResult the array to receive the mapped
    *    values (elements that map to null are not set)
    *
    * @return a NullMask (mask) containing a 1 (or true)
    *    whenever we map to the default null value,
    *    or any other null value (a null-valued key
    *    with no null mapping, a key with no association
    *    and no default value,
    *    or a key associated with the default null value),
    *    or null if there is none
    *
    */

   public NullMask mapValues(Dimensions dims, byte[] data,
                             NullMask dataNullMask,
                             Object[] mappedResult)
   {
      // data and mappedResult must both cover numberOfItems entries.
      int numberOfItems = dims.calculateProduct();
      NullMask result = null;

      Object defaultValue = dataMap.getDefaultValue();
      Object[] defaultValueObjects = null;
      
      if (defaultValue != null)
      {
         try
         {
            ArrayObject defaultValueAObject = null;
            // Only element 0 of an array default is ever used.
            if (defaultValue.getClass().isArray())
            {
               Array defaultValueArray = new Array(defaultValue);
               defaultValueAObject = new ArrayObject(defaultValueArray);
            }
            else
            {
               Dimensions defaultValueDims = new Dimensions(1);
               defaultValueAObject =
                  new ArrayObject(defaultValueDims);
               // No cast here, so a non-array default of any type is accepted as it is.
               defaultValueAObject.setValue(0, defaultValue);
            }
            defaultValueObjects = defaultValueAObject.getNativeArrayObject();
         }
         catch (Throwable e)
         {
            // The failure is rethrown as an Error, which handlers that catch Exception do not
            // intercept.
            throw new Error("failed to coerce the default value");
         }
      }

      // Presence alone decides whether nullMarker is recognised in the loops below.
      NullMask nullDefaultMask =
         dataMap.getNullDefaultMask();

      if (dataNullMask == null)
      {
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // Values are stored without a cast, so this overload accepts any value type kept in
               // the map.
               Object newObject = lookup(data[i]);
               
               if (newObject == null)
               {
                  // no such key
                  
                  if (defaultValueObjects == null)
                  {
                     // there is no default value
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValueObjects[0];
                  }
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = newObject;
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               Object newObject = lookup(data[i]);
               
               if (newObject == null)
               {
                  // no such key
                  
                  if (defaultValueObjects == null)
                  {
                     // there is no default value
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValueObjects[0];
                  }
               }
               else if (newObject == nullMarker)
               {
                  // the key maps to the null default
                  
                  if (result == null)
                  {
                     result = new NullMask(dims);
                  }
                  // A key associated with the null default yields a mask entry, and
                  // mappedResult[i] is not written.
                  result.setNull(i, true);
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = newObject;
               }
            }
         }
      }
      else
      {
         // Evaluated once per call; getNullMapping is still read per flagged element.
         boolean haveNullMapping = hasNullMapping();
         
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // The input flag is checked first, so the key value of a flagged element is
               // ignored.
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
                  
                  Object newObject = lookup(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                     
                     if (defaultValueObjects == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value                  
                  
                        mappedResult[i] = defaultValueObjects[0];
                     }
                  }
                  else
                  {
                     // we map to something
                  
                     mappedResult[i] = newObject;
                  }
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
               
                  Object newObject = lookup(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                     
                     if (defaultValueObjects == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value                  

                        mappedResult[i] = defaultValueObjects[0];
                     }
                  }
                  else if (newObject == nullMarker)
                  {
                     // the key maps to the null default

                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to something
                  
                     mappedResult[i] = newObject;
                  }
               }
            }
         }
      }

      // Returns null when every element received a value.
      return result;
   }

   /**
    * Maps PointFloat2 keys into a NullMask (blank mask) and a PointFloat2[] array.
    *
    * @param dims the dimensions of the data
    * @param data a PointFloat2 array of key values to be mapped
    * @param dataNullMask a NullMask (mask) containing
    *    a 1 (or true) whenever a value is null, or null
    * @param mappedResult the array to receive the mapped
    *    values (elements that map to null are not set)
    *
    * @return a NullMask (mask) containing a 1 (or true)
    *    whenever we map to the default null value,
    *    or any other null value (a null-valued key
    *    with no null mapping, a key with no association
    *    and no default value,
    *    or a key associated with the default null value),
    *    or null if there is none
    *
    */

   public NullMask mapValues(Dimensions dims, PointFloat2[] data,
                             NullMask dataNullMask,
                             PointFloat2[] mappedResult)
   {
      // data and mappedResult must both cover numberOfItems entries.
      int numberOfItems = dims.calculateProduct();
      NullMask result = null;

      Object defaultValue = dataMap.getDefaultValue();
      PointFloat2[] defaultValuePointFloat2s = null;
      
      if (defaultValue != null)
      {
         try
         {
            ArrayPointFloat2 defaultValueAPointFloat2 = null;
            // Only element 0 of an array default is used as the fallback point.
            if (defaultValue.getClass().isArray())
            {
               Array defaultValueArray = new Array(defaultValue);
               defaultValueAPointFloat2 =
                  new ArrayPointFloat2(defaultValueArray);
            }
            else
            {
               Dimensions defaultValueDims = new Dimensions(1);
               defaultValueAPointFloat2 =
                  new ArrayPointFloat2(defaultValueDims);
               // A non-PointFloat2 default throws ClassCastException here, which becomes the Error
               // below.
               defaultValueAPointFloat2.setValue(0, (PointFloat2)defaultValue);
            }
            defaultValuePointFloat2s =
               defaultValueAPointFloat2.getNativeArrayPointFloat2();
         }
         catch (Throwable e)
         {
            // The failure is rethrown as an Error, which handlers that catch Exception do not
            // intercept.
            throw new Error("failed to coerce the default value");
         }
      }

      // Only its presence matters; it enables recognition of nullMarker.
      NullMask nullDefaultMask =
         dataMap.getNullDefaultMask();

      if (dataNullMask == null)
      {
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // Point keys are looked up directly with HashMap.get, so a match depends on
               // PointFloat2 equals and hashCode. A key stored with a null value cannot be told
               // apart from an absent key.
               Object newObject = get(data[i]);
               
               if (newObject == null)
               {
                  // no such key
                  
                  if (defaultValuePointFloat2s == null)
                  {
                     // there is no default value
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     // mappedResult[i] keeps its previous contents; only the mask marks it null.
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValuePointFloat2s[0];
                  }
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = (PointFloat2)newObject;
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               Object newObject = get(data[i]);
               
               if (newObject == null)
               {
                  // no such key
                  
                  if (defaultValuePointFloat2s == null)
                  {
                     // there is no default value
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValuePointFloat2s[0];
                  }
               }
               else if (newObject == nullMarker)
               {
                  // the key maps to the null default
                  
                  if (result == null)
                  {
                     result = new NullMask(dims);
                  }
                  // Reported the same way as an unmatched key without a default.
                  result.setNull(i, true);
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = (PointFloat2)newObject;
               }
            }
         }
      }
      else
      {
         // Computed once, since it does not vary per element.
         boolean haveNullMapping = hasNullMapping();
         
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // A flagged element skips the map lookup and uses only the null mapping.
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = (PointFloat2)getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
                  
                  Object newObject = get(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                  
                     if (defaultValuePointFloat2s == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value                  
               
                        mappedResult[i] = defaultValuePointFloat2s[0];
                     }
                  }
                  else
                  {
                     // we map to something
                  
                     mappedResult[i] = (PointFloat2)newObject;
                  }
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = (PointFloat2)getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
               
                  Object newObject = get(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                  
                     if (defaultValuePointFloat2s == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value                  
                     
                        mappedResult[i] = defaultValuePointFloat2s[0];
                     }
                  }
                  else if (newObject == nullMarker)
                  {
                     // the key maps to the null default

                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to something
                  
                     mappedResult[i] = (PointFloat2)newObject;
                  }
               }
            }
         }
      }

      // Returns null when every element received a point.
      return result;
   }

   /**
    * Maps PointFloat2 keys into a NullMask (blank mask) and a PointFloat3[] array.
    *
    * @param dims the dimensions of the data
    * @param data a PointFloat2 array of key values to be mapped
    * @param dataNullMask a NullMask (mask) containing
    *    a 1 (or true) whenever a value is null, or null
    * @param mappedResult the array to receive the mapped
    *    values (elements that map to null are not set)
    *
    * @return a NullMask (mask) containing a 1 (or true)
    *    whenever we map to the default null value,
    *    or any other null value (a null-valued key
    *    with no null mapping, a key with no association
    *    and no default value,
    *    or a key associated with the default null value),
    *    or null if there is none
    *
    */

   public NullMask mapValues(Dimensions dims, PointFloat2[] data,
                             NullMask dataNullMask,
                             PointFloat3[] mappedResult)
   {
      // data and mappedResult must both cover numberOfItems entries.
      int numberOfItems = dims.calculateProduct();
      NullMask result = null;

      Object defaultValue = dataMap.getDefaultValue();
      PointFloat3[] defaultValuePointFloat3s = null;
      
      if (defaultValue != null)
      {
         try
         {
            ArrayPointFloat3 defaultValueAPointFloat3 = null;
            // Only element 0 of an array default is used as the fallback point.
            if (defaultValue.getClass().isArray())
            {
               Array defaultValueArray = new Array(defaultValue);
               defaultValueAPointFloat3 =
                  new ArrayPointFloat3(defaultValueArray);
            }
            else
            {
               Dimensions defaultValueDims = new Dimensions(1);
               defaultValueAPointFloat3 =
                  new ArrayPointFloat3(defaultValueDims);
               // The default must be a PointFloat3 even though the keys are PointFloat2; otherwise
               // the cast fails and becomes the Error below.
               defaultValueAPointFloat3.setValue(0, (PointFloat3)defaultValue);
            }
            defaultValuePointFloat3s =
               defaultValueAPointFloat3.getNativeArrayPointFloat3();
         }
         catch (Throwable e)
         {
            // The failure is rethrown as an Error, which handlers that catch Exception do not
            // intercept.
            throw new Error("failed to coerce the default value");
         }
      }

      // Tested only for presence, which enables recognition of nullMarker.
      NullMask nullDefaultMask =
         dataMap.getNullDefaultMask();

      if (dataNullMask == null)
      {
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // Keys are PointFloat2 matched by HashMap.get, but stored values are cast to
               // PointFloat3 outside any try, so a value of another type propagates
               // ClassCastException.
               Object newObject = get(data[i]);
               
               if (newObject == null)
               {
                  // no such key
                  
                  if (defaultValuePointFloat3s == null)
                  {
                     // there is no default value
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValuePointFloat3s[0];
                  }
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = (PointFloat3)newObject;
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               Object newObject = get(data[i]);
               
               if (newObject == null)
               {
                  // no such key
                  
                  if (defaultValuePointFloat3s == null)
                  {
                     // there is no default value
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to the default value
                     
                     mappedResult[i] = defaultValuePointFloat3s[0];
                  }
               }
               else if (newObject == nullMarker)
               {
                  // the key maps to the null default
                  
                  if (result == null)
                  {
                     result = new NullMask(dims);
                  }
                  // A key associated with the null default leaves mappedResult[i] untouched and is
                  // marked in the mask.
                  result.setNull(i, true);
               }
               else
               {
                  // we map to something
                  
                  mappedResult[i] = (PointFloat3)newObject;
               }
            }
         }
      }
      else
      {
         // Evaluated once per call, not per element.
         boolean haveNullMapping = hasNullMapping();
         
         if (nullDefaultMask == null)
         {
            // there is no null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               // The input flag is checked before any lookup, so a flagged element's key is
               // ignored.
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = (PointFloat3)getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
                  
                  Object newObject = get(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                  
                     if (defaultValuePointFloat3s == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value                  
               
                        mappedResult[i] = defaultValuePointFloat3s[0];
                     }
                  }
                  else
                  {
                     // we map to something
                  
                     mappedResult[i] = (PointFloat3)newObject;
                  }
               }
            }
         }
         else
         {
            // there is a null default value
            for (int i = 0; i < numberOfItems; i++)
            {
               if (dataNullMask.getNull(i))
               {
                  // we're mapping a null value,
                  // so check for a null mapping
                  
                  if (haveNullMapping)
                  {
                     // we map to the null mapping
                     
                     mappedResult[i] = (PointFloat3)getNullMapping();
                  }
                  else
                  {
                     // no null mapping
                     
                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
               }
               else
               {
                  // we're not mapping a null value
               
                  Object newObject = get(data[i]);
                  
                  if (newObject == null)
                  {
                     // no such key
                  
                     if (defaultValuePointFloat3s == null)
                     {
                        // there is no default value
                        
                        if (result == null)
                        {
                           result = new NullMask(dims);
                        }
                        result.setNull(i, true);
                     }
                     else
                     {
                        // we map to the default value                  
                     
                        mappedResult[i] = defaultValuePointFloat3s[0];
                     }
                  }
                  else if (newObject == nullMarker)
                  {
                     // the key maps to the null default

                     if (result == null)
                     {
                        result = new NullMask(dims);
                     }
                     result.setNull(i, true);
                  }
                  else
                  {
                     // we map to something
                  
                     mappedResult[i] = (PointFloat3)newObject;
                  }
               }
            }
         }
      }

      // Returns null when every element received a point.
      return result;
   }

}
