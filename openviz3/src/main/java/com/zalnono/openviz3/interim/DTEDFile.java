package com.zalnono.openviz3.interim;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
  * DTED file reader component
  */
public class DTEDFile extends RandomAccessFile
{
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Corp";

	// Constants

	private static final int DSI_HEADER_OFFSET = 80;

	// Member data

	// Extra offset of the header and data records caused by an optional
	// leading HDR record.
	private int headerOffset;

	private DTEDDSI dsiHeader = new DTEDDSI();

	private DTEDDataRec dataRecord = new DTEDDataRec();


	/**
	  * Constructor. Read the DTED headers immediately.
	  * @param filename Input file name
	  */
	public DTEDFile(String filename) throws IOException
	{
		super(filename, "r");

		detectHeader();

		readDsiHeader();
	}


	/**
	  * Return the number of latitude lines in the file.
	  * @return Number of rows
	  */
	public int getNumRows()
	{
		return dsiHeader.getLatitudeLineCount();
	}


	/**
	  * Return the number of longitude lines in the file.
	  * @return Number of columns
	  */
	public int getNumColumns()
	{
		return dsiHeader.getLongitudeLineCount();
	}


	/**
	  * Return the minimum latitude of the file.
	  * @return Minimum latitude
	  */
	public double getSouthLatitude()
	{
		return dsiHeader.getSWLatitude();
	}


	/**
	  * Return the maximum latitude of the file.
	  * @return Maximum latitude
	  */
	public double getNorthLatitude()
	{
		return dsiHeader.getNELatitude();
	}


	/**
	  * Return the minimum longitude of the file.
	  * @return Minimum longitude
	  */
	public double getWestLongitude()
	{
		return dsiHeader.getSWLongitude();
	}


	/**
	  * Return the maximum longitude of the file.
	  * @return Maximum longitude
	  */
	public double getEastLongitude()
	{
		return dsiHeader.getNELongitude();
	}


	/**
	  * Get the entire data set.
	  * @return short[] Data set
	  */
	public short[] getEntireData()
	{
		int numRows = getNumRows();
		int numColumns = getNumColumns();

		short[] data = new short[numRows*numColumns];

		int dataRecLen = dataRecord.calcRecordLength(numRows);
		byte[] dataRec = new byte[dataRecLen];

		// Set the stream position to the first data record
		int filePos = DTEDDataRec.DEFAULT_OFFSET + headerOffset;

		// Read full records and get data from each point within the record
		for (int colIndex = 0; colIndex < numColumns; colIndex++)
		{
			try
			{
				seek(filePos + colIndex * dataRecLen);
				read(dataRec);
			}
			catch (IOException e)
			{
				System.err.println("DTEDFile.getEntireData: could not read data");
				return null;
			}

			short[] colData = dataRecord.parse(dataRec, numRows);
			if (colData == null)
			{
				System.err.println("DTEDFile.getEntireData: invalid data record");
				return null;
			}

			int destIndex = colIndex;
			for (int rowIndex = 0; rowIndex < numRows; rowIndex++)
			{
				data[destIndex] = colData[rowIndex];
				destIndex += numColumns;
			}
		}

		return data;
	}


	/**
	  * Detect the presence of the optional HDR header record.
	  */
	private void detectHeader() throws IOException
	{
		byte[] hdr = new byte[3];

		seek(0L);
		read(hdr);

		if ((new String(hdr)).equals("HDR"))
			headerOffset = 80; // Length of the HDR record
		else
			headerOffset = 0;
	}


	/**
	  * Read the file DSI header.
	  */
	private boolean readDsiHeader() throws IOException
	{
		byte[] dsiRec = new byte[DTEDDSI.RECORD_LENGTH];

		// Read data set information header
		seek(DSI_HEADER_OFFSET + headerOffset);
		read(dsiRec);

		return dsiHeader.parse(dsiRec);
	}
}
