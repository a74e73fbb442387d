/*
 * Holds the XML element and attribute names, status values and command names shared by the batch
 * request and response documents, plus a few numeric codes.
 */
package com.evvalio.ufs.batch;

public class BatchConstants {
	
	public static final String unattendedXMLClientURL = "UnattendedXMLClient";
	// UFS Form tags
	public static final String UFSFORMREQUEST = "UFSFormRequest";
	public static final String UFSFORMRESPONSE = "UFSFormResponse";
	// Batch command tags
	public static final String UFSBATCHREQUEST = "UFSBatchRequest";
    /**
     * Root element of every batch response built by BatchCommand and BatchCommandProcessor.
     */
    public static final String UFSBATCHRESPONSE = "UFSBatchResponse";
    public static final String BATCH = "Batch";
    public static final String FORMS = "Forms";
    public static final String FORM = "Form";
    /**
     * An attribute of the Batch element. BatchCommandProcessor compares its value with the
     * COMMAND_ constants ignoring case, and treats an empty or missing value as COMMAND_CREATE.
     */
    public static final String COMMAND = "command";
    public static final String ID = "id";
    public static final String LANGUAGE = "language";
    public static final String NAME = "name";
    public static final String FIELDS = "Fields";
    public static final String FIELD = "Field";
    public static final String VALUE = "Value";
    /**
     * BatchFormProcessor.runForm builds an element with this same literal text instead of using
     * the constant.
     */
    public static final String PAGES = "Pages";
    public static final String PAGE = "Page";
    public static final String STATUS = "status";
    /**
     * Value written to the status attribute by BatchCommand.prepareOKResponse.
     */
    public static final String STATUS_OK = "OK";
    public static final String STATUS_ERROR = "Error";
    public static final String STATUS_SYSTEM_ERROR = "System Error";
    public static final String STATUS_NOT_PROCESSED = "Not processed";
    public static final String STATUS_EXECUTING = "Executing";
    public static final String STATUS_ALL = "All";
    public static final String FINAL_MESSAGES = "FinalMessages";
    public static final String MESSAGE = "Message";
    /**
     * Element name that holds the message text of system error responses. It has the same text as
     * STATUS_ERROR but serves as a tag name.
     */
    public static final String ERROR = "Error";
    public static final String COMMAND_CREATE = "create";
    public static final String COMMAND_RUN_SYNC = "runSync";
    public static final String COMMAND_RUN_ASYNC = "runAsync";
    public static final String COMMAND_CREATEANDRUN_SYNC = "createAndRunSync";
    public static final String COMMAND_CREATEANDRUN_ASYNC = "createAndRunAsync";
    public static final String DEBUG = "debug";
    public static final String BATCHID = "batchid";
    public static final String RUNMODE = "runmode";
    public static final String RUNMODE_ERROR = "error";
    public static final String BATCH_COMMAND = "BatchCommand";
    public static final int MANDATORY_FIELD_MESSAGE = 3;
    public static final int REQUEST = 0;;
    public static final int RESPONSE = 1;;
    
}
