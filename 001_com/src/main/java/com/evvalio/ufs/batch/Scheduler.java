package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.InvalidClassException;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * The body of the task scheduling program. It goes to sleep and periodically
 * wakes up (according to the scheduler wakeup interval property, in seconds)
 * to check whether there are any scheduled tasks to be run. Each task that is
 * due is started asynchronously in a separate thread.
 */
public class Scheduler extends Thread {
	
	private BatchState state;
	private int wakeupInterval;
	private volatile boolean isRunning = true;
	public static final String SCHEDULER_ERROR = "Scheduler error: ";
	

	public Scheduler(BatchState state) {
		super("Scheduler");
		this.state = state;
	}


	private void dispatcher() {	
		
		loadProperties();
		
		while (isRunning) {
	
			TransactionManager transactionManager = null;
			Vector v = null;
			// Sleep out the interval before the next wake up.
			try {
				sleep(wakeupInterval);
			} 
			catch (InterruptedException ie) {
				if (!isRunning) {
					break;
				}
			}
	
			// Current date and time (hh:mm) used to select the tasks ready for execution
			String date = DateFormat.getDateyyyymmdd(new CalendarDate());
			String time = Helper.getTime().substring(0, 5);
			
			// Read the scheduled tasks list inside a read only transaction. If anything
			// fails, rollback the transaction and keep on going
			try {
				transactionManager = new TransactionManager(state.getProxy(), false);
				transactionManager.startTransaction();
				v = ScheduledTask.getTasksToRun(date, time, state.getProxy());
				transactionManager.commit();
			}
			catch (FormException fe) {
				ELogger.log(Level.ERROR, SCHEDULER_ERROR + " error" +
				              " checking for scheduled tasks to be run - " +
				              fe.getMessage(), false);
				if (transactionManager != null) {
					try {
						transactionManager.rollback();
					}
					catch (FormException fe1) {
					}
				}
			}
			catch (Throwable t) {
				ELogger.log(Level.ERROR, SCHEDULER_ERROR + " unexpected error" +
				              " checking for scheduled tasks to be run - " +
				              t.getMessage(), false);
				t.printStackTrace();
				if (transactionManager != null) {
					try {
						transactionManager.rollback();
					}
					catch (FormException fe1) {
					}
				}
			}

			if (v != null) {
				Enumeration e = v.elements();
				while (e.hasMoreElements()) {
					ScheduledTask task = (ScheduledTask) e.nextElement();
					executeTask(task);
				}
			}
		}
		isRunning = true;
	}
		

	private void executeTask(ScheduledTask task) {
		// Create the task instance and run it in its own low priority thread;
		// tasks whose class cannot be loaded are skipped
		ExecutableTask exec = null;
		try {
			exec = task.initialiseJavaTask();
		}
		catch (InvalidClassException ice) {
			ELogger.log(Level.ERROR, SCHEDULER_ERROR + " unable to initialise" +
			              " scheduled task - " + ice.getMessage(), false);
		}

		if (exec != null) {
			exec.setProxy(state.getProxy());
			exec.setTask(task);
			Thread runner = new Thread(exec, "Scheduled task");
			runner.setPriority(Thread.MIN_PRIORITY);
			runner.start();
		}
	}
	
	
	private void loadProperties() {
		// Wakeup interval is configured in seconds
		wakeupInterval = state.getProxy().getUfsProps().getSchedulerWakeupInterval() * 1000;
	}
	
	
	public void run() {
		dispatcher();
	}


	public void stopScheduler() {
		// Permit dispatcher loop to terminate in a controlled fashion
		// at first available opportunity
		isRunning = false;
		interrupt();

		// Wait until loop has terminated	
		while (!isRunning) {
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException ie) {}
		}
	}

}
