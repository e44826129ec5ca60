/*
 * Builds small scenes of UnstructuredField geometry, hands them to an ImageMaker, and checks the
 * raster image, SVG text and image-map text it returns. Expected positions come from
 * mapWorldToScreenCoordinate rather than fixed pixel numbers. The helpers square and maker
 * assemble a node and a Workbox inside a Viewport2D with a SoftwareRenderer. The helpers rgb,
 * count and bounds read pixels or parse coordinate lists so each assertion compares output with
 * that mapping. Each test builds its own maker, so tests share no state, and a few drive the glyph
 * render caches and the NNSSorter directly.
 */
package com.zalnono.openviz3.viewer;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.geometry.BoxGlyph;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.layout.Viewport3D;
import com.zalnono.openviz3.layout.Workbox;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.GlyphRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.paint.ISortCallbacks;
import com.zalnono.openviz3.viewer.renderer.paint.NNSSorter;
import com.zalnono.openviz3.viewer.renderer.paint.PaintGlyphRenderCache;
import com.zalnono.openviz3.viewer.renderer.paint.TextBitmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * An ImageMaker renders a scene to an image, to SVG and to an image map, and
 * every output carries the failed-evaluation label.
 */
class ImageMakerOutputTest {

    /** A square of two triangles from (x, y) to (x + size, y + size). */
    static GeometrySceneNode square(float x, float y, float size, Color color) {
        // Corners go round counter-clockwise from (x, y): bottom-left, bottom-right, top-right,
        // top-left, so indices 0 to 3 name them in that order.
        UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
                new PointFloat3(x, y, 0), new PointFloat3(x + size, y, 0),
                new PointFloat3(x + size, y + size, 0), new PointFloat3(x, y + size, 0) }));
        // The split runs along the diagonal from corner 0 to corner 2; both triangles keep the
        // same counter-clockwise winding, which the clockwise-winding test below reverses on
        // purpose.
        field.addCellSet(new TriangleCellSet(new ArrayInt(new int[] { 0, 1, 2, 0, 2, 3 })));
        GeometrySceneNode node = new GeometrySceneNode(field);
        node.getSurfaceAttributes().setSurfaceColor(color);
        return node;
    }

    /** An ImageMaker of the given size showing the nodes in a 2D viewport's workbox. */
    static ImageMaker maker(int width, int height, GeometrySceneNode... nodes) {
        // With no nodes the workbox stays empty, which the test of a node outside any viewport
        // uses to get a maker whose scene holds nothing.
        Workbox workbox = new Workbox();
        for (GeometrySceneNode node : nodes) {
            workbox.addChild(node);
        }
        Viewport2D viewport = new Viewport2D();
        viewport.addChild(workbox);
        ImageMaker maker = new ImageMaker();
        // Every test that casts getImage() to BufferedImage relies on the renderer set here.
        maker.setRenderer(new SoftwareRenderer());
        maker.setSize(new Dimension(width, height));
        maker.addChild(viewport);
        return maker;
    }

    /**
     * The float screen point is rounded to the nearest pixel and the alpha byte masked off, so
     * results compare with 0xRRGGBB constants; for example (99.6, 40.4) reads pixel (100, 40).
     */
    private static int rgb(BufferedImage image, PointFloat2 p) {
        return image.getRGB(Math.round(p.getX()), Math.round(p.getY())) & 0xffffff;
    }

    @Test
    void softwareRendererDrawsTheSceneWhereItIs() {
        GeometrySceneNode node = square(0, 0, 1, Color.red);
        ImageMaker maker = maker(200, 150, node);

        BufferedImage image = (BufferedImage) maker.getImage();

        assertEquals(200, image.getWidth());
        assertEquals(150, image.getHeight());
        // inside the square its colour, beside it the white background
        assertEquals(0xff0000, rgb(image, maker.mapWorldToScreenCoordinate(node, new PointFloat3(0.8f, 0.8f, 0))));
        // World x = 1.2 lies 0.2 units right of the square's edge at x = 1, so the pixel there
        // must be the background.
        assertEquals(0xffffff, rgb(image, maker.mapWorldToScreenCoordinate(node, new PointFloat3(1.2f, 0.8f, 0))));
    }

    @Test
    void geometryReachingFarOutOfTheWindowIsClippedToIt() {
        // The square's corners lie far outside the window on every side, so only its inside
        // is left to draw: it covers the whole window.
        GeometrySceneNode node = square(0.5f, 0.5f, 20, Color.blue);
        // The red unit square is added too, so the view is not framed by the blue square alone;
        // the assertion below checks that the blue corners really map outside the 120-pixel
        // window.
        ImageMaker maker = maker(120, 120, square(0, 0, 1, Color.red), node);

        BufferedImage image = (BufferedImage) maker.getImage();

        PointFloat2 low = maker.mapWorldToScreenCoordinate(node, new PointFloat3(0.5f, 0.5f, 0));
        PointFloat2 high = maker.mapWorldToScreenCoordinate(node, new PointFloat3(20.5f, 20.5f, 0));
        // Screen y grows downward, so the low world corner lands below the bottom edge (y > 120)
        // and the high one above the top (y < 0).
        assertTrue(low.getX() < 0 && low.getY() > 120 && high.getX() > 120 && high.getY() < 0);
        // Three window corners and an inner point must all be pure blue, which only holds if the
        // clipped inside of the square fills the window.
        for (int[] p : new int[][] { { 0, 0 }, { 119, 0 }, { 0, 119 }, { 60, 20 } }) {
            assertEquals(0x0000ff, image.getRGB(p[0], p[1]) & 0xffffff);
        }
    }

    /** The number of pixels in the box {x0, y0, x1, y1} whose colour passes the test. */
    private static int count(BufferedImage image, float[] box, java.util.function.IntPredicate test) {
        // Both ends of each range are rounded and included, and min/max let the box corners come
        // in either order; for example {10.4, 50.6, 20.5, 40.2} scans x 10 to 21 and y 40 to 51,
        // 144 pixels.
        int n = 0;
        for (int y = Math.round(Math.min(box[1], box[3])); y <= Math.round(Math.max(box[1], box[3])); y++) {
            for (int x = Math.round(Math.min(box[0], box[2])); x <= Math.round(Math.max(box[0], box[2])); x++) {
                n += test.test(image.getRGB(x, y) & 0xffffff) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void aLitQuadTurnedAboutYIn3DKeepsItsColour() {
        // default surface colour, turned 20 degrees towards the light: the specular highlight
        // must not wash the quad out to white
        GeometrySceneNode node = square(-0.5f, -0.5f, 1, new Color(0.5f, 0.5f, 1.0f));
        // Unlike the other tests, this one uses a 3D viewport with no workbox, so the viewport's
        // matrix attribute can turn the scene.
        Viewport3D viewport = new Viewport3D();
        viewport.addChild(node);
        ((IAttributeMatrix4x4) viewport.getAttributeList().lookupAttribute("matrix"))
                .setMatrix(Matrix4x4.createRotation(Math.toRadians(20), new PointFloat3(0, 1, 0)));
        ImageMaker maker = new ImageMaker();
        maker.setRenderer(new SoftwareRenderer());
        maker.setSize(new Dimension(120, 120));
        maker.addChild(viewport);

        BufferedImage image = (BufferedImage) maker.getImage();

        // Staying 0.2 units inside each edge keeps the counted box clear of the quad's antialiased
        // border.
        PointFloat2 low = maker.mapWorldToScreenCoordinate(node, new PointFloat3(-0.3f, -0.3f, 0));
        PointFloat2 high = maker.mapWorldToScreenCoordinate(node, new PointFloat3(0.3f, 0.3f, 0));
        float[] box = { low.getX(), low.getY(), high.getX(), high.getY() };
        // The surface colour is about (128, 128, 255), so unlit blue exceeds red by about 127; a
        // highlight washed out to white would bring the difference to 0.
        int bluish = count(image, box, c -> (c & 0xff) - ((c >> 16) & 0xff) > 16);
        assertTrue(bluish > 200, "bluish pixels " + bluish);
    }

    @Test
    void aSquareWoundClockwiseIsLitAsOneWoundCounterClockwise() {
        // two like squares, the right one's triangles listed the other way round: the software
        // renderer lights both sides alike, as the OpenGL renderer does
        UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
                new PointFloat3(-1, -0.5f, 0), new PointFloat3(-0.1f, -0.5f, 0), new PointFloat3(-0.1f, 0.5f, 0), new PointFloat3(-1, 0.5f, 0),
                new PointFloat3(0.1f, -0.5f, 0), new PointFloat3(1, -0.5f, 0), new PointFloat3(1, 0.5f, 0), new PointFloat3(0.1f, 0.5f, 0) }));
        // The left square's triangles 0,1,2 and 0,2,3 wind counter-clockwise; the right one's
        // 4,6,5 and 4,7,6 visit the same kind of corners clockwise.
        field.addCellSet(new TriangleCellSet(new ArrayInt(new int[] { 0, 1, 2, 0, 2, 3, 4, 6, 5, 4, 7, 6 })));
        GeometrySceneNode node = new GeometrySceneNode(field);
        Viewport3D viewport = new Viewport3D();
        viewport.addChild(node);
        ImageMaker maker = new ImageMaker();
        maker.setRenderer(new SoftwareRenderer());
        maker.setSize(new Dimension(200, 200));
        maker.addChild(viewport);

        BufferedImage image = (BufferedImage) maker.getImage();

        // Both samples sit at the same height, mirrored about x = 0, so equal lighting must give
        // equal colours.
        int left = rgb(image, maker.mapWorldToScreenCoordinate(node, new PointFloat3(-0.5f, -0.4f, 0)));
        int right = rgb(image, maker.mapWorldToScreenCoordinate(node, new PointFloat3(0.5f, -0.4f, 0)));
        // Red is read as left >> 16 because rgb already masked off the alpha byte; the default
        // surface colour is bluish, so blue must exceed red.
        assertTrue((left & 0xff) - (left >> 16) > 16, Integer.toHexString(left));
        // Hex strings are compared so a failure prints both colours; the match must be exact.
        assertEquals(Integer.toHexString(left), Integer.toHexString(right));
    }

    @Test
    void awtRendererDrawsAHalfTransparentSquareOverAnOpaqueOneInTheSamePlane() {
        GeometrySceneNode red = square(-0.6f, -0.6f, 0.8f, Color.red);
        GeometrySceneNode blue = square(-0.2f, -0.2f, 0.8f, Color.blue);
        blue.getSurfaceAttributes().setSurfaceOpacity(0.5);
        Viewport3D viewport = new Viewport3D();
        for (GeometrySceneNode node : new GeometrySceneNode[] { red, blue }) {
            // Lighting is off so both squares keep flat colours and the channel thresholds below
            // measure only the blending.
            node.getSurfaceAttributes().setSurfaceLighting(false);
            viewport.addChild(node);
        }
        ImageMaker maker = new ImageMaker();
        maker.setRenderer(new AWTRenderer());
        maker.setSize(new Dimension(120, 120));
        maker.addChild(viewport);

        BufferedImage image = (BufferedImage) maker.getImage();

        // where they overlap, the blue drawn last shows over the red: purple
        PointFloat2 low = maker.mapWorldToScreenCoordinate(blue, new PointFloat3(-0.15f, -0.15f, 0));
        PointFloat2 high = maker.mapWorldToScreenCoordinate(blue, new PointFloat3(0.15f, 0.15f, 0));
        float[] box = { low.getX(), low.getY(), high.getX(), high.getY() };
        // Half blue over red gives about (128, 0, 128): red between 65 and 199, green under 64 and
        // blue over 64 count as purple, while plain red or blue fail one bound.
        int purple = count(image, box, c -> (c >> 16) > 64 && (c >> 16) < 200 && ((c >> 8) & 0xff) < 64 && (c & 0xff) > 64);
        int all = count(image, box, c -> true);
        // Requiring more than half rather than all pixels tolerates edge pixels the box may catch.
        assertTrue(purple > all / 2, "purple pixels " + purple + " of " + all);
    }

    @Test
    void aNodeOutsideAnyViewportMapsToTheWholeWindowBothWays() {
        GeometrySceneNode free = square(0, 0, 1, Color.red);
        // The maker has no nodes, so the free square belongs to no viewport at all.
        ImageMaker maker = maker(200, 150);

        // Mapping screen to world and back must return the starting pixel within 1 in each axis.
        PointFloat3 world = maker.mapScreenToWorldCoordinate(free, new PointFloat2(50, 30));
        PointFloat2 screen = maker.mapWorldToScreenCoordinate(free, world);

        assertEquals(50, screen.getX(), 1f);
        assertEquals(30, screen.getY(), 1f);
    }

    @Test
    void svgHoldsTheShapesOfTheScene() {
        GeometrySceneNode node = square(0, 0, 1, Color.red);
        ImageMaker maker = maker(200, 150, node);
        // SVG output needs its own renderer besides the raster one set by maker.
        maker.setSVGRenderer(new SVGRenderer());

        String svg = maker.getSVG();

        assertTrue(svg.contains("width=\"200\" height=\"150\""));
        assertTrue(svg.contains("fill:#ff0000"));
        // the two triangles together span the square's corners on the screen
        float[] box = bounds(svg, Pattern.compile("<polygon points=\"([^\"]*)\""), " ");
        // Screen y flips, so world (0, 1) is the top-left corner on screen and world (1, 0) the
        // bottom-right, giving the minimum and maximum screen coordinates in that order.
        PointFloat2 low = maker.mapWorldToScreenCoordinate(node, new PointFloat3(0, 1, 0));
        PointFloat2 high = maker.mapWorldToScreenCoordinate(node, new PointFloat3(1, 0, 0));
        assertArrayEquals(new float[] { low.getX(), low.getY(), high.getX(), high.getY() }, box, 1.5f);
    }

    @Test
    void imageMapHoldsTheHyperlinkedAreaOnly() {
        GeometrySceneNode linked = square(0, 0, 0.5f, Color.red);
        linked.getSceneNodeAttributes().setImageMapArea("href=\"http://example.com/red\"");
        // The second square has no image-map area, so it must not appear in the map.
        GeometrySceneNode plain = square(0.5f, 0.5f, 0.5f, Color.green);
        ImageMaker maker = maker(200, 150, linked, plain);
        maker.setImageMapRenderer(new RasterMapRenderer());

        String map = maker.getImageMap();

        // Splitting on "<AREA" yields one piece more than there are tags; for example "<AREA
        // a><AREA b>" splits into "", " a>", " b>", giving 3 - 1 = 2.
        assertEquals(1, map.split("<AREA").length - 1, map);
        assertTrue(map.startsWith("<AREA href=\"http://example.com/red\" shape=\"poly\""), map);
        // Image-map coords are one flat comma list x,y,x,y, hence the null separator.
        float[] box = bounds(map, Pattern.compile("coords=\"([^\"]*)\""), null);
        PointFloat2 low = maker.mapWorldToScreenCoordinate(linked, new PointFloat3(0, 0.5f, 0));
        PointFloat2 high = maker.mapWorldToScreenCoordinate(linked, new PointFloat3(0.5f, 0, 0));
        assertArrayEquals(new float[] { low.getX(), low.getY(), high.getX(), high.getY() }, box, 2f);
    }

    @Test
    void eachQuadOfACellSetKeepsItsOwnImageMapArea() {
        // two quads side by side, the left one linked to "a", the right one to "b"
        UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
                new PointFloat3(0, 0, 0), new PointFloat3(0.4f, 0, 0), new PointFloat3(0.4f, 1, 0), new PointFloat3(0, 1, 0),
                new PointFloat3(0.6f, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(1, 1, 0), new PointFloat3(0.6f, 1, 0) }));
        // Eight indices make two quads of four nodes, cell 0 on the left and cell 1 on the right.
        QuadrilateralCellSet quads = new QuadrilateralCellSet(new ArrayInt(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 }));
        // One area string per cell, in cell order; the tag marks the array as image-map areas.
        DataArray areas = new DataArray(new ArrayString(new String[] { "href=\"a\"", "href=\"b\"" }));
        areas.setTag(DataTagEnum.IMAGE_MAP_AREA);
        quads.addCellData(areas);
        field.addCellSet(quads);
        GeometrySceneNode node = new GeometrySceneNode(field);
        ImageMaker maker = maker(200, 150, node);
        maker.setImageMapRenderer(new RasterMapRenderer());

        String map = maker.getImageMap();

        assertEquals(2, map.split("<AREA").length - 1, map);
        assertTrue(map.contains("href=\"a\"") && map.contains("href=\"b\""), map);
        // "b" lies right of "a"
        float[] a = bounds(map.substring(map.indexOf("href=\"a\"")).split("<AREA")[0], Pattern.compile("coords=\"([^\"]*)\""), null);
        float[] b = bounds(map.substring(map.indexOf("href=\"b\"")).split("<AREA")[0], Pattern.compile("coords=\"([^\"]*)\""), null);
        // The world gap from x = 0.4 to 0.6 means b's leftmost coordinate lies right of a's
        // rightmost.
        assertTrue(b[0] > a[2], map);
    }

    @Test
    void everyOutputCarriesTheEvaluationLabelAndAMadeUpKeyIsRefused() {
        ImageMaker maker = maker(200, 150, square(0, 0, 1, Color.red));
        maker.setSVGRenderer(new SVGRenderer());
        assertTrue(maker.getSVG().contains("days&#160;left"));

        // After this made-up key, the label must still be in the SVG.
        maker.setLicense("ABCD-EFGH-1234-5678");

        String svg = maker.getSVG();
        assertTrue(svg.contains(">OpenViz</tspan>"), svg);
        assertTrue(svg.contains("days&#160;left"), svg);
        // the label's grey text is drawn over the image as well
        BufferedImage image = (BufferedImage) maker.getImage();
        int grey = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                Color c = new Color(image.getRGB(x, y));
                // Equal channels below 230 pick out grey text and exclude both the white
                // background and the red square, whose channels differ.
                if (c.getRed() == c.getGreen() && c.getGreen() == c.getBlue() && c.getRed() < 230) {
                    grey++;
                }
            }
        }
        assertTrue(grey > 100, "grey pixels " + grey);
    }

    @Test
    void outputsWithoutTheirRenderersAreRefused() {
        // Neither a raster nor an image-map renderer is set, so both outputs must throw
        // ComponentException.
        ImageMaker maker = new ImageMaker();
        maker.setSize(new Dimension(50, 50));
        assertThrows(ComponentException.class, maker::getImage);
        assertThrows(ComponentException.class, maker::getImageMap);
    }

    @Test
    void aTransparentTriangleWithoutAnAreaLeavesTheLaterTrianglesTheirAreas() {
        // two triangles, the first without an area, the second linked to "b"; the surface is
        // fully transparent, so only triangles with an area are traced
        UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
                new PointFloat3(0, 0, 0), new PointFloat3(0.4f, 0, 0), new PointFloat3(0, 1, 0),
                new PointFloat3(0.6f, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(1, 1, 0) }));
        TriangleCellSet triangles = new TriangleCellSet(new ArrayInt(new int[] { 0, 1, 2, 3, 4, 5 }));
        // A null entry gives the first triangle no area.
        DataArray areas = new DataArray(new ArrayString(new String[] { null, "href=\"b\"" }));
        areas.setTag(DataTagEnum.IMAGE_MAP_AREA);
        triangles.addCellData(areas);
        field.addCellSet(triangles);
        GeometrySceneNode node = new GeometrySceneNode(field);
        // At zero opacity only triangles that carry an area are traced, so the null entry must not
        // stop the second triangle's area.
        node.getSurfaceAttributes().setSurfaceOpacity(0);
        ImageMaker maker = maker(200, 150, node);
        maker.setImageMapRenderer(new RasterMapRenderer());

        String map = maker.getImageMap();

        assertEquals(1, map.split("<AREA").length - 1, map);
        assertTrue(map.startsWith("<AREA href=\"b\""), map);
    }

    @Test
    void aLinkedLineThreePixelsWideHasAnAreaThreeRowsHighAroundIt() {
        // a horizontal line drawn with a round pen of radius 1
        UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
                new PointFloat3(0.2f, 0.5f, 0), new PointFloat3(0.8f, 0.5f, 0) }));
        field.addCellSet(new LineCellSet(new ArrayInt(new int[] { 0, 1 })));
        GeometrySceneNode node = new GeometrySceneNode(field);
        node.getSceneNodeAttributes().setImageMapArea("href=\"line\"");
        node.getLineAttributes().setLineWidth(3);
        ImageMaker maker = maker(200, 150, node);
        RasterMapRenderer renderer = new RasterMapRenderer();
        renderer.setMinLineWidth(1);
        maker.setImageMapRenderer(renderer);

        String map = maker.getImageMap();

        // the traced outline runs along pixel corners: rows y - 1 to y + 1 give y - 1 to y + 2
        float[] box = bounds(map, Pattern.compile("coords=\"([^\"]*)\""), null);
        // This is the screen row on which the line is drawn.
        float y = maker.mapWorldToScreenCoordinate(node, new PointFloat3(0.5f, 0.5f, 0)).getY();
        // The pen covers rows y - 1 to y + 1; the outline follows pixel corners, so the top lies
        // at y - 1 and the bottom at y + 2, the far edge of row y + 1, each within half a pixel.
        assertEquals(y - 1, box[1], 0.5f, map);
        assertEquals(y + 2, box[3], 0.5f, map);
    }

    @Test
    void svgPointsAskForCrispEdges() {
        UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
                new PointFloat3(0.2f, 0.2f, 0), new PointFloat3(0.8f, 0.8f, 0) }));
        // Two single-node point cells, drawn in SVG as circles.
        field.addCellSet(new PointCellSet(new ArrayInt(new int[] { 0, 1 })));
        ImageMaker maker = maker(200, 150, new GeometrySceneNode(field));
        maker.setSVGRenderer(new SVGRenderer());

        String svg = maker.getSVG();

        // "crispEdges" is the SVG keyword; "crispEdge" is no value at all
        assertTrue(svg.contains("<circle"), svg);
        assertTrue(svg.contains("shape-rendering=\"crispEdges\""), svg);
        // The quotes matter: an unquoted "crispEdge" would also match inside "crispEdges".
        assertFalse(svg.contains("\"crispEdge\""), svg);
    }

    @Test
    void aReplacedGlyphCacheLeavesTheNewerCacheOnItsGlyphWhenFinalized() {
        // The box glyph's output field serves as the render-data cache source the caches attach
        // to.
        IRenderDataCacheSource glyph = (IRenderDataCacheSource) new BoxGlyph().getOutputField().getField();
        SoftwareRenderer renderer = new SoftwareRenderer();
        PaintGlyphRenderCache old = new PaintGlyphRenderCache(renderer, glyph);
        // The anonymous subclass exposes finalize through release so the test can call it
        // directly.
        var plainOld = new GlyphRenderCache(glyph) {
            void release() { finalize(); }
        };
        PaintGlyphRenderCache newer = new PaintGlyphRenderCache(renderer, glyph);
        // The glyph now holds the newer cache, and both old caches were made before it.
        glyph.setRenderDataCache(newer);

        // the old caches are finalized after the glyph has taken the newer one
        old.finalize();
        plainOld.release();
        // Finalizing an outdated cache must leave the glyph's current cache in place.
        assertSame(newer, glyph.getRenderDataCache());

        newer.finalize();
        // Finalizing the cache the glyph holds clears the glyph's reference.
        assertNull(glyph.getRenderDataCache());
    }

    @Test
    void sortedBillboardLabelsAddedAsStringsAndAsBitmapsKeepTheirOwnText() {
        NNSSorter sorter = new NNSSorter(false);
        sorter.setTextAttributes(null);
        // A 4 by 4 bitmap standing as the second label.
        TextBitmap bitmap = new TextBitmap(new Bitmap(4, 4, true), 0, new PointFloat2(0, 0), 0f, 0f, 4, 4);
        RenderDataSourceEnum none = RenderDataSourceEnum.NONE;
        // The first call passes one string and no bitmaps; the second passes no strings and one
        // bitmap at another point.
        sorter.addBillboardText(new ArrayPointFloat3(new PointFloat3[] { new PointFloat3(0, 0, 0) }),
                new ArrayString(new String[] { "A" }), null, false, null, none, null, none, null, none, null, none,
                null, null);
        sorter.addBillboardText(new ArrayPointFloat3(new PointFloat3[] { new PointFloat3(10, 10, 0) }), null,
                new TextBitmap[] { bitmap }, false, null, none, null, none, null, none, null, none, null, null);

        List<Object> labels = new ArrayList<Object>();
        // The proxy records only billboardTextCallback and returns null for every call, which
        // works only for callbacks that return void or an object.
        sorter.sort((ISortCallbacks) Proxy.newProxyInstance(ISortCallbacks.class.getClassLoader(),
                new Class<?>[] { ISortCallbacks.class }, (proxy, method, args) -> {
                    if (method.getName().equals("billboardTextCallback")) {
                        // Argument 2 carries the strings and argument 4 the bitmaps; whichever is
                        // non-null gives the label.
                        labels.add(args[2] != null ? ((ArrayString) args[2]).getValue(0) : ((TextBitmap[]) args[4])[0]);
                    }
                    return null;
                }));
        // Both labels must come back, each with its own kind of content.
        assertEquals(2, labels.size());
        assertTrue(labels.contains("A"), labels.toString());
        assertTrue(labels.contains(bitmap), labels.toString());
    }

    /**
     * The bounding box {xMin, yMin, xMax, yMax} of all coordinates in the attributes the pattern
     * finds; pairs are split by the separator, or the list is flat when it is null.
     */
    private static float[] bounds(String text, Pattern pattern, String pairSeparator) {
        List<Float> xs = new ArrayList<Float>();
        List<Float> ys = new ArrayList<Float>();
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            // With a separator, "10,20 30,40" becomes "10,20,30,40" after the trim and replace;
            // without one the list is already flat.
            String[] values = (pairSeparator == null) ? m.group(1).split(",")
                    : m.group(1).trim().replace(pairSeparator, ",").split(",");
            // Values are taken in pairs, so an odd trailing value is ignored.
            for (int i = 0; i + 1 < values.length; i += 2) {
                xs.add(Float.parseFloat(values[i]));
                ys.add(Float.parseFloat(values[i + 1]));
            }
        }
        // Fails when nothing was found, so a box still holding its starting extremes is never
        // returned.
        assertFalse(xs.isEmpty(), text);
        // Starting from reversed extremes lets the first point set all four sides.
        float[] box = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
        for (int i = 0; i < xs.size(); i++) {
            box[0] = Math.min(box[0], xs.get(i));
            box[1] = Math.min(box[1], ys.get(i));
            box[2] = Math.max(box[2], xs.get(i));
            box[3] = Math.max(box[3], ys.get(i));
        }
        return box;
    }
}
