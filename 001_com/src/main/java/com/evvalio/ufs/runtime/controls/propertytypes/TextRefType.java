/*
 * Parses a namespaced text key into a TextReference and formats it back by joining namespace and
 * id, so a key with a prefix keeps that prefix on a round trip.
 */
package com.evvalio.ufs.runtime.controls.propertytypes;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.texts.TextReference;

public class TextRefType implements PropertyType{


    public TextRefType(){
    }

    public Object parse(String value) {
        // Null or empty input yields null, the same as the default value.
        if(StringUtil.isStringNullOrEmpty(value)){
            return null;
        }
        String textId;
        String namespace;
        // Prefixes are checked in the order Shared, System, Local and then stripped, so
        // "SharedHello" gives id "Hello" in namespace "Shared".
        if(value.startsWith("Shared")){
            textId = value.substring("Shared".length());
            namespace = "Shared";
        }else if(value.startsWith("System")){
            textId = value.substring("System".length());
            namespace = "System";
        }else if(value.startsWith("Local")){
            textId = value.substring("Local".length());
            namespace = "Local";
        }else{
            // Text without a known prefix becomes a Local reference with the whole text as id, so
            // "Title" later formats as "LocalTitle".
            textId = value;
            namespace = "Local";
        }
        return new TextReference(textId, namespace);
    }

    public String format(Object value) {
        return ((TextReference)value).getNamespace() + ((TextReference)value).getTextId();
    }

    public Object getDefaultValue(){
      return null;
    }
}
