/*
 * Keeps the root of the AssistantControl tree, finds a node by its control's uid with a
 * depth-first search, and records which control and box id are currently selected and hovered.
 * Selection and hover are each stored as a pair of control and box id. Matches compare the control
 * by reference and the box id without regard to case.
 */
package com.evvalio.ufs.designer.client.stylingAssistant;

public class AssistantControls {
	private AssistantControl rootControl;

	private AssistantControl selectedControl;
	private AssistantControl hoverControl;
	private String selectedBoxId = null;
	private String hoverBoxId = null;

	public AssistantControl findControlById(String uid) {
		// Requires setRootControl to have been called first, because the search dereferences the
		// root immediately. Returns null when no node matches.
		return findControlById(rootControl, uid);
	}

	private AssistantControl findControlById(AssistantControl parentControl, String uid) {
		// This function is for looking for the specified control in all the controls by
		// uid
		if (isControl(parentControl, uid))
			return parentControl;

		// Pre-order search: a parent is checked before its children, children are checked in
		// insertion order, and the first match wins. With duplicate uids, the earliest node found
		// is returned.
		AssistantControl assControl = null;
		for (AssistantControl child : parentControl.getChildren()) {
			assControl = findControlById(child, uid);
			if (assControl != null)
				break;
		}

		return assControl;
	}

	private boolean isControl(AssistantControl control, String uid) {
		// A case-sensitive equals on the control's uid; a null uid from getUid() would throw here.
		return control.getControl().getUid().equals(uid);
	}

	public void addChildControl(AssistantControl parentControl, AssistantControl newControl) {
		// A null parent makes this a silent no-op, and the new control is not attached anywhere.
		if (parentControl != null)
			parentControl.addChild(newControl);
	}

	public void setRootControl(AssistantControl rootControl) {
		this.rootControl = rootControl;
	}

	public AssistantControl getRootControl() {
		return rootControl;
	}

	public void setSelectedControl(AssistantControl selectedControl, String boxId) {
		this.selectedControl = selectedControl;
		this.selectedBoxId = boxId;
	}

	public boolean isSelectedControl(AssistantControl control, String boxId) {
		boolean isSelected = (selectedControl == control);
		if ((isSelected) && (selectedControl != null)) {
			// Example: if the selection is control A with box "Main", then asking for A with
			// "main" is true, but A with null is false. A null stored box id only matches a null
			// argument.
			isSelected = (selectedBoxId != null) ? selectedBoxId.equalsIgnoreCase(boxId) : boxId == null;
		}
		return isSelected;
	}

	public void setHoverControl(AssistantControl hoverControl, String boxId) {
		this.hoverControl = hoverControl;
		this.hoverBoxId = boxId;
	}

	public boolean isHoverControl(AssistantControl control, String boxId) {
		boolean isHover = (hoverControl == control);
		if ((isHover) && (hoverControl != null)) {
			// Same rule as isSelectedControl: the control must be the same reference, and the box
			// ids must match without regard to case, with null matching only null.
			isHover = (hoverBoxId != null) ? hoverBoxId.equalsIgnoreCase(boxId) : boxId == null;
		}
		return isHover;
	}
}
