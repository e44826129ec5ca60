package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeGlyph;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class LineAreaChart extends ComponentSceneNode
    implements IContextDispatched, IChartComponent
{
	private final static String copyright = "Copyright 1997-2012 Example Systems";
    private final static String productCode = "OV31/65479";
    
	private int updateCount = 0;

	private int defaultMaxSamples = 10000000;
	
	private AttributeEnum chartType;
    private AttributeEnum staircaseStyle;
    private AttributeBoolean areaFill;
    private AttributeEnum axisOrder;
    private AttributeObject dataObject;    
	private AttributeDouble depthScale;
	private AttributeBoolean optionFlag;
	private AttributeBoolean showGlyphs;
	private AttributeDouble lineWidth;
    private AttributeMatrix4x4 transform;
	private AttributeInt seriesIndexAttr;
	private AttributeBoolean generateLineSegmentImageMapAreasAttribute;
	private AxisMapSourceProxy axisMapProxy;
	private CurrencyFormat currencyFormat;
	private NumberFormat numberFormat;
		
    boolean stacked;
    IField dataField;
    int pointCount;
    int valueCount;
    MeshTypeEnum meshType;
    protected double _cellDepth;
    ArrayList<double[]> seriesValues = new ArrayList<double[]>();
    private double coordinateMin;
    private double coordinateMax;
    Class<?> componentClass;
    double[] baseXValues;
    double baseSpacing;

    /**
     * Rebuilds one series' label anchors, texts, optional image-map strings and above-baseline
     * flags from seriesValues and baseXValues. Both arrays must hold at least pointCount entries
     * for this series. The series' label arrays are reset before the template check, so a series
     * without a template ends up with no labels.
     */
    private void buildSeriesLabels(int seriesIndex, double depth)
    {
        LineAreaSeries series = getSeries2(seriesIndex);
        LabelGroupSceneNode node = series.getLabelGroupSceneNode();
        series.resetLabelArrays();
        String labelTemplate = series.getLabelTemplate();

        if (labelTemplate == null)
            return;
        
        double depthScaleValue;
        // Stacked charts put every label at the given depth with no depth offset, whatever the
        // anchor depth position says.
        if (stacked)
            depthScaleValue = 0;
        else
            depthScaleValue = depthScale.getValue().doubleValue();
        
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(0));
        ArrayString labels = new ArrayString(new Dimensions(0));
        ArrayString imageMapStrings = null;

        Vector label_above_baseline = new Vector();
        ImageMapAreaParser parser = new ImageMapAreaParser(labelTemplate);
        parser.loadKeyword("Value", series.getValueIndexAsInt());
        parser.setNullString(series.getLabelNullString());
           
        CurrencyFormat seriesCurrencyFormat = series.getCachedCurrencyFormat();
        // A series-level format, when present, is merged with the chart-level one. Without one,
        // the chart-level format is used as is.
        if (seriesCurrencyFormat != null)
        	seriesCurrencyFormat.mergeCurrencyFormat(currencyFormat);
        else
        	seriesCurrencyFormat = currencyFormat;
        NumberFormat seriesNumberFormat = series.getCachedNumberFormat();
        if (seriesNumberFormat != null)
        	seriesNumberFormat.mergeNumberFormat(numberFormat);
        else
        	seriesNumberFormat = numberFormat;
        
        parser.setCurrencyFormat(seriesCurrencyFormat);
        parser.setNumberFormat(seriesNumberFormat);
        
        // The template must be initialised before hasImageMapTemplate is asked.
        node.initTemplate();
        if (node.hasImageMapTemplate())
        {
        	node.setCurrencyFormat(seriesCurrencyFormat);
        	node.setNumberFormat(seriesNumberFormat);
        	node.loadKeyword("Value", series.getValueIndexAsInt());
        }
        
        IDataArrayCollection nodeCollection = dataField.getNodeDataCollection();
        NullMask labelNullMask = series.getNullMask2();
        DataTagEnum tag = DataTagEnum.SIMPLE_TEXT;

        for (int i = 0 ; i < pointCount ; ++i)
        {
            double xval = baseXValues[i];
            double yval = seriesValues.get(seriesIndex)[i];

            // Null points are skipped outright, so points, labels, visibility flags and image-map
            // strings hold only non-null items. Their positions then no longer match i, which is
            // still what the parsers are given.
            if (labelNullMask != null && labelNullMask.getNull(i))
            	continue;

    		AnchorPointDepthPositionEnum pdp = series.labelProperties.getAnchorPointDepthPosition();
    		double depthAdjust;
    		// The depth offset runs from the back face (0) to the front face (depthScale *
    		// _cellDepth). For example, with depthScale 0.8 and _cellDepth 1.0, FRONT adds 0.8 and
    		// any other position adds 0.4.
    		if (pdp == AnchorPointDepthPositionEnum.FRONT)
    			depthAdjust = depthScaleValue * _cellDepth;
    		else if (pdp == AnchorPointDepthPositionEnum.BACK)
    			depthAdjust = 0;
    		else
    			depthAdjust = 0.5 * depthScaleValue * _cellDepth;
            
            float labelY = (float)yval;
            // With glyphs shown, the label stays at the value itself. Otherwise it is placed
            // against the band running from lastSlope up to the value.
            if (!getShowGlyphs())
            {
            	ChartTypeEnum type = getType();
            	double lastSlope;
            	// The band floor is baseSpacing for GRID, OVERLAP and the first series. In every
            	// other case it is the previous series' value at the same point.
            	if (type == ChartTypeEnum.GRID ||
            			type == ChartTypeEnum.OVERLAP ||
            			seriesIndex == 0)
            		lastSlope = baseSpacing;
            	else
            		lastSlope = ((double[])seriesValues.get(seriesIndex - 1))[i];
            	
                // place the label at the top, bottom or middle of the band below this value
                AnchorPointHeightPositionEnum php = series.labelProperties.getAnchorPointHeightPosition();
                // In the middle case, a value of 10 over a floor of 4 puts the label at 7.
                if (php == AnchorPointHeightPositionEnum.INSIDE_TOP ||
                	php == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
                	labelY = (float)yval;
                else if (php == AnchorPointHeightPositionEnum.INSIDE_BOTTOM ||
         			    	php == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
                	labelY = (float)lastSlope;
                else
                	labelY = (float)((yval + lastSlope) / 2.0);
            }

            points.pushBack(new PointFloat3((float)xval, labelY, 
            		(float)(depth + depthAdjust)));
            // Called once for each emitted label, so the level count stays in step with the points
            // array.
            series.addLevelValue();
            String labelString = parser.getString(seriesIndex, i, nodeCollection);
            // The tag only ever moves from SIMPLE_TEXT to FORMATTED_TEXT. After the first label
            // with tags, the rest are not parsed, and the whole series is treated as formatted.
            if (tag == DataTagEnum.SIMPLE_TEXT)
            {
                FormattedTextParser textParser = new FormattedTextParser(labelString);
                if (textParser.containsTags())
                    tag = DataTagEnum.FORMATTED_TEXT;
            }
            
            // pre-filter all the data
            LabelLayoutUtil layout = series.getLabelLayoutUtil();
            // A pre-filtered label keeps its slot as an empty string, so the label array stays
            // parallel to the anchor points.
            if (layout.isLabelPreFiltered(i))
            	labelString = "";
            else
            	labelString = layout.truncateLabel(labelString);
            
            labels.pushBack(labelString);
            // The flag is true when the value compares as equal to or greater than baseSpacing
            // under ComparePrecision with 1.0. It becomes the label's visibility.
            label_above_baseline.addElement(new Boolean(
            		ComparePrecision.reallyIdenticalOrGreater(yval, baseSpacing, 1.0)));
            if (node.hasImageMapTemplate() )
            {
            	String imageMapString = node.getImageMapString(seriesIndex, i, nodeCollection);
            	// The array is created lazily, so it stays null when there is no image-map
            	// template. setLabels then receives null.
            	if (imageMapStrings == null)
            		imageMapStrings = new ArrayString();
            	imageMapStrings.pushBack(imageMapString);
            }
        }

        series.setLabels(labels, imageMapStrings, labelNullMask, tag);
        series.setPositions(points);
        series.setVisibility(label_above_baseline);
    }

    /**
     * Adds line-id, coordinate-range and per-item position tags to the chart template interpreter.
     */
    private class LineAreaChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter
    {
    	Hashtable<String, PointFloat3> valuePositions = null;
    	public LineAreaChartSVGTemplateInterpreter(String template)
    	{
    		super(template);
    	}
    	
    	@Override
    	public void initialize(IDataArrayCollection collection)
    	{
    		// The position table is recreated on every initialize. addValuePosition may only be
    		// called after it.
    		valuePositions = new Hashtable<String, PointFloat3>();
    		super.initialize(collection);
    	}
    	
    	public void addValuePosition(final int seriesIndex, final int itemIndex,
    									final PointFloat3 position)
    	{
    		// The key is "<series>_<item>", so series 2, item 5 becomes "2_5". itemX and itemY
    		// must build the same key.
    		String key = Integer.toString(seriesIndex) + "_" + Integer.toString(itemIndex);
    		valuePositions.put(key, new PointFloat3(position));
    	}
    	
    	@Override
    	protected String getTagArgument(String tagName, final int seriesIndex, final int itemIndex)
    	{
    		// A line segment is named after the item it starts from. The segment arriving at item
    		// i is "<itemId of i-1>Line", and item 0 has none.
    		if (tagName.equals("previousLineId"))
    		{
    			if (itemIndex < 0)
    				return "bad scope";
    			if (itemIndex == 0)
    				return "";
    			else
    				return super.getTagArgument("itemId", seriesIndex, itemIndex - 1) + "Line";
    		}
    		else if (tagName.equals("nextLineId"))
    		{
    			if (itemIndex < 0)
    				return "bad scope";
    			// The last item has no outgoing segment, so this gives an empty string.
    			if (itemIndex == pointCount - 1)
    				return "";
    			else
    				return super.getTagArgument("itemId", seriesIndex, itemIndex) + "Line";
    		}
    		else if (tagName.equals("minCoordinate"))
    			return Double.toString(coordinateMin);
    		else if (tagName.equals("maxCoordinate"))
    			return Double.toString(coordinateMax);
    		else if (tagName.equals("itemX"))
    		{
    			if (itemIndex < 0)
    				return "bad scope";
    			String key = Integer.toString(seriesIndex) + "_" + Integer.toString(itemIndex);
    			// If no position was recorded for the key, the lookup fails inside the try, and
    			// the tag falls through to the superclass.
    			try
    			{
    				return Float.toString(valuePositions.get(key).getX());
    			}
    			catch (Exception e)
    			{ }
    		}
    		else if (tagName.equals("itemY"))
    		{
    			if (itemIndex < 0)
    				return "bad scope";
    			String key = Integer.toString(seriesIndex) + "_" + Integer.toString(itemIndex);
    			try
    			{
    				return Float.toString(valuePositions.get(key).getY());
    			}
    			catch (Exception e)
    			{ }
    		}
    		
    		return super.getTagArgument(tagName, seriesIndex, itemIndex);
    	}

    	@Override
    	protected List<String> getTagArgumentList(String tagName)
    	{
    		return super.getTagArgumentList(tagName);
    	}
    }

    
	/**
	 * An ordered list of Coord entries built on a Vector. Out-of-range indices throw the usual
	 * Vector exceptions.
	 */
	public static class CoordList {
		
		private Vector<Coord> coords = new Vector<Coord>();  
		
		public void Clear() {
			coords.setSize(0);
		}
		
		public void addCoord(Coord newCoord)
		{
			coords.addElement(newCoord);
		}
			
		/**
		 * Takes over the contents of cl and leaves cl empty. The previous contents of this list
		 * are discarded.
		 */
		public void moveCoords( CoordList cl ){
			// replace my contents with these Coords
			int len = cl.size();
			coords.setSize( len );
			int ii;
			for (ii = 0; ii < len; ii++){
				coords.setElementAt(cl.elementAt(ii), ii);
			}
			cl.setSize(0);  //empty the container
		}
		
		/**
		 * Appends len entries of cl starting at st, so st + len must not exceed cl.size(). The
		 * same Coord objects are shared, not copied.
		 */
		public void copyCoords( CoordList cl, int st, int len ){
			// append some coords to my stuff
			int oldsize = coords.size();
			coords.setSize(oldsize + len);
			int ii;
			for (ii = 0; ii < len; ii++){
				coords.setElementAt( cl.elementAt(st + ii), oldsize + ii );
			}
		}
			
		public Coord elementAt( int index){
			return coords.elementAt(index);
		}
		
		public void setElementAt(int index, Coord value) {
			coords.setElementAt(value, index);
		}
		
		public void setSize(int newSize){
			coords.setSize(newSize);
		}
		
		public int size(){
			return coords.size();
		}
		
		/**
		 * Throws NoSuchElementException on an empty list.
		 */
		public Coord Back() {
			return coords.lastElement();
		}
		
	}
	
	/**
	 * One sample of an area outline: a category position, high and low values, a colour value and
	 * border/original flags.
	 */
	private static class Coord
	{
		
		/**
		 * The boolean arguments come in the order top, bottom, original, lateral. This differs
		 * from the order of the fields below.
		 */
		public Coord(double xa, double ya1, double ya2, double color, 
			boolean brdT, boolean brdB, boolean bOriginal, boolean brdLat )
		{
			category = xa;
			valueHigh = ya1 ;
			valueLow = ya2;
			this.color = color;
			borderTop = brdT;
			borderBottom = brdB;
			borderLateral = brdLat;
			originalPoint = bOriginal;
		}
		
		/**
		 * Colour-less overloads use 0. All flags not given default to false.
		 */
		public Coord(double xa, double ya1, double ya2, double color)
		{
			this(xa, ya1, ya2, color, false, false, false, false);
		}
		
		/**
		 * This overload always sets original to false. It differs from the one below only by the
		 * leading colour argument, so a wrong argument count silently swaps the meaning of the
		 * flags.
		 */
		public Coord(double xa, double ya1, double ya2, double color, 
				boolean brdT, boolean brdB, boolean brdLat )
			{
				this(xa, ya1, ya2, color, brdT, brdB, false, brdLat);
			}

		public Coord(double xa, double ya1, double ya2, 
				boolean brdT, boolean brdB, boolean bOriginal, boolean brdLat )
		{
			this(xa, ya1, ya2, 0, brdT, brdB, bOriginal, brdLat);
		}

		public Coord(double xa, double ya1, double ya2, boolean bOriginal )
		{
			this(xa, ya1, ya2, 0, false, false, bOriginal, false);
		}

		public Coord( double xa, double ya1, double ya2)
		{
			this(xa, ya1, ya2, 0, false, false, false, false);
		}
		
		/**
		 * A field-by-field copy, so later setColor calls on either object do not affect the other.
		 */
		public Coord(Coord c){
			this( c.getCat(), c.getValHi(), c.getValLo() , c.getColor(),
				c.needsBorderTop(), c.needsBorderBottom(), c.original(),
				c.needsBorderLateral() );
		}

		public double getCat(){ return category; }
		public double getValHi(){ return valueHigh; }
		public double getValLo(){ return valueLow; }
		public double getColor() { return color; }
		public void setColor(double c) { color = c; }
		
		public boolean needsBorderTop(){ return borderTop; }
		public boolean needsBorderBottom(){ return borderBottom; }
		public boolean needsBorderLateral() {return borderLateral; }
		
		public boolean original(){ return originalPoint; }
		

		private double category;
		private double valueHigh;
		private double valueLow;
		private double color;
		private boolean borderTop;
		private boolean borderBottom;
		private boolean originalPoint;
		private boolean borderLateral;
	}
	
	public class LineAreaSeries extends GroupSceneNode 
		implements ISurfaceFaceAttributeSceneNode
	{
		private int index;
	    /**
	     * Defaults to value index 0 and is reported to both label parsers through
	     * getValueIndexAsInt.
	     */
	    private AttributeInt valueIndexAttr = new AttributeInt("valueIndex", new Integer(0));
	    private AttributeInt colorIndexAttr = new AttributeInt("colorIndex");
	    private AttributeInt glyphLineColorIndexAttr = new AttributeInt("glyphLineColorIndex");
	    private AttributeInt glyphIndexAttr = new AttributeInt("glyphIndex");
	    private AttributeInt lineWidthIndexAttr = new AttributeInt("lineWidthIndex");
	    private AttributeInt linePatternArrayIndexAttr = new AttributeInt("linePatternArrayIndex");
	    /**
	     * The default text is a single space, not empty.
	     */
	    private AttributeString textAttr = new AttributeString("text", new String(" "));
	    private AttributeEnum labelFilteringAttr = new AttributeEnum("labelFiltering",
	    		LabelFilteringEnum.NONE);
	    private AttributeEnum labelFitting = new AttributeEnum("labelFitting",
	    		LabelFittingEnum.NONE);
	    /**
	     * Default label level step factor 0.05, with at most 100 levels.
	     */
	    private AttributeDouble labelLevelStepFactorAttr = new AttributeDouble("labelLevelStepFactor",
	    		new Double(.05));
	    private AttributeInt labelMaxNumLevels = new AttributeInt("labelMaxNumLevels",
	    		new Integer(100));
	    private AttributeGlyph glyphAttr = new AttributeGlyph("glyph",
	    			AttributeBehaviorModeEnum.INHERITABLE);
	    private AttributeDouble pointSizeAttr = new AttributeDouble("pointSize",
	    			AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeColor pointColor = new AttributeColor("pointColor",
        			AttributeBehaviorModeEnum.INHERITABLE); 
	    private AttributePointFloat3 glyphSizeAttr = new AttributePointFloat3("glyphSize", 
                    AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum glyphSizeUnitsAttr = new AttributeEnum("glyphSizeUnits",
        			AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDataMap glyphMapAttr = new AttributeDataMap("glyphMap", 
                    AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum cullFace = new AttributeEnum("cullFace", 
                CullFaceEnum.NONE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeColor lineColor = new AttributeColor("lineColor",
		    			AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeInt linePatternIndex = 
			new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE); 
	    private AttributeColor surfaceColor = new AttributeColor("surfaceColor",
		    	AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeInt surfaceStippleIndex = new AttributeInt("surfaceStippleIndex",
		    	AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble fontSizeAttr = new AttributeDouble("fontSize",
                	AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeString fontFamilyAttr = new AttributeString("fontFamily",
        			AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum fontStyleAttr = new AttributeEnum("fontStyle",
        			AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum fontWeightAttr = new AttributeEnum("fontWeight",
        			AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textUnderlinedAttr = new AttributeBoolean("textUnderlined", Boolean.FALSE, 
            		AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textStrikeThroughAttr = new AttributeBoolean("textStrikeThrough", Boolean.FALSE, 
            		AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textAutoFlipAttr = new AttributeBoolean("textAutoFlip", Boolean.FALSE,
            		AttributeBehaviorModeEnum.INHERITABLE);
        private AttributePointFloat3 textBaselineVectorAttr = 
            		new AttributePointFloat3("textBaselineVector", 
            		AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeColor textColorAttr = new AttributeColor("textColor",
        			AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textHorizontalAlignmentAttr = new AttributeEnum("textHorizontalAlignment",
        			AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textJustificationAttr = new AttributeEnum("textJustification",
        		AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textModeAttr = new AttributeEnum("textMode",
        		AttributeBehaviorModeEnum.INHERITABLE);
       private AttributeEnum billboardTextSizeModeAttr = new AttributeEnum("billboardTextSizeMode",
        		AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble textRotationAttr = new AttributeDouble("textRotation",
        		AttributeBehaviorModeEnum.INHERITABLE);
        /**
         * Default text scale 0.1. Attributes built without a value here rely on INHERITABLE
         * behaviour.
         */
        private AttributeDouble textScaleAttr = new AttributeDouble("textScale", new Double(.1),
        		AttributeBehaviorModeEnum.INHERITABLE);
        private AttributePointFloat3 textUpVectorAttr = new AttributePointFloat3("textUpVector",
        		AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textVerticalAlignmentAttr = new AttributeEnum("textVerticalAlignment",
        		AttributeBehaviorModeEnum.INHERITABLE);
	    
	    private Array values = null;
	    private NullMask valueNullMask = null;
	    private Array positions = null;
	    private NullMask positionNullMask = null;
	    private Array colors = null;
	    private NullMask colorsNullMask = null;
	    private ArrayDouble doubleValues = null;
	    private ArrayDouble doubleCoords = null;
	    private ArrayString labelStrings = null;
	    private ArrayString imageMapStrings;
	    private ArrayPointFloat3 anchorPoints = null;
	    /**
	     * Parallel to anchorPoints: one flag per emitted label, set through setVisibility.
	     */
	    private Vector<Boolean> aboveBaseFlags = null;
	    private Vector<Integer> integerList = null;
	    private DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;
	    protected AttributeMatrix4x4 _labelMatrix;
	    private String labelTemplate = null;
	    private AttributeString labelNullStringAttr = 
				new AttributeString("labelNullString", 
						AttributeBehaviorModeEnum.INHERITABLE);
	    private NullMask labelNullMask = null;
	    private NullMask filterMask = null;
	    private boolean labelsDirty = false;
	    private ShapeBuilder labelBuilder = null;
	    private GeometryBuilder.PickMap labelPickMap = null;
	    private ShapeBuilder backgroundBuilder = null;
	    private GeometryBuilder.PickMap backgroundPickMap = null;
	    SurfaceFaceGeometrySceneNode chartSceneNode;
	    GeometrySceneNode lineNode;
	    LabelGroupSceneNode labelNode;
	    GeometrySceneNode glyphNode;
	    GeometrySceneNode backgroundGeometryNode;
	    private AttributeDouble lineWidthAttr;
		private LabelProperties labelProperties;
		private CurrencyFormat currencyFormat;
		private NumberFormat numberFormat;
	    
	    private PickMap chartPickMap;
	    private int itemCount;
		private TextLayout textLayout = null;
		private LineAreaChart owner = null;
		
		private ISurfaceFaceAttributes surfaceAttributes2;
		private ArrayString labelTexts = null;
		
		private LabelLayoutUtil labelLayout;
		private LineSegmentShapes lineShapes;
		private LineSegmentShapes borderShapes;
		
	}

}
