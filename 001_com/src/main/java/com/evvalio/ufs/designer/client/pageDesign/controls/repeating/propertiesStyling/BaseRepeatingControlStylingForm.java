/*
 * Resolves, for a control being styled in a repeating-table assistant, the matching table and row
 * controls, so that subclasses can build both levels of the preview from either one. When given a
 * table, the table itself and its first child serve. When given any other control, its parent and
 * the control itself serve. If the needed relative is absent, an unstyled control of the required
 * class is created for the page through the control plugin that the designer state holds for that
 * class.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertiesStyling;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingTableControl;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingTableRowControl;

public abstract class BaseRepeatingControlStylingForm extends AssistantPropertiesForm {

	public BaseRepeatingControlStylingForm(final PresentationTemplate presentationTemplate,
					final Control originalControl,
					final int previewHeight,
					final AssistantStateChanges stylingChanges)
	throws PageContentsException {

		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}


	/**
	 * Example: given a row whose parent is a table, that parent is returned. Given a row with no
	 * parent, a new unstyled RepeatingTableControl is built for the page instead.
	 */
	protected Control getRepeaterTableControl(Control copyControl, final Page page) {

		return copyControl instanceof RepeatingTableControl ? copyControl : getRepeatingTableControlOrCreate(copyControl, page);
	}


	/**
	 * The opposite case split to getRepeaterTableControl: a table yields its row, and anything
	 * else is taken to be the row already.
	 */
	protected Control getRepeaterRowControl(Control copyControl, final Page page) {

		return copyControl instanceof RepeatingTableControl ? getRepeatingTableRowControlOrCreate(copyControl, page) : copyControl;
	}


	private Control getRepeatingTableRowControlOrCreate(Control copyControl, final Page page) {

		// Only the first child in the collection's iteration order is used, and any further rows
		// are ignored.
		if (!copyControl.getChildren().isEmpty()) {

			return copyControl.getChildren().iterator().next();
		}
		else {

			return DesignerState.inst().getControlPlugin(RepeatingTableRowControl.class).createUnstyledControl(page);
		}
	}


	private Control getRepeatingTableControlOrCreate(final Control copyControl, final Page page) {

		// The parent is returned as it is, with no check that it really is a
		// RepeatingTableControl.
		if (copyControl.getParentControl() != null) {

			return copyControl.getParentControl();
		}
		else {

			return DesignerState.inst().getControlPlugin(RepeatingTableControl.class).createUnstyledControl(page);
		}
	}
}
