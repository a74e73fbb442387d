/*
 * Queues attributes registered ahead of the next element and flushes them through the subclass's
 * addAttribute when that element's start tag opens, then empties the queue.
 */
package com.evvalio.html.pagewriter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractDriver implements Driver {

    private HashMap pendingAttributes;

    public AbstractDriver() {
        pendingAttributes = new HashMap();
    }

    public void openStartTag(String elementName, boolean isMixed) {
        // Subclasses that override this call it only after their new element is current, so the
        // flushed attributes go onto that element and not onto its parent.
        addPendingAttributes();
    }

    public void registerPendingAttribute(String attribute, String value) {
        // Registering the same name again before the next start tag replaces the earlier value,
        // and the flush follows HashMap iteration order, not registration order.
        pendingAttributes.put(attribute, value);
    }

    protected void addPendingAttributes() {
        Set attrs = pendingAttributes.keySet();
        for (Iterator iterator = attrs.iterator(); iterator.hasNext();) {
            String name = (String) iterator.next();
            String value = (String) pendingAttributes.get(name);
            addAttribute(name, value);
        }
        pendingAttributes.clear();
    }
}
