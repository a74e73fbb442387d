/*
 * Undoable edit that applies script-name lists to the events of one EventSupporter and adds any
 * generated scripts to the function frame. Undo restores the original lists and removes those
 * scripts. The edit is built through getEventChangePropertyEdit, which reads the changed and
 * original scripts from an events panel and passes them to set. set must run before perform, undo,
 * redo or toString, because every field stays null until then. perform, undo and redo each end
 * with a Change sent to the component editor, carrying notificationType and the hint.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EventsPanelInterface;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.scripts.action.GeneratedScript;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetEventEdit extends AbstractUndoableEdit implements Edit {

    /**
     * Maps event type keys to script names. Only the first character of each key is used as the
     * event type code.
     */
    private HashMap<String, ArrayList<String>> eventScripts;
    /**
     * Same key layout as eventScripts; these lists are applied on undo.
     */
    private HashMap<String, ArrayList<String>> originalEventScripts;
    private EventSupporter eventSupporter;
    private int notificationType;
    private Vector<GeneratedScript> generatedScripts;
    private ComponentModel model;
    private Object hint;

    public void set(ComponentModel model, EventSupporter eventSupporter,
            HashMap<String, ArrayList<String>> originalEventScripts,
            HashMap<String, ArrayList<String>> eventScripts,
            Vector generatedScripts,
            int notificationType, Object hint) {
        
        this.eventScripts = eventScripts;
        this.originalEventScripts = originalEventScripts;
        this.eventSupporter = eventSupporter; 
        this.hint = hint;
        this.notificationType = notificationType;
        // Converted once here, so undo and redo add and remove the same GeneratedScript objects.
        this.generatedScripts = convertGeneratedScripts(generatedScripts);
        this.model = model;
    }
    
    /**
     * Wraps each ActionScript in a GeneratedScript. A null vector gives an empty result, which
     * turns adding and removing into no-ops.
     */
    private Vector<GeneratedScript> convertGeneratedScripts(Vector<ActionScript> scripts) {
        
        Vector<GeneratedScript> generatedScripts = new Vector<GeneratedScript>();
        
        if (scripts != null) {
            for (ActionScript script : scripts) {
                generatedScripts.add(new GeneratedScript(script));
            }
        }
        return generatedScripts;
    }

    /**
     * Perform the edit, that is apply a set of script names to the 
     * control event. Notify any editor listener to reflect the changes 
     * the editing. 
     */    
    public Object perform() {

        applyScripts(eventScripts);
        addGeneratedScripts();
        notifyChanged();
        return null;
    }

    /* (non-Javadoc)
    * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        super.undo();
        applyScripts(originalEventScripts);
        removeGeneratedScripts();
        notifyChanged();
     }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotRedoException {
        super.redo();
        applyScripts(eventScripts);
        addGeneratedScripts();
        notifyChanged();
   }

    private void notifyChanged() {
        Change change = new Change(null, notificationType, getHint());
        model.getComponentEditor().notifyChanged(change);
    }

    protected void applyScripts(HashMap<String, ArrayList<String>> eventScripts) {
                
        for (String eventType : eventScripts.keySet()) {
            Event event = null;
            ArrayList<String> scripts = eventScripts.get(eventType);
            // A null or empty list leaves event null, which clears that type. For example, {"X":
            // []} clears the event for 'X', while {"X": ["a","b"]} installs a new event naming
            // those two scripts.
            if (scripts != null && scripts.size() > 0) {
                // Keys must be non-empty, because charAt(0) on an empty key throws
                // StringIndexOutOfBoundsException.
                String eventId = eventSupporter.buildEventId(eventType.charAt(0));
                // A fresh Event is built on each call, so perform and redo install new objects
                // rather than reusing earlier ones.
                event = new Event(eventId);
                event.setActionScriptNames(scripts);                           
            }
            eventSupporter.setEvent(event, eventType.charAt(0));
        }
    }
    
    private void addGeneratedScripts() {
        // The function frame is contacted only when there is at least one generated script.
        if (generatedScripts.size() > 0) {
            model.getComponentEditor().getFunctionFrame().addGeneratedScripts(generatedScripts);
        }
    }
    
    private void removeGeneratedScripts() {
        if (generatedScripts.size() > 0 ) {
            model.getComponentEditor().getFunctionFrame().removeGeneratedScripts(generatedScripts);
        }
    }
             
    public static SetEventEdit getEventChangePropertyEdit(ComponentModel model, 
                                                          EventsPanelInterface eventsPane, 
                                                          int notificationType,  
                                                          Object hint) {
        
        HashMap<String, ArrayList<String>> changedEventScripts = eventsPane.getChangedEventScripts();
        // Originals are looked up using the changed map, and undo applies whatever keys that
        // lookup returns.
        HashMap<String, ArrayList<String>> originalEventScripts = eventsPane.getOriginalEventScripts(changedEventScripts);
        
        SetEventEdit eventEdit = new SetEventEdit();
        eventEdit.set(model, eventsPane.getEventSupporter(), originalEventScripts, changedEventScripts, eventsPane.getGeneratedScripts(), notificationType, hint);
        
        return eventEdit;
    }
    
    protected Object getHint() {
        return hint;
    }

    /**
     * The supporter's dialog heading serves as the undo label.
     */
    public String toString() {
        return eventSupporter.getDialogHeadingText();
    }
}
