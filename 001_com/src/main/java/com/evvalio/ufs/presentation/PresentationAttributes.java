package com.evvalio.ufs.presentation;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.io.Serializable;

/**
 * Attributes such as browser-type and other details for the presentation layer.
 */
public class PresentationAttributes implements Serializable {
	
	private boolean javascriptEnabled;
	/**
	 * Created eagerly, so getBrowserAttributes never returns null.
	 */
	private BrowserAttributes browserAttributes = new BrowserAttributes();
	private PresentationPreferences presentationPreferences;
	
	public PresentationAttributes(IUFSServletContextProxy proxy) {
		// Preferences hold a reference back to this object. They read browser attributes and set
		// javascriptEnabled through it.
		presentationPreferences = new PresentationPreferences(proxy, this);
	}
	
	public boolean isJavascriptEnabled() {
		return javascriptEnabled;
	}
	public BrowserAttributes getBrowserAttributes() {
		return browserAttributes;
	}	
	public PresentationPreferences getPresentationPreferences() {
		return presentationPreferences;
	}

	/**
	 * Work out the presentational attributes based on the accessibility options and the browser settings
	 */
	public void resolvePresentationAttributes(IUFSServletContextProxy proxy) {
		// The user's no-JavaScript preference overrides the browser. Otherwise the browser's
		// capability decides.
		if (presentationPreferences.isBrowserNoJs()) {
			this.javascriptEnabled = false;
		}
		else {
			this.javascriptEnabled = browserAttributes.isJavascriptEnabled();
		}
	}
	
	public void setJavascriptEnabled(boolean javascriptEnabled) {
		this.javascriptEnabled = javascriptEnabled;
	}
	
	/**
	 * Set default presentation values 
	 */
	public void setDefaultValues(IUFSServletContextProxy proxy) {
		// Browser flags and the stylesheet preference are restored before resolving, so
		// javascriptEnabled is recomputed from the restored values.
		this.browserAttributes.setDefaultBrowserAttributes();
		this.presentationPreferences.setUseStylesheets(true);
		resolvePresentationAttributes(proxy);
	}
	
}
