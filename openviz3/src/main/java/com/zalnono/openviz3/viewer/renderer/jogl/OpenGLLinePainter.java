package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayBoolean;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;

import java.awt.Color;

import javax.media.opengl.GL2;

/**
 * This class implements the painting of a line set with an OpenGLRenderer.
 * 
 */
public class OpenGLLinePainter {

   private static final int SEGMENT_COUNT = 3;
   /**
    * Held as IRenderer but cast to OpenGLRenderer in every draw call, so a renderer of another
    * type is accepted here and fails with a ClassCastException only when painting.
    */
   private IRenderer renderer;

   /**
    * This is the constructor of an OpenGLLinePainter object.
    * 
    * @param renderer
    *           The renderer.
    */
   public OpenGLLinePainter(IRenderer renderer) {
      this.renderer = renderer;
   }

   /**
    * This method paints a set of line segments, highlighting cells if requested.
    * 
    * @param cellIndex
    *           Index of cell for current set of points.
    * @param points
    *           The points which mark the endpoints of line segments.
    * @param colorSource
    *           The color source (NONE, CELL_SET, CELL or NODE).
    * @param colors
    *           An array of color values, one per cell or node.
    * @param widthSource
    *           The width source (CELL_SET, CELL or NODE).
    * @param widths
    *           An array of width values, one per cell or node.
    * @param lineStyleSource
    *           The line style source (CELL or NODE).
    * @param lineStyles
    *           An array of line style values, one per cell or node.
    * @param attribute
    *           The line attributes.
    */
   public void paintSortedLine(int cellIndex, 
                               ArrayPointFloat3 points, 
                               RenderDataSourceEnum colorSource, 
                               ArrayColor colors, 
                               RenderDataSourceEnum widthSource, 
                               ArrayFloat widths, 
                               RenderDataSourceEnum lineStyleSource,
                               ArrayByte lineStyles, 
                               OpenGLLineAttribute attribute) {
      
      // Points come in pairs, and each pair is one GL_LINES segment. Every GL state changed here
      // is set back before returning: matrices, line style, lighting attributes, shade model and
      // blending.
      OpenGLRenderer openGLRenderer = (OpenGLRenderer)renderer;
      OpenGLInterface gl = openGLRenderer.getOpenGLInterface();
      openGLRenderer.setMatricesToIdentity();
      boolean bTransparent = false;
      float fTransparency;
      fTransparency = attribute.getOpacity();

      // Only an opacity in [0, 1) turns blending on. A value of 1.0 or one outside that range
      // draws opaque, though it is still passed as alpha to every colour call.
      if ((fTransparency < 1.0f) && (fTransparency >= 0.0f)) {
         // Enable transparency if required.
         bTransparent = true;
         // Enable blending for transparent objects.
         gl.enable(GL2.GL_BLEND);
      }
      // An odd point count drops the last point: 7 points give 3 segments.
      int nLines = points.getNumValues() / 2;
      // push lighting attributes (GL_LIGHTING_BIT)
      gl.pushAttrib(64);
      // disable lighting
      gl.disable(GL2.GL_LIGHTING);
      // get line specifiers
      double lineScale = attribute.getWidthScale();
      double lineWidth = attribute.getLineWidth();
      int lineStyle = attribute.getLineStyle();
      short boxLineStyle = 0;
      // For CELL_SET the scale is applied once here. For CELL and NODE it is applied per segment
      // from widths in the loop, and any other source keeps the attribute width unscaled.
      if (widthSource == RenderDataSourceEnum.CELL_SET) {
         lineWidth *= lineScale;
      }

      // apply line style attributes
      boolean lineSmoothing = attribute.getLineSmoothing();
      // The result is kept so that unapplyLineStyle at the end can undo what was set.
      boolean bLineStippleSet = openGLRenderer.applyLineStyle(lineWidth, lineStyle, lineSmoothing);
      // use flat shading unless the colors are given per node
      if (colorSource != RenderDataSourceEnum.NODE) {
         // we don't need to have smooth shading if we are using only one color
         gl.shadeModel(GL2.GL_FLAT);
      }

      // set up the color
      if (colorSource == RenderDataSourceEnum.NONE || colorSource == RenderDataSourceEnum.CELL_SET) {
         // use default color of cell set
         openGLRenderer.setUnlitColor(attribute.getColor(), fTransparency);
      }
      
      // Determine if this cell should be highlighted.
      boolean bUseHighlightColor = attribute.getUseHighlightColor();
      boolean bHighlightThisCell = attribute.getHighlightEntireCellSet();
      // An entire-set highlight wins over the per-cell selection, and with no selection array only
      // that flag decides. cellIndex must be a valid index into selectedCells.
      if (bUseHighlightColor && !bHighlightThisCell) {
         ArrayBoolean selectedCells = attribute.getSelectedCells();
         if (selectedCells != null) {
            bHighlightThisCell = selectedCells.getValue(cellIndex);
         }
      }

      // If this is a highlighted set, change the color.
      if (bUseHighlightColor && bHighlightThisCell) {
         // use highlight color of cell set
         colorSource = RenderDataSourceEnum.NONE;
         // check for separate highlight color
         if (attribute.getHighlightLineColor() != null) {
            // use specified highlight color
            openGLRenderer.setUnlitColor(attribute.getHighlightLineColor(), fTransparency);
         } else {
            // use surface color
            openGLRenderer.setUnlitColor(attribute.getHighlightColor(), fTransparency);
         }
      }

      // After a highlight colorSource is NONE, so the colour set above stays current for every
      // vertex and per-cell or per-node colours cannot overwrite it.
      gl.begin(GL2.GL_LINES);

      for (int currLine = 0; currLine < nLines; currLine++) {
         // Segment currLine uses points 2n and 2n + 1: segment 2 runs from point 4 to point 5.
         int currPt = 2 * currLine + 0;
         int nextPt = 2 * currLine + 1;

         // If cells have specified line style/width.
         if (widthSource == RenderDataSourceEnum.CELL) {
            lineWidth = widths.getValue(currLine) * lineScale;
         } else if (widthSource == RenderDataSourceEnum.NODE) {
            // With NODE widths only the first endpoint's value counts, since a segment has one
            // width.
            lineWidth = widths.getValue(currPt) * lineScale;
         }
         // The call stands left of || so it runs for every segment. The flag stays true once any
         // segment has turned stippling on.
         if (lineStyleSource == RenderDataSourceEnum.CELL) {
            lineStyle = lineStyles.getValue(currLine);
         } else if (lineStyleSource == RenderDataSourceEnum.NODE) {
            lineStyle = lineStyles.getValue(currPt);
         }
         // Apply line style attributes for this cell/line.
         gl.end();
         bLineStippleSet = openGLRenderer.applyLineStyle(lineWidth, lineStyle, lineSmoothing) || bLineStippleSet;
         gl.begin(GL2.GL_LINES);
         // Under GL_FLAT a line takes the colour current at its second vertex. Only the NODE path
         // changes colour between the two vertices, and it is the only path that does not switch
         // to GL_FLAT.
         Color curColor = null;
         Color nextColor = null;
         // If direct color set.
         if (colorSource == RenderDataSourceEnum.NODE) {
            curColor = colors.getValue(currPt);
            nextColor = colors.getValue(nextPt);
         } else if (colorSource == RenderDataSourceEnum.CELL) {
            // For CELL, nextColor holds the cell colour, indexed by segment, and it stays current
            // for both vertices.
            nextColor = colors.getValue(currLine);
         }
         // Set the color of the first point.
         if (colorSource == RenderDataSourceEnum.NODE) {
            // draw current point using current color
            gl.color(curColor.getRed() / 255.0f, 
                     curColor.getGreen() / 255.0f, 
                     curColor.getBlue() / 255.0f,
                     fTransparency);
         } else if (colorSource == RenderDataSourceEnum.CELL) {
            // set the cell color as the base color
            gl.color(nextColor.getRed() / 255.0f, 
                     nextColor.getGreen() / 255.0f, 
                     nextColor.getBlue() / 255.0f, 
                     fTransparency);
         }

         PointFloat3 currPoint = points.getValue(currPt);
         // set vertex using current point
         gl.vertex(currPoint.getX(), currPoint.getY(), currPoint.getZ());

         // Update colors if specified explicetly by node data
         if (colorSource == RenderDataSourceEnum.NODE) {
            // draw next point using next color
            gl.color(nextColor.getRed() / 255.0f, 
                     nextColor.getGreen() / 255.0f, 
                     nextColor.getBlue() / 255.0f,
                     fTransparency);
         }

         PointFloat3 nextPoint = points.getValue(nextPt);

         // set vertex using next point
         gl.vertex(nextPoint.getX(), nextPoint.getY(), nextPoint.getZ());
      }

      gl.end();

      // Undone only after glEnd, using the flag gathered over all segments.
      openGLRenderer.unapplyLineStyle(bLineStippleSet);

      // pop back - glPushAttrib (GL_LIGHTING_BIT)
      gl.popAttrib();
      // return to smooth shading
      gl.shadeModel(GL2.GL_SMOOTH);
      // Pairs with setMatricesToIdentity at the top.
      openGLRenderer.restoreMatrices();

      // popAttrib restores lighting state only, so blending is turned off here, and only if this
      // call turned it on.
      if (bTransparent) {
         gl.disable(GL2.GL_BLEND);
      }
   }
   
   
   /**
    * Linear blend per coordinate: t = 0 gives a and t = 1 gives b. For example a = (0, 0, 0), b =
    * (2, 4, 6) and t = 0.25 give (0.5, 1, 1.5).
    */
   protected PointFloat3 interpolate(PointFloat3 a, PointFloat3 b, double t) {
      PointFloat3 rv = new PointFloat3();
      for (int i = 0; i < 3; i++) {
         float v = a.getValue(i) + (float) (t * (b.getValue(i) - a.getValue(i)));
         rv.setValue(i, v);
      }
      return rv;
   }

   /**
    * Channels are blended on the 0-255 scale, then divided by 255 for the float Color constructor,
    * which rejects values outside 0-1, so t must lie in [0, 1]. Alpha is not carried over. For
    * example, red 0 to 200 at t = 0.5 gives 100, passed as about 0.39.
    */
   protected Color interpolate(Color a, Color b, double t) {
      float red   = a.getRed()   + (float)t * (b.getRed()   - a.getRed());
      float green = a.getGreen() + (float)t * (b.getGreen() - a.getGreen());
      float blue  = a.getBlue()  + (float)t * (b.getBlue()  - a.getBlue());
      return new Color(red / 255.0f, green / 255.0f, blue / 255.0f);
   }


   /*********************************************************************
    * 
    * Draws a thick segment between two points in normalized device
    * coordinates as a triangle strip, with optionally rounded end caps.
    */
   
   void drawThickSegment(PointFloat3 p1, Color c1, boolean b1,
                         PointFloat3 p2, Color c2, boolean b2, 
                         double lineSize, boolean roundCaps,
                         float alpha)
   {
       // p1 and p2 are in normalized device coordinates, and their z is used directly as depth.
       // lineSize is the half-width in pixels. The projection and modelview matrices are replaced
       // and not restored, and the mode is left at GL_MODELVIEW, so callers must save and restore
       // them.
       OpenGLRenderer renderer = (OpenGLRenderer)this.renderer;
       OpenGLInterface gl = renderer.getOpenGLInterface();
       Viewport viewport = renderer.getViewport();
       
       gl.matrixMode(GL2.GL_PROJECTION);
       
       gl.loadIdentity();
       // Pixel space with y growing downward. Near 1 and far -1 make this projection leave z
       // unchanged, so depth passes straight through.
       gl.ortho(0, viewport.getWidth(), viewport.getHeight(), 0, 1, -1);
       
       gl.matrixMode(GL2.GL_MODELVIEW);
       gl.loadIdentity();

       // Map normalized device coordinates (-1.0 -- 1.0) to window pixels
       double x1 = (p1.getX() + 1.0f) * viewport.getWidth()  / 2.0;
       // y is flipped to match. In an 800 x 600 viewport, (0, 0) maps to (400, 300) and (-1, 1)
       // maps to (0, 0).
       double y1 = (1.0f - p1.getY()) * viewport.getHeight() / 2.0;
       double x2 = (p2.getX() + 1.0f) * viewport.getWidth()  / 2.0;
       double y2 = (1.0f - p2.getY()) * viewport.getHeight() / 2.0;

       double dx = x2 - x1;
       double dy = y2 - y1;
       double sq = dx * dx + dy * dy;

       // the quad based line does not render a dot for horizontal or vertical aliased lines
       if ((x1 == x2) || (y1 == y2)) {
           // Snaps the endpoints to whole pixels plus a fixed sub-pixel shift. dx, dy and len
           // still come from the unsnapped positions.
           gl.translate(0.325, 0.325, 0);
           x1 = Math.round(x1);
           x2 = Math.round(x2);
           y1 = Math.round(y1);
           y2 = Math.round(y2);
       }

       double len = Math.sqrt(sq);
       if (Common.isZero(len))   // If the two points are identical -- single point
       {
           dx = 1;
           dy = 0;
       } else {
           dx /= len;
           dy /= len;
       }
       double top_dx, top_dy;
       double bot_dx, bot_dy;
       // (dy, -dx) is the unit normal: direction (1, 0) gives (0, -1), which is up in this y-down
       // space. top and bot are the same vector, stepped with opposite signs below.
       top_dx = bot_dx = dy;
       top_dy = bot_dy = -dx;

       if (roundCaps) {
           if (b1 && b2) {
               // Don't draw the circles
           } else {
               // sq becomes a running total of length taken by inset ends. An end flagged false is
               // inset by lineSize so its tip touches the point, and it falls back to a centred
               // end if the segment is too short. For example, with lineSize 3 and len 5, the p2
               // end is inset (total 3), then 5 < 6 makes the p1 end centred. Without roundCaps
               // the flags are used as given.
               sq = 0;
               if (!b2) {
                   if (len < sq + lineSize) {
                       b2 = true;
                   } else {
                       sq += lineSize;
                   }
               }
               if (!b1) {
                   if (len < sq + lineSize) {
                       b1 = true;
                   }
               }
           }
       }


       boolean bTransparent = false;
       // Blending is used only for alpha in [0, 1).
       if ((alpha < 1.0f) && (alpha >= 0.0f)) {
           bTransparent = true;
           gl.enable(GL2.GL_BLEND);
       }

       // A strip of 16 vertices: four top/bottom pairs around p1 going outward from the tip, a
       // colour switch, then the same pairs around p2 in reverse. The body between the ends is
       // shaded from c1 to c2 when smooth shading is on.
       gl.begin(GL2.GL_TRIANGLE_STRIP);   // Circle
       {
           gl.color(c1.getRed()/255.0f, c1.getGreen()/255.0f, c1.getBlue()/255.0f, alpha);

           // The angles grow with i, so i = 0 sits nearest the tip and i = 3 is widest across the
           // line. A true flag centres the round end on the point, and false shifts it inward by
           // lineSize.
           for (int i = 0; i < 4; i++) // u-v values
           {
               double u = capOffsets[i][0];
               double v = capOffsets[i][1];
               if (!b1) { // rectangle
                   u = u - 1;
               }
               double x = x1 + lineSize * (-u * dx + v * top_dx);
               double y = y1 + lineSize * (-u * dy + v * top_dy);
               double z = p1.getZ();
               // Moves the vertex 0.0005 toward -1, the near end of the depth range, so it can
               // pass the depth test against surfaces at the same depth. It is clamped at -1, and
               // values already at or below -1 are left as they are.
               if (z > -1.0) {   // special case
                   z -= 0.0005;
                   if (z < -1.0) {
                       z = -1.0;
                   }
               }
               gl.vertex(x, y, z);
               gl.vertex(x1 + lineSize * (-u * dx - v * bot_dx), y1 + lineSize * (-u * dy - v * bot_dy), z);
           }
           gl.color(c2.getRed()/255.0f, c2.getGreen()/255.0f, c2.getBlue()/255.0f, alpha);

           for (int i = 3; i >= 0; i--) {
               double u = capOffsets[i][0];
               double v = capOffsets[i][1];
               if (!b2) {// Rectangle
                   u = u - 1;
               }
               double x = x2 + lineSize * (u * dx + v * top_dx);
               double y = y2 + lineSize * (u * dy + v * top_dy);
               double z = p2.getZ();
               if (z > -1.0) {   // Special case
                   z -= 0.0005;
                   if (z < -1.0) {
                       z = -1.0;
                   }
               }
               gl.vertex(x, y, z);
               gl.vertex(x2 + lineSize * (u * dx - v * bot_dx), y2 + lineSize * (u * dy - v * bot_dy), z);
           }
       }
       gl.end();


       if (bTransparent) {
           gl.disable(GL2.GL_BLEND);
       }
   }

   /** 
    * Unit vectors (cos, sin) at odd multiples of PI/14, used to morph the
    * rectangular segment ends into round caps.
    */
   static double capOffsets[][] = new double[4][2];

   static {
      // The angles are angleStep times 1, 3, 5 and 7. Each row holds (cos, sin), used as u along
      // the line and v across it.
      final double angleStep = 0.2243994752564138;
      for (int i = 0; i < 4; i++) {
         double angle = angleStep * (1 + 2 * i);
         capOffsets[i][0] = Math.cos(angle);
         capOffsets[i][1] = Math.sin(angle);
      }
   }
   
}
