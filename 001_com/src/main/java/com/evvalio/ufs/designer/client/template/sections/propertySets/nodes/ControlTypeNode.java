/*
 * Tree node for one control type, named and iconned from its ControlConfig's description and icon.
 * Selecting it raises a control-selection change that carries no payload; the config itself is
 * exposed through getConfig.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.nodes;

import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

public class ControlTypeNode extends TypeNode {

    private ControlConfig config;

    public ControlTypeNode(PresentationTemplateTreeView view, ControlConfig config) {
        super(config.getDescription(), config.getIcon(), view);
        this.config = config;
    }

    public ControlConfig getConfig() {
        return config;
    }

    @Override
    public void notifyChanged() {
        getEditor().notifyChanged(new Change(null, Change.CONTROL_SELECTION_CHANGED));
    }
}
