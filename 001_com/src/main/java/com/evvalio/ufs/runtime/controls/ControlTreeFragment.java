/*
 * Holds a detached subtree of controls together with the uids of the parent it should be attached
 * to and of the sibling it should be placed before. Built from a live tree, it records those uids
 * from the tree's current position. canAttach checks every control in the tree against a
 * component, and attachToComponent finds the parent by uid and inserts a renamed tree there.
 * controlsAttached then remaps the uid, text, event and field ids of each control using the maps
 * held by the paste status.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Maintains a list of controls as fragment which can be pasted into somewhere in the control
 * tree.
 */
public class ControlTreeFragment implements Serializable {
    /**
     * The root of the fragment; attachParentControlUid and attachBeforeControlUid are null when
     * the root had no parent or no next sibling.
     */
    private Control controlTree;
    private String attachParentControlUid;
    private String attachBeforeControlUid;


    public ControlTreeFragment(Control controlTree) {
        this.controlTree = controlTree;

        // The position is read while the tree is still attached, so constructing this after
        // detaching would record no parent or sibling.
        Control parent = controlTree.getParentControl();
        Control beforeControl = controlTree.getNextSibling();

        this.attachParentControlUid = parent == null ? null : parent.getUid();
        this.attachBeforeControlUid = beforeControl == null ? null : beforeControl.getUid();
    }

    /**
     * Used when the target position is given explicitly rather than taken from the tree's current
     * location.
     */
    public ControlTreeFragment(Control controlTree, String attachParentControlUid, String attachBeforeControlUid) {
        this.controlTree = controlTree;
        this.attachParentControlUid = attachParentControlUid;
        this.attachBeforeControlUid = attachBeforeControlUid;
    }

    public Control getControlTree() {
        return controlTree;
    }

    public String getAttachParentControlUid() {
        return attachParentControlUid;
    }

    public String getAttachBeforeControlUid() {
        return attachBeforeControlUid;
    }

    public void setAttachParentControlUid(String attachParentControlUid) {
        this.attachParentControlUid = attachParentControlUid;
    }

    public void setAttachBeforeControlUid(String attachBeforeControlUid) {
        this.attachBeforeControlUid = attachBeforeControlUid;
    }

    /**
     * Attaches the control fragment to the component based upon the attachParentControlUid and attachBeforeControlUid.
     *
     * @param component  the component to which the control fragment will be pasted
     */
    public HashMap<String, String> attachToComponent(StandaloneUFSComponent component, FormFragment fragment, FormFragmentPasteStatus status) {
        String attachParent = getAttachParentControlUid();
        // The parent uid must name a control in the component; a null result would make the next
        // line throw NullPointerException.
        Control newParent = component.getControlByUId(attachParent);
        // The before control is searched only among the new parent's descendants.
        Control newBefore = newParent.findDescendantControlByUid(getAttachBeforeControlUid());

        // change control ids and attach to parent
        HashMap<String, String> oldToNewCtrlUids = newParent.renameAndInsertChildControl(getControlTree(), fragment, newBefore, status);
        // Maps each old control uid in the fragment to the uid it received during renaming.
        return oldToNewCtrlUids;
    }

    /**
     * Returns the control in the component to which the fragment is attached.
     */
    public Control getAttachParentControl(StandaloneUFSComponent component) {
        String attachParent = getAttachParentControlUid();
        return component.getControlByUId(attachParent);
    }

    public void controlsAttached(FormFragmentPasteStatus status) {
        Control fragmentRootNode = getControlTree();
        HashMap<String, String> oldToNewCtrlUids = status.getOldToNewCtrlUids();
        HashMap<String, String> oldToNewLocalTextIds = status.getOldToNewTextIds();
        HashMap<String, String> oldToNewEventIds = status.getOldToNewEventIds();
        HashMap<Integer, Integer> oldToNewFieldIds = status.getOldToNewFieldIds();

        // Every control in the fragment gets the same four id remaps, and attached is then called
        // with the fragment root.
        Iterator<Control> controlIterator = fragmentRootNode.getDeepIterator();
        while (controlIterator.hasNext()) {
            Control control = controlIterator.next();

            control.controlUidsChanged(oldToNewCtrlUids);
            control.textIdsChanged(oldToNewLocalTextIds);
            control.eventIdsChanged(oldToNewEventIds);
            control.fieldIdsChanged(oldToNewFieldIds);
            // Called after the id remaps, so attached sees the control with its new uids, text,
            // event and field ids.
            control.attached(fragmentRootNode);

        }
    }

    /**
     * Checks if every control in the tree can be pasted into the specified component.
     */
    public boolean canAttach(StandaloneUFSComponent component) {

        Iterator<Control> controlIterator = controlTree.getDeepIterator();
        boolean canAttach = true;

        // Stops at the first control that cannot be pasted; if the iterator yields no controls the
        // result stays true.
        while (controlIterator.hasNext() && canAttach) {
            Control control = controlIterator.next();
            if (!control.canPaste(component)) {
                canAttach = false;
            }
        }

        return canAttach;
    }

}
