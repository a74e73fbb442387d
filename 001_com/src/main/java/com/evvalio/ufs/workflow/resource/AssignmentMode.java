/*
 * Pairs each integer assignment-mode id with a display name and keeps a static registry so an id
 * can be turned back into its mode object. Each constructor call stores the new instance in the
 * shared map under its id, replacing any earlier mode with the same id.
 */
package com.evvalio.ufs.workflow.resource;

import java.util.HashMap;
import java.util.Map;

public class AssignmentMode {

    private int _id = -1;
    private String _displayName = null;
    /**
     * Declared above the constants: static fields initialize in textual order, so this map must
     * exist before the constant constructors add themselves to it.
     */
    private static Map _modes = new HashMap();

    public static final int CUSTOM_ID = 0;
    public static final int JOB_OPENER_ID = 1;
    public static final int RESOURCE_FROM_PREVIOUS_TASK_ID = 2;
    public static final int PROCESS_ATTRIBUTE_ID = 3;
    public static final int NAMED_RESOURCE_ID = 4;
    public static final int FOLLOW_ON_TASK_ID = 5;
    public static final int NON_AUTHENTICATED_ID = 6;

    public static final AssignmentMode CUSTOM = new AssignmentMode(CUSTOM_ID, "Custom");
    public static final AssignmentMode JOB_OPENER = new AssignmentMode(JOB_OPENER_ID, "Job opener");
    public static final AssignmentMode RESOURCE_FROM_PREVIOUS_TASK =
            new AssignmentMode(RESOURCE_FROM_PREVIOUS_TASK_ID, "Resource from previous task");
    public static final AssignmentMode PROCESS_ATTRIBUTE = new AssignmentMode(PROCESS_ATTRIBUTE_ID, "Process Attribute");
    public static final AssignmentMode NAMED_RESOURCE = new AssignmentMode(NAMED_RESOURCE_ID, "Named resource");
    public static final AssignmentMode FOLLOW_ON_TASK = new AssignmentMode(FOLLOW_ON_TASK_ID, "Follow-on");
    public static final AssignmentMode NON_AUTHENTICATED = new AssignmentMode(NON_AUTHENTICATED_ID, "Public");

    public AssignmentMode(int id, String displayName ) {
        _id = id;
        _displayName = displayName;
        _modes.put( new Integer(id), this);
    }

    public int getId() { return _id;};

    public String getDisplayName() { return _displayName;};

    /**
     * Looks the id up in the registry, so GetMode(4) returns NAMED_RESOURCE and GetMode(7) returns
     * null.
     */
    public static AssignmentMode GetMode(int id) {
        return (AssignmentMode) _modes.get(new Integer(id));
    }

}
