/*
 * Describes one system service: its web service id, its form name, and whether it runs locally.
 * All three are fixed at construction, and the class is serializable.
 */
package com.evvalio.ufs.xi;

import java.io.Serializable;

public class SystemService implements Serializable {

    private String wsId;
    private String formName;
    private boolean localService;

    public SystemService(String wsId, String formName, boolean localService) {
        this.wsId = wsId;
        this.formName = formName;
        this.localService = localService;
    }

    public String getWSId() {
        return wsId;

    }

    public String getFormName() {
        return formName;
    }

    public boolean isLocalService() {
        return localService;
    }

}
