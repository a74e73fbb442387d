/*
 * Adds the web services editor's verify and deploy buttons to the designer toolbar.
 */
package com.evvalio.ufs.designer.client.webServices;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.webServices.actions.WebServicesActions;

import javax.swing.JToolBar;

public class WebServicesToolBar extends DesignerToolBar {

  public WebServicesToolBar(AbstractEditor editor) {
    super(editor,false);
  }

  /**
   * Hook that receives the editor's action set and casts it to WebServicesActions without a check,
   * so any other DefaultEditorActions subtype throws ClassCastException here.
   */
  protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {
    WebServicesActions wsActions = (WebServicesActions)actions;
    toolBar.add(wsActions.verifyAction);
    toolBar.add(wsActions.deployAction);
  }

}
