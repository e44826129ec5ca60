package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisExceptions;
import com.zalnono.openviz3.axis.util.DateTimeAttributes;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.util.PolygonOverlapUtil;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.math.BigDecimal;
import java.util.ArrayList;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import java.awt.Color;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import java.util.Date;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IBinnedDateTimeAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDateTimeAxisMapUtil;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.layout.AxisTimeElementEnum;
import com.zalnono.openviz3.layout.LogBaseEnum;
import java.text.DateFormat;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import java.text.DecimalFormat;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.fw.base.DataCheckEnum;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.SelectionList;
import com.zalnono.openviz3.fw.base.Viewport;

/**
 * Base class for axis components: constants, axis settings, tick mark and
 * label data, and the geometry nodes used to draw the axis.
 */
public abstract class AxisBase extends ComponentSceneNode
    implements IContextDispatched, IAxisComponent {

    /*
    * Constants and tables
    */ 
   
    protected static final double EPSILON_FACTOR = 5.e-14;
   
    /**
     * Read together at one index, XWALL, YWALL and ZWALL give one of the six orderings of 1, 2 and
     * 3, and each ordering appears exactly once. At index 0 the triple is (2, 3, 1) and at index 2
     * it is (1, 2, 3). A change to one table must be matched in the other two, or an index will
     * yield a repeated value and lose an ordering.
     */
    protected static final int[]  XWALL = {2, 1, 1, 3, 3, 2};

    protected static final int CURRENCY_AXIS_DEFAULT_MAX_DECIMAL = 26;
    /**
     * Built with the Double constructor, so this is its own object and is not identical to other
     * boxed zeros such as Double.valueOf(0.0). Compare it with equals, never with ==.
     */
    private static final Double zeroDouble = new Double(0.0);
    /**
     * Four identical rows matching the 4 by 4 shape of RAMP_COORDINATES, with negative signs on
     * the low-end columns 0 and 1 and positive on 2 and 3. Unlike cornerSigns, the pairs here are
     * (0, 1) and (2, 3). Rows must be added to both ramp tables together.
     */
    private static final double rampCornerSigns[][] =
        {{-1.,  -1., 1., 1.},
         {-1.,  -1., 1., 1.},
         {-1.,  -1., 1., 1.},
         {-1.,  -1., 1., 1.}};
    protected double _a2;
    protected double _b1;
    protected double _b2;
    protected double _c2;
    protected int                  _yPlane;
    protected int                  _zPlane;
    protected int                  _yTickLinePlane;
    protected int                  _zTickLinePlane;
    protected AttributeDouble      _tickLineCross;
    protected AttributeDouble      _referenceCross;
    protected PolygonOverlapUtil   _polygonOverlapUtil;
    protected boolean              _removeBehindAndObscuredLabels;
    protected double               _xEnd;
    protected double               _yStart;
    protected double               _yEnd;
    protected double               _transformedYStart;
    protected double               _transformedYEnd;
    protected double               _axleStart;
    protected double               _axleEnd;
    /**
     * BigDecimal counterparts of _axleStart and _axleEnd. Unlike double, they hold decimal
     * fractions such as 0.1 exactly, so repeated additions of a step do not accumulate binary
     * rounding error.
     */
    protected BigDecimal           _currencyAxleStart;
    protected double               _axleLength;
    protected double               _referenceAxleLength;
    protected double               _axisDeviationAngle;
    protected AttributeDouble      _majorTickMarkNormalizedSecondReference;
    protected double               _majorTickMarkBaseStep;
    protected int                  _majorTickMarkFrequency;
    protected double               _majorTickMarkActualLength;
    /**
     * Exact decimal form of _majorTickMarkBaseStep. Stepping by a double 0.1 ten times does not
     * land exactly on 1.0, while ten BigDecimal additions of 0.1 do.
     */
    protected BigDecimal           _currencyMajorTickMarkBaseStep;
    /**
     * Held as AttributeObject rather than AttributeDouble, so the value is not restricted to a
     * double. Callers must cast it to the type they expect.
     */
    protected AttributeObject      _currencyMajorTickMarkNormalizedFirstReference;
    protected AttributeObject      _currencyMajorTickMarkNormalizedSecondReference;
    protected double               _minorTickMarkActualLength;
    protected double               _pointToWorkbox;
    protected boolean              _labelFormattedText;
    protected boolean              _unitFormattedText;
    protected boolean              _textFormattedText;
    protected double               _majorTickLineTransformedYStart;
    protected double               _majorTickLineTransformedYEnd;
    protected double               _minorTickLineTransformedYStart;
    protected double               _minorTickLineTransformedYEnd;
    protected double               _yAxleExtension = 0;
    protected AttributeColor       _textColor;
    protected AttributeString      _fontFamily;
    protected AttributeEnum        _fontStyle;
    protected AttributeEnum        _fontWeight;
    protected AttributeBoolean     _textUnderlined;
    protected AttributeBoolean     _textStrikeThrough;
    protected AttributeColor       _lineColor;
    protected AttributeDouble      _xOrigin;
    protected AttributeDouble      _yOrigin;
    protected AttributeDouble      _zOrigin;
    protected AttributeDouble      _xSize;
    protected AttributeDouble      _ySize;
    protected AttributeDouble      _zSize;
    protected AttributeEnum        _justification;
    protected AttributeEnum        _scaleResolution;
    protected AttributeEnum        _axisDimension;
    protected AttributeDataMap     _colorMap;
    protected AttributeEnum        _colorMapValue;
    protected AxisMapSourceProxy   _xAxisMap;
    protected AxisMapSourceProxy   _yAxisMap;
    protected AxisMapSourceProxy   _zAxisMap;
    protected AttributeEnum        _axisScope;
    protected AttributeBoolean     _autoLayout;
    protected AttributeDouble      _minimumFontSize;
    protected AttributeDouble      _maximumFontSize;
    protected AttributeDouble      _firstCross;
    protected AttributeDouble      _secondCross;
    protected AttributeObject      _firstCrossPosition;
    protected AttributeObject      _secondCrossPosition;
    protected AttributeEnum        _firstCrossPositionUnits;
    protected AttributeEnum        _secondCrossPositionUnits;
    protected AttributeDouble      _parallelCrossOffset;
    protected AttributeDouble      _perpendicularCrossOffset;
    protected AttributeEnum        _parallelCrossOffsetUnits;
    protected AttributeEnum        _perpendicularCrossOffsetUnits;
    protected AttributeEnum        _parallelCrossOffsetModifier;
    protected AttributeEnum        _perpendicularCrossOffsetModifier;
    protected AttributeEnum        _plane;
    protected AttributeEnum        _orientation;
    protected AttributeEnum        _tickLinePlane;
    protected AttributeObject      _secondUnitPosition;
    protected AttributeEnum        _firstUnitPositionUnits;
    protected AttributeEnum        _secondUnitPositionUnits;
    protected AttributeDouble      _textSecondPosition;
    protected AttributeDouble      _cross;
    protected AttributeDouble      _unitXPosition;
    protected AttributeDouble      _unitYPosition;
    protected AttributeDouble      _textXPosition;
    protected AttributeDouble      _textYPosition;
    protected AttributeEnum        _axleColorStyle;
    protected AttributeDouble      _axleWidth;
    protected AttributeDouble      _majorTickMarkLength;
    protected AttributeEnum        _majorTickMarkLengthUnits;
    protected AttributeDouble      _majorTickMarkClearance;
    protected AttributeEnum        _majorTickMarkClearanceUnits;
    protected AttributeColor       _majorTickMarkColor;
    protected AttributeEnum        _majorTickMarkColorStyle;
    protected AttributeInt         _majorTickMarkStyle;
    protected AttributeDouble      _majorTickMarkWidth;
    protected AttributeEnum        _majorTickMarkEnds;
    protected AttributeDouble      _minorTickMarkLength;
    protected AttributeEnum        _minorTickMarkLengthUnits;
    protected AttributeDouble      _minorTickMarkClearance;
    protected AttributeEnum        _minorTickMarkClearanceUnits;
    protected AttributeEnum        _labelJustification;
    protected AttributeDouble      _labelSize;
    protected AttributeDouble      _labelTextAngle;
    protected AttributeEnum        _restrictLabelBillboardTextAngle;
    protected AttributeEnum        _labelTextHorizontalAlignment;
    protected AttributeEnum        _labelTextVerticalAlignment;
    protected AttributeEnum        _labelTextJustification;
    protected AttributeColor       _labelTextColor;
    protected AttributeEnum        _labelColorStyle;
    protected AttributeDouble      _labelClearance;
    protected AttributeEnum        _labelClearanceUnits;
    protected AttributeEnum        _behindAndObscuredLabels;
    protected AttributeEnum        _labelFiltering;
    protected AttributeString      _labelImageMapTemplate;
    protected AttributeString      _unitText;
    protected AttributeEnum        _unitJustification;
    protected AttributeDouble      _unitSize;
    protected AttributeDouble      _unitTextAngle;
    protected AttributeEnum        _restrictUnitBillboardTextAngle;
    protected AttributeEnum        _unitTextHorizontalAlignment;
    protected AttributeEnum        _unitTextVerticalAlignment;
    protected AttributeEnum        _unitTextJustification;
    protected AttributeColor       _unitTextColor;
    protected AttributeEnum        _unitColorStyle;
    protected AttributeDouble      _unitClearance;
    protected AttributeEnum        _unitClearanceUnits;
    protected AttributeString      _unitImageMapTemplate;
    protected AttributeDouble      _axleLineWidth;
    protected AttributeInt         _axleLineStyle;
    protected AttributeColor       _axleLineColor;
    /**
     * The geometry and attribute lists have no initializer, so they are null until assigned. Code
     * that reads them must run after assignment or check for null before iterating.
     */
    protected ArrayList<GeometrySceneNode> _majorTickMarkGeom;
    protected ArrayList<AttributeEnum> _axisLabelVertical;
    protected ArrayList<AttributeEnum> _axisLabelJustification;
    protected ArrayList<AttributeDouble> _axisLabelFontSize;
    protected ArrayList<AttributeDouble> _axisLabelTextScale;
    protected ArrayList<AttributeDouble> _axisLabelTextRotation;
    protected ArrayList<AttributePointFloat3> _axisLabelUpVector;
    protected ArrayList<AttributePointFloat3> _axisLabelBaselineVector;
    protected ArrayList<AttributeString> _axisLabelFontFamily;
    protected ArrayList<AttributeEnum> _axisLabelFontStyle;
    protected ArrayList<AttributeEnum> _axisLabelFontWeight;
    protected ArrayList<AttributeBoolean> _axisLabelTextUnderlined;
    protected ArrayList<AttributeBoolean> _axisLabelTextStrikeThrough;
    protected ArrayList<AttributeEnum> _axisLabelTextMode;
    protected ArrayList<AttributeEnum> _axisLabelBillboardTextSizeMode;
    protected ArrayList<AttributeDouble> _labelBoundingBoxesSurfaceOpacity;
    protected ArrayList<AttributeDouble> _labelExtentsSurfaceOpacity;
    protected ArrayList<AttributeEnum> _axisUnitVertical;
    protected ArrayList<AttributeEnum> _axisUnitJustification;
    protected ArrayList<AttributeDouble> _axisUnitFontSize;
    protected ArrayList<AttributeDouble> _axisUnitTextScale;
    protected ArrayList<AttributeDouble> _axisUnitTextRotation;
    protected ArrayList<AttributePointFloat3> _axisUnitUpVector;
    protected ArrayList<AttributePointFloat3> _axisUnitBaselineVector;
    protected ArrayList<AttributeString> _axisUnitFontFamily;
    protected ArrayList<AttributeEnum> _axisUnitFontStyle;
    protected ArrayList<AttributeEnum> _axisUnitFontWeight;
    protected ArrayList<AttributeBoolean> _axisUnitTextUnderlined;
    protected ArrayList<AttributeBoolean> _axisUnitTextStrikeThrough;
    protected ArrayList<AttributeEnum> _axisUnitTextMode;
    protected ArrayList<AttributeEnum> _axisUnitBillboardTextSizeMode;
    protected AttributeEnum        _axisTextHorizontal;
    protected AttributeEnum        _axisTextVertical;
    protected AttributeEnum        _axisTextJustification;
    protected AttributeDouble      _axisTextFontSize;
    protected AttributeDouble      _axisTextTextScale;
    protected AttributeDouble      _axisTextTextRotation;
    protected AttributePointFloat3 _axisTextUpVector;
    protected AttributePointFloat3 _axisTextBaselineVector;
    protected AttributeString      _axisTextFontFamily;
    protected AttributeEnum        _axisTextFontStyle;
    protected AttributeEnum        _axisTextFontWeight;
    protected AttributeBoolean     _axisTextTextUnderlined;
    protected AttributeBoolean     _axisTextTextStrikeThrough;
    protected AttributeEnum        _axisTextTextMode;
    protected AttributeEnum        _axisTextBillboardTextSizeMode;
    protected ArrayList<AttributeDouble> _majorTickLineLineWidth;
	protected ArrayList<AttributeInt> _majorTickLineLineStyle;
	protected ArrayList<AttributeColor> _majorTickLineLineColor;
	protected AttributeDouble _minorTickLineLineWidth;
	protected AttributeInt _minorTickLineLineStyle;
	protected AttributeColor _minorTickLineLineColor;
	protected AttributeString _imageMapArea;
	private boolean dirtyLayout = false;
	private double polarEndAngle = 6.086835766330224;
	
	protected void setPolarAxis(boolean value) {
		_createPolarAxis = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarFitTextLabel(boolean value) {
		boxesDirty = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarFitUnitLabel(boolean value) {
		dirtyLabels = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarFitLabels(boolean value) {
		dirtyLayout = value;
		sendUpdateNeeded();
	}
	
	/**
	 * This is the number of arc points for a full circle. Shorter arcs get a proportional share.
	 */
	protected void setPolarAngularSample(int value) {
		defaultAngle = value;
		sendUpdateNeeded();
	}
	
	/**
	 * The pivot's x and y shift the centre of the polar axis, and its z becomes the z of every
	 * mapped point.
	 */
	protected void setPolarPivotPoint(PointFloat3 value) {
		offsetX = value.getX();
		offsetY = value.getY();
		offsetScale = value.getZ();
		sendUpdateNeeded();
	}
	
	protected void setPolarAlignLabelAnglesRelativeToAxis(boolean value) {
		alignLabelAnglesRelativeToAxis = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarAlignUnitAnglesRelativeToAxis(boolean value) {
		alignUnitAnglesRelativeToAxis = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarAlignTextAnglesRelativeToAxis(boolean value) {
		alignTextAnglesRelativeToAxis = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarRadius(double value) {
		defaultScale = value;
		sendUpdateNeeded();
	}
	
	/**
	 * Takes degrees and stores radians, which is what xToAngle works in.
	 */
	protected void setPolarStartAngle(double value) {
		polarStartAngle = Math.toRadians(value);
		sendUpdateNeeded();
	}
	
	protected void setPolarEndAngle(double value) {
		polarEndAngle = Math.toRadians(value);
		sendUpdateNeeded();
	}
	
	private int getPolarAngularSample() {
		return defaultAngle;
	}
	
	private ArrayPointFloat3 buildArcPoints() {
		// The point count is the arc's share of a full circle times the angular sample, truncated.
		// A span of pi radians with a sample of 180 gives 90 points.
		int sample = (int)((Math.abs(polarEndAngle - polarStartAngle) / (2.0 * Math.PI)) * getPolarAngularSample());
		ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(sample));
		for (int index = 0; index < sample; ++index) {
			// Dividing by sample - 1 puts the first point at _xStart and the last at _xEnd
			// whenever there are at least two points.
			double current = _xStart + ((double)index / (sample - 1)) * (_xEnd - _xStart);
			PointFloat3 pt = new PointFloat3((float)current, (float)_yStart, offsetScale);
			toPolarPoint(pt);
			points.setValue(index, pt);
		}
		return points;
	}
	
	private double xToAngle(double x) {
		// Maps x in [_xStart, _xEnd] linearly onto [polarStartAngle, polarEndAngle] in radians, so
		// an x midway lands midway. _xStart and _xEnd must differ.
		return polarStartAngle + (polarEndAngle - polarStartAngle) * (x - _xStart) / (_xEnd - _xStart);
	}
	
	private double yToRadius(float y) {
		// A point at _yStart lies on the circle of radius defaultScale. Each unit of y above that
		// moves it one unit outward.
		double offsetVal = y - _yStart;
		return defaultScale + offsetVal;
	}
	
	/**
	 * Expects one quad's four corners at i - 4 to i - 1, with p0 and p2 as opposite corners. All
	 * four are overwritten.
	 */
	private void orientTickQuad(boolean aligned, ArrayPointFloat3 points, int i) {
		PointFloat3 p0 = points.getValue(i - 4);
		PointFloat3 p1 = points.getValue(i - 3);
		PointFloat3 p2 = points.getValue(i - 2);
		PointFloat3 p3 = points.getValue(i - 1);
		float cx = 0.5f * (p2.getX() + p0.getX());
		float cy = 0.5f * (p2.getY() + p0.getY());
		float cz = p0.getZ();
		float halfX = 0.5f * (p2.getX() - p0.getX());
		float halfY = 0.5f * (p2.getY() - p0.getY());
		// Corners are rebuilt around the origin from half the diagonal. Only the quad's centre is
		// mapped to polar space, so the quad keeps its size.
		p0.setValue(0, -halfX);
		p0.setValue(1, -halfY);
		p0.setValue(2, 0);
		p1.setValue(0, +halfX);
		p1.setValue(1, -halfY);
		p1.setValue(2, 0);
		p2.setValue(0, +halfX);
		p2.setValue(1, +halfY);
		p2.setValue(2, 0);
		p3.setValue(0, -halfX);
		p3.setValue(1, +halfY);
		p3.setValue(2, 0);
		PointFloat3 c0 = new PointFloat3(cx, cy, cz);
		double angle = toPolarPoint(c0);
		double rangle = 0.0;
		Matrix4x4 mat = Matrix4x4.createTranslation(c0);
		// Without alignment the quad is only moved, not turned toward the axis.
		if (aligned) {
			rangle += angle;
		}
		mat.multiply(Matrix4x4.createRotation(Math.toRadians(rangle), new PointFloat3(0.0f, 0.0f, 1.0f)));
		mat.transform(p0, p0);
		mat.transform(p1, p1);
		mat.transform(p2, p2);
		mat.transform(p3, p3);
	}
	
	// Maps the point in place onto the polar axis and returns its orientation angle in degrees.
	private double toPolarPoint(PointFloat3 point) {
		double angle = xToAngle(point.getX());
		double radius = yToRadius(point.getY());
		float u = (float)(Math.cos(angle) * radius) + offsetX;
		float v = (float)(Math.sin(angle) * radius) + offsetY;
		point.setValue(0, u);
		point.setValue(1, v);
		// Every mapped point takes the pivot's z, whatever z it had before.
		point.setValue(2, offsetScale);
		// Adding 90 degrees turns the radial angle into the direction along the arc. At angle 0
		// with no roll the result is 90.
		return angle / (2.0 * Math.PI) * 360.0 + _rollAngle + 90.0;
	}
	
	private void toPolarPoints(ArrayPointFloat3 points) {
		for (int n = 0, count = points.getNumValues(); n < count; ++n)
		{
			toPolarPoint(points.getValue(n));
		}
	}
	
	private void computeLabelPlacements(AttributeDouble defaultOffset, ArrayPointFloat3 tickPoints, ArrayPointFloat3 placements, ArrayPointFloat3 offsets) {
		final int count = tickPoints.getNumValues();
		double[] arr = new double[3];
		double[] defaultOffsetVal = new double[3];
		AttributeEnum horizAlign = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		AttributeEnum vertAlign = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		for (int n = 0; n < count; ++n) {
			PointFloat3 pt = tickPoints.getValue(n);
			// Tick points are converted in place, so the caller's array holds polar positions
			// afterwards.
			double angle = toPolarPoint(pt);
			// The offset is added only when its local source mode is not UNSET. A value that is
			// not a Double is ignored.
			if (defaultOffset.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
				Object defaultVal = defaultOffset.getValue();
				if (defaultVal instanceof Double) {
					angle += ((Double)defaultVal).doubleValue();
				}
			}
			evaluateTextOrientationAlignment(angle, defaultOffsetVal, arr, horizAlign, vertAlign);
			PointFloat3 pt2 = new PointFloat3((float)arr[0], (float)arr[1], (float)arr[2]);
			placements.setValue(n, new PointFloat3((float)defaultOffsetVal[0], (float)defaultOffsetVal[1], (float)defaultOffsetVal[2]));
			offsets.setValue(n, pt2);
		}
	}
	
	private void computeLabelAngles(AttributeDouble defaultOffset, ArrayPointFloat3 tickPoints, ArrayDouble angles) {
		final int count = tickPoints.getNumValues();
		for (int n = 0; n < count; ++n) {
			PointFloat3 pt = tickPoints.getValue(n);
			// This is the same in-place conversion, but here the offset counts whenever its source
			// mode is not UNSET.
			double angle = toPolarPoint(pt);
			if (defaultOffset.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				Object defaultVal = defaultOffset.getValue();
				if (defaultVal instanceof Double) {
					angle += ((Double)defaultVal).doubleValue();
				}
			}
			angles.setValue(n, angle);
		}
	}
	
	protected AxisBase() {
		this("AxisBase");
	}
    /**
     * The resolved axis, kept alongside the "axis" attribute. Both start at X.
     */
    protected AxisEnum _actualAxis;
    /**
     * Label, unit and text data arrays each go with their own count. All start null with a count
     * of 0.
     */
    protected LabelUnitTextData[] _labelData;

    // ================================================================================
    //    AxisBase
    // ================================================================================

    /**
     * Allocator.
     * 
     * @param name
     */
    protected AxisBase( String name ) {
        // Builds every attribute and registers the public and reserved ones on the attribute list.
        // Resets all per-element data and flags, allocates the output holders and adds a hidden
        // background child.
        super(name);
        // The dispatcher is installed before any attribute is created or registered.
        _setDispatcher(new ContextDispatcher(this));
        // Every registration below goes to this one list. Only imageMapArea, at the end, calls
        // getAttributeList() again.
        AttributeList al = getAttributeList();

        // The firstCross, secondCross and direction attributes are built here but not added to the
        // attribute list, so they cannot be found or set by name through it. Only code that holds
        // the fields can reach them.
        _firstCross = new AttributeDouble("firstCross", AttributeBehaviorModeEnum.NONE);
        _secondCross = new AttributeDouble("secondCross", AttributeBehaviorModeEnum.NONE);
        _direction = new AttributeEnum("direction", AxisDirectionEnum.X);
        _inputMatrixSpecified = false;
        _outputMatrixSpecified = false;
        // The plane fields start at 1, 2 and 3 for x, y and z. The tick-line plane fields copy the
        // same values.
        _xPlane = 1;
        _yPlane = 2;
        _zPlane = 3;
        _xTickLinePlane = 1;
        _yTickLinePlane = 2;
        _zTickLinePlane = 3;
        // All three plane levels start at 0.0.
        _planeLevel = 0.0;
        _referencePlaneLevel = 0.0;
        _tickLinePlaneLevel = 0.0;
        // Both wall fields start at the same value.
        _wall = 2;
        _tickLineWall = 2;
        // referenceCross is kept off the attribute list, as is tickLineCross further down.
        _referenceCross = new AttributeDouble("referenceCross");
        // _actualAxis starts at X, which agrees with the X default of the "axis" attribute
        // registered below.
        _actualAxis = AxisEnum.X;
        // There is no calendar and no axis extents yet. Any code reading these fields must allow
        // for null.
        _calendar = null;
        _polygonOverlapUtil = new PolygonOverlapUtil();
        _axisExtents = null;
        // Measuring and label bounding boxes start off, while label, unit and text extents start
        // on.
        _measuring = false;
        _labelBoundingBoxes = false;
        _labelExtents = true;
        _unitExtents = true;
        _textExtents = true;
        // Behind and obscured labels are kept by default. This agrees with the INCLUDE default of
        // the behindAndObscuredLabels attribute below.
        _removeBehindAndObscuredLabels = false;

        // General attributes
        _textMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_textMode);
        _billboardTextSizeMode = new AttributeEnum("billboardTextSizeMode",
                AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_billboardTextSizeMode);
        _textColor = new AttributeColor("textColor", AttributeBehaviorModeEnum.INHERITABLE,
                true);
        al.addAttribute(_textColor);
        _fontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE,
                true);
        al.addAttribute(_fontFamily);
        _fontStyle = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE,
                true);
        al.addAttribute(_fontStyle);
        _fontWeight = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE,
                true);
        al.addAttribute(_fontWeight);
        _textUnderlined = new AttributeBoolean("textUnderlined", new Boolean(false),
                AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_textUnderlined);
        _textStrikeThrough = new AttributeBoolean("textStrikeThrough", new Boolean(false),
                AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_textStrikeThrough);
        _lineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE,
                true);
        al.addAttribute(_lineColor);
        _xOrigin = new AttributeDouble("xOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_xOrigin);
        _yOrigin = new AttributeDouble("yOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_yOrigin);
        _zOrigin = new AttributeDouble("zOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_zOrigin);
        _xSize = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_xSize);
        _ySize = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_ySize);
        _zSize = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_zSize);
        // The matrix is INHERITABLE but, unlike its neighbours, gets no boolean argument.
        _matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
        al.addAttribute(_matrix);
        // colorMap and its value enum use NONE mode, unlike the general attributes around them.
        _colorMap = new AttributeDataMap("colorMap", AttributeBehaviorModeEnum.NONE);
        al.addAttribute(_colorMap);
        // The field is _colorMapValue, but the attribute is registered under the name
        // "axisColorValue". Any lookup by name must use that string.
        _colorMapValue = new AttributeEnum("axisColorValue", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_colorMapValue);

        // Public attributes
        _axis = new AttributeEnum("axis", AxisEnum.X, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_axis);
        // axisOrder is the only attribute in this public group created INHERITABLE. It defaults to
        // XYZ.
        _axisOrder = new AttributeEnum("axisOrder", AxisOrderEnum.XYZ,
                AttributeBehaviorModeEnum.INHERITABLE, true);
        al.addAttribute(_axisOrder);
        _axisScope = new AttributeEnum("axisScope", AxisScopeEnum.LOCAL,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_axisScope);
        // justification is created with no default value, unlike axisScope (LOCAL) and
        // scaleResolution (FINE).
        _justification = new AttributeEnum("justification", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_justification);
        _scaleResolution = new AttributeEnum("scaleResolution", AxisScaleResolutionEnum.FINE,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_scaleResolution);

        // private
        _axisDimension = new AttributeEnum("axisDimension", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_axisDimension);
        _viewportIs25D = new AttributeBoolean("viewportIs25D", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_viewportIs25D);
        // autoLayout starts false. The minimum and maximum font sizes get no default here.
        _autoLayout = new AttributeBoolean("autoLayout", new Boolean(false),
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_autoLayout);
        _minimumFontSize = new AttributeDouble("minimumFontSize",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minimumFontSize);
        _maximumFontSize = new AttributeDouble("maximumFontSize",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_maximumFontSize);

        // Cross position attributes
        _firstCrossPosition = new AttributeObject("firstCrossPosition",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_firstCrossPosition);
        _secondCrossPosition = new AttributeObject("secondCrossPosition",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_secondCrossPosition);
        _firstCrossPositionUnits = new AttributeEnum("firstCrossPositionUnits",
                AxisCoordinateUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_firstCrossPositionUnits);
        _secondCrossPositionUnits = new AttributeEnum("secondCrossPositionUnits",
                AxisCoordinateUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_secondCrossPositionUnits);
        // Both cross offsets start at 0.0 in WORKBOX units with AUTO modifiers, so a fresh axis
        // sits at zero offset on both sides.
        _parallelCrossOffset = new AttributeDouble("parallelCrossOffset", new Double(0.0),
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_parallelCrossOffset);
        _perpendicularCrossOffset = new AttributeDouble("perpendicularCrossOffset", new Double(
                0.0), AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_perpendicularCrossOffset);
        _parallelCrossOffsetUnits = new AttributeEnum("parallelCrossOffsetUnits",
                AxisOffsetUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_parallelCrossOffsetUnits);
        _perpendicularCrossOffsetUnits = new AttributeEnum("perpendicularCrossOffsetUnits",
                AxisOffsetUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_perpendicularCrossOffsetUnits);
        _parallelCrossOffsetModifier = new AttributeEnum("parallelCrossOffsetModifier",
                AxisOffsetModifierEnum.AUTO, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_parallelCrossOffsetModifier);
        _perpendicularCrossOffsetModifier = new AttributeEnum("perpendicularCrossOffsetModifier",
                AxisOffsetModifierEnum.AUTO, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_perpendicularCrossOffsetModifier);
        // plane and tickLinePlane have no default value, while orientation defaults to PROMINENT.
        _plane = new AttributeEnum("plane", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_plane);
        _orientation = new AttributeEnum("orientation", Axis3DOrientationEnum.PROMINENT,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_orientation);
        _tickLinePlane = new AttributeEnum("tickLinePlane", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_tickLinePlane);

        // Private/reserved attributes
        _unitFirstPosition = new AttributeDouble("unitFirstPosition",
                AttributeBehaviorModeEnum.NONE);
        al.addAttribute(_unitFirstPosition);
        _unitSecondPosition = new AttributeDouble("unitSecondPosition",
                AttributeBehaviorModeEnum.NONE);
        al.addAttribute(_unitSecondPosition);
        _firstUnitPosition = new AttributeObject("firstUnitPosition",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_firstUnitPosition);
        _secondUnitPosition = new AttributeObject("secondUnitPosition",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_secondUnitPosition);
        _firstUnitPositionUnits = new AttributeEnum("firstUnitPositionUnits",
                AxisCoordinateUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_firstUnitPositionUnits);
        _secondUnitPositionUnits = new AttributeEnum("secondUnitPositionUnits",
                AxisCoordinateUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_secondUnitPositionUnits);
        _textFirstPosition = new AttributeDouble("textFirstPosition",
                AttributeBehaviorModeEnum.NONE);
        al.addAttribute(_textFirstPosition);
        _textSecondPosition = new AttributeDouble("textSecondPosition",
                AttributeBehaviorModeEnum.NONE);
        al.addAttribute(_textSecondPosition);
        _firstTextPosition = new AttributeObject("firstTextPosition",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_firstTextPosition);
        _secondTextPosition = new AttributeObject("secondTextPosition",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_secondTextPosition);
        _firstTextPositionUnits = new AttributeEnum("firstTextPositionUnits",
                AxisCoordinateUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_firstTextPositionUnits);
        _secondTextPositionUnits = new AttributeEnum("secondTextPositionUnits",
                AxisCoordinateUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_secondTextPositionUnits);
        // Unlike referenceCross and tickLineCross, cross is registered and can be found by name.
        _cross = new AttributeDouble("cross", AttributeBehaviorModeEnum.NONE);
        al.addAttribute(_cross);
        // The x and y positions for the unit and the text are separate doubles with no default.
        _unitXPosition = new AttributeDouble("unitXPosition", AttributeBehaviorModeEnum.NONE);
        al.addAttribute(_unitXPosition);
        _unitYPosition = new AttributeDouble("unitYPosition", AttributeBehaviorModeEnum.NONE);
        al.addAttribute(_unitYPosition);
        _textXPosition = new AttributeDouble("textXPosition", AttributeBehaviorModeEnum.NONE);
        al.addAttribute(_textXPosition);
        _textYPosition = new AttributeDouble("textYPosition", AttributeBehaviorModeEnum.NONE);
        al.addAttribute(_textYPosition);

        // Axle Attributes
        _axleColor = new AttributeColor("axleColor", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_axleColor);
        // All color styles here default to CONSTANT, except the tick line color styles, which get
        // no default.
        _axleColorStyle = new AttributeEnum("axleColorStyle", AxisColorStyleEnum.CONSTANT,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_axleColorStyle);
        // Line styles are integers that start at 0 for the axle, the tick marks and the tick
        // lines.
        _axleStyle = new AttributeInt("axleStyle", new Integer(0), AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_axleStyle);
        _axleWidth = new AttributeDouble("axleWidth", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_axleWidth);
        _axleElement = new AttributeEnum("axleElement", AxisElementStatusEnum.INCLUDE,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_axleElement);
        // The transformed start and end values start at 0.0.
        _transformedXStart = 0.0;
        _transformedYStart = 0.0;
        _transformedYEnd = 0.0;
        // Each "Specified" flag (axle, major and minor tick marks, labels, unit, text, major and
        // minor tick lines) starts false.
        _axleSpecified = false;

        // Major tick Mark Attributes
        _majorTickMarkJustification = new AttributeEnum("majorTickMarkJustification",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkJustification);
        _majorTickMarkLength = new AttributeDouble("majorTickMarkLength",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkLength);
        _majorTickMarkLengthUnits = new AttributeEnum("majorTickMarkLengthUnits",
                DimensionUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkLengthUnits);
        _majorTickMarkClearance = new AttributeDouble("majorTickMarkClearance",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkClearance);
        _majorTickMarkClearanceUnits = new AttributeEnum("majorTickMarkClearanceUnits",
                DimensionUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkClearanceUnits);
        _majorTickMarkColor = new AttributeColor("majorTickMarkColor",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkColor);
        _majorTickMarkColorStyle = new AttributeEnum("majorTickMarkColorStyle",
                AxisColorStyleEnum.CONSTANT, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkColorStyle);
        _majorTickMarkStyle = new AttributeInt("majorTickMarkStyle", new Integer(0),
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkStyle);
        _majorTickMarkWidth = new AttributeDouble("majorTickMarkWidth",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkWidth);
        _majorTickMarkElement = new AttributeEnum("majorTickMarkElement",
                AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkElement);
        _majorTickMarkEnds = new AttributeEnum("majorTickMarkEnds",
                AxisElementEndsEnum.SUPPRESS_NONE, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickMarkEnds);
        // The normalized reference values, the base layout and the step option are held only in
        // fields and are not put on the attribute list. The step option defaults to STEP.
        _majorTickMarkNormalizedFirstReference = new AttributeDouble(
                "majorTickMarkNormalizedFirstReference");
        _majorTickMarkNormalizedSecondReference = new AttributeDouble(
                "majorTickMarkNormalizedSecondReference");
        // The registered names of these two attributes begin with "curency" and do not match the
        // field names. Any lookup by name must use that exact spelling. Neither attribute is added
        // to the attribute list.
        _currencyMajorTickMarkNormalizedFirstReference = new AttributeObject( 
        		"curencyMajorTickMarkNormalizedFirstReference");
        _currencyMajorTickMarkNormalizedSecondReference = new AttributeObject( 
        		"curencyMajorTickMarkNormalizedSecondReference");
        _majorTickMarkSpecified = false;
        _majorTickMarkBaseLayout = new AttributeEnum("majorTickMarkBaseLayout");
        _majorTickMarkStepOption = new AttributeEnum("majorTickMarkStepOption",
                AxisMajorTickMarkStepEnum.STEP);
        // The major tick mark data array starts null with a count of 0. Keep the array and the
        // count in step whenever either is set, and bound reads by the count.
        _majorTickMarkData = null;
        _majorTickMarkDataCount = 0;

        // Minor tick Mark Attributes
        _minorTickMarkJustification = new AttributeEnum("minorTickMarkJustification",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkJustification);
        // The minor tick mark range defaults to NORMAL, and the frequency defaults to 1.
        _minorTickMarkRange = new AttributeEnum("minorTickMarkRange",
                AxisMinorTickMarkRangeEnum.NORMAL, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkRange);
        _minorTickMarkFrequency = new AttributeInt("minorTickMarkFrequency", new Integer(1),
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkFrequency);
        _minorTickMarkLength = new AttributeDouble("minorTickMarkLength",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkLength);
        _minorTickMarkLengthUnits = new AttributeEnum("minorTickMarkLengthUnits",
                DimensionUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkLengthUnits);
        _minorTickMarkClearance = new AttributeDouble("minorTickMarkClearance",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkClearance);
        _minorTickMarkClearanceUnits = new AttributeEnum("minorTickMarkClearanceUnits",
                DimensionUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkClearanceUnits);
        _minorTickMarkColor = new AttributeColor("minorTickMarkColor",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkColor);
        _minorTickMarkColorStyle = new AttributeEnum("minorTickMarkColorStyle",
                AxisColorStyleEnum.CONSTANT, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkColorStyle);
        _minorTickMarkStyle = new AttributeInt("minorTickMarkStyle", new Integer(0),
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkStyle);
        _minorTickMarkWidth = new AttributeDouble("minorTickMarkWidth",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkWidth);
        // Minor tick marks default to EXCLUDE, while the axle, major tick marks, labels, unit and
        // text default to INCLUDE.
        _minorTickMarkElement = new AttributeEnum("minorTickMarkElement",
                AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickMarkElement);
        _minorTickMarkSpecified = false;
        _minorTickMarkStepLayout = new AttributeEnum("minorTickMarkStepLayout");
        // The minor tick mark data array starts null with a count of 0, like the major data.
        _minorTickMarkData = null;
        _minorTickMarkDataCount = 0;

        // Label Attributes
        _labelJustification = new AttributeEnum("labelJustification",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelJustification);
        _labelSize = new AttributeDouble("labelSize", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelSize);
        _labelTextAngle = new AttributeDouble("labelTextAngle", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_labelTextAngle);
        // Billboard text angles start unrestricted for labels, and the same holds for the unit and
        // text.
        _restrictLabelBillboardTextAngle = new AttributeEnum("restrictLabelBillboardTextAngle",
                BillboardTextAngleRangeEnum.NO_RESTRICTION, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_restrictLabelBillboardTextAngle);
        _labelTextHorizontalAlignment = new AttributeEnum("labelTextHorizontalAlignment",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelTextHorizontalAlignment);
        _labelTextVerticalAlignment = new AttributeEnum("labelTextVerticalAlignment",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelTextVerticalAlignment);
        _labelTextJustification = new AttributeEnum("labelTextJustification",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelTextJustification);
        _labelTextColor = new AttributeColor("labelTextColor", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_labelTextColor);
        _labelColorStyle = new AttributeEnum("labelColorStyle", AxisColorStyleEnum.CONSTANT,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelColorStyle);
        _labelClearance = new AttributeDouble("labelClearance", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_labelClearance);
        _labelClearanceUnits = new AttributeEnum("labelClearanceUnits", DimensionUnitsEnum.WORKBOX,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelClearanceUnits);
        _labelFontFamily = new AttributeString("labelFontFamily", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_labelFontFamily);
        _labelImageMapTemplate = new AttributeString("labelImageMapTemplate",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelImageMapTemplate);
        _labelFontStyle = new AttributeEnum("labelFontStyle", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_labelFontStyle);
        _labelFontWeight = new AttributeEnum("labelFontWeight", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_labelFontWeight);
        _labelTextUnderlined = new AttributeBoolean("labelTextUnderlined", new Boolean(false),
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelTextUnderlined);
        _labelTextStrikeThrough = new AttributeBoolean("labelTextStrikeThrough", new Boolean(
                false), AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelTextStrikeThrough);
        _labelElement = new AttributeEnum("labelElement", AxisElementStatusEnum.INCLUDE,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelElement);
        _labelEnds = new AttributeEnum("labelEnds", AxisElementEndsEnum.SUPPRESS_NONE,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelEnds);
        _behindAndObscuredLabels = new AttributeEnum("behindAndObscuredLabels",
                AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_behindAndObscuredLabels);
        // Label filtering defaults to NONE.
        _labelFiltering = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_labelFiltering);
        _labelSpecified = false;
        // The label data starts empty. Its count and level count are 0, and the formatted-text
        // flag is false.
        _labelData = null;
        _labelDataCount = 0;
        _labelLevelCount = 0;
        _labelFormattedText = false;

        // Unit Attributes
        _unitJustification = new AttributeEnum("unitJustification", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_unitJustification);
        _unitText = new AttributeString("unitText", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitText);
        _unitSize = new AttributeDouble("unitSize", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitSize);
        _unitTextAngle = new AttributeDouble("unitTextAngle", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_unitTextAngle);
        _restrictUnitBillboardTextAngle = new AttributeEnum("restrictUnitBillboardTextAngle",
                BillboardTextAngleRangeEnum.NO_RESTRICTION, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_restrictUnitBillboardTextAngle);
        _unitTextHorizontalAlignment = new AttributeEnum("unitTextHorizontalAlignment",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitTextHorizontalAlignment);
        _unitTextVerticalAlignment = new AttributeEnum("unitTextVerticalAlignment",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitTextVerticalAlignment);
        _unitTextJustification = new AttributeEnum("unitTextJustification",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitTextJustification);
        _unitTextColor = new AttributeColor("unitTextColor", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_unitTextColor);
        _unitColorStyle = new AttributeEnum("unitColorStyle", AxisColorStyleEnum.CONSTANT,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitColorStyle);
        _unitClearance = new AttributeDouble("unitClearance", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_unitClearance);
        _unitClearanceUnits = new AttributeEnum("unitClearanceUnits", DimensionUnitsEnum.WORKBOX,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitClearanceUnits);
        _unitFontFamily = new AttributeString("unitFontFamily", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_unitFontFamily);
        _unitImageMapTemplate = new AttributeString("unitImageMapTemplate",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitImageMapTemplate);
        _unitFontStyle = new AttributeEnum("unitFontStyle", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_unitFontStyle);
        _unitFontWeight = new AttributeEnum("unitFontWeight", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_unitFontWeight);
        _unitTextUnderlined = new AttributeBoolean("unitTextUnderlined", new Boolean(false),
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitTextUnderlined);
        _unitTextStrikeThrough = new AttributeBoolean("unitTextStrikeThrough", new Boolean(
                false), AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitTextStrikeThrough);
        _unitElement = new AttributeEnum("unitElement", AxisElementStatusEnum.INCLUDE,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_unitElement);
        _unitSpecified = false;
        // The unit data starts empty in the same way, with a count and level count of 0.
        _unitData = null;
        _unitDataCount = 0;
        _unitLevelCount = 0;
        _unitFormattedText = false;

        // Text Attributes
        _textText = new AttributeString("textText", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textText);
        // This attribute is registered as "axisTextJustification", not "textJustification". The
        // name differs from the field and from the pattern the other text attributes follow.
        _textJustification = new AttributeEnum("axisTextJustification", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textJustification);
        _textSize = new AttributeDouble("textSize", AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textSize);
        _textTextAngle = new AttributeDouble("textTextAngle", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_textTextAngle);
        _restrictTextBillboardTextAngle = new AttributeEnum("restrictTextBillboardTextAngle",
                BillboardTextAngleRangeEnum.NO_RESTRICTION, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_restrictTextBillboardTextAngle);
        _textTextHorizontalAlignment = new AttributeEnum("textTextHorizontalAlignment",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textTextHorizontalAlignment);
        _textTextVerticalAlignment = new AttributeEnum("textTextVerticalAlignment",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textTextVerticalAlignment);
        _textTextJustification = new AttributeEnum("textTextJustification",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textTextJustification);
        _textTextColor = new AttributeColor("textTextColor", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_textTextColor);
        _textColorStyle = new AttributeEnum("textColorStyle", AxisColorStyleEnum.CONSTANT,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textColorStyle);
        _textClearance = new AttributeDouble("textClearance", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_textClearance);
        _textClearanceUnits = new AttributeEnum("textClearanceUnits", DimensionUnitsEnum.WORKBOX,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textClearanceUnits);
        _textFontFamily = new AttributeString("textFontFamily", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_textFontFamily);
        _textImageMapTemplate = new AttributeString("textImageMapTemplate",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textImageMapTemplate);
        _textFontStyle = new AttributeEnum("textFontStyle", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_textFontStyle);
        _textFontWeight = new AttributeEnum("textFontWeight", AttributeBehaviorModeEnum.NONE,
                false);
        al.addAttribute(_textFontWeight);
        _textTextUnderlined = new AttributeBoolean("textTextUnderlined", new Boolean(false),
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textTextUnderlined);
        _textTextStrikeThrough = new AttributeBoolean("textTextStrikeThrough", new Boolean(
                false), AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textTextStrikeThrough);
        _textElement = new AttributeEnum("textElement", AxisElementStatusEnum.INCLUDE,
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_textElement);
        _textSpecified = false;
        // The text data has a count but no level count, unlike the label and unit data.
        _textData = null;
        _textDataCount = 0;
        _textFormattedText = false;

        // Major Tick Line Attributes
        _majorTickLineColor = new AttributeColor("majorTickLineColor",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickLineColor);
        // Unlike the other color styles, the major tick line color style is created with no
        // default value.
        _majorTickLineColorStyle = new AttributeEnum("majorTickLineColorStyle",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickLineColorStyle);
        _majorTickLineStyle = new AttributeInt("majorTickLineStyle", new Integer(0),
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickLineStyle);
        _majorTickLineWidth = new AttributeDouble("majorTickLineWidth",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickLineWidth);
        // Major tick lines default to EXCLUDE, and minor tick lines below do too.
        _majorTickLineElement = new AttributeEnum("majorTickLineElement",
                AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickLineElement);
        // The major tick line ends default to SUPPRESS_NONE, as do the major tick mark ends and
        // the label ends.
        _majorTickLineEnds = new AttributeEnum("majorTickLineEnds",
                AxisElementEndsEnum.SUPPRESS_NONE, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_majorTickLineEnds);
        _majorTickLineSpecified = false;
        // tickLineCross is not added to the attribute list.
        _tickLineCross = new AttributeDouble("tickLineCross");

        // Minor Tick Line Attributes
        _minorTickLineColor = new AttributeColor("minorTickLineColor",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickLineColor);
        _minorTickLineColorStyle = new AttributeEnum("minorTickLineColorStyle",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickLineColorStyle);
        _minorTickLineStyle = new AttributeInt("minorTickLineStyle", new Integer(0),
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickLineStyle);
        _minorTickLineWidth = new AttributeDouble("minorTickLineWidth",
                AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickLineWidth);
        _minorTickLineElement = new AttributeEnum("minorTickLineElement",
                AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
        al.addAttribute(_minorTickLineElement);
        _minorTickLineSpecified = false;

        // There are four axis map proxies, one general and one per axis. Each is bound to this
        // node under its own name.
        _axisMap = new AxisMapSourceProxy(this, "axisMap");
        _xAxisMap = new AxisMapSourceProxy(this, "xAxisMap");
        _yAxisMap = new AxisMapSourceProxy(this, "yAxisMap");
        _zAxisMap = new AxisMapSourceProxy(this, "zAxisMap");

        // The geometry holders for the axle, minor tick marks, axis text and minor tick lines
        // start as null. Code that fills them must create them first.
        _axleGeom = null;
        _axleLineWidth = null;
        _axleLineStyle = null;
        _axleLineColor = null;

        // The major tick mark holders start as empty lists, so they can be added to at once with
        // no null check.
        _majorTickMarkGeom = new ArrayList<>();
        _majorTickMarkLineWidth = new ArrayList<>();
        _majorTickMarkLineStyle = new ArrayList<>();
        _majorTickMarkLineColor = new ArrayList<>();

        _minorTickMarkGeom = null;
        _minorTickMarkLineWidth = null;
        _minorTickMarkLineStyle = null;
        _minorTickMarkLineColor = null;

        // The label and unit holders start as empty lists. The axis text holders just below start
        // as null, so the two groups need different handling before first use.
        _axisLabelGeom = new ArrayList<>();
        _axisLabelHorizontal = new ArrayList<>();
        _axisLabelVertical = new ArrayList<>();
        _axisLabelJustification = new ArrayList<>();
        _axisLabelFontSize = new ArrayList<>();
        _axisLabelTextScale = new ArrayList<>();
        _axisLabelTextRotation = new ArrayList<>();
        _axisLabelUpVector = new ArrayList<>();
        _axisLabelBaselineVector = new ArrayList<>();
        _axisLabelFontFamily = new ArrayList<>();
        _axisLabelFontStyle = new ArrayList<>();
        _axisLabelFontWeight = new ArrayList<>();
        _axisLabelTextUnderlined = new ArrayList<>();
        _axisLabelTextStrikeThrough = new ArrayList<>();
        _axisLabelTextMode = new ArrayList<>();
        _axisLabelBillboardTextSizeMode = new ArrayList<>();
        _labelBoundingBoxesGeom = new ArrayList<>();
        _labelBoundingBoxesSurfaceOpacity = new ArrayList<>();
        _labelExtentsGeom = new ArrayList<>();
        _labelExtentsSurfaceOpacity = new ArrayList<>();
        _axisUnitGeom = new ArrayList<>();
        _axisUnitHorizontal = new ArrayList<>();
        _axisUnitVertical = new ArrayList<>();
        _axisUnitJustification = new ArrayList<>();
        _axisUnitFontSize = new ArrayList<>();
        _axisUnitTextScale = new ArrayList<>();
        _axisUnitTextRotation = new ArrayList<>();
        _axisUnitUpVector = new ArrayList<>();
        _axisUnitBaselineVector = new ArrayList<>();
        _axisUnitFontFamily = new ArrayList<>();
        _axisUnitFontStyle = new ArrayList<>();
        _axisUnitFontWeight = new ArrayList<>();
        _axisUnitTextUnderlined = new ArrayList<>();
        _axisUnitTextStrikeThrough = new ArrayList<>();
        _axisUnitTextMode = new ArrayList<>();
        _axisUnitBillboardTextSizeMode = new ArrayList<>();
        _unitExtentsGeom = new ArrayList<>();
        _unitExtentsSurfaceOpacity = new ArrayList<>();
        _axisTextGeom = null;
        _axisTextHorizontal = null;
        _axisTextVertical = null;
        _axisTextJustification = null;
        _axisTextFontSize = null;
        _axisTextTextScale = null;
        _axisTextTextRotation = null;
        _axisTextUpVector = null;
        _axisTextBaselineVector = null;
        _axisTextFontFamily = null;
        _axisTextFontStyle = null;
        _axisTextFontWeight = null;
        _axisTextTextUnderlined = null;
        _axisTextTextStrikeThrough = null;
        _axisTextTextMode = null;
        _axisTextBillboardTextSizeMode = null;
        _textExtentsGeom = null;
        _textExtentsSurfaceOpacity = null;

        // The major tick line holders are empty lists, unlike the minor tick line holders below,
        // which start as null.
        _majorTickLineGeom = new ArrayList<>();
        _majorTickLineLineWidth = new ArrayList<>();
        _majorTickLineLineStyle = new ArrayList<>();
        _majorTickLineLineColor = new ArrayList<>();

        _minorTickLineGeom = null;
        _minorTickLineLineWidth = null;
        _minorTickLineLineStyle = null;
        _minorTickLineLineColor = null;

        // Background
        _axisBackground = new GeometrySceneNode(null);
        _axisBackground.getSceneNodeAttributes().setPickableSceneNode(false);
        _axisBackground.getSceneNodeAttributes().setExcludeFromSceneExtents(true);
        _axisBackground.getSceneNodeAttributes().setExcludeFromClipping(true);
        _axisBackground.getSurfaceAttributes().setSurfaceOpacity(0.0);
        _axisBackground.setVisible(false);
        // Index 0 places the background ahead of every child this node has at this point.
        insertChildAt(_axisBackground, 0);
        // image map attributes
        _imageMapArea = new AttributeString("imageMapArea",
                AttributeBehaviorModeEnum.INHERITABLE);
        getAttributeList().addAttribute(_imageMapArea);

    }
	private static final Double zeroValue = new Double(0.0);

	// Per-corner offset and sign tables for the four corners of a rectangle.
	private static final double[][] horizontalJustificationOffsets = {{0.0, 1.0, 1.0, 0.0}, {-0.5, 0.5, 0.5, -0.5}, {-1.0, 0.0, 0.0, -1.0}};
	/**
	 * Each row has four entries, one per rectangle corner, in the same corner order as the offset
	 * table. The horizontal tables have three rows and the vertical tables four. Every sign row is
	 * identical, so only the offset row changes with the chosen row.
	 */
	private static final double[][] horizontalJustificationSigns = {{-1.0, 1.0, 1.0, -1.0}, {-1.0, 1.0, 1.0, -1.0}, {-1.0, 1.0, 1.0, -1.0}};
	private static final double[][] verticalJustificationOffsets = {{-1.0, -1.0, 0.0, 0.0}, {-0.5, -0.5, 0.5, 0.5}, {-0.2, -0.2, 0.8, 0.8},
			{0.0, 0.0, 1.0, 1.0}};
	private static final double[][] verticalJustificationSigns = {{-1.0, -1.0, 1.0, 1.0}, {-1.0, -1.0, 1.0, 1.0}, {-1.0, -1.0, 1.0, 1.0},
			{-1.0, -1.0, 1.0, 1.0}};

	/**
	 *  Scene node data associated with this component.
	 *  The background of this component (a single quad).
	 */
	protected GeometrySceneNode _axisBackground;
	

	/**
	 *  Attribute data associated with this component.
	 */
	protected DateTimeAttributes _calendar;
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;

  
	/**
	 * The calendar attributes, which correspond to the  Date-Time formatting
     *
	 * @return the information about the property
	 */
  private final DateTimeAttributes getCalendar()
	{
		// The calendar is created lazily on first use. This private getter is not synchronized, so
		// callers that need a single instance must already hold the lock.
		if( this._calendar == null)
			this._calendar = new DateTimeAttributes();
		return _calendar;
	}
	
	/**
	 * Called when the context is updated; axis components need no context resources here.
	 *
	 * @param c The current context
	 */
	@Override
	public synchronized void contextUpdate( Context c)
	{
	}
	
    /**
     * When an image map area is set, fits the background quad to the extents
     * of the child fields.
     *
     * @param context The current context
     * @param traversalContextMode the traversal context mode
     * @param previousPostDrawAction the draw pass so far
     * @return the draw pass returned by the superclass
     */
    @Override
    public DrawPassEnum postDraw(Context context, TraversalContextModeEnum traversalContextMode, DrawPassEnum previousPostDrawAction) 
    {
      // With no image map area the background is left exactly as the last pass set it, and drawing
      // goes straight to the superclass.
      if ( (this._imageMapArea.getSourceMode() == AttributeSourceModeEnum.UNSET) || (this._imageMapArea.getValue() == null)) {
	         return super.postDraw(context, traversalContextMode, previousPostDrawAction);
	 
	     }
      
      int s;
      float minX = 0.0f;
      float maxX = 0.0f;
      float minY = 0.0f;
      float maxY = 0.0f;
      float z, minZ = 0.0f;
     
      boolean isFirst = true;
	  
      // Non-field children, and fields lacking a mesh, coordinates or float-point extents, are
      // skipped. They add nothing to the bounds.
      java.util.List<ISceneNode> children = this.getChildren();
      
      for (ISceneNode node : children) 
      {	  
   	      // The background quad is skipped so its own last-drawn rectangle never feeds back into
   	      // the bounds. Without this, the quad could only grow and would never shrink to fit the
   	      // child fields.
   	      if ((node == _axisBackground) || (! (node instanceof IField)))
    	  {
        	  continue;
    	  }
      	
    	  IField childField = (IField)node;
      	IMesh childMesh = childField.getMesh();
      	if (childMesh == null) 
      	{
      		continue;	
      	}
      	IDataArray childDataArray = childMesh.getCoordinates();
      	if (childDataArray == null)
      	{
      		continue;
      	}
      	Array childDataArrayExtents = childDataArray.getExtents();
      	if (! (childDataArrayExtents instanceof ArrayPointFloat3))
      	{
      		continue;
      	}
      	ArrayPointFloat3 childDataArrayExtentsPointFloat = (ArrayPointFloat3)childDataArrayExtents;
      
      	// Every value in a child's extents array is folded in, whatever its length. An empty array
      	// adds nothing and leaves isFirst unchanged.
      	for (s = 0; s < childDataArrayExtentsPointFloat.getNumValues(); s++) 
      	{
           PointFloat3 value = childDataArrayExtentsPointFloat.getValue(s);
          
           // The first point seeds every bound, so no sentinel such as Float.MAX_VALUE is needed.
           // The bounds stay at 0.0f only when no point is seen.
           if (isFirst == true) 
           {
              minX = maxX = value.getX();
              minY = maxY = value.getY();
              minZ = value.getZ();
              isFirst = false;
           } 
           else      
           {
        	 float x = value.getX();
        	  
        	 if (x < minX)
        	 {
                minX = x;
        	 }
        	 else if (x > maxX) 
        	 {
                maxX = x;
        	 }
        	  
        	 float y = value.getY();
        	  
        	 if (y < minY)
        	 {
                 minY = y;
        	 }
        	 else if (y > maxY) 
        	 {
                 maxY = y;
        	 }
        	  
        	 // Only the lowest z is tracked because the background is a flat quad placed at minZ.
        	 // An upper z bound is never used.
        	 z = value.getZ();
        	  
        	 if (z < minZ)
        	 {
                 minZ = z;
        	 }
           }
        }
      }
    
      
      // isFirst stays true when no child supplied a usable point. In that case the field is
      // cleared and the quad hidden, so a rectangle from an earlier pass does not linger.
      if (isFirst == false)
      {
    	  ArrayPointFloat3 coordinates = new ArrayPointFloat3(new Dimensions(4));

          // The corners go around the rectangle in order, with no crossing diagonal, so the single
          // quadrilateral cell is well formed. For example, extents x 0..2 and y -1..3 give
          // (0,-1), (0,3), (2,3), (2,-1). All four corners sit at the lowest z.
          coordinates.setValue(0, new PointFloat3(minX, minY, minZ));
          coordinates.setValue(1, new PointFloat3(minX, maxY, minZ));
          coordinates.setValue(2, new PointFloat3(maxX, maxY, minZ));
          coordinates.setValue(3, new PointFloat3(maxX, minY, minZ));
          
          // One cell made from the four coordinates above. The field replaces any earlier
          // background field.
          UnstructuredField quadField = new UnstructuredField(coordinates);
          quadField.addCellSet(new QuadrilateralCellSet(1));
          this._axisBackground.setField(quadField);
          this._axisBackground.setVisible(true);
      }
      else
      {
          this._axisBackground.setField(null);  
    	  this._axisBackground.setVisible(false);
      }
      
      // The superclass post-draw runs after the background is updated, so it sees the new quad.
      return super.postDraw(context, traversalContextMode, previousPostDrawAction);
    }
	
	/**
	 * Gets the axis property.
	 * <P>
	 * The axis option specifies the axis corresponding to the Axis object.
	 * (see also 'axis scope')
	 *
	 * @return the information about the property
	 */
	public final synchronized AxisEnum getAxis() {
		// The cast assumes the attribute only ever holds an AxisEnum or null.
		return (AxisEnum) this._axis.getValue();
    }

	/**
	 * Sets the axis property.
	 * <P>
	 * The axis option specifies the axis corresponding to the Axis object.
	 * (see also 'axis scope')
	 *
	 * @param axis axis property value
	 */
	public final synchronized void setAxis(AxisEnum axis) {
		// The early return needs both a matching value and a local SET_BY_USER mode. Passing the
		// value the attribute already holds from elsewhere still stores it locally as user-set and
		// sends an update.
		if( this.getAxis() == axis && this._axis.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._axis.setValue(axis);
		sendUpdateNeeded();
    }

	/**
	 * Gets the axis Scope property.
	 * <P>
	 * The axis Scope option specifies the scope axis corresponding to the Axis object.
	 * (see also 'axis ')
	 *
	 * @return the information about the property
	 */
	public final synchronized AxisScopeEnum getAxisScope() {
		// The cast assumes the attribute only ever holds an AxisScopeEnum or null.
		return (AxisScopeEnum) this._axisScope.getValue();
    }

	/**
	 * Sets the axis Scope property.
	 * <P>
	 * The axis Scope option specifies the scope axis corresponding to the Axis object.
	 * (see also 'axis ')
	 * 
	 * @param axis_scope the scope of the axis
	 */
	public final synchronized void setAxisScope(AxisScopeEnum axis_scope) {
		if( this.getAxisScope() == axis_scope && this._axisScope.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._axisScope.setValue(axis_scope);
		sendUpdateNeeded();
    }

	/**
	 * Gets the auto_layout property.
	 * <P>
	 * The auto_layout property controls whether the Axis Object is laid out automatically.
	 *
	 * @return the information about the property
	 */
	public final synchronized boolean getAutoLayout() {
		// The attribute must hold a Boolean here. Unboxing a null value throws
		// NullPointerException.
		return this._autoLayout.getValue().booleanValue();
    }
    
	/**
	 * Sets the auto_layout property.
	 * <P>
	 * The auto_layout property controls whether the Axis Object is laid out automatically.
	 *
	 * @param auto_layout whether to lay out the object automatically
	 */
	public final synchronized void setAutoLayout(boolean auto_layout) {
		if( this.getAutoLayout() == auto_layout && this._autoLayout.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._autoLayout.setValue(new Boolean(auto_layout));
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the color_map property.
	 *
	 * @return the data map source used to color the axis
	 */
	public final synchronized IDataMapSource getColorMap() {
		return this._colorMap.getValue();
    }
    
	/**
	 * Sets the color_map property.
	 *
	 * @param colorMap the data map source used to color the axis
	 */
	public final synchronized void setColorMap(IDataMapSource colorMap) {
		// There is no equality guard, so every call sends an update, even with the map already
		// set.
		this._colorMap.setValue(colorMap);
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the data map of the color_map property.
	 *
	 * @return the data map, or null if no color map is set
	 */
	protected IDataMap _getColorMap() { 
		// Returns null when no color map source is set. Otherwise it returns whatever the source's
		// data map is.
		IDataMapSource cm = this._colorMap.getValue();
        IDataMap dataMap = null;
		if( cm == null)
			return null;
		else 
			dataMap =  cm.getDataMap();
		return dataMap;	 
	}
    
	/**
	 * Gets the AxisColorMapValueEnum property.
	 *
	 * Determines whether color selection is done based on value or based on index.
	 *
	 * @return the information about the property
	*/
	final AxisColorMapValueEnum getColorMapValue2() {
		return (AxisColorMapValueEnum) this._colorMapValue.getValue();
    }
	
	/**
	 * Sets the AxisColorMapValueEnum property.
	 *
	 *  Determines whether color selection is done based on value or based on index.
	 *
	 * @param colorMapMode the color mode receive by the axis object
	 */
	final void setColorMapValue2( AxisColorMapValueEnum colorMapMode) {
		// Unlike most setters, this package-private pair is not synchronized. Callers must
		// serialize access themselves.
		if( this.getColorMapValue2() == colorMapMode && _colorMapValue.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._colorMapValue.setValue(colorMapMode);
		sendUpdateNeeded();
    }


	/**
	 * Gets the text_mode property.
	 *
	 * @return the information about the property
	 */
	public final synchronized TextModeEnum getTextMode() {
		return (TextModeEnum) this._textMode.getValue();
    }
    
	/**
	 * Sets the text_mode property.
	 *
	 * @param textMode the input for the enum property
	 */
	public final synchronized void setTextMode(TextModeEnum textMode) {
		if( this.getTextMode() == textMode && this._textMode.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._textMode.setValue(textMode);
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the billboard_text_size_mode property.
	 * <P>
	 * How billboard text size is handled.
	 *
	 * @return the information about the property
	 */
	public final synchronized BillboardTextSizeModeEnum getBillboardTextSizeMode() {
		return (BillboardTextSizeModeEnum) this._billboardTextSizeMode.getValue();
    }
    
	/**
	 * Sets the billboard_text_size_mode property.
	 * <P>
	 * How billboard text size is handled.
	 *
	 * @param billboard_size_mode the input for the enum property
	 */
	public final synchronized void setBillboardTextSizeMode(BillboardTextSizeModeEnum billboard_size_mode) {
		if( this.getBillboardTextSizeMode() == billboard_size_mode && this._billboardTextSizeMode.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._billboardTextSizeMode.setValue(billboard_size_mode);
		sendUpdateNeeded();
    }
	
	/**
	 * Gets the justification property.
	 * <P>
	 * The justification property determines which side of the border the justified objects
	 * reside.
	 * @return the information about the property
	 */
	public final synchronized AxisJustificationEnum getJustification() {
		return (AxisJustificationEnum) this._justification.getValue();
    }
    
	/**
	 * Sets the justification property.
	 * <P>
	 * The justification property determines which side of the border the justified objects
	 * reside.
	 * @param justification the input for the enum property
	 */
	public final synchronized void setJustification(AxisJustificationEnum justification) {
		if( this.getJustification() == justification && this._justification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._justification.setValue(justification);
		sendUpdateNeeded();
    }

	/**
	 * Gets the scale_resolution property.
	 * <P>
	 * This property is used to determine the ticks and labels on the axis.
	 *
	 * @return the information about the property
	 */
	public final synchronized AxisScaleResolutionEnum getScaleResolution() {
		return (AxisScaleResolutionEnum)this._scaleResolution.getValue();
	}
    
	/**
	 * Sets the scale_resolution property.
	 * <P>
	 * This property is used to determine and control the ticks and labels on the axis.
	 *
	 * @param scale_resolution The scale resolution
	 */
	public final synchronized void setScaleResolution(AxisScaleResolutionEnum scale_resolution) {
		if( this.getScaleResolution() == scale_resolution && _scaleResolution.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._scaleResolution.setValue(scale_resolution);
		sendUpdateNeeded();
    }

	/**
	 * Gets the axis_dimension property.
	 * <P>
	 * The axis dimension option specifies the dimensionality of an axis.
	 *
	 * @return the information about the property
	 */
	public final synchronized AxisDimensionEnum getAxisDimension() {
		return (AxisDimensionEnum)this._axisDimension.getValue();
    }
    
	/**
	 * Sets the axis_dimension property.
	 * <P>
	 * The axis dimension option specifies the dimensionality of an axis.
	 *
	 * @param dimension the dimensionality of the axis
	 */
	public final synchronized void setAxisDimension(AxisDimensionEnum dimension) {
		if( this.getAxisDimension() == dimension && this._axisDimension.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		this._axisDimension.setValue(dimension);
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the minimumFontSize property, or NaN if it has no value.
	 */
	public final synchronized double getMinimumFontSize() {
		// Callers must test the NaN result with Double.isNaN, because == never matches NaN.
		if( this._minimumFontSize.getValue() != null)
    	{
		     return this._minimumFontSize.getValue().doubleValue();
    	}
		else
		return Double.NaN;
    } 
    
	/**
	 * Sets the minimumFontSize property.
	 */
	public final synchronized void setMinimumFontSize(double minimumFontSize) {
		// The getter returns NaN when unset, and NaN never compares equal, so setting NaN always
		// stores it and sends an update.
		if( this.getMinimumFontSize() == minimumFontSize && this._minimumFontSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._minimumFontSize.setValue(new Double(minimumFontSize));
		sendUpdateNeeded();
    }
 
 
	/**
	 * Gets the maximumFontSize property, or NaN if it has no value.
	 */
	public final synchronized double getMaximumFontSize() {
		 if( this._maximumFontSize.getValue() != null)
	    	{
			     return this._maximumFontSize.getValue().doubleValue();
	    	}
		 else
			 return Double.NaN;
    } 
    
	/**
	 * Sets the maximumFontSize property.
	 */
	public final synchronized void setMaximumFontSize(double maximumFontSize) {
		// The getter returns NaN when unset, and NaN never compares equal, so setting NaN always
		// stores it and sends an update.
		if( this.getMaximumFontSize() == maximumFontSize && this._maximumFontSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._maximumFontSize.setValue(new Double(maximumFontSize));
		sendUpdateNeeded();
    }
 
 

	/**
	 * Gets a copy of the extents property.
     * INTERNAL
	 */
	protected final ArrayPointFloat3 _getExtents() {
		if (_axisExtents == null)
			return null;
		// Only the first two points are copied, so _axisExtents must hold at least two values.
		// Each point is wrapped in a new PointFloat3, so a caller can change the returned array
		// without touching _axisExtents.
		ArrayPointFloat3 extents = new ArrayPointFloat3(new Dimensions(2));
		extents.setValue(0, new PointFloat3(_axisExtents.getValue(0)));
		extents.setValue(1, new PointFloat3(_axisExtents.getValue(1)));
		return extents;
	}

	/**
	 * Gets the value of the point at which the perpendicular axis
	 * intersects the parent axis, or NaN if it has no value.
	 */
	protected double _getFirstCross() {
		// NaN signals an unset first cross. Callers must test with Double.isNaN, since NaN never
		// equals NaN.
		if( this._firstCross.getValue() != null)
    	{
		     return this._firstCross.getValue().doubleValue();
    	}
		else
		    return Double.NaN;
	}

	/**
	 * Gets the first cross_position property.
	 *
	 * @return the information about the property
	 */
    final Object getFirstCrossPosition() {
		// Returns the raw object, which may be null when the attribute is unset. Its type depends
		// on the matching units property.
		return this._firstCrossPosition.getValue();
    }
    
	/**
	 * Sets the first cross_position property; null unsets it.
	 *
	 * @param crossPosition
	 */
	final void setFirstCrossPosition(Object crossPosition) {
		if (crossPosition == null)
		{
		      if (this._firstCrossPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		      {
		          // Clearing an attribute that is already UNSET resets it again but returns early
		          // without sendUpdateNeeded. Clearing a set attribute unsets it and falls through
		          // to the update.
		          _firstCrossPosition.setValue(crossPosition, AttributeSourceModeEnum.UNSET);
			  return;
		      }
		      else
		          _firstCrossPosition.setValue(crossPosition, AttributeSourceModeEnum.UNSET);

		}
		else if( this.getFirstCrossPosition() == crossPosition && _firstCrossPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		else this._firstCrossPosition.setValue(crossPosition);
		sendUpdateNeeded();
    }

	/**
	 * Gets the second_cross_position property.
	 *
	 * @return the information about the property
	 */
    final Object getSecondCrossPosition() {
		return this._secondCrossPosition.getValue();
    }
    
	/**
	 * Sets the second_cross_position property; null unsets it.
	 *
	 * @param crossPosition
	 */
	final void setSecondCrossPosition(Object crossPosition) {
		if (crossPosition == null)
		{
		      if (this._secondCrossPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		      {
		          // Clearing an attribute that is already UNSET resets it again but returns early
		          // without sendUpdateNeeded. Clearing a set attribute unsets it and falls through
		          // to the update.
		          _secondCrossPosition.setValue(crossPosition, AttributeSourceModeEnum.UNSET);
			  return;
		      }
		      else
		          _secondCrossPosition.setValue(crossPosition, AttributeSourceModeEnum.UNSET);

		}
		else if( this.getSecondCrossPosition() == crossPosition && _secondCrossPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		else this._secondCrossPosition.setValue(crossPosition);
		sendUpdateNeeded();
    }
	
	/**
	 * Gets the FIRST cross position units property.
	 *
	 * @return the information about the property
	 */
    final AxisCoordinateUnitsEnum getFirstCrossPositionUnits() {
		// No cast check is made beyond the enum cast. The stored value must be an
		// AxisCoordinateUnitsEnum or null.
		return (AxisCoordinateUnitsEnum) this._firstCrossPositionUnits.getValue();
    }
    
	/**
	 * Sets the FIRST cross position units property.
     *
     * @param units
	 */
	final void setFirstCrossPositionUnits(AxisCoordinateUnitsEnum units) {
		// Unlike the offset unit setters, this one has no null check. Null is stored like any
		// other value.
		if( this.getFirstCrossPositionUnits() == units && _firstCrossPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
			_firstCrossPositionUnits.setValue(units);
		sendUpdateNeeded();
    }

	/**
	 * Gets the SECOND cross position units property.
	 *
	 * @return the information about the property
	 */
    final AxisCoordinateUnitsEnum getSecondCrossPositionUnits() {
		return (AxisCoordinateUnitsEnum) this._secondCrossPositionUnits.getValue();
    }
    
	/**
	 * Sets the SECOND cross position units property.
     * 
	 * @param units
	 */
	final void setSecondCrossPositionUnits(AxisCoordinateUnitsEnum units) {
		// Unlike the offset unit setters, this one has no null check. Null is stored like any
		// other value.
		if( this.getSecondCrossPositionUnits() == units && _secondCrossPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
			_secondCrossPositionUnits.setValue(units);
		sendUpdateNeeded();
    }

	/**
	 * Gets the PARALLEL_CROSS_OFFSET property, or NaN if it has no value.
	 * <P>
	 * Units are determined by the PARALLEL_CROSS_OFFSET_UNITS property.
	 *
	 * @return the information about the property
	 */
	final double getParallelCrossOffset() {
		// Callers must test the NaN result with Double.isNaN, because == never matches NaN.
		if( this._parallelCrossOffset.getValue() != null)
    	{
		     return this._parallelCrossOffset.getValue().doubleValue();
    	}
		else
		    return Double.NaN;
    }
    
	/**
	 * Sets the parallel_cross_offset property.
	 * <P>
	 * Units are determined by the PARALLEL_CROSS_OFFSET_UNITS property.
	 *
	 * @param offset offset from the parent axis
	 */
	final void setParallelCrossOffset(double offset) {
		// An unset offset reads as NaN and NaN never equals anything, so passing NaN always stores
		// it and sends an update.
		if( this.getParallelCrossOffset() == offset && _parallelCrossOffset.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._parallelCrossOffset.setValue(new Double(offset));
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the PERPENDICULAR_CROSS_OFFSET property, or NaN if it has no value.
	 * <P>
	 * Units are determined by the PERPENDICULAR_CROSS_OFFSET_UNITS property.
	 *
	 * @return the information about the property
	 */
	final double getPerpendicularCrossOffset() {
		if( this._perpendicularCrossOffset.getValue() != null)
    	{
		     return this._perpendicularCrossOffset.getValue().doubleValue();
    	}
		else
		    return Double.NaN;
    }
    
	/**
	 * Sets the perpendicular_cross_offset property.
	 * <P>
	 * Units are determined by the PERPENDICULAR_CROSS_OFFSET_UNITS property.
	 *
	 * @param offset offset from the parent axis
	 */
	final void setPerpendicularCrossOffset(double offset) {
		// An unset offset reads as NaN and NaN never equals anything, so passing NaN always stores
		// it and sends an update.
		if( this.getPerpendicularCrossOffset() == offset && _perpendicularCrossOffset.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		this._perpendicularCrossOffset.setValue(new Double(offset));
		sendUpdateNeeded();
    }
 
	/**
	 * Gets the PARALLEL_CROSS_OFFSET_UNITS property.
	 * <P>
	 * This property determines the units which will be used to determine the PARALLEL_CROSS_OFFSET.
	 *
	 * @return the information about the property
	 */
	final AxisOffsetUnitsEnum getParallelCrossOffsetUnits() {
		return (AxisOffsetUnitsEnum) this._parallelCrossOffsetUnits.getValue();
    }
    
	/**
	 * Sets the parallel_cross_offset_units property.
	 * <P>
	 * This property determines the units which will be used to determine the PARALLEL_CROSS_OFFSET.
	 *
	 * @param offsetUnits
	 */
	final void setParallelCrossOffsetUnits(AxisOffsetUnitsEnum offsetUnits) {
		// The parameter type already guarantees the class, so instanceof fails only for null. A
		// null argument therefore throws instead of being stored.
		if (! (offsetUnits instanceof AxisOffsetUnitsEnum))
			throw new IllegalArgumentException ("Invalid parallel cross offset units specified as argument");
		if( this.getParallelCrossOffsetUnits() == offsetUnits && _parallelCrossOffsetUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		else this._parallelCrossOffsetUnits.setValue(offsetUnits);
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the PERPENDICULAR_CROSS_OFFSET_UNITS property.
	 * <P>
	 * This property determines the units which will be used to determine the PERPENDICULAR_CROSS_OFFSET.
	 *
	 * @return the information about the property
	 */
	final AxisOffsetUnitsEnum getPerpendicularCrossOffsetUnits() {
		return (AxisOffsetUnitsEnum) this._perpendicularCrossOffsetUnits.getValue();
    }
    
	/**
	 * Sets the perpendicular_cross_offset_units property.
	 * <P>
	 * This property determines the units which will be used to determine the PERPENDICULAR_CROSS_OFFSET.
	 *
	 * @param offsetUnits
	 */
	final void setPerpendicularCrossOffsetUnits(AxisOffsetUnitsEnum offsetUnits) {
		// instanceof is false only for null here, so null units are rejected with
		// IllegalArgumentException.
		if (! (offsetUnits instanceof AxisOffsetUnitsEnum))
			throw new IllegalArgumentException ("Invalid perpendicular cross offset units specified as argument");
		if( this.getPerpendicularCrossOffsetUnits() == offsetUnits && _perpendicularCrossOffsetUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		else this._perpendicularCrossOffsetUnits.setValue(offsetUnits);
		sendUpdateNeeded();
    }

	/**
	 * Gets the PARALLEL_CROSS_OFFSET_MODIFIER property.
	 * <P>
	 * This property determines how the PARALLEL_CROSS_OFFSET property affects
	 * the offset.
	 *
	 * @return the information about the property
	 */
	final AxisOffsetModifierEnum getParallelCrossOffsetModifier() {
		return (AxisOffsetModifierEnum) this._parallelCrossOffsetModifier.getValue();
    }
    
	/**
	 * Sets the parallel_cross_offset_modifier property.
	 * <P>
	 * This property determines how the PARALLEL_CROSS_OFFSET property affects
	 * the offset.
	 *
	 * @param offsetModifier
	 */
	final void setParallelCrossOffsetModifier(AxisOffsetModifierEnum offsetModifier) {
		// instanceof is false only for null here, so a null modifier is rejected with
		// IllegalArgumentException.
		if (! (offsetModifier instanceof AxisOffsetModifierEnum))
			throw new IllegalArgumentException ("Invalid parallel cross offset modifier specified as argument");
		if( this.getParallelCrossOffsetModifier() == offsetModifier && _parallelCrossOffsetModifier.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		else this._parallelCrossOffsetModifier.setValue(offsetModifier);
		sendUpdateNeeded();
    }
    
	/**
	 * Gets the PERPENDICULAR_CROSS_OFFSET_MODIFIER property.
	 * <P>
	 * This property determines how the PERPENDICULAR_CROSS_OFFSET property affects
	 * the offset.
	 *
	 * @return the information about the property
	 */
	final AxisOffsetModifierEnum getPerpendicularCrossOffsetModifier() {
		return (AxisOffsetModifierEnum) this._perpendicularCrossOffsetModifier.getValue();
    }
    
	/**
	 * Sets the perpendicular_cross_offset_modifier property.
	 * <P>
	 * This property determines how the PERPENDICULAR_CROSS_OFFSET property affects
	 * the offset.
	 *
	 * @param offsetModifier
	 */
	final void setPerpendicularCrossOffsetModifier(AxisOffsetModifierEnum offsetModifier) {
		// instanceof is false only for null here, so a null modifier is rejected with
		// IllegalArgumentException.
		if (! (offsetModifier instanceof AxisOffsetModifierEnum))
			throw new IllegalArgumentException ("Invalid perpendicular cross offset modifier specified as argument");
		if( this.getPerpendicularCrossOffsetModifier() == offsetModifier && _perpendicularCrossOffsetModifier.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			return;
		else this._perpendicularCrossOffsetModifier.setValue(offsetModifier);
		sendUpdateNeeded();
    }


    // Axle Properties
    protected AttributeColor _axleColor;
	
    // Major Tick Mark Properties
    protected AttributeEnum _majorTickMarkJustification;

    // Minor Tick Mark Properties
    protected AttributeEnum _minorTickMarkJustification;
	
    private float offsetScale = 0.0f;
    private boolean alignLabelAnglesRelativeToAxis = false;	
		
	
    /**
     * Reset axis property to it's default value.
     */	
    final void resetAxisProperties(AxisPropertyEnum ape)
    {
	int first;
	int last;
	int startProp = AxisPropertyEnum.AXIS_DIMENSION.ordinal();
	boolean markDirty = false;	
	// Entries must follow the declaration order of AxisPropertyEnum from AXIS_DIMENSION through
	// MAXIMUM_FONT_SIZE, because slot i - startProp is taken as the attribute for ordinal i.
	// Reordering either the enum or this list resets the wrong attribute, and a constant added
	// after MAXIMUM_FONT_SIZE is never reached by ALL.
	IAttribute[] attrArr = {_axisDimension, _axisScope, _justification, _scaleResolution, _textMode, _minimumFontSize, _colorMapValue, _orientation, _autoLayout, _billboardTextSizeMode, _maximumFontSize};
		
	// The parameter is already typed AxisPropertyEnum, so this test fails only for null; a null
	// argument therefore raises IllegalArgumentException instead of a NullPointerException from
	// ordinal() below.
	if(!(ape instanceof AxisPropertyEnum)) 
	    throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");    

	// ALL spans every listed property, while any other constant gives first == last and resets
	// only that one. For example, the constant three places after AXIS_DIMENSION maps to slot 3,
	// which is _scaleResolution, the fourth entry.
	first = ape == AxisPropertyEnum.ALL ? AxisPropertyEnum.AXIS_DIMENSION.ordinal() : ape.ordinal();
	last  = ape == AxisPropertyEnum.ALL ? AxisPropertyEnum.MAXIMUM_FONT_SIZE.ordinal() : ape.ordinal();
	
	for(int i = first; i <= last; i++)
	{
	    // The source mode is read before resetValue so that it reflects the state before the
	    // reset. An update is needed only if some attribute in the range held a user-set value, so
	    // resetting values that were already default sends nothing. Once a match is found, the ||
	    // skips the mode check, but resetValue still runs for every slot.
	    markDirty = markDirty || attrArr[i - startProp].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	    attrArr[i - startProp].resetValue();
	}

	// One notification covers the whole range rather than one per attribute.
	if(markDirty)
	    sendUpdateNeeded();	
    }	
    

    /**
     * Reset cross property to it's default value.
     */	
    final void resetCrossProperties(AxisCrossPropertyEnum acpe)
    {
	int first;
	int last;
	int startProp = AxisCrossPropertyEnum.FIRST_POSITION.ordinal();
	boolean markDirty = false;	
	// Slots follow AxisCrossPropertyEnum from FIRST_POSITION through
	// PERPENDICULAR_OFFSET_MODIFIER, so slot i - startProp holds the attribute for ordinal i.
	IAttribute[] attrArr = {_firstCrossPosition, _secondCrossPosition, _firstCrossPositionUnits, _secondCrossPositionUnits, _parallelCrossOffset,  _perpendicularCrossOffset,
				_parallelCrossOffsetUnits, _perpendicularCrossOffsetUnits, _parallelCrossOffsetModifier, _perpendicularCrossOffsetModifier};
		
	// As above, only a null argument fails this test.
	if(!(acpe instanceof AxisCrossPropertyEnum)) 
	    throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");    

	// ALL runs FIRST_POSITION to PERPENDICULAR_OFFSET_MODIFIER, so those two must remain the first
	// and last constants of the range.
	first = acpe == AxisCrossPropertyEnum.ALL ? AxisCrossPropertyEnum.FIRST_POSITION.ordinal() : acpe.ordinal();
	last  = acpe == AxisCrossPropertyEnum.ALL ? AxisCrossPropertyEnum.PERPENDICULAR_OFFSET_MODIFIER.ordinal() : acpe.ordinal();
	
	for(int i = first; i <= last; i++)
	{
	    markDirty = markDirty || attrArr[i - startProp].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	    attrArr[i - startProp].resetValue();
	}

	if(markDirty)
	    sendUpdateNeeded();	
    }

    /**
     * Returns the value of the Axis property Plane.
     * 
     * @return the current value of the Axis property 
     */
    public final synchronized Axis3DPlaneEnum getPlane() {
    	return (Axis3DPlaneEnum) _plane.getValue();  
    }

    /**
     * Sets the Axis property Plane.
     * 
     * @param value the new value for the Axis property 
     */
    public final synchronized void setPlane(Axis3DPlaneEnum value) {
	// Setter rule shared by every property here: the early return happens only when the value is
	// unchanged and the attribute is already marked set by the user. An equal value that is not
	// yet user-set is still written and an update is sent, so a setter does nothing only when
	// repeating a user-set value. The plane, orientation and tick-line-plane accessors lock on
	// this instance; the other accessors in this class do not.
	if(getPlane() == value && _plane.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_plane.setValue(value);
	sendUpdateNeeded();
    }
	
    /**
     * Returns the value of the Axis property Orientation.
     * 
     * @return the current value of the Axis property 
     */
    public final synchronized Axis3DOrientationEnum getOrientation() {
	return (Axis3DOrientationEnum) _orientation.getValue();    
    }
	
    /**
     * Sets the Axis property Orientation.
     *  
     * @param value the new value for the Axis property 
     */
    public final synchronized void setOrientation(Axis3DOrientationEnum value) {
	if(getOrientation() == value && _orientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_orientation.setValue(value);
	sendUpdateNeeded();
    }
	
    /**
     * Returns the value of the Axis property TickLinePlane.
     * 
     * @return the current value of the Axis property 
     */
    public final synchronized Axis3DPlaneEnum getTickLinePlane() {
	return (Axis3DPlaneEnum) _tickLinePlane.getValue();    
    }
	
    /**
     * Sets the Axis property TickLinePlane.
     *  
     * @param value the new value for the Axis property 
     */
    public final synchronized void setTickLinePlane(Axis3DPlaneEnum value) {
	if(getTickLinePlane() == value && _tickLinePlane.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_tickLinePlane.setValue(value);
	sendUpdateNeeded();
    }

    /**
      * Returns the value of the Axis property AxleColor.
      * 
      * @return the current value of the Axis property 
      */
    final Color getAxleColor() {
	return _axleColor.getValue();
    }
    
	
    /**
     * Sets the Axis property AxleColor.
     *  
     * @param value the new value for the Axis property 
     */
    final void setAxleColor(Color value) {
	Color colorVal = getAxleColor();
	// Colours are compared with equals, not identity. A null current colour never matches, so it
	// is always written, and a null argument never equals a non-null colour.
	if(colorVal != null && colorVal.equals(value) && _axleColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;

	_axleColor.setValue(value);
	sendUpdateNeeded();
    }
	
    /**
     * Returns the value of the Axis property AxleColorStyle.
     * 
     * @return the current value of the Axis property 
     */
    final AxisColorStyleEnum getAxleColorStyle() {
	return (AxisColorStyleEnum) _axleColorStyle.getValue();
    }
    
	
    /**
     * Sets the Axis property AxleColorStyle.
     * 
     * @param value the new value for the Axis property 
     */
    final void setAxleColorStyle(AxisColorStyleEnum value) {
	if(getAxleColorStyle() == value && _axleColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;
	_axleColorStyle.setValue(value);
	sendUpdateNeeded();
    }

    /**
     * Returns the value of the Axis property AxleStyle.
     * 
     * @return the current value of the Axis property 
     */
    final int getAxleStyle() {
	return _axleStyle.getValue().intValue();
    }
	
    /**
     * Sets the Axis property AxleStyle.
     *  
     * @param value the new value for the Axis property 
     */
    final void setAxleStyle(int value) {
	if(getAxleStyle() == value && _axleStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_axleStyle.setValue(new Integer(value));
	sendUpdateNeeded();
    }
	
    /**
     * Returns the value of the Axis property AxleWidth.
     * 
     * @return the current value of the Axis property 
     */
    final double getAxleWidth() {
	// A null attribute value is reported as NaN rather than raising an exception.
	if (_axleWidth.getValue()!= null)
	    return _axleWidth.getValue().doubleValue();
	else
	    return Double.NaN;
    }
	
    /**
     * Sets the Axis property AxleWidth.
     *  
     * @param value the new value for the Axis property 
     */
    final void setAxleWidth(double value) {
	// NaN never equals anything, including itself. An unset width (NaN from the getter) or a NaN
	// argument therefore always passes this test and is written and announced. The length,
	// clearance and width setters below behave the same way.
	if(getAxleWidth() == value && _axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_axleWidth.setValue(new Double(value));
	sendUpdateNeeded();
    }
	
    /**
     * Returns the value of the Axis property AxleElement.
     * 
     * @return the current value of the Axis property 
     */
    final AxisElementStatusEnum getAxleElement() {
	return (AxisElementStatusEnum) _axleElement.getValue();

    }
	
    /**
     * Sets the Axis property AxleElement.
     *  
     * @param value the new value for the Axis property 
     */
    final void setAxleElement(AxisElementStatusEnum value) {
	if(getAxleElement() == value && _axleElement.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;
	_axleElement.setValue(value);
	sendUpdateNeeded();
    }

    
    /**
    * Reset a single axle property or all.
    */	
    final void resetAxleProperties(AxlePropertyEnum ape)
    {
	int first;
	int last;
	int startProp = AxlePropertyEnum.COLOR.ordinal();
	boolean markDirty = false;	
	// Slots follow AxlePropertyEnum from COLOR to ELEMENT: color, color style, style, width,
	// element.
	IAttribute[] attrArr = {_axleColor, _axleColorStyle, _axleStyle, _axleWidth, _axleElement};
		
	if(!(ape instanceof AxlePropertyEnum)) 
	    throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");    

	first     = ape == AxlePropertyEnum.ALL ? AxlePropertyEnum.COLOR.ordinal() : ape.ordinal();
	last      = ape == AxlePropertyEnum.ALL ? AxlePropertyEnum.ELEMENT.ordinal() : ape.ordinal();
	
	for(int i = first; i <= last; i++)
	{
	    markDirty = markDirty || attrArr[i - startProp].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	    attrArr[i - startProp].resetValue();
	}

	if(markDirty)
	    sendUpdateNeeded();	
    }


	
    final AxisTickMarkJustificationEnum getMajorTickMarkJustification() {
	return (AxisTickMarkJustificationEnum) _majorTickMarkJustification.getValue();
    }
	
    final void setMajorTickMarkJustification(AxisTickMarkJustificationEnum value) {
	if(getMajorTickMarkJustification() == value && _majorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkJustification.setValue(value);
	sendUpdateNeeded();
    }
    
    /**
     * Returns the value of the property MajorTickMarkLength
     */	
    final double getMajorTickMarkLength() {
	if (_majorTickMarkLength.getValue() != null)
            return _majorTickMarkLength.getValue().doubleValue();
        else
            return Double.NaN;
    }
    
    /**
     * Sets the value of the property MajorTickMarkLength
     */	
    final void setMajorTickMarkLength(double length) {
	if(getMajorTickMarkLength() == length && _majorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
        _majorTickMarkLength.setValue(new Double(length));
        sendUpdateNeeded();
    }
	
    final DimensionUnitsEnum getMajorTickMarkLengthUnits() {
	return (DimensionUnitsEnum) _majorTickMarkLengthUnits.getValue();
    }
	
    final void setMajorTickMarkLengthUnits(DimensionUnitsEnum value) {
	if(getMajorTickMarkLengthUnits() == value && _majorTickMarkLengthUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkLengthUnits.setValue(value);
	sendUpdateNeeded();
    }
    
    /**
     * Returns the value of the property MajorTickMarkClearance
     */	
    final double getMajorTickMarkClearance() {
        if (_majorTickMarkClearance.getValue() != null)
            return _majorTickMarkClearance.getValue().doubleValue();
        else
            return Double.NaN;
    }
    
    /**
     * Sets the value of the property MajorTickMarkClearance
     */	
    final void setMajorTickMarkClearance(double clearance) {
	if(getMajorTickMarkClearance() == clearance && _majorTickMarkClearance.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
       _majorTickMarkClearance.setValue(new Double(clearance));
       sendUpdateNeeded();
    }

    final DimensionUnitsEnum getMajorTickMarkClearanceUnits() {
	return (DimensionUnitsEnum) _majorTickMarkClearanceUnits.getValue();
    }
	
    final void setMajorTickMarkClearanceUnits(DimensionUnitsEnum value) {
	if(getMajorTickMarkClearanceUnits() == value && _majorTickMarkClearanceUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;
	_majorTickMarkClearanceUnits.setValue(value);
	sendUpdateNeeded();
    }
	
    final Color getMajorTickMarkColor() {
	return _majorTickMarkColor.getValue();
    }
	
    final void setMajorTickMarkColor(Color value) {
	Color colorVal = getMajorTickMarkColor();
	if(colorVal != null && colorVal.equals(value) && _majorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkColor.setValue(value);
	sendUpdateNeeded();
    }
	
    final AxisColorStyleEnum getMajorTickMarkColorStyle() {
	return (AxisColorStyleEnum) _majorTickMarkColorStyle.getValue();
    }
	
    final void setMajorTickMarkColorStyle(AxisColorStyleEnum value) {
	if(getMajorTickMarkColorStyle() == value && _majorTickMarkColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;
	_majorTickMarkColorStyle.setValue(value);
	sendUpdateNeeded();
    }

    final int getMajorTickMarkStyle() {
        return _majorTickMarkStyle.getValue().intValue();	
    }
	
    final void setMajorTickMarkStyle(int value) {
	if(getMajorTickMarkStyle() == value && _majorTickMarkStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkStyle.setValue(new Integer(value));
	sendUpdateNeeded();
    }
    
    /**
     * Returns the Width for the Major Tick Marks
     */	
    final double getMajorTickMarkWidth() {
        if (_majorTickMarkWidth.getValue() != null) 
            return _majorTickMarkWidth.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /**
     * Sets the Width for the Major Tick Marks
     */	
    final void setMajorTickMarkWidth(double value) {
	if(getMajorTickMarkWidth() == value && _majorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkWidth.setValue(new Double(value));
        sendUpdateNeeded();
    }
    
    final AxisElementStatusEnum getMajorTickMarkElement() {
	return (AxisElementStatusEnum) _majorTickMarkElement.getValue();
    }
	
    final void setMajorTickMarkElement(AxisElementStatusEnum value) {
	if(getMajorTickMarkElement() == value && _majorTickMarkElement.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkElement.setValue(value);
	sendUpdateNeeded();
    }
	
    final AxisElementEndsEnum getMajorTickMarkEnds() {
	return (AxisElementEndsEnum) _majorTickMarkEnds.getValue();
    }
	
    final void setMajorTickMarkEnds(AxisElementEndsEnum value) {
	if(getMajorTickMarkEnds() == value && _majorTickMarkEnds.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkEnds.setValue(value);
	sendUpdateNeeded();
    }
    
    /**
     * Reset major tick marks property.
     */
    final void resetMajorTickMarks(MajorTickMarksPropertyEnum mtmpe) {
	int first;
	int last;
	boolean markDirty = false;
	int startProp = MajorTickMarksPropertyEnum.JUSTIFICATION.ordinal();
	// This order, not the field declaration order, defines the mapping: the ordinal minus that of
	// JUSTIFICATION picks the slot. The two units attributes come last, so CLEARANCE_UNITS must
	// stay the final constant of the range for ALL to reach it.
	IAttribute[] attrArr = new IAttribute[]{_majorTickMarkJustification, _majorTickMarkLength, 
						_majorTickMarkColor, _majorTickMarkColorStyle,
						_majorTickMarkStyle, _majorTickMarkWidth,
						_majorTickMarkClearance, _majorTickMarkElement,
                        _majorTickMarkEnds,_majorTickMarkLengthUnits,_majorTickMarkClearanceUnits};
		
	// Only a null argument fails this test, and it raises IllegalArgumentException.
	if(!(mtmpe instanceof MajorTickMarksPropertyEnum)) throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");	
	first     = mtmpe == MajorTickMarksPropertyEnum.ALL ? MajorTickMarksPropertyEnum.JUSTIFICATION.ordinal() : mtmpe.ordinal();
	last      = mtmpe == MajorTickMarksPropertyEnum.ALL ? MajorTickMarksPropertyEnum.CLEARANCE_UNITS.ordinal() : mtmpe.ordinal();
			
	for(int i = first; i <= last; i++)
	{
	    markDirty = markDirty || attrArr[i - startProp].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	    attrArr[i - startProp].resetValue();
	}
	if(markDirty) sendUpdateNeeded();
    }
    
    final AxisTickMarkJustificationEnum getMinorTickMarkJustification() {
	return (AxisTickMarkJustificationEnum) _minorTickMarkJustification.getValue();
    }
	
    final void setMinorTickMarkJustification(AxisTickMarkJustificationEnum value) {
	if(getMinorTickMarkJustification() == value && _minorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_minorTickMarkJustification.setValue(value);
	sendUpdateNeeded();
    }
	
    final AxisMinorTickMarkRangeEnum getMinorTickMarkRange() {
	return (AxisMinorTickMarkRangeEnum) _minorTickMarkRange.getValue();
    }
	
    final void setMinorTickMarkRange(AxisMinorTickMarkRangeEnum value) {
	if(getMinorTickMarkRange() == value && _minorTickMarkRange.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_minorTickMarkRange.setValue(value);
	sendUpdateNeeded();
    }
    
    final int getMinorTickMarkFrequency() {
        // An unset frequency reads as 0, unlike the double getters, which return NaN.
        if (_minorTickMarkFrequency.getValue() != null)
            return _minorTickMarkFrequency.getValue().intValue();
        else
            return 0;
    }
	
    final void setMinorTickMarkFrequency(int value) {
	// Because an unset frequency reads as 0, calling this with 0 returns early without writing
	// when the attribute has no value but is marked set by the user.
	if(getMinorTickMarkFrequency() == value && _minorTickMarkFrequency.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;
	_minorTickMarkFrequency.setValue(new Integer(value));
	sendUpdateNeeded();
    }
	
    
    /**
     * Returns the value of the property MinorTickMarkLength
     */	
    final double getMinorTickMarkLength() {
        if (_minorTickMarkLength.getValue() != null)
            return _minorTickMarkLength.getValue().doubleValue();
        else
            return Double.NaN;
    }
    
    /**
     * Sets the value of the property MinorTickMarkLength
     */	
    final void setMinorTickMarkLength(double length) {
	if(getMinorTickMarkLength() == length && _minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
        _minorTickMarkLength.setValue(new Double(length));
        sendUpdateNeeded();
    }
	
    final DimensionUnitsEnum getMinorTickMarkLengthUnits() {
	return (DimensionUnitsEnum) _minorTickMarkLengthUnits.getValue();
    }
	
    final void setMinorTickMarkLengthUnits(DimensionUnitsEnum value) {
	if(getMinorTickMarkLengthUnits() == value && _minorTickMarkLengthUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_minorTickMarkLengthUnits.setValue(value);
	sendUpdateNeeded();
    }

    
     /**
     * Returns the value of the property MinorTickMarkClearance
     */	
    final double getMinorTickMarkClearance() {

        if (_minorTickMarkClearance.getValue() != null)
            return _minorTickMarkClearance.getValue().doubleValue();
        else
            return Double.NaN;
    }

    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    /* package */final void setMinorTickMarkClearance(double minorTickMarkClearance) {
        // Return early only when the value matches and is already user-set. If the current value
        // is a default or inherited one, the same value is still written so it becomes user-set,
        // and an update is sent.
        if (getMinorTickMarkClearance() == minorTickMarkClearance
                && _minorTickMarkClearance.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        // The value is boxed because the attribute stores a Double, not a primitive.
        _minorTickMarkClearance.setValue(new Double(minorTickMarkClearance));
        sendUpdateNeeded();
    }

    /* package */final DimensionUnitsEnum getMinorTickMarkClearanceUnits() {
        return (DimensionUnitsEnum) _minorTickMarkClearanceUnits.getValue();
    }

    /* package */final void setMinorTickMarkClearanceUnits(DimensionUnitsEnum minorTickMarkClearanceUnits) {
        if (getMinorTickMarkClearanceUnits() == minorTickMarkClearanceUnits
                && _minorTickMarkClearanceUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkClearanceUnits.setValue(minorTickMarkClearanceUnits);
        sendUpdateNeeded();
    }

    /* package */final java.awt.Color getMinorTickMarkColor() {
        return _minorTickMarkColor.getValue();
    }

    /* package */final void setMinorTickMarkColor(java.awt.Color minorTickMarkColor) {
        // Read the current colour once so the null test and the comparison see the same value.
        java.awt.Color currentColor = getMinorTickMarkColor();
        // A null current colour never counts as a match, so the new value is always written.
        // Passing null over a non-null colour also writes, since equals(null) is false.
        if (currentColor != null && currentColor.equals(minorTickMarkColor)
                && _minorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkColor.setValue(minorTickMarkColor);
        sendUpdateNeeded();
    }

    /* package */final AxisColorStyleEnum getMinorTickMarkColorStyle() {
        return (AxisColorStyleEnum) _minorTickMarkColorStyle.getValue();
    }

    /* package */final void setMinorTickMarkColorStyle(AxisColorStyleEnum minorTickMarkColorStyle) {
        if (getMinorTickMarkColorStyle() == minorTickMarkColorStyle
                && _minorTickMarkColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkColorStyle.setValue(minorTickMarkColorStyle);
        sendUpdateNeeded();
    }

    /* package */final int getMinorTickMarkStyle() {
        return _minorTickMarkStyle.getValue().intValue();
    }

    /* package */final void setMinorTickMarkStyle(int minorTickMarkStyle) {
        if (getMinorTickMarkStyle() == minorTickMarkStyle
                && _minorTickMarkStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkStyle.setValue(new Integer(minorTickMarkStyle));
        sendUpdateNeeded();
    }

    /* package */final double getMinorTickMarkWidth() {
        // NaN means the attribute holds no value, so callers get a double rather than a null.
        if (_minorTickMarkWidth.getValue() != null)
            return _minorTickMarkWidth.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /* package */final void setMinorTickMarkWidth(double minorTickMarkWidth) {
        // Because NaN never equals NaN, passing NaN, or setting any value while the attribute is
        // empty, always writes and sends an update. For example, if the stored value is null the
        // getter returns NaN, and NaN == 2.0 is false.
        if (getMinorTickMarkWidth() == minorTickMarkWidth
                && _minorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkWidth.setValue(new Double(minorTickMarkWidth));
        sendUpdateNeeded();
    }

    /* package */final AxisElementStatusEnum getMinorTickMarkElement() {
        return (AxisElementStatusEnum) _minorTickMarkElement.getValue();
    }

    /* package */final void setMinorTickMarkElement(AxisElementStatusEnum minorTickMarkElement) {
        if (getMinorTickMarkElement() == minorTickMarkElement
                && _minorTickMarkElement.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkElement.setValue(minorTickMarkElement);
        sendUpdateNeeded();
    }

    /* package */final void resetMinorTickMarkProperties(MinorTickMarksPropertyEnum property) {
        // The order of this array must follow the declaration order of MinorTickMarksPropertyEnum
        // from JUSTIFICATION to CLEARANCE_UNITS. An enum ordinal is turned into an index by
        // subtracting JUSTIFICATION's ordinal, so reordering either side resets the wrong
        // attribute.
        IAttribute attrs[] = {
                this._minorTickMarkJustification,
                this._minorTickMarkRange,
                this._minorTickMarkFrequency,
                this._minorTickMarkLength,

                this._minorTickMarkColor,
                this._minorTickMarkColorStyle,
                this._minorTickMarkStyle,
                this._minorTickMarkWidth,

                this._minorTickMarkClearance,

                this._minorTickMarkElement,
                this._minorTickMarkLengthUnits,
                this._minorTickMarkClearanceUnits,
        };
        // The parameter is already typed, so this only fails for null. A null property is rejected
        // with IllegalArgumentException before any ordinal is read.
        if (!(property instanceof MinorTickMarksPropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        // ALL expands to the whole range from JUSTIFICATION to CLEARANCE_UNITS, which is all
        // twelve entries. Any other constant gives first == final, so exactly one attribute is
        // reset.
        int firstPropertyOrdinal = (property == MinorTickMarksPropertyEnum.ALL) ? MinorTickMarksPropertyEnum.JUSTIFICATION
                .ordinal()
                : property.ordinal();
        int finalPropertyOrdinal = (property == MinorTickMarksPropertyEnum.ALL) ? MinorTickMarksPropertyEnum.CLEARANCE_UNITS
                .ordinal()
                : property.ordinal();
        // Subtracting this offset maps the first reset property to index 0. If JUSTIFICATION is
        // not the first constant in the enum, the constants before it stay out of the range.
        int propertyOffset = MinorTickMarksPropertyEnum.JUSTIFICATION.ordinal();

        // only a reset of a value set by the user counts as a change
        boolean somethingChanged = false;
        for (int i = firstPropertyOrdinal; i <= finalPropertyOrdinal; i++) {
            // The source mode is read before resetValue, so it reflects the state being discarded.
            // Once a user-set value has been found, the || skips further mode checks, but every
            // attribute in the range is still reset.
            somethingChanged = somethingChanged
                    || attrs[i - propertyOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            attrs[i - propertyOffset].resetValue();
        }

        // Resetting only default or inherited values sends no update.
        if (somethingChanged) sendUpdateNeeded();
    }

    /* package */final AxisJustificationEnum getLabelJustification() {
        return (AxisJustificationEnum) _labelJustification.getValue();
    }

    /* package */final void setLabelJustification(AxisJustificationEnum labelJustification) {
        if (getLabelJustification() == labelJustification
                && _labelJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelJustification.setValue(labelJustification);
        sendUpdateNeeded();
    }

    /* package */final double getLabelSize() {
        if (_labelSize.getValue() != null)
            return _labelSize.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /* package */final void setLabelSize(double labelSize) {
        // A NaN label size never matches, so it is always written and triggers an update.
        if (getLabelSize() == labelSize && _labelSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelSize.setValue(new Double(labelSize));
        sendUpdateNeeded();
    }

    /* package */final double getLabelTextAngle() {
        if (_labelTextAngle.getValue() != null)
            return _labelTextAngle.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /* package */final void setLabelTextAngle(double labelTextAngle) {
        if (getLabelTextAngle() == labelTextAngle
                && _labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextAngle.setValue(new Double(labelTextAngle));
        sendUpdateNeeded();
    }

    /* package */final BillboardTextAngleRangeEnum getRestrictLabelBillboardTextAngle() {
        return (BillboardTextAngleRangeEnum) _restrictLabelBillboardTextAngle.getValue();
    }

    /* package */final void setRestrictLabelBillboardTextAngle(BillboardTextAngleRangeEnum restrictLabelBillboardTextAngle) {
        if (getRestrictLabelBillboardTextAngle() == restrictLabelBillboardTextAngle
                && _restrictLabelBillboardTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _restrictLabelBillboardTextAngle.setValue(restrictLabelBillboardTextAngle);
        sendUpdateNeeded();
    }

    /* package */final TextHorizontalAlignmentEnum getLabelTextHorizontalAlignment() {
        return (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue();
    }

    /* package */final void setLabelTextHorizontalAlignment(TextHorizontalAlignmentEnum labelTextHorizontalAlignment) {
        if (getLabelTextHorizontalAlignment() == labelTextHorizontalAlignment
                && _labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextHorizontalAlignment.setValue(labelTextHorizontalAlignment);
        sendUpdateNeeded();
    }

    /* package */final TextVerticalAlignmentEnum getLabelTextVerticalAlignment() {
        return (TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue();
    }

    /* package */final void setLabelTextVerticalAlignment(TextVerticalAlignmentEnum labelTextVerticalAlignment) {
        if (getLabelTextVerticalAlignment() == labelTextVerticalAlignment
                && _labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextVerticalAlignment.setValue(labelTextVerticalAlignment);
        sendUpdateNeeded();
    }

    /* package */final TextJustificationEnum getLabelTextJustification() {
        return (TextJustificationEnum) _labelTextJustification.getValue();
    }

    /* package */final void setLabelTextJustification(TextJustificationEnum labelTextJustification) {
        if (getLabelTextJustification() == labelTextJustification
                && _labelTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextJustification.setValue(labelTextJustification);
        sendUpdateNeeded();
    }

    /* package */final java.awt.Color getLabelTextColor() {
        return _labelTextColor.getValue();
    }

    /* package */final void setLabelTextColor(java.awt.Color labelTextColor) {
        java.awt.Color currentColor = getLabelTextColor();
        if (currentColor != null && currentColor.equals(labelTextColor)
                && _labelTextColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextColor.setValue(labelTextColor);
        sendUpdateNeeded();
    }

    /* package */final AxisColorStyleEnum getLabelColorStyle() {
        return (AxisColorStyleEnum) _labelColorStyle.getValue();
    }

    /* package */final void setLabelColorStyle(AxisColorStyleEnum labelColorStyle) {
        if (getLabelColorStyle() == labelColorStyle
                && _labelColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelColorStyle.setValue(labelColorStyle);
        sendUpdateNeeded();
    }

    /* package */final double getLabelClearance() {
        if (_labelClearance.getValue() != null)
            return _labelClearance.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /* package */final void setLabelClearance(double labelClearance) {
        if (getLabelClearance() == labelClearance
                && _labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelClearance.setValue(new Double(labelClearance));
        sendUpdateNeeded();
    }

    /* package */final DimensionUnitsEnum getLabelClearanceUnits() {
        return (DimensionUnitsEnum) _labelClearanceUnits.getValue();
    }

    /* package */final void setLabelClearanceUnits(DimensionUnitsEnum labelClearanceUnits) {
        if (getLabelClearanceUnits() == labelClearanceUnits
                && _labelClearanceUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelClearanceUnits.setValue(labelClearanceUnits);
        sendUpdateNeeded();
    }

    /* package */final String getLabelFontFamily() {
        return _labelFontFamily.getValue();
    }

    /* package */final void setLabelFontFamily(String labelFontFamily) {
        if (getLabelFontFamily() == labelFontFamily
                && _labelFontFamily.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelFontFamily.setValue(labelFontFamily);
        sendUpdateNeeded();
    }

    /* package */final String getLabelImageMapTemplate() {
        return _labelImageMapTemplate.getValue();
    }

    /* package */final void setLabelImageMapTemplate(String labelImageMapTemplate) {
        if (getLabelImageMapTemplate() == labelImageMapTemplate
                && _labelImageMapTemplate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelImageMapTemplate.setValue(labelImageMapTemplate);
        sendUpdateNeeded();
    }

    /* package */final FontStyleEnum getLabelFontStyle() {
        return (FontStyleEnum) _labelFontStyle.getValue();
    }

    /* package */final void setLabelFontStyle(FontStyleEnum labelFontStyle) {
        if (getLabelFontStyle() == labelFontStyle
                && _labelFontStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelFontStyle.setValue(labelFontStyle);
        sendUpdateNeeded();
    }

    /* package */final FontWeightEnum getLabelFontWeight() {
        return (FontWeightEnum) _labelFontWeight.getValue();
    }

    /* package */final void setLabelFontWeight(FontWeightEnum labelFontWeight) {
        if (getLabelFontWeight() == labelFontWeight
                && _labelFontWeight.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelFontWeight.setValue(labelFontWeight);
        sendUpdateNeeded();
    }

    /* package */final boolean getLabelTextUnderlined() {
        // There is no NaN-style fallback for booleans, so this getter needs the attribute to hold
        // a value. The same applies to strike-through.
        return _labelTextUnderlined.getValue().booleanValue();
    }

    /* package */final void setLabelTextUnderlined(boolean labelTextUnderlined) {
        if (getLabelTextUnderlined() == labelTextUnderlined
                && _labelTextUnderlined.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextUnderlined.setValue(new Boolean(labelTextUnderlined));
        sendUpdateNeeded();
    }

    /* package */final boolean getLabelTextStrikeThrough() {
        return _labelTextStrikeThrough.getValue().booleanValue();
    }

    /* package */final void setLabelTextStrikeThrough(boolean labelTextStrikeThrough) {
        if (getLabelTextStrikeThrough() == labelTextStrikeThrough
                && _labelTextStrikeThrough.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextStrikeThrough.setValue(new Boolean(labelTextStrikeThrough));
        sendUpdateNeeded();
    }

    /* package */final AxisElementStatusEnum getLabelElement() {
        return (AxisElementStatusEnum) _labelElement.getValue();
    }

    /* package */final void setLabelElement(AxisElementStatusEnum labelElement) {
        if (getLabelElement() == labelElement
                && _labelElement.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelElement.setValue(labelElement);
        sendUpdateNeeded();
    }

    /* package */final AxisElementEndsEnum getLabelEnds() {
        return (AxisElementEndsEnum) _labelEnds.getValue();
    }

    /* package */final void setLabelEnds(AxisElementEndsEnum labelEnds) {
        if (getLabelEnds() == labelEnds && _labelEnds.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelEnds.setValue(labelEnds);
        sendUpdateNeeded();
    }

    /* package */final AxisElementStatusEnum getBehindAndObscuredLabels() {
        return (AxisElementStatusEnum) _behindAndObscuredLabels.getValue();
    }

    /* package */final void setBehindAndObscuredLabels(AxisElementStatusEnum behindAndObscuredLabels) {
        if (getBehindAndObscuredLabels() == behindAndObscuredLabels
                && _behindAndObscuredLabels.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _behindAndObscuredLabels.setValue(behindAndObscuredLabels);
        sendUpdateNeeded();
    }

    /* package */final LabelFilteringEnum getLabelFiltering() {
        return (LabelFilteringEnum) _labelFiltering.getValue();
    }

    /* package */final void setLabelFiltering(LabelFilteringEnum labelFiltering) {
        if (getLabelFiltering() == labelFiltering
                && _labelFiltering.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelFiltering.setValue(labelFiltering);
        sendUpdateNeeded();
    }

    /* package */final void resetLabelProperties(AxisLabelsPropertyEnum property) {
        // The order of this array follows AxisLabelsPropertyEnum from SIZE to TEXT_STRIKE_THROUGH,
        // not the order of the field declarations. For example, clearance units comes after image
        // map template here. Index = ordinal - SIZE.ordinal(), so this list and the enum must
        // change together.
        IAttribute attrs[] = {
                this._labelSize,
                this._labelFontFamily,
                this._labelFontStyle,
                this._labelFontWeight,
                this._labelTextAngle,
                this._restrictLabelBillboardTextAngle,
                this._labelJustification,
                this._labelTextHorizontalAlignment,

                this._labelTextVerticalAlignment,
                this._labelTextJustification,
                this._labelTextColor,
                this._labelColorStyle,
                this._labelClearance,

                this._labelElement,
                this._labelEnds,
                this._labelFiltering,
                this._labelImageMapTemplate,
                this._labelClearanceUnits,
                this._labelTextUnderlined,
                this._labelTextStrikeThrough,
        };
        // This only fails for null, which is rejected here rather than failing on
        // property.ordinal().
        if (!(property instanceof AxisLabelsPropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        // ALL covers SIZE to TEXT_STRIKE_THROUGH, which is all twenty entries. A single constant
        // resets only its own attribute.
        int firstPropertyOrdinal = (property == AxisLabelsPropertyEnum.ALL) ? AxisLabelsPropertyEnum.SIZE.ordinal()
                : property.ordinal();
        int finalPropertyOrdinal = (property == AxisLabelsPropertyEnum.ALL) ? AxisLabelsPropertyEnum.TEXT_STRIKE_THROUGH
                .ordinal() : property.ordinal();
        int propertyOffset = AxisLabelsPropertyEnum.SIZE.ordinal();

        // only a reset of a value set by the user counts as a change
        boolean somethingChanged = false;
        // Each mode is read before the reset for the same reason as in the minor tick mark reset.
        // Every attribute in the range is reset even after a change has been found.
        for (int i = firstPropertyOrdinal; i <= finalPropertyOrdinal; i++) {
            somethingChanged = somethingChanged
                    || attrs[i - propertyOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            attrs[i - propertyOffset].resetValue();
        }

        if (somethingChanged) sendUpdateNeeded();
    }

    /* package */final Object getFirstUnitPosition() {
        return _firstUnitPosition.getValue();
    }

    /* package */final void setFirstUnitPosition(Object firstUnitPosition) {
        // A null position clears the value by marking it UNSET, instead of storing null as a user
        // setting.
        if (firstUnitPosition == null) {
            // If the position is already UNSET, clearing it again changes nothing, so no update is
            // sent.
            if (_firstUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                _firstUnitPosition.setValue(firstUnitPosition, AttributeSourceModeEnum.UNSET);
                return;
            } else {
                // This clears a value that was set or inherited. It falls through to
                // sendUpdateNeeded so dependents recompute.
                _firstUnitPosition.setValue(firstUnitPosition, AttributeSourceModeEnum.UNSET);
            }
        } else {
            // A non-null position takes the usual setter path. It skips only when the same object
            // is already user-set.
            if ((getFirstUnitPosition() == firstUnitPosition)
                    && _firstUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
            _firstUnitPosition.setValue(firstUnitPosition);
        }
        sendUpdateNeeded();
    }

    /* package */final Object getSecondUnitPosition() {
        return _secondUnitPosition.getValue();
    }

    /* package */final void setSecondUnitPosition(Object secondUnitPosition) {
        // The null handling here mirrors setFirstUnitPosition: null clears to UNSET, and an update
        // is sent only if the value was not already UNSET.
        if (secondUnitPosition == null) {
            if (_secondUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                _secondUnitPosition.setValue(secondUnitPosition, AttributeSourceModeEnum.UNSET);
                return;
            } else {
                _secondUnitPosition.setValue(secondUnitPosition, AttributeSourceModeEnum.UNSET);
            }
        } else {
            if ((getSecondUnitPosition() == secondUnitPosition)
                    && _secondUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
            _secondUnitPosition.setValue(secondUnitPosition);
        }
        sendUpdateNeeded();
    }

    /* package */final AxisCoordinateUnitsEnum getFirstUnitPositionUnits() {
        return (AxisCoordinateUnitsEnum) _firstUnitPositionUnits.getValue();
    }

    final void setFirstUnitPositionUnits( AxisCoordinateUnitsEnum units )
    {
        if ( getFirstUnitPositionUnits() == units && _firstUnitPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _firstUnitPositionUnits.setValue( units );
        sendUpdateNeeded();
    }

    final AxisCoordinateUnitsEnum getSecondUnitPositionUnits()
    {
        return (AxisCoordinateUnitsEnum) _secondUnitPositionUnits.getValue();
    }

    final void setSecondUnitPositionUnits( AxisCoordinateUnitsEnum units )
    {
        if ( getSecondUnitPositionUnits() == units && _secondUnitPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _secondUnitPositionUnits.setValue( units );
        sendUpdateNeeded();
    }

    final AxisJustificationEnum getUnitJustification()
    {
        return (AxisJustificationEnum) _unitJustification.getValue();
    }

    final void setUnitJustification( AxisJustificationEnum v )
    {
        if ( getUnitJustification() == v && _unitJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitJustification.setValue( v );
        sendUpdateNeeded();
    }

    final String getUnitText()
    {
        return _unitText.getValue();
    }

    /**
     * The comparison is by reference. A string with equal content in a different instance is
     * stored again and sends an update, even if the stored value was set by the user.
     */
    final void setUnitText( String v )
    {
        if ( getUnitText() == v && _unitText.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitText.setValue( v );
        sendUpdateNeeded();
    }

    /**
     * A null stored value is reported as NaN. NaN never equals itself, so test for it with
     * Double.isNaN.
     */
    final double getUnitSize()
    {
        if ( _unitSize.getValue() != null )
        {
            return _unitSize.getValue().doubleValue();
        }
        else
        {
            return Double.NaN;
        }
    }

    final void setUnitSize( double v )
    {
        // If v is NaN this comparison is always false, so setting NaN always stores the value and
        // sends an update.
        if ( getUnitSize() == v && _unitSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitSize.setValue( Double.valueOf( v ) );
        sendUpdateNeeded();
    }

    final double getUnitTextAngle()
    {
        if ( _unitTextAngle.getValue() != null )
        {
            return _unitTextAngle.getValue().doubleValue();
        }
        else
        {
            return Double.NaN;
        }
    }

    /**
     * As with setUnitSize, a NaN argument always stores the value and sends an update.
     */
    final void setUnitTextAngle( double v )
    {
        if ( getUnitTextAngle() == v && _unitTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextAngle.setValue( Double.valueOf( v ) );
        sendUpdateNeeded();
    }

    final BillboardTextAngleRangeEnum getRestrictUnitBillboardTextAngle()
    {
        return (BillboardTextAngleRangeEnum) _restrictUnitBillboardTextAngle.getValue();
    }

    final void setRestrictUnitBillboardTextAngle( BillboardTextAngleRangeEnum v )
    {
        if ( getRestrictUnitBillboardTextAngle() == v && _restrictUnitBillboardTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _restrictUnitBillboardTextAngle.setValue( v );
        sendUpdateNeeded();
    }

    final TextHorizontalAlignmentEnum getUnitTextHorizontalAlignment()
    {
        return (TextHorizontalAlignmentEnum) _unitTextHorizontalAlignment.getValue();
    }

    final void setUnitTextHorizontalAlignment( TextHorizontalAlignmentEnum v )
    {
        if ( getUnitTextHorizontalAlignment() == v && _unitTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextHorizontalAlignment.setValue( v );
        sendUpdateNeeded();
    }

    final TextVerticalAlignmentEnum getUnitTextVerticalAlignment()
    {
        return (TextVerticalAlignmentEnum) _unitTextVerticalAlignment.getValue();
    }

    final void setUnitTextVerticalAlignment( TextVerticalAlignmentEnum v )
    {
        if ( getUnitTextVerticalAlignment() == v && _unitTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextVerticalAlignment.setValue( v );
        sendUpdateNeeded();
    }

    final TextJustificationEnum getUnitTextJustification()
    {
        return (TextJustificationEnum) _unitTextJustification.getValue();
    }

    final void setUnitTextJustification( TextJustificationEnum v )
    {
        if ( getUnitTextJustification() == v && _unitTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextJustification.setValue( v );
        sendUpdateNeeded();
    }

    final Color getUnitTextColor()
    {
        return _unitTextColor.getValue();
    }

    /**
     * When no color is stored, the equality check is skipped and the value is always written. A
     * null argument never equals a stored color, so it is always written too.
     */
    final void setUnitTextColor( Color v )
    {
        Color c = getUnitTextColor();
        if ( c != null && c.equals( v ) && _unitTextColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextColor.setValue( v );
        sendUpdateNeeded();
    }

    final AxisColorStyleEnum getUnitColorStyle()
    {
        return (AxisColorStyleEnum) _unitColorStyle.getValue();
    }

    final void setUnitColorStyle( AxisColorStyleEnum v )
    {
        if ( getUnitColorStyle() == v && _unitColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitColorStyle.setValue( v );
        sendUpdateNeeded();
    }

    final double getUnitClearance()
    {
        if ( _unitClearance.getValue() != null )
        {
            return _unitClearance.getValue().doubleValue();
        }
        else
        {
            return Double.NaN;
        }
    }

    /**
     * As with setUnitSize, a NaN argument always stores the value and sends an update.
     */
    final void setUnitClearance( double v )
    {
        if ( getUnitClearance() == v && _unitClearance.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitClearance.setValue( Double.valueOf( v ) );
        sendUpdateNeeded();
    }

    final DimensionUnitsEnum getUnitClearanceUnits()
    {
        return (DimensionUnitsEnum) _unitClearanceUnits.getValue();
    }

    final void setUnitClearanceUnits( DimensionUnitsEnum units )
    {
        if ( getUnitClearanceUnits() == units && _unitClearanceUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitClearanceUnits.setValue( units );
        sendUpdateNeeded();
    }

    final String getUnitFontFamily()
    {
        return _unitFontFamily.getValue();
    }

    /**
     * Compared by reference, like setUnitText.
     */
    final void setUnitFontFamily( String v )
    {
        if ( getUnitFontFamily() == v && _unitFontFamily.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitFontFamily.setValue( v );
        sendUpdateNeeded();
    }

    final String getUnitImageMapTemplate()
    {
        return _unitImageMapTemplate.getValue();
    }

    /**
     * Compared by reference, like setUnitText.
     */
    final void setUnitImageMapTemplate( String v )
    {
        if ( getUnitImageMapTemplate() == v && _unitImageMapTemplate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitImageMapTemplate.setValue( v );
        sendUpdateNeeded();
    }

    final FontStyleEnum getUnitFontStyle()
    {
        return (FontStyleEnum) _unitFontStyle.getValue();
    }

    final void setUnitFontStyle( FontStyleEnum fs )
    {
        if ( getUnitFontStyle() == fs && _unitFontStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitFontStyle.setValue( fs );
        sendUpdateNeeded();
    }

    final FontWeightEnum getUnitFontWeight()
    {
        return (FontWeightEnum) _unitFontWeight.getValue();
    }

    final void setUnitFontWeight( FontWeightEnum fw )
    {
        if ( getUnitFontWeight() == fw && _unitFontWeight.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitFontWeight.setValue( fw );
        sendUpdateNeeded();
    }

    /**
     * The stored Boolean is unboxed directly, so a null value throws NullPointerException. There
     * is no fallback here, unlike the double getters.
     */
    final boolean isUnitTextUnderlined()
    {
        return _unitTextUnderlined.getValue().booleanValue();
    }

    final void setUnitTextUnderlined( boolean v )
    {
        if ( isUnitTextUnderlined() == v && _unitTextUnderlined.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextUnderlined.setValue( Boolean.valueOf( v ) );
        sendUpdateNeeded();
    }

    /**
     * The stored Boolean is unboxed directly, so a null value throws NullPointerException.
     */
    final boolean isUnitTextStrikeThrough()
    {
        return _unitTextStrikeThrough.getValue().booleanValue();
    }

    final void setUnitTextStrikeThrough( boolean v )
    {
        if ( isUnitTextStrikeThrough() == v && _unitTextStrikeThrough.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextStrikeThrough.setValue( Boolean.valueOf( v ) );
        sendUpdateNeeded();
    }

    final AxisElementStatusEnum getUnitElement()
    {
        return (AxisElementStatusEnum) _unitElement.getValue();
    }

    final void setUnitElement( AxisElementStatusEnum v )
    {
        if ( getUnitElement() == v && _unitElement.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitElement.setValue( v );
        sendUpdateNeeded();
    }

    /**
     * Resets one unit property, or all of them for ALL, to its unset state. An update is sent only
     * if at least one reset attribute was in SET_BY_USER mode beforehand.
     */
    final void resetUnitProperties( AxisUnitPropertyEnum propertyEnumerationVal )
    {
        // The order here must match the AxisUnitPropertyEnum ordinals from FIRST_POSITION to
        // TEXT_STRIKE_THROUGH, because the loop indexes this array by ordinal minus the
        // FIRST_POSITION ordinal. Adding, removing or reordering an entry here or in the enum
        // resets the wrong attribute or runs past the end.
        IAttribute[] att = new IAttribute[]
        { _firstUnitPosition, _secondUnitPosition, _firstUnitPositionUnits, _secondUnitPositionUnits, _unitText,
                _unitSize, _unitFontFamily, _unitFontStyle, _unitFontWeight, _unitTextAngle, _restrictUnitBillboardTextAngle,
                _unitJustification, _unitTextHorizontalAlignment, _unitTextVerticalAlignment, _unitTextJustification, _unitTextColor,
                _unitColorStyle, _unitClearance, _unitElement, _unitImageMapTemplate, _unitClearanceUnits, _unitTextUnderlined,
                _unitTextStrikeThrough, };

        // A null argument fails instanceof, so null is rejected here with IllegalArgumentException
        // rather than failing later on ordinal().
        if ( ! ( propertyEnumerationVal instanceof AxisUnitPropertyEnum ) )

        {
            throw new IllegalArgumentException( "Invalid reset property enumerator specified as argument" );
        }

        int beginIndex = 0, endIndex = 0;
        boolean eventFired = false;

        // ALL resets the whole span. Any other value gives a one-element range, for example begin
        // and end both equal to the TEXT_SIZE ordinal if such a constant exists.
        beginIndex = ( propertyEnumerationVal == AxisUnitPropertyEnum.ALL ) ? AxisUnitPropertyEnum.FIRST_POSITION.ordinal()
                : propertyEnumerationVal.ordinal();
        endIndex = ( propertyEnumerationVal == AxisUnitPropertyEnum.ALL ) ? AxisUnitPropertyEnum.TEXT_STRIKE_THROUGH.ordinal()
                : propertyEnumerationVal.ordinal();
        int base = AxisUnitPropertyEnum.FIRST_POSITION.ordinal();
        for ( int i = beginIndex; i <= endIndex; i++ )
        {
            // The mode is read before resetValue, since a reset attribute would no longer report
            // SET_BY_USER. resetValue is a separate statement, so the short-circuit never skips a
            // reset.
            eventFired = eventFired
                    || att[i - base].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            att[i - base].resetValue();
        }

        if ( eventFired )
        {
            sendUpdateNeeded();
        }
    }

    final Object getFirstTextPosition()
    {
        return _firstTextPosition.getValue();
    }

    /**
     * A null position clears the attribute to UNSET. A non-null position is compared by reference,
     * so an equal but distinct object is stored again and sends an update.
     */
    final void setFirstTextPosition( Object position )
    {
        if ( position == null )
        {
            // Clearing an attribute that is already UNSET still writes null but sends no update.
            if ( _firstTextPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
            {
                _firstTextPosition.setValue( position, AttributeSourceModeEnum.UNSET );
                return;
            }
            _firstTextPosition.setValue( position, AttributeSourceModeEnum.UNSET );
        }
        else if ( getFirstTextPosition() != position || _firstTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
        {
            _firstTextPosition.setValue( position );
        }
        else
        {
            return;
        }

        // need to propagate events
        sendUpdateNeeded();
    }

    final Object getSecondTextPosition()
    {
        return _secondTextPosition.getValue();
    }

    /**
     * Same rules as setFirstTextPosition: null clears to UNSET, and non-null values are compared
     * by reference.
     */
    final void setSecondTextPosition( Object position )
    {
        if ( position == null )
        {
            // Clearing an attribute that is already UNSET still writes null but sends no update.
            if ( _secondTextPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
            {
                _secondTextPosition.setValue( position, AttributeSourceModeEnum.UNSET );
                return;
            }
            _secondTextPosition.setValue( position, AttributeSourceModeEnum.UNSET );
        }
        else if ( getSecondTextPosition() != position || _secondTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
        {
            _secondTextPosition.setValue( position );
        }
        else
        {
            return;
        }

        // need to propagate events
        sendUpdateNeeded();
    }

    final AxisCoordinateUnitsEnum getFirstTextPositionUnits()
    {
        return (AxisCoordinateUnitsEnum) _firstTextPositionUnits.getValue();
    }

    final void setFirstTextPositionUnits( AxisCoordinateUnitsEnum units )
    {
        if ( getFirstTextPositionUnits() == units && _firstTextPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _firstTextPositionUnits.setValue( units );
        sendUpdateNeeded();
    }

    final AxisCoordinateUnitsEnum getSecondTextPositionUnits()
    {
        return (AxisCoordinateUnitsEnum) _secondTextPositionUnits.getValue();
    }

    final void setSecondTextPositionUnits( AxisCoordinateUnitsEnum units )
    {
        if ( getSecondTextPositionUnits() == units && _secondTextPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _secondTextPositionUnits.setValue( units );
        sendUpdateNeeded();
    }

    final AxisJustificationEnum getTextJustification()
    {
        return (AxisJustificationEnum) _textJustification.getValue();
    }

    final void setTextJustification( AxisJustificationEnum v )
    {
        if ( getTextJustification() == v && _textJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textJustification.setValue( v );
        sendUpdateNeeded();
    }

    final String getTextText()
    {
        return _textText.getValue();
    }

    /**
     * Compared by reference, like setUnitText.
     */
    final void setTextText( String v )
    {
        if ( getTextText() == v && _textText.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textText.setValue( v );
        sendUpdateNeeded();
    }

    /**
     * A null stored value is reported as NaN, the same as getUnitSize.
     */
    final double getTextSize()
    {
        if ( _textSize.getValue() != null )
        {
            return _textSize.getValue().doubleValue();
        }
        else
        {
            return Double.NaN;
        }
    }

    /**
     * A NaN argument never compares equal, so it always stores the value and sends an update.
     */
    final void setTextSize( double v )
    {
        if ( getTextSize() == v && _textSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textSize.setValue( Double.valueOf( v ) );
        sendUpdateNeeded();
    }

    final double getTextTextAngle()
    {
        if ( _textTextAngle.getValue() != null )
        {
            return _textTextAngle.getValue().doubleValue();
        }
        else
        {
            return Double.NaN;
        }
    }

    /**
     * A NaN argument never compares equal, so it always stores the value and sends an update.
     */
    final void setTextTextAngle( double v )
    {
        if ( getTextTextAngle() == v && _textTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textTextAngle.setValue( Double.valueOf( v ) );
        sendUpdateNeeded();
    }

    final BillboardTextAngleRangeEnum getRestrictTextBillboardTextAngle()
    {
        return (BillboardTextAngleRangeEnum) _restrictTextBillboardTextAngle.getValue();
    }

    final void setRestrictTextBillboardTextAngle( BillboardTextAngleRangeEnum v )
    {
        if ( getRestrictTextBillboardTextAngle() == v && _restrictTextBillboardTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _restrictTextBillboardTextAngle.setValue( v );
        sendUpdateNeeded();
    }

    final TextHorizontalAlignmentEnum getTextTextHorizontalAlignment()
    {
        return (TextHorizontalAlignmentEnum) _textTextHorizontalAlignment.getValue();
    }

    final void setTextTextHorizontalAlignment( TextHorizontalAlignmentEnum v )
    {
        if ( getTextTextHorizontalAlignment() == v && _textTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textTextHorizontalAlignment.setValue( v );
        sendUpdateNeeded();
    }

    final TextVerticalAlignmentEnum getTextTextVerticalAlignment()
    {
        return (TextVerticalAlignmentEnum) _textTextVerticalAlignment.getValue();
    }

    final void setTextTextVerticalAlignment( TextVerticalAlignmentEnum v )
    {
        if ( getTextTextVerticalAlignment() == v && _textTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textTextVerticalAlignment.setValue( v );
        sendUpdateNeeded();
    }

    final TextJustificationEnum getTextTextJustification()
    {
        return (TextJustificationEnum) _textTextJustification.getValue();
    }

    final void setTextTextJustification( TextJustificationEnum v )
    {
        if ( getTextTextJustification() == v && _textTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textTextJustification.setValue( v );
        sendUpdateNeeded();
    }

    final Color getTextTextColor()
    {
        return _textTextColor.getValue();
    }

    /**
     * A null stored color skips the equality check. A null argument is always written.
     */
    final void setTextTextColor( Color v )
    {
        Color c = getTextTextColor();
        if ( c != null && c.equals( v ) && _textTextColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textTextColor.setValue( v );
        sendUpdateNeeded();
    }



	/**********************************************************************************************
	 * Method (package): getTextColorStyle
	 *
	 * @return AxisColorStyleEnum
	 **********************************************************************************************/
	final AxisColorStyleEnum getTextColorStyle() {
		return (AxisColorStyleEnum)_textColorStyle.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextColorStyle
	 *
	 * @param colorStyle AxisColorStyleEnum
	 **********************************************************************************************/
	final void setTextColorStyle(AxisColorStyleEnum colorStyle) {
		// Returns early only when the same value is already set by the user. An equal value that
		// came from another source is still stored, so it becomes user-set and an update is sent.
		// The text, major tick line and minor tick line setters all follow this rule.
		if ((getTextColorStyle() == colorStyle)
				&& (_textColorStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textColorStyle.setValue(colorStyle);
		sendUpdateNeeded();
	}




	/**********************************************************************************************
	 * Method (package): getTextClearance
	 *
	 * @return double
	 **********************************************************************************************/
	final double getTextClearance() {
		// NaN stands for "no value" because a primitive double cannot be null. Callers must test
		// it with Double.isNaN, not ==.
		if (_textClearance.getValue() != null)
			return _textClearance.getValue().doubleValue();
		else
			return Double.NaN;
	}



	/**********************************************************************************************
	 * Method (package): setTextClearance
	 *
	 * @param clearance double
	 **********************************************************************************************/
	final void setTextClearance(double clearance) {
		// When no clearance is stored the getter returns NaN, and NaN never equals a double, so
		// the first set always stores the value and sends an update. Passing NaN as the clearance
		// also never matches, so it updates every time.
		if ((getTextClearance() == clearance)
				&& (_textClearance.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textClearance.setValue(new Double(clearance));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextClearanceUnits
	 *
	 * @return DimensionUnitsEnum
	 **********************************************************************************************/
	final DimensionUnitsEnum getTextClearanceUnits() {
		return (DimensionUnitsEnum)_textClearanceUnits.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextClearanceUnits
	 *
	 * @param units DimensionUnitsEnum
	 **********************************************************************************************/
	final void setTextClearanceUnits(DimensionUnitsEnum units) {
		if ((getTextClearanceUnits() == units)
				&& (_textClearanceUnits.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textClearanceUnits.setValue(units);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextFontFamily
	 *
	 * @return String
	 **********************************************************************************************/
	final String getTextFontFamily() {
		return _textFontFamily.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextFontFamily
	 *
	 * @param family String
	 **********************************************************************************************/
	final void setTextFontFamily(String family) {
		if ((getTextFontFamily() == family)
				&& (_textFontFamily.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textFontFamily.setValue(family);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextImageMapTemplate
	 *
	 * @return String
	 **********************************************************************************************/
	final String getTextImageMapTemplate() {
		return _textImageMapTemplate.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextImageMapTemplate
	 *
	 * @param template String
	 **********************************************************************************************/
	final void setTextImageMapTemplate(String template) {
		if ((getTextImageMapTemplate() == template)
				&& (_textImageMapTemplate.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textImageMapTemplate.setValue(template);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextFontStyle
	 *
	 * @return FontStyleEnum
	 **********************************************************************************************/
	final FontStyleEnum getTextFontStyle() {
		return (FontStyleEnum)_textFontStyle.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextFontStyle
	 *
	 * @param fontStyle FontStyleEnum
	 **********************************************************************************************/
	final void setTextFontStyle(FontStyleEnum fontStyle) {
		if ((getTextFontStyle() == fontStyle)
				&& (_textFontStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textFontStyle.setValue(fontStyle);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextFontWeight
	 *
	 * @return FontWeightEnum
	 **********************************************************************************************/
	final FontWeightEnum getTextFontWeight() {
		return (FontWeightEnum)_textFontWeight.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextFontWeight
	 *
	 * @param fontWeight FontWeightEnum
	 **********************************************************************************************/
	final void setTextFontWeight(FontWeightEnum fontWeight) {
		if ((getTextFontWeight() == fontWeight)
				&& (_textFontWeight.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textFontWeight.setValue(fontWeight);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextTextUnderlined
	 *
	 * @return boolean
	 **********************************************************************************************/
	final boolean getTextTextUnderlined() {
		// The cast and unboxing assume the attribute always holds a Boolean. A null value would
		// throw NullPointerException here and in setTextTextUnderlined, which calls this getter
		// first.
		return _textTextUnderlined.getValue().booleanValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextTextUnderlined
	 *
	 * @param underlined boolean
	 **********************************************************************************************/
	final void setTextTextUnderlined(boolean underlined) {
		if ((getTextTextUnderlined() == underlined)
				&& (_textTextUnderlined.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textTextUnderlined.setValue(new Boolean(underlined));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextTextStrikeThrough
	 *
	 * @return boolean
	 **********************************************************************************************/
	final boolean getTextTextStrikeThrough() {
		// Unboxing requires a non-null value. setTextTextStrikeThrough calls this getter first, so
		// it would fail the same way.
		return _textTextStrikeThrough.getValue().booleanValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextTextStrikeThrough
	 *
	 * @param strikeThrough boolean
	 **********************************************************************************************/
	final void setTextTextStrikeThrough(boolean strikeThrough) {
		if ((getTextTextStrikeThrough() == strikeThrough)
				&& (_textTextStrikeThrough.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textTextStrikeThrough.setValue(Boolean.valueOf(strikeThrough));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getTextElement
	 *
	 * @return AxisElementStatusEnum
	 **********************************************************************************************/
	final AxisElementStatusEnum getTextElement() {
		return (AxisElementStatusEnum)_textElement.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setTextElement
	 *
	 * @param element AxisElementStatusEnum
	 **********************************************************************************************/
	final void setTextElement(AxisElementStatusEnum element) {
		if ((getTextElement() == element)
				&& (_textElement.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_textElement.setValue(element);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): resetTextProperties
	 *
	 * Resets one text property, or all of them for ALL; an update is sent if any reset
	 * property had been set by the user.
	 *
	 * @param property AxisTextPropertyEnum
	 ********************************************************************************************* */
	final void resetTextProperties(AxisTextPropertyEnum property) {
		// The array order must follow AxisTextPropertyEnum from FIRST_POSITION to
		// TEXT_STRIKE_THROUGH, because an attribute is found at its ordinal minus the
		// FIRST_POSITION ordinal. There are 23 entries, so those two ordinals must be exactly 22
		// apart. Adding, removing or reordering an enum constant without changing this array
		// resets the wrong attribute or runs past the end.
		IAttribute[] textAttributes = {_firstTextPosition, 
				_secondTextPosition, _firstTextPositionUnits, 
				_secondTextPositionUnits, _textText, _textSize, 
				_textFontFamily, _textFontStyle, _textFontWeight,
				_textTextAngle, _restrictTextBillboardTextAngle,
				_textJustification, 
				_textTextHorizontalAlignment, 
				_textTextVerticalAlignment, _textTextJustification,
				_textTextColor, _textColorStyle, _textClearance,
				_textElement, _textImageMapTemplate, _textClearanceUnits,
				_textTextUnderlined, _textTextStrikeThrough};

		// The static type already rules out other enums, so this check only rejects null, which
		// becomes an IllegalArgumentException rather than a NullPointerException from ordinal().
		if (!(property instanceof AxisTextPropertyEnum)) {
			throw new IllegalArgumentException(
				"Invalid reset property enumerator specified as argument");
		}
		// ALL covers the whole FIRST_POSITION..TEXT_STRIKE_THROUGH range; any other constant gives
		// a one-element range. ALL itself is never used as an index.
		int startIndex = (property == AxisTextPropertyEnum.ALL) ? AxisTextPropertyEnum.FIRST_POSITION.ordinal() : property.ordinal();
		int endIndex = (property == AxisTextPropertyEnum.ALL) ? AxisTextPropertyEnum.TEXT_STRIKE_THROUGH.ordinal() : property.ordinal();
		// Offset from enum ordinal to array index. For example, if FIRST_POSITION had ordinal 1, a
		// property with ordinal 5 would reset textAttributes[4].
		int startOrd = AxisTextPropertyEnum.FIRST_POSITION.ordinal();
		boolean didChange = false;
		for (int i = startIndex; i <= endIndex; i++) {
			// The source mode is read before resetValue, so it reflects the state before the
			// reset. Once didChange is true the || skips the read, but resetValue below still runs
			// on every attribute in the range.
			didChange = didChange ||
				(textAttributes[i - startOrd].getLocalSourceMode() == 
												AttributeSourceModeEnum.SET_BY_USER);
			textAttributes[i - startOrd].resetValue();
		}
		// An update is sent only if at least one reset attribute had been set by the user.
		// Resetting attributes that still held inherited or default values sends nothing.
		if (didChange)
			sendUpdateNeeded();
	}





	/**********************************************************************************************
	 * Method (package): getMajorTickLineColor
	 *
	 * @return Color
	 **********************************************************************************************/
	final Color getMajorTickLineColor() {
		return _majorTickLineColor.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineColor
	 *
	 * @param color Color
	 **********************************************************************************************/
	final void setMajorTickLineColor(Color color) {
		// A null previous colour never counts as a match, so the new colour is always stored. A
		// null argument never equals a non-null colour either, so setting null also stores and
		// sends an update.
		Color prevColor = getMajorTickLineColor();
		if ((prevColor != null) && prevColor.equals(color) &&
				(_majorTickLineColor.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineColor.setValue(color);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMajorTickLineColorStyle
	 *
	 * @return AxisColorStyleEnum
	 **********************************************************************************************/
	final AxisColorStyleEnum getMajorTickLineColorStyle() {
		return (AxisColorStyleEnum)_majorTickLineColorStyle.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineColorStyle
	 *
	 * @param colorStyle AxisColorStyleEnum
	 **********************************************************************************************/
	final void setMajorTickLineColorStyle(AxisColorStyleEnum colorStyle) {
		if ((getMajorTickLineColorStyle() == colorStyle)
				&& (_majorTickLineColorStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineColorStyle.setValue(colorStyle);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMajorTickLineStyle
	 *
	 * @return int
	 **********************************************************************************************/
	final int getMajorTickLineStyle() {
		// Unboxing requires the attribute to hold an Integer. A null value throws
		// NullPointerException, and setMajorTickLineStyle calls this getter first.
		return _majorTickLineStyle.getValue().intValue();
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineStyle
	 *
	 * @param style int
	 **********************************************************************************************/
	final void setMajorTickLineStyle(int style) {
		if ((getMajorTickLineStyle() == style)
				&& (_majorTickLineStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineStyle.setValue(new Integer(style));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMajorTickLineWidth
	 *
	 * @return double
	 **********************************************************************************************/
	final double getMajorTickLineWidth() {
		// Returns NaN when no width is stored. Because NaN never compares equal, the setter always
		// stores the first width it is given.
		if (_majorTickLineWidth.getValue() != null)
			return _majorTickLineWidth.getValue().doubleValue();
		else
			return Double.NaN;
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineWidth
	 *
	 * @param width double
	 **********************************************************************************************/
	final void setMajorTickLineWidth(double width) {
		if ((getMajorTickLineWidth() == width)
				&& (_majorTickLineWidth.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineWidth.setValue(new Double(width));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMajorTickLineElement
	 *
	 * @return AxisElementStatusEnum
	 **********************************************************************************************/
	final AxisElementStatusEnum getMajorTickLineElement() {
		return (AxisElementStatusEnum)_majorTickLineElement.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineElement
	 *
	 * @param element AxisElementStatusEnum
	 **********************************************************************************************/
	final void setMajorTickLineElement(AxisElementStatusEnum element) {
		if ((getMajorTickLineElement() == element)
				&& (_majorTickLineElement.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineElement.setValue(element);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMajorTickLineEnds
	 *
	 * @return AxisElementEndsEnum
	 **********************************************************************************************/
	final AxisElementEndsEnum getMajorTickLineEnds() {
		return (AxisElementEndsEnum)_majorTickLineEnds.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMajorTickLineEnds
	 *
	 * @param ends AxisElementEndsEnum
	 **********************************************************************************************/
	final void setMajorTickLineEnds(AxisElementEndsEnum ends) {
		if ((getMajorTickLineEnds() == ends)
				&& (_majorTickLineEnds.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_majorTickLineEnds.setValue(ends);
		sendUpdateNeeded();
	}


	/**********************************************************************************************
	 * Method (package): resetMajorTickLines
	 *
	 * Resets one major tick line property, or all of them for ALL.
	 *
	 * @param property MajorTickLinesPropertyEnum
	 ********************************************************************************************* */
	final void resetMajorTickLines(MajorTickLinesPropertyEnum property) {
		// Array index = ordinal minus the COLOR ordinal, so the order must follow
		// MajorTickLinesPropertyEnum from COLOR to ENDS. The six entries require ENDS to sit five
		// ordinals after COLOR.
		IAttribute[] majorTickLineAttributes = {_majorTickLineColor, 
				_majorTickLineColorStyle, _majorTickLineStyle, 
				_majorTickLineWidth, _majorTickLineElement, _majorTickLineEnds};

		// Only a null argument can fail this check; it is reported as IllegalArgumentException.
		if (!(property instanceof MajorTickLinesPropertyEnum)) {
			throw new IllegalArgumentException(
				"Invalid reset property enumerator specified as argument");
		}
		int startIndex = (property == MajorTickLinesPropertyEnum.ALL) ? MajorTickLinesPropertyEnum.COLOR.ordinal() : property.ordinal();
		// ALL covers the range COLOR..ENDS; any other constant resets just its own entry.
		int endIndex = (property == MajorTickLinesPropertyEnum.ALL) ? MajorTickLinesPropertyEnum.ENDS.ordinal() : property.ordinal();
		int startOrd = MajorTickLinesPropertyEnum.COLOR.ordinal();
		boolean didChange = false;
		for (int i = startIndex; i <= endIndex; i++) {
			// The mode is read before resetValue so it shows whether the value was user-set before
			// the reset. An update is sent only if one was.
			didChange = didChange ||
				(majorTickLineAttributes[i - startOrd].getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER);
			majorTickLineAttributes[i - startOrd].resetValue();
		}
		if (didChange)
			sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMinorTickLineColor
	 *
	 * @return Color
	 **********************************************************************************************/
	final Color getMinorTickLineColor() {
		return _minorTickLineColor.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMinorTickLineColor
	 *
	 * @param color Color
	 **********************************************************************************************/
	final void setMinorTickLineColor(Color color) {
		// Same null handling as setMajorTickLineColor: a null previous or new colour always leads
		// to a store and an update.
		Color prevColor = getMinorTickLineColor();
		if ((prevColor != null) && prevColor.equals(color) &&
				(_minorTickLineColor.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_minorTickLineColor.setValue(color);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMinorTickLineColorStyle
	 *
	 * @return AxisColorStyleEnum
	 **********************************************************************************************/
	final AxisColorStyleEnum getMinorTickLineColorStyle() {
		return (AxisColorStyleEnum)_minorTickLineColorStyle.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMinorTickLineColorStyle
	 *
	 * @param colorStyle AxisColorStyleEnum
	 **********************************************************************************************/
	final void setMinorTickLineColorStyle(AxisColorStyleEnum colorStyle) {
		if ((getMinorTickLineColorStyle() == colorStyle)
				&& (_minorTickLineColorStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_minorTickLineColorStyle.setValue(colorStyle);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMinorTickLineStyle
	 *
	 * @return int
	 **********************************************************************************************/
	final int getMinorTickLineStyle() {
		// Same unboxing rule as the major tick line style. A null value throws
		// NullPointerException here and in setMinorTickLineStyle.
		return _minorTickLineStyle.getValue().intValue();
	}



	/**********************************************************************************************
	 * Method (package): setMinorTickLineStyle
	 *
	 * @param style int
	 **********************************************************************************************/
	final void setMinorTickLineStyle(int style) {
		if ((getMinorTickLineStyle() == style)
				&& (_minorTickLineStyle.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_minorTickLineStyle.setValue(new Integer(style));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMinorTickLineWidth
	 *
	 * @return double
	 **********************************************************************************************/
	final double getMinorTickLineWidth() {
		// NaN marks an unset width, with the same effect on the setter's equality check as for
		// major tick lines.
		if (_minorTickLineWidth.getValue() != null)
			return _minorTickLineWidth.getValue().doubleValue();
		else
			return Double.NaN;
	}



	/**********************************************************************************************
	 * Method (package): setMinorTickLineWidth
	 *
	 * @param width double
	 **********************************************************************************************/
	final void setMinorTickLineWidth(double width) {
		if ((getMinorTickLineWidth() == width)
				&& (_minorTickLineWidth.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_minorTickLineWidth.setValue(new Double(width));
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): getMinorTickLineElement
	 *
	 * @return AxisElementStatusEnum
	 **********************************************************************************************/
	final AxisElementStatusEnum getMinorTickLineElement() {
		return (AxisElementStatusEnum)_minorTickLineElement.getValue();
	}



	/**********************************************************************************************
	 * Method (package): setMinorTickLineElement
	 *
	 * @param element AxisElementStatusEnum
	 **********************************************************************************************/
	final void setMinorTickLineElement(AxisElementStatusEnum element) {
		if ((getMinorTickLineElement() == element)
				&& (_minorTickLineElement.getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER)) {
			return;
		}

		_minorTickLineElement.setValue(element);
		sendUpdateNeeded();
	}



	/**********************************************************************************************
	 * Method (package): resetMinorTickLines
	 *
	 * Resets one minor tick line property, or all of them for ALL.
	 *
	 * @param property MinorTickLinesPropertyEnum
	 ********************************************************************************************* */
	final void resetMinorTickLines(MinorTickLinesPropertyEnum property) {
		// Array order must follow MinorTickLinesPropertyEnum from COLOR to ELEMENT, five entries,
		// so ELEMENT must sit four ordinals after COLOR. Minor tick lines have no ends attribute,
		// so this enum and array must not be aligned with the major tick line ones.
		IAttribute[] minorTickLineAttributes = {_minorTickLineColor, 
				_minorTickLineColorStyle, _minorTickLineStyle, _minorTickLineWidth, 
				_minorTickLineElement};

		// Only a null argument reaches this throw.
		if (!(property instanceof MinorTickLinesPropertyEnum)) {
			throw new IllegalArgumentException(
				"Invalid reset property enumerator specified as argument");
		}
		int startIndex = (property == MinorTickLinesPropertyEnum.ALL) ? MinorTickLinesPropertyEnum.COLOR.ordinal() : property.ordinal();
		int endIndex = (property == MinorTickLinesPropertyEnum.ALL) ? MinorTickLinesPropertyEnum.ELEMENT.ordinal() : property.ordinal();
		int startOrd = MinorTickLinesPropertyEnum.COLOR.ordinal();
		boolean didChange = false;
		for (int i = startIndex; i <= endIndex; i++) {
			// Reads the source mode before the reset; only user-set values trigger an update.
			didChange = didChange ||
				(minorTickLineAttributes[i - startOrd].getLocalSourceMode() == 
				AttributeSourceModeEnum.SET_BY_USER);
			minorTickLineAttributes[i - startOrd].resetValue();
		}
		if (didChange)
			sendUpdateNeeded();
	}





	/**********************************************************************************************
	*
	* Constants and static members
	*
	**********************************************************************************************/


	/**********************************************************************************************
	 * Member (private): OFFSET_COEFFICIENTS
	 **********************************************************************************************/
	private static final double[][] OFFSET_COEFFICIENTS = {
			{0.0, 1.0, 1.0, 0.0},
			{-0.5, 0.5, 0.5, -0.5},
		{-1.0, 0.0, 0.0, -1.0}
	};


	/**********************************************************************************************
	 * Member (private): RAMP_COORDINATES
	 **********************************************************************************************/
	private static final double[][] RAMP_COORDINATES = {
			{-1.0, -1.0, 0.0, 0.0},
			{-0.5, -0.5, 0.5, 0.5},
			{-0.2, -0.2, 0.8, 0.8},
			{0.0, 0.0, 1.0, 1.0}
	};

	/**********************************************************************************************
	 * Member (private): QUAD_SIGNS
	 *
	 *  Sign coefficients for the four corners of a quad
	 **********************************************************************************************/
	private static final double[][] QUAD_SIGNS = {
			{-1.0, -1.0, 1.0, 1.0},
			{-1.0, -1.0, 1.0, 1.0},
			{-1.0, -1.0, 1.0, 1.0},
			{-1.0, -1.0, 1.0, 1.0}
	};

	/**
	 * General axis map, returned by _getAxisMapSource when the per-axis map for the current axis
	 * is not connected.
	 */
	protected AxisMapSourceProxy _axisMap;

	/**
	 * Selects which of the per-axis maps _getAxisMapSource tries first.
	 */
	protected AttributeEnum _axis;
	/**
	 * Provides access to the axis order attribute
	 */
	protected AttributeEnum _axisOrder;

	/**
	 * Provides access to the first text position attribute
	 */
	protected AttributeObject _firstTextPosition;

	/**
	 * Provides access to the second text position attribute
	 */
	protected AttributeObject _secondTextPosition;

	/**
	 * Provides access to the first text position units attribute
	 */
	protected AttributeEnum _firstTextPositionUnits;

	/**
	 * Provides access to the second text position units attribute
	 */
	protected AttributeEnum _secondTextPositionUnits;

	/**
	 * Provides access to the text text attribute
	 */
	protected AttributeString _textText;

	/**
	 * Provides access to the text justification attribute
	 */
	protected AttributeEnum _textJustification;

	/**
	 * Provides access to the text size attribute
	 */
	protected AttributeDouble _textSize;

	/**
	 * Provides access to the text text horizontal alignment attribute
	 */
	protected AttributeEnum _textTextHorizontalAlignment;

	/**
	 * Provides access to the text text vertical alignment attribute
	 */
	protected AttributeEnum _textTextVerticalAlignment;

	/**
	 * Provides access to the text text justification attribute
	 */
	protected AttributeEnum _textTextJustification;

	/**
	 * Provides access to the restrict text billboard text angle attribute
	 */
	protected AttributeEnum _restrictTextBillboardTextAngle;

	/**
	 * Provides access to the text text color attribute
	 */
	protected AttributeColor _textTextColor;

	/**
	 * Provides access to the text color style attribute
	 */
	protected AttributeEnum _textColorStyle;

	/**
	 * Provides access to the text clearance attribute
	 */
	protected AttributeDouble _textClearance;

	/**
	 * Provides access to the text clearance units attribute
	 */
	protected AttributeEnum _textClearanceUnits;

	/**
	 * Provides access to the text font family attribute
	 */
	protected AttributeString _textFontFamily;

	/**
	 * Provides access to the text font style attribute
	 */
	protected AttributeEnum _textFontStyle;

	/**
	 * Provides access to the text font weight attribute
	 */
	protected AttributeEnum _textFontWeight;

	/**
	 * Provides access to the text text underlined attribute
	 */
	protected AttributeBoolean _textTextUnderlined;

	/**
	 * Provides access to the text text strike through attribute
	 */
	protected AttributeBoolean _textTextStrikeThrough;
	/**
	 * Provides access to the text image map template attribute
	 */
	protected AttributeString _textImageMapTemplate;


	/**
	 * Provides access to the major tick line color attribute
	 */
	protected AttributeColor _majorTickLineColor;

	/**
	 * Provides access to the major tick line color style attribute
	 */
	protected AttributeEnum _majorTickLineColorStyle;

	/**
	 * Provides access to the major tick line style attribute
	 */
	protected AttributeInt _majorTickLineStyle;

	/**
	 * Provides access to the major tick line width attribute
	 */
	protected AttributeDouble _majorTickLineWidth;

	/**
	 * Provides access to the major tick line ends attribute
	 */
	protected AttributeEnum _majorTickLineEnds;

	/**
	 * Provides access to the minor tick line color attribute
	 */
	protected AttributeColor _minorTickLineColor;

	/**
	 * Provides access to the minor tick line color style attribute
	 */
	protected AttributeEnum _minorTickLineColorStyle;

	/**
	 * Provides access to the minor tick line style attribute
	 */
	protected AttributeInt _minorTickLineStyle;

	/**
	 * Provides access to the minor tick line width attribute
	 */
	protected AttributeDouble _minorTickLineWidth;


	/**********************************************************************************************
	 *
	* Scale applied to auto-positioned text and annotations
	 *
	 **********************************************************************************************/
	private double defaultScale = 1.0;






	/**********************************************************************************************
	 * Method (protected): _getXAxisMap
	 **********************************************************************************************/
	protected AxisMapSourceProxy _getXAxisMap() {
		return _xAxisMap;
	}



	/**********************************************************************************************
	 * Method (protected): _getYAxisMap
	 **********************************************************************************************/
	protected AxisMapSourceProxy _getYAxisMap() {
		return _yAxisMap;
	}



	/**********************************************************************************************
	 * Method (protected): _getZAxisMap
	 **********************************************************************************************/
	protected AxisMapSourceProxy _getZAxisMap() {
		return _zAxisMap;
	}



	/**********************************************************************************************
	 * Method (protected): _getAxisMapSource
	 *
	 * Returns the connected map of the current axis, else the general axis map.
	 *
	 * @return AxisMapSourceProxy
	 **********************************************************************************************/
	protected AxisMapSourceProxy _getAxisMapSource() {
	// X and Y use their own map only while it is connected. Any other axis value, including Z or
	// null, falls to the Z branch.
	if (_axis.getValue() == AxisEnum.X) {
		if (_xAxisMap.isConnected())
			return _xAxisMap;
	}
	else if (_axis.getValue() == AxisEnum.Y) {
		if (_yAxisMap.isConnected())
			return _yAxisMap;
	}
	else if (_zAxisMap.isConnected())
		return _zAxisMap;

	// Fallback when the map for the selected axis is not connected. This general map is always
	// returned in that case, whether or not it is connected itself.
	return _axisMap;
}



/**********************************************************************************************
 * {@internal Method (protected): domainAxisToWorkboxAxis }
 * 
 * Utility to map the domain axis name into the output workbox axis name
 *
 * @param domainAxis AxisEnum
 * @return AxisEnum
 **********************************************************************************************} */
protected AxisEnum domainAxisToWorkboxAxis(AxisEnum domainAxis) {

	// Each table lists the workbox axis for domain X, Y and Z in that order. The table is chosen
	// by the order value tested below, not by the table's name. For ZXY, X maps to Y, Y to Z and Z
	// to X.
	final AxisEnum XYZOrder[] = { AxisEnum.Y, AxisEnum.Z, AxisEnum.X };
	final AxisEnum ZXYOrder[] = { AxisEnum.Z, AxisEnum.X, AxisEnum.Y };
	final AxisEnum XZYOrder[] = { AxisEnum.Y, AxisEnum.X, AxisEnum.Z };
	final AxisEnum YXZOrder[] = { AxisEnum.Z, AxisEnum.Y, AxisEnum.X };
	final AxisEnum YZXOrder[] = { AxisEnum.X, AxisEnum.Z, AxisEnum.Y };

	// X gives index 0 and Y gives index 1; any other value, including null, gives index 2 and is
	// treated as Z.
	int axisIndex;
	if(domainAxis == AxisEnum.X) {
		axisIndex = 0;
	}
	else if(domainAxis == AxisEnum.Y) {
		axisIndex = 1;
	}
	else {
		axisIndex = 2;
	}

	// Axis order values are compared by identity.
	if (_axisOrder.getValue() == AxisOrderEnum.ZXY) {
		return XYZOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.YZX) {
		return ZXYOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.YXZ) {
		return XZYOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.ZYX) {
		return YXZOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.XZY) {
		return YZXOrder[axisIndex];
	}
	else { // any other order maps each axis to itself
		return domainAxis;
	}
}

/**********************************************************************************************
 * {@internal Method (protected): workboxAxisToDomainAxis }
 * 
 * Utility to map the output workbox axis name into the domain axis name
 *
 * @param workboxAxis AxisEnum
 * @return AxisEnum
 **********************************************************************************************} */
protected AxisEnum workboxAxisToDomainAxis(AxisEnum workboxAxis) {

	// These tables must stay the exact inverses of the ones in domainAxisToWorkboxAxis for the
	// same axis order. For ZXY, workbox X maps back to Z, Y to X and Z to Y, which undoes X to Y,
	// Y to Z and Z to X. YXZ, ZYX and XZY swap two axes, so their tables are the same in both
	// methods.
	final AxisEnum XYZOrder[] = { AxisEnum.Z, AxisEnum.X, AxisEnum.Y };
	final AxisEnum ZXYOrder[] = { AxisEnum.Y, AxisEnum.Z, AxisEnum.X };
	final AxisEnum YXZOrder[] = { AxisEnum.Y, AxisEnum.X, AxisEnum.Z };
	final AxisEnum YZXOrder[] = { AxisEnum.Z, AxisEnum.Y, AxisEnum.X };
	final AxisEnum ZYXOrder[] = { AxisEnum.X, AxisEnum.Z, AxisEnum.Y };

	// As in the forward mapping, anything other than X or Y, including null, is treated as Z.
	int axisIndex;
	if(workboxAxis == AxisEnum.X) {
		axisIndex = 0;
	}
	else if(workboxAxis == AxisEnum.Y) {
		axisIndex = 1;
	}
	else {
		axisIndex = 2;
	}

	if (_axisOrder.getValue() == AxisOrderEnum.ZXY) {
		return XYZOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.YZX) {
		return ZXYOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.YXZ) {
		return YXZOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.ZYX) {
		return YZXOrder[axisIndex];
	}
	else if (_axisOrder.getValue() == AxisOrderEnum.XZY) {
		return ZYXOrder[axisIndex];
	}
	else { // any other order maps each axis to itself
		return workboxAxis;
	}
}
    /**
     * This is the permutation of the tick line plane, using the same signed, 1-based encoding as
     * _xPlane.
     */
    protected int _xTickLinePlane;
    /**
     * This is the level of the tick line plane along its normal axis, taken from firstCross or
     * secondCross.
     */
    protected double _tickLinePlaneLevel;
    /**
     * This is the level of the labelling plane along its normal axis, taken from firstCross or
     * secondCross.
     */
    protected double _planeLevel;
    /* Reference grid plane level. */
    protected double _referencePlaneLevel;

    /**
     * This method identifies the best axis plane as follows: plane1 =
     * "plane through axis that is closest to eye point", plane2 = plane of
     * intersection of plane1 & bounding cube that is farthest from eye point.
     * Axis labelling will be done in plane1.
     */
    void evaluateAxisPlacement(Context context) {
        int maxAxis;
        int plane1Axis;
        int plane2Axis;
        int j, k, m, promAxis, lastOther, plane, firstFlag;
        int nearAxis;
        double diff, tmpDiff;
        double plane1Dist, plane2Dist;
        double referenceFirstCross, referenceSecondCross;
        double tickReferenceFirstCross, tickReferenceSecondCross;
        int tickPlaneAxis;
        int firstPermute;
        int finalPermute;
        double result[] = new double[3];
        double result2[] = new double[3];
        double worldbox[];
        double eyeVector3D[] = new double[3];
        int[] axes = new int[3];
        int[] newaxes = new int[3];
        // Start from the identity permutation; it is replaced once the label plane is known.
        _xPlane = 1;
        _yPlane = 2;
        _zPlane = 3;
        worldbox = getWorkboxLimits();
        // These three checks reject attribute values of the wrong enum type before they are
        // compared against Axis3DPlaneEnum or Axis3DOrientationEnum constants below.
        if ((_plane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) && !(_plane.getValue() instanceof Axis3DPlaneEnum)) {
            throwAxisException(AxisExceptions.E_INVALID_PLANE, _plane.getValue().toString(), _plane.getName());
        }
        if ((_tickLinePlane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) && !(_tickLinePlane.getValue() instanceof Axis3DPlaneEnum)) {
            throwAxisException(AxisExceptions.E_INVALID_TICK_LINE_PLANE, _tickLinePlane.getValue().toString(), _tickLinePlane.getName());
        }
        if ((_orientation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) && !(_orientation.getValue() instanceof Axis3DOrientationEnum)) {
            throwAxisException(AxisExceptions.E_INVALID_ORIENTATION, _orientation.getValue().toString(), _orientation.getName());
        }

        int upperX = 1, upperY = 2, upperZ = 3;
        // Get the maximum Axis
        if (_actualAxis == AxisEnum.X) {
            maxAxis = 0;
        } else if (_actualAxis == AxisEnum.Y) {
            maxAxis = 1;
        } else {
            maxAxis = 2;
        }
        // maxAxis becomes 1-based (X=1, Y=2, Z=3). plane1Axis and plane2Axis are the two other
        // axes in cyclic order: maxAxis 1 gives 2 and 3, and maxAxis 3 gives 1 and 2.
        maxAxis = maxAxis + 1;
        plane1Axis = maxAxis % 3 + 1;
        plane2Axis = (maxAxis + 1) % 3 + 1;
        IReadOnlyCamera camera = context.getCamera();
        Matrix4x4 workboxtocam = new Matrix4x4(_matrix.getMatrix());

        // The matrix is inverted to get camtoworkbox, so a zero determinant aborts with exception
        // 163 before invert is reached.
        double determinant = workboxtocam.determinant();
        if (Common.isZero(determinant)) {
            throwAxisException(AxisExceptions.E_DEGENERATE_MATRIX_WITH_3D_AXIS);
        }
        Matrix4x4 camtoworkbox = workboxtocam.invert(determinant);

        PointFloat3 eyePosition = camera.getPosition();

        // Unless running in Viewport25D mode, transform the eye position
        // into work box coordinates.
        if (!isViewport25D()) {
            // This transforms in place. The corner distances below compare eye and worldbox
            // values, so both must be in one frame.
            camtoworkbox.transform(eyePosition, eyePosition);
        }

        eyeVector3D[0] = eyePosition.getValue(0);
        eyeVector3D[1] = eyePosition.getValue(1);
        eyeVector3D[2] = eyePosition.getValue(2);

        // A plane that does not contain the labelled axis is rejected; for example, YZ is rejected
        // for the X axis.
        if (_plane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {

                if (_plane.getValue() == Axis3DPlaneEnum.YZ) {
                    throwAxisException(AxisExceptions.E_INVALID_YZ_PLANE_FOR_X_AXIS);
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (_plane.getValue() == Axis3DPlaneEnum.XZ) {
                    throwAxisException(AxisExceptions.E_INVALID_XZ_PLANE_FOR_Y_AXIS);
                }
            } else if (_plane.getValue() == Axis3DPlaneEnum.XY) {
                throwAxisException(AxisExceptions.E_INVALID_XY_PLANE_FOR_Z_AXIS);
            }
        }
        // The same rule applies to a locally set tick line plane.
        if (_tickLinePlane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                if (_tickLinePlane.getValue() == Axis3DPlaneEnum.YZ) {
                    throwAxisException(AxisExceptions.E_INVALID_YZ_TICK_LINE_PLANE_FOR_X_AXIS);
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (_tickLinePlane.getValue() == Axis3DPlaneEnum.XZ) {
                    throwAxisException(AxisExceptions.E_INVALID_XZ_TICK_LINE_PLANE_FOR_Y_AXIS);
                }
            } else if (_tickLinePlane.getValue() == Axis3DPlaneEnum.XY) {
                throwAxisException(AxisExceptions.E_INVALID_XY_TICK_LINE_PLANE_FOR_Z_AXIS);
            }
        }
        // The worldbox array holds the lower bound of 1-based axis n at index 3 - n and the upper
        // bound at 3 + n, so it needs seven entries. This puts the centre of the labelled axis
        // into both corner points. For example, X spans worldbox[2] to worldbox[4].
        result[maxAxis - 1] = 0.5 * (worldbox[3 - maxAxis] + worldbox[3 + maxAxis]);
        result2[maxAxis - 1] = result[maxAxis - 1];
        int plane1A = 0;
        int plane1B = 0;
        int plane2A = 0;
        int plane2B = 0;
        plane1Dist = 0;
        plane2Dist = 0;
        // This visits the four corners of the box cross-section through the axis centre. result
        // ends as the corner nearest the eye and result2 as the farthest. Squared distances keep
        // the same ordering as true distances.
        for (j = 0; j < 2; j++) {
            for (k = 0; k < 2; k++) {
                result[plane1Axis - 1] = worldbox[3 - plane1Axis] + j % 2 * (worldbox[3 + plane1Axis] - worldbox[3 - plane1Axis]);
                result[plane2Axis - 1] = worldbox[3 - plane2Axis] + k % 2 * (worldbox[3 + plane2Axis] - worldbox[3 - plane2Axis]);

                tmpDiff = 0.0;
                for (m = 0; m < 3; m++) {
                    tmpDiff += (eyeVector3D[m] - result[m]) * (eyeVector3D[m] - result[m]);
                }

                // The first corner seeds both the nearest and the farthest tracking. Only a
                // distance that ComparePrecision finds smaller or greater replaces it, so
                // near-ties keep the earlier corner.
                if ((j == 0) && (k == 0)) {
                    plane1Dist = tmpDiff;
                    plane2Dist = tmpDiff;
                    plane1A = j;
                    plane2A = j;
                    plane1B = k;
                    plane2B = k;
                }

                // track the corners nearest to and farthest from the eye
                if (ComparePrecision.reallySmaller(tmpDiff, plane1Dist, 1)) {
                    plane1Dist = tmpDiff;
                    plane1A = j;
                    plane1B = k;
                }
                if (ComparePrecision.reallyGreater(tmpDiff, plane2Dist, 1)) {
                    plane2Dist = tmpDiff;
                    plane2A = j;
                    plane2B = k;
                }
            }
        }

        result[plane1Axis - 1] = worldbox[3 - plane1Axis] + plane1A % 2 * (worldbox[3 + plane1Axis] - worldbox[3 - plane1Axis]);
        result[plane2Axis - 1] = worldbox[3 - plane2Axis] + plane1B % 2 * (worldbox[3 + plane2Axis] - worldbox[3 - plane2Axis]);
        result2[plane1Axis - 1] = worldbox[3 - plane1Axis] + plane2A % 2 * (worldbox[3 + plane1Axis] - worldbox[3 - plane1Axis]);
        result2[plane2Axis - 1] = worldbox[3 - plane2Axis] + plane2B % 2 * (worldbox[3 + plane2Axis] - worldbox[3 - plane2Axis]);

        // axis (1-based) along which the nearest corner is farthest from the eye
        firstFlag = 1;
        // plane2Dist is reused as scratch here, since the far corner is already stored in result2.
        // nearAxis is the non-labelled axis with the largest gap between the nearest corner and
        // the eye; ties keep the lower axis.
        nearAxis = 0;
        for (m = 0; m < 3; m++) {
            if (m + 1 != maxAxis) {
                diff = result[m] - eyeVector3D[m];
                if (firstFlag != 0) {
                    nearAxis = m + 1;
                    plane2Dist = Math.abs(diff);
                    firstFlag = 0;
                } else if (ComparePrecision.reallyGreater(Math.abs(diff), plane2Dist, 1)) {
                    nearAxis = m + 1;
                    plane2Dist = Math.abs(diff);
                }
            }
        }
        // This is a cyclic permutation that puts nearAxis last; for example, nearAxis 2 gives {3,
        // 1, 2}.
        newaxes[0] = nearAxis % 3 + 1;
        newaxes[1] = (1 + nearAxis) % 3 + 1;
        newaxes[2] = nearAxis;

        // Default tick line plane from the axis, the plane and the orientation
        if (_tickLinePlane.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                if (_plane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (_orientation.getValue() == Axis3DOrientationEnum.PERPENDICULAR) {
                        if (_plane.getValue() == Axis3DPlaneEnum.XZ) {
                            _tickLinePlane.setValue(Axis3DPlaneEnum.XY, AttributeSourceModeEnum.UNSET);
                        } else if (_plane.getValue() == Axis3DPlaneEnum.XY) {
                            _tickLinePlane.setValue(Axis3DPlaneEnum.XZ, AttributeSourceModeEnum.UNSET);
                        }
                    } else if (_orientation.getValue() == Axis3DOrientationEnum.PARALLEL) {
                        _tickLinePlane.setValue(_plane.getValue(), AttributeSourceModeEnum.UNSET);
                    } else {
                        _tickLinePlane.setValue(Axis3DPlaneEnum.XY, AttributeSourceModeEnum.UNSET);
                    }
                } else {
                    _tickLinePlane.setValue(Axis3DPlaneEnum.XY, AttributeSourceModeEnum.UNSET);
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (_plane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (_orientation.getValue() == Axis3DOrientationEnum.PERPENDICULAR) {
                        if (_plane.getValue() == Axis3DPlaneEnum.YZ) {
                            _tickLinePlane.setValue(Axis3DPlaneEnum.XY, AttributeSourceModeEnum.UNSET);
                        } else if (_plane.getValue() == Axis3DPlaneEnum.XY) {
                            _tickLinePlane.setValue(Axis3DPlaneEnum.YZ, AttributeSourceModeEnum.UNSET);
                        }
                    } else if (_orientation.getValue() == Axis3DOrientationEnum.PARALLEL) {
                        _tickLinePlane.setValue(_plane.getValue(), AttributeSourceModeEnum.UNSET);
                    } else {
                        _tickLinePlane.setValue(Axis3DPlaneEnum.YZ, AttributeSourceModeEnum.UNSET);
                    }
                } else {
                    _tickLinePlane.setValue(Axis3DPlaneEnum.YZ, AttributeSourceModeEnum.UNSET);
                }
            } else if (_plane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                if (_orientation.getValue() == Axis3DOrientationEnum.PERPENDICULAR) {
                    if (_plane.getValue() == Axis3DPlaneEnum.YZ) {
                        _tickLinePlane.setValue(Axis3DPlaneEnum.XZ, AttributeSourceModeEnum.UNSET);
                    } else if (_plane.getValue() == Axis3DPlaneEnum.XZ) {
                        _tickLinePlane.setValue(Axis3DPlaneEnum.YZ, AttributeSourceModeEnum.UNSET);
                    }
                } else if (_orientation.getValue() == Axis3DOrientationEnum.PARALLEL) {
                    _tickLinePlane.setValue(_plane.getValue(), AttributeSourceModeEnum.UNSET);
                } else {
                    _tickLinePlane.setValue(Axis3DPlaneEnum.XZ, AttributeSourceModeEnum.UNSET);
                }
            } else {
                _tickLinePlane.setValue(Axis3DPlaneEnum.XZ, AttributeSourceModeEnum.UNSET);
            }
        }

        // The return value of this first permutation is passed into the next permutateAxes call,
        // so these calls must stay in this order.
        firstPermute = permutateAxes(context, result, worldbox, newaxes, -1);
        evaluateAxisCrossCoordinates();

        // Unset crosses default to the lower bounds of the two other axes in increasing axis
        // order. For X, firstCross is worldbox[1] (lower Y) and secondCross is worldbox[0] (lower
        // Z).
        if (_firstCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                _firstCross.setValue(new Double(worldbox[1]), AttributeSourceModeEnum.UNSET);
            } else if (_actualAxis == AxisEnum.Y) {
                _firstCross.setValue(new Double(worldbox[2]), AttributeSourceModeEnum.UNSET);
            } else {
                _firstCross.setValue(new Double(worldbox[2]), AttributeSourceModeEnum.UNSET);
            }
        }
        if (_secondCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                _secondCross.setValue(new Double(worldbox[0]), AttributeSourceModeEnum.UNSET);
            } else if (_actualAxis == AxisEnum.Y) {
                _secondCross.setValue(new Double(worldbox[0]), AttributeSourceModeEnum.UNSET);
            } else {
                _secondCross.setValue(new Double(worldbox[1]), AttributeSourceModeEnum.UNSET);
            }
        }

        // In billboard mode the reference levels come from the far corner; otherwise they equal
        // the cross levels.
        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
            // In billboard mode the reference planes come from the farthest corner
            if (_actualAxis == AxisEnum.X) {
                // assign reference planes
                referenceFirstCross = result2[1];
                referenceSecondCross = result2[2];
            } else if (_actualAxis == AxisEnum.Y) {
                // assign reference planes
                referenceFirstCross = result2[0];
                referenceSecondCross = result2[2];
            } else {
                // assign reference planes
                referenceFirstCross = result2[0];
                referenceSecondCross = result2[1];
            }
        } else {
            // assign reference planes
            referenceFirstCross = _firstCross.getValue().doubleValue();
            referenceSecondCross = _secondCross.getValue().doubleValue();
        }

        // need subspace of other axes
        promAxis = 0;
        plane = 0;
        for (j = 0; j < 3; j++) {
            if (j + 1 != maxAxis) {
                // assume axis corresponds to new coord order
                if (plane == 0) {
                    result[j] = _firstCross.getValue().doubleValue();
                } else {
                    result[j] = _secondCross.getValue().doubleValue();
                }
                plane++;
            }
        }

        /*
         * Find the prominent axis and the plane which contains the maxAxis
         * based upon _actualAxis.
         */
        if (_plane.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            firstFlag = 1;
            tickPlaneAxis = 0;
            if (_tickLinePlane.getValue() == Axis3DPlaneEnum.YZ) {
                tickPlaneAxis = 0;
            } else if (_tickLinePlane.getValue() == Axis3DPlaneEnum.XZ) {
                tickPlaneAxis = 1;
            } else {
                tickPlaneAxis = 2;
            }
            lastOther = 0;
            // prominent axis: largest distance from the eye
            for (m = 0; m < 3; m++) {
                if (m + 1 != maxAxis) {
                    diff = result[m] - eyeVector3D[m];
                    if (m != tickPlaneAxis) {
                        lastOther = m;
                    }
                    if (firstFlag != 0) {
                        promAxis = m;
                        plane1Dist = Math.abs(diff);
                        firstFlag = 0;
                    } else if (ComparePrecision.reallyGreater(Math.abs(diff), plane1Dist, 1)) {
                        promAxis = m;
                        plane1Dist = Math.abs(diff);
                    }
                }
            }

            // Calculate the plane by taking lastOther as orthogonal
            // direction
            switch (lastOther) {
            case 0:
                _plane.setValue(Axis3DPlaneEnum.YZ, AttributeSourceModeEnum.UNSET);
                break;
            case 1:
                _plane.setValue(Axis3DPlaneEnum.XZ, AttributeSourceModeEnum.UNSET);
                break;
            case 2:
                _plane.setValue(Axis3DPlaneEnum.XY, AttributeSourceModeEnum.UNSET);
                break;
            }
        }

        // plane is the 0-based normal of the label plane. axes lists its two in-plane axes and
        // then the normal, all 1-based: XZ (plane 1) gives {3, 1, 2} and XY gives {1, 2, 3}.
        if (_plane.getValue() == Axis3DPlaneEnum.YZ) {
            plane = 0;
        } else if (_plane.getValue() == Axis3DPlaneEnum.XZ) {
            plane = 1;
        } else {
            plane = 2;
        }
        axes[0] = (1 + plane) % 3 + 1;
        axes[1] = (2 + plane) % 3 + 1;
        axes[2] = 1 + plane;

        // Setting direction of axis labeling
        tmpDiff = eyeVector3D[plane] - result[plane];
        if (tmpDiff < 0) {
            axes[0] = -axes[0];
        }
        // plane permutation, new natural coord order like x y z
        finalPermute = permutateAxes(context, result, worldbox, axes, firstPermute);
        _xPlane = axes[0];
        _yPlane = axes[1];
        _zPlane = axes[2];

        // A permutateAxes result of 0 or 1 sets the labelling direction; any other result leaves
        // _direction as it was.
        switch (finalPermute) {
        case 0:
            _direction.setValue(AxisDirectionEnum.X);
            break;
        case 1:
            _direction.setValue(AxisDirectionEnum.Y);
            break;
        case 2:
        }

        // Math.min(plane1Axis, plane2Axis) - 1 is the 0-based lower non-labelled axis, which holds
        // firstCross. When it is the plane normal, firstCross is the plane level and secondCross
        // the in-plane cross; otherwise they swap. For example, for the X axis in XZ, normal Y is
        // index 1 = min(2, 3) - 1, so the level is firstCross.
        if (plane == Math.min(plane1Axis, plane2Axis) - 1) {
            // assign reference planes
            _planeLevel = _firstCross.getValue().doubleValue();
            _cross.setValue(new Double(_secondCross.getValue().doubleValue()));
            _referencePlaneLevel = referenceFirstCross;
            _referenceCross.setValue(new Double(referenceSecondCross));
        } else {
            // assign reference planes
            _planeLevel = _secondCross.getValue().doubleValue();
            _cross.setValue(new Double(_firstCross.getValue().doubleValue()));
            _referencePlaneLevel = referenceSecondCross;
            _referenceCross.setValue(new Double(referenceFirstCross));
        }

        // The tick line plane is derived the same way. Its reference crosses are swapped in step
        // with its level and cross, so the tick plane can replace the label plane below.
        if (_tickLinePlane.getValue() == Axis3DPlaneEnum.YZ) {
            plane = 0;
        } else if (_tickLinePlane.getValue() == Axis3DPlaneEnum.XZ) {
            plane = 1;
        } else {
            plane = 2;
        }
        // axes relative to labelling axes (x -> 2 , y -> 3, z -> 1)
        axes[0] = (1 + plane) % 3 + 1;
        axes[1] = (2 + plane) % 3 + 1;
        axes[2] = 1 + plane;

        // Setting direction of axis labeling
        tmpDiff = eyeVector3D[plane] - result[plane];
        if (tmpDiff < 0) {
            axes[0] = -axes[0];
        }

        permutateAxes(context, result, worldbox, axes, finalPermute);

        // Set the axes
        _xTickLinePlane = axes[0];
        _yTickLinePlane = axes[1];
        _zTickLinePlane = axes[2];
        if (plane == Math.min(plane1Axis, plane2Axis) - 1) {
            // assign reference planes
            _tickLinePlaneLevel = _firstCross.getValue().doubleValue();
            _tickLineCross.setValue(new Double(_secondCross.getValue().doubleValue()));
            tickReferenceFirstCross = referenceFirstCross;
            tickReferenceSecondCross = referenceSecondCross;
        } else {
            _tickLinePlaneLevel = _secondCross.getValue().doubleValue();
            // assign reference planes
            _tickLineCross.setValue(new Double(_firstCross.getValue().doubleValue()));
            tickReferenceFirstCross = referenceSecondCross;
            tickReferenceSecondCross = referenceFirstCross;
        }

        // Set the orientation of labeling plane
        if (_plane.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {

            if (_orientation.getValue() == Axis3DOrientationEnum.PROMINENT) {
                if (promAxis == plane) {
                    _xPlane = _xTickLinePlane;
                    _yPlane = _yTickLinePlane;
                    _zPlane = _zTickLinePlane;

                    _plane.setValue(_tickLinePlane.getValue(), AttributeSourceModeEnum.UNSET);
                    _planeLevel = _tickLinePlaneLevel;
                    _cross.setValue(new Double(_tickLineCross.getValue().doubleValue()));
                    _referencePlaneLevel = tickReferenceFirstCross;
                    _referenceCross.setValue(new Double(tickReferenceSecondCross));
                }
            } else if (_orientation.getValue() == Axis3DOrientationEnum.PARALLEL) {
                _xPlane = _xTickLinePlane;
                _yPlane = _yTickLinePlane;
                _zPlane = _zTickLinePlane;

                _plane.setValue(_tickLinePlane.getValue(), AttributeSourceModeEnum.UNSET);
                _planeLevel = _tickLinePlaneLevel;
                _cross.setValue(new Double(_tickLineCross.getValue().doubleValue()));
                _referencePlaneLevel = tickReferenceFirstCross;
                _referenceCross.setValue(new Double(tickReferenceSecondCross));
            }
        }

        // These calls run only after the label and tick planes, their levels and their crosses are
        // final.
        evaluateAxisCrossOffsets();
        evaluateAxisUnitTextCoordinates();

        // reset positions before setting them below
        _unitXPosition.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
        _unitYPosition.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
        _textXPosition.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
        _textYPosition.setValue(new Double(0), AttributeSourceModeEnum.UNSET);

        // locally set first and second positions are mapped to x or y
        // positions depending on the labelling plane
        if (_unitFirstPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                if (Math.abs(_xPlane) == upperX) {
                    _unitXPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                } else {
                    _unitYPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (Math.abs(_xPlane) == upperY) {
                    _unitXPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                } else {
                    _unitYPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                }
            } else {
                if (Math.abs(_xPlane) == upperZ) {
                    _unitXPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                } else {
                    _unitYPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                }
            }
        }
        if (_unitSecondPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                // _xplane is used to check labeling plane
                if (Math.abs(_xPlane) == upperX) {
                    _unitYPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                } else {
                    _unitXPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (Math.abs(_xPlane) == upperY) {
                    _unitYPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                } else {
                    _unitXPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                }
            } else {
                if (Math.abs(_xPlane) == upperZ) {
                    _unitYPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                } else {
                    _unitXPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                }
            }
        }
        if (_textFirstPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                // _xplane is used to check labeling plane
                if (Math.abs(_xPlane) == upperX) {
                    _textXPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                } else {
                    _textYPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (Math.abs(_xPlane) == upperY) {
                    _textXPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                } else {
                    _textYPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                }
            } else {
                if (Math.abs(_xPlane) == upperZ) {
                    _textXPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                } else {
                    _textYPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                }
            }
        }
        if (_textSecondPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                // _xplane is used to check labeling plane if labeling
                // Plane is for x interchange positions
                if (Math.abs(_xPlane) == upperX) {
                    _textYPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                } else {
                    _textXPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (Math.abs(_xPlane) == upperY) {
                    _textYPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                } else {
                    _textXPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                }
            } else {
                if (Math.abs(_xPlane) == upperZ) {
                    _textYPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                } else {
                    _textXPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                }
            }
        }

    }

	/**
	 * The angle in degrees by which the axle is rotated back onto the horizontal direction;
	 * it is the negative of the output angle.
	 */
	protected double _inputAngle;

	/**
	 * The angle in degrees of the vector from (_xStart, _yStart) to
	 * (_xEnd, _yEnd) measured counterclockwise with respect 
	 * to the horizontal line pointing to the right, in the range [0, 360).
	 */   
	protected double _outputAngle;

	/**
	 * The rotation part of the input transformation, a rotation by the input angle.
	 */
	protected double _a1;

	/**
	 * The translation part of the input transformation, which moves the axle start
	 * to the origin of the rotated system.
	 */   
	protected double _c1;

	/**
	 * A boolean quantity that is used to determine whether the input matrix is specified.
	 */   
	protected boolean _inputMatrixSpecified;
	/**
	 * A boolean quantity that is used to determine whether the output matrix is specified.
	 */   
	protected boolean _outputMatrixSpecified;


	/**
	 * Constructs the axle, the tick marks and checks that every included element
	 * has been specified.
	 */   
	protected final void constructElements() {
		int i;

		// construct the axle
		constructAxle();

		// check whether tick marks or tick lines must be constructed and that
		// a color map has been attached if the axle color style mode is "Color Scale".
		IDataMap dataMap = _getColorMap();
		if (_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE 
				|| _minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE 
				|| _majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE 
				|| _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE 
				|| (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && dataMap != null)) {
			// an extent must have been specified for these elements
			boolean extentSpecified = _majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE
					|| _majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE
					|| ((_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE
							|| _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
							&& (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER
									|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
									|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP
									|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP));
			if (!_majorTickMarkSpecified && extentSpecified) {
				throwAxisException(AxisExceptions.E_MAJOR_TICK_MARK_NOT_SPECIFIED);
			}
			constructMajorTickMarks();
		}

		if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE 
				|| _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE
				|| (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && dataMap != null)) {

			// step layouts based on the major tick marks need the major tick marks to be specified
			boolean extentSpecified = !_majorTickMarkSpecified
					&& (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER
							|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
							|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP
							|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP);

			if (extentSpecified) {
				throwAxisException(AxisExceptions.E_MAJOR_TICK_MARK_NOT_SPECIFIED);
			}			
			if (!_minorTickMarkSpecified) {
				throwAxisException(AxisExceptions.E_MINOR_TICK_MARK_NOT_SPECIFIED);
			} else {
				// Step-based minor layouts cannot follow a major tick mark step given as a number.
				if ((_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
						|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP
						|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP)
						&& _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER) {
					throwAxisException(AxisExceptions.E_INVALID_COMBINED_MAJOR_AND_MINOR_TICK_MARK_OPTIONS);
				}				
				// construct the minor tick marks or minor tick lines
				if (_minorTickMarkStepLayout.getValue() != AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE  
						&& _minorTickMarkStepLayout.getValue() != AxisMinorTickMarkStepLayoutEnum.X_VALUE) {
					constructMinorTickMarks();
				}
			}
		} // if "Include"

		// Throws only when the label is included but not specified. The angle update below runs
		// whether or not it is included.
		if (_labelElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			if (!_labelSpecified) {
				throwAxisException(AxisExceptions.E_LABEL_NOT_SPECIFIED);
			}
		}
		// The stored angle is the label's angle relative to the axle plus the axle angle. E.g.
		// relative 0 on an axle at 90 gives 90. Only the first _labelDataCount entries are
		// updated.
		if (_labelData != null) {
			for (i = 0; i < _labelDataCount; i++) {
				_labelData[i].setAngle(_labelData[i].getRelativeAngle() + _outputAngle);
			}
		}

		if (_unitElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			if (!_unitSpecified) {
				throwAxisException(AxisExceptions.E_UNIT_NOT_SPECIFIED);
			}
			
		}
		if (_unitData != null) {
			for (i = 0; i < _unitDataCount; i++) {
				_unitData[i].setAngle(_unitData[i].getRelativeAngle() + _outputAngle);
			}
		}
		
		if (_textElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			if (!_textSpecified) {
				throwAxisException(AxisExceptions.E_TEXT_NOT_SPECIFIED);
			}			
		}
		if (_textData != null) {
			for (i = 0; i < _textDataCount; i++) {
				_textData[i].setAngle(_textData[i].getRelativeAngle() + _outputAngle);
			}
		}

		// included tick lines must have been specified
		if (_majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			if (!_majorTickLineSpecified) {
				throwAxisException(AxisExceptions.E_MAJOR_TICK_LINE_NOT_SPECIFIED);
			}			
		}
		if (_minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			if (!_minorTickLineSpecified) {
				throwAxisException(AxisExceptions.E_MINOR_TICK_LINE_NOT_SPECIFIED);
			}				
		}
	} // constructElements

	/**
	 * Constructs the axle geometry. It computes the axle length and angle from the start and
	 * end points that must have been specified, and sets up the input transformation (into the
	 * rotated axle system) and the output transformation (back to the original coordinates).
	 */   
	protected final void constructAxle() {
		if (!_axleSpecified)
			throwAxisException(AxisExceptions.E_AXLE_NOT_SPECIFIED);

		// compute the transformed extent
		double dX = _xEnd - _xStart, dY = _yEnd - _yStart;
		_transformedXEnd = Math.sqrt(dX * dX + dY * dY);

		// atan2 returns a value in (-180, 180] degrees. E.g. dX = -1, dY = -1 gives -135, which
		// the correction below turns into 225. A zero-length axle (start equal to end) gives 0.
		_outputAngle = 180. * Math.atan2(dY, dX) / Math.PI;

		// correct the angle so that it fits to the [0,360) range
		if (_outputAngle < 0.) {
			_outputAngle += 360.;
		}

		// The input rotation is the inverse of the output rotation, so mapping a point in and then
		// out returns it unchanged.
		_inputAngle = -_outputAngle;

		// input transformation matrix and offset
		double ang = Common.degreesToRadians(_inputAngle);
		double c = Math.cos(ang);
		double s = Math.sin(ang);
		_a1 = c;
		_a2 = s;
		_b1 = -s;
		_b2 = c;
		// With x' = a1*x + b1*y + c1 and y' = a2*x + b2*y + c2, these offsets send the axle start
		// to (0, 0) and the end to (_transformedXEnd, 0). E.g. start (1,1), end (1,3): angle 90, c
		// = 0, s = -1, so the end maps to (2, 0).
		_c1 = -_xStart * c + _yStart * s;
		_c2 = -_xStart * s - _yStart * c;
		_inputMatrixSpecified = true;

		// construct the transformation matrix and offset needed to translate the axis
		// coordinates from its rotated plane back to the original coordinates.
		ang = Common.degreesToRadians(_outputAngle);
		c = Math.cos(ang);
		s = Math.sin(ang);
		_d1 = c;
		_d2 = s;
		_e1 = -s;
		_e2 = c;
		// The output matrix rotates first and then translates. The translation is just the start
		// point, because the input side moved the start to the origin.
		_f1 = _xStart;
		_f2 = _yStart;
		_outputMatrixSpecified = true;

		// compute the wall from the planes of the X, Y and Z variables
		if (Math.abs(_xPlane) < Math.abs(_yPlane)) {
			_wall = Math.abs(_zPlane) - 1;
		} else {
			_wall = Math.abs(_zPlane) + 2;
		}

		if (Math.abs(_xTickLinePlane) < Math.abs(_yTickLinePlane)) {
			_tickLineWall = Math.abs(_zTickLinePlane) - 1;
		} else {
			_tickLineWall = Math.abs(_zTickLinePlane) + 2;
		}	
	} // constructAxle

	/**
	 * Creates the major tick mark values and sets the width, length, offset and
	 * direction of each entry of the _majorTickMarkData array.
	 */
	protected void constructMajorTickMarks() {
		int i;
		double lengthMajor, offsetMajor;

		// a number step cannot be combined with a limit or reference based layout
		if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER && 
				(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE)) {
			// Raised before any tick values are created, so _majorTickMarkData is left as it was.
			throwAxisException(AxisExceptions.E_INVALID_COMBINED_MAJOR_TICK_MARK_LAYOUT_AND_STEP_OPTIONS);
		} 

		// Currency coordinates take a separate value generator. Both generators fill
		// _majorTickMarkData and _majorTickMarkDataCount, which the loops below read.
		if (_coordinate == AxisCoordinateEnum.CURRENCY) {
			createMajorTickMarkCurrencyValues();
		}
		else {
			createMajorTickMarkValues();
		}
		// assign the major tick mark width
		for (i = 0; i < _majorTickMarkDataCount; i++) {
			_majorTickMarkData[i].setTickMarkWidth(_majorTickMarkWidth.getValue().doubleValue());
			_majorTickMarkData[i].setTickLineWidth(_majorTickLineWidth.getValue().doubleValue());
			_majorTickMarkData[i].setShortened(false);
		}

		// the justification is not applied to user defined major tick marks
		if (_majorTickMarkBaseLayout.getValue() != AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
			// evaluate the length and offset of the major tick marks from the justification
			if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT) {
				// only the part to the right of the tick point is shown
				lengthMajor = -_majorTickMarkActualLength;
				offsetMajor = 0.;
			}
			else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT) {
				// only the part to the left of the tick point is shown
				lengthMajor = _majorTickMarkActualLength;
				offsetMajor = 0.;
			}

			// when the major tick mark is positioned in the center (relative to the tick point),
			// its offset is half its length.
			else {
				lengthMajor = _majorTickMarkActualLength;
				// Centered: with length 4 the offset is -2, so the mark spans -2 to 2 around the
				// tick point.
				offsetMajor = -_majorTickMarkActualLength / 2.;
			}
			// assign the length and offset to all tick marks.
			for (i = 0; i < _majorTickMarkDataCount; i++) {
				_majorTickMarkData[i].setLength(lengthMajor);
				_majorTickMarkData[i].setYOffset(offsetMajor);
				_majorTickMarkData[i].setDirection(AxisDirectionEnum.Y);
				_majorTickMarkData[i].setShared(true);
				_majorTickMarkData[i].setInclude(true);
			}
		}
	}
	/**
	 * The first reference anchors the start-side layouts and the second anchors the end-side ones;
	 * both are read in axle coordinates.
	 */
	protected AttributeDouble _majorTickMarkNormalizedFirstReference;
	/**
	 * This is the number of valid entries in _majorTickMarkData. For every layout except
	 * USER_DEFINED, createMajorTickMarkValues sets it to the array length.
	 */
	protected int _majorTickMarkDataCount;

	/**
	 * Arrange the Tick mark according to the options specified for:
	 * BaseLayout, Base step and Frequency.
	 */
	protected void createMajorTickMarkValues()
	{
		//
		// Create the major tick mark values
		//
		double majorTickMarkStart = 0.0; // major tick mark start
		double majorTickMarkEnd = 0.0; // major tick mark end
		int majorTickMarkCount = 0; // number of ticks
		int majorTickMarkFrequency = 0; // number of steps
		// Starts from the base step. Every NUMBER branch replaces it with a step derived from the
		// tick count.
		double majorTickMarkStep = _majorTickMarkBaseStep; // the distance between ticks
		int firstAndLastTicksReserved = 0; // ticks added to the number of steps
		boolean ascending = false;
		boolean ascending2 = false;
		// Set when the stepped run ends short of majorTickMarkEnd and one extra tick is added for
		// that end.
		boolean overshoot= false;

		// The branch chain fixes start, end, step and count for each layout. USER_DEFINED matches
		// no branch, so those values stay zero.
		if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE)
		{
			int nFirstSteps, nLastSteps;

			if ( _axleStart > _axleEnd )
			{
				// On a descending axle the bias is mirrored: the start estimate is pushed up and
				// the end estimate down. Start 2.96 with reference 0 and step 1 gives (int)3.01 =
				// 3.
				nFirstSteps = (int) ((_axleStart - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				nLastSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				ascending = false;
				ascending2 = true;
			}
			else
			{
				// The int cast truncates toward zero, so the ±0.05 bias shifts each estimate by a
				// twentieth of a step. On an ascending axle with reference 0 and step 1, start
				// 0.97 gives (int)0.92 = 0 and end 2.96 gives (int)3.01 = 3. An end within a
				// twentieth of a step of a multiple therefore counts as reaching it.
				nFirstSteps = (int) ((_axleStart - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				nLastSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				ascending = true;
				ascending2 = false;
			}
			
			// Each raw estimate goes through nearestNumberOfSteps with its own limit and direction
			// flag. ascending and ascending2 are always opposite, one for each end of the axle.
			nFirstSteps = nearestNumberOfSteps(nFirstSteps, majorTickMarkStep, _majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _axleStart, ascending);
			nLastSteps = nearestNumberOfSteps(nLastSteps, majorTickMarkStep, _majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _axleEnd, ascending2);

			majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue() + nFirstSteps * majorTickMarkStep;
			majorTickMarkEnd = _majorTickMarkNormalizedFirstReference.getValue().doubleValue() + nLastSteps * majorTickMarkStep;
			majorTickMarkCount = Math.abs(nFirstSteps) + Math.abs(nLastSteps) + 1;
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT)
		{
			int nSteps;

			if ( _axleStart > _axleEnd )
			{
				nSteps = (int) ((_axleEnd - _axleStart) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
			nSteps = (int) ((_axleEnd - _axleStart) / majorTickMarkStep + .05);
				ascending = false;
			}
			nSteps = nearestNumberOfSteps(nSteps, majorTickMarkStep, _axleStart, _axleEnd, ascending);

			majorTickMarkStart = _axleStart;
			majorTickMarkEnd = _axleStart + nSteps * majorTickMarkStep;
			majorTickMarkCount = Math.abs(nSteps) + 1; 
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT)
		{
			int nSteps;

			if ( _axleEnd > _axleStart )
			{
				nSteps = (int) ((_axleStart - _axleEnd) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
			nSteps = (int) ((_axleStart - _axleEnd) / majorTickMarkStep + .05);
				ascending = false;
			}
			nSteps = nearestNumberOfSteps(nSteps, majorTickMarkStep, _axleEnd, _axleStart, ascending);

			majorTickMarkStart = _axleEnd + nSteps * majorTickMarkStep;
			majorTickMarkEnd = _axleEnd;
			majorTickMarkCount = Math.abs(nSteps) + 1; 
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE)
		{
			int nSteps;

			if ( _majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _axleEnd )
			{
				nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
			nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				ascending = false;
			}
			nSteps = nearestNumberOfSteps(nSteps, majorTickMarkStep, _majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _axleEnd, ascending);

			majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
			majorTickMarkEnd = _majorTickMarkNormalizedFirstReference.getValue().doubleValue() + nSteps * majorTickMarkStep;
			majorTickMarkCount = Math.abs(nSteps) + 1;
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE)
		{
			int nSteps;

			if ( _majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _axleStart )
			{
				nSteps = (int) ((_axleStart - _majorTickMarkNormalizedSecondReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
				nSteps = (int) ((_axleStart - _majorTickMarkNormalizedSecondReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				ascending = false;
			}
			nSteps = nearestNumberOfSteps(nSteps, majorTickMarkStep, _majorTickMarkNormalizedSecondReference.getValue().doubleValue(), _axleStart, ascending);
			
			majorTickMarkStart = _majorTickMarkNormalizedSecondReference.getValue().doubleValue() + nSteps * majorTickMarkStep;
			majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			majorTickMarkCount = Math.abs(nSteps) + 1;
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT)
		{
			firstAndLastTicksReserved = 1;

			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{
				// With NUMBER, _majorTickMarkFrequency is a tick count that includes both ends, so
				// there are one fewer intervals. A range of 0 to 10 with frequency 6 gives step 2
				// and ticks 0, 2, 4, 6, 8, 10. A frequency of 1 divides by zero in double
				// arithmetic and yields an infinite or NaN step, not an exception.
				majorTickMarkStep = Math.abs((_transformedXEnd - _transformedXStart)
					/ (_majorTickMarkFrequency - 1)); 
				majorTickMarkStart = _transformedXStart;
				majorTickMarkEnd = _transformedXEnd;
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{			
				// This is plain truncation with no bias, so 2.5 steps gives 2. For STEP, the pass
				// after the layout chain recounts with the bias and decides whether the end needs
				// its own tick.
				int nSteps = (int) ((_axleEnd - _axleStart) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _axleStart;
				majorTickMarkEnd = _axleEnd;
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 1; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE)
		{
			firstAndLastTicksReserved = 1;

			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{
				// This maps the reference into the transformed range as its fraction of the axle
				// span measured through axleFunction, scaled by _transformedXEnd alone. If
				// axleFunction returned its argument, start 0, end 100, reference 25 and
				// transformed end 10 would give 2.5. Equal axleFunction values at both axle ends
				// divide by zero.
				majorTickMarkEnd = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));
			
				majorTickMarkStep = Math.abs((majorTickMarkEnd - _transformedXStart)
					/ (_majorTickMarkFrequency - 1)); 
				majorTickMarkStart = _transformedXStart;
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_majorTickMarkNormalizedSecondReference.getValue().doubleValue() - _axleStart) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _axleStart;
				majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 1; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT)
		{
			firstAndLastTicksReserved = 1; 
			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{				
				majorTickMarkStart = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));
				majorTickMarkStep = Math.abs((_transformedXEnd - majorTickMarkStart)
					/ (_majorTickMarkFrequency - 1)); 
				majorTickMarkEnd = _transformedXEnd;
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
				majorTickMarkEnd = _axleEnd;
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 1; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE)
		{
			firstAndLastTicksReserved = 1;
			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{				
				majorTickMarkStart = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));

				majorTickMarkEnd = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));

				majorTickMarkStep = Math.abs((majorTickMarkEnd - majorTickMarkStart)
					/ (_majorTickMarkFrequency - 1)); 
				
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_majorTickMarkNormalizedSecondReference.getValue().doubleValue() - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
				majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 1; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE)
		{
			int nSteps;

			if ( _majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _axleEnd )
			{
				nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
				nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				ascending = false;
			}
			// The extra 2 covers the limit tick, written at index 0 from _axleStart, and the
			// reference tick that starts the stepped run.
			nSteps = nearestNumberOfSteps(nSteps, majorTickMarkStep, _majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _axleEnd, ascending);

			majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
			majorTickMarkEnd = _majorTickMarkNormalizedFirstReference.getValue().doubleValue() + nSteps * majorTickMarkStep;
			majorTickMarkCount = Math.abs(nSteps) + 2; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE)
		{
			int nSteps;

			if ( _majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _axleStart )
			{
				nSteps = (int) ((_axleStart - _majorTickMarkNormalizedSecondReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
				nSteps = (int) ((_axleStart - _majorTickMarkNormalizedSecondReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				ascending = false;
			}
			nSteps = nearestNumberOfSteps(nSteps, majorTickMarkStep, _majorTickMarkNormalizedSecondReference.getValue().doubleValue(), _axleStart, ascending);

			majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			majorTickMarkStart = _majorTickMarkNormalizedSecondReference.getValue().doubleValue() + nSteps * majorTickMarkStep;
			majorTickMarkCount = Math.abs(nSteps) + 2; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT)
		{
			// firstAndLastTicksReserved is how many ticks the count adds to the step count: 1 for
			// the two ends of the stepped run, plus one for each limit tick placed outside it. The
			// fill branches index up to count-1 and count-2, so this number and the fill must
			// agree.
			firstAndLastTicksReserved = 2;
			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{				
				majorTickMarkStart = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
				  / (axleFunction(_axleEnd) - axleFunction(_axleStart));
				majorTickMarkStep = Math.abs((_transformedXEnd - majorTickMarkStart)
					/ (_majorTickMarkFrequency - 1)); 
				majorTickMarkEnd = _transformedXEnd;
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
				majorTickMarkEnd = _axleEnd;
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 2; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT)
		{
			firstAndLastTicksReserved = 2;
			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{				
				majorTickMarkEnd = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));
				majorTickMarkStep = Math.abs((majorTickMarkEnd - _transformedXStart)
					/ (_majorTickMarkFrequency - 1)); 				
				majorTickMarkStart = _transformedXStart;
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_majorTickMarkNormalizedSecondReference.getValue().doubleValue() - _axleStart) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _axleStart;
				majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 2; // both ends have ticks
		}
		else if ( (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) )
		{
			if ( _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT )
			  	firstAndLastTicksReserved = 3;
			else
				firstAndLastTicksReserved = 2;

 			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{		
				majorTickMarkStart = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));
				majorTickMarkEnd = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));
				majorTickMarkStep = Math.abs((majorTickMarkEnd - majorTickMarkStart)
					/ (_majorTickMarkFrequency - 1)); 				
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_majorTickMarkNormalizedSecondReference.getValue().doubleValue() - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
				majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + firstAndLastTicksReserved; // both ends have ticks
		}

		// For multi-anchor STEP layouts the step count is recomputed with the bias.
		// nearestNumberOfSteps is consulted only when that result differs from the truncated
		// count, and the count is then rebuilt from firstAndLastTicksReserved.
		if ( ( (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) 
		  ) && (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) )
		{
			if ( majorTickMarkStart > majorTickMarkEnd )
			{
				// Start above end means a descending run: the quotient is negative and the bias is
				// subtracted, so it truncates away from zero.
				int nFreq = (int)((majorTickMarkEnd - majorTickMarkStart)/majorTickMarkStep - 0.05);
				if ( nFreq != majorTickMarkFrequency )
				{
					majorTickMarkFrequency = nearestNumberOfSteps(nFreq, majorTickMarkStep, majorTickMarkStart, majorTickMarkEnd, true);
					majorTickMarkCount = Math.abs(majorTickMarkFrequency) + firstAndLastTicksReserved;
				}
			}
			else
			{
				int nFreq = (int)((majorTickMarkEnd - majorTickMarkStart)/majorTickMarkStep + 0.05);
				if ( nFreq != majorTickMarkFrequency )
				{
					majorTickMarkFrequency = nearestNumberOfSteps(nFreq, majorTickMarkStep, majorTickMarkStart, majorTickMarkEnd, false);
					majorTickMarkCount = Math.abs(majorTickMarkFrequency) + firstAndLastTicksReserved;
				}
			}
			
			// If the last regular tick does not reach the end, the end gets an extra tick
			double last = majorTickMarkStart + majorTickMarkFrequency * majorTickMarkStep;
			// Worked example for START_LIMIT_END_LIMIT with STEP: start 0, end 2.5 and step 1 give
			// 2 steps, the biased recount (int)(2.5+0.05) is also 2, and the last regular tick 2
			// falls short of 2.5. The count then grows from 3 to 4, overshoot is set, and the fill
			// writes 0, 1, 2 and then 2.5 into the last slot.
			if ( majorTickMarkStart > majorTickMarkEnd )
			{
				if ( ComparePrecision.reallyGreater(last, majorTickMarkEnd, 1.0) )
				{
					majorTickMarkCount += 1;
					overshoot = true;
				}
			}
			else
			{
				if ( ComparePrecision.reallySmaller(last, majorTickMarkEnd, 1.0) )
				{
					majorTickMarkCount += 1;
					overshoot = true;
				}
			} 
		} 

		//
		// Allocate the major tick mark data
		//
		if (_majorTickMarkBaseLayout.getValue() != AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) 
		{
			// The count is zeroed before allocating. If the array size is negative,
			// NegativeArraySizeException leaves the count at zero instead of claiming entries.
			_majorTickMarkDataCount  = 0;
			// Every slot gets its own object because the fill code calls setValue2 on each index
			// without a null check.
			_majorTickMarkData = new MajorTickMarkData[majorTickMarkCount];				
			for (int ii=0; ii<majorTickMarkCount; ++ii)
  			_majorTickMarkData[ii] = new MajorTickMarkData();
			_majorTickMarkDataCount = majorTickMarkCount;
		}
	
		// The sign flip must come after the counting and overshoot checks, which divide by the
		// positive step. The fill below then walks from start toward end in either direction.
		if (majorTickMarkStart > majorTickMarkEnd)
			majorTickMarkStep = -majorTickMarkStep;

		// Fill the tick values according to the base layout.
		if ( (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE) )
		{
			if ( overshoot == false )
			{
				for (int ii=0; ii<majorTickMarkCount; ++ii)
				{
					double value = majorTickMarkStart + ii*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
			}
			else
			{
				for (int ii=0; ii<majorTickMarkCount-1; ++ii)
				{
					double value = majorTickMarkStart + ii*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				_majorTickMarkData[majorTickMarkCount-1].setValue2(majorTickMarkEnd);
			}
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE)			
		{
			// Index 0 holds the axle start limit, so the stepped ticks from the reference begin at
			// index 1, hence ii-1.
			_majorTickMarkData[0].setValue2(_axleStart);
			for (int ii=1; ii<majorTickMarkCount; ++ii)
			{		
				double value = majorTickMarkStart + (ii-1)*majorTickMarkStep;
  			_majorTickMarkData[ii].setValue2(value);
			}
		}	
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE)
		{
			for (int ii=0; ii<majorTickMarkCount-1; ++ii)
			{		
				double value = majorTickMarkStart + ii*majorTickMarkStep;
  			_majorTickMarkData[ii].setValue2(value);
			}
			// The last slot is the axle end limit, and the stepped run from the reference fills
			// the slots before it.
			_majorTickMarkData[majorTickMarkCount-1].setValue2(_axleEnd);
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ||
			_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE)
		{
			if ( overshoot == false )
			{
				// The first slot must be in the same space as the stepped values: transformed
				// coordinates for NUMBER, axle coordinates for STEP.
				if ( _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER )
					_majorTickMarkData[0].setValue2(_transformedXStart);
				else
					_majorTickMarkData[0].setValue2(_axleStart);

				for (int ii=1; ii<majorTickMarkCount; ++ii)
				{
					double value = majorTickMarkStart + (ii-1)*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
			}
			else
			{
				_majorTickMarkData[0].setValue2(_axleStart);
				for (int ii=1; ii<majorTickMarkCount-1; ++ii)
				{
					double value = majorTickMarkStart + (ii-1)*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				_majorTickMarkData[majorTickMarkCount-1].setValue2(majorTickMarkEnd);
			}
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
			_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT)
		{
			if ( overshoot == false )
			{
				for (int ii=0; ii<majorTickMarkCount-1; ++ii)
				{
					double value = majorTickMarkStart + ii*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				if ( _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER )
					_majorTickMarkData[majorTickMarkCount-1].setValue2(_transformedXEnd);
				else
					_majorTickMarkData[majorTickMarkCount-1].setValue2(_axleEnd);
			}
			else
			{
				_majorTickMarkData[0].setValue2(_axleStart);
				for (int ii=0; ii<majorTickMarkCount-2; ++ii)
				{
					double value = majorTickMarkStart + ii*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				// fill one before the last
				_majorTickMarkData[majorTickMarkCount-2].setValue2(majorTickMarkEnd);
				_majorTickMarkData[majorTickMarkCount-1].setValue2(_axleEnd);
			}
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
		{
			if ( overshoot == false )
			{
				if ( _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER )
					_majorTickMarkData[0].setValue2(_transformedXStart);
				else
					_majorTickMarkData[0].setValue2(_axleStart);

				for (int ii=1; ii<majorTickMarkCount-1; ++ii)
				{		
					double value = majorTickMarkStart + (ii-1)*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				if ( _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER )
					_majorTickMarkData[majorTickMarkCount-1].setValue2(_transformedXEnd);
				else
					_majorTickMarkData[majorTickMarkCount-1].setValue2(_axleEnd);
			}
			else
			{
				if ( _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER )
					_majorTickMarkData[0].setValue2(_transformedXStart);
				else
					_majorTickMarkData[0].setValue2(_axleStart);

				// The loop stops two short of the end, leaving one slot for majorTickMarkEnd and
				// one for the axle end limit.
				for (int ii=1; ii<majorTickMarkCount-2; ++ii)
				{
					double value = majorTickMarkStart + (ii-1)*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				// fill one before the last
				_majorTickMarkData[majorTickMarkCount-2].setValue2(majorTickMarkEnd);
				_majorTickMarkData[majorTickMarkCount-1].setValue2(_axleEnd);
			}
		} 
	}

  //Sign factors.
  private static final double[][] SIGN_TABLE = {{-1.0, 1.0, 1.0, -1.0}, {-1.0, 1.0, 1.0, -1.0}, {-1.0, 1.0, 1.0, -1.0}};
  
  //Major tick mark properties:
  protected AttributeEnum _majorTickMarkBaseLayout;
  
  /**
   * Creates major tick mark currency values.
   */
  protected void
createMajorTickMarkCurrencyValues() {
  // Every divide by currencyStep below requires it to be non-zero, or BigDecimal throws
  // ArithmeticException. Quotients are held to 28 decimal places, half-up.
  BigDecimal currencyStep = _currencyMajorTickMarkBaseStep;
  int stepDistance = 0;
  int majorTickMarks = 0;
  int markerIndex = 0;
  int overshoot = 0;
  
  BigDecimal firstPointInAxis = null;
  BigDecimal lastPointInAxis = null;
  
  // Layouts are compared with ==, so getValue must return the shared enum constants rather than
  // equal copies.
  if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE) {
    int step1 = 0, step2 = 0;
    boolean round1 = false, round2 = false;
    // Start greater than end means a descending axle, so the bias on each end is swapped.
    if (this._currencyAxleStart.compareTo(this._currencyAxleEnd)>0) {
      // The int cast truncates toward zero. Adding or subtracting 0.05 first lets a quotient just
      // short of a whole number count as that number. For example, 2.97 + 0.05 = 3.02 casts to 3,
      // where plain truncation gives 2. The sign of the bias and the round flag both flip with the
      // axle direction.
      step1 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round1 = false;
      round2 = true;
    } 
    else {
      step1 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round1 = true;
      round2 = false;
    }
    step1 = nearestNumberOfSteps(step1,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue(),this._currencyAxleStart,round1);
    step2 = nearestNumberOfSteps(step2,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue(),this._currencyAxleEnd,round2);
    firstPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(step1)));
    lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(step2)));
    // step1 and step2 count steps from the reference to each end. For example, with reference 0,
    // axle -5..7 and step 2: step1 = (int)(-2.5 - 0.05) = -2 and step2 = (int)(3.5 + 0.05) = 3.
    // That gives 6 ticks, -4 through 6, if nearestNumberOfSteps keeps those counts.
    majorTickMarks = (Math.abs(step1)+Math.abs(step2))+1;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT) {
    int step2 = 0;
    boolean round2 = false;
    if (this._currencyAxleStart.compareTo(this._currencyAxleEnd)>0) {
      step2 = (int)(this._currencyAxleEnd.subtract(this._currencyAxleStart).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleEnd.subtract(this._currencyAxleStart).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,this._currencyAxleStart,this._currencyAxleEnd,round2);
    firstPointInAxis = this._currencyAxleStart;
    lastPointInAxis = this._currencyAxleStart.add(currencyStep.multiply(BigDecimal.valueOf(stepDistance)));
    // One tick per step plus the start itself. For example, start 0, end 10 and step 3 give
    // (int)(3.333 + 0.05) = 3 steps and ticks 0, 3, 6, 9.
    majorTickMarks = Math.abs(stepDistance)+1;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.END_LIMIT) {
    int step2 = 0;
    boolean round2 = false;
    //default no rounding
    if (this._currencyAxleEnd.compareTo(this._currencyAxleStart)>0) {
      step2 = (int)(this._currencyAxleStart.subtract(this._currencyAxleEnd).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleStart.subtract(this._currencyAxleEnd).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,this._currencyAxleEnd,this._currencyAxleStart,round2);
    // stepDistance counts back from the end, so firstPointInAxis lies on the start side of the
    // axle.
    firstPointInAxis = (this._currencyAxleEnd.add(currencyStep.multiply(BigDecimal.valueOf(stepDistance))));
    lastPointInAxis = this._currencyAxleEnd;
    majorTickMarks = Math.abs(stepDistance)+1;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE) {
    int step2 = 0;
    boolean round2 = false;
    //default no rounding
    
    if (((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).compareTo(this._currencyAxleEnd)>0) {
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue(),this._currencyAxleEnd,round2);
    firstPointInAxis = (BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue();
    lastPointInAxis = (((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(stepDistance))));
    majorTickMarks = Math.abs(stepDistance)+1;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE) {
    int step2 = 0;
    boolean round2 = false;
    //default no rounding

    if (((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).compareTo(this._currencyAxleStart)>0) {
      step2 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue(),this._currencyAxleStart,round2);
    lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue());
    firstPointInAxis = (((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(stepDistance))));
    majorTickMarks = Math.abs(stepDistance)+1;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT) {
    //create labels on the axis defined by minimum, maximum juncture.
    markerIndex = 1;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      // With NUMBER the frequency is a tick count, not a step. For example, 0..10 with frequency 5
      // gives a step of 2.5. The frequency must be at least 2: with 1 the double division yields
      // infinity or NaN, and new BigDecimal then throws NumberFormatException.
      double d1 = (this._transformedXEnd-this._transformedXStart)/(this._majorTickMarkFrequency-1);
      // The step is kept positive here; the sign is applied later, once the direction of first and
      // last is known.
      currencyStep = new BigDecimal(d1).abs();
      firstPointInAxis = new BigDecimal(this._transformedXStart);
      lastPointInAxis = new BigDecimal(this._transformedXEnd);
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = this._currencyAxleEnd.subtract(this._currencyAxleStart).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = this._currencyAxleStart;
      lastPointInAxis = this._currencyAxleEnd;
    }
    // With a single limit at each end the stepped run already covers both ends, so only one extra
    // slot is needed.
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE) {
    markerIndex = 1;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      // The reference's fraction along the axle, measured through axleFunction, is scaled by
      // _transformedXEnd. For example, with an identity function, axle 0..100, reference 25 and
      // _transformedXEnd 1, d1 is 0.25. axleFunction of end and start must differ, or the divide
      // throws ArithmeticException.
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      currencyStep = new BigDecimal((d1-this._transformedXStart)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = new BigDecimal(this._transformedXStart);
      lastPointInAxis = new BigDecimal(d1);
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this._currencyAxleStart).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = this._currencyAxleStart;
      lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue());
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT) {
    markerIndex = 1;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      currencyStep = new BigDecimal((this._transformedXEnd - d1)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = new BigDecimal(d1);
      lastPointInAxis = new BigDecimal(this._transformedXEnd);
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = (BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue();
      lastPointInAxis = this._currencyAxleEnd;
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE) {
    markerIndex = 1;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      double d2 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      //calculate the distance between the two reference points and get the step value
      currencyStep = new BigDecimal((d2 - d1)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = new BigDecimal(d1);
      lastPointInAxis = new BigDecimal(d2);
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = (BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue();
      lastPointInAxis = (BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue();
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE) {
    int step2 = 0;
    boolean round2 = false;
    //default no rounding
    if (((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).compareTo(this._currencyAxleEnd)>0) {
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue(),this._currencyAxleEnd,round2);
    firstPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue());
    lastPointInAxis = (((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(stepDistance))));
    // The +2 reserves slot 0 for the axle start in addition to the run from the reference. For
    // example, start 0, reference 2, end 10 and step 3 give 2 steps and ticks 0, 2, 5, 8.
    majorTickMarks = Math.abs(stepDistance)+2;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE) {
    int step2 = 0;
    boolean round2 = false;
    //default no rounding
    if (((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).compareTo(this._currencyAxleStart)>0) {
      step2 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue(),this._currencyAxleStart,round2);
    lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue());
    firstPointInAxis = (((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(stepDistance))));
    // The +2 reserves the last slot for the axle end, written separately below.
    majorTickMarks = Math.abs(stepDistance)+2;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) {
    //create labels on the axis defined by minimum, maximum juncture.
    markerIndex = 2;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      currencyStep = new BigDecimal((this._transformedXEnd-d1)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = (new BigDecimal(d1));
      lastPointInAxis = new BigDecimal(this._transformedXEnd);
      stepDistance = this._majorTickMarkFrequency-1; 
    }
    else {
      //step
      stepDistance = this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = (BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue();
      lastPointInAxis = this._currencyAxleEnd;
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) {
    markerIndex = 2;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      currencyStep = new BigDecimal((d1-this._transformedXStart)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = new BigDecimal(this._transformedXStart);
      lastPointInAxis = (new BigDecimal(d1));
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this._currencyAxleStart).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = this._currencyAxleStart;
      lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue());
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT || this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT || this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE || this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
    
    // markerIndex is the number of tick slots beyond the step count: one for the step's own end
    // point, plus one for each limit written separately from the stepped run.
    if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) markerIndex = 3;
    else markerIndex = 2;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      double d2 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      currencyStep = new BigDecimal((d2-d1)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = (new BigDecimal(d1));
      lastPointInAxis = (new BigDecimal(d2));
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue());
      lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue());
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  
  // Only the limit/reference layouts using STEP get this second pass. Their stepDistance came from
  // a plain intValue, which truncates toward zero. Here it is re-derived with the same 0.05 bias
  // as the single-limit layouts, and nearestNumberOfSteps is consulted only when the two counts
  // differ.
  if (
    (
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT
    )
    
    &&
    
    this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.STEP
  ) {
    
    if (firstPointInAxis.compareTo(lastPointInAxis)>0) {
      int newStepDistance = (int)((lastPointInAxis.subtract(firstPointInAxis)).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      if (newStepDistance != stepDistance) {
        stepDistance = nearestNumberOfSteps(newStepDistance,currencyStep,firstPointInAxis,lastPointInAxis,true);
        majorTickMarks = Math.abs(stepDistance)+markerIndex;
      }
    }
    else {
      int newStepDistance = (int)((lastPointInAxis.subtract(firstPointInAxis)).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      if (newStepDistance != stepDistance) {
        stepDistance = nearestNumberOfSteps(newStepDistance,currencyStep,firstPointInAxis,lastPointInAxis,false);
        majorTickMarks = Math.abs(stepDistance)+markerIndex;
      }
    }
    // This checks whether the last whole step reaches lastPointInAxis. If it falls short, one
    // extra tick is added and overshoot is set, and the fill code below then writes
    // lastPointInAxis itself into the final slot. For example, first 0, last 10 and step 3 give 3
    // steps ending at 9, so 5 ticks are made instead of 4 and the last is 10.
    BigDecimal endValue = firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(stepDistance)));
    // On a descending run "falls short" means still above lastPointInAxis, so the comparison
    // flips.
    if (firstPointInAxis.compareTo(lastPointInAxis)>0) {
      if (ComparePrecision.reallyGreaterDecimal(endValue,lastPointInAxis,BigDecimal.valueOf(1)))  {
        ++majorTickMarks;
        overshoot = 1;
      }
    }
    else if (ComparePrecision.reallySmallerDecimal(endValue,lastPointInAxis,BigDecimal.valueOf(1))) 
      {
        ++majorTickMarks;
        overshoot = 1;
      }
  }
  
  // USER_DEFINED keeps the existing array and count. None of the writing branches below match it,
  // so its stored values are not overwritten.
  if (this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
    _majorTickMarkDataCount = 0;
    _majorTickMarkData = new MajorTickMarkData[majorTickMarks];
    for (int i=0;i<majorTickMarks;i++)
      _majorTickMarkData[i] = new MajorTickMarkData();
    // The count is set only after every slot holds an object, so _majorTickMarkDataCount always
    // equals the array length here.
    _majorTickMarkDataCount = majorTickMarks;
  }
  
  // Both points stay null for USER_DEFINED and for any layout no branch above matches, so the step
  // is left untouched then.
  if (firstPointInAxis!=null && lastPointInAxis != null) {
    if (firstPointInAxis.compareTo(lastPointInAxis)>0) {
      // Direction is applied only here, after every division above has used the positive step.
      // Negating turns the fill loops into a descent from firstPointInAxis. For example, first 10,
      // last 0 and step 2.5 become step -2.5, which gives 10, 7.5, 5, 2.5, 0.
      currencyStep = currencyStep.negate();
    }
  }    
  
  if (
    (
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_LIMIT &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.END_LIMIT &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
    )
  ) {
    if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE) {
      // Slot 0 is the axle start. The stepped run then begins at the reference, which is why i-1
      // is used.
      this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
      for (int i=1;i<majorTickMarks;i++)
        this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i-1))));
    }
    
    else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE) {
      // The stepped run fills every slot but the last, which holds the axle end.
      for (int i=0;i<majorTickMarks-1;i++)
        this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i))));
      this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(this._currencyAxleEnd);
    }
    
    else if (
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
    ) {
      if (overshoot == 0) {
        // Under NUMBER the points are in transformed units, so the leading tick must use
        // _transformedXStart to stay in the same units as the rest.
        if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER)
          this._majorTickMarkData[0].setCurrencyValue(new BigDecimal(this._transformedXStart));
        else
          this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
        for (int i=1;i<majorTickMarks;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i-1))));
      }
      else {
        //last step falls short: extra tick mark at the last point
        this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
        for (int i=1;i<majorTickMarks-1;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i-1))));
        // The extra slot added by the overshoot check holds the exact last point instead of a
        // further step.
        this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(lastPointInAxis);
      }
    }
    
    else if ( 
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
    ) { 
      if (overshoot==0) {
        for (int i=0;i<majorTickMarks-1;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i))));
        // As with the start tick, NUMBER needs the transformed end to match the units of the
        // stepped ticks.
        if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER)
          this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(new BigDecimal(this._transformedXEnd));
        else
          this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(this._currencyAxleEnd);
      }
      else {
        //last step falls short: extra tick mark at the last point
        this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
        for (int i=0;i<majorTickMarks-2;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i))));
        this._majorTickMarkData[majorTickMarks-2].setCurrencyValue(lastPointInAxis);
        this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(this._currencyAxleEnd);
      }
    }
    
    else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
      
      if (overshoot==0) {
        if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER)
          this._majorTickMarkData[0].setCurrencyValue(new BigDecimal(this._transformedXStart));
        else
          this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
        for (int i=1;i<majorTickMarks-1;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i-1))));
        if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER)
          this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(new BigDecimal(this._transformedXEnd));
        else
          this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(this._currencyAxleEnd);
      }
      else {
        //last step falls short: extra tick mark at the last point
        if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER)
          this._majorTickMarkData[0].setCurrencyValue(new BigDecimal(this._transformedXStart));
        else
          this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
        for (int i=1;i<majorTickMarks-2;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i-1))));
        this._majorTickMarkData[majorTickMarks-2].setCurrencyValue(lastPointInAxis);
        this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(this._currencyAxleEnd);
      }
    }
  } 
  else {
    //tick marks evenly spaced from the first point.
    if (overshoot == 0) {
      // firstPointInAxis is always tick 0 here, and currencyStep already carries the direction.
      for (int i=0;i<majorTickMarks;i++)
        this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i))));
    }
    else {
      for (int i=0;i<majorTickMarks-1;i++)
        this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i))));
      // The overshoot slot is pinned to lastPointInAxis so the run ends exactly on it.
      this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(lastPointInAxis);
    }
  }
  }

  /**
   * Constructs minor tick marks.
   */
  protected final void
  constructMinorTickMarks() {
    _minorTickMarkDataCount = 0;
    // There is one minor slot per gap between major ticks plus one before the first and one after
    // the last. So n major ticks need n+1 slots, for example 5 major ticks need 6. This must run
    // after the major ticks are built, since it reads their count.
    _minorTickMarkData =  new MinorTickMarkData[_majorTickMarkDataCount+1];
    for(int i=0;i<_majorTickMarkDataCount+1;i++) _minorTickMarkData[i] = new MinorTickMarkData();
    // The currency coordinate keeps decimal values so that step sums do not drift the way doubles
    // would.
    if(_coordinate==AxisCoordinateEnum.CURRENCY)//currency coordinate uses decimal values.
      createMinorTickMarkCurrencyValues();
    else//other coordinates use double values.
      createMinorTickMarkValues();
  }


	/**
	 * The mapping in this file sends _axleStart to 0 and _axleEnd to _transformedXEnd;
	 * _transformedXStart is only compared against.
	 */
	protected double _transformedXStart;
	/**
	 * Only the first _majorTickMarkDataCount entries are read. getValue2 gives the position used,
	 * and isShared entries are the reference ticks the searches look for.
	 */
	protected MajorTickMarkData _majorTickMarkData[];
	/**
	 * Only the magnitude is used; the direction comes from the range being filled.
	 */
	protected double _minorTickMarkStep;

	/**
	 * Appends MinorTickMarkData entries (first value, count, step) after the existing
	 * _minorTickMarkDataCount entries, and does not reset that count. The order is the run before
	 * the reference tick (extended range only), one run per gap between major ticks, then the run
	 * after the last one (extended range only). Existing array elements are overwritten, not
	 * created, so the array must already hold objects with room for up to _majorTickMarkDataCount
	 * + 1 new entries. Every listed layout reads _majorTickMarkData[0].
	 */
	protected final void createMinorTickMarkValues() {
		// This routine looks at the ticks already added, finds ranges, checks the scheme
		// and then generates the minor tick mark data.
		// The minor tick marks can range between major tick marks or
		// outside the range start, end of the axle (if the options say so).

		int indexTickFromStart = 0;

		// with an extended range, first add the minor ticks in front of the first reference tick
		if (_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED) {

			double referenceTickPos = 0;
			if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
				indexTickFromStart = 0;
				int i = 0;
				// look for the first (from start) major tick which is a reference tick
				while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
					i++;
				// If no shared tick exists, the search stops at the last entry, so that entry
				// becomes the reference.
				referenceTickPos = _majorTickMarkData[i].getValue2();
			} else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
				// These layouts pass the first shared tick and take the next one as reference;
				// indexTickFromStart 1 records that a shared tick lies before it.
				indexTickFromStart = 1;
				int i = 0;
				// look for the first (from start) major tick which is a reference tick
				// then find the second one else there won't be a range.
				while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
					i++;
				i++;
				while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
					i++;
				referenceTickPos = _majorTickMarkData[i].getValue2();
			}

			// START_LIMIT, START_LIMIT_END_LIMIT, START_LIMIT_END_REFERENCE and
			// START_LIMIT_END_REFERENCE_END_LIMIT are missing here, so they get no leading run.
			if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
				int numberOfExtraTicks = 0;
				double firstTickPos = (double) 0;
				double stepOfTicks = (double) 0;

				if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {
					// In NUMBER mode major tick values are compared with _transformedXStart
					// directly. Example: start 0, reference 10, frequency 4 gives step 2 and ticks
					// at 2, 4, 6, 8.
					if (referenceTickPos > _transformedXStart) {
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						stepOfTicks = (referenceTickPos - _transformedXStart)
								/ (numberOfExtraTicks + 1);
						firstTickPos = _transformedXStart + stepOfTicks;
					}
				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {
					// map the reference tick onto the transformed axle
					firstTickPos = _transformedXEnd
							* (this.axleFunction(referenceTickPos) - this.axleFunction(_axleStart))
							/ (this.axleFunction(_axleEnd) - this.axleFunction(_axleStart));

					// firstTickPos first holds the mapped reference and is then replaced by the
					// first tick. Entries from this branch are in transformed positions, while the
					// STEP and NUMBER_STEP branches store axle values.
					if (firstTickPos > _transformedXStart) {
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						stepOfTicks = (firstTickPos - _transformedXStart)
								/ (numberOfExtraTicks + 1);
						firstTickPos = _transformedXStart + stepOfTicks;
					}
				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
								|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP)) {
					// Nothing is added when the reference equals the axle start.
					stepOfTicks = Math.abs(_minorTickMarkStep);
					double rangeWidth = _axleStart - referenceTickPos;
					if (_axleStart < referenceTickPos) {
						// rangeWidth is negative here, so signedTicks counts steps back from the
						// reference. Subtracting 5% of a step before truncating toward zero still
						// counts a tick up to 0.05 steps before the axle start. Example: start 0,
						// reference 10, step 3 gives -3.38, so -3, and the ticks fall at 1, 4, 7.
						int signedTicks = (int) (rangeWidth / stepOfTicks - 5.0E-2);
						// When a shared tick lies before the reference (indexTickFromStart is 1),
						// a first minor tick at or within 5% of a step of the axle start is
						// dropped so it does not sit on that major tick.
						if (signedTicks <= -1 && indexTickFromStart != 0 && referenceTickPos + signedTicks * stepOfTicks <= _axleStart + stepOfTicks * 5.0E-2)
							signedTicks += 1;
						firstTickPos = referenceTickPos + signedTicks * stepOfTicks;
						numberOfExtraTicks = Math.abs(signedTicks);
					} else if (_axleStart > referenceTickPos) {
						numberOfExtraTicks = (int) (rangeWidth / stepOfTicks + 5.0E-2);
						if (numberOfExtraTicks >= -1 && indexTickFromStart != 0 && referenceTickPos + numberOfExtraTicks * stepOfTicks >= _axleStart - stepOfTicks * 5.0E-2)
							numberOfExtraTicks += 1;
						// The first tick is the one farthest from the reference; negating the step
						// makes the run walk back toward it.
						firstTickPos = referenceTickPos + numberOfExtraTicks * stepOfTicks;
						stepOfTicks = -stepOfTicks;
					}

				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP) {
					if (_axleStart != referenceTickPos) {
						// a valid gap exists.
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						// The gap is divided from the reference side. Example: start 0, reference
						// 10, frequency 4 gives step -2 and first tick 2. After negation the run
						// is 2, 4, 6, 8, the same ticks the NUMBER case would give.
						stepOfTicks = (_axleStart - referenceTickPos) / (numberOfExtraTicks + 1);
						firstTickPos = referenceTickPos + numberOfExtraTicks * stepOfTicks;
						stepOfTicks = -stepOfTicks;
					}
				}

				// Only a positive count is stored. A frequency of 0 or less, or an empty range,
				// adds no entry.
				if (numberOfExtraTicks > 0) {
					// add these to the _minorTickMarkData array
					_minorTickMarkData[_minorTickMarkDataCount].setFirstValue(firstTickPos);
					_minorTickMarkData[_minorTickMarkDataCount].setNumber(numberOfExtraTicks);
					_minorTickMarkData[_minorTickMarkDataCount].setStep(stepOfTicks);
					_minorTickMarkDataCount++;
				}
			}
		}

		// Now look from the start and fill up the major tick mark ticks
		// Look for the start and end major tick marks
		// and then traverse between them from left to right
		int startMajorTickIndex = 0, endMajorTickIndex = 0;

		if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
			int i = 0;
			// look for the first (from start) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			i++;
			// i is one past the first shared tick, and the loop below starts at i - 1, so the
			// first gap begins at that shared tick.
			startMajorTickIndex = i;
			i = _majorTickMarkDataCount - 1;
			// look for the first (from end) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i > 0)
				i--;
			endMajorTickIndex = i;
		} else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT) {
			int i = 0;
			// look for the first (from start) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			i++;
			startMajorTickIndex = i;
			// Layouts ending in END_LIMIT start the backward search one entry early, so the last
			// major tick never ends the gap runs.
			i = _majorTickMarkDataCount - 2;
			// look for the first (from end) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i > 0)
				i--;
			endMajorTickIndex = i;
		} else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE) {
			int i = 0;
			// look for the first (from start) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			// These layouts pass the first shared tick and start from the next one.
			i++;
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			i++;
			startMajorTickIndex = i;
			i = _majorTickMarkDataCount - 1;
			// look for the first (from end) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i > 0)
				i--;
			endMajorTickIndex = i;
		} else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
			int i = 0;
			// look for the first (from start) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			i++;
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			i++;
			startMajorTickIndex = i;
			i = _majorTickMarkDataCount - 2;
			// look for the first (from end) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i > 0)
				i--;
			endMajorTickIndex = i;
		}

		// After the start and end tick have been set,
		// traverse between them and add the minor tick
		// marks to the minor tick mark array
		double firstTickPos = 0;
		double stepOfTicks = 0;
		int numberOfExtraTicks = 0;
		double startRange = 0, endRange = 0;
		// Fills the gaps [i, i + 1] up to endMajorTickIndex. When startMajorTickIndex - 1 is not
		// below endMajorTickIndex, no gap is filled.
		for (int i = startMajorTickIndex - 1; i < endMajorTickIndex; i++) {
			startRange = _majorTickMarkData[i].getValue2();
			endRange = _majorTickMarkData[i + 1].getValue2();
			// Reset per gap so a skipped gap adds nothing; the stale step and first value are then
			// not stored.
			numberOfExtraTicks = 0;

			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER
					&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {
				if (endRange > startRange) {
					numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
					stepOfTicks = (endRange - startRange) / (numberOfExtraTicks + 1);
					firstTickPos = startRange + stepOfTicks;
				}
			} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
					&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {

				// This maps _axleStart to 0 and _axleEnd to _transformedXEnd through axleFunction.
				// With axleFunction giving 0 at start, 100 at end and 25 at startRange, and
				// _transformedXEnd 400, startTemp is 100. axleFunction must differ at the two axle
				// ends, or this divides by zero.
				double startTemp = _transformedXEnd
						* (this.axleFunction(startRange) - this.axleFunction(_axleStart))
						/ (this.axleFunction(_axleEnd) - this.axleFunction(_axleStart));
				double endTemp = _transformedXEnd
						* (this.axleFunction(endRange) - this.axleFunction(_axleStart))
						/ (this.axleFunction(_axleEnd) - this.axleFunction(_axleStart));
				if (endTemp > startTemp) {
					numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
					stepOfTicks = (endTemp - startTemp) / (numberOfExtraTicks + 1);
					firstTickPos = startTemp + stepOfTicks;
				}

			} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
					&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP) {
				stepOfTicks = Math.abs(_minorTickMarkStep);
				if (startRange < endRange) {
					// The 5% bias keeps a span of whole steps from truncating one short through
					// rounding; 9.999 / 2.5 + 0.05 still gives 4.
					numberOfExtraTicks = (int) ((endRange - startRange) / stepOfTicks + 5.0E-2);
				} else if (startRange > endRange) {
					numberOfExtraTicks = Math.abs((int) ((endRange - startRange) / stepOfTicks - 5.0E-2));
					// A descending gap is walked with a negative step.
					stepOfTicks = -stepOfTicks;
				}
				firstTickPos = startRange + stepOfTicks;

				// A last tick at or within 5% of a step of endRange would coincide with the next
				// major tick, so it is dropped. Example: 0 to 10 with step 2.5 gives 4, and 0 + 4
				// * 2.5 = 10 reaches 9.875, so 3 ticks remain at 2.5, 5 and 7.5.
				if (numberOfExtraTicks > 0) {
					if (startRange > endRange) {
						if (startRange + numberOfExtraTicks * stepOfTicks <= endRange - stepOfTicks * 5.0E-2)
							numberOfExtraTicks--;
					} else {
						if (startRange + numberOfExtraTicks * stepOfTicks >= endRange - stepOfTicks * 5.0E-2)
							numberOfExtraTicks--;
					}
				}
			} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
					&& (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP || _minorTickMarkStepLayout
							.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP)) {

				// Between major ticks STEP_NUMBER_STEP divides each gap by the frequency, as
				// NUMBER_STEP does. Only the leading and trailing extended runs use the fixed step
				// for it.
				if (startRange != endRange) {
					numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
					stepOfTicks = (endRange - startRange) / (numberOfExtraTicks + 1);
					firstTickPos = startRange + stepOfTicks;
				}
			}

			if (numberOfExtraTicks > 0) {
				// add these to the _minorTickMarkData array
				_minorTickMarkData[_minorTickMarkDataCount].setFirstValue(firstTickPos);
				_minorTickMarkData[_minorTickMarkDataCount].setNumber(numberOfExtraTicks);
				_minorTickMarkData[_minorTickMarkDataCount].setStep(stepOfTicks);
				_minorTickMarkDataCount++;
			}
		}

		// now if the tick mark range is extended, add the ticks behind the last
		// reference tick
		if (_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED) {
			double endextent = (double) 0;
			// Here the trailing run fills the gap between the shared tick found from the
			// second-last entry and the one found from the last entry, not up to the axle end.
			if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
				indexTickFromStart = 1;
				int i = _majorTickMarkDataCount - 2;
				// look for the second (from end) major tick which is a reference tick
				while (!_majorTickMarkData[i].isShared() && i > 0)
					i--;
				startRange = _majorTickMarkData[i].getValue2();
				i = _majorTickMarkDataCount - 1;
				// look for the first (from end) major tick which is a reference tick
				while (!_majorTickMarkData[i].isShared() && i > 0)
					i--;
				endextent = _majorTickMarkData[i].getValue2();
			} else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
				// Other layouts run from the last major tick to the axle end: the transformed end
				// in NUMBER mode, the axle value otherwise.
				indexTickFromStart = 0;
				startRange = _majorTickMarkData[_majorTickMarkDataCount - 1].getValue2();
				if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER) {
					endextent = _transformedXEnd;
				} else {
					endextent = _axleEnd;
				}
			}

			// END_LIMIT and START_LIMIT_END_LIMIT are in no list here, so they get no trailing
			// run.
			if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
				numberOfExtraTicks = 0;
				// calculate the number of extra ticks required to go outside the axle
				if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {
					if (endextent > startRange) {
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						stepOfTicks = (endextent - startRange) / (numberOfExtraTicks + 1);
						firstTickPos = startRange + stepOfTicks;
					}
				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {
					// map both ends of the range onto the transformed axle

					double startTemp = _transformedXEnd
							* (this.axleFunction(startRange) - this.axleFunction(_axleStart))
							/ (this.axleFunction(_axleEnd) - this.axleFunction(_axleStart));
					double endTemp = _transformedXEnd
							* (this.axleFunction(endextent) - this.axleFunction(_axleStart))
							/ (this.axleFunction(_axleEnd) - this.axleFunction(_axleStart));
					if (endTemp > startTemp) {
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						stepOfTicks = (endTemp - startTemp) / (numberOfExtraTicks + 1);
						firstTickPos = startTemp + stepOfTicks;
					}

				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP || _minorTickMarkStepLayout
								.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP)) {
					stepOfTicks = Math.abs(_minorTickMarkStep);
					if (startRange < endextent) {
						numberOfExtraTicks = (int) ((endextent - startRange) / stepOfTicks + 5.0E-2);
					} else if (startRange > endextent) {
						numberOfExtraTicks = Math.abs((int) ((endextent - startRange)
								/ stepOfTicks - 5.0E-2));
						stepOfTicks = -stepOfTicks;
					}
					firstTickPos = startRange + stepOfTicks;

					// A tick landing on the end is dropped only when the run ends on a shared
					// major tick (indexTickFromStart is 1). When the run ends at the axle end, a
					// tick within 5% of a step of it is kept.
					if (numberOfExtraTicks > 0 && indexTickFromStart != 0) {
						if (startRange > endextent) {
							if (startRange + numberOfExtraTicks * stepOfTicks <= endextent - stepOfTicks * 5.0E-2)
								numberOfExtraTicks--;
						} else {
							if (startRange + numberOfExtraTicks * stepOfTicks >= endextent - stepOfTicks
									* 5.0E-2)
								numberOfExtraTicks--;
						}
					}
				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP) {
					if (startRange != endextent) {
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						stepOfTicks = (endextent - startRange) / (numberOfExtraTicks + 1);
						firstTickPos = startRange + stepOfTicks;
					}
				}

				if (numberOfExtraTicks > 0) {
					// add these to the _minorTickMarkData array
					_minorTickMarkData[_minorTickMarkDataCount].setFirstValue(firstTickPos);
					_minorTickMarkData[_minorTickMarkDataCount].setNumber(numberOfExtraTicks);
					_minorTickMarkData[_minorTickMarkDataCount].setStep(stepOfTicks);
					_minorTickMarkDataCount++;
				}
			}
		}
	}			// starting currency value
    protected BigDecimal _currencyAxleEnd;					// number of major tick mark data

    protected AttributeEnum _minorTickMarkStepLayout;		// minor tick mark layout compared with major tick marks
    protected MinorTickMarkData [] _minorTickMarkData;		// minor tick mark data for each base
    /**
     * Entries 0 to _minorTickMarkDataCount - 1 are filled; createMinorTickMarkCurrencyValues
     * appends after them.
     */
    protected int _minorTickMarkDataCount;					// number of minor tick mark data
    /**
     * Only its absolute value is used; direction is decided by comparing the values being filled
     * between.
     */
    protected BigDecimal _currencyMinorTickMarkStep;		// minor tick mark step value in currency

    protected AttributeEnum _minorTickMarkRange;			// range of minor tick marks
    /**
     * This is the number of minors per gap for count-based layouts. It must not be -1, since
     * number + 1 is used as a divisor.
     */
    protected AttributeInt _minorTickMarkFrequency;		// frequency of minor tick mark

    
    //-----------------------------------------------------------------------------------------------------------------
    // methods to create minor tickmarks
	//-----------------------------------------------------------------------------------------------------------------
    
	// generate minor tick mark values
    protected final void createMinorTickMarkCurrencyValues()
    {
        // Appends up to three kinds of run after the _minorTickMarkDataCount entries already in
        // _minorTickMarkData. The first is a leading run outside the axle start, for the EXTENDED
        // range only. The second is one run per gap between neighbouring majors. The third is a
        // trailing run past the axle end, for EXTENDED only. Each run holds a first value, a count
        // and a signed step. The count is never reset here, so calling this again appends more
        // runs.
        BigDecimal firstCurrencyValue = null;
        BigDecimal currencyMinorTickMarkStep = null;
        boolean signedClose = false;
        int number = 0;
        int i;
        BigDecimal start = null;
        BigDecimal end = null;
        BigDecimal currencyFirstMinorTickMark = null;


        // ADD THE MINOR TICKS THAT APPEAR OUTSIDE THE AXIS FIRST

        // get the first major tick currency value outside the axle
        if ((_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED))
        {
            // These layouts take the first shared major and keep signedClose false, so a tick
            // landing on the axle start is kept.
            if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED)
            {
                signedClose = false;
                i = 0;
                // Finds the first shared major, or the last counted entry when none is shared. The
                // leading run fills the space between the axle start and this major.
                while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
                {
                    i++;
                }
                firstCurrencyValue = _majorTickMarkData[i].getCurrencyValue();
            }
            else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
            {
                // START_LIMIT_START_REFERENCE layouts take the second shared major and drop a tick
                // that lands on the axle start.
                signedClose = true;
                i = 0;
                while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
                {
                    i++;
                }
                // This has the same precondition as the inner search: a second shared entry must
                // follow the first.
                i++;
                while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
                {
                    i++;
                }
                // get the currency value of the first major tick mark that appears after the axle
                firstCurrencyValue = _majorTickMarkData[i].getCurrencyValue();
            }
            // see if we need to fill in minor ticks outside axleline
            if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT || 
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT )
            {
                // This set is the union of the two above, so firstCurrencyValue is always set
                // here. Layouts beginning with START_LIMIT but without START_REFERENCE get no
                // leading run.
                currencyFirstMinorTickMark = null;
                number = 0;
               
                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
                {
                    // Ticks are added only when the first major lies above the axle start.
                    // Example: axle start 0, major 10 and frequency 4 give step 2 and ticks at 2,
                    // 4, 6, 8. new BigDecimal(double) takes the exact binary value of
                    // _transformedXStart.
                    if (firstCurrencyValue.compareTo(new BigDecimal(_transformedXStart)) > 0)
                    {
                        number = _minorTickMarkFrequency.getValue().intValue();
                        currencyMinorTickMarkStep = Common.rescale(firstCurrencyValue.subtract(new BigDecimal(_transformedXStart)).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                        currencyFirstMinorTickMark = currencyMinorTickMarkStep.add(new BigDecimal(_transformedXStart));
                    }
                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
                {
                    // The start is taken directly in axle units while the major is mapped through
                    // the axleFunction fraction. The step and first tick stored from this branch
                    // are therefore in axle units, computed in double.
                    double axleStart = _transformedXStart;

                    // convert the first currency major value to axle units
                    double axleFirst = _transformedXEnd * axleFunction(firstCurrencyValue).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();

                    if (axleFirst > axleStart)
                    {
                        number = _minorTickMarkFrequency.getValue().intValue();
                        currencyMinorTickMarkStep = new BigDecimal((axleFirst - axleStart)/(number + 1));
                        currencyFirstMinorTickMark = currencyMinorTickMarkStep.add(new BigDecimal(axleStart));
                    }
                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP ||
                                _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP))
                {
                    // The sign of _currencyMinorTickMarkStep is ignored; direction comes from
                    // comparing the axle start with the major. A zero step makes the divisions
                    // below throw ArithmeticException.
                    currencyMinorTickMarkStep = _currencyMinorTickMarkStep.abs();
                    // start - position of the major tick mark step before the axle start
                    // end - position of axle start

                    start = firstCurrencyValue;
                    end = _currencyAxleStart;
                    // get minor tick mark info
                    // if axleStart is less than firstCurrencyValue
                    if (end.compareTo(start) < 0)
                    {
                        // Casting to int truncates toward zero, which is a ceiling for this
                        // negative ratio. After subtracting 0.05, num is the farthest whole step
                        // from the major that reaches no more than 5% of a step beyond the axle
                        // start. Example: major 10, axle start 4 and step 2 give ratio -3, so num
                        // is -3 and the outermost tick is at 4.
                        int num = (int)((end.subtract(start)).divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() - 0.05);
                        // if the last tick mark on axis line is not a full step away from current end, shift by number + 1
                        if (num <= -1 && signedClose)
                        {
                            // compute minor tick location near axis line
                            BigDecimal ctvNear_ref = start.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(num)));
                            // compute the last tick location allowed
                            BigDecimal end_tol = end.add(currencyMinorTickMarkStep.multiply(new BigDecimal(0.05)));
                            // this is where we can decide whether we want to add the tick at the end
                            if (ctvNear_ref.compareTo(end_tol) <= 0)
                            {
                                // Only signedClose layouts get here. A tick within 5% of a step of
                                // the axle start is dropped by moving num one step back toward the
                                // major. With the numbers above, the tick at 4 goes and 6 and 8
                                // remain; without signedClose the run is 4, 6, 8.
                                num++;
                            }
                        }
                        // position for first minor tick mark
                        currencyFirstMinorTickMark = start.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(num)));
                        // The run starts at the outermost tick and climbs by the positive step, so
                        // |num| ticks end one step short of the major.
                        number = Math.abs(num);
                    }
                    // if axleStart is greater than firstCurrencyValue
                    else if (end.compareTo(start) > 0)
                    {
                        // Here num is a floor and at least 0, so the num >= -1 test below always
                        // holds and only signedClose decides.
                        int num = (int)(end.subtract(start).divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() + 0.05);
                        // if the last tick mark on axis line is not a full step away from current axis line, add one
                        if (num >= -1 && signedClose)
                        {
                            // compute minor tick location near axis line
                            BigDecimal ctvNear_ref = start.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(num)));
                            // compute the last tick location allowed
                            BigDecimal end_tol = end.subtract(currencyMinorTickMarkStep.multiply(new BigDecimal(0.05)));
                            // this is where we can decide whether we want to add the tick at the end
                            if (ctvNear_ref.compareTo(end_tol) >= 0)
                            {
                                // Example: major 0, axle start 6 and step 2 give num 3. The tick
                                // at 6 is within 5% of a step of the axle start, so num becomes 4,
                                // and with the step negated below the ticks are 8, 6, 4, 2.
                                num++;
                            }
                        }
                        // The run starts num steps from the major and walks back toward it, ending
                        // one step past the major. If the axle start equals the major, neither
                        // branch runs and number stays 0.
                        number = num;
                        // position for first minor tick mark
                        currencyFirstMinorTickMark = start.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(num)));
                        // flip the step since we found the next lowest major tick mark position and we need to work our way up
                        currencyMinorTickMarkStep = currencyMinorTickMarkStep.negate();
                    }

                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP)
                {
                    
                    // Equal values would give a zero step, so that case is skipped. Example: major
                    // 10, axle start 4 and frequency 2 give step -2 and a first tick at 10 +
                    // 2*(-2) = 6. The step is then flipped to 2, giving ticks 6 and 8.
                    if(_currencyAxleStart.compareTo(firstCurrencyValue)!= 0) {
                    number = _minorTickMarkFrequency.getValue().intValue();
                    currencyMinorTickMarkStep = Common.rescale(_currencyAxleStart.subtract(firstCurrencyValue).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                    currencyFirstMinorTickMark = firstCurrencyValue.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(number)));
                    currencyMinorTickMarkStep = currencyMinorTickMarkStep.negate();
                    }
                }

                // Frequency 0, equal values, or a major/minor layout pair not handled above all
                // leave number at 0, so nothing is added. A frequency of -1 makes number + 1 zero
                // and the division throws. Entries are written at _minorTickMarkDataCount with no
                // bound check, so the array must have room for every run appended.
                if (number > 0)
                {
                    _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue(currencyFirstMinorTickMark);
                    _minorTickMarkData[_minorTickMarkDataCount].setNumber(number);
                    _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep(currencyMinorTickMarkStep);

                    _minorTickMarkDataCount++;
                }
            }
        }

        // ADD THE MINOR TICKS THAT APPEAR INSIDE THE AXIS

        // local axis bases cannot be allowed as starting points since we are going from one major tick
        // mark to the next

        firstCurrencyValue = null;
        BigDecimal end1 = null;

        int majorStartIndex = 0;
        int majorEndIndex = 0;

        // Picks the range of majors whose gaps receive minor ticks. A layout missing from all four
        // groups leaves both indices at 0, so the loop below would begin at index -1. Every layout
        // value in use must therefore appear in one of these groups.
        if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE ||	// just pick up the first major tick mark
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT	||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED )
        {
            i = 0;
            // Stops at the first shared entry, or at the last counted entry if none is shared. The
            // array read comes before the bound test, so at least one major entry must exist.
            while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
            {
                i++;
            }

            majorStartIndex = i + 1;
            // get the end index of the first tick mark base, skip all the local bases
            i = _majorTickMarkDataCount - 1;
            while (!_majorTickMarkData[i].isShared() && (i > 0))
            {
                i--;
            }

            majorEndIndex = i;
        }
        // if there are two tick mark bases, we select the major tick marks from the ending local base,
        // skip the trailing local bases as well, the majorStartIndex is at the top locale base level
        else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT)
        {
            i = 0;
            while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
            {
                i++;
            }
            majorStartIndex = i + 1;

            // skip all local tick mark bases at the the current base level
            // judge the last shared tick mark base, indicator of the final major tick mark base
            i = _majorTickMarkDataCount - 2;
            // The search starts at count - 2, so the last entry is never chosen as majorEndIndex.
            // These layouts need at least two major entries.
            while (!_majorTickMarkData[i].isShared() && (i > 0))
            {
                i--;
            }
            // the majorEndIndex is at top level of the final major tick mark base
            majorEndIndex = i;
        }
        else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE)
        {
            // skip all local tickmark bases at the current base level
            // judge the second shared tickmark base, indicator of the second major tickmark base
            i = 0;
            while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
            {
                i++;
            }
            // This steps past the first shared entry to look for a second one. If the first search
            // stopped at the last counted entry, the next read is one past the counted entries.
            // These layouts need two shared entries.
            i++;

            while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
            {
                i++;
            }
            majorStartIndex = i + 1;
            
            i = _majorTickMarkDataCount - 1;

            while (!_majorTickMarkData[i].isShared() && (i > 0))
            {
                i--;
            }

            majorEndIndex = i;
        }
        else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
        {
            i = 0;
            while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
            {
                i++;
            }
            i++;

            while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
            {
                i++;
            }
            majorStartIndex = i + 1;

            i = _majorTickMarkDataCount - 2;
            while (!_majorTickMarkData[i].isShared() && (i > 0))
            {
                i--;
            }
            majorEndIndex = i;
        }

        // Undoes the +1 above, so the loop starts at the shared entry itself and pairs each entry
        // i1 with i1 + 1 up to majorEndIndex.
        i = majorStartIndex - 1;

        firstCurrencyValue = null;
        end1 = null;
        // index of the current major tick mark
        int i1;

        // fill in minor ticks between major tick marks
        for (i1 = i; i1 < majorEndIndex; i1++)
        {
            currencyFirstMinorTickMark = null;
            firstCurrencyValue = _majorTickMarkData[i1].getCurrencyValue();
            end1 = _majorTickMarkData[i1 + 1].getCurrencyValue();
            number = 0;

            if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER &&
                    _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
            {
                // Only ascending intervals get ticks. Example: 0 to 10 with frequency 4 gives step
                // 2 and ticks at 2, 4, 6, 8.
                if (end1.compareTo(firstCurrencyValue) > 0)
                {
                    number = _minorTickMarkFrequency.getValue().intValue();
                    currencyMinorTickMarkStep = Common.rescale(end1.subtract(firstCurrencyValue).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                    currencyFirstMinorTickMark = firstCurrencyValue.add(currencyMinorTickMarkStep);
                }
            }
            else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                    _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
            {
                // Both majors are mapped to axle units as _transformedXEnd times their fraction of
                // the axleFunction span. Example: axleFunction values 0 at the axle start, 100 at
                // the axle end and 25 at the major, with _transformedXEnd 2.0, give 0.5. If
                // axleFunction is equal at the two axle ends, divide throws ArithmeticException.
                double axleStart = _transformedXEnd * axleFunction(firstCurrencyValue).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();

                // convert the next currency major value to axle units
                double axleFirst = _transformedXEnd * axleFunction(end1).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (axleFirst > axleStart)
                {
                    number = _minorTickMarkFrequency.getValue().intValue();
                    // The step and first position stored from this branch are in axle units,
                    // unlike those from the currency branches.
                    currencyMinorTickMarkStep = new BigDecimal((axleFirst - axleStart)/(number + 1));
                    currencyFirstMinorTickMark = currencyMinorTickMarkStep.add(new BigDecimal(axleStart));
                }
            }
            else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                    _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP)
            {
                currencyMinorTickMarkStep = _currencyMinorTickMarkStep.abs();

                BigDecimal majorStart  = firstCurrencyValue;

                // If both majors are equal, number stays 0 and nothing is appended for this gap.
                BigDecimal distance = end1.subtract(firstCurrencyValue);

                // get minor tick mark info
                if (firstCurrencyValue.compareTo(end1) < 0)
                {
                    // Taking the floor of the ratio + 0.05 counts a whole step that is just short.
                    // Example: 0 to 9.95 with step 2 gives ratio 4.975 and number 5.
                    number = (int)(distance.divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() + 0.05);
                }
                else if (firstCurrencyValue.compareTo(end1) > 0)
                {
                    // For a descending gap the ratio is negative, and truncating after subtracting
                    // 0.05 gives the same count by magnitude. The step is negated so the ticks
                    // walk downward.
                    number = Math.abs((int)(distance.divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() - 0.05));
                    currencyMinorTickMarkStep = currencyMinorTickMarkStep.negate();
                }
                // position for first minor tick mark
                currencyFirstMinorTickMark = majorStart.add(currencyMinorTickMarkStep);
                // if the last minor tick mark lands within tolerance of the end of the interval, drop it
                if (number > 0)
                {
                    // location of the last minor tick mark
                    BigDecimal xval_end = majorStart.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(number)));
                    // 5% of a step short of the end of the interval
                    BigDecimal xval_end_tol = end1.subtract(currencyMinorTickMarkStep.multiply(new BigDecimal(0.05)));
                    // The last tick is dropped when it lies within 5% of a step of the next major,
                    // which already marks that spot. Example: 0 to 10 with step 2 gives number 5
                    // and a last tick at 10, which is at least 9.9, so four ticks remain at 2, 4,
                    // 6, 8. 0 to 9 keeps four ticks ending at 8. For descending gaps the step is
                    // negative, so the tolerance lies above end1 and the comparison is reversed.
                    // new BigDecimal(0.05) holds the exact binary value of that double.
                    if (firstCurrencyValue.compareTo(end1) > 0)
                    {
                        if (xval_end.compareTo(xval_end_tol) <= 0)
                        {
                            number = number - 1;
                        }
                    }
                    else
                    {
                        if (xval_end.compareTo(xval_end_tol) >= 0)
                        {
                            number = number - 1;
                        }
                    }
                }
            }
            else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                    (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP ||
                            _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP))
            {
                // The step keeps its sign, so this serves ascending and descending gaps alike.
                // STEP_NUMBER_STEP uses this count-based split between majors but the step-based
                // rule outside the axis.
                if(firstCurrencyValue.compareTo(end1)!= 0) {
                number = _minorTickMarkFrequency.getValue().intValue();
                currencyMinorTickMarkStep = Common.rescale(end1.subtract(firstCurrencyValue).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                currencyFirstMinorTickMark = firstCurrencyValue.add(currencyMinorTickMarkStep);
                }
            }
            if (number > 0)
            {
                _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue(currencyFirstMinorTickMark);
                _minorTickMarkData[_minorTickMarkDataCount].setNumber(number);
                _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep(currencyMinorTickMarkStep);

                _minorTickMarkDataCount++;
            }
        }


        // ADD THE MINOR TICKS THAT APPEAR OUTSIDE THE AXIS LAST

        start = null;
        if (_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED)
        {
            if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
            {
                // These layouts run from the last shared major before the final entry to the last
                // shared major overall. They drop a tick that lands on that end.
                signedClose = true;

                i = _majorTickMarkDataCount - 2;
                while (!_majorTickMarkData[i].isShared() && (i > 0))
                {
                    i--;
                }
                start = _majorTickMarkData[i].getCurrencyValue();

                i = _majorTickMarkDataCount - 1;
                while (!_majorTickMarkData[i].isShared() && (i > 0))
                {
                    i--;
                }
                // get the currency value of the last shared major tick mark
                end = _majorTickMarkData[i].getCurrencyValue();
            }
            else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE)
            {
                // These layouts run from the last major entry to the axle end, with the end in
                // axle units for NUMBER major steps and in currency otherwise. A tick landing on
                // the end is kept.
                signedClose = false;

                // get the last major tick mark location
                start = _majorTickMarkData[_majorTickMarkDataCount -1].getCurrencyValue();

                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
                {
                    end = new BigDecimal(_transformedXEnd);
                }
                else
                {
                    end = _currencyAxleEnd;
                }
            }
            // see if we need to fill in minor ticks outside axleline
            if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED)
            {
                // This set is the union of the two above, so start and end are set here. Layouts
                // ending in END_LIMIT without END_REFERENCE before it get no trailing run.
                number = 0;

                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
                {
                    // Ticks are added only when the end lies above the last major.
                    if (end.compareTo(start) > 0)
                    {
                        number = _minorTickMarkFrequency.getValue().intValue();
                        currencyMinorTickMarkStep = Common.rescale(end.subtract(start).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                        currencyFirstMinorTickMark = start.add(currencyMinorTickMarkStep);
                    }
                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
                {
                    double axleStart = _transformedXEnd * axleFunction(start).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();

                    // convert the first currency end value to axle units
                    double axleFirst = _transformedXEnd * axleFunction(end).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (axleFirst > axleStart)
                    {
                        number = _minorTickMarkFrequency.getValue().intValue();
                        currencyMinorTickMarkStep = new BigDecimal((axleFirst - axleStart)/(number + 1));
                        currencyFirstMinorTickMark = currencyMinorTickMarkStep.add(new BigDecimal(axleStart));
                    }
                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP ||
                                _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP))
                {
                    currencyMinorTickMarkStep = _currencyMinorTickMarkStep.abs();

                    BigDecimal distance = end.subtract(start);
                    // get minor tick mark info

                    if (start.compareTo(end) < 0)
                    {
                        // Example: last major 10, axle end 15 and step 2 give ratio 2.5, so two
                        // ticks at 12 and 14. An axle end of 16 gives three ticks ending at 16.
                        number = (int)(distance.divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() + 0.05);
                    }
                    else if (start.compareTo(end) > 0)
                    {
                        number = Math.abs((int)(distance.divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() - 0.05));
                        currencyMinorTickMarkStep = currencyMinorTickMarkStep.negate();
                    }
                    // position for first minor tick mark
                    currencyFirstMinorTickMark = start.add(currencyMinorTickMarkStep);

                    // if the last minor tick mark lands within tolerance of the end of the interval, drop it
                    if (number > 0 && signedClose)
                    {
                        // location of the last minor tick mark
                        BigDecimal xval_end = start.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(number)));
                        // 5% of a step short of the end of the interval
                        BigDecimal xval_end_tol = end.subtract(currencyMinorTickMarkStep.multiply(new BigDecimal(0.05)));
                        // This runs only for signedClose layouts; otherwise a tick at the end,
                        // such as 16 above, stays.
                        if (start.compareTo(end) > 0)
                        {
                            if (xval_end.compareTo(xval_end_tol) <= 0)
                            {
                                number = number - 1;
                            }
                        }
                        else
                        {
                            if (xval_end.compareTo(xval_end_tol) >= 0)
                            {
                                number = number - 1;
                            }
                        }
                    }
                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP)
                {
                    // Equal values would give a zero step, so that case is skipped. The signed
                    // step walks from start toward end.
                    if(start.compareTo(end)!= 0) {
                    number = _minorTickMarkFrequency.getValue().intValue();
                    currencyMinorTickMarkStep = Common.rescale(end.subtract(start).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                    currencyFirstMinorTickMark = start.add(currencyMinorTickMarkStep);
                    }
                }
                if (number > 0)
                {
                    _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue(currencyFirstMinorTickMark);
                    _minorTickMarkData[_minorTickMarkDataCount].setNumber(number);
                    _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep(currencyMinorTickMarkStep);

                    _minorTickMarkDataCount++;
                }
            }
        }
    }

	/**
	 * input data and parameter validation flag
	 */
	protected boolean _labelSpecified;

	/**
	 * flag indicating that axis is generating Label bounding boxes
	 */
	protected boolean _labelBoundingBoxes;

	/**
	 * flag indicating that axis is generating Label text boxes visible to user if desired
	 */
	protected boolean _labelExtents;

	/**
	 * flag indicating that axis is generating Unit text boxes visible to user if desired
	 */
	protected boolean _unitExtents;

	/**
	 * flag indicating that axis is generating Text text boxes visible to user if desired
	 */
	protected boolean _textExtents;

	/**
	 * flag indicating that axle data is specified
	 */
	protected boolean _axleSpecified;

	/**
	 * flag indicating that majorTickMark data is specified
	 */
	protected boolean _majorTickMarkSpecified;

	/**
	 * flag indicating that minorTickMark data is specified
	 */
	protected boolean _minorTickMarkSpecified;

	/**
	 * flag indicating that unit data is specified
	 */
	protected boolean _unitSpecified;

	/**
	 * flag indicating that text data is specified
	 */
	protected boolean _textSpecified;

	/**
	 * flag indicating that majorTickLine data is specified
	 */
	protected boolean _majorTickLineSpecified;

	/**
	 * flag indicating that minorTickLine data is specified
	 */
	protected boolean _minorTickLineSpecified;

	/**
	 * attribute Enumerant indicating drawing status for Axle element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _axleElement;

	/**
	 * attribute Enumerant indicating drawing status for majorTickMark element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _majorTickMarkElement;

	/**
	 * attribute Enumerant indicating drawing status for minorTickMark element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _minorTickMarkElement;

	/**
	 * attribute Enumerant indicating drawing status for unit element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _unitElement;

	/**
	 * attribute Enumerant indicating drawing status for text element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _textElement;

	/**
	 * attribute Enumerant indicating drawing status for majorTickLine element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _majorTickLineElement;

	/**
	 * attribute Enumerant indicating drawing status for minorTickLine element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _minorTickLineElement;

	/**
	 * attribute Enumerant indicating drawing status for label element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _labelElement;

	private double i = 1.0;

	/**
	 * Moves the requested number of steps towards zero until the tick it ends on lies within the range
	 * @param count	number of steps requested
	 * @param tickDelta			tick increment, in _model coords (and device coords if additive/scale = 1)
	 * @param tickStart			first tick at this value, in _model coords (and device coords if additive/scale = 1)
	 * @param maxTick			last tick at this value, in _model coords (and device coords if additive/scale = 1)
	 * @param majorTicks		true for major ticks
	 * @return the adjusted number of steps
	 */
	protected final int nearestNumberOfSteps(int count, double tickDelta, double tickStart, double maxTick, boolean majorTicks) {
	    // For major ticks only a negative count is moved, one step at a time towards zero, while
	    // the tick it lands on is still below maxTick. A count of zero or more is returned
	    // unchanged. For example, tickDelta 1, tickStart 0, maxTick -2 and count -5 give -5, -4,
	    // -3, then stop at -2 and return -2.
	    if (majorTicks) {
	        boolean reallyGreater = true;
	        while (reallyGreater) {
	            // tickDelta is passed as the tolerance, so a tick within that comparison's
	            // precision of maxTick is not counted as smaller. The count < 0 test ends the loop
	            // by zero at the latest.
	            reallyGreater = ( ComparePrecision.reallySmaller( tickDelta*count +tickStart, maxTick, tickDelta) ) && (count < 0);
	            if (reallyGreater)
	                count++;
	        }
	    }
	    else {
	    	// For minor ticks only a positive count is moved down towards zero while its tick lies
	    	// above maxTick. For example, tickDelta 0.5, tickStart 0, maxTick 2.0 and count 6 test
	    	// 3.0, then 2.5, and stop at 4, whose tick equals 2.0.
	    	boolean reallySmaller = true;
	    	while (reallySmaller) {
	    	    reallySmaller = ( ComparePrecision.reallyGreater( tickDelta*count+tickStart, maxTick, tickDelta) ) && (count > 0);
	    	    if (reallySmaller)
	    	        count--;
	    	}
	    	
	    }

	    return count;
	}

	/**
	 * Decimal form of the step search, so tickDelta*count+tickStart carries no binary rounding
	 * before it is compared with maxTick.
	 */
	protected final int nearestNumberOfSteps(int count, java.math.BigDecimal tickDelta, java.math.BigDecimal tickStart, java.math.BigDecimal maxTick, boolean majorTicks) {
	    // same as the double version, computed with decimals
	    if (majorTicks) {
	        boolean reallyGreater = true;
	        while (reallyGreater) {
	            reallyGreater = ( ComparePrecision.reallySmallerDecimal( tickDelta.multiply(java.math.BigDecimal.valueOf(count)).add(tickStart), maxTick, tickDelta) ) && (count < 0);
	            if (reallyGreater)
	                count++;
	        }
	    }
	    else {
	    	boolean reallySmaller = true;
	    	while (reallySmaller) {
	    	    reallySmaller = ( ComparePrecision.reallyGreaterDecimal( tickDelta.multiply(java.math.BigDecimal.valueOf(count)).add(tickStart), maxTick, tickDelta) ) && (count > 0);
	    	    if (reallySmaller)
	    	        count--;
	    	}
	    	
	    }

	    return count;
	}

	/**
	 * Generates all elements required by the current axis
	 * @param context The viewer context being acted upon
	 */
	protected final void generateElements(com.zalnono.openviz3.viewer.Context context) {
	    // order in which the elements are generated
	    AxisElementEnum[] aees = {
            AxisElementEnum.LABEL_BOUNDING_BOX,
            AxisElementEnum.LABEL_EXTENT_BOX,
            AxisElementEnum.UNIT_EXTENT_BOX,
            AxisElementEnum.TEXT_EXTENT_BOX,
            AxisElementEnum.MINOR_TICK_LINE,
            AxisElementEnum.MAJOR_TICK_LINE,
            AxisElementEnum.MINOR_TICK_MARK,
            AxisElementEnum.MAJOR_TICK_MARK,
            AxisElementEnum.AXLE,
            AxisElementEnum.LABEL,
            AxisElementEnum.UNIT,
            AxisElementEnum.TEXT
	    };

	    // Error 11 is raised before any element is built, so a missing output matrix never leaves
	    // a partial axis.
	    if (!this._outputMatrixSpecified)
	        throwAxisException(AxisExceptions.E_OUTPUT_MATRIX_NOT_SPECIFIED);

	    // Elements are built in the order of aees, not in the order of the tests below. Boxes come
	    // first, then lines, marks, the axle and the text elements. This loop's i hides the field
	    // i.
	    for (int i = 0; i < aees.length ; i++) {
	    	
	        if (aees[i] == AxisElementEnum.AXLE)
	            if ((this._axleElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._axleSpecified)
	        		generateAxle();

	        if (aees[i] == AxisElementEnum.MAJOR_TICK_MARK)
	            if ((this._majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._majorTickMarkSpecified)
	                generateMajorTickMarks();

	        if (aees[i] == AxisElementEnum.MINOR_TICK_MARK)
	            if ((this._minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._minorTickMarkSpecified)
	                generateMinorTickMarks();

	        if (aees[i] == AxisElementEnum.LABEL)
	            if ((this._labelElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._labelSpecified)
	                generateAxisLabels(context);

	        // An extent or bounding box needs its own flag and also everything its parent element
	        // needs: an INCLUDE status and specified data.
	        if (aees[i] == AxisElementEnum.LABEL_EXTENT_BOX)
	            if (this._labelExtents && (this._labelElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._labelSpecified)
	                generateLabelBoxes(com.zalnono.openviz3.axis.AxisElementEnum.LABEL_EXTENT_BOX, context);

	        if (aees[i] == AxisElementEnum.LABEL_BOUNDING_BOX)
	            if (this._labelBoundingBoxes && (this._labelElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._labelSpecified)
	                generateLabelBoxes(AxisElementEnum.LABEL_BOUNDING_BOX, context);

	        if (aees[i] == AxisElementEnum.UNIT)
	            if ((this._unitElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._unitSpecified)
	                generateAxisUnit(context);

	        if (aees[i] == AxisElementEnum.UNIT_EXTENT_BOX)
	            if (this._unitExtents && (this._unitElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._unitSpecified)
	                generateUnitBoxes(AxisElementEnum.UNIT_EXTENT_BOX, context);

	        if (aees[i] == AxisElementEnum.TEXT)
	            if ((this._textElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._textSpecified)
	                generateAxisText(context);

	        if (aees[i] == AxisElementEnum.TEXT_EXTENT_BOX)
	            if (this._textExtents && (this._textElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._textSpecified)
	                generateTextBoxes(AxisElementEnum.TEXT_EXTENT_BOX, context);

	        if (aees[i] == AxisElementEnum.MAJOR_TICK_LINE)
	            if ((this._majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._majorTickLineSpecified)
	        		generateMajorTickLines();

	        if (aees[i] == AxisElementEnum.MINOR_TICK_LINE)
	            if ((this._minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._minorTickLineSpecified)
	                generateMinorTickLines();
	    }



	    // The outline is built only with debugging on, extents present and not while measuring. It
	    // draws the 12 edges of the box whose opposite corners are points 0 and 1 of _axisExtents.
	    if (com.zalnono.openviz3.fw.util.Debug.on() && (_axisExtents != null && !_measuring)) { // debug outline of the axis extents
	        // 2 z levels times 12 points gives 24 points. These are read as 12 separate point
	        // pairs, one per edge.
	        int verticalZPoints = 2;  
	        int planeVertices = 12; 
	        com.zalnono.openviz3.fw.ArrayPointFloat3 gwap = new com.zalnono.openviz3.fw.ArrayPointFloat3(
	                new Dimensions( verticalZPoints , planeVertices ) );

	        // Every slot gets a point object first, so the setValue calls below have something to
	        // write into.
	        for (int i=0; i < verticalZPoints * planeVertices; i++) {
	            gwap.setValue( i, new com.zalnono.openviz3.fw.PointFloat3() );
	        }

	        float x0, x1, y0, y1, z0, z1;
	        x0 = _axisExtents.getValue(0).getValue(0);
	        x1 = _axisExtents.getValue(1).getValue(0);
	        y0 = _axisExtents.getValue(0).getValue(1);
	        y1 = _axisExtents.getValue(1).getValue(1);
	        z0 = _axisExtents.getValue(0).getValue(2);
	        z1 = _axisExtents.getValue(1).getValue(2);

	        // The first 8 points start at (x0,y0,z0). The edits below turn them into the pairs
	        // (0,1), (2,3), (4,5) and (6,7), which trace the bottom rectangle.
	        for (int i=0; i < verticalZPoints * 4; i++) {
	            gwap.getValue(i).setValue( 0, x0 );
	            gwap.getValue(i).setValue( 1, y0 );
	            gwap.getValue(i).setValue( 2, z0 );
	        }
	        gwap.getValue( 1 ).setValue( 0, x1 );
	        gwap.getValue( 2 ).setValue( 0, x1 );
	        gwap.getValue( 3 ).setValue( 0, x1 );
	        gwap.getValue( 3 ).setValue( 1, y1 );
	        gwap.getValue( 4 ).setValue( 0, x1 );
	        gwap.getValue( 4 ).setValue( 1, y1 );
	        gwap.getValue( 5 ).setValue( 1, y1 );
	        gwap.getValue( 6 ).setValue( 1, y1 );

	        // Points 8 to 15 repeat the bottom rectangle at z1.
	        for (int i=0; i < verticalZPoints * 4; i++) {
	            gwap.setValue( 0 + verticalZPoints * 4 + i, new com.zalnono.openviz3.fw.PointFloat3( gwap.getValue(0 + i) ) );
	            gwap.getValue( 0 + verticalZPoints * 4 + i ).setValue( 2, z1 );
	        }

	        // these next four (4) point pairs generate the columns
	        for (int i = 0; i < 4; i++) {
	            // Each vertical edge joins a bottom corner, point 2i, to the matching top corner,
	            // point 8+2i, and fills points 16 to 23.
	            gwap.setValue(16 + (i * 2),  new com.zalnono.openviz3.fw.PointFloat3( gwap.getValue( i * 2 ) ) );
	            gwap.setValue(16 + (i * 2) + 1, gwap.getValue(8 + (i * 2)));
	        }

	        com.zalnono.openviz3.fw.field.DataArray gw = new com.zalnono.openviz3.fw.field.DataArray( gwap );

	        // ++ cell set ++  add the mesh to the field
	        com.zalnono.openviz3.fw.field.UnstructuredMesh gwum = new com.zalnono.openviz3.fw.field.UnstructuredMesh( gw );

	        // The count of 12 is the number of line segments, and each one takes two consecutive
	        // points.
	        gwum.addCellSet( new com.zalnono.openviz3.fw.field.LineCellSet( planeVertices ) );

	        com.zalnono.openviz3.fw.field.FieldBase gwlf = new com.zalnono.openviz3.fw.field.FieldBase( gwum );

	    	addChild( new GeometrySceneNode( gwlf ) );
    	
	    }
	}

    /**
     * BigDecimal selects BigDecimal color map input. Date selects double day counts that are
     * converted to dates before mapping. Any other type maps the doubles directly.
     */
    protected Class<?> _colorMapInputDataType;

    /*--------------------------------------------------------------
     * Axis range, content, transform matrix
     */
    protected double _xStart;

    /*--------------------------------------------------------------
     * For having more axle than tick mark range
     */
    protected double _xAxleExtension = 0;

    /*--------------------------------------------------------------
    * Axle appearance attributes
    *--------------------------------------------------------------*/
    protected AttributeInt _axleStyle;

    /*--------------------------------------------------------------
     * XXX - always false for rectangular axis, override this to create polar axis
     *--------------------------------------------------------------*/
    protected boolean _createPolarAxis = false;

    /**
     * Builds a polyline with one vertex per shared major tick and per minor tick, plus two ends,
     * when colors come from a color map. Otherwise it builds a plain two-point line or an arc. The
     * geometry node and its line attributes are created on first use and reused afterwards.
     */
    protected final void generateAxle() {
        int num_ticks = 0;
        int num_points = 0;
        int i, j, pointnum;

        // Converts the 1-based table entries to point component indices 0..2.
        int x_coor = XWALL[_wall] - 1;
        int y_coor = YWALL[_wall] - 1;
        int z_coor = ZWALL[_wall] - 1;

        double _xPos = 0.0;
        double xpos = 0.0;
        double _yPos = 0.0;

        UnstructuredField c_field = null;
        ArrayColor colors;
        NullMask axleColorNM = null;

        boolean polygeneration = false;

        IDataMap c_map = this._getColorMap();

        // Generate a colored axle point list only when not measuring, the color style is
        // COLOR_SCALE and a color map is available. Otherwise the axle is colored using
        // the lineColor attribute.
        if (!_measuring && _axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE
                && c_map != null) {
            polygeneration = true;
        }

        if (polygeneration) {
            // This count must match exactly what the merge loop below emits. Only shared major
            // ticks get a vertex, while every minor tick gets one.
            for (i = 0; i < this._majorTickMarkDataCount; i++) {
                if (_majorTickMarkData[i].isShared()) {
                    num_ticks++;
                }
            }

            for (i = 0; i < this._minorTickMarkDataCount; i++) {
                num_ticks += this._minorTickMarkData[i].getNumber();
            }
            // For example, 3 shared majors and two minor groups of 4 ticks give 3 + 8 + 2 = 13
            // vertices, with the ends at indices 0 and 12.
            int data_length = num_ticks + 2; // axle always has 2 ends;

            // Double for colormap input data
            int double_length = 0;
            // currency for colormap input data
            int currency_length = 0;

            // Exactly one of the two value arrays gets data_length entries. The other has length
            // zero and is never written.
            if (_colorMapInputDataType == BigDecimal.class) {
                currency_length = data_length;
            }
            else {
                double_length = data_length;
            }

            Dimensions parm_dim = new Dimensions(data_length);


            ArrayPointFloat3 axlePoints = new ArrayPointFloat3(parm_dim);

            new ArrayColor(parm_dim);

            Dimensions dim_parm_data = new Dimensions(double_length);
            ArrayDouble axleData = new ArrayDouble(dim_parm_data);

            Dimensions dim_parm_data_currency = new Dimensions(currency_length);
            ArrayBigDecimal axleCurrencyData = new ArrayBigDecimal(
                    dim_parm_data_currency);


            // The end vertices take the axle start and end values. The extension added to the
            // geometry below does not change their color input.
            if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                if (_colorMapInputDataType == BigDecimal.class) {
                    axleCurrencyData.setValue(0,
                            AxisValueToColorMapInputCurrencyValue(this._currencyAxleStart));
                    axleCurrencyData.setValue(data_length - 1,
                            AxisValueToColorMapInputCurrencyValue(this._currencyAxleEnd));

                }
                else {
                    axleData.setValue(0,
                            AxisValueToColorMapInputDoubleValue(this._currencyAxleStart));
                    axleData.setValue(data_length - 1,
                            AxisValueToColorMapInputDoubleValue(this._currencyAxleEnd));
                }
            }
            else {
                if (_colorMapInputDataType == BigDecimal.class) {
                    axleCurrencyData.setValue(0,
                            AxisValueToColorMapInputCurrencyValue(this._axleStart));
                    axleCurrencyData.setValue(data_length - 1,
                            AxisValueToColorMapInputCurrencyValue(this._axleEnd));
                }
                else {
                    axleData.setValue(0, AxisValueToColorMapInputDoubleValue(this._axleStart));
                    axleData.setValue(data_length - 1,
                            AxisValueToColorMapInputDoubleValue(this._axleEnd));
                }
            }

            // add some padding to the ends of the axis
            // for visual purposes
            double x_start = _xStart - _xAxleExtension;
            // The ends are placed directly in wall coordinates. Unlike inner vertices, they do not
            // pass through the _d/_e/_f transform.
            double y_start = _yStart - _yAxleExtension;
            double x_end = _xEnd + _xAxleExtension;
            double y_end = _yEnd + _yAxleExtension;

            // calculate start point
            PointFloat3 geom_pointStart = new PointFloat3();
            geom_pointStart.setValue(x_coor, (float) x_start);
            geom_pointStart.setValue(y_coor,(float) y_start);
            geom_pointStart.setValue(z_coor, (float) this._planeLevel);
            axlePoints.setValue(0, geom_pointStart);

            // calculate end point
            PointFloat3 geom_pointEnd = new PointFloat3();
            geom_pointEnd.setValue(x_coor, (float) x_end);
            geom_pointEnd.setValue(y_coor, (float) y_end);
            geom_pointEnd.setValue(z_coor, (float) this._planeLevel);
            axlePoints.setValue(data_length - 1, geom_pointEnd);

            i = 0;
            int minor_tick = 0;

            double major_value = 0.0;
            double minor_value = 0.0;

            BigDecimal currencyMajorValue = null;
            BigDecimal currencyMinorValue = null;

            // calculate and set the locations of all other vertex points
            for (pointnum = 1; pointnum < data_length - 1;) {

                // Each pass emits either the next shared major tick or one whole minor group,
                // whichever comes first along the axle direction. Vertices therefore stay ordered
                // from start to end.
                boolean shared = false;
                boolean minor_tick_exists = false;

                // copy any major tick mark range if conditions are met
                if (i < _majorTickMarkDataCount) {

                    // Skips majors that are not shared, since they have no vertex.
                    while (i < _majorTickMarkDataCount
                            && !_majorTickMarkData[i].isShared()) {
                        i++;
                    }
                    if (i < _majorTickMarkDataCount) {
                        shared = _majorTickMarkData[i].isShared();
                        if (shared) {
                            // get coordinate
                            if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                                currencyMajorValue = _majorTickMarkData[i].getCurrencyValue();
                            }
                            else {
                                major_value = _majorTickMarkData[i].getValue2();
                            }

                        }
                        else {
                            shared = false;
                            i = i + 1;
                        }
                    }
                    else {
                        shared = false;
                    }
                }

                // copy any minor tick mark range if conditions are met
                if (minor_tick < _minorTickMarkDataCount) {
                    // Only the group's first value takes part in the comparison, so a whole group
                    // is emitted before any later major tick.
                    minor_tick_exists = true;
                    // get coordinate
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        currencyMinorValue = _minorTickMarkData[minor_tick].getFirstCurrencyValue();
                    }

                    else {
                        minor_value = _minorTickMarkData[minor_tick].getFirstValue();

                    }

                }

                // if both tick marks exist, take the lesser
                if (shared && minor_tick_exists) {
                    // get coordinate
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        // The order follows the axle direction. On equal values the major tick
                        // goes first in both directions.
                        if (_currencyAxleStart.compareTo(_currencyAxleEnd) < 0) {
                            if (currencyMajorValue.compareTo(currencyMinorValue) <= 0) {
                                minor_tick_exists = false;
                            }
                            else {
                                shared = false;
                            }
                        }
                        else {
                            if (currencyMajorValue.compareTo(currencyMinorValue) < 0) {
                                shared = false;
                            }
                            else {
                                minor_tick_exists = false;
                            }
                        }
                    }
                    else {
                        if (_axleStart < _axleEnd) {
                            if (major_value <= minor_value)
                                minor_tick_exists = false;
                            else
                                shared = false;
                        }
                        else {
                            if (major_value >= minor_value)
                                minor_tick_exists = false;
                            else
                                shared = false;
                        }
                    }
                }

                // add the major tick point
                if (shared) {
                    // In STEP mode the offset is the tick's share of the axle in axleFunction
                    // space, scaled by _transformedXEnd. For example, with identity axleFunction,
                    // range 0..100, _transformedXEnd 10 and tick 25, the offset is 2.5. Axle ends
                    // with equal axleFunction values make the BigDecimal divide throw
                    // ArithmeticException, or give an infinite or NaN offset for doubles.
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {

                        // if we are doing step axis...
                        if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) {
                            // measure offset to position
                            _xPos = this._transformedXEnd
                                    * (axleFunction(_majorTickMarkData[i].getCurrencyValue()).subtract(axleFunction(this._currencyAxleStart)))
                                    .divide(axleFunction(this._currencyAxleEnd).subtract(axleFunction(this._currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();

                        }
                        else {
                            // else use axis value as offset to position
                            _xPos = _majorTickMarkData[i].getCurrencyValue().doubleValue();
                        }

                        // The color input is the tick's axis value, not its screen offset.
                        if (_colorMapInputDataType == BigDecimal.class) {
                            axleCurrencyData.setValue(pointnum,
                                    AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getCurrencyValue()));
                        }
                        else {
                            axleData.setValue(pointnum, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getCurrencyValue()));
                        }

                    }
                    else {
                        // if we are doing step axis...
                        if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) {
                            // measure offset to position
                            _xPos = this._transformedXEnd
                                    * (this.axleFunction(_majorTickMarkData[i].getValue2()) - this.axleFunction(this._axleStart))
                                    / (this.axleFunction(this._axleEnd) - this.axleFunction(this._axleStart));
                        }
                        else {
                            // else use axis value as offset to position
                            _xPos = _majorTickMarkData[i].getValue2();

                        }

                        if (_colorMapInputDataType == BigDecimal.class) {
                            axleCurrencyData.setValue(pointnum,
                                    AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getValue2()));
                        }
                        else {
                            axleData.setValue(pointnum, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        }
                    }

                    // map from axis coordinate to screen coordinate
                    xpos = _xPos + this._transformedXStart;
                    // Every inner vertex lies on the line at _transformedYStart.
                    _yPos = this._transformedYStart;

                    geom_pointStart = new PointFloat3();
                    // Affine map to wall coordinates: first = x*_d1 + y*_e1 + _f1, second = x*_d2
                    // + y*_e2 + _f2. For example, with _d1=1, _e1=0 and _f1=5, an offset of 2.5
                    // lands at 7.5.
                    geom_pointStart.setValue(x_coor,(float) (xpos
                            * this._d1 + _yPos
                            * this._e1 + this._f1));
                    geom_pointStart.setValue(y_coor,(float) (xpos
                            * this._d2 + _yPos
                            * this._e2 + this._f2));
                    geom_pointStart.setValue(z_coor,(float) _planeLevel);
                    axlePoints.setValue(pointnum, geom_pointStart);

                    pointnum++;
                    // Marks this major as consumed before the next merge pass.
                    i++;
                    continue;
                }

                // add the minor tick point
                if (minor_tick_exists) {

                    // A group with getNumber() of zero adds no vertex but still advances
                    // minor_tick.
                    for (j = 0; j < _minorTickMarkData[minor_tick].getNumber(); j++) {
                        double xpos1;
                        if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                            // Tick j of the group sits at first + step * j. Under layouts other
                            // than the four below, this axis value itself is the offset.
                            xpos1 = _minorTickMarkData[minor_tick].getFirstCurrencyValue().add(
                                    _minorTickMarkData[minor_tick].getCurrencyStep().multiply(
                                            BigDecimal.valueOf(j))).doubleValue();


                            if (_colorMapInputDataType == BigDecimal.class) {
                                axleCurrencyData.setValue(pointnum,
                                        AxisValueToColorMapInputCurrencyValue(_minorTickMarkData[minor_tick].getFirstCurrencyValue().add(
                                                _minorTickMarkData[minor_tick].getCurrencyStep().multiply(
                                                        BigDecimal.valueOf(j)))));

                            }
                            else {
                                axleData.setValue(pointnum,
                                        AxisValueToColorMapInputDoubleValue(_minorTickMarkData[minor_tick].getFirstCurrencyValue().add(
                                                _minorTickMarkData[minor_tick].getCurrencyStep().multiply(
                                                        BigDecimal.valueOf(j)))));
                            }

                            // These four layouts rescale the axis value to an offset exactly as
                            // major ticks do in STEP mode.
                            if (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP) {
                                // measure offset to position
                                xpos1 = this._transformedXEnd
                                        * (axleFunction(_minorTickMarkData[minor_tick].getFirstCurrencyValue().add(
                                                _minorTickMarkData[minor_tick].getCurrencyStep().multiply(
                                                        BigDecimal.valueOf(j)))).subtract(axleFunction(this._currencyAxleStart)))
                                        .divide(axleFunction(this._currencyAxleEnd).subtract(
                                                axleFunction(this._currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();

                            }

                        }
                        else {
                            // calculate minor tick position
                            xpos1 = (j * _minorTickMarkData[minor_tick].getStep())
                                    + _minorTickMarkData[minor_tick].getFirstValue();

                            // The color input must be stored before xpos1 is overwritten with the
                            // rescaled offset below.
                            if (_colorMapInputDataType == BigDecimal.class) {
                                axleCurrencyData.setValue(pointnum,
                                        AxisValueToColorMapInputCurrencyValue(xpos1));
                            }
                            else {
                                axleData.setValue(pointnum, AxisValueToColorMapInputDoubleValue(xpos1));
                            }

                            if (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP) {
                                // measure offset to position
                                xpos1 = this._transformedXEnd
                                        * (this.axleFunction(xpos1) - this.axleFunction(this._axleStart))
                                        / (this.axleFunction(this._axleEnd) - this.axleFunction(this._axleStart));

                            }

                        }
                        // map from axis coordinate to screen coordinate
                        xpos = xpos1 + this._transformedXStart;
                        _yPos = this._transformedYStart;

                        geom_pointStart = new PointFloat3();
                        geom_pointStart.setValue(x_coor,(float) (xpos
                                * this._d1 + _yPos
                                * this._e1 + this._f1));
                        geom_pointStart.setValue(y_coor,(float) (xpos
                                * this._d2 + _yPos
                                * this._e2 + this._f2));
                        geom_pointStart.setValue(z_coor,(float) _planeLevel);
                        axlePoints.setValue(pointnum, geom_pointStart);

                        pointnum++;
                    }
                    minor_tick++;
                }
            }

            // Polar conversion runs after every vertex, including the ends, has been placed.
            if (_createPolarAxis) {
                toPolarPoints(axlePoints);
            }

            c_field = new UnstructuredField(axlePoints);
            // The segment argument is one less than the vertex count, following the same rule as
            // the arc path.
            c_field.addCellSet(new LineStripCellSet(data_length - 1));
            DataArray colorData;
            // generate colors if new points have been calculated
            ArrayResult result;
            // Date input reads axleData, which holds day counts here. Because Date is not
            // BigDecimal, that array has the full length.
            if (_colorMapInputDataType == Date.class) {
                ArrayDate axleDates = new ArrayDate(parm_dim);

                // convert axleData to Date
                for (i = 0; i < data_length; i++) {
                    Date date = getCalendar().daysToDate(axleData.getValue(i));
                    axleDates.setValue(i, date);
                }

                result = c_map.mapValues(axleDates, null);

            }
            else if (_colorMapInputDataType == BigDecimal.class) {
                result = c_map.mapValues(axleCurrencyData, null);

            }
            else {
                result = c_map.mapValues(axleData, null);
            }

            // Assumes the map returns an ArrayColor. Its null mask marks vertices left without a
            // color.
            colors = (ArrayColor) result.getArray();
            axleColorNM = result.getNullMask();
            colorData = new DataArray(colors);
            colorData.setNullMask(axleColorNM);
            colorData.setTag(DataTagEnum.COLOR);
            // Colors are per vertex, so the line shades along the axle between tick values.
            c_field.addNodeData(colorData);
        }
        else {
            // if not polygeneration...

            if (_createPolarAxis) {
                ArrayPointFloat3 axlePoints = buildArcPoints();
                c_field = new UnstructuredField(axlePoints);
                // The arc gets no color data and takes the lineColor attribute.
                c_field.addCellSet(new LineStripCellSet(axlePoints.getNumValues() - 1));
            }
            else {

                num_points = 2;
                // generate axle without color
                Dimensions parm_dim = new Dimensions(num_points, 1);
                ArrayPointFloat3 axlePoints = new ArrayPointFloat3(parm_dim);

                // add some padding to the ends of the axis
                // for visual purposes
                double x_start = _xStart - _xAxleExtension;
                double y_start = _yStart - _yAxleExtension;
                double x_end = _xEnd + _xAxleExtension;
                double y_end = _yEnd + _yAxleExtension;

                // calculate start point
                PointFloat3 geom_pointStart = new PointFloat3();
                geom_pointStart.setValue(x_coor,(float) x_start);
                geom_pointStart.setValue(y_coor,(float) y_start);
                geom_pointStart.setValue(z_coor,(float) this._planeLevel);
                axlePoints.setValue(0, geom_pointStart);

                // calculate end point
                PointFloat3 geom_pointEnd = new PointFloat3();
                geom_pointEnd.setValue(x_coor,(float) x_end);
                geom_pointEnd.setValue(y_coor,(float) y_end);
                geom_pointEnd.setValue(z_coor,(float) this._planeLevel);
                axlePoints.setValue(1, geom_pointEnd);

                // While measuring, c_field stays null. The block below is skipped in that case, so
                // a null field never reaches the scene node.
                if (_measuring) {
                    updateAxisExtents(axlePoints);
                }
                else {
                    // no need to generate the geometry data if you are just measuring
                    c_field = new UnstructuredField(axlePoints);
                    c_field.addCellSet(new LineCellSet(1));
                }
            }
        }

        if (!_measuring) {
            // The node is created once and then reused. setVisible(true) shows it again if it was
            // hidden.
            if (_axleGeom == null) {
                _axleGeom = new GeometrySceneNode(c_field);
                this.addChild(_axleGeom);
            }
            else {
                _axleGeom.setField(c_field);
                _axleGeom.setVisible(true);
            }
            // All three line attributes are created together, so checking one covers all three. As
            // INHERITABLE attributes on the axle node, they apply to its geometry.
            if (_axleLineWidth == null) {
                AttributeList v;
                v = _axleGeom.getAttributeList();
                _axleLineWidth = new AttributeDouble("lineWidth",
                        AttributeBehaviorModeEnum.INHERITABLE);
                v.addAttribute(_axleLineWidth);
                _axleLineStyle = new AttributeInt("linePatternIndex",
                        AttributeBehaviorModeEnum.INHERITABLE);
                v.addAttribute(_axleLineStyle);
                _axleLineColor = new AttributeColor("lineColor",
                        AttributeBehaviorModeEnum.INHERITABLE);
                v.addAttribute(_axleLineColor);
            }
            // apply the look of axle
            double width = _axleWidth.getValue().doubleValue();
            if (_axleLineWidth != null) {
                _axleLineWidth.setValue(new Double(width));
            }
            if (_axleLineStyle != null) {
                _axleLineStyle.setValue(_axleStyle.getValue());
            }
            // With map colors on the vertices, lineColor is left unset so it does not override
            // them.
            if (_axleColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || !polygeneration) {
                if (_axleLineColor != null)
                    _axleLineColor.setValue(_axleColor.getValue());
            }

        }
    }
   /**
    * Together with _d1, these form the affine map from a transformed (x, y) to the two in-plane
    * coordinates. The first is x * _d1 + y * _e1 + _f1 and the second is x * _d2 + y * _e2 + _f2.
    */
   protected double              _d2;
   /**
    * _wall indexes XWALL, YWALL and ZWALL, so it must be 0 to 5. Any other value throws
    * ArrayIndexOutOfBoundsException when tick marks are generated.
    */
   protected int                 _wall;
   /**
    * Every mapped x is shifted by _transformedXStart. In STEP mode a value is first scaled into 0
    * to _transformedXEnd. _transformedYStart is the base y that tick offsets are added to.
    */
   protected double              _transformedXEnd;

   /**
    * The attributes for the major tick marks.
    */
   protected AttributeEnum  _majorTickMarkStepOption;
   /**
    * Width, style and color entries are appended three at a time, each time a node's attributes
    * are created. Entry n belongs to the node whose attribute list it was added to.
    */
   protected ArrayList<AttributeDouble>   _majorTickMarkLineWidth;
   protected ArrayList<AttributeInt>      _majorTickMarkLineStyle;
   protected ArrayList<AttributeColor>    _majorTickMarkLineColor;

   /**
    * This method generates Major Tick Marks using the needed attribute and axis data.
    */
   protected final void generateMajorTickMarks()
   {
      // Builds up to four kinds of major tick geometry, in this order: plain lines, shortened
      // lines, plain steps and shortened steps. Lines are single segments, one per tick. Steps are
      // multi-point strips, one per tick, colored along their length by the color map. While
      // _measuring is set, no scene node is touched and the points only feed updateAxisExtents.
      double width = 0.0, plainWidth = 0.0, shortWidth = 0.0;
      int pointsPerLine, plainYCount = 0, plainLineCount, plainOtherCount = 0, shortYCount = 0, shortLineCount, shortOtherCount = 0;
      int index, j, numIntermediate;
      int i, k, geomIndex;
      double topX, botX, botY, topY, val, val2, dist, step;
      BigDecimal step2;
      // -1 to compensate for number starting from 1 not 0
      int xCo = XWALL[_wall] - 1, yCo = YWALL[_wall] - 1, zCo = ZWALL[_wall] - 1;
      // Variables needed to generate major tick mark geometry data
      Dimensions dims, doubleDims, bigDecimalDims;
      PointFloat3 point;
      ArrayPointFloat3 inPoints;
      UnstructuredField field;
      LineCellSet lineCells;
      LineStripCellSet lineCells2;
      ArrayColor colors;
      AttributeList attrlist;
      IDataMap iMap = null;

      dims = new Dimensions(1);
      colors = new ArrayColor(dims);
      doubleDims = new Dimensions(1);
      bigDecimalDims = new Dimensions(1);
      ArrayDouble doubles = new ArrayDouble(doubleDims);
      ArrayDate dates = new ArrayDate(dims);
      ArrayBigDecimal bigDecimals = new ArrayBigDecimal(bigDecimalDims);

      // Determine number of ticks to display based on the values of the end tick attribute options
      int tCount = _majorTickMarkDataCount;
      // tCount only decides the early return, and it matters for a single tick. Index 0 always
      // takes the first-tick branch in the loops below, so the last-tick test never runs for it.
      // With one tick and SUPPRESS_LAST, tCount is 1 - 1 = 0 and the method returns here instead.
      if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
            || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
      {
         tCount--;
      }
      if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
            || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
      {
         tCount--;
      }

      if (tCount <= 0)
      {
         return;
      }

      if (_majorTickMarkColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE)
      {
         iMap = _getColorMap();
      }
      // A value of 1 means there is no color map. Then every included tick, whatever its
      // direction, is drawn as a plain or shortened line in the constant color. Step strips are
      // built only when a map exists and the tick's direction is not Y.
      int mapNullLoc = iMap == null ? 1 : 0;

      /*
       * Count the included tick marks. plainYCount - Count of lines plainOtherCount - Count of steps shortYCount - Count of shortened lines shortOtherCount - Count
       * of shortened steps
       */
      plainYCount = 0;
      shortYCount = 0;
      plainOtherCount = 0;
      shortOtherCount = 0;
      // Every later loop repeats these skip tests. These counts size the point arrays, so each
      // loop must accept exactly the ticks counted here. A filter changed in one place only would
      // leave points unset or write past the array.
      for (i = 0; i < _majorTickMarkDataCount; i++)
      {
         if (i == 0)
         {
            if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                  || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            {
               // do nothing; it is suppressed
               continue;
            }
         }
         else if (i == _majorTickMarkDataCount - 1)
         {
            if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                  || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            {
               // do nothing; it is suppressed
               continue;
            }
         }

         if (!_majorTickMarkData[i].isInclude())
         {
            continue;
         }

         // Shortened (S, C, SC) Line/Step (L, else S)
         if (!_majorTickMarkData[i].isShortened())
         {
            if (_majorTickMarkData[i].getDirection() == AxisDirectionEnum.Y || mapNullLoc != 0)
            {
               plainYCount++;
            }
            else
            {
               plainOtherCount++;
            }
            // All ticks of one group share a single width, so the width of the last counted tick
            // wins. plainWidth serves both plain lines and plain steps, and shortWidth serves both
            // shortened groups.
            plainWidth = _majorTickMarkData[i].getTickMarkWidth();
         }
         else
         {
            if (_majorTickMarkData[i].getDirection() == AxisDirectionEnum.Y || mapNullLoc != 0)
            {
               shortYCount++;
            }
            else
            {
               shortOtherCount++;
            }
            shortWidth = _majorTickMarkData[i].getTickMarkWidth();
         }
      }

      pointsPerLine = 2;
      plainLineCount = plainYCount;
      shortLineCount = shortYCount;

      /*********************************
       * Generate plain line geometry
       *********************************/

      if (plainLineCount > 0)
      {
         // Each line takes two points, top then bottom. j therefore ends at 2 * plainLineCount,
         // which fills the array exactly.
         dims = new Dimensions(pointsPerLine, plainLineCount);
         inPoints = new ArrayPointFloat3(dims);
         for (i = 0, j = 0; i < _majorTickMarkDataCount; i++)
         {
            if (i == 0)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  // do nothing; it is suppressed
                  continue;
               }
            }
            else if (i == _majorTickMarkDataCount - 1)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  // do nothing; it is suppressed
                  continue;
               }
            }

            // Shortened (S) Line/Step (L)
            if (_majorTickMarkData[i].isShortened() || !_majorTickMarkData[i].isInclude())
            {
               continue;
            }
            // This mirrors the counting loop: a non-Y tick becomes a line only when there is no
            // color map.
            if (_majorTickMarkData[i].getDirection() != AxisDirectionEnum.Y && mapNullLoc == 0)
            {
               continue;
            }
            if (_coordinate == AxisCoordinateEnum.CURRENCY)
            {
               // The BigDecimal division runs at scale 28 with rounding mode 4 (HALF_UP), then the
               // result is converted to double. axleFunction of the two currency bounds must
               // differ, or divide throws ArithmeticException.
               if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
               {
                  val = _transformedXEnd * (axleFunction(_majorTickMarkData[i].getCurrencyValue()).subtract(
                        axleFunction(_currencyAxleStart)).divide(
                        axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, 4))
                        .doubleValue();
               }
               else
               {
                  val = _majorTickMarkData[i].getCurrencyValue().doubleValue();
               }
            }
            else
            {
               // STEP mode maps the value onto 0 to _transformedXEnd through axleFunction.
               // Otherwise the stored value is used as the transformed position directly. For
               // example, with an identity axleFunction, start 0, end 100 and _transformedXEnd 10,
               // a value of 25 gives 2.5. Equal mapped bounds give infinity or NaN.
               if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
               {
                  val = (_transformedXEnd * (axleFunction(_majorTickMarkData[i].getValue2()) - axleFunction(_axleStart)))
                        / (axleFunction(_axleEnd) - axleFunction(_axleStart));
               }
               else
               {
                  val = _majorTickMarkData[i].getValue2();
               }
            }

            // A Y tick is a segment across the axis: x stays fixed while y runs from topY to topY
            // + getLength. Other directions give a segment along the axis at one y level. There,
            // getLength (or getCurrencyLength) is read as the end value and mapped the same way as
            // the start value.
            if (_majorTickMarkData[i].getDirection() == AxisDirectionEnum.Y)
            {
               topX = val + _transformedXStart;
               topY = _transformedYStart + _majorTickMarkData[i].getYOffset();
               botX = topX;
               botY = topY + _majorTickMarkData[i].getLength();
            }
            else
            {
               if (_coordinate == AxisCoordinateEnum.CURRENCY)
               {
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     dist = _transformedXEnd * (axleFunction(_majorTickMarkData[i].getCurrencyLength())
                           .subtract(axleFunction(_currencyAxleStart)).divide(
                                 axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)),
                                 28, 4)).doubleValue();
                  }
                  else
                  {
                     dist = _majorTickMarkData[i].getCurrencyLength().doubleValue();
                  }
               }
               else
               {
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     dist = (_transformedXEnd * (axleFunction(_majorTickMarkData[i].getLength()) - axleFunction(_axleStart)))
                           / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                  }
                  else
                  {
                     dist = _majorTickMarkData[i].getLength();
                  }
               }

               topX = val + _transformedXStart;
               botX = dist + _transformedXStart;
               topY = _transformedYStart + _majorTickMarkData[i].getYOffset();
               botY = topY;
            }

            // Using back transformed positions, calculate screen positions
            point = new PointFloat3();
            // The mapped point is cast to float. With _d1 = _e2 = 1 and the other factors 0, (2.5,
            // 1) lands unchanged: on wall 2 that is X = 2.5, Y = 1, Z = _planeLevel.
            point.setValue(xCo, (float) (topX * _d1 + topY * _e1 + _f1));
            point.setValue(yCo, (float) (topX * _d2 + topY * _e2 + _f2));
            point.setValue(zCo, (float) _planeLevel);
            inPoints.setValue(j++, point);

            // same for bottom one
            point = new PointFloat3();
            point.setValue(xCo, (float) (botX * _d1 + botY * _e1 + _f1));
            point.setValue(yCo, (float) (botX * _d2 + botY * _e2 + _f2));
            point.setValue(zCo, (float) _planeLevel);
            inPoints.setValue(j++, point);

         }
         // Polar conversion runs before measuring, so the extents reflect the converted points.
         if (_createPolarAxis)
         {
            toPolarPoints(inPoints);
         }
         if (_measuring == true)
         {
            updateAxisExtents(inPoints);
         }
         else
         {
            field = new UnstructuredField(inPoints);
            lineCells = new LineCellSet(plainLineCount);
            field.addCellSet(lineCells);
            // If necessary, generate geometry color data using colormap
            if (mapNullLoc == 0)
            {
               ArrayColor newMajorColors;
               NullMask newMajorNullMask;
               ArrayResult val4;
               dims = new Dimensions(pointsPerLine, plainLineCount);
               newMajorColors = new ArrayColor(dims);
               newMajorNullMask = new NullMask(dims);
               for (i = 0, j = 0; i < _majorTickMarkDataCount; i++)
               {
                  if (i == 0)
                  {
                     if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                           || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
                     {
                        // do nothing; it is suppressed
                        continue;
                     }
                  }
                  else if (i == _majorTickMarkDataCount - 1)
                  {
                     if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                           || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
                     {
                        // do nothing; it is suppressed
                        continue;
                     }
                  }

                  // These tests must skip exactly the ticks the point loop skipped, so each color
                  // pair lines up with its line's two points. Since mapNullLoc is 0 inside this
                  // block, the direction test below reduces to skipping non-Y ticks.
                  if (_majorTickMarkData[i].isShortened() || !_majorTickMarkData[i].isInclude())
                  {
                     continue;
                  }

                  // Shortened (S) Line/Step (L)
                  if (_majorTickMarkData[i].getDirection() != AxisDirectionEnum.Y && mapNullLoc == 0)
                  {
                     continue;
                  }

                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                     if (_colorMapInputDataType == Date.class)
                     {
                        // One map lookup is made per tick, through the shared one-element arrays.
                        // Index 0 is overwritten each time, and the result is read before the next
                        // tick. For Date maps, the converted double is a day count that the
                        // calendar turns into a Date.
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        dates.setValue(0, getCalendar().daysToDate(doubles.getValue(0)));
                        val4 = iMap.mapValues(dates, null);
                     }
                     else if (_colorMapInputDataType == BigDecimal.class)
                     {
                        bigDecimals.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        val4 = iMap.mapValues(bigDecimals, null);
                     }
                     else
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        val4 = iMap.mapValues(doubles, null);
                     }
                  }
                  else
                  {
                     if (_colorMapInputDataType == Date.class)
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        dates.setValue(0, getCalendar().daysToDate(doubles.getValue(0)));
                        val4 = iMap.mapValues(dates, null);
                     }
                     else if (_colorMapInputDataType == BigDecimal.class)
                     {
                        bigDecimals.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i]
                              .getValue2()));
                        val4 = iMap.mapValues(bigDecimals, null);
                     }
                     else
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        val4 = iMap.mapValues(doubles, null);
                     }
                  }

                  ArrayColor tempC = (ArrayColor) val4.getArray();
                  NullMask tempNull = val4.getNullMask();
                  // Both end points get the same color, so the whole segment has one color. When
                  // the map returns no null mask, both points are marked not null.
                  newMajorColors.setValue(j++, tempC.getValue(0));
                  newMajorColors.setValue(j++, tempC.getValue(0));
                  if (tempNull != null)
                  {
                     newMajorNullMask.setNull(j - 2, tempNull.getNull(0));
                     newMajorNullMask.setNull(j - 1, tempNull.getNull(0));
                  }
                  else
                  {
                     newMajorNullMask.setNull(j - 2, false);
                     newMajorNullMask.setNull(j - 1, false);
                  }
               }

               DataArray dataArr = new DataArray(newMajorColors);
               dataArr.setNullMask(newMajorNullMask);
               dataArr.setTag(DataTagEnum.COLOR);
               field.addNodeData(dataArr);
            }

            // Create or edit geometry scene nodes
            if (_majorTickMarkGeom.size() < 1)
            {
               // This branch runs only while the list is empty, so the node created here is slot
               // 0. Later calls reuse that slot: they replace its field and make it visible again.
               // Nodes are never removed in this method.
               i = _majorTickMarkGeom.size();
               _majorTickMarkGeom.add(new GeometrySceneNode(field));
               addChild(_majorTickMarkGeom.get(i));
            }
            else
            {
               i = 0;
               _majorTickMarkGeom.get(i).setField(field);
               _majorTickMarkGeom.get(i).setVisible(true);
            }
            // The three attributes are created together and only once, so entry 0 of the width,
            // style and color lists all sit on node 0.
            if (_majorTickMarkLineWidth.size() < 1)
            {
               i = _majorTickMarkLineWidth.size();
               attrlist = _majorTickMarkGeom.get(i).getAttributeList();
               _majorTickMarkLineWidth.add(new AttributeDouble("lineWidth",
                     AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineWidth.get(i));
               _majorTickMarkLineStyle.add(new AttributeInt("linePatternIndex",
                     AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineStyle.get(i));
               _majorTickMarkLineColor.add(new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineColor.get(i));
            }
            width = plainWidth;
            if (_majorTickMarkLineWidth.get(0) != null)
            {
               _majorTickMarkLineWidth.get(0).setValue(new Double(width));
            }
            if (_majorTickMarkLineStyle.get(0) != null)
            {
               _majorTickMarkLineStyle.get(0).setValue(_majorTickMarkStyle.getValue());
            }
            // The constant color is applied when CONSTANT is chosen, and as a fallback when
            // COLOR_SCALE found no map. Otherwise the line color attribute is left unchanged and
            // the node data carries the colors.
            if (_majorTickMarkColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || mapNullLoc != 0)
            {
               if (_majorTickMarkLineColor.get(0) != null)
               {
                  _majorTickMarkLineColor.get(0).setValue(_majorTickMarkColor.getValue());
               }
            }
         }
      }

      /*********************************
       * Generate shortened line geometry
       *********************************/

      if (shortLineCount > 0)
      {
         // This block mirrors the plain-line block for shortened ticks only. Its point loop and
         // color loop must stay aligned with the counting loop in the same way.
         dims = new Dimensions(pointsPerLine, shortLineCount);
         inPoints = new ArrayPointFloat3(dims);
         for (i = 0, j = 0; i < _majorTickMarkDataCount; i++)
         {
            if (i == 0)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  // do nothing; it is suppressed
                  continue;
               }
            }
            else if (i == _majorTickMarkDataCount - 1)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  // do nothing; it is suppressed
                  continue;
               }
            }
            // Shortened (S) Line/Step (L)
            if (!_majorTickMarkData[i].isShortened() || !_majorTickMarkData[i].isInclude())
            {
               continue;
            }
            if (_majorTickMarkData[i].getDirection() != AxisDirectionEnum.Y && mapNullLoc == 0)
            {
               continue;
            }
            if (_coordinate == AxisCoordinateEnum.CURRENCY)
            {
               if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
               {
                  val = _transformedXEnd * (axleFunction(_majorTickMarkData[i].getCurrencyValue()).subtract(
                        axleFunction(_currencyAxleStart)).divide(
                        axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, 4))
                        .doubleValue();
               }
               else
               {
                  val = _majorTickMarkData[i].getCurrencyValue().doubleValue();
               }
            }
            else
            {
               if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
               {
                  val = (_transformedXEnd * (axleFunction(_majorTickMarkData[i].getValue2()) - axleFunction(_axleStart)))
                        / (axleFunction(_axleEnd) - axleFunction(_axleStart));
               }
               else
               {
                  val = _majorTickMarkData[i].getValue2();
               }
            }

            if (_majorTickMarkData[i].getDirection() == AxisDirectionEnum.Y)
            {
               topX = val + _transformedXStart;
               topY = _transformedYStart + _majorTickMarkData[i].getYOffset();
               botX = topX;
               botY = topY + _majorTickMarkData[i].getLength();
            }
            else
            {
               if (_coordinate == AxisCoordinateEnum.CURRENCY)
               {
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     dist = _transformedXEnd * (axleFunction(_majorTickMarkData[i].getCurrencyLength())
                           .subtract(axleFunction(_currencyAxleStart)).divide(
                                 axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)),
                                 28, 4)).doubleValue();
                  }
                  else
                  {
                     dist = _majorTickMarkData[i].getCurrencyLength().doubleValue();
                  }
               }
               else
               {
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     dist = (_transformedXEnd * (axleFunction(_majorTickMarkData[i].getLength()) - axleFunction(_axleStart)))
                           / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                  }
                  else
                  {
                     dist = _majorTickMarkData[i].getLength();
                  }
               }

               topX = val + _transformedXStart;
               botX = dist + _transformedXStart;
               topY = _transformedYStart + _majorTickMarkData[i].getYOffset();
               botY = topY;
            }

            // Using back transformed positions, calculate screen positions
            point = new PointFloat3();
            point.setValue(xCo, (float) (topX * _d1 + topY * _e1 + _f1));
            point.setValue(yCo, (float) (topX * _d2 + topY * _e2 + _f2));
            point.setValue(zCo, (float) _planeLevel);
            inPoints.setValue(j++, point);

            // Same for bottom one
            point = new PointFloat3();
            point.setValue(xCo, (float) (botX * _d1 + botY * _e1 + _f1));
            point.setValue(yCo, (float) (botX * _d2 + botY * _e2 + _f2));
            point.setValue(zCo, (float) _planeLevel);
            inPoints.setValue(j++, point);

         }
         if (_createPolarAxis)
         {
            toPolarPoints(inPoints);
         }
         if (_measuring == true)
         {
            updateAxisExtents(inPoints);
         }
         else
         {
            field = new UnstructuredField(inPoints);
            lineCells = new LineCellSet(shortLineCount);
            field.addCellSet(lineCells);
            // If necessary, generate geometry color data using colormap
            if (mapNullLoc == 0)
            {
               ArrayColor newMajorColors;
               NullMask newMajorNullMask;
               ArrayResult val4;
               dims = new Dimensions(pointsPerLine, shortLineCount);
               newMajorColors = new ArrayColor(dims);
               newMajorNullMask = new NullMask(dims);

               for (i = 0, j = 0; i < _majorTickMarkDataCount; i++)
               {
                  if (i == 0)
                  {
                     if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                           || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
                     {
                        // do nothing; it is suppressed
                        continue;
                     }
                  }
                  else if (i == _majorTickMarkDataCount - 1)
                  {
                     if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                           || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
                     {
                        // do nothing; it is suppressed
                        continue;
                     }
                  }

                  if (!_majorTickMarkData[i].isInclude() || !_majorTickMarkData[i].isShortened())
                  {
                     continue;
                  }

                  // Shortened (S) Line/Step (L)
                  if (_majorTickMarkData[i].getDirection() != AxisDirectionEnum.Y && mapNullLoc == 0)
                  {
                     continue;
                  }

                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                     if (_colorMapInputDataType == Date.class)
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        dates.setValue(0, getCalendar().daysToDate(doubles.getValue(0)));
                        val4 = iMap.mapValues(dates, null);
                     }
                     else if (_colorMapInputDataType == BigDecimal.class)
                     {
                        bigDecimals.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        val4 = iMap.mapValues(bigDecimals, null);
                     }
                     else
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i]
                              .getCurrencyValue()));
                        val4 = iMap.mapValues(doubles, null);
                     }
                  }
                  else
                  {
                     if (_colorMapInputDataType == Date.class)
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        dates.setValue(0, getCalendar().daysToDate(doubles.getValue(0)));
                        val4 = iMap.mapValues(dates, null);
                     }
                     else if (_colorMapInputDataType == BigDecimal.class)
                     {
                        bigDecimals.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i]
                              .getValue2()));
                        val4 = iMap.mapValues(bigDecimals, null);
                     }
                     else
                     {
                        doubles.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        val4 = iMap.mapValues(doubles, null);
                     }
                  }

                  ArrayColor tempC = (ArrayColor) val4.getArray();
                  NullMask tempNull = val4.getNullMask();
                  newMajorColors.setValue(j++, tempC.getValue(0));
                  newMajorColors.setValue(j++, tempC.getValue(0));
                  if (tempNull != null)
                  {
                     newMajorNullMask.setNull(j - 2, tempNull.getNull(0));
                     newMajorNullMask.setNull(j - 1, tempNull.getNull(0));
                  }
                  else
                  {
                     newMajorNullMask.setNull(j - 2, false);
                     newMajorNullMask.setNull(j - 1, false);
                  }
               }

               DataArray dataArr = new DataArray(newMajorColors);
               dataArr.setNullMask(newMajorNullMask);
               dataArr.setTag(DataTagEnum.COLOR);
               field.addNodeData(dataArr);
            }

            // Create or edit geometry scene nodes
            if (_majorTickMarkGeom.size() < 2)
            {
               // Slot 1 is reused once the list holds two nodes. Until then the node is appended
               // at the current end, so its index depends on how many nodes earlier calls created.
               geomIndex = _majorTickMarkGeom.size();
               _majorTickMarkGeom.add(new GeometrySceneNode(field));
               addChild(_majorTickMarkGeom.get(geomIndex));
            }
            else
            {
               geomIndex = 1;
               _majorTickMarkGeom.get(geomIndex).setField(field);
               _majorTickMarkGeom.get(geomIndex).setVisible(true);
            }
            if (_majorTickMarkLineWidth.size() < 2)
            {
               i = _majorTickMarkLineWidth.size();
               attrlist = _majorTickMarkGeom.get(geomIndex).getAttributeList();
               _majorTickMarkLineWidth.add(new AttributeDouble("lineWidth",
                     AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineWidth.get(i));
               _majorTickMarkLineStyle.add(new AttributeInt("linePatternIndex",
                     AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineStyle.get(i));
               _majorTickMarkLineColor.add(new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE));
               attrlist.addAttribute(_majorTickMarkLineColor.get(i));
            }
            else
            {
               i = 1;
            }
            width = shortWidth;
            _majorTickMarkLineWidth.get(i).setValue(new Double(width));
            if (_majorTickMarkLineStyle.get(i) != null)
            {
               _majorTickMarkLineStyle.get(i).setValue(_majorTickMarkStyle.getValue());
            }
            if (_majorTickMarkColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || mapNullLoc != 0)
            {
               if (_majorTickMarkLineColor.get(i) != null)
               {
                  _majorTickMarkLineColor.get(i).setValue(_majorTickMarkColor.getValue());
               }
            }
         }
      }

      /*********************************
       * Generate plain step geometry
       *********************************/

      if (plainOtherCount > 0)
      {
         // homeIndex counts the strips built so far in this block. Strip n uses geometry slot n +
         // 2 and the matching attribute slot.
         int homeIndex = 0;
         int stepCount;

         for (index = 0; index < _majorTickMarkDataCount; index++)
         {
            if (index == 0)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  continue;
               }
            }
            else if (index == _majorTickMarkDataCount - 1)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  continue;
               }
            }

            // Shortened (S) Line/Step (L)
            if (_majorTickMarkData[index].isShortened() || !_majorTickMarkData[index].isInclude())
            {
               continue;
            }
            if (_majorTickMarkData[index].getDirection() == AxisDirectionEnum.Y || mapNullLoc != 0)
            {
               continue;
            }

            // While measuring, only the two end points are computed and the intermediate colors
            // are ignored.
            if (!_measuring)
            {
               // Clamping at 0 guarantees at least two points. That keeps newStepCount - 1 at 1 or
               // more and gives the strip at least one segment. For example, 3 intermediate colors
               // from 10 to 30 give 5 points (10, 15, 20, 25, 30) and 4 segments.
               numIntermediate = Math.max(_majorTickMarkData[index].getNumIntermediateColors(), 0);
               stepCount = numIntermediate + 2;
            }
            else
            {
               stepCount = 2;
            }
            dims = new Dimensions(stepCount);
            inPoints = new ArrayPointFloat3(dims);

            int dsize = 0;
            int dsize2 = 0;
            // Only the array that matches the map input type gets stepCount entries; the other is
            // sized 0. Date maps fill the double array and convert it to dates afterwards.
            if (_colorMapInputDataType == BigDecimal.class)
            {
               dsize = stepCount;
            }
            else
            {
               dsize2 = stepCount;
            }

            // Reassigning these dimensions does not resize doubles and bigDecimals, which were
            // made earlier and stay one element long.
            doubleDims = new Dimensions(dsize2);
            bigDecimalDims = new Dimensions(dsize);

            topY = _transformedYStart + _majorTickMarkData[index].getYOffset();

            k = 0;
            int newStepCount = stepCount;
            step = 0;
            step2 = null;
            if (_coordinate == AxisCoordinateEnum.CURRENCY)
            {
               // This is the spacing between strip points: the span from getCurrencyValue to
               // getCurrencyLength split into stepCount - 1 equal parts, at scale 28 with HALF_UP
               // rounding.
               step2 = _majorTickMarkData[index].getCurrencyLength().subtract(
                     _majorTickMarkData[index].getCurrencyValue()).divide(BigDecimal.valueOf(newStepCount - 1), 28, 4);
               step2 = Common.rescale(step2);
            }
            else
            {
               step = (_majorTickMarkData[index].getLength() - _majorTickMarkData[index].getValue2())
                     / (newStepCount - 1);
            }
            // Every point of a strip sits at topY. k = 0 is the start value and k = stepCount - 1
            // is the end value, each mapped the same way as a line end.
            for (k = 0; k < stepCount; k++)
            {
               if (_coordinate == AxisCoordinateEnum.CURRENCY)
               {
                  BigDecimal val3C = _majorTickMarkData[index].getCurrencyValue().add(
                        step2.multiply(BigDecimal.valueOf(k)));
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     val = _transformedXEnd * (axleFunction(val3C).subtract(
                           axleFunction(_currencyAxleStart)).divide(
                           axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, 4))
                           .doubleValue();
                  }
                  else
                  {
                     val = val3C.doubleValue();
                  }
               }
               else
               {
                  val2 = _majorTickMarkData[index].getValue2() + ((double) k) * step;
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     val = (_transformedXEnd * (axleFunction(val2) - axleFunction(_axleStart)))
                           / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                  }
                  else
                  {
                     val = val2;
                  }
               }
               topX = val + _transformedXStart;
               // Using back transformed positions, calculate screen positions
               point = new PointFloat3();
               point.setValue(xCo, (float) (topX * _d1 + topY * _e1 + _f1));
               point.setValue(yCo, (float) (topX * _d2 + topY * _e2 + _f2));
               point.setValue(zCo, (float) _planeLevel);
               inPoints.setValue(k, point);
            }
            if (_createPolarAxis)
            {
               toPolarPoints(inPoints);
            }
            if (_measuring == true)
            {
               updateAxisExtents(inPoints);
            }
            else
            {
               field = new UnstructuredField(inPoints);
               // -1 because a strip of n points has n - 1 segments
               lineCells2 = new LineStripCellSet(stepCount - 1);
               field.addCellSet(lineCells2);

               // This is always true here, because ticks without a color map never reach the step
               // blocks. The strip gets its colors only from this node data; no line color
               // attribute is set for steps.
               if (mapNullLoc == 0)
               {
                  ArrayDouble sieveData = new ArrayDouble(doubleDims);
                  ArrayBigDecimal sieveDataBig = new ArrayBigDecimal(bigDecimalDims);
                  ArrayDate sieveDataDate = null;
                  ArrayColor newMajorColors = new ArrayColor(dims);
                  ArrayResult val4 = null;

                  // This recomputes the same spacing as the point loop. Both must agree so that
                  // color k belongs to point k.
                  k = 0;
                  newStepCount = stepCount;
                  step = 0;
                  step2 = null;
                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                     step2 = _majorTickMarkData[index].getCurrencyLength().subtract(
                           _majorTickMarkData[index].getCurrencyValue()).divide(
                           BigDecimal.valueOf(newStepCount - 1), 28, 4);
                     step2 = Common.rescale(step2);
                  }
                  else
                  {
                     step = (_majorTickMarkData[index].getLength() - _majorTickMarkData[index].getValue2())
                           / (newStepCount - 1);
                  }
                  for (k = 0; k < stepCount; k++)
                  {
                     if (_coordinate == AxisCoordinateEnum.CURRENCY)
                     {
                        BigDecimal val3C = _majorTickMarkData[index].getCurrencyValue().add(
                              step2.multiply(BigDecimal.valueOf(k)));
                        if (_colorMapInputDataType == Date.class)
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val3C));
                        }
                        else if (_colorMapInputDataType == BigDecimal.class)
                        {
                           sieveDataBig.setValue(k, AxisValueToColorMapInputCurrencyValue(val3C));
                        }
                        else
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val3C));
                        }
                     }
                     else
                     {
                        val2 = _majorTickMarkData[index].getValue2() + ((double) k) * step;
                        if (_colorMapInputDataType == Date.class)
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val2));
                        }
                        else
                           if (_colorMapInputDataType == BigDecimal.class)
                        {
                           sieveDataBig.setValue(k, AxisValueToColorMapInputCurrencyValue(val2));
                        }
                        else
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val2));
                        }
                     }
                  }

                  // mapValues is called once with all stepCount values, not once per point.
                  if (_colorMapInputDataType == Date.class)
                  {
                     sieveDataDate = new ArrayDate(dims);
                     for (k = 0; k < stepCount; k++)
                     {
                        // Convert day counts to dates
                        sieveDataDate.setValue(k, getCalendar().daysToDate(sieveData.getValue(k)));
                     }
                     val4 = iMap.mapValues(sieveDataDate, null);
                  }
                  else if (_colorMapInputDataType == BigDecimal.class)
                  {
                     val4 = iMap.mapValues(sieveDataBig, null);
                  }
                  else
                  {
                     val4 = iMap.mapValues(sieveData, null);
                  }

                  // The color array from the map is attached as it is, one color per strip point,
                  // so the color can change along the strip.
                  ArrayColor tempC = (ArrayColor) val4.getArray();
                  NullMask tempNull = val4.getNullMask();
                  DataArray dataArr = new DataArray(tempC);
                  dataArr.setNullMask(tempNull);
                  dataArr.setTag(DataTagEnum.COLOR);
                  field.addNodeData(dataArr);
               }

               // Create or edit geometry scene nodes
               if (_majorTickMarkGeom.size() < homeIndex + 3)
               {
                  geomIndex = _majorTickMarkGeom.size();
                  _majorTickMarkGeom.add(new GeometrySceneNode(field));
                  addChild(_majorTickMarkGeom.get(geomIndex));
               }
               else
               {
                  geomIndex = homeIndex + 2;
                  _majorTickMarkGeom.get(geomIndex).setField(field);
                  _majorTickMarkGeom.get(geomIndex).setVisible(true);
               }
               if (_majorTickMarkLineWidth.size() < homeIndex + 3)
               {
                  i = _majorTickMarkLineWidth.size();
                  attrlist = _majorTickMarkGeom.get(geomIndex).getAttributeList();
                  _majorTickMarkLineWidth.add(new AttributeDouble("lineWidth",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineWidth.get(i));
                  _majorTickMarkLineStyle.add(new AttributeInt("linePatternIndex",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineStyle.get(i));
                  _majorTickMarkLineColor.add(new AttributeColor("lineColor",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineColor.get(i));
               }
               else
               {
                  i = homeIndex + 2;
               }
               width = plainWidth;
               if (_majorTickMarkLineWidth.get(i) != null)
               {
                  _majorTickMarkLineWidth.get(i).setValue(new Double(width));
               }
               if (_majorTickMarkLineStyle.get(i) != null)
               {
                  _majorTickMarkLineStyle.get(i).setValue(_majorTickMarkStyle.getValue());
               }
               homeIndex++;
            }
         }
      }

      /*********************************
       * Generate shortened step geometry
       *********************************/

      if (shortOtherCount > 0)
      {
         // This mirrors the plain-step block for shortened ticks, except that strip n uses slot n
         // + 3.
         int homeIndex = 0;
         int stepCount;

         for (index = 0; index < _majorTickMarkDataCount; index++)
         {
            if (index == 0)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  continue;
               }
            }
            else if (index == _majorTickMarkDataCount - 1)
            {
               if (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                     || _majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
               {
                  continue;
               }
            }

            // Shortened (S) Line/Step (L)
            if (!_majorTickMarkData[index].isShortened() || !_majorTickMarkData[index].isInclude())
            {
               continue;
            }
            if (_majorTickMarkData[index].getDirection() == AxisDirectionEnum.Y || mapNullLoc != 0)
            {
               continue;
            }

            if (!_measuring)
            {
               numIntermediate = Math.max(_majorTickMarkData[index].getNumIntermediateColors(), 0);
               stepCount = numIntermediate + 2;
            }
            else
            {
               stepCount = 2;
            }
            dims = new Dimensions(stepCount);
            inPoints = new ArrayPointFloat3(dims);

            int dsize = 0;
            int dsize2 = 0;
            if (_colorMapInputDataType == BigDecimal.class)
            {
               dsize = stepCount;
            }
            else
            {
               dsize2 = stepCount;
            }

            doubleDims = new Dimensions(dsize2);
            bigDecimalDims = new Dimensions(dsize);

            topY = _transformedYStart + _majorTickMarkData[index].getYOffset();

            k = 0;
            int newStepCount = stepCount;
            step = 0;
            step2 = null;
            if (_coordinate == AxisCoordinateEnum.CURRENCY)
            {
               step2 = _majorTickMarkData[index].getCurrencyLength().subtract(
                     _majorTickMarkData[index].getCurrencyValue()).divide(BigDecimal.valueOf(newStepCount - 1), 28, 4);
               step2 = Common.rescale(step2);
            }
            else
            {
               step = (_majorTickMarkData[index].getLength() - _majorTickMarkData[index].getValue2())
                     / (newStepCount - 1);
            }
            for (k = 0; k < stepCount; k++)
            {
               if (_coordinate == AxisCoordinateEnum.CURRENCY)
               {
                  BigDecimal val3C = _majorTickMarkData[index].getCurrencyValue().add(
                        step2.multiply(BigDecimal.valueOf(k)));
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     val = _transformedXEnd * (axleFunction(val3C).subtract(
                           axleFunction(_currencyAxleStart)).divide(
                           axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, 4))
                           .doubleValue();
                  }
                  else
                  {
                     val = val3C.doubleValue();
                  }
               }
               else
               {
                  val2 = _majorTickMarkData[index].getValue2() + ((double) k) * step;
                  if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP)
                  {
                     val = (_transformedXEnd * (axleFunction(val2) - axleFunction(_axleStart)))
                           / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                  }
                  else
                  {
                     val = val2;
                  }
               }
               topX = val + _transformedXStart;
               // Using back transformed positions, calculate screen positions
               point = new PointFloat3();
               point.setValue(xCo, (float) (topX * _d1 + topY * _e1 + _f1));
               point.setValue(yCo, (float) (topX * _d2 + topY * _e2 + _f2));
               point.setValue(zCo, (float) _planeLevel);
               inPoints.setValue(k, point);
            }
            if (_createPolarAxis)
            {
               toPolarPoints(inPoints);
            }
            if (_measuring == true)
            {
               updateAxisExtents(inPoints);
            }
            else
            {
               field = new UnstructuredField(inPoints);
               // -1 because a strip of n points has n - 1 segments
               lineCells2 = new LineStripCellSet(stepCount - 1);
               field.addCellSet(lineCells2);

               if (mapNullLoc == 0)
               {
                  ArrayDouble sieveData = new ArrayDouble(doubleDims);
                  ArrayBigDecimal sieveDataBig = new ArrayBigDecimal(bigDecimalDims);
                  ArrayDate sieveDataDate = null;
                  ArrayColor newMajorColors = new ArrayColor(dims);
                  ArrayResult val4 = null;

                  k = 0;
                  newStepCount = stepCount;
                  step = 0;
                  step2 = null;
                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                     step2 = _majorTickMarkData[index].getCurrencyLength().subtract(
                           _majorTickMarkData[index].getCurrencyValue()).divide(
                           BigDecimal.valueOf(newStepCount - 1), 28, 4);
                     step2 = Common.rescale(step2);
                  }
                  else
                  {
                     step = (_majorTickMarkData[index].getLength() - _majorTickMarkData[index].getValue2())
                           / (newStepCount - 1);
                  }
                  for (k = 0; k < stepCount; k++)
                  {
                     if (_coordinate == AxisCoordinateEnum.CURRENCY)
                     {
                        BigDecimal val3C = _majorTickMarkData[index].getCurrencyValue().add(
                              step2.multiply(BigDecimal.valueOf(k)));
                        if (_colorMapInputDataType == Date.class)
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val3C));
                        }
                        else if (_colorMapInputDataType == BigDecimal.class)
                        {
                           sieveDataBig.setValue(k, AxisValueToColorMapInputCurrencyValue(val3C));
                        }
                        else
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val3C));
                        }
                     }
                     else
                     {
                        val2 = _majorTickMarkData[index].getValue2() + ((double) k) * step;
                        if (_colorMapInputDataType == Date.class)
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val2));
                        }
                        else
                           if (_colorMapInputDataType == BigDecimal.class)
                        {
                           sieveDataBig.setValue(k, AxisValueToColorMapInputCurrencyValue(val2));
                        }
                        else
                        {
                           sieveData.setValue(k, AxisValueToColorMapInputDoubleValue(val2));
                        }
                     }
                  }

                  if (_colorMapInputDataType == Date.class)
                  {
                     sieveDataDate = new ArrayDate(dims);
                     for (k = 0; k < stepCount; k++)
                     {
                        // Convert day counts to dates
                        sieveDataDate.setValue(k, getCalendar().daysToDate(sieveData.getValue(k)));
                     }
                     val4 = iMap.mapValues(sieveDataDate, null);
                  }
                  else if (_colorMapInputDataType == BigDecimal.class)
                  {
                     val4 = iMap.mapValues(sieveDataBig, null);
                  }
                  else
                  {
                     val4 = iMap.mapValues(sieveData, null);
                  }

                  ArrayColor tempC = (ArrayColor) val4.getArray();
                  NullMask tempNull = val4.getNullMask();
                  DataArray dataArr = new DataArray(tempC);
                  dataArr.setNullMask(tempNull);
                  dataArr.setTag(DataTagEnum.COLOR);
                  field.addNodeData(dataArr);
               }

               // Create or edit geometry scene nodes
               if (_majorTickMarkGeom.size() < homeIndex + 4)
               {
                  geomIndex = _majorTickMarkGeom.size();
                  _majorTickMarkGeom.add(new GeometrySceneNode(field));
                  addChild(_majorTickMarkGeom.get(geomIndex));
               }
               else
               {
                  geomIndex = homeIndex + 3;
                  _majorTickMarkGeom.get(geomIndex).setField(field);
                  _majorTickMarkGeom.get(geomIndex).setVisible(true);
               }
               if (_majorTickMarkLineWidth.size() < homeIndex + 4)
               {
                  i = _majorTickMarkLineWidth.size();
                  attrlist = _majorTickMarkGeom.get(geomIndex).getAttributeList();
                  _majorTickMarkLineWidth.add(new AttributeDouble("lineWidth",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineWidth.get(i));
                  _majorTickMarkLineStyle.add(new AttributeInt("linePatternIndex",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineStyle.get(i));
                  _majorTickMarkLineColor.add(new AttributeColor("lineColor",
                        AttributeBehaviorModeEnum.INHERITABLE));
                  attrlist.addAttribute(_majorTickMarkLineColor.get(i));
               }
               else
               {
                  i = homeIndex + 3;
               }
               width = shortWidth;
               if (_majorTickMarkLineWidth.get(i) != null)
               {
                  _majorTickMarkLineWidth.get(i).setValue(new Double(width));
               }
               if (_majorTickMarkLineStyle.get(i) != null)
               {
                  _majorTickMarkLineStyle.get(i).setValue(_majorTickMarkStyle.getValue());
               }
               homeIndex++;
            }
         }
      }
   }
    protected com.zalnono.openviz3.fw.attribute.AttributeColor _minorTickMarkColor;
    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _minorTickMarkColorStyle;
    protected com.zalnono.openviz3.fw.attribute.AttributeInt _minorTickMarkStyle;
    protected com.zalnono.openviz3.fw.attribute.AttributeDouble _minorTickMarkWidth;
    protected com.zalnono.openviz3.fw.attribute.AttributeDouble _minorTickMarkLineWidth;
    protected com.zalnono.openviz3.fw.attribute.AttributeInt _minorTickMarkLineStyle;
    protected com.zalnono.openviz3.fw.attribute.AttributeColor _minorTickMarkLineColor;

    //////////
    // METHODS
    //////////

    protected final void 
        generateMinorTickMarks() {
            com.zalnono.openviz3.fw.Dimensions arrayDims = new com.zalnono.openviz3.fw.Dimensions(1);
            com.zalnono.openviz3.fw.ArrayColor scalarColors = new com.zalnono.openviz3.fw.ArrayColor(arrayDims);
            com.zalnono.openviz3.fw.ArrayDouble scalarDoubleValues = new com.zalnono.openviz3.fw.ArrayDouble(arrayDims);
            com.zalnono.openviz3.fw.ArrayBigDecimal scalarCurrencyValues = new com.zalnono.openviz3.fw.ArrayBigDecimal(arrayDims);
            com.zalnono.openviz3.fw.ArrayDate scalarDateValues = new com.zalnono.openviz3.fw.ArrayDate(arrayDims);
            int numLines = 0;
            for (int i=0; i < _minorTickMarkDataCount; i++)
                numLines += _minorTickMarkData[i].getNumber();
            // With no ticks the method returns before any geometry is touched, so an existing
            // _minorTickMarkGeom keeps its previous field and visibility.
            if (numLines <= 0)
                return;
            // Each tick is one line with two vertices, so the buffer holds 2*numLines points.
            // lineCount advances by two per tick.
            com.zalnono.openviz3.fw.Dimensions profileVDims = new com.zalnono.openviz3.fw.Dimensions(2, numLines);
            com.zalnono.openviz3.fw.ArrayPointFloat3 profileVBuf = new com.zalnono.openviz3.fw.ArrayPointFloat3(profileVDims);
            // XWALL, YWALL and ZWALL hold 1-based indices, so _wall must lie in 0..5. At each
            // index the three entries are a permutation of 1..3, so each tick point fills all
            // three components exactly once. For example, _wall 0 sends x to component 1, y to
            // component 2 and the plane level to component 0.
            int xwall = XWALL[_wall] - 1;
            int ywall = YWALL[_wall] - 1;
            int zwall = ZWALL[_wall] - 1;
            double yStart = 0;
            double yEnd = 0;
            // Only RIGHT, LEFT and CENTER set the span. Any other justification leaves both ends
            // at 0, which gives zero-length ticks. With _transformedYStart 10 and length 4: RIGHT
            // runs 10 to 6, LEFT runs 10 to 14, and CENTER runs 8 to 12.
            if (_minorTickMarkJustification.getValue() ==  AxisTickMarkJustificationEnum.RIGHT)
            {
                yStart = _transformedYStart;
                yEnd = yStart - _minorTickMarkActualLength;
            }
            if (_minorTickMarkJustification.getValue() ==  AxisTickMarkJustificationEnum.LEFT)
            {
                yStart = _transformedYStart;
                yEnd = yStart + _minorTickMarkActualLength;
            }
            if (_minorTickMarkJustification.getValue() ==  AxisTickMarkJustificationEnum.CENTER)
            {
                yStart = _transformedYStart - _minorTickMarkActualLength / 2;
                yEnd = yStart + _minorTickMarkActualLength;
            }
            int lineCount = 0;
            for (int i=0; i < _minorTickMarkDataCount; i++)
            {
                for (int j=0; j < _minorTickMarkData[i].getNumber(); j++)
                {
                    double w = 0;
                    if (_coordinate == com.zalnono.openviz3.axis.AxisCoordinateEnum.CURRENCY)
                    {
                        java.math.BigDecimal tmp = _minorTickMarkData[i].getFirstCurrencyValue().add(_minorTickMarkData[i].getCurrencyStep().multiply(java.math.BigDecimal.valueOf(j)));
                        w = tmp.doubleValue();
                        // For these step layouts the raw value is rescaled. It goes through
                        // axleFunction, is normalised over the axle range and is stretched to
                        // _transformedXEnd. With an identity axleFunction, an axle of 0..100, a
                        // value of 25 and _transformedXEnd 200, w is 50. For the other layouts w
                        // stays the raw value. axleFunction must differ at the two axle ends,
                        // since its difference is the divisor.
                        if (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE)
                            w = _transformedXEnd * axleFunction(tmp).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    else
                    {
                        w = _minorTickMarkData[i].getFirstValue() + j * _minorTickMarkData[i].getStep();
                        if (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE)
                            w = _transformedXEnd * (axleFunction(w) - axleFunction(_axleStart)) / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                    }
                    double x = w + _transformedXStart;
                    // The two endpoints share x, so each tick is drawn straight across the axle
                    // and only the y offset differs.
                    double xEnd = x;
                    com.zalnono.openviz3.fw.PointFloat3 profilePt = new com.zalnono.openviz3.fw.PointFloat3();
                    // A wall coordinate is x*d + y*e + f, and the remaining component is pinned to
                    // _planeLevel.
                    profilePt.setValue(xwall, (float) (x * _d1 + yStart * _e1 + _f1));
                    profilePt.setValue(ywall, (float) (x * _d2 + yStart * _e2 + _f2));
                    profilePt.setValue(zwall, (float) _planeLevel);
                    profileVBuf.setValue(lineCount++, profilePt);
                    profilePt = new com.zalnono.openviz3.fw.PointFloat3();
                    profilePt.setValue(xwall, (float) (xEnd * _d1 + yEnd * _e1 + _f1));
                    profilePt.setValue(ywall, (float) (xEnd * _d2 + yEnd * _e2 + _f2));
                    profilePt.setValue(zwall, (float) _planeLevel);
                    profileVBuf.setValue(lineCount++, profilePt);
                }
            }

            // The polar conversion runs before the measuring check, so the measured extents
            // reflect the polar shape.
            if (_createPolarAxis)
                toPolarPoints(profileVBuf);
            // A measuring pass only grows the axis extents. It builds no field and changes no
            // scene node.
            if (_measuring)
            {
                updateAxisExtents(profileVBuf);
            }
            else
            {
                com.zalnono.openviz3.fw.field.UnstructuredField field = new com.zalnono.openviz3.fw.field.UnstructuredField(profileVBuf);
                // LineCellSet pairs consecutive vertices, matching the order in which they were
                // written.
                field.addCellSet(new com.zalnono.openviz3.fw.field.LineCellSet(numLines));
                boolean setColor = true;
                com.zalnono.openviz3.fw.base.IDataMap colorMap = _getColorMap();
                // Per-vertex colours are used only when the style is COLOR_SCALE and a colour map
                // exists. Otherwise setColor stays true and the constant colour is applied below.
                if (_minorTickMarkColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && colorMap != null)
                {
                    setColor = false;
                    com.zalnono.openviz3.fw.Dimensions arrayDimensions = new com.zalnono.openviz3.fw.Dimensions(2, numLines);
                    com.zalnono.openviz3.fw.ArrayColor colors = new com.zalnono.openviz3.fw.ArrayColor(arrayDimensions);
                    com.zalnono.openviz3.fw.NullMask nullMask = new com.zalnono.openviz3.fw.NullMask(arrayDimensions);
                    double d = 0;
                    java.math.BigDecimal bd = null;
                    com.zalnono.openviz3.fw.base.ArrayResult mappedValues;
                    int colorCount = 0;
                    // This loop must walk the ticks in the same order as the vertex loop, so that
                    // colour pair k lines up with vertices 2k and 2k+1.
                    for (int i=0; i < _minorTickMarkDataCount; i++)
                    {
                        for (int j=0; j < _minorTickMarkData[i].getNumber(); j++)
                        {
                            if (_coordinate == com.zalnono.openviz3.axis.AxisCoordinateEnum.CURRENCY)
                            {
                                java.math.BigDecimal tmp = _minorTickMarkData[i].getFirstCurrencyValue().add(_minorTickMarkData[i].getCurrencyStep().multiply(java.math.BigDecimal.valueOf(j)));
                                if (_colorMapInputDataType == java.math.BigDecimal.class)
                                {
                                    bd = AxisValueToColorMapInputCurrencyValue(tmp);
                                    // The one-element arrays are reused, so each tick's value is
                                    // mapped on its own.
                                    scalarCurrencyValues.setValue(0, bd);
                                }
                                else
                                {
                                    d = AxisValueToColorMapInputDoubleValue(tmp);
                                    scalarDoubleValues.setValue(0, d);
                                }
                            }
                            else
                            {
                                d = _minorTickMarkData[i].getFirstValue() + j * _minorTickMarkData[i].getStep();
                                if (_colorMapInputDataType == java.math.BigDecimal.class)
                                {
                                    bd = AxisValueToColorMapInputCurrencyValue(d);
                                    scalarCurrencyValues.setValue(0, bd);
                                }
                                else
                                {
                                    d = AxisValueToColorMapInputDoubleValue(d);
                                    scalarDoubleValues.setValue(0, d);
                                }
                            }

                            if (_colorMapInputDataType == java.util.Date.class)
                            {
                                // The Date path reads scalarDoubleValues. That array was filled
                                // just above because Date is not BigDecimal, and its value is
                                // treated as a day count.
                                java.util.Date date = getCalendar().daysToDate(scalarDoubleValues.getValue(0));
                                scalarDateValues.setValue(0, date);
                                mappedValues = colorMap.mapValues(scalarDateValues, null);
                            }
                            else if (_colorMapInputDataType == java.math.BigDecimal.class)
                                mappedValues = colorMap.mapValues(scalarCurrencyValues, null);
                            else
                                mappedValues = colorMap.mapValues(scalarDoubleValues, null);
                            com.zalnono.openviz3.fw.ArrayColor mappedColors = (com.zalnono.openviz3.fw.ArrayColor)(mappedValues.getArray());
                            com.zalnono.openviz3.fw.NullMask mappedNullMask = mappedValues.getNullMask();
                            // Both endpoints of a tick get the same colour and the same null flag.
                            colors.setValue(colorCount, mappedColors.getValue(0));
                            colors.setValue(colorCount + 1, mappedColors.getValue(0));
                            // When the map returns no mask, both endpoints are marked as not null.
                            if (mappedNullMask != null)
                            {
                                nullMask.setNull(colorCount, mappedNullMask.getNull(0));
                                nullMask.setNull(colorCount+1, mappedNullMask.getNull(0));
                            }
                            else
                            {
                                nullMask.setNull(colorCount, false);
                                nullMask.setNull(colorCount+1, false);
                            }
                            colorCount += 2;
                        }
                    }
                    com.zalnono.openviz3.fw.field.DataArray data = new com.zalnono.openviz3.fw.field.DataArray(colors);
                    data.setTag(com.zalnono.openviz3.fw.field.DataTagEnum.COLOR);
                    data.setNullMask(nullMask);
                    field.addNodeData(data);
                }
                // The geometry node is created once and added as a child. Later calls only swap
                // its field and make it visible again.
                if (_minorTickMarkGeom == null)
                {
                    _minorTickMarkGeom = new com.zalnono.openviz3.viewer.GeometrySceneNode(field);
                    addChild(_minorTickMarkGeom);
                }
                else
                {
                    _minorTickMarkGeom.setField(field);
                    _minorTickMarkGeom.setVisible(true);
                }
                // The line attributes are created once, on the geometry node's own list, keyed on
                // _minorTickMarkLineWidth being null.
                if (_minorTickMarkLineWidth == null)
                {
                    com.zalnono.openviz3.fw.attribute.AttributeList attributes = _minorTickMarkGeom.getAttributeList();
                    _minorTickMarkLineWidth = new com.zalnono.openviz3.fw.attribute.AttributeDouble("lineWidth", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);
                    attributes.addAttribute(_minorTickMarkLineWidth);
                    _minorTickMarkLineStyle = new com.zalnono.openviz3.fw.attribute.AttributeInt("linePatternIndex", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);
                    attributes.addAttribute(_minorTickMarkLineStyle);
                    _minorTickMarkLineColor = new com.zalnono.openviz3.fw.attribute.AttributeColor("lineColor", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);
                    attributes.addAttribute(_minorTickMarkLineColor);
                }
                double Width = _minorTickMarkWidth.getValue().doubleValue();
                Double DWidth = new Double(Width);
                _minorTickMarkLineWidth.setValue(DWidth);
                if (_minorTickMarkLineStyle != null)
                    _minorTickMarkLineStyle.setValue(_minorTickMarkStyle.getValue());
                // While a colour scale is active, the constant line colour is left untouched, so
                // the per-vertex colours are what this method sets.
                if ((_minorTickMarkColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || setColor) && _minorTickMarkLineColor != null)
                    _minorTickMarkLineColor.setValue(_minorTickMarkColor.getValue());
            }
    }

    /**
     * Each wall's entries in XWALL, YWALL and ZWALL together form a permutation of 1, 2 and 3, so
     * every component of an anchor point is written exactly once. For wall 0, label x goes to the
     * second component, label y to the third and the plane level to the first.
     */
    protected static final int[] ZWALL = {
        1, 2, 3, 1, 2, 3
    };
    private static final double QUAD_SIGNS_Y[][] = {
        {
            -1.0, -1.0, 1.0, 1.0
        },
        {
            -1.0, -1.0, 1.0, 1.0
        },
        {
            -1.0, -1.0, 1.0, 1.0
        },
        {
            -1.0, -1.0, 1.0, 1.0
        }
    };

    //////////////////////////////////////////////////////////////////////////////////////
    // Descendants of AxisBase can modify these protected values, which are used by the
    // generateAxisLabels algorithm.

    // Affine map of a label's axis position (x, y) onto the wall:
    // x' = x * _d1 + y * _e1 + _f1, y' = x * _d2 + y * _e2 + _f2.
    protected double _d1;
    /**
     * When true, generateAxisLabels only accumulates label text extents through updateAxisExtents
     * and builds or updates no scene nodes.
     */
    protected boolean _measuring;
    /**
     * Number of entries of _labelData that generateAxisLabels reads; later array slots are
     * ignored.
     */
    protected int _labelDataCount;
    /**
     * Zero puts every label in a single level. Otherwise this caps how many extra levels labels
     * flagged by startsNewLevel may open. A negative value never opens one, so all labels stay in
     * level 0.
     */
    protected int _labelLevelCount;

    /**
     * One node per label level, indexed by the level number left after empty levels are dropped;
     * nodes are reused across calls.
     */
    protected ArrayList<GeometrySceneNode> _axisLabelGeom;

    // Per-level label attributes
    protected ArrayList<AttributeEnum> _axisLabelHorizontal;

    /**
     * generateAxisLabels assigns the formatted labels to their graphical representations. When measuring, only the
     * label text extents are accumulated; otherwise one label geometry node is built or updated per label level.
     *
     * @param context the context used for font attributes and text extents.
     */
    protected final void generateAxisLabels(Context context)
    {
        // Group the labels by level; each level is then subset by end suppression.

        int nL = _labelDataCount;

        // nL is used only for this early exit, and it is taken over all labels rather than per
        // level. For example, two labels with SUPPRESS_ENDS give 0, and nothing is measured or
        // drawn.
        if ((_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST) || (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)) {
            nL --;
        }
        if ((_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST) || (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)) {
            nL--;
        }
        if (nL <= 0) {
            return;
        }
        double WX = 0., WY = 0.;

        // Convert the 1-based table entries to 0-based PointFloat3 component indices.
        int xwall = XWALL[_wall] - 1,
                ywall = YWALL[_wall] - 1,
                zwall = ZWALL[_wall] - 1;

        int numLabelLevels = 0;

        // Level 0 plus at most |_labelLevelCount| levels opened by startsNewLevel labels, hence
        // the extra slot.
        int level_labels[] = new int[Math.abs(_labelLevelCount) + 1],
                level_visible_labels[] = new int[Math.abs(_labelLevelCount) + 1],
                startKey[] = new int[Math.abs(_labelLevelCount) + 1];

        if (_labelLevelCount == 0) {
            level_labels[numLabelLevels] = _labelDataCount;
            level_visible_labels[numLabelLevels] = _labelDataCount;
            startKey[numLabelLevels] = 0;

        } else {
            // Count labels at each level.
            level_visible_labels[numLabelLevels] = 0;
            level_labels[numLabelLevels] = 0;
            startKey[numLabelLevels] = 0;

            for (int j = 0; j < _labelDataCount; ++j) {
                // Once the cap is reached, a label flagged by startsNewLevel just extends the
                // current level. For example, with 7 labels, new levels at 3 and 5 and a cap of 2,
                // level_labels is {3, 2, 2} and startKey is {0, 3, 5}. If label 0 opens a level,
                // level 0 keeps a count of 0.
                if (_labelData[j].isNextLevel() && numLabelLevels < _labelLevelCount) {
                    level_labels[++numLabelLevels] = 1;
                    startKey[numLabelLevels] = j;
                } else {
                    level_labels[numLabelLevels]++;
                }
            }
        }

        for (int ip = 0; ip <= numLabelLevels; ++ip) {
            // The first label of each level is removed whether or not it is visible. The example
            // above becomes level_labels {2, 1, 1} and startKey {1, 4, 6}.
            if ((_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST) || (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)) {
                level_labels[ip]--;
                startKey[ip]++;
            }
            if ((_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST) || (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)) {
                // After the shift above, startKey + count - 1 still indexes the level's original
                // last label. It is removed from the range only when visible; a hidden last label
                // stays in the range but is never drawn.
                if (_labelData[startKey[ip] + level_labels[ip] - 1].isInclude()) {
                    level_labels[ip]--;
                }
            }

            level_visible_labels[ip] = level_labels[ip];
        }
        // Count visible labels within each trimmed range; the values stored by the previous loop
        // are replaced here.
        for (int ip = 0; ip <= numLabelLevels; ++ip) {
            int m = 0, i = startKey[ip];
            level_visible_labels[ip] = 0;
            while (m < level_labels[ip]) {
                if (_labelData[i].isInclude()) {
                    level_visible_labels[ip]++;
                }
                m++;
                i++;
            }
        }
        // Drop levels without visible labels.
        if (numLabelLevels > 0) {
            // Pack levels that have visible labels toward index 0, keeping the three arrays in
            // step. For example, visible counts {0, 3, 0, 2} become {3, 2}, and numLabelLevels
            // becomes 1. Entries past the packed range keep old values but are never read.
            int _index = -1;
            for (int ip = 0; ip <= numLabelLevels; ++ip) {
                if (level_visible_labels[ip] > 0) {
                    _index++;
                    if (_index != ip) {
                        level_visible_labels[_index] = level_visible_labels[ip];
                        startKey[_index] = startKey[ip];
                        level_labels[_index] = level_labels[ip];
                    }
                }
            }
            // When no level has a visible label, level 0 is kept with a visible count of 0, so the
            // loops below skip it.
            numLabelLevels = _index == -1 ? 0 : _index;
        }

        // Text orientation vectors filled in by evaluateTextOrientationAlignment.
        double InsertionPoint[] = new double[3];
        double WInsertionPoint[] = new double[3];
        AttributeEnum HUD_TextHorizontal = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        AttributeEnum HUD_TextVertical = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);

        if (_measuring) {
            // The per-label font settings below change the shared context. Restoring in the
            // finally block puts them back even if extent measurement throws.
            context.saveFontAttributes();
            PointFloat3 textBaselineVector = null;
            PointFloat3 textUpVector = null;
            int i = 0;
            try {
                for (int ip = 0; ip <= numLabelLevels; ++ip) {
                    if (level_visible_labels[ip] > 0) {
                        boolean formattedText = _labelData[startKey[ip]].isFormattedText();

                        i = 0;

                        for (int j = startKey[ip]; i < level_labels[ip]; ++i, ++j) {
                            if (_labelData[j].isInclude()) {
                                HUD_TextHorizontal.setValue(_labelData[j].getTextHorizontalAlignment());
                                HUD_TextVertical.setValue(_labelData[j].getTextVerticalAlignment());
                                // Fills InsertionPoint with the baseline vector and
                                // WInsertionPoint with the up vector. The alignment attributes are
                                // passed in and read back afterwards, so this call must come
                                // before the context alignments are set.
                                evaluateTextOrientationAlignment(_labelData[j].getAngle(), WInsertionPoint, InsertionPoint, HUD_TextHorizontal, HUD_TextVertical);
                                textBaselineVector = new PointFloat3((float) InsertionPoint[0], (float) InsertionPoint[1], (float) InsertionPoint[2]);
                                textUpVector = new PointFloat3((float) WInsertionPoint[0], (float) WInsertionPoint[1], (float) WInsertionPoint[2]);

                                context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) HUD_TextHorizontal.getValue());
                                context.setTextVerticalAlignment((TextVerticalAlignmentEnum) HUD_TextVertical.getValue());

                                setTextAttributesToContext(context, AxisElementEnum.LABEL, _labelData[j].getLevel(),
                                        _labelFontFamily, _labelFontStyle,
                                        _labelFontWeight, _labelTextUnderlined,
                                        _labelTextStrikeThrough, _textMode, _labelData[j].getAngle());

                                WX = _labelData[j].getX();
                                WY = _labelData[j].getY();
                                
                                PointFloat3 pfAnchor = new PointFloat3();
                                // Affine map from axis position to wall position. For example, on
                                // wall 2 with _d1 = _e2 = 1 and the other coefficients 0, label
                                // (0.5, 0.2) anchors at (0.5, 0.2, _planeLevel).
                                pfAnchor.setValue(xwall, (float)(WX * _d1 + WY * _e1 + _f1));
                                pfAnchor.setValue(ywall, (float)(WX * _d2 + WY * _e2 + _f2));
                                pfAnchor.setValue(zwall, (float)_planeLevel);

                                ArrayPointFloat3 apfBBox = null;
                                // Billboard text is sized by font size or by text scale according
                                // to _billboardTextSizeMode, and its rotation includes _rollAngle.
                                // Other modes always use text scale and are oriented by the
                                // baseline and up vectors.
                                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                                        context.setFontSize(_labelData[j].getSize());
                                    } else {
                                        context.setTextScale(_labelData[j].getSize());
                                    }
                                    context.setTextRotation(_labelData[j].getAngle() + _rollAngle);
                                } else {
                                    context.setTextScale(_labelData[j].getSize());

                                    context.setTextBaselineVector(textBaselineVector);
                                    context.setTextUpVector(textUpVector);
                                }
                                // Extents are accumulated label by label; the measuring pass
                                // creates no geometry.
                                updateAxisExtents(context.getTextExtents(_labelData[j].getString(), formattedText,
                                        pfAnchor, null));
                            }
                        }
                    }
                }
            } finally {
                context.restoreFontAttributes();
            }
        } else {
            for (int ip = 0; ip <= numLabelLevels; ++ip) {
                if (level_visible_labels[ip] > 0) {

                    // Output arrays hold only visible labels. j counts output slots while q walks
                    // the whole trimmed range, hidden labels included.
                    int qSize = level_visible_labels[ip];
                    Dimensions dims = new Dimensions(qSize);
                    ArrayPointFloat3 pointArray = new ArrayPointFloat3(dims);
                    ArrayString labelArray = new ArrayString(dims);
                    ArrayColor colorArray = new ArrayColor(dims);
                    NullMask nullMask = new NullMask(dims);

                    String labelImageMapTemplate = getLabelImageMapTemplate();
                    ArrayString ampArray = null;
                    AxisImageMapAreaParser ampParser = null;
                    // Image-map areas are produced only in billboard mode and only when a template
                    // is set.
                    if ((labelImageMapTemplate != null) && (_textMode.getValue() == TextModeEnum.BILLBOARD)) {
                        ampArray = new ArrayString(dims);
                        ampParser = new AxisImageMapAreaParser(labelImageMapTemplate);
                    }

                    // Per-label text angles (billboard) or orientation vectors for polar axes.
                    ArrayPointFloat3 textUpVector = null;
                    ArrayPointFloat3 textBaselineVector = null;
                    ArrayDouble textAngle = null;
                    if (_createPolarAxis && alignLabelAnglesRelativeToAxis) {
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            textAngle = new ArrayDouble(dims);
                        } else {
                            textUpVector = new ArrayPointFloat3(dims);
                            textBaselineVector = new ArrayPointFloat3(dims);
                        }
                    }

                    int i = 0;
                    // j advances only for visible labels, so after the loop it equals qSize.
                    for (int j = 0, q = startKey[ip]; i < level_labels[ip]; ++i, ++q) {
                        if (_labelData[q].isInclude()) {
                            WX = _labelData[q].getX();
                            WY = _labelData[q].getY();

                            PointFloat3 pf = new PointFloat3();
                            pf.setValue(xwall, (float)(WX * _d1 + WY * _e1 + _f1));
                            pf.setValue(ywall, (float)(WX * _d2 + WY * _e2 + _f2));
                            pf.setValue(zwall, (float)_planeLevel);

                            pointArray.setValue(j, pf);
                            labelArray.setValue(j, _labelData[q].getString());
                            colorArray.setValue(j, _labelData[q].getColor());
                            nullMask.setNull(j, _labelData[q].isNull());

                            // Retain level and member for efficient update.
                            _labelData[q].setCellLevel(ip);
                            _labelData[q].setCellIndex(j);

                            if (_createPolarAxis && alignLabelAnglesRelativeToAxis) {
                                // This is the same wall y value written into the point above.
                                float yCorrected = (float)(WX * _d2 + WY * _e2 + _f2);
                                setTextAlignment(_labelTextAngle, _labelData[q], yCorrected);
                            }
                            if (ampArray != null) {
                                String mapArea = _labelData[q].getImageMapArea();
                                // Falls back to the label's default area when no explicit area is
                                // set.
                                if (mapArea == null) {
                                    mapArea = _labelData[q].getFullString();
                                }
                                ampArray.setValue(j, ampParser.fillTemplateWithLevel(mapArea, _labelData[q].getLevel()));
                            }
                            j++;
                        }
                    }
                    int p = startKey[ip];
                    DataArray stringsDA = new DataArray(labelArray);

                    // The whole level is tagged from its first label in the range, even if that
                    // label is hidden.
                    if (_labelData[p].isFormattedText()) {
                        stringsDA.setTag(DataTagEnum.FORMATTED_TEXT);
                    } else {
                        stringsDA.setTag(DataTagEnum.SIMPLE_TEXT);
                    }

                    // Calculate rotated point placement
                    if (_createPolarAxis) {
                        // These calls receive pointArray after every visible point has been placed
                        // and before it is wrapped into the positions DataArray. The mesh
                        // therefore uses whatever they leave in the array.
                        if (alignLabelAnglesRelativeToAxis) {
                            if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                                computeLabelAngles(_labelTextAngle, pointArray, textAngle);
                            } else {
                                computeLabelPlacements(_labelTextAngle, pointArray, textUpVector, textBaselineVector);
                            }
                        } else {
                            toPolarPoints(pointArray);
                        }
                    }
                    
                    DataArray positionsDA = new DataArray(pointArray);

                    UnstructuredMesh mesh = new UnstructuredMesh(positionsDA);
                    // One point cell per visible label. The image-map, rotation and vector cell
                    // data share the same dims, so entry k belongs to point k.
                    PointCellSet pcs = new PointCellSet(pointArray.getNumValues());
                    mesh.addCellSet(pcs);
                    if (ampArray != null) {
                        DataArray ampArrayDataArray = new DataArray(ampArray);
                        ampArrayDataArray.setTag(DataTagEnum.IMAGE_MAP_AREA);
                        pcs.addCellData(ampArrayDataArray);
                    }
                    if (_createPolarAxis && alignLabelAnglesRelativeToAxis) {
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            DataArray d = new DataArray(textAngle);
                            d.setTag(DataTagEnum.TEXT_ROTATION);
                            pcs.addCellData(d);

                        } else {
                            DataArray dUp = new DataArray(textUpVector);
                            dUp.setTag(DataTagEnum.TEXT_UP_VECTOR);

                            DataArray dBaseline = new DataArray(textBaselineVector);
                            dBaseline.setTag(DataTagEnum.TEXT_BASELINE_VECTOR);

                            pcs.addCellData(dUp);
                            pcs.addCellData(dBaseline);
                        }
                    }

                    FieldBase data = new FieldBase(mesh);
                    data.addNodeData(stringsDA);

                    DataArray colorsDA = new DataArray(colorArray);
                    colorsDA.setNullMask(nullMask);
                    colorsDA.setTag(DataTagEnum.COLOR);
                    data.addNodeData(colorsDA);

                    // Reuse the level's scene node if it already exists.
                    if (_axisLabelGeom.size() < ip + 1) {
                        // Levels are packed from 0 upward, so when the list is short it is exactly
                        // ip long and the add lands at index ip.
                        _axisLabelGeom.add(new GeometrySceneNode(data));
                        addChild(_axisLabelGeom.get(ip));
                    } else {
                        _axisLabelGeom.get(ip).setField(data);
                        // The node may have been hidden elsewhere; a level with visible labels is
                        // always shown again.
                        _axisLabelGeom.get(ip).setVisible(true);
                    }
                    if (_createPolarAxis) { // Labels count toward scene extents only when dirtyLayout is set.
                        _axisLabelGeom.get(ip).getSceneNodeAttributes().setExcludeFromSceneExtents(!dirtyLayout);
                    }

                    // All per-level attribute lists grow together and are attached to the node's
                    // attribute list only once. Checking _axisLabelHorizontal therefore stands for
                    // all of them, and later calls only set values.
                    if (_axisLabelHorizontal.size() < ip + 1) {

                        AttributeList al_labels = _axisLabelGeom.get(ip).getAttributeList();

                        _axisLabelHorizontal.add(new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelHorizontal.get(ip));

                        _axisLabelVertical.add(new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelVertical.get(ip));

                        _axisLabelJustification.add(new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelJustification.get(ip));

                        _axisLabelFontSize.add(new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelFontSize.get(ip));

                        _axisLabelTextRotation.add(new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelTextRotation.get(ip));

                        _axisLabelTextScale.add(new AttributeDouble("textScale", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelTextScale.get(ip));

                        _axisLabelUpVector.add(new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelUpVector.get(ip));

                        _axisLabelBaselineVector.add(new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelBaselineVector.get(ip));

                        _axisLabelFontFamily.add(new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelFontFamily.get(ip));

                        _axisLabelFontStyle.add(new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelFontStyle.get(ip));

                        _axisLabelFontWeight.add(new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelFontWeight.get(ip));

                        _axisLabelTextUnderlined.add(new AttributeBoolean("textUnderlined", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelTextUnderlined.get(ip));

                        _axisLabelTextStrikeThrough.add(new AttributeBoolean("textStrikeThrough", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelTextStrikeThrough.get(ip));

						_axisLabelTextMode.add(new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE));
					    al_labels.addAttribute(_axisLabelTextMode.get(ip));

						_axisLabelBillboardTextSizeMode.add(new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE));
					    al_labels.addAttribute(_axisLabelBillboardTextSizeMode.get(ip));
                    }// end of 'allocate labels' block

                    // Extract labels data to fill scene node attributes.
                    int jp = startKey[ip];

                    // The level's shared text attributes come from the first label in the range,
                    // which may be hidden.
                    _axisLabelHorizontal.get(ip).setValue(_labelData[jp].getTextHorizontalAlignment());
                    _axisLabelVertical.get(ip).setValue(_labelData[jp].getTextVerticalAlignment());
                    _axisLabelJustification.get(ip).setValue(_labelData[jp].getTextJustification());

                    evaluateTextOrientationAlignment(_labelData[jp].getAngle(), WInsertionPoint, InsertionPoint, _axisLabelHorizontal.get(ip),
                            _axisLabelVertical.get(ip));
                    PointFloat3 labelBaselineVector = new PointFloat3((float) InsertionPoint[0], (float) InsertionPoint[1], (float) InsertionPoint[2]);
                    PointFloat3 labelUpVector = new PointFloat3((float) WInsertionPoint[0], (float) WInsertionPoint[1], (float) WInsertionPoint[2]);

                    // Update attributes

                    // Set correct attribute depending on textMode                   
                    if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                        // Only the attributes relevant to the current text mode are updated.
                        // Values set for the other mode stay as they were.
                        if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                            if (_axisLabelFontSize.get(ip) != null) {
                                _axisLabelFontSize.get(ip).setValue(new Double(_labelData[jp].getSize()));
                            }
                        } else if (_axisLabelTextScale.get(ip) != null) {
                            _axisLabelTextScale.get(ip).setValue(new Double(_labelData[jp].getSize()));
                        }
                        if (_axisLabelTextRotation.get(ip) != null) {
                            _axisLabelTextRotation.get(ip).setValue(new Double(_labelData[jp].getAngle() + _rollAngle));
                        }
                    } else {
                        if (_axisLabelTextScale.get(ip) != null) {
                            _axisLabelTextScale.get(ip).setValue(new Double(_labelData[jp].getSize()));
                        }
                        if (_axisLabelUpVector.get(ip) != null) {
                            _axisLabelUpVector.get(ip).setValue(labelUpVector);
                        }
                        if (_axisLabelBaselineVector.get(ip) != null) {
                            _axisLabelBaselineVector.get(ip).setValue(labelBaselineVector);
                        }
                    }

                    if (_axisLabelFontFamily.get(ip) != null) {
                        _axisLabelFontFamily.get(ip).setValue(_labelData[jp].getFontFamily());
                    }
                    if (_axisLabelFontStyle.get(ip) != null) {
                        _axisLabelFontStyle.get(ip).setValue(_labelData[jp].getFontStyle());
                    }
                    if (_axisLabelFontWeight.get(ip) != null) {
                        _axisLabelFontWeight.get(ip).setValue(_labelData[jp].getFontWeight());
                    }
                    if (_axisLabelTextUnderlined.get(ip) != null) {
                        _axisLabelTextUnderlined.get(ip).setValue(new Boolean(_labelData[jp].isTextUnderlined()));
                    }
                    if (_axisLabelTextStrikeThrough.get(ip) != null) {
                        _axisLabelTextStrikeThrough.get(ip).setValue(new Boolean(_labelData[jp].isTextStrikeThrough()));
                    }
                    if (_axisLabelTextMode.get(ip) != null) {
						// The axis text mode is copied only when set locally on the axis.
						// Otherwise the level attribute is reset so that it does not keep an
						// earlier copied value.
						if(_textMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
	                        _axisLabelTextMode.get(ip).setValue(_textMode.getValue());
						else
							_axisLabelTextMode.get(ip).resetValue();
					}
                    if (_axisLabelBillboardTextSizeMode.get(ip) != null) {
						// Same rule as textMode: the value is copied only when set locally,
						// otherwise reset.
						if(_billboardTextSizeMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
	                        _axisLabelBillboardTextSizeMode.get(ip).setValue(_billboardTextSizeMode.getValue());
						else
							_axisLabelBillboardTextSizeMode.get(ip).resetValue();
					}
						
                }
            }
        }
        // Debug: outline each label's text extents with line strips.
        if (Debug.on() && !_measuring) {
            // Debug-only pass that adds one outline node per visible label; it runs only when
            // labels were built, not measured.
            context.saveFontAttributes();
            PointFloat3 textBaselineVector = null;
            PointFloat3 textUpVector = null;
            int i = 0;
            try {
                for (int ip = 0; ip <= numLabelLevels; ++ip) {
                    if (level_visible_labels[ip] > 0) {
                        boolean formattedText = _labelData[startKey[ip]].isFormattedText();

                        i = 0;

                        for (int j = startKey[ip]; i < level_labels[ip]; ++i, ++j) {
                            if (_labelData[j].isInclude()) {
                                HUD_TextHorizontal.setValue(_labelData[j].getTextHorizontalAlignment());
                                HUD_TextVertical.setValue(_labelData[j].getTextVerticalAlignment());
                                evaluateTextOrientationAlignment(_labelData[j].getAngle(), WInsertionPoint, InsertionPoint, HUD_TextHorizontal, HUD_TextVertical);
                                textBaselineVector = new PointFloat3((float) InsertionPoint[0], (float) InsertionPoint[1], (float) InsertionPoint[2]);
                                textUpVector = new PointFloat3((float) WInsertionPoint[0], (float) WInsertionPoint[1], (float) WInsertionPoint[2]);

                                context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) HUD_TextHorizontal.getValue());
                                context.setTextVerticalAlignment((TextVerticalAlignmentEnum) HUD_TextVertical.getValue());

                                setTextAttributesToContext(context, AxisElementEnum.LABEL, _labelData[j].getLevel(),
                                        _labelFontFamily, _labelFontStyle,
                                        _labelFontWeight, _labelTextUnderlined,
                                        _labelTextStrikeThrough, _textMode, _labelData[j].getAngle());

                                WX = _labelData[j].getX();
                                WY = _labelData[j].getY();
                                
                                PointFloat3 pfAnchor = new PointFloat3();
                                pfAnchor.setValue(xwall, (float)(WX * _d1 + WY * _e1 + _f1));
                                pfAnchor.setValue(ywall, (float)(WX * _d2 + WY * _e2 + _f2));
                                pfAnchor.setValue(zwall, (float)_planeLevel);

                                ArrayPointFloat3 apfBBox = null;
                                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                                        context.setFontSize(_labelData[j].getSize());
                                    } else {
                                        context.setTextScale(_labelData[j].getSize());
                                    }
                                    context.setTextRotation(_labelData[j].getAngle() + _rollAngle);
                                } else {
                                    context.setTextScale(_labelData[j].getSize());

                                    context.setTextBaselineVector(textBaselineVector);
                                    context.setTextUpVector(textUpVector);
                                }
                                apfBBox = context.getTextExtents(_labelData[j].getString(), formattedText,
                                        pfAnchor, null);

                                // Repeating the first corner closes the line strip around the
                                // extents.
                                apfBBox.pushBack(apfBBox.getValue(0));
                                UnstructuredField ufBox = new UnstructuredField(apfBBox);
                                LineStripCellSet lscsBBox = new LineStripCellSet(4);
                                ufBox.addCellSet(lscsBBox);
                                GeometrySceneNode gsnBox = new GeometrySceneNode(ufBox);
                                addChild(gsnBox);

                                // In billboard mode a second outline is built from
                                // buildAxisTextExtentsWithMargins with zero margins and added next
                                // to the first.
                                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                                    apfBBox = null;
                                    apfBBox = context.getTextExtents(_labelData[j].getString(), formattedText,
                                            pfAnchor, null);
                                    buildAxisTextExtentsWithMargins(pfAnchor,
                                            _labelData[j].getTextHorizontalAlignment(), _labelData[j].getTextVerticalAlignment(), _labelData[j].getAngle(),
                                            _planeLevel, 0., 0.,
                                            apfBBox);
                                    apfBBox.pushBack(apfBBox.getValue(0));
                                    ufBox = new UnstructuredField(apfBBox);
                                    lscsBBox = new LineStripCellSet(4);
                                    ufBox.addCellSet(lscsBBox);
                                    gsnBox = new GeometrySceneNode(ufBox);
                                    addChild(gsnBox);
                                }
                                // gsnBox refers to the last outline added, so in billboard mode
                                // only the margin outline gets these line attributes.
                                AttributeList labelAttributes = gsnBox.getAttributeList();
                                AttributeDouble lineWidth = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
                                lineWidth.setValue(new Double(1.));
                                labelAttributes.addAttribute(lineWidth);
                                AttributeInt patternIndex = new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
                                patternIndex.setValue(new Integer(0));
                                labelAttributes.addAttribute(patternIndex);
                            }
                        }
                    }
                }
            } finally {
                context.restoreFontAttributes();
            }
        }
    }

    protected double                      _e2;

    /**
     * Builds one quadrilateral per visible label, grouped by label level, as either bounding boxes
     * on the current wall or extent boxes, depending on which. When _measuring is set it only
     * widens the axis extents. Otherwise it creates or updates one geometry node and one opacity
     * attribute per level.
     */
    protected final void generateLabelBoxes(AxisElementEnum which, Context context)
    {
        // if there are no labels to display, exit
        int validLabelCount = _labelDataCount;
        // This first check treats all labels as one run. SUPPRESS_ENDS removes two, so an axis
        // with two or fewer labels builds nothing.
        if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
            || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            --validLabelCount;
        if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
            || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            --validLabelCount;
        if (validLabelCount <= 0)
        {
            return;
        }

        // Each wall's three entries are a permutation of 1 to 3. Converted to 0-based, they name
        // the point components that receive the label's in-plane x, its in-plane y and the plane
        // level. _wall must lie in 0 to 5.
        int xwall = XWALL[_wall] - 1;
        int ywall = YWALL[_wall] - 1;
        int zwall = ZWALL[_wall] - 1;

        // count the labels on each level, and if there are no labels at a particular level, then
        // make no box geometry for them

        int usedLevels = 0;
        // Levels run from 0 to usedLevels, and usedLevels never exceeds _labelLevelCount, so each
        // array needs one more slot than the level count.
        int usedLabels[] = new int[Math.abs(_labelLevelCount) + 1];
        int visibleUsedLabels[] = new int[Math.abs(_labelLevelCount) + 1];
        int labelVisStart[] = new int[Math.abs(_labelLevelCount) + 1];

        if (_labelLevelCount == 0)
        {
            // if there is no jagged label mode, then all labels are on level 0
            usedLabels[usedLevels] = _labelDataCount;
            visibleUsedLabels[usedLevels] = _labelDataCount;
            labelVisStart[usedLevels] = 0;
        }
        else
        {
            // with jagged labels, a new level starts at each label that marks one
            usedLabels[usedLevels] = 0;
            visibleUsedLabels[usedLevels] = 0;
            labelVisStart[usedLevels] = 0;

            for (int i = 0; i < _labelDataCount; i++)
            {
                // Once usedLevels reaches _labelLevelCount, later labels that mark a new level
                // stay on the last level, which keeps the index inside the arrays. A negative
                // _labelLevelCount never passes this test, so every label stays on level 0.
                if (_labelData[i].isNextLevel() && usedLevels < _labelLevelCount)
                {
                    ++usedLevels;
                    usedLabels[usedLevels] = 1;
                    labelVisStart[usedLevels] = i;
                }
                else
                    usedLabels[usedLevels]++;
            }
        }

        // "knock off" the heads/tails based on suppress mode
        for (int thisLevel = 0; thisLevel <= usedLevels; thisLevel++)
        {
            int thisCount = usedLabels[thisLevel];

            if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            {
                // Dropping the first label moves the level's start past it, whether or not that
                // label is visible.
                --thisCount;
                ++labelVisStart[thisLevel];
            }

            if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            {
                // The level's last label is found from the already trimmed start and count. With
                // start 0 and count 5, SUPPRESS_ENDS gives start 1 and count 4, so the last label
                // is 1 + 4 - 1 = 4.
                int lastIndex = labelVisStart[thisLevel];
                // The last label is only dropped when it is visible. An invisible one stays in the
                // count but adds nothing in the visibility pass below.
                if (_labelData[lastIndex + thisCount - 1].isInclude())
                    --thisCount;
            }

            usedLabels[thisLevel] = thisCount;
            // This value is provisional; the next loop replaces it with the count of visible
            // labels.
            visibleUsedLabels[thisLevel] = thisCount;
        }

        // get the number of visible labels for each level
        for (int thisLevel = 0; thisLevel <= usedLevels; thisLevel++)
        {
            int visCount = 0;
            int i = 0;
            int labX = labelVisStart[thisLevel];
            while (i < usedLabels[thisLevel])
            {
                if (_labelData[labX].isInclude())
                    ++visCount;
                i++;
                labX++;
            }
            visibleUsedLabels[thisLevel] = visCount;
        }

        // get rid of any levels that will be empty
        if (usedLevels > 0)
        {
            // Move the levels that still have visible labels to the front, keeping their order, so
            // the per-level geometry lists stay densely indexed. If none remain, level 0 is kept
            // with a zero visible count and nothing gets built.
            int trueLevels = -1;
            for (int i = 0; i <= usedLevels; i++)
            {
                if (visibleUsedLabels[i] > 0)
                {
                    if (++trueLevels != i)
                    {
                        visibleUsedLabels[trueLevels] = visibleUsedLabels[i];
                        labelVisStart[trueLevels] = labelVisStart[i];
                        usedLabels[trueLevels] = usedLabels[i];
                    }
                }

            }
            if (trueLevels == -1)
                trueLevels = 0;
            usedLevels = trueLevels;
        }

        // This branch only feeds label corners into the axis extents; no scene node is created or
        // changed.
        if (_measuring)
        {
            // we're measuring, so we need to get the limiting extents of the labels.
            for (int thisLevel = 0; thisLevel <= usedLevels; thisLevel++)
            {
                if (visibleUsedLabels[thisLevel] > 0)
                {
                    int nLabels = visibleUsedLabels[thisLevel];
                    Dimensions innerNodeDims = new Dimensions(4 * nLabels);

                    // four corner points per visible label
                    ArrayPointFloat3 innerNodeLocs = new ArrayPointFloat3(innerNodeDims);
                    int k = 0;
                    int i = 0;

                    int labX = labelVisStart[thisLevel];
                    while (i < usedLabels[thisLevel])
                    {
                        if (_labelData[labX].isInclude())
                        {
                            for (int ic = 0; ic < 4; ic++)
                            {
                                if (which == AxisElementEnum.LABEL_BOUNDING_BOX)
                                {
                                    double waX = _labelData[labX].getXBoundingVertex(ic);
                                    double waY = _labelData[labX].getYBoundingVertex(ic);

                                    // The corner goes through an affine map into wall coordinates.
                                    // With _d1 = 2, _e1 = 0 and _f1 = 1, a corner at waX = 3 lands
                                    // at 7 on the wall's first in-plane axis.
                                    PointFloat3 newLoc = new PointFloat3();

                                    // place the corner on the plane of the current wall
                                    newLoc.setValue(xwall,
                                        (float) (waX * _d1 + waY * _e1 + _f1));
                                    newLoc.setValue(ywall,
                                        (float) (waX * _d2 + waY * _e2 + _f2));
                                    newLoc.setValue(zwall, (float) _planeLevel);

                                    innerNodeLocs.setValue(k, newLoc);

                                }
                                else if (which == AxisElementEnum.LABEL_EXTENT_BOX)
                                {

                                    PointFloat3 newLoc = new PointFloat3();
                                    // Extent corners are already 3D points, so they are copied
                                    // straight into x, y and z with no wall mapping.
                                    newLoc.setValue(0, _labelData[labX].getXBackgroundVertex(ic));
                                    newLoc.setValue(1, _labelData[labX].getYBackgroundVertex(ic));
                                    newLoc.setValue(2, _labelData[labX].getZBackgroundVertex(ic));

                                    innerNodeLocs.setValue(k, newLoc);
                                }
                                k++;
                            }
                        }
                        i++;
                        labX++;

                    }

                    updateAxisExtents(innerNodeLocs);

                }

            }
        }
        else
        {
            // put together the geometry, on each used level that has labels.

            for (int thisLevel = 0; thisLevel <= usedLevels; thisLevel++)
            {
                if (visibleUsedLabels[thisLevel] > 0)
                {
                    int nLabels = visibleUsedLabels[thisLevel];
                    // Four points per visible label. k ends at exactly 4 * nLabels because only
                    // visible labels inside usedLabels are written.
                    Dimensions innerNodeDims = new Dimensions(4 * nLabels);
    
                    // four corner points per visible label
                    ArrayPointFloat3 innerNodeLocs = new ArrayPointFloat3(innerNodeDims);
    
                    // make an array string for the image map areas
                    ArrayString labelTexts = null;
                    AxisImageMapAreaParser labelTextParser = null;
                    String labelTemplate = getLabelImageMapTemplate();
                    // Image map areas are only built for 3D text with a template. Otherwise
                    // labelTexts stays null and no cell data is attached.
                    if ( labelTemplate != null && 
                         _textMode.getValue() == TextModeEnum.THREE_D )
                    {
                        Dimensions labelTextDims = new Dimensions(nLabels);
                        labelTexts = new ArrayString(labelTextDims);
                        labelTextParser =  new AxisImageMapAreaParser(labelTemplate);
                    }
    
                    int k = 0;
                    int i = 0;
    
                    int labX = labelVisStart[thisLevel];
                    while (i < usedLabels[thisLevel])
                    {
                        if (_labelData[labX].isInclude())
                        {
                            for (int ic = 0; ic < 4; ic++)
                            {
                                if (which == AxisElementEnum.LABEL_BOUNDING_BOX)
                                {
                                    double waX = _labelData[labX].getXBoundingVertex(ic);
                                    double waY = _labelData[labX].getYBoundingVertex(ic);
    
                                    PointFloat3 newLoc = new PointFloat3();
    
                                    // place the corner on the plane of the current wall
                                    newLoc.setValue(xwall,
                                        (float) (waX * _d1 + waY * _e1 + _f1));
                                    newLoc.setValue(ywall,
                                        (float) (waX * _d2 + waY * _e2 + _f2));
                                    newLoc.setValue(zwall, (float) _planeLevel);
    
                                    innerNodeLocs.setValue(k, newLoc);
    
                                }
                                else if (which == AxisElementEnum.LABEL_EXTENT_BOX)
                                {
    
                                    PointFloat3 newLoc = new PointFloat3();
                                    newLoc.setValue(0, _labelData[labX].getXBackgroundVertex(ic));
                                    newLoc.setValue(1, _labelData[labX].getYBackgroundVertex(ic));
                                    newLoc.setValue(2, _labelData[labX].getZBackgroundVertex(ic));
    
                                    innerNodeLocs.setValue(k, newLoc);
                                }
                                k++;
                            }
    
                            // image map area of the label's quadrilateral
                            if(labelTexts != null)
                            {
                                // k has just moved past this label's four corners, so k / 4 - 1 is
                                // its position among the visible labels. The third visible label
                                // leaves k at 12, which gives index 2, one entry per quadrilateral
                                // cell.
                                int xLabelIndex = (k / 4) - 1;
                                	String labelText = _labelData[labX].getImageMapArea();
                                	// Falls back to the display text when the label has no
                                	// separate image map text.
                                	if( labelText == null )
                                		labelText = _labelData[labX].getString();
                                 labelTexts.setValue( xLabelIndex,
                                 		labelTextParser.fillTemplateWithLevel(labelText, _labelData[labX].getLevel()));
                            }
    
                            if( _createPolarAxis )
                            {
                                // Called after this label's four corners are written, so k is one
                                // past its last corner.
                                orientTickQuad(alignLabelAnglesRelativeToAxis, innerNodeLocs, k);
                            }

                        }
                        i++;
                        labX++;
                    }
                    
                    UnstructuredField innerNodeField = new UnstructuredField(innerNodeLocs);
    
                    // One quadrilateral per visible label, matching the 4 * nLabels nodes.
                    QuadrilateralCellSet innerNodeCellSet = new QuadrilateralCellSet(nLabels);
                    innerNodeField.addCellSet(innerNodeCellSet);
    
                    if( labelTexts != null )
                    {
                        DataArray da = new DataArray( labelTexts );
                        da.setTag( DataTagEnum.IMAGE_MAP_AREA );
                        innerNodeCellSet.addCellData( da );
                    }
    
                    if (which == AxisElementEnum.LABEL_BOUNDING_BOX)
                    {
                        // this level of label boxes doesn't exist, so we have to create it. 
                        if (_labelBoundingBoxesGeom.size() < (thisLevel + 1))
                        {
                        	// Appending here lands at index thisLevel only because every lower
                        	// level was built earlier in this loop or in an earlier call. After
                        	// the compaction above, no level below usedLevels has zero visible
                        	// labels, so none is skipped.
                        	_labelBoundingBoxesGeom.add(new GeometrySceneNode(innerNodeField));
                            addChild(_labelBoundingBoxesGeom.get(thisLevel));
                        }
                        else
                        {
                        	_labelBoundingBoxesGeom.get(thisLevel).setField(innerNodeField);
                        	// Reused nodes are made visible again. Nodes for levels above
                        	// usedLevels are left as they are.
                        	_labelBoundingBoxesGeom.get(thisLevel).setVisible(true);
                        }

                        if(_createPolarAxis){
                        	// For polar axes, these boxes are kept out of the scene extents while
                        	// dirtyLayout is false.
                        	_labelBoundingBoxesGeom.get(thisLevel).getSceneNodeAttributes()
                            .setExcludeFromSceneExtents(!dirtyLayout);
                        }                    
                        
                        // The opacity list runs parallel to the geometry list. It gains one
                        // INHERITABLE attribute per new level, attached to that level's node only
                        // once.
                        if (_labelBoundingBoxesSurfaceOpacity.size() < (thisLevel + 1)){
                            AttributeList thisAttributeList = _labelBoundingBoxesGeom.get(thisLevel).getAttributeList();
                        	_labelBoundingBoxesSurfaceOpacity.add(
                        			new AttributeDouble("surfaceOpacity", 
                        					     AttributeBehaviorModeEnum.INHERITABLE));
                        	thisAttributeList
                                .addAttribute(_labelBoundingBoxesSurfaceOpacity.get(thisLevel));
                        }
                        
                        // Surface opacity is reset to zero on every pass, overriding any value set
                        // in between.
                        if ( _labelBoundingBoxesSurfaceOpacity.get( thisLevel ) != null )
                            _labelBoundingBoxesSurfaceOpacity.get( thisLevel ).setValue(zeroDouble);
                    }
                    else if (which == AxisElementEnum.LABEL_EXTENT_BOX)
                    {
                        // if we don't have enough boxes created yet, keep creating them.
                        if (_labelExtentsGeom.size() < (thisLevel + 1))
                        {
                            GeometrySceneNode labelExtents = new GeometrySceneNode(innerNodeField);
                            
                            // label extents should never be pickable
                            labelExtents.getSceneNodeAttributes().setPickableSceneNode(false);
                            
                            _labelExtentsGeom.add( labelExtents   );
                            addChild(_labelExtentsGeom.get(thisLevel));
                        }
                        else
                        {
                        	_labelExtentsGeom.get(thisLevel).setField(innerNodeField);
                        	_labelExtentsGeom.get(thisLevel).setVisible(true);
                        }

                        if(_createPolarAxis){
                        	_labelExtentsGeom.get(thisLevel).getSceneNodeAttributes()
                            .setExcludeFromSceneExtents(!dirtyLayout);
                        }                    

                        if (_labelExtentsSurfaceOpacity.size() < (thisLevel + 1)){
                            AttributeList thisAttributeList = _labelExtentsGeom.get(thisLevel).getAttributeList();
                            
                            _labelExtentsSurfaceOpacity.add(
                            		new AttributeDouble("surfaceOpacity", 
                                                      AttributeBehaviorModeEnum.INHERITABLE));
                            
                            thisAttributeList
                                .addAttribute(_labelExtentsSurfaceOpacity.get(thisLevel));
                        }
                        
                        if ( _labelExtentsSurfaceOpacity.get( thisLevel ) != null )
                            _labelExtentsSurfaceOpacity.get( thisLevel ).setValue(zeroDouble);
                    }
                }
            }
        }
    }

    /**
     * Highest label level index; 0 puts every label in one level. The level arrays are sized from
     * its absolute value, but a negative value never lets a new level start.
     */
    protected int _unitLevelCount;

    /**
     * These per-level lists are grown together and indexed by compacted level number, so the size
     * of _axisUnitHorizontal stands for all of them.
     */
    protected ArrayList<AttributeEnum> _axisUnitHorizontal;

    /**
     * Builds or measures the unit labels. Labels are split into levels by their new-level flags,
     * and levels with no visible label are dropped. Each remaining level gets one geometry node
     * whose shared text attributes come from its first label. _unitData must hold at least
     * _unitDataCount entries.
     */
    protected final void generateAxisUnit(Context context) {

        // With no labels, nothing is measured and the existing unit nodes are left untouched.
        if (_unitDataCount <= 0) {
            return;
        }

        // Set the x, y and z axes from wall data
        int xaxis = XWALL[_wall] - 1;
        int yaxis = YWALL[_wall] - 1;
        int zaxis = ZWALL[_wall] - 1;

        // Build up the label levels from the unit data.
        int level = 0;
        // Sized for levels 0 to |_unitLevelCount|; only entries 0 to level are read afterwards.
        int[] levelData = new int[Math.abs(_unitLevelCount) + 1];
        int[] levelVis = new int[Math.abs(_unitLevelCount) + 1];
        int[] levelStart = new int[Math.abs(_unitLevelCount) + 1];
        // A level count of 0 means every label belongs to a single level starting at index 0.
        if (_unitLevelCount == 0) {
            levelData[level] = _unitDataCount;
            levelVis[level] = _unitDataCount;
            levelStart[level] = 0;
        }
        else {
            // Each unit has a flag that determines whether it should start
            // a new level of labels or whether it should continue with the
            // current label level.
            levelVis[level] = 0;
            levelData[level] = 0;
            levelStart[level] = 0;
            // Example with _unitLevelCount = 2 and new-level flags F,F,T,F,T on five labels: level
            // 0 holds labels 0-1, level 1 holds 2-3, and level 2 holds 4. A flag on label 0 leaves
            // level 0 empty. Flags beyond the cap add to the last level.
            for (int i = 0; i < _unitDataCount; i++) {
                if (_unitData[i].isNextLevel() == true && level < _unitLevelCount) {
                    level++;
                    levelData[level] = 1;
                    levelStart[level] = i;
                }
                else {
                    levelData[level]++;
                }
            }
        }

        // Check to see if any of the labels in each level are visible.
        // If this label group is entirely invisible don't create it.
        for (int i = 0; i <= level; i++) {
            int nLevelVis = 0;
            int nPtr = levelStart[i];
            for (int j = 0; j < levelData[i]; j++, nPtr++) {
                if (_unitData[nPtr].isInclude() == true) {
                    nLevelVis++;
                }
            }

            levelVis[i] = nLevelVis;
        }

        // Compaction: kept levels shift down so that 0..level are exactly the levels with a
        // visible label. Geometry node i therefore belongs to the i-th non-empty level, not to a
        // fixed level number. With a single level nothing moves, and an all-hidden level is
        // skipped by the levelVis checks below.
        if (level > 0) {
            int nLevelCount = 0;
            for (int i = 0; i <= level; i++) {
                if (levelVis[i] > 0) {
                    // Keep this level
                    if (nLevelCount != i) {
                        levelVis[nLevelCount] = levelVis[i];
                        levelStart[nLevelCount] = levelStart[i];
                        levelData[nLevelCount] = levelData[i];
                    }
                    nLevelCount++;
                }
            }

            // No level has a visible label. levelVis[0] is still 0, so every loop below skips it.
            if (nLevelCount == 0) {
                level = 0;
            }
            else {
                level = nLevelCount - 1;
            }
        }

        double[] textAlign = new double[3];
        double[] textBase = new double[3];

        // Use Attributes to hold the alignments so both can be evaluated in one function call
        AttributeEnum hAlign = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        AttributeEnum vAlign = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);

        // Measuring pass: each visible label is set up on the context as it would be drawn, and
        // only its extents are kept. Font state is saved first and restored in finally, so
        // per-label settings never outlive this call.
        if (_measuring) {
            ArrayPointFloat3 textExtents = null;
            context.saveFontAttributes();
            try {

                // Create a group of labels all sharing common properties
                for (int i = 0; i <= level; i++) {

                    // Don't create anything if it's not visible.
                    if (levelVis[i] <= 0) {
                        continue;
                    }

                    // The first label in the group decides whether the group
                    // is treated as formatted text.
                    boolean isFormatted = false;
                    isFormatted = _unitData[levelStart[i]].isFormattedText();

                    int nPtr = levelStart[i];
                    for (int j = 0; j < levelData[i]; j++, nPtr++) {

                        // If this label is not visible go to the next one.
                        if (_unitData[nPtr].isInclude() == false) {
                            continue;
                        }

                        hAlign.setValue(_unitData[nPtr].getTextHorizontalAlignment());
                        vAlign.setValue(_unitData[nPtr].getTextVerticalAlignment());
                        // hAlign and vAlign go in holding the label's own alignment. The values
                        // read back after this call, together with textBase and textAlign, are
                        // what get applied.
                        evaluateTextOrientationAlignment(_unitData[nPtr].getAngle(), textBase, textAlign, hAlign, vAlign);
                        PointFloat3 lactuell = new PointFloat3((float) textAlign[0], (float) textAlign[1], (float) textAlign[2]);
                        PointFloat3 up = new PointFloat3((float) textBase[0], (float) textBase[1], (float) textBase[2]);
                        context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) hAlign.getValue());
                        context.setTextVerticalAlignment((TextVerticalAlignmentEnum) vAlign.getValue());

                        // Set the Text Attributes on the context
                        setTextAttributesToContext(context, AxisElementEnum.UNIT, _unitData[nPtr].getLevel(), this._unitFontFamily,
                                this._unitFontStyle, this._unitFontWeight, this._unitTextUnderlined, this._unitTextStrikeThrough,
                                this._textMode, _unitData[nPtr].getAngle());

                        double u = _unitData[nPtr].getX();
                        double v = _unitData[nPtr].getY();
                        PointFloat3 pt = new PointFloat3();
                        // Plane mapping as described on _d1; the third coordinate is always
                        // _planeLevel.
                        pt.setValue(xaxis, (float) (u * _d1 + v * _e1 + _f1));
                        pt.setValue(yaxis, (float) (u * _d2 + v * _e2 + _f2));
                        pt.setValue(zaxis, (float) _planeLevel);

                        PointFloat3 offset = null;
                        // Billboard text is sized by font size or by text scale, depending on the
                        // mode, and rotated by the label angle plus _rollAngle. Other modes use
                        // text scale plus the baseline and up vectors from the orientation step.
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                                context.setFontSize(_unitData[nPtr].getSize());
                            }
                            else {
                                context.setTextScale(_unitData[nPtr].getSize());
                            }
                            context.setTextRotation(_unitData[nPtr].getAngle() + _rollAngle);
                        }
                        else {
                            // Set Scale
                            context.setTextScale(_unitData[nPtr].getSize());

                            context.setTextBaselineVector(lactuell);
                            context.setTextUpVector(up);

                        }
                        textExtents = context.getTextExtents(_unitData[nPtr].getString(), isFormatted, pt, offset);
                        // Every visible label widens the axis extents, so hidden labels take no
                        // space.
                        this.updateAxisExtents(textExtents);

                    }
                }

            }
            finally {
                // Always restore the attributes
                context.restoreFontAttributes();
            }
        }
        else {
            for (int i = 0; i <= level; i++) {

                // Don't create anything if it's not visible.
                if (levelVis[i] <= 0) {
                    continue;
                }

                // The arrays hold only visible labels, so nLabel ends equal to nVis. A label's
                // color is masked wherever its color is null.
                int nVis = levelVis[i];
                Dimensions dims = new Dimensions(nVis);
                ArrayPointFloat3 pts = new ArrayPointFloat3(dims);
                ArrayString values = new ArrayString(dims);
                ArrayColor colors = new ArrayColor(dims);
                NullMask mask = new NullMask(dims);
                ArrayString imageMapAreas = null;
                ArrayPointFloat3 textUpDirs = null;
                ArrayPointFloat3 textBaseDirs = null;
                ArrayDouble textAngles = null;

                // Image Map Area for Billboard text
                String areaTemplate = this.getUnitImageMapTemplate();
                AxisImageMapAreaParser areaParser = null;
                // Image map areas exist only for billboard text with a template, so areaParser is
                // non-null whenever imageMapAreas is.
                if (areaTemplate != null && _textMode.getValue() == TextModeEnum.BILLBOARD) {
                    imageMapAreas = new ArrayString(dims);
                    areaParser = new AxisImageMapAreaParser(areaTemplate);
                }

                // Per-label orientation for polar axes
                if (_createPolarAxis && this.alignUnitAnglesRelativeToAxis) {
                    if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                        textAngles = new ArrayDouble(dims);
                    }
                    else {
                        textUpDirs = new ArrayPointFloat3(dims);
                        textBaseDirs = new ArrayPointFloat3(dims);
                    }

                }

                // Create a group of labels all sharing common properties
                int nLabel = 0;

                int nPtr = levelStart[i];
                for (int j = 0; j < levelData[i]; j++, nPtr++) {

                    // If this label is not visible go to the next one.
                    if (_unitData[nPtr].isInclude() == false) {
                        continue;
                    }

                    double u = _unitData[nPtr].getX();
                    double v = _unitData[nPtr].getY();
                    PointFloat3 pt = new PointFloat3();
                    pt.setValue(xaxis, (float) (u * _d1 + v * _e1 + _f1));
                    pt.setValue(yaxis, (float) (u * _d2 + v * _e2 + _f2));
                    pt.setValue(zaxis, (float) _planeLevel);
                    pts.setValue(nLabel, pt);
                    values.setValue(nLabel, _unitData[nPtr].getString());
                    colors.setValue(nLabel, _unitData[nPtr].getColor());
                    mask.setNull(nLabel, _unitData[nPtr].isNull());

                    // Maintain mapping back to _unitData array for later processing
                    _unitData[nPtr].setCellLevel(i);
                    _unitData[nPtr].setCellIndex(nLabel);

                    if (_createPolarAxis && this.alignUnitAnglesRelativeToAxis) {
                        // Compute this label's text angle from its position
                        float y = (float) (u * _d2 + v * _e2 + _f2);
                        // y is the second plane coordinate just written to pt, taken before any
                        // polar adjustment.
                        setTextAlignment(_unitTextAngle, _unitData[nPtr], y);

                    }

                    if (imageMapAreas != null) {
                        imageMapAreas.setValue(nLabel, areaParser.tokenize(_unitData[nPtr].getImageMapArea()));
                    }

                    nLabel++;
                }

                // This runs after the loop because each call takes the whole pts array. Without
                // aligned angles, toPolarPoints is applied to pts before they go into the mesh.
                if (_createPolarAxis) {
                    // Now fatten up the data for polar axes
                    if (this.alignUnitAnglesRelativeToAxis) {
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            this.computeLabelAngles(_unitTextAngle, pts, textAngles);
                        }
                        else {
                            this.computeLabelPlacements(_unitTextAngle, pts, textUpDirs, textBaseDirs);
                        }
                    }
                    else {
                        this.toPolarPoints(pts);
                    }
                }
                //
                // Get the text type from first unit in the label level group.
                // All unit labels in a group are assumed to be of a
                // single (non-mixed) type.
                //
                int nIndex = levelStart[i];
                DataArray arText = new DataArray(values);
                if (_unitData[nIndex].isFormattedText()) {
                    arText.setTag(DataTagEnum.FORMATTED_TEXT);
                }
                else {
                    arText.setTag(DataTagEnum.SIMPLE_TEXT);
                }
                DataArray arPts = new DataArray(pts);

                UnstructuredMesh um = new UnstructuredMesh(arPts);
                // One point cell per visible label, so every per-cell array added below must have
                // the same length as pts.
                PointCellSet pcs = new PointCellSet(pts.getNumValues());
                um.addCellSet(pcs);

                // An image map area on the node by node basis.
                if (imageMapAreas != null) {

                    DataArray arImageMapArea = new DataArray(imageMapAreas);
                    arImageMapArea.setTag(DataTagEnum.IMAGE_MAP_AREA);
                    pcs.addCellData(arImageMapArea);

                }

                // Used for curved axes.
                if (_createPolarAxis && this.alignUnitAnglesRelativeToAxis) {
                    if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                        DataArray arTextAngle = new DataArray(textAngles);
                        arTextAngle.setTag(DataTagEnum.TEXT_ROTATION);
                        pcs.addCellData(arTextAngle);
                    }
                    else {

                        DataArray arTextUpDirs = new DataArray(textUpDirs);
                        arTextUpDirs.setTag(DataTagEnum.TEXT_UP_VECTOR);
                        DataArray arTextBaseDirs = new DataArray(textBaseDirs);
                        arTextBaseDirs.setTag(DataTagEnum.TEXT_BASELINE_VECTOR);
                        pcs.addCellData(arTextUpDirs);
                        pcs.addCellData(arTextBaseDirs);
                    }
                }

                FieldBase fb = new FieldBase(um);

                fb.addNodeData(arText);
                DataArray arColor = new DataArray(colors);
                arColor.setNullMask(mask);
                arColor.setTag(DataTagEnum.COLOR);
                fb.addNodeData(arColor);

                // Create geometry for this unit
                if (_axisUnitGeom.size() < i + 1) {
                    _axisUnitGeom.add(new GeometrySceneNode(fb));
                    this.addChild(_axisUnitGeom.get(i));
                }
                else {
                    _axisUnitGeom.get(i).setField(fb);
                    _axisUnitGeom.get(i).setVisible(true);
                }

                if (_createPolarAxis) {
                    // Exclude from scene extents unless the labels have changed
                    _axisUnitGeom.get(i).getSceneNodeAttributes().setExcludeFromSceneExtents(!this.dirtyLabels);
                }

                // Allocate additional attributes for this unit level
                if (_axisUnitHorizontal.size() < i + 1) {
                    AttributeList attList = _axisUnitGeom.get(i).getAttributeList();

                    _axisUnitHorizontal.add(new AttributeEnum("textHorizontalAlignment",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(_axisUnitHorizontal.get(i));

                    _axisUnitVertical.add(new AttributeEnum("textVerticalAlignment",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(_axisUnitVertical.get(i));

                    _axisUnitJustification.add(new AttributeEnum("textJustification",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(_axisUnitJustification.get(i));

                    _axisUnitFontSize.add(new AttributeDouble("fontSize",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(_axisUnitFontSize.get(i));

                    // Set Up Text Rotation
                    this._axisUnitTextRotation.add(new AttributeDouble("textRotation",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitTextRotation.get(i));

                    this._axisUnitTextScale.add(new AttributeDouble("textScale",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitTextScale.get(i));

                    this._axisUnitUpVector.add(new AttributePointFloat3("textUpVector",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitUpVector.get(i));

                    this._axisUnitBaselineVector.add(new AttributePointFloat3("textBaselineVector",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitBaselineVector.get(i));

                    this._axisUnitFontFamily.add(new AttributeString("fontFamily",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitFontFamily.get(i));

                    this._axisUnitFontStyle.add(new AttributeEnum("fontStyle",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitFontStyle.get(i));

                    this._axisUnitFontWeight.add(new AttributeEnum("fontWeight",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitFontWeight.get(i));

                    this._axisUnitTextUnderlined.add(new AttributeBoolean("textUnderlined",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitTextUnderlined.get(i));

                    this._axisUnitTextStrikeThrough.add(new AttributeBoolean("textStrikeThrough",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitTextStrikeThrough.get(i));

                    this._axisUnitTextMode.add(new AttributeEnum("textMode",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitTextMode.get(i));

                    this._axisUnitBillboardTextSizeMode.add(new AttributeEnum(
                            "billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitBillboardTextSizeMode.get(i));

                }

                // Level-wide alignment, justification, orientation and font settings all come from
                // the first label of the level; the other labels' own settings are not applied
                // here.
                _axisUnitHorizontal.get(i).setValue(_unitData[levelStart[i]].getTextHorizontalAlignment());
                _axisUnitVertical.get(i).setValue(_unitData[levelStart[i]].getTextVerticalAlignment());
                _axisUnitJustification.get(i).setValue(_unitData[levelStart[i]].getTextJustification());

                evaluateTextOrientationAlignment(_unitData[levelStart[i]].getAngle(), textBase, textAlign,
                        _axisUnitHorizontal.get(i), _axisUnitVertical.get(i));
                PointFloat3 lactuell = new PointFloat3((float) textAlign[0], (float) textAlign[1], (float) textAlign[2]);
                PointFloat3 up = new PointFloat3((float) textBase[0], (float) textBase[1], (float) textBase[2]);

                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                    // Set Scale
                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                        if (_axisUnitFontSize.get(i) != null) {
                            _axisUnitFontSize.get(i).setValue(Double.valueOf(_unitData[levelStart[i]].getSize()));
                        }
                    }
                    else {
                        if (_axisUnitTextScale.get(i) != null) {
                            _axisUnitTextScale.get(i).setValue(Double.valueOf(_unitData[levelStart[i]].getSize()));
                        }
                    }

                    if (_axisUnitTextRotation.get(i) != null) {
                        _axisUnitTextRotation.get(i).setValue(Double.valueOf(_unitData[levelStart[i]].getAngle() + _rollAngle));
                    }
                }
                else {

                    // Set Scale
                    if (_axisUnitTextScale.get(i) != null) {
                        _axisUnitTextScale.get(i).setValue(Double.valueOf(_unitData[levelStart[i]].getSize()));
                    }

                    if (_axisUnitUpVector.get(i) != null) {
                        _axisUnitUpVector.get(i).setValue(up);
                    }

                    if (_axisUnitBaselineVector.get(i) != null) {
                        _axisUnitBaselineVector.get(i).setValue(lactuell);
                    }

                }

                if (_axisUnitFontFamily.get(i) != null) {
                    _axisUnitFontFamily.get(i).setValue(_unitData[levelStart[i]].getFontFamily());
                }

                if (_axisUnitFontStyle.get(i) != null) {
                    _axisUnitFontStyle.get(i).setValue(_unitData[levelStart[i]].getFontStyle());

                }

                if (_axisUnitFontWeight.get(i) != null) {
                    _axisUnitFontWeight.get(i).setValue(_unitData[levelStart[i]].getFontWeight());
                }

                if (_axisUnitTextUnderlined.get(i) != null) {
                    _axisUnitTextUnderlined.get(i).setValue(Boolean.valueOf(_unitData[levelStart[i]].isTextUnderlined()));
                }

                if (_axisUnitTextStrikeThrough.get(i) != null) {
                    _axisUnitTextStrikeThrough.get(i).setValue(Boolean.valueOf(_unitData[levelStart[i]].isTextStrikeThrough()));

                }

                if (_axisUnitTextMode.get(i) != null) {
                    // A locally unset text mode resets the level attribute so the level inherits
                    // it; a locally set value is copied.
                    if (_textMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                        _axisUnitTextMode.get(i).setValue(_textMode.getValue());
                    }
                    else {
                        _axisUnitTextMode.get(i).resetValue();
                    }
                }

                if (_axisUnitBillboardTextSizeMode.get(i) != null) {
                    if (_billboardTextSizeMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                        _axisUnitBillboardTextSizeMode.get(i).setValue(_billboardTextSizeMode.getValue());
                    }
                    else {
                        _axisUnitBillboardTextSizeMode.get(i).resetValue();
                    }
                }

            }
        }

        // In debug mode, draw outlines around the text extents.
        if (Debug.on() && !_measuring) {
            ArrayPointFloat3 textExtents = null;

            context.saveFontAttributes();
            try {

                // Create a group of labels all sharing common properties
                for (int i = 0; i <= level; i++) {

                    // Don't create anything if it's not visible.
                    if (levelVis[i] <= 0) {
                        continue;
                    }

                    // The first label in the group decides whether the group
                    // is treated as formatted text.
                    boolean isFormatted = false;
                    isFormatted = _unitData[levelStart[i]].isFormattedText();

                    int nPtr = levelStart[i];
                    for (int j = 0; j < levelData[i]; j++, nPtr++) {

                        // If this label is not visible go to the next one.
                        if (_unitData[nPtr].isInclude() == false) {
                            continue;
                        }

                        hAlign.setValue(_unitData[nPtr].getTextHorizontalAlignment());
                        vAlign.setValue(_unitData[nPtr].getTextVerticalAlignment());
                        evaluateTextOrientationAlignment(_unitData[nPtr].getAngle(), textBase, textAlign, hAlign, vAlign);
                        PointFloat3 lactuell = new PointFloat3((float) textAlign[0], (float) textAlign[1], (float) textAlign[2]);
                        PointFloat3 up = new PointFloat3((float) textBase[0], (float) textBase[1], (float) textBase[2]);
                        context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) hAlign.getValue());
                        context.setTextVerticalAlignment((TextVerticalAlignmentEnum) vAlign.getValue());

                        // Set the Text Attributes on the context
                        setTextAttributesToContext(context, AxisElementEnum.UNIT, _unitData[nPtr].getLevel(), this._unitFontFamily,
                                this._unitFontStyle, this._unitFontWeight, this._unitTextUnderlined, this._unitTextStrikeThrough,
                                this._textMode, _unitData[nPtr].getAngle());

                        double u = _unitData[nPtr].getX();
                        double v = _unitData[nPtr].getY();
                        PointFloat3 pt = new PointFloat3();
                        pt.setValue(xaxis, (float) (u * _d1 + v * _e1 + _f1));
                        pt.setValue(yaxis, (float) (u * _d2 + v * _e2 + _f2));
                        pt.setValue(zaxis, (float) _planeLevel);

                        PointFloat3 offset = null;
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                                context.setFontSize(_unitData[nPtr].getSize());
                            }
                            else {
                                context.setTextScale(_unitData[nPtr].getSize());
                            }
                            context.setTextRotation(_unitData[nPtr].getAngle() + _rollAngle);
                        }
                        else {
                            // Set Scale
                            context.setTextScale(_unitData[nPtr].getSize());

                            context.setTextBaselineVector(lactuell);
                            context.setTextUpVector(up);

                        }
                        textExtents = context.getTextExtents(_unitData[nPtr].getString(), isFormatted, pt, offset);

                        // Repeating the first corner closes the outline.
                        textExtents.pushBack(textExtents.getValue(0));

                        UnstructuredField posFieldElementField = new UnstructuredField(textExtents);
                        posFieldElementField.addCellSet(new LineStripCellSet(4));
                        GeometrySceneNode posFieldElementGeom = new GeometrySceneNode(posFieldElementField);

                        this.addChild(posFieldElementGeom);

                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            // Do the alignment box
                            ArrayPointFloat3 textBox = null;
                            // The extents are fetched again because the earlier array was extended
                            // and handed to the first outline. buildAxisTextExtentsWithMargins
                            // then overwrites this new array with the margin box.
                            textExtents = context.getTextExtents(_unitData[nPtr].getString(), isFormatted, pt, offset);

                            // Use a helper function to compute the margins but reuse the textExtents for
                            // holding the final value.
                            buildAxisTextExtentsWithMargins(pt, _unitData[nPtr].getTextHorizontalAlignment(), _unitData[nPtr].getTextVerticalAlignment(),
                                    _unitData[nPtr].getAngle(), _planeLevel, 0.0, 0.0, textExtents);

                            textExtents.pushBack(textExtents.getValue(0));
                            UnstructuredField posFieldElementField2 = new UnstructuredField(textExtents);
                            posFieldElementField2.addCellSet(new LineStripCellSet(4));
                            posFieldElementGeom = new GeometrySceneNode(posFieldElementField2);

                            this.addChild(posFieldElementGeom);
                        }
                        // Only the node created last gets these line attributes. In billboard mode
                        // that is the margin box, not the plain extents outline.
                        AttributeList textExtentList = posFieldElementGeom.getAttributeList();
                        AttributeDouble textExtentLineWidth = new AttributeDouble("lineWidth",
                                AttributeBehaviorModeEnum.INHERITABLE);
                        textExtentLineWidth.setValue(new Double(1.0));
                        textExtentList.addAttribute(textExtentLineWidth);
                        AttributeInt lineStyle = new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
                        lineStyle.setValue(new Integer(0));
                        textExtentList.addAttribute(lineStyle);
                    }
                }

            }
            finally {
                // Always restore the attributes
                context.restoreFontAttributes();
            }
        }
    }

	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Attribute specifying the text mode for this AxisBase.
	 */
	protected AttributeEnum _textMode;

	/**
	 * Surface opacity attributes for unit extent scene nodes, set to transparent.
	 */
	protected ArrayList<AttributeDouble> _unitExtentsSurfaceOpacity;


	// Passed on when orienting the unit quads in polar axis mode
	private boolean alignUnitAnglesRelativeToAxis = false;

	// In polar axis mode, unit extent nodes are excluded from the scene extents while this is false
	private boolean dirtyLabels = false;

	private int polarAngle = 180;

	
	//the _unitData[] array contains data for all unit levels; 
	//the code below parses the array and creates _unitExtentsGeom[] scene nodes, 
	//one for each level with included items; 
	//it also excludes LabelUnitTextData items whose includeInComputation equals to false
	/**
	 * Update quad extents.
	 * @param aee Axis elements tag.
	 * @param context Reference to current execution context.
	 */
	protected final void generateUnitBoxes(AxisElementEnum aee, Context context)
	{		
		//there is nothing to do if the number of unit data items equals zero
		if(_unitDataCount <= 0)
		{
			return;
		}

		//number of unit data items in each unit level
		int[] itemCountInLevel = new int[Math.abs(_unitLevelCount)+1];
		//number of unit data items to be included in each unit level
		int[] numOfItemsInLevel = new int[Math.abs(_unitLevelCount)+1];
		//the index of the first unit data item in each unit level
		int[] firstItemIndexInLevel = new int[Math.abs(_unitLevelCount)+1];

		//initialize the above arrays
		int index = 0;
		// With no levels, every item forms a single level 0.
		if(_unitLevelCount==0)
		{
			itemCountInLevel[index] = _unitDataCount;
			numOfItemsInLevel[index] = _unitDataCount;
			firstItemIndexInLevel[index] = 0;
		}
		else
		{
			// Items before the first isNextLevel item belong to level 0. If item 0 itself starts a
			// level, level 0 holds no items.
			numOfItemsInLevel[index] = 0;
			itemCountInLevel[index] = 0;
			firstItemIndexInLevel[index] = 0;
			
			for (int i = 0; i < _unitDataCount; i++)
			{
				// An isNextLevel item opens a new level only while index is below _unitLevelCount,
				// so the level arrays of size _unitLevelCount+1 are never overrun. Any later
				// markers are counted into the last level.
				if(_unitData[i].isNextLevel() && index < _unitLevelCount)
				{
					index++;
					itemCountInLevel[index] = 1;
					firstItemIndexInLevel[index] = i;
				}
				else
				{
					itemCountInLevel[index] += 1;
				}
			}//for (int i = 0; i < _unitDataCount; i++)
		}
		
		//populate the numOfItemsInLevel[] array - the number of 
		//unit data items in each unit level to be included
		for(int i = 0; i <= index; i++)
		{
			int itemIndex = 0;
			int counter = 0;
			int first = firstItemIndexInLevel[i];
			while(itemIndex < itemCountInLevel[i])
			{
				if(_unitData[first].isInclude())
				{
					counter++;
				}
				itemIndex++;
				first++;
			}			
			numOfItemsInLevel[i] = counter;
		}//for(int i = 0; i <= index; i++)
		
		int maxUnitLevelWithDataIndex = index;

		//compact the level arrays, skipping levels without included items
		if (index > 0)	//there are more than one unit level
		{
			// Levels with included items are moved to the front, in order. For example, included
			// counts {0,3,2} become {3,2} with a top index of 1. When no level has an included
			// item, the top index stays 0 and that level is skipped because its count is 0.
			int visibleFieldCount = -1;
			for (int i = 0; i <= index; i++)
				if (numOfItemsInLevel[i] > 0) {
					visibleFieldCount++;
					if (visibleFieldCount != i) {
						numOfItemsInLevel[visibleFieldCount] = numOfItemsInLevel[i];
						firstItemIndexInLevel[visibleFieldCount] = firstItemIndexInLevel[i];
						itemCountInLevel[visibleFieldCount] = itemCountInLevel[i];
					}
				}
			maxUnitLevelWithDataIndex = visibleFieldCount == -1 ? 0 : visibleFieldCount;
		}
		
		if(_measuring)	//measuring
		{
			//traverse all unit levels with data
			for (int i = 0; i <= maxUnitLevelWithDataIndex; i++)
			{
				if(numOfItemsInLevel[i] <= 0)
				{
					continue;
				}
				
				//there are numOfItemsInLevel[i] unit data items in the level i to be included
				
				//pf array to fill the unstructured field
				Dimensions dims = new Dimensions(numOfItemsInLevel[i] * 4);
				// Four vertices for each included item, one quad each.
				ArrayPointFloat3 pf = new ArrayPointFloat3(dims);

				//populate pf array
				int item = 0;
				int pfIndex = 0;
				int first = firstItemIndexInLevel[i];
				while(item < itemCountInLevel[i])
				{
					if(_unitData[first].isInclude())
					{						
						for (int j = 0; j < 4; j++)
						{
							//fill in the array with background vertex values
							if(aee == AxisElementEnum.UNIT_EXTENT_BOX)
							{
								PointFloat3 v = new PointFloat3();
								v.setValue(0,_unitData[first].getXBackgroundVertex(j));					
								v.setValue(1,_unitData[first].getYBackgroundVertex(j));		
								v.setValue(2,_unitData[first].getZBackgroundVertex(j));		
								pf.setValue(pfIndex, v);
							}
							// The slot index advances even when aee is not UNIT_EXTENT_BOX. This
							// keeps each item on its own four slots, and those points are left
							// unset.
							pfIndex++;
						}						
					}
					
					first++;
					item++;
				}
				// Runs once per level, after every included item has filled its four slots.
				updateAxisExtents(pf);
			}//for (int i = 0; i <= maxUnitLevelWithDataIndex; i++)
		}//if(_measuring)
		else
		//not measuring - create the scene graph
		{
			//traverse all unit levels with data
			for (int i = 0; i <= maxUnitLevelWithDataIndex; i++)
			{
				if(numOfItemsInLevel[i] <= 0)
				{
					continue;
				}
				
				//there are numOfItemsInLevel[i] unit data items in the level i to be included
				
				//pf array to fill the unstructured field
				Dimensions dims = new Dimensions(numOfItemsInLevel[i] * 4);
				ArrayPointFloat3 pf = new ArrayPointFloat3(dims);
				String str = getUnitImageMapTemplate();
				ArrayString arrayStr = null;
				AxisImageMapAreaParser tokenizer = null;
				// Image map strings are attached only in THREE_D text mode and only when an image
				// map area is set.
				if(str != null && _textMode.getValue() == TextModeEnum.THREE_D)
				{
					arrayStr = new ArrayString(new Dimensions(numOfItemsInLevel[i]));
					tokenizer = new AxisImageMapAreaParser(str);
				}

				//populate pf array
				int item = 0;
				int pfIndex = 0;
				int first = firstItemIndexInLevel[i];
				while(item < itemCountInLevel[i])
				{
					if(_unitData[first].isInclude())
					{						
						for (int j = 0; j < 4; j++)
						{
							//fill in the array with background vertex values
							if(aee == AxisElementEnum.UNIT_EXTENT_BOX)
							{
								PointFloat3 v = new PointFloat3();
								v.setValue(0,_unitData[first].getXBackgroundVertex(j));					
								v.setValue(1,_unitData[first].getYBackgroundVertex(j));		
								v.setValue(2,_unitData[first].getZBackgroundVertex(j));		
								pf.setValue(pfIndex, v);
							}
							pfIndex++;
						}
						if(arrayStr != null)
						{
							// Each included item fills four slots, so pfIndex/4-1 is the position
							// of the item just written. After the third included item, pfIndex is
							// 12, which gives 2.
							arrayStr.setValue(pfIndex / 4 - 1, tokenizer.tokenize(_unitData[first].getFullString()));
						}
						if (_createPolarAxis) {
							// pfIndex already points one past the four vertices of the current
							// item.
							orientTickQuad(alignUnitAnglesRelativeToAxis, pf, pfIndex);
						}
					}
					
					first++;
					item++;
				}

				//create unstructured field with one quad per included item
				UnstructuredField	field = new UnstructuredField(pf);
				// One quad cell for each included item, taking vertices four at a time in pf
				// order.
				QuadrilateralCellSet quad = new QuadrilateralCellSet(numOfItemsInLevel[i]);
				field.addCellSet(quad);
				if(arrayStr != null)
				{
					DataArray da = new DataArray(arrayStr);
					da.setTag(DataTagEnum.IMAGE_MAP_AREA);
					quad.addCellData(da);
				}
								
				//add the field to the node
				if(_unitExtentsGeom.size() < i + 1)
				{
					//create a scene node with the newly created unstructured field
					GeometrySceneNode geom = new GeometrySceneNode(field);
					// Unit boxes are not pickable.
					geom.getSceneNodeAttributes().setPickableSceneNode(false);
					_unitExtentsGeom.add(geom);
					addChild(_unitExtentsGeom.get(i));
				}
				else
				{
					_unitExtentsGeom.get(i).setField(field);
					_unitExtentsGeom.get(i).setVisible(true);
				}
				
				if (_createPolarAxis) {
					// In polar mode, these nodes count toward scene extents only while dirtyLabels
					// is true.
					_unitExtentsGeom.get(i).getSceneNodeAttributes().setExcludeFromSceneExtents(!dirtyLabels);
				}
				
				//initialize and set surface opacity attribute to 0, i.e. transparent
				if(_unitExtentsSurfaceOpacity.size() < i + 1)
				{
					AttributeList attrList = _unitExtentsGeom.get(i).getAttributeList();
					_unitExtentsSurfaceOpacity.add(new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE)); 
					attrList.addAttribute(_unitExtentsSurfaceOpacity.get(i));
				}
		
				if(_unitExtentsSurfaceOpacity.get(i) != null)
				{
					// The box geometry stays in the scene but its surface is fully transparent.
					_unitExtentsSurfaceOpacity.get(i).setValue(zeroDouble);
				}
				
			}//for (int i = 0; i <= maxUnitLevelWithDataIndex; i++)
		}//not measuring - create the scene graph
		
	}//protected final void generateUnitBoxes(AxisElementEnum aee, Context context)


    /** The copyright notice for this file */
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    private static final double[][] defaultBounds = { { -1.0, -1.0, 1.0, 1.0 }, { -1.0, -1.0, 1.0, 1.0 },
            { -1.0, -1.0, 1.0, 1.0 }, { -1.0, -1.0, 1.0, 1.0 } };

    /**
     * Created on the first non-measuring text pass and reused after that.
     */
    protected GeometrySceneNode _axisTextGeom;

    /**
     * With a polar axis, true gives each label its own angle or up/baseline vectors. False sends
     * the positions through toPolarPoints instead.
     */
    private boolean alignTextAnglesRelativeToAxis = false;

    /** When false, the polar axis text is excluded from the scene extents */
    private boolean boxesDirty = false;

    /**
     * Builds the text labels described by _textData, or, while measuring, only adds their extents to the axis
     * extents.
     */

    protected final void generateAxisText(Context currentContext) {
        // Without labels nothing is built or measured. This also guards every later read of
        // _textData[0].
        if (_textDataCount <= 0) {
            return;
        }

        Dimensions dims = new Dimensions(_textDataCount);
        /* The data which will be added to the field */
        ArrayPointFloat3 textPositions = new ArrayPointFloat3(dims);
        ArrayString textStrings = new ArrayString(dims);
        ArrayColor textColors = new ArrayColor(dims);
        NullMask textNullMask = new NullMask(dims);

        ArrayString combinedMapString = null;

        String mapTemplate = getTextImageMapTemplate();

        AxisImageMapAreaParser parser = null;

        // Image map areas are only generated for billboard text when not measuring.
        if ((mapTemplate != null) && !_measuring && (_textMode.getValue() == TextModeEnum.BILLBOARD)) {
            combinedMapString = new ArrayString(dims);
            parser = new AxisImageMapAreaParser(mapTemplate);
        }

        // Wall tables hold one-based indices, so subtract one. _wall must be 0 to 5. For wall 0
        // the label's x goes to coordinate 1, its y to coordinate 2 and the plane level to
        // coordinate 0.
        int xIndex = XWALL[_wall] - 1;
        int yIndex = YWALL[_wall] - 1;
        int zIndex = ZWALL[_wall] - 1;

        for (int i = 0; i < _textDataCount; ++i) {
            double tx = _textData[i].getX();
            double ty = _textData[i].getY();
            PointFloat3 labelPos = new PointFloat3();

            // Affine map from label (tx, ty) into the wall plane. For example, _d1 = 2, _e1 = 0,
            // _f1 = 1 and tx = 0.5 give 2.0.
            labelPos.setValue(xIndex, (float) (tx * _d1 + ty * _e1 + _f1));
            labelPos.setValue(yIndex, (float) (tx * _d2 + ty * _e2 + _f2));
            // The wall's normal coordinate is the same for every label.
            labelPos.setValue(zIndex, (float) _planeLevel);
            textPositions.setValue(i, labelPos);
            textStrings.setValue(i, _textData[i].getString());
            textColors.setValue(i, _textData[i].getColor());
            textNullMask.setNull(i, _textData[i].isNull());

            if (combinedMapString != null) {
                combinedMapString.setValue(i, parser.tokenize(_textData[i].getFullString()));
            }
            // Alignment is recomputed per label from its wall-plane y, which is the same value
            // written to yIndex above.
            if (_createPolarAxis && alignTextAnglesRelativeToAxis) {
                float locationY = (float) (tx * _d2 + ty * _e2 + _f2);
                setTextAlignment(this._textTextAngle, _textData[i], locationY);
            }
        }
        double[] baseline = new double[3];
        double[] up = new double[3];

        AttributeEnum horiz = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        // Scratch attributes, reset for each label in the measuring and debug loops and never
        // added to the scene.
        AttributeEnum vert = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);

        // While measuring, no geometry is built. Each label's extents are only added to the axis
        // extents.
        if (_measuring) {
            // If measuring simply obtain the text extents
            currentContext.saveFontAttributes();
            try {
                // Formatted or simple text is decided by the first label only and applies to all
                // labels.
                boolean formatted = _textData[0].isFormattedText();
                for (int i = 0; i < _textDataCount; ++i) {
                    horiz.setValue(_textData[i].getTextHorizontalAlignment());
                    vert.setValue(_textData[i].getTextVerticalAlignment());
                    evaluateTextOrientationAlignment(_textData[i].getAngle(), up, baseline, horiz, vert);

                    PointFloat3 baseVec = new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]);
                    PointFloat3 upVec =
                            new PointFloat3((float) up[0], (float) up[1], (float) up[2]);

                    currentContext.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) horiz.getValue());
                    currentContext.setTextVerticalAlignment((TextVerticalAlignmentEnum) vert.getValue());
                    setTextAttributesToContext(currentContext, AxisElementEnum.TEXT, 0, _textFontFamily, _textFontStyle,
                            _textFontWeight, _textTextUnderlined, _textTextStrikeThrough, _textMode, _textData[i].getAngle());

                    // calculate where to place text and the orientation of
                    // the text.
                    double tx = _textData[i].getX();
                    double ty = _textData[i].getY();
                    PointFloat3 labelPos = new PointFloat3();

                    labelPos.setValue(xIndex, (float) (tx * _d1 + ty * _e1 + _f1));
                    labelPos.setValue(yIndex, (float) (tx * _d2 + ty * _e2 + _f2));
                    labelPos.setValue(zIndex, (float) _planeLevel);

                    if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                        // FONT_SIZE mode reads the label size as a font size; other modes read it
                        // as a text scale.
                        if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                            currentContext.setFontSize(_textData[i].getSize());
                        } else {
                            currentContext.setTextScale(_textData[i].getSize());
                        }
                        // Billboard rotation is the label angle plus the axis roll.
                        currentContext.setTextRotation(_textData[i].getAngle() + _rollAngle);
                    } else {
                        // Non-billboard text is oriented by the up and baseline vectors rather
                        // than a rotation.
                        currentContext.setTextScale(_textData[i].getSize());
                        currentContext.setTextBaselineVector(baseVec);
                        currentContext.setTextUpVector(upVec);
                    }

                    ArrayPointFloat3 coords = currentContext.getTextExtents(_textData[i].getString(), formatted, labelPos, null);
                    updateAxisExtents(coords);
                }
            } finally {
                currentContext.restoreFontAttributes();
            }
        } else {
            DataArray stringsDA = new DataArray(textStrings);

            // The tag comes from the first label only, so all strings are read as the same kind of
            // text.
            if (_textData[0].isFormattedText()) {
                stringsDA.setTag(DataTagEnum.FORMATTED_TEXT);
            } else {
                stringsDA.setTag(DataTagEnum.SIMPLE_TEXT);
            }

            ArrayPointFloat3 basePositions = null;
            ArrayPointFloat3 upPositions = null;
            ArrayDouble angles = null;

            // Polar labels are adjusted before positions are wrapped into the mesh. Aligned labels
            // get per-label angles or vectors; other labels go through toPolarPoints.
            if (_createPolarAxis) {
                if (alignTextAnglesRelativeToAxis) {
                    if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                        angles = new ArrayDouble(dims);
                        computeLabelAngles(this._textTextAngle, textPositions, angles);
                    } else {
                        upPositions = new ArrayPointFloat3(dims);
                        basePositions = new ArrayPointFloat3(dims);
                        computeLabelPlacements(this._textTextAngle, textPositions, upPositions, basePositions);
                    }
                } else {
                    toPolarPoints(textPositions);
                }
            }

            DataArray posDA = new DataArray(textPositions); // label positions
            UnstructuredMesh mesh = new UnstructuredMesh(posDA);

            // One point cell per label, so cell data has one entry per label.
            PointCellSet cellSet = new PointCellSet(textPositions.getNumValues());
            mesh.addCellSet(cellSet);

            if (combinedMapString != null) {
                DataArray imageMapDA = new DataArray(combinedMapString);
                imageMapDA.setTag(DataTagEnum.IMAGE_MAP_AREA);
                cellSet.addCellData(imageMapDA);
            }

            // Same conditions as the branch above, so angles or the up/baseline arrays were
            // allocated there.
            if (_createPolarAxis && alignTextAnglesRelativeToAxis) {
                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                    DataArray anglesDA = new DataArray(angles);
                    anglesDA.setTag(DataTagEnum.TEXT_ROTATION);
                    cellSet.addCellData(anglesDA);
                } else {
                    DataArray upPositionsDA = new DataArray(upPositions);
                    upPositionsDA.setTag(DataTagEnum.TEXT_UP_VECTOR);
                    DataArray basePositionsDA = new DataArray(basePositions);
                    basePositionsDA.setTag(DataTagEnum.TEXT_BASELINE_VECTOR);
                    cellSet.addCellData(upPositionsDA);
                    cellSet.addCellData(basePositionsDA);
                }
            }

            FieldBase field = new FieldBase(mesh);
            field.addNodeData(stringsDA);

            DataArray colorsDA = new DataArray(textColors);
            // Labels flagged null are masked through the color data.
            colorsDA.setNullMask(textNullMask);
            colorsDA.setTag(DataTagEnum.COLOR);
            field.addNodeData(colorsDA);

            // The scene node is created once and reused. Later calls swap in the new field and
            // make the node visible again.
            if (_axisTextGeom == null) {
                _axisTextGeom = new GeometrySceneNode(field);
                addChild(_axisTextGeom);
            } else {
                _axisTextGeom.setField(field);
                _axisTextGeom.setVisible(true);
            }

            if (_createPolarAxis) {
                // Polar text counts toward scene extents only while boxesDirty is true.
                _axisTextGeom.getSceneNodeAttributes().setExcludeFromSceneExtents(!boxesDirty);
            }

            // only want to add the text attributes the first time called
            if (_axisTextHorizontal == null) {
                AttributeList textAlist = _axisTextGeom.getAttributeList();
                _axisTextHorizontal = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextHorizontal);
                _axisTextVertical = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextVertical);
                _axisTextJustification = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextJustification);
                _axisTextFontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextFontSize);
                _axisTextTextRotation = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextTextRotation);
                _axisTextTextScale = new AttributeDouble("textScale", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextTextScale);
                _axisTextUpVector = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextUpVector);
                _axisTextBaselineVector = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextBaselineVector);
                _axisTextFontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextFontFamily);
                _axisTextFontStyle = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextFontStyle);
                _axisTextFontWeight = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextFontWeight);
                _axisTextTextUnderlined = new AttributeBoolean("textUnderlined", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextTextUnderlined);
                _axisTextTextStrikeThrough = new AttributeBoolean("textStrikeThrough", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextTextStrikeThrough);
                _axisTextTextMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextTextMode);
                _axisTextBillboardTextSizeMode =
                        new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextBillboardTextSizeMode);
            }

            if (_axisTextHorizontal != null) {
                // The geometry carries one shared set of text attributes, so the first label's
                // settings stand for every label.
                _axisTextHorizontal.setValue(_textData[0].getTextHorizontalAlignment());
            }
            if (_axisTextVertical != null) {
                _axisTextVertical.setValue(_textData[0].getTextVerticalAlignment());
            }
            if (_axisTextJustification != null) {
                _axisTextJustification.setValue(_textData[0].getTextJustification());
            }
            // Up and baseline vectors come from the first label's angle and the shared alignment
            // attributes.
            evaluateTextOrientationAlignment(_textData[0].getAngle(), up, baseline, _axisTextHorizontal, _axisTextVertical);

            PointFloat3 baseVec = new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]);
            PointFloat3 upVec = new PointFloat3((float) up[0], (float) up[1], (float) up[2]);

            if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                    if (_axisTextFontSize != null) {
                        _axisTextFontSize.setValue(new Double(_textData[0].getSize()));
                    }
                } else {
                    if (_axisTextTextScale != null) {
                        _axisTextTextScale.setValue(new Double(_textData[0].getSize()));
                    }
                }
                if (_axisTextTextRotation != null) {
                    _axisTextTextRotation.setValue(new Double(_textData[0].getAngle() + _rollAngle));
                }
            } else {
                if (_axisTextTextScale != null) {
                    _axisTextTextScale.setValue(new Double(_textData[0].getSize()));
                }
                if (_axisTextUpVector != null) {
                    _axisTextUpVector.setValue(upVec);
                }
                if (_axisTextBaselineVector != null) {
                    _axisTextBaselineVector.setValue(baseVec);
                }
            }

            if (_axisTextFontFamily != null) {
                _axisTextFontFamily.setValue(_textData[0].getFontFamily());
            }
            if (_axisTextFontStyle != null) {
                _axisTextFontStyle.setValue(_textData[0].getFontStyle());
            }
            if (_axisTextFontWeight != null) {
                _axisTextFontWeight.setValue(_textData[0].getFontWeight());
            }
            if (_axisTextTextUnderlined != null) {
                _axisTextTextUnderlined.setValue(new Boolean(_textData[0].isTextUnderlined()));
            }
            if (_axisTextTextStrikeThrough != null) {
                _axisTextTextStrikeThrough.setValue(new Boolean(_textData[0].isTextStrikeThrough()));
            }

            if (_axisTextTextMode != null) {
                // The text mode is copied only when set locally; otherwise the geometry's value is
                // reset.
                if (_textMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    _axisTextTextMode.setValue(_textMode.getValue());
                } else {
                    _axisTextTextMode.resetValue();
                }
            }

            if (_axisTextBillboardTextSizeMode != null) {
                // Same rule as the text mode: copy a local value, or reset.
                if (_billboardTextSizeMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    _axisTextBillboardTextSizeMode.setValue(_billboardTextSizeMode.getValue());
                } else {
                    _axisTextBillboardTextSizeMode.resetValue();
                }
            }
        }

        // Debug outlines add new child nodes on every non-measuring call.
        if (Debug.on()) {
            if (!_measuring) {
                // Draw the text extents as outlines for debugging
                currentContext.saveFontAttributes();
                try {
                    boolean formatted = _textData[0].isFormattedText();
                    for (int i = 0; i < _textDataCount; ++i) {
                        horiz.setValue(_textData[i].getTextHorizontalAlignment());
                        vert.setValue(_textData[i].getTextVerticalAlignment());
                        evaluateTextOrientationAlignment(_textData[i].getAngle(), up, baseline, horiz, vert);

                        PointFloat3 baseVec = new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]);
                        PointFloat3 upVec =
                                new PointFloat3((float) up[0], (float) up[1], (float) up[2]);

                        currentContext.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) horiz.getValue());
                        currentContext.setTextVerticalAlignment((TextVerticalAlignmentEnum) vert.getValue());
                        setTextAttributesToContext(currentContext, AxisElementEnum.TEXT, 0, _textFontFamily, _textFontStyle,
                                _textFontWeight, _textTextUnderlined, _textTextStrikeThrough, _textMode, _textData[i].getAngle());

                        // calculate where to place text and the orientation of
                        // the text.
                        double tx = _textData[i].getX();
                        double ty = _textData[i].getY();
                        PointFloat3 labelPos = new PointFloat3();

                        labelPos.setValue(xIndex, (float) (tx * _d1 + ty * _e1 + _f1));
                        labelPos.setValue(yIndex, (float) (tx * _d2 + ty * _e2 + _f2));
                        labelPos.setValue(zIndex, (float) _planeLevel);

                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                                currentContext.setFontSize(_textData[i].getSize());
                            } else {
                                currentContext.setTextScale(_textData[i].getSize());
                            }
                            currentContext.setTextRotation(_textData[i].getAngle() + _rollAngle);
                        } else {
                            currentContext.setTextScale(_textData[i].getSize());
                            currentContext.setTextBaselineVector(baseVec);
                            currentContext.setTextUpVector(upVec);
                        }
                        ArrayPointFloat3 coords = currentContext.getTextExtents(_textData[i].getString(), formatted, labelPos, null);
                        // Repeating the first corner closes the outline.
                        coords.pushBack(coords.getValue(0));
                        UnstructuredField uField1 = new UnstructuredField(coords);
                        LineStripCellSet tempLSCS = new LineStripCellSet(4);
                        uField1.addCellSet(tempLSCS);

                        GeometrySceneNode uFieldGeom = new GeometrySceneNode(uField1);
                        addChild(uFieldGeom);

                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            UnstructuredField u = null;
                            ArrayPointFloat3 coordsArr = currentContext.getTextExtents(_textData[i].getString(), formatted, labelPos, null);

                            // Billboard text gets a second outline from buildAxisTextExtents.
                            buildAxisTextExtents(labelPos, _textData[i].getTextHorizontalAlignment(), _textData[i].getTextVerticalAlignment(),
                                    _textData[i].getAngle(), _planeLevel, coordsArr);
                            coordsArr.pushBack(coordsArr.getValue(0));
                            u = new UnstructuredField(coordsArr);
                            tempLSCS = new LineStripCellSet(4);
                            u.addCellSet(tempLSCS);
                            uFieldGeom = new GeometrySceneNode(u);
                            addChild(uFieldGeom);
                        }

                        // Line width and pattern go only to the last outline node added for this
                        // label. For billboard text that is the second outline.
                        AttributeList uFieldAL = uFieldGeom.getAttributeList();
                        // ! add in lineWidth to textBoundingBox
                        AttributeDouble lineWidthAD = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
                        lineWidthAD.setValue(new Double(1.0));
                        uFieldAL.addAttribute(lineWidthAD);

                        AttributeInt patternAI = new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
                        patternAI.setValue(new Integer(0));
                        uFieldAL.addAttribute(patternAI);
                    }
                } finally {
                    currentContext.restoreFontAttributes();
                }
            } // end of _measuring if
        } // end Debug if
    }

    /** The scene nodes material opacity attribute for all text extent geometries */
    protected AttributeDouble _textExtentsSurfaceOpacity;

    protected final void generateTextBoxes(AxisElementEnum element, Context context)
    {

        // Each text entry contributes four box corners, so three entries give twelve vertices.
        int textExtentVertexCount = _textDataCount * 4;

        // With no text entries nothing is built, and any existing box geometry is left unchanged.
        if (textExtentVertexCount <= 0)
            return;

        PointFloat3 pointFloat3 = null;

        Dimensions textExtentDimensions = new Dimensions(textExtentVertexCount);
        final ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(textExtentDimensions);
        ArrayString arrayImageMapAreas = null;

        final String imageMapTemplate = getTextImageMapTemplate();

        AxisImageMapAreaParser axisImageMapAreaParser = null;
        // Image map areas are collected only on a real pass, not while measuring, in THREE_D text
        // mode and with a template set.
        if (imageMapTemplate != null && !_measuring && (_textMode.getValue() == TextModeEnum.THREE_D))
        {
            arrayImageMapAreas = new ArrayString(new Dimensions(_textDataCount));
            axisImageMapAreaParser = new AxisImageMapAreaParser(imageMapTemplate);
        }

        int count = 0;
        for (int i = 0; i < _textDataCount; i++)
        {
            // each text entry contributes the four corners of its background box
            for (int j = 0; j < 4; j++)
                if (element == AxisElementEnum.TEXT_EXTENT_BOX)
                {
                    pointFloat3 = new PointFloat3();
                    pointFloat3.setValue(0, _textData[i].getXBackgroundVertex(j));
                    pointFloat3.setValue(1, _textData[i].getYBackgroundVertex(j));
                    pointFloat3.setValue(2, _textData[i].getZBackgroundVertex(j));

                    arrayPointFloat3.setValue(count, pointFloat3);
                    count++;
                }
            if (arrayImageMapAreas != null)
            {
                // The count advances by four per entry, so count / 4 - 1 is the current entry;
                // after the third entry count is 12 and the index is 2.
                int index = (count / 4) - 1;
                final String elementFullString = _textData[i].getFullString();

                final String str = axisImageMapAreaParser.tokenize(elementFullString);
                arrayImageMapAreas.setValue(index, str);
            }
            // The polar step runs only after the entry's four corners are stored, so count points
            // just past them.
            if (!_createPolarAxis || _measuring)
                continue;
            orientTickQuad(alignTextAnglesRelativeToAxis, arrayPointFloat3, count);
        }

        // A measuring pass only feeds the boxes into the axis extents; no geometry is created or
        // changed.
        if (_measuring)
        {
            updateAxisExtents(arrayPointFloat3);
        }
        else
        {
            // create the axis text box geometry
            final UnstructuredField unstructuredField = new UnstructuredField(arrayPointFloat3);
            // One quadrilateral cell per text entry, matching the four vertices stored for each.
            final QuadrilateralCellSet quadrilateralCellSet = new QuadrilateralCellSet(_textDataCount);
            unstructuredField.addCellSet(quadrilateralCellSet);

            // attach the image map areas as cell data
            if (arrayImageMapAreas != null)
            {
                DataArray dataArray = new DataArray(arrayImageMapAreas);
                dataArray.setTag(DataTagEnum.IMAGE_MAP_AREA);

                quadrilateralCellSet.addCellData(dataArray);
            }

            // The node is created once and reused on later passes; setVisible re-shows it if it
            // was hidden.
            if (_textExtentsGeom == null)
            {
                _textExtentsGeom = new GeometrySceneNode(unstructuredField);
                // Boxes are not pickable, so they do not capture picks meant for the axis.
                _textExtentsGeom.getSceneNodeAttributes().setPickableSceneNode(false);
                addChild(_textExtentsGeom);
            }
            else
            {
                _textExtentsGeom.setField(unstructuredField);
                _textExtentsGeom.setVisible(true);
            }

            if (_createPolarAxis)
                _textExtentsGeom.getSceneNodeAttributes().setExcludeFromSceneExtents(!boxesDirty);

            // The opacity attribute is created once, on the first node, and reset to zero on every
            // pass, so the boxes render fully transparent.
            if (_textExtentsSurfaceOpacity == null)
            {
                _textExtentsSurfaceOpacity = new AttributeDouble("surfaceOpacity",
                        AttributeBehaviorModeEnum.INHERITABLE);
                _textExtentsGeom.getAttributeList().addAttribute(_textExtentsSurfaceOpacity);
            }
            if (_textExtentsSurfaceOpacity != null)
                _textExtentsSurfaceOpacity.setValue(zeroDouble);
        }
    }

    /**
     * This method is used to create the line geometry used for the major tick lines.
     * 
     * @return GeometrySceneNode representing the major tick line geometry
     */
    protected GeometrySceneNode createMajorTickLineSceneNode(IField field)
    {
        return new GeometrySceneNode(field);
    }


  ////////////////////////////////////////////////////////////////////////////////
  //////////////////// local variables for use by derived classes ////////////////
  ////////////////////////////////////////////////////////////////////////////////

  protected AxisCoordinateEnum _coordinate;
  /**
   * Index into XWALL, YWALL and ZWALL, so it must be 0 to 5.
   */
  protected int _tickLineWall;

  /**
   * Index 0 holds normal-length tick lines and index 1 shortened ones. The three attribute lists
   * follow the same indexing.
   */
  protected ArrayList<GeometrySceneNode> _majorTickLineGeom;

  //////////////////////////////////////////////////////////////////////////
  //////////////////// protected methods /////////////////////
  //////////////////////////////////////////////////////////////////////////

  protected final void generateMajorTickLines() {

    int lineCount = _majorTickMarkDataCount;
    Dimensions lineDimensions;

    // One-element scratch arrays, reused for every colour lookup. Only element 0 is ever written
    // or read.
    Dimensions pointDimensions = new Dimensions(1);
    ArrayColor colors = new ArrayColor(pointDimensions);
    ArrayDouble scalars = new ArrayDouble(pointDimensions);
    ArrayBigDecimal bigDecimalScalars = new ArrayBigDecimal(pointDimensions);
    ArrayDate dateScalars = new ArrayDate(pointDimensions);

    if (_majorTickLineEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST || _majorTickLineEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
      lineCount--;
    if (_majorTickLineEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST || _majorTickLineEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS) lineCount--;

    // lineCount only decides the early exit. With one tick under SUPPRESS_LAST it drops to 0 and
    // nothing is built, even though the filter below would keep tick 0 as the first. Array sizes
    // come from normalLineCount and shortLineCount, which count only shared ticks.
    if (lineCount <= 0) return;

    int normalLineCount = 0;
    int shortLineCount = 0;
    double normalLineWidth = 0;
    double shortLineWidth = 0;

    int tickMarkDataCount = 0;

    for (int i = 0; i < _majorTickMarkDataCount; i++) {
      // Same filter in all four loops: the first tick is dropped under SUPPRESS_FIRST or
      // SUPPRESS_ENDS, and any later tick only if it is the last one under SUPPRESS_LAST or
      // SUPPRESS_ENDS. The ternary binds looser than ||, so the || belongs to the else branch. The
      // later loops must pick exactly the ticks counted here, or index runs past the arrays sized
      // from these counts.
      if ((i == 0) ? (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_FIRST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)
          : (i != _majorTickMarkDataCount - 1)
              || (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_LAST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)) {
        if (_majorTickMarkData[i].isShared()) {
          if (_majorTickMarkData[i].isShortened()) {
            shortLineCount++;
            // All lines in a group share one width attribute, so the width of the last kept tick
            // in the group wins.
            shortLineWidth = _majorTickMarkData[i].getTickLineWidth();
          }
          else {
            normalLineCount++;
            normalLineWidth = _majorTickMarkData[i].getTickLineWidth();
          }
        }
      }
    }

    // Each line is one two-point cell, so point arrays are sized 2 by the line count and index
    // advances by 2 per tick.
    int numPointsPerLine = 2;

    // Table entries are 1-based component positions, so 1 is subtracted. For wall 0, axis X goes
    // to component 1, axis Y to component 2 and the plane level to component 0.
    int xPos = XWALL[_tickLineWall] - 1;
    int yPos = YWALL[_tickLineWall] - 1;
    int zPos = ZWALL[_tickLineWall] - 1;

    IDataMap colorMap = null;
    // The colour map is fetched once and shared by the normal and shortened groups.
    if (_majorTickLineColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) colorMap = this._getColorMap();

    if (normalLineCount > 0) {
      // Only ticks that are shared and not shortened go into this group.
      lineDimensions = new Dimensions(numPointsPerLine, normalLineCount);
      ArrayPointFloat3 linePoints = new ArrayPointFloat3(lineDimensions);

      double transformedY0, transformedY1;
      transformedY0 = _majorTickLineTransformedYStart;
      transformedY1 = _majorTickLineTransformedYEnd;

      int index = 0;

      for (int i = 0; i < _majorTickMarkDataCount; i++) {
        if ((i == 0) ? (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_FIRST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)
            : (i != _majorTickMarkDataCount - 1)
                || (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_LAST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)) {
          if (!_majorTickMarkData[i].isShortened()) {
            if (_majorTickMarkData[i].isShared()) {
              double transformedX;

              if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) {
                  // Currency values use BigDecimal with 28 digits of scale and half-up rounding,
                  // then convert to double. Equal transformed ends make divide throw
                  // ArithmeticException.
                  BigDecimal transX = axleFunction(_majorTickMarkData[i].getCurrencyValue()) //
                      .subtract(axleFunction(_currencyAxleStart)) //
                      .divide(axleFunction(_currencyAxleEnd) //
                          .subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP);
                  transformedX = _transformedXEnd * transX.doubleValue();
                }
                else {
                  transformedX = _majorTickMarkData[i].getCurrencyValue().doubleValue();
                }
              }
              else {
                // STEP maps the tick value linearly between the axle ends through axleFunction.
                // With an identity function, _axleStart 0, _axleEnd 100, a value of 25 and
                // _transformedXEnd 2, this gives 0.5. Otherwise the stored value is taken as
                // already transformed. Equal transformed ends divide by zero, which in double
                // arithmetic gives an infinite or NaN position.
                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) transformedX = _transformedXEnd
                    * (axleFunction(_majorTickMarkData[i].getValue2()) - axleFunction(_axleStart)) / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                else {
                  transformedX = _majorTickMarkData[i].getValue2();
                }
              }

              double transformedX0, transformedX1;
              // Both ends share one X, so each tick line runs along transformed Y only, from
              // _majorTickLineTransformedYStart to _majorTickLineTransformedYEnd.
              transformedX0 = transformedX1 = transformedX + _transformedXStart;

              PointFloat3 point = new PointFloat3();
              point.setValue(xPos, (float) (transformedX0 * _d1 + transformedY0 * _e1 + _f1));
              point.setValue(yPos, (float) (transformedX0 * _d2 + transformedY0 * _e2 + _f2));

              // Every tick line lies in the plane at _tickLinePlaneLevel.
              point.setValue(zPos, (float) _tickLinePlaneLevel);
              linePoints.setValue(index, point);

              index++;

              point = new PointFloat3();
              point.setValue(xPos, (float) (transformedX1 * _d1 + transformedY1 * _e1 + _f1));
              point.setValue(yPos, (float) (transformedX1 * _d2 + transformedY1 * _e2 + _f2));
              point.setValue(zPos, (float) _tickLinePlaneLevel);
              linePoints.setValue(index, point);
              index++;
            }
          }
        }
      }

      // Polar conversion runs before measuring, so extents reflect the final point positions.
      if (_createPolarAxis) {
        toPolarPoints(linePoints);
      }

      // While measuring, only the axis extents are updated. No field is built and no scene node or
      // attribute is touched.
      if (_measuring) {
        updateAxisExtents(linePoints);
      }
      else {
        UnstructuredField lineField = new UnstructuredField(linePoints);
        LineCellSet lineCellSet = new LineCellSet(normalLineCount);
        lineField.addCellSet(lineCellSet);

        boolean noColorMapping = true;

        if (_majorTickLineColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) {
          // COLOR_SCALE without a colour map falls back to the constant line colour, because
          // noColorMapping stays true.
          if (colorMap != null) {
            noColorMapping = false;
            lineDimensions = new Dimensions(numPointsPerLine, normalLineCount);
            ArrayColor tickMarkColors = new ArrayColor(lineDimensions);
            NullMask nullMask = new NullMask(lineDimensions);

            ArrayResult result = null;
            ArrayColor mappedColors = null;
            NullMask mappedNullMask = null;

            index = 0;

            for (int i = 0; i < _majorTickMarkDataCount; i++) {
              if ((i == 0) ? (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_FIRST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)
                  : (i != _majorTickMarkDataCount - 1)
                      || (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_LAST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)) {
                if (!_majorTickMarkData[i].isShortened()) {
                  if (_majorTickMarkData[i].isShared()) {

                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                      // Date colour maps take a Date. The axis value is first turned into a double
                      // day count, then into a Date through the calendar.
                      if (_colorMapInputDataType == Date.class) {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getCurrencyValue()));

                        DateTimeAttributes calendar = getCalendar();
                        Date date = calendar.daysToDate(scalars.getValue(0));
                        dateScalars.setValue(0, date);
                        result = colorMap.mapValues(dateScalars, null);
                      }
                      else if (_colorMapInputDataType == BigDecimal.class) {
                        bigDecimalScalars.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getCurrencyValue()));
                        result = colorMap.mapValues(bigDecimalScalars, null);
                      }
                      else {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getCurrencyValue()));
                        result = colorMap.mapValues(scalars, null);
                      }

                    }
                    else {
                      if (_colorMapInputDataType == Date.class) {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        DateTimeAttributes calendar = getCalendar();
                        Date date = calendar.daysToDate(scalars.getValue(0));
                        dateScalars.setValue(0, date);
                        result = colorMap.mapValues(dateScalars, null);
                      }
                      else if (_colorMapInputDataType == BigDecimal.class) {
                        bigDecimalScalars.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getValue2()));
                        result = colorMap.mapValues(bigDecimalScalars, null);
                      }
                      else {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        result = colorMap.mapValues(scalars, null);
                      }
                    }

                    mappedColors = (ArrayColor) result.getArray();
                    mappedNullMask = result.getNullMask();

                    // One lookup per tick, written to both end points so the whole line has a
                    // single colour.
                    tickMarkColors.setValue(index, mappedColors.getValue(0));
                    tickMarkColors.setValue(index + 1, mappedColors.getValue(0));
                    // A result without a null mask counts as all values present.
                    if (mappedNullMask != null) {
                      nullMask.setNull(index, mappedNullMask.getNull(0));
                      nullMask.setNull(index + 1, mappedNullMask.getNull(0));
                    }
                    else {
                      nullMask.setNull(index, false);
                      nullMask.setNull(index + 1, false);
                    }
                    index += 2;
                  }
                }
              }
            }

            DataArray colorData = new DataArray(tickMarkColors);
            colorData.setNullMask(nullMask);
            colorData.setTag(DataTagEnum.COLOR);
            lineField.addNodeData(colorData);
          }
        }

        // Slot 0 holds the normal-line node. It is created once and added as a child. Later calls
        // swap its field and show it again rather than adding another child.
        if (_majorTickLineGeom.size() < 1) {
          int majorTickLineIndex = 0;
          _majorTickLineGeom.add(createMajorTickLineSceneNode(lineField));
          addChild(_majorTickLineGeom.get(majorTickLineIndex));
        }
        else {
          int majorTickLineIndex = 0;
          _majorTickLineGeom.get(majorTickLineIndex).setField(lineField);
          _majorTickLineGeom.get(majorTickLineIndex).setVisible(true);

        }

        // Attributes are created only once and attached to the node's attribute list. Their values
        // are refreshed on every call.
        if (_majorTickLineLineWidth.size() < 1) {
          int majorTickLineIndex = 0;
          AttributeList attrList = _majorTickLineGeom.get(majorTickLineIndex).getAttributeList();
          _majorTickLineLineWidth.add(new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineWidth.get(majorTickLineIndex));
          _majorTickLineLineStyle.add(new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineStyle.get(majorTickLineIndex));
          _majorTickLineLineColor.add(new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineColor.get(majorTickLineIndex));
        }

        double lineWidth = normalLineWidth;

        if (_majorTickLineLineWidth.get(0) != null) _majorTickLineLineWidth.get(0).setValue(new Double(lineWidth));

        if (_majorTickLineLineStyle.get(0) != null) _majorTickLineLineStyle.get(0).setValue(_majorTickLineStyle.getValue());

        // Under COLOR_SCALE with a colour map, lineColor is left as it was, and per-node colours
        // from the field supply the colour. With no colour map, the constant colour is used
        // instead.
        if (_majorTickLineColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || noColorMapping) if (_majorTickLineLineColor.get(0) != null) _majorTickLineLineColor
            .get(0).setValue(_majorTickLineColor.getValue());
      }
    }

    // Shortened shared ticks get their own node, so they can carry a separate width.
    if (shortLineCount > 0) {
      lineDimensions = new Dimensions(numPointsPerLine, shortLineCount);
      ArrayPointFloat3 linePoints = new ArrayPointFloat3(lineDimensions);

      double transformedY0, transformedY1;
      transformedY0 = _majorTickLineTransformedYStart;
      transformedY1 = _majorTickLineTransformedYEnd;

      int index = 0;

      for (int i = 0; i < _majorTickMarkDataCount; i++) {
        if ((i == 0) ? (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_FIRST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)
            : (i != _majorTickMarkDataCount - 1)
                || (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_LAST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)) {
          if (_majorTickMarkData[i].isShortened()) {
            if (_majorTickMarkData[i].isShared()) {
              double transformedX;

              if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) {
                  BigDecimal transX = axleFunction(_majorTickMarkData[i].getCurrencyValue()) //
                      .subtract(axleFunction(_currencyAxleStart)) //
                      .divide(axleFunction(_currencyAxleEnd) //
                          .subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP);
                  transformedX = _transformedXEnd * transX.doubleValue();
                }
                else {
                  transformedX = _majorTickMarkData[i].getCurrencyValue().doubleValue();
                }
              }
              else {
                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) transformedX = _transformedXEnd
                    * (axleFunction(_majorTickMarkData[i].getValue2()) - axleFunction(_axleStart)) / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                else {
                  transformedX = _majorTickMarkData[i].getValue2();
                }
              }

              double transformedX0, transformedX1;
              transformedX0 = transformedX1 = transformedX + _transformedXStart;

              PointFloat3 point = new PointFloat3();
              point.setValue(xPos, (float) (transformedX0 * _d1 + transformedY0 * _e1 + _f1));
              point.setValue(yPos, (float) (transformedX0 * _d2 + transformedY0 * _e2 + _f2));

              point.setValue(zPos, (float) _tickLinePlaneLevel);
              linePoints.setValue(index, point);
              index++;

              point = new PointFloat3();
              point.setValue(xPos, (float) (transformedX1 * _d1 + transformedY1 * _e1 + _f1));
              point.setValue(yPos, (float) (transformedX1 * _d2 + transformedY1 * _e2 + _f2));
              point.setValue(zPos, (float) _tickLinePlaneLevel);
              linePoints.setValue(index, point);
              index++;
            }
          }
        }
      }

      if (_createPolarAxis) {
        toPolarPoints(linePoints);
      }

      if (_measuring) {
        updateAxisExtents(linePoints);
      }
      else {
        UnstructuredField lineField = new UnstructuredField(linePoints);
        LineCellSet lineCellSet = new LineCellSet(shortLineCount);
        lineField.addCellSet(lineCellSet);

        boolean noColorMapping = true;

        if (_majorTickLineColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) {
          if (colorMap != null) {
            noColorMapping = false;
            lineDimensions = new Dimensions(numPointsPerLine, shortLineCount);
            ArrayColor tickMarkColors = new ArrayColor(lineDimensions);
            NullMask nullMask = new NullMask(lineDimensions);

            ArrayResult result = null;
            ArrayColor mappedColors = null;
            NullMask mappedNullMask = null;
            index = 0;

            for (int i = 0; i < _majorTickMarkDataCount; i++) {
              if ((i == 0) ? (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_FIRST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)
                  : (i != _majorTickMarkDataCount - 1)
                      || (_majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_LAST && _majorTickLineEnds.getValue() != AxisElementEndsEnum.SUPPRESS_ENDS)) {
                if (_majorTickMarkData[i].isShortened()) {
                  if (_majorTickMarkData[i].isShared()) {

                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                      if (_colorMapInputDataType == Date.class) {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getCurrencyValue()));
                        DateTimeAttributes calendar = getCalendar();
                        Date date = calendar.daysToDate(scalars.getValue(0));
                        dateScalars.setValue(0, date);
                        result = colorMap.mapValues(dateScalars, null);
                      }
                      else if (_colorMapInputDataType == BigDecimal.class) {
                        bigDecimalScalars.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getCurrencyValue()));
                        result = colorMap.mapValues(bigDecimalScalars, null);
                      }
                      else {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getCurrencyValue()));
                        result = colorMap.mapValues(scalars, null);
                      }

                    }
                    else {
                      if (_colorMapInputDataType == Date.class) {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        DateTimeAttributes calendar = getCalendar();
                        Date date = calendar.daysToDate(scalars.getValue(0));
                        dateScalars.setValue(0, date);
                        result = colorMap.mapValues(dateScalars, null);
                      }
                      else if (_colorMapInputDataType == BigDecimal.class) {
                        bigDecimalScalars.setValue(0, AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getValue2()));
                        result = colorMap.mapValues(bigDecimalScalars, null);
                      }
                      else {
                        scalars.setValue(0, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        result = colorMap.mapValues(scalars, null);
                      }
                    }

                    mappedColors = (ArrayColor) result.getArray();
                    mappedNullMask = result.getNullMask();

                    tickMarkColors.setValue(index, mappedColors.getValue(0));
                    tickMarkColors.setValue(index + 1, mappedColors.getValue(0));
                    if (mappedNullMask != null) {
                      nullMask.setNull(index, mappedNullMask.getNull(0));
                      nullMask.setNull(index + 1, mappedNullMask.getNull(0));
                    }
                    else {
                      nullMask.setNull(index, false);
                      nullMask.setNull(index + 1, false);
                    }
                    index += 2;
                  }
                }
              }
            }

            DataArray colorData = new DataArray(tickMarkColors);
            colorData.setNullMask(nullMask);
            colorData.setTag(DataTagEnum.COLOR);
            lineField.addNodeData(colorData);
          }
        }

        // Slot 1 holds the shortened-line node. If no normal-line node exists yet, the new node is
        // appended at the current size, which can be index 0. A later call then finds size 1 and
        // reuses that node for normal lines.
        int majorTickLineIndex = 1;
        if (_majorTickLineGeom.size() < 2) {
          majorTickLineIndex = _majorTickLineGeom.size();
          _majorTickLineGeom.add(createMajorTickLineSceneNode(lineField));
          addChild(_majorTickLineGeom.get(majorTickLineIndex));
        }
        else {
          majorTickLineIndex = 1;
          _majorTickLineGeom.get(majorTickLineIndex).setField(lineField);
          _majorTickLineGeom.get(majorTickLineIndex).setVisible(true);

        }

        int attributeIndex;
        // Attribute lists grow in step with the node list, so attributeIndex follows the same slot
        // choice as majorTickLineIndex.
        if (_majorTickLineLineWidth.size() < 2) {
          attributeIndex = _majorTickLineLineWidth.size();
          AttributeList attrList = _majorTickLineGeom.get(majorTickLineIndex).getAttributeList();
          _majorTickLineLineWidth.add(new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineWidth.get(attributeIndex));
          _majorTickLineLineStyle.add(new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineStyle.get(attributeIndex));
          _majorTickLineLineColor.add(new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE));
          attrList.addAttribute(_majorTickLineLineColor.get(attributeIndex));
        }
        else {
          attributeIndex = 1;
        }

        double lineWidth = shortLineWidth;

        if (_majorTickLineLineWidth.get(attributeIndex) != null) _majorTickLineLineWidth.get(attributeIndex).setValue(new Double(lineWidth));

        if (_majorTickLineLineStyle.get(attributeIndex) != null) _majorTickLineLineStyle.get(attributeIndex).setValue(_majorTickLineStyle.getValue());

        if (_majorTickLineColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || noColorMapping) if (_majorTickLineLineColor.get(attributeIndex) != null) _majorTickLineLineColor
            .get(attributeIndex).setValue(_majorTickLineColor.getValue());
      }
    }
  }
        
    // Creates the scene node for the minor tick lines.
    protected GeometrySceneNode createMinorTickLineSceneNode(IField field)
    {
        return new GeometrySceneNode(field);
    }
    
    /**
     * Builds one two-point line per minor tick. Each line runs across from
     * _minorTickLineTransformedYStart to _minorTickLineTransformedYEnd at the tick's along
     * position. The points then either feed the extent measurement or become the field of the
     * minor tick node.
     */
    protected final void generateMinorTickLines()
    {
        Dimensions dims = new Dimensions(1);
        new ArrayColor(dims);
        ArrayDouble d = new ArrayDouble(dims);
        ArrayBigDecimal c = new ArrayBigDecimal(dims);
        ArrayDate date = new ArrayDate(dims);

        int totalTickCount = 0;
        int j;
        for (int i = 0; i < _minorTickMarkDataCount; i++)
            totalTickCount += _minorTickMarkData[i].getNumber();
        
        // With no ticks nothing is built or changed. An existing minor tick node keeps its
        // previous field and visibility.
        if (totalTickCount <= 0)
            return;

        int vertexCount = 2;
        // Points are stored tick by tick, start then end, so tick t owns points 2t and 2t+1. The
        // color loop below relies on this order.
        Dimensions geomDims = new Dimensions(vertexCount, totalTickCount);
        
        ArrayPointFloat3 apf =
            new ArrayPointFloat3(geomDims);

        // The wall tables hold 1-based coordinate indices, so _tickLineWall must be 0..5, and each
        // entry is reduced by one to index the point.
        int xSC = XWALL[_tickLineWall] - 1;
        int ySC = YWALL[_tickLineWall] -1 ;
        int zSC = ZWALL[_tickLineWall] - 1;
        
        double transformedYStart = _minorTickLineTransformedYStart;
        double transformedYEnd = _minorTickLineTransformedYEnd;
        
        int pointCount = 0;
        for (int o = 0; o < _minorTickMarkDataCount; o++)
        {
            for (int k = 0; k < _minorTickMarkData[o].getNumber(); k++)
            {
                double val;
                BigDecimal cVal;
                
                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                    // The currency value is computed in decimal as start + step * k. Its double
                    // form is the offset used by layouts not listed below.
                    cVal =
                        _minorTickMarkData[o].getFirstCurrencyValue()
                            .add(
                                _minorTickMarkData[o].getCurrencyStep().multiply(
                                    BigDecimal.valueOf(k)));
                    val = cVal.doubleValue();
                    if ((_minorTickMarkStepLayout.getValue() ==
                            AxisMinorTickMarkStepLayoutEnum.STEP) ||
                        (_minorTickMarkStepLayout.getValue() ==
                            AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP) ||
                            (_minorTickMarkStepLayout.getValue() ==
                                AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE ||
                             _minorTickMarkStepLayout.getValue() ==
                                 AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP))
                    {
                        // For these layouts the tick is placed in proportion along the axle:
                        // offset = _transformedXEnd * (f(v) - f(start)) / (f(end) - f(start)),
                        // with f = axleFunction. For example, differences of 25 and 100 with
                        // _transformedXEnd = 8 give 2. Other layouts use the raw value as the
                        // offset.
                        BigDecimal currentAxleFromStartC = 
                            axleFunction(cVal).subtract(axleFunction(_currencyAxleStart));
                        BigDecimal currentAxleToEndC = 
                             axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart));

                        // The quotient keeps 28 decimal places, rounded half up. If the axle start
                        // and end are equal, the divisor is zero and divide throws
                        // ArithmeticException.
                        BigDecimal ratioC = 
                            currentAxleFromStartC.divide(currentAxleToEndC, 28, BigDecimal.ROUND_HALF_UP); 
                        
                        val = _transformedXEnd * ratioC.doubleValue();
                    }
                }
                else
                {
                    val = ((double)k) * _minorTickMarkData[o].getStep() +
                          _minorTickMarkData[o].getFirstValue();
                    
                    if ((_minorTickMarkStepLayout.getValue() ==
                            AxisMinorTickMarkStepLayoutEnum.STEP) ||
                        (_minorTickMarkStepLayout.getValue() ==
                            AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP) ||
                            (_minorTickMarkStepLayout.getValue() ==
                                AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE ||
                             _minorTickMarkStepLayout.getValue() ==
                                 AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP))
                    {
                        double currentAxleFromStart = axleFunction(val) - axleFunction(_axleStart);
                        double currentAxleToEnd = axleFunction(_axleEnd) - axleFunction(_axleStart);

                        // The double path has the same formula, but a zero axle span gives
                        // infinity or NaN here instead of an exception.
                        val = _transformedXEnd * currentAxleFromStart / currentAxleToEnd;
                    }
                }
                val += _transformedXStart;
                
                double endPointVal = val;

                PointFloat3 pf = new PointFloat3();
                
                // This applies the header mapping screenX = along * _d1 + across * _e1 + _f1. For
                // example, along 2, across 0.5, _d1 = 1, _e1 = 0 and _f1 = 3 give 5.
                pf.setValue(xSC, (float)
                	(val * _d1
                	+ transformedYStart * _e1
                    + _f1));
                
                pf.setValue(ySC, (float)
                	(val * _d2
                	+ transformedYStart * _e2
                	+ _f2));
                
                // Both endpoints share one plane level, so each tick stays on its wall.
                pf.setValue(zSC, (float)_tickLinePlaneLevel);
                apf.setValue(pointCount++, pf);
                
                pf = new PointFloat3();
                
                pf.setValue(xSC, (float)
                	(endPointVal * _d1
                	+ transformedYEnd * _e1
                	+ _f1));
                
                pf.setValue(ySC, (float)
	                (endPointVal * _d2
	                + transformedYEnd * _e2
	                + _f2));
                
                pf.setValue(zSC, (float)_tickLinePlaneLevel);
                apf.setValue(pointCount++, pf);
            }
        }
        // Polar conversion runs before measuring, so the extents describe the converted points.
        if (_createPolarAxis) {
            toPolarPoints(apf);
        }
        // While measuring, only the extents are updated. No field, node or attribute is touched.
        if (_measuring)
        {
            updateAxisExtents(apf);    
        }
        else
        {
            UnstructuredField f = new UnstructuredField(apf);
                    
            // There is one line cell per tick, matching the totalTickCount pairs of points.
            f.addCellSet(new LineCellSet(totalTickCount));
             
            boolean dataMapped = true;
            IDataMap cs = _getColorMap();
            
            // Per-point colors are built only for COLOR_SCALE with a color map present.
            // COLOR_SCALE without a map leaves dataMapped true, so the constant color is used.
            if (_minorTickLineColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE &&
                cs != null)
            {
                Dimensions pointDims = new Dimensions(vertexCount, totalTickCount);
                
                ArrayColor pcData = new ArrayColor(pointDims);
                NullMask nullMask = new NullMask(pointDims);
                
                j = 0;
                dataMapped = false;
                // This loop must visit ticks in the same order as the geometry loop, so that color
                // j belongs to point j.
                for (int o = 0; o < _minorTickMarkDataCount; o++)
                {
                    for (int k = 0; k < _minorTickMarkData[o].getNumber(); k++)
                    {
                        if (_coordinate == AxisCoordinateEnum.CURRENCY)
                        {
                            BigDecimal cVal =
                                _minorTickMarkData[o].getFirstCurrencyValue()
                                    .add(
                                        _minorTickMarkData[o].getCurrencyStep().multiply(
                                            BigDecimal.valueOf(k)));
                            if (_colorMapInputDataType == BigDecimal.class)
                            {
                                c.setValue(0, AxisValueToColorMapInputCurrencyValue(cVal));
                            }
                            else
                            {
                                d.setValue(0, AxisValueToColorMapInputDoubleValue(cVal));
                            }
                        }
                        else
                        {
                            double val = ((double)k) * _minorTickMarkData[o].getStep() +
                                     _minorTickMarkData[o].getFirstValue();
            
                            if (_colorMapInputDataType == BigDecimal.class)
                            {
                                c.setValue(0, AxisValueToColorMapInputCurrencyValue(val));
                            }
                            else
                            {
                                d.setValue(0, AxisValueToColorMapInputDoubleValue(val));
                            }
                        }
 
                        ArrayResult result = null;
                            
                        // For Date input the value was written into d, because the type is not
                        // BigDecimal. The calendar then converts it from a day count to a date.
                        if (_colorMapInputDataType == Date.class)
                        {
                            date.setValue(0, this.getCalendar().daysToDate(d.getValue(0)));
                            result = cs.mapValues(date, null);
                        }
                        else
                            if (_colorMapInputDataType == BigDecimal.class)
                            {
                                result = cs.mapValues(c, null);
                            }
                            else
                            {
                                result = cs.mapValues(d, null);
                            }
                        
                        ArrayColor colors = (ArrayColor)result.getArray();
                        NullMask mask = result.getNullMask();
                        
                        // Both endpoints get the tick's single color and null flag, so each line
                        // is colored uniformly.
                        pcData.setValue(j, colors.getValue(0));
                        pcData.setValue(j + 1, colors.getValue(0));
                        
                        // A result without a null mask counts as all values valid.
                        if (mask != null)
                        {
                            nullMask.setNull(j, mask.getNull(0));
                            nullMask.setNull(j + 1, mask.getNull(0));
                        }
                        else
                        {
                            nullMask.setNull(j, false);
                            nullMask.setNull(j + 1, false);                            
                        }
                            
                        j += 2;
                    }
                }
                DataArray pointData = new DataArray(pcData);
                pointData.setNullMask(nullMask);
                pointData.setTag(DataTagEnum.COLOR);
                
                f.addNodeData(pointData);
            }
            
            // The node is created and added as a child only once. Later calls replace its field
            // and make it visible again.
            if (_minorTickLineGeom == null)
            {
                // Create a node to represent minor tickmarks
                _minorTickLineGeom = createMinorTickLineSceneNode(f);
                addChild(_minorTickLineGeom);
            }
            else
            {
                _minorTickLineGeom.setField(f);
                _minorTickLineGeom.setVisible(true);
            }
            
            // The three line attributes are created together on first use, so a null width stands
            // for all three being absent.
            if (_minorTickLineLineWidth == null)
            {
                AttributeList attributes = _minorTickLineGeom.getAttributeList();
                // Create line attributes 
                
                _minorTickLineLineWidth =
                    new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
                attributes.addAttribute(_minorTickLineLineWidth);
                
                _minorTickLineLineStyle =
                    new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
                attributes.addAttribute(_minorTickLineLineStyle);
                
                _minorTickLineLineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);
                attributes.addAttribute(_minorTickLineLineColor);
            }
    
            
            double width = _minorTickLineWidth.getValue().doubleValue();

            if (_minorTickLineLineWidth != null)
                _minorTickLineLineWidth.setValue(new Double(width));
           
            if (_minorTickLineLineStyle != null)
                _minorTickLineLineStyle.setValue(_minorTickLineStyle.getValue());
                
            // When per-point colors were attached, the constant lineColor is left untouched. It is
            // set for CONSTANT style or whenever no mapping ran.
            if (_minorTickLineColorStyle.getValue() == AxisColorStyleEnum.CONSTANT ||
                dataMapped == true)
            {
                if (_minorTickLineLineColor != null)
                    _minorTickLineLineColor.setValue(_minorTickLineColor.getValue());
            }
        }
    }
    
    protected void evaluateAxisCrossCoordinates()
    {
        // Get the workbox limits
        AxisMapSourceProxy fsap;
        double crossStart = 0;
        double crossEnd = 0;
        double axisStart = 0;
        double axisEnd = 0;
        double crossDir = 0;
        double axisDir = 0;

        double[] limits = getWorkboxLimits();
        
        // Both crosses are reset to 0 with UNSET source mode first. A cross whose position is not
        // set locally therefore stays unset instead of keeping an earlier result.
        _firstCross.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
        _secondCross.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
        
        if (_firstCrossPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)  
        {
            if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D)
            {
                if (_axis.getValue() == AxisEnum.X)
                {
                    fsap = _getYAxisMap();
                    // limits holds bound pairs placed around index 3, so plane p (sign ignored)
                    // reads limits[3-p] and limits[3+p]. For example, _yPlane = -2 reads limits[1]
                    // and limits[5]. A plane outside -3..3 indexes past the array.
                    axisStart = limits[3-Math.abs(_yPlane)];
                    axisEnd = limits[3+Math.abs(_yPlane)];
                }
                else
                {
                    fsap = _getXAxisMap();
                    axisStart = limits[3-Math.abs(_xPlane)];
                    axisEnd = limits[3+Math.abs(_xPlane)];
                }
                
                // the axis map is not connected
                if ((fsap.isConnected() == false) &&
                    (_firstCrossPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN))
                    throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
                
                if (_direction.getValue() == AxisDirectionEnum.X)
                {
                    crossStart = limits[3-Math.abs(_yPlane)];
                    crossEnd = limits[3+Math.abs(_yPlane)];
                }
                else
                {
                    crossStart = limits[3-Math.abs(_xPlane)];
                    crossEnd = limits[3+Math.abs(_xPlane)];
                }
                   
                // Spans are absolute, so a reversed workbox range still gives a positive extent.
                crossDir = Math.abs(crossEnd - crossStart);
                axisDir = Math.abs(axisEnd - axisStart);
                
                setPositionCoordinate(fsap, _firstCrossPosition,  _firstCrossPositionUnits,
                        crossStart, crossDir, axisStart, axisDir, _firstCross);
            }
            else
            {
                AxisEnum crossAxis = null;

                if (_axis.getValue() == AxisEnum.X)
                {
                    axisStart = limits[1];
                    axisEnd = limits[5];
                    crossAxis = AxisEnum.Y;
                }
                else 
                {
                    axisStart = limits[2];
                    axisEnd = limits[4];
                    crossAxis = AxisEnum.X;
                }

                axisDir = Math.abs(axisEnd - axisStart);
                AxisEnum workboxCrossAxis = domainAxisToWorkboxAxis(crossAxis);
            

                // Workbox X, Y and Z use the index pairs (2,4), (1,5) and (0,6), the same pairs
                // the 2D branch reaches through planes 1, 2 and 3.
                if (workboxCrossAxis == AxisEnum.X)
                {
                    crossStart = limits[2];
                    crossEnd = limits[4];
                }
                else
                    if (workboxCrossAxis == AxisEnum.Y)
                    {
                        crossStart = limits[1];
                        crossEnd = limits[5];
                    }
                    else
                    {
                        crossStart = limits[0];
                        crossEnd = limits[6];
                    }
            
                crossDir = Math.abs(crossEnd - crossStart);
                
                if (crossAxis == AxisEnum.X)
                {      
                    fsap = _getXAxisMap();
                }
                else if (crossAxis == AxisEnum.Y)
                {
                    fsap = _getYAxisMap();
                }
                else
                {
                    fsap = _getZAxisMap();
                }
            
                // the axis map is not connected
                if ((fsap.isConnected() == false) &&
                    (_firstCrossPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN))
                    throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
                
                AxisEnum myCrossAxis = null;
                if (_actualAxis == AxisEnum.X)
                {
                    myCrossAxis = AxisEnum.Y;
                }
                else
                {
                    myCrossAxis = AxisEnum.X;
                }
            
                // The domain cross axis may map to a different workbox axis. When it is not the
                // one this axis treats as its first cross, the result goes into _secondCross, so
                // each cross value follows a workbox direction rather than the position attribute
                // it came from.
                if (workboxCrossAxis != myCrossAxis)
                {
                    setPositionCoordinate(fsap, _firstCrossPosition,  _firstCrossPositionUnits,
                            crossStart, crossDir, axisStart, axisDir, _secondCross);
                }
                else
                    setPositionCoordinate(fsap, _firstCrossPosition,  _firstCrossPositionUnits,
                            crossStart, crossDir, axisStart, axisDir, _firstCross);
            }
        }
        
        if (_secondCrossPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // The second cross position is only applied to 3D axes. In 2D it is ignored even when
            // set.
            if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D)
            {
                AxisEnum crossAxis = null;

                if (_axis.getValue() == AxisEnum.X || _axis.getValue() == AxisEnum.Y)
                {
                    axisStart = limits[0];
                    axisEnd = limits[6];
                    crossAxis = AxisEnum.Z;
                }
                else 
                {
                    axisStart = limits[1];
                    axisEnd = limits[5];
                    crossAxis = AxisEnum.Y;
                }

                axisDir = Math.abs(axisEnd - axisStart);
                AxisEnum workboxCrossAxis = domainAxisToWorkboxAxis(crossAxis);
            

                if (workboxCrossAxis == AxisEnum.X)
                {
                    crossStart = limits[2];
                    crossEnd = limits[4];
                }
                else
                    if (workboxCrossAxis == AxisEnum.Y)
                    {
                        crossStart = limits[1];
                        crossEnd = limits[5];
                    }
                    else
                    {
                        crossStart = limits[0];
                        crossEnd = limits[6];
                    }
            
                crossDir = Math.abs(crossEnd - crossStart);
                
                if (crossAxis == AxisEnum.X)
                {      
                    fsap = _getXAxisMap();
                }
                else if (crossAxis == AxisEnum.Y)
                {
                    fsap = _getYAxisMap();
                }
                else
                {
                    fsap = _getZAxisMap();
                }
            
                // the axis map is not connected
                if ((fsap.isConnected() == false) &&
                    (_secondCrossPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN))
                    throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
                
                AxisEnum myCrossAxis = null;
                if (_actualAxis == AxisEnum.Z)
                {
                    myCrossAxis = AxisEnum.Y;
                }
                else
                {
                    myCrossAxis = AxisEnum.Z;
                }
            
                // This is the same swap for the second position: a mismatch writes into
                // _firstCross.
                if (workboxCrossAxis != myCrossAxis)
                {
                    setPositionCoordinate(fsap, _secondCrossPosition,  _secondCrossPositionUnits,
                            crossStart, crossDir, axisStart, axisDir, _firstCross);
                }
                else
                    setPositionCoordinate(fsap, _secondCrossPosition,  _secondCrossPositionUnits,
                            crossStart, crossDir, axisStart, axisDir, _secondCross);
            }
        }
    }

    //====================
    // CLASS VARIABLES
    //====================   

    private static final double[][] cornerSigns = {
        {
            -1.0, 1.0, 1.0, -1.0
        },
        {
            -1.0, 1.0, 1.0, -1.0
        },
        {
            -1.0, 1.0, 1.0, -1.0
        }
    };

    //===========================================
    // Protected COMPONENT USER ATTRIBUTES
    //===========================================

    // the following attributes define the axis line position

    protected AttributeEnum _direction;

    // the following attributes define the axis unit position extent

    protected AttributeDouble _unitFirstPosition;
    /**
     * Derived output, written by evaluateAxisUnitTextCoordinates from the user positions below.
     */
    protected AttributeDouble _unitSecondPosition;

    /**
     * User-set positions. Their units attributes say whether each is a domain value, a workbox
     * percent or a workbox coordinate.
     */
    protected AttributeObject _firstUnitPosition;

    // the following attributes define the axis label text position extent

    protected AttributeDouble _textFirstPosition;

    //===========================================
    // Private CLASS VARIABLES
    //===========================================

    private int defaultAngle = 180;

    //===========================================
    // PROTECTED FUNCTIONS
    //===========================================

    protected void setPositionCoordinate(final AxisMapSourceProxy proxy, final AttributeObject positionObject, final AttributeEnum unitsObject, final double startCoordinate, final double coordinateSpan, final double coordinateMin, final double coordinateRange, final AttributeDouble targetCoordinate) {

        // Converts one user position to a coordinate on the axis line and writes it to
        // targetCoordinate with the position's own source mode. startCoordinate and coordinateSpan
        // describe the line; coordinateMin and coordinateRange are used only for workbox
        // coordinates.
        double coordinateValue = 0.0;

        // A null position leaves the target unchanged.
        if (positionObject.isNull()) {
            return;
        }

        // check units - domain values are mapped through the axis map

        AxisCoordinateUnitsEnum positionCoordinateUnits = (AxisCoordinateUnitsEnum) unitsObject.getValue();

        // DOMAIN values are interpreted through the axis map. All other units are interpreted
        // against the workbox and require a number.
        if (positionCoordinateUnits == AxisCoordinateUnitsEnum.DOMAIN) {

            AxisCoordinateEnum DomainCoordinateEnum = null;

            IAxisMap axisMap = proxy.getSource().getAxisMap();
            if (axisMap == null) {
                throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
            }

            IDateTimeAxisMapUtil dateTimeAxisMap = null;
            IDiscreteAxisMapBase discreteAxisMap = null;
            IBinnedAxisMapInfo binnedAxisMap = null;

            if (axisMap instanceof IDiscreteAxisMapBase) {
                discreteAxisMap = (IDiscreteAxisMapBase) axisMap;
            }

            // test for Date/Time type axis maps

            if (axisMap instanceof IDateTimeAxisMapUtil) {
                dateTimeAxisMap = (IDateTimeAxisMapUtil) axisMap;
            }
            // A binned date/time map is narrowed by its bin mapping. Nonuniform relative bins drop
            // the discrete reading, so the date/time branch wins. Uniform bins drop the date/time
            // reading, so the map is handled as discrete or numeric.
            if (axisMap instanceof IBinnedDateTimeAxisMapInfo) {
                BinMappingEnum binMapping = ((IBinnedDateTimeAxisMapInfo) axisMap).getBinMapping();
                // nonuniform relative bins are not treated as discrete, uniform bins not as date/time
                if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
                    discreteAxisMap = null;
                } else if (binMapping == BinMappingEnum.UNIFORM) {
                    dateTimeAxisMap = null;
                }
            }
            // A binned map with numeric data is flagged here. Even if it is also discrete, it then
            // falls to the numeric or currency branch below instead of being looked up by index.
            if (axisMap instanceof IBinnedAxisMapInfo) {
                Class compMapDataClass = axisMap.getDataClass();
                if (Common.isDataTypeNumeric(compMapDataClass)) {
                    binnedAxisMap = (IBinnedAxisMapInfo) axisMap;
                }
            }
            // A date/time map yields a kind only when its data are Date; otherwise none is chosen.
            // A discrete map accepts numeric, String or Date data. Anything else is numeric, or
            // currency for BigDecimal, and String data leave the kind unset.
            Class dataClass;
            if (dateTimeAxisMap != null) {
                dataClass = axisMap.getDataClass();
                if (dataClass == Date.class) {
                    DomainCoordinateEnum = AxisCoordinateEnum.DATE_TIME;
                }
            } else if (binnedAxisMap == null && discreteAxisMap != null) {
                dataClass = axisMap.getDataClass();
                if (Common.isDataTypeNumeric(dataClass)) {
                    DomainCoordinateEnum = AxisCoordinateEnum.DISCRETE;
                } else if (dataClass == String.class) {
                    DomainCoordinateEnum = AxisCoordinateEnum.DISCRETE;
                } else if (dataClass == Date.class) {
                    DomainCoordinateEnum = AxisCoordinateEnum.DISCRETE;
                }
            } else {
                dataClass = axisMap.getDataClass();
                if (dataClass != String.class) {
                    if (dataClass == BigDecimal.class) {
                        DomainCoordinateEnum = AxisCoordinateEnum.CURRENCY;
                    } else {
                        DomainCoordinateEnum = AxisCoordinateEnum.NUMERIC;
                    }
                }
            }

            if (DomainCoordinateEnum == null) {
                throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
            }

            if (DomainCoordinateEnum == AxisCoordinateEnum.NUMERIC) {

                double domainValueToMap = 0.0;

                if (positionObject.isNumber()) {
                    domainValueToMap = positionObject.doubleValue();
                } else {
                    throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
                }

                IAxisMap pAxisMap = proxy.getSource().getAxisMap();
                ArrayDouble pMapMinMaxValues = new ArrayDouble(pAxisMap.getValueExtents());
                double dMinValue = pMapMinMaxValues.getValue(0);
                double dMaxValue = pMapMinMaxValues.getValue(1);

                AxisTypeEnum pAxisType;
                if (pAxisMap instanceof ILogAxisMapInfo) {
                    ILogAxisMapInfo pLogAxis = (ILogAxisMapInfo) pAxisMap;
                    LogBaseEnum pLogBase = pLogAxis.getBase();
                    if (pLogBase == LogBaseEnum.BASE_10) {
                        pAxisType = AxisTypeEnum.LOG10;
                    } else {
                        pAxisType = AxisTypeEnum.LINEAR;
                    }
                } else {
                    pAxisType = AxisTypeEnum.LINEAR;
                }

                // Only positive values are converted to log10; zero or negative values and extents
                // stay as they are. A log base other than 10 is interpolated linearly. Example:
                // extents 10..1000 and value 100 become 1..3 and 2, so the point lands at start +
                // span * 0.5.
                if (pAxisType == AxisTypeEnum.LOG10) {
                    if (domainValueToMap > 0.0) {
                        domainValueToMap = Common.log10(domainValueToMap);
                    }
                    if (dMinValue > 0.0) {
                        dMinValue = Common.log10(dMinValue);
                    }
                    if (dMaxValue > 0.0) {
                        dMaxValue = Common.log10(dMaxValue);
                    }
                }

                // Linear interpolation of the domain value onto the axis line. Example: start 0,
                // span 10, extents 20..40 and value 25 give 0 + 10 * 5 / 20 = 2.5. Values outside
                // the extents land beyond the line ends.
                coordinateValue = startCoordinate + coordinateSpan * (domainValueToMap - dMinValue) / (dMaxValue - dMinValue);

                targetCoordinate.setValue(new Double(coordinateValue), positionObject.getLocalSourceMode());

            } else if (DomainCoordinateEnum == AxisCoordinateEnum.CURRENCY) {

                BigDecimal domainValueToMap = null;

                if (positionObject.isDecimal()) {
                    domainValueToMap = positionObject.decimalValue();
                } else if (positionObject.isNumber()) {
                    // A plain number is widened with new BigDecimal(double), which keeps the exact
                    // binary value of the double rather than its printed form.
                    domainValueToMap = new BigDecimal(positionObject.doubleValue());
                } else {
                    throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
                }

                IAxisMap pAxisMap = proxy.getSource().getAxisMap();
                ArrayBigDecimal pMapMinMaxValues = new ArrayBigDecimal(pAxisMap.getValueExtents());
                BigDecimal dMinValue = pMapMinMaxValues.getValue(0);
                BigDecimal dMaxValue = pMapMinMaxValues.getValue(1);

                AxisTypeEnum pAxisType;
                if (pAxisMap instanceof ILogAxisMapInfo) {
                    ILogAxisMapInfo pLogAxis = (ILogAxisMapInfo) pAxisMap;
                    LogBaseEnum pLogBase = pLogAxis.getBase();
                    if (pLogBase == LogBaseEnum.BASE_10) {
                        pAxisType = AxisTypeEnum.LOG10;
                    } else {
                        pAxisType = AxisTypeEnum.LINEAR;
                    }
                } else {
                    pAxisType = AxisTypeEnum.LINEAR;
                }

                if (pAxisType == AxisTypeEnum.LOG10) {
                    if (domainValueToMap.compareTo(BigDecimal.valueOf(0)) > 0) {
                        domainValueToMap = new BigDecimal(Common.log10(domainValueToMap.doubleValue()));
                    }
                    if (dMinValue.compareTo(BigDecimal.valueOf(0)) > 0) {
                        dMinValue = new BigDecimal(Common.log10(dMinValue.doubleValue()));
                    }
                    if (dMaxValue.compareTo(BigDecimal.valueOf(0)) > 0) {
                        dMaxValue = new BigDecimal(Common.log10(dMaxValue.doubleValue()));
                    }
                }

                // The ratio is divided to 28 decimal places, rounded half up, before it is
                // converted to double. Example: extents 0..200 and value 50 give 0.25, so the
                // point is start + span * 0.25.
                BigDecimal currencyValue1 = domainValueToMap.subtract(dMinValue);
                BigDecimal currencyValue2 = dMaxValue.subtract(dMinValue);
                currencyValue1 = currencyValue1.divide(currencyValue2, 28, BigDecimal.ROUND_HALF_UP);
                coordinateValue = startCoordinate + coordinateSpan * currencyValue1.doubleValue();

                targetCoordinate.setValue(new Double(coordinateValue), positionObject.getLocalSourceMode());

            } else if (DomainCoordinateEnum == AxisCoordinateEnum.DATE_TIME) {

                double srcValueInDays = 0.0;
                double minValueInDays, maxValueInDays;
                double fIdxMin = 0.0;
                double fDIdxMin = 0.0;

                // Both Date and String positions are accepted and converted to a day offset.
                if (positionObject.isDate() || positionObject.isString()) {
                    // convert date/string to double offset in days
                    srcValueInDays = objectDateToDays(positionObject);
                } else {
                    throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
                }

                IAxisMap pAxisMap = proxy.getSource().getAxisMap();
                IDateTimeAxisMapUtil pAxis = (IDateTimeAxisMapUtil) pAxisMap;
                ArrayDate pMapMinMaxValues = new ArrayDate(pAxisMap.getValueExtents());
                Date minValue = pMapMinMaxValues.getValue(0);
                Date maxValue = pMapMinMaxValues.getValue(1);

                // get min,max of date stamp in days
                minValueInDays = getCalendar().objectDateToDays(minValue);
                maxValueInDays = getCalendar().objectDateToDays(maxValue);
                // When min and max fall on the same day the target is left as it was. Called from
                // evaluateAxisUnitTextCoordinates, it keeps the 0.0 UNSET value set there.
                if (minValueInDays != maxValueInDays) {

                    // get compressed day values for min,max date
                    fIdxMin = pAxis.getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY, minValueInDays);
                    // The extents and the source are all converted to compressed day indices by
                    // the map, so the interpolation runs over the compressed scale, not over
                    // calendar days.
                    fDIdxMin = pAxis.getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY, maxValueInDays);
                    // get compressed day value for source date
                    srcValueInDays = pAxis.getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY, srcValueInDays);
                    coordinateValue = startCoordinate + coordinateSpan * (srcValueInDays - fIdxMin) / (fDIdxMin - fIdxMin);
                    targetCoordinate.setValue(new Double(coordinateValue), positionObject.getLocalSourceMode());
                }

            } else if (DomainCoordinateEnum == AxisCoordinateEnum.DISCRETE) {

                IAxisMap pAxisMap = proxy.getSource().getAxisMap();
                IDiscreteAxisMapBase pAxis = (IDiscreteAxisMapBase) pAxisMap;

                ArrayResult result = null;
                String objectValue = null;

                if (Common.isDataTypeNumeric(dataClass)) {

                    Dimensions dims = new Dimensions(1);
                    ArrayDouble pXformValues = new ArrayDouble(dims);

                    if (positionObject.isNumber()) {
                        pXformValues.setValue(0, positionObject.doubleValue());
                        result = pAxisMap.mapValuesToCoordinates(pXformValues, null);
                        // For numeric data the reported text is the double's toString, so 3
                        // becomes "3.0".
                        objectValue = new Double(pXformValues.getValue(0)).toString();
                    } else {
                        throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
                    }

                } else if (dataClass == String.class) {

                    Dimensions dims = new Dimensions(1);
                    ArrayString pXformValues = new ArrayString(dims);

                    if (positionObject.isString()) {
                        String value = positionObject.stringValue();
                        pXformValues.setValue(0, value);
                        result = pAxisMap.mapValuesToCoordinates(pXformValues, null);
                        objectValue = positionObject.stringValue();
                    } else {
                        throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
                    }

                } else if (dataClass == Date.class) {

                    Dimensions dims = new Dimensions(1);
                    ArrayDate pXformValues = new ArrayDate(dims);

                    if (positionObject.isDate()) {
                        pXformValues.setValue(0, (positionObject.dateValue()));
                        result = pAxisMap.mapValuesToCoordinates(pXformValues, null);
                        // Date text uses the default locale's date format.
                        objectValue = DateFormat.getDateInstance().format(positionObject.dateValue());
                    } else {
                        throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
                    }

                } else {
                    throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
                }

                // A non-null null mask means the map found no coordinate for the value. Error 183
                // then reports the value as text so it can be identified.
                if (result != null && result.getNullMask() == null) {

                    // get mapped results
                    ArrayFloat pIndexArray = (ArrayFloat) result.getArray();

                    ArrayFloat pRangeMinMaxValues = pAxis.getCoordinateExtents();

                    double fIdxMin = pRangeMinMaxValues.getValue(0);
                    double fIdxMax = pRangeMinMaxValues.getValue(1);
                    double fValue = pIndexArray.getValue(0);

                    // The mapped index is placed by its share of the map's coordinate extents.
                    // Example: extents 0..4 and index 1 give start + span * 0.25.
                    coordinateValue = startCoordinate + coordinateSpan * (fValue - fIdxMin) / (fIdxMax - fIdxMin);

                    targetCoordinate.setValue(new Double(coordinateValue), positionObject.getLocalSourceMode());

                } else if (result == null) {
                    throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
                } else if (result.getNullMask() != null) {
                    throwAxisException(AxisExceptions.E_INVALID_POSITION, positionObject.getName(), objectValue);
                }

            } else {
                throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
            }

        } else if (positionObject.isNumber()) {

            double doubleValue = positionObject.doubleValue();

            if (positionCoordinateUnits == AxisCoordinateUnitsEnum.WORKBOX_PERCENT) {

                // Percent of the axis line, where 0 is the start and 100 the end. Example: start
                // -1, span 2 and value 25 give -0.5.
                coordinateValue = startCoordinate + coordinateSpan * doubleValue / 100.0;

            } else { // workbox coordinates

                // Workbox coordinates are rescaled from coordinateMin..coordinateMin +
                // coordinateRange onto the line. Example: start 0, span 4, min -1, range 2 and
                // value 0 give 2.
                coordinateValue = startCoordinate + coordinateSpan * (doubleValue - coordinateMin) / coordinateRange;
            }

            targetCoordinate.setValue(new Double(coordinateValue), positionObject.getLocalSourceMode());

        } else {
            throwAxisException(AxisExceptions.E_INCOMPATIBLE_DATA_TYPES, positionObject.getName());
        }

    }

    /**
     * Recomputes the four derived positions. All four are first reset to 0.0 with UNSET, so any
     * position the user has not set reads as unused; only the set positions are then recomputed.
     */
    protected void evaluateAxisUnitTextCoordinates() {

        // get workbox
        double[] workboxLimits = getWorkboxLimits();

        // assume unused

        _unitFirstPosition.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
        _unitSecondPosition.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
        _textFirstPosition.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
        _textSecondPosition.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);

        if (_firstUnitPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET || _firstTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {

            //get associated axismap
            AxisMapSourceProxy proxy = _getAxisMapSource();

            double coordinateMin, coordinateRange;
            double coordinateSpan, coordinateStart, coordinateEnd;

            // get start and span of the axis line
            if (_direction.getValue() == AxisDirectionEnum.X) {
                // Only the absolute plane value is used. It picks the limits at 3 - |plane| and 3
                // + |plane|, so it must lie in -3..3 to stay inside the seven limits.
                coordinateStart = workboxLimits[3 - Math.abs(_xPlane)];
                coordinateEnd = workboxLimits[3 + Math.abs(_xPlane)];
            } else { // AxisDirectionEnum.Y
                coordinateStart = workboxLimits[3 - Math.abs(_yPlane)];
                coordinateEnd = workboxLimits[3 + Math.abs(_yPlane)];
            }
            // The span must be taken here, because coordinateEnd is reused below for the far end
            // of the axis range.
            coordinateSpan = Math.abs(coordinateEnd - coordinateStart);

            // get min,range of axis object coordinates
            if (_axis.getValue() == AxisEnum.X) {
                // X uses limits 2 and 4, Y uses 1 and 5, and any other axis uses 0 and 6.
                coordinateMin = workboxLimits[2];
                coordinateEnd = workboxLimits[4];
            } else if (_axis.getValue() == AxisEnum.Y) {
                coordinateMin = workboxLimits[1];
                coordinateEnd = workboxLimits[5];
            } else {
                coordinateMin = workboxLimits[0];
                coordinateEnd = workboxLimits[6];
            }
            coordinateRange = Math.abs(coordinateEnd - coordinateMin);

            // DOMAIN units need a connected axis map, so error 181 is reported before any
            // conversion is attempted. Workbox and percent units work without a map.
            if (_firstUnitPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                if (!(proxy.isConnected())) {
                    if (_firstUnitPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                        throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
                    }
                }
                setPositionCoordinate(proxy, _firstUnitPosition, _firstUnitPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _unitFirstPosition);
            }
            if (_firstTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                if (!(proxy.isConnected())) {
                    if (_firstTextPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                        throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
                    }
                }
                setPositionCoordinate(proxy, _firstTextPosition, _firstTextPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _textFirstPosition);
            }
        }

        if (_secondUnitPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET || _secondTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {

            // For TWO_D axes the second positions use the other axis's map and take that axis's
            // plane limits as their range. Otherwise the range comes from the other axis's fixed
            // limits.
            if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D) {

                AxisMapSourceProxy proxy;
                double coordinateMin, coordinateMax, coordinateRange;
                double coordinateSpan, coordinateStart, coordinateEnd;

                // get associated axismap
                if (_axis.getValue() == AxisEnum.X) {
                    proxy = _getYAxisMap();
                    // An X axis pairs with the Y map and the Y plane limits; any other axis pairs
                    // with the X map and the X plane limits.
                    coordinateMin = workboxLimits[3 - Math.abs(_yPlane)];
                    coordinateMax = workboxLimits[3 + Math.abs(_yPlane)];
                } else {
                    proxy = _getXAxisMap();
                    coordinateMin = workboxLimits[3 - Math.abs(_xPlane)];
                    coordinateMax = workboxLimits[3 + Math.abs(_xPlane)];
                }

                // get span, start of axis line
                if (_direction.getValue() == AxisDirectionEnum.X) {
                    coordinateStart = workboxLimits[3 - Math.abs(_yPlane)];
                    coordinateEnd = workboxLimits[3 + Math.abs(_yPlane)];
                } else {
                    coordinateStart = workboxLimits[3 - Math.abs(_xPlane)];
                    coordinateEnd = workboxLimits[3 + Math.abs(_xPlane)];
                }
                coordinateSpan = Math.abs(coordinateEnd - coordinateStart);
                coordinateRange = Math.abs(coordinateMax - coordinateMin);

                if (_secondUnitPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (!(proxy.isConnected())) {
                        if (_secondUnitPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                            throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
                        }
                    }
                    setPositionCoordinate(proxy, _secondUnitPosition, _secondUnitPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _unitSecondPosition);
                }
                if (_secondTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (!(proxy.isConnected())) {
                        if (_secondTextPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                            throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
                        }
                    }
                    setPositionCoordinate(proxy, _secondTextPosition, _secondTextPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _textSecondPosition);
                }

            } else {

                double coordinateMin, coordinateRange;
                double coordinateSpan, coordinateStart, coordinateEnd;

                if (_direction.getValue() == AxisDirectionEnum.X) {
                    coordinateStart = workboxLimits[3 - Math.abs(_yPlane)];
                    coordinateEnd = workboxLimits[3 + Math.abs(_yPlane)];
                } else {
                    coordinateStart = workboxLimits[3 - Math.abs(_xPlane)];
                    coordinateEnd = workboxLimits[3 + Math.abs(_xPlane)];
                }
                coordinateSpan = Math.abs(coordinateEnd - coordinateStart);

                // the second positions use the other axis
                AxisEnum otherAxis;
                // For an X axis the other axis is Y; for any other axis it is X.
                if (_axis.getValue() == AxisEnum.X) {
                    coordinateMin = workboxLimits[1];
                    coordinateEnd = workboxLimits[5];
                    otherAxis = AxisEnum.Y;
                } else {
                    coordinateMin = workboxLimits[2];
                    coordinateEnd = workboxLimits[4];
                    otherAxis = AxisEnum.X;
                }
                coordinateRange = Math.abs(coordinateEnd - coordinateMin);

                AxisMapSourceProxy proxy;
                // Get source map for second positions
                if (otherAxis == AxisEnum.X) {
                    proxy = _getXAxisMap();
                } else if (otherAxis == AxisEnum.Y) {
                    proxy = _getYAxisMap();
                } else { // AxisEnum.Z
                    proxy = _getZAxisMap();
                }

                if (_secondUnitPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (!(proxy.isConnected())) {
                        if (_secondUnitPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                            throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
                        }
                    }
                    setPositionCoordinate(proxy, _secondUnitPosition, _secondUnitPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _unitSecondPosition);
                }
                if (_secondTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (!(proxy.isConnected())) {
                        if (_secondTextPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                            throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
                        }
                    }
                    setPositionCoordinate(proxy, _secondTextPosition, _secondTextPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _textSecondPosition);
                }
            }
        }
    }

  /**
   * Only the magnitude is used here, as an axis index from 1 to 3 into the workbox limits; the
   * sign is ignored by this class.
   */
  protected int _xPlane;

  private double _factor = 1.0;

  /**
   * Fills position attributes that the user left unset from the resolved _unit/_text X and Y
   * values. Each write keeps the UNSET mode, so the value stays a default and is refreshed on
   * later calls, while positions the user set are never touched.
   */
  protected void recoverUnitTextPosition()
  {
    // In TWO_D, first always takes the X value and second the Y value. Nothing is written when
    // there is no unit or text data.
    if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D)
    {
      if (_firstUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET &&
          _unitSpecified == true && _unitDataCount > 0)
      {
        _firstUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                    AttributeSourceModeEnum.UNSET);
      }

      if (_secondUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET &&
          _unitSpecified == true && _unitDataCount > 0)
      {
        _secondUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                     AttributeSourceModeEnum.UNSET);
      }

      if (_firstTextPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET &&
          _textSpecified == true && _textDataCount > 0)
      {
        _firstTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                    AttributeSourceModeEnum.UNSET);
      }

      if (_secondTextPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET &&
          _textSpecified == true && _textDataCount > 0)
      {
        _secondTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                     AttributeSourceModeEnum.UNSET);
      }

      if (_firstCrossPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        _firstCrossPosition.setValue(new Double(_cross.getValue().doubleValue()),
                                     AttributeSourceModeEnum.UNSET);
      }
    }
    else // AxisDimensionEnum.THREE_D
    {
      // first check the firstunit position
      if (_unitFirstPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        // In THREE_D, first receives the X value only when |_xPlane| equals the axis index (1 for
        // X, 2 for Y, 3 for Z), otherwise the Y value; second always receives the other one.
        if (_unitSpecified == true && _unitDataCount > 0)
        {
          if (_actualAxis == AxisEnum.X)
          {
            if (Math.abs(_xPlane) == 1)
            {
              _firstUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                          AttributeSourceModeEnum.UNSET);
            }
            else // xplane = 2 or 3
            {
              _firstUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                          AttributeSourceModeEnum.UNSET);
            }
          }
          else
          {
            if (_actualAxis == AxisEnum.Y)
            {
              if (Math.abs(_xPlane) == 2)
              {
                _firstUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 3
              {
                _firstUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
            }
            else // zaxis
            {
              if (Math.abs(_xPlane) == 3)
              {
                _firstUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 2
              {
                _firstUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
            }
          }
        }
        else
        {
          // Without unit data the 3D position becomes NaN, still as an unset default.
          _firstUnitPosition.setValue(new Double(java.lang.Double.NaN),
                                      AttributeSourceModeEnum.UNSET);
        }
      }

      // now check the second unit position
      if (_unitSecondPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        if (_unitSpecified == true && _unitDataCount > 0)
        {
          if (_actualAxis == AxisEnum.X)
          {
            if (Math.abs(_xPlane) == 1)
            {
              _secondUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                           AttributeSourceModeEnum.UNSET);
            }
            else // xplane = 2 or 3
            {
              _secondUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                           AttributeSourceModeEnum.UNSET);
            }
          }
          else
          {
            if (_actualAxis == AxisEnum.Y)
            {
              if (Math.abs(_xPlane) == 2)
              {
                _secondUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 3
              {
                _secondUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
            }
            else // zaxis
            {
              if (Math.abs(_xPlane) == 3)
              {
                _secondUnitPosition.setValue(new Double(_unitYPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);

              }
              else // xplane = 1 or 2
              {
                _secondUnitPosition.setValue(new Double(_unitXPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
            }
          }
        }
        else
        {
          _secondUnitPosition.setValue(new Double(java.lang.Double.NaN),
                                       AttributeSourceModeEnum.UNSET);
        }
      }

      // now check the firsttext position
      if (_textFirstPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        if (_textSpecified == true && _textDataCount > 0)
        {
          if (_actualAxis == AxisEnum.X)
          {
            if (Math.abs(_xPlane) == 1)
            {
              _firstTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                          AttributeSourceModeEnum.UNSET);
            }
            else // xplane = 2 or 3
            {
              _firstTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                          AttributeSourceModeEnum.UNSET);
            }
          }
          else
          {
            if (_actualAxis == AxisEnum.Y)
            {
              if (Math.abs(_xPlane) == 2)
              {
                _firstTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);

              }
              else // xplane = 1 or 3
              {
                _firstTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
            }
            else // zaxis
            {
              if (Math.abs(_xPlane) == 3)
              {
                _firstTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 2
              {
                _firstTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                            AttributeSourceModeEnum.UNSET);
              }
            }
          }
        }
        else
        {
          _firstTextPosition.setValue(new Double(java.lang.Double.NaN),
                                      AttributeSourceModeEnum.UNSET);
        }
      }

      // and finally check the secondtext position
      if (_textSecondPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        if (_textSpecified == true && _textDataCount > 0)
        {
          if (_actualAxis == AxisEnum.X)
          {
            if (Math.abs(_xPlane) == 1)
            {
              _secondTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                           AttributeSourceModeEnum.UNSET);

            }
            else // xplane = 2 or 3
            {
              _secondTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                           AttributeSourceModeEnum.UNSET);
            }
          }
          else
          {
            if (_actualAxis == AxisEnum.Y)
            {
              if (Math.abs(_xPlane) == 2)
              {
                _secondTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 3
              {
                _secondTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
            }
            else // zaxis
            {
              if (Math.abs(_xPlane) == 3)
              {
                _secondTextPosition.setValue(new Double(_textYPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
              else // xplane = 1 or 2
              {
                _secondTextPosition.setValue(new Double(_textXPosition.getValue().doubleValue()),
                                             AttributeSourceModeEnum.UNSET);
              }
            }
          }
        }
        else
        {
          _secondTextPosition.setValue(new Double(java.lang.Double.NaN),
                                       AttributeSourceModeEnum.UNSET);
        }
      }
    }
  }

  /**
   * Turns the parallel and perpendicular offset settings into world distances, then moves _cross
   * (parallel) and, for 3D axes, _planeLevel (perpendicular).
   */
  protected void evaluateAxisCrossOffsets()
  {
    // The limits hold one axis per index pair around the unused centre slot: axis k (1 = X, 2 = Y,
    // 3 = Z) has its bounds at limits[3 - k] and limits[3 + k], so X uses 2 and 4, Y uses 1 and 5,
    // and Z uses 0 and 6. Every plane lookup below relies on this layout.
    double[] limits = getWorkboxLimits();

    double parallelOffset = 0, perpendicularOffset = 0;

    if (_parallelCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX_PERCENT)
    {
      if (_direction.getValue() == AxisDirectionEnum.X)
      {
        // Percent of the workbox extent along the axis the cross value lives on (the y plane for
        // an X-direction axis, otherwise the x plane). With k = 1, limits[2] = -1, limits[4] = 3
        // and an offset of 25, the result is |3 - (-1)| * 25 / 100 = 1.0.
        parallelOffset = Math.abs(limits[3 + Math.abs(_yPlane)] -
          limits[3 - Math.abs(_yPlane)]) * _parallelCrossOffset.getValue().doubleValue() / 100;
      }
      else
      {
        parallelOffset = Math.abs(limits[3 + Math.abs(_xPlane)] -
          limits[3 - Math.abs(_xPlane)]) * _parallelCrossOffset.getValue().doubleValue() / 100;
      }
    }
    else
    {
      if (_parallelCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX ||
        _parallelCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX_PERCENT)
      {
        // WORKBOX units are used as a raw distance with no scaling.
        parallelOffset = _parallelCrossOffset.getValue().doubleValue();
      }
      else
      {
        if (_parallelCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.X_WORKBOX_PERCENT)
        {
          parallelOffset = Math.abs(limits[4] - limits[2]) *
            _parallelCrossOffset.getValue().doubleValue() / 100;
        }
        else
        {
          if (_parallelCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.Y_WORKBOX_PERCENT)
          {
            parallelOffset = Math.abs(limits[5] - limits[1]) *
              _parallelCrossOffset.getValue().doubleValue() / 100;

          }
          else
          {
            // Every remaining unit value falls through to the Z extent, limits[0] to limits[6].
            parallelOffset = Math.abs(limits[6] - limits[0]) *
              _parallelCrossOffset.getValue().doubleValue() / 100;
          }
        }

      }
    }

    if (_perpendicularCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX_PERCENT)
    {
      // The perpendicular percent is always taken from the z plane's extent, whatever the axis
      // direction.
      perpendicularOffset = Math.abs(limits[3 + Math.abs(_zPlane)] -
        limits[3 - Math.abs(_zPlane)]) * _perpendicularCrossOffset.getValue().doubleValue() / 100;
    }
    else
    {
      if (_perpendicularCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX ||
        _perpendicularCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.WORKBOX_PERCENT)
      {
        perpendicularOffset = _perpendicularCrossOffset.getValue().doubleValue();
      }
      else
      {
        if (_perpendicularCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.X_WORKBOX_PERCENT)
        {
          perpendicularOffset = Math.abs(limits[4] - limits[2]) *
            _perpendicularCrossOffset.getValue().doubleValue() / 100;
        }
        else
        {
          if (_perpendicularCrossOffsetUnits.getValue() == AxisOffsetUnitsEnum.Y_WORKBOX_PERCENT)
          {
            perpendicularOffset = Math.abs(limits[5] - limits[1]) *
              _perpendicularCrossOffset.getValue().doubleValue() / 100;

          }
          else
          {
            perpendicularOffset = Math.abs(limits[6] - limits[0]) *
              _perpendicularCrossOffset.getValue().doubleValue() / 100;
          }
        }

      }
    }

    // if the cross is unset
    if (_cross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
    {
      if (_direction.getValue() == AxisDirectionEnum.X)
      {
        _cross.setValue(new Double(limits[3 - Math.abs(_yPlane)]));
      }
      else
      {
        _cross.setValue(new Double(limits[3 - Math.abs(_xPlane)]));
      }
    }

    // if parallel offset modifier is set
    if (_parallelCrossOffsetModifier.getValue() != AxisOffsetModifierEnum.NONE)
    {
      // min and max can arrive in either order, and the side checks below handle both.
      double min = 0, max = 0, middle = 0;
      if (_direction.getValue() == AxisDirectionEnum.X)
      {
        min = limits[3 - Math.abs(_yPlane)];
        max = limits[3 + Math.abs(_yPlane)];
      }
      else
      {
        min = limits[3 - Math.abs(_xPlane)];
        max = limits[3 + Math.abs(_xPlane)];
      }

      middle = 0.5f * (min + max);

      // When sign is true an X-direction cross moves down and any other direction moves up. With
      // the justification unset, the side follows from where the cross sits relative to the
      // middle. For an X axis with min < max, a cross at or below the middle gives RIGHT and is
      // pushed further down, away from the centre. A descending range (min > max) mirrors the
      // comparisons.
      boolean sign = false;
      if (_justification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        if (min < max)
        {
          if (_direction.getValue() == AxisDirectionEnum.X)
          {
            if (!ComparePrecision.reallyGreater(_cross.getValue().doubleValue(), middle, 1))
            {
              sign = true;
            }
          }
          else
          {
            if (ComparePrecision.reallyGreater(_cross.getValue().doubleValue(), middle, 1))
            {
              sign = true;
            }
          }
        }
        else
        {
          if (_direction.getValue() == AxisDirectionEnum.X)
          {
            if (!ComparePrecision.reallySmaller(_cross.getValue().doubleValue(), middle, 1))
            {
              sign = true;
            }
          }
          else
          {
            if (ComparePrecision.reallySmaller(_cross.getValue().doubleValue(), middle, 1))
            {
              sign = true;
            }
          }
        }

        if (sign)
        {
          // The derived justification is stored with UNSET mode, so it stays a default and is
          // worked out again on the next call. A justification the user has set is only read,
          // never overwritten.
          _justification.setValue(AxisJustificationEnum.RIGHT,
                                  AttributeSourceModeEnum.UNSET);

        }
        else
        {
          _justification.setValue(AxisJustificationEnum.LEFT, AttributeSourceModeEnum.UNSET);
        }
      }
      else
      {
        if (_justification.getValue() == AxisJustificationEnum.RIGHT)
        {
          sign = true;
        }
      }

      // At the exact middle there is no outer side. AUTO_HALF halves the offset, AUTO drops it,
      // and any other modifier keeps the full amount.
      if (ComparePrecision.reallyIdentical(_cross.getValue().doubleValue(), middle, 1))
      {
        if (_parallelCrossOffsetModifier.getValue() == AxisOffsetModifierEnum.AUTO_HALF)
        {
          parallelOffset = 0.5f * parallelOffset;
        }
        else
        {
          if (_parallelCrossOffsetModifier.getValue() == AxisOffsetModifierEnum.AUTO)
          {
            parallelOffset = 0;
          }
        }
      }

      // With a modifier only the magnitude of the offset counts and the direction comes from sign.
      // Without one, line 538 adds the offset with its own sign.
      if (_direction.getValue() == AxisDirectionEnum.X)
      {
        if (sign)
        {
          _cross.setValue(new Double(_cross.getValue().doubleValue() - Math.abs(parallelOffset)));
        }
        else
        {
          _cross.setValue(new Double(_cross.getValue().doubleValue() + Math.abs(parallelOffset)));
        }
      }
      else
      {
        if (sign)
        {
          _cross.setValue(new Double(_cross.getValue().doubleValue() + Math.abs(parallelOffset)));
        }
        else
        {
          _cross.setValue(new Double(_cross.getValue().doubleValue() - Math.abs(parallelOffset)));
        }
      }
    }
    else
    {
      _cross.setValue(new Double(_cross.getValue().doubleValue() + parallelOffset));
    }

    // if perpendicular offset Modifier is set
    if (_perpendicularCrossOffsetModifier.getValue() != AxisOffsetModifierEnum.NONE)
    {
      // The perpendicular side is judged from _planeLevel against the middle of the z-plane
      // extent. With min 0, max 10 and level 0, sign is true and an offset of 1 moves the level to
      // -1.
      double min = limits[3 - Math.abs(_zPlane)];
      double max = limits[3 + Math.abs(_zPlane)];
      double middle = 0.5f * (min + max);
      boolean sign = false;

      if (min < max)
      {
        if (!ComparePrecision.reallyGreater(_planeLevel, middle, 1))
        {
          sign = true;
        }
      }
      else
      {
        if (!ComparePrecision.reallySmaller(_planeLevel, middle, 1))
        {
          sign = true;
        }
      }

      // _planeLevel changes only for THREE_D axes; in TWO_D the computed sign and offset leave it
      // untouched.
      if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D)
      {
        if (ComparePrecision.reallyIdentical(_planeLevel, middle, 1))
        {
          if (_perpendicularCrossOffsetModifier.getValue() == AxisOffsetModifierEnum.AUTO_HALF)
          {
            perpendicularOffset = 0.5f * perpendicularOffset;
          }
          else
          {
            if (_perpendicularCrossOffsetModifier.getValue() == AxisOffsetModifierEnum.AUTO)
            {
              perpendicularOffset = 0;
            }
          }
        }

        if (sign)
        {
          // _planeLevel and _cross are shifted from their current values, so they must be reset
          // before each call or the offsets pile up.
          _planeLevel = _planeLevel - Math.abs(perpendicularOffset);
        }
        else
        {
          _planeLevel = _planeLevel + Math.abs(perpendicularOffset);
        }
      }
    }
    else
    {
      if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D)
      {
        _planeLevel = _planeLevel + perpendicularOffset;
      }
    }
  }


  /**
   * Text extents with no extra margins; both margin arguments are passed as 0.0.
   */
  protected final void buildAxisTextExtents(PointFloat3 textOrigin,
                                            TextHorizontalAlignmentEnum horizontalAlignment,
                                            TextVerticalAlignmentEnum verticalAlignment,
                                            final double parallelOffset,
                                            final double perpendicularOffset,
                                            final ArrayPointFloat3 extents)
  {
    buildAxisTextExtentsWithMargins(textOrigin, horizontalAlignment, verticalAlignment,
        parallelOffset, perpendicularOffset, 0.0, 0.0, extents);
  }

	
	protected final void buildAxisTextExtentsWithMargins(
			                 PointFloat3 position,
		                     TextHorizontalAlignmentEnum alignment, 
		                     TextVerticalAlignmentEnum vertical_alignment,
							 double angle, 
							 double position3Value,
					         double horizontalMargin,
					         double verticalMargin,
					         ArrayPointFloat3 extents) {
		
		// Each row of XWALL, YWALL and ZWALL holds a permutation of 1..3, so these give three
		// distinct axis indices 0..2 for walls 0 to 5.
		int xDim = XWALL[_wall] - 1;
		int yDim = YWALL[_wall] - 1;
		int zDim = ZWALL[_wall] - 1;

		PointFloat3 position3 = extents.getValue(3);
		PointFloat3 position1 = extents.getValue(1);
		PointFloat3 position0 = extents.getValue(0);

		Matrix4x4 matrix = _matrix.getMatrix();
		
		double detMatrix = matrix.determinant();
		// A singular matrix has no inverse, so the method returns before any corner is touched and
		// the extents stay exactly as passed in.
		if (Common.isZero(detMatrix, 1e-14)) {
			// can't invert a singular matrix
			return;
		}
		Matrix4x4 invMatrix = new Matrix4x4(matrix);
		invMatrix.invert(detMatrix);
		
		// Here's where we apply the user specified matrix at the position vertex.
		PointFloat3 temp = new PointFloat3(position);
		// Only the position is matrix-transformed into this copy; the caller's position argument
		// is left as it was.
		matrix.transform(temp, temp);

		// Also apply the matrix to the 4 corner positions.
		for (int i = 0; i < 4; i++) {
			PointFloat3 corner = extents.getValue(i);
			matrix.transform(corner, corner);
		}
		
		
		// The hypotenuse is the distance from corner 0 to corner 3, and base00 the distance from
		// corner 0 to corner 1. Both margins are scaled by the hypotenuse.
		double hypotenuse = 0;
		double xval = (double)((position3.getX()) - (position0.getX()));
		double yval = (double)((position3.getY()) - (position0.getY()));
		double zval = (double)((position3.getZ()) - (position0.getZ()));
		hypotenuse = Math.sqrt(xval * xval + yval * yval + zval * zval); 
		 
		double base00 = 0;
		xval = (double)((position1.getX()) - (position0.getX()));
		yval = (double)((position1.getY()) - (position0.getY()));
		zval = (double)((position1.getZ()) - (position0.getZ()));
		base00 = Math.sqrt(xval * xval + yval * yval + zval * zval); 

		// Negative margins are made positive, so a margin can only enlarge the box.
		horizontalMargin = java.lang.Math.abs(horizontalMargin);
		verticalMargin = java.lang.Math.abs(verticalMargin);
		double hypScaledHMargin = hypotenuse * horizontalMargin;
		double hypScaledVMargin = hypotenuse * verticalMargin;

		// Corners are rebuilt about the origin before rotation. For example, with base00 4,
		// hypotenuse 2 and both margins 0.1 (scaled 0.2), LEFT gives x = -0.2, 4.2, 4.2, -0.2 and
		// TOP gives y = -2.2, -2.2, 0.2, 0.2.
		for (int j = 0; j < 4; j++) {
			PointFloat3 initialCoord = extents.getValue(j);
			
			if (alignment == TextHorizontalAlignmentEnum.LEFT) {
				
				initialCoord.setValue(xDim, (float) (OFFSET_COEFFICIENTS[0][j] * base00 + cornerSigns[0][j] * hypScaledHMargin));
			
				if (vertical_alignment == TextVerticalAlignmentEnum.TOP) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[0][j] * hypotenuse + QUAD_SIGNS_Y[0][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.MIDDLE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[1][j] * hypotenuse + QUAD_SIGNS_Y[1][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.BASELINE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[2][j] * hypotenuse + QUAD_SIGNS_Y[2][j] * hypScaledVMargin));
				} else {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[3][j] * hypotenuse + QUAD_SIGNS_Y[3][j] * hypScaledVMargin));
				}
			   
			} else if (alignment == TextHorizontalAlignmentEnum.CENTER) {
				
				initialCoord.setValue(xDim, (float) (OFFSET_COEFFICIENTS[1][j] * base00 + cornerSigns[1][j] * hypScaledHMargin));
				
				if (vertical_alignment == TextVerticalAlignmentEnum.TOP) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[0][j] * hypotenuse + QUAD_SIGNS_Y[0][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.MIDDLE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[1][j] * hypotenuse + QUAD_SIGNS_Y[1][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.BASELINE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[2][j] * hypotenuse + QUAD_SIGNS_Y[2][j] * hypScaledVMargin));
				} else {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[3][j] * hypotenuse + QUAD_SIGNS_Y[3][j] * hypScaledVMargin));
				}
				
			} else {
				
				initialCoord.setValue(xDim, (float) (OFFSET_COEFFICIENTS[2][j] * base00 + cornerSigns[2][j] * hypScaledHMargin));				
				
				if (vertical_alignment == TextVerticalAlignmentEnum.TOP) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[0][j] * hypotenuse + QUAD_SIGNS_Y[0][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.MIDDLE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[1][j] * hypotenuse + QUAD_SIGNS_Y[1][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.BASELINE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[2][j] * hypotenuse + QUAD_SIGNS_Y[2][j] * hypScaledVMargin));
				} else {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[3][j] * hypotenuse + QUAD_SIGNS_Y[3][j] * hypScaledVMargin));
				}
			}
		}

		// Without this rounding, cos(90) would come out near 6e-17 rather than 0, and corners
		// would drift slightly off axis.
		double value = Common.degreesToRadians(angle);
		double cosTheta = Math.cos(value);
		double sinTheta = Math.sin(value);
		cosTheta = cleanCosineSine(angle, cosTheta);
		sinTheta = cleanCosineSine(angle, sinTheta);
		double negSinTheta = -sinTheta;
			
		// Each corner is rotated by the angle about the origin, moved to the transformed position,
		// and then mapped back through the inverse matrix.
		for (int j = 0; j < 4; j++) {
			PointFloat3 initialCoord = extents.getValue(j);
			
			double xCoord = initialCoord.getValue(xDim);
			double yCoord = initialCoord.getValue(yDim);

			initialCoord.setValue(xDim, (float)(xCoord * cosTheta + yCoord * negSinTheta + temp.getValue(xDim)));
			initialCoord.setValue(yDim, (float)(xCoord * sinTheta + yCoord * cosTheta + temp.getValue(yDim)));

			// transform points back from world space to local text space
			invMatrix.transform(initialCoord, initialCoord);

			// Depth is set after the inverse transform, so the matrix never alters the value given
			// for this axis.
			initialCoord.setValue(zDim, (float)position3Value);
		}
	}


	/**
	 * LEFT and RIGHT swap, and any other value such as CENTER is returned unchanged.
	 */
	protected final TextHorizontalAlignmentEnum mirrorTextHorizontalAlignment(TextHorizontalAlignmentEnum current) {
		TextHorizontalAlignmentEnum newAlign = current;
		if (current == TextHorizontalAlignmentEnum.LEFT) {
			newAlign = TextHorizontalAlignmentEnum.RIGHT;
		} else if (current == TextHorizontalAlignmentEnum.RIGHT) {
			newAlign = TextHorizontalAlignmentEnum.LEFT;
		}
		return newAlign;
	}
	
	protected final TextVerticalAlignmentEnum mirrorTextVerticalAlignment(TextVerticalAlignmentEnum current) {
		TextVerticalAlignmentEnum newAlign = current;
		// TOP and BOTTOM swap, BASELINE maps to TOP, and any other value such as MIDDLE is
		// returned unchanged. The mapping therefore cannot be undone for BASELINE.
		if (current == TextVerticalAlignmentEnum.TOP) {
			newAlign = TextVerticalAlignmentEnum.BOTTOM;
		} else if (current == TextVerticalAlignmentEnum.BASELINE) {
			newAlign = TextVerticalAlignmentEnum.TOP;
		} else if (current == TextVerticalAlignmentEnum.BOTTOM) {
			newAlign = TextVerticalAlignmentEnum.TOP;
		}
		return newAlign;
	}
	
	
	/**
	 * Rounds a cosine or sine value to a whole number when the angle is a multiple of 90 degrees.
	 */
	protected final double cleanCosineSine(double theta,double cosSin) {
		// Only the fractional part of |theta|/90 is tested. When it compares as zero, the value is
		// rounded half away from zero, e.g. 0.9999999 becomes 1 and -6e-17 becomes 0.
		double temp = ((java.lang.Math.abs(theta)) / 90);
		int iPart = (int) (java.lang.Math.abs(theta) / 90);
		temp = temp - iPart;
		if(!ComparePrecision.reallyIdentical(temp, 0, 1.0)) {
			return cosSin;
		}
		if(cosSin < 0) 
			cosSin = (int)(cosSin - 0.5);
		else 
			cosSin = (int)(cosSin + 0.5);
		return cosSin;
	}
	
	/**
	 * For example, 725 gives 5 and -450 gives 270. Because the first test is strict, 360 and -360
	 * both return 360, so results lie in 0..360 inclusive.
	 */
	protected final double normalizeAngle(double origAngle) {
		if (java.lang.Math.abs(origAngle) > 360) {
			origAngle -= 360.0 * ((int) (origAngle / 360));
		}
		if (origAngle < 0) {
			origAngle += 360;
		}
		return origAngle;
	}
	
	/**
	 * A locally set attribute wins, and one in UNSET mode falls back to this component's own
	 * field. The text mode has no fallback.
	 */
	protected void setTextAttributesToContext(Context context, AxisElementEnum elem, int attrIdx,
									  AttributeString fontFamily, AttributeEnum fontStyle,
									  AttributeEnum fontWeight, AttributeBoolean isTextUnderlined,
									  AttributeBoolean isStrike, AttributeEnum textMode, 
									  double textAngle) {

		String fontFamilyName;
		AttributeSourceModeEnum fontFamilySource = fontFamily.getLocalSourceMode();
		if (fontFamilySource != AttributeSourceModeEnum.UNSET)
			fontFamilyName = fontFamily.getValue();
		else
			fontFamilyName = _fontFamily.getValue();

		context.setFontFamily(fontFamilyName);

		FontStyleEnum fontStyleValue;
		AttributeSourceModeEnum styleSrc = fontStyle.getLocalSourceMode();
		if (styleSrc != AttributeSourceModeEnum.UNSET)
			fontStyleValue = (FontStyleEnum)fontStyle.getValue();
		else
			fontStyleValue = (FontStyleEnum)_fontStyle.getValue();

		// A missing style falls back to NORMAL. Font weight gets no such default.
		if(fontStyleValue == null)
			fontStyleValue = FontStyleEnum.NORMAL;

		context.setFontStyle(fontStyleValue);

		AttributeSourceModeEnum wSrc = fontWeight.getLocalSourceMode();
		if (wSrc != AttributeSourceModeEnum.UNSET)
			context.setFontWeight((FontWeightEnum)fontWeight.getValue());
		else
			context.setFontWeight((FontWeightEnum)_fontWeight.getValue());

		AttributeSourceModeEnum underlineSrc = isTextUnderlined.getLocalSourceMode();
		if (underlineSrc != AttributeSourceModeEnum.UNSET)
			context.setTextUnderlined(isTextUnderlined.getValue());
		else
			context.setTextUnderlined(_textUnderlined.getValue());

		AttributeSourceModeEnum strikeSrc = isStrike.getLocalSourceMode();
		if (strikeSrc != AttributeSourceModeEnum.UNSET)
			context.setTextStrikeThrough(isStrike.getValue());
		else
			context.setTextStrikeThrough(_textStrikeThrough.getValue());

		context.setTextMode((TextModeEnum)textMode.getValue());
		// Rotation is sent only in BILLBOARD mode, as the sum of the text angle and the axis roll
		// angle.
		if (textMode.getValue() == TextModeEnum.BILLBOARD) {
			double rollAngle = textAngle + _rollAngle;
			context.setTextRotation(rollAngle);
		}

		context.setBillboardTextSizeMode((BillboardTextSizeModeEnum)_billboardTextSizeMode.getValue());
		
	}
	
	
	/**
	 * The align_angle and textDirection arrays must hold at least three entries. This method
	 * writes both arrays and may overwrite the caller's x_align and y_align attributes.
	 */
	protected final void evaluateTextOrientationAlignment(double angle, double[] align_angle, double[] textDirection, AttributeEnum x_align, AttributeEnum y_align) {
		// The normalized angle is used only for the 0/90/180/270 tests below. The trig functions
		// take the raw angle.
		double curangle = normalizeAngle(angle);
		double angle_rad = Common.degreesToRadians(angle);
		
		double cosTheta = java.lang.Math.cos(angle_rad);
		double sinTheta = java.lang.Math.sin(angle_rad);
		
		Matrix4x4 matrix = _matrix.getMatrix();
		// With unequal scales, the direction is divided per axis and renormalized to unit length.
		// For example, at 45 degrees with X scale 2 and Y scale 1, (0.707, 0.707) becomes (0.354,
		// 0.707) and then (0.447, 0.894).
		if(matrix.getXScale() != matrix.getYScale()) {
			double newCosTheta = cosTheta / matrix.getXScale();
			double newSinTheta = sinTheta / matrix.getYScale();
			double hypotenuse = java.lang.Math.sqrt((newCosTheta * newCosTheta) + (newSinTheta * newSinTheta));
			newCosTheta = newCosTheta * (1/hypotenuse);
			newSinTheta = newSinTheta * (1/hypotenuse);
			cosTheta = newCosTheta;
			sinTheta = newSinTheta;
		}
		
		cosTheta = cleanCosineSine(angle, cosTheta);
		sinTheta = cleanCosineSine(angle, sinTheta);
		
		int x = 0;
		int y = 0;
		int z = 0;
		

		x = XWALL[_wall] - 1;
		y = YWALL[_wall] - 1;
		z = ZWALL[_wall] - 1;

		textDirection[x] = cosTheta;
		textDirection[y] = sinTheta;
		textDirection[z] = 0.0;
		if (_xPlane < 0) {
			textDirection[x] = -textDirection[x];
		}
		if (_yPlane < 0) {
			textDirection[y] = -textDirection[y];
		}
		
		// The alignment vector is the text direction turned by +90 degrees within the wall.
		align_angle[x] = -sinTheta;
		align_angle[y] = cosTheta;
		align_angle[z] = 0.0;
		if (_xPlane < 0) {
			align_angle[x] = -align_angle[x];
		}
		if (_yPlane < 0) {
			align_angle[y] = -align_angle[y];
		}
		
		// On a negative plane the text is flipped, so alignments are mirrored. A component is
		// skipped at the angles where the flip leaves it unaffected.
		if((_xPlane < 0) && (_direction.getValue() == AxisDirectionEnum.Y)) {
		    if(!ComparePrecision.reallyIdentical(curangle, 90, 1.0) && !ComparePrecision.reallyIdentical(curangle, 270, 1.0)) {
		    	TextHorizontalAlignmentEnum horiz_align = (TextHorizontalAlignmentEnum)x_align.getValue();
		    	horiz_align = mirrorTextHorizontalAlignment(horiz_align);
		    	x_align.setValue(horiz_align);
		    }
		    if(!ComparePrecision.reallyIdentical(curangle, 0, 1.0) && !ComparePrecision.reallyIdentical(curangle, 180, 1.0)) {
		    	TextVerticalAlignmentEnum vert_align = (TextVerticalAlignmentEnum)y_align.getValue();
		    	vert_align = mirrorTextVerticalAlignment(vert_align);
		    	y_align.setValue(vert_align);
		    }		        
		}

		if((_yPlane < 0) && (_direction.getValue() == AxisDirectionEnum.X)) {
		    if(!ComparePrecision.reallyIdentical(curangle, 0, 1.0) && !ComparePrecision.reallyIdentical(curangle, 180, 1.0)) {
		    	TextHorizontalAlignmentEnum horiz_align = (TextHorizontalAlignmentEnum)x_align.getValue();
		    	horiz_align = mirrorTextHorizontalAlignment(horiz_align);
		    	x_align.setValue(horiz_align);
		    }
		    if(!ComparePrecision.reallyIdentical(curangle, 90, 1.0) && !ComparePrecision.reallyIdentical(curangle, 270, 1.0)) {
		    	TextVerticalAlignmentEnum vert_align = (TextVerticalAlignmentEnum)y_align.getValue();
		    	vert_align = mirrorTextVerticalAlignment(vert_align);
		    	y_align.setValue(vert_align);
		    }		        
		}
		
	}

	protected final void throwAxisException(int ident) {
		// No arguments are substituted, so any "%S" in the format stays in the message as literal
		// text.
		String format = getAxisExceptionString(ident);
		String parsedFormat = format;
		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ident, parsedFormat);
	}

	protected final void throwAxisException(int ident, String str) {
		String format = getAxisExceptionString(ident);
		String parsedFormat = parseAxisExceptionString(format, new String[] {str});
		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ident, parsedFormat);
	}
	
	protected final void generateAxisException(int ident, String str) {
		String format = getAxisExceptionString(ident);
		String parsedFormat = parseAxisExceptionString(format, new String[] {str});
		// The exception is reported as an event instead of being thrown, so execution continues
		// after this call.
		this.generateComponentExceptionEvent(new ComponentException(this, ExceptionTypeEnum.COMPONENT, ident, parsedFormat));
	}
	

	protected final void throwAxisException(int ident, String str1, String str2) {
		String format = getAxisExceptionString(ident);
		String parsedFormat = parseAxisExceptionString(format,
				new String[] { str1, str2 });
		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ident, parsedFormat);
	}

	protected final void throwAxisException(int ident, String[] strs) {
		String format = getAxisExceptionString(ident);
		String parsedFormat = parseAxisExceptionString(format, strs);
		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ident, parsedFormat);
	}

	/**
	 * Each "%S" is replaced, in order, by the next string. Placeholders beyond the supplied
	 * strings are dropped, and extra strings are ignored. For example, "a %S b %S" with {"x"}
	 * gives "a x b ".
	 */
	protected final String parseAxisExceptionString(String format, String[] strs) {
		String returnValue = null;
		boolean done = false;
		int argNum = 0;
		int spIndex = 0;
		int readPtr = 0;
		while (!done) {
			spIndex = format.indexOf("%S", readPtr);
			if (spIndex < 0) {
				// no more arg indices.
				if (null == returnValue)
					returnValue = format.substring(readPtr);
				else if (readPtr < format.length())
					returnValue = returnValue
							+ format.substring(readPtr);
				done = true;
			} else {
				// found one: append the text before it, then the next argument
				if (null == returnValue)
					returnValue = format.substring(readPtr, spIndex);
				else
					returnValue = returnValue
							+ format.substring(readPtr, spIndex);
				if (argNum < strs.length)
					returnValue = returnValue + strs[argNum++];
				// Skip the two characters of "%S".
				readPtr = spIndex + 2;
			}
		}
		return returnValue;
	}

   
   //##########################################################################
   //##### UTILITY FUNCTIONS
   //##########################################################################
   /**
   * Gets the exception text corresponding to the given error code.
   * @param methodID the error code.
   * @return String object representing the exception text.
   */
   protected final String getAxisExceptionString (int methodID)
   {
      // Every branch of the switch assigns this, including the default, so the method never
      // returns null.
      String exceptionString;
      
      // The codes are sparse. Zero, negative numbers, 110 to 129, 162, 167 to 176, 201 to 205, 208
      // and anything above 213 have no case and fall to the default text. Renumbering an existing
      // case changes the text returned to every caller that passes that number.
      switch (methodID)
      {
         case 1:
            exceptionString = "Axle element is not specified";
            break;
         case 2:
            exceptionString = "Major tick mark element is not specified";
            break;
         case 3:
            exceptionString = "Minor tick mark element is not specified";
            break;
         case 4:
            exceptionString = "Invalid combination of major and minor tick mark options";
            break;
         case 5:
            exceptionString = "Axis-label element is not specified";
            break;
         case 6:
            exceptionString = "Axis-unit element is not specified";
            break;
         case 7:
            exceptionString = "Axis-text element is not specified";
            break;
         case 8:
            exceptionString = "Major tick line element is not specified";
            break;
         case 9:
            exceptionString = "Minor tick line element is not specified";
            break;
         case 10:
            exceptionString = "Invalid combination of major tick mark layout and step options";
            break;
         case 11:
            exceptionString = "Output matrix is not specified";
            break;
         case 12:
            // Templates come back unformatted, with %S placeholders. A caller that passes one to
            // String.format must supply one argument per placeholder, in order, or get
            // MissingFormatArgumentException. %S prints each argument in upper case, so "x"
            // appears as "X". Codes 17, 18 and 24 take three arguments and 25 takes four. Codes 1
            // to 11 take none.
            exceptionString = "Axis start (%S) and end (%S) are almost equal or identical";
            break;
         case 13:
            exceptionString = "Axis-label size is too large (%S), consider reducing it to less than half the length of the axle";
            break;
         case 14:
            exceptionString = "Axis-label size is too small (%S), consider increasing it";
            break;
         case 15:
            exceptionString = "First reference major tick mark is not specified for attribute %S";
            break;
         case 16:
            exceptionString = "Second reference major tick mark is not specified for attribute %S";
            break;
         case 17:
            exceptionString = "First reference major tick mark (%S) is outside range (%S, %S)";
            break;
         case 18:
            exceptionString = "Second reference major tick mark (%S) is outside range (%S, %S)";
            break;
         case 19:
            exceptionString = "First (%S) and Second (%S) reference major tick marks are almost equal or identical";
            break;
         case 20:
            exceptionString = "Axis start value (%S) and first reference major tick mark (%S) are almost equal or identical";
            break;
         case 21:
            exceptionString = "Axis end value (%S) and second reference major tick mark (%S) are almost equal or identical";
            break;
         case 22:
            exceptionString = "First reference major tick mark (%S) is greater than the second (%S)";
            break;
         case 23:
            exceptionString = "First reference major tick mark (%S) is less than the second (%S)";
            break;
         case 24:
            exceptionString = "Major tick mark step value (%S) exceeds range(%S, %S)";
            break;
         case 25:
            exceptionString = "Axis values (%S, %S) exceeded the maximum range (%S, %S)";
            break;
         case 26:
            exceptionString = "Invalid axis enumerator (%S) for attribute (%S)";
            break;
         case 27:
            exceptionString = "Major tick mark step (%S) is zero or almost zero ";
            break;
         case 28:
            exceptionString = "Text height extent is zero for a font size of 10 points";
            break;
         case 29:
            exceptionString = "Axis-unit size is too small (%S)";
            break;
         case 30:
            exceptionString = "Axis-text size is too small (%S)";
            break;
         case 31:
            exceptionString = "Axle length (%S) is too short, consider increasing it to more than twice the size of the axis-labels";
            break;
         case 32:
            exceptionString = "Invalid axis type (%S) specified for attribute %S";
            break;
         case 33:
            exceptionString = "Invalid axis justification (%S) specified for attribute %S";
            break;
         case 34:
            exceptionString = "Invalid axis scale resolution (%S) specified for attribute %S";
            break;
         case 35:
            exceptionString = "Invalid axle color style (%S) specified for attribute %S";
            break;
         case 36:
            exceptionString = "Invalid axle element status (%S) specified for attribute %S";
            break;
         case 37:
            exceptionString = "Negative axle width (%S) specified for attribute %S";
            break;
         case 38:
            exceptionString = "Invalid axis-label justification (%S) specified for attribute %S";
            break;
         case 39:
            exceptionString = "Negative axis-label size (%S) specified for attribute %S";
            break;
         case 40:
            exceptionString = "Negative axis-label clearance (%S) specified for attribute %S";
            break;
         case 41:
            exceptionString = "Invalid axis-label horizontal alignment (%S) specified for attribute %S";
            break;
         case 42:
            exceptionString = "Invalid axis-label vertical alignment (%S) specified for attribute %S";
            break;
         case 43:
            exceptionString = "Invalid axis-label color style (%S) specified for attribute %S";
            break;
         case 44:
            exceptionString = "Invalid axis-label format (%S) specified for attribute %S";
            break;
         case 45:
            exceptionString = "Invalid number of decimal places (%S) specified for attribute %S";
            break;
         case 46:
            exceptionString = "Invalid zero fractions (%S) specified for attribute %S";
            break;
         case 47:
            exceptionString = "Invalid axis-label element status (%S) specified for attribute %S";
            break;
         case 48:
            exceptionString = "Invalid axis-label ends (%S) specified for attribute %S";
            break;
         case 49:
            exceptionString = "Invalid axis-unit justification (%S) specified for attribute %S";
            break;
         case 50:
            exceptionString = "Negative axis-unit clearance (%S) specified for attribute %S";
            break;
         case 51:
            exceptionString = "Negative axis-unit size (%S) specified for attribute %S";
            break;
         case 52:
            exceptionString = "Invalid axis-unit horizontal alignment (%S) specified for attribute %S";
            break;
         case 53:
            exceptionString = "Invalid axis-unit vertical alignment (%S) specified for attribute %S";
            break;
         case 54:
            exceptionString = "Invalid axis-unit color style (%S) specified for attribute %S";
            break;
         case 55:
            exceptionString = "Invalid axis-unit element status (%S) specified for attribute %S";
            break;
         case 56:
            exceptionString = "Invalid axis-text justification (%S) specified for attribute %S";
            break;
         case 57:
            exceptionString = "Negative axis-text size (%S) specified for attribute %S";
            break;
         case 58:
            exceptionString = "Invalid axis-text horizontal alignment (%S) specified for attribute %S";
            break;
         case 59:
            exceptionString = "Invalid axis-text vertical alignment (%S) specified for attribute %S";
            break;
         case 60:
            exceptionString = "Invalid axis-text color style (%S) specified for attribute %S";
            break;
         case 61:
            exceptionString = "Negative axis-text clearance (%S) specified for attribute %S";
            break;
         case 62:
            exceptionString = "Invalid element status (%S) specified for attribute %S";
            break;
         case 63:
            exceptionString = "Negative major tick line width (%S) specified for attribute %S";
            break;
         case 64:
            exceptionString = "Invalid major tick line color style (%S) specified for attribute %S";
            break;
         case 65:
            exceptionString = "Invalid major tick line element status (%S) specified for attribute %S";
            break;
         case 66:
            exceptionString = "Invalid major tick line ends (%S) specified for attribute %S";
            break;
         case 67:
            exceptionString = "Negative minor tick line width (%S) specified for attribute %S";
            break;
         case 68:
            exceptionString = "Invalid minor tick line color style (%S) specified for attribute %S";
            break;
         case 69:
            exceptionString = "Invalid minor tick line element status (%S) specified for attribute %S";
            break;
         case 70:
            exceptionString = "Invalid major tick mark justification (%S) specified for attribute %S";
            break;
         case 71:
            exceptionString = "Invalid major tick mark layout (%S) specified for attribute %S";
            break;
         case 72:
            exceptionString = "Negative major tick mark step (%S) specified for attribute %S";
            break;
         case 73:
            exceptionString = "Negative major tick mark length (%S) specified for attribute %S";
            break;
         case 74:
            exceptionString = "Invalid major tick mark color style (%S) specified for attribute %S";
            break;
         case 75:
            exceptionString = "Negative major tick mark width (%S) specified for attribute %S";
            break;
         case 76:
            exceptionString = "Negative major tick mark clearance (%S) specified for attribute %S";
            break;
         case 77:
            exceptionString = "Invalid major tick mark element status (%S) specified for attribute %S";
            break;
         case 78:
            exceptionString = "Invalid major tick mark ends (%S) specified for attribute %S";
            break;
         case 79:
            exceptionString = "Invalid minor tick mark justification (%S) specified for attribute %S";
            break;
         case 80:
            exceptionString = "Invalid minor tick mark range (%S) specified for attribute %S";
            break;
         case 81:
            exceptionString = "Invalid minor tick mark frequency (%S) specified for attribute %S";
            break;
         case 82:
            exceptionString = "Negative minor tick mark length (%S) specified for attribute %S";
            break;
         case 83:
            exceptionString = "Invalid minor tick mark color style (%S) specified for attribute %S";
            break;
         case 84:
            exceptionString = "Negative minor tick mark width (%S) specified for attribute %S";
            break;
         case 85:
            exceptionString = "Negative minor tick mark clearance (%S) specified for attribute %S";
            break;
         case 86:
            exceptionString = "Invalid minor tick mark element status (%S) specified for attribute %S";
            break;
         case 87:
            exceptionString = "Invalid YZ plane specified for the axis in the X direction of the workbox";
            break;
         case 88:
            exceptionString = "Invalid XZ plane specified for the axis in the Y direction of the workbox";
            break;
         case 89:
            exceptionString = "Invalid XY plane specified for the axis in the Z direction of the workbox";
            break;
         case 90:
            exceptionString = "Invalid YZ tick line plane specified for the axis in the X direction of the workbox";
            break;
         case 91:
            exceptionString = "Invalid XZ tick line plane specified for the axis in the Y direction of the workbox";
            break;
         case 92:
            exceptionString = "Invalid XY tick line plane specified for the axis in the Z direction of the workbox";
            break;
         case 93:
            exceptionString = "Invalid axis (%S) specified for attribute %S";
            break;
         case 94:
            exceptionString = "Axle length (%S) is zero or almost zero, increase the appropriate workbox dimension";
            break;
         case 95:
            exceptionString = "Invalid axis scale plane (%S) specified for attribute %S";
            break;
         case 96:
            exceptionString = "Invalid tick line plane (%S) specified for attribute %S";
            break;
         case 97:
            exceptionString = "Invalid axis scale orientation (%S) specified for attribute %S";
            break;
         case 98:
            exceptionString = "Invalid axis-label font style (%S) specified for attribute %S";
            break;
         case 99:
            exceptionString = "Invalid axis-label font weight (%S) specified for attribute %S";
            break;
         case 100:
            exceptionString = "Invalid axis-unit font style (%S) specified for attribute %S";
            break;
         case 101:
            exceptionString = "Invalid axis-unit font weight (%S) specified for attribute %S";
            break;
         case 102:
            exceptionString = "Invalid axis-text font style (%S) specified for attribute %S";
            break;
         case 103:
            exceptionString = "Invalid axis-text font weight (%S) specified for attribute %S";
            break;
         case 104:
            exceptionString = "Invalid axle style (%S) specified for attribute %S";
            break;
         case 105:
            exceptionString = "Invalid major tick mark style (%S) specified for attribute %S";
            break;
         case 106:
            exceptionString = "Invalid minor tick mark style (%S) specified for attribute %S";
            break;
         case 107:
            exceptionString = "Invalid major tick line style (%S) specified for attribute %S";
            break;
         case 108:
            exceptionString = "Invalid minor tick line style (%S) specified for attribute %S";
            break;
         case 109:
            exceptionString = "Invalid text mode (%S) specified for attribute %S";
            break;
         case 130:
            exceptionString = "Invalid axis map specified";
            break;
         case 131:
            exceptionString = "Axis map is not connected";
            break;
         case 132:
            exceptionString = "Invalid holiday status (%S) specified for attribute %S";
            break;
         case 133:
            exceptionString = "Invalid calendar date (%S) specified for attribute %S";
            break;
         case 134:
            exceptionString = "Invalid calendar date (%S) specified for attribute %S";
            break;
         case 135:
            exceptionString = "Invalid time period (%S) specified for attribute %S";
            break;
         case 136:
            exceptionString = "Invalid weekend status (%S) specified for attribute %S";
            break;
         case 137:
            exceptionString = "Invalid date and time scale (%S) specified for attribute %S";
            break;
         case 138:
            exceptionString = "Invalid time element (%S) specified for attribute %S";
            break;
         case 139:
            exceptionString = "Zero or negative step value (%S) specified for attribute %S";
            break;
         case 140:
            exceptionString = "Axis start (%S) and end (%S) date and time values are identical";
            break;
         case 141:
            exceptionString = "Reference major tick mark (%S) is outside range (%S, %S)";
            break;
         case 142:
            exceptionString = "Invalid label alignment (%S) specified for attribute %S";
            break;
         case 143:
            exceptionString = "Number of time label qualifiers (%S) specified for attribute %S must be four";
            break;
         case 144:
            exceptionString = "Number of day label names (%S) specified for attribute %S must be 14";
            break;
         case 145:
            exceptionString = "Number of week label designators (%S) specified for attribute %S must be two";
            break;
         case 146:
            exceptionString = "Number of month label names (%S) specified for attribute %S must be 24";
            break;
         case 147:
            exceptionString = "Number of quarter label names (%S) specified for attribute %S must be eight";
            break;
         case 148:
            exceptionString = "Invalid label name format (%S) specified for attribute %S";
            break;
         case 149:
            exceptionString = "Invalid first quarter month (%S) specified for attribute %S";
            break;
         case 150:
            exceptionString = "Invalid date and time (%S) specified for attribute %S";
            break;
         case 151:
            exceptionString = "Date and time (%S) specified is eliminated";
            break;
         case 152:
            exceptionString = "Major tick mark step value cannot be specified without specifying a valid major tick mark time element attribute %S";
            break;
         case 153:
            exceptionString = "Invalid compressed time element specified";
            break;
         case 154:
            exceptionString = "Invalid uncompressed time element specified";
            break;
         case 155:
            exceptionString = "Invalid time periods specified for a whole day";
            break;
         case 156:
            exceptionString = "Zero or negative day number specified";
            break;
         case 157:
            exceptionString = "Data type must be java.util.Date";
            break;
         case 158:
            exceptionString = "Date type axis map must support the axis date and time utility interface";
            break;
         case 159:
            exceptionString = "Axis start and end coordinates (%S, %S) are identical";
            break;
         case 160:
            exceptionString = "Invalid label fitting (%S) specified for attribute %S";
            break;
         case 161:
            exceptionString = "Start or end date is eliminated, no valid inner dates found";
            break;
         case 163:
            exceptionString = "Degenerate transformation matrix cannot be used with a 3D axis";
            break;
         case 164:
            exceptionString = "Invalid axis dimension (%S) specified for attribute %S";
            break;
         case 165:
            exceptionString = "Invalid axis order (%S) specified for attribute %S";
            break;
         case 166:
            exceptionString = "Invalid axis scope (%S) specified for attribute %S";
            break;
         case 177:
            exceptionString = "Invalid base-10 logarithm of zero or negative axis start or end value (%S, %S) specified";
            break;
         case 178:
            exceptionString = "Invalid base-10 logarithmic pattern (%S) specified for attribute %S";
            break;
         case 179:
            exceptionString = "Invalid billboard text angle range (%S) specified for attribute %S";
            break;
         case 180:
            exceptionString = "Invalid color map value (%S) specified for attribute %S";
            break;
         case 181:
            exceptionString = "Required  axis map for the axis is not set in the domain or connected";
            break;
         case 182:
            exceptionString = "Incompatible data types found in the axis map and the position attribute %S";
            break;
         case 183:
            exceptionString = "Invalid position (%S) specified for attribute %S";
            break;
         case 184:
            exceptionString = "Number of master label formats (%S) specified for attribute %S must be 12";
            break;
         case 185:
            exceptionString = "Invalid master label order (%S) specified for attribute %S";
            break;
         case 186:
            exceptionString = "Invalid position units (%S) specified for attribute %S";
            break;
         case 187:
            exceptionString = "Invalid time element algorithm (%S) specified for attribute %S";
            break;
         case 188:
            exceptionString = "Zero or negative number of maximum label levels (%S) specified for attribute %S";
            break;
         case 189:
            exceptionString = "Invalid label levels reduction (%S) specified for attribute %S";
            break;
         case 190:
            exceptionString = "Minimum font size is too small (%S), consider increasing it";
            break;
         case 191:
            exceptionString = "Output data type must be color for attribute %S";
            break;
         case 192:
            exceptionString = "Numeric input data type must be supported by attribute %S";
            break;
         case 193:
            exceptionString = "Numeric or date input data type must be supported by attribute %S";
            break;
         case 194:
            exceptionString = "Invalid axis-label text justification (%S) specified for attribute %S";
            break;
         case 195:
            exceptionString = "Invalid axis-unit text justification (%S) specified for attribute %S";
            break;
         case 196:
            exceptionString = "Invalid axis-text text justification (%S) specified for attribute %S";
            break;
         case 197:
            exceptionString = "Invalid label rotation (%S) specified for attribute %S";
            break;
         case 198:
            exceptionString = "Invalid hierarchical scale layout (%S) specified for attribute %S";
            break;
         case 199:
            exceptionString = "Incompatible data types found in the color map input data and the specified color map value";
            break;
         case 200:
            exceptionString = "Axis base-10 logarithm of the start (%S) and end (%S) values are almost equal or identical";
            break;
         case 206:
            exceptionString = "Invalid label filtering option (%S) specified for attribute %S";
            break;
         case 207:
            exceptionString = "Invalid billboard text size mode (%S) specified for attribute %S";
            break;
         case 209:
            exceptionString = "Maximum font size is too small (%S), consider increasing it";
            break;
         case 210:
            exceptionString = "Invalid label truncation (%S) specified for attribute %S";
            break;
         case 211:
            exceptionString = "Invalid dimension units (%S) specified for attribute %S";
            break;
         case 212:
            exceptionString = "Invalid label level alignment (%S) specified for attribute %S";
            break;
         case 213:
            exceptionString = "Axis-text size does not fit viewport (%S)";
            break;
         // This is reached for every code without a case. The returned text does not contain the
         // code itself, so a caller that wants it reported must add it.
         default:
            exceptionString = "Unknown or invalid error code. Please report error code.";
            break; 
      }
      
      return (exceptionString);
   }
   
   /**
   * Formats the value as an integer, zero-padded to at least the given
   * number of digits (the sign of the digit count is ignored).
   */
   protected String integerToString (final int value, final int decimalPlaces) 
   {
      // Math.abs makes -3 and 3 behave alike, and both pad 7 to "007". Math.abs(Integer.MIN_VALUE)
      // stays negative. That is the only input for which the check below is false, and it leaves
      // the pattern's single minimum digit in force.
      int numPlaces = Math.abs (decimalPlaces);
      
      // The pattern "0" has no grouping and no fraction. So 1234567 formats as "1234567", and the
      // sign stays in front of the padding: -7 with 3 places gives "-007". The formatter takes its
      // symbols from the default locale.
      DecimalFormat numberFormatter = new DecimalFormat ("0");
      if (numPlaces >= 0)
      {
         numberFormatter.setMinimumIntegerDigits (numPlaces);
      }
      // Padding only adds leading zeros. A value with more digits than requested is never cut, so
      // 12345 with 2 places stays "12345".
      String valueString = numberFormatter.format (value);
      
      return (valueString);
   }
   
   /**
    * This is an identity conversion. Overloads are chosen by the argument's static type, so a
    * double argument lands here and a BigDecimal argument lands in the overload further down.
    */
   protected double AxisValueToColorMapInputDoubleValue (final double axisValue)
   {
      return (axisValue);
   }
   
   protected BigDecimal AxisValueToColorMapInputCurrencyValue (final double axisValue)
   {
      // new BigDecimal(double) keeps the exact binary value of the double. So 0.1 becomes
      // 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1, which changes
      // comparisons and scale. NaN or an infinite value throws NumberFormatException.
      BigDecimal currencyValue = new BigDecimal (axisValue);
      
      return (currencyValue);
   }
   
   protected double AxisValueToColorMapInputDoubleValue (final BigDecimal axisValue)
   {
      // A null argument throws NullPointerException here. Digits beyond double precision are lost.
      // A magnitude beyond the double range comes back as positive or negative infinity.
      return (axisValue.doubleValue ());
   }
   
   protected BigDecimal AxisValueToColorMapInputCurrencyValue (final BigDecimal axisValue)
   {
      // This returns the same instance, not a copy. BigDecimal is immutable, so sharing it lets no
      // holder change the value seen by another. A null argument comes back as null.
      return (axisValue);
   }
   
   /**
   * Returns the value unchanged; no compression is applied here.
   */
   protected double uncompressedAxisValueToCompressed (final double axisValue)
   {
      // The method is protected and not final, so a subclass can replace this identity mapping.
      // NaN and infinities pass through unchanged.
      return (axisValue);
   }
    

    // Permutate one axis
    protected int permutateAxes(Context context,
    		                     double[] vert3,
    		                     double[] bbox,
    		                     int[] permutat,
    		                     int mode)
    {
        double[] next = new double[3];
        double[] point = new double[3];
        double length = 0.00;
        double  currentSin = 0;
        double currentValue = 0;
        double bestValue = 0;
        int firstAxis = 0;
        int secondAxis =0;

        // The step length is 10% of the smallest box extent, from the index pairs (4,2), (5,1) and
        // (6,0), so bbox needs at least 7 entries. Extents 10, 4 and 20 give 0.4. Any zero extent
        // makes it 0, hence the 0.1 fallback.
        for (int k = 0; k < 3; k++)
        {
            if (k == 0)
                length = 0.10 * Math.abs(bbox[3 + k + 1] - bbox[3 - k - 1]);
            else
                length = Math.min(length, 0.10 * Math.abs(bbox[3 + k + 1] - bbox[3 - k - 1]));
        }

        if (length == 0.00)
            length = 0.10;

        IReadOnlyCamera cam = context.getCamera();
        Matrix4x4 viewXform = cam.getViewTransform();
        Matrix4x4 projXform = cam.getProjection();

        double aspectRatio = context.getViewport().getAspectRatio();

	    Matrix4x4 aspectXform = Matrix4x4.createScale(aspectRatio,1.0,1.0);

        // Compose model, view, projection, then x scaling by the aspect ratio. This way screen
        // angles are measured in true proportions.
        Matrix4x4 matrix = new Matrix4x4(_matrix.getMatrix());

        matrix.premultiply(viewXform);
        matrix.premultiply(projXform);
        matrix.premultiply(aspectXform);

        // Step from vert3 by length along each of the six directions, skipping i == 0. For i > 0
        // the +z, +y, +x slots get +length; for i < 0 the x, y, z slots get -length. The projected
        // direction with the largest sine, the most upward on screen, is kept in currentValue and
        // currentSin.
        for  (int i = -3; i < 4; i++)
        {
			for (int k = 0; k < 3; k++)
				point[k] = next[k] = vert3[k];

			if (i != 0)
			{
				if (i > 0)
					next[3 - i] = vert3[3 - i] + length;
				else
					next[3 + i] = vert3[3 + i] - length;

				PointFloat4 pt0_1 = new PointFloat4();
				PointFloat4 pt1_1 = new PointFloat4();
				pt0_1.setValue(0,(float)(point[0]));
				pt0_1.setValue(1,(float)(point[1]));
				pt0_1.setValue(2,(float)(point[2]));
				pt0_1.setValue(3,(float)(1));
				pt1_1.setValue(0,(float)(next[0]));
				pt1_1.setValue(1,(float)(next[1]));
				pt1_1.setValue(2,(float)(next[2]));
				pt1_1.setValue(3,(float)(1));
				matrix.transform(pt0_1, pt0_1);
				matrix.transform(pt1_1, pt1_1);
				PointFloat3 pt = pt0_1.project();
				PointFloat3 ptn = pt1_1.project();
				double diff0 = ptn.getValue(0) - pt.getValue(0);
				double diff1 = ptn.getValue(1) - pt.getValue(1);

				double angle = Math.atan2(diff1, diff0);

				double cosine = Math.cos(angle);
				double sine = Math.sin(angle);

				if (i == -3)
				{
					currentValue = cosine;
					currentSin = sine;
					bestValue = sine;
				}
				else
				{
					if (sine > bestValue)
					{
						currentValue = cosine;
						currentSin = sine;
						bestValue = sine;
					}
				}
			}
        }

        boolean foundOneAxis = false;

        int axisIndex;
        if (_actualAxis == AxisEnum.X)
            axisIndex = 0;
		else if (_actualAxis == AxisEnum.Y)
			axisIndex = 1;
		else
            axisIndex = 2;

		// Try the four signed rotations of the permutat pair. Each candidate's projected unit
		// direction is dotted with the upward direction found above. Near-ties within
		// ComparePrecision go to the candidate pointing left (cosine < 0).
		for (int i = 0; i < 4; i++)
		{
			for (int k = 0; k < 3; k++)
				point[k] = next[k] = vert3[k];

			int j = permutat[1];
			// permutat[1] is a signed 1-based axis index whose sign gives the step direction. It
			// must not be 0, or the integer division throws.
			next[Math.abs(j) - 1] = vert3[Math.abs(j) - 1] + (j / Math.abs(j)) * length;

            PointFloat4 pt0_2 = new PointFloat4();
            PointFloat4 pt1_2 = new PointFloat4();
            pt0_2.setValue(0,(float)(point[0]));
            pt0_2.setValue(1,(float)(point[1]));
            pt0_2.setValue(2,(float)(point[2]));
            pt0_2.setValue(3,(float)(1));
            pt1_2.setValue(0,(float)(next[0]));
            pt1_2.setValue(1,(float)(next[1]));
            pt1_2.setValue(2,(float)(next[2]));
            pt1_2.setValue(3,(float)(1));

            matrix.transform(pt0_2, pt0_2);
            matrix.transform(pt1_2, pt1_2);

            PointFloat3 pt = new PointFloat3(pt0_2.project());

			PointFloat3 ptn = new PointFloat3(pt1_2.project());
			double diff0 = ptn.getValue(0) - pt.getValue(0);
			double diff1 = ptn.getValue(1) - pt.getValue(1);

			double angle = Math.atan2(diff1, diff0);

			double cosine = Math.cos(angle);
			double sine = Math.sin(angle);

			double value = cosine * currentValue + sine * currentSin;

            if (mode == -1)
            {
				if (i == 0 || ComparePrecision.reallyGreater(value, bestValue, 1.0) || (ComparePrecision.reallyIdentical(value, bestValue, 1.0) && cosine < 0))
				{
					firstAxis = permutat[0];
					secondAxis = permutat[1];
					bestValue = value;
				}
            }
            else if ((axisIndex + 1 == Math.abs(permutat[0]) && mode == 0) || (axisIndex + 1 != Math.abs(permutat[0]) && mode == 1))
            {
				if (foundOneAxis)
				{
					if (ComparePrecision.reallyGreater(value, bestValue, 1.0) || (ComparePrecision.reallyIdentical(value, bestValue, 1.0) && cosine < 0))
					{
						firstAxis = permutat[0];
						secondAxis = permutat[1];
						bestValue = value;
					}
				}
				else
				{
					firstAxis = permutat[0];
					secondAxis = permutat[1];
					bestValue = value;
					foundOneAxis = true;
				}
            }

			// Rotate (a, b) to (b, -a). Four turns return to the start, e.g. (1,2) (2,-1) (-1,-2)
			// (-2,1).
			int temp = permutat[1];
			permutat[1] = -permutat[0];
			permutat[0] = temp;
		}

		// The chosen pair is written back into the caller's array.
		permutat[0] = firstAxis;
		permutat[1] = secondAxis;

        // A mode of -1 is resolved to 0 or 1 from the winner, so the caller can pass it back in
        // later.
        if (mode == -1)
        {
            if (axisIndex + 1 == Math.abs(permutat[0]))
                mode = 0;
            else
                mode = 1;
        }

        return mode;
    } // permutateAxes

    // compute the master axis deviation angle; in billboard text mode _rollAngle is set to this angle
    protected double computeAxisDeviationAngle(Context context)
    {
        double angle = 0.0;

        // compute index for proper coordinates
        int index1 = XWALL[_wall] - 1;
        int index2 = YWALL[_wall] - 1;
        int index3 = ZWALL[_wall] - 1;
        float p1[] = new float[3];
        float p2[] = new float[3];

        p1[index1] = (float)_xStart;
        p1[index2] = (float)_yStart;
        p1[index3] = (float)_planeLevel;

        p2[index1] = (float)_xEnd;
        p2[index2] = (float)_yEnd;
        p2[index3] = (float)_planeLevel;

        IReadOnlyCamera cam = context.getCamera();
        Matrix4x4 viewXform = cam.getViewTransform();
        Matrix4x4 projXform = cam.getProjection();

        double aspectRatio = context.getViewport().getAspectRatio();

	    Matrix4x4 aspectXform = Matrix4x4.createScale(aspectRatio,1.0,1.0);

        Matrix4x4 matrix = new Matrix4x4(_matrix.getMatrix());

        matrix.premultiply(viewXform);
        matrix.premultiply(projXform);
        matrix.premultiply(aspectXform);

	    PointFloat4 pt0_s = new PointFloat4((float)(p1[0]),(float)(p1[1]),(float)(p1[2]),(float)(1));
	    PointFloat4 pt1_s = new PointFloat4((float)(p2[0]),(float)(p2[1]),(float)(p2[2]),(float)(1));

	    matrix.transform(pt0_s, pt0_s);
	    matrix.transform(pt1_s, pt1_s);


        PointFloat3 pt0 = new PointFloat3(pt0_s.project());

        PointFloat3 pt1 = new PointFloat3(pt1_s.project());

        // hypo holds the screen x difference and adj the y difference, so the angle is measured
        // from screen +x.
        double hypo = pt1.getValue(0) - pt0.getValue(0);
        double adj = pt1.getValue(1) - pt0.getValue(1);
        angle = Math.atan2(adj, hypo);

        angle = Common.radiansToDegrees(angle);

        // A Y-direction axis is turned by -90 so that drawing straight up reads 0. A negative
        // plane side flips the angle by 180.
        if (_direction.getValue() == AxisDirectionEnum.Y)
        {
            angle -= 90.0;
            if (_yPlane < 0)
                angle += 180.0;
        }
        else
        {
            if (_xPlane < 0)
                angle += 180.0;
        }

        angle = normalizeAngle(angle);

		if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            _rollAngle = angle;
        else
            _rollAngle = 0;

        return angle;
    }

    protected void computePointsToWorkBoxUnitsFactor(Context context)
    {
    	int index1 = XWALL[_wall] - 1;
        int index2 = YWALL[_wall] - 1;
        int index3 = ZWALL[_wall] - 1;
        float[] p1 = new float[3];
        float[] p2 = new float[3];

        p1[index1] = 1.0f;
        p1[index2] = 0.0f;
        p1[index3] = 0.0f;

        p2[index1] = 0.0f;
        p2[index2] = 1.0f;
        p2[index3] = 0.0f;

        PointFloat3 pt0;
        PointFloat3 pt1;

        pt0 = new PointFloat3(0.0f, 0.0f, 0.0f);
        pt1 = null;

        double angles[] = {0.0, 90.0};

        pt0.setValue(index1, 0.0f);
        pt0.setValue(index2, 0.0f);
        pt0.setValue(index3, 0.0f);

        ArrayPointFloat3 extents = null;
        // Font attributes are changed only for measuring; the finally block restores them even if
        // measuring throws.
        context.saveFontAttributes();
        try
        {
           context.setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
           context.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
           for (int k=0;k<angles.length;k++)
           {
              // Measure the extents of "0" at font size 10 in billboard mode. Then length / 10 is
              // world units per point, e.g. a 0.5 diagonal gives 0.05.
              setTextAttributesToContext(context,AxisElementEnum.LABEL,-1,_labelFontFamily,_labelFontStyle,_labelFontWeight,_labelTextUnderlined,_labelTextStrikeThrough,_textMode,angles[k]-_rollAngle);
              if (_textMode.getValue() != TextModeEnum.BILLBOARD)
              {
                 context.setTextMode(TextModeEnum.BILLBOARD);
                 context.setTextRotation(angles[k]);
              }
              context.setBillboardTextSizeMode(BillboardTextSizeModeEnum.FONT_SIZE);
              context.setFontSize(10.0);
              extents =
              context.getTextExtents("0",false,pt0,pt1);
              double length =
                 Math.sqrt(
                    Math.pow(extents.getValue(3).getValue(0) - extents.getValue(0).getValue(0),2.0) +
                    Math.pow(extents.getValue(3).getValue(1) - extents.getValue(0).getValue(1),2.0) +
                    Math.pow(extents.getValue(3).getValue(2) - extents.getValue(0).getValue(2),2.0));

               // If the corner-0 to corner-3 diagonal is degenerate, fall back to the 0-to-1 edge
               // scaled by 1.3.
               if ((length == 0) || Double.isInfinite(length) || Double.isNaN(length))
               {
                  length =
                      Math.sqrt(
                      Math.pow(extents.getValue(1).getValue(0) - extents.getValue(0).getValue(0),2.0) +
                      Math.pow(extents.getValue(1).getValue(1) - extents.getValue(0).getValue(1),2.0) +
                      Math.pow(extents.getValue(1).getValue(2) - extents.getValue(0).getValue(2),2.0));
                  length *= 1.3;
              }
              if ((length == 0) || Double.isInfinite(length) || Double.isNaN(length))
                 _pointToWorkbox = 0.0;
              else
                 _pointToWorkbox = (length / 10.0);
              // The 90 degree rotation is tried only when 0 degrees gives nothing. After both
              // fail, 0.01 is used, so the factor is never left at 0.
              if (_pointToWorkbox != 0)
                 break;
              else if (k==angles.length-1)
                 // _pointToWorkbox should never be zero, if zero then fall back to a small default
                 _pointToWorkbox = 0.01;
           }
        }
        finally
        {
           context.restoreFontAttributes();
        }

        if (context.getCamera().getType() == CameraTypeEnum.TWO_D)
        {
            // Point and pixel scale factors for 2D viewports, derived from the screen
            // resolution and the viewport height in pixels.
            if ((context.getViewport().getHeight() != 0) && ( context.getScreenResolution() != 0.0))
            {
                _pointToViewportNDC = 0.35145980351459805 * (context.getScreenResolution() * 2.0) / (10.0 * context.getViewport().getHeight());
                // NDC spans 2 units across the viewport height, e.g. 500 pixels gives 0.004 per
                // pixel.
                _pixelToViewportNDC = 2.0 / context.getViewport().getHeight();
            }
            else
            {
                _pointToViewportNDC = 0.01;
                _pixelToViewportNDC = 0.01;
            }
        }
        else
        {
            // Outside 2D cameras, points and pixels both use the workbox factor.
            _pointToViewportNDC = _pointToWorkbox;
            _pixelToViewportNDC = _pointToWorkbox;
        }
    }

    protected void determineDimension(Context context)
    {
        // The dimension is derived only when the attribute has no local value. It is stored with
        // source mode UNSET, so it is derived again on every call.
        if ((_axisDimension.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
        {
            IReadOnlyCamera cam = context.getCamera();

            // Without a camera, nothing is changed.
            if (cam == null)
                return;
            CameraTypeEnum camType = cam.getType();

            if (camType == CameraTypeEnum.TWO_D)
            {
                // Explicitly set UNSET so that getLocalSourceMode will return UNSET
                _axisDimension.setValue(AxisDimensionEnum.TWO_D, AttributeSourceModeEnum.UNSET);
            }
            else
            {
                // A singular model matrix flattens the axis, so it is treated as 2D.
                if (Common.isZero(_matrix.getMatrix().determinant()))
                // Explicitly set UNSET so that getLocalSourceMode will return UNSET
                {
                    _axisDimension.setValue(AxisDimensionEnum.TWO_D, AttributeSourceModeEnum.UNSET);
                }
                else
                    _axisDimension.setValue(AxisDimensionEnum.THREE_D, AttributeSourceModeEnum.UNSET);
                if (camType == CameraTypeEnum.ORTHOGRAPHIC_TWO_AND_HALF_D)
                    _viewportIs25D.setValue(new Boolean(true));
            }
        }
        else
        {
        	// An explicitly set value must be an AxisDimensionEnum, or exception 164 is thrown.
        	if (!(_axisDimension.getValue() instanceof AxisDimensionEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_AXIS_DIMENSION,
                                   _axisDimension.getValue().toString(),
                                   _axisDimension.getName());

            }
            _viewportIs25D.resetValue();
        }
    }

    protected void evaluateReferenceAxleLength(Context context,
    		                                    double major,
    		                                    double[] minor)
    {
        // Compute the reference axle length according to the axis scope
        _referenceAxleLength = 0;
        // LOCAL scope uses the axis' own major length. Global scopes combine the minor lengths,
        // skipping zero entries.
        if (_axisScope.getValue() == AxisScopeEnum.LOCAL)
        {
            _referenceAxleLength = major;

        }
        else
        {
            // Global scopes depend on the dimension, so derive it first if not set explicitly.
            // minor needs 2 entries for 2D and 3 for 3D.
            if (_axisDimension.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                determineDimension(context);
			int denominatorInt = 0;
			if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D)
            {
				if (_axisScope.getValue() == AxisScopeEnum.GLOBAL_MIN)
                {
					if (minor[0] != 0)
                    {
						_referenceAxleLength = minor[0];

					}
					if (minor[1] != 0)
                    {
						_referenceAxleLength = Math.min(minor[1],_referenceAxleLength);

                    }
                }
				else if (_axisScope.getValue() == AxisScopeEnum.GLOBAL_MAX)
                {
					if (minor [0] != 0)
                    {
						_referenceAxleLength = minor [0];

					}
					if (minor[1] != 0)
                    {
						_referenceAxleLength = Math.max(minor[1],_referenceAxleLength);

					}
                }
				else
                {
					// Average of the nonzero entries, e.g. {2, 0, 4} in 3D gives 3. All zeros
					// leave 0.
					for (int i = 0; i < 2; i++)
                    {
						if (minor[i] != 0)
                        {
							_referenceAxleLength += minor[i];
							denominatorInt++;
						}
					}
					if (denominatorInt > 1)
						_referenceAxleLength /= (double)denominatorInt;
                }
            }
			else
            {
				if (_axisScope.getValue() == AxisScopeEnum.GLOBAL_MIN)
                {
					if (minor[0] != 0)
                    {
						_referenceAxleLength = minor[0];

					}
					if (minor[1] != 0)
                    {
						_referenceAxleLength = Math.min(minor [1],_referenceAxleLength);

					}
					if (minor[2] != 0)
                    {
						_referenceAxleLength = Math.min(minor [2],_referenceAxleLength);

					}
                }
				else if (_axisScope.getValue() == AxisScopeEnum.GLOBAL_MAX)
                {
					if ( minor [0] != 0)
                    {
						_referenceAxleLength = minor [0];

					}
					if (minor [1] != 0)
                    {
						_referenceAxleLength = Math.max(minor [1],_referenceAxleLength);

					}
					if (minor [2] != 0)
                    {
						_referenceAxleLength = Math.max(minor [2],_referenceAxleLength);

					}
                }
				else
                {
					for (int i = 0; i < 3; i++)
                    {
						if (minor[i] != 0)
                        {
							_referenceAxleLength += minor[i];
							denominatorInt++;
						}
                    }
					if (denominatorInt > 1)
						_referenceAxleLength /= (double)denominatorInt;
                }
            }
        }
    }



	/**
	 * Three by four array of offset coefficients.
	 */
	private static final double offsetCoeff[][] = {{0.0,1.0,1.0,0.0}, {-0.5,0.5,0.5,-0.5}, {-1.0,0.0,0.0,-1.0}};



// Public methods

    /** Sets the axisMap to calculate tick mark positions and annotations
	 *
	 *@state
	 * Fields: <br>
	 *<pre> 	IAxisMapSource _axisMap </pre>
	 *

	 */
	public synchronized void 
	connectAxisMap(IAxisMapSource axisMap)
	{
		_axisMap.connect(axisMap);
	}
	
	/** Sets the axisMap to calculate tick mark positions and annotations for the X Axis
	 *
	 *@state
	 * Fields: <br>
	 *<pre> 	IAxisMapSource _xAxisMap </pre>
	 *

	 */
	@Override
	public synchronized void 
	_connectXAxisMap(IAxisMapSource axisMap)
	{
		_xAxisMap.connect(axisMap);
	}

	/** Sets the axisMap to calculate tick mark positions and annotations for the Y Axis
	 *
	 *@state
	 * Fields: <br>
	 *<pre> 	IAxisMapSource _yAxisMap </pre>
	 *

	 */
	@Override
	public synchronized void 
	_connectYAxisMap(IAxisMapSource axisMap)
	{
		_yAxisMap.connect(axisMap);
	}
	
	/** Sets the axisMap to calculate tick mark positions and annotations for the Z Axis
	 *
	 *@state
	 * Fields: <br>
	 *<pre> 	IAxisMapSource _zAxisMap</pre>
	 *

	 */
	@Override
	public synchronized void 
	_connectZAxisMap(IAxisMapSource axisMap)
	{
		_zAxisMap.connect(axisMap);
	}
	
	/** Returns the axis map used to calculate tick mark positions and annotations
	 *
	 * @return IAxisMapSource axis map.
	 *
	 */
	public synchronized IAxisMapSource
	getAxisMap()
	{
		// Returns null while no axis map is connected.
		return (_axisMap.isConnected()
			   ? _axisMap.getSource()
			   : null);
	} 
	/*
	 * Angular range and scale used to size the workbox of a polar axis.
	 */
	private double polarStartAngle = 0.19634954084936207;
	
    /**
     * Returns the workbox bounds for the axis about the origin.
     * 
     * @return an array of 7 doubles. The minimum of a plane is stored at
     *         index 3 - |plane|, its maximum at index 3 + |plane|.
     */
    protected double[] getWorkboxLimits()
    {
		double result[] = new double[7];
		
		double workCenter[] = {0.0, 0.0, 0.0};
		// Each plane value must have a magnitude of 1 to 3, since it both indexes workSize and
		// picks the result slots. For example, _xPlane = -1 stores the x minimum at index 2 and
		// the maximum at index 4. The sign is ignored here. Index 3 is never written and stays
		// 0.0.
		double workSize[] = getWorkboxDimensions();

		/*
		 * Calculate the extents of the workbox based on the center position and
		 * the size of the work.
		 * Minimums are stored below index 3, maximums above it.
		 */
		result[3-Math.abs(_xPlane)] = workCenter[Math.abs(_xPlane)-1] - workSize[Math.abs(_xPlane)-1] / 2.0;
		result[3+Math.abs(_xPlane)] = workCenter[Math.abs(_xPlane)-1] + workSize[Math.abs(_xPlane)-1] / 2.0;

		result[3-Math.abs(_yPlane)] = workCenter[Math.abs(_yPlane)-1] - workSize[Math.abs(_yPlane)-1] / 2.0;
		result[3+Math.abs(_yPlane)] = workCenter[Math.abs(_yPlane)-1] + workSize[Math.abs(_yPlane)-1] / 2.0;

		result[3-Math.abs(_zPlane)] = workCenter[Math.abs(_zPlane)-1] - workSize[Math.abs(_zPlane)-1] / 2.0;
		result[3+Math.abs(_zPlane)] = workCenter[Math.abs(_zPlane)-1] + workSize[Math.abs(_zPlane)-1] / 2.0;

		/*
		 * A polar axis scales all limits so the x extent matches the angular range.
		 */
		if (_createPolarAxis)
		{
			// The polar scale factor is the angular span times defaultScale, divided by the
			// current x extent. With the default x size of 2 and a defaultScale of 1 it is half of
			// (polarEndAngle - polarStartAngle). The x size must be nonzero, because xdim is the
			// divisor.
			double xdim = Math.abs(result[3-Math.abs(_xPlane)] - result[3+Math.abs(_xPlane)]);
			double radius = (defaultScale * Math.abs(polarEndAngle - polarStartAngle))/xdim;

			// Every limit, not just x, is multiplied by the same factor, so the workbox keeps its
			// proportions while its x extent becomes the angular span.
			result[3-Math.abs(_xPlane)] *= radius;
			result[3+Math.abs(_xPlane)] *= radius;
			result[3-Math.abs(_yPlane)] *= radius;
			result[3+Math.abs(_yPlane)] *= radius;
			result[3-Math.abs(_zPlane)] *= radius;
			result[3+Math.abs(_zPlane)] *= radius;
		}
		
		return (result);
	}


	/**
	 * Declares and utility function to return
	 * an dimensions array for the workbox.
	 *
	 * @return double array with x, y, and z
	 * sizes in location corresponding to the
	 * values.
	 */
	protected double[] getWorkboxDimensions()
	{
		double result[] = new double[3];

		// Any axis whose size attribute is unset keeps a size of 2, which centers it on -1..1 in
		// getWorkboxLimits.
		result[0] = result[1] = result[2] = 2.0;

		// A set size attribute must hold a Double, or the cast fails.
		if (_xSize.getSourceMode() != AttributeSourceModeEnum.UNSET)
			result[0] = _xSize.getValue().doubleValue();

		if (_ySize.getSourceMode() != AttributeSourceModeEnum.UNSET)
			result[1] = _ySize.getValue().doubleValue();

		if (_zSize.getSourceMode() != AttributeSourceModeEnum.UNSET)
			result[2] = _zSize.getValue().doubleValue();
		
		return (result);
	}

	/**
	 * Adjusts label rotation angle so that text is readable.
	 */
	protected double
	adjustLabelRotationAngle(double angle)
	{						
		// The readability test uses the total on-screen angle (label plus deviation plus output
		// angle), but every return value is a label-local angle.
		double tempAngle = normalizeAngle(angle + _axisDeviationAngle + _outputAngle);

		/*
		 * Do not adjust the angle if it is within the upright position.
		 */
		if (ComparePrecision.reallyGreater(tempAngle, 90d, 1) && ComparePrecision.reallySmaller(tempAngle, 270d, 1))
		{
			/*
			 * Try the mirrored angle first, then the angle turned by 180 degrees.
			 */
			tempAngle = normalizeAngle(-angle + _axisDeviationAngle + _outputAngle);
			// If the mirrored angle still faces down, 180-angle is tried next, then 180+angle. The
			// first candidate outside the 90..270 band wins. If all of them fail, the original
			// angle is kept.
			if (ComparePrecision.reallyGreater(tempAngle, 90d, 1) && ComparePrecision.reallySmaller(tempAngle, 270d, 1))
			{
				tempAngle = normalizeAngle(180d - angle + _axisDeviationAngle + _outputAngle);
				if (ComparePrecision.reallyGreater(tempAngle, 90d, 1) && ComparePrecision.reallySmaller(tempAngle, 270d, 1))
				{
					tempAngle = normalizeAngle(180d + angle + _axisDeviationAngle + _outputAngle);
					if (ComparePrecision.reallyGreater(tempAngle, 90d, 1) && ComparePrecision.reallySmaller(tempAngle, 270d, 1))
					{
						return angle;
					}
					return 180d + angle;
				}
				return 180d - angle;
			}
			else
				return -angle;
		}

		return  angle; 	 	
	}
			
	protected double
	restrictTextAngle(BillboardTextAngleRangeEnum range, double value)
	{
		
		if (range == BillboardTextAngleRangeEnum.NO_RESTRICTION)
			return (value);
			
		if (range == BillboardTextAngleRangeEnum.ZERO_DEGREE)
		{
			return (0 - _axisDeviationAngle - _outputAngle);
		}

		// Each result is a screen target minus the deviation and output angles, so adding those
		// back puts the text at exactly 0, 90 or 270. For example, value 100 with offsets summing
		// to 10 gives a total of 110, which falls in the 45..135 band and yields 80.
		double result = value;
		
		if (range == BillboardTextAngleRangeEnum.ZERO_OR_NINETY_DEGREES)
		{	
		  double tempValue = normalizeAngle(value + _axisDeviationAngle + _outputAngle);
		  if ( ComparePrecision.reallySmaller(tempValue,45.0,1))
		  {
			  result = 0 - _axisDeviationAngle - _outputAngle; 
		  }
		  else
		  {
			  if (ComparePrecision.reallySmaller(tempValue, 135.0, 1))
			  {
				  result = 90.0 - _axisDeviationAngle - _outputAngle; 
			  }
			  else
			  {
				  if (ComparePrecision.reallySmaller(tempValue, 225.0, 1))
				  {
					  result = 0 - _axisDeviationAngle - _outputAngle; 
				  }
				  else
				  {
					  if (ComparePrecision.reallySmaller(tempValue, 315.0, 1))
					  {
						  result = 270.0 - _axisDeviationAngle - _outputAngle; 
					  }
					  else
					  {
						  result = 0 - _axisDeviationAngle - _outputAngle; 
					  }
				  }
			  }
		  }
		}
		else
		{
			// Every range other than the three handled above snaps to vertical only: totals below
			// 135 or from 315 up give 90, and the rest give 270.
			double tempValue = normalizeAngle(value + _axisDeviationAngle + _outputAngle);
		  
		  if ( ComparePrecision.reallySmaller(tempValue, 135.0, 1))
		  {
			  result = 90.0 - _axisDeviationAngle - _outputAngle; 
		  }
		  else
		  {
			  if (ComparePrecision.reallySmaller(tempValue, 315.0, 1))
			  {
				  result = 270.0 - _axisDeviationAngle - _outputAngle; 
			  }
			  else
			  {
				  result = 90.0 - _axisDeviationAngle - _outputAngle; 
			  }
		  }	
		}
		
		return (result);
	}
	
	protected void checkColorMapOutputDataType() 
	{
		IDataMap colormap = _getColorMap();
		if (colormap != null)
		{
			// A missing color map passes this check. Only a map that definitely cannot output
			// Color raises error 191.
			if (colormap.checkOutputDataType(Color.class) == DataCheckEnum.NO)
			{
				throwAxisException(AxisExceptions.E_OUTPUT_DATA_TYPE_MUST_BE_COLOR, _colorMap.getName());
			} 
		} 
	}
   
	protected boolean checkColorMapInputDataTypeSupport(Class<?> inputDataType)  
    {
        IDataMap colormap = _getColorMap();
        if (colormap != null)
        { 
            try
            { 
                // Any exception from getOutputDataType counts as unsupported. With no color map,
                // every input type is reported as supported.
                colormap.getOutputDataType(inputDataType);
            } 
            catch (Exception e)
            { 
                return (false);
            } 
        } 
        return (true);
    }
    
   	/**
	 * Utility function to convert an object to a number of days using the current calendar.
	 * Declared as final.  Subclasses may not override this.
	 * @param sourceObj Object attribute whose value is converted.
	 * @return Date converted to days or throws exception if no conversion.
	 */
	protected final double 
	objectDateToDays (AttributeObject sourceObj)
	{
		Object objectDate = sourceObj.getValue();
		if (objectDate == null)
		{
			// A null date is reported with "?" in place of its value, using the same error 150 as
			// a failed conversion.
			throwAxisException(AxisExceptions.E_INVALID_DATE_TIME, "?", sourceObj.getName());
		}
		
		try
		{
			return getCalendar().objectDateToDays(objectDate);
		}
		catch (ComponentException e)
		{
			throwAxisException(AxisExceptions.E_INVALID_DATE_TIME, objectDate.toString(), sourceObj.getName() );
			return (0.0);
		}

	}
	
	/**
     * Updates the axis extents.
     * @param points label/tick points for axis
     */
    protected void updateAxisExtents(ArrayPointFloat3 points)
    {
		if ( points == null)
		{
			return;
		}
		
	   	// The first points seen seed both the minimum and the maximum. They are copied into new
	   	// PointFloat3 objects so the caller's point is not shared. After that, the extents only
	   	// ever grow.
	   	if ( _axisExtents == null )
	    {
		   	/*
		   	 * The first input now creates the extents initially.
		   	 */
		    _axisExtents = new ArrayPointFloat3 (new Dimensions(2));
		    _axisExtents.setValue(0, new PointFloat3(points.getValue(0)));
		    _axisExtents.setValue(1, new PointFloat3(points.getValue(0)));
	   	}
		
		// Index 0 holds the running minimum and index 1 the running maximum, kept separately for
		// each coordinate.
		PointFloat3 PointMin = (_axisExtents.getValue(0));
		PointFloat3 PointMax = (_axisExtents.getValue(1));

		float xmin = PointMin.getValue(0);
		float xmax = PointMax.getValue(0);

		float ymin = PointMin.getValue(1);
		float ymax = PointMax.getValue(1);

		float zmin = PointMin.getValue(2);
		float zmax = PointMax.getValue(2);

		for ( int i = 0 ; i<points.getNumValues() ; i++ )
		{
			PointFloat3 currentpt = points.getValue(i);

			xmin = Math.min(xmin, currentpt.getValue(0));
			xmax = Math.max(xmax, currentpt.getValue(0));

			ymin = Math.min(ymin, currentpt.getValue(1));
			ymax = Math.max(ymax, currentpt.getValue(1));

			zmin = Math.min(zmin, currentpt.getValue(2));
			zmax = Math.max(zmax, currentpt.getValue(2));
		}

		PointMin.setValue(0 , xmin);
		PointMax.setValue(0 , xmax);

		PointMin.setValue(1 , ymin);
		PointMax.setValue(1 , ymax);

		PointMin.setValue(2 , zmin);
		PointMax.setValue(2 , zmax);
		
	}
		
	/**
	 * Updates the axis extents.
	 * @param point label/tick points for axis
	 */
	protected void  updateAxisExtents(PointFloat3 point)
	{
		if ( point == null)
		{
			return;
		}

		// A single point is wrapped in a one-element array so that it goes through the same
		// min/max logic.
		ArrayPointFloat3 pointArray = new ArrayPointFloat3(new Dimensions(1));
		pointArray.setValue(0, point);

		updateAxisExtents(pointArray);
	}

	/**
	 * Used to determine if row of text contains formatting tags.
	 * @param text text row to be checked against formatting tags
	 * @return <code>true</code> if the parser finds tags and no style data.
	 */
    protected final boolean
    hasFormattingTags(String text)
    {
    	ArrayList styleList = new ArrayList();

    	FormattedTextParser textParser = new FormattedTextParser(text, styleList);

    	// This is true only when the parser finds tags and produces no style entries. Plain text
    	// returns false.
    	if (textParser.containsTags() && styleList.isEmpty())
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }

    /**
     * 
     * @param displayText text that will be modified with ellipsis
     * @param maxLabelLength int of maximum number of characters labels
     * text is to be truncated
     * @param ellipsisString ellipsis to append, or null for none
     * @param ellipsisPlacement how the length is counted and where the ellipsis goes
     * @return String of truncated text, or the text itself if it is not longer than
     * the maximum label length.
     */
    protected final String
    addEllipsisToString(String displayText, int maxLabelLength, String ellipsisString, AxisLabelTruncationEnum ellipsisPlacement)
    {
        /*
         * Supports a Max Label Length mode and a Max Text-Only Label Length mode,
         * the latter counting only the text of formatted strings.
         */
        
        String stringLabel = displayText;
        String preferredEllipsisString = new String();
        int lengthCheck=0;
        int lengthCheckEllipsis = 0;
        FormattedTextParser labelParser = null;
        FormattedTextParser ellipsisParser = null;
        if ( ellipsisString != null)
        {
        	preferredEllipsisString = ellipsisString;
        }
        
        // The text-only modes measure the label without its formatting tags. The other modes count
        // raw characters, tags included.
        if  (ellipsisPlacement == AxisLabelTruncationEnum.MAX_TEXT_ONLY_LABEL_LENGTH_PLUS_ELLIPSIS_LENGTH)
        {
            labelParser = new FormattedTextParser(stringLabel);
            lengthCheck = labelParser.getTextOnlyLength();
        }
        else if (ellipsisPlacement == AxisLabelTruncationEnum.MAX_TEXT_ONLY_LABEL_LENGTH)
        {
            labelParser = new FormattedTextParser(stringLabel);
            ellipsisParser = new FormattedTextParser(preferredEllipsisString);
            lengthCheck = labelParser.getTextOnlyLength();
            lengthCheckEllipsis = ellipsisParser.getTextOnlyLength();
        }
        else
        {
        	lengthCheck = stringLabel.length();
        }
        
        if ( lengthCheck > maxLabelLength )
        {
            String labelSubstring = new String();
            String ellipsisSubstring = new String();
            
            // The PLUS_ELLIPSIS modes cut the label to the full maximum and then append the whole
            // ellipsis, so the result can exceed maxLabelLength. For example, "Temperature" with a
            // maximum of 8 and "..." becomes "Temperat...".
            if( ellipsisPlacement == AxisLabelTruncationEnum.MAX_LABEL_LENGTH_PLUS_ELLIPSIS_LENGTH )
            {
                labelSubstring = stringLabel.substring(0, maxLabelLength);
                stringLabel = labelSubstring + preferredEllipsisString;
            }
            else if (ellipsisPlacement == AxisLabelTruncationEnum.MAX_TEXT_ONLY_LABEL_LENGTH_PLUS_ELLIPSIS_LENGTH)
            {
                labelSubstring = labelParser.getTruncatedText(maxLabelLength);

                stringLabel = labelSubstring + preferredEllipsisString;
            }
            else if (ellipsisPlacement == AxisLabelTruncationEnum.MAX_TEXT_ONLY_LABEL_LENGTH)
            {
                // Here the ellipsis is counted inside the maximum. If it leaves no room, the label
                // part stays empty and the ellipsis itself is cut to maxLabelLength.
                int maxLabelCapacity = maxLabelLength - lengthCheckEllipsis;
                
                if (maxLabelCapacity > 0)
                { 
                     labelSubstring = labelParser.getTruncatedText(maxLabelCapacity);
                }
                
                maxLabelLength = Math.min(maxLabelLength, lengthCheckEllipsis);
                 
                ellipsisSubstring = ellipsisParser.getTruncatedText(maxLabelLength);
                             
                stringLabel = labelSubstring + ellipsisSubstring;
                
            }
            else
            { 
                // Any other placement fits label plus ellipsis within maxLabelLength raw
                // characters. For example, "Temperature" with a maximum of 8 and "..." gives
                // "Tempe...". With a maximum of 2, the result is "..".
                int maxLabelCapacity = maxLabelLength - preferredEllipsisString.length();
                
                if (maxLabelCapacity > 0)
                { 
                     labelSubstring = stringLabel.substring(0, maxLabelCapacity);
                }
                
                maxLabelLength = Math.min(maxLabelLength, preferredEllipsisString.length());
                 
                ellipsisSubstring = preferredEllipsisString.substring(0, maxLabelLength);
                             
                stringLabel = labelSubstring + ellipsisSubstring;
                
            }
            
        }

        return stringLabel;
    }

	/**
	 * Returns the element of the axis that is picked.
	 * 
	 * @param geom  Pointer to the Open Viz geometry,
	 *              found in scene graph.
	 */
	protected final AxisElementEnum 
	_getPickedAxisElement(GeometrySceneNode geom)
	{
		int index;

		/*
		 * If this axis contains a multilevel label list, check which list the picked
		 * item comes from.
		 */
		for (index = 0; index < _axisLabelGeom.size(); index++)
		{
			if (geom == _axisLabelGeom.get(index))
			{
				AxisElementEnum result = AxisElementEnum.LABEL;

				/*
				 * Now we must determine which element the given text geometry represents.
				 */
				if (_labelDataCount > 0)
				{
					for (int idx = 0; idx < _labelDataCount; idx ++)
					{
						if (_labelData[idx].getCellLevel() == index)
						{
							result = _labelData[idx].getElement();
							break;
						}
					}
				}

				return result;
			}
		}

		/*
		 * If this axis contains a multilevel units list, check which list the picked
		 * item comes from.
		 */
		for (index = 0; index < _axisUnitGeom.size(); index++)
		{
			if (geom == _axisUnitGeom.get(index))
			{
				AxisElementEnum result = AxisElementEnum.UNIT;

				/*
				 * Now we must determine which element the given text geometry represents.
				 */
				if (_unitDataCount > 0)
				{
					for (int idx = 0; idx < _unitDataCount; idx ++)
					{
						if (_unitData[idx].getCellLevel() == index)
						{
							result = _unitData[idx].getElement();
							break;
						}
					}
				}

				return result;
			}
		}

		if (geom == _axisTextGeom)
			return AxisElementEnum.TEXT;

		for (index = 0; index < _majorTickMarkGeom.size(); index++)
		{
			if (geom == _majorTickMarkGeom.get(index))
				return AxisElementEnum.MAJOR_TICK_MARK;
		}

		for (index = 0; index < _majorTickLineGeom.size(); index++)
		{
			if (geom == _majorTickLineGeom.get(index))
				return AxisElementEnum.MAJOR_TICK_LINE;
		}

		if ( geom == _minorTickMarkGeom)
			return AxisElementEnum.MINOR_TICK_MARK;

		if ( geom == _minorTickLineGeom)
			return AxisElementEnum.MINOR_TICK_LINE;

		if ( geom == _axleGeom)
			return AxisElementEnum.AXLE;

		for (index = 0; index < _labelExtentsGeom.size(); index++)
		{
			if (geom == _labelExtentsGeom.get(index))
				return AxisElementEnum.LABEL_EXTENT_BOX;
		}

		for (index = 0; index < _unitExtentsGeom.size(); index++)
		{
			if (geom == _unitExtentsGeom.get(index))
				return AxisElementEnum.UNIT_EXTENT_BOX;
		}

		if ( geom == _textExtentsGeom)
			return AxisElementEnum.TEXT_EXTENT_BOX;

		for (index = 0; index < _labelBoundingBoxesGeom.size(); index++)
		{
			if (geom == _labelBoundingBoxesGeom.get(index))
				return AxisElementEnum.LABEL_BOUNDING_BOX;
		}

		/*
		 * If Axis does not find picked element, return null.
		 */
		return null;
	}
	
	/**
	 * Finds the element of the axis that is picked from the ISelectionList.
	 * 
	 * @param sceneNodes This is a SelectionList of SceneNodes, usually those picked.
	 */
	protected final AxisElementEnum 
	_getSelectedAxisElement(ISelectionList sceneNodes)
	{
		int numItems = sceneNodes.getNumberSelectedSceneNodes();

		if (numItems > 0)
		{
			// The first selected geometry that belongs to this axis decides the result. Null
			// entries and non-geometry nodes are skipped.
			for (int idx = 0; idx < numItems; idx++)
			{
				ISelectedSceneNode sceneNode = sceneNodes.getSelectedSceneNode(idx);
			
				if (sceneNode != null)
				{
					ISceneNode node = sceneNode.getSceneNode();

					if (node != null)
					{
						if( node instanceof GeometrySceneNode)
						{
							AxisElementEnum elem = _getPickedAxisElement((GeometrySceneNode)node);
							if (elem != null)
								return elem;
						}
					}
				}
			}
		}

		return null;
	}

/**
 * This is null until the first updateAxisExtents call. After that it holds the minimum point at
 * index 0 and the maximum point at index 1.
 */
protected ArrayPointFloat3 _axisExtents;
    /**
     * Together with XWALL and ZWALL, each wall's three entries form a permutation of 1, 2 and 3.
     * The two text coordinates and the plane level therefore always land on distinct point
     * components. For example, wall 0 maps x to component 1, y to 2 and z to 0.
     */
    protected static final int YWALL[] = {
            3, 3, 2, 2, 1, 1
    };

    /**
     * Coefficients of the second text coordinate in the wall x and y directions.
     */
    protected double _e1;

    /**
     * Offset in the wall x direction
     */
    protected double _f1;

    /**
     * Offset in the wall y direction
     */
    protected double _f2;

    /**
     * The angle in degrees the text is rotated with billboard text
     */
    protected double _rollAngle;

    /**
     * Multiplier from points to workbox units, used by convertToWorkboxUnits for POINT and CM
     * lengths.
     */
    protected double _pointToViewportNDC;

    /**
     * Multiplier from pixels to workbox units, used by convertToWorkboxUnits for PIXEL lengths.
     */
    protected double _pixelToViewportNDC;

    /*
     * Collected Unit Data
     */

    /**
     * Array of all of the results of unit measurements
     */
    protected LabelUnitTextData _unitData[];

    /*
     * Collected Axis Data
     */

    /**
     * Array of results of axis measurements
     */
    protected LabelUnitTextData _textData[];

    /**
     * Count of items in _textData array
     */
    protected int _textDataCount;

    /**
     * billboardTextSizeMode
     */
    protected AttributeEnum _billboardTextSizeMode;

    /**
     * Internal Chart matrix attribute
     */
    protected AttributeMatrix4x4 _matrix;

    /**
     * Axis text attributes, applied to the context for each text item when its extents are
     * measured.
     */
    protected AttributeDouble _textTextAngle;

    // /////////// Scene parts //////////

    /*
     * Axis Dynamic Geometry
     */

    /**
     * _axleGeom is the axle as a GeometrySceneNode
     */
    protected GeometrySceneNode _axleGeom;

    /**
     * _minorTickMarkGeom are minor tick marks as a GeometrySceneNode
     */
    protected GeometrySceneNode _minorTickMarkGeom;

    /**
     * _labelBoundingBoxesGeom are bounding boxes for labels
     */
    protected ArrayList<GeometrySceneNode> _labelBoundingBoxesGeom;

    /**
     * _labelExtentsGeom is bounding box geometry for labels
     */
    protected ArrayList<GeometrySceneNode> _labelExtentsGeom;

    /**
     * _axisUnitGeom is the axis unit array of GeometrySceneNode
     */
    protected ArrayList<GeometrySceneNode> _axisUnitGeom;

    /**
     * _unitExtentsGeom is extent boxes for units geometry
     */
    protected ArrayList<GeometrySceneNode> _unitExtentsGeom;

    /**
     * _textExtentsGeom is extent box for text
     */
    protected GeometrySceneNode _textExtentsGeom;

    /**
     * _minorTickLineGeom is the minor tick line geometry
     */
    protected GeometrySceneNode _minorTickLineGeom;
    



    /**
     * Returns either NULL or an ISelectionList for that portion of the axis in
     * which the user has clicked
     */
    protected final ISelectionList _getAxisElementSelectionList(final AxisElementEnum type) {
    	// Stays null when nothing matches, so callers get null rather than an empty list.
    	ISelectionList axIsl = null;
    	if (type == AxisElementEnum.LABEL
    			|| type == AxisElementEnum.MASTER_LABEL) {
    		// *** LABELS
    		for (int wIdx=0; wIdx < this._axisLabelGeom.size(); wIdx++) {
    			ISceneNode node = this._axisLabelGeom.get(wIdx);
    			if (node != null) {
    				if (_labelDataCount > 0) {
    					for (int lIdx=0; lIdx < _labelDataCount; lIdx++) {
    						// A label node is selected only if at least one label entry both
    						// points at its geometry index and has the requested element type. The
    						// break adds each node once, however many entries share it.
    						if (_labelData[lIdx].getCellLevel() == wIdx && type == _labelData[lIdx].getElement()) {
    							if (axIsl == null) {
    								axIsl = new SelectionList();
    							}
    							axIsl.addSceneNode(node);
    							break;
    						}
    					}
    				}
    			}
    		}
    	} else if (type == AxisElementEnum.UNIT
    			|| type == AxisElementEnum.UNIT_NAME) {
    		// *** UNITS (Major Label)
    		for (int wIdx=0; wIdx < this._axisUnitGeom.size(); wIdx++) {
    			ISceneNode node = this._axisUnitGeom.get(wIdx);
    			if (node != null) {
    				if (_unitDataCount > 0) {
    					for (int uIdx=0; uIdx < _unitDataCount; uIdx++) {
    						// Same rule as for labels: the unit entry must match both the geometry
    						// index and the element type.
    						if (_unitData[uIdx].getCellLevel() == wIdx && type == _unitData[uIdx].getElement()) {
    							if (axIsl == null) {
    								axIsl = new SelectionList();
    							}
    							axIsl.addSceneNode(node);
    							break;
    						}
    					}
    				}
    			}
    		}
    	} else if (type == AxisElementEnum.TEXT) {
    		// *** AXIS TEXT
    		ISceneNode node = this._axisTextGeom;
    		if (node != null) {
    			// Single-node elements get a fresh list holding just that node.
    			axIsl = new SelectionList();
    			axIsl.addSceneNode(node);
    		}
    	} else if (type == AxisElementEnum.MAJOR_TICK_MARK) {
    		// *** MAJOR TICK MARKS
    		for (int wIdx=0; wIdx < this._majorTickMarkGeom.size(); wIdx++) {
    			ISceneNode node = this._majorTickMarkGeom.get(wIdx);
    			if (node != null) {
    				if (axIsl == null) {
    					axIsl = new SelectionList();
    				}
    				axIsl.addSceneNode(node);
    			}
    		}

    	} else if (type == AxisElementEnum.MAJOR_TICK_LINE) {
    		// *** MAJOR TICK LINES
    		for (int wIdx=0; wIdx < this._majorTickLineGeom.size(); wIdx++) {
    			ISceneNode node = this._majorTickLineGeom.get(wIdx);
    			if (node != null) {
    				if (axIsl == null) {
    					axIsl = new SelectionList();
    				}
    				axIsl.addSceneNode(node);
    			}
    		}
    	} else if (type == AxisElementEnum.MINOR_TICK_MARK) {
    		// *** MINOR TICK MARKS
    		ISceneNode node = this._minorTickMarkGeom;
    		if (node != null) {
    			axIsl = new SelectionList();
    			axIsl.addSceneNode(node);
    		}

    	} else if (type == AxisElementEnum.MINOR_TICK_LINE) {
    		// *** MINOR TICK LINES
    		ISceneNode node = this._minorTickLineGeom;
    		if (node != null) {
    			axIsl = new SelectionList();
    			axIsl.addSceneNode(node);
    		}
    	} else if (type == AxisElementEnum.AXLE) {
    		// *** AXLE
    		ISceneNode node = this._axleGeom;
    		if (node != null) {
    			axIsl = new SelectionList();
    			axIsl.addSceneNode(node);
    		}

    	}
    	return axIsl;
    }

    /**
     * Returns a string holding the value of the axis element which corresponds
     * to an entry in the data array or null if not found.
     */
    protected final String _getPickedString(final GeometrySceneNode geom, final int cellIndex) {
    	// Lists are searched in a fixed order, and the first list holding the node decides. If no
    	// entry matches the cell, null is returned at once without searching the later lists.
    	for (int wIdx=0; wIdx<this._axisLabelGeom.size(); wIdx++) {
    		if (geom == this._axisLabelGeom.get(wIdx)) {
    			for (int lIdx=0; lIdx < _labelDataCount; lIdx++) {
    				if (_labelData[lIdx].getCellLevel() == wIdx && _labelData[lIdx].getCellIndex() == cellIndex) {
    					return new String( _labelData[lIdx].getFullString() );
    				}
    			}
    			return null;
    		}
    	}

    	for (int wIdx=0; wIdx<this._axisUnitGeom.size(); wIdx++) {
    		if (geom == this._axisUnitGeom.get(wIdx)) {
    			for (int uIdx=0; uIdx < _unitDataCount; uIdx++) {
    				if (_unitData[uIdx].getCellLevel() == wIdx && _unitData[uIdx].getCellIndex() == cellIndex) {
    					return new String( _unitData[uIdx].getFullString() );
    				}
    			}
    			return null;
    		}
    	}

    	if (geom == this._axisTextGeom) {
    		// Axis text reads entry 0 regardless of cellIndex, so at least one text entry must
    		// exist whenever this node is picked.
    		return new String(_textData[0].getFullString());
    	}

    	// Bounding boxes and extent boxes share the label entries' geometry indices, so they
    	// resolve to the same label strings.
    	for (int wIdx=0; wIdx<this._labelBoundingBoxesGeom.size(); wIdx++) {
    		if (geom == this._labelBoundingBoxesGeom.get(wIdx)) {
    			for (int lIdx=0; lIdx < _labelDataCount; lIdx++) {
    				if (_labelData[lIdx].getCellLevel() == wIdx && _labelData[lIdx].getCellIndex() == cellIndex) {
    					return new String( _labelData[lIdx].getFullString() );
    				}
    			}
    			return null;
    		}
    	}

    	for (int wIdx=0; wIdx<this._labelExtentsGeom.size(); wIdx++) {
    		if (geom == this._labelExtentsGeom.get(wIdx)) {
    			for (int lIdx=0; lIdx < _labelDataCount; lIdx++) {
    				if (_labelData[lIdx].getCellLevel() == wIdx && _labelData[lIdx].getCellIndex() == cellIndex) {
    					return new String( _labelData[lIdx].getFullString() );
    				}
    			}
    			return null;
    		}
    	}

    	for (int wIdx=0; wIdx<this._unitExtentsGeom.size(); wIdx++) {
    		if (geom == this._unitExtentsGeom.get(wIdx)) {
    			for (int uIdx=0; uIdx < _unitDataCount; uIdx++) {
    				if (_unitData[uIdx].getCellLevel() == wIdx && _unitData[uIdx].getCellIndex() == cellIndex) {
    					return new String( _unitData[uIdx].getFullString() );
    				}
    			}
    			return null;
    		}
    	}

    	if (geom == this._textExtentsGeom) {
    		return new String(_textData[0].getFullString());
    	}

    	return null;
    }

    /**
     * Returns a string holding the value of the axis element which corresponds
     * to an entry in the data array or null if not found.
     * @param selectionList
     * @return _getPickedString(gsn,cellIdx)
     */
    protected final String _getSelectedString(final ISelectionList selectionList) {

    	String str = null;

    	// An empty selection list yields null.
    	int count = selectionList.getNumberSelectedSceneNodes();

    	if (count > 0) {
    		for (int idx=0; idx<count; idx++) {
    			ISelectedSceneNode selectedSceneNode = selectionList.getSelectedSceneNode(idx);
    			if (selectedSceneNode != null) {
    				ISceneNode gsnBase = selectedSceneNode.getSceneNode();
    				if (gsnBase != null && gsnBase instanceof GeometrySceneNode) {
    					// Only the first cell set and its first cell are considered for each
    					// selected node. The first node that resolves to a string wins.
    					ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(0);
    					if (selectedCellSet != null) {
    						int cellIndex = selectedCellSet.getSelectedCell(0);
    						str = _getPickedString((GeometrySceneNode)gsnBase,cellIndex);
    						if (str != null) {
    							return str;
    						}
    					}
    				}
    			}
    		}
    	}

    	return null;
    }




    /**
     * Identity mapping from a nice point to an axle position, kept as an overridable hook in both
     * double and BigDecimal forms.
     */
    protected double axleFunction(double nicePoint) { return nicePoint; };
    protected BigDecimal axleFunction(BigDecimal nicePoint) { return nicePoint; };

    /**
      * converts unit from units to workbox coordinates
    * @param length
    * length
    * @param units
    * units
      * @return workbox units
      */
    protected double convertToWorkboxUnits(final double length, DimensionUnitsEnum units) {
      // WORKBOX lengths pass through unchanged, and so does any unit not listed below.
      if (units == DimensionUnitsEnum.WORKBOX) {
        return length;
    }
      else if (units == DimensionUnitsEnum.CM)
        return _pointToViewportNDC * (10.0 * length) * 72.27 / 25.4;
      else if (units == DimensionUnitsEnum.POINT)
        return _pointToViewportNDC * length;
      else if (units == DimensionUnitsEnum.PIXEL)
          return _pixelToViewportNDC * length;
      else
          return length;
      }

    /**
    * Adjusts a vector for the aspect ratio
    * @param length
    * length
    * @return the length with the aspect ratio taken into account
    */
    protected double adjustForAspectRatio(final double length) {
      double newLength = length;
      // Get the length for the two axis on the axis wall.
      AxisEnum workboxAxis = this.domainAxisToWorkboxAxis(this.getAxis());

      // Picks the workbox component running across the wall, using the same wall tables as text
      // placement. The Z axis is treated like X.
      int axis0;
      if (workboxAxis == AxisEnum.X )
          axis0 = YWALL[_wall] - 1;
      else if (workboxAxis == AxisEnum.Y)
          axis0 = XWALL[_wall] - 1;
      else
          axis0 = YWALL[_wall] - 1;

      // Only lengths along workbox X are corrected, scaled by yScale/xScale. For example, with
      // yScale 2 and xScale 1 a length of 0.1 becomes 0.2.
      if (axis0 == 0) {
        Matrix4x4 mat =  _matrix.getMatrix();
        double adjust = mat.getYScale() / mat.getXScale();
        newLength *= adjust;
      }
      return newLength;
      }

    /**
      * clear if not measuring
      */
    protected void clearAxisField() {
        // A measuring pass only drops the collected extents. Geometry fields are emptied only
        // outside measurement.
        if (_measuring) {
            // We throw away all measurements before we accumulate new ones.
            _axisExtents = null;
        } else {
            // Nodes stay in their lists and only their fields are cleared, so the geometry indices
            // stored in label and unit entries keep referring to the same positions.
            for (int wIdx=0; wIdx<_labelBoundingBoxesGeom.size(); wIdx++) {
                _labelBoundingBoxesGeom.get(wIdx).setField(null);
            }
            for (int wIdx=0; wIdx<_labelExtentsGeom.size(); wIdx++) {
                _labelExtentsGeom.get(wIdx).setField(null);
            }
            for (int wIdx=0; wIdx<_unitExtentsGeom.size(); wIdx++) {
                _unitExtentsGeom.get(wIdx).setField(null);
            }
            if (_textExtentsGeom != null) {
                _textExtentsGeom.setField(null);
            }


            if (_axleGeom != null) {
                _axleGeom.setField(null);
            }
            for (int wIdx=0; wIdx<_majorTickMarkGeom.size(); wIdx++) {
                _majorTickMarkGeom.get(wIdx).setField(null);
            }
            if (_minorTickMarkGeom != null) {
                _minorTickMarkGeom.setField(null);
            }

            for (int wIdx=0; wIdx<_axisLabelGeom.size(); wIdx++) {
                _axisLabelGeom.get(wIdx).setField(null);
            }
            for (int wIdx=0; wIdx<_axisUnitGeom.size(); wIdx++) {
                _axisUnitGeom.get(wIdx).setField(null);
            }
            if (_axisTextGeom != null) {
                _axisTextGeom.setField(null);
            }


            for (int wIdx=0; wIdx<_majorTickLineGeom.size(); wIdx++) {
                _majorTickLineGeom.get(wIdx).setField(null);
            }
            if (_minorTickLineGeom != null) {
                _minorTickLineGeom.setField(null);
            }
        }
    }
    
    void setTextAlignment(AttributeDouble textAngle, LabelUnitTextData item, float baseV) {
    	double ang = 0;
    	// An unset angle, or a value that is not a Double, counts as 0 degrees.
    	if (textAngle.getSourceMode() != AttributeSourceModeEnum.UNSET) {
    		if (textAngle.getValue() instanceof Double) {
    			ang = textAngle.getValue().doubleValue();
    		}
    	}
    	ang = normalizeAngle(ang);
    	// align to text centered on corner and keep it consistent after text rotation
    	TextVerticalAlignmentEnum tva = TextVerticalAlignmentEnum.BOTTOM;
    	TextHorizontalAlignmentEnum tha = null;
    	// Each 90-degree band centred on a multiple of 90 picks the anchor on the side facing the
    	// rotation. For example, 90 degrees gives MIDDLE/RIGHT, 180 gives BOTTOM/CENTER and 300
    	// gives MIDDLE/LEFT.
    	if (ang < 45) {
    		tva = TextVerticalAlignmentEnum.TOP;
    		tha = TextHorizontalAlignmentEnum.CENTER;
    	} else if (ang < 135) {
    		tva = TextVerticalAlignmentEnum.MIDDLE;
    		tha = TextHorizontalAlignmentEnum.RIGHT;
    	} else if (ang < 225) {
    		tva = TextVerticalAlignmentEnum.BOTTOM;
    		tha = TextHorizontalAlignmentEnum.CENTER;
    	} else if (ang < 315) {
    		tva = TextVerticalAlignmentEnum.MIDDLE;
    		tha = TextHorizontalAlignmentEnum.LEFT;
    	} else {
    		tva = TextVerticalAlignmentEnum.BASELINE;
    		tha = TextHorizontalAlignmentEnum.CENTER;
    	}
    	// align to consistent text angle range on both sides of polar axis
    	boolean crossCheck = yToRadius(baseV) < defaultScale;

    	// Below the threshold the anchor is mirrored: TOP and BOTTOM swap, and LEFT and RIGHT
    	// swap. MIDDLE, BASELINE and CENTER are unchanged, so 90 degrees becomes MIDDLE/LEFT.
    	if (crossCheck) {
    		if (tva == TextVerticalAlignmentEnum.TOP) tva = TextVerticalAlignmentEnum.BOTTOM;
    		else if (tva == TextVerticalAlignmentEnum.BOTTOM) tva = TextVerticalAlignmentEnum.TOP;
    		if (tha == TextHorizontalAlignmentEnum.LEFT) tha = TextHorizontalAlignmentEnum.RIGHT;
    		else if (tha == TextHorizontalAlignmentEnum.RIGHT) tha = TextHorizontalAlignmentEnum.LEFT;
    	}
    	item.setTextHorizontalAlignment(tha);
    	item.setTextVerticalAlignment(tva);
    }
    
    /**
     * Update the text boxes on the context
     * 
     * @param context Context to update boxes on.
     */
    protected final void updateTextExtentsBoxes(final Context context) {
        // Extents are measured only for billboard text.
        if (_textMode.getValue() != TextModeEnum.BILLBOARD) {
            return;
        }

        // Returning on an empty list guarantees that _textData[0], read below, exists.
        if (_textDataCount <= 0) {
          return;
        }


        // Put text positions (x,y,z) into an array point the correct
        // way depending on the walls and into a string array.
        Dimensions dims = new Dimensions(_textDataCount);
        ArrayPointFloat3 textPosition = new ArrayPointFloat3(dims);
        ArrayString textStr = new ArrayString(dims);
        ArrayColor textColor = new ArrayColor(dims);
        NullMask textMask = new NullMask(dims);

        int xIndex = XWALL[_wall] - 1;
        int yIndex = YWALL[_wall] - 1;
        int zIndex = ZWALL[_wall] - 1;
        for (int i=0; i<_textDataCount; i++) {
            double d0 = _textData[i].getX();
            double d1 = _textData[i].getY();

            PointFloat3 point = new PointFloat3();
            // Wall coordinates are linear in (u, v): x = u*_d1 + v*_e1 + _f1 and y = u*_d2 + v*_e2
            // + _f2. For example, u=2, v=1, _d1=1, _e1=0 and _f1=0.5 give x = 2.5.
            point.setValue(
                    xIndex,
                    (float)(d0 * _d1 + d1 * _e1 + _f1));
            point.setValue(
                    yIndex,
                    (float)(d0 * _d2 + d1 * _e2 + _f2));
            point.setValue(zIndex, (float)_planeLevel);
            textPosition.setValue(i, point);
            textStr.setValue(i, _textData[i].getString());
            textColor.setValue(i, _textData[i].getColor());
            textMask.setNull(i, _textData[i].isNull());
            
            // Alignment must be set here, before the measuring loop below reads it from each item.
            if( _createPolarAxis && this.alignTextAnglesRelativeToAxis ) {
                // align to consistent text angle range on both sides of polar axis
                float baseV = (float)(d0 * _d2 + d1 * _e2 + _f2);            
                setTextAlignment(_textTextAngle, _textData[i], baseV);                
            }
        }

        // Save the current context and set to the default state
        double baselineVector[] = new double[3];
        double upVector[] = new double[3];   
        AttributeEnum horizontalAlign = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        AttributeEnum verticalAlign = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        
        // The try/finally restores the context's font state even if measuring throws, so later
        // drawing does not inherit these settings.
        context.saveFontAttributes();
        try {
            // The first item's scale-text flag applies to every item.
            boolean scaleText = _textData[0].isFormattedText();

            // Apply the attributes to the context
            for (int i=0; i<_textDataCount; i++) {
                horizontalAlign.setValue(_textData[i].getTextHorizontalAlignment());
                verticalAlign.setValue(_textData[i].getTextVerticalAlignment());
                   
                // Alignment is read back from the attributes after this call, so any change made
                // by the call is what reaches the context.
                evaluateTextOrientationAlignment(_textData[i].getAngle(), upVector, baselineVector, horizontalAlign, verticalAlign );
                PointFloat3 baseline = new PointFloat3((float)baselineVector[0], (float)baselineVector[1], (float)baselineVector[2]);
                PointFloat3 up = new PointFloat3((float)upVector[0], (float)upVector[1], (float)upVector[2]);
                context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)horizontalAlign.getValue()); 
                context.setTextVerticalAlignment((TextVerticalAlignmentEnum)verticalAlign.getValue());                  
                
                
                setTextAttributesToContext(context, AxisElementEnum.TEXT, 0, _textFontFamily, _textFontStyle, _textFontWeight, _textTextUnderlined, _textTextStrikeThrough, _textMode, _textData[i].getAngle());                


                // The position is recomputed with the same formula as the first loop, because text
                // extents are measured at the item's placed location.
                double d0 = _textData[i].getX();
                double d1 = _textData[i].getY();
    
                PointFloat3 point = new PointFloat3();
                point.setValue(
                        xIndex,
                        (float)(d0 * _d1 + d1 * _e1 + _f1));
                point.setValue(
                        yIndex,
                        (float)(d0 * _d2 + d1 * _e2 + _f2));
                point.setValue(zIndex, (float)_planeLevel);
            

                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                        context.setFontSize(_textData[i].getSize());
                    } else {
                        context.setTextScale(_textData[i].getSize() );
                    }

                    // Billboard rotation adds the view roll angle to the item's own text angle.
                    context.setTextRotation(_textData[i].getAngle() + this._rollAngle);

                } else {
                    context.setTextScale(_textData[i].getSize());
                    context.setTextBaselineVector(baseline);
                    context.setTextUpVector(up);
                }
                
                // Extents come back as four corners, which are copied into the item one coordinate
                // at a time.
                ArrayPointFloat3 corners = context.getTextExtents(_textData[i].getString(), scaleText, point, null);

                for (int j=0; j<4; j++) {
                    _textData[i].setXBackgroundVertex(
                            j,corners.getValue(j).getX()
                            );
                    _textData[i].setYBackgroundVertex(
                            j,corners.getValue(j).getY()
                            );
                    _textData[i].setZBackgroundVertex(
                            j,corners.getValue(j).getZ()
                            );
                }
            }
        } finally {
            context.restoreFontAttributes();
        }

        // Boxes are built only after the context is restored, from the extents stored on the
        // items.
        generateTextBoxes(AxisElementEnum.TEXT_EXTENT_BOX, context);
    }

    /**
     * The number of elements in the unit data array.
     */
    protected int _unitDataCount;

    protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _viewportIs25D;

    protected com.zalnono.openviz3.fw.attribute.AttributeString _labelFontFamily;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _labelFontStyle;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _labelFontWeight;

    protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _labelTextUnderlined;

    protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _labelTextStrikeThrough;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _labelEnds;

    protected com.zalnono.openviz3.fw.attribute.AttributeString _unitFontFamily;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _unitFontStyle;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _unitFontWeight;

    protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _unitTextUnderlined;

    protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _unitTextStrikeThrough;

    /**
     * Update the billboard mode extents attributes for the label.
     */
    protected final void updateLabelExtentsBoxes(Context context) {
        // If this axis is not in billboard mode, we don't have to do anything more
        if (_textMode.getValue() != com.zalnono.openviz3.fw.text.TextModeEnum.BILLBOARD) return;

        int labelCount = _labelDataCount;

        // SUPPRESS_ENDS removes two labels. With two labels, that leaves 0, and the method returns
        // without computing any boxes.
        if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS) labelCount--;
        if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS) labelCount--;

        if (labelCount <= 0) return;

        //The x,y,z axis will be added one (i.e. 1,2,3) 
        int xAxisNum = XWALL[_wall] - 1;
        // _wall outside 0..5 throws here.
        int yAxisNum = YWALL[_wall] - 1;
        int zAxisNum = ZWALL[_wall] - 1;

        int level = 0;

        // create separate array for each level
        int[] levelVisibleCount = new int[Math.abs(_labelLevelCount) + 1];
        // One slot for level 0, plus one for each possible level break.
        int[] levelTotalCount = new int[Math.abs(_labelLevelCount) + 1];
        int[] levelStart = new int[Math.abs(_labelLevelCount) + 1];

        if (_labelLevelCount == 0) {
            levelTotalCount[level] = _labelDataCount;
            levelVisibleCount[level] = _labelDataCount;
            levelStart[level] = 0;
        } else {
            // count the labels of each level
            levelVisibleCount[level] = 0;
            levelTotalCount[level] = 0;
            levelStart[level] = 0;
            for (int k = 0; k < _labelDataCount; k++) {
                // A new level starts at a label flagged isNextLevel, and that label is counted as
                // its first member. Flags beyond _labelLevelCount fold into the last level, which
                // keeps level inside the arrays. A negative _labelLevelCount never passes this
                // test, so every label stays in level 0.
                if (_labelData[k].isNextLevel() && level < _labelLevelCount) {
                    level++;
                    levelTotalCount[level] = 1;
                    levelStart[level] = k;
                } else {
                    levelTotalCount[level]++;
                }
            }
        }

        // Trim the suppressed ends inside every level, not just the whole axis. Dropping the first
        // label also moves the level start past it.
        for (int k = 0; k <= level; k++) {
            int count = levelTotalCount[k];
            if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS) {
                count--;
                levelStart[k]++;
            }
            if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS) {
                int in = levelStart[k];
                // The last label is dropped only when it is included. An excluded last label stays
                // in the range, but the loops below skip it anyway.
                if (_labelData[in + count - 1].isInclude()) count--;
            }
            levelTotalCount[k] = count;
            levelVisibleCount[k] = count;
        }

        // This recount replaces the visible count set just above. Only included labels inside the
        // trimmed range count.
        for (int k = 0; k <= level; k++) {
            int count = 0;
            for (int j = 0, in = levelStart[k]; j < levelTotalCount[k]; j++, in++) {
                if (_labelData[in].isInclude()) count++;
            }
            levelVisibleCount[k] = count;
        }

        // Compact the levels so that indices 0..level hold only levels with visible labels. For
        // example, visible counts {0,3,2} become {3,2} with level 1. If no level has any, level
        // drops to 0 and the render loop skips that slot.
        if (level > 0) {
            int m = -1;
            for (int k = 0; k <= level; k++) {
                if (levelVisibleCount[k] <= 0) continue;
                m++;
                if (m != k) {
                    levelVisibleCount[m] = levelVisibleCount[k];
                    levelStart[m] = levelStart[k];
                    levelTotalCount[m] = levelTotalCount[k];
                }
            }
            if (m == -1) level = 0;
            else level = m;
        }

        double[] baseline = new double[3];
        double[] up = new double[3];

        com.zalnono.openviz3.fw.attribute.AttributeEnum textHorizontalAlignment;
        com.zalnono.openviz3.fw.attribute.AttributeEnum textVerticalAlignment;

        // Fresh attributes carry each label's alignment into evaluateTextOrientationAlignment.
        // Whatever value they hold afterwards is what goes to the context.
        textHorizontalAlignment = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textHorizontalAlignment", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);
        textVerticalAlignment = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textVerticalAlignment", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);

        ArrayPointFloat3 extents;
        com.zalnono.openviz3.fw.PointFloat3 textVertex;

        // save the font attributes on the context
        context.saveFontAttributes();

        // The finally block restores the saved font attributes even if an extents call throws. The
        // box generation below therefore runs with the restored state.
        try {
            for (int k = 0; k <= level; k++) {
                if (levelVisibleCount[k] <= 0) continue;

                // The formatted-text flag of the first label in a level applies to every label in
                // that level.
                boolean isformattedText = _labelData[levelStart[k]].isFormattedText();

                for (int j = 0, in = levelStart[k]; j < levelTotalCount[k]; j++, in++) {
                    if (!_labelData[in].isInclude()) continue;

                    textHorizontalAlignment.setValue(_labelData[in].getTextHorizontalAlignment());
                    textVerticalAlignment.setValue(_labelData[in].getTextVerticalAlignment());

                    evaluateTextOrientationAlignment(_labelData[in].getAngle(), up, baseline, textHorizontalAlignment, textVerticalAlignment);

                    com.zalnono.openviz3.fw.PointFloat3 baselineV = new com.zalnono.openviz3.fw.PointFloat3(
                            (float) baseline[0], (float) baseline[1], (float) baseline[2]);
                    com.zalnono.openviz3.fw.PointFloat3 up_V = new com.zalnono.openviz3.fw.PointFloat3((float) up[0],
                            (float) up[1], (float) up[2]);

                    context.setTextHorizontalAlignment((com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum) textHorizontalAlignment
                            .getValue());
                    context.setTextVerticalAlignment((com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum) textVerticalAlignment
                            .getValue());

                    setTextAttributesToContext(context, AxisElementEnum.LABEL, _labelData[in].getLevel(),
                            _labelFontFamily, _labelFontStyle, _labelFontWeight, _labelTextUnderlined,
                            _labelTextStrikeThrough, _textMode, _labelData[in].getAngle());

                    // Map the label's (x, y) onto the wall's two in-plane coordinates.
                    float xwall = (float) (_labelData[in].getX() * _d1 + _labelData[in].getY() * _e1 + _f1);
                    float ywall = (float) (_labelData[in].getX() * _d2 + _labelData[in].getY() * _e2 + _f2);

                    com.zalnono.openviz3.fw.PointFloat3 anchor = new com.zalnono.openviz3.fw.PointFloat3();
                    // Place the wall coordinates on the axes this wall uses, and set the remaining
                    // axis to the plane level.
                    anchor.setValue(xAxisNum, xwall);
                    anchor.setValue(yAxisNum, ywall);
                    anchor.setValue(zAxisNum, (float) _planeLevel);

                    ArrayPointFloat3 extentSize = null;

                    if (_textMode.getValue() == com.zalnono.openviz3.fw.text.TextModeEnum.BILLBOARD) {
                        if (_billboardTextSizeMode.getValue() == com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum.FONT_SIZE) {
                            context.setFontSize(_labelData[in].getSize());
                        } else {
                            context.setTextScale(_labelData[in].getSize());
                        }
                        // The billboard rotation is the label's own angle plus the roll angle
                        // shared by the axis.
                        context.setTextRotation(_labelData[in].getAngle() + _rollAngle);
                    } else {
                        context.setTextScale(_labelData[in].getSize());
                        context.setTextBaselineVector(baselineV);
                        context.setTextUpVector(up_V);
                    }

                    extents = context.getTextExtents(_labelData[in].getString(), isformattedText, anchor, null);

                    // Only the first four extent points are copied, as the corners of the label's
                    // background box.
                    for (int i = 0; i < 4; i++) {
                        textVertex = extents.getValue(i);

                        _labelData[in].setXBackgroundVertex(i, textVertex.getX());
                        _labelData[in].setYBackgroundVertex(i, textVertex.getY());
                        _labelData[in].setZBackgroundVertex(i, textVertex.getZ());
                    }
                }
            }
        } finally {
            // restore the font attributes on the context
            context.restoreFontAttributes();
        }

        // This reads the background vertices just stored, so it must run after the loop.
        generateLabelBoxes(AxisElementEnum.LABEL_EXTENT_BOX, context);
    }

    /**
     * Update the billboard mode extents attributes for the units.
     */
    protected final void updateUnitExtentsBoxes(Context context) {
        // If this axis is not in billboard mode, we don't have to do anything more
        if (_textMode.getValue() != com.zalnono.openviz3.fw.text.TextModeEnum.BILLBOARD) return;

        // Units have no end suppression, so only an empty unit list stops the work here.
        if (_unitDataCount <= 0) return;

        //The x,y,z axis will be added one (i.e. 1,2,3) 
        int xAxisNum = XWALL[_wall] - 1;
        int yAxisNum = YWALL[_wall] - 1;
        int zAxisNum = ZWALL[_wall] - 1;

        int level = 0;
        int count;

        // create separate array for each level
        int[] levelVisibleCount = new int[Math.abs(_unitLevelCount) + 1];
        int[] levelTotalCount = new int[Math.abs(_unitLevelCount) + 1];
        int[] levelStart = new int[Math.abs(_unitLevelCount) + 1];

        if (_unitLevelCount == 0) {
            levelTotalCount[level] = _unitDataCount;
            levelVisibleCount[level] = _unitDataCount;
            levelStart[level] = 0;
        } else {
            // count the units of each level
            levelVisibleCount[level] = 0;
            levelTotalCount[level] = 0;
            levelStart[level] = 0;
            for (int k = 0; k < _unitDataCount; k++) {
                // A unit level starts at a flagged unit, just as labels do. Flags beyond
                // _unitLevelCount fold into the last level.
                if (_unitData[k].isNextLevel() && level < _unitLevelCount) {
                    level++;
                    levelTotalCount[level] = 1;
                    levelStart[level] = k;
                } else {
                    levelTotalCount[level]++;
                }
            }
        }

        // With no end trimming, the visible count covers every unit in the level.
        for (int k = 0; k <= level; k++) {
            count = 0;
            for (int j = 0, in = levelStart[k]; j < levelTotalCount[k]; j++, in++) {
                if (_unitData[in].isInclude()) count++;
            }
            levelVisibleCount[k] = count;
        }

        // Drop levels with no visible units, keeping the rest in order.
        if (level > 0) {
            int m = -1;
            for (int k = 0; k <= level; k++) {
                if (levelVisibleCount[k] <= 0) continue;
                m++;
                if (m != k) {
                    levelVisibleCount[m] = levelVisibleCount[k];
                    levelStart[m] = levelStart[k];
                    levelTotalCount[m] = levelTotalCount[k];
                }
            }
            if (m == -1) level = 0;
            else level = m;
        }

        double[] baseline = new double[3];
        double[] up = new double[3];

        com.zalnono.openviz3.fw.attribute.AttributeEnum textHorizontalAlignment;
        com.zalnono.openviz3.fw.attribute.AttributeEnum textVerticalAlignment;

        textHorizontalAlignment = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textHorizontalAlignment", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);
        textVerticalAlignment = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textVerticalAlignment", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);

        ArrayPointFloat3 extents;
        com.zalnono.openviz3.fw.PointFloat3 textVertex;

        // save the font attributes on the context
        context.saveFontAttributes();

        try {
            for (int k = 0; k <= level; k++) {
                if (levelVisibleCount[k] <= 0) continue;

                boolean isformattedText = _unitData[levelStart[k]].isFormattedText();

                for (int j = 0, in = levelStart[k]; j < levelTotalCount[k]; j++, in++) {
                    if (!_unitData[in].isInclude()) continue;

                    textHorizontalAlignment.setValue(_unitData[in].getTextHorizontalAlignment());
                    textVerticalAlignment.setValue(_unitData[in].getTextVerticalAlignment());

                    evaluateTextOrientationAlignment(_unitData[in].getAngle(), up, baseline, textHorizontalAlignment, textVerticalAlignment);

                    com.zalnono.openviz3.fw.PointFloat3 baselineV = new com.zalnono.openviz3.fw.PointFloat3(
                            (float) baseline[0], (float) baseline[1], (float) baseline[2]);
                    com.zalnono.openviz3.fw.PointFloat3 up_V = new com.zalnono.openviz3.fw.PointFloat3((float) up[0],
                            (float) up[1], (float) up[2]);

                    context.setTextHorizontalAlignment((com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum) textHorizontalAlignment
                            .getValue());
                    context.setTextVerticalAlignment((com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum) textVerticalAlignment
                            .getValue());

                    setTextAttributesToContext(context, AxisElementEnum.UNIT, _unitData[in].getLevel(),
                            _unitFontFamily, _unitFontStyle, _unitFontWeight, _unitTextUnderlined,
                            _unitTextStrikeThrough, _textMode, _unitData[in].getAngle());

                    float xwall = (float) (_unitData[in].getX() * _d1 + _unitData[in].getY() * _e1 + _f1);
                    float ywall = (float) (_unitData[in].getX() * _d2 + _unitData[in].getY() * _e2 + _f2);

                    com.zalnono.openviz3.fw.PointFloat3 anchor = new com.zalnono.openviz3.fw.PointFloat3();
                    anchor.setValue(xAxisNum, xwall);
                    anchor.setValue(yAxisNum, ywall);
                    anchor.setValue(zAxisNum, (float) _planeLevel);

                    ArrayPointFloat3 extentSize = null;

                    if (_textMode.getValue() == com.zalnono.openviz3.fw.text.TextModeEnum.BILLBOARD) {
                        if (_billboardTextSizeMode.getValue() == com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum.FONT_SIZE) {
                            context.setFontSize(_unitData[in].getSize());
                        } else {
                            context.setTextScale(_unitData[in].getSize());
                        }
                        context.setTextRotation(_unitData[in].getAngle() + _rollAngle);
                    } else {
                        context.setTextScale(_unitData[in].getSize());
                        context.setTextBaselineVector(baselineV);
                        context.setTextUpVector(up_V);
                    }

                    extents = context.getTextExtents(_unitData[in].getString(), isformattedText, anchor, null);

                    for (int i = 0; i < 4; i++) {
                        textVertex = extents.getValue(i);

                        _unitData[in].setXBackgroundVertex(i, textVertex.getX());
                        _unitData[in].setYBackgroundVertex(i, textVertex.getY());
                        _unitData[in].setZBackgroundVertex(i, textVertex.getZ());
                    }
                }
            }
        } finally {
            // restore the font attributes on the context
            context.restoreFontAttributes();
        }

        // This consumes the background vertices stored in the loop above, after the font state is
        // restored.
        generateUnitBoxes(AxisElementEnum.UNIT_EXTENT_BOX, context);
    }

    /**
     * Is the viewport used in 2.5D mode.
     * 
     * @return True if the viewport used is a 2.5D mode viewport.
     */
    protected boolean isViewport25D() {
        Boolean bValue = _viewportIs25D.getValue();
        // An unset value is treated as not 2.5D.
        return bValue == null ? false : bValue.booleanValue();
    }

    /**
     * Check is the extents for the title are fully in the view port. If they are not then modify them so that they fit.
     * 
     * @param context
     *            The context to use.
     * @param returnOnFirstExtent
     *            True if we should return immediately when an extent is found not to fit in the view port. In that case
     *            the extents are not modified.
     * @param angle
     *            The angle. Used to determine which values should be modified. The X values are changed if the angle is closer to
     *            horizontal then to vertical, else the Y values.
     * @param extents
     *            The text extent to check/modify.
     * @return True fit the extents fit, false otherwise.
     */
    protected boolean doesTitleTextExentsFitViewport(Context context, boolean returnOnFirstExtent, double angle,
            ArrayPointFloat3 extents) {
        boolean bFits = true;

        // Normalize the angle to the 0,360 range
        angle = normalizeAngle(angle);

        // bModifyY is true if we take the modified Y as the new Y, false if we take the modified X as the new X
        boolean bModifyY = true;

        // Angles in [0,45), (135,225) and (315,360] count as horizontal, so only X is checked and
        // clamped. Exactly 45, 135, 225 and 315 fall to the Y case. For example, 30 checks X,
        // while 90 and 45 check Y.
        if (angle < 45.0 || (angle > 135.0 && angle < 225.0) || angle > 315.0) {
            // The angle we check is closer to horizontal, and so we change the
            // X coordinate and not the Y
            bModifyY = false;
        }

        // Get the viewport.
        Viewport viewport = context.getViewport();

        // Get the camera from the context
        com.zalnono.openviz3.viewer.IReadOnlyCamera camera = context.getCamera();

        // Get the View transform matrix.
        Matrix4x4 modelView = camera.getViewTransform();

        // Get the projection transform matrix.
        Matrix4x4 projection = camera.getProjection();

        Matrix4x4 transformMatrix;
        transformMatrix = new Matrix4x4(_matrix.getMatrix());
        // Premultiplying gives projection * view * model, so each extent point goes through the
        // axis matrix first.
        transformMatrix.premultiply(modelView);
        transformMatrix.premultiply(projection);

        Matrix4x4 invertMatrix = null;
        // The inverse is needed only when clamping. With returnOnFirstExtent true it stays null,
        // and the loop breaks before it could be used.
        if (!returnOnFirstExtent) {
            invertMatrix = new Matrix4x4(transformMatrix);
            invertMatrix.invert();
        }

        PointFloat3 point;
        PointFloat4 screenPoint;

        for (int i = 0; i < extents.getNumValues(); i++) {

            point = extents.getValue(i);

            // Create a point4 to work on it
            screenPoint = new PointFloat4(point.getX(), point.getY(), point.getZ(), 1.0F);

            // Transform it to the image coordinates
            transformMatrix.transform(screenPoint, screenPoint);

            // Project it, and get it back to point3.
            PointFloat3 transformedPoint = new PointFloat3(screenPoint.project());

            // Windowing transform.
            PointFloat3 windowPoint = viewport.normalizedDeviceToWindow(transformedPoint);

            float tempX = windowPoint.getX();
            float tempY = windowPoint.getY();

            // Only the axis chosen by the angle is tested. A point inside on that axis is left
            // unchanged even if it lies outside on the other.
            if (bModifyY) {
                if (tempY >= viewport.getOriginY() && tempY <= viewport.getOriginY() + viewport.getHeight()) {
                    continue;
                }
            } else {
                if (tempX >= viewport.getOriginX() && tempX <= viewport.getOriginX() + viewport.getWidth()) {
                    continue;
                }
            }

            // If we are here then the extent did not fit in the viewport.
            bFits = false;
            if (returnOnFirstExtent) {
                break;
            }

            // If we are here then the extent is not within view port, we
            // prepared to modify it

            if (bModifyY) {
                // Clamp to the edge the point crossed. With origin 0 and height 400, y = -20
                // becomes 0 and y = 430 becomes 400.
                if (tempY < viewport.getOriginY()) {
                    tempY = viewport.getOriginY();
                } else {
                    tempY = viewport.getOriginY() + viewport.getHeight();
                }
            } else {
                if (tempX < viewport.getOriginX()) {
                    tempX = viewport.getOriginX();
                } else {
                    tempX = viewport.getOriginX() + viewport.getWidth();
                }
            }

            // Make the point back to the world
            PointFloat3 point1 = new PointFloat3(tempX, tempY, transformedPoint.getZ());
            // Window back to normalized device coordinates, keeping the projected depth. The
            // inverse matrix then returns the point to the extents' own space.
            point1 = viewport.windowToNormalizedDevice(point1);
            invertMatrix.transform(point1, point1);

            // The caller's extents are changed in place, point by point. Points that already fit
            // keep their values.
            extents.setValue(i, point1);
        }

        // False as soon as any point fell outside on the tested axis. With returnOnFirstExtent
        // true, the extents come back unchanged.
        return bFits;
    }

    /**
     * A degenerate box: four separate copies of the anchor, or of a default PointFloat3 when the
     * anchor is null.
     */
    protected final ArrayPointFloat3 getNullExtents(PointFloat3 anchor) {
        if (anchor == null) anchor = new PointFloat3();
        ArrayPointFloat3 extents = new ArrayPointFloat3(new Dimensions(4));
        for (int i = 0; i < 4; i++) {
            extents.setValue(i, new PointFloat3(anchor));
        }
        return extents;
    }

    protected static class StringLabel {
        String text = null;
        String secondaryText = null;
    }
}

// AxisBase

// end AxisBase
