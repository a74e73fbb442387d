package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.common.gui.datatips.DataTipManager;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.search.checktree.CheckTreeManager;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A JTree showing the container nodes of the designer tree. Check marks are kept by a
 * CheckTreeManager, not by the JTree's own selection.
 */
public class SearchTree extends JTree
{
    private CheckTreeManager checkTreeManager;
    
    public SearchTree() {
        super();
        setShowsRootHandles(true);
        DataTipManager.get().setIgnoreCellHeight(true);
        DataTipManager.get().register(this);
        SearchTreeModel model = new SearchTreeModel();
        // start() builds the root, so it must run before the model is fetched. Until then the
        // model's root is null.
        model.start();
        TreeModel treemodel = model.getTreeModel();
        setModel(treemodel);
        JTreeUtil.openNode(this, (TreeNode)treemodel.getRoot());
        setCellRenderer(new SearchTreeCellRenderer());
        checkTreeManager = new CheckTreeManager(this);
    }
    
    /**
     * Performs a deep-select action on all nodes in the tree.
     */
    public void selectedAll() {
    	// Checking the root's path is what makes this a deep select, because every node sits under
    	// the root.
    	checkTreeManager.getSelectionModel().addSelectionPath(JTreeUtil.getPathToRoot(this, (TreeNode)getModel().getRoot()));
    }
    
    /**
     * Performs a deep-deselect action on all nodes in the tree.
     */
    public void deselectAll() {
    	// Every visited path is taken out of the check selection, so checks on descendants are
    	// cleared as well as on the root.
    	JTreeUtil.visitAllNodes(this, new DeselectAllVisitor(checkTreeManager), true);
    }
    
    private static class DeselectAllVisitor implements JTreeUtil.JTreeVisitor {
    	
    	private CheckTreeManager checkTreeManager;
    	
    	public DeselectAllVisitor(CheckTreeManager checkTreeManager) {
    		this.checkTreeManager = checkTreeManager;
    	}
    	
		public boolean startVisit(TreePath path) {
			// Returning true lets the visit go on into every child.
			return true;
		}

		public void endVisit(TreePath path) {
			checkTreeManager.getSelectionModel().removeSelectionPath(path);
		}
    }
    
    /**
     * Use an instance of this to render the tree.
     */
    private class SearchTreeCellRenderer extends DefaultTreeCellRenderer {
    	
        HashSet<EntityStoreTreeNode> highlightedNodes = new HashSet<EntityStoreTreeNode>();
        
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        	
            String txt = null;
            Icon icon = null;

            if (value instanceof EntityStoreTreeNode) {
                EntityStoreTreeNode storeNode = (EntityStoreTreeNode)value;
                // Leaf state comes from allowsChildren, not from the child count, so an empty
                // container still renders as a folder.
                leaf = !storeNode.getAllowsChildren(); // a node is a leaf when it allows no children
                icon = storeNode.getTreeIcon();
                txt = storeNode.getTreeText();
            }
            
            DefaultTreeCellRenderer ren = (DefaultTreeCellRenderer)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // This runs after the super call so that it replaces the text super set. A value that
            // is not an EntityStoreTreeNode gets null text.
            ren.setText(txt);
            
            if (icon != null) {
                ren.setIcon(icon); // use the node's own icon.
            }
            
         
            return this;
        }
    }
    
    /**
     * Get the selected entities.
     * @return An array of entities.
     */
    public Entity[] getSelectedEntities() {
        return getSelectedEntities(checkTreeManager.getSelectionModel().getSelectionPaths());
    }
    
    /**
     * Get the selected entities.
     * @param paths An array of tree paths.
     * @return An array of entities.
     */
    public static Entity[] getSelectedEntities(TreePath[] paths) {
        ArrayList<Entity> entities = new ArrayList<Entity>();
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                EntityStoreTreeNode node = (EntityStoreTreeNode)paths[i].getLastPathComponent();
                entities.add(node.getEntity());
            }
        }
        return entities.toArray(new Entity[entities.size()]);
    }
    
    /**
     * Set the selected paths.
     * @param checkedPaths An array of tree paths.
     */
    public void setSelectedPaths(TreePath[] checkedPaths) {
        // A null array does nothing. Paths are added to the existing checks, not put in their
        // place. Each path must end in a DefaultMutableTreeNode so that it can be scrolled into
        // view.
        if (checkedPaths != null) {
            for (TreePath path : checkedPaths) {
                checkTreeManager.getSelectionModel().addSelectionPath(path);
                JTreeUtil.ensureVisible(this, (DefaultMutableTreeNode)path.getLastPathComponent());
            }
        }
    }
    
    /**
     * Get the selected paths.
     * @return An array of tree paths.
     */
    public TreePath[] getSelectedPaths() {
        return checkTreeManager.getSelectionModel().getSelectionPaths();
    }
    
    /**
     * Get the identities of the selected entities.
     * @return A comma separated string of the selected entity identities.
     */
    public String getSelectedPathsAsString() {
        Entity[] entities = getSelectedEntities();
        StringBuffer sb = new StringBuffer();
        if (entities != null) {
            for (int i=0 ; i < entities.length ; i++) {
                sb.append(entities[i].getIdentity());
                if (i < entities.length-1) {
                    sb.append(", ");
                }
            }
        }
        return sb.toString();
    }
}
