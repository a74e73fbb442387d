package com.evvalio.ufs.designer.client.pageDesign.flyingView;

/** Encapsulate the concept of the 'current' edit control in the FlyingViewPanel.
 */
public class EditModel
{
	/**
	 * The control currently shown as selected for editing; null when none is selected.
	 */
	private FlyingViewControl editControl; //current editcontrol

	private FlyingViewPanel flyingPanel;

	public EditModel(FlyingViewPanel flyingPanel)
	{
		this.flyingPanel = flyingPanel;
	} //EditModel

	/** Return the FlyingViewControl currently selected */
	public FlyingViewControl getEditControl()
	{
		return editControl;
	} //getEditControl

	public void clearEditControl(boolean repaint)
	{
		setEditControl(null, repaint);
	}

	/** return true if the passed control has been selected for editing */
	public boolean isEditControl(FlyingViewControl ctrl) {return editControl == ctrl;}

	public void reedit()
	{
		if(editControl != null) editControl.editStateChanged(true);
	}

	/** Make the specified control be the editcontrol.
	 * Returns true if the edit control was actually changed.
	 */
	public boolean setEditControl(FlyingViewControl ctrl, boolean repaint)
	{
		boolean toRet = false;
		// This comparison uses equals(), while isEditControl uses identity, so an equal but
		// distinct control counts as unchanged here. Null to null is also no change.
		boolean changed = !isSameEditControl(ctrl);
		if(changed)
		{
			FlyingViewControl oldEdit = editControl;
			// Assigned before notifying, so the old control's callback already sees the new edit
			// control. The old control is told before the new one.
			editControl = ctrl;
			if(oldEdit != null) oldEdit.editStateChanged(false);
			if(editControl != null) editControl.editStateChanged(true);

			toRet = true;
			if(repaint) flyingPanel.repaint();
		}
		return toRet;
	}

	/** return true if the specified control is the same as the edit control */
	private boolean isSameEditControl(FlyingViewControl ctrl)
	{
		return (editControl == null && ctrl==null) || 						    // Current edit control is null and passed control is null
					 (editControl != null && editControl.equals(ctrl)); // Current edit control references the passed control
	} //isSameEditControl

} //class EditModel
