/*
 * Parses assignment statements into a tree of node objects by recursive descent, with one method
 * per grammar rule, ordered from the loosest-binding rule (conditional) to the tightest (literals,
 * variables, calls, vectors). Tokens come from a token manager on demand and are chained through
 * each token's left field. nextTokenKind caches the kind of the token after the current one until
 * a consume resets it. Node-building rules open a scope on the shared jjtree stack before parsing
 * their parts and close it afterwards, so nodes from nested rules become their children. Most
 * operator rules keep their node only when it gathered more than one child. Two two-token
 * lookaheads choose between a call and a variable, and between an indexed and a plain variable.
 * Their scan records, together with the per-choice-point position stamps, let
 * generateParseException list the expected tokens when a consume fails. An instance holds its
 * parse position, so it must be reset through ReInit before it parses new input.
 */
package com.zalnono.openviz3.filter.mathparser;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Parser that builds a node tree for math expressions.
 */
class ParseTreeGenerator extends ParseTreeGeneratorConstants {
    private static final String copyright = "Copyright 1997-2012 Example Vendor"; //$NON-NLS-1$
    /**
     * Node stack shared by every rule method. Each rule that builds a node opens a scope before
     * parsing its parts and closes it afterwards, so the nodes pushed by the rules it called end
     * up as that node's children.
     */
    protected JJTParseTreeGeneratorState jjtree = new JJTParseTreeGeneratorState();

    /**
     * Engine controlling parsing
     */
    /*default*/ ParseEngine m_parseEngine = null;

    /**
     * Supplies tokens on demand. It is asked only when the chain of already-read tokens runs out,
     * that is, when a token's left field is null.
     */
    public ParseTreeGeneratorTokenManager token_source;

    /*default*/ ASCII_CharStream charStream;

    /**
     * The last consumed token, or an empty placeholder before the first consume. Its left field
     * points to the next token once that token has been read by a peek or a lookahead, so a token
     * is never read twice.
     */
    public Token token;

    /**
     * Set by nextTokenKind() to the token following token, or to null when that token had to be
     * fetched just then.
     */
    public Token jj_nt;

    /**
     * Kind of the token after token, or -1 when it has not been looked at since the last consume.
     * Every choice point tests for -1 before calling nextTokenKind(), so repeated switches on the
     * same position read the token only once.
     */
    private int nextTokenKind;

    /**
     * During a lookahead scan, the token most recently tested by scanToken. Each scan starts with
     * it equal to token.
     */
    private Token lookaheadStart;

    /**
     * Furthest token reached by the current scan. When lookaheadStart catches up with it,
     * scanToken spends one unit of lookahead budget to step onto a new token.
     */
    private Token scanEnd;

    /**
     * Remaining lookahead budget. It is set to the requested token count and decremented by
     * scanToken on each new token, and the scan methods stop with success once it is 0 at the
     * frontier.
     */
    private int lookaheadKind;

    /**
     * While true, getToken counts positions from lookaheadStart instead of from token.
     */
    public boolean lookingAhead = false;

    /**
     * Number of tokens consumed since construction or the last ReInit. It serves as a position
     * stamp: choice points store it when they take their default branch, and lookahead records
     * compare against it to tell stale entries from current ones.
     */
    private int tokenCount;

    /**
     * Token count at which each choice point last took its default branch.
     */
    private final int[] jj_expentries = new int[27];

    /**
     * Bit masks of the token kinds 0-31 expected at each choice point.
     */
    private final int[] jj_expentries_0 = {128, 0, 8388608, 4194304, -1879048192, -1879048192, 1660944384,
            1660944384, 0, 0, 0, 0, 67113088, 0, 67113088, 67108864, 67113088, 67113088, 4224, 128, 4096, 0, 128,
            67113088, 0, 0, 0};

    /**
     * Bit masks of the token kinds 32-63 expected at each choice point.
     */
    private final int[] jj_expentries_1 = {0, 64, 0, 0, 0, 0, 0, 0, 3, 3, 52, 52, 7938, 8, 7938, 2, 7938, 7938,
            7936, 0, 0, 16384, 0, 7938, 16384, 3840, 16384};

    /**
     * One chain of lookahead records per lookahead: slot 0 for the call check in Identifier and
     * slot 1 for the indexed-variable check in VariableIndentifier. The slot index must match the
     * switch in rescanLookahead.
     */
    private final JJCalls[] lookaheadCalls = new JJCalls[2];

    /*default*/ void setParseEngine(ParseEngine parseEngine) {
        m_parseEngine = parseEngine;
    }

    /*default*/ ParseEngine getParseEngine() {
        return m_parseEngine;
    }

    /*default*/
    static void main(String[] args) {
        // Reads a whole program from standard input, since Start consumes up to EOF, and prints
        // the dumped tree.
        System.out.println("Reading from standard input...");

        ParseTreeGenerator x = new ParseTreeGenerator(System.in);
        try {
            // Start returns the root only after EOF has matched, so nothing is printed for a
            // partly valid input.
            System.out.println(x.Start().dump(""));
            System.out.println("Thank you.");
        } catch (Exception e) {
            System.out.println("Oops.");
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

  /**
   * Parses one or more assignments, each beginning with IDENTIFIER, and requires EOF after the last
   * one. The returned root holds one child per assignment.
   */
  final public NodeTop Start() throws ParseException {
        // Root node for the whole input; it is always kept and returned.
        NodeTop jjtn000 = new NodeTop(this, ParseTreeGeneratorTreeConstants.JJTTOP);
        boolean jjtc000 = true;
        // Opening the scope before the first Assign makes each finished assignment node a child of
        // the root.
        jjtree.openNodeScope(jjtn000);
        try {
            while (true) {
                // The loop body runs at least once, so empty input fails inside Assign, where
                // VariableIndentifier finds no IDENTIFIER.
                Assign();
                // Another assignment follows only if the next token is IDENTIFIER, the only kind a
                // variable can start with.
                switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                    case IDENTIFIER:
                        break;
                    default:
                        // Storing the current tokenCount marks this choice point as taken at this
                        // position. If the EOF consume below fails, generateParseException finds
                        // the equal stamp and adds this point's expected kinds to the report.
                        jj_expentries[0] = tokenCount;
                        // Any token after a semicolon other than IDENTIFIER or EOF fails here. For
                        // example, "a = 1; 2" stops at the 2.
                        consumeToken(EOF);
                        // Closing the scope before returning and clearing the flag keeps the
                        // finally block from closing the same node a second time.
                        jjtree.closeNodeScope(jjtn000, true);
                        jjtc000 = false;
                        {
                            if (true)
                                return jjtn000;
                        }
                }
            }
        } catch (Throwable jjte000) {
            // Cleanup on failure. If the scope is still open, it is closed through
            // closeNodeScopeQuietly. If it was already closed, the node that close pushed is
            // popped off the stack.
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            // The exception is rethrown with its own type: first RuntimeException, then
            // ParseException. Anything else must be an Error, because the try block can throw only
            // ParseException among checked exceptions.
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            throw (Error) jjte000;
        } finally {
            // Runs on every exit path, but acts only when no earlier step has closed the scope.
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

  /**
   * Target, ASSIGN, expression, SEMICOLON. The node is always built.
   */
  final public void Assign() throws ParseException {
        // Assignment node; it always keeps both children, the target and the value expression.
        NodeAssign jjtn000 = new NodeAssign(this, ParseTreeGeneratorTreeConstants.JJTASSIGN);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            // The target may be indexed and may carry an offset list, as VariableArg allows.
            VariableArg();
            // Any other token here, including ASSIGN_WITH_OP, fails. The report names ASSIGN
            // through failedKind.
            consumeToken(ASSIGN);
            Expression();
            // The value ends only at SEMICOLON. A token the expression rules could not use, such
            // as a second comparison, is caught here.
            consumeToken(SEMICOLON);
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                // The true condition keeps the node even if it has fewer children, so the root's
                // children are always assignment nodes.
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

  /**
   * Same sequence as Assign, but it requires ASSIGN_WITH_OP between target and value and builds a
   * node of its own type.
   */
  final public void AssignWithOp() throws ParseException {
        // Always kept with the target and the value as children, as in Assign.
        NodeAssignWithOp jjtn000 = new NodeAssignWithOp(this, ParseTreeGeneratorTreeConstants.JJTASSIGNWITHOP);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            VariableArg();
            consumeToken(ASSIGN_WITH_OP);
            Expression();
            consumeToken(SEMICOLON);
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

  /**
   * Adds no node of its own. Every nested expression, whether in parentheses, arguments, indices,
   * offsets or vector parts, re-enters here at the conditional level, so any operator is allowed
   * inside them.
   */
  final public void Expression() throws ParseException {
        Conditional_Expression();
    }

  /**
   * An optional HOOK ... COLON part with two full expressions, so either branch may itself
   * hold a conditional.
   */
  final public void Conditional_Expression() throws ParseException {
        // The node is always created but is discarded at close unless the HOOK branch added
        // children.
        NodeConditional jjtn000 = new NodeConditional(this, ParseTreeGeneratorTreeConstants.JJTCONDITIONAL);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            Logical_OR_Expression();
            // After the condition, only HOOK selects the conditional form. Any other token ends
            // the rule and leaves it for the caller.
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case HOOK:
                    // The HOOK token is stored on the node.
                    jjtn000.setToken(consumeToken(HOOK));
                    // Both branches go through Expression. For example, "a ? b : c ? d : e" nests
                    // the second conditional as the third child of the first, so it groups to the
                    // right.
                    Expression();
                    consumeToken(COLON);
                    Expression();
                    break;
                default:
                    // Stamps choice point 1 so that, if the caller then fails at this position,
                    // HOOK is listed among the expected tokens.
                    jj_expentries[1] = tokenCount;
                    break;
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                // The node is kept only with more than one child, that is, only when the HOOK
                // branch was taken. Otherwise the single child passes up unchanged. The binary
                // operator rules follow the same rule, so a lone operand produces no operator
                // node.
                jjtree.closeNodeScope(jjtn000, jjtree.nodeArityCount() > 1);
            }
        }
    }

  /**
   * Operands separated by OR all become children of one node rather than nested pairs. For
   * example, three operands with two OR tokens give one node with three children.
   */
  final public void Logical_OR_Expression() throws ParseException {
        // Gathers every OR operand at this level. It is kept only when at least one OR was
        // consumed.
        NodeOperatorOR jjtn000 = new NodeOperatorOR(this, ParseTreeGeneratorTreeConstants.JJTOPERATOROR);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            // The first operand is required. The loop below then repeats while the next token is
            // OR.
            Logical_AND_Expression();
            while (true) {
                switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                    case OR:
                        break;
                    default:
                        // Returning from inside the try still runs the finally block, which is
                        // where the scope closes and the arity check decides whether the node
                        // survives.
                        jj_expentries[2] = tokenCount;
                        {
                            if (true)
                                return;
                        }
                }
                // Each consumed OR token is added to the node, so n operands carry n - 1 tokens in
                // source order.
                jjtn000.addToken(consumeToken(OR));
                Logical_AND_Expression();
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, jjtree.nodeArityCount() > 1);
            }
        }
    }

  /**
   * Operands are separated by AND. They bind tighter than OR because each OR operand is
   * one of these.
   */
  final public void Logical_AND_Expression() throws ParseException {
        // As for OR, one flat node per run of AND operands, kept only when AND appeared.
        NodeOperatorAND jjtn000 = new NodeOperatorAND(this, ParseTreeGeneratorTreeConstants.JJTOPERATORAND);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            EQ_NE_Expression();
            while (true) {
                switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                    case AND:
                        break;
                    default:
                        jj_expentries[3] = tokenCount;
                        {
                            if (true)
                                return;
                        }
                }
                // The AND tokens are kept in order, one fewer than the children.
                jjtn000.addToken(consumeToken(AND));
                EQ_NE_Expression();
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, jjtree.nodeArityCount() > 1);
            }
        }
    }

  /**
   * Allows at most one comparison of EQ or NE. Since this is a switch rather than a loop, a
   * second comparison token is left for the enclosing rule.
   */
  final public void EQ_NE_Expression() throws ParseException {
        // Holds at most two children: the left and right operands of a single EQ or NE.
        NodeOperatorEQ_NE jjtn000 = new NodeOperatorEQ_NE(this, ParseTreeGeneratorTreeConstants.JJTOPERATOREQ_NE);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            LT_GT_LE_GE_Expression();
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case EQ:
                case NE:
                    // The inner switch picks the exact token so that it can be stored on the node.
                    switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                        case EQ:
                            jjtn000.setToken(consumeToken(EQ));
                            break;
                        case NE:
                            jjtn000.setToken(consumeToken(NE));
                            break;
                        default:
                            jj_expentries[4] = tokenCount;
                            consumeToken(-1);
                            {
                                if (true)
                                    throw new ParseException();
                            }
                    }
                    // The right operand is one relational expression. For example, in "a == b ==
                    // c;" the second EQ remains, and the enclosing rules return until Assign fails
                    // expecting SEMICOLON.
                    LT_GT_LE_GE_Expression();
                    break;
                default:
                    // Stamps choice point 5. If the caller fails here, EQ and NE are among the
                    // listed expectations.
                    jj_expentries[5] = tokenCount;
                    break;
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, jjtree.nodeArityCount() > 1);
            }
        }
    }

  /**
   * Allows at most one comparison of GT, LT, LE or GE, and does not repeat either.
   */
  final public void LT_GT_LE_GE_Expression() throws ParseException {
        // Holds at most two children, as with equality. A relational result can still be compared
        // for equality, as in "a < b == c".
        NodeOperatorLT_GT_LE_GE jjtn000 = new NodeOperatorLT_GT_LE_GE(this, ParseTreeGeneratorTreeConstants.JJTOPERATORLT_GT_LE_GE);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            PLUS_MINUS_Expression();
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case GT:
                case LT:
                case LE:
                case GE:
                    // The matched comparison token is stored on the node.
                    switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                        case GT:
                            jjtn000.setToken(consumeToken(GT));
                            break;
                        case LT:
                            jjtn000.setToken(consumeToken(LT));
                            break;
                        case LE:
                            jjtn000.setToken(consumeToken(LE));
                            break;
                        case GE:
                            jjtn000.setToken(consumeToken(GE));
                            break;
                        default:
                            jj_expentries[6] = tokenCount;
                            consumeToken(-1);
                            {
                                if (true)
                                    throw new ParseException();
                            }
                    }
                    // The right operand is an additive expression, so "a + 1 < b * 2" compares the
                    // two sums. "a < b < c" fails at the second LT when Assign expects SEMICOLON.
                    PLUS_MINUS_Expression();
                    break;
                default:
                    jj_expentries[7] = tokenCount;
                    break;
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, jjtree.nodeArityCount() > 1);
            }
        }
    }

  /**
   * After an operand, MINUS is taken here as a binary operator. Only at the start of an operand
   * does it mean the prefix form.
   */
  final public void PLUS_MINUS_Expression() throws ParseException {
        // Flat additive node. It is kept only when at least one PLUS or MINUS was consumed after
        // the first operand.
        NodeOperatorPLUS_MINUS jjtn000 = new NodeOperatorPLUS_MINUS(this, ParseTreeGeneratorTreeConstants.JJTOPERATORPLUS_MINUS);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            STAR_SLASH_REM_Expression();
            while (true) {
                // The first switch decides whether another term follows, and the second records
                // which operator it was.
                switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                    case PLUS:
                    case MINUS:
                        break;
                    default:
                        jj_expentries[8] = tokenCount;
                        {
                            if (true)
                                return;
                        }
                }
                switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                    case PLUS:
                        // For example, "a - b + c" yields one node with three children and the
                        // tokens MINUS then PLUS, so each token sits between the children it
                        // separates.
                        jjtn000.addToken(consumeToken(PLUS));
                        break;
                    case MINUS:
                        jjtn000.addToken(consumeToken(MINUS));
                        break;
                    default:
                        jj_expentries[9] = tokenCount;
                        consumeToken(-1);
                        {
                            if (true)
                                throw new ParseException();
                        }
                }
                // Each term is a multiplicative expression, so "a + b * c" puts the product in one
                // child.
                STAR_SLASH_REM_Expression();
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, jjtree.nodeArityCount() > 1);
            }
        }
    }

  /**
   * A list of operands separated by STAR, SLASH and REM, all collected into one node.
   */
  final public void STAR_SLASH_REM_Expression() throws ParseException {
        // Flat multiplicative node, kept only when an operator joined two or more factors.
        NodeOperatorSTAR_SLASH_REM jjtn000 = new NodeOperatorSTAR_SLASH_REM(this, ParseTreeGeneratorTreeConstants.JJTOPERATORSTAR_SLASH_REM);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            BANG_NEGATE_POWER_Expression();
            while (true) {
                switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                    case STAR:
                    case SLASH:
                    case REM:
                        break;
                    default:
                        jj_expentries[10] = tokenCount;
                        {
                            if (true)
                                return;
                        }
                }
                switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                    case STAR:
                        // The operator tokens are stored in order, one per gap between factors.
                        jjtn000.addToken(consumeToken(STAR));
                        break;
                    case SLASH:
                        jjtn000.addToken(consumeToken(SLASH));
                        break;
                    case REM:
                        jjtn000.addToken(consumeToken(REM));
                        break;
                    default:
                        jj_expentries[11] = tokenCount;
                        consumeToken(-1);
                        {
                            if (true)
                                throw new ParseException();
                        }
                }
                // Each factor may start with a prefix, so "a * -b" parses with a negation node as
                // the second child.
                BANG_NEGATE_POWER_Expression();
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, jjtree.nodeArityCount() > 1);
            }
        }
    }

  /**
   * BANG and MINUS take the prefix path, and every other kind an operand can begin with goes
   * through the power rule.
   */
  final public void BANG_NEGATE_POWER_Expression() throws ParseException {
        // Adds no node. It only decides which rule handles the operand.
        switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
            case IDENTIFIER:
            case LBRACE:
            case INTEGER_LITERAL:
            case FLOATING_POINT_LITERAL:
            case EXPONENT_LITERAL:
            case STRING_LITERAL:
            case LPAREN:
                // Only this path allows a power chain.
                POWER_Expression();
                break;
            case BANG:
            case MINUS:
                // After a prefix, POWER is not taken. For example, "-a ^ b" negates a, then every
                // rule above returns at POWER, and Assign fails expecting SEMICOLON. "a ^ -b" is
                // accepted.
                BANG_NEGATE_Expression();
                break;
            default:
                // Any token that cannot start an operand fails here, for example a stray RPAREN or
                // SEMICOLON.
                jj_expentries[12] = tokenCount;
                consumeToken(-1);
                {
                    if (true)
                        throw new ParseException();
                }
        }
    }

  /**
   * Operands separated by POWER are collected into one node. The operand after each POWER may
   * also start with a prefix.
   */
  final public void POWER_Expression() throws ParseException {
        // Flat power node, kept only when POWER joined two or more operands. For example, "a ^ b ^
        // c" gives one node with three children.
        NodeOperatorPOWER jjtn000 = new NodeOperatorPOWER(this, ParseTreeGeneratorTreeConstants.JJTOPERATORPOWER);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            // The first operand is a plain unary expression and cannot start with a prefix.
            UnaryExpression();
            while (true) {
                switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                    case POWER:
                        break;
                    default:
                        jj_expentries[13] = tokenCount;
                        {
                            if (true)
                                return;
                        }
                }
                // Each POWER token is stored in order on the node.
                jjtn000.addToken(consumeToken(POWER));
                switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                    case IDENTIFIER:
                    case LBRACE:
                    case INTEGER_LITERAL:
                    case FLOATING_POINT_LITERAL:
                    case EXPONENT_LITERAL:
                    case STRING_LITERAL:
                    case LPAREN:
                        UnaryExpression();
                        break;
                    case BANG:
                    case MINUS:
                        // A prefixed operand binds only one unary expression. For example, in "a ^
                        // -b ^ c" the negation covers b alone, and c becomes the third child of
                        // the same power node.
                        BANG_NEGATE_Expression();
                        break;
                    default:
                        jj_expentries[14] = tokenCount;
                        consumeToken(-1);
                        {
                            if (true)
                                throw new ParseException();
                        }
                }
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, jjtree.nodeArityCount() > 1);
            }
        }
    }

  /**
   * Prefixes can nest, for example BANG then MINUS, each adding its own node. The innermost
   * operand is a single unary expression, not a power chain.
   */
  final public void BANG_NEGATE_Expression() throws ParseException {
        // Adds no node. It dispatches on the prefix token to the rule that builds that prefix
        // node.
        switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
            case BANG:
                BANG_Expression();
                break;
            case MINUS:
                NEGATE_Expression();
                break;
            default:
                jj_expentries[15] = tokenCount;
                consumeToken(-1);
                {
                    if (true)
                        throw new ParseException();
                }
        }
    }

  final public void BANG_Expression() throws ParseException {
        // Always kept with exactly one child, the operand, so a single prefix still produces its
        // own node.
        NodeOperatorBANG jjtn000 = new NodeOperatorBANG(this, ParseTreeGeneratorTreeConstants.JJTOPERATORBANG);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            // The BANG token is stored on the node.
            jjtn000.setToken(consumeToken(BANG));
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case IDENTIFIER:
                case LBRACE:
                case INTEGER_LITERAL:
                case FLOATING_POINT_LITERAL:
                case EXPONENT_LITERAL:
                case STRING_LITERAL:
                case LPAREN:
                    UnaryExpression();
                    break;
                case BANG:
                case MINUS:
                    // Recursion allows stacked prefixes. For example, "!-x" gives a BANG node
                    // whose child is a NEGATE node over the variable.
                    BANG_NEGATE_Expression();
                    break;
                default:
                    // Stamps choice point 16. An operator or end token right after BANG fails here
                    // with the operand kinds listed.
                    jj_expentries[16] = tokenCount;
                    consumeToken(-1);
                    {
                        if (true)
                            throw new ParseException();
                    }
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

  final public void NEGATE_Expression() throws ParseException {
        // Always kept with its single operand child. It is reached only where MINUS starts an
        // operand.
        NodeOperatorNEGATE jjtn000 = new NodeOperatorNEGATE(this, ParseTreeGeneratorTreeConstants.JJTOPERATORNEGATE);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            // The MINUS token is stored on the node.
            jjtn000.setToken(consumeToken(MINUS));
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case IDENTIFIER:
                case LBRACE:
                case INTEGER_LITERAL:
                case FLOATING_POINT_LITERAL:
                case EXPONENT_LITERAL:
                case STRING_LITERAL:
                case LPAREN:
                    UnaryExpression();
                    break;
                case BANG:
                case MINUS:
                    // Stacked prefixes nest, so "--x" gives two NEGATE nodes.
                    BANG_NEGATE_Expression();
                    break;
                default:
                    jj_expentries[17] = tokenCount;
                    consumeToken(-1);
                    {
                        if (true)
                            throw new ParseException();
                    }
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

  /**
   * The LPAREN ... RPAREN grouping adds no node; the inner expression attaches directly to the
   * enclosing node.
   */
  final public void UnaryExpression() throws ParseException {
        // Adds no node. It dispatches on the first token of a primary operand.
        switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
            case IDENTIFIER:
                Identifier();
                break;
            case LBRACE:
                // LBRACE at the start of an operand always means a vector.
                Vector();
                break;
            case INTEGER_LITERAL:
            case FLOATING_POINT_LITERAL:
            case EXPONENT_LITERAL:
            case STRING_LITERAL:
                Constant();
                break;
            case LPAREN:
                // For example, "(a + b) * c" makes the sum the first child of the multiplicative
                // node. Without the parentheses the sum would enclose the product.
                consumeToken(LPAREN);
                Expression();
                consumeToken(RPAREN);
                break;
            default:
                jj_expentries[18] = tokenCount;
                consumeToken(-1);
                {
                    if (true)
                        throw new ParseException();
                }
        }
    }

  /**
   * Two-token lookahead: IDENTIFIER followed by LPAREN is a function call, and anything else is a
   * variable form.
   */
  final public void Identifier() throws ParseException {
        // Looks two tokens ahead without consuming anything. The parse position stays on the
        // identifier either way.
        if (lookaheadFunction(2)) {
            Function();
        } else {
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case IDENTIFIER:
                    // A variable inside an expression may also carry an index and an offset list.
                    VariableArg();
                    break;
                default:
                    jj_expentries[19] = tokenCount;
                    consumeToken(-1);
                    {
                        if (true)
                            throw new ParseException();
                    }
            }
        }
    }

  /**
   * LBRACE right after a variable starts an offset list closed by RBRACE, and the node is kept
   * only when that list is present. LBRACE also starts a vector, but directly after a variable it
   * is always taken as an offset list.
   */
  final public void VariableArg() throws ParseException {
        // Wraps the variable together with its offsets. For example, "x{1, 2}" keeps a node with
        // three children: the variable, then 1 and 2. A bare "x" discards it, leaving just the
        // variable node.
        NodeOffSet jjtn000 = new NodeOffSet(this, ParseTreeGeneratorTreeConstants.JJTOFFSET);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            VariableIndentifier();
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case LBRACE:
                    // The LBRACE token is stored on the offset node.
                    jjtn000.setToken(consumeToken(LBRACE));
                    // At least one expression is required, so "x{}" fails inside OffsetArgs.
                    OffsetArgs();
                    consumeToken(RBRACE);
                    break;
                default:
                    jj_expentries[20] = tokenCount;
                    break;
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, jjtree.nodeArityCount() > 1);
            }
        }
    }

  /**
   * One or more expressions separated by COMMA. No node is built, so they become children of the
   * enclosing offset node.
   */
  final public void OffsetArgs() throws ParseException {
        // Each offset is a full expression, so offsets may themselves hold conditionals or calls.
        Expression();
        while (true) {
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case COMMA:
                    break;
                default:
                    jj_expentries[21] = tokenCount;
                    {
                        if (true)
                            return;
                    }
            }
            // A trailing comma before RBRACE fails, because Expression then finds no operand.
            consumeToken(COMMA);
            Expression();
        }
    }

  /**
   * IDENTIFIER followed by LBRACKET selects the indexed form; otherwise a plain variable.
   */
  final public void VariableIndentifier() throws ParseException {
        // Uses the same two-token lookahead scheme as Identifier, here looking for LBRACKET after
        // the name.
        if (lookaheadIndexedVariable(2)) {
            IndexedVariable();
        } else {
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case IDENTIFIER:
                    Variable();
                    break;
                default:
                    jj_expentries[22] = tokenCount;
                    consumeToken(-1);
                    {
                        if (true)
                            throw new ParseException();
                    }
            }
        }
    }

  final public void Variable() throws ParseException {
        // Leaf node with no children. Its only content is the identifier token.
        NodeVariable jjtn000 = new NodeVariable(this, ParseTreeGeneratorTreeConstants.JJTVARIABLE);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        Token t0;
        try {
            // There is no catch block here. If this consume fails, the finally block closes the
            // scope before the ParseException propagates.
            t0 = consumeToken(IDENTIFIER);
            // The scope is closed first, then the token is attached to the finished node.
            jjtree.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setToken(t0);
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

  /**
   * IDENTIFIER, LBRACKET, expression, RBRACKET. The name token is attached only after the whole
   * form has parsed.
   */
  final public void IndexedVariable() throws ParseException {
        // Always kept, with exactly one child, the index expression.
        NodeIndexedVariable jjtn000 = new NodeIndexedVariable(this, ParseTreeGeneratorTreeConstants.JJTINDEXEDVARIABLE);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        Token id;
        try {
            // The name token is held in a local until the closing bracket has matched.
            id = consumeToken(IDENTIFIER);
            consumeToken(LBRACKET);
            // For example, "v[i + 1]" gives the node one child, the additive node, and v as its
            // token.
            Expression();
            consumeToken(RBRACKET);
            jjtree.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setToken(id);
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

  /**
   * An IDENTIFIER name, then LPAREN, then optional arguments, then RPAREN; an empty argument list is
   * allowed.
   */
  final public void Function() throws ParseException {
        // Always kept. Its children are the arguments in order, and there are none for "f()".
        NodeFunction jjtn000 = new NodeFunction(this, ParseTreeGeneratorTreeConstants.JJTFUNCTION);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        Token t0;
        try {
            t0 = consumeToken(IDENTIFIER);
            consumeToken(LPAREN);
            // These are the kinds an expression can start with. Any other kind means there are no
            // arguments, and the next token must be RPAREN.
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case IDENTIFIER:
                case LBRACE:
                case BANG:
                case MINUS:
                case INTEGER_LITERAL:
                case FLOATING_POINT_LITERAL:
                case EXPONENT_LITERAL:
                case STRING_LITERAL:
                case LPAREN:
                    ArgList();
                    break;
                default:
                    // Stamps choice point 23. If RPAREN then fails, the report also lists the
                    // tokens that could have started an argument.
                    jj_expentries[23] = tokenCount;
                    break;
            }
            // A trailing comma is rejected inside ArgList. For example, "f(a,)" fails because
            // Expression finds RPAREN instead of an operand.
            consumeToken(RPAREN);
            jjtree.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            // The function name is stored only after the full call has parsed.
            jjtn000.setToken(t0);
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

  /**
   * Arguments are separated by COMMA, with one recursion per argument, so stack depth grows with
   * the argument count. Since no node is built here, each argument is a direct child of the
   * function node.
   */
  final public void ArgList() throws ParseException {
        Expression();
        switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
            case COMMA:
                consumeToken(COMMA);
                // The recursive call handles the remaining arguments. For example, "f(a, b, c)"
                // recurses twice, and the three expression nodes land on the function node's scope
                // in order.
                ArgList();
                break;
            default:
                jj_expentries[24] = tokenCount;
                break;
        }
    }

  /**
   * Exactly one INTEGER_LITERAL, FLOATING_POINT_LITERAL, EXPONENT_LITERAL or STRING_LITERAL token.
   */
  final public void Constant() throws ParseException {
        // Leaf node whose only content is the literal token.
        NodeConstant jjtn000 = new NodeConstant(this, ParseTreeGeneratorTreeConstants.JJTCONSTANT);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        Token t0;
        try {
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case INTEGER_LITERAL:
                    t0 = consumeToken(INTEGER_LITERAL);
                    break;
                case FLOATING_POINT_LITERAL:
                    t0 = consumeToken(FLOATING_POINT_LITERAL);
                    break;
                case EXPONENT_LITERAL:
                    t0 = consumeToken(EXPONENT_LITERAL);
                    break;
                case STRING_LITERAL:
                    t0 = consumeToken(STRING_LITERAL);
                    break;
                default:
                    jj_expentries[25] = tokenCount;
                    // With kind -1, consumeToken throws unless the next token's kind is -1, and
                    // the plain ParseException below covers that case. failedKind is then -1,
                    // which generateParseException skips, so the report lists only the kinds from
                    // the stamped choice points.
                    consumeToken(-1);
                    throw new ParseException();
            }
            // Closed before the token is attached, as in Variable.
            jjtree.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setToken(t0);
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

  /**
   * LBRACE, then two or three expressions separated by COMMA, then RBRACE. The node is always
   * built.
   */
  final public void Vector() throws ParseException {
        // Always kept, with two or three children, one per component.
        NodeVector jjtn000 = new NodeVector(this, ParseTreeGeneratorTreeConstants.JJTVECTOR);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            jjtn000.setToken(consumeToken(LBRACE));
            // The first two components are required. For example, "{1}" fails at the COMMA
            // consume.
            Expression();
            consumeToken(COMMA);
            Expression();
            // An optional third component. For example, "{1, 2, 3, 4}" fails at RBRACE after the
            // third.
            switch (nextTokenKind == -1 ? nextTokenKind() : nextTokenKind) {
                case COMMA:
                    consumeToken(COMMA);
                    Expression();
                    break;
                default:
                    jj_expentries[26] = tokenCount;
                    break;
            }
            consumeToken(RBRACE);
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.closeNodeScopeQuietly(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true)
                        throw (RuntimeException) jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true)
                        throw (ParseException) jjte000;
                }
            }
            {
                if (true)
                    throw (Error) jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

  private final boolean lookaheadFunction(int xla) {
        // The lookahead budget is the number of tokens to inspect, 2 at the only call site.
        this.lookaheadKind = xla;
        // Scanning starts at the current token, so the scan reads tokens after it without moving
        // token.
        scanEnd = lookaheadStart = token;
        // scanCallRef returns true on a mismatch, so retval is true only when IDENTIFIER is followed
        // by LPAREN.
        boolean retval = scanCallRef() ? false : true;
        // Records where the scan started and how far it reached in chain slot 0. rescanLookahead
        // can then replay it when building an error report.
        pushLookahead(0, xla);
        return retval;
    }

  /**
   * Same procedure as lookaheadFunction, using slot 1 and testing for LBRACKET after the
   * identifier.
   */
  private final boolean lookaheadIndexedVariable(int xla) {
        this.lookaheadKind = xla;
        scanEnd = lookaheadStart = token;
        // retval is true only when IDENTIFIER is followed by LBRACKET.
        boolean retval = scanVariableRef() ? false : true;
        pushLookahead(1, xla);
        return retval;
    }

  /**
   * Returns true on the first mismatch. With a budget of 2, a matching IDENTIFIER leaves the
   * budget at 1, so the scan goes on. A matching LPAREN leaves it at 0 at the frontier, so the
   * scan stops with false, meaning success.
   */
  private final boolean scanFunctionPrefix() {
        if (scanToken(IDENTIFIER))
            return true;
        if ((lookaheadKind == 0) && (lookaheadStart == scanEnd)) {
            return false;
        }

        if (scanToken(LPAREN))
            return true;
        if ((lookaheadKind == 0) && (lookaheadStart == scanEnd)) {
            return false;
        }
        return false;
    }

  /**
   * Same two-step scan as scanFunctionPrefix, testing for IDENTIFIER and then LBRACKET.
   */
  private final boolean scanIndexedPrefix() {
        if (scanToken(IDENTIFIER))
            return true;
        if ((lookaheadKind == 0) && (lookaheadStart == scanEnd)) {
            return false;
        }

        if (scanToken(LBRACKET))
            return true;
        if ((lookaheadKind == 0) && (lookaheadStart == scanEnd)) {
            return false;
        }
        return false;
    }

  /**
   * Adds no tokens of its own. It passes through the prefix scan's result, so true still means
   * mismatch.
   */
  private final boolean scanVariableRef() {
        if (scanIndexedPrefix())
            return true;
        if ((lookaheadKind == 0) && (lookaheadStart == scanEnd)) {
            return false;
        }
        return false;
    }

  /**
   * Returns the function scan's result unchanged, with true meaning the call form does not match.
   */
  private final boolean scanCallRef() {
        if (scanFunctionPrefix())
            return true;
        if ((lookaheadKind == 0) && (lookaheadStart == scanEnd)) {
            return false;
        }
        return false;
    }

    public ParseTreeGenerator(InputStream stream) {
        // Line and column numbering for the stream both start at 1.
        charStream = new ASCII_CharStream(stream, 1, 1);
        token_source = new ParseTreeGeneratorTokenManager(charStream);
        // An empty placeholder token heads the chain, so the first real token hangs off its left
        // field.
        token = new Token();
        nextTokenKind = -1;
        tokenCount = 0;
        // No stamp can equal a tokenCount, which is never negative, so no choice point counts as
        // taken before parsing starts.
        for (int i = 0; i < 27; i++) {
            jj_expentries[i] = -1;
        }
        // Each lookahead slot gets a head record with gen 0. pushLookahead reuses it once gen is
        // not beyond tokenCount.
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new JJCalls();
        }
    }

    /**
     * Reuses the existing stream and token manager objects with new input. It also empties the
     * node stack, so nodes left by an earlier failed parse do not leak into the next tree.
     */
    public void ReInit(InputStream stream) {
        charStream.ReInit(stream, 1, 1);
        token_source.ReInit(charStream);
        token = new Token();
        nextTokenKind = -1;
        jjtree.reset();
        tokenCount = 0;
        for (int i = 0; i < 27; i++) {
            jj_expentries[i] = -1;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new JJCalls();
        }
    }

    /**
     * Same setup as the InputStream constructor, reading characters from a Reader.
     */
    public ParseTreeGenerator(Reader stream) {
        charStream = new ASCII_CharStream(stream, 1, 1);
        token_source = new ParseTreeGeneratorTokenManager(charStream);
        token = new Token();
        nextTokenKind = -1;
        tokenCount = 0;
        for (int i = 0; i < 27; i++) {
            jj_expentries[i] = -1;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new JJCalls();
        }
    }

    /**
     * Reader counterpart of the InputStream ReInit, with the same resets.
     */
    public void ReInit(Reader stream) {
        charStream.ReInit(stream, 1, 1);
        token_source.ReInit(charStream);
        token = new Token();
        nextTokenKind = -1;
        jjtree.reset();
        tokenCount = 0;
        for (int i = 0; i < 27; i++) {
            jj_expentries[i] = -1;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new JJCalls();
        }
    }

    /**
     * Takes every token from the given manager. No character stream is created by this
     * constructor.
     */
    public ParseTreeGenerator(ParseTreeGeneratorTokenManager tm) {
        token_source = tm;
        token = new Token();
        nextTokenKind = -1;
        tokenCount = 0;
        for (int i = 0; i < 27; i++) {
            jj_expentries[i] = -1;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new JJCalls();
        }
    }

    /**
     * Switches to another token manager and resets all parse state, including the node stack.
     */
    public void ReInit(ParseTreeGeneratorTokenManager tm) {
        token_source = tm;
        token = new Token();
        nextTokenKind = -1;
        jjtree.reset();
        tokenCount = 0;
        for (int i = 0; i < 27; i++) {
            jj_expentries[i] = -1;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new JJCalls();
        }
    }

  private final Token consumeToken(int kind) throws ParseException {
        Token oldToken;
        // A token already read by a peek or a lookahead is reused. Only past the end of the chain
        // is the token manager asked for a new one.
        if ((oldToken = token).left != null)
            token = token.left;
        else
            token = token.left = token_source.getNextToken();
        // The cached kind described the token just taken, so it must be invalidated.
        nextTokenKind = -1;
        if (token.kind == kind) {
            tokenCount++;
            // About every 100 successful consumes, lookahead records whose scans ended before the
            // current position drop their start token, so the chain no longer keeps those old
            // tokens reachable.
            if (++cacheCounter > 100) {
                cacheCounter = 0;
                for (int i = 0; i < lookaheadCalls.length; i++) {
                    for (JJCalls calls = lookaheadCalls[i]; calls != null; calls = calls.next) {
                        if (calls.gen < tokenCount)
                            calls.first = null;
                    }
                }
            }
            return token;
        }
        // On a mismatch the position is restored, so the error refers to the last token that did
        // match.
        token = oldToken;
        // The kind that was required is saved so the report can list it as expected.
        failedKind = kind;
        throw generateParseException();
    }

    private final boolean scanToken(int kind) {
        // At the frontier, a new token is entered. This uses one unit of budget and reuses an
        // already-read token when there is one.
        if (lookaheadStart == scanEnd) {
            lookaheadKind--;
            if (lookaheadStart.left == null) {
                lookaheadStart = lookaheadStart.left = token_source.getNextToken();
                scanEnd = lookaheadStart;
            } else {
                lookaheadStart = lookaheadStart.left;
                scanEnd = lookaheadStart;
            }
        } else
            lookaheadStart = lookaheadStart.left;
        // Only during error rescans: j is the distance from token to the scanned token, so 1 is
        // the token right after the last consumed one. That position and the kind tested there are
        // recorded.
        if (inErrorScan) {
            int j = 0;
            Token tok = token;
            while ((tok != null) && (tok != lookaheadStart)) {
                j++;
                tok = tok.left;
            }
            if (tok != null)
                addSequenceEntry(kind, j);
        }
        // True means mismatch, the opposite of the usual convention, which is why the lookahead
        // methods negate the result.
        return (lookaheadStart.kind != kind);
    }

    /**
     * Returns the next token.
     */
  final public Token getNextToken() {
        // Advances one token with no kind check and counts it like a consume. Unlike consumeToken,
        // it never clears old lookahead records.
        if (token.left != null)
            token = token.left;
        else
            token = token.left = token_source.getNextToken();
        nextTokenKind = -1;
        tokenCount++;
        return token;
    }

    /**
     * Returns the token the given number of positions ahead.
     */
    final public Token getToken(int index) {
        // Index 0 returns the current token itself and index 1 the next. Tokens are read as
        // needed, but the position does not move.
        Token t = lookingAhead ? lookaheadStart : token;
        for (int i = 0; i < index; i++) {
            if (t.left != null)
                t = t.left;
            else
                t = t.left = token_source.getNextToken();
        }
        return t;
    }

  /**
   * Peeks at the kind of the next token without consuming it. The result is also kept in
   * nextTokenKind for later switches at the same position.
   */
  private final int nextTokenKind() {
        jj_nt = token.left;
        if (jj_nt == null)
            return nextTokenKind = (token.left = token_source.getNextToken()).kind;
        else
            return nextTokenKind = jj_nt.kind;
    }

    /**
     * A record of one lookahead. gen is the token count its scan reached, first is the token it
     * started from, arg is the requested budget, and next chains further records for the same
     * slot.
     */
    static final class JJCalls {
        int gen;
        Token first;
        int arg;
        JJCalls next;
    }

    /**
     * True only while rescanLookahead runs. It makes scanToken record expected kinds instead of
     * only testing them.
     */
    private boolean inErrorScan = false;

    /**
     * Consumes counted since the last clearing of old lookahead records in consumeToken.
     */
    private int cacheCounter = 0;

    /**
     * Expected token sequences gathered for the error report. Single kinds come from the
     * choice-point masks, and longer runs come from replayed lookaheads.
     */
    private ArrayList<int[]> expectedSequences = new ArrayList<int[]>();

    /**
     * Scratch reference to the sequence most recently built for expectedSequences.
     */
    private int[] currentSequence;

    /**
     * Extends the sequence being built when position is one past its end. Otherwise it stores a
     * copy of the buffered sequence, if it is not already listed, and restarts the buffer at
     * position. For example, replaying "f(" records IDENTIFIER at 1 and LPAREN at 2, and the final
     * call with position 0 stores that two-kind sequence.
     */
    private void addSequenceEntry(int kind, int position) {
        // Positions of 100 or more would overrun sequenceBuffer, so they are ignored.
        if (position >= 100)
            return;
        if (position == sequenceLength + 1) {
            sequenceBuffer[sequenceLength++] = kind;
        } else if (sequenceLength != 0) {
            currentSequence = new int[sequenceLength];
            for (int i = 0; i < sequenceLength; i++) {
                currentSequence[i] = sequenceBuffer[i];
            }
            boolean exists = false;
            // Compares by length and content, so an identical sequence from another replay is
            // listed only once.
            for (int[] stored : expectedSequences) {
                if (stored.length == currentSequence.length) {
                    exists = true;
                    for (int i = 0; i < currentSequence.length; i++) {
                        if (stored[i] != currentSequence[i]) {
                            exists = false;
                            break;
                        }
                    }
                    if (exists) {
                        break;
                    }
                }
            }
            if (!exists) {
                expectedSequences.add(currentSequence);
            }
            // Position 0 only flushes. Any other position starts a new sequence whose last entry
            // is this kind.
            if (position != 0) {
                sequenceBuffer[(sequenceLength = position) - 1] = kind;
            }
        }
    }

    /**
     * Kinds of the sequence being built, indexed by position minus one.
     */
    private int[] sequenceBuffer = new int[100];

    /**
     * Number of kinds currently in sequenceBuffer.
     */
    private int sequenceLength;

    /**
     * Kind of the token that just failed to match.
     */
    private int failedKind = -1;

  public final ParseException generateParseException() {
        // Starts from an empty list, since entries left from any earlier report would mislead this
        // one.
        expectedSequences.clear();
        // 47 slots cover kinds 0 to 46; 1 << 14 in the second mask word, COMMA, is the highest
        // bit used.
        boolean[] tokenExpected = new boolean[47];
        for (int i = 0; i < 47; i++) {
            tokenExpected[i] = false;
        }
        // A consume with kind -1 leaves failedKind at -1, so it adds nothing here. The flag is
        // reset so it cannot carry into a later report.
        if (failedKind >= 0) {
            tokenExpected[failedKind] = true;
            failedKind = -1;
        }
        // A choice point contributes only if it took its default branch at the current position.
        // For example, after "a = b" followed by a stray token, the stamps at that position add
        // HOOK, OR, the comparisons and the other operators that could have continued the
        // expression.
        for (int i = 0; i < 27; i++) {
            if (jj_expentries[i] != tokenCount)
                continue;

            // Bit j of the first mask stands for kind j, and bit j of the second for kind 32 + j.
            // For example, jj_expentries_1[1] is 64 = 1 << 6, which is HOOK, the kind
            // Conditional_Expression tests. jj_expentries_1[21] is 16384 = 1 << 14, which is kind
            // 46, the separator OffsetArgs loops on.
            for (int j = 0; j < 32; j++) {
                if ((jj_expentries_0[i] & (1 << j)) != 0) {
                    tokenExpected[j] = true;
                }
                if ((jj_expentries_1[i] & (1 << j)) != 0) {
                    tokenExpected[32 + j] = true;
                }
            }
        }

        // Each expected kind becomes a one-element sequence, in ascending kind order.
        for (int i = 0; i < 47; i++) {
            if (tokenExpected[i]) {
                currentSequence = new int[1];
                currentSequence[0] = i;
                expectedSequences.add(currentSequence);
            }
        }
        // The buffer is emptied, then lookaheads that read past the failure point are replayed.
        // The final call with position 0 flushes whatever sequence that replay left in the buffer.
        sequenceLength = 0;
        rescanLookahead();
        addSequenceEntry(0, 0);

        // Convert the list of expected sequences to an array
        int[][] expectedSequencesAsArray = new int[expectedSequences.size()][];
        for (int i = 0; i < expectedSequences.size(); i++) {
            expectedSequencesAsArray[i] = expectedSequences.get(i);
        }

        // The exception carries the last matched token, which consumeToken restored, plus the
        // expected sequences and the token image table for building its message.
        return new ParseException(token, expectedSequencesAsArray,
            ParseTreeGeneratorConstants.tokenImage);

    }

    /**
     * Tracing is not supported; does nothing.
     */
  final public void enable_tracing() {
    }

    /**
     * Tracing is not supported; does nothing.
     */
  final public void disable_tracing() {
    }

  private final void rescanLookahead() {
        // Switches scanToken into recording mode for the replay, and it is switched off again at
        // the end.
        inErrorScan = true;
        for (int i = 0; i < 2; i++) {
            JJCalls p = lookaheadCalls[i];
            do {
                // Only records whose scans ended beyond the current position are replayed. Older
                // ones cannot explain the failure at this token.
                if (p.gen > tokenCount) {
                    // The scan state is restored from the record before the same scan method runs
                    // again.
                    lookaheadKind = p.arg;
                    scanEnd = lookaheadStart = p.first;
                    switch (i) {
                        case 0:
                            scanCallRef();
                            break;
                        case 1:
                            scanVariableRef();
                            break;
                    }
                }
                p = p.next;
            } while (p != null);
        }
        inErrorScan = false;
    }

  /**
   * Stores the scan just done in a record of the given slot, reusing the first record that is not
   * ahead of tokenCount or appending a new one.
   */
  private final void pushLookahead(int index, int xla) {
        JJCalls p = lookaheadCalls[index];
        while (p.gen > tokenCount) {
            if (p.next != null)
                p = p.next;
            else
                p = p.next = new JJCalls();
        }
        // gen is the token count the scan reached. For example, at tokenCount 5 with a budget of
        // 2, a full match leaves the budget at 0 and gives 7, while a mismatch on the first token
        // leaves 1 and gives 6.
        p.gen = tokenCount + xla - lookaheadKind;
        p.first = token;
        p.arg = xla;
    }

}
