package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;

/**  Things which can be imported or -exported via
 *  the selection set
 **/
public interface TransportInterface
{
  /** Export methods **/
  public void exportItem(TransportProcessor tp) throws FormException;
  
  /** import methods **/
  public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsi) throws FormException;
  
}
