package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls;

import com.evvalio.common.StringUtil;
import com.evvalio.common.reflection.PathNotFoundException;
import com.evvalio.common.reflection.PathReflection;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.OverriddenPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelCSSControl;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Base implementation of {@link PropertyPanelControl} which is responsible for wiring up a
 * {@link PropertyPanelCSSControl}, so that it can be used to override
 * a given property from the given underlying {@link ControlProperties} instance from the given property
 * path. Once the user has finished using the control
 * then the {@link PropertyPanelControl#updateUnderlyingProperties()}
 * can be called to update the underlying {@link ControlProperties} with a local value.
 * 
 */
public class PropertyPanelControlImpl implements PropertyPanelControl {
	
	//logging framework to use for this class
	private static final Logger log = Logger.getLogger(PropertyPanelControlImpl.class);
	
	//the underlying control for this panel control
	private final PropertyPanelCSSControl control;
	//the property pane to be updated
	private final ControlProperties underlyingProperties;
	//the path to the underlying property from the provided {@link ControlProperties} instance
	private final String pathToUnderlyingProperty;
	//the listener for notification of a property selection change
	private final PropertyChangedListener listener;
	//the helper class to handle wiring up the locked/unlocked icons for this property
	private final PropertyPanelControlOverrideHelper overridableHelper;
	
	//the text label to display in the create... method calls
	private JLabel text;
	
	/**
	 * Kept so that labels and editors created later pick up the last enabled state.
	 */
	private boolean enabled = true;
	
	/**
	 * Snapshots taken by each clear, in order. cancelClearedProperties restores them and always
	 * empties the list.
	 */
	private ArrayList<EBValueData> clearValues = new ArrayList<EBValueData>();
	
	/**
	 * Flag indicating if this property has an underling value
	 */
	private boolean hasUnderylingValue;
	/**
	 * The initial source type
	 */
	private char originalSourceType;
	/**
	 * The initial values for the property control
	 */
	private String originalRuntimeValue;
	
	/**
	 * Constructor to initialise by passing in the underlying ControlProperties and a property path whose value
	 * is to be updated from the property input control
	 * @param control the CSS control whose value is wired to the underlying property
	 * @param underlyingProperties the underlying ControlProperties
	 * @param pathToUnderlyingProperty the path to the property to be retrieved from the underlying ControlProperties
	 * @param initialValue if not null or empty, this value is placed in the PropertyPanelCSSControl control as the initial value.
	 * 	Otherwise the value is taken from the underlying ControlProperties
	 * @param listener the listener to be notified of a change to this property
	 * @param overridable flag indicating whether this property can be overridden from its parent
	 * or whether it is a toplevel property and thus cannot be overridden
	 */
	public PropertyPanelControlImpl(final PropertyPanelCSSControl control, final ControlProperties underlyingProperties, 
		final String pathToUnderlyingProperty, final String initialValue, final PropertyChangedListener listener, 
		boolean overridable) {
		
		this.control = control;
		control.registerListener(this);
		this.underlyingProperties = underlyingProperties;
		this.pathToUnderlyingProperty = pathToUnderlyingProperty;
		this.listener = listener;
		this.overridableHelper = new PropertyPanelControlOverrideHelper(this, overridable);

		// A non-empty initialValue wins over the underlying property. With neither an initial
		// value nor a path, the control keeps whatever value it already holds.
		if(initialValue != null && initialValue.length() > 0) {
			this.control.setPropertyValue(initialValue);
		} else if(pathToUnderlyingProperty != null && pathToUnderlyingProperty.length() > 0){
			//this will pick up the value from the current designer
			this.control.setPropertyValue(getUnderlyingPropertyValue());
		}
		
		// Taken from the underlying property even when initialValue was used, so propertyChanged
		// compares edits against the stored value.
		initialiseOriginalValue();
	}

	/**
	 * Records the underlying value and source type as they are before any change
	 */
	private void initialiseOriginalValue() {
		try {
			EBValue val = getUnderlyingValue();
			// A null value or a missing path leaves hasUnderylingValue false. Every change then
			// goes straight to the listener and is never treated as an override.
			hasUnderylingValue = val != null;
			if (hasUnderylingValue) {
				Object runtime = val.getRuntimeValueForAllUsers();
				originalRuntimeValue = runtime == null ? null : runtime.toString();
				originalSourceType = val.getSourceType();
			}
		} catch (PathNotFoundException nfe) {
			//ignore as there is no underlying value to override
		}
	}
	
	/**
	 * Gets the underlying property swing control represented in this panel
	 */
	public PropertyPanelCSSControl getCSSControl() {
		return control;
	}
	
	/**
	 * Method to create and return the component suitable to be placed in a different part of the GUI than createComponent.
	 * This method should be used if you want to separate the label from the cssControl in the GUI
	 * 
	 * @return a brand new label panel
	 */
	public JComponent createLabelPanel() {
		final JPanel label = new JPanel(new BorderLayout());
		// Replaces text, so setEnabled only reaches the label created most recently.
		text = new JLabel(control.getDescriptiveName());
		
		label.add(text, BorderLayout.CENTER);
		
		if(overridableHelper.isOverridable()) {
			label.add(overridableHelper.createIcon(), BorderLayout.EAST);
		}
		
		text.setEnabled(enabled);
		
		return label;
	}
	
	/**
	 * Method to create and return the component suitable to be placed in a different part of the GUI than createComponent.
	 * This method should be used if you want to separate the label from the cssControl in the GUI
	 * 
	 * @return a brand new label
	 */
	public JLabel createLabel() {
		if(overridableHelper.isOverridable()) {
			// The override icon serves as the label itself; its text is placed to the left of the
			// icon.
			text = overridableHelper.createIcon();
		} else {
			text = new JLabel();
		}
		
		text.setText(control.getDescriptiveName());
		text.setHorizontalTextPosition(SwingConstants.LEFT);
		
		text.setEnabled(enabled);
		
		return text;
	}
	
	/**
	 * @return the text box to use
	 */
	public JComponent createComponent() {
		control.setEditorEnabled(enabled);
		// The CSS control must be a JComponent subclass, or this cast fails.
		return (JComponent) control;
	}

	/**
	 * Sets the enabled flag of this control (and its associated label)
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if(control != null) {
			control.setEditorEnabled(enabled);
		}
		
		if(text != null) {
			text.setEnabled(enabled);
		}
	}

	public void propertyChanged(PropertyPanelCSSControl control) {
		// An edit in the CSS control is reported as an ordinary, non-clearing change.
		propertyChanged(new ChangedPropertyPanelControl(this));
	}
	
	/**
	 * Is called when the property changes. This compares the original type used in the underling control
	 * to determine if the property should be overridden if it has changed or not
	 */
	public void propertyChanged(ChangedPropertyPanelControl control) {
		//if the property has an underlying value then we need to know if it should be
		//overriding it or not
		if(hasUnderylingValue) {
			String newValue = getCSSControl().getPropertyValue();
			//if the original value was not local and the value is back to the original one, then
			//we want to indicate that it is has been overridden
			//Don't override if property has been cleared
			if(originalSourceType != 'L' && !control.isClearing() && areValuesEqual(originalRuntimeValue, newValue)) {
				propertyOverridden(originalSourceType);
			} else {
				overridableHelper.setLocal();
				listener.propertyChanged(control);
			}
		} else {
			listener.propertyChanged(control);
		}
	}
	
	/**
	 * Method to indicate that the given property control has had its value overridden,
	 * causing the icon for this control to be updated appropriately
	 * 
	 * @param sourceType the source type the property is overridden from
	 */
	public void propertyOverridden(char sourceType) {
		overridableHelper.override(sourceType);
		
		listener.propertyChanged(new OverriddenPropertyPanelControl(this));
	}

	/**
	 * This method must be called to indicate the underlying property has to be updated with the value from
	 * the PropertyPanelControl in createComponent
	 */
	public EBValue updateUnderlyingProperties() {
		
		try {
			EBValue current = getUnderlyingValue();
			// Parses the control's text into a local value on the underlying EBValue in place,
			// then marks the icon as local.
			EBValueUtil.parseToLocalValue(current, getCSSControl().getPropertyValue());
			
			overridableHelper.setSourceType('L');
			return current;
		} catch (PathNotFoundException e) {
			log.error("Failed to set underlying styling property for: " + control.getDescriptiveName() 
				+ " from properties " + underlyingProperties + " on path " + pathToUnderlyingProperty, e);
		}
		
		return null;
	}
	
	/**
	 * Compares two values, treating null and empty as equal
	 */
	private boolean areValuesEqual(String originalValue, String newValue) {
		originalValue = StringUtil.makeNullIfEmpty(originalValue);
		newValue = StringUtil.makeNullIfEmpty(newValue);

		return StringUtil.areStringsEqual(originalValue, newValue);
	}

	/**
	 * @return the overridden underlying value, or null if the path was not found
	 */
	public EBValue overrideUnderlyingProperties() {
		
		try {
			EBValue current = getUnderlyingValue();
			// Writes back the source type and value held by the override helper, not the control's
			// text.
			current.set(overridableHelper.getSourceType(), overridableHelper.getSourceValue());
			
			return current;
		} catch (PathNotFoundException e) {
			log.error("Failed to override underlying property for: " + control.getDescriptiveName() 
				+ " from properties " + underlyingProperties + " on path " + pathToUnderlyingProperty, e);
		}
		
		return null;
	}

	/**
	 * @return the runtime value of the underlying property as a string, or null
	 */
	public String getUnderlyingPropertyValue() {
		if(log.isDebugEnabled()) {
			String propertyPath = ControlUtil.getControlProperiesPath(underlyingProperties, pathToUnderlyingProperty);
			log.debug("GETTING PROPERTY (" + control.getPropertyName() + ") : " + underlyingProperties + " path:" + propertyPath);
		}
		
		try {
			EBValue value = getUnderlyingValue();
			Object current = value == null ? null : value.getRuntimeValue(null);
			return current == null ? null : current.toString();
		} catch (PathNotFoundException e) {
			log.warn("Failed to get underlying styling property for: " + control.getDescriptiveName() 
				+ " from properties " + underlyingProperties + " on path " + pathToUnderlyingProperty, e);
		}
		
		return null;
	}
	
	/**
	 * @return the value found at the path from the underlying properties
	 */
	public EBValue getUnderlyingValue() throws PathNotFoundException{
		// The path must lead to an EBValue; anything else fails this cast with a
		// ClassCastException.
		@SuppressWarnings("unchecked")
		EBValue current = (EBValue) PathReflection.getValue(underlyingProperties, pathToUnderlyingProperty); 
		return current;
	}

	public void clearUnderlyingProperties() {
		try {
			EBValue current = getUnderlyingValue();
			// The copy is taken before clearing so cancelClearedProperties can put back the
			// earlier source type and local value. Each repeated clear adds another snapshot.
			clearValues.add(EBValueDataImpl.copy(current));
			//clear to a local null value so nothing is taken from the underlying parent
			EBValueUtil.setToLocalValue(current, null);
			// The clearing flag stops propertyChanged from treating a cleared value as a return to
			// an empty non-local original.
			propertyChanged(new ChangedPropertyPanelControl(this, true));
			refreshControl();
		} catch (PathNotFoundException e) {
			log.warn("Failed to get underlying styling property for: " + control.getDescriptiveName() 
					+ " from properties " + underlyingProperties + " on path " + pathToUnderlyingProperty, e);
		}
		
	}

	public void cancelClearedProperties() {
		try {
			//restore in reverse order so that the earliest stored value is the one left in place
			int length = clearValues.size();
			for(int i = length - 1; i >= 0; i--) {
				EBValue current = getUnderlyingValue();
				EBValueData oldVal = clearValues.get(i);
				//set back to the original values for each
				current.set(oldVal.getSourceType(), oldVal.getLocalValue());
			}
			// Listeners and the control are refreshed only when something was restored.
			if(length > 0) {
				propertyChanged(new ChangedPropertyPanelControl(this));
				refreshControl();
			}
		} catch (PathNotFoundException e) {
			log.warn("Failed to get cancelling styling property for: " + control.getDescriptiveName() 
					+ " from properties " + underlyingProperties + " on path " + pathToUnderlyingProperty, e);
		} finally {
			// Emptied even when the path lookup fails, so a later cancel never restores stale
			// snapshots.
			clearValues.clear();
		}
		
	}
	
	/**
	 * Shows the current underlying value in the CSS control
	 */
	private void refreshControl() {
		try {
			final EBValue value = getUnderlyingValue();
			if(value == null) {
				getCSSControl().setPropertyValue("");
			} else {
				// Shows the runtime value for the value's own source type. A null runtime value is
				// passed on as null, while a null or missing EBValue shows an empty string.
				Object currentValue = value.getRuntimeValue_forSourceType(value.getSourceType());
				getCSSControl().setPropertyValue(currentValue != null ? currentValue.toString() : null);
			}
		} catch (PathNotFoundException e) {
			getCSSControl().setPropertyValue("");
		}
	}
}
