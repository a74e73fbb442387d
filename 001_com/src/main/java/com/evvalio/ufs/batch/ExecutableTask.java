package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.DummyHttpServletRequest;

import welteren.HttpRegister;

import java.util.HashMap;
import java.util.List;

import javax.security.auth.Subject;

import org.apache.log4j.Level;

/**
 * Base class for all client programs that make use of the scheduled task mechanism.
 */
public abstract class ExecutableTask implements Runnable {

    /**
     * setProxy must supply this before run(), since every transaction in run() uses it.
     */
    protected IUFSServletContextProxy proxy;
    
    /**
     * setTask must be called before run(); every log line goes to this task's log.
     */
    private ScheduledTask task;
    
    /** Parameters overridden by the caller */
    private HashMap overrideParameters;
    
    /** User under which this task should be executed */
    private String user;
    
    /** Indicates whether this task is to be executed on a time triggered or user triggered basis */
    private boolean triggeredExecution = false;
    
    /** Caller's subject */
    private Subject subject;
    
	public static final String PARAMETER_TYPE_CHARACTER = "Character";         //$NON-NLS-1$
	public static final String PARAMETER_TYPE_INTEGER = "Integer";             //$NON-NLS-1$
	public static final String PARAMETER_TYPE_BOOLEAN = "Boolean";             //$NON-NLS-1$
	public static final String PARAMETER_TYPE_NUMERIC = "Numeric";             //$NON-NLS-1$
	public static final String PARAMETER_TYPE_DATE = "Date";                   //$NON-NLS-1$
	public static final String PARAMETER_TYPE_TIME = "Time";	               //$NON-NLS-1$
	public static final String PARAMETER_TYPE_FLOAT = "Float";                 //$NON-NLS-1$

	/**
	 * Date and time parameters are carried as strings, not as date types.
	 */
	public static final String PARAMETER_CLASS_CHARACTER = "java.lang.String";  //$NON-NLS-1$
	public static final String PARAMETER_CLASS_INTEGER = "java.lang.Integer";   //$NON-NLS-1$
	public static final String PARAMETER_CLASS_BOOLEAN = "java.lang.Boolean";   //$NON-NLS-1$
	public static final String PARAMETER_CLASS_NUMERIC = "java.math.BigDecimal";   //$NON-NLS-1$
	public static final String PARAMETER_CLASS_DATE = "java.lang.String";       //$NON-NLS-1$
	public static final String PARAMETER_CLASS_TIME = "java.lang.String";       //$NON-NLS-1$
	public static final String PARAMETER_CLASS_FLOAT = "java.lang.Float";      //$NON-NLS-1$

    /**
     * Return codes rise in steps of 4, and a higher code means a worse result. For example, a
     * commit failure after execute() reports 12.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_WARNING = 4;
    public static final int STATUS_FAILED = 8;
    public static final int STATUS_COULD_NOT_EXECUTE = 12;
    public static final int STATUS_REQUEST_INVALID = 16;
    
	private static final String ERROR_MESSAGE1 = "Transaction error: ";  //$NON-NLS-1$
	private static final String END_MESSAGE = "Execution completed with return code "; //$NON-NLS-1$
	private static final String ABORT_MESSAGE = "Execution aborted"; //$NON-NLS-1$
	
    /**
     * Initialises the log.
     */
    void initialiseLog(){
    	// With no user given, the User line is left out of the log.
    	initialiseLog(null);
    }
    
    /**
     * Initialises the log.
     */
    void initialiseLog(String user){
        // A fresh log replaces any earlier one on the task. log() writes to it, so this must come
        // before any other logging in run().
        task.setTaskLog(new ScheduledTaskLog());

		//Set and save the initial default values to the task log
		task.getTaskLog().setStartDate(DateFormat.getDateyyyymmdd(new CalendarDate()));
		task.getTaskLog().setStartTime(Helper.getTime());
		
		//Log start of execution entry
		log("Execution started for scheduled task id " + task.getTaskId()); //$NON-NLS-1$
		
		//Let's log the program name
		log(task.getDescription() + ", program " + task.getProgramName());  //$NON-NLS-1$
		
		//Who is executing?
		if(user != null){
			log("User: " + user); //$NON-NLS-1$
		}
    }
    
    /**
     * Writes to the log.
     * @param message The message to write
     */
    protected void log(String message){
    	task.getTaskLog().writeToLog(message);
    }

    /**
     * Runs the program
     */
    public void run() {
    	try {
    		DummyHttpServletRequest dummyRequest = new DummyHttpServletRequest();
	        HttpRegister.setValues(dummyRequest, null);
	        
	        //If this task was triggered by the scheduler (as opposed to triggered by a user),
	        //update the database to adjust the next execution date and time for this task
	        if( !triggeredExecution ){
		        try {
		            TransactionManager.createNewTransaction(proxy, false);
		            updateTaskForNextExecution();
		            TransactionManager.commitTransaction();
		        } catch (FormTransactionException e) {
		            e.printStackTrace();
		            TransactionManager.rollbackTransactionIgnoreErrors();
		            return;
		        }
	        }
	        
	        //Initialise the task log
	        initialiseLog(user);

			//Begin a transaction
			try {
				// A failure to start the working transaction also ends the run without saving a
				// log.
				TransactionManager.createNewTransaction(proxy, false);
			} catch (FormTransactionException e1) {
				e1.printStackTrace();
	            TransactionManager.rollbackTransactionIgnoreErrors();
				return;
			}
			try {
				//Perform execution
				int returnCode = execute();
				try {
					TransactionManager.commitTransaction();
				} catch(FormTransactionException fe) {
					log(ERROR_MESSAGE1 + fe.getMessage());
					// 12 is STATUS_COULD_NOT_EXECUTE; it replaces whatever execute() returned.
					returnCode = 12;
					TransactionManager.rollbackTransactionIgnoreErrors();
				}
				
				//Finish writing to the log
				terminateLog(returnCode);
			} catch(ScheduledTaskAbortException e){
				task.getTaskLog().writeToLog("Error occurred during scheduled task execution:");
				ELogger.log(Level.ERROR, "Error occurred during scheduled task execution for task id " + task.getTaskId(), false); //$NON-NLS-1$
	            e.printStackTrace();
	            task.getTaskLog().writeToLog(e.getMessage());
	            task.getTaskLog().writeToLog(e.getClass().getName());
	            StackTraceElement[] st = e.getStackTrace();
	            for(int i = 0; i < st.length; i++){
	            	StackTraceElement ste = st[i];
	            	task.getTaskLog().writeToLog(ste.toString());
	            }
	          
	            // The log lines are held on the task rather than in this transaction, so they
	            // survive this rollback and are saved below.
	            terminateLog(STATUS_FAILED);
	            TransactionManager.rollbackTransactionIgnoreErrors();	    
			} catch(Throwable t){
				// Catching Throwable means even Errors end with a failed status and a saved log.
				if(t.getMessage() != null){
	            	task.getTaskLog().writeToLog(t.getMessage());
				}
				task.getTaskLog().writeToLog("Unexpected error occurred during scheduled task execution:");
				ELogger.log(Level.ERROR, "Unexpected error occurred during scheduled task execution for task id " + task.getTaskId(), false); //$NON-NLS-1$
				t.printStackTrace();
				task.getTaskLog().writeToLog(t.getClass().getName());
				StackTraceElement[] st = t.getStackTrace();
				for(int i = 0; i < st.length; i++){
					StackTraceElement ste = st[i];
					task.getTaskLog().writeToLog(ste.toString());
				}
				
				terminateLog(STATUS_FAILED);
	    	    TransactionManager.rollbackTransactionIgnoreErrors();
			}
			// The log is saved in a separate transaction, so it is kept whether the task's own
			// work committed or rolled back.
			try {
				TransactionManager.createNewTransaction(proxy, false);
			    saveLog();
				TransactionManager.commitTransaction();				
			} catch(Throwable t){
				t.printStackTrace();
	    	    TransactionManager.rollbackTransactionIgnoreErrors();
			}
            
        } finally {
            HttpRegister.remove();
        }
    }

    /**
     * Saves the log to the database.
     */
    void saveLog(){
		// End date and time are taken when the log is saved, after any commit or rollback.
		task.getTaskLog().setEndDate(DateFormat.getDateyyyymmdd(new CalendarDate()));
		task.getTaskLog().setEndTime(Helper.getTime());
		try {
			task.insertTaskLogToDatabase(proxy);
		} catch(FormException fe2){
			// If the database save fails, the whole log is printed to standard output so its
			// content is not lost.
			System.out.println("Scheduler error: unable to save task log to database. Task log follows.");
			System.out.println(task.getTaskLog().getLog().toString());
		}
    }
    
    /**
     * Starts a new transaction; returns null if it cannot be started.
     */
    private TransactionManager startTransaction(){
		// Returns null rather than throwing, so callers must check the result.
		try {
			TransactionManager tm = new TransactionManager(proxy, false);
			tm.startTransaction();
			return tm;
		} catch(FormTransactionException fe){
			return null;
		}
    }
    
    /**
     * Called by the scheduler thread to inject the proxy object
     */
    public void setProxy(IUFSServletContextProxy proxy){
        this.proxy = proxy;
    }

    public void setTask(ScheduledTask task){
        this.task = task;
    }
    
    void terminateLog(int returnCode){
	    
		//Write final message to the log
		log(END_MESSAGE + returnCode);
    }

	/**
     * Updates the task details with the next execution details for the next execution.
     */
    private void updateTaskForNextExecution(){
        // The next execution is calculated before the update. If the update fails, the error is
        // only printed and run() still goes on to execute the task.
        task.calculateNextExecution();
        try {
            task.updateTaskInDatabase(proxy);
        } catch(FormException fe2){
        	System.out.println("Scheduler error: unable to update task with next execution date and time");
        }
    }
    
    /**
     *Get the value of a scheduled task parameter
     */
    public Object getParameterValue(String parameterName) throws ScheduledTaskParameterException{
    	// An override value is written into the task's own parameter before it is read, so the
    	// override wins and also stays on that parameter for later reads. An override for a name
    	// the task does not define is ignored.
    	String val = null;
    	if(overrideParameters != null){
    		// Values in the override map must be Strings, or this cast fails.
    		val = (String)overrideParameters.get(parameterName);
    		if(val != null){
    			ScheduledTaskParameter parm = (ScheduledTaskParameter)task.getParameters().get(parameterName);
    			if(parm != null){
    				parm.setParmValue(val);
    			}
    		}
    	}
        return task.getExecutionParameterValue(parameterName);
    }
    
    public String getParameterType(String parameterName){
    	return task.getParameterType(parameterName);
    }
    
    public boolean isParameterRequired(String parameterName){
    	return task.isParameterRequired(parameterName);
    }
    
    /**
     * Called by the scheduler to run the task itself
     */
    public abstract int execute() throws ScheduledTaskAbortException;
    
    public abstract List getParameters();

	public void setOverrideParameters(HashMap map) {
		overrideParameters = map;
	}
	
	public String getUser(){
		return user;
	}
	void setUser(String newUser){
		user = newUser;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public boolean isTriggeredExecution() {
		return triggeredExecution;
	}

	/**
	 * True means a user triggered the run, so run() skips advancing the schedule.
	 */
	public void setTriggeredExecution(boolean triggeredExecution) {
		this.triggeredExecution = triggeredExecution;
	}
}
