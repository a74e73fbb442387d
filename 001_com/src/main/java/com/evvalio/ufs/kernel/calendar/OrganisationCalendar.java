/*
 * Keeps an organisation's non-working days in memory as a three-level map of year to month to day
 * to NonWorkingDay, and writes the explicit ones to the workflow_calendar table. GetInstance
 * builds a calendar once per id. It loads the stored rows as explicit days, then passes the
 * calendar to addDates on each configured Holiday class, caches it in a static map, and returns
 * the result of ObjectCloner.deepCopy instead of the cached instance. Callers edit what they
 * received and pass it to save along with the instance they started from. save checks that base
 * against the cache, rewrites the table from the explicit days and caches a copy. isNonWorkingDay
 * adds one to Calendar.MONTH, so month keys are expected to run from 1 to 12.
 */
package com.evvalio.ufs.kernel.calendar;

import com.evvalio.common.ObjectCloner;
import com.evvalio.ufs.external.Holiday;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceConstants;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.TimeInterval;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.ServerConstants;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Level;

/**
 * Abstraction of the working week for this organisation.
 */

public class OrganisationCalendar implements PersistenceConstants, ServerConstants, Serializable, com.evvalio.ufs.external.OrganisationCalendar
    {
    /**
     * Keyed by calendar id and shared by all instances. Every access runs in a static synchronized
     * method or in save's block that locks on this class, so all of them use one lock.
     */
    private static Map _CalendarCache = new HashMap ();
    
    private String _id = null;
    
    /**
     * Year Integer to a map of month Integer to a map of day Integer to NonWorkingDay.
     * addNonWorkingDay creates the inner maps on demand, and removeNonWorkingDay never deletes
     * them when they empty.
     */
    protected Map _yearsMap = new HashMap ();
    
    private static final String TABLE_NAME = "workflow_calendar";
    
    private static final String COLUMN_NAME_CALENDAR_ID = "calendar_id";
    
    private static final String COLUMN_NAME_MONTH = "e_month";
    
    private static final String COLUMN_NAME_YEAR = "e_year";
    
    private static final String COLUMN_NAME_DAY = "e_day";
    
    private static final String COLUMN_NAME_RULE = "rule_message";
    
    private static final String DELETE_ALL_NON_WORKING_DAYS = "delete from workflow_calendar where calendar_id = ? ";
    
    private static final String INSERT_NON_WORKING_DAY = "insert into workflow_calendar ( calendar_id, e_year, e_month, e_day, rule_message ) " +
    		" values ( ?, ?, ?, ?, ? ) ";
    
    /**
     * Ordering by year alone is enough because each row is filed under its own year, month and day
     * keys.
     */
    private static final String GET_ALL_NON_WORKING_DAYS = "select e_day, e_month, e_year, rule_message from workflow_calendar where calendar_id = ? " +
    		" order by e_year";
    
    /**
     * Private, so instances come only from GetInstance or from copying one.
     */
    private OrganisationCalendar ( String id )
        {
		_id = id;
        }
    
    /**
     * On a cache miss the calendar is loaded before it is cached, so a load that throws leaves
     * nothing cached and the next call tries again. Because the method is synchronized, two
     * threads cannot load the same id at once. A failure in the copy step becomes a
     * RuntimeException.
     */
    public static synchronized OrganisationCalendar GetInstance ( IUFSServletContextProxy proxy ) throws PersistenceException
        {
		String calId = proxy.getUfsProps().getOrganisationCalendarId();
		
        OrganisationCalendar cal = (OrganisationCalendar)_CalendarCache.get ( calId );
        
        if (cal == null)
            {
        	cal = new OrganisationCalendar ( calId );
            
        	cal.initialise ( proxy );
            
            _CalendarCache.put ( calId, cal );
            }

	 	try
	 		{
			return (OrganisationCalendar)ObjectCloner.deepCopy ( cal );
			}
		catch ( Exception e )
			{
			throw new RuntimeException ( "Failed to clone calendar: " + e.getMessage(), e );
			}
        }
    
    /**
     * Resolves the id the same way GetInstance does. This method is not synchronized itself; the
     * locking happens in the String overload.
     */
    public static void FlushCache ( IUFSServletContextProxy proxy )
        {
    	String calId = proxy.getUfsProps().getOrganisationCalendarId();
    	
    	FlushCache ( calId );
        }

    /**
     * After this, the next GetInstance for this id reloads from the database and runs the holiday
     * classes again.
     */
    public static synchronized void FlushCache ( String calendarId )
        {
		OrganisationCalendar cal = (OrganisationCalendar)_CalendarCache.get ( calendarId );

		if ( cal != null )
			{
			// Empties the cached object itself, not just its cache entry. Any reference still held
			// to it becomes empty too.
			cal._yearsMap.clear();
			}

		_CalendarCache.remove ( calendarId );
        }
    
    /**
     * Any SQL, class-loading or instantiation failure is logged and rethrown as
     * WorkflowRuntimeException, so GetInstance never caches a half-built calendar. A failure while
     * closing resources in finally is also rethrown as WorkflowRuntimeException.
     */
    private void initialise ( IUFSServletContextProxy proxy ) throws PersistenceException
        {
    	Connection con = null;
    	
    	PreparedStatement getDays = null;
    	
    	ResultSet days = null;
    	
    	try
    		{
    		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
    		
    		getDays = con.prepareStatement ( GET_ALL_NON_WORKING_DAYS );
    		
    		int pos = 1;
    		
    		getDays.setString ( pos++, _id );
    		
    		days = getDays.executeQuery();
    		
    		while ( days.next() )
    			{
    			int year = days.getInt ( COLUMN_NAME_YEAR );
    			
    			int month = days.getInt ( COLUMN_NAME_MONTH );
    			
    			int day = days.getInt ( COLUMN_NAME_DAY );
    			
				// Stored rows are always marked explicit. A null rule_message becomes an empty
				// string in the NonWorkingDay constructor.
				NonWorkingDay nwd = new NonWorkingDay ( year, month, day, days.getString ( COLUMN_NAME_RULE ), true );
				
				addNonWorkingDay ( nwd );
    			}
    		
    		String holidayClassNames = proxy.getUfsProps().getHolidayClassNames();
    		
    		// A null or blank property skips the holiday classes. Because both comma and space are
    		// delimiters, "a.B, c.D" yields the two tokens a.B and c.D.
    		if (holidayClassNames != null && holidayClassNames.trim().length() > 0)
    			{
    			StringTokenizer classNames = new StringTokenizer ( holidayClassNames, ", " );
    			
    			while ( classNames.hasMoreTokens() )
    				{
    				String className = classNames.nextToken();
    				
    				Class holidayClass = Class.forName ( className );
    				
    				// Each class is created through its no-argument constructor. If addDates adds,
    				// through addNonWorkingDay, a date already loaded above, the loaded entry is
    				// replaced because days are stored by key.
    				Holiday holiday = (Holiday)holidayClass.newInstance();
    				
    				holiday.addDates ( this, proxy );
    				}
    	    	}
    		}
    	catch ( SQLException e )
    		{
			ELogger.log ( Level.ERROR, e.getMessage(), false);
    		
    		throw new WorkflowRuntimeException ( "Fatal JDBC error: ", e );
    		}
		catch ( ClassNotFoundException e )
			{
			ELogger.log ( Level.ERROR, e.getMessage(), false);
    		
    		throw new WorkflowRuntimeException ( "Fatal JDBC error: ", e );
    		}
		catch ( IllegalAccessException e )
			{
			ELogger.log ( Level.ERROR, e.getMessage(), false);
    		
    		throw new WorkflowRuntimeException ( "Fatal JDBC error: ", e );
    		}
		catch ( InstantiationException e )
			{
			ELogger.log ( Level.ERROR, e.getMessage(), false);
    		
    		throw new WorkflowRuntimeException ( "Fatal JDBC error: ", e );
    		}
        finally
        	{
        	try
        		{
        		if ( days != null )
        			{
        			days.close();
        			}
        		
        		if ( getDays != null )
        			{
        			getDays.close();
        			}
        		
        		if ( con != null )
        			{
        			con.close();
        			}
        		}
        	catch ( SQLException e )
        		{
        		throw new WorkflowRuntimeException ( "Fatal JDBC error: ", e );
        		}
        	}
        }
    
	/**
	 * Calendar months are 0-based, so 25 December gives MONTH 11 and key 12. An explicit day added
	 * without a message returns an empty string, so callers must test for null, not emptiness, to
	 * detect a working day.
	 */
	public String isNonWorkingDay ( Calendar cal ) throws PersistenceException
		{
		NonWorkingDay nwd = getNonWorkingDay ( cal.get ( Calendar.YEAR ), cal.get ( Calendar.MONTH ) + 1, cal.get ( Calendar.DAY_OF_MONTH ) );
		
		return nwd != null ? nwd.getRule() : null;
		}

	/**
	 * Will return a date taking into account non-working days.
	 */

	public Date future ( TimeInterval interval, boolean absolute, JobContext context ) throws PersistenceException
	    {
	    // Starts from the current time. How non-working days are skipped is decided by
	    // TimeInterval.offsetFrom, which receives this calendar.
	    return interval.offsetFrom ( new Date(), absolute, this, context );
	    }
	
	/**
	 * Will add an explicit non-working day (no rule message assigned).
	 */
	public void addNonWorkingDay ( int year, int month, int day )
		{
		// Explicit days are the only ones save writes and the only ones removeNonWorkingDay
		// deletes.
		addNonWorkingDay ( new NonWorkingDay ( year, month, day, "", true ) );
		}
	
	/**
	 * Will add an implicit non-working day with the given rule message.
	 */
	public void addNonWorkingDay ( int year, int month, int day, String rule )
		{
		// Implicit days stay in memory only, because save leaves them out of the table.
		addNonWorkingDay ( new NonWorkingDay ( year, month, day, rule, false ) );
		}
	
	/**
	 * Will add a non-working day (implicit or explicit).
	 */
	public void addNonWorkingDay ( NonWorkingDay nwd )
		{
        // A day with the same year, month and day replaces the earlier entry, whether that entry
        // was explicit or not.
        Integer yearKey = new Integer ( nwd.getYear() );
		
		Integer monthKey = new Integer ( nwd.getMonth() );
        
		Integer dayKey = new Integer ( nwd.getDay() );
		
        Map monthsMap = (Map)_yearsMap.get ( yearKey );
        
        if ( monthsMap == null )
            {
        	monthsMap = new HashMap();
        	
        	_yearsMap.put ( yearKey, monthsMap );
            }
        
        Map daysMap = (Map)monthsMap.get ( monthKey );
        
        if ( daysMap == null )
            {
            daysMap = new HashMap();
            
            monthsMap.put ( monthKey, daysMap );
            }

        daysMap.put ( dayKey, nwd );
		}
	
	/**
	 * Save this calendar.
	 */
	public void save ( IUFSServletContextProxy proxy, OrganisationCalendar changeBase ) throws PersistenceException
	    {
	    // Uses the same class lock as GetInstance and FlushCache, so the cached calendar cannot be
	    // reloaded, flushed or replaced between the check below and the write.
	    synchronized ( OrganisationCalendar.class )
	    {
	    // changeBase should be the instance the caller started from. If the cached calendar no
	    // longer matches it, another save came first. GetInstance reloads from the database if the
	    // entry was flushed. This instance's own edits play no part in the check.
	    if (!changeBase.equals ( GetInstance ( proxy ) ) )
	    	{
	    	throw new PersistenceException ( "Optimistic locking error: The organisation calendar has been changed in the server. " +
	    			"Please exit the calendar and try again." );
	    	}
	    


	    // collect the explicit non-working days to be stored
	    
	    List explicitNwds = new ArrayList();
	    
	    // Only explicit days are collected; implicit ones are kept out of the table.
	    for ( Iterator yearIterator = _yearsMap.keySet().iterator(); yearIterator.hasNext(); )
		    {
		    Integer year = (Integer)yearIterator.next();
		    
		    Map monthsMap = (Map)_yearsMap.get ( year );
		    
		    if ( monthsMap != null )
		        {
			    for ( Iterator monthIterator = monthsMap.values().iterator(); monthIterator.hasNext(); )
			        {
			        Map daysMap = (Map)monthIterator.next();
			        
			        if ( daysMap != null )
			            {
					    for ( Iterator dayIterator = daysMap.values().iterator(); dayIterator.hasNext(); )
					        {
					    	NonWorkingDay nwd = (NonWorkingDay)dayIterator.next();

							if ( nwd.isExplicit() )
							    {
								explicitNwds.add ( nwd );
							    }
					        }
			            }
			        }
		        }
		    }
	    
	    Connection con = null;
	    
	    PreparedStatement deleter = null;
	    
	    PreparedStatement insertDay = null;
	    
	    try
	    	{
	    	con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
	    	
	    	deleter = con.prepareStatement ( DELETE_ALL_NON_WORKING_DAYS );
	    	
	    	int pos = 1;
	    	
	    	deleter.setString ( pos++, _id );
	    	
	    	// Every stored row for this id is deleted before inserting, so the table is meant to
	    	// end up holding exactly the collected explicit days.
	    	deleter.executeUpdate();
	    	
	    	// now place the explicit non-working days in the calendar

	    	insertDay = con.prepareStatement ( INSERT_NON_WORKING_DAY );
	    	
	    	// The id parameter is set once and stays bound across executions; only positions 2 to
	    	// 5 are reset for each row.
	    	insertDay.setString ( 1, _id );
	    	
	    	for ( Iterator explicitIterator = explicitNwds.iterator(); explicitIterator.hasNext(); )
		    	{
				pos = 2;
				
		    	NonWorkingDay day = (NonWorkingDay)explicitIterator.next();

		    	insertDay.setInt ( pos++, day.getYear() );
		    	
	    		insertDay.setInt ( pos++, day.getMonth() );
	    		
	    		insertDay.setInt ( pos++, day.getDay() );
	    		
	    		insertDay.setString ( pos++, day.getRule() );
	    		
	    		insertDay.executeUpdate();
		    	}
	    	
	    	// cache a copy of the stored calendar, so later edits to this instance stay out of it
	    	try
	    		{
	    		// Reached only after every insert succeeds, so a save that fails with an SQL error
	    		// leaves the previous cached calendar in place for the next comparison.
	    		_CalendarCache.put ( _id, ObjectCloner.deepCopy ( this ) );
	    		}
	    	catch ( Exception e )
	    		{
	    		throw new RuntimeException ( "Failed to clone calendar: " + e.getMessage(), e );
	    		}
	    	}
	    catch ( SQLException e )
	    	{
			ELogger.log ( Level.ERROR, e.getMessage(), false);
	    		
	    	throw new WorkflowRuntimeException ( "Fatal JDBC error: ", e );
	    	}
	    finally
	    	{
	    	try
	    		{
	    		if ( deleter != null )
	    			{
	    			deleter.close();
	    			}
	    		
	    		if ( insertDay != null )
	    			{
	    			insertDay.close();
	    			}
	    		
	    		if ( con != null )
	    			{
	    			con.close();
	    			}
	    		}
	    	catch ( SQLException e )
	    		{
	    		throw new WorkflowRuntimeException ( "Fatal JDBC error: ", e );
	    		}
	    	}
	    }
	    }

	/**
	 * Remove the explicit non-working day.
	 */
	public void removeNonWorkingDay ( int year, int month, int day )
		{
        Integer yearKey = new Integer ( year );
		
		Integer monthKey = new Integer ( month );
        
		Integer dayKey = new Integer ( day );
		
        Map monthsMap = (Map)_yearsMap.get ( yearKey );
        
        if ( monthsMap != null )
            {	
	        Map daysMap = (Map)monthsMap.get ( monthKey );
	        
	        if ( daysMap != null )
	            {
	        	NonWorkingDay nonWorkingDay = (NonWorkingDay)daysMap.get ( dayKey );
	    		
	    		// An implicit day on that date, or no entry at all, is left alone without any
	    		// error. Emptied month and year maps stay in place, which equals tolerates.
	    		if ( nonWorkingDay != null && nonWorkingDay.isExplicit() )
	    		    {
	    			daysMap.remove ( dayKey );
	    		    }
	            }
            }
		}
	
	/**
	 * Returns all non-working days (explicit or implicit) in the nominated year.
	 * 
	 * @see NonWorkingDay
	 */
	public List getNonWorkingDays ( int year )
		{
		// The list is new, but it holds the calendar's own NonWorkingDay objects in HashMap order.
		// Changing one through its setters changes the calendar without moving it to a new key. A
		// year with no entries gives an empty list.
		List nwds = new ArrayList();
		
        Integer yearKey = new Integer ( year );
		
        Map monthsMap = (Map)_yearsMap.get ( yearKey );
        
        if ( monthsMap != null )
            {	
            for ( Iterator monthIterator = monthsMap.values().iterator(); monthIterator.hasNext(); )
                {			
    	        Map daysMap = (Map)monthIterator.next();
    	        
    	        if ( daysMap != null )
    	            {
    	            nwds.addAll ( daysMap.values() );
    	            }
                }
            }

        return nwds;
		}
	
	/**
	 * Returns all non-working days (explicit or implicit) in the nominated month within the nominated year.
	 * 
	 * @see NonWorkingDay
	 */
	public List getNonWorkingDays ( int year, int month )
		{
		Integer yearKey = new Integer ( year );
		
		Integer monthKey = new Integer ( month );
		
        Map monthsMap = (Map)_yearsMap.get ( yearKey );
        
        if ( monthsMap != null )
            {	
	        Map daysMap = (Map)monthsMap.get ( monthKey );
	        
	        if ( daysMap != null )
	            {
		        return new ArrayList ( daysMap.values() );
	            }
            }
        
        // A missing year or month gives a new empty list, never null.
        return new ArrayList ( 0 );
		}
	
	/**
	 * Returns the non-working day (explicit or implicit) specified by the tuple.
	 */
	public NonWorkingDay getNonWorkingDay ( int year, int month, int day )
		{
        Integer yearKey = new Integer ( year );
		
		Integer monthKey = new Integer ( month );
        
		Integer dayKey = new Integer ( day );
		
        Map monthsMap = (Map)_yearsMap.get ( yearKey );
        
        if ( monthsMap != null )
            {	
	        Map daysMap = (Map)monthsMap.get ( monthKey );
	        
	        if ( daysMap != null )
	            {
	        	return (NonWorkingDay)daysMap.get ( dayKey );
	            }
            }
        
        // null means this calendar holds no entry for that date, so it counts as a working day.
        return null;
		}
	

	/**
	 * Equal when each calendar's day entries are found, equal, under the same keys in the other.
	 * Year and month maps that are empty hold no entries, so two calendars with the same days but
	 * different map structure still compare equal.
	 */
	public boolean equals(Object obj) {
		OrganisationCalendar other = (OrganisationCalendar) obj;
		
		return containedIn(other) && other.containedIn(this);
	}
	
	public boolean containedIn(OrganisationCalendar other) {
		// A year or month missing from the other counts as having no days, so a month emptied
		// by removeNonWorkingDay still matches.
		for ( Iterator yearIterator = _yearsMap.keySet().iterator(); yearIterator.hasNext(); )
		    {
		    Integer year = (Integer)yearIterator.next();
		    
		    Map otherMonthsMap = (Map)other._yearsMap.get ( year );
		    
		    if (otherMonthsMap == null)
		    	{
		    	otherMonthsMap = new HashMap();
		    	}
		    
		    Map monthsMap = (Map)_yearsMap.get ( year );
		    
		    for ( Iterator monthIterator = monthsMap.keySet().iterator(); monthIterator.hasNext(); )
		        {
		        Integer month = (Integer)monthIterator.next();
		        
		        Map otherDaysMap = (Map)otherMonthsMap.get ( month );
		        
		        if (otherDaysMap == null)
		        	{
		        	otherDaysMap = new HashMap();
		        	}
		        
		        Map daysMap = (Map)monthsMap.get ( month );
		        
			    for ( Iterator dayIterator = daysMap.keySet().iterator(); dayIterator.hasNext(); )
			        {
			    	Integer day = (Integer)dayIterator.next();
	
			    	NonWorkingDay otherNwd = (NonWorkingDay)otherDaysMap.get ( day );
			    	
			    	NonWorkingDay nwd = (NonWorkingDay)daysMap.get ( day );
			    	
					// NonWorkingDay.equals also compares the rule and explicit flag, so the same
					// date with a different message counts as a change. A missing otherNwd fails
					// here because equals returns false for null.
					if (!nwd.equals ( otherNwd ))
					    {
						return false;
					    }
			        }
		        }
		    }
		
		return true;
	}
	
	/**
	 * Counts every entry, explicit and implicit, across all years and months. Emptied maps add
	 * nothing.
	 */
	public int getNonWorkingDaysCount ()
	    {
	    int count = 0;
	    
		for ( Iterator yearIterator = _yearsMap.values().iterator(); yearIterator.hasNext(); )
		    {
		    Map monthsMap = (Map)yearIterator.next();
		    
		    for ( Iterator monthIterator = monthsMap.values().iterator(); monthIterator.hasNext(); )
		        {
		        Map daysMap = (Map)monthIterator.next();
		        
		        count += daysMap.size();
		        }
		    }
		
		return count;
	    }
    }
