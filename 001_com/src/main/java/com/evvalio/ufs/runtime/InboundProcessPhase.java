/*
 * Holds a phase name, fixed at construction, and a list of runtime controls kept in the order
 * addControl is called, with duplicates allowed.
 */
package com.evvalio.ufs.runtime;

import java.util.ArrayList;

public class InboundProcessPhase {
    private String phaseName;
    private ArrayList<RuntimeControl> interestedControls;

    public InboundProcessPhase(String phaseName) {
        interestedControls = new ArrayList<RuntimeControl>();
        this.phaseName = phaseName;
    }


    public String getPhaseName() {
        return phaseName;
    }

    public void addControl(RuntimeControl control) {
        interestedControls.add(control);
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this phase's controls.
     */
    public ArrayList<RuntimeControl> getRuntimeControls() {
        return interestedControls;
    }
}
