/*
 * Four constants: ALL, plus one for each writable TreeBuilder bean property.
 */
package com.zalnono.openviz3.io;

public enum TreeBuilderPropertyEnum
{
  ALL,
  TREE_LAYOUT,
  AUTO_LAYOUT,
  ADD_LABELS_AS_NODE_DATA;
}
