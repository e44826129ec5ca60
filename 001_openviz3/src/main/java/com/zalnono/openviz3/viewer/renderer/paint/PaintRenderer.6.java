package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;

/**
 * Base for renderers that break line and polyline data into fixed-size chunks, transform each
 * chunk's vertices and hand the result to projectLines or _projectLineStrip together with
 * per-chunk copies of the color, label, text, scale and style data.
 */
public abstract class PaintRenderer extends RendererBase implements ISortCallbacks {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor"; 

	protected boolean _usesChunks = true;
	protected boolean _usesChunkingCache = true;

	/**
	 * Holds 32 vertices, which is exactly 2 end points times the chunk size of 16 used by
	 * _transformLines and _transformLineStrip. If either chunk size grows, this cache no longer
	 * fits.
	 */
	private static class LineChunkingCache extends ChunkingCache {
		LineChunkingCache() {
			// room for the two end points of each of 16 lines per chunk
			super(new Dimensions(32));
		}

	}

	/**
	 * Unit vector along the z axis.
	 */
	private static final PointFloat3 zAxis = new PointFloat3(0.0f, 0.0f, 1.0f);

	// Chunking cache shared by the line transforms
	private LineChunkingCache lineCache = null;

	/**
	 * Points are read in pairs: points 2i and 2i+1 form line i. An odd trailing point is dropped
	 * by the integer division, so 7 points give 3 lines. Per-line (CELL) data is indexed by line,
	 * and per-node (NODE) data by point.
	 */
	protected void _transformLines(
			ArrayPointFloat3 points,
			RenderDataSourceEnum colorSrc,
			Array colorSrcData,
			IDataMap colorMap,
			RenderDataSourceEnum labelSrc,
			ArrayString labelSrcData,
			RenderDataSourceEnum scaleSrc,
			ArrayFloat scaleSrcData,
			RenderDataSourceEnum styleSrc,
			ArrayByte styleSrcData,
			RenderDataSourceEnum textSrc,
			ArrayString	textSrcData
	) {
		//
		// Lines are length 2, so take the number of points / 2 to get
		// the number of lines
		//
		int num = points.getNumValues() / 2;
		int chunkSize;

		//
		// If chunks are not being used, the maximum chunk size is 
		// just the number of lines
		//
		if (_usesChunks)
			chunkSize = 16;
		else
			chunkSize = num;

		//
		// Create any internal temporary buffers we need
		//
		ArrayPointFloat3 pf3Vertices;

		// The cached buffer is only used when chunking, because without chunks the buffer must
		// hold 2*num vertices and that varies from call to call. The same cache object is reset
		// and reused by every call here and in _transformLineStrip.
		if (_usesChunks && _usesChunkingCache) {
			if (lineCache == null) {
				lineCache = new LineChunkingCache();
			} else {
				lineCache.resetCache();
			}
			pf3Vertices = lineCache.pf3Vertices;
		} else {
			pf3Vertices = 
					new ArrayPointFloat3( new Dimensions(2*chunkSize) );
		}
		ArrayColor acPoints =
				new ArrayColor( new Dimensions(2*chunkSize) );

		////////////////////////////////////////
		//
		// fixup data sources
		//
		////////////////////////////////////////

		RenderDataSourceEnum colorSource = colorSrc;

		// With fog on, projectLines is always told the colors are per node. applyFog still
		// receives the original colorSrc.
		if( _isFogEnabled() ) {
			colorSource = RenderDataSourceEnum.NODE;
		}

		ArrayString privLabelSrcData = null;

		// CELL data is copied chunk by chunk into a chunk-sized buffer. CELL_SET data is passed
		// through whole, since a single value applies to every line. Any other source leaves the
		// buffer null.
		if(labelSrc == RenderDataSourceEnum.CELL) {
			privLabelSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(labelSrc == RenderDataSourceEnum.CELL_SET) {
			privLabelSrcData = labelSrcData;
		}
		
		ArrayString privTextSrcData = null;
		if(textSrc == RenderDataSourceEnum.CELL) {
			privTextSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(textSrc == RenderDataSourceEnum.CELL_SET) {
			privTextSrcData = textSrcData;
		}
		
		ArrayFloat privScaleSrcData = null;
		if(scaleSrc == RenderDataSourceEnum.CELL) {
			privScaleSrcData = new ArrayFloat(new Dimensions(chunkSize));
		} else if(scaleSrc == RenderDataSourceEnum.NODE) {
			// NODE scale needs one value per end point, so twice the chunk size.
			privScaleSrcData = new ArrayFloat(new Dimensions(2*chunkSize));
		} else if(scaleSrc == RenderDataSourceEnum.CELL_SET) {
			privScaleSrcData = scaleSrcData;
		} 
		ArrayByte privStyleSrcData = null;
		if(styleSrc == RenderDataSourceEnum.CELL) {
			privStyleSrcData = new ArrayByte(new Dimensions(chunkSize));
		} else if(styleSrc == RenderDataSourceEnum.NODE) {
			privStyleSrcData = new ArrayByte(new Dimensions(2*chunkSize));
		} else if(styleSrc == RenderDataSourceEnum.CELL_SET) {
			privStyleSrcData = styleSrcData;
		}
		int begin;
		int n;

		//////////////////
		//
		// Loop over chunks
		//
		/////////////////

		for( begin=0; begin<num; begin+=n ) {
			//
			// Calculate number of values to use this chunk - the
			// remainder of points will be less that the chunk size
			//
			n = chunkSize;

			if( begin+n > num ) {
				n = num-begin;
			}
			// fogged per-cell colors are handled one line at a time
			if( colorSrc == RenderDataSourceEnum.CELL && _isFogEnabled() ) {
				// Fogged per-cell colors handle one line per pass. The loop advances begin by n,
				// so this gives num passes regardless of the chunk size.
				n = 1;
			}
			//
			// adjust size if needed
			//
			if( n != 2*pf3Vertices.getNumValues() ) {
				pf3Vertices.setNumValues( 2*n );
				pf3Vertices.setDimensions( new Dimensions(2*n) );
			}
			//
			// transform vertices to transformed vertices
			//
			transformVertices( pf3Vertices, points,
					2*begin, 2*n );

			//
			// Apply color source and color data map
			//
			int offset = 0;
			int colSize = 0;

			// Color offsets follow the source granularity. With begin=16 and n=16, CELL reads
			// colors 16..31 and NODE reads colors 32..63. CELL_SET always reads only entry 0.
			if( colorSrc == RenderDataSourceEnum.CELL ) {
				offset = begin;
				colSize = n;
			} else if( colorSrc == RenderDataSourceEnum.NODE ) {
				offset = 2*begin;
				colSize = 2*n;
			} else if( colorSrc == RenderDataSourceEnum.CELL_SET ) {
				offset = 0;
				colSize = 1;
			} 
			if( colorSrc != RenderDataSourceEnum.NONE ) {
				if (colorMap == null) {
					// Without a data map, the source is treated as colors and copied into the
					// chunk buffer one value at a time.
					ArrayColor input = new ArrayColor(colorSrcData);
					for (int cnt = 0; cnt < colSize; cnt++) {
						acPoints.setValue(cnt, input.getValue(offset + cnt));
					}	
				} else {
					ArrayDouble input = new ArrayDouble(colorSrcData); 
					ArrayDouble subset = new ArrayDouble(
							input.getSubarray(offset, colSize));
					// The mapped result replaces acPoints. From here on the buffer holds colSize
					// values rather than 2*chunkSize.
					acPoints = (ArrayColor)colorMap.mapValues(subset,null).getArray();
				}
			}

			// label begin

			if(labelSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privLabelSrcData.setValue(v, labelSrcData.getValue(begin + v));
				}
			}

			// text begin

			if(textSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privTextSrcData.setValue(v, textSrcData.getValue(begin + v));
				}
			}	
			// scale begin

			if(scaleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privScaleSrcData.setValue(v, scaleSrcData.getValue(begin + v));
				}
			} else if(scaleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v < 2*n; v++) {
					privScaleSrcData.setValue(v, scaleSrcData.getValue(2*begin + v));
				}
			}

			// style begin

			if(styleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privStyleSrcData.setValue(v, styleSrcData.getValue(begin + v));
				}
			} else if(styleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v < 2*n; v++) {
					privStyleSrcData.setValue(v, styleSrcData.getValue(2*begin + v));
				}
			}

			if(_isFogEnabled()) {
				applyFog(acPoints, pf3Vertices, colorSrc, 2, _renState._lineColor);
			}
			
			// colorSource, not colorSrc, is passed here so that the fog override above takes
			// effect.
			this.projectLines( pf3Vertices, colorSource, acPoints, null, null, 
					labelSrc, privLabelSrcData, scaleSrc, privScaleSrcData, styleSrc, privStyleSrcData, textSrc, privTextSrcData);
		} // end for loop
	}
	
	/**
	 * _transformLineStrip2() transforms incoming paths in chunks
	 *   and passes them to _projectLineStrip()
	 */
	protected void _transformLineStrip2(
			ArrayPointFloat3 points,
			RenderDataSourceEnum colorSrc,
			Array colorSrcData,
			IDataMap colorMap,
			RenderDataSourceEnum labelSrc,
			ArrayString labelSrcData,
			RenderDataSourceEnum scaleSrc,
			ArrayFloat scaleSrcData,
			RenderDataSourceEnum styleSrc,
			ArrayByte styleSrcData,
			RenderDataSourceEnum textSrc,
			ArrayString textSrcData
	) {

		// A strip of N points has N-1 segments. With chunking on, 0 or 1 point gives num <= 0 and
		// nothing is drawn. This variant keeps the strip connected, so a chunk of n segments needs
		// n+1 points.
		int num = points.getNumValues() - 1;
		int chunkSize;

		// figure out the chunk size
		//
		if(_usesChunks) {
			chunkSize = 32;
		} else {
			chunkSize = num;
		}

		// create any internal temporary buffers we need

		ArrayPointFloat3 pf3Vertices = new ArrayPointFloat3( new Dimensions(chunkSize+1) );
		// Holds one extra point because the last point of each chunk ends its final segment.
		ArrayPointFloat3 pf3Points = new ArrayPointFloat3( new Dimensions(chunkSize+1) );
		ArrayColor acPoints = null;

		ArrayString privLabelSrcData = null;

		if(colorSrc == RenderDataSourceEnum.NODE) {
			acPoints = new ArrayColor( new Dimensions(chunkSize+1) );
		} else if(colorSrc == RenderDataSourceEnum.CELL) {
			acPoints = new ArrayColor( new Dimensions(chunkSize) );
		} else if(colorSrc == RenderDataSourceEnum.CELL_SET) {
			acPoints = new ArrayColor(new Dimensions(1));
			// A CELL_SET value is copied once before the loop and stays the same for every chunk.
			acPoints.setValue(0, ((ArrayColor)colorSrcData).getValue(0));
		}

		if(labelSrc == RenderDataSourceEnum.CELL) {
			privLabelSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(labelSrc == RenderDataSourceEnum.CELL_SET) {
			privLabelSrcData = labelSrcData;
		}
		ArrayString privTextSrcData = null;
		if(textSrc == RenderDataSourceEnum.CELL) {
			privTextSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(textSrc == RenderDataSourceEnum.CELL_SET) {
			privTextSrcData = textSrcData;
		}
		
		ArrayFloat privScaleSrcData = null;
		if(scaleSrc == RenderDataSourceEnum.NODE) {
			privScaleSrcData = new ArrayFloat(new Dimensions(chunkSize+1));
		} else if(scaleSrc == RenderDataSourceEnum.CELL) {
			privScaleSrcData = new ArrayFloat(new Dimensions(chunkSize));
		} else if(scaleSrc == RenderDataSourceEnum.CELL_SET) {
			privScaleSrcData = new ArrayFloat(new Dimensions(1));
			privScaleSrcData.setValue(0, scaleSrcData.getValue(0));
		} 
		ArrayByte privStyleSrcData = null;
		if(styleSrc == RenderDataSourceEnum.NODE) {
			privStyleSrcData = new ArrayByte(new Dimensions(chunkSize+1));
		} else if(styleSrc == RenderDataSourceEnum.CELL) {
			privStyleSrcData = new ArrayByte(new Dimensions(chunkSize));
		} else if(styleSrc == RenderDataSourceEnum.CELL_SET) {
			privStyleSrcData = new ArrayByte(new Dimensions(1));
			privStyleSrcData.setValue(0, styleSrcData.getValue(0));
		}

		ArrayFloat pfChunkDistance = null;

		if(_renState._lineStyle != 0) {
			pfChunkDistance = new ArrayFloat(new Dimensions(chunkSize+1));
		}

		int begin;

		//
		// trick to make the distance computation correct
		//
		float lastDist = 0.0f;
		//
		// outer loop. over all chunks
		//
		for( begin=0; begin<num; begin+=chunkSize ) {
			// calculate the number of values for this chunk
			// which will be less than the chunk size at the
			// very end of the loop
			//
			int n = chunkSize;

			// Only the final chunk can be short. The vertex buffer is shrunk so that
			// _projectLineStrip sees n+1 vertices. For example, 70 points give num=69 and chunks
			// starting at 0, 32 and 64, with the last chunk n=5 and 6 vertices.
			if( begin+n > num ) {
				n = num-begin;
				pf3Vertices.setNumValues( n+1 );
				pf3Vertices.setDimensions( new Dimensions(n+1) );
			}
			// load pf3Points buffer
			for(int i = 0; i<= n; i++) {
				// The chunk reads points begin..begin+n, so neighbouring chunks share one point.
				// This keeps the drawn strip continuous across chunk borders.
				pf3Points.setValue(i, points.getValue(begin + i));
			}
			// transform points to the raster
			//
			transformVertices( pf3Vertices, pf3Points, 0, n+1 );

			// fill up the color buffer
			//
			if(colorSrc == RenderDataSourceEnum.NODE) {
				if(colorMap == null) {
					for(int v = 0; v <= n; v++) {
						acPoints.setValue(v, ((ArrayColor)colorSrcData).getValue(begin + v));
					}
				}
			} else if(colorSrc == RenderDataSourceEnum.CELL) {
				if(colorMap == null) {
					for(int v = 0; v < n; v++) {
						acPoints.setValue(v, ((ArrayColor)colorSrcData).getValue(begin + v));
					}
				}
			} 

			// label begin

			if(labelSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privLabelSrcData.setValue(v, labelSrcData.getValue(begin + v));
				}
			}

			// text begin

			if(textSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privTextSrcData.setValue(v, textSrcData.getValue(begin + v));
				}
			}
		
			// scale begin

			if(scaleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privScaleSrcData.setValue(v, scaleSrcData.getValue(begin + v));
				}
			} else if(scaleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v <= n; v++) {
					privScaleSrcData.setValue(v, scaleSrcData.getValue(begin + v));
				}
			}

			// style begin

			if(styleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privStyleSrcData.setValue(v, styleSrcData.getValue(begin + v));
				}
			} else if(styleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v <= n; v++) {
					privStyleSrcData.setValue(v, styleSrcData.getValue(begin + v));
				}
			}

			if(_renState._lineStyle != 0) {
				for(int i = 0; i <= n; i++) {
					float accumDist;
					accumDist = computeScreenDistance(pf3Vertices.getValue(i), pf3Vertices.getValue(i), lastDist);
					pfChunkDistance.setValue(i, accumDist);					
					lastDist = accumDist;

				}
			}
			_projectLineStrip(pf3Vertices,
					colorSrc, acPoints, null,
					pfChunkDistance,
					labelSrc, privLabelSrcData,
					scaleSrc, privScaleSrcData,
					styleSrc, privStyleSrcData,
					textSrc, privTextSrcData
					);
		}
	}


	/**
	 * This variant draws a strip as separate line segments. Each segment gets its own copy of both
	 * end points, so the data can go to projectLines in the same layout _transformLines uses.
	 */
	protected void _transformLineStrip(
			ArrayPointFloat3 points,
			RenderDataSourceEnum colorSrc,
			Array colorSrcData,
			IDataMap colorMap,
			RenderDataSourceEnum labelSrc,
			ArrayString labelSrcData,
			RenderDataSourceEnum scaleSrc,
			ArrayFloat scaleSrcData,
			RenderDataSourceEnum styleSrc,
			ArrayByte styleSrcData,
			RenderDataSourceEnum textSrc,
			ArrayString textSrcData
	) {

		// Number of segments, one fewer than the number of points.
		int num = points.getNumValues() - 1;
		int chunkSize;

		// figure out the chunk size
		//
		if(_usesChunks) {
			chunkSize = 16;
		} else {
			chunkSize = num;
		}

		// create any internal temporary buffers we need

		ArrayPointFloat3 pf3Points = new ArrayPointFloat3( new Dimensions(2*chunkSize) );

		ArrayPointFloat3 pf3Vertices;
		// The cached buffer fits 2*16 vertices, which matches the chunk size of 16 above.
		if(_usesChunks && _usesChunkingCache) {
			if (lineCache == null) {
				lineCache = new LineChunkingCache();
			} else {
				lineCache.resetCache();
			}
			pf3Vertices = lineCache.pf3Vertices;
		} else {
			pf3Vertices = new ArrayPointFloat3( new Dimensions(2*chunkSize) );
		}

		ArrayColor acPoints = null;

		ArrayString privLabelSrcData = null;

		if(colorSrc == RenderDataSourceEnum.NODE) {
			acPoints = new ArrayColor( new Dimensions(2*chunkSize) );
		} else if(colorSrc == RenderDataSourceEnum.CELL) {
			acPoints = new ArrayColor( new Dimensions(chunkSize) );
		} else if(colorSrc == RenderDataSourceEnum.CELL_SET) {
			acPoints = new ArrayColor(new Dimensions(1));
			acPoints.setValue(0, ((ArrayColor)colorSrcData).getValue(0));
		}

		if(labelSrc == RenderDataSourceEnum.CELL) {
			privLabelSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(labelSrc == RenderDataSourceEnum.CELL_SET) {
			privLabelSrcData = labelSrcData;
		}
		ArrayString privTextSrcData = null;
		if(textSrc == RenderDataSourceEnum.CELL) {
			privTextSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(textSrc == RenderDataSourceEnum.CELL_SET) {
			privTextSrcData = textSrcData;
		}
		
		ArrayFloat privScaleSrcData = null;
		if(scaleSrc == RenderDataSourceEnum.NODE) {
			privScaleSrcData = new ArrayFloat(new Dimensions(2*chunkSize));
		} else if(scaleSrc == RenderDataSourceEnum.CELL) {
			privScaleSrcData = new ArrayFloat(new Dimensions(chunkSize));
		} else if(scaleSrc == RenderDataSourceEnum.CELL_SET) {
			privScaleSrcData = new ArrayFloat(new Dimensions(1));
			privScaleSrcData.setValue(0, scaleSrcData.getValue(0));
		} 
		ArrayByte privStyleSrcData = null;
		if(styleSrc == RenderDataSourceEnum.NODE) {
			privStyleSrcData = new ArrayByte(new Dimensions(2*chunkSize));
		} else if(styleSrc == RenderDataSourceEnum.CELL) {
			privStyleSrcData = new ArrayByte(new Dimensions(chunkSize));
		} else if(styleSrc == RenderDataSourceEnum.CELL_SET) {
			privStyleSrcData = new ArrayByte(new Dimensions(1));
			privStyleSrcData.setValue(0, styleSrcData.getValue(0));
		}

		ArrayFloat pfChunkDistance = null;

		if(_renState._lineStyle != 0) {
			pfChunkDistance = new ArrayFloat(new Dimensions(2*chunkSize));
		}

		int begin;

		//
		// trick to make the distance computation correct
		//
		float lastDist = 0.0f;
		//
		// outer loop. over all chunks
		//
		for( begin=0; begin<num; begin+=chunkSize ) {
			// calculate the number of values for this chunk
			// which will be less than the chunk size at the
			// very end of the loop
			//
			int n = chunkSize;

			// Only the final chunk can be short. For example, 40 points give num=39 and chunks of
			// 16, 16 and 7 segments, so the last chunk uses 14 vertices.
			if( begin+n > num ) {
				n = num-begin;
				pf3Vertices.setNumValues( 2*n );
				pf3Vertices.setDimensions( new Dimensions(2*n) );
			}
			// load pf3Points buffer
			for(int i = 0; i<n; i++) {
				// Every interior point is written twice, as the end of one segment and the start
				// of the next. For example, 5 points become p0,p1,p1,p2,p2,p3,p3,p4.
				pf3Points.setValue(2*i + 0, points.getValue(begin + i));
				pf3Points.setValue(2*i + 1, points.getValue(begin + i + 1));
			}
			// transform points to the raster
			//
			transformVertices( pf3Vertices, pf3Points, 0, 2*n );

			// fill up the color buffer
			//
			if(colorSrc == RenderDataSourceEnum.NODE) {
				if(colorMap == null) {
					for(int v = 0; v < n; v++) {
						// Node colors are duplicated the same way as the points, so index 2v is
						// the start color and 2v+1 is the end color of segment v.
						acPoints.setValue(2*v + 0, ((ArrayColor)colorSrcData).getValue(begin + v));
						acPoints.setValue(2*v + 1, ((ArrayColor)colorSrcData).getValue(begin + v+1));
					}
				}
			} else if(colorSrc == RenderDataSourceEnum.CELL) {
				if(colorMap == null) {
					for(int v = 0; v < n; v++) {
						acPoints.setValue(v, ((ArrayColor)colorSrcData).getValue(begin + v));
					}
				}

			} 

			// label begin

			if(labelSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privLabelSrcData.setValue(v, labelSrcData.getValue(begin + v));
				}
			}

			// text begin

			if(textSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privTextSrcData.setValue(v, textSrcData.getValue(begin + v));
				}
			}

			// scale begin

			if(scaleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privScaleSrcData.setValue(v, scaleSrcData.getValue(begin + v));
				}
			} else if(scaleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v < n; v++) {
					// Node scale and style follow the same start/end duplication as the colors.
					privScaleSrcData.setValue(2*v + 0, scaleSrcData.getValue(begin + v +0));
					privScaleSrcData.setValue(2*v + 1, scaleSrcData.getValue(begin + v + 1));
				}
			}

			// style begin

			if(styleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privStyleSrcData.setValue(v, styleSrcData.getValue(begin + v));
				}
			} else if(styleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v < n; v++) {
					privStyleSrcData.setValue(2*v + 0, styleSrcData.getValue(begin + v +0));
					privStyleSrcData.setValue(2*v + 1, styleSrcData.getValue(begin + v + 1));
				}
			}

			// Running screen distance for the line style. lastDist carries over between chunks so
			// the pattern continues without restarting at a chunk border. Even slots hold the
			// distance at a segment's start and odd slots the distance at its end.
			if(_renState._lineStyle != 0) {

				for(int i = 0; i<n; i++) {
					float accumDist;
					accumDist = computeScreenDistance(pf3Vertices.getValue(2*i+0), pf3Vertices.getValue(2*i+1), lastDist);
					pfChunkDistance.setValue(2*i+0, lastDist);
					pfChunkDistance.setValue(2*i+1, accumDist);					
					lastDist = accumDist;

				}
			}
			this.projectLines( pf3Vertices,
					colorSrc, acPoints, null,
					pfChunkDistance,
					labelSrc, privLabelSrcData,
					scaleSrc, privScaleSrcData,
					styleSrc, privStyleSrcData,
					textSrc, privTextSrcData
					);
		}
	}

}
