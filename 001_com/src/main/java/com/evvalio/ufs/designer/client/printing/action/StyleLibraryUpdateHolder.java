package com.evvalio.ufs.designer.client.printing.action;

import java.util.Collection;
import java.util.HashMap;

/**
 * Helper class that holds library style updates, mapping style names to
 * their LibraryStyleUpdate.
 *  
 */
public class StyleLibraryUpdateHolder {

    /**
     * Keyed by style name; iteration order of names is unspecified and a null name is accepted.
     */
    HashMap _updates = new HashMap();
    
    /**
     * Constructor
     */
    public StyleLibraryUpdateHolder() {
        
    }
    
    /**
     * Adds a library update for a particular style by name.
     * 
     * @param styleName style to add update for
     * @param libraryStyleUpdate update information
     */
    public void addUpdate( String styleName, 
    					   LibraryStyleUpdate libraryStyleUpdate ) {
    	// A second update for the same name replaces the first.
    	_updates.put( styleName, libraryStyleUpdate );
    }

    /**
     * Returns a collection of style names that have updates.
     * 
     * @return Collection of style names with updates
     */
    public Collection getUpdatedStyleNames() {
    	// Returns the live key set, so later additions show through it and removing a name from it
    	// drops that update.
    	return _updates.keySet();
    }
    
    /**
     * Returns a library style update for a particular style by name
     * if it exists, otherwise returns null.
     * 
     * @param styleName style name to check
     * @return LibraryStyleUpdate if it exists, otherwise null
     */
    public LibraryStyleUpdate getUpdateForStyle( String styleName ) {
    	return (LibraryStyleUpdate)_updates.get( styleName );
    }

} // end StyleLibraryUpdateHolder
