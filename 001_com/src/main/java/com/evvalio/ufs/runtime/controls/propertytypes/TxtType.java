/*
 * Parses property text into a TextReference when it starts with Shared, System or Local, or into a
 * SimpleText literal otherwise, and formats either form back to a string.
 */
package com.evvalio.ufs.runtime.controls.propertytypes;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.texts.SimpleText;
import com.evvalio.ufs.texts.TextReference;

public class TxtType implements PropertyType {


    public TxtType() {
    }

    public Object parse(String value) {
        // Null or empty input yields null, the same as the default value.
        if(StringUtil.isStringNullOrEmpty(value)){
            return null;
        }
        String textId;
        String namespace;
        // The matched prefix is stripped to give the id: "SystemOk" yields id "Ok" in namespace
        // "System", and text equal to just a prefix yields an empty id.
        if(value.startsWith("Shared")){
            textId = value.substring("Shared".length());
            namespace = "Shared";
        }else if(value.startsWith("System")){
            textId = value.substring("System".length());
            namespace = "System";
        }else if(value.startsWith("Local")){
            textId = value.substring("Local".length());
            namespace = "Local";
        } else{
            //return simple text class instead of a TextReference Class
            return new SimpleText(value);
        }
        return new TextReference(textId, namespace);
    }

    public String format(Object value) {

        // The runtime type chooses the output: a reference is written back as namespace plus id,
        // and a SimpleText gives its raw value.
        if (value instanceof TextReference ){
            return ((TextReference)value).getNamespace() + ((TextReference)value).getTextId();
        } else if (value instanceof SimpleText){
            return ((SimpleText)value).getTxtValue();
        } else {
            // Any other type, including null, formats to null instead of throwing.
            return null;
        }

    }

    public Object getDefaultValue(){
      return null;
    }
}
