package com.evvalio.ufs.xmlresource.adapters.integration;

import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xmlresource.adapters.XMLBeansAdapter;

/**
 * Has no transport. The command is ignored and the call always succeeds.
 */
public class IntegrationAdapter extends XMLBeansAdapter {

    public String execute(String command, Documents documents) throws FormException {

        // no action is performed, the documents are left unchanged
        return "OK";

    }
}
