/*
 * Lets a panel give GridBagLayout constraints as comma-separated name=value text. apply splits the
 * text into pairs and setValue sets the matching public GridBagConstraints field by reflection.
 */
package com.evvalio.ufs.designer.client;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A GridBagLayout whose constraints are given as strings such as
 * "gridx=1,gridy=0,anchor=WEST,fill=HORIZONTAL,insets=[0,10,4,10]". Names of GridBagConstraints
 * constants (WEST, BOTH, REMAINDER, ...) may be used as values. The default constraints string is
 * applied first and each component's string overrides it.
 */
public class StringGridBagLayout extends GridBagLayout
{
    /**
     * A null setting becomes the empty string, so apply never sees null.
     */
    private String defaultConstraints = "";

    public void setDefaultConstraints(String constraints)
    {
        defaultConstraints = constraints == null ? "" : constraints;
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
        // Other constraint objects, such as a GridBagConstraints, pass straight through; a string
        // gets a fresh object, so no values carry over from an earlier component.
        if (constraints instanceof String)
        {
            GridBagConstraints gbc = new GridBagConstraints();
            apply(gbc, defaultConstraints);
            apply(gbc, (String) constraints);
            constraints = gbc;
        }
        super.addLayoutComponent(comp, constraints);
    }

    /**
     * Sets each name=value pair of the string on the constraints; an empty value is skipped.
     */
    static void apply(GridBagConstraints gbc, String constraints)
    {
        // Commas inside brackets do not split, so "gridx=1,insets=[0,10,4,10]" yields "gridx=1"
        // and "insets=[0,10,4,10]".
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= constraints.length(); i++)
        {
            // The loop runs one past the end and treats that position as a comma, which flushes
            // the last pair.
            char c = i < constraints.length() ? constraints.charAt(i) : ',';
            if (c == '[')
                depth++;
            else if (c == ']')
                depth--;
            else if (c == ',' && depth == 0)
            {
                setValue(gbc, constraints.substring(start, i).trim());
                start = i + 1;
            }
        }
    }

    private static void setValue(GridBagConstraints gbc, String pair)
    {
        int eq = pair.indexOf('=');
        // A piece without '=', such as the empty piece after a trailing comma, is ignored.
        if (eq < 0)
            return;
        String name = pair.substring(0, eq).trim();
        String value = pair.substring(eq + 1).trim();
        if (value.length() == 0)
            return;
        try
        {
            if (name.equals("insets"))
            {
                // The first and last characters (the brackets) are cut off and four numbers are
                // expected; fewer numbers fail and are reported below.
                String[] parts = value.substring(1, value.length() - 1).split(",");
                gbc.insets = new Insets(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
            }
            else if (name.equals("weightx") || name.equals("weighty"))
            {
                // The weights are double fields, so they need setDouble rather than the integer
                // path.
                GridBagConstraints.class.getField(name).setDouble(gbc, Double.parseDouble(value));
            }
            else
            {
                // A value starting with a letter names a static int constant, e.g. "anchor=WEST"
                // uses GridBagConstraints.WEST; "gridwidth=-1" starts with '-' and is parsed as a
                // number.
                int number = Character.isLetter(value.charAt(0))
                        ? GridBagConstraints.class.getField(value).getInt(null)
                        : Integer.parseInt(value);
                GridBagConstraints.class.getField(name).setInt(gbc, number);
            }
        }
        catch (Exception e)
        {
            // An unknown field or constant, or a bad number, fails with the offending pair in the
            // message.
            throw new IllegalArgumentException("Bad grid bag constraint: " + pair, e);
        }
    }
}
