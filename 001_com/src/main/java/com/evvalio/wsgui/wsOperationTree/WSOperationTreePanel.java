/*
 * Shows the services, ports and operations of a WSDL definition as a three-level Swing tree under
 * one root node, inside a scroll pane. setModel rebuilds the whole tree from a definition,
 * announces the new structure and expands every row. Services and ports keep the definition's
 * order, while each port's operations are sorted by name. Callers observe single-node selections
 * through addTreeSelectionListener or reach the JTree directly through getTree.
 */
package com.evvalio.wsgui.wsOperationTree;

import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ws.wsdl.WSDLDefinition;
import com.evvalio.ws.wsdl.WSDLOperation;
import com.evvalio.ws.wsdl.WSDLPort;
import com.evvalio.ws.wsdl.WSDLService;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

public class WSOperationTreePanel extends JPanel
{
    private JTree tree = new JTree();

    public WSOperationTreePanel()
    {
        super(new BorderLayout());

        // Single selection means listeners see at most one selected path at a time.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Client property read by the Metal look and feel; "None" hides the connecting lines
        // between rows.
        tree.putClientProperty("JTree.lineStyle", "None");

        tree.setCellRenderer(new WSOperationTreeRenderer());

        JScrollPane scroll = JTreeUtil.putInAScrollPane(tree, 20);
        add(scroll, BorderLayout.CENTER);
    }

    public JTree getTree()
    {
        return tree;
    }

    public void addTreeSelectionListener(TreeSelectionListener listener)
    {
        tree.addTreeSelectionListener(listener);
    }

    public void setModel(WSDLDefinition definition)
    {
        // Builds a fresh node hierarchy and installs it as the model's root, discarding whatever
        // the tree showed before.
        fillTree(definition);

        DefaultTreeModel model = getTreeModel();
        model.nodeStructureChanged((TreeNode)model.getRoot());

        // Expands every row after the model change, so services, ports and operations are all
        // visible at once.
        JTreeUtil.expandAll(tree, true);
    }

    private DefaultTreeModel getTreeModel()
    {
        // The cast holds while the tree keeps the DefaultTreeModel that new JTree() creates;
        // installing another kind of model through getTree would make this throw
        // ClassCastException.
        return ((DefaultTreeModel)tree.getModel());
    }

    private void fillTree(WSDLDefinition definition)
    {
        WSDLService[] services = definition.getServices();

        WSNode root = new WSNode("Root");

        // Each service becomes a child of root, each port a child of its service, and each
        // operation a child of its port; an empty services array leaves root as a leaf.
        for ( int i = 0; i < services.length; i++ )
        {
            WSDLService service = services[i];
            ServiceNode serviceNode = new ServiceNode(service);

            root.add(serviceNode);

            WSDLPort[] ports = service.getPorts();

            for ( int j = 0; j < ports.length; j++ )
            {
                WSDLPort port = ports[j];
                PortNode portNode = new PortNode(port);

                serviceNode.add(portNode);

                WSDLOperation[] operations = port.getOperations();

                // Only operations are sorted; services and ports stay in the order the definition
                // returns them.
                List portNodes = extractSortedOperations(operations);

                for ( int k = 0; k < portNodes.size(); k++ )
                {
                    portNode.add((OperationNode)portNodes.get(k));
                }
            }
        }

        getTreeModel().setRoot(root);
    }

    private List extractSortedOperations(WSDLOperation[] operations)
    {
        ArrayList portNodes = new ArrayList();

        for ( int i = 0; i < operations.length; i++ )
        {
            WSDLOperation operation = operations[i];
            OperationNode operationNode = new OperationNode(operation);
            portNodes.add(operationNode);
        }

        // Uses OperationNode.compareTo, ascending and case-sensitive by name: "getQuote", "Add",
        // "delete" become "Add", "delete", "getQuote". Equal names keep their input order because
        // Collections.sort is stable.
        Collections.sort(portNodes);

        return portNodes;
    }
}
