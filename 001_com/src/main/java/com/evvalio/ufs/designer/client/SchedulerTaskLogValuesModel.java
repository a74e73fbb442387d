/*
 * Shows a Vector of ScheduledTaskLog objects as a read-only Swing table with five columns: id,
 * description, program, end date and end time. The table asks for rows through getRowCount and
 * getValueAt, and both read the caller's Vector at the time of each call. getValueAt turns each
 * log field into its display form, and the stored end date is reordered by formatDisplayDate.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.batch.ScheduledTask;
import com.evvalio.ufs.batch.ScheduledTaskLog;
import com.evvalio.ufs.utility.DateFormat;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <code>SchedulerTaskLogValuesModel</code> describes the model of a table of ScheduledTaskLogs.
 * 
 */
public class SchedulerTaskLogValuesModel
   extends AbstractTableModel
{  
   /**
    * This is the caller's own Vector, kept by reference and not copied, so the row count and cell
    * values always follow its current contents. Every element must be a ScheduledTaskLog, or the
    * cast in getValueAt fails.
    */
   private Vector taskLogs;

   /** Column indexes */
   public static final int ID = 0;
   public static final int DESCRIPTION = 1;
   public static final int PROGRAM_NAME = 2;
   public static final int END_DATE = 3;
   public static final int END_TIME = 4;

   /**
    * Headers and columnClasses are indexed directly by the column constants above, so the order of
    * both arrays must match those constants.
    */
   public static final String[] columnHeaders = new String[] { "Id", "Description", "Program",
                                                               "End date", "End time" };

   /** The number of fields listed in a list view */
   public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

   public static final Class[] columnClasses = new Class[] { Integer.class, String.class,
                                                             String.class, String.class,
                                                             String.class };
       
   /**
    * Constructs a SchedulerTaskLogValuesModel to manage the fields shown on a list view
    * of ScheduledTaskLogs.
    */
   public SchedulerTaskLogValuesModel(Vector taskLogs)
   {
      this.taskLogs = taskLogs;
   }
   
   /**
    * Expects a compact year-month-day string: characters 0-3 are the year, 4-5 the month and 6
    * onward the day. It reorders them into day, month, year joined by DateFormat.DATE_DELIMITER
    * and passes the result to formatDdmmyyyyForUser. Null or empty input comes back unchanged, and
    * a non-empty string shorter than six characters makes substring throw.
    */
   private String formatDisplayDate( String dateIn )
   {
      String val = dateIn;

      if (val!=null && val.length() != 0)
      {
         val = DateFormat.formatDdmmyyyyForUser(val.substring(6) + DateFormat.DATE_DELIMITER +
                               val.substring(4, 6) + DateFormat.DATE_DELIMITER +
                                 val.substring(0, 4));
      }
      
      return (val);
   }
   
   // Implementation of Abstract Table Model

   /**
    * {@inheritDoc}
    */
   public Class getColumnClass(int col)
   {
      return columnClasses[col]; 
   }
   
   public int getColumnCount()
   {
      return columnHeaders.length;
   }

   public String getColumnName( int col )
   {
      return columnHeaders[col]; 
   }

   public int getRowCount()
   {
      return (taskLogs.size());
   }
   
   public Object getValueAt( int row, int col )
   {
      Object retVal = null;
      ScheduledTaskLog taskLog = (ScheduledTaskLog)taskLogs.get(row);
      
      switch (col)
      {
         case ID:
            // The long task id is narrowed with intValue, which keeps only its low 32 bits, so an
            // id outside the int range shows a wrapped value.
            retVal = new Integer(new Long(taskLog.getTaskId()).intValue());
            break;
         case DESCRIPTION:
            retVal = taskLog.getDescription();
            break;
         case PROGRAM_NAME:
            retVal = ScheduledTask.getProgramNameToDisplay(taskLog.getProgramName());
            break;
         case END_DATE:
            retVal = formatDisplayDate(taskLog.getEndDate());
            break;
         case END_TIME:
            retVal = taskLog.getEndTime();
            break;
         // A column index that matches no constant leaves the cell null.
         default:
      }
      
      return (retVal);
   }

   public boolean isCellEditable( int row, int col)
   {
      return (false);    
   }
   
   /**
    * Treats -1 (no selection) and any index at or past the current row count as invalid.
    */
   private boolean isValidRowSelection( int row )
   {
      boolean valid = false;
      
      if (! (row == -1 | row >= taskLogs.size()))
      {
         valid = true;
      }
      
      return (valid);
   }
   
   /**
    * Incoming values are ignored, and isCellEditable returns false for every cell.
    */
   public void setValueAt( Object value, int row, int col)
   {
   }  
}
