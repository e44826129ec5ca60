package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.PointCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSetAdapter;
import com.zalnono.openviz3.fw.field.TransformFlags;
import com.zalnono.openviz3.fw.field.TriangleCellSetAdapter;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.renderer.GlyphRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;
import com.zalnono.openviz3.viewer.renderer.RenderData;
import com.zalnono.openviz3.viewer.renderer.RenderDataFlags;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;
import com.zalnono.openviz3.viewer.renderer.SceneNodeRenderCache;

/** 
 * PaintRenderer builds paint cell set render caches, such as
 * PaintQuadCellSetRenderCache, PaintTextCellSetRenderCache and
 * PaintGlyphCellSetRenderCache, for the cell sets of a scene node.
 */
public abstract class PaintRenderer extends RendererBase implements ISortCallbacks {

			/* -- Scene Node Render Cache methods  -- */
			
	/**	Override this function to handle quads.	*/
	@Override
	protected void _drawQuads(SceneNodeRenderCache node, int fieldId, IField f, 
			QuadrilateralCellSetAdapter qc, boolean pick_mode) {
		// With quads off, the quad cell set is reread as triangles and the triangle path does all
		// the work, including caching.
		if(!_drawsQuads) {
			//	Not ready to handle quads, draw using triangles
			TriangleCellSetAdapter tc = new TriangleCellSetAdapter(qc.getInterface());
			_drawTriangles(node, fieldId, f, tc, pick_mode);
		} else {
			PaintQuadCellSetRenderCache cur = null;
			
			MeshAdapter meshAdapter = new MeshAdapter();
			meshAdapter.attach(f.getMesh());
			
			
			// The adapter gets the mesh before its connectivity is read and before normals are
			// computed from it.
			qc.setMesh(meshAdapter);
			
			DataArrayAdapter arr = new DataArrayAdapter();
			meshAdapter.getCoordinates(arr);
			ArrayPointFloat3 coordArray = new ArrayPointFloat3(arr.getValues());
			
			NullMask meshNullMask = arr.getNullMask();
			ArrayInt pConnectTemp = qc.getNodeConnectivityList();
			
			boolean surfaceEnable = true;
			// Pick mode always asks for normals; otherwise they are requested only when the state
			// needs surface lighting.
			if(!pick_mode) surfaceEnable = _renState.isSurfaceLightingRequired();
			
			RenderDataFlags flags = new RenderDataFlags();
			flags.setColor();
			if(surfaceEnable) flags.setNormal();
			flags.setTextureIndex();
			if(_generatesImageMaps) flags.setImageMapArea();
			if(_generatesSVG) flags.setSVGFormat();
			RenderData rdata = new RenderData(f, f.getMesh(), qc, flags);
			
			rdata.checkNormalType(null);
			RenderDataSourceEnum normSrc = rdata.getNormalSource();
			
			NullMask normMask = null;
			ArrayPointFloat3 normArray = null;
			// Normals supplied by the data go to array processing; with NONE both the array and
			// its mask stay null.
			if(normSrc != RenderDataSourceEnum.NONE) {
				normArray = new ArrayPointFloat3(rdata.getNormalArray().getValues());
				normMask = rdata.getNormalArray().getNullMask();
			}
			
			rdata.checkImageMapAreaType(null);
			rdata.checkSVGFormatType(null);
			
			ProcessedArrays parrs =  _processArrays(fieldId, qc, rdata, pConnectTemp, meshNullMask, normSrc, normArray, normMask, pick_mode);
			
			//	Setup for lighting data
			if((normSrc == RenderDataSourceEnum.NONE) && surfaceEnable) {
				// Normals are generated only when the data has none and lighting is on. NODE gives
				// per-vertex and CELL per-facet normals, both computed from the processed indices;
				// any other mode leaves the processed normals as they are.
				RenderDataSourceEnum normSrcTemp = RenderDataSourceEnum.NODE;
				if(_renState._generateNormals == GenerateNormalsEnum.NODE) {
					normSrcTemp = RenderDataSourceEnum.NODE;
					parrs.normalsArray = qc.computeVertexNormals(parrs.indicesArray);
				} else if(_renState._generateNormals == GenerateNormalsEnum.CELL) {
					normSrcTemp = RenderDataSourceEnum.CELL;
					parrs.normalsArray = qc.computeFacetNormals(parrs.indicesArray);
				}
			}
	
			// Texture indices are checked as two-component, matching the ArrayPointFloat2 cast at
			// the setTexture2 call below.
			rdata.checkTextureIndexType(null, 2);
	
			// The mesh coordinates replace whatever processing left in coordinatesArray.
			parrs.coordinatesArray = coordArray;
	
			cur = new PaintQuadCellSetRenderCache(this, fieldId, pick_mode);
			ITransform transform = f.getTransform();
			// Only a linear, non-identity transform is handed to the cache as a matrix; any other
			// transform is not applied here.
			if (transform != null) {
				TransformFlags xformFlags = transform.getFlags();
				if (xformFlags.isLinear() && !xformFlags.isIdentity()) {
					cur.setFieldTransform(transform.getMatrix());
				}
			}
	
			cur.setCoordinates(parrs.coordinatesArray);
			cur.setIndices(parrs.indicesArray);
			cur.setCellCounts(parrs.cellCountsArray);
			cur.setNullMask(parrs.nullCells);
			// Quads prefer the surface color map and fall back to the general color map.
			IDataMapSource lineColorSource = _renState._colorDataMap;
			if(_renState._surfaceColorDataMap != null)
				lineColorSource = _renState._surfaceColorDataMap;
			cur.setColors(parrs.colorsArray, rdata.getOrigColorSource(), rdata.getColorSource(), lineColorSource);
			// The cache gets the data's normal source, which stays NONE when normals were
			// generated above, together with the generation mode.
			cur.setNormals(parrs.normalsArray, rdata.getNormalSource(), _renState._generateNormals, surfaceEnable);
	
			// Texture coordinates are passed only when they are given per node.
			if(rdata.getTextureIndexSource() == RenderDataSourceEnum.NODE)
				cur.setTexture2((ArrayPointFloat2)rdata.getTextureIndexArray().getValues());
			cur.setImageMapAreas(parrs.imageMapAreasArray, rdata.getImageMapAreaSource(), null);
			cur.setSVGFormats(parrs.SVGFormatsArray, rdata.getSVGFormatSource());
	
			// Without caching, draw at once; pick mode always stores the cache in the node, even
			// with caches off.
			if(!_usesCaches && !pick_mode)
				cur.execute(_renState);
			else {
				//	Cache cache if generating
				if(node.getCellSet(fieldId) != null) {
					// Replace the cell set already held at this field id, or append one when the
					// slot is empty.
					node.setCellSet(fieldId, cur);
				} else {
					node.addCellSet(cur);
				}
			}
		}
	}

	/** Override this function to handle quad meshes. */
	@Override
	protected void _drawQuadMesh(SceneNodeRenderCache node, int fieldId, IField f, 
			QuadrilateralMeshCellSetAdapter qmc, boolean pick_mode) {
		// Quad meshes go to the triangle path when quads are off, and otherwise are reread as a
		// plain quad cell set.
		if(!_drawsQuads) {
			//	Not ready to handle quads, draw using triangles
			TriangleCellSetAdapter tc = new TriangleCellSetAdapter(qmc.getInterface());
			_drawTriangles(node, fieldId, f, tc, pick_mode);
		} else {
			//	Not ready to handle quad meshes, draw using quads
			QuadrilateralCellSetAdapter qc = new QuadrilateralCellSetAdapter(qmc.getInterface());
			_drawQuads(node, fieldId, f, qc, pick_mode);
		}
	}

	/** Override this function to handle image cell sets. Images are drawn as quads. */
	@Override
	protected void _drawImage(SceneNodeRenderCache node, int fieldId, IField f, boolean pick_mode) {
		// Only the first cell set of the mesh is used, and it is drawn through the quad path.
		ICellSet cs = f.getMesh().getCellSetCollection().getCellSet(0);
		QuadrilateralCellSetAdapter qc = new QuadrilateralCellSetAdapter(cs);
		_drawQuads(node, 0, f, qc, false);
	}
			
	/** Override this function to handle point text cell sets. */
	@Override
	protected void _drawText(SceneNodeRenderCache node, int fieldId, IField f, 
			PointCellSetAdapter pc, boolean pick_mode) throws RendererBase.InvalidDataException {
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(f.getMesh());
		// The adapter gets the mesh before its connectivity and cell counts are read.
		pc.setMesh(meshAdapter);
		
		DataArrayAdapter arr = new DataArrayAdapter();
		meshAdapter.getCoordinates(arr);
		 
		ArrayInt pConnectTemp = pc.getNodeConnectivityList();
		
		RenderDataFlags flags = new RenderDataFlags();
		flags.setColor();
		flags.setText();
		if(_generatesImageMaps) flags.setImageMapArea();
		if(_generatesSVG) flags.setSVGFormat();
		// 3D text needs baseline and up vectors; every other mode uses an alignment vector and a
		// rotation instead.
		if(_renState._textMode == TextModeEnum.THREE_D) {
			flags.setTextBaselineVector();
			flags.setTextUpVector();
		} else {
			flags.setTextAlignmentVector();
			flags.setTextRotation();
		}
		RenderData rdata = new RenderData(f, f.getMesh(), pc, flags);
		
		DataArrayAdapter coordAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordAdapter);
		ArrayPointFloat3 coordArray = new ArrayPointFloat3(coordAdapter.getValues());

		// The coordinate null mask is what the string processing receives as its cell null mask.
		NullMask cellNullMask = coordAdapter.getNullMask();
	     
		ArrayInt cellCountPtr = pc.getCellCounts();
	
		rdata.checkImageMapAreaType(null);
		rdata.checkSVGFormatType(null);
	     
		// Formatted text is recognised by the tag of the text array and passed on to setStrings.
		boolean asFormattedText = rdata.getTextArray().getTag() == DataTagEnum.FORMATTED_TEXT;

		ProcessedArrays parrs = _processStringArrays(fieldId, rdata, pConnectTemp, cellNullMask, cellCountPtr, pick_mode);

		PaintTextCellSetRenderCache cur = new PaintTextCellSetRenderCache(this, fieldId, pick_mode);
		cur.setCoordinates(coordArray);

		ITransform transform = f.getTransform();
		if (transform != null) {
			TransformFlags xformFlags = transform.getFlags();
			if (xformFlags.isLinear() && !xformFlags.isIdentity()) {
				cur.setFieldTransform(transform.getMatrix());
			}
		}

		cur.setIndices(parrs.indicesArray);
		cur.setNullMask(parrs.nullCells);
		cur.setCellCounts(parrs.cellCountsArray);
		// Text prefers the point color map and falls back to the general color map.
		IDataMapSource defaultColorMap = _renState._colorDataMap;
		if(_renState._pointColorDataMap != null)
			defaultColorMap = _renState._pointColorDataMap;
		cur.setColors(parrs.colorsArray, rdata.getOrigColorSource(), rdata.getColorSource(), defaultColorMap);
		cur.setStrings(parrs.stringsArray, rdata.getTextSource(), asFormattedText);
		
		cur.setBaselineVectors(parrs.baselinesArray, rdata.getTextBaselineSource());
		cur.setUpVectors(parrs.upVectorsArray, rdata.getTextUpVectorSource());
		cur.setAlignmentVectors(parrs.alignmentsArray, rdata.getTextAlignmentVectorSource());
		cur.setRotations(parrs.textRotationsArray, rdata.getTextRotationSource());

		cur.setTextProperties(_renState._textMode, _renState._textProperty, 
				_renState._textBaselineVector, _renState._textUpVector);
	            
		cur.setImageMapAreas(parrs.imageMapAreasArray, rdata.getImageMapAreaSource(), null);
		cur.setSVGFormats(parrs.SVGFormatsArray, rdata.getSVGFormatSource());
	
		// Same rule as for quads: draw at once only when caches are off and not picking.
		if(!_usesCaches && !pick_mode)
			cur.execute(_renState);
		else {
			//	Cache cache if generating
			if(node.getCellSet(fieldId) != null) {
				node.setCellSet(fieldId, cur);
			} else {
				node.addCellSet(cur);
			}
		}
	}

	/** Override this function to handle point glyph cell sets. */
	@Override
	protected void _drawGlyph(SceneNodeRenderCache node, int fieldId, IField f, 
			PointCellSetAdapter pc, boolean pick_mode) {
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(f.getMesh());
		pc.setMesh(meshAdapter);
		
		DataArrayAdapter arr = new DataArrayAdapter();
		meshAdapter.getCoordinates(arr);
		ArrayPointFloat3 coordArray = new ArrayPointFloat3(arr.getValues());

		NullMask meshNullMask = arr.getNullMask();
	
		ArrayInt pConnectTemp = pc.getNodeConnectivityList();
	
		RenderDataFlags flags = new RenderDataFlags();
		// Every color kind is requested so each can be set on the cache separately below.
		flags.setProcessAllColors();
		flags.setColor();
		flags.setLineColor();
		flags.setSurfaceColor();
		flags.setPointColor();
		flags.setGlyphScale();
		flags.setGlyphOrientation();
		flags.setGlyphSecondaryOrientation();
		flags.setGlyph();
		if(_generatesImageMaps) flags.setImageMapArea();
		if(_generatesSVG) flags.setSVGFormat();
		RenderData rdata = new RenderData(f, f.getMesh(), pc, flags);
		
		ArrayInt cellCountPtr = pc.getCellCounts();
		
		// Use the field transform only when it is linear and not the identity
		ITransform transform = f.getTransform();
		// Computed before array processing because _processArraysGlyphs receives it; a non-linear
		// or identity transform leaves it null.
		Matrix4x4 fieldMatrix = null;
		if(transform != null) {
			TransformFlags xformFlags = transform.getFlags();
			if(xformFlags.isLinear() && !xformFlags.isIdentity()) {
				fieldMatrix = transform.getMatrix();
			}
		}
	
		rdata.checkImageMapAreaType(null);
		rdata.checkSVGFormatType(null);
		
		ProcessedArrays parrs = _processArraysGlyphs(fieldId, pc, rdata, pConnectTemp, meshNullMask, cellCountPtr, fieldMatrix, pick_mode);

		PaintGlyphCellSetRenderCache cur = new PaintGlyphCellSetRenderCache(this, fieldId, pick_mode);
	
		if(fieldMatrix != null)
			cur.setFieldTransform(fieldMatrix);

		cur.setCoordinates(coordArray);
	
		cur.setIndices(parrs.indicesArray);
		cur.setCellCounts(parrs.cellCountsArray);
		cur.setNullMask(parrs.nullCells);
		cur.setColors(parrs.colorsArray, rdata.getOrigColorSource(), rdata.getColorSource(), _renState._colorDataMap);
		cur.setLineColors(parrs.lineColorsArray, rdata.getOrigLineColorSource(), rdata.getLineColorSource(), _renState._lineColorDataMap);
		cur.setSurfaceColors(parrs.surfaceColorsArray, rdata.getOrigSurfaceColorSource(), rdata.getSurfaceColorSource(), _renState._surfaceColorDataMap);
		cur.setPointColors(parrs.pointColorsArray, rdata.getOrigPointColorSource(), rdata.getPointColorSource(), _renState._pointColorDataMap);
		cur.setScales(parrs.glyphScalesArray, rdata.getGlyphScaleSource(), _renState._glyphScaleDataMap);
	
		RenderDataSourceEnum orientSrc = rdata.getGlyphOrientationSource();
		RenderDataSourceEnum orientSrc2 = rdata.getGlyphSecondaryOrientationSource();
		
		// A finer-grained secondary orientation source replaces the primary: a CELL_SET primary
		// yields to a NODE or CELL secondary, a CELL primary only to a NODE secondary, and a NONE
		// primary always takes the secondary; a NODE primary is kept. For example, CELL with a
		// NODE secondary becomes NODE.
		if(orientSrc == RenderDataSourceEnum.CELL_SET){
			if((orientSrc2 == RenderDataSourceEnum.NODE) || (orientSrc2 == RenderDataSourceEnum.CELL))
				orientSrc = orientSrc2;
		} else if(orientSrc == RenderDataSourceEnum.CELL) {
			if(orientSrc2 == RenderDataSourceEnum.NODE)
				orientSrc = orientSrc2;
		} else if(orientSrc == RenderDataSourceEnum.NONE) {
			orientSrc = orientSrc2;
		}

		cur.setOrientations(parrs.glyphOrientationsArray, orientSrc, _renState._glyphOrientationDataMap, _renState._glyphSecondaryOrientationDataMap, _renState._glyphPrimaryAxis, _renState._glyphSecondaryAxis);
		cur.setImageMapAreas(parrs.imageMapAreasArray, rdata.getImageMapAreaSource(), null);
		cur.setSVGFormats(parrs.SVGFormatsArray, rdata.getSVGFormatSource());
	
		if(_usesCaches) {
			if(rdata.getGlyphSource() != RenderDataSourceEnum.NONE) {
				// Starts empty and gets one cache per glyph field, in the order of glyphsArray.
				ArrayObject glyphCache = new ArrayObject(new Dimensions(0));
				int n_glyphs = parrs.glyphsArray.getNumValues();
				for(int n=0; n<n_glyphs; n++) {
					// Each glyph entry must be an IFieldSource whose field is also an
					// IRenderDataCacheSource, or these casts throw ClassCastException.
					IFieldSource fieldSource = (IFieldSource)parrs.glyphsArray.getValue(n);
					IField glyphField = fieldSource.getField();
					IRenderDataCacheSource glyphFieldRDCS = (IRenderDataCacheSource)glyphField;
					GlyphRenderCache glyphCacheElement = (GlyphRenderCache)glyphFieldRDCS.getRenderDataCache();
					// A stored cache is reused only while it is valid for the current render
					// state; otherwise a new one is built and stored back on the field so later
					// passes can reuse it.
					boolean isValid = (glyphCacheElement != null);
					if(isValid) {
						isValid = glyphCacheElement.isValid(_renState);
					}
					if(!isValid) {
						glyphCacheElement = new PaintGlyphRenderCache(this, glyphFieldRDCS);
						_prepareGlyphCache(glyphCacheElement, glyphField);
						glyphFieldRDCS.setRenderDataCache(glyphCacheElement);
					}
					glyphCache.pushBack(glyphCacheElement);
				}
				cur.setGlyphCaches(glyphCache);
			}
			cur.setGlyphIndices(parrs.glyphIndicesArray, rdata.getGlyphSource(), _renState._glyphDataMap);
			IRenderDataCacheSource currentGlyphFieldSource;
			// Unlike the non-caching branch, the state's glyph caches stay pointing at the field
			// caches after this method.
			if(_renState._glyphField != null) {
				currentGlyphFieldSource = (IRenderDataCacheSource)_renState._glyphField;
				IRenderCache currentGlyphFieldRenderCache = currentGlyphFieldSource.getRenderDataCache();
				_renState._glyphCache = (GlyphRenderCache)currentGlyphFieldRenderCache;
				cur.setGlyphField(_renState._glyphField);
				boolean isValid = (_renState._glyphCache != null);
				if(isValid)
					isValid = _renState._glyphCache.isValid(_renState);
					
				if(!isValid) {
					_renState._glyphCache = new PaintGlyphRenderCache(this, currentGlyphFieldSource);
					_prepareGlyphCache(_renState._glyphCache, _renState._glyphField);
					currentGlyphFieldSource.setRenderDataCache(_renState._glyphCache);
				}
				cur.setGlyphCache(_renState._glyphCache);
			}
			
			if(_renState._nullGlyphField != null) {
				currentGlyphFieldSource = (IRenderDataCacheSource)_renState._nullGlyphField;
				_renState._nullGlyphCache = null;
				IRenderCache currentGlyphFieldRenderCache = currentGlyphFieldSource.getRenderDataCache();
				_renState._nullGlyphCache = (GlyphRenderCache)currentGlyphFieldRenderCache;
				boolean isValid = (_renState._nullGlyphCache != null);
				if(isValid)
					isValid = _renState._nullGlyphCache.isValid(_renState);
					
				if(!isValid) {
					_renState._nullGlyphCache = new PaintGlyphRenderCache(this, currentGlyphFieldSource);
					_prepareGlyphCache(_renState._nullGlyphCache, _renState._nullGlyphField);
					currentGlyphFieldSource.setRenderDataCache(_renState._nullGlyphCache);
				}
				cur.setNullGlyphCache(_renState._nullGlyphCache);
			}
		
			if(_renState._highlightGlyphField != null) {
				currentGlyphFieldSource = (IRenderDataCacheSource)_renState._highlightGlyphField;
				_renState._highlightGlyphCache = null;
				IRenderCache currentGlyphFieldRenderCache = currentGlyphFieldSource.getRenderDataCache();
				_renState._highlightGlyphCache = (GlyphRenderCache)currentGlyphFieldRenderCache;
				boolean isValid = (_renState._highlightGlyphCache != null);
				if(isValid)
					isValid = _renState._highlightGlyphCache.isValid(_renState);
					
				if(!isValid) {
					_renState._highlightGlyphCache = new PaintGlyphRenderCache(this, currentGlyphFieldSource);
					_prepareGlyphCache(_renState._highlightGlyphCache, _renState._highlightGlyphField);
					currentGlyphFieldSource.setRenderDataCache(_renState._highlightGlyphCache);
				}
				cur.setHighlightGlyphCache(_renState._highlightGlyphCache);
			}
		
			//	Cache node if generating
			if(node.getCellSet(fieldId) != null) {
				node.setCellSet(fieldId, cur);
			} else {
				node.addCellSet(cur);
			}
			
		} else {
			// Save the state's glyph caches; they are restored after execution.
			GlyphRenderCache tempCache = _renState._glyphCache;
			GlyphRenderCache nullCache = _renState._nullGlyphCache;
			GlyphRenderCache highCache = _renState._highlightGlyphCache;

			if(rdata.getGlyphSource() != RenderDataSourceEnum.NONE) {
				ArrayObject glyphCache = new ArrayObject(new Dimensions(0));
				int n_glyphs = parrs.glyphsArray.getNumValues();
				for(int n=0; n<n_glyphs; n++) {
					IFieldSource fieldSource = (IFieldSource)parrs.glyphsArray.getValue(n);
					IField glyphField = fieldSource.getField();
					// Built from scratch on every call; with caches off nothing is stored on the
					// glyph field.
					GlyphRenderCache glyphCacheElement = new GlyphRenderCache(null);
					_prepareGlyphCache(glyphCacheElement, glyphField);
					glyphCache.pushBack(glyphCacheElement);
				}
				cur.setGlyphCaches(glyphCache);
			}
			
			cur.setGlyphIndices(parrs.glyphIndicesArray, rdata.getGlyphSource(), _renState._glyphDataMap);
	         
			if(_renState._glyphField != null) {
				// This cache lives in the state only until execute returns.
				_renState._glyphCache = new GlyphRenderCache(null);
				_prepareGlyphCache(_renState._glyphCache, _renState._glyphField);
				cur.setGlyphCache(_renState._glyphCache);
			}
			
			if(_renState._nullGlyphField != null) {
				_renState._nullGlyphCache = new GlyphRenderCache(null);
				_prepareGlyphCache(_renState._nullGlyphCache, _renState._nullGlyphField);
				cur.setNullGlyphCache(_renState._nullGlyphCache);
			}
	
			if(_renState._highlightGlyphField != null) {
				_renState._highlightGlyphCache = new GlyphRenderCache(null);
				_prepareGlyphCache(_renState._highlightGlyphCache, _renState._highlightGlyphField);
				cur.setHighlightGlyphCache(_renState._highlightGlyphCache);
			}
        
			cur.execute(_renState);
			_renState._glyphCache = tempCache;
			_renState._nullGlyphCache = nullCache;
			_renState._highlightGlyphCache = highCache;
		}
	}

	/** True if SVG format data is requested for the cell sets. */
	protected boolean _generatesSVG = false;
	/** True if quads are drawn directly instead of as triangles. */
	protected boolean _drawsQuads = false;

}
