/*
 * Serves designer requests about workflow activities. execute checks the inherited parameters map
 * for command keys in a fixed order and acts only on the first key it finds, reading that key's
 * value as the action's argument. It returns either a result object or, for a caught failure, an
 * ExceptionWrapper rather than throwing. Activities are loaded through the proxy's element
 * factory, using the interactive or system lookup according to a Boolean flag, and changes are
 * written back with updateEntity. The element type given to the constructor selects both the
 * security type and the version class used by the deleted check.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.ProcessAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.evvalio.ufs.workflow.server.process.Task;
import com.evvalio.ufs.workflow.server.process.activity.Activity;
import com.evvalio.ufs.workflow.server.process.activity.ActivityVersion;
import com.evvalio.ufs.workflow.server.process.activity.FPLActivityVersion;
import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WFActivityCommand extends ClientCommand {
    public WFActivityCommand(String user, String elementType) {
        super(user);
        _elementType = elementType;
    }
    
    /**
     * Because only the first matching key is handled, a map holding both
     * COMMAND_GET_LATEST_VERSION and COMMAND_GET_LATEST returns only the version number. Unmatched
     * requests, and every reinstate request, reach the final return of null.
     */
    @SuppressWarnings("unchecked")
    public Object execute() throws FormException {                        
        if (parameters.containsKey("COMMAND_RELEASE")) {
            Activity activity = (Activity) parameters.get("COMMAND_RELEASE");
            try {
                // release runs before updateEntity, so the update that is written carries the
                // released state. The same Activity instance that was passed in is returned.
                activity.release(false, parms.getProxy());
                parms.getProxy().getElementFactory().updateEntity(activity.getEntity(), activity);
                return activity;
            }
            catch (FormException fe) {
                // Failures are returned as a value, not thrown, so the caller must check the type
                // of the result. Every wrapper in this file is built with true as its second
                // argument.
                ExceptionWrapper wrapper = new ExceptionWrapper(fe, true);
                return wrapper;
            }
        }
        else if (parameters.containsKey("COMMAND_GET_INTERACTIVE_TASKS")) {
            ProcessVersion processVersion = (ProcessVersion) parameters.get("COMMAND_GET_INTERACTIVE_TASKS");
            // Only the presence of INCLUDE_NULL_ACTIVITY_TASKS matters; its value is never read.
            boolean includeNullActivityTasks = parameters.containsKey("INCLUDE_NULL_ACTIVITY_TASKS");
            List result = new ArrayList();
            try {
                // Walks every node of the given process version and collects the ids of Task nodes
                // as Integers, in iteration order.
                Iterator iterator = processVersion.nodes();
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();
                    if (node instanceof Task) {
                        Task task = (Task) node;
                        String activityId = task.getActivityId();
                        if (activityId != null) {
                            // A task counts when the latest version of its activity is an
                            // InteractiveActivityVersion. Each task with an activity costs one
                            // factory lookup.
                            Activity activity = parms.getProxy().getElementFactory().getWFInteractiveActivity(activityId);
                            if (activity.getLatest() instanceof InteractiveActivityVersion) {
                                result.add(new Integer(task.getId()));
                            }
                        }
                        else if (includeNullActivityTasks &&
                                 task.getId() > 1) {
                            // Tasks with no activity are added only when the flag is set and their
                            // id is above 1. Ids 0 and 1 are left out even then.
                            result.add(new Integer(task.getId()));
                        }
                    }
                }
                return result;
            }
            catch (FormException fe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(fe, true);
                return wrapper;
            }
        }
        else if (parameters.containsKey("COMMAND_GET_IN_PARAMS")) {
            String activityId = (String) parameters.get("COMMAND_GET_IN_PARAMS");
            try {
                // The cast fails when the latest version is not interactive, and the
                // ClassCastException handler below turns that into an empty map.
                Activity activity = parms.getProxy().getElementFactory().getWFInteractiveActivity(activityId);
                InteractiveActivityVersion activityVersion = (InteractiveActivityVersion) activity.getLatest(); 
                List<String> ins = activityVersion.getIns();
                // Every IN parameter name maps to the same type name, the ProcessAttribute class
                // name. A repeated name collapses to one entry.
                Map<String, String> insWithTypes = new HashMap<String, String>();
                for ( String in : ins ) {
                    insWithTypes.put( in, ProcessAttribute.class.getName() );
                }
                return insWithTypes;                
            }
            catch (PersistenceException pe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(pe, true);
                return wrapper;                
            } catch ( ClassCastException e ) {
            	// No IN PARAMS for system activities 
            	return new HashMap<String, String>( 0 );
            }
        }   
        else if (parameters.containsKey("COMMAND_GET_OUT_PARAMS")) {
            String activityId = (String) parameters.get("COMMAND_GET_OUT_PARAMS");
            try {
                Activity activity = parms.getProxy().getElementFactory().getWFInteractiveActivity(activityId);
                InteractiveActivityVersion activityVersion = (InteractiveActivityVersion) activity.getLatest(); 
                List<String> outs = activityVersion.getOuts();
                Map<String, String> insWithTypes = new HashMap<String, String>();
                // Mirrors the IN branch using the OUT list, mapping each name to the
                // ProcessAttribute class name.
                for ( String out : outs ) {
                    insWithTypes.put( out, ProcessAttribute.class.getName() );
                }
                return insWithTypes;
            }
            catch (PersistenceException pe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(pe, true);
                return wrapper;
            } catch ( ClassCastException e ) {
            	// No OUT PARAMS for system activities 
            	return new HashMap<String, String>( 0 );
            }
        }    
        else if (parameters.containsKey("COMMAND_GET_SPECIFIC_VERSION")) {
            String activityId = (String) parameters.get("COMMAND_GET_SPECIFIC_VERSION");
            // The fixed-version activity comes from GetReadOnlyFixedVersionProcess rather than
            // from the element factory. The version is passed on as an Integer object.
            Integer version = (Integer) parameters.get("PARAM_SPECIFIC_VERSION");
            try {
                Activity activity = Activity.GetReadOnlyFixedVersionProcess(activityId, version, parms.getProxy());
                return activity;
            }
            catch (FormException fe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(fe, true);
                return wrapper;
            }
        }                    
        else if (parameters.containsKey("COMMAND_GET_LATEST_VERSION")) {
            String activityId = (String) parameters.get("COMMAND_GET_LATEST_VERSION");
            // The if below unboxes isInteractive, so PARAM_IS_INTERACTIVE must be present. A
            // missing value throws NullPointerException, which the PersistenceException handler
            // does not catch.
            Boolean isInteractive = (Boolean) parameters.get("PARAM_IS_INTERACTIVE");
            try {
                Activity activity = null;
                if (isInteractive) {
                    activity = parms.getProxy().getElementFactory().getWFInteractiveActivity(activityId);
                }
                else {
                    activity = parms.getProxy().getElementFactory().getWFSystemActivity(activityId);
                }
                // Returns only the number of the latest version, boxed as an Integer.
                return new Integer(activity.getLatest().getVersion());
            }
            catch (PersistenceException pe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(pe, true);
                return wrapper;
            }
        }    
        else if (parameters.containsKey("COMMAND_GET_LATEST")) {
            String activityId = (String) parameters.get("COMMAND_GET_LATEST");
            Boolean isInteractive = (Boolean) parameters.get("PARAM_IS_INTERACTIVE");
            try {
                Activity activity = null;
                if (isInteractive) {
                    activity = parms.getProxy().getElementFactory().getWFInteractiveActivity(activityId);
                }
                else {
                    activity = parms.getProxy().getElementFactory().getWFSystemActivity(activityId);
                }
                // Unlike the branch above, this returns the latest version object itself.
                return activity.getLatest();
            }
            catch (PersistenceException pe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(pe, true);
                return wrapper;
            }
        }              
        else if (parameters.containsKey("COMMAND_REINSTATE_DELETED")) {
            String activityName = (String) parameters.get("COMMAND_REINSTATE_DELETED");
            Boolean clearLatest = (Boolean) parameters.get("PARAM_CLEAR_LATEST");
            Boolean isInteractive = (Boolean) parameters.get("PARAM_IS_INTERACTIVE");
            ActivityVersion replacementVersion = (ActivityVersion) parameters.get("PARAM_REPLACE_LATEST");
            // PARAM_IS_INTERACTIVE is unboxed only when one of the two follow-up branches runs, so
            // a plain reinstate needs neither flag.
            parms.getProxy().getElementFactory().reinstateActivity(activityName);
            // Clearing takes precedence: when PARAM_CLEAR_LATEST is true, any PARAM_REPLACE_LATEST
            // version is ignored. Both paths reload the activity and persist it with updateEntity,
            // and the branch then falls through to return null.
            if (clearLatest != null && clearLatest) {
                Activity activity = null;
                if (isInteractive) {
                    activity = parms.getProxy().getElementFactory().getWFInteractiveActivity(activityName);
                }
                else {
                    activity = parms.getProxy().getElementFactory().getWFSystemActivity(activityName);
                }
                activity.clearLatestExperimentalVersion();
                parms.getProxy().getElementFactory().updateEntity(activity.getEntity(), activity);
            }
            else if (replacementVersion != null) {
                Activity activity = null;
                if (isInteractive) {
                    activity = parms.getProxy().getElementFactory().getWFInteractiveActivity(activityName);
                }
                else {
                    activity = parms.getProxy().getElementFactory().getWFSystemActivity(activityName);
                }
                activity.replaceLatestExperimental(replacementVersion);
                parms.getProxy().getElementFactory().updateEntity(activity.getEntity(), activity);
            }
        }
        else if (parameters.containsKey("COMMAND_IS_DELETED")) {
            String activityName = (String) parameters.get("COMMAND_IS_DELETED");
            // Any element type other than WF_INTERACTIVE_ACTIVITY, including WF_SYSTEM_ACTIVITY,
            // is checked against the FPLActivityVersion class name.
            String classname = _elementType.equals("WF_INTERACTIVE_ACTIVITY")?InteractiveActivityVersion.class.getName():FPLActivityVersion.class.getName();
            return new Boolean(Activity.isDeleted(activityName, classname, parms.getProxy()));
        }
        return null;
    }

    /**
     * Maps the two known element types to designer security types; any other value yields null.
     */
    String getSecurityType() {
        if ( _elementType.equals(  "WF_INTERACTIVE_ACTIVITY" ) ) {
            return "DESIGNER_WF_INTERACTIVE_ACTIVITY";
        }
        else if ( _elementType.equals(  "WF_SYSTEM_ACTIVITY" ) ) {
            return "DESIGNER_WF_SYSTEM_ACTIVITY";
        }
        return null;
    }
    
    /**
     * Set once by the constructor and compared with equals, so a null element type throws
     * NullPointerException in getSecurityType and in COMMAND_IS_DELETED.
     */
    String _elementType;
}
