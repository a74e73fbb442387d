/*
 * Base for one validation rule: a subclass implements doCheck to return true when the value
 * passes, reading the optional checkValue, while errorMessage holds the text shown on failure.
 */
package com.evvalio.common.gui.inputValidation;

public abstract class FieldInputValidatorCheck 
{

    protected String errorMessage;
    protected Object checkValue;


    protected abstract boolean doCheck( String value );

    protected FieldInputValidatorCheck( String errorMessage )
    {
        this.checkValue = null;
        // A null message falls back to a generic default, so errorMessage is set after either
        // constructor.
        this.errorMessage = (errorMessage == null) ? "Please enter a valid value" : errorMessage;
    }    


    public void setCheckValue( Object checkValue )
    {
        this.checkValue = checkValue;
    }


    protected FieldInputValidatorCheck( Object checkValue, String errorMessage )
    {
        this.checkValue = checkValue;
        this.errorMessage = (errorMessage == null) ? "Please enter a valid value" : errorMessage;
    }
    
    
}
