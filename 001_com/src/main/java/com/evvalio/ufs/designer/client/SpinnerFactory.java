/*
 * Builds integer spinners, either bounded on both sides or only from below, each with a fixed
 * 60x23 preferred size, and reads a spinner's value back as an int.
 */
package com.evvalio.ufs.designer.client;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Creates integer spinners and reads their values.
 */
public class SpinnerFactory
{
    /**
     * The casts rely on JSpinner's default model being a SpinnerNumberModel.
     */
    public JSpinner createSpinner(int minValue, int maxValue, int selectedValue)
    {
        JSpinner spinner = new JSpinner();
        ((SpinnerNumberModel)spinner.getModel()).setMaximum(new Integer(maxValue));
        ((SpinnerNumberModel)spinner.getModel()).setMinimum(new Integer(minValue));
        spinner.setValue(new Integer(selectedValue));
        spinner.setPreferredSize(new Dimension(60, 23));
        return spinner;
    }

    /**
     * Only the minimum is set here, so the model's maximum stays unbounded.
     */
    public JSpinner createSpinner(int minValue, int selectedValue)
    {
        JSpinner spinner = new JSpinner();
        ((SpinnerNumberModel)spinner.getModel()).setMinimum(new Integer(minValue));
        spinner.setValue(new Integer(selectedValue));
        spinner.setPreferredSize(new Dimension(60, 23));
        return spinner;
    }

    /**
     * Returns 0 for any component that is not a JSpinner, or when the value is null; a JTextField,
     * for example, gives 0.
     */
    public static int getValue(JComponent spinner)
    {
        if (spinner instanceof JSpinner) {
            Integer value = (Integer)((JSpinner)spinner).getValue();
            if (value != null) return value;
        }
        return 0;
    }
}
