package com.zalnono.openviz3.fw.text;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.util.LabelTruncationUtil;
import com.zalnono.openviz3.fw.util.LabelWrappingUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class FormattedTextParserTest {

	@Test
	void mainPrintsTheTextTruncatedToOneLine() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			FormattedTextParser.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// "Vosne<br/>Romanee" cut to one line: the first line ends in the ellipsis, shortened so
		// that it keeps its own length, and the second line's text is dropped but its markup kept.
		assertEquals("Vo...<br/>", buf.toString().trim());
	}

	@Test
	void truncationCountsTextOnlyAndKeepsMarkup() {
		FormattedTextParser parser = new FormattedTextParser("<b>Hello</b> world");
		assertEquals(11, parser.getTextOnlyLength());
		assertEquals("<b>Hel</b>", parser.getTruncatedText(3));
		assertEquals("", parser.getTruncatedText(0));
		// A line longer than the limit keeps limit - ellipsis characters, trailing blanks trimmed.
		assertEquals("<b>Hello</b>...", new FormattedTextParser("<b>Hello</b> world").getTruncatedText(9, -1, "..."));
		// Short enough: unchanged.
		assertEquals("ab<br/>cd", new FormattedTextParser("ab<br/>cd").getTruncatedText(5, -1, "..."));
	}

	@Test
	void labelUtilitiesTruncateAndWrapThroughTheParser() {
		LabelTruncationUtil truncation = new LabelTruncationUtil(null, null);
		assertEquals("Vosne Romanee", truncation.getTruncatedLabel("Vosne Romanee"));
		truncation.setMaxLabelLength(8);
		assertEquals("Vosne...", truncation.getTruncatedLabel("Vosne Romanee"));
		assertNull(truncation.getTruncatedLabel(null));

		LabelWrappingUtil wrapping = new LabelWrappingUtil(null, null);
		assertFalse(wrapping.getAllowLabelWrapping());
		// The delimiter nearest the middle of the text becomes the line break.
		assertEquals("ab cd<br/>ef", wrapping.getWrappedText("ab cd ef"));
		assertNull(wrapping.getWrappedText("abcdef"));
		wrapping.setDelimitersForTextWrapping(new char[] { '-' }, new boolean[] { false });
		assertEquals("left-<br/>right", wrapping.getWrappedText("left-right"));
	}
}
