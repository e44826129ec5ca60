package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.util.XMLParser;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An <code>SVGTemplateGenerator</code> can be used to create SVG templates for use with an
 * <code>SVGGF2DRender</code> object
 * The templates contain SVG action behaviors that can be activated via user interactions with rendered charts. 
 * @see SVGGF2DRender SVGGF2DRender Class for more information about using templates to render charts
 */
public class SVGTemplateGenerator {

	/**
	 * Enumeration denoting which variables are passed back in user interaction calls back to the SVG Viewer
	 */
	public static enum VariableEnum {
		ITEMINDEX, 
		SERIESINDEX, 
		ITEMID, 
		NODEDATA,
		STARTANGLE,
		STOPANGLE
	}   

	/**
	 * Enumeration denoting the types of behaviors that can be applied to SVG chart items
	 */
	public static enum BehaviorEnum {
		GLOW, 
		OUTLINE,
		RADIALOFFSET,
		SLIGHTOFFSET,
		SHADOW
	}

	/**
	 * Enumeration denoting the types of triggers that cause SVG behaviors to be invoked
	 */
	public static enum TriggerEnum {
		ONFOCUSIN,
		ONFOCUSOUT,
		ONACTIVATE,
		ONCLICK,
		ONMOUSEDOWN,
		ONMOUSEUP,
		ONMOUSEMOVE,
		ONMOUSEOVER,
		ONMOUSEOUT	
	}

	/**
	 * Enumeration denoting the types of charts that can be the target of an SVG template
	 */
	public static enum ChartEnum {
		BAR,
		PIE,
		SCATTER,
		LINEAREA
	}

	/**
	 * Set on every getChartTemplate call; null until the first one.
	 */
	ChartEnum chartType = null;

	// state variables to keep track of what filters we need to add to defs
	boolean glowUsed = false;	
	/**
	 * These flags are only ever set, never cleared, so filters used by an earlier getChartTemplate
	 * call are still defined in later calls on the same generator.
	 */
	boolean outlineUsed = false;
	boolean offsetUsed = false;
	boolean shadowUsed = false;

	// the link and tooltip templates
	private String linkTemplate = null;
	private String tooltipTemplate = null;

	// map between triggers and all the associated behavior calls
	private HashMap<TriggerEnum, ArrayList<BehaviorEnum>> behaviorsByTrigger = 
		new HashMap<TriggerEnum, ArrayList<BehaviorEnum>> ();

	/**
	 * A null color means the filter keeps the item's own colors.
	 */
	Color glowColor = null;
	Color outlineColor = null;

	/**
	 * Method used add a temporal behavior to the definition of a template 
	 * 
	 * @param trigger - TriggerEnum specifying which condition will invoke the call back
	 * @param action - BehaviorEnum specifying which action to perform
	 */
	public void addBehaviorForItems (TriggerEnum trigger, BehaviorEnum action) {
		// Duplicate behaviors for a trigger are kept, and they are written out in the order they
		// were added.
		if (behaviorsByTrigger.containsKey(trigger)) {
			ArrayList<BehaviorEnum> actions = behaviorsByTrigger.get(trigger);
			actions.add(action);
		} else {
			ArrayList<BehaviorEnum> actions = new ArrayList<BehaviorEnum> ();
			actions.add(action);
			behaviorsByTrigger.put(trigger, actions);
		}
	}

	/**
	 * Defines a template for generating the link attribute of the chart element in the rendered SVG. For example,
	 * http://www.cnn.com?text={_item_.label}&amp;value={_value_}.
	 * 
	 * @param linkTemplate the template for generating the XLINK for the SVG chart item element
	 */
	public void setLinkTemplate (String linkTemplate) {
		this.linkTemplate = linkTemplate;
	}

	/**
	 * Method used to define a template for generating the tooltip attributes of the SVG chart items
	 * 
	 * @param tooltipTemplate The tooltip template for SVG chart items
	 */
	public void setTooltipTemplate (String tooltipTemplate) {
		this.tooltipTemplate = tooltipTemplate;
	}

	/**
	 * Method used to construct the root level of the template, which sets up the SVG document reference on load
	 * 
	 * @return returns the template string for the root level of the SVG
	 */
	public String getRootTemplate () {
		// Every generated handler and reset function reads the global svgdoc set here, so this
		// root template must be applied together with any chart template.
		return "<insert tag=\"g\"> onload=\"on_load(evt)\" </insert>" +		
		"<prepend><javascript> " +
		"function on_load(evt) { " + 
		"svgdoc = evt.getCurrentNode().getOwnerDocument(); " +
		"} </javascript></prepend>";
	}

	/**
	 * Method used to set the SVG GlowFilter color
	 * 
	 * @param color Specified color
	 */
	public void setGlowColor (Color color) {
		// The copy keeps only red, green and blue, so any alpha is dropped; a null color throws a
		// NullPointerException.
		this.glowColor = new Color (color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Method used to set the SVG OutlineFilter color
	 * 
	 * @param color Specified color
	 */
	public void setOutlineColor (Color color) {
		// Same as setGlowColor: alpha is dropped and a null color throws.
		this.outlineColor = new Color (color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Method used to construct the second half of the template containing all SVG chart item definitions
	 * As necessary, method will add any filter definitions so as to be able to execute behaviors 
	 * that are defined.
	 * 
	 * @param type Type of Stats chart the template is being defined for
	 * 
	 * @return returns the template string for a particular SVG chart item
	 */
	public String getChartTemplate (ChartEnum type) {

		// Order matters: appendTriggerFunctions sets glowUsed, outlineUsed, shadowUsed and
		// offsetUsed, and appendFilterDefinitions reads them, so the filter defs and reset
		// functions must be appended last.
		this.chartType = type;

		StringBuffer chartTemplate = new StringBuffer ();
		appendTriggerFunctions (chartTemplate);
		appendItemInserts (chartTemplate, false);
		if (this.chartType == ChartEnum.PIE)
			appendItemInserts (chartTemplate, true);
		
		appendLinkTemplate (chartTemplate);
		appendFilterDefinitions (chartTemplate);

		return chartTemplate.toString();
	}

	/**
	 * Returns with nothing written when no behaviors exist, so no filter flags get set. HashMap
	 * order of triggers is unspecified, which only affects the order of the functions.
	 */
	private void appendTriggerFunctions (StringBuffer template) {

		// if there are no behaviors then just return...
		if (behaviorsByTrigger.isEmpty())
			return;

		int radialOffsetDistance = 20;

		// open the javascript block
		template.append ("<prepend foreach=\"chart\">");
		template.append ("<javascript>");

		// iterate through all trigger function calls
		for (TriggerEnum trigger : behaviorsByTrigger.keySet()) {

			// The enum name (e.g. ONCLICK) becomes the JavaScript function name, and
			// appendItemInserts writes the lower-cased name as the event attribute calling it.
			String triggerName = trigger.toString();

			// write out the trigger function
			if (this.chartType == ChartEnum.PIE) {
				// Pie handlers take the sector start and stop angles, matching the extra arguments
				// written into the pie inserts in appendItemInserts.
				template.append ("function " + triggerName + "(evt, itemString, angleStart, angleStop) {\n");
			} else {
				template.append ("function " + triggerName + "(evt, itemString) {\n");		
			}
			template.append ("    var r = svgdoc.getElementById (itemString);\n");
			if (this.chartType == ChartEnum.PIE) {
				// On pie charts filters go on the "surface_" element (rs) while transforms go on
				// the item element (r); resetItemsFilter and resetItemsOffset target the same two
				// id forms.
				template.append ("    var rs = svgdoc.getElementById (\"surface_\" + itemString);\n");
			}

			// get all the behavior calls for the item and write them out 
			ArrayList<BehaviorEnum> actions = behaviorsByTrigger.get (trigger);
			for (int index = 0; index < actions.size(); index++) {

				// Actions are matched by their BehaviorEnum names; a null action throws a
				// NullPointerException here.
				String action = actions.get (index).toString();
				if (action.equals("RESET")) {
					// for the other we remove all added filters or transformations to the image
					if (this.chartType == ChartEnum.PIE) {
						template.append ("    rs.setAttribute(\"filter\", \"\");\n");
					} else {
						template.append ("    r.setAttribute(\"filter\", \"\");\n");
					}
					template.append ("    r.setAttribute(\"transform\", \"translate(0,0)\");\n");					

				} else if (action.equals("GLOW")) {

					// if we are putting on the glow filter to try to reset outline and shadow filters
					// first and then apply the glow filter
					template.append ("    resetItemsFilter();\n");
					// setAttribute only replaces this item's filter; resetItemsFilter first clears
					// the filter on every item, so only the triggering item shows an effect.
					if (this.chartType == ChartEnum.PIE) {
						template.append ("    rs.setAttribute(\"filter\", \"url(#GlowFilter)\");\n");
					} else {
						template.append ("    r.setAttribute(\"filter\", \"url(#GlowFilter)\");\n");
					}

					// set state variable to indicate we need the glow filter included in the defs
					// for the chart
					glowUsed = true;

				} else if (action.equals("OUTLINE")) {

					// if we are putting on the outline filter to try to reset glow and shadow filters
					// first and then apply the outline filter
					template.append ("    resetItemsFilter();\n");
					if (this.chartType == ChartEnum.PIE) {
						template.append ("    rs.setAttribute(\"filter\", \"url(#OutlineFilter)\");\n");
					} else {
						template.append ("    r.setAttribute(\"filter\", \"url(#OutlineFilter)\");\n");
					}		

					// set state variable to indicate we need the outline filter included in the defs
					// for the chart
					outlineUsed = true;

				} else if (action.equals("SHADOW")) {

					// if we are putting on the shadow filter to try to reset glow and outline filters
					// first and then apply the shadow filter
					template.append ("    resetItemsFilter();\n");
					if (this.chartType == ChartEnum.PIE) {
						template.append ("    rs.setAttribute(\"filter\", \"url(#ShadowFilter)\");\n");
					} else {
						template.append ("    r.setAttribute(\"filter\", \"url(#ShadowFilter)\");\n");
					}		

					// set state variable to indicate we need the shadow filter included in the defs
					// for the chart
					shadowUsed = true;

				} else if (action.equals("RADIALOFFSET")) {

					// if we are putting on an offset to try to reset other offset transformations
					// first and then apply the new transformation
					if (this.chartType == ChartEnum.PIE) {
						// Radial offset is emitted only for pie charts; for other chart types this
						// behavior writes nothing and leaves offsetUsed unchanged.
						template.append ("    resetItemsOffset();\n");
						template.append ("    var start = angleStart;\n");
						template.append ("    var stop = angleStop;\n");
						template.append ("    var mid = (start + stop) / 2;\n");
						// The offset is taken along the mid angle of the sector, e.g. angleStart 0
						// and angleStop PI/2 give mid PI/4, so x and y are both about 14.14.
						template.append ("    var x = Math.sin(mid) * " + radialOffsetDistance + ";\n");
						template.append ("    var y = Math.cos(mid) * " + radialOffsetDistance + ";\n");
						template.append ("    var translateString = \"translate(\" + x + \",\" + y + \")\";\n");
						template.append ("    r.setAttribute(\"transform\", translateString);\n");

						// set state variable to indicate we need the offset reset function included
						// for the chart
						offsetUsed = true;

					}
				} else if (action.equals("SLIGHTOFFSET")) {

					// if we are putting on an offset to try to reset other offset transformations
					// first and then apply the new transformation
					template.append ("    resetItemsOffset();\n");
					// With a distance of 20 this emits "translate(4, -4)".
					template.append ("    var translateString = \"translate(" + radialOffsetDistance/5 + ", -" + 
							radialOffsetDistance/5 + ")\";\n");
					template.append ("    r.setAttribute(\"transform\", translateString);\n");					

					// set state variable to indicate we need the offset reset function included
					// for the chart
					offsetUsed = true;
				}
			}

			// close the function and then move to the next one
			template.append ("}");
		}

		// close up the function calls and get ready for the inserts
		template.append ("</javascript>");
		template.append ("</prepend>");

	}

	/**
	 * For pie charts the first call (item false) writes the "surface_" insert and the second
	 * writes the item insert; other charts get only the first call and the flag is not read.
	 */
	private void appendItemInserts (StringBuffer template, boolean item) {

		// if there are no behaviors then just return...
		if (behaviorsByTrigger.isEmpty())
			return;

		// for each item in a chart add an insert for the the associated temporal call backs
		if (this.chartType == ChartEnum.PIE) { 
			
			if (!item)		
				template.append ("<insert tag='g' foreach='surface'>" + " id=\"surface_<var type='itemId'/>\" ");
			else
				template.append ("<insert tag='g' foreach='item'> id=\"<var type='itemId'/>\" ");
		} else {
			template.append ("<insert tag='g' foreach='item'>" + " id=\"<var type='itemId'/>\" ");
		}

		// add the triggers for behavior invocation
		for (TriggerEnum trigger : behaviorsByTrigger.keySet()) {

			String triggerName = trigger.toString();
			String finalTriggerName = triggerName.toLowerCase();

			// write out the trigger function
			if (this.chartType == ChartEnum.PIE) {
				// The item id is wrapped in backslash-escaped single quotes so it reaches the
				// handler as a string, inside the double-quoted attribute.
				template.append (" " + finalTriggerName + "=\"" + triggerName + "(evt, \\'<var type='itemId'/>\\', " +
						"<var type='sectorAngleStart'/>, <var type='sectorAngleStop'/>)\" ");
			} else {
				template.append (" " + finalTriggerName + "=\"" + triggerName + "(evt, \\'<var type='itemId'/>\\')\" ");
			}

		}

		// close out the insert tag
		template.append ("</insert>");
	}

	/**
	 * With no link template set, no anchor insert is written.
	 */
	private void appendLinkTemplate (StringBuffer template) {

		// if the link template is null, just return..
		if (linkTemplate == null)
			return;

		// link template needs to interpreted to be able to integrate it into the template
		String interpretedLink = new LinkTemplateInterpreter(linkTemplate).getInterpretedString();

		template.append ("<insert tag='a' foreach='item'> xlink:href=\"" + interpretedLink + "\" </insert>");
	}

	/**
	 * The chart prepend is written even when no filter or offset is used, leaving it empty.
	 */
	private void appendFilterDefinitions (StringBuffer template) {

		// start the prepend
		template.append ("<prepend foreach='chart'>");
		if (glowUsed || outlineUsed || shadowUsed)
			template.append ("<![\n<defs>\n");

		// if 'glow' was used then we have to add the filter definitions to the output
		if (glowUsed) {
			// Without a glow color the dilated, blurred copy keeps the item's own colors.
			if (this.glowColor == null) {
				template.append ("   <filter id=\"GlowFilter\" filterUnits=\"objectBoundingBox\" x=\"-50%\" y=\"-50%\" width=\"200%\" height=\"200%\">\n" +
						"      <feMorphology in=\"SourceGraphic\" radius=\"3\" operator=\"dilate\" result=\"grow\"/>\n" +
						"      <feGaussianBlur in=\"grow\" stdDeviation=\"3\" result=\"blur\"/>\n" +
						"      <feMerge>\n" +
						"        <feMergeNode in=\"blur\"/>\n" +
						"        <feMergeNode in=\"SourceGraphic\"/>\n" +
						"      </feMerge>\n" +
						"    </filter>\n");

			} else {
				// getRGBComponents gives 0..1 floats, and a two-entry table with equal values maps
				// every input to that constant, keeping alpha; e.g. (255,128,0) gives tableValues
				// "1.0 1.0", "0.5019608 0.5019608" and "0.0 0.0".
				float[] rgb = this.glowColor.getRGBComponents (null);
				template.append ("   <filter id=\"GlowFilter\" filterUnits=\"objectBoundingBox\" x=\"-50%\" y=\"-50%\" width=\"200%\" height=\"200%\">\n" +
						"      <feMorphology in=\"SourceGraphic\" radius=\"3\" operator=\"dilate\" result=\"grow\"/>\n" +
						"      <feGaussianBlur in=\"grow\" stdDeviation=\"3\" result=\"blur\"/>\n" +
						"      <feComponentTransfer in=\"blur\" result=\"mapped\" >\n" +
						"        <feFuncR type=\"table\" tableValues=\"" + rgb[0] + " " + rgb[0] + "\"/>\n" +
						"        <feFuncG type=\"table\" tableValues=\"" + rgb[1] + " " + rgb[1] + "\"/>\n" +
						"        <feFuncB type=\"table\" tableValues=\"" + rgb[2] + " " + rgb[2] + "\"/>\n" +
						"        <feFuncA type=\"identity\"/>\n" +
						"      </feComponentTransfer>\n" +
						"      <feMerge>\n" +
						"        <feMergeNode in=\"mapped\"/>\n" +
						"        <feMergeNode in=\"SourceGraphic\"/>\n" +
						"      </feMerge>\n" +
						"    </filter>\n");
			}
		}

		// if 'outline' was used then we have to add the filter definitions to the output
		if (outlineUsed) {
			if (this.outlineColor == null) {
				// Arithmetic composite with k2=1 and k3=-1 subtracts the black radius-2 dilation
				// from the radius-3 dilation, leaving only a thin band around the shape, drawn
				// beneath the source.
				template.append ("   <filter id=\"OutlineFilter\" filterUnits=\"objectBoundingBox\" x=\"-50%\" y=\"-50%\" width=\"200%\" height=\"200%\">\n" +
						"      <feMorphology in=\"SourceGraphic\" radius=\"3\" operator=\"dilate\" result=\"grow3\"/>\n" +						
						"      <feMorphology in=\"SourceAlpha\" radius=\"2\" operator=\"dilate\" result=\"grow2\"/>\n" +						
						"      <feComponentTransfer in=\"grow2\" result=\"mapped2\" >\n" +
						"        <feFuncR type=\"table\" tableValues=\"0.0 0.0\"/>\n" +
						"        <feFuncG type=\"table\" tableValues=\"0.0 0.0\"/>\n" +
						"        <feFuncB type=\"table\" tableValues=\"0.0 0.0\"/>\n" +
						"        <feFuncA type=\"identity\"/>\n" +
						"      </feComponentTransfer>\n" +
						"      <feComposite in=\"grow3\" in2=\"mapped2\" operator=\"arithmetic\"  k2=\"1.0\" k3=\"-1.0\" result=\"blended\"/>\n" +
						"      <feMerge>\n" +
						"        <feMergeNode in=\"blended\"/>\n" +
						"        <feMergeNode in=\"SourceGraphic\"/>\n" +
						"      </feMerge>\n" +
						"    </filter>\n");
			} else {

				float[] rgb = this.outlineColor.getRGBComponents (null);
				template.append ("   <filter id=\"OutlineFilter\" filterUnits=\"objectBoundingBox\" x=\"-50%\" y=\"-50%\" width=\"200%\" height=\"200%\">\n" +
						"      <feMorphology in=\"SourceGraphic\" radius=\"3\" operator=\"dilate\" result=\"grow3\"/>\n" +
						"      <feComponentTransfer in=\"grow3\" result=\"mapped3\" >\n" +
						"        <feFuncR type=\"table\" tableValues=\"" + rgb[0] + " " + rgb[0] + "\"/>\n" +
						"        <feFuncG type=\"table\" tableValues=\"" + rgb[1] + " " + rgb[1] + "\"/>\n" +
						"        <feFuncB type=\"table\" tableValues=\"" + rgb[2] + " " + rgb[2] + "\"/>\n" +
						"        <feFuncA type=\"identity\"/>\n" +
						"      </feComponentTransfer>\n" +
						"      <feMorphology in=\"SourceAlpha\" radius=\"2\" operator=\"dilate\" result=\"grow2\"/>\n" +						
						"      <feComponentTransfer in=\"grow2\" result=\"mapped2\" >\n" +
						"        <feFuncR type=\"table\" tableValues=\"0.0 0.0\"/>\n" +
						"        <feFuncG type=\"table\" tableValues=\"0.0 0.0\"/>\n" +
						"        <feFuncB type=\"table\" tableValues=\"0.0 0.0\"/>\n" +
						"        <feFuncA type=\"identity\"/>\n" +
						"      </feComponentTransfer>\n" +
						"      <feComposite in=\"mapped3\" in2=\"mapped2\" operator=\"arithmetic\"  k2=\"1.0\" k3=\"-1.0\" result=\"blended\"/>\n" +
						"      <feMerge>\n" +
						"        <feMergeNode in=\"blended\"/>\n" +
						"        <feMergeNode in=\"SourceGraphic\"/>\n" +
						"      </feMerge>\n" +
						"    </filter>\n");
			}
		}

		// if 'shadow' was used then we have to add the filter definitions to the output
		if (shadowUsed) {
			// Blurred alpha shifted 6 right and 6 down, merged beneath the source; the region is
			// widened to 200% so the shadow is not clipped.
			template.append ("   <filter id=\"ShadowFilter\" filterUnits=\"objectBoundingBox\" x=\"-50%\" y=\"-50%\" width=\"200%\" height=\"200%\">\n" +
					"      <feGaussianBlur in=\"SourceAlpha\" stdDeviation=\"4\" result=\"blur\"/>\n" +
					"      <feOffset in=\"blur\" dx=\"6\" dy=\"6\" result=\"offset\"/>\n" +
					"      <feMerge>\n" +
					"        <feMergeNode in=\"offset\"/>\n" +
					"        <feMergeNode in=\"SourceGraphic\"/>\n" +
					"      </feMerge>\n" +
					"    </filter>\n");
		}

		// finish the defs
		if (glowUsed || outlineUsed || shadowUsed) {
			template.append ("</defs>\n]>\n"); 

			// now add javascript function to reset the filter definitions when calling for another behavior
			template.append ("<javascript>");
			template.append ("function resetItemsFilter() {\n");
			template.append ("    <loop iterator='itemId'>");
			// Pie filters sit on the "surface_" elements, so the reset must clear those ids.
			if (this.chartType == ChartEnum.PIE) {
				template.append ("       svgdoc.getElementById (\"surface_<iterator type='itemId'/>\").setAttribute(\"filter\", \"\");\n");
			} else {
				template.append ("       svgdoc.getElementById (\"<iterator type='itemId'/>\").setAttribute(\"filter\", \"\");\n");
			}
			template.append ("    </loop> }\n");
			template.append ("</javascript>");				
		}

		// now add javascript function to reset the offset transformation definitions when calling for another behavior
		if (offsetUsed) {
			// Offsets are always set on item ids, so this reset uses the plain item id on every
			// chart type.
			template.append ("<javascript>");
			template.append ("function resetItemsOffset() {\n");
			template.append ("    <loop iterator='itemId'> ");
			template.append ("       svgdoc.getElementById (\"<iterator type='itemId'/>\")." +
					"setAttribute(\"transform\", \"translate(0,0)\");\n");
			template.append ("    </loop> }\n");
			template.append ("</javascript>");				
		}


		// terminate the prepend
		template.append ("</prepend>");

	}

	/**
	 * Used to encapsulate the details of how to turn a link attribute into a string with variable
	 * substitutions
	 */
	private static class LinkTemplateInterpreter extends com.zalnono.openviz3.fw.util.XMLParser {

		private XMLParser.ParseNode rootNode;

		public LinkTemplateInterpreter (String linkTemplate) {
			rootNode = parseString (linkTemplate);
		}

		public String getInterpretedString () {

			// A template that fails to parse yields null rather than an empty string.
			if (rootNode == null)
				return null;

			StringBuffer linkTemplateDecomposition = new StringBuffer();

			XMLParser.ParseNode node = rootNode;
			// Only direct children of the root are read; each tag becomes a var reference named
			// after the tag, and text is copied unchanged.
			for (int index = 0; index < node.numChildren(); index++) {

				XMLParser.ParseNode child = node.getChild (index);
				if (child.isTag()) {

					// single tags get no special handling; every tag becomes a variable reference
					if (child.isSingleTag()) {
					}

					XMLParser.Tag tag = child.getTag ();
					linkTemplateDecomposition.append ("<var type='" + tag.name() + "'/>");
				} else {
					linkTemplateDecomposition.append (child.getBuffer());
				}	
			}
			return linkTemplateDecomposition.toString();
		}
	}
}
