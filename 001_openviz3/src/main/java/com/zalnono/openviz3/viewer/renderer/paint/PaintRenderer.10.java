package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayPointFloat4;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.ICamera;
import com.zalnono.openviz3.viewer.LightTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;

import java.awt.Color;
import java.util.ArrayList;

/**
 * The "paint" renderer. Geometry is clipped and projected here and then either painted
 * directly, handed to a sorter, or turned into hit records when picking.
 */
public abstract class PaintRenderer extends RendererBase implements ISortCallbacks
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    // These variables are used to hold the variable states durring scene rendering.
    // 1: the ModelView matrix stack.  The only current matrix on the stack is
    //    the modelview, which is represented as part of glRenderState.
    private ArrayList<Matrix4x4> matrixStack;

    private Matrix4x4 viewMatrix;
    
    private Matrix4x4 projectionMatrix;
    private Matrix4x4 adjustedProjection;

    private Matrix4x4 matrix;

    private Matrix4x4 cachedMatrixG;
    private Matrix4x4 cachedMatrixH;

    protected GeometrySorter _sorter;

    private boolean enabledFlag;

    private Matrix4x4 cachedMatrix2;
    
    private float gamma;
    private float [] buffer;

    static final int DEFAULT_BLOCK_SIZE = 16;
    static final int MEDIUM_BLOCK_SIZE = 10;
    static final int SMALL_BLOCK_SIZE = 8;

    private TriangleChunkingCache triangleCache = null;


    /**
     * Clips one segment against the 6 view-volume tests and then the user planes, in that order.
     * outcode needs one entry per test, with bit 0 set when vertex 0 is outside it and bit 1 set
     * when vertex 1 is outside it. Both vertexList and outcode are overwritten. With NODE colors,
     * lineColors must hold at least two values, and so must pointDialations when it is given.
     */
    protected void _lineClipper(ArrayPointFloat4 vertexList, RenderDataSourceEnum lineColorSource, Array lineColors, IDataMap dataMap, RenderDataSourceEnum lineThicknessSource, ArrayString lineThicknesses, RenderDataSourceEnum lineDialateSource, ArrayFloat lineDialations, RenderDataSourceEnum lineStyleSource, ArrayByte lineStyle, RenderDataSourceEnum pointStyleSource, ArrayString pointStyle, ArrayFloat pointDialations, int[] outcode)
    {
	    ArrayColor drawColors = null;

	    if (lineColorSource == RenderDataSourceEnum.NODE)
	    {
		    // The lines each have they own color so we cannot just use the original colors.
		    drawColors = new ArrayColor(new Dimensions(2));
		    // Copied so that clipping can replace the end colors without writing into lineColors.
		    ArrayColor lColors = new ArrayColor(lineColors);
		    drawColors.setValue(0, lColors.getValue(0));
		    drawColors.setValue(1, lColors.getValue(1));
	    }
	    else if (lineColorSource != RenderDataSourceEnum.NONE) 
        {
		    drawColors = new ArrayColor(lineColors);
        }

        ArrayFloat drawFloats = null;

        if (pointDialations != null)
        {
            // The lines each have they own float so we cannot just use the original values.
            drawFloats = new ArrayFloat(new Dimensions(2));
            drawFloats.setValue(0, pointDialations.getValue(0));
            drawFloats.setValue(1, pointDialations.getValue(1));
        }

	    // This value is used to determine if both points are out of the same clipping tests.
	    int outsides = 0;
	    // Set the number of clip planes to order.
	    int order = 6 + _getNumClipPlanes();	

	    // Perform 6 + numClipPlane tests and see if they cull or clip.
	    for (int i = 0; i < order; i++) 
	    {
		    // Test to see if both endpoints are outside or inside the same clipping area.
		    if (((outcode[i] ^ (outcode[i] >> 1)) & 1) == 0)
        {
			    // Equal bits mean both ends are inside this test (00) or both are outside it (11),
			    // so there is no crossing to split here.
			    continue;
        }

		    // The lines are one dimential clipped.
		    float t = _intersectEdge(vertexList.getValue(0), vertexList.getValue(1), i);
		    // t locates the crossing along vertex 0 to vertex 1. Color and dilation are
		    // interpolated with the same t so they stay matched to the moved end.
		    PointFloat4 newPos = _interpolate(vertexList.getValue(0), vertexList.getValue(1), t);

		    // Create optional values;
		    Color newColor = null;
		    if (lineColorSource == RenderDataSourceEnum.NODE)
        {
            // Interpolate between the colors.
            newColor = _interpolate(drawColors.getValue(0), drawColors.getValue(1), t);
        }

		    float newFloat = 0.0f;
            if (pointDialations != null)
            {
                // Interpolate between the values.
                newFloat = _interpolate(drawFloats.getValue(0), drawFloats.getValue(1), t);
            }
		
		    // Set the first or second vertex and update the outsides code for the vertex that was set.
		    if ((outcode[i] & 1) != 0) 
            { // if the first point
                vertexList.setValue(0, newPos);
                if (lineColorSource == RenderDataSourceEnum.NODE)
				{
					drawColors.setValue(0, newColor);
				}

                if (pointDialations != null)
                {
                    drawFloats.setValue(0, newFloat);
                }

                // Recalculate the outside codes of the remaining tests for the new point.
                for (int j = i + 1; j < order; j++) 
                {
	                // Only the tests after i are rechecked. n goes into bit 0 here and into bit 1
	                // for the other end, so it is expected to be 0 or 1.
	                int n = _regenOutcode(newPos, j, i);
	                // now possible for both points to be outside, but in different areas.	
	                // apply new code for point but first unset case this was possible first.
	                outcode[j] = (outcode[j] & 2);	
	                // now code is either 00 or 10, add those bits in. 
	                outcode[j] |= n;	
	                // Bit 1 for the other end was kept and bit 0 was rebuilt, so 3 means both ends
	                // are now outside test j. The segment is dropped with no paint, sorter entry
	                // or hit record.
	                outsides = outcode[j];
	                if (outsides == 3)
                    {
                        // both points are outside the same plane, so nothing is drawn
		                return;	
                    }
                }
            }
		    else 
            {
                vertexList.setValue(1, newPos);
			    if (lineColorSource == RenderDataSourceEnum.NODE)
				{
					drawColors.setValue(1, newColor);
				}

				if (pointDialations != null)
                {
                    drawFloats.setValue(1, newFloat);
                }

                // Recalculate the outside codes of the remaining tests for the new point.
                for (int j = i + 1; j < order; j++) 
                {
	                int n = _regenOutcode(newPos, j, i);
	                // now possible for both points to be outside, but in different areas
	                // apply new code for point but first unset case this was possible first.
	                outcode[j] = (outcode[j] & 1);	
	                // now code is either 01 or 00, add those bits in.
	                outcode[j] |= (n << 1);	
	                // Same rule as for the first end: both bits set means what is left of the
	                // segment is outside test j.
	                outsides = outcode[j];
                    if (outsides == 3)
	                {
		                // both points are outside the same plane, so nothing is drawn
		                return;	
	                }
                }
              }

            // Reset the outcode we just dealt with so we skip this case in the following test.
		    outcode[i] = 0;
	    }

	    // Now that the line has been clipped project the vertices. Then either draw it
	    // or add it to the line list.
        ArrayPointFloat3 linePoints = new ArrayPointFloat3(new Dimensions(2));
	    // Clipping is finished, so each end is converted from homogeneous to 3D with project().
	    for (int i = 0; i < 2; i++) 
	    {
            // Project the homogeneous vertex.
            PointFloat4 view4 = vertexList.getValue(i);
            PointFloat3 clipCoords = view4.project();
            linePoints.setValue(i, clipCoords);
        }

	    // If we are performing a draw render then draw otherwise add to hit records.
	    if (_renState._eRenMode == RenderModeEnum.DRAW)
	    {
		    // With a sorter the line is deferred for ordered drawing; without one it is painted at
		    // once.
		    if (_sorter != null)
            {
                // Add line to sorter list.
			    _sorter.addLines(linePoints, lineColorSource, drawColors, lineThicknessSource, lineThicknesses, lineDialateSource, lineDialations, lineStyleSource, lineStyle, pointStyleSource, pointStyle, drawFloats);
            }
		    else
            {
			    paintLines(linePoints, lineColorSource, drawColors, lineThicknessSource, lineThicknesses, lineDialateSource, lineDialations, lineStyleSource, lineStyle, pointStyleSource, pointStyle, drawFloats, null);
            }
	    }
	    else
        {
		    // Any mode other than DRAW produces hit records, spanning the z values of both ends.
		    createLineHitRecords(linePoints);
        }
    }

    /**
     * Clips a polygon in homogeneous coordinates against one test per call and recurses to the
     * next one. location 0 to 5 are the view-volume tests and 6 onward are the user planes.
     * outcode[location] must hold one bit per vertex of v. A polygon with every vertex outside a
     * test emits nothing. pos is never clipped: its first four points lead the emitted position
     * list, followed by the projected clipped vertices, so a quad left whole yields 8 positions.
     */
    protected void _recursive3DTextClipper(ArrayPointFloat4 v, ArrayPointFloat3 pos, String text, boolean doNUDC, Color color, String fontFamily, String fontStyle, int location, int[] outcode)
    {
        // Figure out how many vertexes have be input.
	    int numVertexes = v.getNumValues();

	    // Once all tests have been applied, emit the clipped text.
	    if (location == 6 + _getNumClipPlanes()) 
	    {
		    // Compile points list.
            ArrayPointFloat3 finalPos = new ArrayPointFloat3(new Dimensions(numVertexes + 4));

		    // Initialize list (the first 4 points remain unchanged).
		    for (int i = 0; i < 4; i++)
            {
                finalPos.setValue(i, pos.getValue(i));
            }

		    for (int i = 0; i < numVertexes; i++)
            {
                finalPos.setValue(4+i, v.getValue(i).project());
            }

		    // There is a single string, so the text, its color and any font values are one-element
		    // arrays tagged CELL.
		    ArrayString finalText = new ArrayString(new Dimensions(1));
		    finalText.setValue(0, text);
		    ArrayColor finalColor = new ArrayColor(new Dimensions(1));
		    finalColor.setValue(0, color);

		    // The string data can be any source type with only on value it must be cell.
		    RenderDataSourceEnum fontFamilySource = RenderDataSourceEnum.NONE;
            ArrayString finalFontFamily = null;
		    if (fontFamily != null) 
		    {
			    finalFontFamily = new ArrayString(new Dimensions(1));
                fontFamilySource = RenderDataSourceEnum.CELL;
		    }

		    RenderDataSourceEnum fontStyleSource = RenderDataSourceEnum.NONE;
            ArrayString finalFontStyle = null;
		    if (fontStyle != null) 
		    {
			    finalFontStyle = new ArrayString(new Dimensions(1));
                fontStyleSource = RenderDataSourceEnum.CELL;
		    }

		    if (_renState._eRenMode == RenderModeEnum.DRAW) 
	        {
			    if (_sorter != null) 
                {
				    _sorter.add3DText(finalPos, finalText, doNUDC, RenderDataSourceEnum.CELL, finalColor, fontFamilySource, finalFontFamily, fontStyleSource, finalFontStyle);
                }
			    else
                {
				    paintThreeDText(finalPos, finalText, doNUDC, RenderDataSourceEnum.CELL, finalColor, fontFamilySource, finalFontFamily, fontStyleSource, finalFontStyle, null);
			    }
		    }
		    else
            {
			    createQuadHitRecords(finalPos, finalText);
		    }
	    }
	    else 
	    {
		    // Test vertexes against the current test value.
		    int outcodes = outcode[location] & 0x000f;
		    // Need to set up the inside code.
            int inside = (1<<numVertexes)-1;
		
		    // if the polygon is completely inside then pass it through as is to the next level
		    if (outcodes == 0) 
		    {
			    // Nothing crosses this test, so v and its outcodes pass down unchanged.
			    _recursive3DTextClipper(v, pos, text, doNUDC, color, fontFamily, fontStyle, location+1, outcode);
		    }
		    else if (outcodes != inside) 
		    {
			    // Clip the polygon against the current plane.
                ArrayPointFloat4 result = new ArrayPointFloat4(new Dimensions(0));

			    // Start with the edge from the last vertex so that every crossing edge
			    // produces its intersection point.
			    int in = 1<<(numVertexes-1);
			    // Example: a quad with only vertex 2 outside (outcodes 0b0100) yields v0, v1, the
			    // crossing on edge 1-2, the crossing on edge 2-3, then v3, five vertices in all.
			    for (int i = 0; i < numVertexes; i++) 
			    {
				    // Previous vertex index, wrapping around: for i = 0 it is numVertexes - 1, so
				    // the closing edge is tested too.
				    int p0 = (i+numVertexes-1) % numVertexes;
				    int out = 1 << i;
				
				    // Either inside or outside.
				    if ((outcodes & out) == 0)
                    {	
    					// Point is inside.			
					    // If the previous point is out we need to put a point on the edge first.
					    if ((outcodes & in) != 0) 
					    {
						    // Entering the inside: the crossing point is emitted before the vertex
						    // itself.
						    float newT = _intersectEdge(v.getValue(p0), v.getValue(i), location);
						    PointFloat4 newPoint = _interpolate(v.getValue(p0), v.getValue(i), newT);
						    result.pushBack(newPoint);
					    }

                        // Now add point
					    result.pushBack(v.getValue(i));
				    }
				    else 
				    { 
					    // Point is outside. 
                        PointFloat4 newPoint;
                        
					    // If the previous point is in then we will have to insert a point here.
					    if ((outcodes & in) == 0) 
					    {
						    // Leaving the inside: only the crossing point is kept and the outside
						    // vertex is dropped.
						    float newT = _intersectEdge(v.getValue(p0), v.getValue(i), location);
						    newPoint = _interpolate(v.getValue(p0), v.getValue(i), newT);

						    result.pushBack(newPoint);
					    }

				    }
				
				    in = out;
			    }

			    // Build the outcodes for the next pass.
			    int[] newOutcode = new int[32];
			    // Outcodes are rebuilt from the clipped polygon for every test, and the returned
			    // union is not used. The new array has 32 entries, so 6 plus the clip plane count
			    // must not exceed 32.
			    computeOutcodes(result, newOutcode);

			    // pos passes through unchanged at every level.
			    _recursive3DTextClipper(result, pos, text, doNUDC, color, fontFamily, fontStyle, location+1, newOutcode);
		    }
	    }
    }

    /**
     * Blends colors: each output color is an input color multiplied by a second color,
     * plus a third color, clamped to [0, 1].
     * @param colorOut the colors that are read and written
     * @param srcType the source type of the colors in colorOut
     * @param srcA the colors to multiply with
     * @param srcB the colors to add
     * @param destType the source type returned when srcType is NONE
     * @param constColor the constant color used when srcType is NONE
     * @param destMultFactor the number of output colors per input color for node to cell blending
     * @return the source type of the blended colors
     */
    private static RenderDataSourceEnum blendColors(ArrayColor colorOut, RenderDataSourceEnum srcType, ArrayColor srcA, ArrayColor srcB, RenderDataSourceEnum destType, Color constColor, int destMultFactor)
    {
    // Each output is clamp(A * D + B) per channel, with channels scaled from 0..255 to 0..1. D is
    // the constant color in this branch and the existing colorOut value in the others. Example for
    // red: A 1.0, D 0.5, B 0.6 gives 1.1, clamped to 1.
    if (srcType == RenderDataSourceEnum.NONE) 
    {
        // Polygons are coming with either no or constant data.
        for (int i=0; i < srcA.getNumValues(); i++)
        {
        	float red1 = (float)constColor.getRed() / 255;
        	float green1 = (float)constColor.getGreen() / 255;
        	float blue1 = (float)constColor.getBlue() / 255;
        	
            // load into buffer A
        	Color A = srcA.getValue(i);
            float redA = (float)A.getRed() / 255;
            float greenA = (float)A.getGreen() / 255;
            float blueA = (float)A.getBlue() / 255;

            // B = A * color
    	   float redB = (red1) * (redA);
    	   float greenB = (green1) * (greenA);
    	   float blueB = (blue1) * (blueA);

           // C = B + D
           Color src2 = srcB.getValue(i);
           float redC = redB + (float)src2.getRed() / 255;
           float greenC = greenB + (float)src2.getGreen() / 255;
           float blueC = blueB + (float)src2.getBlue() / 255;
            
        	// Clamping is required because the float Color constructor rejects components outside
        	// 0..1.
        	colorOut.setValue(i, new Color(_clampf(redC, 0, 1),
                    _clampf(greenC, 0, 1),
                    _clampf(blueC, 0, 1)));

        }

        // The constant case reports destType; the other branches report srcType.
        return destType;

    }
    else if (srcType == RenderDataSourceEnum.NODE && destType == RenderDataSourceEnum.CELL) 
    {
        // Lines are coming with node data this means every 1 color is made up of more then one value.
        for (int i=0; i < srcA.getNumValues(); i++)
        {
    	    // Each A and B value covers destMultFactor consecutive outputs. With destMultFactor 2,
    	    // input 3 writes outputs 6 and 7, so colorOut needs srcA.getNumValues() *
    	    // destMultFactor values.
    	    int u = i * destMultFactor;
    	
    	    Color A = srcA.getValue(i);
    	    float redA = (float) A.getRed() / 255;
    	    float greenA = (float) A.getGreen() / 255;
    	    float blueA = (float) A.getBlue() / 255;
    	
            Color src2 = srcB.getValue(i);
            float redC = (float) src2.getRed() / 255;
            float greenC = (float) src2.getGreen() / 255;
            float blueC = (float) src2.getBlue() / 255;
            
            for (int p=0; p < destMultFactor; p++) 
            {
                Color D1 = colorOut.getValue(u + p);
                float redD = (float)D1.getRed() / 255;
                float greenD = (float)D1.getGreen() / 255;
                float blueD = (float)D1.getBlue() / 255;
                
                // B = A * color
                float redB = (redA) * (redD);
                float greenB = (greenA) * (greenD);
                float blueB = (blueA) * (blueD);

                // D = B + C
                redB += redC;
                greenB += greenC;
                blueB += blueC;

                float clampedRed = _clampf(redB, 0, 1);
            	colorOut.setValue(u+p, new Color(clampedRed,
                        _clampf(greenB, 0, 1),
                        _clampf(blueB, 0, 1)));
                _clampf(clampedRed, 0, 1);
            }
        }
        
    }
    else
    {
        // Lines are coming with only constant, cell or node data.
        for (int i=0; i < colorOut.getNumValues(); i++)
        {
        	// One-to-one: srcA and srcB must hold at least as many values as colorOut.
        	Color D1 = colorOut.getValue(i);
            float redD = (float)D1.getRed() / 255;
            float greenD = (float)D1.getGreen() / 255;
            float blueD = (float)D1.getBlue() / 255;

            // load into A and B the lines colors and data colors.
        	Color A = srcA.getValue(i);
            float redA = (float)A.getRed() / 255;
            float greenA = (float)A.getGreen() / 255;
            float blueA = (float)A.getBlue() / 255;

            Color src2 = srcB.getValue(i);
            float redC = (float)src2.getRed() / 255;
            float greenC = (float)src2.getGreen() / 255;
            float blueC = (float)src2.getBlue() / 255;
            
            // C = B * A
            float redC1 = redA * redD;
            float greenC1 = greenA * greenD;
            float blueC1 = blueA * blueD;
            
            // D = C + D
            redC1 += redC;
            greenC1 += greenC;
            blueC1 += blueC;

        	colorOut.setValue(i, new Color(_clampf(redC1, 0, 1),
                    _clampf(greenC1, 0, 1),
                    _clampf(blueC1, 0, 1)));
        }
    }

    return srcType;
}

/**
 * Computes the outcodes determining where an array of vertices is relative to a view volume.
 * @param v the array of vertices to be tested
 * @param outcode the outcode values of the array of vertices
 * @return the union of all outcodes
 */
private int computeOutcodes(ArrayPointFloat4 v, int[] outcode)
{
	// Figure out how many vertexes have be input.
	int numVertexes = v.getNumValues();
	
	// To set up the outcode list for the view volume.
	for (int i = 0; i < 6 + _getNumClipPlanes(); i++)
	{
		// Only the 6 + clip plane entries in use are cleared, so outcode must be at least that
		// long.
		outcode[i] = 0;
	}
	
	// Each vertex has its own bit in the outcodes.
	int currentBit = 1;
    // Vertex i sets bit 1 << i, so at most 32 vertices fit in an int.
    for (int i = 0; i < numVertexes; i++)
	{
		PointFloat4 world4 = v.getValue(i);
        float x = world4.getX();
        float y = world4.getY();
        float z = world4.getZ();
        float w = world4.getW();
		
		// Entries 0 to 5 test x, y and z against -w and w. A point exactly on a bound counts as
		// inside.
		if (x < -w)
		{
			outcode[0] = outcode[0] | currentBit;
		}
		if (x > w)
		{
			outcode[1] = outcode[1] | currentBit;
		}
		
		if (y < -w)
		{
			outcode[2] = outcode[2] | currentBit;
		}
		if (y > w)
		{
			outcode[3] = outcode[3] | currentBit;
		}
		
		if (z < -w)
		{
			outcode[4] = outcode[4] | currentBit;
		}
		if (z > w)
		{
			outcode[5] = outcode[5] | currentBit;
		}
		
        currentBit <<= 1;
	}
	
	int outcodes = outcode[0] | outcode[1] | outcode[2] | outcode[3] | outcode[4] | outcode[5];
	
	// Calculate the "user clipping plane" codes.
	if (_getNumClipPlanes() > 0)
	{
	    // Test all vertices against all planes.
		for (int i = 0; i < _getNumClipPlanes(); i++)
		{
			PointFloat4 c = getClipPlane(i);
            currentBit = 1;
			for (int j = 0; j < numVertexes; j++)
			{		
                PointFloat4 point = v.getValue(j);
                float result = point.getX() * c.getX() + point.getY() * c.getY() + point.getZ() * c.getZ() + point.getW() * c.getW();
				// A vertex is outside a user plane only when the plane dot product is negative;
				// zero counts as inside.
				if (result < 0)
				{
					outcode[6 + i] = outcode[6 + i] | currentBit;
				}
                currentBit <<= 1;
			}
		outcodes |= outcode[6 + i];
		}
	}
	
	// Zero means every vertex is inside every test.
	return outcodes;
}

	
	private PointFloat4 getClipPlane(int index)
	{
		return getClipPlaneCoeffs(index);
	}

	private void resetState() { }

    
    /**
     * Rebuilds the lookup table of powers when the specular exponent has changed.
     */
    private void updateGammaTable( )
    {
    	// The table is rebuilt only when the exponent differs from the one it was last built for.
    	if ( !Common.isEqual( this.gamma, this.getMaterialSpecularExponent( ) ) )
    	{
    		this.gamma = this.getMaterialSpecularExponent( );

    		if ( this.buffer == null )
    		{
    			this.buffer = new float[ 512 ];
    		}

    		for (int i=0; i<512; i++)
    		{
    			// Entry i holds (i / 511) raised to the exponent, so entry 0 is 0 and entry 511 is
    			// 1.
    			this.buffer[ i ] = (float) Math.pow( i / 511.0, this.gamma );
    		}
    	}
    }

    private float getMaterialAmbient()
    {
        return (float)_renState._materialAmbient;
    }

    private float getMaterialDiffuse()
    {
        return (float)_renState._materialDiffuse;
    }

    private float getMaterialSpecular()
    {
        return (float)_renState._materialSpecular;
    }

    private float getMaterialSpecularExponent()
    {
        return (float)_renState._materialSpecularExponent;
    }

    private Color getSpecularColor()
    {
        return _renState._specularColor;
    }
    
    private float gammaCorrect( float intensity )
    {
    	if ( intensity <= 0 )
    	{
    		return 0.0f;
    	}

    	if ( intensity >= 1 )
    	{
    		return 1.0f;
    	}

    	// An intensity in (0, 1) is truncated to an index from 0 to 510. For example, 0.5 reads
    	// entry 255, about 0.249 for exponent 2. The table must have been built first.
    	return this.buffer[ (int)( intensity * 511.0f ) ];
    }

    /**
     * Returns the ambient light color. 
     * @return the ambient light color
     */
    private Color getAmbientLight()
    {
        return this.ambientColor;
    }

    /**
     * Returns the number of lights in the scene. 
     * @return the number of lights
     */
    private int getLightCount()
    {
        return this.lights.size();
    }

    /**
     * Returns the type of the light associated with the given index.
     *
     * @param lightIndex the zero-based index of the light
     * @return the light type
     */
    private LightTypeEnum getLightType(int lightIndex)
    {
        // lightIndex must be between 0 and getLightCount() - 1.
        return this.lights.get( lightIndex ).type;
    }

    /**
     * Returns the color of the light associated with the given index. 
     * @param lightIndex the zero-based index of the light
     * @return the light color
     */
    private Color getLightColor(int lightIndex)
    {
        return this.lights.get( lightIndex ).color;
    }

    /**
     * Returns the direction of the light associated with the given index. 
     * @param lightIndex the zero-based index of the light
     * @return the light direction
     */
    private PointFloat3 getLightDirection(int lightIndex)
    {
        return this.lights.get( lightIndex ).direction;
    }

    /**
     * Returns the position of the light associated with the given index. 
     * @param lightIndex the zero-based index of the light
     * @return the light position
     */
    private PointFloat3 getLightPosition(int lightIndex)
    {
        return this.lights.get( lightIndex ).position;
    }

    /**
     * Resets the ambient light to black and removes all lights.
     */
    public void _resetLights()
    {
        this.ambientColor = Color.black;
        this.lights.clear();
    }
    
    private ArrayList<LightStructure> lights;
    private Color ambientColor;


    private void createPointHitRecords(ArrayPointFloat3 verts)
    {
        for (int i=0; i<verts.getNumValues(); i++)
        {
            float z = verts.getValue( i ).getZ();
            this._createHitRecord( z, z );
        }
    }

    private void createQuadHitRecords(ArrayPointFloat3 verts, ArrayString text)
    {
        // Every four consecutive points form one quad, so points past the last multiple of four
        // are ignored. Each record spans the quad's lowest and highest z.
        for (int i=0; i<verts.getNumValues() / 4; i++)
        {
            float minZ = 0;
            float maxZ = 0;
            
            for (int j=0; j<4; j++)
            {
                float z = verts.getValue( i * 4 + j ).getZ();
                if (j == 0 || z < minZ)
                    minZ = z;
                if (j == 0 || z > maxZ)
                    maxZ = z;
            }
            
            this._createHitRecord( minZ, maxZ );
        }
    }

    private void createStringPointHitRecords(ArrayPointFloat3 location, ArrayString text)
    {
        for (int i=0; i<location.getNumValues(); i++)
        {
            float z = location.getValue( i ).getZ();
            this._createHitRecord( z, z );
        }
    }
   
    /**
     * Create hit records for separate lines, each given by a pair of points.
     */
    private void createLineHitRecords( ArrayPointFloat3 records )
    {
        // Points pair up as (0,1), (2,3) and so on; an odd last point is ignored.
        for (int i=0; i<records.getNumValues() / 2; i++)
        {
            float minZ = 0;
            float maxZ = 0;
            for (int j=0; j<2; j++)
            {
                float z = records.getValue( i*2 + j ).getZ();
                if (j == 0 || z < minZ)
                    minZ = z;
                if (j == 0 || z > maxZ)
                    maxZ = z;
            }
            
            this._createHitRecord( minZ, maxZ );
        }
    }

    /**
     * Create hit records for a line strip, one per segment between consecutive points.
     */
    private void createLineStripHitRecords( ArrayPointFloat3 records )
    {
        // n points give n - 1 segments that share ends; fewer than two points give no record.
        for (int i=0; i<records.getNumValues()-1; i++)
        {
            float minZ = 0;
            float maxZ = 0;
            for (int j=0; j<2; j++)
            {
                float z = records.getValue( i+j ).getZ();
                if (j == 0 || z < minZ)
                    minZ = z;
                if (j == 0 || z > maxZ)
                    maxZ = z;
            }
            
            this._createHitRecord( minZ, maxZ );
        }
    }
    
    /**
     * Create a texture map based on the first two-dimensional color array of the field's
     * node data, or a checkerboard texture if there is none.
     */
    private static SurfaceAttribute.TextureMap createTextureMap(IField textureField)
    {
        // A null field yields no texture, not the checkerboard.
        if (textureField == null)
            return null;

        IDataArrayCollection dimap = textureField.getNodeDataCollection();
        int numArrays = dimap.getNumDataArrays();

        // The first node data array that is tagged COLOR, two-dimensional and holds Color values
        // is used; any others are skipped.
        for( int j=0; j<numArrays; j++ ) 
        {
            // Right now we only support color arrays.
            IDataArray red = dimap.getDataArray( j );
            if( red.getTag() == DataTagEnum.COLOR ) 
            {
                Dimensions dim = red.getDimensions();
                if( dim.getNumDimensions() == 2 && red.getDataClass() == Color.class ) 
                {
                    ArrayColor clr = new ArrayColor( red.getValues() );
                    // At this point we know clr is a 2D color array. Convert this
                    // into an RGB array.
                    int w = dim.getDimension( 0 );
                    int h = dim.getDimension( 1 );

                    int[] rgbArray = new int[w*h];
                    for( int row=0; row<h; row++ ) {
                        for( int col=0; col<w; col++ ) {
                            // Dimension 0 is the width and varies fastest, so the color at (col,
                            // row) sits at row * w + col.
                            int ii = row*w+col;
                            Color c = clr.getValue( ii );
                            int rgb = c.getRGB();
                            rgbArray[ii] = rgb;
                        }
                    }

                    return new SurfaceAttribute.TextureMap( w, h, rgbArray );

                } // if(2d color)
            } // if(color)
        } // for( j=0..numArrays-1 )

        // Generate a texture map if all else fails
        int w = 64;
        int h = 64;
        int[] rgbArray = new int[w*h];
        // Fallback 64 by 64 checkerboard of 4-pixel squares. The low bit of (row / 4) XOR (col /
        // 4) picks opaque white or fully transparent black as ARGB; for example, row 0, col 4 is
        // white.
        for( int row=0; row<h; row++ )
            for( int col=0; col<w; col++ )
                rgbArray[row*w+col] = ((( row >> 2 ) ^ ( col >> 2 )) & 0x1) == 1 ? 0xFFFFFFFF : 0x00000000;

        return new SurfaceAttribute.TextureMap( w, h, rgbArray );
    }

	private void updateMatrices(ViewportTypeEnum eViewportType) 
    {
        // Throws Error rather than rendering without a camera.
        ICamera camera = (ICamera)_renState._camera;
        if( camera == null )
            throw new Error( "No access to camera" );

        // Set camera aspect ratio.
        camera.setAspectRatio( getViewport().getAspectRatio() );

        // 1. Get the view transform.
        viewMatrix = new Matrix4x4( camera.getViewTransform() );
        
        //     Multiply in the current model transform.
        _renState._mModelView = new Matrix4x4( viewMatrix );
        // The model transform is the top of matrixStack, which must not be empty.
        _renState._mModelView.multiply( matrixStack.get(matrixStack.size()-1) );

        //     Projection matrix needed for clipping calculations.
        enabledFlag = false;
        // Read after the aspect ratio is set so that it matches the current viewport.
        projectionMatrix = camera.getProjection();

        if ( getViewport().getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT )
        {
            // Mirrors x on a copy so that projectionMatrix keeps the unmirrored projection.
            adjustedProjection = new Matrix4x4( this.projectionMatrix );
            adjustedProjection.premultiply( Matrix4x4.createScale( -1.0, 1.0, 1.0 ) );
        }
        else
        { 
            // Here both fields refer to the same matrix, so changing adjustedProjection in place
            // would also change projectionMatrix.
            adjustedProjection = this.projectionMatrix;
        }
        
        //    Check if we're in pick mode.
        if ( _renState._eRenMode == RenderModeEnum.PICK_NODES || _renState._eRenMode == RenderModeEnum.PICK_CELL_SETS || _renState._eRenMode == RenderModeEnum.PICK_CELLS )
        {
            //        Update projection matrix with the pick matrix.
            Viewport viewport = this.getViewport();
            // The pick matrix is applied after any mirroring.
            adjustedProjection = _applyPickMatrix(adjustedProjection, _renState._pickRectangle, viewport);
        }
    }

	
private void resetMatrices()
{
}

private void setTransform(Matrix4x4 transform, Matrix4x4 baseTransform)
{
	// With a transform, the result is baseTransform times transform, built on a copy. With a null
	// transform, matrix refers to baseTransform itself rather than a copy.
	if (transform != null) 
	{
	    matrix = new Matrix4x4( baseTransform );
		matrix.multiply(transform);
	}
	else 
	{
        matrix = baseTransform;
	}
	
}
    
}
