package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.interim.TableMapper;
import com.zalnono.openviz3.layout.Domain;
import com.zalnono.openviz3.layout.LinearAxisMap;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

/**
 * A Gantt chart of tasks with progress, dependencies, sub-tasks and resources, drawn
 * through an ImageMaker with the times along x (0..10 over 200 pixels) and one row per task or
 * resource along y.
 */
class GanttChartTest {

	private static final IntPredicate BAR = p -> p == 0xc1c1ff;       // default task bar colour
	private static final IntPredicate PROGRESS = p -> p == 0x000000;  // default progress colour

	private static TableMapper table(Object... columns) {
		TableMapper table = new TableMapper();
		table.setColumns(columns);
		return table;
	}

	/** Tasks 1..n with the given start, end and percent done. */
	private static void setTasks(GanttChart chart, double[] start, double[] end, double[] progress) {
		int[] ids = new int[start.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = i + 1;
		IGanttChartTaskTable tasks = chart.getTaskTable();
		tasks.setInputField(table(ids, start, end, progress).getOutputField());
		tasks.setTaskIDIndex(0);
		tasks.setStartIndex(1);
		tasks.setEndIndex(2);
		tasks.setProgressIndex(3);
	}

	private static BufferedImage render(GanttChart chart, int rows) {
		Domain domain = new Domain();
		domain.connectXAxisMap(chart.getOutputValueAxisMap());
		LinearAxisMap rowMap = new LinearAxisMap();
		rowMap.setStartValue(-0.5);
		rowMap.setEndValue(rows - 0.5);
		domain.connectYAxisMap(rowMap.getOutputAxisMap());
		domain.addChild(chart);
		Viewport2D viewport = new Viewport2D();
		viewport.addChild(domain);

		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(200, 200));
		maker.setBackground(Color.white);
		maker.addChild(viewport);
		Image image = maker.getImage();
		BufferedImage out = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		out.getGraphics().drawImage(image, 0, 0, null);
		return out;
	}

	/** Pixel line through the middle of a row: rows go bottom up over the image height. */
	private static int rowY(int row, int rows) {
		return (int) Math.round(200 - (row + 0.5) * 200.0 / rows);
	}

	/** {first, last} x of the matching pixels on line y, or null. */
	private static int[] run(BufferedImage image, int y, IntPredicate colour) {
		int first = -1, last = -1;
		for (int x = 0; x < image.getWidth(); x++)
			if (colour.test(image.getRGB(x, y) & 0xffffff)) {
				if (first < 0)
					first = x;
				last = x;
			}
		return first < 0 ? null : new int[] { first, last };
	}

	private static int count(BufferedImage image, int x0, int y0, int x1, int y1, IntPredicate colour) {
		int n = 0;
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++)
				if (colour.test(image.getRGB(x, y) & 0xffffff))
					n++;
		return n;
	}

	@Test
	void taskChartDrawsBarsProgressAndDependencyArrows() {
		GanttChart chart = new GanttChart();
		chart.setInputField(table(new int[] { 1, 2, 3 }).getOutputField());
		chart.setTaskIDIndex(0);
		setTasks(chart, new double[] { 0, 4, 6 }, new double[] { 4, 8, 10 }, new double[] { 50, 0, 100 });
		chart.getDependencyTable().setInputField(table(new int[] { 1 }, new int[] { 2 }).getOutputField());
		chart.getDependencyTable().setPredecessorTaskIDIndex(0);
		chart.getDependencyTable().setSuccessorTaskIDIndex(1);
		chart.setShowArrows(true);

		BufferedImage image = render(chart, 3);

		ArrayFloat extents = chart.getOutputValueAxisMap().getAxisMap().getCoordinateExtents();
		assertEquals(0f, extents.getValue(0));
		assertEquals(10f, extents.getValue(1));
		// task 1 from 0 to 4, half done
		assertArrayEquals(new int[] { 40, 79 }, run(image, rowY(0, 3), BAR));
		assertArrayEquals(new int[] { 0, 39 }, run(image, rowY(0, 3), PROGRESS));
		// task 2 from 4 to 8, not started
		assertArrayEquals(new int[] { 80, 159 }, run(image, rowY(1, 3), BAR));
		assertNull(run(image, rowY(1, 3), PROGRESS));
		// task 3 from 6 to 10, done
		assertArrayEquals(new int[] { 120, 199 }, run(image, rowY(2, 3), PROGRESS));
		// the finish-to-start arrow runs between the rows of tasks 1 and 2, near their meeting time
		assertTrue(count(image, 50, rowY(1, 3) + 15, 100, rowY(0, 3) - 25, PROGRESS) > 40);
		assertEquals(0, count(image, 130, rowY(1, 3) + 15, 199, rowY(0, 3) - 25, PROGRESS));

		assertEquals(1, chart.getTaskGeometry(1, Integer.valueOf(2)).getNumOfTaskSegments());
	}

	@Test
	void taskRowWithoutAStartIsLeftOutOfATableWithoutTaskIDs() {
		GanttChart chart = new GanttChart();
		chart.setInputField(table(new int[] { 0, 1, 2 }).getOutputField());
		chart.setTaskIDIndex(0);
		com.zalnono.openviz3.io.TableMapper tasks = new com.zalnono.openviz3.io.TableMapper();
		tasks.setColumns(new Object[] { new double[] { 0, -1, 6 }, new double[] { 4, 8, 10 } },
				new Object[] { Double.valueOf(-1), null });
		chart.getTaskTable().setInputField(tasks.getOutputField());
		chart.getTaskTable().setStartIndex(0);
		chart.getTaskTable().setEndIndex(1);

		BufferedImage image = render(chart, 3);

		assertArrayEquals(new int[] { 0, 79 }, run(image, rowY(0, 3), BAR));
		assertNull(run(image, rowY(1, 3), BAR));
		assertArrayEquals(new int[] { 120, 199 }, run(image, rowY(2, 3), BAR));
	}

	@Test
	void dependencyTypeColumnDrawsAStartToStartArrow() {
		GanttChart chart = new GanttChart();
		chart.setInputField(table(new int[] { 1, 2, 3 }).getOutputField());
		chart.setTaskIDIndex(0);
		setTasks(chart, new double[] { 2, 6, 0 }, new double[] { 4, 8, 10 }, new double[] { 0, 0, 0 });
		// the types are objects of the enum, held in an Object column
		com.zalnono.openviz3.io.TableMapper dependencies = new com.zalnono.openviz3.io.TableMapper();
		dependencies.setColumns(new Object[] { new int[] { 1 }, new int[] { 2 },
				new Object[] { GanttChartTaskDependencyTypeEnum.START_TO_START } }, new Class<?>[] { null, null, Object.class });
		chart.getDependencyTable().setInputField(dependencies.getOutputField());
		chart.getDependencyTable().setPredecessorTaskIDIndex(0);
		chart.getDependencyTable().setSuccessorTaskIDIndex(1);
		chart.getDependencyTable().setTaskDependencyTypeIndex(2);
		chart.setShowArrows(true);

		BufferedImage image = render(chart, 3);

		// the line leaves task 1 before its start (2), where a finish-to-start line never goes,
		// and the arrow meets task 2 at its start (6)
		assertTrue(count(image, 20, rowY(0, 3) - 30, 39, rowY(0, 3), PROGRESS) > 5);
		assertTrue(count(image, 105, rowY(1, 3) - 10, 119, rowY(1, 3) + 10, PROGRESS) > 5);
	}

	@Test
	void parentOfSubTasksIsASummaryBarWithoutProgress() {
		GanttChart chart = new GanttChart();
		chart.setInputField(table(new int[] { 1, 2, 3 }).getOutputField());
		chart.setTaskIDIndex(0);
		setTasks(chart, new double[] { 0, 0, 5 }, new double[] { 10, 5, 10 }, new double[] { 50, 100, 100 });
		IGanttChartSubTaskTable subTasks = chart.getSubTaskTable();
		subTasks.setInputField(table(new int[] { 1, 1 }, new int[] { 2, 3 }).getOutputField());
		subTasks.setParentTaskIDIndex(0);
		subTasks.setTaskIDIndex(1);

		BufferedImage image = render(chart, 3);

		// the summary bar spans the parent's whole time and shows no progress
		int y0 = rowY(0, 3);
		assertEquals(0, count(image, 0, y0 - 30, 199, y0 + 30, PROGRESS));
		assertArrayEquals(new int[] { 0, 199 }, run(image, y0 - 10, BAR));
		// the sub-tasks keep their own bars and progress
		assertArrayEquals(new int[] { 0, 99 }, run(image, rowY(1, 3), PROGRESS));
		assertArrayEquals(new int[] { 100, 199 }, run(image, rowY(2, 3), PROGRESS));
	}

	@Test
	void resourceChartPutsEachResourcesTasksOnItsRow() {
		GanttChart chart = new GanttChart();
		chart.setType(GanttChartTypeEnum.RESOURCE);
		chart.setInputField(table((Object) new String[] { "ann", "bob" }).getOutputField());
		chart.setResourceIDIndex(0);
		// task 3 ends where it starts: a milestone at 8
		setTasks(chart, new double[] { 0, 5, 8 }, new double[] { 5, 10, 8 }, new double[] { 0, 0, 0 });
		IGanttChartResourceTable resources = chart.getResourceTable();
		resources.setInputField(table(new String[] { "ann", "bob", "ann" }, new int[] { 1, 2, 3 }).getOutputField());
		resources.setResourceIDIndex(0);
		resources.setTaskIDIndex(1);

		BufferedImage image = render(chart, 2);

		assertArrayEquals(new int[] { 0, 99 }, run(image, rowY(0, 2), BAR));
		assertArrayEquals(new int[] { 100, 199 }, run(image, rowY(1, 2), BAR));
		// the milestone is drawn at time 8 on ann's row only
		IntPredicate drawn = p -> p != 0xffffff;
		assertTrue(count(image, 155, rowY(0, 2) - 5, 165, rowY(0, 2) + 5, drawn) > 0);
		assertEquals(1, chart.getTaskGeometry(0, Integer.valueOf(3)).getNumOfMilestones());
	}
}
