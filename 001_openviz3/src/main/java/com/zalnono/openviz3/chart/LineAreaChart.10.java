package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;
import java.util.Vector;

public class LineAreaChart
    extends ComponentSceneNode implements IContextDispatched, IChartComponent
{
    private static final String copyright = "Copyright 1997-2012 Example Software";
    private static final String productCode = "OV31/65479";

    private int mode = 0;

    private AttributeEnum chartType;
    private AttributeEnum staircaseStyle;
    private AttributeObject dataObject;
    private AttributeBoolean connectNulls;
    private AttributeDouble depthScale;
    private AttributeDouble depthOffset;
    private AttributeBoolean showGlyphs;
    private AttributeString imageMapAttribute;
    private AttributeMatrix4x4 transform;
    private AxisMapSourceProxy axisMapProxy;
    private boolean active;
    private LabelProperties labelProperties;
    private GroupSceneNode sceneGroup;

    private AttributeMatrix4x4 matrixAttribute = null;
    private Matrix4x4 currentMatrix = null;

    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;

    private Vector<LineAreaSeries> series = new Vector<LineAreaSeries>();

    boolean stacked;
    IField dataField;

    protected double _cellDepth;

    double originY;
    double baseSpacing;

    private int pointCount2;
    private double categories[];

    private ArrayList<double[]> seriesValues2;
    private ArrayList<NullMask> nullMasks2;

    private LineAreaChartSVGTemplateInterpreter svgInterpreter = null;

    // Position of the current series relative to the area built so far.
    private int clipState = 0;
    /**
     * Region codes for the current series. They must differ from the clipState value 0, which
     * means no region yet.
     */
    private int clipAbove = 1;
    private int clipInside = 2;
    private int clipBelow = 3;

    /**
     * Builds each series' area cells by comparing its values against the outline left by the
     * series before it. cur2 holds that outline as it is rebuilt, and next2 holds the previous
     * one. Regions above and below the outline become separate cell groups; stretches inside it
     * add no area.
     */
    private void buildSeriesGeometry(Context context)
    {
        // Fraction of the way between two categories where a step rises. LEFT, or any other style,
        // is 0.
        double staircaseStyleValue = 0.0;
        if (this.staircaseStyle.getValue() == StaircaseStyleEnum.CENTER)
            staircaseStyleValue = 0.5;
        else if (this.staircaseStyle.getValue() == StaircaseStyleEnum.RIGHT)
            staircaseStyleValue = 1.0;
        boolean connect = this.connectNulls.getValue().booleanValue();
        double offset = this.depthOffset.getValue().doubleValue();
        // Stacked charts use no depth, so the z origin depends only on the offset.
        double depth = this.stacked ? 0.0 : this.depthScale.getValue().doubleValue();
        double spacing = this.baseSpacing;
        ImageMapAreaParser imageMapParser = null;
        IDataArrayCollection imageMapDataArrayCollection = null;
        // Labels are built only when the image map attribute is set locally. Otherwise every label
        // stays null and allLabels stays empty.
        if (this.imageMapAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            imageMapParser = new ImageMapAreaParser(this.imageMapAttribute.getValue());
            imageMapDataArrayCollection = this.dataField.getNodeDataCollection();
        }
        CoordList cur2 = new CoordList();
        CoordList next2 = new CoordList();
        CoordList tmp = new CoordList();
        // The first series is compared against a zero-height outline at baseSpacing, with one
        // original coordinate per category.
        for (int i = 0; i < this.pointCount2; i++)
        {
            cur2.addCoord(new Coord(this.categories[i], spacing, spacing, true));
        }

        this.currentMatrix = createAxisMatrix();
        this.matrixAttribute.setMatrix(this.currentMatrix);

        // Worked example: originY 10, offset 1, depth 2 and cell depth 0.5 give 10 - (1 + 1) * 0.5
        // = 9.
        double zOrigin = this.originY - (offset + .5 * depth) * this._cellDepth;
        int numseries = this.series.size();
        for (int seriesIndex = 0; seriesIndex < numseries; seriesIndex++)
        {
            double[] inputData = this.seriesValues2.get(seriesIndex);
            LineAreaSeries seriesObj = this.getSeries2(seriesIndex);
            // The outline built for the previous series becomes the reference for this one.
            next2.moveCoords(cur2);
            ArrayPointFloat3 verts = new ArrayPointFloat3(new Dimensions(0));
            ArrayDouble colors = new ArrayDouble(new Dimensions(0));
            UnstructuredField field = new UnstructuredField(verts);
            ArrayString allLabels = new ArrayString(new Dimensions(0));
            ArrayInt allOriginalIndices = new ArrayInt(new Dimensions(0));
            int current_clip = this.clipState;
            NullMask nullMask = this.nullMasks2.get(seriesIndex);
            double[] colorArray = seriesObj.getDoubleValues();
            // Colors are used only when an index is set and values exist. Each point's color is
            // interpolated from them.
            boolean hasColors = (seriesObj.isColorIndexSet() && colorArray != null);
            double curcolor = 0;
            if (hasColors)
            {
                curcolor = interpolateValue(colorArray, 0);
            }

            if (null != imageMapParser)
            {
                imageMapParser.loadKeyword("Value", seriesObj.getValueIndexAsInt());
                imageMapParser.setCurrencyFormat(this.currencyFormat);
                imageMapParser.setNumberFormat(this.numberFormat);
            }

            if ((this.svgInterpreter != null) && this.svgInterpreter.isTemplateAdded())
            {
                this.svgInterpreter.addToSeriesIndexList(seriesIndex);
                this.svgInterpreter.addToSeriesIdList(seriesIndex);
                // Errors raised by the SVG template are rethrown as a component exception with
                // code 15.
                try
                {
                    String seriesSVG = this.svgInterpreter.getSVGSeriesString(seriesIndex);
                    seriesObj.getSceneNodeAttributes().setSVGFormat(seriesSVG);
                }
                catch (Error err)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 15, err.getMessage());
                }
            }

            int originalIndex = 0;
            // This read needs a non-empty value array even when pointCount2 is 0.
            double curval = inputData[0];
            int curOrig = 0;

            int i = 0;
            // This loop exits in two ways. When the last point is non-null, the i++ below ends it
            // and no trailing copy is made. When trailing nulls run past the end, the copy and
            // break at the bottom end it.
            while (i < this.pointCount2)
            {
                // Source index used for labels and original indices. It can differ from i.
                int curIndex = toSourceIndex(i);
                double prevval = curval;
                double prevcolor = curcolor;
                int prevOrig = curOrig;
                curval = inputData[i];
                if (hasColors)
                {
                    curcolor = interpolateValue(colorArray, i);
                }
                String label = null;
                if (null != imageMapParser)
                {
                    label = imageMapParser.getString(seriesIndex, curIndex, imageMapDataArrayCollection);
                }

                if (i != 0)
                {
                    // Outline coordinates inserted at transitions are not original. This keeps
                    // curOrig on the coordinate for point i, skipping any inserted ones.
                    curOrig = findNextOriginal(next2, curOrig);
                }
                // Without connecting nulls, a null point closes the current cell group and resets
                // the region. The area then breaks at the gap. This must happen before the skip
                // loop below.
                if ((!connect) && (nullMask != null) && nullMask.getNull(i))
                {
                    addAreaCells(field, verts, tmp, zOrigin, hasColors, colors, allLabels, seriesObj,
                        allOriginalIndices);
                    allLabels = new ArrayString(new Dimensions(0));
                    allOriginalIndices = new ArrayInt(new Dimensions(0));
                    current_clip = this.clipState;
                }
                // curOrig still advances for each skipped null, so it stays aligned with i. When
                // nulls are connected, no flush happens and the next run joins across the gap.
                while ((nullMask != null) && nullMask.getNull(i))
                {
                    // Skip nulls.
                    i++;
                    if (i >= this.pointCount2)
                    {
                        break;
                    }
                    curval = inputData[i];
                    if (hasColors)
                    {
                        curcolor = interpolateValue(colorArray, i);
                    }
                    curOrig = findNextOriginal(next2, curOrig);
                }

                if (i < this.pointCount2)
                {
                    // If the region is still the reset value, this is the first non-null point of
                    // a run. There is then no earlier segment to step from.
                    if (current_clip != this.clipState)
                    {
                        // Need to figure out where we cross the area
                        // boundary. The logic of changing from clipAbove
                        // to clipBelow or vice versa at a given
                        // segment of the line is done before and
                        // recorded.  Here we figure out where in the
                        // region we make the switch.
                        Coord pFirst = next2.elementAt(prevOrig);
                        Coord pLast = next2.elementAt(curOrig);
                        double segVal = prevval;
                        double segColor = prevcolor;
                        // Worked example: categories 2 and 4 with CENTER (0.5) put the riser at 3.
                        // LEFT puts it at 2, and RIGHT puts it at 4.
                        double transitionCat = pFirst.getCat() + staircaseStyleValue
                            * (pLast.getCat() - pFirst.getCat());
                        boolean clippedSegment = false;
                        // Walks every coordinate of next2 after prevOrig up to and including
                        // curOrig. The break below requires the walk to reach curOrig exactly.
                        prevOrig++;
                        while (true)
                        {
                            Coord pSeg = next2.elementAt(prevOrig);
                            double segCat = pFirst.getCat();
                            double segNextCat = pSeg.getCat();
                            // If we hadn't yet transitioned at the boundary (the segment starting at the previous point)
                            // check to see whether we have crossed the boundary in this segment
                            if (!clippedSegment && segNextCat >= transitionCat)
                            {
                                segNextCat = transitionCat;
                                segVal = curval;
                                segColor = curcolor;
                                clippedSegment = true;
                                cur2.addCoord(new Coord(segNextCat, Math.max(prevval, pFirst.getValHi()),
                                    Math.min(prevval, pFirst.getValLo())));
                                cur2.addCoord(new Coord(segNextCat, Math.max(segVal, pFirst.getValHi()),
                                    Math.min(segVal, pFirst.getValLo())));
                            }
                            // Fills the flat part of the step from segCat to segNextCat at the
                            // previous value. Labels and original indices are pushed in pairs so
                            // they stay parallel to the two coordinates added to tmp.
                            if (current_clip == this.clipAbove)
                            {
                                tmp.addCoord(new Coord(segCat, prevval, pFirst.getValHi(), prevcolor, true, true, true));
                                tmp.addCoord(new Coord(segNextCat, prevval, pFirst.getValHi(), prevcolor, false, false,
                                    false));
                                if (null != imageMapParser)
                                {
                                    allLabels.pushBack(label);
                                    allLabels.pushBack(label);
                                }
                                allOriginalIndices.pushBack(originalIndex);
                                allOriginalIndices.pushBack(originalIndex);
                            }
                            else if (current_clip == this.clipBelow)
                            {
                                tmp.addCoord(new Coord(segCat, pFirst.getValLo(), prevval, prevcolor, true, true, true));
                                tmp.addCoord(new Coord(segNextCat, pFirst.getValLo(), prevval, prevcolor, false, false,
                                    false));
                                if (null != imageMapParser)
                                {
                                    allLabels.pushBack(label);
                                    allLabels.pushBack(label);
                                }
                                allOriginalIndices.pushBack(originalIndex);
                                allOriginalIndices.pushBack(originalIndex);
                            }

                            // Changing region flushes the cells gathered so far. Each contiguous
                            // above, below or inside run therefore becomes its own group. The new
                            // outline coordinate widens hi or lo to segVal.
                            if (segVal > pSeg.getValHi())
                            {
                                // If curval transitions, insert top
                                // and bottom points of that series on
                                // succesive lines.
                                if (current_clip != this.clipAbove)
                                {
                                    addAreaCells(field, verts, tmp, zOrigin, hasColors, colors, allLabels, seriesObj,
                                        allOriginalIndices);
                                    allLabels = new ArrayString(new Dimensions(0));
                                    allOriginalIndices = new ArrayInt(new Dimensions(0));
                                }
                                // On the sub-segment that ends at the current source point, the
                                // index switches to that point. The entry already pushed is also
                                // retargeted, but only when the value moved further out.
                                if (prevOrig == curOrig)
                                {
                                    originalIndex = curIndex;
                                    int n = allOriginalIndices.getNumValues();
                                    if (n > 0)
                                    {
                                        if (segVal > prevval)
                                        {
                                            allOriginalIndices.setValue(n - 1, originalIndex);
                                        }
                                    }
                                }
                                tmp.addCoord(new Coord(segNextCat, segVal, pSeg.getValHi(), segColor, false,
                                    false, false));
                                tmp.addCoord(new Coord(pSeg.getCat(), segVal, pSeg.getValHi(), segColor,
                                    pSeg.original(), pSeg.original(), pSeg.original()));
                                cur2.addCoord(new Coord(pSeg.getCat(), segVal, pSeg.getValLo(), pSeg.original()));
                                if (null != imageMapParser)
                                {
                                    allLabels.pushBack(label);
                                    allLabels.pushBack(label);
                                }
                                allOriginalIndices.pushBack(originalIndex);
                                allOriginalIndices.pushBack(originalIndex);
                                current_clip = this.clipAbove;
                            }
                            else if (segVal < pSeg.getValLo())
                            {
                                // if curval transitions, insert top
                                // and bottom points of that series on
                                // succesive lines.
                                if (current_clip != this.clipBelow)
                                {
                                    addAreaCells(field, verts, tmp, zOrigin, hasColors, colors, allLabels, seriesObj,
                                        allOriginalIndices);
                                    allLabels = new ArrayString(new Dimensions(0));
                                    allOriginalIndices = new ArrayInt(new Dimensions(0));
                                }
                                if (prevOrig == curOrig)
                                {
                                    originalIndex = curIndex;
                                    int n = allOriginalIndices.getNumValues();
                                    if (n > 0)
                                    {
                                        if (segVal < prevval)
                                        {
                                            allOriginalIndices.setValue(n - 1, originalIndex);
                                        }
                                    }
                                }

                                tmp.addCoord(new Coord(segNextCat, pSeg.getValLo(), segVal, segColor, false,
                                    false, false));
                                tmp.addCoord(new Coord(pSeg.getCat(), pSeg.getValLo(), segVal, segColor,
                                    pSeg.original(), pSeg.original(), pSeg.original()));
                                cur2.addCoord(new Coord(pSeg.getCat(), pSeg.getValHi(), segVal, pSeg.original()));
                                if (null != imageMapParser)
                                {
                                    allLabels.pushBack(label);
                                    allLabels.pushBack(label);
                                }
                                if (prevOrig == curOrig)
                                {
                                    originalIndex = curIndex;
                                }
                                allOriginalIndices.pushBack(originalIndex);
                                allOriginalIndices.pushBack(originalIndex);
                                current_clip = this.clipBelow;
                            }
                            else
                            {
                                if (current_clip != this.clipInside)
                                {
                                    addAreaCells(field, verts, tmp, zOrigin, hasColors, colors, allLabels, seriesObj,
                                        allOriginalIndices);
                                    allLabels = new ArrayString(new Dimensions(0));
                                    allOriginalIndices = new ArrayInt(new Dimensions(0));
                                }
                                if (prevOrig == curOrig)
                                {
                                    originalIndex = curIndex;
                                }
                                cur2.addCoord(new Coord(pSeg));
                                current_clip = this.clipInside;
                            }
                            // Before the riser, segVal still equals the previous value, so the
                            // flat continues. After the riser, every later sub-segment is flat at
                            // the current value.
                            prevval = segVal;
                            prevcolor = segColor;
                            pFirst = pSeg;
                            if (prevOrig == curOrig)
                            {
                                break;
                            }
                            prevOrig++;
                        }
                    }
                    else
                    {
                        // No clip state yet, so there is no transition to
                        // deal with.
                        if (prevOrig != 0)
                        {
                            if (connect)
                            {
                                cur2.copyCoords(next2, prevOrig, curOrig - prevOrig);
                            }
                            else
                            { // not connecting nulls
                                // The two end coordinates of the gap take the extents of the
                                // coordinate after prevOrig. That makes them zero-width edges at
                                // the gap's borders.
                                Coord pCur = next2.elementAt(prevOrig++);
                                Coord pNext = next2.elementAt(prevOrig);
                                cur2.addCoord(new Coord(pCur.getCat(), pNext.getValHi(), pNext.getValLo()));
                                cur2.copyCoords(next2, prevOrig, curOrig - prevOrig);
                                Coord pLast = next2.elementAt(curOrig);
                                cur2.addCoord(new Coord(pLast.getCat(), pNext.getValHi(), pNext.getValLo()));
                            }
                        }
                        // insert top and bottom points of the cur
                        // series on successive lines.
                        Coord pCur = next2.elementAt(curOrig);
                        // A lone first point only widens the outline at its own category. No area
                        // cell is emitted until a second point forms a segment.
                        if (curval > pCur.getValHi())
                        {
                            cur2.addCoord(new Coord(pCur.getCat(), curval, pCur.getValLo(), false, false, true, false));
                            current_clip = this.clipAbove;
                        }
                        else if (curval < pCur.getValLo())
                        {
                            cur2.addCoord(new Coord(pCur.getCat(), pCur.getValHi(), curval, false, false, true, false));
                            current_clip = this.clipBelow;
                        }
                        else
                        {
                            cur2.addCoord(new Coord(pCur));
                            current_clip = this.clipInside;
                        }
                    }
                    i++;
                    continue;
                } /* end if i < pointCount */

                // Copy the remaining coordinates of the previous series.
                if (curOrig - prevOrig > 0)
                {
                    Coord pNext = next2.elementAt(prevOrig++);
                    cur2.addCoord(new Coord(pNext.getCat(), pNext.getValHi(), pNext.getValLo()));
                }
                cur2.copyCoords(next2, prevOrig, curOrig - prevOrig + 1);
                break;
            }

            // Flushes the last group of cells gathered for this series.
            addAreaCells(field, verts, tmp, zOrigin, hasColors, colors, allLabels, seriesObj, allOriginalIndices);

            if (hasColors)
            {
                field.addArrayAsNodeData(colors).setTag(DataTagEnum.COLOR);
            }

            this.series.elementAt(seriesIndex).setChartField(field);
            this.series.elementAt(seriesIndex).setForceLineColor(isNullMaskEnabled());

            if (this.showGlyphs.getValue().booleanValue())
            {
                double[] colorArray2 = seriesObj.getSecondaryValues();
                boolean hasColors2 = (seriesObj.isGlyphLineColorIndexSet() && colorArray2 != null);
                buildSeriesGlyphs(seriesIndex, zOrigin, hasColors, colorArray, hasColors2, colorArray2, imageMapParser,
                    imageMapDataArrayCollection, context);
            }

            buildSeriesLabels(seriesIndex, zOrigin);

        }

    }
}
