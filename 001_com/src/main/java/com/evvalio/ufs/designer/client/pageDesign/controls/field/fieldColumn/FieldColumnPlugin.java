/*
 * Plugs table column field controls into the page designer. It builds edits for adding and
 * deleting a column, adds three column actions to the menu actions inherited from the field
 * plugin, and supplies the column's properties loader, designer control, styling assistant and
 * property set dialog. Deletion is a compound edit that removes the column and then adjusts the
 * remaining column widths. The extra styling action targets the table that encloses the column,
 * found by walking up the parent chain.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldColumnAndColumnControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.AdjustColumnsWidthsAfterDeleteEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteFieldColumnControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.field.field.FieldPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.propertySet.FieldColumnPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant.FieldColumnStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.TableColumnDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.AddColumnControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.FixFieldColumnControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.MoveColumnToTablePageAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.OwningTableStyleControlAction;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

public class FieldColumnPlugin extends FieldPlugin
{

    @Override
    public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl, Object srcView)
    {
        try
        {
          return new AddFieldColumnAndColumnControlEdit(model.getComponentModel(), model.getPage().getPageId(),
                  (FieldColumnControl)control, destinationCtrl, beforeCtrl, srcView); 
        } catch(FormException fe)
        {
          DesignerHelper.displayErrorMessage(null, fe.getMessage());
          return null;
        }
    }

    @Override
    public Edit createDeleteControlEdit(PageModel model,
                                        Control control, Object srcView, boolean notifyChange)
    {
        // The delete and the width adjustment are grouped in one compound edit and added in that
        // order, so the widths are adjusted only after the column has been removed.
        EbaseCompoundEdit edit = new EbaseCompoundEdit();
        DeleteFieldColumnControlEdit delEdit = new DeleteFieldColumnControlEdit(model.getComponentModel(), 
                                        model.getPage().getPageId(), (FieldColumnControl)control, srcView, false);
        edit.setDescription(edit.toString());
        edit.addEdit(delEdit);
        AdjustColumnsWidthsAfterDeleteEdit adjustWidths = 
          new AdjustColumnsWidthsAfterDeleteEdit((FieldColumnControl)control, control);
        edit.addEdit(adjustWidths);
        return edit;
    }

    @Override
    public ControlAction[] getControlActions(Control[] controls, ComponentModel model, ControlView srcView)
    {
        // The inherited field actions stay first, and the three column actions are appended after
        // them.
        ControlAction[] actions = super.getControlActions(controls, model, srcView);
        ControlAction addColumn = new AddColumnControlAction(controls, model, srcView, false);
        ControlAction moveColumn = new MoveColumnToTablePageAction(controls, model, srcView);
        ControlAction fixColumn = new FixFieldColumnControlAction(controls, model, srcView);

        ControlAction[] columnActions = {addColumn, moveColumn, fixColumn};
        // A null inherited array counts as length zero when sizing the result; with four inherited
        // actions the result holds 4 + 3 = 7 entries.
        ControlAction[] ca = new ControlAction[(actions != null? actions.length : 0) + columnActions.length];
        ArrayUtil.concat(ca, actions, columnActions);
        return ca;
    }

    @Override
    public ControlPropertiesLoader makeControlPropertiesLoader()
    {
        return new FieldColumnControlPropertiesLoader();
    }

    @Override
    public DesignerControl makeDesignerControl(DesignerControls controls, Control control)
    {
        return new TableColumnDesignerControl(controls, control);
    }

    @Override
    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
    {
        return new FieldColumnStylingAssistantDialog(srcView, editor, control);
    }

    @Override
    public boolean isStylingAssistantDialogAvailable(Control control)
    {
      return true;
    }

    @Override
    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls,
                                                                         boolean copy) throws PageContentsException
    {
        return new FieldColumnPropertySetDialog(editor, controls, srcView, copy);
    }



    /**
     * Offers a styling action for the table that encloses the column, or returns null when no
     * ancestor is a TableFieldControl.
     */
    @Override
    public ControlAction getAdditionalStylingAction(Control control, ComponentModel model, ControlView srcView)
    {
      // The search starts at the parent, so the column control itself is never tested.
      Control owningTable = findOwningTable(control.getParentControl());
      if(owningTable != null)
      {
        return new OwningTableStyleControlAction(new Control[]{owningTable}, model, srcView);
      }

      return null;
    }



    /**
     * Walks up the parent chain recursively and returns the first TableFieldControl it meets, or
     * null once it passes the top. For example, if the parent is not a table but the parent's own
     * parent is, that grandparent is returned after two steps.
     */
    private Control findOwningTable(Control parentControl)
    {
      if(parentControl != null)
      {
        if(parentControl instanceof TableFieldControl)
        {
          return parentControl;
        }
        else
        {
          return findOwningTable(parentControl.getParentControl());
        }
      }
      else
      {
        return null;
      }
    }

    @Override
    public boolean isOverrideParentLayoutPropertiesAvailable()
    {
      // Column controls never offer the option to override their parent's layout properties.
      return false;
    }
}
