/*
 * Presents a control's layout classes and layout style, which are two separate EBValues, as a
 * single row of the advanced properties table. The row's label joins both values with a semicolon.
 * The row is edited through a "..." popup that opens the control style dialog. After the user
 * confirms, each value the dialog reports as changed is copied back into its EBValue and passed to
 * the model's styling changes handler. Either EBValue may be null, and each method that reads them
 * checks for null first.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.pageDesign.editors.controlStyle.ControlStylePropertiesDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyRow;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedPropertyImpl;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.OverridableAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.PopUpAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.renderers.AdvancedPopupRenderer;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors.AdvancedPropertiesPopupEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.overrideActions.ShowStyleDialogOverrideAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;

import java.util.HashMap;

import javax.swing.JPopupMenu;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * An EBValue wrapper for the layout advanced table. In particular this handles
 * the layout + style + class option. This behaves slightly differently to other
 * EBValue backed implementations because we have two underlying EBValues.
 * Instead of being backed by a single EBValue, this class has references to two
 * EBValues one for layout classes and one for layout style.
 * 
 */
public class LayoutStyleAndClassProperty extends AdvancedPropertyImpl implements OverridableAdvancedProperty, PopUpAdvancedProperty {
	/** Reference to the control classes eb value. */
	private EBValue classValue;
	/** Reference to the control style eb value. */
	private EBValue styleValue;

	/**
	 * Either EBValue may be null, and the property then works with the other one alone.
	 */
	public LayoutStyleAndClassProperty(AssistantModel model, AssistantControl control, String propertyName, String propertyToolTip, EBValue classValue, EBValue styleValue) {
		super(model, control, propertyName, propertyToolTip);
		this.classValue = classValue;
		this.styleValue = styleValue;
	}

	@Override
	public AdvancedProperty popup() {
		// class value stuff
		HashMap<OverrideOption, Object> classOverrideOptions = new HashMap<>();
		// For each override option of the class value, the runtime value for that option's source
		// type is stored under the option, so the dialog receives one value per source.
		if (classValue != null) {
			for (OverrideOption classOption : EBValueUtil.getOverrideOptions(classValue, false)) {
				classOverrideOptions.put(classOption, classValue.getRuntimeValue_forSourceType(classOption.getType()));
			}
		}
		// style value stuff
		HashMap<OverrideOption, Object> styleOverrideOptions = new HashMap<>();
		if (styleValue != null) {
			for (OverrideOption styleOption : EBValueUtil.getOverrideOptions(styleValue, false)) {
				styleOverrideOptions.put(styleOption, styleValue.getRuntimeValue_forSourceType(styleOption.getType()));
			}
		}
		// Both link flags are read from the underlying control and passed straight into the
		// dialog.
		boolean hasPropertySet = getControl().getControl().isLinkedPropertySet();
		boolean hasComponentOverride = getControl().getControl().isLinkedComponent();
		ControlStylePropertiesDialog dialog = new ControlStylePropertiesDialog(getModel(), controlDashPropertyString(), classValue, classOverrideOptions, styleValue, styleOverrideOptions,
				hasPropertySet, hasComponentOverride);
		// showModal returns once the dialog closes. Only an "OK" result leads to any change, and
		// any other result leaves both EBValues untouched.
		String result = dialog.showModal();
		if (StringUtil.areStringsEqual(result, "OK")) {
			if (classValue != null && dialog.hasClassChanged()) {
				EBValueData newClassValue = dialog.getClasses();
				// The dialog's data is copied into the EBValue this property already holds. The
				// handler is then told which EBValue was updated.
				EBValueUtil.copyValues(classValue, newClassValue);
				getModel().getStylingChangesHandler().propertiesUpdated(classValue);
			}
			// Class and style are checked independently, so one confirm can update both EBValues
			// and notify the handler twice.
			if (styleValue != null && dialog.hasStyleChanged()) {
				EBValueData newStyleValue = dialog.getStyle();
				EBValueUtil.copyValues(styleValue, newStyleValue);
				getModel().getStylingChangesHandler().propertiesUpdated(styleValue);
			}
		}
		// The same property is returned whether or not anything changed.
		return this;
	}

	@Override
	public String getLabelValue() {
		// For example, a class value of "btn wide" and a style of "color:red" give "btn
		// wide;color:red". With only the style set, the result is "color:red" with no leading
		// semicolon, and with neither set it is an empty string.
		StringBuilder sb = new StringBuilder();
		if (classValue != null) {
			Object rtValue = classValue.getRuntimeValue(null);
			if (rtValue != null)
				sb.append(rtValue);
		}
		if (styleValue != null) {
			Object rtValue = styleValue.getRuntimeValue(null);
			if (rtValue != null) {
				if (sb.length() > 0)
					sb.append(";");
				sb.append(rtValue);
			}
		}
		return sb.toString();
	}

	@Override
	public Edit createEdit(AbstractEditor editor, Object srcView, Control control) {
		return null;
	}

	@Override
	public char getOverrideValue() {
		return 0;
	}

	@Override
	public boolean isLocalValue() {
		// This is true when either value is local, and false when both are null.
		return (classValue != null && EBValueUtil.isLocalValue(classValue)) || (styleValue != null && EBValueUtil.isLocalValue(styleValue));
	}

	@Override
	public void setOverrideValue(char type) {
	}

	@Override
	public void changeProperty(Object newValue) {
	}

	@Override
	public TableCellEditor createEditor(AdvancedPropertiesModel model) {
		// Editing goes through the popup editor, which is given this property and the table model.
		return new AdvancedPropertiesPopupEditor(this, model);
	}

	public TableCellRenderer createRenderer(AdvancedPropertiesModel model) {
		return new AdvancedPopupRenderer();
	}

	/**
	 * Creates an override popup menu offering the style dialog.
	 */
	public JPopupMenu createOverridePopupMenu(AdvancedPropertiesTable table, AdvancedPropertyRow propertyRow, int row) {
		JPopupMenu menu = new JPopupMenu();
		// The menu holds a single action, which opens the style dialog for the given table row.
		menu.add(new ShowStyleDialogOverrideAction(table, propertyRow, row));
		return menu;
	}
}
