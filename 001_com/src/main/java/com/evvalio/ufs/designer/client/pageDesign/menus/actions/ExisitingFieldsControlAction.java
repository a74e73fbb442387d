package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddTableAndColumnsControlEdit;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Builds a submenu of the component's fields; choosing fields adds field controls, or table and
 * column controls, to destinationControl at the position given by beforeControl.
 */
public class ExisitingFieldsControlAction extends ControlAction
{
  private boolean isTable;
  private String menuLabel;
  private Control destinationControl;
  private Control beforeControl;

  /**
   * Constructs a new action.
   * 
   * @param controls
   *          the selected controls.
   * @param model
   *          the component model.
   * @param srcView
   *          the source view of the controls.
   * @param isTable
   *          true to add table controls, false to add field controls.
   * @param menuLabel
   *          the label of the menu.
   * @param destinationControl
   *          the control hosting the new field control.
   * @param beforeControl
   *          the control that will precede the field control.
   */
  public ExisitingFieldsControlAction(Control[] controls, ComponentModel model,
                                      ControlView srcView, boolean isTable,
                                      String menuLabel, Control destinationControl,
                                      Control beforeControl)
  {
    super(controls, model, srcView);
    this.isTable = isTable;
    this.menuLabel = menuLabel;
    this.destinationControl = destinationControl;
    this.beforeControl = beforeControl;
  }

  /**
   * This method is not implemented for this action.
   */
  public void actionPerformed(ActionEvent e)
  {
  }

  /**
   * Creates the menu item.
   */
  public JMenuItem createMenuItem()
  {
    // Get a list of the field names that are suitable for the new controls.
    StandaloneUFSComponent component = getComponentModel().getComponent();
    // Table mode and field mode request different field sets from getFieldList, so the menu offers
    // different names in each.
    List<FormFieldI> fields = isTable ? component.getFieldList(false, true,
                                                               false, false, false, false)
                                      : component.getFieldList(false, false,
                                                               true, false, true, false);

    // Callers must cope with a null menu item when the component has no matching fields.
    if (CollectionUtil.isEmptyOrNull(fields))
    {
      // no suitable fields, so no menu
      return null;
    }

    String[] fieldNames = new String[fields.size()];
    int i = 0;

    for (FormFieldI field : fields)
    {
      // Names keep the order of the list returned by getFieldList.
      fieldNames[i++] = field.getFieldName();
    }

    FieldsListMenu fieldList = new FieldsListMenu(fieldNames, new CreateFieldControls());
    JMenu addMenu = new JMenu(menuLabel);

    addMenu.add(fieldList);

    return addMenu;
  }

  /**
   * This internal class will create the field controls on the page.
   */
  protected class CreateFieldControls implements FieldsListMenu.CreateControl
  {
    /**
     * Creates one or more controls a page for the selected field.
     */
    public void createControls(String[] fields)
    {
      ComponentModel model = getComponentModel();
      // destinationControl must be non-null once fields are chosen; beforeControl may be null, in
      // which case null is passed as its uid.
      String destinationCtrl = destinationControl.getUid();
      String beforeCtrl = beforeControl != null ? beforeControl.getUid() : null;

      try
      {
        Edit edit = null;
        Page page = model.getCurrentPageModel().getPage();

        if (!isTable)
        {
          edit = new AddFieldControlEdit(model,
                                         page.getPageId(),
                                         fields,
                                         destinationCtrl,
                                         beforeCtrl,
                                         getSrcView(), false);
        }
        else
        {
          edit = new AddTableAndColumnsControlEdit(model,
                                                   page.getPageId(),
                                                   fields,
                                                   destinationCtrl,
                                                   beforeCtrl,
                                                   getSrcView(), false);
        }
        // A FormException from building or performing the edit is shown as an error message and
        // not rethrown.
        model.getComponentEditor().performEdit(edit);
      }
      catch (FormException fe)
      {
        DesignerHelper.displayErrorMessage(null, fe.getMessage());
      }
    }
  }
}
