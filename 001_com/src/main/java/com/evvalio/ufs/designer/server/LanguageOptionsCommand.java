/*
 * Client-built command that reads or stores language options through the proxy. doOpen or doSave
 * sets a parameter, and execute tests OPEN before SAVE. It returns the options, Boolean true after
 * saving, or null when neither key is set.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.LanguageOptions;

public class LanguageOptionsCommand extends ClientCommand {

    public LanguageOptionsCommand( String user ) {
        super( user );
    }

    public void doOpen() {
        addParameter( "OPEN", "" );
    }

    public void doSave(LanguageOptions languageOptions) {
        addParameter( "SAVE", languageOptions );
    }

    public Object execute() throws FormException {

        // Open
        if( parameters.containsKey( "OPEN" ) ) {
            return parms.getProxy().getLanguageOptions();

            // Save
        } else if( parameters.containsKey( "SAVE" ) ) {

            LanguageOptions languageOptions = ( LanguageOptions )parameters.get( "SAVE" );

            parms.getProxy().setLanguageOptions( languageOptions );
            return new Boolean( true );

        }

        //other
        return null;
    }
}
