package com.evvalio.common.gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JPanel;

/**
 * Makes common layouts for FormLayout. It saves time doing it. Mostly meant for panels of panels. e.g. two
 * components side by side with a gap between them
 */
public class FormLayoutUtil {
    public static JPanel makeTwoComponentPanel(Component one, int gap, Component two) {
        String cols = "left:pref, {0}dlu, left:pref:grow";
        // {0} becomes the gap, e.g. 4 gives "left:pref, 4dlu, left:pref:grow".
        cols = MessageFormat.format(cols, new Integer(gap));
        
        FormLayout layout = new FormLayout(
            cols,
            "pref");
        
        PanelBuilder builder = new PanelBuilder(layout);
        // Column 2 is the gap. Only the second component's column grows.
        builder.add(one, new CellConstraints(1, 1));
        builder.add(two, new CellConstraints(3, 1));
        
        return builder.getPanel(); 
    }
}
