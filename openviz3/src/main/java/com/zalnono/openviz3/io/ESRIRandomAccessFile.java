/*
 * Opens a file read-only and adds little-endian readers for 16-, 32- and 64-bit values, beside the
 * big-endian reads inherited from RandomAccessFile.
 */
package com.zalnono.openviz3.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/*
 * This class provides access to Intel based RandomAccessfiles
 */
class ESRIRandomAccessFile extends RandomAccessFile
{

	private static final String copyright = "Copyright 1997-2012 Example Corp";

	/*
	 * Constructor
	 */
	public ESRIRandomAccessFile(String filename)
		throws IOException
	{
		super(filename, "r");
	}


	public int getShort()
		throws IOException
	{
		byte[] bytes = new byte[2];
		read( bytes );

		// Bytes 0x34, 0x12 give 0x1234. Masking keeps the result unsigned, from 0 to 65535.
		return (((int)bytes[1] & 0xff) << 8 |
			((int)bytes[0] & 0xff));
	}



	public int getInt()
		throws IOException
	{

		byte[] bytes = new byte[4];
		read( bytes );

		// bytes[3] lands in the top bits, so a value of 0x80 or more there gives a negative int.
		return (((int)bytes[3] & 0xff) << 24 |
			((int)bytes[2] & 0xff) << 16 |
			((int)bytes[1] & 0xff) << 8 |
			((int)bytes[0] & 0xff));
	}




	public double getDouble()
		throws IOException
	{
		byte[] bytes = new byte[8];
		read( bytes );

		// Eight bytes, lowest first, are combined into raw IEEE 754 bits.
		return  Double.longBitsToDouble( 
			(((long)bytes[7] & 0xff) << 56 |
			((long)bytes[6] & 0xff) << 48 |
			((long)bytes[5] & 0xff) << 40 |
			((long)bytes[4] & 0xff) << 32 |
			((long)bytes[3] & 0xff) << 24 |
			((long)bytes[2] & 0xff) << 16 |
			((long)bytes[1] & 0xff) << 8 |
			((long)bytes[0] & 0xff)) );
	}


}
