/*
 * Reads one field definition of a DBF table from its fixed-size descriptor slot and reduces its
 * one-letter type code to an internal type constant. The constructor seeks to the slot and reads
 * name, type, length and decimal count in file order. isGoodToGo then reports whether the type was
 * recognised.
 */
package com.zalnono.openviz3.io;

import java.io.IOException;

/*
 * This class represents a DBF field definition
 */
class DBFFieldDescriptor
{
	/*
	 * Attributes
	 */
	 private static final String copyright = "Copyright 1997-2012 Example Corp";
	private static final int headerSize=32;  // 32 bytes
	private static final int descriptorSize=32; // 32 bytes

	public static final int CHARACTER_TYPE = 1;
	public static final int DATE_TYPE = 2;
	public static final int LOGICAL_TYPE = 3;
	public static final int NUMERIC_TYPE = 4;
	public static final int MEMO_TYPE = 5;

	int index;
	String name;
	int type;
	int fieldLength;
	int decimalCount;

	boolean goodToGo; // used to flag an error


	/*
	 * Constructor
	 */
	DBFFieldDescriptor(ESRIRandomAccessFile file, int index)
	    throws IOException
	{

		// Descriptors follow a 32-byte leading block and take 32 bytes each, so index 2 starts at
		// 32 + 2*32 = 96.
		file.seek(headerSize + index*descriptorSize );

		this.index = index;

		byte[] bytes = new byte[11];
		file.read(bytes);

		// trim strips the padding around the 11-byte name, including trailing spaces and zero
		// bytes.
		name  = new String(bytes);
		name = name.trim();

		char value = (char)file.readUnsignedByte();

		switch(value)
		{
			case 'C':
			// 'F' fields are typed as character, so DBFFile reads them as strings rather than
			// floats.
			case 'F':
				type = CHARACTER_TYPE;
				break;

			case 'D':
				type = DATE_TYPE;
				break;

			case 'L':
				type = LOGICAL_TYPE;
				break;

			case 'M':
				type = MEMO_TYPE;
				break;

			case 'N':
				type = NUMERIC_TYPE;
				break;

			// An unknown type leaves the descriptor flagged not good, though fieldLength and
			// decimalCount are still read; callers must check isGoodToGo.
			default:
				System.err.println("Unrecognized attribute type: " + (int)value);
				goodToGo = false;
				break;
		}

		// Skips the four bytes between the type code and the length byte.
		file.skipBytes(4);

		fieldLength = file.readUnsignedByte();

		decimalCount = file.readUnsignedByte();

		// type stays 0 unless a case matched, so this line alone decides the flag.
		goodToGo = type != 0;
	}



	public boolean isGoodToGo() { return goodToGo; }

	/*
	 * Accessors
	 */
	 public int getIndex()  { return index; }
	 public String getName()  { return name; }
	 public int getType()  { return type; }
	 public int getFieldLength()  { return fieldLength; }
	 public int getDecimalCount()   { return decimalCount; }


	/*
	 * Debug print method
	 */
	 @Override
	 public String toString() 
	 {

		 String sp = "Index: " + index + ", ";
		 sp = sp + "Name: " + name + ", ";

		 // An unrecognised type adds no Type entry.
		 switch (type)
		 {
			 case CHARACTER_TYPE:
				 sp = sp + "Type: Character, ";
				 break;

			 case DATE_TYPE:
				 sp = sp + "Type: Date, ";
				 break;

			 case LOGICAL_TYPE:
				 sp = sp + "Type: Logical, ";
				 break;

			 case NUMERIC_TYPE:
				 sp = sp + "Type: Numeric, ";
				 break;

			 case MEMO_TYPE:
				 sp = sp + "Type: Memo, ";
				 break;

		 }


		 sp = sp + "Field length: " + fieldLength + ", ";

		 sp = sp + "Field decimal count: " + decimalCount;

		 return sp;
	 }


}
