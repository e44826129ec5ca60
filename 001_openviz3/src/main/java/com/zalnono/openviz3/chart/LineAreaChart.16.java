package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeGlyph;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.ISelectionList;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Chart component that draws its series as lines or as filled areas.
 */
public class LineAreaChart extends ComponentSceneNode implements IContextDispatched, IChartComponent {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	private static final String productCode = "OV31/65479";

	public class LineAreaSeries extends GroupSceneNode implements ISurfaceFaceAttributeSceneNode {
		private int index;

		private AttributeInt valueIndexAttr = new AttributeInt("valueIndex", 
				new Integer(0));

		private AttributeInt colorIndexAttr = new AttributeInt("colorIndex");

		private AttributeInt glyphLineColorIndexAttr = new AttributeInt(
				"glyphLineColorIndex");
		private AttributeInt glyphIndexAttr = new AttributeInt(
						"glyphIndex");

		private AttributeString textAttr = new AttributeString("text",
				new String(" "));

		private AttributeEnum labelFilteringAttr = new AttributeEnum("labelFiltering",
				LabelFilteringEnum.NONE);

		private AttributeEnum labelFitting = new AttributeEnum("labelFitting",
				LabelFittingEnum.NONE);

		private AttributeDouble labelLevelStepFactorAttr = new AttributeDouble(
				"labelLevelStepFactor", new Double(0.05));

		private AttributeInt labelMaxNumLevels = new AttributeInt("labelMaxNumLevels",
				new Integer(100));

		private AttributeGlyph glyphAttr = new AttributeGlyph("glyph", AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeDouble pointSizeAttr = new AttributeDouble("pointSize", AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeColor pointColor = new AttributeColor("pointColor", AttributeBehaviorModeEnum.INHERITABLE);

		private AttributePointFloat3 glyphSizeAttr = new AttributePointFloat3("glyphSize", AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeEnum glyphSizeUnitsAttr = new AttributeEnum("glyphSizeUnits", AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeDataMap glyphMapAttr = new AttributeDataMap("glyphMap", AttributeBehaviorModeEnum.INHERITABLE);

		private Array positions = null;

		private NullMask positionNullMask = null;

		private Array colors = null;

		private NullMask colorsNullMask = null;

		private ArrayString labelStrings = null;

		private ArrayString imageMapStrings;

		private ArrayPointFloat3 anchorPoints = null;

		private Vector<Boolean> aboveBaseFlags = null;

		private DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;

		private NullMask labelNullMask = null;

		private NullMask filterMask = null;

		private boolean labelsDirty = false;

		private ISurfaceFaceAttributes surfaceAttributes2;

		private LineSegmentShapes lineShapes;

		private LineSegmentShapes borderShapes;

		void setValues(Array values, NullMask nullMask) {
			this.positions = values;
			this.positionNullMask = nullMask;
		}

		/**
		 * Returns the array passed to setValues, or null if setValues has not been called.
		 */
		Array getValues() {
			return positions;
		}

		NullMask getValuesNullMask() {
			return positionNullMask;
		}

		void setColors(Array colors, NullMask colorsNullMask) {
			this.colors = colors;
			this.colorsNullMask = colorsNullMask;
		}

		Array getColors() {
			return colors;
		}

		NullMask getColorsNullMask() {
			return colorsNullMask;
		}

		void setLabels(ArrayString labelStrings, ArrayString imageMapStrings, NullMask labelNullMask,
				DataTagEnum dataTag) {
			this.labelStrings = labelStrings;
			this.labelNullMask = labelNullMask;
			this.dataTag = dataTag;
			this.imageMapStrings = imageMapStrings;
		}

		void setPositions(ArrayPointFloat3 anchorPoints) {
			this.anchorPoints = anchorPoints;
		}

		/**
		 * A null argument becomes an empty vector. isVisible then throws for every index, because
		 * Vector.get rejects any index at or past the size.
		 */
		void setVisibility(Vector<Boolean> aboveBaseFlags) {
			if (aboveBaseFlags != null) {
				this.aboveBaseFlags = aboveBaseFlags;
			}
			else {
				this.aboveBaseFlags = new Vector<Boolean>();
			}
		}

		/**
		 * The mask passed here is treated as shared with the caller, so labelsDirty is set and the
		 * first getWritableNullMask call clones it before anything writes to it. A null mask
		 * leaves labelsDirty false, since there is nothing to clone.
		 */
		void setNullMask(NullMask filterMask) {
			this.filterMask = filterMask;
			labelsDirty = filterMask != null;
		}

		/**
		 * Use this when the mask belongs to this series alone. labelsDirty stays false, so
		 * getWritableNullMask returns this same object and writes go straight into it.
		 */
		void setNullMaskNotShared(NullMask filterMask) {
			this.filterMask = filterMask;
			labelsDirty = false;
		}

		// A mask that is still shared is cloned before it is handed out for writing.
		NullMask getWritableNullMask() {
			if (labelsDirty) {
				this.filterMask = (NullMask) (filterMask.clone());
			}
			// After one clone the copy belongs to this series, so later calls return it without
			// cloning again. If no mask is set this returns null.
			labelsDirty = false;
			return this.filterMask;
		}

		/**
		 * Returns a reference to the null mask.  A null reference may be returned.  This will
		 * occur if no null mask is applied.
		 * @return a reference to the null mask.
		 */
		NullMask getNullMask2() {
			return filterMask;
		}

		boolean hasNullMask() {
			return filterMask != null;
		}

		@Override
		public ISurfaceFaceAttributes getSurfaceFaceAttributes() {
			return surfaceAttributes2;
		}
		
		public ILineSegmentShapes getLineSegmentStartShapes() {
			ensureFirstSegmentShapes();
			return lineShapes;
		}
		
		/**
		 * Unlike getLineSegmentStartShapes, this does not call ensureFirstSegmentShapes first. It
		 * returns lineShapes as it currently stands.
		 */
		LineSegmentShapes getStartShapes() {
			return lineShapes;
		}
		
		public ILineSegmentShapes getLineSegmentEndShapes() { 
			ensureSecondSegmentShapes();
			return borderShapes;
		}
		
		/**
		 * Unlike getLineSegmentEndShapes, this does not call ensureSecondSegmentShapes first. It
		 * returns borderShapes as it currently stands.
		 */
		LineSegmentShapes getEndShapes() {
			return borderShapes;
		}

		/**
		 * Needs setVisibility to have run first, and valueIndex must be below the size of the
		 * flags vector.
		 */
		private boolean isVisible(int valueIndex) {
			return aboveBaseFlags.get(valueIndex).booleanValue();
		}

		private PointFloat3 getPosition(int valueIndex) {
			return anchorPoints.getValue(valueIndex);
		}
	}

	// Kinds of crossover accessor held in crossOverAccessorKind.
	private static final int CROSSOVER_DOUBLE_KIND = 1;
	private static final int CROSSOVER_OBJECT_KIND = 2;
	/**
	 * Starts as null, which is neither CROSSOVER_DOUBLE_KIND nor CROSSOVER_OBJECT_KIND.
	 */
	private Integer crossOverAccessorKind = null;

	private AttributeEnum chartType;

	private AttributeEnum axisOrder;

	private AttributeObject dataObject;

	private AttributeBoolean connectNulls;

	private AttributeDouble depthScale;

	private AttributeDouble depthOffset;

	private AttributeBoolean depthFillDown;

	private AttributeInt maxSamples;

	private AttributeDataMap colorMap;

	private AttributeDataMap auxDataMap;

	private AttributeDataMap colorMap2;

	private AttributeDataMap colorDataMapAttribute;

	private Vector<LineAreaSeries> series = new Vector<LineAreaSeries>();

	Dimensions dimensions;

	int dimensionCount;

	int pointCount;

	int valueCount;

	ArrayPointFloat3 points;

	double bottomBound;

	double originY;

	PointFloat3 firstAxis;

	private ArrayList<double[]> seriesValues2;

	private LineAreaChartSVGTemplateInterpreter svgInterpreter = null;


	private static PointFloat3 unitX = new PointFloat3(1.0f, 0.0f, 0.0f);

	private int updateCount = 0;

	private int defaultMaxSamples = 10000000;
	
	
	/**
	 * Maps cellIndex to array of pick values.
	 */
	private static class PickMap {
		/**
		 * List of arrays, each of which holds pick values.
		 */
		private Vector<CellSetMap> cellSetMaps = new Vector<CellSetMap>();

		public PickMap() {			
		}

		/**
		 * Only cellIndex is range-checked here. mappingIndex goes straight to getValue on that
		 * cell set's id array.
		 */
		public int getPickedIndex(int cellIndex, int mappingIndex) throws Error {
			if (cellIndex < 0 || cellIndex >= cellSetMaps.size()) {
				throw new Error("invalid cellset index specified");
			}
			CellSetMap map = cellSetMaps.elementAt(cellIndex);
			return map.getObjectIds().getValue(mappingIndex);
		}

		public void selectObject(int objectId, ISceneNode node,
				ISelectionList selectionList) throws Error {
			// Both arguments are checked before the scan, so a bad call throws before anything is
			// added to the list.
			if (node == null) {
				throw new Error("invalid scene node specified");
			}
			if (selectionList == null) {
				throw new Error("invalid selection list specified");
			}			
			// This scans every cell set in full, so an id stored at several positions adds one
			// cell per match. For example, id 7 at positions 0 and 3 of cell set 1 adds (node, 1,
			// 0) and (node, 1, 3).
			for (int i = 0; i < cellSetMaps.size(); i++) {
				CellSetMap cellSetMap = cellSetMaps.elementAt(i);
				ArrayInt objectIds = cellSetMap.getObjectIds();
				int n = objectIds.getNumValues();
				for (int j = 0; j < n; j++) {
					if (objectId == objectIds.getValue(j)) {
						selectionList.addCell(node, i, j);
					}
				}
			}
		}

		public void addCellSetMap(CellSetMap cellSetMap) {
			cellSetMaps.addElement(cellSetMap);
		}
	}

	
	private static class CellSetMap {
		private ArrayInt objectIds;

		/**
		 * Starts with no entries. Fill it with addMapping, which appends in order.
		 */
		public CellSetMap() {
			objectIds = new ArrayInt(new Dimensions(0));
		}

		/**
		 * Starts with n entries. Fill it by position with setMapping, using indices 0 to n-1.
		 */
		public CellSetMap(int n) {
			objectIds = new ArrayInt(new Dimensions(n));
		}

		public ArrayInt getObjectIds() {
			return objectIds;
		}

		public void addMapping(int objectIdentifier) {
			objectIds.pushBack(objectIdentifier);
		}

		public void setMapping(int index, int objectIdentifier) {			
			objectIds.setValue(index, objectIdentifier);
		}
	}
}
