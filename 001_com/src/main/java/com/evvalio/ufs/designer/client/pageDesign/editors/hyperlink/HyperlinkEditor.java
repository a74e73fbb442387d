/*
 * Hyperlink controls reuse the text control editing behaviour unchanged; the constructor only
 * passes the designer control and page model to TextControlEditor.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors.hyperlink;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.texts.TextControlEditor;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;

/**
 * Editor for hyperlinks
 */
public class HyperlinkEditor extends TextControlEditor
{
  public HyperlinkEditor( DesignerControl designerControl, PageModel pageModel )
  {
    super( designerControl, pageModel );
  }
}
