/*
 * Button dialog that lets the user pick one schema type or global element from a
 * SelectDocTypePanel tree. The constructor fills the tree from the schema, using the flags to
 * choose which groups of types to list and which type to preselect, then sizes the dialog to its
 * content. Callers read the choice through getSelectedType, which is null when nothing usable is
 * selected.
 */
package com.evvalio.xmlgui;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.xml.XMLReverseNamespaceResolver;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsTypeIdentifier;

import javax.swing.JComponent;
import javax.xml.namespace.QName;

/**
 * Dialog for selecting a global document type or Element.
 */
public class SelectDocTypeDialog extends ButtonDialog
{

  private SelectDocTypePanel panel = new SelectDocTypePanel();

  public SelectDocTypeDialog(XsSchema schema, QName initialSelectedType, XMLReverseNamespaceResolver resolver,
                             String title, String info, boolean builtinTypes, boolean documentTypes, boolean globalTypes)
  {
	super(false);
    panel.refreshTree(schema, resolver, initialSelectedType, false, builtinTypes, documentTypes, globalTypes);
    setTitle(title);
    initialise();
    super.addStandardButtons(false, true, true, false, this);
    super.setInfoText(info);
    
    // Sizing by pack needs the tree already filled so the content has its final preferred size.
    pack();
    super.positionRelativeToOwner();
  }
  
  public XsTypeIdentifier getSelectedType()
  {
    return panel.getSelectedType();
  }
  
  protected JComponent createContentPanel()
  {
	return panel;	  
  }
  
  
}
