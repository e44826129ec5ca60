/*
 * Checks legend, label and annotation scenes built through ChartScene.maker. The text, image map
 * areas and anchor extents are read from the geometry nodes produced during getImage. The legend
 * and label go in the viewport and annotations go in the workbox, so annotation positions are in
 * data units. Where an image map is checked, the raster map renderer must be set on the maker
 * before the image is made.
 */
package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.RasterMapRenderer;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Discrete legends, labels and annotations. */
class LegendTest {

	/** The strings a geometry node carries as image map areas of its first cell set, or null. */
	private static ArrayString imageMapAreas(GeometrySceneNode node) {
		// Only the first cell set is searched. The method returns the first data array tagged as
		// an image map area, or null if there is none.
		ICellSet cells = node.getMesh().getCellSetCollection().getCellSet(0);
		for (int i = 0; cells != null && i < cells.getCellDataCollection().getNumDataArrays(); i++) {
			IDataArray data = cells.getCellDataCollection().getDataArray(i);
			if (data.getTag() == DataTagEnum.IMAGE_MAP_AREA)
				return new ArrayString(data.getValues());
		}
		return null;
	}

	@Test
	void legendEntriesLabelsAndAnnotationsCarryTheirTextAndLinks() {
		DiscreteLegend legend = new DiscreteLegend();
		legend.newSeriesEntry("one");
		legend.newSeriesEntry("two");
		// The template's ItemIndex and Value placeholders are filled per entry with the index and
		// the entry text.
		legend.setEntryImageMapTemplate("href=\"e<ItemIndex>.html\" alt=\"<Value>\"");
		Label label = new Label();
		label.setText("Hello");
		Annotation note = new Annotation();
		note.newText("note", 1, 2, 0);
		// The note is anchored at data point (1, 2) inside the workbox.
		ImageMaker maker = ChartScene.maker(false, new ISceneNode[] { legend, label }, new ISceneNode[] { note });
		// The renderer must be in place before getImage, or the maker has no image map to return.
		maker.setImageMapRenderer(new RasterMapRenderer());
		BufferedImage image = (BufferedImage) maker.getImage();

		assertEquals("one", ChartScene.text(legend.getEntryTextSceneNode(), 0));
		assertEquals("two", ChartScene.text(legend.getEntryTextSceneNode(), 1));
		// Each entry's area gets the template with its own index and text.
		ArrayString links = null;
		// The cell set count is checked first because imageMapAreas reads cell set 0. The last
		// node that has one area per entry, two in all, is the one kept.
		for (GeometrySceneNode node : ChartScene.geometry(legend))
			if (node.getMesh().getCellSetCollection().getNumCellSets() > 0 && imageMapAreas(node) != null
					&& imageMapAreas(node).getNumValues() == 2)
				links = imageMapAreas(node);
		assertNotNull(links);
		assertEquals("href=\"e0.html\" alt=\"one\"", links.getValue(0));
		assertEquals("href=\"e1.html\" alt=\"two\"", links.getValue(1));
		assertTrue(maker.getImageMap().contains("href=\"e1.html\""));

		assertEquals("Hello", ChartScene.text(label, 0));
		// The annotation's last geometry node holds the text anchor, and its min corner is the
		// point given to newText.
		ArrayPointFloat3 anchor = ChartScene.extents(ChartScene.geometry(note).get(ChartScene.geometry(note).size() - 1));
		assertEquals(1, anchor.getValue(0).getX(), 1e-6);
		assertEquals(2, anchor.getValue(0).getY(), 1e-6);
		assertEquals("note", note.getTextString(0));
		assertTrue(ChartScene.drawnPixels(image, false) > 100);
	}

	@Test
	void legendWithATitleAndNoEntriesShowsTheTitle() {
		DiscreteLegend legend = new DiscreteLegend();
		legend.setTitle("Sales");
		legend.setShowTitle(true);
		// getImage builds the title even though the legend has no entries.
		ChartScene.maker(false, new ISceneNode[] { legend }, new ISceneNode[0]).getImage();

		assertEquals("Sales", ChartScene.text(legend.getTitleSceneNode(), 0));
	}

	@Test
	void annotationBordersSurroundTheTextAtTheLeaderEnd() {
		Annotation note = new Annotation();
		note.newText("one", -0.5, -0.5, 0);
		note.setShowBorder(true);
		note.setLeaderStyle(AnnotationLeaderStyleEnum.RADIATING);
		note.setLeaderLength(0.3);
		ChartScene.render(false, note);
		// The leader radiates down-left from the centre, so the text and its border lie below
		// left of the leader end.
		double end = -0.5 - 0.3 / Math.sqrt(2);
		ArrayPointFloat3 box = ChartScene.extents((GeometrySceneNode) note.getBackgroundBorderSceneNode());
		assertEquals(end, box.getValue(1).getX(), 1e-3);
		assertEquals(end, box.getValue(1).getY(), 1e-3);
		// The border starts well left of the leader end, so it encloses the text instead of
		// collapsing to a point.
		assertTrue(box.getValue(0).getX() < end - 0.01);
	}

	@Test
	void labelAlignmentMovesTheTextAnchor() {
		float[] anchors = new float[3];
		HorizontalAlignmentEnum[] alignments = { HorizontalAlignmentEnum.LEFT, HorizontalAlignmentEnum.CENTER,
				HorizontalAlignmentEnum.RIGHT };
		for (int i = 0; i < 3; i++) {
			Label label = new Label();
			label.setText("Hello");
			label.setHorizontalAlignment(alignments[i]);
			ChartScene.maker(false, new ISceneNode[] { label }, new ISceneNode[0]).getImage();
			// The first geometry's min x is the label's text anchor.
			anchors[i] = ChartScene.extents(ChartScene.geometry(label).get(0)).getValue(0).getX();
		}
		assertTrue(anchors[0] < -0.9, "left " + anchors[0]);
		assertEquals(0, anchors[1], 1e-6);
		// Right alignment mirrors left alignment about the centre anchor at 0.
		assertEquals(-anchors[0], anchors[2], 1e-6);
	}
}
