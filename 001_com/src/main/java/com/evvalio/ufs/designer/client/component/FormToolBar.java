/*
 * Toolbar for the form editor: the superclass builds the standard editor controls from the
 * FormEditor. addAdditionalActions then appends ten form-specific actions, which appear in the
 * listed order. The actions object it receives must be a ComponentActions, or the cast throws
 * ClassCastException.
 */
package com.evvalio.ufs.designer.client.component;

import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.componentDesign.ComponentActions;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;

import javax.swing.JToolBar;

public class FormToolBar extends DesignerToolBar
{
    public FormToolBar(FormEditor formEditor)
    {
        super(formEditor, true);
    }

    protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions)
    {
        // Every field read below must be non-null for addToToolbar, whose handling of null is not
        // visible here.
        ComponentActions componentActions = (ComponentActions) actions;
        addToToolbar(toolBar, componentActions.formPropertiesAction);
        addToToolbar(toolBar, componentActions.runComponentAction);
        addToToolbar(toolBar, componentActions.addFieldsOnlyComponentAction);
        addToToolbar(toolBar, componentActions.mappingsAction);
        addToToolbar(toolBar, componentActions.maintainTextsAction);
        addToToolbar(toolBar, componentActions.parametersAction);
        addToToolbar(toolBar, componentActions.metadataAction);
        addToToolbar(toolBar, componentActions.exportScanningConfigAction);        
        addToToolbar(toolBar, componentActions.eventMapAction);
        addToToolbar(toolBar, componentActions.documentationAction);
    }
}
