/*
 * Wraps a WSDL service as a Swing tree node labelled with the service's qualified name as
 * formatted by XMLUtil; the renderer gives these nodes the service icon and a tooltip.
 */
package com.evvalio.wsgui.wsOperationTree;

import com.evvalio.ws.wsdl.WSDLService;
import com.evvalio.xml.XMLUtil;

import javax.swing.tree.DefaultMutableTreeNode;

public class ServiceNode extends DefaultMutableTreeNode
{
    public ServiceNode(WSDLService service)
    {
        super(service);
    }

    public WSDLService getService()
    {
        return ((WSDLService)userObject);
    }

    public String toString()
    {
        return XMLUtil.QNameToString(getService().getQName());
    }
}
