package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataArrayBase;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;

public class NetworkChart
   extends ComponentSceneNode
   implements ISimpleDispatched
{

   private static final String copyrightNotice = "Copyright 1997-2001 Example Vendor";
   private static final String productCode = "OV31/65479";

   AxisMapSource zAxisMapSource;
   AxisMapSource yAxisMapSource;

   private AttributeInt nodeSizeAttribute;
   private DataMapSourceProxy nodeScaleMapProxy;
   private DataMapSourceProxy nodeStyleMapProxy;

   private AttributeBoolean autoScaleTextAttribute;

   protected NetworkGroup _node;
   protected NetworkManager _nodeManager;

   private ArrayList<DataArray> edgeDataArrays;

	private Array cachedArray;
	private NullMask nodeScaleNullMask;
	private Array nodeColorValues;
	private NullMask nodeColorMask;
	private Array borderColorData;
	private NullMask borderColorMask;
	private Array glyphArray;
	private NullMask nodeStyleNullMask;
	private boolean glyphMapIgnored;

   private ArrayPointFloat3 nodePositions;
   private ArrayPointFloat3 labelPositions;

	// The settings currently allowed for text mode.
	private TextModeEnum textMode;
	private BillboardTextSizeModeEnum billboardTextSizeMode;
	private int labelIdOffset;
   private int [] planeAxes;
   private int [] defaultPlaneAxes;
   private Context currentContext; // in case we need to update the label scale.
	/**
	 * While this is true, no text scale has been cached in cachedDistance yet.
	 */
	private boolean buildersInitialized;
	/**
	 * This holds the smallest text scale fitted over the labels drawn so far.
	 */
	private double cachedDistance;

	static PointFloat3 origin = new PointFloat3(0f, 0f, 0f);
	private NetworkChartSVGTemplateInterpreter svgInterpreter =
		new NetworkChartSVGTemplateInterpreter("NetworkChart");

   private void applyFontAttributes(Context context, 
		TextAndFontAttributes textAndFontAttributes)
   {
		// Set font attributes regardless of whether we want to shrink or not
      double xyScale = 1.0;
      try
      {
         // This save is paired with restoreFontState in updateMinTextScale. On failure it is
         // undone here, so no saved state is left behind.
         context.saveFontAttributes();
         // Scale and font size are reset to 1 so that extents are measured at unit size.
         context.setTextScale(xyScale);
			context.setFontSize(xyScale);
			context.setTextMode(textMode);
			context.setBillboardTextSizeMode(billboardTextSizeMode);
			// Each attribute overrides the context only when its source mode is not UNSET.
			// Otherwise the context's current value stays.
			if (textAndFontAttributes.getTextBaselineVector().getSourceMode()
				!= AttributeSourceModeEnum.UNSET)
			{
				context.setTextBaselineVector(
					textAndFontAttributes.getTextBaselineVector().getValue());
			}
			if (textAndFontAttributes.getTextUpVector().getSourceMode()
				!= AttributeSourceModeEnum.UNSET)
			{
				context.setTextUpVector(
					textAndFontAttributes.getTextUpVector().getValue());
			}
			if (textAndFontAttributes.getFontFamily().getSourceMode() != 
				AttributeSourceModeEnum.UNSET)
			{
				context.setFontFamily(
					textAndFontAttributes.getFontFamily().getValue());
			}
			if (textAndFontAttributes.getFontWeight().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				context.setFontWeight(
					(FontWeightEnum)textAndFontAttributes.getFontWeight().getValue());
			}
			if (textAndFontAttributes.getTextUnderlined().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				context.setTextUnderlined(
					textAndFontAttributes.getTextUnderlined().getValue());
			}
			if (textAndFontAttributes.getTextStrikeThrough().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				context.setTextStrikeThrough(
					textAndFontAttributes.getTextStrikeThrough().getValue());
			}
			if (textAndFontAttributes.getFontStyle().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				context.setFontStyle(
					(FontStyleEnum)textAndFontAttributes.getFontStyle().getValue());
			}
			if (textAndFontAttributes.getTextJustification().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				context.setTextJustification(
					(TextJustificationEnum)textAndFontAttributes.getTextJustification().getValue());
			}
			if (textAndFontAttributes.getTextRotation().getSourceMode() !=
				AttributeSourceModeEnum.UNSET)
			{
				Double textRotation = textAndFontAttributes.getTextRotation().getValue();
				// A rotation that is set but holds null is skipped rather than passed on.
				if (textRotation != null)
				{
					context.setTextRotation(textRotation);
				}
			}
      }
      catch(Exception e)
      {
         context.restoreFontAttributes();
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 9,
             "Failed to get label extents");
      }

   }

   private void restoreFontState(Context context)
   {
      context.restoreFontAttributes();
   }

	private double fitTextScale(Context context, PointFloat3 bounds, String label)
	{

		final int NUM_POINTS = 4;

      ArrayPointFloat3 tfEdges = new ArrayPointFloat3(new Dimensions(NUM_POINTS));
      PointFloat3 tfBounds = new PointFloat3(bounds);

      // Bounds are put into axis order first, so planeAxes index the displayed axes.
      getAxisOrderTransform().transform(tfBounds, tfBounds);

      ArrayPointFloat3 labelExtents;
		try
		{
			labelExtents = context.getTextExtents(label, true, origin, null);
		}
		catch(Exception e)
		{
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 9,
             "Failed to get label extents");
		}

 
		// The target width is 90% of the larger of the two plane-axis sizes. For a 2 x 1 node that
		// is 1.8.
		double tfBoundsWidth = 0;
      final double MAX_LABEL_PERCENTAGE = .1;
      tfBoundsWidth = tfBounds.getValue(planeAxes[0]) * (1 - MAX_LABEL_PERCENTAGE);
      if (tfBoundsWidth < tfBounds.getValue(planeAxes[1]) * (1 - MAX_LABEL_PERCENTAGE))
      {
         tfBoundsWidth = tfBounds.getValue(planeAxes[1]) * (1 - MAX_LABEL_PERCENTAGE);
      }

		// direction 0: width
		// direction 1: height
      double scale = 0.0;
      // The result is the smallest ratio of target width to label extent over every axis whose
      // extent is non-zero. With extents 3.6 and 0.9 and a target of 1.8, the ratios are 0.5 and
      // 2, so the result is 0.5. It stays 0 when nothing is measurable.
      for (int direction = 0; direction < 3; direction++)
      {
         double min = labelExtents.getValue(0).getValue(direction);
         double max = min;
         for (int point = 1; point < NUM_POINTS; point++)
         {
            double value = labelExtents.getValue(point).getValue(direction);
            if (value < min)
            {
               min = value;
            }
            if (value > max)
            {
               max = value;
            }
         }
         double size = max - min;
         if (!Common.isZero(size) && !Common.isZero(tfBoundsWidth))
         {
            double val = tfBoundsWidth / Math.abs(size);

            if ( (scale == 0) || (val < scale))
            {
               scale = val;
            }
         }
      }

		return scale;
	}

	private double fitTextFontSize(Context context, PointFloat3 bounds, String label)
	{
		final int NUM_POINTS = 4;
      ArrayPointFloat3 labelExtents = new ArrayPointFloat3(new Dimensions(NUM_POINTS));
		PointFloat3 sfBounds = new PointFloat3(bounds);

		getAxisOrderTransform().transform(sfBounds, sfBounds);

      double scale = 0;
      double fontSize = 1.0;
		int iteration = 0;
		// This loop shrinks the font until the label fits. With scale 8 at size 1, the font
		// becomes 8 and then 16. A measured scale of 0.5 gives 16 * 0.5 * 0.95 = 7.6. The next
		// pass returns 7.6 once its scale exceeds 1, or after the sixth measurement at the latest.
		for (;;)
		{
			try
			{
				// The font size stays set on the context. The caller's restoreFontState undoes it.
				context.setFontSize(fontSize);
				labelExtents = context.getTextExtents(label, true, origin, null);
			}
			catch(Exception e)
			{
		         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 9,
		             "Failed to get label extents");
			}
 
			scale = 0;
			double bounds2DWidth = 0;
      	final double MAX_LABEL_PERCENTAGE = .1;
      	bounds2DWidth = sfBounds.getValue(planeAxes[0]) * (1 - MAX_LABEL_PERCENTAGE);
      	if (bounds2DWidth < sfBounds.getValue(planeAxes[1]) * (1 - MAX_LABEL_PERCENTAGE))
      	{
         	bounds2DWidth = sfBounds.getValue(planeAxes[1]) * (1 - MAX_LABEL_PERCENTAGE);
      	}

			// direction 0: width
			// direction 1: height
      	for (int direction = 0; direction < 2; direction++)
      	{
         	double min = labelExtents.getValue(0).getValue(direction);
         	double max = min;
         	for (int point = 1; point < NUM_POINTS; point++)
         	{
            	double value = labelExtents.getValue(point).getValue(direction);
            	if (value < min)
            	{
               	min = value;
            	}
            	if (value > max)
            	{
               	max = value;
            	}
         	}
         	double size = max - min;
         	if (!Common.isZero(size) && !Common.isZero(bounds2DWidth))
         	{
            	double val = bounds2DWidth / Math.abs(size);

            	if ( (scale == 0) || (val < scale))
            	{
               	scale = val;
            	}
         	}
      	}

			final double FUDGE_FACTOR = .95;
			// The first pass jumps straight to the ratio, and 1 is the floor. A zero scale,
			// meaning no measurable extent, also ends here with 1.
			if (iteration == 0)
			{
				fontSize *= scale;
				if (fontSize <= 1.)
				{
					fontSize = 1.;
					return fontSize;
				}
				else
				{
					// Doubling overshoots on purpose, so the later passes only ever shrink toward
					// a fit.
					fontSize *= 2.;
				}
			}
			else if (scale > 1.0 || iteration > 5)
			{
				return fontSize;
			}
			else
			{
				fontSize *= scale;
				// The 0.95 leaves a margin so the next measurement lands just inside the bounds.
				fontSize *= FUDGE_FACTOR;
			}
			iteration++;
		}

	}

   /*
    * label - Must be non-null.
    *
    */
   private void updateMinTextScale(PointFloat3 bounds, String label)
   {
      // A zero-length label or missing bounds leaves the cached scale untouched, and returns
      // before the font state is saved, so no restore is owed.
      if ( (bounds == null) || (label.length() == 0))
      {
         return;
      }

      applyFontAttributes(currentContext, _node.getAttributes().getTextAndFontAttributes());

		double textScale;
		// Only billboard text sized by FONT_SIZE is fitted by changing the font size. Every other
		// mode is fitted with a text scale factor measured at font size 1.
		if (textMode != TextModeEnum.BILLBOARD ||
			billboardTextSizeMode != BillboardTextSizeModeEnum.FONT_SIZE)
		{
		 	textScale = fitTextScale(currentContext, bounds, label);
		}
		else
		{
			textScale = fitTextFontSize(currentContext, bounds, label);
		}

      // keep the smallest scale seen so far
      if ( (buildersInitialized) || (textScale < cachedDistance))
      {
			buildersInitialized = false;
			cachedDistance = textScale;
      }

      restoreFontState(currentContext);
   }

   private void drawNodeLabel(int index, String label)
   {
      // Nodes with an empty or null label, or without a size, draw nothing.
      if (label == null || label.length() == 0)
      {
         return;
      }

      PointFloat3 nodeSize = getNodeSizeAt(index);
      if (nodeSize == null)
      {
         return;
      }

      PointFloat3 position = null;
      if (getAutoScaleText())
      {
         updateMinTextScale(nodeSize, label);
      }

      if (getNodeLabelPosition() == NetworkChartLabelPositionEnum.CENTER)
      {
         position = labelPositions.getValue(index);
      }
      else if (getNodeLabelPosition() == NetworkChartLabelPositionEnum.LEFT)
      {
         // The label moves half the node width plus 5% past the node's edge along the first
         // default plane axis. A node of width 2 gives an offset of 1.1.
         final float OFFSET = .05f;
         position = new PointFloat3(labelPositions.getValue(index));
         position.setValue(defaultPlaneAxes[0], position.getValue(defaultPlaneAxes[0]) -
             (nodeSize.getValue(defaultPlaneAxes[0]) *
             ( (.5f + OFFSET))));
      }
      else if (getNodeLabelPosition() == NetworkChartLabelPositionEnum.RIGHT)
      {
         final float OFFSET = .05f;
         position = new PointFloat3(labelPositions.getValue(index));
         position.setValue(defaultPlaneAxes[0], position.getValue(defaultPlaneAxes[0]) +
             (nodeSize.getValue(defaultPlaneAxes[0]) *
             ( (.5f + OFFSET))));
      }
      else if (getNodeLabelPosition() == NetworkChartLabelPositionEnum.TOP)
      {
         position = new PointFloat3(labelPositions.getValue(index));
         // Top and bottom labels sit exactly on the node edge, half the node height from its
         // centre, with no extra margin.
         float offset = nodeSize.getValue(defaultPlaneAxes[1]) * .5f;
         position.setValue(defaultPlaneAxes[1], position.getValue(defaultPlaneAxes[1]) + offset);
      }
      else if (getNodeLabelPosition() == NetworkChartLabelPositionEnum.BOTTOM)
      {
         position = new PointFloat3(labelPositions.getValue(index));
         float offset = nodeSize.getValue(defaultPlaneAxes[1]) * .5f;
         position.setValue(defaultPlaneAxes[1], position.getValue(defaultPlaneAxes[1]) - offset);
      }

      ShapeBuilder builder = _nodeManager.getBuilder();

		if (svgInterpreter.isTemplateAdded())
		{
			PointFloat3 nodePosition = nodePositions.getValue(index);
			float halfWidth = nodeSize.getValue(planeAxes[0]) * .5f;
			float halfHeight = nodeSize.getValue(planeAxes[1]) * .5f;
			// The SVG node extents are the node position plus or minus half the node size on the
			// two plane axes.
			svgInterpreter.setNodeExtents(nodePosition.getX() - halfWidth,
				nodePosition.getY() - halfHeight,
				nodePosition.getX() + halfWidth,
				nodePosition.getY() + halfHeight,
				nodePosition.getZ());
			builder.setCurrentSVGFormat(
				true, svgInterpreter.getNodeLabelString(index, nodePosition));
		}

      // A label's object id is its node index plus labelIdOffset.
      builder.setObjectId(index + labelIdOffset);
      builder.setCurrentTextFormattedString(true, label);
      builder.setCurrentColor(false, null, null);
      builder.generateText(position);

		// The SVG format is switched off again after the text, so later shapes built with this
		// builder do not carry it.
		if (svgInterpreter.isTemplateAdded())
		{
			builder.setCurrentSVGFormat(false, null, false);
		}

   }

   /**
    * Null-masked entries are skipped. All other entries must be of one kind, either all
    * NetworkChartNodeStyleEnum or all IFieldSource, or an Error is thrown.
    */
   private boolean isStyleEnumArray(Array values, NullMask nullMask) throws Error
   {
      Class prevClass = null;
      final String EnumMessage = "values must be of type NetworkChartNodeStyleEnum or IFieldSource";
      final String ClassMessage = "values must all be of the same type, either NetworkChartNodeStyleEnum or IFieldSource but not both";

      for (int i = 0; i < values.getNumValues(); i++)
      {
         if ( (nullMask == null) || (nullMask.getNull(i) == false))
         {
            Object obj = ArrayUtil.getArrayElement(values.getNativeArray(), i);
            Class currentClass;

            if (obj instanceof NetworkChartNodeStyleEnum)
            {
               currentClass = NetworkChartNodeStyleEnum.class;
            }
            else
            {
               if (obj instanceof IFieldSource)
               {
                  currentClass = IFieldSource.class;
               }
               else
               {
                  throw new Error(EnumMessage);
               }
            }

            if (prevClass == null)
            {
               prevClass = currentClass;
            }
            else
            {
               if (prevClass != currentClass)
               {
                  throw new Error(ClassMessage);
               }
            }

         }
      }
      // The result is true for enum values and also when every entry is null or the array is
      // empty. It is false only for IFieldSource values.
      return (prevClass != IFieldSource.class);
   }

   /**
    *	Configure the node arrays (scale, color, border color and style), copies
    *	each array from the dataArrays to a cached array of the proper type.
    *
    *	@param neighborCount Expected number of values in each array
    *	@param dataArrays Data arrays to be used in creating the node arrays
    *
    */
   private void configureNodeArrays(int neighborCount, ArrayList<DataArray> dataArrays)
   {
      // Each of the four arrays is optional. A null index clears both the cached array and its
      // mask, so data from an earlier call is never reused.
      int numArrays = dataArrays.size();

      //initialize scale array
		Integer scaleDataArrayIndex = getNodeScaleIndex();

      if (scaleDataArrayIndex != null)
      {
         // A valid index lies in [0, numArrays) and reports code 5 otherwise. The array must hold
         // exactly neighborCount values and reports code 6 otherwise.
         if (scaleDataArrayIndex.intValue() < 0 ||
				scaleDataArrayIndex.intValue() >= numArrays)
         {
            throw new ComponentException(this,
				ExceptionTypeEnum.COMPONENT, 5,
				"Invalid nodeScaleIndex specified");
         }

        	DataArrayBase dataArray = dataArrays.get(scaleDataArrayIndex);
         DataArrayAdapter adapter = new DataArrayAdapter(dataArray);

         if (adapter.getNumValues() != neighborCount)
         {
            throw new ComponentException(this,
				ExceptionTypeEnum.COMPONENT, 6,
				"the number of values in the nodeScaleArray does not match the number of Network nodes");
         }

         // Scale values pass through the node scale map only while one is connected. Otherwise the
         // raw values and mask are cached.
         if(nodeScaleMapProxy.isConnected())
         {
            try
            {
               ArrayResult result;
               result = nodeScaleMapProxy.getSource().getDataMap().mapValues(adapter.getValues(), adapter.getNullMask());

               cachedArray = result.getArray();
               nodeScaleNullMask = result.getNullMask();
            }
            catch(Error e)
            {
               throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT, 10,
					"failed to map values using nodeScalemap");
            }
				catch(java.lang.Throwable t)
				{
               throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT, 10,
					"failed to map values using nodeScalemap");
				}
         }
         else
         {
            cachedArray = adapter.getValues();
            nodeScaleNullMask = adapter.getNullMask();
         }

      }
      else
      {
         cachedArray = null;
         nodeScaleNullMask = null;
      }

      Integer colorDataArrayIndex = getNodeColorIndex();
      if (colorDataArrayIndex != null)
      {
         if (colorDataArrayIndex.intValue() < 0 ||
				colorDataArrayIndex.intValue() >= numArrays)
         {
   			throw new ComponentException(this,
			      ExceptionTypeEnum.COMPONENT, 5,
			      "Invalid nodeColorIndex specified");
         }

        	DataArrayBase dataArray = dataArrays.get(colorDataArrayIndex);
         DataArrayAdapter adapter = new DataArrayAdapter(dataArray);

         if (adapter.getNumValues() != neighborCount)
         {
            throw new ComponentException(this,
				ExceptionTypeEnum.COMPONENT, 6,
				"the number of values in the nodeColorArray does not match the number of Network nodes");
         }

         nodeColorValues = adapter.getValues();
         nodeColorMask = adapter.getNullMask();
      }
      else
      {
         nodeColorValues = null;
         nodeColorMask = null;
      }

      Integer borderColorDataArrayIndex = getBorderColorIndex();
      if (borderColorDataArrayIndex != null)
      {
         if (borderColorDataArrayIndex.intValue() < 0 ||
				borderColorDataArrayIndex.intValue() >= numArrays)
         {
   			throw new ComponentException(this,
			      ExceptionTypeEnum.COMPONENT, 5,
			      "Invalid borderColorIndex specified");
         }

        	DataArrayBase dataArray = dataArrays.get(borderColorDataArrayIndex);
         DataArrayAdapter adapter = new DataArrayAdapter(dataArray);

         if (adapter.getNumValues() != neighborCount)
         {
            throw new ComponentException(this,
				ExceptionTypeEnum.COMPONENT, 6,
				"the number of values in the borderColorArray does not match the number of Network nodes");
         }

         borderColorData = adapter.getValues();
         borderColorMask = adapter.getNullMask();
      }
      else
      {
         borderColorData = null;
         borderColorMask = null;
      }

   	// initialize glyph array
		Integer glyphDataArrayIndex = getNodeStyleIndex();
      if (glyphDataArrayIndex != null)
      {
         if (glyphDataArrayIndex.intValue() < 0 ||
				glyphDataArrayIndex.intValue() >= numArrays)
         {
   			throw new ComponentException(this,
			      ExceptionTypeEnum.COMPONENT, 5,
			      "Invalid nodeStyleIndex specified");
         }
        	DataArrayBase dataArray = dataArrays.get(glyphDataArrayIndex);
         DataArrayAdapter adapter = new DataArrayAdapter(dataArray);

         if (adapter.getNumValues() != neighborCount)
         {
            throw new ComponentException(this,
				ExceptionTypeEnum.COMPONENT, 6,
				"the number of values in the nodeStyle array does not match the number of Network nodes");
         }

         Class dataClass = adapter.getDataClass();

         Array tmpGlyphArray = null;
         NullMask tmpGlyphNullMask = null;

         // The mapped style output is used only when it is all NetworkChartNodeStyleEnum. When it
         // holds IFieldSource values the raw input array is kept instead.
         if (nodeStyleMapProxy.isConnected())
         {
            try
            {
               IDataMap dataMap = nodeStyleMapProxy.getSource().getDataMap();
               if( dataMap != null)
               {
                  Class outputClass = dataMap.getOutputDataType(dataClass);
                  if (outputClass == null)
                  {
   						throw new ComponentException(this,
					      ExceptionTypeEnum.COMPONENT, 11,
					      "failed to determine output type of the nodeStyleMap, nodeStyle array possibly of invalid type");
                  }

                  ArrayResult result = dataMap.mapValues(adapter.getValues(), adapter.getNullMask());
                  Array outputArray = result.getArray();
                  NullMask outputMask = result.getNullMask();
                  try
                  {
                     glyphMapIgnored = isStyleEnumArray(outputArray, outputMask);
                  }
                  catch (Error e)
                  {
   						throw new ComponentException(this,
					      ExceptionTypeEnum.COMPONENT, 11,
					      "invalid output from nodeStyleMap, " + e.getMessage());
                  }

                  if (glyphMapIgnored)
                  {
                     tmpGlyphArray = outputArray;
                     tmpGlyphNullMask = outputMask;
                  }
                  else
                  {
                     tmpGlyphArray = adapter.getValues();
                     tmpGlyphNullMask = adapter.getNullMask();
                  }
               }
            }
	         catch(java.lang.Throwable t)
				{
      			throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT, 11,
						"failed to map values using nodeStyleMap");
				}
			}

         // This is reached with no map connected, with a null data map, or after the mapped output
         // was rejected. The raw array is then validated on its own, and bad values report code 6.
         if (tmpGlyphArray == null)
         {
            tmpGlyphArray = adapter.getValues();
            tmpGlyphNullMask = adapter.getNullMask();
            try
            {
               glyphMapIgnored = isStyleEnumArray(tmpGlyphArray, tmpGlyphNullMask);
            }
            catch (Error e)
            {
						throw new ComponentException(this,
					   ExceptionTypeEnum.COMPONENT, 6,
						"invalid nodeStyle array, " + e.getMessage());
            }
         }

         glyphArray = tmpGlyphArray;
         nodeStyleNullMask = tmpGlyphNullMask;
		}
      else
      {
         glyphArray = null;
         nodeStyleNullMask = null;
      }

   }

}
