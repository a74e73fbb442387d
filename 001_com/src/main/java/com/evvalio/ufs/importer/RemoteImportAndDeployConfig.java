/*
 * Groups the remote system configs for one import and deploy run, together with an optional file
 * name and a deployComponents flag that defaults to true.
 */
package com.evvalio.ufs.importer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class RemoteImportAndDeployConfig implements Serializable {
	
	private String filename;
	/**
	 * Holds RemoteImportConfig elements, which targetSystemsSelected casts without checking.
	 */
	private ArrayList remoteConfigs;
	private boolean deployComponents = true;
	
	public RemoteImportAndDeployConfig(ArrayList remoteConfigs){
		// The list reference is stored as passed in.
		this.remoteConfigs = remoteConfigs;
	}
	
	public RemoteImportAndDeployConfig(String filename){
		this.filename = filename;
		remoteConfigs = new ArrayList();
	}
	
	public void addRemoteConfig(RemoteImportConfig config){
		remoteConfigs.add(config);
	}
	
	public ArrayList getRemoteImportConfigs(){
		return remoteConfigs;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public boolean isDeployComponents() {
		return deployComponents;
	}

	public void setDeployComponents(boolean deployComponents) {
		this.deployComponents = deployComponents;
	}

	/**
	 * Stops at the first selected system. An empty list, or one with nothing selected, gives
	 * false.
	 */
	public boolean targetSystemsSelected(){
		Iterator iter = remoteConfigs.iterator();
		while (iter.hasNext()) {
			RemoteImportConfig config = (RemoteImportConfig) iter.next();
			if(config.isSelected())
				return true;
		}
		return false;
	}

}
