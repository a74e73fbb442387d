/*
 * Draws the property name cell, with its tooltip, in the table's selection colours. When the
 * assistant's control is linked, or belongs to a linked component, it adds an icon showing whether
 * the value is local or overridden. A press over that icon asks the row's editor for an override
 * menu and shows it.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors.AdvancedPropertiesEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class AdvancedPropertyLabelRenderer extends DefaultTableCellRenderer {

    /**
     * Both icons and all four colours are looked up once, when the class loads, and are shared by
     * every instance.
     */
    private static final Icon  overriddenValueIcon = DesignerIconFactory.Instance().getImageIcon("images/template_property.gif");
    private static final Icon  localValueIcon      = DesignerIconFactory.Instance().getImageIcon("images/local_property.gif");

    private static final Color selectedBackground  = UIManager.getColor("Table.selectionBackground");
    private static final Color selectedForeground  = UIManager.getColor("Table.selectionForeground");
    private static final Color background          = UIManager.getColor("Table.background");
    private static final Color foreground          = UIManager.getColor("Table.foreground");

    /**
     * Holds the icon label from the most recently built overridable panel; doMouseClick uses its
     * icon width to find the clickable area, and it stays null until such a panel is built.
     */
    private JLabel             iconLabel;
    private boolean            isUnderlyingControlLinked;
    private boolean            isUnderlyingControlLinkedToAComponent;

    /**
     * Link state is captured once here, so a later change to the control's links is not shown
     * until a new renderer is created.
     */
    public AdvancedPropertyLabelRenderer(AdvancedPropertiesModel advancedModel) {
        isUnderlyingControlLinked = advancedModel.isUnderlyingControlLinked();
        isUnderlyingControlLinkedToAComponent = advancedModel.isUnderlyingControlPartOfLinkedComponent();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex,
            int columnIndex) {
        // Assumes column 0 holds an AdvancedPropertyRow, which AdvancedPropertiesModel.getValueAt
        // provides for property rows.
        AdvancedPropertyRow propertyRow = (AdvancedPropertyRow) value;
        return createStyledRenderer(propertyRow, isSelected);
    }

    private JPanel createStyledRenderer(AdvancedPropertyRow propertyRow, boolean isSelected) {
        // A fresh panel is built on every render call, so these colours are applied each time.
        Color bg = (isSelected) ? selectedBackground : background;
        Color fg = (isSelected) ? selectedForeground : foreground;

        // The plain name panel is used only when the control is neither linked nor part of a
        // linked component; either link adds the icon.
        if (!isUnderlyingControlLinked && !isUnderlyingControlLinkedToAComponent) {
            return new ToolTipValuePanel(bg, fg, propertyRow);
        }
        return new OverridableValuePanel(bg, fg, propertyRow);
    }

    private class ToolTipValuePanel extends JPanel {
        private ToolTipValuePanel(Color background, Color foreground, AdvancedPropertyRow propertyRow) {
            super(new BorderLayout());
            initialise(propertyRow.getPropertyName(), propertyRow.getPropertyToolTip(), foreground, background);
        }

        private void initialise(String value, String toolTip, Color foreground, Color background) {

            setBackground(background);
            // A null or empty tooltip leaves the panel with no tooltip at all.
            if (toolTip != null && !toolTip.equals("")) {
                this.setToolTipText(toolTip);
            }
            JLabel label = new JLabel(value);
            label.setForeground(foreground);
            add(label);
        }
    }

    private class OverridableValuePanel extends JPanel {

        private OverridableValuePanel(Color background, Color foreground, AdvancedPropertyRow propertyRow) {
            super(new BorderLayout());
            setBackground(background);
            addLabelPanel(foreground, propertyRow);
            addIconPanel(propertyRow);
        }

        private void addIconPanel(AdvancedPropertyRow propertyRow) {
            // Rows with non-overridable properties count as local, so they always show the local
            // icon.
            Icon icon = (propertyRow.isLocalValue()) ? localValueIcon : overriddenValueIcon;
            iconLabel = new JLabel(icon);
            add(iconLabel, BorderLayout.EAST);
        }

        private void addLabelPanel(Color foreground, AdvancedPropertyRow propertyRow) {
            JLabel label = new JLabel(propertyRow.getPropertyName());
            label.setForeground(foreground);
            if (propertyRow.getPropertyToolTip() != null && !propertyRow.getPropertyToolTip().equals("")) {
                label.setToolTipText(propertyRow.getPropertyToolTip());
            }
            add(label, BorderLayout.CENTER);
        }
    }

    public void doMouseClick(MouseEvent e, int row, int column, AdvancedPropertiesTable table) {
        Rectangle cell = table.getCellRect(row, column, false);
        // Only display menu on mouse down if icon region clicked
        if (iconLabel != null && e.getPoint().x > (cell.x + cell.width) - iconLabel.getIcon().getIconWidth()) {
            Object rowObj = table.getTableModel().getValueAt(row);
            if (rowObj instanceof AdvancedPropertyRow) {
                AdvancedPropertyRow propertyRow = (AdvancedPropertyRow) rowObj;
                // Assumes every property row that reaches this point uses an
                // AdvancedPropertiesEditor.
                AdvancedPropertiesEditor editor = (AdvancedPropertiesEditor) propertyRow.getValueEditor();
                JPopupMenu menu = editor.getOverrideMenu(table, propertyRow, row);
                if (menu != null) {
                    // The menu is shifted left by its preferred width so that it opens towards the
                    // cell rather than past the table's right edge.
                    int x = e.getX() - menu.getPreferredSize().width;
                    menu.show(e.getComponent(), x, e.getY());
                }
            }
        }
    }
}
