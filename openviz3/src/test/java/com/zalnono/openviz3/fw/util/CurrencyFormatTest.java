/*
 * Checks two CurrencyFormat behaviours: an amount too large for a long is printed with all its
 * digits, and a zero symbol set on the formatter stays in use after a different property is reset.
 */
package com.zalnono.openviz3.fw.util;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.base.CurrencyFormatPropertyEnum;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class CurrencyFormatTest {

	@Test
	void anAmountBeyondTheLongRangeIsFormatted() {
		CurrencyFormat format = new CurrencyFormat();
		format.setDecimalPlaces(0);
		String text = format.getString(new BigDecimal("100000000000000000000"));
		// Stripping every non-digit leaves only the digits, so grouping separators or a currency
		// sign do not matter; 10^20 is above Long.MAX_VALUE, which is about 9.2 x 10^18.
		assertEquals("100000000000000000000", text.replaceAll("\\D", ""), text);
	}

	@Test
	void aZeroSymbolSurvivesTheResetOfAnotherProperty() {
		CurrencyFormat format = new CurrencyFormat();
		format.setZeroSymbol('\u0660');
		format.resetProperty(CurrencyFormatPropertyEnum.DECIMAL_PLACES);
		String text = format.getString(BigDecimal.TEN);
		assertTrue(text.indexOf('\u0660') >= 0, text);
		assertEquals('\u0660', format.getZeroSymbol());
	}
}
