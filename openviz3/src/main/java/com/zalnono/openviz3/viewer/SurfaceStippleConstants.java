/*
 * Integer codes for surface stipple patterns, numbered 0 to 6 with SOLID as 0.
 */
package com.zalnono.openviz3.viewer;

/**  This class defines the stipple types for surfaces.
 *
 */
public final class SurfaceStippleConstants {
  public static final int SOLID = 0;
  public static final int BACKWARDS_DIAGONAL = 1;
  public static final int CROSS = 2;
  public static final int DIAGONAL_CROSS = 3;
  public static final int FORWARDS_DIAGONAL = 4;
  public static final int HORIZONTAL = 5;
  public static final int VERTICAL = 6;
  /**
   * Seven, one past the highest code, so it can bound a loop over every pattern.
   */
  public static final int COUNT = 7;
}
