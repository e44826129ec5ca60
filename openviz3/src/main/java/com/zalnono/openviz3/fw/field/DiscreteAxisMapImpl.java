/*
 * Maps an ordered list of discrete values (strings, dates, BigDecimals or other numbers) onto
 * float axis coordinates and back, one bin per value. The constructor stores the values, with
 * numbers converted to doubles. When uniqueness is requested it indexes each value in a hash
 * table, then lays out coordinates and the n+1 bin boundaries between them. A bin window set by
 * setBinLimits limits the mapping, extent, label and listing methods; bin indices they expose
 * count from the window start, while coordinates and hash entries use storage indices. The four
 * mapping methods return an ArrayResult whose null mask is dropped when no entry failed.
 */
package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;

import java.math.BigDecimal;
import java.text.DateFormat;

public class DiscreteAxisMapImpl implements com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo {

    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

    /**
     * Possible values of _coordinateOrder; ascending is also used for the default layout and for a
     * single bin, where there is no second coordinate to compare.
     */
    private static final int ASCENDING_ORDER = 0;
    private static final int DESCENDING_ORDER = 1;

    /**
     * When true, every stored value gets a hash entry and duplicates are rejected at construction;
     * when false the hash table stays empty and the value-to-coordinate and value-to-index
     * mappings throw.
     */
    protected boolean _unique;
    /**
     * Label and unit are only reported back through the getters; they start as null and change
     * only through setLabel and setUnit.
     */
    protected String _label;
    protected String _unit;

    /**
     * Total number of stored values, fixed at construction; the window bounds are storage indices
     * within 0.._numBins-1 that the constructor and setBinLimits keep with _firstBin not above
     * _lastBin.
     */
    protected int _numBins;
    protected int _firstBin;
    protected int _lastBin;

    /**
     * Stored values in storage order; for numeric input this is the ArrayDouble copy, which the
     * mapping methods cast back to ArrayDouble and whose entries match the Double hash keys.
     */
    protected Array _values;
    /**
     * Optional display labels, read only by getBinLabels and indexed with the same storage indices
     * as _values.
     */
    protected Array _labels;

    /**
     * ASCENDING_ORDER or DESCENDING_ORDER, fixed by initCoordinates from the first two coordinates
     * and read by the range, extent and lookup code.
     */
    protected int _coordinateOrder;
    /**
     * One coordinate per stored value, index-aligned with _values, so the coordinate of storage
     * bin i is _coordinates[i].
     */
    protected ArrayFloat _coordinates;
    /**
     * Coordinates last accepted by setCoordinates, or null when the default layout 0..n-1 is in
     * use.
     */
    protected ArrayFloat _userCoordinates;

    /**
     * Holds n+1 boundaries for n bins: bin i spans boundaries i and i+1, inner boundaries are
     * midpoints and the outer two are padded.
     */
    protected ArrayFloat _coordinateRanges;

    /**
     * How far the outer boundaries and the coordinate extents reach beyond the end coordinates;
     * set to 0.05 by the constructor.
     */
    protected float _coordinatePadding;

    /**
     * Maps each stored value to its storage index; keys are the objects returned by the typed
     * arrays, and Double objects for numeric axes.
     */
    protected java.util.HashMap<Object, Integer> _hashTable = new java.util.HashMap<Object,Integer>() ;

    /**
     * Used only when getBinLabels formats BigDecimal or other numeric labels; both may be null.
     */
    protected CurrencyFormat _currencyFormat;
    protected NumberFormat _numberFormat;
  
    /**
     * Builds a unique axis with no labels and no formats.
     */
    public DiscreteAxisMapImpl( Array values ) {
        this( values, null, true, null, null );
    }

    public DiscreteAxisMapImpl( Array values, boolean unique, CurrencyFormat currencyFormat, NumberFormat numberFormat  ) {
        this( values, null, unique, currencyFormat, numberFormat );
    }

    /**
     * Validates the values, stores them per data class, fills the hash table when unique, rejects
     * duplicates, then builds coordinates and boundaries; labels are stored unchecked.
     */
    public DiscreteAxisMapImpl( Array values, Array labels, boolean unique, CurrencyFormat currencyFormat, NumberFormat numberFormat  ) {

        _unique = unique;
        _currencyFormat = currencyFormat;
        _numberFormat = numberFormat;

        // A null or empty array raises java.lang.Error rather than an exception, so handlers that
        // catch Exception do not catch it.
        if ( ( values == null ) || ( values.getNumValues() == 0 ) ) {
            throw new Error( "the values array is empty and thus invalid" );
        }

        Class dataClass = values.getDataClass();

        // The window starts as the whole range, storage bins 0 to _numBins-1.
        _numBins = values.getNumValues();
        _firstBin = 0;
        _lastBin = _numBins - 1;
        _coordinatePadding = 0.05f;

        // BigDecimal is tested before the generic numeric test, so BigDecimal values keep their
        // own typed branch whatever that test reports for them.
        if ( dataClass == String.class ) {
            _values = values;
            ArrayString v = new ArrayString( _values );
            if ( _unique ) {
                for ( int i = 0; i < _numBins; ++i) {
                    // A repeated value overwrites its earlier entry, leaving fewer keys than
                    // values, which the size check after the branches detects.
                    _hashTable.put( v.getValue( i ), new Integer( i ) );
                }
            }
        }
        else if ( dataClass == java.util.Date.class ) {
            _values = values;
            ArrayDate v = new ArrayDate( _values );
            if ( _unique ) {
                for ( int i = 0; i < _numBins; ++i) {
                    _hashTable.put( v.getValue( i ), new Integer( i ) );
                }
            }
        }
        else if ( dataClass == BigDecimal.class ) {
            _values = values;
            ArrayBigDecimal v = new ArrayBigDecimal( _values );
            if ( _unique ) {
                for ( int i = 0; i < _numBins; ++i) {
                    _hashTable.put( v.getValue( i ), new Integer( i ) );
                }
            }
        }
        else if ( Common.isDataTypeNumeric( dataClass ) ) {
            // Numeric input of any element type becomes doubles, and the mapping methods wrap
            // queries as Double too, so a stored int 3 and a queried 3.0 hit the same key;
            // Double.equals treats NaN as equal to NaN but 0.0 and -0.0 as different.
            ArrayDouble m = new ArrayDouble( values );
      
            // converting to a double array allows me to use the hash table with doubles
            _values = m;
            if ( _unique ) {
                for ( int i = 0; i < _numBins; ++i) {
                    _hashTable.put( new Double( m.getValue( i ) ), new Integer( i ) );
                }
            } 
        }
        else {
            // Classes outside the four handled kinds are rejected before any coordinates are
            // built.
            throw new IllegalArgumentException( "Unsupported data type" );
        }
        
        // With values "a", "b", "a" the table holds two keys for three values, so this throws; a
        // non-unique axis skips the check because its table stays empty.
        if ( _unique && ( _hashTable.size() != _numBins ) ) {
            throw new IllegalArgumentException( "Duplicate entries in value array" );
        }

        // Coordinates are built last because initCoordinates reads _numBins and _userCoordinates,
        // which must already be set.
        _userCoordinates = null;
        _labels = labels;
        initCoordinates();
    }
  
    
    @Override
    public String getLabel() {
        return _label;
    }

    @Override
    public String getUnit() {
        return _unit;
    }

    @Override
    public Class<?> getDataClass() {
        // For numeric input this reports the class of the ArrayDouble built in the constructor,
        // not the caller's original array; every type branch in this class keys off it.
        return _values.getDataClass();
    }

    @Override
    public Array getValueExtents() {

        // Returns the values at the window's two ends in storage order, not a computed minimum and
        // maximum; for values "c", "a", "b" with the full window it gives "c" and "b".
        Array extents = null;

        Class dataClass = getDataClass();
        if ( ( dataClass == String.class ) ) {
            extents = new ArrayString( new Dimensions( 2 ) );
            ((ArrayString)extents).setValue( 0, ((ArrayString)_values).getValue( _firstBin ) );
            ((ArrayString)extents).setValue( 1, ((ArrayString)_values).getValue( _lastBin  ) );
        } else if ( dataClass == java.util.Date.class ) {
            extents = new ArrayDate( new Dimensions( 2 ) );
            ((ArrayDate)extents).setValue( 0, ((ArrayDate)_values).getValue( _firstBin ) );
            ((ArrayDate)extents).setValue( 1, ((ArrayDate)_values).getValue( _lastBin  ) );
        } else if ( dataClass == BigDecimal.class ) {
            extents = new ArrayBigDecimal( new Dimensions( 2 ) );
            ((ArrayBigDecimal)extents).setValue( 0, ((ArrayBigDecimal)_values).getValue( _firstBin ) );
            ((ArrayBigDecimal)extents).setValue( 1, ((ArrayBigDecimal)_values).getValue( _lastBin  ) );
        } else if ( Common.isDataTypeNumeric( dataClass ) ) {
            extents = new ArrayDouble( new Dimensions( 2 ) );
            ((ArrayDouble)extents).setValue( 0, ((ArrayDouble)_values).getValue( _firstBin ) );
            ((ArrayDouble)extents).setValue( 1, ((ArrayDouble)_values).getValue( _lastBin  ) );
        }
        
        // The constructor admits only the four handled kinds, so one branch above always sets
        // extents before this return.
        return extents;
    }

    @Override
    public ArrayFloat getCoordinateExtents() {

        // Element 0 is always the lower coordinate: ascending coordinates 0..4 with window 1..3
        // and padding 0.05 give 0.95 and 3.05, and descending 4,3,2,1,0 with the same window also
        // gives 0.95 and 3.05.
        ArrayFloat extents = new ArrayFloat( new Dimensions( 2 ) );

        // These extents pad the window-end coordinates themselves rather than using the midpoint
        // boundaries from computeCoordinateRanges, so for window 1..3 above they are 0.95..3.05
        // while the boundaries are 0.5..3.5.
        if ( _coordinateOrder == ASCENDING_ORDER ) {
            extents.setValue( 0, _coordinates.getValue( _firstBin ) - _coordinatePadding );
            extents.setValue( 1, _coordinates.getValue( _lastBin ) + _coordinatePadding );
        } else {
            extents.setValue( 0, _coordinates.getValue( _lastBin ) - _coordinatePadding );
            extents.setValue( 1, _coordinates.getValue( _firstBin ) + _coordinatePadding );
        }

        return extents;
    }


    @Override
    public ArrayResult mapValuesToCoordinates( Array values, NullMask nullMask ) {
    
        // Only a unique axis has a filled hash table, so value lookups are refused on a non-unique
        // one.
        if ( !_unique ) {
            throw new IllegalStateException( "Can not map values to coordinates for a non unique discrete axis" );
        }
        
        // Output coordinates and mask take the input's dimensions; entries marked null are left
        // unset in the coordinate array.
        Dimensions dims = values.getDimensions();
        ArrayFloat coordinates = new ArrayFloat( dims );
        NullMask newNullMask = new NullMask( dims );
        
        int i;
        int n = values.getNumValues();
      
        // bin index of the current value
        Integer bin;

        // Each branch converts the input to the axis's typed array so the looked-up keys have the
        // same type as the stored keys.
        if ( getDataClass() == BigDecimal.class ) {
            ArrayBigDecimal vs = new ArrayBigDecimal( values );
            if ( nullMask != null ) {
                for ( i = 0; i < n; i++ ) {
                    if ( !nullMask.getNull( i ) ) {
                        // With values "a", "b", "c", default coordinates and window 1..2, "c" maps
                        // to 2.0, while "a" (bin 0, below the window) and an unknown "z" (no
                        // entry) are marked null.
                        bin = _hashTable.get( vs.getValue( i ) );
                        if ( ( bin != null ) && ( bin >= _firstBin ) && ( bin <= _lastBin ) ) {
                            coordinates.setValue( i, _coordinates.getValue( bin ) );
                        }
                        else {
                            newNullMask.setNull( i, true );
                        }
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else {
                for ( i = 0; i < n; i++ ) {
                    bin = _hashTable.get( vs.getValue( i ) );
                    if ( ( bin != null ) && ( bin >= _firstBin ) && ( bin <= _lastBin ) ) {
                        coordinates.setValue( i, _coordinates.getValue( bin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        } 
        else if( Common.isDataTypeNumeric( getDataClass() ) ) {
            ArrayDouble vs = new ArrayDouble( values );
            if ( nullMask != null ) {
                for ( i = 0; i < n; i++ ) {
                    if ( !nullMask.getNull( i ) ) {
                        // Queries are wrapped as Double to match the keys stored by the numeric
                        // constructor branch.
                        bin = _hashTable.get( new Double( vs.getValue( i ) ) );
                        if (( bin != null ) && ( ( bin >= _firstBin ) && ( bin <= _lastBin ) ) ) {
                            coordinates.setValue( i, _coordinates.getValue( bin ) );
                        }
                        else {
                            newNullMask.setNull( i, true );
                        }
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else {
                for ( i = 0; i < n; i++ ) {
                    bin = _hashTable.get( new Double( vs.getValue( i ) ) );
                    if ( ( bin != null ) && ( ( bin >= _firstBin ) &&  ( bin <= _lastBin ) ) ) {
                        coordinates.setValue( i, _coordinates.getValue( bin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        } 
        else if( getDataClass() == String.class ) {
            ArrayString vs = new ArrayString( values );
            if ( nullMask != null ) {
                for ( i = 0; i < n; i++ ) {
                    if ( !nullMask.getNull( i ) ) {
                        bin = _hashTable.get( vs.getValue( i ));
                        if ( (bin != null)  && (( bin >= _firstBin ) &&  ( bin <= _lastBin ) ) ) {
                            coordinates.setValue( i, _coordinates.getValue( bin ) );
                        }
                        else {
                            newNullMask.setNull( i, true );
                        }
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else {
                for ( i = 0; i < n; i++ )
                {
                    bin = _hashTable.get( vs.getValue( i ) );
                    if ( ( bin != null ) &&  ( bin >= _firstBin ) &&  ( bin <= _lastBin ) ) {
                        coordinates.setValue( i, _coordinates.getValue( bin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        }
        else if( getDataClass() == java.util.Date.class ) {
            ArrayDate vs = new ArrayDate( values );
            if ( nullMask != null ) {
                for ( i = 0; i < n; i++ ) {
                    if ( !nullMask.getNull( i ) ) {
                        bin = _hashTable.get( vs.getValue( i ) );
                        if ( ( bin != null ) && ( ( bin >= _firstBin ) && ( bin <= _lastBin  ) ) ) {
                            coordinates.setValue( i, _coordinates.getValue( bin ) );
                        }  
                        else {
                            newNullMask.setNull( i, true );
                        }
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else  {
                for ( i = 0; i < n; i++ ) {
                
                    bin = _hashTable.get( vs.getValue( i ));
                    if ( ( bin != null ) &&  ( bin >= _firstBin ) &&  ( bin <= _lastBin ) ) {
                        coordinates.setValue( i, _coordinates.getValue( bin ) );
                    }
                    else {
                        newNullMask.setNull( i , true );
                    }
                }
            }
        }

        // A mask with no null entries is replaced by null, so callers see null when every input
        // value mapped.
        if ( !newNullMask.hasNullValues() ) {
            newNullMask = null;
        }
        return new ArrayResult( coordinates, newNullMask );
    }


    @Override
    public ArrayResult mapCoordinatesToValues( ArrayFloat coordinates, NullMask nullMask ) {
 
        // Uses the boundary intervals instead of the hash table, so this direction also works on a
        // non-unique axis.
        int i;

        // bin index of the current coordinate
        int index;
         
        int n = coordinates.getNumValues();
        int type;
        // The data class is resolved once into a type code that the per-element switches below
        // reuse; BigDecimal is again tested before the generic numeric test.
        if ( getDataClass() == BigDecimal.class ) {
            type = 0;
        }
        else if( Common.isDataTypeNumeric( getDataClass() ) ) {
            type = 1;
        }
        else if( getDataClass() == String.class ) {
            type = 2;
        }
        else if ( getDataClass() == java.util.Date.class  ) {
            type =3;
        }
        else {
            throw new IllegalStateException( "Invalid data type" );
        } 

        // The output array has the coordinates' dimensions and the axis's value type; null entries
        // are left unset.
        Dimensions dims = coordinates.getDimensions();
        NullMask newNullMask = new NullMask( dims );
        Array values = null;
        switch ( type ) {
            case 0: 
               values = new ArrayBigDecimal( dims );
               break;
               
            case 1: 
                values = new ArrayDouble( dims );
                break;
                
            case 2: 
                values = new ArrayString( dims );
                break;
                
            case 3: 
                values = new ArrayDate( dims );
                break;
        }

        if ( nullMask != null ) {
            for ( i = 0; i < n; i++ ) {
            
                if ( !nullMask.getNull( i ) ) {
                    // _lookupCoordinate returns either -1 or a bin inside the window, so this
                    // range test effectively rejects only -1; with coordinates 0,1,2 and padding
                    // 0.05, 1.4 gives bin 1 and 2.1 gives null.
                    index = _lookupCoordinate( coordinates.getValue( i ) );
                    if ( ( index >= _firstBin ) && ( index <= _lastBin ) ) {
                        switch ( type ) {
                            case 0: 
                                ((ArrayBigDecimal)values).setValue( i, ((ArrayBigDecimal)_values).getValue( index ) );
                                break;
                                
                            case 1: 
                                ((ArrayDouble)values).setValue( i, ((ArrayDouble)_values).getValue( index ) );
                                break;
                                
                            case 2: 
                                ((ArrayString)values).setValue( i, ((ArrayString)_values).getValue( index ) );
                                break;
                                
                            case 3: 
                                ((ArrayDate)values).setValue( i, ((ArrayDate)_values).getValue( index ) );
                                break;
                        }
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
                else {
                    newNullMask.setNull( i, true );
                }
            }
        }
        else {
            for ( i = 0; i < n; i++) {
                // Same lookup as the masked loop, applied to every coordinate.
                index = _lookupCoordinate( coordinates.getValue( i ) );
                if ( ( index >= _firstBin ) && ( index <= _lastBin ) ) {
                    switch ( type ) {
                        case 0: 
                            ((ArrayBigDecimal)values).setValue( i, ((ArrayBigDecimal)_values).getValue( index ) );
                            break;
                            
                        case 1: 
                            ((ArrayDouble)values).setValue( i, ((ArrayDouble)_values).getValue( index ) );
                            break;
                            
                        case 2: 
                            ((ArrayString)values).setValue( i, ((ArrayString)_values).getValue( index ) );
                            break;
                            
                        case 3: 
                            ((ArrayDate)values).setValue( i, ((ArrayDate)_values).getValue( index ) );
                            break;
                    }
                }
                else {
                    newNullMask.setNull( i, true );
                }
            }
        }
      
        // The mask is dropped when every coordinate fell inside a window bin.
        if ( !newNullMask.hasNullValues() ) {
            newNullMask = null;
        }

        return new ArrayResult( values, newNullMask );
    }


    @Override
    public int getNumBins() {
        // Counts bins in the window; first 1 and last 3 give 3.
        return _lastBin - _firstBin + 1;
    }

    @Override
    public Array getValues() {
        // Returns the window slice, starting at storage index _firstBin with getNumBins() entries.
        return _values.getSubarray( _firstBin, getNumBins() );
    }

    @Override
    public ArrayFloat getCoordinates() {
        // Window slice of the coordinates, returned as a new ArrayFloat built from the subarray.
        return new ArrayFloat( _coordinates.getSubarray( _firstBin, getNumBins() ) );
    }

    @Override
    public ArrayResult mapValuesToBinIndices( Array values, NullMask nullMask ) {
    
        if ( !_unique ) {
            throw new IllegalStateException( "Can not map values to indices for a non unique discrete axis" );
        }
       
        // value for bin index of points in array
        Integer bin;
  
        Dimensions dims = values.getDimensions();
        ArrayInt indices = new ArrayInt( dims );
        NullMask newNullMask = new NullMask( dims );

        int n = values.getNumValues();
        int i;

        if ( getDataClass() == BigDecimal.class ) {
            ArrayBigDecimal vs = new ArrayBigDecimal( values );
            if ( nullMask != null ) {
                for ( i = 0; i < n; i++ ) {
                    if ( !nullMask.getNull( i ) ) {
                        bin = _hashTable.get( vs.getValue( i ) );
                        if ( ( bin != null ) && (( bin >= _firstBin ) && ( bin <= _lastBin ) ) ) {
                            // With window 2..4, a value stored at index 4 yields 2, and a value
                            // stored at index 1 is outside the window and marked null.
                            indices.setValue( i, (bin - _firstBin) );
                        }
                        else {
                            newNullMask.setNull( i, true );
                        }
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else {
                for ( i = 0; i < n; i++ ) {
                    bin = _hashTable.get( vs.getValue( i ) );
                    if ( ( bin != null ) && ( bin >= _firstBin ) &&  ( bin <= _lastBin ) ) {
                        indices.setValue( i, (bin - _firstBin) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        }
        else if( Common.isDataTypeNumeric( getDataClass() ) ) {
            ArrayDouble vs = new ArrayDouble( values );
            if ( nullMask != null ) {
                for ( i = 0; i < n; i++ ) {
                    if (!nullMask.getNull(i)) {
                        bin = _hashTable.get( new Double(vs.getValue( i )) );
                        if ( ( bin != null ) && ( ( bin >= _firstBin ) && ( bin <= _lastBin ) ) ) {
                            indices.setValue( i, (bin - _firstBin ) );
                        }
                        else {
                            newNullMask.setNull( i, true );
                        }
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else  {
                for ( i = 0; i < n; i++ ) {
                    bin = _hashTable.get( new Double(vs.getValue( i )) );
                    if ( ( bin != null ) && ( ( bin >= _firstBin ) && ( bin <= _lastBin ) ) ) {
                        indices.setValue( i, (bin - _firstBin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        }

        else if( getDataClass() == String.class ) {
            ArrayString vs = new ArrayString( values );
            if ( nullMask != null ) {
                for ( i = 0; i < n; i++ ) {
                    if ( !nullMask.getNull( i ) ) {
                        bin = _hashTable.get( vs.getValue( i ));
                        if ( ( bin != null ) && ( ( bin >= _firstBin ) && ( bin <= _lastBin ) ) ) {
                            indices.setValue( i, (bin - _firstBin) );
                        }
                        else {
                            newNullMask.setNull( i, true );
                        }
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else  {
                for ( i = 0; i < n; i++ ) {
                    bin = _hashTable.get( vs.getValue( i ));
                    if ( ( bin != null ) && ( ( bin >= _firstBin ) && ( bin <= _lastBin ) ) ) {
                        indices.setValue( i, (bin - _firstBin) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        }
      
        else if( getDataClass() == java.util.Date.class ) {
            ArrayDate vs = new ArrayDate( values );
            if ( nullMask != null ) {
                for ( i = 0; i < n; i++ ) {
                    if ( !nullMask.getNull( i ) ) {
                        bin = _hashTable.get( vs.getValue( i ) );
                        if ( ( bin != null ) && ( bin >= _firstBin ) &&( bin <= _lastBin ) ) {
                            indices.setValue( i, (bin - _firstBin) );
                        }
                        else {
                            newNullMask.setNull( i, true );
                        }
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else  {
                for ( i = 0; i < n; i++ ) {
                    bin = _hashTable.get( vs.getValue( i ));
                    if ( ( bin != null ) && ( bin >= _firstBin ) && ( bin <= _lastBin ) ) {
                        indices.setValue( i, (bin - _firstBin) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        }
        else {
            // Stops the call here for a data class the four branches do not handle.
            throw new IllegalStateException( "Invalid data type" );
        }

        // Drop an all-clear mask so callers see null when every value mapped.
        if ( !newNullMask.hasNullValues() ) {
            newNullMask = null;
        }

        return new ArrayResult( indices, newNullMask );
    }


    @Override
    public ArrayFloat getBinRangeCoordinates() {
        // Takes numBins+1 boundaries because n bins need n+1 edges; coordinates 0,1,2,3 with
        // padding 0.05 have boundaries -0.05, 0.5, 1.5, 2.5, 3.05, and window 1..2 returns 0.5,
        // 1.5, 2.5.
        return new ArrayFloat( _coordinateRanges.getSubarray( _firstBin, getNumBins() + 1 ) );
    }

    @Override
    public ArrayString getBinLabels() {
      
        // Labels win over values when present, and the formatting branch follows the labels' own
        // data class, not the axis's.
        Array values = ( _labels != null ) ? _labels : _values;
        Class  dataClass = values.getDataClass();
        
        if ( dataClass == BigDecimal.class ) {
            int n = getNumBins();
            
            ArrayBigDecimal vs = new ArrayBigDecimal( values );
            ArrayFormatter formatter = new ArrayFormatter( vs );
            // BigDecimal labels use the currency format, other numeric labels the number format.
            formatter.setCurrencyFormat( _currencyFormat );
            ArrayString labs = new ArrayString( new Dimensions( n ) );
            for( int i = 0; i < n; ++i ) {
                // The formatter wraps the full array, so it is read at the storage index i +
                // _firstBin while the output counts from 0.
                labs.setValue( i, formatter.getString( i + _firstBin ) );
            }
            
            return labs;
        }
        else if( Common.isDataTypeNumeric( dataClass ) ) {
            int n = getNumBins();
            ArrayDouble vs = new ArrayDouble( values );
            ArrayFormatter formatter = new ArrayFormatter( vs );
            formatter.setNumberFormat( _numberFormat );
            ArrayString labs = new ArrayString( new Dimensions( n ) );
            for( int i = 0; i < n; ++i ) {
                labs.setValue( i, formatter.getString( i + _firstBin ) );
            }

            return labs;
        }
        else if( dataClass == java.util.Date.class ) {
            int n = getNumBins();
            ArrayDate vs = new ArrayDate( values );
            ArrayString labs = new ArrayString( new Dimensions( n ) );
            // A new medium date-and-time format for the default locale is created on each call.
            DateFormat dateFormat = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
            for ( int i = 0; i < n; ++i ) {
                labs.setValue( i, dateFormat.format( vs.getValue( i + _firstBin ) ) );
            }
            return labs;
        }
        else if( dataClass == String.class ) {
            ArrayString vs = new ArrayString( values );
            // String labels need no formatting, so the window slice is returned directly.
            return new ArrayString( vs.getSubarray( _firstBin, getNumBins() ) );
        }
        else {
            // Labels of any other data class yield null rather than strings.
            return null;
        }
    }

    @Override
    public ArrayResult mapBinIndicesToValues( ArrayInt indices, NullMask nullMask ) {
    
        int n = indices.getNumValues();

        // value for bin index of points in array
        int bin;

        Array values;
        // The mask is built flat with n entries to match the output, not from the input's
        // dimensions.
        NullMask newNullMask = new NullMask( new Dimensions ( n ) );

        int numBins = getNumBins();
        
        if ( getDataClass() == BigDecimal.class ) {
            ArrayBigDecimal vals = (ArrayBigDecimal)_values;
            values = new ArrayBigDecimal( new Dimensions( n ) );
            if ( nullMask != null )  {
                for ( int i = 0; i < n; i++ ) {
                    bin = indices.getValue( i );
                    // An index is accepted only within 0..numBins-1; with window 2..4, index 1
                    // reads storage 3, while 3 and -1 are marked null.
                    if ( !nullMask.getNull( i ) && ( bin >= 0 ) && ( bin < numBins ) ) {
                        ((ArrayBigDecimal)values).setValue( i, vals.getValue( bin + _firstBin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else {
                for ( int i = 0; i < n; i++ ) {
                    bin = indices.getValue( i );
                    if ( ( bin >= 0 ) && ( bin < numBins ) ) {
                        ((ArrayBigDecimal)values).setValue( i, vals.getValue( bin + _firstBin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        }
        else if( Common.isDataTypeNumeric( getDataClass() )) {
            ArrayDouble vals = (ArrayDouble)_values;
            values = new ArrayDouble( new Dimensions( n ) );
            if ( nullMask != null ) {
                for ( int i = 0; i < n; i++ ) {
                    bin = indices.getValue( i );
                    if ( !nullMask.getNull( i ) && ( bin >= 0 ) && (bin < numBins ) ) {
                        ((ArrayDouble)values).setValue( i, vals.getValue( bin + _firstBin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else {
                for ( int i = 0; i < n; i++ ) {
                    bin = indices.getValue( i );
                    if ( ( bin >= 0 ) && ( bin < numBins ) ) {
                        ((ArrayDouble)values).setValue( i, vals.getValue( bin + _firstBin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        }
        else if( getDataClass() == String.class ) {
            ArrayString vals = (ArrayString)_values;
            values = new ArrayString( new Dimensions( n ) );
            if ( nullMask != null ) {
                for ( int i = 0; i < n; i++ ) {
                    bin = indices.getValue( i );
                    if ( !nullMask.getNull( i ) && ( bin >= 0 ) && ( bin < numBins ) ) {
                        ((ArrayString)values).setValue( i, vals.getValue( bin + _firstBin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else  {
                for ( int i = 0; i < n; i++ ) {
                    bin = indices.getValue( i );
                    if ( ( bin >= 0 ) && ( bin < numBins ) ) {
                        ((ArrayString)values).setValue( i, vals.getValue( bin + _firstBin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        }
        else if( getDataClass() == java.util.Date.class ) {
            ArrayDate vals = (ArrayDate)_values;
            values = new ArrayDate( new Dimensions( n ) );
            if ( nullMask != null ) {
                for ( int i = 0; i < n; i++ ) {
                    bin = indices.getValue( i );
                    if ( !nullMask.getNull( i ) && ( bin >= 0 ) && ( bin < numBins ) ) {
                        ((ArrayDate)values).setValue( i, vals.getValue( bin + _firstBin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
            else {
                for ( int i = 0; i < n; i++ ) {
                    bin = indices.getValue( i );
                    if ( ( bin >= 0 ) && ( bin < numBins ) ) {
                        ((ArrayDate)values).setValue( i, vals.getValue( bin + _firstBin ) );
                    }
                    else {
                        newNullMask.setNull( i, true );
                    }
                }
            }
        }
        else {
            // An unhandled data class returns null values, with every entry marked null unless n
            // is 0.
            values = null;
        }

        // Drop an all-clear mask so callers see null when every index mapped.
        if ( !newNullMask.hasNullValues() ) {
            newNullMask = null;
        }

        return new ArrayResult( values, newNullMask );
    }

    @Override
    public ICurrencyFormat getCurrencyFormat() {
        return _currencyFormat;
    }

    @Override
    public INumberFormat getNumberFormat() {
        return _numberFormat;
    }

    /**
     * Label and unit are stored only; nothing here recomputes coordinates or bins.
     */
    public void setLabel( String label ) {
        _label = label;
    }

    public void setUnit( String unit ) {
        _unit = unit;
    }

    /**
     * Null means the full range on that side; with 5 bins, (7, null) gives window 4..4, (1, 9)
     * gives 1..4, (-1, 2) throws, and (3, 2) throws because last is checked against the
     * already-updated first.
     */
    public void setBinLimits( Integer first, Integer last ) {
    
        if ( first != null ) {
            if ( first < 0 ) {
                throw new IllegalArgumentException( "Invalid bin index" );
            }
            // An oversized first is clamped instead of rejected, so a window always keeps at least
            // one bin.
            if ( first  >= _numBins ) {
                first = _numBins - 1;
            }
            _firstBin = first;
        }
        else {
            _firstBin = 0;
        }

        // Boundaries cover all stored bins, so changing the window needs no recomputation; readers
        // index them with the window bounds.
        if ( last != null ) {
            if ( last < _firstBin ) {
                throw new IllegalArgumentException( "Invalid bin index" );
            }
            if ( last  >= _numBins ) {
                last = _numBins - 1;
            }
            _lastBin = last;
        }
        else {
            _lastBin = _numBins - 1;
        }
    }

    /**
     * Non-null coordinates must supply one value per stored bin and be monotonic; null restores
     * the default layout 0..n-1.
     */
    public void setCoordinates( ArrayFloat coordinates ) {
    
        if ( coordinates != null ) {
            if ( coordinates.getNumValues() != _numBins ) {
                throw new IllegalArgumentException( "Invalid number of coordinates" );
            }
            // initCoordinates replaces _coordinates before it tests monotonicity, so the previous
            // coordinates, order and user array are saved for restoring when it throws;
            // _coordinateRanges needs no restore because it is rebuilt only after the checks pass.
            ArrayFloat oldUserCoordinates = _userCoordinates;
            ArrayFloat oldCoordinates = _coordinates;
            int oldCoordinateOrder = _coordinateOrder;
            _userCoordinates = coordinates;
            try {
                initCoordinates();
            }
            catch ( IllegalArgumentException e ) {
                _userCoordinates = oldUserCoordinates;
                _coordinates = oldCoordinates;
                _coordinateOrder = oldCoordinateOrder;
                throw e;
            }
        }
        else {
            _userCoordinates = null;
            initCoordinates();
        }
    }

    /**
     * Boundaries embed the padding, so they are rebuilt at once; getCoordinateExtents reads the
     * padding directly.
     */
    public void setCoordinatePadding( float padding ) {
        _coordinatePadding = padding;
        computeCoordinateRanges();
    }


    /**
     * Builds _coordinates from the user array or as 0..n-1, fixes the order, then rebuilds the
     * boundaries; a monotonicity failure throws before the boundaries are touched.
     */
    private void initCoordinates() {

        int n = _numBins;

        // The user values are copied element by element into a fresh array, so _coordinates does
        // not share storage with the caller's array.
        _coordinates = new ArrayFloat( new Dimensions( n ) );

        if ( _userCoordinates != null ) {
            for ( int i = 0; i < n; i++ ) {
                _coordinates.setValue( i, _userCoordinates.getValue( i ) );
            }
            
            _coordinateOrder = ASCENDING_ORDER;
            if ( n > 1 ) {
                // The first pair fixes the direction, and an equal pair counts as ascending.
                _coordinateOrder = _coordinates.getValue( 0 ) <= _coordinates.getValue( 1 ) ? ASCENDING_ORDER : DESCENDING_ORDER;
              
                // Only pairs from (1,2) onward are tested, since pair (0,1) set the direction;
                // equal neighbours pass, so 0,1,1,2 is accepted while 3,2,2.5 throws at i = 1.
                for ( int i = 1; i < ( n - 1 ) ; i++ ) {
                    switch ( _coordinateOrder ) {
                    
                        case ASCENDING_ORDER:
                            if (  _coordinates.getValue( i ) > _coordinates.getValue( i + 1 ) ) {
                                throw new IllegalArgumentException( "Coordinates must be monotonic" );
                            }
                            break;

                        case DESCENDING_ORDER:
                            if ( _coordinates.getValue( i ) < _coordinates.getValue( i + 1 ) ) {
                                throw new IllegalArgumentException( "Coordinates must be monotonic" );
                            }
                            break;
                    }
                }
            }
        }
        else {
            // Default layout: storage bin i sits at coordinate i.
            for ( int i = 0; i < n; i++ ) {
                _coordinates.setValue( i, i );
            }
            _coordinateOrder = ASCENDING_ORDER;;
        }

        computeCoordinateRanges();
    }

    /**
     * Requires _coordinates and _coordinateOrder to be current; called from initCoordinates and
     * setCoordinatePadding.
     */
    private void computeCoordinateRanges() {
        int i;
        int n = _coordinates.getNumValues();

        _coordinateRanges = new ArrayFloat( new Dimensions( n + 1 ) );

        if ( _coordinateOrder ==  ASCENDING_ORDER ) {
            // Ascending padding moves the outer edges outward: coordinates 0,1,2 with padding 0.05
            // give first boundary -0.05 and last 2.05.
            _coordinateRanges.setValue(0, _coordinates.getValue(0) - _coordinatePadding);
            _coordinateRanges.setValue(n, _coordinates.getValue(n - 1) + _coordinatePadding);
        } else {
            // Descending coordinates 2,1,0 give first boundary 2.05 and last -0.05, so the
            // boundaries stay in the same order as the coordinates.
            _coordinateRanges.setValue(0, _coordinates.getValue(0) + _coordinatePadding);
            _coordinateRanges.setValue(n, _coordinates.getValue(n - 1) - _coordinatePadding);
        }

        for ( i = 0; i < n - 1; i++ ) {
           // Inner boundary i+1 is the midpoint of coordinates i and i+1; 1 and 3 give 2, and
           // descending 2 and 1 give 1.5.
           float midPoint = _coordinates.getValue( i ) + (_coordinates.getValue( i + 1 )  - _coordinates.getValue( i ) )/2;
            _coordinateRanges.setValue( i + 1, midPoint );
        }
    }
  
    /**
     * Returns the storage index of the bin whose boundary interval holds the value, or -1 when it
     * lies outside the current bin window. Intervals are half-open, the boundary shared with the
     * previous bin included, so a value on a shared boundary goes to the higher bin. With
     * boundaries -0.05, 0.5, 1.5, 2.05, the value 0.5 gives bin 1 and 2.05 gives bin 2.
     */
    protected int _lookupCoordinate( float value ) {

        // Descending boundaries are compared negated so the same ascending checks apply.
        float sign = ( _coordinateOrder == ASCENDING_ORDER ) ? 1f : -1f;
        // After negation, descending boundaries such as 2.05, 1.5, 0.5, -0.05 become increasing,
        // and the value is negated to match.
        value = value * sign;

        // A value outside the window's outer boundaries is rejected at once; a NaN value passes
        // this test, since every comparison with NaN is false, and then fails every bin test
        // below.
        if ( ( value < sign * _coordinateRanges.getValue( _firstBin ) ) ||
             ( value > sign * _coordinateRanges.getValue( _lastBin + 1 ) ) ) {
            return -1;
        }

        // Only window bins are scanned, so any index returned lies within _firstBin.._lastBin.
        for ( int i = _firstBin; i <= _lastBin; i++ ) {
        
            // check to see if the value is in the perceived range of this bin
            if ( ( value >= sign * _coordinateRanges.getValue( i ) ) &&
                 ( value < sign * _coordinateRanges.getValue( i + 1 ) ) ) {
                return i;
            }
            
            // if this is the last bin, then the high end of the range is included
            else if ( i == _lastBin ) {
                // Reached only for the last window bin, whose upper boundary is included; its
                // lower boundary was already covered by the half-open test above.
                if ( ( value > sign * _coordinateRanges.getValue( i ) ) &&
                     ( value <= sign * _coordinateRanges.getValue( i + 1 ) ) ) {
                    return i;
                }
            }
        }
        
        // Reached when no interval test matched, as for NaN.
        return -1;
    }

}
