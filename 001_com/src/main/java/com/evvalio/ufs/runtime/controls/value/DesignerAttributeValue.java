package com.evvalio.ufs.runtime.controls.value;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.ObjectUtil;
import com.evvalio.ufs.runtime.controls.ControlSettings;

import java.util.ArrayList;

/**
 * Designer view of an AttributeValue that resolves non-local values from the override or component
 * value and can restore the state seen at construction.
 */
public class DesignerAttributeValue {
	private AttributeValue attrValue;
	private Object overrideValue;
	private Object componentValue;
	private Object originalValue;
	private char originalType;
	private boolean isLinkedComponent;
	
	public DesignerAttributeValue(AttributeValue attrValue, Object overrideValue) {
		this(attrValue, overrideValue, false, null);
	}
	
	public DesignerAttributeValue(AttributeValue attrValue, Object overrideValue, boolean isLinkedComponent,
	        Object componentValue) {
		this.attrValue = attrValue;
		this.overrideValue = overrideValue;
		this.componentValue = componentValue;
		this.isLinkedComponent = isLinkedComponent;
		
		// Snapshot used by resetAttributeValue(); attrValue must be non-null here.
		originalValue = attrValue.getValue();
		originalType = attrValue.getSourceType();
	}
	
	public AttributeValue getAttributeValue() {
		return attrValue;
	}
	
	public void setAttributeValue(AttributeValue value) {
		this.attrValue = value;
	}
	
	public Object getOverrideValue() {
		if (isComponentValue()) {
			return getComponentActualValue();
		}
		
		return getOverrideActualValue();
	}
	
	public boolean isComponentValueLocal() {
		if (componentValue instanceof AttributeValue) {
			return ((AttributeValue)componentValue).isLocalValue();
		}
		
		return false;
	}
	
	private Object getComponentActualValue() {
		if (componentValue instanceof AttributeValue) {
			AttributeValue compAttr = (AttributeValue)componentValue;
			
			// if component-attribute is itself a template, work backwards to the parent's value
			if (!compAttr.isLocalValue()) {
				return getOverrideActualValue();
			}
			else {
				return compAttr.getValue();
			}
		}
		
		// A plain component value is returned as is and may be null.
		return componentValue;
	}
	
	private Object getOverrideActualValue() {
		if (overrideValue instanceof AttributeValue) {
			return ((AttributeValue)overrideValue).getValue();
		}
		
		return overrideValue;
	}
	
	public Object getOverrideValueOrComponentValue(char type) {
		switch (type) {
			case AttributeValue.COMPONENT:
				return getComponentActualValue();
			
			// Every type except COMPONENT, LOCAL included, resolves to the override value.
			default:
				return getOverrideActualValue();
		}
	}
	
	public void setOverrideValue(AttributeValue value) {
		overrideValue = value;
	}
	
	private Object getInternalComponentValue() {
		return componentValue; // may be an AttributeValue that refers to a
		// component's attribute
	}
	
	private Object getInternalOverrideValue() {
		return overrideValue; // may be an AttributeValue that refers to a
		// component's attribute
	}
	
	public boolean isLocalValue() {
		return attrValue.isLocalValue();
	}
	
	public boolean isAttributeLocalOnly() {
		return attrValue.isLocalOnly();
	}
	
	public boolean supportsTemplate() {
		ControlSettings settings = attrValue.getAttributeSettings();
		
		// Null settings support a template only when the hack flag is set, as with
		// String-constructed values.
		return (settings == null && attrValue.isHackDisableIsLocalOnly() || (settings != null && settings
		        .isDefaultable()));
	}
	
	public boolean supportsComponentOverride() {
		ControlSettings settings = attrValue.getAttributeSettings();
		
		return (settings != null && settings.isComponentOverridable());
	}
	
	public boolean supportsFormOverride() {
		ControlSettings settings = attrValue.getAttributeSettings();
		
		return (settings != null && settings.isFormOverridable());
	}
	
	public boolean isComponentValue() {
		return attrValue.isComponentValue();
	}
	
	public char getSourceType() {
		return attrValue.getSourceType();
	}
	
	public Object getValue() {
		if (!isLocalValue()) {
			return getOverrideValue();
		}
		
		return attrValue.getValue();
	}
	
	public void resetAttributeValue() {
		// Order matters: setSourceType() nulls the value for non-local types, so setting the value
		// first would lose originalValue.
		attrValue.setSourceType(originalType);
		attrValue.setValue(originalValue);
	}
	
	public String getToolTipText() {
		OverrideOption option = OverrideOptions.findOption(getSourceType());
		// findOption() falls back to LOCAL for unknown types, so option is never null.
		return option.toString();
	}
	
	/**
	 * "Defaultable" refers to the fact that the value can either be stored locally or as a template
	 * override matching the same "defaultable" value as found in one of the linked template sets.
	 */
	public Object getDefaultableValue() {
		return (attrValue != null ? attrValue.getValue() : null);
	}
	
	public boolean isLinkedComponent() {
		return isLinkedComponent;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof DesignerAttributeValue) {
			DesignerAttributeValue da = (DesignerAttributeValue)obj;
			// The resolved values of both objects are compared.
			return ObjectUtil.areObjectsEqual(da.getValue(), getValue());
		}
		
		return false;
	}
	
	private char[] getOverrideOptions() {
		// Options are built in the order L, T, C, F. Template is dropped when form override is
		// supported, e.g. defaultable plus form-overridable gives {L, F}.
		char[] overrideOptions = { AttributeValue.LOCAL };
		
		boolean supportsForm = supportsFormOverride();
		
		if (supportsTemplate() && !supportsForm) {
			overrideOptions = (char[])ArrayUtil.resizeArray(overrideOptions, overrideOptions.length + 1);
			overrideOptions[overrideOptions.length - 1] = AttributeValue.TEMPLATE;
		}
		
		if (supportsComponentOverride()) {
			overrideOptions = (char[])ArrayUtil.resizeArray(overrideOptions, overrideOptions.length + 1);
			overrideOptions[overrideOptions.length - 1] = AttributeValue.COMPONENT;
		}
		
		if (supportsForm) {
			overrideOptions = (char[])ArrayUtil.resizeArray(overrideOptions, overrideOptions.length + 1);
			overrideOptions[overrideOptions.length - 1] = AttributeValue.FORM;
		}
		
		return overrideOptions;
	}
	
	/**
	 * Creates an initialised UI object (ComboBox item) for this attribute value
	 * @param includeLocal If true, the local option is included and the option texts carry the
	 * " value" suffix
	 * @return overrideOptions Array of overrides to be supported by the component attribute
	 */
	public OverrideOption[] initialiseOverrideOptions(boolean includeLocal, boolean includeTemplate, boolean isFormProperty) {
		ArrayList<OverrideOption> overrides = new ArrayList<OverrideOption>();
		
		char[] options = getOverrideOptions();
		
		for (int i = 0; i < options.length; i++) {
			// Returns shared static options, so setIncludeValueWord() below changes the text for
			// every other user of the same option.
			OverrideOption option = OverrideOptions.findOption(options[i], isFormProperty);
			option.setIncludeValueWord(includeLocal);
			char type = option.getType();
			// Template is listed only if includeTemplate, local only if includeLocal, component
			// only for a linked component; form is always listed.
			if (type == AttributeValue.TEMPLATE) {
				if (includeTemplate) {
					overrides.add(option);
				}
			}
			else if (type != AttributeValue.COMPONENT
			        && ((includeLocal && type == AttributeValue.LOCAL) || type != AttributeValue.LOCAL)) {
				overrides.add(option);	
			}
			else if (isLinkedComponent && type == AttributeValue.COMPONENT) {
				// add Component-only option
				overrides.add(option);
			}
		}
		
		return overrides.toArray(new OverrideOption[overrides.size()]);
	}
	
	/**
	 * Creates an initialised UI object (ComboBox item) for this attribute value
	 * @return overrideOptions Array of overrides to be supported by the component attribute
	 */
	public OverrideOption[] initialiseOverrideOptions() {
		return initialiseOverrideOptions(true, true, false);
	}
	
	public OverrideOption findOption(char option) {
		return OverrideOptions.findOption(option);
	}
	
	public boolean isLayoutProperty() {
		return attrValue.isLayoutProperty();
	}
	
	/**
	 * Create a copy of the DesignerAttributeValue, from the param object
	 * @param value the object to copy
	 * @return DesignerAttributeValue
	 */
	public DesignerAttributeValue createCopy(DesignerAttributeValue value) {
		// Only the attribute is cloned; override and component values are shared by reference, and
		// the copy's reset snapshot is the clone's current state.
		AttributeValue attrValue = (AttributeValue)value.getAttributeValue().clone();
		Object defaultValue = value.getInternalOverrideValue();
		boolean linked = value.isLinkedComponent();
		Object componentValue = value.getInternalComponentValue();
		return new DesignerAttributeValue(attrValue, defaultValue, linked, componentValue);		
	}
}
