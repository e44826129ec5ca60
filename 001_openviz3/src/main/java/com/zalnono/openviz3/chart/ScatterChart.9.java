package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeField;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;

public class ScatterChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent
{
	static final private String copyright = "Copyright 1997-2012 Example Vendor";

	static final private String c_sccsid = "OV31/65479";

	private FieldSourceProxy fieldSourceProxy;
	private AxisMapSourceProxy axisMapSourceProxy;
	private CategoryAxisMapSource categoryAxisSource;
	private ValueAxisMapSource valueAxisSource;
	private SeriesAxisMapSource seriesAxisSource;

	private AttributeEnum chartTypeAttribute;
	private AttributeDouble sizeAttribute;
	private AttributeBoolean enabledAttribute;
	private AttributeDouble factorAttribute;
	private AttributeEnum modeAttribute;
	private double scaleFactor;

	private AttributeDataMap colorMapAttribute;
	private AttributeDataMap sizeMapAttribute;
	private AttributeDataMap lineMapAttribute;
	private AttributeMatrix4x4 dataTransformAttr;
	private AttributeInt indexAttribute;
	private AttributeEnum axisOrderAttribute;
	private AttributeDataMap labelMapAttribute;

	private ArrayList<ScatterSeries> series;

	private DataArrayAdapter dataArrayAdapter;

	private Dimensions dataDimensions;
	private int numValues;
	private ArrayPointFloat3 coordinates;
	private int numRows;
	private int numColumns;
	private Class<?>[] dataClasses;

	// data extents, used to scale the label level steps
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	private double minZ;
	private double maxZ;
	private float scale;
	ArrayFloat xValues, yValues, zValues;
	private PointFloat3 minPoint;

	private PointFloat3 maxPoint;

	private PointFloat3 centerPoint;

	private NullMask dataNullMask;

	private ArrayPointFloat3 lineStarts;

	private ArrayPointFloat3 lineEnds;

	private ArrayInt indices;

	protected float _cellWidth;

	protected float _cellDepth;

	protected float _cellHeight;

	private LabelProperties chartLabelProperties;

	private GroupSceneNode dataGroup;

	protected Matrix4x4 _labelInverseScaleMatrix = null;

	protected Matrix4x4 _labelScaleMatrix = null;

	private CurrencyFormat currencyFormat;

	private NumberFormat numberFormat;

	/**
	 * Group node holding one series' attributes and the state used to lay out its labels,
	 * including wrapping levels.
	 */
	public class ScatterSeries extends GroupSceneNode
	{
		// attributes
		private AttributeInt xIndexAttribute;
		private AttributeInt yIndexAttribute;
		private AttributeInt zIndex;
		private AttributeInt glyphIndexAttribute;
		private AttributeInt lineWidthIndex;
		private AttributeInt linePatternArrayIndex;
		private AttributeInt colorIndex;
		private AttributeInt lineSegmentEndColorIndexAttribute;
		private AttributeEnum labelFilteringAttribute;
		private AttributeDouble labelLevelStepFactorAttribute;

		// Glyph options
		private AttributeField glyphAttribute;

		private AttributePointFloat3 glyphSizeAttribute;

		private AttributeEnum glyphSizeUnitsAttribute;

		private AttributeDataMap glyphMapAttribute;

		// Point size used when no glyph is set
		private AttributeDouble pointSize;

		// Font size for labels
		private AttributeDouble fontSize;

		// Label properties
		private AttributeString fontFamily;

		private AttributeEnum fontStyle;

		private AttributeEnum fontWeight;

		private AttributeBoolean textUnderlined;

		private AttributeBoolean textStrikeThrough;

		private ArrayString labelStrings = null;
		private ArrayString displayStrings = null;

		private ArrayPointFloat3 labelCoords = null;
		private ArrayList<Boolean> leaderFlags = null;
		private ArrayList<Integer> originalIndices = null;
		private DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;

		private String labelNullValue = null;
		private NullMask nullMask = null;

		private ShapeBuilder frontBuilder = null;
		private GeometryBuilder.PickMap frontPickMap = null;

		private ShapeBuilder backBuilder = null;
		private GeometryBuilder.PickMap backPickMap = null;

		private LabelProperties labelProperties = null;
		private int labelFlags;

		private TextLayout textLayout = null;
		private GeometrySceneNode frontNode;
		private GeometrySceneNode backNode;
		private ArrayString labelTexts = null;

		private NullMask cachedNullMask = null;

		private LabelLayoutUtil labelLayoutUtil;

		public ScatterSeries()
		{
			xIndexAttribute = new AttributeInt("xIndex", new Integer(-1));
			yIndexAttribute = new AttributeInt("yIndex", new Integer(-1));
			zIndex = new AttributeInt("zIndex", new Integer(-1));
			glyphIndexAttribute = new AttributeInt("glyphIndex", new Integer(
					-1));
			lineWidthIndex = new AttributeInt("lineWidthIndex", new Integer(-1));
			linePatternArrayIndex = new AttributeInt("linePatternArrayIndex",
					new Integer(-1));
			colorIndex = new AttributeInt("colorIndex", new Integer(-1));
			lineSegmentEndColorIndexAttribute = new AttributeInt(
					"lineSegmentEndColorIndex", new Integer(-1));
			labelFilteringAttribute = new AttributeEnum("labelFiltering",
					LabelFilteringEnum.NONE);
			// Step between label levels, as a fraction of the data extent on each axis.
			labelLevelStepFactorAttribute = new AttributeDouble(
					"labelLevelStepFactor", new Double(0.05));
			// initialize the glyph attributes
			glyphAttribute = new AttributeField("glyph",
					AttributeBehaviorModeEnum.INHERITABLE);
			glyphSizeAttribute = new AttributePointFloat3("glyphSize",
					AttributeBehaviorModeEnum.INHERITABLE);
			glyphSizeUnitsAttribute = new AttributeEnum("glyphSizeUnits",
					AttributeBehaviorModeEnum.INHERITABLE);
			glyphMapAttribute = new AttributeDataMap("glyphMap",
					AttributeBehaviorModeEnum.INHERITABLE);
			pointSize = new AttributeDouble("pointSize",
					AttributeBehaviorModeEnum.INHERITABLE);
			fontSize = new AttributeDouble("fontSize",
					AttributeBehaviorModeEnum.INHERITABLE);
			fontFamily = new AttributeString("fontFamily",
					AttributeBehaviorModeEnum.INHERITABLE);
			fontStyle = new AttributeEnum("fontStyle",
					AttributeBehaviorModeEnum.INHERITABLE);
			fontWeight = new AttributeEnum("fontWeight",
					AttributeBehaviorModeEnum.INHERITABLE);
			textUnderlined = new AttributeBoolean("textUnderlined",
					Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
			textStrikeThrough = new AttributeBoolean("textStrikeThrough",
					Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		}

		private void clearWrappedTexts()
		{
			labelCoords = null;
			labelStrings = null;
			displayStrings = null;
			leaderFlags = null;
			originalIndices = null;
			labelTexts = null;
		}

		/**
		 * Must run before addWrapIndex, getWrapIndex or setWrapIndex, which all read
		 * originalIndices.
		 */
		private void initWrapIndices()
		{
			this.originalIndices = new ArrayList<Integer>();
		}

		/**
		 * Resets every wrap level to 0 and swaps back any label whose cachedNullMask bit shows it
		 * is currently exchanged. This leaves labelStrings holding the originals again.
		 */
		private void swapWrappedTexts()
		{
			int num = ((originalIndices == null) ? 0 : originalIndices.size());

			for (int i = 0; i < num; i++)
			{
				originalIndices.set(i, new Integer(0));

				if (this.cachedNullMask != null && this.cachedNullMask.getNull(i))
				{
					String tmp = labelTexts.getValue(i);

					labelTexts.setValue(i, labelStrings.getValue(i));
					this.cachedNullMask.setNull(i, false);

					labelStrings.setValue(i, tmp);
				}
			}
		}

		private void addWrapIndex()
		{
			originalIndices.add(new Integer(0));
		}

		private int getLabelCount()
		{
			return this.labelStrings.getNumValues();
		}

		/**
		 * Returns -1 for an index with no recorded wrap level.
		 */
		private int getWrapIndex(int index)
		{
			if ((index > -1) && (index < this.originalIndices.size()))
			{
				return this.originalIndices.get(index).intValue();
			}
			return -1;
		}

		/**
		 * Indices outside the recorded range are ignored. When wrapping is allowed, the call swaps
		 * the original and wrapped text for that label and flips its cachedNullMask bit, so that
		 * bit records whether the pair is currently swapped. labelTexts must already exist, which
		 * getMaxLevelsForLabel ensures.
		 */
		private void setWrapIndex(int index, int wrapIndex)
		{
			if ((index > -1) && (index < this.originalIndices.size()))
			{
				this.originalIndices.set(index, new Integer(wrapIndex));

				if (labelLayoutUtil.getAllowLabelWrapping())
				{
					String tmp = labelTexts.getValue(index);

					labelTexts.setValue(index, labelStrings.getValue(index));
					labelStrings.setValue(index, tmp);

					if (this.cachedNullMask != null)
						cachedNullMask.setNull(index, !cachedNullMask.getNull(index));
				}
			}
		}

		private int getAdjustedLevel(int index)
		{
			int level = this.originalIndices.get(index).intValue();

			// Reference comparison is what detects wrapping. When no wrap occurs, labelTexts
			// stores the very same String object as labelStrings, so an equal but distinct string
			// still counts as wrapped.
			boolean wrapped = labelLayoutUtil.getAllowLabelWrapping() && this.labelTexts != null
					&& this.labelTexts.getValue(index) != this.labelStrings.getValue(index);

			if (wrapped)
				level /= 2; // every other level will be wrapped

			return level;
		}

		/**
		 * Returns the level budget for one label, doubled when its text wraps. The first call with
		 * wrapping allowed creates labelTexts and cachedNullMask, sized to labelStrings. Each
		 * wrapped result is cached per index, so getWrappedText runs at most once per label.
		 */
		private int getMaxLevelsForLabel(int index)
		{
			int maxNumLevels = getMaxNumLevels();
			boolean needToSetAttribute = labelLayoutUtil.getAllowLabelWrapping();

			if (needToSetAttribute)
			{
				if (this.labelTexts == null)
				{
					this.labelTexts = new ArrayString(new Dimensions(this.labelStrings.getNumValues()));
					this.cachedNullMask = new NullMask(new Dimensions(this.labelStrings.getNumValues()));

					for (int i = 0; i < this.labelStrings.getNumValues(); i++)
					{
						this.cachedNullMask.setNull(i, false);
					}
				}

				String origString = this.labelStrings.getValue(index);
				String wrappedString;

				if (this.labelTexts.getValue(index) != null)
				{
					wrappedString = this.labelTexts.getValue(index);
				}
				else
				{
					wrappedString = labelLayoutUtil.getWrappedText(this.labelStrings.getValue(index));

					// A null result means the text needs no wrapping. The original reference is
					// stored so that the identity checks treat it as unwrapped.
					if (wrappedString == null)
					{
						wrappedString = origString;
					}
					else
					{
						// A single wrapped label switches the whole series to formatted text.
						this.dataTag = DataTagEnum.FORMATTED_TEXT;
					}

					labelTexts.setValue(index, wrappedString);
				}

				needToSetAttribute = (wrappedString != origString);
			}

			if (needToSetAttribute)
				maxNumLevels *= 2;

			return maxNumLevels;

		}

		private void setFilterOutLabels(boolean[] labelMask)
		{
			textLayout.setFilterOutLabels(labelMask);
		}

		private void updateLabelBuilders()
		{
			// Create builders for the various types of labels
			frontBuilder = textLayout.getBuilder(labelFlags, nullMask, labelProperties.getShowLabelBackgrounds());

			// The back builder is requested with the background bit alone.
			backBuilder = textLayout.getBuilder(4, nullMask);

			if (frontBuilder != null)
				frontPickMap = frontBuilder.getPickMap();

			if (backBuilder != null)
				backPickMap = backBuilder.getPickMap();

			// When backgrounds are shown they are already in the front builder's output, so the
			// back node is not updated.
			if (!labelProperties.getShowLabelBackgrounds() && backBuilder != null)
				backNode.setField(backBuilder.getField());

			if (frontBuilder != null)
				frontNode.setField(frontBuilder.getField());
		}

		private void layoutLabels(Context context, boolean allowNegY)
		{
			int[] unitYFactor3D = { 0, -1, 0, 0, 1, 0, 0 };
			int[] unitYFactor2D = { 0, -1, 0, 1, 0 };

			int[] unitXFactor3D = { -1, 0, 0, 1, 0, 0, 0 };
			int[] unitXFactor2D = { -1, 0, 1, 0, 0 };

			int[] unitZFactor3D = { 0, 0, -1, 0, 0, 1, 0 };

			// Without a null-value string the series has no label data, and no TextLayout is
			// built.
			if (labelNullValue == null)
			{
				// Nothing can be displayed
				return;
			}

			textLayout = new TextLayout();
			
			int numLabels = labelStrings.getNumValues();
			TextModeEnum tmode = (TextModeEnum) textMode.getValue();
			BillboardTextSizeModeEnum bbMode = (BillboardTextSizeModeEnum) billboardTextSizeMode.getValue();
			// For 3D text, and for billboards sized by text scale, anchors are moved into label
			// space through _labelScaleMatrix. The label matrix then holds the inverse, so each
			// string must be added one by one. Otherwise the label matrix is reset and the arrays
			// are passed unchanged.
			boolean useScaled = (tmode == TextModeEnum.THREE_D || (tmode == TextModeEnum.BILLBOARD && bbMode == BillboardTextSizeModeEnum.TEXT_SCALE));

			if (useScaled)
			{
				_labelMatrix.setMatrix(ScatterChart.this._labelInverseScaleMatrix);

				int numStrings = labelCoords.getNumValues();
				PointFloat3 anchor;

				for (int i = 0; i < numStrings; i++)
				{
					anchor = new PointFloat3(labelCoords.getValue(i));
					ScatterChart.this._labelScaleMatrix.transform(anchor, anchor);

					if (displayStrings != null)
					{
						textLayout.addText(anchor, labelStrings.getValue(i), displayStrings.getValue(i));
					}
					else
					{
						textLayout.addText(anchor, labelStrings.getValue(i));
					}
				}
			}
			else
			{
				_labelMatrix.resetValue();

				// Add all the strings at once
				textLayout.setStrings(this.labelStrings);
				textLayout.setCoords(this.labelCoords);
				if (displayStrings != null)
					textLayout.setImageMaps(displayStrings);
			}


			// text
			labelFlags = 1;

			textLayout.setBackground(true);

			// backgrounds
			if (labelProperties.getShowLabelBackgrounds())
				labelFlags |= 4;

			// borders
			if (labelProperties.getShowLabelBorders())
			{
				textLayout.setBorder(true);
				labelFlags |= 2;
			}

			// leaders
			if (labelProperties.getShowLabelLeaders())
				labelFlags |= 8;

			PointFloat3 labelOffset = labelProperties.getLabelOffset();
			ArrayPointFloat3 directions = new ArrayPointFloat3(new Dimensions(numLabels));
			ArrayPointFloat3 anchors = new ArrayPointFloat3(new Dimensions(numLabels));


			float initialXOff = 0.0f;
			float initialYOff = 0.0f;
			float initialZOff = 0.0f;

			boolean isLabelOffsetSet = labelOffset != null && !labelOffset.isZero();

			// An explicit offset with units goes through the context transform. Without units,
			// each component is a multiple of the cell size; an X offset of 0.5 with a cell width
			// of 2 gives 1.0.
			if (isLabelOffsetSet)
			{
				if (labelProperties.getLabelOffsetUnits() != null)
				{
					PointFloat3 lo = labelProperties.getTransformedLabelOffset(context);

					initialXOff = lo.getX();
					initialYOff = lo.getY();
					initialZOff = lo.getZ();
				}
				else
				{
					initialXOff = ScatterChart.this._cellWidth * labelOffset.getX();
					initialYOff = ScatterChart.this._cellHeight * labelOffset.getY();
					initialZOff = ScatterChart.this._cellDepth * labelOffset.getZ();
				}
			}
			else
			{
				if (ScatterChart.this.getType() == ScatterChartTypeEnum.THREED)
					initialZOff = ScatterChart.this._cellDepth *0.8f;				

				// If we are not in 3D then we want to draw the text above the glyphs using the anchor position rule
				// Otherwise we will place the text offset from the center of the glyphs
				else
				{
					AnchorPointHeightPositionEnum anchorPointHeightPos = labelProperties.getAnchorPointHeightPosition();

					// These tiny values only carry a sign. Line 610 multiplies them by the glyph
					// height when no offset is set.
					if (anchorPointHeightPos == AnchorPointHeightPositionEnum.INSIDE_TOP || anchorPointHeightPos == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
						initialYOff = -0.00001f;
					else if (anchorPointHeightPos == AnchorPointHeightPositionEnum.INSIDE_BOTTOM || anchorPointHeightPos == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
						initialYOff = +0.00001f;
				}
			}				

			Matrix4x4 m = ScatterChart.this.getScratchMatrix();
			int levelStep;

			// With no glyph set (or no glyph map index), the default point size stands in for the
			// glyph height.
			boolean useDefaultfontSize = glyphAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET && (glyphMapAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET || glyphIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET);

			double yoff = 0;

			if (useDefaultfontSize)
			{
				double val = (pointSize.getValue() == null) ? 0.0 : pointSize.getValue().doubleValue();
				yoff = context.convertToWorkboxUnits(null, val, UnitsEnum.POINT);
			}
			else
			{
				PointFloat3 off = glyphSizeAttribute.getValue();
				m.transform(off, off);

				yoff = off.getY();

				if (glyphSizeUnitsAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
					yoff = context.convertToWorkboxUnits(null, yoff, (UnitsEnum) glyphSizeUnitsAttribute.getValue()); 
			}

			// Half the glyph height is the distance from a glyph's center to its top or bottom
			// edge.
			yoff = yoff / 2;


			// Point sizes and unit-bearing glyph sizes are in workbox units. Dividing by the
			// combined Y scale brings them into data space, where the anchors are.
			if (useDefaultfontSize || glyphSizeUnitsAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
			{
				Matrix4x4 moveMatrix = new Matrix4x4(ScatterChart.this.dataTransformAttr.getMatrix());
				moveMatrix.multiply(m);

				yoff /= moveMatrix.getYScale();
			} 

			for (int i = 0; i < numLabels; i++)
			{
				AnchorPointHeightPositionEnum anchorPointHeightPos = labelProperties.getAnchorPointHeightPosition();
				PointFloat3 anchor = new PointFloat3(labelCoords.getValue(i));
				double glyphHeight = yoff;

				// Only 2D charts with a non-centered anchor position move the anchor by the glyph height
				if (ScatterChart.this.getType() != ScatterChartTypeEnum.THREED && anchorPointHeightPos != AnchorPointHeightPositionEnum.CENTERED)
				{
					if (!useDefaultfontSize)
					{

						if (isGlyphSizeScaledByData() && dataArray != null)
						{		
							NullMask nulls = dataArray.getNullMask();
							
							if (nulls != null && nulls.getNull(i)) 
							{
								glyphHeight = 0;
							}
							else
							{
								Array a = dataArray.getValues();

								if (PointFloat3.class.equals(a.getDataClass()))
								{
									ArrayPointFloat3 p = new ArrayPointFloat3(a);
									PointFloat3 pt = p.getValue(i);
									glyphHeight *= pt.getY();
								}
								else if (Common.isDataTypeNumeric(a.getDataClass()))
								{
									ArrayDouble d = new ArrayDouble(a);
									glyphHeight *= d.getValue(i);
								}
							}
						}
					}
					
					if (anchorPointHeightPos == AnchorPointHeightPositionEnum.INSIDE_TOP || anchorPointHeightPos == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
						anchor.setValue(1, anchor.getY() + (float)glyphHeight);
					else if (anchorPointHeightPos == AnchorPointHeightPositionEnum.INSIDE_BOTTOM || anchorPointHeightPos == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
						anchor.setValue(1, anchor.getY() + (float)-glyphHeight);
				}

				anchors.setValue(i, anchor);

				float xOff = initialXOff;
				// Without an explicit offset, the vertical offset follows the glyph height and the
				// sign set earlier.
				float yOff = (isLabelOffsetSet) ? initialYOff : initialYOff * (float)glyphHeight;
				float zOff = initialZOff;

				levelStep = getAdjustedLevel(i);

				if (ScatterChart.this.getType() == ScatterChartTypeEnum.THREED)
				{
					// Level 0 selects the last column of the factor tables, which is zero on every
					// axis, so the label gets no step offset. Higher levels cycle through -X, -Y,
					// -Z, +X, +Y, +Z, and every six levels the distance grows by one step. For
					// example, with levelStep 8, factor (8-1)%6 is 1 (-Y) and level 7/6 is 1. With
					// a step factor of 0.05 and a Y extent of 10, yComp becomes yOff - 0.05*2*10,
					// which is yOff - 1.0.
					int factor = ((levelStep == 0) ? 6 : ((levelStep - 1) % 6));
					int level = (levelStep == 0) ? 0 : ((levelStep - 1) / 6);					

					float xComp = (float) (xOff + unitXFactor3D[factor] * labelLevelStepFactorAttribute.getValue().doubleValue() * (1 + level) * (ScatterChart.this.maxX - ScatterChart.this.minX));
					float yComp = (float) (yOff + unitYFactor3D[factor] * labelLevelStepFactorAttribute.getValue().doubleValue() * (1 + level) * (ScatterChart.this.maxY - ScatterChart.this.minY));
					float zComp = (float) (zOff + unitZFactor3D[factor] * labelLevelStepFactorAttribute.getValue().doubleValue() * (1 + level) * (ScatterChart.this.maxZ - ScatterChart.this.minZ));

					// A false leader flag mirrors the depth component, so the label steps away on
					// the other side of the point.
					if (!leaderFlags.get(i).booleanValue()) zComp = -zComp;

					PointFloat3 direction = new PointFloat3(xComp, yComp, zComp);

					if (useScaled)
					{
						ScatterChart.this._labelScaleMatrix.transform(direction, direction);
					}

					directions.setValue(i, direction);
				}
				else
				{
					// In 2D the same scheme uses four directions (-X, -Y, +X, +Y), and index 4
					// gives no offset. So levelStep 5 maps to factor 0 (-X) at level 1, twice the
					// base step.
					int factor = (levelStep == 0) ? 4 : ((levelStep - 1) % 4);
					int level = (levelStep == 0) ? 0 : ((levelStep - 1) / 4);					

					float xComp = (float) (xOff + unitXFactor2D[factor] * labelLevelStepFactorAttribute.getValue().doubleValue() * (1 + level) * (ScatterChart.this.maxX - ScatterChart.this.minX));
					float yComp = (float) (yOff + unitYFactor2D[factor] * labelLevelStepFactorAttribute.getValue().doubleValue() * (1 + level) * (ScatterChart.this.maxY - ScatterChart.this.minY));

					// In 2D the leader flag mirrors the vertical component instead.
					if (!leaderFlags.get(i).booleanValue()) yComp = -yComp;

					PointFloat3 direction = (ScatterChart.this.getType() == ScatterChartTypeEnum.THREED || yComp != 0.0)?new PointFloat3(xComp, yComp, zOff):null;

					if (useScaled && direction != null)
					{
						ScatterChart.this._labelScaleMatrix.transform(direction, direction);
					}					

					directions.setValue(i, direction);
				}
			}

			textLayout.setLeaderDirection (directions, false);
			textLayout.setLabelAnchors (anchors);

			textLayout.setLeaderStyle (ScatterChart.this._leaderStyle);
			textLayout.setFontFamily(fontFamily.getValue());

			if (fontSize.getValue() != null)
				textLayout.setFontSize(fontSize.getValue().doubleValue());

			textLayout.setFontStyle((FontStyleEnum) fontStyle.getValue());
			textLayout.setFontWeight((FontWeightEnum) fontWeight.getValue());

			textLayout.setTextUnderlined(textUnderlined.getValue().booleanValue());
			textLayout.setTextStrikeThrough(textStrikeThrough.getValue().booleanValue());

			if (textAutoFlip.getValue() != null)
				textLayout.setTextAutoFlip(textAutoFlip.getValue().booleanValue());

			if (textBaselineVector.getValue() != null)
				textLayout.setTextBaselineVector(textBaselineVector.getValue());

			textLayout.setTextColor(textColor.getValue());

			textLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) textHorizontalAlignment.getValue());
			textLayout.setTextJustification((TextJustificationEnum) textJustification.getValue());
			textLayout.setTextMode((TextModeEnum)textMode.getValue());
			textLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum) billboardTextSizeMode.getValue());

			if (textRotation.getValue() != null)
				textLayout.setTextRotation(textRotation.getValue().doubleValue());

			textLayout.setTextScale(textScale.getValue().doubleValue());

			if (textUpVector.getValue() != null)
				textLayout.setTextUpVector(textUpVector.getValue());

			textLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum) textVerticalAlignment.getValue());
			textLayout.setLabelFiltering((LabelFilteringEnum) labelFilteringAttribute.getValue());
			textLayout.setTextDataTag(dataTag);

			AxisOrderEnum orderEnum = ScatterChart.this.getAxisOrder();
			// These three orders are each a single swap of XYZ.
			boolean swapCrn = ((orderEnum == AxisOrderEnum.YXZ) || (orderEnum == AxisOrderEnum.XZY) ||(orderEnum == AxisOrderEnum.ZYX));

			Matrix4x4 dataScaleMatrix = new Matrix4x4(ScatterChart.this.getScratchMatrix());

			if (useScaled)
				dataScaleMatrix.multiply(ScatterChart.this._labelInverseScaleMatrix);

			// Must be balanced by the popTransform after layout.
			context.pushTransform(dataScaleMatrix);

			Matrix4x4 tobj = new Matrix4x4(ScatterChart.this.getAttributeMatrix());

			tobj.multiply(dataScaleMatrix);

			textLayout.layoutOnPoints(context, tobj, swapCrn, false, allowNegY);

			context.popTransform();
		}

	}

	protected int _leaderStyle = 2;

}
