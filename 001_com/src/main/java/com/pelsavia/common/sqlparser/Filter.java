/*
 * Parses filter conditions by recursive descent, building a node tree on nodeStack while each
 * parse method also returns the text it read. The static entry points create a fresh Filter over a
 * StringReader and call parseInput. They then use the root node to collect column references, or
 * to resolve names and render SQL through toSQL, with a separate count of unquoted parentheses.
 * The parse methods run from the OR level down through AND, NOT, predicate, additive, term and
 * unary to primary. consume and fetchNextKind move through a linked token list. Where one token is
 * not enough, lookahead methods run the scan methods over that list without consuming, and
 * failures report the expected token kinds.
 */
package com.pelsavia.common.sqlparser;

import com.pelsavia.PrimaveraException;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Parser for filter expressions. Builds a node tree while parsing and can
 * translate an expression to SQL.
 */
public class Filter implements ParserConstants, TokenManager {

    /**
     * Stack of open node scopes shared by every parse method of one parser. After a successful
     * parseInput it holds the root that parseTree returns. Each reInit resets it, so a reused
     * parser starts with an empty stack.
     */
    protected NodeStack nodeStack = new NodeStack();

    /**
     * Check Syntax
     *
     * @param expression expression to check
     * @return true if expression syntax is valid
     */
    public static boolean isValid(String expression) {
        StringReader sr = new StringReader(expression);
        Filter parser = new Filter(sr);
        try {
            // A parse failure makes the result false, whether it is a ParseException from the
            // grammar or a TokenMgrError from the tokenizer. A parse that succeeds still has to
            // pass the parenthesis count.
            parser.parseInput();
            // parseInput returns once parseOr finds no further kind 17 token, so text left after a
            // complete condition does not fail the parse. A surplus closing parenthesis is such
            // text, and counting parentheses outside quotes catches that unbalanced case.
            return hasBalancedParentheses(expression);
        }
        catch (ParseException ex) {
            return false;
        }
        catch (TokenMgrError ex) {
            return false;
        }
    }

    /**
     * Get Column References
     *
     * @param expression the filter string
     * @return the column references in the filter text, or null if it can't be parsed
     */
    public static Collection<String> getColumnReferences(String expression) {

        // Stays null when parsing fails, so a caller can tell an unparseable filter (null) from
        // one with no column references (an empty collection).
        Collection<String> result = null;

        try {
            ArrayList<String> columns = new ArrayList<>();

            PrimaSimpleNode parseTree = Filter.parseTree(expression);
            // The tree built by parseInput fills the list, and the collection returned is this
            // same ArrayList.
            parseTree.findColRefs(columns);
            result = columns;

        } catch (ParseException ex) {
            result = null;
        } catch (TokenMgrError ex) {
            result = null;
        }

        return result;
    }

    /**
     * Get the parse tree
     * @param expression text of the filter
     * @return the root node
     * @throws ParseException
     * @throws TokenMgrError
     */
    public static PrimaSimpleNode parseTree(String expression) throws ParseException, TokenMgrError {

        // A new parser per call means no token, lookahead or node state carries over between
        // expressions.
        StringReader sr = new StringReader(expression);
        Filter parser = new Filter(sr);

        parser.parseInput();
        // The string that parseInput returns is discarded here; callers work from the node tree,
        // whose root the stack holds once the top-level scope is closed.
        return (PrimaSimpleNode) parser.nodeStack.rootNode();
    }

    /**
     * Check that the number of opening and closing parentheses outside
     * single-quoted strings is the same
     *
     * @param value the text in which we want to check parentheses
     * @return true if both counts match
     */
    public static boolean hasBalancedParentheses(String value) {
        // Only the two counts are compared, not their order, so ")(" counts as balanced. For "(a =
        // ')')" the quoted ')' is skipped, giving one '(' and one ')', which is balanced.
        if (countUnquotedChar(value, '(') != countUnquotedChar(value, ')')) {
            return false;
        }
        return true;
    }

    /**
     * @return the number of occurrences of the charToFind, ignoring ones inside
     * single-quoted strings.
     */
    public static final int countUnquotedChar(final String textToParse, final char charToFind) {
        // A null text yields 0 for every character, so hasBalancedParentheses treats null as
        // balanced.
        if (textToParse == null) {
            return 0;
        }

        // start is fixed at 0, so the guard below returns early only for an empty string.
        int start = 0;

        char[] chars = textToParse.toCharArray();
        int length = chars.length;
        if (start >= length) {
            return 0;
        }

        int result = 0;
        // inner is 1 while the scan is between an opening and a closing single quote. endQuote
        // starts at 0 and is set to 1 only in a branch reached when it is already nonzero, so each
        // quote flips inner. For "x('(')" the '(' at index 1 is counted, the quote flips inner to
        // 1, the '(' at index 3 is skipped, and the next quote flips inner back, giving a count of
        // 1.
        for (int inner = 0, endQuote = 0, i = start; i < length; i++) {
            if (chars[i] == '\'') {
                if (endQuote == 0) {
                    inner = (inner == 0) ? 1 : 0;
                }
                else {
                    endQuote = 1;
                }
            }
            else if (chars[i] == charToFind) {
                endQuote = 0;
                if (inner == 0) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Convert from PRIMA Expressions to SQL Expression, possibly resolving
     * alias names to SQL expressions
     *
     * @param expression PRIMA Expression
     * @param nameResolver NameResolver for doing alias resolution
     * @return translated expression in SQL
     */
    public static String toSql(String expression, NameResolver nameResolver)
            throws PrimaveraException {

        // The count runs before parsing so that an unbalanced expression gets its own message. A
        // surplus closing parenthesis would otherwise just end the parse early without an error.
        if (!Filter.hasBalancedParentheses(expression)) {
            throw new PrimaveraException(
                    "Error in parsing; opening and closing parentheses don't match: "
                    + " " + expression);
        }

        try {
            PrimaSimpleNode node = Filter.parseTree(expression);

            // Names are resolved in the tree before rendering, so toSQL sees the resolver's
            // substitutions. The SQL comes from the nodes, not from the text the parse methods
            // return.
            node.fixupNames(nameResolver);

            return node.toSQL();
        }
        catch (ParseException e) {
            throw new PrimaveraException("Error in parsing:" + expression, e);
        }
    }

    /**
     * Entry rule that wraps the OR chain in a RootNode scope. Every scoped parse method below
     * follows the same pattern: open the node's scope, parse, and in finally call closeNodeScope
     * with true. If anything is thrown, the catch clears the scope instead and sets the flag to
     * false, so finally does not close a scope that was already cleared.
     */
    final public String parseInput() throws ParseException {
        RootNode jjtn000 = new RootNode(0);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String outputValue = "";
        try {
            outputValue = parseOr();
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            // The Throwable is rethrown as its own type. ParseException is the only checked
            // exception the body declares, so anything that is neither a RuntimeException nor a
            // ParseException is cast to Error.
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return outputValue;
    }

    /**
     * Reads one or more AND groups separated by kind 17 tokens, which are rendered as "OR ". As
     * the lowest-precedence level, it becomes a single OR node over the AND groups.
     */
    final public String parseOr() throws ParseException {
        OrCondition jjtn000 = new OrCondition(15);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String orCondition = "";
        try {
            String andCondition = parseAnd();

            orCondition += andCondition;
            label_1:
            while (true) {
                // nextKind caches the kind of the token after the current one. A value of -1 means
                // it has not been fetched since the last consume, so fetchNextKind reads it, from
                // the token manager if the list ends there.
                switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                    case 17:
                        break;
                    default:
                        // Stamping this slot with the current generation records that, at this
                        // token, the production could also have taken its continuation. If the
                        // parse fails before another token is consumed, generateParseException
                        // lists those kinds as expected.
                        expectedGens[15] = generation;
                        break label_1;
                }
                consume(17);
                andCondition = parseAnd();
                orCondition += "OR " + andCondition; // NOTE: trailing space
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return orCondition;
    }

    /**
     * Same shape as parseOr, one level down: NOT-predicates joined by kind 5 tokens. In "x BETWEEN
     * 1 AND 5 AND y = 2", parseBetween takes the first kind 5, because its bounds are read by
     * parseAdditive, which stops before kind 5. The loop here then sees the second one.
     */
    final public String parseAnd() throws ParseException {
        AndCondition jjtn000 = new AndCondition(1);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String andCondition = "";
        try {
            String notPredicate = parseNot();
            andCondition += notPredicate;
            label_2:
            while (true) {
                switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                    case 5:
                        break;
                    default:
                        expectedGens[0] = generation;
                        break label_2;
                }
                consume(5);
                notPredicate = parseNot();
                andCondition += "AND " + notPredicate; // NOTE: trailing space
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return andCondition;
    }

    /**
     * Optional kind 15, then kind 7, then two additive bounds separated by kind 5. With NOT and
     * bounds 1 and 5 the text is " NOT BETWEEN 1 AND 5". The left operand is not part of this
     * text; parsePredicate puts it in front.
     */
    final public String parseBetween() throws ParseException {
        BetweenNode jjtn000 = new BetweenNode(2);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String betweenNode = "";
        try {
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 15:
                    consume(15);
                    // The node value is set only when NOT is present; otherwise it keeps whatever
                    // the constructor gave it.
                    jjtn000.setValue(" NOT ");
                    betweenNode += " NOT";
                    break;
                default:
                    expectedGens[1] = generation;
            }
            consume(7);
            betweenNode += " BETWEEN ";
            String lower = parseAdditive();
            betweenNode += lower;
            consume(5); // AND : Part of between operator
            betweenNode += " AND ";
            String upper = parseAdditive();
            betweenNode += upper;
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return betweenNode;
    }

    /**
     * Chooses among four forms. A qualified name followed by kind 11 is an IS [NOT] NULL test. A
     * token of a kind that starts an additive gives that expression, optionally with a comparison
     * tail. Kinds 33 and 34 each need a tail. This method opens no scope, so its nodes sit
     * directly in the enclosing PredicateNode.
     */
    final public String parsePredicate() throws ParseException {
        String result = "";
        // With Integer.MAX_VALUE as the budget, scanToken does not run out within any real name,
        // so the lookahead decides on the whole dotted name and the token after it rather than
        // after a fixed count.
        if (lookaheadIsNull(Integer.MAX_VALUE)) {
            String isNullCondition = parseIsNull();
            result += isNullCondition;
        }
        else {
            // These are the kinds that can begin an additive expression: the function keywords
            // from parseFunction, the constants from parseConstant, a kind 30 name, an opening
            // parenthesis (45) and the sign tokens 49 and 50. parseArgs and parseOperand list the
            // same set.
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 13:
                case 14:
                case 19:
                case 20:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 29:
                case 30:
                case 45:
                case 47:
                case 49:
                case 50:
                case 51: {
                    String additive = parseAdditive();
                    result += additive;
                    // The tail is optional here, so a lone additive expression such as a function
                    // call is accepted as a predicate.
                    switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                        case 7:
                        case 10:
                        case 12:
                        case 15:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 42:
                        case 43:
                        case 44: {
                            String tail = parseComparisonTail();
                            result += tail;
                            break;
                        }
                        default:
                            expectedGens[2] = generation;
                    }
                    break;
                }
                // Kinds 33 and 34 cannot start an additive, so they have their own rules, and
                // those rules require a tail.
                case 33:
                    result = parseColumnComparison();
                    break;
                case 34:
                    result = parseValueComparison();
                    break;
                default:
                    expectedGens[3] = generation;
                    // consume(-1) throws a ParseException at the current token with the expected
                    // kinds gathered so far. errorKind is then -1, so no extra kind is added. The
                    // explicit throw is reached only if consume returns.
                    consume(-1);
                    throw new ParseException();
            }
        }
        return result;
    }

    /**
     * Kind 33 identifier followed by a required tail. The NameNode and the tail's nodes land side
     * by side in the caller's scope, because no scope is opened here.
     */
    final public String parseColumnComparison() throws ParseException {
        String leadingName = "";
        String identifier = parseIdentifier();
        leadingName += identifier;
        String tail = parseComparisonTail();
        return leadingName + tail;
    }

    /**
     * Kind 34 literal followed by a required tail; like parseColumnComparison it opens no scope of
     * its own.
     */
    final public String parseValueComparison() throws ParseException {
        String leadingValue = "";
        String literal = parseLiteral();
        leadingValue += literal;
        String tail = parseComparisonTail();
        return leadingValue + tail;
    }

    /**
     * Leaf rule for one kind 33 token. It has no catch: if consume throws, finally still closes
     * the node scope, so the stack stays consistent while the exception propagates. The value is
     * the token image, unchanged, set after the scope is closed.
     */
    final public String parseIdentifier() throws ParseException {
        NameNode jjtn000 = new NameNode(4);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String name = "";
        try {
            Token identifierToken = consume(33);
            name += identifierToken.image;
            nodeStack.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setValue(name);
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return name;
    }

    /**
     * Same leaf pattern for a kind 34 token, keeping its raw image.
     */
    final public String parseLiteral() throws ParseException {
        ValueNode jjtn000 = new ValueNode(5);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String value = "";
        try {
            Token literalToken = consume(34);
            value += literalToken.image;
            nodeStack.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setValue(value);
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return value;
    }

    /**
     * Accepts only kind 42 and keeps that token's own image, while parseCompareOp turns the same
     * kind into " = ".
     */
    final public String parseOperatorToken() throws ParseException {
        OperatorNode jjtn000 = new OperatorNode(6);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String operatorToken = "";
        try {
            Token compareToken = consume(42);
            operatorToken += compareToken.image;
            nodeStack.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setValue(operatorToken);
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return operatorToken;
    }

    /**
     * Picks the tail with two-token lookaheads in a fixed order: LIKE, IN, BETWEEN, then a
     * comparison operator. Two tokens are needed because each of the first three may begin with
     * kind 15, and only the second token tells them apart; for example, kind 15 followed by kind
     * 10 selects IN.
     */
    final public String parseComparisonTail() throws ParseException {
        String tail = "";
        if (lookaheadLike(2)) {
            String likeNode = parseLike();
            tail += likeNode;
        }
        else if (lookaheadIn(2)) {
            String inNode = parseIn();
            tail += inNode;
        }
        else if (lookaheadBetween(2)) {
            String between = parseBetween();
            tail += between;
        }
        else {
            // A kind 15 not followed by 12, 10 or 7 falls through the lookaheads and ends here as
            // an error, because 15 is not an operator kind.
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44: {
                    String compareOp = parseCompareOp();
                    tail += compareOp;
                    String comparisonValue = parseAdditive();
                    tail += comparisonValue;
                    break;
                }
                default:
                    expectedGens[4] = generation;
                    consume(-1);
                    throw new ParseException();
            }
        }
        return tail;
    }

    /**
     * Maps each operator kind to spaced SQL text, and the node value equals the returned text.
     * Kinds 43 and 44 both become " != ", so the node cannot tell which was written.
     */
    final public String parseCompareOp() throws ParseException {
        ComparisonNode jjtn000 = new ComparisonNode(7);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String operator = "";
        try {
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 38:
                    consume(38);
                    operator += " < ";
                    break;
                case 39:
                    consume(39);
                    operator += " <= ";
                    break;
                case 40:
                    consume(40);
                    operator += " > ";
                    break;
                case 41:
                    consume(41);
                    operator += " >= ";
                    break;
                case 42:
                    consume(42);
                    operator += " = ";
                    break;
                case 43:
                    consume(43);
                    operator += " != ";
                    break;
                case 44: {
                    consume(44);
                    operator += " != ";
                    break;
                }
                default:
                    expectedGens[5] = generation;
                    consume(-1);
                    throw new ParseException();
            }
            nodeStack.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setValue(operator);
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return operator;
    }

    /**
     * Keyword kinds are rendered with the fixed name from the switch, not the token image; kind
     * 22, for example, gives COUNT. The argument nodes from parseArgs are parsed while this
     * FunctionNode's scope is open. The returned text is the name, the argument text and the
     * surrounding parentheses.
     */
    final public String parseFunction() throws ParseException {
        FunctionNode jjtn000 = new FunctionNode(8);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String functionName = "";
        try {
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 13:
                    consume(13);
                    functionName += "MAX";
                    break;
                case 14:
                    consume(14);
                    functionName += "MIN";
                    break;
                case 19:
                    consume(19);
                    functionName += "SUM";
                    break;
                case 20:
                    consume(20);
                    functionName += "UPPER";
                    break;
                case 22:
                    consume(22);
                    functionName += "COUNT";
                    break;
                case 23:
                    consume(23);
                    functionName += "TO_CHAR";
                    break;
                case 24:
                    consume(24);
                    functionName += "TO_NUMBER";
                    break;
                case 25: {
                    consume(25);
                    functionName += "DB_DATE";
                    break;
                }
                default:
                    expectedGens[6] = generation;
                    // Any name not listed above is accepted as a function name only when the
                    // lookahead finds an identifier followed by an opening parenthesis. Otherwise the call
                    // fails with an error at this token.
                    if (lookaheadOperand(Integer.MAX_VALUE)) {
                        Token identifier = consume(30);
                        functionName += identifier.image;
                    }
                    else {
                        consume(-1);
                        throw new ParseException();
                    }
            }
            String args = parseArgs();
            nodeStack.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            // the node keeps only the function name, the returned text includes the arguments
            jjtn000.setValue(functionName);
            return functionName + args;
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
    }

    /**
     * Reads kind 45, an optional list of additive expressions separated by kind 52, and kind 46.
     * No scope is opened, so argument nodes go into the enclosing FunctionNode's scope. An empty
     * list is allowed and renders as the name followed by "()". Arguments are joined by "," with
     * no spaces, so arguments 1 and 2 give "(1,2)".
     */
    final public String parseArgs() throws ParseException {
        String args = "";
        consume(45);
        args += "(";
        switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
            case 13:
            case 14:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 29:
            case 30:
            case 45:
            case 47:
            case 49:
            case 50:
            case 51: {
                String first = parseAdditive();
                args += first;
                label_3:
                while (true) {
                    switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                        case 52:
                            break;
                        default:
                            expectedGens[7] = generation;
                            break label_3;
                    }
                    consume(52);
                    args += ",";
                    String additiveEntry = parseAdditive();
                    args += additiveEntry;
                }
                break;
            }
            default:
                expectedGens[8] = generation;
        }
        consume(46);
        args += ")";
        return args;
    }

    /**
     * Optional kind 15, kind 10, then a parenthesized operand list. For NOT IN over 1 and 2 the
     * text is " NOT IN (1,2)". The operand list gets its own ListNode, opened while this InNode's
     * scope is open.
     */
    final public String parseIn() throws ParseException {
        InNode jjtn000 = new InNode(9);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String inCondition = "";
        try {
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 15:
                    consume(15);
                    jjtn000.setValue(" NOT ");
                    inCondition += " NOT";
                    break;
                default:
                    expectedGens[9] = generation;
            }
            consume(10);
            inCondition += " IN ";
            consume(45);
            inCondition += "(";
            String operandList = parseOperandList();
            inCondition += operandList;
            consume(46);
            inCondition += ")";
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return inCondition;
    }

    /**
     * parsePredicate calls this only after lookaheadIsNull has matched a qualified name and kind
     * 11. For a.b followed by IS NOT NULL the text is "a.b IS NOT NULL"; the node value is set to
     * " NOT " only when kind 15 is present.
     */
    final public String parseIsNull() throws ParseException {
        IsNullNode jjtn000 = new IsNullNode(10);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String isNullCondition = "";
        try {
            String qualifiedName = parseQualifiedName();
            isNullCondition += qualifiedName;
            consume(11);
            isNullCondition += " IS";
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 15:
                    consume(15);
                    jjtn000.setValue(" NOT ");
                    isNullCondition += " NOT";
                    break;
                default:
                    expectedGens[10] = generation;
            }
            consume(16);
            isNullCondition += " NULL";
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return isNullCondition;
    }

    /**
     * The pattern must be one kind 29 token, handled as a PatternNode inside this LikeNode's
     * scope. With NOT and pattern 'a%' the text is " NOT LIKE 'a%'".
     */
    final public String parseLike() throws ParseException {
        LikeNode jjtn000 = new LikeNode(11);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String likeCondition = "";
        try {
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 15:
                    consume(15);
                    jjtn000.setValue(" NOT ");
                    likeCondition += " NOT";
                    break;
                default:
                    expectedGens[11] = generation;
            }
            consume(12);
            likeCondition += " LIKE ";
            String pattern = parsePattern();
            likeCondition += pattern;
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return likeCondition;
    }

    /**
     * Accepts kinds 26, 27, 29, 47 and 51 and keeps the token image as written. Kind 47 is also
     * the multiplication token in parseTerm. At the start of a primary it is taken as a constant,
     * which is how an argument list holding that token alone parses.
     */
    final public String parseConstant() throws ParseException {
        ConstantNode jjtn000 = new ConstantNode(12);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String value = "";
        try {
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 26: {
                    Token constantToken = consume(26);
                    value += constantToken.image;
                    break;
                }
                case 27: {
                    Token constantToken = consume(27);
                    value += constantToken.image;
                    break;
                }
                case 29: {
                    Token constantToken = consume(29);
                    value += constantToken.image;
                    break;
                }
                case 47: {
                    Token constantToken = consume(47);
                    value += constantToken.image;
                    break;
                }
                case 51: {
                    Token constantToken = consume(51);
                    value += constantToken.image;
                    break;
                }
                default:
                    expectedGens[12] = generation;
                    consume(-1);
                    throw new ParseException();
            }
            nodeStack.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setValue(value);
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return value;
    }

    /**
     * A kind 30 name followed by any number of kind 36 plus kind 30 pairs, joined with "." so that
     * t followed by c gives "t.c". Once the loop sees kind 36 it commits to the pair, so a kind 36
     * with no name after it fails in consume.
     */
    final public String parseQualifiedName() throws ParseException {
        QualifiedNameNode jjtn000 = new QualifiedNameNode(13);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String qualifiedName = "";
        try {
            String firstName = consume(30).image;
            qualifiedName = firstName;

            // name parts separated by dots
            label_4:
            while (true) {
                switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                    case 36:
                        break;
                    default:
                        expectedGens[13] = generation;
                        break label_4;
                }
                consume(36);
                Token identifierAfterDot = consume(30);
                qualifiedName += "." + identifierAfterDot.image;
            }
            nodeStack.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setValue(qualifiedName);
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return qualifiedName;
    }

    /**
     * A leading kind 15 adds "NOT " before the predicate and sets the node value to " NOT ". A NOT
     * after the left operand, before LIKE, IN, BETWEEN or NULL, is handled inside those rules
     * instead. Two leading NOTs fail, because parsePredicate does not accept kind 15.
     */
    final public String parseNot() throws ParseException {
        PredicateNode jjtn000 = new PredicateNode(14);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String notCondition = "";
        try {
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 15:
                    consume(15);
                    jjtn000.setValue(" NOT ");
                    notCondition += "NOT ";
                    break;
                default:
                    expectedGens[14] = generation;
            }
            String predicate = parsePredicate();
            notCondition += predicate;
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return notCondition;
    }

    /**
     * Leaf rule for the kind 29 token that follows LIKE.
     */
    final public String parsePattern() throws ParseException {
        PatternNode jjtn000 = new PatternNode(16);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String stringLiteral = "";
        try {
            Token stringLiteralToken = consume(29);
            stringLiteral += stringLiteralToken.image;
            nodeStack.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setValue(stringLiteral);
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return stringLiteral;
    }

    /**
     * Unary operands joined left to right by kind 47 (" * ") or kind 48 (" / "). Each operator
     * overwrites the node value, so for a * b / c the value ends as "/" while the text is "a * b /
     * c".
     */
    final public String parseTerm() throws ParseException {
        TermNode jjtn000 = new TermNode(17);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String term = "";
        try {
            String unary = parseUnary();
            term += unary;
            label_5:
            while (true) {
                switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                    case 47:
                    case 48:
                        break;
                    default:
                        expectedGens[16] = generation;
                        break label_5;
                }
                switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                    case 47:
                        consume(47);
                        jjtn000.setValue("*");
                        term += " * ";
                        break;
                    case 48:
                        consume(48);
                        jjtn000.setValue("/");
                        term += " / ";
                        break;
                    default:
                        expectedGens[17] = generation;
                        consume(-1);
                        throw new ParseException();
                }
                unary = parseUnary();
                term += unary;
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return term;
    }

    /**
     * Terms joined by kind 49 (" + ") or kind 50 (" - "), and the node value keeps the last
     * operator. The loop uses a two-token lookahead instead of a one-token peek: it continues only
     * when the sign is followed by something that can begin a term, so any other sign is left for
     * the caller.
     */
    final public String parseAdditive() throws ParseException {
        ExpressionNode jjtn000 = new ExpressionNode(18);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String expression = "";
        try {
            String term = parseTerm();
            expression += term;
            label_6:
            while (true) {
                if (!lookaheadAdditive(2)) {
                    break label_6;
                }
                switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                    case 49:
                        consume(49);
                        jjtn000.setValue(" + ");
                        expression += " + ";
                        break;
                    case 50:
                        consume(50);
                        jjtn000.setValue(" - ");
                        expression += " - ";
                        break;
                    default:
                        expectedGens[18] = generation;
                        consume(-1);
                        throw new ParseException();
                }
                term = parseTerm();
                expression += term;
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return expression;
    }

    /**
     * Order matters. lookaheadFunction comes first because a kind 30 name followed by kind 45
     * would otherwise be taken by the kind 30 branch as a plain qualified name. A parenthesized
     * group re-enters parseOr, so a whole condition can stand where a value is expected. The node
     * is marked as parenthesized and the text keeps the parentheses.
     */
    final public String parsePrimary() throws ParseException {
        PrimaryNode jjtn000 = new PrimaryNode(19);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String term = "";
        try {
            if (lookaheadFunction(2)) {
                // FunctionName + Args
                String functionCall = parseFunction();
                term += functionCall;
            }
            else {
                switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                    case 26:
                    case 27:
                    case 29:
                    case 47:
                    case 51:
                        // Constant value
                        String constant = parseConstant();
                        term += constant;
                        break;
                    case 30:
                        // Qualified name
                        String qualifiedName = parseQualifiedName();
                        term += qualifiedName;
                        break;
                    case 45: {
                        // Parenthesized sub-condition
                        consume(45);
                        String cond = "(";
                        String orCondition = parseOr();
                        jjtn000.setHasParenthesis();
                        cond += orCondition;
                        consume(46);
                        cond += ")";
                        term += cond;
                        break;
                    }
                    default:
                        expectedGens[19] = generation;
                        consume(-1);
                        throw new ParseException();
                }
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return term;
    }

    /**
     * At most one sign comes before a primary: "-x" gives "-x" with node value "-". A second sign
     * is accepted only inside a parenthesized group, because parsePrimary takes neither kind 49
     * nor kind 50.
     */
    final public String parseUnary() throws ParseException {
        SignNode jjtn000 = new SignNode(20);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String unary = "";
        try {
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 49:
                case 50:
                    switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                        case 49:
                            consume(49);
                            jjtn000.setValue("+");
                            unary += "+";
                            break;
                        case 50:
                            consume(50);
                            jjtn000.setValue("-");
                            unary += "-";
                            break;
                        default:
                            expectedGens[20] = generation;
                            consume(-1);
                            throw new ParseException();
                    }
                    break;
                default:
                    expectedGens[21] = generation;
            }
            String primary = parsePrimary();
            unary += primary;
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return unary;
    }

    /**
     * One IN-list entry: either an additive expression, or kind 16, which renders as "NULL" and
     * sets the node value to " NULL ".
     */
    final public String parseOperand() throws ParseException {
        OperandNode jjtn000 = new OperandNode(21);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String operand = "";
        try {
            switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                case 13:
                case 14:
                case 19:
                case 20:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 29:
                case 30:
                case 45:
                case 47:
                case 49:
                case 50:
                case 51:
                    String expr = parseAdditive();
                    operand += expr;
                    break;
                case 16: {
                    consume(16);
                    jjtn000.setValue(" NULL ");
                    operand += "NULL";
                    break;
                }
                default:
                    expectedGens[22] = generation;
                    consume(-1);
                    throw new ParseException();
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return operand;
    }

    /**
     * One or more operands separated by kind 52, joined with "," and no spaces, so 1, 2 and 3 give
     * "1,2,3".
     */
    final public String parseOperandList() throws ParseException {
        ListNode jjtn000 = new ListNode(22);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String operandList = "";
        try {
            String operand = parseOperand();
            operandList += operand;
            label_7:
            while (true) {
                switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
                    case 52:
                        break;
                    default:
                        expectedGens[23] = generation;
                        break label_7;
                }
                consume(52);
                operand = parseOperand();
                operandList += "," + operand;
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                nodeStack.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                nodeStack.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return operandList;
    }

    /**
     * Pushes an EmptyNode with an empty value and consumes no token.
     */
    final public String parseEmpty() throws ParseException {
        EmptyNode jjtn000 = new EmptyNode(23);
        boolean jjtc000 = true;
        nodeStack.openNodeScope(jjtn000);
        String empty = "";
        try {
            nodeStack.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            jjtn000.setValue(empty);
        } finally {
            if (jjtc000) {
                nodeStack.closeNodeScope(jjtn000, true);
            }
        }
        return empty;
    }

    /**
     * Each lookahead method follows one pattern. It sets the token budget, starts scanPos and
     * lastPos at the current token, and runs a scan that returns true on mismatch, hence the
     * negation. Using up the budget with every token matched throws lookaheadSuccess, which counts
     * as a match. finally records the call in slot 0 of jjCalls so that rescan can replay it for
     * an error report.
     */
    final private boolean lookaheadIsNull(int xla) {
        lookaheadLimit = xla;
        lastPos = scanPos = token;
        try {
            return !scanIsNull();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(0, xla);
        }
    }

    /**
     * Slot 1, budget 2: either kind 15 then kind 12, or kind 12 then a kind 29 pattern.
     */
    final private boolean lookaheadLike(int xla) {
        lookaheadLimit = xla;
        lastPos = scanPos = token;
        try {
            return !scanLikeWrap();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(1, xla);
        }
    }

    /**
     * Slot 2, budget 2: either kind 15 then kind 10, or kind 10 then kind 45.
     */
    final private boolean lookaheadIn(int xla) {
        lookaheadLimit = xla;
        lastPos = scanPos = token;
        try {
            return !scanInWrap();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(2, xla);
        }
    }

    /**
     * Slot 3, budget 2: either kind 15 then kind 7, or kind 7 and the first token of a lower
     * bound.
     */
    final private boolean lookaheadBetween(int xla) {
        lookaheadLimit = xla;
        lastPos = scanPos = token;
        try {
            return !scanBetweenWrap();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(3, xla);
        }
    }

    /**
     * Slot 4, called by parseFunction with no practical limit: a kind 30 token followed by kind
     * 45.
     */
    final private boolean lookaheadOperand(int xla) {
        lookaheadLimit = xla;
        lastPos = scanPos = token;
        try {
            return !scanOperand();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(4, xla);
        }
    }

    /**
     * Slot 5, budget 2: a sign followed by a token that can begin a term.
     */
    final private boolean lookaheadAdditive(int xla) {
        lookaheadLimit = xla;
        lastPos = scanPos = token;
        try {
            return !scanAdditive();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(5, xla);
        }
    }

    /**
     * Slot 6, budget 2: a function keyword or a kind 30 name followed by kind 45.
     */
    final private boolean lookaheadFunction(int xla) {
        lookaheadLimit = xla;
        lastPos = scanPos = token;
        try {
            return !scanFunctionName();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(6, xla);
        }
    }

    // The scan methods return true when the expected input does NOT match.

    private boolean scanLParen() {
        if (scanToken(45)) {
            return true;
        }
        return false;
    }

    private boolean scanOperand() {
        if (scanToken(30)) {
            return true;
        }
        if (scanToken(45)) {
            return true;
        }
        return false;
    }

    /**
     * Same check as scanOperand, reached through scanLParen; it is the last alternative in
     * scanFunctionKeyword.
     */
    private boolean scanOperandParen() {
        if (scanToken(30)) {
            return true;
        }
        if (scanLParen()) {
            return true;
        }
        return false;
    }

    private boolean scanDbDateParen() {
        if (scanToken(25)) {
            return true;
        }
        if (scanLParen()) {
            return true;
        }
        return false;
    }

    private boolean scanToNumberParen() {
        if (scanToken(24)) {
            return true;
        }
        if (scanLParen()) {
            return true;
        }
        return false;
    }

    private boolean scanToCharParen() {
        if (scanToken(23)) {
            return true;
        }
        if (scanLParen()) {
            return true;
        }
        return false;
    }

    private boolean scanCountParen() {
        if (scanToken(22)) {
            return true;
        }
        if (scanLParen()) {
            return true;
        }
        return false;
    }

    /**
     * A qualified name followed by kind 11. Under lookaheadIsNull's unlimited budget a match
     * returns false without throwing, because the budget does not run out.
     */
    private boolean scanIsNull() {
        if (scanQualifiedName()) {
            return true;
        }
        if (scanToken(11)) {
            return true;
        }
        return false;
    }

    private boolean scanSumParen() {
        if (scanToken(19)) {
            return true;
        }
        if (scanLParen()) {
            return true;
        }
        return false;
    }

    private boolean scanMinParen() {
        if (scanToken(14)) {
            return true;
        }
        if (scanLParen()) {
            return true;
        }
        return false;
    }

    private boolean scanMaxParen() {
        if (scanToken(13)) {
            return true;
        }
        if (scanLParen()) {
            return true;
        }
        return false;
    }

    private boolean scanUpperParen() {
        if (scanToken(20)) {
            return true;
        }
        if (scanLParen()) {
            return true;
        }
        return false;
    }

    /**
     * One ".name" step of a qualified name: kind 36 then kind 30.
     */
    private boolean scanDotSegment() {
        if (scanToken(36)) {
            return true;
        }
        if (scanToken(30)) {
            return true;
        }
        return false;
    }

    /**
     * Tries each keyword followed by kind 45 in turn, putting scanPos back to xsp after each
     * failure. A kind 30 name followed by kind 45 is the last alternative, so calls to other names
     * are recognised too. It returns true only when all nine alternatives fail.
     */
    private boolean scanFunctionKeyword() {
        Token xsp;
        xsp = scanPos;
        if (scanUpperParen()) {
            scanPos = xsp;
            if (scanMaxParen()) {
                scanPos = xsp;
                if (scanMinParen()) {
                    scanPos = xsp;
                    if (scanSumParen()) {
                        scanPos = xsp;
                        if (scanCountParen()) {
                            scanPos = xsp;
                            if (scanToCharParen()) {
                                scanPos = xsp;
                                if (scanToNumberParen()) {
                                    scanPos = xsp;
                                    if (scanDbDateParen()) {
                                        scanPos = xsp;
                                        if (scanOperandParen()) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean scanMinus() {
        if (scanToken(50)) {
            return true;
        }
        return false;
    }

    /**
     * After the first kind 30, it keeps taking kind 36 plus kind 30 pairs. A pair that fails puts
     * scanPos back before it and ends the loop, so a trailing partial pair is not part of the
     * name, and the name alone counts as a match.
     */
    private boolean scanQualifiedName() {
        Token xsp;
        if (scanToken(30)) {
            return true;
        }
        while (true) {
            xsp = scanPos;
            if (scanDotSegment()) {
                scanPos = xsp;
                break;
            }
        }
        return false;
    }

    private boolean scanPlus() {
        if (scanToken(49)) {
            return true;
        }
        return false;
    }

    /**
     * Plus is tried first, then minus from the same start; true means neither sign is present.
     */
    private boolean scanAddOp() {
        Token xsp;
        xsp = scanPos;
        if (scanPlus()) {
            scanPos = xsp;
            if (scanMinus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sign is optional. When scanAddOp fails, scanPos goes back to xsp and the value is
     * scanned from there; when it matches, scanPos stays after the sign.
     */
    private boolean scanAddItem() {
        Token xsp;
        xsp = scanPos;
        if (scanAddOp()) {
            scanPos = xsp;
        }
        if (scanValue()) {
            return true;
        }
        return false;
    }

    private boolean scanKind51() {
        if (scanToken(51)) {
            return true;
        }
        return false;
    }

    private boolean scanMinusTok() {
        if (scanToken(50)) {
            return true;
        }
        return false;
    }

    private boolean scanStar() {
        if (scanToken(47)) {
            return true;
        }
        return false;
    }

    private boolean scanPlusTok() {
        if (scanToken(49)) {
            return true;
        }
        return false;
    }

    private boolean scanKind27() {
        if (scanToken(27)) {
            return true;
        }
        return false;
    }

    private boolean scanNot() {
        if (scanToken(15)) {
            return true;
        }
        return false;
    }

    private boolean scanKind26() {
        if (scanToken(26)) {
            return true;
        }
        return false;
    }

    private boolean scanOpenParen() {
        if (scanToken(45)) {
            return true;
        }
        return false;
    }

    private boolean scanKind29() {
        if (scanToken(29)) {
            return true;
        }
        return false;
    }

    private boolean scanConstantWrap() {
        if (scanConstant()) {
            return true;
        }
        return false;
    }

    /**
     * Optional kind 15, which restores scanPos on mismatch, then kind 7 and the start of an
     * additive term.
     */
    private boolean scanBetween() {
        Token xsp;
        xsp = scanPos;
        if (scanNot()) {
            scanPos = xsp;
        }
        if (scanToken(7)) {
            return true;
        }
        if (scanAddTermWrap()) {
            return true;
        }
        return false;
    }

    private boolean scanQualifiedOnly() {
        if (scanQualifiedName()) {
            return true;
        }
        return false;
    }

    /**
     * Alternatives 29, 26, 27, 47 and 51, each retried from xsp; they match the kinds
     * parseConstant accepts.
     */
    private boolean scanConstant() {
        Token xsp;
        xsp = scanPos;
        if (scanKind29()) {
            scanPos = xsp;
            if (scanKind26()) {
                scanPos = xsp;
                if (scanKind27()) {
                    scanPos = xsp;
                    if (scanStar()) {
                        scanPos = xsp;
                        if (scanKind51()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean scanFunctionName() {
        if (scanFunctionKeyword()) {
            return true;
        }
        return false;
    }

    /**
     * What can begin a term after an optional sign: a function call start, a qualified name, a
     * constant, or kind 45. These are the same choices parsePrimary makes.
     */
    private boolean scanValue() {
        Token xsp;
        xsp = scanPos;
        if (scanFunctionName()) {
            scanPos = xsp;
            if (scanQualifiedOnly()) {
                scanPos = xsp;
                if (scanConstantWrap()) {
                    scanPos = xsp;
                    if (scanOpenParen()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean scanBetweenWrap() {
        if (scanBetween()) {
            return true;
        }
        return false;
    }

    private boolean scanInWrap() {
        if (scanIn()) {
            return true;
        }
        return false;
    }

    private boolean scanNotLike() {
        if (scanToken(15)) {
            return true;
        }
        return false;
    }

    private boolean scanLikeWrap() {
        if (scanLike()) {
            return true;
        }
        return false;
    }

    /**
     * A sign is required here (plus, then minus, each from xsp), followed by the start of a term.
     */
    private boolean scanAdditive() {
        Token xsp;
        xsp = scanPos;
        if (scanPlusTok()) {
            scanPos = xsp;
            if (scanMinusTok()) {
                return true;
            }
        }
        if (scanAddTerm()) {
            return true;
        }
        return false;
    }

    /**
     * Optional kind 15, then kind 12, then the kind 29 pattern.
     */
    private boolean scanLike() {
        Token xsp;
        xsp = scanPos;
        if (scanNotLike()) {
            scanPos = xsp;
        }
        if (scanToken(12)) {
            return true;
        }
        if (scanLikePattern()) {
            return true;
        }
        return false;
    }

    private boolean scanAddTermWrap() {
        if (scanAddTerm()) {
            return true;
        }
        return false;
    }

    private boolean scanAddTerm() {
        if (scanAddItem()) {
            return true;
        }
        return false;
    }

    private boolean scanNotIn() {
        if (scanToken(15)) {
            return true;
        }
        return false;
    }

    /**
     * Optional kind 15, then kind 10, then kind 45.
     */
    private boolean scanIn() {
        Token xsp;
        xsp = scanPos;
        if (scanNotIn()) {
            scanPos = xsp;
        }
        if (scanToken(10)) {
            return true;
        }
        if (scanToken(45)) {
            return true;
        }
        return false;
    }

    private boolean scanLikePattern() {
        if (scanToken(29)) {
            return true;
        }
        return false;
    }

    /**
     * Token manager.
     */
    public SqlTokenManager tokenManager;
    /**
     * Current token.
     */
    public Token token;
    /**
     * Next token.
     */
    public Token nextToken;
    /**
     * Kind of the token after token, or -1 when not yet peeked. consume and advanceToken reset it
     * to -1, so the next peek reads past the new current token.
     */
    private int nextKind;
    /**
     * Current position of a lookahead scan. scanToken moves it forward, and failed alternatives
     * reset it to a saved token.
     */
    private Token scanPos;
    /**
     * Furthest token the current lookahead has reached. Only a step past it costs budget, so
     * scanning again behind it after a backtrack costs nothing.
     */
    private Token lastPos;
    /**
     * Tokens the current lookahead may still read. Reaching 0 with a match on a new token throws
     * lookaheadSuccess.
     */
    private int lookaheadLimit;
    /**
     * Count of tokens consumed so far. It stamps the expectedGens slots and the jjCalls records,
     * so a stamp equal to the current value means "at the current token".
     */
    private int generation;
    /**
     * One slot per production choice point. A slot equals generation when that production passed
     * over an optional or alternative part at the current token.
     */
    private final int[] expectedGens = new int[24];
    /**
     * These masks are indexed by the same slots as expectedGens. Bit k of expectedFlags0 marks
     * kind k, and bit k of expectedFlags1 marks kind 32 + k.
     */
    private static int[] expectedFlags0;
    private static int[] expectedFlags1;

    static {
        // Fills both masks once when the class loads, before any parser exists.
        initExpectedFlags0();
        initExpectedFlags1();
    }
    /**
     * One chain of lookahead records for each of the seven lookahead methods, indexed by the slot
     * they pass to pushLookahead. rescan replays these records when building an error report.
     */
    private final JJCalls[] jjCalls = new JJCalls[7];
    /**
     * True only during rescan. It makes scanToken report each kind it tries to addExpected.
     */
    private boolean lookingAhead = false;
    /**
     * Matching consumes since the last purge of stale lookahead records.
     */
    private int callCount = 0;
    /**
     * A single preallocated throwable used to unwind nested scans once a lookahead has matched
     * enough tokens. It extends Error, so the scan methods need no throws clause.
     */
    private final LookaheadSuccess lookaheadSuccess = new LookaheadSuccess();
    /**
     * Expected-token entries for the next error, each an int array of kinds;
     * generateParseException clears and rebuilds it.
     */
    private List expectedList = new ArrayList<>();
    private int[] expected;
    /**
     * Kind that a failed consume asked for. generateParseException adds it to the expected set
     * once and then resets it to -1.
     */
    private int errorKind = -1;
    /**
     * Kinds tried at successive positions ahead of the current token during rescan; addExpected
     * ignores positions of 100 or more.
     */
    private int[] positions = new int[100];
    private int positionCount;

    private static void initExpectedFlags0() {
        // One mask per expectedGens slot, 24 entries, read only by generateParseException.
        expectedFlags0 = new int[]{
            32, 32768, 38016, 1876451328, 0, 0, 64512000, 0,
            1876451328, 32768, 32768, 32768, 738197504, 0, 32768, 131072,
            0, 0, 0, 1811939328, 0, 0, 1876516864, 0,};
    }

    private static void initExpectedFlags1() {
        expectedFlags1 = new int[]{
            0, 0, 8128, 958470, 8128, 8128, 0, 1048576,
            958464, 0, 0, 0, 557056, 16, 0, 0,
            98304, 98304, 393216, 565248, 393216, 393216, 958464, 1048576,};
    }

    public Filter(InputStream stream) {
        this(stream, null);
    }

    /**
     * This character stream feeds the token manager. The checked encoding exception is rethrown
     * unchecked, so the constructor declares nothing. token starts as an empty Token whose next
     * link is filled as tokens are read.
     */
    public Filter(InputStream stream, String encoding) {
        try {
            inputStream = new SimpleCharStream(stream, encoding, 1, 1);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        tokenManager = new SqlTokenManager(inputStream);
        token = new Token();
        nextKind = -1;
        generation = 0;
        // Every slot starts at -1 so that none matches generation 0 before the first token is
        // consumed.
        for (int i = 0; i < 24; i++) {
            expectedGens[i] = -1;
        }
        // Each slot gets a head record; pushLookahead adds to the chains from there.
        for (int i = 0; i < jjCalls.length; i++) {
            jjCalls[i] = new JJCalls();
        }
    }

    public void reInit(InputStream stream) {
        reInit(stream, null);
    }

    /**
     * Restarts on a new stream, reusing the character stream and the token manager. Unlike a
     * constructor it must also reset nodeStack; otherwise nodes from an earlier parse would remain
     * on it.
     */
    public void reInit(InputStream stream, String encoding) {
        try {
            inputStream.ReInit(stream, encoding, 1, 1);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        tokenManager.reInit(inputStream);
        token = new Token();
        nextKind = -1;
        nodeStack.reset();
        generation = 0;
        for (int i = 0; i < 24; i++) {
            expectedGens[i] = -1;
        }
        for (int i = 0; i < jjCalls.length; i++) {
            jjCalls[i] = new JJCalls();
        }
    }

    /**
     * The static entry points use this constructor through a StringReader.
     */
    public Filter(Reader stream) {
        inputStream = new SimpleCharStream(stream, 1, 1);
        tokenManager = new SqlTokenManager(inputStream);
        token = new Token();
        nextKind = -1;
        generation = 0;
        for (int i = 0; i < 24; i++) {
            expectedGens[i] = -1;
        }
        for (int i = 0; i < jjCalls.length; i++) {
            jjCalls[i] = new JJCalls();
        }
    }

    public void reInit(Reader stream) {
        inputStream.ReInit(stream, 1, 1);
        tokenManager.reInit(inputStream);
        token = new Token();
        nextKind = -1;
        nodeStack.reset();
        generation = 0;
        for (int i = 0; i < 24; i++) {
            expectedGens[i] = -1;
        }
        for (int i = 0; i < jjCalls.length; i++) {
            jjCalls[i] = new JJCalls();
        }
    }

    /**
     * Uses a token manager supplied by the caller. No character stream is created here, so
     * inputStream stays null for this parser.
     */
    public Filter(SqlTokenManager manager) {
        tokenManager = manager;
        token = new Token();
        nextKind = -1;
        generation = 0;
        for (int i = 0; i < 24; i++) {
            expectedGens[i] = -1;
        }
        for (int i = 0; i < jjCalls.length; i++) {
            jjCalls[i] = new JJCalls();
        }
    }

    public void reInit(SqlTokenManager manager) {
        tokenManager = manager;
        token = new Token();
        nextKind = -1;
        nodeStack.reset();
        generation = 0;
        for (int i = 0; i < 24; i++) {
            expectedGens[i] = -1;
        }
        for (int i = 0; i < jjCalls.length; i++) {
            jjCalls[i] = new JJCalls();
        }
    }

    /**
     * Moves to the next token. Tokens already read by lookahead are reused through the next links,
     * and the token manager is asked only at the end of the list. On a match generation goes up.
     * On a mismatch token is restored, so the failing token is still next, and the exception is
     * built with kind recorded as errorKind.
     */
    private Token consume(int kind) throws ParseException {
        Token oldToken;
        if ((oldToken = token).next != null) {
            token = token.next;
        }
        else {
            token = token.next = tokenManager.getNextToken();
        }
        nextKind = -1;
        if (token.kind == kind) {
            generation++;
            // every 100 tokens drop cached lookahead positions that are now behind
            if (++callCount > 100) {
                callCount = 0;
                for (int i = 0; i < jjCalls.length; i++) {
                    for (JJCalls c = jjCalls[i]; c != null; c = c.next) {
                        // A record whose gen is below generation covers only tokens already
                        // consumed, so rescan would skip it. Clearing first drops its token
                        // reference. callCount passes 100 on the 101st matching consume and then
                        // starts again at 0.
                        if (c.gen < generation) {
                            c.first = null;
                        }
                    }
                }
            }
            return token;
        }
        token = oldToken;
        errorKind = kind;
        throw generateParseException();
    }

    /**
     * Moves scanPos one token. At the frontier (scanPos equal to lastPos) it spends one unit of
     * budget and extends the frontier, reading a new token if the list ends; behind the frontier,
     * after a backtrack, it just follows next. With budget 2, matching kind 15 and then kind 12
     * spends both units and throws lookaheadSuccess on the second token.
     */
    private boolean scanToken(int kind) {
        if (scanPos == lastPos) {
            lookaheadLimit--;
            if (scanPos.next == null) {
                Token saved = scanPos;
                Token next = tokenManager.getNextToken();
                saved.next = next;
                scanPos = next;
                lastPos = next;
            }
            else {
                lastPos = scanPos = scanPos.next;
            }
        }
        else {
            scanPos = scanPos.next;
        }
        // During rescan it counts how far scanPos is from the parser's current token and passes
        // that distance, with the tried kind, to addExpected. p is null when scanPos is not found
        // ahead of token in the list, and then nothing is recorded.
        if (lookingAhead) {
            int parserPos = 0;
            Token p;
            for (p = token; p != null && p != scanPos; p = p.next) {
                parserPos++;
            }
            if (p != null) {
                addExpected(kind, parserPos);
            }
        }
        if (scanPos.kind != kind) {
            return true;
        }
        // The lookahead ends early only on a match that spends the last unit of budget on a new
        // token; matches while scanning behind the frontier do not end it.
        if (lookaheadLimit == 0 && scanPos == lastPos) {
            throw lookaheadSuccess;
        }
        return false;
    }

    /**
     * Moves to the next token without checking its kind and increases generation. It does not
     * touch callCount, so it does not trigger the purge of stale records.
     */
    public final Token advanceToken() {
        if (token.next != null) {
            token = token.next;
        }
        else {
            token = token.next = tokenManager.getNextToken();
        }
        nextKind = -1;
        generation++;
        return token;
    }

    /**
     * Returns the token index places after the current one without moving; index 0 is the current
     * token itself. Tokens it reads are linked into the list, so later consumes reuse them.
     */
    public final Token tokenAt(int index) {
        Token t = token;
        for (int i = 0; i < index; i++) {
            if (t.next != null) {
                t = t.next;
            }
            else {
                t = t.next = tokenManager.getNextToken();
            }
        }
        return t;
    }

    /**
     * Peeks at token.next, reading it if needed, and caches its kind in nextKind. nextToken is set
     * to the existing next token, or left null when one had to be read.
     */
    private int fetchNextKind() {
        if ((nextToken = token.next) == null) {
            return nextKind = (token.next = tokenManager.getNextToken()).kind;
        }
        return nextKind = nextToken.kind;
    }

    /**
     * Builds sequences of expected kinds by position during rescan: positions[0] to
     * positions[positionCount - 1] hold the kinds tried at distances 1 to positionCount. A kind at
     * the next distance extends the sequence. Any other distance, once a sequence exists, first
     * snapshots the sequence into expected and compares it with the stored entries, then cuts the
     * sequence back to parserPos and stores the kind there.
     */
    private void addExpected(int kind, int parserPos) {
        if (parserPos >= 100) {
            return;
        }
        if (parserPos == positionCount + 1) {
            positions[positionCount++] = kind;
        }
        else if (positionCount != 0) {
            expected = new int[positionCount];
            for (int i = 0; i < positionCount; i++) {
                expected[i] = positions[i];
            }
            entries:
            for (int[] oldEntry : (List<int[]>) expectedList) {
                if (oldEntry.length != expected.length) {
                    continue;
                }
                for (int i = 0; i < expected.length; i++) {
                    if (oldEntry[i] != expected[i]) {
                        continue entries;
                    }
                }
                expectedList.add(expected);
                break;
            }
            if (parserPos != 0) {
                this.positions[(positionCount = parserPos) - 1] = kind;
            }
        }
    }

    /**
     * Collects every kind the parser could have accepted at the failing token. These are the kind
     * a consume asked for, plus the mask bits of each slot stamped with the current generation,
     * and each becomes a one-element entry. rescan then adds longer sequences from lookaheads that
     * reached this point. The exception carries the current token, the entries and tokenImage.
     */
    public ParseException generateParseException() {
        expectedList.clear();
        boolean[] tokenSeen = new boolean[53];
        if (errorKind >= 0) {
            tokenSeen[errorKind] = true;
            errorKind = -1;
        }
        // For a slot stamped now, kind k below 32 is expected if bit k of expectedFlags0 for that
        // slot is set. Bit 1 of expectedFlags1, for example, marks kind 33.
        for (int bnfProd = 0; bnfProd < 24; bnfProd++) {
            if (expectedGens[bnfProd] == generation) {
                for (int kind = 0; kind < 32; kind++) {
                    if ((expectedFlags0[bnfProd] & (1 << kind)) != 0) {
                        tokenSeen[kind] = true;
                    }
                    if ((expectedFlags1[bnfProd] & (1 << kind)) != 0) {
                        tokenSeen[32 + kind] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 53; i++) {
            if (tokenSeen[i]) {
                expected = new int[1];
                expected[0] = i;
                expectedList.add(expected);
            }
        }
        // positionCount is reset so the replayed lookaheads start a fresh sequence.
        positionCount = 0;
        rescan();
        // addExpected(0, 0) snapshots the last sequence built by rescan. A parserPos of 0 stores
        // no new kind.
        addExpected(0, 0);
        int[][] theExpectedList = new int[expectedList.size()][];
        for (int i = 0; i < expectedList.size(); i++) {
            theExpectedList[i] = (int[]) expectedList.get(i);
        }
        return new ParseException(token, theExpectedList, tokenImage);
    }

    /**
     * Tracing hook with an empty body; calling it has no effect, and the same holds for
     * disableTracing.
     */
    public final void enableTracing() {
    }

    public final void disableTracing() {
    }

    /**
     * Replays each recorded lookahead whose stamp is above the current generation, meaning its
     * scan reached past the current token. lookingAhead is set during the replay, so scanToken
     * reports the kinds it tries. Each slot's chain runs in its own try, so a lookaheadSuccess
     * ends the rest of that chain but not the other slots.
     */
    private void rescan() {
        int i = 0;
        lookingAhead = true;
        for (i = 0; i < 7; i++) {
            try {
                JJCalls p = jjCalls[i];
                do {
                    if (p.gen > generation) {
                        lookaheadLimit = p.arg;
                        // Each replay starts from the recorded starting token with the recorded
                        // budget, as the original lookahead did.
                        lastPos = scanPos = p.first;
                        switch (i) {
                            case 0:
                                scanIsNull();
                                break;
                            case 1:
                                scanLikeWrap();
                                break;
                            case 2:
                                scanInWrap();
                                break;
                            case 3:
                                scanBetweenWrap();
                                break;
                            case 4:
                                scanOperand();
                                break;
                            case 5:
                                scanAdditive();
                                break;
                            case 6:
                                scanFunctionName();
                                break;
                            default:
                                break;
                        }
                    }
                    p = p.next;
                } while (p != null);
            } catch (LookaheadSuccess ls) {
            }
        }
        lookingAhead = false;
    }

    /**
     * Reuses the first record in the slot's chain that is stale (gen not above generation), or
     * appends a new one at the end. gen becomes generation plus the tokens the scan read, xla -
     * lookaheadLimit; at generation 10 with budget 2 fully spent it is 12. With xla
     * Integer.MAX_VALUE and three tokens read, generation + xla overflows, but subtracting the
     * remaining budget wraps back to 13, because Java int arithmetic is modular.
     */
    private void pushLookahead(int index, int xla) {
        JJCalls p = jjCalls[index];
        while (p.gen > generation) {
            if (p.next == null) {
                p = p.next = new JJCalls();
                break;
            }
            p = p.next;
        }
        p.gen = generation + xla - lookaheadLimit;
        p.first = token;
        p.arg = xla;
    }

    /**
     * One lookahead record: gen is the generation the scan reached, first the token it started
     * from, arg its budget, and next the following record in the slot's chain.
     */
    static final class JJCalls {

        int gen;
        Token first;
        int arg;
        JJCalls next;
    }

    /**
     * Only the preallocated lookaheadSuccess instance is thrown; catching it means the lookahead
     * matched.
     */
    private static final class LookaheadSuccess extends Error {
    }
    /**
     * Character stream the token manager reads from. The stream constructors set it and reInit
     * reuses it.
     */
    SimpleCharStream inputStream;
}
