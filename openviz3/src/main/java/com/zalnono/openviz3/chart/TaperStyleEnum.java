package com.zalnono.openviz3.chart;

/**
 * Enum to specify the style of the taper.
 *
 *
 */

public enum TaperStyleEnum {

   /** The taper style will relate to each node's datavalue relative to it's sibling nodes at the same level. */
    CURRENT,

    /**
    * The taper style will relate to each node's datavalue relative to the data value in the root node.
    * This enum really only makes difference in a multiple root tree but can also be used effectively for a single
    * root tree.
    */
    MAX
}
