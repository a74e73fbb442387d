/*
 * Runs transport imports on the server, from a single transport file or from a repository
 * directory tree, and also answers browsing requests. execute picks one action from the first key
 * present in parameters. Import actions check the user's rights through AuthoriseSelection, then
 * hand the items to TransportProcessor and run the collected post-transport activities once at the
 * end. A failed import rolls back the transaction and is returned inside an ImportResponse with
 * its log, not thrown. A clean directory import refuses to run while any designer lock exists,
 * then empties the database tables before importing.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.client.CleanDatabase;
import com.evvalio.ufs.designer.client.GlobalTransportSelectionItem;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.ComponentDeployHelper;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.migration.AuthoriseSelection;
import com.evvalio.ufs.migration.ImportResponse;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.migration.TransportUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.security.auth.Subject;

import org.apache.log4j.Level;

public class ImportCommand extends NonDesignerClientCommand {
    public ImportCommand(String user) {
        super(user,null);
    }
    public ImportCommand(String user, Subject subject) {
        super(user,subject);
    }

    /**
     * Every branch that finds no work, such as OPEN_DIRECTORY with a null directory or an unknown
     * key, ends in the final null.
     */
    public Object execute() throws FormException {

        parms.getProxy().getUfsProps();
        String transportDirName = RWProperties.getTransportDirectoryName();

        if (parameters.containsKey("OPEN_FILE")) {
            //single element import
            String fileName = (String) parameters.get("OPEN_FILE");

            try {
                parms.getProxy().getUfsProps();
                String filename = resolveTransportFile(RWProperties.getTransportDirectoryName(), fileName);
                TransportProcessor tp = new TransportProcessor(parms.getProxy(), filename);
                // Lists the elements in one transport file so the client can choose what to
                // import. The first two arguments are false: security is not excluded and this is
                // not a repository file.
                return tp.getTransportList(false, false, filename);
            } catch (FormException fe) {
                ExceptionWrapper wrapper = new ExceptionWrapper();
                wrapper.exception = fe;
                return wrapper;
            }
        } else if (parameters.containsKey("IMPORT")) {
            //single element import
            TransactionManager.commitTransaction();
            ImportResponse response = new ImportResponse();
            StringBuffer log = new StringBuffer();
            response.setImportLog(log);

            Vector selections = (Vector) parameters.get("IMPORT");
            String fileName = (String) parameters.get("FILE");
            // IGNORE_ALL and DEPLOY_COMPONENTS must both be present here; a missing value fails on
            // unboxing.
            boolean ignoreAllErrors = ((Boolean) parameters.get("IGNORE_ALL")).booleanValue();
            boolean deployComponents = ((Boolean) parameters.get("DEPLOY_COMPONENTS")).booleanValue();

            HashSet ignored = new HashSet();
            try {
                performImport(selections, fileName, ignoreAllErrors, ignored, deployComponents, log);
                TransactionManager.createNewTransaction(parms.getProxy());
                return response;
            } catch (FormException fe) {
                String msg = fe.getMessage();
                if (msg != null) {
                    ELogger.log(Level.ERROR, "Error during import: " + msg, false);
                }

                ExceptionWrapper wrapper = new ExceptionWrapper();
                wrapper.exception = fe;
                response.setExceptionWrapper(wrapper);
                // On failure, the error is logged, rolled back and returned in the response
                // together with the partial import log.
                TransactionManager.rollbackAndRestartTransaction(parms.getProxy());
                Helper.logLine(log, "Transaction has been rolled back");
                return response;
            }
        } else if (parameters.containsKey("BROWSE")) {
            File transportDir = new File(transportDirName);
            if (!transportDir.isDirectory()) {
                ExceptionWrapper wrapper = new ExceptionWrapper();
                wrapper.exception = new Exception("Transport Directory " + transportDirName + " does not exist. Check setting for " +
                        "Ufs.transportDirectoryName in file /ufs/WEB-INF/classes/UFSSetup.properties");
                return wrapper;
            }
            SimpleFileFilter ff = new SimpleFileFilter("xml");
            // Returns the files of the transport directory accepted by a SimpleFileFilter built
            // for "xml". A missing directory is reported through a wrapped exception.
            File[] fileNames = transportDir.listFiles(ff);
            return fileNames;
        } else if (parameters.containsKey("OPEN_DIRECTORY")) {
            String dirName = (String) parameters.get("OPEN_DIRECTORY");
            boolean excludeSecurity = ((Boolean) parameters.get("EXCLUDE_SECURITY")).booleanValue();
            HashSet selections = new HashSet();
            if (dirName != null) {
                try {
                    checkValidRootDirectory(dirName);
                    ArrayList files = getRepositoryFiles(dirName);
                    // Reads every .xml file under a valid repository root and merges their element
                    // lists into one set, so an element found twice appears once.
                    selections = createSelectionsList(files, excludeSecurity, dirName);
                    // Designer Parameters is never offered for selection. A clean build in
                    // IMPORT_DIRECTORY adds it back itself.
                    selections.remove(new TransportSelectionItem("Designer Parameters", "Designer Parameters", null));
                    return selections;
                } catch (FormException fe) {
                    ExceptionWrapper wrapper = new ExceptionWrapper(fe);
                    return wrapper;
                }
            }
        } else if (parameters.containsKey("IMPORT_DIRECTORY")) {
            ImportResponse response = new ImportResponse();
            StringBuffer log = new StringBuffer();
            response.setImportLog(log);

            String dirName = (String) parameters.get("DIRECTORY");
            Vector selections = (Vector) parameters.get("SELECTIONS");
            // CLEAN_BUILD, EXCLUDE_SECURITY and IGNORE_ALL must be present. DEPLOY_COMPONENTS may
            // be absent, and then defaults to false.
            boolean cleanBuild = ((Boolean) parameters.get("CLEAN_BUILD")).booleanValue();
            boolean excludeSecurity = ((Boolean) parameters.get("EXCLUDE_SECURITY")).booleanValue();
            boolean ignoreAllErrors = ((Boolean) parameters.get("IGNORE_ALL")).booleanValue();
            boolean deployComponents = false;
            Boolean dc = (Boolean) parameters.get("DEPLOY_COMPONENTS");
            if (dc != null) {
                deployComponents = dc.booleanValue();
            }

            HashSet ignored = new HashSet();
            response.setIgnoredElements(ignored);

            try {
                if (cleanBuild) {
                    // The lock check comes before any cleaning. If any designer lock exists, the
                    // response carries the error and the database is left untouched.
                    checkOpenLockFiles();
                }
            } catch (FormException fe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(fe);
                response.setExceptionWrapper(wrapper);
                return response;
            }

            if (cleanBuild) {
                GlobalTransportSelectionItem gi = new GlobalTransportSelectionItem("Designer Parameters", "Designer Parameters", null, null);
                // Inserted at index 0 so that Designer Parameters is imported before every other
                // selection. Spaces in its path become underscores, giving dirName + "/" + path +
                // "/Designer_Parameters.xml".
                gi.setFilePath(dirName + "/" + GlobalTransportSelectionItem.DESIGNER_PARAMETER_PATH.replaceAll(" ", "_") + "/" + "Designer Parameters".replaceAll(" ", "_") + ".xml");
                selections.add(0, gi);
            }

            // For a clean build, the tables are emptied before the import. If the import then
            // fails, only the transaction is rolled back.
            cleanDatabaseTables(cleanBuild, excludeSecurity);
            try {
                performImport(selections, dirName, excludeSecurity, ignoreAllErrors, ignored, cleanBuild, deployComponents, log);
            } catch (FormException fe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(fe);
                TransactionManager.rollbackAndRestartTransaction(parms.getProxy());
                Helper.logLine(log, "Transaction has been rolled back");
                response.setExceptionWrapper(wrapper);
                return response;
            }

            // After a directory import, the proxy caches are refreshed. The security manager is
            // refreshed only when security elements were part of the import.
            TransportUtil.updateProxyCaches(parms.getProxy());
            if (!excludeSecurity) {
                TransportUtil.updateSecurityManager();
            }
            return response;
        } else if (parameters.containsKey("GET_EBASE_FILE")) {
            String directory = (String) parameters.get("GET_EBASE_FILE");
            try {
                com.evvalio.ufs.designer.client.transport.EbaseProperties ebase = new com.evvalio.ufs.designer.client.transport.EbaseProperties(directory);
                ebase.load();
                return ebase;
            } catch (java.io.IOException fe) {
                // An unreadable properties file returns null instead of an error wrapper.
                return null;
            }
        }
        return null;
    }

    /**
     * Imports the chosen elements from one transport file in a single transaction. The order is:
     * open the transaction, check rights, resolve the path, import, run the post activities,
     * refresh the caches and security, then commit. Components are deployed only after the commit
     * succeeds.
     */
    private void performImport(Vector selections,
                               String fileName,
                               boolean ignoreAllErrors,
                               HashSet ignored,
                               boolean deployComponents,
                               StringBuffer log) throws FormException {
        TransactionManager.createNewTransaction(parms.getProxy());
        validateSelections(selections);

        parms.getProxy().getUfsProps();
        String filename = resolveTransportFile(RWProperties.getTransportDirectoryName(), fileName);

        com.evvalio.ufs.kernel.Helper.logLine(log, "****** Start of import log ******");

        TransportProcessor tp = new TransportProcessor(parms.getProxy(), filename, log);
        // Elements whose errors are skipped are collected in ignored.
        ArrayList postActivities = tp.importSelections(selections, getUserId(), parms, ignoreAllErrors, ignored);
        TransportProcessor.performPostTransportActivities(postActivities);
        TransportUtil.updateProxyCaches(parms.getProxy());
        TransportUtil.updateSecurityManager(selections);

        try {
            TransactionManager.commitTransaction();
            com.evvalio.ufs.kernel.Helper.logLine(log, "Imported elements have been committed");
            com.evvalio.ufs.kernel.Helper.logLine(log, "****** End of import log ******");
        } catch (FormTransactionException e) {
            com.evvalio.ufs.kernel.Helper.logLine(log, "Error committing transaction " + e.getMessage() + " - import has been rolled back");
            com.evvalio.ufs.kernel.Helper.logLine(log, "****** End of import log ******");
            // A commit failure is logged and rethrown, so execute rolls back and reports the
            // error.
            throw e;
        }

        if (deployComponents) {
            ComponentDeployHelper componentDeployHelper = new ComponentDeployHelper();
            componentDeployHelper.deployComponents(selections, parms.getProxy(),log);
        }

    }

    /**
     * Joins dirName and fileName with no separator, so dirName must end with one. For example,
     * "/t/" + "a.xml" passes, while "/t/" + "../x.xml" resolves to /x.xml, lies outside /t/, and
     * is rejected. With "/t" instead, "/ta.xml" fails the same check. An empty dirName is measured
     * against the working directory.
     */
    private static String resolveTransportFile(String dirName, String fileName) throws FormException {
        String filename = new StringBuilder().append(dirName).append(fileName).toString();
        try {
            String basePath = new File(dirName.length() == 0 ? "." : dirName).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!new File(filename).getCanonicalPath().startsWith(prefix)) {
                throw new FormException("Invalid transport file name: " + fileName);
            }
        } catch (IOException io) {
            throw new FormException(io.getMessage());
        }
        return filename;
    }

    /**
     * Returns the absolute paths of all .xml files under the directory, searched recursively;
     * subdirectory names are not included.
     */
    private ArrayList getRepositoryFiles(String directory) {
        ArrayList list = new ArrayList();
        File root = new File(directory);
        recurseFiles(root, list);
        return list;
    }

    private void recurseFiles(File directory, ArrayList list) {
        File[] files = directory.listFiles(new EbaseFilter());
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                recurseFiles(files[i], list);
            } else {
                list.add(files[i].getAbsolutePath());
            }
        }
    }

    private class EbaseFilter implements FileFilter {
        public boolean accept(File pathname) {
            // Lets directories through so recurseFiles can descend into them.
            if (pathname.isDirectory() || pathname.getName().endsWith(".xml")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A directory counts as a repository root only if its properties file loads and reports
     * isRoot. Read errors become a FormException with the IOException's message.
     */
    private void checkValidRootDirectory(String directory) throws FormException {
        try {
            com.evvalio.ufs.designer.client.transport.EbaseProperties ebase = new com.evvalio.ufs.designer.client.transport.EbaseProperties(directory);
            ebase.load();
            if (!ebase.isRoot()) {
                throw new FormException("Invalid Repository Root Location");
            }
        } catch (java.io.IOException io) {
            throw new FormException(io.getMessage());
        }
    }

    private HashSet createSelectionsList(ArrayList list, boolean excludeSecurity, String basePath) throws FormException {
        HashSet set = new HashSet();
        Iterator i = list.iterator();
        while (i.hasNext()) {
            String file = (String) i.next();
            // Each file gets its own TransportProcessor and contributes its own element list to
            // the set.
            StringBuffer log = new StringBuffer();
            TransportProcessor tp = new TransportProcessor(parms.getProxy(), file);
            Vector selections = tp.getTransportList(excludeSecurity, true, file);
            set.addAll(selections);
        }
        return set;

    }

    /**
     * Imports each repository item on its own, with a TransportProcessor opened on that item's
     * file path. The post activities of all items are gathered and run once after the loop. This
     * method neither opens nor commits a transaction; the caller rolls back on failure. The log
     * passed in is also the buffer returned.
     */
    private StringBuffer performImport(Vector selections,
                                       String dirName,
                                       boolean excludeSecurity,
                                       boolean ignoreAllErrors,
                                       HashSet ignored,
                                       boolean cleanBuild,
                                       boolean deployComponents,
                                       StringBuffer log) throws FormException {
        validateSelections(selections);
        ArrayList postActivities = new ArrayList();
        com.evvalio.ufs.kernel.Helper.logLine(log, "****** Start of import log ******");

        for (Iterator i = selections.iterator(); i.hasNext();) {
            GlobalTransportSelectionItem item = (GlobalTransportSelectionItem) i.next();
            // Items flagged to ignore errors are added to ignored before their import, so the
            // processor sees the flag for that item.
            if(item.ignoreError()){
                ignored.add(item);                
            }
            if (cleanBuild) {
                // A clean build imports with component versions ignored.
                item.setIgnoreComponentVersions(true);
            }

            TransportProcessor tp = new TransportProcessor(parms.getProxy(), item.getFilePath() , log);
            Vector items = new Vector();
            items.add(item);
            try {
                ArrayList localPostActivities = tp.importSelections(items, getUserId(), parms, ignoreAllErrors, ignored);
                postActivities.addAll(localPostActivities);
            } catch (FormException fe) {
                fe.printStackTrace();
                // A FormException from one item stops the whole import unless ignoreAllErrors is
                // set, in which case the loop continues with the next item. Any other exception
                // always stops it, with the element's name, type and project in the message.
                if (!ignoreAllErrors) {
                    throw fe;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new FormException("Error importing element : " + item.getName() + ", of type " + item.getType() + ", in project " + item.getProject() + "\n\nError message :" + e.getMessage());
            }

        }

        TransportProcessor.performPostTransportActivities(postActivities);
        com.evvalio.ufs.kernel.Helper.logLine(log, "****** End of import log ******");
        return log;
    }

    private boolean validateSelections(Vector selections) throws FormException {
        // Checks the user's Import rights on every selection before anything is imported; a
        // failure throws.
        AuthoriseSelection auth = new AuthoriseSelection(selections, getUserId(), "Import", this);
        return auth.validateSelections();
    }

    private synchronized void cleanDatabaseTables(boolean cleanBuild, boolean excludeSecurity) throws FormException {
        if (cleanBuild) {
            CleanDatabase clean = new CleanDatabase(parms.getProxy(), excludeSecurity);
            clean.cleanAll();
        }
    }

    private synchronized void checkOpenLockFiles() throws DesignerLockException, PersistenceException {
        DesignerLock[] locks = parms.getDesignerLockManager().getAllLocks(parms.getProxy());
        if (locks.length > 0) {
            throw new DesignerLockException(locks);
        }
    }

}
