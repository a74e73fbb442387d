/*
 * Plugin contract for the tree view: initialise receives the view, null from either getter means
 * nothing to add, and update receives each editor change.
 */
package com.evvalio.ufs.designer.client.template.tree;

import com.evvalio.ufs.designer.client.template.tree.actions.TreeKeyboardAction;

import java.util.Collection;
import java.util.Observable;

public interface PresentationTemplateTreeViewPlugin
{
    void initialise(PresentationTemplateTreeView view);

    Collection<TreeKeyboardAction> getKeyboardAccelerators();

    PresentationTemplateTreeToolbarPlugin getToolbarPlugin();

    public void update(Observable o, Object arg);

}
