/*
 * Handles export requests from a client by checking which key appears in the parameter map. The
 * possible requests are: check a target file, export selections to one file through
 * TransportProcessor, resolve and create a root location, populate selections, export each
 * selected item into a directory through GlobalTransportProcessor, validate a repository
 * directory, or report whether an export directory is configured. The CHECK_FILE and EXPORT paths
 * first confirm that the file lies under the root chosen by ROOT, and both export paths pass the
 * selections through validateSelections before any work. Most failures are returned as an
 * ExceptionWrapper rather than thrown, and the export paths roll back and restart the transaction
 * first.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.client.GlobalTransportSelectionItem;
import com.evvalio.ufs.designer.client.RemoteFile;
import com.evvalio.ufs.designer.client.transport.EbaseProperties;
import com.evvalio.ufs.designer.client.transport.TransportSelectionItemException;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.migration.AuthoriseSelection;
import com.evvalio.ufs.migration.GlobalTransportProcessor;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.migration.TransportUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.FormSecurityException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.apache.log4j.Level;

public class ExportCommand extends NonDesignerClientCommand {
  /**
   * Passes a null subject to the superclass.
   */
  public ExportCommand(String sessionId) {
	  super(sessionId, null);
  }

  public ExportCommand(String sessionId, Subject subject) {
    super(sessionId, subject);
  }

  /**
   * CHECK_FILE is tested on its own first; the remaining keys form one else-if chain where the
   * first match wins, and null is returned when none matches.
   */
  public Object execute() throws FormException {
      if (parameters.containsKey("CHECK_FILE")) {
        String fileName = (String)parameters.get("CHECK_FILE");
        // ROOT arrives as a String and is parsed with Integer.valueOf, so a non-numeric value
        // throws NumberFormatException.
        int root = Integer.valueOf((String)(parameters.get("ROOT"))).intValue();
        checkFileAccessPermissions(fileName, root);
        // An existing regular file is reported by wrapping an Exception whose message is the file
        // name; otherwise control falls through to the chain below, so a request carrying only
        // CHECK_FILE ends at the final return null.
        if ((new File(fileName)).isFile()) {
          ExceptionWrapper e = new ExceptionWrapper();
          e.exception = new Exception(fileName);
          return e;
        }
      }
      if (parameters.containsKey("EXPORT")) {
        HashSet selections = (HashSet)parameters.get("SELECTIONS");
        String fileName = (String)parameters.get("FILE");
        int root = Integer.valueOf((String)(parameters.get("ROOT"))).intValue();
        checkFileAccessPermissions(fileName, root);
        // IGNORE_ALL must be present, because unboxing a missing value throws
        // NullPointerException.
        boolean ignoreAllErrors = ((Boolean)parameters.get("IGNORE_ALL")).booleanValue();
        try {
          export(selections, fileName, parms, ignoreAllErrors, true);
        }
        catch (FormException fe) {
          String msg = fe.getMessage();
          if (msg != null) {
            ELogger.log(Level.ERROR, "Error during export: " + msg, false);
          }
          ExceptionWrapper e = new ExceptionWrapper();
          e.exception = fe;
          // Rolling back before returning discards whatever the failed export wrote in this
          // transaction and leaves the proxy with a fresh one for later calls.
          TransactionManager.rollbackAndRestartTransaction(parms.getProxy());
          return e;
        }
        // An empty string signals a successful export to the caller.
        return "";
      }
      else if (parameters.containsKey("LOCATION")) {
        String location = null;
        int root = Integer.valueOf((String)(parameters.get("LOCATION"))).intValue();
        // LOCATION carries a root type number; the resolved directory is created if missing, and
        // null is returned when the root property is unset.
        location = FileCommand.getRootFileAccess(root, this);
        if (location != null) {
          File dir = new File(location);
          if (!dir.exists()) {
            dir.mkdirs();
          }
        }
        return location;
      }
      else if (parameters.containsKey("POPULATE")) {
        try {
          HashSet selections = (HashSet)parameters.get("SELECTIONS");
          String directory = (String)parameters.get("DIRECTORY");
          // Unlike the export branches, a failure here returns the wrapper without rolling back.
          return TransportUtil.populateSelections(parms.getProxy(), selections, directory);
        }
        catch (FormException fe) {
          ExceptionWrapper e = new ExceptionWrapper();
          e.exception = fe;
          return e;
        }
      }
      else if (parameters.containsKey("EXPORTALL")) {
        HashSet selections = (HashSet)parameters.get("SELECTIONS");
        String directory = (String)parameters.get("DIRECTORY");
        boolean cleanBuild = ((Boolean)parameters.get("CLEAN_BUILD")).booleanValue();
        boolean excludeSecurity = ((Boolean)parameters.get("EXCLUDES_SECURITY")).booleanValue();
        boolean ignoreAllErrors = ((Boolean)parameters.get("IGNORE_ALL")).booleanValue();
        // Elements marked to ignore errors, plus those that failed while all errors are ignored
        HashSet ignored = new HashSet();
        try {
          exportAll(selections, directory, cleanBuild, excludeSecurity, ignoreAllErrors, ignored);
        }
        catch (FormException fe) {
          ExceptionWrapper e = new ExceptionWrapper();
          e.exception = fe;
          TransactionManager.rollbackAndRestartTransaction(parms.getProxy());
          return e;
        }
        return ignored;        
      }
      else if (parameters.containsKey("CHECK_REPOSITORY")) {
        String directory = (String)parameters.get("DIRECTORY");
        EbaseProperties ebase = new EbaseProperties(directory);
        try {
          ebase.validateLocation();
          return "OK";
        }
        catch (FormException fe) {
          ExceptionWrapper e = new ExceptionWrapper(fe);
          return e;
        }
      }
      else if (parameters.containsKey("CHECK_ENABLED")) {
        String location = RWProperties.getExportDirectory();
        // Export counts as enabled only when the export directory property is non-null and
        // non-empty.
        return new Boolean(location != null && location.length() > 0);
      }
      return null;
    }
  
    /**
     * When authorisation fails this returns quietly without exporting; otherwise the
     * TransportProcessor constructor does the whole export and the object is not kept.
     */
    private void export(HashSet selectedItems, String fileName, DesignerParameters parms, boolean ignoreAllErrors, boolean override) throws FormException {
      if (!validateSelections(selectedItems)) {
        return;
      }
	  new TransportProcessor(parms.getProxy(), fileName, getUserId(), selectedItems, ignoreAllErrors, override);
    }

    private HashSet exportAll(HashSet selectedItems, String directory, boolean cleanBuild, boolean excludeSecurity, boolean ignoreAllErrors, HashSet ignored) throws FormException {
      if (!validateSelections(selectedItems)) {
        return null;
      }
      // A clean build empties the directory before anything is written; cleanupDirectory throws if
      // the directory does not exist.
      if (cleanBuild) {
        cleanupDirectory(directory);
      }
      ArrayList uis = new ArrayList();
      // The descriptor is written only when none exists yet, and its version is the last path
      // segment, e.g. "/exports/v2" gives "v2".
      if (! com.evvalio.ufs.designer.client.transport.EbaseProperties.exists(directory)) {
        String version = directory.substring(directory.lastIndexOf(File.separatorChar) + 1, directory.length());
        EbaseProperties ebase = new EbaseProperties(directory, version, true, getUserId(), cleanBuild, excludeSecurity);
        try {
          ebase.save();
        } catch (IOException io) {
          throw new FormException(io.getMessage());
        }
      }
	  Iterator i = selectedItems.iterator();
      while (i.hasNext()) {
        GlobalTransportSelectionItem item = (GlobalTransportSelectionItem)i.next();
        // Items flagged to ignore errors are recorded before processing, whether or not they are
        // selected or later succeed.
        if (item.ignoreError()) {
          ignored.add(item);
        }
        try {
          // Unselected items are skipped, and the uis list is shared by every processor in this
          // loop.
          if (item.isSelected()) {
            new GlobalTransportProcessor(parms.getProxy(), getUserId(), item, directory, uis);
          }
        }
        catch (FormSecurityException fse) {
          throw fse;
        }
        catch (FormException fe) {
          // With ignoreAllErrors the failing item is recorded and the loop goes on; an item
          // already added for ignoreError stays a single entry in the set.
          if (ignoreAllErrors) {
            ignored.add(item);
            continue;
          }
          // Otherwise the first failure stops the loop, and the message is carried together with
          // the failing item.
          throw new TransportSelectionItemException(fe.getMessage(), item);          
        }
        catch (Exception exception) {
          // Any other exception becomes a FormException that names the element, its type and its
          // project.
          exception.printStackTrace();
          throw new FormException("Error exporting element : " + item.getName() +
                                  ", of type " + item.getType() +
                                  ", in project " + item.getProject() +
                                  "\n\nError message :" + exception.getMessage());
        }
      }
      return ignored;
    }
    
    /**
     * AuthoriseSelection checks the selections under the action name "Export"; callers skip the
     * export when this returns false.
     */
    private boolean validateSelections(HashSet selectedItems) throws FormException {
      AuthoriseSelection auth = new AuthoriseSelection(selectedItems, getUserId(), "Export", this);
      return auth.validateSelections();
    }

    /**
     * Works depth first: it deletes files, recurses into subdirectories, and removes a directory
     * only when isChild is true, so the starting directory survives but is emptied.
     */
    private void recursiveDirectoryCleanup(File dir, boolean isChild) {
      File[] list = dir.listFiles();
      // listFiles returns null when dir is not a directory or cannot be read.
      if (list == null) {
        return;
      }
      int len = list.length;
      for (int i = 0; i < len; i++) {
      	if (list[i].isDirectory()) {
          recursiveDirectoryCleanup(list[i], true);
        }
      	else {
          list[i].delete();
        }
      }
      if (isChild) {
        dir.delete();
      }
    }
    
    private void cleanupDirectory(String baseDirectory) throws FormException {
      File cleanup = new File(baseDirectory);
      if (!cleanup.exists()) {
        throw new FormException("Export directory does not exist: " + baseDirectory);
      }
      recursiveDirectoryCleanup(cleanup, false);
    }
    
    private void checkFileAccessPermissions(String fileName, int root) throws FormException {
      try {
        // The root directory comes from the same root type mapping used by FileCommand.
        RemoteFile.assertFileIsAccessRootChild(new File(fileName), 
                                               new File(FileCommand.getRootFileAccess(root, this)));
      }
      catch (RemoteFile.RemoteFileAccessException e) {
        // The access failure is converted to FormException, which propagates out of execute
        // because the calls in execute are not inside a try.
        throw new FormException(e);
      }
    }
    
}
