package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;

import org.jdom.Document;

/**
 *
 * Execute a Batch of form executions.
 *
 *
 */
public class RunBatchSyncCommand extends RunBatchCommand {

    public RunBatchSyncCommand(BatchCommandProcessor commandProcessor) {
        super(commandProcessor);
    }

    /**
     * Process the command request.
     * @return the executable response document, or an error response document
     */
    @Override
    public Document execute(Document doc) {
        // An abort from preparation returns the error response, and no forms are run.
        userRequestDocument = doc;
        try {
            prepareToRunBatch();
            runBatch();
            setFinalBatchRuntimeStatus();

            try {
                batch.updateResponse();
            } catch(FormException fe) {
                prepareSystemErrorXMLResponse(fe.getMessage());
                // A failed update returns the error response instead of the batch results.
                throw new AbortProcessException();
            }
        } catch(AbortProcessException ape) {
            return userResponseDocument;
        }

        // Returned after setFinalBatchRuntimeStatus, so the Batch element carries the final
        // status.
        return batch.getResponseDocument();
    }

}
