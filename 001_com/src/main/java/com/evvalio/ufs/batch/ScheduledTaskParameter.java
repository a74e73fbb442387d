package com.evvalio.ufs.batch;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * This Class <code>ScheduledTaskParameter</code> holds the details of a scheduled task parameter
 * 
 * 
 */
public class ScheduledTaskParameter implements Serializable, Cloneable, Comparable
{

    /** The parm name. */
    private String parmName;
    
    /** Parameter description. */
    private String parmDescription;
    
    /** The parm type. */
    private String parmType;
    
    /** The parm value. */
    private String parmValue;
    
    /** Mandatory parameter flag. */
    private boolean required;
    
    /** View display sequence. */
    private int displaySequence; 
    
    /** Constructor for an optional parameter
     * @param parmName Parameter name
     * @param parmType Parameter type
     * @param parmDescription Parameter discription
     */
    public ScheduledTaskParameter( String parmName, String parmType, String parmDescription )
    {
        // Optional means required is false. displaySequence stays 0 and the value stays null until
        // set.
        this( parmName, parmType, parmDescription, false );
    }
    
    /**
     * Instantiates a new scheduled task parameter.
     * @param parmName
     * @param parmType
     * @param parmDescription
     * @param required
     */
    public ScheduledTaskParameter( String parmName, String parmType, String parmDescription, boolean required )
    {
        super();
        this.parmName = parmName;
        this.parmType = parmType;
    	this.parmDescription = parmDescription;
        this.required = required;		                
    }

    /**
     * Instantiates A New Scheduled Task Parameter.
     */
    public ScheduledTaskParameter()
    {
        // Every field keeps its default: null strings, required false, displaySequence 0.
        super();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        // Shallow field copy. The class implements Cloneable, so super.clone does not throw here
        // and copy is not null.
        Object copy = null;
        
        try
        {
            copy = super.clone();
        }
        catch ( CloneNotSupportedException e )
        {
        }
        
        return copy;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo( Object parameter )
    {
        // Orders by displaySequence ascending; parameters with the same sequence compare as 0.
        return new Integer( this.displaySequence ).compareTo(
        		new Integer( ((ScheduledTaskParameter)parameter).getDisplaySequence())); 
    }

    /**
     * Get the parameter name
     * @return Parameter name 
     */
    public String getParmName()
    {
        return this.parmName;
    }
    
    /**
     * Get parameter type
     * @return Parameter type
     */
    public String getParmType()
    {
        return this.parmType;
    }
    
    /**
     * Get parameter value
     * @return Parameter value
     */
    public String getParmValue()
    {
        return this.parmValue;
    }
    
    /** Set parameter name
     * @param parmName New parameter name
     */
    public void setParmName( String parmName )
    {
        this.parmName = parmName;
    }
    
    /** Set parameter type
     * @param parmType New parameter type
     */
    public void setParmType( String parmType )
    {
        this.parmType = parmType;
    }
    
    /** Set parameter value
     * @param parmValue Nnew parameter value
     */
    public void setParmValue( String parmValue )
    {
        this.parmValue = parmValue;
    }
    
    /** Get mandatory flag.
     * @return Mandatory flag - true then parameter is mandatory
     */
    public boolean isRequired()
    {
        return this.required;
    }
    
    /**
     * Sets the required flag.
     * @param required Mandatory flag - true then parameter is mandatory
     */
    public void setRequired( boolean required )
    {
        this.required = required;
    }

    /**
     * Determine if the parameter has a valid value
     * for the task parameter's type.
     * 
     * @return True if parameter has valid value 
     */   
    public boolean isValidValueForType()
    {
        // Only Integer, Boolean, Numeric and Float are checked, by exact case-sensitive type name.
        // Any other type, such as Character, is valid even with a null value. For checked types a
        // null value gives false, and so does a null type. Integer rejects "12.5" while Numeric
        // and Float accept it, and Boolean accepts "true" or "false" in any case.
        try
        {
            if ( this.parmType.equals( "Integer" ) )
        	{
                // Only whether the value parses matters; the parsed object is discarded.
                new Integer( this.parmValue );
                return true;
        	}
            else if ( this.parmType.equals( "Boolean" ) )
            {
                return ( ( this.parmValue.equalsIgnoreCase( "true" ) ) ||
                         ( this.parmValue.equalsIgnoreCase( "false" ) ) );
            }
            else if ( this.parmType.equals( "Numeric" ) )
            {
                new BigDecimal( this.parmValue );
                return true;
            }
            else if ( this.parmType.equals( "Float" ) )
            {
                new Float( this.parmValue );
                return true;
            }
                
            return true;
        }
        catch ( NumberFormatException nfe )
        {            
        }
        catch ( NullPointerException npe )        
        {
        }
        
        return false;
    }

    /**
     * Get description
     * @return parm description
     */
    public String getParmDescription()
    {
        return this.parmDescription;
    }
    
    /**
     * Set parameter description
     * @param parmDescription The parameter description
     */
    public void setParmDescription( String parmDescription )
    {
        this.parmDescription = parmDescription;
    }
    
    /** Get view display sequence.
     * @return View display sequence
     */
    public int getDisplaySequence()
    {
        return displaySequence;
    }

    /** Set view display sequence.
     * @param newDisplaySequence View display sequence
     */
    public void setDisplaySequence( int newDisplaySequence )
    {
        this.displaySequence = newDisplaySequence;
    }
    
}
