package com.evvalio.ufs.xmlresource.adapters.file;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.ufs.xmlresource.adapters.AdapterProperties;

import java.util.HashMap;

/**
 * 
 * FileAdapterProp
 * 
 * Simple wrapper for accessing file adapter properties.
 *
 */
public class FileAdapterProp extends AdapterProperties {
	
	/**
	 * Keys into the shared adapter property map; they must match what is already stored for
	 * existing adapters.
	 */
	private static String FILENAME = "FILENAME";
	private static String DIRECTORY = "DIRECTORY";
	private static String SUFFIX = "SUFFIX";
	private static String DOCUMENT = "DOCUMENT";
	
	public FileAdapterProp(HashMap properties) {
		super(properties);
	}

	/**
	 * @param filename The filename to set.
	 */
	public void setFilename(String filename) {
		setProperty(FILENAME, filename);
	}

	/**
	 * @return Returns the filename.
	 */
	public String getFilename() {
		return (String) properties.get(FILENAME);
	}

	/**
	 * Resolves substitutions in the stored filename against the current user state, and may throw
	 * if a substitution cannot be resolved.
	 */
	public String getFilename(HeadlessUserState state, FieldResolver fr) throws InvalidSubstitutionException {
		return getSubstitutedProperty(state, FILENAME, fr);
	}

	/**
	 * @param directory The directory to set.
	 */
	public void setDirectory(String directory) {
		setProperty(DIRECTORY, directory);
	}

	/**
	 * @return Returns the directory name.
	 */
	public String getDirectoryName() {
		return (String) properties.get(DIRECTORY);
	}

	/**
	 * Return the directory with any substitutions performed.
	 * @param state headless user state
	 * @param fr the field resolver
	 * @return String
	 * @throws InvalidSubstitutionException
	 * 
	 */
	public String getDirectoryName(HeadlessUserState state, FieldResolver fr) throws InvalidSubstitutionException {
		return getSubstitutedProperty(state, DIRECTORY, fr);
	}

	/**
	 * @param suffix Whether a unique sequence suffix is added to the filename.
	 */
	public void setUseSuffix(boolean suffix) {
		setbooleanProperty(SUFFIX, suffix);
	}

	/**
	 * @return Returns whether a unique sequence suffix is added to the filename.
	 */
	public boolean isUseSuffix() {
		return getbooleanProperty(SUFFIX, false);
	}
	
	public void setDocument(String docID) {
		setProperty(DOCUMENT, docID);
	}

	/**
	 * Unlike filename and directory, the document ID is returned as stored, without substitution.
	 */
	public String getDocument() {
		return (String) properties.get(DOCUMENT);
	}
}
