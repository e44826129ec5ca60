/*
 * Puts manipulators under a group in a 3D viewport that an ImageMaker draws 200 x 200 with the
 * software renderer. They are driven through a PointerInputMapper that feeds a
 * ManipulatorInteractor. Each test adds a manipulator, renders once so its geometry is laid out,
 * maps world points to screen with mapWorldToScreenCoordinate and sends press, drag and release
 * events there. The assertions read the manipulator's values and the events its listeners record.
 */
package com.zalnono.openviz3.interactor;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.layout.Viewport3D;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Manipulators picked through a ManipulatorInteractor and worked with the mouse change
 * their value and fire their event.
 */
class ManipulatorsTest {

	private ImageMaker maker;
	private GroupSceneNode group;
	private ManipulatorInteractor manipulators;
	private final PointerInputMapper mouse = new PointerInputMapper();
	/**
	 * A plain AWT component used only as the source of the built events.
	 */
	private final Canvas source = new Canvas();
	/**
	 * Advanced by 1000 for each event built, so each event's timestamp is later than the one
	 * before.
	 */
	private long time = 1000;

	@BeforeEach
	void scene() {
		maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(200, 200));
		Viewport3D viewport = new Viewport3D();
		group = new GroupSceneNode();
		viewport.addChild(group);
		maker.addChild(viewport);
		maker.addInputMapper(mouse);
		// The only interactor on the maker; the tests reach their manipulators through it.
		manipulators = new ManipulatorInteractor();
		maker.addInteractor(manipulators);
	}

	/**
	 * Parents the manipulator to group, registers it and renders once, so its geometry exists
	 * before points are mapped and pressed.
	 */
	private void add(ManipulatorBase manipulator) {
		manipulator.setParent(group);
		manipulators.addManipulator(manipulator);
		maker.getImage();
	}

	/**
	 * Screen position of a point given in group's coordinates.
	 */
	private PointFloat2 at(float x, float y, float z) {
		return maker.mapWorldToScreenCoordinate(group, new PointFloat3(x, y, z));
	}

	private MouseEvent event(int id, PointFloat2 p, int modifiers) {
		// The int cast truncates toward zero, which floors positive screen coordinates to whole
		// pixels.
		return new MouseEvent(source, id, time += 1000, modifiers, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1);
	}

	private void press(PointFloat2 p) {
		mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK));
	}

	private void release(PointFloat2 p) {
		// The release carries no button mask because the button is up by then.
		mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, p, 0));
	}

	private void click(PointFloat2 p) {
		press(p);
		release(p);
	}

	/**
	 * Presses at a, drags through a quarter, half, three quarters and all of the way to b, then
	 * releases at b; for example, a = (100, 100) and b = (140, 60) give drags at (110, 90), (120,
	 * 80), (130, 70) and (140, 60).
	 */
	private void drag(PointFloat2 a, PointFloat2 b) {
		press(a);
		for (int i = 1; i <= 4; i++) {
			PointFloat2 p = new PointFloat2(a.getX() + (b.getX() - a.getX()) * i / 4, a.getY() + (b.getY() - a.getY()) * i / 4);
			mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, p, InputEvent.BUTTON1_DOWN_MASK));
		}
		release(b);
	}

	/**
	 * The button's top face is at z 0.25, so the press is mapped there; (0.9, 0.9) lies outside
	 * its extents of -0.5..0.5.
	 */
	@Test
	void buttonSinksWhilePressedAndFiresPressAndRelease() {
		ButtonManipulator button = new ButtonManipulator();
		button.setExtents(-0.5f, -0.5f, 0, 0.5f, 0.5f, 0.25f);
		StringBuilder log = new StringBuilder();
		button.addButtonManipulatorListener(new ButtonManipulatorListener() {
			@Override
			public void buttonPressed(ButtonManipulatorEvent e) {
				log.append("pressed ");
			}

			@Override
			public void buttonReleased(ButtonManipulatorEvent e) {
				log.append("released");
			}
		});
		add(button);
		PointFloat2 face = at(0, 0, 0.25f);
		press(face);
		assertTrue(button.getPressed());
		release(face);
		assertFalse(button.getPressed());
		assertEquals("pressed released", log.toString());

		click(at(0.9f, 0.9f, 0)); // beside the button: nothing happens
		assertEquals("pressed released", log.toString());
	}

	/** A pressed button may put another manipulator on the viewer while it handles the press. */
	@Test
	void pressedButtonMayAddAManipulatorToTheViewer() {
		ButtonManipulator button = new ButtonManipulator();
		button.setExtents(-0.5f, -0.5f, 0, 0.5f, 0.5f, 0.25f);
		ButtonManipulator other = new ButtonManipulator();
		button.addButtonManipulatorListener(new ButtonManipulatorListener() {
			@Override
			public void buttonPressed(ButtonManipulatorEvent e) {
				// Adding an interactor inside the press listener changes the maker's interactor
				// list while an event is being handled; the press and release must still complete.
				maker.addInteractor(other);
			}

			@Override
			public void buttonReleased(ButtonManipulatorEvent e) {
			}
		});
		add(button);
		PointFloat2 face = at(0, 0, 0.25f);
		press(face);
		assertTrue(button.getPressed());
		release(face);
		assertFalse(button.getPressed());
	}

	/**
	 * The pad spans -1..1 in x and y with its top at z 0.1; the clicks land on it at (0, 0.75),
	 * (0.75, 0) and the centre.
	 */
	@Test
	void tiltPadTurnsItsChildAndTellsWhichWay() {
		TiltManipulator tilt = new TiltManipulator();
		tilt.setExtents(-1, -1, 0, 1, 1, 0.1f);
		GroupSceneNode content = new GroupSceneNode();
		group.addChild(content);
		add(tilt);
		// The child is already under group, and setChild is called after the manipulator is added.
		tilt.setChild(content);
		StringBuilder log = new StringBuilder();
		tilt.addTiltManipulatorListener(new TiltManipulatorListener() {
			public void reset(TiltManipulatorEvent e) { log.append("reset "); }
			public void rotateUp(TiltManipulatorEvent e) { log.append("up "); }
			public void rotateDown(TiltManipulatorEvent e) { log.append("down "); }
			public void rotateLeft(TiltManipulatorEvent e) { log.append("left "); }
			public void rotateRight(TiltManipulatorEvent e) { log.append("right "); }
		});
		maker.getImage();

		click(at(0, 0.75f, 0.1f)); // up arrow
		click(at(0.75f, 0, 0.1f)); // right arrow
		assertEquals("up right ", log.toString());
		// Each arrow click moves its angle by 5 degrees: the up arrow changes tilt and the right
		// arrow changes twist.
		assertEquals(5.0f, tilt.getTiltAngle(), 1e-6);
		assertEquals(5.0f, tilt.getTwistAngle(), 1e-6);
		Matrix4x4 m = ((IAttributeMatrix4x4) content.getAttributeList().lookupAttribute("matrix")).getLocalMatrix();
		// The expected matrix is a 5 degree turn about y premultiplied by a 5 degree turn about x;
		// only the 3 x 3 rotation part is compared.
		Matrix4x4 expected = Matrix4x4.createRotation(Math.toRadians(5), new PointFloat3(0, 1, 0));
		expected.premultiply(Matrix4x4.createRotation(Math.toRadians(5), new PointFloat3(1, 0, 0)));
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				assertEquals(expected.getValue(r, c), m.getValue(r, c), 1e-6);

		click(at(0, 0, 0.1f)); // centre button resets
		assertEquals("up right reset ", log.toString());
		assertEquals(0.0f, tilt.getTiltAngle());
	}

	@Test
	void tiltLimitsHoldTheAngle() {
		// With limits on, 20 is held at the maximum of 7; with limits off, the same 20 is kept.
		TiltManipulator tilt = new TiltManipulator();
		tilt.setTiltLimitsEnabled(true);
		tilt.setMaxTiltAngle(7);
		tilt.setTiltAngle(20);
		assertEquals(7.0f, tilt.getTiltAngle());
		tilt.setTiltLimitsEnabled(false);
		tilt.setTiltAngle(20);
		assertEquals(20.0f, tilt.getTiltAngle());
	}

	@Test
	void scrollBarsStepAndFireTheirEvents() {
		ScrollBarManipulator bar = new ScrollBarManipulator();
		List<ValueChangeEvent> values = new ArrayList<>();
		bar.addValueChangeListener(values::add);
		add(bar);
		// The last value event must carry the bar's final value and be flagged as the last.
		click(at(0.95f, 0, 0)); // right arrow steps up
		assertTrue(bar.getValue() > 0);
		assertFalse(values.isEmpty());
		assertEquals(bar.getValue(), values.get(values.size() - 1).getValue());
		assertTrue(values.get(values.size() - 1).getLast());
		// Takes the bar off before the range bar is added in the same place.
		bar.detach();

		RangeScrollBarManipulator range = new RangeScrollBarManipulator();
		List<RangeChangeEvent> ranges = new ArrayList<>();
		range.addRangeChangeListener(ranges::add);
		add(range);
		range.setValues(0.2f, 0.5f);
		// Renders again after setValues so the range is drawn at 0.2..0.5 before the click.
		maker.getImage();
		click(at(0.95f, 0, 0)); // the press moves the range at once, toward the pointer
		float[] now = range.getValues();
		assertTrue(now[0] > 0.2f, "moved " + now[0]);
		// The width 0.5 - 0.2 = 0.3 must survive the move.
		assertEquals(0.3f, now[1] - now[0], 1e-4); // same width
		assertFalse(ranges.isEmpty());
		assertArrayEquals(now, ranges.get(ranges.size() - 1).getRange());
	}

	@Test
	void selectRangeAndRectangleFollowADrag() {
		SelectRangeManipulator select = new SelectRangeManipulator();
		select.setStartPosition(new PointFloat3(-1, 0, 0));
		select.setEndPosition(new PointFloat3(1, 0, 0));
		List<RangeChangeEvent> ranges = new ArrayList<>();
		select.addRangeChangeListener(ranges::add);
		add(select);
		// The bar runs from x -1 to 1, so 30 % of it is -1 + 0.3 x 2 = -0.4, close to the pressed
		// -0.42.
		drag(at(-0.42f, 0, 0), at(-0.8f, 0, 0)); // start marker at 30 % of the bar
		assertFalse(ranges.isEmpty());
		float[] last = ranges.get(ranges.size() - 1).getRange();
		// However the marker moved, the reported range must stay ordered, with its start not above
		// its end.
		assertTrue(last[0] <= last[1]);
		select.detach();

		RectangleManipulator rectangle = new RectangleManipulator();
		List<PointFloat3[]> extents = new ArrayList<>();
		rectangle.addExtentsChangeListener(e -> {
			if (e.getLast())
				extents.add(e.getExtents());
		});
		add(rectangle);
		// Lower corner of the value extents before the drag; the listener keeps only events
		// flagged last, so one drag leaves one entry.
		PointFloat3 before = rectangle.getValueExtents()[0];
		drag(at(0, 0, 0), at(0.3f, 0.3f, 0)); // drag the filled region up and right
		PointFloat3 after = rectangle.getValueExtents()[0];
		assertTrue(after.getX() > before.getX() && after.getY() > before.getY());
		assertEquals(1, extents.size());
		assertEquals(after.getX(), extents.get(0)[0].getX(), 1e-6);
	}

	@Test
	void orthoLineFollowsADragAlongItsAxis() {
		OrthoLineManipulator line = new OrthoLineManipulator(); // on the XY plane, moving along y
		// With the range 0 to 10, the test expects a quarter unit along y to move the value by a
		// quarter of the range: 5 + 2.5 = 7.5, within 0.25.
		line.setRange(0, 10);
		List<ValueChangeEvent> values = new ArrayList<>();
		line.addValueChangeListener(values::add);
		add(line);
		assertEquals(5.0f, line.getValue(), 1e-5); // the line starts in the middle
		drag(at(0, 0, 0), at(0, 0.25f, 0)); // the middle handle a quarter up
		assertEquals(7.5f, line.getValue(), 0.25f);
		assertFalse(values.isEmpty());
		ValueChangeEvent last = values.get(values.size() - 1);
		assertTrue(last.getLast());
		assertEquals(line.getValue(), last.getValue());
	}

	/** A picked part goes back to its plain geometry when its pointer lets go, or when the manipulator is hidden. */
	@Test
	void pickedPartTurnsPlainOnReleaseAndOnHiding() {
		ScrollBarManipulator bar = new ScrollBarManipulator();
		add(bar);
		PointFloat2 arrow = at(0.95f, 0, 0);
		press(arrow);
		// The first active part after the press, expected to be the pressed arrow; _findPart(part,
		// false) gives its plain geometry.
		GroupSceneNode part = bar._activeParts.values().iterator().next();
		List<ISceneNode> plain = List.of(bar._findPart(part, false));
		release(arrow);
		assertEquals(plain, part.getChildren());

		press(arrow);
		// While pressed, the part holds something other than its plain geometry, and hiding the
		// bar must restore it before the release.
		assertNotEquals(plain, part.getChildren());
		bar.setVisible(false);
		assertEquals(plain, part.getChildren());
		release(arrow);
	}

	@Test
	void detachHandsTheChildBackToItsParent() {
		TiltManipulator tilt = new TiltManipulator();
		GroupSceneNode content = new GroupSceneNode();
		group.addChild(content);
		tilt.setChild(content);
		assertSame(group, tilt.getSceneNode());
		tilt.detach();
		assertSame(group, content.getParentSceneNode());
		assertNull(tilt.getSceneNode());
	}

	/** Resetting the value puts the line back where the value says, so it is grabbed there again. */
	@Test
	void orthoLineValueResetMovesTheLineBack() {
		OrthoLineManipulator line = new OrthoLineManipulator();
		line.setRange(0, 10);
		add(line);
		drag(at(0, 0, 0), at(0, 0.25f, 0));
		assertEquals(7.5f, line.getValue(), 0.25f);
		// Resetting VALUE returns it to 5, and the next render puts the line's geometry back at y
		// 0 so a press at the origin grabs the handle again.
		line.resetProperty(OrthoLineManipulatorPropertyEnum.VALUE);
		assertEquals(5.0f, line.getValue(), 1e-5);
		maker.getImage();
		drag(at(0, 0, 0), at(0, -0.25f, 0)); // the middle handle, back in the middle, a quarter down
		// A quarter unit down from the middle gives 5 - 2.5 = 2.5.
		assertEquals(2.5f, line.getValue(), 0.25f);
	}

	@Test
	void orthoPlaneFollowsADragAlongItsAxis() {
		GroupSceneNode tilted = new GroupSceneNode(); // turned about x so the plane's z axis shows on screen
		// A -40 degree turn about x, so that a drag along the plane's z axis moves on screen.
		tilted.getAttributeList().addAttribute(new AttributeMatrix4x4("matrix", Matrix4x4.createRotation(Math.toRadians(-40), new PointFloat3(1, 0, 0)), new PointFloat3()));
		group.addChild(tilted);
		OrthoPlaneManipulator plane = new OrthoPlaneManipulator(); // normal to z, range 0 to 1
		List<ValueChangeEvent> values = new ArrayList<>();
		plane.addValueChangeListener(values::add);
		// Added by hand rather than through add because its parent is tilted, not group.
		plane.setParent(tilted);
		manipulators.addManipulator(plane);
		maker.getImage();
		PointFloat2 from = maker.mapWorldToScreenCoordinate(tilted, new PointFloat3(0.2f, 0.2f, 0));
		// Both screen points are mapped in tilted's coordinates, so z = 0.25 is a quarter of a
		// unit along the plane's axis.
		PointFloat2 to = maker.mapWorldToScreenCoordinate(tilted, new PointFloat3(0.2f, 0.2f, 0.25f));
		drag(from, to); // the plane a quarter along z
		// The 0.03 tolerance absorbs the whole-pixel rounding of the mapped drag points.
		assertEquals(0.75f, plane.getValue(), 0.03f);
		assertFalse(values.isEmpty());
		ValueChangeEvent last = values.get(values.size() - 1);
		assertTrue(last.getLast());
		assertEquals(plane.getValue(), last.getValue());
	}
}
