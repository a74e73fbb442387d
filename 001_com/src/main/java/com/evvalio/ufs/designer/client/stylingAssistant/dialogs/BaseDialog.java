/*
 * Abstract base for the styling dialogs that holds the ControlProperties being edited, a
 * PropertyControlFactory bound to this dialog, and two lists filled by the property controls.
 * Controls report edits through propertyChanged and register through registerPropertyPanel. Clear
 * and Cancel then act on the registered panels, and doModalDialog returns the collected changes
 * only when the dialog ends with OK. The static row helpers, getInitialValue and getPropertyValue
 * are shared with subclasses that build reusable panels.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.dialogs;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.common.reflection.PathNotFoundException;
import com.evvalio.common.reflection.PathReflection;
import com.evvalio.ufs.designer.client.pageDesign.WestButtonExtensionPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class BaseDialog extends ButtonDialog implements PropertyChangedListener
{
    private static final Logger log = Logger.getLogger(BaseDialog.class);

    private static final String CLEAR_LABEL = "Clear";

    protected PropertyControlFactory factory;

    /**
     * Holds the edits reported by controls; doModalDialog returns it on OK, and it is emptied on
     * cancel and on close.
     */
    private Collection<ChangedPropertyPanelControl> changedControls = new ArrayList<ChangedPropertyPanelControl>();

    /**
     * Holds each panel passed to registerPropertyPanel; Clear and Cancel act on every entry.
     */
    private Collection<PropertyPanelControl> propertyPanels = new ArrayList<PropertyPanelControl>();

    protected ControlProperties underlyingProps;
    private boolean areUnderlyingPropsLinked;
    /**
     * Starting values keyed by field label; the map may be null, and then every lookup yields
     * null.
     */
    private Map<String, String> initialProps;

    public BaseDialog(ControlProperties underlyingProperties, String title,
            boolean areUnderlyingPropertiesLinked, Map<String, String> initialProperties)
    {
        super(getTopLevelDialog(), false);
        setupDialog(underlyingProperties, title, areUnderlyingPropertiesLinked, initialProperties);
    }

    /**
     * A subclass may override this to postpone setup until its own fields are set and then call it
     * itself, as BorderDialog does. Fields are assigned before initialise because subclass content
     * reads factory, underlyingProps and the initial values.
     */
    protected void setupDialog(ControlProperties underlyingProperties, String title,
            boolean areUnderlyingPropertiesLinked, Map<String, String> initialProperties)
    {
        underlyingProps = underlyingProperties;
        factory = new PropertyControlFactory(this);
        areUnderlyingPropsLinked = areUnderlyingPropertiesLinked;
        initialProps = initialProperties;

        setTitle(title);
        initialise();
        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    /**
     * Static form for panel builders that receive the map as a parameter; a null map gives null
     * for every name.
     */
    protected static String getInitialValue(Map<String, String> initialValues, String propertyName)
    {
        return initialValues != null ? initialValues.get(propertyName) : null;
    }

    protected String getInitialValue(String propertyName)
    {
        return initialProps != null ? initialProps.get(propertyName) : null;
    }

    public Map<String, String> getInitialProps()
    {
        return initialProps;
    }

    protected void initialise()
    {
        super.initialise();
        addStandardButtons(false, true, true, true, this);

        // Adds an extra Clear button after the standard ones; pressing it runs clear() on every
        // registered panel.
        JButton clear = new JButton(CLEAR_LABEL);
        clear.addActionListener(new ClearListener());
        addButton(clear);
    }

    abstract protected JComponent createContentPanel();

    @Override
    protected ButtonPanel createButtonPanel()
    {
        return new WestButtonExtensionPanel();
    }

    private class ClearListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            clear();
        }
    }

    /**
     * Places the control's label at startColumn, vertically centred, and its component two columns
     * further right, which leaves the gap column between them. For example, startColumn 6 puts the
     * label in column 6 and the field in column 8. A null control adds nothing, so that row stays
     * empty.
     */
    protected static void addRow(PanelBuilder panelBuilder, PropertyPanelControl control,
            int startColumn, int row)
    {
        if (control != null)
        {
            panelBuilder.add(control.createLabelPanel(), new CellConstraints(startColumn, row,
                    CellConstraints.DEFAULT, CellConstraints.CENTER));
            panelBuilder.add(control.createComponent(), new CellConstraints(startColumn + 2, row));
        }
    }

    protected static void addRowWithSpan(PanelBuilder panelBuilder, PropertyPanelControl control,
            int startColumn, int row, int width)
    {
        if (control != null)
        {
            panelBuilder.add(control.createLabelPanel(), new CellConstraints(startColumn, row,
                    CellConstraints.DEFAULT, CellConstraints.CENTER));
            // The component spans width columns starting at startColumn + 2, over a single row.
            panelBuilder.add(control.createComponent(), new CellConstraints(startColumn + 2, row, width, 1));
        }
    }

    protected static void addRow(PanelBuilder panelBuilder, PropertyPanelControl control,
            int row)
    {
        // Starts at column 1, which suits plain label, gap and field layouts.
        addRow(panelBuilder, control, 1, row);
    }

    protected static void addRowWithSpan(PanelBuilder panelBuilder, PropertyPanelControl control,
            int row, int width)
    {
        addRowWithSpan(panelBuilder, control, 1, row, width);
    }

    public void propertyChanged(ChangedPropertyPanelControl control)
    {
        changedControls.add(control);
    }

    public void registerPropertyPanel(PropertyPanelControl control)
    {
        propertyPanels.add(control);
    }

    public void removePropertyChanges(ChangedPropertyPanelControl control)
    {
        // Matches are collected first and removed afterwards, because removing from
        // changedControls while iterating over it would fail. Every entry for the same underlying
        // control, compared by identity, is dropped.
        ArrayList<ChangedPropertyPanelControl> remove = new ArrayList<ChangedPropertyPanelControl>();
        for (ChangedPropertyPanelControl c : changedControls)
            if (c.getControl() == control.getControl())
                remove.add(c);
        changedControls.removeAll(remove);
    }

    public Collection<ChangedPropertyPanelControl> doModalDialog()
    {
        // Only the OK result returns the collected changes; any other result gives null.
        if (StringUtil.areStringsEqual(showModal(), "OK"))
        return changedControls;
        else
            return null;
    }

    public void onCancel()
    {
        super.onCancel();
        // Each registered panel cancels its cleared properties before the lists are emptied, so
        // this loop must run before the clear calls below.
        for (PropertyPanelControl control : propertyPanels)
            control.cancelClearedProperties();
        changedControls.clear();
        propertyPanels.clear();
    }

    public void onClose()
    {
        super.onClose();
        changedControls.clear();
        propertyPanels.clear();
    }

    protected void onHelp()
    {
        super.onHelp();
    }

    protected void clear()
    {
        for (PropertyPanelControl control : propertyPanels)
            control.clearUnderlyingProperties();
    }

    protected static String getPropertyValue(ControlProperties underlyingProperties, String property)
    {
        try
        {
            // The property path is resolved by reflection on underlyingProperties and the result
            // is cast to EBValue; a null runtime value becomes an empty string.
            Object value = ((EBValue)PathReflection.getValue(
                underlyingProperties, property)).getRuntimeValue(null);
            return value == null ? "" : value.toString();
        }
        catch (PathNotFoundException e)
        {
            // A missing path is logged and reported as an empty string instead of being thrown.
            log.error("Failed to find property: " + property + " in underlying control");
            return "";
        }
    }

    public boolean isUnderlyingControlLinked()
    {
        return areUnderlyingPropsLinked;
    }
}
