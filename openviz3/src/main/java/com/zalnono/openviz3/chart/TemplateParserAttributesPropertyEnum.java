package com.zalnono.openviz3.chart;

/** Enum TemplateParserAttributesPropertyEnum: lists the properties related to the template mechanism
 * @see TemplateAttributes
 */
public enum TemplateParserAttributesPropertyEnum
{
	ALL,
	/**
	 * TEMPLATE and NULL_STRING must stay adjacent and in this order.
	 */
	TEMPLATE,
	NULL_STRING
}
