package com.evvalio.common.gui.inputValidation;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

/** 
 * This class makes it easy to validate the contents of a simple text
 * field (or combobox) on screen.  This class checks for a few common
 * condtions.  If necessary calling applications can easily add their own
 * condtions.  
 *
 */
public class FieldInputValidator 
{
    
    private Component parent;
    private String errorTitle;
    /**
     * Checks run in the order they were added, and the first failure stops the run. Each set* call
     * appends a new check, so calling one twice makes the value face both checks.
     */
    private ArrayList checks = new ArrayList();
	
	public FieldInputValidator( Component parent, String errorTitle )
	{
        this.parent = parent;
        // A null title falls back to a generic one, so the dialog always has a title.
        this.errorTitle = (errorTitle == null) ? "Illegal value" : errorTitle;
	}
	
	
	/**
	 * Validates input against all of the checks added to this validator.  If any one of
	 * the checks fail then the error message is displayed in a message box and the method
	 * exits at that point.
	 * @param value Value to validate input.
	 * @return True if all checks succeeded otherwise false.
	 */
	public boolean validateInput( String value )
	{
        // process all checks
        for ( int i=0; i < checks.size(); i++ ) {
            
            // Each check's doCheck casts checkValue to the type its setter stored, so a check
            // value changed through setCheckValue must keep that type.
            FieldInputValidatorCheck check = (FieldInputValidatorCheck) checks.get(i);
            // Only the first failing check's message is shown. Later checks are not run, so their
            // messages never appear together.
            if ( !check.doCheck( value ) )
                return doErrorMessage( check.errorMessage ); 
        }
        
        // if we get this far then all checks passed
        return true;
	}
    
    
    private boolean doErrorMessage( String message ) 
    {
        // The dialog is modal and blocks until dismissed. It returns false so validateInput can
        // return its result directly.
        JOptionPane.showMessageDialog( parent, message, errorTitle, JOptionPane.ERROR_MESSAGE );
        
        // this method always returns false, by definitiom there is an error is the validation has failed
        return false;
    }
	
	public void addCheck( FieldInputValidatorCheck check )
	{
        checks.add(check);
	}
    
    
    public FieldInputValidatorCheck[] getChecks()
    {
        // toArray fills a new array, so changing the returned array does not change the checks
        // held here.
        return (FieldInputValidatorCheck[])checks.toArray(new FieldInputValidatorCheck[checks.size()]);
    }
    
	
	/**
	 * Sets the illegal chars for this validator.
	 * @param illegalChars Illegal chars.
	 * @param errorMessage Error message to display when illegal chars match.
	 */
	public void setIllegalChars( char[] illegalChars, String errorMessage )
	{
        checks.add( new IllegalCharsCheck(illegalChars, errorMessage) );
	}
    
    
    /**
     * Check for illegal strings.
     * @param illegalStrings An array of strings that is illegal.  None of these strings may match the input value.
     * @param errorMessage Error message to display when we find a match.
     * @param ignoreCase If true then comparison ignores case.
     */
    public void setIllegalStrings( String[] illegalStrings, String errorMessage, boolean ignoreCase )
    {
        checks.add( new IllegalStringsCheck(illegalStrings, errorMessage, ignoreCase));
    }
    
    
    public void setIllegalStringContent( String illegalStringContent, String errorMessage, boolean ignoreCase )
    {
        checks.add( new IllegalStringContentCheck(illegalStringContent, errorMessage, ignoreCase));
    }
    
    
	/**
	 * Sets empty is illegal condition.
	 */
	public void setEmptyIsIllegal( String errorMessage )
    {        
        checks.add( new EmptyIsIllegalCheck(errorMessage));
	}
    
	
	/**
	 * Sets the minimum length.
	 * @param minLength Minimum length.
	 * @param errorMessage Error message when length doesn't match.
	 */
	public void setMinimumLength( int minLength, String errorMessage )
	{
		// The int is boxed because MinLengthCheck reads checkValue back as an Integer.
		checks.add( new MinLengthCheck(new Integer(minLength), errorMessage));
	}
    

	/**
	 * Sets the maximum length.
	 * @param maxLength Maximum length.
	 * @param errorMessage Error message when length doesn't match.
	 */
	public void setMaximumLength( int maxLength, String errorMessage )
    {
        checks.add( new MaxLengthCheck(new Integer(maxLength), errorMessage));
	}
    
    
    /**
     * Set a pattern match. 
     * @param pattern regex pattern which must match input.
     * @param errorMessage Error message when pattern matching fails.
     */
    public void setPattern( String pattern, String errorMessage )
    {
        // String.matches needs the whole value to match, not just part of it. An invalid regex
        // only throws a PatternSyntaxException when validateInput runs.
        checks.add( new PatternCheck(pattern, errorMessage));
    }
    
		
	/**
	 * Checks that input is not an integer number.
	 */
	public void setNotANumber( String errorMessage )
	{
		checks.add( new NotANumberCheck(errorMessage));
	}
	
    
	public static class EmptyIsIllegalCheck extends FieldInputValidatorCheck
	{
		public EmptyIsIllegalCheck( String errorMessage )
		{
		    // This check needs no check value, so null is stored.
		    super( (Object) null, errorMessage );
		}
		
        
		protected boolean doCheck( String value )
		{
			// Passes only when StringUtil.isStringNullOrEmpty reports false, so this check takes
			// null input.
			return !StringUtil.isStringNullOrEmpty(value);
		}
	}
	
    
	public static class MinLengthCheck extends FieldInputValidatorCheck
	{
		public MinLengthCheck( Object checkValue, String errorMessage )
        {
            super(checkValue, errorMessage);
        }
        
		protected boolean doCheck( String value )
		{
            Integer minLength = (Integer) checkValue;
			// Needs a non-null value. A minimum of 3 passes "abc" and fails "ab".
			return (value.length() >= minLength.intValue());
		}
	}
    
    
    public static class MaxLengthCheck extends FieldInputValidatorCheck
    {
        public MaxLengthCheck( Object checkValue, String errorMessage )
        {
            // A null message gives a length-specific default here, not the base class's generic
            // one.
            super( checkValue, (errorMessage == null) ? "Value has too many characters" : errorMessage );
        }

        protected boolean doCheck( String value )
        {
            Integer maxLength = (Integer) checkValue;
            return (value.length() <= maxLength.intValue());
        }
    }
    
    
    public static class IllegalCharsCheck extends FieldInputValidatorCheck
    {
        public IllegalCharsCheck( Object checkValue, String errorMessage )
        {
            super( checkValue, errorMessage );
        }
        
        protected boolean doCheck( String value )  
        {
            // StringUtils.indexOfAny returns -1 for a null or empty value, or an empty char array,
            // so those inputs pass.
            return (StringUtils.indexOfAny( value, (char[]) checkValue ) == -1);
        }

    }
    
    
    public static class IllegalStringsCheck extends FieldInputValidatorCheck
    {
        private boolean ignoreCase;
        
        public IllegalStringsCheck( Object checkValue, String errorMessage, boolean ignoreCase )
        {
            super( checkValue, errorMessage );
            this.ignoreCase = ignoreCase;
        }
        
        protected boolean doCheck( String value )  
        {
            // Passes only when findString returns -1, meaning the whole value equals none of the
            // listed strings.
            return (StringArrayUtil.findString( (String[]) checkValue, value, ignoreCase) == -1);
        }
    }
    
    
    public static class IllegalStringContentCheck extends FieldInputValidatorCheck 
    {
        private boolean ignoreCase;
        
        public IllegalStringContentCheck( Object checkValue, String errorMessage, boolean ignoreCase )
        {
            super(checkValue, errorMessage );
            this.ignoreCase = ignoreCase;
        }
        
        protected boolean doCheck( String value )
        {
            // Both sides are upper-cased in the default locale, and the value must not be null.
            if ( ignoreCase )
                return value.toUpperCase().indexOf(((String)checkValue).toUpperCase()) == -1;
            else
                return value.indexOf((String)checkValue) == -1;
        }               
    }
    
    
    public static class PatternCheck extends FieldInputValidatorCheck 
    {
        public PatternCheck( Object checkValue, String errorMessage )
        {
            super( checkValue, errorMessage );
        }
        
        protected boolean doCheck( String value )
        {
            return value.matches((String)checkValue);
        }
        
    }
    
    
    public static class NotANumberCheck extends FieldInputValidatorCheck
    {
        public NotANumberCheck( String errorMessage )
        {
            super( (Object) null, errorMessage );
        }
        
        
        protected boolean doCheck( String value )
        {
            // Any value Integer.parseInt accepts fails this check. For example, "12" fails, while
            // "12.5", "abc", "" and "99999999999" (beyond int range) pass.
            try {
                
				Integer.parseInt(value);
                return false;
            
			} catch (NumberFormatException nfe) {}
            
            
			// parseInt throws NumberFormatException for null too, so null input passes.
			return true;
        }
    }
    
}
