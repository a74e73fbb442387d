/*
 * Contract for a command whose execute returns a result or throws FormException.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;

public interface DesignerCommandInterface {

    public Object execute() throws FormException ;
}
