/*
 * Designer command that, when its parameters carry a BROWSE entry, fetches the dynamic list with
 * that ID from the proxy's element factory and returns it.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.FormException;

public class DynamicListCommand extends ClientCommand implements DesignerCommandInterface {
    public DynamicListCommand (String user) { super(user); }

    @Override
    public Object execute () throws FormException {
        // Without a BROWSE key nothing is looked up and execute returns null, so callers must
        // handle a null result.
        if (parameters.containsKey("BROWSE")) {
            // The BROWSE value must be a String, since any other type throws ClassCastException
            // here.
            String listId = (String)parameters.get("BROWSE");
            DynamicList list = parms.getProxy().getElementFactory().getDynamicList(listId);
            return list;
        }
        return null;
    }

    /**
     * Returns the security type that is used for integration with forms security
     */
    @Override
    String getSecurityType () { return "DESIGNER_DYNAMIC_LIST"; }
}
