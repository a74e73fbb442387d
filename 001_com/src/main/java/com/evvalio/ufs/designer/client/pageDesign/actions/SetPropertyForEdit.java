package com.evvalio.ufs.designer.client.pageDesign.actions;

/**
 * Set the controls property for the edit
 */
public interface SetPropertyForEdit {


    /**
     * Lets a caller choose which control property an edit targets after construction.
     */
    public void setProperty(Enum property);

}
