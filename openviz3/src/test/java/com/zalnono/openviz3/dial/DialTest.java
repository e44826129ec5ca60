/*
 * Each test starts from the dial built in dial(): a 300x300 software-rendered image holding a 3D
 * viewport and a DialManipulator whose numeric axis maps 0..100. The manipulator is registered
 * with a manipulator interactor so that mouse events passed to the pointer input mapper can turn
 * the needle. Tests set values, angles or parts, call getImage before reading state, and then
 * check needle angles and values or compare pixel colours. The pixels are sampled at polar points
 * of the dial projected to the screen. The time field gives the synthesized mouse events rising
 * timestamps.
 */
package com.zalnono.openviz3.dial;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.dial.axis.DialNumericAxis;
import com.zalnono.openviz3.dial.colorbar.DialAxisColorBar;
import com.zalnono.openviz3.dial.face.CircularDialFace;
import com.zalnono.openviz3.dial.face.DialFaceSector;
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

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A dial with face, numeric axis, needle, colour bar and pivot point, rendered through an
 * ImageMaker and turned with the mouse through its DialManipulator.
 */
class DialTest {

	private ImageMaker maker;
	private GroupSceneNode group;
	private DialNumericAxis axis;
	private DialNeedle needle;
	private DialManipulator dial;
	/**
	 * The test feeds AWT mouse events to this mapper itself; the maker is given it as an input
	 * mapper so the events reach the interactor.
	 */
	private final PointerInputMapper mouse = new PointerInputMapper();
	/**
	 * Raised by 1000 for each event, so every event is later than the one before.
	 */
	private long time = 1000;

	/**
	 * Runs before each test, so every test gets a new image, scene and dial.
	 */
	@BeforeEach
	void dial() {
		maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(300, 300));
		Viewport3D viewport = new Viewport3D();
		group = new GroupSceneNode();
		viewport.addChild(group);
		maker.addChild(viewport);
		maker.addInputMapper(mouse);
		ManipulatorInteractor manipulators = new ManipulatorInteractor();
		maker.addInteractor(manipulators);

		// values 0..100 over the face's axis arc, 20 to 340 degrees counterclockwise
		LinearAxisMap map = new LinearAxisMap();
		map.setStartValue(0.0);
		map.setEndValue(100.0);
		dial = new DialManipulator();
		dial.setDialFace(new CircularDialFace());
		axis = new DialNumericAxis();
		axis.connectInputValueAxisMap(map.getOutputAxisMap());
		dial.getDialAxes().addDialAxis(axis);
		needle = new DialNeedle();
		axis.getNeedles().addDialNeedle(needle);
		DialAxisColorBar bar = new DialAxisColorBar();
		bar.setPaletteColors(new Color[] { Color.green, Color.red });
		bar.connectInputValueAxisMap(map.getOutputAxisMap());
		dial.getDialColorBars().addColorBar(bar);
		dial.setDialPivotPoint(new CircularDialPivotPoint());
		// Putting the dial into the group makes it part of the rendered scene; adding it to the
		// interactor lets drags change it.
		dial.setParent(group);
		manipulators.addManipulator(dial);
	}

	/** The screen point at the given radius and angle (degrees) of the dial. */
	private PointFloat2 at(double radius, double degrees) {
		// The angle is measured from +x towards +y in the group's coordinates, so at(0.6, 90)
		// projects the point (0, 0.6, 0.05).
		double a = Math.toRadians(degrees);
		return maker.mapWorldToScreenCoordinate(group, new PointFloat3((float) (radius * Math.cos(a)), (float) (radius * Math.sin(a)), 0.05f));
	}

	private static int rgb(BufferedImage image, PointFloat2 p) {
		// Rounds to the nearest pixel and drops alpha, so colours compare as RGB only.
		return image.getRGB(Math.round(p.getX()), Math.round(p.getY())) & 0xffffff;
	}

	private MouseEvent event(int id, PointFloat2 p, int modifiers) {
		// Each event has a new Canvas as source, one click, button 1, and the next timestamp.
		return new MouseEvent(new Canvas(), id, time += 1000, modifiers, Math.round(p.getX()), Math.round(p.getY()), 1, false, MouseEvent.BUTTON1);
	}

	@Test
	void needleStandsAtTheAngleOfItsValue() {
		needle.setValue(25.0);
		BufferedImage quarter = (BufferedImage) maker.getImage();
		assertEquals(100.0, needle.getAngle(), 1e-6); // 20 + 320 * 25 %

		needle.setValue(75.0);
		BufferedImage threeQuarters = (BufferedImage) maker.getImage();
		assertEquals(260.0, needle.getAngle(), 1e-6);

		// the needle covers the face where it points and leaves it where it pointed before
		for (double angle : new double[] { 100, 260 }) {
			assertNotEquals(rgb(quarter, at(0.6, angle)), rgb(threeQuarters, at(0.6, angle)), "at " + angle);
		}
		// 180 degrees lies between the two needle positions, so the face there must look the same
		// in both images.
		assertEquals(rgb(quarter, at(0.6, 180)), rgb(threeQuarters, at(0.6, 180)));
	}

	@Test
	void draggingTheNeedleTurnsItToANewValue() {
		needle.setValue(25.0);
		maker.getImage();
		// The press lands on the needle, which value 25 puts at 100 degrees.
		PointFloat2 from = at(0.6, 100);
		mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK));
		// Drags at 90, 80, 70 and 60 degrees move the needle clockwise in 10-degree steps instead
		// of one jump.
		for (int angle = 90; angle >= 60; angle -= 10) {
			mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, at(0.6, angle), InputEvent.BUTTON1_DOWN_MASK));
		}
		mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, at(0.6, 60), 0));

		// The tolerances of 3 degrees and 1 value allow for event points being rounded to whole
		// pixels.
		assertEquals(60.0, needle.getAngle(), 3.0);
		assertEquals(12.5, ((Number) needle.getValue()).doubleValue(), 1.0); // (60 - 20) / 320 of 100
	}

	@Test
	void needleIsHeldToTheAxisArcAndFollowsTheAxisDirection() {
		// 355 is beyond the arc's end at 340, so the restricted needle stops at 340, which maps to
		// the end value 100.
		needle.setAngle(355);
		maker.getImage();
		assertEquals(340.0, needle.getAngle(), 1e-6);
		assertEquals(100.0, ((Number) needle.getValue()).doubleValue(), 1e-4);

		needle.setRestrictNeedleAngle(false);
		needle.setAngle(355);
		maker.getImage();
		assertEquals(355.0, needle.getAngle(), 1e-6);

		// Clockwise, the values run from 340 degrees down to 20: 340 - 320 * 0.25 = 260 for value
		// 25.
		axis.setAxisDirection(DialAxisDirectionEnum.CLOCKWISE);
		needle.setValue(25.0);
		maker.getImage();
		assertEquals(260.0, needle.getAngle(), 1e-6);
	}

	@Test
	void sectorsOfAFaceSpanningZeroDegreesStayOnTheFace() {
		CircularDialFace face = new CircularDialFace();
		// The sector runs from 300 through 0 to 60; its end is given 360 more, 420, so it spans
		// 120 degrees with the end above the start.
		face.setDialSectorStartAngle(300);
		face.setDialSectorEndAngle(60);
		DialFaceSector sector = new DialFaceSector();
		face.getDialSectors().addSector(sector);
		// This second dial is not registered with the interactor; only its sector angles are read
		// after rendering.
		DialManipulator other = new DialManipulator();
		other.setDialFace(face);
		other.setParent(group);
		maker.getImage();
		assertEquals(300.0, sector.getStartAngle(), 1e-6);
		assertEquals(420.0, sector.getEndAngle(), 1e-6);
	}

	@Test
	void removingTheColorBarsKeepsTheFaceAndTheAxis() {
		needle.setValue(25.0);
		BufferedImage before = (BufferedImage) maker.getImage();
		dial.getDialColorBars().removeAllColorBars();
		BufferedImage after = (BufferedImage) maker.getImage();
		// Samples on the 180-degree ray at three radii must match before and after the bars go,
		// and the needle must still follow later values.
		for (double radius : new double[] { 0.2, 0.4, 0.6 }) {
			assertEquals(rgb(before, at(radius, 180)), rgb(after, at(radius, 180)), "at " + radius);
		}
		needle.setValue(75.0);
		maker.getImage();
		assertEquals(260.0, needle.getAngle(), 1e-6);
	}

	@Test
	void colorBarStartingBelowZeroDegreesCoversOnlyItsArc() {
		DialAxisColorBar bar = (DialAxisColorBar) dial.getDialColorBars().getDialColorBar(0);
		// The end is set before the start, so the bar covers 320 through 0 to 40 degrees; a start
		// of -40 names the same angle, and the 180-degree ray outside that arc must look the same
		// either way.
		bar.setEndAngle(40.0);
		bar.setStartAngle(320.0);
		BufferedImage normalized = (BufferedImage) maker.getImage();
		bar.setStartAngle(-40.0);
		BufferedImage negative = (BufferedImage) maker.getImage();
		for (double radius : new double[] { 0.6, 0.7, 0.8, 0.9 }) {
			assertEquals(rgb(normalized, at(radius, 180)), rgb(negative, at(radius, 180)), "at " + radius);
		}
	}

	@Test
	void needleWithoutAHeadStillDrawsItsTail() {
		needle.setValue(25.0);
		// Value 25 points the needle at 100 degrees, so the tail lies on the 280-degree ray; a
		// head length of 0 leaves only the tail and the pivot to draw.
		needle.setNeedleHeadLengthScale(0);
		needle.setNeedlePivotPointWidthScale(0.15);
		BufferedImage image = (BufferedImage) maker.getImage();
		// the tail lies behind the pivot, opposite the value's angle; the face shows beside it
		assertNotEquals(rgb(image, at(0.12, 190)), rgb(image, at(0.12, 280)));
	}

	@Test
	void needleComesBackAfterAnOutOfRangeValue() {
		needle.setValue(75.0);
		BufferedImage shown = (BufferedImage) maker.getImage();
		// 150 is beyond the end value 100, so the pixel at 260 degrees must no longer show the
		// needle.
		needle.setValue(150.0);
		BufferedImage hidden = (BufferedImage) maker.getImage();
		assertNotEquals(rgb(shown, at(0.6, 260)), rgb(hidden, at(0.6, 260)));

		// Going back to 75 must give the first image's pixel again, so the out-of-range value
		// leaves no state that keeps the needle away.
		needle.setValue(75.0);
		BufferedImage back = (BufferedImage) maker.getImage();
		assertEquals(rgb(shown, at(0.6, 260)), rgb(back, at(0.6, 260)));
	}
}
