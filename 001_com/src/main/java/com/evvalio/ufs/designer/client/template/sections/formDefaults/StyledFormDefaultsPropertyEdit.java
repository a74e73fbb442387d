package com.evvalio.ufs.designer.client.template.sections.formDefaults;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractStyledPropertyEdit;
import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.common.gui.dockingFramework.EditPropertiesView;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

public class StyledFormDefaultsPropertyEdit extends AbstractStyledPropertyEdit{
	public StyledFormDefaultsPropertyEdit(EditPropertiesLoader propertiesLoader, EditPropertiesView view, String propertyName, 
			  FormDefaults formDefaults, Enum classProperty, Enum styleProperty) {
	  super(propertiesLoader, view, propertyName, formDefaults);
	  classes = getClasses(classProperty, formDefaults);
	  style = getStyle(styleProperty, formDefaults);
	}

	protected String createDescription(String label, Object sourceObj){
		
		String labelStr = !StringUtil.isStringNullOrEmpty(label) ? ( Character.toLowerCase(label.charAt(0)) + label.substring(1) ) : "";
		return "Form defaults property " + labelStr;
	}

	public DesignerAttributeValue getClasses(Enum property, FormDefaults formDefaults){
		if(property!=null){
			return SetFormDefaultsPropertyEdit.getDefaultableValue(formDefaults, property);
		}
		return null;
	}
	
	public DesignerAttributeValue getStyle(Enum property, FormDefaults formDefaults){
		if(property!=null){
			return SetFormDefaultsPropertyEdit.getDefaultableValue(formDefaults, property);
		}
		return null;
	}	
}
