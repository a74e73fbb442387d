/*
 * Checked exception for an unreadable or invalid deployment config.
 */
package com.evvalio.ufs.importer;

public class InvalidConfigException extends Exception {
	public InvalidConfigException(String message) {
		super(message);
	}

}
