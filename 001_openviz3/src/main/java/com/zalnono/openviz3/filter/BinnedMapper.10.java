package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
* Maps source values to destination values through bins, which are either
*  the data map's explicit bounds or implicit uniform ones, depending on
*  the binMapping.
*/
public class BinnedMapper {

   /**
    * Every mapValues call sets this to null first and returns it at the end. A caller only ever
    * gets a mask that the mapping step left here during that same call.
    */
   NullMask outputNullMask;
   /**
    * Every mapValues call overwrites this with the destination value count from the data map.
    */
   int numValues;
   /**
    * This supplies the destinations, default value, bin mapping and bounds. Every mapValues call
    * dereferences it, so it must be set before the first call.
    */
   private BinnedDataMap.DataMap dataMap;
   /**
    * Every mapValues call overwrites this with the data map's destination null mask.
    */
   NullMask inputNullMask2;

   /**
   * The mapping function.
   * @param values the array of values to be mapped.
   * @param nativeNotedValues the returned array of encoded values.
   * @return <code>NullMask</code> of the output Array or
   * <code>null</code> if there's no NullMask
   */
   public NullMask mapValues(
      double[] values, Color[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      // The cast requires the destination values to be backed by a Color array. Any other element
      // type throws ClassCastException here, before anything is mapped.
      Color[] idests = (Color[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      // These values go into instance fields, not locals, so each call replaces the previous
      // call's values. Interleaved calls on one instance would see each other's state.
      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      // This stays null when the data map has no default value. Otherwise it holds one or more
      // coerced defaults.
      Color iDef[] = null;
      if (defVal != null) {
         try {
            ArrayColor array;
            // An array default is wrapped whole, so a three-entry Color[] gives a three-entry
            // iDef. Any other object becomes the single entry of a one-entry array.
            if (defVal.getClass().isArray()) {
               array = new ArrayColor(new Array(defVal));
            } else {
               array = new ArrayColor(new Dimensions(1));
               array.setValue(0, (Color) defVal);
            }
            iDef = array.getNativeArrayColor();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      // This must be cleared before the mapping step, or a mask left from an earlier call would be
      // returned.
      outputNullMask = null;
      // getBinMapping2 is read twice. RELATIVE maps against the scaled bounds and ABSOLUTE against
      // the source bounds. Every other value, including null, falls through to implicit uniform
      // bins.
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         // The bounds must be backed by a double array, or this cast throws ClassCastException.
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      // This is null unless the mapping step stored a mask during this call.
      return outputNullMask;
   }

   /**
    * This has the same steps as the double-to-Color overload, but with String destinations. The
    * destination array and any default must hold String values, or a cast throws.
    */
   public NullMask mapValues(
      double[] values, String[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      String[] idests = (String[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      String iDef[] = null;
      if (defVal != null) {
         try {
            ArrayString array;
            if (defVal.getClass().isArray()) {
               array = new ArrayString(new Array(defVal));
            } else {
               array = new ArrayString(new Dimensions(1));
               array.setValue(0, (String) defVal);
            }
            iDef = array.getNativeArrayString();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * This has the same steps with BigDecimal destinations. The destination array and any single
    * default must be BigDecimal.
    */
   public NullMask mapValues(
      double[] values, BigDecimal[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      BigDecimal[] idests = (BigDecimal[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      BigDecimal iDef[] = null;
      if (defVal != null) {
         try {
            ArrayBigDecimal array;
            if (defVal.getClass().isArray()) {
               array = new ArrayBigDecimal(new Array(defVal));
            } else {
               array = new ArrayBigDecimal(new Dimensions(1));
               array.setValue(0, (BigDecimal) defVal);
            }
            iDef = array.getNativeArrayBigDecimal();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * This has the same steps with Object destinations. The destination native array must still be
    * an Object[] subtype, and a primitive array fails the cast.
    */
   public NullMask mapValues(
      double[] values, Object[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Object[] idests = (Object[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Object iDef[] = null;
      if (defVal != null) {
         try {
            ArrayObject array;
            if (defVal.getClass().isArray()) {
               array = new ArrayObject(new Array(defVal));
            } else {
               array = new ArrayObject(new Dimensions(1));
               // This cast cannot fail, so any non-array default is accepted as the single entry.
               array.setValue(0, (Object) defVal);
            }
            iDef = array.getNativeArrayObject();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to PointFloat2 destinations. The bin bounds are still read as double
    * arrays, whatever the source type.
    */
   public NullMask mapValues(
      float[] values, PointFloat2[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      PointFloat2[] idests = (PointFloat2[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      PointFloat2 iDef[] = null;
      if (defVal != null) {
         try {
            ArrayPointFloat2 array;
            if (defVal.getClass().isArray()) {
               array = new ArrayPointFloat2(new Array(defVal));
            } else {
               array = new ArrayPointFloat2(new Dimensions(1));
               array.setValue(0, (PointFloat2) defVal);
            }
            iDef = array.getNativeArrayPointFloat2();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to PointFloat3 destinations. The bounds stay double arrays, and the
    * destination array must hold PointFloat3.
    */
   public NullMask mapValues(
      float[] values, PointFloat3[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      PointFloat3[] idests = (PointFloat3[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      PointFloat3 iDef[] = null;
      if (defVal != null) {
         try {
            ArrayPointFloat3 array;
            if (defVal.getClass().isArray()) {
               array = new ArrayPointFloat3(new Array(defVal));
            } else {
               array = new ArrayPointFloat3(new Dimensions(1));
               array.setValue(0, (PointFloat3) defVal);
            }
            iDef = array.getNativeArrayPointFloat3();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to Date destinations. A non-array default must be a Date, or the
    * coercion raises Error.
    */
   public NullMask mapValues(
      float[] values, Date[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Date[] idests = (Date[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Date iDef[] = null;
      if (defVal != null) {
         try {
            ArrayDate array;
            if (defVal.getClass().isArray()) {
               array = new ArrayDate(new Array(defVal));
            } else {
               array = new ArrayDate(new Dimensions(1));
               array.setValue(0, (Date) defVal);
            }
            iDef = array.getNativeArrayDate();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to Color destinations. This follows the double-to-Color overload step
    * for step.
    */
   public NullMask mapValues(
      float[] values, Color[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Color[] idests = (Color[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Color iDef[] = null;
      if (defVal != null) {
         try {
            ArrayColor array;
            if (defVal.getClass().isArray()) {
               array = new ArrayColor(new Array(defVal));
            } else {
               array = new ArrayColor(new Dimensions(1));
               array.setValue(0, (Color) defVal);
            }
            iDef = array.getNativeArrayColor();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to String destinations. Bounds and default handling match the other
    * overloads.
    */
   public NullMask mapValues(
      float[] values, String[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      String[] idests = (String[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      String iDef[] = null;
      if (defVal != null) {
         try {
            ArrayString array;
            if (defVal.getClass().isArray()) {
               array = new ArrayString(new Array(defVal));
            } else {
               array = new ArrayString(new Dimensions(1));
               array.setValue(0, (String) defVal);
            }
            iDef = array.getNativeArrayString();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to BigDecimal destinations. A non-array default must be a BigDecimal.
    */
   public NullMask mapValues(
      float[] values, BigDecimal[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      BigDecimal[] idests = (BigDecimal[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      BigDecimal iDef[] = null;
      if (defVal != null) {
         try {
            ArrayBigDecimal array;
            if (defVal.getClass().isArray()) {
               array = new ArrayBigDecimal(new Array(defVal));
            } else {
               array = new ArrayBigDecimal(new Dimensions(1));
               array.setValue(0, (BigDecimal) defVal);
            }
            iDef = array.getNativeArrayBigDecimal();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to Object destinations. Any non-array default is accepted without a
    * type check.
    */
   public NullMask mapValues(
      float[] values, Object[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Object[] idests = (Object[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Object iDef[] = null;
      if (defVal != null) {
         try {
            ArrayObject array;
            if (defVal.getClass().isArray()) {
               array = new ArrayObject(new Array(defVal));
            } else {
               array = new ArrayObject(new Dimensions(1));
               // This cast cannot fail, so only the Array wrapping below can reject a default.
               array.setValue(0, (Object) defVal);
            }
            iDef = array.getNativeArrayObject();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Long source values map to PointFloat2 destinations. The bounds are still double arrays, so
    * long values are compared against double bounds.
    */
   public NullMask mapValues(
      long[] values, PointFloat2[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      PointFloat2[] idests = (PointFloat2[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      PointFloat2 iDef[] = null;
      if (defVal != null) {
         try {
            ArrayPointFloat2 array;
            if (defVal.getClass().isArray()) {
               array = new ArrayPointFloat2(new Array(defVal));
            } else {
               array = new ArrayPointFloat2(new Dimensions(1));
               array.setValue(0, (PointFloat2) defVal);
            }
            iDef = array.getNativeArrayPointFloat2();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Long source values map to PointFloat3 destinations. This has the same steps as the float
    * version.
    */
   public NullMask mapValues(
      long[] values, PointFloat3[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      PointFloat3[] idests = (PointFloat3[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      PointFloat3 iDef[] = null;
      if (defVal != null) {
         try {
            ArrayPointFloat3 array;
            if (defVal.getClass().isArray()) {
               array = new ArrayPointFloat3(new Array(defVal));
            } else {
               array = new ArrayPointFloat3(new Dimensions(1));
               array.setValue(0, (PointFloat3) defVal);
            }
            iDef = array.getNativeArrayPointFloat3();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Long source values map to Date destinations. A non-array default must be a Date.
    */
   public NullMask mapValues(
      long[] values, Date[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Date[] idests = (Date[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Date iDef[] = null;
      if (defVal != null) {
         try {
            ArrayDate array;
            if (defVal.getClass().isArray()) {
               array = new ArrayDate(new Array(defVal));
            } else {
               array = new ArrayDate(new Dimensions(1));
               array.setValue(0, (Date) defVal);
            }
            iDef = array.getNativeArrayDate();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Long source values map to Color destinations. The destination array must hold Color, or the
    * first cast throws.
    */
   public NullMask mapValues(
      long[] values, Color[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Color[] idests = (Color[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Color iDef[] = null;
      if (defVal != null) {
         try {
            ArrayColor array;
            if (defVal.getClass().isArray()) {
               array = new ArrayColor(new Array(defVal));
            } else {
               array = new ArrayColor(new Dimensions(1));
               array.setValue(0, (Color) defVal);
            }
            iDef = array.getNativeArrayColor();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Long source values map to String destinations. This has the same steps as the other
    * overloads.
    */
   public NullMask mapValues(
      long[] values, String[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      String[] idests = (String[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      String iDef[] = null;
      if (defVal != null) {
         try {
            ArrayString array;
            if (defVal.getClass().isArray()) {
               array = new ArrayString(new Array(defVal));
            } else {
               array = new ArrayString(new Dimensions(1));
               array.setValue(0, (String) defVal);
            }
            iDef = array.getNativeArrayString();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

}
