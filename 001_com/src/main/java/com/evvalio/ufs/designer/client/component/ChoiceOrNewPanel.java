/*
 * Row that pairs a combo box of choices with an add button. The combo starts with a "-- Please
 * select --" placeholder, followed by each choice not found in the exclusion list. The button
 * calls the subclass's doNewElement, which can put a new entry in the list with addAndSelect. A
 * drill-down mouse listener is attached only when an entity type is given. Selection reads turn
 * the placeholder into null.
 */
package com.evvalio.ufs.designer.client.component;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DrillDownMouseListener;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

public abstract class ChoiceOrNewPanel extends GridBagPanel {
    private JComboBox _chooser;
    private JButton _newButton;
    private DesignerFunctionFrame _function;
    private JDialog _container;

    public ChoiceOrNewPanel(JDialog container, DesignerFunctionFrame function, Collection choiceList, Collection exclusionsList, String currentSelection, String toolTipText, String entityType) {
        this._container = container;
        this._function = function;
        this._chooser = new JComboBox();
        this._chooser.addItem("-- Please select --");
        // choiceList must not be null. Exclusions are matched with contains, and a null exclusion
        // list excludes nothing.
        Iterator iterator = choiceList.iterator();

        while(iterator.hasNext()) {
            Object item = iterator.next();
            if (exclusionsList == null || !exclusionsList.contains(item)) {
                this._chooser.addItem(item);
            }
        }

        ImageIcon newIcon = DesignerIconFactory.Instance().getImageIcon("images/Add24.gif");
        this._newButton = new JButton(newIcon);
        this._newButton.setToolTipText(toolTipText);
        this._newButton.setMargin(new Insets(0, 0, 0, 0));
        this._newButton.setContentAreaFilled(false);
        this._newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ChoiceOrNewPanel.this.doNewElement();
            }
        });
        if (currentSelection != null) {
            // The combo is not editable, so an item not in the list is ignored and the
            // placeholder, selected by the first addItem, stays selected.
            this._chooser.setSelectedItem(currentSelection);
        } else {
            this._chooser.setSelectedIndex(0);
        }

        if (entityType != null) {
            this._chooser.addMouseListener(new DrillDownMouseListener(this._function, entityType, container, true));
        }

        int ypos = 0;
        // The combo in column 1 takes all extra width, with a 4-pixel gap before the fixed-size
        // button in column 2.
        this.add(this._chooser, 1, ypos, 1.0D, 0.0D, new Insets(0, 0, 0, 4));
        this.add(this._newButton, 2, ypos++, 0.0D, 0.0D);
    }

    protected abstract void doNewElement();

    public void addAndSelect(String item) {
        this._chooser.addItem(item);
        this._chooser.setSelectedItem(item);
    }

    public int getSelectedIndex() {
        return this._chooser.getSelectedIndex();
    }

    public Object getSelectedItem() {
        // Casts to String, so every choice must be a String.
        String selection = (String)this._chooser.getSelectedItem();
        return !"-- Please select --".equals(selection) ? selection : null;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this._chooser.setEnabled(enabled);
        this._newButton.setEnabled(enabled);
    }

    public void addChoiceListener(ActionListener listener) {
        this._chooser.addActionListener(listener);
    }

    /**
     * Name and tooltip-free lookups go to the combo itself, so a component search by name finds
     * the chooser.
     */
    public void setName(String name) {
        this._chooser.setName(name);
    }

    public String getName() {
        return this._chooser.getName();
    }

    public JComboBox getChooser() {
        return this._chooser;
    }

    /**
     * Gives the same result as getSelectedItem, since that already turns the placeholder into
     * null.
     */
    public String getSelectedIValue() {
        String value = (String)this.getSelectedItem();
        return value != null && value.equals("-- Please select --") ? null : value;
    }
}
