package com.zalnono.openviz3.io;

import java.io.IOException;

/*
 * This class represents a DBF header
 */
 class DBFHeader extends ESRIRandomAccessFile
{
	/*
	 * Attributes
	 */
	 private static final String copyright = "Copyright 1997-2012 Example Corp";
	 
	int version;
	int year;
	int month;
	int day;
	int numberOfRows;
	int headerSize;
	int rowSize;

	/*
	 * Constructor
	 */
	 DBFHeader(String filename) 
	     throws IOException
	 {
		super(filename);
	 }

	 /*
	  * read DBF header
	  */
	 public void readHeader() throws IOException
	 {

		 // seek to position 0 for DBF file
		 seek(0);

		 // Read in the header info
		 version = readUnsignedByte();
		 year = readUnsignedByte();
		 month = readUnsignedByte();
		 day = readUnsignedByte();
		 // Row count is a little-endian 4-byte value at offset 4, followed by the 2-byte header
		 // size at offset 8 and the row size at offset 10.
		 numberOfRows = getInt();
		 headerSize = getShort();
		 rowSize = getShort();	

	 }


	/*
	 * Accessors
	 */
	 public int getVersion() { return version; }
	 public int getYear() { return year; }
	public int getMonth() { return month; }
	 public int getDay() { return day; }
	 public String getDate() { return day + "/" + month + "/" + (1900 + year); }
	 public int getNumberOfRows() { return numberOfRows; }
	 public int getHeaderSize() { return headerSize; }
	 public int getRowSize() { return rowSize; }

	 /**
	  * Integer division drops any bytes past the last full descriptor; a header size of 97 gives
	  * 97/32 - 1 = 2 fields.
	  */
	 public int getNumberOfColumns() 
	 {	
		 /*
		  * The number of fields is derived from the header size: one 32-byte
		  * descriptor per field after the leading 32-byte block.
	      */
		 return headerSize/32 - 1;
	 }

	 /*
	  * Debug print method
	  */
	  @Override
	  public String toString() 
	  {

		  String sp = "Version: " + version + "\n";
		  sp = sp + "Date: " + getDate() + "\n";
		  sp = sp + "Number of rows: " + numberOfRows + "\n";
		  sp = sp + "Header size: " + headerSize + "\n";
		  sp = sp + "Row size: " + rowSize + "\n";

		  return sp;
	  }
 }
