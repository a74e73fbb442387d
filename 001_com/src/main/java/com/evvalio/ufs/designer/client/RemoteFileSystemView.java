/*
 * Lets a Swing file chooser browse files held on the server instead of the local disk. Each lookup
 * (roots, a listing, one file, a new folder, a rename) builds a FileCommand carrying the session
 * id from ServerCommander and this view's rootType. It sends the command through callServer and
 * checks the type of the reply. A reply of the expected type is returned, with returned RemoteFile
 * objects first given the applet. An ExceptionWrapper reply shows its message in an error dialog
 * and yields null or false. The home directory, the default directory and the file system root all
 * come from the first root the server reports.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.server.FileCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class RemoteFileSystemView extends FileSystemView {
  /**
   * Shared by every instance: it holds whichever view was constructed last, and getFileSystemView
   * returns null until one has been built.
   */
  private static FileSystemView fileSystemView;
  private DesignerApplet _applet= null;
  /**
   * Sent as the ROOT parameter with every command this view issues, so all lookups stay within one
   * server-side tree.
   */
  private int rootType= 0;

  public RemoteFileSystemView(DesignerApplet applet, int rootType) {
    _applet= applet;
    this.rootType= rootType;
    // Each new view replaces the static reference, so the latest construction wins.
    fileSystemView= this;
  }

  public String getSystemDisplayName(File f) {
    if (f instanceof RemoteFile) return ((RemoteFile)f).getSystemDisplayName();
    return super.getSystemDisplayName(f);
  }
  
  public Icon getSystemIcon(File f) {
    // The icon depends only on the directory flag, picked from the current look-and-feel defaults,
    // e.g. a directory gets the "FileView.directoryIcon" entry.
    return UIManager.getIcon(f.isDirectory()?"FileView.directoryIcon":"FileView.fileIcon");
  }

  public String getSystemTypeDescription(File f) {
    if (f instanceof RemoteFile) return ((RemoteFile)f).getSystemTypeDescription();
    // Files that are not RemoteFile get no type description.
    return null;
  }

  public File createFileObject(File dir, String filename) {
    // The directory path and the name travel as separate parameters. The result is null when the
    // server reports an error or replies with any other type.
    RemoteFile remoteFile= getFileFromServer(_applet, dir.getPath(), filename, rootType);
    return remoteFile;
  }

  public File createFileObject(String path) {
    RemoteFile remoteFile= getFileFromServer(_applet, path, rootType);
    return remoteFile;
  }

  public boolean isRoot(File f) {
    // Decided locally from the path string with no server call: any file whose parent is null
    // counts as a root.
    return f.getParent()==null;
  }

  public File createNewFolder(File containingDir) throws IOException {
    // The new folder's name is fixed, e.g. a containing path "/docs" asks the server for
    // "/docs/NewFolder". A failed request yields null rather than an exception.
    RemoteFile result= createDirInServer(_applet, containingDir.getPath() + "/NewFolder", rootType);
    return result;
  }

  public File[] getRoots() {
    Object response;
    // Every call is a fresh server round trip, and firstRoot goes through here, so home, default
    // and root lookups each cost one request.
    FileCommand fileCommand= new FileCommand(ServerCommander.Instance().getSessionId());
    fileCommand.addParameter("COMMAND_GET_ROOTS", "");
    fileCommand.addParameter("ROOT", new Integer(rootType));

    response= ServerCommander.Instance().callServer(fileCommand);

    if (response instanceof RemoteFile[]) {
      return (RemoteFile[]) response;
    } else if (response instanceof ExceptionWrapper) {
      ExceptionWrapper wrapper= (ExceptionWrapper)response;

      DesignerHelper.displayErrorMessage(null, wrapper.exception.getMessage());
    }

    // Reached both for an error reply and for a reply of any unexpected type.
    return null;
  }

  public boolean isHiddenFile(File f) {
    // The hidden flag comes from the RemoteFile itself; any other File is reported as visible.
    if (f instanceof RemoteFile) return ((RemoteFile)f).isHidden();

    return false;
  }

  public File getParentDirectory(File dir) {
    // The parent path is taken from the local path string, then fetched from the server, so the
    // caller receives a RemoteFile with its applet set.
    String p= dir != null ? dir.getParent() : null;
    if (p == null) return null;
    return getFileFromServer(_applet, p, rootType);
  }

  public File[] getFiles(File dir, boolean useFileHiding) {
    // The useFileHiding flag plays no part here; the listing is exactly what the server returns.
    return listFiles(_applet, dir.getPath(), rootType);
  }

  public File getHomeDirectory() {
    // The first root the server returns serves as home, default directory and file system root;
    // with no roots the result is null.
    return firstRoot();
  }

  public File getDefaultDirectory() {
    return firstRoot();
  }

  private File firstRoot() {
    File[] roots= getRoots();
    // A null reply and an empty array both give null.
    return roots == null || roots.length == 0 ? null : roots[0];
  }

  private static RemoteFile createDirInServer(DesignerApplet applet, String path, int rootType) {
    Object response;
    FileCommand fileCommand= new FileCommand(ServerCommander.Instance().getSessionId());
    fileCommand.addParameter("COMMAND_CREATE_DIR", path);
    fileCommand.addParameter("ROOT", new Integer(rootType));

    response= ServerCommander.Instance().callServer(fileCommand);

    if (response instanceof RemoteFile) {
      RemoteFile rf = (RemoteFile)response;
      rf.setApplet(applet);

      return rf;
    } else if (response instanceof ExceptionWrapper) {
      ExceptionWrapper wrapper= (ExceptionWrapper)response;

      DesignerHelper.displayErrorMessage(null, wrapper.exception.getMessage());
    }

    return null;
  }

  private static File[] listFiles(DesignerApplet applet, String path, int rootType) {
    Object response;
    FileCommand fileCommand= new FileCommand(ServerCommander.Instance().getSessionId());
    fileCommand.addParameter("COMMAND_LIST_FILES", path);
    fileCommand.addParameter("ROOT", new Integer(rootType));

    response= ServerCommander.Instance().callServer(fileCommand);

    if (response instanceof RemoteFile[]) {
      RemoteFile[] rfList = (RemoteFile[])response;
      // Each listed file gets the applet attached before the chooser sees it.
      for(int i=0; i < rfList.length; i++) rfList[i].setApplet(applet);
      return rfList;
    } else if (response instanceof ExceptionWrapper) {
      ExceptionWrapper wrapper= (ExceptionWrapper)response;

      DesignerHelper.displayErrorMessage(null, wrapper.exception.getMessage());
    }

    return null;
  }
  
  /**
   * Unlike the single-path overload, this one sends the containing directory under CONTAINING_DIR
   * and the bare name as the file parameter.
   */
  private static RemoteFile getFileFromServer(DesignerApplet applet, String dir, String fileName, int rootType) {
    Object response;
    FileCommand fileCommand= new FileCommand(ServerCommander.Instance().getSessionId());
    fileCommand.addParameter("COMMAND_GET_FILE", fileName);
    fileCommand.addParameter("CONTAINING_DIR", dir);
    fileCommand.addParameter("ROOT", new Integer(rootType));

    response= ServerCommander.Instance().callServer(fileCommand);

    if (response instanceof RemoteFile) {
      RemoteFile rf= (RemoteFile)response;
      rf.setApplet(applet);
      return rf;
    } else if (response instanceof ExceptionWrapper) {
      ExceptionWrapper wrapper= (ExceptionWrapper)response;

      DesignerHelper.displayErrorMessage(null, wrapper.exception.getMessage());
    }

    return null;
  }

  private static RemoteFile getFileFromServer(DesignerApplet applet, String path, int rootType) {
    Object response;
    FileCommand fileCommand= new FileCommand(ServerCommander.Instance().getSessionId());
    fileCommand.addParameter("COMMAND_GET_FILE", path);
    fileCommand.addParameter("ROOT", new Integer(rootType));

    response= ServerCommander.Instance().callServer(fileCommand);

    if (response instanceof RemoteFile) {
      RemoteFile rf= (RemoteFile)response;
      rf.setApplet(applet);
      return rf;
    } else if (response instanceof ExceptionWrapper) {
      ExceptionWrapper wrapper= (ExceptionWrapper)response;

      DesignerHelper.displayErrorMessage(null, wrapper.exception.getMessage());
    }

    return null;
  }

  /**
   * Public and static, so it can be called without a view instance. It returns true only when the
   * server answers Boolean true; errors and other replies give false.
   */
  public static boolean renameFileOnServer(DesignerApplet applet, String path, String destPath, int rootType) {
    Object response;
    FileCommand fileCommand= new FileCommand(ServerCommander.Instance().getSessionId());
    fileCommand.addParameter("COMMAND_RENAME_FILE", path);
    fileCommand.addParameter("NEW_FILE_NAME", destPath);
    fileCommand.addParameter("ROOT", new Integer(rootType));

    response = ServerCommander.Instance().callServer(fileCommand);

    if (response instanceof Boolean) {
      return ((Boolean) response).booleanValue();
    } else if (response instanceof ExceptionWrapper) {
      ExceptionWrapper wrapper= (ExceptionWrapper)response;

      DesignerHelper.displayErrorMessage(null, wrapper.exception.getMessage());
    }

    return false;
  }

  /**
   * This and the next four checks report no computer nodes, drives, file-system roots or floppies,
   * and count every file as a file-system object.
   */
  public boolean isComputerNode(File file) {
    return false;
  }

  public boolean isDrive(File file) {
    return false;
  }

  public boolean isFileSystem(File file) {
    return true;
  }

  public boolean isFileSystemRoot(File file) {
    return false;
  }

  public boolean isFloppyDrive(File file) {
    return false;
  }

  public static FileSystemView getFileSystemView() {
    return fileSystemView;
  }

  /**
   * The argument is ignored; the root is always the server's first root, or null if it has none.
   */
  protected File createFileSystemRoot(File file) {
    return firstRoot();
  }

  public boolean isParent(File folder, File file) {
    // Only a direct child matches, e.g. file "/a/b.txt" has parent "/a", which equals folder path
    // "/a". A file in "/a/c" does not match "/a".
    if (file.getParent() == null) return false;
    // Compares the file's parent path string with the folder's path.
    return file.getParent().equals(folder.getPath());
  }

  public Boolean isTraversable(File file) {
    // A file can be entered in the chooser exactly when it reports itself as a directory.
    return new Boolean(file.isDirectory());
  }
}
