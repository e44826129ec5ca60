package com.zalnono.openviz3.fw;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import com.zalnono.openviz3.fw.base.ComponentException;

class ArrayTest {

	@Test
	void subarraysShareStorageButNeverResizeIt() {
		ArrayInt source = new ArrayInt(new int[] { 1, 2, 3, 4, 5 });

		// A window from index 0 is a subarray too, so pushing onto it cannot overwrite value 4.
		ArrayInt head = source.getSubarrayInt(0, 3);
		assertTrue(head.isSubarray());
		assertThrows(ComponentException.class, () -> head.pushBack(9));

		// removeValue is refused on a window before anything in the shared storage moves.
		ArrayInt middle = source.getSubarrayInt(1, 3);
		assertThrows(ComponentException.class, () -> middle.removeValue(1));
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5 }, source.getNativeArrayInt());

		assertEquals("{2,3,4}", middle.toString());
	}

	@Test
	void translucentColorsKeepTheirAlpha() {
		Color glass = new Color(255, 0, 0, 128);
		ArrayColor colors = (ArrayColor) ArrayUtil.createArrayFromScalar(glass);
		assertEquals(glass, colors.getValue(0));
		assertEquals(glass, ((Color[]) ArrayUtil.createJavaArray(colors))[0]);
	}
}
