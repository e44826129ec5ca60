package com.zalnono.openviz3.filter.mathparser;

/**
 * This exception is thrown when parse errors are encountered.
 */
class ParseException extends Exception {

	private final static String copyright = "Copyright 1997-2012 Example Vendor";

  /**
   * Creates an exception whose message is built from the token and the
   * expected token sequences. The boolean flag "specialConstructor" is set
   * to true to indicate that this constructor was used.
   */
  ParseException(Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal
                       )
  {
    // The message starts empty; getMessage builds the text on each call from the stored tokens.
    super("");
    specialConstructor = true;
    token = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  /**
   * These constructors make the exception behave in the normal way.
   * The fields "token", "expectedTokenSequences", and "tokenImage"
   * do not contain relevant information.
   */

  ParseException() {
    super();
    specialConstructor = false;
  }

  ParseException(String message) {
    super(message);
    specialConstructor = false;
  }

  /**
   * This variable determines which constructor was used to create
   * this object and thereby affects the semantics of the
   * "getMessage" method (see below).
   */
  protected boolean specialConstructor;

  /**
   * This is the last token that has been consumed successfully.
   * The token following this token is the first error token.
   */
  Token token;

  /**
   * Each entry in this array is an array of integers.  Each array
   * of integers represents a sequence of tokens (by their ordinal
   * values) that is expected at this point of the parse.
   */
  int[][] expectedTokenSequences;

  /**
   * The images of the tokens, indexed by their ordinal values.
   */
  String[] tokenImage;

  /**
   * It uses "token" and "expectedTokenSequences" to generate a parse
   * error message and returns it.
   */
  @Override
  public String getMessage() {
    // The plain constructors return their own message unchanged.
    if (!specialConstructor) {
      return super.getMessage();
    }
    String expected = "";
    int maxSize = 0;
    // Each expected sequence goes on its own line. maxSize keeps the longest length, which limits
    // how many encountered tokens are echoed.
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        expected += tokenImage[expectedTokenSequences[i][j]] + " ";
      }
      // A sequence that does not end in kind 0 gets "..." to show more tokens may follow.
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
        expected += "...";
      }
      expected += eol + "    ";
    }
    String retval = "Encountered \"";
    // Echoing starts at token.left, the first token not consumed. Kind 0 prints tokenImage[0] and
    // stops.
    Token tok = token.left;
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += " ";
      if (tok.kind == 0) {
        retval += tokenImage[0];
        break;
      }
      retval += add_escapes(tok.text);
      tok = tok.left;
    }
    // The position comes from token.left's priority and arity, used as line and column.
    retval += "\" at line " + token.left.priority + ", column " + token.left.arity + "." + eol;
    if (expectedTokenSequences.length == 1) {
      retval += "Was expecting:" + eol + "    ";
    } else {
      retval += "Was expecting one of:" + eol + "    ";
    }
    retval += expected;
    return retval;
  }

  /**
   * The end of line string for this machine.
   */
  protected String eol = System.getProperty("line.separator", "\n");

  /**
   * Used to convert raw characters to their escaped version
   * when these raw version cannot be used as part of an ASCII
   * string literal.
   */
  protected String add_escapes(String str) {
    StringBuffer retval = new StringBuffer();
    char ch;
    for (int i = 0; i < str.length(); i++) {
      switch (str.charAt(i))
      {
         // NUL characters are dropped, not escaped.
         case 0 :
            continue;
         case '\b':
            retval.append("\\b");
            continue;
         case '\t':
            retval.append("\\t");
            continue;
         case '\n':
            retval.append("\\n");
            continue;
         case '\f':
            retval.append("\\f");
            continue;
         case '\r':
            retval.append("\\r");
            continue;
         case '\"':
            retval.append("\\\"");
            continue;
         case '\'':
            retval.append("\\\'");
            continue;
         case '\\':
            retval.append("\\\\");
            continue;
         default:
            if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
               String s = "0000" + Integer.toString(ch, 16);
               retval.append("\\u" + s.substring(s.length() - 4, s.length()));
            } else {
               retval.append(ch);
            }
            continue;
      }
    }
    return retval.toString();
  }

}
