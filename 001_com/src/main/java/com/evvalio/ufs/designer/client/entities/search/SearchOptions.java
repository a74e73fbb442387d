/*
 * Holds the settings for a designer-tree search: the text pattern, the entities whose subtrees are
 * searched, and optional created, modified and imported date ranges and user names. Setting the
 * search text also records it in a most-recent-first history of up to five distinct strings. The
 * nested serializer writes and reads only that history, as a comma-separated string. Date setters
 * widen ranges to whole days, and a date criterion counts only when both its bounds are set.
 * getQueryString builds the summary text that the results panel shows, while the isSearch methods
 * and useAdvancedSearch tell SearchHelper which criteria to apply.
 */
package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SearchOptions
{
    // options covering the filtering on the basic search from the designer tree
    private String searchString;
    /**
     * Either the entities whose subtrees are searched, or a single entity whose identity is
     * SELECT_ALL, which selects the whole tree.
     */
    private Entity[] searchEntities;
    private static final int SEARCH_CACHE_LIMIT = 5;
    /**
     * Newest first, at most SEARCH_CACHE_LIMIT entries, no repeats.
     */
    private ArrayList<String> searchStringCache = new ArrayList<String>();

    // These represent the advanced search options
    private Date createdDateFrom;
    private Date createDateTo;
    private Date modifiedDateFrom;
    private Date modifiedDateTo;
    private Date importedDateFrom;
    private Date importedDateTo;
    private String createdUser;
    private String modifiedUser;
    private String importedUser;
    private boolean supportsCamelCase;

    /**
     * One static formatter shared by all instances, printing day, month, then year.
     */
    private static DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

    public static final String SELECT_ALL = "All";

    public void setSearchEntities(Entity[] searchEntities)
    {
        this.searchEntities = searchEntities;
    }

    public Entity[] getSearchEntities()
    {
        return searchEntities;
    }

    public String getSearchString()
    {
        return searchString;
    }

    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
        // Every call passes the text to the history, and addSearchString skips blanks and repeats.
        addSearchString(searchString);
    }

    public boolean isSearchAll()
    {
        // True only for exactly one entity named SELECT_ALL; an "All" entity among others is
        // treated as an ordinary entity.
        return searchEntities.length == 1 && StringUtil.areStringsEqual(searchEntities[0].getIdentity(), SELECT_ALL);
    }

    private void addSearchString(String searchString)
    {
        // Empty text and text already in the history are not added, so a repeated search keeps its
        // old position.
        if (!StringUtil.isStringNullOrEmpty(searchString) && !StringArrayUtil.stringArrayContains(searchStringCache.toArray(new String[searchStringCache.size()]), searchString, true))
        {
            // When the history is full, the oldest entry at the end is dropped before the new one
            // goes in front: with A, B, C, D, E (A newest), adding F gives F, A, B, C, D.
            if (searchStringCache.size() == SEARCH_CACHE_LIMIT)
                searchStringCache.remove(searchStringCache.size() - 1);

            searchStringCache.add(0, searchString);
        }
    }

    public String[] getSearchStringCache()
    {
        // Returns a new array, so callers cannot change the history through it.
        return searchStringCache.toArray(new String[searchStringCache.size()]);
    }

    public boolean useAdvancedSearch()
    {
        // A date range counts only when both of its bounds are set; a lone bound is ignored here
        // and in the isSearch date checks.
        return (getCreatedDateFrom() != null && getCreateDateTo() != null) || (getModifiedDateFrom() != null && getModifiedDateTo() != null) || (getImportedDateFrom() != null && getImportedDateTo() != null) || (!StringUtil.isStringNullOrEmpty(getCreatedUser())) || (!StringUtil.isStringNullOrEmpty(getModifiedUser())) || (!StringUtil.isStringNullOrEmpty(getImportedUser()));
    }

    public Date getCreatedDateFrom()
    {
        return createdDateFrom;
    }

    public Date getCreateDateTo()
    {
        return createDateTo;
    }

    public Date getModifiedDateFrom()
    {
        return modifiedDateFrom;
    }

    public Date getModifiedDateTo()
    {
        return modifiedDateTo;
    }

    public Date getImportedDateFrom()
    {
        return importedDateFrom;
    }

    public Date getImportedDateTo()
    {
        return importedDateTo;
    }

    public String getCreatedUser()
    {
        return createdUser;
    }

    public String getModifiedUser()
    {
        return modifiedUser;
    }

    public String getImportedUser()
    {
        return importedUser;
    }

    public void setCreatedDateFrom(Date createdDateFrom)
    {
        // From dates move to the start of their day and To dates to 23:59:59, so a range covers
        // whole days.
        this.createdDateFrom = roundDateDown(createdDateFrom);
    }

    public void setCreateDateTo(Date createDateTo)
    {
        this.createDateTo = roundDateUp(createDateTo);
    }

    public void setImportedDateFrom(Date importedDateFrom)
    {
        this.importedDateFrom = roundDateDown(importedDateFrom);
    }

    public void setImportedDateTo(Date importedDateTo)
    {
        this.importedDateTo = roundDateUp(importedDateTo);
    }

    public void setModifiedDateFrom(Date modifiedDateFrom)
    {
        this.modifiedDateFrom = roundDateDown(modifiedDateFrom);
    }

    public void setModifiedDateTo(Date modifiedDateTo)
    {
        this.modifiedDateTo = roundDateUp(modifiedDateTo);
    }

    public void setCreatedUser(String createdUser)
    {
        this.createdUser = createdUser;
    }

    public void setModifiedUser(String modifiedUser)
    {
        this.modifiedUser = modifiedUser;
    }

    public void setImportedUser(String importedUser)
    {
        this.importedUser = importedUser;
    }

    /**
     * Joins the set criteria with ", ". For example, text abc plus modified user u1 with no dates
     * gives "'abc', Modified by u1". A full date range with a user forms one phrase ending in " by
     * user", and a user without a full range gets its own "by" phrase. Empty options return "".
     */
    public String getQueryString()
    {
        final StringBuffer sb = new StringBuffer();

        // Becomes true once any phrase is written, so each later phrase is prefixed with ", ".
        boolean appendSpace = false;

        if (!StringUtil.isStringNullOrEmpty(searchString))
        {
            sb.append("'");
            sb.append(searchString);
            sb.append("'");
            appendSpace = true;
        }

        if (createdDateFrom != null && createDateTo != null)
        {
            sb.append(appendSpace ? ", " : "");
            sb.append("Created between " + df.format(createdDateFrom));
            sb.append(" and " + df.format(createDateTo));
            if (!StringUtil.isStringNullOrEmpty(createdUser))
                sb.append(" by " + createdUser);
            appendSpace = true;
        }
        else
        {
            if (!StringUtil.isStringNullOrEmpty(createdUser))
            {
                sb.append(appendSpace ? ", " : "");
                sb.append("Created by " + createdUser);
                appendSpace = true;
            }
        }

        if (modifiedDateFrom != null && modifiedDateTo != null)
        {
            sb.append(appendSpace ? ", " : "");
            sb.append("Modified: " + df.format(modifiedDateFrom));
            sb.append(" and " + df.format(modifiedDateTo));
            if (!StringUtil.isStringNullOrEmpty(modifiedUser))
                sb.append(" by " + modifiedUser);
            appendSpace = true;
        }
        else
        {
            if (!StringUtil.isStringNullOrEmpty(modifiedUser))
            {
                sb.append(appendSpace ? ", " : "");
                sb.append("Modified by " + modifiedUser);
                appendSpace = true;
            }
        }

        if (importedDateFrom != null && importedDateTo != null)
        {
            sb.append(appendSpace ? ", " : "");
            sb.append("Imported between: " + df.format(importedDateFrom));
            sb.append(" and " + df.format(importedDateTo));
            if (!StringUtil.isStringNullOrEmpty(importedUser))
                sb.append(" by " + importedUser);
            appendSpace = true;
        }
        else
        {
            if (!StringUtil.isStringNullOrEmpty(importedUser))
            {
                sb.append(appendSpace ? ", " : "");
                sb.append("Imported by " + importedUser);
                appendSpace = true;
            }
        }

        return sb.toString();
    }

    public boolean isSearchCreatedDate()
    {
        // These mirror the conditions in useAdvancedSearch, so any criterion reported here also
        // makes that method return true.
        return (createdDateFrom != null && createDateTo != null);
    }

    public boolean isSearchModifiedDate()
    {
        return (modifiedDateFrom != null && modifiedDateTo != null);
    }

    public boolean isSearchImportedDate()
    {
        return (importedDateFrom != null && importedDateTo != null);
    }

    public boolean isSearchCreatedUser()
    {
        return !StringUtil.isStringNullOrEmpty(createdUser);
    }

    public boolean isSearchModifiedUser()
    {
        return !StringUtil.isStringNullOrEmpty(modifiedUser);
    }

    public boolean isSearchImportedUser()
    {
        return !StringUtil.isStringNullOrEmpty(importedUser);
    }

    public static String serializeSearchOptions(SearchOptions options)
    {
        return new SearchOptionsSerializer().serializeSearchOptions(options);
    }

    public static SearchOptions deserializeSearchOptions(String optionsString)
    {
        return new SearchOptionsSerializer().deserializeSearchOptions(optionsString);
    }

    public boolean supportsCamelCase()
    {
        return supportsCamelCase;
    }

    public void setSupportsCamelCase(boolean supportsCamelCase)
    {
        this.supportsCamelCase = supportsCamelCase;
    }

    private static class SearchOptionsSerializer
    {
        /**
         * Writes only the search history; the date and user criteria are not kept. A comma inside
         * an entry gets a backslash before it, and the reader passes backslash as the escape to
         * the splitter. For example, entries a,b and c give a\,b,c.
         */
        public final String serializeSearchOptions(SearchOptions options)
        {
            final StringBuilder sb = new StringBuilder();

            String[] searchStringCache = options.getSearchStringCache();

            for (int i = 0; i < searchStringCache.length; i++)
            {
                String s = StringUtil.replaceAll(searchStringCache[i], ",", "\\,");
                sb.append(s);

                // No trailing comma after the last entry; an empty history gives "".
                if (i < searchStringCache.length - 1)
                    sb.append(',');
            }

            return sb.toString();
        }

        public final SearchOptions deserializeSearchOptions(String optionsStr)
        {
            // A new instance is returned even for null or empty input, with an empty history.
            SearchOptions options = new SearchOptions();

            if (!StringUtil.isStringNullOrEmpty(optionsStr))
            {
                String[] searches = StringArrayUtil.commaDelimitedListToStringArray(optionsStr, "\\");

                if (searches != null && searches.length > 0)
                {
                    // Adding in reverse order so as to keep the last used string at the top of the list
                    for (int i = searches.length - 1; i >= 0; i--)
                    {
                        // Going through addSearchString drops blanks and repeats and keeps at most
                        // five. For example, c,b,a adds a, then b, then c, leaving c in front;
                        // with six entries the last one written is pushed out.
                        options.addSearchString(searches[i]);
                    }
                }
            }

            return options;
        }
    }

    private static Date roundDateUp(Date date)
    {
        return roundDate(date, 23, 59, 59);
    }

    private static Date roundDateDown(Date date)
    {
        return roundDate(date, 0, 0, 0);
    }

    private static Date roundDate(Date date, int hour, int minute, int seconds)
    {
        // Null passes through, so setting a bound to null clears it.
        if (date == null)
            return null;

        // Uses the default time zone; milliseconds are not set and keep the input's value.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, seconds);
        return cal.getTime();
    }
}
