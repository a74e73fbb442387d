/*
 * Shows a fixed HTML explanation of how to test an integration service through a web service. A
 * "Web Services" button opens the web services frame and then closes the dialog, next to one
 * standard button. The constructor sets only the title, and initialise builds the text, the
 * buttons, the size and the position.
 */
package com.evvalio.ufs.designer.client.integration;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.integration.WebServices;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * Dialog explaining how to test an integration service through a web service,
 * with a button that opens the web services panel.
  */

public class IntegrationRunDialog extends ButtonDialog
{
  private static final String DESCRIPTION = "To test this integration service, a web service has to be configured with the integration service associated to the web service. The web service has to also be enabled before testing it. <br><br>If any changes are made to the integration service, the 'Web Service' must be re-deployed in the web services panel.<br><br>Double click on 'Web Services' in the tree panel to open the web services panel.";

  private static final String OPEN_WEB_SERVICES_ACTION = "Web Services";

  private static final String TITLE = "Test the integration service - ";

  private JLabel description;

  /**
   * The form id is appended to the fixed title prefix.
   */
  public IntegrationRunDialog(String intgerationFormId)
  {
    setTitle(TITLE + intgerationFormId);
  }

  protected void initialise()
  {
    // The label is created before super.initialise, so it already exists whenever
    // createContentPanel adds it.
    description = new JLabel(new HTMLText(DESCRIPTION).toHTML());

    // Matches the dialog's background so the text blends into the panel.
    description.setBackground(getBackground());

    super.initialise();

   JButton wsButton = new JButton(OPEN_WEB_SERVICES_ACTION);
   // The dialog handles this button itself. Its action command defaults to its text, which
   // actionPerformed compares with OPEN_WEB_SERVICES_ACTION.
   wsButton.addActionListener(this);

   this.buttonPanel.addButton(wsButton);
   this.buttonPanel.addStandardButtons(false,false,true,false,this);	  

   this.packAndSetMinimumSize();
   this.positionRelativeToOwner();
  }


  protected JComponent createContentPanel()
  {
    //Create a panel holding the description text
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    // The fixed 300 by 300 preferred size gives the HTML label a bounded width, so the text wraps.
    panel.setPreferredSize(new Dimension(300,300));

    panel.add(description, BorderLayout.NORTH);

    JPanel wrapper = new JPanel(new BorderLayout());
    wrapper.setBorder(BorderFactory.createEtchedBorder());
    wrapper.add(panel, BorderLayout.CENTER);

    return wrapper;
  }

  public void actionPerformed(ActionEvent e)
  {
     // The base class handles the standard buttons first. Only the web services command is handled
     // here.
     super.actionPerformed(e);
     String command = e.getActionCommand();

     if (StringUtil.areStringsEqual(command, OPEN_WEB_SERVICES_ACTION))
     {
       try
       {
         // Any failure to look up or open the frame is dropped, and the dialog closes either way.
         DesignerState.inst().entityTypes().lookup("ET_INTEGRATION_WEB_SERVICES").displayFrame(
          WebServices._makeEntity());
       }
       catch (Exception ex)
       {
       }
       close();
     }
  }
}
