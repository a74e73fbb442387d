/*
 * Property-table row that edits a control's class and style values together through one popup
 * dialog. Clicking the row, or choosing the menu item offered by the override icon, calls
 * popupButton. popupButton gathers override options for both values, shows the dialog and, on OK
 * with changes, applies both values as one compound edit through the editor. The row displays the
 * two runtime values joined by a semicolon, and its override icon and click handling depend on
 * canOverrideValue.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.common.gui.dockingFramework.EditPropertiesView;
import com.evvalio.common.gui.dockingFramework.OverridableEditRow;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.tables.PropertyTable;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.editors.controlStyle.ControlStylePropertiesDialog;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;
import com.evvalio.ufs.runtime.controls.value.OverrideOptions;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class StyleAndClassTableRow extends PropertyTableRow implements OverridableEditRow
{
    protected ControlPropertiesLoader loader;
    private EBValue<String> classEbValue;
    private EBValue<String> styleEbValue;

    public StyleAndClassTableRow(ControlPropertiesLoader loader, String name, EBValue<String> classEbValue, EBValue<String> styleEbValue)
    {
        // The row stores no value of its own; getValue derives the displayed text from the two
        // EBValues.
        super(loader.propertiesView(), name, null , EditorType.EDITOR_TYPE_POPUP, ValueType.VALUE_TYPE_OBJECT);
        
        this.loader = loader;
        this.classEbValue = classEbValue;
        this.styleEbValue = styleEbValue;
        
        super.setClickListener(new PropertyTableRowClickListener()
        {
            public void clicked(PropertyTableRow row)
            {
                popupButton();
            }
       });
    }

    public void popupButton()
    {
        boolean canOverride = canOverrideValue();
        
        // For each override option the map holds the runtime value for that option's source type,
        // and the dialog receives both maps.
        HashMap<OverrideOption,Object> classOverrideOptions = new HashMap<OverrideOption,Object>();
        for (OverrideOption classOption : EBValueUtil.getOverrideOptions(classEbValue, false))
        {
            classOverrideOptions.put(classOption, classEbValue.getRuntimeValue_forSourceType(classOption.getType()));
        }
        HashMap<OverrideOption,Object> styleOverrideOptions = new HashMap<OverrideOption,Object>();
        for (OverrideOption styleOption : EBValueUtil.getOverrideOptions(styleEbValue, false))
        {
            styleOverrideOptions.put(styleOption, styleEbValue.getRuntimeValue_forSourceType(styleOption.getType()));
        }

        // canOverride is passed for both the class and the style parameters.
        ControlStylePropertiesDialog dialog = new ControlStylePropertiesDialog
        (
                (ClassEditor) loader.propertiesView().getEditor(),
                getName(),
                classEbValue,
                classOverrideOptions,
                styleEbValue,
                styleOverrideOptions,
                canOverride,
                canOverride
        );
        String result = dialog.showModal();
        // Nothing is recorded when the dialog is cancelled or left unchanged.
        if ( StringUtil.areStringsEqual(result,"OK") && dialog.hasValuesChanged() )
        {
            EBValueData cls = dialog.getClasses();
            EBValueData stl = dialog.getStyle();

            EditPropertiesView propertiesView = loader.propertiesView();
            AbstractEditor editor = propertiesView.getEditor();
            Control control = loader.getControl();
            
            // Each edit targets its own value's metadata path on the current control.
            ControlPropertyEdit clasEdit  = new ControlPropertyEdit(propertiesView,editor,control,classEbValue.getMetadata().getPath(),cls);
            ControlPropertyEdit styleEdit = new ControlPropertyEdit(propertiesView,editor,control,styleEbValue.getMetadata().getPath(),stl);

            String label = this.getName();
            // Lower-cases the first letter for the description, so a row named Style gives style;
            // a null or empty name gives an empty string.
            String labelStr = !StringUtil.isStringNullOrEmpty(label) ? Character.toLowerCase(label.charAt(0)) + label.substring(1) : "";
            String ctrlid = control.getId();
            String description = SetPropertyEdit.makePropertyEditDescription("Control", ctrlid, labelStr);
            // Both edits go into one compound edit performed in a single call, so the class and
            // style changes are applied together under one description.
            EbaseCompoundEdit edit = new EbaseCompoundEdit(description);
            edit.addEdit(clasEdit);
            edit.addEdit(styleEdit);
            editor.performEdit(edit);

        }
    }

    public Object getValue()
    {
        // Joins the class value, then the style value, with a semicolon only when both are
        // present: main and color:red give main;color:red, and a missing class gives just
        // color:red.
        StringBuilder sb = new StringBuilder();
        if (classEbValue != null)
        {
            Object rtValue = classEbValue.getRuntimeValue(null);
            if (rtValue != null)
            {
                sb.append(rtValue);
            }
        }
        if (styleEbValue != null)
        {
            Object rtValue = styleEbValue.getRuntimeValue(null);
            if (rtValue != null)
            {
                if (sb.length() > 0)
                {
                    sb.append(";");
                }
                sb.append(rtValue);
            }
        }
        return sb.toString();
    }

    public void setValue(Object aValue)
    {

    }

    /**
     * All four must hold: the row is enabled, the loader's property set is linked,
     * overrideLocalValueUnsupported returns true, and the editor is not read-only.
     */
    public boolean canOverrideValue()
    {
        return 
            super.isEnabled() && 
            loader.isPropertySetLinked() && 
            loader.overrideLocalValueUnsupported() && 
            !loader.propertiesView().getEditor().isReadOnly();
    }

    private boolean useColoredIcon()
    {
        // True when overriding is not possible at all, or when either value is local; a null value
        // counts as not local.
        return !canOverrideValue() || (classEbValue != null && EBValueUtil.isLocalValue(classEbValue)) || (styleEbValue != null && EBValueUtil.isLocalValue(styleEbValue)) ;
    }

    public Icon getOverrideIcon()
    {
        return useColoredIcon() ? OverrideOptions.getOptionIcon('L') : OverrideOptions.getOptionIcon('T');
    }

    public String getTooltipText()
    {
        return null;
    }

    public void mouseClicked(JTable aTable, int column, MouseEvent e)
    {
        // Column 0 clicks go to the override handler only when overriding is allowed; all other
        // clicks follow the base row behaviour.
        if (canOverrideValue() && column == 0)
            overrideValueClicked(aTable, e);
        else
            super.mouseClicked(aTable, column, e);
    }

    private void overrideValueClicked(JTable aTable, MouseEvent e)
    {
        Point point = e.getPoint();
        int rowIndex = aTable.rowAtPoint(point);
        Rectangle rect = aTable.getCellRect(rowIndex,0,false);
        if (aTable instanceof PropertyTable)
        {
            // Only clicks within the icon width at the right end of the first cell open the menu;
            // in a table that is not a PropertyTable the click is ignored.
            if (point.x > ((rect.x+rect.width)-((PropertyTable)aTable).getDefaultableIconWidth()))
            {
                showPopupMenu(e);
            }
        }
    }

    private void showPopupMenu(MouseEvent e)
    {
        JPopupMenu menu = new JPopupMenu();
        menu.add(showStyleDialog);
        // Offsets by the menu's preferred width so it opens to the left, with its right edge at
        // the pointer.
        int x = e.getX() - menu.getPreferredSize().width;
        menu.show(e.getComponent(),x,e.getY());
    }

    /**
     * Menu item that reopens the same dialog as a plain row click.
     */
    private Action showStyleDialog = new BaseAction()
    {
        protected String getItemText()
        {
            return "Show style dialog";
        }

        public void actionPerformed(ActionEvent e)
        {
            popupButton();
        }
    };
}
