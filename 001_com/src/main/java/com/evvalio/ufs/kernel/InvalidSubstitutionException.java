package com.evvalio.ufs.kernel;

/**
 * Exception class to denote a substitution that is not valid on a destination field
 */

public class InvalidSubstitutionException extends FormException
{    
    /**
     * Both constructors only pass through to FormException.
     */
    public InvalidSubstitutionException()
    {
    	super();
    }

    public InvalidSubstitutionException(String s)
    {
    	super(s);
    }
}
