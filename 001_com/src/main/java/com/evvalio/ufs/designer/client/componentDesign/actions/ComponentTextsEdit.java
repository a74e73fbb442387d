/*
 * Undoable edit that installs a component texts manager on the edited component and applies or
 * reverses a list of text changes against it. perform sets the manager and then defers to
 * RelativeTextsEdit. undo and redo call the superclass first and then run doTextChanges.
 * doTextChanges chooses delete, rename or update for each changed text from its inserted, deleted
 * and changed flags, and finally notifies the editor with a SET_TEXT change.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.texts.DesignerFormText;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.texts.ComponentTextsManager;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ComponentTextsEdit
    extends RelativeTextsEdit {

  protected List<DesignerFormText> textChanges;
  private ComponentTextsManager textsManager;

  public ComponentTextsEdit(ComponentTextsManager textsManager, ComponentEditor componentEditor, List<DesignerFormText> textChanges, List relativeTextChanges) {
    super(componentEditor, relativeTextChanges);
    this.textChanges = textChanges;
    this.textsManager = textsManager;
  }

  /**
   * The manager passed to the constructor replaces the component's own before the superclass
   * performs the relative text changes.
   */
  @Override
  public Object perform() {
    ((ComponentEditor) editor).getComponent().setComponentTextsManager(textsManager);
    return super.perform();
  }

  @Override
  public void undo() throws CannotUndoException {
    super.undo();
    doTextChanges(true);
  }

  @Override
  public void redo() throws CannotRedoException {
    super.redo();
    doTextChanges(false);
  }

  /**
   * True restores the original values and false applies the edited ones; the texts manager is read
   * from the component at call time.
   */
  private void doTextChanges(boolean undo) {
    StandaloneUFSComponent ufsComponent = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
    ComponentTextsManager compTextsMgr = ufsComponent.getComponentTextsManager();
    for (DesignerFormText dft : textChanges) {
      if (dft.hasChanged()) {
        if (undo) {
          // Undoing changes
          if (dft.isDeleted() && !dft.isInserted()) {
            // We want to replace this text
            String langId = DesignerState.inst().getLanguageIdFromText(dft.getLanguage());
            // A deleted text that existed before is written back under its original id and
            // language.
            compTextsMgr.updateLocalText(dft.getOriginalTextref().getTextId(), dft.getOriginalText(),
                langId);
          }
          // An inserted text is removed again unless it was also deleted, since redo never creates
          // such a text.
          if (dft.isInserted()) {
            if (!dft.isDeleted()) {
              // We want to delete this text
              compTextsMgr.deleteText(dft.getTextId());
            }
          } else {
            // An existing text whose reference or wording changed loses its current entry before
            // the original is rewritten; for example, a reference renamed from A to B deletes B
            // and recreates A with the original text.
            if (dft.isTextrefChanged() || dft.isTextChanged()) {
              // We need to delete the old textref
              compTextsMgr.deleteText(dft.getTextId());
            }
            // Create the untouched text
            String langId = DesignerState.inst().getLanguageIdFromText(dft.getLanguage());
            compTextsMgr.updateLocalText(dft.getOriginalTextref().getTextId(), dft.getOriginalText(),
                langId);
          }
        } else {
          // Doing changes
          if (dft.isDeleted()) {
            if (!dft.isInserted()) {
              // Delete this text
              compTextsMgr.deleteText(dft.getOriginalTextref().getTextId());
            }
          } else {
            if (dft.isInserted()) {
              if (!dft.isDeleted()) {
                // Insert this text
                String langId = DesignerState.inst().getLanguageIdFromText(dft.getLanguage());
                compTextsMgr.updateLocalText(dft.getTextReference().getTextId(),
                    dft.getText(), langId);
              }
            } else {
              if (dft.isTextrefChanged() || dft.isTextChanged()) {
                // The rename runs first so that a text change in the same entry updates it under
                // its new id.
                if (dft.isTextrefChanged()) {
                  compTextsMgr.renameLocalText(dft.getOriginalTextref().getTextId(),
                      dft.getTextId());
                }
                if (dft.isTextChanged()) {
                  String langId = DesignerState.inst().getLanguageIdFromText(dft.getLanguage());
                  compTextsMgr.updateLocalText(dft.getTextReference().getTextId(),
                      dft.getText(), langId);
                }
              }
            }
          }
        }
      }
    }
    Change change = new Change(null, Change.SET_TEXT,
        "Component Texts popup dialog");
    editor.notifyChanged(change);
  }
}
