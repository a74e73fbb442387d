/*
 * Builds a Swing tab for the form properties dialog that edits a Form's four JSP paths (top, left,
 * right, bottom) and three widths, each group optionally taken from the presentation template. The
 * constructor runs initialise, which creates every component from the Form's stored values and
 * wires the listeners, and only then makePanel, which lays those components out. "Enable JSPs"
 * gates both "use template" checkboxes. Each "use template" checkbox disables its group and fills
 * it from the template defaults. The dialog calls validateInput and then the getters, which return
 * null for any group set to follow the template.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.utility.RemoteFileChooserFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormPropertiesJSPPage extends JPanel
{
    /**
     * Read only inside initialise to seed the fields and checkboxes; this page never writes back
     * to it.
     */
    private Form form;
    // jsp
    private JCheckBox useFormDefaultsJSPsAttr;
    private JTextField topJspAttr; // Top
    private JTextField leftJspAttr; // Left
    private JTextField rightJspAttr; // Right
    private JTextField bottomJspAttr; // Bottom

    //width
    private JCheckBox useFormDefaultsWidthsAttr;
    private JTextField leftJspWidthAttr; // Widths
    private JTextField rightJspWidthAttr; // Widths
    private JTextField formPanelWidthAttr; // Widths

    // Use JSPs
    private JCheckBox useJSPsAttr;

    // labels
    private JLabel topJspLabel; // Top
    private JLabel leftJspLabel; // Left
    private JLabel rightJspLabel; // Right
    private JLabel bottomJspLabel; // Bottom
    private JLabel leftJspWidthLabel; // Widths
    private JLabel rightJspWidthLabel; // Widths
    private JLabel formPanelWidthLabel; // Widths

    private JButton topJSPButton, leftJSPButton, rightJSPButton, bottomJSPButton;

    /**
     * These strings are both the label texts and the field names passed to
     * DesignerFunctionFrame.checkLength, so renaming one changes both.
     */
    public static final String JSP_TOP = "JSP top:";
    public static final String JSP_LEFT = "JSP left:";
    public static final String JSP_RIGHT = "JSP right:";
    public static final String JSP_BOTTOM = "JSP bottom:";
    public static final String USE_TEMPLATE_SETTINGS = "Use settings from template";
    public static final String JSP_LEFT_WIDTH = "JSP left width";
    public static final String JSP_RIGHT_WIDTH = "JSP right width";
    public static final String FORM_PANEL_WIDTH = "Form panel width";
    public static final String JSP_USE = "Enable JSPs";

    /**
     * Used only to reach the presentation template through the form editor's component model,
     * looked up again on every refresh.
     */
    private FormPropertiesDialog mainDialog;

    public FormPropertiesJSPPage(FormPropertiesDialog mainDialog,Form form)
    {
        this.form = form;
        this.mainDialog = mainDialog;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel etched = new JPanel(new BorderLayout());
        etched.setBorder(BorderFactory.createEtchedBorder());
        // Must run before makePanel, because the layout methods add the components created here
        // and would otherwise hand null references to the builders.
        initialise();
        JPanel p = makePanel();
        etched.add(p);
        add(etched);
    }

    private void initialise()
    {
        // Use template jsps
        useFormDefaultsJSPsAttr = new JCheckBox(USE_TEMPLATE_SETTINGS,form.getBooleanPropertyValue("USE_TEMPLATE_JSPS",true));

        // Unchecking enables the JSP fields for editing. Checking disables them and replaces their
        // text with the template values, so manual edits are overwritten when the box is checked
        // again.
        useFormDefaultsJSPsAttr.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                setJSPsState(!useFormDefaultsJSPsAttr.isSelected());
                refreshJSPDefaultValues();
            }
        });
        topJspLabel = new JLabel(JSP_TOP);
        topJspAttr = new JTextField(30);
        // Seeds the field with the Form's own value. If the template box starts checked, the
        // refresh at the end of initialise replaces this text whenever template defaults exist.
        topJspAttr.setText(form.getJspTop());
        topJspLabel.setLabelFor(topJspAttr);
        // Each field gets its own chooser button built around it, and setJSPsState enables or
        // disables the button together with its field.
        topJSPButton= RemoteFileChooserFactory.createJSPFileChooserButton(topJspAttr);

        leftJspLabel = new JLabel(JSP_LEFT);
        leftJspAttr = new JTextField(30);
        leftJspAttr.setText(form.getJspLeft());
        leftJspLabel.setLabelFor(leftJspAttr);
        leftJSPButton= RemoteFileChooserFactory.createJSPFileChooserButton(leftJspAttr);

        rightJspLabel = new JLabel(JSP_RIGHT);
        rightJspAttr = new JTextField(30);
        rightJspAttr.setText(form.getJspRight());
        rightJspLabel.setLabelFor(rightJspAttr);
        rightJSPButton= RemoteFileChooserFactory.createJSPFileChooserButton(rightJspAttr);

        bottomJspLabel = new JLabel(JSP_BOTTOM);
        bottomJspAttr = new JTextField(30);
        bottomJspAttr.setText(form.getJspBottom());
        bottomJspLabel.setLabelFor(bottomJspAttr);
        bottomJSPButton= RemoteFileChooserFactory.createJSPFileChooserButton(bottomJspAttr);

        // A missing USE_TEMPLATE_WIDTHS property counts as true, so a new form starts by following
        // the template widths. The same default applies to the JSP and USEJSPS properties.
        useFormDefaultsWidthsAttr = new JCheckBox(USE_TEMPLATE_SETTINGS,form.getBooleanPropertyValue("USE_TEMPLATE_WIDTHS",true));
        useFormDefaultsWidthsAttr.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                setWidthsState(!useFormDefaultsWidthsAttr.isSelected());
                refreshWidthsJSPDefaultValues();
            }
        });

        leftJspWidthLabel = new JLabel(JSP_LEFT_WIDTH);
        leftJspWidthAttr = new JTextField(10);
        leftJspWidthAttr.setText(form.getJspLeftWidth());
        leftJspWidthLabel.setLabelFor(leftJspWidthAttr);

        rightJspWidthLabel = new JLabel(JSP_RIGHT_WIDTH);
        rightJspWidthAttr = new JTextField(10);
        rightJspWidthAttr.setText(form.getJspRightWidth());
        rightJspWidthLabel.setLabelFor(rightJspWidthAttr);

        formPanelWidthLabel = new JLabel(FORM_PANEL_WIDTH);
        formPanelWidthAttr = new JTextField(10);
        formPanelWidthAttr.setText(form.getFormPanelWidth());
        formPanelWidthLabel.setLabelFor(formPanelWidthAttr);

        // Use JSPs
        useJSPsAttr=new JCheckBox(JSP_USE,form.getBooleanPropertyValue("USEJSPS",true));
        // A group is editable only when JSPs are enabled and its template box is unchecked. For
        // example, with JSPs on, JSP template off and widths template on, the JSP fields become
        // enabled and the width fields stay disabled. This listener changes neither checkbox's
        // selection nor any text.
        useJSPsAttr.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                useFormDefaultsJSPsAttr.setEnabled(useJSPsAttr.isSelected());
                useFormDefaultsWidthsAttr.setEnabled(useJSPsAttr.isSelected());
                setJSPsState(useJSPsAttr.isSelected() && !useFormDefaultsJSPsAttr.isSelected());
                setWidthsState(useJSPsAttr.isSelected() && !useFormDefaultsWidthsAttr.isSelected());
            }
        });

        // Applies the same enablement rules once at construction, because passing the initial
        // selection to the JCheckBox constructor does not fire the action listeners.
        useFormDefaultsJSPsAttr.setEnabled(useJSPsAttr.isSelected());
        useFormDefaultsWidthsAttr.setEnabled(useJSPsAttr.isSelected());
        setJSPsState(useJSPsAttr.isSelected() && !useFormDefaultsJSPsAttr.isSelected());
        setWidthsState(useJSPsAttr.isSelected() && !useFormDefaultsWidthsAttr.isSelected());
        // Runs after the enable logic so that template defaults override the Form's stored text
        // for any group whose template box is checked. Without a template or defaults, the stored
        // text remains.
        refreshJSPDefaultValues();
        refreshWidthsJSPDefaultValues();
    }

    private JPanel makePanel()
    {
        // Stacks three sections with 5dlu gaps. The last row grows, so the widths section takes
        // any extra height.
        FormLayout layout =new FormLayout("pref:grow","pref, 5dlu, pref, 5dlu, pref:grow");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        pb.add(createUseJspCheckBox(),cc1.xy(1,1,CellConstraints.FILL,CellConstraints.FILL));
        pb.add(createJSPConfigurationPanel(),cc1.xy(1,3,CellConstraints.FILL,CellConstraints.FILL));
        pb.add(createPanelWidthsConfigurationPanel(),cc1.xy(1,5,CellConstraints.FILL,CellConstraints.FILL));

        return pb.getPanel();
    }

    private JPanel createUseJspCheckBox()
    {
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu","5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        pb.add(useJSPsAttr,cc1.xy(2,2));

        return pb.getPanel();
    }

    private JPanel createJSPConfigurationPanel()
    {
        // The columns are margin, label, gap, growing text field, gap, chooser button and margin.
        // The rows alternate between content rows (2, 4, 6, 8, 10) and gaps, and the checkbox
        // spans all five inner columns.
        FormLayout layout = new FormLayout("5dlu, pref, 2dlu, pref:grow, 2dlu, pref, 5dlu","5dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        pb.setBorder(BorderFactory.createTitledBorder("JSP configuration"));

        // Use template jsps
        pb.add(useFormDefaultsJSPsAttr,cc1.xyw(2,2,5));

        pb.add(topJspLabel,cc1.xy(2,4));
        pb.add(topJspAttr,cc1.xy(4,4));
        pb.add(topJSPButton,cc1.xy(6,4));

        pb.add(leftJspLabel,cc1.xy(2,6));
        pb.add(leftJspAttr,cc1.xy(4,6));
        pb.add(leftJSPButton,cc1.xy(6,6));

        pb.add(rightJspLabel,cc1.xy(2,8));
        pb.add(rightJspAttr,cc1.xy(4,8));
        pb.add(rightJSPButton,cc1.xy(6,8));

        pb.add(bottomJspLabel,cc1.xy(2,10));
        pb.add(bottomJspAttr,cc1.xy(4,10));
        pb.add(bottomJSPButton,cc1.xy(6,10));



        return pb.getPanel();
    }

    private JPanel createPanelWidthsConfigurationPanel()
    {
        // There is no button column here, so the checkbox spans three columns. The rows show left
        // width, form panel width and right width, in that visual order.
        FormLayout layout = new FormLayout("5dlu, pref, 2dlu, pref, 5dlu","5dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        pb.setBorder(BorderFactory.createTitledBorder("Panel widths configuration"));

        // Use template widths
        pb.add(useFormDefaultsWidthsAttr,cc1.xyw(2,2,3));

        pb.add(leftJspWidthLabel,cc1.xy(2,4));
        pb.add(leftJspWidthAttr,cc1.xy(4,4));

        pb.add(formPanelWidthLabel,cc1.xy(2,6));
        pb.add(formPanelWidthAttr,cc1.xy(4,6));

        pb.add(rightJspWidthLabel,cc1.xy(2,8));
        pb.add(rightJspWidthAttr,cc1.xy(4,8));


        return pb.getPanel();
    }

    /**
     * Only groups not following the template are checked, since their getters return null
     * otherwise. Paths are checked against 100 and widths against 10. The first check that returns
     * false ends validation with false, and later fields are not examined.
     */
    public boolean validateInput()
    {
        // jsp
        if(!isUseTemplateJSPs())
        {
            if(!DesignerFunctionFrame.checkLength(JSP_TOP,topJspAttr.getText(),100)) return false;
            if(!DesignerFunctionFrame.checkLength(JSP_LEFT,leftJspAttr.getText(),100)) return false;
            if(!DesignerFunctionFrame.checkLength(JSP_RIGHT,rightJspAttr.getText(),100)) return false;
            if(!DesignerFunctionFrame.checkLength(JSP_BOTTOM,bottomJspAttr.getText(),100)) return false;
        }
        // widths
        if(!isUseTemplateWidths())
        {
            if(!DesignerFunctionFrame.checkLength(JSP_LEFT_WIDTH,leftJspWidthAttr.getText(),10)) return false;
            if(!DesignerFunctionFrame.checkLength(FORM_PANEL_WIDTH,formPanelWidthAttr.getText(),10)) return false;
            if(!DesignerFunctionFrame.checkLength(JSP_RIGHT_WIDTH,rightJspWidthAttr.getText(),10)) return false;
        }
        return true;
    }

    /**
     * Null tells the caller to use the template value. A non-null empty string means the user
     * explicitly left the field blank.
     */
    public String getJspTop()
    {
        return (isUseTemplateJSPs())?null:topJspAttr.getText();
    }

    public String getJspLeft()
    {
        return (isUseTemplateJSPs())?null:leftJspAttr.getText();
    }

    public String getJspRight()
    {
        return (isUseTemplateJSPs())?null:rightJspAttr.getText();
    }

    public String getJspBottom()
    {
        return (isUseTemplateJSPs())?null:bottomJspAttr.getText();
    }

    /**
     * Follows the same null convention as the JSP getters, but is keyed on the widths template
     * checkbox instead.
     */
    public String getJSPLeftWidth()
    {
        return (isUseTemplateWidths())?null:leftJspWidthAttr.getText();
    }

    public String getJSPRightWidth()
    {
        return (isUseTemplateWidths())?null:rightJspWidthAttr.getText();
    }

    public String getFormPanelWidth()
    {
        return (isUseTemplateWidths())?null:formPanelWidthAttr.getText();
    }


    /**
     * Reports the checkbox selection even while "Enable JSPs" is off, because disabling the
     * checkbox does not clear it. The getters can therefore still return field text when JSPs are
     * disabled.
     */
    public boolean isUseTemplateJSPs()
    {
        return useFormDefaultsJSPsAttr.isSelected();
    }

    public boolean isUseTemplateWidths()
    {
        return useFormDefaultsWidthsAttr.isSelected();
    }

    /**
     * Independent of the two template flags; callers combine them as needed.
     */
    public boolean isUseJsps()
    {
        return useJSPsAttr.isSelected();
    }

    /**
     * Toggles the label, field and chooser button of all four JSP rows together, without touching
     * their text.
     */
    private void setJSPsState(boolean state)
    {
        // jsp page
        topJspLabel.setEnabled(state);
        topJspAttr.setEnabled(state);
        topJSPButton.setEnabled(state);
        leftJspLabel.setEnabled(state);
        leftJspAttr.setEnabled(state);
        leftJSPButton.setEnabled(state);
        rightJspLabel.setEnabled(state);
        rightJspAttr.setEnabled(state);
        rightJSPButton.setEnabled(state);
        bottomJspLabel.setEnabled(state);
        bottomJspAttr.setEnabled(state);
        bottomJSPButton.setEnabled(state);
    }

    /**
     * Covers the three width rows, which have no chooser buttons.
     */
    private void setWidthsState(boolean state)
    {
        // jsp page
        leftJspWidthLabel.setEnabled(state);
        leftJspWidthAttr.setEnabled(state);
        rightJspWidthLabel.setEnabled(state);
        rightJspWidthAttr.setEnabled(state);
        formPanelWidthLabel.setEnabled(state);
        formPanelWidthAttr.setEnabled(state);
    }

    /**
     * Acts only while the template box is checked. Unchecking leaves the template text in place,
     * so the user starts editing from the template values. With no template or no FormDefaults,
     * the fields keep their current text.
     */
    private void refreshJSPDefaultValues()
    {
        boolean useDefaults = useFormDefaultsJSPsAttr.isSelected();
        if (useDefaults)
        {
            // Fetched fresh on each call rather than cached, so a template change in the editor is
            // picked up the next time the box is toggled.
            PresentationTemplate template = mainDialog.getFormEditor().
                    getComponentModel().getPresentationTemplate();
            FormDefaults defaults = (template == null) ? null : template.getFormDefaults();
            if (defaults != null)
            {
                // JSPs
                String jspTop = (String) defaults.getProperty(FormDefaults.Properties.jspTop).getValue();
                String jspLeft = (String) defaults.getProperty(FormDefaults.Properties.jspLeft).getValue();
                String jspRight = (String) defaults.getProperty(FormDefaults.Properties.jspRight).getValue();
                String jspBottom = (String) defaults.getProperty(FormDefaults.Properties.jspBottom).getValue();

                topJspAttr.setText(jspTop);
                leftJspAttr.setText(jspLeft);
                rightJspAttr.setText(jspRight);
                bottomJspAttr.setText(jspBottom);
            }
        }
    }

    /**
     * Mirrors refreshJSPDefaultValues for the widths group and is driven by the widths template
     * checkbox.
     */
    private void refreshWidthsJSPDefaultValues()
    {
        boolean useDefaults = useFormDefaultsWidthsAttr.isSelected();
        if (useDefaults)
        {
            PresentationTemplate template = mainDialog.getFormEditor().
                    getComponentModel().getPresentationTemplate();
            FormDefaults defaults = (template == null) ? null : template.getFormDefaults();
            if (defaults != null)
            {
                // widths
                String leftWidth = (String) defaults.getProperty(FormDefaults.Properties.jspLeftWidth).getValue();
                String rightWidth = (String) defaults.getProperty(FormDefaults.Properties.jspRightWidth).getValue();
                // The template's formPanelWidth feeds the form panel width field, matching
                // getFormPanelWidth.
                String mainWidth = (String) defaults.getProperty(FormDefaults.Properties.formPanelWidth).getValue();

                leftJspWidthAttr.setText(leftWidth);
                rightJspWidthAttr.setText(rightWidth);
                formPanelWidthAttr.setText(mainWidth);
            }
        }
    }

}
