/*
 * Serves as the abstract scene-graph group for a chart series. Its constructor registers four
 * inheritable attributes in the node's attribute list: surface, line and point colour, plus text.
 * The package-level colour setters write values with the CALCULATED source mode. Subclasses supply
 * the series-specific parts: mapping a picked path and field to an index, adding a series to a
 * selection list, attaching a field, and reading its values or data.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.awt.Color;

public abstract class ChartSeriesBase
  extends GroupSceneNode
{
  private AttributeString textAttribute;
  private AttributeColor surfaceColorAttribute = new AttributeColor(
    "surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
  private AttributeColor lineColorAttribute = new AttributeColor("lineColor",
    AttributeBehaviorModeEnum.INHERITABLE);
  private AttributeColor pointColorAttribute = new AttributeColor(
    "pointColor", AttributeBehaviorModeEnum.INHERITABLE);

  ChartSeriesBase ()
  {
    textAttribute = new AttributeString("text",
      AttributeBehaviorModeEnum.INHERITABLE, true);

    // The colour attributes come from field initializers and the text attribute from the line
    // above, so all four exist before they are added here.
    AttributeList atrList = getAttributeList();
    atrList.addAttribute(surfaceColorAttribute);
    atrList.addAttribute(lineColorAttribute);
    atrList.addAttribute(pointColorAttribute);
    atrList.addAttribute(textAttribute);
  }

  AttributeString getTextAttribute ()
  {
    return textAttribute;
  }

  void setSurfaceColor (Color color)
  {
    // Each colour setter tags its value with the CALCULATED source mode.
    surfaceColorAttribute.setValue(color, AttributeSourceModeEnum.CALCULATED);
  }

  void setLineColor (Color color)
  {
    lineColorAttribute.setValue(color, AttributeSourceModeEnum.CALCULATED);
  }

  void setPointColor (Color color)
  {
    pointColorAttribute.setValue(color, AttributeSourceModeEnum.CALCULATED);
  }

  abstract int findIndex (ISceneNode path, int pathIndex, int fieldIndex);

  abstract void select (int seriesIndex, ISelectionList list);

  abstract void attachField (IField field);

  abstract ArrayFloat getFieldValues (IField field);

  abstract Object getFieldData (IField field);
}
