package com.zalnono.openviz3.viewer.renderer.paint;

import java.awt.Color;

/**
 * Class containing the attributes of a line primitive.
 */
public class LineAttribute extends PainterAttribute {
  private static final String copyright = "Copyright 1997-2012 Example Vendor";

  /**
   * Fixed at construction; there are no setters.
   */
  private Color color;
  private float lineWidth;
  private int lineStyle;
  private boolean preciseSuperSampledLines;
  
  /**
   * Construct line primitive attribute.
   *
   * @param color line color.
   * @param lineWidth line width in window coordinates.
   * @param lineStyle line style:
   * @param opacity opacity: zero is completely transparent, one is completely opaque.
   * @param dropShadowPrimitive true is primitive is used only for drop shadow rendering mode.
   * @param preciseSuperSampledLines true if to use precise lines during hardware super sampling.
   * @param imageMapArea primitive's image map URL
   */
  protected LineAttribute(Color color, double lineWidth, int lineStyle, double opacity, boolean dropShadowPrimitive,
      boolean preciseSuperSampledLines, String imageMapArea) {
    // Opacity, drop-shadow flag and image map area are held by PainterAttribute.
    super(dropShadowPrimitive, imageMapArea, opacity);
    this.color = color;
    // Narrowed to float, so widths beyond float precision are rounded here and getLineWidth
    // returns the narrowed value.
    this.lineWidth = (float) lineWidth;
    this.lineStyle = lineStyle;
    this.preciseSuperSampledLines = preciseSuperSampledLines;
  }
  /**
   * Construct line primitive attribute.
   *
   * @param color line color.
   * @param lineWidth line width in window coordinates.
   * @param lineStyle line style:
   * @param opacity opacity: zero is completely transparent, one is completely opaque.
   * @param dropShadowPrimitive true is primitive is used only for drop shadow rendering mode.
   * @param imageMapArea primitive's image map URL
   */
  public LineAttribute(Color color, double lineWidth, int lineStyle, double opacity, 
      boolean dropShadowPrimitive, String imageMapArea) {
    // Public form without the super-sampling flag; precise super-sampled lines are always off.
    this( color, lineWidth, lineStyle, opacity, dropShadowPrimitive, false, imageMapArea );
  }
  
  /**
   * Construct line primitive attribute with full opacity.
   *
   * @param color line color.
   * @param lineWidth line width in window coordinates.
   * @param lineStyle line style:
   * @param preciseSuperSampledLines true if to use precise lines during hardware super sampling.
   * @param imageMapArea primitive's image map URL
   */
  public LineAttribute(Color color, double lineWidth, int lineStyle, boolean preciseSuperSampledLines, String imageMapArea) {
    // Opacity is fixed at 1.0 and the drop-shadow flag at false; only this form and the protected
    // one can set preciseSuperSampledLines.
    this( color, lineWidth, lineStyle, 1.0, false, preciseSuperSampledLines, imageMapArea );
  }
  
   /**
   * Gets color.
   *
   * @return line color.
   */
  public final Color getColor() {
    return this.color;
  }

  /**
   * Gets width.
   *
   * @return line width in window coordinates.
   */
  public final float getLineWidth() {
    return this.lineWidth;
  }

  /**
   * Gets style.
   *
   * @return line style:
   */
  public final int getLineStyle() {
    return this.lineStyle;
  }

   /**
   * Gets preciseSuperSampledLines.
   *
   * @return true if to use precise lines during hardware super sampling.
   */
  public final boolean getPreciseSuperSampledLines() {
    return preciseSuperSampledLines;
  }
  
  
}
