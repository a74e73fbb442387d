/*
 * Serializable result of one remote import: a status code, a short error message and the import
 * log. statusCode stays at -1 until it is set. getStatusString maps PASS to "OK" and FAIL to
 * "Failed"; anything else, including -1 and FILE_INVALID, gives "?".
 */
package com.evvalio.ufs.importer;

import java.io.Serializable;

public class ImportStatus implements Serializable {
	
	private int statusCode = -1; // default to -1 means undetermined
	private String shortErrorMessage;
	private String log;

	public static final int FAIL = 0;
	public static final int PASS = 1;
	public static final int FILE_INVALID = 2;

	public ImportStatus(String shortErrorMessage){
		this.shortErrorMessage = shortErrorMessage;
	}

	public ImportStatus(int status, String shortErrorMessage){
		this(shortErrorMessage);
		setStatusCode(status);
	}

	/**
	 * The constructors chain. For example, (PASS, log, null) gives code 1, a null message and the
	 * given log.
	 */
	public ImportStatus(int status, String log, String shortErrorMessage){
		this(status, shortErrorMessage);
		setLog(log);
	}

	public int getStatusCode() {
		return statusCode;
	}
	
	public static final String OK = "OK";
	
	public static final String FAILED = "Failed";
	
	public String getStatusString(){
		switch(statusCode){
			case PASS : return OK;
			case FAIL : return FAILED;
			default: return "?";
		}
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public void setStatusPassed(){
		setStatusCode(ImportStatus.PASS);
	}
	
	public void setStatusFailed(){
		setStatusCode(ImportStatus.FAIL);
	}
 
	public String getShortErrorMessage() {
		return shortErrorMessage;
	}

	public void setShortErrorMessage(String shortErrorMessage) {
		this.shortErrorMessage = shortErrorMessage;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log){
		this.log = log;
	}
}
