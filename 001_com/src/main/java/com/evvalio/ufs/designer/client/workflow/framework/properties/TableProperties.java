/*
 * Builds the property rows for a table field: an editable table name, an editable column prefix,
 * and a resource row whose button opens a chooser. The resource row has no edit class, so
 * popupButtonPushed builds and performs the resource edit itself and then calls reEdit on the
 * view. setControlState disables all three rows when the editor is read-only or the table belongs
 * to a linked component.
 */
package com.evvalio.ufs.designer.client.workflow.framework.properties;

import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetTableFieldPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.properties.ResourceChooser;
import com.evvalio.ufs.kernel.TableField;

import java.util.ArrayList;

public class TableProperties extends EditPropertiesLoader {

  private EditPropertyTableRow tableName;
  private EditPropertyTableRow prefix;
  private EditPropertyTableRow resource;

  public TableField getTableField() {
    return (TableField) object;
  }

  @Override
  protected void initialiseEdit(SetPropertyEdit edit, Object newValue) {
    ((SetTableFieldPropertyEdit) edit).set(propertiesView, propertiesView.getEditor(), getTableField(), newValue);
  }

  public void loadProperties() {
    propertiesView.setTitleText("Table", getTableField().getFieldName());
    addGroup("Properties");
    tableName
        = addEditRow("Properties", "Table name", TEXT, UPPERCASE_STRING, null,
            SetTableFieldPropertyEdit.SetTableNameEdit.class, false, false, false);
    prefix
        = addEditRow("Properties", "Column prefix", TEXT, UPPERCASE_STRING, null,
            SetTableFieldPropertyEdit.SetTablePrefixEdit.class, false, false, false);
    // The resource value is not stored; getValue recomputes the text from the table field each
    // time it is read.
    resource = new EditPropertyTableRow(this, "Resource", POPUP, STRING, null, null, false, false, false) {

      @Override
      public Object getValue() {
        return getResourceTxt();
      }
    };
    // Clicking the row's popup button opens the resource chooser.
    resource.setClickListener(new PropertyTableRowClickListener() {

      public void clicked(PropertyTableRow row) {
        popupButtonPushed();
      }
    });
    addPropertyRow("Properties", resource);
  }

  public void setControlState() {
    boolean readonly = propertiesView.getEditor().isReadOnly();
    boolean link = getTableField().isLinkedComponent();
    // The rows stay disabled for a table inside a linked component even when the editor is
    // editable.
    boolean enabled = !readonly && !link;
    tableName.setEnabled(enabled);
    prefix.setEnabled(enabled);
    resource.setEnabled(enabled);
  }

  protected Object getResourceTxt() {
    TableField tableField = getTableField();
    String sourceId = tableField.getSourceId();
    if (sourceId == null) {
      return "<none>";
    } else {
      String repeatingId = tableField.getMappedResourceFieldName(sourceId);
      if (repeatingId == null) {
        return sourceId;
      } else {
        return sourceId + " - " + repeatingId;
      }
    }
  }

  /** Called when the popup is selected to choose the table's resource and repeating field */
  protected void popupButtonPushed() {
    TableField tableField = getTableField();
    String businessView = tableField.getRootComponent().getBusinessViewId();
    // Without a business view the chooser is not opened, and an information message is shown
    // instead.
    if (businessView == null) {
      DesignerHelper.displayInfoMessage(null, "The form does not have a business view associated with it.");
    } else {
      try {
        // Fetching the usable resources can fail with ServerRequestException, which is shown as an
        // error message below.
        ArrayList<TableFieldHelper.TableResourceInfo> resInfo = TableFieldHelper.getUseableTableResources(
            tableField.getRootComponent(), tableField);
        ResourceChooser dlg = new ResourceChooser(businessView, resInfo, tableField);
        String sourceId = tableField.getSourceId();
        // Preselects the current resource and mapped field so the dialog opens on the existing
        // binding.
        if (sourceId != null) {
          dlg.selectResourceAndField(sourceId, tableField.getMappedResourceFieldName(sourceId));
        }

        // Any result other than "OK", including null, leaves the table field unchanged.
        if ("OK".equals(dlg.showModal())) {
          String res = dlg.getResourceId();
          String rep = dlg.getRepeatingField();
          // The resource and the repeating field are applied together as a single edit through the
          // editor, and reEdit is then called on the view.
          SetTableFieldPropertyEdit edit = new SetTableFieldPropertyEdit.SetTableResourceEdit();
          edit.set(propertiesView, propertiesView.getEditor(), tableField,
              new SetTableFieldPropertyEdit.ResourceNameHolder(res, rep));
          propertiesView.getEditor().performEdit(edit);
          propertiesView.reEdit();
        }
      } catch (ServerRequestException e) {
        DesignerHelper.displayErrorMessage(null, e.getMessage());
      }
    }
  }

}
