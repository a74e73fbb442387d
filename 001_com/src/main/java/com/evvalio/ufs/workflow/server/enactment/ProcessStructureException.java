package com.evvalio.ufs.workflow.server.enactment;

/**
 * Declared by node execution methods such as doit and doneIt.
 */
public class ProcessStructureException extends Exception {
    /** Creates a new instance of ProcessStructureException */
    public ProcessStructureException(String s) {
        super(s);
    }
}
