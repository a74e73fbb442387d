package com.evvalio.cssgui.controls.colourpicker;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

/**
 * Lets the user pick any colour in a modal dialog.
 */
public class ColorPicker
{
    /**
     * Returns the colour chosen, or null when the dialog was cancelled.
     */
    public static Color showDialog(Component parent, Color initialColor)
    {
        return JColorChooser.showDialog(parent, "Choose a colour", initialColor);
    }
}
