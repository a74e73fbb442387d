/*
 * JPanel framed by an etched titled border whose title colour follows the enabled state.
 */
package com.evvalio.common.gui.panels;

import com.evvalio.common.gui.SwingUtil;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * <p/>
 * JPanel with a titled border.
 */

public class PanelWithBorder extends JPanel {

    public PanelWithBorder(String title) {
        Border b = BorderFactory.createEtchedBorder();
        setBorder(BorderFactory.createTitledBorder(b, title));
    }

    public TitledBorder getTitledBorder(){
        Border border = getBorder();
        // Returns null once the border has been replaced by anything that is not a TitledBorder.
        if(border!=null && border instanceof TitledBorder) return (TitledBorder)border;
        return null;
    }

    public void setEnabled(boolean enabled) {
        SwingUtil.setEnabled(SwingUtil.getAllComponents(this), enabled);
        TitledBorder b=getTitledBorder();
        if(b!=null){
            // System text colours: normal when enabled, inactive when disabled; the repaint shows
            // the new title colour at once.
            Color c = enabled?SystemColor.textText:SystemColor.textInactiveText;
            b.setTitleColor(c);
            repaint();
        }
    }
}
