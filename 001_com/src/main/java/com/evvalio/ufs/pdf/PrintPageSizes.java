/*
 * Keeps a fixed table of named paper sizes in millimetres, keyed by id, and hands it out as single
 * lookups or as id/value option lists for selection. The empty id stands for no chosen size and
 * maps to 210 by 297. Entries built with the true flag are the ones PrintPageSize.getCSSString
 * writes by name; the rest are written as explicit millimetre pairs. The LANDSCAPE constant is
 * what PrintPageSize compares an orientation against to swap width and height.
 */
package com.evvalio.ufs.pdf;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.IdValuePairImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class PrintPageSizes {

    /**
     * Filled once by the static block and not modified elsewhere in this class, so every caller
     * sees the same 21 entries. Each key equals the id of its PrintPageSize, which equals() and
     * hashCode() rely on.
     */
    private static HashMap<String, PrintPageSize> supportedPageSizes = new HashMap<String, PrintPageSize>();

    static {
        supportedPageSizes.put("", new PrintPageSize("", 210, 297));
        supportedPageSizes.put("A0", new PrintPageSize("A0", 841, 1189));
        supportedPageSizes.put("A1", new PrintPageSize("A1", 594, 841));
        supportedPageSizes.put("A2", new PrintPageSize("A2", 420, 594));
        supportedPageSizes.put("A3", new PrintPageSize("A3", 297, 420, true));
        supportedPageSizes.put("A4", new PrintPageSize("A4", 210, 297, true));
        supportedPageSizes.put("A5", new PrintPageSize("A5", 148, 210, true));
        supportedPageSizes.put("A6", new PrintPageSize("A6", 105, 148));
        supportedPageSizes.put("B0", new PrintPageSize("B0", 1000, 1414));
        supportedPageSizes.put("B1", new PrintPageSize("B1", 707, 1000));
        supportedPageSizes.put("B2", new PrintPageSize("B2", 500, 707));
        supportedPageSizes.put("B3", new PrintPageSize("B3", 353, 500));
        supportedPageSizes.put("B4", new PrintPageSize("B4", 250, 353, true));
        supportedPageSizes.put("B5", new PrintPageSize("B5", 176, 250, true));
        supportedPageSizes.put("B6", new PrintPageSize("B6", 125, 176));
        supportedPageSizes.put("C4", new PrintPageSize("C4", 229, 324));
        supportedPageSizes.put("C5", new PrintPageSize("C5", 162, 229));
        supportedPageSizes.put("Letter", new PrintPageSize("Letter", 216, 279, true));
        supportedPageSizes.put("Legal", new PrintPageSize("Legal", 216, 356, true));
        supportedPageSizes.put("Ledger", new PrintPageSize("Ledger", 432, 279, true));
        supportedPageSizes.put("Tabloid", new PrintPageSize("Tabloid", 279, 432));
    }
    public static final String PORTRAIT = "Portrait";
    public static final String LANDSCAPE = "Landscape";

    public static IdValuePair<String, PrintPageSize>[] getPrintPageSizeOptions() {
        @SuppressWarnings("unchecked")
        IdValuePair<String, PrintPageSize>[] printPageSizes = new IdValuePair[supportedPageSizes.size()];

        // Slot 0 is kept for the empty-id entry, so the other sizes start at 1; with 21 entries
        // they fill slots 1 to 20.
        int index = 1;
        // Sort the page size options
        SortedSet<String> sortedset = new TreeSet<String>(supportedPageSizes.keySet());
        Iterator<String> keys = sortedset.iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            PrintPageSize pageSize = supportedPageSizes.get(key);

            // Ensure the page size equivalent to "none" is at the head of the list
            if (key.equals("")) {
                printPageSizes[0] = new IdValuePairImpl<String, PrintPageSize>(key, pageSize);
            } else {
                printPageSizes[index++] = (new IdValuePairImpl<String, PrintPageSize>(key, pageSize));
            }
        }
        return printPageSizes;
    }

    public static IdValuePair<String, String>[] getPrintPageOrientations() {
        @SuppressWarnings("unchecked")
        IdValuePair<String, String>[] printPageOrientations = new IdValuePair[2];

        printPageOrientations[0] = new IdValuePairImpl<String, String>("portrait", PORTRAIT);
        printPageOrientations[1] = new IdValuePairImpl<String, String>("landscape", LANDSCAPE);

        return printPageOrientations;
    }

    public static PrintPageSize getPageSize(String key) {
        // Returns null for an id that is not in the table.
        return supportedPageSizes.get(key);
    }

}
