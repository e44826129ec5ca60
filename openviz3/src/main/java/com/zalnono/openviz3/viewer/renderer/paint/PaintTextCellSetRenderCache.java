/*
 * Renders one text cell set through a paint renderer, in 3D or billboard mode, and also answers
 * pick passes. execute compacts every per-item array (coordinates, strings, colors, vectors,
 * rotations, image map areas, SVG formats) with the null mask, then makes one process3DText or
 * processBillboardText call, or sends one pick call per item. When the renderer draws text as
 * bitmaps, or billboard text is being picked, it keeps cached TextBitmap arrays, main and drop
 * shadow, built by renderBitmaps. That build also fills _offsets, the per-item right/up vectors
 * and baseline that the billboard pick path turns into quads. transferPixelsToDestination merges
 * each drawn bitmap into a pixel buffer shared through the _destinationPixels, _width, _height,
 * _angle and _makeCopy fields.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.BitmapTextVisitor;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.RotatedBitmapTextVisitor;
import com.zalnono.openviz3.fw.text.RotatedTextExtentsVisitor;
import com.zalnono.openviz3.fw.text.SimpleTextParser;
import com.zalnono.openviz3.fw.text.TextExtentsVector;
import com.zalnono.openviz3.fw.text.TextExtentsVisitor;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextParserBase;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.SoftwareRenderer;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;
import com.zalnono.openviz3.viewer.renderer.StringExtent;
import com.zalnono.openviz3.viewer.renderer.TextCellSetRenderCache;

import java.awt.Color;

/**
 * Paint-renderer text cell set cache. Cached bitmaps and alignment offsets persist across execute
 * calls and are only rebuilt when the invalidation checks in execute ask for it.
 */
public final class PaintTextCellSetRenderCache extends
        com.zalnono.openviz3.viewer.renderer.TextCellSetRenderCache
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Passes the renderer, cell set index and drop shadow flag to the base cache. It starts with a
     * supersample factor of 1 and no cached bitmaps, so the first execute that takes the bitmap
     * path always builds them.
     */
    public PaintTextCellSetRenderCache(IRenderer renderer, int cellSetIndex,
            boolean isDropShadow)
    {
        super(renderer, cellSetIndex, isDropShadow);

        supersampleFactor_ = 1;
        bitmapTextCache_ = null;
        dropShadowBitmapTextCache_ = null;
    }

    /**
     * Gathers this cell set's text data and sends it to the renderer in one of three ways. Normal
     * rendering makes one batched 3D or billboard call. Billboard picking builds a screen quad per
     * item from the cached alignment offsets. 3D picking makes one single-item 3D text call per
     * item. Any SVG format pushed at the start is popped at the end of whichever branch runs.
     */
    @Override
    public void execute(RenderState renderState)
    {
        // Use the renderer style object.
        PaintRenderer renderer = (PaintRenderer) this._renderer;

        // If not text support in this mode do nothing.
        if (!renderer.doTextRenderCheck(this._textMode))
            return;

        // Stays null when colors are inherited. The highlight recoloring step below checks it, so
        // inherited-color cell sets are never recolored there.
        HighlightData hData = null;

        if (!this._inheritColors)
        {
            // Works out from the selected cell set, render mode and highlight mode whether
            // highlighting applies and whether it covers the whole set or only single cells.
            hData = new HighlightData(renderState._selectedCellSet, renderState._eRenMode,
                    renderState._eHighlightMode);

            Color textColor = renderState._textColor;
            // When the whole set is highlighted, the set-level text color becomes the highlight
            // text color, or the general highlight color if no text-specific one is set.
            if (hData.bUseHighlightColor && hData.bHighlightEntireCellSet)
            {
                if (renderState._highlightTextColor != null)
                    textColor = renderState._highlightTextColor;
                else
                    textColor = renderState._highlightColor;
            }

            // Drop shadow caches draw at the configured shadow opacity, for example 0.4. Every
            // other cache draws fully opaque at 1.0.
            double dropShadowAlpha = 1.0;
            if (this._isDropShadow)
                dropShadowAlpha = renderState._dropShadowOpacity;

            // Opens the cell set on the renderer with the set-wide text attributes and field
            // transform. It only runs when colors are not inherited, matching the startCell calls
            // in the pick loops.
            renderer.startTextCellSet(this._cellSetIndex, new TextAttribute(textColor, renderState._textProperty,
                    renderState._textMode, renderState._textAntialiasingMode, false, renderState._excludeFromClipping,
                    renderState._imageMapArea, (float) dropShadowAlpha), this._fieldTransform);
        }

        // Get the number of elements from the indices.
        int nNum = this._indicesArray.getNumValues();

        // Counts the items that survive the null mask. Every compacted array below is sized from
        // this. Example: 5 items with nulls at positions 1 and 3 give 3, and positions 0, 2, 4
        // land in slots 0, 1, 2.
        int nNumNotNull = nNum;

        // See how many text items are not null.
        if ((this._nullMask) != null && this._nullMask.hasNullValues())
        {
            // Only walks the mask when it reports nulls. Otherwise every item counts and the loop
            // is skipped.
            for (int i = 0; i < nNum; i++)
            {
                if (this._nullMask.getNull(i))
                {
                    nNumNotNull--;
                }
            }
        }

        // See if we are going to perform 3D picking.
        boolean bDo3DPicking = false;

        // 3D text in any of the three pick modes is picked item by item further down, so the
        // batched coordinate and string arrays are not built for it.
        if ((this._textMode == TextModeEnum.THREE_D)
                && ((renderState._eRenMode == RenderModeEnum.PICK_NODES)
                || (renderState._eRenMode == RenderModeEnum.PICK_CELL_SETS)
                || (renderState._eRenMode == RenderModeEnum.PICK_CELLS)))
        {
            bDo3DPicking = true;
        }

        // Stays null during 3D picking. The 3D pick branch reads coordinates straight from the
        // source arrays instead.
        ArrayPointFloat3 coordinates = null;

        if (!bDo3DPicking)
        {
            // Allocate an array big enough to hold the corresponding values.
            coordinates = new ArrayPointFloat3(new Dimensions(nNumNotNull));
        }
        // Each of these stays null unless its source and mode call for it. The renderer calls
        // receive null for unused data along with the matching source enum.
        ArrayString strings = null;
        TextBitmap[] textBitmaps = null;
        TextBitmap[] dropShadowBitmaps = null;
        ArrayColor colors = null;
        ArrayPointFloat3 baselineVectors = null;
        ArrayPointFloat3 upVectors = null;
        ArrayString svgFormats = null;
        ArrayString imageMapAreas = null;

        // Push SVG format if using format from cell set data
        if (this._SVGFormatSource == RenderDataSourceEnum.CELL_SET)
        {
            // The per-set SVG format is pushed before any drawing. Each branch pops it only when
            // this same source check holds, so the push and pop stay paired.
            renderer.pushSVGFormat(this._SVGFormats.getValue(this._cellSetIndex));
        }

        if (!bDo3DPicking)
        {
            // n is the write position in the compacted array. It only advances for non-null items,
            // so after the loop it equals nNumNotNull.
            int n = 0;
            // Fetch all the coordinates (that are not null) into the Coordinates Vector.
            for (int i = 0; i < nNum; i++)
            {
                // see if the string is null.
                if ((this._nullMask == null) || !this._nullMask.getNull(i))
                {
                    // Get the index into the coordinates array.
                    int ii = this._indicesArray.getValue(i);

                    // Store the coordinate.
                    coordinates.setValue(n, this._coordinatesArray.getValue(ii));
                    n++;
                }
            }
        }

        // Get the overall transformation matrix.
        Matrix4x4 overallTransformMatrix = renderState.getOverallTransformMatrix();

        // Get the device transformation matrix.
        Matrix4x4 deviceTransformMatrix = renderer.getOverallTransformMatrix();

        // Works on a copy so that inverting it for text-scale billboards leaves the render state's
        // overall matrix unchanged for the calls that also receive it.
        Matrix4x4 billboardTransformMatrix = new Matrix4x4(overallTransformMatrix);
        if (this._textMode == TextModeEnum.BILLBOARD)
        {
            if (renderState._textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.TEXT_SCALE)
            {
                try
                {
                    // Inverted in place. A singular matrix cannot give a text scale, so the Error
                    // is rethrown with a message that names the cause.
                    billboardTransformMatrix.invert();
                }
                catch (Error ex)
                {
                    throw new Error(
                            "Cannot use TextScale with BillboardText when transformation matrix is singular.");
                }
            }
        }
        // Takes the vector-text path only when the renderer does not use text bitmaps for this
        // mode and this is not a billboard pick. A billboard pick always goes through the bitmap
        // branch, because its quads need the _offsets that renderBitmaps fills.
        if (!renderer.useTextBitmaps(renderState._textMode)
            && !(((this._textMode == TextModeEnum.BILLBOARD)) // reuse bitmap
                && (((renderState._eRenMode == RenderModeEnum.PICK_NODES)
                || (renderState._eRenMode == RenderModeEnum.PICK_CELL_SETS) || (renderState._eRenMode == RenderModeEnum.PICK_CELLS)))))
        {
            // For 3D picking the strings are fetched one item at a time in the pick loop, so
            // nothing is gathered here.
            if (!bDo3DPicking)
            {
                // We should pass the strings to the renderer, as we are using the vector text API.
                // Fetch all the strings (that are not null) into the Strings Vector.
                if ((this._stringSource == RenderDataSourceEnum.NODE))
                {
                    // Node-sourced strings are looked up through the index array, so several items
                    // can share one node string.
                    strings = new ArrayString(new Dimensions(nNumNotNull));
                    int n = 0;
                    for (int i = 0; i < nNum; i++)
                    {
                        // see if the string is null.
                        if ((this._nullMask == null) || !this._nullMask.getNull(i))
                        {
                            // Get the index into the fields.
                            int ii = this._indicesArray.getValue(i);

                            // Store the string.
                            strings.setValue(n, this._stringsArray.getValue(ii));
                            n++;
                        }
                    }
                }
                else if (this._stringSource == RenderDataSourceEnum.CELL)
                {
                    // Just copy the strings, making sure we don't include null items.
                    if (nNumNotNull == nNum)
                    {
                        // No nulls, so the cell string array is passed as is rather than copied
                        // into a new array.
                        strings = this._stringsArray;
                    }
                    else
                    {
                        strings = new ArrayString(new Dimensions(nNumNotNull));
                        int n = 0;
                        for (int i = 0; i < nNum; i++)
                        {
                            // see if the string is null.
                            if ((this._nullMask == null) || !this._nullMask.getNull(i))
                            {
                                // Store the string.
                                strings.setValue(n, this._stringsArray.getValue(i));
                                n++;
                            }
                        }
                    }
                }
                else if (this._stringSource == RenderDataSourceEnum.CELL_SET)
                {
                    // A cell-set string is one value shared by the whole set, stored as a
                    // one-element array.
                    strings = new ArrayString(new Dimensions(1));
                    strings.setValue(0, this._stringsArray.getValue(this._cellSetIndex));
                }
            }
        }
        else
        {
            // check if we need to re-generate the TextBitmap cache
            boolean updateBitmapCache = false;
            // The bitmap cache is rebuilt when nothing is cached yet or when any of the checks
            // below sees a change since the last build.
            if (this.bitmapTextCache_ == null)
            {
                updateBitmapCache = true;
            }
            // Only the software renderer supersamples. A change in its factor, say from 1 to 2,
            // changes the pixel height of every bitmap, so they are rebuilt. Any other renderer is
            // pinned to a factor of 1.
            if (renderer instanceof SoftwareRenderer)
            {
                int supersampleFactor = renderState._supersample;
                if (supersampleFactor != this.supersampleFactor_)
                {
                    updateBitmapCache = true;
                    this.supersampleFactor_ = supersampleFactor;
                }
            }
            else
            {
                this.supersampleFactor_ = 1;
            }
            // Text-scale billboards are sized from the device transform. This check only runs when
            // no rebuild is already pending, so the stored scale factor is refreshed only here.
            if (!updateBitmapCache
                    && (this._textMode == TextModeEnum.BILLBOARD)
                    && (this._textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.TEXT_SCALE))
            {
                double xscale = deviceTransformMatrix.getXScale();
                double yscale = deviceTransformMatrix.getYScale();
                double zscale = deviceTransformMatrix.getZScale();
                // Length of the three axis scales taken as a vector. Example: scales of 1, 1, 1
                // give about 1.732. Any change beyond Common.isEqual's tolerance forces a rebuild.
                double scaleFactor = Math.sqrt(xscale * xscale + yscale * yscale + zscale * zscale);
                if (!Common.isEqual(this.textScaleFactor_, scaleFactor))
                {
                    updateBitmapCache = true;
                }
                this.textScaleFactor_ = scaleFactor;
            }

            // A change in the selection changes which items are drawn in the highlight color, and
            // that color is baked into the bitmaps.
            if (!updateBitmapCache && _selectedCellsChanged(renderState))
            {
                updateBitmapCache = true;
            }

            Viewport viewport = this._renderer.getViewport();
            // Right-to-left viewports negate rotation angles and swap left/right alignment, so a
            // direction change invalidates the cached bitmaps. The direction is stored on every
            // pass through this branch, even when nothing is rebuilt.
            if (!updateBitmapCache && (this.viewportDirection_ != viewport.getViewportHorizontalDirection()))
            {
                updateBitmapCache = true;
            }
            this.viewportDirection_ = viewport.getViewportHorizontalDirection();

            if (updateBitmapCache)
            {
                // Builds the main bitmaps first, which also refills _offsets. The drop shadow pass
                // leaves _offsets alone.
                this.bitmapTextCache_ = renderBitmaps(renderer, renderState, overallTransformMatrix,
                        billboardTransformMatrix, false);
                if (renderState._dropShadowVisible)
                {
                    this.dropShadowBitmapTextCache_ = renderBitmaps(renderer, renderState,
                            overallTransformMatrix, billboardTransformMatrix, true);
                }
                else
                {
                    // Clears the shadow cache when shadows are hidden, so processBillboardText
                    // gets no stale shadow bitmaps.
                    this.dropShadowBitmapTextCache_ = null;
                }
            }

            // The arrays passed on are the cached ones. They stay the same between calls unless a
            // rebuild happened above.
            textBitmaps = this.bitmapTextCache_;
            dropShadowBitmaps = this.dropShadowBitmapTextCache_;
        }

        // See if we need colors.
        if ((renderState._eRenMode != RenderModeEnum.PICK_NODES)
                && (renderState._eRenMode != RenderModeEnum.PICK_CELL_SETS)
                && (renderState._eRenMode != RenderModeEnum.PICK_CELLS))
        {

            // See where the colors are coming from.
            if ((this._colorSource == RenderDataSourceEnum.NODE))
            {
                // Allocate an array big enough to hold the corresponding values.
                colors = new ArrayColor(new Dimensions(nNum));

                // Get the index into the colors.
                int n = 0;
                // Fetch all the colors (that are not null) into the Colors Vector.
                for (int i = 0; i < nNum; i++)
                {
                    // see if the color is null.
                    if ((this._nullMask == null) || !this._nullMask.getNull(i))
                    {
                        // Get the index into the fields.
                        int ii = this._indicesArray.getValue(i);

                        // store the color.
                        colors.setValue(n, this._colorsArray.getValue(ii));
                        // Node colors are read through the index array, like node strings, and
                        // written to compacted slots.
                        n++;
                    }
                }
            }
            else if (this._colorSource == RenderDataSourceEnum.CELL)
            {
                // Just copy the colors, making sure we don't include null items.
                if (nNumNotNull == nNum)
                {
                    // No nulls, so the cell color array itself is passed on without copying.
                    colors = this._colorsArray;
                }
                else
                {
                    // Nulls present, so only the non-null cell colors are copied, in order.
                    colors = new ArrayColor(new Dimensions(nNumNotNull));

                    // Get the index into the colors.
                    int n = 0;
                    // Fetch all the colors (that are not null) into the Colors Vector.
                    for (int i = 0; i < nNum; i++)
                    {
                        // see if the color is null.
                        if ((this._nullMask == null) || !this._nullMask.getNull(i))
                        {
                            // store the color.
                            colors.setValue(n, this._colorsArray.getValue(i));
                            n++;
                        }
                    }
                }
            }
            else if (this._colorSource == RenderDataSourceEnum.CELL_SET)
            {
                // One color for the whole set, read at this cell set's index in the per-set color
                // array.
                colors = new ArrayColor(new Dimensions(1));
                colors.setValue(0, this._colorsArray.getValue(this._cellSetIndex));
            }

            // So we know where the color for the cell set will be coming from. It can change
            // if we are doing highlighting.
            RenderDataSourceEnum colorSource = this._colorSource;

            // Highlight recoloring only happens when colors are not inherited (hData exists) and
            // highlighting is active for this render.
            if ((hData != null) && hData.bUseHighlightColor)
            {
                HighlightColor highlightColor;
                // The highlight text color wins over the general highlight color, the same rule
                // used for the set-level color above.
                if (renderState._highlightTextColor != null)
                    highlightColor = new HighlightColor(renderState._highlightTextColor);
                else
                    highlightColor = new HighlightColor(renderState._highlightColor);

                // Handle 'selecting' highlighting.
                // see if we have to apply the colors on a substructure basis.
                if (!hData.bHighlightEntireCellSet)
                {
                    // We'll need to modify the colors vector to do it.
                    ArrayColor cColors = colors;
                    // Per-cell highlighting needs one color per non-null item, so a fresh array is
                    // filled with base colors. Selected items are then overwritten with the
                    // highlight color.
                    colors = new ArrayColor(new Dimensions(nNumNotNull));

                    // Get the index into the colors.
                    int n = 0;

                    // If the cell colors, just pass them all through, the element
                    // loop below will reduce the number to the number of selected
                    // cells, otherwise set all the elements to the current color.
                    if ((this._colorSource == RenderDataSourceEnum.NODE)
                            || (this._colorSource == RenderDataSourceEnum.CELL))
                    {
                        // Assign the color elements.
                        for (int i = 0; i < nNumNotNull; i++)
                        {
                            // Node and cell colors are already compacted to non-null order above,
                            // so position i maps straight across.
                            colors.setValue(n, cColors.getValue(i));
                            n++;
                        }
                    }
                    else if (this._colorSource == RenderDataSourceEnum.CELL_SET)
                    {
                        // If there are no colors, just color all the elements the
                        // same as the
                        // cell set, the element loop below
                        // will set the appropriate one to the highlight color.
                        for (int i = 0; i < nNumNotNull; i++)
                        {
                            // A cell-set color is a single entry, so slot 0 is spread to every
                            // item.
                            colors.setValue(n, cColors.getValue(0));
                            n++;
                        }
                    }
                    else
                    {
                        // We don't want to change the color of most of the cells.
                        // Once again, all we need to do is turn them all the same
                        // color as the cell set color and the element loop below
                        // will set the appropriate one the highlight color.
                        for (int i = 0; i < nNumNotNull; i++)
                        {
                            // With no color source, every item gets the render state's text color
                            // as its base color.
                            colors.setValue(n, renderState._textColor);
                            n++;
                        }
                    }

                    // We are changing the colors per element now no matter what.
                    colorSource = RenderDataSourceEnum.CELL;

                    // Now go through all the cells and color them as necessary.
                    // We have to do it this way since the data element for a node
                    // may appear more
                    // than once in the selected list.

                    hData.startCellSet();

                    // n2 follows the compacted slot while i follows the original position.
                    // findCell is asked with the original position and the color is written to the
                    // compacted slot.
                    int n2 = 0;
                    // Fetch all the colors (that are not null) into the Colors Vector.
                    for (int i = 0; i < nNum; i++)
                    {
                        // see if the color is null.
                        if ((this._nullMask == null) || !this._nullMask.getNull(i))
                        {
                            // See if the element is selected.
                            if (hData.findCell(i))
                                colors.setValue(n2, highlightColor);
                            // Advances for every non-null item, selected or not, so slots stay
                            // lined up with the compacted coordinates.
                            n2++;
                        }
                    }

                }
                else
                {
                    // The whole set is highlighted, so a single highlight color replaces any
                    // per-item colors.
                    colorSource = RenderDataSourceEnum.CELL_SET;
                    colors = new ArrayColor(new Dimensions(1));
                    colors.setValue(0, highlightColor);
                }
            }

            // Image map areas follow the same compaction as colors, except that no node source is
            // handled.
            if (this._imageMapAreaSource == RenderDataSourceEnum.CELL)
            {
                // Just copy the imageMapAreas, making sure we don't include null items.
                if (nNumNotNull == nNum)
                {
                    // No nulls, so the cell array is passed on without copying.
                    imageMapAreas = this._imageMapAreas;
                }
                else
                {
                    imageMapAreas = new ArrayString(new Dimensions(nNumNotNull));

                    // Get the index into the image map areas.
                    int n = 0;
                    // Fetch all the image map areas (that are not null) into the Vector.
                    for (int i = 0; i < nNum; i++)
                    {
                        // see if the item is null.
                        if ((this._nullMask == null) || !this._nullMask.getNull(i))
                        {
                            // store the imageMapArea.
                            imageMapAreas.setValue(n, this._imageMapAreas.getValue(i));
                            n++;
                        }
                    }
                }
            }
            else if (this._imageMapAreaSource == RenderDataSourceEnum.CELL_SET)
            {
                // One image map area for the whole set, taken at this cell set's index.
                imageMapAreas = new ArrayString(new Dimensions(1));
                imageMapAreas.setValue(0, this._imageMapAreas.getValue(this._cellSetIndex));
            }

            // Cell-sourced SVG formats are compacted here. A cell-set format was already pushed on
            // the renderer before drawing and is not passed in this array.
            if (this._SVGFormatSource == RenderDataSourceEnum.CELL)
            {
                // Just copy the SVG formats, making sure we don't include null items.
                if (nNumNotNull == nNum)
                {
                    svgFormats = this._SVGFormats;
                }
                else
                {
                    svgFormats = new ArrayString(new Dimensions(nNumNotNull));

                    // Get the index into the SVG formats.
                    int n = 0;
                    // Fetch all the SVG formats (that are not null) into the Vector.
                    for (int i = 0; i < nNum; i++)
                    {
                        // see if the item is null.
                        if ((this._nullMask == null) || !this._nullMask.getNull(i))
                        {
                            // store the SVG format.
                            svgFormats.setValue(n, this._SVGFormats.getValue(i));
                            n++;
                        }
                    }
                }
            }

            // 3D text also needs a baseline and an up vector per item, or one per set.
            if ((this._textMode == TextModeEnum.THREE_D))
            {
                // Get the baseline.
                if ((this._baselineVectorSource == RenderDataSourceEnum.NODE))
                {
                    // Node baselines are read through the index array into compacted slots.
                    baselineVectors = new ArrayPointFloat3(new Dimensions(nNum));

                    // Get the index into the baseline vectors.
                    int n = 0;
                    // Fetch all the vectors (that are not null) into the Vector.
                    for (int i = 0; i < nNum; i++)
                    {
                        // see if the vector is null.
                        if ((this._nullMask == null) || !this._nullMask.getNull(i))
                        {
                            // Get the index into the fields.
                            int ii = this._indicesArray.getValue(i);

                            // Store the vector.
                            baselineVectors.setValue(n, this._baselineVectorsArray.getValue(ii));
                            n++;
                        }
                    }
                }
                else if (this._baselineVectorSource == RenderDataSourceEnum.CELL)
                {
                    // Just copy the baselines, making sure we don't include null items.
                    if (nNumNotNull == nNum)
                    {
                        // No nulls, so the cell baseline array is passed on directly.
                        baselineVectors = this._baselineVectorsArray;
                    }
                    else
                    {
                        baselineVectors = new ArrayPointFloat3(new Dimensions(nNumNotNull));

                        // Get the index into the baseline vectors.
                        int n = 0;
                        // Fetch all the vectors (that are not null) into the Vector.
                        for (int i = 0; i < nNum; i++)
                        {
                            // see if the vector is null.
                            if ((this._nullMask == null) || !this._nullMask.getNull(i))
                            {
                                // Store the vector.
                                baselineVectors.setValue(n, this._baselineVectorsArray.getValue(i));
                                n++;
                            }
                        }
                    }
                }
                else if (this._baselineVectorSource == RenderDataSourceEnum.CELL_SET)
                {
                    // One baseline vector for the whole set, at this cell set's index.
                    baselineVectors = new ArrayPointFloat3(new Dimensions(1));
                    baselineVectors.setValue(0, this._baselineVectorsArray.getValue(this._cellSetIndex));
                }

                // Get the up vector.
                if ((this._upVectorSource == RenderDataSourceEnum.NODE))
                {
                    // Node up vectors are read through the index array into compacted slots.
                    upVectors = new ArrayPointFloat3(new Dimensions(nNum));

                    // Get the index into the up vectors.
                    int n = 0;
                    // Fetch all the vectors (that are not null) into the Vector.
                    for (int i = 0; i < nNum; i++)
                    {
                        // see if the vector is null.
                        if ((this._nullMask == null) || !this._nullMask.getNull(i))
                        {
                            // Get the index into the fields.
                            int ii = this._indicesArray.getValue(i);

                            // Store the vector.
                            upVectors.setValue(n, this._upVectorsArray.getValue(ii));
                            n++;
                        }
                    }
                }
                else if (this._upVectorSource == RenderDataSourceEnum.CELL)
                {
                    // Just copy the up vectors, making sure we don't include null items.
                    if (nNumNotNull == nNum)
                    {
                        // No nulls, so the cell up vector array is passed on directly.
                        upVectors = this._upVectorsArray;
                    }
                    else
                    {
                        upVectors = new ArrayPointFloat3(new Dimensions(nNumNotNull));

                        // Get the index into the up vectors.
                        int n = 0;
                        // Fetch all the vectors (that are not null) into the Vector.
                        for (int i = 0; i < nNum; i++)
                        {
                            // see if the vector is null.
                            if ((this._nullMask == null) || !this._nullMask.getNull(i))
                            {
                                // Store the vector.
                                upVectors.setValue(n, this._upVectorsArray.getValue(i));
                                n++;
                            }
                        }
                    }
                }
                else if (this._upVectorSource == RenderDataSourceEnum.CELL_SET)
                {
                    // One up vector for the whole set, at this cell set's index.
                    upVectors = new ArrayPointFloat3(new Dimensions(1));
                    upVectors.setValue(0, this._upVectorsArray.getValue(this._cellSetIndex));
                }

                // Render the text.
                renderer.process3DText(coordinates, this._stringSource, strings, this._formatted,
                        textBitmaps, colorSource, colors, this._imageMapAreaSource, imageMapAreas,
                        this._baselineVectorSource, baselineVectors, this._upVectorSource,
                        upVectors, this._SVGFormatSource, svgFormats);
            }
            else
            // This is a billboard of -text3d- nodes.
            {

                // Stays null when no alignment vectors are given. The renderer then gets null and
                // uses its own alignment handling.
                byte[] alignments = null;

                if (this._alignmentVectorSource != RenderDataSourceEnum.NONE)
                {
                    // Sized and indexed by the original position i, not compacted. Null positions
                    // keep 0, which encodeAlignment produces for left and top.
                    alignments = new byte[nNum];

                    for (int i = 0; i < nNum; i++)
                    {
                        // Both vectors are filled only for non-null items. The anchor comes from
                        // the coordinate array through the index array.
                        PointFloat3 alignVector = null;
                        PointFloat3 align3d = null;

                        // see if the alignment is null.
                        if ((this._nullMask == null) || !this._nullMask.getNull(i))
                        {
                            // Get the index into the coordinates.
                            int ii = this._indicesArray.getValue(i);

                            // Get the coordinates.
                            align3d = this._coordinatesArray.getValue(ii);

                            // Get the align vector.
                            if (this._alignmentVectorSource == RenderDataSourceEnum.CELL)
                            {
                                // Cell alignment vectors use the original position, node ones use
                                // the indexed position, and a cell-set vector uses this set's
                                // index.
                                alignVector = this._alignmentVectorsArray.getValue(i);
                            }
                            else if (this._alignmentVectorSource == RenderDataSourceEnum.NODE)
                            {
                                alignVector = this._alignmentVectorsArray.getValue(ii);
                            }
                            else if (this._alignmentVectorSource == RenderDataSourceEnum.CELL_SET)
                            {
                                alignVector = this._alignmentVectorsArray.getValue(this._cellSetIndex);
                            }

                            // Compute the alignment.
                            TextCellSetRenderCache.Alignments alignment = _computeAlignmentsFromVector(align3d,
                                    alignVector, overallTransformMatrix);

                            // Encode the alignment properly.
                            alignments[i] = encodeAlignment(alignment._horizontal,
                                    alignment._vertical);
                        }
                    }
                }

                // See if we need the text scales.
                ArrayFloat scales = null;
                // Text-scale billboards get a font size per item, worked out from the item's
                // position and rotation under both matrices.
                if (renderState._textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.TEXT_SCALE)
                {
                    // Compute the font size for each text item.
                    scales = new ArrayFloat(new Dimensions(0));
                    // scales starts empty and grows by one per non-null item, so it ends with
                    // nNumNotNull entries. n reads the matching compacted coordinate.
                    int n = 0;
                    for (int i = 0; i < nNum; i++)
                    {
                        // Skip null entries.
                        if ((this._nullMask != null) && this._nullMask.getNull(i))
                            continue;

                        // Get the current text rotation.
                        double textRotation = renderState._textProperty.getTextRotation();

                        // Get the index into the fields.
                        int ii = this._indicesArray.getValue(i);

                        // See if we have rotations.
                        if ((this._rotationSource == RenderDataSourceEnum.NODE))
                        {
                            // A per-node, per-cell or per-set rotation overrides the text
                            // property's rotation for this item's size calculation.
                            textRotation = this._rotationsArray.getValue(ii);
                        }
                        else if ((this._rotationSource == RenderDataSourceEnum.CELL))
                        {
                            textRotation = this._rotationsArray.getValue(i);
                        }
                        else if ((this._rotationSource == RenderDataSourceEnum.CELL_SET))
                        {
                            textRotation = this._rotationsArray.getValue(this._cellSetIndex);
                        }

                        float textSizeFloat = (float) renderer.textScaleToFontSize(
                                renderState._textProperty.getTextSize(),
                                coordinates.getValue(n),
                                textRotation, overallTransformMatrix, billboardTransformMatrix);
                        scales.pushBack(textSizeFloat);
                        n++;
                    }
                }

                // See if there are rotations.
                ArrayFloat scalars = null;

                // Rotations go through the same node, cell and cell-set compaction as the other
                // per-item data before being passed as scalars.
                if ((this._rotationSource == RenderDataSourceEnum.NODE))
                {
                    scalars = new ArrayFloat(new Dimensions(nNum));

                    // Get the index into the rotations.
                    int n = 0;
                    // Fetch all the rotations (that are not null) into the Vector.
                    for (int i = 0; i < nNum; i++)
                    {
                        // see if the rotation is null.
                        if ((this._nullMask == null) || !this._nullMask.getNull(i))
                        {
                            // Get the index into the fields.
                            int ii = this._indicesArray.getValue(i);

                            // Store the rotation.
                            scalars.setValue(n, this._rotationsArray.getValue(ii));
                            n++;
                        }
                    }
                }
                else if (this._rotationSource == RenderDataSourceEnum.CELL)
                {
                    // Just copy the scalars, making sure we don't include null items.
                    if (nNumNotNull == nNum)
                    {
                        // No nulls, so the cell rotation array is passed on directly.
                        scalars = this._rotationsArray;
                    }
                    else
                    {
                        scalars = new ArrayFloat(new Dimensions(nNumNotNull));

                        // Get the index into the rotations.
                        int n = 0;
                        // Fetch all the scalars (that are not null) into the Vector.
                        for (int i = 0; i < nNum; i++)
                        {
                            // see if the rotation is null.
                            if ((this._nullMask == null) || !this._nullMask.getNull(i))
                            {
                                // store the scalar.
                                scalars.setValue(n, this._rotationsArray.getValue(i));
                                n++;
                            }
                        }
                    }
                }
                else if (this._rotationSource == RenderDataSourceEnum.CELL_SET)
                {
                    // One rotation for the whole set, at this cell set's index.
                    scalars = new ArrayFloat(new Dimensions(1));
                    scalars.setValue(0, this._rotationsArray.getValue(this._cellSetIndex));
                }

                // Render the text.
                renderer.processBillboardText(coordinates, this._stringSource, strings,
                        this._formatted, textBitmaps, dropShadowBitmaps, alignments, colorSource, colors, this._imageMapAreaSource,
                        imageMapAreas, this._rotationSource, scalars, this._SVGFormatSource,
                        svgFormats, scales);
            }

            if (this._SVGFormatSource == RenderDataSourceEnum.CELL_SET)
            {
                // Pops the SVG format pushed at the start for cell-set formats, closing the
                // non-pick branch.
                renderer.popSVGFormat();
            }
        }
        else
        // This is a node picking mode.
        {
            // Billboard picking draws each item as a screen quad. The quad's size and orientation
            // come from the cached alignment offsets, not from drawing the text again.
            if (this._textMode == TextModeEnum.BILLBOARD)
            {
                // Allocate 3D quad vertices.
                float[] fQuad = new float[8];

                // One scratch homogeneous point, reused for every item's transformed anchor.
                PointFloat4 position = new PointFloat4();

                // Transform from client space to device space.
                renderer.setMatricesToDeviceCoordinates();

                // Six vertices, two triangles, reused for every item's quad.
                ArrayPointFloat3 vertices3DTriangles = new ArrayPointFloat3(new Dimensions(6));

                // Get the alignments.
                TextHorizontalAlignmentEnum horizAlign = renderState._textProperty.getHorizontalAlignment();
                // Right-to-left viewports swap left and right alignment, mirroring the angle
                // negation in renderBitmaps. Center alignment is unchanged.
                if(viewportDirection_ == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
                {
                    if(horizAlign == TextHorizontalAlignmentEnum.LEFT)
                        horizAlign = TextHorizontalAlignmentEnum.RIGHT;
                    else if(horizAlign == TextHorizontalAlignmentEnum.RIGHT)
                        horizAlign = TextHorizontalAlignmentEnum.LEFT;
                }
                TextVerticalAlignmentEnum vertAlign = renderState._textProperty.getVerticalAlignment();

                // Converts pixel extents into the pick rectangle's 2-unit device span. Example: a
                // 4-pixel-wide pick rectangle gives 0.5 per pixel.
                float scaleFactorX = 2.0f / (float) renderState._pickRectangle.getWidth();
                float scaleFactorY = 2.0f / (float) renderState._pickRectangle.getHeight();

                // Index into the compacted arrays (_offsets and coordinates). It only advances for
                // non-null items, unlike i.
                int arrayIndex = 0;

                for (int i = 0; i < nNum; i++)
                {
                    // Skip null entries.
                    if ((this._nullMask != null) && this._nullMask.getNull(i))
                    {
                        continue;
                    }

                    // startCell gets the original position i, so pick results refer to the
                    // uncompacted cell index.
                    if (!this._inheritColors)
                        renderer.startCell(i);

                    // Offsets come from the last main bitmap build. Their order matches the
                    // non-null items because renderBitmaps compacts the same way.
                    TextAlignmentOffsets offset = this._offsets[arrayIndex];

                    // Compute the offsets.
                    if (horizAlign == TextHorizontalAlignmentEnum.CENTER)
                    {
                        // fQuad[0..1] is the left-edge offset and fQuad[4..5] the right-edge
                        // offset along the text's right vector. Center splits the width evenly: a
                        // right vector x of 40 gives -20 and +20.
                        fQuad[0] = -.5f * offset.rightVector.getX();
                        fQuad[1] = -.5f * offset.rightVector.getY();
                        fQuad[4] = .5f * offset.rightVector.getX();
                        fQuad[5] = .5f * offset.rightVector.getY();
                    }
                    else if (horizAlign == TextHorizontalAlignmentEnum.RIGHT)
                    {
                        // Right alignment puts the anchor on the right edge, so the whole width
                        // extends backward from it.
                        fQuad[0] = -offset.rightVector.getX();
                        fQuad[1] = -offset.rightVector.getY();
                        fQuad[4] = 0.0f;
                        fQuad[5] = 0.0f;
                    }
                    else
                    {
                        // Left alignment, the default, puts the anchor on the left edge, so the
                        // whole width extends forward.
                        fQuad[0] = 0;
                        fQuad[1] = 0;
                        fQuad[4] = offset.rightVector.getX();
                        fQuad[5] = offset.rightVector.getY();
                    }
                    // fQuad[2..3] is the bottom-edge offset and fQuad[6..7] the top-edge offset
                    // along the up vector. Top alignment hangs the full height below the anchor.
                    if (vertAlign == TextVerticalAlignmentEnum.TOP)
                    {
                        fQuad[2] = -offset.upVector.getX();
                        fQuad[3] = -offset.upVector.getY();
                        fQuad[6] = 0.0f;
                        fQuad[7] = 0.0f;
                    }
                    else if (vertAlign == TextVerticalAlignmentEnum.MIDDLE)
                    {
                        fQuad[2] = -.5f * offset.upVector.getX();
                        fQuad[3] = -.5f * offset.upVector.getY();
                        fQuad[6] = .5f * offset.upVector.getX();
                        fQuad[7] = .5f * offset.upVector.getY();
                    }
                    else if (vertAlign == TextVerticalAlignmentEnum.BASELINE)
                    {
                        // The baseline fraction divides the height. Example: a baseline of 0.25
                        // puts the bottom a quarter of the height below the anchor and the top
                        // three quarters above.
                        fQuad[2] = -offset.baseline * offset.upVector.getX();
                        fQuad[3] = -offset.baseline * offset.upVector.getY();
                        fQuad[6] = (1f - offset.baseline) * offset.upVector.getX();
                        fQuad[7] = (1f - offset.baseline) * offset.upVector.getY();
                    }
                    else
                    {
                        // Any other vertical alignment puts the anchor on the bottom edge, with
                        // the full height above it.
                        fQuad[2] = 0;
                        fQuad[3] = 0;
                        fQuad[6] = offset.upVector.getX();
                        fQuad[7] = offset.upVector.getY();
                    }

                    // now adjust for the aspect ratio of the pick rectangle..
                    for (int vertIndex = 0; vertIndex < 4; vertIndex++)
                    {
                        // Supersampled bitmaps are that many times larger in pixels, so dividing
                        // brings them back to screen size. Example: scale 0.5 with factor 2
                        // multiplies by 0.25, so -20 becomes -5.
                        fQuad[2 * vertIndex + 0] *= scaleFactorX / supersampleFactor_;
                        fQuad[2 * vertIndex + 1] *= scaleFactorY / supersampleFactor_;
                    }

                    // The anchor goes through the device transform into a homogeneous point, then
                    // is projected to 3D. The quad offsets are added in those projected
                    // coordinates.
                    deviceTransformMatrix.transform(coordinates.getValue(arrayIndex), position);

                    PointFloat3 position3 = position.project();

                    float baseX = position3.getX();
                    float baseY = position3.getY();
                    float baseZ = position3.getZ();

                    // Each corner adds one horizontal and one vertical edge offset to the anchor.
                    // All four share the anchor's depth, so the quad faces the viewer.
                    PointFloat3 bottomLeft3 = new PointFloat3(baseX + fQuad[0] + fQuad[2], baseY
                            + fQuad[1] + fQuad[3], baseZ);
                    PointFloat3 bottomRight3 = new PointFloat3(baseX + fQuad[4] + fQuad[2], baseY
                            + fQuad[5] + fQuad[3], baseZ);
                    PointFloat3 topRight3 = new PointFloat3(baseX + fQuad[4] + fQuad[6], baseY
                            + fQuad[5] + fQuad[7], baseZ);
                    PointFloat3 topLeft3 = new PointFloat3(baseX + fQuad[0] + fQuad[6], baseY
                            + fQuad[1] + fQuad[7], baseZ);

                    // Two triangles share the bottom-left/top-right diagonal: (0,1,2) and (0,2,3)
                    // in corner order.
                    vertices3DTriangles.setValue(0, bottomLeft3);
                    vertices3DTriangles.setValue(1, bottomRight3);
                    vertices3DTriangles.setValue(2, topRight3);
                    vertices3DTriangles.setValue(3, bottomLeft3);
                    vertices3DTriangles.setValue(4, topRight3);
                    vertices3DTriangles.setValue(5, topLeft3);

                    // Send the vertices.
                    renderer.processTextPickTriangles(vertices3DTriangles);

                    arrayIndex++;
                }

                // Undoes setMatricesToDeviceCoordinates, which was applied once before the loop.
                renderer.restoreMatrices();

                if (this._SVGFormatSource == RenderDataSourceEnum.CELL_SET)
                {
                    // Closes the cell-set SVG push for the billboard pick branch.
                    renderer.popSVGFormat();
                }

            }
            else
            {
                // 3D picking sends items one at a time, so each array holds a single entry that is
                // overwritten for every item.
                ArrayPointFloat3 pickCoordinates = null ;
                ArrayString pickStrings = null ;
                ArrayPointFloat3 pickBaselineVectors = null ;
                ArrayPointFloat3 pickUpVectors = null ;

                // Get the formatted text flag.
                boolean formatted = this._formatted;

                // A one-element holder that passes the item's cached bitmap. It stays null when no
                // bitmaps were built for this pass.
                TextBitmap[] bitmapArray = textBitmaps == null ? null : new TextBitmap[1];

                pickCoordinates = new ArrayPointFloat3(new Dimensions(1));
                pickStrings = new ArrayString(new Dimensions(1));

                // Vector holders are only created when a source exists. The fill code below only
                // writes when a matching source is set.
                if (this._baselineVectorSource != RenderDataSourceEnum.NONE)
                {
                    pickBaselineVectors = new ArrayPointFloat3(new Dimensions(1));
                }
                if (this._upVectorSource != RenderDataSourceEnum.NONE)
                {
                    pickUpVectors = new ArrayPointFloat3(new Dimensions(1));
                }

                // Counts non-null items so the cached bitmap picked matches the compacted order
                // from renderBitmaps.
                int arrayIndex = 0;

                // Fetch all the coordinates and text (that are not null).
                for (int i = 0; i < nNum; i++)
                {
                    // see if the string is null.
                    if ((this._nullMask == null) || !this._nullMask.getNull(i))
                    {
                        // Do we have cached bitmaps
                        if (bitmapArray != null)
                            bitmapArray[0] = textBitmaps[arrayIndex];

                        // Get the index into the coordinates array.
                        int ii = this._indicesArray.getValue(i);

                        // Store the coordinate.
                        pickCoordinates.setValue(0, this._coordinatesArray.getValue(ii));

                        // Strings are read with the same node, cell or cell-set rule used in the
                        // batched path.
                        if ((this._stringSource == RenderDataSourceEnum.NODE))
                        {
                            pickStrings.setValue(0, this._stringsArray.getValue(ii));
                        }
                        else if (this._stringSource == RenderDataSourceEnum.CELL)
                        {
                            pickStrings.setValue(0, this._stringsArray.getValue(i));
                        }
                        else if (this._stringSource == RenderDataSourceEnum.CELL_SET)
                        {
                            pickStrings.setValue(0, this._stringsArray.getValue(this._cellSetIndex));
                        }

                        // Baseline and up vectors for the single item use the same source rules as
                        // in 3D rendering.
                        if ((this._baselineVectorSource == RenderDataSourceEnum.NODE))
                        {
                            pickBaselineVectors.setValue(0, this._baselineVectorsArray.getValue(ii));
                        }
                        else if ((this._baselineVectorSource == RenderDataSourceEnum.CELL))
                        {
                            pickBaselineVectors.setValue(0, this._baselineVectorsArray.getValue(i));
                        }
                        else if ((this._baselineVectorSource == RenderDataSourceEnum.CELL_SET))
                        {
                            pickBaselineVectors.setValue(0, this._baselineVectorsArray.getValue(this._cellSetIndex));

                        }

                        if ((this._upVectorSource == RenderDataSourceEnum.NODE))
                        {
                            pickUpVectors.setValue(0, this._upVectorsArray.getValue(ii));
                        }
                        else if ((this._upVectorSource == RenderDataSourceEnum.CELL))
                        {
                            pickUpVectors.setValue(0, this._upVectorsArray.getValue(i));
                        }
                        else if ((this._upVectorSource == RenderDataSourceEnum.CELL_SET))
                        {
                            pickUpVectors.setValue(0, this._upVectorsArray.getValue(this._cellSetIndex));

                        }

                        // Marks the item's original position before its text is sent, so the
                        // renderer can tie the pick to that cell.
                        if (!this._inheritColors)
                            renderer.startCell(i);

                        // Send the text.
                        renderer.process3DText(pickCoordinates, this._stringSource, pickStrings,
                                formatted, bitmapArray, RenderDataSourceEnum.NONE, null,
                                RenderDataSourceEnum.NONE, null, this._baselineVectorSource,
                                pickBaselineVectors, this._upVectorSource, pickUpVectors,
                                RenderDataSourceEnum.NONE, null);

                        arrayIndex++;
                    }
                }

                if (this._SVGFormatSource == RenderDataSourceEnum.CELL_SET)
                {
                    // Closes the cell-set SVG push for the 3D pick branch.
                    renderer.popSVGFormat();
                }
            }
        }
    }

    @Override
    public boolean isValid(RenderState renderState)
    {
        // Adds no checks of its own: the result is the base class's validity answer.
        if (!super.isValid(renderState))
            return false;

        return true;
    }

    /**
     * Gives the base color of one item by its original position. The color source decides whether
     * the node index, the position or the cell set index selects the entry. It returns null when
     * colors are inherited and no source is set, or when the source is a value not handled here.
     */
    private Color getCellColor(RenderState renderState, int nPos)
    {
        // The cell set index.
        int nCellIndex = this._cellSetIndex;

        // Compute the index into the coordinates.
        int nIndex = this._indicesArray.getValue(nPos);

        // If there are no colors, use the text color unless colors are inherited.
        Color retValue = null;
        // With no color source and colors not inherited, the render state's text color is used.
        if (this._colorSource != RenderDataSourceEnum.NONE)
        {
            // Get the current color.
            if (this._colorSource == RenderDataSourceEnum.NODE)
            {
                retValue = this._colorsArray.getValue(nIndex);
            }
            else if (this._colorSource == RenderDataSourceEnum.CELL)
            {
                retValue = this._colorsArray.getValue(nPos);
            }
            else if (this._colorSource == RenderDataSourceEnum.CELL_SET)
            {
                retValue = this._colorsArray.getValue(nCellIndex);
            }
        }
        else
        {
            if (!this._inheritColors)
            {
                retValue = renderState._textColor;
            }

        }

        return retValue;
    }

    /**
     * Merges the current bitmap's pixels, turned by _angle, into _destinationPixels. The first
     * call after a reset takes the whole array and its size. Later calls overlay only the visible
     * pixels, so text drawn in several steps builds up in one buffer.
     */
    @Override
    protected void transferPixelsToDestination()
    {
        if (_destinationPixels == null)
        {

            // The extent object is filled by getPixels, and its width and height become the buffer
            // size used by later overlays.
            StringExtent extent = new StringExtent(0, 0);
            _destinationPixels = _srcPixelmap.getPixels(this._angle, extent);
            this._width = extent.getWidth();
            this._height = extent.getHeight();
            // Marks the adopted array so the next overlay clones it before writing, leaving the
            // first array unchanged.
            _makeCopy = true;
        }
        else
        {
            if (_makeCopy)
            {
                // Clones only once per buffer. _makeCopy is cleared, so later overlays write into
                // the clone.
                _destinationPixels = _destinationPixels.clone();
                _makeCopy = false;
            }

            int[] paintPixels = _srcPixelmap.getPixels(this._angle, null, true);

            int wByY = 0;
            int paintIndex = 0;
            for (int y = 0; y < this._height; y++)
            {
                // Start of the row. Rows are visited from last to first. Example: width 4 and
                // height 3 give 8 for y = 0 and 0 for y = 2. Both arrays use the same index, so
                // pixels are merged in place, one to one.
                wByY = this._width * this._height - ((y + 1) * this._width);

                for (int x = 0; x < this._width; x++)
                {
                    // Get the index into the destination.
                    int destIndex = wByY + x;

                    // Figure out the current pixel position.
                    paintIndex = destIndex;

                    // Get the source pixel.
                    int pixel = paintPixels[paintIndex];
                    // After the byte cast, alpha values above 127 become negative, for example
                    // 0x80 becomes -128. Only the stored values 0 and 1 are skipped.
                    byte alpha = (byte) ((pixel & 0xFF000000) >>> 24);

                    // Skipped pixels leave the destination pixel unchanged, so text drawn earlier
                    // shows through transparent parts of the new pixels.
                    if ((alpha == 0) || (alpha == 1))
                    {
                        // skip pixel
                    }
                    else
                    {
                        // Store the pixel.
                        _destinationPixels[destIndex] = pixel;
                    }
                }

            }
        }
    }

    /**
     * Rasterizes every non-null item into a TextBitmap or TextPixelmap, in compacted order. It
     * measures the text, sizes and rotates the bitmap, then draws with a visitor. The main pass
     * also stores each item's alignment offsets for billboard picking. The drop shadow pass uses
     * the shadow color and scale and skips highlighting.
     */
    private TextBitmap[] renderBitmaps(PaintRenderer painter, RenderState renderState,
            Matrix4x4 overallTransformMatrix, Matrix4x4 billboardTransformMatrix,
            boolean isDropShadowBitmap)
    {
        // Get the number of elements from the indices.
        int nNum = this._indicesArray.getNumValues();

        // Same non-null count as in execute, so the returned array lines up with the compacted
        // coordinates there.
        int nNumNotNull = nNum;

        // See how many text items are not null.
        if (this._nullMask != null && this._nullMask.hasNullValues())
        {
            for (int i = 0; i < nNum; i++)
            {
                if (this._nullMask.getNull(i))
                {
                    nNumNotNull--;
                }
            }
        }

        TextBitmap[] bitmapArray = new TextBitmap[nNumNotNull];
        // Only the main pass replaces _offsets, so building the drop shadow bitmaps afterward
        // keeps the main text's geometry for picking.
        if (!isDropShadowBitmap)
            this._offsets = new TextCellSetRenderCache.TextAlignmentOffsets[nNumNotNull];

        int arrayIndex = 0;

        // With font DPI adjustment the font size is scaled from 72 per inch to the render pixel
        // size. Example: a pixel size of 144 doubles it.
        float dpiScale = 1;
        if (renderState._adjustFontDPI)
        {
            dpiScale = renderState._pixelSize / (72.0f);
        }
        // Stays 1 in text-scale mode, where the real height is worked out per item further down.
        int pixelHeight = 1; // if scaling mode
        if (renderState._textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.FONT_SIZE)
        {
            // Example: font size 12 at a DPI scale of 2 gives 24. A supersample factor of 2 makes
            // the pixel height 48. The size is truncated to an int before supersampling.
            double fontsize = (renderState._textProperty.getFontSize() * dpiScale);
            if (isDropShadowBitmap)
            {
                fontsize *= renderState._dropShadowScale;
            }
            pixelHeight = (((int) fontsize) * this.supersampleFactor_);
        }
        // Uses its own highlight tracker, restarted for this set, so findCell lookups during the
        // build start from the set's beginning.
        HighlightData highlightData = new HighlightData(renderState._selectedCellSet,
                renderState._eRenMode,
                renderState._eHighlightMode);
        highlightData.startCellSet();
        // Stored in inherited fields so per-item checks in this loop, and the visitors that
        // receive this cache, can read the highlight state.
        _allCellsHighlighted = highlightData.bUseHighlightColor
                && highlightData.bHighlightEntireCellSet;
        _useHighlightColor = highlightData.bUseHighlightColor;

        for (int i = 0; i < nNum; i++)
        {
            // see if the string is null.
            if ((this._nullMask == null) || !this._nullMask.getNull(i))
            {

                // Compute the index into the coordinates.
                int nIndex = this._indicesArray.getValue(i);

                // Get the coordinate.
                PointFloat3 position = this._coordinatesArray.getValue(nIndex);

                // Determine the string index.
                int s = i;
                // Default string index is the original position (cell strings). Node strings go
                // through the index array, and a cell-set string uses the set index.
                if ((this._stringSource == RenderDataSourceEnum.NODE))
                    s = nIndex;
                else if ((this._stringSource == RenderDataSourceEnum.CELL_SET))
                    s = this._cellSetIndex;
                String text = this._stringsArray.getValue(s);

                // Formatted text is parsed for inline markup. Otherwise the string is taken as
                // plain text.
                TextParserBase parserCurrent = null;
                // Get a formatted text parser.
                if (this._formatted == true)
                    parserCurrent = new FormattedTextParser(text);
                else
                    parserCurrent = new SimpleTextParser(text);

                // Whether the text is rotated by a noticeable angle
                boolean isRotated = false;
                // The property rotation is the default. Node, cell or cell-set rotations override
                // it for this item.
                double currentRotationAngleInDegrees = renderState._textProperty.getTextRotation();
                if (this._rotationSource == RenderDataSourceEnum.NODE)
                {
                    currentRotationAngleInDegrees = this._rotationsArray.getValue(nIndex);
                }
                else if (this._rotationSource == RenderDataSourceEnum.CELL)
                {
                    currentRotationAngleInDegrees = this._rotationsArray.getValue(i);
                }
                else if (this._rotationSource == RenderDataSourceEnum.CELL_SET)
                {
                    currentRotationAngleInDegrees = this._rotationsArray.getValue(this._cellSetIndex);
                }
                // Folds the angle into -180 to 180. Example: 370 gives 10, 190 gives -170, 359
                // gives -1.
                currentRotationAngleInDegrees = Math.IEEEremainder(currentRotationAngleInDegrees, 360.0);
   
                // Angles within 2 degrees of zero, such as -1, are drawn level and don't take the
                // rotated sizing path.
                if (Math.abs(currentRotationAngleInDegrees) < 2) // less than two degree then draw horizontally
                    currentRotationAngleInDegrees = 0;
                else
                    isRotated = true;

                // Right-to-left viewports mirror the rotation direction. This pairs with the
                // left/right swap in billboard picking.
                if(this.viewportDirection_ == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
                    currentRotationAngleInDegrees = -currentRotationAngleInDegrees;

                // Setup can we use Java2D text rendering
                boolean useRotatedJava2DText = renderState.useRotatedJava2DText(currentRotationAngleInDegrees);

                // Drop shadows never take the highlight color. Otherwise an item is highlighted
                // when the whole set is, or when the tracker finds its original position in the
                // selection.
                boolean highlightCurrentCell = (!isDropShadowBitmap && this._useHighlightColor && (this._allCellsHighlighted || highlightData.findCell(i))) ;

                // Records individual highlighted positions in the inherited _selectedCells
                // collection. A whole-set highlight records nothing here.
                if(highlightCurrentCell && !this._allCellsHighlighted)
                    _selectedCells.add(new Integer(i));

                // Shadow opacity as a 0 to 255 alpha. Example: 0.5 gives 127. Only the drop shadow
                // color and the opacity check further down use it.
                int alpha = (int) (renderState._dropShadowOpacity * 255);

                Color textColor;

                if(isDropShadowBitmap)
                    textColor = new Color(renderState._dropShadowColor.getRed(), renderState._dropShadowColor.getGreen(), renderState._dropShadowColor.getBlue(), alpha);
                else if (highlightCurrentCell)
                {
                    if (renderState._highlightTextColor != null)
                        textColor = renderState._highlightTextColor;
                    else
                        textColor = renderState._highlightColor;
                }
                else
                {
                    // Neither shadow nor highlighted, so the item's own color applies. It may be
                    // null when colors are inherited.
                    textColor = getCellColor(renderState, i);
                }
                // Text-scale mode works out each item's height from its position and rotation,
                // scaled like the shadow in FONT_SIZE mode.
                if (renderState._textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.TEXT_SCALE)
                {
                    double textSize = painter.textScaleToFontSize(renderState._textProperty.getTextSize(),
                            position, currentRotationAngleInDegrees,
                            overallTransformMatrix, billboardTransformMatrix);
                    if(isDropShadowBitmap)
                        textSize *= renderState._dropShadowScale;

                    // Example: a text size of 10 at a screen resolution of 72 gives 10 * 72 * 2.54
                    // / 72 = 25.4, truncated to 25, then multiplied by the supersample factor.
                    pixelHeight = (int) (textSize * painter.getScreenResolution() * 2.54 / 72.0);
                    pixelHeight *= this.supersampleFactor_;
                }

                TextExtentsVisitor textExtentsVisitor = null;
                TextExtentsVector textExtents = null;

                // Measures the text with the same parser and pixel height used for drawing. The
                // rotated measurer also gets the angle, so its extents match the rotated drawing.
                if (useRotatedJava2DText)
                {
                    textExtentsVisitor = new RotatedTextExtentsVisitor(renderState._textAntialiasingMode,
                            renderState._textProperty.getBaseTextDirection(),
                            renderState._usesFractionalMetrics, currentRotationAngleInDegrees);
                    parserCurrent.traverse(renderState._textProperty, textColor,
                            textExtentsVisitor, pixelHeight, 0, currentRotationAngleInDegrees);
                }
                else
                {
                    textExtentsVisitor = new TextExtentsVisitor(renderState._textAntialiasingMode,
                            renderState._textProperty.getBaseTextDirection(),
                            renderState._usesFractionalMetrics);
                    parserCurrent.traverse(renderState._textProperty, textColor,
                            textExtentsVisitor, pixelHeight, 0, 0);
                }
                textExtents = textExtentsVisitor.getExtents();

                // The ascent of the first line is used as the baseline.
                int totalTextAscent = textExtents.getAscent(0);
                // Unrotated text block size: the widest line and the total height of all lines.
                // The alignment offsets are always built from these values.
                int bitmapTextWidth = textExtents.getMaxWidth();
                int bitmapTextHeight = textExtents.getTotalHeight();
                // Bitmap size starts as the unrotated block and is only widened to the rotated
                // bounds when the Java2D path draws the rotation.
                int mapWidth = bitmapTextWidth, mapHeight = bitmapTextHeight;

                // Converted from degrees to radians. The cosine and sine stay 1 and 0 for text
                // that is not rotated, so the offset vectors below come out axis-aligned.
                double rotateInRadian = currentRotationAngleInDegrees * Math.PI / 180.0;
                double cosTheta = 1.0;
                double sinTheta = 0.0;
                int bitmapRotateWidth = 0;
                int bitmapRotateHeight = 0;
                float bitmapOriginX = 0;
                float bitmapOriginY = 0;
                int xCompensate = 0;
                int yCompensate = 0;

                if (isRotated)
                {
                    cosTheta = Math.cos(rotateInRadian);
                    sinTheta = Math.sin(rotateInRadian);

                    // Bounding box of the block after rotation. Example: 100 by 20 at 30 degrees
                    // gives 86.6 + 10 = 96.6 wide and 50 + 17.3 = 67.3 high, truncated to 96 by
                    // 67.
                    double newWF = Math.abs(cosTheta * mapWidth) + Math.abs(sinTheta * mapHeight);
                    double newHF = Math.abs(sinTheta * mapWidth) + Math.abs(cosTheta * mapHeight);
                    int newW = (int) newWF, newH = (int) newHF;

                    boolean positiveCos = cosTheta >= 0, positiveSin = sinTheta >= 0;
                    // Bit 0 is set when the cosine is not negative and bit 1 when the sine is not
                    // negative. Example: 30 degrees gives 3 and 120 degrees gives 2.
                    int cosSinIndex = (positiveCos ? 1 : 0) | (positiveSin ? 2 : 0);

                    // Offsets depend on the signs of cos and sin.
                    switch (cosSinIndex)
                    {
                    // Both negative. The compensation shifts drawing into the positive quadrant of
                    // the bounding box, and the origin marks where the unrotated text's corner
                    // ends up.
                    case 0:
                        xCompensate = (int) newWF;
                        yCompensate = (int) Math.abs(cosTheta * mapHeight);
                        bitmapOriginX = (float) Math.abs(cosTheta * mapWidth);
                        bitmapOriginY = (float) newHF - 0.0f;
                        break;
                    // Cosine not negative, sine negative: drawing is shifted right by the rotated
                    // height's horizontal share. The origin sits on the left edge, partway down.
                    case 1:
                        xCompensate = (int) Math.abs(sinTheta * mapHeight);
                        yCompensate = (int) 0;
                        bitmapOriginX = 0.0f;
                        bitmapOriginY = (float) newHF - (float) Math.abs(cosTheta * mapHeight);
                        break;
                    // Cosine negative, sine not negative: drawing is shifted down by the full
                    // rotated height, and the origin sits on the right edge.
                    case 2:
                        xCompensate = (int) Math.abs(cosTheta * mapWidth);
                        yCompensate = (int) newHF;
                        bitmapOriginX = (float) newWF;
                        bitmapOriginY = (float) newHF - (float) Math.abs(sinTheta * mapWidth);
                        break;
                    // Both not negative. Example for 100 by 20 at 30 degrees: drawing shifts down
                    // 50, and the origin is at (10, 0).
                    case 3:
                        xCompensate = (int) 0;
                        yCompensate = (int) Math.abs(sinTheta * mapWidth);
                        bitmapOriginX = (float) Math.abs(sinTheta * (float) mapHeight);
                        bitmapOriginY = (float) newHF - (float) newHF;
                        break;
                    }
                    // Only the Java2D rotated path draws into the rotated bounds. Otherwise the
                    // bitmap stays unrotated, and the rotation is applied later through the angle
                    // stored with it.
                    if (useRotatedJava2DText)
                    {
                        mapWidth = newW;
                        mapHeight = newH;
                    }
                }

                // Decides whether the bitmap needs full color with alpha or a single-color mask.
                boolean hasOpaqueAlpha = true;

                //check if we need to support full color or just highlight color
                if (!this._formatted)
                {
                    // Plain text is single-colored, so a mask is enough.
                    hasOpaqueAlpha = false;
                }
                else
                {
                    //if entire formatted string is one color, and highlight color is not set to that color  then 
                    //we don't need full color just highlightColor
                    hasOpaqueAlpha = (textExtentsVisitor.hasColorChanged() && !highlightCurrentCell);
                }

                // A shadow that is not fully opaque needs real alpha, so it always gets a
                // full-color bitmap.
                if(isDropShadowBitmap && alpha < 255)
                    hasOpaqueAlpha = true;

                // The last argument picks a full-color bitmap when real alpha is needed or text is
                // antialiased. Otherwise the bitmap is monochrome.
                Bitmap bitmap = new Bitmap(mapWidth, mapHeight,
                        renderState.useJava2DTextAntialiasing(currentRotationAngleInDegrees),
                        hasOpaqueAlpha || renderState.isTextAntialiased());

                // Resets the shared pixel state for this item. transferPixelsToDestination then
                // starts from the new bitmap, and _bitmapChanged shows whether anything was drawn.
                _destinationPixels = null;
                _srcPixelmap = bitmap;
                _backgroundNeedsUpdating = false;
                _bitmapChanged = false;


                // Full-color bitmaps are prepared through colorChanged with the text color.
                // Monochrome bitmaps are reset instead.
                if (hasOpaqueAlpha || renderState.isTextAntialiased())
                {
                    colorChanged(textColor); // clear background to text color
                }
                else
                {
                    bitmap.resetMonochrome();
                }

                BitmapTextVisitor bitmapVisitor = null;

                // The rotated visitor gets the compensation shifts so rotated glyphs land inside
                // the enlarged bitmap. Full color is requested only for non-shadow bitmaps with
                // real alpha.
                if (useRotatedJava2DText)
                {
                    bitmapVisitor = new RotatedBitmapTextVisitor(bitmap, textExtents,
                            renderState._textProperty.getJustification(),
                            renderState._textAntialiasingMode,
                            renderState._textProperty.getBaseTextDirection(),
                            renderState._usesFractionalMetrics, currentRotationAngleInDegrees,
                            xCompensate, yCompensate, hasOpaqueAlpha && !isDropShadowBitmap, this);
                    // The visitor draws the rotation itself.
                    currentRotationAngleInDegrees = 0.0;
                }
               else
                    bitmapVisitor = new BitmapTextVisitor(bitmap, textExtents,
                            renderState._textProperty.getJustification(),
                            renderState._textAntialiasingMode,
                            renderState._textProperty.getBaseTextDirection(),
                            renderState._usesFractionalMetrics, 0, 0, hasOpaqueAlpha && !isDropShadowBitmap, this);

                // The angle left here is what transferPixelsToDestination turns the bitmap by, and
                // what the TextBitmap records. It is 0 when Java2D already drew the rotation.
                this._angle = currentRotationAngleInDegrees;
                // Draws from the top of the first line, offset by its ascent, at the same pixel
                // height used for measuring.
                parserCurrent.traverse(renderState._textProperty, textColor, bitmapVisitor,
                        pixelHeight, totalTextAscent, 0.0);

                //We need to use real final texture bitmap if we are selecting this text
                if ((!hasOpaqueAlpha) && !renderState.isTextAntialiased())
                    bitmapArray[arrayIndex++] = new TextBitmap(
                            bitmap,
                            currentRotationAngleInDegrees,
                            new PointFloat2(bitmapOriginX, bitmapOriginY),
                            totalTextAscent, (float) rotateInRadian, bitmapTextWidth,
                            bitmapTextHeight);
                else
                {
                    // Pixels are only merged when drawing changed the bitmap. The TextPixelmap is
                    // built from whatever _destinationPixels holds after that.
                    if (_bitmapChanged)
                        transferPixelsToDestination();
                    // Full-color and antialiased text is stored as a pixel array with its own
                    // width and height. Monochrome text above keeps the Bitmap object.
                    bitmapArray[arrayIndex++] = new TextPixelmap(
                            this._destinationPixels,
                            this._width,
                            this._height,
                            currentRotationAngleInDegrees,
                            new PointFloat2(bitmapOriginX, bitmapOriginY),
                            totalTextAscent, (float) rotateInRadian, bitmapTextWidth,
                            bitmapTextHeight);
                }
                // Hands the bitmap to the painter's release list once its pixels or reference have
                // been captured.
                painter.pushBitmapRelease(bitmap);
               
                if (!isDropShadowBitmap)
                {
                    // Right and up vectors of the unrotated block turned by the item's angle.
                    // Example: 100 by 20 at 0 degrees gives (100, 0, 0) and (0, 20, 0).
                    TextCellSetRenderCache.TextAlignmentOffsets currentAlignmentOffset = new TextCellSetRenderCache.TextAlignmentOffsets();
                    currentAlignmentOffset.rightVector = new PointFloat3(bitmapTextWidth
                            * (float) cosTheta, bitmapTextWidth * (float) sinTheta, 0.0f);
                    currentAlignmentOffset.upVector = new PointFloat3(-bitmapTextHeight
                            * (float) sinTheta, bitmapTextHeight * (float) cosTheta, 0.0f);

                    // Compute the baseline position.
                    if (textExtents.getTotalHeight() > 0)
                    {
                        // Fraction of the height below the baseline. Example: ascent 15 of height
                        // 20 gives 0.25. Zero-height text keeps the default baseline.
                        currentAlignmentOffset.baseline = 1.0f - ((float) totalTextAscent)
                                / (textExtents.getTotalHeight());
                    }

                    // arrayIndex was already advanced when the bitmap was stored, so minus one is
                    // this item's slot.
                    this._offsets[arrayIndex - 1] = currentAlignmentOffset;
                }
            }
        }

        // Holds one entry per non-null item in original order, matching the compacted coordinates.
        return bitmapArray;
    }

    // Encodes the alignment bit mask.
    private byte encodeAlignment(TextHorizontalAlignmentEnum horiz, TextVerticalAlignmentEnum vert)
    {
        // Compute the bit mask.
        byte bAlign = 0;

        // Handle horizontal alignments.
        if (horiz == TextHorizontalAlignmentEnum.LEFT)
        {
            // Horizontal alignment takes the bits worth 4 and 8: left 0, center 4, right 8.
            bAlign += 0;
        }
        else if (horiz == TextHorizontalAlignmentEnum.CENTER)
        {
            bAlign += 4;
        }
        else if (horiz == TextHorizontalAlignmentEnum.RIGHT)
        {
            bAlign += 8;
        }

        // Handle vertical alignments.
        if (vert == TextVerticalAlignmentEnum.TOP)
        {
            // Vertical alignment takes the two low bits: top 0, middle 1, baseline 2, bottom 3.
            bAlign += 0;
        }
        else if (vert == TextVerticalAlignmentEnum.MIDDLE)
        {
            bAlign += 1;
        }
        else if (vert == TextVerticalAlignmentEnum.BASELINE)
        {
            bAlign += 2;
        }
        else if (vert == TextVerticalAlignmentEnum.BOTTOM)
        {
            bAlign += 3;
        }
        // Example: center and middle give 5, right and bottom give 11. Values not listed add
        // nothing, the same as left and top.
        return bAlign;
    }

    /**
     * Main text bitmaps from the last rebuild, one per non-null item. Null until the first
     * bitmap-path execute.
     */
    TextBitmap[] bitmapTextCache_;
    /**
     * Drop shadow bitmaps from the last rebuild. Null when shadows are hidden or before the first
     * build.
     */
    TextBitmap[] dropShadowBitmapTextCache_;
    /**
     * Device scale from the last text-scale check. It starts at -1.0 and is stored only when that
     * check runs.
     */
    double textScaleFactor_ = -1.0;
    /**
     * Size of _destinationPixels, taken from the extent when a buffer is first adopted. Used to
     * index the overlay loop and to size each TextPixelmap.
     */
    protected int _width;
    protected int _height;
    /**
     * Merged pixel buffer for the item being drawn. It is cleared before each item and filled by
     * transferPixelsToDestination.
     */
    protected int[] _destinationPixels;
    /**
     * Angle the current bitmap's pixels are turned by when they are read into _destinationPixels.
     */
    protected double _angle;
    /**
     * Set when a buffer is first adopted, so the next overlay clones it before writing.
     */
    protected boolean _makeCopy;
	/**
	 * Supersample factor used for the cached bitmaps. It is 1 for renderers that are not software
	 * renderers. Pick quads divide by it to get back to screen size.
	 */
	private int supersampleFactor_;
	/**
	 * Viewport direction when the cache was last checked. It drives the angle negation and
	 * alignment swap, and a change triggers a rebuild.
	 */
	private ViewportHorizontalDirectionEnum viewportDirection_;

}
