/*
 * Plugs a boolean, EBValue-backed property into the advanced properties table by pairing the
 * checkbox editor with the checkbox renderer. How the value is stored and changed comes from
 * EBValueImpl.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.EBValueImpl;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.renderers.AdvancedCheckBoxRenderer;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors.AdvancedPropertiesCheckboxEditor;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Special type for displaying boolean property controls. No Override option
 * valid.
 * 
 */
public class CheckBoxAdvancedProperty extends EBValueImpl {

	public CheckBoxAdvancedProperty(AssistantModel model, AssistantControl control, String propertyName, String propertyToolTip, EBValue ebvalue) {
		super(model, control, propertyName, propertyToolTip, ebvalue);
	}

	@Override
	public TableCellEditor createEditor(AdvancedPropertiesModel model) {
		// The editor is given both this property and the table model it belongs to.
		return new AdvancedPropertiesCheckboxEditor(this, model);
	}

	@Override
	public TableCellRenderer createRenderer(AdvancedPropertiesModel model) {
		// The renderer keeps no reference to this property or the model. It draws only from the
		// cell value the table passes in, and anything other than Boolean.TRUE shows unticked.
		return new AdvancedCheckBoxRenderer();
	}

}
