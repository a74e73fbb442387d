package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;

/**
 * Implementation of the {@link ClientCommand ClientCommand}.
 * This command returns an XML representation of the actual system configuration
 */

public class SysConfigCommand extends ClientCommand {

    /**
     * Constructor
     * @param user
     */
    public SysConfigCommand(String user) {
        super(user,null);
    }

    @Override
    public Object execute() throws FormException {
        // Any command parameters are ignored. The proxy's system configuration XML is always
        // returned.
        Object retVal = parms.getProxy().getSystemConfigurationXML();

        return retVal;
    }


}
