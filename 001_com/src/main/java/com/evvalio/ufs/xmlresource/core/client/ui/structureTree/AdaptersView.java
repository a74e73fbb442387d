/*
 * Displays the editing panel for whichever adapter node is selected. load takes the adapter key
 * from the node's NameValuePair, finds its AdapterInfo, and looks up the AdapterConfig for that
 * adapter's type ID in the SystemConfigInstance singleton. It then asks that config to build an
 * adapter-specific panel, initialises and loads it, and swaps it into the centre. save passes the
 * request on to whichever panel was last installed.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.NameValuePair;
import com.evvalio.common.gui.multiviewPanel.MultiviewTreeNode;
import com.evvalio.common.gui.multiviewPanel.MultiviewView;
import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class AdaptersView extends JPanel implements MultiviewView {
    private XMLResourceProp resourceProps;

    private XMLResourceObservable observable;

    private AdapterPanelInterface adapterPanel;

    /**
     * The key of the adapter most recently loaded.
     */
    private String adapterName;

    public AdaptersView(XMLResourceProp resourceProps,
            XMLResourceObservable observable) {
        this.observable = observable;
        this.resourceProps = resourceProps;
        setLayout(new BorderLayout());
    }

    public void load(MultiviewTreeNode treeNode) {
        // Works only for nodes whose user object is a NameValuePair, such as AdapterTreeNode.
        NameValuePair adapterPair =
                (NameValuePair) ((DefaultMutableTreeNode) treeNode).getUserObject();
        adapterName = adapterPair.getValue();
        AdapterInfo adapterInfo = resourceProps.getAdapter(adapterName);
        SystemConfig sysConfig = SystemConfigInstance.getInstance();
        AdapterConfig config =
                sysConfig.getAdapterConfig(adapterInfo.getAdatperID());
        // The new panel replaces the old one only after initialise and load both succeed. On an
        // exception the message is shown, and the previous panel stays displayed and stays the one
        // saved.
        try {
            AdapterPanelInterface newPanel = config.makeAdapterPanel();
            newPanel.initialise(resourceProps, config, observable);
            newPanel.load(adapterName);
            adapterPanel = newPanel;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                this,
                e.getMessage(),
                "Adapter panel instantiation Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        removeAll();
        // The cast requires every AdapterPanelInterface made by a config to be a JPanel.
        // validate() lays out the replaced content.
        this.add((JPanel) adapterPanel, BorderLayout.CENTER);
        validate();
    }

    /**
     * Returns true when no panel has been loaded yet, and false only when the current panel's save
     * refuses. The node argument is not used.
     */
    public boolean save(MultiviewTreeNode nodeObject) {
        if (adapterPanel != null && !adapterPanel.save()) {
            return false;
        }
        return true;
    }
}
