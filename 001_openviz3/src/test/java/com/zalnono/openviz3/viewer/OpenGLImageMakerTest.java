package com.zalnono.openviz3.viewer;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 5: an ImageMaker with an OffScreenOpenGLRenderer draws the scene through JOGL 2 (Mesa's
 * software OpenGL under Xvfb).
 */
class OpenGLImageMakerTest {

    @BeforeEach
    void needsJoglNatives() {
        assumeFalse("aarch64".equals(System.getProperty("os.arch")), "JOGL 2.1.5 ships no natives for aarch64");
    }

    private static int rgb(BufferedImage image, PointFloat2 p) {
        return image.getRGB(Math.round(p.getX()), Math.round(p.getY())) & 0xffffff;
    }

    @Test
    void offScreenOpenGLRendererDrawsTheSceneWhereItIs() {
        GeometrySceneNode red = ImageMakerOutputTest.square(0, 0, 1, Color.red);
        GeometrySceneNode blue = ImageMakerOutputTest.square(1.2f, 0.2f, 0.5f, Color.blue);
        ImageMaker maker = ImageMakerOutputTest.maker(200, 150, red, blue);
        maker.setRenderer(new OffScreenOpenGLRenderer());

        BufferedImage image = (BufferedImage) maker.getImage();

        assertEquals(200, image.getWidth());
        assertEquals(150, image.getHeight());
        assertEquals(0xff0000, rgb(image, maker.mapWorldToScreenCoordinate(red, new PointFloat3(0.8f, 0.8f, 0))));
        assertEquals(0x0000ff, rgb(image, maker.mapWorldToScreenCoordinate(blue, new PointFloat3(1.45f, 0.45f, 0))));
        assertEquals(0xffffff, rgb(image, maker.mapWorldToScreenCoordinate(red, new PointFloat3(1.1f, 0.9f, 0))));
    }

    @Test
    void aPlainOpenGLRendererIsRefusedByTheImageMaker() {
        ImageMaker maker = new ImageMaker();
        assertThrows(com.zalnono.openviz3.fw.base.ComponentException.class,
                () -> maker.setRenderer(new OpenGLRenderer((Viewer) null)));
    }
}
