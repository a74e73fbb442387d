package com.evvalio.ufs.batch;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.InvalidClassException;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
* Stores details of a scheduled task
 */

public class ScheduledTask implements Serializable, Cloneable, Comparable
{
  /**
   * nextExecutionDate holds yyyyMMdd and nextExecutionTime holds HH:mm. A null or blank date means
   * the task has no next run.
   */
  private long            taskId;
  private String          description;
  private String          programName;
  private char            scheduleType;
  private String          triggerId;
  private String          nextExecutionDate;
  private String          nextExecutionTime;
  private HashMap         parameters;
  private boolean         suspended;
  private boolean         triggerable;
  private boolean         synchronousTrigger;

  private ScheduledTaskLog taskLog;

   //  Array of system batch task descriptions and class names

  public static final String[][] SYSTEM_TASKS =
  {
    {"Batch execution",                   "com.evvalio.ufs.batch.ScheduledBatchRunner"},
    {"Batch maintenance",                 "com.evvalio.ufs.batch.BatchMaintenance"},
    {"Saved forms maintenance",           "com.evvalio.ufs.kernel.SavedFormsMaintenance"},
    {"Scheduled task logs maintenance",   "com.evvalio.ufs.batch.ScheduledTaskLogsMaintenance"},
    {"Scheduled task maintenance",        "com.evvalio.ufs.batch.ScheduledTaskMaintenance"},
    {"Form runner (before and after form events only)", "com.evvalio.ufs.batch.FormRunner"}
  };

  public static final  String EXECUTE_METHOD_NAME  = "execute";
  public static final  String SCHEDULER_BASE_CLASS = "com.evvalio.ufs.batch.ExecutableTask";

  public static final  String PARAMETER_ERROR_PREFIX = "Error reading parameter ";

  /**
   * Each schedule type is stored as a single character in schedule_type, and
   * FETCH_RUNNABLE_TASKS_SQL repeats 'N' as a literal.
   */
  public static final char SCHEDULE_TYPE_NONE    = 'N';
  public static final char SCHEDULE_TYPE_HOURLY  = 'H';
  public static final char SCHEDULE_TYPE_DAILY   = 'D';
  public static final char SCHEDULE_TYPE_WEEKLY  = 'W';
  public static final char SCHEDULE_TYPE_MONTHLY = 'M';
  public static final char SCHEDULE_TYPE_ONEOFF  = 'O';

  //  SQL to retrieve tasks

  private static final String FETCH_ALL_TASKS_SQL =
    "select * " +
    "from scheduled_tasks";

  private static final String FETCH_TASK_SQL =
    "select * " +
    "from scheduled_tasks where task_id = ?";

  private static final String FETCH_TASK_BY_TRIGGER_SQL =
    "select * " +
    "from scheduled_tasks where trigger_id = ?";

  /**
   * Rows whose suspended or schedule_type column is NULL are excluded too, because a comparison
   * with NULL is never true in SQL. The 'N' literal must stay in step with SCHEDULE_TYPE_NONE.
   * Time of day is not filtered here; taskShouldRun does that afterwards.
   */
  private static final String FETCH_RUNNABLE_TASKS_SQL =
    "select * " +
    "from scheduled_tasks where next_execution_date <= ? and suspended <> 'Y' and schedule_type <> 'N'";

  private static final String FETCH_TASK_PARAMETERS_SQL =
    "select * " +
    "from scheduled_task_parameters where task_id = ?";

  /**
   * The task's own id is excluded so that a task saved again does not clash with its own trigger.
   */
  private static final String CHECK_TASK_TRIGGER_EXISTS_SQL =
    "select task_id " +
    "from scheduled_tasks where trigger_id = ? and task_id != ?";

  //  SQL to insert a task, task parameter and task log

  private static final String INSERT_TASK_SQL =
    "insert into scheduled_tasks " +
    "(task_id, description, program_name, schedule_type, trigger_id, next_execution_date, " +
    "next_execution_time, suspended, triggerable, synchronous_trigger) " +
    "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  private static final String INSERT_TASK_PARAMETER_SQL =
    "insert into scheduled_task_parameters " +
    "(task_id, parm_name, parm_value) " +
    "values (?, ?, ?)";

  //  SQL to update task values

  private static final String UPDATE_TASK_SQL =
    "update scheduled_tasks " +
    "set next_execution_date = ?, next_execution_time = ? " +
    "where task_id = ?";

  //  SQL to delete tasks and task parameters.  Deletions are also used on update, which removes and
  //  re-inserts a task

  private static final String DELETE_TASK_SQL =
    "delete from scheduled_tasks " +
    "where task_id = ?";

  private static final String DELETE_TASK_PARAMETERS_SQL =
    "delete from scheduled_task_parameters " +
    "where task_id = ?";

  //  SQL to read task log history

  private static final String FETCH_ALL_TASK_LOGS_SQL =
    "select st.task_id task_id, description, program_name, start_date, start_time, end_date, end_time, task_log " +
    "from scheduled_tasks st, scheduled_task_logs stl where st.task_id = stl.task_id";

  //  SQL to insert a task log item

  private static final String INSERT_TASK_LOG_SQL =
    "insert into scheduled_task_logs (task_id, start_date, start_time, end_date, end_time, task_log) values (?, ?, ?, ?, ?, ?)";

  //  String field lengths:

  public static final int LENGTH_DESCRIPTION     = 255;  //  !!! If you change this also change it in the table definition
  public static final int LENGTH_PROGRAM_NAME    = 255;  //  !!! If you change this also change it in the table definition
  public static final int LENGTH_PARAMETER_VALUE = 255;  //  !!! If you change this also change it in the table definition
  public static final int LENGTH_TRIGGER_ID      = 255;  //  !!! If you change this also change it in the table definition

  /**
  * Calculate the next execution date and time for this task
   */

  void calculateNextExecution()
  {
    // The next run is measured from the moment this is called, not from the previous scheduled
    // time, so a late run shifts all later runs by the same delay.
    Calendar now = Calendar.getInstance();

    switch (scheduleType)
    {
      case SCHEDULE_TYPE_HOURLY:
        now.add(Calendar.MINUTE, 60);
        break;
      case SCHEDULE_TYPE_DAILY:
        now.add(Calendar.DAY_OF_MONTH, 1);
        break;
      case SCHEDULE_TYPE_WEEKLY:
        now.add(Calendar.DAY_OF_MONTH, 7);
        break;
      case SCHEDULE_TYPE_MONTHLY:
        // Calendar clamps the day to the end of a shorter month, so a task run on the 31st moves
        // to the last day of the next month and continues from that day.
        now.add(Calendar.MONTH, 1);
        break;
      case SCHEDULE_TYPE_ONEOFF:
        // A one-off task is left with no date or time, so it is neither selected by
        // FETCH_RUNNABLE_TASKS_SQL nor accepted by taskShouldRun again.
        nextExecutionDate = null;
        nextExecutionTime = null;
        return;
      default:
    }

    // For SCHEDULE_TYPE_NONE and unknown types the calendar is left unchanged, so the date becomes
    // today.
    String dd   = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
    // Calendar.MONTH counts from 0, so 1 is added to get the month number used in the stored date.
    String mm   = String.valueOf(now.get(Calendar.MONTH)+1);
    String yyyy = String.valueOf(now.get(Calendar.YEAR));

    String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
    String min  = String.valueOf(now.get(Calendar.MINUTE));

    //  Pad with zeroes

    hour = "0" + hour;
    min  = "0" + min;
    mm   = "0" + mm;
    dd   = "0" + dd;

    // Padding and then keeping the last two characters gives a fixed width: 7 becomes "07", and 12
    // becomes "012" and then "12".
    mm   = mm.substring(mm.length() - 2);
    dd   = dd.substring(dd.length() - 2);
    hour = hour.substring(hour.length() - 2);
    min  = min.substring(min.length() - 2);

    // The date is fixed-width yyyyMMdd and the time fixed-width HH:mm, so plain string comparison
    // orders them chronologically. compareTo, taskShouldRun and the <= in FETCH_RUNNABLE_TASKS_SQL
    // all depend on that width.
    nextExecutionDate = yyyy + mm + dd;
    // Only hourly tasks get a new time. Other types keep their existing nextExecutionTime, so they
    // run at the same time of day on the new date.
    if (scheduleType == SCHEDULE_TYPE_HOURLY)
    {
      nextExecutionTime = hour + ":" + min;
    }
  }
  /**
  * Return a copy of this object
   */

  public Object clone()
  {
    Object o = null;

    try
    {
      // The class implements Cloneable, so this exception is not thrown in practice.
      o = super.clone();
    }
    catch (CloneNotSupportedException e) {}

    //  Clone the parameter object

    if (parameters != null)
    {
      ScheduledTask newTask = (ScheduledTask) o;
      // super.clone copies fields shallowly. The parameter map and each parameter are copied, so
      // edits to the clone's parameters do not reach this task, but taskLog is still shared. Keys
      // come from getParmName, not from the original keys.
      newTask.parameters = new HashMap(parameters.size());

      Iterator iter = parameters.values().iterator();
      while (iter.hasNext())
      {
        ScheduledTaskParameter parm = (ScheduledTaskParameter) iter.next();
        newTask.parameters.put(parm.getParmName(), parm.clone());
      }
    }

    return o;
  }
/**
 * Used to sort a list of tasks by next execution date.  Tasks with a next execution date are sorted before tasks without one.
 */

  public int compareTo(Object task)
  {
    ScheduledTask t = (ScheduledTask) task;

    //  Tasks with a null or blank date are sorted after tasks with a date, and among themselves by task id

    if ((nextExecutionDate == null) ||
        (nextExecutionDate.length() == 0))
    {
      if (StringUtil.isStringNullOrEmpty(t.getNextExecutionDate()))
      {
        // Undated tasks are ordered among themselves by task id, so their relative order is
        // stable.
        return new Long(taskId).compareTo(new Long(t.getTaskId()));
      }
      else
      {
        return 1;
      }
    }
    if (StringUtil.isStringNullOrEmpty(t.getNextExecutionDate()))
    {
      return -1;
    }

    //  Two non-blank dates.  If their dates compare then sort by time

    if (nextExecutionDate.equals(t.getNextExecutionDate()))
    {
      if ((nextExecutionTime == null) ||
          (t.getNextExecutionTime() == null))
      {
        // When either time is missing, tasks on the same date compare equal. Otherwise the HH:mm
        // strings compare in time order.
        return 0;
      }
      return nextExecutionTime.compareTo(t.getNextExecutionTime());
    }

    //  Sort by date

    return nextExecutionDate.compareTo(t.getNextExecutionDate());
  }
/**
 * Delete this task
 */

  public void deleteTask(IUFSServletContextProxy proxy) throws FormException
  {
    Connection           con    = null;

    //  Get a connection to the database and delete the task and task parameters

    try
    {
      con    = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

      // Both deletes share this connection, which this method owns and closes; the helpers close
      // only their own statements.
      deleteTaskFromDatabase(con);
      deleteTaskParametersFromDatabase(con);
    }
    finally
    {
      try
      {
        con.close();
      }
      catch (Exception e) {ELogger.log(org.apache.log4j.Level.ERROR,e.getMessage(),false);}
    }
  }
/**
 * Delete this task from the scheduled_tasks table
 */

  private void deleteTaskFromDatabase(Connection con) throws FormException
  {
    PreparedStatement    stmt   = null;

    //  Delete this task from the scheduled_tasks table

    try
    {
      stmt = con.prepareStatement(DELETE_TASK_SQL);
      stmt.setLong(1, taskId);

      stmt.executeUpdate();
    }
    catch (SQLException se)
    {
      String message = "Error deleting task record " + taskId + " - " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (Exception e) {}
    }
  }
/**
 * Delete the parameters for this task from the database
 */

  private void deleteTaskParametersFromDatabase(Connection con) throws FormException
  {
    PreparedStatement    stmt   = null;

    //  Delete this task's parameters from the scheduled_task_parameters table

    try
    {
      stmt = con.prepareStatement(DELETE_TASK_PARAMETERS_SQL);
      stmt.setLong(1, taskId);

      stmt.executeUpdate();
    }
    catch (SQLException se)
    {
      String message = "Error deleting task parameters " + taskId + " - " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (Exception e) {}
    }
  }
/**
 * Return the description for this task
 */
public String getDescription()
{
  return description;
}
/**
 * Return the next execution date for this task
 */
public String getNextExecutionDate()
{
  return nextExecutionDate;
}
/**
 * Return the next execution time for this task
 */
public String getNextExecutionTime()
{
  return nextExecutionTime;
}
/**
 * Return the parameter map for this task (HashMap of ScheduledTaskParameter objects)
 */
public HashMap getParameters()
{
  return parameters;
}
/**
 * Return the program name for this task
 */
public String getProgramName()
{
  return programName;
}
/**
* Return the class name for a program description
 */

  public static String getProgramNameFromDisplay(String displayProg)
  {
    for (int i = 0; i < SYSTEM_TASKS.length; i++)
    {
      String[] item = SYSTEM_TASKS[i];

      // displayProg must not be null. SYSTEM_TASKS rows hold the display text first and the class
      // name second. A name not found is returned unchanged, so custom class names pass straight
      // through.
      if (displayProg.equals(item[0]))
      {
        return item[1];
      }
    }

    //  Not a system task

    return displayProg;
  }
/**
* Return the description for a class name
 */

  public static String getProgramNameToDisplay(String progName)
  {
    for (int i = 0; i < SYSTEM_TASKS.length; i++)
    {
      String[] item = SYSTEM_TASKS[i];

      // This is the reverse lookup of getProgramNameFromDisplay, and progName must not be null.
      if (progName.equals(item[1]))
      {
        return item[0];
      }
    }

    //  Not a system task

    return progName;
  }
/**
 * Return the trigger id for this task
 */
public String getTriggerId()
{
  return triggerId;
}
/**
 * Return the schedule type for this task
 */
public char getScheduleType()
{
  return scheduleType;
}
/**
 * Return the task id for this task
 */
public long getTaskId()
{
  return taskId;
}
/**
 * Return the task log object for this task
 */
public ScheduledTaskLog getTaskLog()
{
  return taskLog;
}
/**
 * Insert this task and its parameters into the database
 */

  void insertNewTask(IUFSServletContextProxy proxy) throws FormException
  {
    Connection           con    = null;

    //  Get a connection to the database and insert the task and its parameters

    try
    {
      con    = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

      insertTaskToDatabase(con);

  	  // If parameters is null, only the task row is written. Parameters are written in HashMap
  	  // iteration order, which is unspecified.
  	  if (parameters != null)
      {
        Iterator iter = parameters.values().iterator();
        while (iter.hasNext())
        {
          ScheduledTaskParameter parm = (ScheduledTaskParameter) iter.next();
          insertTaskParameterToDatabase(con, parm);
        }
      }
    }
    finally
    {
      try
      {
        con.close();
      }
      catch (Exception e) {ELogger.log(org.apache.log4j.Level.ERROR,e.getMessage(),false);}
    }
  }
/**
 * Insert the task log into the database
 */

  void insertTaskLogToDatabase(IUFSServletContextProxy proxy) throws FormException
  {
    Connection           con   = null;
    PreparedStatement   stmt   = null;

    //  Get a connection to the database and insert the task log record

    try
    {
      con   = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(INSERT_TASK_LOG_SQL);
      stmt.setLong(1, taskId);
      // taskLog must be set before this is called. Null start and end values are stored as SQL
      // NULL.
      if (taskLog.getStartDate() != null)
      {
        stmt.setString(2, taskLog.getStartDate());
      }
      else
      {
        stmt.setNull(2, java.sql.Types.VARCHAR);
      }
      if (taskLog.getStartTime() != null)
      {
        stmt.setString(3, taskLog.getStartTime());
      }
      else
      {
        stmt.setNull(3, java.sql.Types.VARCHAR);
      }
      if (taskLog.getEndDate() != null)
      {
        stmt.setString(4, taskLog.getEndDate());
      }
      else
      {
        stmt.setNull(4, java.sql.Types.VARCHAR);
      }
      if (taskLog.getEndTime() != null)
      {
        stmt.setString(5, taskLog.getEndTime());
      }
      else
      {
        stmt.setNull(5, java.sql.Types.VARCHAR);
      }
      String logData  = taskLog.getLogBuffer().toString();
      // The log text is sent as a character stream, and its length is given in characters, which
      // is what setCharacterStream takes.
      stmt.setCharacterStream(6, new BufferedReader(new StringReader(logData)), logData.length());
      stmt.executeUpdate();
    }
    catch (SQLException se)
    {
      String message = "Error inserting scheduled task log record " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (Exception e) {}
      try
      {
        con.close();
      }
      catch (Exception e) {}
    }
  }
/**
 * Insert a parameter record into the database
 */

  private void insertTaskParameterToDatabase(Connection con, ScheduledTaskParameter parm) throws FormException
  {
    PreparedStatement    stmt   = null;

    //  Insert this parm into the scheduled_task_parameters table

    try
    {
      stmt = con.prepareStatement(INSERT_TASK_PARAMETER_SQL);
      stmt.setLong(1, taskId);
      stmt.setString(2, parm.getParmName());
      if (parm.getParmValue() != null)
      {
        stmt.setString(3, parm.getParmValue());
      }
      else
      {
        stmt.setNull(3, java.sql.Types.VARCHAR);
      }

      stmt.executeUpdate();
    }
    catch (SQLException se)
    {
      String message = "Error inserting scheduled task parameter record " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (Exception e) {}
    }
  }
/**
 * Insert this task into the database
 */

  private void insertTaskToDatabase(Connection con) throws FormException
  {
    PreparedStatement    stmt   = null;

    //  Insert this task into the scheduled_tasks table

    try
    {
      stmt = con.prepareStatement(INSERT_TASK_SQL);
      stmt.setLong(1, taskId);
      if (description != null)
      {
        stmt.setString(2, description);
      }
      else
      {
        stmt.setNull(2, java.sql.Types.VARCHAR);
      }
      if (programName != null)
      {
        stmt.setString(3, programName);
      }
      else
      {
        stmt.setNull(3, java.sql.Types.VARCHAR);
      }
      // A schedule type that was never set is char 0 and is stored as NULL, which
      // FETCH_RUNNABLE_TASKS_SQL then never selects.
      if (scheduleType != 0)
      {
        stmt.setString(4, String.valueOf(scheduleType));
      }
      else
      {
        stmt.setNull(4, java.sql.Types.VARCHAR);
      }
      if (triggerId != null)
      {
        stmt.setString(5, triggerId);
      }
      else
      {
        stmt.setNull(5, java.sql.Types.VARCHAR);
      }
      if (nextExecutionDate != null)
      {
        stmt.setString(6, nextExecutionDate);
      }
      else
      {
        stmt.setNull(6, java.sql.Types.VARCHAR);
      }
      if (nextExecutionTime != null)
      {
        stmt.setString(7, nextExecutionTime);
      }
      else
      {
        stmt.setNull(7, java.sql.Types.VARCHAR);
      }
      // Flags are written as "Y" or "N". The readers treat only an exact "Y" as true, so any other
      // stored value reads as false.
      if (suspended)
      {
        stmt.setString(8, "Y");
      }
      else
      {
        stmt.setString(8, "N");
      }
      if (triggerable)
      {
        stmt.setString(9, "Y");
      }
      else
      {
        stmt.setString(9, "N");
      }
      if (synchronousTrigger)
      {
        stmt.setString(10, "Y");
      }
      else
      {
        stmt.setString(10, "N");
      }

      stmt.executeUpdate();
    }
    catch (SQLException se)
    {
      String message = "Error inserting scheduled task record " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (Exception e) {}
    }
  }
/**
 * Return true if this task is suspended
 */
public boolean isSuspended()
{
  return suspended;
}
/**
  * Read all of the scheduled task logs from the database
   */

  public Vector readTaskLogsFromDatabase(IUFSServletContextProxy proxy) throws FormException
  {
    // Reads the logs of every task, not only this one; this instance's own fields are not used.
    Vector               taskLogs = new Vector();
    Connection           con      = null;
    PreparedStatement   stmt   = null;
    ResultSet           rs       = null;
    ScheduledTaskLog taskLog;

    //  Get a connection to the database and get all task logs

    try
    {
      con   = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(FETCH_ALL_TASK_LOGS_SQL);
      rs     = stmt.executeQuery();

      while (rs.next())
      {
        taskLog = new ScheduledTaskLog();

        taskLog.setTaskId(rs.getLong("task_id"));
        taskLog.setDescription(rs.getString("description"));
        taskLog.setProgramName(rs.getString("program_name"));
        taskLog.setStartDate(rs.getString("start_date"));
        taskLog.setStartTime(rs.getString("start_time"));
        taskLog.setEndDate(rs.getString("end_date"));
        taskLog.setEndTime(rs.getString("end_time"));

        //  Read the log buffer

        BufferedReader rdr = new BufferedReader(rs.getCharacterStream("task_log"));
        StringBuffer buf = new StringBuffer();
        String         txt = new String();

        while (txt != null)
        {
          try
          {
            // Lines are reassembled with "\n" after each one, so "\r\n" endings become "\n" and a
            // final newline is added even if the stored text had none.
            txt = rdr.readLine();
          }
          catch (IOException ioe) { txt = null; }
          if (txt != null)
          {
            buf.append(txt + "\n");
          }
        }

        taskLog.setLogBuffer(buf);

        taskLogs.add(taskLog);
      }
    }
    catch (SQLException se)
    {
      String message = "Error reading scheduled task logs from database - " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (Exception e) {}
      try
      {
        stmt.close();
      }
      catch (Exception e) {}
      try
      {
        con.close();
      }
      catch (Exception e) {}
    }
    return taskLogs;
  }
/**
 * Read the parameter values for this task from the database
 */

  public void readTaskParametersFromDatabase(IUFSServletContextProxy proxy) throws FormException
  {
    // The map is rebuilt by instantiating the program class and taking the parameters it declares,
    // before stored values are applied. A stored row whose name the class no longer declares is
    // ignored. A declared parameter with no row keeps the value the class gave it.
    initialiseParameters();

    Connection           con    = null;
    PreparedStatement   stmt   = null;
    ResultSet           rs     = null;

    //  Get a connection to the database and get all task parameters

    try
    {
      con   = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(FETCH_TASK_PARAMETERS_SQL);
      stmt.setLong(1, taskId);
      rs     = stmt.executeQuery();

      int count = 0;
      while (rs.next())
      {
        String parmName = rs.getString("parm_name");
        ScheduledTaskParameter parm = (ScheduledTaskParameter) parameters.get(parmName);

        if (parm != null)
        {
          parm.setParmValue(rs.getString("parm_value"));
        }
      }
    }
    catch (SQLException se)
    {
      String message = "Error reading scheduled task parameters from database - " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (stmt != null)
        {
          stmt.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (con != null)
        {
          con.close();
        }
      }
      catch (Exception e) {}
    }
  }
/**
 * Read the scheduled tasks from the database
 */

  public Vector readTasksFromDatabase(IUFSServletContextProxy proxy) throws FormException
  {
    Vector          tasks  = new Vector();
    Connection     con    = null;
    PreparedStatement   stmt   = null;
    ResultSet           rs     = null;

    //  Get a connection to the database and get all tasks

    try
    {
      con   = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(FETCH_ALL_TASKS_SQL);
      rs     = stmt.executeQuery();

      int count = 0;
      while (rs.next())
      {
        ScheduledTask task = new ScheduledTask();

        task.setTaskId(rs.getLong("task_id"));
        task.setDescription(rs.getString("description"));
        task.setProgramName(rs.getString("program_name"));

        String schd = rs.getString("schedule_type");
        if ((schd != null) && (schd.length() > 0))
        {
          // A NULL or empty schedule_type leaves scheduleType at char 0.
          task.setScheduleType(schd.charAt(0));
        }

        task.setTriggerId(rs.getString("trigger_id"));
        task.setNextExecutionDate(rs.getString("next_execution_date"));
        task.setNextExecutionTime(rs.getString("next_execution_time"));

        String susp = rs.getString("suspended");
        task.setSuspended(false);
        if ((susp != null) &&
            (susp.length() > 0) &&
            (susp.equals("Y")))
        {
          task.setSuspended(true);
        }

        String trig = rs.getString("triggerable");
        task.setTriggerable(false);
        if ((trig != null) &&
            (trig.length() > 0) &&
            (trig.equals("Y")))
        {
          task.setTriggerable(true);
        }

        String sync = rs.getString("synchronous_trigger");
        task.setSynchronousTrigger(false);
        if ((sync != null) &&
            (sync.length() > 0) &&
            (sync.equals("Y")))
        {
          task.setSynchronousTrigger(true);
        }

        tasks.add(task);
      }
    }
    catch (SQLException se)
    {
      String message = "Error reading scheduled tasks from database - " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (stmt != null)
        {
          stmt.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (con != null)
        {
          con.close();
        }
      }
      catch (Exception e) {}
    }
    return tasks;
  }
/**
 * Set the description for this task
 */
public void setDescription(String newDescription)
{
  description = newDescription;
}
/**
 * Set the next execution date for this task
 */
public void setNextExecutionDate(String newNextExecutionDate)
{
  nextExecutionDate = newNextExecutionDate;
}
/**
 * Set the next execution time for this task
 */
public void setNextExecutionTime(String newNextExecutionTime)
{
  nextExecutionTime = newNextExecutionTime;
}
/**
 * Set the parameter map for this task (HashMap of ScheduledTaskParameter objects)
 */
public void setParameters(HashMap newParameters)
{
  parameters = newParameters;
}
/**
 * Set the program name for this task
 */
public void setProgramName(String newProgramName)
{
  programName = newProgramName;
}
/**
 * Set the trigger id for this task
 */
public void setTriggerId(String newScheduleTrigger)
{
  triggerId = newScheduleTrigger;
}
/**
 * Set the schedule type for this task
 */
public void setScheduleType(char newScheduleType)
{
  scheduleType = newScheduleType;
}
/**
 * Set the suspended flag for this task
 */
public void setSuspended(boolean newSuspended)
{
  suspended = newSuspended;
}
/**
 * Set the task id for this task
 */
public void setTaskId(long newTaskId)
{
  taskId = newTaskId;
}
/**
 * Set the task log for this task
 */
public void setTaskLog(ScheduledTaskLog newTaskLog)
{
  taskLog = newTaskLog;
}
/**
 * Update this task in the database by deleting it and adding it again
 */

  public void  updateTask(IUFSServletContextProxy proxy) throws FormException
  {
    Connection           con    = null;
    boolean              autoCommit = true;
    boolean              committed  = false;

    //  Get a connection to the database and delete the old task and insert a new one

    try
    {
      con    = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      autoCommit = con.getAutoCommit();
      con.setAutoCommit(false);

      // Both deletes run before the inserts so the re-inserted rows replace the old ones rather
      // than adding to them. Parameters no longer in the map are dropped, and the task keeps its
      // task id.
      deleteTaskFromDatabase(con);
      deleteTaskParametersFromDatabase(con);

      insertTaskToDatabase(con);

  	  if (parameters != null)
      {
        Iterator iter = parameters.values().iterator();
        while (iter.hasNext())
        {
          ScheduledTaskParameter parm = (ScheduledTaskParameter) iter.next();
          insertTaskParameterToDatabase(con, parm);
        }
      }
      con.commit();
      committed = true;
    }
    catch (SQLException se)
    {
      String message = "Error updating scheduled task record " + taskId + " - " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        if (!committed)
        {
          con.rollback();
        }
        con.setAutoCommit(autoCommit);
      }
      catch (Exception e) {ELogger.log(org.apache.log4j.Level.ERROR,e.getMessage(),false);}
      try
      {
        con.close();
      }
      catch (Exception e) {ELogger.log(org.apache.log4j.Level.ERROR,e.getMessage(),false);}
    }
  }
/**
 * Update the next execution date and time in the database
 */

  void updateTaskInDatabase(IUFSServletContextProxy proxy) throws FormException
  {
    Connection           con    = null;
    PreparedStatement   stmt   = null;

    //  Get a connection to the database and update the task data

    try
    {
      con    = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

      stmt = con.prepareStatement(UPDATE_TASK_SQL);
      // Only the next date and time are written. Description, flags and parameters in the database
      // are left as they are.
      stmt.setString(1, nextExecutionDate);
      stmt.setString(2, nextExecutionTime);
      stmt.setLong(3, taskId);
      stmt.executeUpdate();
    }
    catch (SQLException se)
    {
      String message = "Error updating scheduled task record " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        if (stmt != null)
        {
          stmt.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (con != null)
        {
          con.close();
        }
      }
      catch (Exception e) {}
    }
  }
/**
 * Used by programs to get a parameter value.  The value is built from its stored string by the parameter type's Java class.
 */

  public Object getExecutionParameterValue(String parameterName) throws ScheduledTaskParameterException
  {
    // The parameters map must already be set, by readTaskParametersFromDatabase or setParameters.
    // An unknown name or a parameter left without a value gives null rather than an error.
    ScheduledTaskParameter parm = (ScheduledTaskParameter) parameters.get(parameterName);
    if (parm == null || parm.getParmValue() == null)
    {
      return null;
    }

    return buildParameterJavaTask(parm);
  }
/**
 * Return the parameter type for a parameter name
 */

  public String getParameterType(String parameterName)
  {
    ScheduledTaskParameter parm = (ScheduledTaskParameter) parameters.get(parameterName);
    if (parm == null)
    {
      return null;
    }

    return parm.getParmType();
  }
/**
 * Return true if a parameter is required
 */

  public boolean isParameterRequired(String parameterName)
  {
    ScheduledTaskParameter parm = (ScheduledTaskParameter) parameters.get(parameterName);
    if (parm == null)
    {
      return false;
    }

    return parm.isRequired();
  }
/**
 * Build a parameter object which can be passed into a Java task
 */

  private Object buildParameterJavaTask(ScheduledTaskParameter parm) throws ScheduledTaskParameterException
  {
    String className = getParameterClassName(parm.getParmType());
    Class  javaClass;

    try
    {
      javaClass = Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      String message = PARAMETER_ERROR_PREFIX + parm.getParmName() + " - implementing class " + className + " cannot be found";
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new ScheduledTaskParameterException(message);
    }

    //  Get a String constructor and instantiate the parameter object

    try
    {
      Class[]  constructorParms = null;
      constructorParms = new Class[] {String.class};
      // The stored string is passed to the type's String constructor; for example, type "Integer"
      // with value "42" gives an Integer of 42. A value the constructor rejects, such as "abc" for
      // Integer, is reported through the InvocationTargetException branch.
      Object[] initargs        = {parm.getParmValue()};

      Constructor cons           = javaClass.getConstructor(constructorParms);

      return cons.newInstance(initargs);

    }
    catch (NoClassDefFoundError e)
    {
      String message = PARAMETER_ERROR_PREFIX + parm.getParmName() + " - implementing class " + className + " cannot be found";
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new ScheduledTaskParameterException(message);
    }
    catch (NoSuchMethodException e)
    {
      String message = PARAMETER_ERROR_PREFIX + parm.getParmName() + " - implementing class " + className + " does not contain a String constructor";
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new ScheduledTaskParameterException(message);
    }
    catch (InstantiationException e)
    {
      String message = PARAMETER_ERROR_PREFIX + parm.getParmName() + " - implementing class " + className + " - class instantiation error";
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new ScheduledTaskParameterException(message);
    }
    catch (IllegalAccessException e)
    {
      String message = PARAMETER_ERROR_PREFIX + parm.getParmName() + " - implementing class " + className + " - class access error";
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new ScheduledTaskParameterException(message);
    }
    catch (InvocationTargetException e)
    {
      String message = PARAMETER_ERROR_PREFIX + parm.getParmName() + " - error running String constructor for class " + className + " with value " + parm.getParmValue();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new ScheduledTaskParameterException(message);
    }
  }
/**
 * Return a new Java task object for this task's program
 */

  public ExecutableTask initialiseJavaTask() throws InvalidClassException
  {
    // The task is not marked as triggered and has no override parameters.
    return initialiseJavaTask(false, null);
  }
/**
 * Return a new Java task object, passing in whether the task was triggered and a map of parameters
 * which override the database values
 */

  public ExecutableTask initialiseJavaTask(boolean triggered, HashMap overrideParameters) throws InvalidClassException
  {
    Class  javaClass;

    try
    {
      javaClass = Class.forName(programName);
    }
    catch (ClassNotFoundException e)
    {
      String message = "Scheduler error: Error loading task " + taskId + " - class " + programName + " not found ";
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new InvalidClassException(message);
    }

    //  Check that the class extends com.evvalio.ufs.batch.ExecutableTask

    try
    {
      // This check guarantees that the cast of the new instance to ExecutableTask below cannot
      // fail.
      if (!Class.forName(SCHEDULER_BASE_CLASS).isAssignableFrom(javaClass))
      {
        String message = "Scheduler error: Error loading task " + taskId + " - class " +
                         programName + " does not extend " + SCHEDULER_BASE_CLASS;
        ELogger.log(org.apache.log4j.Level.ERROR,message,false);
        throw new InvalidClassException(message);
      }
    }
    catch (ClassNotFoundException e)
    {
      String message = "Scheduler error: Error loading task " + taskId + " - class " +
                       SCHEDULER_BASE_CLASS + " not found ";
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new InvalidClassException(message);
    }

    //  Get a constructor and instantiate the task

    ExecutableTask javaClassObject;

    try
    {
      Class[]  constructorParms = null;
      constructorParms = new Class[] {};
      Object[] initargs        = {};

      // The program class must have a public no-argument constructor.
      Constructor cons           = javaClass.getConstructor(constructorParms);

      javaClassObject  = (ExecutableTask) cons.newInstance(initargs);

    }
    catch (NoClassDefFoundError e)
    {
      // NoClassDefFoundError is an Error, not an Exception. It is raised when a class the program
      // depends on cannot be loaded, so it needs its own catch.
      String message = "Scheduler error: Error loading task " + taskId + " - unable to instantiate class " + programName;
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new InvalidClassException(message);
    }
    catch (NoSuchMethodException e)
    {
      String message = "Scheduler error: Error loading task " + taskId + " - class constructor not found for class " + programName;
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new InvalidClassException(message);
    }
    catch (InstantiationException e)
    {
      String message = "Scheduler error: Error loading task " + taskId + " - class instantiation error for " + programName;
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new InvalidClassException(message);
    }
    catch (IllegalAccessException e)
    {
      String message = "Scheduler error: Error loading task " + taskId + " - class access error for class " + programName;
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new InvalidClassException(message);
    }
    catch (InvocationTargetException e)
    {
      String message = "Scheduler error: Error loading task " + taskId + " - error running constructor for class " + programName;
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new InvalidClassException(message);
    }

    //  Set the 'triggered' flag in the executable task.  This may not exist so
    //  treat as a non-fatal error if it is not set

    try
    {
      Class[]  methodParms = {Boolean.class};
      // getMethod matches declared parameter types exactly, so only a public
      // setExecutedByTrigger(Boolean) is found. A version taking primitive boolean is not found
      // and is skipped silently, like a missing method. Exceptions thrown by the setter are also
      // swallowed.
      Method   method = javaClass.getMethod("setExecutedByTrigger", methodParms);
      Object[] methodArgs = {new Boolean(triggered)};
      method.invoke(javaClassObject, methodArgs);
    }
    catch (NoSuchMethodException e) {}
    catch (InvocationTargetException e) {}
    catch (IllegalAccessException e) {}

    //  Set override parameter map in the executable task.  This may not exist so
    //  treat as a non-fatal error if it is not set

    try
    {
      Class[]  methodParms = {HashMap.class};
      // Likewise only a public setOverrideParameters(HashMap) is found; one declared with Map is
      // skipped. The map passed may be null, as it is from the no-argument initialiseJavaTask.
      Method   method = javaClass.getMethod("setOverrideParameters", methodParms);
      Object[] methodArgs = {overrideParameters};
      method.invoke(javaClassObject, methodArgs);
    }
    catch (NoSuchMethodException e) {}
    catch (InvocationTargetException e) {}
    catch (IllegalAccessException e) {}

    return javaClassObject;
  }
/**
 * Set up the parameter hash map from the parameters declared by this task's Java class
 */

  private void initialiseParameters() throws InvalidClassException
  {
    // The map is replaced before the class is loaded, so if loading fails the task is left with an
    // empty map rather than the old one.
    parameters = new HashMap();
    int displaySequence = 1;

    //  Instantiate the task

    ExecutableTask task = initialiseJavaTask();

    Iterator iter = task.getParameters().iterator();
    while (iter.hasNext())
    {
      ScheduledTaskParameter parm = (ScheduledTaskParameter) iter.next();
      // Display sequence numbers start at 1, in the order the class returns its parameters. The
      // map is keyed by name, so of two parameters with the same name only the later is kept,
      // though both consume a number.
      parm.setDisplaySequence(displaySequence);
      displaySequence++;

      parameters.put(parm.getParmName(), parm);
    }
  }
/**
 * Return the parameter class name for a parameter type
 */

  private String getParameterClassName(String parameterType)
  {
    // Character, Date and Time values are handed back as the stored String, without parsing. Any
    // other type name gives null.
    if (parameterType.equals("Boolean"))
    {
      // For Boolean, any value other than "true" in any letter case, including null, gives false.
      return "java.lang.Boolean";
    }
    if (parameterType.equals("Character"))
    {
      return "java.lang.String";
    }
    if (parameterType.equals("Date"))
    {
      return "java.lang.String";
    }
    if (parameterType.equals("Float"))
    {
      return "java.lang.Float";
    }
    if (parameterType.equals("Integer"))
    {
      return "java.lang.Integer";
    }
    if (parameterType.equals("Numeric"))
    {
      return "java.math.BigDecimal";
    }
    if (parameterType.equals("Time"))
    {
      return "java.lang.String";
    }

    //  Unknown parameter type

    return null;
  }
/**
 * Return the scheduled task triggerable flag
 */
public boolean isTriggerable()
{
  return triggerable;
}
/**
 * Set the scheduled task triggerable flag
 */
public void setTriggerable(boolean b)
{
  triggerable = b;
}
/**
 * Return true if this task needs to run
 */
 private boolean taskShouldRun(String date, String time)
 {
   //  No next execution date or time set

   if ((nextExecutionDate  == null) ||
       (nextExecutionTime == null))
   {
     // A task needs both a date and a time to run, and this applies to daily, weekly and monthly
     // tasks as well.
     return false;
   }

   //  Next execution date is not today

   if (!nextExecutionDate.equals(date))
   {
     // The query already limits rows to dates up to the given date, so a different date here is an
     // earlier one and the task is overdue whatever its time.
     return true;
   }

   //  Next execution is today, so run if its time has been reached

   if (nextExecutionTime.compareTo(time) <= 0)
   {
     // On the same day the task runs once the stored HH:mm is at or before the given time; for
     // example "09:30" runs at "09:30" and later, but not at "09:29".
     return true;
   }

   //  Task doesn't need to run

   return false;
 }
/**
 * Read a scheduled task from the database based on trigger id
 */

  public static ScheduledTask getTaskForTrigger(String triggerId, IUFSServletContextProxy proxy) throws FormException
  {
    Connection           con    = null;
    PreparedStatement   stmt   = null;
    ResultSet           rs     = null;

    //  Get a connection to the database and get the tasks for the trigger

    try
    {
      ScheduledTask task = null;

      con   = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(FETCH_TASK_BY_TRIGGER_SQL);
      stmt.setString(1, triggerId);
      rs     = stmt.executeQuery();

      int count = 0;
      while (rs.next())
      {
        count++;
        // If several tasks share the trigger id, each row overwrites the previous one and the last
        // row returned is used.
        task = new ScheduledTask();

        task.setTriggerId(triggerId);
        task.setTaskId(rs.getLong("task_id"));
        task.setDescription(rs.getString("description"));
        task.setProgramName(rs.getString("program_name"));

        String schd = rs.getString("schedule_type");
        if ((schd != null) && (schd.length() > 0))
        {
          task.setScheduleType(schd.charAt(0));
        }

        task.setNextExecutionDate(rs.getString("next_execution_date"));
        task.setNextExecutionTime(rs.getString("next_execution_time"));

        String susp = rs.getString("suspended");
        task.setSuspended(false);
        if ((susp != null) &&
            (susp.length() > 0) &&
            (susp.equals("Y")))
        {
          task.setSuspended(true);
        }

        String trig = rs.getString("triggerable");
        task.setTriggerable(false);
        if ((trig != null) &&
            (trig.length() > 0) &&
            (trig.equals("Y")))
        {
          task.setTriggerable(true);
        }

        String sync = rs.getString("synchronous_trigger");
        task.setSynchronousTrigger(false);
        if ((sync != null) &&
            (sync.length() > 0) &&
            (sync.equals("Y")))
        {
          task.setSynchronousTrigger(true);
        }
      }

      if (count == 0)
      {
        return null;
      }

      // Parameters are read on a second connection while this method's result set and connection
      // are still open.
      task.readTaskParametersFromDatabase(proxy);
      return task;
    }
    catch (SQLException se)
    {
      String message = "Error reading scheduled tasks from database - " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (stmt != null)
        {
          stmt.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (con != null)
        {
          con.close();
        }
      }
      catch (Exception e) {}
    }
  }
/**
 * Get a list of runnable tasks for a date and time
 */

  public static Vector getTasksToRun(String date, String time, IUFSServletContextProxy proxy) throws FormException
  {
    Vector          tasks  = new Vector();
    Connection     con    = null;
    PreparedStatement   stmt   = null;
    ResultSet           rs     = null;

    //  Get a connection to the database and get all runnable tasks

    try
    {
      con   = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(FETCH_RUNNABLE_TASKS_SQL);
      stmt.setString(1, date);
      rs     = stmt.executeQuery();

      int count = 0;
      while (rs.next())
      {
        ScheduledTask task = new ScheduledTask();

        task.setTaskId(rs.getLong("task_id"));
        task.setDescription(rs.getString("description"));
        task.setProgramName(rs.getString("program_name"));

        String schd = rs.getString("schedule_type");
        if ((schd != null) && (schd.length() > 0))
        {
          task.setScheduleType(schd.charAt(0));
        }

        task.setTriggerId(rs.getString("trigger_id"));
        task.setNextExecutionDate(rs.getString("next_execution_date"));
        task.setNextExecutionTime(rs.getString("next_execution_time"));

        //  Keep only tasks whose next execution date and time have been reached

       if (task.taskShouldRun(date, time))
       {
         // The returned tasks carry only the columns set above; suspended, triggerable and
         // synchronousTrigger keep their default of false.
         tasks.add(task);
       }
      }
    }
    catch (SQLException se)
    {
      String message = "Error reading scheduled tasks from database - " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (stmt != null)
        {
          stmt.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (con != null)
        {
          con.close();
        }
      }
      catch (Exception e) {}
    }

    /*
     *  Now read the parameters for each of the tasks to run, after the main select
     *  has been closed
     */

    Enumeration e = tasks.elements();
    while (e.hasMoreElements())
    {
      ScheduledTask t = (ScheduledTask) e.nextElement();

      try
      {
        // Parameters are read after the select's result set, statement and connection are closed,
        // and each call opens its own connection. A failure for one task is ignored so the others
        // still run. That task is left with the empty or default-filled map
        // readTaskParametersFromDatabase had built before it failed.
        t.readTaskParametersFromDatabase(proxy);
      }
      catch (FormException fe) {}
    }

    return tasks;
  }
/**
 * Check if the trigger already exists against another task in the database
 */

  public static long doesTriggerExistInDatabase(String triggerId, long taskId, IUFSServletContextProxy proxy) throws FormException
  {
    Connection           con    = null;
    PreparedStatement   stmt   = null;
    ResultSet           rs     = null;

    long                existingTaskId = 0;

    //  Get a connection to the database and see if the trigger exists

    try
    {
      con   = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(CHECK_TASK_TRIGGER_EXISTS_SQL);
      stmt.setString(1, triggerId);
      stmt.setLong(2, taskId);
      rs     = stmt.executeQuery();

      while (rs.next())
      {
        // Returns 0 when no other task has the trigger. With several matches, the last row's id is
        // returned.
        existingTaskId = rs.getLong("task_id");
      }
    }
    catch (SQLException se)
    {
      String message = "Error checking wheth task trigger exists - " + se.getMessage();
      ELogger.log(org.apache.log4j.Level.ERROR,message,false);
      throw new FormException(message);
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (stmt != null)
        {
          stmt.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (con != null)
        {
          con.close();
        }
      }
      catch (Exception e) {}
    }

    return existingTaskId;
  }
/**
 * Return the scheduled task synchronous trigger flag
 */
public boolean isSynchronousTrigger()
{
  return synchronousTrigger;
}
/**
 * Set the scheduled task synchronous trigger flag
 */
public void setSynchronousTrigger(boolean b)
{
  synchronousTrigger = b;
}
}
