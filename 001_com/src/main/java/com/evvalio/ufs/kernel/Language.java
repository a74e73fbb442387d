/*
 * Holds one language: its ISO id, display text, enabled and standard-text flags, an optional
 * formatting locale and a character encoding. Identity is the id without regard to case. equals,
 * hashCode and getLanguageId all upper-case the id, while toString and getFormattingLanguage
 * return it in its stored form.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.utility.LanguageUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Comparator;

/**
 * This class represents a language known to UFS. A language is defined by an ISO code, and a display string.
 */
public class Language implements Serializable 
{
    private String languageId;//the ISO code
    private String languageText;//the text description of the language, such as 'English'
    
    private boolean useStandardLangText;
    private boolean enbabled;
    
    //this tends to be the same as the language id, but can be used to override
    //the locale used for formatting
    //leaving it null or empty simply uses the language id
    private String formattingLanguage;
    
    //the character encoding
    private String characterEncoding;
    
    public Language()
    {
    }
    
    public static Language constructLanguage(String languageid)
    {
        // Builds an enabled language that uses standard text, takes its description from
        // LanguageUtil, formats with its own id and has no encoding set.
        return new Language(languageid, 
                true,
                LanguageUtil.getLanguageDescription(languageid),
                true,
                languageid,
                null);
    }
    
    public Language(String languageId, boolean useStandardLangText, String languageText, boolean enbabled, String formattingLanguage,
            String characterEncoding)
    {
        // Only this constructor normalises the id; setLanguageId and the copy constructor store it
        // as given.
        languageId = LanguageUtil.formatLanguageIdCorrectly(languageId);
        this.languageId = languageId;
        this.languageText = languageText;
        this.useStandardLangText = useStandardLangText;
        this.enbabled = enbabled;
        this.formattingLanguage = formattingLanguage;
        this.characterEncoding = characterEncoding;
    }
    
    public Language(Language copy)
    {
        languageId = copy.languageId;
        languageText = copy.languageText;
        useStandardLangText = copy.useStandardLangText;
        enbabled = copy.enbabled;
        formattingLanguage = copy.formattingLanguage;
        characterEncoding = copy.characterEncoding;
    }
    
    public boolean useStandardLanguageText()
    {
        return useStandardLangText;
    }
    
    public void setUseStandardLangText(boolean useStandardLangText)
    {
        this.useStandardLangText = useStandardLangText;
    }
    
    public boolean isEnabled()
    {
        return enbabled;
    }
    
    public void setEnabled(boolean enbabled)
    {
        this.enbabled = enbabled;
    }
    
    public String getLanguageId()
    {
        // Upper-cased on every read, so callers never see the stored case here.
        return languageId.toUpperCase();
    }
    
    public void setLanguageId(String languageId)
    {
        this.languageId = languageId;
    }
    
    public String getLanguageText()
    {
        return languageText;
    }
    
    public void setLanguageText(String languageText)
    {
        this.languageText = languageText;
    }
    
    public boolean useFormattingLanguage()
    {
        return !StringUtil.isStringNullOrEmpty(formattingLanguage);
    }
    
    public String getFormattingLanguage()
    {
        // A null or empty formatting language falls back to the stored language id, not to the
        // upper-cased one.
        return useFormattingLanguage() ? formattingLanguage : languageId;
    }
    
    public void setFormattingLanguage(String languageId)
    {
        this.formattingLanguage = languageId;
    }
    
    public String getCharacterEncoding()
    {
        return characterEncoding;
    }
    
    public void setCharacterEncoding(String characterEncoding)
    {
        this.characterEncoding = characterEncoding;
    }
    
    public String toString()
    {
        return languageId;
    }
    
    public String toString(String pattern)
    {
        // The pattern gets the id as {0} and the text as {1}, so pattern {1} ({0}) with id EN and
        // text English gives English (EN).
        return MessageFormat.format(pattern, languageId, languageText);
    }
    
    public boolean equals(Object obj)
    {
        if (obj != null && obj instanceof Language)
        {
            // Ids are compared without regard to case, so EN and en are equal.
            return StringUtil.areStringsEqual(getLanguageId(), ((Language)obj).getLanguageId(), true/* ignore case */);
        }
        else
        {
            return false;
        }
    }
    
    public int hashCode()
    {
        // Upper-cases before hashing so that it agrees with the case-free equals; a null id hashes
        // to 0.
        return languageId == null ? 0 : languageId.toUpperCase().hashCode();
    }
    
    
    public static class SortByTextComparator implements Comparator<Language>
    {
        public int compare(Language o1, Language o2)
        {
            // Orders by display text, using case-sensitive String ordering.
            return o1.getLanguageText().compareTo(o2.getLanguageText());
        }
    }
    

    public static class SortByIDComparator implements Comparator<Language>
    {
        public int compare(Language o1, Language o2)
        {
            // Orders by the upper-cased id.
            return o1.getLanguageId().compareTo(o2.getLanguageId());
        }
    }
}
