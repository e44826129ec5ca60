package com.zalnono.openviz3.chart;

/**
 * TreeLayoutPropertyEnum defines the properties that the TreeLayout module has.
 */

public enum TreeLayoutPropertyEnum
{
   /**
    * Keep this order: TreeLayout.resetProperty indexes by ordinal, and ALL covers INPUT_FIELD
    * through TREE_LAYOUT_ALGORITHM.
    */
   ALL,
   INPUT_FIELD,
   NODE_SIZE,
   NODE_SCALE_INDEX,
   NODE_SCALE_MAP,
   TREE_LAYOUT_ALGORITHM;
}
