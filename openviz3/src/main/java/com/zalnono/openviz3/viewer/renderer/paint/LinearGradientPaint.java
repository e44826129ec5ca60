/*
 * Fills shapes with a color that varies linearly over the plane. Three points and their colors
 * define, for each RGB channel, a plane c = a*x + b*y + k through all three, evaluated at every
 * pixel and clamped to 0..255. createContext maps the points into device space with the given
 * transform and builds a context that solves the planes once. getRaster then walks each row,
 * adding the x slope per pixel. Output is always fully opaque.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 *  Paint that fills with a linear color gradient defined by three points and their three colors.
 */
public class LinearGradientPaint implements Paint {
  
  Point2D[] points;
  Color[] colors;
  
  public LinearGradientPaint(Point2D[] points, Color[] colors) {
    // Exactly three points and three colors are required; any other length throws an Error. The
    // points are cloned, so later changes by the caller do not move the gradient.
    if (points.length != 3 || colors.length != 3)
      throw new Error("Invalid parameters");
    
    this.points = new Point2D[3];
    this.points[0] = (Point2D) points[0].clone();
    this.points[1] = (Point2D) points[1].clone();
    this.points[2] = (Point2D) points[2].clone();
    
    this.colors = new Color [3];
    this.colors[0] = colors[0];
    this.colors[1] = colors[1];
    this.colors[2] = colors[2];
  }
  
  public PaintContext createContext(ColorModel cm, 
      Rectangle deviceBounds,
      Rectangle2D userBounds,
      AffineTransform xform,
      RenderingHints hints) {
    
    Point2D[] transPoints = new Point2D[3];
    // Transforming the points into device space lets getRaster evaluate the planes directly at the
    // device pixel coordinates it is given.
    transPoints[0] = xform.transform(points[0], null);
    transPoints[1] = xform.transform(points[1], null);
    transPoints[2] = xform.transform(points[2], null);
    
    return new LinearGradientPaintContext(transPoints, colors);
  }
  
  public int getTransparency() {
    return Transparency.OPAQUE;
  }
   
  public class LinearGradientPaintContext implements PaintContext {

      // function r = redndx*x+redndy*y+redconst
      private double redndx, redndy, redconst;

      // function g = greenndx*x+greenndy*y+greenconst
      private double greenndx, greenndy, greenconst;

      // function b = bluendx*x+bluendy*y+blueconst
      private double bluendx, bluendy, blueconst;

      // Initialize all the computation constants
      public LinearGradientPaintContext(Point2D[] points, Color[] colors) {
            // Each color channel is the plane through the three (point, color) pairs,
            // solved with Cramer's rule relative to points[0].
            double u1 = points[1].getY() - points[0].getY();
            // Example: points (0,0), (10,0), (0,10) with red 0, 255, 0 give v1=10, u1=0, v2=0,
            // u2=10 and udet=100; then ur1=1 and ur2=0, so redndx=0.1, redndy=0, and red reaches
            // 1.0 (255) at x=10.
            double u2 = points[2].getY() - points[0].getY();
            double v1 = points[1].getX() - points[0].getX();
            double v2 = points[2].getX() - points[0].getX();
            double udet = v1*u2-v2*u1;

            // udet is zero when the three points are collinear or coincide; the planes then have
            // no defined slope, so every pixel gets the first color.
            if (udet == 0.0) {
                // Singular matrix - degenerate gradient, use the first color
                this.redndx = this.greenndx = this.bluendx = 0;

                this.redndy = this.greenndy = this.bluendy = 0;

                this.redconst = colors[0].getRed()/255d;
                this.greenconst = colors[0].getGreen()/255d;
                this.blueconst = colors[0].getBlue()/255d;
            } else {
                double invUDet = 1.0/udet;
                double ur1 = (colors[1].getRed()-colors[0].getRed())/255d;
                double ur2 = (colors[2].getRed()-colors[0].getRed())/255d;

                redndx = (ur1*u2-ur2*u1)*invUDet;
                redndy = -(ur1*v2-ur2*v1)*invUDet;

                double ug1 = (colors[1].getGreen()-colors[0].getGreen())/255d;
                double ug2 = (colors[2].getGreen()-colors[0].getGreen())/255d;

                greenndx = (ug1*u2-ug2*u1)*invUDet;
                greenndy = -(ug1*v2-ug2*v1)*invUDet;

                double ub1 = (colors[1].getBlue()-colors[0].getBlue())/255d;
                double ub2 = (colors[2].getBlue()-colors[0].getBlue())/255d;

                bluendx = (ub1*u2-ub2*u1)*invUDet;
                bluendy = -(ub1*v2-ub2*v1)*invUDet;

                double x0 = points[0].getX();
                double y0 = points[0].getY();

                double r0, g0, b0;
                r0 = colors[0].getRed()/255d;
                g0 = colors[0].getGreen()/255d;
                b0 = colors[0].getBlue()/255d;

                // The constant term is chosen so the plane returns exactly colors[0] at points[0].
                redconst = r0-x0*redndx-y0*redndy;
                greenconst = g0-x0*greenndx-y0*greenndy;
                blueconst = b0-x0*bluendx-y0*bluendy;
            }
        }

        public void dispose() {}

        public ColorModel getColorModel() {
            // The default RGB model has red, green, blue and alpha bands, in the order getRaster
            // writes its samples.
            return ColorModel.getRGBdefault();
        }

        // Generate a block of gradient colors
        public Raster getRaster(int x, int y, int w, int h) {
            // Get our raster associated with this ColorModel
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            int[] data = new int[w*h*4];

            double evalr, evalg, evalb;

            // Each row starts from the exact plane value at its first pixel and then adds the x
            // slope per column, so rounding error builds up only along a row.
            for (int j=0; j < h; j++) {
                evalr = x*redndx+(y+j)*redndy+redconst;
                evalg = x*greenndx+(y+j)*greenndy+greenconst;
                evalb = x*bluendx+(y+j)*bluendy+blueconst;

                for (int i=0; i < w; i++) {
                    // Pixels outside the triangle extrapolate the plane and can leave 0..1; the
                    // value is truncated to int and clamped, e.g. evalr=1.2 gives 255 and -0.3
                    // gives (int)-76.5 = -76, then 0.
                    data[(j*w + i)*4 + 0] = Math.max(0, Math.min(255, (int)(255d*evalr)));
                    data[(j*w + i)*4 + 1] = Math.max(0, Math.min(255, (int)(255d*evalg)));
                    data[(j*w + i)*4 + 2] = Math.max(0, Math.min(255, (int)(255d*evalb)));
                    // Alpha is fixed at 255, matching the OPAQUE result of getTransparency.
                    data[(j*w + i)*4 + 3] = 255;
                    evalr += redndx;
                    evalg += greenndx;
                    evalb += bluendx;
                }
            }

            // fill the raster with the computed RGBA samples
            raster.setPixels(0, 0, w, h, data);

            return raster;
        }
    }
}
