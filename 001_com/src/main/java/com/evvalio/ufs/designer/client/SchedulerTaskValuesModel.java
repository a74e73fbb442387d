/*
 * Shows the scheduled tasks of a SchedulerAdministrationDialog as a read-only six-column Swing
 * table: id, description, program, schedule type, next run date and next run time. No rows are
 * stored here. getRowCount and getValueAt ask the dialog for its task list on every call, so the
 * table follows whatever list the dialog returns at that moment. Each cell is converted from a
 * ScheduledTask getter, and the next run date is reordered for display by formatDisplayDate.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.batch.ScheduledTask;
import com.evvalio.ufs.utility.DateFormat;

import javax.swing.table.AbstractTableModel;

/**
 * <code>SchedulerTaskValuesModel</code> describes the model of a table of ScheduledTasks.
 * 
 */
public class SchedulerTaskValuesModel
   extends AbstractTableModel
{  
   /** The dialog (this model is specific to) */
   private SchedulerAdministrationDialog dialog;

   /** Column indexes */
   public static final int ID = 0;
   public static final int DESCRIPTION = 1;
   public static final int PROGRAM_NAME = 2;
   public static final int SCHEDULE_TYPE = 3;
   public static final int NEXT_EXECUTION_DATE = 4;
   public static final int NEXT_EXECUTION_TIME = 5;

   public static final String[] columnHeaders = new String[] { "Id", "Description", "Program",
                                                               "Type", "Next run date", "Next run time" };

   /** The number of fields listed in a list view */
   public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

   public static final Class[] columnClasses = new Class[] { Integer.class, String.class,
                                                             String.class, String.class,
                                                             String.class, String.class };

   /**
    * Constructs a SchedulerTaskValuesModel to manage the fields shown on a list view
    * of ScheduledTasks in the SchedulerAdministrationDialog.
    * 
    * @param dialogIn dialog (this model is specific to)
    */
   public SchedulerTaskValuesModel( SchedulerAdministrationDialog dialogIn )
   {
      // Only the dialog reference is kept; all row data is fetched through its getTasks method.
      dialog = dialogIn;
   }
   
   /**
    * The input must hold year in characters 0-3, month in 4-5 and day from 6 onward. These are
    * joined as day, month, year with DateFormat.DATE_DELIMITER and then formatted for the user.
    * Null or empty values are returned as they are, and a non-empty value shorter than six
    * characters makes substring throw.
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
      return (dialog.getTasks().size());
   }
   
   public Object getValueAt( int row, int col )
   {
      Object retVal = null;
      // Every element of the dialog's task list must be a ScheduledTask, or this cast fails.
      ScheduledTask task = (ScheduledTask) dialog.getTasks().get(row);
      
      switch (col)
      {
         case ID:
            // intValue keeps only the low 32 bits of the long id, so ids beyond the int range
            // appear wrapped.
            retVal = new Integer(new Long(task.getTaskId()).intValue());
            break;
         case DESCRIPTION:
            retVal = task.getDescription();
            break;
         case PROGRAM_NAME:
            retVal = ScheduledTask.getProgramNameToDisplay(task.getProgramName());
            break;
         case SCHEDULE_TYPE:
            // String.valueOf renders the schedule type as text so the cell matches the String
            // class declared for this column.
            retVal = String.valueOf(task.getScheduleType());
            break;
         case NEXT_EXECUTION_DATE:
            retVal = formatDisplayDate(task.getNextExecutionDate());
            break;
         case NEXT_EXECUTION_TIME:
            retVal = task.getNextExecutionTime();
            break;
      }
      
      // There is no default case, so a column outside 0 to 5 returns null.
      return (retVal);
   }

   public boolean isCellEditable( int row, int col)
   {
      return (false);    
   }
   
   private boolean isValidRowSelection( int row )
   {
      boolean valid = false;
      
      // Rejects -1 (no selection) and any index at or past the size of the dialog's current task
      // list.
      if (! (row == -1 | row >= dialog.getTasks().size()))
      {
         valid = true;
      }
      
      return (valid);
   }
   
   /**
    * Values are discarded; isCellEditable reports every cell as not editable.
    */
   public void setValueAt( Object value, int row, int col)
   {
   }  
}
