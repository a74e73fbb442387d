package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StaticList;

/**
 * Implementation of the {@link ClientCommand ClientCommand}. Performs tasks associated with StaticList objects.
 */
public class StaticListCommand extends ClientCommand {

    /**
     * Constructor
     * @param user
     */
    public StaticListCommand(String user) {
        super(user);
    }

    /**
     * Execute the command
     * @return         results of the command
     * @throws FormException
     */
    @Override
    public Object execute() throws FormException {

        Object retVal = null;

        // Returns null unless BROWSE is given. The BROWSE value is the name passed to the element
        // factory.
        if (parameters.containsKey("BROWSE")) {
            String source = (String)parameters.get("BROWSE");
            StaticList resultStaticList = parms.getProxy().getElementFactory().getStaticList(source);
            retVal = resultStaticList;
        }

        return retVal;
    }

    /**
     * Security type this command reports instead of the inherited one.
     */
    @Override
    String getSecurityType() {
        return "DESIGNER_STATIC_LIST";
    }
}
