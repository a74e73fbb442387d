/*
 * Maps one leaf of the export tree to a GlobalTransportSelectionItem described by four strings:
 * parent name, element name, project name and base path. Defaults come from the leaf, its parent
 * and its grandparent; a chain of checks on the parent's and element's names then overrides them,
 * and later checks can overwrite what earlier ones set. Items whose project resolves to Security
 * are dropped when excludeSecurity is set. A non-leaf node adds nothing.
 */
package com.evvalio.ufs.designer.client.export;

import com.evvalio.ufs.designer.client.GlobalTransportSelectionItem;
import com.evvalio.ufs.designer.client.NamedVector;
import com.evvalio.ufs.designer.server.RegisteredResource;

import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Helper class.
 */
public class ExportDirectoryHelper {

	/**
	 * Converts a leaf TreeNode to a GlobalTransportSelectionItem and adds it to the selections.
	 */
	public static void extractSelectionInfo(TreeNode node, HashSet selections, boolean excludeSecurity) {
		
		// Only do leaves
		if (node.isLeaf()) {
			String parentName;
			String elementName;
			String projectName;
			String basePath;			
			DefaultMutableTreeNode parent;
			DefaultMutableTreeNode project = null;
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node;			
			// Precondition: the leaf sits at least two levels below the root, since both the
			// parent and the grandparent are read.
			parent = (DefaultMutableTreeNode)node.getParent();
			parentName = parent.toString();		
			projectName = null;		
			DefaultMutableTreeNode dnode = (DefaultMutableTreeNode)parent.getParent();			
			basePath = dnode.getUserObject().toString();			
			
			elementName = child.getUserObject().toString();
													
			// When the parent wraps a registered resource, its resource type ID replaces the
			// display name, so every name check below tests that ID.
			if (parent.getUserObject() instanceof NamedVector) {
				NamedVector nv = (NamedVector)parent.getUserObject();
				if (nv.getUserObject() instanceof RegisteredResource) { 
					parentName = ((RegisteredResource)nv.getUserObject()).getResourceTypeID();
				}
			}
			
			if (parentName.equals("Integration Resources")) {
				basePath = "Integration Server";
				projectName = "Integration Resources";
				parentName = "INTEGRATION";
			}
		
			// For project folders the grandparent is the project and its name picks the base path;
			// for example a Forms leaf under "Integration Services" gets base path "Integration
			// Server", and under any other project "Business projects".
			if (parentName.equals("Forms") || parentName.equals("Scripts") || parentName.equals("Services") || parentName.equals("System Services")) {
				project = (DefaultMutableTreeNode)parent.getParent();
				projectName = project.getUserObject().toString();	
				if (projectName.equals("Integration Services")) {
					basePath = "Integration Server";
				} else {
					if (projectName.equals("System Services")) {
						basePath = "System Services";
					} else {
						basePath = "Business projects";
					}
				}	
			} else {
				if (parentName.equals("Components")) {
					projectName = "GLOBAL";
					basePath = "Business projects";
				} else {
					if (parentName.equals("Users") || parentName.equals("Groups") || parentName.equals("Roles")) {
						basePath = "System";
						projectName = "Security";
					}
				}
			}
		
			// overrides for messages			
			if (elementName.equals("Messages")) {
				// The former parent name moves into the project slot and "Messages" becomes the
				// parent name as well.
				projectName = parentName;
				parentName = elementName;
				elementName = "Messages";				
			}		        
		
			// overrides for sequences
			if (elementName.equals("Sequences")) {
				parentName = elementName;
				elementName  = "Sequences";
				basePath = "IT elements";
			}		        
			
			
			// other overrides
			if (elementName.equals("Encryption") || elementName.equals("System Preferences") || elementName.equals("Global MetaData") || elementName.equals("System Texts") ) {
				parentName = elementName;
				basePath = "System";
			}
				
			// Encryption is placed in the Security project, so the exclusion check below drops it
			// when excludeSecurity is set.
			if (elementName.equals("Encryption")) {
				projectName = "Security";
			}		
			
			// Exclude security if required
			if (projectName != null && projectName.equals("Security") && excludeSecurity) return;

			// override for external resources
	        if (basePath.equals("External Resources")) {
	            // This and the Web Services override come after the exclusion check, so changes
	            // they make never cause an item to be dropped.
	            basePath = "IT elements";
	            projectName = "External Resources";
	        }
	        
	        // override for web services
	        if (elementName.equals("Web Services")) {
	            basePath = "Integration Server";
	            projectName = null;
	            parentName = "Web Services";
	        }
						
			// The set collapses duplicates according to the item's equals and hashCode.
			selections.add(new GlobalTransportSelectionItem(parentName, elementName, projectName, basePath));
		}
	}

	
}
