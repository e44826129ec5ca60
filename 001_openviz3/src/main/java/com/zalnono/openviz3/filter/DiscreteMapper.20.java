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
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Concrete class to do the actual data value mapping in a DiscreteDataMap object.
 */
public class DiscreteMapper extends HashMap<Object, Object>
{
	private static final String copyright = "Copyright 1997-2000 Example Vendor";
	
	/**
	 * Entries whose value is this shared instance mean "map to null". It is compared by identity,
	 * so only this very object has that meaning, not any other Null.
	 */
	private static Null nullMarker = new Null();
	private DiscreteDataMap.DataMap dataMap;

	/**
	 * Maps each of the first total codes in data through lookup and writes the result into
	 * newData. Returns a NullMask of the elements that ended up null, or null when none did, so
	 * callers must check before using it. Elements flagged null are never written, so newData
	 * keeps whatever it already held at those indices.
	 */
	public NullMask mapValues( Dimensions dims, int[] data, NullMask nullMask,
			String[] newData )
	{
		// total is the product of the dimension extents, so data, newData and any nullMask must
		// cover at least that many elements. For dims of 4 by 5, total is 20 and indices 0 to 19
		// are visited. With a zero extent total is 0, nothing is written and null is returned.
		int total = dims.calculateProduct();
		// Created only when the first element becomes null, so a fully mapped result carries no
		// mask at all.
		NullMask newNullMask = null;

		// convert the "default value" to type String[]
		String[] defaultValue = null;
		Object obj = dataMap.getDefaultValue3();
		if( null != obj )
		{
			try
			{
				// An array default keeps its own shape, and a scalar is wrapped in a one-element
				// array. Either way only element 0 is ever used, so an array default must hold at
				// least one element.
				ArrayString array = (obj.getClass().isArray()) ?
					new ArrayString(new Array(obj)) :
					new ArrayString(new Dimensions(1));
				if (!(obj.getClass().isArray()))
					array.setValue(0, (String)obj);
				defaultValue = array.getNativeArrayString();
			}
			catch( Throwable e )
			{
				// Any failure while coercing, including a scalar that is not a String, surfaces as
				// this Error, and the original exception is not kept as its cause.
				throw new Error( "failed to coerce the default value" );
			}
		}

		// if the destination array does not support null values, then
		// exclude the "mapped-to-null" marker from the data
		NullMask destinationNullMask = dataMap.getDestinationNullMask();
		
		// Four loops follow, one for each combination of source mask present or absent and
		// destination mask present or absent. They differ only in whether source nulls are
		// honoured and whether the null marker is tested.
		if( null == nullMask )
		{
			// there was no null value
			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to String
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							// A mask is built here even though the destination has no null mask of
							// its own, and the caller receives it either way.
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							// Unmapped codes take the first default element. The same reference
							// goes into every such slot.
							newData[i] = defaultValue[0];
						}
					}
					else
					{
						// Every mapped entry must be a String, or this cast throws
						// ClassCastException.
						newData[i] = (String)obj0;
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to String
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							// A null lookup result with no default flags the element null rather
							// than writing anything.
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = defaultValue[0];
						}
					}
					else if( obj0 == nullMarker )
					{
						// populate the array's NullMask
						if( null == newNullMask )
						{
							// The null marker flags the element null in the same way an unmapped
							// code without a default does. Only loops whose destination has a null
							// mask make this test.
							newNullMask = new NullMask( dims );
						}
						newNullMask.setNull( i, true );
					}
					else
					{
						newData[i] = (String)obj0;
					}
				}
			}
		}
		else
		{
			// Read once before the loop. The mapped value itself is fetched again through
			// getNullMapping for every source-null element.
			boolean isNullMapped = hasNullMapping();

			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							// A source-null element takes the null mapping without going through
							// lookup, so the code in data at that index is ignored. The mapping
							// must be a String, or the cast throws ClassCastException.
							newData[i] = (String)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							// With no null mapping configured, a source null stays null in the
							// result.
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data
						Object obj0 = lookup( data[i] );

						 // test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else
						{
							newData[i] = (String)obj0;
						}
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							newData[i] = (String)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data and convert to String
						Object obj0 = lookup( data[i] );

						// test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else if( obj0 == nullMarker )
						{
							// populate the array's NullMask
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = (String)obj0;
						}
					}
				}
			}
		}

		// A null return means no element was flagged. It does not signal a failure.
		return newNullMask;
	}

	/**
	 * Same rules as the String version, but entries and defaults are stored as plain Objects with
	 * no type check, so any value in the map is accepted.
	 */
	public NullMask mapValues( Dimensions dims, int[] data, NullMask nullMask,
			Object[] newData )
	{
		int total = dims.calculateProduct();
		NullMask newNullMask = null;

		// convert the "default value" to type Object[]
		Object[] defaultValue = null;
		Object obj = dataMap.getDefaultValue3();
		if( null != obj )
		{
			try
			{
				ArrayObject array = (obj.getClass().isArray()) ?
					new ArrayObject(new Array(obj)) :
					new ArrayObject(new Dimensions(1));
				if (!(obj.getClass().isArray()))
					array.setValue(0, obj);
				// Only element 0 of this array is used below, so it must be non-empty.
				defaultValue = array.getNativeArrayObject();
			}
			catch( Throwable e )
			{
				throw new Error( "failed to coerce the default value" );
			}
		}

		// if the destination array does not support null values, then
		// exclude the "mapped-to-null" marker from the data
		NullMask destinationNullMask = dataMap.getDestinationNullMask();
		
		if( null == nullMask )
		{
			// there was no null value
			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to Object
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = defaultValue[0];
						}
					}
					else
					{
						newData[i] = obj0;
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to Object
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = defaultValue[0];
						}
					}
					else if( obj0 == nullMarker )
					{
						// populate the array's NullMask
						if( null == newNullMask )
						{
							newNullMask = new NullMask( dims );
						}
						newNullMask.setNull( i, true );
					}
					else
					{
						newData[i] = (Object)obj0;
					}
				}
			}
		}
		else
		{
			// Read once, and each source-null element then fetches the mapping itself.
			boolean isNullMapped = hasNullMapping();

			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							// A source-null element takes the null mapping and skips lookup
							// entirely.
							newData[i] = (Object)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data
						Object obj0 = lookup( data[i] );

						 // test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else
						{
							newData[i] = obj0;
						}
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							newData[i] = (Object)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data and convert to Object
						Object obj0 = lookup( data[i] );

						// test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else if( obj0 == nullMarker )
						{
							// populate the array's NullMask
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = (Object)obj0;
						}
					}
				}
			}
		}

		return newNullMask;
	}

	/**
	 * Same rules as the String version, but codes come from a short array and every entry, default
	 * and null mapping must be a PointFloat2.
	 */
	public NullMask mapValues( Dimensions dims, short[] data, NullMask nullMask,
			PointFloat2[] newData )
	{
		int total = dims.calculateProduct();
		NullMask newNullMask = null;

		// convert the "default value" to type PointFloat2[]
		PointFloat2[] defaultValue = null;
		Object obj = dataMap.getDefaultValue3();
		if( null != obj )
		{
			try
			{
				ArrayPointFloat2 array = (obj.getClass().isArray()) ?
					new ArrayPointFloat2(new Array(obj)) :
					new ArrayPointFloat2(new Dimensions(1));
				if (!(obj.getClass().isArray()))
					array.setValue(0, (PointFloat2)obj);
				defaultValue = array.getNativeArrayPointFloat2();
			}
			catch( Throwable e )
			{
				// A scalar default that is not a PointFloat2 ends up here as well.
				throw new Error( "failed to coerce the default value" );
			}
		}

		// if the destination array does not support null values, then
		// exclude the "mapped-to-null" marker from the data
		NullMask destinationNullMask = dataMap.getDestinationNullMask();
		
		if( null == nullMask )
		{
			// there was no null value
			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to PointFloat2
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							// The default PointFloat2 is one shared object, so every slot that
							// takes it refers to the same point, and changing one changes them
							// all.
							newData[i] = defaultValue[0];
						}
					}
					else
					{
						newData[i] = (PointFloat2)obj0;
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to PointFloat2
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = defaultValue[0];
						}
					}
					else if( obj0 == nullMarker )
					{
						// populate the array's NullMask
						if( null == newNullMask )
						{
							newNullMask = new NullMask( dims );
						}
						newNullMask.setNull( i, true );
					}
					else
					{
						newData[i] = (PointFloat2)obj0;
					}
				}
			}
		}
		else
		{
			boolean isNullMapped = hasNullMapping();

			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							// The null mapping must be a PointFloat2, or this cast throws
							// ClassCastException.
							newData[i] = (PointFloat2)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data
						Object obj0 = lookup( data[i] );

						 // test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else
						{
							newData[i] = (PointFloat2)obj0;
						}
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							newData[i] = (PointFloat2)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data and convert to PointFloat2
						Object obj0 = lookup( data[i] );

						// test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else if( obj0 == nullMarker )
						{
							// populate the array's NullMask
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = (PointFloat2)obj0;
						}
					}
				}
			}
		}

		return newNullMask;
	}

	/**
	 * Same rules as the String version, but codes come from a short array and every entry, default
	 * and null mapping must be a PointFloat3.
	 */
	public NullMask mapValues( Dimensions dims, short[] data, NullMask nullMask,
			PointFloat3[] newData )
	{
		int total = dims.calculateProduct();
		NullMask newNullMask = null;

		// convert the "default value" to type PointFloat3[]
		PointFloat3[] defaultValue = null;
		Object obj = dataMap.getDefaultValue3();
		if( null != obj )
		{
			try
			{
				ArrayPointFloat3 array = (obj.getClass().isArray()) ?
					new ArrayPointFloat3(new Array(obj)) :
					new ArrayPointFloat3(new Dimensions(1));
				if (!(obj.getClass().isArray()))
					array.setValue(0, (PointFloat3)obj);
				defaultValue = array.getNativeArrayPointFloat3();
			}
			catch( Throwable e )
			{
				throw new Error( "failed to coerce the default value" );
			}
		}

		// if the destination array does not support null values, then
		// exclude the "mapped-to-null" marker from the data
		NullMask destinationNullMask = dataMap.getDestinationNullMask();
		
		if( null == nullMask )
		{
			// there was no null value
			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to PointFloat3
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							// The default PointFloat3 is one shared object across every slot that
							// takes it.
							newData[i] = defaultValue[0];
						}
					}
					else
					{
						newData[i] = (PointFloat3)obj0;
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to PointFloat3
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = defaultValue[0];
						}
					}
					else if( obj0 == nullMarker )
					{
						// populate the array's NullMask
						if( null == newNullMask )
						{
							newNullMask = new NullMask( dims );
						}
						newNullMask.setNull( i, true );
					}
					else
					{
						newData[i] = (PointFloat3)obj0;
					}
				}
			}
		}
		else
		{
			boolean isNullMapped = hasNullMapping();

			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							// The null mapping must be a PointFloat3, or this cast throws
							// ClassCastException.
							newData[i] = (PointFloat3)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data
						Object obj0 = lookup( data[i] );

						 // test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else
						{
							newData[i] = (PointFloat3)obj0;
						}
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							newData[i] = (PointFloat3)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data and convert to PointFloat3
						Object obj0 = lookup( data[i] );

						// test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else if( obj0 == nullMarker )
						{
							// populate the array's NullMask
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = (PointFloat3)obj0;
						}
					}
				}
			}
		}

		return newNullMask;
	}

	/**
	 * Same rules as the String version, but codes come from a short array and every entry, default
	 * and null mapping must be a Date.
	 */
	public NullMask mapValues( Dimensions dims, short[] data, NullMask nullMask,
			Date[] newData )
	{
		int total = dims.calculateProduct();
		NullMask newNullMask = null;

		// convert the "default value" to type Date[]
		Date[] defaultValue = null;
		Object obj = dataMap.getDefaultValue3();
		if( null != obj )
		{
			try
			{
				ArrayDate array = (obj.getClass().isArray()) ?
					new ArrayDate(new Array(obj)) :
					new ArrayDate(new Dimensions(1));
				if (!(obj.getClass().isArray()))
					array.setValue(0, (Date)obj);
				defaultValue = array.getNativeArrayDate();
			}
			catch( Throwable e )
			{
				throw new Error( "failed to coerce the default value" );
			}
		}

		// if the destination array does not support null values, then
		// exclude the "mapped-to-null" marker from the data
		NullMask destinationNullMask = dataMap.getDestinationNullMask();
		
		if( null == nullMask )
		{
			// there was no null value
			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to Date
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							// Date is mutable, and every slot that takes the default holds the
							// same Date object, so changing one changes all of them.
							newData[i] = defaultValue[0];
						}
					}
					else
					{
						newData[i] = (Date)obj0;
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to Date
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = defaultValue[0];
						}
					}
					else if( obj0 == nullMarker )
					{
						// populate the array's NullMask
						if( null == newNullMask )
						{
							newNullMask = new NullMask( dims );
						}
						newNullMask.setNull( i, true );
					}
					else
					{
						newData[i] = (Date)obj0;
					}
				}
			}
		}
		else
		{
			boolean isNullMapped = hasNullMapping();

			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							// Every source-null element receives the same null-mapping Date
							// object.
							newData[i] = (Date)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data
						Object obj0 = lookup( data[i] );

						 // test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else
						{
							newData[i] = (Date)obj0;
						}
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							newData[i] = (Date)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data and convert to Date
						Object obj0 = lookup( data[i] );

						// test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else if( obj0 == nullMarker )
						{
							// populate the array's NullMask
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = (Date)obj0;
						}
					}
				}
			}
		}

		return newNullMask;
	}

	/**
	 * Same rules as the String version, but codes come from a short array and every entry, default
	 * and null mapping must be a BigDecimal.
	 */
	public NullMask mapValues( Dimensions dims, short[] data, NullMask nullMask,
			BigDecimal[] newData )
	{
		int total = dims.calculateProduct();
		NullMask newNullMask = null;

		// convert the "default value" to type BigDecimal[]
		BigDecimal[] defaultValue = null;
		Object obj = dataMap.getDefaultValue3();
		if( null != obj )
		{
			try
			{
				ArrayBigDecimal array = (obj.getClass().isArray()) ?
					new ArrayBigDecimal(new Array(obj)) :
					new ArrayBigDecimal(new Dimensions(1));
				if (!(obj.getClass().isArray()))
					array.setValue(0, (BigDecimal)obj);
				defaultValue = array.getNativeArrayBigDecimal();
			}
			catch( Throwable e )
			{
				// A scalar default that is not a BigDecimal ends up here as well.
				throw new Error( "failed to coerce the default value" );
			}
		}

		// if the destination array does not support null values, then
		// exclude the "mapped-to-null" marker from the data
		NullMask destinationNullMask = dataMap.getDestinationNullMask();
		
		if( null == nullMask )
		{
			// there was no null value
			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to BigDecimal
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							// Every slot that takes the default shares one BigDecimal instance.
							newData[i] = defaultValue[0];
						}
					}
					else
					{
						newData[i] = (BigDecimal)obj0;
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// get the source data and convert to BigDecimal
					Object obj0 = lookup( data[i] );

					// test for "mapped-to-null"
					if( obj0 == null )
					{
						// use the default value
						if( defaultValue == null )
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = defaultValue[0];
						}
					}
					else if( obj0 == nullMarker )
					{
						// populate the array's NullMask
						if( null == newNullMask )
						{
							newNullMask = new NullMask( dims );
						}
						newNullMask.setNull( i, true );
					}
					else
					{
						newData[i] = (BigDecimal)obj0;
					}
				}
			}
		}
		else
		{
			boolean isNullMapped = hasNullMapping();

			if( null == destinationNullMask )
			{
				// the destination array does not support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							// The null mapping must be a BigDecimal, or this cast throws
							// ClassCastException.
							newData[i] = (BigDecimal)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data
						Object obj0 = lookup( data[i] );

						 // test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else
						{
							newData[i] = (BigDecimal)obj0;
						}
					}
				}
			}
			else
			{
				// the destination array does support null values

				for( int i = 0; i < total; i++ )
				{
					// set the data to new mapped null value
					if( nullMask.getNull( i ) )
					{
						if( isNullMapped )
						{
							newData[i] = (BigDecimal)getNullMapping();
						}
						else
						{
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
					}
					else
					{
						// get the source data and convert to BigDecimal
						Object obj0 = lookup( data[i] );

						// test for "mapped-to-null"
						if( obj0 == null )
						{
							// use the default value
							if( defaultValue == null )
							{
								if( null == newNullMask )
								{
									newNullMask = new NullMask( dims );
								}
								newNullMask.setNull( i, true );
							}
							else
							{
								newData[i] = defaultValue[0];
							}
						}
						else if( obj0 == nullMarker )
						{
							// populate the array's NullMask
							if( null == newNullMask )
							{
								newNullMask = new NullMask( dims );
							}
							newNullMask.setNull( i, true );
						}
						else
						{
							newData[i] = (BigDecimal)obj0;
						}
					}
				}
			}
		}

		return newNullMask;
	}
}
