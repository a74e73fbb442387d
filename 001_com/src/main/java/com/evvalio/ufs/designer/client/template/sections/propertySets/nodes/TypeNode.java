/*
 * Base for tree nodes that stand for a type under which property sets are created, such as the
 * control and layout type nodes. Its context menu, added only when the selection passes the
 * TypeNode check, offers creating a new property set and, after a separator, pasting.
 * notifyChanged is redeclared abstract, so each subclass must choose which change it sends to the
 * editor.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.nodes;

import com.evvalio.ufs.designer.client.template.nodes.Node;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.NewPropertySetAction;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public abstract class TypeNode extends Node {

    public TypeNode(String name, String icon, PresentationTemplateTreeView view) {
        super(name, icon, view);
    }

    @Override
    public abstract void notifyChanged();

    public static void addMenuItems(PresentationTemplateTreeView view, JPopupMenu menu, TreeNode[] selectedNodes) {
        if (areNodesOfType(selectedNodes, TypeNode.class)) {
            addCreateNewPropertySetOption(view, menu);
            menu.addSeparator();
            addPasteOption(view, menu);
        }
    }

    private static void addCreateNewPropertySetOption(PresentationTemplateTreeView view, JPopupMenu menu) {
        menu.add(new JMenuItem(new NewPropertySetAction(view)));
    }

}
