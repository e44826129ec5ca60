/*
 * Draws glyph components and the FieldToGlyph, FieldToTextureMap and Background nodes with the
 * software renderer into a 200 x 200 image, then checks where the coloured pixels land. render
 * places a node in a 2D viewport under an ImageMaker and copies the result into an RGB
 * BufferedImage. box then finds the bounding box of the pixels a predicate accepts, and the tests
 * compare it with positions mapped from field coordinates. Other tests read glyph output meshes
 * directly: line strip outlines, node data lengths, cell counts after a gradient switch, facet
 * normals after a rotation and quadrilateral areas.
 */
package com.zalnono.openviz3.geometry;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.glyphs.Diamond3DGlyph;
import com.zalnono.openviz3.glyphs.HexagonGlyph;
import com.zalnono.openviz3.glyphs.HorizontalBarGlyph;
import com.zalnono.openviz3.glyphs.LowerLeftTriangle3DGlyph;
import com.zalnono.openviz3.glyphs.MapleLeafGlyph;
import com.zalnono.openviz3.glyphs.NotchedSquareGlyph;
import com.zalnono.openviz3.glyphs.RightTriangleGlyph;
import com.zalnono.openviz3.glyphs.ThinX3DGlyph;
import com.zalnono.openviz3.glyphs.UpTriangleGlyph;
import com.zalnono.openviz3.glyphs.XGlyph;
import com.zalnono.openviz3.io.ImageToField;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

/**
 * The glyph components of geometry and the shapes of glyphs, FieldToGlyph,
 * FieldToTextureMap and Background, drawn through an ImageMaker.
 */
class GlyphsTest {

	/**
	 * Image width and height in pixels; the pixel arithmetic 100 + 100 c used in the tests assumes
	 * 200.
	 */
	private static final int SIZE = 200;

	/**
	 * Builds a fresh Viewport2D and ImageMaker on each call, so tests share no scene state; the
	 * white background is something COLOURED rejects.
	 */
	private static BufferedImage render(ISceneNode content) {
		Viewport2D viewport = new Viewport2D();
		viewport.addChild(content);
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(SIZE, SIZE));
		maker.setBackground(Color.white);
		maker.addChild(viewport);
		Image image = maker.getImage();
		// Copying into TYPE_INT_RGB gives getRGB a packed 0xRRGGBB layout whatever image type the
		// maker returns.
		BufferedImage out = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		out.getGraphics().drawImage(image, 0, 0, null);
		return out;
	}

	/**
	 * Channel extractors for a packed RGB int: red in bits 16 to 23, green in 8 to 15 and blue in
	 * 0 to 7.
	 */
	private static int r(int p) { return (p >> 16) & 255; }
	private static int g(int p) { return (p >> 8) & 255; }
	private static int b(int p) { return p & 255; }

	/** Coloured pixels: the label over the scene is grey and the background white. */
	private static final IntPredicate COLOURED = p -> Math.abs(r(p) - g(p)) > 20 || Math.abs(r(p) - b(p)) > 20;

	/** Bounding box {minX, minY, maxX, maxY} of the pixels that match, or null. */
	private static int[] box(BufferedImage image, IntPredicate rgb) {
		// Because min starts at MAX_VALUE and max at -1, the first match sets all four bounds; a
		// max x still at -1 means nothing matched.
		int[] b = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (rgb.test(image.getRGB(x, y) & 0xffffff)) {
					b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y);
					b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
				}
		// Bounds are inclusive pixel indices, so a width is b[2] - b[0] + 1.
		return b[2] < 0 ? null : b;
	}

	/**
	 * For each glyph, the extents of its output field predict the drawn box: for example, a min x
	 * of -0.5 maps to column 100 - 50 = 50, and a max y of 0.5 maps to row 100 - 50 = 50.
	 */
	@Test
	void glyphsDrawTheShapeOfTheirOutputField() {
		// A 2D viewport shows -1..1, so a glyph coordinate c lands at pixel 100 + 100 c (y up)
		ComponentSceneNode[] glyphs = {
			new SquareGlyph(), new CircleGlyph(), new TriangleGlyph(), new BoxGlyph(), new Sphere32Glyph(),
			new RightTriangleGlyph(), new UpTriangleGlyph(), new HorizontalBarGlyph(), new HexagonGlyph(),
			new LowerLeftTriangle3DGlyph(), new Diamond3DGlyph() };
		for (ComponentSceneNode glyph : glyphs) {
			String name = glyph.getClass().getName();
			// getOutputField is reached by reflection because the array types the glyphs only as
			// ComponentSceneNode.
			IFieldSource output = (IFieldSource) invoke(glyph, "getOutputField");
			// The two extent points are read here as the minimum corner at index 0 and the maximum
			// at index 1.
			ArrayPointFloat3 extents = new ArrayPointFloat3(output.getField().getMesh().getCoordinates().getExtents());
			PointFloat3 min = extents.getValue(0);
			PointFloat3 max = extents.getValue(1);

			int[] drawn = box(render(glyph), COLOURED);
			assertNotNull(drawn, name);
			assertEquals(100 + 100 * min.getX(), drawn[0], 2.5, name + " left");
			// The right and bottom bounds add 1 because box reports the last covered pixel, while
			// 100 + 100 max is the edge just past it; the 2.5 pixel tolerance absorbs
			// rasterisation.
			assertEquals(100 + 100 * max.getX(), drawn[2] + 1, 2.5, name + " right");
			// Screen rows grow downward, so the top row comes from max y and the bottom row from
			// min y.
			assertEquals(100 - 100 * max.getY(), drawn[1], 2.5, name + " top");
			assertEquals(100 - 100 * min.getY(), drawn[3] + 1, 2.5, name + " bottom");
		}
	}

	/**
	 * Calls a public no-argument method by name and turns any reflection failure into a test
	 * failure.
	 */
	private static Object invoke(Object target, String method) {
		try {
			return target.getClass().getMethod(method).invoke(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Three points in one PointCellSet, each drawn as a square glyph at scale 0.2; at 100 pixels
	 * per unit the test expects 20 pixel squares.
	 */
	@Test
	void fieldToGlyphPlacesOneGlyphAtEachPoint() {
		float[][] at = { { -0.5f, -0.5f }, { 0.5f, 0.5f }, { 0.5f, -0.5f } };
		ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(at.length));
		for (int i = 0; i < at.length; i++)
			points.setValue(i, new PointFloat3(at[i][0], at[i][1], 0));
		UnstructuredField field = new UnstructuredField(points);
		field.addCellSet(new PointCellSet(new ArrayInt(new int[] { 0, 1, 2 })));
		GeometrySceneNode node = new GeometrySceneNode(field);

		FieldToGlyph toGlyph = new FieldToGlyph();
		// The glyphs-package SquareGlyph supplies the shape, and the FieldToGlyph output is what
		// the node's glyph attributes take.
		toGlyph.setInputField(new com.zalnono.openviz3.glyphs.SquareGlyph().getOutputField());
		node.getGlyphAttributes().setGlyph(toGlyph.getOutputField());
		node.getGlyphAttributes().setGlyphScale(0.2);

		BufferedImage image = render(node);

		// one 20 pixel square centred on each point, nothing in the quarter without a point
		for (float[] p : at) {
			// Centre in pixels, so (-0.5, -0.5) maps to column 50 and row 150; the 40 x 40
			// subimage has its own origin, which puts a centred square's middle at 20.
			int cx = Math.round(100 + 100 * p[0]);
			int cy = Math.round(100 - 100 * p[1]);
			int[] drawn = box(image.getSubimage(cx - 20, cy - 20, 40, 40), COLOURED);
			assertNotNull(drawn, "glyph at " + p[0] + "," + p[1]);
			assertEquals(20, drawn[2] - drawn[0] + 1, 2);
			assertEquals(20, (drawn[0] + drawn[2]) / 2.0, 1.5);
			assertEquals(20, (drawn[1] + drawn[3]) / 2.0, 1.5);
		}
		// The upper left quarter, x -1..0 and y 0..1, holds no point, so it must contain no
		// coloured pixel.
		assertNull(box(image.getSubimage(0, 0, 100, 100), COLOURED));
	}

	/**
	 * A 2 x 2 picture with four distinct colours becomes a field through ImageToField and is drawn
	 * by FieldToTextureMap.
	 */
	@Test
	void fieldToTextureMapDrawsTheImageAtTheFieldExtents() {
		BufferedImage picture = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		picture.setRGB(0, 0, 0xff0000);
		picture.setRGB(1, 0, 0x00ff00);
		picture.setRGB(0, 1, 0x0000ff);
		picture.setRGB(1, 1, 0xffff00);
		ImageToField imageField = new ImageToField();
		imageField.setImage(picture);
		FieldToTextureMap texture = new FieldToTextureMap();
		texture.setInputField(imageField.getOutputField());

		// Column 100 is x = 0 and row 0 is y = 1, so a field spanning 0..1 in both directions
		// covers columns 100 to 199 and rows 0 to 99.
		BufferedImage image = render(texture);

		// the field spans 0..1 in x and y: the upper right quarter of the viewport
		assertArrayEquals(new int[] { 100, 0, 199, 99 }, box(image, COLOURED));
		// the corners carry the colours of the pixels, the first row of the picture at the top
		assertColour(0xff0000, image.getRGB(100, 0));
		assertColour(0x00ff00, image.getRGB(199, 0));
		assertColour(0x0000ff, image.getRGB(100, 99));
		assertColour(0xffff00, image.getRGB(199, 99));
	}

	/**
	 * Compares the three 8-bit channels, each within 50, to allow for texture filtering or
	 * blending; the message shows both colours in hex.
	 */
	private static void assertColour(int expected, int actual) {
		for (int shift = 0; shift <= 16; shift += 8)
			assertEquals((expected >> shift) & 255, (actual >> shift) & 255, 50,
					String.format("%06x vs %06x", expected, actual & 0xffffff));
	}

	/**
	 * The solid style fills with the start colour alone, while the gradient style runs from the
	 * start colour to the end colour.
	 */
	@Test
	void backgroundFillsTheViewportWithItsColours() {
		Background solid = new Background();
		solid.setStyle(BackgroundStyleEnum.SOLID);
		solid.setStartColor(Color.green);
		BufferedImage image = render(solid);
		// Pixels two in from opposite corners are compared exactly, because a solid fill should
		// have no blending.
		assertEquals(0x00ff00, image.getRGB(2, 2) & 0xffffff);
		assertEquals(0x00ff00, image.getRGB(197, 197) & 0xffffff);

		Background gradient = new Background();
		gradient.setStyle(BackgroundStyleEnum.GRADIENT);
		gradient.setStartColor(Color.red);
		gradient.setEndColor(Color.blue);
		image = render(gradient);
		// from the start colour in the upper left corner to the end colour in the lower right one
		assertColour(0xff0000, image.getRGB(0, 0));
		assertColour(0x0000ff, image.getRGB(199, 199));
		// (150, 50) lies halfway along the diagonal from (0, 0) to (199, 199), since 150 + 50 =
		// 200 is about half of 398; requiring both red and blue above 60 accepts any real mixture.
		int middle = image.getRGB(150, 50);
		assertTrue(r(middle) > 60 && b(middle) > 60, String.format("%06x", middle & 0xffffff));
	}

	/** In a group, with only one of its two sizes set, a background still fills the viewport. */
	@Test
	void backgroundWithOneSizeFillsTheViewport() {
		Background solid = new Background();
		solid.setStyle(BackgroundStyleEnum.SOLID);
		solid.setStartColor(Color.green);
		((AttributeDouble) solid.getAttributeList().lookupAttribute("xSize")).setValue(Double.valueOf(1));
		// xSize was set just above and ySize is left unset, and the background sits inside a group
		// rather than directly in the viewport.
		GroupSceneNode group = new GroupSceneNode();
		group.addChild(solid);
		BufferedImage image = render(group);
		assertEquals(0x00ff00, image.getRGB(2, 2) & 0xffffff);
		assertEquals(0x00ff00, image.getRGB(197, 197) & 0xffffff);
	}

	/**
	 * The outline of a glyph is a set of line strips: each strip has at least two points and no
	 * edge is drawn twice. Node data holds one value per node.
	 */
	@Test
	void glyphOutputFieldsHoldCleanOutlinesAndNodeData() {
		// Each glyph has its border turned on, so its output should carry a LINE_STRIP cell set to
		// check.
		com.zalnono.openviz3.glyphs.BoxGlyph box = new com.zalnono.openviz3.glyphs.BoxGlyph();
		box.setShowBorder(true);
		com.zalnono.openviz3.glyphs.BarGlyph bar = new com.zalnono.openviz3.glyphs.BarGlyph();
		bar.setShowBorder(true);
		MapleLeafGlyph maple = new MapleLeafGlyph();
		maple.setShowBorder(true);
		NotchedSquareGlyph notched = new NotchedSquareGlyph();
		notched.setShowBorder(true);
		XGlyph x = new XGlyph();
		x.setShowBorder(true);
		// If a glyph has several LINE_STRIP cell sets, the last one found is taken as the outline.
		for (ComponentSceneNode glyph : new ComponentSceneNode[] { box, bar, maple, notched, x }) {
			String name = glyph.getClass().getName();
			ICellSetCollection cellSets = ((IFieldSource) invoke(glyph, "getOutputField")).getField().getMesh().getCellSetCollection();
			ICellSet outline = null;
			for (int i = 0; i < cellSets.getNumCellSets(); i++)
				if (cellSets.getCellSet(i).getType() == CellTypeEnum.LINE_STRIP)
					outline = cellSets.getCellSet(i);
			assertNotNull(outline, name);
			ArrayInt nodes = outline.getNodeConnectivityList();
			ArrayInt loops = outline.getLoopConnectivityOffsets();
			// Without loop offsets the whole connectivity list is one strip, so the offsets become
			// {0, count}; otherwise they are copied, and strip l runs from offsets[l] up to
			// offsets[l + 1] - 1.
			int[] offsets = loops == null ? new int[] { 0, nodes.getNumValues() } : new int[loops.getNumValues()];
			for (int i = 0; loops != null && i < offsets.length; i++)
				offsets[i] = loops.getValue(i);
			// Edges are keyed as "min-max" so that a-b and b-a match, and a failed add means an
			// edge was drawn twice; for example, strip 0,1,2,0 gives the keys 0-1, 1-2 and 0-2.
			Set<String> edges = new HashSet<>();
			for (int l = 0; l + 1 < offsets.length; l++) {
				assertTrue(offsets[l + 1] - offsets[l] >= 2, name + " strip " + l);
				for (int k = offsets[l]; k + 1 < offsets[l + 1]; k++) {
					int a = nodes.getValue(k), b = nodes.getValue(k + 1);
					assertTrue(edges.add(Math.min(a, b) + "-" + Math.max(a, b)), name + " edge " + a + "-" + b);
				}
			}
		}

		// Each node data array, if there is a collection at all, must hold one value per
		// coordinate of the dodecahedron mesh; a null collection ends the loop at once.
		IField dodecahedron = new DodecahedronGlyph().getOutputField().getField();
		int nodes = dodecahedron.getMesh().getCoordinates().getNumValues();
		IDataArrayCollection nodeData = dodecahedron.getNodeDataCollection();
		for (int i = 0; nodeData != null && i < nodeData.getNumDataArrays(); i++)
			assertEquals(nodes, nodeData.getDataArray(i).getNumValues());
	}

	/** A glyph switched to a rectangular gradient after it was built is rebuilt for the gradient. */
	@Test
	void glyphSwitchedToARectangularGradientMatchesOneBuiltWithIt() {
		// switched is read before the gradient is set, so it is already built, while built is
		// first read after the switch.
		HexagonGlyph switched = new HexagonGlyph();
		// Cell count of the first cell set with a plain surface, the baseline the rectangular
		// gradient must change.
		int plain = switched.getOutputField().getField().getMesh().getCellSetCollection().getCellSet(0).getNumCells();
		HexagonGlyph built = new HexagonGlyph();
		for (HexagonGlyph glyph : new HexagonGlyph[] { built, switched }) {
			glyph.getSurfaceFaceAttributes().setSurfaceType(SurfaceTypeEnum.GRADIENT);
			glyph.getSurfaceFaceAttributes().getGradientAttributes().setGradientDirection(GradientDirectionEnum.RECTANGULAR);
		}
		int gradient = built.getOutputField().getField().getMesh().getCellSetCollection().getCellSet(0).getNumCells();
		assertNotEquals(plain, gradient);
		// switched must now rebuild to the same count as the glyph first built with the gradient
		// set.
		assertEquals(gradient, switched.getOutputField().getField().getMesh().getCellSetCollection().getCellSet(0).getNumCells());
	}

	/** A glyph turned by its matrix after it was built carries one set of facet normals, the turned ones. */
	@Test
	void glyphTurnedAfterItWasBuiltCarriesOnlyItsTurnedNormals() {
		// The first read builds the output before the matrix changes; sendUpdateNeeded then makes
		// the next read rebuild it.
		ThinX3DGlyph glyph = new ThinX3DGlyph();
		PointFloat3 built = normals(glyph).getValue(0);
		((AttributeMatrix4x4) glyph.getAttributeList().lookupAttribute("matrix"))
				.setValue(Matrix4x4.createRotation(Math.PI, new PointFloat3(1, 0, 0)));
		glyph.sendUpdateNeeded();
		PointFloat3 turned = normals(glyph).getValue(0);
		// A rotation by pi about x maps (x, y, z) to (x, -y, -z); normals also fails if a stale
		// normal array remains beside the turned one.
		assertEquals(built.getX(), turned.getX(), 1e-5);
		assertEquals(-built.getY(), turned.getY(), 1e-5);
		assertEquals(-built.getZ(), turned.getZ(), 1e-5);
	}

	/** The one normal array of the glyph's quadrilaterals. */
	private static ArrayPointFloat3 normals(ThinX3DGlyph glyph) {
		// Only the first cell set, the quadrilaterals, is searched, and a second array tagged
		// NORMAL fails the test.
		ICellSet quads = glyph.getOutputField().getField().getMesh().getCellSetCollection().getCellSet(0);
		ArrayPointFloat3 normals = null;
		IDataArrayCollection cellData = quads.getCellDataCollection();
		for (int i = 0; i < cellData.getNumDataArrays(); i++)
			if (cellData.getDataArray(i).getTag() == DataTagEnum.NORMAL) {
				assertNull(normals, "a second normal array");
				normals = new ArrayPointFloat3(cellData.getDataArray(i).getValues());
			}
		assertNotNull(normals);
		return normals;
	}

	/** Every quadrilateral of the ThinX3D glyph that starts on its XY arms encloses an area. */
	@Test
	void thinX3DGlyphXYArmQuadsEncloseAnArea() {
		// Quadrilaterals whose first node index lies in 0 to 23.
		assertQuadsEncloseAnArea(new ThinX3DGlyph(), 0, 24);
	}

	/** Every quadrilateral of the ThinX3D glyph that starts on its XZ or YZ arms encloses an area. */
	@Test
	void thinX3DGlyphXZAndYZArmQuadsEncloseAnArea() {
		// Quadrilaterals whose first node index lies in 24 to 71.
		assertQuadsEncloseAnArea(new ThinX3DGlyph(), 24, 72);
	}

	/** Checks the quadrilaterals whose first node lies in from..to-1 for a non-zero area. */
	private static void assertQuadsEncloseAnArea(ThinX3DGlyph glyph, int from, int to) {
		IField field = glyph.getOutputField().getField();
		ArrayPointFloat3 points = new ArrayPointFloat3(field.getMesh().getCoordinates().getValues());
		ArrayInt nodes = field.getMesh().getCellSetCollection().getCellSet(0).getNodeConnectivityList();
		// Four node indices per quadrilateral; the filter looks only at the first node's index.
		for (int q = 0; q < nodes.getNumValues(); q += 4) {
			if (nodes.getValue(q) < from || nodes.getValue(q) >= to)
				continue;
			// half the length of the cross product of the diagonals
			PointFloat3 a = points.getValue(nodes.getValue(q)), b = points.getValue(nodes.getValue(q + 1));
			PointFloat3 c = points.getValue(nodes.getValue(q + 2)), d = points.getValue(nodes.getValue(q + 3));
			// p is the diagonal from a to c and q the diagonal from b to d; half the length of p x
			// q is the area of a planar quadrilateral, and it is zero when the quad collapses.
			float px = c.getX() - a.getX(), py = c.getY() - a.getY(), pz = c.getZ() - a.getZ();
			float qx = d.getX() - b.getX(), qy = d.getY() - b.getY(), qz = d.getZ() - b.getZ();
			double area = 0.5 * Math.sqrt(Math.pow(py * qz - pz * qy, 2) + Math.pow(pz * qx - px * qz, 2) + Math.pow(px * qy - py * qx, 2));
			// The 1e-4 threshold separates a face with real area from one whose corners coincide
			// or lie on one line.
			assertTrue(area > 1e-4, "quad " + q / 4);
		}
	}
}
