/*
 * Writes one static menu item's HTML in two passes around its children. writeBefore registers the
 * designer and styling boxes and opens the item. It then either writes the item's content and
 * opens a sub-menu, or only opens the sub-menu. writeAfter closes that sub-menu, writes the
 * content if it was held back, and closes the item. Both passes work out the same sub-level test
 * from the item's depth and the menu type, so the content is written once, either before or after
 * the children. Each pass makes its own fresh helper, chosen by browser-compatibility checks.
 */
package com.evvalio.ufs.runtime.controlWriters.menus.menuitems;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.menus.MenuItemProperties;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.BaseMenuItemRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.menus.menuitems.staticmenuitems.StaticMenuItemRuntimeControl;
import com.evvalio.ufs.texts.Txt;

public class StaticMenuItemWriter extends ContainerControlWriter {
	/**
	 * The caller must follow this with writeAfter for the same item, because the item element and
	 * any sub-menu opened here are closed only there.
	 */
	public void writeBefore(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, boolean fill) throws ControlWriterException {
		FormUserState userState = pageInfo.getUserForm();
		StaticMenuItemRuntimeControl item = (StaticMenuItemRuntimeControl) runtimeControl;
		MenuRuntimeControl menu = item.getOwningMenuRuntimeControl();

		// The helper is created again in writeAfter rather than kept, so both calls must choose
		// the same helper class for the open and close markup to match.
		MenuItemWriterHelper helper = getHelper(userState, runtimeControl);
		registerItemDesignerBox(pageInfo, runtimeControl);

		pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(runtimeControl.getControl()));
		// An item with no next sibling counts as the last in its group; the flag goes to
		// openMenuItem and, through writeItemContent, to writeMenuItemContent.
		boolean isLastItem = item.getNextSibling() == null;
		// The item itself uses getDepth(0), while sub-menu opening and closing use getDepth(1);
		// the open and close calls must keep the same argument to pair up.
		int itemDepth = item.getDepth(0);

		helper.openMenuItem(pageInfo, menu, inheritedProperties, item.getUId(), itemDepth, ((MenuItemProperties) item.getControlProperties()).getItemName().getRuntimeValueForAllUsers(), item.hasChildren(), isLastItem, item);

		MenuLevel level = MenuLevel.getLevel(userState, itemDepth, menu);
		// True when the item's own level is SUB, or when the menu is vertical and the level after
		// this one is SUB. For example, in a vertical menu whose next level is SUB this is true,
		// so the content waits until writeAfter, after the children. The same expression is
		// repeated in writeAfter and the two must stay identical.
		boolean isSubLevel = MenuLevel.SUB.equals(level) || (MenuRuntimeControl.MenuType.vertical.equals(menu.getType()) && MenuLevel.SUB.equals(MenuLevel.getNextLevel(userState, level, menu)));
		if (isSubLevel) {
			// Sub-level items only open their sub-menu here; their content is written by
			// writeAfter.
			openSubMenu(pageInfo, item, inheritedProperties, menu, helper);
		} else {
			writeItemContent(pageInfo, item, state, inheritedProperties, itemDepth, menu, helper, isLastItem);
			openSubMenu(pageInfo, item, inheritedProperties, menu, helper);
		}
	}

	/**
	 * Does nothing for an item without children. Otherwise the sub-menu id is built from the
	 * control's uid and the all-users item name.
	 */
	private void openSubMenu(EbasePageInfo pageInfo, StaticMenuItemRuntimeControl item, InheritableProperties inheritedProperties, MenuRuntimeControl menu, MenuItemWriterHelper helper) {
		if (item.hasChildren()) {
			helper.openSubMenu(pageInfo, item, inheritedProperties, menu, item.getDepth(1), helper.createId(item.getControl().getUid(), ((MenuItemProperties) item.getControlProperties()).getItemName().getRuntimeValueForAllUsers()));
		}
	}

	/**
	 * Uses the same hasChildren test and getDepth(1) as openSubMenu, so a sub-menu is closed only
	 * when one was opened.
	 */
	private void closeSubMenu(EbasePageInfo pageInfo, StaticMenuItemRuntimeControl item, MenuRuntimeControl menu, MenuItemWriterHelper helper) {
		if (item.hasChildren()) {
			helper.closeSubMenu(pageInfo, menu, item.getDepth(1));
		}
	}

	/**
	 * Registers a hoverable, selectable, drag-and-drop designer box for the item. A child drop
	 * zone is added only for a leaf item that is the menu's selected item.
	 */
	private void registerItemDesignerBox(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
		FormUserState userState = pageInfo.getUserForm();
		DesignerBox box = pageInfo.createBox(runtimeControl.getControl()).setMouseEvents(true).setId(runtimeControl.getCtrl()).setHoverZone(true).setHighlightOnHover(true).setHighlightWhenSelected(true).setDNDLocation(true);

		BaseMenuItemRuntimeControl item = (BaseMenuItemRuntimeControl) runtimeControl;
		boolean isSelected = item.getOwningMenuRuntimeControl().isSelectedMenuItem(userState, ((MenuItemProperties) runtimeControl.getControlProperties()).getItemName().getRuntimeValueForAllUsers(), false);
		if (!runtimeControl.hasChildren() && isSelected) {
			box.setChildDropzone(true).setChildDropzoneLocation(true);
		}
		pageInfo.registerDesignerBoxAttribute(box);
	}

	/**
	 * Returns no box here because writeBefore already registers the item's box through
	 * registerItemDesignerBox.
	 */
	protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
		return null;
	}

	/**
	 * Text, alt text and mouse-over text are resolved through getText_ignoreError. The image URL
	 * and the image and enabled settings are passed as their raw per-user runtime values, while
	 * the item name uses the all-users value.
	 */
	protected void writeItemContent(EbasePageInfo pageInfo, StaticMenuItemRuntimeControl item, ControlUserState state, InheritableProperties inheritedProperties, int depth, MenuRuntimeControl menu, MenuItemWriterHelper helper, boolean isLastItem) throws ControlWriterException {
		FormUserState userState = pageInfo.getUserForm();
		StaticMenuItemProperties control = (StaticMenuItemProperties) item.getControlProperties();
		RuntimeFormWrapper formWrapper = userState.getRuntimeFormWrapper();
		String text = formWrapper.getText_ignoreError(control.getText().getRuntimeValue(state), null, null);
		String imageAltText = formWrapper.getText_ignoreError(control.getImageAltText().getRuntimeValue(state), null, null);
		String imageMouseOverText = formWrapper.getText_ignoreError(control.getImageMouseOverText().getRuntimeValue(state), null, null);
		String imageURL = control.getImageURL().getRuntimeValue(state);
		helper.writeMenuItemContent(pageInfo, menu, item, inheritedProperties, item.getUId(), depth, ((MenuItemProperties) item.getControlProperties()).getItemName().getRuntimeValueForAllUsers(), text, imageAltText, imageMouseOverText, imageURL, control.getImageStyle().getRuntimeValue(state), control.getImagePosition().getRuntimeValue(state), control.getImageClass().getRuntimeValue(state), control.getEnabled().getRuntimeValue(state), item.hasChildren(), isLastItem);
	}

	/**
	 * Closes the sub-menu first so the children's markup is finished before any held-back content
	 * and the closing of the item element.
	 */
	protected void writeAfter(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties) throws ControlWriterException {
		FormUserState userState = pageInfo.getUserForm();
		StaticMenuItemRuntimeControl item = (StaticMenuItemRuntimeControl) runtimeControl;
		MenuRuntimeControl menu = item.getOwningMenuRuntimeControl();

		MenuItemWriterHelper helper = getHelper(userState, runtimeControl);
		closeSubMenu(pageInfo, item, menu, helper);

		int itemDepth = item.getDepth(0);
		MenuLevel level = MenuLevel.getLevel(userState, itemDepth, menu);
		boolean isSubLevel = MenuLevel.SUB.equals(level) || (MenuRuntimeControl.MenuType.vertical.equals(menu.getType()) && MenuLevel.SUB.equals(MenuLevel.getNextLevel(userState, level, menu)));
		// Matches the test in writeBefore: only sub-level items write their content here, after
		// their children.
		if (isSubLevel) {
			boolean isLastItem = item.getNextSibling() == null;
			writeItemContent(pageInfo, item, state, properties, itemDepth, menu, helper, isLastItem);
		}
		helper.closeMenuItem(pageInfo, menu, itemDepth);
	}

	/**
	 * IE6 is tested before IE7, so a control for which both checks are true gets the IE6 helper.
	 * Otherwise the plain helper is used.
	 */
	private MenuItemWriterHelper getHelper(FormUserState userState, RuntimeControl runtimeControl) {
		if (runtimeControl.outputIE6CompatibleCSS(userState)) {
			return new IE6MenuItemWriterHelper();
		} else if (runtimeControl.outputIE7CompatibleCSS(userState)) {
			return new IE7MenuItemWriterHelper();
		}
		return new MenuItemWriterHelper();
	}
}
