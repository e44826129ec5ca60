package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.util.Date;

public class ArrayConvert {

   /**
    * Pairs a converted array, primitive or object, with a mask of the entries treated as null. A
    * null mask means no entry was masked. Where the mask is set, the array slot holds the type's
    * default value: 0 for primitives, null for objects.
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

   private static Result copyPointFloat4Array(PointFloat4[] pfs)
   {
      // Same length as the input. Null entries stay null here and are also marked in the mask.
      PointFloat4[] pfs1 = new PointFloat4[pfs.length];
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null)
         {
            if (mask == null)
            {
               // The mask is created only on the first masked entry, so input with no nulls
               // returns a null mask. Its dimensions equal the input length, so mask index i lines
               // up with array index i.
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            // A new PointFloat4 is made per element, so the result never holds the input's element
            // objects.
            pfs1[i] = new PointFloat4(pfs[i]);
         }
      }
      return new Result(pfs1, mask);
   }

   // When except is false, the input array itself is returned and only the mask is built.
   private static Result copyPointFloat4ArrayNullAs(PointFloat4[] pfs, Object nullAs, boolean except)
   {
      // The nullAs value is resolved once, before the loop, and reused for every comparison.
      PointFloat4 nullAsPointFloat4 = ArrayConvert.getNullAsPointFloat4(nullAs);
      NullMask mask = null;
      PointFloat4[] pfs1;
      if (except)
      {
         // A new array is built: masked slots stay null and every other element is copied.
         pfs1 = new PointFloat4[pfs.length];
         for (int i = 0; i < pfs.length; i++)
         {
            if (pfs[i] == null || pfs[i].equals(nullAsPointFloat4))
            {
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(pfs.length));
               }
               mask.setNull(i, true);
            }
            else
            {
               pfs1[i] = new PointFloat4(pfs[i]);
            }
         }
      }
      else
      {
         // Elements equal to nullAs stay in the returned array and only the mask marks them. In
         // the other branch those slots are left null. Writes to the result's array change the
         // caller's input.
         pfs1 = pfs;
         for (int i = 0; i < pfs.length; i++)
         {
            if (pfs[i] == null || pfs[i].equals(nullAsPointFloat4))
            {
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(pfs.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(pfs1, mask);
   }

   private static Result pointFloat2ArrayToStrings(PointFloat2[] pfs)
   {
      String[] ss = new String[pfs.length];
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result pointFloat2ArrayToStringsNullAs(PointFloat2[] pfs, Object nullAs, boolean except)
   {
      // The string array is always new. Masked slots stay null and every other slot holds the
      // element's toString.
      String[] ss = new String[pfs.length];
      PointFloat2 nullAsPointFloat2 = ArrayConvert.getNullAsPointFloat2(nullAs);
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null || pfs[i].equals(nullAsPointFloat2))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result pointFloat3ArrayToStrings(PointFloat3[] pfs)
   {
      String[] ss = new String[pfs.length];
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result pointFloat3ArrayToStringsNullAs(PointFloat3[] pfs, Object nullAs, boolean except)
   {
      String[] ss = new String[pfs.length];
      PointFloat3 nullAsPointFloat3 = ArrayConvert.getNullAsPointFloat3(nullAs);
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null || pfs[i].equals(nullAsPointFloat3))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result pointFloat4ArrayToStrings(PointFloat4[] pfs)
   {
      String[] ss = new String[pfs.length];
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result pointFloat4ArrayToStringsNullAs(PointFloat4[] pfs, Object nullAs, boolean except)
   {
      String[] ss = new String[pfs.length];
      PointFloat4 nullAsPointFloat4 = ArrayConvert.getNullAsPointFloat4(nullAs);
      NullMask mask = null;
      for (int i = 0; i < pfs.length; i++)
      {
         if (pfs[i] == null || pfs[i].equals(nullAsPointFloat4))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(pfs.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = pfs[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result colorArrayToStrings(Color[] colors)
   {
      String[] ss = new String[colors.length];
      NullMask mask = null;
      for (int i = 0; i < colors.length; i++)
      {
         if (colors[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(colors.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            // Color.toString yields text like "java.awt.Color[r=255,g=0,b=0]". Alpha is not
            // included, so colors that differ only in alpha give the same string.
            ss[i] = colors[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result colorArrayToStringsNullAs(Color[] colors, Object nullAs, boolean except)
   {
      String[] ss = new String[colors.length];
      Color nullAsColor = ArrayConvert.getNullAsColor(nullAs);
      NullMask mask = null;
      for (int i = 0; i < colors.length; i++)
      {
         // Color.equals compares the packed ARGB value, so two colors with equal RGB but different
         // alpha do not match nullAs.
         if (colors[i] == null || colors[i].equals(nullAsColor))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(colors.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = colors[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result dateArrayToStrings(Date[] dates)
   {
      String[] ss = new String[dates.length];
      NullMask mask = null;
      for (int i = 0; i < dates.length; i++)
      {
         if (dates[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(dates.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            // Date.toString formats in the JVM's default time zone, so the same instant gives
            // different text under different zones.
            ss[i] = dates[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result dateArrayToStringsNullAs(Date[] dates, Object nullAs, boolean except)
   {
      String[] ss = new String[dates.length];
      Date nullAsDate = ArrayConvert.getNullAsDate(nullAs);
      NullMask mask = null;
      for (int i = 0; i < dates.length; i++)
      {
         // Date.equals compares millisecond time values, so nullAs matches only the exact same
         // instant.
         if (dates[i] == null || dates[i].equals(nullAsDate))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(dates.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = dates[i].toString();
         }
      }
      return new Result(ss, mask);
   }

   private static Result copyStringArray(String[] ss)
   {
      String[] ss1 = new String[ss.length];
      NullMask mask = null;
      for (int i = 0; i < ss.length; i++)
      {
         if (ss[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(ss.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            // String.toString returns the same instance, so the array is new but the strings are
            // shared with the input.
            ss1[i] = ss[i].toString();
         }
      }
      return new Result(ss1, mask);
   }

   private static Result copyStringArrayNullAs(String[] ss, Object nullAs, boolean except)
   {
      String[] ss1 = new String[ss.length];
      String nullAsString = ArrayConvert.getNullAsString(nullAs);
      NullMask mask = null;
      for (int i = 0; i < ss.length; i++)
      {
         // String.equals is exact and case-sensitive. If nullAsString is null, equals returns
         // false, so only real nulls are masked.
         if (ss[i] == null || ss[i].equals(nullAsString))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(ss.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss1[i] = ss[i].toString();
         }
      }
      return new Result(ss1, mask);
   }

   /**
    * Each non-null element goes through TypeUtil.doubleValue. Null elements leave a 0 slot and a
    * mask entry.
    */
   private static Result toDoubleArray(Object[] os)
   {
      // New primitive arrays are zero-filled. A masked slot reads as 0 and only the mask tells it
      // apart from a real zero.
      double[] ds = new double[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ds[i] = TypeUtil.doubleValue(os[i]);
         }
      }
      return new Result(ds, mask);
   }

   private static Result toDoubleArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      double[] ds = new double[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // The match uses the element's own equals. For JDK boxed types a value of another class
         // never matches, for example Integer 5 against Long 5.
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ds[i] = TypeUtil.doubleValue(os[i]);
         }
      }
      return new Result(ds, mask);
   }

   private static Result toFloatArray(Object[] os)
   {
      float[] fs = new float[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            fs[i] = TypeUtil.floatValue(os[i]);
         }
      }
      return new Result(fs, mask);
   }

   private static Result toFloatArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      float[] fs = new float[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // Same rule as the double version: the element's equals decides the match, so the class
         // of nullAsNumber matters.
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            fs[i] = TypeUtil.floatValue(os[i]);
         }
      }
      return new Result(fs, mask);
   }

   private static Result toLongArray(Object[] os)
   {
      long[] ls = new long[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ls[i] = TypeUtil.longValue(os[i]);
         }
      }
      return new Result(ls, mask);
   }

   private static Result toLongArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      long[] ls = new long[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // Same rule as the double version: the element's equals decides the match, so the class
         // of nullAsNumber matters.
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ls[i] = TypeUtil.longValue(os[i]);
         }
      }
      return new Result(ls, mask);
   }

   private static Result toIntArray(Object[] os)
   {
      int[] is = new int[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            is[i] = TypeUtil.intValue(os[i]);
         }
      }
      return new Result(is, mask);
   }

   private static Result toIntArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      int[] is = new int[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // Same rule as the double version: the element's equals decides the match, so the class
         // of nullAsNumber matters.
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            is[i] = TypeUtil.intValue(os[i]);
         }
      }
      return new Result(is, mask);
   }

   private static Result toShortArray(Object[] os)
   {
      short[] ss = new short[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = TypeUtil.shortValue(os[i]);
         }
      }
      return new Result(ss, mask);
   }

   private static Result toShortArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      short[] ss = new short[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // Same rule as the double version: the element's equals decides the match, so the class
         // of nullAsNumber matters.
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            ss[i] = TypeUtil.shortValue(os[i]);
         }
      }
      return new Result(ss, mask);
   }

   private static Result toByteArray(Object[] os)
   {
      byte[] bs = new byte[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            bs[i] = TypeUtil.byteValue(os[i]);
         }
      }
      return new Result(bs, mask);
   }

   private static Result toByteArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      byte[] bs = new byte[os.length];
      Object nullAsNumber = ArrayConvert.getNullAsNumber(nullAs);
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // Same rule as the double version: the element's equals decides the match, so the class
         // of nullAsNumber matters.
         if (os[i] == null || os[i].equals(nullAsNumber))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else
         {
            bs[i] = TypeUtil.byteValue(os[i]);
         }
      }
      return new Result(bs, mask);
   }

   /**
    * Accepts mixed input: numbers, numeric text and nulls. Anything unreadable becomes a masked 0
    * instead of an exception.
    */
   private static Result parseDoubleArray(Object[] os)
   {
      double[] ds = new double[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ds[i] = TypeUtil.doubleValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Double.valueOf reads "010" as 10.0, unlike the Long.decode parsers. "NaN" and
               // "Infinity" parse and stay unmasked, and surrounding whitespace is trimmed first.
               ds[i] = Double.valueOf(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ds, mask);
   }

   private static Result parseDoubleArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      double[] ds = new double[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // nullAs is compared as given, with the element's equals. For JDK types an Integer 5
         // matches neither a Long 5 nor the String "5", and a string equal to nullAs is masked
         // before any parsing.
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ds[i] = TypeUtil.doubleValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Same parsing as parseDoubleArray: "NaN" parses and stays unmasked.
               ds[i] = Double.valueOf(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ds, mask);
   }

   private static Result parseFloatArray(Object[] os)
   {
      float[] fs = new float[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            fs[i] = TypeUtil.floatValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Float.valueOf rounds to float range without throwing: "1e40" becomes Infinity and
               // "1e-50" becomes 0.0, and neither is masked.
               fs[i] = Float.valueOf(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(fs, mask);
   }

   private static Result parseFloatArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      float[] fs = new float[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // nullAs is compared as given, with the element's equals. It is not normalized to a
         // number, so a String nullAs matches only equal strings.
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            fs[i] = TypeUtil.floatValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Same parsing as parseFloatArray: "1e40" becomes Infinity and stays unmasked.
               fs[i] = Float.valueOf(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(fs, mask);
   }

   private static Result parseLongArray(Object[] os)
   {
      long[] ls = new long[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ls[i] = TypeUtil.longValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Long.decode accepts a sign, "0x" or "#" hex and leading-zero octal, so "0x10"
               // gives 16 and "010" gives 8. Text outside the long range throws and is masked.
               ls[i] = Long.decode(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ls, mask);
   }

   private static Result parseLongArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      long[] ls = new long[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // nullAs is compared as given, with the element's equals. It is not normalized to a
         // number, so a String nullAs matches only equal strings.
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ls[i] = TypeUtil.longValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Same decoding as parseLongArray: "0x10" gives 16 and "010" gives 8.
               ls[i] = Long.decode(s);
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ls, mask);
   }

   private static Result parseIntArray(Object[] os)
   {
      int[] is = new int[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            is[i] = TypeUtil.intValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Parsing goes through long and then intValue keeps the low 32 bits, so
               // "4294967297" gives 1. Text outside the long range throws and is masked.
               is[i] = Long.decode(s).intValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(is, mask);
   }

   private static Result parseIntArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      int[] is = new int[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // nullAs is compared as given, with the element's equals. It is not normalized to a
         // number, so a String nullAs matches only equal strings.
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            is[i] = TypeUtil.intValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Same truncation as parseIntArray: "4294967297" gives 1.
               is[i] = Long.decode(s).intValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(is, mask);
   }

   private static Result parseShortArray(Object[] os)
   {
      short[] ss = new short[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ss[i] = TypeUtil.shortValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // shortValue keeps only the low 16 bits, so "65537" gives 1 and "0x8000" gives
               // -32768.
               ss[i] = Long.decode(s).shortValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ss, mask);
   }

   private static Result parseShortArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      short[] ss = new short[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // nullAs is compared as given, with the element's equals. It is not normalized to a
         // number, so a String nullAs matches only equal strings.
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            ss[i] = TypeUtil.shortValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Same truncation as parseShortArray: "65537" gives 1.
               ss[i] = Long.decode(s).shortValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(ss, mask);
   }

   private static Result parseByteArray(Object[] os)
   {
      byte[] bs = new byte[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         if (os[i] == null)
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            bs[i] = TypeUtil.byteValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Long.decode then byteValue keeps only the low 8 bits, so "300" gives 44 and
               // "0xFF" gives -1. Text outside the long range throws and is masked.
               bs[i] = Long.decode(s).byteValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(bs, mask);
   }

   private static Result parseByteArrayNullAs(Object[] os, Object nullAs, boolean except)
   {
      byte[] bs = new byte[os.length];
      NullMask mask = null;
      for (int i = 0; i < os.length; i++)
      {
         // nullAs is compared as given, with the element's equals. It is not normalized to a
         // number, so a String nullAs matches only equal strings.
         if (os[i] == null || os[i].equals(nullAs))
         {
            if (mask == null)
            {
               mask = new NullMask(new Dimensions(os.length));
            }
            mask.setNull(i, true);
         }
         else if (TypeUtil.isNumber(os[i]))
         {
            bs[i] = TypeUtil.byteValue(os[i]);
         }
         else
         {
            String s = os[i].toString();
            try {
               // Same truncation as parseByteArray: "300" gives 44.
               bs[i] = Long.decode(s).byteValue();
            }
            catch(NumberFormatException e){
               if (mask == null)
               {
                  mask = new NullMask(new Dimensions(os.length));
               }
               mask.setNull(i, true);
            }
         }
      }
      return new Result(bs, mask);
   }


}
