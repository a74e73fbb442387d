/*
 * Reads the XI assignment settings once and exposes them through getters: the web service target
 * URL and the default assignment type and value. The shared instance is built when the class
 * loads, so the properties file is read then, and every caller of instance() sees the same values
 * afterwards.
 */
package com.evvalio.ufs.xi.workflow;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.xi.XIPropertiesLoader;
import com.evvalio.ws.core.WebServiceUtil;

public class XIAssignmentPropertiesLoader {
	private static final String PROPERTIES_FILE								= "XIassignment";

	private static final String PROPERTY_ASSIGNMENT_TYPE			= "Assignment.defaultType";
	private static final String PROPERTY_ASSIGNMENT_VALUE			= "Assignment.defaultValue";
	private static final String PROPERTY_WEBSERVICE_TARGET_URL		= "Assignment.Handler";

	/**
	 * Computed once at class load from the local transport URI. It serves both as the URL fallback
	 * and as the reference value for isLocalService.
	 */
	private static final String DEFAULT_WEBSERVICE_TARGET_URL_PFX = WebServiceUtil.getLocalTransportUri() + "ebaseAssignmentService";

	private static final String DEFAULT_ASSIGNMENT_TYPE = "Role";
	private static final String DEFAULT_ASSIGNMENT_VALUE = "WFADMIN";

	private String  defaultAssignmentType = null; 
	private String  defaultAssignmentValue = null; 

	private String webserviceTargetUrl = null;

	// Base properties
	private static XIAssignmentPropertiesLoader _instance = new XIAssignmentPropertiesLoader();

	public static XIAssignmentPropertiesLoader instance() {
		return _instance;
	}

	/**
	 * The properties file is named before the three lookups. Each lookup passes its built-in
	 * default as the second argument.
	 */
	public XIAssignmentPropertiesLoader() {
		XIPropertiesLoader.instance(PROPERTIES_FILE);

		webserviceTargetUrl = XIPropertiesLoader.getPropertyStringValue(PROPERTY_WEBSERVICE_TARGET_URL, DEFAULT_WEBSERVICE_TARGET_URL_PFX);

		defaultAssignmentType =  XIPropertiesLoader.getPropertyStringValue(PROPERTY_ASSIGNMENT_TYPE, DEFAULT_ASSIGNMENT_TYPE);

		defaultAssignmentValue =  XIPropertiesLoader.getPropertyStringValue(PROPERTY_ASSIGNMENT_VALUE,DEFAULT_ASSIGNMENT_VALUE);

	}

	public String getDefaultAssignmentType() {
		return defaultAssignmentType;
	}

	public String getDefaultAssignmentValue() {
		return defaultAssignmentValue;
	}

	public String getWebserviceTargetUrl() {
		return webserviceTargetUrl;
	}

	/**
	 * Compares the configured URL with the default local address, so a URL set explicitly to that
	 * same value also counts as local.
	 */
	public boolean isLocalService() {
		return StringUtil.areStringsEqual(webserviceTargetUrl, DEFAULT_WEBSERVICE_TARGET_URL_PFX);
	}

}
