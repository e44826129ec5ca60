package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import java.util.Date;

/**
 * Maps typed input values onto destination values through bin bounds taken from the data map, with
 * one mapValues overload per input and output type pair. Each call overwrites numValues,
 * inputNullMask2 and outputNullMask, so one instance must not run two mappings at the same time.
 */
public class BinnedMapper {

    private BinnedDataMap.DataMap dataMap;
    /**
     * Count of destination values, refreshed from the data map at the start of every mapValues
     * call.
     */
    int numValues;
    /**
     * Destination null mask of the data map, refreshed at the start of every mapValues call.
     */
    NullMask inputNullMask2;
    /**
     * Null mask produced by the latest mapValues call. It is cleared to null at the start of each
     * call and returned at its end.
     */
    NullMask outputNullMask;

    /**
     * Maps the input values into the output array through the bin bounds, using the
     * destination values and the default value of the data map; returns the output null mask.
     */
    public NullMask mapValues(int[] input, byte[] output) {
        Array interp = dataMap.getDestinationValues();
        // The destination values must hold a byte[] natively, or this cast throws
        // ClassCastException before any mapping. The overload is chosen by the output array type,
        // so the destination type has to match it.
        byte[] out = (byte[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        // numValues and inputNullMask2 are overwritten on each call before the mapping runs, so
        // nothing from a previous call carries over into this one.
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        byte[] default_val;
        // A missing default stays null and is passed on as null, not as an empty array.
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayByte default_val_array;
                // An array default is converted element by element to byte through ArrayByte, so
                // it may have any length. A scalar default becomes a one-element array instead.
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayByte(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayByte(new Dimensions(1));
                    // A scalar default must already be a boxed Byte. Any other wrapper, such as an
                    // Integer, fails this cast, and the catch below turns that into the same Error
                    // as any other coercion failure.
                    default_val_array.setValue(0, (Byte)default_val_temp );
                }
                default_val = (byte[])default_val_array.getNativeArrayByte();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared before mapping so that a mask left by an earlier call is never returned. If the
        // mapping sets nothing, the method returns null.
        this.outputNullMask = null;

        // Only the two nonuniform modes read stored bounds: relative uses the scaled bounds and
        // absolute uses the source bounds. Any other mapping falls through to uniformDoubles().
        // Both stored bound arrays must be double[] natively, or the cast throws.
        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * double[] natively, and a scalar default must be a boxed Double.
     */
    public NullMask mapValues(short[] input, double[] output) {
        Array interp = dataMap.getDestinationValues();
        double[] out = (double[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        double[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayDouble default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayDouble(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayDouble(new Dimensions(1));
                    default_val_array.setValue(0, (Double)default_val_temp);
                }
                default_val = (double[])default_val_array.getNativeArrayDouble();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * float[] natively, and a scalar default must be a boxed Float.
     */
    public NullMask mapValues(short[] input, float[] output) {
        Array interp = dataMap.getDestinationValues();
        float[] out = (float[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        float[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayFloat default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayFloat(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayFloat(new Dimensions(1));
                    default_val_array.setValue(0, (Float)default_val_temp );
                }
                default_val = (float[])default_val_array.getNativeArrayFloat();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * long[] natively, and a scalar default must be a boxed Long.
     */
    public NullMask mapValues(short[] input, long[] output) {
        Array interp = dataMap.getDestinationValues();
        long[] out = (long[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        long[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayLong default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayLong(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayLong(new Dimensions(1));
                    default_val_array.setValue(0, (Long)default_val_temp );
                }
                default_val = (long[])default_val_array.getNativeArrayLong();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * int[] natively, and a scalar default must be a boxed Integer.
     */
    public NullMask mapValues(short[] input, int[] output) {
        Array interp = dataMap.getDestinationValues();
        int[] out = (int[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        int[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayInt default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayInt(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayInt(new Dimensions(1));
                    default_val_array.setValue(0, (Integer)default_val_temp );
                }
                default_val = (int[])default_val_array.getNativeArrayInt();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * short[] natively, and a scalar default must be a boxed Short.
     */
    public NullMask mapValues(short[] input, short[] output) {
        Array interp = dataMap.getDestinationValues();
        short[] out = (short[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        short[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayShort default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayShort(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayShort(new Dimensions(1));
                    default_val_array.setValue(0, (Short)default_val_temp );
                }
                default_val = (short[])default_val_array.getNativeArrayShort();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * byte[] natively, and a scalar default must be a boxed Byte.
     */
    public NullMask mapValues(short[] input, byte[] output) {
        Array interp = dataMap.getDestinationValues();
        byte[] out = (byte[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        byte[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayByte default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayByte(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayByte(new Dimensions(1));
                    default_val_array.setValue(0, (Byte)default_val_temp );
                }
                default_val = (byte[])default_val_array.getNativeArrayByte();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be
     * double[] natively, and a scalar default must be a boxed Double.
     */
    public NullMask mapValues(byte[] input, double[] output) {
        Array interp = dataMap.getDestinationValues();
        double[] out = (double[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        double[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayDouble default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayDouble(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayDouble(new Dimensions(1));
                    default_val_array.setValue(0, (Double)default_val_temp );
                }
                default_val = (double[])default_val_array.getNativeArrayDouble();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be
     * float[] natively, and a scalar default must be a boxed Float.
     */
    public NullMask mapValues(byte[] input, float[] output) {
        Array interp = dataMap.getDestinationValues();
        float[] out = (float[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        float[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayFloat default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayFloat(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayFloat(new Dimensions(1));
                    default_val_array.setValue(0, (Float)default_val_temp );
                }
                default_val = (float[])default_val_array.getNativeArrayFloat();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be
     * long[] natively, and a scalar default must be a boxed Long.
     */
    public NullMask mapValues(byte[] input, long[] output) {
        Array interp = dataMap.getDestinationValues();
        long[] out = (long[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        long[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayLong default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayLong(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayLong(new Dimensions(1));
                    default_val_array.setValue(0, (Long)default_val_temp );
                }
                default_val = (long[])default_val_array.getNativeArrayLong();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be int[]
     * natively, and a scalar default must be a boxed Integer.
     */
    public NullMask mapValues(byte[] input, int[] output) {
        Array interp = dataMap.getDestinationValues();
        int[] out = (int[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        int[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayInt default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayInt(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayInt(new Dimensions(1));
                    default_val_array.setValue(0, (Integer)default_val_temp );
                }
                default_val = (int[])default_val_array.getNativeArrayInt();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be
     * short[] natively, and a scalar default must be a boxed Short.
     */
    public NullMask mapValues(byte[] input, short[] output) {
        Array interp = dataMap.getDestinationValues();
        short[] out = (short[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        short[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayShort default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayShort(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayShort(new Dimensions(1));
                    default_val_array.setValue(0, (Short)default_val_temp );
                }
                default_val = (short[])default_val_array.getNativeArrayShort();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be
     * byte[] natively, and a scalar default must be a boxed Byte.
     */
    public NullMask mapValues(byte[] input, byte[] output) {
        Array interp = dataMap.getDestinationValues();
        byte[] out = (byte[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        byte[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayByte default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayByte(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayByte(new Dimensions(1));
                    default_val_array.setValue(0, (Byte)default_val_temp );
                }
                default_val = (byte[])default_val_array.getNativeArrayByte();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for double input. The destination values must be
     * PointFloat2[] natively, and a scalar default must be a single PointFloat2.
     */
    public NullMask mapValues(double[] input, PointFloat2[] output) {
        Array interp = dataMap.getDestinationValues();
        PointFloat2[] out = (PointFloat2[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        PointFloat2[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayPointFloat2 default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayPointFloat2(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayPointFloat2(new Dimensions(1));
                    default_val_array.setValue(0, (PointFloat2)default_val_temp );
                }
                default_val = (PointFloat2[])default_val_array.getNativeArrayPointFloat2();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for double input. The destination values must be
     * PointFloat3[] natively, and a scalar default must be a single PointFloat3.
     */
    public NullMask mapValues(double[] input, PointFloat3[] output) {
        Array interp = dataMap.getDestinationValues();
        PointFloat3[] out = (PointFloat3[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        PointFloat3[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayPointFloat3 default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayPointFloat3(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayPointFloat3(new Dimensions(1));
                    default_val_array.setValue(0, (PointFloat3)default_val_temp );
                }
                default_val = (PointFloat3[])default_val_array.getNativeArrayPointFloat3();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for double input. The destination values must be
     * Date[] natively, and a scalar default must be a single Date.
     */
    public NullMask mapValues(double[] input, Date[] output) {
        Array interp = dataMap.getDestinationValues();
        Date[] out = (Date[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        Date[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayDate default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayDate(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayDate(new Dimensions(1));
                    default_val_array.setValue(0, (Date)default_val_temp );
                }
                default_val = (Date[])default_val_array.getNativeArrayDate();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) (double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }
}
