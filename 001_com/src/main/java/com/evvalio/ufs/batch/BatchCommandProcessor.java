/*
 * Dispatches a batch request document to a command object chosen by the command attribute of its
 * Batch element, and returns the response document that command builds. Each command receives this
 * processor in its constructor. Through it, the command reaches the shared BatchState, its batch
 * sequence and its proxy.
 */
package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class BatchCommandProcessor {
    private BatchState batchState; 
    
    public BatchCommandProcessor(BatchState batchState) {
        this.batchState = batchState;
    }

    /**
     * Names are matched ignoring case, so "RUNSYNC" selects the same command as runSync. An
     * unrecognised name returns an error document without creating any command.
     */
    public Document execute(Document requestDocument) {
        String command = extractCommandFromDocument(requestDocument);
        BatchCommand batchCommand = null;
        if (command.equalsIgnoreCase(BatchConstants.COMMAND_CREATE)) {
            batchCommand = new CreateBatchCommand(this);
        } else if (command.equalsIgnoreCase(BatchConstants.COMMAND_RUN_SYNC)) {
            batchCommand = new RunBatchSyncCommand(this);
        } else if (command.equalsIgnoreCase(BatchConstants.COMMAND_RUN_ASYNC)) {
            batchCommand = new RunBatchAsyncCommand(this);
        } else if (command.equalsIgnoreCase(BatchConstants.COMMAND_CREATEANDRUN_SYNC)) {
            batchCommand = new CreateAndRunBatchSyncCommand(this);
        } else if (command.equalsIgnoreCase(BatchConstants.COMMAND_CREATEANDRUN_ASYNC)) {
            batchCommand = new CreateAndRunBatchAsyncCommand(this);
        } else {
            return prepareSystemErrorXMLResponse("Command " + command + " is not a valid batch command");
        }
        return batchCommand.execute(requestDocument);
    }

    /**
     * A missing or empty command attribute falls back to create. The request must have a Batch
     * child under its root.
     */
    private String extractCommandFromDocument(Document requestDocument) {
        Element batch = requestDocument.getRootElement().getChild(BatchConstants.BATCH);
        Attribute commandAttr = batch.getAttribute(BatchConstants.COMMAND);
        String command = null;
        if (commandAttr != null) {
            command = commandAttr.getValue();
        }
        if (command == null || command.length() == 0) {
            command = BatchConstants.COMMAND_CREATE;
        }
        return command;
    }    

    public BatchSequence getBatchSequence() {
        return batchState.getBatchSequence();
    }
    
    public IUFSServletContextProxy getProxy() {
        return batchState.getProxy();
    }

    public BatchState getState() {
        return batchState;
    }    

    /**
     * Builds the same Error-only response shape as BatchCommand does, but returns it instead of
     * storing it.
     */
    protected Document prepareSystemErrorXMLResponse(String message) {
        Document userResponseDocument = new Document(new Element(BatchConstants.UFSBATCHRESPONSE));
        Element error = new Element(BatchConstants.ERROR);
        error.setText(message);
        userResponseDocument.getRootElement().addContent(error);
        return userResponseDocument;
    } 
    
}
