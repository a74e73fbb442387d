/*
 * Loads installation settings from a properties resource bundle into fields, applying a default
 * for each absent key, and serves them through getters that the rest of the system reads. A load
 * starts at one of the initProperties overloads. The bundle-name and stream variants build a
 * ResourceBundle and hand it to the bundle variant, which reads every key through the
 * getStringValue, getIntValue, getBooleanValue and getStringValues helpers. Many settings live in
 * static fields, so a load on any instance replaces them for every caller in the JVM, while the
 * rest stay per instance. checkProperties is meant to run after a load to reject an incomplete
 * setup, and the workflow handler getters build their classes lazily by reflection on first use.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.ProfileTimer;
import com.evvalio.ufs.workflow.resource.AssignmentHandler;
import com.evvalio.ufs.workflow.security.SecurityHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.Level;

/**
 * This class reads a properties file 
 * It will get all of the relevant information from the properties file. 
 */

public class RWProperties implements Serializable
{
    /**
     * Set true just before the bundle lookup by name and cleared only when that lookup succeeds,
     * so checkProperties can report the file itself after a failed load. The stream and bundle
     * overloads never touch it, so with them it keeps its Java default of false.
     */
    private boolean propertiesFileMissing;
    /**
     * Static, so it is shared by all instances; only the bundle-name overload sets it, and only
     * after a successful load.
     */
    private static boolean initialized = false;
    private String DBUser;
    private String DBPwd;
    private String JDBCUrl;
    private String JDBCDriver;
    /**
     * Holds Ufs.DatasourceName, or UFSREPOSITORY when that key is absent.
     */
    private String externalDatasourceId;
    private boolean useConnectionPooling;
    /**
     * Static, like every other static setting in this class: shared by all instances and
     * overwritten by each load. Static fields are not part of the serialized form, so a
     * deserialized instance sees whatever static values the receiving JVM holds.
     */
    private static String exportDirectory;
    private static  boolean logError;
    private static boolean logInfo;
    private static boolean retainOldLogs;
    private static boolean retainOldAuditLogs;
    private static String auditLogFileName;
    private static String auditLogDirName;
    private String systemMode;
    /**
     * Derived from systemMode during a load; it becomes true when that value begins with the four
     * letters prod in any case.
     */
    private boolean productionMode = false;
    private static String parameterSubstitutionString;
    private static String userNullString;
    private static String transportDirectoryName;
    private static String fileAccessRoot;
    private String installationPreferencesFileName;
    private static String emailHostId;
    /**
     * Ufs.schedulerWakeupInterval, or 600 when absent; static, so every instance getter returns
     * the shared value.
     */
    private static int schedulerWakeupInterval;
    private static String mqHostId;
    private static String mqPort;
    private String jdbcNamingPrefix;
    private String transactionJNDIName;
    private int transactionTimeout;
    private String designerTransactionJNDIName;
    private String XMLClientServlet;
    private String batchServlet;
    private boolean parameterEncryption;
    private static String logFileName;
    private static String logDirName;
    private boolean presentationBorderSurround;
    private boolean skipBrowserAttributesCheck;
    private boolean browserBackButtonSupported;
    private boolean upgrade;
    
    /**
     * Designer tooltip timings read from the Designer.toolTip keys, defaulting to 4000, 750 and
     * 500.
     */
    private static int toolTipDismissDelay;
    private static int toolTipInitialDelay;
    private static int toolTipReshowDelay;
    
    private boolean useUserManagerForDesignerAuthentication = false;
    
    private String ldapAttributesFileName;
    private String ldapRegistryHost;
    private String ldapRegistryPort;
    private String ldapBaseDistinguishedName;
    private String ldapBindDistinguishedName;
    private String ldapBindPassword;
    private String userKeyAttributeName;
	private String userRoleAttributeName;
    /**
     * Zero until a load, and zero after a load when ldap.cacheRefreshPeriod is absent;
     * setLdapCacheRefreshPeriod can replace it afterwards.
     */
    private int ldapCacheRefreshPeriod = 0;
    private boolean ldapDebug = false;
    
    private String scanningConfigTemplateFile     = null;
    private String scanningConfigExportDirectory  = null;
    private String scanningConfigExportFilename   = null;

    private String ghostscriptHome   = null;

    private String fileDirectoryName  = null;
    private String pdfDirectoryName   = null;
    /**
     * Built from Ufs.maxUploadFileSize, which defaults to the text 1M; the trimmed text is handed
     * to SizeFormatter as read.
     */
    private SizeFormatter maxUploadFileSize;
    private String uploadFileTypesStr;
    /**
     * Keys and values are the same file-type word, so the map works as a set. It is null when the
     * property is absent, when it reads all, or when parsing rejects an entry.
     */
    private HashMap uploadFileTypes;
    private String systemName;
    private String defaultMasterPageName;
    private String defaultPrintPageSizeName;
    private String defaultPrintPageOrientation;
    /**
     * Font directories taken from Ufs.printFontsDirectory by splitting on the pipe character;
     * static and shared.
     */
    private static String[] printFontsDirectory;
    private boolean lotusExpeditor;
    /**
     * Ufs.secureSocket, or 443 when absent; setSSLPort can override it until the next load.
     */
    private int SSLPort;
    /**
     * Starts at -1, but each load replaces it with Ufs.maxLoopCount or 10000.
     */
    private int maxLoopCount = -1;      // default not set
    
    private String logonExitServlet;
    private String userManagerClassName;
    private String authorisationManagerClassName;
    private String loginModuleEntryName;
    
    protected String assignmentHandlerClassName;
    protected String securityHandlerClassName;
    /**
     * Created lazily by getAssignmentHandler or getSecurityHandler, and shared with
     * securityHandler when both workflow properties name the same class.
     */
    private AssignmentHandler assignmentHandler = null;
    private SecurityHandler securityHandler = null;
    protected String identityMangerClassName;
    /**
     * Trimmed comma-separated entries of Workflow.ActivityTypes; an empty list when that key is
     * absent.
     */
    private List activityTypes;
    
    protected String organisationCalendarId;    
    protected String holidayClassNames;
    protected int workflowProcessAttributesCacheSize;
    
    /**
     * Workflow server location parts read from the Workflow.server keys; host, webapp and port
     * stay as text and are null when absent.
     */
    protected String workflowServerHost;
    protected String workflowServerWebapp;
    protected String workflowServerPort;
    protected boolean workflowServerIsSecure;
    
    /**
     * Whether a global HTML form will be generated around the designer generated form
     */
    private boolean globalHtmlForm = false;

    /**
     * Whether the first field on a form will be set to focus on the client side 
     */
    private boolean defaultFocusToFirstField;

	/**
	 * Raw texts of the three keys that also have boolean forms. The boolean readers fall back to a
	 * default, so only these texts show whether the key was present, which checkProperties relies
	 * on.
	 */
	private String useConnectionPoolingStr = null;
	private String logErrorStr = null;
	private String logInfoStr = null;
    
	/**
	 * 1 for GET and 2 for POST, chosen from Ufs.callUrlMethod during a load.
	 */
	private int callUrlMethod;
	
	/**
	 * Upper-cased text of one DocumentType constant after a load.
	 */
	private String outputDocumentType;
	
	private String defaultTNS = null;
	
	/**
	 * Proxy settings are static and read from the Ufs.proxy keys; authentication defaults to false
	 * and the others to null.
	 */
	private static String proxyHost;
	private static String proxyPort;
	private static boolean proxyAuthentication;
	private static String proxyUsername;
	private static String proxyPassword;
	
	// Test object mode properties
	private static boolean testMode;
	
	private static String testModeOutputDirectory;
	
	/**
	 * Cache sizes stay as text; memory sizes default to the text 0 and disk sizes to null.
	 */
	private static String entitiesMemSize;
	private static String entitiesDiskSize;
	private static String mappingMemSize;
	private static String mappingDiskSize;
	private static String headlessMemSize;
	private static String headlessDiskSize;

	/**
	 * Public so other code can refer to it; used when Ufs.parameterSubstitutionString is absent.
	 */
	public static final String DEFAULT_PARAMETER_SUBSTITUTION_STRING = "&&";
	private static final String DEFAULT_USER_NULL_STRING = "**Null**";
	private static final boolean DEFAULT_LOG_ERROR = true;
	private static final boolean DEFAULT_LOG_INFO = false;
	private static final String DEFAULT_LOG_DIR_NAME = ".";
	private static final String DEFAULT_LOG_FILE_NAME = "ufs.log";
	private static final boolean DEFAULT_RETAIN_OLD_LOGS = false;
	private static final String DEFAULT_AUDIT_LOG_DIR_NAME = ".";
	private static final String DEFAULT_AUDIT_LOG_FILE_NAME = "security_audit.log";
	private static final boolean DEFAULT_RETAIN_OLD_AUDIT_LOGS = false;
	private static final boolean DEFAULT_USE_CONNECTION_POOLING = true;
	private static final String DEFAULT_REPOSITORY_DATASOURCE_ID = "UFSREPOSITORY";
	private static final String DEFAULT_TRANSACTION_JNDI_NAME = "java:comp/UserTransaction";
	private static final int DEFAULT_TRANSACTION_TIMEOUT = 0;
	private static final int DEFAULT_SCHEDULER_WAKEUP_INTERVAL = 600;
	private static final String DEFAULT_DATE_FORMAT = "dd/mm/yyyy";
	private static final int DEFAULT_TOOL_TIP_DISMISS_DELAY = 4000;
	private static final int DEFAULT_TOOL_TIP_INITIAL_DELAY = 750;
	private static final int DEFAULT_TOOL_TIP_RESHOW_DELAY = 500;
	private static final String DEFAULT_LDAP_REGISTRY_PORT = "389";
	private static final String DEFAULT_LDAP_COMMON_NAME = "cn";
	private static final String DEFAULT_MAX_UPLOAD_FILE_SIZE = "1M";
	private static final int DEFAULT_MAX_LOOP_COUNT = 10000;
	private static final int DEFAULT_WORKFLOW_PROCESS_ATTRIBUTES_CACHE_SIZE = 2000;
	private static final String DEFAULT_MASTER_PAGE_NAME = "<none>";
	private static final String DEFAULT_PRINT_PAGE_SIZE_NAME = "A4";
	private static final String DEFAULT_PRINT_PAGE_ORIENTATION = "Portrait";
	private static final String DEFAULT_PRINT_FONTS_DIRECTORY = "";
	private static final int DEFAULT_SSL_PORT = 443;
	/**
	 * Same code that callUrlMethod uses for GET.
	 */
	private static final int DEFAULT_CALL_URL_METHOD = 1;
	private static final String DEFAULT_TNS = "http://www.product.example";
	private static final boolean DEFAULT_TEST_MODE = false;
	private static final String DEFAULT_TEST_OUTPUT_DIRECTORY = "c:/ebase_tests/";
	private static final String HTTP_METHOD_POST = "POST";
	private static final String HTTP_METHOD_GET = "GET";
	
	/**
	 * Does nothing; every field keeps its Java default or initializer until an initProperties
	 * overload runs.
	 */
	public RWProperties() throws MissingResourceException
    {
	}     

    /**
     * initProperties is responsible for loading a properties file called
     * resourceBundleBase and putting the results in private memory structures.
     * @param resourceBundleBase
     * @param infoLogging
     * @param errorLogging
     */
    public void initProperties(String resourceBundleBase, 
                               PrintStream infoLogging, 
                               PrintStream errorLogging)
    {
        // Nulls the log and audit-log names first, so a failed bundle lookup below leaves them
        // null instead of holding values from an earlier load.
        clearSomeStuff();
                
        // Progress and failure messages go to infoLogging; only the stack trace goes to
        // errorLogging.
        infoLogging.println("Loading Property file " + resourceBundleBase + ".properties");
        ResourceBundle setupProperties;
        try
        {
            // Raised before the lookup so that any exception from getBundle leaves the flag true
            // for checkProperties.
            this.propertiesFileMissing = true;
            // getBundle resolves the base name with the default locale and throws
            // MissingResourceException when no bundle is found; the catch below takes any
            // exception.
            setupProperties = PropertyResourceBundle.getBundle(resourceBundleBase);
            this.propertiesFileMissing = false;
            infoLogging.println(resourceBundleBase + " property file found");
        }
        catch (Exception e)
        {
            infoLogging.println("ERROR - property file " + resourceBundleBase + ".properties either not found or contains invalid properties");
            e.printStackTrace(errorLogging);
            infoLogging.println(e.getMessage());
            // Returns without reading any key, so the other fields keep whatever an earlier load
            // set, and initialized is not set.
            return ;
        }
        // The actual reading of keys is shared with the other two overloads.
        initProperties(setupProperties);
        
        // Reached only after a successful load by name.
        initialized = true;
    }
    
    /**
     * Stream variant: the log and audit names are cleared first, then an unreadable or malformed
     * stream throws IOException before any key is read. propertiesFileMissing and initialized are
     * left unchanged.
     */
    public void initProperties(InputStream stream) throws IOException {
        clearSomeStuff();
        ResourceBundle setupProperties = new PropertyResourceBundle(stream);
        initProperties(setupProperties);
    }
    
    /**
     * Reads every key in a fixed order. Each helper returns the default for a missing key, so even
     * an empty bundle fills every field. A present integer key that does not parse throws
     * NumberFormatException and leaves the load part done.
     */
    public void initProperties(ResourceBundle setupProperties) {
    	
        // Database credentials, driver and URL have no defaults; checkProperties reports whichever
        // of them is still null.
        DBUser = getStringValue(setupProperties, "Ufs.dbUserid", null);
        DBPwd = getStringValue(setupProperties, "Ufs.dbPassword", null);

        JDBCDriver = getStringValue(setupProperties, "Ufs.dbDriver", null);
        JDBCUrl = getStringValue(setupProperties, "Ufs.dbURL", null);

        externalDatasourceId = getStringValue(setupProperties,  "Ufs.DatasourceName", DEFAULT_REPOSITORY_DATASOURCE_ID);
        
        useConnectionPoolingStr = getStringValue(setupProperties, "Ufs.useConnectionPooling", null);
        // The same key is read twice: once as raw text for checkProperties, and once as a boolean
        // where any text other than true in any case gives false.
        useConnectionPooling = getBooleanValue(setupProperties,   "Ufs.useConnectionPooling", DEFAULT_USE_CONNECTION_POOLING);
        
        logErrorStr = getStringValue(setupProperties, "Ufs.logError", null);
        logError = getBooleanValue(setupProperties, "Ufs.logError", DEFAULT_LOG_ERROR);
        logInfoStr = getStringValue(setupProperties, "Ufs.logInfo", null);
        logInfo = getBooleanValue(setupProperties, "Ufs.logInfo", DEFAULT_LOG_INFO);
        logFileName = getStringValue(setupProperties, "Ufs.logFileName", DEFAULT_LOG_FILE_NAME);
        logDirName = getStringValue(setupProperties, "Ufs.logDirName", DEFAULT_LOG_DIR_NAME);
        retainOldLogs = getBooleanValue(setupProperties, "Ufs.retainOldLogs", DEFAULT_RETAIN_OLD_LOGS);
        
        // Audit-log settings mirror the ordinary log settings, each with its own default.
        auditLogFileName = getStringValue(setupProperties, "Ufs.auditLogFileName", DEFAULT_AUDIT_LOG_FILE_NAME);
        auditLogDirName = getStringValue(setupProperties, "Ufs.auditLogDirName", DEFAULT_AUDIT_LOG_DIR_NAME);
        retainOldAuditLogs = getBooleanValue(setupProperties, "Ufs.retainOldAuditLogs", DEFAULT_RETAIN_OLD_AUDIT_LOGS);
        
        parameterSubstitutionString = getStringValue(setupProperties, "Ufs.parameterSubstitutionString", DEFAULT_PARAMETER_SUBSTITUTION_STRING);
        userNullString = getStringValue(setupProperties, "Ufs.userNullString", DEFAULT_USER_NULL_STRING);
        transportDirectoryName = getStringValue(setupProperties, "Ufs.transportDirectoryName", null);
        fileAccessRoot = getStringValue(setupProperties, "Ufs.fileAccessRoot", null);

        // Scanning and ghostscript settings default to null; their getters throw FormException
        // while they remain null.
        scanningConfigExportDirectory = getStringValue(setupProperties, "Ufs.scanningConfigExportDirectory", null);
        scanningConfigExportFilename = getStringValue(setupProperties, "Ufs.scanningConfigExportFilename", null);
        scanningConfigTemplateFile = getStringValue(setupProperties, "Ufs.scanningConfigTemplateFile", null);
        ghostscriptHome = getStringValue(setupProperties, "Ufs.ghostscriptHomeDirectory", null);

        fileDirectoryName = getStringValue(setupProperties, "Ufs.fileDirectoryName", null);
        pdfDirectoryName = getStringValue(setupProperties, "Ufs.pdfDirectoryName", null);
        
        systemMode = getStringValue(setupProperties, "Ufs.systemMode", null);
        // Example: Ufs.systemMode=Production has prod as its first four characters, so
        // productionMode is set. Test, or any value shorter than four characters, does not change
        // it.
        if (systemMode != null
              && systemMode.length() >= 4
              && systemMode.substring(0,4).equalsIgnoreCase("prod")) {
          productionMode = true;
        }
        
        
        // A null default means that the key stays unset unless the properties give it.
        jdbcNamingPrefix = getStringValue(setupProperties, "Ufs.jdbcNamingPrefix", null);
        transactionJNDIName = getStringValue(setupProperties, "Ufs.transactionJNDIName", DEFAULT_TRANSACTION_JNDI_NAME);
        // An empty value is not treated as missing: getStringValue returns the empty string, and
        // Integer.valueOf then throws NumberFormatException.
        transactionTimeout = getIntValue(setupProperties, "Ufs.transactionTimeout", DEFAULT_TRANSACTION_TIMEOUT);

        // Defaults to the value just read for transactionJNDIName, so this line must stay after
        // that one.
        designerTransactionJNDIName = getStringValue(setupProperties, "Ufs.designerTransactionJNDIName", transactionJNDIName);
        
        emailHostId = getStringValue(setupProperties, "Ufs.emailHostId", null);
        mqHostId = getStringValue(setupProperties, "Ufs.mqHostId", null);
        mqPort = getStringValue(setupProperties, "Ufs.mqPort", null);
        installationPreferencesFileName = getStringValue(setupProperties, "Ufs.installationPreferencesFileName", null);
        batchServlet = getStringValue(setupProperties, "Ufs.batchServlet", null);
        XMLClientServlet = getStringValue(setupProperties, "Ufs.XMLClientServlet", null);
        schedulerWakeupInterval= getIntValue(setupProperties, "Ufs.schedulerWakeupInterval", DEFAULT_SCHEDULER_WAKEUP_INTERVAL);
        
        String maxUploadFileSizeStr = getStringValue(setupProperties, "Ufs.maxUploadFileSize", DEFAULT_MAX_UPLOAD_FILE_SIZE);
        // SizeFormatter is built on every load, so the field is never null after a load has
        // reached this point.
        maxUploadFileSize = new SizeFormatter(maxUploadFileSizeStr);

        uploadFileTypesStr = getStringValue(setupProperties, "Ufs.uploadFileTypes", null);
        // See extractUploadFileTypes; a null result covers both an absent key and the word all.
        uploadFileTypes = extractUploadFileTypes(uploadFileTypesStr);
        
        //Encryption, on by default
        parameterEncryption = getBooleanValue(setupProperties, "Ufs.parameterEncryption", true);
        
        //Date Format
        String dateFormat = getStringValue(setupProperties, "Ufs.dateFormat", DEFAULT_DATE_FORMAT);
        int dateSel;
        // Finds the index of the configured format in DateFormat.SUPPORTED_DATE_FORMATS, ignoring
        // case; when nothing matches, the loop ends with dateSel equal to the array length.
        for (dateSel = 0; dateSel < DateFormat.SUPPORTED_DATE_FORMATS.length; dateSel++) {
            if (dateFormat.equalsIgnoreCase(DateFormat.SUPPORTED_DATE_FORMATS[dateSel])) {
                break;
            }
        }
        
        // Unrecognised text is logged and replaced by index 0 and the default text, so the
        // delimiter below comes from dd/mm/yyyy.
        if (dateSel >= DateFormat.SUPPORTED_DATE_FORMATS.length) {
            ELogger.log(Level.ERROR, "Date format " + dateFormat + " not recognised. Using system default " + DEFAULT_DATE_FORMAT, false);
            dateSel = 0;
            dateFormat = DEFAULT_DATE_FORMAT;
        }
        // DATE_FORMAT and DATE_DELIMITER are static fields of DateFormat, so this changes date
        // handling for the whole JVM.
        DateFormat.DATE_FORMAT = dateSel;
        // The delimiter is the third character of the format text, for example the slash in
        // dd/mm/yyyy.
        DateFormat.DATE_DELIMITER = dateFormat.charAt(2);
        
        // LDAP
        ldapAttributesFileName = getStringValue(setupProperties, "Ufs.ldapAttributesFileName", null);
        // LDAP keys use the ldap. prefix rather than Ufs.; the port defaults to the text 389 and
        // the user key attribute to cn.
        ldapRegistryHost = getStringValue(setupProperties, "ldap.registryHost", null);
        ldapRegistryPort = getStringValue(setupProperties, "ldap.registryPort", DEFAULT_LDAP_REGISTRY_PORT);
		ldapBaseDistinguishedName = getStringValue(setupProperties, "ldap.baseDistinguishedName",  null);
		ldapBindDistinguishedName = getStringValue(setupProperties, "ldap.bindDistinguishedName",  null);
		ldapBindPassword = getStringValue(setupProperties, "ldap.bindPassword",  null);
		userKeyAttributeName = getStringValue(setupProperties, "ldap.userKeyAttributeName",  DEFAULT_LDAP_COMMON_NAME);
		userRoleAttributeName = getStringValue(setupProperties, "ldap.userRoleAttributeName",  null);
        ldapCacheRefreshPeriod = getIntValue(setupProperties, "ldap.cacheRefreshPeriod", 0 );
		ldapDebug = getBooleanValue(setupProperties, "ldap.debug", false);
		
		// The login module entry name has a fixed default when the key is absent.
		loginModuleEntryName = getStringValue(setupProperties, "Ufs.loginModuleEntryName", "Ebase");
		presentationBorderSurround = getBooleanValue(setupProperties, "Ufs.presentationBorderSurround", true);
		skipBrowserAttributesCheck = getBooleanValue(setupProperties, "Ufs.skipBrowserAttributesCheck", false);
		browserBackButtonSupported = getBooleanValue(setupProperties, "Ufs.browserBackButtonSupport", false);
		
		// Read from the key upgrade, which has no Ufs. prefix.
		upgrade = getBooleanValue(setupProperties, "upgrade", false);
		
		useUserManagerForDesignerAuthentication = getBooleanValue(setupProperties, "Ufs.useUserManagerForDesignerAuthentication", false);
		
		logonExitServlet = getStringValue(setupProperties,"Ufs.logonExitServlet", null);
		
		// Class names are stored as text only; nothing here loads or checks these classes.
		userManagerClassName = getStringValue(setupProperties,"Ufs.userManager", null);
		authorisationManagerClassName = getStringValue(setupProperties,"Ufs.authorisationManager", null);

		// Max loop count
		maxLoopCount = getIntValue(setupProperties, "Ufs.maxLoopCount", DEFAULT_MAX_LOOP_COUNT);
		
		// Null when absent; printProperties then omits the system name line.
		systemName = getStringValue(setupProperties,"Ufs.systemName", null);
		
		// tooltips
		toolTipDismissDelay = getIntValue(setupProperties, "Designer.toolTip.dismissDelay", DEFAULT_TOOL_TIP_DISMISS_DELAY);
		toolTipInitialDelay = getIntValue(setupProperties, "Designer.toolTip.initialDelay", DEFAULT_TOOL_TIP_INITIAL_DELAY);
		toolTipReshowDelay = getIntValue(setupProperties, "Designer.toolTip.reshowDelay", DEFAULT_TOOL_TIP_RESHOW_DELAY);

		// Printing
		defaultMasterPageName = getStringValue(setupProperties, "Ufs.defaultMasterPageName", DEFAULT_MASTER_PAGE_NAME);
		defaultPrintPageSizeName = getStringValue(setupProperties, "Ufs.defaultPrintPageSizeName", DEFAULT_PRINT_PAGE_SIZE_NAME);
		defaultPrintPageOrientation = getStringValue(setupProperties, "Ufs.defaultPrintPageOrientation", DEFAULT_PRINT_PAGE_ORIENTATION);
		String pdfFontsDir = getStringValue(setupProperties, "Ufs.printFontsDirectory", DEFAULT_PRINT_FONTS_DIRECTORY);
		// StringArrayUtil.split breaks the value on the pipe character into the static
		// printFontsDirectory array.
		printFontsDirectory = StringArrayUtil.split(pdfFontsDir, "|");
        
		//Holiday classes
		holidayClassNames = getStringValue(setupProperties, "Ufs.HolidayClassNames", null);

		// Workflow
		assignmentHandlerClassName = getStringValue(setupProperties, "Workflow.AssignmentHandler", null);
		// Only the names are stored here; the handlers are built later by their getters.
		securityHandlerClassName = getStringValue(setupProperties, "Workflow.SecurityHandler", null);
		identityMangerClassName = getStringValue(setupProperties, "Workflow.IdentityManager", null);
		// Comma-separated; see getStringValues for how entries are split and trimmed.
		activityTypes = getStringValues(setupProperties,"Workflow.ActivityTypes");
		organisationCalendarId = getStringValue(setupProperties, "Workflow.OrganisationCalendar", null);
		workflowProcessAttributesCacheSize = getIntValue(setupProperties, "Workflow.processAttributesCacheSize", DEFAULT_WORKFLOW_PROCESS_ATTRIBUTES_CACHE_SIZE);
		workflowServerHost = getStringValue(setupProperties, "Workflow.serverHost", null);
		workflowServerWebapp = getStringValue(setupProperties, "Workflow.serverWebapp", null);
		workflowServerPort = getStringValue(setupProperties, "Workflow.serverPort", null);
		workflowServerIsSecure =  getBooleanValue(setupProperties, "Workflow.serverIsSecure", false);
		
		// Profiling
		boolean profiler = getBooleanValue(setupProperties, "Ufs.profilingOn", false);
		// Pushes the flag straight into ProfileTimer, so profiling follows the most recent load.
		ProfileTimer.setProfilingOn(profiler);
		
		// Platform
		lotusExpeditor = getBooleanValue(setupProperties, "Ufs.lotusExpeditor", false);
		SSLPort = getIntValue(setupProperties, "Ufs.secureSocket", DEFAULT_SSL_PORT);
		exportDirectory = getStringValue(setupProperties, "Ufs.export.location", null);
        
        // generate global html form around form
        globalHtmlForm = getBooleanValue(setupProperties, "Ufs.globalHtmlForm", false);
        
        // Should first field be focused by default
        defaultFocusToFirstField = getBooleanValue(setupProperties, "Ufs.defaultFocusToFirstField", true);
        
		// 2 = POST, 1 = GET
		String callUrlMethodStr = getStringValue(setupProperties, "Ufs.callUrlMethod", null);
        // Blank or missing text uses the default 1; otherwise the text is upper-cased before
        // comparison, so post gives 2 and Get gives 1, while any other word such as PUT falls back
        // to 1.
        if(StringUtil.isStringNullOrEmpty(callUrlMethodStr))
        	callUrlMethod = RWProperties.DEFAULT_CALL_URL_METHOD;
        else if(HTTP_METHOD_POST.equals(callUrlMethodStr.toUpperCase()))
        	callUrlMethod = 2;
		else if(HTTP_METHOD_GET.equals(callUrlMethodStr.toUpperCase()))
	    	callUrlMethod = 1;
		else
			callUrlMethod = RWProperties.DEFAULT_CALL_URL_METHOD;

		// Read from integration.tns, with a fixed default; setDefaultTNS can replace it later.
		defaultTNS = getStringValue(setupProperties, "integration.tns", RWProperties.DEFAULT_TNS);
		
		proxyHost = getStringValue(setupProperties, "Ufs.proxyHost",  null);
		proxyPort = getStringValue(setupProperties, "Ufs.proxyPort",  null);
		proxyAuthentication = getBooleanValue(setupProperties, "Ufs.proxyAuthentication",  false);
		proxyUsername = getStringValue(setupProperties, "Ufs.proxyUsername",  null);
		proxyPassword = getStringValue(setupProperties, "Ufs.proxyPassword",  null);
		
		// Example: html5 becomes HTML5 and passes validation; xhtml becomes XHTML, matches no
		// constant and is replaced by HTML4_TRANS.
		outputDocumentType = getStringValue(setupProperties, "Ufs.outputDocumentType",  DocumentType.HTML4_TRANS.getType());
		//Make sure all values are in upper case
		outputDocumentType = outputDocumentType.toUpperCase();
		//Check if valid entry. If not, set to default value
		if(!validateOutputDocumentType(outputDocumentType))
			outputDocumentType = DocumentType.HTML4_TRANS.getType();
		
		// Test mode and its output directory are static and come from the Ufs.object.test keys.
		testMode = getBooleanValue(setupProperties, "Ufs.object.test",  DEFAULT_TEST_MODE);
		
		testModeOutputDirectory = getStringValue(setupProperties, "Ufs.object.test.dir",  DEFAULT_TEST_OUTPUT_DIRECTORY);
		
		// Object Caches
		
		entitiesMemSize = getStringValue(setupProperties, "Ufs.cache.entity.MemorySpace",  "0");
		entitiesDiskSize = getStringValue(setupProperties, "Ufs.cache.entity.MaxDiskSpace",  null);
		
		mappingMemSize = getStringValue(setupProperties, "Ufs.cache.mapping.MemorySpace",  "0");
		mappingDiskSize = getStringValue(setupProperties, "Ufs.cache.mapping.MaxDiskSpace",  null);
		
		headlessMemSize = getStringValue(setupProperties, "Ufs.cache.headless.MemorySpace",  "0");
		headlessDiskSize = getStringValue(setupProperties, "Ufs.cache.headless.MaxDiskSpace",  null);
		
	}

	/**
	 * True once any instance has loaded a bundle by name, since the flag is shared across
	 * instances.
	 */
	public static boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Clears only the four log and audit-log file and directory names; every other field keeps its
	 * previous value until the next load overwrites it.
	 */
	private void clearSomeStuff()
	{
    	logFileName = null;
		logDirName = null;
        auditLogFileName = null;
        auditLogDirName = null;
	}
	
    /**
     * checkProperties will check that all required properties have values. It throws
     * a FormException if a required property does not have a value.
     * @throws FormException
     */
    public void checkProperties() throws FormException
    {
        // Checks run in a fixed order and the first missing item wins, so only one problem is
        // reported per call. Example: with Ufs.dbUserid set and Ufs.dbPassword absent, the message
        // becomes property Ufs.dbPassword is missing.
        String msg = null;
        if (this.propertiesFileMissing)
        {
            // Taken when the load by name failed, before any property is examined.
            msg = "Property file UFSSetup.properties";
        }
        else if (DBUser==null)
            msg = "property Ufs.dbUserid";
        else if (DBPwd==null)
            msg = "property Ufs.dbPassword";
        else if (JDBCDriver==null)
            msg = "property Ufs.dbDriver";
        else if (JDBCUrl==null)
            msg = "property Ufs.dbURL";
        else if (externalDatasourceId==null)
            msg = "property Ufs.DatasourceName";
        else if (useConnectionPoolingStr==null)
            msg = "property Ufs.useConnectionPooling";
        else if (logErrorStr==null)
                    msg = "property Ufs.logError";
        else if (logInfoStr==null)
            msg = "property Ufs.logInfo";
        else if (parameterSubstitutionString==null)
            msg = "property Ufs.parameterSubstitutionString";
        else if (userNullString==null)
            msg = "property Ufs.userNullString";
           
        // The suffix is appended once to whichever item was chosen, and the resulting
        // FormException carries that text.
        if (msg != null) {
            msg += " is missing";
            throw new FormException(msg);
        }

    }

    /**
     * printProperties will print installation properties.
     */    
    public void printProperties()
    {
        // Writes to System.out, not to the streams given to initProperties. The database, LDAP
        // bind and proxy passwords are not among the values written.
        System.out.println(">> Start of UFS properties display");      
        // The system name line appears only when the name is set and not empty.
        if (systemName != null && systemName.length() > 0) {
            System.out.println("    System name = " + systemName);
        }
        System.out.println("    DatasourceName = " + externalDatasourceId);
        System.out.println("    Transaction JNDI Name = " + transactionJNDIName);
        System.out.println("    Designer Transaction JNDI Name = " + designerTransactionJNDIName);
        System.out.println("    Logging Properties:-");
        System.out.println("       LogError = " + logError);
        System.out.println("       LogInfo = " + logInfo);
        System.out.println("       LogDirName = " + logDirName);
        System.out.println("       LogFileName = " + logFileName);
        System.out.println("       RetainOldLogs = " + retainOldLogs);
        System.out.println("       AuditLogDirName = " + auditLogDirName);
        System.out.println("       AuditLogFileName = " + auditLogFileName);
        System.out.println("       RetainOldAuditLogs = " + retainOldAuditLogs);
        System.out.println("    System Mode = " + systemMode);
        System.out.println("    Email Host = " + emailHostId);
        System.out.println("    MQ Host = " + mqHostId);
        System.out.println("    Installation Preferences File Name = " + installationPreferencesFileName);
        System.out.println("    File access root = " + fileAccessRoot);
        System.out.println("    Transport Directory Name = " + transportDirectoryName);

        System.out.println("    Scanning Config Export Directory = " + scanningConfigExportDirectory);
        System.out.println("    Scanning Config Export Filename = " + scanningConfigExportFilename);
        System.out.println("    Scanning Config Template File = " + scanningConfigTemplateFile);
        System.out.println("    Ghostscript Home Directory = " + ghostscriptHome);

        System.out.println("    File Directory Name = " + fileDirectoryName);
        System.out.println("    PDF Directory Name = " + pdfDirectoryName);
        System.out.println("    XML Servlet = " + XMLClientServlet);
        // The date format is read back from DateFormat, which the load configured.
        System.out.println("    System Date Format = " + DateFormat.getDateFormatText());
        System.out.println("    Batch Servlet = " + batchServlet);
        System.out.println("    LDAP Registry Properties:-");
        System.out.println("       Attributes File Name:    " + ldapAttributesFileName);
        System.out.println("       Host:                    " + ldapRegistryHost);
        System.out.println("       Port:                    " + ldapRegistryPort);
        System.out.println("       Base Distinguished Name: " + ldapBaseDistinguishedName);
        System.out.println("       Bind Distinguished Name: " + ldapBindDistinguishedName);
        System.out.println("       User Key Attribute Name: " + userKeyAttributeName);
        System.out.println("       Cache refresh period:    " + ldapCacheRefreshPeriod);
        // A null type list is shown as all.
        System.out.println("    Allowable file types for upload = " + (uploadFileTypesStr == null ? "all" : uploadFileTypesStr));
        if (maxUploadFileSize != null) {
            System.out.println("    Maximum size for file upload = " + maxUploadFileSize.getValueString());
        }
        System.out.println("    Encrypted parameters support = " + parameterEncryption);
        System.out.println("    SSL Port = " + this.SSLPort);
        System.out.println("    Export/Import Location= " + exportDirectory);
        System.out.println("    General Workflow Properties:-");
        System.out.println("       ActivityType Classes: ");
        // getStringValues always returns a list, so activityTypes is null only before any load.
        if(this.activityTypes != null){
          Iterator iterator = this.activityTypes.iterator();
          while (iterator.hasNext()) {
            String activityType = (String)iterator.next();
            System.out.println("          - " + activityType);
          }
        }
        System.out.println("    Workflow Resource Management Properties:-");
        System.out.println("       Assignment handler Class = " + assignmentHandlerClassName);
        System.out.println("       Security handler Class = " + securityHandlerClassName);
        System.out.println("       Calendar Id = " + organisationCalendarId);
        System.out.println("       Holiday Class Names = " + holidayClassNames);
        System.out.println("   Proxy Settings:-");
        System.out.println("   Proxy host = " + proxyHost);
        System.out.println("   Proxy port = " + proxyPort);
        System.out.println("   Proxy authentication = " + proxyAuthentication);
		System.out.println("   HTML Document Type:-");
		System.out.println("   Output Document Type = " + outputDocumentType);
		System.out.println(">> End of UFS properties display");
    }

    /**
     * Turns a list of file-type words into a map keyed by the word itself. Null, or the word all
     * in any case, returns null before any parsing.
     */
    private HashMap extractUploadFileTypes(String types) {       
        
        if (types == null || types.equalsIgnoreCase("all")) {
            return null;
        }
        else {
            HashMap map = new HashMap();
            Reader r = new BufferedReader(new StringReader(types));

            // StreamTokenizer with its default syntax: letters start word tokens and spaces
            // separate them. Characters such as commas and number tokens reach the default branch
            // and are ignored. Example: pdf, doc txt yields entries pdf, doc and txt.
            StreamTokenizer st = new StreamTokenizer(r);             
            try {
                while (st.nextToken() != StreamTokenizer.TT_EOF) {
                    switch (st.ttype) {
                        case StreamTokenizer.TT_WORD:                                                                   
                            // A word holding a dot, slash or backslash rejects the whole list: the
                            // error is logged and null is returned instead of a partial map.
                            if (st.sval.indexOf('.') == -1 &&
                                st.sval.indexOf('/') == -1 &&
                                st.sval.indexOf('\\') == -1) {
                                // A duplicate word overwrites its own entry, and keys keep the
                                // case they were written in.
                                map.put(st.sval, st.sval);
                            }
                            else {
                                ELogger.log(Level.ERROR, "Invalid file type " + st.sval + " in parameter uploadFileTypes", false);
                                return null;
                            }
                            break;                                    
                        default:
                            break;
                    }
                }
                return map;
            }
            catch(IOException ioe){
                // An IOException from the tokenizer returns whatever entries were collected so
                // far.
                return map;
            }
        }                
    }            
    public String getBatchServlet() { return batchServlet; }
    
    public boolean isParameterEncryption() { return parameterEncryption; }
    public String getDBPwd() { return DBPwd; }
    public String getDBUser() { return DBUser; }
    /**
     * Static getters like this return the value from the latest load by any instance, or null
     * before any load.
     */
    public static String getEmailHostId() { return emailHostId; }
    
    public String getExternalDatasourceId() { return externalDatasourceId; }
    public static int getToolTipDismissDelay() { return toolTipDismissDelay; }
    public static int getToolTipInitialDelay() { return toolTipInitialDelay; }
    public static int getToolTipReshowDelay() { return toolTipReshowDelay; }
    public String getInstallationPreferencesFileName() { return installationPreferencesFileName; }
    public String getJDBCDriver() { return JDBCDriver; }
    public String getJdbcNamingPrefix() { return jdbcNamingPrefix; }
    public String getJDBCUrl() { return JDBCUrl; }
    public static boolean getLogError() { return logError; }
    public static boolean getLogInfo() { return logInfo; }
    public static String getMQHostId() { return mqHostId; }
    /**
     * Returns the MQ port text, not the SSL port.
     */
    public static String getPort() { return mqPort; }
    public static String getParameterSubstitutionString() { return parameterSubstitutionString; }
    
    /**
     * Replaces the shared substitution string until the next load overwrites it.
     */
    public static void setParameterSubstitutionString( String parameterSubstitutionString ) {
        RWProperties.parameterSubstitutionString = parameterSubstitutionString;
    }
    
    public int getSchedulerWakeupInterval() { return schedulerWakeupInterval; }
    public int getWorkflowProcessAttributesCacheSize() { return this.workflowProcessAttributesCacheSize; }
    public String getTransactionJNDIName() { return transactionJNDIName; }
    public String getDesignerTransactionJNDIName() { return designerTransactionJNDIName; }
    
    /**
     * Unlike most getters here, which return null for an absent key, this one throws FormException
     * naming the property.
     */
    public static String getTransportDirectoryName() throws FormException { 
        if (transportDirectoryName == null) {
            throw new FormException("property Ufs.transportDirectoryName not set");
        }
        return transportDirectoryName; 
      }            
    /**
     * Also throws FormException while the key is unset, so callers cannot get a null root.
     */
    public static String getFileAccessRoot() throws FormException { 
        if (fileAccessRoot == null) {
            throw new FormException("property Ufs.fileAccessRoot not set");
        }
        return fileAccessRoot; 
    }            

    /**
     * The scanning, ghostscript and file directory getters throw FormException while their key is
     * unset, instead of returning null.
     */
    public String getScanningConfigExportDirectory() throws FormException
    {
        if (scanningConfigExportDirectory == null) {
            throw new FormException("property Ufs.scanningConfigExportDirectory not set");
        }
        return scanningConfigExportDirectory;
    }

    public String getScanningConfigExportFilename() throws FormException
    {
        if (scanningConfigExportFilename == null) {
            throw new FormException("property Ufs.scanningConfigExportFilename not set");
        }
        return scanningConfigExportFilename;
    }

    public String getGhostscriptHome() throws FormException
    {
        if (ghostscriptHome == null) {
            throw new FormException("property Ufs.ghostscriptHomeDirectory not set");
        }
        return ghostscriptHome;
    }
 
    public String getScanningConfigTemplateFile() throws FormException
    {
        if (scanningConfigTemplateFile == null) {
            throw new FormException("property Ufs.scanningConfigTemplateFile not set");
        }
        return scanningConfigTemplateFile;
    }

    
    public boolean getUseConnectionPooling() { return useConnectionPooling; }
    public String getUserNullString() { return userNullString; }
    public String getXMLClientServlet() { return XMLClientServlet; }
    public String getDefaultMasterPageName() { return defaultMasterPageName; }
    public String getDefaultPrintPageSizeName() { return defaultPrintPageSizeName; }
    public String getDefaultPrintPageOrientation() { return defaultPrintPageOrientation; }
    public String getAssignmentHandlerClassName() { return assignmentHandlerClassName; }
    public String getOrganisationCalendarId() {return this.organisationCalendarId; }
    public void setOrganisationCalendarId(String organisationCalendarId) {
            }
    public String getHolidayClassNames() {return this.holidayClassNames; }
    public void setHolidayClassNames(String holidayClassNames) {
        }    
    public void setAssignmentHandlerClassName(String name) {} 
    public String getSecurityHandlerClassName() { return securityHandlerClassName; }
    public void setSecurityHandlerClassName(String name) {} 
    
    /**
     * Builds the handler on first call from Workflow.AssignmentHandler through its public
     * no-argument constructor and caches it. The class-name check runs on every call, before the
     * cache is consulted. If Workflow.SecurityHandler names the same class, the new object is also
     * stored as the security handler, so both getters return one instance.
     */
    public AssignmentHandler getAssignmentHandler() throws SetupPropertiesException {
        if (getAssignmentHandlerClassName() == null) {
          throw new SetupPropertiesException("property Workflow.AssignmentHandler not set");
        }
        if(assignmentHandler == null){
            try {
                // Any failure, such as the class not being found, no public no-argument
                // constructor, an exception from the constructor or a failed cast, is rethrown
                // below as SetupPropertiesException carrying the cause.
                Class clazz = Class.forName(getAssignmentHandlerClassName());
                Constructor constructor = clazz.getConstructor();
                this.assignmentHandler = (AssignmentHandler)constructor.newInstance();
                // The cast to SecurityHandler needs the class to implement both types; a
                // ClassCastException is handled by the catch below like any other failure.
                if(getSecurityHandlerClassName() != null && getSecurityHandlerClassName().equals(
                      getAssignmentHandlerClassName())){
                  this.securityHandler = (SecurityHandler)this.assignmentHandler;
                }
            }
            catch(Exception e) {
              throw new SetupPropertiesException("Error instantiating implementing class " 
                                                 + getAssignmentHandlerClassName() 
                                                 + " for property Workflow.AssignmentHandler. " + e.getMessage(), e);
            }        
        }
        return this.assignmentHandler;
    }
    /**
     * Mirrors getAssignmentHandler for Workflow.SecurityHandler: lazy reflective creation,
     * caching, and sharing with the assignment handler when both properties name the same class.
     * Whichever getter runs first creates the shared object.
     */
    public SecurityHandler getSecurityHandler() throws SetupPropertiesException {
    if (getSecurityHandlerClassName() == null) {
      throw new SetupPropertiesException("property Workflow.SecurityHandler not set");
    }
    if(securityHandler == null){
      try {
        Class clazz = Class.forName(getSecurityHandlerClassName());
        Constructor constructor = clazz.getConstructor();
        this.securityHandler = (SecurityHandler)constructor.newInstance();
        if(getAssignmentHandlerClassName() != null && getSecurityHandlerClassName().equals(
              getAssignmentHandlerClassName())){
          this.assignmentHandler = (AssignmentHandler)this.securityHandler;
        }
      }
      catch(Exception e) {
        throw new SetupPropertiesException("Error instantiating implementing class " 
                                           + getSecurityHandlerClassName() 
                                           + " for property Workflow.SecurityHandler. " + e.getMessage(), e);
      }        
    }
    return this.securityHandler;
  }
    /**
     * Returns the list field itself, built by getStringValues during the last load.
     */
    public List getActivityTypes() { return this.activityTypes; }
    
    public boolean isProductionMode() {
        return productionMode;
    }
    public boolean isldapDebug() { return ldapDebug; }
    public String getLdapAttributesFileName() { return ldapAttributesFileName; }
    public String getLdapBaseDistinguishedName() { return ldapBaseDistinguishedName; }
    public String getLdapBindDistinguishedName() { return ldapBindDistinguishedName; }
    public String getLdapBindPassword() { return ldapBindPassword; }
    public String getLdapRegistryHost() { return ldapRegistryHost; }
    public String getLdapRegistryPort() { return ldapRegistryPort; }
    public String getUserKeyAttributeName() { return userKeyAttributeName; }
    public void setUserKeyAttributeName(String string) { userKeyAttributeName = string; }
    public int getLdapCacheRefreshPeriod() { return ldapCacheRefreshPeriod; }
    public void setLdapCacheRefreshPeriod(int i) { ldapCacheRefreshPeriod = i; }

    public String getFileDirectoryName() throws FormException { 
        if (fileDirectoryName == null) {
            throw new FormException("property Ufs.fileDirectoryName not set");
        }
        return fileDirectoryName; 
    }  
    public String getPdfDirectoryName() { return pdfDirectoryName; }       

    public HashMap getUploadFileTypes() { return uploadFileTypes; }
    public SizeFormatter getMaxUploadFileSize() { return maxUploadFileSize; }
    public String getLogonExitServlet() { return logonExitServlet;} 
    /**
     * False for a null or empty name; getStringValue trims values, so a name of only spaces also
     * counts as empty.
     */
    public boolean logonExitServletExists(){
      if(logonExitServlet == null || logonExitServlet.length() == 0){
        return false;
      }
      return true;
    }
    
    public int getMaxLoopCount() { return maxLoopCount; }
    public String getSystemName() { return systemName; }  
    public static boolean getRetainOldLogs() { return retainOldLogs; }
    public static boolean getRetainOldAuditLogs() { return retainOldAuditLogs; }
    public static String getLogFileName() { return logFileName; }
    public static String getLogDirName() { return logDirName; }
    /**
     * Returns the array field itself rather than a copy.
     */
    public static String[] getPrintFontsDirectory() { return printFontsDirectory; }
    
    public boolean isLotusExpeditor() { return lotusExpeditor; }

    /**
     * Looks up a key and removes surrounding spaces. A missing key gives defaultValue through the
     * caught MissingResourceException. A key present with empty or blank text gives the empty
     * string, not the default.
     */
    private String getStringValue(ResourceBundle setup, 
                                 String propertyName,
                                 String defaultValue)
    {
        String val = defaultValue;
        try
        {
            String tmpStr  =  setup.getString(propertyName);
            // ResourceBundle.getString reports a missing key by throwing rather than by returning
            // null, so this test only guards the trim.
            if (tmpStr != null) {
                val = tmpStr.trim();              
            }
        }
        catch (MissingResourceException mre)
        {
        }
        return val;
    }        
    
    /**
     * Splits a comma-separated value into trimmed entries. A missing key gives an empty list. An
     * empty value gives one empty string, because splitting an empty string yields one element,
     * and trailing empty entries are dropped by split. Example: a, b ,c gives a, b and c.
     */
    private List getStringValues(ResourceBundle setup,
                                 String propertyName)
    {
      List vals = new ArrayList();
      try
      {
        String csStr  =  setup.getString(propertyName);
        if (csStr != null){
          String[] tmpStrs  = csStr.split(",");
          if(tmpStrs != null){
            for(int i = 0; i < tmpStrs.length; i++)
              vals.add(tmpStrs[i].trim());
          }
        }
      }
      catch (MissingResourceException mre)
      {
      }
      return vals;
    }     

    /**
     * Built on getStringValue, so trimming and the missing-key rules are the same. Integer.valueOf
     * accepts only an optional sign and decimal digits; anything else, including an empty value,
     * throws NumberFormatException out of initProperties. Example: 600 gives 600.
     */
    private int getIntValue(ResourceBundle setup, 
                                 String propertyName,
                                 int defaultValue)
    {
        int val = defaultValue;
        String tmpString = getStringValue(setup, propertyName, null);
        if (tmpString != null) {
            val = Integer.valueOf(tmpString).intValue();
        }
        return val;
    }        

    
    /**
     * Boolean.valueOf yields true only for the text true in any case; any other present value,
     * such as yes or 1, yields false instead of the default. Only a missing key keeps the default.
     */
    private boolean getBooleanValue(ResourceBundle setup, 
                                 String propertyName,
                                 boolean defaultValue)
    {
        boolean val = defaultValue;
        String tmpString = getStringValue(setup, propertyName, null);
        if (tmpString != null) {
            val = Boolean.valueOf(tmpString).booleanValue();
        }
        return val;
    }
    
        
    public int getSSLPort() {
        return SSLPort;
    }


    public void setSSLPort( int SSLPort ) {
        this.SSLPort = SSLPort;
    }
    public static String getExportDirectory() {
        return exportDirectory;
    }
    /**
     * Overrides the static export location for all instances until the next load.
     */
    public static void setExportDirectory(String exportStr) {
        exportDirectory = exportStr;
    }
    
    public boolean isGlobalHtmlForm() {
        return globalHtmlForm;
    }
    
    public String getAuthorisationManagerClassName() {
      return this.authorisationManagerClassName;
    }
    
    public String getUserManagerClassName() {
        return this.userManagerClassName;
      }

    public static String getAuditLogDirName() {
        return auditLogDirName;
    }
    public static String getAuditLogFileName() {
        return auditLogFileName;
    }

    public boolean isDefaultFocusToFirstField()
    {
        return defaultFocusToFirstField;
    }
    
    public boolean isPresentationBorderSurround()
    {
    	return presentationBorderSurround;
    }
    
	public boolean isSkipBrowserAttributesCheck() {
		return skipBrowserAttributesCheck;
	}
    public String getWorkflowServerHost(){
      return this.workflowServerHost;
    }
    public String getWorkflowServerPort(){
      return this.workflowServerPort;
    }
     public String getWorkflowServerWebapp(){
        return this.workflowServerWebapp;
      }
    public boolean isWorkflowServerSecure(){
      return this.workflowServerIsSecure;
    }

	public boolean isUseUserManagerForDesignerAuthentication() {
		return useUserManagerForDesignerAuthentication;
	}

	public void setUseUserManagerForDesignerAuthentication(
			boolean useUserManagerForDesignerAuthentication) {
		this.useUserManagerForDesignerAuthentication = useUserManagerForDesignerAuthentication;
	}

	public String getUserRoleAttributeName() {
		return userRoleAttributeName;
	}
	
	public boolean isBrowserBackButtonSupported()
	{
		return browserBackButtonSupported;
	}

	public int getCallUrlMethod()
	{
		return callUrlMethod;
	}

	public String getDefaultTNS()
	{
		return defaultTNS;
	}
	
	public void setDefaultTNS(String defaultTNS)
	{
		this.defaultTNS = defaultTNS;
	}
	
	public int getTransactionTimeout() {
		return transactionTimeout;
	}
	
	public void setTransactionTimeout(int transactionTimeout) {
		this.transactionTimeout = transactionTimeout;
	} 
	
    public static String getProxyPassword() {
        return proxyPassword;
    }
	
    public static String getProxyUsername() {
        return proxyUsername;
    }
	
    public static boolean useProxyAuthentication() {
        return proxyAuthentication;
    }
	
	public static String getProxyHost() {
        return proxyHost;
    }
	
	public static String getProxyPort() {
        return proxyPort;
    }
	
    public String getLoginModuleEntryName() {
		return loginModuleEntryName;
	}

	public String getOutputDocumentType() {
		return outputDocumentType;
	}
	
	/**
     * HTML document types supported for output.
     */
	public enum DocumentType
	{   
		/** HTML 4.01 Transitional. */
		HTML4_TRANS("HTML4_TRANS"),
     
		/** HTML 4.01 Strict. */
		HTML4_STRCT("HTML4_STRCT"),
     
		/** XHTML 1.0 Transitional. */
		XHTM1_TRANS("XHTM1_TRANS"),
     
		/** XHTML 1.0 Strict. */
		XHTM1_STRCT("XHTM1_STRCT"),
     
		/** HTML5. */
		HTML5("HTML5");
     
		/**
		 * Each constant's text equals its own name and is compared, after upper-casing, with
		 * Ufs.outputDocumentType.
		 */
		private final String type;
     
		private DocumentType(String type)
		{
			this.type = type;
		}

	 /**
	 * Returns the Document type
	 * 
	 * @return String, Document Type
	 */
	 public String getType() { return this.type; }
	}

	/**
	 * Checks if a DOCUMENT  type is valid or not.
	 * 
	 * @param documentType
	 * @return boolean, true if a valid DOCUMENT type or false if not
	 */
	private static final boolean validateOutputDocumentType(String documentType)
	{
		// Compares the text with each constant's type text through StringUtil.areStringsEqual; the
		// caller has already upper-cased it.
		for(DocumentType type : DocumentType.values())
		{
			if(StringUtil.areStringsEqual(documentType, type.getType()))
				return true;
		}
		
		return false;
	}

	public boolean isUpgrade() {
		return upgrade;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	/**
	 * Defaults to a fixed directory when Ufs.object.test.dir is absent.
	 */
	public static String testModeOutputDirectory() {
		return testModeOutputDirectory;
	}

	public static String getEntitiesDiskSize() {
		return entitiesDiskSize;
	}

	public static String getEntitiesMemSize() {
		return entitiesMemSize;
	}

	public static String getHeadlessDiskSize() {
		return headlessDiskSize;
	}

	public static String getHeadlessMemSize() {
		return headlessMemSize;
	}

	public static String getMappingDiskSize() {
		return mappingDiskSize;
	}

	public static String getMappingMemSize() {
		return mappingMemSize;
	}
	
	/**
	 * Picks the substitution string by context: inside the designer, as reported by DesignerState,
	 * it comes from the designer's server properties; otherwise it is the static value loaded here
	 * or set through setParameterSubstitutionString.
	 */
	public static String getSubstitutionString() {
		if(DesignerState.inst().isDesigner())
		{
			return DesignerState.inst().getServerProperties().getParameterSubstituteString();
		}
		else
		{	
			return RWProperties.getParameterSubstitutionString();
		}
	}
}
