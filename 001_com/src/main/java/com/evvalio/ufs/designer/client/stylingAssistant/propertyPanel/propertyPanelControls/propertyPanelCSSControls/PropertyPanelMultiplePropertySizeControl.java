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

/**
 * Represents a control which is used for CSS properties whose value is a space
 * delimited value of individual values.
 *
 * Example 1 (includes the CSS property name):
 * <pre><code>panel css :
 *    PropertyPanelMultiplePropertySizeControl control = new
 *      PropertyPanelMultiplePropertySizeControl("gridBarSize",
 *           new String[]{"Inner Separator Width", "Outer Separator Width"},
 *           new String[]{"px","em"}, "px", 2);
 *
 *        The gui would look like this :
 *              Inner Separator Width :
 *              Outer Separator Width :
 *
 *    jss property instance :
 *        gridBarSize - "2px 4px"
 *
 * </code></pre>
 */
public class PropertyPanelMultiplePropertySizeControl extends JPanel implements PropertyPanelCSSControl, ControlSelectionChangedListener
{
    // ----------------------------------------
    // Private Instance fields
    // ----------------------------------------
    private ControlSelectionChangedListener listener;
    final List<PropertyPanelCSSControl> cssControls = new ArrayList<PropertyPanelCSSControl>();
    final String cssPropertyDescriptiveName;
    /**
     * Gives each child its label. After setPropertyValue it also fixes how many children there
     * are.
     */
    final String[] descriptiveNames;
    final String[] unitSizes;
    final String[] disabledUnits;
    final String defaultUnit;
    JPanel panel;



    // ----------------------------------------
    // Constructors
    // ----------------------------------------

    /**
     * Constructor
     *
     * @param cssPropertyDescriptiveName  The modified name of the css property for this
     *                                    control. This will be used for the panel's label
     * @param descriptiveNames The names of panels to display next to each value. Example:
     *                         <code>{ "Inner Width", "Outer Width" }</code>
     * @param unitSizes        The sizing units to be displayed in the drop-down
     *                         list in the control. For example:
     *                         <code>new String[]{"px","em"}</code>
     * @param defaultUnit      The unit for this property that will be displayed
     *                         by default
     * @param initialNumber    Number of elements to be displayed initially
     */
    public PropertyPanelMultiplePropertySizeControl( String cssPropertyDescriptiveName, String[] descriptiveNames,
                                                     String[] unitSizes, String defaultUnit,
                                                     int initialNumber)
    {
        // An empty array means no units are offered only in the disabled state.
        this( cssPropertyDescriptiveName, descriptiveNames, new String[0], unitSizes, defaultUnit, initialNumber);
    }

    /**
     * Constructor
     *
     * @param cssPropertyDescriptiveName  The modified name of the css property for this
     *                                    control. This will be used for the panel's label
     * @param descriptiveNames The names of panels to display next to each value. Example:
     *                         <code>{ "Inner Width", "Outer Width" }</code>
     * @param disabledUnits    The sizing units to be displayed in the drop-down
     *                         list in the control only in disabled state. For example:
     *                         <code>new String[]{"px","em"}</code>
     * @param unitSizes        The sizing units to be displayed in the drop-down
     *                         list in the control
     * @param defaultUnit      The unit for this property that will be displayed
     *                         by default
     * @param initialNumber    Number of elements to be displayed initially
     */
    public PropertyPanelMultiplePropertySizeControl( String cssPropertyDescriptiveName, String[] descriptiveNames,
                                                     String[] disabledUnits,
                                                     String[] unitSizes, String defaultUnit,
                                                     int initialNumber)
    {
        super(new BorderLayout());
        this.cssPropertyDescriptiveName = cssPropertyDescriptiveName;
        this.descriptiveNames = descriptiveNames;
        this.unitSizes = unitSizes;
        this.disabledUnits = disabledUnits;
        this.defaultUnit = defaultUnit;
        createInitialPanel(descriptiveNames, disabledUnits, unitSizes, defaultUnit, initialNumber);
    }


    // ----------------------------------------
    // Public Instance Methods
    // ----------------------------------------

    private void createInitialPanel(String[] descriptiveNames,
                                    String[] disabledUnits, String[] unitSizes,
                                    String defaultUnit, int initialNumber)
    {
        for(int i = 0; i < initialNumber; i++)
        {
            // initialNumber must not exceed descriptiveNames.length, because both this loop and
            // buildColumnPanel index that array.
            PropertyPanelCSSControl control = new PropertyPanelNamedSizeControl(descriptiveNames[i], disabledUnits, unitSizes, defaultUnit);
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
     * The listener always receives this whole control, so it reads the joined value.
     * registerListener must have been called before any child fires.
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
        return cssPropertyDescriptiveName;
    }

    /**
     * Joins child values with single spaces. An empty value that comes before a later non-empty
     * one becomes "0" plus defaultUnit, so each value keeps its position. Trailing empties are
     * dropped. With unit "px", "" and "4px" give "0px 4px", while "2px" and "" give "2px". All
     * empty gives "".
     */
    public String getPropertyValue()
    {
        // Build space delimited list of properties
        StringBuilder sb = new StringBuilder();

        // Remove values and insert '0' for all existing values which are null that occur before any non-null values
        int propertyNum = 0;
        // Copy of the child values with empties stored as null, so existsLaterValue only has to
        // test for null.
        List<String> values = getValuesAsList();
        for( PropertyPanelCSSControl cssControl : cssControls)
        {
            String propertyValue = cssControl.getPropertyValue();
            if( !StringUtil.isStringNullOrEmpty( propertyValue ) )
            {
                if(propertyNum > 0) sb.append(" ");
                sb.append(propertyValue);
            }
            else if( existsLaterValue( values, propertyNum ))
            {
                if(propertyNum > 0) sb.append(" ");
                sb.append( "0" ).append( defaultUnit );
            }
            propertyNum++;
        }

        return sb.toString();
    }

    /**
     * Returns true if there's a later non-null value, false otherwise
     *
     * @param values List of values we're checking
     * @param propertyNum The positional index in the list we're checking for
     * non-null values after
     *
     * @return true if there's a later non-null value, false otherwise
     */
    private boolean existsLaterValue(List<String> values, int propertyNum)
    {
        // The last position, or one past it, has nothing after it.
        if( propertyNum + 1 >= values.size() ) return false;

        for( int i = propertyNum + 1; i < values.size(); i++ )
        {
            String v = values.get( i );
            if( v != null ) return true;
        }
        return false;
    }

    /**
     * One entry per child in the same order, with a null or empty value stored as null.
     */
    private List<String> getValuesAsList()
    {
        ArrayList<String> values = new ArrayList<String>();
        for( PropertyPanelCSSControl cssControl : cssControls)
        {
            String propertyValue = cssControl.getPropertyValue();
            if( StringUtil.isStringNullOrEmpty( propertyValue ))
            {
                values.add( null );
            }
            else
            {
                values.add( propertyValue );
            }
        }
        return values;
    }

    public void setPropertyValue(String spaceDelimitedListOfValues)
    {
        // Refresh display
        cssControls.clear();

        // Splits on single spaces. Values beyond the number of names are ignored.
        List<String> values = CollectionUtil.makeListFromDelimitedString( spaceDelimitedListOfValues, " " );

        // Create separate panels for each value
        int i = 0;
        // Loops over the names, not the values, so the row count always equals
        // descriptiveNames.length. A missing value leaves its child set to null, so "2px" with two
        // names fills only the first.
        for(String name : descriptiveNames)
        {
            PropertyPanelCSSControl control = new PropertyPanelNamedSizeControl(descriptiveNames[i],
                                                                                disabledUnits, unitSizes, defaultUnit);

            String value = values.size() > i ? values.get( i ) : null;
            control.setPropertyValue( value );
            // Registered after setPropertyValue, so loading the value does not notify this panel.
            control.registerListener(this);
            cssControls.add(control);
            i++;
        }

        buildColumnPanel(2);
    }

    private void buildColumnPanel(int numberOfColumns)
    {
        if( panel != null )
        {
            remove( panel );
        }
        FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow", "");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Build panel
        int count = 0;
        int row = 0;
        int column = 1;
        for(PropertyPanelCSSControl cssControl : cssControls)
        {
            if(column == 1)
            {
                if(count > 0)
                {
                    row++;
                    pb.appendRow("3dlu");
                }
                row++;
                pb.appendRow("pref");
            }

            // cssControls must not outnumber descriptiveNames, or this index runs past the array.
            pb.add(new JLabel(descriptiveNames[count] ), cc.xy(column, row));
            column += 2;
            pb.add((JComponent)cssControl, cc.xy(column, row));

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

        // Lays the panel out again after swapping in the new grid, so the new rows show without
        // waiting for another layout pass.
        validate();
    }
}
