/*
 * Keeps repository-tied preferences, currently only the user's language ID, in a Properties
 * object. The file is read from and written to properties/reppref.properties under the designer
 * home directory. Instances come only from loadPreferences, which falls back to a relative path
 * and then to empty properties. getUserLanguage resolves the stored ID through DesignerState,
 * otherwise asks the server for its default and caches that ID in memory until savePreferences
 * writes it out.
 */
package com.evvalio.ufs.designer.client.preferences;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.LanguageOptionsCommand;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.LanguageOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class stores the designer preferences that are tied directly to the repository, such
 * as the default language.
 */
public class RepositoryPreferences {
    
    private static final String PREFS_FILE_HEADER = "Repository preferences file";
    private static final String PROPERTY_LANGUAGE = "language";

    private Properties properties;

    /**
     * Constructs a new instance
     */
    private RepositoryPreferences() {
        properties = new Properties();
    }

    /**
     * Returns the default language for the user
     * @return null if there is no default. 
     */
    public Language getUserLanguage() {
        // Lookup order is the stored ID resolved by DesignerState, then the server's default, then
        // null. A stored ID that DesignerState cannot resolve also falls through to the server
        // call.
        String languageID = properties.getProperty(PROPERTY_LANGUAGE);
        if (!StringUtil.isStringNullOrEmpty(languageID)) {
            Language language = DesignerState.inst().getLanguage(languageID, true);
            if (language != null) {
                return language;
            }
        }
        LanguageOptionsCommand command = new LanguageOptionsCommand(ServerCommander.Instance().getSessionId());
        command.doOpen();
        LanguageOptions opts = (LanguageOptions) ServerCommander.Instance().callServer(command);
        if(opts != null && !StringUtil.isStringNullOrEmpty(opts.getDefaultLanguage())) {
            languageID = opts.getDefaultLanguage();
            // Caching the server default lets later calls skip the server, and a later
            // savePreferences persists it.
            properties.setProperty(PROPERTY_LANGUAGE, languageID);
            return DesignerState.inst().getLanguage(languageID, true);
        }
        return null;
    }

    /**
     * Sets the default language for the designer user
     * @param language the language that is the new default
     */
    public void setUserLanguage(Language language) {
        // language must be non-null, because getLanguageId is called on it directly.
        properties.setProperty(PROPERTY_LANGUAGE, language.getLanguageId());
    }

    /**
     * Any exception while reading the home-directory file triggers a retry relative to the working
     * directory. An IOException on that retry is swallowed, and the empty properties are kept.
     */
    public static RepositoryPreferences loadPreferences() {
        RepositoryPreferences prefs = new RepositoryPreferences();
        try {
            prefs.loadPreferences(DesignerState.inst().getHomeDirectory() + "/" + "properties/reppref.properties");
        } catch (Exception e) {
            try {
                prefs.loadPreferences("properties/reppref.properties");
            } catch (IOException e1) {
                // Not much to do, just use default options
            }
        }
        return prefs;
    }

    private void loadPreferences(String path) throws IOException {
        // The finally block closes the stream even if parsing fails, and the exception still
        // reaches the caller.
        FileInputStream prefsInStream = new FileInputStream(path);
        try {
            properties.load(prefsInStream);
        } finally {
            prefsInStream.close();
        }
    }

    /**
     * Saves all the properties to a Properties file.
     */
    public void savePreferences(){
        // Only the immediate parent directory is created, through mkdir. Any failure is printed to
        // standard output, the preferences stay unsaved, and no exception reaches the caller.
        File prefsFile = new File(DesignerState.inst().getHomeDirectory() + "/" + "properties/reppref.properties");
        try{
            prefsFile.getParentFile().mkdir();
            prefsFile.createNewFile();
            FileOutputStream prefsOutStream = new FileOutputStream(prefsFile);
            properties.store(prefsOutStream, PREFS_FILE_HEADER);
            prefsOutStream.flush();
            prefsOutStream.close();
        }catch (Exception e){
            System.out.println("There was a problem saving preferences to file: " +
                               prefsFile.getName() + " : " + e.getMessage() +
                               ". Preferences not saved.");
        }
    }
}
