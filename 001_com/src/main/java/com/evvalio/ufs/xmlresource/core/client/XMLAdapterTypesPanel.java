package com.evvalio.ufs.xmlresource.core.client;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.bindings.shared.BindingResourceSerializer;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.resource.NewResourceGUIPanelInterface;
import com.evvalio.ufs.mapping.CustomSource;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * This Panel will be displayed for the user to choose the XML adapter to use for the
 * resource.
 */
public class XMLAdapterTypesPanel extends JPanel implements NewResourceGUIPanelInterface, ItemListener {
	/**
	 * The combo box presented the user with the list of adapters available
	 */
	private JComboBox combo;

	/**
	 * Text Area used to display a description of each selection
	 */
	private JTextArea description;

	/**
	 * label of the panel
	 */
	protected String label = "Select XML Adapter :";

	/**
	 * Constructor of the class. It builds the adapter combo box and the description area.
	 *
	 */
	public XMLAdapterTypesPanel() {
		// FormLayout grid: column 1 holds the label, column 2 is a 5dlu gap and column 3 holds the
		// combo and takes spare width. Row 1 holds the combo, row 2 is a 3dlu gap and row 3 holds
		// the description and takes spare height.
		super(new BorderLayout());
		FormLayout layout = new FormLayout("pref, 5dlu, fill:pref:grow",
					"pref, 3dlu, fill:pref:grow");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		JPanel descPanel = new JPanel(new BorderLayout());
		// The code relies on the returned array holding the text area first and its scroll pane
		// second.
		Component[] comps = SwingUtil.makeReadOnlyTextArea(10, descPanel, false, false, false);
		description = (JTextArea)comps[0];
		JScrollPane scroll = (JScrollPane)comps[1];
					
		combo = new JComboBox();
		// The listener is attached before any items exist, so the first addItem, which selects
		// that item, already fills in the description.
		combo.addItemListener(this);
		descPanel.setBorder(new TitledBorder("Adapter Description"));
		descPanel.add(scroll, BorderLayout.CENTER);
		pb.addLabel(label, cc.xy(1, 1));
		pb.add(combo, cc.xy(3, 1));
		// The description panel spans all three columns, under both the label and the combo.
		pb.add(descPanel, cc.xyw(1, 3, 3));
		JPanel panel = pb.getPanel();
		this.add(panel, BorderLayout.CENTER);
	}

	/**
	 * Change the content of the description in case a different entry is selected.
	 */
	public void itemStateChanged(ItemEvent e) {
		// This reads the current selection instead of the event item, so the deselect and select
		// events of one change both leave the same text.
		Object selobj = combo.getSelectedItem();
				
		if (selobj != null && selobj instanceof AdapterConfig) {
			description.setText(((AdapterConfig)selobj).getDescription());
		} else {
			description.setText("");
		}
	}

	public void initialise(ResourceConfig resourceConfig) {
		// Items are appended in configuration order with no duplicate check. On an empty combo the
		// first item added becomes the selection.
		AdapterConfig[] adapters = resourceConfig.getPrimaryAdapterConfigs();
					
		for (int i = 0; i < adapters.length; i++) {
			combo.addItem(adapters[i]);
		}			
	}

	public void addSecondaryAdapters(ResourceConfig resourceConfig) {
		AdapterConfig[] adapters = resourceConfig.getAdapterConfigs();
			
		for (int i = 0; i < adapters.length; i++) {
			// This cast holds only while the combo keeps the default model created by new
			// JComboBox(). getIndexOf compares with equals, so adapters already listed, such as
			// primaries, are skipped and keep their position.
			if (((DefaultComboBoxModel)combo.getModel()).getIndexOf(adapters[i]) == -1) {
				combo.addItem(adapters[i]);
			}
		}
	}

	/**
	 * A selection must exist, or conf is null and getId fails. Any combo that received at least
	 * one item has one. The new adapter entry is appended to the properties already stored on the
	 * resource, and then written back.
	 */
	public void initialiseResource(CustomSource resource, ResourceConfig config) {
		// Get the selected adapter object
		AdapterConfig conf = getSelectedAdatperConfig();
		// Initialise the property serializer
		BindingResourceSerializer ser = new BindingResourceSerializer();
		// Use the serializer to read the settings from the resource
		BindingResourceProp prop = ser.deserialize(config, resource);
					
		// Create a default info bean
		AdapterInfo adapter = new AdapterInfo();
					
		// Set the adapter ID 
		adapter.setAdatperID(conf.getId());
					
		prop.addAdapter(adapter);
					
		// Save property to the resource
		ser.serialize(resource, prop);
	}

	public void setSelectedAdatper(AdapterConfig adapter) {
		combo.setSelectedItem(adapter);
	}

	public AdapterConfig getSelectedAdatperConfig() {
		return (AdapterConfig)combo.getSelectedItem();		
	}
}
