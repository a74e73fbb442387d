package com.evvalio.ufs.designer.client.template.sections.formDefaults;

import com.evvalio.common.IndentingPrintWrapper;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.controls.ControlSettings;

import java.io.PrintWriter;

public class FormDefaultsSerializer {
	
    private IndentingPrintWrapper writer;
    private static final String FORM_DEFAULTS_ELEMENT = "FormDefaults";     
    
    public FormDefaultsSerializer(){};
	
	public void serializeFormDefaults(FormDefaults formDefaults,
			PrintWriter writer) {
        this.writer = new IndentingPrintWrapper(writer);
        openStartElement(FORM_DEFAULTS_ELEMENT);
        closeStartElement();
        
        writeFormDefaults(formDefaults);
       
        writeEndElement(FORM_DEFAULTS_ELEMENT);
	}
	
    private void writeFormDefaults(FormDefaults formDefaults) {
    	
        openStartElement("formDefaults");
        
        
        for (Enum property : formDefaults.getAllProperties()) 
        {
            String value = formDefaults.getPropertyFormat(property);
            if (value != null){
                ControlSettings settings = FormDefaults.getControlSettings(property);
                // transient settings are not persisted
                if (settings != null && settings.isTransient()) {
                    continue;
                }
                writeAttribute(property.name(), value);
            }
        }
		
        terminateStartTag();
		
    }    
    private void terminateStartTag() {
        writer.println("/>");
    }

    private void openStartElement(String id) {
        writer.print("<");
        writer.print(id);
    }
    
    private void writeAttribute(String name, String value) {
        value = StringUtil.replaceAll(value, "&", "&amp;");
        value = StringUtil.replaceAll(value, "<", "&lt;");
        value = StringUtil.replaceAll(value, "\"", "&#034;");
        value = StringUtil.replaceAll(value, "'", "&#039;");
        writer.print(" ");
        writer.print(name);
        writer.print("='");
        writer.print(value);
        writer.print("'");
    }    

    private void closeStartElement() {
        writer.println(">");
    }    
    private void writeEndElement(String id) {
        writer.print("</");
        writer.print(id);
        writer.println(">");
    }    
}
