package com.evvalio.ufs.runtime;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.tests.runtime.TestObjectManager;
import com.evvalio.ufs.utility.LanguageUtil;
import com.evvalio.ufs.utility.entityStore.EntityFetcher;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.RuntimeHeadlessEntityFetcherDecorator;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.WorkflowUserState;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The main runtime handler for a Form, holding the Form
 * template and handling the running and managing
 * of forms.
 * 
 * The FormEngine holds a global entity store and various methods for getting user
 * specific Forms, UserStates etc.
 */
public class FormEngine
{
    private static final Logger log = Logger.getLogger(FormEngine.class);

	/**
	 * A place to store a UFS servlet context for access by java code.
	 */
	private IUFSServletContextProxy proxy;

	private EntityStore entityStore;

	/**
	 * Pool of java expression parsers. Each parser is a heavy weight object to create
	 * and hence to cache is here.
	 */
	private JEPPoolFactory jepPoolFactory = new JEPPoolFactory();

	private boolean testSystemType;
	private boolean isDesigner = false;

	/**
	 * controls the caching (of scripts) for this thread
	 */
	private boolean caching = false;

	/**
	 * Flag to say if the UI (DOb field) elements of this Form Engine are
	 * interactive (editable) or not.
	 */
	private boolean isInteractive = true;

	/**
	 * Flag to say if wrapping spans (and possibly some weird stuff or tags)
	 * with attributes for the designer's styling assistant control should be
	 * added.
	 */
	private boolean isStylingAssistant = false;

	/**
	 * At the moment there are a small number of runtime overrides that are
	 * allowed that override Template data on the fly during runtime.
	 */
	private boolean allowRuntimeOverrides = false;

	private Languages languages = new Languages();

	/**
	 * A reference to the UFS runtime properties.
	 */
	private RWProperties rwProperties;

	/**
	 * Flag denoting that we are transactional and should claim all fragments
	 * that we touch during the current session.
	 */
	private boolean transactional = true;


	/**
	 * Whether or not to display text using fallback languages (the default) or
	 * not.
	 */
	private boolean useFallbackLanguages = true;

	/**
	 * Handling (default) formatting of a DateObject output as text (using a
	 * TextField) using the prefix/suffix/format/translation of the dateobject
	 * field for each (fixed) language requested.
	 */
	private boolean doTextFieldSubstitutions = true;
	private boolean showDesignerView = false;
	private boolean useNoTextLabel = false;

	private boolean excludeJSPs;

	/**
	 * If true, attributes are added to DOb element controls in the layout with Ebase
	 * data.
	 */
	private boolean addControlAttributes;

	/**
	 * If true, comments are added to DOb element controls in the layout with Ebase
	 * data.
	 */
	private boolean addControlComments;

	/**
	 * If true the layout manager add attributes to normal HTML controls (not DOb Elements) to
	 * find the designer for styling.
	 */
	private boolean addStylingAssistantAttributes;
		
	/**
	 * This is the value returned until setDefaultFormElementPosition is called.
	 */
	private String defaultFormElementPosition = "L";
	
	private boolean clearRuntimeMessagesOnDisplay = true;

	/**
	 * URL to the application and/or to the runtime. This may or may not be
	 * used, and if not required should be null.
	 */
	private String baseURL;

	private URLEncoder encoder;

	/**
	 * This lock is static, so creation of cached RuntimeHeadless objects is serialized across all
	 * FormEngine instances, not just this one.
	 */
	private static final Object headlessCreationLock = new Object();

	/**
	 * Holds one session per thread and is static, so every FormEngine on the same thread sees the
	 * same session. endFormEngineSession removes it, so a pooled thread does not carry it into its
	 * next request.
	 */
	private static ThreadLocal<FormEngineSession> sessionRegister = new ThreadLocal<FormEngineSession>();

	/**
	 * Builds a new instance
	 * 
	 * @param entityFetcher
	 *            The EntityFetcher to use in accessing fragments for the Form
	 * @param proxy
	 *            The proxy for accessing the UFS Servlet details
	 */
	public FormEngine(EntityFetcher entityFetcher,
			RWProperties rwProperties, IUFSServletContextProxy proxy)
	{
		this.entityStore = new EntityStore(entityFetcher);
		this.proxy = proxy;
		this.rwProperties = rwProperties;
	}

	public IUFSServletContextProxy getProxy()
	{
		return proxy;
	}

	/**
	 * The RWProperties that define the current run-time environment
	 */
	public RWProperties getRWProperties()
	{
		return this.rwProperties;
	}

	/**
	 * The Languages object facilitating multi-language functionality
	 */
	public Languages getLanguages()
	{
		return languages;
	}

	/**
	 * Sets the flag to say if we are "designing" or not
	 */
	public void setDesigner(boolean isDesigner)
	{
		this.isDesigner = isDesigner;
	}

	/**
	 * Sets the flag to say if we want to output the designer stylnig assitant
	 * control attributes/bits or not.
	 */
	public void setStylingAssistant(boolean isStylingAssistant)
	{
		this.isStylingAssistant = isStylingAssistant;
	}

	/**
	 * Sets the flag to say if the system is in test mode or not.
	 */
	public void setTestSystemType(boolean isTest)
	{
		this.testSystemType = isTest;
	}

	/**
	 * A String representing the base URL for the application running the
	 * FormEngine. A baseURL may or may not be required, if not it should be
	 * left as null.
	 */
	public void setBaseURL(String baseURL)
	{
		this.baseURL = baseURL;
	}

	/**
	 * Set the class to use for encoding URLs
	 * 
	 * @param encoder
	 */
	public void setURLEncoder(URLEncoder encoder)
	{
		this.encoder = encoder;
	}

	/**
	 * Get the application base URL (if required, null otherwise)
	 * 
	 * @param allowEncoding
	 *            true if the dynamic Url Encoder to be applied
	 */
	public String getBaseURL(boolean allowEncoding)
	{
		// baseURL may be null and is passed to the encoder as it is.
		if(allowEncoding && encoder != null)
		{
			return encoder.encodeURL(baseURL);
		}
		else
		{
			return baseURL;
		}
	}

	/**
	 * The central EntityStore holds non-user specific data such as Templates
	 */
	public EntityStore getEntityStore()
	{
		return entityStore;
	}

	/**
	 * The central EntityStore holds non-user specific data such as Templates
	 * Returns a decorated EntityStore that listens to Entity fragment retrievals and cache hits
	 * if in headless mode.
	 *
	 * Otherwise return the usual entity store.
	 */
	public EntityStore getEntityStore(RuntimeHeadlessCacheKey listeningCacheKey, RuntimeHeadless headless)
	{
		// A new EntityStore and decorator are built on every call, around the fetcher of the
		// shared store. Without caching in use, or with a null key, the shared store is returned
		// and headless is ignored.
		if(useCache() && listeningCacheKey != null)
		{
			return new EntityStore(new RuntimeHeadlessEntityFetcherDecorator(headless, getEntityStore().getFetcher()));
		}
		else
		{
			return entityStore;	
		}		
	}

	/**
	 * Checks if the system running the form is in test mode or not...
	 */
	public boolean isTestSystemType()
	{
		return this.testSystemType;
	}

	/**
	 * Returns true if this FormEngine is rendering for the Designer, false
	 * otherwise
	 */
	public boolean isDesigner()
	{
		return this.isDesigner;
	}

	/**
	 * Returns true if this FormEngine is rendering for the Designer's
	 * Styling Assistant feature.
	 */
	public boolean isStylingAssistant()
	{
		return this.isStylingAssistant;
	}

	/**
	 * Flag to say if the UI (DOb field) elements of this Form Engine are
	 * interactive (editable) or not.
	 */
	public boolean isInteractive()
	{
		return this.isInteractive;
	}

	/**
	 * @see #isInteractive()
	 */
	public void setInteractive(boolean isInteractive)
	{
		this.isInteractive = isInteractive;
	}

	/**
	 * Controls the caching on this thread basically
	 */
	public void setCaching(boolean caching)
	{
		this.caching = caching;
	}

	/**
	 * Returns the allowRuntimeOverrides flag.
	 */
	public boolean isAllowRuntimeOverrides()
	{
		return allowRuntimeOverrides;
	}

	/**
	 * @see #isAllowRuntimeOverrides()
	 */
	public void setAllowRuntimeOverrides(boolean allowRuntimeOverrides)
	{
		this.allowRuntimeOverrides = allowRuntimeOverrides;
	}

	public UserState newUser()
	{
		UserState u = new UserState();
		u.setFormEngine(this);
		return u;
	}

	/**
	 * Any session already on this thread is replaced without being tidied. The session must be
	 * registered before useCache() is called, because useCache() reads it.
	 */
	public FormEngineSession startFormEngineSession(UserState userState, boolean forCaching)
	{
		FormEngineSession session = new FormEngineSession(forCaching);
		sessionRegister.set(session);

		//the user state may be already holding onto a stack of RH so need to check that
		//they are still in the cache as they may have been timed out.
		if(userState != null)
		{
			if(this.useCache())
			   revalidateUserFormStack(userState);
		}

		return session;
	}

	public static FormEngineSession getFormEngineSession()
	{
		return sessionRegister.get();
	}

	public static FormEngineSession assertFormEngineSession()
	{
		FormEngineSession session = getFormEngineSession();
		if(session == null)
		{
			throw new RuntimeException("Form engine session hasn't been started");
		}
		return session;
	}

	/**
	 * tidyUpSession needs the registered session and throws if there is none, so the removal has
	 * to come after it.
	 */
	public void endFormEngineSession()
	{
		tidyUpSession();
		sessionRegister.remove();
	}

	/**
	 * Does nothing when no session is started on this thread, so accessed forms are only tracked
	 * inside a session.
	 */
	public static void addAccessedForm(RuntimeHeadless headless)
	{
		FormEngineSession session = getFormEngineSession();
		if(session != null)
		{
			session.addAccessedForm(headless);
		}
	}

	private void revalidateUserFormStack(UserState userState)
	{
		for(FormUserState userForm : userState.getAllUserForms())
		{
			if(log.isDebugEnabled())
			{
				log.debug("Re-validating " + userForm.getHeadlessCacheKey() +" from users' stack.");
			}

			// The returned value is not used; only the lookup for each form on the user's stack is
			// performed.
			EbaseCache.getRuntimeHeadlessCache().get(userForm.getHeadlessCacheKey());

		}
	}

	private void tidyUpSession()
	{
		FormEngineSession session = assertFormEngineSession();
		// Every form touched in the session is passed to the test manager, but dirty forms are
		// written back only if caching is in use.
		for(RuntimeHeadless h : session.getAccessedForms())
		{
			if(h.isDirty())
			{
				updateRuntimeHeadless(h);
			}

			TestObjectManager.compareJavaObject(h.getCacheKey(), h);
		}
	}

	/**
	 * Returns true if caching on this thread basically
	 */
	private boolean useCache()
	{
		// Caching needs both this engine's flag and the current thread's session flag. With no
		// session started it is always false.
		if(caching)
		{
			FormEngineSession session = getFormEngineSession();
			return (session != null && session.isCaching());
		}
		else
		{
			return false;
		}
	}

	/**
	 * @see transactional
	 */
	public boolean isTransactional()
	{
		return transactional;
	}

	/**
	 * @see transactional
	 */
	public void setTransactional(boolean isTransactional)
	{
		this.transactional = isTransactional;
	}

	public JEPPoolFactory getJepPoolFactory()
	{
		return jepPoolFactory;
	}

	public void setJEPPoolFactory(JEPPoolFactory jepPoolFactory)
	{
		this.jepPoolFactory = jepPoolFactory;
	}

	public boolean isUseFallbackLanguages()
	{
		return useFallbackLanguages;
	}

	public void setUseFallbackLanguages(boolean useFallbackLanguages)
	{
		this.useFallbackLanguages = useFallbackLanguages;
	}

	/**
	 * @see doTextFieldSubstitutions
	 */
	public boolean isDoTextFieldSubstitutions()
	{
		return doTextFieldSubstitutions;
	}

	/**
	 * @see doTextFieldSubstitutions
	 */
	public void setDoTextFieldSubstitutions(boolean doTextFieldSubstitutions)
	{
		this.doTextFieldSubstitutions = doTextFieldSubstitutions;
	}

	public boolean isShowDesignerView()
	{
		return showDesignerView;
	}

	public void setShowDesignerView(boolean showDesignerView)
	{
		this.showDesignerView = showDesignerView;
	}

	public boolean isUseNoTextLabel()
	{
		return useNoTextLabel;
	}

	public void setUseNoTextLabel(boolean useNoTextLabel)
	{
		this.useNoTextLabel = useNoTextLabel;
	}

	/**
	 * @see excludeJSPs
	 */
	public boolean isExcludeJSPs()
	{
		return excludeJSPs;
	}

	/**
	 * @see excludeJSPs
	 */
	public void setExcludeJSPs(boolean excludeJSPs)
	{
		this.excludeJSPs = excludeJSPs;
	}

	/**
	 * @see addControlAttributes
	 */
	public boolean isAddControlAttributes()
	{
		return addControlAttributes;
	}

	/**
	 * @see addControlAttributes
	 */
	public void setAddControlAttributes(boolean addControlAttributes)
	{
		this.addControlAttributes = addControlAttributes;
	}

	/**
	 * @see addControlComments
	 */
	public boolean isAddControlComments()
	{
		return addControlComments;
	}

	/**
	 * @see addControlComments
	 */
	public void setAddControlComments(boolean addControlComments)
	{
		this.addControlComments = addControlComments;
	}

	/**
	 * @see #isAddStylingAssistantAttributes()
	 */
	public boolean isAddStylingAssistantAttributes()
	{
		return this.addStylingAssistantAttributes;
	}

	/**
	 * @see #isAddStylingAssistantAttributes()
	 */
	public void setAddStylingAssistantAttributes(boolean addStylingAssistantAttributes)
	{
		this.addStylingAssistantAttributes = addStylingAssistantAttributes;
	}

	/**
	 *
	 * @return The current set position for the default form element, or
	 * "L" if {@link #setDefaultFormElementPosition(String)} was not called
	 */
	public String getDefaultFormElementPosition()
	{
		return defaultFormElementPosition;
	}

	/**
	 * Sets the default form element position.
	 *
	 * @param defaultFormElementPosition The position to use
	 */
	public void setDefaultFormElementPosition(String defaultFormElementPosition)
	{
		this.defaultFormElementPosition = defaultFormElementPosition;
	}


	public void setClearMessagesOnDisplay(boolean clearRuntimeMessagesOnDisplay)
	{
		this.clearRuntimeMessagesOnDisplay = clearRuntimeMessagesOnDisplay;
	}

	public boolean isClearMessagesOnDisplay()
	{
		return this.clearRuntimeMessagesOnDisplay;
	}

	private void updateRuntimeHeadless(RuntimeHeadless headless)
	{
		if(useCache())
		{
			if(log.isDebugEnabled())
			{
				log.debug("Updating dirty Runtime Headless in the cache");
			}

			EbaseCache.getRuntimeHeadlessCache().put(headless.getCacheKey(), headless);
		}
	}

	/**
	 * Finds, creates if necessary a {@link RuntimeForm} object for the given Interface template with the given
	 * (lookup) cache key instead of using the version in the cache key when
	 * trying to find or put into the runtime cache.
	 */
	public RuntimeForm getRuntimeForm(RuntimeHeadlessCacheKey lookupCacheKey, Entity interfaceEntity, RuntimeForm forUser) throws FormException
	{
		FormEngineFormInitializer formInitializer = new FormEngineFormInitializer();

		//an older version that is not in the runtime cache
		if(lookupCacheKey.getVersion() != null && !isInRuntimeCache(lookupCacheKey))
		{
			//if the user's form matches apart from the template, create a form for the new template from it.
			if(forUser != null && forUser.getCacheKey().equals_ignoreTemplate(lookupCacheKey))
			{
				return createFormForNewTemplate(forUser, lookupCacheKey);
			}
			else
			{
				//no matching version on the user so fetch from cache or create new
				return (RuntimeForm) getRuntimeHeadless(lookupCacheKey, interfaceEntity, formInitializer);
			}
		}
		else
		{
			//fetch from cache or create new
			return (RuntimeForm) getRuntimeHeadless(lookupCacheKey, interfaceEntity, formInitializer);
		}
	}

	private RuntimeForm createFormForNewTemplate(RuntimeForm currentForm, RuntimeHeadlessCacheKey newCacheKey) throws FormException
	{
		RuntimeForm newForm = currentForm.createForChangeOfTemplate(newCacheKey);

		addToRuntimeCache(newForm);

		TestObjectManager.addJavaObject(newForm.getCacheKey(), newForm);

		return newForm;
	}

	/**
	 * Gets the RuntimeHeadless for the given lookup cache key from the cache, or creates it
	 * if it is not there or caching is not in use.
	 *
	 * @param forEntity              The template we are going to use for creating the RuntimeHeadless
	 * @param lookupCacheKey         The cache key to use to get from the RuntimeHeadless cache or create the RuntimeHeadless object
	 * @param formInitializer        To invoke when creating a new RuntimeHeadless
	 */
	public RuntimeHeadless getRuntimeHeadless(RuntimeHeadlessCacheKey lookupCacheKey,
	                                          Entity forEntity,
	                                          FormEngineInitializer formInitializer)
			throws FormException
	{
		// A null key or a null or empty id fails here, before any cache access.
		assertEntity(lookupCacheKey);

		RuntimeHeadless runtimeHeadless;
		if(useCache())
		{
			runtimeHeadless = findRuntimeHeadlessInCache(lookupCacheKey, formInitializer);

			if(runtimeHeadless == null)
			{
				runtimeHeadless = generateCachedRuntimeHeadless(formInitializer, lookupCacheKey, forEntity);
			}
		}
		else
		{
			if(log.isDebugEnabled())
			{
				log.debug("Creating new RuntimeHeadless - bypassing cache");
			}

			// The version is a new random UUID on every call, so objects made without the cache
			// are never shared between calls.
			RuntimeHeadlessCacheKey cacheKey = new RuntimeHeadlessCacheKey(lookupCacheKey.getId(), lookupCacheKey.getTemplateId(), UUID.randomUUID());
			runtimeHeadless = formInitializer.makeRuntimeHeadless(this, cacheKey, forEntity);

			TestObjectManager.addJavaObject(cacheKey, runtimeHeadless);
		}
		return runtimeHeadless;
	}

	private void addToRuntimeCache(RuntimeHeadless runtimeHeadless)
	{
		if(useCache())
		{
		    //put in cache but don't return existing data...
			EbaseCache.getRuntimeHeadlessCache().putQuiet(runtimeHeadless.getCacheKey(), runtimeHeadless);
		}
    }

	private boolean isInRuntimeCache(RuntimeHeadlessCacheKey lookupCacheKey)
	{
		return (useCache() && EbaseCache.getRuntimeHeadlessCache().getQuiet(lookupCacheKey) != null);
	}

	private RuntimeHeadless findRuntimeHeadlessInCache(RuntimeHeadlessCacheKey lookupCacheKey, FormEngineInitializer formInitializer) throws FormException
	{
		// When caching is in use, a miss returns null only for a key without a version. A
		// versioned key cannot be rebuilt, so a miss on it throws.
		RuntimeHeadless retRuntimeForm = EbaseCache.getRuntimeHeadlessCache().get(lookupCacheKey);

		if(retRuntimeForm == null)
		{
			//see if we were looking for a specific version and if so fail since we cannot recreate an old version.
			if(lookupCacheKey.getVersion() != null)
			{
				ELogger.log(Level.ERROR, "Failed to find an older version of a RuntimeHeadless " + lookupCacheKey + " in the cache, so unable to display it for a user.", false);

				throw new FormException("Session Timed Out.");
			}
		}
		else
		{
			Class cls = formInitializer.getRuntimeHeadlessType();

			// This is an exact class match rather than instanceof, so a subclass of the expected
			// type is also rejected.
			if(formInitializer.getRuntimeHeadlessType() != retRuntimeForm.getClass())
			{
				ELogger.log(Level.ERROR, "The found RuntimeHeadless was not a " + cls.getName() + " for " + lookupCacheKey, false);

				throw new FormException("Session Timed Out.");
			}

			//since this will have been serialized from the cache we need to now set it to this FormEngine
			retRuntimeForm.setFormEngine(FormEngine.this);
		}
		return retRuntimeForm;
	}

	private RuntimeHeadless generateCachedRuntimeHeadless(FormEngineInitializer formInitializer,
														  RuntimeHeadlessCacheKey lookupCacheKey, Entity forEntity)
		throws FormException
	{

		// The cache is read again under the lock because another thread may have created the
		// object after the unlocked lookup missed. That keeps a single creation per lookup key
		// among engines in this JVM.
		synchronized(headlessCreationLock)
		{
			RuntimeHeadless retRuntimeForm = EbaseCache.getRuntimeHeadlessCache().get(lookupCacheKey);

			if(retRuntimeForm == null)
			{
				// The created object is stored under a fresh random version, not under the version
				// in the lookup key.
				RuntimeHeadlessCacheKey cacheKey = new RuntimeHeadlessCacheKey(lookupCacheKey.getId(), lookupCacheKey.getTemplateId(), UUID.randomUUID());

				//add an empty mappings set to the cache.
				EbaseCache.getMappingCache().put(cacheKey, new ArrayList());

				try
				{
					retRuntimeForm = formInitializer.makeRuntimeHeadless(this, cacheKey, forEntity);

					EbaseCache.getRuntimeHeadlessCache().put(cacheKey, retRuntimeForm);

					TestObjectManager.addJavaObject(cacheKey, retRuntimeForm);
				}
				catch(FormException fe)
				{
					//In case of exception we will want this cacheKey cache cleaned
					EbaseCache.getMappingCache().delete(cacheKey);

					throw fe;
				}
			}
			else
			{
				//since this will have been serialized from the cache we need to now set it to this FormEngine
				retRuntimeForm.setFormEngine(this);
			}

			return retRuntimeForm;
		}
	}

	private static void assertEntity(RuntimeHeadlessCacheKey lookupCacheKey) throws FormException
	{
		if(lookupCacheKey == null)
		{
			String message = "Sorry, we are unable to load the requested form as we were unable to determine the form to load.";
			ELogger.log(Level.ERROR, "Sorry, we are unable to load the requested form as we were unable to determine the form to load. The given cache key to look up was null", false);
			throw new FormException(message);
		}

		if(StringUtil.isStringNullOrEmpty(lookupCacheKey.getId()))
		{
			String message = "Sorry, we are unable to load the requested form as the formid was missing.";
			ELogger.log(Level.ERROR, "Sorry, we are unable to load the requested form as the formid was missing. The given cache key had a null or empty id.", false);
			throw new FormException(message);
		}
	}
	
	/**
	 * A job's cache key has a null template id and a random version. The key is set on both the
	 * job and the user state before initialise runs.
	 */
	public RuntimeJob getRuntimeJob(WorkflowUserState workflowUserState,  JobContext jobContext, Hashtable jobVariables) throws FormException, ProcessAttributeException
	{
		RuntimeHeadlessCacheKey cacheKey = new RuntimeHeadlessCacheKey(jobContext.getEntity().getIdentity(), null, UUID.randomUUID());

		RuntimeJob job = new RuntimeJob(this);
		job.setCacheKey(cacheKey);

		workflowUserState.setHeadlessCacheKey(cacheKey);
		workflowUserState.setRuntimeHeadless(job);

		job.initialise(jobContext);
		job.newFormUser(workflowUserState);
		job.checkAndReceiveParameters(jobContext, jobVariables);

		return job;
	}

	public String[] getPreferredFallbackLanguages(UserState userState)
	{
		// The default language is appended after the preferred language's fallbacks and is not
		// checked for duplicates. Every entry is then upper-cased in place. For example, fallbacks
		// [en-gb, en] with default fr give [EN-GB, EN, FR].
		List<String> fb = LanguageUtil.getFallbackLanguages(userState.getPreferredLanguage());

		String defaultLanguage = getLanguages().getDefaultLanguage();
		if(defaultLanguage != null)
		{
			fb.add(defaultLanguage);
		}

		String[] fallbackLanguages = StringArrayUtil.makeStringArray(fb);
		StringArrayUtil.toUpperCase(fallbackLanguages);

		return fallbackLanguages;
	}
	
	/**
	 * An interface to allow the application using UFS specify an object that overrides the 
	 * java.HttpServletRespose.encodeURL(url) so that they can correctly encode the url to maintain JSessionIDs
	 */
	public static interface URLEncoder
	{
		/**
		 * Encodes the URL passed
		 * 
		 *  @param url The URL to encode
		 *  @return the encoded URL ready to use. 
		 */
		public String encodeURL(String url);
	}
}
