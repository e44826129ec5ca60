package com.zalnono.openviz3.axis;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.axis.util.AxisExceptions;
import com.zalnono.openviz3.axis.util.DateTimeAttributes;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.layout.AxisTimeElementEnum;
import com.zalnono.openviz3.layout.DateTimeAxisMap;
import com.zalnono.openviz3.layout.DiscreteAxisMap;
import com.zalnono.openviz3.layout.LinearAxisMap;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.layout.Viewport3D;
import com.zalnono.openviz3.layout.Workbox;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

class AxisSystemTest {

	/** Renders an axis system in a workbox of the viewport and returns the image. */
	private static BufferedImage render(ISceneNode viewport, AxisSystem axes, List<String> errors) {
		axes.addComponentExceptionListener((ComponentExceptionListener) e -> errors.add(e.getCode() + ": " + e.getMessage()));
		Workbox workbox = new Workbox();
		workbox.addChild(axes);
		((IGroupSceneNode) viewport).addChild(workbox);
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(400, 300));
		maker.addChild(viewport);
		return (BufferedImage) maker.getImage();
	}

	/** The label strings of every visible text node under the given axis nodes, one list per node. */
	private static List<List<String>> texts(ISceneNode node, Class<?> axisClass, boolean inAxis) {
		List<List<String>> out = new ArrayList<>();
		if (!node.getVisible())
			return out;
		inAxis |= axisClass.isInstance(node);
		if (inAxis && node instanceof GeometrySceneNode) {
			IDataArrayCollection data = ((GeometrySceneNode) node).getNodeDataCollection();
			for (int i = 0; data != null && i < data.getNumDataArrays(); i++) {
				IDataArray array = data.getDataArray(i);
				if (array.getDataClass() == String.class) {
					ArrayString strings = new ArrayString(array.getValues());
					List<String> level = new ArrayList<>();
					for (int k = 0; k < strings.getNumValues(); k++)
						level.add(strings.getValue(k));
					out.add(level);
				}
			}
		}
		if (node instanceof IGroupSceneNode)
			for (ISceneNode child : ((IGroupSceneNode) node).getChildren())
				out.addAll(texts(child, axisClass, inAxis));
		return out;
	}

	private static boolean hasDarkRow(BufferedImage image, int fromRow, int toRow, int minRun) {
		for (int y = fromRow; y < toRow; y++) {
			int run = 0;
			for (int x = 0; x < image.getWidth(); x++) {
				int rgb = image.getRGB(x, y);
				boolean dark = ((rgb >> 16) & 0xff) < 80 && ((rgb >> 8) & 0xff) < 80 && (rgb & 0xff) < 80;
				run = dark ? run + 1 : 0;
				if (run >= minRun)
					return true;
			}
		}
		return false;
	}

	/** One axis system with a date-time, a numeric and a discrete axis, rendered to an image. */
	@Test
	void dateTimeNumericAndDiscreteAxesAreLaidOutFromTheirData() {
		DateTimeAxisMap dates = new DateTimeAxisMap();
		dates.setStartDateTime(new GregorianCalendar(2024, 0, 1).getTime());
		dates.setEndDateTime(new GregorianCalendar(2024, 0, 11).getTime());
		LinearAxisMap amounts = new LinearAxisMap();
		amounts.setStartValue(Double.valueOf(0));
		amounts.setEndValue(Double.valueOf(100));
		amounts.setLabel("Amount");
		DiscreteAxisMap regions = new DiscreteAxisMap();
		regions.setValues(new String[] { "North", "South", "East", "West" });

		AxisSystem axes = new AxisSystem();
		axes.connectXAxisMap(dates.getOutputAxisMap());
		axes.connectYAxisMap(amounts.getOutputAxisMap());
		axes.connectZAxisMap(regions.getOutputAxisMap());
		List<String> errors = new ArrayList<>();
		BufferedImage image = render(new Viewport3D(), axes, errors);

		assertEquals(List.of(), errors);
		assertEquals(400, image.getWidth());
		// 1 to 11 January: a level of days, one of ISO weeks and one of months
		List<List<String>> dateLabels = texts(axes, DateTimeAxis.class, false);
		assertTrue(dateLabels.contains(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")), dateLabels.toString());
		assertTrue(dateLabels.contains(List.of("1", "2")), dateLabels.toString());
		assertTrue(dateLabels.contains(List.of(new java.text.DateFormatSymbols().getShortMonths()[0])), dateLabels.toString());
		List<List<String>> amountLabels = texts(axes, NumericAxis.class, false);
		assertTrue(amountLabels.contains(List.of("0", "25", "50", "75", "100")), amountLabels.toString());
		assertTrue(amountLabels.contains(List.of("Amount")), amountLabels.toString());
		// the discrete axis runs end-on in this view; its tick lines still mark the four regions
		boolean discreteDrawn = false;
		for (ISceneNode group : axes.getChildren())
			for (ISceneNode axis : ((IGroupSceneNode) group).getChildren())
				if (axis instanceof DiscreteAxis && axis.getVisible())
					for (ISceneNode part : ((IGroupSceneNode) axis).getChildren())
						if (part.getVisible() && part instanceof GeometrySceneNode && ((GeometrySceneNode) part).getMesh() != null
								&& ((GeometrySceneNode) part).getMesh().getCellSetCollection().getCellSet(0).getNumCells() == 4)
							discreteDrawn = true;
		assertTrue(discreteDrawn);
		// the axles and tick lines are drawn as long dark lines
		assertTrue(hasDarkRow(image, image.getHeight() / 2, image.getHeight(), 150));
	}

	/**
	 * In two dimensions only the bottom x axis and the left y axis carry a scale; the discrete
	 * axis shows its categories and the title of its map.
	 */
	@Test
	void twoDimensionalAxisSystemShowsOneScalePerAxis() {
		DiscreteAxisMap regions = new DiscreteAxisMap();
		regions.setValues(new String[] { "North", "South", "East" });
		regions.setLabel("Region");
		LinearAxisMap amounts = new LinearAxisMap();
		amounts.setStartValue(Double.valueOf(-10));
		amounts.setEndValue(Double.valueOf(10));

		AxisSystem axes = new AxisSystem();
		axes.connectXAxisMap(regions.getOutputAxisMap());
		axes.connectYAxisMap(amounts.getOutputAxisMap());
		List<String> errors = new ArrayList<>();
		render(new Viewport2D(), axes, errors);

		assertEquals(List.of(), errors);
		assertEquals(List.of(List.of("North", "South", "East"), List.of("Region")), texts(axes, DiscreteAxis.class, false));
		assertEquals(List.of(List.of("-10", "-5", "0", "5", "10")), texts(axes, NumericAxis.class, false));
	}

	/**
	 * Turned by the viewport's matrix, the 3-D box shows its z edges, so the axis system puts the
	 * scale of the discrete z axis on them.
	 */
	@Test
	void rotatedThreeDimensionalAxisSystemShowsTheDiscreteZScale() {
		LinearAxisMap amounts = new LinearAxisMap();
		amounts.setStartValue(Double.valueOf(0));
		amounts.setEndValue(Double.valueOf(100));
		DiscreteAxisMap regions = new DiscreteAxisMap();
		regions.setValues(new String[] { "North", "South", "East" });
		LinearAxisMap heights = new LinearAxisMap();
		heights.setStartValue(Double.valueOf(0));
		heights.setEndValue(Double.valueOf(10));

		AxisSystem axes = new AxisSystem();
		axes.connectXAxisMap(amounts.getOutputAxisMap());
		axes.connectYAxisMap(heights.getOutputAxisMap());
		axes.connectZAxisMap(regions.getOutputAxisMap());
		Matrix4x4 turn = Matrix4x4.createRotation(Math.toRadians(30), new PointFloat3(0, 1, 0));
		turn.premultiply(Matrix4x4.createRotation(Math.toRadians(20), new PointFloat3(1, 0, 0)));
		Viewport3D viewport = new Viewport3D();
		((IAttributeMatrix4x4) viewport.getAttributeList().lookupAttribute("matrix")).setMatrix(turn);
		List<String> errors = new ArrayList<>();
		render(viewport, axes, errors);

		assertEquals(List.of(), errors);
		List<List<String>> labels = texts(axes, DiscreteAxis.class, false);
		assertTrue(labels.contains(List.of("North", "South", "East")), labels.toString());
	}

	/** The font size of the first visible label node under the given axis nodes. */
	private static double labelFontSize(ISceneNode node, Class<?> axisClass, boolean inAxis) {
		if (!node.getVisible())
			return Double.NaN;
		inAxis |= axisClass.isInstance(node);
		if (inAxis && node instanceof GeometrySceneNode && !texts(node, GeometrySceneNode.class, true).isEmpty())
			return ((AttributeDouble) ((GeometrySceneNode) node).getAttributeList().lookupAttribute("fontSize")).getValue().doubleValue();
		if (node instanceof IGroupSceneNode)
			for (ISceneNode child : ((IGroupSceneNode) node).getChildren()) {
				double size = labelFontSize(child, axisClass, inAxis);
				if (!Double.isNaN(size))
					return size;
			}
		return Double.NaN;
	}

	/** In a turned 3-D box the date-time labels take the same default size as the numeric ones. */
	@Test
	void rotatedThreeDimensionalDateTimeLabelsTakeTheDefaultLabelSize() {
		DateTimeAxisMap dates = new DateTimeAxisMap();
		dates.setStartDateTime(new GregorianCalendar(2022, 6, 1).getTime());
		dates.setEndDateTime(new GregorianCalendar(2024, 6, 1).getTime());
		LinearAxisMap amounts = new LinearAxisMap();
		amounts.setStartValue(Double.valueOf(0));
		amounts.setEndValue(Double.valueOf(100));

		AxisSystem axes = new AxisSystem();
		axes.connectXAxisMap(amounts.getOutputAxisMap());
		axes.connectYAxisMap(amounts.getOutputAxisMap());
		axes.connectZAxisMap(dates.getOutputAxisMap());
		Matrix4x4 turn = Matrix4x4.createRotation(Math.toRadians(30), new PointFloat3(0, 1, 0));
		turn.premultiply(Matrix4x4.createRotation(Math.toRadians(20), new PointFloat3(1, 0, 0)));
		Viewport3D viewport = new Viewport3D();
		((IAttributeMatrix4x4) viewport.getAttributeList().lookupAttribute("matrix")).setMatrix(turn);
		List<String> errors = new ArrayList<>();
		render(viewport, axes, errors);

		assertEquals(List.of(), errors);
		double numeric = labelFontSize(axes, NumericAxis.class, false);
		assertFalse(Double.isNaN(numeric));
		assertEquals(numeric, labelFontSize(axes, DateTimeAxis.class, false), 1e-6);
	}

	/** The time elements follow the range: two years get a level of months (or larger) under the years. */
	@Test
	void dateTimeAxisChoosesTheTimeElementFromTheRange() {
		DateTimeAxisMap dates = new DateTimeAxisMap();
		dates.setStartDateTime(new GregorianCalendar(2022, 6, 1).getTime());
		dates.setEndDateTime(new GregorianCalendar(2024, 6, 1).getTime());
		LinearAxisMap amounts = new LinearAxisMap();
		amounts.setStartValue(Double.valueOf(0));
		amounts.setEndValue(Double.valueOf(1));

		AxisSystem axes = new AxisSystem();
		axes.connectXAxisMap(dates.getOutputAxisMap());
		axes.connectYAxisMap(amounts.getOutputAxisMap());
		List<String> errors = new ArrayList<>();
		render(new Viewport2D(), axes, errors);

		assertEquals(List.of(), errors);
		List<List<String>> labels = texts(axes, DateTimeAxis.class, false);
		assertTrue(labels.contains(List.of("2022", "2023", "2024")), labels.toString());
		assertFalse(labels.get(0).isEmpty());
		assertNotEquals(List.of("2022", "2023", "2024"), labels.get(0), "the first level labels a smaller element");
	}

	/**
	 * The workbox leaves room under a 2-D date-time axis for its labels: over 23 years the year
	 * labels are drawn in the image, below the axle and between the tick marks.
	 */
	@Test
	void twoDimensionalDateTimeLabelsAreDrawnInsideTheImage() {
		DateTimeAxisMap dates = new DateTimeAxisMap();
		dates.setStartDateTime(new GregorianCalendar(2001, 0, 1).getTime());
		dates.setEndDateTime(new GregorianCalendar(2024, 0, 1).getTime());
		LinearAxisMap amounts = new LinearAxisMap();
		amounts.setStartValue(Double.valueOf(0));
		amounts.setEndValue(Double.valueOf(100));

		AxisSystem axes = new AxisSystem();
		axes.connectXAxisMap(dates.getOutputAxisMap());
		axes.connectYAxisMap(amounts.getOutputAxisMap());
		List<String> errors = new ArrayList<>();
		BufferedImage image = render(new Viewport2D(), axes, errors);

		assertEquals(List.of(), errors);
		assertTrue(texts(axes, DateTimeAxis.class, false).contains(List.of("2001", "2005", "2010", "2015", "2020")));
		int axle = image.getHeight() - 1;
		while (axle > 0 && !hasDarkRow(image, axle, axle + 1, 150))
			axle--;
		// dark pixels under the axle off the columns of the tick marks are label text
		int text = 0;
		for (int y = axle + 1; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (dark(image.getRGB(x, y)) && !dark(image.getRGB(x, axle + 1)))
					text++;
		assertTrue(text > 40, "label pixels under the axle at row " + axle + ": " + text);
	}

	private static boolean dark(int rgb) {
		return ((rgb >> 16) & 0xff) < 80 && ((rgb >> 8) & 0xff) < 80 && (rgb & 0xff) < 80;
	}

	/** A custom period set as the major time element is labelled with the custom period names. */
	@Test
	void dateTimeAxisLabelsCustomPeriodsWithTheirNames() {
		DateTimeAxisMap dates = new DateTimeAxisMap();
		dates.setStartDateTime(new GregorianCalendar(2024, 0, 1).getTime());
		dates.setEndDateTime(new GregorianCalendar(2024, 5, 1).getTime());
		DateTimeAxis axis = new DateTimeAxis();
		axis.connectAxisMap(dates.getOutputAxisMap());
		axis.getDateTimeStyle().setMajorTickMarkTimeElement(AxisTimeElementEnum.PERIOD_OF_28_DAYS);
		String[] names = new String[26];
		for (int i = 0; i < 13; i++) {
			names[i] = "Period " + (i + 1);
			names[13 + i] = "P" + (i + 1);
		}
		axis.getDateTimeStyle().getCustomPeriods().setLabelNames(names);
		List<String> errors = new ArrayList<>();
		axis.addComponentExceptionListener((ComponentExceptionListener) e -> errors.add(e.getCode() + ": " + e.getMessage()));
		Viewport2D viewport = new Viewport2D();
		Workbox workbox = new Workbox();
		workbox.addChild(axis);
		viewport.addChild(workbox);
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(400, 300));
		maker.addChild(viewport);
		maker.getImage();

		assertEquals(List.of(), errors);
		// 1 January to 1 June: 28-day periods 1 to 6; the sixth, cut to 20 May - 1 June, is too short for its label
		assertEquals(List.of("P1", "P2", "P3", "P4", "P5"), texts(axis, DateTimeAxis.class, false).get(0));
	}

	/** An image maker that draws the node in a workbox of the viewport. */
	private static ImageMaker maker(IGroupSceneNode viewport, ISceneNode node) {
		Workbox workbox = new Workbox();
		workbox.addChild(node);
		viewport.addChild(workbox);
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(400, 300));
		maker.addChild(viewport);
		return maker;
	}

	/** A date range given from its end to its start is labelled on the tick marks with every day. */
	@Test
	void tickMarkLabelsOfAReversedDateRangeShowEveryDay() {
		DateTimeAxisMap dates = new DateTimeAxisMap();
		dates.setStartDateTime(new GregorianCalendar(2024, 0, 11).getTime());
		dates.setEndDateTime(new GregorianCalendar(2024, 0, 1).getTime());
		DateTimeAxis axis = new DateTimeAxis();
		axis.connectAxisMap(dates.getOutputAxisMap());
		axis.getDateTimeStyle().setLabelAlignment(AxisLabelAlignmentEnum.TICK_MARK);
		List<String> errors = new ArrayList<>();
		axis.addComponentExceptionListener((ComponentExceptionListener) e -> errors.add(e.getCode() + ": " + e.getMessage()));
		maker(new Viewport2D(), axis).getImage();

		assertEquals(List.of(), errors);
		assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"), texts(axis, DateTimeAxis.class, false).get(0));
	}

	/**
	 * Rebuilt in 2D after a new map is connected, the axis system still gets back the 3-D scale
	 * settings when it turns 3-D, and still reports the errors of its reused axes.
	 */
	@Test
	void rebuiltAxisSystemKeepsItsScalesAndReportsAxisErrors() {
		DateTimeAxisMap dates = new DateTimeAxisMap();
		dates.setStartDateTime(new GregorianCalendar(2024, 0, 1).getTime());
		dates.setEndDateTime(new GregorianCalendar(2024, 0, 11).getTime());
		LinearAxisMap amounts = new LinearAxisMap();
		amounts.setStartValue(Double.valueOf(0));
		amounts.setEndValue(Double.valueOf(100));
		AxisSystem axes = new AxisSystem();
		axes.connectXAxisMap(dates.getOutputAxisMap());
		axes.connectYAxisMap(amounts.getOutputAxisMap());
		List<String> errors = new ArrayList<>();
		axes.addComponentExceptionListener((ComponentExceptionListener) e -> errors.add(e.getCode() + ": " + e.getMessage()));
		ImageMaker maker = maker(new Viewport2D(), axes);
		AttributeEnum topBackXScale = (AttributeEnum) axes.getAttributeList().lookupAttribute("topBackXScale");
		assertEquals(AxisElementStatusEnum.INCLUDE, topBackXScale.getValue());
		maker.getImage();
		assertEquals(AxisElementStatusEnum.EXCLUDE, topBackXScale.getValue()); // the 2-D preset

		LinearAxisMap heights = new LinearAxisMap();
		heights.setStartValue(Double.valueOf(0));
		heights.setEndValue(Double.valueOf(5));
		axes.connectYAxisMap(heights.getOutputAxisMap());
		maker.getImage();
		axes.setAxisDimension(AxisDimensionEnum.THREE_D);
		maker.getImage();
		assertEquals(List.of(), errors);
		assertEquals(AxisElementStatusEnum.INCLUDE, topBackXScale.getValue());

		// a single day: the date axes, rebuilt again, cannot span it
		DateTimeAxisMap day = new DateTimeAxisMap();
		day.setStartDateTime(new GregorianCalendar(2024, 0, 1).getTime());
		day.setEndDateTime(new GregorianCalendar(2024, 0, 1).getTime());
		axes.connectXAxisMap(day.getOutputAxisMap());
		maker.getImage();
		assertFalse(errors.isEmpty());
		assertTrue(errors.get(0).startsWith("12: "), errors.get(0));
	}

	/** Days count from 1 January 1601; time elements convert both ways on calendar boundaries. */
	@Test
	void calendarConvertsDaysAndTimeElements() {
		DateTimeAttributes calendar = new DateTimeAttributes();
		assertEquals(1.0, calendar.convertISODateISOTimeToDays(16010101, 0));
		double leapDay = calendar.convertISODateISOTimeToDays(20240229, 123456);
		calendar.setDateTime(leapDay);
		assertEquals(20240229, calendar.getISODate());
		assertEquals(123456, calendar.getISOTime());
		assertEquals(4, calendar.getDayOfWeek()); // Thursday
		assertEquals(9, calendar.getWeek());
		assertEquals(60, calendar.getDayOfYear());
		assertEquals(leapDay, calendar.objectDateToDays(calendar.daysToDate(leapDay)), 1e-9);

		double month = calendar.getTimeElementFromDays(AxisTimeElementEnum.MONTH, leapDay);
		calendar.setDateTime(calendar.getDaysFromTimeElement(AxisTimeElementEnum.MONTH, Math.floor(month)));
		assertEquals(20240201, calendar.getISODate());
		double quarter = calendar.getTimeElementFromDays(AxisTimeElementEnum.QUARTER, leapDay);
		calendar.setDateTime(calendar.getDaysFromTimeElement(AxisTimeElementEnum.QUARTER, Math.floor(quarter) + 1));
		assertEquals(20240401, calendar.getISODate());
		assertEquals(leapDay, calendar.getDaysFromTimeElement(AxisTimeElementEnum.HOUR,
				calendar.getTimeElementFromDays(AxisTimeElementEnum.HOUR, leapDay)), 1e-9);
		assertEquals(3.0, calendar.makeWholeTimeElement(AxisTimeElementEnum.DAY, 2.9999999999));
		assertThrows(RuntimeException.class, () -> calendar.objectDateToDays("not a date"));
	}

	/** The tags of the cell data of the visible nodes under the node whose strings hold the given text. */
	private static List<Object> cellTagsOfText(ISceneNode node, String text) {
		List<Object> tags = new ArrayList<>();
		if (!node.getVisible())
			return tags;
		if (node instanceof GeometrySceneNode && ((GeometrySceneNode) node).getMesh() != null
				&& texts(node, GeometrySceneNode.class, true).stream().anyMatch(level -> level.contains(text))) {
			IDataArrayCollection cellData = ((GeometrySceneNode) node).getMesh().getCellSetCollection().getCellSet(0).getCellDataCollection();
			for (int i = 0; cellData != null && i < cellData.getNumDataArrays(); i++)
				tags.add(cellData.getDataArray(i).getTag());
		}
		if (node instanceof IGroupSceneNode)
			for (ISceneNode child : ((IGroupSceneNode) node).getChildren())
				tags.addAll(cellTagsOfText(child, text));
		return tags;
	}

	/** A polar numeric axis from 0 to 100 with the unit "kg" and the title "Amount", set up and drawn. */
	private static NumericAxis drawnPolarAxis(java.util.function.Consumer<NumericAxis> setUp) {
		LinearAxisMap amounts = new LinearAxisMap();
		amounts.setStartValue(Double.valueOf(0));
		amounts.setEndValue(Double.valueOf(100));
		amounts.setLabel("Amount");
		NumericAxis axis = new NumericAxis();
		axis.connectAxisMap(amounts.getOutputAxisMap());
		axis.getUnit().setText("kg");
		axis.setPolarAxis(true);
		setUp.accept(axis);
		List<String> errors = new ArrayList<>();
		axis.addComponentExceptionListener((ComponentExceptionListener) e -> errors.add(e.getCode() + ": " + e.getMessage()));
		maker(new Viewport2D(), axis).getImage();
		assertEquals(List.of(), errors);
		return axis;
	}

	/** Labels aligned to a polar axis are each turned along the arc. */
	@Test
	void polarAxisTurnsItsLabelsAlongTheArcWhenAligned() {
		NumericAxis axis = drawnPolarAxis(a -> a.setPolarAlignLabelAnglesRelativeToAxis(true));
		assertEquals(List.of(DataTagEnum.TEXT_ROTATION), cellTagsOfText(axis, "50"));
	}

	/** The unit of a polar axis, aligned to the axis, is turned along the arc. */
	@Test
	void polarAxisTurnsItsUnitAlongTheArcWhenAligned() {
		NumericAxis axis = drawnPolarAxis(a -> a.setPolarAlignUnitAnglesRelativeToAxis(true));
		assertEquals(List.of(DataTagEnum.TEXT_ROTATION), cellTagsOfText(axis, "kg"));
	}

	/** The title of a polar axis, aligned to the axis, is turned along the arc. */
	@Test
	void polarAxisTurnsItsTitleAlongTheArcWhenAligned() {
		NumericAxis axis = drawnPolarAxis(a -> a.setPolarAlignTextAnglesRelativeToAxis(true));
		assertEquals(List.of(DataTagEnum.TEXT_ROTATION), cellTagsOfText(axis, "Amount"));
	}

	/** Resetting a cross position clears the position set by the user, and resetting all clears its units too. */
	@Test
	void resettingTheCrossPositionsClearsTheUserPositionsAndUnits() {
		NumericAxis axis = new NumericAxis();
		IAxisCross cross = axis.getCross();
		cross.setFirstPosition(Double.valueOf(0.5));
		cross.setFirstPositionUnits(AxisCoordinateUnitsEnum.DOMAIN);
		cross.setSecondPositionUnits(AxisCoordinateUnitsEnum.DOMAIN);

		cross.resetProperty(AxisCrossPropertyEnum.FIRST_POSITION);
		assertNull(cross.getFirstPosition());
		assertEquals(AxisCoordinateUnitsEnum.DOMAIN, cross.getFirstPositionUnits());

		cross.resetProperty(AxisCrossPropertyEnum.ALL);
		assertEquals(AxisCoordinateUnitsEnum.WORKBOX, cross.getFirstPositionUnits());
		assertEquals(AxisCoordinateUnitsEnum.WORKBOX, cross.getSecondPositionUnits());
	}

	/** Measuring takes the extent boxes of two units on one level together into the axis extents. */
	@Test
	void measuringTwoUnitsOnOneLevelSpansBothExtentBoxes() {
		NumericAxis axis = new NumericAxis();
		axis._unitData = new LabelUnitTextData[2];
		for (int u = 0; u < 2; u++) {
			axis._unitData[u] = new LabelUnitTextData();
			axis._unitData[u].setInclude(true);
			for (int corner = 0; corner < 4; corner++) {
				axis._unitData[u].setXBackgroundVertex(corner, 10 * u + corner % 2);
				axis._unitData[u].setYBackgroundVertex(corner, 10 * u + corner / 2);
			}
		}
		axis._unitDataCount = 2;
		axis._measuring = true;
		axis.generateUnitBoxes(AxisElementEnum.UNIT_EXTENT_BOX, null);

		assertEquals(new PointFloat3(0, 0, 0), axis._getExtents().getValue(0));
		assertEquals(new PointFloat3(11, 11, 0), axis._getExtents().getValue(1));
	}

	/** Included major tick marks whose data was never worked out are reported instead of being built. */
	@Test
	void includedMajorTickMarksWithoutTheirDataAreReported() {
		NumericAxis axis = new NumericAxis();
		axis._axleSpecified = true;
		axis._xEnd = 1;
		ComponentException e = assertThrows(ComponentException.class, axis::constructElements);
		assertEquals(AxisExceptions.E_MAJOR_TICK_MARK_NOT_SPECIFIED, e.getCode());
	}
}
