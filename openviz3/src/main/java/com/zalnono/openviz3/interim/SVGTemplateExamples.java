/*
 * Holds fixed SVG template strings for mouse-hover effects and custom renderings that are merged
 * into generated chart SVG. Each template wraps literal SVG in directive tags (prepend, insert,
 * replace) scoped by foreach='chart' or foreach='item', with var tags such as itemId, array0 or
 * barLeft as placeholders. The literal SVG is written either inside a <![ ... ]> block or with
 * backslash-escaped angle brackets. The shadow, glow and outline templates add a filter definition
 * once per chart, give each item's g element an id, and prepend a set element that applies the
 * filter on mouseover and restores it on mouseout. In the outline filter, a red shape dilated by 3
 * minus a black shape dilated by 2 (k2=1, k3=-1) leaves a thin ring.
 */
package com.zalnono.openviz3.interim;

/**
 * The <CODE>SVGTemplateExamples</CODE> class contains fixed SVG templates for
 * implementing a variety of enhanced interactivity characteristics when a
 * mouse hovers over parts of an <CODE>AbstractSVGTemplateConsumer</CODE>
 * image. These templates also demonstrate how the AbstractSVGTemplateConsumer,
 * which is under control of the dataset and in general will be overwritten by
 * these example templates, can be combined with a manually crafted SVG
 * template, containing sections, tags, and attributes common for both
 * manually-crafted and AbstractSVGTemplateConsumer-generated code.
 */

public class SVGTemplateExamples
{
	private static final String	copyright				= "Copyright 1997-2012 Example Vendor";

	/** 
	 * @hidden 
	 * An example 'shadow offset' effect. */
	public final static String	SHADOW					= "<prepend foreach='chart'>\n"
																+ "<![\n"
																+ "  <defs>\n"
																+ "    <filter id=\"ShadowFilter\" filterUnits=\"objectBoundingBox\" x=\"-50%\" y=\"-50%\" width=\"200%\" height=\"200%\">\n"
																+ "      <feGaussianBlur in=\"SourceAlpha\" stdDeviation=\"4\" result=\"blur\"/>\n"
																+ "      <feOffset in=\"blur\" dx=\"6\" dy=\"6\" result=\"offset\"/>\n"
																+ "      <feMerge>\n"
																+ "        <feMergeNode in=\"offset\"/>\n"
																+ "        <feMergeNode in=\"SourceGraphic\"/>\n"
																+ "      </feMerge>\n"
																+ "    </filter>\n"
																+ "  </defs>\n"
																+ "]>\n"
																+ "</prepend>\n"
																+ "<insert tag='g' foreach='item'> id=\"<var type='itemId'/>\" </insert>"
																+ "<prepend foreach='item' tag=\"set\"> attributeName=\"filter\" to=\"url(#ShadowFilter)\" begin=\"mouseover\" end=\"mouseout\" fill=\"restore\" </prepend>\n";

	/** 
	 * @hidden 
	 * An example 'glow color' effect. */
	public final static String	GLOW_COLOR				= "<prepend foreach='chart'>\n"
																+ "<![\n"
																+ "  <defs>\n"
																+ "    <filter id=\"GlowFilter\" filterUnits=\"objectBoundingBox\" x=\"-50%\" y=\"-50%\" width=\"200%\" height=\"200%\">\n"
																+ "      <feMorphology in=\"SourceGraphic\" radius=\"3\" operator=\"dilate\" result=\"grow\"/>\n"
																+ "      <feGaussianBlur in=\"grow\" stdDeviation=\"3\" result=\"blur\"/>\n"
																+ "      <feComponentTransfer in=\"blur\" result=\"mapped\" >\n"
																+ "        <feFuncR type=\"table\" tableValues=\"1.0 1.0\"/>\n"
																+ "        <feFuncG type=\"table\" tableValues=\"0.0 0.0\"/>\n"
																+ "        <feFuncB type=\"table\" tableValues=\"0.0 0.0\"/>\n"
																+ "        <feFuncA type=\"identity\"/>\n"
																+ "      </feComponentTransfer>\n"
																+ "      <feMerge>\n"
																+ "        <feMergeNode in=\"mapped\"/>\n"
																+ "        <feMergeNode in=\"SourceGraphic\"/>\n"
																+ "      </feMerge>\n"
																+ "    </filter>\n"
																+ "  </defs>\n"
																+ "]>\n"
																+ "</prepend>\n"
																+ "<insert tag='g' foreach='item'> id=\"<var type='itemId'/>\" </insert>"
																+ "<prepend foreach='item' tag=\"set\"> attributeName=\"filter\" to=\"url(#GlowFilter)\" begin=\"mouseover\" end=\"mouseout\" fill=\"restore\" </prepend>\n";

	/** 
	 * @hidden 
	 * An example 'outline color' effect. */
	public final static String	OUTLINE_COLOR			= "<prepend foreach='chart'>\n"
																+ "<![\n"
																+ "  <defs>\n"
																+ "    <filter id=\"OutlineFilter\" filterUnits=\"objectBoundingBox\" x=\"-50%\" y=\"-50%\" width=\"200%\" height=\"200%\">\n"
																+ "      <feMorphology in=\"SourceGraphic\" radius=\"3\" operator=\"dilate\" result=\"grow3\"/>\n"
																+ "      <feComponentTransfer in=\"grow3\" result=\"mapped3\" >\n"
																+ "        <feFuncR type=\"table\" tableValues=\"1.0 1.0\"/>\n"
																+ "        <feFuncG type=\"table\" tableValues=\"0.0 0.0\"/>\n"
																+ "        <feFuncB type=\"table\" tableValues=\"0.0 0.0\"/>\n"
																+ "        <feFuncA type=\"identity\"/>\n"
																+ "      </feComponentTransfer>\n"
																+ "      <feMorphology in=\"SourceAlpha\" radius=\"2\" operator=\"dilate\" result=\"grow2\"/>\n"
																+ "      <feComponentTransfer in=\"grow2\" result=\"mapped2\" >\n"
																+ "        <feFuncR type=\"table\" tableValues=\"0.0 0.0\"/>\n"
																+ "        <feFuncG type=\"table\" tableValues=\"0.0 0.0\"/>\n"
																+ "        <feFuncB type=\"table\" tableValues=\"0.0 0.0\"/>\n"
																+ "        <feFuncA type=\"identity\"/>\n"
																+ "      </feComponentTransfer>\n"
																+ "      <feComposite in=\"mapped3\" in2=\"mapped2\" operator=\"arithmetic\"  k2=\"1.0\" k3=\"-1.0\" result=\"subtracted\"/>\n"
																+ "      <feMerge>\n"
																+ "        <feMergeNode in=\"subtracted\"/>\n"
																+ "        <feMergeNode in=\"SourceGraphic\"/>\n"
																+ "      </feMerge>\n"
																+ "    </filter>\n"
																+ "  </defs>\n"
																+ "]>\n"
																+ "</prepend>\n"
																+ "<insert tag='g' foreach='item'> id=\"<var type='itemId'/>\" </insert>"
																+ "<prepend foreach='item' tag=\"set\"> attributeName=\"filter\" to=\"url(#OutlineFilter)\" begin=\"mouseover\" end=\"mouseout\" fill=\"restore\" </prepend>\n";

	/** 
	 * @hidden 
	 * An example 'hyper-link' effect. */
	public final static String	LINK_ARRAY0				= "<insert tag='a' foreach='item'> xlink:href=\"<var type='array0'/>.html\" </insert>";

	/** 
	 * @hidden 
	 * An example 'offset' effect. */
	public final static String	OFFSET					= "<insert tag='g' foreach='item'> id=\"<var type='itemId'/>\" </insert>\n"
																+ "<prepend foreach='item'>\n"
																+ "  \\<animateTransform attributeName=\"transform\" type=\"translate\" from=\"0,0\" to=\"4,-4\" begin=\"mouseover\" dur=\"0.01s\" fill=\"freeze\"/\\>\n"
																+ "  \\<animateTransform attributeName=\"transform\" type=\"translate\" from=\"4,-4\" to=\"0,0\" begin=\"mouseout\" dur=\"0.01s\" fill=\"freeze\"/\\>\n"
																+ "</prepend>\n";

	/** 
	 * @hidden 
	 * An example 'fancy bar chart rendering' renderer. */
	public final static String	BARCHART_FANCYBAR		= "<prepend foreach=\"chart\">  \\<defs\\>\n"
																+ "    \\<radialGradient id=\"radGrad\"\\>\n"
																+ "      \\<stop offset=\"0%\" stop-color=\"white\" /\\>\n"
																+ "      \\<stop offset=\"100%\" stop-color=\"purple\" /\\>\n"
																+ "    \\</radialGradient\\>\n"
																+ "    \\<radialGradient id=\"radGradH\"\\>\n"
																+ "      \\<stop offset=\"0%\" stop-color=\"red\" /\\>\n"
																+ "      \\<stop offset=\"100%\" stop-color=\"purple\" /\\>\n"
																+ "    \\</radialGradient\\>\n"
																+ "  \\</defs\\>\n"
																+ "</prepend>"
																+ "<replace foreach=\"item\">  \\<rect fill=\"url(#radGrad)\" rx=\"7\"\n"
																+ "    id=\"rect_<var type=\"itemId\"/>\"\n"
																+ "    x=\"<var type=\"barLeft\"/>\" y=\"<var type=\"barTop\"/>\"\n"
																+ "    width=\"<var type=\"barWidth\"/>\" height=\"<var type=\"barHeight\"/>\" \\>\n"
																+ "    \\<set attributeName=\"fill\" attributeType=\"CSS\" to=\"url(#radGradH)\" begin=\"mouseover\" end=\"mouseout\" fill=\"restore\" /\\>\n"
																+ "  \\</rect\\>\n" + "</replace>";

}
