/*
 * Searches the designer tree for entities that match a SearchOptions and returns them sorted.
 * searchDesignerTree first gathers searchable tree nodes, from either the whole tree or the
 * subtrees of the chosen entities. It then turns the search text into an uppercased wildcard regex
 * and picks one of three search modes from the options. Each node is tested by its identity regex,
 * by its stats criteria, or by both. Matching entities go into a HashSet, so an entity reached
 * through overlapping subtrees is kept once. matchAdvancedSearch checks the stats criteria, and
 * each failing test throws MatchNotFoundExecption to stop at the first miss.
 */
package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.RegexStringUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class SearchHelper
{
    /**
     * Mode codes returned by calculateSearchType and dispatched in searchEntities.
     */
    private static final int BASIC_SEARCH = 0;
    private static final int ADVANCED_SEARCH = 1;
    private static final int BASIC_AND_ADVANCED_SEARCH = 2;

    public static Entity[] searchDesignerTree(SearchOptions options)
    {
        // A null comparator makes the results use Entity's natural ordering.
        return searchDesignerTree(options, null);
    }

    public static Entity[] searchDesignerTree(SearchOptions options, Comparator<Entity> searchOrder)
    {
        HashSet<Entity> entityResults = new HashSet<Entity>();

        EntityStoreTreeNode[] nodesToSearch = extractAllSearchNodesFromDesignerTree(options);

        // Convert all strings to be matched against into uppercase
        String searchString = StringUtil.isStringNullOrEmpty(options.getSearchString()) ? "" : options.getSearchString().toUpperCase();
        // Replace all chars using the shell/dos wildcard to a regex
        searchString = RegexStringUtil.wildcardToRegex(searchString);

        int searchType = calculateSearchType(options);

        // A node can appear twice in nodesToSearch when selected subtrees overlap; adding to the
        // set absorbs the repeat.
        for (EntityStoreTreeNode node : nodesToSearch)
        {
            // for designer search
            boolean isSearchEntity = node.isSearchable();
            if (isSearchEntity)
                searchEntities(entityResults, node, searchType, searchString, options);
        }

        // Copying into a list allows a defined order, since HashSet iteration order is not
        // defined.
        ArrayList<Entity> sortedResults = new ArrayList<Entity>(entityResults);

        // Collections.sort without a comparator needs Entity to be Comparable.
        if (searchOrder == null)
            Collections.sort(sortedResults);
        else
            Collections.sort(sortedResults, searchOrder);

        return sortedResults.toArray(new Entity[sortedResults.size()]);
    }

    private static int calculateSearchType(SearchOptions options)
    {
        boolean useAdvanced = options.useAdvancedSearch();
        // For example, a created-user filter plus search text ab* gives BASIC_AND_ADVANCED_SEARCH,
        // the same filter with empty text gives ADVANCED_SEARCH, and no advanced criteria give
        // BASIC_SEARCH whatever the text.
        boolean useBoth = useAdvanced && !StringUtil.isStringNullOrEmpty(options.getSearchString());

        if (useBoth)
        {
            return BASIC_AND_ADVANCED_SEARCH;
        }

        if (useAdvanced)
        {
            return ADVANCED_SEARCH;
        }

        return BASIC_SEARCH;
    }

    private static void searchEntities(HashSet<Entity> entityResults, EntityStoreTreeNode node, int searchType, String searchString,
                                       SearchOptions options)
    {
        // Any other value adds nothing, but calculateSearchType returns only these three.
        switch (searchType)
        {
            case BASIC_SEARCH:
                basicSearch(entityResults, node, searchString);
                break;

            case ADVANCED_SEARCH:
                advancedSearch(entityResults, node, options);
                break;

            case BASIC_AND_ADVANCED_SEARCH:
                basicAndAdvancedSearch(entityResults, node, searchString, options);
                break;
        }
    }

    private static void basicSearch(HashSet<Entity> entityResults, EntityStoreTreeNode node, String searchString)
    {
        // Only this mode consults supportsBasicSearch; nodes that return false are never matched
        // by text alone.
        if (node.supportsBasicSearch() && matchBasicSearch(node.getEntity(), searchString))
        {
            entityResults.add(node.getEntity());
        }
    }

    private static void advancedSearch(HashSet<Entity> entityResults, EntityStoreTreeNode node, SearchOptions options)
    {
        if (matchAdvancedSearch(node.getEntityStats(), options))
        {
            entityResults.add(node.getEntity());
        }
    }

    private static void basicAndAdvancedSearch(HashSet<Entity> entityResults, EntityStoreTreeNode node, String searchString, SearchOptions options)
    {
        // Both tests must pass, and && skips the stats check once the identity fails.
        if (matchBasicSearch(node.getEntity(), searchString) && matchAdvancedSearch(node.getEntityStats(), options))
        {
            entityResults.add(node.getEntity());
        }
    }

    private static boolean matchBasicSearch(Entity entity, String searchString)
    {
        // The search string reaching here was already uppercased and converted from wildcards to a
        // regex in searchDesignerTree.
        return RegexStringUtil.regexMatches(entity.getIdentity(), searchString, false);
    }

    private static boolean matchAdvancedSearch(EntityStats entity, SearchOptions options)
    {
        // Starts true, and each enabled criterion can only turn it false, so every enabled
        // criterion must pass.
        boolean match = true;

        if (entity != null)
        {
            try
            {
                if (options.isSearchCreatedDate())
                {
                    matchDateBetween(entity.getCreatedDate(), options.getCreatedDateFrom(), options.getCreateDateTo());
                }

                if (options.isSearchModifiedDate())
                {
                    matchDateBetween(entity.getModifiedDate(), options.getModifiedDateFrom(), options.getModifiedDateTo());
                }

                if (options.isSearchImportedDate())
                {
                    matchDateBetween(entity.getImportedDate(), options.getImportedDateFrom(), options.getImportedDateTo());
                }

                if (options.isSearchCreatedUser())
                {
                    matchString(entity.getCreateByUser(), options.getCreatedUser());
                }

                if (options.isSearchModifiedUser())
                {
                    matchString(entity.getModifiedByUser(), options.getModifiedUser());
                }

                if (options.isSearchImportedUser())
                {
                    matchString(entity.getImportUser(), options.getImportedUser());
                }
            }
            catch (MatchNotFoundExecption mnfe)
            {
                match = false;
            }
        }
        else
        {
            // Nodes without stats never pass an advanced search.
            match = false;
        }

        return match;
    }

    private static void matchDateBetween(Date checkDate, Date fromDate, Date toDate) throws MatchNotFoundExecption
    {
        boolean match = false;

        if (fromDate != null && toDate != null && checkDate != null)
        {
            // Both bounds are exclusive, so a date equal to fromDate or toDate fails; a missing
            // date or bound also fails rather than being skipped.
            match = checkDate.after(fromDate) && checkDate.before(toDate);
        }

        if (!match)
        {
            throw new MatchNotFoundExecption();
        }
    }

    private static void matchString(String checkString, String searchString) throws MatchNotFoundExecption
    {
        boolean match = false;

        // A null or empty value on either side is a miss; the user text is applied as a regex
        // pattern to the stored user name.
        if (!StringUtil.isStringNullOrEmpty(checkString) && !StringUtil.isStringNullOrEmpty(searchString))
        {
            match = RegexStringUtil.regexMatches(checkString, searchString, false);
        }

        if (!match)
        {
            throw new MatchNotFoundExecption();
        }
    }

    private static EntityStoreTreeNode[] extractAllSearchNodesFromDesignerTree(SearchOptions options)
    {
        Entity[] searchNodes = options.getSearchEntities();
        ArrayList<EntityStoreTreeNode> designerNodes = new ArrayList<EntityStoreTreeNode>();

        if (options.isSearchAll())
        {
            EntityStoreTreeNode root = (EntityStoreTreeNode) DesignerApplet.APPLET.getDesginerTree().getModel().getRoot();
            extractAllSearchableNodes(designerNodes, root);
        }
        else
        {
            // Walks the whole tree and expands every node whose entity is among the options'
            // search entities, so a selected node and a selected ancestor each contribute their
            // subtree.
            Iterator treeIterator = JTreeUtil.getIterator(DesignerApplet.APPLET.getDesginerTree(), true);
            while (treeIterator.hasNext())
            {
                EntityStoreTreeNode node = (EntityStoreTreeNode) treeIterator.next();
                if (ArrayUtil.contains(searchNodes, node.getEntity()))
                {
                    extractAllSearchableNodes(designerNodes, node);
                }
            }
        }

        return designerNodes.toArray(new EntityStoreTreeNode[designerNodes.size()]);
    }

    private static void extractAllSearchableNodes(ArrayList<EntityStoreTreeNode> entities, EntityStoreTreeNode node)
    {
        // Keeps only nodes whose isSearchable returns true.
        Iterator nodeIterator = JTreeUtil.getIterator(node, true);

        while (nodeIterator.hasNext())
        {
            EntityStoreTreeNode child = (EntityStoreTreeNode) nodeIterator.next();
            if (child.isSearchable())
            {
                entities.add(child);
            }
        }
    }

    /**
     * Checked exception used only as a signal inside matchAdvancedSearch, where it is always
     * caught.
     */
    private static class MatchNotFoundExecption extends Exception
    {
    }
}
