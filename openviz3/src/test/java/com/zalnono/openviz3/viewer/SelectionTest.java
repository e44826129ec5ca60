/*
 * Tests picking and selection on an ImageMaker built with the ImageMakerOutputTest helpers. Each
 * picking test draws an image first so that model points can be turned into screen pixels, then
 * sets a pick ray or rectangle, calls pick, and reads back the picked nodes and cells. Other tests
 * work on SelectionList directly: how adding, toggling and removing cells change node and cell-set
 * selection, and that clone and serialization keep the contents. One test checks that highlighted
 * selections change pixel colours in the drawn image.
 */
package com.zalnono.openviz3.viewer;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.SceneNode;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A pick fills the selection list and fires a SelectionEvent, and selected nodes are
 * drawn highlighted.
 */
class SelectionTest {

    /** The screen point of a model point, as the last drawn image shows it. */
    private static int[] screen(ImageMaker maker, GeometrySceneNode node, float x, float y) {
        // Maps a point of the node's model plane at z = 0 to screen coordinates. The mapping
        // follows the last drawn image, so every caller draws with getImage first.
        PointFloat2 p = maker.mapWorldToScreenCoordinate(node, new PointFloat3(x, y, 0));
        // Rounds to the nearest pixel, so the returned point lies within half a pixel of the exact
        // projection.
        return new int[] { Math.round(p.getX()), Math.round(p.getY()) };
    }

    @Test
    void aPickFillsTheSelectionListAndFiresAnEvent() {
        GeometrySceneNode left = ImageMakerOutputTest.square(0, 0, 0.5f, Color.red);
        GeometrySceneNode right = ImageMakerOutputTest.square(0.5f, 0, 0.5f, Color.green);
        // The maker shows both squares, and the listener below collects every SelectionEvent it
        // fires.
        ImageMaker maker = ImageMakerOutputTest.maker(200, 150, left, right);
        List<SelectionEvent> events = new ArrayList<SelectionEvent>();
        maker.addSelectionListener(events::add);
        // Drawing here sets up the view that the screen helper and the following pick both use.
        maker.getImage();

        // The model point is chosen to lie on the right square only, so a single node should be
        // taken.
        int[] p = screen(maker, right, 0.9f, 0.1f);
        maker.setPickRay(p[0], p[1]);
        maker.pick();

        ISelectionList picked = maker.getPickedSceneNodes();
        assertEquals(1, picked.getNumberSelectedSceneNodes());
        assertTrue(picked.isSceneNodeSelected(right));
        // The one pick fired exactly one event, and the maker itself is its source.
        assertEquals(1, events.size());
        assertSame(maker, events.get(0).getSource());

        // the cell under the ray: triangle 0 is the lower right half of the square
        ISelectionList cells = maker.getPickedCells();
        assertTrue(cells.isCellSelected(right, 0, 0));
        // Cell 1, the other triangle, stays unselected, so the pick takes only the cell under the
        // ray and not every cell of the node.
        assertFalse(cells.isCellSelected(right, 0, 1));

        // nothing under the ray, nothing picked
        int[] empty = screen(maker, right, 0.5f, 0.9f);
        maker.setPickRay(empty[0], empty[1]);
        maker.pick();
        // The second pick replaces the first result rather than adding to it, so the count drops
        // back to zero.
        assertEquals(0, maker.getPickedSceneNodes().getNumberSelectedSceneNodes());
    }

    @Test
    void aRectanglePickTakesEveryNodeItCovers() {
        GeometrySceneNode left = ImageMakerOutputTest.square(0, 0, 0.4f, Color.red);
        GeometrySceneNode right = ImageMakerOutputTest.square(0.6f, 0, 0.4f, Color.green);
        ImageMaker maker = ImageMakerOutputTest.maker(200, 150, left, right);
        // With PickDepthEnum.ALL the pick is expected to take every node it covers rather than
        // only one.
        maker.setPickDepth(PickDepthEnum.ALL);
        maker.getImage();

        int[] a = screen(maker, left, 0.2f, 0.3f);
        int[] b = screen(maker, right, 0.8f, 0.1f);
        // The rectangle runs from a point of the left square to a point of the right one, so it
        // covers both squares and the gap between them.
        maker.setPickRectangle(a[0], a[1], b[0], b[1]);
        maker.pick();

        ISelectionList picked = maker.getPickedSceneNodes();
        assertEquals(2, picked.getNumberSelectedSceneNodes());
        assertTrue(picked.isSceneNodeSelected(left) && picked.isSceneNodeSelected(right));
    }

    @Test
    void selectedNodesAndCellsAreDrawnHighlighted() {
        GeometrySceneNode node = ImageMakerOutputTest.square(0, 0, 1, Color.red);
        // Yellow is the colour that COLOR highlight mode is expected to paint selected parts with,
        // as the pixel checks below show.
        node.getSurfaceAttributes().setHighlightColor(Color.yellow);
        ImageMaker maker = ImageMakerOutputTest.maker(200, 150, node);
        maker.getImage();
        // points of the two triangles away from the evaluation label in the middle
        int[] lowerRight = screen(maker, node, 0.9f, 0.5f);
        int[] upperLeft = screen(maker, node, 0.1f, 0.9f);

        maker.setHighlightMode(HighlightModeEnum.COLOR);
        SelectionList selection = new SelectionList();
        // Only cell 1 of cell set 0 is selected, the upper-left triangle, so at first only that
        // half should turn yellow.
        selection.addCell(node, 0, 1);
        maker.setSelectionList(selection);
        BufferedImage image = (BufferedImage) maker.getImage();
        // Masking with 0xffffff drops the alpha byte of getRGB. Here 0xffff00 is the yellow
        // highlight and 0xff0000 is the node's own red.
        assertEquals(0xffff00, image.getRGB(upperLeft[0], upperLeft[1]) & 0xffffff);
        assertEquals(0xff0000, image.getRGB(lowerRight[0], lowerRight[1]) & 0xffffff);

        // Selecting the whole node also highlights the lower-right triangle, and the change shows
        // without a second setSelectionList call.
        selection.addSceneNode(node);
        image = (BufferedImage) maker.getImage();
        assertEquals(0xffff00, image.getRGB(lowerRight[0], lowerRight[1]) & 0xffffff);
    }

    @Test
    void aRendererDrawingQuadsAsQuadsPicksTheQuadUnderTheRay() {
        // the SVG renderer draws the quads of a 2D viewport as quads rather than as triangles
        UnstructuredField field = new UnstructuredField(new ArrayPointFloat3(new PointFloat3[] {
                new PointFloat3(0, 0, 0), new PointFloat3(0.4f, 0, 0), new PointFloat3(0.4f, 1, 0), new PointFloat3(0, 1, 0) }));
        // A single quadrilateral covering x 0 to 0.4 and y 0 to 1, with its nodes in order 0, 1,
        // 2, 3.
        field.addCellSet(new QuadrilateralCellSet(new ArrayInt(new int[] { 0, 1, 2, 3 })));
        GeometrySceneNode node = new GeometrySceneNode(field);
        ImageMaker maker = ImageMakerOutputTest.maker(200, 150, node);
        maker.getImage();
        int[] on = screen(maker, node, 0.2f, 0.5f);
        // (0.2, 0.5) lies inside the quad and (0.8, 0.5) lies to its right, outside it.
        int[] off = screen(maker, node, 0.8f, 0.5f);
        // The renderer is switched after the points are mapped, so the following picks go through
        // SVGRenderer.
        maker.setRenderer(new SVGRenderer());

        maker.setPickRay(on[0], on[1]);
        maker.pick();
        assertTrue(maker.getPickedSceneNodes().isSceneNodeSelected(node));
        // Cell 0 of cell set 0 is the quad itself, not one of two triangles.
        assertTrue(maker.getPickedCells().isCellSelected(node, 0, 0));

        maker.setPickRay(off[0], off[1]);
        maker.pick();
        assertEquals(0, maker.getPickedSceneNodes().getNumberSelectedSceneNodes());
    }

    @Test
    void selectionListKeepsNodesCellSetsAndCells() {
        GeometrySceneNode node = ImageMakerOutputTest.square(0, 0, 1, Color.red);
        SelectionList list = new SelectionList();

        // Cells 1 and 3 count as two selected items. With only some cells chosen, the node is
        // selected but not entirely.
        list.addCells(node, 0, new int[] { 1, 3 });
        assertTrue(list.isCellSelected(node, 0, 3));
        assertFalse(list.isSceneNodeEntirelySelected(node));
        assertEquals(2, list.getNumberSelectedItems());

        // toggling the last cells away drops the node
        list.toggleCells(node, 0, new int[] { 1, 3 });
        assertFalse(list.isSceneNodeSelected(node));

        list.addSceneNode(node);
        assertTrue(list.isSceneNodeEntirelySelected(node));
        // The clone holds its own contents: clearAll on the original leaves the copy's node
        // selected.
        ISelectionList copy = (ISelectionList) list.clone();
        list.clearAll();
        assertTrue(copy.isSceneNodeSelected(node));

        // A SceneRoot cannot take a cell selection, and addCell rejects it with a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> list.addCell(new SceneRoot(), 0, 0));
    }

    @Test
    void aValidPickAfterARejectedOneIsTakenAgain() {
        GeometrySceneNode node = ImageMakerOutputTest.square(0, 0, 1, Color.red);
        ImageMaker maker = ImageMakerOutputTest.maker(200, 150, node);
        maker.getImage();
        int[] p = screen(maker, node, 0.9f, 0.1f);

        maker.setPickRay(p[0], p[1]);
        // The out-of-range ray throws. The set and pick that follow show that the rejected call
        // leaves the maker able to take the valid ray again.
        assertThrows(IllegalArgumentException.class, () -> maker.setPickRay(-1, -1));
        maker.setPickRay(p[0], p[1]);
        maker.pick();
        assertTrue(maker.getPickedSceneNodes().isSceneNodeSelected(node));

        // A 4 by 4 pixel rectangle centred on the same point.
        maker.setPickRectangle(p[0] - 2, p[1] - 2, p[0] + 2, p[1] + 2);
        // A rectangle with negative corners is rejected in the same way as the negative ray.
        assertThrows(IllegalArgumentException.class, () -> maker.setPickRectangle(-5, -5, 10, 10));
        maker.setPickRectangle(p[0] - 2, p[1] - 2, p[0] + 2, p[1] + 2);
        maker.pick();
        assertTrue(maker.getPickedSceneNodes().isSceneNodeSelected(node));
    }

    @Test
    void removingAllListedCellsDeselectsTheCellSet() {
        GeometrySceneNode node = ImageMakerOutputTest.square(0, 0, 1, Color.red);
        SelectionList list = new SelectionList();
        list.addCellSet(node, 1);
        // Cell set 1 is selected whole, while cell set 0 has only cells 1 and 3.
        list.addCells(node, 0, new int[] { 1, 3 });

        list.removeCells(node, 0, new int[] { 1, 3 });

        assertFalse(list.isCellSetSelected(node, 0));
        // Removing both listed cells deselects cell set 0, and cell set 1 stays entirely selected.
        assertTrue(list.isCellSetEntirelySelected(node, 1));
    }

    /** Writes the object to a byte stream and reads it back. */
    private static Object serializedCopy(Object object) throws Exception {
        // Round-trips the object through Java serialization, so the result is a new object rebuilt
        // only from the bytes that were written.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }

    @Test
    void aSelectionListAndItsSelectedCellsSurviveSerialization() throws Exception {
        SceneNode node = new SceneNode();
        SelectionList list = new SelectionList();
        list.addSceneNode(node);
        // SelectedSceneNode is serialized on its own, apart from the list.
        SelectedSceneNode selected = new SelectedSceneNode(node);
        selected.addCells(0, new int[] { 1, 3 });

        ISelectionList listCopy = (ISelectionList) serializedCopy(list);
        ISelectedSceneNode selectedCopy = (ISelectedSceneNode) serializedCopy(selected);

        assertEquals(1, listCopy.getNumberSelectedSceneNodes());
        assertNotNull(listCopy.getSelectedSceneNode(0));
        ISelectedCellSet cells = selectedCopy.getSelectedCellSet(0);
        // The array is expected in ascending order.
        assertArrayEquals(new int[] { 1, 3 }, cells.getSelectedCellsArray());
        int first = cells.getSelectedCell(0);
        // The single lookup getSelectedCell(0) is accepted as either cell, so the test does not
        // tie it to an order.
        assertTrue(first == 1 || first == 3);
    }
}
