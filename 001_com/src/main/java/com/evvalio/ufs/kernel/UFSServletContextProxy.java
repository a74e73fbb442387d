package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.server.LockManager;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.kernel.repository.LanguageRepository;
import com.evvalio.ufs.licence.LicenceManager;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.LDAPAttributesLoader;
import com.evvalio.ufs.security.LDAPUserAttributeFactory;
import com.evvalio.ufs.security.UFSSecurityData;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisationRequest;
import com.evvalio.ufs.testservice.EbaseServerTestService;
import com.evvalio.ufs.testservice.EbaseServerTestServiceImpl;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.LanguageUtil;
import com.evvalio.ufs.utility.ProxyUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletContext;
import javax.sql.DataSource;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * UFSServletContextProxy is the accessor class to the UFS servlet context objects. The class is a singleton and
 * provides general access to the UFS/J2EE context objects.
 * 
 */

public class UFSServletContextProxy implements IUFSServletContextProxy {

  private static UFSServletContextProxy _Instance;

  private ServletContext ufsServletContext;

  private RWProperties ufsProps;

  private UFSElementFactory elementFactory;

  private UserFunctionsFactory userFunctionsFactory;
    
  private LockManager lockManager;
    
  private InstallationPreferences installationPreferences;
    
  private UFSSecurityData securityData;

  private LDAPUserAttributeFactory LDAPUserAttributeFactory;

  private RepositoryDatabaseConnectionFactory  repositoryDatabaseConnectionFactory;
 
  private SystemPreferences systemPreferences;

  private FormEngine formEngine;
    

  /**
  * Initialises the properties, repository access, preferences, security data and the form engine.
  */
  public UFSServletContextProxy(ServletContext servletContextIn) throws FormException {
    super();
    
    System.out.println("************************************************************");
    System.out.println("***  Starting Ebase version 4.3.2, Build 20120203");
    System.out.println("************************************************************");
    
    ufsServletContext = servletContextIn;

    // Must come first, because the proxy settings, the connection factory, the transaction JNDI
    // name and the form engine all read ufsProps.
    loadUfsProperties();
      
    /*>>>> set the global proxy settings <<<<*/
    ProxyUtility.setProxy(this.ufsProps.getProxyHost(), 
                          this.ufsProps.getProxyPort(), 
                          this.ufsProps.useProxyAuthentication(),
                          this.ufsProps.getProxyUsername(), 
                          this.ufsProps.getProxyPassword()) ;

    /*>>>> initialise the connection to the
      ebase repository database  */
    repositoryDatabaseConnectionFactory = new RepositoryDatabaseConnectionFactory( this);  
    
    /*>>>> initialise the context to JNDI representing the root of its local environment
      naming and the web application naming context.  *<<<<<<*/
    setupInitialContext();
    // Looks up from the root context created by setupInitialContext, so it must follow that call.
    setupApplicationContext();
      
    /*>>>> start a user transaction  <<<<*/
    UserTransaction userTransaction = startUserTransaction();
    
    /*>>>> get the UFSServerData record from the repository <<<<*/
    /* this may be null at an early stage of an installation */
    ServerData sd = getServerData() ;
    
    /*>>>> initialise the licence manager  <<<<*/
    licenceManager = new LicenceManager( (sd == null) ? null : sd.getFirstUse());

    // licenceManager has to be created before this check, because the check asks it whether
    // upgrades are supported. A null record skips the check entirely.
    if (sd != null)
    {
      /*>>>> check that the level of the sofware
        is the same as the repository database  <<<<*/
   
      checkDatabaseSoftwareLevel(sd);
    }

    /* >>>> set up the installation preferences. */
      
    installationPreferences = new InstallationPreferencesLoader().loadInstallationPreferences(this.ufsProps);
              
    /*>>>> set up the element factory <<<<*/
    resetElementFactory();
    
    /*>>>> instantiate a lock manager  <<<<*/
    lockManager= new LockManager();
        
    /*>>>> set up the user functions factory <<<<*/
    try
    {
      // A FormException leaves userFunctionsFactory at its previous value, which is null during
      // construction.
      resetUserFunctionsFactory();
    }
    catch (FormException fce)
    {
      // ignored, startup continues
    }
      
    /*>>>> system configuration <<<<*/
    try {
    	System.out.println("Reading system configuration.");
    	// Any exception, checked or not, is logged and printed, and entity types then stay
    	// unloaded.
    	SystemConfig systemConfig = SystemConfigInstance.init();
    	SvrEntityTypes.loadEntityTypes(systemConfig);
    } catch (Exception ex) {
    	ELogger.log(NoLevel.NO_LEVEL, ex.getMessage(),false);
    	ex.printStackTrace();
    }
      
    /*>>>> read the system preferences from the repository  <<<<*/
    try
    {
      // Must run before initialiseFormEngine, because loading the default language reads the
      // DEFAULT_LANGUAGE preference through systemPreferences.
      resetSystemPreferences();
    }
    catch (FormException fce)
    {
      // ignored, startup continues
    }


    /*>>>> read the user and group definitions from the repository <<<<*/
    try
    {
      resetUFSSecurityData();
    }
    catch (FormException fce)
    {
      // ignored, startup continues
    }
        
    /*>>>> initialise the engine  <<<<*/
    initialiseFormEngine();

    // Commit failures are logged and swallowed, so startup continues even if the reads above were
    // rolled back.
    commitTransaction(userTransaction);
    
    // LDAP attribute loading and the test service registration run after the commit, outside the
    // transaction.
    LDAPUserAttributeFactory = new LDAPUserAttributeFactory(this);
      
    /* >> load the LDAP user attributes */
    new LDAPAttributesLoader(this.LDAPUserAttributeFactory).loadAttributes(this.ufsProps);

    this.registerRMIRegistry();
    
  }

    public void destroy() {
        licenceManager.stopThread();
    }

  /**
   * static initialisation of the singleton
   * @param servletContextIn ServletContext
   * @throws FormException
   */
  public static void Initialise(ServletContext servletContextIn
                                ) throws FormException
  {
    // Each call builds a new proxy and replaces the singleton. If the constructor throws, the
    // assignment does not happen and the previous instance, or null, stays in place.
    _Instance = new UFSServletContextProxy(servletContextIn);
  }

  /**
   * Returns null until Initialise has completed successfully.
   */
  public static  UFSServletContextProxy Instance()
  {
    return _Instance;
  }
  
  /**
  * Loads the contents of the UFSSetup properties file into
  * the local ufsProps RWProperties object.
  */
  private void loadUfsProperties() {
    // Get UFS Properties object to use while initialising proxy
    ufsProps = new RWProperties();
    ufsProps.initProperties("UFSSetup", System.out, System.err);
    ufsProps.printProperties();
  }
  
  /**
  * Creates and initialises the form engine.
  */
  private void initialiseFormEngine() {
    /* >>>> Initialise the Ebase cache <<<<*/
    File tempDir = (File)ufsServletContext.getAttribute("javax.servlet.context.tempdir");
    // Uses the servlet container's temp directory when it supplies one. Otherwise the cache is
    // initialised with a null path.
    String path = (tempDir != null) ? tempDir.getPath() : null;
    EbaseCache.initCache( path );

    /* >>>> Initialise the form engine.  Uses a UFSElementFactory to return the
      form elements from the UFS hosting environment.  <<<<*/
    UFSElementFactory factory = getElementFactory();
    // The fetcher wraps the element factory, so resetElementFactory must already have run.
    TestComponentEntityFetcher fetcher = new TestComponentEntityFetcher(factory);
    formEngine = new FormEngine(fetcher, ufsProps, this);

    formEngine.setCaching(true);
    
    // load in the system option objects, i.e. languages ...
    loadSystemObjects();

    formEngine.setAllowRuntimeOverrides(true);
    formEngine.setBaseURL("ufsmain");
    formEngine.setURLEncoder(new FormEngine.URLEncoder() {
      public String encodeURL(String url) {
        return HttpUtil.encodeURL(url);
      }
    });

    // "G" when the properties select a global HTML form, otherwise "L".
    formEngine.setDefaultFormElementPosition( getUfsProps().isGlobalHtmlForm() ? "G" : "L");

    // check the status of this licence
    if (getLicenceManager().getSystemType() == 'T')
    {
      // Only a licence whose system type is 'T' marks the engine as a test system.
      formEngine.setTestSystemType(true);
    }
    
    // The engine is published only after every setting above has been applied.
    FormEngineContainer.setFormEngine(formEngine);    
  }
  
  /**
   * load in the system option objects, i.e. languages
   */
  private void loadSystemObjects() {
    loadLanguages();
  }
  
  /**
   * Loads the languages from the repository into the form engine
   * and sets the default language.
   */
  private void loadLanguages() {
    // Only FormException is caught. On it the engine's language list and default language are left
    // as they were, and startup continues.
    try
    {
      LanguageList lang = LanguageRepository.getLanguages( this);
      formEngine.getLanguages().setLanguages( (LanguageList) lang);
      
      String defaultLang = getDefaultLanguageId();
      formEngine.getLanguages().setDefaultLanguage(defaultLang);
    }
    catch (FormException e)
    {
      ELogger.log(NoLevel.NO_LEVEL, "Error loading system languages.  " + e.getMessage(), false);
    }
  }
  
  /**
   * Returns the default language id: the system preference (falling back to the
   * Java default language) if it is a known language, otherwise the first loaded language.
   */
  private String getDefaultLanguageId() {
    String javaDef = LanguageUtil.getDefaultLanguageId_javaSystem();
    // Falls back to the JVM's default language id when the DEFAULT_LANGUAGE preference is not set.
    String prefValue = systemPreferences.getPreference(DEFAULT_LANGUAGE, javaDef);
    
    // find the language, based on the id, in the LanguageList
    Language defaultlang = formEngine.getLanguages().findLanguage(prefValue, true);
    
    if (defaultlang != null) return defaultlang.getLanguageId();
    
    // Reached when the preferred id is not among the loaded languages. The first loaded language
    // then becomes the default. For example, with the list holding EN then FR and an unknown
    // preference, EN's id is returned. An empty list makes get(0) throw.
    List systemLangs = formEngine.getLanguages().getLanguages();
    
    return ((Language)systemLangs.get(0)).getLanguageId();
  }
  
  /**
   * Returns the form engine that is initialised with this
   * particular context.
   * @return FormEngine
   */
  public FormEngine getFormEngine() {
    return formEngine;
  }

    /**
     * Default RMI registry port when ebase.test.port gives no value.
     */
    private static final int TEST_MODE_PORT = 1024;
    public static boolean isTestMode = false;
    /**
     * Static, so it outlives any one proxy. A second Initialise in the same JVM does not try to
     * create another registry on the same port.
     */
    private static boolean isTestServiceRegistered = false;
    public static EbaseServerTestService testService;
    public EbaseTestSessions testModeSessions = new EbaseTestSessions();

    private static Logger logger = Logger.getLogger(UFSServletContextProxy.class.getName());

    // Binds the test service in an RMI registry when test mode is enabled
    private void registerRMIRegistry() {
        // Boolean.getBoolean is true only when the system property ebase.test.mode equals "true",
        // ignoring case.
        isTestMode = Boolean.getBoolean("ebase.test.mode");
        if (isTestMode && !isTestServiceRegistered) {
            int port = StringUtil.asInteger(System.getProperty("ebase.test.port"), TEST_MODE_PORT);

            try {
                testService = new EbaseServerTestServiceImpl(this);
                // Port 0 lets RMI pick an anonymous port for the remote object. Only the registry
                // itself listens on the chosen port.
                EbaseServerTestService stub = (EbaseServerTestService) UnicastRemoteObject.exportObject(testService, 0);
                Registry registry = LocateRegistry.createRegistry(port);
                // rebind replaces any object already bound as TestService in this registry.
                registry.rebind("TestService", stub);

                // Set only after the binding succeeds, so a failed attempt is tried again the next
                // time a proxy is constructed.
                isTestServiceRegistered = true;

                logger.log(Level.INFO, "Test service bound on port: " + port);
            } catch (Exception e) {
                logger.log(Level.ERROR, "Failed to bind test service on port: " + port);
                logger.log(Level.ERROR, e.getMessage());
            }
        }
    }

  /**
   * Returns the UFS server data record from the repository
   * @return ServerData, or null if it cannot be read
   */
  private ServerData getServerData()  
  {
    ServerData sd = null ;
      
    try
    {
      // Any FormException from reading the record maps to null. The constructor treats null as
      // having no server record yet.
      sd = new ServerData(this);
    }
    catch (FormException fce)
    {
      sd = null ;
    }

    return sd;
  }

  /**
   * Checks that the level of the server software is at the same level as the software stored in the repository.
   * If it is not the same then an error is reported to the logger; if the licence does not
   * support upgrades an exception is also thrown.
   * @throws FormException
   */
  private ServerData checkDatabaseSoftwareLevel(ServerData sd) throws FormException {
    /* get the levels of the application software */
    String softwareVersion = "4.3.2".trim();
    String softwareBuild   = "20120203".trim();
   
    /* get the software of the repository database */
    String dbVersion = sd.getVersion().trim();
    String dbBuild   = sd.getBuild().trim();
      
    /* compare the two levels */
    if (!(dbVersion.equals(softwareVersion)) || (!dbBuild.equals(softwareBuild)))
    {
      if (!licenceManager.supportsUpgrades())
      {
        String msg1 = "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!";
        String msg2 = "  - Incorrect Ebase/Xi software version detected";
        String msg2a = "  - Ebase/Xi licence does not support upgrades ";
        
        ELogger.log(Level.ERROR, msg1, false);
        ELogger.log(Level.ERROR, msg1, false);
        ELogger.log(Level.ERROR, msg1, false);
        ELogger.log(Level.ERROR, msg2, false);
        ELogger.log(Level.ERROR, msg2a, false);
        ELogger.log(Level.ERROR, msg1, false);
        ELogger.log(Level.ERROR, msg1, false);
        ELogger.log(Level.ERROR, msg1, false);
        
        throw new FormException(msg2);
      }
      else
      {
        String msg1 = "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!";
        String msg2 = "Repository database is not same level as server software: - ";
        String msg2a = "  - Database: version " + dbVersion + ", build " +  dbBuild;
        String msg2b = "  - Software: version " + softwareVersion + ", build " + softwareBuild;
        String msg3 = "Correct the above problem then restart the server";
        
        ELogger.log(Level.ERROR, msg1, false);
        ELogger.log(Level.ERROR, msg1, false);
        ELogger.log(Level.ERROR, msg1, false);
        ELogger.log(Level.ERROR, msg2, false);
        ELogger.log(Level.ERROR, msg2a, false);
        ELogger.log(Level.ERROR, msg2b, false);
        ELogger.log(Level.ERROR, msg3, false);
        ELogger.log(Level.ERROR, msg1, false);
        ELogger.log(Level.ERROR, msg1, false);
        ELogger.log(Level.ERROR, msg1, false);
      }
    }
    return sd ;
  }
  
  /**
   * Commit the user transaction.
   * Handle any errors on the commit by reporting them.
   * @param userTransaction UserTransaction
   */
    public void commitTransaction(UserTransaction userTransaction) {

    // A null transaction means none was started: either isLotusExpeditor() was true or the JNDI
    // lookup found none.
    if (userTransaction == null)
      return;

    /* if there is no active transaction there is nothing to commit */
    try {
      int status = userTransaction.getStatus();

      // If the status check itself throws, it is logged and the commit below is still attempted.
      if (status == 6)  // 6 = Status.STATUS_NO_TRANSACTION
        return;
    }
    catch (SystemException se)
    {
      String message = "Transaction error - unexpected error checking transaction status ";
      if (se.getMessage() != null)
      {
        message = message + se.getMessage();
      }
      ELogger.log(Level.ERROR, message, false);
    }


    /* commit the changes, trapping any error conditions */
    try {
      // Each commit failure is logged and swallowed, so callers never learn that the changes may
      // not have been committed.
      userTransaction.commit();
    } catch (RollbackException re)   
    {
      String message = "Transaction error - rollback occurred on commit ";
      if (re.getMessage() != null)
      {
        message = message + re.getMessage();
      }
      ELogger.log(Level.ERROR, message, false);
    }
    catch (HeuristicMixedException hme)
    {
      String message = "Transaction error - heuristic exception on commit ";
      if (hme.getMessage() != null)
      {
        message = message + hme.getMessage();
      }
      ELogger.log(Level.ERROR, message, false);
    }
    catch (HeuristicRollbackException hre)
    {
      String message = "Transaction error - heuristic exception on commit ";
      if (hre.getMessage() != null)
      {
        message = message + hre.getMessage();
      }
      ELogger.log(Level.ERROR, message, false);
    }
    catch (IllegalStateException ise)
    {
      String message = "Transaction error - commit issued nut no transaction was active";
      ELogger.log(Level.ERROR, message, false);
    }
    catch (SecurityException sece)
    {
      String message = "Transaction error - not authorised to issue commit ";
      ELogger.log(Level.ERROR, message, false);
    }
    catch (SystemException se)
    {
      String message = "Transaction error - unexpected error issuing commit ";
      if (se.getMessage() != null)
      {
        message = message + se.getMessage();
      }
      ELogger.log(Level.ERROR, message, false);
    }
  }
  
  /**
   * Looks up the user transaction in JNDI using the configured
   * transaction JNDI name.
   * @return UserTransaction, or null if it is not available
   */
    public UserTransaction getUserTransaction() {

    UserTransaction userTransaction = null;
    
    // context is null when setupInitialContext failed. Every caller then runs without a
    // transaction.
    if (context == null)
    {
       String message = "Transaction error - JNDI root context cannot be found";
       ELogger.log(Level.ERROR, message, false);
       return null;
    }
    
    try
    { 
      // The JNDI name comes from the UFSSetup properties. A NamingException yields null rather
      // than an error.
      userTransaction = (UserTransaction) context.lookup(ufsProps.getTransactionJNDIName());
     }
    catch (NamingException exc)
    {
      // user transaction has not been made available      
    }

    return userTransaction;
  }
  
  /** 
   * Start a user transaction.
   * @return UserTransaction
   */
  public UserTransaction startUserTransaction() {
    // When isLotusExpeditor() is true, JNDI is not consulted at all and null is returned.
    if (ufsProps.isLotusExpeditor())
      return null;

    UserTransaction userTransaction = getUserTransaction();
    if (userTransaction == null)
      return null;
    try {
      // If begin fails, the same transaction object is still returned. The later commitTransaction
      // then acts on whatever state that object is in.
      userTransaction.begin();
    } catch (NotSupportedException nse)
    {
      String message = "Transaction error - cannot establish a new transaction as a transaction is already active";
      ELogger.log(Level.ERROR, message, false);
    }    
    catch (SystemException se)
    {
      String message = "Transaction error - unexpected error starting transaction ";
      if (se.getMessage() != null)
      {
        message = message + se.getMessage();
      }
      ELogger.log(Level.ERROR, message, false);
    }
    return userTransaction;
  }
  
  private transient InitialContext context = null;

    private transient Context applContext = null;

    private transient HashMap dataSources = new HashMap(5);

    private transient HashMap sharedScratchPad = new HashMap(10);

    private LicenceManager licenceManager;
 //----------------------------------------------------------------------------
    // Accessibility options constants
    private static final String BROWSER_NO_JS = "BROWSER_NO_JS";
    private static final String BROWSER_NO_POPUPS = "BROWSER_NO_POPUPS";
    private static final String OPTION_BUTTON_ZOOM = "OPTION_BUTTON_ZOOM";
    private static final String OPTION_BUTTON_NO_COLOUR = "OPTION_BUTTON_NO_COLOUR";
    private static final String OPTION_BUTTON_PAGE_TOP = "OPTION_BUTTON_PAGE_TOP";
    private static final String OPTION_BUTTON_FIRST_PAGE = "OPTION_BUTTON_FIRST_PAGE";

    // Language system options constants
    private static final String DEFAULT_LANGUAGE = "DEFAULT_LANGUAGE";
    private static final String LANGUAGE_USE_URL = "LANGUAGE_USE_URL";
    private static final String LANGUAGE_USE_BROWSER = "LANGUAGE_USE_BROWSER";
    private static final String CHARACTER_ENCODING = "CHARACTER_ENCODING";

    // Workflow system option constants
    private static final String WORKFLOW_PRIORITY_MAPPING_LIST_NAME = "WORKFLOW_PRIORITY_MAPPING_LIST_NAME";
    private static final String WORKFLOW_DEFAULT_ERROR_RECOVERY_PROCESS = "WORKFLOW_DEFAULT_ERROR_RECOVERY_PROCESS";
    private static final String WORKFLOW_ERROR_RECOVERY_EMAIL_RECIPIENT = "WORKFLOW_ERROR_RECOVERY_EMAIL_RECIPIENT";

  /**
   * Add data source to cache.
   * @param src DataSource
   * @param srcId java.lang.String
   */
    public synchronized void addDataSourceToCache(DataSource src, String srcId) {
        // An existing entry with the same id is replaced without being shut down.
        dataSources.put(srcId, src);
    }

  /**
   * Add an object to the multi-threaded access scratch pad.  An object can
   * be fetched from the scratch pad using the name provided when it is added.
   * @param name java.lang.String
   * @param obj java.lang.Object
   */
    public void addScratchPadObject(String name, Object obj) {
        // put and remove lock on the map itself.
        synchronized (sharedScratchPad) {
            sharedScratchPad.put(name, obj);
        }
    }

  /**
   * Returns the application context for the web application.
   * This mechanism should be used to access resources in a general environment.
   * @return Context
   */
    public Context getApplContext() {

        return applContext;
    }

  /**
   * Return a data source from the cache
   * @param dataSourceId java.lang.String
   * @return DataSource
   */
    public synchronized DataSource getDataSource(String dataSourceId) {
        return (DataSource) dataSources.get(dataSourceId);
    }

    public synchronized void removeDataSourceFromCache(String dataSourceId) {
        // The cached source is shut down before its entry is removed. An unknown id passes null to
        // shutdownDataSource.
        DataSource ds = (DataSource) dataSources.get(dataSourceId);
        DatabaseConnectionPoolFactory.shutdownDataSource(ds);
        dataSources.remove(dataSourceId);
    }

  /**
   * Returns the value of the element factory attribute.
   * @return UFSElementFactory
   */
    public UFSElementFactory getElementFactory() {
        return elementFactory;
    }

  /**
   * Returns the initial context to the JNDI.
   * The context defined the root of local naming environment.  Access to
   * application naming contexts should be through the getApplContext method.
   * @return InitialContext
   * @exception javax.naming.NamingException
   */
    public InitialContext getInitialContext() throws NamingException {
        return context;
    }

    public InstallationPreferences getInstallationPreferences() {
        return installationPreferences;
    }

    public LockManager getLockManager() {
        return lockManager;
    }

  /**
   * Returns a stored object from the multi-threaded access scratch pad.
   * An object can be fetched from the scratch pad using the name provided
   * when it is added.
   * @param name java.lang.String
   * @return java.lang.Object
   */
    public Object getScratchPadObject(String name) {
        synchronized (sharedScratchPad) {
            return sharedScratchPad.get(name);
        }
    }

  /**
   * Returns the value of the securityData attribute.
   * @return UFSSecurityData
   */
    public UFSSecurityData getSecurityData() {
        return securityData;
    }

  /**
   * UFS properties object.
   * @return RWProperties
   */
    public RWProperties getUfsProps() {
        return ufsProps;
    }

  /**
   * Returns the value of the ufsServletContext attribute.
   * @return ServletContext
   */
    public ServletContext getUfsServletContext() {
        return ufsServletContext;
    }

  /**
   * Returns the userFunctionsFactory attribute.
   * @return UserFunctionsFactory
   */
    public UserFunctionsFactory getUserFunctionsFactory() {
        return userFunctionsFactory;
    }

  /**
   * Remove an object from the multi-threaded access scratch pad.
   * An object can be fetched from the scratch pad using the name provided
   * when it is added.
   * @param name java.lang.String
   */
    public void removeScratchPadObject(String name) {
        synchronized (sharedScratchPad) {
            sharedScratchPad.remove(name);
        }
    }

  /**
   * Set the elementFactory attribute.
   * @param newElementFactory UFSElementFactory
   */
    public void setElementFactory(UFSElementFactory newElementFactory) {
        elementFactory = newElementFactory;
    }

  /**
   * Sets the securityData attribute.
   * @param newSecurityData UFSSecurityData
   */
    public void setSecurityData(UFSSecurityData newSecurityData) {
        securityData = newSecurityData;
    }

  /**
   * Creates a context to the web application environment naming context
   */
    private void setupApplicationContext() {
        try {
            // A failed lookup leaves applContext null and is logged only at INFO.
            this.applContext = (Context) context.lookup("java:comp/env");
        } catch (NamingException exc) {
            String msg = "Could not find the web application naming context - servlet API level may be less than 2.3";
            ELogger.log(Level.INFO, msg, false);
        }
    }

  /**
   * Creates an initial context to the local naming environmant naming context
   */
    private void setupInitialContext() {
        try {
            // On failure context stays null, and transactions are then unavailable for the life of
            // this proxy.
            context = new InitialContext();
        } catch (NamingException exc) {
            String msg = "Naming exception error addressing the JNDI naming service";
            ELogger.log(Level.ERROR, msg, false);
        }
    }

  /**
   * Set the userFunctionsFactory attribute.
   * @param newUserFunctionsFactory UserFunctionsFactory
   */
    public void setUserFunctionsFactory(UserFunctionsFactory newUserFunctionsFactory) {
        userFunctionsFactory = newUserFunctionsFactory;
    }


    public com.evvalio.ufs.security.LDAPUserAttributeFactory getLDAPUserAttributeFactory() {
        return LDAPUserAttributeFactory;
    }

    public com.evvalio.ufs.kernel.IRepositoryDatabaseConnectionFactory getRepositoryDatabaseConnectionFactory() {
        return repositoryDatabaseConnectionFactory;
    }
    
    public void modifyLanguages(List languages, String[] codesOfLanguagesToDelete) throws FormException {
        LanguageRepository.modifyLanguages(this, languages, codesOfLanguagesToDelete);
        // Once the repository is changed, the engine's language list is reloaded and the element
        // factory's text items are cleared.
        resetLanguages();
    }

    public LicenceManager getLicenceManager() {
        return licenceManager;
    }

    public void resetSystemPreferences() throws FormException {
        // The field is replaced before loading, so if loading throws, systemPreferences holds the
        // new object whose load failed, not the previous one.
        systemPreferences = new SystemPreferences();
        systemPreferences.loadSystemPreferencesFromRepository(this);
    }

    public void resetLanguages() {
        loadLanguages();
        elementFactory.clearOutAllTextItems();
    }

    public void resetUserFunctionsFactory() throws FormException {
        setUserFunctionsFactory(new UserFunctionsFactory(this));
    }

    public void resetUFSSecurityData() throws FormException {
        // As with system preferences, securityData is replaced before loading. A failed load
        // leaves the new object in place.
        securityData = new UFSSecurityData();
        securityData.loadSecurityDataFromRepository(this);
    }

    public void resetElementFactory() {
        setElementFactory(new UFSElementFactory(this));
    }

    public AccessibilityOptions getAccessibilityOptions() {
        AccessibilityOptions ao = new AccessibilityOptions();
        // OPTION_BUTTON_FIRST_PAGE and OPTION_BUTTON_PAGE_TOP default to true when unset. The
        // other options default to false.
        ao.setBrowserNoJs(systemPreferences.getBooleanPreference(BROWSER_NO_JS, false));
        ao.setBrowserNoPopups(systemPreferences.getBooleanPreference(BROWSER_NO_POPUPS, false));
        ao.setOptionButtonNoColour(systemPreferences.getBooleanPreference(OPTION_BUTTON_NO_COLOUR, false));
        ao.setOptionButtonZoom(systemPreferences.getBooleanPreference(OPTION_BUTTON_ZOOM, false));
        ao.setOptionButtonFirstPage(systemPreferences.getBooleanPreference(OPTION_BUTTON_FIRST_PAGE, true));
        ao.setOptionButtonPageTop(systemPreferences.getBooleanPreference(OPTION_BUTTON_PAGE_TOP, true));
        return ao;
    }

    public void setAccessibilityOptions(AccessibilityOptions options) throws FormException {
        systemPreferences.setBooleanPreference(BROWSER_NO_JS, options.isBrowserNoJs());
        systemPreferences.setBooleanPreference(BROWSER_NO_POPUPS, options.isBrowserNoPopups());
        systemPreferences.setBooleanPreference(OPTION_BUTTON_NO_COLOUR, options.isOptionButtonNoColour());
        systemPreferences.setBooleanPreference(OPTION_BUTTON_ZOOM, options.isOptionButtonZoom());
        systemPreferences.setBooleanPreference(OPTION_BUTTON_FIRST_PAGE, options.isOptionButtonFirstPage());
        systemPreferences.setBooleanPreference(OPTION_BUTTON_PAGE_TOP, options.isOptionButtonPageTop());
        // The in-memory preferences are changed before storing. If storing throws, they already
        // hold the new values.
        systemPreferences.storeSystemPreferencesToRepository(this);
    }

    public WorkflowOptions getWorkflowOptions() {
        WorkflowOptions wo = new WorkflowOptions();
        wo.setPriorityMappingListName(systemPreferences.getPreference(WORKFLOW_PRIORITY_MAPPING_LIST_NAME, null));
        wo.setDefaultErrorRecoveryProcess(systemPreferences.getPreference(WORKFLOW_DEFAULT_ERROR_RECOVERY_PROCESS, null));
        wo.setErrorRecoveryEmailRecipient(systemPreferences.getPreference(WORKFLOW_ERROR_RECOVERY_EMAIL_RECIPIENT, null));
        return wo;
    }

    public void setWorkflowOptions(WorkflowOptions options) throws FormException {
        systemPreferences.setPreference(WORKFLOW_PRIORITY_MAPPING_LIST_NAME, options.getPriorityMappingListName());
        systemPreferences.setPreference(WORKFLOW_DEFAULT_ERROR_RECOVERY_PROCESS, options.getDefaultErrorRecoveryProcess());
        systemPreferences.setPreference(WORKFLOW_ERROR_RECOVERY_EMAIL_RECIPIENT, options.getErrorRecoveryEmailRecipient());
        systemPreferences.storeSystemPreferencesToRepository(this);
    }

    public LanguageOptions getLanguageOptions() {
        LanguageOptions options = new LanguageOptions();
        options.setDefaultLanguage(formEngine.getLanguages().getDefaultLanguage());
        // The URL language parameter is used by default, but browser languages are not.
        options.setUseLanguageURLParameter(systemPreferences.getBooleanPreference(LANGUAGE_USE_URL, true));
        options.setUseBrowserLanguages(systemPreferences.getBooleanPreference(LANGUAGE_USE_BROWSER, false));
        options.setSystemCharset(systemPreferences.getPreference(CHARACTER_ENCODING, null));
        return options;
    }

    public void setLanguageOptions(LanguageOptions options) throws FormException {
        String defaultLanguage = options.getDefaultLanguage();
        // The engine's default language and the in-memory preferences change before the store. A
        // failed store does not undo them.
        formEngine.getLanguages().setDefaultLanguage(defaultLanguage);
        systemPreferences.setPreference(DEFAULT_LANGUAGE, defaultLanguage);
        systemPreferences.setBooleanPreference(LANGUAGE_USE_URL, options.isUseLanguageURLParameter());
        systemPreferences.setBooleanPreference(LANGUAGE_USE_BROWSER, options.isUseBrowserLanguages());
        systemPreferences.setPreference(CHARACTER_ENCODING, options.getSystemCharset());
        systemPreferences.storeSystemPreferencesToRepository(this);
    }

    public String getSytstemCharacterEncoding() {
        return systemPreferences.getPreference(CHARACTER_ENCODING, null);
    }

    public String getSystemConfigurationXML() throws FormException {
        // A relative resource name resolves against this class's package, so the file is looked up
        // beside this class.
        InputStream stream = getClass().getResourceAsStream("sysConfig.xml");
        if (stream == null) {
            throw new FormException("System configuration file not found");
        }
        try {
            return StringUtil.fromInputStream(stream);
        } catch (IOException e) {
            throw new FormException("Error loading System configuration");
        }
    }

    public boolean isAuthorised(Subject subject, String type, String name, String function, boolean  throwError) throws FormSecurityException {
        boolean authorised = false;
        SecurityAuthorisationRequest req = new SecurityAuthorisationRequest(type, name, function);
        Authoriser auth = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationManager();
        try {	
            // An AuthorisationException always becomes a FormSecurityException, whatever
            // throwError says. A plain denial throws only when throwError is true, and otherwise
            // returns false.
            authorised = auth.isAuthorised(req, subject);
	} catch (AuthorisationException ae) {
        	throw new FormSecurityException("Security access failed: " + ae.getMessage());
	}
	if (!authorised && throwError) {
            // Type and function are lowercased, but the name is kept as given. For example,
            // function "READ", type "FORM" and name "F1" give "read access to form F1 denied".
            throw new FormSecurityException(function.toLowerCase() + " access to " + type.toLowerCase() +  " " + name + " denied");
	}
        return authorised;
    }

}
