package com.zalnono.openviz3.viewer.renderer;

/**
 * A utility class that contains boolean flags indicating which optional rendering data was
 * present for the current element.
 *
 */
public class RenderDataFlags
{
    private static final String copyrightNotice = "Copyright 1997-2012 Northwind Visuals";

    /**
     * One flag per kind of optional data. All start false, and each set or clear method writes
     * only its own flag, so a reused instance keeps earlier flags until they are cleared
     * explicitly.
     */
    private boolean colorFlag = false;
    private boolean normalFlag = false;
    private boolean textFlag = false;
    private boolean glyphScaleFlag = false;
    private boolean glyphOrientationFlag = false;
    private boolean glyphSecondaryOrientationFlag = false;
    private boolean glyphFlag = false;
    private boolean textureIndexFlag = false;
    /**
     * Text rotation, up vector and baseline vector flags are separate; setting one neither sets
     * nor clears the others.
     */
    private boolean textUpVectorFlag = false;
    private boolean textBaselineVectorFlag = false;
    private boolean textRotationFlag = false;
    private boolean textAlignmentVectorFlag = false;
    private boolean imageMapAreaFlag = false;
    private boolean svgFormatFlag = false;
    private boolean lineWidthFlag = false;
    private boolean linePatternFlag = false;
    private boolean lineColorFlag = false;
    private boolean surfaceColorFlag = false;
    private boolean pointColorFlag = false;

    /**
     * Kept apart from the data flags. testAny ignores it, and this class has no method to clear
     * it, so once set it stays set for this instance.
     */
    private boolean processAllColorsFlag = false;

    /**
     * Returns a boolean indicating whether any data flag was set.
     *
     * @return true if any data was set
     */
    public boolean testAny()
    {
        // Covers every data flag, including the per-kind line, surface and point colors as well as
        // the general color flag, but not processAllColorsFlag. A new data flag must be added here
        // too, or testAny will miss it.
        if (colorFlag || normalFlag || textFlag || glyphScaleFlag || glyphOrientationFlag
            || glyphSecondaryOrientationFlag || textureIndexFlag || textUpVectorFlag || textBaselineVectorFlag
            || textRotationFlag || textAlignmentVectorFlag || imageMapAreaFlag || glyphFlag || svgFormatFlag
            || lineWidthFlag || linePatternFlag || lineColorFlag || pointColorFlag || surfaceColorFlag)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Return true if a color was provided
     *
     * @return true if a color was provided
     */
    public boolean testColor()
    {
        // Reports only the general color flag; per-kind colors are tested with testLineColor,
        // testSurfaceColor and testPointColor.
        return colorFlag;
    }

    /**
     * Return true if a normal was provided
     *
     * @return true if a normal was provided
     */
    public boolean testNormal()
    {
        return normalFlag;
    }

    /**
     * Return true if a text was provided
     *
     * @return true if a TextData was provided
     */
    public boolean testText()
    {
        return textFlag;
    }

    /**
     * Return true if a glyphScale was provided
     *
     * @return true if a GlyphScale was provided
     */
    public boolean testGlyphScale()
    {
        return glyphScaleFlag;
    }

    /**
     * Return true if a glyph has been provided
     *
     * @return true if a Glyph has been provided
     */
    public boolean testGlyph()
    {
        // Independent of the glyph scale and orientation flags; each is set and tested separately.
        return glyphFlag;
    }


    /**
     * Return true if a GlyphOrientation has been provided
     *
     * @return true if a GlyphOrientation has been provided
     */
    public boolean testGlyphOrientation()
    {
        return glyphOrientationFlag;
    }


    /**
     * Return true if a GlyphSecondaryOrientation has been provided
     *
     * @return true if a GlyphSecondaryOrientation was provided
     */

    public boolean testGlyphSecondaryOrientation()
    {
        return glyphSecondaryOrientationFlag;
    }

    /**
     * Return true if TextureIndex was provided
     *
     * @return true if a TextureIndex was provided
     */
    public boolean testTextureIndex()
    {
        return textureIndexFlag;
    }

    /**
     * Return true if a TextUpVector has been provided
     *
     * @return true if a TextUpVector has been provided
     */
    public boolean testTextUpVector()
    {
        return textUpVectorFlag;
    }

    /**
     * Return true if a TextBaselineVector has been provided
     *
     * @return true if a TextBaselineVector has been provided
     */
    public boolean testTextBaselineVector()
    {
        return textBaselineVectorFlag;
    }

    /**
     * Return true if a TextRotation has been provided
     *
     * @return true if a TextRotation has been provided
     */
    public boolean testTextRotation()
    {
        return textRotationFlag;
    }

    /**
     * Return true if a TextAlignmentVector has been provided
     *
     * @return true if a TextAlignmentVector has been provided
     */
    public boolean testTextAlignmentVector()
    {
        return textAlignmentVectorFlag;
    }

    /**
     * Return true if an ImageMapArea has been provided
     *
     * @return true if an ImageMapArea has been provided
     */
    public boolean testImageMapArea()
    {
        return imageMapAreaFlag;
    }

    /**
     * Return true if an SVGFormat has been provided
     *
     * @return true if an SVGFormat has been provided
     */
    public boolean testSVGFormat()
    {
        return svgFormatFlag;
    }

    /**
     * Return true if LineWidth was set
     *
     * @return true if LineWidth has been set
     */
    public boolean testLineWidth()
    {
        return lineWidthFlag;
    }
    /**
     * Return true if LinePatterns was set
     *
     * @return true if LinePatterns has been set
     */
    public boolean testLinePattern()
    {
        return linePatternFlag;
    }
    /**
     * Return true if LineColors was set
     *
     * @return true if LineColors has been set
     */
    public boolean testLineColor()
    {
        return lineColorFlag;
    }
    /**
     * Return true if SurfaceColors was set
     *
     * @return true if SurfaceColors has been set
     */
    public boolean testSurfaceColor()
    {
        return surfaceColorFlag;
    }
    /**
     * Return true if PointColors was set
     *
     * @return true if PointColors has been set
     */
    public boolean testPointColor()
    {
        return pointColorFlag;
    }
    /**
     * Store that a color was provided
     */
    public void setColor()
    {
        colorFlag = true;
    }

    /**
     * Store that a normal was provided
     */
    public void setNormal()
    {
        normalFlag = true;
    }
    /**
     * Store that a text was provided
     */
    public void setText()
    {
        this.textFlag = true;
    }
    /**
     * Store that a glyphScale was provided
     */
    public void setGlyphScale()
    {
        glyphScaleFlag = true;
    }
    /**
     * Store that a glyph has been provided
     */
    public void setGlyph()
    {
        glyphFlag = true;
    }
    /**
     * Store that a GlyphOrientation has been provided
     */
    public void setGlyphOrientation()
    {
        glyphOrientationFlag = true;
    }

    /**
     * Store that a GlyphSecondaryOrientation has been provided
     */
    public void setGlyphSecondaryOrientation()
    {
        glyphSecondaryOrientationFlag = true;
    }
    /**
     * Store that TextureIndex was provided
     */
    public void setTextureIndex()
    {
        textureIndexFlag = true;
    }
    /**
     * Store that a TextUpVector has been provided
     */
    public void setTextUpVector()
    {
        textUpVectorFlag = true;
    }
    /**
     * Store that a TextBaselineVector has been provided
     */
    public void setTextBaselineVector()
    {
        textBaselineVectorFlag = true;
    }
    /**
     * Store that a TextRotation has been provided
     */
    public void setTextRotation()
    {
        textRotationFlag = true;
    }
    /**
     * Store that a TextAlignmentVector has been provided
     */
    public void setTextAlignmentVector()
    {
        textAlignmentVectorFlag = true;
    }
    /**
     * Store that an ImageMapArea has been provided
     */
    public void setImageMapArea()
    {
        imageMapAreaFlag = true;
    }
    /**
     * Store that an SVGFormat has been provided
     */
    public void setSVGFormat()
    {
        svgFormatFlag = true;
    }
    /**
     * Store that a linewidth has been provided
     */
    public void setLineWidth()
    {
        lineWidthFlag = true;
    }
    /**
     * Store that a linepattern has been provided
     */
    public void setLinePattern()
    {
        linePatternFlag = true;
    }
    /**
     * Store that a lineColor has been provided
     */
    public void setLineColor()
    {
        lineColorFlag = true;
    }
    /**
     * Store that a surfaceColor has been provided
     */
    public void setSurfaceColor()
    {
        surfaceColorFlag = true;
    }
    /**
     * Store that a pointColor has been provided
     */
    public void setPointColor()
    {
        pointColorFlag = true;
    }
    /**
     * Store that no color was provided
     */
    public void clearColor()
    {
        // Clears only the general color flag; the line, surface and point color flags are left as
        // they are.
        colorFlag = false;
    }

    /**
     * Store that no normal was provided
     */
    public void clearNormal()
    {
        normalFlag = false;
    }
    /**
     * Store that no text was provided
     */
    public void clearText()
    {
        this.textFlag = false;
    }
    /**
     * Store that no glyphScale was provided
     */
    public void clearGlyphScale()
    {
        glyphScaleFlag = false;
    }
    /**
     * Store that no glyph has been provided
     */
    public void clearGlyph()
    {
        glyphFlag = false;
    }
    /**
     * Store that no GlyphOrientation has been provided
     */
    public void clearGlyphOrientation()
    {
        glyphOrientationFlag = false;
    }

    /**
     * Store that no GlyphSecondaryOrientation has been provided
     */

    public void clearGlyphSecondaryOrientation()
    {
        glyphSecondaryOrientationFlag = false;
    }
    /**
     * Store that no TextureIndex was provided
     */
    public void clearTextureIndex()
    {
        textureIndexFlag = false;
    }
    /**
     * Store that no TextUpVector has been provided
     */
    public void clearTextUpVector()
    {
        textUpVectorFlag = false;
    }
    /**
     * Store that no TextBaselineVector has been provided
     */
    public void clearTextBaselineVector()
    {
        textBaselineVectorFlag = false;
    }
    /**
     * Store that no TextRotation has been provided
     */
    public void clearTextRotation()
    {
        textRotationFlag = false;
    }
    /**
     * Store that no TextAlignmentVector has been provided
     */
    public void clearTextAlignmentVector()
    {
        textAlignmentVectorFlag = false;
    }
    /**
     * Store that no ImageMapArea has been provided
     */
    public void clearImageMapArea()
    {
        imageMapAreaFlag = false;
    }
    /**
     * Store that no SVGFormat has been provided
     */
    public void clearSVGFormat()
    {
        svgFormatFlag = false;
    }
    /**
     * Store that no linewidth has been provided
     */
    public void clearLineWidth()
    {
        lineWidthFlag = false;
    }
    /**
     * Store that no linepattern has been provided
     */
    public void clearLinePattern()
    {
        linePatternFlag = false;
    }
    /**
     * Store that no lineColor has been provided
     */
    public void clearLineColor()
    {
        lineColorFlag = false;
    }
    /**
     * Store that no surfaceColor has been provided
     */
    public void clearSurfaceColor()
    {
        surfaceColorFlag = false;
    }
    /**
     * Store that no pointColor has been provided
     */
    public void clearPointColor()
    {
        pointColorFlag = false;
    }

    /**
     * Store that all colors are to be processed
     */
    public void setProcessAllColors()
    {
        // There is no matching clear method; this flag only ever goes from false to true.
        processAllColorsFlag = true;
    }

    /**
     * Return true if all colors are to be processed
     */
    public boolean processAllColors()
    {
        // Independent of testColor and the per-kind color tests; this can return true while no
        // color flag is set.
        return processAllColorsFlag;
    }
}
