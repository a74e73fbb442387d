/*
 * Pairs a component's business view definition with its own RuntimeBusinessView, built once in the
 * constructor against the given form runtime. The runtime view receives this object, so it reads
 * the runtime headless back from here and can report the component prefix.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeHeadless;

import java.io.Serializable;

public class RuntimeComponentBusinessView implements Serializable {

    private ComponentBusinessView componentBusinessView;
    private RuntimeHeadless runtimeHeadless;
    private RuntimeBusinessView runtimeBusinessView;


    public RuntimeComponentBusinessView(RuntimeHeadless runtimeHeadless, ComponentBusinessView componentBusinessView) throws FormException {
        this.componentBusinessView = componentBusinessView;
        this.runtimeHeadless = runtimeHeadless;
        // Both fields must be set before this line because the RuntimeBusinessView constructor
        // calls getRuntimeHeadless on this object.
        this.runtimeBusinessView = new RuntimeBusinessView(this, componentBusinessView.getBusinessViewId());
    }


    public RuntimeHeadless getRuntimeHeadless() {
        return runtimeHeadless;
    }

    public RuntimeBusinessView getRuntimeBusinessView() {
        return runtimeBusinessView;
    }

    public ComponentBusinessView getComponentBusinessView() {
        return componentBusinessView;
    }

}
