/*
 * Serializable holder of four independent permission flags for batch work (display, modify, delete
 * and execute), read and written through plain getters and setters.
 */
package com.evvalio.ufs.security;

import java.io.Serializable;

public class BatchAuthorisation implements Serializable {

    /**
     * All four flags start false, as Java does for boolean fields, so a new instance grants
     * nothing until a setter is called.
     */
    private boolean displayAuthorised;
    private boolean modifyAuthorised;
    private boolean deleteAuthorised;
    private boolean executeAuthorised;

    public BatchAuthorisation() {
    }

    public boolean isDeleteAuthorised() {
	return this.deleteAuthorised;
    }
    
    public boolean isDisplayAuthorised() {
	return this.displayAuthorised;
    }
    
    public boolean isExecuteAuthorised() {
	return this.executeAuthorised;
    }
    
    public boolean isModifyAuthorised() {
	return this.modifyAuthorised;
    }
    
    public void setDeleteAuthorised(boolean newDeleteAuthorised) {
	this.deleteAuthorised = newDeleteAuthorised;
    }
    
    public void setDisplayAuthorised(boolean newDisplayAuthorised) {
	this.displayAuthorised = newDisplayAuthorised;
    }
    
    public void setExecuteAuthorised(boolean newExecuteAuthorised) {
	this.executeAuthorised = newExecuteAuthorised;
    }
    
    public void setModifyAuthorised(boolean newModifyAuthorised) {
	this.modifyAuthorised = newModifyAuthorised;
    }
}
