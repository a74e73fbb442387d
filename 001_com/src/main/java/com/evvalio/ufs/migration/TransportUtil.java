/*
 * Helpers run after a transport. They reset the caches held by the servlet context proxy and the
 * roles cache of the security manager. They also expand a set of selected items through
 * TransportSelectionPopulate, using a repository database connection.
 */
package com.evvalio.ufs.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.TransportSelectionPopulate;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.security.authorisation.AuthorisationMaintainer;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Utility classes for transport
 */
public class TransportUtil {

    /**
     * Update proxy caches
     * @param prx
     */
    public static synchronized void updateProxyCaches(IUFSServletContextProxy prx) throws FormException{
        prx.resetUserFunctionsFactory();
        prx.resetUFSSecurityData();
        prx.resetSystemPreferences();
        prx.resetLanguages();
        prx.resetElementFactory();
    }

    /**
     * Clears the roles cache of the authorisation maintainer taken from the SecurityManager
     * singleton.
     */
    public static void updateSecurityManager() {
        AuthorisationMaintainer am = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationMaintainer();
        am.resetRolesCache();
    }

    /**
     * Resets at most once per call: the loop stops at the first item whose project is "Security".
     * Items with a null project are skipped, and an empty vector causes no reset. Any element that
     * is not a TransportSelectionItem throws ClassCastException.
     */
    public static void updateSecurityManager(Vector selections) {
        // update security manager only if security items exist in list
        for (Iterator iterator = selections.iterator(); iterator.hasNext();) {
            TransportSelectionItem item = (TransportSelectionItem)iterator.next();
            if (item.project != null) {
                if (item.project.equals("Security")) {
                    updateSecurityManager();
                    break;
                }
            }
        }
    }

    /**
     * Opens its own repository connection and always closes it, whether populate returns or
     * throws.
     */
    public static HashSet populateSelections(IUFSServletContextProxy prx, HashSet selectedItems, String repPathDesigner) throws FormException {
        Connection connection = null;
        try {
            connection = prx.getRepositoryDatabaseConnectionFactory().getConnection();
            TransportSelectionPopulate populate = new TransportSelectionPopulate(connection, selectedItems, repPathDesigner);
            return populate.populate();
        } finally {
            // If getConnection throws, connection is still null. The resulting
            // NullPointerException is caught here, so the original exception still propagates.
            try {connection.close();} catch (Exception ex2) {ex2.printStackTrace();}
        }

    }

}
