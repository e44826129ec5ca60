package com.zalnono.openviz3.fw.base;

/**
 * Attributes holding the default series data maps of a chart.
 */
public interface IChartAttributes {

	
	
	/**
	 * Sets the color DataMap of the chart.
	 * 
	 * <ul>
	 * <li>When set to non null, colors for any series that do not have colors
	 * set in their attribute list will be determined from this map.</li>
	 * <li>When set to null, colors for any series that do not have colors set
	 * in their attribute list will be generated using the default rules based
	 * on the index number of the series.</li>
	 * <ul>
	 * 
	 * @param colorMap
	 */
	void	setSeriesDefaultColorMap(IDataMapSource colorMap);

	/**
	 * Gets the color DataMap of the chart.
	 * 
	 * @return The color DataMap of the chart or null if none has been set.
	 */
	IDataMapSource	getSeriesDefaultColorMap();

	
	
	
	/**
	 * Sets the glyph DataMap of the chart.
	 * 
	 * <ul>
	 * <li>When set to non null, glyphs for any series that do not have glyphs
	 * set in their attribute list will be determined from this map.</li>
	 * <li>When set to null, glyphs for any series that do not have glyphs
	 * set in their attribute list will be generated using the default rules
	 * based on the index number of the series.</li>
	 * <ul>
	 * 
	 * @param glyphMap
	 */
	void	setSeriesDefaultGlyphMap(IDataMapSource glyphMap);

	/**
	 * Gets the glyph DataMap of the chart.
	 * 
	 * @return The glyph DataMap of the chart or null if none has been set.
	 */
	IDataMapSource	getSeriesDefaultGlyphMap();

	
	
	
	/**
	 * Sets the line pattern DataMap of the chart.
	 * 
	 * <ul>
	 * <li>When set to non null, line patterns for any series that do not have line patterns
	 * set in their attribute list will be determined from this map.</li>
	 * <li>When set to null, line patterns for any series that do not have line patterns set
	 * in their attribute list will be generated using the default rules based
	 * on the index number of the series.</li>
	 * <ul>
	 * 
	 * @param linePatternMap
	 */
	void	setSeriesDefaultLinePatternMap(IDataMapSource linePatternMap);

	/**
	 * Gets the line pattern DataMap of the chart.
	 * 
	 * @return The line pattern DataMap of the chart or null if none has been set.
	 */
	IDataMapSource	getSeriesDefaultLinePatternMap();

	

	
	
	/**
	 * Sets the surface stipple DataMap of the chart.
	 * 
	 * <ul>
	 * <li>When set to non null, surface stipple patterns for any series that do not have
	 * surface stipple patterns set in their attribute list will be determined
	 * from this map.</li>
	 * <li>When set to null, surface stipple patterns for any series that do not
	 * have surface stipple patterns set in their attribute list will be
	 * generated using the default rules based on the index number of the
	 * series.</li>
	 * <ul>
	 * 
	 * @param surfaceStippleMap
	 */
	void	setSeriesDefaultSurfaceStippleMap(IDataMapSource surfaceStippleMap);

	/**
	 * Gets the surface stipple DataMap of the chart.
	 * 
	 * @return The surface stipple DataMap of the chart or null if none is set.
	 */
	IDataMapSource	getSeriesDefaultSurfaceStippleMap();

	
	
	
	/**
	 * Resets all chart attributes to their default inherited state.
	 */
	void resetAll();

	/**
	 * Resets the single chart attribute indicated by the <code>property</code> 
	 * attribute to its default state.
	 * 
	 * @param property Identifier for the desired property.
	 */
	void resetProperty(ChartAttributesPropertyEnum property);

}
