/*
 * Builds filled, outlined, point and text geometry for shapes such as boxes, ellipses, cones,
 * tapered cylinders, pyramids and prisms, and packs the result into an UnstructuredField. Each
 * generate method runs its vertices through the combined axis-order and user matrix and appends
 * them to one shared point array. It then pushes vertex indices and per-cell attributes into the
 * CellSetInfo for the kind of cell it emits. A CellSetInfo keeps one CellSet per combination of
 * enabled attributes, so the setCurrent calls made before a generate call decide which cell set
 * receives the cells and what data goes with them. updateMap records run-length object-id ranges,
 * which getPickMap turns into a PickMapImpl for picking and selection.
 */
package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.NonconvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.TriangleStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State is a set of current attribute values plus accumulated geometry; nothing in this class
 * clears it, so one instance collects every shape generated until the field is taken with
 * getUnstructuredField.
 */
public class ShapeBuilder extends GeometryBuilder
{
	/**
	 * A vertex index stored in any cell set of any category is a position in this one array, so
	 * every shape pushes its points here before recording indices.
	 */
	private ArrayPointFloat3 points; // points (typically vertices) of all 3d cells

	/**
	 * One accumulator per cell category; each shape method writes into the accumulator for the
	 * cells it emits, and getUnstructuredField and getPickMap read all of them back in a fixed
	 * category order.
	 */
	private PointCellSetInfo pointCells;
	private TextCellSetInfo textCells;
	private LineCellSetInfo lineCells;
	private CellSetInfo triangleCells;
	private CellSetInfo quadCells;
	private LineCellSetInfo lineStripCells;
	private CellSetInfo triStripCells;
	private CellSetInfo polygonCells;

	/**
	 * Stateless counting functions shared by all builders; each tells its accumulator how to
	 * derive a cell count from indices and offsets, which updateMap records as the end of a pick
	 * range.
	 */
	private static PointCellSetFunc pointCellFunc = new PointCellSetFunc();
	private static TextCellSetFunc textCellFunc = new TextCellSetFunc();
	private static LineCellSetFunc lineCellFunc = new LineCellSetFunc();
	private static TriangleCellSetFunc triangleCellFunc = new TriangleCellSetFunc();
	private static QuadCellSetFunc quadCellFunc = new QuadCellSetFunc();
	private static LineStripCellSetFunc lineStripCellFunc = new LineStripCellSetFunc();
	private static TriStripCellSetFunc triStripCellFunc = new TriStripCellSetFunc();
	private static PolygonCellSetFunc polygonCellFunc = new PolygonCellSetFunc();

	private AxisOrderEnum axisOrder; // XYZ, ZXY, etc
	/**
	 * Always one of the static constants below; setAxisOrder swaps the reference and never
	 * modifies the matrix.
	 */
	private Matrix4x4 axisMatrix;
	private Matrix4x4 transform; // user specified transform
	/**
	 * axisMatrix multiplied by transform and applied to every vertex before it is stored; while
	 * transform is still the IDENTIFY instance, setAxisOrder makes this the same object as
	 * axisMatrix.
	 */
	private Matrix4x4 combinedTransform; // combined matrices
	/**
	 * Points per elliptical ring for ellipses, cones and cylinders; 20 by default and quality * 10
	 * after setRenderQuality, so a quality of 2 gives the default.
	 */
	private int circleSegments;
	/**
	 * Read when each shape is generated: surface adds filled cells, border adds line or line-strip
	 * outlines, and both index the same pushed points.
	 */
	private boolean createBorder;
	private boolean createSurface;
	/**
	 * Written with every cell by updateMap; consecutive cells generated under one id form one
	 * range in the pick map.
	 */
	private int objectId;
	/**
	 * Bits for the CellSetInfo include masks; each is a distinct power of two, so they combine
	 * with | and a combined value serves as the key of one cell set.
	 */
	private static int NO_DATA = 0;
	private static int INCLUDE_COLOR = 1;
	private static int INCLUDE_NORMAL = 2;
	private static int INCLUDE_GLYPH_SCALE = 4;
	private static int INCLUDE_IMAGE_MAP = 8;
	private static int INCLUDE_SIMPLE_TEXT = 16;
	private static int INCLUDE_FORMATTED_TEXT = 32;
	private static int INCLUDE_TEXT_BASELINE = 64;
	private static int INCLUDE_TEXT_UP = 128;
	private static int INCLUDE_TEXT_ALIGNMENT = 256;
	private static int INCLUDE_GLYPH = 512;
	private static int INCLUDE_LINE_WIDTH = 1024;
	private static int INCLUDE_LINE_PATTERN = 2048;
	private static int INCLUDE_SVG_FORMAT = 4096;
	/**
	 * When true, shapes that add several cells in one call write a single open/close cell group of
	 * SVG formats instead of repeating the format for every cell.
	 */
	private boolean svgCellGroups = false;
	/**
	 * When set, each step hints arrays to grow by exactly the number of values it is about to
	 * push.
	 */
	private boolean singleAllocation; // true to optimize for only one shape being generated and readied for render
	/**
	 * Quads and cylinders use it directly as a grid or ring count, while triangles use a third of
	 * it as recursion depth.
	 */
	private int gradientSubdivisions = 1; // number of subdivisions to use when gradient support is necessary

	/**
	 * Shared identity instance; setAxisOrder compares transform against it by reference to decide
	 * whether a multiply is needed.
	 */
	public static final Matrix4x4 IDENTIFY = Matrix4x4.createIdentity();
	/**
	 * Each axis-order matrix has exactly one 1 in every row and column of its upper 3x3 block and
	 * leaves the fourth row and column as identity, so it only reorders coordinates and never
	 * scales or translates.
	 */
	public static final Matrix4x4 ZXY = new Matrix4x4(new double[]{0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.0, 0.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 1.0});
	public static final Matrix4x4 YZX = new Matrix4x4(new double[]{0.0, 0.0, 1.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 1.0});
	public static final Matrix4x4 YXZ = new Matrix4x4(new double[]{0.0, 1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0,
			1.0, 0.0, 0.0, 0.0, 0.0, 1.0});
	public static final Matrix4x4 ZYX = new Matrix4x4(new double[]{0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 0.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 1.0});
	public static final Matrix4x4 XZY = new Matrix4x4(new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 1.0});

	/**
	 * Binds each accumulator to its cell-count function and the allocation mode, and starts with
	 * identity transforms, 20 ring segments, an empty point array, surfaces on and borders off, so
	 * a fresh builder emits untransformed filled shapes.
	 */
	public ShapeBuilder(boolean singleAllocation) {
		pointCells = new PointCellSetInfo(pointCellFunc, singleAllocation);
		lineCells = new LineCellSetInfo(lineCellFunc, singleAllocation);
		triangleCells = new CellSetInfo(triangleCellFunc, singleAllocation);
		quadCells = new CellSetInfo(quadCellFunc, singleAllocation);
		lineStripCells = new LineCellSetInfo(lineStripCellFunc, singleAllocation);
		triStripCells = new CellSetInfo(triStripCellFunc, singleAllocation);
		polygonCells = new CellSetInfo(polygonCellFunc, singleAllocation);
		textCells = new TextCellSetInfo(textCellFunc, singleAllocation);
		circleSegments = 20;
		axisMatrix = IDENTIFY;
		transform = IDENTIFY;
		combinedTransform = IDENTIFY;
		points = new ArrayPointFloat3(new Dimensions(0));
		createSurface = true;
		createBorder = false;
		this.singleAllocation = singleAllocation;
		axisOrder = AxisOrderEnum.XYZ;
	}

	public ShapeBuilder() {
		this(false);
	}

	/** {@inheritDoc} */
	public void setNeedsGradientGeometry(boolean needsGradientGeometry) {
		// Ten gives quads a 10 x 10 grid and triangles a recursion depth of 10 / 3 = 3; one turns
		// subdivision off everywhere, since 1 / 3 = 0 for triangles.
		this.gradientSubdivisions = needsGradientGeometry ? 10 : 1;
	}

	/** {@inheritDoc} */
	public void setRenderQuality(int quality) {
		// ten circle segments per quality step
		circleSegments = quality * 10;
	}

	/** {@inheritDoc} */
	public void setCurrentColor(boolean enabled, Array colors, NullMask colorMask, boolean borderOnly) {
		// Arrays and mask are stored by reference in each accumulator and written into a cell set
		// only when a later cell is generated, so this affects only cells generated after the
		// call.
		pointCells.setCurrentColor(enabled, colors, colorMask);
		triangleCells.setCurrentColor(enabled, colors, colorMask);
		quadCells.setCurrentColor(enabled, colors, colorMask);
		triStripCells.setCurrentColor(enabled, colors, colorMask);
		polygonCells.setCurrentColor(enabled, colors, colorMask);
		textCells.setCurrentColor(enabled, colors, colorMask);
		
		// line and line strip cells are entirely border geometry
		if (!borderOnly) {
			// Reached only when borderOnly is false, so a true value leaves line and line-strip
			// colors as they were set before.
			lineCells.setCurrentColor(enabled, colors, colorMask);
			lineStripCells.setCurrentColor(enabled, colors, colorMask);			
		}
	}

	/** {@inheritDoc} */
	public void setCurrentColor(boolean enabled, Array colors, NullMask colorMask) {
		// Delegates with borderOnly false, so lines take the colors as well.
		setCurrentColor(enabled, colors, colorMask, false);
	}

	/** {@inheritDoc} */
	public void setCurrentBorderColor(boolean enabled, Array colors, NullMask colorMask) {
		// set the colors for all border cell sets to those that are passed in 
		// line and line strip cells are entirely border geometry
		lineCells.setCurrentColor(enabled, colors, colorMask);
		// Only the two line categories change here; surfaces, points and text keep their current
		// colors, so a shape's outline and fill can differ.
		lineStripCells.setCurrentColor(enabled, colors, colorMask);			
	}

	/** {@inheritDoc} */
	public void setCurrentGlyphScale(boolean enabled, PointFloat3 scale) {
		// Glyph scale applies only to point cells; generatePoint writes it once per point.
		pointCells.setCurrentGlyphScale(enabled, scale);
	}

	/** {@inheritDoc} */
	public void setCurrentGlyph(boolean enabled, Array colors, NullMask colorMask) {
		// Glyph arrays follow the same clone-or-append rules as colors in
		// PointCellSetInfo.addCurrentGlyph.
		pointCells.setCurrentGlyph(enabled, colors, colorMask);
	}

	/** {@inheritDoc} */
	public void setCurrentLineWidth(boolean enabled, Array lineWidths, NullMask lineWidthMask) {
		// Widths and patterns apply only to line and line-strip cells, which covers explicit lines
		// and every border outline.
		lineCells.setCurrentLineWidth(enabled, lineWidths, lineWidthMask);
		lineStripCells.setCurrentLineWidth(enabled, lineWidths, lineWidthMask);
	}

	/** {@inheritDoc} */
	public void setCurrentLinePattern(boolean enabled, Array linePatterns, NullMask linePatternMask) {
		lineCells.setCurrentLinePattern(enabled, linePatterns, linePatternMask);
		lineStripCells.setCurrentLinePattern(enabled, linePatterns, linePatternMask);
	}

	/** {@inheritDoc} */
	public void setCurrentImageMapArea(boolean enabled, String imageMapArea) {
		// Every category stores the area string and writes one copy per generated cell.
		pointCells.setCurrentImageMapArea(enabled, imageMapArea);
		lineCells.setCurrentImageMapArea(enabled, imageMapArea);
		triangleCells.setCurrentImageMapArea(enabled, imageMapArea);
		quadCells.setCurrentImageMapArea(enabled, imageMapArea);
		lineStripCells.setCurrentImageMapArea(enabled, imageMapArea);
		triStripCells.setCurrentImageMapArea(enabled, imageMapArea);
		polygonCells.setCurrentImageMapArea(enabled, imageMapArea);
		textCells.setCurrentImageMapArea(enabled, imageMapArea);
	}

	/** {@inheritDoc} */
	public void setCurrentSVGFormat(boolean enabled, String svgFormat) {
		// Delegates with grouping off, so every cell gets the plain format string.
		setCurrentSVGFormat(enabled, svgFormat, false);
	}

	/** {@inheritDoc} */
	public void setCurrentSVGFormat(boolean enabled, String svgFormat, boolean groupCells) {
		// The grouping flag is kept on the builder, not the accumulators; multi-cell shapes pass
		// it to addCurrentSVGFormat, while single-cell calls and prism caps always use the plain
		// form.
		pointCells.setCurrentSVGFormat(enabled, svgFormat);
		lineCells.setCurrentSVGFormat(enabled, svgFormat);
		triangleCells.setCurrentSVGFormat(enabled, svgFormat);
		quadCells.setCurrentSVGFormat(enabled, svgFormat);
		lineStripCells.setCurrentSVGFormat(enabled, svgFormat);
		triStripCells.setCurrentSVGFormat(enabled, svgFormat);
		polygonCells.setCurrentSVGFormat(enabled, svgFormat);
		textCells.setCurrentSVGFormat(enabled, svgFormat);
		svgCellGroups = groupCells;		
	}

	/** {@inheritDoc} */
	public void setCurrentTextString(boolean enabled, String text) {
		// Text settings exist only in textCells and are written once per text cell by
		// generateText.
		textCells.setCurrentTextString(enabled, text);
	}

	/** {@inheritDoc} */
	public void setCurrentTextFormattedString(boolean enabled, String text) {
		textCells.setCurrentTextFormattedString(enabled, text);
	}

	/** {@inheritDoc} */
	public void setCurrentTextBaselineVector(boolean enabled, PointFloat3 baseline) {
		textCells.setCurrentTextBaselineVector(enabled, baseline);
	}

	/** {@inheritDoc} */
	public void setCurrentTextUpVector(boolean enabled, PointFloat3 up) {
		textCells.setCurrentTextUpVector(enabled, up);
	}

	/** {@inheritDoc} */
	public void setCurrentTextAlignmentVector(boolean enabled, PointFloat3 alignment) {
		textCells.setCurrentTextAlignmentVector(enabled, alignment);
	}

	/** {@inheritDoc} */
	public void setCurrentNormal(boolean enabled, PointFloat3 normal) {
		// Only triangle and quad accumulators carry a fixed normal; strips and polygons never
		// receive one.
		triangleCells.setCurrentNormal(enabled, normal);
		quadCells.setCurrentNormal(enabled, normal);
	}

	/** {@inheritDoc} */
	public void setTransform(Matrix4x4 matrix) {
		// Keeps a new Matrix4x4 built from the argument and recomputes the combined matrix; stored
		// vertices are not revisited. Because transform is no longer the IDENTIFY instance
		// afterwards, setAxisOrder always multiplies, even when the values are identity.
		transform = new Matrix4x4(matrix);
		combinedTransform = new Matrix4x4(axisMatrix);
		combinedTransform.multiply(transform);
	}

	/** {@inheritDoc} */
	public Matrix4x4 getTransform() {
		// Returns the stored field itself rather than a new matrix.
		return transform;
	}

	/** {@inheritDoc} */
	public void setObjectId(int objectId) {
		// Cells generated after this call are tagged with the id; updateMap extends the last range
		// when the id repeats.
		this.objectId = objectId;
	}

	/** {@inheritDoc} */
	public void setCreateBorder(boolean createBorder) {
		// Read at generate time, so it affects only shapes generated after the call, like
		// setCreateSurface.
		this.createBorder = createBorder;
	}

	/** {@inheritDoc} */
	public boolean getCreateBorder() {
		return this.createBorder;
	}

	/** {@inheritDoc} */
	public void setCreateSurface(boolean createSurface) {
		this.createSurface = createSurface;
	}

	/** {@inheritDoc} */
	public boolean getCreateSurface() {
		return this.createSurface;
	}

	/** {@inheritDoc} */
	public void setAxisOrder(AxisOrderEnum order) {
		// Returning early keeps combinedTransform untouched when the order does not change.
		if (this.axisOrder == order) {
			return; // if same, then return to avoid matrix multiply below
		} else {
			this.axisOrder = order;
			// Picks the shared constant for the order; a value not listed here leaves the previous
			// axisMatrix in place.
			if (this.axisOrder == AxisOrderEnum.XYZ) {
				this.axisMatrix = IDENTIFY;
			}  else if (this.axisOrder == AxisOrderEnum.ZXY) {
				this.axisMatrix = ZXY;
			}  else if (this.axisOrder == AxisOrderEnum.YZX) {
				this.axisMatrix = YZX;
			}  else if (this.axisOrder == AxisOrderEnum.YXZ) {
				this.axisMatrix = YXZ;
			}  else if (this.axisOrder == AxisOrderEnum.ZYX) {
				this.axisMatrix = ZYX;
			}  else if (this.axisOrder == AxisOrderEnum.XZY) {
				this.axisMatrix = XZY;
			}
			
			// Reference test: only a builder whose transform was never set still holds IDENTIFY,
			// so the combined matrix can simply share the axis matrix instead of computing a
			// product.
			if (this.transform == IDENTIFY) {
				this.combinedTransform = this.axisMatrix; // just reference same array
			} else {
				this.combinedTransform = new Matrix4x4(this.axisMatrix);				
				this.combinedTransform.multiply(this.transform);
			}
		}
	}

	/** {@inheritDoc} */
	public AxisOrderEnum getAxisOrder() {
		return this.axisOrder;
	}

	/** {@inheritDoc} */
	@Override
	public PickMap getPickMap() {
		// Builds a new map each call, adding cell set maps in the same category order that
		// getUnstructuredField adds cell sets and walking the same HashMap values, so cell set
		// index i in a pick refers to the same cell set in the field. A category that was never
		// used has a null table and adds nothing.
		PickMapImpl map = new PickMapImpl(); // create a map
		if (triangleCells._cellSetTable != null) {
			for (CellSet cellSet : triangleCells._cellSetTable.values()) {
				map.addCellSetMap(cellSet.getCellSetMap());
			}
		}
		if (this.quadCells._cellSetTable != null) {
			for (CellSet cellSet : this.quadCells._cellSetTable.values()) {
				map.addCellSetMap(cellSet.getCellSetMap());
			}
		}
		if (this.triStripCells._cellSetTable != null) {
			for (CellSet cellSet : this.triStripCells._cellSetTable.values()) {
				map.addCellSetMap(cellSet.getCellSetMap());
			}
		}
		if (this.polygonCells._cellSetTable != null) {
			for (CellSet cellSet : this.polygonCells._cellSetTable.values()) {
				map.addCellSetMap(cellSet.getCellSetMap());
			}
		}
		if (this.pointCells._cellSetTable != null) {
			for (CellSet cellSet : this.pointCells._cellSetTable.values()) {
				map.addCellSetMap(cellSet.getCellSetMap());
			}
		}
		if (this.lineCells._cellSetTable != null) {
			for (CellSet cellSet : this.lineCells._cellSetTable.values()) {
				map.addCellSetMap(cellSet.getCellSetMap());
			}
		}
		if (this.lineStripCells._cellSetTable != null) {
			for (CellSet cellSet : this.lineStripCells._cellSetTable.values()) {
				map.addCellSetMap(cellSet.getCellSetMap());
			}
		}
		if (this.textCells._cellSetTable != null) {
			for (CellSet cellSet : this.textCells._cellSetTable.values()) {
				map.addCellSetMap(cellSet.getCellSetMap());
			}
		}
		return map;
	}

	/**
	 * Generate ring of points around center of ellipsoid
	 * 
	 * @param xCenter
	 * @param yCenter
	 * @param zCenter
	 * @param xRadius
	 * @param zRadius
	 * @param segCount
	 */
	private void addEllipseRing(float xCenter, float yCenter, float zCenter, float xRadius, float zRadius, int segCount) {
		// Angles step evenly from 0 to just under 2π; with segCount 4, centre at the origin,
		// xRadius 2 and zRadius 1 the ring is (2,0,0), (0,0,1), (-2,0,0), (0,0,-1) before
		// transformation. The ring lies in the plane y = yCenter and the last point does not
		// repeat the first, so callers close it with modulo indexing.
		for (int i = 0; i < segCount; i++) {
			double angle = 2.0 * Math.PI * (float) i / (float) segCount;
			float xMidPoint = (float) (xCenter + xRadius * Math.cos(angle));
			float zMidPoint = (float) (zCenter + zRadius * Math.sin(angle));
			PointFloat3 midPoint = new PointFloat3(xMidPoint, yCenter, zMidPoint);

			// transform shape as specified by user
			this.combinedTransform.transform(midPoint, midPoint);
			this.points.pushBack(midPoint);
		}
	}

	/**
	 * Generate circle of points. Connect points to the 'top' of the ellipsoid providing linear gradient (effectively a cone)
	 * 
	 * @param xCenter
	 * @param yCenter
	 * @param yTop
	 * @param zCenter
	 * @param xRadius
	 * @param zRadius
	 * @param segCount number of linear segments used to generate circle
	 */
	private void addEllipse(float xCenter, float yCenter, float yTop, float zCenter, float xRadius, float zRadius, int segCount) {
		// The hint covers the ring plus the apex, segCount + 1 points.
		if (this.singleAllocation) {
			this.points.setGrowSizeHint(segCount + 1);
		}
		addEllipseRing(xCenter, yCenter, zCenter, xRadius, zRadius, segCount);
		// The apex lands at offset segCount from the ring's first point, which is where
		// generateEllipticalCone's triangles look for it.
		PointFloat3 topPoint = new PointFloat3(xCenter, yTop, zCenter);
		this.combinedTransform.transform(topPoint, topPoint);
		this.points.pushBack(topPoint);
	}

	/**
	 * Wraps one attribute array as tagged field data; null or empty arrays are skipped, so a set
	 * whose key had the bit but never received values gets no data of that kind, and the mask is
	 * attached only when present.
	 */
	private void addCellData(CellSetBase cellSet, Array data, NullMask dataMask, DataTagEnum dataKind) {
		if (data != null && data.getNumValues() != 0) {
			DataArray cellData = new DataArray(data);
			cellData.setTag(dataKind);
			if (dataMask != null) {
				cellData.setNullMask(dataMask);
			}
			cellSet.addCellData(cellData);
		}
	}

	/**
	 * One PointCellSet per include-mask key over the shared points; an attribute is attached only
	 * when its bit is in the key, which is exactly when the generator requested it and it was
	 * enabled while those cells were made.
	 */
	private void addPointCellSets(UnstructuredField field) {
		if (this.pointCells._cellSetTable == null) {
			return;
		}
		
		for (CellSet cellSet : this.pointCells._cellSetTable.values()) {
			int includeMask = cellSet.includeMask;
			PointCellSet pointCellSet = new PointCellSet(cellSet.getIndices2());
			field.addCellSet(pointCellSet);
			
			if ((includeMask & INCLUDE_COLOR) > 0) {
				addCellData(pointCellSet, cellSet.getColors(), cellSet.colorMask, DataTagEnum.COLOR);
			}
			if ((includeMask & INCLUDE_GLYPH_SCALE) > 0) {
				addCellData(pointCellSet, cellSet.getGlyphScales(), null, DataTagEnum.GLYPH_SCALE);
			}
			if ((includeMask & INCLUDE_IMAGE_MAP) > 0) {
				addCellData(pointCellSet, cellSet.getImageMaps(), null, DataTagEnum.IMAGE_MAP_AREA);
			}
			if ((includeMask & INCLUDE_SVG_FORMAT) > 0) {
				addCellData(pointCellSet, cellSet.getSvgFormats(), null, DataTagEnum.SVG_FORMAT);
			}
			if ((includeMask & INCLUDE_GLYPH) > 0) {
				addCellData(pointCellSet, cellSet.getGlyphs(), cellSet.getGlyphMask(), DataTagEnum.GLYPH);
			}
		}
	}
	
	/**
	 * Text anchors are stored as point cells too; this category differs only in the attributes it
	 * attaches.
	 */
	private void addTextCellSets(UnstructuredField field) {
		if (this.textCells._cellSetTable == null) {
			return;
		}
		
		for (CellSet cellSet : this.textCells._cellSetTable.values()) {
			int includeMask = cellSet.includeMask;
			PointCellSet textCellSet = new PointCellSet(cellSet.getIndices2());
			field.addCellSet(textCellSet);
			
			if ((includeMask & INCLUDE_COLOR) > 0) {
				addCellData(textCellSet, cellSet.getColors(), cellSet.colorMask, DataTagEnum.COLOR);
			}
			if ((includeMask & INCLUDE_IMAGE_MAP) > 0) {
				addCellData(textCellSet, cellSet.getImageMaps(), null, DataTagEnum.IMAGE_MAP_AREA);
			}
			if ((includeMask & INCLUDE_SVG_FORMAT) > 0) {
				addCellData(textCellSet, cellSet.getSvgFormats(), null, DataTagEnum.SVG_FORMAT);
			}
			if ((includeMask & INCLUDE_SIMPLE_TEXT) > 0) {
				addCellData(textCellSet, cellSet.getSimpleTexts(), null, DataTagEnum.SIMPLE_TEXT);
			}
			if ((includeMask & INCLUDE_FORMATTED_TEXT) > 0) {
				addCellData(textCellSet, cellSet.getFormattedTexts(), null, DataTagEnum.FORMATTED_TEXT);
			}
			if ((includeMask & INCLUDE_TEXT_BASELINE) > 0) {
				addCellData(textCellSet, cellSet.getBaselineVectors(), null, DataTagEnum.TEXT_BASELINE_VECTOR);
			}
			if ((includeMask & INCLUDE_TEXT_UP) > 0) {
				addCellData(textCellSet, cellSet.getUpVectors(), null, DataTagEnum.TEXT_UP_VECTOR);
			}
			if ((includeMask & INCLUDE_TEXT_ALIGNMENT) > 0) {
				addCellData(textCellSet, cellSet.getAlignmentVectors(), null, DataTagEnum.TEXT_ALIGNMENT_VECTOR);
			}
		}
	}
	
	/**
	 * Line cells are plain index pairs, so the index array goes to LineCellSet without offsets.
	 */
	private void addLineCellSets(UnstructuredField field) {
		if (this.lineCells._cellSetTable == null) {
			return;
		}

		for (CellSet cellSet : this.lineCells._cellSetTable.values()) {
			int includeMask = cellSet.includeMask;
			LineCellSet lineCellSet = new LineCellSet(cellSet.getIndices2());
			field.addCellSet(lineCellSet);
			
			if ((includeMask & INCLUDE_COLOR) > 0) {
				addCellData(lineCellSet, cellSet.getColors(), cellSet.colorMask, DataTagEnum.COLOR);
			}
			if ((includeMask & INCLUDE_LINE_WIDTH) > 0) {
				addCellData(lineCellSet, cellSet.getLineWidths(), null, DataTagEnum.LINE_WIDTH);
			}
			if ((includeMask & INCLUDE_LINE_PATTERN) > 0) {
				addCellData(lineCellSet, cellSet.getLinePatterns(), null, DataTagEnum.LINE_PATTERN);
			}
			if ((includeMask & INCLUDE_IMAGE_MAP) > 0) {
				addCellData(lineCellSet, cellSet.getImageMaps(), null, DataTagEnum.IMAGE_MAP_AREA);
			}
			if ((includeMask & INCLUDE_SVG_FORMAT) > 0) {
				addCellData(lineCellSet, cellSet.getSvgFormats(), null, DataTagEnum.SVG_FORMAT);
			}
		}
	}
	
	/**
	 * Three indices per triangle; normals come either from setCurrentNormal or from the per-face
	 * normals computed in generatePyramid.
	 */
	private void addTriangleCellSets(UnstructuredField field) {
		if (this.triangleCells._cellSetTable == null) {
			return;
		}
		for (CellSet cellSet : this.triangleCells._cellSetTable.values()) {
			int includeMask = cellSet.includeMask;
			TriangleCellSet triangleCellSet = new TriangleCellSet(cellSet.getIndices2());
			field.addCellSet(triangleCellSet);
			
			if ((includeMask & INCLUDE_COLOR) > 0) {
				addCellData(triangleCellSet, cellSet.getColors(), cellSet.colorMask, DataTagEnum.COLOR);
			}
			if ((includeMask & INCLUDE_NORMAL) > 0) {
				addCellData(triangleCellSet, cellSet.getNormals(), null, DataTagEnum.NORMAL);
			}
			if ((includeMask & INCLUDE_IMAGE_MAP) > 0) {
				addCellData(triangleCellSet, cellSet.getImageMaps(), null, DataTagEnum.IMAGE_MAP_AREA);
			}
			if ((includeMask & INCLUDE_SVG_FORMAT) > 0) {
				addCellData(triangleCellSet, cellSet.getSvgFormats(), null, DataTagEnum.SVG_FORMAT);
			}
		}
	}
	
	/**
	 * Four indices per quad; normals come from setCurrentNormal or from the per-face normals
	 * computed in generateBox and generateTruncatedPyramid.
	 */
	private void addQuadCellSets(UnstructuredField field) {
		if (this.quadCells._cellSetTable == null) {
			return;
		}
		for (CellSet cellSet : this.quadCells._cellSetTable.values()) {
			int includeMask = cellSet.includeMask;
			QuadrilateralCellSet quadCellSet = new QuadrilateralCellSet(cellSet.getIndices2());
			field.addCellSet(quadCellSet);
			
			if ((includeMask & INCLUDE_COLOR) > 0) {
				addCellData(quadCellSet, cellSet.getColors(), cellSet.colorMask, DataTagEnum.COLOR);
			}
			if ((includeMask & INCLUDE_NORMAL) > 0) {
				addCellData(quadCellSet, cellSet.getNormals(), null, DataTagEnum.NORMAL);
			}
			if ((includeMask & INCLUDE_IMAGE_MAP) > 0) {
				addCellData(quadCellSet, cellSet.getImageMaps(), null, DataTagEnum.IMAGE_MAP_AREA);
			}
			if ((includeMask & INCLUDE_SVG_FORMAT) > 0) {
				addCellData(quadCellSet, cellSet.getSvgFormats(), null, DataTagEnum.SVG_FORMAT);
			}
		}
	}
	
	/**
	 * Strip cell sets need the offsets built by pushBackOffset to split their single index array
	 * into separate strips.
	 */
	private void addLineStripCellSets(UnstructuredField field) {
		if (this.lineStripCells._cellSetTable == null) {
			return;
		}
		for (CellSet cellSet : this.lineStripCells._cellSetTable.values()) {
			int includeMask = cellSet.includeMask;
			LineStripCellSet lineStripCellSet = new LineStripCellSet(cellSet.getIndices2(), cellSet.getOffsets());
			field.addCellSet(lineStripCellSet);
			
			if ((includeMask & INCLUDE_COLOR) > 0) {
				addCellData(lineStripCellSet, cellSet.getColors(), cellSet.colorMask, DataTagEnum.COLOR);
			}
			if ((includeMask & INCLUDE_LINE_WIDTH) > 0) {
				addCellData(lineStripCellSet, cellSet.getLineWidths(), null, DataTagEnum.LINE_WIDTH);
			}
			if ((includeMask & INCLUDE_LINE_PATTERN) > 0) {
				addCellData(lineStripCellSet, cellSet.getLinePatterns(), null, DataTagEnum.LINE_PATTERN);
			}
			if ((includeMask & INCLUDE_IMAGE_MAP) > 0) {
				addCellData(lineStripCellSet, cellSet.getImageMaps(), null, DataTagEnum.IMAGE_MAP_AREA);
			}
			if ((includeMask & INCLUDE_SVG_FORMAT) > 0) {
				addCellData(lineStripCellSet, cellSet.getSvgFormats(), null, DataTagEnum.SVG_FORMAT);
			}
		}
	}
	
	/**
	 * Offsets split the index array into strips exactly as for line strips; each strip of k
	 * indices is k - 2 triangles.
	 */
	private void addTriStripCellSets(UnstructuredField field) {
		if (this.triStripCells._cellSetTable == null) {
			return;
		}
		for (CellSet cellSet : this.triStripCells._cellSetTable.values()) {
			int includeMask = cellSet.includeMask;
			TriangleStripCellSet triangleStripCellSet = new TriangleStripCellSet(cellSet.getIndices2(), cellSet.getOffsets());
			field.addCellSet(triangleStripCellSet);
			
			if ((includeMask & INCLUDE_COLOR) > 0) {
				addCellData(triangleStripCellSet, cellSet.getColors(), cellSet.colorMask, DataTagEnum.COLOR);
			}
			if ((includeMask & INCLUDE_NORMAL) > 0) {
				addCellData(triangleStripCellSet, cellSet.getNormals(), null, DataTagEnum.NORMAL);
			}
			if ((includeMask & INCLUDE_IMAGE_MAP) > 0) {
				addCellData(triangleStripCellSet, cellSet.getImageMaps(), null, DataTagEnum.IMAGE_MAP_AREA);
			}
			if ((includeMask & INCLUDE_SVG_FORMAT) > 0) {
				addCellData(triangleStripCellSet, cellSet.getSvgFormats(), null, DataTagEnum.SVG_FORMAT);
			}
		}
	}
	
	/**
	 * Consecutive offsets delimit each polygon's run of indices; offsets [0,5,9] give a five-sided
	 * and a four-sided polygon.
	 */
	private void addPolygonCellSets(UnstructuredField field) {
		if (this.polygonCells._cellSetTable == null) {
			return;
		}
		for (CellSet cellSet : this.polygonCells._cellSetTable.values()) {
			int includeMask = cellSet.includeMask;
			NonconvexPolygonCellSet polygonCellSet = new NonconvexPolygonCellSet(cellSet.getIndices2(), cellSet.getOffsets());
			field.addCellSet(polygonCellSet);
			
			if ((includeMask & INCLUDE_COLOR) > 0) {
				addCellData(polygonCellSet, cellSet.getColors(), cellSet.colorMask, DataTagEnum.COLOR);
			}
			if ((includeMask & INCLUDE_NORMAL) > 0) {
				addCellData(polygonCellSet, cellSet.getNormals(), null, DataTagEnum.NORMAL);
			}
			if ((includeMask & INCLUDE_IMAGE_MAP) > 0) {
				addCellData(polygonCellSet, cellSet.getImageMaps(), null, DataTagEnum.IMAGE_MAP_AREA);
			}
			if ((includeMask & INCLUDE_SVG_FORMAT) > 0) {
				addCellData(polygonCellSet, cellSet.getSvgFormats(), null, DataTagEnum.SVG_FORMAT);
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public IField getField()  {
		// Package up the data into a mesh and return it
		return this.getUnstructuredField();
	}	

	/**
	 * Package up the generated data into a mesh.
	 */
	public UnstructuredField getUnstructuredField() {
		// Package up the data into a mesh and return it
		UnstructuredField field = new UnstructuredField(this.points);
		// This order fixes the cell set indices in the field and matches getPickMap; nothing in
		// the builder is reset, so a later call again includes everything generated so far.
		addTriangleCellSets(field);
		addQuadCellSets(field);
		addTriStripCellSets(field);
		addPolygonCellSets(field);
		addPointCellSets(field);
		addLineCellSets(field);
		addLineStripCellSets(field);
		addTextCellSets(field);
		return field;
	}

	/** {@inheritDoc} */
	public void generatePoint(PointFloat3 location) {
		generatePoint(location.getX(), location.getY(), location.getZ());
	}

	/** {@inheritDoc} */
	public void generatePoint(float x, float y, float z) {
		// The new vertex lands at the current point count, which becomes the single index of its
		// point cell.
		int startPoint = points.getNumValues();
		PointFloat3 location = new PointFloat3(x, y, z);

		// transform shape as specified by user
		combinedTransform.transform(location, location);
		
		// The mask is set before reserving and pushing, so every step below resolves to the same
		// cell set key.
		pointCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_GLYPH_SCALE | INCLUDE_IMAGE_MAP | INCLUDE_GLYPH | INCLUDE_SVG_FORMAT);
		if (singleAllocation) {
			points.setGrowSizeHint(1);
			pointCells.reserveIndices(1);
		}
		points.pushBack(location);
		// updateMap must come after pushBackIndex because it counts cells from the index array;
		// each adder writes one value only when its attribute is enabled.
		pointCells.pushBackIndex(startPoint);
		pointCells.addCurrentColor();
		pointCells.addCurrentGlyphScale();
		pointCells.addCurrentImageMap();
		pointCells.addCurrentSVGFormat();
		pointCells.addCurrentGlyph();
		pointCells.updateMap(objectId);
	}

	/** {@inheritDoc} */
	public void generateText(PointFloat3 location) {
		generateText(location.getX(), location.getY(), location.getZ());
	}

	/** {@inheritDoc} */
	public void generateText(float x, float y, float z) {
		// Same flow as generatePoint, but into the text accumulator with its own set of
		// attributes.
		int startPoint = points.getNumValues();
		PointFloat3 location = new PointFloat3(x, y, z);

		// transform shape as specified by user
		combinedTransform.transform(location, location);
		
		// Text cells carry no normals or glyphs; the key keeps only those of these eight
		// attributes that are currently enabled.
		textCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_SIMPLE_TEXT | INCLUDE_FORMATTED_TEXT | INCLUDE_TEXT_BASELINE
				| INCLUDE_TEXT_UP | INCLUDE_TEXT_ALIGNMENT | INCLUDE_SVG_FORMAT);
		
		if (singleAllocation) {
			points.setGrowSizeHint(1);
			textCells.reserveIndices(1);
		}
		points.pushBack(location);
		textCells.pushBackIndex(startPoint);
		textCells.addCurrentColor();
		textCells.addCurrentImageMap();
		textCells.addCurrentSVGFormat();
		textCells.addCurrentTextString();
		textCells.addCurrentTextFormattedString();
		textCells.addCurrentTextBaselineVector();
		textCells.addCurrentTextUpVector();
		textCells.addCurrentTextAlignmentVector();
		textCells.updateMap(objectId);
	}

	/** {@inheritDoc} */
	public void generateLine(PointFloat3 start, PointFloat3 endPoint) {
		generateLine(start.getX(), start.getY(), start.getZ(), endPoint.getX(), endPoint.getY(), endPoint.getZ());
	}

	/** {@inheritDoc} */
	public void generateLine(float startX, float startY, float startZ, float endX, float endY, float endZ) {
		// Both endpoints are pushed back to back, so the line's index pair is startPoint and
		// startPoint + 1.
		int startPoint = points.getNumValues();
		PointFloat3 start = new PointFloat3(startX, startY, startZ);
		PointFloat3 endPoint = new PointFloat3(endX, endY, endZ);

		// transform shape as specified by user
		combinedTransform.transform(start, start);
		combinedTransform.transform(endPoint, endPoint);
		
		if (singleAllocation) {
			points.setGrowSizeHint(2);
			lineCells.reserveIndices(2);
		}
		points.pushBack(start);
		points.pushBack(endPoint);

		// The key is computed here from the requested bits and the enabled line attributes;
		// indices, data and updateMap below all use it.
		lineCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_LINE_WIDTH | INCLUDE_LINE_PATTERN | INCLUDE_SVG_FORMAT);
		lineCells.pushBackIndex(startPoint);
		lineCells.pushBackIndex(startPoint + 1);
		lineCells.addCurrentColor();
		lineCells.addCurrentImageMap();
		lineCells.addCurrentSVGFormat();
		lineCells.addCurrentLineWidth();
		lineCells.addCurrentLinePattern();
		lineCells.updateMap(objectId);
	}

	/** {@inheritDoc} */
	public void generateTriangle(PointFloat2 corner1, PointFloat2 corner2, PointFloat2 corner3, float z) {
		generateTriangle(corner1.getX(), corner1.getY(), corner2.getX(), corner2.getY(),	corner3.getX(), corner3.getY(), z);
	}

	/** {@inheritDoc} */
	public void generateTriangle(float x1, float y1, float x2, float y2,	float x3, float y3, float z) {
		// Places all three corners at depth z; new PointFloat3 objects are built so the transform
		// writes to builder-owned points.
		addTriangle(new PointFloat3(x1, y1, z), new PointFloat3(x2, y2, z), new PointFloat3(x3, y3, z));
	}

	/** {@inheritDoc} */
	public void generateTriangleXZ(float x1, float z1, float x2, float z2, float x3, float z3, float y) {
		// Puts the corners in the plane at height y, with the second coordinate of each pair going
		// to z.
		addTriangle(new PointFloat3(x1, y, z1), new PointFloat3(x2, y, z2),	new PointFloat3(x3, y, z3));
	}

	/** {@inheritDoc} */
	public void generateTriangle(PointFloat3 corner1, PointFloat3 corner2,	PointFloat3 corner3) {
		// copy vertices to new point in case they need transforming
		addTriangle(new PointFloat3(corner1), new PointFloat3(corner2), new PointFloat3(corner3));
	}

	/**
	 * All triangle geometry would be added through here to facilitate support for gradient geometry. This
	 * method determines whether subdivision is necessary, and if so, adds subdivided geometry.
	 * 
	 * @param corner1
	 * @param corner2
	 * @param corner3
	 */
	private void addTriangle(PointFloat3 corner1, PointFloat3 corner2,	PointFloat3 corner3) {
		// With gradient on, 10 / 3 = 3 levels give 4^3 = 64 surface triangles; with it off, 1 / 3
		// = 0, and with surfaces off the value is 1, both of which skip subdivision.
		int subdiv = this.createSurface ? this.gradientSubdivisions / 3 : 1;
		
		if (subdiv > 1) {
			subdivideTriangle(corner1, corner2, corner3, 0, subdiv);
			
			// border is generated from the undivided triangle
			if (this.createBorder) {
				// The outline pushes its own three points; it does not share vertices with the
				// subdivided surface.
				addTriangleFaces(corner1, corner2, corner3, true, false);
			}
		} else {
			addTriangleFaces(corner1, corner2, corner3, this.createBorder, this.createSurface);
		}
	}

	/**
	 * Splits into the three corner triangles and the middle triangle of edge midpoints, recursing
	 * until depth reaches maxDepth, where leaves are surface-only. Every child lists its corners
	 * in the parent's rotational order, so winding is kept. Midpoints are taken from untransformed
	 * corners; addTriangleFaces applies the transform.
	 */
	private void subdivideTriangle(PointFloat3 corner1, PointFloat3 corner2,	PointFloat3 corner3, int depth, int maxDepth) {
		
		if (depth < maxDepth) {
			// compute 3 midpoints
			PointFloat3 mid1_2 = PointFloat3.add(corner1, corner2).multiply(0.5f);
			PointFloat3 mid1_3 = PointFloat3.add(corner1, corner3).multiply(0.5f);
			PointFloat3 mid2_3 = PointFloat3.add(corner2, corner3).multiply(0.5f);

			// recurse passing smaller triangles
			subdivideTriangle(corner1, mid1_2, mid1_3, 1 + depth, maxDepth);
			subdivideTriangle(corner2, mid2_3, mid1_2, 1 + depth, maxDepth);
			subdivideTriangle(corner3, mid1_3, mid2_3, 1 + depth, maxDepth);
			subdivideTriangle(mid1_2, mid2_3, mid1_3, 1 + depth, maxDepth);
		} else {
			addTriangleFaces(corner1, corner2, corner3, false, true);
		}
	}

	/**
	 * Pushes three transformed points, then one triangle cell and/or one closed line-strip outline
	 * over them; a border-only call still pushes the points because the outline indexes them.
	 */
	private void addTriangleFaces(PointFloat3 corner1, PointFloat3 corner2,	PointFloat3 corner3, boolean createBorder, boolean createSurface) {
		// add the 3 corners to the vertex array, have to do this even if only generating border geometry
		ArrayPointFloat3 corners = new ArrayPointFloat3(new Dimensions(3));
		corners.setValue(0, corner1);
		corners.setValue(1, corner2);
		corners.setValue(2, corner3);
		
		int startPoint = this.points.getNumValues();
		if (this.singleAllocation) {
			this.points.setGrowSizeHint(3);
		}
		// Each point of the local three-point array is transformed with itself as output and then
		// appended.
		for (int i = 0; i < corners.getNumValues(); i++) {
			PointFloat3 point = corners.getValue(i);

			// transform shape as specified by user
			this.combinedTransform.transform(point, point);
			this.points.pushBack(point);
		}
		
		if (createSurface) {
			this.triangleCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_NORMAL | INCLUDE_SVG_FORMAT);					
			
			int vertsPerTriangle = 3;
			// triCount is the index count of one triangle, so the loop below runs three times and
			// i / vertsPerTriangle is always 0.
			int triCount = vertsPerTriangle;
			if (this.singleAllocation) {
				this.triangleCells.reserveIndices(triCount);
			}
			int[] ordering = null;
			
			// reverse the winding when the axis order mirrors the geometry
			if (isFlippedAxisOrder()) {
				// Swapping the last two corners reverses winding: the cell becomes startPoint,
				// startPoint + 2, startPoint + 1.
				ordering = new int[]{0, 2, 1};				
			} else {
				ordering = new int[]{0, 1, 2};
			}

			for (int i = 0; i < triCount; i++) {
				// determine ordering and offset index
				int index = (i / vertsPerTriangle) + ordering[i % vertsPerTriangle];
				this.triangleCells.pushBackIndex(index + startPoint);
			}
			
			// must add same number of colors as we do cells otherwise may get index out of bounds exception
			this.triangleCells.addCurrentColor();
			this.triangleCells.addCurrentImageMap();
			this.triangleCells.addCurrentSVGFormat();
			this.triangleCells.addCurrentNormal();
			this.triangleCells.updateMap(this.objectId);
		}

		if (createBorder) {
			int vertsPerPoly = 3;
			// Four indices close the loop back to the first vertex, giving three segments, which
			// is why the per-cell data below uses vertsPerPoly = 3.
			int polyCount = vertsPerPoly + 1;
			
			this.lineStripCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_LINE_WIDTH | INCLUDE_LINE_PATTERN | INCLUDE_SVG_FORMAT);
			if (this.singleAllocation) {
				this.lineStripCells.reserveIndices(polyCount);
				this.lineStripCells.reserveOffsets(1);
			}

			// build up the points (would already be in correct winding order)
			for (int j = 0; j < vertsPerPoly; j++) {
				this.lineStripCells.pushBackIndex(j + startPoint);
			}
			this.lineStripCells.pushBackIndex(startPoint); //close by returning to start
			// Records this strip's end in offsets; updateMap then counts line-strip cells as
			// indices minus strips, e.g. 4 - 1 = 3 for a lone strip.
			this.lineStripCells.pushBackOffset();
			this.lineStripCells.addCurrentImageMap(vertsPerPoly);
			this.lineStripCells.addCurrentSVGFormat(vertsPerPoly, this.svgCellGroups);
			this.lineStripCells.addCurrentColor(vertsPerPoly);
			this.lineStripCells.addCurrentLineWidth(vertsPerPoly);
			this.lineStripCells.addCurrentLinePattern(vertsPerPoly);
			this.lineStripCells.updateMap(this.objectId);
		}
	}

	/** {@inheritDoc} */
	public void generateRectangle(float x1, float y1, float x2, float y2, float z) {
		// Corners run (x1,y1), (x2,y1), (x2,y2), (x1,y2), so x1 < x2 and y1 < y2 give
		// counterclockwise order seen from +z.
		addQuad(new PointFloat3(x1, y1, z), new PointFloat3(x2, y1, z),	new PointFloat3(x2, y2, z), new PointFloat3(x1, y2, z));
	}

	/** {@inheritDoc} */
	public void generateRectangleXZ(float x1, float z1, float x2, float z2, float y) {
		// Same corner order laid out in the plane at height y.
		addQuad(new PointFloat3(x1, y, z1), new PointFloat3(x2, y, z1),	new PointFloat3(x2, y, z2), new PointFloat3(x1, y, z2));
	}

	/** {@inheritDoc} */
	public void generateQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float z) {
		addQuad(new PointFloat3(x1, y1, z), new PointFloat3(x2, y2, z),	new PointFloat3(x3, y3, z), new PointFloat3(x4, y4, z));
	}

	/** {@inheritDoc} */
	public void generateQuad(PointFloat3 corner1, PointFloat3 corner2, PointFloat3 corner3, PointFloat3 corner4) {
		// copy vertices to new point in case they need transforming
		addQuad(new PointFloat3(corner1), new PointFloat3(corner2), new PointFloat3(corner3), new PointFloat3(corner4));
	}

	/**
	 * All quad geometry would be added through here to facilitate support for gradient geometry. This
	 * method determines whether subdivision is necessary, and if so, adds subdivided geometry.
	 * 
	 * @param corner1
	 * @param corner2
	 * @param corner3
	 * @param corner4
	 */
	private void addQuad(PointFloat3 corner1, PointFloat3 corner2, PointFloat3 corner3, PointFloat3 corner4) {
		// With gradient on, n = 10: the grid has 11 x 11 = 121 vertices (100 + 20 + 1) and 100
		// quads; otherwise n = 1 and the four corners form a 2 x 2 grid.
		int gradSubDiv = this.createSurface ? this.gradientSubdivisions : 1;

		// a grid of (gradSubDiv + 1) x (gradSubDiv + 1) vertices
		int totalQuadVerts = (gradSubDiv * gradSubDiv) + (2 * gradSubDiv) + 1;
		// Kept for the border lookup: the grid's last vertex is at size - 1 and the first vertex
		// of its last row at size - (n + 1).
		int vertLookupRegionSize = totalQuadVerts;
		
		// add the 4 corners to the vertex array, have to do this even if only generating border
		if (this.singleAllocation) {
			this.points.setGrowSizeHint(totalQuadVerts);
		}
		ArrayPointFloat3 corners = new ArrayPointFloat3(new Dimensions(totalQuadVerts));

		// Grid slot x + z * (n + 1) holds vertex (x,z); with n = 1 row 0 is c1, c2 and row 1 is
		// c4, c3, which is why corner4 is stored before corner3.
		if (gradSubDiv == 1) {
			corners.setValue(0, corner1);
			corners.setValue(1, corner2);
			corners.setValue(2, corner4);
			corners.setValue(3, corner3);
		} else {
			// Compute vector from corners to then generate new points based on their interpolation
			PointFloat3 slide1 = PointFloat3.subtract(corner2, corner1);
			PointFloat3 slide2 = PointFloat3.subtract(corner3, corner2);
			PointFloat3 slide3 = PointFloat3.subtract(corner3, corner4);
			PointFloat3 slide4 = PointFloat3.subtract(corner4, corner1);
			
			// generate numerous lines (width starts at point along slide1, height along slide3), then for each
			// of these lines determine the height in order to determine percent from slide2 to apply to width offset
			int count = 0;
			// For row z the row line starts at the point z/n along c1 to c4, and xSlope reaches
			// the point z/n along c2 to c3.
			for (int z = 0; z < gradSubDiv + 1; z++) {
				PointFloat3 zOffset = PointFloat3.add(corner1, new PointFloat3(slide4).multiply((float) z / gradSubDiv));
				PointFloat3 xSlope = PointFloat3.add(corner2, new PointFloat3(slide2).multiply((float) z / gradSubDiv)).subtract(zOffset);
				
				for (int x = 0; x < gradSubDiv + 1; x++) {
					// For column x the column line starts at the point x/n along c1 to c2, and
					// factor reaches the point x/n along c4 to c3.
					PointFloat3 xOffset = PointFloat3.add(corner1, new PointFloat3(slide1).multiply((float) x / gradSubDiv));
					PointFloat3 factor = PointFloat3.add(corner4, new PointFloat3(slide3).multiply((float) x / gradSubDiv)).subtract(xOffset);
		
					// get percentage to apply to slope be determining triangles left on each side of line (slope hypotenus)
					float x1 = PointFloat3.subtract(xOffset, zOffset).crossProduct(factor).length();
					float x2 = PointFloat3.crossProduct(xSlope, factor).length();
					double percent = x1 / x2;
					
					// found the percentage, now lets lerp between the vertices, store in point
					PointFloat3 vertex = PointFloat3.add(zOffset, new PointFloat3(xSlope).multiply((float) (percent)));
					corners.setValue(count++, vertex);
				}
			}
		}
		
		// startPoint is read right before pushing, so grid slot k ends up at startPoint + k.
		int startPoint = this.points.getNumValues();
		for (int i = 0; i < corners.getNumValues(); i++) {
			PointFloat3 point = corners.getValue(i);
			
			// transform shape as specified by user
			this.combinedTransform.transform(point, point);
			this.points.pushBack(point);
		}
		
		if (this.createSurface) {
			// This is the index count, four per quad over n * n quads, e.g. 400 for n = 10.
			int triCount = 2 * 2 * gradSubDiv * gradSubDiv;
			
			this.quadCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_NORMAL | INCLUDE_SVG_FORMAT);
			if (this.singleAllocation) {
				this.quadCells.reserveIndices(triCount);
			}
			for (int x = 0; x < gradSubDiv; x++) {
				for (int z = 0; z < gradSubDiv; z++) {
					// xz is the cell's lowest grid slot; with n = 2, x = 1 and z = 1 the four
					// slots are 4, 5, 7 and 8.
					int xz = x + (z * (gradSubDiv + 1)); // region x,z
					int xzn = xz + 1; // region x+1,z
					int znxn = x + ((z + 1) * (gradSubDiv + 1)); // region x,z+1
					int znxnn = znxn + 1; // region x+1,z+1

					// The unflipped order walks xz, x + 1, then the x + 1 and x slots of row z +
					// 1; the flipped order visits the same four slots the other way round.
					if (isFlippedAxisOrder()) {
						quadCells.pushBackIndex(startPoint + xz);
						quadCells.pushBackIndex(startPoint + znxn);
						quadCells.pushBackIndex(startPoint + znxnn);
						quadCells.pushBackIndex(startPoint + xzn);						
					} else {
						quadCells.pushBackIndex(startPoint + xz);
						quadCells.pushBackIndex(startPoint + xzn);
						quadCells.pushBackIndex(startPoint + znxnn);
						quadCells.pushBackIndex(startPoint + znxn);						
					}
				}
			}

			this.quadCells.addCurrentColor();
			this.quadCells.addCurrentImageMap();
			this.quadCells.addCurrentSVGFormat();
			this.quadCells.addCurrentNormal();
			this.quadCells.updateMap(this.objectId);
		}

		if (this.createBorder) {
			int vertsPerPoly = 4;
			int polyCount = vertsPerPoly + 1;

			this.lineStripCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_LINE_WIDTH | INCLUDE_LINE_PATTERN | INCLUDE_SVG_FORMAT);
			if (this.singleAllocation) {
				this.lineStripCells.reserveIndices(polyCount);
				this.lineStripCells.reserveOffsets(1);
			}

			// build up the 4 points (would always be in correct winding order already)
			this.lineStripCells.pushBackIndex(startPoint);
			// The outline uses only the four grid corners, slots 0, n, size - 1 and size - (n +
			// 1): 0, 10, 120, 110 for n = 10, and 0, 1, 3, 2, i.e. c1, c2, c3, c4, for n = 1.
			this.lineStripCells.pushBackIndex(startPoint + gradSubDiv);
			this.lineStripCells.pushBackIndex(startPoint + (vertLookupRegionSize - 1));
			this.lineStripCells.pushBackIndex(startPoint + (vertLookupRegionSize - (gradSubDiv + 1)));
			this.lineStripCells.pushBackIndex(startPoint); //close by returning to start
			this.lineStripCells.pushBackOffset();
			this.lineStripCells.addCurrentImageMap(vertsPerPoly);
			this.lineStripCells.addCurrentSVGFormat(vertsPerPoly, this.svgCellGroups);
			this.lineStripCells.addCurrentColor(vertsPerPoly);
			this.lineStripCells.addCurrentLineWidth(vertsPerPoly);
			this.lineStripCells.addCurrentLinePattern(vertsPerPoly);
			this.lineStripCells.updateMap(this.objectId);
		}
	}

	/**
	 * Closed outline over segCount consecutive points starting at startPoint.
	 */
	private void addLineLoop(int startPoint, int segCount) {
		addScaledLineLoop(startPoint, segCount, 1);
	}

	/**
	 * times only scales the reservation to times * (segCount + 1) indices and times offsets; each
	 * call pushes one loop of segCount + 1 indices, so segCount segments receive data.
	 */
	private void addScaledLineLoop(int startPoint, int segCount, int times) {
		this.lineStripCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_LINE_WIDTH | INCLUDE_LINE_PATTERN | INCLUDE_SVG_FORMAT);
		if (this.singleAllocation) {
			this.lineStripCells.reserveIndices(times * (segCount + 1));
			this.lineStripCells.reserveOffsets(times);
		}

		// build up the points (would always be in correct winding order already)
		for (int i = 0; i < segCount; i++) {
			this.lineStripCells.pushBackIndex(i + startPoint);
		}
		this.lineStripCells.pushBackIndex(startPoint); //close by returning to start

		this.lineStripCells.pushBackOffset();
		this.lineStripCells.addCurrentImageMap(segCount);
		this.lineStripCells.addCurrentSVGFormat(segCount, this.svgCellGroups);
		this.lineStripCells.addCurrentColor(segCount);
		this.lineStripCells.addCurrentLineWidth(segCount);
		this.lineStripCells.addCurrentLinePattern(segCount);
		this.lineStripCells.updateMap(this.objectId);	
	}

	/** {@inheritDoc} */
	public void generateEllipse(PointFloat3 center, float semiMajor, float semiMinor) {
		generateEllipse(center.getX(), center.getY(), center.getZ(),
				semiMajor, semiMinor);
	}

	/** {@inheritDoc} */
	public void generateEllipse(float xCenter, float yCenter, float zCenter, float semiMajor, float semiMinor) {
		// Ring only, with no centre point: the filled surface is a single triangle strip that
		// zig-zags across the ring.
		int startPoint = this.points.getNumValues();
		int segCount = this.circleSegments;

		if (this.singleAllocation) {
			this.points.setGrowSizeHint(segCount);
		}
		addEllipseRing(xCenter, yCenter, zCenter, semiMajor, semiMinor, segCount);

		if (this.createSurface) {
			//Arrange the triangles (really done as degenerate triangle strip)
			//Start at point 0, follow to point N, then move from N to N-1 (index), then from N-1 to 1 (index), 
			//then from 1 to N-2, N-2 to 2, 2 to N-3, N-3 to 3, 3 to N-4, ..   There are no degenerates since we start beyond
			//a triangle when we have only drawn two vertices at the center.
			ArrayInt triangleStripLookup = new ArrayInt(new Dimensions(segCount));
			// Trace with segCount 6 and startPoint 0: i = 0 writes 5, 0; i = 1 writes 4, 1; i = 2
			// writes 3, 2, giving 5,0,4,1,3,2. For 5 the middle step i = 2 writes only slot 4,
			// giving 4,0,3,1,2; each slot is filled once.
			for (int i = 0; i <= (segCount - 1 - i); i++) {
				triangleStripLookup.setValue(2 * i, (segCount - 1 - i) + startPoint);
				if (i != segCount - 1 - i) {
					triangleStripLookup.setValue(2 * i + 1, i + startPoint);
				}
			}

			this.triStripCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_SVG_FORMAT);
			if (this.singleAllocation) {
				this.triStripCells.reserveIndices(triangleStripLookup.getNumValues());
				this.triStripCells.reserveOffsets(1);
			}
			// TODO: technically this could be optimized by looking to only render beyond a 2 point perimeter
			for (int i = 0; i < triangleStripLookup.getNumValues(); i++) {
				this.triStripCells.pushBackIndex(triangleStripLookup.getValue(i));
			}
			this.triStripCells.pushBackOffset();
			// A strip of segCount indices holds segCount - 2 triangles, matching the tri-strip
			// count function; 18 for the default 20 segments.
			this.triStripCells.addCurrentColor(segCount - 2);
			this.triStripCells.addCurrentImageMap(segCount - 2);
			this.triStripCells.addCurrentSVGFormat(segCount - 2, this.svgCellGroups);
			this.triStripCells.updateMap(this.objectId);
		}

		if (this.createBorder) {
			addLineLoop(startPoint, segCount);
		}
	}

	/**
	 * Generate a rectangular solid using specified dimensions.
	 * 
	 * @param xMin
	 * @param yMin
	 * @param xMax
	 * @param yMax
	 * @param zMin
	 * @param zMax
	 */
	public void generateBox(float xMin, float yMin, float xMax, float yMax, float zMin, float zMax) {
		generateBox(xMin, yMin, xMax, yMax, zMin, zMax, false, false);
	}

	/**
	 * With gradient on each face becomes its own addQuad grid; otherwise eight shared corners are
	 * pushed once, with up to six quads, computed per-face normals and a twelve-edge outline over
	 * them.
	 */
	public void generateBox(float xMin, float yMin, float xMax, float yMax, float zMin, float zMax, boolean createMinZFace, boolean createMaxZFace) {
		ArrayPointFloat3 corners = new ArrayPointFloat3(new Dimensions(8));
		// Starts at the four always-built faces and grows by one per optional face; it sizes the
		// normal array and the per-face data.
		int numFaces = 4;
		int verticesPerFace = 4;

		// reverse the winding for every inverted extent and for a mirroring axis order
		boolean flip = false;
		// Each inverted extent mirrors the box and toggles winding: xMin > xMax alone sets flip,
		// while xMin > xMax together with zMin > zMax toggles twice and leaves it false.
		flip = xMin > xMax ? !flip : flip;
		flip = yMin > yMax ? !flip : flip;
		flip = zMin > zMax ? !flip : flip;
		flip = isFlippedAxisOrder() ? !flip : flip;
		
		// Corner k uses xMax when bit 0 of k is set, yMax for bit 1 and zMax for bit 2, e.g. p5 =
		// (xMax,yMin,zMax). The faces always built lie at zMax, xMax, zMin and xMin;
		// createMaxZFace adds the face at yMax and createMinZFace the one at yMin.
		PointFloat3 p0 = new PointFloat3(xMin, yMin, zMin);
		PointFloat3 p1 = new PointFloat3(xMax, yMin, zMin);
		PointFloat3 p2 = new PointFloat3(xMin, yMax, zMin);
		PointFloat3 p3 = new PointFloat3(xMax, yMax, zMin);
		PointFloat3 p4 = new PointFloat3(xMin, yMin, zMax);
		PointFloat3 p5 = new PointFloat3(xMax, yMin, zMax);
		PointFloat3 p6 = new PointFloat3(xMin, yMax, zMax);
		PointFloat3 p7 = new PointFloat3(xMax, yMax, zMax);

		int gradSubDiv = this.createSurface ? this.gradientSubdivisions : 1;

		// Each face gets its own subdivided vertices from addQuad, so neighbouring faces do not
		// share points.
		if (gradSubDiv > 1) {
			addQuad(p4, p5, p7, p6);
			addQuad(p5, p1, p3, p7);
			addQuad(p1, p0, p2, p3);
			addQuad(p0, p4, p6, p2);
			
			if (createMaxZFace) {
				addQuad(p6, p7, p3, p2);
			}
			if (createMinZFace) {
				addQuad(p4, p0, p1, p5);
			}
		} else {
			corners.setValue(0, p0);
			corners.setValue(1, p1);
			corners.setValue(2, p2);
			corners.setValue(3, p3);
			corners.setValue(4, p4);
			corners.setValue(5, p5);
			corners.setValue(6, p6);
			corners.setValue(7, p7);
			
			// The eight corners are shared by the surface quads and the border lines below.
			int startPoint = this.points.getNumValues();
			ArrayPointFloat3 vertices = corners;
			if (this.singleAllocation) {
				this.points.setGrowSizeHint(corners.getNumValues());
			}
			for (int i = 0; i < vertices.getNumValues(); i++) {
				PointFloat3 point = vertices.getValue(i);

				// transform shape as specified by user
				this.combinedTransform.transform(point, point);
				this.points.pushBack(point);
			}

			if (this.createSurface) {
				this.quadCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_NORMAL | INCLUDE_IMAGE_MAP | INCLUDE_SVG_FORMAT);
				// startCalcNormals keeps the normal bit in the key, so getIndices, the adders and
				// updateMap below all use the same normal-carrying cell set until endCalcNormals.
				this.quadCells.startCalcNormals();

				// Indices go straight into the set's live array; corderStart marks where this box
				// begins so the normal loop can read its faces back.
				ArrayInt corderOrder = this.quadCells.getIndices();
				if (this.singleAllocation) {
					int count = 4 * verticesPerFace;
					if (createMaxZFace) {
						count += verticesPerFace;
					}
					if (createMinZFace) {
						count += verticesPerFace;
					} 
					corderOrder.setGrowSizeHint(count);
				}

				int corderStart = corderOrder.getNumValues();
				corderOrder.pushBack(4 + startPoint);
				// Each face keeps its first and third corner fixed and swaps the second and fourth
				// when flip is set, reversing winding over the same four corners.
				corderOrder.pushBack((flip ? 6 : 5) + startPoint);
				corderOrder.pushBack(7 + startPoint);
				corderOrder.pushBack((flip ? 5 : 6) + startPoint);

				corderOrder.pushBack(5 + startPoint);
				corderOrder.pushBack((flip ? 7 : 1) + startPoint);
				corderOrder.pushBack(3 + startPoint);
				corderOrder.pushBack((flip ? 1 : 7) + startPoint);

				corderOrder.pushBack(1 + startPoint);
				corderOrder.pushBack((flip ? 3 : 0) + startPoint);
				corderOrder.pushBack(2 + startPoint);
				corderOrder.pushBack((flip ? 0 : 3) + startPoint);

				corderOrder.pushBack(0 + startPoint);
				corderOrder.pushBack((flip ? 2 : 4) + startPoint);
				corderOrder.pushBack(6 + startPoint);
				corderOrder.pushBack((flip ? 4 : 2) + startPoint);

				if (createMaxZFace) {
					corderOrder.pushBack(6 + startPoint);
					corderOrder.pushBack((flip ? 2 : 7) + startPoint);
					corderOrder.pushBack(3 + startPoint);
					corderOrder.pushBack((flip ? 7 : 2) + startPoint);
					numFaces += 1;
				}
				if (createMinZFace) {
					corderOrder.pushBack(4 + startPoint);
					corderOrder.pushBack((flip ? 5 : 0) + startPoint);								
					corderOrder.pushBack(1 + startPoint);
					corderOrder.pushBack((flip ? 0 : 5) + startPoint);						
					numFaces += 1;
				}

				ArrayPointFloat3 quadNormals = new ArrayPointFloat3(new Dimensions(numFaces));
				// Newell's method: summing (a.y - b.y)(a.z + b.z) and its rotations over every
				// edge gives a vector along the face normal, here from the transformed points. For
				// (0,0,0), (1,0,0), (1,1,0), (0,1,0) the z terms sum to 2, normalised to (0,0,1).
				for (int j = 0, offset = 0; j < numFaces; j++) {
					PointFloat3 normalVec = new PointFloat3(0, 0, 0);
					for (int i = 0; i < verticesPerFace; i++) {
						PointFloat3 a = this.points.getValue(corderOrder.getValue(corderStart + offset + i));
						PointFloat3 b = this.points.getValue(corderOrder.getValue(corderStart + offset + (i + 1) % verticesPerFace));

						float nx = (b.getY() - a.getY()) * (b.getZ() + a.getZ());
						float ny = (b.getZ() - a.getZ()) * (b.getX() + a.getX());
						float nz = (b.getX() - a.getX()) * (b.getY() + a.getY());

						normalVec = normalVec.subtract(new PointFloat3(nx, ny, nz));
					}
					normalVec.normalize();

					quadNormals.setValue(j, normalVec);
					offset += verticesPerFace;
				}
				// Per-face data is written numFaces times, four to six, matching the quads pushed
				// above.
				this.quadCells.addCurrentColor(numFaces);									
				this.quadCells.addCurrentImageMap(numFaces);
				this.quadCells.addCurrentSVGFormat(numFaces, this.svgCellGroups);
				this.quadCells.addCalculatedNormals(quadNormals);
				this.quadCells.updateMap(this.objectId);
				this.quadCells.endCalcNormals();
			}

			if (this.createBorder) {
				this.lineCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_LINE_WIDTH | INCLUDE_LINE_PATTERN | INCLUDE_SVG_FORMAT);

				if (this.singleAllocation) {
					// Twelve edges of two indices each.
					this.lineCells.reserveIndices(24);
				}

				// front
				this.lineCells.pushBackIndex(4 + startPoint);
				this.lineCells.pushBackIndex(5 + startPoint);
				this.lineCells.pushBackIndex(5 + startPoint);
				this.lineCells.pushBackIndex(1 + startPoint);
				this.lineCells.pushBackIndex(1 + startPoint);
				this.lineCells.pushBackIndex(0 + startPoint);
				this.lineCells.pushBackIndex(0 + startPoint);
				this.lineCells.pushBackIndex(4 + startPoint);

				// back
				this.lineCells.pushBackIndex(6 + startPoint);
				this.lineCells.pushBackIndex(7 + startPoint);
				this.lineCells.pushBackIndex(7 + startPoint);
				this.lineCells.pushBackIndex(3 + startPoint);
				this.lineCells.pushBackIndex(3 + startPoint);
				this.lineCells.pushBackIndex(2 + startPoint);
				this.lineCells.pushBackIndex(2 + startPoint);
				this.lineCells.pushBackIndex(6 + startPoint);

				// joiners
				this.lineCells.pushBackIndex(5 + startPoint);
				this.lineCells.pushBackIndex(7 + startPoint);
				this.lineCells.pushBackIndex(1 + startPoint);
				this.lineCells.pushBackIndex(3 + startPoint);
				this.lineCells.pushBackIndex(0 + startPoint);
				this.lineCells.pushBackIndex(2 + startPoint);
				this.lineCells.pushBackIndex(4 + startPoint);
				this.lineCells.pushBackIndex(6 + startPoint);

				// Twelve line cells, one value per edge.
				this.lineCells.addCurrentImageMap(12);
				this.lineCells.addCurrentSVGFormat(12, this.svgCellGroups);
				this.lineCells.addCurrentColor(12);
				this.lineCells.addCurrentLineWidth(12);
				this.lineCells.addCurrentLinePattern(12);
				this.lineCells.updateMap(this.objectId);
			}
		}
	}

	/**
	 * Generate elliptical cone
	 * 
	 * @param x center point to generate circle around
	 * @param yBase starting point of primitive along its primary axis
	 * @param yTop ending point of primitive along its primary axis
	 * @param z center point to generate circle around
	 * @param semiMajor length of semi-major axis (relative to x axis)
	 * @param semiMinor length of semi-minor axis (relative to z axis)
	 */
	public void generateEllipticalCone(float x, float yBase, float yTop, float z, float semiMajor, float semiMinor) {
		generateEllipticalCone(x, yBase, yTop, z, semiMajor, semiMinor, false);
	}
	
	/**
	 * Without gradient the cone is one ring plus an apex. With gradient (n = 10) the lower 90% is
	 * a tapered cylinder from the base ellipse to one a tenth its size, and only the last tenth is
	 * a true cone; yBottom 0, yTop 10 and semiMajor 5 put the cone's ring at y = 9 with semi-major
	 * 0.5.
	 */
	public void generateEllipticalCone(float x, float yBottom, float yTop, float z, float semiMajor, float semiMinor, boolean createBaseCap) {
		int subdiv = this.createSurface ? this.gradientSubdivisions : 1;
		float coneBottom;
		float coneSemiMajor;
		float coneSemiMinor;
		
		if (subdiv > 1) {
			// the lower part is generated as a subdivided tapered cylinder, only the tip remains a cone
			coneBottom =  yBottom + ((float) (subdiv - 1) / subdiv) * (yTop - yBottom);
			coneSemiMajor =  semiMajor - ((float) (subdiv - 1) / subdiv) * semiMajor;
			coneSemiMinor =  semiMinor - ((float) (subdiv - 1) / subdiv) * semiMinor;

			// The cylinder part draws the base cap and base border; clearing createBaseCap stops
			// the cone part from adding a cap at its own raised ring.
			addTaperedCylinder(x, yBottom, coneBottom, z, semiMajor, coneSemiMajor, semiMinor, coneSemiMinor, createBaseCap, false, 
					this.createBorder, false);
			createBaseCap = false;
		} else {
			coneBottom = yBottom;
			coneSemiMajor = semiMajor;
			coneSemiMinor = semiMinor;			
		}
		
		// Read after any cylinder rings, so the cone's ring starts here and its apex sits at
		// startPoint + segCount.
		int startPoint = this.points.getNumValues();
		int segCount = this.circleSegments;
		addEllipse(x, coneBottom, yTop, z, coneSemiMajor, coneSemiMinor, segCount);

		if (this.createSurface) {
			this.triangleCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_SVG_FORMAT);

			// Winding flips once for a downward cone and once more for a mirroring axis order;
			// both together cancel.
			boolean flip = false;
			flip = yTop < yBottom ? !flip : flip;
			flip = isFlippedAxisOrder() ? !flip : flip;

			//NOTE: top point is the element at segCount
			ArrayInt corderOrder = new ArrayInt(new Dimensions(3 * segCount));
			for (int i = 0; i < segCount; i++) {
				corderOrder.setValue(3 * i, i + startPoint);
				// Triangle i is (i, apex, i + 1) unflipped or (i, i + 1, apex) flipped, with i + 1
				// wrapping to 0; for segCount 20, i = 19 joins ring points 19 and 0.
				corderOrder.setValue(3 * i + (flip ? 1 : 2), ((i + 1) % segCount) + startPoint);
				corderOrder.setValue(3 * i + (flip ? 2 : 1), segCount + startPoint);
			}

			if (this.singleAllocation) {
				this.triangleCells.reserveIndices(corderOrder.getNumValues());
			}
			for (int i = 0; i < corderOrder.getNumValues(); i++) {
				this.triangleCells.pushBackIndex(corderOrder.getValue(i));
			}

			// must add same number of colors as we do cells otherwise may get index out of bounds exception
			this.triangleCells.addCurrentColor(segCount);
			this.triangleCells.addCurrentImageMap(segCount);
			this.triangleCells.addCurrentSVGFormat(segCount, this.svgCellGroups);
			this.triangleCells.updateMap(this.objectId);

			this.triStripCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_SVG_FORMAT);
			if (createBaseCap) {
				//Arrange the triangles (really done as degenerate triangle strip)
				//Start at point 0, follow to point N, then move from N to N-1 (index), then from N-1 to 1 (index), 
				//then from 1 to N-2, N-2 to 2, 2 to N-3, N-3 to 3, 3 to N-4, ..   There are no degenerates since we start beyond
				//a triangle when we have only drawn two vertices at the center.
				ArrayInt triangleStripLookup = new ArrayInt(new Dimensions(segCount));
				// Same zig-zag as generateEllipse, but flip swaps each written pair so the cap
				// faces the other way: segCount 6 gives 5,0,4,1,3,2 unflipped and 0,5,1,4,2,3
				// flipped.
				for (int i = 0; i <= (segCount - 1 - i); i++) {
					triangleStripLookup.setValue(2 * i + (flip ? 1 : 0), (segCount - 1 - i) + startPoint);
					if (i != segCount - 1 - i) {
						triangleStripLookup.setValue(2 * i + (flip ? 0 : 1), i + startPoint);
					}
				}
				
				if (this.singleAllocation) {
					this.triStripCells.reserveIndices(triangleStripLookup.getNumValues());
					this.triStripCells.reserveOffsets(1);
				}
				// TODO: technically this could be optimized by looking to only render beyond a 2 point perimeter
				for (int i = 0; i < triangleStripLookup.getNumValues(); i++) {
					this.triStripCells.pushBackIndex(triangleStripLookup.getValue(i));
				}
				this.triStripCells.pushBackOffset();
				this.triStripCells.addCurrentColor(segCount - 2);
				this.triStripCells.addCurrentImageMap(segCount - 2);
				this.triStripCells.addCurrentSVGFormat(segCount - 2, this.svgCellGroups);
				this.triStripCells.updateMap(this.objectId);
			}			
		}
		// Only the unsubdivided cone draws its ring border here; with gradient the border came
		// from the cylinder part.
		boolean singleElement = subdiv == 1;
		if (singleElement && this.createBorder) {
			addLineLoop(startPoint, segCount);
		}
	}

	/**
	 * Generate tapered elliptical cylinder defined by specified ellipse dimensions.
	 * 
	 * @param x center point to generate circle around
	 * @param yBottom bottom of primitive along its primary axis (use lower value for inversion)
	 * @param yTop top of primitive along its primary axis (use higher value for correct winding
	 * @param z center point to generate circle around
	 * @param semiMajorBottom major axis (relative to x axis) ellipse at bottom
	 * @param semiMajorTop major axis (relative to x axis) ellipse at top
	 * @param semiMinorBottom minor axis (relative to z axis) ellipse at bottom
	 * @param semiMinorTop minor axis (relative to z axis) ellipse at top
	 */
	public void generateTaperedEllipticalCylinder(float x, float yBottom, float yTop, float z, float semiMajorBottom, float semiMajorTop,
			float semiMinorBottom, float semiMinorTop) {
		generateTaperedEllipticalCylinder(x, yBottom, yTop, z, semiMajorBottom, semiMajorTop, semiMinorBottom, semiMinorTop, false, false);
	}
	
	public void generateTaperedEllipticalCylinder(float x, float yBottom, float yTop, float z, float semiMajorBottom, float semiMajorTop,
			float semiMinorBottom, float semiMinorTop, boolean createCapBottom, boolean createCapTop) {
		// Both end rings get an outline exactly when createBorder is set.
		addTaperedCylinder(x, yBottom, yTop, z, semiMajorBottom, semiMajorTop, semiMinorBottom, semiMinorTop, createCapBottom, createCapTop, 
				this.createBorder, this.createBorder);
	}

	/**
	 * A zero top ellipse turns the call into a cone. Otherwise subdiv + 1 rings of segCount points
	 * are stacked bottom to top, neighbouring rings are joined by quads, and the ends are
	 * optionally capped with triangle strips.
	 */
	private void addTaperedCylinder(float x, float yBottom, float yTop, float z, float semiMajorBottom, float semiMajorTop,
			float semiMinorBottom, float semiMinorTop, boolean createCapBottom, boolean createCapTop, boolean createBorderBottom, 
			boolean createBorderTop) {
		if ((semiMajorTop == 0.0f) && (semiMinorTop == 0.0f)) {
			generateEllipticalCone(x, yBottom, yTop, z, semiMajorBottom, semiMinorBottom, createCapBottom);
		} else {
			int startPoint = this.points.getNumValues();
			int segCount = this.circleSegments;
			int subdiv = this.createSurface ? this.gradientSubdivisions : 1;
			
			if (this.singleAllocation) {
				// The hint covers the two end rings; intermediate rings are appended beyond it.
				this.points.setGrowSizeHint(segCount * 2);
			}
			addEllipseRing(x, yBottom, z, semiMajorBottom, semiMinorBottom, segCount);
			
			// add points in between so surface more accurately represents curved surface
			if (subdiv > 1) {
				float subdivInc = 1.0f / subdiv;
				
				// Ring j + 1 sits at fraction (j + 1) / subdiv of the height with linearly
				// interpolated semi-axes; for subdiv 10 that is nine rings at 0.1 to 0.9.
				for (int j = 0; j < (subdiv - 1); j++) {
					float subdivVal = subdivInc * (j + 1);
					addEllipseRing(x, yBottom + subdivVal * (yTop - yBottom), z, 
							semiMajorBottom +  subdivVal * (semiMajorTop - semiMajorBottom), semiMinorBottom + subdivVal * (semiMinorTop - semiMinorBottom), 
							segCount);				
				}
			}

			//track top first point
			int startPointTop = this.points.getNumValues();
			addEllipseRing(x, yTop, z, semiMajorTop, semiMinorTop, segCount);

			boolean flip = false;
			flip = yTop < yBottom ? !flip : flip; //unfortunately we look at an inverted surface from the top.
			flip = isFlippedAxisOrder() ? !flip : flip;
			
			if (this.createSurface) {
				
				this.quadCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_SVG_FORMAT);
				
				// one quad between each pair of neighbouring rings for every segment
				int verticesPerFace = 4;
				// Quad i of band j uses (i, segCount + i, segCount + i + 1, i + 1) from the lower
				// ring's block unflipped, or (i, i + 1, segCount + i + 1, segCount + i) flipped;
				// with segCount 20 the last bottom quad is 19, 39, 20, 0.
				ArrayInt triangleStripLookup = new ArrayInt(new Dimensions(segCount * subdiv * verticesPerFace));
				for (int j = 0; j < subdiv; j++) {
					int segStartPoint = startPoint + j * segCount;
					int triangleStripStart = j * segCount * verticesPerFace;
					
					for (int i = 0; i < segCount; i++) {
						triangleStripLookup.setValue(triangleStripStart + (verticesPerFace * i), (i) + segStartPoint);
						triangleStripLookup.setValue(triangleStripStart + (verticesPerFace * i + (flip ? 1 : 3) ), (i + 1) % segCount + segStartPoint);
						triangleStripLookup.setValue(triangleStripStart + (verticesPerFace * i + 2), segCount + (i + 1) % segCount + segStartPoint);
						triangleStripLookup.setValue(triangleStripStart + (verticesPerFace * i + (flip ? 3 : 1) ), segCount + i + segStartPoint);
					}
				}

				if (this.singleAllocation) {
					this.quadCells.reserveIndices(triangleStripLookup.getNumValues());						
				}
				for (int i = 0; i < triangleStripLookup.getNumValues(); i++) {
					this.quadCells.pushBackIndex(triangleStripLookup.getValue(i));
				}
				
				this.quadCells.addCurrentColor(segCount);
				this.quadCells.addCurrentImageMap(segCount);
				this.quadCells.addCurrentSVGFormat(segCount, this.svgCellGroups);
				this.quadCells.updateMap(this.objectId);								
				
				//Arrange the triangles (really done as degenerate triangle strip)
				//Start at point 0, follow to point N, then move from N to N-1 (index), then from N-1 to 1 (index), 
				//then from 1 to N-2, N-2 to 2, 2 to N-3, N-3 to 3, 3 to N-4, ..   There are no degenerates since we start beyond
				//a triangle when we have only drawn two vertices at the center.
				ArrayInt triangleStripLookupBot = new ArrayInt(new Dimensions(segCount));
				ArrayInt triangleStripLookupTop = new ArrayInt(new Dimensions(segCount));
				// The bottom cap zig-zags over the first ring and the top cap over the last ring
				// with each pair written the other way, so the caps face opposite ways; flip swaps
				// both again.
				for (int i = 0; i <= (segCount - 1 - i); i++) {
					int triIndex = 2 * i + (flip ? 1 : 0);
					int triIndexReverse = 2 * i + (flip ? 0 : 1);
					
					triangleStripLookupBot.setValue(triIndex, (segCount - 1 - i) + startPoint);
					triangleStripLookupTop.setValue(triIndex, i + startPointTop);
					if (i != segCount - 1 - i) {
						triangleStripLookupBot.setValue(triIndexReverse , i + startPoint);
						triangleStripLookupTop.setValue(triIndexReverse, (segCount - 1 - i) + startPointTop);
					}
				}
				this.triStripCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_SVG_FORMAT);
				// Cap data is written once for all requested caps before their indices, segCount -
				// 2 triangles per cap.
				int triStripCount = 0;
				if (createCapBottom) {
					triStripCount++;
				}
				if (createCapTop) {
					triStripCount++;
				}
				if (triStripCount > 0) {
					if (this.singleAllocation) {
						this.triStripCells.reserveIndices(triStripCount * segCount);
						this.triStripCells.reserveOffsets(triStripCount);						
					}

					this.triStripCells.addCurrentColor(triStripCount * (segCount - 2));
					this.triStripCells.addCurrentImageMap(triStripCount * (segCount - 2));
					this.triStripCells.addCurrentSVGFormat(triStripCount * (segCount - 2), this.svgCellGroups);
				}
				if (createCapBottom) {
					// TODO: technically this could be optimized by looking to only render beyond a 2 point perimeter
					for (int i = 0; i < triangleStripLookupBot.getNumValues(); i++) {
						this.triStripCells.pushBackIndex(triangleStripLookupBot.getValue(i));
					}
					// Each cap is its own strip; updateMap runs after its offset so the tri-strip
					// count includes it.
					this.triStripCells.pushBackOffset();
					this.triStripCells.updateMap(this.objectId);
				}
				if (createCapTop) {
					// TODO: technically this could be optimized by looking to only render beyond a 2 point perimeter
					for (int i = 0; i < triangleStripLookupTop.getNumValues(); i++) {
						this.triStripCells.pushBackIndex(triangleStripLookupTop.getValue(i));
					}
					this.triStripCells.pushBackOffset();
					this.triStripCells.updateMap(this.objectId);
				}
			}

			if (createBorderBottom) {
				// The factor 2 only enlarges the reservation; this pushes the bottom loop alone
				// and the top loop follows separately.
				addScaledLineLoop(startPoint, segCount, 2);
			}

			if (createBorderTop) {
				addLineLoop(startPointTop, segCount);
			}
		}
	}

	/**
	 * Generate a pyramid defined by specified ellipsoid dimensions.
	 * 
	 * @param x center point to generate circle around
	 * @param yBottom bottom of primitive along its primary axis (use lower value for inversion)
	 * @param yTop top of primitive along its primary axis (use higher value for correct winding
	 * @param z center point to generate circle around
	 * @param semiMajor length of semi-major axis (relative to x axis)
	 * @param semiMinor length of semi-minor axis (relative to z axis)
	 */
	public void generatePyramid(float x, float yBottom, float yTop, float z, float semiMajor, float semiMinor) {
		generatePyramid(x, yBottom, yTop, z, semiMajor, semiMinor, false);
	}
	
	/**
	 * Rectangular pyramid with base half-widths semiMajor in x and semiMinor in z and its apex
	 * above the centre at yTop.
	 */
	public void generatePyramid(float x, float yBottom, float yTop, float z, float semiMajor, float semiMinor, boolean createCapBottom) {
		int subdiv = this.createSurface ? this.gradientSubdivisions : 1;
		boolean gradientOn = subdiv > 1;
		
		// Simple algorithm for geneating pyramid, creates geometry using hard-coded triangles supporting
		// upper corners as one side and base as other.
		// Corners specified backRight, backLeft, top, frontRight, frontLeft
		PointFloat3 p1 = new PointFloat3(x - semiMajor, yBottom, z - semiMinor);
		PointFloat3 p2 = new PointFloat3(x + semiMajor, yBottom, z - semiMinor);
		PointFloat3 p3 = new PointFloat3(x, yTop, z);
		PointFloat3 p4 = new PointFloat3(x - semiMajor, yBottom, z + semiMinor);
		PointFloat3 p5 = new PointFloat3(x + semiMajor, yBottom, z + semiMinor);
		
		// The gradient path goes through addTriangle, which subdivides each face three levels deep
		// and gives every face its own points.
		if (gradientOn) {
			addTriangle(p4, p5, p3); // front
			addTriangle(p5, p2, p3); // side1 right
			addTriangle(p2, p1, p3); // back
			addTriangle(p1, p4, p3); // side2 left
			
			if (createCapBottom) {
				// add the 2 bottom faces
				addTriangle(p4, p1, p5);
				addTriangle(p1, p2, p5);
			}
		} else {
			// add the 5 points to the vertex array
			ArrayPointFloat3 corners = new ArrayPointFloat3(new Dimensions(5));
			corners.setValue(0, p1);
			corners.setValue(1, p2);
			corners.setValue(2, p3);
			corners.setValue(3, p4);
			corners.setValue(4, p5);

			int startPoint = this.points.getNumValues();
			if (this.singleAllocation) {
				this.points.setGrowSizeHint(corners.getNumValues());
			}
			for (int i = 0; i < corners.getNumValues(); i++) {
				PointFloat3 point = corners.getValue(i);

				// transform shape as specified by user
				this.combinedTransform.transform(point, point);
				this.points.pushBack(point);
			}

			if (this.createSurface) {
				this.triangleCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_NORMAL | INCLUDE_IMAGE_MAP | INCLUDE_SVG_FORMAT);
				this.triangleCells.startCalcNormals();
				
				ArrayInt corderOrder = this.triangleCells.getIndices();
				int corderStart = corderOrder.getNumValues();
				if (this.singleAllocation) {
					// generate sides and base in one call to grow
					int growCount = createCapBottom ? 18 : 12;
					corderOrder.setGrowSizeHint(growCount);
				}
				
				// Swaps the last two corners of every face when the pyramid points down or the
				// axis order mirrors; both together cancel.
				boolean orientation = yTop < yBottom; // orientations along the axis
				orientation = isFlippedAxisOrder() ? !orientation : orientation;			
				
				// Unflipped sides are (3,4,2), (4,1,2), (1,0,2) and (0,3,2): each runs along one
				// base edge and ends at the apex.
				corderOrder.pushBack(3 + startPoint);
				corderOrder.pushBack((orientation ? 2 : 4) + startPoint);
				corderOrder.pushBack((orientation ? 4 : 2) + startPoint);
				
				corderOrder.pushBack(4 + startPoint);
				corderOrder.pushBack((orientation ? 2 : 1) + startPoint);
				corderOrder.pushBack((orientation ? 1 : 2) + startPoint);
				
				corderOrder.pushBack(1 + startPoint);
				corderOrder.pushBack((orientation ? 2 : 0) + startPoint);
				corderOrder.pushBack((orientation ? 0 : 2) + startPoint);
				
				corderOrder.pushBack(0 + startPoint);
				corderOrder.pushBack((orientation ? 2 : 3) + startPoint);
				corderOrder.pushBack((orientation ? 3 : 2) + startPoint);
				
				// generate bottom after side geometry is already generated
				int numFaces = 4;
				// The base is split along the diagonal from slot 4 to slot 0, into (3,0,4) and
				// (0,1,4) when unflipped.
				if (createCapBottom) {
					corderOrder.pushBack(3 + startPoint);
					corderOrder.pushBack((orientation ? 4 : 0) + startPoint);
					corderOrder.pushBack((orientation ? 0 : 4) + startPoint);
					numFaces++;
					
					corderOrder.pushBack(0 + startPoint);
					corderOrder.pushBack((orientation ? 4 : 1) + startPoint);
					corderOrder.pushBack((orientation ? 1 : 4) + startPoint);
					numFaces++;
				}

				ArrayPointFloat3 triNormals = new ArrayPointFloat3(new Dimensions(numFaces));
				int verticesPerFace = 3;
				// Same Newell normal as generateBox, over three corners per face.
				for (int j = 0, offset = 0; j < numFaces; j++) {
					PointFloat3 normalVec = new PointFloat3(0, 0, 0);
					for (int i = 0; i < verticesPerFace; i++) {
						PointFloat3 a = this.points.getValue(corderOrder.getValue(corderStart + offset + i));
						PointFloat3 b = this.points.getValue(corderOrder.getValue(corderStart + offset + (i + 1) % verticesPerFace));

						float nx = (b.getY() - a.getY()) * (b.getZ() + a.getZ());
						float ny = (b.getZ() - a.getZ()) * (b.getX() + a.getX());
						float nz = (b.getX() - a.getX()) * (b.getY() + a.getY());

						normalVec = normalVec.subtract(new PointFloat3(nx, ny, nz));
					}
					normalVec.normalize();

					triNormals.setValue(j, normalVec);
					offset += verticesPerFace;
				} 
				this.triangleCells.addCurrentColor(numFaces);												
				this.triangleCells.addCurrentImageMap(numFaces);
				this.triangleCells.addCurrentSVGFormat(numFaces, this.svgCellGroups);
				this.triangleCells.addCalculatedNormals(triNormals);
				this.triangleCells.updateMap(this.objectId);
				this.triangleCells.endCalcNormals();
			}
			
			if (this.createBorder) {
				this.lineCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_LINE_WIDTH | INCLUDE_LINE_PATTERN | INCLUDE_SVG_FORMAT);
				ArrayInt corderOrder = this.lineCells.getIndices();
				if (this.singleAllocation) {
					corderOrder.setGrowSizeHint(16);
				}
				
				// Bottom outline
				corderOrder.pushBack(3 + startPoint);
				corderOrder.pushBack(4 + startPoint);
				corderOrder.pushBack(4 + startPoint);
				corderOrder.pushBack(1 + startPoint);
				corderOrder.pushBack(1 + startPoint);
				corderOrder.pushBack(0 + startPoint);
				corderOrder.pushBack(0 + startPoint);
				corderOrder.pushBack(3 + startPoint);

				// Sides are top point to each other point
				corderOrder.pushBack(1 + startPoint);
				corderOrder.pushBack(2 + startPoint);
				corderOrder.pushBack(0 + startPoint);
				corderOrder.pushBack(2 + startPoint);
				corderOrder.pushBack(3 + startPoint);
				corderOrder.pushBack(2 + startPoint);
				corderOrder.pushBack(4 + startPoint);
				corderOrder.pushBack(2 + startPoint);

				this.lineCells.addCurrentImageMap(8);
				this.lineCells.addCurrentSVGFormat(8, this.svgCellGroups);
				this.lineCells.addCurrentColor(8);
				this.lineCells.addCurrentLineWidth(8);
				this.lineCells.addCurrentLinePattern(8);
				this.lineCells.updateMap(objectId);
			}
		}
	}

	/**
	 * Generate pyramidal truncation defined by specified ellipsoid dimensions.
	 * 
	 * @param x center point to generate circle around
	 * @param yBottom bottom of primitive along its primary axis (use lower value for inversion)
	 * @param yTop top of primitive along its primary axis (use higher value for correct winding)
	 * @param z center point to generate circle around
	 * @param semiMajorBottom length of semi-major axis (relative to x axis) bottom
	 * @param semiMajorTop length of semi-major axis (relative to x axis) top
	 * @param semiMinorBottom length of semi-minor axis (relative to z axis) bottom
	 * @param semiMinorTop length of semi-minor axis (relative to z axis) top
	 */
	public void generateTruncatedPyramid(float x, float yBottom, float yTop, float z,
			float semiMajorBottom, float semiMajorTop, float semiMinorBottom, float semiMinorTop) {
		generateTruncatedPyramid(x, yBottom, yTop, z, semiMajorBottom, semiMajorTop, semiMinorBottom, semiMinorTop, false, false);
	}

	/**
	 * A zero top falls back to a pyramid. Slots 0 to 7 hold p1 to p8, where bit 0 selects +x, bit
	 * 1 the top and bit 2 +z, the same layout as generateBox, so the same edge list serves the
	 * border.
	 */
	public void generateTruncatedPyramid(float x, float yBottom, float yTop, float z,
			float semiMajorBottom, float semiMajorTop, float semiMinorBottom, float semiMinorTop, boolean createCapBottom, boolean createCapTop) {
		
		if ((semiMajorTop == 0.0f) && (semiMinorTop == 0.0f)) {
			generatePyramid(x, yBottom, yTop, z, semiMajorBottom, semiMinorBottom, createCapBottom);
		} else {
			boolean flip = false;
			// Only the inverted direction decides flip here; the non-gradient branch adds the axis
			// order to it.
			flip = yTop < yBottom ? !flip : flip; //unfortunately we look at an inverted surface from the top.

			// Simple algorithm for geneating truncated pyramid, creates geometry using hard-coded quads supporting
			// sides (4 of them) and caps.
			
			int startPoint = this.points.getNumValues();
			if (this.singleAllocation) {
				this.points.setGrowSizeHint(8);
			}
			PointFloat3 p1 = new PointFloat3(x - semiMajorBottom, yBottom, z - semiMinorBottom);
			PointFloat3 p2 = new PointFloat3(x + semiMajorBottom, yBottom, z - semiMinorBottom);
			PointFloat3 p3 = new PointFloat3(x - semiMajorTop, yTop, z - semiMinorTop);
			PointFloat3 p4 = new PointFloat3(x + semiMajorTop, yTop, z - semiMinorTop);
			PointFloat3 p5 = new PointFloat3(x - semiMajorBottom, yBottom, z + semiMinorBottom);
			PointFloat3 p6 = new PointFloat3(x + semiMajorBottom, yBottom, z + semiMinorBottom);
			PointFloat3 p7 = new PointFloat3(x - semiMajorTop, yTop, z + semiMinorTop);
			PointFloat3 p8 = new PointFloat3(x + semiMajorTop, yTop, z + semiMinorTop);
			
			if ((this.createSurface ? this.gradientSubdivisions : 1) > 1) {
				// Gradient faces come from addQuad, with the second and fourth corners swapped
				// when flip is set.
				addQuad(p2, flip ? p4 : p1, p3, flip ? p1 : p4); //back
				addQuad(p6, flip ? p8 : p2, p4, flip ? p2 : p8); //right
				addQuad(p1, flip ? p3: p5, p7, flip ? p5 : p3); // left
				addQuad(p5, flip ? p7 : p6, p8, flip ? p6 : p7); //front
				
				if (createCapTop) {
					addQuad(p7, flip ? p3 : p8, p4, flip ? p8 : p3); //top
				}
				
				if (createCapBottom) {
					addQuad(p5, flip ? p6 : p1, p2, flip ? p1 : p6); //bottom
				}
			} else {
				boolean orientation = flip; 							
				orientation = isFlippedAxisOrder() ? !orientation : orientation;
				
				// Raw points are appended first; the loop below then passes each stored point,
				// read back by index, through the combined transform as both input and output.
				this.points.pushBack(p1);
				this.points.pushBack(p2);
				this.points.pushBack(p3);
				this.points.pushBack(p4);
				this.points.pushBack(p5);
				this.points.pushBack(p6);
				this.points.pushBack(p7);
				this.points.pushBack(p8);
				for (int i = startPoint; i < startPoint + 8; i++) {
					PointFloat3 point = this.points.getValue(i);

					// transform shape as specified by user
					this.combinedTransform.transform(point, point);
				}
				
				if (this.createSurface) {
					this.quadCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_NORMAL | INCLUDE_IMAGE_MAP | INCLUDE_SVG_FORMAT);
					this.quadCells.startCalcNormals();
					
					ArrayInt corderOrder = this.quadCells.getIndices();
					int corderStart = corderOrder.getNumValues();
					if (this.singleAllocation) {
						// generate sides and base in one call to grow
						int growCount = 16;
						if (createCapTop) {
							growCount += 4;
						}
						if (createCapBottom) {
							growCount += 4;
						}
						corderOrder.setGrowSizeHint(growCount);
					}

					// Faces are pushed as the z - side, the +x side, the -x side, the optional top
					// and bottom caps, and last the z + side, so the normal loop over numFaces
					// reads them in that order.
					corderOrder.pushBack(1 + startPoint);
					corderOrder.pushBack((orientation ? 3 : 0) + startPoint);
					corderOrder.pushBack(2 + startPoint);
					corderOrder.pushBack((orientation ? 0 : 3) + startPoint);

					corderOrder.pushBack(5 + startPoint);
					corderOrder.pushBack((orientation ? 7 : 1) + startPoint);
					corderOrder.pushBack(3 + startPoint);
					corderOrder.pushBack((orientation ? 1 : 7) + startPoint);

					corderOrder.pushBack(0 + startPoint);
					corderOrder.pushBack((orientation ? 2 : 4) + startPoint);
					corderOrder.pushBack(6 + startPoint);
					corderOrder.pushBack((orientation ? 4 : 2) + startPoint);
				
					int numFaces = 4;
					if (createCapTop) {
						corderOrder.pushBack(6 + startPoint);
						corderOrder.pushBack((orientation ? 2 : 7) + startPoint);
						corderOrder.pushBack(3 + startPoint);
						corderOrder.pushBack((orientation ? 7 : 2) + startPoint);
						numFaces++;
					}

					if (createCapBottom) {
						corderOrder.pushBack(4 + startPoint);
						corderOrder.pushBack((orientation ? 5 : 0) + startPoint);
						corderOrder.pushBack(1 + startPoint);
						corderOrder.pushBack((orientation ? 0 : 5) + startPoint);
						numFaces++;
					}
					
					corderOrder.pushBack(4 + startPoint);
					corderOrder.pushBack((orientation ? 6 : 5) + startPoint);
					corderOrder.pushBack(7 + startPoint);
					corderOrder.pushBack((orientation ? 5 : 6) + startPoint);

					// Newell normals again, accumulated in place with setValues.
					ArrayPointFloat3 quadNormals = new ArrayPointFloat3(new Dimensions(numFaces));
					int verticesPerFace = 4;
					for (int j = 0, offset = 0; j < numFaces; j++) {
						PointFloat3 normalVec = new PointFloat3();
						for (int i = 0; i < verticesPerFace; i++) {
							PointFloat3 a = this.points.getValue(corderOrder.getValue(corderStart + offset + i));
							PointFloat3 b = this.points.getValue(corderOrder.getValue(corderStart + offset + (i + 1) % verticesPerFace));

							float nx = (b.getY() - a.getY()) * (b.getZ() + a.getZ());
							float ny = (b.getZ() - a.getZ()) * (b.getX() + a.getX());
							float nz = (b.getX() - a.getX()) * (b.getY() + a.getY());

							normalVec.setValues(normalVec.getX() - nx, normalVec.getY() - ny, normalVec.getZ() - nz);
						}
						normalVec.normalize();

						quadNormals.setValue(j, normalVec);
						offset += verticesPerFace;
					} 
					this.quadCells.addCurrentColor(numFaces);												
					this.quadCells.addCurrentImageMap(numFaces);
					this.quadCells.addCurrentSVGFormat(numFaces, this.svgCellGroups);
					this.quadCells.addCalculatedNormals(quadNormals);
					this.quadCells.updateMap(this.objectId);
					this.quadCells.endCalcNormals();
				}

				if (this.createBorder) {
					this.lineCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_LINE_WIDTH | INCLUDE_LINE_PATTERN | INCLUDE_SVG_FORMAT);
					ArrayInt corderOrder = this.lineCells.getIndices();
					
					if (this.singleAllocation) {
						// Same twelve edges as the box: the bottom rectangle, the top rectangle,
						// then the four edges joining them.
						corderOrder.setGrowSizeHint(24);
					}
					
					// front
					corderOrder.pushBack(4 + startPoint);
					corderOrder.pushBack(5 + startPoint);
					corderOrder.pushBack(5 + startPoint);
					corderOrder.pushBack(1 + startPoint);
					corderOrder.pushBack(1 + startPoint);
					corderOrder.pushBack(0 + startPoint);
					corderOrder.pushBack(0 + startPoint);
					corderOrder.pushBack(4 + startPoint);

					// back
					corderOrder.pushBack(6 + startPoint);
					corderOrder.pushBack(7 + startPoint);
					corderOrder.pushBack(7 + startPoint);
					corderOrder.pushBack(3 + startPoint);
					corderOrder.pushBack(3 + startPoint);
					corderOrder.pushBack(2 + startPoint);
					corderOrder.pushBack(2 + startPoint);
					corderOrder.pushBack(6 + startPoint);

					// joiners
					corderOrder.pushBack(5 + startPoint);
					corderOrder.pushBack(7 + startPoint);
					corderOrder.pushBack(1 + startPoint);
					corderOrder.pushBack(3 + startPoint);
					corderOrder.pushBack(0 + startPoint);
					corderOrder.pushBack(2 + startPoint);
					corderOrder.pushBack(4 + startPoint);
					corderOrder.pushBack(6 + startPoint);

					this.lineCells.addCurrentImageMap(12);
					this.lineCells.addCurrentSVGFormat(12, this.svgCellGroups);
					this.lineCells.addCurrentColor(12);
					this.lineCells.addCurrentLineWidth(12);
					this.lineCells.addCurrentLinePattern(12);
					this.lineCells.updateMap(this.objectId);
				}
			}
		}
	}

	/**
	 * Generate a prism defined as an outline to extrude along z axis. 
	 * 
	 * @param outlinePoints outline to extrude
	 * @param zBot bottom of primitive along its primary axis (use lower value for inversion)
	 * @param zTop top of primitive along its primary axis (use higher value for correct winding)
	 */
	public void generatePrism(ArrayPointFloat2 outlinePoints, float zBot, float zTop) {
		generatePrism(outlinePoints, zBot, zTop, false, false);
	}

	/**
	 * Extrudes a 2D outline along z: its n points are stored twice, the bottom ring at slots 0 to
	 * n - 1 and the top ring at n to 2n - 1.
	 */
	public void generatePrism(ArrayPointFloat2 outlinePoints, float zBot, float zTop, boolean createBottomCap, boolean createTopCap) {
		int outlineCount = outlinePoints.getNumValues();
		
		// add the bottom and top outline points to the vertex array
		ArrayPointFloat3 corners = new ArrayPointFloat3(new Dimensions(outlineCount * 2));
		for (int i = 0; i < outlineCount; i++) {
			corners.setValue(i, new PointFloat3(outlinePoints.getValue(i).getX(), outlinePoints.getValue(i).getY(), zBot));
			corners.setValue(i + outlineCount,new PointFloat3(outlinePoints.getValue(i).getX(), outlinePoints.getValue(i).getY(), zTop));
		}

		int startPoint = this.points.getNumValues();
		if (this.singleAllocation) {
			this.points.setGrowSizeHint(corners.getNumValues());
		}
		for (int i = 0; i < corners.getNumValues(); i++) {
			PointFloat3 point = corners.getValue(i);

			// transform shape as specified by user
			this.combinedTransform.transform(point, point);
			this.points.pushBack(point);
		}

		if (this.createSurface) {
			this.quadCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_SVG_FORMAT);
			ArrayInt corderOrder = new ArrayInt(new Dimensions(4 * outlineCount));
			
			// one side quad per outline edge
			for (int i = 0; i < outlineCount; i++) {
				// Side quad i is (i, i + 1, n + i + 1, n + i) with i + 1 wrapping to 0; for n = 4
				// the last quad is 3, 0, 4, 7.
				corderOrder.setValue(4 * i, i + startPoint);
				corderOrder.setValue(4 * i + 1, ((i + 1) % outlineCount) + startPoint);
				corderOrder.setValue(4 * i + 2, outlineCount + (i + 1) % outlineCount + startPoint);
				corderOrder.setValue(4 * i + 3, outlineCount + i + startPoint);
			}

			if (this.singleAllocation) {
				this.quadCells.reserveIndices(corderOrder.getNumValues());						
			}
			for (int i = 0; i < corderOrder.getNumValues(); i++) {
				this.quadCells.pushBackIndex(corderOrder.getValue(i));
			}
			
			// One value per side quad, n in all.
			this.quadCells.addCurrentColor(outlineCount);									
			this.quadCells.addCurrentImageMap(outlineCount);
			this.quadCells.addCurrentSVGFormat(outlineCount, this.svgCellGroups);
			this.quadCells.updateMap(objectId);							
			
			this.polygonCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_SVG_FORMAT);
			if (this.singleAllocation) {
				int polygonCount = 0;
				if (createBottomCap) {
					polygonCount++;
				}
				if (createTopCap) {
					polygonCount++;
				}
				if (polygonCount > 0) {
					this.polygonCells.reserveIndices(polygonCount * outlineCount);
					this.polygonCells.reserveOffsets(polygonCount);						
				}
			}
			if (createBottomCap) {
				// bottom outline in reverse order so the cap faces outward
				for (int i = 0; i < outlineCount; i++) {
					this.polygonCells.pushBackIndex(outlineCount - (1 + i) + startPoint);
				}
				// Each cap is its own polygon; the offset must be pushed before updateMap, which
				// counts polygons as offsets minus one.
				this.polygonCells.pushBackOffset();
				this.polygonCells.addCurrentColor();
				this.polygonCells.addCurrentImageMap();
				this.polygonCells.addCurrentSVGFormat();
				this.polygonCells.updateMap(objectId);
			}
			if (createTopCap) {
				for (int i = 0; i < outlineCount; i++) {
					// With n = 4 the bottom cap lists 3, 2, 1, 0 and the top cap 4, 5, 6, 7, so
					// the two caps run in opposite directions.
					this.polygonCells.pushBackIndex(i + startPoint + outlineCount);
				}
				this.polygonCells.pushBackOffset();
				this.polygonCells.addCurrentColor();
				this.polygonCells.addCurrentImageMap();
				this.polygonCells.addCurrentSVGFormat();
				this.polygonCells.updateMap(objectId);							
			}	
		}

		if (this.createBorder) {
			this.lineCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_LINE_WIDTH | INCLUDE_LINE_PATTERN | INCLUDE_SVG_FORMAT);
			if (this.singleAllocation) {
				// Six indices per outline point make three line cells, the bottom edge, the top
				// edge and the vertical edge, so 3n cells in all.
				this.lineCells.reserveIndices(6 * outlineCount);
			}
			
			// bottom edge, top edge and the vertical edge for every outline point
			for (int i = 0; i < outlineCount; i++) {
				this.lineCells.pushBackIndex(i + startPoint);
				this.lineCells.pushBackIndex(((i + 1) % outlineCount) + startPoint);
				this.lineCells.pushBackIndex(i + startPoint + outlineCount);
				this.lineCells.pushBackIndex(((i + 1)%outlineCount) + startPoint + outlineCount);				
				this.lineCells.pushBackIndex(i + startPoint);
				this.lineCells.pushBackIndex(i + startPoint + outlineCount);
			}

			this.lineCells.addCurrentImageMap(3 * outlineCount);
			this.lineCells.addCurrentSVGFormat(3 * outlineCount, this.svgCellGroups);
			this.lineCells.addCurrentColor(3 * outlineCount);
			this.lineCells.addCurrentLineWidth(3 * outlineCount);
			this.lineCells.addCurrentLinePattern(3 * outlineCount);
			this.lineCells.updateMap(objectId);
		}
	}

	/** {@inheritDoc} */
	public void generateClosedLineStrip(ArrayPointFloat3 points) {
		addLineStrip(points, true);
	}

	/** {@inheritDoc} */
	public void generateLineStrip(ArrayPointFloat3 points) {
		addLineStrip(points, false);
	}

	/**
	 * n points give n - 1 segments when open or n when closed, the closing index repeating
	 * startPoint; with n = 3 closed the indices are s, s + 1, s + 2, s and three segments receive
	 * data.
	 */
	private void addLineStrip(ArrayPointFloat3 points, boolean closeLine) {
		// add the line strip points to the vertex array
		int startPoint = this.points.getNumValues();
		int lineCount = points.getNumValues();

		this.lineStripCells.setDataIncluded(INCLUDE_COLOR | INCLUDE_IMAGE_MAP | INCLUDE_LINE_WIDTH | INCLUDE_LINE_PATTERN | INCLUDE_SVG_FORMAT);
		if (this.singleAllocation) {
			this.points.setGrowSizeHint(points.getNumValues());
			if (closeLine) {
				this.lineStripCells.reserveIndices(lineCount + 1);
			} else {
				this.lineStripCells.reserveIndices(lineCount);
			}
			this.lineStripCells.reserveOffsets(1);
		}
		for (int i = 0; i < lineCount; i++) {
			// Each input point is wrapped in a new PointFloat3 before transforming, so the
			// transform writes to the builder's own object.
			PointFloat3 point = new PointFloat3(points.getValue(i));

			// transform shape as specified by user
			this.combinedTransform.transform(point, point);
			this.points.pushBack(point);
			this.lineStripCells.pushBackIndex(i + startPoint);
		}
		if (closeLine) {
			this.lineStripCells.pushBackIndex(startPoint); //close by returning to start
		}
		this.lineStripCells.pushBackOffset();
		int linesCreated = closeLine ? lineCount : lineCount - 1;
		this.lineStripCells.addCurrentColor(linesCreated);
		this.lineStripCells.addCurrentImageMap(linesCreated);
		this.lineStripCells.addCurrentSVGFormat(linesCreated, this.svgCellGroups);
		this.lineStripCells.addCurrentLineWidth(linesCreated);
		this.lineStripCells.addCurrentLinePattern(linesCreated);
		this.lineStripCells.updateMap(this.objectId);
	}
	
	/**
	 * XYZ and null count as unflipped; YZX and ZXY rotate all three axes, while XZY, YXZ and ZYX
	 * swap two of them, which mirrors the geometry and reverses the apparent winding.
	 */
	private boolean isFlippedAxisOrder() {
		if (this.axisOrder == null || this.axisOrder == AxisOrderEnum.XYZ) {
			return false;
		} else if (this.axisOrder == AxisOrderEnum.YZX || this.axisOrder == AxisOrderEnum.ZXY) {
			return false; // these orders are an 'even' permutation of right-handed axes
		} else {
			return true;
		}
	}

	/**
	 * Accumulator for one cell category, holding the current attribute values with their enable
	 * flags and a table of CellSets keyed by the effective include mask. Cells made under
	 * different enable states land in different sets, which keeps each set's attribute arrays
	 * aligned with its cells. Every helper looks its set up again from the key, so the mask and
	 * enable state must stay fixed between the index, attribute and updateMap calls of one shape.
	 */
	private static class CellSetInfo
	{
		/**
		 * Null until the first lookup; field and pick-map building treat null as a category with
		 * no cells.
		 */
		protected HashMap<Integer, CellSet> _cellSetTable = null;
		/**
		 * Bits requested by the current shape method through setDataIncluded.
		 */
		protected int _dataIncluded;
		private boolean colorEnabled;
		private Array colors = null;
		private NullMask colorMask = null;
		private boolean imageMapEnabled;
		private String imageMapArea = null;
		private boolean svgEnabled;
		private String svgFormat = null;
		private boolean normalEnabled;
		private PointFloat3 normalVector;
		/**
		 * True only between startCalcNormals and endCalcNormals, which keeps the normal bit in the
		 * key.
		 */
		private boolean calculatingNormals;
		private IFuncCalcNumOfCells cellFunc = null;
		protected boolean _singleAllocationMode;
		
		public CellSetInfo(IFuncCalcNumOfCells calcFunc, boolean singleAllocation) {
			// TODO: find more elegant solution to handling enable/disable for all cell sets
			this.colorEnabled = false;
			this.imageMapEnabled = false;
			this.svgEnabled = false;
			this.normalEnabled = false;
			this.calculatingNormals = false;
			this._dataIncluded = NO_DATA;
			this.cellFunc = calcFunc;
			this._singleAllocationMode = singleAllocation;
		}

		/**
		 * Creates the table on first use, and on the first sight of a key a new empty set tagged
		 * with the key and the category's counting function. Lines with only color enabled use key
		 * 1; after color is disabled the same calls use key 0, a separate set.
		 */
		public CellSet getCellSet(int includeMask) {
			Integer lookupToken = new Integer(includeMask);
			CellSet cellSet = null;

			if (this._cellSetTable == null) {
				this._cellSetTable = new HashMap<Integer, CellSet>();
			} else {
				cellSet = this._cellSetTable.get(lookupToken);
			}

			if (cellSet == null) {
				cellSet = new CellSet();
				cellSet.includeMask = includeMask;
				cellSet.setCellFunc(cellFunc);
				this._cellSetTable.put(lookupToken, cellSet);
			}
			return cellSet;
		}

		/**
		 * Appends to the index array of the set for the current key.
		 */
		public void pushBackIndex(int index) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.getIndices2().pushBack(index);
		}
		
		/**
		 * Offsets hold cumulative strip ends behind a leading 0: a first strip of 4 indices gives
		 * [0,4], and a second of 5 gives [0,4,9]. The leading 0 is created here unless
		 * reserveOffsets already made it.
		 */
		public void pushBackOffset() {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			if (cellSet.getOffsets() == null) {
				ArrayInt offsets = new ArrayInt(new Dimensions(0));
				offsets.pushBack(0);
				cellSet.setOffsets(offsets);
			}

			int indexNum = cellSet.getIndices2().getNumValues();
			cellSet.offsets.pushBack(indexNum);		
		}
		
		/**
		 * Exposes the live index array so shape methods can push many indices at once; the mask
		 * must already be set so this resolves to the set they later tag.
		 */
		public ArrayInt getIndices() {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			return cellSet.getIndices2();
		}

		/**
		 * Sets a growth hint only; no indices are added.
		 */
		void reserveIndices(int count) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.getIndices2().setGrowSizeHint(count);
		}
		
		void reserveOffsets(int count) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			if (cellSet.getOffsets() == null) {
				// Capacity count + 1 leaves room for the leading 0 and one end per strip to come.
				ArrayInt offsets = new ArrayInt(new Dimensions(count + 1));
				offsets.setNumValues(1);
				offsets.setValue(0, 0); //zero-out the first element since it is never reported (always starts at zero)
				cellSet.setOffsets(offsets);
			}
			cellSet.getOffsets().setGrowSizeHint(count);	
		}
		
		/**
		 * Use this to turn on data currently being added to CellSet
		 * 
		 * @param dataIncluded bitmask that indicates data that should be added to cellset
		 */
		public void setDataIncluded(int dataIncluded) {
			// Stays in force until replaced, which is why every shape method sets it before
			// touching the accumulator.
			this._dataIncluded = dataIncluded;
		}

		public void startCalcNormals() {
			this.calculatingNormals = true;
		}

		public void endCalcNormals() {
			this.calculatingNormals = false;
		}

		/**
		 * Appends one normal per face to the normal-keyed set; the caller must be inside
		 * startCalcNormals so the key keeps the normal bit.
		 */
		public void addCalculatedNormals(ArrayPointFloat3 normals) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			
			if (this._singleAllocationMode) {
				cellSet.getNormals().setGrowSizeHint(normals.getNumValues());
			}			
			for (int i = 0; i < normals.getNumValues(); i++) {
				cellSet.getNormals().pushBack(normals.getValue(i));
			}
		}
		
		public void addCurrentColor() {
			addCurrentColor(1);
		}
		
		/**
		 * Writes the whole current colors array once per cell, count times: cloned the first time
		 * a set gets colors, appended afterwards. The set's mask keeps pace with its colors: when
		 * a mask first appears it is started at the colors already present, and while no current
		 * mask exists an unset one sized to the current colors is appended. Two cells without a
		 * mask then one with a mask build a set mask of length 2 and extend it by the given mask.
		 */
		public void addCurrentColor(int count) {
			if (!this.colorEnabled) {
				return;
			}
			
			//NOTE: when appending the number of colors must equal number of cells
			Array cellColors = getColors();
			NullMask cellColorMask = getColorMask();
			
			for (int i = 0; i < count; i++) {
				int colorCount;
				if (cellColors == null) {
					colorCount = 0;
					cellColors = ArrayUtil.clone(this.colors);
					setColors(cellColors);
					// The clone already holds the first cell's values, so only count - 1 more
					// appends need room.
					if (_singleAllocationMode && (count > 1)) {
						cellColors.setGrowSizeHint(count - 1);
					}
				} else {
					colorCount = cellColors.getNumValues();
					ArrayUtil.appendArray(cellColors, this.colors);
				}
				
				if ((cellColorMask == null) && (this.colorMask != null)) {
					// Need to maintain the previous null mask, pre-build it for current colors
					cellColorMask = new NullMask(colorCount);
					setColorMask(cellColorMask);
				}

				NullMask appendedMask;
				if ((cellColorMask != null) && (this.colorMask == null)) {
					appendedMask = new NullMask(this.colors.getNumValues());
				} else {
					appendedMask = this.colorMask;
				}

				if (cellColorMask != null) {
					cellColorMask.appendNullMask(appendedMask);
				}
			}
		}

		public void addCurrentImageMap() {
			addCurrentImageMap(1);
		}
		
		public void addCurrentImageMap(int count) {
			if (!this.imageMapEnabled) {
				return;
			}

			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			
			if (_singleAllocationMode) {
				cellSet.getImageMaps().setGrowSizeHint(count);
			}
			for (int i = 0; i < count; i++) {
				cellSet.getImageMaps().pushBack(this.imageMapArea);				
			}
		}

		public void addCurrentSVGFormat() {
			addCurrentSVGFormat(1);
		}
		
		public void addCurrentSVGFormat(int count) {
			addCurrentSVGFormat(count, false);
		}
		
		public void addCurrentSVGFormat(int count, boolean createSVGCellGroups) {
			if (!this.svgEnabled) {
				return;
			}

			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			
			// With count 4 the formats are "<openCellGroup/>" plus the format, "", "",
			// "<closeCellGroup/>": still one entry per cell, with only the first carrying the
			// format. A count of 1 goes to the plain branch.
			if (createSVGCellGroups && (count > 1)) {
				cellSet.getSvgFormats().pushBack("<openCellGroup/>" + this.svgFormat);
				for (int i = 1; i < count - 1; i++) {
					cellSet.getSvgFormats().pushBack("");
				}
				cellSet.getSvgFormats().pushBack("<closeCellGroup/>");
			} else {
				for (int i = 0; i < count; i++) {
					cellSet.getSvgFormats().pushBack(this.svgFormat);
				}
			}
		}

		public void addCurrentNormal() {
			addCurrentNormal(1);
		}
		
		/**
		 * Writes the current normal once per cell, count times.
		 */
		public void addCurrentNormal(int count) {
			if (!this.normalEnabled) {
				return;
			}

			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			
			if (_singleAllocationMode) {
				cellSet.getNormals().setGrowSizeHint(count);
			}
			for (int i = 0; i < count; i++) {
				cellSet.getNormals().pushBack(this.normalVector);
			}
		}
		
		/**
		 * Stored by reference; each add call reads the value again at that time.
		 */
		public void setCurrentColor(boolean enabled, Array colors, NullMask mask) {
			this.colorEnabled = enabled;
			this.colors = colors;
			this.colorMask = mask;			
		}

		public void setCurrentImageMapArea(boolean enabled, String imageMapArea) {
			this.imageMapEnabled = enabled;
			this.imageMapArea = imageMapArea;			
		}

		public void setCurrentSVGFormat(boolean enabled, String svgFormat) {
			this.svgEnabled = enabled;
			this.svgFormat = svgFormat;			
		}
		
		public void setCurrentNormal(boolean enabled, PointFloat3 normalVector) {
			this.normalEnabled = enabled;
			this.normalVector = normalVector;			
		}
		
		/**
		 * Must run after a shape's indices and offsets are in, because the set's cell count at
		 * that moment becomes the end of the object's pick range.
		 */
		public void updateMap(int objectId) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.updateMap(objectId, _singleAllocationMode);
		}
		
		/**
		 * Clears each requested bit whose attribute is disabled; the normal bit survives with a
		 * current normal or during normal calculation. A triangle request 1 | 8 | 2 | 4096 with
		 * only color enabled gives key 1.
		 */
		protected int getCellSetIncludeMask() {
			int includeToUse = _dataIncluded;

			includeToUse = !colorEnabled ? includeToUse & ~INCLUDE_COLOR : includeToUse;
			includeToUse = !imageMapEnabled ? includeToUse & ~INCLUDE_IMAGE_MAP : includeToUse;
			includeToUse = !svgEnabled ? includeToUse & ~INCLUDE_SVG_FORMAT : includeToUse;
			includeToUse = !normalEnabled && !calculatingNormals ? includeToUse & ~INCLUDE_NORMAL : includeToUse;
			return includeToUse;
		}
		
		/**
		 * These color accessors resolve the set by the current key, so they must run under the
		 * same key as the shape's indices.
		 */
		private Array getColors() {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			return cellSet.colors;
		}

		private void setColors(Array colors) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.colors = colors;
		}
		
		private NullMask getColorMask() {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			return cellSet.colorMask;
		}

		private void setColorMask(NullMask mask) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.colorMask = mask;
		}
	}

	/**
	 * Adds line width and pattern state, written with the same clone-or-append and mask rules as
	 * colors and removed from the key when disabled.
	 */
	private static class LineCellSetInfo extends CellSetInfo
	{
		private boolean lineWidthEnabled;
		private Array lineWidths = null;
		private NullMask lineWidthMask = null;		
		private boolean linePatternEnabled;
		private Array linePatterns = null;
		private NullMask linePatternMask = null;

		public LineCellSetInfo(IFuncCalcNumOfCells calcFunc, boolean singleAllocation) {
			super(calcFunc, singleAllocation);
			
			// TODO: find more elegant solution to handling enable/disable for all cell sets
			this.lineWidthEnabled = false;
			this.linePatternEnabled = false;
		}
		
		
		public void addCurrentLineWidth() {
			addCurrentLineWidth(1);
		}
		
		/**
		 * Same scheme as addCurrentColor: the current widths array is written once per line cell
		 * and the set's mask is kept aligned with its widths.
		 */
		public void addCurrentLineWidth(int count) {
			if (!this.lineWidthEnabled) {
				return;
			}
			
			//NOTE: when appending the number of line widths must equal number of cells
			Array cellLineWidths = getLineWidths();
			NullMask cellLineWidthMask = getLineWidthMask();
			
			for (int i = 0; i < count; i++) {
				int lineWidthCount;
				if (cellLineWidths == null) {
					lineWidthCount = 0;
					cellLineWidths = ArrayUtil.clone(this.lineWidths);
					setLineWidths(cellLineWidths);
					if (_singleAllocationMode && (count > 1)) {
						cellLineWidths.setGrowSizeHint(count - 1);
					}
				} else {
					lineWidthCount = cellLineWidths.getNumValues();
					ArrayUtil.appendArray(cellLineWidths, this.lineWidths);
				}
				
				if ((cellLineWidthMask == null) && (this.lineWidthMask != null)) {
					// Need to maintain the previous null mask, pre-build it for current line widths
					cellLineWidthMask = new NullMask(lineWidthCount);
					setLineWidthMask(cellLineWidthMask);
				}

				NullMask appendedMask;
				if ((cellLineWidthMask != null) && (this.lineWidthMask == null)) {
					appendedMask = new NullMask(this.lineWidths.getNumValues());
				} else {
					appendedMask = this.lineWidthMask;
				}

				if (cellLineWidthMask != null) {
					cellLineWidthMask.appendNullMask(appendedMask);
				}
			}
		}

		public void addCurrentLinePattern() {
			addCurrentLinePattern(1);
		}
		
		/**
		 * Same scheme as addCurrentLineWidth, applied to patterns and their mask.
		 */
		public void addCurrentLinePattern(int count) {
			if (!this.linePatternEnabled) {
				return;
			}
			
			//NOTE: when appending the number of line patterns must equal number of cells
			Array cellLinePatterns = getLinePatterns();
			NullMask cellLinePatternMask = getLinePatternMask();
			
			for (int i = 0; i < count; i++) {
				int linePatternCount;
				if (cellLinePatterns == null) {
					linePatternCount = 0;
					cellLinePatterns = ArrayUtil.clone(this.linePatterns);
					setLinePatterns(cellLinePatterns);
					if (_singleAllocationMode && (count > 1)) {
						cellLinePatterns.setGrowSizeHint(count - 1);
					}
				} else {
					linePatternCount = cellLinePatterns.getNumValues();
					ArrayUtil.appendArray(cellLinePatterns, this.linePatterns);
				}
				
				if ((cellLinePatternMask == null) && (this.linePatternMask != null)) {
					// Need to maintain the previous null mask, pre-build it for current line patterns
					cellLinePatternMask = new NullMask(linePatternCount);
					setLinePatternMask(cellLinePatternMask);
				}

				NullMask appendedMask;
				if ((cellLinePatternMask != null) && (this.linePatternMask == null)) {
					appendedMask = new NullMask(this.linePatterns.getNumValues());
				} else {
					appendedMask = this.linePatternMask;
				}

				if (cellLinePatternMask != null) {
					cellLinePatternMask.appendNullMask(appendedMask);
				}
			}
		}
		
		public void setCurrentLineWidth(boolean enabled, Array lineWidths, NullMask lineWidthMask) {
			this.lineWidthEnabled = enabled;
			this.lineWidths = lineWidths;
			this.lineWidthMask = lineWidthMask;
		}

		public void setCurrentLinePattern(boolean enabled, Array linePatterns, NullMask linePatternMask) {
			this.linePatternEnabled = enabled;
			this.linePatterns = linePatterns;
			this.linePatternMask = linePatternMask;
		}

		private Array getLineWidths() {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			return cellSet.lineWidths;
		}

		private void setLineWidths(Array lineWidths) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.lineWidths = lineWidths;
		}
		
		private Array getLinePatterns() {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			return cellSet.linePatterns;
		}

		private void setLinePatterns(Array linePatterns) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.linePatterns = linePatterns;
		}

		private NullMask getLineWidthMask() {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			return cellSet.lineWidthMask;
		}

		private void setLineWidthMask(NullMask mask) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.lineWidthMask = mask;
		}
		
		private NullMask getLinePatternMask() {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			return cellSet.linePatternMask;
		}

		private void setLinePatternMask(NullMask mask) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.linePatternMask = mask;
		}
		
		/**
		 * Base bits first, then line width and pattern bits dropped when disabled.
		 */
		@Override
		protected int getCellSetIncludeMask() {
			int includeToUse = super.getCellSetIncludeMask();

			includeToUse = !lineWidthEnabled ? includeToUse & ~INCLUDE_LINE_WIDTH : includeToUse;
			includeToUse = !linePatternEnabled ? includeToUse & ~INCLUDE_LINE_PATTERN: includeToUse;
			return includeToUse;
		}
	}

	/**
	 * Text strings and orientation vectors, each written once per text cell when enabled and
	 * dropped from the key when not.
	 */
	private static class TextCellSetInfo extends CellSetInfo
	{
		private boolean stringEnabled;
		private String simpleText = null;
		private boolean formattedEnabled;
		private String formattedText = null;
		private boolean baselineEnabled;
		private PointFloat3 baselineVector;
		private boolean upEnabled;
		private PointFloat3 upVector;
		private boolean alignmentEnabled;
		private PointFloat3 alignmentVector;

		public TextCellSetInfo(IFuncCalcNumOfCells calcFunc, boolean singleAllocation) {
			super(calcFunc, singleAllocation);
			
			// TODO: find more elegant solution to handling enable/disable for all cell sets
			this.stringEnabled = false;
			this.formattedEnabled = false;
			this.baselineEnabled = false;
			this.upEnabled = false;
			this.alignmentEnabled = false;
		}
		
		public void addCurrentTextString() {
			addCurrentTextString(1);
		}
		
		/**
		 * Writes count copies of the current string into the set's simple text array, created on
		 * first access.
		 */
		public void addCurrentTextString(int count) {
			if (!this.stringEnabled) {
				return;
			}
			
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			
			if (_singleAllocationMode) {
				cellSet.getSimpleTexts().setGrowSizeHint(count);
			}
			for (int i = 0; i < count; i++) {
				cellSet.getSimpleTexts().pushBack(this.simpleText);
			}		
		}

		public void addCurrentTextFormattedString() {
			addCurrentTextFormattedString(1);
		}
		
		public void addCurrentTextFormattedString(int count) {
			if (!this.formattedEnabled) {
				return;
			}
			
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			if (_singleAllocationMode) {
				cellSet.getFormattedTexts().setGrowSizeHint(count);
			}
			for (int i = 0; i < count; i++) {
				cellSet.getFormattedTexts().pushBack(this.formattedText);
			}		
		}

		public void addCurrentTextBaselineVector() {
			addCurrentTextBaselineVector(1);
		}
		
		public void addCurrentTextBaselineVector(int count) {
			if (!this.baselineEnabled) {
				return;
			}

			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			if (_singleAllocationMode) {
				cellSet.getBaselineVectors().setGrowSizeHint(count);
			}
			for (int i = 0; i < count; i++) {
				cellSet.getBaselineVectors().pushBack(this.baselineVector);
			}		
		}

		public void addCurrentTextUpVector() {
			addCurrentTextUpVector(1);
		}
		
		public void addCurrentTextUpVector(int count) {
			if (!this.upEnabled) {
				return;
			}
			
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			if (_singleAllocationMode) {
				cellSet.getUpVectors().setGrowSizeHint(count);
			}
			for (int i = 0; i < count; i++) {
				cellSet.getUpVectors().pushBack(this.upVector);
			}		
		}

		public void addCurrentTextAlignmentVector() {
			addCurrentTextAlignmentVector(1);
		}

		public void addCurrentTextAlignmentVector(int count) {
			if (!this.alignmentEnabled) {
				return;
			}
			
			CellSet cellSet = getCellSet(getCellSetIncludeMask());			
			if (_singleAllocationMode) {
				cellSet.getAlignmentVectors().setGrowSizeHint(count);
			}
			for (int i = 0; i < count; i++) {
				cellSet.getAlignmentVectors().pushBack(this.alignmentVector);
			}		
		}
		
		public void setCurrentTextString(boolean enabled, String textString) {
			this.stringEnabled = enabled;
			this.simpleText = textString;
		}

		public void setCurrentTextFormattedString(boolean enabled, String formattedString) {
			this.formattedEnabled = enabled;
			this.formattedText = formattedString;
		}

		public void setCurrentTextBaselineVector(boolean enabled, PointFloat3 baselineVector) {
			this.baselineEnabled = enabled;
			this.baselineVector = baselineVector;
		}

		public void setCurrentTextUpVector(boolean enabled, PointFloat3 upVector) {
			this.upEnabled = enabled;
			this.upVector = upVector;
		}

		public void setCurrentTextAlignmentVector(boolean enabled, PointFloat3 alignmentVector) {
			this.alignmentEnabled = enabled;
			this.alignmentVector = alignmentVector;
		}
		
		/**
		 * Base bits first, then each text attribute's bit dropped when that attribute is disabled.
		 */
		@Override
		protected int getCellSetIncludeMask() {
			int includeToUse = super.getCellSetIncludeMask();

			includeToUse = !stringEnabled ? includeToUse & ~INCLUDE_SIMPLE_TEXT : includeToUse;
			includeToUse = !formattedEnabled ? includeToUse & ~INCLUDE_FORMATTED_TEXT: includeToUse;
			includeToUse = !baselineEnabled ? includeToUse & ~INCLUDE_TEXT_BASELINE: includeToUse;
			includeToUse = !upEnabled ? includeToUse & ~INCLUDE_TEXT_UP: includeToUse;
			includeToUse = !alignmentEnabled ? includeToUse & ~INCLUDE_TEXT_ALIGNMENT: includeToUse;
			return includeToUse;
		}
	}

	/**
	 * Glyph arrays use the clone-or-append rules with a mask; the glyph scale is one vector
	 * written per point.
	 */
	private static class PointCellSetInfo extends CellSetInfo
	{
		private boolean glyphEnabled;
		private Array glyphs = null;
		private NullMask glyphMask = null;
		private boolean glyphScaleEnabled;
		private PointFloat3 glyphScale = null;

		public PointCellSetInfo(IFuncCalcNumOfCells calcFunc, boolean singleAllocation) {
			super(calcFunc, singleAllocation);
			
			// TODO: find more elegant solution to handling enable/disable for all cell sets
			this.glyphEnabled = false;
			this.glyphScaleEnabled = false;
		}
		
		public void addCurrentGlyphScale() {
			addCurrentGlyphScale(1);
		}
		
		public void addCurrentGlyphScale(int count) {
			if (!this.glyphScaleEnabled) {
				return;
			}

			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			if (_singleAllocationMode) {
				cellSet.getGlyphScales().setGrowSizeHint(count);
			}
			for (int i = 0; i < count; i++) {
				cellSet.getGlyphScales().pushBack(this.glyphScale);
			}
		}

		public void addCurrentGlyph() {
			addCurrentGlyph(1);
		}
		
		/**
		 * Same scheme as addCurrentColor: the current glyph array is written once per point cell
		 * and the set's glyph mask is kept aligned with it.
		 */
		public void addCurrentGlyph(int count) {
			if (!glyphEnabled) {
				return;
			}
			
			//NOTE: when appending the number of glyphs must equal number of cells
			Array cellGlyphs = getGlyphs();
			NullMask cellGlyphMask = getGlyphMask();
			
			for (int i = 0; i < count; i++) {
				int glyphCount;
				if (cellGlyphs == null) {
					glyphCount = 0;
					cellGlyphs = ArrayUtil.clone(this.glyphs);
					setGlyphs(cellGlyphs);
					if (_singleAllocationMode && (count > 1)) {
						cellGlyphs.setGrowSizeHint(count - 1);
					}
				} else {
					glyphCount = cellGlyphs.getNumValues();
					ArrayUtil.appendArray(cellGlyphs, this.glyphs);
				}
				
				if ((cellGlyphMask == null) && (this.glyphMask != null)) {
					// Need to maintain the previous null mask, pre-build it for current glyphs
					cellGlyphMask = new NullMask(glyphCount);
					setGlyphMask(cellGlyphMask);
				}

				NullMask appendedMask;
				if ((cellGlyphMask != null) && (this.glyphMask == null)) {
					appendedMask = new NullMask(this.glyphs.getNumValues());
				} else {
					appendedMask = this.glyphMask;
				}

				if (cellGlyphMask != null) {
					cellGlyphMask.appendNullMask(appendedMask);
				}
			}
		}

		public void setCurrentGlyph(boolean enable, Array glyphs, NullMask glyphMask) {
			this.glyphEnabled = enable;
			this.glyphs = glyphs;
			this.glyphMask = glyphMask;
		}

		public void setCurrentGlyphScale(boolean enable, PointFloat3 glyphScale) {
			this.glyphScaleEnabled = enable;
			this.glyphScale = glyphScale;
		}

		private Array getGlyphs() {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			return cellSet.glyphs;
		}

		private void setGlyphs(Array glyphs) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.glyphs = glyphs;
		}
		
		private NullMask getGlyphMask() {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			return cellSet.glyphMask;
		}

		private void setGlyphMask(NullMask mask) {
			CellSet cellSet = getCellSet(getCellSetIncludeMask());
			cellSet.glyphMask = mask;
		}
		
		/**
		 * Base bits first, then the glyph and glyph-scale bits dropped when disabled.
		 */
		@Override
		protected int getCellSetIncludeMask() {
			int includeToUse = super.getCellSetIncludeMask();

			includeToUse = !glyphScaleEnabled ? includeToUse & ~INCLUDE_GLYPH_SCALE : includeToUse;
			includeToUse = !glyphEnabled ? includeToUse & ~INCLUDE_GLYPH : includeToUse;
			return includeToUse;
		}
	}
	
	/**
	 * Class used to collect common cell set data without incurring any field datatype dependencies.
	 */
	private static class CellSet {
		/**
		 * The key this set was created under; field building reads it to decide which attribute
		 * arrays to attach.
		 */
		public int includeMask;
		/**
		 * Run-length record of which object produced which cells, filled by updateMap.
		 */
		private CellSetMap cellSetMap;
	    /**
	     * Indices into the builder's shared point array.
	     */
	    private ArrayInt indices;
	    /**
	     * Null until a strip or polygon shape adds one; holds cumulative ends behind a leading 0.
	     */
	    private ArrayInt offsets;
	    
	    // data attributes to be associated with one or more cells within cellset
	    private Array colors = null;
	    /**
	     * Parallel to colors; null until some cell was added while a current mask was set.
	     */
	    private NullMask colorMask = null;
	    private Array glyphs = null;
	    private NullMask glyphMask = null;
	    private Array lineWidths = null;
	    private NullMask lineWidthMask = null;
	    private Array linePatterns = null;
	    private NullMask linePatternMask = null;
		/**
		 * Normals, glyph scales, strings and text vectors are created empty by their getters on
		 * first access, while colors, glyphs, widths and patterns stay null until the first cell
		 * clones them.
		 */
		private ArrayPointFloat3 normals;
		private ArrayPointFloat3 glyphScales;
		private ArrayString imageMaps;
		private ArrayString svgFormats;
		private ArrayString simpleTexts;
		private ArrayString formattedTexts;
		private ArrayPointFloat3 baselineVectors;
		private ArrayPointFloat3 upVectors;
		private ArrayPointFloat3 alignmentVectors;
		
		private IFuncCalcNumOfCells cellFunc = null;


		public CellSet() {
			this.indices = new ArrayInt(new Dimensions(0));
			this.offsets = null;
			this.normals = null;
			this.glyphScales = null;
			this.imageMaps = null;			
			this.svgFormats = null;
			this.simpleTexts = null;
			this.formattedTexts = null;
			this.baselineVectors = null;
			this.upVectors = null;
			this.alignmentVectors = null;
			cellSetMap = new CellSetMap();
		}

		/**
		 * cellIndices holds exclusive end cell numbers, one per run of equal ids. Object 7 adding
		 * 3 triangles gives ids [7], ends [3]; 2 more from 7 give ends [5]; 1 from object 9 gives
		 * ids [7,9], ends [5,6]. Only the latest run is extended; an id that returns after another
		 * starts a new run.
		 */
		public void updateMap(int objectId, boolean singleAllocationMode) {
			int previousIndex = cellSetMap.getObjectIds().getNumValues() - 1;
			// Total cells so far, counted by the category function from indices and offsets.
			int currentIndex = this.cellFunc.getNumCells(this);
			
			if (singleAllocationMode) {
				cellSetMap.getObjectIds().setGrowSizeHint(1);
				cellSetMap.getCellIndices().setGrowSizeHint(1);
			}
			if (previousIndex > -1) {
				if (objectId == cellSetMap.getObjectIds().getValue(previousIndex)) {
					// same object as the last entry, extend its cell range
					cellSetMap.getCellIndices().setValue(previousIndex, currentIndex);
				} else {
					cellSetMap.getObjectIds().pushBack(objectId);
					cellSetMap.getCellIndices().pushBack(currentIndex);					
				}
			} else {
				cellSetMap.getObjectIds().pushBack(objectId);
				cellSetMap.getCellIndices().pushBack(currentIndex);				
			}
		}

		CellSetMap getCellSetMap() {
			return this.cellSetMap;
		}

		ArrayInt getOffsets() {
			return this.offsets;
		}

		void setOffsets(ArrayInt offsets) {
			this.offsets = offsets;
		}
		
		/**
		 * Null until the first colored cell; addCellData skips null data.
		 */
		Array getColors() {
			return this.colors;
		}

		ArrayPointFloat3 getGlyphScales() {
			if (this.glyphScales == null) {
				this.glyphScales = new ArrayPointFloat3(new Dimensions(0));
			}
			return this.glyphScales;
		}

		ArrayString getImageMaps() {
			if (this.imageMaps == null) {
				this.imageMaps = new ArrayString(new Dimensions(0));
			}
			return this.imageMaps;
		}

		ArrayString getSvgFormats() {
			if (this.svgFormats == null) {
				this.svgFormats = new ArrayString(new Dimensions(0));
			}
			return this.svgFormats;
		}

		ArrayPointFloat3 getNormals() {
			if (this.normals == null) {
				this.normals = new ArrayPointFloat3(new Dimensions(0));
			}
			return this.normals;
		}

		ArrayInt getIndices2() {
			return this.indices;
		}

		Array getLineWidths() {
			return this.lineWidths;
		}

		Array getLinePatterns() {
			return this.linePatterns;
		}


		ArrayString getSimpleTexts() {
			if (this.simpleTexts == null) {
				this.simpleTexts = new ArrayString(new Dimensions(0));
			}
			return this.simpleTexts;
		}

		ArrayString getFormattedTexts() {
			if (this.formattedTexts == null) {
				this.formattedTexts = new ArrayString(new Dimensions(0));
			}
			return this.formattedTexts;
		}

		ArrayPointFloat3 getBaselineVectors() {
			if (this.baselineVectors == null) {
				this.baselineVectors = new ArrayPointFloat3(new Dimensions(0));
			}
			return this.baselineVectors;
		}

		ArrayPointFloat3 getUpVectors() {
			if (this.upVectors == null) {
				this.upVectors = new ArrayPointFloat3(new Dimensions(0));
			}
			return this.upVectors;
		}

		ArrayPointFloat3 getAlignmentVectors() {
			if (this.alignmentVectors == null) {
				this.alignmentVectors = new ArrayPointFloat3(new Dimensions(0));
			}
			return this.alignmentVectors;
		}

		Array getGlyphs() {
			return this.glyphs;			
		}

		NullMask getGlyphMask() {
			return this.glyphMask;
		}

		void setCellFunc(IFuncCalcNumOfCells func) {
			this.cellFunc = func;			
		}		
	}

	/**
	 * Turns a set's index and offset arrays into a cell count for updateMap.
	 */
	private interface IFuncCalcNumOfCells {
		int getNumCells(CellSet cellSet);		
	}

	/**
	 * Offsets [0,5,9] give 3 - 1 = 2 polygons; offsets exist by the time updateMap runs because
	 * pushBackOffset precedes it.
	 */
	private static class PolygonCellSetFunc implements IFuncCalcNumOfCells {
		private PolygonCellSetFunc() {}
		
		@Override
		public int getNumCells(CellSet cellSet) {
			return (cellSet.offsets.getNumValues() - 1);
		}		
	}	
	
	/**
	 * Each strip of k indices has k - 2 triangles, so the total is indices minus twice the strips;
	 * two 20-index strips give 40 - 4 = 36.
	 */
	private static class TriStripCellSetFunc implements IFuncCalcNumOfCells {
		private TriStripCellSetFunc() {}
		
		@Override
		public int getNumCells(CellSet cellSet) {
			return (cellSet.getIndices2().getNumValues() - 2 * (cellSet.offsets.getNumValues() - 1));
		}		
	}	
	
	/**
	 * Each strip of k indices has k - 1 segments: 4 + 5 = 9 indices with offsets [0,4,9] give 9 -
	 * 2 = 7.
	 */
	private static class LineStripCellSetFunc implements IFuncCalcNumOfCells {
		private LineStripCellSetFunc() {}
		
		@Override
		public int getNumCells(CellSet cellSet) {
			return (cellSet.getIndices2().getNumValues() - (cellSet.offsets.getNumValues() - 1));
		}		
	}	
	
	/**
	 * Four indices per quad; 400 indices count as 100 quads.
	 */
	private static class QuadCellSetFunc implements IFuncCalcNumOfCells {
		private QuadCellSetFunc() {}
		
		@Override
		public int getNumCells(CellSet cellSet) {
			return (cellSet.getIndices2().getNumValues() / 4);
		}		
	}	
	
	/**
	 * Three indices per triangle; the 64 leaves of one subdivided triangle add 192 indices and 64
	 * cells.
	 */
	private static class TriangleCellSetFunc implements IFuncCalcNumOfCells {
		private TriangleCellSetFunc() {}
		
		@Override
		public int getNumCells(CellSet cellSet) {
			return (cellSet.getIndices2().getNumValues() / 3);
		}		
	}	
	
	/**
	 * Two indices per line; a box border's 24 indices count as 12 lines.
	 */
	private static class LineCellSetFunc implements IFuncCalcNumOfCells {
		private LineCellSetFunc() {}
		
		@Override
		public int getNumCells(CellSet cellSet) {
			return (cellSet.getIndices2().getNumValues() / 2);
		}		
	}	
	

	/**
	 * One index per text anchor, so the count equals the index count.
	 */
	private static class TextCellSetFunc implements IFuncCalcNumOfCells {
		private TextCellSetFunc() {}
		
		@Override
		public int getNumCells(CellSet cellSet) {
			return (cellSet.getIndices2().getNumValues());
		}		
	}	
	
	/**
	 * One index per point cell.
	 */
	private static class PointCellSetFunc implements IFuncCalcNumOfCells {
		private PointCellSetFunc() {}
		
		@Override
		public int getNumCells(CellSet cellSet) {
			return (cellSet.getIndices2().getNumValues());
		}		
	}	
	

	/**
	 * Holds the cell set maps in the order getPickMap added them, so list position equals the
	 * field's cell set index; getPickedIndex maps one cell to its object id and selectObject maps
	 * an id back to all its cells.
	 */
	private static class PickMapImpl extends PickMap {
		private ArrayList<CellSetMap> cellSetMaps;

		public PickMapImpl() {
			this.cellSetMaps = new ArrayList<CellSetMap>();
		}
		
		/** {@inheritDoc} */
		@Override
		public int getPickedIndex(int cellSetIndex, int cellIndex) throws Error {
			// Out-of-range input raises java.lang.Error.
			if (cellSetIndex < 0 || cellSetIndex >= cellSetMaps.size()) {
				throw new Error("invalid cellset index specified");
			}
			
			// validate cell index belongs to specified cell set index, return corresponding id
			int returnValue;
			CellSetMap cellSetMap = this.cellSetMaps.get(cellSetIndex);
			ArrayInt lookup = cellSetMap.getCellIndices();
			int low = 0;
			// The last end equals the cell count; a negative cellIndex or one at or past it is
			// rejected.
			int high = lookup.getNumValues() - 1;
			if (high < 0) {
				throw new Error("no cells in cellset map");
			} else if((cellIndex < 0) || cellIndex >= lookup.getValue(high)) {
				throw new Error("invalid cell index specified");
			}
			
			// Finds the first run whose exclusive end exceeds cellIndex. With ends [5,6],
			// cellIndex 2 narrows to run 0 (id 7), while cellIndex 5 equals end 5 and moves on to
			// run 1 (id 9).
			int mid = (low + high) / 2;
			while (low != high) {
				if (cellIndex < lookup.getValue(mid)) {
					// value in lower range
					high = mid;
				} else if (cellIndex > lookup.getValue(mid)) {
					// value in high range
					low = mid + 1;
				} else {
					mid++; // cell index equals the end of this range, so it belongs to the next one
					break;
				}
				mid = (low + high) / 2;
			}
			returnValue = cellSetMap.getObjectIds().getValue(mid);
			
			return returnValue;
		}

		/** {@inheritDoc} */
		@Override
		public void selectObject(int objectId, ISceneNode pickedNode, ISelectionList selectionList) throws Error {
			// Walks every map and every run holding the id, adding each cell from the previous
			// run's end, or 0 for the first run, up to this run's end; one id may own several runs
			// within and across cell sets.
			if (pickedNode == null) {
				throw new Error("invalid scene node specified");
			} else if (selectionList == null) {
				throw new Error("invalid selection list specified");
			}
			
			for (int i = 0; i < this.cellSetMaps.size(); i++) {
				CellSetMap cellSetMap = this.cellSetMaps.get(i);
				ArrayInt objectIds = cellSetMap.getObjectIds();
				int objectIdNum = objectIds.getNumValues();
				ArrayInt cellIndices = cellSetMap.getCellIndices();

				for(int u = 0; u < objectIdNum; u++) {
					if (objectId == objectIds.getValue(u)) {
						int start = u == 0 ? 0 : cellIndices.getValue(u - 1);
						int end = cellIndices.getValue(u);
						for (int j = start; j < end; j++) {
							selectionList.addCell(pickedNode, i, j);
						}
					}
				}
			}
		}

		/**
		 * The order of calls defines the cell set indices used by both methods above.
		 */
		public void addCellSetMap(CellSetMap cellSetMap) {
			this.cellSetMaps.add(cellSetMap);
		}		
	}

	/**
	 * Two parallel arrays of equal length: objectIds[k] owns cells from cellIndices[k - 1], or 0
	 * when k is 0, up to cellIndices[k].
	 */
	private static class CellSetMap
	{
		private ArrayInt cellIndices;  // Indices to cells in the cell set.		
		private ArrayInt objectIds;   // IDs of objects associated with the cells. 

		public CellSetMap() {
			this.cellIndices = new ArrayInt(new Dimensions(0));
			this.objectIds = new ArrayInt(new Dimensions(0));			
		}
		
		public ArrayInt getCellIndices() {
			return this.cellIndices;
		}
		
		public ArrayInt getObjectIds() {
			 return this.objectIds;
		}
	}

}
