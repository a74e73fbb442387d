package com.evvalio.ufs.kernel;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Represents the Installation Preferences, including the colour list and selectable font list.
 * The object itself implements Serializable so can be added to sessions.
 */
public class InstallationPreferences implements Serializable
{
    //colours are stored as a list of Colors
    private ArrayList <Color> colours;
    
    /**
     * Font family name Strings, filled by InstallationPreferencesLoader with the default list when
     * the definition names none.
     */
    private Vector fonts;
    
    /**
     * Returns the list of Color objects specified in the installation preferences definition xml.
     * @return ArrayList <Color>  the colour list
     */
    public ArrayList <Color> getColours()
    {
        // Returns the stored list itself, so changes made by a caller are seen here. Null until
        // set.
        return colours;
    }
    
    /**
     * Returns the vector of Font Family Name strings specified in the installation preferences definition xml,
     * or the default selectable fonts if none are specified there (see InstallationPreferencesLoader).
     * @return Vector       the font list
     */
    public Vector getFonts()
    {
        return fonts;
    }
    
    public void setColours(ArrayList <Color> newColours)
    {
        this.colours = newColours;
    }
    
    public void setFonts(Vector newFonts)
    {
        this.fonts = newFonts;
    }
}
