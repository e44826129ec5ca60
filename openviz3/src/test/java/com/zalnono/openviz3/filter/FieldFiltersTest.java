/*
 * Exercises several row and tree filters on one six-row table with three columns: names
 * a,b,a,c,b,a, doubles 1,5,3,9,7,2 and ints 10 to 60. Each filter is connected to the table's
 * output field and configured. Its result is then rendered by arrays as one line per node data
 * array. treeByName groups rows on the name column through a discrete axis map over column 0. Each
 * addNodeData call on the tree adds one output array, whose values run root first and then a, b,
 * c.
 */
package com.zalnono.openviz3.filter;

import static com.zalnono.openviz3.filter.DataMapsTest.text;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.io.TableMapper;
import com.zalnono.openviz3.layout.DiscreteAxisMap;

class FieldFiltersTest {

	private final TableMapper table = new TableMapper();

	FieldFiltersTest() {
		table.setColumns(new Object[] { new String[] { "a", "b", "a", "c", "b", "a" }, new double[] { 1, 5, 3, 9, 7, 2 },
				new int[] { 10, 20, 30, 40, 50, 60 } });
	}

	/** All node data arrays of the field, one per line. */
	private static String arrays(IFieldSource source) {
		// Fails the test when the source produced no field, before any array is read.
		IField field = source.getField();
		assertNotNull(field);
		IDataArrayCollection c = field.getNodeDataCollection();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < c.getNumDataArrays(); i++)
			b.append(text(c.getDataArray(i))).append("\n");
		return b.toString();
	}

	private ColumnDataToTree treeByName() {
		DiscreteAxisMap names = new DiscreteAxisMap();
		names.setInputField(table.getOutputField());
		names.setValueArrayIndex(0);
		ColumnDataToTree tree = new ColumnDataToTree();
		tree.setInputField(table.getOutputField());
		// Level 0 groups rows by the distinct values that the axis map finds in the name column.
		tree.addTreeLevel(0, names.getOutputAxisMap());
		return tree;
	}

	@Test
	void treeAggregatesColumnsPerNodeAndRoot() {
		ColumnDataToTree tree = treeByName();
		// Worked: sums of column 2 are 210 for the root, 10+30+60=100 for a, 70 for b and 40 for
		// c; means of column 1 are 27/6=4.5, 6/3=2, 6 and 9; counts are 6, 3, 2 and 1.
		tree.addNodeData(2, NodeDataSetupEnum.SUM);
		tree.addNodeData(1, NodeDataSetupEnum.MEAN);
		tree.addNodeData(1, NodeDataSetupEnum.COUNT);
		// root, then a, b and c
		assertEquals("210.0 100.0 70.0 40.0\n4.5 2.0 6.0 9.0\n6.0 3.0 2.0 1.0\n", arrays(tree.getOutputField()));
	}

	@Test
	void aggregatorsOfTheTree() {
		ColumnDataToTree tree = treeByName();
		tree.addNodeData(1, NodeDataSetupEnum.MINIMUM);
		tree.addNodeData(1, NodeDataSetupEnum.MAXIMUM);
		tree.addNodeData(1, NodeDataSetupEnum.MEDIAN);
		tree.addNodeData(1, NodeDataSetupEnum.FIRST);
		tree.addNodeData(1, NodeDataSetupEnum.LAST);
		tree.addNodeData(1, NodeDataSetupEnum.PERCENTILE, 50.0);
		tree.addNodeData(1, NodeDataSetupEnum.STANDARD_DEVIATION);
		// Arrays come out in the order they were added, so each line index is one aggregator:
		// minimum, maximum, median, first, last, 50th percentile, standard deviation.
		String[] lines = arrays(tree.getOutputField()).split("\n");
		assertEquals("1.0 1.0 5.0 9.0", lines[0]);
		assertEquals("9.0 3.0 7.0 9.0", lines[1]);
		// The median of a's values 1, 3, 2 is 2; for the root's six values it is the mean of the
		// middle pair 3 and 5, which is 4.
		assertEquals("4.0 2.0 6.0 9.0", lines[2]);
		assertEquals("1.0 1.0 5.0 9.0", lines[3]);
		assertEquals("2.0 2.0 7.0 9.0", lines[4]);
		// The 50th percentile is not the median here: the root gives 5 rather than 4, and b with 5
		// and 7 gives 7 rather than 6.
		assertEquals("5.0 2.0 7.0 9.0", lines[5]);
		// sample deviation; a single value has none
		String[] sd = lines[6].split(" ");
		// Root mean 4.5, squared deviations sum to 47.5, divided by n-1=5 gives 9.5; a (1,3,2)
		// gives variance 2/2=1 and b (5,7) gives 2/1=2.
		assertEquals(Math.sqrt(9.5), Double.parseDouble(sd[0]), 1e-9);
		assertEquals(1.0, Double.parseDouble(sd[1]), 1e-9);
		assertEquals(Math.sqrt(2), Double.parseDouble(sd[2]), 1e-9);
		assertEquals("null", sd[3]);

		// A non-numeric percentile argument is rejected at once with an exception, whereas an
		// out-of-range column index is only reported through the listener once the output field is
		// read.
		assertThrows(ComponentException.class, () -> tree.addNodeData(1, NodeDataSetupEnum.PERCENTILE, "half"));
		List<Integer> codes = new ArrayList<>();
		ColumnDataToTree bad = treeByName();
		bad.addComponentExceptionListener(e -> codes.add(e.getCode()));
		bad.addNodeData(7, NodeDataSetupEnum.SUM);
		bad.getOutputField().getField();
		assertEquals(List.of(ColumnDataToTree.E_INVALID_NODE_DATA_INDEX), codes);
	}

	@Test
	void rowFiltersClampThresholdSortAndCombine() {
		ClampDataArray clamp = new ClampDataArray();
		clamp.setInputField(table.getOutputField());
		clamp.setArrayIndex(1);
		clamp.setMinValue(2.0);
		clamp.setMaxValue(6.0);
		// Index 1 of the split is the double column; values outside 2..6 are replaced by the
		// nearest bound.
		assertEquals("2.0 5.0 3.0 6.0 6.0 2.0", arrays(clamp.getOutputField()).split("\n")[1]);

		ThresholdDataArray threshold = new ThresholdDataArray();
		threshold.setInputField(table.getOutputField());
		threshold.setArrayIndex(1);
		threshold.setMinValue(2.0);
		threshold.setMaxValue(6.0);
		// Threshold nulls values outside the range instead; 2.0 lies on the bound and is kept.
		assertEquals("null 5.0 3.0 null null 2.0", arrays(threshold.getOutputField()).split("\n")[1]);

		SortDataArray sort = new SortDataArray();
		sort.setInputField(table.getOutputField());
		sort.addSort(0, SortOrderEnum.ASCENDING);
		sort.addSort(1, SortOrderEnum.DESCENDING);
		// Rows sort on name ascending, and ties among equal names sort by the double descending;
		// the int column moves with its rows.
		assertEquals("a a a b b c\n3.0 2.0 1.0 7.0 5.0 9.0\n30 60 10 50 20 40\n", arrays(sort.getOutputField()));

		// the last row of a range gets its own group, and a tie in the last two rows is sorted on
		TableMapper lastDiffers = new TableMapper();
		lastDiffers.setColumns(new Object[] { new String[] { "b", "a", "a" }, new double[] { 1, 5, 3 } });
		SortDataArray byName = new SortDataArray();
		byName.setInputField(lastDiffers.getOutputField());
		byName.addSort(0, SortOrderEnum.ASCENDING);
		byName.addSort(1, SortOrderEnum.ASCENDING);
		// From b,a,a the two a rows are ordered by their doubles, 3 before 5, and the single b row
		// comes last.
		assertEquals("a a b\n3.0 5.0 1.0\n", arrays(byName.getOutputField()));
		TableMapper lastTie = new TableMapper();
		lastTie.setColumns(new Object[] { new String[] { "b", "a", "b" }, new double[] { 3, 5, 1 } });
		byName.setInputField(lastTie.getOutputField());
		// From b,a,b the tied b rows end up last after sorting, and their doubles order them 1
		// then 3.
		assertEquals("a b b\n5.0 1.0 3.0\n", arrays(byName.getOutputField()));

		CombineFields combine = new CombineFields();
		combine.addInputField(table.getOutputField());
		combine.addInputField(clamp.getOutputField());
		String[] combined = arrays(combine.getOutputField()).split("\n");
		// The clamped rows are appended after the original six, giving twelve.
		assertEquals("1.0 5.0 3.0 9.0 7.0 2.0 2.0 5.0 3.0 6.0 6.0 2.0", combined[1]);
		// An array beyond the three input columns holds 0 for rows from the first input and 1 for
		// rows from the second.
		assertEquals("0 0 0 0 0 0 1 1 1 1 1 1", combined[3]);
	}
}
