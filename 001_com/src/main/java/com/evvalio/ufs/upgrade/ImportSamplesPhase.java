/*
 * Imports every .xml entry of a version-named jar in the transport directory. upgrade finds the
 * entries and, for each one, importFromArchive reads the entry once through a TransportProcessor
 * to list its transport items. It then flags those items and reads the entry again to import them.
 * Each entry is imported in its own thread-bound transaction from TransactionUtility, which
 * commits on success and rolls back on a FormException. The rethrown exception ends the loop in
 * upgrade with an AbortConversionException, so later entries are not imported.
 */
package com.evvalio.ufs.upgrade;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.imports.ArchiveExportFile;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.migration.TransportUtil;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Imports the XML files contained in the Ebase archive file for a given UFS version
 */
public class ImportSamplesPhase extends UpgradePhase {

   /**
    * Backs isMessageLogged and setMessageLogged; each key maps to itself, so the map acts as a set
    * and logging the same key again changes nothing.
    */
   private HashMap<String, String> messagesLogged = new HashMap<String, String>();

   private static final String UPGRADE_IMPORT_FILE = "ebaseVersion";

   private static final String JAR = ".jar";

   /**
    * Constructor
    *
    * @param version
    * @param proxy
    * @param debug Boolean
    */
   public ImportSamplesPhase(String version, IUFSServletContextProxy proxy, boolean debug) {

      super(version, "Import Ebase Archive for version " + version, proxy, debug);
   }

   /**
    * Imports the Ebase upgrade archive file
    */
   public void upgrade() throws AbortConversionException {
      log(Logger.INFO_MESSAGE_PREFIX + "----------------------------------------------------------------");
      log(Logger.INFO_MESSAGE_PREFIX + "-------   Start of Ebase archive file import ----------");
      log(Logger.INFO_MESSAGE_PREFIX + "----------------------------------------------------------------");

      ZipFile archive = null;
      // For version "4.3.2" this gives "ebaseVersion4.3.2.jar", which is appended directly to the
      // transport directory name.
      String archiveFile = UPGRADE_IMPORT_FILE + version + JAR;

      try {
         log(Logger.INFO_MESSAGE_PREFIX + "Loading archive file " + archiveFile);
         // One JarFile is opened here and shared by every entry import; the finally block below
         // closes it.
         archive = new JarFile(RWProperties.getTransportDirectoryName() + archiveFile);
         ArrayList<ArchiveExportFile> archiveExportFiles = getArchiveFiles(archive);
         // An archive with no .xml entries is only logged as an error; the upgrade still completes
         // normally.
         if (archiveExportFiles.size() > 0) {
            for (ArchiveExportFile file : archiveExportFiles) {
               importFromArchive(archive, proxy, file);
            }
         } else {
            log(Logger.ERROR_MESSAGE_PREFIX + "No files found to import in archive file: " + archiveFile);
         }
      }

      catch (IOException io) {
         // Failures opening or reading the jar abort the upgrade without a stack trace.
         logAbortMessageAndThrowAbortException(Logger.ERROR_MESSAGE_PREFIX + "Error loading archive file: "
               + archiveFile + " " + io.getMessage(), null);
      } catch (Throwable t) {
         // Any other failure, including a FormException rethrown by importFromArchive, aborts the
         // upgrade with a printed stack trace.
         logAbortMessageAndThrowAbortException("SEVERE ERROR: importing Ebase files aborted", t);
      } finally {
         // archive stays null when the JarFile constructor fails, so there is nothing to close;
         // close errors are ignored so they cannot hide the original outcome.
         if (archive != null) {
            try {
               archive.close();
            } catch (Exception ignore) {
            }
         }
      }

      log(Logger.INFO_MESSAGE_PREFIX + "----------------------------------------------------------------");
      log(Logger.INFO_MESSAGE_PREFIX + "-------   End of Ebase archive file import  ----------");
      log(Logger.INFO_MESSAGE_PREFIX + "----------------------------------------------------------------");
   }

   /**
    * Never returns normally: callers rely on the throw to end the upgrade, and the throwable goes
    * only to standard error, not to log.
    */
   private void logAbortMessageAndThrowAbortException(String message, Throwable t) throws AbortConversionException {
      log(message);
      if (t != null) {
         t.printStackTrace();
      }
      throw new AbortConversionException();
   }

   /**
    * Imports a single XML file from an archive in its own transaction.
    * Uses its own instance of Designer parameters for the import.
    *
    * @param archive
    * @param proxy
    * @param archiveExportFile
    * @throws FormException
    */
   private void importFromArchive(ZipFile archive, IUFSServletContextProxy proxy, ArchiveExportFile archiveExportFile) throws FormException {

      try {
         // The commit at 805 and the rollback at 812 act on the transaction manager registered on
         // this thread here.
         TransactionUtility.createNewTransaction(proxy);

         log(Logger.INFO_MESSAGE_PREFIX + "Start of import: " + archiveExportFile.getFilename());

         Vector<TransportSelectionItem> items = extractZipFileXMLFiles(archive, proxy, archiveExportFile);

         // Must run before importArchiveSelection, because the flags set here travel with the same
         // item objects into importSelections.
         updateAllIgnoreErrors(items);

         log(Logger.INFO_MESSAGE_PREFIX + "Import Ebase items extracted.");

         // Reopens the same entry because each TransportProcessor reads from its own reader, and
         // the extraction reader was already closed.
         importArchiveSelection(archive, proxy, archiveExportFile.getFilename(), items);

         log(Logger.INFO_MESSAGE_PREFIX + "Successfully imported " + items.size() + " items from export file.");

         TransactionUtility.commitTransaction();

         log(Logger.INFO_MESSAGE_PREFIX + "End of import: " + archiveExportFile.getFilename());

      }

      catch (FormException fe) {
         // Rollback errors are swallowed so the original FormException is the one rethrown.
         TransactionUtility.rollbackTransactionIgnoreErrors();

         log(Logger.ERROR_MESSAGE_PREFIX + "Error importing:" + archiveExportFile.getFilename() + " " + fe.getMessage());
         log(Logger.ERROR_MESSAGE_PREFIX + "Ignoring and moving onto next file.");
         throw fe;
      }
   }

   /**
    * Extracts the transport items of the given archive entry into a vector; the import is then
    * done from the vector rather than the jar itself.
    *
    * @param archive
    * @param proxy
    * @param selectedFile
    * @throws FormException
    */
   private Vector<TransportSelectionItem> extractZipFileXMLFiles(ZipFile archive, IUFSServletContextProxy proxy,
         ArchiveExportFile selectedFile) throws FormException {

      try {
         Vector<TransportSelectionItem> items = new Vector<TransportSelectionItem>();

         ZipEntry file;
         // Names come from getArchiveFiles, so the entry exists; a directory entry yields an empty
         // item list.
         file = archive.getEntry(selectedFile.getFilename());
         if (!file.isDirectory()) {
            BufferedReader reader = null;
            try {
               String name = file.getName();
               InputStream input = archive.getInputStream(file);
               // No charset is given, so the entry is decoded with the platform default encoding.
               InputStreamReader isr = new InputStreamReader(input);
               reader = new BufferedReader(isr);

               TransportProcessor processor = new TransportProcessor(proxy, reader, new StringBuffer());

               items.addAll(processor.getTransportList(false, false, name));
            }

            finally {
               if (reader != null) {
                  try {
                     reader.close();
                  } catch (Exception e) {
                     // ignore
                  }
               }
            }

         }

         return items;

      } catch (IOException io) {
         throw new FormException("Error opening archive file: " + selectedFile.getFilename() + " " + io.getMessage());
      }

   }

   /**
    * @param archive
    * @return ArrayList
    */
   private ArrayList<ArchiveExportFile> getArchiveFiles(ZipFile archive) {

      ArrayList<ArchiveExportFile> archiveFiles = new ArrayList<ArchiveExportFile>();
      Enumeration<? extends ZipEntry> xmlFiles = archive.entries();
      while (xmlFiles.hasMoreElements()) {
         ZipEntry file = xmlFiles.nextElement();
         // Only file entries whose names end in ".xml" (case-sensitive) are kept, in the jar's
         // enumeration order.
         if (!file.isDirectory()) {
            String name = file.getName();
            if (name.endsWith(".xml")) {
               archiveFiles.add(new ArchiveExportFile(name));
            }
         }
      }

      return archiveFiles;
   }

   /**
    * @param archive
    * @param proxy
    * @param exportFile
    * @param items
    * @throws FormException
    */
   private void importArchiveSelection(ZipFile archive, IUFSServletContextProxy proxy, String exportFile,
         Vector<TransportSelectionItem> items) throws FormException {

      try {

         ZipEntry file;
         file = archive.getEntry(exportFile);
         if (!file.isDirectory()) {
            BufferedReader reader = null;
            try {
               InputStream input = archive.getInputStream(file);
               InputStreamReader isr = new InputStreamReader(input);
               reader = new BufferedReader(isr);

               TransportProcessor processor = new TransportProcessor(proxy, reader, new StringBuffer());
               // The activities returned by the import are run at 916, after all items are
               // imported but before the caller commits.
               ArrayList postActivities = processor.importSelections(items, null, new DesignerParameters(proxy), true,
                     new HashSet());

               TransportProcessor.performPostTransportActivities(postActivities);

               // Caches and the security manager are refreshed inside the still-open transaction
               // for this entry.
               TransportUtil.updateProxyCaches(proxy);
               TransportUtil.updateSecurityManager(items);

            }

            finally {
               if (reader != null) {
                  try {
                     reader.close();
                  } catch (Exception e) {
                     // ignore
                  }
               }
            }

         }

      } catch (IOException io) {
         throw new FormException("Error reading file: " + exportFile + " from archive : " + io.getMessage());
      }
   }

   /**
    * @param items
    */
   private void updateAllIgnoreErrors(Vector<TransportSelectionItem> items) {

      for (TransportSelectionItem item : items) {
         // Every extracted item is flagged, so component versions are ignored and new UIDs are
         // forced on import.
         item.setIgnoreComponentVersions(true);
         item.setForceNewUID(true);
      }
   }

   /**
    * True only after setMessageLogged has been called with the same key on this instance.
    */
   public boolean isMessageLogged(String msgKey) {

      return messagesLogged.containsKey(msgKey);

   }

   public void setMessageLogged(String msgKey) {

      messagesLogged.put(msgKey, msgKey);

   }
}
