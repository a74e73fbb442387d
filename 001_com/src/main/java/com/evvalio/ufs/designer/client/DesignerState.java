package com.evvalio.ufs.designer.client;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.LockFileManager;
import com.evvalio.common.NameValuePair;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.LayoutConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.entities.EntityStore;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityTypes;
import com.evvalio.ufs.designer.client.flyingsaucer.GettingStartedUserAgent;
import com.evvalio.ufs.designer.client.flyingsaucer.XHTMLRenderUserAgent;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.LayoutPlugin;
import com.evvalio.ufs.designer.client.pageDesign.layouts.BaseLayoutPlugin;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.designer.client.preferences.RepositoryPreferences;
import com.evvalio.ufs.designer.server.LanguageCommand;
import com.evvalio.ufs.designer.server.ServerProperties;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Constants;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.entityStore.EntityCache;
import com.evvalio.ufs.utility.entityStore.EntityFetcher;
import com.evvalio.ufs.utility.entityStore.FetchException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Process-wide singleton holding connection details, sign-on credentials, caches, preferences and
 * designer plugins for the designer client.
 */
public class DesignerState
{
    /**
     * Created eagerly when the class loads, so every field initialiser below runs then, including
     * the session lock directory.
     */
    private static DesignerState instance = new DesignerState();

    public static DesignerState inst()
    {
        return instance;
    }


    private ServerProperties serverProperties;

    private String userId;

    private String password;

    private String sessionId;

    private String serverHost;

    private int serverPort;

    private String serverWebapp;


    private EntityTypes entityTypes = new EntityTypes();

    private EntityStore entityStore = new EntityStore();

    /**
     * Session lock files live in a "sessions" folder under the home directory. getHomeDirectory
     * only reads a system property, so calling it during field initialisation does not depend on
     * any other field being set.
     */
    private LockFileManager sessionLocking = new LockFileManager(getHomeDirectory() + "/" + "sessions");

    private DesignerCache designerCache = new DesignerCache();

    /**
     * A cache miss fetches the entity read-only from the server. A ServerRequestException is
     * rethrown as a FetchException that keeps only its message.
     */
    private EntityCache designerEntityCache = new EntityCache(new EntityFetcher()
    {
        public Object fetchEntity(Entity entity) throws FetchException
        {
            try
            {
                return ServerCall.retrieveEntity_readOnly(entity);
            }
            catch (ServerRequestException e)
            {
                throw new FetchException(e.getMessage());
            }
        }
    });

    private DesignerPreferences designerPreferences;

    private RepositoryPreferences repositoryPreferences;

    private IdManager idManager;


    /**
     * Set true only by setServerProperties. While false, reserved-word function names come from
     * the servlet context instead of the server.
     */
    private boolean designer;
    private boolean developerMode;

    private HashMap<String, ControlPlugin> controlPlugins;
    private HashMap<String, LayoutPlugin> layoutPlugins;
    private XHTMLRenderUserAgent gettingStartedUserAgent;
    private XHTMLRenderUserAgent tutorialUserAgent;


    /**
     * The entity store is started before the plugins are built. Until this or initialiseForTesting
     * has run, both plugin maps are null and the getControlPlugin and getLayoutPlugin lookups
     * throw NullPointerException.
     */
    public void connected() throws ServerRequestException
    {
        entityStore().start();
        makeControlPlugins();
        makeLayoutPlugins();
    }

    /**
     * Also loads both preference sets and marks this as a full designer session. getUserLanguageId
     * returns null before this runs.
     */
    public void setServerProperties(ServerProperties serverProperties)
    {
        this.serverProperties = serverProperties;
        designerPreferences = DesignerPreferences.loadPreferences();
        repositoryPreferences = RepositoryPreferences.loadPreferences();
        designer = true;
    }

    public void setHost(String serverHost, int serverPort, String serverWebapp)
    {
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.serverWebapp = serverWebapp;
    }

    public void setSignOn(String sessionId, String userId, String password)
    {
        this.userId = userId;
        this.password = password;
        this.sessionId = sessionId;
    }

    /**
     * For example, a user.home of /home/a gives /home/a/.Ebase/designer.
     */
    public String getHomeDirectory()
    {
        return System.getProperty("user.home") + "/.Ebase/designer";
    }

    public String getUserId()
    {
        return userId;
    }

    public String getPassword()
    {
        return password;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getServerHost()
    {
        return serverHost;
    }

    public int getServerPort()
    {
        return serverPort;
    }

    public String getServerWebapp()
    {
        return serverWebapp;
    }

    public EntityTypes entityTypes()
    {
        return entityTypes;
    }

    public EntityStore entityStore()
    {
        return entityStore;
    }

    public ServerProperties serverProperties()
    {
        return serverProperties;
    }

    public String[] getAllResourceNames()
    {
        EntityStoreTreeNode[] existingNodes = entityStore.getEntityNodesForTypes(entityTypes.getAllResourceTypeKeys());
        return EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
    }

    public String[] getAllComponentNames()
    {
        EntityStoreTreeNode[] existingNodes = entityStore.getEntityNodesForTypes(entityTypes.getAllComponentTypeKeys());
        return EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
    }


    /**
     * The lock is keyed on the current sessionId, so setSignOn must run first.
     */
    public void registerThisSession() throws IOException
    {
        sessionLocking.acquireExclusiveLock(sessionId);
    }

    public void unregisterThisSession() throws IOException
    {
        sessionLocking.releaseExclusiveLock(sessionId);
    }

    /**
     * Releases the lock of any session by id, such as one listed by getAbandonedSessions.
     */
    public void unregisterSession(String sessionId) throws IOException
    {
        sessionLocking.releaseExclusiveLock(sessionId);
    }

    public String[] getCurrentSessions() throws IOException
    {
        return sessionLocking.getExclusiveLocks();
    }

    public String[] getAbandonedSessions() throws IOException
    {
        return sessionLocking.getAbandonedLocks();
    }

    public DesignerCache getDesignerCache()
    {
        return designerCache;
    }

    public EntityCache getEntityCache()
    {
        return designerEntityCache;
    }

    // Languages -------------------------
    /**
     * This method returns the enabled languages from the designer cache in the form of a Vector containing copies of
     * the Language objects. A method is also available with a parameter that specifies whether disabled languages
     * should be excluded.
     *
     * @return Vector containing the enabled Language objects, or null if no languages are available.
     */
    public Vector<Language> getEnabledLanguages()
    {
        return getLanguages(true);
    }

    /**
     * Returns copies, so callers may change them without altering the cache. Returns null only
     * when the cache has no list; if every language is filtered out, the result is an empty
     * Vector.
     */
    public Vector<Language> getLanguages(boolean excludeDisabledLanguages)
    {
        List l = designerCache.getLanguages();
        if (l == null)
        {
            return null;
        }

        Vector v = new Vector();
        for (int i = 0; i < l.size(); i++)
        {
            Language language = (Language) l.get(i);
            if (!excludeDisabledLanguages || language.isEnabled())
            {
                v.add(new Language(language));
            }
        }
        return v;
    }

    /**
     * This method sends a list of languages and an array of language ids to the server by making a call to the
     * ServerCommander.callServer() method with a parameter of a command. If that method returns the Boolean
     * object TRUE, then the clearLanguageCache() method is called on the designerCache.
     *
     * @param codesToDelete is an array of language Ids which correspond to languages that need to be deleted from
     *        the list of languages that the server already knows about.
     * @param languages is a list of languages to be passed to the server.
     * @return false if the request to create/delete languages fails for some reason, otherwise returns true.
     */
    public boolean setLanguages(String[] codesToDelete, List languages)
    {
        // The session id comes from ServerCommander, not from this object's sessionId field.
        LanguageCommand command = new LanguageCommand((ServerCommander.Instance().getSessionId()));
        command.modifyLanguages(languages, codesToDelete);
        Object r = ServerCommander.Instance().callServer(command);
        // Anything other than Boolean TRUE, including null, counts as failure and leaves the cache
        // untouched.
        boolean success = (r instanceof Boolean) && ((Boolean) r).booleanValue();
        if (!success)
        {
            return false;
        }
        // The cache is cleared only after success, so the next read picks up the server's new
        // list.
        designerCache.clearLanguageCache();
        return true;

    }

    /**
     * This method accepts a String parameter containing a language id and returns the matching language from the
     * designer cache. If the parameter enabledOnly is true, this method will return only an enabled language
     * (disabled languages will not be returned), null will be returned if the id does not represent an enabled
     * language even if a disabled language matches. Otherwise, one of either a disabled or enabled Language
     * that matches the languageId will be returned.
     *
     * @param languageId is a code representing a language.
     * @param enabledOnly is a flag that specifies that only enabled languages should be considered within the
     *        languageId matching.
     * @return the language that matches the languageId. If no language can be found matching the conditions, then
     *         null is returned. The Language object returned may be either a disabled or enabled language depending
     *         on the enabledOnly parameter.
     */
    public Language getLanguage(String languageId, boolean enabledOnly)
    {
        Language lg = designerCache.getLanguage(languageId);

        // A missing language returns null whatever enabledOnly is.
        if (enabledOnly && (lg == null || !lg.isEnabled()))
        {
            return null; // only return if language is not disabled
        }
        return lg; // return even if its a disabled languages.
    }

    /**
     * This method accepts a string that corresponds to the text of a language, and returns the id of the matching
     * language from the designer cache.
     *
     * @param languageText is the text of the language that is to be used to search for the language
     * @return the language id that matches the languageText, if the languageText does not match a language, then null is
     *         returned.
     */
    public String getLanguageIdFromText(String languageText)
    {
        Language lg = designerCache.getLanguageIdFromText(languageText);
        if (lg == null)
        {
            return null;
        }

        return lg.getLanguageId();
    }

    /**
     * This method accepts a String parameter containing a language id, it retrieves the language object from the
     * designer cache and returns the languageText field.
     *
     * @param languageId is a code representing a language.
     * @return the text associated with the language that matches the languageId, if the languageId does not match a
     *         language, then null is returned.
     */
    public String getLanguageTextFromId(String languageId)
    {
        Language lg = designerCache.getLanguage(languageId);
        if (lg == null)
        {
            return null;
        }

        return lg.getLanguageText();
    }

    /**
     * This method returns the preferred languageId of the local user. If the user has not set a languageId this method
     * will return null.
     *
     * @return the preferred languageId of the local user or null if the user has not set a languageId.
     */
    public String getUserLanguageId()
    {
        if (repositoryPreferences != null)
        {
            Language language = repositoryPreferences.getUserLanguage();
            if (language != null)
            {
                return language.getLanguageId();
            }
        }

        return null;
    }

    /**
     * This method returns the text value of the preferred languageId of the local user. If the user has not set a
     * languageId this method will return null.
     *
     * @return the text value of the preferred languageId of the local user or null if the user has not set the
     *         languageId.
     */
    public String getUserLanguageText()
    {
        return getLanguageTextFromId(getUserLanguageId());
    }

    /**
     * Returns the loaded preferences
     *
     * @return the preferences loaded when the server properties were set
     */
    public DesignerPreferences getDesignerPreferences()
    {
        return designerPreferences;
    }

    public RepositoryPreferences getRepositoryPreferences()
    {
        return repositoryPreferences;
    }

    /**
     * Returns the server properties.
     *
     * @return See description
     */
    public ServerProperties getServerProperties()
    {
        return serverProperties;
    }

    /**
     * Returns true iff this is a full designer session and not a 'designer' instance for the users client.
     *
     * @return See description.
     */
    public boolean isDesigner()
    {
        return designer;
    }

    /**
     * The word is upper-cased before the lookup, and function names are stored upper-cased, so
     * they match case-insensitively. A null word throws NullPointerException.
     */
    public boolean isReservedWord(String word)
    {
        IdManager manager = getIdManager();
        return manager.reservedWords().contains(word.toUpperCase());
    }

    /**
     * Built lazily and rebuilt after clearReservedWordsCache. In designer mode the first call
     * makes a server round trip for the function names. Not synchronized.
     */
    public IdManager getIdManager()
    {
        if (idManager == null)
        {
            HashSet<String> reservedWords = createReservedWords();
            idManager = new IdManager(SystemConfigInstance.getInstance(), reservedWords);
        }
        return idManager;
    }

    private HashSet<String> createReservedWords()
    {
        HashSet<String> reservedWords = new HashSet<String>();

        String[] functions = getFunctionNames();
        for (String function : functions)
        {
            reservedWords.add(function.toUpperCase());
        }

        // These arrays are added as they stand, without upper-casing.
        CollectionUtil.addArrayToCollection(Constants.RESERVED_WORDS, reservedWords);
        CollectionUtil.addArrayToCollection(SystemConfigInstance.getInstance().getSystemFieldConfigs().getSystemFieldNames(), reservedWords);
        return reservedWords;
    }

    private String[] getFunctionNames()
    {
        String[] functions;
        // A full designer asks the server. Otherwise the names come from the servlet context, and
        // there are none when it is absent.
        if (designer)
        {
            functions = ServerCall.getFunctionNames();
        }
        else
        {
            UFSServletContextProxy proxy = UFSServletContextProxy.Instance();
            if (proxy == null)
            {
                // No servlet context available, so there are no function names.
                return new String[0];
            }
            Vector v = UFSServletContextProxy.Instance().getUserFunctionsFactory().getDesignerFunctionNames();
            // A null Vector is treated as no functions rather than failing.
            functions = v == null ? new String[0] : (String[]) v.toArray(new String[0]);
        }
        return functions;
    }

    /**
     * The next getIdManager rebuilds the reserved words, so later changes to function or system
     * field names are picked up.
     */
    public void clearReservedWordsCache()
    {
        idManager = null;
    }

    /**
     * Returns true if (testing) developer mode has been enabled.
     *
     */
    public boolean isDeveloperMode()
    {
        return developerMode;
    }

    /**
     * Sets/unsets developer (testing) mode.
     *
     */
    public void setDeveloperMode(boolean developerMode)
    {
        this.developerMode = developerMode;
    }

    /**
     * Gets Control plugin.
     *
     */
    public ControlPlugin getControlPlugin(String controlTypeId)
    {
        return controlPlugins.get(controlTypeId);
    }

    /**
     * Resolves the class to its configured control type id, then looks up the plugin by that id.
     */
    public ControlPlugin getControlPlugin(Class controlCls)
    {
        String controlTypeId = SystemConfigInstance
                .getInstance().getControlConfig().getConfig(controlCls).getId();
        return getControlPlugin(controlTypeId);
    }

    public LayoutPlugin getLayoutPlugin(String layoutId)
    {
        return layoutPlugins.get(layoutId);
    }

    public LayoutPlugin getLayoutPlugin(Class layoutCls)
    {
        String controlTypeId = SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutConfig(layoutCls).getId();
        return getLayoutPlugin(controlTypeId);
    }

    private void makeControlPlugins()
    {
        // Rebuilt from scratch on every call, replacing any earlier plugins.
        controlPlugins = new HashMap();
        for (ControlConfig ctrlConfig : SystemConfigInstance.getInstance().getControlConfig().getAllControlConfigs())
        {
            String clss = ctrlConfig.getDesignerClass();
            // A control with no designer class gets the base plugin.
            if (StringUtil.isStringNullOrEmpty(clss))
            {
                clss = BaseControlPlugin.class.getName();
            }
            try
            {
                // The instance is checked to be a ControlPlugin before use.
                ControlPlugin plug = (ControlPlugin) ReflectionUtil.instantiateConstructorAndCheckCast(clss, new Class[] { ControlPlugin.class });
                // The plugin is stored only after init succeeds. If creation or init fails, the
                // control has no plugin and getControlPlugin returns null for it.
                plug.init(ctrlConfig);
                controlPlugins.put(ctrlConfig.getId(), plug);
            }
            catch (Exception e)
            {
                // Controls whose designer plugin cannot be created are printed and skipped.
                e.printStackTrace();
            }
        }
    }

    private void makeLayoutPlugins()
    {
        layoutPlugins = new HashMap();
        for (LayoutConfig layoutConfig : SystemConfigInstance.getInstance().getLayoutConfigs().getAllLayoutConfigs())
        {
            String clss = layoutConfig.getDesignerClass();
            if (StringUtil.isStringNullOrEmpty(clss))
            {
                clss = BaseLayoutPlugin.class.getName();
            }
            try
            {
                // Unlike control plugins, layout plugins are not passed their config here. A
                // failure is printed, and that layout has no entry in the map.
                LayoutPlugin plug = (LayoutPlugin) ReflectionUtil.instantiateConstructorAndCheckCast(clss, new Class[] { LayoutPlugin.class });
                layoutPlugins.put(layoutConfig.getId(), plug);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the plugins without starting the entity store, and gives the IdManager an empty
     * reserved-word set, so no server call is made for function names.
     */
    public void initialiseForTesting()
            throws ServerRequestException
    {
        makeControlPlugins();
        makeLayoutPlugins();
        initialiseIdManagerForTesting();

    }

    private void initialiseIdManagerForTesting()
    {
        HashSet<String> reservedWords = new HashSet<String>(0);
        idManager = new IdManager(SystemConfigInstance.getInstance(), reservedWords);
    }

    public String makeUFSMainServletURL(NameValuePair[] params) throws MalformedURLException
    {
        return makeServerURL("ufsmain", params);
    }

    /**
     * For example, webapp "ufs" and path "ufsmain" give the path "/ufs/ufsmain"; a null path gives
     * "/ufs". Host and port are passed separately, and the parameter encoding comes from Helper.
     */
    public String makeServerURL(String path, NameValuePair[] params) throws MalformedURLException
    {
        String encoding = Helper.getAppServerURLParameterEncoding();
        StringBuilder sb = new StringBuilder();
        sb.append('/');
        sb.append(getServerWebapp());
        if (path != null)
        {
            sb.append('/');
            sb.append(path);
        }
        return HttpUtil.makeURLString(getServerHost(), getServerPort(), sb.toString(), params, encoding);
    }

    public String makeServerURL(String path) throws MalformedURLException
    {
        return makeServerURL(path, null);
    }

    /**
     * Synchronized lazy creation, so concurrent callers share one instance.
     */
    public synchronized XHTMLRenderUserAgent getGettingStartedUserAgent()
    {
        if (gettingStartedUserAgent == null)
        {
            gettingStartedUserAgent = new GettingStartedUserAgent();
        }
        return gettingStartedUserAgent;
    }

    /**
     * A separate instance from the getting-started agent, also created lazily under the same lock.
     */
    public synchronized XHTMLRenderUserAgent getTutorialUserAgent()
    {
        if (tutorialUserAgent == null)
        {
            tutorialUserAgent = new GettingStartedUserAgent();
        }
        return tutorialUserAgent;
    }
}
