package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.Control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class is the 'do' action of type control deletion.
 * The associated UnDo and ReDo actions are nested classes.
 */
public class DeleteControlEdit extends AbstractUndoableEdit implements Edit {

    private Object srcView;
    private boolean notifyChange;
    ComponentModel componentModel;

    /**
     * One entry per deleted control in each list. Performs and redos keep deep-iteration order;
     * undos are reversed because each one is inserted at the front.
     */
    private ArrayList<DeleteControl> performs = new ArrayList<DeleteControl>();
    private ArrayList<AddControl> undos = new ArrayList<AddControl>();
    private ArrayList<DeleteControl> redos = new ArrayList<DeleteControl>();

    /**
     * Constructor: create a single undo capable delete control action.
     *
     * @param srcView view where action originated
     */
    public DeleteControlEdit(ComponentModel componentModel, Control[] controls, Object srcView, boolean skipComponentControls) {

        // This form always sends change notifications.
        this(componentModel, controls, srcView, true, skipComponentControls);
    }

    /**
     * Constructor: create a single undo capable delete control action.
     *
     * @param srcView view where action originated
     */
    public DeleteControlEdit(ComponentModel componentModel, Control[] controls, Object srcView, boolean notifyChange, boolean skipComponentControls) {

        this.srcView = srcView;
        this.notifyChange = notifyChange;
        this.componentModel = componentModel;


        // Each selected control is expanded through its deep iterator. If a control and its
        // descendant are both selected, the same control appears twice, and addEdits drops the
        // repeat.
        for (Control control : controls) {
            Control[] childControls = getChildControls(control);
            for (Control child : childControls) {
                // Only the linked-component control itself is skipped. Its descendants are
                // separate array entries and are still deleted.
                if (skipComponentControls && child.isLinkedComponent()) {
                    continue;
                }
                addEdits(child);
            }
        }
    }

    private void addEdits(Control control) {
        Control parent = control.getParentControl();
        DeleteControl perform = new DeleteControl(control, parent);
        // The index is read before anything is removed so undo can reinsert at the original
        // position. A control with no parent keeps 0, and its add and delete do nothing.
        int index = 0;
        if (parent != null) {
            index = parent.indexOfChild(control);
        }
        AddControl undo = new AddControl(control, control.getParentControl(), index);
        DeleteControl redo = new DeleteControl(control, parent);
        // Relies on DeleteControl.equals, which compares source controls only. The first
        // occurrence wins, and all three lists stay the same length.
        if (!performs.contains(perform)) {
            performs.add(perform);
            undos.add(0, undo);
            redos.add(redo);
        }
    }

    /**
     * A null control yields an empty array.
     */
    private Control[] getChildControls(Control control) {
        ArrayList<Control> children = new ArrayList<Control>();
        if (control != null) {
            for (Iterator<Control> i = control.getDeepIterator(); i.hasNext();) {
                Control c = i.next();
                children.add(c);

            }
        }
        return children.toArray(new Control[children.size()]);
    }

    /**
     * This simply deletes the control and all its children.
     */
    public Object perform() {
        processDelete(performs);
        return null;
    }

    /**
     * Restore the control and all its children.
     */
    public void undo() throws CannotUndoException {
        super.undo();
        // Reinserting in ascending index order restores positions. For example, with A, B, C at 0,
        // 1, 2 and A and C deleted, inserting A at 0 and then C at 2 rebuilds A, B, C. The other
        // way round, C would be inserted at 2 into a one-child list. The sort is stable and also
        // reorders the list permanently.
        Collections.sort(undos);
        processAdd(undos);
    }

    /**
     * Deletes the control and all its children.
     */
    public void redo() throws CannotRedoException {
        super.redo();
        processDelete(redos);
    }

    private void processDelete(ArrayList<DeleteControl> controls) {
        for (DeleteControl delete : controls) {
            delete.perform();
            if (notifyChange) {
                // Code 7 is sent with the uid for each deletion, and code 6 with the control
                // itself for each restore. The same pairing is used in
                // DeleteFieldColumnControlEdit.
                Change change = new Change(srcView, Change.CONTROL_DELETE, delete.getSourceControl().getUid());
                componentModel.getComponentEditor().notifyChanged(change);
            }

        }
    }

    private void processAdd(ArrayList<AddControl> controls) {
        for (AddControl add : controls) {
            add.perform();
            if (notifyChange) {
                Change change = new Change(srcView, Change.CONTROL_ADD, add.getSourceControl());
                componentModel.getComponentEditor().notifyChanged(change);
            }
        }
    }

    public String toString() {
        // Zero or several deletions give the generic text.
        if (performs.size() == 1) {
            DeleteControl edit = performs.iterator().next();
            return "Control " + edit.sourceControl.getCtrl() + " deleted";
        } else {
            return "Multiple controls deleted";
        }
    }

    /**
     * This nested class deletes the control and all its children.
     */
    private class DeleteControl {

        private Control sourceControl;
        private Control parentControl;

        /**
         * Constructor
         *
         * @param sourceControl control being deleted
         * @param parentControl parent the control is removed from
         */
        protected DeleteControl(Control sourceControl, Control parentControl) {
            this.sourceControl = sourceControl;
            this.parentControl = parentControl;
        }

        /**
         * This simply deletes the control and all its children.
         */
        protected void perform() {
            // A parentless control is neither removed nor reported to a page model.
            if (parentControl != null) {
                parentControl.removeChildControl(sourceControl);
                PageModel model = componentModel.getPageModel(parentControl.getPage().getPageId());
                // With no page model for the page, only the control tree changes.
                if (model != null) {
                    model.controlRemoved(sourceControl);
                }
            }
        }

        protected Control getSourceControl() {
            return sourceControl;
        }

        protected DesignerControl getDesignerControl() {
            PageModel model = componentModel.getPageModel(parentControl.getPage().getPageId());
            return model.findDesignerControl(sourceControl.getUid());
        }

        /**
         * Equality ignores the parent, so the same control under any parent counts as a duplicate
         * in addEdits.
         */
        public boolean equals(Object o) {
            return sourceControl.equals(((DeleteControl) o).getSourceControl());
        }
    }

    /**
     * This nested class add the control and all its children.
     */
    private class AddControl implements Comparable<AddControl> {

        private Control sourceControl;
        private Control parentControl;
        private int index;

        /**
         * Constructor
         *
         * @param sourceControl control being restored
         * @param parentControl parent the control is inserted into
         * @param index position within the parent
         */
        protected AddControl(Control sourceControl, Control parentControl, int index) {
            this.sourceControl = sourceControl;
            this.parentControl = parentControl;
            this.index = index;
        }

        /**
         * This simply adds the control and all its children.
         */
        protected void perform() {
            if (parentControl != null) {
                parentControl.insertChildControl(sourceControl, index);
                PageModel model = componentModel.getPageModel(parentControl.getPage().getPageId());
                if (model != null) {
                    model.controlAdded(sourceControl);
                }
            }
        }

        public Integer getIndex() {
            return index;
        }

        /**
         * Orders by index only, across all parents.
         */
        public int compareTo(AddControl o) {
            return getIndex().compareTo(o.getIndex());
        }

        public Control getSourceControl() {
            return sourceControl;
        }
    }
}
