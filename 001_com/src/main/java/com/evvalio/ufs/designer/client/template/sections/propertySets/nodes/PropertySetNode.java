/*
 * Base for tree nodes that stand for a property set, giving them a shared icon rule and the
 * property-set context menu. Subclasses supply the set through getPropertySet, and getIcon checks
 * it to show a separate image for the default set. The static addMenuItems builds the menu in this
 * order: rename, delete, a mark-as-default check box, copy and cut, then a references entry and a
 * styling assistant entry. Beyond the node-type checks, the menu reads the selection from the
 * view's tree and not from the selectedNodes array.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.nodes;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.PresentationTemplateStylingAction;
import com.evvalio.ufs.designer.client.template.nodes.Node;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.CopyPropertySetAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.CutPropertySetAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.DeletePropertySetAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.MarkAsDefaultPropertySetAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.PropertySetReferencesAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.RenamePropertySetAction;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;
import com.evvalio.ufs.runtime.controls.Control;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public abstract class PropertySetNode extends Node {

    protected PropertySetNode(String name, PresentationTemplateTreeView view) {
        super(name, "images/propertyset.png", view);
    }

    @Override
    public Icon getIcon() {
        if (getPropertySet().isDefaultPropertySet()) {
            // A new ImageIcon is built on each call, from a relative path like the one given to
            // the superclass.
            return new ImageIcon("images/propertyset_default.png");
        } else {
            return super.getIcon();
        }
    }

    public abstract PropertySet getPropertySet();

    public static void addMenuItems(PresentationTemplateTreeView view, JPopupMenu menu, TreeNode[] selectedNodes) {
        // Adds nothing unless the selection passes the PropertySetNode type check.
        if (areNodesOfType(selectedNodes, PropertySetNode.class)) {
            menu.add(new JMenuItem(new RenamePropertySetAction(view)));
            menu.add(new JMenuItem(new DeletePropertySetAction(view)));
            addMarkAsDefaultOption(view, menu);
            menu.addSeparator();
            menu.add(new JMenuItem(new CopyPropertySetAction(view)));
            menu.add(new JMenuItem(new CutPropertySetAction(view)));
            addUsagesOption(view, menu, selectedNodes);
            addStyleAssistantOption(view, menu);
        }
    }

    private static void addMarkAsDefaultOption(PresentationTemplateTreeView view, JPopupMenu menu) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(new MarkAsDefaultPropertySetAction(view));
        List<PropertySet> selected = view.getTree().getSelectedPropertySets();
        // Ticked only when one set is selected and it is already the default, and enabled only
        // when one set is selected and it is not, so the default cannot be unmarked here; with two
        // sets selected the item is unticked and disabled.
        item.setSelected(selected != null && selected.size() == 1 && selected.get(0).isDefaultPropertySet());
        item.setEnabled(selected != null && selected.size() == 1 && !selected.get(0).isDefaultPropertySet());
        menu.add(item);
    }

    private static void addUsagesOption(PresentationTemplateTreeView view, JPopupMenu menu, TreeNode[] selectedNodes) {
        // Stricter than the outer check: references are offered only for control property set
        // nodes and only when one set is selected, and the separator is added only along with the
        // item.
        if (areNodesOfType(selectedNodes, ControlPropertySetNode.class)) {
            List<PropertySet> selected = view.getTree().getSelectedPropertySets();
            if (selected != null && selected.size() == 1) {
                menu.addSeparator();
                JMenuItem item = new JMenuItem(new PropertySetReferencesAction(view));
                menu.add(item);
            }
        }
    }

    private static void addStyleAssistantOption(PresentationTemplateTreeView view, JPopupMenu menu) {
        List<PropertySet> selected = view.getTree().getSelectedPropertySets();
        boolean enabled = false;
        // Stays disabled unless the single selected set is a ControlPropertySet whose control's
        // plugin, looked up by control type id, reports the assistant as available; in every other
        // case the item is still added but greyed out.
        if (selected != null && selected.size() == 1 && selected.get(0) instanceof ControlPropertySet) {
            Control control = ((ControlPropertySet) selected.get(0)).getControlPropertySet();
            ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
            enabled = plugin.isStylingAssistantDialogAvailable(control);
        }
        menu.addSeparator();
        JMenuItem item = new JMenuItem(new PresentationTemplateStylingAction(view));
        item.setEnabled(enabled);
        menu.add(item);
    }
}
