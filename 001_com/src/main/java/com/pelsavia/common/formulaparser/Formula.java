/*
 * Parses a formula with a recursive-descent parser whose levels run from expression through
 * simpleExpression, term and factor; OR, AND and comparisons are reachable only inside parentheses
 * or an IF condition. Every level takes a mode (PARSE, GETVARLIST, TRANSLATE, VALIDATE, EVALUATE)
 * that decides the work done per node: syntax only, collecting variable names, building a
 * translated string, checking types, or computing values. Results travel up as BigNode trees whose
 * SimpleNode carries a type code from the 4000-range table and, in EVALUATE, a value. Variable
 * types and values, unit factors and number separators come from an IDataProvider, and names and
 * unit abbreviations pass through an optional ITranslator. Public entry points rewind the stored
 * input with ReInit when an earlier pass has already consumed it.
 */
package com.pelsavia.common.formulaparser;

import com.pelsavia.common.util.CalendarPool;
import com.pelsavia.common.value.Cost;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class Formula implements FormulaConstants {
	/**
	 * PLUS_OP through MOD_OP pick an arithmetic branch, and TRANSLATE through GETVARLIST are the
	 * pass modes handed down to every parse method. CONSTANT is a type code below the 4000 range
	 * that dataTypeRemap folds into DOUBLE. UNSUPPORT is the remapped value that validate and
	 * factor reject.
	 */
	public static final int PLUS_OP = 1;
	public static final int MINUS_OP = 2;
	public static final int MULTI_OP = 3;
	public static final int DIV_OP = 4;
	public static final int MOD_OP = 5;
	public static final int TRANSLATE = 7;
	public static final int PARSE = 8;
	public static final int VALIDATE = 9;
	public static final int EVALUATE = 10;
	public static final int GETVARLIST = 11;
	public static final int CONSTANT = 12;
	public static final int UNSUPPORT = 13;
	public static final int GREATER_OP = 14;
	public static final int LESS_OP = 15;
	
	/**
	 * Set to the node where a type or value error was found, just before the ParseException is
	 * thrown. No pass resets it, so after a successful run it may still hold the node from an
	 * earlier failure.
	 */
	public BigNode errorNode = null;
	/**
	 * Tree kept from the first EVALUATE pass, so evaluate(IDataProvider) can re-evaluate it
	 * against new data instead of parsing again.
	 */
	private BigNode cachedNode = null;
	/**
	 * Text the parser was built from. Entry points rewind to it with ReInit, validate matches it
	 * before the script check, and lineColumnToOffset scans it. Only the String constructor fills
	 * it.
	 */
	public String inputFormula = "";
	/**
	 * True once a pass has consumed the input stream. The next public entry point must ReInit
	 * before parsing again, because the token chain then sits at end of input.
	 */
	private boolean parsed = false;
	/**
	 * Raised only while an IF condition is parsed. While it is raised, a variable may be null and
	 * date comparisons swallow conversion failures.
	 */
	private boolean inIfCondition = false;
	//Variable List
	private int varCount = 0; //# of variables
	/**
	 * Distinct variable names after translation, in order of first appearance. Passes append to it
	 * and never clear it, so it can hold names gathered by several runs.
	 */
	private List varList = new ArrayList();  //Variable Name List;
	
	/**
	 * Supplies variable types and values, unit types and factors, and number separators. VALIDATE
	 * and EVALUATE of variables or time quantities need it set.
	 */
	private IDataProvider dataProvider;
	private ITranslator translator;  //translates unit and variable names, if set
	/**
	 * Raw type code that validate checks the result against; the default 4000 skips the check.
	 */
	private int expectedReturnType = 4000; //UNKNOWN
	
	/**
	 * Names indexed by type code minus 4000, used only by typeName for error messages; for example
	 * 4009 gives BOOLEAN.
	 */
	private String typeNames[] = new String[] {
			"UNKNOWN", //4000
			"DATE", //4001
			"COST",	//4002 
			"UNIT", //4003
			"DURATION",//4004
			"DOUBLE",  //4005
			"OBJECTID",//4006
			"INT",  //4007
			"LONG", //4008
			"BOOLEAN",  //4009
			"TEXT",	//4010
			"ENUM",	//4011
			"PERCENT",//4012
			"UNITSPERTIME", //4013
			"STRCOSTPERUNIT", //4014
			"BEGINDATE", //4015
			"ENDDATE", //4016
			"YESNO",  //4017
			"LONGSTRING",//4018
			"SPREAD",//4019
			"FORMATTEDDOUBLE",//4020
			"SEARCHTEMPLATE",//4021
			"BASESPREAD", //4022
			"FILTER", //4023
			"RAG", //4024
	
	};
	
	/**
	 * Lexer that turns charStream into Tokens. consumeToken, getNextToken, getToken and
	 * fetchNextKind pull from it only when the token chain has no next token yet.
	 */
	public FormulaTokenManager token_source;
	SimpleCharStream charStream;
	/**
	 * Last token consumed; its next links hold the tokens already read ahead.
	 */
	public Token token;
	/**
	 * Token peeked by fetchNextKind and not yet consumed.
	 */
	public Token jj_nt;
	/**
	 * Kind of the peeked token, or -1 when it must be fetched again. Every consume and every
	 * ReInit resets it, so the choice switches look at the input afresh.
	 */
	private int lookaheadKind;
	/**
	 * Count of tokens consumed successfully in this pass. Choice points store it in
	 * errorTokenIndexes so generateParseException knows which alternatives were tried at the
	 * failing position.
	 */
	private int tokenIndex;
	/**
	 * One bit mask of acceptable token kinds per choice point, in the same order as
	 * errorTokenIndexes. The high masks are all zero, so only kinds below 32 are ever reported.
	 */
	private static int[] expectedMasksLow;
	private static int[] expectedMasksHigh;
	
	static {
		// Fills the masks once, when the class loads, before any instance can report an error.
		initExpectedMasksLow();
		initExpectedMasksHigh();
	}
	
	public void setDataProvider(IDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
	
	public void setTranslator(ITranslator translator) {
		this.translator = translator;
	}
	
	/**
	 * Runs a GETVARLIST pass only if no pass has run yet. Otherwise it returns varList as earlier
	 * passes left it, without parsing again.
	 */
	public List getVarList() throws ParseException
	{
		if(!parsed){
			expression(GETVARLIST);
			parsed = true;
		}
		return varList;		
	}	
	
	/**
	 * Unlike getVarList, it always runs a GETVARLIST pass, rewinding first when needed. Names
	 * already in varList stay, so the list is the union of all passes.
	 */
	public List oldgetVarList() throws ParseException
	{
		if(parsed)
			this.ReInit(new StringReader(inputFormula));
		expression(this.GETVARLIST);
		parsed = true;
		return varList;		
	}		
	
	/**
	 * Runs a VALIDATE pass and then checks the result type against expectedReturnType. Type errors
	 * found during the walk surface as ParseException, and a mismatched result type as
	 * ResultDataTypeException.
	 */
	public void validate() throws ParseException
	{
		// Input made only of digits, operators, parentheses, commas and whitespace is evaluated by
		// the JavaScript engine first, where the runtime has one, so a constant expression such as
		// 1/0 is rejected before the grammar walk.
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("js");
		try {
			// only plain arithmetic is handed to the script engine
			if(engine != null && inputFormula.matches("[0-9+\\-*/().,\\s]*")) {
				// The whole input is run as script. A result that is not the infinity text lets
				// validation go on as if no script check had run.
				Object result = engine.eval(inputFormula);
				// Blank input gives a null result and is left to the grammar walk; the check
				// matches only the text of positive infinity.
				if(result != null && result.toString().equals("Infinity"))
					throw new ResultDataTypeException("Indeterminate expression!"+inputFormula);
			}
		} catch(ScriptException e) {
			// Script failures, such as unbalanced parentheses, are only printed; the grammar walk
			// below then reports its own error.
			e.printStackTrace();
		}
		if(parsed)
			this.ReInit(new StringReader(inputFormula));
		BigNode node = expression(this.VALIDATE);
		parsed = true;
		// Both sides are remapped so that related types compare equal. For example, an expected
		// COST (4002) and an actual INT (4007) both become DOUBLE (4005) and pass.
		int expected = dataTypeRemap(expectedReturnType);
		// Only a raw expected type of 13 remaps to UNSUPPORT, since dataTypeRemap passes unlisted
		// codes through unchanged.
		if (expected == this.UNSUPPORT)
			throw new ResultDataTypeException("Unsupported User-Defined-Field Assignment!");
		// After VALIDATE the top SimpleNode carries the formula's type; a BOOLEAN (4009) result
		// passes through remapping unchanged.
		int actual =  dataTypeRemap(node.getSimpleNode().getType());
		// 4000 is the default, meaning no return type was set, and it skips the comparison.
		if (expected != 4000 && actual != expected )
			// a DOUBLE return type also accepts a DATE result
			if(!(expectedReturnType == 4005 && actual == 4001 && expected == 4005))
				throw new ResultDataTypeException("Expected Return Type "+ typeName(expected) +", Actual Return Type "+ typeName(actual));
	}
	
	/**
	 * Stores the raw code; validate remaps it when it checks.
	 */
	public void setExpectedReturnType(int type) throws ParseException{
		expectedReturnType = type;
	}

	//maps related data types to the type used for calculation
	public int dataTypeRemap(int type){
		
		// Example: PERCENT 4012 becomes DOUBLE 4005 and ENDDATE 4016 becomes DATE 4001, while
		// BOOLEAN 4009 or any unlisted code comes back unchanged.
		switch(type){
		
		case CONSTANT:
		case 4002: //COST
		case 4003: //UNIT
		case 4004: //DURATION
		case 4005: //DOUBLE
		case 4007: //INT
		case 4012: //PERCENT
		case 4013: //UNITSPERTIME
		case 4020: //FORMATTEDDOUBLE
			type = 4005;
			break;
			
		case 4001: //DATE
		case 4015: //BEGINDATE
		case 4016: //ENDDATE
			type = 4001;
			break;
			
		case 4010: //TEXT
			type = 4010;
			break;
			
		default:
		
		}
		return type;
	}
	/**
	 * Syntax-only pass. It makes no translator calls and no provider lookups beyond the separators
	 * used to read numbers.
	 */
	public void parse() throws ParseException
	{
		if(parsed)
			this.ReInit(new StringReader(inputFormula));
		expression(this.PARSE);
		parsed = true;
	}
	
	//return translated expression string
	public String translate() throws ParseException
	{
        if(parsed)
            this.ReInit(new StringReader(inputFormula));
		BigNode node = expression(this.TRANSLATE);
		parsed = true;
		return node.getTranslatedStr();
	}
		
	/**
	 * Evaluates against the current data provider and caches the tree, so a later
	 * evaluate(IDataProvider) re-evaluates it instead of parsing.
	 */
	public Object evaluate() throws ParseException
	{
		if(parsed)
			this.ReInit(new StringReader(inputFormula));
		BigNode node = expression(this.EVALUATE);
		cachedNode = node;
		parsed = true;
		return node.getSimpleNode().getValueObject();
	}
	
	/**
	 * The first call parses and evaluates. Later calls hand the new provider to the cached tree's
	 * reEvaluate, so the formula text is not read again. dp is also stored for later passes.
	 */
	public BigNode evaluate(IDataProvider dp) throws ParseException
	{
		this.dataProvider = dp;
		BigNode node;
		if(cachedNode == null){
			if(parsed)
				this.ReInit(new StringReader(inputFormula));
			node = expression(this.EVALUATE);
			cachedNode = node;
		    parsed = true;
		}else{
			cachedNode.reEvaluate(dp);
		}
		node = cachedNode;
		return node;
	}
	
	/**
	 * Only constructor that records the text in inputFormula, which later rewinds and validate
	 * rely on.
	 */
	public Formula(String input) {
		this(new java.io.StringReader(input));
		this.inputFormula = input;
	}
	
	public int getVarCount(){
		return varCount;
	}

	/**
	 * Lists each collected variable on its own line, optionally followed by its provider value. A
	 * value lookup failure drops the value but keeps the name and line break. displayValue
	 * requires dataProvider to be set.
	 */
	public String getVarListString(boolean displayValue){
		int type;
		Object value;
		SimpleNode sn;
		String varListString = "";
		for(int i = 0; i< varList.size(); i++){
			String varName = (String)varList.get(i);
			varListString += varName;
			if(displayValue){
				type = dataProvider.getObjectType(varName);
				try{
					value = dataProvider.getObjectValue(varName);
					sn = new SimpleNode(type, value);
					varListString += ":    "+ sn;
				}catch(Exception ex){
					//ignore.
				}
			}
			
			varListString +="\n";
		}
		return varListString;
	}
	
	/**
	 * The my* methods run a single pass without rewinding or touching parsed. On an instance whose
	 * input was already consumed, they start at end of input.
	 */
	public List mygetVarList() throws ParseException
	{
		expression(this.GETVARLIST);
		return varList;		
	}		
	
	/**
	 * Returns the whole tree rather than its value, unlike evaluate(), and leaves cachedNode
	 * unchanged.
	 */
	public BigNode myevaluate() throws ParseException
	{
		return expression(this.EVALUATE);
	}
	
	public void myvalidate() throws ParseException
	{
		expression(this.VALIDATE);
		
	}
	public void myparse() throws ParseException
	{
		expression(this.PARSE);
	}
	
	//return translated expression string
	public String mytranslate() throws ParseException
	{
		BigNode node = expression(this.TRANSLATE);
		return node.getTranslatedStr();
	}

	/**
	 * CONSTANT lies below the 4000 range and gets its own name; every other code indexes
	 * typeNames.
	 */
	private String typeName(int type){
		if(type == CONSTANT)
			return "CONSTANT";
		else
				return typeNames[type-4000];
	}
	
	/**
	* Translates line (1-based), column (1-based)
	* location into offset (0-based) in the input formula.
	*/
	public int lineColumnToOffset( int targetLine, int targetColumn )
	{
		// Tab stops fall every 8 columns. 8 is a power of two, so the mask below gives the column
		// modulo 8.
		int tabSize = 8;
		int column = 0;
		int line   = 1;
	
		String text = this.inputFormula;
		boolean sawCR		= false;
		boolean sawNewline	= false;
		
		int length;
		int curOffset;
		for( curOffset = 0, length = text.length(); curOffset < length; curOffset++ ) {
			char ch = text.charAt( curOffset );
			column++;
		
			// (1) line handling
			if( sawNewline ) {
				sawNewline	= false;
				column		= 1;
				line++;
			}
			else
			if( sawCR ) {
				sawCR		= false;
				if( ch == '\n' ) {
					sawNewline = true;
				}
				else {
					column = 1;
					line++;
				}
			}
		
			switch( ch ) {
				case '\t':
					// Example: a tab as first character moves column from 1 back to 0 and then to
					// 8. A tab at column 3 goes to 2 and then to 2 + 6 = 8. Either way the next
					// character is at column 9.
					column--;
					column += (tabSize - (column & (tabSize-1)));
					break;
			
				case '\r':
					sawCR = true;
					break;
			
				case '\n':
					sawNewline = true;
					break;
			}
		
			// The check runs after line and tab updates, so a tab matches only its last column;
			// positions inside a tab's span match no character.
			if( line == targetLine  &&  column == targetColumn )
				break;
		}
	
		// The text length is returned when the position lies past the end.
		return curOffset;
	}	
	/* =============================================================================
	 * PUBLIC METHOD: getFormattedDouble
	 *	Parses a double formatted with the data provider's separators
	 *==============================================================================
	 */
	public Double getFormattedDouble( String formatted ) throws NumberFormatException
	{
		String dSeparator;
		String gSeparator;
		// With no provider, text is read in the dot-decimal, comma-grouping style, so 1,234.5
		// gives 1234.5.
		if (dataProvider == null){
			dSeparator = ".";
			gSeparator = ",";
		}else{
			dSeparator = dataProvider.getDecimalSeparator();
			gSeparator = dataProvider.getGroupingSeparator();
		}
		// Grouping separators are removed before the decimal separator becomes a dot. With decimal
		// ',' and grouping '.', the text 1.234,5 becomes 1234,5 and then 1234.5. Each separator is
		// escaped with a backslash so it is matched literally.
		String normalized = formatted.replaceAll("\\" + gSeparator, "").replaceAll("\\" + dSeparator, ".");
		
		// Text that is still unparsable after normalising throws NumberFormatException.
		return new Double(normalized);
	}

 	/**
 	 * Entry point for every pass: one additive expression that must be followed by end of input. A
 	 * bare comparison or AND/OR at top level fails at the EOF check unless it sits in parentheses
 	 * or an IF condition.
 	 */
 	final public BigNode expression(int mode) throws ParseException {
 		BigNode simpleexp;
 		
		simpleexp = simpleExpression(mode);
		consumeToken(EOF);
		
		return simpleexp;
	}
	
 	/**
 	 * Parses an IF condition with inIfCondition raised, so null variables and failed date
 	 * conversions inside it do not abort evaluation.
 	 */
 	final public BigNode ifOrCompareExpression(int mode) throws ParseException {
 		BigNode simpleexp;
 		// The flag is cleared on return and when the condition throws.
 		inIfCondition = true;
 		try {
 			simpleexp = orCompareExpression(mode);
 		} finally {
 			inIfCondition = false;
 		}
 		return simpleexp;
	}
	
 	/**
 	 * Parses operands joined by OR from left to right. lhsVal, the first operand's SimpleNode, is
 	 * the accumulator: each round stores lv || rv in it, and retVal receives it at the end. Both
 	 * operands are always parsed and evaluated, with no short-circuit. Example: true OR false OR
 	 * false gives true after two rounds.
 	 */
 	final public BigNode orCompareExpression(int mode) throws ParseException {
 		
 		BigNode leftSimpleExp;
 		BigNode rightSimpleExp;
 		SimpleNode lhsVal;
 		BigNode retVal;
 		SimpleNode rhsVal;
		leftSimpleExp = andCompareExpression(mode);
		retVal = new BigNode(leftSimpleExp);
		lhsVal = leftSimpleExp.getSimpleNode();
 		label_1:
		while (true) {
		    // Peeks at the next kind without consuming it; only OR continues the loop.
		    switch ((lookaheadKind==-1)?fetchNextKind():lookaheadKind) {
		    case 26: // OR
				consumeToken(26);
				rightSimpleExp = andCompareExpression(mode);
			 	// The left operand is retyped as BOOLEAN only in the modes that check no types; in
			 	// VALIDATE and EVALUATE both operands must be BOOLEAN.
			 	if (lhsVal != null && mode != this.VALIDATE && mode != this.EVALUATE)
		 			lhsVal.setType(4009); //BOOLEAN
		 		leftSimpleExp.getSimpleNode();
				rhsVal = rightSimpleExp.getSimpleNode();
				retVal.setChildren(" OR ", leftSimpleExp, rightSimpleExp);
				if (mode == this.VALIDATE || mode == this.EVALUATE){
					// Example: a numeric operand on either side fails here in VALIDATE and
					// EVALUATE.
					if (lhsVal.getType() == 4009 && rhsVal.getType() == 4009){
						if (mode == this.EVALUATE){
							boolean lv = ((Boolean)lhsVal.getValueObject()).booleanValue();
							boolean rv = ((Boolean)rhsVal.getValueObject()).booleanValue();
							lhsVal.setValueObject(new Boolean(lv || rv));
						}
		            }else{
						throw new ParseException("Invalid Data Type for 'OR' Operator!");
                	}		
				}
				leftSimpleExp = retVal;
				break;
			default:
		    // Records where this loop stopped, so a syntax error at the same position lists OR
		    // among the expected tokens.
		    errorTokenIndexes[0] = tokenIndex;
		    break label_1;
		    }
		}
		retVal.setSimpleNode(lhsVal);
		return retVal;
	}

	/**
	 * Same accumulator scheme as orCompareExpression, one precedence level tighter, so a OR b AND
	 * c groups as a OR (b AND c).
	 */
	final public BigNode andCompareExpression(int mode) throws ParseException {
 		
 		BigNode leftSimpleExp;
 		BigNode rightSimpleExp;
 		SimpleNode lhsVal;
 		BigNode retVal;
 		SimpleNode rhsVal;
		leftSimpleExp = simpleCompareExpression(mode);
 		retVal = new BigNode(leftSimpleExp);
		lhsVal = leftSimpleExp.getSimpleNode();
 		label_2:
		while (true) {
		    switch ((lookaheadKind==-1)?fetchNextKind():lookaheadKind) {
		    case 25: // AND
				consumeToken(25);
				rightSimpleExp = simpleCompareExpression(mode);
		 		// As with OR, both operands must be BOOLEAN in VALIDATE and EVALUATE.
		 		if (lhsVal != null && mode != this.VALIDATE && mode != this.EVALUATE)
		 			lhsVal.setType(4009); //BOOLEAN
		 		leftSimpleExp.getSimpleNode();
				rhsVal = rightSimpleExp.getSimpleNode();
				retVal.setChildren(" AND ", leftSimpleExp, rightSimpleExp);
				if (mode == this.VALIDATE || mode == this.EVALUATE){
					if (lhsVal.getType() == 4009 && rhsVal.getType() == 4009){
						if (mode == this.EVALUATE){
							boolean lv = ((Boolean)lhsVal.getValueObject()).booleanValue();
							boolean rv = ((Boolean)rhsVal.getValueObject()).booleanValue();
							lhsVal.setValueObject(new Boolean(lv && rv));
						}
                	}else{
						throw new ParseException("Invalid Data Type for 'And' Operator!");
                	}		
				}
				leftSimpleExp = retVal;
				break;
			default:
		    // Marks this stop for error reporting, as in orCompareExpression.
		    errorTokenIndexes[1] = tokenIndex;
		    break label_2;
		    }
		}
		retVal.setSimpleNode(lhsVal);
		return retVal;
	}
	
 	/**
 	 * Parses additive expressions joined by comparison operators (kinds 11 to 16), building a
 	 * parent node over both sides each round. In VALIDATE and EVALUATE both sides must share a
 	 * calculation type. The one exception is a DATE on the left with a TEXT on the right, which is
 	 * read as a date string. A chain such as a < b < c fails, since its second comparison sees
 	 * BOOLEAN against DOUBLE.
 	 */
 	final public BigNode simpleCompareExpression(int mode) throws  ParseException {
		BigNode leftSimpleExp,rightSimpleExp;
		Token t;
    
		leftSimpleExp = simpleExpression(mode);
		
		label_3:
		while (true) {
		    switch ((lookaheadKind==-1)?fetchNextKind():lookaheadKind) {
		    case 11: // comparison operators
		    case 12:
		    case 13:
		    case 14:
		    case 15:
		    case 16:
				t = boolop();
				
				rightSimpleExp = simpleExpression(mode);
				SimpleNode rhsVal, lhsVal, retVal;
				BigNode parent = new BigNode( leftSimpleExp);
				
				retVal = parent.getSimpleNode();
				lhsVal = leftSimpleExp.getSimpleNode();
				rhsVal = rightSimpleExp.getSimpleNode();
				
				// t.image holds the operator text, which every check below compares against.
				parent.setChildren(t.image, leftSimpleExp, rightSimpleExp);
				// Syntax-only modes type the result BOOLEAN with a placeholder value of true.
				if(mode == TRANSLATE ||mode == PARSE||mode == GETVARLIST){
				    if(retVal != null){
				    	retVal.setType(4009); //BOOLEAN
				    	retVal.setValueObject(true);
			    	}
			    	leftSimpleExp = parent;
				}
			    //result node with children. validate and evaluate
		    	if (mode == this.VALIDATE || mode == this.EVALUATE){
		    		
		    		// Equal types give a BOOLEAN. For a shared type other than DOUBLE, DATE or
		    		// TEXT, no branch below computes a value and the result stays false.
		    		if(lhsVal.getType() == rhsVal.getType()){
		    			retVal.setType(4009);
		    			if (mode == this.VALIDATE){
		    				// DOUBLE and DATE accept all six ordering and equality comparators;
		    				// TEXT accepts only = and <>.
		    				if ((lhsVal.getType() == 4005 || lhsVal.getType() == 4001)  && 
			    					!(">".equals(t.image)|| "<".equals(t.image)|| ">=".equals(t.image)|| "<=".equals(t.image) || "<>".equals(t.image) || "=".equals(t.image))){
		    					parent.setFlag(false);
								errorNode =parent;
		    					throw new ParseException("Invalid Comparator for "+typeName(lhsVal.getType())+" at line: "+t.beginLine+" column: "+t.beginColumn);
			    			}
		    		        if (lhsVal.getType() == 4010 && !("<>".equals(t.image)|| "=".equals(t.image))){
		    		        	parent.setFlag(false);
								errorNode = parent;
		    					throw new ParseException("Invalid Comparator for "+typeName(lhsVal.getType())+" at line: "+t.beginLine+" column: "+t.beginColumn);
		    		        }	
		    			}
		    	        
		    	        if (mode == this.EVALUATE){
		    	    		boolean result = false;
		    	    		if (lhsVal.getType() == 4005){
		    	    			// A null value, allowed only inside an IF condition, counts as zero,
		    	    			// as a failed date conversion below does.
		    	    			double dlhs = lhsVal.getValueObject() == null ? 0 : ((Number)(lhsVal.getValueObject())).doubleValue();
		    	    			double drhs = rhsVal.getValueObject() == null ? 0 : ((Number)(rhsVal.getValueObject())).doubleValue();
		    	    			if(">".equals(t.image))
		    	    				result = dlhs > drhs;
		    	   					else if("<".equals(t.image))
		    	   						result = dlhs < drhs;
		    	   					else if(">=".equals(t.image))
		    	   						result = dlhs >= drhs;
		    	   					else if("<=".equals(t.image))
		    	   						result = dlhs <= drhs;	
		    	   					else if("=".equals(t.image))
		    	   						result = dlhs == drhs;
		    	   					else if("<>".equals(t.image))
		    	   						result = dlhs != drhs;
		    	   	
		    	   			}
		    	   			// Text comparison ignores case, so 'Abc' = 'ABC' is true.
		    	   			if (lhsVal.getType() == 4010){
		    	   				String slhs = (String)lhsVal.getValueObject();
		    	   				String srhs = (String)rhsVal.getValueObject();
		    	   				if("=".equals(t.image))
		    	   					result = srhs.equalsIgnoreCase(slhs);
		    	   				else if("<>".equals(t.image))
		    	   					result = !srhs.equalsIgnoreCase(slhs);
		    	   				}
		    	   			
		    	   			// Dates compare by calendar day: each side is moved to midnight of its
		    	   			// day in a pooled calendar, so 10:00 and 18:00 on the same day are
		    	   			// equal.
		    	   			if(lhsVal.getType() == 4001)
			   					{
			   						long ldate = 0;
			   						long rdate = 0;
			   						CalendarPool calendarPool = CalendarPool.getCalendarPool();
	   			
			   						try{
			   							java.util.Calendar calendar = calendarPool.pop();
			   							calendar.setTime((Date)lhsVal.getValueObject());
			   							// Setting HOUR to 0 and AM_PM to 0 together give midnight
			   							// on the 12-hour clock.
			   							calendar.set(Calendar.HOUR, 0);
			   							calendar.set(Calendar.MINUTE, 0);
										calendar.set(Calendar.SECOND, 0);
										calendar.set(Calendar.MILLISECOND, 0);
										calendar.set(Calendar.AM_PM, 0);
			   							ldate = calendar.getTimeInMillis();
			   						}catch(Exception e){
			   							// Outside an IF condition only a ParseException is
			   							// rethrown; any other failure leaves the millisecond value
			   							// at 0.
			   							if(!inIfCondition&& e instanceof ParseException )
			   								throw (ParseException)e;
			   						}
			   						try{
			   							java.util.Calendar calendar = calendarPool.pop();
			   							calendar.setTime((Date)rhsVal.getValueObject());
			   							calendar.set(Calendar.HOUR, 0);
			   							calendar.set(Calendar.MINUTE, 0);
										calendar.set(Calendar.SECOND, 0);
										calendar.set(Calendar.MILLISECOND, 0);
										calendar.set(Calendar.AM_PM, 0);
			   							rdate = calendar.getTimeInMillis();
			   						}catch(Exception e){
			   							if(!inIfCondition&& e instanceof ParseException )
			   								throw (ParseException)e;
			   						}
			   						if (">".equals(t.image))
		    	    					result = ldate > rdate;
		    	    					else if("<".equals(t.image))
		    	    					result = ldate < rdate;
		    	    					else if(">=".equals(t.image))
		    	    					result = ldate >= rdate;
		    	    					else if("<=".equals(t.image))
		    	    					result = ldate <= rdate;
		    	    					else if("=".equals(t.image))
		    	    					result = ldate == rdate;
		    	    					else if("<>".equals(t.image))
		    	    					result = ldate != rdate;
		    	   					}
		    	   					retVal.setValueObject(result);
		    	        		}//mode == Evaluate 
		    	        	}else{//Left and Right data type not equal.
		    	        		// DATE against TEXT: the text must be a date in dd-MMM-yy form,
		    	        		// with the month abbreviation in the default locale. It is parsed
		    	        		// strictly, so 31-Feb-01 is rejected. Empty text tests whether the
		    	        		// date is missing.
		    	        		if (lhsVal.getType() == 4001 && rhsVal.getType() == 4010){
		    	        			//Compare a date with a date string
		    	        		retVal.setType(4009);
		    	        		boolean outcome = false;
		    	        		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
		    	        		sdf.setLenient(false);
		    	        			try{
			    	        			
			    	        			String sd = (String)rhsVal.getValueObject();
			    	        			// VALIDATE only checks that non-empty text parses and
			    	        			// discards the resulting date.
			    	        			if(mode == this.VALIDATE && !"".equals(sd)){
			    	        				sdf.parse(sd);
			    	        			}
			    	        				if(mode == this.EVALUATE){
				    	        				// With empty text, = is true when the date is null
				    	        				// and <> is true when it is set; other comparators
				    	        				// give false.
				    	        				if("".equals(sd)){
				    	        					if("=".equals(t.image)){
				    	        						if(lhsVal.getValueObject()==null)
				    	        							outcome = true;
				    	        					}else if("<>".equals(t.image)){
				    	        						if(lhsVal.getValueObject()!=null)
			    	        								outcome = true;
				    	        					}
		    	        							retVal.setValueObject(new Boolean(outcome));
				    	        				}else{
				    	        					// Only the left date is reset to midnight, since a
				    	        					// date parsed from this pattern has no time of day.
				    	        					// Example: 15:00 on 01-Aug-01 = '01-Aug-01' is true.
				    	        					java.util.Date date = sdf.parse(sd);
				    	        					CalendarPool calendarPool = CalendarPool.getCalendarPool();
			    	        						java.util.Calendar calendarToPush1 = calendarPool.pop();
			    	        						calendarToPush1.setTime(date);
			    	        						java.util.Calendar calendarToPush2 = calendarPool.pop();
			    	        						calendarToPush2.setTime((Date)lhsVal.getValueObject());
			    	        						calendarToPush2.set(Calendar.HOUR, 0);
			    	        						calendarToPush2.set(Calendar.MINUTE, 0);
			    	        						calendarToPush2.set(Calendar.SECOND, 0);
			    	        						calendarToPush2.set(Calendar.MILLISECOND,0);
			    	        						calendarToPush2.set(Calendar.AM_PM,0);
			    	        						long date2 = calendarToPush2.getTimeInMillis();
				    	        					long date1 = calendarToPush1.getTimeInMillis();
				    	   			
				    	   	    					if (">".equals(t.image))
				    	    	    					outcome = date2 > date1;
				    	    	    					else if("<".equals(t.image))
				    	    	    					outcome = date2 < date1;
				    	    	    					else if(">=".equals(t.image))
				    	    	    					outcome = date2 >= date1;
				    	    	    					else if("<=".equals(t.image))
				    	    	    					outcome = date2 <= date1;
				    	    	    					else if("=".equals(t.image))
				    	    	    					outcome = date2 == date1;
				    	    	    					else if("<>".equals(t.image))
				    	    	    					outcome = date2 != date1;
				    	    	    					else{
				    	    	    						parent.setFlag(false);
							    		    				errorNode = parent;
							    		    				throw new ParseException("Invalid Comparator for "+typeName(lhsVal.getType())+" and "+typeName(rhsVal.getType())+" at line: "+t.beginLine+" column: "+t.beginColumn);
				    	    	    					}
				    	    	    					retVal.setValueObject(new Boolean(outcome));
				    	   	    				} //parse date time.
			    	        			}
			    	        		}catch(Exception e){
			    	        			parent.setFlag(false);
			    	        			errorNode = parent;
			    	        			throw new ParseException("Invalid Date format. Please use dd-MMM-yyyy e.g 01-Aug-2001");
			    	        		}
	
		    	        		}else{
		    	        			// Every other mismatch, including TEXT on the left with DATE
		    	        			// on the right, is rejected.
		    	        			parent.setFlag(false);
		    	        			errorNode = parent;
									throw new ParseException("Invalid Data Type for "+t.image+"' Operator at line: "+t.beginLine+" column: "+t.beginColumn+" "+typeName(lhsVal.getType())+","+typeName(rhsVal.getType()));
			    	        	}
		    	        	}//Compare Left and Right data type.
		    	        	// The comparison node becomes the left side of the next round.
		    	        	leftSimpleExp = parent;
		    	        }	

				break;
		    default:
			    // Marks where comparison parsing stopped, for error reporting.
			    errorTokenIndexes[2] = tokenIndex;
			    break label_3;
		    }
		    }
		
		return leftSimpleExp;
	}
 	/**
 	 * THEN and ELSE branches are additive expressions, so a comparison inside one needs
 	 * parentheses.
 	 */
 	final public BigNode ifSimpleExpression(int mode) throws ParseException {
		return simpleExpression(mode);
    }
	/**
	 * Parses terms joined by + and - from left to right, so a - b + c means (a - b) + c. In the
	 * syntax-only modes operands are linked without type checks. In VALIDATE and EVALUATE the
	 * branch is chosen by the two calculation types.
	 */
	final public BigNode simpleExpression(int mode) throws ParseException {
		BigNode leftSimpleExp, rightSimpleExp;
		BigNode parent;
		SimpleNode lhsVal, rhsVal, retVal;
	 	
		leftSimpleExp = term(mode);
		label_4:
		while (true) {
		    switch ((lookaheadKind==-1)?fetchNextKind():lookaheadKind) {
		    case 17: // additive operators
		    case 18:
				int op;
				// addop consumes the operator the switch has already seen.
				Token t = addop();
				rightSimpleExp = term(mode);
				if("+".equals(t.image))
					op = PLUS_OP;
				else op = MINUS_OP;

				parent = new BigNode( leftSimpleExp); 
				retVal = parent.getSimpleNode();
				lhsVal = leftSimpleExp.getSimpleNode();
				rhsVal = rightSimpleExp.getSimpleNode();
				switch (op){
				case PLUS_OP:
	
					parent.setChildren("+",leftSimpleExp,rightSimpleExp);
					if(mode == this.TRANSLATE  ||  mode == this.PARSE || mode == GETVARLIST)  
					{
			    		leftSimpleExp = parent;
			    	}
			    	
		    		if(mode == this.VALIDATE || mode == this.EVALUATE){
		    			
		    			// Neither side a date or text means a numeric sum, bounded by the Cost range.
		    			if(lhsVal.getType() != 4001 && rhsVal.getType() != 4001 && lhsVal.getType() != 4010 && rhsVal.getType() != 4010){
			    			retVal.setType(4005);
			    			if(mode == this.EVALUATE){
			    				double retDouble = ((Number)lhsVal.getValueObject()).doubleValue() 
			    						+ ((Number)rhsVal.getValueObject()).doubleValue();
			    				// Both bounds are exclusive, so a sum equal to either Cost limit
			    				// is rejected as well.
			    				if (retDouble >= Cost.MAX_COST.doubleValue() || retDouble <= Cost.MIN_COST.doubleValue()){
			    					parent.setFlag(false);
			    					errorNode = parent;
									throw new ParseException("Invalid Number at line: "+t.beginLine+" column: "+t.beginColumn);
			    				}
		    					retVal.setValueObject(retDouble);
			    			}
			    		}else if(lhsVal.getType() == 4001 && 
			    			(rhsVal.getType() == CONSTANT || rhsVal.getType() == 4003 || rhsVal.getType() == 4005)){
				    			//Date + hours = date
			    				retVal.setType(4001);
			    				if(mode == this.EVALUATE ){
			    					java.util.Date date = (java.util.Date)lhsVal.getValueObject();
			    					GregorianCalendar tempDate = new GregorianCalendar();
			    					tempDate.setTime(date);
			    					GregorianCalendar overDate = (GregorianCalendar)tempDate.clone();
			    					// Hours become whole minutes, truncated toward zero: 1.5 adds
			    					// 90 minutes, while 0.01 gives 0.6 and adds none.
			    					overDate.add(Calendar.MINUTE, (int)(((Number)rhsVal.getValueObject()).doubleValue()*60.0));
			    					retVal.setValueObject(overDate.getTime());
			    				}
			    		}else if(rhsVal.getType() == 4001 && 
		    			(lhsVal.getType() == CONSTANT || lhsVal.getType() == 4003 || lhsVal.getType() == 4005)){
		    			//hours + Date = date
	    					retVal.setType(4001);
	    					if(mode == this.EVALUATE){
	    						java.util.Date date = (java.util.Date)rhsVal.getValueObject();
	    						GregorianCalendar tempDate = new GregorianCalendar();
	    						tempDate.setTime(date);
	    						GregorianCalendar overDate = (GregorianCalendar)tempDate.clone();
	    						// Same conversion with the number on the left, so 2 plus a date
	    						// adds 120 minutes.
	    						overDate.add(Calendar.MINUTE, (int)(((Number)lhsVal.getValueObject()).doubleValue()*60.0));
	    						retVal.setValueObject(overDate.getTime());
	    					}
	    					
	    				}else{
	    					parent.setFlag(false);
	    					errorNode = parent;
			    			throw new ParseException("Invalid Data Type for '+' Operator at line: "+t.beginLine+" column: "+t.beginColumn+" "+typeName(lhsVal.getType())+","+typeName(rhsVal.getType()));	    					
	    				}
						leftSimpleExp = parent;
	    			}//outer if(mode == ...)
					break;
				
				case MINUS_OP:
					
					parent.setChildren("-",leftSimpleExp,rightSimpleExp);
					if(mode == this.TRANSLATE ||mode == this.PARSE||mode == GETVARLIST)
					{
						leftSimpleExp = parent;
					}
					if(mode == this.VALIDATE || mode == this.EVALUATE){
						
						if(lhsVal.getType() != 4001 && rhsVal.getType() != 4001 && lhsVal.getType() != 4010 && rhsVal.getType() != 4010){
							retVal.setType(4005);
							if (mode == this.EVALUATE){
								
								retVal.setValueObject(((Number)lhsVal.getValueObject()).doubleValue() 
										- ((Number)rhsVal.getValueObject()).doubleValue());
							}
						}else if(lhsVal.getType() == 4001 && 
								(rhsVal.getType() == CONSTANT || rhsVal.getType() == 4003 || rhsVal.getType() == 4005)){
								//Date - hours = date
								retVal.setType(4001);
								if(mode == this.EVALUATE){
									java.util.Date date = (java.util.Date)lhsVal.getValueObject();
									GregorianCalendar tempDate = new GregorianCalendar();
									tempDate.setTime(date);
									GregorianCalendar overDate = (GregorianCalendar)tempDate.clone();
									// The hours are negated before truncation, so 1.5 subtracts 90
									// minutes.
									overDate.add(Calendar.MINUTE, (int)(-((Number)rhsVal.getValueObject()).doubleValue()*60.0));
									retVal.setValueObject(overDate.getTime());
								}
						}else if(lhsVal.getType() == 4001 && 
								rhsVal.getType() == 4001){
								//Date-Date = numbers(of days), typed for calculation like INT
								retVal.setType(dataTypeRemap(4007));
								if(mode == this.EVALUATE){
									java.util.Date date = (java.util.Date)lhsVal.getValueObject();
									java.util.GregorianCalendar tempDate = new java.util.GregorianCalendar();
									tempDate.setTime(date);
									java.util.GregorianCalendar overDate = (java.util.GregorianCalendar)tempDate.clone();
		
									java.util.Date date1 = (java.util.Date)rhsVal.getValueObject();
									java.util.GregorianCalendar tempDate1 = new java.util.GregorianCalendar();
									tempDate1.setTime(date1);
									java.util.GregorianCalendar overDate1 = (java.util.GregorianCalendar)tempDate1.clone();
									long TOTAL_MS = 86400000;//24*60*60*1000;
									// Both times are taken as local wall-clock time, so a daylight-
									// saving change in between does not shorten a day. Integer
									// division truncates toward zero. Example: 36 hours apart gives
									// 1 day; minus 36 hours gives minus 1.
									long lms = overDate.getTimeInMillis() + overDate.get(Calendar.ZONE_OFFSET) + overDate.get(Calendar.DST_OFFSET);
									long rms = overDate1.getTimeInMillis() + overDate1.get(Calendar.ZONE_OFFSET) + overDate1.get(Calendar.DST_OFFSET);
									long days = (lms - rms)/TOTAL_MS;
									// The day count is stored as a long value.
									retVal.setValueObject(days);
								}
						}else{
							parent.setFlag(false);
							errorNode = parent;
							throw new ParseException("Invalid Data Type for '-' Operator at line: "+t.beginLine+" column: "+t.beginColumn+" "+typeName(lhsVal.getType())+","+typeName(rhsVal.getType()));
						}
						leftSimpleExp = parent;
					}//outer if(mode == ...)
					break;
				}
				break;
			default:
		    errorTokenIndexes[3] = tokenIndex;
		    break label_4;
		    }
		}
		
		return leftSimpleExp;
	 }
	
 	 /**
 	  * Consumes one comparison operator. Callers reach it only after seeing one of kinds 11 to 16,
 	  * so the default branch serves error reporting only.
 	  */
 	 final public Token boolop() throws ParseException {
		Token t;
 		switch ((lookaheadKind==-1)?fetchNextKind():lookaheadKind) {
		case 11:
			t = consumeToken(11);
			break;
		case 12:  
			t = consumeToken(12);
			break;
		case 13:
			t = consumeToken(13);
			break;
		case 14:
			t = consumeToken(14);
			break;
		case 15:
			t = consumeToken(15);
			break;
		case 16:
			t = consumeToken(16);
			break;
			
		default:
		    errorTokenIndexes[4] = tokenIndex;
		    // consumeToken(-1) throws the detailed error from generateParseException unless the
		    // next kind is -1. The expected-token list ignores -1, since only kinds 0 and up are
		    // recorded.
		    consumeToken(-1);
		    throw new ParseException();
		}
		return t;
	}

	/**
	 * Consumes + or -, with the same error path as boolop.
	 */
	final public Token addop() throws ParseException {
		Token t;
		switch ((lookaheadKind==-1)?fetchNextKind():lookaheadKind) {
		case 17:
			t = consumeToken(17);
			break;
		case 18:
			t = consumeToken(18);
			break;
			
		default:
		    errorTokenIndexes[5] = tokenIndex;
		    consumeToken(-1);
		    throw new ParseException();
		}
		return t;
	}

	/**
	 * Parses factors joined by * and / from left to right. In VALIDATE and EVALUATE both operands
	 * must be DOUBLE, CONSTANT or UNIT, so dates and text cannot be multiplied or divided. Each
	 * round wraps the parent in a new BigNode that becomes the next left factor.
	 */
	final public BigNode term(int mode) throws ParseException {
		BigNode leftfactor, rightfactor, parent;
		leftfactor = factor(mode);
		label_5:
		while (true) {
		    switch ((lookaheadKind==-1)?fetchNextKind():lookaheadKind) {
		    case 19: // multiplicative operators
		    case 20:
				Token t = mulop();
				int op;
				rightfactor = factor(mode);
				SimpleNode lhsVal,rhsVal,retVal;
				parent = new BigNode(leftfactor);
				retVal = parent.getSimpleNode();
				lhsVal = leftfactor.getSimpleNode();
				rhsVal = rightfactor.getSimpleNode();
	    		if("*".equals(t.image))
					op = MULTI_OP;
				else op = DIV_OP;
				
				switch (op){
				case MULTI_OP:
								
				parent.setChildren("*",leftfactor,rightfactor);
				
				if (mode == this.VALIDATE || mode == this.EVALUATE){
	    			if((lhsVal.getType() == 4005 || lhsVal.getType() == CONSTANT ||lhsVal.getType() == 4003) && 
	    				(rhsVal.getType() == 4005 || rhsVal.getType() == CONSTANT ||rhsVal.getType() == 4003)){
						if(mode == this.EVALUATE){
							double lhs = ((Number)lhsVal.getValueObject()).doubleValue();
							double rhs = ((Number)rhsVal.getValueObject()).doubleValue();
							double eval = lhs*rhs;
							// As with sums, a product equal to or beyond either Cost limit is
							// rejected.
							if (eval >= Cost.MAX_COST.doubleValue() || eval <= Cost.MIN_COST.doubleValue()){
			    				parent.setFlag(false);
			    				errorNode = parent;
								throw new ParseException("Invalid Number at line: "+t.beginLine+" column: "+t.beginColumn);
			    			}

							retVal.setValueObject(eval);
						}	
					}else{//data type not supported
						parent.setFlag(false);
						errorNode = parent;
						throw new ParseException("Invalid Data Type for '*' Operator at line: "+t.beginLine+" column: "+t.beginColumn+" "+typeName(lhsVal.getType())+","+typeName(rhsVal.getType()));
					}
				}//if VALIDATE OR EVALUATE

		    	leftfactor = new BigNode(parent);
		    	
				break;
				
				case DIV_OP:
				
		    	parent.setChildren("/",leftfactor,rightfactor);
		    	
			    if (mode == this.VALIDATE || mode == this.EVALUATE){
				  		
		        	if((lhsVal.getType() == 4005 || lhsVal.getType() == CONSTANT ||lhsVal.getType() == 4003) && 
		        			(rhsVal.getType() == 4005 || rhsVal.getType() == CONSTANT ||rhsVal.getType() == 4003)){
		       			if(mode == this.EVALUATE){
							double rhs = ((Number)rhsVal.getValueObject()).doubleValue();
							if (rhs != 0){
			        			double lhs = ((Number)lhsVal.getValueObject()).doubleValue();
								double eval = lhs/rhs ; 
								retVal.setValueObject(eval);
							}else{
								// division by zero yields zero
								double eval = rhs;
								retVal.setValueObject(eval);
							}
		        		}//mode == this.EVALUATE
		        	}else{
		    			parent.setFlag(false);
		    			errorNode = parent;
		    			throw new ParseException("Invalid Data Type for '/' Operator at line: "+t.beginLine+" column: "+t.beginColumn+" "+typeName(lhsVal.getType())+","+typeName(rhsVal.getType()));
		    		}
		    	}//if VALIDATE OR EVALUATE
		    	leftfactor = new BigNode(parent);
		    	break;
				}//end of switch op;
				break;
		    default:
		    errorTokenIndexes[6] = tokenIndex;
		    break label_5;
		    }
		}
		return leftfactor;
	}

	final public Token mulop() throws ParseException {
		switch ((lookaheadKind==-1)?fetchNextKind():lookaheadKind) {
		case 19:
			return consumeToken(19);
		case 20:
			return consumeToken(20);
			
		default:
		    errorTokenIndexes[7] = tokenIndex;
		    consumeToken(-1);
		    throw new ParseException();
		}
	}

	/**
	 * Parses one operand, chosen by the kind of the next token: unary minus, number, time
	 * quantity, string, parenthesised sub-expression, IF-THEN-ELSE or variable. Leaf nodes record
	 * the token text and its begin and end positions for error marking.
	 */
	final public BigNode factor(int mode) throws ParseException {
		BigNode node = null;
		SimpleNode retVal;
		Token t; 
		SimpleNode op = null;
		
		switch ((lookaheadKind==-1)?fetchNextKind():lookaheadKind) {
		case 18: // unary minus
			t = consumeToken(18); 
			
			// The minus applies to this factor alone, so -a * b is (-a) * b, and --a negates
			// twice.
			BigNode leftfactor = factor(mode);
			node = new BigNode(leftfactor);
			
			// '~' marks unary minus among the node's children, with no right child.
			node.setChildren("~", leftfactor, null);
			node.setBeginLine(t.beginLine);
			node.setBeginColumn(t.beginColumn);

			if(mode != this.PARSE && mode != GETVARLIST && mode != this.TRANSLATE){
				
				retVal = node.getSimpleNode();
				// Only numbers can be negated; a DATE is rejected here.
				if(retVal.getType() != 4005 && retVal.getType() != CONSTANT){
					node.setFlag(false);
					errorNode = node;
					throw new ParseException("Invalid Data Type for '-' Sign at line: " + t.beginLine + " column: " + t.beginColumn);
				}else{
					if (mode == this.EVALUATE)
						retVal.setValueObject(new Double((-1)*((Number)(retVal.getValueObject())).doubleValue()));
				}
				
			}
			return node;
			
		case 9: // number
			t = consumeToken(9);
			op = new SimpleNode();
			op.setType(4005);
			node = new BigNode();
			node.setOriginalStr(t.image);
			node.setTranslatedStr(t.image);
			node.setBeginLine(t.beginLine);
			node.setBeginColumn(t.beginColumn);
			node.setEndLine(t.endLine);
			node.setEndColumn(t.endColumn);
			
			try{
				// The token text is read with the provider's separators and must then lie strictly
				// between the Cost limits. Any failure, including a bad format, becomes an Invalid
				// Number error with the original cause attached.
				Double number = getFormattedDouble(t.image);
					if (number >= Cost.MAX_COST.doubleValue() || number <= Cost.MIN_COST.doubleValue()){
						throw new Exception();
					}else{
						node.setSimpleNode(new SimpleNode(number.doubleValue()));
					}
			}catch (Exception e){
				node.setFlag(false);
				errorNode = node;
				ParseException exception = new ParseException("Invalid Number "+t.image+" at line: "+t.beginLine+" column: "+t.beginColumn);
				exception.initCause(e);
				throw exception;
			}
			return node;

		case 10: // time quantity
			t = consumeToken(10);
			node = new BigNode();
			node.setOriginalStr(t.image);
			node.setTranslatedStr(t.image);
			node.setBeginLine(t.beginLine);
			node.setBeginColumn(t.beginColumn);
			node.setEndLine(t.endLine);
			node.setEndColumn(t.endColumn);
			// PARSE and GETVARLIST stop here with just the text. TRANSLATE stops after mapping the
			// unit below and VALIDATE after checking it; only EVALUATE reads a value.
			if (mode == this.PARSE || mode == GETVARLIST)
				return node;

			String sVal ="";
			String suffix="";
			String postfix="";
			int i=0;
			// Digits, dots and commas form the number, and letters form the unit abbreviation;
			// other characters are set aside. Example: an image such as 2,5d gives the number 2,5
			// and the abbreviation d.
			while (i<t.image.length())
			{
				char ch =t.image.charAt(i);
				if (Character.isDigit(ch) || ch == '.' || ch == ',')
					sVal+=ch;
				else if (Character.isLetter(ch))
					suffix +=ch;
				else{
					postfix += ch;
				}
				i++;		
			}//end of while
			String unitName="";
			if(translator != null) unitName = translator.getUnitName(suffix);
			else unitName = suffix;
			
			// A translator that returns null marks the abbreviation as unknown.
			if(unitName == null)
			{
				node.setFlag(false);
				errorNode = node;
				throw new ParseException("Unknown Time Period Abbreviation in Translation: '"+suffix+"' in "+t.image+" at line: "+t.beginLine+" column: "+t.beginColumn);
			}
			node.setTranslatedStr(sVal+unitName);
			if (mode == this.TRANSLATE)
				return node;

			// The provider must report the unit as type UNIT (4003); the value is then typed
			// DOUBLE.
			int unitType = dataProvider.getUnitType(unitName);
			if(unitType != 4003){
				node.setFlag(false);
				errorNode = node;
				throw new ParseException("Invalid Time Period Abbreviation: '"+ suffix + "' in "+t.image+" at line: "+t.beginLine+" column: "+t.beginColumn);
			}else{
				op = new SimpleNode();
				op.setType(4005);
				node.setSimpleNode(op);
			}
			if (mode == this.VALIDATE)
				return node;
				
			if(mode == this.EVALUATE)
			{
				try{
					// The value is the unit factor times the number, so with a factor of 8 for the
					// unit, 2 units give 16.
					op.setValueObject(dataProvider.getUnitFactor(unitName) * getFormattedDouble(sVal).doubleValue());
				}catch (Exception e){
					node.setFlag(false);
					errorNode = node;
					throw new GetVarValueException("Error getting value for "+t.image,e);
				}
			}
			return node;
			
		case 27: // string constant
			t = consumeToken(27);
			
			op = new SimpleNode(); 
			op.setType(4010);
			node = new BigNode();
			node.setOriginalStr(t.image);
			node.setTranslatedStr(t.image);
			node.setBeginLine(t.beginLine);
			node.setBeginColumn(t.beginColumn);
			node.setEndLine(t.endLine);
			node.setEndColumn(t.endColumn);
			if(mode != this.EVALUATE && mode != this.VALIDATE){
				node.setSimpleNode(new SimpleNode(t.image));
			}else{
				// VALIDATE and EVALUATE drop the first and last characters of the image and trim
				// the rest, so ' abc ' between the delimiters gives abc. Other modes keep the raw
				// image.
				node.setSimpleNode(new SimpleNode(t.image.substring(1,t.image.length()-1).trim()));
			}
			return node;

		case 21: // '(' ... ')'
			t = consumeToken(21);
			// Inside parentheses the full grammar applies, including OR, AND and comparisons.
			BigNode subExpr = orCompareExpression(mode);
			Token t2 = consumeToken(22);
			// The sub-expression's own node is reused; only its texts and span are widened.
			node = subExpr;
			node.setTranslatedStr("("+node.getTranslatedStr()+")");
			node.setOriginalStr("("+node.getOriginalStr()+")");
			node.setBeginLine(t.beginLine);
			node.setBeginColumn(t.beginColumn);
			node.setEndLine(t2.endLine);
			node.setEndColumn(t2.endColumn);
			return node;
			
		case 30: // IF ... THEN ... ELSE ...
			t = consumeToken(30);
			BigNode thenExpr;
			
			// Only the condition is parsed with inIfCondition raised, so a null variable in either
			// branch still fails.
			node = ifOrCompareExpression(mode); 
			consumeToken(31);
			thenExpr = ifSimpleExpression(mode);
			t2 = consumeToken(32);
			subExpr = ifSimpleExpression(mode);
			
			BigNode conditionNode = node;  //condition node
			node = new BigNode();
			// The node's type comes from the THEN branch, and in VALIDATE that is the type
			// validate sees.
			node.setSimpleNode(thenExpr.getSimpleNode());
			// The children are the two branches, and the condition is stored as the node's parent.
			node.setChildren("IF-THEN-ELSE", thenExpr, subExpr);
			node.setParent(conditionNode); 
			node.setTranslatedStr("IF "+conditionNode.getTranslatedStr()+" THEN "+thenExpr.getTranslatedStr()+" ELSE "+subExpr.getTranslatedStr());
			node.setOriginalStr("IF "+conditionNode.getOriginalStr()+" THEN "+thenExpr.getOriginalStr()+" ELSE "+subExpr.getOriginalStr());
			node.setBeginLine(t.beginLine);
			node.setBeginColumn(t.beginColumn);
			node.setEndLine(t2.endLine);
			node.setEndColumn(t2.endColumn);
			// Both branches were already evaluated above, so a failure in the branch not taken
			// still throws. Only the chosen branch's SimpleNode is kept, and the condition must
			// hold a Boolean value.
			if(mode == this.EVALUATE){
				
				boolean v = ((Boolean)conditionNode.getSimpleNode().getValueObject()).booleanValue();
				if(v)
				{
					node.setSimpleNode(thenExpr.getSimpleNode());
				}else 
				{
					node.setSimpleNode(subExpr.getSimpleNode());
				}
			
			}
				
			return node;
			
			case 29: // variable
				t = consumeToken(29);
		
				node = new BigNode();
				node.setTranslatedStr(t.image);
 				node.setOriginalStr(t.image);
 				node.setBeginLine(t.beginLine);
				node.setBeginColumn(t.beginColumn);
				node.setEndLine(t.endLine);
				node.setEndColumn(t.endColumn);
				if(mode == this.PARSE)
					return node;

				String variable = "";
				// The first and last characters of the token are stripped and the name trimmed;
				// for example an image [ Total ] gives Total.
				String varName = t.image.substring(1, t.image.length()-1).trim();
				if(translator != null) variable = translator.getVarName(varName);
				else variable = varName;
				node.setTranslatedStr("["+variable+"]");

				if( variable == null) 
				{
					node.setFlag(false);
					errorNode = node;
					throw new ParseException("Unknown Variable in Translation : "+t.image+" at line: "+t.beginLine+" column: "+t.beginColumn);
				}
				// Names are recorded in every mode except PARSE, each only once.
				if(!varList.contains(variable))
				{
					varCount++;
					varList.add(variable);
				}
				
				if(mode != this.TRANSLATE && mode != GETVARLIST)
				{
					int type = this.dataProvider.getObjectType( variable);
					
					// -1 from the provider means the variable is unknown.
					if(type == -1){
						node.setFlag(false);
						errorNode = node;
						throw new ParseException("Unknown Variable in Validation : "+t.image+" at line: "+t.beginLine+" column: "+t.beginColumn);
					}
					int calcType = dataTypeRemap(type);
					if(calcType == this.UNSUPPORT){
						errorNode = node;
						throw new ParseException("Unsupported Data Type "+typeName(type)+" of "+t.image+" at line: "+t.beginLine+" column: "+t.beginColumn);
					}
					SimpleNode op1 = new SimpleNode(); 
					op1.setType(calcType);
					node.setSimpleNode(op1);
					
					if(mode == this.VALIDATE)
						return node;

					Object val;
					try{
						val = this.dataProvider.getObjectValue( variable);
					}catch(Exception e){
						node.setFlag(false);
						errorNode = node;
						throw new GetVarValueException("Error getting value for "+t.image,e);
					}
					
					// A null value is accepted inside an IF condition, where comparisons read it
					// as 0 or as no date.
					if( val == null && mode ==  this.EVALUATE && !inIfCondition) {
						node.setFlag(false);
						errorNode = node;
						throw new ParseException("Uninitialized Variable: "+t.image+" at line: "+t.beginLine+" column: "+t.beginColumn);
					}
					op1.setValueObject(val);
				}

			return node;
		
		// No operand can start with this token, so the syntax error lists the kinds from this
		// choice point's mask.
		default:
		    errorTokenIndexes[8] = tokenIndex;
		    consumeToken(-1);
		    throw new ParseException();
		}
		
	}
	/**
	 * Bit k of entry i marks token kind k as acceptable at choice point i, in the order of
	 * errorTokenIndexes.
	 */
	private static void initExpectedMasksLow() {
		expectedMasksLow = new int[]{0x4000000,0x2000000,0x1f800,0x60000,0x1f800,0x60000,0x180000,0x180000,0x68240600,};
	}
	private static void initExpectedMasksHigh() {
		expectedMasksHigh = new int[]{0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,};
	}
	  /** Constructor with InputStream. */
	  public Formula(java.io.InputStream stream) {
	     this(stream, null);
	  }
	  /** Constructor with InputStream and supplied encoding */
	  public Formula(java.io.InputStream stream, String encoding) {
	    // An unsupported encoding name is rethrown as an unchecked exception.
	    try { charStream = new SimpleCharStream(stream, encoding, 1, 1); } catch(java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
	    token_source = new FormulaTokenManager(charStream);
	    token = new Token();
	    lookaheadKind = -1;
	    tokenIndex = 0;
	    // -1 means no choice point has stopped yet in this pass.
	    for (int i = 0; i < 9; i++) errorTokenIndexes[i] = -1;
	  }
	  /** Reinitialise. */
	  public void ReInit(java.io.InputStream stream) {
	     ReInit(stream, null);
	  }
	  /** Reinitialise. */
	  public void ReInit(java.io.InputStream stream, String encoding) {
	    try { charStream.ReInit(stream, encoding, 1, 1); } catch (java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
	    token_source.ReInit(charStream);
	    token = new Token();
	    lookaheadKind = -1;
	    tokenIndex = 0;
	    for (int i = 0; i < 9; i++) errorTokenIndexes[i] = -1;
	  }
	  /** Constructor. */
	  public Formula(java.io.Reader stream) {
	    charStream = new SimpleCharStream(stream, 1, 1);
	    token_source = new FormulaTokenManager(charStream);
	    token = new Token();
	    lookaheadKind = -1;
	    tokenIndex = 0;
	    for (int i = 0; i < 9; i++) errorTokenIndexes[i] = -1;
	  }
	  /** Reinitialise. */
	  public void ReInit(java.io.Reader stream) {
	    // Rewinds onto a new reader, reusing the character stream and lexer objects. Lookahead,
	    // the token count and error marks are cleared so the next pass starts fresh.
	    charStream.ReInit(stream, 1, 1);
	    token_source.ReInit(charStream);
	    token = new Token();
	    lookaheadKind = -1;
	    tokenIndex = 0;
	    for (int i = 0; i < 9; i++) errorTokenIndexes[i] = -1;
	  }
	  /** Constructor with generated Token Manager. */
	  public Formula(FormulaTokenManager tm) {
	    token_source = tm;
	    token = new Token();
	    lookaheadKind = -1;
	    tokenIndex = 0;
	    for (int i = 0; i < 9; i++) errorTokenIndexes[i] = -1;
	  }
	  /** Reinitialise. */
	  public void ReInit(FormulaTokenManager tm) {
	    token_source = tm;
	    token = new Token();
	    lookaheadKind = -1;
	    tokenIndex = 0;
	    for (int i = 0; i < 9; i++) errorTokenIndexes[i] = -1;
	  }
	  /**
	   * Advances one token, reusing a token already fetched by lookahead. On a kind mismatch the
	   * current token is restored and a ParseException listing the expected kinds is thrown.
	   * tokenIndex counts only matches.
	   */
	  private Token consumeToken(int kind) throws ParseException {
	    Token oldToken;
	    if ((oldToken = token).next != null) token = token.next;
	    else token = token.next = token_source.getNextToken();
	    lookaheadKind = -1;
	    if (token.kind == kind) {
	      tokenIndex++;
	      return token;
	    }
	    token = oldToken;
	    expectedKind = kind;
	    throw generateParseException();
	  }
	  /** Get the next Token. */
	  public final Token getNextToken() {if (token.next != null) token = token.next;
	    else token = token.next = token_source.getNextToken();
	    lookaheadKind = -1;
	    // Counts the token whatever its kind, unlike consumeToken.
	    tokenIndex++;
	    return token;
	  }
	  /** Get the specific Token. */
	  public final Token getToken(int index) {
	    Token dummyToken;
	    for (dummyToken = token; index > 0; index--) {
	      if (dummyToken.next != null) dummyToken = dummyToken.next;
	      else dummyToken = dummyToken.next = token_source.getNextToken();
	    }
	    return dummyToken;
	  }
	  /**
	   * Peeks at the next token's kind, fetching the token into the chain when needed, and caches
	   * the kind in lookaheadKind.
	   */
	  private int fetchNextKind()
	 {
	    if ((jj_nt = token.next) == null)
	      return (lookaheadKind = (token.next=token_source.getNextToken()).kind);
	    else
	      return (lookaheadKind = jj_nt.kind);
	 }
	  /**
	   * Single-kind sequences collected for the most recent error.
	   */
	  private List expectedSequences = new ArrayList();
	  private int[] expectedSequence;
	  /**
	   * Kind that consumeToken last failed to match, or -1; generateParseException reads it and
	   * clears it.
	   */
	  private int expectedKind = -1;
	  /** Generate ParseException. */
	  public ParseException generateParseException() {
	    // Expected kinds are the one consumeToken wanted plus the mask of every choice point that
	    // stopped at the current tokenIndex. Example: after '2 +' at end of input, factor's slot
	    // matches, so its mask's kinds are listed.
	    expectedSequences.clear();
	    // 33 slots, one for each token kind from 0 to 32.
	    boolean[] la1Seen = new boolean[33];
	    if (expectedKind >= 0) {
	      la1Seen[expectedKind] = true;
	      expectedKind = -1;
	    }
	    for (int i = 0; i < 9; i++) {
	      if (errorTokenIndexes[i] == tokenIndex) {
	        for (int j = 0; j < 32; j++) {
	          if ((expectedMasksLow[i] & 1<<j) != 0) {
	            la1Seen[j] = true;
	          }
	          if ((expectedMasksHigh[i] & 1<<j) != 0) {
	            la1Seen[32+j] = true;
	          }
	        }
	      }
	    }
	    // Each expected kind becomes its own one-token sequence, in ascending order of kind.
	    for (int i = 0; i < 33; i++) {
	      if (la1Seen[i]) {
	    	expectedSequence = new int[1];
	        expectedSequence[0] = i;
	        expectedSequences.add(expectedSequence);
	      }
	    }
	    int[][] exptokseq = new int[expectedSequences.size()][];
	    for (int i = 0; i < expectedSequences.size(); i++) {
	      exptokseq[i] = (int[])expectedSequences.get(i);
	    }
	    // The exception gets the last consumed token and the token image table for its message.
	    return new ParseException(token, exptokseq, tokenImage);
	  }
	  /** Enable tracing. */
	  final public void enable_tracing() {
	  }
	  /** Disable tracing. */
	  final public void disable_tracing() {
	  }
	  /**
	   * For each choice point, the tokenIndex at which its loop or switch last fell to the default
	   * branch; the 9 slots match the 9 choice points.
	   */
	  private final int errorTokenIndexes[] = new int[9];

}
