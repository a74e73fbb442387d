/*
 * Renders menu items as table rows and cells instead of list items, except first-level items of
 * horizontal menus, which go through the inherited list-item path. The open and close calls pick
 * their branch by the same test on depth and menu type, so each item must be closed with the depth
 * and menu it was opened with, or the close tags will not match the open tags. The submenu wrapper
 * becomes a table element. It carries the same class and style strings the parent helper computes
 * for its list wrapper.
 */
package com.evvalio.ufs.runtime.controlWriters.menus.menuitems;

import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuLevel;
import com.evvalio.ufs.runtime.runtimeControls.menus.MenuRuntimeControl;

public class IE7MenuItemWriterHelper extends MenuItemWriterHelper {

    @Override
    /**
     * Wrap UL in a table when sub-level menu items
     */ public void openMenuItem(EbasePageInfo pageInfo, MenuRuntimeControl menu, final InheritableProperties inheritedProperties, final String itemUId, final int depth, final String name, final boolean hasChildren, final boolean isLastItemSubMenu, final RuntimeControl menuItemRuntimeControl) {
        // Only depth 1 of a horizontal menu keeps the list-item markup. For example, depth 1 of a
        // vertical menu, or depth 2 of a horizontal one, gets a row and cell.
        if(depth == 1 && menu.getType().equals(MenuRuntimeControl.MenuType.horizontal)) {
            openListItem(pageInfo, menu, inheritedProperties, itemUId, depth, name, hasChildren, isLastItemSubMenu, menuItemRuntimeControl);
        } else {
            openTableCell(pageInfo, menu, inheritedProperties, itemUId, depth, name, hasChildren, isLastItemSubMenu, menuItemRuntimeControl);
        }

    }

    protected void openTableCell(EbasePageInfo pageInfo, MenuRuntimeControl menu, final InheritableProperties inheritedProperties, final String itemUId, final int depth, final String name, final boolean hasChildren, final boolean isLastItemSubMenu, final RuntimeControl menuItemRuntimeControl) {
        // Only the row writer is wrapped with the item control's root element properties. The cell
        // below uses the plain cell writer.
        BaseElementWriter writer = pageInfo.htmlTrWriter();
        if(menuItemRuntimeControl != null) {
            writer = pageInfo.wrapWriter(writer, menuItemRuntimeControl, menuItemRuntimeControl.getControlProperties().getRootHtmlElementProperties());
        }
        writer.increaseIndent();
        writer.write();
        writer.newLine();

        FormUserState userState = pageInfo.getUserForm();
        final MenuProperties menuProperties = (MenuProperties) menu.getControlProperties();
        // The selection test matches the base class, so a cell is marked selected under the same
        // rules a list item would be.
        boolean markParentsAsSelected = menuProperties.getMarkParentsAsSelected().getRuntimeValue(menu.getRuntimeState(pageInfo.getUserForm(), false, false));
        final boolean isSelectedItem = menu.isSelectedMenuItem(userState, name, markParentsAsSelected);
        // The cell stays open until closeMenuItem. Item content is written inside it.
        pageInfo.htmlTdWriter().setCssClass(generateMenuItemClasses(pageInfo, menu, inheritedProperties, isSelectedItem, depth, isLastItemSubMenu)).increaseIndent().write().newLine();
    }

    /**
     * Delegates to the inherited list-item writer unchanged. This lets the table path and the list
     * path share one entry point.
     */
    protected void openListItem(EbasePageInfo pageInfo, MenuRuntimeControl menu, final InheritableProperties inheritedProperties, final String itemUId, final int depth, final String name, final boolean hasChildren, final boolean isLastItem, final RuntimeControl menuItemRuntimeControl) {
        super.openMenuItem(pageInfo, menu, inheritedProperties, itemUId, depth, name, hasChildren, isLastItem, menuItemRuntimeControl);
    }

    @Override
    public void closeMenuItem(EbasePageInfo pageInfo, MenuRuntimeControl menu, int depth) throws ControlWriterException {
        if(depth == 1 && menu.getType().equals(MenuRuntimeControl.MenuType.horizontal)) {
            super.closeMenuItem(pageInfo, menu, depth);
        } else {
            // Closes the cell before the row, the reverse of the order openTableCell opened them.
            pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
            pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
        }
    }

    @Override
    protected void openSubMenuElement(EbasePageInfo pageInfo, MenuRuntimeControl menu, final InheritableProperties inheritedProperties, final int depth, MenuLevel level, String id) {
        FormUserState userState = pageInfo.getUserForm();
        // A table replaces the list element. Class and background style still come from the
        // inherited createSubMenuClass and createSubMenuStyle.
        pageInfo.htmlTableWriter().setCssClass(createSubMenuClass(userState, menu, inheritedProperties, depth, level)).setStyle(createSubMenuStyle(userState, menu, level)).increaseIndent().write().newLine();
    }
    
    @Override
    protected void closeSubMenuElement(EbasePageInfo pageInfo) {
        // Closes the table opened by openSubMenuElement. The inherited closeSubMenu calls this
        // before closing any enclosing div.
        pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
    }

}
