/*
 * Help-menu action that reopens the getting-started page in the shared applet instance; the
 * overrides supply its icon path, menu label and tooltip.
 */
package com.evvalio.ufs.designer.client.gettingStarted;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.DesignerApplet;

import java.awt.event.ActionEvent;

public class WelcomeHelpMenuAction extends BaseAction {

    public void actionPerformed(ActionEvent e) {
        DesignerApplet.APPLET.loadGettingStarted(); 
    }

    @Override
    protected String getImageFile() {
        return "images/welcome_icon.gif";
    }

    @Override
    protected String getItemText() {
        return "Getting Started";
    }

    @Override
    protected String getTooltip() {
        return "Getting Started home page";
    }

}
