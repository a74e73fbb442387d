/*
 * GotoURLRequest variant that reports itself as a call request, uses CALL as its primary command
 * and answers false when asked whether locks should be released.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.scripts.ScriptContext;

public class CallURLRequest extends GotoURLRequest {

    public CallURLRequest(
        HeadlessUserState userState,
        Form formIn,
        String commandText,
        String actionScriptId,
        ScriptContext event)
        throws FormException {
        super(userState, formIn, commandText, actionScriptId, event);
    }

    public boolean isCallRequest() {
        return true;
    }

    protected boolean locksShouldBeReleased() {
        return false;
    }

    protected String getPrimaryCommand() {
        return "CALL";
    }

}
