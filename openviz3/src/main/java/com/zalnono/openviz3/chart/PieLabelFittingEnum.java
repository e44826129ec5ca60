package com.zalnono.openviz3.chart;

/**
 * <p>
 * This enum defines the techniques available to fit pie chart labels when it comes to drawing
 * them.
 * See the <b>labelFitting</b> property of the <b>PieChart</b> for details of usage.
 */
public enum PieLabelFittingEnum
{
	/**
	 * Do not attempt to fit labels.
	 */
	NONE,

	/**
	 * Attempt to fit labels by leaving at least <b>minLabelHeight</b> gaps between adjacent labels
	 * (special measures are taken for labels positioned on a ring and facing directly up or down,
	 * whereby the gaps left will be no more than half the ring spacing).
	 */
	NORMAL,

	/**
	 * Attempt to fit labels by leaving at least <b>minLabelHeight</b> gaps between adjacent labels.
	 * The layout is such that even labels go on one side, odd labels on the other side.  This style
	 * is only applicable to pie charts with multiple levels.
	 */
	COARSELY_STAGGERED,

	/**
	 * Attempt to fit labels by leaving at least <b>minLabelHeight</b> gaps between adjacent labels.
	 * The layout is such that if there are three rings 0, 1, and 2, then the labels of odd rings are
	 * arranged on one side while those of even rings on the other side (this is the case even if a filtering
	 * style is used that omits some of the labels).  This style is only applicable to pie charts with
	 * multiple levels.  The stagger effect will increase in severity the more rings you have (most apparent
	 * in a triple-level pie chart, least apparent in a double-level one).  If you have more than two rings,
	 * the inner ring labels will appear radially inside those of the outer rings.
	 */
	FINELY_STAGGERED
}
