/*
 * Tree-side plugin for web resources. It keeps the view passed to initialise and, on a
 * WEB_RESOURCES_SELECTED change, selects the web resources node in that view's tree. It offers no
 * keyboard accelerators or toolbar and returns null for both, which the view treats as nothing to
 * register.
 */
package com.evvalio.ufs.designer.client.template.sections.webResources.treeView;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeToolbarPlugin;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeViewPlugin;
import com.evvalio.ufs.designer.client.template.tree.actions.TreeKeyboardAction;

import java.util.Collection;
import java.util.Observable;

/**
 * PresentationTemplateTreeView plugin for web resources
 */
public class WebResourcesTreeViewPlugin implements PresentationTemplateTreeViewPlugin
{
    private PresentationTemplateTreeView view;


    public Collection<TreeKeyboardAction> getKeyboardAccelerators()
    {
        return null;
    }

    public void initialise(PresentationTemplateTreeView view)
    {
        // update depends on this field; PresentationTemplateTreeView.registerPlugin calls
        // initialise as soon as the plugin is registered.
        this.view = view;
    }


    public void update(Observable o, Object arg)
    {
        Change change = (Change) arg;
        switch (change.getChange())
        {
            case Change.WEB_RESOURCES_SELECTED:
                // Every other change type is ignored.
                view.getTree().setWebResourcesNodeSelected();
        }
    }

    public PresentationTemplateTreeToolbarPlugin getToolbarPlugin()
    {
        return null;
    }


}
