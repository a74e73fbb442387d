/*
 * Pairs a designed Language with the ordered list of language ids to try when looking up texts.
 * initialize must run first, since every getter reads the wrapped language;
 * initializeFallbackLanguages optionally replaces the default single-entry list.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.utility.LanguageUtil;

import java.io.Serializable;
import java.util.List;

public class RuntimeLanguage implements Serializable {
    private Language language;
    private String [] fallbackLanguageIds;

    public void initialize(Language language) {
        this.language= language;
        // Until fallbacks are initialised, the only fallback is the language's own id.
        this.fallbackLanguageIds= new String [] { getLanguageId() };
    }

    /**
     * Takes the fallback ids from LanguageUtil for this language, appends the default language's
     * id last and upper-cases every entry.
     */
    public void initializeFallbackLanguages(RuntimeLanguage defaultLanguage) {
        List<String> fb= LanguageUtil.getFallbackLanguages(getLanguageId());
        fb.add(defaultLanguage.getLanguageId());
        this.fallbackLanguageIds= StringArrayUtil.makeStringArray(fb);
        StringArrayUtil.toUpperCase(fallbackLanguageIds);
    }

    public Language getDesignedLanguage() {
        return this.language;
    }

    public String getLanguageId() {
        return language.getLanguageId();
    }

    public String getFormattingLanguage() {
        return language.getFormattingLanguage();
    }

    public String[] getFallbackLanguages() {
        return fallbackLanguageIds;
    }
}
