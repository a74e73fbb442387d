/*
 * Records what is known about the requesting browser: capability flags that default to on, the raw
 * User-Agent text, a browser type found by searching that text, an IE major version and the client
 * IP address. setBrowserType is the entry point that fills the type, the name and, for IE, the
 * version. The is... tests read the stored type and return false while it is still null.
 * setDefaultBrowserAttributes only switches the three capability flags back on and leaves type,
 * name and version untouched.
 */
package com.evvalio.ufs.presentation;

import com.evvalio.common.StringUtil;

import java.io.Serializable;

/**
 * Script enabling javascript etc 
 */
public class BrowserAttributes implements Serializable {
	private boolean javascriptEnabled = true;
	private boolean cookiesEnabled = true;
	private boolean supportsStylesheets = true;
	private String browserType;
	private String browserName;
	/**
	 * Stays 0 unless setBrowserType detects MSIE.
	 */
	private int IEVersion;

    private String ipAddress;
	
	/** Set based on the browserType **/
	public static final String BROWSER_TYPE_IE      = "MSIE";
	public static final String BROWSER_TYPE_OPERA   = "OPERA";
	public static final String BROWSER_TYPE_FIREFOX = "FIREFOX";
	public static final String BROWSER_TYPE_CHROME  = "CHROME";
	public static final String BROWSER_TYPE_SAFARI  = "SAFARI";
	public static final String BROWSER_TYPE_UNKNOWN = BROWSER_TYPE_SAFARI;
	

	public BrowserAttributes() {
	}
	
	public boolean isCookiesEnabled() {
		return cookiesEnabled;
	}
	public boolean isJavascriptEnabled() {
		return javascriptEnabled;
	}
	public void setCookiesEnabled(boolean cookiesEnabled) {
		this.cookiesEnabled = cookiesEnabled;
	}
	public void setJavascriptEnabled(boolean javascriptEnabled) {
		this.javascriptEnabled = javascriptEnabled;
	}
	public String getBrowserType() {
		return browserType;
	}
	/**
	 * Sets the browserType and browserName based on the User Agent string received from the browser
	 * @param userAgentHeader 
	 */
	public void setBrowserType(String userAgentHeader) {
		// A null or empty header sets only the name; browserType keeps its previous value, which
		// is null on a new object, and no version is read.
		if (StringUtil.isStringNullOrEmpty(userAgentHeader)) {
			browserName = "UNKNOWN";
		}
		else {
			browserName = userAgentHeader;
			// Tests run in this order on the upper-cased header and the first match wins: OPERA
			// before MSIE, and CHROME before SAFARI, so a header containing both CHROME and SAFARI
			// is typed as CHROME. A header matching none of them falls back to the SAFARI type.
			if (userAgentHeader.toUpperCase().indexOf(BROWSER_TYPE_OPERA)!=-1) {
				browserType = BROWSER_TYPE_OPERA;
			}
			else if (userAgentHeader.toUpperCase().indexOf(BROWSER_TYPE_IE)!=-1) {
				browserType = BROWSER_TYPE_IE;
			}
			else if (userAgentHeader.toUpperCase().indexOf(BROWSER_TYPE_CHROME)!=-1) {
                browserType = BROWSER_TYPE_CHROME;
            }
            else if (userAgentHeader.toUpperCase().indexOf(BROWSER_TYPE_SAFARI)!=-1) {
                browserType = BROWSER_TYPE_SAFARI;
            }
			else if (userAgentHeader.toUpperCase().indexOf(BROWSER_TYPE_FIREFOX)!=-1) {
				browserType = BROWSER_TYPE_FIREFOX;
			}
			else {
				browserType = BROWSER_TYPE_SAFARI;
			}
			setBrowserVersion(userAgentHeader);
		}
	}

	/**
	 * Get the browser version from the header (only implemented for IE at the moment ***)
	 * @param userAgentHeader
	 */
	private void setBrowserVersion(String userAgentHeader) {
		if (browserType.equals(BROWSER_TYPE_IE)) {
			// The +5 skips the four letters of MSIE plus the character after them. Example: for a
			// header containing "MSIE 10.0; X)", str is "10.0; X)", version is "10.0", end stops
			// at 2 and IEVersion becomes 10.
			String str = userAgentHeader.substring(userAgentHeader.toUpperCase().indexOf(BROWSER_TYPE_IE)+5);
			int semi = str.indexOf(";");
			String version = semi == -1 ? str : str.substring(0, semi);
			// Take all leading digits of the major version (e.g. "10" from "10.0")
			int end = 0;
			while (end < version.length() && Character.isDigit(version.charAt(end))) {
				end++;
			}
			IEVersion = new Integer(version.substring(0, Math.max(end, 1))).intValue();
		}
	}
	
	public int getIEVersion() {
		return IEVersion;
	}
	
	public String getBrowserName() {
		return browserName;
	}

	public boolean isSupportsStylesheets() {
		return supportsStylesheets;
	}

	public void setSupportsStylesheets(boolean supportsStylesheets) {
		this.supportsStylesheets = supportsStylesheets;
	}
	
	/**
	 * Set default browser attributes (ie. if request was received from webservice etc)
	 */
	public void setDefaultBrowserAttributes() {
		javascriptEnabled = true;
		cookiesEnabled = true;
		supportsStylesheets = true;
	}

	public boolean isIE() {
		return browserType!=null && browserType.equals(BROWSER_TYPE_IE);
	}
	
	public boolean isFirefox() {
		return browserType!=null && browserType.equals(BROWSER_TYPE_FIREFOX);
	}
	
	public boolean isOpera() {
		return browserType!=null && browserType.equals(BROWSER_TYPE_OPERA);
	}
	
	public boolean isSafari() {
		return browserType!=null && browserType.equals(BROWSER_TYPE_SAFARI);
	}
	
	public boolean isChrome() {
        return browserType!=null && browserType.equals(BROWSER_TYPE_CHROME);
    }
	
	public boolean isUnknown() {
		return browserType!=null && browserType.equals(BROWSER_TYPE_SAFARI);
	}
	
	/**
	 * There are some differences in how IE, Opera and Firefox handle events from the keypad character keys (eg. numbers)
	 */
	public boolean browserRequiresOnKeyPressForKeypadOperation() {
		// Only the IE and Opera types answer true; every other type, and a null type, gives false.
		if (isIE() || isOpera()) {
			return true;
		}
		return false;
	}
	
	public String getIpAddress() {
        return this.ipAddress;
    }
	
	public void setIpAddress(String theIpAddress) {
        this.ipAddress = theIpAddress;
    }
	
}
