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
import com.zalnono.openviz3.fw.attribute.AttributeColor;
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
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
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
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.ISelectionList;
import java.util.ArrayList;

public class ScatterChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	private static final String PRODUCT_CODE = "OV31/65479";
	private FieldSourceProxy fieldSourceProxy;
	private AxisMapSourceProxy axisMapSourceProxy;
	private AttributeEnum firstEnumAttribute;
	private AttributeDouble firstDoubleAttribute;
	private AttributeBoolean booleanAttribute;
	private AttributeDouble secondDoubleAttribute;
	private AttributeEnum secondEnumAttribute;
	private double scalarValue;
	private AttributeDataMap firstDataMap;
	private AttributeDataMap secondDataMap;
	private AttributeDataMap thirdDataMap;
	private AttributeMatrix4x4 dataTransformAttr;
	private AttributeInt intAttribute;
	private AttributeEnum thirdEnumAttribute;
	private AttributeDataMap fourthDataMap;
	private ArrayList<ScatterSeries> seriesList;
	private DataArrayAdapter dataArrayAdapter;
	private Dimensions dimensions;
	private int firstIntValue;
	private ArrayPointFloat3 points;
	private int secondIntValue;
	private int thirdIntValue;
	private Class<?>[] dataClasses;
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	private double minZ;
	private double maxZ;
	private float floatValue;

	ArrayFloat yValues, zValues;

	private PointFloat3 firstPoint;
	private PointFloat3 secondPoint;

	// labeling
	protected Matrix4x4 _labelInverseScaleMatrix = null;
	protected Matrix4x4 _labelScaleMatrix = null;
	protected float _cellWidth;
	protected float _cellHeight;
	protected float _cellDepth;
	private GroupSceneNode labelRootGroup;
	private CurrencyFormat currencyFormat;
	protected int _leaderStyle = 2;

	/**
	 * The series in the chart
	 * 
	 */
	public class ScatterSeries extends GroupSceneNode {
		/**
		 * An index of -1 means no column is assigned.
		 */
		private AttributeInt xIndexAttribute = new AttributeInt("xIndex", new Integer(-1));
		private AttributeInt yIndexAttribute = new AttributeInt("yIndex", new Integer(-1));
		private AttributeInt zIndex = new AttributeInt("zIndex", new Integer(-1));
		private AttributeInt glyphIndexAttribute = new AttributeInt("glyphIndex",
				new Integer(-1));
		private AttributeInt lineSegmentEndColorIndexAttribute = new AttributeInt("lineSegmentEndColorIndex",
				new Integer(-1));
		private AttributeEnum labelFilteringAttribute = new AttributeEnum("labelFiltering",
				LabelFilteringEnum.NONE);
		private AttributeDouble labelLevelStepFactorAttribute = new AttributeDouble(
				"labelLevelStepFactor", new Double(0.05D));
		private AttributeField glyphAttribute = new AttributeField("glyph",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributePointFloat3 glyphSizeAttribute = new AttributePointFloat3(
				"glyphSize", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum glyphSizeUnitsAttribute = new AttributeEnum("glyphSizeUnits",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDataMap glyphMapAttribute = new AttributeDataMap("glyphMap",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble pointSize = new AttributeDouble("pointSize",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble fontSize = new AttributeDouble("fontSize",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeString fontFamily = new AttributeString("fontFamily",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum fontStyle = new AttributeEnum("fontStyle",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum fontWeight = new AttributeEnum("fontWeight",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean textUnderlined = new AttributeBoolean("textUnderlined",
				Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean textStrikeThrough = new AttributeBoolean("textStrikeThrough",
				Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean textAutoFlip = new AttributeBoolean("textAutoFlip",
				Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributePointFloat3 textBaselineVector = new AttributePointFloat3(
				"textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeColor textColor = new AttributeColor("textColor",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum textHorizontalAlignment = new AttributeEnum(
				"textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum textJustification = new AttributeEnum("textJustification",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum textMode = new AttributeEnum("textMode",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum billboardTextSizeMode = new AttributeEnum(
				"billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble textRotation = new AttributeDouble("textRotation",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble textScale = new AttributeDouble("textScale", new Double(0.1D),
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributePointFloat3 textUpVector = new AttributePointFloat3("textUpVector",
				AttributeBehaviorModeEnum.INHERITABLE);

		private ArrayString labelStrings = null;
		private ArrayPointFloat3 labelCoords = null;
		private String labelNullValue = null;

		/**
		 * Lays out the single label at pickIndex and returns its projected background vertices.
		 * Returns an empty array when labelNullValue is null.
		 */
		private ArrayPointFloat3 layoutLabelVertices(Context ctx, int pickIndex) {
			// leader direction steps, cycled through by label level
			final int dx3d[] = { -1, 0, 0, 1, 0, 0, 0 };
			// The last entry of each table is all zeros and is used for level 0.
			final int dy3d[] = { 0, -1, 0, 0, 1, 0, 0 };
			final int dz3d[] = { 0, 0, -1, 0, 0, 1, 0 };
			final int dx2d[] = { -1, 0, 1, 0, 0 };
			final int dy2d[] = { 0, -1, 0, 1, 0 };

			if (labelNullValue == null) {
				return new ArrayPointFloat3(new Dimensions(0));
			}

			TextLayout seriesLabelLayout = new TextLayout();

			TextModeEnum textModeU = (TextModeEnum) textMode.getValue();
			BillboardTextSizeModeEnum billboardTextSizeModeU = (BillboardTextSizeModeEnum) billboardTextSizeMode
					.getValue();

			// label scaling

			boolean labelsScaled = false;

			// Labels count as scaled for 3D text, or for billboard text sized by TEXT_SCALE.
			// Scaled labels get their anchors and leaders run through _labelScaleMatrix, and the
			// inverse matrix is applied at layout so the two cancel.
			if (textModeU == TextModeEnum.THREE_D || (textModeU == TextModeEnum.BILLBOARD && billboardTextSizeModeU == BillboardTextSizeModeEnum.TEXT_SCALE)) {
				labelsScaled = true;
				_labelMatrix.setMatrix(_labelInverseScaleMatrix);
			} else {
				_labelMatrix.resetValue();
			}

			if (labelsScaled) {
				PointFloat3 newPt = new PointFloat3(labelCoords.getValue(pickIndex));
				_labelScaleMatrix.transform(newPt, newPt);
				seriesLabelLayout.addText(newPt, labelStrings.getValue(pickIndex));

			} else
				seriesLabelLayout.addText(new PointFloat3(labelCoords.getValue(pickIndex)), labelStrings
						.getValue(pickIndex));

			// labelFlags bits are 1 for base, 2 for borders, 4 for backgrounds and 8 for leaders.
			labelFlags = 1;

			// apply backgrounds
			if (labelProperties.getShowLabelBackgrounds()) {
				seriesLabelLayout.setBackground(true);
				labelFlags |= 4;
			}
			if (labelProperties.getShowLabelBorders()) {
				seriesLabelLayout.setBorder(true);
				labelFlags |= 2;
			}

			if (labelProperties.getShowLabelLeaders()) {
				labelFlags |= 8;
			}

			// labeloffset
			// default to cellsize
			PointFloat3 labeloffset = labelProperties.getLabelOffset();

			ArrayPointFloat3 arrayLeaderDirections = new ArrayPointFloat3(new Dimensions(1));
			ArrayPointFloat3 arrayLabelAnchors = new ArrayPointFloat3(new Dimensions(1));

			float baseX = 0, baseY = 0, baseZ = 0;
			// A null or zero offset selects the default placement below.
			boolean valid = labeloffset != null && !labeloffset.isZero();
			if (valid) {
				if (labelProperties.getLabelOffsetUnits() != null) {
					PointFloat3 transformedOffset = labelProperties.getTransformedLabelOffset(ctx);
					baseX = transformedOffset.getX();
					baseY = transformedOffset.getY();
					baseZ = transformedOffset.getZ();
				} else {
					// An offset without units is in cells. For example, x = 0.5 with a cell width
					// of 4 gives baseX = 2.
					baseX = labeloffset.getX() * _cellWidth;
					baseY = labeloffset.getY() * _cellHeight;
					baseZ = labeloffset.getZ() * _cellDepth;
				}
			}

			else {

				if (ScatterChart.this.getType() == ScatterChartTypeEnum.THREED) {
					baseX = baseY = 0;
					// The 3D default is 0.8 of a cell depth along z.
					baseZ = .80F * _cellDepth;
				} else {
					AnchorPointHeightPositionEnum pos = labelProperties.getAnchorPointHeightPosition();
					// Only these tiny signed values are set here; their size comes later from
					// multiplying by anchorDrop.
					if (pos == AnchorPointHeightPositionEnum.INSIDE_TOP || pos == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
						baseY = -1.0E-5F;
					else if (pos == AnchorPointHeightPositionEnum.INSIDE_BOTTOM || pos == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
						baseY = 1.0E-5F;
					else
						baseY = 0.0F;
					baseX = baseZ = 0.0F;
				}
			}

			Matrix4x4 composite = ScatterChart.this.getScratchMatrix();

			// The glyph counts as unset when the glyph attribute is unset and either the glyph map
			// or the local glyph index is unset; the size then comes from pointSize.
			boolean allAttributesUnset = glyphAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET
					&& (glyphMapAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET || glyphIndexAttribute
							.getLocalSourceMode() == AttributeSourceModeEnum.UNSET);
			double maxGlyphSize;
			if (allAttributesUnset) {
				// A null point size is treated as 0, which gives no drop.
				double ssize = pointSize.getValue() == null ? 0.0D : pointSize.getValue().doubleValue();
				maxGlyphSize = ctx.convertToWorkboxUnits(null, ssize, UnitsEnum.POINT);
			} else {
				PointFloat3 v = glyphSizeAttribute.getValue();
				composite.transform(v, v);
				maxGlyphSize = v.getY();

				if (glyphSizeUnitsAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
					maxGlyphSize = ctx.convertToWorkboxUnits(null, maxGlyphSize, (UnitsEnum) glyphSizeUnitsAttribute
							.getValue());
				}
			}

			// Half the glyph size is the distance from the point centre to the glyph edge.
			double size = maxGlyphSize * .5D;
			double anchorDrop = 0;

			// When the size came from a unit conversion, it is in workbox units. Dividing by the y
			// scale of the data transform times the scratch matrix brings it back to data units.
			if (allAttributesUnset || glyphSizeUnitsAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				Matrix4x4 dataTransform = new Matrix4x4(ScatterChart.this.dataTransformAttr.getMatrix());
				dataTransform.multiply(composite);
				size /= dataTransform.getYScale();
			}

			AnchorPointHeightPositionEnum pos = labelProperties.getAnchorPointHeightPosition();
			double sd;
			PointFloat3 labelElevation = new PointFloat3(labelCoords.getValue(pickIndex));
			anchorDrop = size;
			// Only non-3D charts with a non-centered anchor position move the anchor off the
			// point.
			if (ScatterChart.this.getType() != ScatterChartTypeEnum.THREED && pos != AnchorPointHeightPositionEnum.CENTERED) {
				// When the user scales glyphs by data, the drop is scaled by this entry's value.
				// Point data uses its Y component, and a null entry gives no drop.
				if (!allAttributesUnset && (isScaleUserSet() && dataArray != null)) {
					NullMask nullMask = dataArray.getNullMask();
					if (nullMask != null && nullMask.getNull(pickIndex)) {
						anchorDrop = 0;
					} else {
						Array dataArr = dataArray.getValues();
						if (PointFloat3.class.equals(dataArr.getDataClass())) {
							ArrayPointFloat3 dataAP = new ArrayPointFloat3(dataArr);
							anchorDrop *= dataAP.getValue(pickIndex).getY();
						} else if (Common.isDataTypeNumeric(dataArr.getDataClass())) {
							ArrayDouble dataAN = new ArrayDouble(dataArr);
							anchorDrop *= dataAN.getValue(pickIndex);
						}
					}
				}
				// Top positions raise the anchor by the drop and bottom positions lower it.
				if (pos == AnchorPointHeightPositionEnum.INSIDE_TOP || pos == AnchorPointHeightPositionEnum.OUTSIDE_TOP) {
					labelElevation.setValue(1, labelElevation.getY() + (float) anchorDrop);
				} else if (pos == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
						|| pos == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM) {
					labelElevation.setValue(1, labelElevation.getY() + (float) -anchorDrop);
				}
			}
			arrayLabelAnchors.setValue(0, labelElevation);
			sd = anchorDrop;
			// With no explicit offset, baseY holds only a tiny signed seed (±1e-5 or 0), which is
			// scaled here by anchorDrop. For example, an anchorDrop of 2 gives 2e-5.
			float baseYO = valid ? baseY : baseY * (float) sd;
			float baseZO = baseZ;
			int level = getAdjustedLevel(pickIndex);
			if (ScatterChart.this.getType() == ScatterChartTypeEnum.THREED) {
				// Level 0 uses the zero entry at index 6, so there is no step. Level n > 0 cycles
				// through the six directions, and each full cycle adds one ring. For example,
				// level 8 gives index 1 and ring 1, a step of -2 * factor * (maxY - minY) in y;
				// with the 0.05 default factor that is 0.1 of the y range.
				int index = level == 0 ? 6 : (level - 1) % 6;
				int ring = level == 0 ? 0 : (level - 1) / 6;
				float fx = (float) (baseX + dx3d[index] * labelLevelStepFactorAttribute.getValue().doubleValue()
						* (1 + ring) * (maxX - minX));
				float my = (float) (baseYO + dy3d[index] * labelLevelStepFactorAttribute.getValue().doubleValue()
						* (1 + ring) * (maxY - minY));
				float mz = (float) (baseZO + dz3d[index] * labelLevelStepFactorAttribute.getValue().doubleValue()
						* (1 + ring) * (maxZ - minZ));

				// When the leader flag for this index is false, the z leader component is
				// mirrored.
				if (!leaderFlags.get(pickIndex).booleanValue()) {
					mz = -mz;
				}
				PointFloat3 leaderDir = new PointFloat3(fx, my, mz);
				if (labelsScaled) {
					_labelScaleMatrix.transform(leaderDir, leaderDir);
				}
				arrayLeaderDirections.setValue(0, leaderDir);
			} else {
				// In 2D there are four directions plus the zero entry at index 4. For example,
				// level 5 gives index 0 and ring 1, a step of -2 * factor * (maxX - minX) in x.
				int index = level == 0 ? 4 : (level - 1) % 4;
				int ring = level == 0 ? 0 : (level - 1) / 4;

				float fx = (float) (baseX + dx2d[index] * labelLevelStepFactorAttribute.getValue().doubleValue()
						* (1 + ring) * (maxX - minX));
				float my = (float) (baseYO + dy2d[index] * labelLevelStepFactorAttribute.getValue().doubleValue()
						* (1 + ring) * (maxY - minY));

				// When the leader flag for this index is false, the y leader component is
				// mirrored.
				if (!leaderFlags.get(pickIndex).booleanValue()) {
					my = -my;
				}
				PointFloat3 leaderDir = new PointFloat3(fx, my, baseZO);
				if (labelsScaled) {
					_labelScaleMatrix.transform(leaderDir, leaderDir);
				}
				arrayLeaderDirections.setValue(0, leaderDir);
			}

			seriesLabelLayout.setLeaderDirection(arrayLeaderDirections, false);
			seriesLabelLayout.setLabelAnchors(arrayLabelAnchors);
			seriesLabelLayout.setLeaderStyle(_leaderStyle);
			seriesLabelLayout.setFontFamily(fontFamily.getValue());
			if (fontSize.getValue() != null) {
				seriesLabelLayout.setFontSize(fontSize.getValue().doubleValue());
			}
			seriesLabelLayout.setFontStyle((FontStyleEnum) fontStyle.getValue());
			seriesLabelLayout.setFontWeight((FontWeightEnum) fontWeight.getValue());
			seriesLabelLayout.setTextUnderlined(textUnderlined.getValue().booleanValue());
			seriesLabelLayout.setTextStrikeThrough(textStrikeThrough.getValue().booleanValue());
			seriesLabelLayout.setTextAutoFlip(textAutoFlip.getValue().booleanValue());
			if (textBaselineVector.getValue() != null) {
				seriesLabelLayout.setTextBaselineVector(textBaselineVector.getValue());
			}
			seriesLabelLayout.setTextColor(textColor.getValue());
			seriesLabelLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) textHorizontalAlignment
					.getValue());
			seriesLabelLayout.setTextJustification((TextJustificationEnum) textJustification.getValue());
			seriesLabelLayout.setTextMode((TextModeEnum) textMode.getValue());
			seriesLabelLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum) billboardTextSizeMode.getValue());
			if (textRotation.getValue() != null) {
				seriesLabelLayout.setTextRotation(textRotation.getValue().doubleValue());
			}
			seriesLabelLayout.setTextScale(textScale.getValue().doubleValue());
			if (textUpVector.getValue() != null) {
				seriesLabelLayout.setTextUpVector(textUpVector.getValue());
			}
			seriesLabelLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum) textVerticalAlignment.getValue());

			seriesLabelLayout.setLabelFiltering((LabelFilteringEnum) labelFilteringAttribute.getValue());

			seriesLabelLayout.setTextDataTag(dataTag);

			boolean swap = false;
			AxisOrderEnum axisOrder = ScatterChart.this.getAxisOrder();
			// These three axis orders are handed to layoutOnPoints as swapped.
			if (axisOrder == AxisOrderEnum.YXZ || axisOrder == AxisOrderEnum.XZY || axisOrder == AxisOrderEnum.ZYX) {
				swap = true;
			}
			Matrix4x4 labelTransform = new Matrix4x4(ScatterChart.this.getScratchMatrix());
			if (labelsScaled) {
				labelTransform.multiply(_labelInverseScaleMatrix);
			}

			// This push must be paired with the pop after layout, or later nodes would inherit the
			// label transform.
			ctx.pushTransform(labelTransform);

			// The layout matrix is the attribute matrix times the label transform.
			Matrix4x4 vm = new Matrix4x4(ScatterChart.this.getAttributeMatrix());
			vm.multiply(labelTransform);
			seriesLabelLayout.layoutOnPoints(ctx, vm, swap, false, true);

			ctx.popTransform();

			return seriesLabelLayout.getProjectedLabelBackgroundVertices();

		}

		/**
		 * Returns -1 unless both pick maps exist and the picked node is the front or back node.
		 */
		int pickIndex(ISceneNode pickedNode, int pickX, int pickY) {
			if (frontPickMap != null && backPickMap != null) {
				if (!(pickedNode == frontNode || pickedNode == backNode)) {
					return -1;
				}
				int pickedIndex;
				if (pickedNode == frontNode)
					pickedIndex = frontPickMap.getPickedIndex(pickX, pickY);
				else {
					pickedIndex = backPickMap.getPickedIndex(pickX, pickY);
				}

				// strip the 10000000 offset from offset indexes
				if (pickedIndex >= 10000000) {
					// For example, 10000042 becomes 42.
					pickedIndex -= 10000000;
				}
				return pickedIndex;
			}
			return -1;
		}

		/**
		 * Does nothing when labelNullValue is null. Selection goes only through the front pick
		 * map.
		 */
		void selectIndex(int index, ISelectionList selection) {

			if (labelNullValue == null)
				return;

			if (frontPickMap != null && frontNode != null) {
				frontPickMap.selectObject(index, frontNode, selection);
			}
		}

		/**
		 * Returns the label properties of this series, with this chart set as
		 * the component to update.
		 * 
		 * @return (ILabelProperties)
		 */
		public final synchronized ILabelProperties getLabelProperties() {
			// The update component is set on every call, so edits made through the returned
			// properties refresh this chart.
			labelProperties.setUpdateComponent(ScatterChart.this);
			return labelProperties;

		}

		/**
		 * Returns the label layout of this series.
		 * 
		 * @return (ILabelLayout)
		 */
		public final synchronized ILabelLayout getLabelLayout() {
			return labelLayoutUtil;
		}

		LabelLayoutUtil getLayoutUtil() {
			return labelLayoutUtil;
		}

		/**
		 * @return (ILabelGroupSceneNode)
		 */
		public ILabelGroupSceneNode getLabelSceneNode() {
			return labelGroup;
		}

		LabelGroupSceneNode getLabelGroupNode() {
			return labelGroup;
		}

		/**
		 * @return (IAttributeSceneNode)
		 */
		public IAttributeSceneNode getDropSceneNode() {
			return this.baseGeometry;
		}

		/**
		 * @return (IAttributeSceneNode)
		 */
		public IAttributeSceneNode getGlyphSceneNode() {
			return this.glyphGeometry;
		}

		/**
		 * @return (IAttributeSceneNode)
		 */
		public IAttributeSceneNode getLineSceneNode() {
			return this.shadowGroup;
		}

		/**
		 * Created lazily and inserted at child position 2. Both shape groups insert at 2, so
		 * whichever is created later sits before the other.
		 */
		private void ensureStartShapes() {
			if (lineSegmentShapes == null) {
				lineSegmentShapes = new LineSegmentShapes();
				lineSegmentShapes.attachToChart(chart);
				this.insertChildAt(lineSegmentShapes, 2);
			}
		}

		private void ensureEndShapes() {
			if (lineSegmentEndShapes == null) {
				lineSegmentEndShapes = new LineSegmentShapes();
				lineSegmentEndShapes.attachToChart(chart);
				this.insertChildAt(lineSegmentEndShapes, 2);
			}
		}

		public ILineSegmentShapes getLineSegmentStartShapes() {
			ensureStartShapes();
			return this.lineSegmentShapes;
		}

		/**
		 * Unlike getLineSegmentStartShapes, this does not create the shapes and returns null until
		 * they exist.
		 */
		LineSegmentShapes getStartShapes() {
			return this.lineSegmentShapes;
		}

		public ILineSegmentShapes getLineSegmentEndShapes() {
			ensureEndShapes();
			return this.lineSegmentEndShapes;
		}

		/**
		 * Unlike getLineSegmentEndShapes, this does not create the shapes and returns null until
		 * they exist.
		 */
		LineSegmentShapes getEndShapes() {
			return this.lineSegmentEndShapes;
		}

	}

	/**
	 * Pairs the points of a smoothed curve with their indices.
	 */
	private static class CurveSmoothingResult {
		private ArrayPointFloat3 points;
		private ArrayInt indices;

		CurveSmoothingResult(ArrayPointFloat3 points, ArrayInt indices) {
			this.points = points;
			this.indices = indices;
		}

		ArrayPointFloat3 getPoints() {
			return points;
		}

		ArrayInt getIndices() {
			return indices;
		}
	}

}
