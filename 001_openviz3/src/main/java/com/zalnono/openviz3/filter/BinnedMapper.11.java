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
 * Maps binned values into the destination array held by dataMap. There is one mapValues overload
 * for each pairing of bin index width (long, int, short) and value type. Every overload runs the
 * same steps: read the destination, coerce the default value, pick bin bounds by mapping mode,
 * then hand off to nonUniformMapValues.
 */
public class BinnedMapper {
    private BinnedDataMap.DataMap dataMap;
    /**
     * numValues, inputNullMask2 and outputNullMask are rewritten at the start of every mapValues
     * call. They only describe the most recent call, so calls on one instance must not overlap.
     */
    int numValues;
    /**
     * Despite its name, this is filled from the destination null mask on every call, not from any
     * mask belonging to the input values.
     */
    NullMask inputNullMask2;
    NullMask outputNullMask;

    /**
     * Uses long bin indices with BigDecimal values. The destination must be backed by
     * BigDecimal[], otherwise the cast below throws ClassCastException before anything is mapped.
     */
    public NullMask mapValues(long[] mapping, BigDecimal[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        BigDecimal[] outputValues = (BigDecimal[]) outputArray.getNativeArray();
        // The count comes from the destination array, not from mapping or inputValues, so the
        // destination size decides numValues.
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        // A null default leaves defaultValue null. An array default is wrapped as it is. A single
        // value becomes a one-element array, so a default of BigDecimal 5 turns into {5}.
        Object defaultObject = dataMap.getDefaultValue2();
        BigDecimal[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayBigDecimal array;
                // Only a scalar default is cast to the element type; an array default goes through
                // the Array wrapper instead.
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayBigDecimal(new Array(defaultObject));
                } else {
                    array = new ArrayBigDecimal(new Dimensions(1));
                    array.setValue(0, (BigDecimal) defaultObject);
                }
                defaultValue = array.getNativeArrayBigDecimal();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared before mapping so a mask left by an earlier call is never returned from this
        // one. The value returned is whatever the mapping step leaves here, and it may be null.
        outputNullMask = null;
        // Relative mode reads the scaled bounds and absolute mode reads the source bounds. Both
        // must be backed by double[], or the cast throws ClassCastException.
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Same steps as the long and BigDecimal overload, but the destination must be backed by
     * Object[]. A scalar default is stored without any cast to an element type.
     */
    public NullMask mapValues(long[] mapping, Object[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Object[] outputValues = (Object[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Object[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayObject array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayObject(new Array(defaultObject));
                } else {
                    array = new ArrayObject(new Dimensions(1));
                    array.setValue(0, defaultObject);
                }
                defaultValue = array.getNativeArrayObject();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with PointFloat2 values. The destination must be backed by PointFloat2[],
     * and a scalar default must be a PointFloat2, or the casts fail.
     */
    public NullMask mapValues(int[] mapping, PointFloat2[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        PointFloat2[] outputValues = (PointFloat2[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        PointFloat2[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayPointFloat2 array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayPointFloat2(new Array(defaultObject));
                } else {
                    array = new ArrayPointFloat2(new Dimensions(1));
                    array.setValue(0, (PointFloat2) defaultObject);
                }
                defaultValue = array.getNativeArrayPointFloat2();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with PointFloat3 values. The destination must be backed by PointFloat3[],
     * and a scalar default must be a PointFloat3.
     */
    public NullMask mapValues(int[] mapping, PointFloat3[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        PointFloat3[] outputValues = (PointFloat3[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        PointFloat3[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayPointFloat3 array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayPointFloat3(new Array(defaultObject));
                } else {
                    array = new ArrayPointFloat3(new Dimensions(1));
                    array.setValue(0, (PointFloat3) defaultObject);
                }
                defaultValue = array.getNativeArrayPointFloat3();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with Date values. The destination must be backed by Date[], and a scalar
     * default must be a Date.
     */
    public NullMask mapValues(int[] mapping, Date[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Date[] outputValues = (Date[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Date[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayDate array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayDate(new Array(defaultObject));
                } else {
                    array = new ArrayDate(new Dimensions(1));
                    array.setValue(0, (Date) defaultObject);
                }
                defaultValue = array.getNativeArrayDate();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with Color values. The destination must be backed by Color[], and a scalar
     * default must be a Color.
     */
    public NullMask mapValues(int[] mapping, Color[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Color[] outputValues = (Color[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Color[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayColor array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayColor(new Array(defaultObject));
                } else {
                    array = new ArrayColor(new Dimensions(1));
                    array.setValue(0, (Color) defaultObject);
                }
                defaultValue = array.getNativeArrayColor();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with String values. The destination must be backed by String[], and a scalar
     * default must be a String.
     */
    public NullMask mapValues(int[] mapping, String[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        String[] outputValues = (String[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        String[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayString array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayString(new Array(defaultObject));
                } else {
                    array = new ArrayString(new Dimensions(1));
                    array.setValue(0, (String) defaultObject);
                }
                defaultValue = array.getNativeArrayString();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with BigDecimal values; apart from the index type this matches the long
     * overload at the top.
     */
    public NullMask mapValues(int[] mapping, BigDecimal[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        BigDecimal[] outputValues = (BigDecimal[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        BigDecimal[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayBigDecimal array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayBigDecimal(new Array(defaultObject));
                } else {
                    array = new ArrayBigDecimal(new Dimensions(1));
                    array.setValue(0, (BigDecimal) defaultObject);
                }
                defaultValue = array.getNativeArrayBigDecimal();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with Object values. A scalar default of any class is stored without a cast,
     * as in the long overload.
     */
    public NullMask mapValues(int[] mapping, Object[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Object[] outputValues = (Object[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Object[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayObject array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayObject(new Array(defaultObject));
                } else {
                    array = new ArrayObject(new Dimensions(1));
                    array.setValue(0, defaultObject);
                }
                defaultValue = array.getNativeArrayObject();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * From here on the overloads take short bin indices. Apart from the index type each one
     * matches its int counterpart above. The destination must be backed by PointFloat2[] and a
     * scalar default must be a PointFloat2.
     */
    public NullMask mapValues(short[] mapping, PointFloat2[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        PointFloat2[] outputValues = (PointFloat2[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        PointFloat2[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayPointFloat2 array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayPointFloat2(new Array(defaultObject));
                } else {
                    array = new ArrayPointFloat2(new Dimensions(1));
                    array.setValue(0, (PointFloat2) defaultObject);
                }
                defaultValue = array.getNativeArrayPointFloat2();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with PointFloat3 values; the destination and a scalar default must both be
     * PointFloat3.
     */
    public NullMask mapValues(short[] mapping, PointFloat3[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        PointFloat3[] outputValues = (PointFloat3[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        PointFloat3[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayPointFloat3 array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayPointFloat3(new Array(defaultObject));
                } else {
                    array = new ArrayPointFloat3(new Dimensions(1));
                    array.setValue(0, (PointFloat3) defaultObject);
                }
                defaultValue = array.getNativeArrayPointFloat3();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with Date values; the destination and a scalar default must both be Date.
     */
    public NullMask mapValues(short[] mapping, Date[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Date[] outputValues = (Date[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Date[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayDate array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayDate(new Array(defaultObject));
                } else {
                    array = new ArrayDate(new Dimensions(1));
                    array.setValue(0, (Date) defaultObject);
                }
                defaultValue = array.getNativeArrayDate();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with Color values; the destination and a scalar default must both be
     * Color.
     */
    public NullMask mapValues(short[] mapping, Color[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Color[] outputValues = (Color[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Color[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayColor array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayColor(new Array(defaultObject));
                } else {
                    array = new ArrayColor(new Dimensions(1));
                    array.setValue(0, (Color) defaultObject);
                }
                defaultValue = array.getNativeArrayColor();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with String values; the destination and a scalar default must both be
     * String.
     */
    public NullMask mapValues(short[] mapping, String[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        String[] outputValues = (String[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        String[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayString array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayString(new Array(defaultObject));
                } else {
                    array = new ArrayString(new Dimensions(1));
                    array.setValue(0, (String) defaultObject);
                }
                defaultValue = array.getNativeArrayString();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with BigDecimal values; the destination and a scalar default must both be
     * BigDecimal.
     */
    public NullMask mapValues(short[] mapping, BigDecimal[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        BigDecimal[] outputValues = (BigDecimal[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        BigDecimal[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayBigDecimal array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayBigDecimal(new Array(defaultObject));
                } else {
                    array = new ArrayBigDecimal(new Dimensions(1));
                    array.setValue(0, (BigDecimal) defaultObject);
                }
                defaultValue = array.getNativeArrayBigDecimal();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with Object values. A scalar default is stored without any cast to an
     * element type.
     */
    public NullMask mapValues(short[] mapping, Object[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Object[] outputValues = (Object[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Object[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayObject array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayObject(new Array(defaultObject));
                } else {
                    array = new ArrayObject(new Dimensions(1));
                    array.setValue(0, defaultObject);
                }
                defaultValue = array.getNativeArrayObject();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }
}
