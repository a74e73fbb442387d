/*
 * Swing tree showing which scripts are attached to which events of the component in a
 * ComponentEditor. makeEventTree walks form-level events, then, if the editor supports pages, each
 * chained page's own events and each control from the page's deep control iterator, adding a
 * branch only when something under it has scripts; every script becomes an Entity leaf.
 * makeTreeModel copies that Tree into DefaultMutableTreeNodes for the JTree model. A double-click
 * or the popup menu opens script entities, the popup also expands or collapses branches, and the
 * renderer shows each entity type's icon.
 */
package com.evvalio.ufs.designer.client.form.info.eventview;

import com.evvalio.common.StringUtil;
import com.evvalio.common.Tree;
import com.evvalio.common.TreeNode;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.entities.OpenFrameAction;
import com.evvalio.ufs.designer.client.entities.entityTypes.ScriptEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.validation.Event;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class EventViewTree extends JTree implements MouseListener, ActionListener
{
	private ComponentEditor editor ;
	/**
	 * Total script leaves added by addScriptNodes across the whole tree; EventViewPanel reads it
	 * to choose between tree and empty label.
	 */
	int eventCount = 0 ;

	private static final String OPEN = "Open" ;    
	private static final String OPEN_ALL = "Open all tree nodes" ;     
	private static final String CLOSE_ALL = "Close all tree nodes" ;


	public EventViewTree(ComponentEditor editor) {
		this.editor = editor ;
		// The tree is built first, which also fills eventCount, and only then converted into the
		// Swing model.
		Tree tree = makeEventTree() ;
		makeTreeModel(tree) ;
		setShowsRootHandles(true) ;
		// Single selection, since the popup and Open actions act on one selected node.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION) ;
		addMouseListener(this) ;
		setCellRenderer(new EventViewTreeCellRenderer()) ;
	}
	
	private Tree makeEventTree() {
		StandaloneUFSComponent component = editor.getComponent() ;
		
		Tree tree = new Tree() ;
		TreeNode root = tree.getRoot() ;
		// The root label says "Form " even when the component is not a Form.
		root.setInfo("Form " + component.getId()) ;
		
		// Form Level
		if(component instanceof Form) {
			Form form = (Form)component ;
			int formEventCount=0 ;
			TreeNode formEventNode = new TreeNode("Form Level Events") ;
			EventSupporter eventSupporter = form.getEventSupporter() ;
			// Each supported event type is looked up; types with no Event or an empty script list
			// are skipped.
			char[] formEventTypes = eventSupporter.getSupportedEventTypes() ;
			for(int i=0 ; i<formEventTypes.length ; i++) {
				char type = formEventTypes[i] ;
				Event e = eventSupporter.getEventForEventType(type) ;
				if(e!=null && e.getActionScriptNames().size()>0) {
					formEventCount++ ;
					String descr = eventSupporter.getTextForEvent(type, false) ;
					TreeNode n = new TreeNode(descr) ;
					formEventNode.addChildNode(n) ;

					// Scripts
					addScriptNodes(n, e, component) ;
				}
			} 
			
			// The section is attached only when it has children, so sections without scripts stay
			// hidden.
			if(formEventCount>0) {
				root.addChildNode(formEventNode) ;
			}
			
		} 
		
		// Page Level
		if(editor.supportsPages()) {
			// allPagesEventCount counts page and control events across every page and decides
			// whether the "Pages" node is attached.
			int allPagesEventCount=0 ;
			TreeNode pagesNode = new TreeNode("Pages") ;
			List<Page> pages = component.getChainedPages() ;
			for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
				Page p = (Page)iterator.next() ;
				EventSupporter eventSupporter = p.getEventSupporter() ;
				
				// Page events
				TreeNode pageNode = new TreeNode(p.getPageName()) ;
				int pageEventCount=0 ;
				TreeNode pageEventNode = new TreeNode("Page Level Events") ;
				char[] pageEventTypes = eventSupporter.getSupportedEventTypes() ;
				for(int i=0 ; i<pageEventTypes.length ; i++) {
					char type = pageEventTypes[i] ;
					Event e = eventSupporter.getEventForEventType(type) ;
					if(e!=null && e.getActionScriptNames().size()>0) {
						String descr = eventSupporter.getTextForEvent(type, false) ;
						TreeNode n = new TreeNode(descr) ;
						pageEventNode.addChildNode(n) ;

						// Scripts
						addScriptNodes(n, e, component) ;
						pageEventCount++ ;
						allPagesEventCount++ ;
					}
				} 
				
				if(pageEventCount>0) {
					pageNode.addChildNode(pageEventNode) ;
				}
				
				// Control events
				TreeNode controlsNode = new TreeNode("Controls") ;
				int pageControlEventCount=0 ;
				// Walks every control yielded by the page root's deep iterator, checking each
				// control's own supported event types.
				Iterator<Control> controls = p.getRootControl().getDeepIterator() ;
				while(controls.hasNext()) {
					Control c = controls.next() ;
					EventSupporter controlEventSupporter = c.getEventSupporter() ;
					TreeNode controlNode = new TreeNode(c.getDescription()) ;
					int controlEventCount=0 ;
					char[] eventTypes = controlEventSupporter.getSupportedEventTypes() ;
					for(int i=0 ; i<eventTypes.length ; i++) {
						char type = eventTypes[i] ;
						Event e = controlEventSupporter.getEventForEventType(type) ;
						if(e!=null && e.getActionScriptNames().size()>0) {
							String descr = controlEventSupporter.getTextForEvent(type, false) ;
							TreeNode n = new TreeNode(descr) ;
							controlNode.addChildNode(n) ;

							// Scripts
							addScriptNodes(n, e, component) ;
							controlEventCount++ ;
							pageControlEventCount++ ;
							// pageEventCount is also bumped once per control with events, so it
							// works as a non-zero test, not an exact count: one control with two
							// events adds 3.
							pageEventCount++ ;
							allPagesEventCount++ ;
						}
					}
					
					// A control appears under "Controls" only when it has at least one scripted
					// event.
					if(controlEventCount>0) {
						controlsNode.addChildNode(controlNode) ;
						pageEventCount++ ;
					}
				}
				
				// Controls and page events are attached independently, so a page can show either
				// section alone.
				if (pageControlEventCount>0) {
					pageNode.addChildNode(controlsNode);
				}
				
				if(pageEventCount>0) {
					pagesNode.addChildNode(pageNode) ;
				}
			}
			
			if(allPagesEventCount>0) {
				root.addChildNode(pagesNode) ;
			}
		}
		

		return tree ;
	}

	/**
	 * Each action script name becomes an Entity leaf built with the component's project id;
	 * eventCount grows per script, not per event, so one event with two scripts adds 2.
	 */
	private void addScriptNodes(TreeNode n, Event e, StandaloneUFSComponent component) {
		Iterator iter = e.getActionScriptNames().iterator() ;
		while(iter.hasNext()) {
			String s = (String)iter.next() ;
			Entity entity = ScriptEntityType.makeEntity(s, component.getProjectId()) ;
			TreeNode sn = new TreeNode(entity) ;
			n.addChildNode(sn);
			eventCount++ ;
		}			
	}
	
	private void makeTreeModel(Tree tree) {
		TreeNode rootNode = tree.getRoot() ;
		// Recursive copy starting with no parent; the returned node becomes the model root.
		DefaultMutableTreeNode root = makeStoreTreeNode(rootNode, null) ;
		DefaultTreeModel treeModel = new DefaultTreeModel(null) ;
		treeModel.setRoot(root) ;
		setModel(treeModel) ;
	}

	private DefaultMutableTreeNode makeStoreTreeNode(TreeNode treenode, DefaultMutableTreeNode parentNode) {
		// The node's info becomes the user object: text labels for sections, an Entity for
		// scripts, which the mouse handlers and renderer test for.
		DefaultMutableTreeNode designerTreeNode = new DefaultMutableTreeNode(treenode.getInfo());
		if(parentNode!=null) {
			parentNode.add(designerTreeNode) ;
		}

		// Reuses the parameter to walk the children through first-child and next-sibling links,
		// attaching each copy under designerTreeNode.
		for(treenode=treenode.getFirstChild() ; treenode!=null ; treenode=treenode.getNextSibling()) {	
			makeStoreTreeNode(treenode, designerTreeNode) ;
		}

		return designerTreeNode ;
	}
	
	/**
	 * @return Returns the eventCount.
	 */
	public int getEventCount() {
		return eventCount ;
	}
	
	/**
	 * Clicked, pressed and released all go to mouseEvent because, in Swing, the popup trigger
	 * arrives on press or release depending on the platform.
	 */
	public void mouseClicked(MouseEvent e) {
		mouseEvent(e) ;
	}
	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		mouseEvent(e) ;
	}

	public void mouseReleased(MouseEvent e) {
		mouseEvent(e) ;
	}
	
	 private void mouseEvent(MouseEvent e) {
		 // The MOUSE_CLICKED check keeps a double-click from also acting on the press and release
		 // events, which carry the same click count.
		 if (e.isPopupTrigger()) {
			 makePopupMenu(e) ;
		 } else if(e.getID()==MouseEvent.MOUSE_CLICKED && e.getClickCount()==2) {
			 // A double-click acts on the current selection, not on the node under the pointer.
			 DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
			 Object o = node!=null ? node.getUserObject() : null;
			 if(o!=null && o instanceof Entity) {
				 showFrameForNode((Entity)o) ;
			 }
		 }
	 }
	 
	 private void makePopupMenu(MouseEvent e) {
		 JTreeUtil.rightClickAtForPopup(this,  e) ;
		 TreePath selectionPath = this.getSelectionPath();
		 // Without a selection no menu is shown.
		 if(selectionPath == null)	return ;
		 DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
		 
		 if(selectedNode == null)	return ;
		 
		 JPopupMenu menu = new JPopupMenu();
		 // Branches get expand and collapse items; leaves get Open only when they hold an Entity,
		 // and other leaves get no items.
		 if(!selectedNode.isLeaf()) {
    		 JMenuItem openAll = new JMenuItem(OPEN_ALL);
    		 openAll.addActionListener(this);
    		 JMenuItem closeAll = new JMenuItem(CLOSE_ALL);
    		 closeAll.addActionListener(this);
    	      
    		 menu.add(openAll);
    		 menu.add(closeAll);
    	 } else if (selectedNode.getUserObject() instanceof Entity){
	      JMenuItem open = new JMenuItem(OPEN);
	      open.addActionListener(this);
	      menu.add(open);
	     }
    		
	      
	      menu.show(this,e.getX(),e.getY());   		
	 }
	 
	 /**
	  * A JMenuItem's action command defaults to its text, so the label constants double as the
	  * command keys.
	  */
	 public void actionPerformed(ActionEvent ae) {
		 String command = ae.getActionCommand();
	        
		 if (!StringUtil.isStringNullOrEmpty(command)  && command.equals(OPEN_ALL)) {
			 openAllTreeNodes();
		 } else if (!StringUtil.isStringNullOrEmpty(command)  && command.equals(CLOSE_ALL)){
	        	closeAllTreeNodes();
		 } else if (!StringUtil.isStringNullOrEmpty(command)  && command.equals(OPEN)) {
			 DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent() ;
			 // Open is added to the menu only for a selected Entity leaf, so a selected node is
			 // expected here.
			 Object o = node.getUserObject() ;
			 if(o instanceof Entity) {
				 showFrameForNode((Entity)o) ;
			 }
		 }
        	
	 }

	 private void closeAllTreeNodes() {
		 // Reached only from the popup, which is built only when a selection exists.
		 DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)getSelectionPath().getLastPathComponent();
		 JTreeUtil.collapseAllNodes(this,selectedNode);
	 }
	 
	 private void openAllTreeNodes() {
	        // With nothing selected an error message is shown and nothing expands.
	        if (this.getSelectionCount() == 0) {
	        	DesignerHelper.displayErrorMessage(null, "Please make a selection");
	            return;
	        }
	        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)getSelectionPath().getLastPathComponent();
	        JTreeUtil.expandAllNodes(this,selectedNode);
	     }	
	 
	 
	 private void showFrameForNode(Entity entity) {
		 // The script entity is opened in SHOW_OPEN mode by invoking the action directly with a
		 // null event.
		 OpenFrameAction action = new OpenFrameAction(new Entity[] {entity}, OpenFrameAction.SHOW_OPEN) ;
		 action.actionPerformed(null) ;
	 }
	 
	 private class EventViewTreeCellRenderer extends DefaultTreeCellRenderer{
	     /**
	      * Entity nodes get the tree icon of their entity type, looked up by type key; other nodes
	      * keep the default icons.
	      */
	     public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus){
	    	Icon icon = null ;
	    	if(value instanceof DefaultMutableTreeNode) {
	    		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value ;
	    		Object o = node.getUserObject() ;
	    		if(o instanceof Entity) {
	    			Entity entity = (Entity)o ;
	    			String typeKey = entity.getEntityType() ;
	    			EntityType entityType = DesignerState.inst().entityTypes().lookup(typeKey) ;
	    			icon = entityType.getTreeIcon() ;
	    		} 
	    	} 
	    	
	    	// The superclass sets text and default icons first, so the entity icon set afterwards
	    	// replaces them.
	    	DefaultTreeCellRenderer ren = (DefaultTreeCellRenderer)super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
	    	if(icon!=null)
	    		ren.setIcon(icon);
	    	
	        // DefaultTreeCellRenderer returns itself, so this is the same object as ren.
	        return this;
	     }
	 } 
}
