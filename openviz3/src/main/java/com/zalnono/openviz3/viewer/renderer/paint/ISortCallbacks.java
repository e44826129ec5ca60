/*
 * Declares the callbacks a paint renderer receives for sorted primitives, one method per primitive
 * kind: points, billboard text, 3D text, lines and triangles. Each method takes the index of one
 * primitive in sorted order, a coordinate array and per-primitive data arrays, most of them paired
 * with a RenderDataSourceEnum. It also takes a paint attribute object, which the parameter
 * comments mark as an output to be filled in.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;

public interface ISortCallbacks {

  /**
   * Points receive values, labels and names, plus the _vfSizes array of point sizes, and write
   * their result into the PointAttribute.
   */
  public void pointCallback(int _sortedIndex, ArrayPointFloat3 _coordinates, 
    RenderDataSourceEnum _coordinatesSource, /*RenderNumeric*/Array _vValues, 
    RenderDataSourceEnum _diValueSource, /*RenderString*/ArrayString _vsLabels, 
    RenderDataSourceEnum _diLabelsSource, /*RenderString*/ArrayString _vsNames, 
    RenderDataSourceEnum _diNamesSource, /*RenderFloat*/ArrayDouble _vfSizes, 
    /*OUT*/ PointAttribute _paintAttribute);
        
  /**
   * Billboard text also gets the pre-built TextBitmap array, the source string bytes, the
   * _coordinatePtsUseFullPrecision flag, and arrays of text sizes, anchors and angles.
   */
  public void billboardTextCallback(int _sortedIndex, ArrayPointFloat3 _coordinates, 
    ArrayString _measurementUnits,
    boolean _coordinatePtsUseFullPrecision,  TextBitmap[] _textData, byte[] _sourceStrings, 
    RenderDataSourceEnum _diValuesSource, Array _vValues, 
    RenderDataSourceEnum _labelSource, ArrayString _labelIndices, 
    RenderDataSourceEnum _sizeSource, ArrayFloat _textSize, 
    RenderDataSourceEnum _anchorSource, 
    ArrayString _anchors, TextAttribute _paintAttribute, 
    ArrayFloat _angles);    

  /**
   * 3D text gets measurement units, values, label indices and text-size units, and fills a
   * TextAttribute.
   */
  public void threedTextCallback(int _sortedIndex, ArrayPointFloat3 _coordinates,
    ArrayString _measurementUnits, boolean _coordinatePtsUseFullPrecision, 
    RenderDataSourceEnum _diValuesSource, Array _vValues,
    RenderDataSourceEnum _labelSource, ArrayString _labelIndices,
    RenderDataSourceEnum _textSize, ArrayString _textSizeUnits,
    /*out*/ TextAttribute _paintAttribute);    

  /**
   * Lines carry widths, byte-valued styles and offsets, each with its own source enum except the
   * offsets, and write into the LineAttribute.
   */
  public void lineCallback(int _sortedIndex, /*RenderPoint*/ArrayPointFloat3 _coordinates,
    RenderDataSourceEnum _diCoordinatesSource,
    /*RenderNumeric*/Array _vValue, RenderDataSourceEnum _diValueSource, 
    /*RenderString*/ArrayString _vsLabels, 
    RenderDataSourceEnum _diLineWidthsSource, /*RenderFloat*/ArrayFloat _vfLineWidths, 
    RenderDataSourceEnum _diLineStylesSource, /*RenderByte*/ArrayByte _vcLineStyles, 
    RenderDataSourceEnum _diNamesSource, /*RenderString*/ArrayString _vsNames,
    /*RenderFloat*/ArrayFloat _vfOffsets, /*OUT*/ LineAttribute _paintAttribute);

  /**
   * Triangles take fill and line colors, normals and 3D offsets, and write their result into a
   * SurfaceAttribute.
   */
  public void triangleCallback(int _sortedIndex, ArrayPointFloat3 _coordinates,
    RenderDataSourceEnum _coordinatesSource, /*RenderNumeric*/Array _values,
    /*RenderColor*/ArrayColor _colors, 
    /*RenderColor*/ArrayColor _lineColors,
    ArrayPointFloat3 _normals, RenderDataSourceEnum _normalsSource,
    /*RenderString*/ArrayString _labels,  RenderDataSourceEnum _labelsSource, 
    /*RenderString*/ArrayString _names,  RenderDataSourceEnum _namesSource,
    /*RenderPoint*/ArrayPointFloat3 _offsets, /*OUT*/ SurfaceAttribute _paintAttribute);
}
