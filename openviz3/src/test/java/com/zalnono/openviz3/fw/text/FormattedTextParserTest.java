package com.zalnono.openviz3.fw.text;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.util.LabelTruncationUtil;
import com.zalnono.openviz3.fw.util.LabelWrappingUtil;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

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

	@Test
	void aLabelWithoutEllipsisIsJustCut() {
		LabelTruncationUtil truncation = new LabelTruncationUtil(null, null);
		truncation.setMaxLabelLength(5);
		truncation.setLabelEllipsis(null);
		assertEquals("Vosne", truncation.getTruncatedLabel("Vosne Romanee"));
	}

	@Test
	void malformedMarkupIsReportedInTheSourceAndStillMeasured() {
		// an empty style value with a blank before its ';'
		assertEquals(1, new FormattedTextParser("<style=\"color: ;\">x</style>").getTextOnlyLength());

		// the '=' is missing: the error points one past the 'c' at index 9 of the source
		ArrayList<FormattedTextParser.Error> errors = new ArrayList<FormattedTextParser.Error>();
		new FormattedTextParser("ab<style color>x</style>", errors);
		assertEquals(1, errors.size());
		assertEquals(10, errors.get(0).position);

		// a close tag without its open tag
		TextExtentsVisitor visitor = new TextExtentsVisitor(TextAntialiasingModeEnum.OFF, BaseTextDirectionEnum.DEFAULT, false);
		new FormattedTextParser("a</b>b").traverse(new TextProperty(), Color.black, visitor, 12, 0, 1.0);
		TextExtentsVector extents = visitor.getExtents();
		assertEquals(1, extents.getNumLines());
		assertTrue(extents.getWidth(0) > 0);
	}
}
