package com.evvalio.ufs.kernel;

import com.evvalio.ufs.utility.LanguageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of Language entries
 */
public class LanguageList extends ArrayList<Language>
{
    //static constructors for common list entries
    public static LanguageList getCommonLanguages()
    {
        // Returns a new list in the order given by LanguageUtil.getCommonLanguageIds.
        LanguageList list = new LanguageList();
        list.addCommonLanguages();
        return list;
    }
    
    public static LanguageList getCommonLanguages_sortedByText()
    {
        LanguageList list = getCommonLanguages();
        list.sortByText();
        return list;
    }
    
    
    //methods
    
    /**
     * Adds the common languages from LanguageUtil.getCommonLanguageIds() to this list
     */
    public void addCommonLanguages()
    {
        for (String id : LanguageUtil.getCommonLanguageIds())
        {
            add(Language.constructLanguage(id));
        }
    }
    
    /**
     * Takes the list and sorts by the ID
     */
    public void sortById()
    {
        Collections.sort(this, new Language.SortByIDComparator());
    }
    
    /**
     * Sorts the list by the description fields
     */
    public void sortByText()
    {
        Collections.sort(this, new Language.SortByTextComparator());
    }
    
    /**
     * Does a case insensitive match on the ISO language code ('-' treated as '_') and returns the matching Language (or null)
     */
    public Language findLanguage(String languageId)
    {
        // A null id throws. For example, "en-GB" matches a stored "EN_GB". With duplicates, the
        // first entry in list order wins.
        languageId = languageId.replace('-', '_');
        for (Language language : this)
        {
            if (language.getLanguageId().equalsIgnoreCase(languageId))
            {
                return language;
            }
        }
        
        return null;
    }
    
    /**
     * Tries each of the fallback languages of the specified ID in turn
     * and returns the first match (or null)
     */
    public Language findLanguage_LooseMatch(String toFind)
    {
        // The fallback order sets priority, so a match on an earlier fallback wins over any later
        // one. Unlike findLanguage, '-' is not replaced here.
        List languageIds = LanguageUtil.getFallbackLanguages(toFind);
        for (Object candidate : languageIds)
        {
            String languageId = (String)candidate;
            for (Language language : this)
            {
                if (language.getLanguageId().equalsIgnoreCase(languageId))
                {
                    return language;
                }
            }
        }
        
        return null;
    }
    
    /**
     * tries to find the language from the language text - not null safe!
     * @param languageText the language text to find
     * @return the language that matches the text
     *      null if that text could not be found
     */
    public Language findLanguageFromText(String languageText)
    {
        for (Language language : this)
        {
            // The match is exact and case-sensitive, and an entry with null text throws.
            if (language.getLanguageText().equals(languageText))
            {
                return language;
            }
        }
        
        return null;
    }
}
