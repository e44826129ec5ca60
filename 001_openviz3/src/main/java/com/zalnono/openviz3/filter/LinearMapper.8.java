package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.Common;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps data values to points along a linear (1D) path.
 */
public class LinearMapper {
    /**
     * Supplies the coordinate interpolation mode. It must be set before any interpolation or
     * computeAngles call.
     */
    private ContinuousDataMap.DataMapBase dataMap;
    // Number of points on the path
    int pointCount;
    double[] doubleValues;
    Date[] dateValues;
    double doubleValue;
    NullMask nullMask;
    // Number of data values to map
    int count;
    // Rotation angle of each path segment, computed once
    ArrayDouble angles;
    // Unit vector of the start of each path segment
    Array cachedArray;
    // Fraction along the current segment, set by the value mapping
    double fraction;
    // Segment that the current value falls into, set by the value mapping
    int index;
    /**
     * Decimal counterpart of fraction. The BigDecimal overloads read it in place of fraction.
     */
    BigDecimal fractionDecimal;

    /**
     * Builds, for each of the pointCount - 1 segments, the signed angle from the direction of
     * path[i] to that of path[i + 1], and the unit vector of path[i]. Both are measured from the
     * origin, not along the segment. path must hold at least pointCount points.
     */
    void computeAngles( PointFloat2[] path ) {
        // The table is built only once. Later calls reuse it even if path, pointCount or the
        // interpolation mode has changed, so angles must be reset to null before any of those take
        // effect.
        if ( angles == null ) {
            // Compute angles between unit normals for each point on the path.
            // These will be used during interpolation.
            ArrayDouble angs = new ArrayDouble( new Dimensions( pointCount - 1 ) );
            ArrayPointFloat2 norms = new ArrayPointFloat2( new Dimensions( pointCount - 1 ) );
            for ( int i = 0; i < pointCount - 1; i++ ) {
                PointFloat2 v1 = path[ i ];
                PointFloat2 v2 = path[ i + 1 ];
        
                PointFloat2 norm1 = new PointFloat2( v1 );
                norm1.normalize();
                norms.setValue( i, norm1 );
                PointFloat2 norm2 = new PointFloat2( v2 );
                norm2.normalize();
                double dot = norm2.dotProduct( norm1 );
                double cross = PointFloat2.crossProduct(norm1, norm2);
                // Unit vectors give a dot product in [-1, 1] only up to rounding. Math.acos
                // returns NaN just outside that range, so the opposite-direction case below sets
                // the angle to exactly PI instead of trusting acos.
                double angle = Math.acos( dot );
                if ( ( dot < 0 ) && ( Common.isZero( cross ) ) ) {  // Opposite directions
                    // Condition that rotation is 180 degrees can be treated as PI or -PI
                    angle = Math.PI;
                }
        
                // For the longest path, the angle goes the other way round the origin. For
                // example, PI/2 becomes -3PI/2. Directions that are the same (angle 0) become
                // -2PI, a full turn, and opposite ones (PI) become -PI.
                if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
                    angle = angle - 2.0 * Math.PI;
                }
        
                // This sign flip runs after the longest-path shift, so both compose. A clockwise
                // quarter turn gives PI/2, then -3PI/2, then 3PI/2. When cross is zero nothing is
                // flipped, whatever the mode.
                if ( cross < 0 ) {
                    // rotating in wrong direction (clockwise), use negative angle
                    angle = -angle;
                }
                // Stored in the range [-2PI, 2PI]: acos gives [0, PI], the longest shift subtracts
                // 2PI, and the flip only changes the sign.
                angs.setValue( i, angle );
            }
            angles = angs;
            // Both fields are assigned only after every segment succeeds, so the angles != null
            // test never sees a half-built table.
            cachedArray = norms;
        }
    }

    /**
     * Interpolates in polar form about the origin. The unit vector of path[index] is rotated by
     * angle * fraction, and its length runs linearly from |v1| to |v2|. At fraction 0 this
     * reproduces v1 up to float rounding.
     */
    private PointFloat2 interpolateSegment( double fraction, int index, PointFloat2[] path ) {
        PointFloat2 v1 = path[ index ];
        PointFloat2 v2 = path[ index + 1 ];
        // computeAngles must have run first. The cast holds because it stores an ArrayPointFloat2
        // here.
        PointFloat2 normal = ( (ArrayPointFloat2 ) cachedArray ).getValue( index );
        double angle  = angles.getValue( index );
        double cosAngle = Math.cos( angle * fraction );
        double sinAngle = Math.sin( angle * fraction );
        double len1 = v1.length();
        double len2 = v2.length();
        // For example, v1 = (2, 0) and v2 = (0, 3) at fraction 0.5 give length 2.5. With an angle
        // of magnitude PI/2 the point is turned a quarter of PI from v1, about (1.77, ±1.77).
        double length = len1 + fraction * ( len2 - len1 );
        // The signs in these two lines fix the rotation direction. They must agree with the sign
        // convention of the cross product in computeAngles, or points swing away from v2.
        double u = ( cosAngle * normal.getValue( 0 ) + sinAngle * normal.getValue( 1 ) ) * length;
        double v = ( cosAngle * normal.getValue( 1 ) - sinAngle * normal.getValue( 0 ) ) * length;
        return new PointFloat2( (float) u, (float) v );
    }

    /**
     * Plain per-axis linear interpolation, done in double and narrowed to float. Fraction 0 gives
     * v1 and 1 gives v2, and values outside [0, 1] extrapolate along the line.
     */
    private PointFloat2 lerpPoint( double fraction, PointFloat2 v1, PointFloat2 v2 ) {
        double x = v1.getValue( 0 ) + fraction * ( v2.getValue( 0 ) - v1.getValue( 0 ) );
        double y = v1.getValue( 1 ) + fraction * ( v2.getValue( 1 ) - v1.getValue( 1 ) );
        return new PointFloat2( (float) x, (float) y );
    }

    /**
     * Maps each of the first count values to a point on the straight path. values and point must
     * hold at least count entries.
     */
    void applyStraight( double[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        // The loop is bounded by count, not by values.length.
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            // The mapping call sets the fields this.index and fraction for this value, and its
            // result says whether the point still has to be interpolated. The interpolation below
            // must stay after it, because it reads those fields.
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            // When the mapping returns false, this loop leaves point[index] unwritten.
            if ( setPoint ) {
                // this.index is the segment chosen by the mapping, not the loop variable that
                // shadows it. It must be at most pointCount - 2 so that this.index + 1 stays
                // inside path.
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    /**
     * Same loop as the straight version, but points follow the rotation between path points. The
     * angle table is prepared once before the loop and not per value.
     */
    void applySpherical( double[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    /**
     * 3D straight mapping. interpolatePoint takes the two segment endpoints picked by this.index.
     */
    void applyStraight( double[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    /**
     * 3D rotation mapping. prepareSegmentRotations runs once before the loop, as computeAngles
     * does for 2D.
     */
    void applySpherical( double[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    /**
     * Same as the double overload, with each value mapped by the float mapping call.
     */
    void applyStraight( float[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapFloatToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( float[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapFloatToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( float[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapFloatToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( float[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapFloatToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( long[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapLongToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( long[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapLongToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( long[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapLongToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( long[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapLongToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( int[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapIntToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( int[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapIntToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( int[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapIntToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( int[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapIntToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( short[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapShortToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( short[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapShortToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( short[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapShortToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( short[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapShortToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( byte[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapByteToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( byte[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapByteToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( byte[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapByteToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( byte[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapByteToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    /**
     * Date values go through the Date mapping call. The segment and fraction are then used exactly
     * as for numbers.
     */
    void applyStraight( Date[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDateToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( Date[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDateToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( Date[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDateToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( Date[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDateToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    /**
     * BigDecimal values take the segment from this.index but the position from fractionDecimal.
     */
    void applyStraight( BigDecimal[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDecimalToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                // The decimal mapping reports its position through fractionDecimal, not fraction.
                // This overload converts it to double only at interpolation time.
                point[ index ] = lerpPoint( fractionDecimal.doubleValue(), path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    /**
     * The spherical decimal variant also reads fractionDecimal instead of fraction.
     */
    void applySpherical( BigDecimal[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDecimalToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fractionDecimal.doubleValue(), this.index, path );
            }
        }
    }

    void applyStraight( BigDecimal[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDecimalToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fractionDecimal.doubleValue(), path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( BigDecimal[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDecimalToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fractionDecimal.doubleValue(), this.index, path );
            }
        }
    }

    /**
     * Dispatches on the interpolation mode. For a mode other than these three, nothing is written
     * to point.
     */
    void interpolateValues( double[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            applyStraight( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            // Shortest and longest use the same loop. They differ only through the angles that
            // computeAngles stores, and that choice is fixed when the table is first built.
            applySpherical( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            applySpherical( values, path, position, point );
        }
    }

    /**
     * Range interpolation uses the same mode dispatch as interpolateValues. Both spherical modes
     * share one call, and for any other mode nothing is done.
     */
    void interpolateRange( double source, double target, PointFloat2[] path, PointFloat2[] position,
            PointFloat2[] point) {
        
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            interpolateLinear2D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            interpolateSpherical2D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            interpolateSpherical2D( source, target, path, position, point );
        }
    }

    /**
     * 3D counterpart of the 2D dispatch. Both spherical modes share one call.
     */
    void interpolateValues( double[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            applyStraight( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            applySpherical( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            applySpherical( values, path, position, point );
        }
    }

    /**
     * 3D range dispatch. For any mode other than these three, nothing is done.
     */
    void interpolateRange( double source, double target, PointFloat3[] path, PointFloat3[] position,
            PointFloat3[] point) {
        
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            interpolateLinear3D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            interpolateSpherical3D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            interpolateSpherical3D( source, target, path, position, point );
        }
    }

    /**
     * Float overload of the value dispatch, with the same three-way choice.
     */
    void interpolateValues( float[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            applyStraight( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            applySpherical( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            applySpherical( values, path, position, point );
        }
    }

    /**
     * Float range dispatch, with the same branches as the double version.
     */
    void interpolateRange( float source, float target, PointFloat2[] path, PointFloat2[] position,
            PointFloat2[] point) {
        
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            interpolateLinear2D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            interpolateSpherical2D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            interpolateSpherical2D( source, target, path, position, point );
        }
    }

    /**
     * Float, 3D value dispatch.
     */
    void interpolateValues( float[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            applyStraight( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            applySpherical( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            applySpherical( values, path, position, point );
        }
    }

    /**
     * Float, 3D range dispatch.
     */
    void interpolateRange( float source, float target, PointFloat3[] path, PointFloat3[] position,
            PointFloat3[] point) {
        
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            interpolateLinear3D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            interpolateSpherical3D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            interpolateSpherical3D( source, target, path, position, point );
        }
    }
}
