package com.evvalio.ufs.designer.client.template.sections.formDefaults.nodes;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.nodes.Node;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

public class FormDefaultNode extends Node 
{
    public FormDefaultNode(PresentationTemplateTreeView view, String string, String icon)
    {
        super(string, icon, view);
    }

    @Override
    public void notifyChanged()
    {
        // 507: form defaults changed
        getEditor().notifyChanged(new Change(null, Change.FORM_DEFAULTS_SELECTED));
    }
    
    
}
