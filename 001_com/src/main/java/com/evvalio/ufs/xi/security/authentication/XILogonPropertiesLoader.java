package com.evvalio.ufs.xi.security.authentication;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.xi.XIPropertiesLoader;
import com.evvalio.ws.core.WebServiceUtil;

/**
 * Reads the logon exit settings once from system properties. The XIsecurity bundle fills any keys
 * that are unset.
 */
public class XILogonPropertiesLoader {

    /**
     * Resource bundle name for the properties
     */
    public static final String PROPERTIES_FILE = "XIsecurity";

    /**
     * System Properties consts
     */

    // Maximum number of attemps users get in the logon page in case of wrong logon attempts
    public static final String PROPERTY_MAX_LOGON_ATTEMPTS = "Logonexit.MaxLogonAttempts";

    // Code returned by the web service to indicate that a logon page must be displayed
    public static final String PROPERTY_LOGON_PAGE_CODE = "Logonexit.LogonPageCode";

    // Page to be displayed when the logon page code is returned
    public static final String PROPERTY_LOGON_PAGE = "Logonexit.LogonPage";

    // Page to be displayed when the maximum number of login attempts has been reached
    public static final String PROPERTY_INVALID_LOGON_PAGE = "Logonexit.InvalidLogonPage";

    // Page to be displayed when the saved logon information is missing
    public static final String PROPERTY_TIMEOUT_PAGE = "Logonexit.TimeoutPage";

    // boolean on whether to prompt the user for logon details
    public static final String PROPERTY_PARAMETER_INPUT_FROM_USER = "Logonexit.InputFromUser";

    public static final String PROPERTY_JSP_PARAMETER1 = "Logonexit.UserParm1";
    public static final String PROPERTY_JSP_PARAMETER2 = "Logonexit.UserParm2";
    public static final String PROPERTY_JSP_PARAMETER3 = "Logonexit.UserParm3";

    // logon exit web service URL
    private static final String PROPERTY_WEBSERVICE_TARGET_URL = "Logonexit.WebServiceUrl";

    // Parameter name/data source information
    public static final String PROPERTY_PARAMETER_NAME_1 = "Logonexit.ParameterName1";
    public static final String PROPERTY_PARAMETER_NAME_2 = "Logonexit.ParameterName2";
    public static final String PROPERTY_PARAMETER_NAME_3 = "Logonexit.ParameterName3";

    public static final String PROPERTY_PARAMETER_SOURCE_1 = "Logonexit.ParameterSource1";
    public static final String PROPERTY_PARAMETER_SOURCE_2 = "Logonexit.ParameterSource2";
    public static final String PROPERTY_PARAMETER_SOURCE_3 = "Logonexit.ParameterSource3";

    /**
     * Instance Variables
     */

    private boolean inputFromUser;

    // Page Control Variables
    private String logonPageCode = null; // Code returned by web service to indicate screen display
    private String logonPage; // Page to display when logonPageCode is returned
    private String logonInvalidPage; // Page to display when logon has failed
    private String logonTimeoutPage; // Page to display when the saved logon information is missing

    // Parameter names for data entered by user on JSP
    private String jspParm1 = null; // Userid
    private String jspParm2 = null; // Password
    private String jspParm3 = null;
    private String webServiceUrl = null;

    private int maxLogonAttempts; // Maximum number of log on attempts

    private String parameterName1 = null; // Name of parameter 1
    private String parameterSource1 = null; // source of data

    private String parameterName2 = null; // Name of parameter 2
    private String parameterSource2 = null; // source of data

    private String parameterName3 = null; // Name of parameter 3
    private String parameterSource3 = null; // source of data

    /**
     * Constants
     */

    public static final String DEFAULT_USE_JSP_PAGE_ERROR_CODE = "JSP";
    public static final String DEFAULT_JSP_PARAMETER1 = "e_username";
    public static final String DEFAULT_JSP_PARAMETER2 = "e_password";
    public static final String DEFAULT_JSP_PARAMETER3 = "jsp_param3";

    public static final String DEFAULT_LOGON_PAGE = "samples/logon/logon.jsp";
    public static final String DEFAULT_INVALID_LOGON_PAGE = "samples/logon/logonInvalid.jsp";// Page to display
                                                                                                   // when logon has
                                                                                                   // failed
    public static final String DEFAULT_LOGON_TIMEOUT_PAGE = "ufs_timeout_page.htm";
    public static final int DEFAULT_MAX_LOGON_ATTEMPTS = 3;
    /**
     * Must stay declared above _instance. Static fields initialise in order and the constructor
     * reads this value, while the other defaults are compile-time constants.
     */
    private static final String DEFAULT_WEB_URL = WebServiceUtil.getLocalTransportUri() + "ebaseLogonService";

    /**
     * Singleton pattern support
     */
    private static XILogonPropertiesLoader _instance = new XILogonPropertiesLoader();

    /**
     * Always returns the shared instance built at class load. The public constructor instead
     * builds separate copies that reread the properties.
     */
    public static XILogonPropertiesLoader instance() {
        return _instance;
    }

    /**
     * Instance Methods
     */

    public XILogonPropertiesLoader() {
        // Loads the bundle into the system properties first, so the reads below see file values
        // unless the JVM already set them.
        XIPropertiesLoader.instance(PROPERTIES_FILE);
        // url of web service
        webServiceUrl = XIPropertiesLoader.getPropertyStringValue(PROPERTY_WEBSERVICE_TARGET_URL,
                XILogonPropertiesLoader.DEFAULT_WEB_URL);
        // Only "true" in any case enables the prompt. An unset property means no prompt.
        inputFromUser = XIPropertiesLoader.getPropertyBooleanValue(PROPERTY_PARAMETER_INPUT_FROM_USER, false);
        // A non-numeric value throws out of this constructor and therefore out of static
        // initialisation of this class.
        maxLogonAttempts = XIPropertiesLoader.getPropertyIntegerValue(PROPERTY_MAX_LOGON_ATTEMPTS,
                DEFAULT_MAX_LOGON_ATTEMPTS);
        // Compared exactly with the error code from the web service exception to decide on
        // reprompting.
        logonPageCode = XIPropertiesLoader.getPropertyStringValue(PROPERTY_LOGON_PAGE_CODE,
                DEFAULT_USE_JSP_PAGE_ERROR_CODE);
        logonPage = XIPropertiesLoader.getPropertyStringValue(PROPERTY_LOGON_PAGE, DEFAULT_LOGON_PAGE);
        logonInvalidPage = XIPropertiesLoader.getPropertyStringValue(PROPERTY_INVALID_LOGON_PAGE,
                DEFAULT_INVALID_LOGON_PAGE);
        logonTimeoutPage = XIPropertiesLoader.getPropertyStringValue(PROPERTY_TIMEOUT_PAGE, DEFAULT_LOGON_TIMEOUT_PAGE);
        jspParm1 = XIPropertiesLoader.getPropertyStringValue(PROPERTY_JSP_PARAMETER1, DEFAULT_JSP_PARAMETER1);
        jspParm2 = XIPropertiesLoader.getPropertyStringValue(PROPERTY_JSP_PARAMETER2, DEFAULT_JSP_PARAMETER2);
        jspParm3 = XIPropertiesLoader.getPropertyStringValue(PROPERTY_JSP_PARAMETER3, DEFAULT_JSP_PARAMETER3);

        // The empty-string defaults mean unset names and sources come back empty, never null.
        parameterName1 = XIPropertiesLoader.getPropertyStringValue(PROPERTY_PARAMETER_NAME_1, "");
        parameterSource1 = XIPropertiesLoader.getPropertyStringValue(PROPERTY_PARAMETER_SOURCE_1, "");

        parameterName2 = XIPropertiesLoader.getPropertyStringValue(PROPERTY_PARAMETER_NAME_2, "");
        parameterSource2 = XIPropertiesLoader.getPropertyStringValue(PROPERTY_PARAMETER_SOURCE_2, "");

        parameterName3 = XIPropertiesLoader.getPropertyStringValue(PROPERTY_PARAMETER_NAME_3, "");
        parameterSource3 = XIPropertiesLoader.getPropertyStringValue(PROPERTY_PARAMETER_SOURCE_3, "");
    }

    public boolean isLocalService() {
        // True when no URL is configured, because the default is then used.
        return StringUtil.areStringsEqual(webServiceUrl, DEFAULT_WEB_URL);
    }

    /**
     * Getters
     */

    public boolean isInputFromUser() {
        return inputFromUser;
    }

    public String getLogonPageCode() {
        return logonPageCode;
    }

    public String getLogonPage() {
        return logonPage;
    }

    public String getLogonInvalidPage() {
        return logonInvalidPage;
    }

    public String getLogonTimeoutPage() {
        return logonTimeoutPage;
    }

    public String getJspParm1() {
        return jspParm1;
    }

    public String getJspParm2() {
        return jspParm2;
    }

    public String getJspParm3() {
        return jspParm3;
    }

    public String getWebServiceUrl() {
        return webServiceUrl;
    }

    public int getMaxLogonAttempts() {
        return maxLogonAttempts;
    }

    public String getParameterName1() {
        return parameterName1;
    }

    public String getParameterSource1() {
        return parameterSource1;
    }

    public String getParameterName2() {
        return parameterName2;
    }

    public String getParameterSource2() {
        return parameterSource2;
    }

    public String getParameterName3() {
        return parameterName3;
    }

    public String getParameterSource3() {
        return parameterSource3;
    }

}
