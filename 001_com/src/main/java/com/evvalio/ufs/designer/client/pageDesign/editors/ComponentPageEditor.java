/*
 * Container editor for component pages that adds nothing, so layout lookup and widget creation
 * come entirely from ContainerEditor.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;

public class ComponentPageEditor  extends ContainerEditor {

  public ComponentPageEditor(DesignerControl control, PageModel model) {
    super(control, model);
  }

}
