/*
 * Holds the working local, remote and save-to paths that ImageChooserDialog reads to start its
 * choosers and writes after each browse or OK.
 */
package com.evvalio.ufs.designer.client;

public interface ImageChooserUser {
	public String getWorkingLocalFile();
	public String getWorkingRemoteFile();
	public String getWorkingSaveToFile();
	public void setWorkingLocalFile(String localFile);
	public void setWorkingSaveToFile(String saveToFile);
	public void setWorkingRemoteFile(String remoteFile);
}
