/*
 * Holds one user's presentation choices: whether JavaScript and popups are turned off, the zoom
 * level, colour and stylesheet use. The two browser flags are read once from the proxy's
 * accessibility options at construction. The setters then keep them in step with the owning
 * PresentationAttributes, whose browser attributes limit what can be switched back on.
 */
package com.evvalio.ufs.presentation;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Template;

import java.io.Serializable;

/**
 * Represents the site presentation preferences.  For example, accessibility options and other
 * preferences such as displaying in colour or zoom level.
 */
public class PresentationPreferences implements Serializable {

	private PresentationAttributes presAttributes;
	private boolean _browserNoJs;
	private boolean _browserNoPopups;
	private int zoomAmount;
	private boolean displayInColour = true;
	private boolean useStylesheets;

	
	public PresentationPreferences(IUFSServletContextProxy proxy, PresentationAttributes presAttributesIn) {
		this.presAttributes = presAttributesIn;
		this._browserNoPopups = proxy.getAccessibilityOptions().isBrowserNoPopups();
		this._browserNoJs = proxy.getAccessibilityOptions().isBrowserNoJs();
	}
	
	public int getZoomAmount() {
		return zoomAmount;
	}

	/**
	 * With a step of 1, zoomAmount stays between 0 and the length of Template.PX_INCREMENTS, since
	 * decrement only acts while the value is above 0.
	 */
	public void incrementZoomAmount(int amount) {
		if (zoomAmount<Template.PX_INCREMENTS.length) {
			zoomAmount+=amount;
		}
	}
	
	public void decrementZoomAmount(int amount) {
		if (zoomAmount>0) {
			zoomAmount-=amount;
		}
	}
	
	public boolean isBrowserNoJs() {
		return this._browserNoJs;
	}
	
	public boolean displayPopupsInline() {
		return _browserNoPopups;
	}
	
	/**
	 * Enables or disables javascript; enabling only takes effect when the browser supports javascript.
	 */
	public void setJavascripEnabled(boolean javascriptEnabled) {
		// Disabling always takes effect; enabling applies only if the browser reports JavaScript,
		// and then updates both this flag and the owner's flag.
		if (!javascriptEnabled || this.presAttributes.getBrowserAttributes().isJavascriptEnabled()) {
			this._browserNoJs = !javascriptEnabled;
			this.presAttributes.setJavascriptEnabled(javascriptEnabled);
		}
	}
	
	public void setBrowserNoPopups(boolean browserNoPopups) {
		// Turning popups off always applies; turning them back on needs JavaScript to be enabled.
		if (browserNoPopups || this.presAttributes.isJavascriptEnabled()) {
			this._browserNoPopups = browserNoPopups; 
		}
	}

	public boolean isDisplayInColour() {
		return displayInColour;
	}

	public void setDisplayInColour(boolean displayInColour) {
		this.displayInColour = displayInColour;
	}

	public void setZoomAmount(int zoomAmount) {
		this.zoomAmount = zoomAmount;
	}

	public boolean isUseStylesheets() {
		return useStylesheets;
	}

	public void setUseStylesheets(boolean useStylesheets) {
		this.useStylesheets = useStylesheets;
	}

}
