package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.DateTimeAttributes;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.util.PolygonOverlapUtil;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;

/**
 * Base axis class.  Common implementation of axis components goes here.
 *
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {

    // Local version of direction attribute
    protected AttributeEnum _direction;
    /**
     * The input and output matrix flags both start false in the constructor.
     */
    protected boolean _inputMatrixSpecified;
    protected boolean _outputMatrixSpecified;
    protected int _xPlane;
    protected int _yPlane;
    protected int _zPlane;
    protected int _xTickLinePlane;
    protected int _yTickLinePlane;
    protected int _zTickLinePlane;
    protected AttributeDouble _tickLineCross;
    protected AttributeDouble _referenceCross;
    protected double _tickLinePlaneLevel;
    protected double _planeLevel;
    protected double _referencePlaneLevel;
    protected int _wall;
    protected int _tickLineWall;
    /**
     * The resolved axis, kept alongside the "axis" attribute. Both start at X.
     */
    protected AxisEnum _actualAxis;
    protected DateTimeAttributes _calendar;
    protected PolygonOverlapUtil _polygonOverlapUtil;
    /**
     * The axis extents stay null until they are assigned.
     */
    protected ArrayPointFloat3 _axisExtents;
    protected boolean _measuring;
    protected boolean _labelBoundingBoxes;
    protected boolean _labelExtents;
    protected boolean _unitExtents;
    protected boolean _textExtents;
    protected boolean _removeBehindAndObscuredLabels;
    protected double _transformedXStart;
    protected double _transformedYStart;
    protected double _transformedYEnd;
    protected boolean _axleSpecified;
    protected AttributeDouble _majorTickMarkNormalizedFirstReference;
    protected AttributeDouble _majorTickMarkNormalizedSecondReference;
    protected boolean _majorTickMarkSpecified;
    protected AttributeEnum _majorTickMarkBaseLayout;
    protected AttributeEnum _majorTickMarkStepOption;
    /**
     * The major tick mark data goes with _majorTickMarkDataCount. Both start as null and 0.
     */
    protected MajorTickMarkData[] _majorTickMarkData;
    protected int _majorTickMarkDataCount;
    protected AttributeObject _currencyMajorTickMarkNormalizedFirstReference;
    protected AttributeObject _currencyMajorTickMarkNormalizedSecondReference; 
    protected boolean _minorTickMarkSpecified;
    protected AttributeEnum _minorTickMarkStepLayout;
    protected MinorTickMarkData[] _minorTickMarkData;
    protected int _minorTickMarkDataCount;
    protected boolean _labelSpecified;
    /**
     * Label, unit and text data arrays each go with their own count. All start null with a count
     * of 0.
     */
    protected LabelUnitTextData[] _labelData;
    protected int _labelDataCount;
    protected int _labelLevelCount;
    protected boolean _labelFormattedText;
    protected boolean _unitSpecified;
    protected LabelUnitTextData[] _unitData;
    protected int _unitDataCount;
    protected int _unitLevelCount;
    protected boolean _unitFormattedText;
    protected boolean _textSpecified;
    protected LabelUnitTextData[] _textData;
    protected int _textDataCount;
    protected boolean _textFormattedText;
    protected boolean _majorTickLineSpecified;
    protected boolean _minorTickLineSpecified;
    protected AttributeEnum _textMode;
    protected AttributeEnum _billboardTextSizeMode;
    protected AttributeColor _textColor;
    protected AttributeString _fontFamily;
    protected AttributeEnum _fontStyle;
    protected AttributeEnum _fontWeight;
    protected AttributeBoolean _textUnderlined;
    protected AttributeBoolean _textStrikeThrough;
    protected AttributeColor _lineColor;
    protected AttributeDouble _xOrigin;
    protected AttributeDouble _yOrigin;
    protected AttributeDouble _zOrigin;
    protected AttributeDouble _xSize;
    protected AttributeDouble _ySize;
    protected AttributeDouble _zSize;
    protected AttributeMatrix4x4 _matrix;
    protected AttributeEnum _justification;
    protected AttributeEnum _scaleResolution;
    protected AttributeEnum _axisDimension;
    protected AttributeBoolean _viewportIs25D;
    protected AttributeDataMap _colorMap;
    protected AttributeEnum _colorMapValue;
    protected AxisMapSourceProxy _axisMap;
    protected AxisMapSourceProxy _xAxisMap;
    protected AxisMapSourceProxy _yAxisMap;
    protected AxisMapSourceProxy _zAxisMap;
    protected AttributeEnum _axis;
    protected AttributeEnum _axisOrder;
    protected AttributeEnum _axisScope;
    protected AttributeBoolean _autoLayout;
    protected AttributeDouble _minimumFontSize;
    protected AttributeDouble _maximumFontSize;
    protected AttributeDouble _firstCross;
    protected AttributeDouble _secondCross;
    protected AttributeObject _firstCrossPosition;
    protected AttributeObject _secondCrossPosition;
    protected AttributeEnum _firstCrossPositionUnits;
    protected AttributeEnum _secondCrossPositionUnits;
    protected AttributeDouble _parallelCrossOffset;
    protected AttributeDouble _perpendicularCrossOffset;
    protected AttributeEnum _parallelCrossOffsetUnits;
    protected AttributeEnum _perpendicularCrossOffsetUnits;
    protected AttributeEnum _parallelCrossOffsetModifier;
    protected AttributeEnum _perpendicularCrossOffsetModifier;
    protected AttributeEnum _plane;
    protected AttributeEnum _orientation;
    protected AttributeEnum _tickLinePlane;
    protected AttributeDouble _cross;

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

}
