/*
 * Maps integer series indexes to colors and publishes the mapping through a data map source named
 * outputDataMap. The nested DataMap unpacks one palette into Color objects and pairs it with an
 * index table 0 to n-1, and each lookup wraps an index onto that palette. The outer component
 * holds the chosen palette and any user colors, and each change replaces the source's DataMap with
 * a newly built one instead of editing the old one. setPalette and resetProperty then call
 * sendUpdateNeeded.
 */
package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.DataCheckEnum;
import com.zalnono.openviz3.fw.base.DataMapComponentBase;
import com.zalnono.openviz3.fw.base.DataMapSource;
import com.zalnono.openviz3.fw.base.DiscreteDataMapBase;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;

import java.awt.Color;

public class SeriesColorMap extends DataMapComponentBase implements ISimpleDispatched
{
	private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	private static final String releaseInfo = "InternalRelease";

	/**
	 * Error code passed to ComponentException when setPalette rejects a value.
	 */
	public static final int E_INVALID_PALETTE = 1;

	private SeriesColorMapPaletteEnum palette = SeriesColorMapPaletteEnum.DEFAULT;

	private DataMapSource outputDataSource;

	/**
	 * Discrete map from series index to palette color; its arrays are set once in the constructor,
	 * and the outer class builds a fresh instance whenever the palette or user colors change.
	 */
	private static class DataMap extends DiscreteDataMapBase
	{

		public DataMap(SeriesColorMapPaletteEnum scmpe, Color[] colors)
		{
			super(null);
			initPalette(scmpe, colors);
		}

		private void initPalette(SeriesColorMapPaletteEnum scmpe, Color[] colors)
		{
			// USER_DEFINED with no user colors falls back to the default palette, so a null array
			// never leaves numColors at zero.
			if(scmpe == SeriesColorMapPaletteEnum.DEFAULT
					|| (scmpe == SeriesColorMapPaletteEnum.USER_DEFINED && colors == null))
			{
				numColors = defaultColorValues.length;
				this.colors = new Color[numColors];
				for(int i = 0; i < numColors; i++)
				{
					// Each packed int is read low byte first: a value such as 0x123456 gives red
					// 0x56, green 0x34 and blue 0x12.
					this.colors[i] = new Color(defaultColorValues[i] & 255,
							defaultColorValues[i] >> 8 & 255,
							defaultColorValues[i] >> 16 & 255);
				}
			}
			else if(scmpe == SeriesColorMapPaletteEnum.CORPORATE)
			{
				numColors = corporateColorValues.length;
				this.colors = new Color[numColors];
				for(int i = 0; i < numColors; i++)
				{
					this.colors[i] = new Color(corporateColorValues[i] & 255,
							corporateColorValues[i] >> 8 & 255,
							corporateColorValues[i] >> 16 & 255);
				}
			}
			else if(scmpe == SeriesColorMapPaletteEnum.BRIGHT)
			{
				numColors = brightColorValues.length;
				this.colors = new Color[numColors];
				for(int i = 0; i < numColors; i++)
				{
					this.colors[i] = new Color(brightColorValues[i] & 255,
							brightColorValues[i] >> 8 & 255,
							brightColorValues[i] >> 16 & 255);
				}
			}
			else if(scmpe == SeriesColorMapPaletteEnum.USER_DEFINED)
			{
				// The caller's array itself becomes the palette, not a copy, so later edits to
				// that array change these entries.
				this.numColors = colors.length;
				this.colors = colors;
			}

			// initialize the series 0, 1, 2, 3, ...
			indexValues = new ArrayInt(new Dimensions(numColors));
			for(int i = 0; i < numColors; i++)
			{
				indexValues.setValue(i, i);
			}
			;

			// indexValues and outputColors line up entry by entry, so _getInputValues and
			// _getOutputValues report index i paired with color i.
			outputColors = new ArrayColor(this.colors);
		}

		/**
		 * Returns one color per source value and passes the input null mask through as the same
		 * object. Indexes wrap by absolute value modulo the palette size: with 10 colors, 13 gives
		 * color 3 and -12 gives color 2.
		 */
		public ArrayResult _mapValues(Array srcArray, NullMask inputNM)
		{
			NullMask outputNM = inputNM;
			int numVals = srcArray.getNumValues();
			ArrayColor newArray = new ArrayColor(new Dimensions(numVals));
			// Source values are read as ints through an ArrayInt built from the source array,
			// whatever its element type.
			ArrayInt intArray = new ArrayInt(srcArray);
			for(int i = 0; i < numVals; i++)
			{
				int index = intArray.getValue(i);
				newArray.setValue(i, colors[Math.abs(index) % numColors]);
			}
			return (new ArrayResult(newArray, outputNM));
		}

		public Class<Color> _getOutputDataType(Class<?> in)
		{
			// Only byte, int and short inputs can be mapped; any other input type gets null,
			// meaning no output type.
			if(in != byte.class && in != int.class && in != short.class)
			{
				return null;
			}
			return Color.class;
		}

		public DataCheckEnum _checkOutputDataType(Class<?> other)
		{
			// Only Color is accepted as a compatible output type.
			if(other == Color.class)
			{
				return DataCheckEnum.YES;
			}
			else
			{
				return DataCheckEnum.NO;
			}
		}

		public int _getNumValues()
		{
			return numColors;
		}

		public ArrayResult _getInputValues()
		{
			return new ArrayResult(indexValues, null);
		}

		public ArrayResult _getOutputValues()
		{
			return new ArrayResult(outputColors, null);
		}

		private final int[] defaultColorValues = { 0xFF8080, 0x602080, 0xC0FFFF, 0xE0E0A0, 0x800060,
				0x8080FF, 0xC08000, 0xFFC0C0, 0x800000, 0xFF00FF, 0xFFFF, 0xFFFF00, 0x800080, 0x80,
				0x808000, 0xFF0000, 0xFFCC00, 0xFFFF69, 0xCCFFCC, 0x99FFFF, 0xF0CAA6, 0xCC99CC,
				0xFF99CC, 0xE3E3E3, 0xFF6633, 0xCCCC33, 0x339933, 0x339999, 0x336699, 0x666699,
				0x996666, 0x969696, 0xCC3333, 0x666633, 0x003300, 0x003333, 0x003366, 0x663399,
				0x993333, 0x424242 };

		private final int[] corporateColorValues = { 0x6666CC, 0x669999, 0xCC9966, 0x3399CC,
				0xCC6633, 0x66CCFF, 0xAD9C0C, 0xCC9999, 0xCAC100, 0x99CCCC };

		private final int[] brightColorValues = { 0x9900CC, 0x00CC33, 0xD581AB, 0x0066FF, 0xFF6633,
				0x7A4DE5, 0x009900, 0x14CCFF, 0xD6D200, 0x0099FF };

		/**
		 * Palette size and the divisor in _mapValues; set only by initPalette.
		 */
		private int numColors;

		private Color[] colors;

		private ArrayInt indexValues;

		private ArrayColor outputColors;

	}

	/**
	 * Stays null until setUserDefinedColors is called; it is used only while the palette is
	 * USER_DEFINED.
	 */
	private Color[] userDefinedColors = null;

	public SeriesColorMap()
	{
		this("SeriesColorMap");
	}

	/**
	 * Field initializers have run by the time the DataMap is built, so the first map always uses
	 * the DEFAULT palette with no user colors.
	 */
	public SeriesColorMap(String name)
	{
		super(name);
		outputDataSource = new DataMapSource(this, "outputDataMap");
		outputDataSource.setDataMap(new DataMap(palette, userDefinedColors));
		this._addOutputDataSource(outputDataSource);
		this._setDispatcher(new SimpleDispatcher(this));
	}

	/**
	 * A null or unlisted value fails the check and throws ComponentException. Otherwise the map is
	 * rebuilt and an update is sent even when the value equals the current palette.
	 */
	public void setPalette(SeriesColorMapPaletteEnum value)
	{
		if(value != SeriesColorMapPaletteEnum.DEFAULT &&
				value != SeriesColorMapPaletteEnum.CORPORATE &&
				value != SeriesColorMapPaletteEnum.BRIGHT &&
				value != SeriesColorMapPaletteEnum.USER_DEFINED)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PALETTE,
					"Unsupported palette");
		}

		palette = value;
		outputDataSource.setDataMap(new DataMap(palette, userDefinedColors));
		this.sendUpdateNeeded();
	}

	public SeriesColorMapPaletteEnum getPalette()
	{
		return palette;
	}

	public final synchronized IDataMapSource getOutputDataMap()
	{
		return outputDataSource;
	}

	/**
	 * Rejecting an empty array keeps numColors above zero, which the modulo in _mapValues needs.
	 * The map is rebuilt under any palette, but these colors are used only once the palette is
	 * USER_DEFINED.
	 */
	public synchronized void setUserDefinedColors(Color[] userDefinedColors)
	{
		if(userDefinedColors == null)
			throw new NullPointerException("colors must be non-null");
		if(userDefinedColors.length == 0)
			throw new IllegalArgumentException("colors must have at least one value.");

		this.userDefinedColors = userDefinedColors;
		outputDataSource.setDataMap(new DataMap(palette, userDefinedColors));
	}

	public synchronized void resetProperty(SeriesColorMapPropertyEnum scmpe)
	{
		// A null argument fails the instanceof test, so null gets IllegalArgumentException.
		if(!(scmpe instanceof SeriesColorMapPropertyEnum))
		{
			throw new IllegalArgumentException(
					"Invalid reset property enumerator specified as argument");
		}
		boolean all = (scmpe == SeriesColorMapPropertyEnum.ALL);
		// ALL walks the ordinals from PALETTE (1) through USER_DEFINED_COLORS (2); any other value
		// visits only its own ordinal. This relies on the enum's declaration order.
		int initProp = all ? SeriesColorMapPropertyEnum.PALETTE.ordinal() : scmpe.ordinal();
		int lastProp = all ? SeriesColorMapPropertyEnum.USER_DEFINED_COLORS.ordinal() : scmpe
				.ordinal();

		boolean modified = false;

		// Under ALL, resetting both values rebuilds the map twice, but sendUpdateNeeded runs at
		// most once after the loop.
		for(int i = initProp; i <= lastProp; i++)
		{
			if(i == SeriesColorMapPropertyEnum.PALETTE.ordinal())
			{
				if(palette != SeriesColorMapPaletteEnum.DEFAULT)
				{
					modified = true;
					palette = SeriesColorMapPaletteEnum.DEFAULT;
					outputDataSource.setDataMap(new DataMap(palette, userDefinedColors));
				}
			}
			else if(i == SeriesColorMapPropertyEnum.USER_DEFINED_COLORS.ordinal())
			{
				if(userDefinedColors != null)
				{
					modified = true;
					userDefinedColors = null;
					outputDataSource.setDataMap(new DataMap(palette, userDefinedColors));
				}
			}
		}

		if(modified)
		{
			this.sendUpdateNeeded();
		}

	}

	public String getReleaseInfo()
	{
		return releaseInfo;
	}

	public void simpleUpdate()
	{

	}
}
