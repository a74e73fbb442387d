/*
 * Stores a style sheet entity, either as text held here or as an external URL, together with its
 * last-modified time. Whether it counts as external depends only on whether the URL is set.
 */
package com.evvalio.ufs.kernel.presentation;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.EntityObject;

import java.sql.Timestamp;

public class StyleSheet extends EntityObject {

    private String styleSheetText;
    private String externalUrl;
    private Timestamp lastModifiedTime;
    
    /**
     * Public, static and not final, so any code can change this limit at runtime.
     */
    public static int MAXIMUM_NAME_LENGTH = 150;

    public StyleSheet(String styleSheetId) {
    	super(styleSheetId);
    }

    /** Alias for the entity id */
    public String getStyleSheetId() {
        return id;
    }
    public void setStyleSheetId(String styleSheetId) {
        id = styleSheetId;
    }

    public String getStyleSheetText() {
        return this.styleSheetText;
    }
    public void setStyleSheetText(String styleSheetText) {
        this.styleSheetText = styleSheetText;
    }

    public String getExternalUrl() {
    	return externalUrl;
    }
    public void setExternalUrl(String externalUrl) {
    	this.externalUrl = externalUrl;
    }
    
    public boolean isInternal() {
    	return !isExternal();
    }
    public boolean isExternal() {
    	// Any non-null URL makes the sheet external, even an empty string.
    	return externalUrl != null;
    }
    
    public long getLastModifiedTime() {
        // Returns -1 when no time has been set, otherwise milliseconds since the epoch.
        return lastModifiedTime != null ? lastModifiedTime.getTime() : -1L;
    }
    public void setLastModifiedTime(Timestamp lastModified) {
        this.lastModifiedTime = lastModified;
    }

    /** this is needed to generate this object's corresponding entity object */
    public static Entity makeEntity(String styleSheetId) {
        return new Entity(styleSheetId, "ET_STYLE_SHEET");
    }
    
	@Override
	public Entity makeEntity() {
		// Uses the static factory, so both paths build an ET_STYLE_SHEET entity for the same id.
		return makeEntity(getStyleSheetId());
	}
}
