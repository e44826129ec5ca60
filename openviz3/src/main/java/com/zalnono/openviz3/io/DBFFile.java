package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/*
 * This class represents a DBF file
 */
 class DBFFile extends DBFHeader
{
	/*
	 * Attributes
	 */
	 private static final String copyright = "Copyright 1997-2012 Example Corp";
	 
	ArrayList<DBFFieldDescriptor> fieldDescriptors;

	int[] rowOffsets;
	int[] columnOffsets;


	/*
	 * Constructor
	 */
	 public DBFFile(String filename) 
	        throws FileNotFoundException, IOException
	 {
		// Opens filename + ".dbf" and reads its header before any counts are used.
		super(filename + ".dbf");

		readHeader();

		int goodRowIndex = 0;
		int numberOfRows = getNumberOfRows();
		// A row count below zero or above the file's byte length is rejected before rowOffsets is
		// allocated.
		if (numberOfRows < 0 || numberOfRows > length())
			throw new IOException("Invalid number of rows: " + numberOfRows);

		rowOffsets = new int[getNumberOfRows()];
		
		for(int rowIndex = 0; rowIndex < numberOfRows; ++rowIndex) 
		{
			int rowOffset = getHeaderSize() + rowIndex*getRowSize();
			// Skip this row if marked as deleted
			seek(rowOffset);
			if(readByte() != 42) rowOffsets[goodRowIndex++] = rowOffset;
		}
		rowOffsets = java.util.Arrays.copyOf(rowOffsets, goodRowIndex);

		//
		// Create Field Descriptors for each field
		//
		int counter = 1;
		fieldDescriptors = new ArrayList<>();
		int numberOfColumns = getNumberOfColumns();
		columnOffsets = new int[numberOfColumns];
		for(int index=0; index<numberOfColumns; ++index)
		{
			DBFFieldDescriptor descriptor = new DBFFieldDescriptor(this,index);
			if(descriptor.isGoodToGo())
			{
				// Field offsets within a row start at byte 1 and grow by each field's length;
				// lengths 10 and 8 give offsets 1 and 11. Rejected descriptors keep offset 0 but
				// still add their width.
				columnOffsets[index] = counter;
				fieldDescriptors.add(descriptor);
			}
			counter += descriptor.getFieldLength();
		}



	}


	/**
	 * Numeric fields come back as ArrayFloat and all others as ArrayString; null when no field has
	 * this name.
	 */
	public Array loadAttribute(String attName)
	    throws IOException
	{
		return readAttribute(attName, false);
	}


	/**
	 * Returns every field, numeric ones included, as fixed-width strings.
	 */
	public Array loadAttributeAsStrings(String attName)
	    throws IOException
	{
		return readAttribute(attName, true);
	}


	private Array readAttribute(String attName, boolean readAsChar)
	    throws IOException
	{
		Array array = null;

		
		DBFFieldDescriptor attDesc = getAttributeDescriptor(attName);
		if(attDesc != null)
		{
			int column = attDesc.getIndex();

			// Create the attribute array
			int numRows = rowOffsets.length;
			if(readAsChar || attDesc.getType() != DBFFieldDescriptor.NUMERIC_TYPE)
				array = new ArrayString(new Dimensions(numRows));
			else
				array = new ArrayFloat(new Dimensions(numRows));

			for(int row=0; row<numRows; ++row)
			{
				int offset = rowOffsets[row] + columnOffsets[column];

				byte[] bytes = new byte[attDesc.getFieldLength()];
				seek(offset);
				read(bytes);
				// The raw bytes are not trimmed, so string values keep their padding.
				String sVal = new String(bytes);

				// Float.valueOf ignores surrounding spaces. An all-blank numeric field holds no
				// value and is left at the array's initial 0.
				if(!readAsChar && attDesc.getType() == DBFFieldDescriptor.NUMERIC_TYPE)
				{
					if(sVal.trim().length() > 0)
						((ArrayFloat)array).setValue(row, Float.valueOf(sVal));
				}
				else
					((ArrayString)array).setValue(row, sVal);


			}
		}


		return array;
	}


	// return a string array of all attributes (fields)
	public String[] getFieldNames()
	{
		String[] list = new String[fieldDescriptors.size()];

		int index = 0;
		for(DBFFieldDescriptor attDesc : fieldDescriptors)
			list[index++] = attDesc.getName();

		return list;
	}


	// return a string array of all numeric attributes (fields)
	public String[] getNumericFieldNames()
	{
		// Two passes over the same list: the first counts numeric fields to size the array, the
		// second fills it in the same order.
		int listLen = 0;
		// find out the list length of all numeric attributes
		for(DBFFieldDescriptor attDesc : fieldDescriptors)
			if(attDesc.getType() == DBFFieldDescriptor.NUMERIC_TYPE)
				++listLen;

		String[] list = new String[listLen];

		// find out the all numeric attributes for the array
		int index = 0;
		for(DBFFieldDescriptor attDesc : fieldDescriptors)
			if(attDesc.getType() == DBFFieldDescriptor.NUMERIC_TYPE)
				list[index++] = attDesc.getName();

		return list;
	}


	/**
	 * Returns the position among accepted descriptors, which differs from getIndex() when an
	 * earlier descriptor was rejected; -1 if not found.
	 */
	public int getAttributeColumn(String attName)
	{
		int index = 0;

		for(DBFFieldDescriptor attDesc : fieldDescriptors)
		{
			if(attDesc.getName().equals(attName))
				return index;

			++index;
		}

		return -1;
	}


	/**
	 * Returns the first descriptor whose trimmed name equals attName exactly, or null.
	 */
	public DBFFieldDescriptor getAttributeDescriptor(String attName)
	{
		for(DBFFieldDescriptor attDesc : fieldDescriptors)
		{
			if(attDesc.getName().equals(attName))
			{
				return attDesc;
			}
		}

		return null;
	}


}
