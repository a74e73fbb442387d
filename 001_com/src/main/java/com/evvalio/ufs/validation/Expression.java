package com.evvalio.ufs.validation;

import java.util.EmptyStackException;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Evaluates arithmetic infix expressions by converting them to postfix notation.
 */
class Expression {

    // ----------------------------------------------------- 

    /**
     * The stack on which these expressions are evaluated.
	 */
    protected Stack evalStack = new Stack();


    /**
     * The infix notation string.
	 */
    protected String inFix;


    /**
     * The postix notation string.
	 */
    protected String postFix;


    /**
     * Create a new <strong>Empty</strong> expression.
	 */
    public Expression() {
	// An empty expression has empty infix and postfix, so evaluate returns 0 without parsing
	// anything.
	inFix = "";
	postFix = "";
    }


    /**
     * Create the object with the proper expression. The given expression string will be
     * compiled into postfix notation so that the expression can be evaluated.
     *
     * @param s Standard mathematical infix expression string.
     * @exception ArithmeticException If there is a problem interpreting the input infix expression
     */
    public Expression(String s) throws ArithmeticException {
	setExpression(s);
    }


    /**
     * The real evaluator. This allows the evaluate function to simply wrap this and do any 
     * necessary exception handeling.
     *
     * @return The evaluated result of the expression.
     * @exception ArithmeticException if there is a problem with the expression
     */
    protected ExpressionResult doEvaluate() throws ArithmeticException {


	// Check for no expression
	if (postFix.length() == 0) {
	    // An empty or blank expression evaluates to 0 rather than failing.
	    return (new ExpressionResult(0));
	}


	// To evaluate we push the values onto a stack and then pop
	// them off to do the requested operations.
	//
	// Each operation pops an unspecified number of arguments 
	// off the stack and pushes one result on the stack.
	// After all operations are done, the result should be the
	// last thing on the stack.
	ExpressionResult result;

	// Clear the stack
	while (!evalStack.empty()) {
	    // The stack belongs to the instance, so anything left by an earlier failed evaluation is
	    // cleared first.
	    evalStack.pop();
	}

	// Tokenize the postfix expression
	StringTokenizer tokenizer = new StringTokenizer(postFix);

	// Go through postfix expression to do it's thing.
	while (tokenizer.hasMoreTokens()) {
	    // Get the next token
	    result = getValue(new ExpressionResult(tokenizer.nextToken()));
	    // stack it
	    evalStack.push(result);
	}

	// Unstack the result
	if (evalStack.empty()) {
	    // Each operator token pops two items and the pushed item is the combined value, so "1 2 3
	    // * +" ends with just 7 on the stack.
	    throw new ArithmeticException("Illegal Expression: No result returned");
	}

	if (getType(evalStack.peek().toString()) != valueType) {
	    throw new ArithmeticException("Illegal Expression: Result not a value (" + 
					  evalStack.peek().toString() + ")");
	}

	result = getValue((ExpressionResult)evalStack.pop());


	// Leftover items mean values with no operator between them, such as "1 (2)", whose postfix is
	// "1 2".
	if (!evalStack.empty()) {
	    throw new ArithmeticException("Illegal Expression: Too many operands (" + postFix + ")");
	}


	// return the result
	return(result);
    }


    /**
     * Calculate the values of the underlying expression.
     *
     * @return The evaluated result of the expression.
     * @exception ArithmeticException if there is a problem with the expression
     */
    public final ExpressionResult evaluate() throws ArithmeticException {
	return (doEvaluate());
    }


    /**
     * Get help about allowed functions.
     *
     * @return Multiple lines of description of avavilable functions.
     */
    public final String functionHelp() {
	return (getFunctionHelp());
    }


    /**
     * The real version of functionHelp. This allows extending classes to add functions.
     *
     * @return Multiple lines of description of avavilable functions.
     */
    protected String getFunctionHelp() {
	// No functions are defined at this level, so the help text is empty unless a subclass
	// overrides it.
	return("");
    }


    /**
     * Get a copy of the in fix expression used to create the object.
     *
     * @return The in fix expression.
     */
    public final String getInFixExpression() {
	return (inFix);
    }


    /**
     * Get help about allowed operators. This allows extending classes to add new operators.
     *
     * @return Multiple lines of description of avavilable operators.
     */
    protected String getOperatorHelp() {
	String help = 
	    "+ - Double floating point addition\n" +
	    "- - Double floating point subtraction\n" +
	    "* - Double floating point multiplication\n" +
	    "/ - Double floating point division\n" +
	    "\\ - Integer division (Operands are converted to integers first)\n" +
	    "% - Double floating point remainder\n" +
	    "^ - Raised to a power\n" ;
	return (help);
    }


    /**
     * Get a copy of the post fix expression used to evaluate the object. The post fix version
     * of the expression is used by the evaluator internally.
     *
     * @return The post fix expression.
     */
    public final String getPostFixExpression() {
	return (postFix);
    }


    /**
     * Tell the priority of the given operator.
     *
     * @return The operator priority. 0 if not an operator
     */
    protected int getPriority(String op) {
	int opIndex = -1;

	// Only single-character tokens can be operators; anything else, including "(", gets priority
	// 0, which stops the popping loops in makePostFix at a left parenthesis.
	if (op.length() == 1) {
	    opIndex = baseOperators.indexOf(op);
	}

	if (opIndex != -1) {
	    // basePriority is indexed by position in baseOperators, so both must list operators in the
	    // same order: '-' and '+' 10, '*', '/', '\' and '%' 20, '^' 30.
	    return(basePriority[opIndex]);
	} else {
	    return(0);
	}
    }


    /**
     * Parse method to extract a token from where ever in the expression we are at.
     *
     * @param s Expression string (infix).
     * @param loc The location within the expression where we want to start.
     * @return The new location within the expression where we pulled the token from.
     */
    protected int getToken(String s, int loc) {

	// Get first non-white space
	loc--;
	while (++loc < s.length() && s.charAt(loc) == ' ');

	// Nothing but spaces remain
	if (loc >= s.length()) {
	    return (loc);
	}

	// Look for a sign that is part of a number.
	if ((s.charAt(loc) == '+' || s.charAt(loc) == '-') && 
	    loc + 1 < s.length() && s.charAt(loc + 1) != ' ' &&
	    (getType(lastToken) == operatorType || 
	     lastToken.compareTo("(") == 0 || 
	     lastToken.compareTo(",") == 0 || 
	     lastToken.compareTo("") == 0)) {

	    // our number matched an operator like sign ("-2") for a number
	    // so loop to the end of the number
	    for (loc++;
		 loc < s.length() && 
		 isDelimiter(s, loc) == 0;
		 loc++);
	} else if (isDelimiter(s, loc) != 0) {
	    // Move past delimiter
	    loc += isDelimiter(s, loc);
	} else {
	    // Loop through the string until we find a delimiter
	    for (;
		 loc < s.length() && 
		 isDelimiter(s, loc) == 0;
		 loc++);
	}

	// The returned index is exclusive. A '+' or '-' directly followed by a non-space joins the
	// number when it starts the expression or follows an operator, "(" or ",", so "2*-3" gives
	// "2", "*", "-3" while "2-3" gives "2", "-", "3".
	return (loc) ;
    }


    /**
     * Is a part of the expression a value (constant), a function (like sqrt) or an operator (like +).
     *
     * @param s Expression string (infix).
     * @return The type of the given string.
     */
   protected int getType(String s) throws ArithmeticException {
       
       // Special characters
       if (s.length() == 1) {
	   // Single characters are checked before the numeric scan, so a lone "-" is an operator, not
	   // a signed number.
	   if (baseOperators.indexOf(s) != -1) {
	       return(operatorType);
	   }

	   // Test for special characters
	   // If found special characters mean the expression is missing something
	   if (specialOperators.indexOf(s) != -1) {
	       return(specialType);
	   }	   
       }

       // INF, and NAN
       if (s.toUpperCase().compareTo("INF") == 0) {
	   // These names are matched in any case and are resolved to doubles in getValue.
	   return(valueType);
       } else  if (s.toUpperCase().compareTo("-INF") == 0) {
	   return(valueType);
       } else if (s.toUpperCase().compareTo("NAN") == 0) {
	   return(valueType);
       }


       // Test for constants
       // Could have numbers, decimal point, or E number
       boolean foundE = false;
       // Any other token is checked as a number: digits, at most one '.', at most one 'E', and a
       // sign only first or right after E, so "1.5e-3" passes while "1.2.3" and "1-2" are
       // rejected.
       boolean foundDecimal = false;
       for (int loc = 0; loc < s.length(); loc++) {

	   // Or E (but only once)
	   if (s.charAt(loc) == 'E' || s.charAt(loc) == 'e') {
	       if (foundE) {
		   // postFix is emptied before each rejection so a failed conversion leaves no partial
		   // postfix behind.
		   postFix = "";
		   throw new ArithmeticException("Illegal Expression: Extra 'E' in number (" + s + ")");
	       }
	       foundE = true;
	   } else if (s.charAt(loc) == '+' || s.charAt(loc) == '-') {
	       if (!(loc == 0)) {
		   // only legal in the first character or after the E
		   if ((s.charAt(loc - 1) != 'E' && s.charAt(loc - 1) != 'e')) {
		       postFix = "";
		       throw new ArithmeticException("Illegal Expression: '+' or '-' in illegal location in number ("
						     + s + ")");
		   }
	       }
	   } else if (s.charAt(loc) == '.') { 
	       if (foundDecimal) {
		   postFix = "";
		   throw new ArithmeticException("Illegal Expression: Extra decimal in number (" + s + ")");
	       }
	       foundDecimal = true;
	   } else if (baseDigits.indexOf(s.charAt(loc)) == -1) {
	       postFix = "";
	       throw new ArithmeticException("Illegal Expression: A non-numeric character found in number ("
					     + s + ")");
	   }
       }
       // Passing this scan does not mean the text parses: "1e" or "." are accepted here and only
       // turn out illegal when used as operands.
       return valueType;
   }


    /**
     * Get the next value extracted from our hopefully fully reduced expression.
     *
     * @param token The token to convert into a value.
     * @return The result.
     */
    protected ExpressionResult getValue(ExpressionResult token) throws ArithmeticException {
	ExpressionResult operand1;
	ExpressionResult operand2;
	int longResult;
	ExpressionResult result = new ExpressionResult(0);


	switch (getType(token.toString())) {
	case operatorType:
	    // We insist that there are two operands for each operator
	    try {
		// These should be legal
		operand2 = getValue((ExpressionResult)evalStack.pop());
		// The right operand is on top, so it is popped first: "5 2 -" computes 5 - 2 = 3.
		operand1 = getValue((ExpressionResult)evalStack.pop());
	    } catch (EmptyStackException e) {
		// Too few items for an operator, as in "1 +", which gives postfix "1 +".
		throw new ArithmeticException("Illegal Expression: Not enough operands (" + postFix + ")");
	    }
				
	    // doubleLegal is false for text that getType accepted but Double.valueOf could not parse,
	    // such as "1e".
	    if (!operand1.doubleLegal) {
		throw new ArithmeticException("Left hand operand is not a legal numeric (" + 
					      operand1.stringResult + ")");
	    } else if (!operand2.doubleLegal) {
		throw new ArithmeticException("Right hand operand is not a legal numeric (" + 
					      operand2.stringResult + ")");
	    }

	    // Case numbers are positions in baseOperators and must follow its order.
	    switch(baseOperators.indexOf(token.toString())) {
	    case 0:
		// -
		result = new ExpressionResult(operand1.doubleResult - operand2.doubleResult);
		break;

	    case 1:
		// +
		result = new ExpressionResult(operand1.doubleResult + operand2.doubleResult); 
		break;

	    case 2:
		// *
		result = new ExpressionResult(operand1.doubleResult * operand2.doubleResult);
		break;

	    case 3:
		// /
		result = new ExpressionResult(operand1.doubleResult / operand2.doubleResult);
		break;

	    case 4:
		// \  integer division
		longResult = (int)operand1.doubleResult / (int)operand2.doubleResult;
		result = new ExpressionResult(longResult);
		break;

	    case 5:
		// %
		result = new ExpressionResult(operand1.doubleResult % operand2.doubleResult); 
		break;

	    case 6:
		// ^
		result = new ExpressionResult(Math.pow(operand1.doubleResult, operand2.doubleResult));
		break;

	    default:
		throw new ArithmeticException("Illegal Expression: Unknown operator");
	    }

	    break;

	case valueType:
	    // The only value types we catch are "Inf", "-Inf" and "Nan"
	    if (token.toString().toUpperCase().compareTo("INF") == 0) {
		// Double.valueOf does not accept "Inf" or "Nan", so these names are mapped here; other
		// numbers are parsed by ExpressionResult(String).
		result = new ExpressionResult(Double.POSITIVE_INFINITY);
	    } else if (token.toString().toUpperCase().compareTo("-INF") == 0) {
		result = new ExpressionResult(Double.NEGATIVE_INFINITY);
	    } else if (token.toString().toUpperCase().compareTo("NAN") == 0) {
		result = new ExpressionResult(Double.NaN);
	    } else {
		result = new ExpressionResult(token);
	    }
	    break;

	default:
	    throw new ArithmeticException("Illegal Expression: Unsupported Function");
	}	


	return(new ExpressionResult(result));
    }


    /**
     * Get help about allowed values.
     *
     * @return Multiple lines of description of avavilable values.
     */
    protected String getValueHelp() {
	String help = 
	    "Any legal double floating point value\n" +
	    "Also accepting:\n" +
	    "\tInf - Positive Infinity\n" +
	    "\t-Inf - Negative Infinity\n" +
	    "\tNan - \"Not a Number\" value\n" ;
	return (help);
    }


     /**
      * The non-digit, non-letter characters that we will use to break function, operator and
      * value names up on.
      *
      * @param s Expression string (infix).
      * @param loc The location of the possible delimiter within the expression.
      * @return the length of the delimiter at the location, or 0 if there is none
      */
     protected int isDelimiter(String s, int loc) {

	 // Every delimiter is one character long; '.' and 'E' are not delimiters, so they stay inside
	 // number tokens.
	 char c = s.charAt(loc);

	 if (c == ' ') {
	     return(1);
	 }

	 // A sign right after the E of a number is part of its exponent
	 if ((c == '-' || c == '+') && loc > 1 &&
	     (s.charAt(loc - 1) == 'E' || s.charAt(loc - 1) == 'e') &&
	     (baseDigits.indexOf(s.charAt(loc - 2)) != -1 || s.charAt(loc - 2) == '.'))
	     return(0);

	 if (baseOperators.indexOf(c) != -1)
	     return(1);


	 if (specialOperators.indexOf(c) != -1)
	     return(1);


	 return(0);
     }


     /**
      * Convert the in fix expression into post fix notation.
      *
      * The conversion has three main steps:
      *
      *   1. Parse the expression to get the first token. A token is a delimiter up to the next
      *      delimiter.
      *
      *   2. If the token is a function then push it onto the stack. If the token is a value,
      *      put it into the output (post fix). If the token is an operator, output stacked
      *      operators of equal or higher priority, then push the token onto the stack.
      *
      *      If we hit a left parenthises, we push it onto the stack.
      *
      *   3. Repeat step 2 until no more tokens.
      *
      *    A. Unstack everything.
      */
    protected void makePostFix() throws ArithmeticException {
	Stack stack = new Stack();
	int nextLoc;
	int loc = 0;
	int thisPriority;
	String token;

   
	// Nothing to convert
	if (inFix.length() == 0) {
	    return ;
	}

	// Reset so that a sign at the very start, as in "-2+3", is read as part of the number.
	lastToken = "";
	nextLoc = 0;

	// Loop through expression
	do {

	    // Get a new token
	    nextLoc = getToken(inFix, loc);
	    token = inFix.substring(loc, nextLoc).trim();
	    loc = nextLoc;

	    // Add it to post fix as neccessary
	    switch (getType(token)) {
	    case specialType:
		// Stacking a "(" means this could be the end of a function 
		// or the end of a precedence force
		if (token.compareTo("(") == 0) {
		    // "(" is stacked as a marker; its priority of 0 keeps operators from being popped past
		    // it.
		    stack.push(token);
		} else if (token.compareTo(")") == 0 || token.compareTo(",") == 0) {
		    // Unstack to the starting parenthises or comma
		    while (!stack.empty() && stack.peek().toString().compareTo("(") != 0) {
			if (postFix.length() > 0) {
			    postFix += " " ;
			}
			postFix += stack.pop().toString() ;
		    }

		    // An empty stack means no matching "(", for example "1)" or a "," outside any
		    // parentheses.
		    if (stack.empty()) {
			// Must have skipped the left paren
			// We are all done anyway
			postFix = "";
			throw new ArithmeticException("Illegal Expression: Left paranthesis not found");
		    }

		    // A "," flushes operators back to the "(" but keeps it for the next argument; only ")"
		    // discards it.
		    if (token.compareTo(")") == 0) {
			// Throw out the "("
			stack.pop();
		    }
		} else {
		    throw new ArithmeticException("Illegal Expression: Unknown special operator (" + 
						  token + ")");
		}
		break;

	    case functionType:


		// Functions always have a higher priority than operators
		thisPriority = 100;

		// Loop until we have put all the operators into the postfix expression
		while (!stack.empty() && getPriority(stack.peek().toString()) >= thisPriority) {
		    if (postFix.length() > 0) {
			postFix += " ";
		    }
		    // This will pop the token into the postfix expression
		    postFix += stack.pop().toString();
		}

		// Now we stack this token
		stack.push(token);
		break;

	    // Popping stacked operators of equal priority first makes every operator left-associative,
	    // '^' included: "2^3^2" becomes "2 3 ^ 2 ^" = 64, and "1+2*3" becomes "1 2 3 * +" = 7.
	    case operatorType:

		// Get the priority for this operator
		thisPriority = getPriority(token);

		// Loop until we have put all the operators into the postfix expression
		while (!stack.empty() && getPriority(stack.peek().toString()) >= thisPriority) {
		    if (postFix.length() > 0) {
			postFix += " ";
		    }
		    // This will pop the token into the postfix expression
		    postFix += stack.pop().toString();
		}

		// Now we stack this token
		stack.push(token);

		break;

	    // Values go straight to the output in input order.
	    default:
		// Assume we have a value and just output the token
		if (postFix.length() > 0) {
		    postFix += " ";
		}
		postFix += token;
		break;
	    }

	
	    // Save this last value to handle leading +/- in numbers
	    lastToken = token;


	} while (inFix.length() > loc);
   

	// Unstack
	while (!stack.empty()) {
	    // Just pop the stack 
	    // If there are any left paranthesis in the stack, we have a problem
	    if (stack.peek().toString().compareTo("(") == 0) {
		// A "(" still stacked at the end was never closed, as in "(1+2".
		postFix = "";
		throw new ArithmeticException("Illegal Expression: Too many left paranthesis");
	    }
	    if (postFix.length() > 0) {
		postFix += " ";
	    }
	    postFix += stack.pop().toString();
	}
    }


    /**
     * Get help about allowed operators. This allows extending classes to add new operators.
     *
     * @return Multiple lines of description of avavilable operators.
     */
    public final String operatorHelp() {
	return (getOperatorHelp());
    }


    /**
     * Change the expression. The given expression string will be
     * compiled into post fix notation so that the expression can be evaluated.
     *
     * @param s Standard mathematical infix expression string.
     * @exception ArithmeticException If there is a problem interpreting the input infix expression
     */
    public final void setExpression(String s) throws ArithmeticException {	
	inFix = s;
	// Cleared first because makePostFix appends to postFix and inserts a separating space once it
	// is non-empty.
	postFix = "";
	makePostFix();
    }


    /**
     * Get help about allowed values.
     *
     * @return Multiple lines of description of avavilable values.
     */
    public final String valueHelp() {
	return (getValueHelp());
    }


    // -----------------------------------------------------  Class Static Data Elements


    /**
     * Token types.
     */
    private static final int specialType =   0;
    protected static final int operatorType =  1;
    protected static final int valueType =     2;
    protected static final int functionType =  3;


    /**
     * The special characters.
     */
    private static final String specialOperators = "(),";


    /**
     * The supported operators.
     */
    private static final String baseOperators =
	"-" +
	"+" +
	"*" +
	"/" +
	"\\" +  // Integer division
	"%" + 
	"^";


    /**
     * The precedence of our operators. The order of this should match the base Operators array
     */
    private static final int basePriority[] = 
    { 
	10,     // -
	10,     // +
	20,     // *
	20,     // /
	20,     // \
	20,     // %
	30,     // raised to a power
    };


    /**
     * Number parsing assist
     */
    private static final String baseDigits = "1234567890";



    // ----------------------------------------------------- Instance Data Elements


    /**
     * Last token obtained from the original input string. Good to save.
     */
    private String lastToken;
};
