package com.zalnono.openviz3.interim;

/**
  * Reader for DTED data records
  *
  * A convenience data member is provided that indicates the offset
  * of the first data record from start of the file.
  */
public class DTEDDataRec
{
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Corp";

	public static final int DEFAULT_OFFSET = 3428; // Of the start of the first data record


	// Constants
	private static final int HEADER_LENGTH = 8;
	private static final int TRAILER_LENGTH = 4;


	/**
	  * Calculate the length of a single data record.
	  * @param numPoints Number of points in the record.
	  * @return Total record length
	  */
	public int calcRecordLength(int numPoints)
	{
		return HEADER_LENGTH + 2*numPoints + TRAILER_LENGTH;
	}


	public short[] parse(byte[] record, int numPoints)
	{
		// Check for data recognition sentinel.

		if (record[0] != (byte)0xAA)
		{
			System.err.println("DTEDDataRec.parse:Missing data record recognition sentinel");
			return null;
		}

		// Create the array of point elevations

		short[] pointElevations = new short[numPoints];
		int currIndex = HEADER_LENGTH; // First point begins immediately after record header
		for (int pointIndex = 0; pointIndex < numPoints; pointIndex++)
		{
			pointElevations[pointIndex] =
				(short)decodeSample(record[currIndex], record[currIndex + 1]);
			currIndex += 2;
		}

		return pointElevations;
	}


	/**
	  * Read a single integer value with an embedded sign.
	  * Accepts 2 bytes containing the sign and magnitude.
	  * @return elevationSample
	  */
	private static int decodeSample(byte buffer0, byte buffer1)
	{
		int int32 = 0;    // Integer value read from buffer.
		int isNegative;   // Sign of value 1 if negative.

		// Sign is high order bit of the first byte.
		isNegative = (buffer0 & 0x80) & 0x80;

		// Combine the remaining 15 bits of the two bytes.
		int32 = (buffer0 & 0x7f) << 8;
		int mask = 0x80;
		int32 = int32 | (buffer1 & mask) | (buffer1 & 0x7f);

		// Apply the sign bit: samples are signed magnitude, so the sign only negates.
		if (isNegative != 0)
		{
			int32 = -int32;
		}

		return int32;
	}
}
