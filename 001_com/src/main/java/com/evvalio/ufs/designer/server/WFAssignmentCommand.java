/*
 * Answers two designer queries about user groups through the security manager's user manager,
 * which is cast to EbaseUserManager to reach its group manager. The first matching command key
 * wins, and any other request returns null.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.security.authentication.EbaseUserManager;

public class WFAssignmentCommand extends ClientCommand {
    public static final String COMMAND_GET_GROUPS             = "GET_GROUPS";
    public static final String COMMAND_GET_SUPPORTED_MEMBERSHIPS = "GET_SUPPORTED_MEMBERSHIPS";

    public static final String GROUP_ID                         = "GROUP_ID";
    public static final String EXCLUSIVE                      = "EXCLUSIVE";
    
    public WFAssignmentCommand(String user) {
        super(user);
    }
    
    public Object execute() throws FormException {                        
        if (parameters.containsKey(COMMAND_GET_GROUPS)) {
        	com.evvalio.ufs.security.SecurityManager seManager = com.evvalio.ufs.security.SecurityManager.Instance();
        
            EbaseUserManager um = (EbaseUserManager)seManager.getUserManager();
            return um.getGroupManager().getAllGroupNames();
        } else if (parameters.containsKey(COMMAND_GET_SUPPORTED_MEMBERSHIPS)) {
            String groupId =(String)parameters.get(COMMAND_GET_SUPPORTED_MEMBERSHIPS);
            // EXCLUSIVE is unboxed to a primitive, so it must be supplied with this command or a
            // NullPointerException results. The group id is the value stored under the command key
            // itself.
            boolean exclusive = (Boolean)parameters.get(EXCLUSIVE);
            com.evvalio.ufs.security.SecurityManager seManager = com.evvalio.ufs.security.SecurityManager.Instance();
            
            EbaseUserManager um = (EbaseUserManager)seManager.getUserManager();
            return um.getGroupManager().getSupportedMembershipNamesForGroup(groupId,exclusive);
        }

        return null;
    }
}
