/*
 * Opens a shape index file, validates its header and reads fixed-size entries giving each shape
 * record's byte offset and length.
 */
package com.zalnono.openviz3.io;

import java.io.IOException;

/*
 * This class represents an ESRI Shape Index file
 */
class ESRIIndexFile extends ESRIShapeFileBase
{

	/*
	 * Attributes
	 */
	private static final String copyright = "Copyright 1997-2012 Example Corp";
	private final int recordSize      = 8;

	/*
	  Constructor
	*/
	public ESRIIndexFile(String filename)
		throws IOException
	{
		super(filename + ".shx");

		readHeader();
		if (!validateHeader()) {
			// Closes the handle before throwing, since the caller never receives the object.
			close();
			throw new IOException("Invalid shape index file header: " + filename + ".shx");
		}
	}



	public int getNumberOfDataRecords()
	{
		// A file length of 180 bytes gives (180 - 100) / 8 = 10 entries.
		return (getFileLength() - getHeaderLength()) / recordSize;
	}



	public IndexRecordData readIndexRecord(int record)
		throws IOException
	{
		// Entry 3 starts at 100 + 3*8 = 124. Both ints are big-endian counts of 16-bit words.
		seek(getHeaderLength() + record * recordSize);

		IndexRecordData recordData = new IndexRecordData();
		recordData.offset = readInt() * 2;  // Warning words -> bytes
		recordData.length = readInt() * 2;  // Warning words -> bytes

		return recordData;
	}



	public static class IndexRecordData
	{
		public int offset;
		public int length;
	}


}
