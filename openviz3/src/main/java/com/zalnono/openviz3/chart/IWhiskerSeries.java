package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.INumberFormat;

/**
 * Specification of a whisker (box plot) series. The IWhiskerSeries provides methods to apply indexes of fields to
 * the different box plot graphical representations of the series, as well as the label settings and the number
 * format of the labels used by the series. The style and colour of each of the graphical representations of the
 * series are set via exposed IWhiskerSeriesObjects objects. The series is visually split into the following
 * sections: <br/>
 * 1. Bars <br/>
 * 2. Confidence Regions <br/>
 * 3. Outliers <br/>
 * 4. Whisker Ends <br/>
 * 5. Whiskers <br/>
 * 6. Mean <br/>
 * 7. Median <br/>
 * 8. Borders <br/>
 * 9. Confidence levels <br/>
 */
public interface IWhiskerSeries
{
    /**
     * Get/Set the index to the bottom field to be associated with the series.
     */
    public int getBottomIndex();
    /**
     * Bottom, lower, mean, upper and top indexes are plain ints, so they always hold a value; the
     * confidence, median, glyph, color and width indexes are Integers and may be null.
     */
    public void setBottomIndex(int bottomIndex);

    /**
     * Get/Set the index to the lower field to be associated with the series.
     */
    public int getLowerIndex();
    public void setLowerIndex(int lowerIndex);

    /**
     * Get/Set the index to the mean field to be associated with the series.
     */
    public int getMeanIndex();
    public void setMeanIndex(int meanIndex);

    /**
     * Get/Set the index to the upper field to be associated with the series.
     */
    public int getUpperIndex();
    public void setUpperIndex(int upperIndex);

    /**
     * Get/Set the index to the top field to be associated with the series.
     */
    public int getTopIndex();
    public void setTopIndex(int topIndex);

    /**
     * Get/Set the index to the upperConfidence field to be associated with the series.
     */
    public Integer getUpperConfidenceIndex();
    /**
     * An Integer, so null is accepted here, unlike the five required indexes above.
     */
    public void setUpperConfidenceIndex(Integer upperConfidenceIndex);

    /**
     * Get/Set the index to the lowerConfidence field to be associated with the series.
     */
    public Integer getLowerConfidenceIndex();
    public void setLowerConfidenceIndex(Integer lowerConfidenceIndex);
    
    /**
     * Get/Set the index to the median field to be associated with the series.
     */
    public Integer getMedianIndex();
    /**
     * Median is optional here, while mean is a required int index.
     */
    public void setMedianIndex(Integer medianIndex);

    /**
     * Sets the outlier field.
     * @param outlierField the outlier field
     */
    public void setOutlierField(IFieldSource outlierField);
    /**
     * Both setOutlierField and connectOutlierField take the outlier field; the value, X, Y and
     * glyph indexes below point into that field.
     */
    public void connectOutlierField(IFieldSource outlierField);


    /**
     * Get/Set the index to the outlier data field component to be associated with the series. The value indexes the
     * data array.
     */
    public int getOutlierValueIndex();
    /**
     * Value, X entry and Y entry indexes each select a different array of the outlier field: data,
     * X position and Y position.
     */
    public void setOutlierValueIndex(int outlierValueIndex);

    /**
     * Get/Set the index to the outlier data field component to be associated with the series. The value indexes the X
     * position array.
     */
    public int getOutlierXEntryIndex();
    public void setOutlierXEntryIndex(int outlierXEntryIndex);

    /**
     * Get/Set the index to the outlier data field component to be associated with the series. The value indexes the Y
     * position array.
     */
    public int getOutlierYEntryIndex();
    public void setOutlierYEntryIndex(int outlierYEntryIndex);

    /**
     * Get/Set the index to the outlier data field component to be associated with the series. The value indexes the
     * shape glyph component of the series.
     */
    public Integer getOutlierGlyphIndex();
    /**
     * The glyph index is optional, unlike the value and position indexes, which are plain ints.
     */
    public void setOutlierGlyphIndex(Integer outlierGlyphIndex);

    /**
     * Get/Set the index to the data field that specifies the color to be associated with the series.
     */
    public Integer getColorIndex();
    /**
     * Nullable like the other optional indexes; the color field is separate from the attributes
     * set through the section objects.
     */
    public void setColorIndex(Integer colorIndex);

    /**
     * Get/Set the index to the data field that specifies the width of the element to be associated with the series.
     */
    public Integer getWidthIndex();
    /**
     * Nullable like the color index; it names a data field for element width, not a fixed width.
     */
    public void setWidthIndex(Integer widthIndex);

    /**
     * Get/Set the label text to be used for the series.
     */
    public String getText();
    public void setText(String text);

    /**
     * IAttributeSceneNode that controls the style and attributes of the bars on the chart.
     */
    public IWhiskerSeriesObjects getBars();

    /**
     * IAttributeSceneNode that controls the style and attributes of the confidence regions on the chart.
     */
    public IWhiskerSeriesObjects getConfidenceRegions();

    /**
     * IWhiskerSeriesOutliers that controls the style and attributes of the outliers on the chart.
     */
    public IWhiskerSeriesOutliers getOutliers();

    /**
     * IWhiskerSeriesObjects that controls the style and attributes of the whisker ends on the chart.
     */
    public IWhiskerSeriesObjects getEnds();

    /**
     * IAttributeSceneNode that controls the style and attributes of the whiskers on the chart.
     */
    public IWhiskerSeriesObjects getWhiskers();

    /**
     * IAttributeSceneNode that controls the style and attributes of the mean on the chart.
     */
    public IWhiskerSeriesObjects getMean();

    /**
     * IAttributeSceneNode that controls the style and attributes of the median on the chart.
     */
    public IWhiskerSeriesObjects getMedian();

    /**
     * IAttributeSceneNode that controls the style and attributes of the borders on the chart.
     */
    public IWhiskerSeriesObjects getBorders();

    /**
     * IAttributeSceneNode that controls the style and attributes of the confidence levels on the chart.
     */
    public IWhiskerSeriesObjects getConfidenceLevels();
    /**
     * Resets the property to it's default value.
     * @param property property to reset
     */
    public void resetProperty(WhiskerSeriesPropertyEnum property);

	
    /**
     * Gets the Label properties.
     * @return label properties
     */	
    ILabelProperties getLabelProperties();

    /**
     * Gets the Label Layout properties.
     * @return label layout properties
     */
    public ILabelLayout getLabelLayout();

    /**
     * Gets the Label filtering
     */
    LabelFilteringEnum getLabelFiltering();
    /**
     * Sets the Label filtering
     */
    void setLabelFiltering(LabelFilteringEnum filtering);

    /**
     * Gets the Label fitting
     */
    LabelFittingEnum getLabelFitting();
    /**
     * Sets the Label fitting
     */
    void setLabelFitting(LabelFittingEnum fitting);

    /**
     * Get/Set Level step factor (i.e. how much relative to font height marker is stepped per label level).
     */
    double getLevelStepFactor();
    /**
     * Example: with a 12-point font and a factor of 0.5, each label level moves the marker by 6
     * points.
     */
    void setLevelStepFactor(double levelStepFactor);
    
    /**
     * Get/Set Maximum number of label levels.
     */
    int getMaxNumLevels();
    /**
     * Caps how many label levels the step factor is applied across; raising it lets overlapping
     * labels spread over more steps.
     */
    void setMaxNumLevels(int maxNumLevels);
    
    /**
     * Returns the currency format to be used on the series.
     */
    public ICurrencyFormat getCurrencyFormat();
    /**
     * Returns the number format to be used on the series.
     */
    public INumberFormat getNumberFormat();

}
