package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldOnPageControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldOnPageControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit that creates a new form field plus a field control bound to it. Perform, undo and
 * redo each run their own two-step performer list and then notify the component editor.
 */
public class AddFieldAndFieldControlEdit extends AbstractUndoableEdit implements Edit
{

  private ComponentModel componentModel;
  private StandaloneUFSComponent component;
  private BaseFieldControl sourceControl;
  private FormField field;
  private int pageId;
  private Object srcView;

  protected ArrayList<Performer> performs = new ArrayList<Performer>();
  protected ArrayList<Performer> undos = new ArrayList<Performer>();
  protected ArrayList<Performer> redos = new ArrayList<Performer>();


  /**
   * Constructor to create Edit for AddFieldAndFieldControl
   *
   * @param componentModel the component model
   * @param pageId         the page id for the target page
   * @param control        the control to add
   * @param destinationCtrl destination control name
   * @param beforeCtrl      before control name
   * @param srcView        the editor
   */
  public AddFieldAndFieldControlEdit(ComponentModel componentModel, int pageId, BaseFieldControl control, String destinationCtrl, String beforeCtrl, Object srcView) throws FormException
  {
    this.componentModel = componentModel;
    this.srcView = srcView;
    this.sourceControl = control;
    this.pageId = pageId;

    this.component = componentModel.getComponent();

    addEdits(destinationCtrl, beforeCtrl);
  }


  /**
   * Build up the 2 edits we are to undo and redo
   */
  private void addEdits(String destinationCtrl, String beforeCtrl) throws FormException
  {
    /*
     * Undo removes the form field from the component and from the run time form.
     *  Redo is not a plain repeat of the perform: it also restores the field's dependent texts
     *  that were collected when the field was created, so FormFieldPerformRedo is used for it.
     */

    // Create field
    int newFieldId = component.getNextFieldId();
    field = component.createNewFormField(newFieldId, true);
    IdManager idManager = DesignerState.inst().getIdManager();
    String fieldName = idManager.getFieldAssistant(componentModel.getComponent(), false, false, false).generateNewName();
    FieldNameUtility.renameField(this.field, fieldName, false);
    // Texts are captured after the rename so redo can restore them; undo deletes the field's owned
    // texts.
    Collection dependentTexts = field.getRootComponent().getComponentTextsManager().getAllComponentTextsForContainer(this.field);

    // Set FieldID on control
    sourceControl.setFieldId(newFieldId);

    // Build the perform list.

    // Add the new FormField to the component and the runtime form
    FormFieldPerform performA = new FormFieldPerform(field);

    // Remove the new FormField in the case of undo
    FormFieldPerformUndo undoA = new FormFieldPerformUndo(field);

    // Add the FormField and its texts back in the case of redo
    FormFieldPerformRedo redoA = new FormFieldPerformRedo(field, dependentTexts);

    // performB and redoB differ only in the final flag, so the initial add and the redo can behave
    // differently.
    AddFieldOnPageControlPerform performB = new AddFieldOnPageControlPerform(componentModel, pageId, destinationCtrl, beforeCtrl,
                                                                               sourceControl, true);
    DeleteFieldOnPageControlPerform undoB = new DeleteFieldOnPageControlPerform(componentModel, pageId, destinationCtrl, sourceControl);
    AddFieldOnPageControlPerform redoB = new AddFieldOnPageControlPerform(componentModel, pageId, destinationCtrl, beforeCtrl,
                                                                            sourceControl, false);

    // Each list runs in insertion order: the field is handled before its control for perform, redo
    // and undo alike. Undo is not run in reverse order.
    performs.add(performA);
    performs.add(performB);

    undos.add(undoA);
    undos.add(undoB);

    redos.add(redoA);
    redos.add(redoB);

  }


  /**
   * Perform the Edit creation
   *
   * @return NULL
   */
  public Object perform()
  {
    processControls(performs, true);
    return null;
  }


  /**
   * Undo the edit operation.
   *
   * @throws CannotUndoException if edit cannot be undone
   */
  public void undo() throws CannotUndoException
  {
    // Throws before any performer runs if the edit is not currently undoable, so the model is left
    // untouched.
    super.undo();
    processControls(undos, false);
  }


  /**
   * Redo the edit operation
   *
   * @throws CannotRedoException if edit cannot be redone
   */
  public void redo() throws CannotRedoException
  {
    super.redo();
    processControls(redos, true);
  }


  /**
   * This is the undo presentation name
   *
   * @return the name
   */
  public String toString()
  {
    if (this.performs.size() == 1)
    {
      AddFieldOnPageControlPerform edit = (AddFieldOnPageControlPerform) this.performs.get(0);
      return "Field " + edit.sourceControl.getCtrl() + " added";
    }
    else
    {
      return "Field added";
    }
  }


  /**
   * Notification happens only after every performer has run, and the control change goes out
   * before the field change. A performer that throws skips both notifications.
   */
  private void processControls(ArrayList<Performer> edits, boolean addControl)
  {
    for (Performer edit : edits)
    {
      edit.perform();
    }

    Change addControlChange = null;
    Change addFieldChange = null;

    if (addControl)
    {
      addControlChange = new Change(srcView, Change.CONTROL_ADD, this.sourceControl);
      addFieldChange = new Change(srcView, Change.FORM_FIELD_ADDED, this.field);
    }
    else
    {
      addControlChange = new Change(srcView, Change.CONTROL_DELETE, this.sourceControl);
      addFieldChange = new Change(srcView, Change.FORM_FIELD_DELETED, this.field);
    }

    // Notify the sub component editor
    componentModel.getComponentEditor().notifyChanged(addControlChange);
    componentModel.getComponentEditor().notifyChanged(addFieldChange);
  }


  /**
   * Wrapper Performer for adding the Field to the component and the runtime form.
   */
  private class FormFieldPerform implements Performer
  {
    private FormField field;


    public FormFieldPerform(FormField field)
    {
      this.field = field;
    }


    /**
     * A FormException from the runtime form is shown to the user and not rethrown. The field stays
     * in the component lists and the control step still runs.
     */
    public void perform()
    {
      component.addFieldToLists(this.field);
      try
      {
        componentModel.getRuntimeForm().addNewRuntimeField(this.field);  // Let runtime know about field
      } catch (FormException xcp)
      {
        DesignerHelper.displayErrorMessage(null, xcp.getMessage());
      }
    }
  }


  /**
   * Wrapper Performer for adding the Field and its texts back during a Redo operation.
   */
  private class FormFieldPerformRedo implements Performer
  {
    private FormField field;
    private Collection dependentTexts;


    public FormFieldPerformRedo(FormField field, Collection dependentTexts)
    {
      this.field = field;
      this.dependentTexts = dependentTexts;
    }


    /**
     * Texts are restored before the field is added back, reversing the order used by undo.
     */
    public void perform()
    {
      // Add back all of the original dependent text bundles that belong to this field
      field.getRootComponent().getComponentTextsManager().addComponentTextsForContainer(dependentTexts);
      // Add field to component model/component
      component.addFieldToLists(this.field);
      try
      {
        componentModel.getRuntimeForm().addNewRuntimeField(this.field);  // Let runtime know about field
      } catch (FormException xcp)
      {
        DesignerHelper.displayErrorMessage(null, xcp.getMessage());
      }
    }
  }


  /**
   * Wrapper Performer for removing Field and its texts during an Undo operation.
   */
  private class FormFieldPerformUndo implements Performer
  {
    private FormField field;


    public FormFieldPerformUndo(FormField field)
    {
      this.field = field;
    }


    /**
     * Owned texts are deleted before the field is removed, while the field still reaches its root
     * component.
     */
    public void perform()
    {
      // Delete any owned texts
      this.field.deleteOwnedElementTexts();

      // Remove the field from the component model
      component.removeField(this.field);
      componentModel.getRuntimeForm().removeRuntimeField(this.field);  // Let runtime know about field
    }
  }

}
