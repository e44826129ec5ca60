package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.geometry.ColorRepeatEnum;
import com.zalnono.openviz3.geometry.GradientInterpolationEnum;

import java.awt.Color;

/**
 * SurfaceFaceUtil is a utility class that contains methods used to map fields to data binding data for surface face renderables.
 */
public class SurfaceFaceUtil {

  /**
   * linear interpolate between RGB values
   * @param startColor starting color
   * @param endColor ending color
   * @param t parameter for linear interpolate (0 - 1.0)
   * @return returns lerp color
   */
  private static Color lerpColor(Color startColor, Color endColor, double t) {

    // Channels are scaled to [0, 1] for the float constructor, which throws
    // IllegalArgumentException outside that range, so t must stay in [0, 1]. The alpha of both
    // inputs is dropped.
    double val1r = (double) startColor.getRed() / 255;
    double val1g = (double) startColor.getGreen() / 255;
    double val1b = (double) startColor.getBlue() / 255;
    double val2r = (double) endColor.getRed() / 255;
    double val2g = (double) endColor.getGreen() / 255;
    double val2b = (double) endColor.getBlue() / 255;
    Color lerpColor = new Color((float) ((val1r + t * (val2r - val1r))),
        (float) ((val1g + t * (val2g - val1g))),
        (float) ((val1b + t * (val2b - val1b))));
    return lerpColor;
  }

  /**
   * linear interpolate between two float values
   * @param a lower range 
   * @param b higher range
   * @param t parameter for linear interpolate (0 - 1.0)
   * @return lerp value
   */
  private static float lerpFloat(float a, float b, double t) {
    // b is widened first so the difference is taken in double precision.
    return (float) (a + t * ((double) b - a));
  }

  /**
   * convert HSV values to RGB
   * @param hsvvalues HSV values
   * @return color in RGB format
   */
  private static Color hsvToColor(float[] hsvvalues) {

    float h = hsvvalues[0];
    float s = hsvvalues[1];
    float v = hsvvalues[2];

    float r = 0;
    float g = 0;
    float b = 0;

    // Zero saturation is a grey with no hue, so h is ignored.
    if (s == 0) {
      r = g = b = v;
    } else {
      if (h < 0)
        h++; //don't need h +=360; h is a fraction
      // Interpolated hues can exceed 1 after the adjustments in fillGradientColors; only the
      // fractional part is kept, so 1.3 is treated as 0.3. Negative hues get a single 1 added.
      if (h >= 1)
        h -= (int) Math.floor(h); //don't need h -=360; h is a fraction
      // h now lies in [0, 6); i picks one of six 60-degree sectors and f is the position within
      // it.
      h *= 6;

      int i = (int) Math.floor(h);
      float f = h - i;

      float p = v * (1 - s);
      float q = v * (1 - s * f);
      float t = v * (1 - s * (1 - f));

      switch (i) {
        case 0:
          r = v;
          g = t;
          b = p;
          break;
        case 1:
          r = q;
          g = v;
          b = p;
          break;
        case 2:
          r = p;
          g = v;
          b = t;
          break;
        case 3:
          r = p;
          g = q;
          b = v;
          break;
        case 4:
          r = t;
          g = p;
          b = v;
          break;
        case 5:
          r = v;
          g = p;
          b = q;
          break;
      }
    }
    // The float Color constructor needs each channel in [0, 1] and gives an opaque color.
    return new Color(r, g, b);
  }

  /**
   * convert color in RGB format to HSV
   * @param hsvvalues Output HSV values 
   * @param color input color in RGB format
   */
  private static void colorToHsv(float[] hsvvalues, Color color) {

    float r = (float) color.getRed() / 255;
    float g = (float) color.getGreen() / 255;
    float b = (float) color.getBlue() / 255;

    float h = (float) 0;
    float s = (float) 0;
    float v = (float) 0;
    float max = (r > g ? (r > b ? r : b) : (g > b ? g : b));
    float min = (r < g ? (r < b ? r : b) : (g < b ? g : b));
    v = max; /* this is the value */

    // Black (max 0) keeps saturation 0, and with it hue 0, which avoids a 0/0 below.
    if (max != 0)
      s = (max - min) / max;

    // Non-zero saturation means max != min, so the divisions by (max - min) are defined.
    if (s != 0) {
      float mr = 0;
      float mg = 0;
      float mb = 0;

      mr = (max - r) / (max - min);
      mg = (max - g) / (max - min);
      mb = (max - b) / (max - min);

      // h comes out in [-1, 5] sixths of the circle before the scale and wrap below; pure blue
      // gives 4, then 4/6 = 0.667. The stored hue is in [0, 1).
      if (r == max)
        /* between yellow & magenta */
        h = mb - mg;
      else if (g == max)
        h = 2 + mr - mb;
      else
        /* between cyan & yellow */
        h = 4 + mg - mr;

      h /= 6;
      if (h < 0)
        h += 1;
    }

    hsvvalues[0] = h;
    hsvvalues[1] = s;
    hsvvalues[2] = v;
  }

  /**
   * Distance between a point and line
   * @param point point
   * @param direction direction of the line
   * @param p1 point on the line
   * @return distance between the line and a point
   */
  private static double distanceToLine(PointFloat3 point,
      PointFloat3 direction, PointFloat3 p1) {
    // direction must be unit length: subtracting the projection leaves only the perpendicular
    // offset of point from the line through p1.
    PointFloat3 pp = PointFloat3.subtract(point, p1);
    float dot = pp.dotProduct(direction);
    PointFloat3 p = new PointFloat3(direction);
    p.multiply(dot);
    return pp.subtract(p).length();
  }

  /**
   * Compute linear gradient fraction
   * @param point point to map
   * @param gradientInfo gradient parameters
   * @return fraction at the mapped point
   */
  private static double linearGradientFraction(PointFloat3 point,
      GradientInfo gradientInfo) {
    double angle = Common.degreesToRadians(gradientInfo.linearGradientAngle);

    double x1 = Math.cos(angle);
    double y1 = Math.sin(angle);

    double aspect = 1;
    // Zero height keeps aspect at 1 instead of dividing by zero.
    if (!Common.isZero(gradientInfo.yMax - gradientInfo.yMin))
      aspect = (gradientInfo.xMax - gradientInfo.xMin)
          / (gradientInfo.yMax - gradientInfo.yMin);

    // rotate the direction by 90 degrees, scaled by the aspect ratio
    double cosAngle = x1;
    // Turns the gradient angle, in degrees, into the direction of the constant-color line, with x
    // scaled by width/height so the angle is relative to the bounds. At 45 degrees on 4 x 2 bounds
    // this gives direction (-2, 1), parallel to the upper-left to lower-right diagonal.
    x1 = -y1 * aspect;
    y1 = cosAngle;

    boolean flip = Math.cos(angle) * Math.sin(angle) < 0;
    PointFloat3 vert1 = new PointFloat3((float) (flip ? gradientInfo.xMax : gradientInfo.xMin),
        (float) gradientInfo.yMin, 0);
    PointFloat3 vert2 = new PointFloat3((float) (flip ? gradientInfo.xMin : gradientInfo.xMax),
        (float) gradientInfo.yMax, 0);
    PointFloat3 unitVec = new PointFloat3((float) x1, (float) y1, 0);
    unitVec.normalize();

    // Both distances are measured to the line through point along unitVec, so fraction = distance
    // of the start corner / sum of both. At angle 0 the line is vertical, and inside the bounds
    // fraction = (x - xMin) / (xMax - xMin). If the sum is zero the fraction stays 0.
    double left = distanceToLine(vert1, unitVec, point);
    double right = distanceToLine(vert2, unitVec, point);

    double fraction = 0.0;
    if (!Common.isZero(left + right))
      fraction = left / (left + right);

    return fraction;
  }

  /**
   * Map a point to a gradient fraction
   * @param point point to map
   * @param gradientInfo gradient parameters
   * @return fraction at the mapped point
   */
  private static double gradientFraction(PointFloat3 point, GradientInfo gradientInfo) {
    double x1;
    double y1;
    double fraction = 0.0;

    if (gradientInfo.gradientDirection == GradientDirectionEnum.LINEAR_GRADIENT) {
      fraction = linearGradientFraction(point, gradientInfo);
    } else {

      if (gradientInfo.gradientDirection == GradientDirectionEnum.VERTICAL) { // scale y=mapped, x =unmapped
        y1 = gradientInfo.yMax;
        double yBase = gradientInfo.yMin;
        // yMin maps to 0 and yMax to 1; HORIZONTAL below does the same on x.
        fraction = (point.getY() - yBase) / (y1 - yBase);
      } else if (gradientInfo.gradientDirection == GradientDirectionEnum.HORIZONTAL) { // scale x=mapped, y =unmapped
        x1 = gradientInfo.xMax;
        double xBase = gradientInfo.xMin;
        fraction = (point.getX() - xBase) / (x1 - xBase);
      } else if (gradientInfo.gradientDirection == GradientDirectionEnum.CENTER) { // radial
        // base is xOrigin, yOrigin

        double dx = point.getX() - gradientInfo.xOrigin;
        double dy = point.getY() - gradientInfo.yOrigin;

        fraction = Math.sqrt(dx * dx + dy * dy);
        // Inner radius maps to 0 and outer to 1; with inner 1 and outer 2, a point at distance 1.5
        // gives 0.5.
        fraction = (fraction - gradientInfo.inner)
            / (gradientInfo.outer - gradientInfo.inner);

      } else if (gradientInfo.gradientDirection == GradientDirectionEnum.RECTANGULAR) { // rectangular

        double distX = 0.0;
        double dx = (point.getX() - gradientInfo.xMin)
            / (gradientInfo.xMax - gradientInfo.xMin) - 0.5;
        // distX is 1 at the horizontal centre of the bounds and falls to 0 at xMin or xMax; distY
        // below works the same way on y.
        distX = 1.0 - 2.0 * Math.abs(dx);

        double distY = 0.0;
        dx = (point.getY() - gradientInfo.yMin)
            / (gradientInfo.yMax - gradientInfo.yMin) - 0.5;
        distY = 1.0 - 2.0 * Math.abs(dx);

        double delta = distX;
        if (distY < distX)
          delta = distY;
        // Blends the two edge distances: at the centre distX = distY = 1, so fraction = 1 - (1 -
        // 0.15) = 0.15; on any edge delta = 0 and fraction = 1. The pow term softens the corners
        // where distX and distY differ.
        fraction = 1.0 - (delta - delta
            * Math.pow(1.0 - Math.abs(distY - distX), 2.0 * (2.0 - delta))
            * (0.15 * (2.0 - delta)));
      } else {

        // length of the bounding diagonal
        double gamma = Math.sqrt((gradientInfo.xMax - gradientInfo.xMin)
            * (gradientInfo.xMax - gradientInfo.xMin)
            + (gradientInfo.yMax - gradientInfo.yMin)
                * (gradientInfo.yMax - gradientInfo.yMin));

        double diagScaleStart = -gamma / 2.0; // value to subtract to scale diagonal distance between 0 and 1
        double diagScaleEnd = gamma / 2.0; // addition value for scaling diagonal and distance 0 to 1

        if (gradientInfo.gradientDirection == GradientDirectionEnum.DIAGONAL_UP) {
          double x2 = point.getX();
          double y2 = point.getY();
          double minx = gradientInfo.xMin;
          double xmaxminx = gradientInfo.xMax - minx;
          double maxy = gradientInfo.yMax;
          double miny = gradientInfo.yMin;
          // Cross product of the diagonal from (xMin, yMax) to (xMax, yMin) with the offset to the
          // point. Divided by gamma (the diagonal's length) it is the signed perpendicular
          // distance, mapped from [-gamma/2, gamma/2] to [0, 1]. For a unit square the lower-left
          // corner gives 1 and the upper-right gives 0.
          double distance = (xmaxminx * (maxy - y2) - (minx - x2) * (miny - maxy));

          fraction = ((distance / gamma - diagScaleStart) / (diagScaleEnd - diagScaleStart));

        } else if (gradientInfo.gradientDirection == GradientDirectionEnum.DIAGONAL_DOWN) {
          double x2 = point.getX();
          double y2 = point.getY();
          double minx = gradientInfo.xMin;
          double xmaxminx = gradientInfo.xMax - minx;
          double maxy = gradientInfo.yMax;
          double miny = gradientInfo.yMin;
          // Same scheme against the other diagonal, from (xMin, yMin) to (xMax, yMax). For
          // non-square bounds the far corners lie inside [-gamma/2, gamma/2], so their fraction
          // stays short of 0 and 1; e.g. 2 x 1 bounds reach 0.894 against a half-range of 1.118.
          double distance = (xmaxminx * (miny - y2) - (minx - x2) * (maxy - miny));

          fraction = (distance / gamma - diagScaleStart) / (diagScaleEnd - diagScaleStart);

        } else { // linear distance from defined corner to point

          double[] refPoint = new double[2];

          if (gradientInfo.gradientDirection == GradientDirectionEnum.LOWER_LEFT) {
            refPoint[0] = gradientInfo.xMin;
            refPoint[1] = gradientInfo.yMin;
          } else if (gradientInfo.gradientDirection == GradientDirectionEnum.LOWER_RIGHT) {
            refPoint[0] = gradientInfo.xMax;
            refPoint[1] = gradientInfo.yMin;
          } else if (gradientInfo.gradientDirection == GradientDirectionEnum.UPPER_LEFT) {
            refPoint[0] = gradientInfo.xMin;
            refPoint[1] = gradientInfo.yMax;
          } else {
            refPoint[0] = gradientInfo.xMax;
            refPoint[1] = gradientInfo.yMax;
          }

          double dx = point.getX() - refPoint[0];
          double dy = point.getY() - refPoint[1];
          // Distance from the chosen corner over the full diagonal, so the opposite corner maps to
          // 1. The final else covers UPPER_RIGHT and any value not tested above.
          fraction = Math.sqrt(dx * dx + dy * dy);
          fraction /= gamma;
        }
      }

      // just in case of rounding errors

      if (fraction < 0.0)
        fraction = 0.0;
      // Together with the check above, this keeps every non-linear mode in [0, 1], so points
      // outside the bounds or beyond the radii get the end colors. The linear ratio needs no
      // clamp, being a share of two non-negative distances.
      if (fraction > 1.0)
        fraction = 1.0;
    }
    return fraction;
  }

  /**
   * Apply axis order specified to the input dataArray
   * @param axisOrder axis order
   * @param dataArray data to map
   * @return mapped dataArray
   */
  // build correct array order
  private static ArrayPointFloat3 reorderArrayAxes(AxisOrderEnum axisOrder, ArrayPointFloat3 dataArray) {
    ArrayPointFloat3 newArray;

    // XYZ returns the same array instance; other orders build a new array of the same dimensions.
    if (axisOrder == AxisOrderEnum.XYZ) {
      newArray = dataArray;
    } else {
      newArray = new ArrayPointFloat3(dataArray.getDimensions());
      for (int i = 0; i < newArray.getNumValues(); i++) {
        newArray.setValue(i, reorderPointAxes(axisOrder, dataArray.getValue(i)));
      }
    }
    return newArray;
  }

  /**
   * Apply axis order specified for the given point
   * @param axisOrder axis order
   * @param point point to map
   * @return mapped point
   */
  private static PointFloat3 reorderPointAxes(AxisOrderEnum axisOrder, PointFloat3 point) {
    float x;
    float y;
    float z;

    // A value not listed below, including null, returns null; XYZ returns the same point instance.
    PointFloat3 newPoint = null;

    if (axisOrder == AxisOrderEnum.XYZ) {
      newPoint = point;
    } else if (axisOrder == AxisOrderEnum.XZY) {
      x = point.getX();
      y = point.getZ();
      z = point.getY();
      newPoint = new PointFloat3(x, y, z);
    } else if (axisOrder == AxisOrderEnum.YXZ) {
      x = point.getY();
      y = point.getX();
      z = point.getZ();
      newPoint = new PointFloat3(x, y, z);
    } else if (axisOrder == AxisOrderEnum.YZX) {
      x = point.getY();
      y = point.getZ();
      z = point.getX();
      newPoint = new PointFloat3(x, y, z);
    } else if (axisOrder == AxisOrderEnum.ZXY) {
      x = point.getZ();
      y = point.getX();
      z = point.getY();
      newPoint = new PointFloat3(x, y, z);
    } else if (axisOrder == AxisOrderEnum.ZYX) {
      x = point.getZ();
      y = point.getY();
      z = point.getX();
      newPoint = new PointFloat3(x, y, z);
    }

    return newPoint;
  }

  /**
   * Per-call snapshot of the gradient parameters, with bounds widened to double. Origin and radii
   * are read only by CENTER, the angle only by LINEAR_GRADIENT.
   */
  private static class GradientInfo {
    public final GradientDirectionEnum gradientDirection;
    public final float xOrigin;
    public final float yOrigin;
    public final double inner;
    public final double outer;
    public final double xMin;
    public final double yMin;
    public final double xMax;
    public final double yMax;
    public final double linearGradientAngle;

    public GradientInfo(GradientDirectionEnum gradientDirection, double linearGradientAngle,
        float xOrigin, float yOrigin, double inner, double outer, float xMin, float yMin, float xMax, float yMax) {
      this.gradientDirection = gradientDirection;
      this.linearGradientAngle = linearGradientAngle;
      this.xOrigin = xOrigin;
      this.yOrigin = yOrigin;
      this.inner = inner;
      this.outer = outer;
      this.xMin = xMin;
      this.yMin = yMin;
      this.xMax = xMax;
      this.yMax = yMax;
    }
  }

  /**
   * Generate a gradient color map
   * @param axisOrder axis order; this is applied to the dataArray to map
   * @param dataArray locations to map
   * @param startColor start color
   * @param endColor end color
   * @param colorMapMethod color interpolation method to use when mapping
   * @param colorRepeat How the gradient colors are sequenced.
   * @param gradientDirection direction of the gradient
   * @param linearGradientAngle  angle of orientation of the linear gradient
   * @return array of colors assigned to the input dataArray
   */
  public static ArrayColor generateGradientColors(AxisOrderEnum axisOrder, IDataArray dataArray,
      Color startColor, Color endColor,
      GradientInterpolationEnum colorMapMethod,
      ColorRepeatEnum colorRepeat,
      GradientDirectionEnum gradientDirection,
      double linearGradientAngle) {
    ArrayColor colorsOut = new ArrayColor(dataArray.getDimensions());

    // With useExtents true the four zeros are overwritten from the data bounds.
    return fillGradientColors(colorsOut, axisOrder, dataArray, startColor, endColor, colorMapMethod, colorRepeat,
        gradientDirection,
        linearGradientAngle, 0, 0, 0, 0, true);

  }

  /**
   * Generate a gradient color map
   * @param outputColors output color map
   * @param axisOrder axis order; this is applied to the dataArray to map
   * @param dataArray locations to map
   * @param startColor start color
   * @param endColor end color
   * @param colorMapMethod color interpolation method to use when mapping
   * @param colorRepeat How the gradient colors are sequenced.
   * @param gradientDirection direction of the gradient
   * @param linearGradientAngle  angle of orientation of the linear gradient
   */
  public static void generateGradientColors(ArrayColor outputColors, AxisOrderEnum axisOrder, IDataArray dataArray,
      Color startColor, Color endColor,
      GradientInterpolationEnum colorMapMethod,
      ColorRepeatEnum colorRepeat,
      GradientDirectionEnum gradientDirection,
      double linearGradientAngle) {

    fillGradientColors(outputColors, axisOrder, dataArray, startColor, endColor, colorMapMethod, colorRepeat,
        gradientDirection,
        linearGradientAngle, 0, 0, 0, 0, true);

  }

  /**
   * Generate a gradient color map
   * @param axisOrder axis order; this is applied to the dataArray to map
   * @param dataArray locations to map
   * @param startColor start color
   * @param endColor end color
   * @param colorMapMethod color interpolation method to use when mapping
   * @param colorRepeat How the gradient colors are sequenced.
   * @param gradientDirection direction of the gradient
   * @param linearGradientAngle  angle of orientation of the linear gradient
   * @param xOrigin x origin of gradient
   * @param yOrigin y origin of gradient
   * @param innerRadius inner radius of gradient
   * @param outerRadius outer radius of gradient
   * @return array of colors assigned to the input dataArray
   */
  public static ArrayColor generateGradientColors(AxisOrderEnum axisOrder, IDataArray dataArray,
      Color startColor, Color endColor,
      GradientInterpolationEnum colorMapMethod,
      ColorRepeatEnum colorRepeat,
      GradientDirectionEnum gradientDirection,
      double linearGradientAngle,
      float xOrigin,
      float yOrigin,
      double innerRadius,
      double outerRadius) {
    ArrayColor colorsOut = new ArrayColor(dataArray.getDimensions());

    // With useExtents false the caller's origin and radii are used as given; CENTER divides by
    // outerRadius - innerRadius.
    return fillGradientColors(colorsOut, axisOrder, dataArray, startColor, endColor, colorMapMethod, colorRepeat,
        gradientDirection,
        linearGradientAngle, xOrigin, yOrigin, innerRadius, outerRadius, false);

  }

  /**
   * Generate a gradient color map
   * @param outputColors output color map
   * @param axisOrder axis order; this is applied to the dataArray to map
   * @param dataArray locations to map
   * @param startColor start color
   * @param endColor end color
   * @param colorMapMethod color interpolation method to use when mapping
   * @param colorRepeat How the gradient colors are sequenced.
   * @param gradientDirection direction of the gradient
   * @param linearGradientAngle  angle of orientation of the linear gradient
   * @param xOrigin x origin of gradient
   * @param yOrigin y origin of gradient
   * @param innerRadius inner radius of gradient
   * @param outerRadius outer radius of gradient
   * @return array of colors assigned to the input dataArray
   */
  public static ArrayColor generateGradientColors(ArrayColor outputColors, AxisOrderEnum axisOrder,
      IDataArray dataArray, Color startColor, Color endColor,
      GradientInterpolationEnum colorMapMethod,
      ColorRepeatEnum colorRepeat,
      GradientDirectionEnum gradientDirection,
      double linearGradientAngle,
      float xOrigin,
      float yOrigin,
      double innerRadius,
      double outerRadius) {

    return fillGradientColors(outputColors, axisOrder, dataArray, startColor, endColor, colorMapMethod,
        colorRepeat,
        gradientDirection,
        linearGradientAngle, xOrigin, yOrigin, innerRadius, outerRadius, false);

  }

  /**
   * Generate a gradient color map
   * @param outputColors output color map
   * @param axisOrder axis order; this is applied to the dataArray to map
   * @param dataArray locations to map
   * @param startColor start color
   * @param endColor end color
   * @param colorMapMethod color interpolation method to use when mapping
   * @param colorRepeat How the gradient colors are sequenced.
   * @param gradientDirection direction of the gradient
   * @param linearGradientAngle  angle of orientation of the linear gradient
   * @param xOrigin x origin of gradient
   * @param yOrigin y origin of gradient
   * @param innerRadius inner radius of gradient
   * @param outerRadius outer radius of gradient
   * @param useExtents use the extents to determine the above parameters
   * @return array of colors assigned to the input dataArray
   */
  private static ArrayColor fillGradientColors(ArrayColor outputColors,
      AxisOrderEnum axisOrder, IDataArray dataArray,
      Color startColor, Color endColor,
      GradientInterpolationEnum colorMapMethod,
      ColorRepeatEnum colorRepeat,
      GradientDirectionEnum gradientDirection,
      double linearGradientAngle,
      float xOrigin, float yOrigin,
      double innerRadius, double outerRadius,
      boolean useExtents) {

    ArrayPointFloat3 points;
    ArrayPointFloat3 bounds;
    int totalPoints = dataArray.getNumValues();

    // Empty input returns the output array untouched, before the extents are read.
    if (totalPoints == 0)
      return outputColors;

    // swap the colors for this case

    if (colorRepeat == ColorRepeatEnum.END_START || colorRepeat == ColorRepeatEnum.END_START_END) {
      // Swapping turns END_START into a plain end-to-start ramp, and END_START_END, with the fold
      // below, into end-start-end.
      Color tempColor = startColor;
      startColor = endColor;
      endColor = tempColor;
    }

    // Extents are read as two points, index 0 the minimum and 1 the maximum. Reordering them with
    // the points' axis order keeps bounds and coordinates in one space. Both casts throw
    // ClassCastException unless the data is ArrayPointFloat3.
    bounds = reorderArrayAxes(axisOrder, (ArrayPointFloat3) dataArray.getExtents());
    points = (ArrayPointFloat3) dataArray.getValues();

    // extract the bounding info for the data being mapped
    float xMin = bounds.getValue(0).getX();
    float xMax = bounds.getValue(1).getX();
    float yMin = bounds.getValue(0).getY();
    float yMax = bounds.getValue(1).getY();

    //if using defaults then compute the inner and outer radii based on data bounds
    if (useExtents) {
      // Default radial gradient: origin at the centre of the bounds, inner 0, outer the
      // half-diagonal, so the corners reach the end color. Bounds 0..4 by 0..2 give origin (2, 1)
      // and outer sqrt(5) ≈ 2.24.
      xOrigin = (xMin + xMax) / 2.0f;
      yOrigin = (yMin + yMax) / 2.0f;

      innerRadius = 0;
      double xToCorner = (xMax - xMin) / 2;
      double yToCorner = (yMax - yMin) / 2;
      outerRadius = Math.sqrt(xToCorner * xToCorner + yToCorner * yToCorner);
    }

    // the following parameters are used to describe the gradient

    GradientInfo gradientInfo = new GradientInfo(gradientDirection, linearGradientAngle,
        xOrigin, yOrigin, innerRadius, outerRadius,
        xMin, yMin, xMax, yMax);

    // set up the color map and fill based on the map method selected

    if (colorMapMethod == GradientInterpolationEnum.RGB) {

      // interpolate colors, use RGB interpolation method
      Color newColor;

      double t;
      for (int i = 0; i < totalPoints; i++) {

        // get the fraction used to lerp original colors
        t = gradientFraction(reorderPointAxes(axisOrder, points.getValue(i)), gradientInfo);

        // if colors are to be repeated then remap fraction to 0 to 1 for beginning and ending 
        // half of the colors and set colors accordingly
        
        if (colorRepeat == ColorRepeatEnum.START_END_START || colorRepeat == ColorRepeatEnum.END_START_END) {
          // Folds the ramp: t 0.25 -> 0.5, 0.5 -> 1.0, 0.75 -> 0.5, so the middle gets the far
          // color and both ends the first.
          t *= 2.0;
          if (t > 1.0)
            t = 2.0 - t;
        }

        // linear interpolate between colors

        newColor = lerpColor(startColor, endColor, t);
        outputColors.setValue(i, newColor);
      }
    } else // color map method is not set to RGB
    {
      // there are four basic hsv interpolation methods
      // 1 = always interpolate counter clock wise on the hue circle
      // 2 = always interpolate clock wise on the hue circle
      // 3 = always interpolate on the shortest arc on the hue circle
      // 4 = always interpolate on the longest arc on the hue circle
      //
      // to do this the hue range will need to be greater than or
      // equal to 1. therefore if needed hue will be adjusted by
      // adding 1 to make hue greater than 1. hue resets to the 
      // fraction part of the number so hsv value of 1 = hsv value of 0
      // so the map can take on hue values beyond 0 to 1.

      float[] hsvfirst = new float[3];
      float[] hsvlast = new float[3];

      colorToHsv(hsvfirst, startColor);
      colorToHsv(hsvlast, endColor);

      if (colorMapMethod == GradientInterpolationEnum.HSV_COUNTERCLOCKWISE) {
        // Hue is a fraction where 0 and 1 are the same hue, so adding 1 to one end picks the way
        // round the circle. Counterclockwise from 0.2 to 0.6 becomes 1.2 -> 0.6, so hue only
        // decreases.
        if (hsvfirst[0] < hsvlast[0])
          hsvfirst[0] += 1;
      } else if (colorMapMethod == GradientInterpolationEnum.HSV_CLOCKWISE) {
        // Clockwise raises the end hue so hue only increases: 0.8 -> 0.3 becomes 0.8 -> 1.3.
        if (hsvlast[0] < hsvfirst[0])
          hsvlast[0] += 1;
      } else if (colorMapMethod == GradientInterpolationEnum.HSV_SHORTEST) {
        // Gaps over half the circle go the other way round: 0.1 and 0.9 become 1.1 -> 0.9, an arc
        // of 0.2 instead of 0.8.
        if (Math.abs(hsvlast[0] - hsvfirst[0]) > 0.5) {
          if (hsvfirst[0] < hsvlast[0])
            hsvfirst[0] += 1;
          else
            hsvlast[0] += 1;
        }
      } else if (colorMapMethod == GradientInterpolationEnum.HSV_LONGEST) {
        // The reverse of the shortest rule: 0.1 and 0.3 become 1.1 -> 0.3, an arc of 0.8. A gap of
        // exactly 0.5 is left unchanged under both rules.
        if (Math.abs(hsvlast[0] - hsvfirst[0]) < 0.5) {
          if (hsvfirst[0] < hsvlast[0])
            hsvfirst[0] += 1;
          else
            hsvlast[0] += 1;
        }
      }

      float[] hsv = new float[3];
      double t;
      // interpolate colors, use HSV interpolation method
      for (int i = 0; i < totalPoints; i++) {

        t = gradientFraction(reorderPointAxes(axisOrder, points.getValue(i)), gradientInfo);

        // if colors are to be repeated then remap fraction to 0 to 1 for beginning and ending 
        // half of the colors and set colors accordingly
        
        if (colorRepeat == ColorRepeatEnum.START_END_START || colorRepeat == ColorRepeatEnum.END_START_END) {
          // Same fold as the RGB branch, applied before the HSV lerp.
          t *= 2.0;
          if (t > 1.0)
            t = 2.0 - t;
        }

        hsv[0] = lerpFloat(hsvfirst[0], hsvlast[0], t);
        hsv[1] = lerpFloat(hsvfirst[1], hsvlast[1], t);
        hsv[2] = lerpFloat(hsvfirst[2], hsvlast[2], t);
        outputColors.setValue(i, hsvToColor(hsv));
      }
    }

    return outputColors;
  }

  /**
   * Normalize angle so that it is greater than zero degrees but less than 360 degrees
   * @param angle input angle in degrees
   * @return normalized angle in degrees
   */
  public static final double normalizeAngle(double angle) {

    // Only magnitudes above 360 are reduced, by whole turns toward zero: 725 -> 5, -30 -> 330,
    // -400 -> -40 -> 320. Exactly 360 is returned as 360.
    if (Math.abs(angle) > 360) {
      angle -= 360.0 * (int) (angle / 360);
    }
    if (angle < 0) {
      angle += 360;
    }
    return angle;
  }

  /**
   * Generate a texture coordinate mapping for a given geometry
   * @param axisOrder axis order 
   * @param textureScale scale to apply to texture coordinates
   * @param points points to map
   * @param textureImageAspectRatio aspect ratio of texture image; null ==> no aspect ratio adjustment
   * @return texture coordinates assigned to the input data
   */
  public static ArrayPointFloat2 generateUVCoordinates(
      AxisOrderEnum axisOrder,
      PointFloat3 textureScale,
      IDataArray points,
      int newScale,
      Double textureImageAspectRatio) {
    ArrayPointFloat2 textCoords = new ArrayPointFloat2(points.getDimensions());
    generateUVCoordinates(textCoords, axisOrder, textureScale, points, newScale, textureImageAspectRatio);
    return textCoords;
  }

  /**
   * Generate a texture coordinate mapping for a given geometry
   * @param textCoords texture coordinates
   * @param axisOrder axis order 
   * @param textureScale scale to apply to texture coordinates
   * @param points points to map
   * @param textureImageAspectRatio aspect ratio of texture image; null ==> no aspect ratio adjustment
   */
  public static void generateUVCoordinates(
      ArrayPointFloat2 textCoords,
      AxisOrderEnum axisOrder,
      PointFloat3 textureScale,
      IDataArray points,
      int newScale,
      Double textureImageAspectRatio) {

    // scale is max value that u or v can have - currently u and v range 0 to scale

    int totalPoints = points.getNumValues();

    if (totalPoints == 0)
      return;

    ArrayPointFloat3 bbox;

    // reorder axes of the bounds and the texture scale

    bbox = reorderArrayAxes(axisOrder, (ArrayPointFloat3) points.getExtents());
    PointFloat3 temporaryblockPoint = reorderPointAxes(axisOrder, textureScale);

    // determine alpha from mapping aspect ratio and image aspect ratio

    float yscale;
    float xscale;
    double alpha;
    double beta;

    double umin = 0;
    double umax = newScale;
    double vmin = 0;
    double vmax = newScale;

    // Fits the image aspect: ratio is the bounds' height/width times the y/x texture scale. Above
    // the image ratio, u is narrowed symmetrically; ratio 2 against image 1 gives beta 0.25, so u
    // runs from 0.25 to 0.75 of newScale. Otherwise v is narrowed the same way.
    if (textureImageAspectRatio != null) {

      yscale = bbox.getValue(1).getY() - bbox.getValue(0).getY();
      xscale = bbox.getValue(1).getX() - bbox.getValue(0).getX();

      double ratio = ((double) (yscale / xscale)) * (temporaryblockPoint.getY() / temporaryblockPoint.getX());

      if (ratio > textureImageAspectRatio) {
        // X<Y, so newScale from 0 in U to newScale in V
        // height of gaps are determined by ratio of X and Y
        beta = (ratio - textureImageAspectRatio) / (2.0 * ratio);
        alpha = 1.0 - beta;
        umax = alpha * newScale;
        umin = beta * newScale;
      } else {
        ratio = 1.0 / ratio;
        // X>Y, so newScale from 0 in V to scale in U
        // height of gaps are determined by ratio of X and Y
        alpha = (ratio - 1.0 / textureImageAspectRatio) / (2.0 * ratio);
        beta = 1.0 - alpha;
        vmin = alpha * newScale;
        vmax = beta * newScale;
      }
    }

    // sometimes at extreme values it is possible to wrap - this code helps to prevent this

    final double delta = newScale / 400.0;

    // Pulls the upper ends in by 1/400 of newScale, e.g. 0.0025 for newScale 1, so points on the
    // max bound stay short of a full repeat.
    umax -= delta;
    vmax -= delta;

    // scale all points and assign them to texture coordinates

    PointFloat3 point;
    ArrayPointFloat3 floatPoints = (ArrayPointFloat3) points.getValues();
    int numPoints = floatPoints.getNumValues();

    float dx;
    float dy;

    // Each point maps linearly: xMin gives umin and xMax gives umax, likewise for v. textureScale
    // only affects the aspect ratio above.
    xscale = bbox.getValue(1).getX() - bbox.getValue(0).getX();
    yscale = bbox.getValue(1).getY() - bbox.getValue(0).getY();

    float xoffset = bbox.getValue(0).getX();
    float yoffset = bbox.getValue(0).getY();

    for (int p = 0; p < numPoints; p++) {
      point = reorderPointAxes(axisOrder, floatPoints.getValue(p));

      dx = point.getX() - xoffset;
      dy = point.getY() - yoffset;

      textCoords.setValue(p, new PointFloat2((float) ((dx / xscale) * (umax - umin) + umin),
          (float) ((dy / yscale) * (vmax - vmin) + vmin)));
    }
  }

  /**
   * Generate a texture coordinate mapping for a given geometry
   * @param points points to map
   * @param textureScale scale to apply to texture coordinates
   * @param textureImageAspectRatio aspect ratio of texture image; null ==> no aspect ratio adjustment
   * @param xCenter x center of circular/sector shaped geometry
   * @param yCenter y center of circular/sector shaped geometry
   * @param radius of circular/sector shaped geometry
   * @param start angle in degrees of circular/sector shaped geometry
   * @param end angle in degrees of circular/sector shaped geometry
   * @return texture coordinates assigned to the input data
   */
  public static ArrayPointFloat2 generateSectorUVCoordinates(ArrayPointFloat3 points,
      int textureScale,
      Double textureImageAspectRatio,
      float xCenter,
      float yCenter,
      double radius,
      double start,
      double end) {

    ArrayPointFloat2 textCoords = new ArrayPointFloat2(points.getDimensions());

    return generateSectorUVCoordinates(textCoords,
        points,
        textureScale,
        textureImageAspectRatio,
        xCenter,
        yCenter,
        radius,
        start,
        end);
  }

  /**
   * Generate a texture coordinate mapping for a given geometry
   * @param textCoords texture coordinates
   * @param points points to map
   * @param textureScale scale to apply to texture coordinates
   * @param textureImageAspectRatio aspect ratio of texture image; null ==> no aspect ratio adjustment
   * @param xCenter x center of circular/sector shaped geometry
   * @param yCenter y center of circular/sector shaped geometry
   * @param radius of circular/sector shaped geometry
   * @param start angle in degrees of circular/sector shaped geometry
   * @param end angle in degrees of circular/sector shaped geometry
   * @return texture coordinates assigned to the input data
   */
  public static ArrayPointFloat2 generateSectorUVCoordinates(ArrayPointFloat2 textCoords,
      ArrayPointFloat3 points,
      int textureScale,
      Double textureImageAspectRatio,
      float xCenter,
      float yCenter,
      double radius,
      double start,
      double end) {

    // for sector types 
    // 1. generate u coordinates using normal method
    // 2. project points to "x" line used to compute the normal method
    // 3. compute normalized distances along the line depending on location of point within sector  

    double x1, x2, y1, y2; // End points for line across circle
    double x3, y3; // End point for probe line across circle

    start = normalizeAngle(start);
    end = normalizeAngle(end);

    // Adding a full turn keeps the span end - start positive: 350 to 10 becomes 350 to 370 (span
    // 20, bisector 360). Equal angles give a full 360-degree span.
    if (start >= end)
      end += 360;

    double angleBisector = (end + start) / 2.0;
    angleBisector = Math.toRadians(angleBisector);

    double adjAngle = end - start;

    double x = Math.cos(angleBisector) * radius;
    double y = Math.sin(angleBisector) * radius;

    double vheight = 0.0; // height of v value
    double vwidth = 0.0; // width of v value

    // set x and y locations of each sector line end point

    if (adjAngle < 180) // sector spans less than 180 degrees
    {
      // Narrow sector: halfWidth = radius * sin(span / 2) is half its chord width, and adjAngle
      // becomes the bisector plus 90 degrees. Line 1 runs parallel to the bisector, halfWidth to
      // one side; line 2 passes through the centre perpendicular to it. Radius 1 and a 60-degree
      // span give vwidth 1 and vheight 1.
      double start2 = 90.0 - (adjAngle) / 2.0; // Starting angle adjustment
      adjAngle = end + start2; // Ending angle adjustment
      double dista, distb; // Distance from intersections to bounding box center
      dista = radius * Math.cos(Math.toRadians(start2));
      distb = Math.abs(dista);
      double halfWidth = distb;

      dista = distb * Math.cos(Math.toRadians(adjAngle));

      distb = distb * Math.sin(Math.toRadians(adjAngle));
      x2 = dista;
      y2 = distb;
      x3 = -x2;
      y3 = -y2;
      x1 = x + x2;
      y1 = y + y2;

      vwidth = 2.0 * halfWidth;
      vheight = radius;
    } else {
      // offset by 90 degrees to align V value correctly
      double xsave = Math.cos(angleBisector + Math.PI / 2.0) * radius;
      double ysave = Math.sin(angleBisector + Math.PI / 2.0) * radius;
      x1 = x + xsave;
      y1 = y + ysave;
      double height = Math.abs(radius * Math.sin(Math.toRadians((adjAngle - 180) / 2.0)));

      double xheight = Math.cos(angleBisector + Math.PI) * height;
      double yheight = Math.sin(angleBisector + Math.PI) * height;

      x2 = xheight + xsave;
      y2 = yheight + ysave;
      x3 = xheight - xsave;
      y3 = yheight - ysave;
      vwidth = 2.0 * radius;
      vheight = radius + height;
    }

    double umin = 0;
    double umax = textureScale;
    double vmin = 0;
    double vmax = textureScale;

    if (textureImageAspectRatio != null) {

      // Same aspect rule as generateUVCoordinates, using the sector's height/width instead of the
      // bounds.
      double ratio = vheight / vwidth;
      double alpha1, beta;

      if (ratio > textureImageAspectRatio) {
        beta = (float) ((ratio - textureImageAspectRatio) / (2.0 * ratio));
        alpha1 = 1.0 - beta;
        umax = alpha1 * textureScale;
        umin = beta * textureScale;
      } else {
        ratio = 1.0 / ratio;

        alpha1 = (float) ((ratio - 1.0 / textureImageAspectRatio) / (2.0 * ratio));
        beta = 1.0 - alpha1;
        vmin = alpha1 * textureScale;
        vmax = beta * textureScale;
      }
    }

    int numPoints = points.getNumValues();

    for (int p = 0; p < numPoints; p++) {

      // translate data to center and then compute distanced from each bounding line 
      PointFloat3 point = points.getValue(p);
      float dx = point.getX() - xCenter;
      float dy = point.getY() - yCenter;

      // The centre-relative point's distance to line 1 over vwidth gives u, its distance to line 2
      // over vheight gives v. Sector points are used as given, with no axis reordering.
      double perpuendicularDistanceLine1 = Math.abs(
          (x1 - x2) * (y2 - dy)
              - (x2 - dx) * (y1 - y2))
          / Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
      double perpuendicularDistanceLine2 = Math.abs(
          (x3 - x2) * (y2 - dy)
              - (x2 - dx) * (y3 - y2))
          / Math.sqrt((x3 - x2) * (x3 - x2) + (y3 - y2) * (y3 - y2));

      textCoords.setValue(p, new PointFloat2((float) ((perpuendicularDistanceLine1 / vwidth) * (umax - umin) + umin),
          (float) ((perpuendicularDistanceLine2 / vheight) * (vmax - vmin) + vmin)));
    }

    return textCoords;
  }
}
