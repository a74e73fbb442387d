/*
 * Reads or stores the proxy's accessibility options: doOpen or doSave marks the action, and
 * execute tests OPEN before SAVE, returning null if neither is set.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.AccessibilityOptions;
import com.evvalio.ufs.kernel.FormException;

public class AccessibilityOptionsCommand
  extends ClientCommand
{
  public AccessibilityOptionsCommand( String user )
  {
    super( user );
  }


  public void doSave( AccessibilityOptions options )
  {
    addParameter( "SAVE", options );
  }


  public void doOpen()
  {
    // Hashtable rejects null values, so a placeholder is stored; only the key's presence matters.
    addParameter( "OPEN", new String( "" ) );
  }


  public Object execute()
    throws FormException
  {
    if( parameters.containsKey( "OPEN" ) )
    {
      return parms.getProxy().getAccessibilityOptions();
    }
    else if( parameters.containsKey( "SAVE" ) )
    {
      AccessibilityOptions options = ( AccessibilityOptions ) parameters.get( "SAVE" );
      parms.getProxy().setAccessibilityOptions( options );
      return "OK";
    }
    return null;
  }
}
