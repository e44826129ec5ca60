/*
 * Expands chart SVG templates on top of XMLInterpreter. Templates are grouped into six types, and
 * each carries a foreach attribute naming the element kind it serves (item, label, series or
 * chart) and an optional range. Each getSVG method stores the current series and item scope, then
 * concatenates the expansions of matching templates of all six types, each wrapped in an element
 * named after its type. The overridden tag hooks resolve ids, indices, data array entries and
 * chart geometry from the stored scope, chart id, data collection and extents. initialize must run
 * before ids are listed or arrays read, and setChartExtents must run before geometry tags are
 * used.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.XMLInterpreter;
import com.zalnono.openviz3.fw.util.XMLParser;

import java.util.ArrayList;
import java.util.List;

public class ChartSVGTemplateInterpreter
  extends XMLInterpreter
  implements IChartSVGProperties
{
  /**
   * Null until setChartExtents runs, and cleared again by initialize. The chart geometry tags in
   * getTagArgument read it, so it must be set before those tags are expanded.
   */
  protected Extents _chartExtents = null;

  private boolean templateAdded = false;

  /**
   * Pipe-separated values allowed for a template's foreach attribute, returned by
   * getValidTagArguments.
   */
  String foreachArguments = "item*|label|series|chart|(null)";

  /**
   * Pipe-separated values allowed for a template's range attribute.
   */
  String rangeArguments = "item|series";

  /**
   * Current scope set by setScope, where -1 means none. An item index of -1 makes item-scoped tags
   * answer "bad scope".
   */
  private int      seriesIndex;
  private int      itemIndex;

  /**
   * Created by initialize and filled by the addTo methods; getTagArgumentList hands them out by
   * tag name.
   */
  private List<String> itemIdList = null;
  private List<String> itemIndexList = null;

  private List<String> seriesIdList = null;
  private List<String> seriesIndexList = null;

  private IDataArrayCollection dataArrayCollection = null;

  /**
   * When non-null, replaces the formatter's default text for null entries in array tags.
   */
  private String   nullString = null;

  /**
   * resetProperty restores chartId to this value.
   */
  private String   defaultChartId = "Chart";
  private String   chartId = "Chart";

  ChartSVGTemplateInterpreter (String defaultChartId)
  {
    this.defaultChartId = defaultChartId;
    this.chartId = defaultChartId;
  }

  boolean isTemplateAdded ()
  {
    return templateAdded;
  }

  @Override
  public final synchronized void addTemplate (String templates)
  {
    // The flag is set before the templates are passed to the base class, and isTemplateAdded
    // reports it.
    templateAdded = true;
    addTemplates(templates);
  }

  @Override
  public final synchronized void clearTemplates ()
  {
    reset();
  }

  public void initialize (IDataArrayCollection dac)
  {
    // Fresh lists discard ids gathered for an earlier data collection. The extents are dropped
    // too, so setChartExtents must be called again before geometry tags are used.
    itemIdList = new ArrayList<String>();
    itemIndexList = new ArrayList<String>();
    seriesIdList = new ArrayList<String>();
    seriesIndexList = new ArrayList<String>();
    dataArrayCollection = dac;
    _chartExtents = null;

    // Calls the base expandTemplateType for all six template types, in the same order that
    // expandAllTemplates concatenates them.
    expandTemplateType("first");
    expandTemplateType("insert");
    expandTemplateType("prepend");
    expandTemplateType("replace");
    expandTemplateType("append");
    expandTemplateType("last");
  }

  public void setChartExtents (PointFloat3 fll, PointFloat3 flr, PointFloat3 url,
    PointFloat3 ull, float cWidth, float cHeight,
    float bottom, float top, float left, float right)
  {
    _chartExtents = new Extents(fll, flr, url, ull, cWidth, cHeight,
      bottom, top, left, right);
  }

  @Override
  public void setChartID (String id)
  {
    this.chartId = new String(id);
  }

  @Override
  public String getChartID ()
  {
    return new String(this.chartId);
  }

  @Override
  public synchronized void resetProperty (ChartSVGPropertiesPropertyEnum enumeratorType)
  {
    // A null argument fails the instanceof test and is rejected; every non-null value passes.
    if (!(enumeratorType instanceof ChartSVGPropertiesPropertyEnum))
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // Both ALL and CHART_ID map the range to CHART_ID's ordinal, 1, so the loop runs once and
    // restores chartId to its default. ALL's own ordinal, 0, is never visited.
    int startingEnum = enumeratorType == ChartSVGPropertiesPropertyEnum.ALL ? ChartSVGPropertiesPropertyEnum.CHART_ID.ordinal() : enumeratorType.ordinal();
    int endingEnum = enumeratorType == ChartSVGPropertiesPropertyEnum.ALL ? ChartSVGPropertiesPropertyEnum.CHART_ID.ordinal() : enumeratorType.ordinal();
    for (int cur = startingEnum; cur <= endingEnum; cur++) {
      if (cur == ChartSVGPropertiesPropertyEnum.CHART_ID.ordinal()) {
        chartId = defaultChartId;
      }
    }
  }

  /**
   * Ids take the form chartId_series_item; with chartId "Chart", series 2 and item 5 the entry is
   * "Chart_2_5". initialize must have run first, since it creates the lists.
   */
  public void addToItemIdList (int seriesIndex, int itemIndex)
  {
    String itemId = getTagArgument("itemId", seriesIndex, itemIndex);
    itemIdList.add(itemId);
  }

  public void addToItemIndexList (int index)
  {
    // The series index passed here as 0 has no effect on the itemIndex tag.
    String itemIndex = getTagArgument("itemIndex", 0, index);
    itemIndexList.add(itemIndex);
  }

  public void addToSeriesIdList (int index)
  {
    String seriesId = getTagArgument("seriesId", index, 0);
    seriesIdList.add(seriesId);
  }

  public void addToSeriesIndexList (int index)
  {
    String seriesIndex = getTagArgument("seriesIndex", index, 0);
    seriesIndexList.add(seriesIndex);
  }

  String getSVGTagString (String tag, int seriesIndex,
    int itemIndex)
  {
    // The scope is stored first so that tag lookups made during expansion see these indices.
    setScope(seriesIndex, itemIndex);

    try {
      return expandAllTemplates(seriesIndex, itemIndex, tag);
    }
    catch (XMLParser.BadXMLException e) {
      // Template parse failures are rethrown as Error carrying the original message.
      throw new Error(e.getMessage());
    }
  }

  public String getSVGItemString (int seriesIndex, int itemIndex)
  {
    setScope(seriesIndex, itemIndex);

    try {
      return expandAllTemplates(seriesIndex, itemIndex, "item");
    }
    catch (XMLParser.BadXMLException e) {
      throw new Error(e.getMessage());
    }
  }

  public String getSVGLabelString (int seriesIndex, int itemIndex)
  {
    setScope(seriesIndex, itemIndex);

    try {
      return expandAllTemplates(seriesIndex, itemIndex, "label");
    }
    catch (XMLParser.BadXMLException e) {
      throw new Error(e.getMessage());
    }
  }

  public String getSVGSeriesString (int seriesIndex)
  {
    // An item index of -1 skips the item range check and makes item-scoped tags answer "bad
    // scope".
    setScope(seriesIndex, -1);

    try {
      return expandAllTemplates(seriesIndex, -1, "series");
    }
    catch (XMLParser.BadXMLException e) {
      throw new Error(e.getMessage());
    }
  }

  public String getSVGChartString ()
  {
    StringBuffer svgString = new StringBuffer();
    // Both indices are -1, so no range check applies; a seriesId tag here would yield chartId
    // followed by "_-1".
    setScope(-1, -1);

    try {
      svgString.append(expandAllTemplates(-1, -1, "chart"));
    }
    catch (XMLParser.BadXMLException e) {
      throw new Error(e.getMessage());
    }

    return svgString.toString();
  }

  /**
   * Resolves one tag name to its text for the given indices, and returns null for names it does
   * not recognise.
   */
  protected String getTagArgument (String tag, int seriesIndex, int valueIndex)
  {
    if (tag.equals("itemId")) {
      if (valueIndex < 0) {
        return "bad scope";
      }
      return chartId + "_" + Integer.toString(seriesIndex) + "_"
        + Integer.toString(valueIndex);
    }

    if (tag.equals("seriesId")) {
      return chartId + "_" + Integer.toString(seriesIndex);
    }

    if (tag.equals("chartId")) {
      return chartId;
    }

    if (tag.equals("seriesIndex")) {
      return Integer.toString(seriesIndex);
    }

    if (tag.equals("itemIndex")) {
      if (valueIndex < 0) {
        return "bad scope";
      }
      return Integer.toString(valueIndex);
    }

    // A name like "array2" selects data array 2 of the collection and formats its entry at
    // valueIndex. A bare "array" skips the lookup and ends at the final null. A non-numeric suffix
    // raises NumberFormatException, which is caught and rethrown as Error.
    if (tag.startsWith("array")) {
      if (valueIndex < 0) {
        return "bad scope";
      }

      try {
        String index = tag.substring(5);
        if (index.length() > 0) {
          int inx = Integer.valueOf(index).intValue();

          IDataArray dataArray = dataArrayCollection.getDataArray(inx);
          ArrayFormatter formatter = new ArrayFormatter(dataArray);
          if (nullString != null) {
            formatter.setNullString(nullString);
          }
          return formatter.getString(valueIndex);
        }
      }
      catch (Exception e) {
        throw new Error(e.getMessage());
      }
    }

    else if (tag.startsWith("chartX")) {
      // A suffix from 0 to 3 picks a corner, in the order the corner parameters of setChartExtents
      // are given. Other numbers return null, and a non-numeric suffix throws
      // NumberFormatException.
      String index = tag.substring(6);
      if (index.length() > 0) {
        int inx = Integer.valueOf(index).intValue();

        if (inx >= 0 && inx <= 3)
          return Float.toString(_chartExtents.corners[inx].getX());
      }
    }

    else if (tag.startsWith("chartY")) {
      String index = tag.substring(6);
      if (index.length() > 0) {
        int inx = Integer.valueOf(index).intValue();

        if (inx >= 0 && inx <= 3)
          return Float.toString(_chartExtents.corners[inx].getY());
      }
    }

    else if (tag.equals("chartBottom")) {
      return Float.toString(_chartExtents.bottom);
    }
    else if (tag.equals("chartTop")) {
      return Float.toString(_chartExtents.top);
    }
    else if (tag.equals("chartLeft")) {
      return Float.toString(_chartExtents.left);
    }
    else if (tag.equals("chartRight")) {
      return Float.toString(_chartExtents.right);
    }
    else if (tag.equals("chartWidth")) {
      return Float.toString(_chartExtents.width);
    }
    else if (tag.equals("chartHeight")) {
      return Float.toString(_chartExtents.height);
    }

    return null;
  }

  /**
   * Collects templates of one type whose foreach attribute equals tag, and skips those whose range
   * excludes a non-negative series or item index. Each remaining expansion is wrapped in an
   * element named after the type. With type "append", a tag attribute "g" and expansion "X", the
   * output is "< append tag='g' ><!{X}></append>", and a null expansion gives the self-closing
   * form.
   */
  private final StringBuffer buildTemplateElements (String type, int seriesIndex,
    int itemIndex, String tag)
  {
    List snodes = getAllTemplatesOfType(type);
    StringBuffer templateBuf = new StringBuffer();

    for (int i = 0; i < snodes.size(); i++) {
      XMLParser.ParseNode pn = (XMLParser.ParseNode) snodes.get(i);
      XMLParser.Tag t = pn.getTag();

      if (tag.equals(t.lookup("foreach"))) {
        boolean pass = true;

        String range = t.lookup("range");
        if (seriesIndex > -1) {
          if (!numberInRange(seriesIndex, "series", range)) {
            pass = false;
          }
        }
        if (itemIndex > -1) {
          if (!numberInRange(itemIndex, "item", range)) {
            pass = false;
          }
        }

        if (pass == true) {
          String tagValue = null;
          String templateValue = null;

          try {
            // A tag attribute whose lookup fails is treated as absent, and the element is written
            // without it.
            tagValue = t.lookup("tag");
          }
          catch (XMLParser.BadXMLException e) {
            tagValue = null;
          }

          try {
            templateValue = expandTemplate(pn);
            if (tagValue != null) {
              if (templateValue == null)
                templateBuf.append("< " + type + " tag='" + tagValue + "' />");
              else
                templateBuf.append("< " + type + " tag='" + tagValue + "' ><!{" + templateValue + "}></" + type + ">");
            }
            else {
              if (templateValue == null)
                templateBuf.append("< " + type + " />");
              else
                templateBuf.append("< " + type + " ><!{" + templateValue + "}></" + type + ">");
            }

          }
          catch (XMLParser.BadXMLException e) {
            throw e;
          }

        }
      }
    }
    return templateBuf;
  }

  private final String expandAllTemplates (int seriesIndex, int itemIndex, String tag)
  {
    try {
      // The six types are concatenated in this fixed order, which decides where each template's
      // output lands in the result.
      StringBuffer templateBuf = buildTemplateElements("first", seriesIndex, itemIndex, tag);
      templateBuf.append(buildTemplateElements("insert", seriesIndex, itemIndex, tag));
      templateBuf.append(buildTemplateElements("prepend", seriesIndex, itemIndex, tag));
      templateBuf.append(buildTemplateElements("replace", seriesIndex, itemIndex, tag));
      templateBuf.append(buildTemplateElements("append", seriesIndex, itemIndex, tag));
      templateBuf.append(buildTemplateElements("last", seriesIndex, itemIndex, tag));

      return templateBuf.toString();

    }
    catch (XMLParser.BadXMLException e) {
      throw e;
    }
  }

  private final void setScope (int seriesIndex, int itemIndex)
  {
    this.seriesIndex = seriesIndex;
    this.itemIndex = itemIndex;
  }

  @Override
  protected List<String> getTagArgumentList (String tagName)
  {
    // Supplies the lists built by the addTo methods. They are null until initialize runs, and
    // other names give null.
    if (tagName.equals("itemId")) {
      return itemIdList;
    }
    if (tagName.equals("itemIndex")) {
      return itemIndexList;
    }
    if (tagName.equals("seriesId")) {
      return seriesIdList;
    }
    if (tagName.equals("seriesIndex")) {
      return seriesIndexList;
    }
    return null;
  }

  @Override
  protected String getTagArgument (String tagName)
  {
    // Uses the indices last stored by setScope.
    return getTagArgument(tagName, seriesIndex, itemIndex);
  }

  @Override
  protected void setNullString (String nullString)
  {
    this.nullString = nullString;
  }

  protected void clearForeachArguments ()
  {
    foreachArguments = "";
  }

  protected void setForeachArguments (String arguments)
  {
    StringBuffer abuf = new StringBuffer(arguments);
    foreachArguments = abuf.toString();
  }

  protected void addForeachArgument (String argument)
  {
    // Joins with a pipe, so adding "chart" to "item|series" gives "item|series|chart".
    StringBuffer abuf = new StringBuffer(foreachArguments);
    abuf.append("|" + argument);
    foreachArguments = abuf.toString();
  }

  protected void clearRangeArguments ()
  {
    rangeArguments = "";
  }

  protected void setRangeArguments (String arguments)
  {
    StringBuffer abuf = new StringBuffer(arguments);
    rangeArguments = abuf.toString();
  }

  protected void addRangeArgument (String argument)
  {
    StringBuffer abuf = new StringBuffer(rangeArguments);
    abuf.append("|" + argument);
    rangeArguments = abuf.toString();
  }

  @Override
  protected String getValidTagArguments (XMLParser.Tag t, String name)
  {
    // Returns the allowed values for the foreach and range attributes, and null for any other
    // attribute.
    if (name.equals("foreach")) {
      return foreachArguments;
    }
    else if (name.equals("range")) {
      return rangeArguments;
    }
    return null;
  }

  /**
   * Plain holder of the chart's four corner points, size and bounds; getTagArgument reads its
   * fields directly.
   */
  protected static class Extents
  {
    PointFloat3     corners[] = new PointFloat3[4];
    float          width;
    float          height;
    float          bottom;
    float          top;
    float          left;
    float          right;

    Extents (PointFloat3 fll, PointFloat3 flr, PointFloat3 url, PointFloat3 ull, float cWidth, float cHeight,
      float bottom, float top, float left, float right)
    {
      corners[0] = fll;
      corners[1] = flr;
      corners[2] = url;
      corners[3] = ull;
      width = cWidth;
      height = cHeight;
      this.bottom = bottom;
      this.top = top;
      this.left = left;
      this.right = right;

    }
  }

}
