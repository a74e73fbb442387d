package com.evvalio.ufs.validation;

import java.util.EmptyStackException;

/**
 * A sample child of Expression, with added extended features:
 * the addition of constants and functions.
 *
 */
class SampleExpression extends Expression {
	
	/**
	 * Number of constants we support
	 */
	private static final int myConstantNum = 2;

	/**
	 * Text of constants we support
	 */
	private static final String[] myConstants = { "E",  "PI"  };

	/**
	 * Values of constants we support
	 */
	private static final ExpressionResult[] myValue =
		{ new ExpressionResult(2.718281828),
		  new ExpressionResult(3.14159265) };

	/**
	 * Number of functions we support
	 */
	private static final int myFunctionNum = 4;

	/**
	 * Names of the functions we support
	 */
	private static final String[] myFunctions =
		{ "TRUNC",  "ROUND",  "LCM",  "GCD" };

	/**
	 * Creates an empty expression.
	 */
	public SampleExpression() {
		super(); 
	}

	/**
	 * Creates an expression from the given text.
	 */
	public SampleExpression(String s) throws ArithmeticException {
		super(s);
	}

	/**
	 * Define the function help, added to our list from the
	 * base class (Expression).
	 *
	 * @return a help message describing functions
	 */
	protected String getFunctionHelp() {
	StringBuilder help;

		help = new StringBuilder( super.getFunctionHelp() );
		help.append( "TRUNC(x) - Long integer truncated value of x\n" );
		help.append( "ROUND(x) - Long integer rounded value of x\n" );
		help.append( "LCM(x,y) - Least common multiple of x and y\n" );
		help.append( "GCD(x,y) - Greatest common divisor of x and y\n" );

		return help.toString();
	}

	/**
	 * Define what tokens we add. For our case, we add the special
	 * constants and functions defined above.
	 *
	 * @param s token to identify
	 * @return Token type - 2 for a constant, 3 for a function, otherwise the base class type
	 */
	protected int getType(String s) throws ArithmeticException {
	boolean foundE,foundDecimal;

		if ( indexInArray(myConstants, myConstantNum,
				s.toUpperCase()) != -1 )
			return 2;
		else
		if ( indexInArray(myFunctions, myFunctionNum,
				s.toUpperCase()) != -1 )
			return 3;
		else
			return super.getType(s);
	}

	/**
	 * Define the way we parse the new constants and functions
	 *
	 * @param token token to evaluate
	 * @return Parsed value
	 */
	protected ExpressionResult getValue(ExpressionResult token)
			throws ArithmeticException {
	int index, i;
	long x, y, newY, baseX, baseY, mult1, mult2;
	ExpressionResult result, item1, item2;

		result = new ExpressionResult(0);
		if ( (index = indexInArray(myConstants, myConstantNum,
				token.stringResult.toUpperCase())) != -1 )
			result = myValue[index];
		else
		if ( (index = indexInArray(myFunctions, myFunctionNum,
				token.stringResult.toUpperCase())) != -1 )
		{
			switch( index )
			{ case 0:
                try
				{ item1 = this.getValue( (ExpressionResult)evalStack.pop() ); }
                catch (EmptyStackException err)
				{ throw new ArithmeticException("Illegal Expression: " +
                    "Not enough operands (" + postFix + ")"); }
				if (item1.doubleLegal)
					result = new ExpressionResult(
                        item1.doubleResult < 0 ? Math.ceil(item1.doubleResult)
                            : Math.floor(item1.doubleResult) );
				else
					throw new ArithmeticException("Operand not a legal numeric " +
						"(" + item1.stringResult + ")");
				break;
			  case 1:
                try
				{ item1 = this.getValue( (ExpressionResult)evalStack.pop() ); }
                catch (EmptyStackException err)
				{ throw new ArithmeticException("Illegal Expression: " +
                    "Not enough operands (" + postFix + ")"); }
				if (item1.doubleLegal)
					result = new ExpressionResult(
                        Math.round(item1.doubleResult) );
				else
					throw new ArithmeticException("Operand not a legal numeric " +
						"(" + item1.stringResult + ")");
				break;
			  case 2:
                try
				{ item2 = this.getValue( (ExpressionResult)evalStack.pop() );
                  item1 = this.getValue( (ExpressionResult)evalStack.pop() ); }
                catch (EmptyStackException err)
				{ throw new ArithmeticException("Illegal Expression: " +
                    "Not enough operands (" + postFix + ")"); }
				if (!item1.doubleLegal)
					throw new ArithmeticException("Left operand not a legal numeric " +
						"(" + item1.stringResult + ")");
				if (!item2.doubleLegal)
					throw new ArithmeticException("Right operand not a legal numeric " +
						"(" + item2.stringResult + ")");
				x = (int) item1.doubleResult;
				y = (int) item2.doubleResult;
                //get lesser and greater numbers
                if (x < y)
                {	baseX = x;  baseY = y;
                } else
                {	baseX = y;  baseY = x;
                }
				x = baseX;  newY = baseY;  mult1 = 1;  mult2 = 1;
				//repeat until we have least common multiple
				i = 0;
                while (x != newY)
                {	mult1++;  x = mult1 * baseX;
					if (x > newY)
					{	mult2++;  newY = mult2 * baseY;
					} //if we're too far, update greater mult
					i++;  if (i > baseY)
					{	return new ExpressionResult(0);
					} //give up if not finding common within baseY tries
                }
				//assign our result
				result = new ExpressionResult(newY);
				break;
			  case 3:
                try
				{ item2 = this.getValue( (ExpressionResult)evalStack.pop() );
                  item1 = this.getValue( (ExpressionResult)evalStack.pop() ); }
                catch (EmptyStackException err)
				{ throw new ArithmeticException("Illegal Expression: " +
                    "Not enough operands (" + postFix + ")"); }
				if (!item1.doubleLegal)
					throw new ArithmeticException("Left operand not a legal numeric " +
						"(" + item1.stringResult + ")");
				if (!item2.doubleLegal)
					throw new ArithmeticException("Right operand not a legal numeric " +
						"(" + item2.stringResult + ")");
				x = (int) item1.doubleResult;
				y = (int) item2.doubleResult;
                //get lesser and greater numbers
                if (x < y)
                {	baseX = x;  baseY = y;
                }
                else
                {	baseX = y;  baseY = x;
                }
                x = baseX % baseY; //first pass
                while (x > 0)
                {	baseX = baseY;  baseY = x;  x = baseX % baseY;
                }
                //assign our result
				result = new ExpressionResult(baseY);
				break;
            }
		}
		else
			result = super.getValue(token);

		return result;
	}

	/**
	 * Define what valid items we add to this. For our case,
	 * our new constants.
	 *
	 * @return a help message describing variable values
	 */
	protected String getValueHelp() {
	StringBuilder help;

		help = new StringBuilder( super.getValueHelp() );
		help.append( "e - Natural logorythm base\n" );
		help.append( "pi - 3.14159265\n" );

		return help.toString();
	}

	/**
	 * Returns the index of s among the first numItems entries, or -1 if absent.
	 */
	private int indexInArray(String[] strArray, int numItems, String s) {
	int i;

		for (i = 0; i < numItems; i++)
		{	if (s.compareTo(strArray[i]) == 0) return i;
		}
		return -1;
	}
}
