/*
 * Checks that EbaseWebUserAgent reads internal style sheets through its entity store and reports
 * their class names. It also checks that a fetched sheet is cached until clearCSSCache is called.
 * The fetcher returns the sheet field for any entity, so changing that sheet's text is how the
 * tests edit the sheet.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.utility.entityStore.EntityFetcher;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.FetchException;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The page view renders internal style sheets from the designer's entity store (links written as
 * StyleSheet?sheetid=ID), and the control style dialog offers the classes of those sheets.
 */
public class EbaseWebUserAgentTest {

    private StyleSheet sheet = new StyleSheet("MAIN");

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty cache.
     */
    private EbaseWebUserAgent agent = new EbaseWebUserAgent(new EntityStore(new EntityFetcher() {
        public Object fetchEntity(Entity entity) throws FetchException {
            return sheet;
        }
    }));

    @Test
    public void internalStyleSheetClassesComeFromTheEntityStore() {
        sheet.setStyleSheetText("/* .comment {} */ .header, div.body p { margin: 0.5em; }\n"
                + "@media print { .noPrint { display: none } }");
        agent.setBaseURL("http://127.0.0.1:8080/ufs/");
        agent.getCSSResource("StyleSheet?time=1&amp;sheetid=MAIN");

        // The class inside the comment is skipped, div.body yields body, and the rule inside
        // @media print still counts.
        assertEquals(new TreeSet<String>(Arrays.asList("body", "header", "noPrint")), agent.getCssClasses(null));
    }

    @Test
    public void changedSheetIsReadAgainOnlyAfterTheCacheIsCleared() {
        sheet.setStyleSheetText(".old {}");
        agent.getCSSResource("StyleSheet?sheetid=MAIN");
        sheet.setStyleSheetText(".new {}");
        agent.getCSSResource("StyleSheet?sheetid=MAIN");
        // Still old, because the second fetch came from the cache.
        assertEquals(new TreeSet<String>(Arrays.asList("old")), agent.getCssClasses(null));

        agent.clearCSSCache();
        agent.getCSSResource("StyleSheet?sheetid=MAIN");
        assertEquals(new TreeSet<String>(Arrays.asList("new")), agent.getCssClasses(null));
    }
}
