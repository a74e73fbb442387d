package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;

import org.jdom.Document;

/**
 * The batch server command executor for the command to create a new batch, run it on a separate thread, then return
 * to the caller without waiting for completion.  This command is invoked by elements of the batch XML document.
 */
public class CreateAndRunBatchAsyncCommand extends RunBatchCommand implements Runnable {
	
	/** Thread to run batch processing */
	private Thread runAsync;
	
	/**
	 * Constructor of the command executor, which is instantiated to process ONLY a single batch request document
	 * @param commandProcessor The command processor object for this document
	 */
	public CreateAndRunBatchAsyncCommand(BatchCommandProcessor commandProcessor){
		super(commandProcessor);
	}
	
	/**
	 * Called by the command processor method to process the batch request.
	 * @param doc The XML document containing the batch information
	 * @return A response document to send back to the user
	 */
	@Override
	public Document execute(Document doc) {
	
		// The command keeps this document in its fields, so one instance serves a single request
		// document only.
		userRequestDocument = doc;
				
		try {
			
			//Basic document error check - in particular, check the BATCH element
			verifyDocumentStructure();
			
			//Create the new batch
			batch = new Batch(commandProcessor);
			
			//Set DEBUG flag
			batch.setDebugOption(userRequestDocument);
			 
			//Assign the new batch identifier to this batch
			batch.setBatchId(assignNewBatchId());
			
			//Extract the name of the batch from the request document
			batch.setBatchName(extractBatchNameFromDocument());
			
			//Set the RequestDocument for this batch
			batch.setRequestDocument(userRequestDocument);
			
			//Set the execution date and time for this batch
			batch.setExecutionDate(DateFormat.getDateyyyymmdd(new CalendarDate()));
			// Status and timestamps are set before the insert, so the stored row already shows the
			// batch as Executing before the background thread begins.
			batch.setExecutionTime(Helper.getTime());
			batch.setStatus("Executing");
			try {
				batch.insertNewBatch(userRequestDocument);
				if(batch.isDebug()){
					printDocumentToLog(userRequestDocument, "adding batch to database");
				}
			} catch(FormException fe){
				prepareSystemErrorXMLResponse(fe.getMessage());
				// If the insert fails, the caller gets the error response and no thread is
				// started.
				throw new AbortProcessException();
			}
							
			//Run the batch on a separate low priority thread
	            
			runAsync = new Thread(this, "Create and run batch async command");
			// Batch work runs at minimum priority so it competes less with request threads.
			runAsync.setPriority(Thread.MIN_PRIORITY);
			runAsync.start();
			
			//Prepare final response
			prepareOKResponse();
			// This returns without waiting for the thread; the batch outcome is recorded only in
			// the database, by run().
			return userResponseDocument;
		
		} catch(AbortProcessException ape){
		
			//This exception indicates we have an invalid document or other error that does not
			//have internal processing to complete the processing of the response document
			return userResponseDocument;
		}
	}
	
	/**
	 * Thread for processing batch request.
	 */
	public void run() {

		TransactionManager transactionManager = null;
		
		try {
			//Begin a transaction for this thread
			transactionManager = new TransactionManager(commandProcessor.getProxy(), false);
			transactionManager.startTransaction();

			//Run batch
			runBatch();
				
			//Set final batch and run status to indicate batch execution completed
			setFinalBatchRuntimeStatus();
				
			//Finally, update the response document in the database
			try {
				batch.updateResponse();
				
			} catch(FormException fe){
				//The failure to save the XML response is not treated as fatal
				prepareSystemErrorXMLResponse(fe.getMessage());
				// This failure is not fatal: the commit below still keeps the other changes made
				// by the run.
				System.out.println("Error updating the database with the results of asynchronous batch execution");
			}
			transactionManager.commit();
			
		} catch(Exception e) {
			System.out.println("Unexpected error during batch execution");
			// Any other failure rolls back all database changes made by this thread.
			e.printStackTrace();
			
			if(transactionManager != null){
    	    	try {
					transactionManager.rollback();
				} catch(FormException e1) {
					// No action - we have already logged the original Exception
				}
			}
			// The request thread stored the batch row as Executing, so mark the failed run as Error
			try {
				batch.setStatus("Error");
				batch.updateBatchTableRecord();
			} catch(FormException e2) {
				// No action - we have already logged the original Exception
			}
		}
	}
}
