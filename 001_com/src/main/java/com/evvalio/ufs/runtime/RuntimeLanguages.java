/*
 * Builds and looks up RuntimeLanguage objects for a form's languages. initialize wraps each
 * designed language, keyed by its upper-cased id with '-' replaced by '_', picks a default and, if
 * the engine enables it, sets every language's fallback list. findLanguage then matches either
 * exactly or loosely, with loose lookups ending at the default language.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.LanguageList;
import com.evvalio.ufs.utility.LanguageUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RuntimeLanguages implements Serializable {
    /** HashMap of runtime languages with the languageID as the key **/
    private HashMap<String, RuntimeLanguage> runtimeLanguages= new HashMap<String, RuntimeLanguage>();
    /**
     * Set by initialize; null until then.
     */
    private RuntimeLanguage defaultLanguage;

    public void initialize(FormEngine engine, Languages languages) {
        String defaultLang= languages.getDefaultLanguage();
        LanguageList langList= languages.getLanguages();
        // An empty list gets a single English entry added, so a default language can always be
        // chosen.
        if (langList.isEmpty()) {
            langList.add(
                    new Language("en",false,"English",true,"en","ISO-8859-1")
            );
        }

        // iterate through the language list and generate a new
        // runtimeLanguage for each language
        for(Language lang: langList){
            RuntimeLanguage rtlang= new RuntimeLanguage();
            rtlang.initialize(lang);
            String langId= convertForKey(lang.getLanguageId());
            runtimeLanguages.put(langId, rtlang);
        }
        // A null or unmatched configured default falls back to the first language in the list.
        this.defaultLanguage=findLanguage(defaultLang, false);
        if (defaultLanguage == null){
            // just grab one.
            defaultLanguage= findLanguage(langList.get(0).getLanguageId(),false);
        }
        // Without this setting, each language keeps only its own id as its fallback.
        if (engine.isUseFallbackLanguages()){
            for(RuntimeLanguage rtLang: runtimeLanguages.values()){
                rtLang.initializeFallbackLanguages(defaultLanguage);
            }
        }
    }

    public RuntimeLanguage getDefaultLanguage(){
        return defaultLanguage;
    }

    /**
     * Normalises ids so lookups ignore case and the separator, for example "en-us" becomes
     * "EN_US".
     */
    private static String convertForKey(String langId) {
        langId= langId.toUpperCase();
        langId= langId.replace('-','_');
        return langId;
    }

    /**
     * Exact matching returns null on a miss or a null id; loose matching instead tries fallbacks
     * and ends at the default language.
     */
    public RuntimeLanguage findLanguage(String langId, boolean looseMatch){
        if (langId != null) {
            langId = convertForKey(langId);
        }
        if (looseMatch) {
            return findLanguage_LooseMatch(langId);
        }
        return runtimeLanguages.get(langId);
    }

    /**
     * Tries each id from LanguageUtil's fallback list in order, normalising each, and returns the
     * first that is registered. A null id or no hit yields the default language, which is null
     * before initialize.
     */
    public RuntimeLanguage findLanguage_LooseMatch(String toFind) {
        if (toFind != null){
            List languageIds= LanguageUtil.getFallbackLanguages(toFind);

            for(int i=0; i<languageIds.size(); i++) {
                String languageId = (String) languageIds.get(i);
                languageId = convertForKey(languageId);
                RuntimeLanguage found= runtimeLanguages.get(languageId);
                if (found != null) {
                    return found;
                }
            }
        }
        // no match: use the default language
        return defaultLanguage;
    }

}
