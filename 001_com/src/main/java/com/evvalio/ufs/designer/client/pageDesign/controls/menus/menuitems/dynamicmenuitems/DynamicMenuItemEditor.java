/*
 * A designer editor for dynamic menu items that turns a left press on one of the item's sub-parts
 * into selecting that item in its owning menu. The owning MenuControl fills the new selection
 * list. That list is applied as a SetDesignerMenuItemSelectedEdit through the view's component
 * editor, so the change goes through the editor's own edit handling rather than being set on the
 * menu directly. Base mouse handling then runs for every press.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.dynamicmenuitems;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.actions.SetDesignerMenuItemSelectedEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.runtime.controls.menus.BaseMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class DynamicMenuItemEditor extends BaseEditor
{
    public DynamicMenuItemEditor(DesignerControl control, PageModel model)
    {
        super(control, model);
    }

    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view)
    {
        // A press with a null or empty subCtrl skips selection but still reaches the base handling
        // below.
        if (!StringUtil.isStringNullOrEmpty(subCtrl))
        {
            // only select the item on a left button press
            if (SwingUtilities.isLeftMouseButton(e))
            {
                BaseMenuItemControl menuItemControl = (BaseMenuItemControl) control;
                MenuControl owningMenuControl = menuItemControl.getOwningMenuControl();
                // The owning menu, not this editor, decides what goes into this fresh list for the
                // clicked item.
                ArrayList<String> selectedItems = new ArrayList<String>();
                owningMenuControl.addDesignerSelectedItems(selectedItems, menuItemControl);
                SetDesignerMenuItemSelectedEdit edit = new SetDesignerMenuItemSelectedEdit(view, view.getComponentEditor(),
                        owningMenuControl, menuItemControl, selectedItems);
                view.getComponentEditor().performEdit(edit);
            }
        }
        // The base result is returned whether or not a selection edit was performed.
        return super.mousePressed(subCtrl, e, view);
    }
}
