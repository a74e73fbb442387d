package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;

import org.jdom.Document;

/**
 * The batch server command executor to create a new batch but not run it immediately.
 */

public class CreateBatchCommand extends BatchCommand {

	/**
	 * Constructor of the command executor, which is instantiated to process ONLY a single batch request document
	 * @param cp The command processor object for this document
	 */
	public CreateBatchCommand(BatchCommandProcessor cp){
		super(cp);
	}


    /**
	 * Called by the command processor to process each batch.
	 * @param doc The XML document containing the batch information
	 * @return The response document with the results of the action requested by the user
	 */
	@Override
	public Document execute(Document doc){

		// The command keeps this document in its fields, so one instance serves a single request
		// document only.
		userRequestDocument = doc;

		try {

            //Basic document error check - in particular, check the BATCH element
            verifyDocumentStructure();

            //Create and populate new batch
            batch = new Batch(commandProcessor);

            //Determine if this is a debug batch
            batch.setDebugOption(userRequestDocument);
            
            //Assign the batch identifier to this batch
            batch.setBatchId(assignNewBatchId());

            //Extract the name of the batch from the request document
            batch.setBatchName(extractBatchNameFromDocument());

            //The batch is not executing - set the status to this effect

            batch.setStatus("Not processed");
            
            // The batch is stored as Not processed with no execution date or time, and nothing
            // runs it here.
            try {
            	batch.insertNewBatch(userRequestDocument);
            	if(batch.isDebug()){
            		printDocumentToLog(userRequestDocument, "adding batch to database");
            	}
            } catch(FormException fe){
            	prepareSystemErrorXMLResponse(fe.getMessage());
            	// If the insert fails, no OK response is added; only the error goes back to the
            	// caller.
            	throw new AbortProcessException();
            }
            //Set up the response document back to the caller

            prepareOKResponse();
            
            //Return the augmented document to the caller

            return userResponseDocument;

        } catch(AbortProcessException ape){

            //This exception indicates we have an invalid document or other error that does not
            //have internal processing to complete the processing of the response document
            return userResponseDocument;
        }
    }
}
