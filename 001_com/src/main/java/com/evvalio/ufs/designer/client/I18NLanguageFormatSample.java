/*
 * Builds a read-only grid of sample values that shows how an integer, a decimal number, a currency
 * amount and a date in short and long form are presented for a given language id. The constructor
 * places five labels in column 0 and five non-editable text fields in column 1, on matching rows.
 * formatSamples fills the fields through regional number and date formatters built from the id,
 * and clearSamples blanks them again. A caller switches between the two as the chosen formatting
 * language changes.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemCurrency;
import com.evvalio.ufs.kernel.SystemInteger;
import com.evvalio.ufs.kernel.SystemNumber;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.RegionalDateFormatter;
import com.evvalio.ufs.utility.RegionalNumberFormatter;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class I18NLanguageFormatSample extends JPanel {

    private JTextField integerSample;
    private JTextField currencySample;
    private JTextField numberSample;
    private JTextField shortDateSample;
    private JTextField longDateSample;
    private JPanel formatInnerPanel;


    /**
     * The given insets become an empty border around the inner grid, so the caller sets the
     * padding around the samples.
     */
    public I18NLanguageFormatSample(Insets insets) {

        setLayout(new BorderLayout());

        formatInnerPanel = new JPanel();
        formatInnerPanel.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));

        add(formatInnerPanel);

        integerSample = new JTextField();
        integerSample.setEditable(false);

        numberSample = new JTextField();
        numberSample.setEditable(false);

        currencySample = new JTextField();
        currencySample.setEditable(false);

        shortDateSample = new JTextField();
        shortDateSample.setEditable(false);

        longDateSample = new JTextField();
        longDateSample.setEditable(false);

        formatInnerPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // Starting at -1 lets every add be preceded by gridy++, so the first label lands on row 0
        // and the five labels take rows 0 to 4.
        gbc.gridy = -1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.2;
        gbc.insets = new Insets(3, 3, 3, 3);

        gbc.gridy++;
        formatInnerPanel.add(new JLabel("Integer:"), gbc);

        gbc.gridy++;
        formatInnerPanel.add(new JLabel("Number:"), gbc);

        gbc.gridy++;
        formatInnerPanel.add(new JLabel("Currency:"), gbc);

        gbc.gridy++;
        formatInnerPanel.add(new JLabel("Short Date:"), gbc);

        gbc.gridy++;
        formatInnerPanel.add(new JLabel("Long Date:"), gbc);

        // Resetting gridy to -1 for column 1 puts each field on the same row as the label added in
        // the same order. HORIZONTAL fill with weightx 1.0 gives the fields all spare width, while
        // the labels keep their preferred size.
        gbc.gridx = 1;
        gbc.gridy = -1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;

        gbc.gridy++;
        formatInnerPanel.add(integerSample, gbc);

        gbc.gridy++;
        formatInnerPanel.add(numberSample, gbc);

        gbc.gridy++;
        formatInnerPanel.add(currencySample, gbc);

        gbc.gridy++;
        formatInnerPanel.add(shortDateSample, gbc);

        gbc.gridy++;
        formatInnerPanel.add(longDateSample, gbc);

    }

    /**
     * Empties every field; the properties dialog calls this when neither the formatting nor the
     * main language combo has a selection.
     */
    public void clearSamples() {
        integerSample.setText("");
        numberSample.setText("");
        currencySample.setText("");
        shortDateSample.setText("");
        longDateSample.setText("");
    }

    public void formatSamples(String langaugeId) {

        // The two formatters are built once from the id and reused for every sample, so all five
        // fields reflect the same language. If any conversion throws, the fields set before it
        // show the new language while the rest keep their earlier text.
        try {
            RegionalNumberFormatter nf = new RegionalNumberFormatter(langaugeId);
            RegionalDateFormatter df = new RegionalDateFormatter(langaugeId);

            SystemInteger intSample = new SystemInteger();
            intSample.setInternalValue(new Integer(987654321));
            integerSample.setText(intSample.getPresentationValue(nf));

            SystemNumber numSample = new SystemNumber();
            numSample.initialise(3, 0);
            numSample.setInternalValue(new Double(987654.321));
            numberSample.setText(numSample.getPresentationValue(nf));

            SystemCurrency curSample = new SystemCurrency();
            numSample.initialise(3, 0);
            curSample.setInternalValue(new Double(4.99));
            currencySample.setText(curSample.getPresentationValue(nf));

            CalendarDate cd = new CalendarDate();
            shortDateSample.setText(df.formatShort(cd));
            longDateSample.setText(df.formatLong(cd));
        } catch (FormValueConversionException e) {
            // samples that cannot be converted are left as they are
        }
    }
}
