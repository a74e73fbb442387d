/*
 * Wraps a WSDL port as a Swing tree node; JTree shows the port name, since the default renderer
 * labels each node with its toString.
 */
package com.evvalio.wsgui.wsOperationTree;

import com.evvalio.ws.wsdl.WSDLPort;

import javax.swing.tree.DefaultMutableTreeNode;

public class PortNode extends DefaultMutableTreeNode
{
    public PortNode(WSDLPort port)
    {
        super(port);
    }

    public WSDLPort getPort()
    {
        return ((WSDLPort)userObject);
    }

    public String toString()
    {
         return getPort().getName();
    }
}
