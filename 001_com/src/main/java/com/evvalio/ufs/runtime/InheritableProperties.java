package com.evvalio.ufs.runtime;

import java.io.Serializable;

/**
 * Various properties to be inherited by sub
 */

public class InheritableProperties implements Serializable {
    //
    // Runtime properties only.
    //
    private boolean hidden = false;
    private boolean displayOnly = false;
    /**
     * Null unless set; copyNewProperties passes the same Class reference on to the copy.
     */
    private Class layoutType;
    private boolean forAllUsers = false;
    private boolean pdfRendering = false;

    public boolean isDisplayOnly() {
        return displayOnly;
    }

    public void setDisplayOnly(Boolean displayOnly) {
        // A null argument is stored as false.
        this.displayOnly = (displayOnly != null ? displayOnly : false);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        // A null argument is stored as false.
        this.hidden = (hidden != null ? hidden : false);
    }

    public Class getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(Class layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isForAllUsers() {
        return forAllUsers;
    }

    public void setForAllUsers(boolean forAllUsers) {
        this.forAllUsers = forAllUsers;
    }

    public boolean isPdfRendering() {
        return pdfRendering;
    }

    public void setPdfRendering(boolean pdfRendering) {
        this.pdfRendering = pdfRendering;
    }

    /**
     * Method can be called to create a new InheritableProperties object that can
     * be used when creating a RuntimeComponent.  Ensures the RuntimeComponent
     * gets its own InheritableProperties object.
     * @param properties
     * @return
     */
    public static InheritableProperties copyNewProperties(InheritableProperties properties) {
        // Always returns a new object, so later changes to the copy leave the source untouched. A
        // null source gives the defaults: false flags and a null layout type.
        InheritableProperties props = new InheritableProperties();
        if (properties != null) {
            props.setDisplayOnly(properties.isDisplayOnly());
            props.setHidden(properties.isHidden());
            props.setLayoutType(properties.getLayoutType());
            props.setForAllUsers(properties.isForAllUsers());
            props.setPdfRendering(properties.isPdfRendering());
        }
        return props;
    }
}
