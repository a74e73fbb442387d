package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertyPanelMultipleColumnSizeControl extends JPanel implements PropertyPanelCSSControl, ControlSelectionChangedListener
{
    // ----------------------------------------
    // Private Instance fields
    // ----------------------------------------
    private ControlSelectionChangedListener listener;
    /**
     * One size control per value, in display order; getPropertyValue joins them in this order.
     */
    final List<PropertyPanelCSSControl> cssControls = new ArrayList<PropertyPanelCSSControl>();
    final String descriptiveName;
    final String[] unitSizes;
    final String[] disabledUnits;
    final String defaultUnit;
    /**
     * Current grid panel, kept so buildColumnPanel can remove it before adding its replacement.
     */
    JPanel panel;



    // ----------------------------------------
    // Constructors
    // ----------------------------------------

    /**
     * Constructor
     *
     * @param descriptiveName  The modified name of the css property for this
     *                         control. This will be used for the panel's label
     * @param unitSizes        The sizing units to be displayed in the drop-down
     *                         list in the control. For example:
     *                         <code>new String[]{"px","em"}</code>
     * @param defaultUnit      The unit for this property that will be displayed
     *                         by default
     * @param initialNumber    Number of elements to be displayed initially
     */
    public PropertyPanelMultipleColumnSizeControl(String descriptiveName, String[] unitSizes, String defaultUnit,
                                                  int initialNumber)
    {
        // An empty array means no units are offered only in the disabled state.
        this(descriptiveName, new String[0], unitSizes, defaultUnit, initialNumber);
    }

    /**
     * Constructor
     *
     * @param descriptiveName  The modified name of the css property for this
     *                         control. This will be used for the panel's label
     * @param disabledUnits    The sizing units to be displayed in the drop-down
     *                         list in the control only in disabled state. For example:
     *                         <code>new String[]{"px","em"}</code>
     * @param unitSizes        The sizing units to be displayed in the drop-down
     *                         list in the control
     * @param defaultUnit      The unit for this property that will be displayed
     *                         by default
     * @param initialNumber    Number of elements to be displayed initially
     */
    public PropertyPanelMultipleColumnSizeControl(String descriptiveName, String[] disabledUnits, String[] unitSizes,
                                                  String defaultUnit, int initialNumber)
    {
        super(new BorderLayout());
        this.descriptiveName = descriptiveName;
        this.unitSizes = unitSizes;
        this.disabledUnits = disabledUnits;
        this.defaultUnit = defaultUnit;
        createInitialPanel(descriptiveName, disabledUnits, unitSizes, defaultUnit, initialNumber);
    }


    // ----------------------------------------
    // Public Instance Methods
    // ----------------------------------------

    private void createInitialPanel(String descriptiveName, String[] disabledUnits, String[] unitSizes, String defaultUnit, int initialNumber)
    {
        for(int i = 0; i < initialNumber; i++)
        {
            // Every child shares this control's descriptive name; rows are told apart by the
            // number buildColumnPanel adds to each label.
            PropertyPanelCSSControl control = new PropertyPanelNamedSizeControl(descriptiveName, disabledUnits, unitSizes, defaultUnit);
            // Children report to this panel, which then reports itself as the changed control.
            control.registerListener(this);
            cssControls.add(control);
        }
        buildColumnPanel(2);
    }

    public void registerListener(ControlSelectionChangedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Whichever child changed, the listener is told this whole control changed and reads the
     * joined value from getPropertyValue. registerListener must have been called before any child
     * fires.
     */
    public void propertyChanged(ChangedPropertyPanelControl control)
    {
        // Notify listeners
        listener.propertyChanged(this);
    }

    public void propertyChanged(PropertyPanelCSSControl control)
    {
        // Notify listeners
        listener.propertyChanged(this);
    }

    public void setEditorEnabled(boolean enable)
    {
        for(PropertyPanelCSSControl cssControl : cssControls)
        {
            cssControl.setEditorEnabled(enable);
        }
    }

    /**
     * This panel does not represent a specific property
     *
     * @return A blank string
     */
    public String getPropertyName()
    {
        return "";
    }

    public String getDescriptiveName()
    {
        return descriptiveName;
    }

    /**
     * Values are joined with "," in cssControls order, e.g. "10px" and "20em" give "10px,20em".
     */
    public String getPropertyValue()
    {
        // Build comma delimited list of properties
        StringBuilder sb = new StringBuilder();
        boolean addComma = false;
        for(PropertyPanelCSSControl cssControl : cssControls)
        {
            if(addComma)
            {
                sb.append(",");
            }
            String propertyValue = cssControl.getPropertyValue();
            sb.append(propertyValue);
            if( sb.length() > 0 || StringUtil.isStringNullOrEmpty( propertyValue ))
            {
                addComma = true;
            }
        }

        return sb.toString();
    }

    public void setPropertyValue(String commaDelimitedListOfValues)
    {
        // Refresh display
        cssControls.clear();

        // After clear(), the number of children follows the number of values in the string, not
        // initialNumber. An empty value list leaves no rows.
        List<String> values = CollectionUtil.makeListFromCommaDelimitedString(commaDelimitedListOfValues);

        // Create separate panels for each value
        for(String value : values)
        {
            PropertyPanelCSSControl control = new PropertyPanelNamedSizeControl(descriptiveName, disabledUnits, unitSizes, defaultUnit);
            control.setPropertyValue(value);
            // The listener is registered after setPropertyValue, so loading the value does not
            // notify this panel.
            control.registerListener(this);
            cssControls.add(control);
        }

        buildColumnPanel(2);
    }

    private void buildColumnPanel(int numberOfColumns)
    {
        if( panel != null )
        {
            remove( panel );
        }
        // Columns are label, gap, control, 15dlu gutter, label, gap, control. Controls get at
        // least 70dlu and share extra width. Rows are appended as children are placed.
        FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow", "");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Build panel
        int count = 1;
        int row = 0;
        int column = 1;
        for(PropertyPanelCSSControl cssControl : cssControls)
        {
            // Starts a new grid row. From the second row on, a 3dlu spacer row goes first, so four
            // children give rows pref, 3dlu, pref.
            if(column == 1)
            {
                if(count > 1)
                {
                    row++;
                    pb.appendRow("3dlu");
                }
                row++;
                pb.appendRow("pref");
            }

            // Labels are numbered from 1, e.g. "Width 1:" and "Width 2:".
            pb.add(new JLabel(descriptiveName + " " + count + ":"), cc.xy(column, row));
            column += 2;
            pb.add((JComponent)cssControl, cc.xy(column, row));

            // With two columns the control lands at column 3 and then 7. Since 3 < 4 the next
            // child moves to column 5, and since 7 >= 4 the next one wraps back to column 1.
            if(column >= numberOfColumns * 2)
            {
                column = 1;
            }
            else
            {
                column += 2;
            }
            count++;
        }

        panel = pb.getPanel();

        add( panel, BorderLayout.CENTER);

    }
}
