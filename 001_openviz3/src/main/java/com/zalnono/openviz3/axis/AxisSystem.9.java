package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

/**
 * Lays out twelve box-edge axes, four per coordinate, choosing each one's tick plane, crossing
 * values and visibility from where the camera is.
 */
public class AxisSystem extends ComponentSceneNode implements IContextDispatched, ComponentExceptionListener, IAxisSystem, IAxisComponent, IAxis {
	
	private AxisSystemData[] axisData = new AxisSystemData[13];
	protected AttributeMatrix4x4 _matrix;
	
	protected final void evaluateCardinalAttributes( Context context, double[] bounds ) {
		
		int j, s, o, l;
		int [][] m = {  { 2, 3 },
						{ 1, 3 },
						{ 1, 2 } };
		
		int [][] p = {  { 1, 1, 1 },
						{ 1, 2, 1 },
						{ 2, 2, 2 },
						{ 2, 1, 2 } };
		
		int [][] r = {  { 1, 1, 1 },
						{ 2, 1, 2 },
						{ 2, 2, 2 },
						{ 1, 2, 1 } };
		
		AxisCrossValueEnum [][] t = { { AxisCrossValueEnum.XMIN, AxisCrossValueEnum.YMIN, AxisCrossValueEnum.ZMIN },
				                      { AxisCrossValueEnum.XMAX, AxisCrossValueEnum.YMAX, AxisCrossValueEnum.ZMAX } };
				
				
		int d = 0, q = 0, g = 0;
		int [] visibleWallsX = {0, 0, 0, 0};
		int [] visibleWallsY = {0, 0, 0, 0};
		int [] visibleWallsZ = {0, 0, 0, 0};
				
		int [] tickPlanes = {2, 3};
		int [] cornerPlanes = {3, 1};
		int [] scalePlanes = {1, 2};
				
		double [] v = new double[3];
		
		
		IReadOnlyCamera camera = context.getCamera();
		
		Matrix4x4 matrix = new Matrix4x4(_matrix.getMatrix());
		Matrix4x4 inverseMatrix = matrix.invert( matrix.determinant() );
		
		// The camera is moved into the box's local space so it can be compared with bounds.
		PointFloat3 pt3 = camera.getPosition();
		inverseMatrix.transform( pt3, pt3 );
		
		v[0] = pt3.getValue(0);             
		v[1] = pt3.getValue(1);             
		v[2] = pt3.getValue(2);
		
		d = GetVisibleWalls( v, bounds, 1, visibleWallsX );
		q = GetVisibleWalls( v, bounds, 2, visibleWallsY );
		g = GetVisibleWalls( v, bounds, 3, visibleWallsZ );	                       
				
		boolean [] inX = { false, false, false, false };
		boolean [] inY = { false, false, false, false };
		boolean [] inZ = { false, false, false, false };
		
		boolean [][] isBehindX = new boolean [2][2];
		boolean [][] isBehindY = new boolean [2][2];
		boolean [][] isBehindZ = new boolean [2][2];
		
		// A stored wall number w lands in slot w % 4. Slot 0 is the lower wall of the second
		// coordinate, 1 the lower of the first, 2 the upper of the second and 3 the upper of the
		// first.
		for( l = 0; l < d; l++ )
			inX[ visibleWallsX[l] % 4 ] = true;
    
		// The first index picks the coordinate (0 second, 1 first) and the second picks the side
		// (0 lower, 1 upper).
		isBehindX[0][0] = inX[0];
		isBehindX[1][0] = inX[1];
		isBehindX[0][1] = inX[2];
		isBehindX[1][1] = inX[3];
	
		for( l = 0; l < q; l++ )                    
			inY[ visibleWallsY[l] % 4 ] = true;
    
		isBehindY[0][0] = inY[0];
		isBehindY[1][0] = inY[1];
		isBehindY[0][1] = inY[2];
		isBehindY[1][1] = inY[3];
	
		for( l = 0; l < g; l++ )                    
			inZ[ visibleWallsZ[l] % 4 ] = true;
    
		isBehindZ[0][0] = inZ[0];
		isBehindZ[1][0] = inZ[1];
		isBehindZ[0][1] = inZ[2];
		isBehindZ[1][1] = inZ[3];
	
		for( j = 1; j < 4; j++ ) {
		
			boolean [] scaleElementVisibleFlags = {false, false, false, false};
			boolean [] tickElementVisibleFlags = {false, false, false, false};
			int [] ticks = { 0, 0, 0, 0 };
			AxisCrossValueEnum [] crossingValues1 = new AxisCrossValueEnum[4];
			AxisCrossValueEnum [] crossingValues2 = new AxisCrossValueEnum[4];
			int t1 = m[j-1][0];
			int t2 = m[j-1][1];
			int ege = 0;
						
			switch(j) {
			
				case 1:
				
					for( o = 0; o < 2; o++ ) 
						for( s = 0; s < 2; s++ ) {
							int osp = (s+1) % 2;
							int omod = (s == 1) ? ((o + 1) % 2) : o;
							// As ege runs from 0 to 3 this compares the two walls meeting at one
							// box edge, walking the four walls in turn. The scale shows only where
							// exactly one of them is seen from inside.
							scaleElementVisibleFlags[ege] = ( isBehindX[s][o] != isBehindX[osp][omod] );
							tickElementVisibleFlags[ege] = isBehindX[s][o];
							// A value of 1, 2 or 3 selects the YZ, XZ or XY plane below, and each
							// axis alternates between its two planes from edge to edge.
							ticks[ege] = tickPlanes[(s+1) % 2];
							int oedge = p[ege][0] - 1;
							int sedge = r[ege][0] - 1;
							// The p and r tables run the edges round the box; for X they give
							// YMIN/ZMIN, YMIN/ZMAX, YMAX/ZMAX, YMAX/ZMIN.
							crossingValues1[ege] = t[ oedge ][ t1 - 1 ];
							crossingValues2[ege] = t[ sedge ][ t2 - 1 ];
							ege++;
						}  
					break;
    		
				case 2:
    		
					for( o = 0; o < 2; o++ ) 
						for( s = 0; s < 2; s++ ) {
							int osp = (s+1) % 2;
							int omod = (s == 1) ? ((o + 1) % 2) : o;
							scaleElementVisibleFlags[ege] = ( isBehindY[s][o] != isBehindY[osp][omod] );
							tickElementVisibleFlags[ege] = isBehindY[s][o];
							ticks[ege] = cornerPlanes[(s+1) % 2];
							int oedge = p[ege][1] - 1;
							int sedge = r[ege][1] - 1;
							crossingValues1[ege] = t[ oedge ][ t1 - 1 ];
							crossingValues2[ege] = t[ sedge ][ t2 - 1 ];
							ege++;
						}   
					break;
    	
				
				case 3:
    		
					for( o = 0; o < 2; o++ ) 
						for( s = 0; s < 2; s++ ) {
							int osp = (s+1) % 2;
							int omod = (s == 1) ? ((o + 1) % 2) : o;
							scaleElementVisibleFlags[ege] =  ( isBehindZ[s][o] != isBehindZ[osp][omod] );
							tickElementVisibleFlags[ege] = isBehindZ[s][o];
							ticks[ege] = scalePlanes[(s+1) % 2];
							int oedge = p[ege][2] - 1;
							int sedge = r[ege][2] - 1;
							crossingValues1[ege] = t[ oedge ][ t1 - 1 ];
							crossingValues2[ege] = t[ sedge ][ t2 - 1 ];
							ege++;
						}   
					break;
			} 
				
			int endPlane = j * 4;
			int beginPlane = (( j - 1 ) * 4 );
			
			// Axis j owns slots (j-1)*4 to j*4-1, so slots 0 to 11 must hold data before this
			// runs; slot 12 is not touched here.
			for( int u = beginPlane; u < endPlane; u++ ) {
				
				switch( ticks[u - beginPlane] - 1 ) {
					case 0:
						axisData[u].setTickLinePlane( Axis3DPlaneEnum.YZ );
						break;
					case 1:
						axisData[u].setTickLinePlane( Axis3DPlaneEnum.XZ );
						break;
					case 2:
						axisData[u].setTickLinePlane( Axis3DPlaneEnum.XY );
						break;
				}
				
				axisData[u].setFirstCross( crossingValues1[u-beginPlane] );
				axisData[u].setSecondCross( crossingValues2[u-beginPlane] );
					
				if( scaleElementVisibleFlags[u-beginPlane] ) 
					axisData[u].setScaleElementVisibility( AxisScaleVisibilityEnum.VISIBLE );
				else
					axisData[u].setScaleElementVisibility( AxisScaleVisibilityEnum.BLOCKING );
				
				if( tickElementVisibleFlags[u-beginPlane] ) 
					axisData[u].setTickLineVisibility( AxisTickLineVisibilityEnum.BEHIND );
				else
					axisData[u].setTickLineVisibility( AxisTickLineVisibilityEnum.BLOCKING );
				
				if( Debug.on() ) {
					System.out.println( "Axis no:" + Integer.toString( u ) + ", TickLine Plane:"
						+ axisData[u].getTickLinePlane().toString() + ", First Cross:" + axisData[u].getFirstCross().toString() 
						+ ", Second Cross:" + axisData[u].getSecondCross().toString() + ", Scale Element:" 
						+ axisData[u].getScaleElementVisibility().toString() + ", Tick Line element:" + axisData[u].getTickLineVisibility().toString());
				} 		
			}
		}
	} 
	
	// Stores the 1-based indices of the walls around the given axis that pass the test in activeWalls; returns their count.
	protected final int GetVisibleWalls( double [] cameraPos, double [] bounds, int axisSet, int []  activeWalls )  {
		
		int axis = Math.abs(axisSet), wall, cs;
		// For axisSet 1 to 3 these reach bounds indices up to 6, so bounds needs at least seven
		// values; a negative axisSet acts like its absolute value.
		int p = 3 + (( axis % 3 ) + 1), q = 3 + (((axis+1) % 3) + 1), h = 3 - (( axis % 3) + 1), k = 3 - (((axis+1) % 3) + 1);
		double cameraXPos, cameraYPos;
		double distanceToWall[] = {0.0, 0.0, 0.0, 0.0 };
		double positionalCoeffA[] = { 1.0, 0.0, -1.0, 0.0 };
		double positionalCoeffB[] = { 0.0, -1.0, 0.0, 1.0 };
		double cameraEdge1 = Math.abs( bounds[ p  ] - bounds[ h ] )/2.0;
		double cameraEdge2 = Math.abs( bounds[ q  ] - bounds[ k ] )/2.0;
		
		double [] coeffA = {0.0, 0.0, 1.0, 1.0 };
		double [] coeffB = {0.0, 1.0, 1.0, 0.0 };
		
		for( wall = 0, cs = 0; wall < 4; wall++ ) {
						
			cameraXPos = coeffA[ wall ] * Math.abs(bounds[ p ] - bounds[ h ]);
			cameraYPos = coeffB[ wall ] * Math.abs(bounds[ q ] - bounds[ k ]);
						
			// Walls are taken at plus and minus half the extent about the origin, and the result
			// is positive when the camera is on a wall's inner side. With an extent of 10 and the
			// camera at 20 on that coordinate, wall 0 gives 5 + 20 = 25 and wall 2 gives 5 - 20 =
			// -15.
			distanceToWall[wall] = positionalCoeffA[ wall ] * ( cameraEdge1 + cameraPos[ axis % 3 ] - cameraXPos ) + positionalCoeffB[wall] * ( cameraEdge2 + cameraPos[((axis + 1 ) % 3)] - cameraYPos );
			
			if( ComparePrecision.reallyGreater( distanceToWall[wall], 0.0, 1.0 ))
			{
				activeWalls[ cs ] = wall + 1;
				cs++;
			}
		}
		
		return cs;
	}	
}
