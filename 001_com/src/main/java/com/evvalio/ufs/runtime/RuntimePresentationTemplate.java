/*
 * Holds a designed PresentationTemplate in a serializable runtime object.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.presentation.PresentationTemplate;

import java.io.Serializable;

public class RuntimePresentationTemplate implements Serializable {
    private PresentationTemplate template;

    public RuntimePresentationTemplate(PresentationTemplate template) {
        this.template = template;
    }

    public PresentationTemplate getPresentationTemplate() {
        return template;
    }
}
