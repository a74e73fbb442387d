/*
 * Action listener that opens a Swing file chooser over a server file system and writes the chosen
 * path into a text field. The file system view comes from the server, and the root directory is
 * fetched on first use and then cached. The chooser opens at the root joined with the field's
 * current text. The selection is written back as a full path or relative to the root, and for
 * HTTP-style locations backslashes become forward slashes.
 */
package com.evvalio.ufs.utility;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.RemoteFile;
import com.evvalio.ufs.designer.client.RemoteFileSystemView;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.FileCommand;
import com.evvalio.ufs.kernel.FormException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class RemoteFileChooser implements ActionListener {

  private JTextField fileLocation;
  /**
   * Server root directory, fetched once by getRemoteFileRoot and reused by every later call.
   */
  private RemoteFile root;
  private RemoteFileSystemView view;
  private int remoteFileType;
  private boolean useAbsoluteLocation;
  /**
   * When true, backslashes in the stored location become forward slashes.
   */
  private boolean isHttp;
  private FileFilter fileFilter;

  public RemoteFileChooser(JTextField fileLocation, int remoteFileType, boolean useAbsoluteLocation, boolean isHttp, FileFilter fileFilter) throws FormException {
    this.fileLocation = fileLocation;
    this.remoteFileType = remoteFileType;
    this.useAbsoluteLocation = useAbsoluteLocation;
    this.isHttp = isHttp;
    this.fileFilter = fileFilter;
    view = new RemoteFileSystemView(DesignerApplet.APPLET,remoteFileType);
  }
  /**
   * The shorter constructors default isHttp to true and the file filter to null, which means no
   * filter.
   */
  public RemoteFileChooser(JTextField fileLocation, int remoteFileType, boolean useAbsoluteLocation, FileFilter fileFilter) throws FormException {
    this(fileLocation,remoteFileType,useAbsoluteLocation,true, fileFilter);
  }

  public RemoteFileChooser(JTextField fileLocation, int remoteFileType, boolean useAbsoluteLocation) throws FormException {
    this(fileLocation,remoteFileType,useAbsoluteLocation,true,null);
  }

  public RemoteFileChooser(JTextField fileLocation, int remoteFileType, boolean useAbsoluteLocation,boolean isHttp) throws FormException {
    this(fileLocation,remoteFileType,useAbsoluteLocation,isHttp,null);
  }

  public void actionPerformed(ActionEvent e) {
    try {
      if (root == null)
        root = getRemoteFileRoot();
      JFileChooser chooser = new JFileChooser(getAbsoluteLocation(),view);
      if(fileFilter != null){
        chooser.setFileFilter(fileFilter);
      }
      // The dialog is modal over the text field, and only Select updates the field, while cancel
      // leaves it unchanged.
      int option = chooser.showDialog(fileLocation,"Select");

      if (option == JFileChooser.APPROVE_OPTION){
        String selectedFile =  chooser.getSelectedFile().getPath();
        String filename = getLocation(selectedFile);

        fileLocation.setText(filename);
      }
    }catch (FormException fe){
      // Server errors, such as a failed root lookup, are shown as a message and the field is left
      // as it was.
      DesignerHelper.displayErrorMessage(null, fe.getMessage());
    }
  }


  private RemoteFile getRemoteFileRoot() throws FormException {
    FileCommand command = new FileCommand(DesignerApplet.APPLET.getSessionId());
    command.addParameter("COMMAND_GET_ROOTS","");
    command.addParameter("ROOT", new Integer(remoteFileType));
    // Asks the server for the roots of this file type and uses the first one; a null reply becomes
    // a FormException.
    RemoteFile[] roots = (RemoteFile[])ServerCommander.Instance().callServer(command);
    if (roots != null)
      return roots[0];
    else
      throw new FormException("Error Creating Root File");
  }


  /**
   * With root C:\files and isHttp set, selecting C:\files\img\a.gif in relative mode yields
   * "img/a.gif".
   */
  public String getLocation(String selectedFile) throws FormException{
    String location = useAbsoluteLocation ? selectedFile : getRelativeFilename(selectedFile);
    if(isHttp && location.indexOf("\\") > -1){
      location = location.replaceAll("\\\\","/");
    }
    return location;
  }

  /**
   * Removes the root path and the separator after it, so the selection is expected to lie under
   * the root.
   */
  private String getRelativeFilename(String selectedFile) throws FormException {
    if (root == null)
      root = getRemoteFileRoot();
    String rootPath = root.getAbsolutePath();
    String relative = selectedFile.substring(rootPath.length());
    relative = relative.substring(1);
    return relative;
  }

  public String getAbsoluteLocation() throws FormException{
    if (root == null)
      root = getRemoteFileRoot();
    // An empty field gives the root path followed by a separator.
    String relative = (fileLocation.getText() != null) ? fileLocation.getText() : "";

    String absolute = root.getAbsolutePath();
    // When the root uses backslashes, forward slashes from the field are converted to match before
    // the two are joined.
    if (absolute.indexOf("\\") > -1) relative = relative.replaceAll("/","\\\\");
    return absolute + File.separator + relative;
  }
  public RemoteFileSystemView getView(){
    return view;
  }

  public FileFilter getFileFilter(){
    return fileFilter;
  }

}
