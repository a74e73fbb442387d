/*
 * Plain text tree node; the operation tree panel uses it as the root, and the renderer gives it
 * the wsdl icon.
 */
package com.evvalio.wsgui.wsOperationTree;

import javax.swing.tree.DefaultMutableTreeNode;

public class WSNode extends DefaultMutableTreeNode
{
    public WSNode(String text)
    {
        super(text);
    }
}
