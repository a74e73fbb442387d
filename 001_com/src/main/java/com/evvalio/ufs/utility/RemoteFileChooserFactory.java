/*
 * Builds "Browse.." buttons wired to a RemoteFileChooser that fills a given text field. If
 * creating the chooser fails with a FormException, the button is still returned but disabled. The
 * image and JSP variants fix remote file type 3, relative paths and a matching file filter.
 */
package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.utility.filefilters.JspAndHtmlFileFilter;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class RemoteFileChooserFactory {

  private static final String BROWSE = "Browse..";

  public static final JButton createFileChooserButton(JTextField fileLocation, int remoteFileType, boolean absolute){
    return createFileChooserButton(fileLocation,remoteFileType,absolute,null);
  }
  
  /**
   * Uses the chooser constructor that takes a filter but no isHttp flag, so isHttp is true and
   * backslashes in the result become forward slashes.
   */
  public static final JButton createFileChooserButton(JTextField fileLocation, int remoteFileType, boolean absolute, FileFilter fileFilter){
      JButton button = new JButton(BROWSE);

      try{
        button.addActionListener(new RemoteFileChooser(fileLocation,remoteFileType,absolute,fileFilter));
      }catch(FormException e){
        // The failure is not reported, and the caller gets a button that cannot be clicked.
        button.setEnabled(false);
      }
      return button;
  }
  public static final JButton createImageFileChooserButton(JTextField fileLocation){
    WebImageIconFilter filter = new WebImageIconFilter();
    return createFileChooserButton(fileLocation, 3,false, filter);

  }

  public static final JButton createJSPFileChooserButton(JTextField fileLocation){
    JspAndHtmlFileFilter filter = new JspAndHtmlFileFilter();

    return createFileChooserButton(fileLocation, 3,false,filter);
  }
}
