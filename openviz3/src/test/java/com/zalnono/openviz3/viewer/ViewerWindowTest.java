/*
 * Checks that the AWT Viewer and the Swing JViewer show a one-square scene on screen and print the
 * same picture. Each test builds its own window and renderer pair and passes it to showAndPrint.
 * That helper shows the window, waits, captures the viewer's screen area, prints the viewer into
 * an image, and compares the count and mean position of pixels in the scene colour; it always
 * disposes the window. Every test is skipped when the graphics environment is headless.
 */
package com.zalnono.openviz3.viewer;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.layout.Workbox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * The AWT Viewer and the Swing JViewer show a scene in a window through the AWTRenderer
 * and print it. Needs a display (the tests run under Xvfb).
 */
class ViewerWindowTest {

    /**
     * Wraps one square of the given colour in a Workbox inside a Viewport2D, which each test adds
     * to its viewer.
     */
    private static Viewport2D scene(Color color) {
        Workbox workbox = new Workbox();
        workbox.addChild(ImageMakerOutputTest.square(0, 0, 1, color));
        Viewport2D viewport = new Viewport2D();
        viewport.addChild(workbox);
        return viewport;
    }

    /** The number of pixels of the colour and their mean position. */
    private static double[] colourPixels(BufferedImage image, Color color) {
        // Counts the pixels whose RGB matches exactly, ignoring alpha, and sums their coordinates
        // for the mean.
        double n = 0, sx = 0, sy = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff)) {
                    n++;
                    sx += x;
                    sy += y;
                }
            }
        }
        // When no pixel matches, the count is zero and the mean is (0, 0) instead of a division by
        // zero.
        return new double[] { n, n == 0 ? 0 : sx / n, n == 0 ? 0 : sy / n };
    }

    /** Shows the viewer, then compares what the screen shows with what the viewer prints. */
    private static void showAndPrint(Window window, Component viewer, Color color) throws Exception {
        window.setSize(300, 250);
        window.setVisible(true);
        try {
            // waitForIdle drains pending events, and the one-second sleep followed by a second
            // wait gives the window time to paint before the capture.
            Robot robot = new Robot();
            robot.waitForIdle();
            Thread.sleep(1000);
            robot.waitForIdle();
            Point at = viewer.getLocationOnScreen();
            // Captures only the viewer's own area, so window borders are left out.
            BufferedImage screen = robot.createScreenCapture(new Rectangle(at.x, at.y, viewer.getWidth(), viewer.getHeight()));

            BufferedImage printed = new BufferedImage(viewer.getWidth(), viewer.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = printed.getGraphics();
            viewer.print(g);
            g.dispose();

            double[] shown = colourPixels(screen, color);
            double[] print = colourPixels(printed, color);
            // More than 1000 matching pixels makes sure the scene was really shown before the two
            // images are compared.
            assertTrue(shown[0] > 1000, "pixels shown: " + shown[0]);
            // The counts may differ by 5 percent: for example, 20000 shown pixels allow 19000 to
            // 21000 printed. The mean positions must agree within 2 pixels.
            assertEquals(shown[0], print[0], shown[0] / 20);
            assertEquals(shown[1], print[1], 2.0);
            assertEquals(shown[2], print[2], 2.0);
        } finally {
            // Disposing in finally closes the window even when an assertion fails.
            window.dispose();
        }
    }

    @Test
    void viewerShowsAndPrintsTheScene() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Viewer viewer = new Viewer();
        viewer.setRenderer(new AWTRenderer());
        // Both screen drawing and printing use AWTRenderer here; the later tests change the print
        // renderer.
        viewer.setPrintRenderer(new AWTRenderer());
        viewer.addChild(scene(Color.blue));
        Frame frame = new Frame("Viewer");
        frame.add(viewer);
        showAndPrint(frame, viewer, Color.blue);
    }

    @Test
    void jViewerShowsAndPrintsTheScene() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        JViewer viewer = new JViewer();
        viewer.setRenderer(new AWTRenderer());
        viewer.setPrintRenderer(new AWTRenderer());
        viewer.addChild(scene(Color.green));
        JFrame frame = new JFrame("JViewer");
        frame.getContentPane().add(viewer);
        showAndPrint(frame, viewer, Color.green);
    }

    @Test
    void aSoftwarePrintRendererPrintsTheSceneAtItsSize() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Viewer viewer = new Viewer();
        viewer.setRenderer(new AWTRenderer());
        // The screen uses AWTRenderer while printing goes through SoftwareRenderer, so the two
        // renderers must give matching pictures.
        viewer.setPrintRenderer(new SoftwareRenderer());
        viewer.addChild(scene(Color.red));
        Frame frame = new Frame("Viewer");
        frame.add(viewer);
        showAndPrint(frame, viewer, Color.red);
    }

    @Test
    void anOffScreenOpenGLPrintRendererPrintsTheScene() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Skipped on aarch64 because, as the message says, the OpenGL bindings ship no native
        // libraries for it.
        assumeFalse("aarch64".equals(System.getProperty("os.arch")), "JOGL 2.1.5 ships no natives for aarch64");
        Viewer viewer = new Viewer();
        // The screen draws with SoftwareRenderer, so only printing goes through the off-screen
        // OpenGL renderer.
        viewer.setRenderer(new SoftwareRenderer());
        viewer.setPrintRenderer(new OffScreenOpenGLRenderer());
        viewer.addChild(scene(Color.blue));
        Frame frame = new Frame("Viewer");
        frame.add(viewer);
        showAndPrint(frame, viewer, Color.blue);
    }
}
