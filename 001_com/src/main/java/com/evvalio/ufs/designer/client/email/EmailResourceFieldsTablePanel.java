/*
 * Fields table for email resources that adds a build-fields action to the inherited toolbar,
 * enables it only while the editor is not read-only, and registers its keyboard action ahead of
 * the inherited ones.
 */
package com.evvalio.ufs.designer.client.email;

import com.evvalio.ufs.designer.client.email.actions.BuildFieldsAction;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceFieldsTablePanel;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class EmailResourceFieldsTablePanel extends ResourceFieldsTablePanel {

    /**
     * Created in buildToolbar, so setActionStates and registerKeyboardActions must not run before
     * the toolbar is built, or this is still null.
     */
    private Action buildListFieldsButton;

    public EmailResourceFieldsTablePanel(ResourceEditor editor) {
        super(editor);
    }

    @Override
    protected JToolBar buildToolbar() {
        JToolBar toolbar = super.buildToolbar();
        buildListFieldsButton = new BuildFieldsAction(this);
        toolbar.add(buildListFieldsButton);
        return toolbar;
    }

    @Override
    public void setActionStates() {
        super.setActionStates();
        buildListFieldsButton.setEnabled(!editor.isReadOnly());
    }

    @Override
    public void registerKeyboardActions(JComponent comp) {
        editor.registerKeyboardAction(comp, buildListFieldsButton);
        super.registerKeyboardActions(comp);
    }
}
