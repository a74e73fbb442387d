package com.evvalio.ufs.configuration;

/**
 * The system configuration (sysConfig.xml) could not be read or assembled.
 */
public class ConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
