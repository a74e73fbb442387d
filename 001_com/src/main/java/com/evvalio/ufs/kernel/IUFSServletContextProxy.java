package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.server.LockManager;
import com.evvalio.ufs.licence.LicenceManager;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.security.LDAPUserAttributeFactory;
import com.evvalio.ufs.security.UFSSecurityData;

import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

/**
 * Abstract interface to allow the use of a wrapper class (for the
 * servlet context) so that the getServletContext() call on a servlet is
 * not required to return a handle to the ServletContext.
 *
 *
 */

public interface IUFSServletContextProxy
{
	public Context getApplContext();
	public InstallationPreferences getInstallationPreferences();
	public UFSSecurityData getSecurityData();
	public void setSecurityData(UFSSecurityData ufsSecurityData);
	
	public UFSElementFactory getElementFactory();
	public void setElementFactory(UFSElementFactory ufsElementFactory);
	
	public UserFunctionsFactory getUserFunctionsFactory();	
	public void setUserFunctionsFactory(UserFunctionsFactory ufsUserFunctionsFactory);
	
	/**
	 * Data sources are cached, looked up and removed by the same name.
	 */
	public void addDataSourceToCache(DataSource ds, String name);
	public void removeDataSourceFromCache(String name);
	public DataSource getDataSource(String name);
	/**
	 * Declared to throw NamingException, so callers must handle a lookup-context failure.
	 */
	public InitialContext getInitialContext() throws NamingException;
	public ServletContext getUfsServletContext();
	
	public LDAPUserAttributeFactory getLDAPUserAttributeFactory();
	/**
	 * Source of repository database connections. Callers close each connection they obtain.
	 */
	public IRepositoryDatabaseConnectionFactory getRepositoryDatabaseConnectionFactory();
	
	public RWProperties getUfsProps();
	public FormEngine getFormEngine();
	
	// Scratch Pad Access.
	
	public Object getScratchPadObject(String name);
	/**
	 * Scratch pad entries are stored, read and removed by name and may hold any object.
	 */
	public void addScratchPadObject(String name, Object o);
	public void removeScratchPadObject(String name);
	
	/**
	 * @return LockManager
	 */
	public LockManager getLockManager();
	
	/**
	 * Declared to throw FormException. Callers must handle a failed change to the supported
	 * languages and default locales.
	 */
	public void modifyLanguages(List supportedLanguages, String[] defaultLocales) throws FormException;

	public LicenceManager getLicenceManager();

	/**
	 * Each reset method here declares FormException, so a failure surfaces to the caller.
	 */
	public void resetSystemPreferences() throws FormException;

	public void resetLanguages() throws FormException;	

	public void resetUserFunctionsFactory() throws FormException;

	public void resetUFSSecurityData() throws FormException;
	

	public void resetElementFactory();
	
	/**
	 * @return Get accessibility Options
	 */
	public AccessibilityOptions getAccessibilityOptions();
	

	/**
	 * @param options
	 */
	public void setAccessibilityOptions(AccessibilityOptions options) throws FormException;
	

	/**
	 * @return Get Workflow Options
	 */
	public WorkflowOptions getWorkflowOptions();
	

	/**
	 * @param options
	 */
	public void setWorkflowOptions(WorkflowOptions options) throws FormException;
	
	public LanguageOptions getLanguageOptions();

	/**
	 * @param languageOptions
	 */
	public void setLanguageOptions(LanguageOptions languageOptions) throws FormException;
	
	/**
	 * Reusable method to access the character set of the form app server.
	 * Used by tags and the like to retrieve CS info.
	 */
	public String getSytstemCharacterEncoding();
	
	
	/**
	 * Returns the System Configuration XML String which needs to be
	 * transformed into the appropriate object
	 * 
	 * @throws FormException
	 */
	public String getSystemConfigurationXML() throws FormException;
	
}
