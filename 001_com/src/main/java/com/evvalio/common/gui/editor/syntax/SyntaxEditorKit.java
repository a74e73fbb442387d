/*
 * Plain-text editor kit that is its own view factory: every element gets a SyntaxView, and each
 * new document is a DefaultSyntaxDocument.
 */
package com.evvalio.common.gui.editor.syntax;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public final class SyntaxEditorKit extends DefaultEditorKit implements ViewFactory
{

  public ViewFactory getViewFactory()
  {
    return this;
  }

  public View create(Element elem)
  {
    return new SyntaxView(elem);
  }

  public Document createDefaultDocument()
  {
    SyntaxDocument document = new DefaultSyntaxDocument();
    return document;
  }

}
