/*
 * Plain grouping node with a name and no icon path; selecting it raises the same control-selection
 * change that a control type node raises. Its context menu gets the paste entry only when the
 * selection passes the GroupNode type check.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.nodes;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.nodes.Node;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

/**
 * Tree node that groups other nodes; offers only a paste option.
 */
public class GroupNode extends Node {
    public GroupNode(PresentationTemplateTreeView view, String name) {
        super(name, null, view);
    }

    @Override
    public void notifyChanged() {
        getEditor().notifyChanged(new Change(null, Change.CONTROL_SELECTION_CHANGED));
    }

    public static void addMenuItems(PresentationTemplateTreeView view, JPopupMenu menu, TreeNode[] selectedNodes) {
        if (areNodesOfType(selectedNodes, GroupNode.class)) {
            addPasteOption(view, menu);
        }
    }
}
