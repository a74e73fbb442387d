package com.evvalio.ufs.workflow.security;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.SQLException;

/**
 * Used in conjunction with isAllowable to determine the authorisation of a 
 * function. This interface allows private attributes to be accessed by the 
 * security handler.
 */
public interface Allowable {
	
	public void setDynamicProxy(IUFSServletContextProxy proxy);
	
	/**
	 * EbaseSecurityHandler treats a null or empty result as no restriction and uses any other
	 * value as the authorisation name.
	 */
	public String getSecurityExpression() throws SQLException,PersistenceException;

	public String getJobOpener();
	
	public String getJobOwner();
	
	public String getProcessOwner() throws PersistenceException;	
	
}
