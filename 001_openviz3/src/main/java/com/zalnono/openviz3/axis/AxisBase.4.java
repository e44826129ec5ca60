package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.DateTimeAttributes;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * Base class for all axis implementations.
 * 
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	private static final Double zeroValue = new Double(0.0);

	// Per-corner offset and sign tables for the four corners of a rectangle.
	private static final double[][] horizontalJustificationOffsets = {{0.0, 1.0, 1.0, 0.0}, {-0.5, 0.5, 0.5, -0.5}, {-1.0, 0.0, 0.0, -1.0}};
	/**
	 * Each row has four entries, one per rectangle corner, in the same corner order as the offset
	 * table. The horizontal tables have three rows and the vertical tables four. Every sign row is
	 * identical, so only the offset row changes with the chosen row.
	 */
	private static final double[][] horizontalJustificationSigns = {{-1.0, 1.0, 1.0, -1.0}, {-1.0, 1.0, 1.0, -1.0}, {-1.0, 1.0, 1.0, -1.0}};
	private static final double[][] verticalJustificationOffsets = {{-1.0, -1.0, 0.0, 0.0}, {-0.5, -0.5, 0.5, 0.5}, {-0.2, -0.2, 0.8, 0.8},
			{0.0, 0.0, 1.0, 1.0}};
	private static final double[][] verticalJustificationSigns = {{-1.0, -1.0, 1.0, 1.0}, {-1.0, -1.0, 1.0, 1.0}, {-1.0, -1.0, 1.0, 1.0},
			{-1.0, -1.0, 1.0, 1.0}};

	/**
	 *  Scene node data associated with this component.
	 *  The background of this component (a single quad).
	 */
	protected GeometrySceneNode _axisBackground;
	

	/**
	 *  Attribute data associated with this component.
	 */
	protected DateTimeAttributes _calendar;
	protected ArrayPointFloat3 _axisExtents;
	protected AttributeEnum _textMode;
	protected AttributeEnum _billboardTextSizeMode;
	protected AttributeEnum _justification;
	protected AttributeEnum _scaleResolution;
	protected AttributeEnum _axisDimension;
	protected AttributeDataMap _colorMap;
	protected AttributeEnum _colorMapValue;
	 
	protected AttributeEnum _axis;
	protected AttributeEnum _axisScope;
	protected AttributeBoolean _autoLayout;
	protected AttributeString _imageMapArea;
	
	protected AttributeDouble _minimumFontSize;
	protected AttributeDouble _maximumFontSize;
	protected AttributeDouble _firstCross;
	
	protected AttributeObject _firstCrossPosition;
	protected AttributeObject _secondCrossPosition;
	
	protected AttributeEnum _firstCrossPositionUnits;
	protected AttributeEnum _secondCrossPositionUnits;
	
	protected AttributeDouble _parallelCrossOffset;
	protected AttributeDouble _perpendicularCrossOffset;
	
	protected AttributeEnum _parallelCrossOffsetUnits;
	protected AttributeEnum _perpendicularCrossOffsetUnits;
	
	protected AttributeEnum _parallelCrossOffsetModifier;
	protected AttributeEnum _perpendicularCrossOffsetModifier;
	
	private double polarStartAngle = 0.19634954084936207;
	private double polarEndAngle = 6.086835766330224;
	private double defaultScale = 1.0;
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;

  
	/**
	 * The calendar attributes, which correspond to the  Date-Time formatting
     *
	 * @return the information about the property
	 */
  private final DateTimeAttributes getCalendar()
	{
		// The calendar is created lazily on first use. This private getter is not synchronized, so
		// callers that need a single instance must already hold the lock.
		if( this._calendar == null)
			this._calendar = new DateTimeAttributes();
		return _calendar;
	}
	
	/**
	 * Called when the context is updated; axis components need no context resources here.
	 *
	 * @param c The current context
	 */
	@Override
	public synchronized void contextUpdate( Context c)
	{
	}
	
    /**
     * When an image map area is set, fits the background quad to the extents
     * of the child fields.
     *
     * @param context The current context
     * @param traversalContextMode the traversal context mode
     * @param previousPostDrawAction the draw pass so far
     * @return the draw pass returned by the superclass
     */
    @Override
    public DrawPassEnum postDraw(Context context, TraversalContextModeEnum traversalContextMode, DrawPassEnum previousPostDrawAction) 
    {
      // With no image map area the background is left exactly as the last pass set it, and drawing
      // goes straight to the superclass.
      if ( (this._imageMapArea.getSourceMode() == AttributeSourceModeEnum.UNSET) || (this._imageMapArea.getValue() == null)) {
	         return super.postDraw(context, traversalContextMode, previousPostDrawAction);
	 
	     }
      
      int s;
      float minX = 0.0f;
      float maxX = 0.0f;
      float minY = 0.0f;
      float maxY = 0.0f;
      float z, minZ = 0.0f;
     
      boolean isFirst = true;
	  
      // Non-field children, and fields lacking a mesh, coordinates or float-point extents, are
      // skipped. They add nothing to the bounds.
      ISceneNode[] children = this.getChildren();
      
      for (ISceneNode node : children) 
      {	  
   	      // The background quad is skipped so its own last-drawn rectangle never feeds back into
   	      // the bounds. Without this, the quad could only grow and would never shrink to fit the
   	      // child fields.
   	      if ((node == _axisBackground) || (! (node instanceof IField)))
    	  {
        	  continue;
    	  }
      	
    	  IField childField = (IField)node;
      	IMesh childMesh = childField.getMesh();
      	if (childMesh == null) 
      	{
      		continue;	
      	}
      	IDataArray childDataArray = childMesh.getCoordinates();
      	if (childDataArray == null)
      	{
      		continue;
      	}
      	Array childDataArrayExtents = childDataArray.getExtents();
      	if (! (childDataArrayExtents instanceof ArrayPointFloat3))
      	{
      		continue;
      	}
      	ArrayPointFloat3 childDataArrayExtentsPointFloat = (ArrayPointFloat3)childDataArrayExtents;
      
      	// Every value in a child's extents array is folded in, whatever its length. An empty array
      	// adds nothing and leaves isFirst unchanged.
      	for (s = 0; s < childDataArrayExtentsPointFloat.getNumValues(); s++) 
      	{
           PointFloat3 value = childDataArrayExtentsPointFloat.getValue(s);
          
           // The first point seeds every bound, so no sentinel such as Float.MAX_VALUE is needed.
           // The bounds stay at 0.0f only when no point is seen.
           if (isFirst == true) 
           {
              minX = maxX = value.getX();
              minY = maxY = value.getY();
              minZ = value.getZ();
              isFirst = false;
           } 
           else      
           {
        	 float x = value.getX();
        	  
        	 if (x < minX)
        	 {
                minX = x;
        	 }
        	 else if (x > maxX) 
        	 {
                maxX = x;
        	 }
        	  
        	 float y = value.getY();
        	  
        	 if (y < minY)
        	 {
                 minY = y;
        	 }
        	 else if (y > maxY) 
        	 {
                 maxY = y;
        	 }
        	  
        	 // Only the lowest z is tracked because the background is a flat quad placed at minZ.
        	 // An upper z bound is never used.
        	 z = value.getZ();
        	  
        	 if (z < minZ)
        	 {
                 minZ = z;
        	 }
           }
        }
      }
    
      
      // isFirst stays true when no child supplied a usable point. In that case the field is
      // cleared and the quad hidden, so a rectangle from an earlier pass does not linger.
      if (isFirst == false)
      {
    	  ArrayPointFloat3 coordinates = new ArrayPointFloat3(new Dimensions(4));

          // The corners go around the rectangle in order, with no crossing diagonal, so the single
          // quadrilateral cell is well formed. For example, extents x 0..2 and y -1..3 give
          // (0,-1), (0,3), (2,3), (2,-1). All four corners sit at the lowest z.
          coordinates.setValue(0, new PointFloat3(minX, minY, minZ));
          coordinates.setValue(1, new PointFloat3(minX, maxY, minZ));
          coordinates.setValue(2, new PointFloat3(maxX, maxY, minZ));
          coordinates.setValue(3, new PointFloat3(maxX, minY, minZ));
          
          // One cell made from the four coordinates above. The field replaces any earlier
          // background field.
          UnstructuredField quadField = new UnstructuredField(coordinates);
          quadField.addCellSet(new QuadrilateralCellSet(1));
          this._axisBackground.setField(quadField);
          this._axisBackground.setVisible(true);
      }
      else
      {
          this._axisBackground.setField(null);  
    	  this._axisBackground.setVisible(false);
      }
      
      // The superclass post-draw runs after the background is updated, so it sees the new quad.
      return super.postDraw(context, traversalContextMode, previousPostDrawAction);
    }
	
	/**
	 * Gets the axis property.
	 * <P>
	 * The axis option specifies the axis corresponding to the Axis object.
	 * (see also 'axis scope')
	 *
	 * @return the information about the property
	 */
	public final synchronized AxisEnum getAxis() {
		// The cast assumes the attribute only ever holds an AxisEnum or null.
		return (AxisEnum) this._axis.getValue();
    }

	/**
	 * Sets the axis property.
	 * <P>
	 * The axis option specifies the axis corresponding to the Axis object.
	 * (see also 'axis scope')
	 *
	 * @param axis axis property value
	 */
	public final synchronized void setAxis(AxisEnum axis) {
		// The early return needs both a matching value and a local SET_BY_USER mode. Passing the
		// value the attribute already holds from elsewhere still stores it locally as user-set and
		// sends an update.
		if( this.getAxis() == axis && this._axis.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._axis.setValue(axis);
		sendUpdateNeeded();
    }

	/**
	 * Gets the axis Scope property.
	 * <P>
	 * The axis Scope option specifies the scope axis corresponding to the Axis object.
	 * (see also 'axis ')
	 *
	 * @return the information about the property
	 */
	public final synchronized AxisScopeEnum getAxisScope() {
		// The cast assumes the attribute only ever holds an AxisScopeEnum or null.
		return (AxisScopeEnum) this._axisScope.getValue();
    }

	/**
	 * Sets the axis Scope property.
	 * <P>
	 * The axis Scope option specifies the scope axis corresponding to the Axis object.
	 * (see also 'axis ')
	 * 
	 * @param axis_scope the scope of the axis
	 */
	public final synchronized void setAxisScope(AxisScopeEnum axis_scope) {
		if( this.getAxisScope() == axis_scope && this._axisScope.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._axisScope.setValue(axis_scope);
		sendUpdateNeeded();
    }

	/**
	 * Gets the auto_layout property.
	 * <P>
	 * The auto_layout property controls whether the Axis Object is laid out automatically.
	 *
	 * @return the information about the property
	 */
	public final synchronized boolean getAutoLayout() {
		// The attribute must hold a Boolean here. Unboxing a null value throws
		// NullPointerException.
		return this._autoLayout.getValue().booleanValue();
    }
    
	/**
	 * Sets the auto_layout property.
	 * <P>
	 * The auto_layout property controls whether the Axis Object is laid out automatically.
	 *
	 * @param auto_layout whether to lay out the object automatically
	 */
	public final synchronized void setAutoLayout(boolean auto_layout) {
		if( this.getAutoLayout() == auto_layout && this._autoLayout.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._autoLayout.setValue(new Boolean(auto_layout));
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the color_map property.
	 *
	 * @return the data map source used to color the axis
	 */
	public final synchronized IDataMapSource getColorMap() {
		return (IDataMapSource) this._colorMap.getValue();
    }
    
	/**
	 * Sets the color_map property.
	 *
	 * @param colorMap the data map source used to color the axis
	 */
	public final synchronized void setColorMap(IDataMapSource colorMap) {
		// There is no equality guard, so every call sends an update, even with the map already
		// set.
		this._colorMap.setValue(colorMap);
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the data map of the color_map property.
	 *
	 * @return the data map, or null if no color map is set
	 */
	protected IDataMap _getColorMap() { 
		// Returns null when no color map source is set. Otherwise it returns whatever the source's
		// data map is.
		IDataMapSource cm = this._colorMap.getValue();
        IDataMap dataMap = null;
		if( cm == null)
			return null;
		else 
			dataMap =  cm.getDataMap();
		return dataMap;	 
	}
    
	/**
	 * Gets the AxisColorMapValueEnum property.
	 *
	 * Determines whether color selection is done based on value or based on index.
	 *
	 * @return the information about the property
	*/
	final AxisColorMapValueEnum getColorMapValue2() {
		return (AxisColorMapValueEnum) this._colorMapValue.getValue();
    }
	
	/**
	 * Sets the AxisColorMapValueEnum property.
	 *
	 *  Determines whether color selection is done based on value or based on index.
	 *
	 * @param colorMapMode the color mode receive by the axis object
	 */
	final void setColorMapValue2( AxisColorMapValueEnum colorMapMode) {
		// Unlike most setters, this package-private pair is not synchronized. Callers must
		// serialize access themselves.
		if( this.getColorMapValue2() == colorMapMode && _colorMapValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._colorMapValue.setValue(colorMapMode);
		sendUpdateNeeded();
    }


	/**
	 * Gets the text_mode property.
	 *
	 * @return the information about the property
	 */
	public final synchronized TextModeEnum getTextMode() {
		return (TextModeEnum) this._textMode.getValue();
    }
    
	/**
	 * Sets the text_mode property.
	 *
	 * @param textMode the input for the enum property
	 */
	public final synchronized void setTextMode(TextModeEnum textMode) {
		if( this.getTextMode() == textMode && this._textMode.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._textMode.setValue(textMode);
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the billboard_text_size_mode property.
	 * <P>
	 * How billboard text size is handled.
	 *
	 * @return the information about the property
	 */
	public final synchronized BillboardTextSizeModeEnum getBillboardTextSizeMode() {
		return (BillboardTextSizeModeEnum) this._billboardTextSizeMode.getValue();
    }
    
	/**
	 * Sets the billboard_text_size_mode property.
	 * <P>
	 * How billboard text size is handled.
	 *
	 * @param billboard_size_mode the input for the enum property
	 */
	public final synchronized void setBillboardTextSizeMode(BillboardTextSizeModeEnum billboard_size_mode) {
		if( this.getBillboardTextSizeMode() == billboard_size_mode && this._billboardTextSizeMode.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._billboardTextSizeMode.setValue(billboard_size_mode);
		sendUpdateNeeded();
    }
	
	/**
	 * Gets the justification property.
	 * <P>
	 * The justification property determines which side of the border the justified objects
	 * reside.
	 * @return the information about the property
	 */
	public final synchronized AxisJustificationEnum getJustification() {
		return (AxisJustificationEnum) this._justification.getValue();
    }
    
	/**
	 * Sets the justification property.
	 * <P>
	 * The justification property determines which side of the border the justified objects
	 * reside.
	 * @param justification the input for the enum property
	 */
	public final synchronized void setJustification(AxisJustificationEnum justification) {
		if( this.getJustification() == justification && this._justification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._justification.setValue(justification);
		sendUpdateNeeded();
    }

	/**
	 * Gets the scale_resolution property.
	 * <P>
	 * This property is used to determine the ticks and labels on the axis.
	 *
	 * @return the information about the property
	 */
	public final synchronized AxisScaleResolutionEnum getScaleResolution() {
		return (AxisScaleResolutionEnum)this._scaleResolution.getValue();
	}
    
	/**
	 * Sets the scale_resolution property.
	 * <P>
	 * This property is used to determine and control the ticks and labels on the axis.
	 *
	 * @param scale_resolution The scale resolution
	 */
	public final synchronized void setScaleResolution(AxisScaleResolutionEnum scale_resolution) {
		if( this.getScaleResolution() == scale_resolution && _scaleResolution.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._scaleResolution.setValue(scale_resolution);
		sendUpdateNeeded();
    }

	/**
	 * Gets the axis_dimension property.
	 * <P>
	 * The axis dimension option specifies the dimensionality of an axis.
	 *
	 * @return the information about the property
	 */
	public final synchronized AxisDimensionEnum getAxisDimension() {
		return (AxisDimensionEnum)this._axisDimension.getValue();
    }
    
	/**
	 * Sets the axis_dimension property.
	 * <P>
	 * The axis dimension option specifies the dimensionality of an axis.
	 *
	 * @param dimension the dimensionality of the axis
	 */
	public final synchronized void setAxisDimension(AxisDimensionEnum dimension) {
		if( this.getAxisDimension() == dimension && this._axisDimension.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		this._axisDimension.setValue(dimension);
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the minimumFontSize property, or NaN if it has no value.
	 */
	public final synchronized double getMinimumFontSize() {
		// Callers must test the NaN result with Double.isNaN, because == never matches NaN.
		if( this._minimumFontSize.getValue() != null)
    	{
		     return this._minimumFontSize.getValue().doubleValue();
    	}
		else
		return Double.NaN;
    } 
    
	/**
	 * Sets the minimumFontSize property.
	 */
	public final synchronized void setMinimumFontSize(double minimumFontSize) {
		// The getter returns NaN when unset, and NaN never compares equal, so setting NaN always
		// stores it and sends an update.
		if( this.getMinimumFontSize() == minimumFontSize && this._minimumFontSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._minimumFontSize.setValue(new Double(minimumFontSize));
		sendUpdateNeeded();
    }
 
 
	/**
	 * Gets the maximumFontSize property, or NaN if it has no value.
	 */
	public final synchronized double getMaximumFontSize() {
		 if( this._maximumFontSize.getValue() != null)
	    	{
			     return this._maximumFontSize.getValue().doubleValue();
	    	}
		 else
			 return Double.NaN;
    } 
    
	/**
	 * Sets the maximumFontSize property.
	 */
	public final synchronized void setMaximumFontSize(double maximumFontSize) {
		// The getter returns NaN when unset, and NaN never compares equal, so setting NaN always
		// stores it and sends an update.
		if( this.getMaximumFontSize() == maximumFontSize && this._maximumFontSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._maximumFontSize.setValue(new Double(maximumFontSize));
		sendUpdateNeeded();
    }
 
 

	/**
	 * Gets a copy of the extents property.
     * INTERNAL
	 */
	protected final ArrayPointFloat3 _getExtents() {
		if (_axisExtents == null)
			return null;
		// Only the first two points are copied, so _axisExtents must hold at least two values.
		// Each point is wrapped in a new PointFloat3, so a caller can change the returned array
		// without touching _axisExtents.
		ArrayPointFloat3 extents = new ArrayPointFloat3(new Dimensions(2));
		extents.setValue(0, new PointFloat3(_axisExtents.getValue(0)));
		extents.setValue(1, new PointFloat3(_axisExtents.getValue(1)));
		return extents;
	}

	/**
	 * Gets the value of the point at which the perpendicular axis
	 * intersects the parent axis, or NaN if it has no value.
	 */
	protected double _getFirstCross() {
		// NaN signals an unset first cross. Callers must test with Double.isNaN, since NaN never
		// equals NaN.
		if( this._firstCross.getValue() != null)
    	{
		     return this._firstCross.getValue().doubleValue();
    	}
		else
		    return Double.NaN;
	}

	/**
	 * Gets the first cross_position property.
	 *
	 * @return the information about the property
	 */
    final Object getFirstCrossPosition() {
		// Returns the raw object, which may be null when the attribute is unset. Its type depends
		// on the matching units property.
		return this._firstCrossPosition.getValue();
    }
    
	/**
	 * Sets the first cross_position property; null unsets it.
	 *
	 * @param crossPosition
	 */
	final void setFirstCrossPosition(Object crossPosition) {
		if (crossPosition == null)
		{
		      if (this._firstCrossPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		      {
		          // Clearing an attribute that is already UNSET resets it again but returns early
		          // without sendUpdateNeeded. Clearing a set attribute unsets it and falls through
		          // to the update.
		          _firstCrossPosition.setValue(crossPosition, AttributeSourceModeEnum.UNSET);
			  return;
		      }
		      else
		          _firstCrossPosition.setValue(crossPosition, AttributeSourceModeEnum.UNSET);

		}
		else if( this.getFirstCrossPosition() == crossPosition && _firstCrossPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		else this._firstCrossPosition.setValue(crossPosition);
		sendUpdateNeeded();
    }

	/**
	 * Gets the second_cross_position property.
	 *
	 * @return the information about the property
	 */
    final Object getSecondCrossPosition() {
		return this._secondCrossPosition.getValue();
    }
    
	/**
	 * Sets the second_cross_position property; null unsets it.
	 *
	 * @param crossPosition
	 */
	final void setSecondCrossPosition(Object crossPosition) {
		if (crossPosition == null)
		{
		      if (this._secondCrossPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		      {
		          // Clearing an attribute that is already UNSET resets it again but returns early
		          // without sendUpdateNeeded. Clearing a set attribute unsets it and falls through
		          // to the update.
		          _secondCrossPosition.setValue(crossPosition, AttributeSourceModeEnum.UNSET);
			  return;
		      }
		      else
		          _secondCrossPosition.setValue(crossPosition, AttributeSourceModeEnum.UNSET);

		}
		else if( this.getSecondCrossPosition() == crossPosition && _secondCrossPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		else this._secondCrossPosition.setValue(crossPosition);
		sendUpdateNeeded();
    }
	
	/**
	 * Gets the FIRST cross position units property.
	 *
	 * @return the information about the property
	 */
    final AxisCoordinateUnitsEnum getFirstCrossPositionUnits() {
		// No cast check is made beyond the enum cast. The stored value must be an
		// AxisCoordinateUnitsEnum or null.
		return (AxisCoordinateUnitsEnum) this._firstCrossPositionUnits.getValue();
    }
    
	/**
	 * Sets the FIRST cross position units property.
     *
     * @param units
	 */
	final void setFirstCrossPositionUnits(AxisCoordinateUnitsEnum units) {
		// Unlike the offset unit setters, this one has no null check. Null is stored like any
		// other value.
		if( this.getFirstCrossPositionUnits() == units && _firstCrossPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
			_firstCrossPositionUnits.setValue(units);
		sendUpdateNeeded();
    }

	/**
	 * Gets the SECOND cross position units property.
	 *
	 * @return the information about the property
	 */
    final AxisCoordinateUnitsEnum getSecondCrossPositionUnits() {
		return (AxisCoordinateUnitsEnum) this._secondCrossPositionUnits.getValue();
    }
    
	/**
	 * Sets the SECOND cross position units property.
     * 
	 * @param units
	 */
	final void setSecondCrossPositionUnits(AxisCoordinateUnitsEnum units) {
		// Unlike the offset unit setters, this one has no null check. Null is stored like any
		// other value.
		if( this.getSecondCrossPositionUnits() == units && _secondCrossPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
			_secondCrossPositionUnits.setValue(units);
		sendUpdateNeeded();
    }

	/**
	 * Gets the PARALLEL_CROSS_OFFSET property, or NaN if it has no value.
	 * <P>
	 * Units are determined by the PARALLEL_CROSS_OFFSET_UNITS property.
	 *
	 * @return the information about the property
	 */
	final double getParallelCrossOffset() {
		// Callers must test the NaN result with Double.isNaN, because == never matches NaN.
		if( this._parallelCrossOffset.getValue() != null)
    	{
		     return this._parallelCrossOffset.getValue().doubleValue();
    	}
		else
		    return Double.NaN;
    }
    
	/**
	 * Sets the parallel_cross_offset property.
	 * <P>
	 * Units are determined by the PARALLEL_CROSS_OFFSET_UNITS property.
	 *
	 * @param offset offset from the parent axis
	 */
	final void setParallelCrossOffset(double offset) {
		// An unset offset reads as NaN and NaN never equals anything, so passing NaN always stores
		// it and sends an update.
		if( this.getParallelCrossOffset() == offset && _parallelCrossOffset.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._parallelCrossOffset.setValue(new Double(offset));
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the PERPENDICULAR_CROSS_OFFSET property, or NaN if it has no value.
	 * <P>
	 * Units are determined by the PERPENDICULAR_CROSS_OFFSET_UNITS property.
	 *
	 * @return the information about the property
	 */
	final double getPerpendicularCrossOffset() {
		if( this._perpendicularCrossOffset.getValue() != null)
    	{
		     return this._perpendicularCrossOffset.getValue().doubleValue();
    	}
		else
		    return Double.NaN;
    }
    
	/**
	 * Sets the perpendicular_cross_offset property.
	 * <P>
	 * Units are determined by the PERPENDICULAR_CROSS_OFFSET_UNITS property.
	 *
	 * @param offset offset from the parent axis
	 */
	final void setPerpendicularCrossOffset(double offset) {
		// An unset offset reads as NaN and NaN never equals anything, so passing NaN always stores
		// it and sends an update.
		if( this.getPerpendicularCrossOffset() == offset && _perpendicularCrossOffset.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._perpendicularCrossOffset.setValue(new Double(offset));
		sendUpdateNeeded();
    }
 
	/**
	 * Gets the PARALLEL_CROSS_OFFSET_UNITS property.
	 * <P>
	 * This property determines the units which will be used to determine the PARALLEL_CROSS_OFFSET.
	 *
	 * @return the information about the property
	 */
	final AxisOffsetUnitsEnum getParallelCrossOffsetUnits() {
		return (AxisOffsetUnitsEnum) this._parallelCrossOffsetUnits.getValue();
    }
    
	/**
	 * Sets the parallel_cross_offset_units property.
	 * <P>
	 * This property determines the units which will be used to determine the PARALLEL_CROSS_OFFSET.
	 *
	 * @param offsetUnits
	 */
	final void setParallelCrossOffsetUnits(AxisOffsetUnitsEnum offsetUnits) {
		// The parameter type already guarantees the class, so instanceof fails only for null. A
		// null argument therefore throws instead of being stored.
		if (! (offsetUnits instanceof AxisOffsetUnitsEnum))
			throw new IllegalArgumentException ("Invalid parallel cross offset units specified as argument");
		if( this.getParallelCrossOffsetUnits() == offsetUnits && _parallelCrossOffsetUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		else this._parallelCrossOffsetUnits.setValue(offsetUnits);
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the PERPENDICULAR_CROSS_OFFSET_UNITS property.
	 * <P>
	 * This property determines the units which will be used to determine the PERPENDICULAR_CROSS_OFFSET.
	 *
	 * @return the information about the property
	 */
	final AxisOffsetUnitsEnum getPerpendicularCrossOffsetUnits() {
		return (AxisOffsetUnitsEnum) this._perpendicularCrossOffsetUnits.getValue();
    }
    
	/**
	 * Sets the perpendicular_cross_offset_units property.
	 * <P>
	 * This property determines the units which will be used to determine the PERPENDICULAR_CROSS_OFFSET.
	 *
	 * @param offsetUnits
	 */
	final void setPerpendicularCrossOffsetUnits(AxisOffsetUnitsEnum offsetUnits) {
		// instanceof is false only for null here, so null units are rejected with
		// IllegalArgumentException.
		if (! (offsetUnits instanceof AxisOffsetUnitsEnum))
			throw new IllegalArgumentException ("Invalid perpendicular cross offset units specified as argument");
		if( this.getPerpendicularCrossOffsetUnits() == offsetUnits && _perpendicularCrossOffsetUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		else this._perpendicularCrossOffsetUnits.setValue(offsetUnits);
		sendUpdateNeeded();
    }

	/**
	 * Gets the PARALLEL_CROSS_OFFSET_MODIFIER property.
	 * <P>
	 * This property determines how the PARALLEL_CROSS_OFFSET property affects
	 * the offset.
	 *
	 * @return the information about the property
	 */
	final AxisOffsetModifierEnum getParallelCrossOffsetModifier() {
		return (AxisOffsetModifierEnum) this._parallelCrossOffsetModifier.getValue();
    }
    
	/**
	 * Sets the parallel_cross_offset_modifier property.
	 * <P>
	 * This property determines how the PARALLEL_CROSS_OFFSET property affects
	 * the offset.
	 *
	 * @param offsetModifier
	 */
	final void setParallelCrossOffsetModifier(AxisOffsetModifierEnum offsetModifier) {
		// instanceof is false only for null here, so a null modifier is rejected with
		// IllegalArgumentException.
		if (! (offsetModifier instanceof AxisOffsetModifierEnum))
			throw new IllegalArgumentException ("Invalid parallel cross offset modifier specified as argument");
		if( this.getParallelCrossOffsetModifier() == offsetModifier && _parallelCrossOffsetModifier.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		else this._parallelCrossOffsetModifier.setValue(offsetModifier);
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the PERPENDICULAR_CROSS_OFFSET_MODIFIER property.
	 * <P>
	 * This property determines how the PERPENDICULAR_CROSS_OFFSET property affects
	 * the offset.
	 *
	 * @return the information about the property
	 */
	final AxisOffsetModifierEnum getPerpendicularCrossOffsetModifier() {
		return (AxisOffsetModifierEnum) this._perpendicularCrossOffsetModifier.getValue();
    }
    
	/**
	 * Sets the perpendicular_cross_offset_modifier property.
	 * <P>
	 * This property determines how the PERPENDICULAR_CROSS_OFFSET property affects
	 * the offset.
	 *
	 * @param offsetModifier
	 */
	final void setPerpendicularCrossOffsetModifier(AxisOffsetModifierEnum offsetModifier) {
		// instanceof is false only for null here, so a null modifier is rejected with
		// IllegalArgumentException.
		if (! (offsetModifier instanceof AxisOffsetModifierEnum))
			throw new IllegalArgumentException ("Invalid perpendicular cross offset modifier specified as argument");
		if( this.getPerpendicularCrossOffsetModifier() == offsetModifier && _perpendicularCrossOffsetModifier.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		else this._perpendicularCrossOffsetModifier.setValue(offsetModifier);
		sendUpdateNeeded();
    }
	

}
