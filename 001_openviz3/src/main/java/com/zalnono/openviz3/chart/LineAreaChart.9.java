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

/**
 * Defines a component that creates a line or area chart.
 */

public class LineAreaChart extends ComponentSceneNode implements IContextDispatched, IChartComponent {

	 private static final String copyright = "Copyright 1997-2012 Example Software";
     @SuppressWarnings("unused")
     private static final String productCode = "OV31/65479";

    private int state = 0;

	private AttributeEnum chartType;

	private AttributeObject dataObject;

	/**
	 * Specifies whether null values are bridged instead of splitting the area.
	 */
	private AttributeBoolean connectNulls;

	/**
	 * Specifies the depth of each series; it is ignored when the series are stacked.
	 */
	private AttributeDouble depthScale;

	/**
     * Specifies the depth offset of the series.
     */
    private AttributeDouble baseDepthAttr;

	/**
     * Specifies whether glyphs are built for each series.
     */
    private AttributeBoolean showGlyphs;

	/**
	 * The image map template used to build the area strings.
	 */
	private AttributeString imageMapAttribute;

	private AttributeMatrix4x4 transform;

	private AxisMapSourceProxy axisMapProxy;

    private boolean labelsDirty;

	private LabelProperties labelProperties;

	private GroupSceneNode sceneGroup;

    /**
     * The matrix attribute that holds the current axis matrix.
     */
    private AttributeMatrix4x4 matrixAttribute = null;

    /**
     * The current value of the axis matrix.
     */
    private Matrix4x4 currentMatrix = null;

    /**
     * The format used when displaying currency labels.
     */
    private CurrencyFormat currencyFormat;

    /**
     * The format used when displaying non-currency, numeric labels.
     */
    private NumberFormat numberFormat;

	/**
	 * Contains the list of series.
	 */
	private Vector<LineAreaSeries> series = new Vector<LineAreaSeries>();

	/**
	 * If false the data series are rendered unstacked; if true the series are stacked.
	 */
	boolean stacked;

    /**
     * The input data field.
     */
	IField dataField;

    /**
     * The depth of one series cell.
     */
	protected double _cellDepth;

	/**
	 * Reference depth from which start_z is offset in updateSeriesGeometry.
	 */
	double originY;

    /**
     * Contains the null mask of the source points of each series.
     */
	ArrayList<NullMask> nullMasks = new ArrayList<NullMask>();

	/**
	 * The initial high and low value of each cell.
	 */
	double baseSpacing;

	/**
	 * The number of points in each series.
	 */
	private int pointCount2;

    /**
     * The category position of each point.
     */
	private double[] categories;

	/**
	 * The value of each data point for each series.
	 */
	private ArrayList<double[]> seriesValues2;

	/**
	 * The null mask of the values of each series.
	 */
	private ArrayList<NullMask> nullMasks2;

	/**
	 * The SVG template interpreter, or null.
	 */
	private LineAreaChartSVGTemplateInterpreter svgInterpreter = null;

    // Clip states of a value relative to its cell; clipState means that no state has been set yet.
    private int clipState = 0;
    /**
     * The four clip values must stay distinct; the loops tell states apart only with == and !=,
     * and clipState marks "no cell open yet".
     */
    private int clipAbove = 1;
    private int clipInside = 2;
    private int clipBelow = 3;

    /**
     * Builds one chart field per series by walking its points over a running boundary, held in
     * coords, of the series below it. Where a value leaves the band between a coord's hi and lo,
     * the band is split into area cells at interpolated boundary crossings. Each series then
     * writes a raised or lowered boundary back into coords for the next series.
     */
    private void updateSeriesGeometry(Context context)
    {
        boolean connectNulls2 = connectNulls.getValue().booleanValue();
        double baseDepth = baseDepthAttr.getValue().doubleValue();
        // When stacked, the depth scale drops out, so every series starts at the same depth.
        double baseDepth2 = stacked ? 0.0 : depthScale.getValue().doubleValue();

        // Initialize the list of cells.
        double curLoc = baseSpacing;

        CoordList coords = new CoordList(); // all points
        CoordList series_coords = new CoordList(); // points for the current series
        CoordList cell_coords = new CoordList(); // points of the current area cell

        for (int i=0; i < pointCount2; i++) {
            // Every point starts as a zero-height band at baseSpacing and is flagged original; the
            // first series is measured against this flat boundary.
            coords.addCoord(new Coord(categories[i],curLoc,curLoc,true));
        }

        ImageMapAreaParser imageMapParser = null;
        IDataArrayCollection imageMapDataSet = null;
        // Image map strings are only built when the template attribute has a source mode other
        // than UNSET; otherwise imageMapParser stays null and every keyword push below is skipped.
        if (this.imageMapAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            imageMapParser = new ImageMapAreaParser(this.imageMapAttribute.getValue());
            imageMapDataSet = dataField.getNodeDataCollection();
        }

        // Set the axis matrix.
        currentMatrix = createAxisMatrix();

        // The axis matrix is stored before any geometry is built for the series.
        matrixAttribute.setMatrix(currentMatrix);

        // Calculate the depth at which the series geometry starts.
        double start_z = originY - (baseDepth + 0.5 * baseDepth2) * _cellDepth;

        // seriesValues2, nullMasks2 and nullMasks are indexed by series_index, so each needs at
        // least as many entries as series.
        int nseries = series.size();
        for (int series_index=0; series_index < nseries; series_index++) // For each series
        {
            // values is indexed by point position; values[0] is read before the point loop, so
            // each series needs at least one value.
            double[] values = seriesValues2.get(series_index);

            LineAreaSeries lala_ser = getSeries2(series_index);

            // The source point index for each cell coordinate.
            ArrayInt source_coord_indices = new ArrayInt(new Dimensions(0));

            // series_coords takes the boundary built so far, and the point loop rebuilds coords
            // from it for the next series.
            series_coords.moveCoords(coords);

            ArrayPointFloat3 positions = new ArrayPointFloat3(new Dimensions(0)); // vertex positions
            UnstructuredField seriesField = new UnstructuredField(positions);

            ArrayDouble colorData = new ArrayDouble(new Dimensions(0));
            ArrayString imageMapKeywordVals = new ArrayString(new Dimensions(0));

            // Start with no clip state.
            int oldClipState = clipState;

            // This mask is indexed by point position (origIndex), while the mask below is indexed
            // by source index (curSrcIndex).
            NullMask seriesNullMask = nullMasks2.get(series_index);

            NullMask coordNullMask = nullMasks.get(series_index);

            double[] curColor_values = lala_ser.getDoubleValues();
            boolean isColored = lala_ser.isColorIndexSet() && curColor_values != null;
            double curColor = 0.0;
            // The first point's color seeds fromColor, so the first interpolation has a defined
            // starting color.
            if (isColored) curColor = interpolateValue(curColor_values,0);
            double curValue = values[0];
            int original_coord_i = 0;

            // Construct the point list.

            // The source index pushed with each cell coordinate.
            int fromCoordDepth = 0;
            // Load the series' value keyword into the image map parser.
            if (imageMapParser != null) {
                // The keyword is loaded once per series, before any point strings are requested.
                imageMapParser.loadKeyword("Value",lala_ser.getValueIndexAsInt());
                imageMapParser.setCurrencyFormat(currencyFormat);
                imageMapParser.setNumberFormat(numberFormat);
            }

            // Check if the SVG template interpreter is active.
            if (svgInterpreter!=null && svgInterpreter.isTemplateAdded()) {
                // Add this series to the list of series being managed by the SVG interpreter.
                svgInterpreter.addToSeriesIndexList(series_index);
                // The series index is registered as both the index and the id.
                svgInterpreter.addToSeriesIdList(series_index);

                // Update the corresponding scene node SVG attributes.
                try {
                    String svg = svgInterpreter.getSVGSeriesString(series_index);
                    lala_ser.getSceneNodeAttributes().setSVGFormat(svg);
                }
                catch (Error e) {
                    // Only Error is converted here, into a component exception with code 15; other
                    // exceptions pass through unchanged.
                    throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,15,e.getMessage());
                }
            }

            // Create the points for the series.
            for (int origIndex=0; origIndex < pointCount2; origIndex++) // For each point
            {
                // Save the previous values before getting the next. We need this information in case
                // the clip state changes.
                double fromValue = curValue; // the previous value
                double fromColor = curColor; // the previous color
                int fromCoordIndex = original_coord_i; // the index in series_coords of the "from" coord

                int curSrcIndex = toSourceIndex(origIndex); // the original position of the current point
                // Get the current value, color and image map info.
                curValue = values[origIndex];
                // A point counts as original only if it is an original coordinate and its source
                // entry is not null in the coordinate mask.
                boolean curPointOrig = isOrigCoordinate(origIndex) && !(coordNullMask!=null && coordNullMask.getNull(curSrcIndex));
                if (isColored) curColor = interpolateValue(curColor_values,origIndex);

                // Get the image map keyword value string associated with this point.
                String imageMapKeywordValue = null;
                if (imageMapParser!=null) {
                	imageMapKeywordValue = imageMapParser.getString(series_index,curSrcIndex,imageMapDataSet);
                }

                // The first point keeps coord index 0; later points advance to the next original
                // coord, skipping interpolated coords in between.
                if (origIndex!=0) original_coord_i = findNextOriginal(series_coords,original_coord_i);

                // If nulls are not connected, a null value closes the current area cell.
                if (!connectNulls2 && seriesNullMask!=null && seriesNullMask.getNull(origIndex)) {
                    // Add the previous cell to the field.
                    addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);

                    // Initialize the next cell.
                    imageMapKeywordVals = new ArrayString(new Dimensions(0));
                    source_coord_indices = new ArrayInt(new Dimensions(0));
                    // Add the middle point of the "from" coord, and reset the clip state.
                    Coord pt = series_coords.elementAt(fromCoordIndex++);
                    coords.addCoord(new Coord(pt.getCat(),pt.getValHi(),pt.getValLo()));
                    // Resetting to clipState sends the next non-null point through the branch that
                    // opens a fresh cell.
                    oldClipState = clipState;
                }

                // Skip null values.
                while (seriesNullMask!=null && seriesNullMask.getNull(origIndex) &&
                            ++origIndex < pointCount2) {
                    // Get the current coordinate info for color interpolation
                    curValue = values[origIndex];
                    curSrcIndex = toSourceIndex(origIndex);
                    curPointOrig = isOrigCoordinate(origIndex) && !(coordNullMask!=null && coordNullMask.getNull(curSrcIndex));
                    if (isColored) curColor = interpolateValue(curColor_values,origIndex);
                    original_coord_i = findNextOriginal(series_coords,original_coord_i);
                }

                // Reached only when the series ends on nulls.
                if (origIndex >= pointCount2) {
                    // The series ends with nulls: copy the remaining coords.
                    if (original_coord_i-fromCoordIndex > 0 && oldClipState!=clipState) {
                        Coord pt = series_coords.elementAt(fromCoordIndex++);
                        coords.addCoord(new Coord(pt.getCat(),pt.getValHi(),pt.getValLo()));
                    }
                    // The count includes the coord at original_coord_i; for example, from 3 to 5
                    // copies 3 coords.
                    coords.copyCoords(series_coords,fromCoordIndex,original_coord_i-fromCoordIndex+1);
                    break;
                }
                {
                    // A cell is open, so each coord between the previous point and this one is
                    // checked for boundary crossings.
                    if (oldClipState!=clipState) {
                        // Points from the last cell may need to be added. Interpolate
                        // value and color between the previous point and this point.

                        // Color the "from" point.
                        Coord from_coord = series_coords.elementAt(fromCoordIndex);
                        from_coord.setColor(fromColor);

                        final Coord to_coord = series_coords.elementAt(original_coord_i);
                        // Slopes are per category unit: values 2 and 6 at categories 1 and 3 give
                        // slope 2, so category 2 gets value 4.
                        double slope = curValue-fromValue;
                        double color_slope = curColor-fromColor;
                        double len = to_coord.getCat()-from_coord.getCat();
                        if (len!=0.0) {
                            slope /= len;
                            color_slope /= len;
                        }
                        else {
                            // Coincident categories would divide by zero, so the value and color
                            // are held flat instead.
                            slope = color_slope = 0.0;
                        }

                        // Visit every coord after from_coord up to to_coord, and set clip and original flags.
                        Coord series_coords_function_index = series_coords.elementAt(++fromCoordIndex);
                        for (;;) {
                            // Interpolate the value only if this position is not the right-most position.
                            boolean oFlag;
                            double value_function_index,value_color_index;
                            // At the target coord the exact point value and color are used instead
                            // of interpolated ones, and only that coord can carry the point's
                            // original flag.
                            if (series_coords_function_index.getCat()==to_coord.getCat()) {
                                oFlag = curPointOrig;
                                value_function_index = curValue;
                                value_color_index = curColor;
                            }
                            else {
                                oFlag = false;
                                // Interpolate the value between the coord values using the slope.
                                value_function_index = fromValue + slope * (series_coords_function_index.getCat()-from_coord.getCat());
                                // Interpolate the color between the 2 coords using the color slope.
                                value_color_index = fromColor + color_slope * (series_coords_function_index.getCat()-from_coord.getCat());
                            }
                            series_coords_function_index.setColor(value_color_index);
                            // Value is above the band. Coming from below, the lower cell is closed
                            // at the lo crossing and a new cell opens at the hi crossing. Coming
                            // from inside, only the hi crossing is added.
                            if (value_function_index>series_coords_function_index.getValHi()) {
                                if (oldClipState!=clipAbove && oldClipState!=clipState) {
                                    if (oldClipState==clipBelow) {
                                        // Interpolate to the cell boundary first.
                                        Coord c = interpolateLo(from_coord,fromValue,series_coords_function_index,value_function_index);
                                        // Close the previous cell.
                                        cell_coords.addCoord(new Coord(c.getCat(),c.getValLo(),c.getValLo(),c.getColor(),
                                                                    false,true,true));
                                        if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                        source_coord_indices.pushBack(fromCoordDepth);
                                        addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);
                                        imageMapKeywordVals = new ArrayString(new Dimensions(0));
                                        source_coord_indices = new ArrayInt(new Dimensions(0));
                                        coords.addCoord(new Coord(c));
                                    }
                                    Coord c = interpolateHi(from_coord,fromValue,series_coords_function_index,value_function_index);
                                    cell_coords.addCoord(new Coord(c.getCat(),c.getValHi(),c.getValHi(),c.getColor(),true,false,true));
                                    if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                    source_coord_indices.pushBack(fromCoordDepth);
                                    coords.addCoord(new Coord(c));
                                }
                                // The cell spans from the value down to the coord's hi edge.
                                cell_coords.addCoord(new Coord(series_coords_function_index.getCat(),value_function_index,
                                    series_coords_function_index.getValHi(),series_coords_function_index.getColor(),series_coords_function_index.original(),series_coords_function_index.original(),series_coords_function_index.original(),oFlag));
                                if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                // The source index switches to the current point only once the
                                // target coord is reached; interpolated coords keep the previous
                                // point's index.
                                if (fromCoordIndex==original_coord_i) fromCoordDepth = curSrcIndex;
                                source_coord_indices.pushBack(fromCoordDepth);

                                // Add this point and set the clip state to above
                                coords.addCoord(new Coord(series_coords_function_index.getCat(),value_function_index,series_coords_function_index.getValLo(),
                                series_coords_function_index.original()));
                                oldClipState = clipAbove;
                            }
                            else if (value_function_index<series_coords_function_index.getValLo()) {
                                if (oldClipState!=clipBelow && oldClipState!=clipState) {
                                    if (oldClipState==clipAbove) {
                                        // Interpolate to the cell boundary first.
                                        Coord c = interpolateHi(from_coord,fromValue,series_coords_function_index,value_function_index);
                                        // Close the previous cell.
                                        cell_coords.addCoord(new Coord(c.getCat(),c.getValHi(),c.getValHi(),c.getColor(),
                                                                    true,false,true));
                                        if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                        source_coord_indices.pushBack(fromCoordDepth);
                                        addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);
                                        imageMapKeywordVals = new ArrayString(new Dimensions(0));
                                        source_coord_indices = new ArrayInt(new Dimensions(0));
                                        coords.addCoord(new Coord(c));
                                    }
                                    // Interpolate to the cell boundary first.
                                    Coord c = interpolateLo(from_coord,fromValue,series_coords_function_index,value_function_index);
                                    cell_coords.addCoord(new Coord(c.getCat(),c.getValLo(),c.getValLo(),c.getColor(),false,true,true));
                                    if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                    source_coord_indices.pushBack(fromCoordDepth);
                                    coords.addCoord(new Coord(c));
                                }
                                cell_coords.addCoord(new Coord(series_coords_function_index.getCat(),series_coords_function_index.getValLo(),value_function_index
                                    ,series_coords_function_index.getColor(),series_coords_function_index.original(),series_coords_function_index.original(),series_coords_function_index.original(),oFlag));
                                if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                if (fromCoordIndex==original_coord_i) fromCoordDepth = curSrcIndex;
                                source_coord_indices.pushBack(fromCoordDepth);

                                // Add this point and set the clip state to below
                                coords.addCoord(new Coord(series_coords_function_index.getCat(),series_coords_function_index.getValHi(),value_function_index,series_coords_function_index.original()));
                                oldClipState = clipBelow;
                            }
                            else {
                                // Value re-entered the band from above, so the open cell is closed
                                // at the hi crossing and the coord is copied unchanged.
                                if (oldClipState==clipAbove) {
                                    // Interpolate to the cell boundary first.
                                    Coord c = interpolateHi(from_coord,fromValue,series_coords_function_index,value_function_index);
                                    // Close the previous cell.
                                    cell_coords.addCoord(new Coord(c.getCat(),c.getValHi(),c.getValHi(),c.getColor(),
                                                                true,false,true));
                                    if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                    source_coord_indices.pushBack(fromCoordDepth);
                                    addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);
                                    imageMapKeywordVals = new ArrayString(new Dimensions(0));
                                    source_coord_indices = new ArrayInt(new Dimensions(0));
                                    coords.addCoord(new Coord(c));
                                    coords.addCoord(new Coord(series_coords_function_index.getCat(),series_coords_function_index.getValHi(),series_coords_function_index.getValLo(),
                                    series_coords_function_index.original()));
                                    oldClipState = clipInside;
                                    if (fromCoordIndex==original_coord_i) fromCoordDepth = curSrcIndex;
                                }
                                else if (oldClipState==clipBelow) {
                                    // Interpolate to the cell boundary first.
                                    Coord c = interpolateLo(from_coord,fromValue,series_coords_function_index,value_function_index);
                                    // Close the previous cell.
                                    cell_coords.addCoord(new Coord(c.getCat(),c.getValLo(),c.getValLo(),c.getColor(),
                                                                false,true,true));
                                    if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                    source_coord_indices.pushBack(fromCoordDepth);
                                    addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);
                                    imageMapKeywordVals = new ArrayString(new Dimensions(0));
                                    source_coord_indices = new ArrayInt(new Dimensions(0));
                                    coords.addCoord(new Coord(c));
                                    coords.addCoord(new Coord(series_coords_function_index.getCat(),series_coords_function_index.getValHi(),series_coords_function_index.getValLo(),
                                    series_coords_function_index.original()));
                                    oldClipState = clipInside;
                                    if (fromCoordIndex==original_coord_i) fromCoordDepth = curSrcIndex;
                                }
                                else {
                                    // No clipping, just add the point.
                                    coords.addCoord(new Coord(series_coords_function_index.getCat(),series_coords_function_index.getValHi(),series_coords_function_index.getValLo(),
                                    series_coords_function_index.original()));
                                    if (fromCoordIndex==original_coord_i) fromCoordDepth = curSrcIndex;
                                }
                            }

                            // The coord just handled becomes the start for interpolating the next
                            // one.
                            fromValue = value_function_index;
                            fromColor = value_color_index;
                            from_coord = series_coords_function_index;
                            // The walk stops after the target coord; fromCoordIndex then equals
                            // original_coord_i for the next point.
                            if (fromCoordIndex==original_coord_i) break;
                            series_coords_function_index = series_coords.elementAt(++fromCoordIndex);
                        }
                    }
                    else {
                        // No clip state yet: copy the coords up to the current point.
                        coords.copyCoords(series_coords,fromCoordIndex,original_coord_i-fromCoordIndex);
                        final Coord pt = series_coords.elementAt(original_coord_i);
                        // Add the center point for the cell if we're not the first point
                        if (origIndex!=0) coords.addCoord(new Coord(pt.getCat(),pt.getValHi(),pt.getValLo()));
                        // The value is above the cell.
                        if (curValue>pt.getValHi()) {
                            if (origIndex!=0) {
                                // A zero-height coord at the hi edge opens the cell, so it rises
                                // from the band instead of starting at the value.
                                cell_coords.addCoord(new Coord(pt.getCat(),pt.getValHi(),pt.getValHi(),curColor,false,false,false));
                                source_coord_indices.pushBack(fromCoordDepth);
                                if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                            }
                            // This coord carries curPointOrig, so only non-null original points
                            // are marked.
                            cell_coords.addCoord(new Coord(pt.getCat(),curValue,pt.getValHi(),curColor,true,true,curPointOrig));
                            if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                            if (pt.original()) fromCoordDepth = curSrcIndex;
                            source_coord_indices.pushBack(fromCoordDepth);
                            // Add this point and set the clip state to above
                            coords.addCoord(new Coord(pt.getCat(),curValue,pt.getValLo(),true));
                            oldClipState = clipAbove;
                        }
                        // The value is below the cell.
                        else if (curValue<pt.getValLo()) {
                            if (origIndex!=0) {
                                // Mirror for values below the band: a zero-height opening coord at
                                // the lo edge.
                                cell_coords.addCoord(new Coord(pt.getCat(),pt.getValLo(),pt.getValLo(),curColor,false,false,false));
                                if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                                source_coord_indices.pushBack(fromCoordDepth);
                            }
                            cell_coords.addCoord(new Coord(pt.getCat(),pt.getValLo(),curValue,curColor,true,true,curPointOrig));
                            if (imageMapParser!=null) imageMapKeywordVals.pushBack(imageMapKeywordValue);
                            if (pt.original()) fromCoordDepth = curSrcIndex;
                            source_coord_indices.pushBack(fromCoordDepth);
                            // Add this point and set the clip state to below
                            coords.addCoord(new Coord(pt.getCat(),pt.getValHi(),curValue,true));
                            oldClipState = clipBelow;
                        }
                        else {
                            // No clipping, just add the point.
                            coords.addCoord(new Coord(series_coords.elementAt(original_coord_i)));
                            // Inside the band, no cell is opened, but the state leaves clipState
                            // so the next point takes the crossing branch.
                            oldClipState = clipInside;
                            if (pt.original()) fromCoordDepth = curSrcIndex;
                        }
                    }
                }

            } // end of for each point loop (origIndex)

            // Flushes the cell still open after the last point.
            addAreaCells(seriesField,positions,cell_coords,start_z,isColored,colorData,imageMapKeywordVals,lala_ser,source_coord_indices);

            // Add the color data set to the field.
            if (isColored) seriesField.addArrayAsNodeData(colorData).setTag(DataTagEnum.COLOR);

            // Add the new geometry to the series.
            series.get(series_index).setChartField(seriesField);

            // Line color is forced whenever the null mask is enabled.
            series.get(series_index).setForceLineColor(isNullMaskEnabled());

            // Set new glyph geometry for the series.
            if (showGlyphs.getValue().booleanValue()) {
                // Glyph colors come from the secondary values and are applied only when the glyph
                // line color index is set and those values exist.
                double[] glyph_color_depths = lala_ser.getSecondaryValues();
                buildSeriesGeometry(series_index,start_z,isColored,curColor_values,
                        lala_ser.isGlyphLineColorIndexSet() && glyph_color_depths!=null,
                        glyph_color_depths,imageMapParser,imageMapDataSet,context);
            }

            // Now build the labels for each point.
            buildSeriesLabels(series_index, start_z);

        }


    }

}
