/*
 * Receives a remote system's config once its import and deploy has finished.
 */
package com.evvalio.ufs.importer;

public interface ImportAndDelpoyListener {

	void importComplete(RemoteImportConfig config);
	
}
