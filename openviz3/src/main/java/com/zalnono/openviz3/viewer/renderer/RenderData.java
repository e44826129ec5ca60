package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.DataCheckEnum;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArrayGradientColor;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.util.Common;

import java.awt.Color;

/**
 * Collects the tagged data arrays (colors, normals, text, glyph data, line styles...) of a field, its cell set and
 * its mesh, and checks or expands them through datamaps for the renderers.
 */
public class RenderData
{
    private static final String COPYRIGHT =
        "Copyright 1997-2012 Example Vendor";

    //*****************************************************************************
    //* MEMBER VALUES
    //*****************************************************************************

    // Current data sources for data types...
    private RenderDataSourceEnum colorSource = RenderDataSourceEnum.NONE;
    /**
     * This records where the color was found by the constructor. The check and expand methods can
     * drop colorSource to NONE but never touch this field. Only the transferColorsTo methods copy
     * it into the other orig fields.
     */
    private RenderDataSourceEnum origColorSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum normalSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum textSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum glyphScaleSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum glyphOrientationSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum glyphSecondaryOrientationSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum glyphSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum textureIndexSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum textUpVectorSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum textBaselineSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum textRotationSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum textAlignmentVectorSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum imageMapAreaSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum svgFormatSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum lineWidthSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum linePatternSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum lineColorSource = RenderDataSourceEnum.NONE;
    /**
     * Kept as found, like origColorSource; it is only set by the apply methods and
     * transferColorsToLine.
     */
    private RenderDataSourceEnum origLineColorSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum surfaceColorSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum origSurfaceColorSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum pointColorSource = RenderDataSourceEnum.NONE;
    private RenderDataSourceEnum origPointColorSource = RenderDataSourceEnum.NONE;

    // Current data arrays for types...
    private DataArrayAdapter colorArray;
    /**
     * Each array is assigned in the same step that moves its source away from NONE, so a source
     * other than NONE implies a non-null array. The check and expand methods dereference the array
     * on that basis. Dropping a source to NONE leaves the array in place. The line, surface and
     * point color arrays are set only when processAllColors is on, or by a transferColorsTo call.
     * Otherwise that data is stored in colorArray.
     */
    private DataArrayAdapter lineColorArray;
    private DataArrayAdapter surfaceColorArray;
    private DataArrayAdapter pointColorArray;
    private DataArrayAdapter normalArray;
    private DataArrayAdapter textArray;
    private DataArrayAdapter glyphScaleArray;
    private DataArrayAdapter glyphOrientationArray;
    private DataArrayAdapter glyphSecondaryOrientationArray;
    private DataArrayAdapter glyphArray;
    private DataArrayAdapter textureIndexArray;
    private DataArrayAdapter textUpVectorArray;
    private DataArrayAdapter textBaselineArray;
    private DataArrayAdapter textRotationArray;
    private DataArrayAdapter textAlignmentVectorArray;
    private DataArrayAdapter imageMapAreaArray;
    private DataArrayAdapter svgFormatArray;
    private DataArrayAdapter lineWidthArray;
    private DataArrayAdapter linePatternArray;

    // Holder classes used to return multiple value arrays from various methods...
    static public class ByteInfo
    {

        /** Info array */
        public ArrayByte byteArray;

        /** Info NullMask */
        public NullMask byteNullMask;
    }

    /**
     * colorSource carries back the source after mapping, which is NONE if the mapping failed, so
     * the caller can store it back. The other holders have no such field, so their expanders write
     * a drop straight into the RenderData source fields.
     */
    static public class ColorInfo
    {

        /** Info color source */
        public RenderDataSourceEnum colorSource;

        /** Info array */
        public ArrayColor colorArray;

        /** Info NullMask */
        public NullMask colorNullMask;
    }

    static public class DoubleInfo
    {

        /** Info array */
        public ArrayDouble doubleArray;

        /** Info NullMask */
        public NullMask doubleNullMask;
    }

    /**
     * Used both for line widths and for secondary orientation angles. A null array with the source
     * still set means the data was not in the float form asked for.
     */
    static public class FloatInfo
    {

        /** Info array */
        public ArrayFloat floatArray;

        /** Info NullMask */
        public NullMask floatNullMask;
    }

    static public class GlyphInfo
    {

        /** Info array */
        public ArrayObject glyphArray;

        /** Info NullMask */
        public NullMask glyphNullMask;
    }

    /**
     * Used for glyph orientation, secondary orientation and glyph scale. A null pointArray means
     * no PointFloat3 data, whatever the source says.
     */
    static public class PointInfo
    {

        /** Info array */
        public ArrayPointFloat3 pointArray;

        /** Info NullMask */
        public NullMask pointNullMask;
    }

    /**
     * Constructs an instance from the node data of the field only.
     * 
     * @param field field whose node data is used
     * @param flags data types to look for
     */
    public RenderData(IField field, RenderDataFlags flags)
    {
    // Initialize all sources to none...
    this.colorSource = RenderDataSourceEnum.NONE;
    this.origColorSource = RenderDataSourceEnum.NONE;
    this.lineColorSource = RenderDataSourceEnum.NONE;
    this.origLineColorSource = RenderDataSourceEnum.NONE;
    this.surfaceColorSource = RenderDataSourceEnum.NONE;
    this.origSurfaceColorSource = RenderDataSourceEnum.NONE;
    this.pointColorSource = RenderDataSourceEnum.NONE;
    this.origPointColorSource = RenderDataSourceEnum.NONE;
    this.normalSource = RenderDataSourceEnum.NONE;
    this.textSource = RenderDataSourceEnum.NONE;
    this.glyphScaleSource = RenderDataSourceEnum.NONE;
    this.glyphOrientationSource = RenderDataSourceEnum.NONE;
    this.glyphSecondaryOrientationSource = RenderDataSourceEnum.NONE;
    this.glyphSource = RenderDataSourceEnum.NONE;
    this.textureIndexSource = RenderDataSourceEnum.NONE;
    this.textBaselineSource = RenderDataSourceEnum.NONE;
    this.textUpVectorSource = RenderDataSourceEnum.NONE;
    this.textRotationSource = RenderDataSourceEnum.NONE;
    this.textAlignmentVectorSource = RenderDataSourceEnum.NONE;
    this.imageMapAreaSource = RenderDataSourceEnum.NONE;
    this.svgFormatSource = RenderDataSourceEnum.NONE;

    // If no types to get just return without processing...
    if (!flags.testAny())
        return;

    // Process the node data in the field...
    applyNodeData(field, flags, null);
    }

    /**
     * Constructs an instance from the cell data, then the node data, then the cell set data.
     * 
     * @param field field whose node data is used
     * @param mesh mesh whose cell set data is used
     * @param conn cell set whose cell data is used
     * @param flags data types to look for
     */
    public RenderData(IField field, IMesh mesh, CellSetAdapter conn, RenderDataFlags flags)
    {
    // Initialize all sources to none...
    this.colorSource = RenderDataSourceEnum.NONE;
    this.origColorSource = RenderDataSourceEnum.NONE;
    this.lineColorSource = RenderDataSourceEnum.NONE;
    this.origLineColorSource = RenderDataSourceEnum.NONE;
    this.surfaceColorSource = RenderDataSourceEnum.NONE;
    this.origSurfaceColorSource = RenderDataSourceEnum.NONE;
    this.pointColorSource = RenderDataSourceEnum.NONE;
    this.origPointColorSource = RenderDataSourceEnum.NONE;
    this.normalSource = RenderDataSourceEnum.NONE;
    this.textSource = RenderDataSourceEnum.NONE;
    this.glyphScaleSource = RenderDataSourceEnum.NONE;
    this.glyphOrientationSource = RenderDataSourceEnum.NONE;
    this.glyphSecondaryOrientationSource = RenderDataSourceEnum.NONE;
    this.glyphSource = RenderDataSourceEnum.NONE;
    this.textureIndexSource = RenderDataSourceEnum.NONE;
    this.textBaselineSource = RenderDataSourceEnum.NONE;
    this.textUpVectorSource = RenderDataSourceEnum.NONE;
    this.textRotationSource = RenderDataSourceEnum.NONE;
    this.textAlignmentVectorSource = RenderDataSourceEnum.NONE;
    this.imageMapAreaSource = RenderDataSourceEnum.NONE;
    this.svgFormatSource = RenderDataSourceEnum.NONE;

    // If no types to get just return without processing...
    if (!flags.testAny())
        return;

    // Process the cell data first (only the first one encountered will be used)...
    RenderDataFlags remainingFlags = applyCellData(conn, flags);
    // applyCellData clears flags in the caller's own object and returns that same object, so from
    // here on the caller's flags show only the types still missing. Cell data has first claim,
    // node data second and cell set data last. Within each pass, the first array found for a type
    // wins.
    if (!remainingFlags.testAny())
        return;

    // Now process the node data (only those values not already set will be set)...
    remainingFlags = applyNodeData(field, remainingFlags, conn.getType());
    // Node data has no image map area or SVG format branch. Those two types therefore reach the
    // cell set pass whenever the cell data lacks them, even if the field has node arrays with
    // those tags.
    if (!remainingFlags.testAny())
        return;

    // Finally, process the cell set data (only those values not already set will be set)...
    applyCellSetData(mesh, remainingFlags);
    }

    /**
     * Gets the color array
     */
    public DataArrayAdapter getColorArray()
    {
        return this.colorArray;
    }

    /**
     * Gets the color source type
     */
    public RenderDataSourceEnum getColorSource()
    {
        return this.colorSource;
    }

    /**
     * Gets the glyph array
     */
    public DataArrayAdapter getGlyphArray()
    {
        return this.glyphArray;
    }

    /**
     * Gets the glyph orientation array
     */
    public DataArrayAdapter getGlyphOrientationArray()
    {
        return this.glyphOrientationArray;
    }

    /**
     * Gets the glyph orientation source type
     */
    public RenderDataSourceEnum getGlyphOrientationSource()
    {
        return this.glyphOrientationSource;
    }

    /**
     * Gets the secondary glyph orientation array
     */
    public DataArrayAdapter getGlyphSecondaryOrientationArray()
    {
        return this.glyphSecondaryOrientationArray;
    }

    /**
     * Gets the secondary glyph orientation source type.
     */
    public RenderDataSourceEnum getGlyphSecondaryOrientationSource()
    {
        return this.glyphSecondaryOrientationSource;
    }

    /**
     * Gets the glyph scale array
     */
    public DataArrayAdapter getGlyphScaleArray()
    {
        return this.glyphScaleArray;
    }

    /**
     * Gets the glyph scale source type
     */
    public RenderDataSourceEnum getGlyphScaleSource()
    {
        return this.glyphScaleSource;
    }

    /**
     * Gets the glyph source type
     */
    public RenderDataSourceEnum getGlyphSource()
    {
        return this.glyphSource;
    }

    /**
     * Gets the image map area array
     */
    public DataArrayAdapter getImageMapAreaArray()
    {
        return this.imageMapAreaArray;
    }

    /**
     * Gets the image map area source type
     */
    public RenderDataSourceEnum getImageMapAreaSource()
    {
        return this.imageMapAreaSource;
    }

    /**
     * Gets the normal array
     */
    public DataArrayAdapter getNormalArray()
    {
        return this.normalArray;
    }

    /**
     * Gets the normal source type
     */
    public RenderDataSourceEnum getNormalSource()
    {
        return this.normalSource;
    }

    /**
     * Gets the color source type as originally found
     */
    public RenderDataSourceEnum getOrigColorSource()
    {
        return this.origColorSource;
    }

    /**
     * Gets the line color source type as originally found
     */
    public RenderDataSourceEnum getOrigLineColorSource()
    {
        return this.origLineColorSource;
    }

    /**
     * Gets the point color source type as originally found
     */
    public RenderDataSourceEnum getOrigPointColorSource()
    {
        return this.origPointColorSource;
    }

    /**
     * Gets the surface color source type as originally found
     */
    public RenderDataSourceEnum getOrigSurfaceColorSource()
    {
        return this.origSurfaceColorSource;
    }

    /**
     * Gets the text array
     */
    public DataArrayAdapter getTextArray()
    {
        return this.textArray;
    }

    /**
     * Gets the text source type
     */
    public RenderDataSourceEnum getTextSource()
    {
        return this.textSource;
    }

    /**
     * Gets the text alignment vector value array
     */
    public DataArrayAdapter getTextAlignmentVectorArray()
    {
        return this.textAlignmentVectorArray;
    }

    /**
     * Gets the text alignment vector source type
     */
    public RenderDataSourceEnum getTextAlignmentVectorSource()
    {
        return this.textAlignmentVectorSource;
    }

    /**
     * Gets the text baseline vector value array
     */
    public DataArrayAdapter getTextBaselineArray()
    {
        return this.textBaselineArray;
    }

    /**
     * Gets the text baseline vector source type
     */
    public RenderDataSourceEnum getTextBaselineSource()
    {
        return this.textBaselineSource;
    }

    /**
     * Gets the line color array
     */
    public DataArrayAdapter getLineColorArray()
    {
        return this.lineColorArray;
    }

    /**
     * Gets the line color source type
     */
    public RenderDataSourceEnum getLineColorSource()
    {
        return this.lineColorSource;
    }

    /**
     * Gets the point color array
     */
    public DataArrayAdapter getPointColorArray()
    {
        return this.pointColorArray;
    }

    /**
     * Gets the point color source type
     */
    public RenderDataSourceEnum getPointColorSource()
    {
        return this.pointColorSource;
    }

    /**
     * Gets the surface color array
     */
    public DataArrayAdapter getSurfaceColorArray()
    {
        return this.surfaceColorArray;
    }

    /**
     * Gets the surface color source type
     */
    public RenderDataSourceEnum getSurfaceColorSource()
    {
        return this.surfaceColorSource;
    }

    /**
     * Gets the SVG format value array
     */
    public DataArrayAdapter getSVGFormatArray()
    {
        return this.svgFormatArray;
    }

    /**
     * Gets the SVG format source type
     */
    public RenderDataSourceEnum getSVGFormatSource()
    {
        return this.svgFormatSource;
    }

    /**
     * Gets the text rotation value array
     */
    public DataArrayAdapter getTextRotationArray()
    {
        return this.textRotationArray;
    }

    /**
     * Gets the text rotation source type
     */
    public RenderDataSourceEnum getTextRotationSource()
    {
        return this.textRotationSource;
    }

    /**
     * Gets the text up vector value array
     */
    public DataArrayAdapter getTextUpVectorArray()
    {
        return this.textUpVectorArray;
    }

    /**
     * Gets the text up vector source type
     */
    public RenderDataSourceEnum getTextUpVectorSource()
    {
        return this.textUpVectorSource;
    }

    /**
     * Gets the texture index source type
     */
    public RenderDataSourceEnum getTextureIndexSource()
    {
        return this.textureIndexSource;
    }

    /**
     * Gets the texture index array
     */
    public DataArrayAdapter getTextureIndexArray()
    {
        return this.textureIndexArray;
    }

    /**
     * Gets the line width value array
     */
    public DataArrayAdapter getLineWidthArray()
    {
        return this.lineWidthArray;
    }

    /**
     * Gets the line width source type
     */
    public RenderDataSourceEnum getLineWidthSource()
    {
        return this.lineWidthSource;
    }

    /**
     * Gets the line pattern value array
     */
    public DataArrayAdapter getLinePatternArray()
    {
        return this.linePatternArray;
    }

    /**
     * Gets the line pattern source type
     */
    public RenderDataSourceEnum getLinePatternSource()
    {
        return this.linePatternSource;
    }

    /**
     * Make sure color arrays can be turned to Colors by designated datamap if a datamap is available.
     * 
     * @param colorDataMap datamap for the colors, or null
     */
    public void checkColorType(IDataMap colorDataMap)
    {
    // Stores NONE when the data cannot become Color; origColorSource is left as found.
    this.colorSource =
    validateSourceType(colorDataMap, this.colorSource, this.colorArray);
    }

    /**
     * Make sure color arrays can be turned to Colors by designated datamap if a datamap is available.
     * 
     * @param colorDataMap datamap for the colors, or null
     */
    public void checkLineColorType(IDataMap colorDataMap)
    {
    // Checks the line color slot only. When processAllColors was off, line color data sits in
    // colorArray and is checked by checkColorType.
    this.lineColorSource =
    validateSourceType(colorDataMap, this.lineColorSource, this.lineColorArray);
    }

    /**
     * Make sure color arrays can be turned to Colors by designated datamap if a datamap is available.
     * 
     * @param colorDataMap datamap for the colors, or null
     */
    public void checkPointColorType(IDataMap colorDataMap)
    {
    this.pointColorSource =
    validateSourceType(colorDataMap, this.pointColorSource, this.pointColorArray);
    }

    /**
     * Make sure color arrays can be turned to Colors by designated datamap if a datamap is available.
     * 
     * @param colorDataMap datamap for the colors, or null
     */
    public void checkSurfaceColorType(IDataMap colorDataMap)
    {
    this.surfaceColorSource =
    validateSourceType(colorDataMap, this.surfaceColorSource, this.surfaceColorArray);
    }

    /**
     * Make sure normal arrays can be turned to Vectors by designated datamap if a datamap is available.
     * 
     * @param normalDataMap datamap for the normals, or null
     */
    public void checkNormalType(IDataMap normalDataMap)
    {
    // See if any normal info is available...
    if (this.normalSource == RenderDataSourceEnum.NONE)
        return;

    // Validate that the normal array type is one that can be converted...
    Class normalDataClass = this.normalArray.getDataClass();

    // If no mapper provided only Vector direct types can be accepted
    if (normalDataMap == null)
        {
        // Exact class test: without a datamap, normals must already be PointFloat3.
        if (normalDataClass != PointFloat3.class)
            {
            // Not a special value and could not be mapped -- so there is no normal data
            this.normalSource = RenderDataSourceEnum.NONE;
            }

        return;
        }

    // If the normal datamap cannot handle normal data types the there is no normal data
    try
        {
        DataCheckEnum check = normalDataMap.checkOutputDataType(PointFloat3.class);
        // Only NO drops the normals, and any other answer keeps them. The array's own class is not
        // compared with what the datamap accepts.
        if (check == DataCheckEnum.NO)
            {
            // Not a special value and could not be mapped -- so there is no normal data
            this.normalSource = RenderDataSourceEnum.NONE;
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no data normal
        this.normalSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure text arrays can be used directly if no datamap is available or determines cannot be mapped if a datamap
     * is available.
     * 
     * @param textDataMap datamap for the text, or null
     */
    public void checkTextType(IDataMap textDataMap)
    {
    // See if any text info is available...
    if (this.textSource == RenderDataSourceEnum.NONE)
        return;

    // Validate that the text array type is one that can be converted...
    Class textDataClass = this.textArray.getDataClass();

    // If no mapper provided only text direct types can be accepted
    if (textDataMap == null)
        {
        // Exact class test: without a datamap, only String data is kept.
        if (textDataClass != String.class)
            {
            // Not a special value and could not be mapped -- so there is no text
            this.textSource = RenderDataSourceEnum.NONE;
            }

        return;
        }

    // If the text datamap cannot handle text data types the there is no text
    try
        {
        DataCheckEnum check = textDataMap.checkOutputDataType(String.class);
        if (check == DataCheckEnum.NO)
            {
            // Not a special value and could not be mapped -- so there is no text
            this.textSource = RenderDataSourceEnum.NONE;
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no data text
        this.textSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure glyph scale arrays are PointFloat3 or numeric, or can be mapped to one of them.
     * 
     * @param glyphScaleDataMap datamap for the glyph scale, or null
     */
    public void checkGlyphScaleType(IDataMap glyphScaleDataMap)
    {
    // See if any scale info is available...
    if (this.glyphScaleSource == RenderDataSourceEnum.NONE)
        return;

    // Validate that the scale array type is one that can be converted...
    // Valid input data types are: PointFloat3, Number
    Class scaleDataClass = this.glyphScaleArray.getDataClass();

    // If no mapper provided only scale direct types can be accepted
    if (glyphScaleDataMap == null)
        {
        if (scaleDataClass != PointFloat3.class && !Common.isDataTypeNumeric(scaleDataClass))
            {
            // Not a special value and could not be mapped -- so there is no scale data
            this.glyphScaleSource = RenderDataSourceEnum.NONE;
            }

        return;
        }

    // If the scale datamap cannot handle scale data types the there is no scale data
    try
        {
        // The datamap is accepted if it can produce either PointFloat3 for per-axis scales or
        // double for a uniform scale that expandGlyphScaleArray spreads to all three axes. Only
        // when both answers are NO is the data dropped.
        DataCheckEnum check = glyphScaleDataMap.checkOutputDataType(PointFloat3.class);
        if (check == DataCheckEnum.NO)
            {
            check = glyphScaleDataMap.checkOutputDataType(double.class);
            if (check == DataCheckEnum.NO)
                {
                // Not a special value and could not be mapped -- so there is no scale data
                this.glyphScaleSource = RenderDataSourceEnum.NONE;
                }
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no data scale
        this.glyphScaleSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure glyph scale arrays are numeric, or can be mapped to doubles, for use as point scales.
     * 
     * @param pointScaleDataMap datamap for the point scale, or null
     */
    public void checkPointScaleType(IDataMap pointScaleDataMap)
    {
    // See if any scale info is available...
    if (this.glyphScaleSource == RenderDataSourceEnum.NONE)
        return;

    // Valid input data types are: Number
    Class scaleDataClass = this.glyphScaleArray.getDataClass();

    // If no mapper provided only numeric types can be accepted
    if (pointScaleDataMap == null)
        {
        // This shares glyphScaleSource and glyphScaleArray with the glyph scale check and both
        // scale expanders. Dropping the source here also removes the data for
        // expandGlyphScaleArray.
        if (!Common.isDataTypeNumeric(scaleDataClass))
            {
            // Not numeric and could not be mapped -- so there is no scale data
            this.glyphScaleSource = RenderDataSourceEnum.NONE;
            }

        return;
        }

    // If the datamap cannot produce doubles there is no scale data
    try
        {
        // Only double output is asked for; a datamap producing only PointFloat3 drops the point
        // scale.
        DataCheckEnum check = pointScaleDataMap.checkOutputDataType(double.class);
        if (check == DataCheckEnum.NO)
            {
            this.glyphScaleSource = RenderDataSourceEnum.NONE;
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no scale data
        this.glyphScaleSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure glyph orientation arrays are PointFloat3, or can be mapped to them.
     * 
     * @param glyphOrientationDataMap datamap for the glyph orientation, or null
     */
    public void checkGlyphOrientationType(IDataMap glyphOrientationDataMap)
    {
    // See if any orientation info is available...
    if (this.glyphOrientationSource == RenderDataSourceEnum.NONE)
        return;

    // Valid input data types are: PointFloat3
    Class orientationDataClass = this.glyphOrientationArray.getDataClass();

    // If no mapper provided only PointFloat3 can be accepted
    if (glyphOrientationDataMap == null)
        {
        if (orientationDataClass != PointFloat3.class)
            {
            // Not a special value and could not be mapped -- so there is no orientation data
            this.glyphOrientationSource = RenderDataSourceEnum.NONE;
            }

        return;
        }

    // If the datamap cannot produce PointFloat3's there is no orientation data
    try
        {
        // Only NO drops the orientation, and any other answer keeps it.
        DataCheckEnum check = glyphOrientationDataMap.checkOutputDataType(PointFloat3.class);
        if (check == DataCheckEnum.NO)
            {
            this.glyphOrientationSource = RenderDataSourceEnum.NONE;
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no orientation data
        this.glyphOrientationSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure secondary glyph orientation arrays are PointFloat3 or numeric, or can be mapped to PointFloat3 or
     * float.
     * 
     * @param glyphOrientationDataMap datamap for the secondary glyph orientation, or null
     */
    public void checkGlyphSecondaryOrientationType(IDataMap glyphOrientationDataMap)
    {
    // See if any secondary orientation info is available...
    if (this.glyphSecondaryOrientationSource == RenderDataSourceEnum.NONE)
        return;

    // Valid input data types are: PointFloat3, Number
    Class orientationDataClass = this.glyphSecondaryOrientationArray.getDataClass();

    // If no mapper provided only direct types can be accepted
    if (glyphOrientationDataMap == null)
        {
        if (!Common.isDataTypeNumeric(orientationDataClass) && orientationDataClass != PointFloat3.class)
            {
            // Not a special value and could not be mapped -- so there is no orientation data
            this.glyphSecondaryOrientationSource = RenderDataSourceEnum.NONE;
            }

        return;
        }

    // If the datamap can produce neither PointFloat3's nor floats there is no orientation data
    try
        {
        // PointFloat3 output feeds expandGlyphSecondaryOrientationArray, and float output feeds
        // expandGlyphSecondaryOrientationArrayAsAngles. Either one is enough to keep the data.
        DataCheckEnum check = glyphOrientationDataMap.checkOutputDataType(PointFloat3.class);
        if (check == DataCheckEnum.NO)
            {
            check = glyphOrientationDataMap.checkOutputDataType(float.class);
            if (check == DataCheckEnum.NO)
                {
                this.glyphSecondaryOrientationSource = RenderDataSourceEnum.NONE;
                }
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no orientation data
        this.glyphSecondaryOrientationSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure glyph types can be used directly if no datamap is available or determines cannot be mapped if a datamap
     * is available.
     * 
     * @param glyphDataMap datamap for the glyphs, or null
     */
    public void checkGlyphType(IDataMap glyphDataMap)
    {
    // See if any glyph info is available...
    if (this.glyphSource == RenderDataSourceEnum.NONE)
        return;

    // Validate that the glyph type is one that can be used...
    // Valid input data types are: Object, IFieldSource

    // Glyphs can only be obtained through a mapper
    if (glyphDataMap == null)
        {
        // Could not be mapped -- so there is no glyph
        this.glyphSource = RenderDataSourceEnum.NONE;
        return;
        }

    // If the glyph data cannot handle glyph data types the there is no glyph
    try
        {
        // IFieldSource is asked first, then Object. Any answer other than NO for either keeps the
        // glyphs.
        DataCheckEnum check = glyphDataMap.checkOutputDataType(IFieldSource.class);
        if (check == DataCheckEnum.NO)
            {
            check = glyphDataMap.checkOutputDataType(Object.class);
            if (check == DataCheckEnum.NO)
                {
                // Not a special value and could not be mapped -- so there is no glyph
                this.glyphSource = RenderDataSourceEnum.NONE;
                }
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no glyph data
        this.glyphSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure texture index arrays match the texture dimensionality, or can be mapped to it.
     * 
     * @param textureIndexDataMap datamap for the texture indices, or null
     * @param textureDimensions number of texture dimensions (1, 2 or 3)
     */
    public void checkTextureIndexType(IDataMap textureIndexDataMap, int textureDimensions)
    {
    // See if any texture index info is available...
    if (this.textureIndexSource == RenderDataSourceEnum.NONE)
        return;

    // Validate that the texture index array type is one that can be converted...
    // Valid input data types are: float, PointFloat2 or PointFloat3
    Class textureIndexDataClass = this.textureIndexArray.getDataClass();

    // If no mapper provided only direct types can be accepted
    if (textureIndexDataMap == null)
        {
        // Each dimensionality needs its exact class: 1 needs float, 2 needs PointFloat2 and 3
        // needs PointFloat3. Any other count, including 0, drops the data.
        switch (textureDimensions)
            {
            case 1:
                if (textureIndexDataClass != float.class)
                    {
                    // Not a special value and could not be mapped -- so there is no data
                    this.textureIndexSource = RenderDataSourceEnum.NONE;
                    }

                break;

            case 2:
                if (textureIndexDataClass != PointFloat2.class)
                    {
                    // Not a special value and could not be mapped -- so there is no data
                    this.textureIndexSource = RenderDataSourceEnum.NONE;
                    }

                break;

            case 3:
                if (textureIndexDataClass != PointFloat3.class)
                    {
                    // Not a special value and could not be mapped -- so there is no data
                    this.textureIndexSource = RenderDataSourceEnum.NONE;
                    }

                break;

            default:
                // No data for any other dimensionality...
                this.textureIndexSource = RenderDataSourceEnum.NONE;
                break;
            }

        return;
        }

    // If the datamap cannot produce the needed type there is no texture index data
    try
        {
        // Figure out the type to use...
        Class testDataType = PointFloat2.class;

        // With a datamap, any dimensionality other than 1 or 3, including values outside 1..3, is
        // tested against PointFloat2.
        if (textureDimensions == 1)
            testDataType = float.class;
        else if (textureDimensions == 3)
            testDataType = PointFloat3.class;

        // All set...
        DataCheckEnum check = textureIndexDataMap.checkOutputDataType(testDataType);
        if (check == DataCheckEnum.NO)
            {
            // Not a special value and could not be mapped -- so there is no data
            this.textureIndexSource = RenderDataSourceEnum.NONE;
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no data
        this.textureIndexSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure image map area arrays are strings, or can be mapped to strings.
     * 
     * @param imageMapAreaDataMap datamap for the image map areas, or null
     */
    public void checkImageMapAreaType(IDataMap imageMapAreaDataMap)
    {
    // See if any image map area info is available...
    if (this.imageMapAreaSource == RenderDataSourceEnum.NONE)
        return;

    Class imageMapAreaDataClass = this.imageMapAreaArray.getDataClass();

    // If no mapper provided only strings can be accepted
    if (imageMapAreaDataMap == null)
        {
        // Exact class test: without a datamap, only String data is kept.
        if (imageMapAreaDataClass != String.class)
            {
            this.imageMapAreaSource = RenderDataSourceEnum.NONE;
            }

        return;
        }

    // If the datamap cannot produce strings there is no image map area data
    try
        {
        DataCheckEnum check = imageMapAreaDataMap.checkOutputDataType(String.class);
        if (check == DataCheckEnum.NO)
            {
            this.imageMapAreaSource = RenderDataSourceEnum.NONE;
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no image map area data
        this.imageMapAreaSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure SVG format arrays are strings when no datamap is available.
     * 
     * @param svgFormatDataMap datamap for the SVG formats, or null
     */
    public void checkSVGFormatType(IDataMap svgFormatDataMap)
    {
    // See if any SVG format info is available...
    if (this.svgFormatSource == RenderDataSourceEnum.NONE)
        return;

    // With a datamap, the SVG format data is kept as found, and no output type is asked of the
    // datamap.
    Class svgFormatDataClass = this.svgFormatArray.getDataClass();

    // Only checked when no mapper is provided
    if (svgFormatDataMap == null && svgFormatDataClass != String.class)
        {
        this.svgFormatSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure line width arrays are numeric, or can be mapped to a numeric type.
     * 
     * @param lineWidthDataMap datamap for the line widths, or null
     */
    public void checkLineWidthType(IDataMap lineWidthDataMap)
    {
    // See if any line width info is available...
    if (this.lineWidthSource == RenderDataSourceEnum.NONE)
        return;

    Class lineWidthDataClass = this.lineWidthArray.getDataClass();

    // If no mapper provided only numeric types can be accepted
    if (lineWidthDataMap == null)
        {
        if (!Common.isDataTypeNumeric(lineWidthDataClass))
            {
            this.lineWidthSource = RenderDataSourceEnum.NONE;
            }

        return;
        }

    // If the datamap cannot produce any numeric type there is no line width data
    try
        {
        // The questions are asked in the order float, double, int, short, byte and stop at the
        // first answer that is not NO. An exception from any of them drops the data through the
        // catch.
        if (lineWidthDataMap.checkOutputDataType(float.class) == DataCheckEnum.NO
            && lineWidthDataMap.checkOutputDataType(double.class) == DataCheckEnum.NO
            && lineWidthDataMap.checkOutputDataType(int.class) == DataCheckEnum.NO
            && lineWidthDataMap.checkOutputDataType(short.class) == DataCheckEnum.NO
            && lineWidthDataMap.checkOutputDataType(byte.class) == DataCheckEnum.NO)
            {
            this.lineWidthSource = RenderDataSourceEnum.NONE;
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no line width data
        this.lineWidthSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Make sure line pattern arrays are numeric, or can be mapped to an integer type.
     * 
     * @param linePatternDataMap datamap for the line patterns, or null
     */
    public void checkLinePatternType(IDataMap linePatternDataMap)
    {
    // See if any line pattern info is available...
    if (this.linePatternSource == RenderDataSourceEnum.NONE)
        return;

    Class linePatternDataClass = this.linePatternArray.getDataClass();

    // If no mapper provided only numeric types can be accepted
    if (linePatternDataMap == null)
        {
        if (!Common.isDataTypeNumeric(linePatternDataClass))
            {
            this.linePatternSource = RenderDataSourceEnum.NONE;
            }

        return;
        }

    // If the datamap cannot produce any integer type there is no line pattern data
    try
        {
        // Only integer outputs count, so a datamap that can produce only float or double drops the
        // line pattern, unlike line widths.
        if (linePatternDataMap.checkOutputDataType(int.class) == DataCheckEnum.NO
            && linePatternDataMap.checkOutputDataType(short.class) == DataCheckEnum.NO
            && linePatternDataMap.checkOutputDataType(byte.class) == DataCheckEnum.NO)
            {
            this.linePatternSource = RenderDataSourceEnum.NONE;
            }
        }
    catch (RuntimeException e)
        {
        // Got exception from the check so assume no line pattern data
        this.linePatternSource = RenderDataSourceEnum.NONE;
        }
    }

    /**
     * Converts the color data to a color array, mapping it through the datamap if one is given.
     * 
     * @param datamap datamap for the colors, or null
     */
    public ColorInfo expandColorArray(IDataMap datamap)
    {
    // mapColorArray never changes the field itself. Storing colorInfo.colorSource back is what
    // makes a failed mapping stick as NONE for later getColorSource calls.
    ColorInfo colorInfo = mapColorArray(datamap, this.colorSource, this.colorArray);

    // The source may have changed...
    this.colorSource = colorInfo.colorSource;
    return colorInfo;
    }

    /**
     * Converts the line color data to a color array, mapping it through the datamap if one is given.
     * 
     * @param datamap datamap for the colors, or null
     */
    public ColorInfo expandLineColorArray(IDataMap datamap)
    {
    ColorInfo colorInfo = mapColorArray(datamap, this.lineColorSource, this.lineColorArray);

    // The source may have changed...
    this.lineColorSource = colorInfo.colorSource;
    return colorInfo;
    }

    /**
     * Converts the point color data to a color array, mapping it through the datamap if one is given.
     * 
     * @param datamap datamap for the colors, or null
     */
    public ColorInfo expandPointColorArray(IDataMap datamap)
    {
    ColorInfo colorInfo = mapColorArray(datamap, this.pointColorSource, this.pointColorArray);

    // The source may have changed...
    this.pointColorSource = colorInfo.colorSource;
    return colorInfo;
    }

    /**
     * Converts the surface color data to a color array, mapping it through the datamap if one is given.
     * 
     * @param datamap datamap for the colors, or null
     */
    public ColorInfo expandSurfaceColorArray(IDataMap datamap)
    {
    ColorInfo colorInfo =
    mapColorArray(datamap, this.surfaceColorSource, this.surfaceColorArray);

    // The source may have changed...
    this.surfaceColorSource = colorInfo.colorSource;
    return colorInfo;
    }

    /**
     * Maps the glyph data to an object array; glyphs are only available through a datamap.
     * 
     * @param datamap datamap for the glyphs, or null
     */
    public GlyphInfo expandGlyphArray(IDataMap datamap)
    {
    // Glyphs come only through a datamap, matching checkGlyphType. Without one, the source is
    // dropped to NONE, not just left unexpanded.
    GlyphInfo glyphInfo = new GlyphInfo();
    glyphInfo.glyphArray = null;
    glyphInfo.glyphNullMask = null;

    // See if any glyph array info is available...
    if (this.glyphSource == RenderDataSourceEnum.NONE)
        return glyphInfo;

    // Without a datamap there is no glyph data
    if (datamap == null)
        {
        this.glyphSource = RenderDataSourceEnum.NONE;
        return glyphInfo;
        }

    // A datamap so go through a mapping to convert values to glyphs...
    else
        {
        ArrayResult mapValuesResult = null;
        try
            {

            // Map the values and nullmask using the datamap
            mapValuesResult =
            datamap.mapValues(this.glyphArray.getValues(), this.glyphArray.getNullMask());
            }

        // If an exception passed back then that mapping didn't work so assume there is no data
        catch (RuntimeException excep)
            {
            // pass...
            }

        // A mapping that threw or returned no array drops glyphSource to NONE, so later
        // getGlyphSource calls report no glyph data.
        if (mapValuesResult != null && mapValuesResult.getArray() != null)
            {
            // The datamap must return an ArrayObject here; the cast is outside the try.
            glyphInfo.glyphArray = (ArrayObject)mapValuesResult.getArray();
            glyphInfo.glyphNullMask = mapValuesResult.getNullMask();
            }

        // If no result came out, just return no glyph data
        else
            {
            this.glyphSource = RenderDataSourceEnum.NONE;
            return glyphInfo;
            }
        }

    return glyphInfo;
    }

    /**
     * Converts the glyph orientation data to a PointFloat3 array, mapping it through the datamap if one is given.
     * 
     * @param datamap datamap for the orientation, or null
     */
    public PointInfo expandGlyphOrientationArray(IDataMap datamap)
    {
    PointInfo glyphOrientationInfo = new PointInfo();
    glyphOrientationInfo.pointArray = null;
    glyphOrientationInfo.pointNullMask = null;

    // See if any orientation array info is available...
    if (this.glyphOrientationSource == RenderDataSourceEnum.NONE)
        return glyphOrientationInfo;

    // If no datamap just return without mapping
    if (datamap == null)
        {
        // Without a datamap the values are wrapped as PointFloat3 with no class check here. A
        // prior checkGlyphOrientationType(null) is what drops any other class.
        glyphOrientationInfo.pointArray = new ArrayPointFloat3(this.glyphOrientationArray.getValues());
        glyphOrientationInfo.pointNullMask = this.glyphOrientationArray.getNullMask();
        }

    // A datamap so go through a mapping to convert values to orientations...
    else
        {
        ArrayResult mapValuesResult = null;
        try
            {
            // Map the values and nullmask using the datamap
            mapValuesResult =
            datamap.mapValues(this.glyphOrientationArray.getValues(), this.glyphOrientationArray
                .getNullMask());
            }

        // If an exception passed back then that mapping didn't work so assume there is no data
        catch (RuntimeException excep)
            {
            // pass...
            }

        if (mapValuesResult != null && mapValuesResult.getArray() != null)
            {
            glyphOrientationInfo.pointArray =
            (ArrayPointFloat3)mapValuesResult.getArray();
            glyphOrientationInfo.pointNullMask = mapValuesResult.getNullMask();
            }

        // If no result came out, just return no orientation data
        else
            {
            this.glyphOrientationSource = RenderDataSourceEnum.NONE;
            return glyphOrientationInfo;
            }
        }

    return glyphOrientationInfo;
    }

    /**
     * Converts the secondary glyph orientation data to a PointFloat3 array when it is or maps to PointFloat3's.
     * 
     * @param datamap datamap for the orientation, or null
     */
    public PointInfo expandGlyphSecondaryOrientationArray(IDataMap datamap)
    {
    // The two secondary orientation expanders split the data. This one returns only PointFloat3
    // results, and expandGlyphSecondaryOrientationArrayAsAngles returns only non-PointFloat3 ones.
    // When the data is of the other kind, this method returns empty but leaves the source set, so
    // the other expander can still be used.
    PointInfo pointGlyphOrientationInfo = new PointInfo();
    pointGlyphOrientationInfo.pointArray = null;
    pointGlyphOrientationInfo.pointNullMask = null;

    // See if any orientation array info is available...
    if (this.glyphSecondaryOrientationSource == RenderDataSourceEnum.NONE)
        return pointGlyphOrientationInfo;

    ArrayResult mapResults = null;

    // If no datamap just return without mapping
    if (datamap == null)
        {
        // We cannot use it directly so just return without the data
        if (this.glyphSecondaryOrientationArray.getDataClass() != PointFloat3.class)
            return pointGlyphOrientationInfo;

        pointGlyphOrientationInfo.pointArray =
        new ArrayPointFloat3(this.glyphSecondaryOrientationArray.getValues());
        pointGlyphOrientationInfo.pointNullMask = this.glyphSecondaryOrientationArray.getNullMask();
        return pointGlyphOrientationInfo;
        }

    // If the datamap cannot handle PointFloat3's the return without the data
    DataCheckEnum check = datamap.checkOutputDataType(PointFloat3.class);
    // Unlike in the check methods, an exception from this question is not caught here and reaches
    // the caller. Only a failed mapping below drops the source.
    if (check == DataCheckEnum.NO)
        return pointGlyphOrientationInfo;

    // Map the values and nullmask using the datamap
    try
        {
        mapResults =
        datamap.mapValues(this.glyphSecondaryOrientationArray.getValues(),
            this.glyphSecondaryOrientationArray.getNullMask());
        }

    // If an exception passed back then that mapping didn't work so assume there is no data
    catch (RuntimeException e)
        {
        // pass...
        }

    // If no result came out, just return no orientation data
    if (mapResults == null || mapResults.getArray() == null)
        {
        this.glyphSecondaryOrientationSource = RenderDataSourceEnum.NONE;
        return pointGlyphOrientationInfo;
        }

    pointGlyphOrientationInfo.pointArray = (ArrayPointFloat3)mapResults.getArray();
    pointGlyphOrientationInfo.pointNullMask = mapResults.getNullMask();

    return pointGlyphOrientationInfo;
    }

    /**
     * Expect a map that produces floats (that can be converted to angles).
     * 
     * @param datamap datamap for the orientation, or null
     */
    public FloatInfo expandGlyphSecondaryOrientationArrayAsAngles(IDataMap datamap)
    {
    FloatInfo glyphOrientationInfo = new FloatInfo();
    glyphOrientationInfo.floatArray = null;
    glyphOrientationInfo.floatNullMask = null;

    // See if any orientation array info is available...
    if (this.glyphSecondaryOrientationSource == RenderDataSourceEnum.NONE)
        return glyphOrientationInfo;

    ArrayResult mapResults = null;

    // If no datamap just return without mapping
    if (datamap == null)
        {
        // We cannot use it directly if it is PointFloat3
        if (this.glyphSecondaryOrientationArray.getDataClass() == PointFloat3.class)
            return glyphOrientationInfo;

        // Else use it directly
        glyphOrientationInfo.floatArray =
        new ArrayFloat(this.glyphSecondaryOrientationArray.getValues());
        glyphOrientationInfo.floatNullMask = this.glyphSecondaryOrientationArray.getNullMask();
        return glyphOrientationInfo;
        }

    // If the datamap produces PointFloat3's then return without the data
    DataCheckEnum check = datamap.checkOutputDataType(PointFloat3.class);
    // Any answer but NO for PointFloat3, including an uncertain one, leaves the data to
    // expandGlyphSecondaryOrientationArray, and the source stays set.
    if (check != DataCheckEnum.NO)
        return glyphOrientationInfo;

    // Map the values and nullmask using the datamap
    try
        {
        mapResults =
        datamap.mapValues(this.glyphSecondaryOrientationArray.getValues(),
            this.glyphSecondaryOrientationArray.getNullMask());
        }

    // If an exception passed back then that mapping didn't work so assume there is no data
    catch (RuntimeException e)
        {
        // pass...
        }

    // If no result came out, just return no data
    if (mapResults == null || mapResults.getArray() == null)
        {
        this.glyphSecondaryOrientationSource = RenderDataSourceEnum.NONE;
        return glyphOrientationInfo;
        }

    // The mapped array must be an ArrayFloat. A datamap answering NO for PointFloat3 is expected
    // to produce floats, as checkGlyphSecondaryOrientationType requires.
    glyphOrientationInfo.floatArray = (ArrayFloat)mapResults.getArray();
    glyphOrientationInfo.floatNullMask = mapResults.getNullMask();

    return glyphOrientationInfo;
    }

    /**
     * Converts the glyph scale data to a PointFloat3 array; numeric scales are used for all three components.
     * 
     * @param datamap datamap for the scale, or null
     */
    public PointInfo expandGlyphScaleArray(IDataMap datamap)
    {
    PointInfo pointScaleInfo = new PointInfo();
    pointScaleInfo.pointNullMask = null;
    pointScaleInfo.pointArray = null;

    // See if any scale array info is available...
    if (this.glyphScaleSource == RenderDataSourceEnum.NONE)
        return pointScaleInfo;

    // If no datamap just return without mapping
    if (datamap == null)
        {
        if (this.glyphScaleArray.getDataClass() == PointFloat3.class)
            {
            pointScaleInfo.pointArray = new ArrayPointFloat3(this.glyphScaleArray.getValues());
            pointScaleInfo.pointNullMask = this.glyphScaleArray.getNullMask();
            }

        // Make a point3d from the value
        else
            {
            // Make a double array containing the values
            ArrayDouble floatArray = new ArrayDouble(this.glyphScaleArray.getValues());
            // The result is one-dimensional with getNumValues() entries, whatever the shape of the
            // source. The mapped branch below keeps the mapped array's dimensions instead.
            NullMask nullMask = this.glyphScaleArray.getNullMask();
            pointScaleInfo.pointNullMask = nullMask;

            // Get the number of values
            int numValues = this.glyphScaleArray.getNumValues();

            // Make the result array...
            pointScaleInfo.pointArray = new ArrayPointFloat3(new Dimensions(numValues));

            // Populate the new array...
            if (nullMask == null)
                for (int index = 0; index < numValues; ++index)
                    {
                    // A scalar scale is applied equally to all three axes: 2.5 becomes (2.5, 2.5,
                    // 2.5). The value comes through the double array and is narrowed to float.
                    double value = floatArray.getValue(index);
                    pointScaleInfo.pointArray.setValue(index, new PointFloat3((float)value,
                        (float)value, (float)value));
                    }

            // Skip null entries...
            else
                for (int index = 0; index < numValues; ++index)
                    {
                    // Null entries are skipped and keep the new array's initial value; the null
                    // mask passed back marks them.
                    if (!nullMask.getNull(index))
                        {
                        double value = floatArray.getValue(index);
                        pointScaleInfo.pointArray.setValue(index, new PointFloat3((float)value,
                            (float)value, (float)value));
                        }
                    }
            }
        }

    // A datamap so go through a mapping to convert values to scales...
    else
        {
        ArrayResult mapValuesResult = null;
        try
            {

            // Map the values and nullmask using the datamap
            mapValuesResult =
            datamap.mapValues(this.glyphScaleArray.getValues(), this.glyphScaleArray
                .getNullMask());
            }

        // If an exception passed back then that mapping didn't work so assume there is no data
        catch (RuntimeException excep)
            {
            // pass...
            }

        if (mapValuesResult != null && mapValuesResult.getArray() != null)
            {
            // A mapped result that is neither PointFloat3 nor numeric leaves pointArray null while
            // the null mask is set, and glyphScaleSource stays as it was.
            Array outputArray = mapValuesResult.getArray();
            NullMask nullMask = mapValuesResult.getNullMask();
            pointScaleInfo.pointNullMask = nullMask;

            // If the result is already in PointFloat3 form then we are all set..
            if (outputArray.getDataType() == PointFloat3.class)
                pointScaleInfo.pointArray = new ArrayPointFloat3(outputArray);

            else if (Common.isDataTypeNumeric(outputArray.getDataType()))
                {
                // Make a double array so we can access the data values
                ArrayDouble floatArray = new ArrayDouble(outputArray);
                // Keeps the mapped array's dimensions, unlike the unmapped branch above.
                pointScaleInfo.pointArray = new ArrayPointFloat3(outputArray.getDimensions());

                // Get the number of values
                int numValues = outputArray.getNumValues();

                // Populate the new array...
                if (nullMask == null)
                    for (int index = 0; index < numValues; ++index)
                        {
                        float value = (float)floatArray.getValue(index);
                        pointScaleInfo.pointArray.setValue(index, new PointFloat3(value, value,
                            value));
                        }

                // Skip null entries...
                else
                    for (int index = 0; index < numValues; ++index)
                        {
                        if (!nullMask.getNull(index))
                            {
                            float value = (float)floatArray.getValue(index);
                            pointScaleInfo.pointArray.setValue(index, new PointFloat3(value,
                                value, value));
                            }
                        }
                }
            }

        // If no result came out, just return no scale data
        else
            {
            this.glyphScaleSource = RenderDataSourceEnum.NONE;
            return pointScaleInfo;
            }
        }

    return pointScaleInfo;
    }

    /**
     * Expect a map that produces an array that can be turned into an ArrayDouble.
     * 
     * @param datamap datamap for the scale, or null
     */
    public DoubleInfo expandPointScaleArray(IDataMap datamap)
    {
    DoubleInfo pointScaleInfo = new DoubleInfo();
    pointScaleInfo.doubleNullMask = null;
    pointScaleInfo.doubleArray = null;

    // See if any scale array info is available...
    if (this.glyphScaleSource == RenderDataSourceEnum.NONE)
        return pointScaleInfo;

    // If no datamap just return without mapping
    if (datamap == null)
        {
        // Make a double array containing the values
        ArrayDouble valueArray = new ArrayDouble(this.glyphScaleArray.getValues());
        // The result is a flat array of getNumValues() doubles, whatever the shape of the source.
        // Null entries are not written and keep the initial value, and the null mask passed back
        // marks them.
        NullMask nullMask = this.glyphScaleArray.getNullMask();
        pointScaleInfo.doubleNullMask = nullMask;

        // Get the number of values
        int numValues = this.glyphScaleArray.getNumValues();

        // Make the result array...
        pointScaleInfo.doubleArray = new ArrayDouble(new Dimensions(numValues));

        // Populate the new array...
        if (nullMask == null)
            for (int index = 0; index < numValues; ++index)
                {
                double value = valueArray.getValue(index);
                pointScaleInfo.doubleArray.setValue(index, value);
                }

        // Skip null entries...
        else
            for (int index = 0; index < numValues; ++index)
                {
                if (!nullMask.getNull(index))
                    {
                    double value = valueArray.getValue(index);
                    pointScaleInfo.doubleArray.setValue(index, value);
                    }
                }
        }

    // A datamap so go through a mapping to convert values to scales...
    else
        {
        ArrayResult mapValuesResult = null;
        try
            {

            // Map the values and nullmask using the datamap
            mapValuesResult =
            datamap.mapValues(this.glyphScaleArray.getValues(), this.glyphScaleArray
                .getNullMask());
            }

        // If an exception passed back then that mapping didn't work so assume there is no data
        catch (RuntimeException excep)
            {
            // pass...
            }

        if (mapValuesResult != null && mapValuesResult.getArray() != null)
            {
            Array outputArray = mapValuesResult.getArray();
            NullMask nullMask = mapValuesResult.getNullMask();
            pointScaleInfo.doubleNullMask = nullMask;

            // A non-numeric mapped result leaves doubleArray null while the null mask is set and
            // glyphScaleSource stays as it was. Callers must test the array, not the source.
            if (Common.isDataTypeNumeric(outputArray.getDataType()))
                {
                // Make a Double array of the mapped values
                ArrayDouble mappedArray = new ArrayDouble(outputArray);
                pointScaleInfo.doubleArray = new ArrayDouble(outputArray.getDimensions());

                // Get the number of values
                int numValues = outputArray.getNumValues();

                // Populate the new array...
                if (nullMask == null)
                    for (int index = 0; index < numValues; ++index)
                        {
                        // Mapped values pass through float before being stored as doubles, so they
                        // keep only float precision; 0.1 is stored as 0.10000000149011612. The
                        // unmapped branch above keeps full double precision.
                        float value = (float)mappedArray.getValue(index);
                        pointScaleInfo.doubleArray.setValue(index, value);
                        }

                // Skip null entries...
                else
                    for (int index = 0; index < numValues; ++index)
                        {
                        if (!nullMask.getNull(index))
                            {
                            float value = (float)mappedArray.getValue(index);
                            pointScaleInfo.doubleArray.setValue(index, value);
                            }
                        }
                }
            }

        // If no result came out, just return no scale data
        else
            {
            this.glyphScaleSource = RenderDataSourceEnum.NONE;
            return pointScaleInfo;
            }
        }

    return pointScaleInfo;
    }

    /**
     * Converts the line width data to a float array, mapping it through the datamap if one is given.
     * 
     * @param datamap datamap for the line widths, or null
     */
    public FloatInfo expandLineWidthArray(IDataMap datamap)
    {
    FloatInfo floatLineWidthInfo = new FloatInfo();
    floatLineWidthInfo.floatArray = null;
    floatLineWidthInfo.floatNullMask = null;

    // See if any line width array info is available...
    if (this.lineWidthSource == RenderDataSourceEnum.NONE)
        return floatLineWidthInfo;

    // If no datamap just return without mapping
    if (datamap == null)
        {
        // Convert the values in to an float array
        floatLineWidthInfo.floatArray = new ArrayFloat(this.lineWidthArray.getValues());
        floatLineWidthInfo.floatNullMask = this.lineWidthArray.getNullMask();
        }

    // A datamap so go through a mapping to convert values to widths...
    else
        {
        ArrayResult mapValuesResult = null;
        try
            {

            // Map the values and nullmask using the datamap
            mapValuesResult =
            datamap.mapValues(this.lineWidthArray.getValues(), this.lineWidthArray
                .getNullMask());
            }

        // If an exception passed back then that mapping didn't work so assume there is no data
        catch (RuntimeException excep)
            {
            // pass...
            }

        if (mapValuesResult != null && mapValuesResult.getArray() != null)
            {
            Array outputArray = mapValuesResult.getArray();
            NullMask nullMask = mapValuesResult.getNullMask();

            // If the data was mappable back to a float then we are cool...
            DataCheckEnum check = datamap.checkOutputDataType(float.class);
            // Any answer but NO for float is taken to mean the mapped array is an ArrayFloat, and
            // it is cast directly. The question is asked after mapping and outside the try.
            if (check != DataCheckEnum.NO)
                floatLineWidthInfo.floatArray = (ArrayFloat)mapValuesResult.getArray();

            // Otherwise, turn the mapped values into a float...
            else
                {
                // Make a double array of the mapped values
                ArrayDouble arrayValues = new ArrayDouble(outputArray);
                // Keeps the mapped array's dimensions; each value is narrowed from double to
                // float.
                floatLineWidthInfo.floatArray = new ArrayFloat(outputArray.getDimensions());

                // Get the number of values
                int numValues = outputArray.getNumValues();

                // Populate the new array...
                if (nullMask == null)
                    for (int index = 0; index < numValues; ++index)
                        {
                        double width = arrayValues.getValue(index);
                        floatLineWidthInfo.floatArray.setValue(index, (float)width);
                        }

                // Skip null entries...
                else
                    for (int index = 0; index < numValues; ++index)
                        {
                        if (!nullMask.getNull(index))
                            {
                            double width = arrayValues.getValue(index);
                            floatLineWidthInfo.floatArray.setValue(index, (float)width);
                            }
                        }
                }

            // Set the new array's null mask
            floatLineWidthInfo.floatNullMask = nullMask;
            }

        // If no result came out, just return no line width data
        else
            {
            this.lineWidthSource = RenderDataSourceEnum.NONE;
            return floatLineWidthInfo;
            }
        }

    return floatLineWidthInfo;
    }

    /**
     * Converts the line pattern data to a byte array, mapping it through the datamap if one is given. Values outside
     * 0..255 drop the line pattern data.
     * 
     * @param datamap datamap for the line patterns, or null
     */
    public ByteInfo expandLinePatternArray(IDataMap datamap)
    {
    ByteInfo byteLinePatternInfo = new ByteInfo();
    byteLinePatternInfo.byteArray = null;
    byteLinePatternInfo.byteNullMask = null;

    // See if any line pattern array info is available...
    if (this.linePatternSource == RenderDataSourceEnum.NONE)
        return byteLinePatternInfo;

    // If no datamap just return without mapping
    if (datamap == null)
        {
        // Convert the values to a byte array...
        byteLinePatternInfo.byteArray = new ArrayByte(this.linePatternArray.getValues());
        // Without a datamap the values are converted as found, with no 0..255 check. The range
        // rule applies only to mapped values converted below.
        byteLinePatternInfo.byteNullMask = this.linePatternArray.getNullMask();
        }

    // A datamap so go through a mapping to convert values to patterns...
    else
        {
        ArrayResult mapValuesResult = null;
        try
            {

            // Map the values and nullmask using the datamap
            mapValuesResult =
            datamap.mapValues(this.linePatternArray.getValues(), this.linePatternArray
                .getNullMask());
            }

        // If an exception passed back then that mapping didn't work so assume there is no data
        catch (RuntimeException excep)
            {
            // pass...
            }

        if (mapValuesResult != null && mapValuesResult.getArray() != null)
            {
            Array outputArray = mapValuesResult.getArray();
            NullMask nullMask = mapValuesResult.getNullMask();

            // If the data was mappable back to a byte then we are cool...
            DataCheckEnum check = datamap.checkOutputDataType(byte.class);
            // Any answer but NO is taken to mean the mapped array is already an ArrayByte, and it
            // is cast without conversion or range check. The question is asked after mapping and
            // outside the try.
            if (check != DataCheckEnum.NO)
                byteLinePatternInfo.byteArray = (ArrayByte)mapValuesResult.getArray();

            // Otherwise, turn the mapped values into a byte...
            else
                {
                // Make an int array of the mapped values
                ArrayInt arrayValues = new ArrayInt(outputArray);
                byteLinePatternInfo.byteArray = new ArrayByte(outputArray.getDimensions());

                // Get the number of values
                int numValues = outputArray.getNumValues();

                // Populate the new array...
                if (nullMask == null)
                    for (int index = 0; index < numValues; ++index)
                        {
                        int pattern = arrayValues.getValue(index);
                        // Any value outside 0..255 in a non-null entry drops the whole line
                        // pattern and its source, not just that entry. Accepted values above 127
                        // wrap in the byte cast. For example, 200 is stored as -56 and reads back
                        // as 200 only with & 0xFF.
                        if (pattern < 0 || pattern > 255)
                            {
                            // Out of byte range -- drop the line pattern data
                            byteLinePatternInfo.byteArray = null;
                            this.linePatternSource = RenderDataSourceEnum.NONE;
                            return byteLinePatternInfo;
                            }

                        byteLinePatternInfo.byteArray.setValue(index, (byte)pattern);
                        }

                // Skip null entries...
                else
                    for (int index = 0; index < numValues; ++index)
                        {
                        // Null entries are neither range checked nor written, so they keep the new
                        // array's initial value.
                        if (!nullMask.getNull(index))
                            {
                            int pattern = arrayValues.getValue(index);
                            if (pattern < 0 || pattern > 255)
                                {
                                // Out of byte range -- drop the line pattern data
                                byteLinePatternInfo.byteArray = null;
                                this.linePatternSource = RenderDataSourceEnum.NONE;
                                return byteLinePatternInfo;
                                }

                            byteLinePatternInfo.byteArray.setValue(index, (byte)pattern);
                            }
                        }
                }

            // Set the new array's null mask
            byteLinePatternInfo.byteNullMask = nullMask;
            }

        // If no result came out, just return no line pattern data
        else
            {
            this.linePatternSource = RenderDataSourceEnum.NONE;
            return byteLinePatternInfo;
            }
        }

    return byteLinePatternInfo;
    }

    /**
     * Transfers colors to the surface color if no surface color source is present
     * 
     * @param datamap datamap source; nothing is transferred when null
     */
    public void transferColorsToSurface(IDataMapSource datamap)
    {
    // Only fills an empty surface slot, and the datamap is tested only for null. The surface slot
    // then shares the same adapter object as colorArray. The orig source is copied too, so
    // getOrigSurfaceColorSource reports where the main color came from.
    if (this.getSurfaceColorSource() == RenderDataSourceEnum.NONE
        && this.getColorSource() != RenderDataSourceEnum.NONE && datamap != null)
        {
        this.surfaceColorArray = this.colorArray;
        this.surfaceColorSource = this.colorSource;
        this.origSurfaceColorSource = this.origColorSource;
        }
    }

    /**
     * Transfers colors to the point color if no point color source is present
     * 
     * @param datamap datamap source; nothing is transferred when null
     */
    public void transferColorsToPoint(IDataMapSource datamap)
    {
    // Same rule as the surface transfer: only an empty point slot is filled, and it shares the
    // main color's adapter and orig source.
    if (this.getPointColorSource() == RenderDataSourceEnum.NONE
        && this.getColorSource() != RenderDataSourceEnum.NONE && datamap != null)
        {
        this.pointColorArray = this.colorArray;
        this.pointColorSource = this.colorSource;
        this.origPointColorSource = this.origColorSource;
        }
    }

    /**
     * Transfers colors to the line color if no line color source is present
     * 
     * @param datamap datamap source; nothing is transferred when null
     */
    public void transferColorsToLine(IDataMapSource datamap)
    {
    // Same rule as the surface transfer: only an empty line slot is filled, and it shares the main
    // color's adapter and orig source.
    if (this.getLineColorSource() == RenderDataSourceEnum.NONE
        && this.getColorSource() != RenderDataSourceEnum.NONE && datamap != null)
        {
        this.lineColorArray = this.colorArray;
        this.lineColorSource = this.colorSource;
        this.origLineColorSource = this.origColorSource;
        }
    }

    /**
     * Takes the tagged cell data arrays of the cell set for the data types still requested by the flags.
     * 
     * @param conn cell set whose cell data is used
     * @param flags data types still requested; cleared as they are found
     * 
     * @return the remaining flags
     */
    private RenderDataFlags applyCellData(CellSetAdapter conn, RenderDataFlags flags)
    {
    // For each array...
    for (int i = 0, numDataArrays = conn.getNumCellData(); i < numDataArrays; i++)
        {
        // A new adapter is needed for every array because the fields below keep a reference to it.
        // Refilling one shared adapter would make every stored array show the last cell data read.
        DataArrayAdapter array = new DataArrayAdapter();
        conn.getCellData(i, array);
        // Each type's flag is cleared when that type is taken. When several arrays share a tag,
        // the first in index order is used, and later ones fall through without effect.
        DataTagEnum arrayTag = array.getTag();

        // Check for known tags and enable any that are set...
        if (arrayTag == DataTagEnum.LINE_COLOR)
            {
            // Set the line color type and try to get the color from this source if
            // you haven't already done so and if we are not processing all three types of color...
            if (flags.testLineColor())
                {
                flags.clearLineColor();

                // Process specific colors
                if (flags.processAllColors())
                    {
                    this.origLineColorSource = this.lineColorSource = RenderDataSourceEnum.CELL;
                    this.lineColorArray = array;
                    }

                // Use line colors as main color
                else
                    {
                    // With processAllColors off, a line color array becomes the main color and the
                    // COLOR flag is cleared, so a later COLOR-tagged array is ignored. Surface and
                    // point colors are tested by their own flags, though. A later SURFACE_COLOR or
                    // POINT_COLOR array, in this pass or a later one, still replaces colorArray
                    // and origColorSource.
                    flags.clearColor();
                    this.origColorSource = this.colorSource = RenderDataSourceEnum.CELL;
                    this.colorArray = array;
                    }
                }
            }

        else if (arrayTag == DataTagEnum.SURFACE_COLOR)
            {
            // Set the surface color type and try to get the color from this source if
            // you haven't already done so and if we are not processing all three types of color...
            if (flags.testSurfaceColor())
                {
                flags.clearSurfaceColor();

                // Process specific colors
                if (flags.processAllColors())
                    {
                    this.origSurfaceColorSource = this.surfaceColorSource =
                    RenderDataSourceEnum.CELL;
                    this.surfaceColorArray = array;
                    }

                // Use surface colors as main color
                else
                    {
                    flags.clearColor();
                    this.origColorSource = this.colorSource = RenderDataSourceEnum.CELL;
                    this.colorArray = array;
                    }
                }
            }

        else if (arrayTag == DataTagEnum.POINT_COLOR)
            {
            // Set the point color type and try to get the color from this source if
            // you haven't already done so and if we are not processing all three types of color...
            if (flags.testPointColor())
                {
                flags.clearPointColor();

                // Process specific colors
                if (flags.processAllColors())
                    {
                    this.origPointColorSource = this.pointColorSource = RenderDataSourceEnum.CELL;
                    this.pointColorArray = array;
                    }

                // Use point colors as main color
                else
                    {
                    flags.clearColor();
                    this.origColorSource = this.colorSource = RenderDataSourceEnum.CELL;
                    this.colorArray = array;
                    }
                }
            }

        else if (arrayTag == DataTagEnum.COLOR)
            {
            // A COLOR array fills the main color only while the COLOR flag is still set. The flag
            // is already clear if an earlier COLOR array, or a specific color taken with
            // processAllColors off, claimed the slot.
            if (flags.testColor())
                {
                flags.clearColor();
                this.origColorSource = this.colorSource = RenderDataSourceEnum.CELL;
                this.colorArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.NORMAL)
            {
            if (flags.testNormal())
                {
                flags.clearNormal();
                this.normalSource = RenderDataSourceEnum.CELL;
                this.normalArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.SIMPLE_TEXT || arrayTag == DataTagEnum.FORMATTED_TEXT)
            {
            // Simple and formatted text share one slot and one flag, so whichever comes first is
            // used and the other is ignored.
            if (flags.testText())
                {
                flags.clearText();
                this.textSource = RenderDataSourceEnum.CELL;
                this.textArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH_SCALE)
            {
            if (flags.testGlyphScale())
                {
                flags.clearGlyphScale();
                this.glyphScaleSource = RenderDataSourceEnum.CELL;
                this.glyphScaleArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH_ORIENTATION)
            {
            if (flags.testGlyphOrientation())
                {
                flags.clearGlyphOrientation();
                this.glyphOrientationSource = RenderDataSourceEnum.CELL;
                this.glyphOrientationArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH_SECONDARY_ORIENTATION)
            {
            if (flags.testGlyphSecondaryOrientation())
                {
                flags.clearGlyphSecondaryOrientation();
                this.glyphSecondaryOrientationSource = RenderDataSourceEnum.CELL;
                this.glyphSecondaryOrientationArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH)
            {
            if (flags.testGlyph())
                {
                flags.clearGlyph();
                this.glyphSource = RenderDataSourceEnum.CELL;
                this.glyphArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXTURE_INDEX)
            {
            if (flags.testTextureIndex())
                {
                flags.clearTextureIndex();
                this.textureIndexSource = RenderDataSourceEnum.CELL;
                this.textureIndexArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_UP_VECTOR)
            {
            if (flags.testTextUpVector())
                {
                flags.clearTextUpVector();
                this.textUpVectorSource = RenderDataSourceEnum.CELL;
                this.textUpVectorArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_BASELINE_VECTOR)
            {
            if (flags.testTextBaselineVector())
                {
                flags.clearTextBaselineVector();
                this.textBaselineSource = RenderDataSourceEnum.CELL;
                this.textBaselineArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_ROTATION)
            {
            if (flags.testTextRotation())
                {
                flags.clearTextRotation();
                this.textRotationSource = RenderDataSourceEnum.CELL;
                this.textRotationArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_ALIGNMENT_VECTOR)
            {
            if (flags.testTextAlignmentVector())
                {
                flags.clearTextAlignmentVector();
                this.textAlignmentVectorSource = RenderDataSourceEnum.CELL;
                this.textAlignmentVectorArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.IMAGE_MAP_AREA)
            {
            if (flags.testImageMapArea())
                {
                flags.clearImageMapArea();
                this.imageMapAreaSource = RenderDataSourceEnum.CELL;
                this.imageMapAreaArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.SVG_FORMAT)
            {
            if (flags.testSVGFormat())
                {
                flags.clearSVGFormat();
                this.svgFormatSource = RenderDataSourceEnum.CELL;
                this.svgFormatArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.LINE_WIDTH)
            {
            if (flags.testLineWidth())
                {
                flags.clearLineWidth();
                this.lineWidthSource = RenderDataSourceEnum.CELL;
                this.lineWidthArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.LINE_PATTERN)
            {
            if (flags.testLinePattern())
                {
                flags.clearLinePattern();
                this.linePatternSource = RenderDataSourceEnum.CELL;
                this.linePatternArray = array;
                }
            }
        }

    return flags;
    }

    /**
     * Takes the tagged cell set data arrays of the mesh for the data types still requested by the flags.
     * 
     * @param mesh mesh whose cell set data is used
     * @param flags data types still requested; cleared as they are found
     * 
     * @return the remaining flags
     */
    private RenderDataFlags applyCellSetData(IMesh mesh, RenderDataFlags flags)
    {
    // For each array...
    for (int i = 0, numDataArrays = mesh.getCellSetDataCollection().getNumDataArrays(); i < numDataArrays; i++)
        {
        // A fresh adapter per array, so stored references do not alias one another.
        DataArrayAdapter array =
        new DataArrayAdapter(mesh.getCellSetDataCollection().getDataArray(i));
        DataTagEnum arrayTag = array.getTag();

        // Check for known tags and enable any that are set...
        if (arrayTag == DataTagEnum.LINE_COLOR)
            {
            // Set the line color type and try to get the color from this source if
            // you haven't already done so and if we are not processing all three types of color...
            if (flags.testLineColor())
                {
                flags.clearLineColor();

                // Process specific colors
                if (flags.processAllColors())
                    {
                    // Same color rules as applyCellData, with CELL_SET recorded as the source
                    // instead of CELL.
                    this.origLineColorSource = this.lineColorSource = RenderDataSourceEnum.CELL_SET;
                    this.lineColorArray = array;
                    }

                // Use line colors as main color
                else
                    {
                    flags.clearColor();
                    this.origColorSource = this.colorSource = RenderDataSourceEnum.CELL_SET;
                    this.colorArray = array;
                    }
                }
            }

        else if (arrayTag == DataTagEnum.SURFACE_COLOR)
            {
            // Set the surface color type and try to get the color from this source if
            // you haven't already done so and if we are not processing all three types of color...
            if (flags.testSurfaceColor())
                {
                flags.clearSurfaceColor();

                // Process specific colors
                if (flags.processAllColors())
                    {
                    this.origSurfaceColorSource = this.surfaceColorSource =
                    RenderDataSourceEnum.CELL_SET;
                    this.surfaceColorArray = array;
                    }

                // Use surface colors as main color
                else
                    {
                    flags.clearColor();
                    this.origColorSource = this.colorSource = RenderDataSourceEnum.CELL_SET;
                    this.colorArray = array;
                    }
                }
            }

        else if (arrayTag == DataTagEnum.POINT_COLOR)
            {
            // Set the point color type and try to get the color from this source if
            // you haven't already done so and if we are not processing all three types of color...
            if (flags.testPointColor())
                {
                flags.clearPointColor();

                // Process specific colors
                if (flags.processAllColors())
                    {
                    this.origPointColorSource = this.pointColorSource = RenderDataSourceEnum.CELL_SET;
                    this.pointColorArray = array;
                    }

                // Use point colors as main color
                else
                    {
                    flags.clearColor();
                    this.origColorSource = this.colorSource = RenderDataSourceEnum.CELL_SET;
                    this.colorArray = array;
                    }
                }
            }

        else if (arrayTag == DataTagEnum.COLOR)
            {
            if (flags.testColor())
                {
                flags.clearColor();
                this.origColorSource = this.colorSource = RenderDataSourceEnum.CELL_SET;
                this.colorArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.NORMAL)
            {
            if (flags.testNormal())
                {
                flags.clearNormal();
                this.normalSource = RenderDataSourceEnum.CELL_SET;
                this.normalArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.SIMPLE_TEXT || arrayTag == DataTagEnum.FORMATTED_TEXT)
            {
            if (flags.testText())
                {
                flags.clearText();
                this.textSource = RenderDataSourceEnum.CELL_SET;
                this.textArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH_SCALE)
            {
            if (flags.testGlyphScale())
                {
                flags.clearGlyphScale();
                this.glyphScaleSource = RenderDataSourceEnum.CELL_SET;
                this.glyphScaleArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH_ORIENTATION)
            {
            if (flags.testGlyphOrientation())
                {
                flags.clearGlyphOrientation();
                this.glyphOrientationSource = RenderDataSourceEnum.CELL_SET;
                this.glyphOrientationArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH_SECONDARY_ORIENTATION)
            {
            if (flags.testGlyphSecondaryOrientation())
                {
                flags.clearGlyphSecondaryOrientation();
                this.glyphSecondaryOrientationSource = RenderDataSourceEnum.CELL_SET;
                this.glyphSecondaryOrientationArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH)
            {
            if (flags.testGlyph())
                {
                flags.clearGlyph();
                this.glyphSource = RenderDataSourceEnum.CELL_SET;
                this.glyphArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXTURE_INDEX)
            {
            if (flags.testTextureIndex())
                {
                flags.clearTextureIndex();
                this.textureIndexSource = RenderDataSourceEnum.CELL_SET;
                this.textureIndexArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_UP_VECTOR)
            {
            if (flags.testTextUpVector())
                {
                flags.clearTextUpVector();
                this.textUpVectorSource = RenderDataSourceEnum.CELL_SET;
                this.textUpVectorArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_BASELINE_VECTOR)
            {
            if (flags.testTextBaselineVector())
                {
                flags.clearTextBaselineVector();
                this.textBaselineSource = RenderDataSourceEnum.CELL_SET;
                this.textBaselineArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_ROTATION)
            {
            if (flags.testTextRotation())
                {
                flags.clearTextRotation();
                this.textRotationSource = RenderDataSourceEnum.CELL_SET;
                this.textRotationArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_ALIGNMENT_VECTOR)
            {
            if (flags.testTextAlignmentVector())
                {
                flags.clearTextAlignmentVector();
                this.textAlignmentVectorSource = RenderDataSourceEnum.CELL_SET;
                this.textAlignmentVectorArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.IMAGE_MAP_AREA)
            {
            if (flags.testImageMapArea())
                {
                flags.clearImageMapArea();
                this.imageMapAreaSource = RenderDataSourceEnum.CELL_SET;
                this.imageMapAreaArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.SVG_FORMAT)
            {
            if (flags.testSVGFormat())
                {
                flags.clearSVGFormat();
                this.svgFormatSource = RenderDataSourceEnum.CELL_SET;
                this.svgFormatArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.LINE_WIDTH)
            {
            if (flags.testLineWidth())
                {
                flags.clearLineWidth();
                this.lineWidthSource = RenderDataSourceEnum.CELL_SET;
                this.lineWidthArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.LINE_PATTERN)
            {
            if (flags.testLinePattern())
                {
                flags.clearLinePattern();
                this.linePatternSource = RenderDataSourceEnum.CELL_SET;
                this.linePatternArray = array;
                }
            }
        }

    return flags;
    }

    /**
     * Takes the tagged node data arrays of the field for the data types still requested by the flags. Gradient color
     * arrays are taken even when their color type is already set, unless the cell type is a line, line strip or
     * point.
     * 
     * @param field field whose node data is used
     * @param flags data types still requested; cleared as they are found
     * @param cellType value for special processing
     * 
     * @return the remaining flags
     */
    private RenderDataFlags applyNodeData(IField field, RenderDataFlags flags,
        CellTypeEnum cellType)
    {
    // If no node data, just return without any changes...
    if (field.getNodeDataCollection() == null)
        return flags;

    // For each array...
    for (int i = 0, numDataArrays = field.getNodeDataCollection().getNumDataArrays(); i < numDataArrays; i++)
        {
        // Each node array gets a fresh adapter, since the fields keep references to it, for the
        // same reason as in applyCellData.
        DataArrayAdapter array = new DataArrayAdapter(field.getNodeDataCollection().getDataArray(i));
        DataTagEnum arrayTag = array.getTag();
        boolean forceBecauseGradient = false;
        // A node gradient color array is taken for any of the four color tags even when that color
        // type was already filled by cell data, and it then replaces the earlier choice. Because
        // the flag test is bypassed, a later gradient array with the same tag also replaces an
        // earlier one in this pass. The exceptions are cell types LINE, LINE_STRIP and POINT. With
        // the single-field constructor the cell type is null, which is none of those three, so
        // gradient arrays are always forced there.
        if (array.getInterface() instanceof IDataArrayGradientColor && cellType != CellTypeEnum.LINE
            && cellType != CellTypeEnum.LINE_STRIP && cellType != CellTypeEnum.POINT)
            forceBecauseGradient = true;

        // Check for known tags and enable any that are set...
        if (arrayTag == DataTagEnum.LINE_COLOR)
            {
            // Set the line color type and try to get the color from this source if we are not
            // processing all three types of color...
            if (flags.testLineColor() || forceBecauseGradient)
                {
                flags.clearLineColor();

                // Process specific colors
                if (flags.processAllColors())
                    {
                    this.origLineColorSource = this.lineColorSource = RenderDataSourceEnum.NODE;
                    this.lineColorArray = array;
                    }

                // Use line colors as main color
                else
                    {
                    // When a gradient forces this branch with processAllColors off, it replaces a
                    // main color already taken from cell data. origColorSource moves to NODE along
                    // with it.
                    flags.clearColor();
                    this.origColorSource = this.colorSource = RenderDataSourceEnum.NODE;
                    this.colorArray = array;
                    }
                }
            }

        else if (arrayTag == DataTagEnum.SURFACE_COLOR)
            {
            // Set the surface color type and try to get the color from this source if we are not
            // processing all three types of color...
            if (flags.testSurfaceColor() || forceBecauseGradient)
                {
                flags.clearSurfaceColor();

                // Process specific colors
                if (flags.processAllColors())
                    {
                    this.origSurfaceColorSource = this.surfaceColorSource = RenderDataSourceEnum.NODE;
                    this.surfaceColorArray = array;
                    }

                // Use surface colors as main color
                else
                    {
                    flags.clearColor();
                    this.origColorSource = this.colorSource = RenderDataSourceEnum.NODE;
                    this.colorArray = array;
                    }
                }
            }

        else if (arrayTag == DataTagEnum.POINT_COLOR)
            {
            // Set the point color type and try to get the color from this source if we are not
            // processing all three types of color...
            if (flags.testPointColor() || forceBecauseGradient)
                {
                flags.clearPointColor();

                // Process specific colors
                if (flags.processAllColors())
                    {
                    this.origPointColorSource = this.pointColorSource = RenderDataSourceEnum.NODE;
                    this.pointColorArray = array;
                    }

                // Use point colors as main color
                else
                    {
                    flags.clearColor();
                    this.origColorSource = this.colorSource = RenderDataSourceEnum.NODE;
                    this.colorArray = array;
                    }
                }
            }

        else if (arrayTag == DataTagEnum.COLOR)
            {
            // A gradient color array is taken even if the color is already set
            if (flags.testColor() || forceBecauseGradient)
                {
                flags.clearColor();
                this.origColorSource = this.colorSource = RenderDataSourceEnum.NODE;
                this.colorArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.NORMAL)
            {
            if (flags.testNormal())
                {
                flags.clearNormal();
                this.normalSource = RenderDataSourceEnum.NODE;
                this.normalArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.SIMPLE_TEXT || arrayTag == DataTagEnum.FORMATTED_TEXT)
            {
            if (flags.testText())
                {
                flags.clearText();
                this.textSource = RenderDataSourceEnum.NODE;
                this.textArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH_SCALE)
            {
            if (flags.testGlyphScale())
                {
                flags.clearGlyphScale();
                this.glyphScaleSource = RenderDataSourceEnum.NODE;
                this.glyphScaleArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH_ORIENTATION)
            {
            if (flags.testGlyphOrientation())
                {
                flags.clearGlyphOrientation();
                this.glyphOrientationSource = RenderDataSourceEnum.NODE;
                this.glyphOrientationArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH_SECONDARY_ORIENTATION)
            {
            if (flags.testGlyphSecondaryOrientation())
                {
                flags.clearGlyphSecondaryOrientation();
                this.glyphSecondaryOrientationSource = RenderDataSourceEnum.NODE;
                this.glyphSecondaryOrientationArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.GLYPH)
            {
            if (flags.testGlyph())
                {
                flags.clearGlyph();
                this.glyphSource = RenderDataSourceEnum.NODE;
                this.glyphArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXTURE_INDEX)
            {
            if (flags.testTextureIndex())
                {
                flags.clearTextureIndex();
                this.textureIndexSource = RenderDataSourceEnum.NODE;
                this.textureIndexArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_UP_VECTOR)
            {
            if (flags.testTextUpVector())
                {
                flags.clearTextUpVector();
                this.textUpVectorSource = RenderDataSourceEnum.NODE;
                this.textUpVectorArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_BASELINE_VECTOR)
            {
            if (flags.testTextBaselineVector())
                {
                flags.clearTextBaselineVector();
                this.textBaselineSource = RenderDataSourceEnum.NODE;
                this.textBaselineArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_ROTATION)
            {
            if (flags.testTextRotation())
                {
                flags.clearTextRotation();
                this.textRotationSource = RenderDataSourceEnum.NODE;
                this.textRotationArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.TEXT_ALIGNMENT_VECTOR)
            {
            if (flags.testTextAlignmentVector())
                {
                flags.clearTextAlignmentVector();
                this.textAlignmentVectorSource = RenderDataSourceEnum.NODE;
                this.textAlignmentVectorArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.LINE_WIDTH)
            {
            if (flags.testLineWidth())
                {
                flags.clearLineWidth();
                this.lineWidthSource = RenderDataSourceEnum.NODE;
                this.lineWidthArray = array;
                }
            }

        else if (arrayTag == DataTagEnum.LINE_PATTERN)
            {
            if (flags.testLinePattern())
                {
                flags.clearLinePattern();
                this.linePatternSource = RenderDataSourceEnum.NODE;
                this.linePatternArray = array;
                }
            }
        }

    return flags;
    }

    /**
     * Validate that the source type is one that can be converted to a color by the provided datamap. Or, if no datamap
     * is provided just check to see if it is Color's that we can handle. Return NONE if not color compatible.
     * 
     * @param datamap datamap for the colors, or null
     * @param colorSource current color source
     * @param colorDataArray color data array
     * 
     * @return the checked color source
     */
    private static RenderDataSourceEnum validateSourceType(IDataMap datamap,
        RenderDataSourceEnum colorSource, DataArrayAdapter colorDataArray)
    {

    // If no color source is present, just return no source...
    if (colorSource == RenderDataSourceEnum.NONE)
        return colorSource;

    // Get the type of the color data...
    Class colorDataClass = colorDataArray.getDataClass();

    // If no datamap is present, then only direct Color data types can be accepted...
    if (datamap == null)
        {
        // This is an exact class test, so only arrays whose data class is Color itself pass
        // without a datamap.
        if (colorDataClass != Color.class)
            {
            // Not a special value and could not be mapped -- so there is no color data
            colorSource = RenderDataSourceEnum.NONE;
            }

        // Returns either the argument unchanged or NONE; the caller must assign it back to its
        // field.
        return colorSource;
        }

    // Color is present but also check to see if there is a datamap to turn it into a color...
    try
        {
        // If no map exists for the given color source, just return no source...
        DataCheckEnum check = datamap.checkOutputDataType(Color.class);
        // Only NO rejects, and any other answer keeps the source. When a datamap is given, the
        // array's own class is not looked at.
        if (check == DataCheckEnum.NO)
            {
            // Not a special value and could not be mapped -- so there is no color data
            colorSource = RenderDataSourceEnum.NONE;
            }
        }
    catch (RuntimeException e)
        {
        // Special case for check failure...
        colorSource = RenderDataSourceEnum.NONE;
        }

    // The color source is what we determined -- NONE or what was passed in...
    return colorSource;
    }

    /**
     * Converts color data to a color array, mapping it through the datamap if one is given. Worker function
     * 
     * @param datamap datamap for the colors, or null
     * @param colorSource current color source
     * @param colorDataArray color data array
     * 
     * @return the color array, its null mask and the resulting color source
     */
    private static ColorInfo mapColorArray(IDataMap datamap, RenderDataSourceEnum colorSource,
        DataArrayAdapter colorDataArray)
    {
    ColorInfo colorInfo = new ColorInfo();
    colorInfo.colorNullMask = null;
    colorInfo.colorArray = null;
    // Starts as the given source, so the caller's store-back leaves the source unchanged unless
    // the mapping below fails.
    colorInfo.colorSource = colorSource;

    // See if any color array info is available...
    if (colorSource == RenderDataSourceEnum.NONE)
        return colorInfo;

    // If no datamap just return without mapping
    if (datamap == null)
        {
        // Without a datamap the values are wrapped as colors with no class check here. A prior
        // check with a null datamap is what drops any class other than Color.
        colorInfo.colorArray = new ArrayColor(colorDataArray.getValues());
        colorInfo.colorNullMask = colorDataArray.getNullMask();
        }

    // A datamap so go through a mapping to convert values to colors...
    else
        {
        ArrayResult mapValuesResult = null;
        try
            {

            // Map the values and nullmask using the datamap
            mapValuesResult =
            datamap.mapValues(colorDataArray.getValues(), colorDataArray.getNullMask());
            }

        // If an exception passed back then that mapping didn't work so assume there is no data
        catch (RuntimeException excep)
            {
            // pass...
            }

        // A mapping that threw or returned no array is reported as NONE in colorSource, and the
        // expand callers store it into their field.
        if (mapValuesResult == null || mapValuesResult.getArray() == null)
            {
            colorInfo.colorSource = RenderDataSourceEnum.NONE;
            return colorInfo;
            }

        // The data was mappable so use the mapped colors
        colorInfo.colorArray = new ArrayColor(mapValuesResult.getArray());
        colorInfo.colorNullMask = mapValuesResult.getNullMask();
        }

    return colorInfo;
    }
}
