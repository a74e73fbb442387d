/*
 * Loads container properties after first setting the three show flags to false, true and true.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

public class CommonTableControlPropertiesLoader extends ContainerPropertiesLoader {

    public void loadProperties() {
        setShowProperties(false, true, true);

        super.loadProperties();
    }

}
