package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IInternalDataArray;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Chart component that displays a Gantt chart. Tasks can be made up of
 * multiple segments, and segments can be milestones.
 */
public class GanttChart extends ChartCellInfoBase implements ISimpleDispatched, IChartComponent
{
	// Product code and copyright strings
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Vendor";
	private static final String PRODUCT_CODE = "OV31/65479";
	/**
	 * With this fraction the arrow tips' right edge sits a quarter of the width right of the
	 * origin, because width * 2 * 0.125 = width / 4.
	 */
	private static final double ARROW_FRACTION = 0.125;

	private FieldSourceProxy fieldSource;

    private ValueAxisMapSource valueAxisMapSource;
    
	private AttributeEnum axisMode;
	private AttributeInt bevelQualityAttribute;
    private AttributeDouble doubleAttribute;
    private AttributeDouble bottomMargin;
    private AttributeEnum axisOrderAttribute2;
    private AttributePointFloat3 origin;
    
 

    // Ordered set: keeps insertion order and rejects duplicates
    private static class Set<T>
    {
      private Set()
      {
        this.set = new HashSet<>();
        this.list = new ArrayList<>();
      }

      public ArrayList<T> getList()
      {
        return list;
      }

      // Returns true if the element was already present
      public boolean insert(T t)
      {
        // Both collections are updated together, so the list never holds a duplicate and keeps
        // first-insertion order.
        if (set.contains(t))
          return true;

        list.add(t);
        set.add(t);

        return false;
      }

      private HashSet<T> set;
      private ArrayList<T> list;
    }

 
    // Scene geometry of one task segment: a task bar and, when the segment
    // has progress and is not a milestone, a progress bar.
    private static class TaskSegmentGeometry implements IGanttChartTaskSegment {
        public TaskSegmentGeometry(int index, TaskSegment taskSegment) {
            this.index = index;
            this.milestone = taskSegment.isMilestone() ;
            taskBar = new GanttBar();
            // The progress bar exists only for a segment that has progress and is not a milestone;
            // otherwise it stays null, and getProgressBar returns null.
            if ( taskSegment.hasProgress() && !milestone)
            {
                progressBar = new GanttBar();
            }
        }
        
        GanttBar getTaskBarNode() { return taskBar; }
        GanttBar getProgressBarNode() { return progressBar; }
        int getIndex() { return index; }

        boolean isMilestone2() {
            return milestone;
        }

        @Override
        public ISurfaceFaceAttributeSceneNode getProgressBar() {
            return getProgressBarNode();
        }

        @Override
        public ISurfaceFaceAttributeSceneNode getTaskBar() {
            return getTaskBarNode();
        }

        private GanttBar taskBar;
        private GanttBar progressBar;
        private int index;
        private boolean milestone;

    }
    
    //template attributes of the table.
    private static class TemplateAttributes implements ITemplateParserAttributes {
        public TemplateAttributes(TableBase table) {
            this.table = table; // back pointer to the table.
            this.templateAttribute = new AttributeString("template",
                    AttributeBehaviorModeEnum.INHERITABLE, true);
            this.nullStringAttribute = new AttributeString("nullString",
                    AttributeBehaviorModeEnum.INHERITABLE, true);
            this.templateParser = null;
        }

        public synchronized String getTemplate() {
            // An unset attribute is reported as null, not as whatever value it would return.
            if (templateAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return null;
            } else {
                return (templateAttribute.getValue());
            }
        }

        public synchronized void setTemplate(String template) {
            // Passing null clears the user value instead of storing null. Either way the owning
            // table is told to update.
            if (template == null) {
                templateAttribute.resetValue();
            } else {
                templateAttribute.setValue(template);
            }
            this.notifyUpdateNeeded();
        }

        public synchronized String getNullString() {
            if (nullStringAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return null;
            } else {
                return (nullStringAttribute.getValue());
            }
        }

        public synchronized void setNullString(String nullString) {
            if (nullString == null) {
                nullStringAttribute.resetValue();
            } else {
                nullStringAttribute.setValue(nullString);
            }
            this.notifyUpdateNeeded();
        }

        public synchronized void resetProperty(TemplateParserAttributesPropertyEnum property) {
            // A null property fails this test, so null is rejected with IllegalArgumentException
            // rather than failing later on ordinal().
            if (!(property instanceof TemplateParserAttributesPropertyEnum)) {
                throw new IllegalArgumentException(
                        "Invalid reset property enumerator specified as argument");
            }

            // ALL expands to the ordinal range TEMPLATE..NULL_STRING; any other value resets just
            // itself.
            int lower = (property == TemplateParserAttributesPropertyEnum.ALL) ? TemplateParserAttributesPropertyEnum.TEMPLATE
                    .ordinal()
                    : property.ordinal();

            int upper = (property == TemplateParserAttributesPropertyEnum.ALL) ? TemplateParserAttributesPropertyEnum.NULL_STRING
                    .ordinal()
                    : property.ordinal();

            int base = TemplateParserAttributesPropertyEnum.TEMPLATE.ordinal();

            // The array is indexed by ordinal minus TEMPLATE's ordinal, so its order must match
            // the enum order, with TEMPLATE first and NULL_STRING right after it.
            IAttribute[] attr = { templateAttribute, nullStringAttribute, };

            for (int i = lower; i <= upper; i++) {
                attr[i - base].resetValue();
            }
            this.notifyUpdateNeeded();
        }

        public ImageMapAreaParser initTemplate() {
            // The previous parser is dropped first, so when no template value is present
            // hasTemplate() turns false and getString returns null.
            templateParser = null;
            // This reads the value directly rather than checking the source mode as getTemplate
            // does, so an inherited template is used as well.
            String _template = templateAttribute.getValue();
            if (_template == null) {
                return null;
            } else {
                String _nullString = nullStringAttribute.getValue();
                templateParser = new ImageMapAreaParser(_template);
                if (_nullString != null) {
                    templateParser.setNullString(_nullString);
                }
            }

            return this.templateParser;
        }

        public String getString(int row, int col, IDataArrayCollection columnCollection) {
            String result = null;
            if (templateParser != null) {
                result = templateParser.getString(row, col, columnCollection);
            }
            return result;
        }

        public boolean hasTemplate() {
            if (templateParser == null)
                return false;
            else
                return true;
        }

        void notifyUpdateNeeded() {
            if (table != null) {
                table.sendUpdateNeeded();
            }
        }

        private ImageMapAreaParser templateParser;
        private AttributeString templateAttribute;
        private AttributeString nullStringAttribute;
        private TableBase table; // backpointer.
    }


    //
    // Custom node that colorizes the shape field based on the render style and
    // other options.
    //
    private static class GanttBar extends SurfaceFaceGeometrySceneNode {
        public GanttBar() {
            this.surfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
            getAttributeList().addAttribute(this.surfaceColor);
        }

        /**
         * Only the NONE and COLOR tags are swapped. Arrays with any other tag, and arrays that are
         * not IInternalDataArray, are left unchanged.
         */
        private void applyColorTag(DataTagEnum tag) {
            // loop thru all the data arrays and set the tags
            for (int i = 0, n = getMesh().getCellSetCollection().getNumCellSets(); i < n; i++) {
                ICellSet cset = getMesh().getCellSetCollection().getCellSet(i);
                for (int j = 0, m = cset.getCellDataCollection().getNumDataArrays(); j < m; j++) {
                    IDataArray darr = cset.getCellDataCollection().getDataArray(j);
                    // Skip over the color data arrays since we don't want to
                    // change their tags
                    if (darr instanceof SurfaceFaceGeometrySceneNode.IDataArrayColor) {
                        continue;
                    }
                    if (darr instanceof IInternalDataArray) {
                        IInternalDataArray internalDataArray = (IInternalDataArray) darr;

                        if (tag == DataTagEnum.NONE && darr.getTag() == DataTagEnum.COLOR) {
                            internalDataArray.setTag(DataTagEnum.NONE);
                        } else if (tag == DataTagEnum.COLOR && darr.getTag() == DataTagEnum.NONE) {
                            internalDataArray.setTag(DataTagEnum.COLOR);
                        }
                    }

                }
            }
        }

        /**
         * The tags are reset on every draw before super.draw, so colouring follows the current
         * surface type and surface color each frame.
         */
        public synchronized void draw(Context context) {
            if (hasSurfaceCoordinates()) {

                boolean isGradientShadedRendering = (getSurfaceType() == SurfaceTypeEnum.GRADIENT) ? true : false;
                boolean isTexturedRendering = (getSurfaceType() == SurfaceTypeEnum.TEXTURE) ? true : false;
                // Only a color set locally by the user suppresses colouring. An inherited surface
                // color does not.
                boolean isSurfaceDisplayColorSpecified = (surfaceColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) ? true
                        : false;
                if (isGradientShadedRendering || isTexturedRendering || isSurfaceDisplayColorSpecified) {
                    applyColorTag(DataTagEnum.NONE); // do not colorize when
                                                     // gradient, texture or a
                                                     // user surface color
                                                     // is in effect
                } else {
                    applyColorTag(DataTagEnum.COLOR);
                }
            }
            super.draw(context);
        }

        private AttributeColor surfaceColor;
    }


    //
    // Task class that fills a IGanttChartTask
    //
    private static class GanttChartTask implements IGanttChartTask {
        /**
         * Milestones and ordinary segments are split into separate lists, each in input order, so
         * a milestone index and a segment index count independently. A milestone is kept only as
         * its task bar.
         */
        public GanttChartTask(ArrayList<TaskSegmentGeometry> segs) {
            segments = new ArrayList<TaskSegmentGeometry>();
            milestones = new ArrayList<ISurfaceFaceAttributeSceneNode>();
            for (TaskSegmentGeometry seg : segs) {
                if (seg.isMilestone2()) {
                    milestones.add(seg.getTaskBar());
                } else {
                    segments.add(seg);
                }
            }
        }

        @Override
        public ISurfaceFaceAttributeSceneNode getMilestone(int index)
                {
            // Out-of-range indices throw instead of returning null.
            if (index < 0  || index >= milestones.size())  {
                throw new IndexOutOfBoundsException("index");
            } else {
                return milestones.get(index);
            }
        }

        @Override
        public IGanttChartTaskSegment getTaskSegmentGeometry(int index)
                 {
            if (index < 0  || index >= segments.size()) {
                throw new IndexOutOfBoundsException("index"); 
            } else {
                return segments.get(index);
            }
        }

        @Override
        public int getNumOfMilestones() { return milestones.size(); }
        @Override
        public int getNumOfTaskSegments() { return segments.size(); }


        private ArrayList<TaskSegmentGeometry> segments;
        private ArrayList<ISurfaceFaceAttributeSceneNode> milestones;
    }


    
    private static class SummaryBarBuilder extends ShapeBuilder
    {
        private double originX = 0.0;
        private double startY = 0.0;
        private double endY = 0.0;
        private double depth = 0.0;
        private double width = 0.0;
        private double thickness = 0.0;

        private double  scaledOriginX = 0.0;
        private double  scaledStartY = 0.0;
        private double  scaledEndY = 0.0;
        private double  scaledDepth = 0.0;
        private double  scaledWidth = 0.0;
        private double  scaledThickness = 0.0;
        private double scaleX = 1.0;
        private double scaleY = 1.0;
        private double scaleZ = 1.0;
        private AxisOrderEnum axisOrder3 = AxisOrderEnum.XYZ;

        private SummaryBarBuilder() {}

        /**
         * Only flag value 128 is acted on, and it switches border creation. Any other flag is
         * ignored.
         */
        public void setRenderMode(int flag, boolean value) {
            if (flag == 128) {
                super.setCreateBorder(value);
            }
        }

        /**
         * Every setter recomputes the scaled values, so they always match the latest scale, order
         * and dimensions whatever order the setters are called in.
         */
        public void setScaleMatrix(Matrix4x4 mat) {
            this.scaleX = mat.getXScale();
            this.scaleY = mat.getYScale();
            this.scaleZ = mat.getZScale();
            isFlippedAxisOrder();
        }

        public void setAxisOrder(AxisOrderEnum order) {
            super.setAxisOrder(order);
            axisOrder3 = order;
            isFlippedAxisOrder();
        }

        public void setColor(Array defaultColor, NullMask nullMask)  {
            super.setCurrentColor(true, defaultColor, nullMask, true);
        }

        public void setDimensions(double  originX,
                                  double startY,
                                  double endY,
                                  double depth,
                                  double width,
                                  double thickness) {
            this.originX = originX;
            this.startY = startY;
            this.endY = endY;
            this.depth = depth;
            this.width = width;
            this.thickness = thickness;

            isFlippedAxisOrder();
        }

        // Recomputes the scaled dimensions from the axis order and the scale factors
        private void isFlippedAxisOrder() {
            double xscale = 1.0;
            double yscale = 1.0;
            double zscale = 1.0;

            AxisOrderEnum order = axisOrder3;

            if (order == AxisOrderEnum.XYZ) {
                xscale = scaleX;
                yscale = scaleY;
                zscale = scaleZ;
            } else if (order == AxisOrderEnum.ZXY) {
                xscale = scaleY;
                yscale = scaleZ;
                zscale = scaleX;
            } else if (order == AxisOrderEnum.YZX) {
                xscale = scaleZ;
                yscale = scaleX;
                zscale = scaleY;
            } else if (order == AxisOrderEnum.YXZ) {
                xscale = scaleY;
                yscale = scaleX;
                zscale = scaleZ;
            } else if (order == AxisOrderEnum.ZYX) {
                xscale = scaleZ;
                yscale = scaleY;
                zscale = scaleX;
            } else if (order == AxisOrderEnum.XZY) {
                xscale = scaleX;
                yscale = scaleZ;
                zscale = scaleY;
            }

            this.scaledOriginX = xscale * originX;
            this.scaledStartY = yscale * startY;
            this.scaledEndY = yscale * endY;
            this.scaledDepth = zscale * depth;

            this.scaledWidth = xscale * width;
            this.scaledThickness = zscale * thickness;

            // Width and thickness below 1e-5 in magnitude snap to exactly 0. For example, width 2
            // with x scale 0.5 under XYZ gives scaledWidth 1.0, but width 1e-6 gives 0.
            if (Math.abs(scaledWidth) < 1.0e-05) {
                scaledWidth = 0;
            }
            if (Math.abs(scaledThickness) < 1.0e-05) {
                scaledThickness = 0;
            }
        }


        public void generate2DSummaryBar() {
            double rowHeight = scaledEndY - scaledStartY;

            // Each arrow head is 3/8 of the width tall, clamped so that both heads fit in the row.
            // With width 8 the height is 3, but with a row height of 4 it is clamped to 2 and the
            // heads meet at mid-row.
            double arrowHeight = scaledWidth * 3.0 / 8.0;
            if( arrowHeight*2.0 > rowHeight) { // keep both arrow heads within the row height
                arrowHeight = rowHeight / 2.0;
            }

            // The arrows reach from xMax back to xMin, half a width left of the origin. With
            // origin 10 and width 8, xMin = 6, xMax = 12, and the body spans 12..18.
            float xMin = (float)(scaledOriginX - (scaledWidth / 2.0)); // left
            float xMax = (float)(scaledOriginX + (scaledWidth * 2.0 * ARROW_FRACTION)); // right

            // The end arrow spans scaledEndY - 2*arrowHeight to scaledEndY, with its point at
            // scaledEndY - arrowHeight. The start arrow mirrors this from scaledStartY.
            super.generateTriangle((float)xMax, (float)(scaledEndY - 2.0 * arrowHeight), (float)xMax, (float)scaledEndY, xMin,  (float)(scaledEndY - arrowHeight), (float)scaledDepth ); // End arrow

            super.generateTriangle((float)xMax, (float)(scaledStartY + 2.0 * arrowHeight), xMin, (float)(scaledStartY + arrowHeight), (float)xMax, (float)scaledStartY, (float)scaledDepth ); // Start arrow

            // Body
            super.generateQuad((float)(scaledOriginX + scaledWidth), (float)scaledStartY, (float)(scaledOriginX + scaledWidth), (float)scaledEndY,
                               (float)xMax, (float)scaledEndY , (float)xMax, (float)scaledStartY, (float)scaledDepth);
        }

       /**
        * The 3D form repeats the 2D layout with two faces at scaledDepth +/- scaledThickness,
        * quads joining their slanted edges, and a box for the body.
        */
       public  void generate3DSummaryBar() {
           // Summary
           double length = scaledEndY - scaledStartY;
           double arrowHeight = scaledWidth * 3.0 / 8.0;

            // This uses the same clamp as the 2D bar, so the two arrow heads never exceed the bar
            // length.
            if( arrowHeight*2.0 > length) // keep both arrow heads within the row height
            arrowHeight = length / 2.0;

           float xMin =  (float)(scaledOriginX - (scaledWidth / 2.0)); // left
           float xMax =  (float)(scaledOriginX + (scaledWidth * 2.0 * ARROW_FRACTION)); // right


           // End arrow
           //Left
           super.generateTriangle((float) xMax, (float) (scaledEndY - 2.0 * arrowHeight), (float) xMin,   (float) (scaledEndY - arrowHeight), (float) xMax,  (float) scaledEndY, (float)( scaledDepth - scaledThickness));
           //Right
           super.generateTriangle((float) xMax, (float) (scaledEndY - 2.0 * arrowHeight),(float) xMax,  (float) scaledEndY, (float) xMin,   (float) (scaledEndY - arrowHeight), (float)( scaledDepth + scaledThickness));

           // This quad and the next close the two slanted sides of the end arrow between the front
           // and back faces.
           super.generateQuad(new PointFloat3((float) xMin,  (float) (scaledEndY - arrowHeight), (float)( scaledDepth + scaledThickness)),
                             new PointFloat3((float) xMax,  (float) scaledEndY, (float)( scaledDepth + scaledThickness)),
                        new PointFloat3((float) xMax,  (float) scaledEndY, (float)( scaledDepth - scaledThickness)),
                             new PointFloat3((float) xMin,  (float) (scaledEndY - arrowHeight), (float)( scaledDepth - scaledThickness)));
           super.generateQuad(new PointFloat3((float) xMin,  (float) (scaledEndY - arrowHeight), (float)( scaledDepth + scaledThickness)),
                             new PointFloat3((float) xMin,  (float) (scaledEndY - arrowHeight), (float)( scaledDepth - scaledThickness)),
                        new PointFloat3((float) xMax,  (float) (scaledEndY - 2.0 * arrowHeight), (float)( scaledDepth - scaledThickness)),
                             new PointFloat3((float) xMax,  (float) (scaledEndY - 2.0 * arrowHeight), (float)( scaledDepth + scaledThickness)));

           // Start arrow
           //Left
           super.generateTriangle((float) xMax,  (float) (scaledStartY + 2.0 * arrowHeight),
                        (float) xMax,  (float) scaledStartY,
                        (float) xMin, (float) (scaledStartY +  arrowHeight), (float)(scaledDepth - scaledThickness));
           //Right
           super.generateTriangle((float) xMax,  (float) (scaledStartY + 2.0 * arrowHeight),
                             (float) xMin, (float) (scaledStartY +  arrowHeight),
                        (float) xMax,  (float) scaledStartY, (float)( scaledDepth + scaledThickness) );

              // This quad and the next close the two slanted sides of the start arrow between the
              // front and back faces.
              super.generateQuad(new PointFloat3((float) xMin, (float) (scaledStartY +  arrowHeight),(float) (scaledDepth + scaledThickness)),
                             new PointFloat3((float) xMin, (float) (scaledStartY +  arrowHeight), (float)(scaledDepth - scaledThickness)),
                          new PointFloat3((float) xMax,  (float) scaledStartY, (float)( scaledDepth - scaledThickness)),
                          new PointFloat3((float) xMax,  (float) scaledStartY, (float)(scaledDepth + scaledThickness)));
          super.generateQuad(new PointFloat3((float) xMin, (float) (scaledStartY +  arrowHeight),(float) (scaledDepth + scaledThickness)),
                   new PointFloat3((float) xMax,  (float) (scaledStartY + 2.0 * arrowHeight), (float)(scaledDepth + scaledThickness)),
                   new PointFloat3((float) xMax,  (float) (scaledStartY + 2.0 * arrowHeight), (float)(scaledDepth - scaledThickness)),
                   new PointFloat3((float) xMin, (float) (scaledStartY +  arrowHeight), (float)(scaledDepth - scaledThickness)));


           // Summary Body
           super.generateBox((float) xMax,  (float) scaledStartY, (float) (scaledOriginX + scaledWidth), (float) scaledEndY, (float)( scaledDepth - scaledThickness), (float)( scaledDepth + scaledThickness),
                   true, true);

       }

        public IField getField() { return super.getField(); }
        public void setRenderQuality(int renderQuality) {   super.setRenderQuality(renderQuality); }

    }//end summarybarbuilder
}
