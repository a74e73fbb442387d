/*
 * Single-method callback signalling a template choice, passing no selection details.
 */
package com.evvalio.ufs.designer.client.propertysets;

public interface PresentationTemplateSelectedListener {
    void presentationTemplateSelected();
}
