package com.zalnono.openviz3.glyphs;

/**
 * This node represents a 2D glyph that appears as a full hexagon.
 */
public class HexagonGlyph extends CircleGlyph
{
	/***************************************************************************
	 * Constructs a new HexagonGlyph.
	 * <P>
	 * Construct a new node.
	 */
	  public HexagonGlyph()
	{
		this("HexagonGlyph");
	}

	/***************************************************************************
	 * Constructs a new HexagonGlyph
	 * given its name.
	 * <P>
	 * Construct a new node given its name.
	 */
	  public HexagonGlyph(String name)
	{
		super(name);
	}

	/**
	 * Six circumference coordinates, one per corner of the hexagon.
	 */
	protected int getNumCircumferenceCoords()
	{
		return 6;
	}

    /***************************************************************************
     * Get version information for this module.
     * <P>
     * Get version information for this module.
     */
    public synchronized String getReleaseInfo()
    {
        return releaseVersion;
    }

    private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
    private static final String releaseVersion  = "OV31/65479";
}
