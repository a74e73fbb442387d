package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.mapping.Source;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * 
 * Add the field mappings from the selected fields to the new external
 * resource's source.
 * <p>
 * Used when creating an external resource based on single or multiple fields
 * 
 */
public class BuildExternalResourceEdit
    extends AbstractUndoableEdit
    implements Edit {

  private AbstractEditor editor;
  /**
   * Keys are form field names; values are the source field names they map to.
   */
  private HashMap<String, String> fieldsToBeMapped;
  private Source source;

  public BuildExternalResourceEdit(AbstractEditor editor, HashMap<String, String> fieldsToBeMapped, Source source) {
    this.editor = editor;
    this.fieldsToBeMapped = fieldsToBeMapped;
    this.source = source;
  }

  /**
   * Applies the mappings the first time; redo applies them again.
   */
  public Object perform() {
    addMappings();
    return null;
  }

  /**
   * super.undo runs first so that AbstractUndoableEdit throws CannotUndoException before any
   * mapping changes.
   */
  @Override
  public void undo() throws CannotUndoException {
    // This does the UI stuff (hopefully!)
    super.undo();
    // Do my own undo here
    removeMappings();
  }

  @Override
  public void redo() throws CannotRedoException {
    // This does the UI stuff (hopefully!)
    super.redo();
    // Do my own redo here
    addMappings();
  }

  @Override
  public String toString() {
    return "create external resource " + source.getSourceId();
  }

  /**
   * A field that already maps to this source is left alone, so redoing after an undo adds no
   * duplicate. The component is read from the editor's model for each field.
   */
  protected void addMappings() {
    // Add the field mappings

    Iterator<String> iter = fieldsToBeMapped.keySet().iterator();
    while (iter.hasNext()) {
      // Get the field name

      String fName = iter.next();
      // Find the field

      StandaloneUFSComponent comp = ((AbstractUFSComponentModel) editor.getModel()).getComponent();

      FormField f = comp.getFieldByName(fName);
      String sourceId = fieldsToBeMapped.get(fName);
      if (f.getMapping(source, comp.getId()) == null) {
        // Mapping doesn't already exist so create it
        f.addMapping(source.getSourceId(), sourceId, comp.getId());
      }
    }
  }

  /**
   * Removes the mapping to this source from every listed field.
   */
  private void removeMappings() {
    Iterator<String> iter = fieldsToBeMapped.keySet().iterator();
    while (iter.hasNext()) {
      // Get the field name

      String fName = iter.next();
      // Find the field

      StandaloneUFSComponent comp = ((AbstractUFSComponentModel) editor.getModel()).getComponent();

      FormField f = comp.getFieldByName(fName);
      f.removeMapping(source, comp.getId());
    }
  }
}
