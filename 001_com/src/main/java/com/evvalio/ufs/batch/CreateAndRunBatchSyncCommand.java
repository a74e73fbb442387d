package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;

import org.jdom.Document;

/**
 * The batch server command executor to create a new batch and run it immediately.
 *
 * This command is invoked by elements of the batch XML document.
 */

public class CreateAndRunBatchSyncCommand extends RunBatchCommand {

	/**
	 * Constructor of the command executor, which is instantiated to process ONLY a single batch request document
	 * @param cp The command processor object for this document
	 */
	public CreateAndRunBatchSyncCommand(BatchCommandProcessor cp){
		super(cp);
	}

	/**
	 * Called by the command processor method to process the batch request.
	 * @param doc The XML document containing the batch information
	 * @return A response document to send back to the user
	 */
	@Override
	public Document execute(Document doc){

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
			batch.setExecutionTime(Helper.getTime());
			// Executing is stored with the insert, so the row shows the batch as running while
			// runBatch works.
			batch.setStatus("Executing");			
			try {
				batch.insertNewBatch(userRequestDocument);
				if(batch.isDebug()){
					printDocumentToLog(userRequestDocument, "adding batch to database");
				}				
			} catch(FormException fe){
				prepareSystemErrorXMLResponse(fe.getMessage());
				// If the insert fails, the batch is not run and the caller gets the error
				// response.
				throw new AbortProcessException();
			}
			
			//Run the batch
			runBatch();

			//Set final batch and run status to indicate batch execution completed
			setFinalBatchRuntimeStatus();

			//Finally, update the response document in the database
			try {
				batch.updateResponse();
			} catch(FormException fe){
				prepareSystemErrorXMLResponse(fe.getMessage());
				// Unlike the asynchronous command, a failure to save the response is fatal here,
				// and the caller gets the error response instead of the batch results.
				throw new AbortProcessException();
			}

			//Return the final response back to the user for sending to the caller
			return batch.getResponseDocument();

		} catch(AbortProcessException ape){

			//This exception indicates we have an invalid document or other error that does not
			//have internal processing to complete the processing of the response document
			return userResponseDocument;
		}
	}
}
