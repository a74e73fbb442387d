/*
 * Captures a snapshot of server, licence and security settings once, in the constructor, and
 * serves them through getters. Values come from the proxy's properties, servlet context and
 * licence manager, from static RWProperties getters, from the SecurityManager singleton and from
 * JVM system properties. After construction nothing is re-read, so later configuration changes are
 * not reflected in an existing instance. A few fields have setters that overwrite the captured
 * value.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.utility.DateFormat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ServerProperties implements Serializable {

    /**
     * dateFormat and dateDelimiter keep their DateFormat defaults. The constructor never assigns
     * them and they have no setters.
     */
    private int dateFormat = DateFormat.DATE_FORMAT;
    private char dateDelimiter = DateFormat.DATE_DELIMITER;
    /**
     * batchServlet is public and also has a setter, so callers can change it either way after
     * construction.
     */
    public String batchServlet;
    private String serverInfo;
    private String serverVM;
    private String systemName;
    private int toolTipDismissDelay;
    private int toolTipInitialDelay;
    private int toolTipReshowDelay;
    private String defaultMasterPageName;
    private String defaultPrintPageSizeName;
    private String defaultPrintPageOrientation;
    private char systemType;
    private int evaluationDaysRemaining;
    /**
     * Raw map from the licence manager. isProductFeatureLicensed only tests its keys; the values
     * are not read here.
     */
    private HashMap features;
    private String[] printFontsDirectory;
    private String parameterSubstituteString;
    private boolean globalHtmlForm;
    private boolean browserBackButtonSupported;
    private String serverVersion;
    private String serverBuildLevel;
    private String assignmentHandler;
    private String securityHandler;
    private List activityTypes;
    private boolean ebaseUserManager;
    private boolean ebaseAuthorisationManager;
    private boolean userManagerSupportsPasswordChange;

    private String outputDocumentType;

    /**
     * Every value is read from the proxy at this point. The proxy's ufsProps, servlet context and
     * licence manager, and the security manager's user manager, must all be non-null, or
     * construction fails with a NullPointerException.
     */
    public ServerProperties(IUFSServletContextProxy proxy) {
        batchServlet = proxy.getUfsProps().getBatchServlet();
        serverInfo = proxy.getUfsServletContext().getServerInfo();
        systemName = proxy.getUfsProps().getSystemName();
        // Joins two JVM system properties. For example, version 17.0.2 and vendor X give "17.0.2
        // (X)".
        serverVM = System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")"; //NON-NLS
        // The result of this getUfsProps() call is discarded. The tooltip delays on the next lines
        // come from static RWProperties getters, not from the returned object.
        proxy.getUfsProps();
        toolTipDismissDelay = RWProperties.getToolTipDismissDelay();
        proxy.getUfsProps();
        toolTipInitialDelay = RWProperties.getToolTipInitialDelay();
        proxy.getUfsProps();
        toolTipReshowDelay = RWProperties.getToolTipReshowDelay();
        defaultMasterPageName = proxy.getUfsProps().getDefaultMasterPageName();
        defaultPrintPageSizeName = proxy.getUfsProps().getDefaultPrintPageSizeName();
        defaultPrintPageOrientation = proxy.getUfsProps().getDefaultPrintPageOrientation();
        // The getter returns this same array reference, so a caller that changes its elements
        // changes what every later caller sees.
        printFontsDirectory = RWProperties.getPrintFontsDirectory();
        systemType = proxy.getLicenceManager().getSystemType();
        // The value is boxed into a Double and then truncated toward zero by intValue. For
        // example, 12.9 becomes 12 and -0.5 becomes 0.
        evaluationDaysRemaining = new Double(proxy.getLicenceManager().getLicenceDaysRemaining()).intValue();
        features = proxy.getLicenceManager().getFeatures();
        assignmentHandler = proxy.getUfsProps().getAssignmentHandlerClassName();
        securityHandler = proxy.getUfsProps().getSecurityHandlerClassName();
        activityTypes = proxy.getUfsProps().getActivityTypes();
        // Fully qualified because the simple name SecurityManager, without an import, would
        // resolve to java.lang.SecurityManager.
        com.evvalio.ufs.security.SecurityManager secMgr = com.evvalio.ufs.security.SecurityManager.Instance();
        ebaseAuthorisationManager = secMgr.isEbaseAuthorisationManager();
        ebaseUserManager = secMgr.isEbaseUserManager();
        userManagerSupportsPasswordChange = secMgr.getUserManager().supportsChangePassword();
        globalHtmlForm = proxy.getUfsProps().isGlobalHtmlForm();
        browserBackButtonSupported = proxy.getUfsProps().isBrowserBackButtonSupported();
        // Version and build level are literals set here, not read from configuration. Only the
        // setters can replace them.
        serverVersion = "4.3.2";
        serverBuildLevel = "20120203";
        proxy.getUfsProps();
        parameterSubstituteString = RWProperties.getParameterSubstitutionString();
        outputDocumentType = proxy.getUfsProps().getOutputDocumentType();
    }

    public String getBatchServlet() { return batchServlet; }

    public char getDateDelimiter() { return dateDelimiter; }

    public int getDateFormat() { return dateFormat; }

    public int getToolTipDismissDelay() { return toolTipDismissDelay; }

    public int getToolTipInitialDelay() { return toolTipInitialDelay; }

    public int getToolTipReshowDelay() { return toolTipReshowDelay; }

    public String getDefaultMasterPageName() { return defaultMasterPageName; }

    public String getDefaultPrintPageOrientation() { return defaultPrintPageOrientation; }

    public String getDefaultPrintPageSizeName() { return defaultPrintPageSizeName; }

    public void setBatchServlet(String newBatchServlet) { batchServlet = newBatchServlet; }

    public String getServerInfo() { return serverInfo; }

    public void setServerInfo(String newServerInfo) { serverInfo = newServerInfo; }

    public String getSystemName() { return systemName; }

    public char getSystemType() { return systemType; }

    /**
     * Only 'T' counts as test and only 'P' as production. Any other character makes both checks
     * false.
     */
    public boolean isTestSystem() { return systemType == 'T'; }

    public boolean isProductionSystem() { return systemType == 'P'; }

    /**
     * Both 'E' and 'V' count as evaluation.
     */
    public boolean isEvaluationSystem() { return (systemType == 'E' || systemType == 'V'); }

    /**
     * True exactly when systemType is 'T' or 'P'. An evaluation system ('E' or 'V') returns false.
     */
    public boolean isProductionOrTestSystem() {
        return this.isTestSystem() || this.isProductionSystem();
    }

    public int getEvaluationDaysRemaining() { return evaluationDaysRemaining; }

    /**
     * The id is boxed to an Integer for the lookup, so it matches only keys equal to an Integer of
     * that value; a key of another numeric type with the same number does not match.
     */
    public boolean isProductFeatureLicensed(int featureId) {
        if (features.containsKey(new Integer(featureId)))
            return true;
        else
            return false;
    }

    public String[] getPrintFontsDirectory() { return printFontsDirectory; }

    public String getAssignmentHandler() { return assignmentHandler; }

    public List getActivityTypes() { return activityTypes; }

    public boolean isEbaseAuthorisationManager() { return ebaseAuthorisationManager; }

    public boolean isEbaseUserManager() { return ebaseUserManager; }

    public boolean isUserManagerSupportsPasswordChange() {
        return userManagerSupportsPasswordChange;
    }

    public String getSecurityHandler() { return securityHandler; }

    public boolean isGlobalHtmlForm() { return globalHtmlForm; }

    public boolean isBrowserBackButtonSupported() { return browserBackButtonSupported; }

    public String getServerVM() { return serverVM; }

    public void setServerVM(String serverVM) { this.serverVM = serverVM; }

    public String getServerBuildLevel() { return serverBuildLevel; }

    public void setServerBuildLevel(String serverBuildLevel) { this.serverBuildLevel = serverBuildLevel; }

    public String getServerVersion() { return serverVersion; }

    public void setServerVersion(String serverVersion) { this.serverVersion = serverVersion; }

    public String getParameterSubstituteString() { return parameterSubstituteString; }

    public void setParameterSubstituteString(String parameterSubstituteString) { this.parameterSubstituteString = parameterSubstituteString; }

    public String getOutputDocumentType() { return outputDocumentType; }
}
