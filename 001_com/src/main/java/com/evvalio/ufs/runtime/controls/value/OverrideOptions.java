/*
 * Holds one shared OverrideOption for each source-type character and maps a character to its
 * option, falling back to LOCAL for any unlisted character. TEMPLATE maps to either the linked-set
 * option or the form-defaults option. The icons are fetched from DesignerIconFactory when the
 * class initialises.
 */
package com.evvalio.ufs.runtime.controls.value;

import com.evvalio.ufs.designer.client.DesignerIconFactory;

import java.util.Collection;

import javax.swing.Icon;

public class OverrideOptions {
	public final static OverrideOption LOCAL = new OverrideOption("Local", AttributeValue.LOCAL, DesignerIconFactory
	        .Instance().getImageIcon("images/local_property.gif"));
	public final static OverrideOption TEMPLATE = new OverrideOption("Linked property set", AttributeValue.TEMPLATE,
	        DesignerIconFactory.Instance().getImageIcon("images/template_property.gif"));
	public final static OverrideOption COMPONENT = new OverrideOption("Component", AttributeValue.COMPONENT,
	        DesignerIconFactory.Instance().getImageIcon("images/template_property.gif"));
	public final static OverrideOption FORM = new OverrideOption("Form", AttributeValue.FORM,
	        DesignerIconFactory.Instance().getImageIcon("images/formproperty.png"));
	/**
	 * Shares the TEMPLATE type character, so findOption returns it only when isFormDefault is
	 * true.
	 */
	public final static OverrideOption FORM_DEFAULTS = new OverrideOption("Form Defaults", AttributeValue.TEMPLATE,
	        DesignerIconFactory.Instance().getImageIcon("images/template_property.gif"));
	
	public static OverrideOption findOption(char option) {
		return findOption(option, false);
	}
	
	/**
	 * Looks into an overrideOption collection to determine which has the same type as that
	 * provided.
	 * @param overrideOptions collection of possible options
	 * @param srcType the source type to search for
	 * @return The OverrideOption if found, else null
	 */
	public static OverrideOption findOverrideOption(Collection<OverrideOption> overrideOptions, char srcType) {
		// Scans in iteration order and returns the first match; returns null when the collection
		// is empty or holds no option of that type.
		for (OverrideOption option : overrideOptions) {
			if (option.getType() == srcType) {
				return option;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the shared static instances, so calling setIncludeValueWord on a result changes the
	 * text for every later lookup.
	 */
	public static OverrideOption findOption(char option, boolean isFormDefault) {
		switch (option) {
			case AttributeValue.TEMPLATE:
				if (isFormDefault) {
					return FORM_DEFAULTS;
				}
				return TEMPLATE;
			case AttributeValue.COMPONENT:
				return COMPONENT;
			case AttributeValue.FORM:
				return FORM;
		}
		
		// Any other character, including LOCAL itself, ends here; for example, 'X' yields the
		// Local option.
		return LOCAL;
	}
	
	public static Icon getOptionIcon(char option) {
		return OverrideOptions.findOption(option).getIcon();
	}
	
}
