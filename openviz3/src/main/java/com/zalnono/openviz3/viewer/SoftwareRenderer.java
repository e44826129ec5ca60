package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.viewer.renderer.paint.IPixelBuffer;
import com.zalnono.openviz3.viewer.renderer.paint.PaintRenderer;
import com.zalnono.openviz3.viewer.renderer.paint.SoftwarePainter;

/**
 *  This RendererPeer renders with pure software rasterization. This render 
 *  is portable in the sense that is renderes the same way on all platforms.
 */
public class SoftwareRenderer extends PaintRenderer {
  /**
   * Default gamma. The constructor pushes it to the painter so both start in agreement.
   */
  double m_gamma = 2.5;

  /**
   * SoftwareRenderer default constructor.
   *
   * @see PaintRenderer#PaintRenderer()
   */
  public SoftwareRenderer() {
    super();

    // The painter must exist before the settings below. Every cast in this class assumes _painter
    // stays a SoftwarePainter.
    _painter = new SoftwarePainter();
    this._requiresSorter = false;
    this._sortOnTransparency = true;
    this._doesTwoPassTransparency = true;

    ((SoftwarePainter)_painter).setGamma(m_gamma);
    ((SoftwarePainter)_painter).setSupersample(_renState._supersample);

    // Screen resolution is read once here; later display changes are not picked up.
    float resolution = getScreenResolution();
    ((SoftwarePainter)_painter).setScreenResolution(resolution);
  }

  public void setGamma(double gamma) {
    // Exact double comparison. An unchanged value skips the painter update.
    if (gamma == m_gamma) {
      return;
    }

    m_gamma = gamma;

    ((SoftwarePainter)_painter).setGamma(m_gamma);
  }

  /**
   * Returns gamma correction factor.
   */
  public double getGamma() {
    return m_gamma;
  }

  /**
   * Returns the num line patterns handled.
   */
  public int getNumLinePatterns() {
    return ((SoftwarePainter)_painter).getNumLinePatterns();
  }

  /**
   * Sets the line pattern array for the specified index. This is a binary array
   * of pen down, pen up sequences.
   */
  public void setLinePattern(int index, double [] pattern) {
    int numLinePatterns = ((SoftwarePainter)_painter).getNumLinePatterns();

    // Pattern indices are 1-based: valid values run from 1 to getNumLinePatterns().
    if (index < 1 || index > numLinePatterns) {
      throw new Error("Invalid index");
    }

    if (pattern != null) {
      int len = pattern.length;

      // Entries come in pen-down, pen-up pairs, so the length must be even and at least 2. {4, 2}
      // passes; {4, 2, 1} is rejected. A null pattern skips this check.
      if (len < 2 || (len & 1) == 1) {
        throw new Error("Invalid pattern");
      }
    }

    ((SoftwarePainter)_painter).setLinePattern(index, pattern);
  }

  /**
   * Returns the num surface stipples handled.
   */
  public int getNumSurfaceStipples() {
    return ((SoftwarePainter)_painter).getNumSurfaceStipples();
  }

  /**
   * Sets the stipple array for the specified index. The array must hold
   * 8, 32 or 128 bytes.
   */
  public void setSurfaceStipple(int index, byte [] stipple) {
    int numSurfaceStipples = ((SoftwarePainter)_painter).getNumSurfaceStipples();

    // Stipple indices are 1-based: valid values run from 1 to getNumSurfaceStipples().
    if (index < 1 || index > numSurfaceStipples) {
      throw new Error("Invalid index");
    }

    if (stipple != null) {
      int len = stipple.length;

      if (len != 8 && len != 32 && len != 128) {
        throw new Error("Invalid stipple");
      }
    }

    ((SoftwarePainter)_painter).setSurfaceStipple(index, stipple);
  }

  /**
   * Sets whether the renderer will supersample.
   * 
   * @param supersample  true to turn supersample on
   */
  public synchronized void setSupersample(boolean supersample) {
    int num;

    // Turning supersampling on selects the 3x3 factor, not 2x2.
    if (supersample)
      num = 3;
    else
      num = 1;

    _renState._supersample = num;

    ((SoftwarePainter)_painter).setSupersample(num);
  }

  /**
   * Sets the supersampling factor: the number of pixels drawn across each output pixel.
   * 
   * @param supersample  the factor, 1 for no supersampling
   */
  public synchronized void setSupersample(int supersample) {
    _renState._supersample = supersample;

    ((SoftwarePainter)_painter).setSupersample(supersample);
  }

  /**
   * Returns whether the renderer will supersample.
   * 
   * @return true if supersample is on
   */
  public boolean getSupersample() {
    // Any factor above 1 reports true, so TWO_BY_TWO also reads as on.
    return _renState._supersample>1;
  }

  /**
   * Sets the resolution for supersampling. Higher resolutions have greater visual
   * quality at the cost of time and memory.
   * @param resolution  the super sample resolution.
   */
  public synchronized void setSupersampleResolution(SuperSampleResolutionEnum resolution) {
    int num;

    // A null resolution matches no branch and throws NullPointerException.
    if (resolution == SuperSampleResolutionEnum.NONE)
      num = 1;
    else 
    if (resolution == SuperSampleResolutionEnum.TWO_BY_TWO) 
      num = 2;
    else 
    if (resolution == SuperSampleResolutionEnum.THREE_BY_THREE)
      num = 3;
    else
     throw new NullPointerException();


    _renState._supersample = num;

    ((SoftwarePainter)_painter).setSupersample(num);
  }

  /**
   * Returns the level of SuperSample on or off.
   * @return the current resolution level being super sampled.
   */
  public SuperSampleResolutionEnum getSupersampleResolution() {
    SuperSampleResolutionEnum resolution = SuperSampleResolutionEnum.NONE;
    // A factor outside 1 to 3 reads back as NONE.
    switch (_renState._supersample) {
      case 1:
        resolution = SuperSampleResolutionEnum.NONE;
        break;

      case 2:
        resolution = SuperSampleResolutionEnum.TWO_BY_TWO;
        break;

      case 3:
        resolution = SuperSampleResolutionEnum.THREE_BY_THREE;
        break;
    }

    return resolution;
  }

  /**
   * Sets the size of the filter applied when averaging super sampled pixels into an output pixel.
   * @param filterHalfWidth the halfwidth of the filter size, must be 1 or 2 (full filter widths of 3 x 3 or 5 x 5).
   */
  public synchronized void setFilterSize(int filterHalfWidth) {
    // Full filter width is 2 * halfWidth + 1: 1 gives 3x3, 2 gives 5x5.
    if (filterHalfWidth < 1 || filterHalfWidth > 2)
      throw new IllegalArgumentException("filterHalfWidth should be equal to 1 or 2");
    ((SoftwarePainter)_painter).setFilterSize(filterHalfWidth);
  }

  public synchronized void setSupersampleMinLineWidth(double supersampleMinLineWidth) {
    ((SoftwarePainter)_painter).setSuperSampleMinLineWidth(supersampleMinLineWidth);
  }

  public synchronized void setBlendAgainstTransparentPixels(boolean blend) {
    ((SoftwarePainter)_painter).setBlendAgainstTransparentPixels(blend);
  }
  @Override
  protected void setPrinterDPI(float value) {
    super.setPrinterDPI(value);
  }

  protected IPixelBuffer getOutputPixelBuffer() {
    return ((SoftwarePainter)_painter).getOutputPixelBuffer();
  }
}
