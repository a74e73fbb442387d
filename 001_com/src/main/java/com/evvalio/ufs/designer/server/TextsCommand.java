/*
 * Answers a single shared-texts request: when the parameters carry
 * COMMAND_GET_SHARED_TEXT_REFERENCES, its value is taken as the text id and the references are
 * loaded through SharedTextsLoader with the proxy; any other request returns null.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.repository.SharedTextsLoader;

/**
 * Commands to process shared texts
 */
public class TextsCommand extends ClientCommand {
    /**
     * Command to get shared text references as Strings.
     */
    public static final String COMMAND_GET_SHARED_TEXT_REFERENCES = "GET_SHARED_REFERENCES";

    public TextsCommand( String user ) {
        super( user );
    }

    public Object execute() throws FormException {
        if ( parameters.containsKey(COMMAND_GET_SHARED_TEXT_REFERENCES) ) {
            String textid = (String) parameters.get( COMMAND_GET_SHARED_TEXT_REFERENCES );
            return SharedTextsLoader.getSharedTextReferences( textid, parms.getProxy() );
        }
        return null;
    }

}
