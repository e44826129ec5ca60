package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSet;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.BeveledShapes;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public class BarChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent
{		
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Corp";
	private static final String PRODUCT_CODE = "OV31/65479";
	
	private FieldSourceProxy fieldSourceProxy;
	private AxisMapSourceProxy axisMapSourceProxy;
	private SeriesAxisMapSource seriesAxisMapSource;
	private AttributeInt firstIntAttribute;
	private AttributeEnum firstEnumAttribute;
	private AttributeBoolean firstBooleanAttribute;
	private AttributeBoolean secondBooleanAttribute;
	private AttributeEnum secondEnumAttribute;
	private AttributeObject objectAttribute;
	private AttributeDouble firstDoubleAttribute;
	private AttributeDouble secondDoubleAttribute;
	private AttributeDouble thirdDoubleAttribute;
	private AttributeDouble fourthDoubleAttribute;
	private AttributeDouble fifthDoubleAttribute;
	private AttributeDataMap firstDataMap;
	private AttributeDataMap secondDataMap;
	private AttributeString firstStringAttribute;
	private AttributeString secondStringAttribute;
	private AttributeEnum thirdEnumAttribute;
	private AttributeBoolean thirdBooleanAttribute;
	private AttributeBoolean fourthBooleanAttribute;
	private AttributeMatrix4x4 matrixAttribute;
	private AttributeInt secondIntAttribute;
	private AttributeDouble barWidth;
	private AttributeBoolean autoWidth;
	private AttributeDouble barDepth;
	private AttributeBoolean autoDepth;
	private AttributeEnum fourthEnumAttribute;
	private AttributeDouble sixthDoubleAttribute;
	private MeshTypeEnum meshType;
	private Dimensions meshDimensions;
	private int valueCount;
	private ArrayPointFloat3 coordinates;
	private NullMask nullMask;
	private Class<?> dataClass;
	private ArrayDouble firstValues;
	private ArrayDouble secondValues;
		
	/**
	 * The difference cachedHeight2 - cachedOffsetY is the height span used to scale label offsets
	 * and levels.
	 */
	private double cachedOffsetY;
	private double cachedHeight2;
	/**
	 * baseWidth and baseDepth are scaled by the series width and depth scales when the size is not
	 * computed by the chart.
	 */
	private double baseWidth;
	private double baseDepth;
		
	public class BarSeries extends GroupSceneNode implements ISurfaceFaceAttributeSceneNode
	{
		private AttributeInt      valueIndex                 = new AttributeInt("valueIndex",
			new Integer(0));
			
		private AttributeInt      colorIndex                 = new AttributeInt("colorIndex");
			
		private AttributeString   text                       = new AttributeString("text",
			new String(" "));
			
		private AttributeColor    surfaceColor               = new AttributeColor("surfaceColor",
			AttributeBehaviorModeEnum.INHERITABLE);
			
		// Label filtering related attributes
		private AttributeEnum     labelFiltering             = new AttributeEnum(
			"labelFiltering", LabelFilteringEnum.NONE);
			
		/**
		 * This is the fraction of the chart's height span added per label level. For example, 0.05
		 * of a span of 8 is 0.4 per level.
		 */
		private AttributeDouble   labelLevelStepFactor       = new AttributeDouble(
			"labelLevelStepFactor", new Double(0.05));
			
		private AttributeInt      labelMaxNumLevels          = new AttributeInt(
			"labelMaxNumLevels", new Integer(100));
			
    //   Style Attributes
    private AttributeDouble   fontSize                   = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeString   fontFamily                 = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum     fontStyle                  = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum     fontWeight                 = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeBoolean  textUnderlined             = new AttributeBoolean("textUnderlined", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeBoolean  textStrikeThrough          = new AttributeBoolean("textStrikeThrough", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
 
    //    Layout Attributes
    private AttributeBoolean  textAutoFlip               = new AttributeBoolean("textAutoFlip", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
    private AttributePointFloat3  textBaselineVector         = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeColor    textColor                  = new AttributeColor("textColor", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum     textHorizontalAlignment    = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum     textJustification          = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum     textMode                   = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum     billboardTextSizeMode      = new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeDouble   textRotation               = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeDouble   textScale                  = new AttributeDouble("textScale", new Double(0.1), AttributeBehaviorModeEnum.INHERITABLE);
    private AttributePointFloat3  textUpVector               = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeEnum     textVerticalAlignment      = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeMatrix4x4 matrix = new AttributeMatrix4x4( "matrix", AttributeBehaviorModeEnum.INHERITABLE );
    
    //    Label properties
    private LabelProperties   labelProperties;
    /**
     * Null means this series has no labels. layoutLabels and pickBar then do nothing.
     */
    private String            cachedLabelText            = null;
    private AttributeString   labelNullString            = new AttributeString("labelNullString", AttributeBehaviorModeEnum.INHERITABLE);

    //   Text-related members
    private ShapeBuilder      labelShapeBuilder          = null;
	
	private ArrayString labelStrings = null;
	private ArrayString imageMaps    = null;
	private ArrayPointFloat3 labelCoords = null;
	private Vector<Boolean> labelFlips = null;
	private BarChart ownerChart = null;
	
		
		/**
		 * This starts empty and is handed to the text layout as object IDs.
		 */
		private ArrayInt objectIds = new ArrayInt( new Dimensions( 0 ) );
		private int labelFlags;
		
		private TextLayout textLayout = null;
		
		// Builds the text layout for the labels of this series and lays it out on the label points
		void layoutLabels( Workspace workspace, boolean changed )
		{
			// A series without label text has nothing to lay out, and the label arrays are not
			// read.
			if ( cachedLabelText == null )
				return;
			
			Context context = workspace.context;
			// Number of label strings
			int size = labelStrings.getNumValues( );
			
			// Create text layout object based on type of text data for this bar chart
			textLayout = new TextLayout( );
			
			// One formatted string is enough to make the whole series use FORMATTED_TEXT, so the
			// tag applies to every label.
			DataTagEnum dte = DataTagEnum.SIMPLE_TEXT;
			for ( int i = 0; i < size; i++ )
			{
				FormattedTextParser ftp = new FormattedTextParser( labelStrings.getValue( i ) );
				if ( ftp.containsTags( ) )
				{
					dte = DataTagEnum.FORMATTED_TEXT;
					break;
				}
			}
			
			TextModeEnum textMode = (TextModeEnum) this.textMode.getValue( );
			BillboardTextSizeModeEnum size2 = (BillboardTextSizeModeEnum) billboardTextSizeMode.getValue( );
			
			boolean isModelCoord = false;
			
			Matrix4x4 m = getLabelCoordinateMatrix( );
			
			// 3D text and billboards sized by text scale are placed in model coordinates, so each
			// point goes through the label coordinate matrix. Other modes take labelCoords as they
			// are.
			if ( textMode == TextModeEnum.THREE_D || 
					( textMode == TextModeEnum.BILLBOARD && size2 == BillboardTextSizeModeEnum.TEXT_SCALE ) )
			{
				isModelCoord = true;
				
				// Model coordinates
				for ( int i = 0; i < size; i++ )
				{
					// The transform writes into a new point, so labelCoords is left unchanged.
					PointFloat3 pf = new PointFloat3( labelCoords.getValue( i ) );
					m.transform( pf, pf );
					if ( imageMaps == null )
						textLayout.addText( pf, labelStrings.getValue( i ) );
					else
						textLayout.addText( pf, labelStrings.getValue( i ), imageMaps.getValue( i ) );
				}
			}
			else
			{
				// Here the arrays are handed over untransformed, and image maps are optional as in
				// the branch above.
				textLayout.setStrings( labelStrings );
				textLayout.setCoords( labelCoords );
				if ( imageMaps != null )
					textLayout.setImageMaps( imageMaps );
			}
			
			textLayout.setObjectIDs( objectIds );
			
			// labelFlags bits: 1 is always set, 2 means borders, 4 means backgrounds and 8 means
			// leaders.
			labelFlags = 1;
			textLayout.setBackground( true );
			if ( labelProperties.getShowLabelBackgrounds( ) )
			{
				labelFlags |= 4;
			}
			if ( labelProperties.getShowLabelBorders( ) )
			{
				textLayout.setBorder( true );
				labelFlags |= 2;
			}
			if ( labelProperties.getShowLabelLeaders( ) )
			{
				labelFlags |= 8;
			}
						
			// Compute the leader direction shift (according to LabelProperties)
            float a = 0.0f, b = 0.0f, c = 0.0f;
            
            // Compute direction based on chart height
            float labelPerLevelShift = (float)( cachedHeight2 - cachedOffsetY );
            
            // Use the label offset of the LabelProperties when one is set
            PointFloat3 labeloffset = labelProperties.getLabelOffset();
            // A nonzero offset overrides the anchor position. When the offset has units, the
            // transformed offset is used as it is.
            if (labeloffset != null && !labeloffset.isZero()) {
                if (labelProperties.getLabelOffsetUnits( ) != null) {
                    
                    PointFloat3 theOffset = labelProperties.getTransformedLabelOffset(context);
                    a = theOffset.getX();
                    b = theOffset.getY();
                    c = theOffset.getZ();
                    
                } else {
                 
                    float width = 0.0f;
                    // The bar width comes from baseWidth times the width scale, unless the width
                    // was set by the user or is calculated with autoWidth on. In those two cases
                    // the owner chart computes it.
                    if (barWidth.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER &&  
                            (barWidth.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED
                            || !autoWidth.getValue().booleanValue())) {
                        
                        width = (float) (baseWidth *  getWidthScale());
                                        
                    } else
                        width = ownerChart.computeBarWidth(workspace);
                
                    float depth = 0.0f;
                    // The depth follows the same rule as the width, using baseDepth, the depth
                    // scale, barDepth and autoDepth.
                    if (barDepth.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER &&  
                            (barDepth.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED
                            || !autoDepth.getValue().booleanValue())) {
                        
                        depth = (float) (baseDepth * getDepthScale());
                    
                    } else
                        depth = ownerChart.computeBarDepth(workspace);
                    
                    // Offset components without units are fractions: x of the bar width, y of the
                    // chart height span, and z of the bar depth. For example, width 0.8, span 8
                    // and offset (0.5, 0.25, 0) give a = 0.4, b = 2, c = 0.
                    a = width*labeloffset.getValue(0);
                    b = labelPerLevelShift*labeloffset.getValue(1);
                    c = depth*labeloffset.getValue(2);
                }
            } else {
                // With no offset, b is nudged by a millionth of the span, up or down depending on
                // the anchor position. This keeps a level-0 label's offset nonzero, so it gets a
                // real direction instead of null. For example, a span of 8 gives b = ±8e-6.
                AnchorPointHeightPositionEnum position = labelProperties.getAnchorPointHeightPosition();
                if ( position == AnchorPointHeightPositionEnum.INSIDE_TOP || position == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
                    b = -1e-6f*labelPerLevelShift;
                else if ( position == AnchorPointHeightPositionEnum.INSIDE_BOTTOM || position == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
                    b = 1e-6f*labelPerLevelShift;
            }
	            
			// Create the ArrayPointFloat3 instance that will contain all of the leader directions
            ArrayPointFloat3 leaderDirections = new ArrayPointFloat3( new Dimensions( size ) );
			
	     	// Each label's offset is b + level * step factor * span. For example, b = 0, level 2,
	     	// factor 0.05 and span 8 give 0.8. It is negated unless labelFlips marks the label.
	     	// labelFlips, labelCoords and labelStrings must all hold at least size entries.
	     	for ( int i = 0; i < size; i++ )
	     	{	            
                // Compute label pivots based on the label level and the level step factor
                float offset = (float)( b + getLabelLevel( i )*labelLevelStepFactor.getValue( ).doubleValue( )*labelPerLevelShift );
                if ( !labelFlips.get( i ).booleanValue( ) )
                    offset = -offset;

                // A label whose offset is exactly zero gets a null leader direction.
                PointFloat3 pf = offset == 0.0f ? null : new PointFloat3( a, offset, c );
                // Only transformed when the values are in model coordinates
                if ( isModelCoord )
                    m.transform( pf, pf );

                leaderDirections.setValue( i, pf );
	        }
	        textLayout.setLeaderDirection( leaderDirections, false );
            textLayout.setLeaderStyle( 2 );
						
			textLayout.setFontFamily( fontFamily.getValue( ) );

			// The optional style values are applied only when set, so the layout keeps its own
			// defaults otherwise.
			if ( fontSize.getValue( ) != null )
				textLayout.setFontSize( fontSize.getValue( ).doubleValue( ) );

			textLayout.setFontStyle( (FontStyleEnum)fontStyle.getValue( ) );
			textLayout.setFontWeight( (FontWeightEnum)fontWeight.getValue( ) );
			textLayout.setTextUnderlined( textUnderlined.getValue( ).booleanValue( ) );
			textLayout.setTextStrikeThrough( textStrikeThrough.getValue( ).booleanValue( ) );

			if ( textAutoFlip.getValue( ) != null )
				textLayout.setTextAutoFlip( textAutoFlip.getValue( ).booleanValue( ) );
			if ( textBaselineVector.getValue( ) != null )
				textLayout.setTextBaselineVector( textBaselineVector.getValue( ) );
			textLayout.setTextColor( textColor.getValue( ) );
			textLayout.setTextHorizontalAlignment( (TextHorizontalAlignmentEnum)textHorizontalAlignment.getValue( ) );
			textLayout.setTextJustification( (TextJustificationEnum)textJustification.getValue( ) );
			textLayout.setTextMode( (TextModeEnum)this.textMode.getValue( ) );
			textLayout.setBillboardTextSizeMode( (BillboardTextSizeModeEnum)billboardTextSizeMode.getValue( ) );
						
			if ( textRotation.getValue( ) != null )
				textLayout.setTextRotation( textRotation.getValue( ).doubleValue( ) );
			textLayout.setTextScale( textScale.getValue( ).doubleValue( ) );
			if ( textUpVector.getValue( ) != null )
				textLayout.setTextUpVector( textUpVector.getValue( ) );
			textLayout.setTextVerticalAlignment( (TextVerticalAlignmentEnum)textVerticalAlignment.getValue( ) );
			textLayout.setLabelFiltering( (LabelFilteringEnum)labelFiltering.getValue( ) );
			
			textLayout.setTextDataTag( dte );

		  Matrix4x4 matCoord = new Matrix4x4(getLocalMatrix( ));
		  if ( isModelCoord )
			  matCoord.multiply( getModelCoordinateMatrix( ) );
		  // This push must be matched by the popTransform below. lastTransform keeps view * local
		  // (* model) for later use.
		  workspace.context.pushTransform( matCoord );
		  m = new Matrix4x4(getViewMatrix( ));
		  m.multiply( matCoord );
		  lastTransform = m;
		  
		  // The third argument is true for YXZ, XZY and ZYX, the three orders that swap exactly
		  // two axes. The last argument is true only when label fitting is NONE.
		  textLayout.layoutOnPoints( context, m, 
				 getAxisOrder( ) == AxisOrderEnum.YXZ
				 || getAxisOrder( ) == AxisOrderEnum.XZY
				 || getAxisOrder( ) == AxisOrderEnum.ZYX, false, changed,
				 getLabelFitting( ) == LabelFittingEnum.NONE );
	                                        	    			
		  workspace.context.popTransform( );

		  // The matrix attribute holds the model coordinate matrix only when labels were laid out
		  // in model coordinates. Otherwise it is reset.
		  if ( isModelCoord )
			  matrix.setMatrix(getModelCoordinateMatrix());
		  else
			  matrix.resetValue();
	    }
		
		// Returns the index picked on the label or surface geometry, or -1
		int pickBar( ISceneNode pickedSceneNode, int pickID, int pickedElement )
		{
			int index = -1;
			
			// This returns -1 when there are no labels or no pick maps, and also when the picked
			// node is neither of this series' geometry nodes.
			if ( textPickMap == null || cachedLabelText == null || labelPickMap == null )
				return index;
			
			if ( pickedSceneNode == labelGeometryNode || pickedSceneNode == surfaceGeometryNode )
			{
				// The label node is looked up in labelPickMap and the surface node in textPickMap.
				if ( pickedSceneNode != labelGeometryNode )
					index = textPickMap.getPickedIndex( pickID, pickedElement );
				else
					index = labelPickMap.getPickedIndex( pickID, pickedElement );
					
				// Remove the pick index offset
				if ( index >= 10000000 )
					index = index - 10000000;
			}
			
			return index;
		}
				
		/**
		 * This prints the matrix to standard output row by row, using getValue(row, column).
		 */
		void printMatrix( Matrix4x4 m, String l )
		{
			System.out.println( l+"\n" );
			
			for ( int i = 0; i < 4; i++ )
			{
				for ( int j = 0; j < 4; j++ )
				{
					System.out.print( "  "+m.getValue( i, j ) );
				}
				System.out.print( "\n" );
			}
			System.out.print( "\n" );
		}
		
		/**
		 * Every bar, including any about to be dropped, has its field cleared before the resize.
		 * Growing appends new Bars and shrinking truncates. newSize must not be negative, because
		 * Vector.setSize rejects that.
		 */
		void resizeBars(int newSize) {
			int instanceCount = newSize - bars.size();
			
			Iterator<Bar> iterator = bars.iterator();
			while (iterator.hasNext()) {
				Bar bar = iterator.next();
				bar.setField(null);
			}
			if ( instanceCount > 0 ) {
				for ( int i = 0; i < instanceCount; i++ )
				    bars.add( new Bar( ) );
        	} else {
        		bars.setSize(newSize);
        	}
		}
		
		/**
		 * This returns the vector itself, so changes made by callers affect this series.
		 */
		Vector<Bar> getBars() {
			return bars;
		}
		
		Bar getBar(int barNum) {
			return bars.get(barNum);
		}
		
		int getBarCount() {
			return bars.size();
		}
		
		@Override
		public ISurfaceFaceAttributes getSurfaceFaceAttributes()
		{
			return surfaceFaceAttributes;
		}
		
		/**
		 * This only gives grow hints to arrays that already exist. Arrays that are still null are
		 * skipped.
		 */
		public void setEstimatedNumOfBars(int size)
    	{
    		if (objectIds != null) {
    			objectIds.setGrowSizeHint(size);
    		}
    		if (labelCoords != null)
    		    labelCoords.setGrowSizeHint(size);
    		if (labelStrings != null)
                labelStrings.setGrowSizeHint(size);
    	}
			
	};
	
	private Matrix4x4 lastTransform;
	
	/**
	 * This holds per-pass rendering state. The viewport and screen resolution are read once from
	 * the context when it is built. coords refers to the caller's array.
	 */
	private static class Workspace
	{
		private Context     context;    // Rendering context
		private Viewport    viewport;
		private float       screenResolution;
		private double[]    coords;
		private Matrix4x4   transform;
		
		private PointFloat4 scratchPoint = new PointFloat4();
		
		Workspace(Context context, Matrix4x4 transform, double[] coords)
		{
			this.context = context;
			this.viewport = context.getViewport();
			this.screenResolution = context.getScreenResolution();
			this.transform = transform;

			this.coords = coords;
		}
		
		/**
		 * w is 1, so the input is treated as a position. scratchPoint is reused on every call, so
		 * one Workspace must not be used for two calls at once. Each call returns a new point.
		 */
		PointFloat3 toScreen(float wx, float wy, float wz)
		{
			PointFloat3 sp = new PointFloat3();
			scratchPoint.setValues(wx, wy, wz, 1.0f);
			transform.transform(scratchPoint, scratchPoint);
			scratchPoint.project(sp);
			return sp;
		}
	}	
	
	private static class Bar extends SurfaceFaceGeometrySceneNode {
		
		private boolean hasFakeBevel;
        /**
         * This is registered in the attribute list so that the colour can be inherited from the
         * series.
         */
        private AttributeColor surfaceColor =  new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
		
		public Bar() {
			
			getAttributeList().addAttribute( surfaceColor );
			
			hasFakeBevel = false;
		}
		
		/**
		 * Values set by the user on the bar take precedence over the series face attributes. The
		 * result is true only for GRADIENT surfaces with CENTER or RECTANGULAR direction.
		 */
		protected boolean needsGradientGeometry(BarSeries series)
        {
             SurfaceTypeEnum surfaceType;
             if (_surfaceType.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
             {
                  surfaceType = (SurfaceTypeEnum)_surfaceType.getValue();
             }
             else
             {
                  surfaceType = series.getSurfaceFaceAttributes().getSurfaceType();
             }
     
             GradientDirectionEnum gradientDirection;
             if (_gradientDirection.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
             {
                  gradientDirection = (GradientDirectionEnum)_gradientDirection.getValue();
             }
             else
             {
                  gradientDirection = series.getSurfaceFaceAttributes().getGradientAttributes().getGradientDirection();
             }
     
             return surfaceType == SurfaceTypeEnum.GRADIENT && (gradientDirection == GradientDirectionEnum.CENTER || gradientDirection == GradientDirectionEnum.RECTANGULAR);
        }

		protected void setHasFakeBevel(boolean val) {
			hasFakeBevel = val;
		}
		
		@Override
		protected void updateSolidColors(boolean bevelingChanged){
			
			// Colours are recomputed only for fake-bevelled bars, and only when the bevelling
			// changed. Any Throwable, errors included, is swallowed and leaves the colours as they
			// were.
			if (!hasFakeBevel || !bevelingChanged) {
				return;
			}
			
			try {
		        
            	// Run through all the DataArrays and update cell colors.
            	colorsDirty();  
				
	        } catch (Throwable t) {
	        	// A failure here is ignored; the colors are just not updated.
	        }
		}
		
		private void colorsDirty() {
			
			ICellSetCollection cellsets = _data.getMesh().getCellSetCollection();
    	    ICellSet outSet = cellsets.getCellSet(0);
    	    
            // Only bars whose first cell set is a non-convex polygon are handled, and cell set 0
            // is taken as the top face.
            if (outSet.getType() != CellTypeEnum.NONCONVEX_POLYGON)
    		{
    			return;
    		}
            
            IDataArray outArray = outSet.getCellDataCollection().getDataArray(0);
            ArrayColor out = new ArrayColor(outArray.getValues());
            
			Color color = surfaceColor.getValue();
			
			Color out0Color = out.getValue(0);
        	// Nothing is done when the top face has no colour or already has the current surface
        	// colour.
        	if (out0Color == null || out0Color.equals(color))
    		{
    			return;
    		}
        	
        	// The top face's color can be updated simply. Just set the new color.
        	out.setValue(0, color);
        	
        	ArrayPointFloat3 normals = getNormals(_data.getNodeDataCollection());
            
        	int numCellSets = cellsets.getNumCellSets();
    		// Cell sets after the top face get the surface colour shaded by the normal of the node
    		// at the same connectivity position. Each connectivity list must therefore hold at
    		// least as many entries as there are colours.
    		for (int i=1; i < numCellSets; i++)
    		{
    			ICellSet cellSet = cellsets.getCellSet(i);
    			
    			if (cellSet instanceof QuadrilateralMeshCellSet)
    			{
        			QuadrilateralMeshCellSet quadCellSet = (QuadrilateralMeshCellSet)cellSet;
           			ArrayInt indices = quadCellSet.getNodeConnectivityList();
        	    	
        	    	IDataArray dataArray = quadCellSet.getCellDataCollection().getDataArray(0);
        	    	ArrayColor colors = new ArrayColor(dataArray.getValues());
        	    	
        	    	int colorCount = colors.getNumValues();
        	    	for (int j = 0; j < colorCount; j++) {
        				PointFloat3 curNormal = normals.getValue(indices.getValue(j));
        				colors.setValue(j, BeveledShapes.getShadedColor(color, curNormal));
        			}
        			
    			}
    		}
    	}
		
		@Override
        protected void applyFakeBevelling(ArrayColor colors)
        {
			// Without a fake bevel the colours are left untouched. Nothing is shaded when either
			// the colours or the normals are missing.
			if (!hasFakeBevel) {
				return;
			}
			
			ArrayPointFloat3 normals = getNormals(_data.getNodeDataCollection());
			
            if (colors != null && normals != null)
            {
                int numCellSets = _data.getMesh().getCellSetCollection().getNumCellSets();
                for (int i = 0; i < numCellSets; i++)
                {
                    ICellSet cellSet = _data.getMesh().getCellSetCollection().getCellSet(i);
                    if (cellSet instanceof QuadrilateralMeshCellSet)
                    {
                        QuadrilateralMeshCellSet meshCellSet = (QuadrilateralMeshCellSet)cellSet;
                        ArrayInt connectivityList = meshCellSet.getNodeConnectivityList();
                        for (int j = 0; j < connectivityList.getNumValues(); j++)
                        {
                            // In this method colours are indexed per node, and each colour is
                            // shaded from its existing value.
                            int currentIndex = connectivityList.getValue(j);
                            colors.setValue(currentIndex, BeveledShapes.getShadedColor(colors.getValue(currentIndex), normals.getValue(currentIndex)));
                        }
                    }
                }
            }
        }
	}
	
}
