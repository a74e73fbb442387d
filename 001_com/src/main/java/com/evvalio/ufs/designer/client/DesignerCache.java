package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.server.LanguageCommand;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.LanguageList;

import java.util.HashMap;

/**
 * This generic cache is used to store static and/or slow changing data for use
 * by the client side of the designer.
 */
public class DesignerCache
{

    /**
     * The language list is kept in the generic map under this key; clearLanguageCache removes only
     * this entry.
     */
    private static final String KEY_LANGUAGES = "LANGUAGES";

    private HashMap genericCache = new HashMap();

    /**
     * Returns the language for the given language id.
     */
    public Language getLanguage(String id)
    {
        // Loads the list from the server on first use or after clearLanguageCache.
        LanguageList languageCache = getLanguages();
        return languageCache.findLanguage(id);
    }


    /**
     * Returns the language for the given language text.
     */
    public Language getLanguageIdFromText(String text)
    {
        LanguageList languageCache = getLanguages();
        return languageCache.findLanguageFromText(text);
    }


    private LanguageList loadLanguagesFromServer()
    {
        LanguageCommand command = new LanguageCommand(ServerCommander.
                                                      Instance().getSessionId());
        command.doOpen(false);
        LanguageList languageCache =
                (LanguageList) ServerCommander.Instance().callServer(command);
        // A null reply is not stored, so the next getLanguages call asks the server again instead
        // of caching the miss.
        if (languageCache != null)
        {
            genericCache.put(KEY_LANGUAGES, languageCache);
        }
        return languageCache;
    }


    /**
     * Returns the total list of language in the kernel value list.
     */
    public LanguageList getLanguages()
    {
        LanguageList languageCache = (LanguageList) genericCache.get(
                KEY_LANGUAGES);
        if (languageCache == null)
        {
            languageCache = loadLanguagesFromServer();
        }
        return languageCache;
    }


    /**
     *  Clear the language cache.
     */
    public void clearLanguageCache()
    {
        // The next getLanguages call reloads the list from the server.
        genericCache.remove(KEY_LANGUAGES);
    }
}
