/*
 * Lets the user pick one of a component's component business views by prefix, see its field
 * mappings read-only, and mark views for deletion. The constructor maps each prefix, with its "__"
 * separator removed, to its view, fills a combo box, and opens the mappings panel on the first
 * view found. The delete button only queues the full prefix and removes it from the combo box, and
 * nothing in the model changes yet. doOK later asks for confirmation and turns the queue into one
 * DeleteComponentBusinessViewEdit inside a compound edit. When the last prefix is removed, the
 * panel's content is replaced by a plain message.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DialogNotOKException;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.DeleteComponentBusinessViewEdit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FieldMappingsComponentPickPanel extends JPanel implements ActionListener {
    private AbstractEditor editor;
    private StandaloneUFSComponent component;
    private JComboBox _componentsList;
    private JButton _deleteButton;
    /**
     * Keys are display prefixes without the trailing "__"; the combo box items are the same
     * strings, so a selected item can be looked up directly here.
     */
    private TreeMap<String, ComponentBusinessView> _componentPrefixesToBVMap;
    private FieldMappingsDialogPanel _mappingsPanel;
    /**
     * Holds full prefixes including "__", the form that getComponentBusinessView and
     * isPrefixForLinkedComponent take; it is filled only by the delete button.
     */
    private ArrayList<String> _componentBVsToDelete = new ArrayList<String>();
    private static final String COMPONENT_PREFIX_LABEL = "Component prefix";
    private static final String DELETE_BUTTON_TEXT = "Delete component business view";
    private static final String NO_COMPONENT_BVS = "No component business views";


    public FieldMappingsComponentPickPanel(AbstractEditor editor) {
        super(new BorderLayout());

        this.editor = editor;
        component = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
        _componentPrefixesToBVMap = new TreeMap<String, ComponentBusinessView>();
        _componentsList = new JComboBox();
        ComponentBusinessView selectedBV = null;

        Iterator<ComponentBusinessView> iter = component.getComponentBusinessViews();

        while (iter.hasNext()) {
            ComponentBusinessView componentBusinessView = iter.next();

            // The first view in iteration order becomes the one shown initially; if the component
            // has none, selectedBV stays null.
            if (selectedBV == null)
                selectedBV = componentBusinessView;

            String prefixStr = componentBusinessView.getComponentPrefix();
            // Drops the two-character separator, e.g. "ADDR__" becomes "ADDR"; a prefix shorter
            // than two characters would make substring throw StringIndexOutOfBoundsException.
            String prefixWithoutSeparator = prefixStr.substring(0, prefixStr.length() - "__".length());
            _componentPrefixesToBVMap.put(prefixWithoutSeparator, componentBusinessView);

            _componentsList.addItem(prefixWithoutSeparator);
        }

        // The listener is attached only after the items are added, so filling the list does not
        // trigger a reload of the mappings panel.
        ComponentSelectionListener listener = new ComponentSelectionListener();
        _componentsList.addActionListener(listener);
        _componentsList.setEnabled(!editor.isReadOnly());

        _deleteButton = new JButton("Delete component business view");
        // The action command is the constant that actionPerformed checks to recognise this button.
        _deleteButton.setActionCommand(DELETE_BUTTON_TEXT);
        _deleteButton.addActionListener(this);
        _deleteButton.setEnabled(!editor.isReadOnly());

        JPanel header = createHeaderPanel();

        _mappingsPanel = new FieldMappingsDialogPanel(editor, selectedBV);
        _mappingsPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        // Mappings on this tab are shown without editing; the selection listener reapplies this
        // each time the view changes.
        _mappingsPanel.setMappingsEditable(false);

        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref, 5dlu, pref:grow, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(header, cc.xy(2, 2));
        pb.add(_mappingsPanel, cc.xy(2, 4));

        add(pb.getPanel(), BorderLayout.CENTER);
    }

    private JPanel createHeaderPanel() {
        FormLayout layout = new FormLayout("pref, 5dlu, default, 5dlu, pref", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.addLabel(COMPONENT_PREFIX_LABEL, cc.xy(1, 1));
        pb.add(_componentsList, cc.xy(3, 1));
        pb.add(_deleteButton, cc.xy(5, 1));
        return pb.getPanel();
    }

    /**
     * Returns null when there is nothing to do, and throws DialogNotOKException when the user
     * declines the deletion prompt, so FieldMappingsDialog.onOK stops before closing.
     */
    public Edit doOK() throws DialogNotOKException {
        EbaseCompoundEdit edit = new EbaseCompoundEdit();

        if (_componentBVsToDelete.size() > 0) {
            // Builds the prompt with one indented line per queued prefix, e.g. "   - ADDR__",
            // followed by "Are you sure?".
            StringBuffer msg = new StringBuffer("The following component business views will be deleted:\n\n");
            Iterator<String> iter = _componentBVsToDelete.iterator();

            while (iter.hasNext()) {
                String cbvPrefix = iter.next();
                msg.append("   - " + cbvPrefix + "\n");
            }

            msg.append("\nAre you sure?");
            if (!DesignerHelper.displayConfirmationMessage(null, msg.toString()))
                throw new DialogNotOKException();

            HashMap<String, ComponentBusinessView> views = new HashMap<String, ComponentBusinessView>();

            // Prefixes that no longer resolve to a view are left out of the map passed to the
            // delete edit.
            for (String compView : _componentBVsToDelete) {
                ComponentBusinessView bcv = component.getComponentBusinessView(compView);

                if (bcv != null)
                    views.put(compView, bcv);
            }

            edit.addEdit(new DeleteComponentBusinessViewEdit(editor, views));
        }

        // The mappings panel is asked for its edit even when nothing is queued for deletion.
        Edit mappingsEdit = _mappingsPanel.doOK();

        if ((mappingsEdit != null) && edit.isSignificant())
            edit.addEdit(mappingsEdit);

        // Callers receive null rather than an empty compound edit.
        return edit.isSignificant() ? edit : null;
    }

    /**
     * Only the delete button is handled here; selection changes go to ComponentSelectionListener.
     */
    public void actionPerformed(ActionEvent e) {
        if (DELETE_BUTTON_TEXT.equals(e.getActionCommand())) {
            String selectedComponentPrefix = (String) _componentsList.getSelectedItem();

            // The "__" separator is added back because the component checks linked status against
            // full prefixes.
            boolean isLinked = component.isPrefixForLinkedComponent(selectedComponentPrefix + "__");

            if (isLinked)
                DesignerHelper.displaySubstitutableInfoMessage(null, "Component business view with prefix $ cannot be deleted since it is part of a linked component.",selectedComponentPrefix);
            else {
                // Removing the prefix from the combo box also stops the same view from being
                // queued twice.
                _componentBVsToDelete.add(selectedComponentPrefix + "__");
                _componentsList.removeItem(selectedComponentPrefix);

                if (_componentsList.getItemCount() > 0) {
                    _componentsList.validate();
                    _componentsList.repaint();
                }
                else {
                    // With no views left, the whole content, including the mappings panel, is
                    // swapped for a single label; _mappingsPanel is still used later by doOK and
                    // validatePanel.
                    removeAll();
                    GridBagPanel panel = new GridBagPanel();
                    panel.add(new JLabel(NO_COMPONENT_BVS), 0, 0, 0.0, 0.0);
                    add(panel, BorderLayout.CENTER);
                    validate();
                    repaint();
                }
            }
        }
    }

    /**
     * FieldMappingsDialog uses this result, together with the primary panel's, to decide whether
     * to show itself at all.
     */
    public boolean validatePanel() {
        return _mappingsPanel.validatePanel();
    }


    /**
     * Points the mappings panel at the view for the newly selected prefix and tells it to refresh;
     * nothing happens when the selected item is null.
     */
    public class ComponentSelectionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String selectedComponentPrefix = (String) _componentsList.getSelectedItem();

            if (selectedComponentPrefix != null) {
                _mappingsPanel.setComponentBusinessView(_componentPrefixesToBVMap.get(selectedComponentPrefix));
                _mappingsPanel.setMappingsEditable(false);
                _mappingsPanel.fireBusinessViewChanged();
            }
        }
    }
}
