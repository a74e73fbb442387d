/*
 * Container loader that sets its show flags to false, true, true before the inherited load.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

public class RepeatingTableRowPropertiesLoader extends ContainerPropertiesLoader {
    public void loadProperties() {
        setShowProperties(false,true,true);
        super.loadProperties();
    }
}
