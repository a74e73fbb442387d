/*
 * Adds an operation name, a target namespace and a create-unique-namespace flag to the web-service
 * adapter properties, each stored under its own key in the same property map.
 */
package com.evvalio.ufs.xmlresource.adapters.integration;

import com.evvalio.ufs.xmlresource.adapters.ws.WSAdapterProp;

import java.util.HashMap;

public class IntegrationAdapterProp extends WSAdapterProp {

    private static final String OPERATION_NAME = "OPERATION";

    public static String TARGET_NAMESPACE = "TARGET_NS";
    public static String CREATE_UNIQUE_NAMESPACE = "CREATE_UNIQUE_NAMESPACE";

    /**
     * Default Constructor
     */
    public IntegrationAdapterProp() {
        super();
    }

    /**
     * Constructor
     * @param properties
     */
    public IntegrationAdapterProp(HashMap properties) {
        super(properties);
    }

    public void setOperationName(String operationName) {
        setProperty(OPERATION_NAME, operationName);
    }

    public String getOperationName() {
        return getProperty(OPERATION_NAME);
    }

    public void setTargetNamespace(String tns) {
        setProperty(TARGET_NAMESPACE, tns);
    }

    public String getTargetNamespace() {
        return getProperty(TARGET_NAMESPACE);
    }

    public void setCreateUniqueNamespace(boolean createUniqueNamespace) {
        setBooleanProperty(CREATE_UNIQUE_NAMESPACE, createUniqueNamespace);
    }

    public boolean isCreateUniqueNamespace() {
        // true is passed as the default for the flag when its key is absent.
        return getbooleanProperty(CREATE_UNIQUE_NAMESPACE, true);
    }

}
