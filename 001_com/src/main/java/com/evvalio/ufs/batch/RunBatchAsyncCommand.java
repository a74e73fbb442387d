package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TransactionManager;

import org.jdom.Document;

/**
 *
 * Execute a Batch of form executions.
 *
 * This class exists only to allow asynchronous batch execution - most of the
 * work is handled by methods inherited from RunBatchCommand.
 *
 */
public class RunBatchAsyncCommand extends RunBatchCommand implements Runnable {

    /* The thread that will do the asynchronous work  */
    private Thread runAsync;

    public RunBatchAsyncCommand(BatchCommandProcessor commandProcessor) {
        super(commandProcessor);
    }

    /**
     * Process the command request.
     * @return the OK response document, or an error response document
     */
    @Override
    public Document execute(Document doc) {
        // Returns as soon as the worker thread has started, so the response does not contain the
        // results of any form.
        userRequestDocument = doc;
        try {
            prepareToRunBatch();
            // The thread starts only after prepareToRunBatch succeeds; an abort returns the error
            // response and starts no thread.
            runAsync = new Thread(this);
            // Runs at minimum priority, so batch work gives way to other threads.
            runAsync.setPriority(Thread.MIN_PRIORITY);
            runAsync.start();
            prepareOKResponse();
            return userResponseDocument;
        } catch(AbortProcessException ape) {
            return userResponseDocument;
        }
    }

    /*
     * The run method is executed by the thread runAsync
     */
    public void run() {
        TransactionManager transactionManager = null;
        try {
            // The transaction is opened on the worker thread and covers both runBatch and the
            // saving of its results.
            transactionManager = new TransactionManager(commandProcessor.getProxy(), false);
            transactionManager.startTransaction();
            runBatch();
            setFinalBatchRuntimeStatus();
            try {
                batch.updateResponse();
            } catch (FormException fe) {
                // A failed update still builds an error response and the transaction is still
                // committed.
                prepareSystemErrorXMLResponse(fe.getMessage());
                System.out.println("Error updating the database with the results of asynchronous batch execution");
            }
            transactionManager.commit();
        } catch(Exception e) {
            // Unexpected error - report it on the console and roll back
            System.out.println("Unexpected error during batch execution");
            e.printStackTrace();
            // Rollback runs only if the TransactionManager was created; a failed rollback is
            // ignored.
            if (transactionManager != null) {
                try {
                    transactionManager.rollback();
                } catch(FormException fe) {
                    // nothing to do here, just can't rollback.
                }
            }
            // prepareToRunBatch stored the batch row as Executing, so mark the failed run as Error
            try {
                batch.setStatus("Error");
                batch.updateBatchTableRecord();
            } catch(FormException fe) {
                // nothing to do here, the original exception is already reported.
            }
        }
    }

}
