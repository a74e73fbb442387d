/*
 * Builds and maintains the property rows for a form field shown as a workflow attribute or table
 * column. The constructor prepares the combo options once. loadProperties titles the view and
 * creates the five rows, and setControlState then enables them from the editor's read-only flag
 * and the field's input format. Changes made in a row are applied through initialiseEdit, which
 * binds the edit to the view, editor, field and new value.
 */
package com.evvalio.ufs.designer.client.workflow.framework.properties;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.IdValuePairImpl;
import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerTexts;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetFieldPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.properties.FieldPropertiesLoaderI;
import com.evvalio.ufs.designer.client.pageDesign.properties.PrefixedFieldGridProperty;
import com.evvalio.ufs.kernel.FormField;

public class AttributeProperties extends EditPropertiesLoader implements FieldPropertiesLoaderI {

  private IdValuePair[] inputTypeOptions;
  private IdValuePair[] roundingOptions;

  private EditPropertyTableRow attributeName;
  private EditPropertyTableRow attributeType;
  private EditPropertyTableRow rounding;
  private EditPropertyTableRow decDig;
  private EditPropertyTableRow defaultVal;

  public AttributeProperties() {
    // Each option pairs the configured type ID with its display name, in the configured order.
    FieldInputType[] inputTypesConf = SystemConfigInstance.getInstance().getFieldInputTypes().getAllFieldTypes();
    inputTypeOptions = new IdValuePair[inputTypesConf.length];
    for (int i = 0; i < inputTypeOptions.length; i++) {
      inputTypeOptions[i] = new IdValuePairImpl<String, String>(inputTypesConf[i].getTypeID(), inputTypesConf[i].getName());
    }
    roundingOptions = new IdValuePair[DesignerTexts.ROUND_CHOICES.length];
    for (int i = 0; i < roundingOptions.length; i++) {
      // The option ID is the array index, so the first rounding choice has ID 0, the second 1, and
      // so on.
      roundingOptions[i] = new IdValuePairImpl<Integer, String>(i, DesignerTexts.ROUND_CHOICES[i]);
    }
  }

  @Override
  protected void initialiseEdit(SetPropertyEdit edit, Object newValue) {
    ((SetFieldPropertyEdit) edit).set(propertiesView, propertiesView.getEditor(), getField(), newValue);
  }

  public FormField getField() {
    return (FormField) object;
  }

  public void loadProperties() {
    FormField field = getField();
    // A field with no name yet gets an empty title instead of null.
    String fieldNameTitle = field.getFieldName() != null ? field.getFieldName() : "";
    String titleText;
    String nameText;
    String typeText;
    // Column fields and plain attributes share the same rows and differ only in their labels.
    if (field.isColumnField()) {
      titleText = "Table Column";
      nameText = "Column name";
      typeText = "Column type";
    } else {
      titleText = "Attribute";
      nameText = "Attribute name";
      typeText = "Attribute type";
    }
    propertiesView.setTitleText(titleText, fieldNameTitle);

    String general = "General";
    addGroup(general);
    // The name row is built as a PrefixedFieldGridProperty object instead of from an edit class.
    attributeName = (PrefixedFieldGridProperty) addEditRow(
        general, new PrefixedFieldGridProperty(this, nameText, TEXT, UPPERCASE_STRING));
    attributeType = addEditRow(general, typeText, COMBO, OBJECT, inputTypeOptions,
        SetFieldPropertyEdit.SetFieldInputTypeEdit.class, false, true, true);
    defaultVal = addEditRow(general, "Default value", TEXT, STRING, null,
        SetFieldPropertyEdit.SetFieldDefaultValueEdit.class);
    rounding = addEditRow(general, "Rounding", COMBO, OBJECT, roundingOptions,
        SetFieldPropertyEdit.SetFieldRoundingEdit.class);
    decDig = addEditRow(general, "Decimal digits", TEXT, INTEGER, null,
        SetFieldPropertyEdit.SetFieldDecimalDigitsEdit.class);
  }

  public void setControlState() {
    // Relies on loadProperties having run, since the rows used here are only assigned there.
    FormField field = getField();
    boolean readonly = propertiesView.getEditor().isReadOnly();
    boolean editable = !readonly;
    String inputType = field.getInputFormat();
    boolean isFloat = FieldInputTypes.isFloat(inputType);

    attributeName.setEnabled(editable);
    attributeType.setEnabled(editable);
    // Rounding and decimal digits apply only to float input formats, so they stay disabled for
    // other types even in an editable editor.
    rounding.setEnabled(editable && isFloat);
    decDig.setEnabled(editable && isFloat);
    defaultVal.setEnabled(editable);
  }
}
