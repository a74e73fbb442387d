/*
 * Lets the user browse a WSDL definition as a tree and preview the chosen operation. The tree sits
 * on the left of a horizontal split and a WSInputOutputPanel on the right. On each tree selection
 * change, this panel converts the selected operation's input and output structures with the stored
 * schema and shows them along with the SOAP action. setWSDLDefinition loads the tree and the
 * schema. The selection getters then report the selected operation and its port, or null.
 */
package com.evvalio.wsgui.importing;

import com.evvalio.ws.wsdl.WSDLDefinition;
import com.evvalio.ws.wsdl.WSDLOperation;
import com.evvalio.ws.wsdl.WSDLPort;
import com.evvalio.wsgui.WSInputOutputPanel;
import com.evvalio.wsgui.wsOperationTree.OperationNode;
import com.evvalio.wsgui.wsOperationTree.PortNode;
import com.evvalio.wsgui.wsOperationTree.WSOperationTreePanel;
import com.evvalio.xml.XsModelConverter;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaNode;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class OperationsPanel extends JPanel implements TreeSelectionListener {

    //Tree panel which displays a wsdl definition
    private WSOperationTreePanel treePanel;
    //Panels which display the operation's input and output attributes
    private WSInputOutputPanel inputOutput;
    //Schema used to convert the operation's input and output structures
    private XsSchema schema;
    private JSplitPane split;
    /**
     * Turned off after the first definition is loaded, so later loads keep the divider where the
     * user left it.
     */
    private boolean isFirstResize = true;

    /** Creates a new instance of OperationsPanel */
    public OperationsPanel() {
        super(new BorderLayout());
        initialise();
    }

    /**
     * Exposed so that other listeners, such as the wizard page, can follow the same selection.
     */
    public WSOperationTreePanel getTreePanel() {
        return treePanel;
    }

    public void initialise() {
        treePanel = new WSOperationTreePanel();
        treePanel.addTreeSelectionListener(this);
        inputOutput = new WSInputOutputPanel();
        //create split
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        split.setLeftComponent(treePanel);
        split.setRightComponent(inputOutput);
        split.setDividerSize(3);
        // A weight of 0.4 gives the tree 40% of any extra width.
        split.setResizeWeight(0.4);
        add(split, BorderLayout.CENTER);
        setPreferredSize(new Dimension(800, 500));
    }

    public void setWSDLDefinition(WSDLDefinition definition, XsSchema schema) {
        treePanel.setModel(definition);
        this.schema = schema;
        if (isFirstResize) {
            split.setDividerLocation(0.5);
            isFirstResize = false;
        }
    }

    /** Returns the selected operation of the tree model. */
    public WSDLOperation getSelectedOperation() {
        OperationNode opnode = getSelectedOperationNode();
        if (opnode == null) {
            return null;
        }
        return opnode.getOperation();
    }

    /** Returns the port of the selected operation of the tree model. */
    public WSDLPort getSelectedPort() {
        OperationNode opnode = getSelectedOperationNode();
        if (opnode == null) {
            return null;
        }
        // The operation node is expected to sit directly under a port node, and the port is taken
        // from that parent.
        PortNode portNode = (PortNode) opnode.getParent();
        return portNode.getPort();
    }

    private OperationNode getSelectedOperationNode() {
        JTree tree = treePanel.getTree();
        // Only a single selection counts: no selection, several selected nodes, or a node that is
        // not an operation all give null.
        if (tree.getSelectionCount() == 1) {
            Object seldctedNod = tree.getSelectionPath().getLastPathComponent();
            if (seldctedNod != null && seldctedNod instanceof OperationNode) {
                return (OperationNode) seldctedNod;
            }
        }
        return null;
    }

    /** Implementation of TreeSelectionListener. */
    public void valueChanged(TreeSelectionEvent e) {
        // Both previews are cleared first, so a non-operation selection or a failed conversion
        // leaves them empty instead of still showing the previous operation.
        inputOutput.setInputType(null);
        inputOutput.setOutputType(null);
        String soapAction = "";
        WSDLOperation op = getSelectedOperation();
        if (op != null) {
            soapAction = op.getSOAPAction();
            // A conversion failure is swallowed. If it happens on the output, the input already
            // shown stays in place.
            try {
                XsSchemaNode input = op.getInputStructure();
                XsSchemaNode output = op.getOutputStructure();
                if (input != null) {
                    inputOutput.setInputType(XsModelConverter.makeXsField(input, schema));
                }
                if (output != null) {
                    inputOutput.setOutputType(XsModelConverter.makeXsField(output, schema));
                }
            } catch (Exception ignoreTooTrivial) {}
        }
        inputOutput.setSoapActionText(soapAction);
    }
}
