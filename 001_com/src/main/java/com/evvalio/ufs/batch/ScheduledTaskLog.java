package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.utility.DateFormat;

import java.io.Serializable;

/**
 * Java bean to indicate the task info
 */
public class ScheduledTaskLog implements Serializable, Comparable
{
    /**
     * Null until the first write and again after clearLog. writeToLog creates it on demand, but
     * getLog and getLogBuffer can return null.
     */
    private StringBuffer	logBuffer;
    /** Max log size (around 30K). */
    private static final int LOG_SIZE = 32000;
    /** Message to display when log has overflowed. */
    private static final String LOG_FULL_MESSAGE = "Log has reset as it was full"; 
    
    /** The start date. */
    private String	startDate;

    /** The start time. */
    private String	startTime;

    /** The end date. */
    private String	endDate;

    /** The end time. */
    private String	endTime;

    /** The task id. */
    private long	taskId;

    /** The description. */
    private String	description;

    /** The program name. */
    private String	programName;

    /** Entry log type. */
    public static final char    LOG = 'L';

    /** Entry info type. */
    public static final char    INFO = 'I';

    /** Entry error type. */
    public static final char    ERROR = 'E';

    
    /**
     * Drops the whole log; the next writeToLog starts a new buffer of LOG_SIZE capacity.
     */
    public void clearLog()
    {
           this.logBuffer = null;
    }
    
    /** Sort on reverse sequence of instance end date + end time. */
    public int compareTo(Object taskLogIn)
    {
        // The arguments are swapped, so later end dates and times sort first. Both logs need an
        // end date and end time set, or a NullPointerException is thrown. Ordering is by string
        // comparison, so it follows time order only when the values are fixed width with the most
        // significant part first.
        ScheduledTaskLog taskLog = (ScheduledTaskLog) taskLogIn;
        
        if (taskLog.getEndDate().equals(endDate))
        {
            return taskLog.getEndTime().compareTo(endTime);
        }
        
        return taskLog.getEndDate().compareTo(endDate);
    }
    
    /**
     * Get Description.
     * @return Description.
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * Get End Date.
     * @return End Date.
     */
    public String getEndDate()
    {
        return endDate;
    }
    
    /**
     * Get End Time.
     * @return End Time.
     */
    public String getEndTime()
    {
        return endTime; 
    }
    
    /**
     * Gets the log.
     * @return Returns the log.
     */
    public StringBuffer getLog()
    {
        return this.logBuffer;
    }
    
    /**
     * Gets the log buffer.
     * @return The log buffer.
     */
    public StringBuffer getLogBuffer()
    {
        return logBuffer;
    }
    
    /**
     * Get Program Name.
     * @return Program Name.
     */
    public String getProgramName()
    {
        return programName;
    }
    
    /**
     * Get Start Date.
     * @return Start Date.
     */
    public String getStartDate()
    {
        return startDate;
    }
    
    /**
     * Get Start Time.
     * @return Start Time.
     */
    public String getStartTime()
    {
        return startTime;
    }
    
    /**
     * Get Task Id.
     * @return Task Id.
     */
    public long getTaskId()
    {
        return taskId;
    }

    /** Set Description.
     * @param newDescription Description.
     */
    public void setDescription(String newDescription)
    {
        description = newDescription;
    }

    /** Set End Date.
     * @param newEndDate End Date.
     */
    public void setEndDate(String newEndDate)
    {
        endDate = newEndDate;
    }
    
    /** Set End Time.
     * @param newEndTime End Time.
     */
    public void setEndTime(String newEndTime)
    {
        endTime = newEndTime;
    }
    
    /** Set Log Buffer.
     * @param newLogBuffer New Log Buffer.
     */
    public void setLogBuffer(StringBuffer newLogBuffer)
    {
        logBuffer = newLogBuffer;
    }

    /** Set Program Name.
     * @param newProgramName Program Name.
     */
    public void setProgramName(String newProgramName)
    {
        programName = newProgramName;
    }
    
    /** Set Start Date.
     * @param newStartDate Start Date.
     */
    public void setStartDate(String newStartDate)
    {
        startDate = newStartDate;
    }
    
    /** Set Start Time.
     * @param newStartTime Start Time.
     */
    public void setStartTime(String newStartTime)
    {
        startTime = newStartTime;
    }
    
    /** Set Task Id.
     * @param newTaskId Task Id.
     */
    public void setTaskId(long newTaskId)
    {
        taskId = newTaskId;
    }

    /**
     * Write a line to the log - the log is reset when the message does not fit
     * @param message Message to be written to the log
     */
    public void writeToLog(String message)
    {
    String	timestamp	= null;
    	
    	// A null message is ignored and writes nothing, not even a timestamp.
    	if (message == null)
    	{
    		return;
    	}
    	if (this.logBuffer == null)
        {
            logBuffer = new StringBuffer(LOG_SIZE);
        }
        
        timestamp = DateFormat.getDate() + ' ' + Helper.getTime();
      
        // Is message too long to add to the log
        if (logBuffer.length() + message.length() > LOG_SIZE)
        {
            logBuffer = new StringBuffer(LOG_SIZE);
            logBuffer.append(timestamp + LOG_FULL_MESSAGE + "\n");
        }
        logBuffer.append(timestamp + " " + message  + "\n");      
    }
}
