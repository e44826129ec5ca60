package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat2;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.TextAttributesPropertyEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.base.ViewportInsets;
import com.zalnono.openviz3.fw.base.ViewportSize;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.Context;

/**
 * The Label class is a concrete implementation of the ManageableComponentSceneNode
 * abstract class. It places a small amount of text in its viewport.
 * 
 * Its preferred and minimum sizes are determined by the text extents at the font size
 * and at the minimum font size. If the text does not fit its bounds, the font size is
 * reduced towards the minimum font size; if fill is set, the font size is increased
 * until the text fills its bounds.
 *
*/
public class Label extends com.zalnono.openviz3.fw.base.ManageableComponentSceneNode implements com.zalnono.openviz3.fw.base.IContextDispatched { 
	// Copyright
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	// Release version information
    private static final String releaseInfo = "OV31/65479";
		 
	// Default drop shadow depth
	private static final float defaultDropShadowDepth = 0.0f;

	// Internal data
	private boolean dirty = false;
	/**
	 * Child node that receives the text field built in drawComponent. Its field is cleared at the
	 * start of each rebuild.
	 */
	private com.zalnono.openviz3.viewer.GeometrySceneNode textNode = null;
    /**
     * Shadow offsets divided by screen resolution. An offset of 4 at resolution 40 gives 0.1. They
     * are zero unless the drop shadow is visible.
     */
    private double normalizedShadowOffsetX = 0.0;
    private double normalizedShadowOffsetY = 0.0;
    /**
     * Raw drop shadow offsets, reset on every contextUpdate.
     */
    private float shadowOffsetX = 0.0f;
    private float shadowOffsetY = 0.0f;

	// Default constructor
	public Label() {
		this("Label");	
	}

	/**
	* The constructor
	*/
	public Label(String namePrefix) {
		// Call base class to give it name
		super(namePrefix);

		// Get attribute list
		com.zalnono.openviz3.fw.attribute.AttributeList attributeList = getAttributeList();
		
		// Create/register other attributes
		
		// textHorizontalAlignment
		textHorizontalAlignmentAttribute = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textHorizontalAlignment", com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum.CENTER, com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE); 		
		attributeList.addAttribute(textHorizontalAlignmentAttribute);

		// textJustification
		textJustificationAttribute = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textJustification", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE); 		
		attributeList.addAttribute(textJustificationAttribute);

		// textVerticalAlignment
		textVerticalAlignmentAttribute = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textVerticalAlignment", com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum.MIDDLE, com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE); 		
		attributeList.addAttribute(textVerticalAlignmentAttribute);

		// minimumFontSize
		minimumFontSizeAttribute = new com.zalnono.openviz3.fw.attribute.AttributeDouble("minimumFontSize", new Double(5.0));
		// The default of 5 is used by drawComponent's shrink loop even when it is not set locally.
		// contextUpdate uses it only when it is set locally.
		attributeList.addAttribute(minimumFontSizeAttribute);

		// formattedText
		formattedTextAttribute = new com.zalnono.openviz3.fw.attribute.AttributeBoolean("formattedText", new Boolean(true));
		attributeList.addAttribute(formattedTextAttribute);

		// fill
		fillAttribute = new com.zalnono.openviz3.fw.attribute.AttributeBoolean("fill", new Boolean(false));
		attributeList.addAttribute(fillAttribute);

		// text
		textAttribute = new com.zalnono.openviz3.fw.attribute.AttributeString("Text");
		attributeList.addAttribute(textAttribute);

		// fontSize
		fontSizeAttribute = new com.zalnono.openviz3.fw.attribute.AttributeDouble("fontSize",com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE,true); 	
		attributeList.addAttribute(fontSizeAttribute);

		// Setup our dispatcher
		_setDispatcher(new com.zalnono.openviz3.fw.base.ContextDispatcher(this));
		
		// Create text node		
		textNode = new com.zalnono.openviz3.viewer.GeometrySceneNode(null);	
		
		// Add children
		addChild(textNode);

        // Add the additional drop shadow property that we use for text nodes.
        dropShadowVisibleAttribute = new AttributeBoolean("dropShadowVisible", AttributeBehaviorModeEnum.INHERITABLE);
        // Inheritable, so a drop shadow set on an ancestor also widens this label's sizes.
        dropShadowOffsetAttribute = new AttributePointFloat2("dropShadowOffset", AttributeBehaviorModeEnum.INHERITABLE);
        getAttributeList().addAttribute(dropShadowVisibleAttribute);
        getAttributeList().addAttribute(dropShadowOffsetAttribute);
	}
	
	/**
	* Set minimum font size
	*/
	public void setMinimumFontSize(double value) {
		// Set
		minimumFontSizeAttribute.setValue(new Double(value));

		// Notify
		sendUpdateNeeded();
	}

	/**
	* Get minimum font size
	*/
	public double getMinimumFontSize() {
		// Returns the current value even when it is not set locally.
		return minimumFontSizeAttribute.getValue().doubleValue();
	}

	/**
	* Set text
	*/
	public void setText(String value) {
		// Set
		textAttribute.setValue(value);

		// Notify
		sendUpdateNeeded();
	}

	/**
	* Get text
	*/
	public String getText() {
		return textAttribute.getValue();
	}

	/**
	* Set whether or not text is processed for formatting
	*/
	public void setFormattedText(boolean value) {
		// Set
		formattedTextAttribute.setValue(new Boolean(value));

		// Notify
		sendUpdateNeeded();
	}

	/**
	* Get whether or not text is processed for formatting
	*/
	public boolean getFormattedText() {
		return formattedTextAttribute.getValue().booleanValue();
	}

	/**
	* Set whether or not label will grow/shrink in size as needed to fill it's bounds
	*/
	public void setFill(boolean value) {
		// Set
		fillAttribute.setValue(new Boolean(value));

		// Notify
		sendUpdateNeeded();
	}

	/**
	* Get whether or not label will grow/shrink in size as needed to fill it's bounds
	*/
	public boolean getFill() {
		return fillAttribute.getValue().booleanValue();
	}

	/** Gets the minimum desired viewport size of this component in centimeters. 
 * * @return The size set on the base class, or else the size calculated from the text
 * at the minimum font size.
 * */
	@Override
	public com.zalnono.openviz3.fw.base.ViewportSize getMinimumSize() {
		// A size set on the base class wins. The computed size stays null until contextUpdate has
		// run with text set.
		if ( super.getMinimumSize() != null ) {
			return super.getMinimumSize();
		} else {
			return minimumSize;
		}
    }

	// Calculated preferred and minimum sizes
	com.zalnono.openviz3.fw.base.ViewportSize preferredSize;
    com.zalnono.openviz3.fw.base.ViewportSize minimumSize;

    @Override
    public com.zalnono.openviz3.fw.base.ViewportSize getPreferredSize() {
		// Same rule as getMinimumSize, using the size computed at the configured font size.
		if ( super.getPreferredSize() != null ) {
			return super.getPreferredSize();
		} else {
			return preferredSize;
		}   	
	}
		
	// Cached size
	float cachedWidth = 0.0f;
	float cachedHeight = 0.0f;

	/// <summary>
	/// Gets the glyph alignment along the horizontal axis of this 
	/// label as a value of the HorizontalAlignmentEnum type 
	/// (LEFT, RIGHT, CENTER). 
	/// </summary>
	/// <returns>
	/// The specified alignment. Will return null if the text horizontal 
	/// alignment is not LEFT, RIGHT or CENTER.
	/// </returns>
	/// <seealso cref="HorizontalAlignmentEnum"/>
	/// <seealso cref="VerticalAlignmentEnum"/>
	public final synchronized HorizontalAlignmentEnum getHorizontalAlignment() {
		// get TextHorizontalAlignment
		com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum theTextHorizontalAlignment = getTextHorizontalAlignmentValue();
		// Stays null for any value other than LEFT, RIGHT or CENTER.
		HorizontalAlignmentEnum theHorizontalAlignment = null;

		if (theTextHorizontalAlignment == com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum.LEFT)
			theHorizontalAlignment = HorizontalAlignmentEnum.LEFT;
		else if (theTextHorizontalAlignment == com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum.RIGHT)
			theHorizontalAlignment = HorizontalAlignmentEnum.RIGHT;
		else if (theTextHorizontalAlignment == com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum.CENTER)
			theHorizontalAlignment = HorizontalAlignmentEnum.CENTER;
		
		return theHorizontalAlignment;
	}

	
	/// <summary>
	/// Gets the current value of the textHorizontalAlignment attribute.
	/// </summary>
	private com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum getTextHorizontalAlignmentValue() 
	{
		return (com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum) textHorizontalAlignmentAttribute.getValue();
	}

	/// Sets the label glyph (along its baseline) horizontal alignment.
	/// <param name="horizontalAlignment">The glyph alignment within 
	/// the enum HorizontalAlignmentEnum. Can be LEFT, RIGHT, and CENTER.
	public synchronized void setHorizontalAlignment(HorizontalAlignmentEnum horizontalAlignment) {
		// Args check
		if ( (horizontalAlignment != HorizontalAlignmentEnum.LEFT) &&
			 (horizontalAlignment != HorizontalAlignmentEnum.RIGHT) &&
			 (horizontalAlignment != HorizontalAlignmentEnum.CENTER)) {
			 // Null is rejected here as well.
			 throw new IllegalArgumentException("Invalid option for HorizontalAlignment");
		}
	
		// Convert to text horizontal alignment notion
		com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum textHorizontalAlignment;
		if (horizontalAlignment == HorizontalAlignmentEnum.LEFT)
			textHorizontalAlignment = com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum.LEFT;
		else if (horizontalAlignment == HorizontalAlignmentEnum.RIGHT)
			textHorizontalAlignment = com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum.RIGHT;
		else // horizontalAlignment == HorizontalAlignmentEnum.CENTER
			textHorizontalAlignment = com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum.CENTER;
	
		// If no change, we are done
		if (getTextHorizontalAlignmentValue() == textHorizontalAlignment)
			return;
	
		// Set attribute
		textHorizontalAlignmentAttribute.setValue(textHorizontalAlignment);

		// Notify
		sendUpdateNeeded();
	}
	
	/// <summary>
	/// Gets the glyph alignment along the vertical axis of this 
	/// label as a value of the VerticalAlignmentEnum type (TOP, BOTTOM, 
	/// CENTER). A BASELINE text vertical alignment is reported as BOTTOM.
	/// </summary>
	/// <returns>
	/// The specified alignment. Will return null if the text vertical 
	/// alignment is not TOP, BOTTOM, MIDDLE or BASELINE.
	/// </returns>
	/// <seealso cref="VerticalAlignmentEnum"/>
	/// <seealso cref="HorizontalAlignmentEnum"/>
	public final synchronized VerticalAlignmentEnum getVerticalAlignment() {
		// get TextVerticalAlignment
		com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum theTextVerticalAlignment = getTextVerticalAlignmentValue();
		VerticalAlignmentEnum theVerticalAlignment = null;
		
		if (theTextVerticalAlignment == com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum.TOP)
			theVerticalAlignment = VerticalAlignmentEnum.TOP;
		else if (theTextVerticalAlignment == com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum.BOTTOM)
			theVerticalAlignment = VerticalAlignmentEnum.BOTTOM;
		else if (theTextVerticalAlignment == com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum.MIDDLE)
			theVerticalAlignment = VerticalAlignmentEnum.CENTER;
		else if (theTextVerticalAlignment == com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum.BASELINE)
			theVerticalAlignment = VerticalAlignmentEnum.BOTTOM;

		return theVerticalAlignment;
	}

	/// <summary>
	/// Gets the current value of the textVerticalAlignment attribute.
	/// </summary>
    private com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum getTextVerticalAlignmentValue() {
		return (com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum) textVerticalAlignmentAttribute.getValue();
	}

	/// <summary>
	/// Sets the label glyph (along its baseline) vertical alignment. 
	/// </summary>
	/// <param name="verticalAlignment">
	/// The glyph alignment within the enum 
	/// VerticalAlignmentEnum. Can be TOP, BOTTOM, and CENTER.
	/// <seealso cref="VerticalAlignmentEnum"/>
	/// <seealso cref="HorizontalAlignmentEnum"/>
    public synchronized void setVerticalAlignment(VerticalAlignmentEnum  verticalAlignment) {
		// Args check
		if ( (verticalAlignment != VerticalAlignmentEnum.TOP) &&
			 (verticalAlignment != VerticalAlignmentEnum.BOTTOM) &&
			 (verticalAlignment != VerticalAlignmentEnum.CENTER)) {
			 // Null is rejected here as well.
			 throw new IllegalArgumentException("Invalid option for VerticalAlignment");
		}

		// Convert to text vertical alignment notion
		com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum textVerticalAlignment;		
		if (verticalAlignment == VerticalAlignmentEnum.TOP)
			textVerticalAlignment = com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum.TOP;
		else if (verticalAlignment == VerticalAlignmentEnum.BOTTOM)
			textVerticalAlignment = com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum.BOTTOM;
		else // verticalAlignment == VerticalAlignmentEnum.CENTER
			textVerticalAlignment = com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum.MIDDLE;
	
		// If no change, we are done
		if (getTextVerticalAlignmentValue() == textVerticalAlignment)
			return;
	
		// Set attribute
		textVerticalAlignmentAttribute.setValue(textVerticalAlignment);

		// Notify
		sendUpdateNeeded();
	}
	
	// Attributes
	private com.zalnono.openviz3.fw.attribute.AttributeDouble minimumFontSizeAttribute;
	private com.zalnono.openviz3.fw.attribute.AttributeBoolean formattedTextAttribute;
	private com.zalnono.openviz3.fw.attribute.AttributeBoolean fillAttribute;
	private com.zalnono.openviz3.fw.attribute.AttributeString textAttribute;
	private com.zalnono.openviz3.fw.attribute.AttributeDouble fontSizeAttribute;
	private com.zalnono.openviz3.fw.attribute.AttributeEnum textHorizontalAlignmentAttribute;
	private com.zalnono.openviz3.fw.attribute.AttributeEnum textVerticalAlignmentAttribute;
	private com.zalnono.openviz3.fw.attribute.AttributeEnum textJustificationAttribute;
	private AttributeBoolean dropShadowVisibleAttribute;
	private AttributePointFloat2 dropShadowOffsetAttribute;
	
	/**
	* Resets the value of a specified property of the label back to its
	* default value.
	* 
	* @param    property    The property enumerator to reset. Must be one of
	*           LabelPropertyEnum. For an overall reset, pass LabelPropertyEnum.ALL.
	*/
	public synchronized void resetProperty(LabelPropertyEnum property) {
	// Check args
	if (!(property instanceof LabelPropertyEnum))
	{
		// A null property also fails the instanceof test and lands here.
		throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
	}

	// Range of properties to reset
	int first = LabelPropertyEnum.ALL == property ? LabelPropertyEnum.TEXT.ordinal() : property.ordinal();
	// ALL resets every property from TEXT through HORIZONT_ALALIGNMENT. Entry i of attrArray is
	// reset for ordinal i + TEXT's ordinal, so these enum constants must stay contiguous and in
	// the same order as attrArray.
	int last = LabelPropertyEnum.ALL == property ? LabelPropertyEnum.HORIZONT_ALALIGNMENT.ordinal() : property.ordinal();
	int textVal = LabelPropertyEnum.TEXT.ordinal();
	boolean changed = false;
	
	// Array order must match the LabelPropertyEnum ordinal order. For example, TEXT is index 0 and
	// HORIZONT_ALALIGNMENT is index 5.
	IAttribute[] attrArray = {textAttribute, formattedTextAttribute,
		fillAttribute, minimumFontSizeAttribute, textVerticalAlignmentAttribute, 
		textHorizontalAlignmentAttribute};
		
	for (int i= first; i <= last; i++)
	{
		// Notification is sent only if at least one reset attribute had been set by the user.
		// Every attribute in the range is reset either way.
		changed =
		  (changed || AttributeSourceModeEnum.SET_BY_USER
						== attrArray[i - textVal].getLocalSourceMode());
		attrArray[i - textVal].resetValue();
	}
	if (changed)
	{
		sendUpdateNeeded();
	}
	
	return;
}
	
	/** Gets the release information string of the component.
 *
 */
    @Override
    public String getReleaseInfo() {
		return releaseInfo;
	}

	/// Called by Context during processing, implemented to provide an entry point for calculations required during processing based on Context changes.
	@Override
	public void contextUpdate(Context context) {
		// Set dirty flag
		dirty = true;

		// If text isn't set, nothing to do
		if (textAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)			
			return;

		// Update formatted text setting if not set
		if (formattedTextAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
					
			// Create parser with label string
			FormattedTextParser parser = new FormattedTextParser(getText());

			// Check to see if formatted tag found
			formattedTextAttribute.setValue(new Boolean(parser.containsTags()), AttributeSourceModeEnum.CALCULATED);
		}
					
		// The text extents, min text extents, resolution, viewport size
		ArrayPointFloat3 textExtents = null; // hold text extents
		ArrayPointFloat3 minTextExtents = null; // hold text extents
        double resolution = context.getScreenResolution();

        // reset the drop shadow offset
        normalizedShadowOffsetX = 0.0;
        normalizedShadowOffsetY = 0.0;
        shadowOffsetX = 0.0f;
        shadowOffsetY = 0.0f;
        // Get the offset for the drop shadow.
        if (dropShadowVisibleAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET &&
            dropShadowVisibleAttribute.getValue() != null &&
            dropShadowVisibleAttribute.getValue().booleanValue() == true)
        {
            PointFloat2 shadowOffset = dropShadowOffsetAttribute.getValue();
            if(shadowOffset != null)
            {
                shadowOffsetX = shadowOffset.getX();
                shadowOffsetY = shadowOffset.getY();
                normalizedShadowOffsetX = shadowOffsetX/resolution;
                normalizedShadowOffsetY = shadowOffsetY/resolution;
            }
        }

		// Font state is saved here and restored on both the normal and the exception path, so
		// measuring leaves the context's font settings as they were.
		context.saveFontAttributes();

		// Get the text extents
		try {
			// Set to billboard text size mode
			context.setBillboardTextSizeMode(BillboardTextSizeModeEnum.FONT_SIZE);

			// Set font to desired size
			double fontSize = fontSizeAttribute.getValue().doubleValue();

			// If font size is not user specified, limit to minimum if specified
			if ((fontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) &&
				(minimumFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) && 
				(fontSize < minimumFontSizeAttribute.getValue().doubleValue()))
				fontSize = minimumFontSizeAttribute.getValue().doubleValue();

			// Set font size						
			context.setFontSize(fontSize);

			// Get text extents
			PointFloat3 start = new PointFloat3(0.0f, 0.0f, 0.0f);
			PointFloat3 directionVector = new PointFloat3(1.0f, 0.0f, 0.0f);
			// Width and height are taken as point 2 minus point 0 of the returned extents, so
			// these two points are treated as opposite corners.
			textExtents = context.getTextExtents(textAttribute.getValue(), getFormattedText(), start, directionVector);
			
			// If there is a minimum size, get it's extents as well
			if (minimumFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {	

				// Set font to desired size
				double minFontSize = minimumFontSizeAttribute.getValue().doubleValue();

				// Set font size						
				context.setFontSize(minFontSize);

				// Get text extents
				minTextExtents = context.getTextExtents(textAttribute.getValue(), getFormattedText(), start, directionVector);
			}

			// Restore attributes
			context.restoreFontAttributes();

		} 
		catch (Exception e) {
            // any errors restore and return
			context.restoreFontAttributes();
			// On failure the previous preferredSize, minimumSize and cached size are kept. Only
			// dirty and the shadow offsets have been updated.
			return;
		}

		// get viewport
		Viewport viewport = context.getViewport();
		// Stored widened by the absolute raw shadow offset. drawComponent compares these values
		// against the plain viewport width and height to decide whether to call contextUpdate
		// again.
		cachedWidth = viewport.getWidth() + Math.abs(shadowOffsetX);
		cachedHeight = viewport.getHeight() + Math.abs(shadowOffsetY);

		// Determine required size of text from text extents
		double scaleUnitsPerCentimeter = viewport.getHeight()/(2.0*resolution);
		double textXDim = ((double) textExtents.getValue(2).getX() - textExtents.getValue(0).getX())*scaleUnitsPerCentimeter;
		double textYDim = ((double) textExtents.getValue(2).getY() - textExtents.getValue(0).getY())*scaleUnitsPerCentimeter;

		// Deal with negative sizes
		if (textXDim < 0.0) 
			textXDim = -textXDim;

		if (textYDim < 0.0) 
			textYDim = -textYDim;

		// Add in insets
		ViewportInsets insets = getInsetsInCentimeters(context);
        textXDim += insets.getLeft() + insets.getRight();
        textYDim += insets.getTop() + insets.getBottom();

        // account for drop shadow offset to ensure that drop shadow is not clipped.
        textXDim += Math.abs(normalizedShadowOffsetX);
        textYDim += Math.abs(normalizedShadowOffsetY);

        // Store
		preferredSize = new ViewportSize(textXDim, textYDim);

		//Store only if exists
		if (minimumFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {

			// Determine required size of text from text extents
			textXDim = (minTextExtents.getValue(2).getX() - minTextExtents.getValue(0).getX())*scaleUnitsPerCentimeter;
			// minTextExtents is non-null here because it was measured under the same condition
			// above.
			textYDim = (minTextExtents.getValue(2).getY() - minTextExtents.getValue(0).getY())*scaleUnitsPerCentimeter;

			// Deal with negative sizes
			if (textXDim < 0.0) 
				textXDim = -textXDim;

			if (textYDim < 0.0) 
				textYDim = -textYDim;

			// Add in insets
			textXDim += insets.getLeft() + insets.getRight();
			textYDim += insets.getTop() + insets.getBottom();

	        // account for drop shadow offset to ensure that drop shadow is not clipped.
	        textXDim += Math.abs(normalizedShadowOffsetX);
	        textYDim += Math.abs(normalizedShadowOffsetY);
	    	
			// Store
			minimumSize = new ViewportSize(textXDim, textYDim);
		}
		else
			minimumSize = preferredSize;
	}


	/**
    * This method is called by the framework to obtain the default offset from the front clipping plane of the 
    * component if a custom component depth is not set.
    *
    * @return                   The desired depth.
    *
    */
	@Override
	protected float getDefaultDropShadowDepth() {
		return defaultDropShadowDepth;
	}

	/** Builds the text field drawn by the label's text node.
 * 
 * @param context      The current context
 * */
	@Override
	public void drawComponent(Context context) {   
		// Get current viewport
		Viewport viewport = context.getViewport();	

		// If not dirty (no Context calls have been made) and there is no size change, nothing to do...
		if (dirty || viewport.getDirty()) {

			// Clear field from previous draw
			textNode.setField(null);

			// If text isn't set, nothing to do
			if ((textAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) ||
				(textAttribute.getValue().length() == 0))
				return;

			// If resized, recalculate sizing
			if ((cachedHeight != viewport.getHeight()) || (cachedWidth != viewport.getWidth())) {

				// Update for new size
				contextUpdate(context);
			}

			// Set desired font size
			double fontSize = fontSizeAttribute.getValue().doubleValue();

			// If font size is not user specified, limit to minimum if specified
			if ((fontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) &&
				(minimumFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) && 
				(fontSize < minimumFontSizeAttribute.getValue().doubleValue()))
				fontSize = minimumFontSizeAttribute.getValue().doubleValue();

			// Get the current dimensions of the viewport and text field's insets
			ViewportBounds viewportBounds = getBounds();
			ViewportInsets  insets = getInsetsInCentimeters(context);

			// Size helpers
			double sizeScaleUnitsToView = (double) 2/viewportBounds.getHeight();
			double aspectRatio = viewport.getAspectRatio();
			double maxFontHeight = 2.0 - (sizeScaleUnitsToView * (insets.getTop() + insets.getBottom()));
			double maxFontWidth = 2.0 * aspectRatio - (sizeScaleUnitsToView  * (insets.getLeft() + insets.getRight()));

            // reduce the possible font size to include the height and width of the drop shadow offset to avoid clipping
            maxFontHeight -= Math.abs(sizeScaleUnitsToView * normalizedShadowOffsetY);
            maxFontWidth -= Math.abs(sizeScaleUnitsToView * normalizedShadowOffsetX);

			// Determine if font fits into it's viewport.  If not shrink to fit if preferred size greater than viewport or min text size.
			if ((preferredSize == null) || 
				(viewportBounds.getHeight() < this.preferredSize.getHeight()) || 
				(viewportBounds.getWidth() < this.preferredSize.getWidth())) {

				// Save old font		
				context.saveFontAttributes();

				// Set to billboard text size mode
				context.setBillboardTextSizeMode(BillboardTextSizeModeEnum.FONT_SIZE);

				// Set up text
				ArrayPointFloat3 textExtents = null; // hold text extents
				// Determine if size fits	
				double textXDim, textYDim;
				double minFontSize = getMinimumFontSize();

				// Fit font to actual viewport dimensions
				PointFloat3 start = new PointFloat3(0.0f, 0.0f, 0.0f);
				PointFloat3 directionVector = new PointFloat3(1.0f, 0.0f, 0.0f);

				// Measure text and find size that fits
				while (fontSize > minFontSize) {

					// Set font working variables
					context.setFontSize(fontSize);

					// Get text extents
					try {
					// On a measuring failure nothing is drawn and dirty stays true.
					textExtents = context.getTextExtents(textAttribute.getValue(), getFormattedText(), start, directionVector);
					} 
					catch (Exception e) {
						// any errors restore and return
						context.restoreFontAttributes();
						return;
					}

					// If text too big, reduce size
					// Determine size of text
					textXDim = textExtents.getValue(2).getX() - textExtents.getValue(0).getX();
					textYDim = textExtents.getValue(2).getY() - textExtents.getValue(0).getY();

					// Min frame is easy case if text overflows it
					if (textXDim > maxFontWidth) {
						fontSize -= 1; 
						continue; // back to while loop without drawing
					}

					// Check Y dim of text
					else if (textYDim > maxFontHeight) {
						fontSize -= 1; 
						continue;	// back to while loop without drawing
					}
					else // text fits
						break;
				}

				// Restore old font		
				context.restoreFontAttributes();
			}

			// If fill set to true, increase font size until it fits.
			if (getFill()) {

				// Save old font		
				context.saveFontAttributes();

				// Set to billboard text size mode
				context.setBillboardTextSizeMode(BillboardTextSizeModeEnum.FONT_SIZE);

				// Set up text
				ArrayPointFloat3 textExtents = null; // hold text extents

				// Determine if size fits	
				double textXDim, textYDim;

				// Set vectors for sizing
				PointFloat3 start = new PointFloat3(0.0f, 0.0f, 0.0f);
				PointFloat3 directionVector = new PointFloat3(1.0f, 0.0f, 0.0f);

				// Try to fill it
				while (true) {

					// Increase font size by 1 
					fontSize += 1;

					// Set font working variables
					context.setFontSize(fontSize);

					// Get text extents
					try {
					textExtents = context.getTextExtents(textAttribute.getValue(), getFormattedText(), start, directionVector);
					} catch (Exception e) {
						// any errors restore and return
						context.restoreFontAttributes();
						return;
					}

					// If text too big, back off and break
					// Determine size of text
					textXDim = (textExtents.getValue(2).getX() - textExtents.getValue(0).getX());
					textYDim = (textExtents.getValue(2).getY() - textExtents.getValue(0).getY());

					// Min frame is easy case if text overflows it
					if (textXDim > maxFontWidth) {
						fontSize -= 1; 
						break;
					}

					// Check Y dim of text
					else if (textYDim > maxFontHeight) {
						fontSize -= 1; 
						break;
					}
				}

				// Restore old font		
				context.restoreFontAttributes();
			}

			// Calculate effective position of text, depending on alignment
			double xPosition = 0.0;
			double yPosition = 0.0;

			// Extra margin added to the aligned side, in the same units as the insets.
			double insetFraction = 0.05;
			
			// Horizontal alignment
			TextHorizontalAlignmentEnum textHorizontalAlignment = getTextHorizontalAlignmentValue();
			// A negative shadow offset moves LEFT text right by that amount so the shadow stays
			// inside. Otherwise x = -aspectRatio + scale * (left + 0.05).
			if (textHorizontalAlignment == TextHorizontalAlignmentEnum.LEFT) 
			{
				// start at left
				xPosition = (-aspectRatio + sizeScaleUnitsToView * (insets.getLeft() + insetFraction +
                             (normalizedShadowOffsetX < 0.0 ? -normalizedShadowOffsetX : 0.0)));
			}
			else if (textHorizontalAlignment == TextHorizontalAlignmentEnum.RIGHT) 
			{
				// start far enough ahead to end at right inset point
				xPosition = (aspectRatio - sizeScaleUnitsToView * (insets.getRight() + insetFraction +
                             (normalizedShadowOffsetX > 0.0 ? normalizedShadowOffsetX : 0.0)));
			}
			else if (textHorizontalAlignment == TextHorizontalAlignmentEnum.CENTER) 
			{
                // start at center
                xPosition = -sizeScaleUnitsToView * normalizedShadowOffsetX * 0.5;
			}

			// Vertical alignment
			TextVerticalAlignmentEnum textVerticalAlignment = getTextVerticalAlignmentValue();
			// BASELINE is positioned like BOTTOM; the text node is given BOTTOM further down.
			if (textVerticalAlignment == TextVerticalAlignmentEnum.BOTTOM || textVerticalAlignment == TextVerticalAlignmentEnum.BASELINE) 
			{
				yPosition = (-1.0 + sizeScaleUnitsToView * (insets.getBottom() + insetFraction +
                             (normalizedShadowOffsetY < 0.0 ? -normalizedShadowOffsetY : 0.0)));
			}
			else if (textVerticalAlignment == TextVerticalAlignmentEnum.TOP) 
			{
				// start far enough up to end top inset point
				yPosition = (1.0 - sizeScaleUnitsToView * (insets.getTop() + insetFraction +
                             (normalizedShadowOffsetY > 0.0 ? normalizedShadowOffsetY : 0.0)));
			}
			else if (textVerticalAlignment == TextVerticalAlignmentEnum.MIDDLE) 
			{
				// start at center
				yPosition = -sizeScaleUnitsToView * normalizedShadowOffsetY * 0.5;
			}

			// Position in field
			PointFloat3 position = new PointFloat3((float) xPosition, (float) yPosition, (float) 0.0);
			// The field holds one point at the computed position and one text value on it.
			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(1));
			points.setValue(0, position);

			// Make field
			UnstructuredField field = new UnstructuredField(points);

			// Add point cell set
			field.addCellSet(new PointCellSet(1));

			// Add text data
			ArrayString text = new ArrayString(new Dimensions(1));
			text.setValue(0, textAttribute.getValue());
			DataArray textData = new DataArray(text);
			// The tag tells the text node whether to parse formatting tags.
			if (getFormattedText()) 
				textData.setTag(DataTagEnum.FORMATTED_TEXT);
			else
				textData.setTag(DataTagEnum.SIMPLE_TEXT);
			field.addNodeData(textData);

			// Set field to text node
			textNode.setField(field);

			// Set size and text size mode on text node
			textNode.getTextAttributes().setFontSize(fontSize);
			textNode.getTextAttributes().setBillboardTextSizeMode(BillboardTextSizeModeEnum.FONT_SIZE);

			// Compensate for text justification around alignment
			if (textHorizontalAlignment == com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum.LEFT) 
			{
				if (textJustificationAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
					textNode.getTextAttributes().setTextJustification(com.zalnono.openviz3.fw.text.TextJustificationEnum.START);
				else
					textNode.getTextAttributes().resetProperty(TextAttributesPropertyEnum.TEXT_JUSTIFICATION);
			}

			else if (textHorizontalAlignment == com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum.RIGHT) 
			{
				if (textJustificationAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
					textNode.getTextAttributes().setTextJustification(com.zalnono.openviz3.fw.text.TextJustificationEnum.END);
				else
					textNode.getTextAttributes().resetProperty(TextAttributesPropertyEnum.TEXT_JUSTIFICATION);
			}
			else 
			{
				if (textJustificationAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
					textNode.getTextAttributes().setTextJustification(com.zalnono.openviz3.fw.text.TextJustificationEnum.MIDDLE);
				else
					textNode.getTextAttributes().resetProperty(TextAttributesPropertyEnum.TEXT_JUSTIFICATION);
			}

			if (textVerticalAlignment == TextVerticalAlignmentEnum.BASELINE) 
			{
				textNode.getTextAttributes().setTextVerticalAlignment(TextVerticalAlignmentEnum.BOTTOM);
			} 
			else 
			{
				// Resetting clears a BOTTOM left on the node by an earlier BASELINE draw.
				textNode.getTextAttributes().resetProperty(TextAttributesPropertyEnum.TEXT_VERTICAL_ALIGNMENT);
			}

			// Clear dirty flag
			dirty = false;
			}
	}
}
