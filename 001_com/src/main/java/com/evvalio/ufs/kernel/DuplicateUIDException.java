/*
 * Form exception that also carries the id of the form in which a duplicate UID was reported.
 */
package com.evvalio.ufs.kernel;

public class DuplicateUIDException extends FormException {
    
    String _formId;
    
    public DuplicateUIDException() {
    }
    
    public DuplicateUIDException(String message, String formId) {
        super(message);
		_formId = formId;
    }
    
	public String getFormId() {
		return _formId;
	}
}
