/*
 * Shows a LayoutConfig in the tree using the config's name, not its description, together with its
 * icon. Selecting it raises a distinct layout-selection change rather than the control-selection
 * one.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.nodes;

import com.evvalio.ufs.configuration.LayoutConfig;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

/**
 * Tree node for a layout type.
 */
public class LayoutTypeNode extends TypeNode {

    private LayoutConfig config;

    public LayoutTypeNode(PresentationTemplateTreeView view, LayoutConfig config) {
        super(config.getName(), config.getIcon(), view);
        this.config = config;
    }

    public LayoutConfig getConfig() {
        return config;
    }

    @Override
    public void notifyChanged() {
        getEditor().notifyChanged(new Change(null, Change.LAYOUT_SELECTION_CHANGED));
    }
}
