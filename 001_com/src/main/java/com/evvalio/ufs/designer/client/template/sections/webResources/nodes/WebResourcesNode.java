/*
 * Tree node for the template's web resources; notifyChanged tells the editor with a
 * WEB_RESOURCES_SELECTED Change that has no source object.
 */
package com.evvalio.ufs.designer.client.template.sections.webResources.nodes;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.nodes.Node;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

public class WebResourcesNode extends Node
{


    public WebResourcesNode(PresentationTemplateTreeView tree, String text, String iconPath)
    {
        // Node takes its arguments in text, icon, tree order.
        super(text, iconPath, tree);
    }


    public void notifyChanged()
    {
        getEditor().notifyChanged(new Change(null, Change.WEB_RESOURCES_SELECTED));
    }

}
