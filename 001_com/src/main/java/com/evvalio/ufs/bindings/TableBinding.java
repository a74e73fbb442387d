package com.evvalio.ufs.bindings;

import java.util.List;

/**
 * TableBinding interface to retrieve table data using binding adapters.
 * 
 */
public interface TableBinding extends Binding
{
   /**
    * Failures in all three row operations are reported as the checked ValueException.
    */
   List getRows() throws ValueException;
   
   Object addRow() throws ValueException;

   void deleteRow(Object rowObj) throws ValueException;
   
}
