package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;

import java.util.List;

public class LanguageCommand extends ClientCommand {

    public LanguageCommand(String user) {
        super( user );
    }


    /**
     * Request the list of languages.
     */
    public void doOpen(boolean excludeDisabledLanguages) {
        addParameter( "OPEN", "" );
    }


    /**
     * Request saving the given languages and deleting the languages with the given codes.
     * @param languages the languages to save
     * @param codesOfLanguagesToDelete the codes of the languages to delete
     */
    public void modifyLanguages( List languages, String[] codesOfLanguagesToDelete ) {
        addParameter( "SAVE", languages );
        addParameter( "DELETE", codesOfLanguagesToDelete );
    }

    /**
     * 
     * @return the languages when opening, Boolean true after saving, otherwise null
     * @throws FormException
     */
    public Object execute() throws FormException {

        // Open
        if( parameters.containsKey( "OPEN" ) ) {
            return parms.getProxy().getFormEngine().getLanguages().getLanguages();
        
        // Save
        } else if( parameters.containsKey( "SAVE" ) ) {
        
            List lnaguages = ( List )parameters.get( "SAVE" );
            String[] codesOfLanguagesToDelete = (String[] )parameters.get( "DELETE" );

            parms.getProxy().modifyLanguages( lnaguages, codesOfLanguagesToDelete );
            return new Boolean( true );
        
        } 
        
        //other
        return null;
    }
}
