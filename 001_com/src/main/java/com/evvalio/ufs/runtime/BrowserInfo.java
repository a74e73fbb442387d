/*
 * Holds a snapshot of the user's browser details. The fields have no setters and are filled only
 * by fillWithPresentationAttributes, which copies them from the presentation attributes' browser
 * data.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.presentation.PresentationAttributes;

import java.io.Serializable;

/**
 * Model to hold key info about the user's browser.
 *
 */
public class BrowserInfo implements Serializable{

	private boolean browserRequiresOnKeyPressForKeypadOperation = false;
	private String userAgent = null;
	private String browserType = null;
	/**
	 * Stays 0 until fillWithPresentationAttributes runs.
	 */
	private int IEVersion;

	public BrowserInfo() {
	}

	public boolean browserRequiresOnKeyPressForKeypadOperation() {
		return browserRequiresOnKeyPressForKeypadOperation;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getBrowserType() {
		return browserType;
	}

	public int getIEVersion() {
		return IEVersion;
	}

	public static BrowserInfo fillWithPresentationAttributes(BrowserInfo options,
			PresentationAttributes presAttr){
		// Writes into the passed object and returns that same object, so callers can chain the
		// call or ignore the result.
		options.browserRequiresOnKeyPressForKeypadOperation =
			presAttr.getBrowserAttributes().browserRequiresOnKeyPressForKeypadOperation();
		// userAgent takes the browser name reported by the browser attributes.
		options.userAgent = presAttr.getBrowserAttributes().getBrowserName();
		options.browserType = presAttr.getBrowserAttributes().getBrowserType();
		options.IEVersion = presAttr.getBrowserAttributes().getIEVersion();

		return options;
	}
}
