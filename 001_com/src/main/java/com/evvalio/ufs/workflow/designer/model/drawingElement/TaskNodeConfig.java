/*
 * Holds a snapshot of a task node's settings so they can be captured from a primitive, built from
 * explicit values, compared and written back. One constructor copies every setting from a
 * TaskNodePrimitive, the other takes them as arguments; applyTo pushes the same field set onto a
 * drawing element, and equals decides whether two snapshots hold the same settings.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.utility.Utility;

import java.util.Map;

public class TaskNodeConfig extends NodeConfig {

    /**
     * Storage for associated activity ID for the task node.
     */
    private String _activityId = null;

    /**
     * Storage for task cancellability indicator.
     */
    private boolean _cancellable = false;

    /**
     * Storage for task interactive mode setting.
     */
    private boolean _interactive = false;

    /**
     * Storage for task's configured priority.
     */
    private int _priority = 0;

    /**
     * Storage for assignment mechanism for a task.
     */
    private int _assignmentMode = -1;

    /**
     * Storage for assignment expression configured for the task. null if no
     *  expression.
     */
    private String _assignmentExpression = null;

    /**
     * Storage for task-local security expression.
     */
    private String _securityExpression = null;

    /**
     * Storage for map of local input parameters definitions.
     */
    private Map<String, String> _inParamsMap = null;

    /**
     * Storage for map of local output parameters definitions.
     */
    private Map<String, String> _outParamsMap = null;


    /**
     * Reads every setting from the primitive; the cast throws ClassCastException if p is not a
     * TaskNodePrimitive. The parameter maps are kept as the references the getters return and are
     * not copied here.
     */
    public TaskNodeConfig(WFNodePrimitive p) {
        super(p);
        TaskNodePrimitive tp = (TaskNodePrimitive)p;
        _description = tp.getDescription();
        _activityId = tp.getActivityId();
        _interactive = tp.isInteractive();
        _cancellable = tp.isCancellable();
        _priority = tp.getPriority();
        _assignmentMode = tp.getAssignmentMode();
        _assignmentExpression = tp.getAssignmentExpression();
        _securityExpression = tp.getLocalSecurityExpression();
        _inParamsMap = tp.getInParamsMap();
        _outParamsMap = tp.getOutParamsMap();
    }

    /**
     * Builds a snapshot from explicit values; name and description go to NodeConfig and the maps
     * are stored as given.
     */
    public TaskNodeConfig(String nodeName,
                                     String description,
                                     String activityId,
                                     boolean interactive,
                                     boolean cancellable,
                                     int priority,
                                     int assignmentMode,
                                     String assignmentExpression,
                                     String securityExpression,
                                     Map<String, String> inParamsMap,
                                     Map<String, String> outParamsMap) {
        super(nodeName, description);
        _activityId = activityId;
        _interactive = interactive;
        _cancellable = cancellable;
        _priority = priority;
        _assignmentMode = assignmentMode;
        // make nulls for blanks
        _assignmentExpression = "".equals(assignmentExpression) ? null : assignmentExpression;
        _securityExpression = "".equals(securityExpression) ? null : securityExpression;
        _inParamsMap = inParamsMap;
        _outParamsMap = outParamsMap;
    }

    /**
     * Applies the base settings first, then casts and sets each task field. A null expression or
     * map is passed to the setters unchanged, and the cast throws unless the element is a
     * TaskNodePrimitive.
     */
    public void applyTo(DrawingElement de) {
        super.applyTo(de);
        TaskNodePrimitive tp = (TaskNodePrimitive)de;
        tp.setActivityId(_activityId);
        tp.setInteractive(_interactive);
        tp.setCancellable(_cancellable);
        tp.setPriority(_priority);
        tp.setAssignmentMode(_assignmentMode);
        tp.setAssignmentExpression(_assignmentExpression);
        tp.setSecurityExpression(_securityExpression);
        tp.setInParamsMap(_inParamsMap);
        tp.setOutParamsMap(_outParamsMap);
    }

    /**
     * Returns true if all the internal storage values are the same.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // TaskNodeConfig; NodeConfig.equals checks the base fields before the task fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final TaskNodeConfig that = (TaskNodeConfig) o;

        if (_assignmentMode != that._assignmentMode) return false;
        if (_cancellable != that._cancellable) return false;
        if (_interactive != that._interactive) return false;
        if (_priority != that._priority) return false;
        // Strings compare by value, and null matches only null: null against null passes, null
        // against "a" fails.
        if (_activityId != null ? !_activityId.equals(that._activityId) : that._activityId != null) return false;
        if (_assignmentExpression != null ? !_assignmentExpression.equals(that._assignmentExpression)
                : that._assignmentExpression != null) return false;
        // Maps are compared through Utility.StringToStringMapContentsEquals rather than by
        // reference; a null map here matches only a null map there.
        if (_inParamsMap != null ? !Utility.StringToStringMapContentsEquals(_inParamsMap, that._inParamsMap) :
            that._inParamsMap != null) return false;
        if (_outParamsMap != null ? !Utility.StringToStringMapContentsEquals(_outParamsMap, that._outParamsMap) :
            that._outParamsMap != null) return false;
        if (_securityExpression != null ? !_securityExpression.equals(that._securityExpression)
                : that._securityExpression != null) return false;

        return true;
    }

}
