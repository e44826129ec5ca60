/*
 * Renders scene graphs offscreen into 200 by 200 pixel images with the software renderer and
 * checks where colored glyphs land, using the bounding box of pixels that pass a color predicate.
 * Rendering runs scene into ImageMaker, copies the result into an RGB BufferedImage, and then
 * scans it with box. The other tests drive axis maps without rendering: the map helper sends value
 * arrays through an axis map and reads back coordinates, and the tests also check value and
 * coordinate extents, bin counts and bin labels. Several tests reuse one map and change its
 * properties step by step, so each later assertion depends on every setting made before it.
 */
package com.zalnono.openviz3.layout;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.glyphs.RightTriangleGlyph;
import com.zalnono.openviz3.io.UnstructuredFieldBuilder;
import com.zalnono.openviz3.glyphs.SquareGlyph;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

/**
 * Viewports and containers place their content where their bounds say, and the axis maps
 * map values to the right coordinates.
 */
class LayoutAndAxisMapsTest {

	/**
	 * Side in pixels of every rendered image; in a 2 by 2 grid each cell is 100 pixels, whose
	 * middle half is 25..74.
	 */
	private static final int SIZE = 200;

	/**
	 * Adds the scene as the only child of a new ImageMaker with a white background, then draws the
	 * returned Image into a TYPE_INT_RGB buffer so getRGB gives plain packed pixels whatever image
	 * type the maker returned.
	 */
	private static BufferedImage render(ISceneNode scene) {
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(SIZE, SIZE));
		maker.setBackground(Color.white);
		maker.addChild(scene);
		Image image = maker.getImage();
		BufferedImage out = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		out.getGraphics().drawImage(image, 0, 0, null);
		return out;
	}

	/** Bounding box {minX, minY, maxX, maxY} of the pixels that match, or null. */
	private static int[] box(BufferedImage image, IntPredicate rgb) {
		// Minima start at MAX_VALUE and maxima at -1 so the first match sets all four; if nothing
		// matches, b[2] stays -1 and null is returned.
		int[] b = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (rgb.test(image.getRGB(x, y) & 0xffffff)) {
					b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y);
					b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
				}
		return b[2] < 0 ? null : b;
	}

	/**
	 * Red, green and blue channel of a packed 0xRRGGBB pixel.
	 */
	private static int r(int p) { return (p >> 16) & 255; }
	private static int g(int p) { return (p >> 8) & 255; }
	private static int b(int p) { return p & 255; }

	/**
	 * A match needs the named channel more than 30 above the others, so white (255, 255, 255) and
	 * grey edge pixels never count; yellow needs both red and green more than 30 above blue.
	 */
	private static final IntPredicate REDDISH = p -> r(p) > g(p) + 30 && r(p) > b(p) + 30;
	private static final IntPredicate GREENISH = p -> g(p) > r(p) + 30 && g(p) > b(p) + 30;
	private static final IntPredicate BLUISH = p -> b(p) > r(p) + 30 && b(p) > g(p) + 30;
	private static final IntPredicate YELLOWISH = p -> r(p) > b(p) + 30 && g(p) > b(p) + 30;

	private static SquareGlyph square(Color color) {
		SquareGlyph glyph = new SquareGlyph();
		glyph.getSurfaceAttributes().setSurfaceColor(color);
		return glyph;
	}

	/**
	 * The box midpoint must lie within 2 pixels of (cx, cy); a null box fails with the message
	 * "what not drawn".
	 */
	private static void assertCenteredAt(int[] box, int cx, int cy, String what) {
		assertNotNull(box, what + " not drawn");
		assertEquals(cx, (box[0] + box[2]) / 2.0, 2.0, what + " x");
		assertEquals(cy, (box[1] + box[3]) / 2.0, 2.0, what + " y");
	}

	@Test
	void viewportsInAGridDrawTheirGlyphsInTheirCells() {
		// A unit square glyph fills the middle half of a 2D viewport: the viewport shows -1..1
		GridContainer grid = new GridContainer();
		// Two rows and two columns of 100-pixel cells; the boxes below show children filling them
		// in add order: red upper left, green upper right, blue lower left, yellow lower right.
		grid.setNumRows(2);
		grid.setNumColumns(2);
		Viewport2D red = new Viewport2D();
		red.addChild(square(Color.red));
		Viewport2D green = new Viewport2D();
		green.addChild(square(Color.green));
		Viewport3D blue = new Viewport3D();
		blue.addChild(square(Color.blue));
		Viewport25D yellow = new Viewport25D();
		yellow.addChild(square(Color.yellow));
		grid.addChild(red);
		grid.addChild(green);
		grid.addChild(blue);
		grid.addChild(yellow);

		BufferedImage image = render(grid);

		int[] r = box(image, REDDISH);
		// 25..74 inclusive is 50 pixels, the middle half of the red cell.
		assertArrayEquals(new int[] { 25, 25, 74, 74 }, r);
		int[] g = box(image, GREENISH);
		assertArrayEquals(new int[] { 124, 25, 173, 74 }, g);
		// For the 3D and 2.5D viewports only the centre of each cell's square is checked: (50,
		// 150) and (150, 150).
		assertCenteredAt(box(image, BLUISH), 50, 150, "3D viewport");
		assertCenteredAt(box(image, YELLOWISH), 150, 150, "2.5D viewport");

		// Alone, a 2D viewport gives its square the middle half of the image
		assertArrayEquals(new int[] { 50, 50, 149, 149 }, box(render(viewport2D(square(Color.red))), REDDISH));
	}

	/** Width in pixels of a blue square, in a billboard or not, in a 3D viewport turned about y. */
	private static int turnedSquareWidth(double degrees, boolean inBillboard) {
		// With inBillboard the square sits under a Billboard, so the viewport's rotation reaches
		// the square through the billboard.
		ISceneNode node = square(Color.blue);
		if (inBillboard) {
			Billboard billboard = new Billboard();
			billboard.addChild(node);
			node = billboard;
		}
		Viewport3D viewport = new Viewport3D();
		viewport.addChild(node);
		((IAttributeMatrix4x4) viewport.getAttributeList().lookupAttribute("matrix"))
				.setMatrix(Matrix4x4.createRotation(Math.toRadians(degrees), new PointFloat3(0, 1, 0)));
		int[] box = box(render(viewport), BLUISH);
		// Width counts pixels inclusively, so a box from 10 to 59 is 50 pixels wide.
		return box[2] - box[0] + 1;
	}

	@Test
	void aBillboardInATurnedViewportDrawsItsSquareAsWideAsUnturned() {
		int unturned = turnedSquareWidth(0, false);
		// A 30 degree turn must narrow the plain square by more than 5 pixels, while the
		// billboarded square keeps the unturned width within 1 pixel.
		assertTrue(turnedSquareWidth(30, false) < unturned - 5);
		assertEquals(unturned, turnedSquareWidth(30, true), 1);
	}

	private static Viewport2D viewport2D(ISceneNode child) {
		Viewport2D viewport = new Viewport2D();
		viewport.addChild(child);
		return viewport;
	}

	@Test
	void bulletinBoardDrawsItsChildrenWhereMovedAndNothingOfOnesMovedOutOfTheImage() {
		BulletinBoardContainer board = new BulletinBoardContainer();
		Viewport2D red = viewport2D(square(Color.red));
		Viewport2D blue = viewport2D(square(Color.blue));
		Viewport2D green = viewport2D(square(Color.green));
		board.addChild(red);
		board.addChild(blue);
		board.addChild(green);
		// bounds in centimetres from the upper left corner: red near it, blue and green far off
		board.move(red, 0, 0, 2, 2);
		board.move(blue, 50, 50, 2, 2);
		board.move(green, -50, -50, 2, 2);

		BufferedImage image = render(board);

		int[] r = box(image, REDDISH);
		assertNotNull(r);
		// Both maximum x and maximum y of red must be below 100, the image's middle.
		assertTrue(r[2] < SIZE / 2 && r[3] < SIZE / 2, java.util.Arrays.toString(r));
		assertNull(box(image, BLUISH));
		assertNull(box(image, GREENISH));
	}

	@Test
	void domainScalesItsChildrenToTheAxisMaps() {
		// Points at (2.5, 7.5) and (7.5, 2.5) of a 0..10 domain land at a quarter and three
		// quarters of the viewport
		ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(2));
		// On 0..10 axes with y running upward, (2.5, 7.5) falls in the upper left quadrant of the
		// image and (7.5, 2.5) in the lower right.
		points.setValue(0, new PointFloat3(2.5f, 7.5f, 0));
		points.setValue(1, new PointFloat3(7.5f, 2.5f, 0));
		UnstructuredField field = new UnstructuredField(points);
		field.addCellSet(new PointCellSet(new ArrayInt(new int[] { 0, 1 })));
		GeometrySceneNode node = new GeometrySceneNode(field);
		node.getGlyphAttributes().setGlyph(square(Color.red).getOutputField());
		node.getGlyphAttributes().setGlyphScale(2.0);

		LinearAxisMap x = new LinearAxisMap();
		x.setStartValue(0.0);
		x.setEndValue(10.0);
		LinearAxisMap y = new LinearAxisMap();
		y.setStartValue(0.0);
		y.setEndValue(10.0);
		Domain domain = new Domain();
		domain.connectXAxisMap(x.getOutputAxisMap());
		domain.connectYAxisMap(y.getOutputAxisMap());
		domain.addChild(node);

		BufferedImage image = render(viewport2D(domain));

		// Subimage boxes are relative to each subimage, so centre (50, 50) means image pixels (50,
		// 50) and (150, 150).
		int[] upperLeft = box(image.getSubimage(0, 0, 100, 100), REDDISH);
		int[] lowerRight = box(image.getSubimage(100, 100, 100, 100), REDDISH);
		assertCenteredAt(upperLeft, 50, 50, "glyph at (2.5, 7.5)");
		assertCenteredAt(lowerRight, 50, 50, "glyph at (7.5, 2.5)");
		// glyph scale 2 in data units is 2/10 of the domain's size 2: a fifth of the image
		assertEquals(40, upperLeft[2] - upperLeft[0] + 1, 2);
	}

	/**
	 * Wraps the values with ArrayUtil.createArray, maps them through the source's axis map with a
	 * null second argument, and copies the resulting coordinates into a float array.
	 */
	private static float[] map(IAxisMapSource source, Object values) {
		IAxisMap map = source.getAxisMap();
		Array array = ArrayUtil.createArray(values).getArray();
		ArrayFloat coordinates = new ArrayFloat(map.mapValuesToCoordinates(array, null).getArray());
		float[] out = new float[coordinates.getNumValues()];
		for (int i = 0; i < out.length; i++)
			out[i] = coordinates.getValue(i);
		return out;
	}

	private static Date date(int year, int month, int day, int hour) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, so equal arguments give equal Dates;
		// month is 1-based here and shifted to Calendar's 0-based month, in the default time zone.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, 0, 0);
		return calendar.getTime();
	}

	@Test
	void axisMapsMapValuesToCoordinates() {
		LinearAxisMap linear = new LinearAxisMap();
		linear.setStartValue(0.0);
		linear.setEndValue(10.0);
		// A linear map from 0..10 gives coordinates equal to the values.
		assertArrayEquals(new float[] { 0f, 5f, 10f }, map(linear.getOutputAxisMap(), new double[] { 0, 5, 10 }), 1e-5f);

		LogAxisMap log = new LogAxisMap();
		log.setStartValue(1.0);
		log.setEndValue(100.0);
		// On a log map from 1 to 100, 10 lies halfway: log 10 / log 100 = 0.5.
		assertArrayEquals(new float[] { 0f, 0.5f, 1f }, map(log.getOutputAxisMap(), new double[] { 1, 10, 100 }), 1e-5f);

		DiscreteAxisMap discrete = new DiscreteAxisMap();
		discrete.setValues(new String[] { "a", "b", "c" });
		// a, b and c take coordinates 0, 1 and 2, so c, a, b map to 2, 0, 1.
		assertArrayEquals(new float[] { 2f, 0f, 1f }, map(discrete.getOutputAxisMap(), new String[] { "c", "a", "b" }), 1e-5f);

		BinnedAxisMap binned = new BinnedAxisMap();
		binned.setStartValue(0.0);
		binned.setEndValue(10.0);
		binned.setNumBins(5);
		// Five bins over 0..10 are 2 wide: 0.5 falls in bin 0, 3 in bin 1, 9.9 in bin 4, and the
		// coordinate is the bin number.
		assertArrayEquals(new float[] { 0f, 1f, 4f }, map(binned.getOutputAxisMap(), new double[] { 0.5, 3, 9.9 }), 1e-5f);

		DateTimeAxisMap dateTime = new DateTimeAxisMap();
		dateTime.setStartDateTime(date(2020, 1, 1, 0));
		dateTime.setEndDateTime(date(2020, 1, 11, 0));
		// 6 January is 5 of the 10 days from 1 to 11 January, so it maps to 0.5.
		assertArrayEquals(new float[] { 0.5f }, map(dateTime.getOutputAxisMap(), new Date[] { date(2020, 1, 6, 0) }), 1e-5f);

		LinearAxisMap other = new LinearAxisMap();
		other.setStartValue(5.0);
		other.setEndValue(20.0);
		CombineAxisMaps combined = new CombineAxisMaps();
		combined.addAxisMap(linear.getOutputAxisMap());
		combined.addAxisMap(other.getOutputAxisMap());
		// Coordinates 0..10 and 5..20 combine to 0..20.
		ArrayFloat extents = combined.getOutputAxisMap().getAxisMap().getCoordinateExtents();
		assertEquals(0f, extents.getValue(0), 1e-5f);
		assertEquals(20f, extents.getValue(1), 1e-5f);

		// The field axis maps span the field's coordinates: the triangle glyph runs -0.33..0.67
		FieldAxisMap fieldMap = new FieldAxisMap();
		fieldMap.setInputField(new RightTriangleGlyph().getOutputField());
		ArrayFloat x = fieldMap.getOutputXAxisMap().getAxisMap().getCoordinateExtents();
		assertEquals(-0.33f, x.getValue(0), 1e-5f);
		assertEquals(0.67f, x.getValue(1), 1e-5f);
	}

	@Test
	void axisMapsTakeCellDataFromTheChosenCellSets() {
		// Two line strips with cell data 10..11 and 20..22; the cell set data 500..600 is not read
		UnstructuredFieldBuilder path = new UnstructuredFieldBuilder();
		path.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(2, 0, 0),
				new PointFloat3(3, 0, 0), new PointFloat3(0, 5, 0), new PointFloat3(1, 5, 0), new PointFloat3(2, 5, 0), new PointFloat3(3, 5, 0) });
		// Two line-strip cell sets over vertices 0..2 and 4..7; their cell data arrays get 2 and 3
		// values.
		path.addCellSetWithOffsets(new int[] { 0, 1, 2 }, new int[] { 0, 3 }, CellTypeEnum.LINE_STRIP);
		path.addCellSetWithOffsets(new int[] { 4, 5, 6, 7 }, new int[] { 0, 4 }, CellTypeEnum.LINE_STRIP);
		path.addCellDataArray(0, double.class, new double[] { 10, 11 }, null, DataTagEnum.NONE);
		path.addCellDataArray(1, double.class, new double[] { 20, 21, 22 }, null, DataTagEnum.NONE);
		path.addCellSetDataArray(double.class, new double[] { 500, 600 }, null, DataTagEnum.NONE);

		LinearAxisMap linear = new LinearAxisMap();
		LogAxisMap log = new LogAxisMap();
		BinnedAxisMap binned = new BinnedAxisMap();
		// Every map reads cell data of cell set 1 only, so each of the three must report value
		// extents 20..22, and the message names the failing map class.
		linear.setDataCollection(DataCollectionEnum.CELL_DATA);
		log.setDataCollection(DataCollectionEnum.CELL_DATA);
		binned.setDataCollection(DataCollectionEnum.CELL_DATA);
		linear.setCellSetIndex(1);
		log.setCellSetIndex(1);
		binned.setCellSetIndex(1);
		linear.connectInputField(path.getOutputField());
		log.connectInputField(path.getOutputField());
		binned.connectInputField(path.getOutputField());
		IAxisMapSource[] maps = { linear.getOutputAxisMap(), log.getOutputAxisMap(), binned.getOutputAxisMap() };
		for (IAxisMapSource map : maps) {
			ArrayDouble extents = new ArrayDouble(map.getAxisMap().getValueExtents());
			assertArrayEquals(new double[] { 20, 22 }, new double[] { extents.getValue(0), extents.getValue(1) }, 1e-9,
					map.getAxisMap().getClass().getSimpleName());
		}

		// All cell sets together span both strips' cell data
		linear.setProcessAllCellSets(true);
		log.setProcessAllCellSets(true);
		binned.setProcessAllCellSets(true);
		for (IAxisMapSource map : maps) {
			ArrayDouble extents = new ArrayDouble(map.getAxisMap().getValueExtents());
			assertArrayEquals(new double[] { 10, 22 }, new double[] { extents.getValue(0), extents.getValue(1) }, 1e-9,
					map.getAxisMap().getClass().getSimpleName());
		}

		// Dates are taken from the chosen cell set's cell data too
		path.addCellDataArray(0, Date.class, new Date[] { date(2020, 1, 1, 0), date(2020, 1, 2, 0) }, null, DataTagEnum.NONE);
		path.addCellDataArray(1, Date.class, new Date[] { date(2020, 3, 1, 0), date(2020, 3, 2, 0), date(2020, 3, 3, 0) }, null, DataTagEnum.NONE);
		path.addCellSetDataArray(Date.class, new Date[] { date(2021, 1, 1, 0), date(2021, 1, 2, 0) }, null, DataTagEnum.NONE);
		DateTimeAxisMap dateTime = new DateTimeAxisMap();
		dateTime.setUseTrueExtents(true);
		dateTime.setArrayIndex(1);
		dateTime.setDataCollection(DataCollectionEnum.CELL_DATA);
		dateTime.setCellSetIndex(1);
		dateTime.connectInputField(path.getOutputField());
		assertEquals(date(2020, 3, 1, 0), dateTime.getOutputAxisMap().getAxisMap().getValueExtents().getRawValue(0));
		dateTime.setProcessAllCellSets(true);
		assertEquals(date(2020, 1, 1, 0), dateTime.getOutputAxisMap().getAxisMap().getValueExtents().getRawValue(0));
	}

	@Test
	void axisMapsTakeDescendingCoordinatesAndNonUniformBins() {
		// Descending user coordinates map back to their values
		DiscreteAxisMap discrete = new DiscreteAxisMap();
		discrete.setValues(new String[] { "a", "b", "c" });
		// User coordinates 2, 1, 0 run downward for a, b, c; 1.1 comes back as b, and a null mask
		// shows every coordinate found a value.
		discrete.setCoordinateStyle(CoordinateStyleEnum.USER_SUPPLIED);
		discrete.setCoordinates(new float[] { 2f, 1f, 0f });
		ArrayResult back = discrete.getOutputAxisMap().getAxisMap().mapCoordinatesToValues(new ArrayFloat(new float[] { 2f, 1.1f, 0f }), null);
		assertNull(back.getNullMask());
		assertEquals("a", ((ArrayString) back.getArray()).getValue(0));
		assertEquals("c", ((ArrayString) back.getArray()).getValue(2));
		assertEquals("b", ((ArrayString) back.getArray()).getValue(1));

		// A zero-width first date bin still reads as ascending
		BinnedAxisMap dates = new BinnedAxisMap();
		dates.setBinMapping(BinMappingEnum.NONUNIFORM_ABSOLUTE);
		// Four bounds, the first two equal, give three bins: 1 to 1 January, 1 to 5 January and 5
		// to 9 January.
		dates.setBinRangeValues(new Date[] { date(2020, 1, 1, 0), date(2020, 1, 1, 0), date(2020, 1, 5, 0), date(2020, 1, 9, 0) });
		assertEquals(3, ((IDiscreteAxisMapBase) dates.getOutputAxisMap().getAxisMap()).getNumBins());

		// A BigDecimal on the closed top bound falls in the last bin, whatever its scale
		BinnedAxisMap decimals = new BinnedAxisMap();
		decimals.setBinMapping(BinMappingEnum.NONUNIFORM_ABSOLUTE);
		// Bins 0..5 and 5..10: 2.5 falls in bin 0, and 10.00, equal to the closed top bound by
		// value but not by scale, falls in bin 1.
		decimals.setBinRangeValues(new BigDecimal[] { new BigDecimal("0"), new BigDecimal("5"), new BigDecimal("10") });
		assertArrayEquals(new float[] { 0f, 1f }, map(decimals.getOutputAxisMap(), new BigDecimal[] { new BigDecimal("2.5"), new BigDecimal("10.00") }), 1e-5f);
	}

	@Test
	void binnedDateTimeAxisMapMakesOneBinPerTimeElementLeftAfterEliminations() {
		BinnedDateTimeAxisMap map = new BinnedDateTimeAxisMap();
		// Daily bins from 6 to 13 January make 7 bins; noon on 6, 10 and 12 January falls in bins
		// 0, 4 and 6.
		map.setStartDateTime(date(2020, 1, 6, 0));   // a Monday
		map.setEndDateTime(date(2020, 1, 13, 0));
		// One bin a day, at the bin's number
		assertArrayEquals(new float[] { 0f, 4f, 6f },
				map(map.getOutputAxisMap(), new Date[] { date(2020, 1, 6, 12), date(2020, 1, 10, 12), date(2020, 1, 12, 12) }), 1e-5f);
		assertEquals(7, map.getNumBins());
		assertEquals("6 Jan 2020", ((IDiscreteAxisMapBase) map.getOutputAxisMap().getAxisMap()).getBinLabels().getValue(0));

		// Weekends give no bins; relative bins share the coordinates 0..1 by compressed time
		map.setWeekendStatus(AxisWeekendStatusEnum.ELIMINATE_WEEKENDS);
		assertEquals(5, map.getNumBins());
		map.setBinMapping(BinMappingEnum.NONUNIFORM_RELATIVE);
		assertArrayEquals(new float[] { 0.1f, 0.9f },
				map(map.getOutputAxisMap(), new Date[] { date(2020, 1, 6, 12), date(2020, 1, 10, 12) }), 1e-5f);

		// Second bins across an eliminated Sunday: the Saturday bins end on the Sunday, which
		// compresses as the Monday does, so the four bins are equally wide
		map.setWeekendStatus(AxisWeekendStatusEnum.ELIMINATE_SUNDAYS);
		map.setBinningTimeElement(AxisTimeElementEnum.SECOND);
		// The span runs from 2 seconds before Sunday to 2 seconds after Monday begins; dropping
		// Sunday leaves two Saturday seconds and two Monday seconds, so 1.5 seconds before Sunday
		// lies mid bin 0 (0.5 / 4 = 0.125) and 0.5 seconds into Monday lies mid bin 2 (2.5 / 4 =
		// 0.625).
		map.setStartDateTime(new Date(date(2020, 1, 12, 0).getTime() - 2000));
		map.setEndDateTime(new Date(date(2020, 1, 13, 0).getTime() + 2000));
		assertEquals(4, map.getNumBins());
		assertArrayEquals(new float[] { 0.125f, 0.625f }, map(map.getOutputAxisMap(), new Date[] {
				new Date(date(2020, 1, 12, 0).getTime() - 1500), new Date(date(2020, 1, 13, 0).getTime() + 500) }), 1e-4f);

		// Absolute month bins take room by their number of days
		map.setWeekendStatus(AxisWeekendStatusEnum.INCLUDE_WEEKENDS);
		map.setBinningTimeElement(AxisTimeElementEnum.MONTH);
		map.setBinMapping(BinMappingEnum.NONUNIFORM_ABSOLUTE);
		map.setStartDateTime(date(2020, 1, 1, 0));
		map.setEndDateTime(date(2020, 4, 1, 0));
		// January, February (29 days in 2020) and March hold 91 days, so end coordinate 91 gives
		// one unit a day, and each mid-month date maps to its bin's centre: 15.5, 45.5 and 75.5.
		map.setEndCoordinate(91);
		assertArrayEquals(new float[] { 15.5f, 45.5f, 75.5f },
				map(map.getOutputAxisMap(), new Date[] { date(2020, 1, 15, 0), date(2020, 2, 15, 0), date(2020, 3, 15, 0) }), 1e-4f);
		assertEquals("Feb 2020", ((IDiscreteAxisMapBase) map.getOutputAxisMap().getAxisMap()).getBinLabels().getValue(1));
	}

	@Test
	void adjustedAndCombinedAxisMapsPlaceTheirEndsOnTheInputMapping() {
		// User start 25 and end 75 on data 0..100 over coordinates 0..1, for doubles and for
		// BigDecimals of scale 0
		Object[][] cases = { { 0.0, 100.0, 25.0, 75.0 },
				{ new BigDecimal("0"), new BigDecimal("100"), new BigDecimal("25"), new BigDecimal("75") } };
		for (Object[] c : cases) {
			LinearAxisMap input = new LinearAxisMap();
			input.setStartValue(c[0]);
			input.setEndValue(c[1]);
			input.setMinCoordinate(0f);
			input.setMaxCoordinate(1f);
			AdjustedAxisMap adjusted = new AdjustedAxisMap();
			adjusted.connectInputAxisMap(input.getOutputAxisMap());
			adjusted.setStart(c[2]);
			adjusted.setEnd(c[3]);
			ArrayFloat extents = adjusted.getOutputAxisMap().getAxisMap().getCoordinateExtents();
			assertEquals(0.25f, extents.getValue(0), 1e-5f, c[0].getClass().getSimpleName());
			assertEquals(0.75f, extents.getValue(1), 1e-5f, c[0].getClass().getSimpleName());
		}

		// Integer and Long limits on a numeric combination
		LinearAxisMap linear = new LinearAxisMap();
		linear.setStartValue(0.0);
		linear.setEndValue(10.0);
		CombineAxisMaps combined = new CombineAxisMaps();
		combined.addAxisMap(linear.getOutputAxisMap());
		// An int minimum and a long maximum must widen the combined coordinates to -10..20, beyond
		// the input's 0..10.
		combined.setMin(-10);
		combined.setMax(20L);
		ArrayFloat extents = combined.getOutputAxisMap().getAxisMap().getCoordinateExtents();
		assertEquals(-10f, extents.getValue(0), 1e-5f);
		assertEquals(20f, extents.getValue(1), 1e-5f);

		// Currency values in the hundreds of millions keep their coordinates 0..1
		LinearAxisMap money = new LinearAxisMap();
		// Floats near 100000000 are 8 apart, so these two ends sit less than two float steps
		// apart, yet the combination must still give coordinates 0..1 within 1e-3.
		money.setStartValue(new BigDecimal("100000000"));
		money.setEndValue(new BigDecimal("100000010"));
		money.setMinCoordinate(0f);
		money.setMaxCoordinate(1f);
		CombineAxisMaps combinedMoney = new CombineAxisMaps();
		combinedMoney.addAxisMap(money.getOutputAxisMap());
		extents = combinedMoney.getOutputAxisMap().getAxisMap().getCoordinateExtents();
		assertEquals(0f, extents.getValue(0), 1e-3f);
		assertEquals(1f, extents.getValue(1), 1e-3f);
	}

	@Test
	void descendingBinnedDateTimeAxisMapLabelsEachBinByItsOwnDay() {
		BinnedDateTimeAxisMap map = new BinnedDateTimeAxisMap();
		// Running from 13 down to 6 January, bin 0 is labelled 12 January and bin 6 is labelled 6
		// January.
		map.setStartDateTime(date(2020, 1, 13, 0));
		map.setEndDateTime(date(2020, 1, 6, 0));
		ArrayString labels = ((IDiscreteAxisMapBase) map.getOutputAxisMap().getAxisMap()).getBinLabels();
		assertEquals("12 Jan 2020", labels.getValue(0));
		assertEquals("6 Jan 2020", labels.getValue(6));
	}

	@Test
	void binnedAxisMapResetsItsOuterOpenBound() {
		BinnedAxisMap binned = new BinnedAxisMap();
		// Resetting the one property, and then resetting ALL, must each restore CLOSED after OPEN
		// was set.
		binned.setOuterOpenBoundBehavior(OuterOpenBoundEnum.OPEN);
		binned.resetProperty(BinnedAxisMapPropertyEnum.OUTER_OPEN_BOUND_BEHAVIOR);
		assertEquals(OuterOpenBoundEnum.CLOSED, binned.getOuterOpenBoundBehavior());
		binned.setOuterOpenBoundBehavior(OuterOpenBoundEnum.OPEN);
		binned.resetProperty(BinnedAxisMapPropertyEnum.ALL);
		assertEquals(OuterOpenBoundEnum.CLOSED, binned.getOuterOpenBoundBehavior());
	}

	@Test
	void viewportsKeepTheirMatrixWhenFittingEmptyContent() {
		// Each viewport kind gets a scale-0.5 matrix, is asked to normalize its view, and is
		// rendered with no children; its full matrix must still equal that scale.
		ComponentSceneNode[] viewports = { new Viewport2D(), new Viewport25D(), new Viewport3D() };
		for (ComponentSceneNode viewport : viewports) {
			IAttributeMatrix4x4 matrix = (IAttributeMatrix4x4) viewport.getAttributeList().lookupAttribute("matrix");
			matrix.setMatrix(Matrix4x4.createScale(0.5));
			if (viewport instanceof Viewport2D) ((Viewport2D) viewport).normalizeView();
			if (viewport instanceof Viewport25D) ((Viewport25D) viewport).normalizeView();
			if (viewport instanceof Viewport3D) ((Viewport3D) viewport).normalizeView();
			render(viewport);
			assertEquals(Matrix4x4.createScale(0.5), matrix.getFullMatrix(), viewport.getClass().getSimpleName());
		}
	}
}
