package com.zalnono.openviz3.interactor;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.layout.Viewport3D;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Interactors on a viewer, fed mouse and key events through the input mappers as the
 * viewer feeds them. The scene is a 2 x 2 quad at the origin of a 3D viewport, drawn 200 x 200.
 */
class InteractorsTest {

	private ImageMaker maker;
	private GroupSceneNode group;
	private GeometrySceneNode quad;
	private Viewport3D viewport;
	private PointerInputMapper mouse = new PointerInputMapper();
	private KeyInputMapper keys = new KeyInputMapper();
	private final Canvas source = new Canvas();
	private long time = 1000;

	@BeforeEach
	void scene() {
		maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(200, 200));
		viewport = new Viewport3D();
		group = new GroupSceneNode();
		UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
				new PointFloat3(-1, -1, 0), new PointFloat3(1, -1, 0), new PointFloat3(1, 1, 0), new PointFloat3(-1, 1, 0) }));
		field.addCellSet(new QuadrilateralCellSet(new ArrayInt(new int[] { 0, 1, 2, 3 })));
		quad = new GeometrySceneNode(field);
		group.addChild(quad);
		viewport.addChild(group);
		maker.addChild(viewport);
		maker.addInputMapper(mouse);
		maker.addInputMapper(keys);
		maker.getImage(); // lays out the viewport
	}

	private MouseEvent mouse(int id, int x, int y, int modifiers) {
		return new MouseEvent(source, id, time += 1000, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
	}

	private void drag(int x0, int y0, int x1, int y1, int keyModifiers) {
		int down = keyModifiers | InputEvent.BUTTON1_DOWN_MASK;
		mouse.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, x0, y0, down));
		for (int i = 1; i <= 4; i++) {
			mouse.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, down));
		}
		mouse.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, x1, y1, keyModifiers));
	}

	private void click(int x, int y) {
		mouse.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK));
		mouse.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, x, y, 0));
		mouse.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, x, y, 0));
	}

	private Matrix4x4 groupMatrix() {
		return ((IAttributeMatrix4x4) group.getAttributeList().lookupAttribute("matrix")).getLocalMatrix();
	}

	private PointFloat3 groupTranslation() {
		return ((IAttributeMatrix4x4) group.getAttributeList().lookupAttribute("matrix")).getTranslation();
	}

	private void wheel(int x, int y, int notches) {
		mouse.mouseWheelMoved(new MouseWheelEvent(source, MouseEvent.MOUSE_WHEEL, time += 1000, 0, x, y, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, notches));
	}

	/**
	 * Wheel zoom does nothing while no scene node is attached; once one is, the zooming interactor
	 * consumes the wheel, so an interactor behind it does not zoom the node a second time.
	 */
	@Test
	void wheelZoomNeedsASceneNodeAndConsumesTheWheel() {
		TransformInteractor transform = new TransformInteractor();
		transform.addMouseWheelScrollAction(0, MouseWheelScrollActionEnum.ZOOM_AT_POINTER);
		PointZoomInteractor pointZoom = new PointZoomInteractor();
		pointZoom.addMouseWheelScrollAction(0, MouseWheelScrollActionEnum.ZOOM_AT_POINTER);
		TiltInteractor tilt = new TiltInteractor();
		tilt.addMouseWheelScrollAction(0, MouseWheelScrollActionEnum.ZOOM);
		maker.addInteractor(transform);
		maker.addInteractor(pointZoom);
		maker.addInteractor(tilt);
		wheel(100, 100, -1); // no scene node yet: nothing to zoom

		transform.setSceneNode(group);
		pointZoom.setSceneNode(group);
		wheel(100, 100, -1); // one notch zooms by 1 + 0.5 * 30 / 1000
		assertEquals(1.015, groupMatrix().getValue(0, 0), 1e-6);
	}

	/** A double click reaches the double-click hook, and each trigger keeps its own parameter. */
	@Test
	void pointerHandlerPassesDoubleClicksAndTriggerParameters() {
		List<String> seen = new ArrayList<>();
		PointerInputHandler handler = new PointerInputHandler() {
			@Override
			public boolean pointerClick(PointerInputEvent e, Object param) {
				seen.add("click " + param);
				return true;
			}

			@Override
			public boolean pointerDoubleClick(PointerInputEvent e, Object param) {
				seen.add("double " + param);
				return true;
			}
		};
		handler.addTrigger(1, 0, PointerInputEvent.CLICK_EVENT, null);
		handler.addTrigger(1, 0, PointerInputEvent.CLICK_EVENT, "one");
		handler.removeTrigger(1, 0, PointerInputEvent.CLICK_EVENT, null); // the "one" trigger stays
		handler.addTrigger(1, 0, PointerInputEvent.DOUBLECLICK_EVENT, "two");
		InteractorBase clicking = new InteractorBase("clicking");
		clicking.addInputHandler(handler);
		maker.addInteractor(clicking);
		mouse.mouseClicked(new MouseEvent(source, MouseEvent.MOUSE_CLICKED, time += 1000, 0, 100, 100, 2, false, MouseEvent.BUTTON1));
		assertEquals(List.of("click one", "double two"), seen);
	}

	@Test
	void transformInteractorRotatesPansAndZoomsFromMouseAndKeys() {
		TransformInteractor transform = new TransformInteractor();
		transform.setTrackingEnabled(false);
		transform.setSceneNode(group);
		maker.addInteractor(transform);

		drag(100, 100, 140, 100, 0); // rotate: a drag to the right turns about +y
		assertTrue(groupMatrix().getValue(0, 2) > 0.2, "rotated about y: " + groupMatrix());
		assertEquals(1.0, groupMatrix().getValue(1, 1), 1e-6);

		transform.resetProperty(TransformInteractorPropertyEnum.MATRIX);
		drag(100, 100, 100, 60, InputEvent.SHIFT_DOWN_MASK); // zoom: shift and drag up
		assertTrue(groupMatrix().getValue(0, 0) > 1.05, "scaled up: " + groupMatrix());

		transform.resetProperty(TransformInteractorPropertyEnum.MATRIX);
		drag(100, 100, 140, 100, InputEvent.CTRL_DOWN_MASK); // pan: control and drag right
		assertTrue(groupTranslation().getX() > 0.3, "moved right: " + groupTranslation());
		assertEquals(0.0, groupTranslation().getY(), 1e-3);

		transform.resetProperty(TransformInteractorPropertyEnum.MATRIX);
		keys.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, time += 1000, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		assertNotEquals(0.0, groupMatrix().getValue(0, 2), 1e-3, "arrow key rotates");
	}

	/** A typed key reaches a key handler whose trigger names the typed character. */
	@Test
	void typedKeyMatchesATriggerOnItsCharacter() {
		StringBuilder typed = new StringBuilder();
		KeyInputHandler handler = new KeyInputHandler() {
			@Override
			public boolean keyTyped(KeyInputEvent e, Object param) {
				typed.append(e.getKeyChar()).append(param);
				return true;
			}
		};
		handler.addTrigger('r', 0, KeyInputEvent.TYPED_EVENT, "!");
		InteractorBase typing = new InteractorBase("typing");
		typing.addInputHandler(handler);
		maker.addInteractor(typing);
		keys.keyTyped(new KeyEvent(source, KeyEvent.KEY_TYPED, time += 1000, 0, KeyEvent.VK_UNDEFINED, 'r'));
		assertEquals("r!", typed.toString());
	}

	@Test
	void pickAndProbesFireEventsWithTheNodeAndPoint() {
		PickInteractor pick = new PickInteractor();
		List<Object> selections = new ArrayList<>();
		pick.addSelectionListener(selections::add);
		maker.addInteractor(pick);
		click(100, 100);
		assertEquals(1, selections.size());
		assertTrue(maker.getPickedSceneNodes().isSceneNodeSelected(quad));
		maker.removeInteractor(pick);

		PointProbeInteractor pointProbe = new PointProbeInteractor();
		pointProbe.setSceneNode(group);
		List<PointProbeEvent> clicks = new ArrayList<>();
		pointProbe.addPointProbeListener(new PointProbeAdapter() {
			@Override
			public void onClick(PointProbeEvent event) {
				clicks.add(event);
			}
		});
		maker.addInteractor(pointProbe);
		click(150, 100); // right of the centre, on the x axis of the quad's plane
		assertEquals(1, clicks.size());
		assertTrue(clicks.get(0).getProbeX() > 0.6 && clicks.get(0).getProbeX() < 1.0, "x " + clicks.get(0).getProbeX());
		assertEquals(0.0, clicks.get(0).getProbeY(), 0.02);
		maker.removeInteractor(pointProbe);

		DragProbeInteractor dragProbe = new DragProbeInteractor();
		dragProbe.setSceneNode(group);
		List<DragProbeEvent> ends = new ArrayList<>();
		dragProbe.addDragProbeListener(new DragProbeAdapter() {
			@Override
			public void onEndDrag(DragProbeEvent event) {
				ends.add(event);
			}
		});
		maker.addInteractor(dragProbe);
		drag(100, 100, 150, 50, 0); // ends up and to the right: x and y equal
		assertEquals(1, ends.size());
		assertEquals(ends.get(0).getProbeX(), ends.get(0).getProbeY(), 0.02);
		assertTrue(ends.get(0).getProbeX() > 0.6);
	}

	/**
	 * A zoom rectangle dragged back to where it started has no size and leaves the matrix as it
	 * was, as does a flat one when zooming out; a flat one still zooms in on its width.
	 */
	@Test
	void zoomRectangleWithoutSizeLeavesTheMatrix() {
		ZoomRectangleInteractor zoom = new ZoomRectangleInteractor();
		zoom.setSceneNode(group);
		zoom.setViewport(viewport);
		maker.addInteractor(zoom);
		// the rectangle starts where the pointer first moves, at (130, 130)
		mouse.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 100, 100, InputEvent.BUTTON1_DOWN_MASK));
		mouse.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 130, 130, InputEvent.BUTTON1_DOWN_MASK));
		mouse.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 160, 160, InputEvent.BUTTON1_DOWN_MASK));
		mouse.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 130, 130, InputEvent.BUTTON1_DOWN_MASK));
		mouse.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 130, 130, 0)); // released where it started
		assertEquals(1.0, groupMatrix().getValue(0, 0), 1e-6);

		drag(100, 100, 150, 100, InputEvent.SHIFT_DOWN_MASK); // zoom out on a flat rectangle
		assertEquals(1.0, groupMatrix().getValue(0, 0), 1e-6);

		drag(50, 100, 150, 100, 0); // zoom in on a flat rectangle from x 75 to 150
		assertEquals(200.0 / 75, groupMatrix().getValue(0, 0), 1e-3);
	}

	@Test
	void dragRectangleAndTiltFollowTheDrag() {
		DragRectangleInteractor rectangle = new DragRectangleInteractor();
		rectangle.setSceneNode(group);
		List<PointFloat3[]> extents = new ArrayList<>();
		rectangle.addExtentsChangeListener(e -> {
			if (e.getLast())
				extents.add(e.getExtents());
		});
		maker.addInteractor(rectangle);
		drag(100, 100, 150, 50, 0);
		assertEquals(1, extents.size());
		PointFloat3 min = extents.get(0)[0], max = extents.get(0)[1];
		assertTrue(max.getX() > min.getX() && max.getY() > min.getY());
		assertEquals(max.getX(), max.getY(), 0.02); // the drag ends on the diagonal
		maker.removeInteractor(rectangle);

		TiltInteractor tilt = new TiltInteractor();
		tilt.setTrackingEnabled(false);
		tilt.setSceneNode(group);
		maker.addInteractor(tilt);
		drag(100, 100, 100, 60, 0); // vertical drag tilts about x, no twist
		assertTrue(Math.abs(tilt.getTiltAngle()) > 5, "tilt " + tilt.getTiltAngle());
		assertEquals(0.0, tilt.getTwistAngle(), 1e-3);
		assertEquals(1.0, groupMatrix().getValue(0, 0), 1e-4); // x axis stays put
	}
}
