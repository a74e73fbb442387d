/*
 * Properties loader for message controls that turns on all three show flags and supports neither
 * hidden nor display-only settings.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

public class MessageControlPropertiesLoader extends StyledControlPropertiesLoader {

    public MessageControlPropertiesLoader() {
        setShowProperties(true,true,true);
    }

    protected boolean supportsHidden(){
        return false;
    }

    protected boolean supportsDisplayOnly(){
        return false;
    }
}
