/*
 * Builds the System namespace's texts by merging language texts read from the repository into a
 * fresh SystemTexts. On update it rewrites that namespace's stored language texts. The reading and
 * writing queries are inherited from TextsLoader, which this class points at the "System"
 * component and namespace.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SystemTexts;
import com.evvalio.ufs.texts.LanguageText;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SystemTextsLoader extends TextsLoader {

    public SystemTexts loadAllSystemTexts(IUFSServletContextProxy proxy) throws FormException {
        SystemTexts systemTexts = new SystemTexts();
        
        // Maps each text id to a List of LanguageText entries.
        HashMap languageTexts = loadAllLanguageTextsForNamespaceFromRepository(proxy);

        Set textIds = languageTexts.keySet();
        for ( Object textId : textIds ) {
            SystemText sysText = systemTexts.getText((String) textId);
            // Only ids that the new SystemTexts already defines receive language texts; stored ids
            // it does not know are skipped silently.
            if (sysText != null) {
                List langTests = (List) languageTexts.get(textId);
                if (langTests != null) {
                    for ( Object languageText : langTests ) {
                        sysText.addLanguageText((LanguageText) languageText);
                    }
                }
            }
        }
        
        return systemTexts;
    }

    @Override
    protected String getComponentId() {
        return "System";
    }

    @Override
    protected String getNamespace() {
        return "System";
    }

    @Override
    protected Text populateText(ResultSet rs) throws SQLException {
        // Builds no Text from a row; it always returns null.
        return null;
    }

    @Override
    public void updateTexts(HashMap updatedTexts, IUFSServletContextProxy proxy) throws PersistenceException {
        // The connection is obtained outside the try, so a failure here leaves nothing to close.
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            // All language texts of the namespace are removed before the new map is inserted. No
            // transaction is set up here, so a failed insert after the delete is governed by the
            // connection's commit mode.
            deleteNamespaceLanguageTextsFromRepository(con);
            insertLanguageTextsToRepository(updatedTexts, con);
        } finally {
            try { if (con != null) con.close(); } catch (Exception e) {}
        }
    }
}
