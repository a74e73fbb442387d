/*
 * Tree node for one control property set. Its name is taken from the set's id once, in the
 * constructor, while getId reads the id from the set on each call. Selecting the node tells the
 * editor which property set was chosen, passing the set itself with the change.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.nodes;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;

public class ControlPropertySetNode extends PropertySetNode {

    private ControlPropertySet propertySet;

    public ControlPropertySetNode(PresentationTemplateTreeView view, ControlPropertySet propertySet) {
        super(propertySet.getPropertySetId(), view);
        this.propertySet = propertySet;
    }

    public String getId() {
        return propertySet.getPropertySetId();
    }

    @Override
    public void notifyChanged() {
        getEditor().notifyChanged(new Change(null, Change.PROPERTY_SET_SELECTED, propertySet));
    }

    @Override
    public ControlPropertySet getPropertySet() {
        return propertySet;
    }
}
