package com.evvalio.ufs.workflow.server.enactment;

/**
 * Exception wrapping an exception encountered during the initialisation
 * of a node enactment.
 * 
 */
public class EnactmentInitialisationException extends Exception {

    private NodeEnactment _sourceEnactment;
    
    /**
     * Keeps the enactment whose initialisation failed, so handlers can act on it alongside the
     * message and cause.
     */
    public EnactmentInitialisationException(NodeEnactment enactment, String message, Throwable cause) {
        super(message, cause);
        _sourceEnactment = enactment;
    }

    /**
     * Returns the enactment in which the initialisation exception
     * occurred.
     */
    public NodeEnactment getSourceEnactment() {
        return _sourceEnactment;
    }
}
