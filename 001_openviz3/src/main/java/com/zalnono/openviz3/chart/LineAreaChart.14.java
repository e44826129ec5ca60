package com.zalnono.openviz3.chart;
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
import com.zalnono.openviz3.fw.attribute.AttributeGlyph;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;
import java.util.Vector;

public class LineAreaChart extends ComponentSceneNode implements IContextDispatched, IChartComponent
{
	private static final String copyright =
   "Copyright 1997-2012 Example Software";
	private static final String productCode = "OV31/65479";

	private int firstIndex = 0;
	private int indexLimit = 10000000;

	private AttributeEnum chartType;
	private AttributeObject dataObject;
	private AttributeDouble depthScale;
	private AttributeBoolean triangulationMode;
	private AttributeInt maxSamples;
	private AttributeDataMap colorDataMapAttribute;
	private AttributeDataMap glyphDataMap;
	private AttributeDataMap labelDataMap;
	private AttributeString dataLabelFormat;
	private AttributeEnum samplingMode;

	private AttributeMatrix4x4 transform;
	
	private AttributeInt seriesIndexAttr;
	private AttributeEnum alignmentEnum;
	private AttributeBoolean generateLineSegmentImageMapAttribute;

	// fields and axis maps
	private FieldSourceProxy fieldSource;
	private AxisMapSourceProxy axisMapProxy;
	private ValueAxisMapSource valueAxisMapSource;
	private SeriesAxisMapSource seriesAxisMapSource;

	private boolean labelsDirty;
	private LabelProperties labelProperties;
	private GroupSceneNode sceneGroup;

    private GroupSceneNode labelGroup;

    private AttributeMatrix4x4 matrixAttribute = null;
    private Matrix4x4 currentMatrix = null;

	protected Matrix4x4 _labelInverseScaleMatrix = null;
	protected Matrix4x4 _labelScaleMatrix = null;

    private CurrencyFormat currencyFormat;
	
	// cached im variables
	boolean stacked;
	Dimensions dimensions;
	int dimensionCount;
	int pointCount;
    int valueCount;
    MeshTypeEnum meshType;
	ArrayPointFloat3 points;
	boolean cellInfoComputed;
	double cellWidth;
	protected double _cellDepth;
	double bottomBound;
	PointFloat3 minCorner;
	PointFloat3 maxCorner;
	boolean reversed;
	boolean autoRange;
    double[] axisRange;
    private double coordinateMin;
    private double coordinateMax;
    
    Class<?> componentClass;

    private boolean disposed = false;
    private int seriesCount;
    private ArrayList<NullMask> nullMasks;
    private int nullMaskCount;

    /**
     * One chart series as a scene group. It holds the series' label state and its label, glyph and
     * text attributes. Most attributes are inheritable, so unset ones take their values from
     * ancestors.
     */
    public class LineAreaSeries extends GroupSceneNode implements ISurfaceFaceAttributeSceneNode {

        private int index;
        private AttributeInt valueIndexAttr = new AttributeInt("valueIndex",
                new Integer(0));
        private AttributeInt colorIndexAttr = new AttributeInt("colorIndex");
        private AttributeInt glyphLineColorIndexAttr =
                new AttributeInt("glyphLineColorIndex");
        private AttributeInt glyphIndexAttr = new AttributeInt("glyphIndex");
        private AttributeEnum labelFilteringAttr = new AttributeEnum(
                "labelFiltering", LabelFilteringEnum.NONE);
        private AttributeDouble labelLevelStepFactorAttr =
                new AttributeDouble("labelLevelStepFactor",
                        new Double(0.05));
        private AttributeGlyph glyphAttr = new AttributeGlyph("glyph",
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble pointSizeAttr = new AttributeDouble(
                "pointSize", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributePointFloat3 glyphSizeAttr =
                new AttributePointFloat3("glyphSize",
                        AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum glyphSizeUnitsAttr = new AttributeEnum(
                "glyphSizeUnits", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDataMap glyphMapAttr = new AttributeDataMap(
                "glyphMap", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble fontSizeAttr = new AttributeDouble(
                "fontSize", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeString fontFamilyAttr = new AttributeString(
                "fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum fontStyleAttr = new AttributeEnum("fontStyle",
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum fontWeightAttr = new AttributeEnum(
                "fontWeight", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textUnderlinedAttr = new AttributeBoolean(
                "textUnderlined", Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textStrikeThroughAttr = new AttributeBoolean(
                "textStrikeThrough", Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textAutoFlipAttr = new AttributeBoolean(
                "textAutoFlip", Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        private AttributePointFloat3 textBaselineVectorAttr =
                new AttributePointFloat3("textBaselineVector",
                        AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeColor textColorAttr = new AttributeColor(
                "textColor", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textHorizontalAlignmentAttr =
                new AttributeEnum("textHorizontalAlignment",
                        AttributeBehaviorModeEnum.INHERITABLE);
        private ArrayString labelStrings = null;
        private ArrayString imageMapStrings;
        private ArrayPointFloat3 anchorPoints = null;
        private Vector<Boolean> aboveBaseFlags = null;
        private Vector<Integer> integerList = null;
        private String labelTemplate = null;
        private AttributeString labelNullStringAttr = new AttributeString(
                "labelNullString", AttributeBehaviorModeEnum.INHERITABLE);
        private NullMask labelNullMask = null;
        private ShapeBuilder labelBuilder = null;
        private GeometryBuilder.PickMap labelPickMap = null;
        private ShapeBuilder backgroundBuilder = null;
        private GeometryBuilder.PickMap backgroundPickMap = null;
        GeometrySceneNode glyphNode;
        GeometrySceneNode backgroundGeometryNode;
        private LabelProperties labelProperties;
        // builder flags: 1 labels, 2 borders, 4 backgrounds, 8 leaders
        private int itemCount;
        private TextLayout textLayout = null;
        private ArrayString labelTexts = null;
        private LabelLayoutUtil labelLayout;

        /**
         * Null and unchanged templates return early, so an update is requested only on a real
         * change. The template is kept as the class's own String instance.
         */
        public synchronized void setLabelTemplate(String template) {
            if (template == null) {
                if (labelTemplate == null)
                    return;
                labelTemplate = null;
            }
            else { // template != null
                if (template.equals(labelTemplate))
                    return;
                labelTemplate = new String(template);
            }
            LineAreaChart.this.sendUpdateNeeded();
        }

        public synchronized String getLabelTemplate() {
            if (labelTemplate == null)
                return null;
            return new String(labelTemplate);
        }

        private synchronized String getLabelNullString() {
            return labelNullStringAttr.getValue();
        }

        private ArrayPointFloat3 getProjectedLabelBackgroundVertices() {
            return textLayout.getProjectedLabelBackgroundVertices();
        }

        /**
         * labelTexts is nulled so it is rebuilt at the new label count. A stale array sized for an
         * earlier count would be indexed out of step with labelStrings.
         */
        private void resetLabelArrays() {
            this.anchorPoints = new ArrayPointFloat3();
            this.labelStrings = new ArrayString();
            this.imageMapStrings = null;
            this.aboveBaseFlags = new Vector<Boolean>();
            this.integerList = new Vector<Integer>();
            this.labelTexts = null;
        }

        /**
         * Keeps one entry per label and only zeroes the levels.
         */
        private void resetLevelValues() {
            for (int index = 0; index < this.integerList.size(); index++) {
                this.integerList.set(index, new Integer(0));
            }
        }

        private void addLevelValue() {
            this.integerList.addElement(new Integer(0));
        }

        private int getLabelCount() {
            return this.labelStrings.getNumValues();
        }

        /**
         * Returns -1 for an index outside the list. Stored levels start at 0.
         */
        private int getLevelValue(int index) {
            if (index > -1 && index < this.integerList.size()) {
                return this.integerList.elementAt(index).intValue();
            }
            return -1;
        }

        /**
         * When wrapping is allowed, each call swaps the wrapped and unwrapped text at this index
         * between labelTexts and labelStrings, so an even number of calls leaves them as they
         * were. labelTexts must already exist (getMaxLevelsForLabel creates it), and out-of-range
         * indexes are ignored.
         */
        private void setLevelValue(int index, int level) {
            if (index > -1 && index < this.integerList.size()) {
                this.integerList.set(index, new Integer(level));
                if (labelLayout.getAllowLabelWrapping()) {
                    String value = labelTexts.getValue(index);
                    labelTexts.setValue(index, labelStrings.getValue(index));
                    labelStrings.setValue(index, value);
                }
            }
        }

        /**
         * A wrapped label is detected by reference inequality: getMaxLevelsForLabel stores the
         * very same String object when no wrapping happened. Wrapped labels get twice the levels,
         * so the stored level is halved with integer division: level 6 gives 3, level 5 gives 2.
         * The index is not range-checked here.
         */
        private int getLevelHeight(int index) {
            int intValue = this.integerList.elementAt(index).intValue();
            boolean wrapped =
                    labelLayout.getAllowLabelWrapping() && labelTexts != null &&
                            labelTexts.getValue(index) !=
                            labelStrings.getValue(index);
            return wrapped ? intValue / 2 : intValue;
        }

        /**
         * The wrapped text is computed once per label and cached in labelTexts, which is sized to
         * the label count when first needed. If the wrapper returns null, the original String
         * object is stored, so the != test below reports "not wrapped". A wrapped label doubles
         * the allowed level count: 3 becomes 6.
         */
        private int getMaxLevelsForLabel(int index) {
            int maxNumLevels = getMaxNumLevels();

            boolean textWrapped = labelLayout.getAllowLabelWrapping();
            if (textWrapped) {
                if (this.labelTexts == null)
                    this.labelTexts =
                            new ArrayString(new Dimensions(this.labelStrings.getNumValues()));
                String value = this.labelStrings.getValue(index);
                String wrappedLabelText = null;
                if (this.labelTexts.getValue(index) != null) {
                    wrappedLabelText = this.labelTexts.getValue(index);
                } else {
                    wrappedLabelText =
                            labelLayout.getWrappedText(this.labelStrings.getValue(index));
                    if (wrappedLabelText == null)
                        wrappedLabelText = value;
                    this.labelTexts.setValue(index, wrappedLabelText);
                }
                textWrapped = (wrappedLabelText != value);
            }
            if (textWrapped)
                maxNumLevels *= 2;
            return maxNumLevels;
        }

        private void setFilterOutLabels(boolean[] filterOut) {
            this.textLayout.setFilterOutLabels(filterOut);
        }

        private void updateLabelBuilders() {

            this.labelBuilder =
                    this.textLayout.getBuilder(this.itemCount,
                            this.labelNullMask,
                            this.labelProperties.getShowLabelBackgrounds());
            // The background builder is always requested for its pick map. Its field goes to the
            // separate node only when backgrounds are not shown, since shown backgrounds are
            // included in the label builder.
            this.backgroundBuilder =
                    this.textLayout.getBuilder(4, this.labelNullMask);

            // A null builder leaves the previous field and pick map in place.
            if (this.labelBuilder != null) {
                this.labelPickMap = this.labelBuilder.getPickMap();
                this.glyphNode.setField(this.labelBuilder.getField());
            }
            if (this.backgroundBuilder != null) {
                this.backgroundPickMap = this.backgroundBuilder.getPickMap();
                if (!this.labelProperties.getShowLabelBackgrounds()) {
                    this.backgroundGeometryNode.setField(this.backgroundBuilder.getField());
                }
            }
        }

        /**
         * Nothing is laid out when no template is set, so textLayout stays as before (null if
         * never laid out). updateLabelBuilders, setFilterOutLabels and
         * getProjectedLabelBackgroundVertices all depend on a layout from a call made with a
         * template.
         */
        private void layoutLabels(Context context, boolean sortLabels) {

            float offsetHeight;

            if (labelTemplate == null)
                return;

            this.textLayout = new TextLayout();
            int labelCount = this.labelStrings.getNumValues();
            boolean scaledText = false;
            TextModeEnum labelTextMode = (TextModeEnum) textModeAttr.getValue();
            BillboardTextSizeModeEnum labelBillboardMode = (BillboardTextSizeModeEnum) billboardTextSizeModeAttr.getValue();
            // In 3D text, and in billboard text scaled with the scene, anchors are moved into the
            // label scale space and the label matrix is set to the inverse. Leader directions
            // below and the axis matrix get the matching scale and inverse so everything stays
            // consistent.
            if ((labelTextMode == TextModeEnum.THREE_D)
                    || (labelTextMode == TextModeEnum.BILLBOARD && labelBillboardMode == BillboardTextSizeModeEnum.TEXT_SCALE)) {
                _labelMatrix.setMatrix(LineAreaChart.this._labelInverseScaleMatrix);
                int anchorCount = this.anchorPoints.getNumValues();
                for (int ii = 0; ii < anchorCount; ii++) {
                    PointFloat3 pt = new PointFloat3(this.anchorPoints.getValue(ii));
                    LineAreaChart.this._labelScaleMatrix.transform(pt, pt);
                    if (this.imageMapStrings != null) {
                        this.textLayout.addText(pt, this.labelStrings.getValue(ii), this.imageMapStrings.getValue(ii));
                    } else {
                        this.textLayout.addText(pt, this.labelStrings.getValue(ii));
                    }
                }
                scaledText = true;
            } else {
                _labelMatrix.resetValue();
                this.textLayout.setStrings(this.labelStrings);
                this.textLayout.setCoords(this.anchorPoints);
                if (this.imageMapStrings != null) {
                    this.textLayout.setImageMaps(this.imageMapStrings);                    
                }
            }
            // Bit 1 (labels) is always set. The background is always enabled on the layout because
            // updateLabelBuilders requests the background builder (4) on every call.
            this.itemCount = 1;
            this.textLayout.setBackground(true);
            if (this.labelProperties.getShowLabelBackgrounds()) {
                this.itemCount |= 4;
            }
            if (this.labelProperties.getShowLabelBorders()) {
                this.textLayout.setBorder(true);
                this.itemCount |= 2;
            }
            if (this.labelProperties.getShowLabelLeaders()) {
                this.itemCount |= 8;
            }
            ArrayPointFloat3 leaderDirections = new ArrayPointFloat3(new Dimensions(labelCount));
            // This local array shadows the field. It holds copies shifted by the glyph
            // half-height, and the field's anchors are left unchanged for later layouts.
            ArrayPointFloat3 anchorPoints = new ArrayPointFloat3(new Dimensions(labelCount));
            float offsetX = 0f;
            float offsetY = 0f;
            float offsetZ = 0f;
            PointFloat3 sampleLabelOffset = this.labelProperties.getLabelOffset();
            // With no explicit offset, a tiny vertical offset of 1e-6 of the value range gives the
            // leader a direction, up or down, even at level 0. Otherwise offsetHeight would be 0
            // and the leader direction null. With a range of 0..100 this is ±0.0001. CENTERED, or
            // a zero range, leaves it at 0.
            if (sampleLabelOffset == null || sampleLabelOffset.isZero()) {
                AnchorPointHeightPositionEnum heightEnum = this.labelProperties.getAnchorPointHeightPosition();
                if (heightEnum == AnchorPointHeightPositionEnum.INSIDE_TOP
                        || heightEnum == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
                    offsetY = -.000001f * (float) (coordinateMax - coordinateMin);
                else if (heightEnum == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
                        || heightEnum == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
                    offsetY = .000001f * (float) (coordinateMax - coordinateMin);
            } else {
                if (this.labelProperties.getLabelOffsetUnits() != null) {
                    PointFloat3 pt = this.labelProperties.computeLabelOffset(context);
                    offsetX = pt.getX();
                    offsetY = pt.getY();
                    offsetZ = pt.getZ();
                } else {
                    double depthScaleVal = LineAreaChart.this.stacked ? 0.0 : ((Double) LineAreaChart.this.depthScale.getValue()).doubleValue();
                    offsetX = sampleLabelOffset.getX() * (float) LineAreaChart.this.cellWidth;
                    offsetY = sampleLabelOffset.getY() * (float) (LineAreaChart.this.coordinateMax - LineAreaChart.this.coordinateMin);
                    offsetZ = sampleLabelOffset.getZ() * (float) (LineAreaChart.this._cellDepth * depthScaleVal);
                }
            }

            Matrix4x4 chartMatrix = LineAreaChart.this.getCachedMatrix();

            // The default glyph size is used when neither a glyph nor a glyph map with a local
            // glyph index is set.
            boolean useDefaultGlyphSize =
                    glyphAttr.getSourceMode() == AttributeSourceModeEnum.UNSET
                            && (glyphMapAttr.getSourceMode() == AttributeSourceModeEnum.UNSET || glyphIndexAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET);
            double maxGlyphSize = 0.0;
            AnchorPointHeightPositionEnum heightEnum = this.labelProperties.getAnchorPointHeightPosition();
            // Half the glyph height is the distance from a point to the glyph's top or bottom
            // edge, so anchors can sit clear of the glyph.
            if (LineAreaChart.this.getShowGlyphs() && heightEnum != AnchorPointHeightPositionEnum.CENTERED) {
                if (useDefaultGlyphSize) {
                    double pointSize = pointSizeAttr.getValue() == null ? 0.0 : pointSizeAttr.getValue().doubleValue();
                    pointSize = context.convertToWorkboxUnits(null, pointSize, UnitsEnum.POINT);
                    maxGlyphSize = pointSize;
                } else {
                    PointFloat3 glyphSize = glyphSizeAttr.getValue();
                    chartMatrix.transform(glyphSize, glyphSize);
                    double curSize = glyphSize.getY();
    
                    if (glyphSizeUnitsAttr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
                        curSize =
                                context.convertToWorkboxUnits(null, curSize,
                                        (UnitsEnum) glyphSizeUnitsAttr.getValue());
                    }
                    maxGlyphSize = curSize;
                }
                maxGlyphSize *= .5;

                // Sizes in workbox or point units are divided by the Y scale of the combined
                // transform and chart matrix to express them along the data axis.
                if (useDefaultGlyphSize || glyphSizeUnitsAttr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
                    Matrix4x4 m = new Matrix4x4(LineAreaChart.this.transform.getMatrix());
                    m.multiply(chartMatrix);
                    maxGlyphSize /= m.getYScale();
                }
            }

            boolean scaledGlyphsShown =
                    LineAreaChart.this.getShowGlyphs() && heightEnum != AnchorPointHeightPositionEnum.CENTERED;
            for (int ii = 0; ii < labelCount; ii++) {
                PointFloat3 anchorPoint = new PointFloat3(this.anchorPoints.getValue(ii));
                if (scaledGlyphsShown) {
                    double glyphSize = maxGlyphSize;
                    if (heightEnum == AnchorPointHeightPositionEnum.INSIDE_TOP || heightEnum == AnchorPointHeightPositionEnum.OUTSIDE_TOP) {
                        anchorPoint.setValue(1, anchorPoint.getY()
                                + (float) glyphSize);
                    } else if (heightEnum == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
                            || heightEnum == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
                        anchorPoint.setValue(1, anchorPoint.getY()
                                + (float) -glyphSize);
                }
                anchorPoints.setValue(ii, anchorPoint);
                // The level raises the label by a step of the value range. At level 2, step factor
                // 0.05 (the default) and range 0..100, this adds 10 to offsetY. A zero result
                // means no leader direction for that label.
                offsetHeight =
                        (float) (offsetY + getLevelHeight(ii)
                                * this.labelLevelStepFactorAttr.getValue().doubleValue()
                                * (float) (coordinateMax - coordinateMin));
                PointFloat3 leaderDirection = (offsetHeight == 0f) ? null :
                        new PointFloat3(offsetX, offsetHeight, offsetZ);
                if (scaledText && leaderDirection != null) {
                    LineAreaChart.this._labelScaleMatrix.transform(leaderDirection, leaderDirection);
                }
                leaderDirections.setValue(ii, leaderDirection);
            }
            this.textLayout.setLeaderDirection(leaderDirections, false);
            this.textLayout.setLeaderStyle(2);

            this.textLayout.setFontFamily(this.fontFamilyAttr.getValue());
            if (this.fontSizeAttr.getValue() != null)
                this.textLayout.setFontSize(this.fontSizeAttr.getValue().doubleValue());
            this.textLayout.setFontStyle((FontStyleEnum) this.fontStyleAttr.getValue());
            this.textLayout.setFontWeight((FontWeightEnum) this.fontWeightAttr.getValue());
            this.textLayout.setTextUnderlined(this.textUnderlinedAttr.getValue().booleanValue());
            this.textLayout.setTextStrikeThrough(
                    this.textStrikeThroughAttr.getValue().booleanValue());
            if (this.textAutoFlipAttr.getValue() != null)
                this.textLayout.setTextAutoFlip(
                        this.textAutoFlipAttr.getValue().booleanValue());
            if (this.textBaselineVectorAttr.getValue() != null)
                this.textLayout.setTextBaselineVector(
                        this.textBaselineVectorAttr.getValue());
            this.textLayout.setTextColor(this.textColorAttr.getValue());
            this.textLayout.setTextHorizontalAlignment(
                    (TextHorizontalAlignmentEnum) this.textHorizontalAlignmentAttr.getValue());
            this.textLayout.setTextJustification((TextJustificationEnum) textJustificationAttr.getValue());
            this.textLayout.setTextMode((TextModeEnum) textModeAttr.getValue());
            this.textLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum) billboardTextSizeModeAttr.getValue());
            if (textRotationAttr.getValue() != null)
                this.textLayout.setTextRotation(textRotationAttr.getValue().doubleValue());
            this.textLayout.setTextScale(textScaleAttr.getValue().doubleValue());
            if (textUpVectorAttr.getValue() != null)
                this.textLayout.setTextUpVector(textUpVectorAttr.getValue());
            this.textLayout.setTextVerticalAlignment(
                    (TextVerticalAlignmentEnum) textVerticalAlignmentAttr.getValue());
            this.textLayout.setLabelFiltering(
                    (LabelFilteringEnum)this.labelFilteringAttr.getValue());
            this.textLayout.setTextDataTag(dataTag);

            AxisOrderEnum axisOrder = LineAreaChart.this.getAxisOrder();
            // These axis orders swap the first two displayed axes relative to XYZ, so tic-style
            // placement is transposed.
            boolean transposeTics =
                    axisOrder == AxisOrderEnum.YXZ || 
                    axisOrder == AxisOrderEnum.XZY || 
                    axisOrder == AxisOrderEnum.ZYX;
            Matrix4x4 axisMatrix = new Matrix4x4 (LineAreaChart.this.getCachedMatrix());
            if (scaledText) {
                axisMatrix.multiply(LineAreaChart.this._labelInverseScaleMatrix);
            }
            // Every push must be matched by the popTransform at the end. A layout call that throws
            // leaves the transform pushed.
            context.pushTransform(axisMatrix);
           
            Matrix4x4 labelMatrix = new Matrix4x4 (LineAreaChart.this.getTransform());
            labelMatrix.multiply(axisMatrix);
            
            // With glyphs shown and not centered, the layout runs once on the points, then again
            // after the glyph-shifted anchors are set.
            if (scaledGlyphsShown) {
                this.textLayout.layoutOnPoints(context, labelMatrix,
                        transposeTics, false, sortLabels);
                this.textLayout.setLabelAnchors(anchorPoints);
                this.textLayout.layoutOnPoints(context, labelMatrix, 
                        transposeTics, false, sortLabels, false);
            } else {
                this.textLayout.setLabelAnchors(anchorPoints);
                this.textLayout.layoutOnPoints(context, labelMatrix,
                        transposeTics, false, sortLabels);
            }
            context.popTransform();
        }
    }
}
