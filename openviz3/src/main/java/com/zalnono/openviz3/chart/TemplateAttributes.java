/*
 * Holds a chart component's template and null-string settings as two inheritable string
 * attributes, and builds an ImageMapAreaParser from them that produces a string per data cell. The
 * public setters and resetProperty change only the attributes and mark the owning component dirty.
 * initTemplate must run afterwards to rebuild the parser from the current values. Only after that
 * do the keyword, format and getString calls take effect; while no parser exists they do nothing
 * and getString returns null.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.IUpdateComponent;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;

/** Base class for defining the template attributes used in a Chart component class that has template and nullString properties.
 */
abstract class TemplateAttributes implements ITemplateParserAttributes {
	private AttributeString templateAttribute;
	private AttributeString nullStringAttribute;

	private ImageMapAreaParser imageMapParser;
	/**
	 * Component to redraw after each property change; it is null when built through the list
	 * constructor, so changes then mark nothing dirty.
	 */
	private IUpdateComponent updateComponent;


	/**
	 * Delegates first because the other constructor sets updateComponent to null; assigning
	 * afterwards keeps the given component. With this constructor the attributes are not added to
	 * any list.
	 */
	public TemplateAttributes(String template, String nullString, IUpdateComponent component) {
		this(template, nullString, (AttributeList)null);
		updateComponent = component;
	}

	/** Supply the initial values for the TemplateAttributes attributes
	 * @param template the initial value of the template property
	 * @param nullString the initial value of the nullString property
	 * @param list the AttributeList to which the attributes are to be added; if null, they are not added
	 */
	public TemplateAttributes(String template, String nullString, AttributeList list) {
		// Both attributes are created before the list check, so they exist even when the list is
		// null and the getters and setters work either way.
		templateAttribute = new AttributeString(template, AttributeBehaviorModeEnum.INHERITABLE, true);
		nullStringAttribute = new AttributeString(nullString, AttributeBehaviorModeEnum.INHERITABLE, true);
		if (list != null) {
			list.addAttribute(templateAttribute);
			list.addAttribute(nullStringAttribute);
		}

		imageMapParser = null;
		updateComponent = null;
	}

	public synchronized String getTemplate() {
		// Returns null while the attribute is in UNSET source mode, so a reset template reads as
		// null rather than as whatever value the attribute still holds.
		return (templateAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET ? null : templateAttribute.getValue());
	}

	public synchronized void setTemplate(String template) {
        // A null argument resets the attribute instead of storing null, putting it back in its
        // unset state.
        if (null == template) {
            templateAttribute.resetValue();
        } else {
		    templateAttribute.setValue(template);
        }
		// Only the attribute changes here; the parser keeps the old template until initTemplate
		// runs again.
		markComponentDirty();
	}

	public synchronized String getNullString() {
		return (nullStringAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET ? null : nullStringAttribute.getValue());
	}

	public synchronized void setNullString(String nullString) {
        if (null == nullString) {
            nullStringAttribute.resetValue();
        } else {
		    nullStringAttribute.setValue(nullString);
        }
		markComponentDirty();
	}

	public synchronized void resetProperty(TemplateParserAttributesPropertyEnum property) {

		// A null argument fails this test and is rejected with IllegalArgumentException.
		if (property instanceof TemplateParserAttributesPropertyEnum) {
			// The range comes from enum ordinals: ALL gives min 1 (TEMPLATE) and max 2
			// (NULL_STRING), while TEMPLATE alone gives 1 to 1.
			int min = ( (property == TemplateParserAttributesPropertyEnum.ALL) ? 
				TemplateParserAttributesPropertyEnum.TEMPLATE.ordinal() : property.ordinal() );
			int max = ( (property == TemplateParserAttributesPropertyEnum.ALL) ?
				TemplateParserAttributesPropertyEnum.NULL_STRING.ordinal() : property.ordinal() );
			
			// Subtracting the TEMPLATE ordinal maps ordinal 1 to templateAttribute and 2 to
			// nullStringAttribute. This depends on TEMPLATE and NULL_STRING staying adjacent in
			// the enum, in the same order as this array.
			int base = TemplateParserAttributesPropertyEnum.TEMPLATE.ordinal();
			IAttribute[] attributes = {templateAttribute, nullStringAttribute};

			for (int i = min; i <= max; i++)
				attributes[i-base].resetValue();

			markComponentDirty();

		} else
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
	}

	// Internal routines

	public void initTemplate() {
		// Dropping the old parser first means a missing or unset template leaves hasTemplate false
		// and turns the parser calls below into no-ops.
		imageMapParser = null;

		String template = templateAttribute.getValue();
		if ((template == null) || (templateAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET))
			return;

		String nullString = nullStringAttribute.getValue();
		imageMapParser = new ImageMapAreaParser(template);
		// The null string is passed to the parser only when its value is non-null; otherwise the
		// parser keeps its own setting.
		if (nullString != null)
			imageMapParser.setNullString(nullString);
	}

	/**
	 * Keyword values go to the current parser only. Calls made before initTemplate, or after one
	 * that found no template, are dropped, and a later initTemplate discards keywords loaded into
	 * the previous parser.
	 */
	public void loadKeyword(String keyword, int data) {
		if (imageMapParser != null)
			imageMapParser.loadKeyword(keyword, data);
	}

	public void loadKeywords(String[] keywords, int[] data) {
		if (imageMapParser != null)
			imageMapParser.loadKeywords(keywords, data);
	}

	public void clearKeywords() {
		if (imageMapParser != null)
			imageMapParser.clearKeywords();
	}

	public void setCurrencyFormat(CurrencyFormat currencyFormat) {
		if (imageMapParser != null)
			imageMapParser.setCurrencyFormat(currencyFormat);
	}

	public void setNumberFormat(NumberFormat numberFormat) {
		if (imageMapParser != null)
			imageMapParser.setNumberFormat(numberFormat);
	}

	/**
	 * Returns null when no parser exists; otherwise it returns whatever the parser yields for this
	 * row and column of the data arrays.
	 */
	public String getString(int row, int col, IDataArrayCollection arrayCollection) {
		String value = null;

		if (imageMapParser != null) {
			value = imageMapParser.getString(row, col, arrayCollection);
		}

		return value;
	}

	public boolean hasTemplate() {
		return (imageMapParser != null);
	}

	/**
	 * Shared by every public mutator; it does nothing when no component was supplied.
	 */
	private void markComponentDirty() {
		if (updateComponent != null)
			updateComponent.markDirty();
	}
}
