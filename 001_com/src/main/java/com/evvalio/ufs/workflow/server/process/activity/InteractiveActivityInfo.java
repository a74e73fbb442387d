package com.evvalio.ufs.workflow.server.process.activity;

import java.io.Serializable;
import java.util.List;

/**
 * This Value Object class stores all of the metadata information about an interactive activity type, such as: the completion states, input
 * parameters and output parameters.
 */
public class InteractiveActivityInfo implements Serializable {

    /**
     * All three lists are null until they are set. The setters keep the caller's list rather than
     * a copy, so later changes by either side are shared.
     */
    private List completionStates;

    private List inParameters;

    private List outParameters;

    public InteractiveActivityInfo() {
    }

    public List getCompletionStates() {
        return completionStates;
    }

    public List getInParameters() {
        return inParameters;
    }

    public List getOutParameters() {
        return outParameters;
    }

    public void setCompletionStates(List completionStates) {
        this.completionStates = completionStates;
    }

    public void setInParameters(List inParameters) {
        this.inParameters = inParameters;
    }

    public void setOutParameters(List outParameters) {
        this.outParameters = outParameters;
    }

}
