package com.zalnono.openviz3.viewer;

/**
 * <p>
 * The ViewVolume class defines an orthographic view volume.
 * </p>
 */
public final class ViewVolume extends ViewVolumeBase {

  /**
   * Copy constructor. Creates an ortho view volume form the passed in ViewVolume
   * 
   * @param viewVolume
   *          The ViewVolume to copy.
   */
  public ViewVolume(ViewVolume viewVolume ) {
    super( viewVolume );
    // The base copies first; a non-orthographic source is rejected afterwards.
    if ( _type != ViewVolumeTypeEnum.ORTHOGRAPHIC )
      throw new Error("Perspective view volume passed" );
  }
  
  /**
   * Constructs a default view volume [-1,1] in X, Y. The Z values are meaningless for orthographic
   * views, and default to [1,7].
   */
  public ViewVolume() {
    // The near and far values 1 and 7 are stored even though orthographic views ignore depth.
    this(-1.0, 1.0, -1.0, 1.0, 1, 7);
  }
  
  /**
   * Constructs a ViewVolume object.
   * 
   * @param left
   *          Minimum of horizontal dimension.
   * @param right
   *          Maximum of horizontal dimension.
   * @param bottom
   *          Minimum of vertical dimension.
   * @param top
   *          Maximum of vertical dimension.
   * @param near
   *          Minimum of depth dimension (unused).
   * @param far
   *          Maximum of depth dimension (unused).
   */  
  public ViewVolume( double left, double right, double bottom, double top, double near, double far ) {
    setOrtho( left, right, bottom, top, near, far );
  }
  
  /**
   * Convenience method, returns the left value.
   * 
   * @return left
   *           The minimum X value.
   */
  public double getLeft() {
    return _xMin;
  }
  
  /**
   * Convenience method, returns the right value.
   * 
   * @return right
   *           The maximum X value.
   */  
  public double getRight() {
    return _xMax;
  }
  
  /**
   * Convenience method, returns the top value.
   * 
   * @return top
   *           The maximum Y value.
   */  
  public double getTop() {
    return _yMax;
  }
  
  /**
   * Convenience method, returns the bottom value.
   * 
   * @return bottom
   *           The minimum Y value.
   */  
  public double getBottom() {
    return _yMin;
  }
  
  /**
   * Creates a clone of this object.
   * 
   * @return A clone of this object.
   * @see java.lang.Object#clone()
   */
  protected Object clone() {
    // Cloning goes through the copy constructor, so the orthographic check applies to clones too.
    return new ViewVolume( this );
  }
  
}
