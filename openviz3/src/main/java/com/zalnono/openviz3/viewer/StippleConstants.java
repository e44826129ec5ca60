package com.zalnono.openviz3.viewer;

/**  This class defines the stipple types for lines and polygons.
 *
 */
public final class StippleConstants {
  public static final int SOLID = 0;
  /**
   * NONE and SOLID share 0. COUNT is the number of distinct values 0 to 6.
   */
  public static final int NONE = 0;
  public static final int BDIAGONAL = 1;
  public static final int CROSS = 2;
  public static final int DIAGCROSS = 3;
  public static final int FDIAGONAL = 4;
  public static final int HORIZONTAL = 5;
  public static final int VERTICAL = 6;
  public static final int COUNT = 7;
}
