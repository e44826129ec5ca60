package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

// This file holds one part of the BinnedMapper class: the non-uniform value mapping overloads,
// which map input values to output arrays by their bin and handle missing and out-of-range inputs.
// Members used here but declared elsewhere in the class:
//   void markNull(int index)
//   int findInterval(double value)
public class BinnedMapper {
   /**
    * mDataMap supplies the out-of-range behavior. It is read only when findInterval returns -1, so
    * it can stay unset as long as every value lands in a bin.
    */
   private BinnedDataMap.DataMap mDataMap;
   /**
    * mBinCount, not the length of input, sets how many entries every loop below visits. input and
    * outputs must each hold at least mBinCount entries. With zero, each overload only stores the
    * boundaries and returns.
    */
   int mBinCount;
   int mEdgeCount;
   /**
    * mInputNullMask is indexed by position in input. A null at a position suppresses the lookup
    * for that position entirely.
    */
   NullMask mInputNullMask;
   /**
    * mInputNullMask2 is indexed by the bin that findInterval returns, so it flags entries of the
    * inputs table, not the values being mapped.
    */
   NullMask mInputNullMask2;
   double[] mBoundaries;

   /**
    * Maps each of the first mBinCount values through findInterval and copies the matching entry of
    * inputs into outputs. Every index other than -1 that findInterval can return must be valid for
    * inputs. Positions that end up null are marked through markNull, and their outputs slot keeps
    * whatever it held before.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, byte[] inputs, byte[] defaults, byte[] outputs) {
         // The edge count and boundaries are stored on the instance before the first findInterval
         // call, which receives only the value. A null boundaries array throws
         // NullPointerException here, before any output is touched.
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      // bMap2 only chooses between the two loops; the second loop tests mInputNullMask2 directly.
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         // Fast path: with neither mask present, no null lookups are needed. Both loops must keep
         // the same out-of-range rules, so a change to one needs the same change in the other.
         for (int i = 0; i < mBinCount; i++) {
            // int values widen to double exactly, so no value is rounded before the interval
            // search.
            int mapInx = findInterval(input[i]);
            // -1 is the out-of-range result; any other result is taken as an index into inputs.
            if (mapInx == -1) {
               // Only the first entry of defaults is ever used, whatever its length. For a
               // behavior other than USE_DEFAULT or USE_NULL the slot is neither written nor
               // marked null, so outputs keeps its earlier contents there. getOutOfRangeBehavior2
               // is read up to twice for each out-of-range value.
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  // A null defaults array makes USE_DEFAULT give the same result as USE_NULL.
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // For example, with mBinCount 3 and findInterval giving 1, -1 and 0 under
               // USE_DEFAULT, outputs becomes inputs[1], defaults[0], inputs[0]. If findInterval
               // returns an index past the end of inputs, ArrayIndexOutOfBoundsException stops the
               // loop with the earlier slots already written.
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         // Runs when either mask is present. With only mInputNullMask2 set, bMap1 is false and the
         // per-value check is skipped.
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               // Input nulls are tested before findInterval, so a null value is never looked up
               // and never falls under the out-of-range behavior, whatever number is stored at
               // that position.
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            // Out-of-range handling here must match the fast path above.
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  // A bin whose table entry is null makes the output null even though the value
                  // itself was in range. continue leaves outputs[i] unwritten.
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }   
   
   /**
    * Same mapping for PointFloat2 entries. outputs receives references to elements of inputs or
    * defaults, not copies, so several output slots can share one object.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, PointFloat2[] inputs, PointFloat2[] defaults, PointFloat2[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping for PointFloat3 entries. References are stored, not copies, so every slot mapped
    * to one bin holds the same object.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, PointFloat3[] inputs, PointFloat3[] defaults, PointFloat3[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping for Date entries. Date is mutable and outputs holds the same objects as inputs
    * and defaults, so changing one output afterwards also changes the table entry it came from and
    * every other slot sharing it.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, java.util.Date[] inputs, java.util.Date[] defaults, java.util.Date[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping for Color entries. Each output refers to the very Color object in inputs or
    * defaults[0].
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, java.awt.Color[] inputs, java.awt.Color[] defaults, java.awt.Color[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping for String entries. A null string in inputs is copied as an ordinary value
    * unless mInputNullMask2 flags its bin.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, String[] inputs, String[] defaults, String[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping for BigDecimal entries. The table entry's reference is stored unchanged, with no
    * rescaling or rounding.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, java.math.BigDecimal[] inputs, java.math.BigDecimal[] defaults, java.math.BigDecimal[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Catch-all for reference types: a call whose static array types match a more specific overload
    * resolves there instead. Java arrays are covariant, so outputs may be a narrower array type at
    * run time. Storing an element of another type then throws ArrayStoreException partway through,
    * leaving earlier slots written.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, Object[] inputs, Object[] defaults, Object[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping with short values and a double table. short widens exactly to double for the
    * search. Values are copied as primitives, so outputs never aliases inputs.
    */
   public void nonUniformMapValues(double[] boundaries, short[] input, double[] inputs, double[] defaults, double[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping with short values and a float table. Entries are copied unchanged, with no
    * conversion between the table and outputs.
    */
   public void nonUniformMapValues(double[] boundaries, short[] input, float[] inputs, float[] defaults, float[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping with short values and a long table. The short value only selects the bin; it is
    * never written to outputs.
    */
   public void nonUniformMapValues(double[] boundaries, short[] input, long[] inputs, long[] defaults, long[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping with short values and an int table. Only the bin index reaches outputs, so the
    * table entries may lie outside the short range.
    */
   public void nonUniformMapValues(double[] boundaries, short[] input, int[] inputs, int[] defaults, int[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping with short values and a short table. outputs receives table entries, not the
    * input values, even though both arrays are short.
    */
   public void nonUniformMapValues(double[] boundaries, short[] input, short[] inputs, short[] defaults, short[] outputs) {
         mEdgeCount = boundaries.length;
      mBoundaries = boundaries;
      boolean bMap1 = mInputNullMask != null;
      boolean bMap2 = mInputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < mBinCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < mBinCount; i++) {
            if (bMap1) {
               if (mInputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (mDataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (mInputNullMask2 != null) {
                  if (mInputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
}
