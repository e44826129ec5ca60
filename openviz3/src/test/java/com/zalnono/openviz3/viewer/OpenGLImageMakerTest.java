/*
 * Renders small scenes through an OffScreenOpenGLRenderer in an ImageMaker and checks pixels at
 * points given by mapWorldToScreenCoordinate. The helpers square, maker and rgb are private copies
 * of the software-renderer test helpers, but with the OpenGL renderer; turnedSquareWidth counts
 * red pixels along one row to measure a square's width. The tests cover placement, rendering again
 * after a resize, quad meshes, billboards, translucency after a highlighted cell, wide lines, and
 * refusal of a plain OpenGLRenderer. Before each test, needsJoglNatives skips it on aarch64
 * machines.
 */
package com.zalnono.openviz3.viewer;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.layout.Billboard;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.layout.Viewport3D;
import com.zalnono.openviz3.layout.Workbox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * An ImageMaker with an OffScreenOpenGLRenderer draws the scene through JOGL 2 (Mesa's
 * software OpenGL under Xvfb).
 */
class OpenGLImageMakerTest {

    @BeforeEach
    void needsJoglNatives() {
        // An assumption that fails marks the test skipped, not failed.
        assumeFalse("aarch64".equals(System.getProperty("os.arch")), "JOGL 2.1.5 ships no natives for aarch64");
    }

    /** A square of two triangles from (x, y) to (x + size, y + size). */
    private static GeometrySceneNode square(float x, float y, float size, Color color) {
        UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
                new PointFloat3(x, y, 0), new PointFloat3(x + size, y, 0),
                new PointFloat3(x + size, y + size, 0), new PointFloat3(x, y + size, 0) }));
        field.addCellSet(new TriangleCellSet(new ArrayInt(new int[] { 0, 1, 2, 0, 2, 3 })));
        GeometrySceneNode node = new GeometrySceneNode(field);
        node.getSurfaceAttributes().setSurfaceColor(color);
        return node;
    }

    /** An ImageMaker of the given size with an OffScreenOpenGLRenderer, showing the nodes in a 2D viewport. */
    private static ImageMaker maker(int width, int height, GeometrySceneNode... nodes) {
        Workbox workbox = new Workbox();
        for (GeometrySceneNode node : nodes) {
            workbox.addChild(node);
        }
        Viewport2D viewport = new Viewport2D();
        viewport.addChild(workbox);
        ImageMaker maker = new ImageMaker();
        maker.setRenderer(new OffScreenOpenGLRenderer());
        maker.setSize(new Dimension(width, height));
        maker.addChild(viewport);
        return maker;
    }

    private static int rgb(BufferedImage image, PointFloat2 p) {
        return image.getRGB(Math.round(p.getX()), Math.round(p.getY())) & 0xffffff;
    }

    @Test
    void offScreenOpenGLRendererDrawsTheSceneWhereItIs() {
        GeometrySceneNode red = square(0, 0, 1, Color.red);
        // The blue square spans x 1.2 to 1.7 and y 0.2 to 0.7, clear of the red unit square.
        GeometrySceneNode blue = square(1.2f, 0.2f, 0.5f, Color.blue);
        ImageMaker maker = maker(200, 150, red, blue);

        BufferedImage image = (BufferedImage) maker.getImage();

        assertEquals(200, image.getWidth());
        assertEquals(150, image.getHeight());
        assertEquals(0xff0000, rgb(image, maker.mapWorldToScreenCoordinate(red, new PointFloat3(0.8f, 0.8f, 0))));
        // (1.45, 0.45) is the blue square's centre.
        assertEquals(0x0000ff, rgb(image, maker.mapWorldToScreenCoordinate(blue, new PointFloat3(1.45f, 0.45f, 0))));
        // (1.1, 0.9) lies between the squares and above the blue one's top at y = 0.7, so it must
        // be background.
        assertEquals(0xffffff, rgb(image, maker.mapWorldToScreenCoordinate(red, new PointFloat3(1.1f, 0.9f, 0))));
    }

    @Test
    void laterImagesAndANewSizeStillDrawTheScene() {
        GeometrySceneNode red = square(0, 0, 1, Color.red);
        ImageMaker maker = maker(200, 150, red);
        // The first image is discarded; the second image, and the one after the resize, show the
        // renderer still drawing on later calls and at a new size.
        maker.getImage();

        BufferedImage again = (BufferedImage) maker.getImage();
        assertEquals(0xff0000, rgb(again, maker.mapWorldToScreenCoordinate(red, new PointFloat3(0.5f, 0.5f, 0))));

        maker.setSize(new Dimension(90, 120));
        BufferedImage image = (BufferedImage) maker.getImage();

        assertEquals(90, image.getWidth());
        assertEquals(120, image.getHeight());
        assertEquals(0xff0000, rgb(image, maker.mapWorldToScreenCoordinate(red, new PointFloat3(0.5f, 0.5f, 0))));
    }

    @Test
    void aQuadMeshIsDrawnThroughOpenGL() {
        // a grid of 3 x 2 nodes row by row: two cells side by side
        UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
                new PointFloat3(0, 0, 0), new PointFloat3(0.5f, 0, 0), new PointFloat3(1, 0, 0),
                new PointFloat3(0, 1, 0), new PointFloat3(0.5f, 1, 0), new PointFloat3(1, 1, 0) }));
        // Two cells by one row over the 3 by 2 grid of nodes.
        field.addCellSet(new QuadrilateralMeshCellSet(2, 1));
        GeometrySceneNode mesh = new GeometrySceneNode(field);
        mesh.getSurfaceAttributes().setSurfaceColor(Color.red);
        ImageMaker maker = maker(200, 150, mesh);

        BufferedImage image = (BufferedImage) maker.getImage();

        // One sample falls in each cell and a third outside them at x = 1.1.
        assertEquals(0xff0000, rgb(image, maker.mapWorldToScreenCoordinate(mesh, new PointFloat3(0.2f, 0.8f, 0))));
        assertEquals(0xff0000, rgb(image, maker.mapWorldToScreenCoordinate(mesh, new PointFloat3(0.8f, 0.8f, 0))));
        assertEquals(0xffffff, rgb(image, maker.mapWorldToScreenCoordinate(mesh, new PointFloat3(1.1f, 0.8f, 0))));
    }

    /** Width in pixels of the red square, in a billboard or not, in a 3D viewport turned about y. */
    private static int turnedSquareWidth(double degrees, boolean inBillboard) {
        ISceneNode node = square(-0.5f, -0.5f, 1, Color.red);
        if (inBillboard) {
            Billboard billboard = new Billboard();
            billboard.addChild(node);
            node = billboard;
        }
        Viewport3D viewport = new Viewport3D();
        viewport.addChild(node);
        ((IAttributeMatrix4x4) viewport.getAttributeList().lookupAttribute("matrix"))
                .setMatrix(Matrix4x4.createRotation(Math.toRadians(degrees), new PointFloat3(0, 1, 0)));
        ImageMaker maker = new ImageMaker();
        maker.setRenderer(new OffScreenOpenGLRenderer());
        maker.setSize(new Dimension(200, 200));
        maker.addChild(viewport);
        BufferedImage image = (BufferedImage) maker.getImage();
        int width = 0;
        for (int x = 0; x < 200; x++) {
            // Row 100 is the middle of the 200-pixel image, through the square's centre.
            int c = image.getRGB(x, 100);
            // Red above green by more than 30 counts red pixels; the white background has equal
            // channels.
            if (((c >> 16) & 255) > ((c >> 8) & 255) + 30) {
                width++;
            }
        }
        return width;
    }

    @Test
    void aBillboardInATurnedViewportDrawsItsSquareAsWideAsUnturned() {
        int unturned = turnedSquareWidth(0, false);
        // Turned 30 degrees without a billboard, the square must lose more than 5 pixels of width;
        // cos 30 degrees is about 0.87.
        assertTrue(turnedSquareWidth(30, false) < unturned - 5);
        // In a billboard the square faces the viewer, so its width matches the unturned one within
        // a pixel.
        assertEquals(unturned, turnedSquareWidth(30, true), 1);
    }

    @Test
    void aTranslucentSurfaceStaysTranslucentAfterAHighlightedCell() {
        GeometrySceneNode node = square(0, 0, 1, Color.red);
        node.getSurfaceAttributes().setSurfaceOpacity(0.5);
        // Yellow highlighting with the COLOR mode, with cell 0 selected below.
        node.getSurfaceAttributes().setHighlightColor(Color.yellow);
        ImageMaker maker = maker(200, 150, node);
        maker.setHighlightMode(HighlightModeEnum.COLOR);
        SelectionList selection = new SelectionList();
        selection.addCell(node, 0, 0);
        maker.setSelectionList(selection);

        BufferedImage image = (BufferedImage) maker.getImage();

        // triangle 1, drawn after the highlighted triangle 0, is half red over the white background
        int upperLeft = rgb(image, maker.mapWorldToScreenCoordinate(node, new PointFloat3(0.1f, 0.9f, 0)));
        // Half red over white is about (255, 128, 128): red stays 0xff and green lands near 0x80,
        // so full opacity would give green 0 instead.
        assertEquals(0xff, upperLeft >> 16);
        assertEquals(0x80, (upperLeft >> 8) & 0xff, 2);
    }

    @Test
    void wideLinesDrawnAsGeometryShowHighlightsAndZeroLengthSegments() {
        // cell 0 runs across the top; cell 1 starts and ends at the same node
        UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
                new PointFloat3(0.1f, 0.9f, 0), new PointFloat3(0.9f, 0.9f, 0), new PointFloat3(0.3f, 0.5f, 0) }));
        // Indices 0,1 form the top line and 2,2 a segment of zero length.
        field.addCellSet(new LineCellSet(new ArrayInt(new int[] { 0, 1, 2, 2 })));
        DataArray colors = new DataArray(new ArrayColor(new Color[] { Color.green, Color.green, Color.green }));
        colors.setTag(DataTagEnum.COLOR);
        field.addNodeData(colors);
        GeometrySceneNode lines = new GeometrySceneNode(field);
        // At 12 pixels wide, even the zero-length segment covers the pixel sampled at its node.
        lines.getLineAttributes().setLineWidth(12);
        lines.getLineAttributes().setHighlightColor(Color.yellow);
        OffScreenOpenGLRenderer renderer = new OffScreenOpenGLRenderer();
        renderer.setHighQualityLines(true);
        Workbox workbox = new Workbox();
        workbox.addChild(lines);
        Viewport2D viewport = new Viewport2D();
        viewport.addChild(workbox);
        ImageMaker maker = new ImageMaker();
        maker.setRenderer(renderer);
        maker.setSize(new Dimension(200, 150));
        maker.addChild(viewport);
        maker.setHighlightMode(HighlightModeEnum.COLOR);
        SelectionList selection = new SelectionList();
        selection.addCell(lines, 0, 0);
        maker.setSelectionList(selection);

        BufferedImage image = (BufferedImage) maker.getImage();

        // A point on the selected cell 0 must show the highlight colour instead of its green node
        // colour.
        assertEquals(0xffff00, rgb(image, maker.mapWorldToScreenCoordinate(lines, new PointFloat3(0.8f, 0.9f, 0))));
        // The zero-length segment must still be drawn, in its node colour.
        assertEquals(0x00ff00, rgb(image, maker.mapWorldToScreenCoordinate(lines, new PointFloat3(0.3f, 0.5f, 0))));
    }

    @Test
    void aPlainOpenGLRendererIsRefusedByTheImageMaker() {
        ImageMaker maker = new ImageMaker();
        // The ImageMaker rejects a plain OpenGLRenderer as soon as it is set, here one built with
        // a null Viewer.
        assertThrows(com.zalnono.openviz3.fw.base.ComponentException.class,
                () -> maker.setRenderer(new OpenGLRenderer((Viewer) null)));
    }
}
