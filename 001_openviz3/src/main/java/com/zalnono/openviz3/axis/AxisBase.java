package com.zalnono.openviz3.axis;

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
    protected static final int[]  YWALL = {3, 3, 2, 2, 1, 1};
    protected static final int[]  ZWALL = {1, 2, 3, 1, 2, 3};

    protected static final int CURRENCY_AXIS_DEFAULT_MAX_DECIMAL = 26;
   
    /*
    * Members
    */

    private static final String copyrightNotice = 
        "Copyright 1997-2012 Example Vendor";
    /**
     * Built with the Double constructor, so this is its own object and is not identical to other
     * boxed zeros such as Double.valueOf(0.0). Compare it with equals, never with ==.
     */
    private static final Double zeroDouble = new Double(0.0);

    /**
     * Each row equals the first row shifted down by 0.5 per row, so row 1 is {0, 1, 1, 0} minus
     * 0.5 and row 2 is the same minus 1. Within every row, columns 0 and 3 are equal, columns 1
     * and 2 are equal, and column 1 exceeds column 0 by exactly 1. Keep that unit gap when adding
     * a row.
     */
    private static final double OFFSET_COEFFICIENTS[][] =
        {{ 0., 1., 1., 0.},
         {-.5, .5, .5, -.5},
         {-1., 0.,  0.,  -1.}};
    /**
     * Three identical rows, the same 3 by 4 shape as OFFSET_COEFFICIENTS, so an index valid for
     * one is valid for the other. Columns 0 and 3 are negative and columns 1 and 2 positive,
     * matching the column pairs that share a value in OFFSET_COEFFICIENTS. Row 1 of
     * OFFSET_COEFFICIENTS is this row scaled by 0.5.
     */
    private static final double cornerSigns[][] =
        {{-1.,  1., 1., -1.},
         {-1.,  1., 1., -1.},
         {-1.,  1., 1., -1.}};
    /**
     * Each row holds a span of width 1. Columns 0 and 1 hold the low end and columns 2 and 3 the
     * high end, giving [-1, 0], [-0.5, 0.5], [-0.2, 0.8] and [0, 1]. The column pairing differs
     * from OFFSET_COEFFICIENTS, where columns 0 and 3 pair instead.
     */
    private static final double RAMP_COORDINATES[][] =
        {{-1.,  -1., 0., 0.},
         {-.5, -.5, .5, .5},
         {-.2, -.2, .8, .8},
         {0., 0., 1., 1.}};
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

    protected AxisCoordinateEnum _coordinate; // Axis Coordinate
    protected AttributeEnum _direction; // Axis Direction

    protected double _inputAngle;
    protected double _outputAngle;
    
    protected double _a1;
    protected double _a2;
    protected double _b1;
    protected double _b2;
    protected double _c1;
    protected double _c2;
    protected double _d1;
    protected double _d2;
    protected double _e1;
    protected double _e2;
    protected double _f1;
    protected double _f2;
    
    protected boolean              _inputMatrixSpecified;
    protected boolean              _outputMatrixSpecified;
    protected int                  _xPlane;
    protected int                  _yPlane;
    protected int                  _zPlane;
    protected int                  _xTickLinePlane;
    protected int                  _yTickLinePlane;
    protected int                  _zTickLinePlane;
    protected AttributeDouble      _tickLineCross;
    protected AttributeDouble      _referenceCross;
    protected double               _tickLinePlaneLevel;
    protected double               _planeLevel;
    protected double               _referencePlaneLevel;
    protected int                  _wall;
    protected int                  _tickLineWall;
    protected double               _rollAngle;
    protected AxisEnum             _actualAxis;
    protected Class<?>             _colorMapInputDataType;
    protected DateTimeAttributes   _calendar;
    protected PolygonOverlapUtil   _polygonOverlapUtil;
    protected ArrayPointFloat3     _axisExtents;
    protected boolean              _measuring;
    protected boolean              _labelBoundingBoxes;
    protected boolean              _labelExtents;
    protected boolean              _unitExtents;
    protected boolean              _textExtents;
    protected boolean              _removeBehindAndObscuredLabels;
    protected double               _xStart;
    protected double               _xEnd;
    protected double               _yStart;
    protected double               _yEnd;
    protected double               _transformedXStart;
    protected double               _transformedXEnd;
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
    protected BigDecimal           _currencyAxleEnd;
    protected boolean              _axleSpecified;
    protected double               _axleLength;
    protected double               _referenceAxleLength;
    protected double               _axisDeviationAngle;
    protected AttributeDouble      _majorTickMarkNormalizedFirstReference;
    protected AttributeDouble      _majorTickMarkNormalizedSecondReference;
    protected boolean              _majorTickMarkSpecified;
    protected AttributeEnum        _majorTickMarkBaseLayout;
    protected double               _majorTickMarkBaseStep;
    protected AttributeEnum        _majorTickMarkStepOption;
    protected int                  _majorTickMarkFrequency;
    /**
     * The tick mark, label, unit and text data arrays each carry a separate count field. Keep the
     * array and its count updated together.
     */
    protected MajorTickMarkData[]  _majorTickMarkData;
    protected int                  _majorTickMarkDataCount;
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
    protected boolean              _minorTickMarkSpecified;
    protected AttributeEnum        _minorTickMarkStepLayout;
    protected MinorTickMarkData[]  _minorTickMarkData;
    protected int                  _minorTickMarkDataCount;
    protected double               _minorTickMarkStep;
    protected double               _minorTickMarkActualLength;
    /**
     * Exact decimal form of _minorTickMarkStep, kept for the same rounding reason as the major
     * step.
     */
    protected BigDecimal           _currencyMinorTickMarkStep;
    protected double               _pointToWorkbox;
    protected double               _pointToViewportNDC;
    protected double               _pixelToViewportNDC;
    protected boolean              _labelSpecified;
    protected LabelUnitTextData[]  _labelData;
    protected int                  _labelDataCount;
    protected int                  _labelLevelCount;
    protected boolean              _labelFormattedText;
    protected boolean              _unitSpecified;
    protected LabelUnitTextData[]  _unitData;
    protected int                  _unitDataCount;
    protected int                  _unitLevelCount;
    protected boolean              _unitFormattedText;
    protected boolean              _textSpecified;
    protected LabelUnitTextData[]  _textData;
    protected int                  _textDataCount;
    protected boolean              _textFormattedText;
    protected boolean              _majorTickLineSpecified;
    protected double               _majorTickLineTransformedYStart;
    protected double               _majorTickLineTransformedYEnd;
    protected boolean              _minorTickLineSpecified;
    protected double               _minorTickLineTransformedYStart;
    protected double               _minorTickLineTransformedYEnd;
    // initialize extensions
    protected double               _xAxleExtension = 0;
    protected double               _yAxleExtension = 0;

    protected AttributeEnum        _textMode;
    protected AttributeEnum        _billboardTextSizeMode;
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
    protected AttributeMatrix4x4   _matrix;
    protected AttributeEnum        _justification;
    protected AttributeEnum        _scaleResolution;
    protected AttributeEnum        _axisDimension; 
    protected AttributeBoolean     _viewportIs25D;
    protected AttributeDataMap     _colorMap;
    protected AttributeEnum        _colorMapValue;
    protected AxisMapSourceProxy   _axisMap;
    protected AxisMapSourceProxy   _xAxisMap;
    protected AxisMapSourceProxy   _yAxisMap;
    protected AxisMapSourceProxy   _zAxisMap;
    protected AttributeEnum        _axis;
    protected AttributeEnum        _axisOrder;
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
    protected AttributeDouble      _unitFirstPosition;
    protected AttributeDouble      _unitSecondPosition;
    protected AttributeObject      _firstUnitPosition;
    protected AttributeObject      _secondUnitPosition;
    protected AttributeEnum        _firstUnitPositionUnits;
    protected AttributeEnum        _secondUnitPositionUnits;
    protected AttributeDouble      _textFirstPosition;
    protected AttributeDouble      _textSecondPosition;
    protected AttributeObject      _firstTextPosition;
    protected AttributeObject      _secondTextPosition;
    protected AttributeEnum        _firstTextPositionUnits;
    protected AttributeEnum        _secondTextPositionUnits;
    protected AttributeDouble      _cross;
    protected AttributeDouble      _unitXPosition;
    protected AttributeDouble      _unitYPosition;
    protected AttributeDouble      _textXPosition;
    protected AttributeDouble      _textYPosition;
    protected AttributeColor       _axleColor;
    protected AttributeEnum        _axleColorStyle;
    protected AttributeInt         _axleStyle;
    protected AttributeDouble      _axleWidth;
    protected AttributeEnum        _axleElement;
    protected AttributeEnum        _majorTickMarkJustification;
    protected AttributeDouble      _majorTickMarkLength;
    protected AttributeEnum        _majorTickMarkLengthUnits;
    protected AttributeDouble      _majorTickMarkClearance;
    protected AttributeEnum        _majorTickMarkClearanceUnits;
    protected AttributeColor       _majorTickMarkColor;
    protected AttributeEnum        _majorTickMarkColorStyle;
    protected AttributeInt         _majorTickMarkStyle;
    protected AttributeDouble      _majorTickMarkWidth;
    protected AttributeEnum        _majorTickMarkElement;
    protected AttributeEnum        _majorTickMarkEnds;
    protected AttributeEnum        _minorTickMarkJustification;
    protected AttributeEnum        _minorTickMarkRange;
    protected AttributeInt         _minorTickMarkFrequency;
    protected AttributeDouble      _minorTickMarkLength;
    protected AttributeEnum        _minorTickMarkLengthUnits;
    protected AttributeDouble      _minorTickMarkClearance;
    protected AttributeEnum        _minorTickMarkClearanceUnits;
    protected AttributeColor       _minorTickMarkColor;
    protected AttributeEnum        _minorTickMarkColorStyle;
    protected AttributeInt         _minorTickMarkStyle;
    protected AttributeDouble      _minorTickMarkWidth;
    protected AttributeEnum        _minorTickMarkElement;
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
    protected AttributeString      _labelFontFamily;
    protected AttributeEnum        _labelFontStyle;
    protected AttributeEnum        _labelFontWeight;
    protected AttributeBoolean     _labelTextUnderlined;
    protected AttributeBoolean     _labelTextStrikeThrough;
    protected AttributeEnum        _labelElement;
    protected AttributeEnum        _labelEnds;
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
    protected AttributeString      _unitFontFamily;
    protected AttributeEnum        _unitFontStyle;
    protected AttributeEnum        _unitFontWeight;
    protected AttributeBoolean     _unitTextUnderlined;
    protected AttributeBoolean     _unitTextStrikeThrough;
    protected AttributeEnum        _unitElement;
    protected AttributeString      _unitImageMapTemplate;
    protected AttributeString      _textText;
    protected AttributeEnum        _textJustification;
    protected AttributeDouble      _textSize;
    protected AttributeEnum        _textTextHorizontalAlignment;
    protected AttributeEnum        _textTextVerticalAlignment;
    protected AttributeEnum        _textTextJustification;
    protected AttributeDouble      _textTextAngle;
    protected AttributeEnum        _restrictTextBillboardTextAngle;
    protected AttributeColor       _textTextColor;
    protected AttributeEnum        _textColorStyle;
    protected AttributeDouble      _textClearance;
    protected AttributeEnum        _textClearanceUnits;
    protected AttributeString      _textFontFamily;
    protected AttributeEnum        _textFontStyle;
    protected AttributeEnum        _textFontWeight;
    protected AttributeBoolean     _textTextUnderlined;
    protected AttributeBoolean     _textTextStrikeThrough;
    protected AttributeEnum        _textElement;
    protected AttributeString      _textImageMapTemplate;
    protected AttributeColor       _majorTickLineColor;
    protected AttributeEnum        _majorTickLineColorStyle;
    protected AttributeInt         _majorTickLineStyle;
    protected AttributeDouble      _majorTickLineWidth;
    protected AttributeEnum        _majorTickLineElement;
    protected AttributeEnum        _majorTickLineEnds;
    protected AttributeColor       _minorTickLineColor;
    protected AttributeEnum        _minorTickLineColorStyle;
    protected AttributeInt         _minorTickLineStyle;
    protected AttributeDouble      _minorTickLineWidth;
    protected AttributeEnum        _minorTickLineElement;

/*
 * Scene graph nodes and their attributes.
 */
    protected GeometrySceneNode          _axleGeom;
    protected AttributeDouble      _axleLineWidth;
    protected AttributeInt         _axleLineStyle;
    protected AttributeColor       _axleLineColor;
    /**
     * The geometry and attribute lists have no initializer, so they are null until assigned. Code
     * that reads them must run after assignment or check for null before iterating.
     */
    protected ArrayList<GeometrySceneNode> _majorTickMarkGeom;
    protected ArrayList<AttributeDouble> _majorTickMarkLineWidth;
    protected ArrayList<AttributeInt> _majorTickMarkLineStyle;
    protected ArrayList<AttributeColor> _majorTickMarkLineColor;
    protected GeometrySceneNode          _minorTickMarkGeom;
    protected AttributeDouble      _minorTickMarkLineWidth;
    protected AttributeInt         _minorTickMarkLineStyle;
    protected AttributeColor       _minorTickMarkLineColor;
    protected ArrayList<GeometrySceneNode> _axisLabelGeom;
    protected ArrayList<AttributeEnum> _axisLabelHorizontal;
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
    protected ArrayList<GeometrySceneNode> _labelBoundingBoxesGeom;
    protected ArrayList<AttributeDouble> _labelBoundingBoxesSurfaceOpacity;
    protected ArrayList<GeometrySceneNode> _labelExtentsGeom;
    protected ArrayList<AttributeDouble> _labelExtentsSurfaceOpacity;
    protected ArrayList<GeometrySceneNode> _axisUnitGeom;
    protected ArrayList<AttributeEnum> _axisUnitHorizontal;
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
    protected ArrayList<GeometrySceneNode> _unitExtentsGeom;
    protected ArrayList<AttributeDouble> _unitExtentsSurfaceOpacity;
    protected GeometrySceneNode          _axisTextGeom;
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
    protected GeometrySceneNode          _textExtentsGeom;
    protected AttributeDouble      _textExtentsSurfaceOpacity;
    protected ArrayList<GeometrySceneNode> _majorTickLineGeom;
    protected ArrayList<AttributeDouble> _majorTickLineLineWidth;
}
