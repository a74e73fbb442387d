package com.evvalio.ufs.designer.client.printing.framework.styledTextPane;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * StyledEditorKit supplies the views used for displaying text.
 * This subclass simply makes sure to use a FixedStyledViewFactory
 * rather than the default one.
 */
public class FixedStyledEditorKit extends StyledEditorKit
{
  /**
   * Default constructor, not much to do.  
   */
  public FixedStyledEditorKit()
  {
    super();
  }
  
  /**
   * Overrides our parents behaviour so that the view factory that
   * displays and styles the text is a FixedStyledViewFactory.
   * @return the FixedStyledViewFactory instance to use.
   */
  public ViewFactory getViewFactory()
  {
    return new FixedStyledViewFactory();
  }

}
