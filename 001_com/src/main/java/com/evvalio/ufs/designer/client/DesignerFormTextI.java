package com.evvalio.ufs.designer.client;

/**
 *  Interface for all designer text objects
 *
 *
 */
public interface DesignerFormTextI extends Comparable
{

    public String getDescription();


    public String getLanguage();


    /**
     * Returns the working text, which may differ from the stored text until committed.
     */
    public String getText();


    /**
     * Sets the working text for change purposes. Does not actually commit the text.
     */
    public void setText(String newText);


    /**
     * Must return a unique string id that unquely specifies this text
     */
    public String getTextId();


    /**
     * Flag as to wether this text item is a linked data component.
     */
    public boolean isLinkedComponent();


    public boolean isEditable();
    public void setTextChanged(boolean textChanged);


}
