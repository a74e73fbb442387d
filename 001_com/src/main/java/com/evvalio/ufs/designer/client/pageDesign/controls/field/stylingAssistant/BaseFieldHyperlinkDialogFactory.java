/*
 * Dialog factory that keeps its constructor arguments and, on each showModal call, opens a new
 * BaseFieldHyperlinkDialog seeded with the given initial values. It returns whatever collection of
 * changed controls that dialog's doModalDialog produces.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyDialogFactory;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;

import java.util.Collection;
import java.util.Map;

public class BaseFieldHyperlinkDialogFactory implements PropertyDialogFactory {
	
	private ControlProperties underlyingProperties;
	private String title;
	private boolean areUnderlyingPropertiesLinked;
	private AssistantControl control;
	
	public BaseFieldHyperlinkDialogFactory(
			ControlProperties underlyingProperties, 
			String title,
			boolean areUnderlyingPropertiesLinked, 
			AssistantControl control) {
		this.underlyingProperties = underlyingProperties;
		this.title = title;
		this.areUnderlyingPropertiesLinked = areUnderlyingPropertiesLinked;
		this.control = control;
	}

	/**
	 * Uses the argument, not the stored underlyingProperties field, and hands back the dialog
	 * class's static result.
	 */
	public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
		return BaseFieldHyperlinkDialog.getPropertyValues(underlyingProperties);
	}

	public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
		// A fresh dialog per call means nothing carries over between showings; initialValues
		// become the dialog's initial properties.
		return new BaseFieldHyperlinkDialog(underlyingProperties, title, areUnderlyingPropertiesLinked, initialValues).doModalDialog();
	}

}
