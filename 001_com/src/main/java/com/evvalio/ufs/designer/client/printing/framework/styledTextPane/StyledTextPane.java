package com.evvalio.ufs.designer.client.printing.framework.styledTextPane;

import com.evvalio.ufs.designer.client.drawing.framework.Utils;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.StyleChangeSet;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This is a preformatted JTextPane that I use for displaying text in
 * any of the framework elements where we want to display a block of text.
 * This code handles the translation between the UFS styling properties
 * and the JTextPane ways of doing things.
 */
public class StyledTextPane extends JTextPane implements Cloneable
{
  /**
   * The UFS style to apply to this class.
   */
  protected Style _ufsStyle = null;
  
  /**
   * We use this to define a default style which is associated with our document.
   */
  private static final String DEFAULT_DOC_STYLE = "default";

  /**
   * Creates a transparent, non editable text pane.
   */
  public StyledTextPane()
  {
    //do not paint any background we do that.
    setOpaque(false);
    setEditable(false);
  }
  
  /**
   * Anything that creates or manages the EditorKit
   * will get a view factory from a FixedStyledEditorKit, so override that behaviour.
   * @return a basic editor kit for rendering our stuff ala the Java text pane
   * example.
   */
  protected EditorKit createDefaultEditorKit()
  {
    return new FixedStyledEditorKit();
  }

  /**
   * Applies the specified style to the text, setting the required text properties
   * such as font, size, justification etc. etc.
   * @param style the style to apply.
   */
  public void applyStyle(Style style)
  {
    _ufsStyle = style;
    StyledDocument doc = getStyledDocument();
    javax.swing.text.Style docStyle = doc.getStyle(DEFAULT_DOC_STYLE);
    if (docStyle == null)
    {
      docStyle = doc.addStyle(DEFAULT_DOC_STYLE,null);
    }
    Font textFont = _ufsStyle.getFont("TEXT_FONT_NAME","TEXT_FONT_SIZE","TEXT_FONT_BOLD","TEXT_FONT_ITALIC");
    StyleConstants.setForeground(docStyle, _ufsStyle.getColourPlusTransparency("TEXT_COLOUR","TEXT_TRANSPARENCY"));
    StyleConstants.setFontFamily(docStyle,textFont.getFamily());
    StyleConstants.setFontSize(docStyle,textFont.getSize());
    StyleConstants.setBold(docStyle,textFont.isBold());
    StyleConstants.setItalic(docStyle,textFont.isItalic());
    doc.setCharacterAttributes(0, doc.getLength()+1, docStyle, false);

    StyleConstants.setAlignment(docStyle, Utils.getAlignmentForJTextPane(_ufsStyle.getIntegerAttributeValue("HORIZONTAL_ALIGNMENT")));
    StyleConstants.setLineSpacing(docStyle,_ufsStyle.getFloatAttributeValue("TEXT_LINE_SPACING"));
    doc.setParagraphAttributes(0, doc.getLength()+1, docStyle, false);


(doc).setLogicalStyle(0,docStyle);
(doc).setLogicalStyle(doc.getLength(),docStyle);

    //*** What about position margin justification;
  }

  /**
   * <p>Updates any of the required properties based upon the changes in the
   * supplied information.  The behaviour of this method should be similiar to 
   * that of the <code>applyStyle</code> method, in that if the provided ChangeSet
   * is similiar / the same as that of the style property, then a change will occur
   * to the fonts etc. etc.</p>
   * <p>This method will generally be more efficient than the corresponding
   * <code>applyStyle</code> method.</p>
   * @param changeSet the change set to apply.
   */
  public void updateStyle(StyleChangeSet changeSet)
  {
    _ufsStyle = changeSet.getMergedStyle(_ufsStyle);
    StyledDocument doc = getStyledDocument();

    doc.removeStyle("Update");
    javax.swing.text.Style docStyle = doc.addStyle("Update",null);
    Font textFont = _ufsStyle.getFont("TEXT_FONT_NAME","TEXT_FONT_SIZE","TEXT_FONT_BOLD","TEXT_FONT_ITALIC");

    if (changeSet.contains("TEXT_COLOUR") || changeSet.contains("TEXT_TRANSPARENCY"))
    {
      StyleConstants.setForeground(docStyle, _ufsStyle.getColourPlusTransparency("TEXT_COLOUR","TEXT_TRANSPARENCY"));
    }
    if (changeSet.contains("TEXT_FONT_NAME"))
    {
      StyleConstants.setFontFamily(docStyle,textFont.getFamily());
    }
    if (changeSet.contains("TEXT_FONT_SIZE"))
    {
      StyleConstants.setFontSize(docStyle,textFont.getSize());
    }
    if (changeSet.contains("TEXT_FONT_BOLD"))
    {
      StyleConstants.setBold(docStyle,textFont.isBold());
    }
    if (changeSet.contains("TEXT_FONT_ITALIC"))
    {
      StyleConstants.setItalic(docStyle,textFont.isItalic());
    }
    doc.setCharacterAttributes(0, doc.getLength()+1, docStyle, false);

    if (changeSet.contains("HORIZONTAL_ALIGNMENT"))
    {
      StyleConstants.setAlignment(docStyle, Utils.getAlignmentForJTextPane(_ufsStyle.getIntegerAttributeValue("HORIZONTAL_ALIGNMENT")));
    }
    if (changeSet.contains("TEXT_LINE_SPACING"))
    {
      StyleConstants.setLineSpacing(docStyle,_ufsStyle.getFloatAttributeValue("TEXT_LINE_SPACING"));
    }

    doc.setParagraphAttributes(0, doc.getLength()+1, docStyle, false);
  }

  /**
   * Handy method to return a dump of the document in a string.
   */
  public String dumpDocument()
  {
    StringBuffer str = new StringBuffer();
    str.append("<document>\n");
    dumpElement(str,getStyledDocument().getDefaultRootElement(),"    ");
    str.append("</document>\n");
    return str.toString();
  }

  /**
   * Appends the text, attributes and child elements of the element to the buffer.
   */
  public StringBuffer dumpElement(StringBuffer str, Element element, String indent)
  {
    str.append(indent + "<root element>" + element.getName() + "\n");
    AttributeSet attrSet = element.getAttributes();
    try
    {
      String text = element.getDocument().getText(element.getStartOffset(),element.getEndOffset() - element.getStartOffset());
      str.append(indent + "    <text>" + text + "</text>\n");
    }
    catch (BadLocationException e)
    {
      e.printStackTrace();
    }

  for (Enumeration e = attrSet.getAttributeNames(); e.hasMoreElements();)
  {
      Object attrName = e.nextElement();
      str.append(indent + "    <attribute>\n");
      str.append(indent + "        <name>" + attrName + "</name>\n");
      str.append(indent + "        <value>" + attrSet.getAttribute(attrName) + "</value>\n");
      str.append(indent + "    </attribute>\n");
  }

  for (int j = 0; j < element.getElementCount(); j++)
  {
    dumpElement(str,element.getElement(j),indent + "    ");
  }

    str.append(indent + "</root element>\n");
    return str;
  }
}
