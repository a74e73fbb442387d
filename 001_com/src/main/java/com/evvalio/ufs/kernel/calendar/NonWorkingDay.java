/*
 * Holds one non-working date as separate year, month and day numbers, plus a rule message and a
 * flag that tells an explicitly entered day from one added by a rule. Both constructors go through
 * the five-argument one. It turns a null rule into an empty string, so equals, which compares all
 * five fields, can call equals on the rule directly.
 */
package com.evvalio.ufs.kernel.calendar;

import java.io.Serializable;

/**
 * Representation of a date that has been identified as a non-working day for the enterprise.
 */

public class NonWorkingDay implements Serializable
    {
	public int _day;
    
    public int _month;
    
    public int _year;
    
    public String _rule;
    
    public boolean _explicit;
                
    public NonWorkingDay ( int year, int month, int day, boolean explicit )
        {
        this (year, month, day, null, explicit);
        }
                    
    public NonWorkingDay ( int year, int month, int day, String rule, boolean explicit )
        {
        _day = day;
        _month = month;
        _year = year;
        _rule = rule == null ? "" : rule;
        _explicit = explicit;
        }
                    
    public boolean equals ( Object obj )
        {
        if ( obj instanceof NonWorkingDay )
            {
            NonWorkingDay nwd = (NonWorkingDay)obj;
            // Two entries for the same date still differ when their rule text or explicit flag
            // differs.
            return nwd._day == _day && nwd._month == _month && nwd._year == _year && nwd._rule.equals ( _rule ) && nwd._explicit == _explicit;
            }
        return false;
        }
                
    public int getDay()
        {
        return _day;
        }
        
    public void setDay ( int day )
        {
        _day = day;
        }
        
    public int getMonth()
        {
        return _month;
        }
        
    public void setMonth ( int month )
        {
        _month = month;
        }

    public int getYear()
        {
        return _year;
        }
    
    public void setYear ( int year )
        {
        _year = year;
        }
    
    public boolean isExplicit()
        {
        return _explicit;
        }
    
    public void setExplicit ( boolean explicit )
        {
        _explicit = explicit;
        }
    
    public String getRule()
        {
        return _rule;
        }
    
    /**
     * Unlike the constructors, this stores the argument as given, null included.
     */
    public void setRule ( String rule )
        {
        _rule = rule;
        }
    }
