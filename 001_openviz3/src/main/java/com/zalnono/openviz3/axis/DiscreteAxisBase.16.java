package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;

public abstract class DiscreteAxisBase extends AxisBase {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	private IDiscreteAxisMapBase discreteAxisMap;

	protected boolean _hierarchicalScale;

	private ArrayList<ArrayInt> axisIntsSecondary;
	private ArrayList<ArrayString> labelStrings;

	// 0 based end label level
	protected int _endLabelLevel;
	// 0 based current label level.
	protected int _currentLabelLevel;

	private AttributeString defaultLabelFormat;

	protected AttributeString _labelFormat;

	protected AttributeBoolean _includeFullPathInImageMap;
	protected AttributeString _fullPathSeparator;

	/**
	 * Both bounds are inclusive. A value equal to lowerBound or upperBound is inside the range.
	 */
	protected final boolean isOutsideRange (int value, int lowerBound, int upperBound) {
		return ((value < lowerBound) || (value > upperBound));
	}


	@Override
	protected double AxisValueToColorMapInputDoubleValue(double axisValue)
	{
		// if this is workboxpercent case, then convert from axis value to workbox percent directly
		if (_colorMapValue.getValue() == AxisColorMapValueEnum.WORKBOX_PERCENT) {			
			// Maps _axleStart to 0 and _axleEnd to 100. With a start of 2 and an end of 6, axis
			// value 3 gives 100 * 1 / 4 = 25.
			return 100.0 * (axisValue - _axleStart) / (_axleEnd - _axleStart);
		}

		// otherwise axis value corresponds to input
		return axisValue;
	}


	/**
	 * Given a context, the type of axis element text we are going to render color,
	 * vertical alignment, etc., for a specified string index, and the relevant
	 * attributes, set the context's font attributes to match the specified element type
	 * and attributes.
	 * 
	 * @param	context			Context to be adjusted
	 * @param   elementType		Type of element text we are going to render (major label, etc.).
	 * @param	index			Index of element of the specified type
	 * @param	fontFamily		Font family name
	 * @param	fontStyle 		Font style
	 * @param	fontWeight		Font weight
	 * @param	underlined		Underlined toggle
	 * @param	strikeThrough	Strike through toggle
	 * @param	textMode		Text mode
	 * @param	rotation		Text rotation when drawn as billboarded text
	 */
	@Override
	protected void setTextAttributesToContext(Context context,
			AxisElementEnum elementType, int index, 
			AttributeString fontFamily,
			AttributeEnum fontStyle,
			AttributeEnum fontWeight,
			AttributeBoolean underlined,
			AttributeBoolean strikeThrough,
			AttributeEnum textMode,
			double rotation) {
		
		String fontFamilyValue;
		FontStyleEnum fontStyleValue;
		FontWeightEnum fontWeightValue;
		boolean underlinedValue;
		boolean strikeThroughValue;
		
		// If element type is labels and there is a label level for this index, then use that level's text properties
		AxisLabelsLevel labelsLevel;		
		// The assignment to labelsLevel runs only after hasLabelLevel(index) passes, because &&
		// short-circuits. When a level applies, all five font values come from that level and none
		// from the axis-level arguments.
		if ((elementType == AxisElementEnum.LABEL) && (_hierarchicalScale) 
				&& (hasLabelLevel(index)) && ((labelsLevel = getLabelsLevel(index)) != null)) {
			
			AttributeString fontFamilyAttribute = labelsLevel._getLabelFontFamily();			
			AttributeEnum fontStyleAttribute = labelsLevel._getLabelFontStyle();
			AttributeEnum fontWeightAttribute = labelsLevel._getLabelFontWeight();
			AttributeBoolean underlinedAttribute = labelsLevel._getLabelTextUnderlined();
			AttributeBoolean strikeThroughAttribute = labelsLevel._getLabelTextStrikeThrough();	

			fontFamilyValue = fontFamilyAttribute.getValue();
			fontStyleValue = (FontStyleEnum)fontStyleAttribute.getValue();
			fontWeightValue = (FontWeightEnum)fontWeightAttribute.getValue();
			underlinedValue = underlinedAttribute.getValue().booleanValue();
			strikeThroughValue = strikeThroughAttribute.getValue().booleanValue();
		}
		
		// Otherwise, use the axis-level label properties
		else {
			fontFamilyValue = fontFamily.getValue();
			fontStyleValue = (FontStyleEnum)fontStyle.getValue();
			fontWeightValue = (FontWeightEnum)fontWeight.getValue();
			underlinedValue = underlined.getValue().booleanValue();
			strikeThroughValue = strikeThrough.getValue().booleanValue();			
		}
		
		// This default covers both branches. A null font weight is still passed on unchanged.
		if (fontStyleValue == null) {
			// Fall back to the normal style when no style is given
			fontStyleValue = FontStyleEnum.NORMAL;
		}
	   
	    // Apply the case-specific properties toward the context
		context.setFontFamily(fontFamilyValue);
		context.setFontStyle(fontStyleValue);
		context.setFontWeight(fontWeightValue);
		context.setTextUnderlined(underlinedValue);
		context.setTextStrikeThrough(strikeThroughValue);
		context.setTextMode((TextModeEnum)textMode.getValue());

	    // Rotation and roll angle are applied only in billboard mode. In other modes the context's
	    // text rotation is left as it was.
	    if (textMode.getValue() == TextModeEnum.BILLBOARD) {
	        // Apply the text rotation that was supplied to the method, adjusted by the user-specified roll angle			
			context.setTextRotation(rotation + _rollAngle);
	    }
	    
        // Apply the current BillboardTextSizeMode to the context
		context.setBillboardTextSizeMode((BillboardTextSizeModeEnum)_billboardTextSizeMode.getValue());
	}

	
	protected boolean nextLabelLevel() {
		// Both levels are 0-based. With _endLabelLevel 2 and _currentLabelLevel 0, this returns
		// true twice (levels 1 and 2) and then false, leaving the level at 2.
		if (_currentLabelLevel >= _endLabelLevel) return false;
		_currentLabelLevel++;
		return true;
	}


	protected TextVerticalAlignmentEnum _getLabelTextVerticalAlignment() {
		TextVerticalAlignmentEnum alignment = _labelTextVerticalAlignment.getValue();

		AxisLabelsLevel labelsLevel;
		// When the current level exists, its value replaces the axis-level alignment whether or
		// not it differs.
		if (_hierarchicalScale &&
				((labelsLevel = getLabelsLevel(_currentLabelLevel)) != null)) {
			// override vertical alignment (anchor) if specified at this level
			alignment = labelsLevel._getLabelTextVerticalAlignment().getValue();
		}
		return alignment;
	}


	protected TextHorizontalAlignmentEnum _getLabelTextHorizontalAlignment() {
		TextHorizontalAlignmentEnum alignment = _labelTextHorizontalAlignment.getValue();
		
		AxisLabelsLevel labelsLevel;
		if (_hierarchicalScale &&
				((labelsLevel = getLabelsLevel(_currentLabelLevel)) != null)) {
			// override horizontal alignment if specified at this level
			alignment = labelsLevel._getLabelTextHorizontalAlignment().getValue();
		}
		return alignment;
	}

	protected double _getLabelTextAngle() {
		double angle = _labelTextAngle.getValue();	 
		AxisLabelsLevel labelsLevel;
		if (_hierarchicalScale &&
				((labelsLevel = getLabelsLevel(_currentLabelLevel)) != null)) {
			// override angle if specified at this level
			angle = labelsLevel._getLabelTextAngle().getValue();
		}
		return angle;
	}

	/**
	 * Writes only while the target attribute is still locally UNSET, so a value the user has
	 * already set is never replaced. The new value is stored with UNSET mode, so later computed
	 * values can still overwrite it. On a hierarchical axis with no level at _currentLabelLevel,
	 * nothing is written.
	 */
	protected void _setLabelTextAngle(double value) {
		if (_hierarchicalScale) {
			AxisLabelsLevel labelsLevel = getLabelsLevel(_currentLabelLevel);
			if (labelsLevel != null) {
				AttributeDouble paramAttribute = labelsLevel._getLabelTextAngle(); 
				if (paramAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					paramAttribute.setValue(
							new Double(value), AttributeSourceModeEnum.UNSET);
			}
		}
		else {
			if (_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				_labelTextAngle.setValue(
						new Double(value), AttributeSourceModeEnum.UNSET);
		}
	}

	/**
	 * Same rule as _setLabelTextAngle: only locally UNSET attributes are written, and they stay
	 * UNSET.
	 */
	protected void _setLabelSize(double value) {
		if (_hierarchicalScale) {
			AxisLabelsLevel labelsLevel = getLabelsLevel(_currentLabelLevel);
			if (labelsLevel != null) {
				AttributeDouble paramAttribute = labelsLevel._getLabelSize(); 
				if (paramAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					paramAttribute.setValue(
							new Double(value), AttributeSourceModeEnum.UNSET);
			}
		}
		else {
			if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				_labelSize.setValue(
						new Double(value), AttributeSourceModeEnum.UNSET);
		}
	}

	/**
	 * Rules for the label format: a null or empty format gives "", and a format without '%' is
	 * returned as is, ignoring the label. "%v" becomes the label, "%%" becomes a single '%', any
	 * other "%x" pair is copied unchanged, and a '%' at the very end is kept. For example, format
	 * "Q%v (%%)" with label "East" gives "QEast (%)".
	 */
	protected String formatLabel(String labelIn) {

		String formatIn = _labelFormat.getValue();

		if (formatIn == null) return new String("");
		int formatLen = formatIn.length();
		if (formatLen == 0) return new String("");

        // if no token, just use the given format
	    if (formatIn.indexOf('%', 0) == -1) {
	        return new String(formatIn);
	    }

	    String labelOut = "";
		int start = 0;
		int at;

		boolean doLabel = true;
		while (doLabel) {
			// Get the next token in the label and save preceding text.
			if ((at = formatIn.indexOf('%', start)) == -1) {
				labelOut = labelOut + formatIn.substring(start);
				doLabel = false;
				continue;	
			}
			else
				labelOut = labelOut + formatIn.substring(start, at);
			
			start = at;
			at++;
			// A '%' that is the last character has no token letter after it, so it is copied
			// literally in the else branch.
			if (at < formatLen) {
				// Replace the found token with its substitution.
				// Exceptions: Percent is not a substitution token.
				if (formatIn.regionMatches(at, "v", 0, 1))
					labelOut = labelOut + labelIn;
				else if (formatIn.regionMatches(at, "%", 0, 1))
					labelOut = labelOut + "%";
				else
					labelOut = labelOut + (formatIn.substring(start, start+2));
				// Skip past the token.
				start += 2;
				// Stops when the token ends the format, so the loop does not run again for an
				// empty tail.
				if (start >= formatLen)
					doLabel = false;
			}
			else  {
				labelOut = labelOut + (formatIn.substring(start));	
				doLabel = false;
			}
		}
		return labelOut;
	}
	

	//  ------------  Config image map attributes ---------------

	/**
	 * Returns boolean value indicating if the full path of the specified axis tick
	 * should be included for this axis tick when the image map is generated.  
	 * The full path of an axis tick is the hierarchical description that uniquely identifies
	 * all ticks in an axis.
	 * @return boolean
	 */
	boolean getIncludeFullPathInImageMap() {
		boolean includeFullPathInImageMap  = _includeFullPathInImageMap.getValue();
		return includeFullPathInImageMap;
	}

	/**
	 * Sets the boolean that determines of the full path of the specified axis tick
	 * should be included for this axis tick when the image map is generated.  
	 * The full path of an axis tick is the hierarchical description that uniquely identifies
	 * all ticks in an axis.
	 * @param value true/false
	 */
	void setIncludeFullPathInImageMap(boolean value) {
		// Returns early only when the value is unchanged and already user-set. In every other case
		// the value is stored and an update is sent.
		if(getIncludeFullPathInImageMap() == value &&
				_includeFullPathInImageMap.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
		_includeFullPathInImageMap.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Returns String value indicating the separator that should be used between tick values in full path.
	 * For example - full path of tick = Toys Division - Consumer Products - Europe
	 * where separator = " - "
	 * @return separator
	 */
	String getFullPathSeparator() {
		String fullPathSeparator  = _fullPathSeparator.getValue();
		return fullPathSeparator ;
	}

	/**
	 * Sets the String value indicating the separator that should be used between tick values in full path.
	 * For example - full path of tick = Toys Division - Consumer Products - Europe
	 * where separator = " - "
	 */
	void setFullPathSeparator(String value) {
		// The comparison is by reference, so an equal string held in a different instance still
		// goes on to set the value and send an update.
		if(getFullPathSeparator() == value &&
				_fullPathSeparator.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
		_fullPathSeparator.setValue(value);
		sendUpdateNeeded();
	}

	/*
	 * Strings which were wrapped previously are stored with a boolean value 
	 * that determine if the string was formatted when it was wrapped.
	 */
	private static class WrapCacheEntry
	{
		private String 		text;
		private boolean		formatted;
		
		WrapCacheEntry(String t, boolean f)
		{
			text = t;
			formatted = f;
		}
		
		String getText()
		{
			return text;
		}
		
		boolean getFormatted()
		{
			return formatted;
		}
	}
	
	/*
	 * DiscreteMajorTickMarkData for a DiscreteAxis.
	 * This extends MajorTickMarkData by adding discrete axis specific data.
	 */
	private static class DiscreteMajorTickMarkData extends MajorTickMarkData {
		
		/**
		 * DiscreteMajorTickMarkData constructor
		 * 
		 * @param level label level
		 * @param endIndex index of last minor tick of previous group
		 */
		DiscreteMajorTickMarkData(int level, int endIndex) {
			this.level = level;
			this.endIndex = endIndex;
		}
		
		/*
		 * Get label level for discrete axis major tick.
		 * 
		 * @returns label level
		 */
		int getLevel() {
			return level;
		}
		
		/*
		 * Get index of last minor tick of previous group.
		 * 
		 * @returns index of last minor tick of previous group
		 */
		int getEndIndex() {
			return endIndex;
		}
		
		private int level;
		private int endIndex;
	}	
	
	/*
	 * Holds a label length together with the label level it belongs to.
	 */
	private static class MaxLabelLength {
		/**
		 * A new instance starts at length 0 on level 0.
		 */
		private MaxLabelLength() {
			length = 0;
			level = 0;
		}
		
		int length;
		int level;
	}
}
