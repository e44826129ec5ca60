/*
 * Parses one fixed-length DSI text record into a tile's south-west and north-east corners, in
 * signed decimal degrees, and its latitude and longitude line counts. Every field is read at a
 * fixed character offset in the decoded record. Call parse before the getters; until then they
 * return zero. When a length or sentinel check fails, nothing is assigned, so the previous values
 * stay.
 */
package com.zalnono.openviz3.interim;

/**
  * Reader for a DTED data set information header
  */
public class DTEDDSI
{
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Corp";

	public  static final int DEFAULT_OFFSET	= 80;
	/**
	 * Compared with the length of the record decoded as a String, not with the byte count.
	 */
	public static final int RECORD_LENGTH	= 648;

	// Field offsets within the DSI record
	private static final int SW_LAT_OFFSET = 204;
	private static final int SW_LAT_HEMISPHERE_OFFSET = 210;
	private static final int SW_LON_OFFSET = 211;
	private static final int SW_LON_HEMISPHERE_OFFSET = 218;
	private static final int NE_LAT_OFFSET = 234;
	private static final int NE_LAT_HEMISPHERE_OFFSET = 240;
	private static final int NE_LON_OFFSET = 241;
	private static final int NE_LON_HEMISPHERE_OFFSET = 248;
	private static final int LAT_LINE_COUNT_OFFSET = 281;
	private static final int LAT_LINE_COUNT_LENGTH = 4;
	private static final int LON_LINE_COUNT_OFFSET = 285;
	private static final int LON_LINE_COUNT_LENGTH = 4;

	private int latitudeLineCount  = 0;
	private int longitudeLineCount = 0;
	private double swLatitude      = 0.0;
	private double swLongitude     = 0.0;
	private double neLatitude      = 0.0;
	private double neLongitude     = 0.0;

	public boolean parse(byte[] record)
	{
		// Check header length

		String recString = new String(record);

		// The bytes are decoded with the platform default charset, so this counts chars of that
		// String.
		if (recString.length() != RECORD_LENGTH)
		{
			System.err.println("DTEDDSI.parse: DSI header length is incorrect");
			return false;
		}

		// Check for DSI recognition sentinel "DSI"
		if (recString.substring(0, 3).equals("DSI") == false)
		{
			System.err.println("DTEDDSI.parse: Missing DSI recognition sentinel");
			return false;
		}

		// SW latitude

		String swLatitudeString = recString.substring(SW_LAT_OFFSET, SW_LAT_HEMISPHERE_OFFSET + 1);
		// Latitude is DDMMSS followed by a hemisphere letter, seven chars from offset 204; for
		// example 451530N gives 45 + 15/60 + 30/3600 = 45.2583. Non-digit text makes
		// Integer.parseInt throw NumberFormatException out of parse rather than return false.
		double degrees = Integer.parseInt(swLatitudeString.substring(0, 2));
		double minutes = Integer.parseInt(swLatitudeString.substring(2, 4));
		double seconds = Integer.parseInt(swLatitudeString.substring(4, 6));
		char hemisphere = swLatitudeString.charAt(6);

		swLatitude = degrees + minutes / 60.0 + seconds / 3600.0;
		// Only S or s negates; any other letter leaves the value positive.
		if (hemisphere == 's' || hemisphere == 'S')
			swLatitude = -swLatitude;

		// SW longitude

		String swLongitudeString = recString.substring(SW_LON_OFFSET, SW_LON_HEMISPHERE_OFFSET + 1);
		// Longitude has three degree digits, DDDMMSS plus hemisphere, eight chars from offset 211;
		// for example 0743000W gives -(74 + 30/60) = -74.5.
		double ags = Integer.parseInt(swLongitudeString.substring(0, 3));
		double mgs = Integer.parseInt(swLongitudeString.substring(3, 5));
		double sgs = Integer.parseInt(swLongitudeString.substring(5, 7));
		char hem = swLongitudeString.charAt(7);

		swLongitude = ags + mgs / 60.0 + sgs / 3600.0;
		if (hem == 'w' || hem == 'W')
			swLongitude = -swLongitude;

		// NE latitude

		String neLatitudeString = recString.substring(NE_LAT_OFFSET, NE_LAT_HEMISPHERE_OFFSET + 1);
		// The north-east corner reuses the south-west locals with the same layout.
		degrees = Integer.parseInt(neLatitudeString.substring(0, 2));
		minutes = Integer.parseInt(neLatitudeString.substring(2, 4));
		seconds = Integer.parseInt(neLatitudeString.substring(4, 6));
		hemisphere = neLatitudeString.charAt(6);
		neLatitude = degrees + minutes / 60.0 + seconds / 3600.0;
		if (hemisphere == 's' || hemisphere == 'S')
			neLatitude = -neLatitude;

		// NE longitude

		String neLongitudeString = recString.substring(NE_LON_OFFSET, NE_LON_HEMISPHERE_OFFSET + 1);
		ags = Integer.parseInt(neLongitudeString.substring(0, 3));
		mgs = Integer.parseInt(neLongitudeString.substring(3, 5));
		sgs = Integer.parseInt(neLongitudeString.substring(5, 7));
		hem = neLongitudeString.charAt(7);
		neLongitude = ags + mgs / 60.0 + sgs / 3600.0;
		if (hem == 'w' || hem == 'W')
			neLongitude = -neLongitude;

		// Each count is four digits, at chars 281 to 284 and 285 to 288, since the substring end
		// is exclusive.
		latitudeLineCount = Integer.parseInt(recString.substring(LAT_LINE_COUNT_OFFSET,
			LAT_LINE_COUNT_OFFSET + LAT_LINE_COUNT_LENGTH));
		longitudeLineCount = Integer.parseInt(recString.substring(LON_LINE_COUNT_OFFSET,
			LON_LINE_COUNT_OFFSET + LON_LINE_COUNT_LENGTH));

		return true;
	}


	public int getLatitudeLineCount()
	{
		return(latitudeLineCount);
	}


	public int getLongitudeLineCount()
	{
		return(longitudeLineCount);
	}


	public double getSWLatitude()
	{
		return(swLatitude);
	}


	public double getSWLongitude()
	{
		return(swLongitude);
	}


	public double getNELatitude()
	{
		return(neLatitude);
	}


	/**
	 * Negative for west longitudes; zero until a successful parse.
	 */
	public double getNELongitude()
	{
		return(neLongitude);
	}
}
