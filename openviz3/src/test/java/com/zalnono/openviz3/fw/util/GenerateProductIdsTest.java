/*
 * Runs GenerateProductIds.main with standard output sent to a buffer, then checks the printed
 * text. It expects three _INDICES_ rows, each holding eight distinct values from 0 to 15, and one
 * LicenseInfo whose first two strings are 8 and 4 lowercase letters or digits long. It also
 * expects exactly three LicenseKeyInfo constructions.
 */
package com.zalnono.openviz3.fw.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class GenerateProductIdsTest {

	@Test
	void mainPrintsIndexRowsAndLicenseInfo() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			GenerateProductIds.main(new String[0]);
		} finally {
			// Restored in finally so that a throwing main does not leave System.out pointing at
			// the buffer for later tests.
			System.setOut(out);
		}
		String text = buf.toString();

		Matcher row = Pattern.compile("_INDICES_(\\d) = \\{([^}]*)\\};").matcher(text);
		int rows = 0;
		while (row.find()) {
			Set<Integer> values = new HashSet<>();
			for (String v : row.group(2).split(", ")) {
				int value = Integer.parseInt(v);
				assertTrue(value >= 0 && value <= 15, v);
				values.add(value);
			}
			assertEquals(8, values.size(), row.group());
			rows++;
		}
		assertEquals(3, rows);

		Matcher info = Pattern.compile("new LicenseInfo\\(\\s*\"([0-9a-z]*)\",\\s*\"([0-9a-z]*)\",").matcher(text);
		assertTrue(info.find(), text);
		assertEquals(8, info.group(1).length());
		assertEquals(4, info.group(2).length());
		assertEquals(3, text.split("new LicenseKeyInfo\\(").length - 1);
	}
}
