package com.evvalio.ufs.designer.client.template.sections.formDefaults.treeView;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeToolbarPlugin;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeViewPlugin;
import com.evvalio.ufs.designer.client.template.tree.actions.TreeKeyboardAction;

import java.util.Collection;
import java.util.Observable;

public class FormTreeViewPlugin implements PresentationTemplateTreeViewPlugin
{

    private PresentationTemplateTreeView view;

    public Collection<TreeKeyboardAction> getKeyboardAccelerators()
    {
        return null;
    }

    public void initialise(PresentationTemplateTreeView treeView)
    {
        this.view = treeView;
    }

    public void update(Observable o, Object arg)
    {
        Change change = (Change)arg;
        switch (change.getChange())
        {
            // form defaults changed
            case Change.FORM_DEFAULTS_SELECTED:
                view.getTree().setFormsNodeSelected();
        }
    }

    public PresentationTemplateTreeToolbarPlugin getToolbarPlugin()
    {
        return null;
    }

}
