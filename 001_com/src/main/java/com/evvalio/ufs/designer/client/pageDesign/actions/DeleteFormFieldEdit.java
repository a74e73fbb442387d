/*
 * Deletes a form field from a component and restores it on undo, together with its runtime field,
 * its dependent texts and the dynamic list mappings other fields hold for it. The constructor
 * records the field's position in the fields view and the list mappings. deleteField, used by
 * perform and redo, snapshots the dependent texts, removes everything and optionally posts
 * FORM_FIELD_DELETED. addField, used by undo, reverses those steps from the saved state.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.DynamicListFieldMapping;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.texts.ComponentTextsManager;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Represents an UnDo delete form field action.
 */

public class DeleteFormFieldEdit
    extends AbstractUndoableEdit implements Edit {

  private StandaloneUFSComponent component;
  private FormField field;
  private AbstractEditor editor;
  private boolean notifyChange;

  /**
   * Position of the field in the fields view, or NON_DISPLAY_FIELD (-1) for button fields, which
   * are never looked up.
   */
  private int fieldIndex;
  private HashMap<FormField, DynamicListFieldMapping> listMappings;

  /**
   * Null until a delete runs with a texts manager available; overwritten on each delete, so undo
   * restores the texts as collected at the latest delete.
   */
  private Collection dependentTexts;

  private static final int NON_DISPLAY_FIELD = -1;
  /**
   * Constructor: Create a single undo capable delete field action.
   */

  public DeleteFormFieldEdit(AbstractEditor editor,
                             StandaloneUFSComponent component,
                             FormField field,
                             boolean notifyChange) {

    this.editor = editor;
    this.component = component;
    this.field = field;
    this.notifyChange = notifyChange;

    fieldIndex = getFieldIndex(field, editor);
    // Captured once, before any delete, so the same mappings are removed by each delete and
    // re-added by each undo.
    listMappings = component.getListFieldMappings(field);
  }

  private int getFieldIndex(FormField field, AbstractEditor editor) {
    int index = NON_DISPLAY_FIELD;
    if (!field.isButtonField()) {
      index = editor.getFieldsView().getFieldsView().getFieldIndex(
          field.getFieldId());
    }
    return index;
  }

  public void redo() throws CannotRedoException {
    super.redo();
    deleteField();
  }

  public void undo() throws CannotUndoException {
    super.undo();
    addField();
  }

  public Object perform() {
    deleteField();
    return null;
  }

  private void deleteField() {
    ComponentTextsManager textsManager = field.getRootComponent().
                                         getComponentTextsManager();
    if (textsManager != null) {
      // Collected before the field is removed and its owned texts deleted, so the snapshot is made
      // from the field's state before this delete.
      dependentTexts = textsManager.getAllComponentTextsForContainer(field);
    }

    component.removeField(field, true);
    if (editor.getModel() instanceof ComponentModel) {
        ((ComponentModel)editor.getModel()).getRuntimeForm().removeRuntimeField(field);
    }

    field.deleteOwnedElementTexts();
    removeListFieldMappings();

    if (notifyChange) {
      Change change = new Change(this,
                                 Change.FORM_FIELD_DELETED,
                                 field);
      editor.notifyChanged(change);
    }
  }

  private void removeListFieldMappings() {
    Iterator<FormField> fieldsIter = listMappings.keySet().iterator();
    while (fieldsIter.hasNext()) {
      // This local field is a mapping's owner taken from the key set, not the field being deleted;
      // it shadows the member of the same name.
      FormField field = fieldsIter.next();
      DynamicListFieldMapping mapping = listMappings.get(field);
      field.removeListMapping(mapping);
    }
  }

  private void addField() {
    component.addFieldToLists(field);
    if (editor.getModel() instanceof ComponentModel) {
        try {
            ((ComponentModel)editor.getModel()).getRuntimeForm().addNewRuntimeField(field);
        } catch (FormException e) {
            DesignerHelper.displayErrorMessage(null,e.getMessage());
        }
    }

    if (dependentTexts != null) {
      field.getRootComponent().getComponentTextsManager().
          addComponentTextsForContainer(dependentTexts);
    }

    addFieldListMappings();

    // Button fields hold index -1, so they are restored without a notification even when
    // notifyChange is set.
    if (notifyChange && fieldIndex != NON_DISPLAY_FIELD) {
      Change change = new Change(this,
                                 Change.FORM_FIELD_REINSTATED,
                                 new ReinstateField(field, fieldIndex));
      editor.notifyChanged(change);
    }
  }

  private void addFieldListMappings() {
    Iterator<FormField> fieldsIter = listMappings.keySet().iterator();
    while (fieldsIter.hasNext()) {
      FormField field = fieldsIter.next();
      DynamicListFieldMapping mapping = listMappings.get(field);
      field.addListMapping(mapping);
    }
  }

  public String toString() {
    return "Field " + field.getFieldName() + " deleted";
  }

  public Integer getIndex() {
    return fieldIndex;
  }

  public static class SortFieldsByIndex implements Comparator<DeleteFormFieldEdit> {
    /**
     * Compares o2 to o1, giving descending order: edits with indexes 2, 5 and -1 sort as 5, 2, -1,
     * so button fields come last.
     */
    public int compare(DeleteFormFieldEdit o1, DeleteFormFieldEdit o2) {
      return o2.getIndex().compareTo(o1.getIndex());
    }
  }
}
