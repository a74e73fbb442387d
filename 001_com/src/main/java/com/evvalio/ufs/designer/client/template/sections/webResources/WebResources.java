/*
 * Serializable wrapper around the form defaults used for web resources, with shortcuts to the
 * htmlPlusPlus property's value and to its key.
 */
package com.evvalio.ufs.designer.client.template.sections.webResources;

import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;

import java.io.Serializable;

public class WebResources implements Serializable {
	private final FormDefaults defaults;

	public WebResources(FormDefaults defaults) {
		this.defaults = defaults;
	}
	public AttributeValue getHtmlPlusPlus() {
		return defaults.getProperty(FormDefaults.Properties.htmlPlusPlus);
	}

	/**
	 * Edits use this key to pick the property.
	 */
	public Enum getHtmlPlusPlusEnum() {
		return FormDefaults.Properties.htmlPlusPlus;
	}

	public FormDefaults getDefaults() {
		return defaults;
	}

}
