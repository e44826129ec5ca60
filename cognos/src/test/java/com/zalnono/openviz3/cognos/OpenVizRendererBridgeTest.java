/*
 * Checks that OpenVizRendererBridge draws a LineAreaSegmentChart where it later measures it, and
 * that ImageMaker draws the same scene in the same place. Helpers build the chart, place it in a
 * Workbox inside a Viewport2D, hand that scene to a bridge of a given point size, and render it
 * the way a host would, into a white image at screen scale. The box helper finds the pixels a
 * predicate picks, and those are compared with the measured bounding boxes. The later tests read
 * mesh vertices, segment counts, background and label pixels, and the bin labels of a
 * DiscreteAxisMap.
 */
package com.zalnono.openviz3.cognos;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.chart.ChartTypeEnum;
import com.zalnono.openviz3.chart.StaircaseStyleEnum;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.io.StructuredFieldBuilder;
import com.zalnono.openviz3.io.TableMapper;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ToolkitUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

/**
 * A host renders a scene through OpenVizRendererBridge into its own Graphics2D and measures
 * it; cognos.ImageMaker renders the same LineAreaSegmentChart scene. The bridge draws in 72-DPI
 * points and measures in screen pixels, so the host draws at screen scale, as on screen.
 */
class OpenVizRendererBridgeTest {

    /**
     * Pixels per 72-DPI point on this screen; at 96 DPI it is 1.333, so a 200 by 150 point bridge
     * is rendered into a 266 by 200 pixel image.
     */
    static final double SCALE = ToolkitUtil.getScreenResolution() / 72.0;
    /**
     * Picks a pixel whose blue channel exceeds its red channel by more than 40. White, grey and
     * green pixels fail this test, so only the chart's drawing is caught.
     */
    static final IntPredicate BLUE = rgb -> (rgb & 0xff) - ((rgb >> 16) & 0xff) > 40;

    /** One series over samples at x = -0.8, 0 and 0.8, inside the workbox. */
    static LineAreaSegmentChart chart() {
        StructuredFieldBuilder data = new StructuredFieldBuilder();
        // Samples at x = -0.8, 0 and 0.8 with values 0.2, 0.8 and 0.5.
        data.setRectilinearMesh(new double[] { -0.8, 0, 0.8 });
        data.addNodeDataArray(double.class, new double[] { 0.2, 0.8, 0.5 }, null, DataTagEnum.NONE);
        return chart(data.getOutputField(), 1);
    }

    /**
     * Connects the field and creates series 0 to series - 1, one per data column the chart should
     * draw.
     */
    static LineAreaSegmentChart chart(IFieldSource input, int series) {
        LineAreaSegmentChart chart = new LineAreaSegmentChart();
        chart.connectInputField(input);
        for (int i = 0; i < series; i++) {
            chart.newSeries(i);
        }
        return chart;
    }

    /**
     * Wraps the node as Viewport2D, then Workbox, then the node, which is the tree the bridge and
     * ImageMaker both take as their child.
     */
    static ISceneNode scene(ISceneNode node) {
        Workbox workbox = new Workbox();
        workbox.addChild(node);
        Viewport2D viewport = new Viewport2D();
        viewport.addChild(workbox);
        return viewport;
    }

    static OpenVizRendererBridge bridge(ISceneNode node, int width, int height) {
        OpenVizRendererBridge bridge = new OpenVizRendererBridge();
        bridge.setSize(new Dimension(width, height));
        bridge.addChild(scene(node));
        return bridge;
    }

    /** The host's part: renders into a white image of the on-screen size. */
    static BufferedImage render(OpenVizRendererBridge bridge) {
        Dimension size = bridge.getSize();
        // The image is sized in pixels, the point size times SCALE cut to whole pixels, and filled
        // white so that only what the bridge draws changes it.
        BufferedImage image = new BufferedImage((int) (size.width * SCALE), (int) (size.height * SCALE),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        // After this scale the bridge's point coordinates land on screen pixels, which is the unit
        // the bridge measures in.
        graphics.scale(SCALE, SCALE);
        bridge.renderScene(graphics);
        return image;
    }

    /** {xMin, yMin, xMax, yMax} of the pixels the test picks. */
    static float[] box(BufferedImage image, IntPredicate test) {
        // If no pixel matches, the box stays {MAX_VALUE, MAX_VALUE, -1, -1}, which no measured box
        // can match within 2.5.
        float[] box = { Float.MAX_VALUE, Float.MAX_VALUE, -1, -1 };
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (test.test(image.getRGB(x, y))) {
                    box = new float[] { Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y) };
                }
            }
        }
        return box;
    }

    static void assertDrawnIn(PointFloat2[] measured, float[] drawn) {
        // Compares min x, min y, max x and max y of the measured box with the drawn box, allowing
        // 2.5 pixels each for antialiasing and rounding.
        assertArrayEquals(new float[] { measured[0].getX(), measured[0].getY(), measured[1].getX(), measured[1].getY() },
                drawn, 2.5f);
    }

    /**
     * Renders first and measures afterwards, so the measurement has to agree with what was already
     * drawn. ImageMaker is sized to the image's pixel size, so both results are in the same
     * pixels.
     */
    @Test
    void bridgeDrawsTheChartWhereItMeasuresItAndImageMakerDrawsItAlike() {
        LineAreaSegmentChart chart = chart();
        OpenVizRendererBridge bridge = bridge(chart, 200, 150);

        BufferedImage image = render(bridge);
        bridge.measureSceneTree();
        PointFloat2[] measured = bridge.getScreenCoordinateBoundingBox(chart);

        assertDrawnIn(measured, box(image, BLUE));
        // the chart spans 1.6 of the workbox's 2 units across the viewport's square of side 150 points
        assertEquals(0.8 * 150 * SCALE, measured[1].getX() - measured[0].getX(), 3);
        // The x extent the bridge reports must equal the width of its bounding box.
        assertEquals(measured[1].getX() - measured[0].getX(), bridge.getScreenCoordinatesExtents(chart).getX(), 0.01);

        LineAreaSegmentChart same = chart();
        ImageMaker maker = new ImageMaker();
        maker.setRenderer(new SoftwareRenderer());
        // ImageMaker gets its own freshly built chart and scene, so its results do not depend on
        // anything the bridge set on the first chart.
        maker.setSize(new Dimension(image.getWidth(), image.getHeight()));
        maker.addChild(scene(same));
        BufferedImage made = (BufferedImage) maker.getImage();
        maker.measureSceneTree();

        assertDrawnIn(maker.getScreenCoordinateBoundingBox(same), box(made, BLUE));
        // Checks the bridge's measurement against ImageMaker's drawing, which ties the two
        // renderers together.
        assertDrawnIn(measured, box(made, BLUE));
    }

    /**
     * Near the left edge at mid height, outside the chart, the host's white fill shows until
     * setBackground is called, and then the bridge paints green there.
     */
    @Test
    void hostBackgroundStaysUntilOneIsSetAndDrawingSurvivesMeasuringAndResizing() {
        LineAreaSegmentChart chart = chart();
        OpenVizRendererBridge bridge = bridge(chart, 200, 150);
        BufferedImage first = render(bridge);
        assertEquals(0xffffffff, first.getRGB(2, first.getHeight() / 2));

        bridge.setBackground(Color.green);
        // Measuring between two renders must not move the drawing: the blue boxes of both images
        // agree within one pixel.
        bridge.measureSceneTree();
        BufferedImage second = render(bridge);
        assertEquals(0xff00ff00, second.getRGB(2, second.getHeight() / 2));
        assertArrayEquals(box(first, BLUE), box(second, BLUE), 1f);

        // a larger size: drawn larger, and measured where drawn
        bridge.setSize(new Dimension(400, 300));
        // At 400 by 300 points the render comes first and the measure second, as in the first
        // test. The chart must be more than 1.8 times as wide as before, which is close to the
        // doubling of the size.
        float[] large = box(render(bridge), BLUE);
        bridge.measureSceneTree();
        assertDrawnIn(bridge.getScreenCoordinateBoundingBox(chart), large);
        assertTrue(large[2] - large[0] > (box(first, BLUE)[2] - box(first, BLUE)[0]) * 1.8f);
    }

    @Test
    void madeUpKeysLeaveTheEvaluationLabelOverTheScene() {
        // The same key is given to the constructor and to setLicense, and the render must still
        // show more than 100 grey pixels.
        OpenVizRendererBridge bridge = new OpenVizRendererBridge("host", "ABCD-EFGH-1234-5678");
        bridge.setSize(new Dimension(200, 150));
        bridge.addChild(scene(chart()));
        bridge.setLicense("ABCD-EFGH-1234-5678");
        BufferedImage image = render(bridge);
        int grey = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                Color c = new Color(image.getRGB(x, y));
                // Counts pixels with equal red, green and blue below 230. This leaves out the
                // white background and the blue chart, so what is counted is the label drawn over
                // the scene.
                grey += (c.getRed() == c.getGreen() && c.getGreen() == c.getBlue() && c.getRed() < 230) ? 1 : 0;
            }
        }
        assertTrue(grey > 100, "grey pixels " + grey);
    }

    /** Vertices of the geometry below a node. */
    static List<PointFloat3> vertices(ISceneNode node) {
        List<PointFloat3> out = new ArrayList<PointFloat3>();
        // Reads the coordinates of a GeometrySceneNode's mesh and then recurses into a group's
        // children, so the list holds the node's own vertices first and then those below it, depth
        // first.
        IMesh mesh = (node instanceof GeometrySceneNode) ? ((GeometrySceneNode) node).getMesh() : null;
        if (mesh != null && mesh.getCoordinates() != null) {
            ArrayPointFloat3 points = new ArrayPointFloat3(mesh.getCoordinates().getValues());
            for (int i = 0; i < points.getNumValues(); i++) {
                out.add(points.getValue(i));
            }
        }
        if (node instanceof GroupSceneNode && ((GroupSceneNode) node).getChildren() != null) {
            for (ISceneNode child : ((GroupSceneNode) node).getChildren()) {
                out.addAll(vertices(child));
            }
        }
        return out;
    }

    static void assertRuns(List<PointFloat3> line, float x0, float y0, float x1, float y1) {
        // Only the first and last vertices are checked, within 1e-5; the whole list is the failure
        // message.
        PointFloat3 first = line.get(0);
        PointFloat3 last = line.get(line.size() - 1);
        assertArrayEquals(new float[] { x0, y0, x1, y1 }, new float[] { first.getX(), first.getY(), last.getX(), last.getY() },
                1e-5f, line.toString());
    }

    @Test
    void eachSegmentGetsItsOwnChartsStackedOrBrokenAtNulls() {
        TableMapper table = new TableMapper();
        // Two series over three samples; x is the sample index and y is the value.
        table.setColumns(new Object[] { new double[] { 1, 3, 2 }, new double[] { 2, 1, 4 } });
        LineAreaSegmentChart chart = chart(table.getOutputField(), 2);
        chart.setType(ChartTypeEnum.STACK);
        // The render is what builds the segment geometry that the assertions read.
        render(bridge(chart, 200, 150));

        assertEquals(2, chart.getNumLineSegments());
        assertEquals(2, chart.getNumAreaSegments());
        // Three samples give two segments per series. Segment 0 of series 0 runs from (0, 1) to
        // (1, 3).
        assertRuns(vertices(chart.getSeries(0).getLineSegment(0)), 0, 1, 1, 3);
        assertRuns(vertices(chart.getSeries(0).getLineSegment(1)), 1, 3, 2, 2);
        // the second series rests on the first
        assertRuns(vertices(chart.getSeries(1).getLineSegment(1)), 1, 4, 2, 6);

        // Without segmented area the chart has one area segment for the whole run instead of one
        // per segment.
        chart.setUseSegmentedArea(false);
        assertEquals(1, chart.getNumAreaSegments());

        // a null sample leaves the segments on both sides of it without a line
        TableMapper gap = new TableMapper();
        // -1 is declared the null value, so the middle sample is null.
        gap.setColumns(new Object[] { new double[] { 1, -1, 2 } }, new Object[] { Double.valueOf(-1) });
        LineAreaSegmentChart broken = chart(gap.getOutputField(), 1);
        render(bridge(broken, 200, 150));
        // Every vertex of segment 0 lies at x = 0 and every vertex of segment 1 at x = 2, so
        // neither reaches across the null sample at x = 1.
        for (PointFloat3 p : vertices(broken.getSeries(0).getLineSegment(0))) {
            assertEquals(0, p.getX(), 1e-5);
        }
        for (PointFloat3 p : vertices(broken.getSeries(0).getLineSegment(1))) {
            assertEquals(2, p.getX(), 1e-5);
        }
    }

    @Test
    void linesBesideOneStackedAreaAreStackedOnceAndStaircasesResumeAfterANull() {
        TableMapper table = new TableMapper();
        table.setColumns(new Object[] { new double[] { 1, 3, 2 }, new double[] { 2, 1, 4 } });
        LineAreaSegmentChart chart = chart(table.getOutputField(), 2);
        chart.setType(ChartTypeEnum.STACK);
        // With one unsegmented stacked area, the second series' line must still be stacked just
        // once, giving the same (1, 4) to (2, 6) as with segmented areas.
        chart.setUseSegmentedArea(false);
        render(bridge(chart, 200, 150));
        assertRuns(vertices(chart.getSeries(1).getLineSegment(1)), 1, 4, 2, 6);

        TableMapper gap = new TableMapper();
        // Sample 1 is null. Segment 2 joins samples 2 and 3, and with LEFT steps it must begin at
        // (2, 2) and end at (3, 3).
        gap.setColumns(new Object[] { new double[] { 1, -1, 2, 3 } }, new Object[] { Double.valueOf(-1) });
        LineAreaSegmentChart steps = chart(gap.getOutputField(), 1);
        steps.setStaircaseStyle(StaircaseStyleEnum.LEFT);
        render(bridge(steps, 200, 150));
        assertRuns(vertices(steps.getSeries(0).getLineSegment(2)), 2, 2, 3, 3);
    }

    @Test
    void clearedLabelArrayIndexGivesTheValuesBackAsLabels() {
        TableMapper table = new TableMapper();
        table.setColumns(new Object[] { new String[] { "a", "b", "c" }, new String[] { "A", "B", "C" } });
        DiscreteAxisMap map = new DiscreteAxisMap();
        map.setInputField(table.getOutputField());
        map.setValueArrayIndex(0);

        // Column 0 holds the values and column 1 the labels, so bin 1 is labelled "B".
        map.setLabelArrayIndex(1);
        assertEquals("B", labels(map).getValue(1));
        // Clearing the index with null leaves -1, and the labels fall back to the values column,
        // so bin 1 reads "b".
        map.setLabelArrayIndex(null);
        assertEquals(-1, map.getLabelArrayIndex());
        assertEquals("b", labels(map).getValue(1));
    }

    static ArrayString labels(DiscreteAxisMap map) {
        // Reads the bin labels from the output axis map, cast to IDiscreteAxisMapBase.
        return ((IDiscreteAxisMapBase) map.getOutputAxisMap().getAxisMap()).getBinLabels();
    }
}
