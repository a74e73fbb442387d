/*
 * Writes the items of a dynamic menu item control, whose entries come from a tree model rather
 * than from child controls. In the designer, a single disabled placeholder labelled with the
 * control name is written at depth 0. At runtime, the model's root children are walked recursively
 * through writeSiblingNodes, writeMenuItem and writeChildNodes. Each visible node is opened,
 * filled and closed by a helper chosen per call for the browser compatibility mode. The nesting of
 * open and close calls on the helper mirrors the nesting of the tree.
 */
package com.evvalio.ufs.runtime.controlWriters.menus.menuitems;

import com.evvalio.common.Tree;
import com.evvalio.common.TreeNode;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.menuitems.dynamicmenuitems.DynamicMenuItemNode;
import com.evvalio.ufs.runtime.runtimeControls.menus.menuitems.dynamicmenuitems.DynamicMenuItemRuntimeControl;

public class DynamicMenuItemWriter extends AbstractControlWriter {

	public void writeControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, boolean fill) throws ControlWriterException {
		DynamicMenuItemRuntimeControl item = (DynamicMenuItemRuntimeControl)runtimeControl;
		MenuRuntimeControl menu = item.getOwningMenuRuntimeControl();
		FormUserState userState = pageInfo.getUserForm();
		MenuItemWriterHelper helper = getHelper(userState, runtimeControl);

		if (pageInfo.getFormEngine().isDesigner()) {
			String ctrlName = item.getCtrl();

			pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(runtimeControl.getControl())
				.setMouseEvents(true)
				.setId(ctrlName)
				.setHighlightOnHover(true)
				.setHoverZone(true)
				.setHighlightWhenSelected(true)
				.setDNDLocation(true)
			);

			// In the designer, write a single placeholder menu item labelled with the control name.

			String itemUId = item.getUId();
			// The placeholder is last only when no control follows it in the menu.
			boolean isLastItem = item.getNextSibling() == null;

			helper.openMenuItem(pageInfo, menu, inheritedProperties, itemUId, /* depth= */0, ctrlName, /* hasChildren= */false, isLastItem, /* menuItemRuntimeControl= */null);
			helper.writeMenuItemContent(pageInfo, menu, item, inheritedProperties, item.getUId(), /* depth= */0,
				ctrlName, ctrlName, /* altText= */null, /* mouseOverText= */null, /* imageURL= */null, /* imageStyle= */null, /* imagePosition= */ null,
				/* imageCssClass= */null, /* enabled= */false, /* hasChildren= */ false, isLastItem
			);
			helper.closeMenuItem(pageInfo, menu, /* depth= */0);
		} else {
			// A null model writes nothing; nodes are read from the root's children, so the root
			// itself is never rendered.
			Tree model = item.getModel(pageInfo.getUserForm());

			if (model != null) {
				TreeNode[] nodes = model.getRoot().getChildNodes();
				writeSiblingNodes(pageInfo, item, menu, inheritedProperties, nodes, helper);
			}
		}
	}

	protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
		// Adds mouse events and uses the control name as the box id, as the designer branch of
		// writeControl also does.
		return super.createDesignerBoxForControl(pageInfo, runtimeControl)
			.setMouseEvents(true)
			.setId(runtimeControl.getCtrl());
	}

	private void writeSiblingNodes(EbasePageInfo pageInfo, DynamicMenuItemRuntimeControl item, MenuRuntimeControl menu, InheritableProperties inheritedProperties, TreeNode[] siblingNodes, MenuItemWriterHelper helper) throws ControlWriterException {
		if (siblingNodes != null && siblingNodes.length > 0) {
			for (TreeNode siblingNode : siblingNodes) {

				// Every node in the model is assumed to be a DynamicMenuItemNode; other node types
				// throw ClassCastException.
				DynamicMenuItemNode node = (DynamicMenuItemNode)siblingNode;

				// Hidden nodes are skipped together with their entire subtree.
				if (!node.isHidden()) {
					int currentDepth = item.getDepth(node.getDepth() - 2);

					// Open menu item
					String itemUId = item.getUId();
					boolean hasChildren = node.getChildCount() > 0;
					// This value comes from the node's own sibling; at the top level the control must
					// also be the last item of its menu.
					boolean isLastItem = node.getNextSibling() == null && (!node.isTopLevel() || item.getNextSibling() == null);

					helper.openMenuItem(pageInfo, menu, inheritedProperties, itemUId, currentDepth, node.getItemName(), hasChildren, isLastItem, /* menuItemRuntimeControl= */null);

					writeMenuItem(pageInfo, item, menu, inheritedProperties, helper, siblingNode, node, currentDepth, itemUId,
						hasChildren
					);

					helper.closeMenuItem(pageInfo, menu, currentDepth);
				}
			}
		}
	}

	private void writeMenuItem(EbasePageInfo pageInfo, DynamicMenuItemRuntimeControl item, MenuRuntimeControl menu, InheritableProperties inheritedProperties, MenuItemWriterHelper helper, TreeNode siblingNode,
			DynamicMenuItemNode node, int currentDepth, String itemUId, boolean hasChildren
	) throws ControlWriterException {
		FormUserState userState = pageInfo.getUserForm();
		MenuLevel level = MenuLevel.getLevel(userState, currentDepth, menu);
		// Sub-level items write their child submenu before their own content, and other levels
		// write content first; a vertical menu item also counts as sub-level when the level after
		// its own is SUB.
		boolean isSubLevel = MenuLevel.SUB.equals(level) ||
				(MenuRuntimeControl.MenuType.vertical.equals(menu.getType()) && MenuLevel.SUB.equals(MenuLevel.getNextLevel(userState, level, menu)));

		if (isSubLevel) {
			writeChildNodes(pageInfo, siblingNode, item, menu, inheritedProperties, currentDepth, helper);
			writeItemContent(pageInfo, item, menu, inheritedProperties, helper, node, currentDepth, itemUId,
				hasChildren
			);
		} else {
			// Write menu item content
			writeItemContent(pageInfo, item, menu, inheritedProperties, helper, node, currentDepth, itemUId,
				hasChildren
			);

			writeChildNodes(pageInfo, siblingNode, item, menu, inheritedProperties, currentDepth, helper);
		}
	}

	private void writeItemContent(EbasePageInfo pageInfo, DynamicMenuItemRuntimeControl item, MenuRuntimeControl menu,
			InheritableProperties inheritedProperties, MenuItemWriterHelper helper, DynamicMenuItemNode node, int currentDepth, String itemUId, boolean hasChildren) throws ControlWriterException {
		// Image position is passed by its enum name, and the final isLastItem argument depends
		// only on the node having no next sibling.
		helper.writeMenuItemContent(pageInfo, menu, item, inheritedProperties, itemUId, currentDepth,
			node.getItemName(), node.getText(), node.getImageAltText(), node.getImageMouseOverText(), node.getImageURL(), node.getImageStyle(), node.getImagePosition()
				.name(), node.getImageClass(), node.isEnabled(), hasChildren,

			node.getNextSibling() == null
		);
	}

	private void writeChildNodes(EbasePageInfo pageInfo, TreeNode siblingNode, DynamicMenuItemRuntimeControl item, MenuRuntimeControl menu, InheritableProperties inheritedProperties, int currentDepth, MenuItemWriterHelper helper) throws ControlWriterException {
		TreeNode[] childNodes = siblingNode.getChildNodes();

		// No submenu is opened when there are no children or every direct child is hidden, so no
		// empty submenu element is written.
		if (childNodes != null && childNodes.length > 0) {
			if (!allDirectChildrenHidden(childNodes)) {
				DynamicMenuItemNode node = (DynamicMenuItemNode)siblingNode;

				// The submenu is one level deeper than the item, and its id is built from the
				// control's uid and the node's item name; closeSubMenu must use the same depth.
				helper.openSubMenu(pageInfo, item, inheritedProperties, menu, currentDepth + 1, helper.createId(item.getControl().getUid(), node.getItemName()));
				// Recursion: the children are written as a new sibling group inside the submenu.
				writeSiblingNodes(pageInfo, item, menu, inheritedProperties, childNodes, helper);
				helper.closeSubMenu(pageInfo, menu, currentDepth + 1);
			}
		}
	}

	/**
	 * Checks direct children only, so a visible child whose own children are all hidden still
	 * counts as visible; returns true for an empty array.
	 */
	private boolean allDirectChildrenHidden(TreeNode[] nodes) {
		for (TreeNode node : nodes) {
			if (!((DynamicMenuItemNode)node).isHidden()) return false;
		}
		return true;
	}

	private MenuItemWriterHelper getHelper(FormUserState userState, RuntimeControl runtimeControl) {
		// IE6 is tested before IE7, so a control reporting both gets the IE6 helper; otherwise the
		// default helper is used.
		if (runtimeControl.outputIE6CompatibleCSS(userState)) return new IE6MenuItemWriterHelper();
		else if (runtimeControl.outputIE7CompatibleCSS(userState)) return new IE7MenuItemWriterHelper();
		else return new MenuItemWriterHelper();
	}
}
