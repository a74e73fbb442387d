package com.evvalio.ufs.workflow.server.process.activity;

/**
 * Abstract base class for all system activity versions
 */
public abstract class SystemActivityVersion extends ActivityVersion {

    /**
     * Create Activity Version based on given constraints.
     * 
     * @param id
     */
    protected SystemActivityVersion(String id) {
        // Id-only constructor for the load paths, where subclasses fill their fields from storage.
        super(id);
    }

    /**
     * Create Activity Version based on given constraints.
     * 
     * @param id
     * @param activity
     */
    protected SystemActivityVersion(String id, Activity activity) {
        // Constructor for a version created against an existing Activity.
        super(id, activity);
    }
}
