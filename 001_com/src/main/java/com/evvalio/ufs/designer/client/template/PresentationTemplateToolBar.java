/*
 * A toolbar for a template editor that passes the editor and true to the DesignerToolBar
 * constructor and adds nothing else.
 */
package com.evvalio.ufs.designer.client.template;

import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;

/**
 * Toolbar for the presentation template editor.
 */
public class PresentationTemplateToolBar extends DesignerToolBar {

  public PresentationTemplateToolBar(PresentationTemplateEditor templateEditor) {
    super(templateEditor, true);
  }
}
