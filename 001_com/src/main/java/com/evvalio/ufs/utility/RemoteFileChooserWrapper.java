/*
 * Shows a Swing file dialog that starts at a location string and uses an optional filter, then
 * passes the picked path back through a RemoteFileChooser. makeSelection must run before
 * getLocation, because it creates both choosers that getLocation reads.
 */
package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.FormException;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class RemoteFileChooserWrapper {
	private RemoteFileChooser remoteFileChooser;
	private JFileChooser chooser;
	private boolean locationSet = false;
	
	public void makeSelection(String fileLocation, FileFilter filterObject)
		throws FormException {
		// The text field is never displayed; it carries the starting location into
		// RemoteFileChooser and acts as the dialog's parent.
		JTextField dummyTextField = new JTextField(fileLocation);		
		remoteFileChooser = new RemoteFileChooser(dummyTextField, 3, false, filterObject);
		
		chooser = new JFileChooser(remoteFileChooser.getAbsoluteLocation(), remoteFileChooser.getView());
		if (remoteFileChooser.getFileFilter() != null) {
			chooser.setFileFilter(remoteFileChooser.getFileFilter());
		}
		int returnVal = chooser.showDialog(dummyTextField, "Select");

	    // Cancelling leaves locationSet unchanged, so an earlier approval still reads as true.
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
	    	locationSet = true;
	    }
	}
	
	/**
	 * Call makeSelection first, since both choosers are null until then. With nothing selected, an
	 * empty location is returned.
	 */
	public String getLocation() throws FormException {
		String selectedFileStr = "";
		if (chooser.getSelectedFile() != null && chooser.getSelectedFile().getPath() != null) {
			selectedFileStr = remoteFileChooser.getLocation(chooser.getSelectedFile().getPath());
		}
		return selectedFileStr;
	}
	
	public boolean isLocationSet() {
		return locationSet;
	}	
}
