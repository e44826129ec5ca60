package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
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
import java.util.Date;
import java.util.HashMap;

/**
 *    DiscreteMapper  An instance of this class is a hash table which maps
 *                    discrete input values to Java objects.
 */
public class DiscreteMapper
    extends HashMap<Object, Object>
{
    /**
     * Maps each short in values to a Color through this table and writes it into resultArr at the
     * same flat index. The returned mask marks elements that ended up with no value. It is null
     * when every element got one, and resultArr slots for masked elements are left as they were.
     */
    public NullMask mapValues(Dimensions dimensions, short values[], NullMask nullMask, Color resultArr[])
    {
        // The element count is the product of all dimensions: a 4 by 3 grid gives 12. So values,
        // resultArr and any input mask must cover at least that many flat indices.
        int i = dimensions.calculateProduct();
        // Created lazily on the first null element, so an input that maps fully allocates no mask
        // and the caller gets null back.
        NullMask resultMask = null;
        // The default covers keys for which lookup returns null. A null default makes those
        // elements null in the returned mask instead.
        java.lang.Object defaultValue = dataMap.getDefaultValue3();
        Color defaultColors[];
        if(defaultValue == null)
        {
            defaultColors = null;
        } else
        {
            try
            {
                ArrayColor arraycolor;
                // An array default is coerced whole, but only its first element is ever read. A
                // default of {red, blue} gives red to every unmatched key.
                if(defaultValue.getClass().isArray())
                {
                    arraycolor = new ArrayColor(new Array(defaultValue));
                } else
                {
                    // A single default is wrapped in a one-element array so both forms end up read
                    // the same way, as element 0.
                    arraycolor = new ArrayColor(new Dimensions(1));
                    arraycolor.setValue(0, (Color)defaultValue);
                }
                defaultColors = arraycolor.getNativeArrayColor();
            }
            catch(Throwable throwable)
            {
                // Any failure while coercing, including a default of the wrong type, ends the call
                // here as an Error before any slot of resultArr has been written.
                throw new Error("failed to coerce the default value");
            }
        }
        // The lookup result is compared with nullMarker only when a destination mask exists.
        // Without one, whatever lookup returns is cast and stored.
        NullMask destinationMask = dataMap.getDestinationNullMask();
        // The four loops below apply one rule, split by which masks are present. An input null is
        // handled before any lookup. A null lookup result takes the default. With a destination
        // mask, a nullMarker entry gives a null output.
        if(nullMask == null)
        {
            if(destinationMask == null)
            {
                for(int j = 0; j < i; j++)
                {
                    // A null lookup result falls back to the default. It is not treated as an
                    // error.
                    Object mapped = lookup((short)(values[j]));
                    if(mapped == null)
                    {
                        if(defaultColors == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(j, true);
                        } else
                        {
                            resultArr[j] = defaultColors[0];
                        }
                    } else
                    {
                        // An entry that is not a Color throws ClassCastException here, after the
                        // earlier slots of resultArr have already been written.
                        resultArr[j] = (Color)mapped;
                    }
                }

            } else
            {
                for(int k = 0; k < i; k++)
                {
                    Object result = lookup((short)(values[k]));
                    if(result == null)
                    {
                        if(defaultColors == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(k, true);
                        } else
                        {
                            resultArr[k] = defaultColors[0];
                        }
                    } else
                    if(result == nullMarker)
                    {
                        // An entry holding nullMarker gives a null output even when a default
                        // exists, because the default applies only to null lookup results.
                        if(resultMask == null)
                            resultMask = new NullMask(dimensions);
                        resultMask.setNull(k, true);
                    } else
                    {
                        resultArr[k] = (Color)result;
                    }
                }

            }
        } else
        {
            // Read once before the loop, so every null input element in this call gets the same
            // treatment.
            boolean useNullMapping = hasNullMapping();
            if(destinationMask == null)
            {
                // Null input elements are tested before the lookup, so their raw value in values
                // is never looked up, whatever it holds.
                for(int l = 0; l < i; l++)
                    if(nullMask.getNull(l))
                    {
                        if(useNullMapping)
                        {
                            // With a null mapping present, a null input element gets that value
                            // and is not marked in the returned mask.
                            resultArr[l] = (Color)getNullMapping();
                        } else
                        {
                            // Without a null mapping, a null input element stays null in the
                            // result.
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(l, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((short)(values[l]));
                        if(mapped == null)
                        {
                            if(defaultColors == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(l, true);
                            } else
                            {
                                resultArr[l] = defaultColors[0];
                            }
                        } else
                        {
                            resultArr[l] = (Color)mapped;
                        }
                    }

            } else
            {
                // Same as the loop above, with one addition: a non-null input whose entry is
                // nullMarker is also marked null.
                for(int n = 0; n < i; n++)
                    if(nullMask.getNull(n))
                    {
                        if(useNullMapping)
                        {
                            resultArr[n] = (Color)getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((short)(values[n]));
                        if(mapped == null)
                        {
                            if(defaultColors == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(n, true);
                            } else
                            {
                                resultArr[n] = defaultColors[0];
                            }
                        } else
                        if(mapped == nullMarker)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        } else
                        {
                            resultArr[n] = (Color)mapped;
                        }
                    }

            }
        }
        return resultMask;
    }

    /**
     * Follows the same rules as the Color form, writing Strings. An entry or null mapping that is
     * not a String throws ClassCastException at its cast, after earlier slots were written.
     */
    public NullMask mapValues(Dimensions dimensions, short values[], NullMask nullMask, java.lang.String resultArr[])
    {
        int i = dimensions.calculateProduct();
        NullMask resultMask = null;
        // As above, an array default contributes only its first String, and a null default leaves
        // unmatched keys null.
        java.lang.Object defaultValue = dataMap.getDefaultValue3();
        java.lang.String defaultStrings[];
        if(defaultValue == null)
        {
            defaultStrings = null;
        } else
        {
            try
            {
                ArrayString arraystring;
                if(defaultValue.getClass().isArray())
                {
                    arraystring = new ArrayString(new Array(defaultValue));
                } else
                {
                    arraystring = new ArrayString(new Dimensions(1));
                    arraystring.setValue(0, (java.lang.String)defaultValue);
                }
                defaultStrings = arraystring.getNativeArrayString();
            }
            catch(Throwable throwable)
            {
                // A default that is neither a String nor an array coercible to Strings ends here
                // as an Error, before resultArr is touched.
                throw new Error("failed to coerce the default value");
            }
        }
        // The marker check runs only when a destination mask exists. Without one, the looked-up
        // entry is cast to String and stored.
        NullMask destinationMask = dataMap.getDestinationNullMask();
        if(nullMask == null)
        {
            if(destinationMask == null)
            {
                for(int j = 0; j < i; j++)
                {
                    Object mapped = lookup((short)(values[j]));
                    if(mapped == null)
                    {
                        if(defaultStrings == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(j, true);
                        } else
                        {
                            resultArr[j] = defaultStrings[0];
                        }
                    } else
                    {
                        resultArr[j] = (java.lang.String)mapped;
                    }
                }

            } else
            {
                for(int k = 0; k < i; k++)
                {
                    Object result = lookup((short)(values[k]));
                    if(result == null)
                    {
                        if(defaultStrings == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(k, true);
                        } else
                        {
                            resultArr[k] = defaultStrings[0];
                        }
                    } else
                    if(result == nullMarker)
                    {
                        if(resultMask == null)
                            resultMask = new NullMask(dimensions);
                        resultMask.setNull(k, true);
                    } else
                    {
                        resultArr[k] = (java.lang.String)result;
                    }
                }

            }
        } else
        {
            // Null input elements never reach lookup. They take the null mapping if there is one,
            // or are marked null otherwise.
            boolean useNullMapping = hasNullMapping();
            if(destinationMask == null)
            {
                for(int l = 0; l < i; l++)
                    if(nullMask.getNull(l))
                    {
                        if(useNullMapping)
                        {
                            resultArr[l] = (java.lang.String)getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(l, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((short)(values[l]));
                        if(mapped == null)
                        {
                            if(defaultStrings == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(l, true);
                            } else
                            {
                                resultArr[l] = defaultStrings[0];
                            }
                        } else
                        {
                            resultArr[l] = (java.lang.String)mapped;
                        }
                    }

            } else
            {
                for(int n = 0; n < i; n++)
                    if(nullMask.getNull(n))
                    {
                        if(useNullMapping)
                        {
                            resultArr[n] = (java.lang.String)getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((short)(values[n]));
                        if(mapped == null)
                        {
                            if(defaultStrings == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(n, true);
                            } else
                            {
                                resultArr[n] = defaultStrings[0];
                            }
                        } else
                        if(mapped == nullMarker)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        } else
                        {
                            resultArr[n] = (java.lang.String)mapped;
                        }
                    }

            }
        }
        return resultMask;
    }

    /**
     * Follows the same rules with no cast on stored entries, so an entry of any type is written to
     * resultArr.
     */
    public NullMask mapValues(Dimensions dimensions, short values[], NullMask nullMask, Object resultArr[])
    {
        int i = dimensions.calculateProduct();
        NullMask resultMask = null;
        // An array default is coerced to objects, but only element 0 is used. A non-array default
        // is stored as given.
        java.lang.Object defaultValue = dataMap.getDefaultValue3();
        Object defaultObjects[];
        if(defaultValue == null)
        {
            defaultObjects = null;
        } else
        {
            try
            {
                ArrayObject arrayobject;
                if(defaultValue.getClass().isArray())
                {
                    arrayobject = new ArrayObject(new Array(defaultValue));
                } else
                {
                    arrayobject = new ArrayObject(new Dimensions(1));
                    arrayobject.setValue(0, defaultValue);
                }
                defaultObjects = arrayobject.getNativeArrayObject();
            }
            catch(Throwable throwable)
            {
                throw new Error("failed to coerce the default value");
            }
        }
        // Without a destination mask, entries are stored with no marker check. So whatever lookup
        // returns, nullMarker included, goes into resultArr.
        NullMask destinationMask = dataMap.getDestinationNullMask();
        if(nullMask == null)
        {
            if(destinationMask == null)
            {
                for(int j = 0; j < i; j++)
                {
                    Object mapped = lookup((short)(values[j]));
                    if(mapped == null)
                    {
                        if(defaultObjects == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(j, true);
                        } else
                        {
                            resultArr[j] = defaultObjects[0];
                        }
                    } else
                    {
                        resultArr[j] = mapped;
                    }
                }

            } else
            {
                for(int k = 0; k < i; k++)
                {
                    Object result = lookup((short)(values[k]));
                    if(result == null)
                    {
                        if(defaultObjects == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(k, true);
                        } else
                        {
                            resultArr[k] = defaultObjects[0];
                        }
                    } else
                    if(result == nullMarker)
                    {
                        if(resultMask == null)
                            resultMask = new NullMask(dimensions);
                        resultMask.setNull(k, true);
                    } else
                    {
                        resultArr[k] = result;
                    }
                }

            }
        } else
        {
            // A null mapping, when present, is stored as is for every null input element, whatever
            // its type.
            boolean useNullMapping = hasNullMapping();
            if(destinationMask == null)
            {
                for(int l = 0; l < i; l++)
                    if(nullMask.getNull(l))
                    {
                        if(useNullMapping)
                        {
                            resultArr[l] = getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(l, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((short)(values[l]));
                        if(mapped == null)
                        {
                            if(defaultObjects == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(l, true);
                            } else
                            {
                                resultArr[l] = defaultObjects[0];
                            }
                        } else
                        {
                            resultArr[l] = mapped;
                        }
                    }

            } else
            {
                for(int n = 0; n < i; n++)
                    if(nullMask.getNull(n))
                    {
                        if(useNullMapping)
                        {
                            resultArr[n] = getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((short)(values[n]));
                        // The default is applied only for a null lookup result. A nullMarker entry
                        // still nulls the element when a default exists.
                        if(mapped == null)
                        {
                            if(defaultObjects == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(n, true);
                            } else
                            {
                                resultArr[n] = defaultObjects[0];
                            }
                        } else
                        if(mapped == nullMarker)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        } else
                        {
                            resultArr[n] = mapped;
                        }
                    }

            }
        }
        return resultMask;
    }

    /**
     * Keys are bytes here rather than shorts and are passed to lookup as bytes. Otherwise this
     * follows the same rules as the short forms.
     */
    public NullMask mapValues(Dimensions dimensions, byte values[], NullMask nullMask, PointFloat2 resultArr[])
    {
        int i = dimensions.calculateProduct();
        NullMask resultMask = null;
        java.lang.Object defaultValue = dataMap.getDefaultValue3();
        PointFloat2 defaultPoints[];
        if(defaultValue == null)
        {
            defaultPoints = null;
        } else
        {
            try
            {
                ArrayPointFloat2 arraypointfloat2;
                // An array default is coerced to PointFloat2 values, and only the first is used. A
                // single non-array default must already be a PointFloat2, or the cast fails and
                // the Error below is thrown.
                if(defaultValue.getClass().isArray())
                {
                    arraypointfloat2 = new ArrayPointFloat2(new Array(defaultValue));
                } else
                {
                    arraypointfloat2 = new ArrayPointFloat2(new Dimensions(1));
                    arraypointfloat2.setValue(0, (PointFloat2)defaultValue);
                }
                defaultPoints = arraypointfloat2.getNativeArrayPointFloat2();
            }
            catch(Throwable throwable)
            {
                throw new Error("failed to coerce the default value");
            }
        }
        NullMask destinationMask = dataMap.getDestinationNullMask();
        if(nullMask == null)
        {
            if(destinationMask == null)
            {
                for(int j = 0; j < i; j++)
                {
                    // An entry that is not a PointFloat2 throws ClassCastException at the cast
                    // below, after earlier slots were written.
                    Object mapped = lookup((byte)(values[j]));
                    if(mapped == null)
                    {
                        if(defaultPoints == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(j, true);
                        } else
                        {
                            // Every unmatched slot receives the same default object, not a copy.
                            resultArr[j] = defaultPoints[0];
                        }
                    } else
                    {
                        resultArr[j] = (PointFloat2)mapped;
                    }
                }

            } else
            {
                for(int k = 0; k < i; k++)
                {
                    Object result = lookup((byte)(values[k]));
                    if(result == null)
                    {
                        if(defaultPoints == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(k, true);
                        } else
                        {
                            resultArr[k] = defaultPoints[0];
                        }
                    } else
                    if(result == nullMarker)
                    {
                        if(resultMask == null)
                            resultMask = new NullMask(dimensions);
                        resultMask.setNull(k, true);
                    } else
                    {
                        resultArr[k] = (PointFloat2)result;
                    }
                }

            }
        } else
        {
            // A null mapping that is not a PointFloat2 fails at its cast on the first null input
            // element.
            boolean useNullMapping = hasNullMapping();
            if(destinationMask == null)
            {
                for(int l = 0; l < i; l++)
                    if(nullMask.getNull(l))
                    {
                        if(useNullMapping)
                        {
                            resultArr[l] = (PointFloat2)getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(l, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((byte)(values[l]));
                        if(mapped == null)
                        {
                            if(defaultPoints == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(l, true);
                            } else
                            {
                                resultArr[l] = defaultPoints[0];
                            }
                        } else
                        {
                            resultArr[l] = (PointFloat2)mapped;
                        }
                    }

            } else
            {
                for(int n = 0; n < i; n++)
                    if(nullMask.getNull(n))
                    {
                        if(useNullMapping)
                        {
                            resultArr[n] = (PointFloat2)getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((byte)(values[n]));
                        if(mapped == null)
                        {
                            if(defaultPoints == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(n, true);
                            } else
                            {
                                resultArr[n] = defaultPoints[0];
                            }
                        } else
                        if(mapped == nullMarker)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        } else
                        {
                            resultArr[n] = (PointFloat2)mapped;
                        }
                    }

            }
        }
        return resultMask;
    }

    /**
     * Uses byte keys and follows the same rules as the PointFloat2 form, writing PointFloat3
     * values.
     */
    public NullMask mapValues(Dimensions dimensions, byte values[], NullMask nullMask, PointFloat3 resultArr[])
    {
        int i = dimensions.calculateProduct();
        NullMask resultMask = null;
        java.lang.Object defaultValue = dataMap.getDefaultValue3();
        PointFloat3 defaultPoints[];
        if(defaultValue == null)
        {
            defaultPoints = null;
        } else
        {
            try
            {
                ArrayPointFloat3 arraypointfloat3;
                // Only the first element of an array default is used. A non-array default must
                // already be a PointFloat3.
                if(defaultValue.getClass().isArray())
                {
                    arraypointfloat3 = new ArrayPointFloat3(new Array(defaultValue));
                } else
                {
                    arraypointfloat3 = new ArrayPointFloat3(new Dimensions(1));
                    arraypointfloat3.setValue(0, (PointFloat3)defaultValue);
                }
                defaultPoints = arraypointfloat3.getNativeArrayPointFloat3();
            }
            catch(Throwable throwable)
            {
                throw new Error("failed to coerce the default value");
            }
        }
        NullMask destinationMask = dataMap.getDestinationNullMask();
        if(nullMask == null)
        {
            if(destinationMask == null)
            {
                for(int j = 0; j < i; j++)
                {
                    Object mapped = lookup((byte)(values[j]));
                    if(mapped == null)
                    {
                        if(defaultPoints == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(j, true);
                        } else
                        {
                            // Every unmatched slot gets the same default object, not a copy.
                            resultArr[j] = defaultPoints[0];
                        }
                    } else
                    {
                        resultArr[j] = (PointFloat3)mapped;
                    }
                }

            } else
            {
                for(int k = 0; k < i; k++)
                {
                    Object result = lookup((byte)(values[k]));
                    if(result == null)
                    {
                        if(defaultPoints == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(k, true);
                        } else
                        {
                            resultArr[k] = defaultPoints[0];
                        }
                    } else
                    if(result == nullMarker)
                    {
                        if(resultMask == null)
                            resultMask = new NullMask(dimensions);
                        resultMask.setNull(k, true);
                    } else
                    {
                        resultArr[k] = (PointFloat3)result;
                    }
                }

            }
        } else
        {
            boolean useNullMapping = hasNullMapping();
            if(destinationMask == null)
            {
                for(int l = 0; l < i; l++)
                    if(nullMask.getNull(l))
                    {
                        if(useNullMapping)
                        {
                            // A null mapping that is not a PointFloat3 fails here on the first
                            // null input element, after earlier slots were written.
                            resultArr[l] = (PointFloat3)getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(l, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((byte)(values[l]));
                        if(mapped == null)
                        {
                            if(defaultPoints == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(l, true);
                            } else
                            {
                                resultArr[l] = defaultPoints[0];
                            }
                        } else
                        {
                            resultArr[l] = (PointFloat3)mapped;
                        }
                    }

            } else
            {
                for(int n = 0; n < i; n++)
                    if(nullMask.getNull(n))
                    {
                        if(useNullMapping)
                        {
                            resultArr[n] = (PointFloat3)getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((byte)(values[n]));
                        if(mapped == null)
                        {
                            if(defaultPoints == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(n, true);
                            } else
                            {
                                resultArr[n] = defaultPoints[0];
                            }
                        } else
                        if(mapped == nullMarker)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        } else
                        {
                            resultArr[n] = (PointFloat3)mapped;
                        }
                    }

            }
        }
        return resultMask;
    }

    /**
     * Uses byte keys and follows the same rules, writing Dates.
     */
    public NullMask mapValues(Dimensions dimensions, byte values[], NullMask nullMask, Date resultArr[])
    {
        int i = dimensions.calculateProduct();
        NullMask resultMask = null;
        // Only the first element of an array default is used. A non-array default must already be
        // a Date, or coercion ends in the Error below.
        java.lang.Object defaultValue = dataMap.getDefaultValue3();
        Date defaultDates[];
        if(defaultValue == null)
        {
            defaultDates = null;
        } else
        {
            try
            {
                ArrayDate arraydate;
                if(defaultValue.getClass().isArray())
                {
                    arraydate = new ArrayDate(new Array(defaultValue));
                } else
                {
                    arraydate = new ArrayDate(new Dimensions(1));
                    arraydate.setValue(0, (Date)defaultValue);
                }
                defaultDates = arraydate.getNativeArrayDate();
            }
            catch(Throwable throwable)
            {
                throw new Error("failed to coerce the default value");
            }
        }
        NullMask destinationMask = dataMap.getDestinationNullMask();
        if(nullMask == null)
        {
            if(destinationMask == null)
            {
                for(int j = 0; j < i; j++)
                {
                    Object mapped = lookup((byte)(values[j]));
                    if(mapped == null)
                    {
                        if(defaultDates == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(j, true);
                        } else
                        {
                            // Every unmatched slot receives the same Date instance. Since Date is
                            // mutable, changing one of these output Dates changes them all.
                            resultArr[j] = defaultDates[0];
                        }
                    } else
                    {
                        resultArr[j] = (Date)mapped;
                    }
                }

            } else
            {
                for(int k = 0; k < i; k++)
                {
                    Object result = lookup((byte)(values[k]));
                    if(result == null)
                    {
                        if(defaultDates == null)
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(k, true);
                        } else
                        {
                            resultArr[k] = defaultDates[0];
                        }
                    } else
                    if(result == nullMarker)
                    {
                        if(resultMask == null)
                            resultMask = new NullMask(dimensions);
                        resultMask.setNull(k, true);
                    } else
                    {
                        resultArr[k] = (Date)result;
                    }
                }

            }
        } else
        {
            boolean useNullMapping = hasNullMapping();
            if(destinationMask == null)
            {
                for(int l = 0; l < i; l++)
                    if(nullMask.getNull(l))
                    {
                        if(useNullMapping)
                        {
                            // The null mapping is likewise one shared Date written to every null
                            // input element.
                            resultArr[l] = (Date)getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(l, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((byte)(values[l]));
                        if(mapped == null)
                        {
                            if(defaultDates == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(l, true);
                            } else
                            {
                                resultArr[l] = defaultDates[0];
                            }
                        } else
                        {
                            resultArr[l] = (Date)mapped;
                        }
                    }

            } else
            {
                for(int n = 0; n < i; n++)
                    if(nullMask.getNull(n))
                    {
                        if(useNullMapping)
                        {
                            resultArr[n] = (Date)getNullMapping();
                        } else
                        {
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        }
                    } else
                    {
                        java.lang.Object mapped = lookup((byte)(values[n]));
                        if(mapped == null)
                        {
                            if(defaultDates == null)
                            {
                                if(resultMask == null)
                                    resultMask = new NullMask(dimensions);
                                resultMask.setNull(n, true);
                            } else
                            {
                                resultArr[n] = defaultDates[0];
                            }
                        } else
                        if(mapped == nullMarker)
                        {
                            // A nullMarker entry nulls the element even though a default may
                            // exist, matching the other forms.
                            if(resultMask == null)
                                resultMask = new NullMask(dimensions);
                            resultMask.setNull(n, true);
                        } else
                        {
                            resultArr[n] = (Date)mapped;
                        }
                    }

            }
        }
        return resultMask;
    }

    //
    // Private static
    //
    private static final java.lang.String copyright = "Copyright 1997-2000 Example Vendor";
    /**
     * Lookup results are compared with this object by identity, never by equals. Every map in the
     * process shares this one static instance, and an entry meant to give a null output must hold
     * exactly this object.
     */
    private static Null nullMarker = new Null();

    //
    // Private
    //
    private DiscreteDataMap.DataMap dataMap;
}
