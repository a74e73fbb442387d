/*
 * Row property panel that reuses the repeating table panel but returns its inner field grid
 * directly, without the outer single-column wrapper that the table panel adds.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;

import javax.swing.JComponent;

public class RepeatingRowPropertyPanel extends RepeatingTableControlPanel {

	public RepeatingRowPropertyPanel(final AssistantModel model,
			final AssistantControl control,
			final String itemName,
			final String propertiesTitle) {

		super(model, control, itemName, propertiesTitle);
	}


	@Override
	protected JComponent createPropertiesPanel() {

		// Advanced properties are inherited unchanged, so a row also gets the single Style entry.
		return createPanel();
	}

}
