package com.zalnono.openviz3.filter.mathparser;

/**
 * Token kinds of the math parser, as ParseTreeGeneratorTokenManager produces them, and their
 * images for error messages.
 */
class ParseTreeGeneratorConstants
    {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /** End of input. */
    public static final int EOF = 0;
    /** Comments; the token manager drops them. Kinds 1 to 4 are the skipped white space. */
    public static final int SINGLE_LINE_COMMENT = 5;
    public static final int MULTI_LINE_COMMENT = 6;
    /** A letter or '_', then letters, digits and '_'. */
    public static final int IDENTIFIER = 7;
    /** Parts of IDENTIFIER; never produced on their own. */
    public static final int LETTER = 8;
    public static final int DIGIT = 9;
    public static final int RBRACKET = 10;
    public static final int LBRACKET = 11;
    public static final int LBRACE = 12;
    public static final int RBRACE = 13;
    public static final int SEMICOLON = 14;
    /** "+=", "-=", "*=", "/=" or "%=". */
    public static final int ASSIGN_WITH_OP = 15;
    public static final int ASSIGN = 16;
    /** Parts of ASSIGN_WITH_OP; never produced on their own. */
    public static final int PLUS_ASSIGN = 17;
    public static final int MINUS_ASSIGN = 18;
    public static final int STAR_ASSIGN = 19;
    public static final int SLASH_ASSIGN = 20;
    public static final int REM_ASSIGN = 21;
    public static final int AND = 22;
    public static final int OR = 23;
    public static final int GT = 24;
    public static final int LT = 25;
    public static final int BANG = 26;
    public static final int TILDE = 27;
    public static final int EQ = 28;
    public static final int LE = 29;
    public static final int GE = 30;
    public static final int NE = 31;
    public static final int PLUS = 32;
    public static final int MINUS = 33;
    public static final int STAR = 34;
    public static final int POWER = 35;
    public static final int SLASH = 36;
    public static final int REM = 37;
    public static final int HOOK = 38;
    public static final int COLON = 39;
    /** Digits only, e.g. 12. */
    public static final int INTEGER_LITERAL = 40;
    /** Digits with a decimal point, e.g. 1.5, 2. or .5. */
    public static final int FLOATING_POINT_LITERAL = 41;
    /** A number with an exponent, e.g. 1e3 or 2.5E-2. */
    public static final int EXPONENT_LITERAL = 42;
    /** Text in double quotes, with Java escapes. */
    public static final int STRING_LITERAL = 43;
    public static final int LPAREN = 44;
    public static final int RPAREN = 45;
    public static final int COMMA = 46;

    /**
     * Images indexed by token kind: quoted text for fixed tokens, the name in angle brackets for
     * the others.
     */
    public static final String[] tokenImage =
        {
        "<EOF>",
        "\" \"",
        "\"\\t\"",
        "\"\\n\"",
        "\"\\r\"",
        "<SINGLE_LINE_COMMENT>",
        "<MULTI_LINE_COMMENT>",
        "<IDENTIFIER>",
        "<LETTER>",
        "<DIGIT>",
        "\"]\"",
        "\"[\"",
        "\"{\"",
        "\"}\"",
        "\";\"",
        "<ASSIGN_WITH_OP>",
        "\"=\"",
        "<PLUS_ASSIGN>",
        "<MINUS_ASSIGN>",
        "<STAR_ASSIGN>",
        "<SLASH_ASSIGN>",
        "<REM_ASSIGN>",
        "\"&&\"",
        "\"||\"",
        "\">\"",
        "\"<\"",
        "\"!\"",
        "\"~\"",
        "\"==\"",
        "\"<=\"",
        "\">=\"",
        "\"!=\"",
        "\"+\"",
        "\"-\"",
        "\"*\"",
        "\"^\"",
        "\"/\"",
        "\"%\"",
        "\"?\"",
        "\":\"",
        "<INTEGER_LITERAL>",
        "<FLOATING_POINT_LITERAL>",
        "<EXPONENT_LITERAL>",
        "<STRING_LITERAL>",
        "\"(\"",
        "\")\"",
        "\",\"",
        };
    }
