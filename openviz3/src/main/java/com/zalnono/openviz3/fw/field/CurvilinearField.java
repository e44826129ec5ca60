package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayPointFloat3;

/**
 * Class to encapsulate a structured field that has a curvilinear coordinate array
 *
 *
 *
 */
public class CurvilinearField extends StructuredFieldBase
{
  private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";

  /**
   * Constructor
   */
 public CurvilinearField(ArrayPointFloat3 coordinates)
 {
   // The coordinates are wrapped in a data array and tagged as a curvilinear mesh.
   super(MeshTypeEnum.CURVILINEAR, new DataArray(coordinates));
 }
}
