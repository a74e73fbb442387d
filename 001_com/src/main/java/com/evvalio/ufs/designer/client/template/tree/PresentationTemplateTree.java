/*
 * Swing tree listing the sections of a presentation template. These are a Property Sets group
 * built from the system control configuration and the template's control property sets, then a
 * Form node and a Web Resources node. createTree builds a whole new model each time. refresh swaps
 * that model in and carries expansion and selection across by matching the old paths node by node
 * against the new tree. Selection changes go to the editor through the selected node's
 * notifyChanged or a general selection Change. Right clicks build a context menu from the node
 * classes' addMenuItems.
 */
package com.evvalio.ufs.designer.client.template.tree;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.IconTreeRenderer;
import com.evvalio.common.gui.datatips.DataTipManager;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.ControlConfigs;
import com.evvalio.ufs.configuration.LayoutConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.nodes.Node;
import com.evvalio.ufs.designer.client.template.nodes.RootNode;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.nodes.FormDefaultNode;
import com.evvalio.ufs.designer.client.template.sections.propertySets.nodes.ControlPropertySetNode;
import com.evvalio.ufs.designer.client.template.sections.propertySets.nodes.ControlTypeNode;
import com.evvalio.ufs.designer.client.template.sections.propertySets.nodes.GroupNode;
import com.evvalio.ufs.designer.client.template.sections.propertySets.nodes.LayoutTypeNode;
import com.evvalio.ufs.designer.client.template.sections.propertySets.nodes.PropertySetNode;
import com.evvalio.ufs.designer.client.template.sections.propertySets.nodes.TypeNode;
import com.evvalio.ufs.designer.client.template.sections.webResources.nodes.WebResourcesNode;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree of the presentation template editor.
 */
public class PresentationTemplateTree extends JTree implements TreeSelectionListener
{

    /**
     * Parent view
     */
    private PresentationTemplateTreeView view;

    /**
     * Whether or not to show empty nodes.
     */
    private boolean showEmptyNodes = true;

    /**
     * Web resources Node, allows auto selection
     */
    private Node webResourcesNode;

    /**
     * Reassigned by every createTree call, like webResourcesNode; setFormsNodeSelected selects
     * whatever node this field holds at that moment.
     */
    private Node formsNode;

    /**
     * view must be stored before createTree runs, because building the property set nodes reads
     * the editor's template through it.
     */
    public PresentationTemplateTree(PresentationTemplateTreeView view)
    {
        super();
        this.view = view;
        // Popup triggers arrive on mouse press on some platforms and on release on others, so both
        // handlers check isPopupTrigger.
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                mousePress(e);
            }


            public void mouseReleased(MouseEvent e)
            {
                mouseRelease(e);
            }


        });
        addTreeSelectionListener(this);
        // With the root hidden, its section nodes show as top-level rows, and root handles keep
        // them expandable.
        setRootVisible(false);
        setShowsRootHandles(true);
        // Data tips are registered for this tree; makePopupMenu switches their popups off while a
        // context menu is open.
        DataTipManager.get().setIgnoreCellHeight(true);
        DataTipManager.get().register(this);
        setModel(createTree());
        // The new root is opened so its sections are visible from the start.
        JTreeUtil.openNode(this, (TreeNode) getModel().getRoot());
    }

    /**
     * Show or hide empty nodes
     * @param showNodes True to show, False otherwise
     */
    public void setShowEmptyNodes(boolean showNodes)
    {
        showEmptyNodes = showNodes;
    }

    public boolean isShowEmptyNodes()
    {
        return showEmptyNodes;
    }

    /**
     * Return the selected property sets.
     * Only will return something if only property sets are selected.
     */
    public List<PropertySet> getSelectedPropertySets()
    {
        TreeNode[] selectedNodes = JTreeUtil.getSelectedNodes(this);
        // All or nothing: a list is returned only when every selected node is a PropertySetNode,
        // and a mixed selection gives null. For example, three selected property set nodes give a
        // list of their three property sets, in the order getSelectedNodes returns them.
        if (Node.areNodesOfType(selectedNodes, PropertySetNode.class))
        {
            List<PropertySet> selectedPropertySets = new ArrayList<PropertySet>(selectedNodes.length);

            for (TreeNode selectedNode : selectedNodes)
                selectedPropertySets.add(((PropertySetNode) selectedNode).getPropertySet());

            return selectedPropertySets;
        }
        else
            return null;
    }

    public List<LayoutConfig> getSelectedLayoutConfigs()
    {
        TreeNode[] selectedNodes = JTreeUtil.getSelectedNodes(this);

        // Same all-or-nothing rule for LayoutTypeNode selections, collecting each node's layout
        // config.
        if (Node.areNodesOfType(selectedNodes, LayoutTypeNode.class))
        {
            List<LayoutConfig> selectedPropertySets = new ArrayList<LayoutConfig>(selectedNodes.length);

            for (TreeNode selectedNode : selectedNodes)
            {
                selectedPropertySets.add(((LayoutTypeNode) selectedNode).getConfig());
            }
            return selectedPropertySets;
        }
        else
            return null;
    }

    /**
     * Get all selected controls.
     * Will not work if other types of nodes are selected as well.
     * @return list of selected control configs.
     */
    public List<ControlConfig> getSelectedControlConfigs()
    {
        TreeNode[] selectedNodes = JTreeUtil.getSelectedNodes(this);

        // Same rule for ControlTypeNode selections; any other node type in the selection makes the
        // result null.
        if (Node.areNodesOfType(selectedNodes, ControlTypeNode.class))
        {
            List<ControlConfig> selectedPropertySets = new ArrayList<ControlConfig>(selectedNodes.length);

            for (TreeNode selectedNode : selectedNodes)
            {
                selectedPropertySets.add(((ControlTypeNode) selectedNode).getConfig());
            }
            return selectedPropertySets;
        }
        else
            return null;
    }

    /**
     * super.updateUI installs the look-and-feel's default renderer, so the icon renderer and row
     * height are applied after it on every look-and-feel change.
     */
    public void updateUI()
    {
        super.updateUI();
        setCellRenderer(new PropertySetTreeRenderer());
        JTreeUtil.setRowHeight(this, "BLAH");
    }

    /**
     * Handle mouse events.
     * @param evt
     */
    private void mousePress(MouseEvent evt)
    {
        if (evt.isPopupTrigger())
            makePopupMenu(evt);
    }

    /**
     * Handle mouse events.
     * @param evt
     */

    private void mouseRelease(MouseEvent evt)
    {
        if (evt.isPopupTrigger())
            makePopupMenu(evt);
    }

    /**
     * Make the context menu appear.
     * @param e Event to trigger it.
     */
    private void makePopupMenu(MouseEvent e)
    {
        // This runs before the menu is built because makeCreatePopupMenu reads the tree's current
        // selection.
        JTreeUtil.rightClickAtForPopup(this, e);
        JPopupMenu menu = makeCreatePopupMenu();
        if (menu != null)
        {
            menu.show(this, e.getX(), e.getY());

            // Data tip popups stay disabled while the menu is open. They are enabled again in
            // popupMenuWillBecomeInvisible, which Swing fires whenever the menu closes, whether an
            // item was chosen or the menu was cancelled.
            DataTipManager.get().setPopupsDisabled(true);
            menu.addPopupMenuListener(new PopupMenuListener()
            {

                public void popupMenuCanceled(PopupMenuEvent e)
                {
                }


                public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                {
                    DataTipManager.get().setPopupsDisabled(false);
                }


                public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                {
                }
            });
        }
    }

    /**
     * Create the menu for the currently selected node.
     * @return Menu.
     */
    private JPopupMenu makeCreatePopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        TreeNode[] selectedNodes = JTreeUtil.getSelectedNodes(this);
        // With no selection the empty menu is returned. Otherwise each of the four node classes is
        // offered the whole selection, and the items they add appear in the order they are called.
        if (selectedNodes != null && selectedNodes.length > 0)
        {
            RootNode.addMenuItems(view, menu, selectedNodes);
            GroupNode.addMenuItems(view, menu, selectedNodes);
            TypeNode.addMenuItems(view, menu, selectedNodes);
            PropertySetNode.addMenuItems(view, menu, selectedNodes);
        }
        return menu;
    }

    /**
     * Update the tree.
     */
    public void refresh()
    {
        // Selection and expansion are captured before the model is replaced, because the new model
        // holds new node objects. findSimilarPaths maps each old path onto the new tree and drops
        // any path that no longer resolves, so a removed property set simply ends up unselected.
        TreePath[] selectedPaths = getSelectionPaths();
        TreePath paths[] = JTreeUtil.getExpandedState(this, (MutableTreeNode) getModel().getRoot());
        setModel(createTree());

        if (paths != null)
            JTreeUtil.setExpandedState(this, findSimilarPaths(paths));
        if (selectedPaths != null) setSelectionPaths(findSimilarPaths(selectedPaths));
    }

    /**
     * Find the correct node in the tree corresponding to the given property set.
     * @param controlSet Property set to match
     */
    public void setSelectedNode(PropertySet controlSet)
    {
        // Root this time refers to the overall tree root
        if (controlSet != null)
        {
            // Searches the whole tree from the root; a null property set or no matching node
            // leaves the selection untouched.
            Node root = (Node) getModel().getRoot();
            Node controlNode = findControlNode(root, controlSet);

            if (controlNode != null)
            {
                JTreeUtil.ensureVisible(this, controlNode);
                JTreeUtil.selectNode(this, controlNode);
            }
        }
    }

    /**
     * Selects the web resources node
     */
    public void setWebResourcesNodeSelected()
    {
        // webResourcesNode comes from the latest createTree, so after refresh this selects the
        // node in the current model.
        JTreeUtil.ensureVisible(this, webResourcesNode);
        JTreeUtil.selectNode(this, webResourcesNode);
    }

    /**
     * Selects the form node
     */
    public void setFormsNodeSelected()
    {
        JTreeUtil.ensureVisible(this, formsNode);
        JTreeUtil.selectNode(this, formsNode);
    }

    /**
     * Recursive method to match property sets.
     * @param parent Parent top node to seach.
     * @param propertySet Property set to match.
     * @return The found node or null if not found.
     */
    private Node findControlNode(Node parent, PropertySet propertySet)
    {
        MutableTreeNode thisNode;
        // Depth-first search in child order. Children that are not ControlPropertySetNodes are
        // searched recursively, but a ControlPropertySetNode's own children are not. The first
        // match found is returned, so a later duplicate is never reached.
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            thisNode = (Node)parent.getChildAt(i);
            if (!(thisNode instanceof ControlPropertySetNode))
            {
                thisNode = findControlNode((Node)thisNode, propertySet);
                if (thisNode != null)
                    return (Node) thisNode;
            }
            else
            {
                ControlPropertySetNode controlNode = (ControlPropertySetNode)thisNode;
                // Both the property set id and the type must be equal under
                // StringUtil.areStringsEqual. A node with the same id but a different type is
                // skipped, and the search goes on with the next sibling.
                if (StringUtil.areStringsEqual(controlNode.getPropertySet().getPropertySetId(), propertySet.getPropertySetId()))
                {
                    if (StringUtil.areStringsEqual(controlNode.getPropertySet().getType(), propertySet.getType()))
                        return (Node) thisNode;
                }
            }
        }

        return null;
    }

    private TreePath[] findSimilarPaths(TreePath[] paths)
    {
        // Only paths that resolve in the current model are kept, so the result can be shorter than
        // the input, and it is an empty array rather than null when nothing matches.
        ArrayList<TreePath> similarPaths = new ArrayList<TreePath>();
        for (int i = 0; i < paths.length; i++)
        {
            TreePath similar = findSimilarPath(paths[i]);
            if (similar != null) similarPaths.add(similar);
        }


        return similarPaths.toArray(new TreePath[similarPaths.size()]);
    }

    private TreePath findSimilarPath(TreePath path)
    {
        // Navigate from the top down...
        DefaultMutableTreeNode[] nodes = {(DefaultMutableTreeNode)getModel().getRoot()};

        // Walks the old path one level at a time. The new root is the only candidate at the first
        // level. At each later level the candidates are the children of the node matched at the
        // level before. If any level finds no match, the whole path is given up. When several
        // candidates match, the last one wins, because the inner loop never stops early. For
        // example, the old path root, Property Sets, a group, a control type maps to the new nodes
        // with the same names under the new root.
        DefaultMutableTreeNode similarNodes[] = new DefaultMutableTreeNode[path.getPathCount()];
        for (int i  = 0; i < similarNodes.length; i++)
        {
            DefaultMutableTreeNode compNode = (DefaultMutableTreeNode)path.getPathComponent(i);
            similarNodes[i] = null;
            for (DefaultMutableTreeNode node : nodes)
            {
                // Control property set nodes match on equal id. When that test fails, including
                // for a different id, the case-insensitive node name comparison below is still
                // tried.
                if (compNode instanceof ControlPropertySetNode &&
                    ((ControlPropertySetNode)node).getId().equals(((ControlPropertySetNode)compNode).getId()))
                    similarNodes[i] = node;
                else
                {
                    if (compNode instanceof Node && ((Node) compNode).getNodeName().equalsIgnoreCase(
                            ((Node) node).getNodeName()))
                    {
                        similarNodes[i] = node;
                    }
                }
            }
            if (similarNodes[i] == null)
                return null;

            // The children of the node just matched become the candidates for the next path
            // component.
            nodes = JTreeUtil.getChildNodes(similarNodes[i]);
        }

        return new TreePath(similarNodes);
    }

    /**
     * Add the control elements to the tree.
     * return The created tree.
     */
    public DefaultTreeModel createTree()
    {

        // The root's children are added in a fixed order: Property Sets, then Form, then Web
        // Resources. Building the tree also reassigns formsNode and webResourcesNode.
        Node root = new RootNode(view, "", "");
        Node propertySet = new GroupNode(view, "Property Sets");
        addControlPropertySets(propertySet);
        root.add(propertySet);
        addFormDefaults(root);
        addWebResources(root);
        return new DefaultTreeModel(root);
    }


    /**
     * Set up the nodes for the control defaults.
     * @param root Root to add them to.
     */
    private void addControlPropertySets(Node root)
    {
        // For each control group, only the control types whose config supports property sets are
        // kept. A group with a null or empty name, or with no such types, gets no node. Each
        // control type node gets one child per control property set the template holds for its id.
        // For example, when showEmptyNodes is false, a group with one type that has property sets
        // and one that has none shows only the first type node. When showEmptyNodes is true, both
        // are shown.
        ControlConfigs configs = SystemConfigInstance.getInstance().getControlConfig();
        String groups[] = configs.getControlGroups();

        for (String group : groups)
        {
            ControlConfig groupControl[] = configs.getControlsForGroup(group);
            ArrayList<ControlConfig> controlTypesForGroup = new ArrayList<ControlConfig>();

            for (ControlConfig config : groupControl)
            {
                if (config.supportsPropertySet())
                    controlTypesForGroup.add(config);
            }

            if (!StringUtil.isStringNullOrEmpty(group) && controlTypesForGroup.size() > 0)
            {
                Node groupNode = new GroupNode(view, group);

                for (ControlConfig config : controlTypesForGroup)
                {
                    Node controlTypeNode = new ControlTypeNode(view, config);

                    // A null result means the template holds no property sets for this control
                    // type, which leaves the type node without children.
                    ControlPropertySets propertySets = view.getEditor().getPresentationTemplate().getPropertySetByControlType(config.getId());
                    if (propertySets != null) // Control Property Sets not required.
                    {
                        for (ControlPropertySet propertySet : propertySets.getControlPropertySets())
                            addControlPropertySetNode(propertySet, controlTypeNode);
                    }

                    if (!controlTypeNode.isLeaf() || showEmptyNodes)
                        groupNode.add(controlTypeNode);
                }

                // This check runs after the type nodes are added, so a group whose type nodes were
                // all dropped is itself dropped while empty nodes are hidden.
                if (!groupNode.isLeaf() || showEmptyNodes)
                    root.add(groupNode);
            }
        }
    }

    /**
     * Set up the nodes for the form defaults.
     * @param root Root to add them to.
     */
    private void addFormDefaults(Node root)
    {
        formsNode = new FormDefaultNode(view, "Form", "images/formicon_13.gif");
        root.add(formsNode);
    }

    /**
     * Set up the nodes for the web resources
     * @param root Root to add them to.
     */
    private void addWebResources(Node root)
    {
        webResourcesNode = new WebResourcesNode(view, "Web Resources", "images/webresources.png");
        root.add(webResourcesNode);
    }


    /**
     * Update the editor.
     * @param e Tree selection event.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        // A single selected node reports itself through its own notifyChanged; WebResourcesNode,
        // for example, sends WEB_RESOURCES_SELECTED. Any other selection size sends a general
        // CONTROL_SELECTION_CHANGED Change.
        TreeNode[] selectedNodes = JTreeUtil.getSelectedNodes(this);
        if (selectedNodes.length == 1)
            ((Node) selectedNodes[0]).notifyChanged();
        else
            view.getEditor().notifyChanged(new Change(null, Change.CONTROL_SELECTION_CHANGED, null));
    }

    /**
     * Helper method to add a new Control Property Set Node to the tree.
     * @param propertySet Property set to add.
     * @param controlType Control type to add it too.
     * @return Node added.
     */
    private Node addControlPropertySetNode(ControlPropertySet propertySet, Node controlType)
    {
        Node propertySetNode = new ControlPropertySetNode(view, propertySet);
        controlType.add(propertySetNode);
        return propertySetNode;
    }

    /**
     * Simple tree renderer to provide icons.
     */
    private class PropertySetTreeRenderer extends IconTreeRenderer
    {
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf, int row,
                                                      boolean hasFocus)
        {
            // Non-Node values keep the text the superclass set; Node values show their node name
            // instead.
            DefaultTreeCellRenderer ren = (DefaultTreeCellRenderer)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof Node)
                ren.setText(((Node)value).getNodeName());
            return this;
        }
    }

}
