package com.zalnono.openviz3.chart;

/**
 * The ITemplateParserAttributes interface exposes the template used to build text and the string used in place of
 * null values.
 */
public interface ITemplateParserAttributes
{
    /**
     * Template and null string are both plain Strings, and resetProperty restores either one to
     * its default.
     */
    String getTemplate();
    void setTemplate(String template);
	
    String getNullString();
    void setNullString(String nullString);
	
    /**
     * Resets the property to it's default value.
     * @param property property to reset
     */
    void resetProperty(TemplateParserAttributesPropertyEnum property);
}
