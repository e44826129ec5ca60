package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayConvert;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.UniformField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.TypeUtil;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

/**
 * JDBCResultSet Mapper.
 * <p>
 * JDBCResultSetMapper creates DataArrays from the columns or rows of the
 * data in a JDBC ResultSet, or a single DataArray from the whole table. The
 * mapper does not make a connection to the database.
 * <p>
 * Each DataArray gets a <code>NullMask</code> if SQL null values, or values
 * equal to the user supplied null values, are found.
 * <p>
 * The DataArrays are added as node data to a <code>UniformField</code>, which
 * is the output of the JDBCResultSetMapper and is also shown through a
 * <code>GeometrySceneNode</code> child.
 */
public class JDBCResultSetMapper extends ComponentSceneNode implements
		ISimpleDispatched, IDataMapper {

	/** Copyright information */
	private static final String copyright = "Copyright 1997-2012 Example Software";

	/** Release information */
	private static final String releaseVersion = "OV31/65479";

	/**
	 * ArrayList of DataArrays, one for each column or row, or one for the
	 * whole table
	 */
	private ArrayList<DataArray> dataArrays;

	/** The result set for this object */
	private ResultSet resultSet;

	/** The metaData property */
	private ResultSetMetaData metaData;

	/** The number of columns in this JDBC Table */
	private int numColumns;

	/** The number of rows in this JDBC Table */
	private int numRows;

	/** The dimensions of the output field */
	private Dimensions dimensions;

	// Error codes

	/** Error in reading JDBC data */
	public static final int E_SQL_ERROR = 1;

	/** Invalid Mapping Mode */
	public static final int E_INVALID_MAPPING_MODE = 4;

	/** Invalid Null Value */
	public static final int E_INVALID_NULL_VALUE = 6;

	/** Data conversion problem */
	public static final int E_DATA_CONVERSION = 7;

	/** Problem creating the output field */
	public static final int E_FIELD_CREATION = 8;

	/** The OUT field */
	private FieldSource outputSource;

	/**
	 * Constructor
	 */
	public JDBCResultSetMapper() {
		this("JDBCResultSetMapper");
	}

	/**
	 * Constructor
	 */
	public JDBCResultSetMapper(String name) {
		super(name);

		SimpleDispatcher dispatcher = new SimpleDispatcher(this);
		_setDispatcher(dispatcher);

		numColumns = 0;
		numRows = 0;

		dataArrays = new ArrayList<DataArray>();

		// Create the map geometry source.
		outputSource = new FieldSource(this, "outputFieldSource");
		// Add the map geometry source as an output of this class.
		_addOutputDataSource(outputSource);
	}

	/**
	 * Returns the fields source containing the resulting geometry field.
	 * 
	 * @return The geometry output field source.
	 */
	@Override
	public IFieldSource getOutputField() {
		return outputSource;
	}

	/**
	 * Called when field is updated.
	 */
	@Override
	public synchronized void simpleUpdate() {
		// Children and the output field are cleared first, so when nothing is mapped the mapper
		// shows nothing and outputs no field.
		removeAllChildren();

		outputSource.setField(null);

		int nDataArrays = dataArrays.size();
		if (nDataArrays == 0)
			return;

		// The field takes the dimensions set by the last mapping: (numRows) for columns,
		// (numColumns) for rows, and (numColumns, numRows) for a table.
		UniformField field = new UniformField(new Dimensions(dimensions));

		// Add the data arrays to the field.
		for (DataArray dataArray : dataArrays)
			field.addNodeData(dataArray);

		outputSource.setField(field);

		// Create GeometrySceneNode to visualize it.
		GeometrySceneNode geomNode = new GeometrySceneNode(field);
		addChild(geomNode);
	}

	/**
	 * Returns the number of columns in the current JDBC Table read.
	 * 
	 * @return the number Columns
	 */
	@Override
	public final synchronized int getNumColumns() {
		return numColumns;
	}

	/**
	 * Returns the number of rows in the current JDBC Table read.
	 * 
	 * @return the number Rows
	 */
	@Override
	public final synchronized int getNumRows() {
		return numRows;
	}

	/**
	 * Sets the JDBC ResultSet for the Mapper, mapping it by columns.
	 * 
	 * @param newResultSet
	 *            The new JDBC ResultSet.
	 */
	public final synchronized void setResultSet(ResultSet newResultSet) {
		// The one-argument form maps by columns with inferred types, and only SQL NULL values are
		// marked in the masks.
		MappingModeEnum mode = MappingModeEnum.COLUMNS;
		mapResultSet(newResultSet, mode, null, null);
	}

	/**
	 * mode is a data mapping mode.
	 * <p>
	 * If the mode is set to COLUMNS, each column of the result set will be a
	 * different DataArray in a 1D UniformField.
	 * <p>
	 * If the mode is set to ROWS, each row of the result set will be a
	 * different DataArray in a 1D UniformField.
	 * <p>
	 * If the mode is set to TABLE, the entire result set will be a DataArray
	 * in a 2D UniformField.
	 * 
	 * @param newResultSet
	 *            The new JDBC ResultSet.
	 * @param mode
	 *            The mapping mode.
	 */
	public final synchronized void setResultSet(ResultSet newResultSet,
			MappingModeEnum mode) {
		mapResultSet(newResultSet, mode, null, null);
	}

	/**
	 * dataType is the optional data types of the DataArrays in the output
	 * geometry field. If you do not specify a type, the type will be deduced
	 * from the SQL types of the columns. The data type list will be matched
	 * against columns or rows until the list is exhausted, then the type of
	 * the column or row will be inferred. Acceptable types are double, float,
	 * long, int, short, byte, String, BigDecimal and Date (for the SQL types
	 * DATE, TIME and TIMESTAMP).
	 * <p>
	 * If the mode is set to COLUMNS, each column of the result set will be a
	 * different DataArray in a 1D UniformField.
	 * <p>
	 * If the mode is set to ROWS, each row of the result set will be a
	 * different DataArray in a 1D UniformField.
	 * <p>
	 * If the mode is set to TABLE, the entire result set will be a DataArray
	 * with one dataType in a 2D UniformField.
	 * 
	 * @param newResultSet
	 *            The new JDBC ResultSet.
	 * @param mode
	 *            The mapping mode.
	 * @param dataType
	 *            An array of Java classes specifying the data type of each
	 *            output Field component.
	 */
	public final synchronized void setResultSet(ResultSet newResultSet,
			MappingModeEnum mode, Class<?>[] dataType) {
		mapResultSet(newResultSet, mode, dataType, null);
	}

	/**
	 * mode is a data mapping mode.
	 * <p>
	 * If the mode is set to COLUMNS, each column of the result set will be a
	 * different DataArray in a 1D UniformField.
	 * <p>
	 * If the mode is set to ROWS, each row of the result set will be a
	 * different DataArray in a 1D UniformField.
	 * <p>
	 * If the mode is set to TABLE, the entire result set will be a DataArray
	 * in a 2D UniformField.
	 * <p>
	 * nullValues is a list of null values, one for each column or row. If a
	 * data column is a double column, the user could input Double( -99999.9 )
	 * as the null value; if -99999.9 is found in the column, that data point
	 * goes into the array and is also set true in the NullMask. SQL null
	 * values are always set true in the NullMask.
	 * 
	 * @param newResultSet
	 *            The new JDBC ResultSet.
	 * @param mode
	 *            The mapping mode.
	 * @param nullValue
	 *            The null values which will be set in the output DataArray's
	 *            NullMask.
	 */
	public final synchronized void setResultSet(ResultSet newResultSet,
			MappingModeEnum mode, Object[] nullValue) {
		mapResultSet(newResultSet, mode, null, nullValue);
	}

	/**
	 * dataType is the optional data types of the DataArrays in the output
	 * geometry field. If you do not specify a type, the type will be deduced
	 * from the SQL types of the columns. Acceptable types are double, float,
	 * long, int, short, byte, String, BigDecimal and Date (for the SQL types
	 * DATE, TIME and TIMESTAMP).
	 * <p>
	 * nullValues is a list of null values, one for each column or row. If a
	 * data column is a double column, the user could input Double( -99999.9 )
	 * as the null value; if -99999.9 is found in the column, that data point
	 * goes into the array and is also set true in the NullMask. SQL null
	 * values are always set true in the NullMask.
	 * <p>
	 * If the mode is set to COLUMNS, each column of the result set will be a
	 * different DataArray in a 1D UniformField.
	 * <p>
	 * If the mode is set to ROWS, each row of the result set will be a
	 * different DataArray in a 1D UniformField.
	 * <p>
	 * If the mode is set to TABLE, the entire result set will be a DataArray
	 * with one dataType in a 2D UniformField.
	 * 
	 * @param newResultSet
	 *            The new JDBC ResultSet.
	 * @param mode
	 *            The mapping mode.
	 * @param dataType
	 *            An array of Java classes specifying the data type of each
	 *            output Field component.
	 * @param nullValues
	 *            null values, one for each field component.
	 */
	public final synchronized void setResultSet(ResultSet newResultSet,
			MappingModeEnum mode, Class<?>[] dataType, Object[] nullValues) {
		mapResultSet(newResultSet, mode, dataType, nullValues);
	}

	/**
	 * This internal helper function reads through the JDBC data and creates
	 * the DataArrays based on the MappingModeEnum, then requests an update of
	 * the output field.
	 */
	private void mapResultSet(ResultSet newResultSet, MappingModeEnum mlode,
			Class<?>[] dataType, Object[] nullVal) {
		// The result set is read forward from its current cursor position to the end. Rows the
		// cursor has already passed are not mapped, and the cursor is left after the last row.
		resultSet = newResultSet;

		// Clear the arrays because we are proceeding to create new ones
		dataArrays.clear();

		// The list is cleared before anything is read, so if reading the metadata fails the
		// earlier arrays are already gone and no update is sent. The result set must not be null.
		// A mode other than TABLE, COLUMNS or ROWS maps nothing, and the update that follows
		// leaves the output empty.
		try {
			metaData = resultSet.getMetaData();
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}

		try {
			// metaData and numColumns must both be set before any mapping runs, because every read
			// helper loops over numColumns and the mapping methods query metaData.
			numColumns = metaData.getColumnCount();
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}

		// Create an array for the table, or one for each column or row.
		if (mlode == MappingModeEnum.TABLE)
			_mapDataToMesh(dataType, nullVal);
		else if (mlode == MappingModeEnum.COLUMNS)
			_mapDataColumnsToField(dataType, nullVal);
		else if (mlode == MappingModeEnum.ROWS)
			_mapDataRowsToField(dataType, nullVal);

		// inform 3d view window and other components that we have changed
		sendUpdateNeeded();
	}

	/**
	 * Ask for the release info.
	 * 
	 * @return String a string which indicates the version
	 */
	@Override
	public synchronized String getReleaseInfo() {
		return releaseVersion;
	}

	/**
	 * Internal helper method to read the current row of the JDBC Table into
	 * an ArrayDouble.
	 */
	void readDoubles(ArrayDouble dataArray, NullMask returnNullMask,
			Object nullValue) throws SQLException {
		// This appends numColumns values and numColumns mask flags from the row the cursor is on.
		// The caller must already have called next().
		double objValue;
		int j; // SQL column number
		boolean aNull = false;
		if (nullValue != null) {
			double nullDouble = ArrayConvert.getNullAsDouble(nullValue);
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getDouble(j);
				// wasNull reports on the most recent getter, so it must be called right after
				// getDouble for the same column and before any other read.
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					// The comparison is exact. A sentinel of -99999.9 matches only that double
					// value, and NaN as a sentinel never matches.
					if (objValue == nullDouble) {
						aNull = true;
						returnNullMask.pushBack(aNull);
					} else {
						aNull = false;
						returnNullMask.pushBack(aNull);
					}
				} // is resultSet.wasNull()
				// The value is appended whether or not it is null, so the array and the mask grow
				// together with one entry per column. For an SQL NULL, getDouble returns 0, and
				// that 0 is what gets stored.
				dataArray.pushBack(objValue);
			}
		} else {
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getDouble(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					aNull = false;
					returnNullMask.pushBack(aNull);
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		}
	}

	/**
	 * Helper method to read the current row of the JDBC Table into an
	 * ArrayFloat.
	 */
	void readFloats(ArrayFloat dataArray, NullMask returnNullMask,
			Object nullValue) throws SQLException {
		float objValue;
		int j; // SQL column number
		boolean aNull = false;
		if (nullValue != null) {
			// The sentinel is compared as a float, so it must equal the float read from the
			// column, not the double the caller passed.
			float nullFloat = ArrayConvert.getNullAsFloat(nullValue);
			for (j = 1; j < this.numColumns + 1; j++) {
				objValue = resultSet.getFloat(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					if (objValue == nullFloat) {
						aNull = true;
						returnNullMask.pushBack(aNull);
					} else {
						aNull = false;
						returnNullMask.pushBack(aNull);
					}
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		} else {
			for (j = 1; j < this.numColumns + 1; j++) {
				objValue = resultSet.getFloat(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					aNull = false;
					returnNullMask.pushBack(aNull);
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		}
	} // readFloats

	/**
	 * Helper method to read the current row of the JDBC Table into an
	 * ArrayLong.
	 */
	void readLongs(ArrayLong dataArray, NullMask returnNullMask, Object nullValue)
			throws SQLException {
		long objValue;
		int j; // SQL column number
		boolean aNull = false;
		if (nullValue != null) {
			long nullLong = ArrayConvert.getNullAsLong(nullValue);
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getLong(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					if (objValue == nullLong) {
						aNull = true;
						returnNullMask.pushBack(aNull);
					} else {
						aNull = false;
						returnNullMask.pushBack(aNull);
					}
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		} else {
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getLong(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					aNull = false;
					returnNullMask.pushBack(aNull);
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		}
	} // readLongs

	/**
	 * Helper method to read the current row of the JDBC Table into an
	 * ArrayInt.
	 */
	void readInts(ArrayInt dataArray, NullMask returnNullMask, Object nullValue)
			throws SQLException {
		int objValue;
		int j; // SQL column number
		boolean aNull = false;
		if (nullValue != null) {
			int nullInt = ArrayConvert.getNullAsInt(nullValue);
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getInt(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					if (objValue == nullInt) {
						aNull = true;
						returnNullMask.pushBack(aNull);
					} else {
						aNull = false;
						returnNullMask.pushBack(aNull);
					}
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		} else {
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getInt(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					aNull = false;
					returnNullMask.pushBack(aNull);
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		}
	} // readInts

	/**
	 * Helper method to read the current row of the JDBC Table into an
	 * ArrayShort.
	 */
	void readShorts(ArrayShort dataArray, NullMask returnNullMask,
			Object nullValue) throws SQLException {
		short objValue;
		int j; // SQL column number
		boolean aNull = false;
		if (nullValue != null) {
			short nullShort = ArrayConvert.getNullAsShort(nullValue);
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getShort(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					if (objValue == nullShort) {
						aNull = true;
						returnNullMask.pushBack(aNull);
					} else {
						aNull = false;
						returnNullMask.pushBack(aNull);
					}
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		} else {
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getShort(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					aNull = false;
					returnNullMask.pushBack(aNull);
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		}
	} // readShorts

	/**
	 * Helper method to read the current row of the JDBC Table into an
	 * ArrayByte.
	 */
	void readBytes(ArrayByte dataArray, NullMask returnNullMask, Object nullValue)
			throws SQLException {
		byte objValue;
		int j; // SQL column number
		boolean aNull = false;
		if (nullValue != null) {
			byte nullByte = ArrayConvert.getNullAsByte(nullValue);
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getByte(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					if (objValue == nullByte) {
						aNull = true;
						returnNullMask.pushBack(aNull);
					} else {
						aNull = false;
						returnNullMask.pushBack(aNull);
					}
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		} else {
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getByte(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					aNull = false;
					returnNullMask.pushBack(aNull);
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		}
	} // readBytes

	/**
	 * Helper method to read the current row of the JDBC Table into an
	 * ArrayBigDecimal.
	 */
	void readBigDecimals(ArrayBigDecimal dataArray, NullMask returnNullMask,
			Object nullValue) throws SQLException {
		BigDecimal objValue;
		int j; // SQL column number
		boolean aNull = false;
		if (nullValue != null) {
			BigDecimal nullBigDecimal = ArrayConvert
					.getNullAsBigDecimal(nullValue);
			for (j = 1; j < numColumns + 1; j++) {
				try {
					// If the plain getter throws, the value is read again with the scaled getter
					// at scale 28 and passed through Common.rescale. wasNull below then refers to
					// whichever getter ran last.
					objValue = resultSet.getBigDecimal(j);
				} catch (java.lang.Throwable other) {
					// fall back to the scaled getter
					BigDecimal temp = resultSet.getBigDecimal(j, 28);
					objValue = Common.rescale(temp);
				}

				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					// BigDecimal.equals also compares scale. With a null value of 1.0, a stored
					// 1.00 is not marked as null.
					if ((objValue != null) && objValue.equals(nullBigDecimal)) {
						aNull = true;
						returnNullMask.pushBack(aNull);
					} else {
						aNull = false;
						returnNullMask.pushBack(aNull);
					}
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		} else {
			for (j = 1; j < numColumns + 1; j++) {
				try {
					// If the plain getter throws, the value is read again with the scaled getter
					// at scale 28 and passed through Common.rescale before the null check.
					objValue = resultSet.getBigDecimal(j);
				} catch (java.lang.Throwable other) {
					// fall back to the scaled getter
					BigDecimal temp = resultSet.getBigDecimal(j, 28);
					objValue = Common.rescale(temp);

				}
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					aNull = false;
					returnNullMask.pushBack(aNull);
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		}
	} // readBigDecimals

	/**
	 * Helper method to read the current row of the JDBC Table into an
	 * ArrayDate. The SQL types DATE, TIME and TIMESTAMP are all read as
	 * java.util.Date; other column types give null values.
	 */
	void readDates(ArrayDate dataArray, NullMask returnNullMask, Object nullValue)
			throws SQLException {
		java.util.Date objValue;
		int j; // SQL column number
		int metaDataType;
		boolean aNull = false;
		if (nullValue != null) {
			java.util.Date nullDate = ArrayConvert.getNullAsDate(nullValue);
			for (j = 1; j < numColumns + 1; j++) {
				try {
					// The column type is looked up for every column of every row. A metadata
					// failure part way through a read raises E_SQL_ERROR.
					metaDataType = metaData.getColumnType(j);
				} catch (SQLException sqlEx) {
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT, E_SQL_ERROR,
							sqlEx.toString());
				}
				objValue = null;
				switch (metaDataType) {
				case Types.DATE:
					objValue = resultSet.getDate(j);
					break;
				case Types.TIME:
					objValue = resultSet.getTime(j);
					break;
				case Types.TIMESTAMP:
					objValue = resultSet.getTimestamp(j);
					break;
				default:
					break;
				} // end of switch
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					// A column whose SQL type is not DATE, TIME or TIMESTAMP yields a null value
					// here and is always marked null in the mask.
					if ((objValue == null) || (objValue.equals(nullDate))) {
						aNull = true;
						returnNullMask.pushBack(aNull);
					} else {
						aNull = false;
						returnNullMask.pushBack(aNull);
					}
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		} else {
			for (j = 1; j < numColumns + 1; j++) {
				try {
					metaDataType = metaData.getColumnType(j);
				} catch (SQLException sqlEx) {
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT, E_SQL_ERROR,
							sqlEx.toString());
				}
				objValue = null;
				switch (metaDataType) {
				case Types.DATE:
					objValue = resultSet.getDate(j);
					break;
				case Types.TIME:
					objValue = resultSet.getTime(j);
					break;
				case Types.TIMESTAMP:
					objValue = resultSet.getTimestamp(j);
					break;
				default:
					break;
				} // end of switch
				// Without a null value, a null left by the switch and an SQL NULL are both masked.
				if ((objValue == null) || (resultSet.wasNull())) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					aNull = false;
					returnNullMask.pushBack(aNull);
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		}
	}

	/**
	 * Helper method to read the current row of the JDBC Table into an
	 * ArrayString.
	 */
	void readStrings(ArrayString dataArray, NullMask returnNullMask,
			Object nullValue) throws SQLException {

		String objValue;
		int j; // SQL column number
		boolean aNull = false;
		if (nullValue != null) {
			String nullString = ArrayConvert.getNullAsString(nullValue);
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getString(j);
				if (resultSet.wasNull()) {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} else {
					// A null string and a string equal to the null string both count as null. The
					// string itself, null included, is still appended.
					if ((objValue != null) && (!objValue.equals(nullString))) {
						aNull = false;
						returnNullMask.pushBack(aNull);
					} else {
						aNull = true;
						returnNullMask.pushBack(aNull);
					}
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		} else {
			for (j = 1; j < numColumns + 1; j++) {
				objValue = resultSet.getString(j);
				if ((objValue != null) && (!resultSet.wasNull())) {
					aNull = false;
					returnNullMask.pushBack(aNull);
				} else {
					aNull = true;
					returnNullMask.pushBack(aNull);
				} // is resultSet.wasNull()
				dataArray.pushBack(objValue);
			}
		}
	} // readStrings

	/** Internal helper method to collect all rows as double data. */
	ArrayUtil.Result collectDoubles(Object nullValue) {
		// i counts rows as the cursor advances. Every row appends numColumns values in column
		// order, so 3 columns and 4 rows give 12 values, with the column index changing fastest.
		int i = 0;
		ArrayDouble returnArray = new ArrayDouble(new Dimensions(0));
		NullMask returnNullMask = new NullMask(new Dimensions(0));
		try {
			while (resultSet.next()) {
				i += 1;
				readDoubles(returnArray, returnNullMask, nullValue);
			}
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		// remember the number of rows read
		numRows = i;
		return new ArrayUtil.Result(returnArray, returnNullMask);
	}

	/** Internal helper method to collect all rows as float data. */
	ArrayUtil.Result collectFloats(Object nullValue) {
		int i = 0;
		ArrayFloat returnArray = new ArrayFloat(new Dimensions(0));
		NullMask returnNullMask = new NullMask(new Dimensions(0));
		try {
			while (resultSet.next()) {
				i += 1;
				readFloats(returnArray, returnNullMask, nullValue);
			}
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}

		// remember the number of rows read
		numRows = i;
		return new ArrayUtil.Result(returnArray, returnNullMask);
	}

	/** Internal helper method to collect all rows as long data. */
	ArrayUtil.Result collectLongs(Object nullValue) {
		int i = 0;
		ArrayLong returnArray = new ArrayLong(new Dimensions(0));
		NullMask returnNullMask = new NullMask(new Dimensions(0));
		try {
			while (resultSet.next()) {
				i += 1;
				readLongs(returnArray, returnNullMask, nullValue);
			}
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		// remember the number of rows read
		numRows = i;
		return new ArrayUtil.Result(returnArray, returnNullMask);
	}

	/** Internal helper method to collect all rows as int data. */
	ArrayUtil.Result collectInts(Object nullValue) {
		int i = 0;
		ArrayInt returnArray = new ArrayInt(new Dimensions(0));
		NullMask returnNullMask = new NullMask(new Dimensions(0));
		try {
			while (resultSet.next()) {
				i += 1;
				readInts(returnArray, returnNullMask, nullValue);
			}
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		// remember the number of rows read
		numRows = i;
		return new ArrayUtil.Result(returnArray, returnNullMask);
	}

	/** Internal helper method to collect all rows as short data. */
	ArrayUtil.Result collectShorts(Object nullValue) {
		int i = 0;
		ArrayShort returnArray = new ArrayShort(new Dimensions(0));
		NullMask returnNullMask = new NullMask(new Dimensions(0));
		try {
			while (resultSet.next()) {
				i += 1;
				readShorts(returnArray, returnNullMask, nullValue);
			}
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		// remember the number of rows read
		numRows = i;
		return new ArrayUtil.Result(returnArray, returnNullMask);
	} // collectShorts

	/** Internal helper method to collect all rows as byte data. */
	ArrayUtil.Result collectBytes(Object nullValue) {
		int i = 0;
		ArrayByte returnArray = new ArrayByte(new Dimensions(0));
		NullMask returnNullMask = new NullMask(new Dimensions(0));
		try {
			while (resultSet.next()) {
				i += 1;
				readBytes(returnArray, returnNullMask, nullValue);
			}
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		// remember the number of rows read
		numRows = i;
		return new ArrayUtil.Result(returnArray, returnNullMask);
	} // collectBytes

	/** Internal helper method to collect all rows as Date data. */
	ArrayUtil.Result collectDates(Object nullValue) {
		int i = 0;
		ArrayDate returnArray = new ArrayDate(new Dimensions(0));
		NullMask returnNullMask = new NullMask(new Dimensions(0));
		try {
			while (resultSet.next()) {
				i += 1;
				readDates(returnArray, returnNullMask, nullValue);
			}
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		// remember the number of rows read
		numRows = i;
		return new ArrayUtil.Result(returnArray, returnNullMask);
	} // collectDates

	/** Internal helper method to collect all rows as String data. */
	ArrayUtil.Result collectStrings(Object nullValue) {
		int i = 0;
		ArrayString returnArray = new ArrayString(new Dimensions(0));
		NullMask returnNullMask = new NullMask(new Dimensions(0));
		try {
			while (resultSet.next()) {
				i += 1;
				readStrings(returnArray, returnNullMask, nullValue);
			}
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		// remember the number of rows read
		numRows = i;
		return new ArrayUtil.Result(returnArray, returnNullMask);
	}

	/** Internal helper method to collect all rows as BigDecimal data. */
	ArrayUtil.Result collectBigDecimals(Object nullValue) {
		int i = 0;
		ArrayBigDecimal returnArray = new ArrayBigDecimal(new Dimensions(0));
		NullMask returnNullMask = new NullMask(new Dimensions(0));
		try {
			while (resultSet.next()) {
				i += 1;
				readBigDecimals(returnArray, returnNullMask, nullValue);
			}
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		// remember the number of rows read
		numRows = i;
		return new ArrayUtil.Result(returnArray, returnNullMask);
	}

	/** JDBC value as an DataArray "Mesh", internal helper method. */
	protected void _mapDataToMesh(Class<?>[] dataType, Object[] nullValue) {
		Class<?> inferDataType = commonColumnType();
		Class<?> userDataType;
		// In TABLE mode only the first entry of dataType and of nullValue is used, since the whole
		// table becomes one array of one type.
		if ((dataType != null) && (dataType.length > 0)
				&& (dataType[0] != null)) {
			userDataType = dataType[0];
			// The promoted class is only tested for null here; the output type stays the user's
			// type. Only an inferred String type can be rejected.
			Class<?> infer = checkConvertible(userDataType, inferDataType);
			if (infer == null) {
				String str = "cannot convert mesh from type  "
						+ inferDataType.toString();
				str += " to user specified type " + userDataType.toString();
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT, E_DATA_CONVERSION, str);
			}
		} else
			userDataType = inferDataType;
		ArrayUtil.Result resArray = null;
		Object tnullValue = null;
		if ((nullValue != null) && (nullValue.length >= 1))
			tnullValue = nullValue[0];
		// The user data type is the type of the output mesh.
		if (userDataType == double.class)
			resArray = collectDoubles(tnullValue);
		else if (userDataType == float.class)
			resArray = collectFloats(tnullValue);
		else if (userDataType == long.class)
			resArray = collectLongs(tnullValue);
		else if (userDataType == int.class)
			resArray = collectInts(tnullValue);
		else if (userDataType == short.class)
			resArray = collectShorts(tnullValue);
		else if (userDataType == byte.class)
			resArray = collectBytes(tnullValue);
		else if (userDataType == String.class)
			resArray = collectStrings(tnullValue);
		else if (userDataType == Date.class)
			resArray = collectDates(tnullValue);
		else if (userDataType == BigDecimal.class)
			resArray = collectBigDecimals(tnullValue);
		else {
			String str = "cannot create mesh of type "
					+ userDataType.toString();
			// Any type other than the nine supported ones raises E_DATA_CONVERSION.
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_DATA_CONVERSION, str);
		}
		// resArray is set on every path that reaches here, since the last branch above throws.
		Array returnArray = resArray.getArray();
		NullMask returnNullMask = resArray.getNullMask();
		// The flat array is given dimensions (numColumns, numRows) to match the row-by-row fill.
		// For 3 columns and 4 rows, the 12 values become a 3 by 4 grid.
		Dimensions n = new Dimensions(numColumns, numRows);
		returnArray.setDimensions(n);
		DataArray nodeData = new DataArray(returnArray);
		// A mask is attached only when at least one point is null. It is given the same dimensions
		// as the data so the two stay aligned.
		if (returnNullMask.hasNullValues()) {
			returnNullMask.setDimensions(n);
			nodeData.setNullMask(returnNullMask);
		} // end if null mask values inside
		dimensions = n;
		dataArrays.add(nodeData);
	} // end of _mapDataToMesh

	/** JDBC value as an DataArray "Rows" internal helper method. */
	protected void _mapDataRowsToField(Class<?>[] dataType, Object[] nullValue) {
		// One type is inferred from all column types and used for every row, because a row spans
		// columns of different SQL types.
		Class<?> inferDataType = commonColumnType();
		Class<?> userDataType;
		int i = 0;
		try {
			while (resultSet.next()) {
				// dataType and nullValue are indexed by 0-based row number. Rows beyond either
				// list, or with a null entry, use the inferred type and no null value.
				if ((dataType != null) && (dataType.length > i)
						&& (dataType[i] != null)) {
					userDataType = dataType[i];
					Class<?> infer = checkConvertible(userDataType,
							inferDataType);
					if (infer == null) {
						String str = "cannot convert row"
								+ Integer.toString(i + 1) + " from type  "
								+ inferDataType.toString();
						str += " to user specified type "
								+ userDataType.toString();
						throw new ComponentException(this,
								ExceptionTypeEnum.COMPONENT,
								E_DATA_CONVERSION, str);
					}

				} else
					userDataType = inferDataType;
				ArrayDouble dArray = null;
				ArrayFloat fArray = null;
				ArrayLong lArray = null;
				ArrayInt iArray = null;
				ArrayShort sArray = null;
				ArrayByte bArray = null;
				ArrayString cArray = null;
				ArrayDate dtArray = null;
				ArrayBigDecimal bdArray = null;
				Array arrayList = null;
				// Each row gets its own array and mask, and each holds numColumns values.
				NullMask nullMask = new NullMask(new Dimensions(0));
				Object tnullValue = null;
				if ((nullValue != null) && (i < nullValue.length))
					tnullValue = nullValue[i];
				if (userDataType == double.class) {
					dArray = new ArrayDouble(new Dimensions(0));
					arrayList = dArray;
					readDoubles(dArray, nullMask, tnullValue);
				} else if (userDataType == float.class) {
					fArray = new ArrayFloat(new Dimensions(0));
					arrayList = fArray;
					readFloats(fArray, nullMask, tnullValue);
				} else if (userDataType == long.class) {
					lArray = new ArrayLong(new Dimensions(0));
					arrayList = lArray;
					readLongs(lArray, nullMask, tnullValue);
				} else if (userDataType == int.class) {
					iArray = new ArrayInt(new Dimensions(0));
					arrayList = iArray;
					readInts(iArray, nullMask, tnullValue);
				} else if (userDataType == short.class) {
					sArray = new ArrayShort(new Dimensions(0));
					arrayList = sArray;
					readShorts(sArray, nullMask, tnullValue);
				} else if (userDataType == byte.class) {
					bArray = new ArrayByte(new Dimensions(0));
					arrayList = bArray;
					readBytes(bArray, nullMask, tnullValue);
				} else if (userDataType == String.class) {
					cArray = new ArrayString(new Dimensions(0));
					arrayList = cArray;
					readStrings(cArray, nullMask, tnullValue);
				} else if (userDataType == Date.class) {
					dtArray = new ArrayDate(new Dimensions(0));
					arrayList = dtArray;
					readDates(dtArray, nullMask, tnullValue);
				} else if (userDataType == BigDecimal.class) {
					bdArray = new ArrayBigDecimal(new Dimensions(0));
					arrayList = bdArray;
					readBigDecimals(bdArray, nullMask, tnullValue);
				} else {
					String str = "cannot create row " + Integer.toString(i)
							+ " of type " + userDataType.toString();
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT, E_DATA_CONVERSION,
							str);
				}
				DataArray nodeData = new DataArray(arrayList);
				if (nullMask.hasNullValues())
					nodeData.setNullMask(nullMask);
				dataArrays.add(nodeData);
				i++;
			} // end while
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		// numRows is the number of row arrays made. Every row array has numColumns points, and
		// that is the 1D size of the field.
		numRows = i;
		Dimensions dimen = new Dimensions(numColumns);
		dimensions = dimen;
	} // end of _mapDataRowsToField

	/** JDBC value as an DataArray "Columns" internal helper method. */
	protected void _mapDataColumnsToField(Class<?>[] dataType, Object[] nullValue) {
		// The work is done in two passes. The first pass fixes each column's output type, its
		// empty array and its converted null value from the metadata. The second pass walks the
		// rows and appends to the column arrays.
		Array[] arraysFromColumns = new Array[numColumns];
		NullMask[] nullMasksFromColumns = new NullMask[numColumns];
		// internal columns data retrieval type and null values
		Class<?>[] columnDataTypes = new Class<?>[numColumns];
		Object[] columnNullValues = new Object[numColumns];
		Class<?> inferDataType;
		Class<?> userDataType;
		int i; // used for column index
		int j; // used for SQL index, from 1 to the column count
		int metaDataType;
		for (i = 0; i < numColumns; i++) {
			j = i + 1;
			try {
				metaDataType = metaData.getColumnType(j);
			} catch (SQLException sqlEx) {
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT, E_SQL_ERROR,
						sqlEx.toString());
			}
			inferDataType = sqlTypeToClass(metaDataType);
			if ((dataType != null) && (dataType.length > i)
					&& (dataType[i] != null)) {
				userDataType = dataType[i];
				Class<?> infer = checkConvertible(userDataType, inferDataType);
				if (infer == null) {
					String str = "cannot convert column "
							+ Integer.toString(j) + " from type  "
							+ inferDataType.toString();
					str += " to user specified type " + userDataType.toString();
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT, E_DATA_CONVERSION,
							str);
				}
			} else
				userDataType = inferDataType;
			// columnDataTypes and columnNullValues are filled once per column, so the row loop
			// only looks them up. Both are indexed from 0, while SQL columns start at 1.
			columnDataTypes[i] = userDataType;
			nullMasksFromColumns[i] = new NullMask(new Dimensions(0));
			// A missing or null entry in nullValue means only SQL NULL marks points in that
			// column.
			if ((nullValue != null) && (nullValue.length > i)
					&& (nullValue[i] != null)) {
				// setting column index i null value
				if (userDataType == double.class) {
					arraysFromColumns[i] = new ArrayDouble(new Dimensions(0));
					// The null value is stored boxed in the wrapper that matches the column's
					// output type, Double here, because the row loop below casts
					// columnNullValues[j] to exactly that wrapper. The same pairing holds for
					// every branch.
					columnNullValues[i] = new Double(
							ArrayConvert.getNullAsDouble(nullValue[i]));
				} else if (userDataType == float.class) {
					arraysFromColumns[i] = new ArrayFloat(new Dimensions(0));
					columnNullValues[i] = new Float(
							ArrayConvert.getNullAsFloat(nullValue[i]));
				} else if (userDataType == long.class) {
					arraysFromColumns[i] = new ArrayLong(new Dimensions(0));
					columnNullValues[i] = new Long(
							ArrayConvert.getNullAsLong(nullValue[i]));
				} else if (userDataType == int.class) {
					arraysFromColumns[i] = new ArrayInt(new Dimensions(0));
					columnNullValues[i] = new Integer(
							ArrayConvert.getNullAsInt(nullValue[i]));
				} else if (userDataType == short.class) {
					arraysFromColumns[i] = new ArrayShort(new Dimensions(0));
					columnNullValues[i] = new Short(
							ArrayConvert.getNullAsShort(nullValue[i]));
				} else if (userDataType == byte.class) {
					arraysFromColumns[i] = new ArrayByte(new Dimensions(0));
					columnNullValues[i] = new Byte(
							ArrayConvert.getNullAsByte(nullValue[i]));
				} else if (userDataType == String.class) {
					arraysFromColumns[i] = new ArrayString(new Dimensions(0));
					columnNullValues[i] = ArrayConvert
							.getNullAsString(nullValue[i]);
				} else if (userDataType == Date.class) {
					arraysFromColumns[i] = new ArrayDate(new Dimensions(0));
					columnNullValues[i] = ArrayConvert
							.getNullAsDate(nullValue[i]);
				} else if (userDataType == BigDecimal.class) {
					arraysFromColumns[i] = new ArrayBigDecimal(new Dimensions(
							0));
					columnNullValues[i] = ArrayConvert
							.getNullAsBigDecimal(nullValue[i]);
				} else {
					String str = "cannot create column " + Integer.toString(i)
							+ " of type " + userDataType.toString();
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT, E_DATA_CONVERSION,
							str);
				}
			} else {
				// no null value for column index i
				if (userDataType == double.class) {
					arraysFromColumns[i] = new ArrayDouble(new Dimensions(0));
					columnNullValues[i] = null;
				} else if (userDataType == float.class) {
					arraysFromColumns[i] = new ArrayFloat(new Dimensions(0));
					columnNullValues[i] = null;
				} else if (userDataType == long.class) {
					arraysFromColumns[i] = new ArrayLong(new Dimensions(0));
					columnNullValues[i] = null;
				} else if (userDataType == int.class) {
					arraysFromColumns[i] = new ArrayInt(new Dimensions(0));
					columnNullValues[i] = null;
				} else if (userDataType == short.class) {
					arraysFromColumns[i] = new ArrayShort(new Dimensions(0));
					columnNullValues[i] = null;
				} else if (userDataType == byte.class) {
					arraysFromColumns[i] = new ArrayByte(new Dimensions(0));
					columnNullValues[i] = null;
				} else if (userDataType == String.class) {
					arraysFromColumns[i] = new ArrayString(new Dimensions(0));
					columnNullValues[i] = null;
				} else if (userDataType == Date.class) {
					arraysFromColumns[i] = new ArrayDate(new Dimensions(0));
					columnNullValues[i] = null;
				} else if (userDataType == BigDecimal.class) {
					arraysFromColumns[i] = new ArrayBigDecimal(new Dimensions(
							0));
					columnNullValues[i] = null;
				} else {
					String str = "cannot create column " + Integer.toString(i)
							+ " of type " + userDataType.toString();
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT, E_DATA_CONVERSION,
							str);
				}
			} // end if null value
		} // end for loop creating arrays
		boolean aNull;
		// used for SQL get column row element of Date type
		Date objValue;
		i = 0;
		try {
			while (resultSet.next()) {
				// For the entire row get each column element and put it into
				// the array of its column
				i += 1;
				// j is reused here as a 0-based column index, so j + 1 is the SQL column number.
				for (j = 0; j < numColumns; j++) {
					// column arrays are indexed from 0, SQL columns from 1
					userDataType = columnDataTypes[j];
					Object tnullValue = columnNullValues[j];
					if (userDataType == double.class) {
						double dValue = 0.0;
						dValue = resultSet.getDouble(j + 1);
						if (resultSet.wasNull()) {
							aNull = true;
							nullMasksFromColumns[j].pushBack(aNull);
						} else {
							if ((tnullValue != null)
									&& (dValue == ((Double) tnullValue)
											.doubleValue())) {
								aNull = true;
								nullMasksFromColumns[j].pushBack(aNull);
							} else {
								aNull = false;
								nullMasksFromColumns[j].pushBack(aNull);
							}
						}
						((ArrayDouble) arraysFromColumns[j]).pushBack(dValue);
					} else if (userDataType == float.class) {
						float fValue = 0.0f;
						fValue = resultSet.getFloat(j + 1);
						if (resultSet.wasNull()) {
							aNull = true;
							nullMasksFromColumns[j].pushBack(aNull);
						} else {
							if ((tnullValue != null)
									&& (fValue == ((Float) tnullValue)
											.floatValue())) {
								aNull = true;
								nullMasksFromColumns[j].pushBack(aNull);
							} else {
								aNull = false;
								nullMasksFromColumns[j].pushBack(aNull);
							}
						}
						((ArrayFloat) arraysFromColumns[j]).pushBack(fValue);
					} else if (userDataType == long.class) {
						long lValue = 0;
						lValue = resultSet.getLong(j + 1);
						if (resultSet.wasNull()) {
							aNull = true;
							nullMasksFromColumns[j].pushBack(aNull);
						} else {
							if ((tnullValue != null)
									&& (lValue == ((Long) tnullValue)
											.longValue())) {
								aNull = true;
								nullMasksFromColumns[j].pushBack(aNull);
							} else {
								aNull = false;
								nullMasksFromColumns[j].pushBack(aNull);
							}
						}
						((ArrayLong) arraysFromColumns[j]).pushBack(lValue);
					} else if (userDataType == int.class) {
						int iValue = 0;
						iValue = resultSet.getInt(j + 1);
						if (resultSet.wasNull()) {
							aNull = true;
							nullMasksFromColumns[j].pushBack(aNull);
						} else {
							if ((tnullValue != null)
									&& (iValue == ((Integer) tnullValue)
											.intValue())) {
								aNull = true;
								nullMasksFromColumns[j].pushBack(aNull);
							} else {
								aNull = false;
								nullMasksFromColumns[j].pushBack(aNull);
							}
						}
						((ArrayInt) arraysFromColumns[j]).pushBack(iValue);
					} else if (userDataType == short.class) {
						short sValue = 0;
						sValue = resultSet.getShort(j + 1);
						if (resultSet.wasNull()) {
							aNull = true;
							nullMasksFromColumns[j].pushBack(aNull);
						} else {
							if ((tnullValue != null)
									&& (sValue == ((Short) tnullValue)
											.shortValue())) {
								aNull = true;
								nullMasksFromColumns[j].pushBack(aNull);
							} else {
								aNull = false;
								nullMasksFromColumns[j].pushBack(aNull);
							}
						}
						((ArrayShort) arraysFromColumns[j]).pushBack(sValue);
					} else if (userDataType == byte.class) {
						byte bValue = 0x00;
						bValue = resultSet.getByte(j + 1);
						if (resultSet.wasNull()) {
							aNull = true;
							nullMasksFromColumns[j].pushBack(aNull);
						} else {
							if ((tnullValue != null)
									&& (bValue == ((Byte) tnullValue)
											.byteValue())) {
								aNull = true;
								nullMasksFromColumns[j].pushBack(aNull);
							} else {
								aNull = false;
								nullMasksFromColumns[j].pushBack(aNull);
							}
						}
						((ArrayByte) arraysFromColumns[j]).pushBack(bValue);
					} else if (userDataType == String.class) {
						String cValue = "";
						cValue = resultSet.getString(j + 1);
						// getString gives null for an SQL NULL, so a null string and wasNull are
						// both treated as null. A non-null value is also masked when it equals the
						// column's null string.
						if ((cValue != null) && (!resultSet.wasNull())) {
							if ((tnullValue != null)
									&& (cValue.equals((String) tnullValue))) {
								aNull = true;
								nullMasksFromColumns[j].pushBack(aNull);
							} else {
								aNull = false;
								nullMasksFromColumns[j].pushBack(aNull);
							}
						} else {
							aNull = true;
							nullMasksFromColumns[j].pushBack(aNull);
						}
						// SQL NULL strings are stored as the text "<null>" so the array never
						// holds a null reference. The mask still marks the point as null.
						if (cValue == null)
							cValue = "<null>";
						((ArrayString) arraysFromColumns[j]).pushBack(cValue);
					} else if (userDataType == Date.class) {
						// The SQL type decides which getter is used, and it is looked up again on
						// every row. DATE, TIME and TIMESTAMP have their own getters; any other
						// type leaves the value null and the point masked.
						metaDataType = 0;
						try {
							metaDataType = metaData.getColumnType(j + 1);
						} catch (SQLException sqlEx) {
							throw new ComponentException(this,
									ExceptionTypeEnum.COMPONENT,
									E_SQL_ERROR, sqlEx.toString());
						}
						objValue = null;
						switch (metaDataType) {
						case Types.DATE:
							objValue = resultSet.getDate(j + 1);
							break;
						case Types.TIME:
							objValue = resultSet.getTime(j + 1);
							break;
						case Types.TIMESTAMP:
							objValue = resultSet.getTimestamp(j + 1);
							break;
						default:
							break;
						} // end of switch
						if ((objValue == null) || (resultSet.wasNull())) {
							aNull = true;
							nullMasksFromColumns[j].pushBack(aNull);
						} else {
							// is not a null type, could be a null data value
							if ((tnullValue != null)
									&& (objValue.equals(tnullValue))) {
								aNull = true;
								nullMasksFromColumns[j].pushBack(aNull);
							} else {
								aNull = false;
								nullMasksFromColumns[j].pushBack(aNull);
							}
						} // is resultSet.wasNull()
						((ArrayDate) arraysFromColumns[j]).pushBack(objValue);
					} else if (userDataType == BigDecimal.class) {
						BigDecimal dcValue = null;
						try {
							dcValue = resultSet.getBigDecimal(j + 1);
						} catch (java.lang.Throwable other) {
							// fall back to the scaled getter
							BigDecimal resultSetBD = resultSet.getBigDecimal(
									j + 1, 28);
							dcValue = Common.rescale(resultSetBD);
						}

						// A null decimal and an SQL NULL are both masked. A non-null value is also
						// masked when it equals the column's null value, and BigDecimal.equals
						// compares scale too.
						if ((dcValue != null) && (!resultSet.wasNull())) {
							if ((tnullValue != null)
									&& (dcValue.equals((BigDecimal) tnullValue))) {
								aNull = true;
								nullMasksFromColumns[j].pushBack(aNull);
							} else {
								aNull = false;
								nullMasksFromColumns[j].pushBack(aNull);
							}
						} else {
							aNull = true;
							nullMasksFromColumns[j].pushBack(aNull);
						}

						// SQL NULL decimals are stored as zero, with the point marked in the mask,
						// so the array holds no null reference.
						if (dcValue == null)
							dcValue = new BigDecimal(0.0);
						((ArrayBigDecimal) arraysFromColumns[j])
								.pushBack(dcValue);
					}
				} // end for j < numColumns;
			}
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		numRows = i;
		// One DataArray per column is added in column order, so a node data index equals the
		// 0-based column index. A mask is attached only when that column has a null.
		for (j = 0; j < numColumns; j++) {
			DataArray nodeData = new DataArray(arraysFromColumns[j]);
			if (nullMasksFromColumns[j].hasNullValues())
				nodeData.setNullMask(nullMasksFromColumns[j]);
			dataArrays.add(nodeData);
		}
		// COLUMNS mode gives a 1D field whose length is the number of rows read, and every column
		// array has that length.
		Dimensions dimen = new Dimensions(numRows);
		dimensions = dimen;
	} // end of _mapDataColumnsToField

	/**
	 * Helper method to convert SQL column types to Java data types for
	 * JDBCResultSetMapper field mapping.
	 */
	private Class<?> sqlTypeToClass(int inType) {
		Class<?> outType = null;
		// BIT and TINYINT map to byte. Binary types, OTHER and every SQL type not listed map to
		// String, so this never returns null.
		switch (inType) {
		case Types.BIT: // Boolean type
		case Types.TINYINT:
			outType = byte.class;
			break;
		case Types.BIGINT:
			outType = long.class;
			break;
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.OTHER:
			outType = String.class;
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			outType = BigDecimal.class;
			break;
		case Types.INTEGER:
			outType = int.class;
			break;
		case Types.SMALLINT:
			outType = short.class;
			break;
		case Types.FLOAT:
		case Types.REAL:
			outType = float.class;
			break;
		case Types.DOUBLE:
			outType = double.class;
			break;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			outType = Date.class;
			break;
		default:
			outType = String.class;
			break;
		} // end case
		return outType;
	} // end of sqlTypeToClass


	/**
	 * Helper method to find out if the inferred class can be converted to the
	 * user class.
	 * <p>
	 * Returns the class both types promote to, or null if the inferred class
	 * is String and does not promote to the user class.
	 */
	private Class<?> checkConvertible(Class<?> userClass, Class<?> inferClass) {
		Class<?> promotedClass;
		promotedClass = TypeUtil.promoteTypes(userClass, inferClass);
		// A non-String inferred type is accepted whatever promoteTypes returns. An inferred String
		// is accepted only when promotion yields the user's class unchanged.
		if ((inferClass == String.class) && (promotedClass != userClass))
			return null;
		return promotedClass;
	} // end of checkConvertible

	/** The common Array data Class for an SQL table. */
	private Class<?> commonColumnType() {
		// With no columns there is no common type, and null is returned.
		if (numColumns < 1)
			return null;
		Class<?> commonDataType = null;
		Class<?> inferDataType = null;
		int metaDataType;
		try {
			metaDataType = metaData.getColumnType(1);
		} catch (SQLException sqlEx) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					E_SQL_ERROR, sqlEx.toString());
		}
		commonDataType = sqlTypeToClass(metaDataType);
		// Types are folded pairwise from column 1 to the last. Whenever promotion fails the
		// running type becomes String, and later columns are promoted against String.
		for (int i = 2; i < numColumns + 1; i++) {
			try {
				metaDataType = metaData.getColumnType(i);
			} catch (SQLException sqlEx) {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
						E_SQL_ERROR, sqlEx.toString());
			}
			inferDataType = sqlTypeToClass(metaDataType);
			// Use the common promote types concept
			Class<?> temp = TypeUtil.promoteTypes(commonDataType, inferDataType);
			// cannot promote, fall back to String
			if (temp == null)
				commonDataType = String.class;
			else
				commonDataType = temp;
		}
		return commonDataType;
	} // end of commonColumnType
}
