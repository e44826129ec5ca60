/*
 * Checks the expression filter on a two-column table: a double column 1, 4, 9 and an int column
 * 10, 20, 30. Each output array is rendered as its element type's simple name followed by its
 * values. The exception listener registered in the constructor appends every reported code to a
 * shared list. The tests assert that this list is empty, or that it holds the codes in the order
 * the failing expressions were set.
 */
package com.zalnono.openviz3.filter;

import static com.zalnono.openviz3.filter.DataMapsTest.text;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.io.TableMapper;

class DataMathTest {

	private final TableMapper table = new TableMapper();
	private final DataMath math = new DataMath();
	/**
	 * Collects every code the filter reports; JUnit 5 creates a fresh test instance per test
	 * method, so the list starts empty in each test.
	 */
	private final List<Integer> codes = new ArrayList<>();

	DataMathTest() {
		table.setColumns(new Object[] { new double[] { 1, 4, 9 }, new int[] { 10, 20, 30 } });
		// input[0] in an expression is the double column and input[1] is the int column.
		math.setInputField(table.getOutputField());
		math.addComponentExceptionListener(e -> codes.add(e.getCode()));
	}

	/**
	 * Sets the expression and reads the output field right away; a null field is how a failed
	 * expression shows up, otherwise one line per output array is returned.
	 */
	private String result(String expression) {
		math.setExpression(expression);
		IField out = math.getOutputField().getField();
		if (out == null)
			return null;
		IDataArrayCollection c = out.getNodeDataCollection();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < c.getNumDataArrays(); i++)
			b.append(c.getDataArray(i).getDataClass().getSimpleName()).append(": ").append(text(c.getDataArray(i))).append("\n");
		return b.toString();
	}

	@Test
	void expressionComputesOutputArraysFromInputArrays() {
		// Worked: 1*2+10=12, 4*2+20=28, 9*2+30=48, and the result is double; copying input[1]
		// alone keeps the int type.
		assertEquals("double: 12.0 28.0 48.0\nint: 10 20 30\n",
				result("output[0] = input[0] * 2 + input[1]; output[1] = input[1];"));
		assertTrue(codes.isEmpty());
	}

	@Test
	void operatorsFunctionsTypesAndNulls() {
		// precedence, integer arithmetic, power, comparison, conditional with null, functions
		assertEquals("int: 70 140 210\ndouble: 1.0 16.0 81.0\n",
				result("output[0] = input[1] + input[1] * 6; output[1] = input[0] ^ 2;"));
		// Only rows where input[1] is above 10 take sqrt, so row 0 is null; the boolean is stored
		// as int 1 or 0, true only in row 0 where input[0] is 1 and input[1] is 10.
		assertEquals("double: null 2.0 3.0\nint: 1 0 0\n",
				result("output[0] = input[1] > 10 ? sqrt(input[0]) : null; output[1] = input[0] == 1 && !(input[1] != 10);"));
		// t is a temporary, not an output: max(10,25)=25, max(20,25)=25, max(30,25)=30; fmod of 1,
		// 4, 9 by 3 gives 1, 1, 0, and adding 0*t keeps the double type.
		assertEquals("int: 25 25 30\ndouble: 1.0 1.0 0.0\n",
				result("t = max(input[1], 25); output[0] = t; output[1] = fmod(input[0], 3) + 0 * t;"));
		assertTrue(codes.isEmpty());
	}

	@Test
	void functionsComputeInTheirOwnTypesAndFmodTruncates() {
		// a double max or abs checked before an int one in the same assignment keeps its fraction
		assertEquals("double: 0.5 2.0 4.5\ndouble: 0.5 2.0 4.5\n",
				result("output[0] = max(input[0] / 2, 0.5) + 0 * max(input[1], 25); output[1] = abs(0 - input[0] / 2) + 0 * abs(input[1]);"));
		// fmod truncates the quotient, as C does; a null base gives a null power
		assertEquals("double: 1.0 2.0 0.0\ndouble: 1.0 null null\n",
				result("output[0] = fmod(input[1], 3); output[1] = input[1] > 10 ? null ^ input[0] : input[0];"));
		assertTrue(codes.isEmpty());

		TableMapper bytes = new TableMapper();
		bytes.setColumns(new Object[] { new byte[] { 1, -2, 3 } });
		math.setInputField(bytes.getOutputField());
		// A byte column checks that double negation keeps both the byte type and the negative
		// value -2.
		assertEquals("byte: 1 -2 3\n", result("output[0] = -(-input[0]);"));
		assertTrue(codes.isEmpty());
	}

	@Test
	void badExpressionsReportTheFailingStage() {
		assertNull(result("output[0] = input[0] +;"));
		assertNull(result("output[0] = nosuch(input[0]);"));
		assertNull(result("output[0] = input[0] $ 2;"));
		// Codes arrive in call order: the dangling operator and the unknown character fail while
		// parsing, while an unknown function name parses and fails only on evaluation.
		assertEquals(List.of(DataMath.E_PARSE_FAILED, DataMath.E_EVALUATION_FAILED, DataMath.E_PARSE_FAILED), codes);
	}
}
