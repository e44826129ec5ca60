package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The ContourCurve class contains the attributes defining a contour curve.
 *
 */
public class ContourCurve extends GeometrySceneNode implements IContourCurve
{
	private AttributeBoolean showCurve;
	private AttributeBoolean showLabels;
	private AttributeString labelText;
	private AttributeDouble labelSpacing;
        private AttributeDouble labelSize;	
	private double level;
	private boolean curveChanged;
	private boolean labelsChanged;
	
	private ArrayInt localExtremum;
	private ArrayList<ContourLabel> labels;
	
	// local attribute for automatic label flipping
	private AttributeBoolean textAutoFlip;
	
	// local attribute for holding the scale factor
	private AttributeDouble textScale;
	
	// local attribute for line color
	private AttributeColor lineColor;
	
	// local attribute for line pattern (index)
	private AttributeInt linePatternIndex;
	
	// this contour's chart
	private ContourChart parentChart;
	
	/**
	 * Create an uninitialized ContourCurve.
	 */
	public ContourCurve()
	{
		super(null);

		parentChart = null;
		
		showCurve = new AttributeBoolean("drawCurve");
		showLabels = new AttributeBoolean("drawLabel");
		labelText = new AttributeString("labelText");
		labelSpacing = new AttributeDouble("labelSpacing");
                labelSize = new AttributeDouble("labelSize");
		
		lineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);
		linePatternIndex = new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
		textAutoFlip = new AttributeBoolean("textAutoFlip", 
			new Boolean(false),			
			AttributeBehaviorModeEnum.INHERITABLE);
		textScale = new AttributeDouble("textScale", 
			AttributeBehaviorModeEnum.INHERITABLE);
		
		// Only these four INHERITABLE attributes are registered with the node; the display
		// settings above are kept by this object alone.
		AttributeList attributes = getAttributeList();
		attributes.addAttribute(lineColor);
		attributes.addAttribute(linePatternIndex);
		attributes.addAttribute(textAutoFlip);
		attributes.addAttribute(textScale);

		// Both flags start true so the first update builds the curve and its labels.
		curveChanged = true;
		labelsChanged = true;
		
		labels = new ArrayList<ContourLabel>();
	}
	
	/**
	 * Returns the level associated with this curve.
	 * @return The level associated with this curve.
	 */
	public double getLevel()
	{
		return level;
	}
		
	/**
	 * Get the on/off value for showing the curves.  Returns <code>null</code> if not set.
	 * @return Returns the showCurve.
	 */
	public Boolean getShowCurve()
	{
		// null means unset, which callers can tell apart from an explicit false.
		if(showCurve.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;
		
		return showCurve.getValue();
	}

	/**
	 * Sets the on/off value for showing the curves.
	 * @param showCurve The showCurve to set.
	 */
	public void setShowCurve(Boolean showCurve)
	{
		// null clears the local value; clearing one that is already unset returns without flagging
		// a change or notifying the chart.
		if(showCurve == null)
		{
			if(this.showCurve.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			
			this.showCurve.setSourceMode(AttributeSourceModeEnum.UNSET);
		}
		else
		{
			if(this.showCurve.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			{
				if(showCurve.equals(this.showCurve.getValue()))
					return;
			}
			
			this.showCurve.setValue(showCurve);
		}
				
		// Every effective change marks the curve as changed and, when attached to a chart, asks it
		// to update.
		curveChanged = true;
		
		if(parentChart != null)
		{
		    parentChart.sendUpdateNeeded();
		}	
	}

	/**
	 * Get the on/off value for showing the labels.  Returns <code>null</code> if the value has not been set.
	 * @return Returns the showLabels.
	 */
	public Boolean getShowLabels()
	{
		if(showLabels.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;
		
		return showLabels.getValue();
	}

	/**
	 * Sets the on/off value for showing the labels.
	 * @param showLabels The showLabels to set.
	 */
	public void setShowLabels(Boolean showLabels)
	{
		if(showLabels == null)
		{
			if(this.showLabels.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			
			this.showLabels.setSourceMode(AttributeSourceModeEnum.UNSET);
		}
		else
		{
			if(this.showLabels.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			{
				if(showLabels.equals(this.showLabels.getValue()))
					return;
			}
			
			this.showLabels.setValue(showLabels);
		}
		
		// Label settings mark only the labels as changed, never the curve.
		labelsChanged = true;
		
		if(parentChart != null)
		{
		    parentChart.sendUpdateNeeded();
		}
	}

	/**
	 * Get the override text for the label.  Returns <code>null</code> if the label is not set.
	 * @return Returns the labelText.
	 */
	public String getLabelText()
	{
		if(labelText.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;
		
		return new String(labelText.getValue());
	}

	/**
	 * Sets the text for the label. If null, the label will not be overridden.
	 * @param labelText The labelText to set.
	 */
	public void setLabelText(String labelText)
	{
		if(labelText == null)
		{
			if(this.labelText.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			
			this.labelText.setSourceMode(AttributeSourceModeEnum.UNSET);
		}
		else
		{
			if(this.labelText.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			{
				if(this.labelText.equals(labelText))
					return;
			}
			
			this.labelText.setValue(labelText);
		}
		
		labelsChanged = true;
		
		if(parentChart != null)
		{
		    parentChart.sendUpdateNeeded();
		}
	}

	/**
	 * Get the spacing between labels.  Returns <code>null</code> if the label spacing is not set.
	 * @return Returns the labelSpacing.
	 */
	public Double getLabelSpacing()
	{
		if(labelSpacing.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;
		
		return new Double(labelSpacing.getValue().doubleValue());
	}

	/**
	 * Sets the spacing between labels.
	 * @param labelSpacing The labelSpacing to set.
	 */
	public void setLabelSpacing(Double labelSpacing)
	{ 
		if(labelSpacing == null)
		{
			if(this.labelSpacing.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			
			this.labelSpacing.setSourceMode(AttributeSourceModeEnum.UNSET);
			
		}
		else
		{
			if(this.labelSpacing.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			{
				if(this.labelSpacing.equals(labelSpacing))
					return;
			}
			
			this.labelSpacing.setValue(labelSpacing);
		}
		
		labelsChanged = true;
		
		if(parentChart != null)
		{
		    parentChart.sendUpdateNeeded();
		}
	}


	/**
	 * Get the size of the labels.  Returns <code>null</code> if the label size is not set.
	 * @return Returns the labelSize.
	 */
	public Double getLabelSize()
        {
		if(labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;
				
		return new Double(labelSize.getValue().doubleValue());
	}

    public void setLabelSize(Double value)
    { 
		if(value == null)
		{
			if(labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			
			labelSize.setSourceMode(AttributeSourceModeEnum.UNSET);
			
		}
		else
		{
			if(labelSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			{
				if(value.equals(labelSize.getValue()))
					return;
			}
			
			labelSize.setValue(value);
		}
		
		labelsChanged = true;
		
		if(parentChart != null)
		{
		    parentChart.sendUpdateNeeded();
		}
	}
	/**
	 * Resets one or all of the contour curve properties.
	 * @param property property to reset.
	 */
	public synchronized void resetProperty(ContourCurvePropertyEnum property)
	{
		// A null argument fails this test and is rejected; every non-null value passes.
		if(!(property instanceof ContourCurvePropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		
	    // ALL expands to the range SHOW_CURVE through LABEL_SIZE; any other value gives a
	    // one-entry range.
	    int startIndex = (property == ContourCurvePropertyEnum.ALL) ? ContourCurvePropertyEnum.SHOW_CURVE.ordinal() : property.ordinal();
	    int endIndex = (property == ContourCurvePropertyEnum.ALL) ? ContourCurvePropertyEnum.LABEL_SIZE.ordinal() : property.ordinal();
		
	    // Subtracting SHOW_CURVE's ordinal, which is 1, maps an enum ordinal onto attribArray;
	    // LABEL_TEXT, ordinal 3, maps to index 2.
	    int numShifts = ContourCurvePropertyEnum.SHOW_CURVE.ordinal();
		
	    boolean noChanges = false;
		
	    // Must list the attributes in the same order as the constants SHOW_CURVE through
	    // LABEL_SIZE.
	    IAttribute[] attribArray = {showCurve, showLabels, labelText, labelSpacing, labelSize};
		
	    for(int i=startIndex; i<=endIndex; i++)
	    {
	    	// becomes true once any user-set property is found
			noChanges = noChanges || (attribArray[i-numShifts].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
			
			// Unset or calculated values are left as they are and flag nothing.
			if(attribArray[i-numShifts].getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
				continue;
									
			if(i == ContourCurvePropertyEnum.SHOW_CURVE.ordinal())
				curveChanged = true;
			else if(i == ContourCurvePropertyEnum.SHOW_LABELS.ordinal())
				labelsChanged = true;
			else if(i == ContourCurvePropertyEnum.LABEL_TEXT.ordinal())
				labelsChanged = true;
			else if(i == ContourCurvePropertyEnum.LABEL_SPACING.ordinal())
				labelsChanged = true;
			else if(i == ContourCurvePropertyEnum.LABEL_SIZE.ordinal())
				labelsChanged = true;
						
			attribArray[i-numShifts].resetValue();
	    }
		
	    // The chart is told once, and only if some user value was reset.
	    if((noChanges) && (parentChart != null))
	    {
	        parentChart.sendUpdateNeeded();
	    }

	}
	
	/**
	 * Sets the level associated with this curve.
	 * @param level the level value.
	 */
	public void setLevel(double level)
	{
		// Neither flags a change nor notifies the chart.
		this.level = level;
	}
		
	/**
	 * Sets the parent chart of this curve.
	 * @param parent the parent chart.
	 */
	public void setParent(ContourChart parent)
	{
		// With a null parent the setters still flag changes but notify no one.
		this.parentChart = parent;
	}

	/**
	 * Callers clear the flags after acting on a change; the setters and resetProperty set them
	 * again.
	 */
	public void resetCurveChangedFlag()
	{
		curveChanged = false;
	}

	public void resetLabelsChangedFlag()
	{
		labelsChanged = false;
	}

	public boolean hasDrawCurveChanged()
	{
		return curveChanged;
	}

	public boolean hasDrawLabelsChanged()
	{
		return labelsChanged;
	}

	/**
	 * Any source mode other than UNSET counts as set, including calculated values.
	 */
	public boolean isDrawCurveSet()
	{
		if(showCurve.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			return true;
		else
			return false;
	}

	public boolean isDrawLabelsSet()
	{
		if(showLabels.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			return true;
		else
			return false;
	}

	public boolean isLabelSpacingSet()
	{
		if(labelSpacing.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			return true;
		else
			return false;
	}

	public boolean isLabelSizeSet()
        {
		if(labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			return true;
		else
			return false;
	}
	
	public boolean isLabelTextSet()
	{
		if(labelText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			return true;
		else
			return false;
	}
	

	/**
	 * Sets the text scale factor.
	 * @param textScale the scale.
	 */
	public void setTextScale(double textScale)
	{
		// Text scale changes flag nothing and do not notify the chart.
		this.textScale.setValue(new Double(textScale));
	}
	
	/**
	 * Unsets the text scale factor.
	 */
	public void unsetTextScale()
	{
		this.textScale.setSourceMode(AttributeSourceModeEnum.UNSET);
	}

	/**
	 * Sets the color of the curves in the contour data view curve object created by this curve.  
	 * @param color the line color value.
	 * 
	 */
	public void setLineColor(Color color)
	{   
	    // A user-set color is never replaced; computed colors are stored as CALCULATED so
	    // resetLineColor can later remove them.
	    if(lineColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
		{
			lineColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
		}
	}
	
	/**
	 * Resets the color of the curves.
	 */
	public void resetLineColor()
	{
		// A user-set color stays; only a calculated one is cleared.
		if(lineColor.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
		{
			lineColor.setSourceMode(AttributeSourceModeEnum.UNSET);
		}
	}
	
	/**
	 * Sets the line pattern index in the contour data view curve object created by this curve.
	 * @param linePattern the pattern index.
	 */
	public void setLinePattern(int linePattern)
	{
		if(linePatternIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
		{
			linePatternIndex.setValue(new Integer(linePattern), AttributeSourceModeEnum.CALCULATED);
		}
	}
	
	/**
	 * Resets the line pattern of the curves.
	 */
	public void resetLinePattern()
	{
		if(linePatternIndex.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
		{
			linePatternIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
		}
	}
	
	/**
	 * Sets the text flip mode in the contour labels object created by this curve.
	 * @param enabled if true then flip mode is enabled.
	 */  
	public void setFlipMode(boolean enabled)
	{
		// Same rule as setLineColor, but there is no matching reset for the flip mode.
		if(textAutoFlip.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
		{
			textAutoFlip.setValue(new Boolean(enabled), AttributeSourceModeEnum.CALCULATED);
		}
	}
	
	/**
	 * Sets the local extrema ArrayInt that will be used for each ContourLabel.
	 * @param extrema the local extrema.
	 */
	public void setLocalExtremum(ArrayInt extrema)
	{
		localExtremum = extrema;
	}
	
	/**
	 * Returns the local extrema ArrayInt for this curve.
	 * @return Returns the ArrayInt extrema passed to setLocalExtremum().
	 */
	public ArrayInt getLocalExtremum()
	{
		return localExtremum;
	}
	
	/**
	 * Returns the underlying labels list for this curve.
	 * @return the labels list.
	 */
	public List<ContourLabel> getLabels()
	{
		// Returns the field itself, so changes made by callers reach this curve's list.
		return labels;
	}
	
	/**
	 * Clears the underlying labels ArrayList for this curve.
	 */
	public void clearLabels()
	{
		labels.clear();
	}
}
