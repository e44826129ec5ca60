package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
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
import java.util.Date;
import java.util.HashMap;

/**
 * Each key is a source value and its entry is the mapped output. Lookup uses equals and hashCode,
 * so BigDecimal keys 1.0 and 1.00 are different keys, because BigDecimal equality compares scale.
 * Color keys match on their packed RGBA value. A source value with no entry falls back to the
 * default value, or else becomes null in the output.
 */
public class DiscreteMapper extends HashMap<Object, Object>
{
   // marker stored as a mapped value to map an entry to a null output
   private static Null nullMarker = new Null();
   /**
    * Supplies the default value and the destination null mask. Both are read again on every
    * mapValues call, so a change to either takes effect on the next call.
    */
   private DiscreteDataMap.DataMap dataMap;


   // ---  incoming types: BigDecimal = String
    
   public NullMask mapValues(Dimensions inputDimension, BigDecimal[] input, NullMask inputNullMask, String[] output)
   {
      // Method-level rule: only the first ndata elements are mapped. Input and output must each
      // hold at least that many, or the loop throws ArrayIndexOutOfBoundsException. For example,
      // dimensions 3 x 4 give ndata = 12.
      int         ndata       = inputDimension.calculateProduct();      
      String[]    stringArray = null;
      Object      value;      


      // check for defaultvalue
      Object obj = dataMap.getDefaultValue3();
      if (obj == null) {
         stringArray = null;
      } else {
         try {
            ArrayString  as;
            // An array default is coerced element by element through Array. A scalar is wrapped
            // into a one-element array. Either way only element 0 is used later, so extra array
            // elements are ignored.
            if (obj.getClass().isArray()) {
               as = new ArrayString(new Array(obj));
            } else {
               as = new ArrayString(new Dimensions(1));
               // A non-String scalar default fails this cast and is reported through the Error
               // below.
               as.setValue(0, (String) obj);
            }
            
            stringArray = as.getNativeArrayString();
         } catch(Throwable t) {
            // Every coercion failure, ClassCastException included, is rethrown as an Error without
            // the original cause attached. Handlers that catch only Exception will not intercept
            // it.
            throw new Error("failed to coerce the default value");                  
         }            
      }
      
      // null mask output
      NullMask  nullout     = null;   
      // The destination null mask is used only as a switch. When it is non-null, nullMarker
      // entries are treated as requests for a null output; its contents are never read.
      NullMask  nullmaskout = dataMap.getDestinationNullMask();
      
      // check if nullmask
      if(inputNullMask == null) {
         // Without a destination null mask, a mapped value is cast straight to String. So
         // nullMarker may only be stored while the destination null mask is set; here the cast
         // would throw ClassCastException.
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               value = get(input[i]);
               if (value == null) {
                  if (stringArray == null) {
                    if (nullout == null) {
                       // The mask is created only on the first null, so a fully mapped input
                       // returns null and allocates nothing. Output slots that are marked null are
                       // never written and keep whatever they held before.
                       nullout = new NullMask(inputDimension);
                    }                       
                    nullout.setNull(i, true);
                  } else {
                    output[i] = stringArray[0];
                  }
               } else {
                  // For this overload every stored value must be a String. Any other type throws
                  // ClassCastException.
                  output[i] = (String) value;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               value = get(input[i]);
               if (value == null) {
                  if (stringArray == null) {
                    if (nullout == null) {                    
                       nullout = new NullMask(inputDimension);
                    }                       
                    nullout.setNull(i, true);
                  } else {
                    output[i] = stringArray[0];
                  }
               } else {
                  // An identity test is enough because every mapping to null stores the one shared
                  // marker instance. A separately created Null object would not match and would
                  // reach the String cast.
                  if (value == nullMarker) {
                     if (nullout == null) {                         
                         nullout = new NullMask(inputDimension);
                     }                       
                     nullout.setNull(i, true);                        
                  } else {
                     output[i] = (String) value;
                  }
               }
            }            
         }
      } else {
         // we have an input nullmask
         boolean flag = hasNullMapping();
         // The flag is read once before the loop, but getNullMapping is still called for every
         // masked element.
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               // Masked input elements are never looked up in the map. They take the null mapping
               // or become null, and the default value never applies to them.
               if (inputNullMask.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     output[i] = (String) getNullMapping();
                  } else {
                     if (nullout == null) {                         
                         nullout = new NullMask(inputDimension);
                     }             
                     nullout.setNull(i, true);
                  }
                  // Skipping here also stops a masked element from matching a key that happens to
                  // equal its stale input value.
                  continue;
               }
               
               // From here on, unmasked elements follow the same rules as when no input mask is
               // given.
               value = get(input[i]);
               if (value == null) {                
                  if (stringArray == null) {
                    if (nullout == null) {                         
                         nullout = new NullMask(inputDimension);
                    }             
                    nullout.setNull(i, true);
                  } else {
                    output[i] = stringArray[0];
                  }
               } else {
                  output[i] = (String) value;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               if (inputNullMask.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     output[i] = (String) getNullMapping();
                  } else {
                    if (nullout == null) {                         
                         nullout = new NullMask(inputDimension);
                    }             
                    nullout.setNull(i, true);
                  }
                  continue;
               }

               value = get(input[i]);
               if (value == null) {                    
                  if (stringArray == null) {
                    if (nullout == null) {                         
                         nullout = new NullMask(inputDimension);
                    }             
                    nullout.setNull(i, true);
                  } else {
                    output[i] = stringArray[0];
                  }
               } else {
                 // Treated as null only because a destination null mask is set; the same entry
                 // without one would be cast to String.
                 if (value == nullMarker) {
                     if (nullout == null) {                         
                         nullout = new NullMask(inputDimension);
                     }             
                     nullout.setNull(i, true);                        
                 } else {
                     output[i] = (String) value;
                 }
               }
            }
         }
      }

      // A null result means no element is null. A non-null result has the shape of inputDimension,
      // with true at each null slot.
      return nullout;
   }
   
   
   // ---  incoming types: BigDecimal = Object
    
   public NullMask mapValues(Dimensions inputDimension, BigDecimal[] input, NullMask inputNullMask, Object[] output)
   {
      // Same rules as the String overload, except that no cast is applied, so any stored object
      // type is accepted.
      int         ndata       = inputDimension.calculateProduct();
      Object[]    objectArray = null;
      Object      value;


      // check for defaultvalue
      Object obj = dataMap.getDefaultValue3();
      if (obj == null) {
         objectArray = null;
      } else {
         try {
            ArrayObject  as;
            if (obj.getClass().isArray()) {
               as = new ArrayObject(new Array(obj));
            } else {
               as = new ArrayObject(new Dimensions(1));
               // No cast is applied, so any scalar is accepted as the default.
               as.setValue(0, obj);
            }

            objectArray = as.getNativeArrayObject();
         } catch(Throwable t) {
            throw new Error("failed to coerce the default value");
         }
      }


      // null mask output
      NullMask  nullout     = null;
      NullMask  nullmaskout = dataMap.getDestinationNullMask();

      // check if nullmask
      if(inputNullMask == null) {
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               value = get(input[i]);
               if (value == null) {
                  if (objectArray == null) {
                    if (nullout == null) {
                       nullout = new NullMask(inputDimension);
                    }
                    nullout.setNull(i, true);
                  } else {
                    // Every unmatched slot receives the same default instance.
                    output[i] = objectArray[0];
                  }
               } else {
                  // Without a destination null mask, a nullMarker entry is copied into the output
                  // as an object instead of producing a null.
                  output[i] = value;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               value = get(input[i]);
               if (value == null) {
                  if (objectArray == null) {
                    if (nullout == null) {
                       nullout = new NullMask(inputDimension);
                    }
                    nullout.setNull(i, true);
                  } else {
                    output[i] = objectArray[0];
                  }
               } else {
                  // With a destination null mask the marker is recognized and the slot is marked
                  // null instead of copied.
                  if (value == nullMarker) {
                     if (nullout == null) {
                         nullout = new NullMask(inputDimension);
                     }
                     nullout.setNull(i, true);
                  } else {
                     output[i] = value;
                  }
               }
            }
         }
      } else {
         // we have an input nullmask
         boolean flag = hasNullMapping();
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               if (inputNullMask.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     output[i] = getNullMapping();
                  } else {
                     if (nullout == null) {
                         nullout = new NullMask(inputDimension);
                     }
                     nullout.setNull(i, true);
                  }
                  continue;
               }

               value = get(input[i]);
               if (value == null) {
                  if (objectArray == null) {
                    if (nullout == null) {
                         nullout = new NullMask(inputDimension);
                    }
                    nullout.setNull(i, true);
                  } else {
                    output[i] = objectArray[0];
                  }
               } else {
                  // With an input mask but no destination mask, nullMarker entries are also copied
                  // through unchanged.
                  output[i] = value;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               if (inputNullMask.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     output[i] = getNullMapping();
                  } else {
                    if (nullout == null) {
                         nullout = new NullMask(inputDimension);
                    }
                    nullout.setNull(i, true);
                  }
                  continue;
               }

               value = get(input[i]);
               if (value == null) {
                  if (objectArray == null) {
                    if (nullout == null) {
                         nullout = new NullMask(inputDimension);
                    }
                    nullout.setNull(i, true);
                  } else {
                    output[i] = objectArray[0];
                  }
               } else {
                 if (value == nullMarker) {
                     if (nullout == null) {
                         nullout = new NullMask(inputDimension);
                     }
                     nullout.setNull(i, true);
                 } else {
                     output[i] = value;
                 }
               }
            }
         }
      }

      return nullout;
   }


   // ---  incoming types: Color = PointFloat2

   public NullMask mapValues(Dimensions dimsIn, Color[] xin, NullMask maskin, PointFloat2[] xout)
   {
      // Same rules as the BigDecimal-keyed overloads. Stored values, the default value and the
      // null mapping must all be PointFloat2, or the casts throw ClassCastException.
      int     ndata  = dimsIn.calculateProduct();   
      Object  ptr;
      PointFloat2[]  defaultmapped = null;

      // check for defaultvalue
      Object obj = dataMap.getDefaultValue3();
      if (obj == null) {
         defaultmapped = null;
      } else {
         try {
            ArrayPointFloat2  as;
            if (obj.getClass().isArray()) {
               as = new ArrayPointFloat2(new Array(obj));
            } else {
               as = new ArrayPointFloat2(new Dimensions(1));
               as.setValue(0, (PointFloat2) obj);
            }

            defaultmapped = as.getNativeArrayPointFloat2();
         } catch(Throwable t) {
            throw new Error("failed to coerce the default value");
         }
      }

      // null mask output
      NullMask  nullout        = null;   
      NullMask  nullmaskout    = dataMap.getDestinationNullMask();

      // check if nullmask
      if(maskin == null) {
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               ptr = get(xin[i]);

               // Here the default value is checked before the null branch. The outcome matches the
               // other overloads: the default is used when present, otherwise the slot is marked
               // null.
               if (ptr == null) {
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                 
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  // A nullMarker entry reaching this cast without a destination null mask throws
                  // ClassCastException.
                  xout[i] = (PointFloat2) ptr;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               ptr = get(xin[i]);

               if (ptr == null) {
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                 
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  // The marker is detected only on this branch, where a destination null mask is
                  // set.
                  if (ptr == nullMarker) {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                  
                     nullout.setNull(i, true);                        
                  } else {
                     xout[i] = (PointFloat2) ptr;
                  }
               }

            }
         }
      } else {
         // we have an input nullmask
         boolean flag = hasNullMapping();
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               if (maskin.getNull(i)) {
                  // The null mapping must be a PointFloat2, or this cast throws
                  // ClassCastException.
                  if (flag) {
                     // map to nullMapping value
                     xout[i] = (PointFloat2) getNullMapping();
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               }

               ptr = get(xin[i]);
               if (ptr == null) {  
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  xout[i] = (PointFloat2) ptr;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               if (maskin.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     xout[i] = (PointFloat2) getNullMapping();
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               }

               ptr = get(xin[i]);
               if (ptr == null) {  
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                      
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  if (ptr == nullMarker) {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                  
                     nullout.setNull(i, true);                        
                  } else {
                     xout[i] = (PointFloat2) ptr;
                  }
               }
            }            
         }

      }

      return nullout;
   }
   
   
   // ---  incoming types: Color = PointFloat3

   public NullMask mapValues(Dimensions dimsIn, Color[] xin, NullMask maskin, PointFloat3[] xout)
   {
      // Same rules as the PointFloat2 overload, with PointFloat3 as the required type for stored
      // values, the default value and the null mapping.
      int     ndata  = dimsIn.calculateProduct();   
      Object  ptr;
      PointFloat3[]  defaultmapped = null;

      // check for defaultvalue
      Object obj = dataMap.getDefaultValue3();
      if (obj == null) {
         defaultmapped = null;
      } else {
         try {
            ArrayPointFloat3  as;
            if (obj.getClass().isArray()) {
               as = new ArrayPointFloat3(new Array(obj));
            } else {
               as = new ArrayPointFloat3(new Dimensions(1));
               // A default that is not a PointFloat3 fails here and surfaces as the Error below.
               as.setValue(0, (PointFloat3) obj);
            }

            defaultmapped = as.getNativeArrayPointFloat3();
         } catch(Throwable t) {
            throw new Error("failed to coerce the default value");
         }
      }

      // null mask output
      NullMask  nullout        = null;   
      NullMask  nullmaskout    = dataMap.getDestinationNullMask();

      // check if nullmask
      if(maskin == null) {
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               ptr = get(xin[i]);

               if (ptr == null) {
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                 
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  // Without a destination null mask, a nullMarker entry fails this cast.
                  xout[i] = (PointFloat3) ptr;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               ptr = get(xin[i]);

               if (ptr == null) {
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                 
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  // Identity comparison against the shared marker, as in the other overloads.
                  if (ptr == nullMarker) {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                  
                     nullout.setNull(i, true);                        
                  } else {
                     xout[i] = (PointFloat3) ptr;
                  }
               }

            }
         }
      } else {
         // we have an input nullmask
         boolean flag = hasNullMapping();
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               if (maskin.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     xout[i] = (PointFloat3) getNullMapping();
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               }

               ptr = get(xin[i]);
               if (ptr == null) {  
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  xout[i] = (PointFloat3) ptr;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               if (maskin.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     xout[i] = (PointFloat3) getNullMapping();
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               }

               ptr = get(xin[i]);
               if (ptr == null) {  
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                      
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  if (ptr == nullMarker) {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                  
                     nullout.setNull(i, true);                        
                  } else {
                     xout[i] = (PointFloat3) ptr;
                  }
               }
            }            
         }

      }

      return nullout;
   }

   // ---  incoming types: Color = Date
    
   public NullMask mapValues(Dimensions dimsIn, Color[] xin, NullMask maskin, Date[] xout)
   {
      // Same rules as the other Color-keyed overloads, with Date as the required type for stored
      // values, the default value and the null mapping.
      int     ndata  = dimsIn.calculateProduct();   
      Object  ptr;
      Date[]  defaultmapped = null;

      // check for defaultvalue
      Object obj = dataMap.getDefaultValue3();
      if (obj == null) {
         defaultmapped = null;
      } else {
         try {
            ArrayDate  as;
            if (obj.getClass().isArray()) {
               as = new ArrayDate(new Array(obj));
            } else {
               as = new ArrayDate(new Dimensions(1));
               // A default that is not a Date fails here and surfaces as the Error below.
               as.setValue(0, (Date) obj);
            }

            defaultmapped = as.getNativeArrayDate();

         } catch(Throwable t) {
            throw new Error("failed to coerce the default value");
         }
      }

      // null mask output
      NullMask  nullout        = null;   
      NullMask  nullmaskout    = dataMap.getDestinationNullMask();

      // check if nullmask
      if(maskin == null) {
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               ptr = get(xin[i]);

               if (ptr == null) {
                  if (defaultmapped != null) {
                     // Date is mutable, and this single default instance is shared by every
                     // unmatched slot. A change made through one output element is seen in all of
                     // them.
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                 
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  // The Date stored in the map is also shared with the output, so mutating an
                  // output element changes the mapping itself.
                  xout[i] = (Date) ptr;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               ptr = get(xin[i]);

               if (ptr == null) {
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                 
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  if (ptr == nullMarker) {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                  
                     nullout.setNull(i, true);                        
                  } else {
                     xout[i] = (Date) ptr;
                  }
               }

            }
         }
      } else {
         // we have an input nullmask
         boolean flag = hasNullMapping();
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               if (maskin.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     xout[i] = (Date) getNullMapping();
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               }

               ptr = get(xin[i]);
               if (ptr == null) {  
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  xout[i] = (Date) ptr;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               if (maskin.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     xout[i] = (Date) getNullMapping();
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               }

               ptr = get(xin[i]);
               if (ptr == null) {  
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                      
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  if (ptr == nullMarker) {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                  
                     nullout.setNull(i, true);                        
                  } else {
                     xout[i] = (Date) ptr;
                  }
               }
            }            
         }

      }

      return nullout;
   }
   
   
   
   // ---  incoming types: Color = BigDecimal
    
   public NullMask mapValues(Dimensions dimsIn, Color[] xin, NullMask maskin, BigDecimal[] xout)
   {
      // Same rules as the other Color-keyed overloads, with BigDecimal as the required type for
      // stored values, the default value and the null mapping.
      int     ndata  = dimsIn.calculateProduct();   
      Object  ptr;
      BigDecimal[]  defaultmapped = null;

      // check for defaultvalue
      Object obj = dataMap.getDefaultValue3();
      if (obj == null) {
         defaultmapped = null;
      } else {
         try {
            ArrayBigDecimal  as;
            if (obj.getClass().isArray()) {
               as = new ArrayBigDecimal(new Array(obj));
            } else {
               as = new ArrayBigDecimal(new Dimensions(1));
               // A default that is not a BigDecimal fails here and surfaces as the Error below.
               as.setValue(0, (BigDecimal) obj);
            }

            defaultmapped = as.getNativeArrayBigDecimal();
         } catch(Throwable t) {
            throw new Error("failed to coerce the default value");
         }
      }

      // null mask output
      NullMask  nullout        = null;   
      NullMask  nullmaskout    = dataMap.getDestinationNullMask();

      // check if nullmask
      if(maskin == null) {
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               ptr = get(xin[i]);

               if (ptr == null) {
                  if (defaultmapped != null) {
                     // BigDecimal is immutable, so sharing one default instance across slots has
                     // no side effects.
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                 
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  xout[i] = (BigDecimal) ptr;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               ptr = get(xin[i]);

               if (ptr == null) {
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                 
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  // Only with a destination null mask is the marker turned into a null. Otherwise
                  // it reaches the cast below and throws.
                  if (ptr == nullMarker) {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                  
                     nullout.setNull(i, true);                        
                  } else {
                     xout[i] = (BigDecimal) ptr;
                  }
               }

            }
         }
      } else {
         // we have an input nullmask
         boolean flag = hasNullMapping();
         if (nullmaskout == null) {
            for (int i=0; i<ndata; i++) {
               if (maskin.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     xout[i] = (BigDecimal) getNullMapping();
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               }

               ptr = get(xin[i]);
               if (ptr == null) {  
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  xout[i] = (BigDecimal) ptr;
               }
            }
         } else {
            for (int i=0; i<ndata; i++) {
               if (maskin.getNull(i)) {
                  if (flag) {
                     // map to nullMapping value
                     xout[i] = (BigDecimal) getNullMapping();
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                       
                     nullout.setNull(i, true);
                  }
                  continue;
               }

               ptr = get(xin[i]);
               if (ptr == null) {  
                  if (defaultmapped != null) {
                     xout[i] = defaultmapped[0];
                  } else {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                      
                     nullout.setNull(i, true);
                  }
                  continue;
               } else {
                  if (ptr == nullMarker) {
                     if (nullout == null) {
                        nullout = new NullMask(dimsIn);
                     }                  
                     nullout.setNull(i, true);                        
                  } else {
                     xout[i] = (BigDecimal) ptr;
                  }
               }
            }            
         }

      }

      return nullout;
   }
}
