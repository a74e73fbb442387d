/*
 * Serializable holder for six boolean flags, each false until its setter is called. Two describe
 * browser limits (no JavaScript, no pop-ups) and four select accessibility option buttons. The
 * only logic is accessibilityButtonsRequired, which combines two of the button options into one
 * flag.
 */
package com.evvalio.ufs.kernel;

import java.io.Serializable;

/**
 * Holds the browser capabilities and accessibility button options.
 */
public class AccessibilityOptions implements Serializable
{
    private boolean browserNoJs;
    private boolean browserNoPopups;
    private boolean optionButtonZoom;
    private boolean optionButtonNoColour;
    private boolean optionButtonPageTop;
    private boolean optionButtonFirstPage;
    
    public AccessibilityOptions()
    {
    }

    public boolean isBrowserNoJs() {
        return browserNoJs;
    }
    
    public void setBrowserNoJs(boolean b) {
        browserNoJs = b;
    }
    
    public boolean isBrowserNoPopups() {
        return browserNoPopups;
    }
    
    public void setBrowserNoPopups(boolean b) {
        browserNoPopups = b;
    }
    
    public boolean isOptionButtonNoColour() {
        return optionButtonNoColour;
    }
    
    public void setOptionButtonNoColour(boolean b) {
        optionButtonNoColour = b;
    }
    
    public boolean isOptionButtonZoom() {
        return optionButtonZoom;
    }
    
    public void setOptionButtonZoom(boolean b) {
        optionButtonZoom = b;
    }
    
    public boolean isOptionButtonFirstPage() {
        return optionButtonFirstPage;
    }
    
    public void setOptionButtonFirstPage(boolean b) {
        optionButtonFirstPage = b;
    }
    
    public boolean isOptionButtonPageTop() {
        return optionButtonPageTop;
    }
    
    public void setOptionButtonPageTop(boolean b) {
        optionButtonPageTop = b;
    }
    
    /**
     * True only when the no-colour or zoom button is enabled. The page-top and first-page buttons
     * and both browser flags play no part, so zoom=false, noColour=false, pageTop=true gives
     * false.
     */
    public boolean accessibilityButtonsRequired()
    {
        return optionButtonNoColour || optionButtonZoom;
    }
}
