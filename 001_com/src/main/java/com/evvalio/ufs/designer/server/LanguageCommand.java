package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.LanguageList;

import java.util.List;

public class LanguageCommand extends ClientCommand {

    public LanguageCommand(String user) {
        super( user );
    }


    /**
     * Request the list of languages, without the disabled ones if excludeDisabledLanguages is true.
     */
    public void doOpen(boolean excludeDisabledLanguages) {
        addParameter( "OPEN", Boolean.valueOf( excludeDisabledLanguages ) );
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
            LanguageList languages = parms.getProxy().getFormEngine().getLanguages().getLanguages();
            if( Boolean.TRUE.equals( parameters.get( "OPEN" ) ) ) {
                LanguageList enabledLanguages = new LanguageList();
                for( Language language : languages ) {
                    if( language.isEnabled() ) {
                        enabledLanguages.add( language );
                    }
                }
                return enabledLanguages;
            }
            return languages;
        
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
