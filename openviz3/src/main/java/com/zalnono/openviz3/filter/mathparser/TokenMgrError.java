package com.zalnono.openviz3.filter.mathparser;

/**
 * Thrown by the token manager for input it cannot split into tokens, and for a switch to a
 * lexical state that does not exist. It is an Error, so callers that catch only Exception do not
 * see it.
 */
class TokenMgrError extends Error
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Why the error was thrown: 0 for a lexical error in the input, 2 for an invalid lexical state.
	 */
	int errorCode;

	TokenMgrError(String message, int reason)
	{
		super(message);
		errorCode = reason;
	}

	/**
	 * Builds the message from the position of the failure, the text of the token read so far and
	 * the character that could not be matched.
	 */
	TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
			String errorAfter, char curChar, int reason)
	{
		this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
				+ (EOFSeen ? "<EOF> "
						: ("\"" + addEscapes(String.valueOf(curChar)) + "\"") + " (" + (int) curChar + "), ")
				+ "after : \"" + addEscapes(errorAfter) + "\"", reason);
	}

	/**
	 * Escapes control and non-ASCII characters so the message stays printable.
	 */
	private static String addEscapes(String str)
	{
		StringBuffer retval = new StringBuffer();
		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);
			switch (ch)
			{
				case 0:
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
					if (ch < 0x20 || ch > 0x7e)
					{
						String s = "0000" + Integer.toString(ch, 16);
						retval.append("\\u" + s.substring(s.length() - 4, s.length()));
					}
					else
					{
						retval.append(ch);
					}
			}
		}
		return retval.toString();
	}
}
