package com.evvalio.common.gui;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Extend this class to make it easy to quickly make new actions. Just override the getter methods to 
 * set name, descr, keybinding etc.
 */
public abstract class BaseAction extends AbstractAction {
    /**
     * The name (As it will be displayed in the menu, and on any button). Null for no name
     */
    protected String getItemText() { return null; }
    
    /**
     * The image to be displayed on the button or menu. Null for no image or menu only item. Loaded
     * from the file at this path
     */
    protected String getImageFile() { return null; }
    
    /**
     * The tooltip to be displayed on the toolbar. Null for no tooltip
     */
    protected String getTooltip() { return null; }
    
    /**
     * Accelerator is the keystroke combination used to invoke the action. Null for no accelerator.
     */
    protected KeyStroke getAccelerator() { return null; }
    
    /**
     * The getters run inside this constructor, before any subclass fields are initialised.
     * Overrides must not depend on subclass instance state. Each null result leaves that key
     * unset.
     */
    public BaseAction() {
        String text = getItemText();
        String image = getImageFile();
        String toolTip = getTooltip();
        KeyStroke acc = getAccelerator();
        
        if (text != null) putValue(Action.NAME, text);
        if (image != null) {
            // The path is treated as a file name, not a classpath resource.
            Icon icon = new ImageIcon(image);
            putValue(Action.SMALL_ICON, icon);
        }
        
        if (toolTip != null) putValue(Action.SHORT_DESCRIPTION, toolTip);
        if (acc != null) putValue(Action.ACCELERATOR_KEY, acc);
    }
    
    /**
     * Unlike the constructor, this stores both values even when they are null.
     */
    protected void setNameAndToolTip(String name, String toolTip) {
        putValue(Action.NAME, name);
        putValue(Action.SHORT_DESCRIPTION, toolTip);
    }
    
    protected void setIcon(String image) {
        // A null path leaves the current icon unchanged.
        if (image != null) {
            Icon icon = new ImageIcon(image);
            putValue(Action.SMALL_ICON, icon);
        }
    }
}
