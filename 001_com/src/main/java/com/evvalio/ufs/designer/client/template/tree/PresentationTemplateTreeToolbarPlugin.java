/*
 * Toolbar contract: supply the JToolBar and refresh action states on request.
 */
package com.evvalio.ufs.designer.client.template.tree;

import javax.swing.JToolBar;

public interface PresentationTemplateTreeToolbarPlugin
{

    public void setActionStates();


    public JToolBar getToolBar();
}
