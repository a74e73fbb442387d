/*
 * Builds the fixed list of system services once, when the class loads: the assignment service
 * first, then the logon service, each taking its local flag from its own properties loader.
 */
package com.evvalio.ufs.xi;

import com.evvalio.ufs.xi.security.authentication.XILogonPropertiesLoader;
import com.evvalio.ufs.xi.workflow.XIAssignmentPropertiesLoader;

import java.util.ArrayList;

public class SystemServices {

    private static SystemServices _instance = new SystemServices();

    private ArrayList<SystemService> services;

    private SystemServices() {
        services = loadServices();
    }

    private static ArrayList<SystemService> loadServices() {
        ArrayList<SystemService> services = new ArrayList<SystemService>();
        services.add(new SystemService("ebaseAssignmentService", "WORKFLOW_ASSIGNMENT_SERVICE", XIAssignmentPropertiesLoader
                .instance().isLocalService()));
        // The logon loader reports a local service when its configured URL equals its default
        // local transport URL.
        services.add(new SystemService("ebaseLogonService", "LOGON_SERVICE", XILogonPropertiesLoader.instance()
                .isLocalService()));
        return services;
    }

    /**
     * Builds a new array on each call, so callers can change it without changing the stored list.
     */
    private SystemService[] getServices() {
        return services.toArray(new SystemService[services.size()]);
    }

    public static SystemService[] getSystemServices() {
        return _instance.getServices();
    }

}
