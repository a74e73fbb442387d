/*
 * Lets the user pick an image location for a URL property backed by an EBValue. Opening the popup
 * starts a remote file chooser at the current value shown to all users, filtered to web image
 * files. A chosen location goes through changeProperty, while a FormException is reported in an
 * error message and leaves the value as it was. The table cell uses the shared popup editor and
 * the "..." renderer.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.EBValueImpl;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.PopUpAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.renderers.AdvancedPopupRenderer;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors.AdvancedPropertiesPopupEditor;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Type for including a URL property in a control which needs to resolve to a
 * file value. This uses EBValue not enums. The RuntimeValue is the image
 * pathname.
 * 
 */
public class URLAdvancedProperty extends EBValueImpl implements PopUpAdvancedProperty {
	public URLAdvancedProperty(AssistantModel model, AssistantControl control, String propertyName, String propertyToolTip, EBValue ebvalue) {
		super(model, control, propertyName, propertyToolTip, ebvalue);
	}

	@Override
	public AdvancedProperty popup() {
		EBValue value = getUnderlyingEBValue();
		// The cast needs the runtime value to be a String or null; any other type would throw a
		// ClassCastException before the chooser opens.
		String url = (String) value.getRuntimeValueForAllUsers();
		try {
			RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();
			chooser.makeSelection(url, new WebImageIconFilter());
			// If the chooser closes without a location being set, the property is not changed.
			if (chooser.isLocationSet()) {
				changeProperty(chooser.getLocation());
			}
		} catch (FormException e) {
			// The error dialog is shown with no parent component, so it is not tied to the table's
			// window.
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
		// The same property is returned whether the user picked a file, cancelled, or hit an
		// error.
		return this;
	}

	@Override
	public TableCellEditor createEditor(AdvancedPropertiesModel model) {
		return new AdvancedPropertiesPopupEditor(this, model);
	}

	@Override
	public TableCellRenderer createRenderer(AdvancedPropertiesModel model) {
		return new AdvancedPopupRenderer();
	}

}
