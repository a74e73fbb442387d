/*
 * A free-text property keyed by an enum, edited in the table with the plain text editor. Its value
 * handling and override behaviour come from OverridableEnumPropertyImpl.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.OverridableEnumPropertyImpl;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors.AdvancedPropertiesTextEditor;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Simple Type that allows the user to type anything into it.
 * 
 */
public class TextAdvancedProperty extends OverridableEnumPropertyImpl {

	/**
	 * The enum, name and tooltip are passed unchanged to the superclass, which ties this row to
	 * that property of the control.
	 */
	public TextAdvancedProperty(AssistantModel model, AssistantControl control, Enum property, String propertyName, String propertyToolTip) {
		super(model, control, property, propertyName, propertyToolTip);
	}

	@Override
	public TableCellEditor createEditor(AdvancedPropertiesModel model) {
		// The text editor is given this property and the table model it belongs to.
		return new AdvancedPropertiesTextEditor(this, model);
	}

	@Override
	public TableCellRenderer createRenderer(AdvancedPropertiesModel model) {
		return null;
	}

}
