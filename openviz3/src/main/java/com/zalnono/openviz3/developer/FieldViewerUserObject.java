/*
 * Holds a row's label, returned by toString for display, plus whether the row is expandable and a
 * flag the renderer sets to the row's expanded state.
 */
package com.zalnono.openviz3.developer;

class FieldViewerUserObject
{
  private String label;
  private boolean expandable;
  private boolean selected;

  FieldViewerUserObject(String label, boolean expandable)
  {
    this.label = label;
    this.expandable = expandable;
  }

  boolean getExpandable()
  {
    return expandable;
  }

  public String toString()
  {
    return label;
  }

  boolean isSelected()
  {
    return selected;
  }

  void setSelected(boolean selected)
  {
    this.selected = selected;
  }
}
