/*
 * Collects one request's focus and scroll choices. setFocusStrategy keeps one FocusStrategy, the
 * one with the lowest FocusLevel ordinal offered so far, and commit hands the request to it.
 * Scroll requests are kept as lists of class identifiers per ScrollLevel, and generated
 * identifiers are numbered from a counter shared by the whole instance.
 */
package com.evvalio.ufs.runtime.focus;

import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;

import java.util.ArrayList;
import java.util.HashMap;

public class FocusController {
    private FocusLevel focusRequest_Level;
    private FocusStrategy strategy;

    private int scrollSequence = 0;
    private HashMap<ScrollLevel,ArrayList<String>> scrollRequests = new HashMap();

    public FocusController() {
    }

    public FocusStrategy getWinningStrategy() {
        return strategy;
    }

    public void commit(Request request) {
        if (strategy != null) strategy.commit(request);
    }

    /**
     * A lower ordinal wins. For example, with INBOUND (2) held, ACTION (3) is ignored and
     * MESSAGE_COMMAND (1) replaces it, while another INBOUND replaces it only if
     * replaceIfSameLevel is true.
     */
    public void setFocusStrategy(FocusLevel focusLevel, boolean replaceIfSameLevel, FocusStrategy strategy) {
        if (focusRequest_Level == null || focusLevel.ordinal() < focusRequest_Level.ordinal() ||
                (replaceIfSameLevel && focusLevel.ordinal() == focusRequest_Level.ordinal())) {
            focusRequest_Level = focusLevel;
            this.strategy = strategy;
        }
    }

    public ArrayList<String> getScrollRequests(ScrollLevel level) {
        // Returns null, not an empty list, for a level that has no requests.
        return getScrollRequest(level, false);
    }

    public String addScrollRequest_AutoClassIdentifier(ScrollLevel level, boolean replace) {
        // Each call passes the next counter value (0, 1, 2 and so on) to build the identifier.
        String classIdentifier = HTMLNames.makeHTMLScrollClassIdentifier(scrollSequence++);
        addScrollRequest(level,classIdentifier,replace);
        return classIdentifier;
    }

    public void addScrollRequest(ScrollLevel level, String classIdentifier, boolean replace) {
        ArrayList<String> requests = getScrollRequest(level,true);
        if (replace) {
            requests.clear();
        }
        requests.add(classIdentifier);
    }

    private ArrayList<String> getScrollRequest(ScrollLevel level,boolean create) {
        if (scrollRequests.containsKey(level)) {
            return scrollRequests.get(level);
        }
        if (!create) return null;
        ArrayList<String> requests = new ArrayList(1);
        scrollRequests.put(level,requests);
        return requests;
    }
}
