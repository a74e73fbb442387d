/*
 * Dialog for editing Html++ additions. The constructor stores the html before calling initialise,
 * because createContentPanel builds an HtmlPlusPlusPanel from it inside a red border. After that,
 * getHTMLPlusPlus reads the additions back from that panel.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.componentDesign.HtmlPlusPlusPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class HtmlPlusPlusDialog
  extends ButtonDialog
{
  private String html;
  private HtmlPlusPlusPanel htmlPanel;

  public HtmlPlusPlusDialog(String html)
  {
    super(false);

    setTitle("Html++");

    this.html =
      html;

    initialise();

    packAndSetMinimumSize();
    positionRelativeToOwner();
  }

  protected void initialise()
  {
    super.initialise();

    addStandardButtons(false, true, true, false, this);
  }

  protected JComponent createContentPanel()
  {
    htmlPanel =
      new HtmlPlusPlusPanel(html);
    htmlPanel.setBorder(BorderFactory.createLineBorder(Color.red));

    JPanel p =
      new JPanel(new BorderLayout());
    p.add(htmlPanel, BorderLayout.CENTER);

    p.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    return p;
  }

  /**
   * Valid only after createContentPanel has run; until then htmlPanel is null.
   */
  public String getHTMLPlusPlus()
  {
    return htmlPanel.getHtmlAdditions();
  }

}
