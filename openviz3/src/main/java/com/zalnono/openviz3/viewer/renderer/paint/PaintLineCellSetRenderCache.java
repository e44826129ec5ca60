/*
 * Draws one cell set of line segments, each given by two entries of the index array, through a
 * PaintRenderer. execute first asks the renderer whether line rendering should happen. Unless
 * colours are inherited, it then starts the cell set with a line attribute that accounts for
 * highlighting. Next it takes one of two paths: one processLines call per line when picking cells
 * or when only some cells are highlighted, or a single batched processLines call for all lines
 * otherwise. Each property source (node, cell or cell set) decides how many values the colour,
 * width, pattern, image map and SVG arrays hold. A cell-set SVG format is pushed before drawing
 * and popped after.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.LineCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;

import java.awt.Color;

// ---------------------------------------------------------------------------
// PaintLineCellSetRenderCache
// ---------------------------------------------------------------------------
public final class PaintLineCellSetRenderCache
    extends LineCellSetRenderCache
{

    /**
	 * Constructor for the attrs of a cell set.
	 */
    public PaintLineCellSetRenderCache(IRenderer renderer, int cellSetIndex, boolean isChildPass)
    {
        super(renderer, cellSetIndex, isChildPass);
    }

    /**
     * Render a single mesh.
     */
    public void execute(RenderState renderState)
    {
        // The cast requires the renderer given to the constructor to be a PaintRenderer; any other
        // IRenderer fails here with a ClassCastException.
        PaintRenderer renderer = (PaintRenderer)_renderer;

        // check to see if this render should do anything first
        if(!renderer.doLineRenderCheck())
            return;

        // hd stays null when colours are inherited, so every later highlight test is skipped and
        // neither startLineCellSet nor startCell is ever called in that case.
        HighlightData hd = null;
        if(!_inheritColors)
        {
            // see if we are highlighted
            hd = new HighlightData(renderState._selectedCellSet, renderState._eRenMode, renderState._eHighlightMode);

            // If the entire cell set is highlighted, use the highlight color instead of the base line color
            Color lineColor = renderState._lineColor;
            // When the whole cell set is highlighted, the dedicated highlight line colour wins if
            // set, otherwise the general highlight colour is used; the same order of preference is
            // repeated wherever a highlight colour is chosen below.
            if(hd.bUseHighlightColor && hd.bHighlightEntireCellSet)
            {
                if (renderState._highlightLineColor != null)
                    lineColor = renderState._highlightLineColor;
                else
                    lineColor = renderState._highlightColor;
            }

            // start the line cell set with the correct properties
            renderer.startLineCellSet(_cellSetIndex, new LineAttribute(lineColor, renderState._lineWidth,
                                                                         renderState._lineStyle, renderState._lineOpacity,
                                                                         false,
                                                                         renderState._preciseSuperSampledLines,
                                                                         renderState._imageMapArea), _fieldTransform);
        }

        // process all of the lines
        int lineCount = _indicesArray.getNumValues() / 2;

        // Only cell picking sets this flag here; partial highlighting may also set it just below.
        boolean bPickingOrEdgeOrUsingHighlightColor = renderState._eRenMode == RenderModeEnum.PICK_CELLS;

        // single cells are highlighted, but not the whole cell set: render each cell separately
        if(hd != null && hd.bUseHighlightColor && !hd.bHighlightEntireCellSet)
        {
            bPickingOrEdgeOrUsingHighlightColor = true;
        }

        // This push is paired with the pop at the end of execute under the same condition, and no
        // return lies between them, so the SVG format stack stays balanced.
        if(_SVGFormatSource == RenderDataSourceEnum.CELL_SET)
            renderer.pushSVGFormat(_SVGFormats.getValue(_cellSetIndex));
        
        // render each line separately when picking or highlighting single cells
        if(bPickingOrEdgeOrUsingHighlightColor)
        {
            // create arrays to hold line properties
            ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(2));

            ArrayColor colors = null;

            // Node colours need one value per endpoint, so two entries; every other source gets a
            // single colour per line.
            if(_colorSource == RenderDataSourceEnum.NODE)
            {
                colors = new ArrayColor(new Dimensions(2));
            }
            else
            {
                // one color per line
                colors = new ArrayColor(new Dimensions(1));
            }


            // Stays null unless image map areas come from cells or the cell set; processLines then
            // receives null for this argument.
            ArrayString imageMapArea = null;

            // Are we using cell image map areas?
            if(_imageMapAreaSource == RenderDataSourceEnum.CELL || _imageMapAreaSource == RenderDataSourceEnum.CELL_SET)
                imageMapArea = new ArrayString(new Dimensions(1));

            // get the SVG Format
            ArrayString SVGFormat = null;
            if(_SVGFormatSource == RenderDataSourceEnum.CELL || _SVGFormatSource == RenderDataSourceEnum.CELL_SET)
                SVGFormat = new ArrayString(new Dimensions(1));
            
            // As with colours, node widths hold one value per endpoint, while cell and cell-set
            // widths hold one value per line.
            ArrayFloat lineWidth = null;
            if(_lineWidthSource == RenderDataSourceEnum.NODE)
            {
                lineWidth = new ArrayFloat(new Dimensions(2));
            }
            else
            {
                // one line width per line
                lineWidth = new ArrayFloat(new Dimensions(1));
            }

            ArrayByte linePattern = null;
            if(_linePatternSource == RenderDataSourceEnum.NODE)
            {
                linePattern = new ArrayByte(new Dimensions(2));
            }
            else
            {
                // one line pattern per line
                linePattern = new ArrayByte(new Dimensions(1));
            }

            // Readies the highlight lookup before findCell is called for the cells below.
            if(hd != null)
            {
                hd.startCellSet();
            }
            int blankCellCounter = 0;
            int finalCellNumber = 0;
            int numberOfCells = 0;
            if(_cellCountsArray != null)
                numberOfCells = _cellCountsArray.getNumValues();

            // In this path every source other than NODE is reported as CELL, because the colours
            // array passed per call holds exactly one colour for the single line being drawn.
            RenderDataSourceEnum colorSource = _colorSource == RenderDataSourceEnum.NODE ? RenderDataSourceEnum.NODE:RenderDataSourceEnum.CELL;

            // process all of the lines
            for(int i = 0; i < lineCount; i++)
            {
                // get the cell number of this line, skipping empty cells
                while(blankCellCounter < numberOfCells && _cellCountsArray.getValue(blankCellCounter) == 0)
                {
                    blankCellCounter++;
                    finalCellNumber++;
                }
                // Consumes the non-empty cell entry that this line belongs to.
                blankCellCounter++;

                int cellNumber = finalCellNumber;
                finalCellNumber++;

                // indices data has 2 ints per line
                int vd0 = _indicesArray.getValue(2 * i + 0);
                int vd1 = _indicesArray.getValue(2 * i + 1);

                if(!_inheritColors)
                {
                    // Announces the cell number before its line is drawn, so the renderer can tell
                    // the lines of different cells apart.
                    renderer.startCell(cellNumber);
                }

                // get the color for this line segment
                boolean bHighlighted = false;
                if(hd != null)
                {
                    // see if this cell is highlighted
                    bHighlighted = hd.findCell(cellNumber);
                }

                if(_colorSource == RenderDataSourceEnum.NODE)
                {
                    if(bHighlighted)
                    {
                    	if (renderState._highlightLineColor != null)
                    	{
                    		colors.setValue(0, renderState._highlightLineColor);
                    		colors.setValue(1, renderState._highlightLineColor);
                    	}
                    	else
                    	{
                    		colors.setValue(0, renderState._highlightColor);
                    		colors.setValue(1, renderState._highlightColor);
                    	}
                    }
                    else
                    {
                        colors.setValue(0, _colorsArray.getValue(vd0));
                        colors.setValue(1, _colorsArray.getValue(vd1));
                    }
                }
                else
                {
                    // Starts from the render state line colour, which is kept for any colour
                    // source other than CELL or CELL_SET when the line is not highlighted.
                    Color lineColor = renderState._lineColor;
                    if(bHighlighted)
                    {
                    	if (renderState._highlightLineColor != null)
                    		lineColor = renderState._highlightLineColor;
                    	else
                    		lineColor = renderState._highlightColor;
                    }
                    else if(_colorSource == RenderDataSourceEnum.CELL)
                    {
                    	// Cell colours are read with the line index i here, while widths,
                    	// patterns, image maps and SVG formats use cellNumber.
                    	lineColor =_colorsArray.getValue(i);
                    }
                    else if(_colorSource == RenderDataSourceEnum.CELL_SET)
                    	lineColor = _colorsArray.getValue(_cellSetIndex);

                    colors.setValue(0, lineColor);
                }

                if(_imageMapAreaSource == RenderDataSourceEnum.CELL)
                {
                    // Per-cell image map areas use cellNumber, so empty cells skipped above also
                    // shift which area each line receives.
                    imageMapArea.setValue(0,_imageMapAreas.getValue(cellNumber));
                }
                else if(_imageMapAreaSource == RenderDataSourceEnum.CELL_SET)
                {
                    imageMapArea.setValue(0,_imageMapAreas.getValue(_cellSetIndex));
                }
                if(_SVGFormatSource == RenderDataSourceEnum.CELL)
                {
                    SVGFormat.setValue(0,_SVGFormats.getValue(cellNumber));
                }
                else if(_SVGFormatSource == RenderDataSourceEnum.CELL_SET)
                {
                    SVGFormat.setValue(0,_SVGFormats.getValue(_cellSetIndex));
                }

                if(_lineWidthSource == RenderDataSourceEnum.NODE)
                {
                	// Node widths are read at each endpoint's vertex index, giving the renderer
                	// one width per end of the segment.
                	lineWidth.setValue(0, _lineWidthsArray    .getValue(vd0));
                    lineWidth.setValue(1, _lineWidthsArray    .getValue(vd1));

                }
                else if(_lineWidthSource == RenderDataSourceEnum.CELL)
                {
                	lineWidth.setValue(0,_lineWidthsArray.getValue(cellNumber));
                }
                else if(_lineWidthSource == RenderDataSourceEnum.CELL_SET)
                {
                	lineWidth.setValue(0,_lineWidthsArray.getValue(_cellSetIndex));
                }

                if(_linePatternSource == RenderDataSourceEnum.NODE)
                {
                	linePattern.setValue(0, _linePatternsArray    .getValue(vd0));
                	linePattern.setValue(1, _linePatternsArray    .getValue(vd1));

                }
                else if(_linePatternSource == RenderDataSourceEnum.CELL)
                {
                	linePattern.setValue(0,_linePatternsArray.getValue(cellNumber));
                }
                else if(_linePatternSource == RenderDataSourceEnum.CELL_SET)
                {
                	linePattern.setValue(0,_linePatternsArray.getValue(_cellSetIndex));
                }

                // set the line endpoints
                points.setValue(0, _coordinatesArray.getValue(vd0));
                // The two-entry points array is reused and overwritten on every iteration, as are
                // the other small arrays above.
                points.setValue(1, _coordinatesArray.getValue(vd1));
                
                // The colours are already colours, so no colour map is passed.
                renderer.processLines(points, colorSource, colors, null,
                		_imageMapAreaSource, imageMapArea, _lineWidthSource, lineWidth, _linePatternSource, 
                		linePattern, _SVGFormatSource, SVGFormat);
            }
        }
        else
        {
            // The batched path stores two points per line, back to back; three lines give six
            // points, at entries 2i and 2i+1.
            ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(2 * lineCount));
            ArrayColor colors = null;
            // Node and cell widths are passed as the full array; a cell-set width is copied into a
            // one-entry array so the renderer sees a single value.
            ArrayFloat lineWidth = _lineWidthsArray;
            if(_lineWidthSource == RenderDataSourceEnum.CELL_SET)
            {
            	lineWidth = new ArrayFloat(new Dimensions(1));
            	lineWidth.setValue(0, _lineWidthsArray.getValue(_cellSetIndex));
            }
            ArrayByte linePattern = _linePatternsArray;
            if(_linePatternSource == RenderDataSourceEnum.CELL_SET)
            {
            	linePattern = new ArrayByte(new Dimensions(1));
            	linePattern.setValue(0, _linePatternsArray.getValue(_cellSetIndex));
            }

            // A local copy, because a whole-set highlight below replaces the source without
            // changing the cache's own field.
            RenderDataSourceEnum colorSource = _colorSource;

            // If the entire cell set is highlighted, create a cell set colors array to pass down
            if(hd != null && hd.bUseHighlightColor && hd.bHighlightEntireCellSet)
            {
                colors = new ArrayColor(new Dimensions(1));
                if (renderState._highlightLineColor != null)
                    colors.setValue(0, renderState._highlightLineColor);
                else
                	colors.setValue(0, renderState._highlightColor);

                // Switching the source to CELL_SET makes the renderer read the single highlight
                // colour for every line, replacing node or cell colours.
                colorSource = RenderDataSourceEnum.CELL_SET;
            }
            else if(_colorSource == RenderDataSourceEnum.NODE)
            {
                // Left empty here and filled per endpoint in the loop below, in the same order as
                // the points.
                colors = new ArrayColor(new Dimensions(2 * lineCount));
            }
            else if(_colorSource == RenderDataSourceEnum.CELL)
            {
                // Cell colours are handed over as the whole array, one colour per line, without
                // copying.
                colors = _colorsArray;
            }
            else if(_colorSource == RenderDataSourceEnum.CELL_SET)
            {
                colors = new ArrayColor(new Dimensions(1));
                colors.setValue(0,_colorsArray.getValue(_cellSetIndex));
            }

            // process all of the lines
            for(int i = 0; i < lineCount; i++)
            {
                // indices data has 2 ints per line
                int vd0 = _indicesArray.getValue(2 * i + 0);
                int vd1 = _indicesArray.getValue(2 * i + 1);

                // get the color for this line segment if using node colors
                if(colorSource == RenderDataSourceEnum.NODE)
                {
                	// Only entered when colorSource is still NODE, so a whole-set highlight leaves
                	// colors as its one highlight entry.
                	colors.setValue(2 * i + 0,_colorsArray.getValue(vd0));
                	colors.setValue(2 * i + 1, _colorsArray.getValue(vd1));
                }

                // set the line endpoints
                points.setValue(2 * i + 0, _coordinatesArray.getValue(vd0));
                points.setValue(2 * i + 1, _coordinatesArray.getValue(vd1));
            }
           
            ArrayString imageMapArea;
            // As with widths, a cell-set image map area is reduced to a one-entry array; other
            // sources pass the full array, which may be null.
            if(_imageMapAreaSource == RenderDataSourceEnum.CELL_SET)
            {
            	imageMapArea = new ArrayString(new Dimensions(1));
            	imageMapArea.setValue(0, _imageMapAreas.getValue(_cellSetIndex));
            }
            else
            	imageMapArea = _imageMapAreas;
                  
            // The full SVG format array is passed here, unlike the per-line path, which passes one
            // value per call.
            renderer.processLines(points, colorSource, colors, null,
            		_imageMapAreaSource, imageMapArea, _lineWidthSource, lineWidth, _linePatternSource, 
            		linePattern, _SVGFormatSource, _SVGFormats);

        }
        // Matches the push made before drawing, so a format pushed for this cell set does not
        // carry over to later renders.
        if(_SVGFormatSource == RenderDataSourceEnum.CELL_SET)
            renderer.popSVGFormat();
    }
}
