package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.ProxyDataArray;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import java.util.ArrayList;

public class ScatterChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent {

   private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

   private static final String PRODUCT_CODE = "OV31/65479";

   // major internal components
   private FieldSourceProxy         fieldSource;

   private AxisMapSourceProxy       xAxisSource;

   private AxisMapSourceProxy       yAxisSource;

   private AxisMapSourceProxy       zAxisSource;   
   
   private CategoryAxisMapSource    categoryAxisMap;

   private ValueAxisMapSource       valueAxisMap;
   
   private SeriesAxisMapSource      secondSeriesAxisSource;

   // attributes 

   private AttributeString      titleAttribute;

   private AttributeString      descriptionAttribute;

   private AttributeDataMap     colorAttribute;

   private AttributeDataMap      colorDataMap;

   private AttributeMatrix4x4   dataTransformAttr;

   private AttributeEnum        axisModeAttr;

   // functional data
   private ArrayList<ScatterSeries>  series;
   private int lastIndex;                    // data set size
   private double minX,maxX;       // chart bounds
   private double minY,maxY;
   private double minZ,maxZ;
   private float glyphScaleFactor; // baseline for the glyph stems and the label flags
   ArrayFloat xValues;
   ArrayFloat yValues;
   ArrayFloat zValues;
   private NullMask nullMask;               // reference to null mask list
   private ArrayPointFloat3 labelPositions;    // point positions, one per non-null value
   private ArrayPointFloat3 curvePoints;       // curve points

   // computed geometry info
   protected float _cellWidth;              // x extent of bar/glyph size.
   protected float _cellDepth;              // z extent of bar/glyph size.
   protected float _cellHeight;            // y extent of bar/glyph size.
   private CurrencyFormat currencyFormat;
   private NumberFormat numberFormat;
   private ScatterChartSVGTemplateInterpreter svgInterpreter = null;

/**
 * Returns null when no title template is set; otherwise returns one string per label position.
 */
private Array buildNodeLabels (FieldAdapter interp, int index) {
    String titleMap;
    // Build the graph label attribute:
    if (this.titleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        return null;
    else {
        final String template = this.titleAttribute.getValue();
        final ImageMapAreaParser parser = new ImageMapAreaParser(template);
        if (this.descriptionAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            parser.setNullString(this.descriptionAttribute.getValue());
        parser.setCurrencyFormat (currencyFormat);
        parser.setNumberFormat (numberFormat);
        final IDataArrayCollection dataCollection = interp.getInterface().getNodeDataCollection();
            final int numCoords = labelPositions.getNumValues();
            final ArrayString array = new ArrayString( new Dimensions(numCoords) );
            // Without nulls, label slot i belongs to item i. Otherwise null items are skipped, and
            // slot k holds the k-th non-null item, while the parser still receives the original
            // index i.
            if (nullMask == null || !nullMask.hasNullValues()) {
               for (int i=0; i<numCoords; i++)  {
                    titleMap = parser.getString (index, i, dataCollection);
                     array.setValue (i, titleMap);
               }
           } else {
                  int k= 0;
                  final int size = xValues.getNumValues();
                  for (int i=0; i<size; i++)  {
                      if (nullMask.getNull(i))
                         continue;
                    titleMap = parser.getString (index, i, dataCollection);
                     array.setValue (k++, titleMap);
                  }
                  // A count mismatch is only reported on stderr; any unfilled slots stay as
                  // created.
                  if (k != numCoords)
                     System.err.println ("NumCoords and NumValues does not match");
           }
            return array;
  }
}   

private void projectValuePosition(int seriesIndex, int itemIndex, Context context, PointFloat3 renderPt)
{
    final IReadOnlyCamera cam = context.getCamera();
    final Matrix4x4 view = cam.getViewTransform();
    final Matrix4x4 projection = cam.getProjection();

    // The axis-order matrix is not applied here, unlike updateExtents. renderPt must therefore
    // already be in the coordinates dataTransformAttr works on.
    final Matrix4x4 modelViewProj = new Matrix4x4(this.dataTransformAttr.getMatrix());
    modelViewProj.premultiply(view);
    modelViewProj.premultiply(projection);

    // convert the world coordinates into homogeneous clip coordinates
    final PointFloat4 clipPt = new PointFloat4(renderPt);
    modelViewProj.transform(clipPt, clipPt);

    // convert the clip coordinates into NDC
    final PointFloat3 ndcVector = new PointFloat3(clipPt.project());

    // convert the NDC into window coordinates
    final Viewport viewport = context.getViewport();
    final PointFloat3 windowVector = viewport.normalizedDeviceToWindow(ndcVector);

    final float winHeight = viewport.getHeight();

    // interpreter uses X on left.  OpenGL window coordinates have X on left
    // and Y on bottom.  Therefore, need to convert the Y coordinate.
    windowVector.setValue(1, winHeight - windowVector.getY());

    if (this.svgInterpreter != null)
        svgInterpreter.addValuePosition(seriesIndex, itemIndex, windowVector);
}

private void updateExtents(Context context)
{
    // Make sure we are in the rendering context.
    if (context == null) {
        return;
    }

    // Need to take into account the camera view parameters, the projection type of
    // the camera (i.e., orthogonal or perspective) and the viewport dimensions.
    final IReadOnlyCamera cam = context.getCamera();
    final Matrix4x4 view = cam.getViewTransform();
    final Matrix4x4 projection = cam.getProjection();

    // NOTE: Need to apply the axis order to the extents, which are in data space coordinates,
    // and the dataTransformAttr works on axis order coordinates.
    final Matrix4x4 modelViewProj = new Matrix4x4(this.dataTransformAttr.getMatrix());
    // Applied on the right so the extents, which are in data order, are reordered before
    // dataTransformAttr acts on them.
    modelViewProj.multiply(this.createAxisOrderMatrix());
    modelViewProj.premultiply(view);
    modelViewProj.premultiply(projection);

    // convert the world coordinates into homogeneous clip coordinates
    final PointFloat4 pt1 = new PointFloat4((float)minX, (float)minY, 0.0F, 1.0F);
    final PointFloat4 pt2 = new PointFloat4((float)maxX, (float)minY, 0.0F, 1.0F);
    final PointFloat4 pt3 = new PointFloat4((float)minX, (float)maxY, 0.0F, 1.0F);
    final PointFloat4 pt4 = new PointFloat4((float)maxX, (float)maxY, 0.0F, 1.0F);

    modelViewProj.transform(pt1, pt1);
    modelViewProj.transform(pt2, pt2);
    modelViewProj.transform(pt3, pt3);
    modelViewProj.transform(pt4, pt4);

    // convert the clip coordinates into NDC
    final PointFloat3 ndc1 = new PointFloat3(pt1.project());
    final PointFloat3 ndc2 = new PointFloat3(pt2.project());
    final PointFloat3 ndc3 = new PointFloat3(pt3.project());
    final PointFloat3 ndc4 = new PointFloat3(pt4.project());

    // convert the NDC into window coordinates
    final Viewport viewport = context.getViewport();
    final PointFloat3 winVec1 = viewport.normalizedDeviceToWindow(ndc1);
    final PointFloat3 winVec2 = viewport.normalizedDeviceToWindow(ndc2);
    final PointFloat3 winVec3 = viewport.normalizedDeviceToWindow(ndc3);
    final PointFloat3 winVec4 = viewport.normalizedDeviceToWindow(ndc4);

    final float winHeight = viewport.getHeight();

    // interpreter uses X on left.  OpenGL window coordinates have X on left
    // and Y on bottom.  Therefore, need to convert the Y coordinate.
    winVec1.setValue(1, winHeight - winVec1.getY());
    winVec2.setValue(1, winHeight - winVec2.getY());
    winVec3.setValue(1, winHeight - winVec3.getY());
    winVec4.setValue(1, winHeight - winVec4.getY());

    final float minVecY;
    final float maxVecY;

    // Width and height come from the diagonal corners pt1 and pt4 only. After the Y flip, either
    // corner may be the smaller one, hence the comparisons.
    if (winVec1.getY() < winVec4.getY()) {
        minVecY = winVec1.getY();
        maxVecY = winVec4.getY();
    } else {
        minVecY = winVec4.getY();
        maxVecY = winVec1.getY();
    }

    final float heightVecs = maxVecY - minVecY;

    final float minVecX;
    final float maxVecX;

    if (winVec1.getX() < winVec4.getX()) {
        minVecX = winVec1.getX();
        maxVecX = winVec4.getX();
    } else {
        minVecX = winVec4.getX();
        maxVecX = winVec1.getX();
    }

    final float widthVecs = maxVecX - minVecX;

    if (this.svgInterpreter != null)
        svgInterpreter.setChartExtents(winVec1, winVec2, winVec3, winVec4,
            widthVecs, heightVecs, maxVecY, minVecY, minVecX, maxVecX);
}

private Array buildSvgItems(FieldAdapter interp, int seriesIndex, Context context)
{
    // svgInterpreter is dereferenced without a null check, so this method must only be called once
    // an interpreter is set.
    svgInterpreter.addToSeriesIndexList(seriesIndex);
    svgInterpreter.addToSeriesIdList(seriesIndex);

    ScatterSeries series = this.series.get(seriesIndex);
    
    
    // Errors raised by the interpreter are rethrown as a component exception with code 16.
    try {
    	String svgSeriesString = svgInterpreter.getSVGSeriesString(seriesIndex);
    	series.getSceneNodeAttributes().setSVGFormat(svgSeriesString);
    } 
    catch (Error e) {
    	throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 16,e.getMessage());
    }

    String            svgString = "";

    final int numLabelPositions = labelPositions.getNumValues();
    final ArrayString array = new ArrayString( new Dimensions(numLabelPositions) );

    if ((nullMask == null) || !nullMask.hasNullValues()) {
        for (int i = 0; i < numLabelPositions; i++) {
            svgInterpreter.addToItemIdList(seriesIndex, i);
            projectValuePosition(seriesIndex, i, context, labelPositions.getValue(i));
            // The item index list is shared by all series, so it is filled only while processing
            // series 0.
            if (seriesIndex == 0)
                svgInterpreter.addToItemIndexList(i);
            svgString = svgInterpreter.getSVGItemString(seriesIndex, i);
            array.setValue (i, svgString);
        }
    } 
    else {
          int k= 0;
        
       
        final int size = xValues.getNumValues();
        for (int i=0; i<size; i++) {
        	
            if (nullMask.getNull(i) || labelPositions.getValue(i) == null)
                continue;
            
            // Item ids and value positions use the original index i, while the result array is
            // filled at the compacted slot k.
            svgInterpreter.addToItemIdList(seriesIndex, i);
            projectValuePosition(seriesIndex, i, context, labelPositions.getValue(i));
              	if (seriesIndex == 0)
              		svgInterpreter.addToItemIndexList(i);     
              	
              	try {
              		svgString = svgInterpreter.getSVGItemString(seriesIndex, i);
              		array.setValue (k++, svgString);
              	} 
              	catch (Error e) {
              		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 16,e.getMessage());
              	}
            
        }
            
         if (k != numLabelPositions)
            System.err.println ("NumCoords and NumValues does not match");
    }

    return array;
}

/**
 * Wrapped texts are cleared first, so an empty template or a missing field returns before setData.
 * In that case all other label data of the series is left as it was.
 */
private void updateSeriesLabels (int seriesNdx, double tolerance)
{
    ScatterSeries aSeries = this.getSeriesAt(seriesNdx);
    aSeries.clearWrappedTexts();
       
    final String template   = aSeries.getLabelTemplate();
    
    if (template == null || template.length() == 0)
        return;
    
    aSeries.initWrapIndices();

    final LabelGroupSceneNode labelNode = aSeries.getLabelGroupNode();

    final String nullString = aSeries.getLabelNullString();

    final ArrayString  labels = new ArrayString( new Dimensions(0) );
    labels.setGrowSizeHint(lastIndex);
    ArrayString imageMap = null;
    int          index;
    final ArrayList   flags = new ArrayList();
    DataTagEnum type = DataTagEnum.SIMPLE_TEXT;

    final ImageMapAreaParser parser = new ImageMapAreaParser (template);
    parser.setNullString (nullString);

    // set graph or series format to parser
    CurrencyFormat currF = aSeries.peekCurrencyFormat();
    // Series-level formats take precedence and are merged with the chart-level ones; without them
    // the chart formats are used as they are.
    if (currF != null)
       currF.mergeCurrencyFormat(currencyFormat);
    else
      currF = currencyFormat;
    
    NumberFormat numF = aSeries.peekNumberFormat();
    if (numF != null)
       numF.mergeNumberFormat(numberFormat);
    else
      numF = numberFormat;
    
    parser.setCurrencyFormat (currF);
    parser.setNumberFormat (numF);
    
    // for image map
    labelNode.initTemplate();
    if (labelNode.hasImageMapTemplate()) {
       labelNode.setCurrencyFormat(currF);
       labelNode.setNumberFormat(numF);
    }
    IFieldSource fs = this.fieldSource.getSource();
    if (fs == null) return;
    final IField field = fs.getField();
    if (field == null) return;
    final IDataArrayCollection dataCollection = field.getNodeDataCollection();
 
    for (index=0; index<lastIndex; index++) {

        if (nullMask.hasNullValues()) {
           if (nullMask.getNull(index))
              continue;
        }
        double value = 0;
        // The flagged value is z for THREED and y otherwise, matching the coordinate that
        // buildSeriesPoints moves to the baseline.
        if (this.getType() == ScatterChartTypeEnum.THREED)
           value =  this.zValues.getValue(index);
        else
           value =  this.yValues.getValue(index);
        final String string = parser.getString (seriesNdx, index, dataCollection);
        // Once any label contains formatting tags, the whole series switches to FORMATTED_TEXT and
        // never switches back.
        if (type == DataTagEnum.SIMPLE_TEXT) {
            final FormattedTextParser textParser = new FormattedTextParser (string);
            if (textParser.containsTags ()) {
                type = DataTagEnum.FORMATTED_TEXT;
            }
        }
        
        // filter the label through the series layout
        final String filteredLabel;
        LabelLayoutUtil layoutUtil = aSeries.getLayoutUtil();
        // Pre-filtered labels are still pushed as empty strings, so labels, wrap indices and flags
        // stay aligned per non-null item.
        if (layoutUtil.isLabelPreFiltered(index))
            filteredLabel = "";
        else    
            filteredLabel = layoutUtil.truncateLabel(string);
        labels.pushBack(filteredLabel);    
        
        aSeries.addWrapIndex();
        
        // Marks items whose value is at or above glyphScaleFactor, compared with a precision of
        // 1.0.
        flags.add(new Boolean(ComparePrecision.reallyIdenticalOrGreater(value, glyphScaleFactor, 1.0)));
            
        // Create image map if active:
        if (labelNode.hasImageMapTemplate()) {
            final String map = labelNode.getImageMapString (seriesNdx, index, dataCollection);            
            // Created lazily, so imageMap stays null when there is no image map template.
            if (imageMap == null) {
                imageMap = new ArrayString ();
                imageMap.setGrowSizeHint(lastIndex);
            }
            imageMap.pushBack (map);
        }
    }


   aSeries.setData(labels, imageMap, null, type);
   aSeries.setPoints(curvePoints);
   aSeries.setFlags(flags);

} // end updateSeriesLabels

private IDataArray createCellDataArray (int comp, int i, FieldAdapter interp, DataTagEnum tag, CellSetBase cells, ArrayInt indexArray) {
    Array subSetArray = null;
    NullMask nm = null;
    final DataArrayAdapter adInfo = new DataArrayAdapter();
    interp.getNodeData(i, adInfo);
    IDataArray array;
    final ScatterSeries aSeries = series.get(comp);
    final boolean rebuild = aSeries.isRebuildPending();
    if (rebuild) {
        // collect the non-null indices and create new array for the subset.
        final ArrayInt tmp = new ArrayInt( new Dimensions(0) );
        final int size = nullMask.getNumValues();
        tmp.setGrowSizeHint(size);
        for(int j=0; j<size; j++) {
            if(nullMask.getNull(j)) continue;
           tmp.pushBack (j);
        }

        // extract subArray and nullMask using adapter information.
        subSetArray = adInfo.getValuesAtIndices(tmp);
        nm = adInfo.getNullMaskAtIndices(tmp);
        final ArrayInt subSetIndex = indexArray;
        if (subSetIndex != null) {
            subSetArray = subSetArray.getValuesAtIndices(subSetIndex);
            if (nm != null)
                nm = nm.getNullMaskAtIndices (subSetIndex);
        }
        final DataArray darray = new DataArray (subSetArray);
        darray.setNullMask(nm);
        darray.setTag (tag);
        cells.addCellData (darray);

        array = darray;
    }
    else {
        final IDataArray darray;

        // simply pass on the alias array.
        final ArrayInt subSetIndex = indexArray;
        if (subSetIndex != null) {
            subSetArray = adInfo.getValuesAtIndices(subSetIndex);
            final DataArray dArray =  new DataArray (subSetArray);
            if (adInfo.getNullMask() != null && adInfo.getNullMask().hasNullValues ())
                dArray.setNullMask( adInfo.getNullMask().getNullMaskAtIndices(subSetIndex));
            dArray.setTag (tag);
            darray = dArray;
        }
        else {   // if subSetIndex == null
            // With no rebuild and no index array, the cell data is a proxy over the adapter's
            // array rather than a copy.
            ProxyDataArray proxy = new ProxyDataArray(adInfo.getInterface());
            proxy.setTag (tag);
            darray = proxy;
        }
        cells.addCellData (darray);
        array = darray;
    }
    return array;
} // end createCellDataArray

private IDataArray createDataArray (int comp, int i, FieldAdapter interp, DataTagEnum tag, DataArrayCollection collection) {
    // Same as createFilteredDataArray with no subset, so the result is either the compacted
    // rebuild array or a proxy.
    return createFilteredDataArray (comp, i, interp, tag, collection, null);
}

private IDataArray createFilteredDataArray (int comp, int i, FieldAdapter interp, 
                                        DataTagEnum tag, DataArrayCollection collection, ArrayInt subSetIndex) {
    
    Array subSetArray = null;
    NullMask nm = null;
    final DataArrayAdapter adInfo = new DataArrayAdapter();
    interp.getNodeData(i, adInfo);
    IDataArray array;
    final ScatterSeries aSeries = series.get(comp);
    final boolean rebuild = aSeries.isRebuildPending();
    if (rebuild) {
        // collect the non-null indices and create new array for the subset.
        final ArrayInt tmp = new ArrayInt( new Dimensions(0) );
        final int size = nullMask.getNumValues();
        tmp.setGrowSizeHint(size);
        for(int j=0; j<size; j++) {
            if(nullMask.getNull(j)) continue;
            tmp.pushBack(j);
        }

        // extract subArray and nullMask using adapter information.
        subSetArray = adInfo.getValuesAtIndices(tmp);
        nm = adInfo.getNullMaskAtIndices (tmp);

        if (subSetIndex != null) {
            subSetArray = subSetArray.getValuesAtIndices(subSetIndex);
            nm = nm == null ? null : nm.getNullMaskAtIndices (subSetIndex);
        }
        final DataArray newArray = new DataArray (subSetArray);
        newArray.setNullMask(nm);
        newArray.setTag (tag);
        collection.addDataArray(newArray);
        array = newArray;
    }
    else {
        // simply pass on the alias array.
        if (subSetIndex != null) {
            subSetArray = adInfo.getValuesAtIndices(subSetIndex);
            final DataArray newArray = new DataArray (subSetArray);
            final NullMask nmOld = adInfo.getNullMask();
            // The null mask is carried over only when it actually holds nulls, so the subset array
            // otherwise has no mask.
            if (nmOld != null && nmOld.hasNullValues ())
                newArray.setNullMask( adInfo.getNullMask().getNullMaskAtIndices(subSetIndex));
            newArray.setTag (tag);
            array = newArray;
        }
        else {   // if subSetIndex == null
            final ProxyDataArray proxy = new ProxyDataArray(adInfo.getInterface());
            proxy.setTag (tag);
            array = proxy;
        }

        collection.addDataArray (array);
    }
    return array;
}

/**
 * Each kept item adds two points: the data point, then the same point with its value coordinate
 * moved to the baseline, giving one stem per item. This is why the grow hint is twice the value
 * count.
 */
private void buildSeriesPoints (int compIndex, int dataIndex, ArrayPointFloat3 pl) {
    ScatterSeries aSeries = series.get(compIndex);
    final ScatterChartTypeEnum type =  this.getType();
    float glyphPts = 0;
    // the baseline is clamped to the value axis range
    if (type == ScatterChartTypeEnum.THREED) 
       glyphPts = Math.min((float) maxZ, Math.max((float) minZ, glyphScaleFactor));      
    else
        glyphPts = Math.min((float) maxY, Math.max((float) minY, glyphScaleFactor));  
    pl.setGrowSizeHint(xValues.getNumValues()*2);
    for (int i = 0; i < xValues.getNumValues(); i++) {
    
    
       // Null items are dropped only while a rebuild is pending; otherwise every index yields a
       // pair, so the point count must match whichever subset createFilteredDataArray produced for
       // the same state.
       if (!aSeries.isRebuildPending() || !nullMask.getNull(i)) {
       
          float x = xValues.getValue(i);
           float y = yValues.getValue(i);
           float z = 0;

           if (type == ScatterChartTypeEnum.THREED)
                z = zValues.getValue(i);
           else if (type == ScatterChartTypeEnum.GRID_TWOD)
                z = -this._cellDepth * compIndex;

            pl.pushBack(new PointFloat3((this.getFirstAxis().multiply (x)).add(
                                        (this.getSecondAxis().multiply (y)).add(
                                         this.getThirdAxis().multiply(z)))));

            if (type == ScatterChartTypeEnum.THREED)
              z = glyphPts;
            else
              y = glyphPts;
           
            pl.pushBack(new PointFloat3((this.getFirstAxis().multiply (x)).add(
                                        (this.getSecondAxis().multiply (y)).add(
                                         this.getThirdAxis().multiply(z)))));
        }
    }
} // end buildSeriesPoints

private void computeBounds (FieldAdapter interp, int comp) {
    final ScatterChartTypeEnum type =  this.getType();
    
    // Reset before the axis extents are computed. Only the value axis, y in 2D and z in THREED, is
    // passed true for glyphScale.
    glyphScaleFactor = 0;

    final ArrayDouble xAxisExtents = computeAxisExtents(interp, xAxisSource, 0, false);

    minX = xAxisExtents.getValue(0);
    maxX = xAxisExtents.getValue(1);
    // The glyph extent is 5% of the axis range; an X range of 0 to 200 gives 10. An empty or
    // reversed range gives 0 or less and falls back to 1.
    this._cellWidth = (float)((maxX - minX) * 0.05);
    if(this._cellWidth <= 0) this._cellWidth = 1;

    boolean glyphScale = (type != ScatterChartTypeEnum.THREED);
    final ArrayDouble yAxisExtents = computeAxisExtents(interp, yAxisSource, 1, glyphScale);

    minY = yAxisExtents.getValue(0);
    maxY = yAxisExtents.getValue(1);
   
    this._cellHeight = (float)((maxY - minY) * 0.05);
    if(this._cellHeight <= 0) this._cellHeight = 1;
    
    if (type == ScatterChartTypeEnum.THREED) {
       final ArrayDouble zAxisExtents = computeAxisExtents(interp, zAxisSource, 2, true);
       minZ = zAxisExtents.getValue(0);
       maxZ = zAxisExtents.getValue(1);
       this._cellDepth = (float)((maxZ - minZ) * 0.05);
       if(this._cellDepth <= 0) this._cellDepth = 1;
    } else if (type == ScatterChartTypeEnum.GRID_TWOD) {
        this._cellDepth = 1;
        // Covers the depth used by buildSeriesPoints. For 3 series minZ is -3, which encloses
        // series planes 0, -1 and -2.
        this.minZ = - this._cellDepth * series.size();
        this.maxZ = 0;
    } else {
        // Non-grid 2D charts use a fixed unit depth range of 0 to 1.
        this._cellDepth = 1;
        this.minZ = 0;
        this.maxZ = 1;
    }
    
    return;
}

}
