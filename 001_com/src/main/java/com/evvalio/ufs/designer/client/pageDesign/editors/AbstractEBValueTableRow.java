/*
 * Property table row whose value is an EBValueData that carries a source type next to its local
 * value. A click on the icon area at the right edge of column 0 opens a popup of override options,
 * which subclasses fill through addOverrideMenuOptions using the addOverrideMenuItem helpers.
 * Choosing an item writes its new EBValueData through setValue, unless it is equivalent to the
 * value captured when the menu was built. The tooltip and the icon both follow the value's source
 * type. setEBValue must be called before the row is read, because getValue and getTooltipText
 * dereference ebValue.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow2;
import com.evvalio.common.gui.dockingFramework.OverridableEditRow;
import com.evvalio.common.gui.tables.PropertyTable;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;
import com.evvalio.ufs.runtime.controls.value.OverrideOptions;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public abstract class AbstractEBValueTableRow extends EditPropertyTableRow2 implements OverridableEditRow {

    private EBValueData ebValue;

    /**
     * Passes every argument straight to EditPropertyTableRow2. ebValue stays null until setEBValue
     * is called.
     */
    public AbstractEBValueTableRow(EditPropertiesLoader propsLoader, String propertyName, PropertyTableRow.EditorType editorType,
                                   PropertyTableRow.ValueType valueType, IdValuePair[] values,
                                   Class<? extends ControlPropertyEdit> editClass,
                                   boolean rebuildTreeOnValueChange, boolean refreshValuesOnChange,
                                   boolean notifyParentRowOnChange) {

        super(propsLoader, propertyName, editorType, valueType, values, editClass,
              rebuildTreeOnValueChange, refreshValuesOnChange, notifyParentRowOnChange);

    }

    public void setEBValue(EBValueData ebValue) { this.ebValue = ebValue; }

    /**
     *
     * @return the EBValueData instance
     */
    public EBValueData getEBValue() { return ebValue; }

    /**
     *
     * @return the LOCAL value from the ebValue data instance
     */
    @Override
    public Object getValue() {
        // Returns only the local part, whatever source type the EBValueData reports.
        return ebValue.getLocalValue();
    }


    public void mouseClicked(JTable table, int column, MouseEvent e) {
        // Only clicks in column 0 of a row that can be overridden are intercepted. Every other
        // click keeps the inherited behaviour.
        if (canOverrideValue() && column == 0)
            overrideValueClicked(table, e);
        else
            super.mouseClicked(table, column, e);
    }


    private void overrideValueClicked(JTable table, MouseEvent e) {
        Point pos = e.getPoint();

        int rowIndex = table.rowAtPoint(pos);
        // This column-0 cell rectangle supplies the right edge against which the icon area is
        // measured.
        Rectangle rowRef = table.getCellRect(rowIndex, 0, false);

        if (!(table instanceof PropertyTable)) {
            // cell clicked on not on PropertyTable, do nothing.
            return;
        }
        PropertyTable propTable = (PropertyTable)table;

        // Only clicks within the last getDefaultableIconWidth pixels of the cell open the menu.
        // For example, a cell at x=0 that is 150 wide, with a 16-pixel icon, reacts only to clicks
        // with x above 134.
        if (pos.x > rowRef.x + rowRef.width - propTable.getDefaultableIconWidth()) {
            // show menu here...
            showOverrideMenuOptions(ebValue, e);
        }

    }

    public String getTooltipText() {
        if (canOverrideValue()) {
            // The source type char is mapped to its OverrideOption, whose text becomes the
            // tooltip. A row that cannot be overridden returns null, so it gets no tooltip.
            char src = ebValue.getSourceType();
            OverrideOption opt = OverrideOptions.findOption(src);
            return opt.toString();
        } else
            return null;
    }

    public Icon getOverrideIcon() {
        if (canOverrideValue()) {
            // A local value shows the 'L' icon and any other source shows 'T'. A row that cannot
            // be overridden always shows 'L'.
            return EBValueUtil.isLocalValue(ebValue) ? OverrideOptions.getOptionIcon('L')
                                                     : OverrideOptions.getOptionIcon('T');
        }
        return OverrideOptions.getOptionIcon('L');
    }

    protected abstract void addOverrideMenuOptions(JPopupMenu popup, EBValueData ebValue);

    private void showOverrideMenuOptions(EBValueData ebValue, MouseEvent e) {

        JPopupMenu popup = new JPopupMenu();

        addOverrideMenuOptions(popup, ebValue);

        // The popup is shifted left by its preferred width so that it ends at the click. For
        // example, a click at x=300 with a 120-wide popup opens it at x=180.
        int x = e.getX() - popup.getPreferredSize().width;

        popup.show(e.getComponent(), x, e.getY());

    }

    /**
     * Takes the check state from oldValue; every overload ends in the label-based version.
     */
    protected JCheckBoxMenuItem addOverrideMenuItem(JPopupMenu popup, EBValueData oldValue, EBValueData newValue, OverrideOption option) {
        // the item is selected when the current source type matches the option
        boolean selected = oldValue.getSourceType() == option.getType();
        return addOverrideMenuItem(popup, oldValue, newValue, option, selected);
    }

    protected JCheckBoxMenuItem addOverrideMenuItem(JPopupMenu popup, EBValueData oldValue, EBValueData newValue, OverrideOption option, boolean selected) {
        return addOverrideMenuItem(popup, option.toString(), oldValue, newValue, selected);
    }

    /**
     * Each item is a JCheckBoxMenuItem driven by a MenuItemAction that holds both values. It is
     * added to the popup and returned so the caller can adjust it.
     */
    protected JCheckBoxMenuItem addOverrideMenuItem(JPopupMenu popup, String label, EBValueData oldValue, EBValueData newValue, boolean selected) {
        MenuItemAction action = new MenuItemAction(label, oldValue, newValue);
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);

        item.setSelected(selected);

        popup.add(item);

        return item;
    }

    private class MenuItemAction extends AbstractAction {

        private EBValueData oldValue;
        private EBValueData newValue;

        private MenuItemAction(String itemName, EBValueData oldValue, EBValueData newValue) {

            this.oldValue = oldValue;
            this.newValue = newValue;
            putValue(NAME, itemName);
        }

        public boolean isEnabled() {
            return true;
        }

        public void actionPerformed(ActionEvent e) {

            // The comparison is against the value captured when the menu was built, not a later
            // one. Picking an equivalent option changes nothing; otherwise setValue applies
            // newValue.
            if (!EBValueUtil.isEquivalent(newValue, oldValue)) {
                setValue(newValue);
            }

        }

    }

}
