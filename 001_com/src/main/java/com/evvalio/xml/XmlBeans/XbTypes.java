package com.evvalio.xml.XmlBeans;

/**
 * XbTypes allow mapping between XmlBeans types (represented as int in
 * SchemaType) and the XsTtypes that represent xs: simple types.
 * 
 * */
public class XbTypes {
    /**
     * Callers receive XmlBeans built-in codes unchanged, so both code sets must stay aligned.
     */
    public static int convertToXSType(int xbType){
        //At the moment, there are not dependencies between xmlBeans Types
        //and the XsTypes used by the library. That is why this method just
        //"echoes" the input parameter.
        
        return xbType;
    }
}
