package com.zalnono.openviz3.dial;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.dial.axis.DialNumericAxis;
import com.zalnono.openviz3.dial.colorbar.DialAxisColorBar;
import com.zalnono.openviz3.dial.face.CircularDialFace;
import com.zalnono.openviz3.dial.needle.DialNeedle;
import com.zalnono.openviz3.dial.pivotpoint.CircularDialPivotPoint;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.interactor.ManipulatorInteractor;
import com.zalnono.openviz3.interactor.PointerInputMapper;
import com.zalnono.openviz3.layout.LinearAxisMap;
import com.zalnono.openviz3.layout.Viewport3D;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class DialTest {

	@Test
	void explore() throws Exception {
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(300, 300));
		Viewport3D viewport = new Viewport3D();
		GroupSceneNode group = new GroupSceneNode();
		viewport.addChild(group);
		maker.addChild(viewport);
		PointerInputMapper mouse = new PointerInputMapper();
		maker.addInputMapper(mouse);
		ManipulatorInteractor manipulators = new ManipulatorInteractor();
		maker.addInteractor(manipulators);

		DialManipulator dial = new DialManipulator();
		CircularDialFace face = new CircularDialFace();
		dial.setDialFace(face);
		LinearAxisMap map = new LinearAxisMap();
		map.setStartValue(0.0);
		map.setEndValue(100.0);
		DialNumericAxis axis = new DialNumericAxis();
		axis.connectInputValueAxisMap(map.getOutputAxisMap());
		dial.getDialAxes().addDialAxis(axis);
		DialNeedle needle = new DialNeedle();
		axis.getNeedles().addDialNeedle(needle);
		needle.setValue(25.0);
		DialAxisColorBar bar = new DialAxisColorBar();
		bar.connectInputValueAxisMap(map.getOutputAxisMap());
		bar.setPaletteColors(new Color[] { Color.green, Color.red });
		dial.getDialColorBars().addColorBar(bar);
		axis.addComponentExceptionListener(e -> System.out.println("EXC axis " + e));
		bar.addComponentExceptionListener(e -> System.out.println("EXC bar " + e));
		needle.addComponentExceptionListener(e -> System.out.println("EXC needle " + e));
		dial.setDialPivotPoint(new CircularDialPivotPoint());
		dial.setParent(group);
		manipulators.addManipulator(dial);

		BufferedImage image = (BufferedImage) maker.getImage();
		javax.imageio.ImageIO.write(image, "png", new java.io.File("/tmp/dial1.png"));
		System.out.println("LABELS " + axis.getLabels().getElement() + " size " + axis.getLabels().getSize());
		axis.getLabels().setSize(0.08);
		image = (BufferedImage) maker.getImage();
		javax.imageio.ImageIO.write(image, "png", new java.io.File("/tmp/dial2.png"));
		System.out.println("ANGLE " + needle.getAngle() + " value " + needle.getValue());
		for (int a = 0; a < 360; a += 15) {
			double r = Math.toRadians(a);
			PointFloat2 p = maker.mapWorldToScreenCoordinate(group, new PointFloat3((float) (0.6 * Math.cos(r)), (float) (0.6 * Math.sin(r)), 0.05f));
			System.out.println("A " + a + " " + p + " " + Integer.toHexString(image.getRGB((int) p.getX(), (int) p.getY())));
		}
	}
}
