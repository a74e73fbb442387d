/*
 * Serializable holder for a URL and an optional pop-up window location, both plain mutable
 * strings.
 */
package com.evvalio.ufs.kernel;

import java.io.Serializable;

public class BrowserPopUp implements Serializable
{
    private String URL;
    private String popUpWindowLocation;

    /**
     * Constructor
     */
    public BrowserPopUp(String URL, String popUpWindowLocation)
    {
        this.URL = URL;
        this.popUpWindowLocation = popUpWindowLocation;
    }

    /**
     * Leaves the window location null, so only the URL is set.
     */
    public BrowserPopUp(String URL)
    {
        this(URL,null);
    }

	public String getURL() {
		return URL;
	}

	public void setURL(String newURL) {
		URL = newURL;
	}

	public String getPopUpWindowLocation() {
		return popUpWindowLocation;
	}

    public void setPopUpWindowLocation(String popUpWindowLocation) {
        this.popUpWindowLocation = popUpWindowLocation;
    }

}
