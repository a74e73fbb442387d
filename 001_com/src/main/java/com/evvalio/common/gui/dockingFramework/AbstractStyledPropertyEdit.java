/*
 * Represents one property-table row whose shown value merges two separately sourced attributes, a
 * class value and a style value, either of which may be null. Clicking the row, or choosing the
 * popup item from the icon area of the name column, opens a ControlStylePropertiesDialog. When
 * that dialog returns OK with changes, one SetClassAndStylePropertyEdit carrying both new values
 * is handed to the editor's performEdit, so the row never stores values itself. The override icon,
 * tooltip and displayed text are all derived on demand from the current classes and style fields
 * and from canOverrideValue.
 */
package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.tables.PropertyTable;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.pageDesign.editors.controlStyle.ControlStylePropertiesDialog;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;
import com.evvalio.ufs.runtime.controls.value.OverrideOptions;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * This class represents the display and information for a class and style property
 * of a control, where the property may have multiple possible sources. Since
 * multiple sources are in play, this class has to override all the default
 * PropertyTable methods that use a single value.
 *
 */
public abstract class AbstractStyledPropertyEdit extends PropertyTableRow implements
        OverridableEditRow
{
    /**
     * Supplies the conditions read by canOverrideValue and is passed on to each edit created in
     * editStyle.
     */
    protected EditPropertiesLoader loader;
    /**
     * Class and style sources. Either may be null when the control lacks that property, and every
     * method here checks for null before using them. Nothing in this class assigns them.
     */
    protected DesignerAttributeValue classes;
    protected DesignerAttributeValue style;
    protected Object srcObject;

    public AbstractStyledPropertyEdit(final EditPropertiesLoader loader, final EditPropertiesView view, final String name,
                                      final Object srcObject)
    {
        // The value argument is null because getValue computes the displayed text from classes and
        // style instead of a stored value.
        super(view, name, null,
                PropertyTableRow.EditorType.EDITOR_TYPE_POPUP,
                PropertyTableRow.ValueType.VALUE_TYPE_OBJECT);

        this.loader = loader;
        this.srcObject = srcObject;
        // The listener captures the constructor arguments, so a row click always uses the loader,
        // view and name given here.
        setClickListener(new PropertyTableRowClickListener ()
        {
            public void clicked(PropertyTableRow row)
            {
                editStyle(loader, view, srcObject, name);
            }
        });
    }

    /**
     * Supplies the description given to each SetClassAndStylePropertyEdit built in editStyle.
     */
    protected abstract String createDescription(String label, Object srcObject);

    /**
     * Edits the style property values for a control.
     */
    public void editStyle(EditPropertiesLoader loader, EditPropertiesView view, Object srcObject, String label)
    {
        // The same flag is passed twice to the dialog, so class and style share one override
        // setting.
        boolean canOverride = canOverrideValue();
        ControlStylePropertiesDialog dialog = new ControlStylePropertiesDialog((ClassEditor)view.getEditor(),
                label, classes, style, canOverride, canOverride, false);
        String result = dialog.showModal();
        // Nothing is recorded when the dialog is cancelled or closed with unchanged values.
        if (StringUtil.areStringsEqual(result, "OK") && dialog.hasValuesChanged())
        {
            EBValueData cls = dialog.getClasses();
            EBValueData stl = dialog.getStyle();
            // A property absent on the control yields a null value and source type 'L', so the
            // edit always receives both value and type pairs even when only one property exists.
            String classesVal = classes != null ? (String)cls.getLocalValue() : null;
            String styleVal = style != null ? (String)stl.getLocalValue() : null;
            char classType = classes != null ? cls.getSourceType() : 'L';
            char styleType = style != null ? stl.getSourceType() : 'L';
            String description = createDescription(label, srcObject);
            SetClassAndStylePropertyEdit edit = new SetClassAndStylePropertyEdit(loader, view.getEditor(),
                    srcObject, classes, style, classType, classesVal, styleType, styleVal, description);
            // The values are applied only through the editor's performEdit; this row changes no
            // state of its own.
            view.getEditor().performEdit(edit);
        }
    }

    public Object getValue()
    {
        // Each present property is unwrapped to a string, then both are merged by the dialog's
        // static helper, so the row shows the same text format the dialog uses.
        String classesVal = classes != null ? getStringValue(classes.getValue()) : null;
        String styleVal = style != null ? getStringValue(style.getValue()) : null;
        return ControlStylePropertiesDialog.getStringValue(classesVal, styleVal);
    }

    private String getStringValue(Object value)
    {
        // A value wrapped in an AttributeValue is unwrapped one level. Anything else must already
        // be a String or null, since it is cast directly.
        if(value instanceof AttributeValue)
        {
            return (String)((AttributeValue)value).getValue();
        }
        else
        {
            return (String)value;
        }
    }

    public void setValue(Object aValue)
    {
        // Setting value done via edits or dialog
    }
    
    public boolean canOverrideValue()
    {
        // All four conditions must hold: the row is enabled, the loader's property set is linked,
        // loader.overrideLocalValueUnsupported() returns true, and the editor is not read-only. If
        // any fails, the dialog opens without override options and name-column clicks go to the
        // default handling.
        return super.isEnabled() && loader.isPropertySetLinked() && loader.overrideLocalValueUnsupported() 
        	&& !loader.propertiesView.getEditor().isReadOnly();
    }

    /**
     * The colored icon is used when the value cannot be overridden or when
     * either the class or the style has a local value.
     */
    private boolean useColoredIcon()
    {
        // Example: with overriding allowed, classes local and style null, the result is true and
        // getOverrideIcon returns the 'L' icon. The 'T' icon appears only when overriding is
        // allowed and no present value is local.
        return !canOverrideValue() ||
            (classes != null && classes.isLocalValue()) ||
            (style != null && style.isLocalValue());
    }

    /**
     * Shows either the local or the token icon depending on the sources of
     * the class and style values.
     *
     * @return the appropriate radio button icon
     */
    public Icon getOverrideIcon()
    {
        return useColoredIcon() ? 
            OverrideOptions.getOptionIcon('L') :
            OverrideOptions.getOptionIcon('T');
    }
    
    public String getTooltipText()
    {
    	// Example: with both present the text reads "Class: <class tip>, Style: <style tip>". With
    	// only one present there is no separator, and with neither the result is an empty string.
    	StringBuffer sb = new StringBuffer();
    	if(classes != null)
    	{
    		sb.append("Class: ");
    		sb.append(classes.getToolTipText());
    		if(style != null)
    		{
    			sb.append(", ");
    		}
    	}
    	
        if (style != null)
        {
            sb.append("Style: ");
            sb.append(style.getToolTipText());
        }
        return sb.toString();
    }
    
    public void mouseClicked(JTable table, int column, MouseEvent e)
    {
    	//If you can Override the value and the column is the name column.
        if (canOverrideValue() && column == 0)
        {
            overrideValueClicked(table, e);
        }
        else
        {
            // This runs when overriding is not allowed or for any column other than the name
            // column. A name-column click with overriding allowed never reaches it, even outside
            // the icon area.
            super.mouseClicked(table, column, e);
        }
    }
    
    private void overrideValueClicked(JTable table, MouseEvent e)
    {
    	Point point = e.getPoint();
    	final int rowIndex = table.rowAtPoint( point );
    	// Only the rightmost strip of the name cell, as wide as the table's defaultable icon,
    	// opens the menu. For example, a cell at x 0 with width 120 and an icon width of 16 reacts
    	// to clicks with x above 104. Tables that are not a PropertyTable never show it.
    	Rectangle rect = table.getCellRect(rowIndex, 0, false);
 
    	if (table instanceof PropertyTable &&
    			point.x > ((rect.x + rect.width) - ((PropertyTable)table).getDefaultableIconWidth()))
    	{
            showPopupMenu(e);
        }
    }
    
    private void showPopupMenu(MouseEvent e)
    {
    	JPopupMenu popupMenu = new JPopupMenu();

        popupMenu.add(showStyleDialog);
        
        // Shifting left by the menu's preferred width puts the menu's right edge at the click
        // point.
        int x = e.getX() - popupMenu.getPreferredSize().width;
    	popupMenu.show(e.getComponent(), x, e.getY());
    }
    
    /**
     * Built with each row. It opens the dialog with this row's loader and source object, the row's
     * current name as the label, and the propertiesView field cast to EditPropertiesView.
     */
    private Action showStyleDialog = new BaseAction()
    {
		protected String getItemText()
		{
			return "Show style dialog";
		}
		
		public void actionPerformed(ActionEvent arg0)
		{
			editStyle(loader, (EditPropertiesView)propertiesView, srcObject, getName());
		}
    };
}
