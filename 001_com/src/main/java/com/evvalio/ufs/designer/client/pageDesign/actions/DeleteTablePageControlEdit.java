/*
 * Deletes only the field column controls nested in a table control and leaves the control itself,
 * because the empty addRemoveSourceControlEdits adds no table step to the performer lists.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.runtime.controls.Control;

public class DeleteTablePageControlEdit extends DeleteTableFieldControlEdit{

	public DeleteTablePageControlEdit(ComponentModel componentModel,
			int pageId, Control sourceControl, Object srcView,
			boolean notifyChange) {
		super(componentModel, pageId, sourceControl, srcView, notifyChange);
	}

	@Override
	protected void addRemoveSourceControlEdits() {
		return;
	}
}
