package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.BaseMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Adds a menu item and sets its owning menu's designer selection to the item's ancestors, so the
 * new item shows expanded.
 */
public class CreateNewMenuItemEdit extends BaseUndoableAddControlEdit {

  private ArrayList<String> previouslySelected;

  /**
   * Constructor
   *
   * @param componentModel   The component model of the page edited
   * @param pageId           The id of the page being edited
   * @param srcView          Identifies the source of events for change notifications
   * @param sourceControl    The control being added
   * @param destinationCtrl  The destination where the source is being added
   */
  public CreateNewMenuItemEdit(ComponentModel componentModel,
                               int pageId,
                               Control sourceControl,
                               String destinationCtrl,
                               String beforeCtrl,
                               Object srcView,
                               String controlName) {
    super(componentModel, pageId, sourceControl, destinationCtrl, beforeCtrl, srcView, controlName);
  }

  /**
   * Add a new menu item control
   */

  public Object perform() {
     perform.perform();
      // select the parents of the new item in its owning menu
    MenuControl menu = (MenuControl) findOwningMenuControl(sourceControl);
    // Saved so undo can restore the old selection. Redo saves it again before changing it.
    previouslySelected = menu.getDesignerSelectedMenuItems();
    ArrayList<String> selectedItemNames = new ArrayList<String>();
    // sourceControl must be a BaseMenuItemControl; otherwise this cast throws.
    findParentsOfSelectedMenuItem(selectedItemNames, (BaseMenuItemControl) sourceControl);
    menu.setDesignerSelectedMenuItems(selectedItemNames);
    Change change = new Change(srcView, Change.CONTROL_ADD, sourceControl);
    componentModel.getComponentEditor().notifyChanged(change);
    return null;
  }



  public void redo() throws  CannotRedoException {
    startingRedo();
    redo.perform();
      // select the parents of the new item in its owning menu
    MenuControl menu = (MenuControl) findOwningMenuControl(sourceControl);
    previouslySelected = menu.getDesignerSelectedMenuItems();
    ArrayList<String> selectedItemNames = new ArrayList<String>();
    findParentsOfSelectedMenuItem(selectedItemNames, (BaseMenuItemControl) sourceControl);
    menu.setDesignerSelectedMenuItems(selectedItemNames);
    Change change = new Change(srcView, Change.CONTROL_ADD, sourceControl);
    componentModel.getComponentEditor().notifyChanged(change);

  }

  public void undo() throws  CannotUndoException {
    startingUndo();


    // The menu is looked up through sourceControl's parent chain, before undo.perform changes the
    // tree.
    MenuControl menu = (MenuControl) findOwningMenuControl(sourceControl);
    menu.setDesignerSelectedMenuItems(previouslySelected);

    undo.perform();
    Change change = new Change(srcView, Change.CONTROL_DELETE, sourceControl);
    componentModel.getComponentEditor().notifyChanged(change);
  }


  private boolean isTopLevelMenuItem(Control control) {
    return control.getParentControl() instanceof MenuControl;
  }

  /**
   * Collects names from the immediate parent up to the top-level item, leaving out menuItem
   * itself. Example: Menu > File > Recent > new item gives [Recent, File].
   */
  private void findParentsOfSelectedMenuItem(Collection<String> names, BaseMenuItemControl menuItem) {
    if (!isTopLevelMenuItem(menuItem)) {
      BaseMenuItemControl parent = (BaseMenuItemControl) menuItem.getParentControl();
      names.add(parent.getControlProperties().getItemName().getRuntimeValueForAllUsers());
      findParentsOfSelectedMenuItem(names, parent);
    }
  }

  /**
   * Returns the control itself if it is a MenuControl, otherwise the nearest MenuControl ancestor,
   * or null if there is none.
   */
  private Control findOwningMenuControl(Control control) {
    if (control != null) {
      return control instanceof MenuControl ? control : findOwningMenuControl(control.getParentControl());
    }
    return null;
  }

}
