package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;

/**
 * Binned data mapping
 * 
 */
public class BinnedMapper {

	/**
	 * Source of the destination values, their null mask, the default value, the bin mapping kind
	 * and the bounds. It must be set before any mapValues call, because every overload
	 * dereferences it first.
	 */
	private BinnedDataMap.DataMap dataMap;

	/**
	 * Refreshed from the destination array on every mapValues call, so it reflects only the most
	 * recent call.
	 */
	int numValues;

	/**
	 * Taken from the data map's destination null mask on every mapValues call, replacing the value
	 * from the previous call.
	 */
	NullMask inputNullMask2;

	/**
	 * Mask that mapValues returns. Each call resets it to null before mapping, so the caller gets
	 * whatever the mapping step leaves here during that call.
	 */
	NullMask outputNullMask;

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of double
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, double[] outputs) {
		// The destination value table must already hold a double[] natively. Otherwise the cast
		// below throws ClassCastException, which nothing here catches.
		Array destValues = dataMap.getDestinationValues();
		double[] outputValues = (double[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		double[] defaultValues = null;
		// With no default, defaultValues stays null. A scalar default becomes a one-element array,
		// so 2.5 becomes {2.5}. An array default goes through the Array and ArrayDouble wrappers.
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				// Only array defaults pass through the framework's conversion. A scalar default is
				// cast and never converted.
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayDouble(new Array(defaultObject)).getNativeArrayDouble();
				}
				else {
					ArrayDouble tmpArray = new ArrayDouble(new Dimensions(1));
					// The cast needs exactly a Double. A default boxed as Float or Integer throws
					// ClassCastException, and the catch below turns that into the Error.
					tmpArray.setValue(0,(Double)defaultObject);
					defaultValues = tmpArray.getNativeArrayDouble();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		// Reset here so a mask from an earlier call is never returned for this one.
		outputNullMask = null;

		// NONUNIFORM_RELATIVE maps with the scaled bounds and NONUNIFORM_ABSOLUTE with the source
		// bounds. Every other mapping kind takes its bounds from uniformDoubles, so all three
		// paths end in the same nonUniformMapValues routine. Both bounds arrays must be double[]
		// natively, whatever the output type.
		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		// Null unless the mapping step assigned a mask during this call.
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of float
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, float[] outputs) {
		// Same steps as the double-output overload, except that the destination native array must
		// be float[].
		Array destValues = dataMap.getDestinationValues();
		float[] outputValues = (float[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		float[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayFloat(new Array(defaultObject)).getNativeArrayFloat();
				}
				else {
					ArrayFloat tmpArray = new ArrayFloat(new Dimensions(1));
					// A scalar default must be boxed as Float. A Double default, such as the
					// literal 2.5 stored as an Object, is rejected and reported as the Error.
					tmpArray.setValue(0,(Float)defaultObject);
					defaultValues = tmpArray.getNativeArrayFloat();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			// The bounds stay double[] even though the outputs are float.
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of long
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, long[] outputs) {
		// The destination native array must be long[] for this overload.
		Array destValues = dataMap.getDestinationValues();
		long[] outputValues = (long[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		long[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayLong(new Array(defaultObject)).getNativeArrayLong();
				}
				else {
					ArrayLong tmpArray = new ArrayLong(new Dimensions(1));
					// A scalar default must be boxed as Long. The literal 7 stored as an Object is
					// boxed as Integer, so it fails this cast.
					tmpArray.setValue(0,(Long)defaultObject);
					defaultValues = tmpArray.getNativeArrayLong();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of int
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, int[] outputs) {
		// The destination native array must be int[] for this overload.
		Array destValues = dataMap.getDestinationValues();
		int[] outputValues = (int[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		int[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayInt(new Array(defaultObject)).getNativeArrayInt();
				}
				else {
					ArrayInt tmpArray = new ArrayInt(new Dimensions(1));
					// A scalar default must be boxed as Integer. A Long or Short default fails
					// this cast and surfaces as the Error.
					tmpArray.setValue(0,(Integer)defaultObject);
					defaultValues = tmpArray.getNativeArrayInt();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of short
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, short[] outputs) {
		// The destination native array must be short[] for this overload.
		Array destValues = dataMap.getDestinationValues();
		short[] outputValues = (short[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		short[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayShort(new Array(defaultObject)).getNativeArrayShort();
				}
				else {
					ArrayShort tmpArray = new ArrayShort(new Dimensions(1));
					// A scalar default must be boxed as Short. An int literal such as 3 is boxed
					// as Integer and fails this cast.
					tmpArray.setValue(0,(Short)defaultObject);
					defaultValues = tmpArray.getNativeArrayShort();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of byte
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, byte[] outputs) {
		// The destination native array must be byte[] for this overload.
		Array destValues = dataMap.getDestinationValues();
		byte[] outputValues = (byte[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		byte[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayByte(new Array(defaultObject)).getNativeArrayByte();
				}
				else {
					ArrayByte tmpArray = new ArrayByte(new Dimensions(1));
					// A scalar default must be boxed as Byte. An int literal such as 3 is boxed as
					// Integer and fails this cast.
					tmpArray.setValue(0,(Byte)defaultObject);
					defaultValues = tmpArray.getNativeArrayByte();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of double
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, double[] outputs) {
		// The long-input overloads repeat the float-input steps unchanged. Only the element type
		// of inputs differs, and the bounds are still double[].
		Array destValues = dataMap.getDestinationValues();
		double[] outputValues = (double[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		double[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayDouble(new Array(defaultObject)).getNativeArrayDouble();
				}
				else {
					ArrayDouble tmpArray = new ArrayDouble(new Dimensions(1));
					// As with float inputs, a double output needs a Double scalar default.
					tmpArray.setValue(0,(Double)defaultObject);
					defaultValues = tmpArray.getNativeArrayDouble();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of float
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, float[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		float[] outputValues = (float[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		float[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayFloat(new Array(defaultObject)).getNativeArrayFloat();
				}
				else {
					ArrayFloat tmpArray = new ArrayFloat(new Dimensions(1));
					// A float output needs a Float scalar default even when the inputs are long.
					tmpArray.setValue(0,(Float)defaultObject);
					defaultValues = tmpArray.getNativeArrayFloat();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of long
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, long[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		long[] outputValues = (long[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		long[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayLong(new Array(defaultObject)).getNativeArrayLong();
				}
				else {
					ArrayLong tmpArray = new ArrayLong(new Dimensions(1));
					// A long output needs a Long scalar default. The input type has no bearing on
					// this cast.
					tmpArray.setValue(0,(Long)defaultObject);
					defaultValues = tmpArray.getNativeArrayLong();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of int
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, int[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		int[] outputValues = (int[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		int[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayInt(new Array(defaultObject)).getNativeArrayInt();
				}
				else {
					ArrayInt tmpArray = new ArrayInt(new Dimensions(1));
					// An int output needs an Integer scalar default.
					tmpArray.setValue(0,(Integer)defaultObject);
					defaultValues = tmpArray.getNativeArrayInt();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of short
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, short[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		short[] outputValues = (short[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		short[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayShort(new Array(defaultObject)).getNativeArrayShort();
				}
				else {
					ArrayShort tmpArray = new ArrayShort(new Dimensions(1));
					// A short output needs a Short scalar default.
					tmpArray.setValue(0,(Short)defaultObject);
					defaultValues = tmpArray.getNativeArrayShort();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of byte
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, byte[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		byte[] outputValues = (byte[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		byte[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayByte(new Array(defaultObject)).getNativeArrayByte();
				}
				else {
					ArrayByte tmpArray = new ArrayByte(new Dimensions(1));
					// A byte output needs a Byte scalar default.
					tmpArray.setValue(0,(Byte)defaultObject);
					defaultValues = tmpArray.getNativeArrayByte();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of int
	 * @param outputs output values array of double
	 * @return NullMask for output
	 */
	public NullMask mapValues(int[] inputs, double[] outputs) {
		// The int-input overloads repeat the same steps. The destination and default types follow
		// the output array, never the input array.
		Array destValues = dataMap.getDestinationValues();
		double[] outputValues = (double[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		double[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayDouble(new Array(defaultObject)).getNativeArrayDouble();
				}
				else {
					ArrayDouble tmpArray = new ArrayDouble(new Dimensions(1));
					// A double output needs a Double scalar default here as well.
					tmpArray.setValue(0,(Double)defaultObject);
					defaultValues = tmpArray.getNativeArrayDouble();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of int
	 * @param outputs output values array of float
	 * @return NullMask for output
	 */
	public NullMask mapValues(int[] inputs, float[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		float[] outputValues = (float[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		float[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayFloat(new Array(defaultObject)).getNativeArrayFloat();
				}
				else {
					ArrayFloat tmpArray = new ArrayFloat(new Dimensions(1));
					// A float output needs a Float scalar default.
					tmpArray.setValue(0,(Float)defaultObject);
					defaultValues = tmpArray.getNativeArrayFloat();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of int
	 * @param outputs output values array of long
	 * @return NullMask for output
	 */
	public NullMask mapValues(int[] inputs, long[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		long[] outputValues = (long[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		long[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayLong(new Array(defaultObject)).getNativeArrayLong();
				}
				else {
					ArrayLong tmpArray = new ArrayLong(new Dimensions(1));
					// A long output needs a Long scalar default, so an Integer default fails even
					// though the inputs are int.
					tmpArray.setValue(0,(Long)defaultObject);
					defaultValues = tmpArray.getNativeArrayLong();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of int
	 * @param outputs output values array of int
	 * @return NullMask for output
	 */
	public NullMask mapValues(int[] inputs, int[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		int[] outputValues = (int[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		int[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayInt(new Array(defaultObject)).getNativeArrayInt();
				}
				else {
					ArrayInt tmpArray = new ArrayInt(new Dimensions(1));
					// An int output needs an Integer scalar default.
					tmpArray.setValue(0,(Integer)defaultObject);
					defaultValues = tmpArray.getNativeArrayInt();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of int
	 * @param outputs output values array of short
	 * @return NullMask for output
	 */
	public NullMask mapValues(int[] inputs, short[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		short[] outputValues = (short[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		short[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayShort(new Array(defaultObject)).getNativeArrayShort();
				}
				else {
					ArrayShort tmpArray = new ArrayShort(new Dimensions(1));
					// A short output needs a Short scalar default.
					tmpArray.setValue(0,(Short)defaultObject);
					defaultValues = tmpArray.getNativeArrayShort();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

}
