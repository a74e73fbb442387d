/*
 * Designer plugin for the repeating table container control. Creating a control also creates one
 * row child through the row plugin registered in DesignerState. Placing the control on a page
 * first makes the user pick a table from the component through SelectTableNameDialog. It stores
 * that field's id on the control and then hands over to the inherited ContainerPlugin edit. For
 * the styling assistant it configures a table form and attaches an unstyled row whose layout type
 * is copied from the table.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertySets.RepeatingTableControlPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.repeating.stylingAssistant.RepeatingTableControlStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.RepeatingTableControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingTableControl;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingTableRowControl;

import java.util.List;

public class RepeatingTablePlugin extends ContainerPlugin
{
  /**
   * Shown when the component returns no table names; the embedded newline splits the message over
   * two lines.
   */
  private final static String NO_TABLES_MESSAGE =
      "Unable to create control as no tables are available.\n" +
      "First create a table using the Tables View then try again.";

  public ControlPropertiesLoader makeControlPropertiesLoader()
  {
    return new RepeatingTableControlPropertiesLoader();
  }

  /**
   * The cast assumes the superclass builds a RepeatingTableControl for this plugin. The row comes
   * from whichever plugin is registered for RepeatingTableRowControl, so a new table always starts
   * with exactly one row child.
   */
  public Control createControl(Page page) {
      RepeatingTableControl control = (RepeatingTableControl)super.createControl(page);

      ControlPlugin rowPlug = DesignerState.inst().getControlPlugin(RepeatingTableRowControl.class);
      RepeatingTableRowControl row = (RepeatingTableRowControl)rowPlug.createControl(page);
      control.addChildControl(row);
      return control;
  }

  public Editor makeControlEditor(DesignerControl control, PageModel model)
  {
    return new ContainerEditor(control, model);
  }

  public Edit createNewControlEdit(PageModel model, 
                                   Control control, 
                                   String destinationCtrl, 
                                   String beforeCtrl,
                                   Object srcView) {
    ComponentEditor editor = model.getComponentModel().getComponentEditor();
    // Only the names returned with the second flag set are offered as tables; the method's result
    // decides which fields qualify.
    List tableNameList = editor.getComponent().getFieldNameList(false, true, false, false, false);
    // With no tables there is nothing to bind to, so no edit is created and the caller gets null.
    if (tableNameList.size() == 0){     
      DesignerHelper.displayErrorMessage(null, NO_TABLES_MESSAGE); 
      return null;
    }

    // The dialog sorts this list in place and inserts a placeholder at index 0, so tableNameList
    // is changed after this call.
    SelectTableNameDialog dia = new SelectTableNameDialog(tableNameList);
    dia.showModal();
    if (!dia.isOK()){
      return null;  // user has cancelled
    }

    final String selectedTableName = dia.getSelectedTableName();    
    // A null or empty name ends the same way as a cancel, with no edit. The field id must be set
    // before the superclass builds the edit, so the placed control already refers to the chosen
    // table.
    if (!StringUtil.isStringNullOrEmpty(selectedTableName)){      
      // The name came from the component's own field list, so the lookup searches the same set of
      // fields.
      FormField f = editor.getComponent().getFieldByName(selectedTableName);
      ((RepeatingTableControl)control).setFieldId(f.getFieldId());
    } else {
      return null;
    }
    
    // Returns whatever the container plugin builds, now that the control carries its table field
    // id.
    return super.createNewControlEdit(model, control, destinationCtrl, beforeCtrl, srcView);
  }

  public AssistantDialog getStylingAssistantDialog(Object srcView,
                                                      AbstractEditor editor,
                                                      Control control)
  {
    return new RepeatingTableControlStylingAssistantDialog(srcView, editor, control);
  }

  public boolean isStylingAssistantDialogAvailable(Control control)
  {
    return true;
  }

  public ControlPropertySetDialog getControlPropertySetDialog(Object srcView,
                                                             ComponentEditor editor,
                                                             Control[] controls,
                                                             boolean copy)
      throws PageContentsException {
    return new RepeatingTableControlPropertySetDialog(editor, controls, srcView, copy);
  }

  public void configureFieldsForStylingAssistant(StandaloneUFSComponent form,
                                                 Control control)
  throws FormException
  {
    // Order matters: the inherited configuration runs first, then the table-specific form setup,
    // and only then is a row added on the form's first page.
    super.configureFieldsForStylingAssistant(form, control);

    AssistantUtil.configureTableForm(control, form);

    addRepeatingTableRowControl(form.getFirstPage(), (RepeatingTableControl)control);
  }

  /**
   * Builds an unstyled row on the given page and copies the table's layout-type values into the
   * row's layout type. This keeps the row's layout matched to its table before the row is attached
   * as the table's child.
   */
  private Control addRepeatingTableRowControl(Page page, RepeatingTableControl stylee) {
    final ControlPlugin rowPlug = DesignerState.inst().getControlPlugin(RepeatingTableRowControl.class);
    RepeatingTableRowControl row = (RepeatingTableRowControl)rowPlug.createUnstyledControl(page);
    EBValueUtil.copyValues(row.getControlProperties().getLayoutType(),
                           stylee.getControlProperties().getLayoutType());
    stylee.addChildControl(row);
    return row;
  }
}
