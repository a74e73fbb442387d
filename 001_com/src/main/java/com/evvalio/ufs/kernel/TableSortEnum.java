/*
 * A fixed set of three table sort states, each held as a constant of a class with a private
 * constructor. toString returns the name each constant was built with.
 */
package com.evvalio.ufs.kernel;

import java.io.Serializable;

public class TableSortEnum implements Serializable {

    public static final TableSortEnum SORT_ASCENDING = new TableSortEnum("SORT_ASCENDING");
    public static final TableSortEnum NOT_SORTED = new TableSortEnum("NOT_SORTED");
    public static final TableSortEnum SORT_DESCENDING = new TableSortEnum("SORT_DESCENDING");    
          
    
    private final String myName;        
    
    private TableSortEnum(String name ) {    
        myName = name;     
    }    
   
    public String toString() {
        return(myName);
     }
}
