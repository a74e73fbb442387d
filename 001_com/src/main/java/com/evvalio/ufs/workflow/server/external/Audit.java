package com.evvalio.ufs.workflow.server.external;

/**
 * Control information relating to audit events created by the system.
 */
public interface Audit {

    /**
     * Get the name of the process of which the activity described in the audit item is an instance
     */
     String getProcessName();

    /**
     * Get the version of the process which this is an instance
     */
     int getProcessVersion();

    /**
     * Get the unique identifier of the job
     */
     int getJobSequence();

    /**
     * Get the unique identifier of the node within the context of a job
     */
     int getNodeEnactmentSequence();

    /**
     * Get information concerning the time of the logged event.
     */
     long getLogged();

    /**
     * Get the source of the logged event.
     */
     String getSource();

    /**
     * Get the logged message
     */
     String getMessage();

    /**
     * Get the reason for the logged event according to the categorisation given by the information qualifiers
     */
     String getReason();

    /**
     * Get the details of the actor causing the logged event.
     */
     String getCaller();

    /**
     * Get an indication as to the level of importance of the logged information.
     */
     int getLevel();

}
