/*
 * Shows a dialog in which the user picks a web service security option and edits it on a matching
 * card for one WSSecurity configuration. A selection panel at the top drives a card panel holding
 * a blank card and three editor panels. Each editor panel is also registered as a listener for the
 * selector's data changes. On OK only the last visible card is validated before the base dialog's
 * handling runs, and updateSecurity copies every editor card's values into the shared
 * configuration.
 */
package com.evvalio.wss;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.CardPanel;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WSSecurityDialog extends ButtonDialog {
    private static final String TITLE = "Web Service Security Configuration";

    protected WSSecurity security;
    private CardPanel cardPanel;
    private WSSelectionPanel selector;

    public WSSecurityDialog(WSSecurity security) {
        super(false);
        // This has to be set before initialise(), because createWSSecurityPanel hands it to the
        // selector and to each editor panel.
        this.security = security;
        initialise();
    }

    protected void initialise() {
        setTitle(TITLE);
        super.initialise();

        createButtons();

        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    private void createButtons() {
        addStandardButtons(false, true, true, false, this);
    }

    protected JComponent createContentPanel() {
        return createWSSecurityPanel();
    }

    public void updateSecurity() {
        // Writes from every editor card, not only the visible one, so values entered on a card the
        // user later left are kept as well.
        Component[] components = cardPanel.getAllCards();
        for (int i = 0; i < components.length; i++) {
            //skip over empty or blank panel
           if(!(components[i] instanceof WSSecurityPanel)){
               continue;
           }
           WSSecurityPanel panel = (WSSecurityPanel)components[i];
           panel.updateSecurity(security);
        }
    }

  protected void validateWSSecurity() throws WSValidationException {
      // Only the last visible card is checked; when that is the blank card, nothing is validated
      // and OK goes ahead.
      Component visible = cardPanel.getLastVisibleCard();
      if(visible instanceof WSSecurityPanel){
          WSSecurityPanel selected = (WSSecurityPanel) cardPanel.getLastVisibleCard();
         selected.validatePanel();
      }
  }

      public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (StringUtil.areStringsEqual(command, "OK")) {
            try {
                validateWSSecurity();
                super.actionPerformed(e);
            }catch (WSValidationException wsve) {
                DesignerHelper.displayErrorMessage(null, wsve.getMessage());
            }
        }
        else {
            super.actionPerformed(e);
        }
    }


  protected JComponent createWSSecurityPanel(){
      JPanel container = new JPanel(new BorderLayout());
      cardPanel = new CardPanel();
      cardPanel.setPreferredSize(new Dimension(300, 200));

        selector = new WSSelectionPanel(security, cardPanel);

        WSSUserTokenPPPanel ppPanel = new WSSUserTokenPPPanel(security);
        WSSUserTokenHPPanel hpPanel = new WSSUserTokenHPPanel(security);
        WSTimestampPanel timeoutPanel = new WSTimestampPanel(security);

    selector.addDataChangedListener(ppPanel);
    selector.addDataChangedListener(hpPanel);
    selector.addDataChangedListener(timeoutPanel);

      cardPanel.add(new JPanel(), "Blank");
      cardPanel.add(ppPanel, "User Token - Plain Text");
      cardPanel.add(hpPanel, "User Token - Hashed Text");
      cardPanel.add(timeoutPanel, "WSS Timestamp");
      // The blank card is shown first, so no editor appears until another card is shown.
      cardPanel.showCard("Blank");

      container.add(selector, BorderLayout.NORTH);
      container.add(cardPanel, BorderLayout.CENTER);

      return container;
  }
}
