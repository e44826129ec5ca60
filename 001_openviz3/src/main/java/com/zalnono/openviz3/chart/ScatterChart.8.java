package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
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
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArray;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Chart scene node; every series setter notifies this enclosing chart through sendUpdateNeeded,
 * and only when a value actually changes.
 */
public class ScatterChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent {

    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

    private static final String PRODUCT_CODE = "OV31/65479";

    // Axis maps
    private AxisMapSourceProxy categoryAxisMapProxy;

    private AxisMapSourceProxy valueAxisMapProxy;

    private AxisMapSourceProxy seriesAxisMapProxy;

    private CategoryAxisMapSource categoryAxisMapSource;

    private ValueAxisMapSource valueAxisMapSource;

    private SeriesAxisMapSource seriesAxisMapSource;

    private SeriesAxisMapSource secondarySeriesAxisMapSource;

    /**
     * Cleared by ScatterSeries.resetProperty when a reset needs the axis maps rebuilt.
     */
    private boolean axisMapsValid;

    // Attributes
    private AttributeEnum chartTypeAttribute;

    private AttributeEnum chartModeAttribute;

    private AttributeObject crossOverValueAttribute;

    private AttributeDouble defaultPointSizeAttribute;

    private AttributeBoolean showLinesAttribute;

    private AttributeBoolean showDropLinesAttribute;

    private AttributeBoolean showPointsAttribute;

    private AttributeString titleAttribute;

    private AttributeString descriptionAttribute;

    private AttributeDouble minXAttribute;

    private AttributeDouble minYAttribute;

    private AttributeDouble minZAttribute;

    private AttributeEnum chartUniformGlyphScaleAttribute;

    private AttributeDouble xGlyphSizeAttribute;

    private AttributeDouble yGlyphSizeAttribute;

    private AttributeDouble zGlyphSizeAttribute;

    private AttributeEnum chartLabelFilteringAttribute;

    private AttributeEnum chartLabelFittingAttribute;

    private AttributeEnum axisOrderAttribute;

    private double cachedScale;

    private AttributeDataMap colorAttribute;

    private float glyphScaleFactor;

    ArrayFloat xValues;

    private PointFloat3 baseOffset;

    private PointFloat3 centerPoint;

    private boolean axisOrderInitialized;

    private NullMask nullMask;

    /**
     * One series of the chart. Its index attributes start at -1, and the index getters also report
     * -1 while an index is UNSET, so callers see one "no index" value either way. The setters are
     * synchronized on the series and notify the outer chart only after a real change.
     */
    public class ScatterSeries extends GroupSceneNode {
        // Attributes
        private AttributeInt xIndexAttribute = new AttributeInt("xIndex", new Integer(-1));

        private AttributeInt yIndexAttribute = new AttributeInt("yIndex", new Integer(-1));

        private AttributeInt scaleIndex = new AttributeInt("scaleIndex", new Integer(-1));

        private AttributeInt orientationIndex = new AttributeInt("orientationIndex", new Integer(-1));

        private AttributeInt glyphIndexAttribute = new AttributeInt("glyphIndex", new Integer(-1));

        private AttributeInt lineWidthIndex = new AttributeInt("lineWidthIndex", new Integer(-1));

        private AttributeInt linePatternArrayIndex = new AttributeInt("linePatternArrayIndex", new Integer(-1));

        private AttributeInt colorIndex = new AttributeInt("colorIndex", new Integer(-1));

        private AttributeInt glyphLineColorIndex = new AttributeInt("glyphLineColorIndex", new Integer(-1));

        private AttributeInt lineSegmentStartColorIndex = new AttributeInt("lineSegmentStartColorIndex", new Integer(-1));

        private AttributeInt lineSegmentEndColorIndexAttribute = new AttributeInt("lineSegmentEndColorIndex",
                new Integer(-1));

        /**
         * The default label text is a single space, not an empty string.
         */
        private AttributeString labelText = new AttributeString("text", new String(" "));

        private AttributeDouble scaleFactor = new AttributeDouble("scaleFactor", new Double(1.0));

        private AttributeEnum labelFilteringAttribute = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);

        private AttributeEnum labelFittingAttribute = new AttributeEnum("labelFitting", LabelFittingEnum.NONE);

        private AttributeDouble labelLevelStepFactorAttribute = new AttributeDouble("labelLevelStepFactor", new Double(
                0.05));

        private AttributeInt labelMaxLevels = new AttributeInt("labelMaxNumLevels", new Integer(100));

        private AttributeEnum uniformGlyphScaleAttribute = new AttributeEnum("uniformGlyphScale",
                AttributeBehaviorModeEnum.NONE, false);

        private AttributeDouble glyphSizeX = new AttributeDouble("xGlyphSize", AttributeBehaviorModeEnum.NONE, false);

        private AttributeDouble glyphSizeY = new AttributeDouble("yGlyphSize", AttributeBehaviorModeEnum.NONE, false);

        private AttributeDouble glyphSizeZ = new AttributeDouble("zGlyphSize", AttributeBehaviorModeEnum.NONE, false);

        private AttributeEnum glyphSizeXUnits = new AttributeEnum("xGlyphSizeUnits", AttributeBehaviorModeEnum.NONE,
                false);

        private AttributeEnum glyphSizeYUnits = new AttributeEnum("yGlyphSizeUnits", AttributeBehaviorModeEnum.NONE,
                false);

        private AttributeEnum glyphSizeZUnits = new AttributeEnum("zGlyphSizeUnits", AttributeBehaviorModeEnum.NONE,
                false);

        /**
         * These inheritable attributes take values from the update methods below, marked
         * CALCULATED. A value set by the user is never overwritten by those methods.
         */
        private AttributeField glyphAttribute = new AttributeField("glyph", AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeColor lineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeColor pointColor = new AttributeColor("pointColor", AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeInt linePatternIndex = new AttributeInt("linePatternIndex",
                AttributeBehaviorModeEnum.INHERITABLE);

        private AttributePointFloat3 glyphSizeAttribute = new AttributePointFloat3("glyphSize",
                AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum glyphSizeUnitsAttribute = new AttributeEnum("glyphSizeUnits",
                AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeDataMap glyphMapAttribute = new AttributeDataMap("glyphMap",
                AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * Stays null until setData is called.
         */
        private ArrayString labelStrings = null;

        private ArrayString displayStrings = null;

        private DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;

        /**
         * Holds the label template. Null means no template; setLabelTemplate never stores an empty
         * string here.
         */
        private String labelNullValue = null;

        private AttributeString labelNullString = new AttributeString("labelNullString", AttributeBehaviorModeEnum.INHERITABLE);

        private NullMask nullMask = null;

        private LineSegmentShapes lineSegmentShapes, lineSegmentEndShapes;

        private NullMask cachedNullMask = null;

        private IDataArray dataArray = null;

        /**
         * Changes Line Width index
         * 
         * @param index
         */
        public synchronized void setLineWidthIndex(Integer index) {
            // A null index clears a user setting back to UNSET. A redraw is requested only if
            // there was a user setting to clear.
            if (index == null) {
                if (isLineWidthIndexSetByUser()) {
                    lineWidthIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            // The early return needs the current value to be set by the user. An equal value that
            // is inherited or calculated is still written, which makes it a user setting and
            // requests a redraw.
            if (isLineWidthIndexSetByUser() && getLineWidthIndex() == index.intValue())
                return;
            lineWidthIndex.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the line width index has been set by the user, false otherwise
         */
        private synchronized boolean isLineWidthIndexSetByUser() {
            return lineWidthIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Line Pattern Array Index
         * 
         * @return
         */
        public final synchronized int getLinePatternArrayIndex() {
            // An UNSET attribute reports -1, not whatever default value it holds.
            if (linePatternArrayIndex.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return -1;
            }
            return linePatternArrayIndex.getValue().intValue();
        }

        /**
         * Sets Line Pattern Array Index
         * 
         * @param index
         */
        public synchronized void setLinePatternArrayIndex(Integer index) {
            // Same pattern as setLineWidthIndex: null unsets a user value, and an equal user-set
            // value is a no-op.
            if (index == null) {
                if (isLinePatternArrayIndexSetByUser()) {
                    linePatternArrayIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isLinePatternArrayIndexSetByUser() && getLinePatternArrayIndex() == index.intValue())
                return;
            linePatternArrayIndex.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the line pattern array index has been set by the user, false otherwise
         */
        private synchronized boolean isLinePatternArrayIndexSetByUser() {
            return linePatternArrayIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Color Array Index
         * 
         * @return
         */
        public final synchronized int getColorIndex() {
            if (colorIndex.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return -1;
            }
            return colorIndex.getValue().intValue();
        }

        /**
         * Sets Color Array Index
         * 
         * @param index
         */
        public synchronized void setColorIndex(Integer index) {
            // Null returns the color index to UNSET, so getColorIndex reports -1 again.
            if (index == null) {
                if (isColorIndexSetByUser()) {
                    colorIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isColorIndexSetByUser() && getColorIndex() == index.intValue())
                return;
            colorIndex.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the color index array index has been set by the user, false otherwise
         */
        private synchronized boolean isColorIndexSetByUser() {
            return colorIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Glyph Line Color Index
         * 
         * @return
         */
        public final synchronized int getGlyphLineColorIndex() {
            if (glyphLineColorIndex.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return -1;
            }
            return glyphLineColorIndex.getValue().intValue();
        }

        /**
         * Sets Glyph Line Color Index
         * 
         * @param index
         */
        public synchronized void setGlyphLineColorIndex(Integer index) {
            if (index == null) {
                if (isGlyphLineColorIndexSetByUser()) {
                    glyphLineColorIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isGlyphLineColorIndexSetByUser() && getGlyphLineColorIndex() == index.intValue())
                return;
            glyphLineColorIndex.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the glyph line color index array index has been set by the user, false otherwise
         */
        private synchronized boolean isGlyphLineColorIndexSetByUser() {
            return glyphLineColorIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Line Segment Start Color Index
         * 
         * @return
         */
        public final synchronized int getLineSegmentStartColorIndex() {
            if (lineSegmentStartColorIndex.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return -1;
            }
            return lineSegmentStartColorIndex.getValue().intValue();
        }

        /**
         * Sets Line Segment Start Color Index
         * 
         * @param index
         */
        public synchronized void setLineSegmentStartColorIndex(Integer index) {
            if (index == null) {
                if (isLineSegmentStartColorIndexSetByUser()) {
                    lineSegmentStartColorIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isLineSegmentStartColorIndexSetByUser() && getLineSegmentStartColorIndex() == index.intValue())
                return;
            lineSegmentStartColorIndex.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the line segment start color index array index has been set by the user, false
         *         otherwise
         */
        private synchronized boolean isLineSegmentStartColorIndexSetByUser() {
            return lineSegmentStartColorIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Line Segment End Color Index
         * 
         * @return
         */
        public final synchronized int getLineSegmentEndColorIndex() {
            if (lineSegmentEndColorIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return -1;
            }
            return lineSegmentEndColorIndexAttribute.getValue().intValue();
        }

        /**
         * Sets Line Segment End Color Index
         * 
         * @param index
         */
        public synchronized void setLineSegmentEndColorIndex(Integer index) {
            if (index == null) {
                if (isLineSegmentEndColorIndexSetByUser()) {
                    lineSegmentEndColorIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isLineSegmentEndColorIndexSetByUser() && getLineSegmentEndColorIndex() == index.intValue())
                return;
            lineSegmentEndColorIndexAttribute.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the line segment end color array index has been set by the user, false otherwise
         */
        private synchronized boolean isLineSegmentEndColorIndexSetByUser() {
            return lineSegmentEndColorIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Labels Scale Factor
         * 
         * @return
         */
        public final synchronized double getScaleFactor() {
            return scaleFactor.getValue().doubleValue();
        }

        /**
         * Sets the Labels Scale Factor
         * 
         * @param factor
         *            double.
         */
        public synchronized void setScaleFactor(double factor) {

            // An equal value returns before the sign check. Zero is accepted; only negative
            // factors throw.
            if (getScaleFactor() == factor) {
                return; // the old value is the same as the new value so there is no need to write into the cache
            }
            if (factor < 0.0) {
                throw new IllegalArgumentException("Invalid negative value specified as argument");
            }
            this.scaleFactor.setValue(new Double(factor));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets Uniform Glyph Scale parameter
         * 
         * @return
         */
        public final synchronized UniformGlyphScaleEnum getUniformGlyphScale() {
            return (UniformGlyphScaleEnum) uniformGlyphScaleAttribute.getValue();
        }

        /**
         * Sets Uniform Glyph Scale parameter
         * 
         * @param scale
         */
        public final synchronized void setUniformGlyphScale(UniformGlyphScaleEnum scale) {
            // Compares with ==, which is enough for enum constants.
            if (getUniformGlyphScale() == scale) {
                return;
            }
            this.uniformGlyphScaleAttribute.setValue(scale);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the uniform Glyph Scale attribute set by the user.
         */
        private boolean isUniformGlyphScaleSetByUser() {

            if (uniformGlyphScaleAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;

            }
        }

        /**
         * Gets Glyph Size parameter for the x dimension
         * 
         * @return the size, or NaN if none is set
         */
        public final synchronized double getXGlyphSize() {
            // A missing value is reported as NaN. Because NaN never equals anything, the first
            // setXGlyphSize call always stores its value and requests a redraw.
            if (glyphSizeX.getValue() != null) {
                return glyphSizeX.getValue().doubleValue();
            } else {
                return Double.NaN;
            }
        }

        /**
         * Sets the glyph size for the x dimension
         * 
         * @param size
         *            the size
         */
        public final synchronized void setXGlyphSize(double size) {
            if (getXGlyphSize() == size) {
                return;
            }
            // Zero is a valid size; only negative sizes are rejected.
            if (size < 0.0) {
                throw new IllegalArgumentException("Invalid negative value specified as argument");
            }
            this.glyphSizeX.setValue(new Double(size));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size X attribute set by the user.
         */
        private boolean isXGlyphSizeSetByUser() {

            if (glyphSizeX.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets Glyph Size parameter for the y dimension
         * 
         * @return
         */
        public final synchronized double getYGlyphSize() {
            if (glyphSizeY.getValue() != null) {
                return glyphSizeY.getValue().doubleValue();
            } else {
                return Double.NaN;
            }
        }

        /**
         * Sets the glyph size for the y dimension
         * 
         * @param size
         *            the size
         */
        public final synchronized void setYGlyphSize(double size) {
            // When no y size is set, getYGlyphSize returns NaN, so this check cannot match and the
            // new size is always stored.
            if (getYGlyphSize() == size) {
                return; // the old value is the same as the new value so there
                // is no need to write into the cache
            }
            if (size < 0.0) {
                throw new IllegalArgumentException("Invalid negative value specified as argument");
            }
            this.glyphSizeY.setValue(new Double(size));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size Y attribute set by the user.
         */
        private boolean isYGlyphSizeSetByUser() {

            if (glyphSizeY.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets Glyph Size parameter for the z dimension
         * 
         * @return
         */
        public final synchronized double getZGlyphSize() {
            if (glyphSizeZ.getValue() != null) {
                return glyphSizeZ.getValue().doubleValue();
            } else {
                return Double.NaN;
            }
        }

        /**
         * Sets the glyph size for the z dimension
         * 
         * @param size
         *            the size
         */
        public final synchronized void setZGlyphSize(double size) {
            // When no z size is set, getZGlyphSize returns NaN, so this check cannot match and the
            // new size is always stored.
            if (getZGlyphSize() == size) {
                return; // the old value is the same as the new value so there
                // is no need to write into the cache
            }
            if (size < 0.0) {
                throw new IllegalArgumentException("Invalid negative value specified as argument");
            }
            this.glyphSizeZ.setValue(new Double(size));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size Z attribute set by the user.
         */
        private boolean isZGlyphSizeSetByUser() {

            if (glyphSizeZ.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets glyph size units for the x dimension.
         * 
         * @return
         */
        public final synchronized GlyphSizeUnitsEnum getXGlyphSizeUnits() {
            return (GlyphSizeUnitsEnum) glyphSizeXUnits.getValue();
        }

        /**
         * Sets glyph size units for the x dimension.
         * 
         * @param units
         */
        public final synchronized void setXGlyphSizeUnits(GlyphSizeUnitsEnum units) {

            // An equal value counts as unchanged only if it is locally set by the user. An
            // inherited equal value is written again so that it becomes a user setting.
            if (getXGlyphSizeUnits() == units
                    && glyphSizeXUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return;
            }
            glyphSizeXUnits.setValue(units);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size X Units attribute set by the user.
         */
        private boolean isXGlyphSizeUnitsSetByUser() {
            if (glyphSizeXUnits.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets glyph size units for the y dimension.
         * 
         * @return
         */
        public final synchronized GlyphSizeUnitsEnum getYGlyphSizeUnits() {
            return (GlyphSizeUnitsEnum) glyphSizeYUnits.getValue();
        }

        /**
         * Sets glyph size units for the y dimension.
         * 
         * @param units
         */
        public final synchronized void setYGlyphSizeUnits(GlyphSizeUnitsEnum units) {

            // Same rule as the x units: an inherited equal value is still stored as a user
            // setting.
            if (getYGlyphSizeUnits() == units
                    && glyphSizeYUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return;
            }
            glyphSizeYUnits.setValue(units);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size Y Units attribute set by the user.
         */
        private boolean isYGlyphSizeUnitsSetByUser() {
            if (glyphSizeYUnits.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets glyph size units for the z dimension.
         * 
         * @return
         */
        public final synchronized GlyphSizeUnitsEnum getZGlyphSizeUnits() {
            return (GlyphSizeUnitsEnum) glyphSizeZUnits.getValue();
        }

        /**
         * Sets glyph size units for the z dimension.
         * 
         * @param units
         */
        public final synchronized void setZGlyphSizeUnits(GlyphSizeUnitsEnum units) {

            // Same rule as the x units: an inherited equal value is still stored as a user
            // setting.
            if (getZGlyphSizeUnits() == units
                    && glyphSizeZUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return;
            }
            glyphSizeZUnits.setValue(units);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size Z Units attribute set by the user.
         */
        private boolean isZGlyphSizeUnitsSetByUser() {
            if (glyphSizeZUnits.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets glyph size
         * 
         * @return
         */
        public final synchronized PointFloat3 getGlyphSize() {
            return glyphSizeAttribute.getValue();
        }

        /**
         * Sets glyph size
         * 
         * @param pf
         */
        public synchronized void setGlyphSize(PointFloat3 pf) {

            PointFloat3 curValue = this.getGlyphSize();
            if (curValue == pf) {
                return; // currentValue is the same as the new value so there is no need to update the cache
            }
            // The stored value is built with the PointFloat3 constructor rather than by keeping
            // the caller's instance.
            this.glyphSizeAttribute.setValue(new PointFloat3(pf));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets the label text attribute.
         * 
         * @return the "text" attribute
         */
        public final synchronized AttributeString getText() {
            return labelText;
        }

        /**
         * Sets label text template value.
         * 
         * @param template
         *            the string to be used as a template
         */
        public synchronized void setText(String template) {

            // While the text is UNSET, a null template is ignored. Once a value exists, the new
            // template is compared against it.
            if (labelText.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                if (template == null) {
                    return;
                }
            } else {
                if (labelText.getValue().equals(template)) {
                    return;
                }
            }

            labelText.setValue(template);

            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets label text filtering policy.
         * 
         * @return the current value for the labelFiltering attribute
         */
        public final synchronized LabelFilteringEnum getLabelFiltering() {
            return (LabelFilteringEnum) labelFilteringAttribute.getValue();
        }

        /**
         * Resets the scatter chart series attribute(s) to their built in default values.
         * 
         * @param property
         *            the property to reset, or ALL for every series property
         */
        public synchronized void resetProperty(ScatterSeriesPropertyEnum property) {

            // A null property fails the instanceof test, so null throws IllegalArgumentException.
            if (property instanceof ScatterSeriesPropertyEnum == false) {
                throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
            }

            boolean postUpdate = false;
            boolean shouldRemap = false; // when true, the chart's axis maps are invalidated

            // ALL covers the ordinal range SCALE_INDEX..GLYPH_LINE_COLOR_INDEX. A single property
            // covers only its own ordinal.
            int startIndex = property == ScatterSeriesPropertyEnum.ALL ? ScatterSeriesPropertyEnum.SCALE_INDEX
                    .ordinal() : property.ordinal();
            int endIndex = property == ScatterSeriesPropertyEnum.ALL ? ScatterSeriesPropertyEnum.GLYPH_LINE_COLOR_INDEX
                    .ordinal() : property.ordinal();
            // Ordinals are turned into array slots by subtracting this base. For example, the
            // ordinal three past SCALE_INDEX maps to seriesAttributes[3], labelText. The array
            // order must therefore follow the enum declaration order.
            int startAttribute = ScatterSeriesPropertyEnum.SCALE_INDEX.ordinal();

            // The null slot has no IAttribute behind it. The loop skips resetValue for it, and the
            // LABEL_TEMPLATE branch below clears the String template instead.
            IAttribute[] seriesAttributes = { scaleIndex, orientationIndex, colorIndex, labelText, scaleFactor,
                    null, labelFilteringAttribute, labelFittingAttribute, labelLevelStepFactorAttribute,
                    labelMaxLevels, glyphIndexAttribute, lineWidthIndex, linePatternArrayIndex, uniformGlyphScaleAttribute,
                    glyphSizeX, glyphSizeY, glyphSizeZ, glyphSizeXUnits, glyphSizeYUnits, glyphSizeZUnits,
                    lineSegmentStartColorIndex, lineSegmentEndColorIndexAttribute, glyphLineColorIndex };

            // per attribute: true if resetting a user-set value invalidates the axis maps
            boolean[] defaultLocal = { false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false, false, false };

            // Inclusive bounds: a single property gives one pass, and ALL walks the whole table.
            for (int i = startIndex; i <= endIndex; i++) {
                if (seriesAttributes[i - startAttribute] != null) {

                    // A redraw is posted only if some reset attribute was actually set by the
                    // user. Resetting values that were already defaults changes nothing and posts
                    // nothing.
                    if (!postUpdate
                            && seriesAttributes[i - startAttribute].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                        postUpdate = true;

                    if (seriesAttributes[i - startAttribute].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                        if (!shouldRemap && defaultLocal[i - startAttribute])
                            shouldRemap = true;
                    }
                    // Resetting runs for every attribute in range, whether or not it was user-set.
                    seriesAttributes[i - startAttribute].resetValue();
                } else if (i == ScatterSeriesPropertyEnum.LABEL_TEMPLATE.ordinal()) {
                    if (!postUpdate && labelNullValue != null) {
                        postUpdate = true;
                    }
                    if (labelNullValue != null) {
                        if (!shouldRemap && defaultLocal[i - startAttribute])
                            shouldRemap = true;
                    }
                    labelNullValue = null;
                }
            }

            // Axis maps are invalidated at most once, after all resets are done.
            if (shouldRemap) {
                ScatterChart.this.axisMapsValid = false;
            }

            // One update for the whole reset, however many attributes it touched.
            if (postUpdate)
                ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Sets label text filtering policy.
         * 
         * @param filtering
         *            the label filtering policy
         */
        public synchronized void setLabelFiltering(LabelFilteringEnum filtering) {

            // Compares with ==, which is enough for enum constants.
            if (getLabelFiltering() == filtering) {
                return;
            }

            labelFilteringAttribute.setValue(filtering);

            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets label text fitting policy.
         * 
         * @return the current value for the labelFitting attribute
         */
        public final synchronized LabelFittingEnum getLabelFitting() {
            return (LabelFittingEnum) labelFittingAttribute.getValue();
        }

        /**
         * Sets label text fitting policy.
         * 
         * @param fitting
         *            LabelFittingEnum type.
         */
        public final synchronized void setLabelFitting(LabelFittingEnum fitting) {

            if (getLabelFitting() == fitting) {
                return;
            }

            labelFittingAttribute.setValue(fitting);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets step factor used in scaling the label level size in a series of levels.
         * 
         * @return Label Level step factor. This value is defaulted to 0.05.
         */
        public final synchronized double getLevelStepFactor() {
            return labelLevelStepFactorAttribute.getValue().doubleValue();
        }

        /**
         * Sets step factor used in scaling the label level size in a series of levels.
         * 
         * @param factor
         *            Label Level step factor.
         */
        public final synchronized void setLevelStepFactor(double factor) {

            if (getLevelStepFactor() == factor) {
                return;
            }
            labelLevelStepFactorAttribute.setValue(new Double(factor));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets maximum number of label levels to be associated with a group.
         * 
         * @return Maximum number of label levels. The default value is 100.
         */
        public final synchronized int getMaxNumLevels() {
            return labelMaxLevels.getValue().intValue();
        }

        /**
         * Sets maximum number of label levels to be associated with a group.
         * 
         * @param maxLevels
         *            Maximum number of label levels.
         */
        public final synchronized void setMaxNumLevels(int maxLevels) {

            if (getMaxNumLevels() == maxLevels) {
                return;
            }
            labelMaxLevels.setValue(new Integer(maxLevels));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Drops any user or calculated point color, so the next updatePointColor supplies it
         * again.
         */
        private void resetPointColor() {
            pointColor.resetValue();
        }

        /**
         * Calculated colors fill in only when the user has not chosen one. CALCULATED mode lets a
         * later update replace them.
         */
        private synchronized void updatePointColor(Color color) {
            if (pointColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                pointColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
            }
        }

        /**
         * The segment shapes are reset too, so they do not keep a stale calculated color. Either
         * shape set may be null.
         */
        private void resetLineColor() {
            lineColor.resetValue();
            if (lineSegmentShapes != null) {
                lineSegmentShapes.resetSurfaceColor();
            }
            if (lineSegmentEndShapes != null) {
                lineSegmentEndShapes.resetSurfaceColor();
            }
        }

        /**
         * The segment shapes always receive the calculated color, whatever mode lineColor is in.
         */
        private synchronized void updateLineColor(Color color) {
            if (lineColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                lineColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
            }
            if (lineSegmentShapes != null) {
                lineSegmentShapes.setCalculatedSurfaceColor(color);
            }
            if (lineSegmentEndShapes != null) {
                lineSegmentEndShapes.setCalculatedSurfaceColor(color);
            }
        }

        private void resetLinePatternIndex() {
            linePatternIndex.resetValue();
        }

        /**
         * A user-set pattern index wins over the calculated one.
         */
        private synchronized void updateLinePatternIndex(int index) {
            if (linePatternIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                linePatternIndex.setValue(new Integer(index), AttributeSourceModeEnum.CALCULATED);
            }
        }

        private void resetGlyph() {
            glyphAttribute.resetValue();
        }

        /**
         * A user-supplied glyph field is kept. Otherwise the given field is stored as CALCULATED.
         */
        private final void updateGlyph(IFieldSource glyphDefField) {
            if (glyphAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                glyphAttribute.setValue(glyphDefField, AttributeSourceModeEnum.CALCULATED);
            }
        }

        /**
         * A user-set size is kept. Otherwise the calculated size is stored as a new PointFloat3
         * built from the argument.
         */
        private void updateGlyphSize(PointFloat3 size) {
            if (glyphSizeAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                glyphSizeAttribute.setValue(new PointFloat3(size), AttributeSourceModeEnum.CALCULATED);
            }
        }

        private void setDataArray(IDataArray data) {
            this.dataArray = data;
        }

        /**
         * Sets the label template. A null or empty template clears it.
         * 
         * @param template
         *            the string to be used as a template
         */
        public synchronized void setLabelTemplate(String template) {

            // Null and empty both mean "no template", so labelNullValue is never an empty string.
            // Clearing an absent template posts nothing.
            if (template == null || template.length() == 0) {
                if (labelNullValue == null) {
                    return;
                }
                labelNullValue = null;
            } else {
                if (template.equals(labelNullValue)) {
                    return;
                }
                // A String copy is stored, never the caller's instance.
                labelNullValue = new String(template);
            }

            ScatterChart.this.sendUpdateNeeded();
        }

        public synchronized String getLabelTemplate() {
            return labelNullValue;
        }

        private synchronized String getLabelNullString() {
            return labelNullString.getValue();
        }

        /**
         * Replaces the label source data. It clears the cached label texts and null mask so both
         * are rebuilt from the new arrays. No redraw is requested here.
         */
        void setData(ArrayString data, ArrayString displayData, NullMask nMask, DataTagEnum tag) {
            this.labelStrings = data;
            this.nullMask = nMask;
            this.dataTag = tag;
            this.displayStrings = displayData;
            labelTexts = null;
            cachedNullMask = null;
        }

        void setPoints(ArrayPointFloat3 points3) {
            this.labelCoords = points3;
        }

        void setFlags(ArrayList<Boolean> flags) {
            // Null flags become an empty list, so readers of leaderFlags need no null check.
            if (flags != null) {
                this.leaderFlags = flags;
            } else {
                this.leaderFlags = new ArrayList<Boolean>();
            }
        }

        void setLabelProperties(LabelProperties label) {
            // The given properties become the parent of this series' label properties rather than
            // replacing them.
            this.labelProperties.setLabelPropertiesParent(label);
        }

        /*
         * Returns a projected label backplate polygon vertex array
         */
        private ArrayPointFloat3 getLabelBackgroundVertices() {
            return this.textLayout.getProjectedLabelBackgroundVertices();
        }

    }

}
