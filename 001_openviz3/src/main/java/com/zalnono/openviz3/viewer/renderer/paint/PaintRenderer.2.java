package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.LineCellSetAdapter;
import com.zalnono.openviz3.fw.field.LineStripCellSetAdapter;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.PointCellSetAdapter;
import com.zalnono.openviz3.fw.field.TransformFlags;
import com.zalnono.openviz3.fw.field.TriangleCellSetAdapter;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.renderer.RenderData;
import com.zalnono.openviz3.viewer.renderer.RenderDataFlags;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;
import com.zalnono.openviz3.viewer.renderer.SceneNodeRenderCache;

/**
 * Abstract renderer that turns point, line, line-strip and triangle cell sets into cache entries
 * and paints them through a Painter. When a sorter is set, clipped triangles go to it first
 * instead of being painted at once.
 */
public abstract class PaintRenderer extends RendererBase implements
		ISortCallbacks {

	// Members
	protected Painter              _painter;			// Painter
	/**
	 * When non-null, drawn clipped triangles are queued here instead of going straight to
	 * paintTriangles.
	 */
	protected GeometrySorter       _sorter;			// Geometry sorter
	/**
	 * When true, every cell set also asks its render data for SVG format arrays.
	 */
	protected boolean              _generatesSVG = false;

	/********************************************************************************
	 * Public methods
	 ********************************************************************************

	/*
	 * Handle lines from callback
	 */
	public void paintLines(ArrayPointFloat3 coordinates,
	                     RenderDataSourceEnum colorSource,			
			             Array colors,			
	                     RenderDataSourceEnum imageMapAreaSource,	
			             ArrayString imageMapAreas,	
						 RenderDataSourceEnum lineWidthSource,
						 ArrayFloat lineWidths,
						 RenderDataSourceEnum linePatternSource,
	                     ArrayByte linePatterns,
	                     RenderDataSourceEnum SVGFormatSource,	
	                     ArrayString SVGFormat,	
	                     ArrayFloat z,
						 LineAttribute attribute) 
	{
		// With no painter there is nothing to paint, and the call returns without side effects.
		if (_painter == null)
			return;
		if (attribute != null)
			_painter.setLineAttributes(attribute);
		// Clear the arrays left by the previous call. Any array whose source is NONE is not set
		// again, so only this call's data reaches the painter.
		_painter.resetArrays();
		if (colorSource != RenderDataSourceEnum.NONE) {
			// Lines have no front or back faces, so only the general color array is passed.
			_painter.setColorArrays(colors, null, null, colorSource);
		}
		if (imageMapAreaSource != RenderDataSourceEnum.NONE) {
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaSource);
		}
		if (SVGFormatSource != RenderDataSourceEnum.NONE) {
			_painter.setSVGFormatArray(SVGFormat, SVGFormatSource);
		}
		if (lineWidthSource != RenderDataSourceEnum.NONE) {
			_painter.setLineWidthArray(lineWidths, lineWidthSource);
		}
		if (linePatternSource != RenderDataSourceEnum.NONE) {
			_painter.setLinePatternArray(linePatterns, linePatternSource);
		}
		_painter.paintLines(coordinates, z);
	}

	/**
	 * Same sequence as paintLines, but the coordinates are painted as strips.
	 */
	public void paintLineStrips(ArrayPointFloat3 coordinates,
						 RenderDataSourceEnum colorSource,			
						 Array colors,			
						 IDataMap colorMap,
	                     RenderDataSourceEnum imageMapAreaSource,	
			             ArrayString imageMapAreas,	
						 RenderDataSourceEnum lineWidthSource,
						 ArrayFloat lineWidths,
	                     RenderDataSourceEnum linePatternSource,	
			             ArrayByte linePatterns,
	                     RenderDataSourceEnum SVGFormatSource,	
	                     ArrayString SVGFormat,	
	                     ArrayFloat z,
						 LineAttribute attribute) 
	{
		
		// With no painter there is nothing to paint, and the call returns without side effects.
		if (_painter == null)
			return;
		if (attribute != null)
			_painter.setLineAttributes(attribute);
		// Clear the arrays from the previous call, so arrays whose source is NONE stay unset.
		_painter.resetArrays();
		if (colorSource != RenderDataSourceEnum.NONE) {
			_painter.setColorArrays(colors, null, null, colorSource);
		}
		if (imageMapAreaSource != RenderDataSourceEnum.NONE) {
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaSource);
		}
		if (SVGFormatSource != RenderDataSourceEnum.NONE) {
			_painter.setSVGFormatArray(SVGFormat, SVGFormatSource);
		}
		if (lineWidthSource != RenderDataSourceEnum.NONE) {
			_painter.setLineWidthArray(lineWidths, lineWidthSource);
		}
		if (linePatternSource != RenderDataSourceEnum.NONE) {
			_painter.setLinePatternArray(linePatterns, linePatternSource);
		}
		_painter.paintLineStrip(coordinates);
	}

	/*
	 * Handle clipped triangles from callback
	 */
	@Override
	protected void clippedTriangleCallback(ArrayPointFloat3 coordinates,
						 RenderDataSourceEnum colorSource,			
						 Array colors,			
						 ArrayColor frontColors,			
						 ArrayColor backColors,			
						 ArrayPointFloat3 textures,
	                     RenderDataSourceEnum imageMapAreaSource,	
			             ArrayString imageMapAreas,	
	                     RenderDataSourceEnum SVGFormatSource,	
	                     ArrayString SVGFormat
						 ) 
	{

		// Only DRAW mode paints. Every other render mode sends the triangles to picking, so the
		// sorter and painter are never touched there.
		if (_renState._eRenMode==RenderModeEnum.DRAW) {
			// Triangles are handed to the sorter with no extra per-triangle data (NONE, null)
			// rather than painted now.
			if (_sorter!=null) {
				_sorter.addTriangles(
					coordinates, 
					colorSource, colors,
					frontColors, backColors, textures,
					imageMapAreaSource, imageMapAreas,
					SVGFormatSource, SVGFormat,
					RenderDataSourceEnum.NONE, null);
			}
			else {
				// A null attribute leaves the painter's current surface attributes in place.
				paintTriangles(
					coordinates, 
					colorSource, colors,
					frontColors, backColors, textures,
					imageMapAreaSource, imageMapAreas,
					SVGFormatSource, SVGFormat, null);
			}
		} else {
			_pickTriangles(coordinates);
		}
	}

	/*
	 * Handle triangles
	 */
	public void paintTriangles(ArrayPointFloat3 coordinates,
						   RenderDataSourceEnum colorSource,			
						   Array colors,			
						   ArrayColor frontColors,			
						   ArrayColor backColors,			
						   ArrayPointFloat3 textures,
	                       RenderDataSourceEnum imageMapAreaSource,	
			               ArrayString imageMapAreas,	
	                       RenderDataSourceEnum SVGFormatSource,	
			               ArrayString SVGFormat,	
			               SurfaceAttribute attribute) 
	{
		// With no painter there is nothing to paint.
		if (_painter == null)
			return;
		if (attribute != null)
			_painter.setSurfaceAttributes(attribute);
		// Clear the arrays from the previous call before setting this call's arrays.
		_painter.resetArrays();
		if (colorSource != RenderDataSourceEnum.NONE) {
			_painter.setColorArrays(colors, frontColors, backColors, colorSource);
		}
		// Set on every call, with no source check, so a null here replaces the previous texture
		// array.
		_painter.setTextureIndexArray(textures);
		if (imageMapAreaSource != RenderDataSourceEnum.NONE) {
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaSource);
		}
		if (SVGFormatSource != RenderDataSourceEnum.NONE) {
			_painter.setSVGFormatArray(SVGFormat, SVGFormatSource);
		}
		_painter.paintTriangles(coordinates);
	}

	/*
	 * Handle quads from callback
	 */
	public void paintQuads(ArrayPointFloat3 coordinates,
						  RenderDataSourceEnum colorSource,			
						  Array colors,			
						  ArrayColor frontColors,			
						  ArrayColor backColors,			
						  ArrayPointFloat3 textures,
	                      RenderDataSourceEnum imageMapAreaSource,	
			              ArrayString imageMapAreas,	
	                      RenderDataSourceEnum SVGFormatSource,	
	                      ArrayString SVGFormat,	
	                      SurfaceAttribute attribute) 
	{
		if (attribute != null)
			_painter.setSurfaceAttributes(attribute);
		// Clear the arrays from the previous call before setting this call's arrays.
		_painter.resetArrays();
		if (colorSource != RenderDataSourceEnum.NONE) {
			_painter.setColorArrays(colors, frontColors, backColors, colorSource);
		}
		// Set on every call, so a null replaces the previous texture array.
		_painter.setTextureIndexArray(textures);
		if (imageMapAreaSource != RenderDataSourceEnum.NONE) {
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaSource);
		}
		if (SVGFormatSource != RenderDataSourceEnum.NONE) {
			_painter.setSVGFormatArray(SVGFormat, SVGFormatSource);
		}
		_painter.paintQuads(coordinates);
	}

	/********************************************************************************
	 * Protected cell rendering methods
	 ********************************************************************************

	/*
	 * Render points
	 */
	@Override
	protected void _drawPoints(SceneNodeRenderCache cache, int index, IField field, 
								PointCellSetAdapter adapter, boolean draw) 
	{
		// The cell set adapter needs the mesh attached before connectivity and cell data can be
		// read from it.
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(field.getMesh());
		adapter.setMesh(meshAdapter);

		// Get coordinate data
		DataArrayAdapter coordArrayAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordArrayAdapter);
		ArrayPointFloat3 coordinates = new ArrayPointFloat3(coordArrayAdapter.getValues());
		NullMask nullMask = coordArrayAdapter.getNullMask();

		// Get node connectivity data
		ArrayInt nodeConnectivityList = adapter.getNodeConnectivityList();

		// Setup colors
		RenderDataFlags dataFlags = new RenderDataFlags();
		dataFlags.setColor();
		if (_generatesImageMaps) {
			dataFlags.setImageMapArea();
		}
		if (_generatesSVG) {
			dataFlags.setSVGFormat();
		}
		dataFlags.setGlyphScale();
		RenderData renderData = new RenderData(field, field.getMesh(), adapter, dataFlags);
		IDataMap colorDataMap = null;
		// Drawing checks the color type without a data map; other passes use the scene color map
		// when one is set.
		if (!draw && (_renState._colorDataMap != null)) {
			colorDataMap = _renState._colorDataMap.getDataMap();
		}
		renderData.checkColorType(colorDataMap);
		renderData.checkImageMapAreaType(null);
		renderData.checkSVGFormatType(null);
		// Glyph scale goes through the glyph data map when one is set, and is used unmapped
		// otherwise.
		renderData.checkPointScaleType((_renState._glyphDataMap != null) ? _renState._glyphDataMap.getDataMap() : null);

		// Process colors, normals, and data
		ProcessedArrays arrays = _processArraysPoints(index, adapter, renderData, nodeConnectivityList, nullMask, adapter.getCellCounts(), draw);

		// Handle colors
		PaintPointCellSetRenderCache cellSetCache = new PaintPointCellSetRenderCache(this, index, draw);

		ITransform fieldTransform = field.getTransform();
		if (fieldTransform != null) {
			TransformFlags flags = fieldTransform.getFlags();
			// Only a linear, non-identity transform is stored. An identity needs no matrix, and
			// other transforms are not passed to the cache here.
			if (flags.isLinear() && !flags.isIdentity()) {
				cellSetCache.setFieldTransform(fieldTransform.getMatrix());
			}
		}
		
		cellSetCache.setCoordinates(coordinates);
		cellSetCache.setIndices(arrays.indicesArray);
		cellSetCache.setCellCounts(arrays.cellCountsArray);
		cellSetCache.setNullMask(arrays.nullCells);
		// A point-specific color map takes precedence over the general color map.
		IDataMapSource colorMap = (_renState._pointColorDataMap != null) ? _renState._pointColorDataMap:_renState._colorDataMap;
		cellSetCache.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);
		cellSetCache.setImageMapAreas(arrays.imageMapAreasArray, renderData.getImageMapAreaSource(), null);
		cellSetCache.setSVGFormats(arrays.SVGFormatsArray, renderData.getSVGFormatSource());
		cellSetCache.setScales(arrays.pointScalesArray, renderData.getGlyphScaleSource(), _renState._glyphScaleDataMap);
		
		// handle cached or non-cached
		if ((_usesCaches) || (draw)) {
			if (cache.getCellSet(index) != null) {
				cache.setCellSet(index, cellSetCache);
			} else {
				cache.addCellSet(cellSetCache);
			}
		} else {
			cellSetCache.execute(_renState);
		}
	}

	/*
	 * Render lines
	 */
	@Override
	protected void _drawLines(SceneNodeRenderCache cache, int index, IField field, 
					LineCellSetAdapter adapter, boolean draw) 
	{
		// The cell set adapter needs the mesh attached before connectivity can be read from it.
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(field.getMesh());
		adapter.setMesh(meshAdapter);

		// Get coordinate data
		DataArrayAdapter coordArrayAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordArrayAdapter);
		ArrayPointFloat3 coordinates = new ArrayPointFloat3(coordArrayAdapter.getValues());
		NullMask nullMask = coordArrayAdapter.getNullMask();

		// Get node connectivity data
		ArrayInt nodeConnectivityList = adapter.getNodeConnectivityList();

		// Setup colors
		RenderDataFlags dataFlags = new RenderDataFlags();
		dataFlags.setColor();
		dataFlags.setLineWidth();
		dataFlags.setLinePattern();
		if (_generatesImageMaps) {
			dataFlags.setImageMapArea();
		}
		if (_generatesSVG) {
			dataFlags.setSVGFormat();
		}
		RenderData renderData = new RenderData(field, field.getMesh(), adapter, dataFlags);

		// Process colors and data
		ProcessedArrays arrays = _processArraysLines(index, adapter, renderData, nodeConnectivityList, nullMask, draw);

		// Handle colors
		PaintLineCellSetRenderCache cellSetCache = new PaintLineCellSetRenderCache(this, index, draw);

		// Stored in the processed arrays so the cache and the processed data share one coordinate
		// array.
		arrays.coordinatesArray = coordinates;

		// save off arrays
		cellSetCache.setCoordinates(arrays.coordinatesArray);
		cellSetCache.setIndices(arrays.indicesArray);
		cellSetCache.setCellCounts(arrays.cellCountsArray);
		cellSetCache.setNullMask(arrays.nullCells);
		// A line-specific color map takes precedence over the general color map.
		IDataMapSource colorMap = (_renState._lineColorDataMap != null) ? _renState._lineColorDataMap:_renState._colorDataMap;
		cellSetCache.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);
		cellSetCache.setImageMapAreas(arrays.imageMapAreasArray, renderData.getImageMapAreaSource(), null);
		cellSetCache.setSVGFormats(arrays.SVGFormatsArray, renderData.getSVGFormatSource());
		cellSetCache.setLineWidths(arrays.lineWidthsArray, renderData.getLineWidthSource(), _renState._lineWidthDataMap);
		cellSetCache.setLinePatterns(arrays.linePatternsArray, renderData.getLinePatternSource(), _renState._linePatternDataMap);

		// handle cached or non-cached
		if ((_usesCaches) || (draw)) {
			if (cache.getCellSet(index) != null) {
				cache.setCellSet(index, cellSetCache);
			} else {
				cache.addCellSet(cellSetCache);
			}
		} else {
			cellSetCache.execute(_renState);
		}

	}

	/*
	 * Process line strip data
	 */
	@Override
	protected void _drawLineStrip(SceneNodeRenderCache cache, int index, IField field, 
							LineStripCellSetAdapter adapter, boolean draw) 
	{
		// The cell set adapter needs the mesh attached before connectivity and loop offsets can be
		// read.
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(field.getMesh());
		adapter.setMesh(meshAdapter);

		// Get coordinate data
		DataArrayAdapter coordArrayAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordArrayAdapter);
		ArrayPointFloat3 coordinates = new ArrayPointFloat3(coordArrayAdapter.getValues());
		NullMask nullMask = coordArrayAdapter.getNullMask();

		// Get mesh data
		ArrayInt nodeConnectivityList = adapter.getNodeConnectivityList();
		// Loop offsets go into processing and come back as the loops array handed to the cache.
		ArrayInt loopConnectivityOffsets = adapter.getLoopConnectivityOffsets();

		// Process colors, normals, and data
		RenderDataFlags dataFlags = new RenderDataFlags();
		dataFlags.setColor();
		dataFlags.setLineWidth();
		dataFlags.setLinePattern();
		if (_generatesImageMaps) {
			dataFlags.setImageMapArea();
		}
		if (_generatesSVG) {
			dataFlags.setSVGFormat();
		}
		RenderData renderData = new RenderData(field, field.getMesh(), adapter, dataFlags);

		// Process colors and data
		ProcessedArrays arrays = _processArraysLineStrip(index, adapter, renderData, nodeConnectivityList, loopConnectivityOffsets,
				nullMask, adapter.getCellCounts(), draw);

		PaintLineStripCellSetRenderCache cellSetCache = new PaintLineStripCellSetRenderCache(this, index, draw);

		ITransform fieldTransform = field.getTransform();
		if (fieldTransform != null) {
			TransformFlags flags = fieldTransform.getFlags();
			// Only a linear, non-identity transform is stored as a matrix.
			if (flags.isLinear() && !flags.isIdentity()) {
				cellSetCache.setFieldTransform(fieldTransform.getMatrix());
			}
		}

		cellSetCache.setCoordinates(coordinates);
		cellSetCache.setIndices(arrays.indicesArray);
		cellSetCache.setLoops(arrays.loopsArray);
		cellSetCache.setCellCounts(arrays.cellCountsArray);
		cellSetCache.setNullMask(arrays.nullCells);
		// A line-specific color map takes precedence over the general color map.
		IDataMapSource colorMap = (_renState._lineColorDataMap != null) ? _renState._lineColorDataMap:_renState._colorDataMap;
		cellSetCache.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);
		cellSetCache.setImageMapAreas(arrays.imageMapAreasArray, renderData.getImageMapAreaSource(), null);
		cellSetCache.setSVGFormats(arrays.SVGFormatsArray, renderData.getSVGFormatSource());
		cellSetCache.setLineWidths(arrays.lineWidthsArray, renderData.getLineWidthSource(), _renState._lineWidthDataMap);
		cellSetCache.setLinePatterns(arrays.linePatternsArray, renderData.getLinePatternSource(), _renState._linePatternDataMap);
		
		// handle cached or non-cached
		if ((_usesCaches) || (draw)) {
			if (cache.getCellSet(index) != null) {
				cache.setCellSet(index, cellSetCache);
			} else {
				cache.addCellSet(cellSetCache);
			}
		} else {
			cellSetCache.execute(_renState);
		}
	}

	/*
	 * Process triangles
	 */
	@Override
	protected void _drawTriangles(SceneNodeRenderCache cache, int index, IField field, 
								TriangleCellSetAdapter adapter, boolean draw) 
	{
		
		// The cell set adapter needs the mesh attached before connectivity can be read from it.
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(field.getMesh());
		adapter.setMesh(meshAdapter);

		// Get coordinate data
		DataArrayAdapter coordArrayAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordArrayAdapter);
		ArrayPointFloat3 coordinates = new ArrayPointFloat3(coordArrayAdapter.getValues());
		NullMask nullMask = coordArrayAdapter.getNullMask();

		// Get node connectivity data
		ArrayInt nodeConnectivityList = adapter.getNodeConnectivityList();

		// Process colors, normals, and data
		boolean requiresLighting = true;
		// Drawing always assumes lighting; otherwise the render state decides whether normals are
		// needed.
		if (!draw) {
			requiresLighting = _renState.isSurfaceLightingRequired();
		}

		RenderDataFlags dataFlags = new RenderDataFlags();
		dataFlags.setColor();
		if (requiresLighting) {
			// Normals are requested only when lighting is needed, so unlit surfaces skip normal
			// processing.
			dataFlags.setNormal();
		}
		dataFlags.setTextureIndex();
		if (_generatesImageMaps) {
			dataFlags.setImageMapArea();
		}
		if (_generatesSVG) {
			dataFlags.setSVGFormat();
		}
		RenderData renderData = new RenderData(field, field.getMesh(), adapter, dataFlags);

		// Setup normals
		renderData.checkNormalType(null);
		RenderDataSourceEnum normalSource = renderData.getNormalSource();
		NullMask normalNullMask = null;
		ArrayPointFloat3 normalVectors = null;
		// Field-supplied normals and their null mask are read only when the render data found a
		// source.
		if (normalSource != RenderDataSourceEnum.NONE) {
			normalVectors = new ArrayPointFloat3(renderData.getNormalArray().getValues());
			normalNullMask = renderData.getNormalArray().getNullMask();
		}

		// Setup images maps
		renderData.checkImageMapAreaType(null);
		renderData.checkSVGFormatType(null);

		// Process colors, normals, and data
		ProcessedArrays arrays = _processArrays(index, adapter, renderData, nodeConnectivityList, nullMask, normalSource, normalVectors,
				normalNullMask, draw);

		// When the field has no normals but lighting is needed, normals are generated as the state
		// says: NODE gives vertex normals, CELL gives facet normals. Any other setting leaves the
		// array from processing unchanged.
		if (normalSource == RenderDataSourceEnum.NONE) {
			if (requiresLighting) {
				if (_renState._generateNormals == GenerateNormalsEnum.NODE) {
					normalSource = RenderDataSourceEnum.NODE;
					// Normals are built from the processed index array, so they line up with the
					// indices handed to the cache below.
					arrays.normalsArray = adapter.computeVertexNormals(arrays.indicesArray);
				} else if (_renState._generateNormals == GenerateNormalsEnum.CELL) {
					normalSource = RenderDataSourceEnum.CELL;
					arrays.normalsArray = adapter.computeFacetNormals(arrays.indicesArray);
				}
			}
		}

		// Texture indices are checked as 2-component values, matching the ArrayPointFloat2 cast
		// further down.
		renderData.checkTextureIndexType(null, 2);
		arrays.coordinatesArray = coordinates;
		PaintTriangleCellSetRenderCache cellSetCache = new PaintTriangleCellSetRenderCache(this, index, draw);

		ITransform fieldTransform = field.getTransform();
		if (fieldTransform != null) {
			TransformFlags flags = fieldTransform.getFlags();
			// Only a linear, non-identity transform is stored as a matrix.
			if (flags.isLinear() && !flags.isIdentity()) {
				cellSetCache.setFieldTransform(fieldTransform.getMatrix());
			}
		}

		cellSetCache.setCoordinates(arrays.coordinatesArray);
		cellSetCache.setIndices(arrays.indicesArray);
		cellSetCache.setCellCounts(arrays.cellCountsArray);
		cellSetCache.setNullMask(arrays.nullCells);
		// A surface-specific color map takes precedence over the general color map.
		IDataMapSource surfaceColorMap = (_renState._surfaceColorDataMap != null) ? _renState._surfaceColorDataMap:_renState._colorDataMap;
		cellSetCache.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), surfaceColorMap);
		cellSetCache.setNormals(arrays.normalsArray, renderData.getNormalSource(), _renState._generateNormals, requiresLighting);
		// Only node-based texture coordinates reach the cache; any other source leaves the texture
		// unset.
		if (renderData.getTextureIndexSource() == RenderDataSourceEnum.NODE) {
			cellSetCache.setTexture2((ArrayPointFloat2)renderData.getTextureIndexArray().getValues());
		}
		cellSetCache.setImageMapAreas(arrays.imageMapAreasArray, renderData.getImageMapAreaSource(), null);
		cellSetCache.setSVGFormats(arrays.SVGFormatsArray, renderData.getSVGFormatSource());
		
		// handle cached or non-cached
		if ((_usesCaches) || (draw)) {
			if (cache.getCellSet(index) != null) {
				cache.setCellSet(index, cellSetCache);
			} else {
				cache.addCellSet(cellSetCache);
			}
		} else {
			cellSetCache.execute(_renState);
		}
	}
}
