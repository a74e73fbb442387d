/*
 * Serves file-system requests from a client, each confined to a root directory picked by the ROOT
 * parameter: 0 is the file access root, 1 the export directory, 2 the transport directory, 3 the
 * web application's real path, and any other value the file access root. execute resolves that
 * root once, then handles the first command key it finds: return the root, create a file or
 * directory, list a directory, describe a file, rename, import an image from uploaded bytes or a
 * server path, read a file as text, or describe a remote file. Results are RemoteFile objects,
 * Booleans, ImageIcons or text. Most failures are returned as an ExceptionWrapper instead of being
 * thrown. getRootFileAccess is static and also used by ExportCommand.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.client.RemoteFile;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.RWProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.ImageIcon;

public class FileCommand extends ClientCommand {
  /**
   * Command keys; execute takes the branch of the first of these it finds, in the order it tests
   * them.
   */
  public static final String COMMAND_GET_ROOTS = "COMMAND_GET_ROOTS";
  public static final String COMMAND_CREATE_FILE = "COMMAND_CREATE_FILE";
  public static final String COMMAND_CREATE_DIR = "COMMAND_CREATE_DIR";
  public static final String COMMAND_LIST_FILES = "COMMAND_LIST_FILES";
  public static final String COMMAND_GET_FILE = "COMMAND_GET_FILE";
  public static final String COMMAND_RENAME_FILE = "COMMAND_RENAME_FILE";
  public static final String COMMAND_GET_LOCAL_OR_REMOTE_FILE = "COMMAND_GET_LOCAL_OR_REMOTE_FILE";
  public static final String COMMAND_GET_FILE_STREAM = "COMMAND_GET_FILE_STREAM";
  
  /**
   * Companion parameter keys that carry extra values for the commands above.
   */
  public static final String CONTAINING_DIR = "CONTAINING_DIR";
  public static final String NEW_FILE_NAME = "NEW_FILE_NAME";
  public static final String IMPORT_SOURCE = "IMPORT_SOURCE";
  public static final String IMPORT_SAVE_TO = "IMPORT_SAVE_TO";
  public static final String ROOT = "ROOT";
  
  /**
   * Values for COMMAND_GET_LOCAL_OR_REMOTE_FILE: L means the client sent the bytes to be saved at
   * IMPORT_SAVE_TO, and R means IMPORT_SOURCE names a file already on the server.
   */
  public static final char LOCAL_IMPORT_FILE = 'L';
  public static final char REMOTE_IMPORT_FILE = 'R';
  public FileCommand(String sessionId) {
    super(sessionId);
  }
  
  public Object execute() throws FormException {
    // ROOT must be an Integer when present, and an absent ROOT means type 0.
    int rootType = parameters.get(ROOT) != null ? ((Integer)parameters.get(ROOT)).intValue() : 0;
    String fileAccessRootDirName = getRootFileAccess(rootType, this); 
    File root = new File(getRootFileAccess(rootType, this));
    if (parameters.containsKey(COMMAND_GET_ROOTS)) {
      // Exactly one root is returned, as a one-element array.
      RemoteFile[] files = new RemoteFile[1];
      try {
        files[0] = new RemoteFile(root, fileAccessRootDirName, rootType);
        return files;
      }
      catch (RemoteFile.RemoteFileAccessException e) {
        return new ExceptionWrapper(e);
      }
    }
    else if (parameters.containsKey(FileCommand.COMMAND_CREATE_FILE)) {
      String fileName = (String)parameters.get(COMMAND_CREATE_FILE);
      String dirPath = (String)parameters.get(CONTAINING_DIR);
      try {
        // Without CONTAINING_DIR the name is taken as a complete path on its own.
        if (dirPath == null) {
          File f = new File(fileName);
          RemoteFile.assertFileIsAccessRootChild(f, root);
          // createNewFile returns false when the file already exists, which is reported as a
          // wrapped exception instead of being thrown.
          if (f.createNewFile()) {
            return new RemoteFile(root, fileName, rootType);
          }
          else {
            ExceptionWrapper wrapper = new ExceptionWrapper();
            wrapper.exception = new Exception("File " + fileName + " already exists");
            return wrapper;
          } 
        }
        File f = new File(dirPath, fileName);
        RemoteFile.assertFileIsAccessRootChild(f, root);
        if (f.createNewFile()) {
          return new RemoteFile(root, dirPath, fileName, rootType);
        }
        else {
          ExceptionWrapper wrapper = new ExceptionWrapper();
          wrapper.exception = new Exception("File " + fileName + " in path " + dirPath + " already exists");
          return wrapper;
        } 
      }
      catch (IOException e) {
        // This catches IOException from createNewFile, such as one raised when the parent
        // directory is missing.
        ExceptionWrapper wrapper = new ExceptionWrapper();
        wrapper.exception = e;
        return wrapper;
      }
      catch (RemoteFile.RemoteFileAccessException e) {
        return new ExceptionWrapper(e);
      }
    }
    else if (parameters.containsKey(COMMAND_CREATE_DIR)) {
      try {
        String path = (String)parameters.get(COMMAND_CREATE_DIR);
        File f = new File(path);
        RemoteFile.assertFileIsAccessRootChild(f, root);
        // mkdir creates only the last path element, so a missing parent or an existing directory
        // gives false.
        if (f.mkdir()) {
          return new RemoteFile(root, path, rootType);
        }
        else {
          ExceptionWrapper wrapper = new ExceptionWrapper();
          wrapper.exception = new Exception("Directory " + path + "could not be created. It may already exist.");
          return wrapper;
        }  
      }
      catch (RemoteFile.RemoteFileAccessException e) {
        return new ExceptionWrapper(e);
      }
    }
    else if (parameters.containsKey(COMMAND_LIST_FILES)) {
      try {
        String path = (String)parameters.get(COMMAND_LIST_FILES);
        File f = new File(path);
        File[] files = f.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
          return new ExceptionWrapper(new Exception("Directory " + path + " could not be listed."));
        }
        RemoteFile[] remoteFiles = new RemoteFile[files.length];
        for (int i = 0; i < files.length; i++) {
          // Each entry is described relative to the root; a RemoteFileAccessException on any entry
          // abandons the whole listing.
          remoteFiles[i] = new RemoteFile(root, files[i], rootType);
        }
        return remoteFiles;
      }
      catch (RemoteFile.RemoteFileAccessException e) {
        return new ExceptionWrapper(e);
      }
    }
    else if (parameters.containsKey(COMMAND_GET_FILE)) {
      try {
        String fileName = (String)parameters.get(COMMAND_GET_FILE);
        String dirPath = (String)parameters.get(CONTAINING_DIR);
        if (dirPath == null) {
          return new RemoteFile(root, fileName, rootType);
        }
        else {
          return new RemoteFile(root, dirPath, fileName, rootType);
        }
      }
      catch (RemoteFile.RemoteFileAccessException e) {
        return new ExceptionWrapper(e);
      }
    }
    else if (parameters.containsKey(COMMAND_RENAME_FILE)) {
      try {
        String oldPath = (String)parameters.get(COMMAND_RENAME_FILE);
        String newPath = (String)parameters.get(NEW_FILE_NAME);
        // Both paths must lie under the root; if either path is missing the result is FALSE,
        // otherwise it is the result of renameTo.
        if (oldPath != null && newPath != null) {
          File oldFile = new File(oldPath);
          File newFile = new File(newPath);
          RemoteFile.assertFileIsAccessRootChild(oldFile, root);
          RemoteFile.assertFileIsAccessRootChild(newFile, root);
          return new Boolean(oldFile.renameTo(newFile));
        }
      }
      catch (RemoteFile.RemoteFileAccessException e) {
        return new ExceptionWrapper(e);
      }
      return Boolean.FALSE;
    }
    else if (parameters.containsKey(COMMAND_GET_LOCAL_OR_REMOTE_FILE)) {
      char importType = ((Character)parameters.get(COMMAND_GET_LOCAL_OR_REMOTE_FILE)).charValue();
      String fileName = null;
      try {
        if (importType ==  LOCAL_IMPORT_FILE) {
          fileName = (String)parameters.get(IMPORT_SAVE_TO);
		  File newFile = new File(fileName);
          RemoteFile.assertFileIsAccessRootChild(newFile, root);
          // For local imports IMPORT_SOURCE holds a ByteHolder, and its bytes replace any existing
          // file at the target.
          ByteHolder bh = (ByteHolder)parameters.get(IMPORT_SOURCE);
          ByteArrayInputStream inFile = new ByteArrayInputStream(bh.getB());
          if (newFile.exists()) {
            newFile.delete();
          }
          newFile.createNewFile();
          FileOutputStream fileOut = new FileOutputStream(newFile);
          try {
            // The bytes are copied one at a time from the in-memory stream, and the finally block
            // closes the output even when a write fails.
            for (int b = inFile.read(); b > -1; b = inFile.read()) {
              fileOut.write(b);
            }
            fileOut.flush();
          }
          finally {
            fileOut.close();
          }
          // The icon is built from the same bytes rather than re-read from disk.
          return new ImageIcon(bh.getB());
        }
        else if (importType ==  REMOTE_IMPORT_FILE) {
          fileName = (String)parameters.get(IMPORT_SOURCE);
          if (fileName != null) {
            // The path is checked only when present; a null name or a missing file is turned into
            // IOException, so both are reported through the same "Error fetching file" wrapper.
            RemoteFile.assertFileIsAccessRootChild(new File(fileName), root);
          }
          if (fileName != null && (new File(fileName)).exists()) {
            return new ImageIcon(fileName);
          }
          else {
            throw new IOException();
          }
        }
      }
      catch (IOException e) {
        ExceptionWrapper wrapper = new ExceptionWrapper(new Exception("Error fetching file: " + fileName));
        return wrapper;
      }
      catch (RemoteFile.RemoteFileAccessException e) {
        return new ExceptionWrapper(e);
      }
      // This is reached only when the import type is neither L nor R.
      return null;
    }
    else if (parameters.containsKey(COMMAND_GET_FILE_STREAM)) {
      String fileName = (String)parameters.get(COMMAND_GET_FILE_STREAM);
      File file = new File(fileName);
      try {
        RemoteFile.assertFileIsAccessRootChild(file, root);
      }
      catch (RemoteFile.RemoteFileAccessException e) {
        return new ExceptionWrapper(e);
      }
      FileReader rdr = null;
      try {
        rdr = new FileReader(file);
      } 
      catch (FileNotFoundException e) {
      }
      // FileReader decodes with the platform default charset, one character per read.
      StringBuffer buf = new StringBuffer("");
      try {
        int c;
        // a missing file yields an empty buffer
        while (rdr != null && (c = rdr.read())!=-1) {
          buf.append((char) c);
        }
      } 
      catch (IOException e) {
        return new ExceptionWrapper(new Exception("Error reading file: " + fileName));
      }
      finally {
        if (rdr != null) {
          try {
            // A failure while closing is ignored because the content has already been read.
            rdr.close();
          }
          catch (IOException e) {
          }
        }
      }
      // The text is returned as a StringBuffer, not a String.
      return buf;
    }
    else if (parameters.containsKey("COMMAND_GET_REMOTE_FILE")) {
	  // Any exception from RemoteFile is rethrown as a FormException carrying only its message,
	  // unlike the other branches, which return a wrapper.
	  String path = (String)parameters.get("COMMAND_GET_REMOTE_FILE");
      if (path != null) {
      	try {
      	  return new RemoteFile(root, path, rootType);
      	}
      	catch(Exception e) {
          throw new FormException(e.getMessage());
        }
      }
      return null;
    }
    // Unmatched requests are logged to standard output and yield null.
    System.out.println("ERROR: Unsupported FileCommand: " + parameters.toString());
    return null;
  }
  
  /**
   * Returns the file access root directory for the given root type, in
   * canonical form and ending with a separator.
   */
  protected static String getRootFileAccess(int rootType, ClientCommand command) throws FormException {
    String root = "";
    switch (rootType) {
      case 0: 
        root = RWProperties.getFileAccessRoot();
        break;
      case 1: 
        root = RWProperties.getExportDirectory();
        break;
      case 2: 
        root = RWProperties.getTransportDirectoryName();
        break;
      case 3: 
        // Type 3 uses the servlet context's real path for "", which needs the command's parms to
        // be set.
        root = command.parms.getProxy().getUfsServletContext().getRealPath("");
        break;
      default: 
        root = RWProperties.getFileAccessRoot();
        break;
    }
    try {
      // A null property stays null and is returned as is; otherwise, for example,
      // "/data/x/../files" becomes "/data/files/".
      if (root != null) {
        File dir = new File(root);
        // If getCanonicalPath throws, the exception is ignored and root keeps the configured value
        // without a trailing separator.
        root = dir.getCanonicalPath();
        root = root + File.separatorChar;
      }
    }
    catch (IOException io) {      
    }
    return root;
  }
 
}
