package com.evvalio.ws.core.xf;

import com.evvalio.ws.core.WSSoapFault;

import org.codehaus.xfire.fault.XFireFault;

/**
 * An XFireFault that carries a generic soap fault.
*/
public class XFireFault2 extends XFireFault
{
  private WSSoapFault soapFault;
  
  /**
   * Constructor. Creates an XFireFault2 from the specified generic soap fault
   * object.
   * @param soapFault  The soap fault
   */
  public XFireFault2(WSSoapFault soapFault)
  {
    // Stored as given, with no null check; getSoapFault returns it unchanged.
    this.soapFault = soapFault;
  }
  
  /**
   * Returns the WSSoapFault object
   * @return The soap fault
   */
  public WSSoapFault getSoapFault()
  {
    return(soapFault);
  }
}
