package com.evvalio.common.gui.dockingFramework;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.utility.entityStore.EntityStore;

import java.util.ArrayList;

/**
 * This class is used as a callback and gets implemented by whatever window is
 * being opened in the Properties Window.
 *
 **/
public interface ClassEditor {
    /**
     * Get at the entity store for this editor
     */
    public EntityStore getEntityStore();

    public boolean supportsDefaults();

    public ArrayList<String> getStyleSheetIds();

    public String getHTMLPlus();

    public DesignerFunctionFrame getFunctionFrame();

    /**
     * Returning true disables class and style overriding in AbstractStyledPropertyEdit.
     */
    public boolean isReadOnly();

    public PresentationTemplate getPresentationTemplate();

    /**
     * Get whether the editor will support an advanced dialog selector for
     * class names.
     */
    public boolean supportsAdvancedClassesSelector();
}
