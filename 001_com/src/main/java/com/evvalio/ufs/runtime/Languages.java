/*
 * Holds a default language id and a LanguageList. It finds a language in that list by id, either
 * by an exact match or by the list's loose match.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.LanguageList;

public class Languages {
	private String defaultLanguage;
	private LanguageList languages = new LanguageList();

	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	public void setDefaultLanguage(String defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	public LanguageList getLanguages() {
		return languages;
	}

	public void setLanguages(LanguageList languages) {
		this.languages = languages;
	}

    public void addLanguage(Language language) {
        languages.add(language);
    }

    public  Language findLanguage (String langId, boolean looseMatch) {
        // A null or empty id returns null without a lookup. Otherwise the method returns whatever
        // the chosen lookup gives, including null.
        if(!StringUtil.isStringNullOrEmpty(langId)) {
            LanguageList languages = getLanguages();
            Language lang;
            if(looseMatch) {
                lang = languages.findLanguage_LooseMatch(langId);
            } else {
                lang = languages.findLanguage(langId);
            }
            if(lang != null) {
                return lang;
            }
        }
        return null;
    }

}
