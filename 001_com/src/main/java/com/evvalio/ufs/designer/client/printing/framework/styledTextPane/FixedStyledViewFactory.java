package com.evvalio.ufs.designer.client.printing.framework.styledTextPane;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The views of the StyledEditorKit, except that runs of text have no minimum width, so a word
 * longer than the box it is drawn in wraps inside the box instead of widening it.
 */
public class FixedStyledViewFactory implements ViewFactory
{
  public View create(Element elem)
  {
    String kind = elem.getName();
    if (kind != null)
    {
      if (kind.equals(AbstractDocument.ContentElementName))
      {
        return new WrappingLabelView(elem);
      }
      else if (kind.equals(AbstractDocument.ParagraphElementName))
      {
        return new ParagraphView(elem);
      }
      else if (kind.equals(AbstractDocument.SectionElementName))
      {
        return new BoxView(elem, View.Y_AXIS);
      }
      else if (kind.equals(StyleConstants.ComponentElementName))
      {
        return new ComponentView(elem);
      }
      else if (kind.equals(StyleConstants.IconElementName))
      {
        return new IconView(elem);
      }
    }
    return new WrappingLabelView(elem);
  }

  private static class WrappingLabelView extends LabelView
  {
    WrappingLabelView(Element elem)
    {
      super(elem);
    }

    public float getMinimumSpan(int axis)
    {
      return axis == View.X_AXIS ? 0 : super.getMinimumSpan(axis);
    }
  }
}
