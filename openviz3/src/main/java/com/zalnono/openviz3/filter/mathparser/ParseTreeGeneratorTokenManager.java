/*
 * Splits math-parser input into tokens. getNextToken skips whitespace and hands the first
 * character to matchOperatorStart. A switch there settles fixed one- and two-character operators,
 * using one character of lookahead. Numbers, identifiers, quoted strings, comments and compound
 * assignments go to the table-driven NFA in jjMoveNfa_0. Each matcher records its best match in
 * the shared fields matchedKind and matchedPos and returns the position after the last character
 * it read, so getNextToken can push surplus characters back before building a token. Kinds whose
 * bit is clear in regularTokens are consumed and skipped instead of returned. The NFA keeps
 * stateStack, jjnewStateCnt, jjrounds and jjround between calls, and ReInit resets them together.
 */
package com.zalnono.openviz3.filter.mathparser;

/** Token Manager. */
class ParseTreeGeneratorTokenManager 
    {
    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";
    
    /** Constructor for token manager that uses given input stream. */
    ParseTreeGeneratorTokenManager(ASCII_CharStream stream)
        {
        this.input_stream = stream;
        }
    
    /** Constructor for token manager for given input stream and starting in specified lexical state. */
    ParseTreeGeneratorTokenManager(ASCII_CharStream stream, int lexState)
        {
        this(stream);
        // Only lexical state 0 exists, so any other value makes this constructor throw after the
        // stream has already been stored.
        SwitchTo(lexState);
        }


    /** Reinitialize in default state. */
    void ReInit(ASCII_CharStream stream)
        {
        // Clears the match position and the NFA state count so nothing from the previous stream
        // carries into the next getNextToken; the lexical state goes back to defaultLexState
        // whatever SwitchTo set before.
        matchedPos = jjnewStateCnt = 0;
        curLexState = defaultLexState;
        input_stream = stream;
        ReInitRounds();
        }
        
    /** Reset the round markers of all states. */
    private final void ReInitRounds()
        {
        int i;
        // The round number starts one above the value every marker receives, so no state counts as
        // already added in the first round after a reset. jjMoveNfa_0 calls this again before
        // jjround reaches 0x7fffffff, so an old marker can never equal a later round number.
        jjround = 0x80000001;
        // 47 is the number of NFA states and the length of jjrounds.
        for (i = 47; i-- > 0;)
            {
            jjrounds[i] = 0x80000000;
            }
        }
        
    /** Reinitialize with the given input stream and lexical state. */
    void ReInit(ASCII_CharStream stream, int lexState)
        {
        ReInit(stream);
        SwitchTo(lexState);
        }

    /** Switch to the given lexical state. */
    void SwitchTo(int lexState)
        {
        // lexStateNames has a single entry, so 0 is the only accepted state; a rejected value
        // throws and leaves curLexState as it was.
        if (lexState >= 1 || lexState < 0)
            {
            throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
            }
        else
            {
            curLexState = lexState;
            }
        }

    /** Return next logical token. */
    final Token getNextToken()
        {
        Token matchedToken;
        int curPos;
        int endLine;
        int endColumn;

// The loop repeats only after a skipped token such as a comment, or when input runs out during
// whitespace skipping; each pass starts a fresh token.
EOFLOOP:
        while (true)
            {
            try
                {
                // beginToken marks where the new token starts; when it fails, the lexer returns a
                // token of kind 0, which is how end of input reaches the caller.
                curChar = input_stream.beginToken();
                }
            catch (java.io.IOException e)
                {
                matchedKind = 0;
                matchedToken = makeToken();
                return matchedToken;
                }

            try
                {
                input_stream.backup(0);
                // The mask 0x100002600L has bits 9, 10, 13 and 32 set, so tab, line feed, carriage
                // return and space are skipped, and each skipped character restarts the token. The
                // curChar <= 32 test is needed because Java uses only the low six bits of a long
                // shift count: without it, 'I' (73) would shift to bit 9 and be skipped like a
                // tab.
                while (curChar <= 32 && (0x100002600L & (1L << curChar)) != 0L)
                    {
                    curChar = input_stream.beginToken();
                    }
                }
            catch (java.io.IOException e1)
                {
                // Input ran out while skipping whitespace, so go back to beginToken, whose
                // IOException path builds the kind 0 token.
                continue EOFLOOP;
                }
            // 0x7fffffff is the no-match sentinel. Matchers overwrite matchedKind only when some
            // token actually ends, so the sentinel survives exactly when nothing matched.
            matchedKind = 0x7fffffff;
            matchedPos = 0;
            // curPos is one past the last character the matcher read, which can lie beyond
            // matchedPos when lookahead failed to extend the match.
            curPos = matchOperatorStart();
            if (matchedKind != 0x7fffffff)
                {
                if (matchedPos + 1 < curPos)
                    {
                    // Returns the characters read past the longest match to the stream. For "<5"
                    // the lookahead reads '5', so curPos is 2 and matchedPos is 0; one character
                    // is backed up and '5' starts the next token.
                    input_stream.backup(curPos - matchedPos - 1);
                    }
                // regularTokens holds one bit per kind: matchedKind >> 6 picks the word and & 077
                // picks the bit, and with every kind below 64 only word 0 is used. Kinds whose bit
                // is clear, such as the comment kinds 5 and 6, are consumed, and the loop looks
                // for the next token.
                if ((regularTokens[matchedKind >> 6] & (1L << (matchedKind & 077))) != 0L)
                    {
                    matchedToken = makeToken();
                    return matchedToken;
                    }
                else
                    {
                    continue EOFLOOP;
                    }
                }
            // No kind matched, so position data is collected for a lexical error.
            endLine = input_stream.getCurrentLine();
            endColumn = input_stream.getCurrentColumn();
            String error_after = null;
            boolean EOFSeen = false;
            try
                {
                // Reads one character ahead only to learn whether the input has ended; that
                // decides EOFSeen and how the error column is adjusted.
                input_stream.readChar();
                input_stream.backup(1);
                }
            catch (java.io.IOException e1)
                {
                EOFSeen = true;
                // With at most one character read there is no preceding text to report; otherwise
                // the image read so far is reported.
                error_after = curPos <= 1 ? "" : input_stream.GetImage();
                // At end of input the error position moves past curChar: a line break advances to
                // column 0 of the next line, and any other character advances one column.
                if (curChar == '\n' || curChar == '\r')
                    {
                    endLine++;
                    endColumn = 0;
                    }
                else
                    {
                    endColumn++;
                    }
                }
            if (!EOFSeen)
                {
                input_stream.backup(1);
                error_after = curPos <= 1 ? "" : input_stream.GetImage();
                }
            // Lexical error carrying the state, the end position, the text before the offending
            // character and that character, with reason code 0.
            throw new TokenMgrError(EOFSeen, curLexState, endLine, endColumn, error_after, curChar, 0);
            }
        }

    /** Build a token of type <CODE>matchedKind</CODE>. */
    private final Token makeToken()
        {
        Token token = Token.create(matchedKind);
        token.kind = matchedKind;
        // tokenImages is indexed by kind. Fixed literals such as "<=" take their text from the
        // table, while kinds with a null entry (numbers, names, strings, comments, compound
        // assignments) take the characters actually matched.
        String summary = tokenImages[matchedKind];
        token.text = summary == null ? input_stream.GetImage() : summary;
        // The begin line and column go into priority and arity, and the current (end) line and
        // column go into start and end.
        token.priority = input_stream.getBeginLine();
        token.arity = input_stream.getBeginColumn();
        token.start = input_stream.getCurrentLine();
        token.end = input_stream.getCurrentColumn();
        return token;
        }

    /** Return the NFA state to continue in after a partial literal match, or -1. */
    private final int stopStringLiteralDfa(int pos, long active)
        {
        // Bit n of active stands for candidate kind n, as the masks passed from matchOperatorStart
        // show: 0x20000000 is bit 29, the "<=" kind. Only position 0 has continuations. Kind 36
        // continues in state 17 and kinds 32, 33, 34 and 37 continue in state 2, the same states
        // startNfaWithState uses for those first characters; every other case gives -1.
        switch (pos)
            {
            case 0:
                if ((active & 0x1000000000L) != 0L)
                    {
                    return 17;
                    }
                if ((active & 0x2700000000L) != 0L)
                    {
                    return 2;
                    }
                return -1;
            default:
                return -1;
            }
        }

    /** Continue matching in the NFA after a partial literal match. */
    private final int startNfa(int pos, long active)
        {
        // Resumes the NFA one position after the partial literal, so its curPos counts from the
        // character already read.
        return jjMoveNfa_0(stopStringLiteralDfa(pos, active), pos + 1);
        }

    /** Record a completed match of the given kind ending at the given position. */
    private final int stopAtPosition(int pos, int kind)
        {
        // Used for single-character tokens that nothing can extend. Every call passes position 0,
        // so the returned 1 tells getNextToken that no backup is needed.
        matchedKind = kind;
        matchedPos = pos;
        return pos + 1;
        }

    /** Record a match and continue in the NFA from the given state. */
    private final int startNfaWithState(int pos, int kind, int state)
        {
        // The one-character operator is recorded first, so it stands if the NFA finds nothing
        // longer or the input ends. For example, "+=" continues in state 2, where '=' yields kind
        // 15, while "+x" keeps kind 32 and backs up the 'x'.
        matchedKind = kind;
        matchedPos = pos;
        try
            {
            curChar = input_stream.readChar();
            }
        catch (java.io.IOException e)
            {
            // Input ended right after the operator, so only one character was read.
            return pos + 1;
            }
        return jjMoveNfa_0(state, pos + 1);
        }

    /** Try to match the next character as the start of an operator. */
    private final int matchOperatorStart()
        {
        // Dispatches on the token's first character. The one-character kinds of '!', '=', '<' and
        // '>' are recorded before the lookahead, so '<' alone stays kind 25. '&' and '|' set no
        // kind, so a lone one leaves the sentinel and getNextToken throws a lexical error.
        switch (curChar)
            {
            case ']':
                return stopAtPosition(0, 10);
            case '[':
                return stopAtPosition(0, 11);
            case '{':
                return stopAtPosition(0, 12);
            case '}':
                return stopAtPosition(0, 13);
            case ';':
                return stopAtPosition(0, 14);
            case '!':
                matchedKind = 26;
                return jjMoveStringLiteralDfa1_0(0x80000000L);
            case '=':
                matchedKind = 16;
                return jjMoveStringLiteralDfa1_0(0x10000000L);
            case '<':
                matchedKind = 25;
                return jjMoveStringLiteralDfa1_0(0x20000000L);
            case '>':
                matchedKind = 24;
                return jjMoveStringLiteralDfa1_0(0x40000000L);
            case '~':
                return stopAtPosition(0, 27);
            case '?':
                return stopAtPosition(0, 38);
            case ':':
                return stopAtPosition(0, 39);
            case '*':
                return startNfaWithState(0, 34, 2);
            case '/':
                return startNfaWithState(0, 36, 17);
            case '%':
                return startNfaWithState(0, 37, 2);
            case '+':
                return startNfaWithState(0, 32, 2);
            case '-':
                return startNfaWithState(0, 33, 2);
            case '&':
                return jjMoveStringLiteralDfa1_0(0x400000L);
            case '|':
                return jjMoveStringLiteralDfa1_0(0x800000L);
            case '(':
                return stopAtPosition(0, 44);
            case ')':
                return stopAtPosition(0, 45);
            case ',':
                return stopAtPosition(0, 46);
            case '^':
                return stopAtPosition(0, 35);
            }
        // Any other first character, such as a digit, letter, '.' or '"', is matched by the NFA
        // from start state 0 at position 0; a character no state accepts leaves the sentinel.
        return jjMoveNfa_0(0, 0);
        }

    /** Match one- or two-character operator. */
    private final int jjMoveStringLiteralDfa1_0(long l0)
        {
        // Reads the second character of a possible two-character operator; l0 holds the bit of the
        // two-character kind still possible.
        try
            {
            curChar = input_stream.readChar();
            }
        catch (java.io.IOException e)
            {
            // Input ended after the first character: the kind matchOperatorStart already recorded
            // stands, and one character was read.
            stopStringLiteralDfa(0, l0);
            return 1;
            }
        switch (curChar)
            {
            // The first character decides which bit l0 carries, and that bit tells "==", "<=",
            // ">=" and "!=" apart. matchedPos 1 and a return of 2 mean both characters belong to
            // the token.
            case '=':
                if ((l0 & 0x10000000L) != 0L)
                    {
                    matchedKind = 28;
                    matchedPos = 1;
                    return 2;
                    }
                else if ((l0 & 0x20000000L) != 0L)
                    {
                    matchedKind = 29;
                    matchedPos = 1;
                    return 2;
                    }
                else if ((l0 & 0x40000000L) != 0L)
                    {
                    matchedKind = 30;
                    matchedPos = 1;
                    return 2;
                    }
                else if ((l0 & 0x80000000L) != 0L)
                    {
                    matchedKind = 31;
                    matchedPos = 1;
                    return 2;
                    }
                else
                    {
                    // The second character does not complete a literal, so control passes to the
                    // NFA and the one-character kind recorded earlier stays in place.
                    return startNfa(0, l0);
                    }
            case '|':
                if ((l0 & 0x800000L) != 0L)
                    {
                    matchedKind = 23;
                    matchedPos = 1;
                    return 2;
                    }
                else
                    {
                    return startNfa(0, l0);
                    }
                    
            case '&':
                if ((l0 & 0x400000L) != 0L)
                    {
                    matchedKind = 22;
                    matchedPos = 1;
                    return 2;
                    }
                else
                    {
                    return startNfa(0, l0);
                    }
            default:
                return startNfa(0, l0);
            }
        }

    /** Add state to state stack if not already added in this round. */
    private final void addState(int state)
        {
        // jjrounds remembers the round in which each state was last pushed, so addState pushes a
        // state at most once per character.
        if (jjrounds[state] != jjround)
            {
            stateStack[jjnewStateCnt++] = state;
            jjrounds[state] = jjround;
            }
        }

    /** Add range of states from the state sequence table to state stack. */
    private final void addStateSequence(int stateFrom, int stateTo)
        {
        do
            {
            // from and to are inclusive indices into stateSequence, and unlike addStatesFromTable
            // these pushes are not checked against jjrounds.
            stateStack[jjnewStateCnt++] = stateSequence[stateFrom];
            }
        while (stateFrom++ != stateTo);
        }

    /** Add pair of states to state stack. */
    private final void addStatePair(int stateA, int stateB)
        {
        addState(stateA);
        addState(stateB);
        }

    /** Add multiple states to state stack from master state sequence table. */
    private final void addStatesFromTable(int stateFrom, int stateTo)
        {
        do
            {
            // The range is inclusive: addStatesFromTable(0, 10) pushes the eleven states 29, 30,
            // 31, 33, 34, 36, 40, 41, 43, 44 and 37 that can continue a number after a digit.
            addState(stateSequence[stateFrom]);
            } 
        while (stateFrom++ != stateTo);
        }
        
        
    /** Run NFA for lexing. */
    private final int jjMoveNfa_0(int startState, int curPos)
        {
        int startsAt = 0;
        // stateStack has two halves of 47 slots. States for the current character are read
        // downward from i to startsAt, while states for the next character are pushed from
        // jjnewStateCnt, which starts in the upper half.
        jjnewStateCnt = 47;
        int i = 1;
        stateStack[0] = startState;
        // kind collects the lowest-numbered kind that ends at the current character, so among
        // patterns ending at the same place the smaller kind number wins.
        int kind = 0x7fffffff;
        for (;;)
            {
            // Starting a new round for each character voids every addState mark from the previous
            // character.
            if (++jjround == 0x7fffffff)
                {
                ReInitRounds();
                }
            // Characters below 64 are tested as bit curChar of a 64-bit mask. For example,
            // 0x3ff000000000000L has bits 48 to 57 set, which are '0' to '9'.
            if (this.curChar < 64)
                {
                long l = 1L << this.curChar;
                do
                    {
                    switch (stateStack[--i])
                        {
                        case 0:
                            // A digit starts an integer of kind 40 and opens every number
                            // continuation. Otherwise '.' opens the fraction states, '/' the
                            // comment and "/=" states, and '"' the string states.
                            if ((0x3ff000000000000L & l) != 0L)
                                {
                                if (kind > 40)
                                    {
                                    kind = 40;
                                    }
                                addStatesFromTable(0, 10);
                                }
                            else if (this.curChar == '.')
                                {
                                // A leading '.' becomes a number only if a digit follows, through
                                // state 35; ".5" is then kind 41.
                                addStatePair(35, 42);
                                }
                            else if (this.curChar == '/')
                                {
                                addStatesFromTable(11, 13);
                                }
                            else if (this.curChar == '\"')
                                {
                                addStatesFromTable(14, 16);
                                }
                            else if (this.curChar == '%')
                                {
                                addState(2);
                                }
                            else if (this.curChar == '*')
                                {
                                addState(2);
                                }
                            else if (this.curChar == '-')
                                {
                                addState(2);
                                }
                            else if (this.curChar == '+')
                                {
                                addState(2);
                                }
                            break;
                        case 1:
                            // Digits extend a name of kind 7 only after its first character,
                            // because in state 0 a digit starts a number instead.
                            if ((0x3ff000000000000L & l) == 0L)
                                {
                                break;
                                }
                            if (kind > 7)
                                {
                                kind = 7;
                                }
                            stateStack[jjnewStateCnt++] = 1;
                            break;
                        case 2:
                            // State 2 follows an arithmetic operator; an '=' right after it gives
                            // the compound-assignment kind 15.
                            if (this.curChar == '=' && kind > 15)
                                {
                                kind = 15;
                                }
                            break;
                        case 3:
                            if (this.curChar == '+')
                                {
                                addState(2);
                                }
                            break;
                        case 4:
                            if (this.curChar == '-')
                                {
                                addState(2);
                                }
                            break;
                        case 5:
                            if (this.curChar == '*')
                                {
                                addState(2);
                                }
                            break;
                        case 6:
                            if (this.curChar == '%')
                                {
                                addState(2);
                                }
                            break;
                        case 7:
                            if (this.curChar == '\"')
                                {
                                addStatesFromTable(14, 16);
                                }
                            break;
                        case 8:
                            // Inside a string, any character below 64 except '"', line feed and
                            // carriage return (bits 34, 10 and 13) keeps the string going.
                            if ((~0x400002400L & l) != 0L)
                                {
                                addStatesFromTable(14, 16);
                                }
                            break;
                        case 10:
                            if ((0x8400000000L & l) != 0L)
                                {
                                addStatesFromTable(14, 16);
                                }
                            break;
                        case 11:
                            // The closing quote ends a string token of kind 43.
                            if (this.curChar == '\"' && kind > 43)
                                {
                                kind = 43;
                                }
                            break;
                        case 12:
                            // States 12 to 15 take the octal digits '0' to '7' of an escape
                            // sequence and then return to the string body.
                            if ((0xff000000000000L & l) != 0L)
                                {
                                addStatesFromTable(20, 23);
                                }
                            break;
                        case 13:
                            if ((0xff000000000000L & l) != 0L)
                                {
                                addStatesFromTable(14, 16);
                                }
                            break;
                        case 14:
                            if ((0xf000000000000L & l) != 0L)
                                {
                                stateStack[jjnewStateCnt++] = 15;
                                }
                            break;
                        case 15:
                            if ((0xff000000000000L & l) != 0L)
                                {
                                addState(13);
                                }
                            break;
                        case 16:
                            if (this.curChar == '/')
                                {
                                addStatesFromTable(11, 13);
                                }
                            break;
                        case 17:
                            // After a '/' operator, '=' gives kind 15, '*' opens a block comment
                            // and a second '/' opens a line comment.
                            if (this.curChar == '=')
                                {
                                if (kind > 15)
                                    {
                                    kind = 15;
                                    }
                                }
                            else if (this.curChar == '*')
                                {
                                addStatePair(23, 24);
                                }
                            else if (this.curChar == '/')
                                {
                                addStatesFromTable(17, 19);
                                }
                            break;
                        case 18:
                            // The body of a line comment accepts anything but line feed and
                            // carriage return. The line break itself, or a CR LF pair through
                            // states 21 and 20, ends the comment as kind 5.
                            if ((~0x2400L & l) != 0L)
                                {
                                addStatesFromTable(17, 19);
                                }
                            break;
                        case 19:
                            if ((0x2400L & l) != 0L && kind > 5)
                                {
                                kind = 5;
                                }
                            break;
                        case 20:
                            if (this.curChar == '\n' && kind > 5)
                                {
                                kind = 5;
                                }
                            break;
                        case 21:
                            if (this.curChar == '\r')
                                {
                                stateStack[jjnewStateCnt++] = 20;
                                }
                            break;
                        case 22:
                            if (this.curChar == '*')
                                {
                                addStatePair(23, 24);
                                }
                            break;
                        case 23:
                            // The body of a block comment accepts any character but '*'. A '*'
                            // goes through state 24 toward state 27, where '/' closes the comment
                            // as kind 6.
                            if ((~0x40000000000L & l) != 0L)
                                {
                                addStatePair(23, 24);
                                }
                            break;
                        case 24:
                            if (this.curChar == '*')
                                {
                                addStatesFromTable(24, 26);
                                }
                            break;
                        case 25:
                            if ((~0x840000000000L & l) != 0L)
                                {
                                addStatePair(26, 24);
                                }
                            break;
                        case 26:
                            if ((~0x40000000000L & l) != 0L)
                                {
                                addStatePair(26, 24);
                                }
                            break;
                        case 27:
                            if (this.curChar == '/' && kind > 6)
                                {
                                kind = 6;
                                }
                            break;
                        case 28:
                            if ((0x3ff000000000000L & l) == 0L)
                                {
                                break;
                                }
                            if (kind > 40)
                                {
                                kind = 40;
                                }
                            addStatesFromTable(0, 10);
                            break;
                        case 29:
                            if ((0x3ff000000000000L & l) == 0L)
                                {
                                break;
                                }
                            if (kind > 40)
                                {
                                kind = 40;
                                }
                            // Each further digit keeps the integer kind 40.
                            addState(29);
                            break;
                        case 30:
                            if ((0x3ff000000000000L & l) != 0L)
                                {
                                addStatePair(30, 31);
                                }
                            break;
                        case 31:
                            // A '.' after digits already makes a decimal of kind 41, so "3." is a
                            // complete token; state 32 then takes the fraction digits.
                            if (this.curChar != '.')
                                {
                                break;
                                }
                            if (kind > 41)
                                {
                                kind = 41;
                                }
                            addState(32);
                            break;
                        case 32:
                            if ((0x3ff000000000000L & l) == 0L)
                                {
                                break;
                                }
                            if (kind > 41)
                                {
                                kind = 41;
                                }
                            addState(32);
                            break;
                        case 33:
                            if ((0x3ff000000000000L & l) != 0L)
                                {
                                addStatePair(33, 34);
                                }
                            break;
                        case 34:
                            if (this.curChar == '.')
                                {
                                addState(35);
                                }
                            break;
                        case 35:
                            if ((0x3ff000000000000L & l) == 0L)
                                {
                                break;
                                }
                            if (kind > 41)
                                {
                                kind = 41;
                                }
                            addState(35);
                            break;
                        case 36:
                            if ((0x3ff000000000000L & l) != 0L)
                                {
                                addStatePair(36, 37);
                                }
                            break;
                        case 38:
                            // An optional '+' or '-' after the exponent letter; state 39 still
                            // needs at least one digit to make kind 42. "1e5" and "2.5E-3" both
                            // end this way.
                            if ((0x280000000000L & l) != 0L)
                                {
                                addState(39);
                                }
                            break;
                        case 39:
                            if ((0x3ff000000000000L & l) == 0L)
                                {
                                break;
                                }
                            if (kind > 42)
                                {
                                kind = 42;
                                }
                            addState(39);
                            break;
                        case 40:
                            if ((0x3ff000000000000L & l) != 0L)
                                {
                                addStatePair(40, 41);
                                }
                            break;
                        case 41:
                            if (this.curChar == '.')
                                {
                                addState(42);
                                }
                            break;
                        case 42:
                            if ((0x3ff000000000000L & l) != 0L)
                                {
                                addStatePair(42, 37);
                                }
                            break;
                        case 43:
                            if ((0x3ff000000000000L & l) != 0L)
                                {
                                addStatePair(43, 44);
                                }
                            break;
                        case 44:
                            if (this.curChar == '.')
                                {
                                addStatePair(45, 37);
                                }
                            break;
                        case 45:
                            if ((0x3ff000000000000L & l) != 0L)
                                {
                                addStatePair(45, 37);
                                }
                            break;
                        case 46:
                            if (this.curChar == '.')
                                {
                                addStatePair(35, 42);
                                }
                            break;
                        }
                    } 
                while (i != startsAt);
                }
            else if (this.curChar < 128)
                {
                long l = 1L << (this.curChar & 077);
                do
                    {
                    switch (stateStack[--i])
                        {
                        case 0:
                        case 1:
                            // Letters and '_' start or extend a name of kind 7.
                            if ((0x7fffffe87fffffeL & l) == 0L)
                                {
                                break;
                                }
                            if (kind > 7)
                                {
                                kind = 7;
                                }
                            addState(1);
                            break;
                        case 8:
                            if ((~0x10000000L & l) != 0L)
                                {
                                addStatesFromTable(14, 16);
                                }
                            break;
                        case 9:
                            if (this.curChar == '\\')
                                {
                                addStateSequence(27, 29);
                                }
                            break;
                        case 10:
                            if ((0x14404410000000L & l) != 0L)
                                {
                                addStatesFromTable(14, 16);
                                }
                            break;
                        case 18:
                            addStateSequence(17, 19);
                            break;
                        case 23:
                            addStatePair(23, 24);
                            break;
                        case 25:
                        case 26:
                            addStatePair(26, 24);
                            break;
                        // The exponent letter is tested as bits 5 and 37 of (curChar & 077), which
                        // are 'E' and 'e'.
                        case 37:
                            if ((0x2000000020L & l) != 0L)
                                {
                                addStateSequence(30, 31);
                                }
                            break;
                        }
                    } 
                while (i != startsAt);
                }
            else
                {
                // Characters from 128 up count only inside strings and comments. The charMasks row
                // is chosen by the top two bits of the low byte, and only rows 2 and 3 are all
                // ones. So U+00E9 (low byte 0xe9, row 3) is accepted, while U+4E00 (low byte 0x00,
                // row 0) ends the token.
                int highByte = (this.curChar & 0xff) >> 6;
                long l = 1L << (this.curChar & 077);
                do
                    {
                    switch (stateStack[--i])
                        {
                        case 8:
                            if ((charMasks[highByte] & l) != 0L)
                                {
                                addStateSequence(14, 16);
                                }
                            break;
                        case 18:
                            if ((charMasks[highByte] & l) != 0L)
                                {
                                addStateSequence(17, 19);
                                }
                            break;
                        case 23:
                            if ((charMasks[highByte] & l) != 0L)
                                {
                                addStatePair(23, 24);
                                }
                            break;
                        case 25:
                        case 26:
                            if ((charMasks[highByte] & l) != 0L)
                                {
                                addStatePair(26, 24);
                                }
                            break;
                        }
                    } 
                while (i != startsAt);
                }
            // Any kind found at this character replaces the earlier match, so the longest match
            // wins.
            if (kind != 0x7fffffff)
                {
                matchedKind = kind;
                matchedPos = curPos;
                kind = 0x7fffffff;
                }
            ++curPos;
            // Swaps the halves: i takes the end of the new states, jjnewStateCnt moves to the old
            // startsAt and startsAt becomes 47 minus that value. When nothing was pushed, i equals
            // startsAt and matching stops, returning one past the last character examined.
            if ((i = jjnewStateCnt) == (startsAt = 47 - (jjnewStateCnt = startsAt)))
                {
                return curPos;
                }
            try
                {
                this.curChar = input_stream.readChar();
                }
            catch (java.io.IOException e)
                {
                // End of input: the characters consumed so far are reported, and getNextToken
                // keeps the last recorded match.
                return curPos;
                }
            }
        }

    /** Master state table for regular expression manager. */
    static final int[] stateSequence =
        {
        29, 30, 31, 33, 34, 36, 40, 41, 43, 44, 37, 17, 22, 2, 8, 9, 11, 18, 19,
        21, 8, 9, 13, 11, 24, 25, 27, 10, 12, 14, 38, 39,
        };
        
    /** Token literal values. */
    static final String[] tokenImages =
        {
        "",
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        "]",
        "[",
        "{",
        "}",
        ";",
        null,
        "=",
        null,
        null,
        null,
        null,
        null,
        "&&",
        "||",
        ">",
        "<",
        "!",
        "~",
        "==",
        "<=",
        ">=",
        "!=",
        "+",
        "-",
        "*",
        "^",
        "/",
        "%",
        "?",
        ":",
        null,
        null,
        null,
        null,
        "(",
        ")",
        ",",
        };
    
    /** Lexer state names. */
    static final String[] lexStateNames =
        {
        "DEFAULT",
        };
                    
    /** Character ranges for regular expressions. */
    static final long[] charMasks =
        {
        0x0L,
        0x0L,
        0xffffffffffffffffL,
        0xffffffffffffffffL,
        };
    
    /** Lex regular token array. */
    static final long[] regularTokens =
        {
        0x7fffffc1fc81L,
        };
    
    /** Lex special token array. */
    static final long[] specialTokens =
        {
        0x7eL,
        };

    /** Round in which each state was last added to the state stack. */
    private final int[] jjrounds = new int[47];
    /** Stack of active NFA states. */
    private final int[] stateStack = new int[94];
    /** Current character. */
    protected char curChar;

    /** Current lex state. */
    int curLexState = 0;
    /** Lex state we start from. */
    int defaultLexState = 0;
    /** Number of entries in the state stack. */
    int jjnewStateCnt;
    /** Current round, used to mark states already added. */
    int jjround;
    /** Position of the longest match. */
    int matchedPos;
    /** Kind of the longest match. */
    int matchedKind;

    
    /** Input stream. */
    private ASCII_CharStream input_stream;
    
    }
