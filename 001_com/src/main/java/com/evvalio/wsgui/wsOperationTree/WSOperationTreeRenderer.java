/*
 * Gives each node of the operation tree an icon matching its level: root, service, port or
 * operation. The four icons are loaded once, when the class is initialised, and shared by every
 * renderer instance.
 */
package com.evvalio.wsgui.wsOperationTree;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class WSOperationTreeRenderer extends DefaultTreeCellRenderer
{
    public static ImageIcon wsdlImage;
    public static ImageIcon serviceImage;
    public static ImageIcon portImage;
    public static ImageIcon operationImage;

    static
    {
        // ImageIcon with a String argument reads a file path, so these paths are resolved against
        // the process's working directory, not the classpath.
        wsdlImage = new ImageIcon("images/wsdl.gif");
        serviceImage = new ImageIcon("images/web_application.gif");
        portImage = new ImageIcon("images/actions.gif");
        operationImage = new ImageIcon("images/soap.gif");
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The superclass sets text, colours and a default icon first; the branches below only
        // replace the icon, and any other node type keeps the default.
        Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        if ( value instanceof WSNode )
        {
            setIcon(wsdlImage);
        }
        else
        if ( value instanceof ServiceNode )
        {
            setIcon(serviceImage);

            setToolTipText("Please Select a Service and click Import Button");
        }
        else
        if ( value instanceof PortNode )
        {
            setIcon(portImage);
        }
        else
        if ( value instanceof OperationNode )
        {
            setIcon(operationImage);
        }

        return comp;
    }
}
