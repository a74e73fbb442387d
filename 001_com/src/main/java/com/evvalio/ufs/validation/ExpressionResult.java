package com.evvalio.ufs.validation;

/**
 * The result of an expression, held as string, boolean, double and object forms.
 */
public class ExpressionResult {

    /**
    * Public legal status instance fields for each type of result.
    */
    public boolean stringLegal;
    /**
     * Each flag says whether the matching ...Result field holds a usable value; unset forms keep
     * defaults such as 0 or false, so readers must check the flag.
     */
    public boolean booleanLegal;
    public boolean doubleLegal;
    public boolean objectLegal;


    /**
     * Result values for each type.
     */
    public double doubleResult;
    public boolean booleanResult;
    public String stringResult;
    public Object objectResult;


    // ----------------------------------------------------- 


    /**
     * Build an empty (<code>null</code>) result. 
     */
    public ExpressionResult() {
	stringLegal = false;	
	booleanLegal = false;	
	doubleLegal = false;	
	objectLegal = false;	

	// stringResult is non-null but stringLegal stays false, so toString falls back to
	// Object.toString.
	stringResult = new String();
	booleanResult = false;
	doubleResult = 0;
	objectResult = null;
    }

    
    /**
     * Build a result of type <code>char</code>.
     */
    public ExpressionResult(char value) { setValue(value); }

    
    /**
     * Build a result of type <code>double</code>.
     */
    public ExpressionResult(double value) { setValue(value); }


    /**
     * Build a result of type <code>float</code>.
     */
    public ExpressionResult(float value) { setValue(value); }
    

    /**
     * Build a result of type <code>int</code>.
     */
    public ExpressionResult(int value) { setValue(value); }


    /**
     * Build a result of type <code>long</code>.
     */
    public ExpressionResult(long value) { setValue(value); }


    /**
     * Build a result from a result.
     */
    public ExpressionResult(ExpressionResult value) { setValue(value); }


    /**
     * Build a result of type <code>Boolean</code>.
     */
    public ExpressionResult(Boolean value) { setValue(value.booleanValue()); }    

    
    /**
     * Build a result of type <code>Character</code>.
     */
      public ExpressionResult(Character value) { setValue(value.charValue()); }        
      
      
    /**
     * Build a result of type <code>Double</code>.
     */
      public ExpressionResult(Double value) { setValue(value.doubleValue()); }
      
      
    /**
     * Build a result of type <code>Float</code>.
     */
      public ExpressionResult(Float value) { setValue(value.floatValue()); }    
      
      
    /**
     * Build a result of type <code>Integer</code>.
     */
      public ExpressionResult(Integer value) { setValue(value.intValue()); }    
      
      
    /**
     * Build a result of type <code>Long</code>.
     */
    public ExpressionResult(Long value) { setValue(value.longValue()); }      

    
    /**
     * Build a result of type <code>String</code>.  This is the same type we get when
     * we dump the obejct so the string value is all we need to re-create this result.
     */
    public ExpressionResult(String value) { setValue(value); }

    
    /**
     * Build a result of type <code>String</code>.
     */
    public ExpressionResult(StringBuffer value) { setValue(value.toString()); } 

    
    /**
     * Build a result of type <code>boolean</code>.
     */
    public ExpressionResult(boolean value) { setValue(value); }

    
    // ----------------------------------------------------- 

    
    /**
     * Is two objects the same type and value.
     *
     * @param obj The object whose value and type are to be compared.
     * @return true or false if they are (or not) the same.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

	if (obj instanceof ExpressionResult) {

	    ExpressionResult eObj = (ExpressionResult)obj;

	    // First try objects
	    if (objectLegal && eObj.objectLegal) {
		try {
		    // Object forms win when both sides have them, so ExpressionResult(1) and
		    // ExpressionResult(1.0) are unequal because Integer.equals rejects a Double. The other
		    // forms are tried only if this comparison throws, as with a null objectResult.
		    result = objectResult.equals(eObj.objectResult);
		} catch (Throwable e) {
		    // If this is not legal then there is no common form
		    // Try until there is a comparison
		    if (booleanLegal && eObj.booleanLegal) {
			result = (booleanResult == eObj.booleanResult);
		    } else if (doubleLegal && eObj.doubleLegal) {
			result = (doubleResult == eObj.doubleResult);
		    } else if (stringLegal && eObj.stringLegal) {
			result = stringResult.equals(eObj.stringResult);
		    } else {
			result = false;
		    }
		}
	    } else if (booleanLegal && eObj.booleanLegal) {
		result = (booleanResult == eObj.booleanResult);
	    } else if (doubleLegal && eObj.doubleLegal) {
		result = (doubleResult == eObj.doubleResult);
	    } else if (stringLegal && eObj.stringLegal) {
		result = stringResult.equals(eObj.stringResult);
	    } else {
		result = false;
	    }

	} else if (objectLegal) {

	    // Try objects
	    try {
		// Against a plain object only the wrapped value is compared, so ExpressionResult(5) equals
		// Integer 5.
		result = objectResult.equals(obj);
	    } catch (Throwable e) {
		result = false;
	    }

	} else {
	    // We return false here for equals even if objectResult is null
	    // because we don't know the object nature of the object like we 
	    // do our very own result
	    return (false);
	}

	return(result);
    }
	

    // ----------------------------------------------------- 


    /**
    * Set the value of a type <code>char</code>.
    */
    public void setValue(char value) {
	Character temp = new Character(value);
	// Digit characters take their numeric value and any other character gives 0, both with
	// doubleLegal true: '7' is 7.0 and 'x' is 0.0.
	int itemp = Character.digit(value, 10);

	stringLegal = true;
	booleanLegal = (itemp != -1);
	doubleLegal = true;
	objectLegal = true;

	booleanResult = (itemp > 0);
	doubleResult = (itemp != -1) ? itemp : 0;
	objectResult = temp;
	stringResult = temp.toString();
   } 


    /**
     * Set the value of a type <code>double</code>.
     */
    public void setValue(double value) {
	Double temp = new Double(value);
	stringLegal = true;
	booleanLegal = true;
	doubleLegal = true;
	objectLegal = true;
	// Double.toString keeps a decimal part, so 3 stored as a double reads "3.0", unlike the int
	// form "3".
	stringResult = temp.toString();
	// Any nonzero value, NaN included, counts as true.
	booleanResult = (value != 0);
	doubleResult = value;
	objectResult = temp;
    }


    /**
     * Set the value of a type <code>float</code>.
     */
    public void setValue(float value) {
	Float temp = new Float(value);
	stringLegal = true;
	booleanLegal = true;
	doubleLegal = true;
	objectLegal = true;
	stringResult = temp.toString();
	booleanResult = (value != 0);
	doubleResult = value;
	objectResult = temp;
    }

    
    /**
     * Set the value of a type <code>int</code>.
     */
    public void setValue(int value) {
	Integer temp = new Integer(value);
	stringLegal = true;
	booleanLegal = true;
	doubleLegal = true;
	objectLegal = true;
	stringResult = temp.toString();
	booleanResult = (value != 0);
	doubleResult = value;
	objectResult = temp;
    }


    /**
     * Set the value of a type <code>long</code>.
     */
    public void setValue(long value) {
	Long temp = new Long(value);
	stringLegal = true;
	booleanLegal = true;
	doubleLegal = true;
	objectLegal = true;
	stringResult = temp.toString();
	booleanResult = (value != 0);
	doubleResult = value;
	objectResult = temp;
    }


    /**
     * Set the value from another <code>ExpressionResult</code> type.
     */
    public void setValue(ExpressionResult value) { 
	// Copies every field; the objectResult reference is shared, not duplicated.
	stringLegal = value.stringLegal;
	booleanLegal = value.booleanLegal;
	doubleLegal = value.doubleLegal;
	objectLegal = value.objectLegal;
	stringResult = value.stringResult;
	booleanResult = value.booleanResult;
	doubleResult = value.doubleResult;
	objectResult = value.objectResult;
    }

    
    /**
     * Set the value of a type <code>Boolean</code>.
     */
    public void setValue(Boolean value) { setValue(value.booleanValue()); }
    

    /**
     * Set the value of a type <code>Character</code>.
     */
    public void setValue(Character value) { setValue(value.charValue()); }


    /**
     * Set the value of a type <code>Double</code>.
     */
    public void setValue(Double value) { setValue(value.doubleValue()); }
    

    /**
     * Set the value of a type <code>Float</code>.
     */
    public void setValue(Float value) { setValue(value.floatValue()); }
    

    /**
     * Set the value of a type <code>Integer</code>.
     */
    public void setValue(Integer value) { setValue(value.intValue()); }
    
    
    /**
     * Set the value of a type <code>Long</code>.
     */
    public void setValue(Long value) { setValue(value.longValue()); }
    

    /**
     * Set the value of a type <code>String</code>.
     */
    public void setValue(String value) { 
	stringLegal = true;
	objectLegal = true;
	stringResult = new String(value);
	objectResult = stringResult;

	// Only "true" and "false", in any case, are boolean-legal.
	if (value.equalsIgnoreCase("true")) {
	    booleanLegal = true;
	    booleanResult = true;
	} else if (value.equalsIgnoreCase("false")) {
	    booleanLegal = true;
	    booleanResult = false;
	} else {
	    booleanLegal = false;
	    booleanResult = false;
	}
	
	try {
	    // Double.valueOf accepts forms like "1e3", " 2 " and "Infinity" but not "Inf"; any failure
	    // leaves doubleLegal false and doubleResult 0.
	    doubleResult = (Double.valueOf(value)).doubleValue();
	    doubleLegal = true;
	} catch (Throwable e) {
	    doubleResult = 0;
	    doubleLegal = false;
	}
    }


    /**
     * Set the value of a type <code>StringBuffer</code>.
     */
    public void setValue(StringBuffer value) { setValue(value.toString()); }


    /**
     * Set the value of a type <code>boolean</code>.
     */
    public void setValue(boolean value) {
	stringLegal = true;
	booleanLegal = true;
	doubleLegal = true;
	objectLegal = true;           
	// Written as "True" or "False", which setValue(String) reads back as a boolean because it
	// ignores case; the double form is 1 or 0.
	stringResult = (new String((value) ? "True" : "False"));
	booleanResult = value;
	doubleResult = (value) ? 1 : 0;
	objectResult = new Boolean(value);
    }

    
    // ----------------------------------------------------- 


    /**
     * Return the string form of the result if it is defined.
     *
     * @return The string result, or the default object string.
     */
    @Override
    public String toString() {
	if (stringLegal) {
	    return(stringResult);
	} else {
	    return(super.toString());
	}
    }
};
