/*
 * Checks the natural ordering of TransportSelectionItem through Collections.sort on three groups.
 * One group shares the third constructor argument Security. One mixes two-argument items with an
 * item given project P1. One shares External Resources. Each result is flattened to a type/name
 * string for comparison.
 */
package com.evvalio.ufs.designer.client;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TransportSelectionItemTest
{
    /**
     * Joins the items as type/name with single spaces and trims the trailing space, giving for
     * example "Groups/G1 Roles/R1 Users/U1".
     */
    private static String names(List<TransportSelectionItem> items)
    {
        StringBuilder sb = new StringBuilder();
        for (TransportSelectionItem item : items)
            sb.append(item.type).append('/').append(item.name).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void securityItemsSortByAscendingType()
    {
        List<TransportSelectionItem> items = new ArrayList<TransportSelectionItem>();
        items.add(new TransportSelectionItem("Users", "U1", "Security"));
        items.add(new TransportSelectionItem("Groups", "G1", "Security"));
        items.add(new TransportSelectionItem("Roles", "R1", "Security"));
        Collections.sort(items);
        assertEquals("Groups/G1 Roles/R1 Users/U1", names(items));
    }

    @Test
    public void itemsWithoutProjectSortByTypeThenName()
    {
        List<TransportSelectionItem> items = new ArrayList<TransportSelectionItem>();
        items.add(new TransportSelectionItem("Static Lists", "B"));
        items.add(new TransportSelectionItem("Forms", "Z", "P1"));
        items.add(new TransportSelectionItem("Dynamic Lists", "A"));
        items.add(new TransportSelectionItem("Static Lists", "A"));
        Collections.sort(items);
        // The Dynamic Lists item comes first, then both Static Lists items in name order A then B.
        // The Forms item with project P1 comes last, even though Forms falls between them
        // alphabetically.
        assertEquals("Dynamic Lists/A Static Lists/A Static Lists/B Forms/Z", names(items));
    }

    @Test
    public void externalResourcesSortByTypeThenName()
    {
        List<TransportSelectionItem> items = new ArrayList<TransportSelectionItem>();
        items.add(new TransportSelectionItem("Database resources", "D1", "External Resources"));
        items.add(new TransportSelectionItem("Database resources", "D2", "External Resources"));
        items.add(new TransportSelectionItem("MQ resources", "M", "External Resources"));
        Collections.sort(items);
        assertEquals("Database resources/D1 Database resources/D2 MQ resources/M", names(items));
    }
}
