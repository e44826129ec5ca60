/*
 * Drives the expression grammar's parser and token manager directly. run passes a string to the
 * parser's main method through standard input and captures what it prints on standard output. It
 * discards standard error, and it restores all three streams even when the parser throws. The
 * first two tests compare the printed tree or error message. The third pulls one token at a time
 * from a token manager and checks its kind against the constants.
 */
package com.zalnono.openviz3.filter.mathparser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ParseTreeGeneratorTest {

	private static String run(String input) {
		InputStream in = System.in;
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// main reads System.in, so the input stream must be swapped in before the call; the input
		// here is plain ASCII, so the platform charset of getBytes does not matter.
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(buf, true));
		System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
		try {
			ParseTreeGenerator.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		// Line endings are normalized so the expected text can use newline alone on any platform.
		return buf.toString().replace("\r\n", "\n");
	}

	@Test
	void mainPrintsTheTreeOfTheExpression() {
		// Each tree level is indented one more space; the additions and subtraction form one
		// PLUS_MINUS node with three children, the comments produce no nodes, and the string
		// literal is printed without its quotes.
		assertEquals("Reading from standard input...\n"
				+ "Top\n"
				+ " Assign\n"
				+ "  Variable\n"
				+ "  OperatorPLUS_MINUS + -\n"
				+ "   Const: 1\n"
				+ "   OperatorSTAR_SLASH_REM *\n"
				+ "    Const: 2.5\n"
				+ "    IndexedVariable\n"
				+ "     Const: 0\n"
				+ "   Func: max\n"
				+ "    Variable\n"
				+ "    Const: 2\n"
				+ " Assign\n"
				+ "  Variable\n"
				+ "  Conditional\n"
				+ "   OperatorLT_GT_LE_GE\n"
				+ "    Variable\n"
				+ "    Const: 1e3\n"
				+ "   Const: yes\n"
				+ "   Vector\n"
				+ "    Const: 1\n"
				+ "    Const: 2\n"
				+ "Thank you.\n",
				run("a = 1 + 2.5 * b[0] - max(c, 2); // comment\n/* more */ d = e < 1e3 ? \"yes\" : {1, 2};"));
	}

	@Test
	void mainReportsABadExpression() {
		String text = run("a = (1 + ;");
		// The error names the semicolon at column 10 and lists the tokens that could follow, and
		// the closing line is never printed.
		assertTrue(text.startsWith("Reading from standard input...\nOops.\nEncountered \";\" at line 1, column 10."), text);
		assertTrue(text.contains("Was expecting one of:"), text);
		assertTrue(text.contains("<INTEGER_LITERAL>"), text);
		assertFalse(text.contains("Thank you."), text);
	}

	@Test
	void tokenKindsMatchTheTokenManager() throws Exception {
		// The kinds array follows this source token for token and ends with EOF; it includes an
		// escaped string literal and an exponent literal.
		String source = "ab_1 [ ] { } ; += = && || > < ! == <= >= != + - * ^ / % ? : 12 1.5 2e-3 \"s\\t\" ( ) ,";
		int[] kinds = { ParseTreeGeneratorConstants.IDENTIFIER, ParseTreeGeneratorConstants.LBRACKET,
				ParseTreeGeneratorConstants.RBRACKET, ParseTreeGeneratorConstants.LBRACE, ParseTreeGeneratorConstants.RBRACE,
				ParseTreeGeneratorConstants.SEMICOLON, ParseTreeGeneratorConstants.ASSIGN_WITH_OP, ParseTreeGeneratorConstants.ASSIGN,
				ParseTreeGeneratorConstants.AND, ParseTreeGeneratorConstants.OR, ParseTreeGeneratorConstants.GT,
				ParseTreeGeneratorConstants.LT, ParseTreeGeneratorConstants.BANG, ParseTreeGeneratorConstants.EQ,
				ParseTreeGeneratorConstants.LE, ParseTreeGeneratorConstants.GE, ParseTreeGeneratorConstants.NE,
				ParseTreeGeneratorConstants.PLUS, ParseTreeGeneratorConstants.MINUS, ParseTreeGeneratorConstants.STAR,
				ParseTreeGeneratorConstants.POWER, ParseTreeGeneratorConstants.SLASH, ParseTreeGeneratorConstants.REM,
				ParseTreeGeneratorConstants.HOOK, ParseTreeGeneratorConstants.COLON, ParseTreeGeneratorConstants.INTEGER_LITERAL,
				ParseTreeGeneratorConstants.FLOATING_POINT_LITERAL, ParseTreeGeneratorConstants.EXPONENT_LITERAL,
				ParseTreeGeneratorConstants.STRING_LITERAL, ParseTreeGeneratorConstants.LPAREN, ParseTreeGeneratorConstants.RPAREN,
				ParseTreeGeneratorConstants.COMMA, ParseTreeGeneratorConstants.EOF };
		ParseTreeGeneratorTokenManager tokens = new ParseTreeGeneratorTokenManager(
				new ASCII_CharStream(new java.io.StringReader(source), 1, 1));
		for (int kind : kinds) {
			Token t = tokens.getNextToken();
			assertEquals(kind, t.kind, t.text);
			String image = ParseTreeGeneratorConstants.tokenImage[kind];
			// Only fixed tokens have a quoted image in the constants table; for those, the token
			// text must equal the image without its quotes, and other kinds are skipped.
			if (image.startsWith("\""))
				assertEquals("\"" + t.text + "\"", image);
		}
		// A character outside the grammar makes the token manager throw instead of returning a
		// token.
		assertThrows(TokenMgrError.class, () -> new ParseTreeGeneratorTokenManager(
				new ASCII_CharStream(new java.io.StringReader("$"), 1, 1)).getNextToken());
	}
}
